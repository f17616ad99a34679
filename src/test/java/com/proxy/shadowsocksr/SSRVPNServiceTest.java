/*
 * The SSR VPN from login to exit: ShadowsocksHelper binds SSRVPNService, starts it from the login's
 * proxy data when the main screen opens, and stops it on logout and on exit. Robolectric asks for
 * VPN consent (prepare() gives an intent) unless told otherwise, and gives no tunnel device
 * (establish() is null); the tests that need a running tunnel give one through TunnelBuilder and
 * stand in for the native proxy with FakeJni.
 */
package com.proxy.shadowsocksr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.EventBusHub;
import com.dordelor.yqpt.MainActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.ShadowsocksHelper;
import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.setting.SettingActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.proxy.shadowsocksr.util.ConfFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.User;

public class SSRVPNServiceTest extends AppTestBase {

    /** A host that gives a tunnel device. */
    @Implements(VpnService.Builder.class)
    public static class TunnelBuilder {
        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            return ParcelFileDescriptor.createPipe()[0];
        }
    }

    /** Stands in for the native library: records the commands, accepts the tunnel. */
    @Implements(Jni.class)
    public static class FakeJni {
        static final List<String> commands = new ArrayList<>();

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static void exec(String command) {
            commands.add(command);
        }

        @Implementation
        protected static int sendFd(int fd) {
            return 0;
        }
    }

    private ShadowsocksHelper helper;
    /** The statuses the service reported to the helper, in order. */
    private final List<Integer> heard = new ArrayList<>();

    @Before
    public void freshHelper() throws Exception {
        // The helper is a JVM-wide singleton bound in the first test's application: replace it with
        // one bound in this test's application, as TheApp.onCreate would build it.
        Field instance = ShadowsocksHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        EventBusHub.getAppEventBus().unregister(instance.get(null));
        instance.set(null, null);
        helper = ShadowsocksHelper.getInstance();
        idleUntil(() -> service() != null);
        shadowOf(app()).clearStartedServices();
        // The helper's callback hands each status to its handler: note them there.
        set(helper, "mHandler", new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                if (msg.what == 100) {
                    heard.add(msg.arg1);
                }
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        });
        FakeJni.commands.clear();
    }

    @Test
    public void proxyDataStartsTunnelFromMainScreen() throws Exception {
        login("admin", "admin123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the system's consent screen, which the user accepts
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10, consent.requestCode);
        assertTrue(heard.isEmpty());
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null);
        idleUntil(() -> !heard.isEmpty());

        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(SSRVPNService.class.getName(), started.getComponent().getClassName());
        // "127.0.0.1 8388 ssr-secret" with the fixed cipher
        JsonObject conf = JsonParser.parseString(new String(Files.readAllBytes(
                new File(ConfFileUtil.getSSRConfPath()).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("127.0.0.1", conf.get("server").getAsString());
        assertEquals(8388, conf.get("server_port").getAsInt());
        assertEquals("ssr-secret", conf.get("password").getAsString());
        assertEquals("aes-256-cfb", conf.get("method").getAsString());
        assertEquals(1080, conf.get("local_port").getAsInt());
        assertEquals("bypass-lan-and-list", conf.get("route").getAsString());
        // the host gives no tunnel: the service says it is stopped and loads no native code
        assertFalse(service().status());
        assertEquals(Arrays.asList(Consts.STATUS_STOPPED), heard);
    }

    @Test
    public void proxyDataMissingOrNotThreeFieldsStartsNothing() {
        ShadowVpnService.setPrepareResult(null);   // consent given before: only the proxy data decides
        login("guest", "guest123");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(app()).getNextStartedService());

        User twoFields = new User();
        twoFields.id = 99;
        twoFields.name = "vpn-two-fields";
        twoFields.pwd = "two123";
        twoFields.version = 1;
        twoFields.proxyData = "127.0.0.1 8388";
        server.data.users.add(twoFields);
        try {
            login(twoFields.name, twoFields.pwd);
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(shadowOf(app()).getNextStartedService());
        } finally {
            server.data.users.remove(twoFields);
        }
        assertFalse(new File(ConfFileUtil.getSSRConfPath()).exists());
        assertTrue(heard.isEmpty());
    }

    @Test
    @Config(shadows = {TunnelBuilder.class, FakeJni.class})
    public void logoutStopsTunnel() throws Exception {
        ShadowVpnService.setPrepareResult(null);   // consent given before
        login("admin", "admin123");
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> !heard.isEmpty());
        assertTrue(service().status());
        assertEquals(Arrays.asList(Consts.STATUS_RUNNING), heard);
        // the local proxy runs with the written configuration
        assertTrue(FakeJni.commands.get(0).contains(ConfFileUtil.getSSRConfPath()));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_exit).performClick();
        idleUntil(() -> TheApp.getInstance().getToken().isEmpty());
        assertFalse(service().status());
        assertEquals(Arrays.asList(Consts.STATUS_RUNNING, Consts.STATUS_STOPPED), heard);
    }

    @Test
    @Config(shadows = {TunnelBuilder.class, FakeJni.class})
    public void exitStopsTunnelUnbindsAndStopsService() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        login("admin", "admin123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> !heard.isEmpty());
        assertTrue(service().status());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        main.dispatchKeyEvent(back);
        assertFalse(service().status());
        assertEquals(Arrays.asList(Consts.STATUS_RUNNING, Consts.STATUS_STOPPED), heard);
        ShadowApplication shadowApp = shadowOf(app());
        assertTrue(shadowApp.getUnboundServiceConnections().contains(get(helper, "mConnection")));
        Intent stopped = shadowApp.getNextStoppedService();
        assertEquals(SSRVPNService.class.getName(), stopped.getComponent().getClassName());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private ISSRService service() {
        try {
            return (ISSRService) get(helper, "mService");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
