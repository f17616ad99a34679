/*
 * The stand-in server's login, logout and favourites, and the update page's text. Users, with their
 * passwords, editions ("version") and proxy data, come from data/core.json, as does the update's version.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class CoreMethods implements StubServer.Module {
    @Override
    public void install(StubServer s) {
        Data data = s.data;
        s.registerOpen("mobileLogin", c -> {
            User u = data.user(c.get("name", ""));
            if (u == null || !u.pwd.equals(c.get("pwd"))) {
                Map<String, Object> refused = Call.status("error");
                refused.put("info", "用户名或密码错误");
                return refused;
            }
            u.token = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("token", u.token);
            info.put("userId", u.id);
            info.put("user", u.name);
            info.put("userName", u.name);
            info.put("version", u.version);
            info.put("proxyData", u.proxyData);
            info.put("u_Region", u.region);
            info.put("u_Type", u.type);
            info.put("c_Id", u.cId);
            Map<String, Object> role = new LinkedHashMap<>();
            for (String key : new String[]{"keyword", "weisite", "author", "app", "search", "weiboSearch", "report", "yuJing", "proxy"}) {
                role.put(key, true);
            }
            role.put("companyInfo_id", u.cId);
            Map<String, Object> result = Call.ok(info);
            result.put("role", role);
            return result;
        });
        s.register("loginOut", c -> {
            c.user.token = null;
            return Call.ok(true);
        });
        s.register("addFavorite", c -> {
            data.favourites(c.user).put(c.get("docId"), System.currentTimeMillis());
            return Call.ok(true);
        });
        s.register("deleteFav", c -> Call.ok(data.favourites(c.user).remove(c.get("docId")) != null));
        s.register("getFavoriteCount", c -> Call.ok(data.favourites(c.user).size()));
    }

    /** The update page: the version that the server offers, from data/core.json's "update". */
    static String updateXml(Data data) {
        JsonObject u = data.json("core").getAsJsonObject("update");
        if (u.has("page")) {
            return u.get("page").getAsString(); // a page of another kind (an error or portal page)
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
                + "<versionCode>" + u.get("versionCode").getAsString() + "</versionCode>\n"
                + "<versionName>" + u.get("versionName").getAsString() + "</versionName>\n"
                + "<newContent>" + u.get("newContent").getAsString() + "</newContent>\n"
                + "<downloadUrl>" + u.get("downloadUrl").getAsString() + "</downloadUrl>\n</update>\n";
    }
}
