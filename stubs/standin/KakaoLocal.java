/*
 * Stand-in for Kakao's local API (dapi.kakao.com/v2/local/), not the real service: reverse
 * geocoding (geo/coord2address.json), keyword search (search/keyword.json) and address search
 * (search/address.json), answered from the sample places in places.tsv beside this file, with
 * distances computed from the x/y asked for. No API key is checked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the sample places once, in a static block, and answers each request by matching against or
 * measuring from that list, with haversine great-circle metres on a 6371 km sphere. Unlike Kakao's
 * service, it ignores the radius, rect and category_group_code filters of keyword search and the
 * input_coord of coord2address, so x and y are always read as WGS84 longitude and latitude.
 * Keyword documents also carry no phone, place_url or category group fields.
 */
final class KakaoLocal implements HttpHandler {
    /** A point farther than this from every place is outside the region the data covers. */
    static final double SERVICE_RADIUS = 5000;
    /** Within this distance coord2address gives a place's full address, else only its area. */
    private static final double ADDRESS_RADIUS = 150;

    static final class Place {
        final String name, category, lot, road, building;
        final double lon, lat;

        Place(String[] f) {
            name = f[0];
            category = f[1];
            lot = f[2];
            road = f[3];
            building = "-".equals(f[4]) ? "" : f[4];
            lon = Double.parseDouble(f[5]);
            lat = Double.parseDouble(f[6]);
        }
    }

    static final List<Place> PLACES = new ArrayList<>();

    static {
        for (String[] row : TaxiApi.table("places.tsv")) {
            PLACES.add(new Place(row));
        }
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static Place nearest(double lat, double lon) {
        return PLACES.stream().min(Comparator.comparingDouble(p -> metres(lat, lon, p.lat, p.lon))).orElse(null);
    }

    static boolean inService(double lat, double lon) {
        Place p = nearest(lat, lon);
        return p != null && metres(lat, lon, p.lat, p.lon) <= SERVICE_RADIUS;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = Http.params(exchange);
        Object reply;
        try {
            if (path.endsWith("/geo/coord2address.json")) {
                reply = coord2address(number(p, "x"), number(p, "y"));
            } else if (path.endsWith("/search/keyword.json")) {
                reply = search(p, true);
            } else if (path.endsWith("/search/address.json")) {
                reply = search(p, false);
            } else {
                Http.send(exchange, 404, "application/json; charset=utf-8", TaxiApi.json(error("NotFound", path)));
                return;
            }
        } catch (IllegalArgumentException e) {
            Http.send(exchange, 400, "application/json; charset=utf-8", TaxiApi.json(error("MissingParameter", e.getMessage())));
            return;
        }
        Http.send(exchange, 200, "application/json; charset=utf-8", TaxiApi.json(reply));
    }

    private static Map<String, Object> error(String type, String message) {
        return TaxiApi.map("errorType", type, "message", message);
    }

    private static double number(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(p.get(key));
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(key + " parameter required");
        }
    }

    private static Map<String, Object> coord2address(double x, double y) {
        List<Object> documents = new ArrayList<>();
        Place p = nearest(y, x);
        double d = p == null ? Double.MAX_VALUE : metres(y, x, p.lat, p.lon);
        // Farther than SERVICE_RADIUS from every place, the reply has zero documents, whereas
        // Kakao answers for any point in Korea.
        if (d <= ADDRESS_RADIUS) {
            documents.add(TaxiApi.map("address", lotAddress(p), "road_address", roadAddress(p)));
        } else if (d <= SERVICE_RADIUS) {
            // Only the area (the nearest place's dong), with no lot number and no road address.
            Map<String, Object> area = lotAddress(p);
            area.put("address_name", String.join(" ", area.get("region_1depth_name").toString(),
                    area.get("region_2depth_name").toString(), area.get("region_3depth_name").toString()));
            area.put("mountain_yn", "N");
            area.put("main_address_no", "");
            area.put("sub_address_no", "");
            documents.add(TaxiApi.map("address", area, "road_address", null));
        }
        return TaxiApi.map("meta", TaxiApi.map("total_count", documents.size()), "documents", documents);
    }

    /** A lot address's parts: "충북 충주시 칠금동 산1-1" gives 충북, 충주시, 칠금동, Y, 1, 1. */
    private static Map<String, Object> lotAddress(Place p) {
        List<String> words = new ArrayList<>(Arrays.asList(p.lot.split(" ")));
        String number = words.remove(words.size() - 1);
        boolean mountain = number.startsWith("산");
        String[] no = (mountain ? number.substring(1) : number).split("-");
        Map<String, Object> a = TaxiApi.map("address_name", p.lot, "region_1depth_name", words.get(0),
                "region_2depth_name", words.get(1), "region_3depth_name", String.join(" ", words.subList(2, words.size())),
                "mountain_yn", mountain ? "Y" : "N", "main_address_no", no[0], "sub_address_no", no.length > 1 ? no[1] : "");
        a.put("x", String.valueOf(p.lon));
        a.put("y", String.valueOf(p.lat));
        return a;
    }

    private static Map<String, Object> roadAddress(Place p) {
        String[] words = p.road.split(" ");
        String[] no = words[words.length - 1].split("-");
        Map<String, Object> lot = lotAddress(p);
        Map<String, Object> a = TaxiApi.map("address_name", p.road, "region_1depth_name", lot.get("region_1depth_name"),
                "region_2depth_name", lot.get("region_2depth_name"), "region_3depth_name", lot.get("region_3depth_name"),
                "road_name", words[words.length - 2], "underground_yn", "N", "main_building_no", no[0],
                "sub_building_no", no.length > 1 ? no[1] : "", "building_name", p.building);
        a.put("x", String.valueOf(p.lon));
        a.put("y", String.valueOf(p.lat));
        return a;
    }

    /** Whether every word of the query is found: as a word of one address, or (keyword) anywhere in the place. */
    private static boolean matches(Place p, String[] tokens, boolean keyword) {
        if (!keyword) {
            return allWords(p.lot, tokens) || allWords(p.road, tokens);
        }
        for (String t : tokens) {
            if (!(word(p.lot, t) || word(p.road, t) || p.name.contains(t) || p.category.contains(t))) {
                return false;
            }
        }
        return true;
    }

    private static boolean allWords(String address, String[] tokens) {
        for (String t : tokens) {
            if (!word(address, t)) {
                return false;
            }
        }
        return true;
    }

    /** A token with a digit must equal a word; other tokens may begin one ("금릉" finds "금릉동"). */
    private static boolean word(String address, String token) {
        for (String w : address.split(" ")) {
            if (w.equals(token) || !token.matches(".*\\d.*") && w.startsWith(token)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> search(Map<String, String> p, boolean keyword) {
        String query = p.getOrDefault("query", "").replace("충청북도", "충북").trim();
        if (query.isEmpty()) {
            throw new IllegalArgumentException("query parameter required");
        }
        String[] tokens = query.split("\\s+");
        boolean located = p.containsKey("x") && p.containsKey("y");
        double x = located ? number(p, "x") : 0, y = located ? number(p, "y") : 0;
        List<Place> found = new ArrayList<>();
        for (Place place : PLACES) {
            if (matches(place, tokens, keyword)) {
                found.add(place);
            }
        }
        Comparator<Place> byDistance = Comparator.comparingDouble(pl -> located ? metres(y, x, pl.lat, pl.lon) : 0);
        if (keyword && !"distance".equals(p.get("sort"))) {
            // "accuracy": places whose name holds the whole query first, then the nearer.
            found.sort(Comparator.<Place>comparingInt(pl -> pl.name.contains(query) ? 0 : 1).thenComparing(byDistance));
        } else {
            found.sort(byDistance);
        }
        // An out-of-range size is clamped into Kakao's limits, 1–15 for keyword and 1–30 for
        // address search; page has no upper bound here, while Kakao's stops at 45.
        int size = Math.max(1, Math.min(keyword ? 15 : 30, parse(p.get("size"), keyword ? 15 : 10)));
        int page = Math.max(1, parse(p.get("page"), 1));
        int from = Math.min(found.size(), (page - 1) * size), to = Math.min(found.size(), from + size);
        List<Object> documents = new ArrayList<>();
        for (Place place : found.subList(from, to)) {
            if (keyword) {
                Map<String, Object> d = TaxiApi.map("id", String.valueOf(PLACES.indexOf(place) + 1),
                        "place_name", place.name, "category_name", place.category, "address_name", place.lot,
                        "road_address_name", place.road, "x", String.valueOf(place.lon), "y", String.valueOf(place.lat));
                // Kakao's distance: whole metres from x/y as a string, "" when no x/y was given.
                d.put("distance", located ? String.valueOf(Math.round(metres(y, x, place.lat, place.lon))) : "");
                documents.add(d);
            } else {
                boolean road = !allWords(place.lot, tokens);
                Map<String, Object> d = TaxiApi.map("address_name", road ? place.road : place.lot,
                        "address_type", road ? "ROAD_ADDR" : "REGION_ADDR", "x", String.valueOf(place.lon),
                        "y", String.valueOf(place.lat), "address", lotAddress(place), "road_address", roadAddress(place));
                documents.add(d);
            }
        }
        Map<String, Object> meta = TaxiApi.map("total_count", found.size(), "pageable_count", found.size(),
                "is_end", to >= found.size());
        return TaxiApi.map("meta", meta, "documents", documents);
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
