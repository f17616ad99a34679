/*
 * The stand-in server's web-site, author and app monitors and the two searches. Seed: data/web-author-app.json (the
 * site library that a URL is looked up in, the users' site monitors with their sections, author monitors with
 * nicknames and home pages, the nickname and home-page libraries, the apps with the users that monitor them,
 * Weibo posts). A monitor is seen by its owner and, when shared, by the owner's unit; only the owner deletes
 * it. Articles match a site monitor by "site", an author monitor by "author" (its name or a nickname), an app
 * by "app"; networkSearch and weiboSearch look for the keyword in the text.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class WebAuthorAppMethods implements StubServer.Module {
    private static final long DAY = 24L * 3600 * 1000;
    private static final java.time.format.DateTimeFormatter DATE =
            java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private Data mData;
    private JsonObject mSeed;
    private final List<JsonObject> mWebMonitors = new ArrayList<>();
    private final List<JsonObject> mModules = new ArrayList<>();
    private final List<JsonObject> mAuthors = new ArrayList<>();
    private final Map<String, Integer> mHomepages = new LinkedHashMap<>();
    private final List<JsonObject> mWeibo = new ArrayList<>();
    private int mNextId = 1000;

    @Override
    public void install(StubServer s) {
        mData = s.data;
        mSeed = s.data.json("web-author-app");
        long now = System.currentTimeMillis();
        for (JsonElement e : mSeed.getAsJsonArray("webMonitors")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("create_time", now - m.remove("daysAgo").getAsInt() * DAY);
            mWebMonitors.add(m);
        }
        mSeed.getAsJsonArray("webModules").forEach(e -> mModules.add(e.getAsJsonObject().deepCopy()));
        for (JsonElement e : mSeed.getAsJsonArray("authors")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("a_AddTime", now - a.remove("daysAgo").getAsInt() * DAY);
            mAuthors.add(a);
        }
        for (JsonElement e : mSeed.getAsJsonArray("homepages")) {
            mHomepages.put(str(e.getAsJsonObject(), "homeUrl"), e.getAsJsonObject().get("entryId").getAsInt());
        }
        for (JsonElement e : mSeed.getAsJsonArray("weibo")) {
            JsonObject w = e.getAsJsonObject().deepCopy();
            long time = now - w.remove("daysAgo").getAsInt() * DAY;
            w.addProperty("created_at", time);
            w.addProperty("date", java.time.LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(time),
                    java.time.ZoneId.systemDefault()).format(DATE));
            mWeibo.add(w);
        }

        // 网站
        s.register("getMonitorWebSiteList", c -> Call.ok(visibleWebMonitors(c.user)));
        s.register("getMonitorWebSiteItemList", c -> {
            JsonObject m = visibleWebMonitor(c.user, c.getInt("wsm_id", -1));
            return articles(c, a -> m != null && str(m, "ws_name").equals(str(a, "site")));
        });
        s.register("getMonitorWebSiteSettingList", this::webSettingList);
        s.register("getMonitorWebSiteUrlInfo", this::webUrlInfo);
        s.register("addMonitorWebSite", c -> Call.ok(addWebMonitor(c.user, c.getInt("wsm_id", 0), c.get("name", ""),
                c.get("url", ""), c.getInt("share", 0) == 1)));
        s.register("addMonitorWebSiteBatch", this::addWebMonitors);
        s.register("delMonitorWebSite", this::delWebMonitor);
        s.register("getMonitorWebSiteModuleList", this::moduleList);
        s.register("addMonitorWebSiteModule", this::addModule);
        s.register("delMonitorWebSiteModule", this::delModule);
        // 作者
        s.register("getMonitorAuthorList", c -> Call.ok(visibleAuthors(c.user)));
        s.register("getMonitorAuthorItemList", c -> {
            JsonObject author = visibleAuthor(c.user, c.getInt("a_id", -1));
            return articles(c, a -> author != null && authorNames(author).contains(str(a, "author")));
        });
        s.register("getMonitorAuthorSettingList", c -> {
            List<JsonObject> list = visibleAuthors(c.user);
            list.sort(Comparator.comparingLong((JsonObject a) -> a.get("a_AddTime").getAsLong()).reversed());
            return Call.page(list, c.getInt("p", 1), c.getInt("limit", 10));
        });
        s.register("getAuthorMonitorSetting", this::authorSetting);
        s.register("inquireTheNickname", this::inquireNickname);
        s.register("addTheHomepage", this::addHomepage);
        s.register("saveAuthorMonitorSetting", c -> saveAuthor(c, false));
        s.register("addAuthorMonitorSetting", c -> saveAuthor(c, true));
        s.register("delAuthorMonitorSetting", this::delAuthor);
        // App
        s.register("getMonitorAppList", c -> Call.ok(visibleApps(c.user)));
        s.register("getMonitorAppItemList", c -> {
            int appId = c.getInt("app_id", -1);
            boolean mine = visibleApps(c.user).stream().anyMatch(app -> app.get("id").getAsInt() == appId);
            return articles(c, a -> mine && num(a, "app") == appId);
        });
        // 搜索
        s.register("networkSearch", c -> articles(c, a -> true));
        s.register("weiboSearch", this::weiboSearch);
    }

    // ---------------------------------------------------------------- articles

    /** The matching articles narrowed by the request's date range, kind, property, business and keyword, newest first. */
    private Map<String, Object> articles(Call c, Predicate<JsonObject> match) {
        String start = c.get("startTime", ""), end = c.get("endTime", ""), keyword = c.get("keyword", "");
        int kind = c.getInt("kindType", 0), property = c.getInt("property", 0);
        boolean business = c.getBool("business", false);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : mData.articles) {
            if (match.test(a) && Data.inRange(a, start, end)
                    && (kind == 0 || num(a, "kind") == kind)
                    && (property == 0 || num(a, "property") == property)
                    && (!business || num(a, "business") != 0)
                    && (keyword.isEmpty() || str(a, "title").contains(keyword) || str(a, "content").contains(keyword))) {
                found.add(mData.forUser(c.user, a));
            }
        }
        found.sort(Comparator.comparing((JsonObject a) -> str(a, "date")).reversed());
        return Call.page(found, c.getInt("p", 1), c.getInt("limit", 10));
    }

    private synchronized Object weiboSearch(Call c) {
        String keyword = c.get("keyword", ""), province = c.get("province", ""), city = c.get("city", "");
        int clued = c.getInt("weiboClued", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject w : mWeibo) {
            boolean retweet = w.get("retweet").getAsBoolean();
            if (!keyword.isEmpty() && str(w, "text").contains(keyword)
                    && Data.inRange(w, c.get("startTime", ""), c.get("endTime", ""))
                    && (clued == 0 || (clued == 1) != retweet)
                    && samePlace(province, str(w, "province")) && samePlace(city, str(w, "city"))) {
                JsonObject copy = w.deepCopy();
                copy.addProperty("isreport", mData.reported(c.user).contains(str(w, "id")));
                found.add(copy);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject w) -> w.get("created_at").getAsLong()).reversed());
        return Call.page(found, c.getInt("p", 1), c.getInt("limit", 10));
    }

    /** An empty choice takes every place; "广东省" and "广东" are the same place. */
    private static boolean samePlace(String asked, String place) {
        return asked.isEmpty() || asked.contains(place) || place.contains(asked);
    }

    // ---------------------------------------------------------------- web sites

    private static boolean visible(JsonObject m, User u, String userKey, String unitKey, String shareKey) {
        return num(m, userKey) == u.id || (num(m, shareKey) == 1 && num(m, unitKey) == u.cId);
    }

    private synchronized List<JsonObject> visibleWebMonitors(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : mWebMonitors) {
            if (visible(m, u, "u_id", "c_id", "ws_share")) {
                JsonObject copy = m.deepCopy();
                copy.addProperty("wpCount", String.valueOf(modulesOf(num(m, "wsm_id")).size()));
                list.add(copy);
            }
        }
        return list;
    }

    private synchronized JsonObject visibleWebMonitor(User u, int wsmId) {
        for (JsonObject m : mWebMonitors) {
            if (num(m, "wsm_id") == wsmId && visible(m, u, "u_id", "c_id", "ws_share")) {
                return m;
            }
        }
        return null;
    }

    private Object webSettingList(Call c) {
        List<JsonObject> list = visibleWebMonitors(c.user);
        list.sort(Comparator.comparingLong((JsonObject m) -> m.get("create_time").getAsLong()).reversed());
        return Call.page(list, c.getInt("p", 1), c.getInt("limit", 10));
    }

    /** Sites of the library whose home page holds the typed address (its scheme and "www." left out), or the reverse. */
    private Object webUrlInfo(Call c) {
        String asked = bareUrl(c.get("url", ""));
        List<JsonObject> found = new ArrayList<>();
        if (!asked.isEmpty()) {
            for (JsonElement e : mSeed.getAsJsonArray("webSites")) {
                String home = bareUrl(str(e.getAsJsonObject(), "websiteHomePage"));
                if (home.contains(asked) || asked.startsWith(home)) {
                    found.add(e.getAsJsonObject());
                }
            }
        }
        return Call.ok(found);
    }

    private static String bareUrl(String url) {
        return url.trim().toLowerCase().replaceFirst("^https?://", "").replaceFirst("^www\\.", "").replaceAll("/+$", "");
    }

    /** The new monitor's id, or -1 when the user already sees a monitor of that site. */
    private synchronized int addWebMonitor(User u, int siteId, String name, String url, boolean share) {
        for (JsonObject m : mWebMonitors) {
            if (visible(m, u, "u_id", "c_id", "ws_share")
                    && (num(m, "ws_id") == siteId || bareUrl(str(m, "ws_url")).equals(bareUrl(url)))) {
                return -1;
            }
        }
        if (name.isEmpty() || url.isEmpty()) {
            return 0;
        }
        JsonObject m = new JsonObject();
        m.addProperty("wsm_id", ++mNextId);
        m.addProperty("ws_id", siteId);
        m.addProperty("u_id", u.id);
        m.addProperty("c_id", u.cId);
        m.addProperty("ws_name", name);
        m.addProperty("ws_url", url);
        m.addProperty("ws_share", share ? 1 : 0);
        m.addProperty("create_time", System.currentTimeMillis());
        mWebMonitors.add(m);
        return mNextId;
    }

    /** webSiteArray: [{"wsm_id": site id, "name", "url", "share": bool}]; each site's outcome in info. */
    private Object addWebMonitors(Call c) {
        JsonArray items;
        try {
            items = JsonParser.parseString(c.get("webSiteArray", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Call.status("error");
        }
        if (items.size() == 0) {
            return Call.status("error");
        }
        List<Map<String, Object>> results = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int id = addWebMonitor(c.user, num(item, "wsm_id"), str(item, "name"), str(item, "url"),
                    item.has("share") && item.get("share").getAsBoolean());
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("ws_id", num(item, "wsm_id"));
            r.put("name", str(item, "name"));
            r.put("result", id);
            results.add(r);
        }
        return Call.ok(results);
    }

    private synchronized Object delWebMonitor(Call c) {
        int wsmId = c.getInt("wsm_id", -1);
        for (JsonObject m : mWebMonitors) {
            if (num(m, "wsm_id") == wsmId) {
                if (num(m, "u_id") != c.user.id) {
                    return Call.ok(0);
                }
                mWebMonitors.remove(m);
                mModules.removeIf(module -> num(module, "wsm_Id") == wsmId);
                return Call.ok(1);
            }
        }
        return Call.ok(0);
    }

    private synchronized List<JsonObject> modulesOf(int wsmId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject module : mModules) {
            if (num(module, "wsm_Id") == wsmId) {
                list.add(module);
            }
        }
        return list;
    }

    private Object moduleList(Call c) {
        int wsmId = c.getInt("wsm_id", -1);
        List<JsonObject> list = visibleWebMonitor(c.user, wsmId) != null ? modulesOf(wsmId) : new ArrayList<>();
        return Call.page(list, c.getInt("p", 1), c.getInt("limit", 10));
    }

    /** The new section's id; 0 for an empty field or a monitor the user does not see; -1 when its address is there already. */
    private synchronized Object addModule(Call c) {
        int wsmId = c.getInt("wsm_id", -1);
        String name = c.get("name", "").trim(), url = c.get("url", "").trim();
        if (name.isEmpty() || url.isEmpty() || visibleWebMonitor(c.user, wsmId) == null) {
            return Call.ok(0);
        }
        for (JsonObject module : modulesOf(wsmId)) {
            if (bareUrl(str(module, "w_Url")).equals(bareUrl(url))) {
                return Call.ok(-1);
            }
        }
        JsonObject module = new JsonObject();
        module.addProperty("id", ++mNextId);
        module.addProperty("w_Id", c.getInt("wsId", 0));
        module.addProperty("wsm_Id", wsmId);
        module.addProperty("w_Name", name);
        module.addProperty("w_Url", url);
        module.addProperty("w_Type", 1);
        module.addProperty("u_Id", c.user.id);
        module.addProperty("c_Id", c.user.cId);
        mModules.add(module);
        return Call.ok(mNextId);
    }

    /** wsm_id here is the section's own id; only the section's creator deletes it. */
    private synchronized Object delModule(Call c) {
        int id = c.getInt("wsm_id", -1);
        return Call.ok(mModules.removeIf(m -> num(m, "id") == id && num(m, "u_Id") == c.user.id) ? 1 : 0);
    }

    // ---------------------------------------------------------------- authors

    private static JsonObject authorSummary(JsonObject a) {
        JsonObject copy = a.deepCopy();
        copy.remove("nicks");
        copy.remove("homeUrls");
        return copy;
    }

    private synchronized List<JsonObject> visibleAuthors(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : mAuthors) {
            if (visible(a, u, "u_Id", "c_Id", "a_Share")) {
                list.add(authorSummary(a));
            }
        }
        return list;
    }

    private synchronized JsonObject visibleAuthor(User u, int aId) {
        for (JsonObject a : mAuthors) {
            if (num(a, "a_Id") == aId && visible(a, u, "u_Id", "c_Id", "a_Share")) {
                return a;
            }
        }
        return null;
    }

    /** The author's name and nicknames, as articles name their author. */
    private static List<String> authorNames(JsonObject author) {
        List<String> names = new ArrayList<>();
        names.add(str(author, "a_Name"));
        author.getAsJsonArray("nicks").forEach(n -> names.add(str(n.getAsJsonObject(), "nick")));
        return names;
    }

    private synchronized Object authorSetting(Call c) {
        JsonObject author = visibleAuthor(c.user, c.getInt("a_id", -1));
        if (author == null) {
            return Call.status("error");
        }
        Map<String, Object> r = Call.status("ok");
        r.put("authorMonitor", authorSummary(author));
        r.put("nicks", author.get("nicks"));
        r.put("homeUrls", author.get("homeUrls"));
        return r;
    }

    /** Nicknames of the library that hold the typed name; none found is a failure. */
    private Object inquireNickname(Call c) {
        String name = c.get("name", "").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : mSeed.getAsJsonArray("nicknames")) {
            if (!name.isEmpty() && str(e.getAsJsonObject(), "authorName").contains(name)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found.isEmpty() ? Call.status("fail") : Call.ok(found);
    }

    /** The home page's entry id, a new one for an address not known yet; 0 for what is not a web address. */
    private synchronized Object addHomepage(Call c) {
        String url = c.get("url", "").trim();
        if (!url.matches("(?i)https?://[^\\s/]+\\.[^\\s]+")) {
            return Call.ok(0);
        }
        return Call.ok(mHomepages.computeIfAbsent(url, k -> ++mNextId));
    }

    /** Adds (isNew) or saves an author monitor; another user's monitor keeps its name and sharing. */
    private synchronized Object saveAuthor(Call c, boolean isNew) {
        JsonObject author;
        if (isNew) {
            author = new JsonObject();
            author.addProperty("a_Id", ++mNextId);
            author.addProperty("u_Id", c.user.id);
            author.addProperty("c_Id", c.user.cId);
            author.addProperty("a_AddTime", System.currentTimeMillis());
        } else {
            author = visibleAuthor(c.user, c.getInt("a_id", -1));
            if (author == null) {
                return Call.status("error");
            }
        }
        String name = c.get("name", "").trim();
        JsonArray nicks = pairs(c.get("nick", ""), c.get("authId", ""), "nick", "authId");
        JsonArray homeUrls = pairs(c.get("homeUrl", ""), c.get("entryId", ""), "homeUrl", "entryId");
        if ((isNew && name.isEmpty()) || nicks.size() == 0 || homeUrls.size() == 0) {
            return Call.status("error");
        }
        if (isNew || num(author, "u_Id") == c.user.id) {
            author.addProperty("a_Name", name.isEmpty() ? str(author, "a_Name") : name);
            author.addProperty("a_Share", c.getInt("share", 0));
        }
        author.add("nicks", nicks);
        author.add("homeUrls", homeUrls);
        if (isNew) {
            mAuthors.add(author);
        }
        return Call.status("success");
    }

    /** Two comma-joined lists, position by position, as [{textKey: text, idKey: id}]. */
    private static JsonArray pairs(String texts, String ids, String textKey, String idKey) {
        JsonArray out = new JsonArray();
        String[] t = texts.isEmpty() ? new String[0] : texts.split(",");
        String[] n = ids.split(",");
        for (int i = 0; i < t.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty(textKey, t[i]);
            try {
                o.addProperty(idKey, Integer.parseInt(n[i].trim()));
            } catch (RuntimeException e) {
                o.add(idKey, null);
            }
            out.add(o);
        }
        return out;
    }

    /** Only the owner (u_id) deletes an author monitor. */
    private synchronized Object delAuthor(Call c) {
        int aId = c.getInt("a_id", -1);
        return Call.ok(mAuthors.removeIf(a -> num(a, "a_Id") == aId && num(a, "u_Id") == c.user.id) ? 1 : 0);
    }

    // ---------------------------------------------------------------- apps

    private List<JsonObject> visibleApps(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mSeed.getAsJsonArray("apps")) {
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("users")) {
                if (id.getAsInt() == u.id) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- helpers

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }
}
