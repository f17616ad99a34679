/* The search screen: whole-network and Weibo tabs, an empty keyword refused, the last 10 keywords, searching one again. */
package com.dordelor.yqpt.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.monitor.search.SearchActivity;
import com.dordelor.yqpt.monitor.search.SearchFilter;
import com.dordelor.yqpt.monitor.search.WeiboSearchFragment;
import com.dordelor.yqpt.monitor.search.WeiboSearchResultActivity;
import com.dordelor.yqpt.monitor.search.WholeNetworkSearchFragment;
import com.dordelor.yqpt.monitor.search.WholeNetworkSearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends WebAuthorAppTestBase {
    private SearchActivity activity;

    @Before
    public void open() {
        login("m2_guest", "m2guest123");
        activity = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the login started
        }
    }

    /**
     * Fails with the fragment's class name when none of that type has been added.
     */
    private Fragment fragment(Class<?> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    private static void search(Fragment f, String keyword) {
        ((EditText) f.getView().findViewById(R.id.keyword_edit)).setText(keyword);
        f.getView().findViewById(R.id.search_img).performClick();
    }

    /**
     * Reads the keyword from the SearchFilter in the filter extra of the result screen that was
     * started.
     */
    private String searchedKeyword(Class<?> result) {
        return ((SearchFilter) started(activity, result).getSerializableExtra("filter")).getKeyword();
    }

    @Test
    public void wholeNetworkSearchRemembersTheLastTenKeywords() {
        Fragment whole = fragment(WholeNetworkSearchFragment.class);
        assertTrue(whole.isVisible());
        ListView recent = whole.getView().findViewById(R.id.list);

        // A keyword of spaces only starts nothing and is not added to the recent list.
        search(whole, "   ");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, rows(recent));

        search(whole, "候鸟湿地");
        assertEquals("候鸟湿地", searchedKeyword(WholeNetworkSearchResultActivity.class));
        // The keyword field is cleared after each search that goes through.
        assertEquals("", text(whole.getView(), R.id.keyword_edit));
        // Each start is taken off the queue so the next search's start is the one read; with 候鸟湿地
        // and 词1 to 词10 that makes eleven searches, and only the newest ten stay, so 候鸟湿地 drops
        // off.
        for (int i = 1; i <= 10; i++) {
            search(whole, "词" + i);
            shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(10, rows(recent));
        assertEquals("词10", text(row(recent, 0), R.id.text));
        assertEquals("词1", text(row(recent, 9), R.id.text));

        // 点最近搜索的词: 再搜一次, 它回到最前
        recent.performItemClick(row(recent, 4), 4, 4);
        assertEquals("词6", searchedKeyword(WholeNetworkSearchResultActivity.class));
        assertEquals("词6", text(row(recent, 0), R.id.text));
        assertEquals(10, rows(recent));
    }

    @Test
    public void weiboTabHasItsOwnSearch() {
        activity.findViewById(R.id.rb_weibo).performClick();
        // Running the main looper applies the tab switch before the fragments are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment weibo = fragment(WeiboSearchFragment.class);
        assertTrue(weibo.isVisible());
        assertTrue(fragment(WholeNetworkSearchFragment.class).isHidden());
        search(weibo, "城东暴雨");
        assertEquals("城东暴雨", searchedKeyword(WeiboSearchResultActivity.class));
        // A Weibo search is not added to the whole-network recent list.
        assertEquals(0, rows((ListView) fragment(WholeNetworkSearchFragment.class).getView().findViewById(R.id.list)));
    }

    @Test
    public void backClosesTheStandaloneScreen() {
        View back = activity.findViewById(R.id.back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
