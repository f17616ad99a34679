/* Helpers of the web/author/app/search tests: list rows, tab titles, the next screen started. */
package com.dordelor.yqpt.monitor2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public abstract class Monitor2TestBase extends AppTestBase {

    /** Data rows of a list (headers and the load-more footer left out). */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static int rows(PullToRefreshListView list) {
        return rows(list.getRefreshableView());
    }

    /** The view of data row index, laid out as the list shows it. */
    protected static View row(ListView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Texts of the TextViews with that id under parent, in order. */
    protected static List<String> texts(View parent, int id) {
        List<String> out = new ArrayList<>();
        collect(parent, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The next activity the given one started, checked to be of that class. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
