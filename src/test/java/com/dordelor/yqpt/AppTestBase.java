/*
 * Base of the app's tests: the app runs under Robolectric from its manifest and talks to the stand-in
 * server (one per JVM, on loopback, reached through the JVM's HTTP proxy settings).
 */
package com.dordelor.yqpt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), failing after 10 s. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As idleUntil, with the main looper's clock running on, so that delayed posts (a list's first load) happen. */
    protected static void waitFor(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    protected static PullToRefreshListView pull(View root) {
        return (PullToRefreshListView) root.findViewById(R.id.pullListView);
    }

    /** The list's own adapter, without the pull list's header and footer. */
    protected static ListAdapter rows(View root) {
        ListAdapter a = pull(root).getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Logs in through the login screen, as a user would, and waits until the app holds the token. */
    protected static void login(String user, String pwd) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUserName)).setText(user);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(pwd);
        activity.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> !TheApp.getInstance().getToken().isEmpty());
    }
}
