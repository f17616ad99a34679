/*
 * The stand-in server's state: the users, the articles and what each user did with them, seeded from the
 * data/<part>.json files. An article seeded with "daysAgo" instead of "date" is dated that many days back
 * from today, so that the date filters have something to find.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Data {
    private static final String[] FILES = {"core", "monitor", "web-author-app", "warning", "setting", "report"};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    public final List<User> users = new ArrayList<>();
    public final List<JsonObject> articles = new ArrayList<>();
    private final Map<String, JsonObject> mFiles = new HashMap<>();
    private final Map<Integer, Map<String, Long>> mFavourites = new HashMap<>();
    private final Map<Integer, Set<String>> mReported = new HashMap<>();

    Data() {
        for (String name : FILES) {
            InputStream in = Data.class.getResourceAsStream("/" + name + ".json");
            if (in == null) {
                continue;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            mFiles.put(name, json);
            if (json.has("users")) {
                for (JsonElement u : json.getAsJsonArray("users")) {
                    users.add(new Gson().fromJson(u, User.class));
                }
            }
            if (json.has("articles")) {
                for (JsonElement a : json.getAsJsonArray("articles")) {
                    JsonObject article = a.getAsJsonObject();
                    if (article.has("daysAgo")) {
                        article.addProperty("date", LocalDateTime.now().withSecond(0).withNano(0)
                                .minusDays(article.get("daysAgo").getAsInt()).format(DATE));
                    }
                    articles.add(article);
                }
            }
        }
    }

    public JsonObject json(String file) {
        return mFiles.get(file);
    }

    public User user(String name) {
        for (User u : users) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    User userByToken(String token) {
        for (User u : users) {
            if (u.token != null && u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    public JsonObject article(String docId) {
        for (JsonObject a : articles) {
            if (a.get("docId").getAsString().equals(docId)) {
                return a;
            }
        }
        return null;
    }

    /** A copy of the article with "save" and "report" as they stand for that user. */
    public JsonObject forUser(User u, JsonObject article) {
        JsonObject copy = article.deepCopy();
        String docId = article.get("docId").getAsString();
        copy.addProperty("save", favourites(u).containsKey(docId));
        copy.addProperty("report", reported(u).contains(docId));
        return copy;
    }

    /** The user's favourites: docId to the time it was added, in the order added. */
    public synchronized Map<String, Long> favourites(User u) {
        return mFavourites.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
    }

    public synchronized Set<String> reported(User u) {
        return mReported.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
    }

    /** Whether the article's day lies within the "yyyy-M-d" bounds; an empty bound is open. */
    public static boolean inRange(JsonObject article, String startTime, String endTime) {
        LocalDate day = day(article.get("date").getAsString());
        return (startTime == null || startTime.isEmpty() || !day.isBefore(day(startTime)))
                && (endTime == null || endTime.isEmpty() || !day.isAfter(day(endTime)));
    }

    private static LocalDate day(String text) {
        String[] ymd = text.trim().split("[ T]")[0].split("[-/]");
        return LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }
}
