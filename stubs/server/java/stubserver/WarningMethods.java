/*
 * The stand-in server's warnings, inspection tasks and notices: the business types and their articles
 * (findBusinessAllTypeList, getBusinessMonitorWebList), the user's inspection tasks and their results (myTask,
 * query_ws/query_spec/query_rp/myTask_black), and the user's notices (listNotice). Seed: data/warning.json.
 * push/open play JPush: a pushed notice is stored and reaches the app as the SDK's broadcasts.
 */
package stubserver;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

public final class WarningMethods implements StubServer.Module {
    /** Task kinds as myTask names them, in the order of the app's task types 1..4 (NotificationDetailActivity). */
    private static final List<String> KINDS = Arrays.asList("web", "spl", "red", "black");
    private static final String[] ID_KEYS = {"taskWebSiteInfo_id", "taskSpecialInfo_id", "taskRedPersonInfo_id", "taskBlackPersonInfo_id"};
    private static final String[] LABELS = {"网站", "专题", "红名单", "黑名单"};
    private static final long DAY = 24L * 3600 * 1000;

    private static WarningMethods sInstance;
    private Data mData;
    private JsonObject mSeed;
    private final List<JsonObject> mNotices = new ArrayList<>();

    @Override
    public void install(StubServer s) {
        sInstance = this;
        mData = s.data;
        mSeed = s.data.json("warning");
        long now = System.currentTimeMillis();
        for (JsonElement e : mSeed.getAsJsonArray("notices")) {
            JsonObject notice = e.getAsJsonObject().deepCopy();
            notice.addProperty("m_Time", now - notice.remove("daysAgo").getAsInt() * DAY);
            mNotices.add(notice);
        }
        s.register("findBusinessAllTypeList", this::businessTypes);
        s.register("getBusinessMonitorWebList", this::businessArticles);
        s.register("myTask", c -> {
            Map<String, Object> r = Call.status("ok");
            for (String kind : KINDS) {
                r.put(kind, tasks(c.user, kind));
            }
            return r;
        });
        s.register("query_ws", c -> taskResults(c, "web"));
        s.register("query_spec", c -> taskResults(c, "spl"));
        s.register("query_rp", c -> taskResults(c, "red"));
        s.register("myTask_black", c -> taskResults(c, "black"));
        s.register("listNotice", c -> {
            List<JsonObject> mine = new ArrayList<>();
            synchronized (mNotices) {
                for (JsonObject n : mNotices) {
                    if (n.get("m_ToUid").getAsInt() == c.user.id) {
                        mine.add(n);
                    }
                }
            }
            mine.sort(Comparator.comparingLong((JsonObject n) -> n.get("m_Time").getAsLong()).reversed());
            return Call.page(mine, c.getInt("p", 1), c.getInt("limit", 10));
        });
    }

    /** Top types (parentid 0) in parentInfo, sub-types by their parent's id in info, the user's region level. */
    private Object businessTypes(Call c) {
        List<JsonObject> parents = new ArrayList<>();
        Map<String, List<JsonObject>> subs = new LinkedHashMap<>();
        for (JsonElement e : mSeed.getAsJsonArray("businessTypes")) {
            JsonObject type = e.getAsJsonObject();
            int parent = type.get("parentid").getAsInt();
            if (parent == 0) {
                parents.add(type);
            } else {
                subs.computeIfAbsent("" + parent, k -> new ArrayList<>()).add(type);
            }
        }
        Map<String, Object> r = Call.ok(subs);
        r.put("parentInfo", parents);
        r.put("regionType", c.user.type);
        return r;
    }

    /** Articles of a business type (0 = any) and sub-type (0 = any), filtered, newest first, paged by "page". */
    private Object businessArticles(Call c) {
        int business = c.getInt("businessType", 0);
        int sub = c.getInt("businessSubType", 0);
        int level = c.getInt("regionType", 4);
        String keyword = c.get("keyword", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : mData.articles) {
            if (a.has("business") && (business == 0 || a.get("business").getAsInt() == business)
                    && (sub == 0 || a.get("subBusiness").getAsInt() == sub)
                    && filters(a, c.getInt("webSrcType", 0), c.getInt("docType", 0), c.get("startTime"), c.get("endTime"), keyword)
                    && inRegion(a, c.user, level)) {
                found.add(mData.forUser(c.user, a));
            }
        }
        return newestPage(found, c.getInt("page", 1), c.getInt("limit", 10));
    }

    /** Results of one of the user's tasks (tid): site name for web sites, name in title or text otherwise. */
    private Object taskResults(Call c, String kind) {
        JsonObject task = null;
        for (JsonObject t : tasks(c.user, kind)) {
            if (t.get(ID_KEYS[KINDS.indexOf(kind)]).getAsInt() == c.getInt("tid", -1)) {
                task = t;
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : mData.articles) {
            if (task != null && ("web".equals(kind) ? a.has("site") && a.get("site").getAsString().equals(task.get("name").getAsString())
                    : contains(a, task.get("name").getAsString()))
                    && filters(a, c.getInt("type", 0), c.getInt("em", 0), c.get("st"), c.get("et"), c.get("keyword", ""))) {
                found.add(mData.forUser(c.user, a));
            }
        }
        return newestPage(found, c.getInt("p", 1), c.getInt("limit", 10));
    }

    private List<JsonObject> tasks(User u, String kind) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : mSeed.getAsJsonObject("tasks").getAsJsonArray(kind)) {
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("users")) {
                if (id.getAsInt() == u.id) {
                    mine.add(e.getAsJsonObject());
                }
            }
        }
        return mine;
    }

    /**
     * Source kind (0 = any), property (1 = bad only; 0, and the 3 that the notification screen starts with, = any),
     * the day range and a keyword (empty = any).
     */
    private static boolean filters(JsonObject a, int kind, int property, String start, String end, String keyword) {
        return (kind == 0 || a.has("kind") && a.get("kind").getAsInt() == kind)
                && (property != 1 || a.has("property") && a.get("property").getAsInt() == 1)
                && Data.inRange(a, start, end)
                && (keyword.isEmpty() || contains(a, keyword));
    }

    private static boolean contains(JsonObject a, String text) {
        return a.get("title").getAsString().contains(text) || a.has("content") && a.get("content").getAsString().contains(text);
    }

    /** Region levels: 4 the whole country, 3 the user's province, 2 the user's city, 1 the user's own region. */
    private static boolean inRegion(JsonObject a, User u, int level) {
        if (level >= 4) {
            return true;
        }
        int digits = level == 3 ? 2 : level == 2 ? 4 : 6;
        return a.has("region") && a.get("region").getAsString().startsWith(String.valueOf(u.region).substring(0, digits));
    }

    private static Map<String, Object> newestPage(List<JsonObject> list, int p, int limit) {
        list.sort(Comparator.comparing((JsonObject a) -> a.get("date").getAsString()).reversed());
        return Call.page(list, p, limit);
    }

    /**
     * Pushes a notice of the user's task (kind "web"/"spl"/"red"/"black", its id) as JPush would: the notice is
     * stored for listNotice and the app gets the SDK's NOTIFICATION_RECEIVED broadcast. Returns the push's extras,
     * which open() hands back when the user taps the notification.
     */
    public static String push(Context context, User user, String kind, int tid) {
        WarningMethods m = sInstance;
        JsonObject task = null;
        for (JsonObject t : m.tasks(user, kind)) {
            if (t.get(ID_KEYS[KINDS.indexOf(kind)]).getAsInt() == tid) {
                task = t;
            }
        }
        String name = task.get("name").getAsString();
        int type = KINDS.indexOf(kind) + 1;
        JsonObject notice = new JsonObject();
        synchronized (m.mNotices) {
            notice.addProperty("m_Id", m.mNotices.size() + 1);
            notice.addProperty("m_ToUid", user.id);
            notice.addProperty("m_Type", 1);
            notice.addProperty("t_Type", type);
            notice.addProperty("t_Id", tid);
            notice.addProperty("sids", "0");
            notice.addProperty("m_Time", System.currentTimeMillis());
            notice.addProperty("m_Data", "预警通知：" + LABELS[type - 1] + "巡查【" + name + "】有新的结果");
            m.mNotices.add(notice);
        }
        JsonObject extras = new JsonObject();
        extras.addProperty("tid", "" + tid);
        extras.addProperty("tname", name);
        extras.addProperty("ttype", "" + type);
        extras.addProperty("token", user.token);
        extras.addProperty("sids", "0");
        Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        received.setPackage(context.getPackageName());
        received.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notice.get("m_Id").getAsInt());
        received.putExtra(JPushInterface.EXTRA_EXTRA, extras.toString());
        context.sendBroadcast(received);
        return extras.toString();
    }

    /** The user taps the pushed notification: the SDK's NOTIFICATION_OPENED broadcast with the push's extras. */
    public static void open(Context context, String extras) {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.setPackage(context.getPackageName());
        opened.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        context.sendBroadcast(opened);
    }
}
