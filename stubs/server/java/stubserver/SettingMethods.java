/*
 * The stand-in server's settings part: the user's favourites list (newest first, paged), the password
 * change, and the user's push settings (on/off and the hours notices may come), kept here per user and
 * starting from data/setting.json's "notice".
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SettingMethods implements StubServer.Module {
    // user id -> {uId, begTimeHour, endTimeHour, isOpen (0 on, 1 off)}
    private final Map<Integer, Map<String, Object>> mNotice = new HashMap<>();

    @Override
    public void install(StubServer s) {
        Data data = s.data;
        s.register("listFavorite", c -> {
            List<Map.Entry<String, Long>> favs = new ArrayList<>(data.favourites(c.user).entrySet());
            List<Map<String, Object>> all = new ArrayList<>();
            for (int i = favs.size() - 1; i >= 0; i--) {
                all.add(favourite(data, c.user, favs.get(i).getKey(), favs.get(i).getValue()));
            }
            all.sort((a, b) -> Long.compare((Long) b.get("fav_time"), (Long) a.get("fav_time")));
            return Call.page(all, c.getInt("p", 1), c.getInt("limit", 10));
        });
        s.register("updatePwd", c -> {
            if (!c.user.pwd.equals(c.get("old_Pwd"))) {
                return Call.status("pwdError");
            }
            c.user.pwd = c.get("new_Pwd");
            return Call.status("ok");
        });
        s.register("findNotice", c -> {
            if (!data.json("setting").has("notice")) {
                return Call.status("error"); // a test took the settings away: the fetch fails
            }
            Map<String, Object> m = Call.status("ok");
            m.put("data", notice(data, c.user));
            return m;
        });
        s.register("updateIsOpenNotice", c -> {
            int open = c.getInt("isOpen", -1);
            if (open != 0 && open != 1) {
                return Call.status("error");
            }
            notice(data, c.user).put("isOpen", open);
            return Call.status("ok");
        });
        s.register("updateNoticeTimeSpace", c -> {
            int beg = c.getInt("begTime", -1), end = c.getInt("endTime", -1);
            if (beg < 0 || end > 23 || beg >= end) {
                return Call.status("error");
            }
            notice(data, c.user).put("begTimeHour", beg);
            notice(data, c.user).put("endTimeHour", end);
            return Call.status("ok");
        });
    }

    /** One favourite as FavoriteWeb reads it. */
    private static Map<String, Object> favourite(Data data, User u, String docId, long time) {
        Map<String, Object> f = new LinkedHashMap<>();
        JsonObject a = data.article(docId);
        f.put("docId", docId);
        f.put("docIdStr", docId);
        f.put("title", a != null ? a.get("title").getAsString() : null);
        f.put("url", a != null ? a.get("url").getAsString() : null);
        f.put("author", a != null && a.has("author") ? a.get("author").getAsString() : null);
        f.put("sourceName", a != null && a.has("source") ? a.get("source").getAsString() : null);
        f.put("fav_time", time);
        f.put("report", data.reported(u).contains(docId));
        return f;
    }

    private synchronized Map<String, Object> notice(Data data, User u) {
        return mNotice.computeIfAbsent(u.id, k -> {
            JsonObject seed = data.json("setting").getAsJsonObject("notice");
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("uId", u.id);
            n.put("begTimeHour", seed.get("begTimeHour").getAsInt());
            n.put("endTimeHour", seed.get("endTimeHour").getAsInt());
            n.put("isOpen", seed.get("isOpen").getAsInt());
            return n;
        });
    }
}
