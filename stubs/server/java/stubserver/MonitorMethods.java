/*
 * The stand-in server's keyword monitors and Weibo-account monitors: their settings (owner, unit sharing,
 * add time), the articles that match them, and a topic's articles. Seeded from data/monitor.json; installing
 * the module again starts over from the seed. A user sees his own monitors and those his unit shares; only
 * the owner may delete (or rename, or re-share). Keyword groups are split by "$" and a group's words by ",";
 * an article matches when all words of some group appear in its title or content and no excluded word does.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public final class MonitorMethods implements StubServer.Module {
    private final List<JsonObject> mKeywordMonitors = new ArrayList<>();
    private final List<JsonObject> mWeiboMonitors = new ArrayList<>();
    private int mNextId = 1000;

    @Override
    public void install(StubServer s) {
        Data data = s.data;
        JsonObject seed = data.json("monitor");
        for (JsonElement e : seed.getAsJsonArray("keywordMonitors")) {
            mKeywordMonitors.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("weiboMonitors")) {
            mWeiboMonitors.add(e.getAsJsonObject().deepCopy());
        }

        // ---- keyword monitors ----
        s.register("getMonitorKeywordList", c -> Call.page(visible(mKeywordMonitors, c.user, "m_"), 1, 0));
        s.register("getMonitorKeywordSettingList", c ->
                Call.page(visible(mKeywordMonitors, c.user, "m_"), c.getInt("p", 1), c.getInt("limit", 10)));
        s.register("getMonitorKeywordSetting", c -> {
            List<JsonObject> one = new ArrayList<>();
            JsonObject m = find(mKeywordMonitors, c.user, "m_", c.getInt("m_Id", -1));
            if (m != null) {
                one.add(m);
            }
            return Call.ok(one);
        });
        s.register("getMonitorKeywordItemList", c -> {
            JsonObject m = find(mKeywordMonitors, c.user, "m_", c.getInt("m_Id", -1));
            Predicate<JsonObject> match = m == null ? a -> false
                    : a -> matches(a, str(m, "m_Keyword"), str(m, "m_ExcludeKeyword"));
            return articles(data, c, match, c.get("startTime"), c.get("endTime"), c.get("keyword"),
                    c.getInt("kindType", 0), c.getInt("property", 0));
        });
        s.register("addMonitorKeywordSetting", c -> {
            String name = c.get("name", "");
            if (name.isEmpty() || c.get("keyword", "").isEmpty()) {
                return Call.ok(0);
            }
            if (nameTaken(mKeywordMonitors, c.user, "m_", name, -1)) {
                return Call.ok(-1);
            }
            JsonObject m = new JsonObject();
            m.addProperty("m_Id", ++mNextId);
            m.addProperty("u_Id", c.user.id);
            m.addProperty("c_Id", c.user.cId);
            m.addProperty("m_AddTime", System.currentTimeMillis());
            m.addProperty("m_Share", c.getBool("share", false));
            m.addProperty("m_Name", name);
            setKeywords(m, c);
            mKeywordMonitors.add(m);
            return Call.ok(m.get("m_Id").getAsInt());
        });
        s.register("editMonitorKeywordSetting", c -> {
            JsonObject m = find(mKeywordMonitors, c.user, "m_", c.getInt("m_Id", -1));
            String name = c.get("name", "");
            if (m == null || name.isEmpty() || c.get("keyword", "").isEmpty()) {
                return Call.ok(0);
            }
            boolean owner = m.get("u_Id").getAsInt() == c.user.id;
            if (c.getBool("name_status", false)) {
                if (!owner) {
                    return Call.ok(0);
                }
                if (nameTaken(mKeywordMonitors, c.user, "m_", name, m.get("m_Id").getAsInt())) {
                    return Call.ok(-1);
                }
                m.addProperty("m_Name", name);
            }
            if (owner) {
                m.addProperty("m_Share", c.getBool("share", false));
            }
            setKeywords(m, c);
            return Call.ok(m.get("m_Id").getAsInt());
        });
        s.register("delMonitorKeywordSetting", c -> {
            JsonObject m = find(mKeywordMonitors, c.user, "m_", c.getInt("m_Id", -1));
            if (m == null || m.get("u_Id").getAsInt() != c.user.id) {
                return Call.ok(0);
            }
            mKeywordMonitors.remove(m);
            return Call.ok(1);
        });

        // ---- a topic's articles ----
        s.register("getTopicItemList", c -> {
            String topicId = c.get("topicId", "");
            return articles(data, c, a -> !topicId.isEmpty() && topicId.equals(str(a, "topicId")),
                    null, null, null, 0, 0);
        });

        // ---- Weibo-account monitors ----
        s.register("getWeiboList", c -> Call.ok(visible(mWeiboMonitors, c.user, "w_")));
        s.register("weiboMonitorSetup", c ->
                Call.page(visible(mWeiboMonitors, c.user, "w_"), c.getInt("p", 1), c.getInt("limit", 10)));
        s.register("weiboMonitor", c -> {
            JsonObject w = find(mWeiboMonitors, c.user, "w_", c.getInt("W_Id", -1));
            Predicate<JsonObject> match = w == null ? a -> false
                    : a -> matches(a, str(w, "keyword").replace(",", "$"), "");
            return articles(data, c, match, c.get("st"), c.get("et"), c.get("secondSearch"),
                    c.getInt("mediaType", 0), c.getInt("property", 0));
        });
        s.register("weiboMonitorEdit", c -> {
            JsonObject w = find(mWeiboMonitors, c.user, "w_", c.getInt("W_Id", -1));
            if (w == null) {
                return Call.status("error");
            }
            JsonObject info = w.deepCopy();
            info.add("m_Keyword", w.get("keyword"));
            return Call.ok(info);
        });
        s.register("weiboMonitorSave", c -> {
            String name = c.get("W_Name", "");
            String keyword = c.get("keyword", "");
            int id = c.getInt("W_Id", -1);
            JsonObject w = id < 0 ? null : find(mWeiboMonitors, c.user, "w_", id);
            if (name.isEmpty() || keyword.isEmpty() || (id >= 0 && (w == null || w.get("u_Id").getAsInt() != c.user.id))) {
                return Call.ok(0);
            }
            if (nameTaken(mWeiboMonitors, c.user, "w_", name, id)) {
                return Call.ok(-1);
            }
            if (w == null) {
                w = new JsonObject();
                w.addProperty("w_Id", ++mNextId);
                w.addProperty("u_Id", c.user.id);
                w.addProperty("c_Id", c.user.cId);
                w.addProperty("w_AddTime", System.currentTimeMillis());
                w.addProperty("w_Status", 0);
                mWeiboMonitors.add(w);
            }
            w.addProperty("w_Name", name);
            w.addProperty("w_Share", c.getBool("W_Share", false));
            w.addProperty("keyword", keyword);
            return Call.ok(w.get("w_Id").getAsInt());
        });
        s.register("weiboMonitorDelete", c -> {
            JsonObject w = find(mWeiboMonitors, c.user, "w_", c.getInt("W_Id", -1));
            return Call.ok(w != null && w.get("u_Id").getAsInt() == c.user.id && mWeiboMonitors.remove(w));
        });
    }

    /** The monitors the user sees: his own and those shared within his unit ("m_"/"w_" key prefix). */
    private static List<JsonObject> visible(List<JsonObject> all, User u, String prefix) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : all) {
            if (m.get("u_Id").getAsInt() == u.id
                    || (m.get(prefix + "Share").getAsBoolean() && m.get("c_Id").getAsInt() == u.cId)) {
                list.add(m);
            }
        }
        return list;
    }

    private static JsonObject find(List<JsonObject> all, User u, String prefix, int id) {
        for (JsonObject m : visible(all, u, prefix)) {
            if (m.get(prefix + "Id").getAsInt() == id) {
                return m;
            }
        }
        return null;
    }

    private static boolean nameTaken(List<JsonObject> all, User u, String prefix, String name, int exceptId) {
        for (JsonObject m : visible(all, u, prefix)) {
            if (m.get(prefix + "Id").getAsInt() != exceptId && name.equals(str(m, prefix + "Name"))) {
                return true;
            }
        }
        return false;
    }

    private static void setKeywords(JsonObject m, Call c) {
        m.addProperty("m_Keyword", c.get("keyword", ""));
        m.addProperty("m_WeiboKeyword", c.get("weiboKeyword", ""));
        m.addProperty("m_ExcludeKeyword", c.get("excludeKeyword", ""));
    }

    private static boolean matches(JsonObject article, String groups, String excluded) {
        String text = str(article, "title") + " " + str(article, "content");
        for (String word : excluded.split(",")) {
            if (!word.trim().isEmpty() && text.contains(word.trim())) {
                return false;
            }
        }
        for (String group : groups.split("\\$")) {
            boolean all = !group.trim().isEmpty();
            for (String word : group.split(",")) {
                all &= word.trim().isEmpty() || text.contains(word.trim());
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** One page of the matching articles, newest first, narrowed by the filters (0 or empty = any). */
    private static Object articles(Data data, Call c, Predicate<JsonObject> match, String start, String end,
                                   String narrow, int kind, int property) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : data.articles) {
            if (match.test(a) && Data.inRange(a, start, end)
                    && (narrow == null || narrow.isEmpty() || (str(a, "title") + str(a, "content")).contains(narrow))
                    && (kind == 0 || (a.has("kind") && a.get("kind").getAsInt() == kind))
                    && (property == 0 || (a.has("property") && a.get("property").getAsInt() == property))) {
                list.add(data.forUser(c.user, a));
            }
        }
        list.sort(Comparator.comparing((JsonObject a) -> str(a, "date")).reversed());
        return Call.page(list, c.getInt("p", 1), c.getInt("limit", 10));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
