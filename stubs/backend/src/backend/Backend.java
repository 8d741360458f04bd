// Stand-in for the backend server (used by tests and the README's start command): the HTTP server, its routes and users.
package backend;

import backend.Http.ApiError;
import backend.Http.Req;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's API (/client-api/...), the code login (/api/challengeAuth/...), the reader manifest,
 * telemetry, the status page's incidents and the media files of a catalog, on 127.0.0.1. Users and what
 * they store live in memory while it runs.
 */
public final class Backend {
    private static final int DEFAULT_LIMIT = 20;
    static final int LIST_BOOKS = 10;
    private static final long CHALLENGE_MINUTES = 10;
    private static final Gson GSON = new Gson();

    /** One user: an anonymous one from createNewUser or a site account from the code login. */
    static final class User {
        final String username;
        final String merchantId;
        final boolean siteAccount;
        final Map<String, LinkedHashSet<Integer>> playlists = new HashMap<>();
        final Map<Integer, JsonObject> progress = new LinkedHashMap<>();
        final Map<Integer, List<JsonObject>> bookmarks = new HashMap<>();
        boolean receivePush = true;

        User(String username, String merchantId, boolean siteAccount) {
            this.username = username;
            this.merchantId = merchantId;
            this.siteAccount = siteAccount;
        }
    }

    private static final class Challenge {
        String code, username, siteToken;
        Instant created, expires;
        boolean completed;
    }

    private interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    private record Route(List<String> methods, Pattern path, boolean auth, Handler handler) {
    }

    private volatile Catalog catalog;
    private final HttpServer server;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> siteUsers = new HashMap<>();
    private final Map<String, Challenge> challenges = new HashMap<>();
    private final Map<String, String> siteTokens = new HashMap<>();
    private final long startedAt = System.currentTimeMillis();
    private int userCount;
    private long bookmarkIds;
    private volatile Map<String, String> lastFeedback;

    private Backend(Catalog catalog, int port) throws IOException {
        this.catalog = catalog;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        addRoutes();
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with the catalog file. */
    public static Backend start(int port, Path catalogFile) throws IOException {
        Backend backend = new Backend(new Catalog(catalogFile), port);
        backend.server.start();
        return backend;
    }

    /** Serves another catalog from now on; users and what they keep stay. */
    public void load(Path catalogFile) throws IOException {
        catalog = new Catalog(catalogFile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** For example http://127.0.0.1:8080/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Parts of the last feedback/post (email, message, receipt, details), or null if none came. */
    public Map<String, String> lastFeedback() {
        return lastFeedback;
    }

    /** java backend.Backend [port, default 8080] [catalog, default stubs/backend/catalog.json] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path catalog = Path.of(args.length > 1 ? args[1] : "stubs/backend/catalog.json");
        Backend backend = start(port, catalog);
        System.out.println("Backend stand-in serving " + catalog + " at " + backend.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                Http.sendFile(ex, catalog.mediaDir, path.substring("/media/".length()));
                return;
            }
            byte[] body = Http.readBody(ex);
            JsonObject out;
            synchronized (this) {
                out = dispatch(ex, path, body);
            }
            Http.sendJson(ex, 200, out);
        } catch (ApiError e) {
            Http.sendJson(ex, e.status, error(e.code));
        } catch (NumberFormatException | JsonParseException | IllegalStateException | NullPointerException e) {
            Http.sendJson(ex, 400, error("bad_request"));
        } catch (Exception e) {
            e.printStackTrace();
            Http.sendJson(ex, 500, error("server_error"));
        } finally {
            ex.close();
        }
    }

    private JsonObject dispatch(HttpExchange ex, String path, byte[] body) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.methods.contains(ex.getRequestMethod())) continue;
            Req r = new Req(ex, m, body);
            r.user = tokens.get(ex.getRequestHeaders().getFirst("X-AUTH-TOKEN"));
            if (route.auth && r.user == null) throw new ApiError(401, "not_authorized");
            return route.handler.handle(r);
        }
        throw new ApiError(pathKnown ? 405 : 404, pathKnown ? "method_not_allowed" : "not_found");
    }

    private void route(String methods, String path, boolean auth, Handler handler) {
        routes.add(new Route(Arrays.asList(methods.split(" ")), Pattern.compile(path), auth, handler));
    }

    /** A JSON object from key, value pairs (values: JsonElement, String, Number, Boolean or null). */
    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** {"success": true, ...pairs} */
    static JsonObject ok(Object... kv) {
        JsonObject o = json(kv);
        o.addProperty("success", true);
        return o;
    }

    private static JsonObject error(String code) {
        return json("success", false, "code", code, "message", code);
    }

    /** Page p (0-based, as the app counts) of l items, with paging{page,count_all} and any extra pairs. */
    private static <T> JsonObject paged(Req r, String key, List<T> all, Function<T, JsonElement> render, Object... extra) {
        int page = Math.max(0, r.intQ("p", 0)), limit = Math.max(1, r.intQ("l", DEFAULT_LIMIT));
        JsonArray arr = new JsonArray();
        for (int i = page * limit; i < Math.min(all.size(), (page + 1) * limit); i++) arr.add(render.apply(all.get(i)));
        JsonObject o = ok(extra);
        o.add(key, arr);
        o.add("paging", json("page", page, "count_all", all.size()));
        return o;
    }

    private static <T> JsonObject list(String key, List<T> all, Function<T, JsonElement> render) {
        JsonArray arr = new JsonArray();
        all.forEach(x -> arr.add(render.apply(x)));
        return ok(key, arr);
    }

    private static <T> T found(T value) {
        if (value == null) throw new ApiError(404, "not_found");
        return value;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private JsonObject login(User user) {
        String token = newToken();
        tokens.put(token, user);
        return ok("token", token, "username", user.username, "merchant_id", user.merchantId, "site_account", user.siteAccount);
    }

    private static JsonObject challengeJson(Challenge c) {
        return ok("challenge", json("code", c.code, "completed", c.completed, "dateCreated", c.created.toString(),
                "dateExpire", c.expires.toString(), "siteAuthToken", c.completed ? c.siteToken : null));
    }

    private static JsonObject bodyObject(Req r) {
        String text = r.text().trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonArray bodyArray(Req r) {
        return JsonParser.parseString(r.text()).getAsJsonArray();
    }

    private JsonObject unpaidStatus(User user) {
        return ok("subscription_status", json("active", false, "end", 0), "show_subs", true,
                "subscription_info", json("auto_renewing", false, "trial_used", false), "merchant_id", user.merchantId);
    }

    /** The media URL for a stream or download, if the user may have the book: purchased or in a free period. */
    private JsonObject mediaUrl(Req r, int bookId, String mediaKey, boolean preview) {
        JsonObject book = found(catalog.books.get(bookId));
        String file = catalog.media(book, mediaKey);
        if (file == null) throw new ApiError(404, "format_not_available");
        if (!preview && !catalog.purchased.contains(bookId) && !catalog.isFree(book)) throw new ApiError(403, "access_denied");
        return ok("url", r.base() + "media/" + file, "expire_sec", 3600, "alternative_urls", new JsonArray());
    }

    /** The playlist's books of the type, last added first. */
    private List<JsonObject> playlistBooks(User user, String name, String type) {
        List<Integer> ids = new ArrayList<>(user.playlists.getOrDefault(name, new LinkedHashSet<>()));
        Collections.reverse(ids);
        return catalog.booksOf(ids, type);
    }

    private JsonObject bookmarksOf(User user, int bookId) {
        return list("bookmarks", user.bookmarks.getOrDefault(bookId, List.of()), b -> b);
    }

    private JsonObject bookmark(JsonElement e) {
        JsonObject b = e.getAsJsonObject().deepCopy();
        if (!b.has("id") || b.get("id").isJsonNull()) b.addProperty("id", ++bookmarkIds);
        bookmarkIds = Math.max(bookmarkIds, b.get("id").getAsLong());
        return b;
    }

    // ---- routes ----

    private void addRoutes() {
        String api = "/client-api/";

        // users and login
        route("POST", api + "auth/createNewUser", false, r -> {
            userCount++;
            return login(new User("anonymous" + userCount, "m" + userCount, false));
        });
        route("POST", "/api/challengeAuth/newChallenge", false, r -> {
            Challenge c = new Challenge();
            do c.code = String.format("%06d", random.nextInt(1_000_000)); while (challenges.containsKey(c.code));
            JsonObject body = bodyObject(r);
            c.username = body.has("username") && !body.get("username").isJsonNull() ? body.get("username").getAsString() : null;
            c.created = Instant.now().truncatedTo(ChronoUnit.SECONDS);
            c.expires = c.created.plus(CHALLENGE_MINUTES, ChronoUnit.MINUTES);
            challenges.put(c.code, c);
            return challengeJson(c);
        });
        route("GET", "/api/challengeAuth/info/([^/]+)", false, r -> {
            Challenge c = challenges.get(r.path.group(1));
            if (c == null) throw new ApiError(400, "challenge_not_found");
            return challengeJson(c);
        });
        route("GET POST", "/stand-in/confirm/([^/]+)", false, r -> {
            Challenge c = challenges.get(r.path.group(1));
            if (c == null) throw new ApiError(400, "challenge_not_found");
            if (Instant.now().isAfter(c.expires)) throw new ApiError(400, "challenge_expired");
            String name = r.q("username") != null && !r.q("username").isEmpty() ? r.q("username")
                    : c.username != null && !c.username.isEmpty() ? c.username : "user" + c.code;
            if (!c.completed) {
                c.completed = true;
                c.username = name;
                c.siteToken = newToken();
                siteTokens.put(c.siteToken, name);
            }
            return ok("username", c.username, "code", c.code);
        });
        route("POST", api + "auth/externalToken", false, r -> {
            String name = siteTokens.get(r.form().get("externalToken"));
            if (name == null) throw new ApiError(400, "invalid_token");
            return login(siteUsers.computeIfAbsent(name, n -> new User(n, "m" + (++userCount), true)));
        });
        route("POST", api + "auth/playInAppLogin", false, r -> json("success", false, "message", "receipt_not_verified"));
        route("POST", api + "device/register", false, r -> {
            Objects.requireNonNull(r.form().get("version"));
            return ok();
        });
        route("POST", api + "feedback/post", false, r -> {
            lastFeedback = Http.multipart(r.ex, r.body);
            return ok();
        });
        route("POST", "/api/eventWithImage", false, r -> {
            Http.multipart(r.ex, r.body);
            return ok();
        });
        route("POST", api + "push/track", true, r -> {
            Long.parseLong(r.form().get("pushId"));
            return ok();
        });
        route("POST", api + "(stat/writeDuration/bulk|ad/track|ad/stat/bulk)", true, r -> {
            JsonParser.parseString(r.text());
            return ok();
        });

        // settings, subscription, purchases
        route("GET POST", api + "settings", true, r -> {
            if (r.ex.getRequestMethod().equals("POST")) {
                JsonObject body = bodyObject(r);
                if (body.has("receive_push_notifications")) r.user.receivePush = body.get("receive_push_notifications").getAsBoolean();
            }
            return ok("object", json("receive_push_notifications", r.user.receivePush, "merchant_id", r.user.merchantId));
        });
        route("GET", api + "subscription/status", true, r -> unpaidStatus(r.user));
        route("POST", api + "inapp/sync/play", true, r -> {
            bodyArray(r);
            return unpaidStatus(r.user);
        });
        route("GET", api + "subscription/list", false, r -> ok("subscriptions", catalog.subscriptions));
        route("GET", api + "offers/list", true, r -> ok("list", new JsonArray()));
        route("POST", api + "offers/bookCompleted/(\\d+)", true, r -> {
            found(catalog.books.get(r.id(1)));
            return ok("list", new JsonArray());
        });
        route("GET", api + "sales/completed", true, r -> list("sales",
                catalog.books(r.q("product_type"), b -> catalog.purchased.contains(b.get("id").getAsInt())), b -> catalog.renderBook(b, r.base())));
        route("GET", api + "config/adModel", false, r -> ok("enabled", catalog.adsEnabled));
        route("GET", api + "ad/token", true, r -> ok("ad_token", newToken()));
        route("POST", api + "experiment/markAccount", true, r -> {
            bodyObject(r);
            return ok();
        });
        route("GET", api + "firebase-contraflow/events", true, r -> ok("list", new JsonArray()));
        route("PUT", api + "firebase-contraflow/position", true, r -> {
            Long.parseLong(r.q("position"));
            return ok();
        });

        // media URLs
        route("GET", api + "requestUrl/stream/(\\d+)/([^/]+)/get", true, r -> {
            String type = r.path.group(2);
            if (!List.of("hls", "free", "ad", "preview").contains(type)) throw new ApiError(400, "unknown_type");
            return mediaUrl(r, r.id(1), "hls", type.equals("preview") || type.equals("ad") && catalog.adsEnabled);
        });
        route("GET", api + "requestUrl/download/(\\d+)/([^/]+)/get", true, r -> mediaUrl(r, r.id(1), r.path.group(2), false));

        // playlists (history, listened, favorites, ...)
        route("POST", api + "playlist/(\\w+)/add/(\\d+)", true, r -> {
            found(catalog.books.get(r.id(2)));
            LinkedHashSet<Integer> ids = r.user.playlists.computeIfAbsent(r.path.group(1), k -> new LinkedHashSet<>());
            ids.remove(r.id(2));
            ids.add(r.id(2));
            return ok();
        });
        route("DELETE", api + "playlist/(\\w+)/remove/(\\d+)", true, r -> {
            r.user.playlists.getOrDefault(r.path.group(1), new LinkedHashSet<>()).remove(r.id(2));
            return ok();
        });
        route("GET", api + "playlist/(\\w+)/list", true, r ->
                list("ids", playlistBooks(r.user, r.path.group(1), r.q("product_type")), b -> b.get("id")));
        route("GET", api + "playlist/(\\w+)/products", true, r -> {
            JsonObject playlist = list("books", playlistBooks(r.user, r.path.group(1), r.q("product_type")), b -> catalog.renderBook(b, r.base()));
            playlist.remove("success");
            return ok("playlist", playlist);
        });
        route("GET", api + "playlist/(\\w+)/paged", true, r -> paged(r, "books",
                playlistBooks(r.user, r.path.group(1), r.q("product_type")), b -> catalog.renderBook(b, r.base()), "meta", new JsonObject()));

        // progress and bookmarks
        route("GET", api + "settings/progress/all", true, r -> list("progresses", new ArrayList<>(r.user.progress.values()), p -> p));
        route("GET", api + "settings/progress/(\\d+)", true, r -> ok("progress", r.user.progress.get(r.id(1))));
        route("POST", api + "settings/progress/multi", true, r -> {
            for (JsonElement e : bodyArray(r)) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                int id = p.get("product_id").getAsInt();
                p.get("progress").getAsDouble();
                if (!p.has("timestamp") || p.get("timestamp").getAsLong() == 0) p.addProperty("timestamp", System.currentTimeMillis());
                JsonObject old = r.user.progress.get(id);
                if (old == null || old.get("timestamp").getAsLong() <= p.get("timestamp").getAsLong()) r.user.progress.put(id, p);
            }
            return ok();
        });
        route("GET", api + "settings/bookmarks/(\\d+)", true, r -> bookmarksOf(r.user, r.id(1)));
        route("POST", api + "settings/bookmarks/(\\d+)/add", true, r -> {
            JsonObject b = bookmark(bodyObject(r));
            List<JsonObject> marks = r.user.bookmarks.computeIfAbsent(r.id(1), k -> new ArrayList<>());
            marks.removeIf(m -> m.get("id").getAsLong() == b.get("id").getAsLong());
            marks.add(b);
            return bookmarksOf(r.user, r.id(1));
        });
        route("POST", api + "settings/bookmarks/(\\d+)/replace", true, r -> {
            List<JsonObject> marks = new ArrayList<>();
            for (JsonElement e : bodyArray(r)) marks.add(bookmark(e));
            r.user.bookmarks.put(r.id(1), marks);
            return ok();
        });
        route("DELETE", api + "settings/bookmarks/(\\d+)/delete", true, r -> {
            long id = Long.parseLong(r.q("id"));
            r.user.bookmarks.getOrDefault(r.id(1), new ArrayList<>()).removeIf(m -> m.get("id").getAsLong() == id);
            return bookmarksOf(r.user, r.id(1));
        });

        // catalog
        route("GET", api + "books/recommendations", false, r -> paged(r, "books",
                Catalog.byPopularity(catalog.books(r.q("product_type"), b -> true)), b -> catalog.renderBook(b, r.base()), "title", "Recommended"));
        route("GET", api + "books/editorschoice", false, r -> paged(r, "books",
                catalog.booksOf(catalog.editorsChoice, r.q("product_type")), b -> catalog.renderBook(b, r.base()), "title", "Editors' choice"));
        route("GET", api + "books/(\\d+)", false, r -> ok("book", catalog.renderBook(found(catalog.books.get(r.id(1))), r.base())));
        route("GET", api + "books/(\\d+)/chapters", false, r -> {
            JsonObject b = found(catalog.books.get(r.id(1)));
            return ok("chapters", b.has("chapters") ? b.get("chapters") : new JsonArray());
        });
        route("GET", api + "books/(\\d+)/recommendations", false, r -> {
            JsonObject b = found(catalog.books.get(r.id(1)));
            String type = r.q("product_type") != null ? r.q("product_type") : Catalog.str(b, "product_type");
            return paged(r, "books", catalog.related(b, type), x -> catalog.renderBook(x, r.base()));
        });
        route("GET", api + "collections/recent", false, r -> {
            int show = r.intQ("show_books", 0);
            return paged(r, "collections", catalog.collections(r.q("product_type"), null),
                    c -> catalog.renderCollection(c, r.q("product_type"), show, r.base()));
        });
        route("GET", api + "collections", false, r -> paged(r, "collections", catalog.collections(r.q("product_type"), null),
                c -> catalog.renderCollection(c, r.q("product_type"), LIST_BOOKS, r.base())));
        route("GET", api + "collections/(\\d+)", false, r ->
                ok("collection", catalog.renderCollection(found(catalog.collections.get(r.id(1))), null, Integer.MAX_VALUE, r.base())));
        route("GET", api + "collections/(\\d+)/books", false, r -> paged(r, "books",
                catalog.collectionBooks(found(catalog.collections.get(r.id(1))), r.q("product_type")), b -> catalog.renderBook(b, r.base())));
        route("GET", api + "author/(\\d+)", false, r ->
                ok("author", catalog.renderPerson(found(catalog.people.get(r.id(1))), catalog.roleOf(r.id(1), null), r.base())));
        route("GET", api + "author/(\\d+)/books", false, r -> {
            found(catalog.people.get(r.id(1)));
            return paged(r, "books", Catalog.byPopularity(catalog.personBooks(r.id(1), r.q("product_type"))), b -> catalog.renderBook(b, r.base()));
        });
        route("GET", api + "search/(author|reader)(/prefix)?", false, r -> {
            String role = r.path.group(1);
            return list("authors", catalog.searchPeople(found(r.q("search_string")), role, r.path.group(2) != null),
                    p -> catalog.renderPerson(p, role, r.base()));
        });
        route("GET", api + "search/book(/prefix)?", false, r -> list("books",
                catalog.searchBooks(found(r.q("search_string")), r.q("product_type"), r.path.group(1) != null), b -> catalog.renderBook(b, r.base())));
        route("GET", api + "genres", false, r -> paged(r, "genres", catalog.subgenres(null, r.q("product_type")),
                g -> catalog.renderGenre(g, r.q("product_type"), r.base())));
        route("GET", api + "genres/(\\d+)/subgenres", false, r -> {
            found(catalog.genres.get(r.id(1)));
            return paged(r, "genres", catalog.subgenres(r.id(1), r.q("product_type")), g -> catalog.renderGenre(g, r.q("product_type"), r.base()));
        });
        route("GET", api + "genres/(\\d+)/collections", false, r -> {
            found(catalog.genres.get(r.id(1)));
            return paged(r, "collections", catalog.collections(r.q("product_type"), r.id(1)),
                    c -> catalog.renderCollection(c, r.q("product_type"), LIST_BOOKS, r.base()));
        });
        route("GET", api + "genres/(\\d+)/books/chart/(now|popular)", false, r -> {
            found(catalog.genres.get(r.id(1)));
            List<JsonObject> books = catalog.genreBooks(r.id(1), r.q("product_type"));
            if (r.path.group(2).equals("popular")) Catalog.byPopularity(books);
            else books.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
            return paged(r, "books", books, b -> catalog.renderBook(b, r.base()));
        });

        // other hosts of the app
        route("GET", "/reader-bundle/version.json", false, r -> ok("version", "0", "time", startedAt));
        route("GET", "/api/v1/incidents", false, r -> json("data", new JsonArray()));
    }
}
