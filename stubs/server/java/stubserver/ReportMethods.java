/*
 * The stand-in server's report part: the clue types, the user's text reports (reportMobile, which also
 * marks the reported article) and image reports (reportMobileWQ, whose '#'-joined Base64 JPEGs are decoded
 * and kept, and served as the "upload" folder's files), the user's reports newest first and paged, and the
 * user's short messages (list and send).
 * Seeded from data/report.json ("clueTypes", "reports" and "messages", each with its "user" id; "daysAgo"
 * dates a seed that many days back).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ReportMethods implements StubServer.Module {
    private static final Map<StubServer, ReportMethods> INSTALLED = new WeakHashMap<>();
    private static final long DAY = 24L * 3600 * 1000;

    /** Every report (ClueInfo's keys plus "user"), in the order stored. */
    private final List<JsonObject> mReports = new ArrayList<>();
    /** Every short message ({"user", "text", "time"}), in the order stored. */
    private final List<Map<String, Object>> mMessages = new ArrayList<>();
    /** "<clue_id>_<n>.jpg" -> the n-th decoded picture of that image report, as filepath names it. */
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private int mNextId = 1;

    /** The module serving that server (for tests looking at what was stored). */
    public static synchronized ReportMethods of(StubServer s) {
        return INSTALLED.get(s);
    }

    @Override
    public void install(StubServer s) {
        synchronized (ReportMethods.class) {
            INSTALLED.put(s, this);
        }
        JsonObject seed = s.data.json("report");
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("reports")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            long time = now - r.remove("daysAgo").getAsInt() * DAY;
            r.addProperty("clue_id", mNextId++);
            r.addProperty("reportTime", time);
            r.addProperty("recordTime", time);
            for (JsonElement f : r.getAsJsonArray("filepath")) {
                f.getAsJsonObject().addProperty("clue_id", r.get("clue_id").getAsInt());
            }
            mReports.add(r);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            mMessages.add(message(m.get("user").getAsInt(), m.get("text").getAsString(),
                    now - m.get("daysAgo").getAsInt() * DAY));
        }

        s.registerFiles("upload", mFiles::get);
        s.register("reportType", c -> {
            Map<String, Object> m = Call.status(seed.has("clueTypes") ? "ok" : "error"); // no type table: an error
            m.put("data", seed.getAsJsonArray("clueTypes"));
            return m;
        });
        s.register("reportMobile", c -> {
            JsonObject r = report(c);
            if (r == null) {
                return Call.status("error");
            }
            r.addProperty("ori_title", c.get("ori_title"));
            r.addProperty("ori_messageURL", c.get("ori_url"));
            r.addProperty("ori_messageContent", c.get("ori_content"));
            r.addProperty("ori_author", c.get("ori_author"));
            r.addProperty("ori_websiteName", c.get("ori_webname"));
            r.addProperty("ori_websiteType", c.getInt("w_type", 0));
            r.addProperty("ori_messageTime", time(c.get("st")));
            String docId = c.get("doc_id");
            if (docId != null && !docId.isEmpty()) {
                s.data.reported(c.user).add(docId);
            }
            return Call.ok(r.get("clue_id").getAsInt());
        });
        s.register("reportMobileWQ", c -> {
            JsonObject r = report(c);
            if (r == null) {
                return Call.status("error");
            }
            // the app URL-encodes the joined Base64 itself before the form encodes it again
            String images = URLDecoder.decode(c.get("image", ""), "UTF-8");
            List<byte[]> pictures = new ArrayList<>();
            for (String one : images.split("#")) {
                if (!one.isEmpty()) {
                    pictures.add(Base64.getMimeDecoder().decode(one));
                }
            }
            int id = r.get("clue_id").getAsInt();
            JsonArray paths = r.getAsJsonArray("filepath");
            for (int i = 0; i < pictures.size(); i++) {
                JsonObject f = new JsonObject();
                f.addProperty("clue_id", id);
                f.addProperty("filePath", "http://api.example/upload/" + id + "_" + (i + 1) + ".jpg");
                mFiles.put(id + "_" + (i + 1) + ".jpg", pictures.get(i));
                paths.add(f);
            }
            return Call.ok(true);
        });
        s.register("getMobileReportList", c -> {
            List<JsonObject> mine = new ArrayList<>();
            synchronized (this) {
                for (JsonObject r : mReports) {
                    if (r.get("user").getAsInt() == c.user.id) {
                        JsonObject copy = r.deepCopy();
                        copy.remove("user");
                        mine.add(copy);
                    }
                }
            }
            mine.sort((a, b) -> a.get("reportTime").getAsLong() != b.get("reportTime").getAsLong()
                    ? Long.compare(b.get("reportTime").getAsLong(), a.get("reportTime").getAsLong())
                    : Integer.compare(b.get("clue_id").getAsInt(), a.get("clue_id").getAsInt()));
            Map<String, Object> page = Call.page(mine, c.getInt("p", 1), c.getInt("limit", 10));
            page.put("data", page.remove("info"));
            return page;
        });
        s.register("getReportShortMessageList", c -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            synchronized (this) {
                for (Map<String, Object> m : mMessages) {
                    if ((Integer) m.get("user") == c.user.id) {
                        Map<String, Object> copy = new LinkedHashMap<>(m);
                        copy.remove("user");
                        mine.add(copy);
                    }
                }
            }
            Collections.reverse(mine);
            mine.sort((a, b) -> Long.compare((Long) b.get("time"), (Long) a.get("time")));
            return Call.page(mine, c.getInt("p", 1), c.getInt("limit", 10));
        });
        s.register("reportShortMessage", c -> {
            String text = c.get("message", "").trim();
            if (text.isEmpty()) {
                return Call.ok(0);
            }
            synchronized (this) {
                mMessages.add(message(c.user.id, text, System.currentTimeMillis()));
                return Call.ok(mMessages.size());
            }
        });
    }

    /** The pictures stored for the user's image reports, oldest report first. */
    public synchronized List<byte[]> pictures(User u) {
        List<byte[]> all = new ArrayList<>();
        for (JsonObject r : mReports) {
            if (r.get("user").getAsInt() != u.id) {
                continue;
            }
            for (JsonElement f : r.getAsJsonArray("filepath")) {
                String path = f.getAsJsonObject().get("filePath").getAsString();
                byte[] picture = mFiles.get(path.substring(path.lastIndexOf('/') + 1));
                if (picture != null) {
                    all.add(picture);
                }
            }
        }
        return all;
    }

    /** A new report of the caller with the fields both kinds of report send; null without title or content. */
    private synchronized JsonObject report(Call c) {
        if (c.get("report_title", "").isEmpty() || c.get("report_content", "").isEmpty()) {
            return null;
        }
        long now = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("user", c.user.id);
        r.addProperty("clue_id", mNextId++);
        r.addProperty("companyInfo_id", c.user.cId);
        r.addProperty("clueType_id", c.getInt("c_subType", -1));
        r.addProperty("region", c.getInt("area", 0));
        r.addProperty("reportTitile", c.get("report_title"));
        r.addProperty("reportTime", now);
        r.addProperty("reportContent", c.get("report_content"));
        r.addProperty("workRequirement", c.get("report_task"));
        r.addProperty("otherDescription", c.get("report_desc"));
        r.addProperty("recordUId", c.user.id);
        r.addProperty("recordTime", now);
        r.addProperty("recheckPeople", c.get("recheckPeople"));
        r.addProperty("approvePeople", c.get("approvePeople"));
        for (String key : new String[]{"reportType", "infoType", "physicsRegion", "activeType", "mainKeyWord",
                "subKeyWord", "infoLevel", "isLocal"}) {
            r.addProperty(key, c.getInt(key, 0));
        }
        r.add("filepath", new JsonArray());
        mReports.add(r);
        return r;
    }

    private static Map<String, Object> message(int user, String text, long time) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user", user);
        m.put("text", text);
        m.put("time", time);
        return m;
    }

    /** "yyyy-MM-dd HH:mm" as ms; 0 when missing or unreadable. */
    private static long time(String text) {
        try {
            return LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
