/*
 * Stand-in for the app's server (http://api.example/MobileAction.do and the update page): a small HTTP
 * server on loopback that answers each request by its "method" parameter, with in-memory state seeded from
 * the data/*.json files. The app reaches it through the JVM's http.proxyHost/http.proxyPort, so none of the
 * app's addresses change. Each part of the app's API is a Module that registers its methods. Pictures are
 * served by their folder (the first part of the path): a folder that a Module registers serves its files by
 * name (the uploaded report pictures), any other serves its placeholder data/pictures/<folder>.jpg.
 * Run by hand: StubServer [port] (see README).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public final class StubServer {
    public interface Module {
        void install(StubServer s);
    }

    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    /** The API's parts, loaded where their class exists. */
    private static final String[] MODULES = {"CoreMethods", "MonitorMethods", "WebAuthorAppMethods", "WarningMethods",
            "SettingMethods", "ReportMethods"};

    private static StubServer sShared;

    public final Data data = new Data();
    private final Map<String, Handler> mHandlers = new HashMap<>();
    private final Map<String, Boolean> mOpen = new HashMap<>();
    private final Map<String, Function<String, byte[]>> mFiles = new HashMap<>();
    private final Gson mGson = new GsonBuilder().serializeNulls().create();
    private HttpServer mHttp;

    public StubServer() {
        for (String name : MODULES) {
            try {
                ((Module) Class.forName("stubserver." + name).getDeclaredConstructor().newInstance()).install(this);
            } catch (ClassNotFoundException absent) {
                // that part of the API isn't served yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The one server of this class loader (a test sandbox), started on a free loopback port, with the JVM's HTTP
     * proxy pointed at it; the proxy is pointed again on each call, as sandboxes take turns.
     */
    public static synchronized StubServer shared() throws IOException {
        if (sShared == null) {
            sShared = new StubServer().start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sShared.port()));
        return sShared;
    }

    public void register(String method, Handler h) {
        mHandlers.put(method, h);
        mOpen.put(method, false);
    }

    public void registerOpen(String method, Handler h) {
        mHandlers.put(method, h);
        mOpen.put(method, true);
    }

    /** The folder's files by name (null: none). */
    public void registerFiles(String folder, Function<String, byte[]> byName) {
        mFiles.put(folder, byName);
    }

    public StubServer start(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttp.createContext("/MobileAction.do", this::serveApi);
        mHttp.createContext("/m/android/update.xml", ex -> reply(ex, "text/xml", CoreMethods.updateXml(data)));
        mHttp.createContext("/", this::servePicture);
        mHttp.start();
        return this;
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    private void serveApi(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            Handler handler = mHandlers.get(params.get("method"));
            Object result;
            if (handler == null) {
                result = Call.status("error");
            } else {
                User user = data.userByToken(params.get("token"));
                result = user == null && !mOpen.get(params.get("method")) ? Call.status("notlogin")
                        : handler.handle(new Call(params, user));
            }
            reply(ex, "application/json; charset=utf-8", mGson.toJson(result));
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    private void servePicture(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/", 3); // "", folder, name
        byte[] bytes = null;
        if (parts.length == 3 && mFiles.containsKey(parts[1])) {
            bytes = mFiles.get(parts[1]).apply(parts[2]);
        } else if (parts.length == 3) {
            try (InputStream in = StubServer.class.getResourceAsStream("/pictures/" + parts[1] + ".jpg")) {
                bytes = in != null ? readAll(in) : null;
            }
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        reply(ex, "image/jpeg", bytes);
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, String type, String body) throws IOException {
        reply(ex, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on 127.0.0.1:" + server.port()
                + " (start the app's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
    }
}
