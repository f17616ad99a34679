/*
 * Shared steps of the report tests: the report user's login, waiting while the main looper's clock runs
 * (the lists' first load is a delayed pull-down refresh), the rows of a pull-to-refresh list, the activity
 * started next, a report's details opened from My reports, the latest message dialog, the user's reports as
 * My reports shows them, and the Volley threads running.
 */
package com.dordelor.yqpt.report;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.report.bean.ClueInfo;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.User;

abstract class ReportTestBase extends AppTestBase {

    static void loginReporter() {
        login("reporter", "reporter123");
    }

    static User reporter() {
        return server.data.user("reporter");
    }

    /** As waitFor, for slow work (up to 30 s). */
    static void waitLong(BooleanSupplier condition) {
        for (int i = 0; ; i++) {
            try {
                waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 2) {
                    throw e;
                }
            }
        }
    }

    /** Scrolls to the last row and lets the scroll settle, as a user reaching the end of the list. */
    static void scrollToEnd(View root) {
        PullToRefreshListView pull = pull(root);
        ListView list = pull.getRefreshableView();
        list.setSelection(rows(root).getCount() - 1); // the last row (the footer can't be selected)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays it out
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Taps the report row with that title. */
    static void tapReport(View root, String title) {
        ListView list = pull(root).getRefreshableView();
        for (int i = 0; i < rows(root).getCount(); i++) {
            if (title.equals(((ClueInfo) rows(root).getItem(i)).getReportTitile())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the report with that title in My reports: the intent of its details screen. */
    static Intent openDetails(String title) {
        ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> rows(root).getCount() > 0);
        tapReport(root, title);
        return nextStarted();
    }

    /** Volley's dispatcher threads still running (each request queue starts five). */
    static int volleyThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            n += t.isAlive() && (t instanceof NetworkDispatcher || t instanceof CacheDispatcher) ? 1 : 0;
        }
        return n;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent as another activity receives it on a phone: a copy made through a Parcel. */
    static Intent parceled(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** The message of the newest message dialog on screen (a later progress dialog may stand over it). */
    static String dialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getMessage() != null) {
                return shadowOf((AlertDialog) d).getMessage().toString();
            }
        }
        return null;
    }

    /** Taps the latest dialog's OK. */
    static void tapOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first page of My reports, newest first. */
    static List<ClueInfo> myReports() {
        ReportListActivity a = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        waitFor(() -> rows(root).getCount() > 0);
        List<ClueInfo> all = new ArrayList<>();
        for (int i = 0; i < rows(root).getCount(); i++) {
            all.add((ClueInfo) rows(root).getItem(i));
        }
        return all;
    }
}
