/* Helpers of the web/author/app/search tests: list rows, tab titles, the next screen started. */
package com.dordelor.yqpt.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public abstract class WebAuthorAppTestBase extends AppTestBase {

    /**
     * Runs the drawer's slide until the panel is fully open. The host lays views out but does not draw
     * them, so the frames that move a settling drawer (computeScroll) are played here.
     */
    protected static void awaitDrawerOpen(DrawerLayout drawer, View panel) {
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(panel);
        });
    }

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

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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

    /** The message of the dialog shown last (DialogUtils), confirmed with its button. */
    protected static String confirmDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String message = ((ShadowAlertDialog) Shadow.extract(dialog)).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    protected static boolean dialogShown() {
        return ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing();
    }

    /** Hands the result the finished activity set back to the one that started it for a result. */
    protected static void returnResult(Activity from, Intent startedWith, Activity finished) {
        shadowOf(from).receiveResult(startedWith, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
