/* One request to the stand-in server: its parameters and the logged-in user, with the answer shapes. */
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Call {
    public final User user;
    private final Map<String, String> mParams;

    Call(Map<String, String> params, User user) {
        mParams = params;
        this.user = user;
    }

    public String get(String key) {
        return mParams.get(key);
    }

    public String get(String key, String def) {
        String v = mParams.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long getLong(String key, long def) {
        try {
            return Long.parseLong(get(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getBool(String key, boolean def) {
        String v = get(key, "");
        return v.isEmpty() ? def : "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    public static Map<String, Object> status(String s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", s);
        return m;
    }

    public static Map<String, Object> ok(Object info) {
        Map<String, Object> m = status("ok");
        m.put("info", info);
        return m;
    }

    /** One page of the list (p counts from 1) with the whole list's size as count. */
    public static Map<String, Object> page(List<?> all, int p, int limit) {
        int from = Math.min(all.size(), Math.max(0, (p - 1) * limit));
        int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
        Map<String, Object> m = ok(all.subList(from, to));
        m.put("count", all.size());
        return m;
    }
}
