// Stand-in of the app's server: its catalogue, read from stubs/server/data/catalogue.json.
package stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue: videos, shows with seasons, playlists, root categories with their rows, the
 * carousel and trending lists, the configuration and the users of the data file. Rows and seasons
 * given as {"generate": {...}} get {@code count} videos with ids from {@code from} and "%d" in
 * title and description replaced by 1..count. Items and rows are written with the server's base
 * URL, so every URL in a response is absolute.
 */
final class Catalogue {

    static final int PAGE_SIZE = 20;

    /** One video, show or playlist. */
    static final class Item {
        String id;
        String title;
        String description;
        String type;
        String feedType;
        String genre;
        long runtime;
        boolean cc;
        boolean broken;
        /** The feed that holds a video (its first row, season or playlist); a show's or playlist's own feed. */
        String feedId;
        List<String> playlist = new ArrayList<>();
    }

    /** A feed: a category or show (a list of row feeds), or a row, season or playlist (a list of items). */
    static final class Feed {
        String id;
        String title;
        String rowType = "default";
        String rowHeight = "180";
        String rowWidth = "320";
        List<String> rows;
        List<String> items;
    }

    final Map<String, Object> config;
    final List<Map<String, Object>> users = new ArrayList<>();
    final List<Map<String, Object>> categories = new ArrayList<>();
    final Map<String, Item> items = new LinkedHashMap<>();
    final Map<String, Feed> feeds = new LinkedHashMap<>();
    final List<String> carousel;
    final List<String> trending;

    @SuppressWarnings("unchecked")
    Catalogue(Path dataDir) throws IOException {
        Map<String, Object> data = (Map<String, Object>) Json.parse(
                new String(Files.readAllBytes(dataDir.resolve("catalogue.json")), StandardCharsets.UTF_8));
        config = (Map<String, Object>) data.get("config");
        for (Object user : (List<Object>) data.get("users")) {
            users.add((Map<String, Object>) user);
        }
        for (Object o : (List<Object>) data.get("videos")) {
            addItem((Map<String, Object>) o, "POST", "video");
        }
        for (Object o : (List<Object>) data.get("categories")) {
            Map<String, Object> category = (Map<String, Object>) o;
            categories.add(category);
            feeds.put(str(category, "id"), rowsFeed(str(category, "id"), (List<Object>) category.get("rows")));
        }
        for (Object o : (List<Object>) data.get("shows")) {
            Map<String, Object> show = (Map<String, Object>) o;
            Item item = addItem(show, "LISTOFLIST", "category");
            item.feedId = "show-" + item.id;
            feeds.put(item.feedId, rowsFeed(item.feedId, (List<Object>) show.get("seasons")));
        }
        for (Object o : (List<Object>) data.get("playlists")) {
            Map<String, Object> playlist = (Map<String, Object>) o;
            Item item = addItem(playlist, "PLAYLIST", "playlist");
            item.feedId = "pl-" + item.id;
            for (Object id : (List<Object>) playlist.get("videos")) {
                item.playlist.add((String) id);
            }
            Feed feed = new Feed();
            feed.id = item.feedId;
            feed.title = item.title;
            feed.items = item.playlist;
            feeds.put(feed.id, feed);
        }
        for (Feed feed : feeds.values()) {
            if (feed.items != null) {
                for (String id : feed.items) {
                    Item item = items.get(id);
                    if (item == null) {
                        throw new IllegalArgumentException("feed " + feed.id + " names unknown item " + id);
                    }
                    if (item.feedId == null) {
                        item.feedId = feed.id;
                    }
                }
            }
        }
        carousel = (List<String>) (List<?>) data.get("carousel");
        trending = (List<String>) (List<?>) data.get("trending");
    }

    @SuppressWarnings("unchecked")
    private Feed rowsFeed(String id, List<Object> rowList) {
        Feed feed = new Feed();
        feed.id = id;
        feed.rows = new ArrayList<>();
        for (Object o : rowList) {
            Map<String, Object> rowData = (Map<String, Object>) o;
            Feed row = new Feed();
            row.id = str(rowData, "id");
            row.title = str(rowData, "title");
            if (rowData.containsKey("rowType")) {
                row.rowType = str(rowData, "rowType");
            }
            row.items = new ArrayList<>();
            if (rowData.containsKey("items")) {
                row.items.addAll((List<String>) (List<?>) rowData.get("items"));
            }
            if (rowData.containsKey("generate")) {
                Map<String, Object> pattern = (Map<String, Object>) rowData.get("generate");
                long from = (Long) pattern.get("from");
                long count = (Long) pattern.get("count");
                for (int n = 1; n <= count; n++) {
                    Map<String, Object> video = new LinkedHashMap<>(pattern);
                    video.put("id", String.valueOf(from + n - 1));
                    video.put("title", String.format(str(pattern, "title"), n));
                    video.put("description", String.format(str(pattern, "description"), n));
                    row.items.add(addItem(video, "POST", "video").id);
                }
            }
            feeds.put(row.id, row);
            feed.rows.add(row.id);
        }
        return feed;
    }

    private Item addItem(Map<String, Object> data, String type, String feedType) {
        Item item = new Item();
        item.id = str(data, "id");
        item.title = str(data, "title");
        item.description = str(data, "description");
        item.type = type;
        item.feedType = feedType;
        item.genre = str(data, "genre");
        item.runtime = (Long) data.get("runtime");
        item.cc = Boolean.TRUE.equals(data.get("cc"));
        item.broken = Boolean.TRUE.equals(data.get("broken"));
        items.put(item.id, item);
        return item;
    }

    private static String str(Map<String, Object> map, String key) {
        return (String) map.get(key);
    }

    /** Page {@code page} (0 first) of an item feed's items. */
    List<String> page(Feed feed, int page) {
        int from = Math.max(0, page) * PAGE_SIZE;
        if (from >= feed.items.size()) {
            return new ArrayList<>();
        }
        return feed.items.subList(from, Math.min(feed.items.size(), from + PAGE_SIZE));
    }

    /** The items of a list of ids, as the app reads them. */
    List<Object> items(List<String> ids, String base) {
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            list.add(item(items.get(id), base));
        }
        return list;
    }

    /** One item as the app's ObjectVideo reads it. */
    Map<String, Object> item(Item item, String base) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", item.id);
        map.put("title", item.title);
        map.put("description", item.description);
        map.put("type", item.type);
        map.put("feedType", item.feedType);
        map.put("feedUrl", feedUrl(item.feedId, base));
        map.put("actionKey", item.feedType + "_" + item.id);
        map.put("hdImageLandscape", base + "/img/" + item.id + "_land.png");
        map.put("hdImagePortrait", base + "/img/" + item.id + "_port.png");
        map.put("xhdImageUrl", base + "/img/" + item.id + "_xhd.png");
        map.put("runtime", String.valueOf(item.runtime));
        map.put("runTimeLong", item.runtime);
        if (item.cc) {
            map.put("ccPath", base + "/media/" + item.id + ".vtt");
        }
        map.put("contentGenre", item.genre);
        map.put("url", base + "/media/" + item.id + ".mp4");
        map.put("nodeId", item.id);
        map.put("uid", "0");
        if (item.type.equals("PLAYLIST")) {
            map.put("playlist", items(item.playlist, base));
        }
        return map;
    }

    /** One row (or season) with its first page, as the app's Object_SubCategories reads it. */
    Map<String, Object> row(Feed row, String base) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("title", row.title);
        map.put("feed", feedUrl(row.id, base));
        map.put("rowHeight", row.rowHeight);
        map.put("rowWidth", row.rowWidth);
        map.put("rowType", row.rowType);
        map.put("objectVideoLis", items(page(row, 0), base));
        return map;
    }

    /** A root category as the app's Category reads it. */
    Map<String, Object> category(Map<String, Object> category, String base) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("title", category.get("title"));
        map.put("feed", feedUrl(str(category, "id"), base));
        map.put("imageUrl", category.get("imageUrl"));
        map.put("rgbColor", category.get("rgbColor"));
        return map;
    }

    static String feedUrl(String feedId, String base) {
        return base + "/api/feed?id=" + feedId;
    }
}
