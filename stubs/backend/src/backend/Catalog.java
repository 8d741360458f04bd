// Stand-in for the backend server (used by tests and the README's start command): catalog data, its queries and JSON shapes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The catalog file loaded once; every list the API answers is computed from it. */
final class Catalog {
    /** Download formats in the order the app's Book.DownloadableFormat.Type lists them. */
    private static final String[] FORMATS = {"m4b", "mp3", "hls_bundle", "epub"};

    final Map<Integer, JsonObject> books = new LinkedHashMap<>();
    final Map<Integer, JsonObject> people = new LinkedHashMap<>();
    final Map<Integer, JsonObject> genres = new LinkedHashMap<>();
    final Map<Integer, JsonObject> collections = new LinkedHashMap<>();
    final Set<Integer> purchased = new HashSet<>();
    final List<Integer> editorsChoice = new ArrayList<>();
    final JsonArray subscriptions;
    final Path mediaDir;
    /** The ads config's answer; while ads are on, unpaid users get the "ad" stream. */
    final boolean adsEnabled;
    private final long loadedAt = System.currentTimeMillis();

    Catalog(Path file) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        index(root, "books", books);
        index(root, "people", people);
        index(root, "genres", genres);
        index(root, "collections", collections);
        if (root.has("purchased")) root.getAsJsonArray("purchased").forEach(e -> purchased.add(e.getAsInt()));
        if (root.has("editors_choice")) root.getAsJsonArray("editors_choice").forEach(e -> editorsChoice.add(e.getAsInt()));
        adsEnabled = root.has("ads_enabled") && root.get("ads_enabled").getAsBoolean();
        subscriptions = root.has("subscriptions") ? root.getAsJsonArray("subscriptions") : new JsonArray();
        Path dir = file.toAbsolutePath().getParent();
        mediaDir = dir.resolve(root.has("media_dir") ? root.get("media_dir").getAsString() : "media").normalize();
    }

    private static void index(JsonObject root, String key, Map<Integer, JsonObject> into) {
        if (!root.has(key)) return;
        for (JsonElement e : root.getAsJsonArray(key)) into.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
    }

    // ---- queries ----

    /** product_type "audiobooks" or "ebooks" filters; null, "" and "any" match every book. */
    static boolean ofType(JsonObject book, String type) {
        return type == null || type.isEmpty() || type.equals("any") || type.equals(str(book, "product_type"));
    }

    List<JsonObject> books(String type, Predicate<JsonObject> filter) {
        return books.values().stream().filter(b -> ofType(b, type) && filter.test(b)).collect(Collectors.toList());
    }

    static List<JsonObject> byPopularity(List<JsonObject> list) {
        list.sort(Comparator.comparingInt((JsonObject b) -> -integer(b, "popularity")));
        return list;
    }

    /** The genre and all its subgenres, at any depth. */
    Set<Integer> genreTree(int id) {
        Set<Integer> ids = new HashSet<>();
        ids.add(id);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject g : genres.values()) {
                if (g.has("parent") && ids.contains(g.get("parent").getAsInt())) grew |= ids.add(g.get("id").getAsInt());
            }
        }
        return ids;
    }

    static Set<Integer> ids(JsonObject o, String key) {
        Set<Integer> ids = new HashSet<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) ids.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsInt() : e.getAsInt());
        return ids;
    }

    List<JsonObject> genreBooks(int genreId, String type) {
        Set<Integer> tree = genreTree(genreId);
        return books(type, b -> ids(b, "genres").stream().anyMatch(tree::contains));
    }

    /** Genres under parent (null = top level) that hold at least one book of the type. */
    List<JsonObject> subgenres(Integer parent, String type) {
        return genres.values().stream()
                .filter(g -> parent == null ? !g.has("parent") : g.has("parent") && g.get("parent").getAsInt() == parent)
                .filter(g -> !genreBooks(g.get("id").getAsInt(), type).isEmpty())
                .collect(Collectors.toList());
    }

    /** Books with the person in any role. */
    List<JsonObject> personBooks(int personId, String type) {
        return books(type, b -> ids(b, "authors").contains(personId));
    }

    /** People holding the role in some book, matched by first, last or full name. */
    List<JsonObject> searchPeople(String query, String role, boolean prefix) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        return people.values().stream().filter(p -> roleOf(p.get("id").getAsInt(), role) != null).filter(p -> {
            String first = str(p, "first_name").toLowerCase(Locale.ROOT), last = str(p, "last_name").toLowerCase(Locale.ROOT);
            String full = (first + " " + last).trim();
            return prefix ? first.startsWith(q) || last.startsWith(q) || full.startsWith(q) : full.contains(q);
        }).collect(Collectors.toList());
    }

    /** Title contains the query, or (prefix) the title or one of its words starts with it. */
    List<JsonObject> searchBooks(String query, String type, boolean prefix) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        return byPopularity(books(type, b -> {
            String title = str(b, "title").toLowerCase(Locale.ROOT);
            if (!prefix) return title.contains(q);
            for (String word : title.split("\\s+")) if (word.startsWith(q)) return true;
            return title.startsWith(q);
        }));
    }

    /** Other books of the type that share a genre (counted twice) or a person, best first. */
    List<JsonObject> related(JsonObject book, String type) {
        int id = book.get("id").getAsInt();
        Set<Integer> genreIds = new HashSet<>(), peopleIds = ids(book, "authors");
        for (int g : ids(book, "genres")) {
            genreIds.add(g);
            JsonObject genre = genres.get(g);
            if (genre != null && genre.has("parent")) genreIds.add(genre.get("parent").getAsInt());
        }
        Map<JsonObject, Integer> score = new LinkedHashMap<>();
        for (JsonObject b : books(type, b -> b.get("id").getAsInt() != id)) {
            int s = 0;
            for (int g : ids(b, "genres")) if (genreIds.contains(g)) s += 2;
            for (int p : ids(b, "authors")) if (peopleIds.contains(p)) s += 1;
            if (s > 0) score.put(b, s);
        }
        List<JsonObject> list = byPopularity(new ArrayList<>(score.keySet()));
        list.sort(Comparator.comparingInt((JsonObject b) -> -score.get(b)));
        return list;
    }

    /** Collections holding a book of the type, newest (highest id) first; genre limits to that genre tree. */
    List<JsonObject> collections(String type, Integer genre) {
        Set<Integer> tree = genre == null ? null : genreTree(genre);
        List<JsonObject> list = collections.values().stream()
                .filter(c -> tree == null || c.has("genre") && tree.contains(c.get("genre").getAsInt()))
                .filter(c -> !collectionBooks(c, type).isEmpty())
                .collect(Collectors.toList());
        list.sort(Comparator.comparingInt((JsonObject c) -> -c.get("id").getAsInt()));
        return list;
    }

    /** The books of a list of ids (catalog order kept), those of the type only. */
    List<JsonObject> booksOf(Iterable<?> ids, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (Object id : ids) {
            JsonObject b = books.get(id instanceof JsonElement e ? e.getAsInt() : (Integer) id);
            if (b != null && ofType(b, type)) list.add(b);
        }
        return list;
    }

    List<JsonObject> collectionBooks(JsonObject collection, String type) {
        return booksOf(collection.getAsJsonArray("books"), type);
    }

    /** Abbreviation of the person's first role among the books ("author", "reader", ...), or null. */
    String roleOf(int personId, String wanted) {
        for (JsonObject b : books.values()) {
            if (!b.has("authors")) continue;
            for (JsonElement e : b.getAsJsonArray("authors")) {
                JsonObject ref = e.getAsJsonObject();
                if (ref.get("id").getAsInt() == personId && (wanted == null || wanted.equals(str(ref, "role")))) return str(ref, "role");
            }
        }
        return null;
    }

    /** "free_period_end" (epoch ms) as given, or "free_days": a free period ending that many days after the start. */
    long freePeriodEnd(JsonObject book) {
        if (book.has("free_period_end")) return book.get("free_period_end").getAsLong();
        return book.has("free_days") ? loadedAt + book.get("free_days").getAsLong() * 86_400_000L : 0;
    }

    boolean isFree(JsonObject book) {
        return freePeriodEnd(book) > System.currentTimeMillis();
    }

    /** Media file (relative to mediaDir) for a key of the book's "media" map, or null. */
    String media(JsonObject book, String key) {
        JsonObject m = book.getAsJsonObject("media");
        return m != null && m.has(key) ? m.get(key).getAsString() : null;
    }

    // ---- JSON as the app's models read it ----

    JsonObject renderBook(JsonObject b, String base) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "description", "publish", "duration", "product_type", "published", "series_collections"}) {
            if (b.has(k)) o.add(k, b.get(k).deepCopy());
        }
        o.add("images", images(b, base));
        JsonArray authors = new JsonArray();
        if (b.has("authors")) for (JsonElement e : b.getAsJsonArray("authors")) {
            JsonObject p = people.get(e.getAsJsonObject().get("id").getAsInt());
            if (p != null) authors.add(renderPerson(p, str(e.getAsJsonObject(), "role"), base));
        }
        o.add("authors", authors);
        o.addProperty("purchased", purchased.contains(b.get("id").getAsInt()));
        o.addProperty("free_period_end", freePeriodEnd(b));
        JsonArray formats = new JsonArray();
        for (String abbr : FORMATS) {
            String file = media(b, abbr);
            if (file == null || !Files.isRegularFile(mediaDir.resolve(file))) continue;
            JsonObject f = Backend.json("abbr", abbr, "size", mediaDir.resolve(file).toFile().length(),
                    "last_mod", mediaDir.resolve(file).toFile().lastModified());
            formats.add(f);
            if (abbr.equals("m4b")) o.addProperty("m4b_file_size", f.get("size").getAsLong());
        }
        o.add("downloadable_formats", formats);
        return o;
    }

    JsonObject renderPerson(JsonObject p, String role, String base) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "first_name", "last_name", "description", "bio"}) if (p.has(k)) o.add(k, p.get(k).deepCopy());
        o.add("images", images(p, base));
        if (role != null) o.add("role", Backend.json("name", role.substring(0, 1).toUpperCase(Locale.ROOT) + role.substring(1), "abbr", role));
        o.addProperty("books_number", personBooks(p.get("id").getAsInt(), null).size());
        return o;
    }

    /** books: the genre's most popular books of the type, as many as a list shows. */
    JsonObject renderGenre(JsonObject g, String type, String base) {
        int id = g.get("id").getAsInt();
        List<JsonObject> inGenre = genreBooks(id, type);
        JsonArray books = new JsonArray();
        byPopularity(inGenre).stream().limit(Backend.LIST_BOOKS).forEach(b -> books.add(renderBook(b, base)));
        return Backend.json("id", id, "name", g.get("name"), "images", images(g, base), "books", books,
                "books_number", inGenre.size(), "have_subgenres", !subgenres(id, type).isEmpty());
    }

    /** maxBooks limits the embedded books (0 = none). */
    JsonObject renderCollection(JsonObject c, String type, int maxBooks, String base) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "description"}) if (c.has(k)) o.add(k, c.get(k).deepCopy());
        List<JsonObject> list = collectionBooks(c, type);
        o.addProperty("books_number", list.size());
        JsonArray arr = new JsonArray();
        list.stream().limit(maxBooks).forEach(b -> arr.add(renderBook(b, base)));
        o.add("books", arr);
        return o;
    }

    /** Copies images, turning a URL that starts with "/" into one on this server. */
    private static JsonArray images(JsonObject o, String base) {
        JsonArray out = new JsonArray();
        if (o.has("images")) for (JsonElement e : o.getAsJsonArray("images")) {
            JsonObject img = e.getAsJsonObject().deepCopy();
            String url = str(img, "url");
            if (url.startsWith("/")) img.addProperty("url", base + url.substring(1));
            out.add(img);
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int integer(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }
}
