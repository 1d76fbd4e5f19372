/*
 * Stand-in for the map provider's search service (not the real one), serving the "/v1/rest/"
 * routes that kt.service calls: POI search by name, initial consonants, theme code and telephone
 * number over seven area forms, POI detail, the theme code list, geocoding from the same POI data,
 * coordinate conversion with proj4j, and a plain route stand-in (no road network: each leg runs
 * along x, then along y). Data: search-poi.tsv and search-theme.tsv beside this file, coordinates
 * in UTM-K around Chungju. Replies are UTF-8 XML: a header (ID, NO, ERRCD, ERRMS, TOTALCOUNT,
 * COUNT) and <data> rows; a request error is answered through ERRCD/ERRMS.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits each request path into a directory and a function name. A Query…By… function runs one
 * name, consonant, theme or telephone match, filters by the area form, sorts by name or by
 * distance, and cuts one page; the other functions build their rows directly, and every result is
 * written as one data element per row. The POI and theme tables are read once for each handler,
 * and the header's NO counts requests across threads. Search and reverse-geocoding distances are
 * plane distances between the raw x/y given and the POIs' UTM-K coordinates, and proj4j builds a
 * new transform for each conversion.
 */
final class SearchApi implements HttpHandler {
    // ERRCD values: the codes kt.service.SearchException names.
    static final String OVER_MAX = "1000", UNDER_START = "1001", MISSING = "1002", NO_RESULT = "1003", BAD_VALUE = "1005";
    private static final Pattern QUERY = Pattern.compile("Query(Rec|Poly|Addr|Radius|Near|Line|)By(Name|Consonant|Theme|TelNo)");
    private static final Map<String, String> DIR = Map.of("Name", "name", "Consonant", "csant", "Theme", "theme", "TelNo", "telno");
    private static final Map<String, String> KEY = Map.of("Name", "name", "Consonant", "consonant", "Theme", "thcd", "TelNo", "telno");
    private static final double NEAR = 2000, LINE_DIS = 100, REVERSE_DIS = 1000, POI_DIS = 500;
    /** A city block, in metres: how far past a stop the second transit choice goes round. */
    private static final double BLOCK = 500;
    private static final int UTMK = 7;
    private static final String BESSEL = " +ellps=bessel +towgs84=-146.43,507.89,681.46 +units=m";
    // by coordinate type code: geographic, TM west/mid/east, KATEC, UTM52, UTM51, UTM-K
    private static final String[] CRS = {"EPSG:4326",
            "+proj=tmerc +lat_0=38 +lon_0=125 +k=1 +x_0=200000 +y_0=500000" + BESSEL,
            "+proj=tmerc +lat_0=38 +lon_0=127 +k=1 +x_0=200000 +y_0=500000" + BESSEL,
            "+proj=tmerc +lat_0=38 +lon_0=129 +k=1 +x_0=200000 +y_0=500000" + BESSEL,
            "+proj=tmerc +lat_0=38 +lon_0=128 +k=0.9999 +x_0=400000 +y_0=600000" + BESSEL,
            "EPSG:32652", "EPSG:32651", "EPSG:5179"};

    private final List<Map<String, String>> pois = read("search-poi.tsv");
    private final List<Map<String, String>> themes = read("search-theme.tsv");
    private final AtomicInteger requests = new AtomicInteger();

    /** A request the service refuses: answered with its ERRCD and ERRMS. */
    private static final class Fail extends Exception {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/v1/rest/".length()).split("/");
        Map<String, String> p = Http.params(exchange);
        if (path.length != 2 || !path[1].endsWith(".xml")) {
            Http.send(exchange, 404, "text/plain", "");
            return;
        }
        String func = path[1].substring(0, path[1].length() - 4);
        StringBuilder head = new StringBuilder();
        tag(head, "ID", func);
        tag(head, "NO", requests.incrementAndGet());
        String body;
        try {
            body = answer(path[0], func, p, head);
            if (body == null) {
                Http.send(exchange, 404, "text/plain", "");
                return;
            }
            tag(head, "ERRCD", "0");
            tag(head, "ERRMS", "OK");
        } catch (Fail f) {
            tag(head, "ERRCD", f.code);
            tag(head, "ERRMS", f.getMessage());
            body = "";
        }
        Http.send(exchange, 200, "text/xml; charset=UTF-8",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><header>" + head + "</header>" + body + "</result>");
    }

    /** The reply's resdata, with its counts added to head; null for a function there is none of. */
    private String answer(String dir, String func, Map<String, String> p, StringBuilder head) throws Fail {
        Matcher m = QUERY.matcher(func);
        if (m.matches() && dir.equals(DIR.get(m.group(2))) && !func.equals("QueryLineByTelNo")) {
            return page(search(m.group(1), m.group(2), p), p, head);
        }
        switch (dir + "/" + func) {
            case "name/DetailPoiInfo":
                return rows(detail(need(p, "idpoi")), head);
            case "theme/ThemeCodeList":
                return rows(themes, head);
            case "geocode/Geocode":
                return rows(geocode(p, false), head);
            case "geocode/AddrToNaddr":
                return rows(geocode(p, true), head);
            case "geocode/Rgeocode":
                return rows(reverse(p), head);
            case "geocode/GeocodeByStep":
                return rows(steps(p), head);
            case "etc/ConvertCoord": {
                int out = type(need(p, "outCoordType"));
                double[] c = convert(type(need(p, "inCoordType")), out, num(p, "x"), num(p, "y"));
                return rows(List.of(Map.of("COORDTYPE", "" + out, "X", fmt(c[0], out), "Y", fmt(c[1], out))), head);
            }
            case "etc/RouteSearch":
                return route(p, head);
            default:
                return null;
        }
    }

    // ---- POI search

    private List<Map<String, String>> search(String area, String by, Map<String, String> p) throws Fail {
        String q = need(p, KEY.get(by)).trim();
        Predicate<Map<String, String>> hit;
        if (by.equals("Name")) {
            hit = poi -> squash(poi.get("NAME")).contains(squash(q));
        } else if (by.equals("Consonant")) {
            hit = poi -> poi.get("CONSONANT").contains(q.replace(" ", ""));
        } else if (by.equals("Theme")) {
            if (theme(q) == null) {
                throw new Fail(BAD_VALUE, "unknown theme code: " + q);
            }
            hit = poi -> poi.get("THEME_CODE").startsWith(q);
        } else {
            String digits = q.replaceAll("\\D", "");
            if (digits.isEmpty()) {
                throw new Fail(BAD_VALUE, "telno holds no digits: " + q);
            }
            hit = poi -> poi.get("TEL").replaceAll("\\D", "").contains(digits);
        }
        boolean around = area.equals("Radius") || area.equals("Near");
        double[] at = around || p.containsKey("x") ? new double[] {num(p, "x"), num(p, "y")} : null;
        Predicate<Map<String, String>> in;
        switch (area) {
            case "Rec": {
                double x0 = num(p, "minX"), y0 = num(p, "minY"), x1 = num(p, "maxX"), y1 = num(p, "maxY");
                in = poi -> x(poi) >= x0 && x(poi) <= x1 && y(poi) >= y0 && y(poi) <= y1;
                break;
            }
            case "Poly": {
                double[][] poly = points(need(p, "polygon"));
                in = poi -> inside(poly, x(poi), y(poi));
                break;
            }
            case "Addr": {
                String prefix = prefix(need(p, "addrcd"));
                String column = "1".equals(p.get("addrcdtype")) ? "HADM" : "BADM";
                in = poi -> poi.get(column).startsWith(prefix);
                break;
            }
            case "Radius": {
                double r = num(p, "radius");
                in = poi -> dist(at, poi) <= r;
                break;
            }
            case "Near":
                in = poi -> dist(at, poi) <= NEAR;
                break;
            case "Line": {
                double[][] line = points(need(p, "lineString"));
                double dis = p.containsKey("dis") ? num(p, "dis") : LINE_DIS;
                String side = p.getOrDefault("side", "0");
                in = poi -> {
                    double[] near = toLine(line, x(poi), y(poi));
                    return near[0] <= dis && (side.equals("1") ? near[1] >= 0 : !side.equals("2") || near[1] <= 0);
                };
                break;
            }
            default:
                in = poi -> true;
        }
        String sort = p.getOrDefault("sort", at == null ? "0" : "1");
        if (sort.equals("1") && at == null) {
            throw new Fail(MISSING, "sort by distance needs x and y");
        }
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> poi : pois) {
            if (hit.test(poi) && in.test(poi)) {
                Map<String, String> row = new LinkedHashMap<>(poi);
                row.remove("CONSONANT");
                row.remove("DETAIL");
                row.put("POI_CODE", poi.get("THEME_CODE"));
                row.put("POI_CODE_NAME", theme(poi.get("THEME_CODE")).get("THNM"));
                if (at != null) {
                    row.put("DISTANCE", String.format(Locale.ROOT, "%.1f", dist(at, poi)));
                }
                found.add(row);
            }
        }
        found.sort(sort.equals("1") ? Comparator.comparingDouble(r -> Double.parseDouble(r.get("DISTANCE")))
                : Comparator.comparing(r -> r.get("NAME")));
        return found;
    }

    /** One page of the rows: resultCnt rows (default 10, at most 100) from page p (from 0). */
    private static String page(List<Map<String, String>> rows, Map<String, String> p, StringBuilder head) throws Fail {
        int size = p.containsKey("resultCnt") ? (int) num(p, "resultCnt") : 10;
        int page = p.containsKey("p") ? (int) num(p, "p") : 0;
        if (size > 100) {
            throw new Fail(OVER_MAX, "resultCnt is over 100: " + size);
        } else if (size < 1) {
            throw new Fail(BAD_VALUE, "resultCnt is under 1: " + size);
        } else if (page < 0) {
            throw new Fail(UNDER_START, "p is under 0: " + page);
        }
        int from = Math.min(rows.size(), page * size);
        tag(head, "TOTALCOUNT", rows.size());
        return rows(rows.subList(from, Math.min(rows.size(), from + size)), head);
    }

    /** The extra items of one POI ("name=content;..." in its DETAIL column). */
    private List<Map<String, String>> detail(String id) throws Fail {
        Map<String, String> poi = pois.stream().filter(r -> r.get("ID_POI").equals(id)).findFirst()
                .orElseThrow(() -> new Fail(NO_RESULT, "no POI " + id));
        List<Map<String, String>> rows = new ArrayList<>();
        for (String item : poi.get("DETAIL").split(";")) {
            if (!item.isEmpty()) {
                String[] kv = item.split("=", 2);
                String no = String.format(Locale.ROOT, "%02d", rows.size() + 1);
                rows.add(Map.of("ID_MST_ADD", id + "-" + no, "ID_POI", id, "ADDCD", no, "ADDNM", kv[0],
                        "ADD_CONTENTS", kv.length > 1 ? kv[1] : ""));
            }
        }
        return rows;
    }

    // ---- geocoding

    /** Addresses whose every word the query names, as given (jibun or road) or, toNew, as road address. */
    private List<Map<String, String>> geocode(Map<String, String> p, boolean toNew) throws Fail {
        List<String> words = List.of(need(p, "addr").trim().split("\\s+"));
        Map<String, Map<String, String>> found = new TreeMap<>();
        for (Map<String, String> poi : pois) {
            String address = null;
            if (List.of(jibun(poi).split(" ")).containsAll(words)) {
                address = toNew ? road(poi) : jibun(poi);
            } else if (!toNew && List.of(road(poi).split(" ")).containsAll(words)) {
                address = road(poi);
            }
            if (address != null) {
                found.putIfAbsent(address, address(poi, address, p));
            }
        }
        return new ArrayList<>(found.values());
    }

    /** The address of the nearest POI (within 1 km) and, with isMPoi=1, the POIs within 500 m. */
    private List<Map<String, String>> reverse(Map<String, String> p) throws Fail {
        double[] at = {num(p, "x"), num(p, "y")};
        List<Map<String, String>> near = new ArrayList<>(pois);
        near.sort(Comparator.comparingDouble(poi -> dist(at, poi)));
        List<Map<String, String>> rows = new ArrayList<>();
        Map<String, String> first = near.get(0);
        if (dist(at, first) <= REVERSE_DIS) {
            if (!"0".equals(p.get("isJibun"))) {
                rows.add(address(first, jibun(first), p));
            }
            if ("1".equals(p.get("newAddr"))) {
                rows.add(address(first, road(first), p));
            }
        }
        for (Map<String, String> poi : near) {
            if ("1".equals(p.get("isMPoi")) && dist(at, poi) <= POI_DIS) {
                rows.add(Map.of("ID_POI", poi.get("ID_POI"), "POI_NAME", poi.get("NAME"), "POI_ADDRESS", jibun(poi),
                        "POI_NEWADDRESS", road(poi), "POI_DISTANCE", String.format(Locale.ROOT, "%.1f", dist(at, poi)),
                        "X", poi.get("X"), "Y", poi.get("Y")));
            }
        }
        return rows;
    }

    /** The areas one level below addrcd (none: the provinces), each at the mean of its POIs. */
    private List<Map<String, String>> steps(Map<String, String> p) {
        String code = p.getOrDefault("addrcd", "");
        String prefix = code.isEmpty() ? "" : prefix(code);
        int level = prefix.isEmpty() ? 1 : prefix.length() == 2 ? 2 : prefix.length() == 5 ? 3 : 4;
        String column = "1".equals(p.get("addrcdtype")) ? "HADM" : "BADM";
        Map<String, List<Map<String, String>>> areas = new TreeMap<>();
        for (Map<String, String> poi : pois) {
            if (level <= 3 && poi.get(column).startsWith(prefix)) {
                areas.computeIfAbsent(area(poi.get(column), level), k -> new ArrayList<>()).add(poi);
            }
        }
        List<Map<String, String>> rows = new ArrayList<>();
        areas.forEach((key, in) -> {
            Map<String, String> poi = in.get(0);
            String[] names = {poi.get("SIDO"), poi.get("SGG"), poi.get("DONG")};
            rows.add(Map.of("BADM", area(poi.get("BADM"), level), "HADM", area(poi.get("HADM"), level),
                    "NAME", names[level - 1], "LEVEL", "" + level,
                    "FULL_ADDR", String.join(" ", List.of(names).subList(0, level)),
                    "X", fmt(in.stream().mapToDouble(SearchApi::x).average().getAsDouble(), UTMK),
                    "Y", fmt(in.stream().mapToDouble(SearchApi::y).average().getAsDouble(), UTMK)));
        });
        return rows;
    }

    private static Map<String, String> address(Map<String, String> poi, String address, Map<String, String> p) {
        String code = poi.get("1".equals(p.get("addrcdtype")) ? "HADM" : "BADM");
        return Map.of("DONG_CODE", code, "ADDRESS", address, "X", poi.get("X"), "Y", poi.get("Y"));
    }

    private static String jibun(Map<String, String> poi) {
        return poi.get("SIDO") + " " + poi.get("SGG") + " " + poi.get("DONG") + " " + poi.get("BEONJI");
    }

    private static String road(Map<String, String> poi) {
        return poi.get("SIDO") + " " + poi.get("SGG") + " " + poi.get("ROAD_NM") + " " + poi.get("BD_NO");
    }

    /** The part of a 10-digit area code that names the area: 2 (province), 5 (city) or more digits. */
    private static String prefix(String code) {
        String c = (code + "0000000000").substring(0, 10);
        return c.endsWith("00000000") ? c.substring(0, 2) : c.endsWith("00000") ? c.substring(0, 5)
                : c.endsWith("00") ? c.substring(0, 8) : c;
    }

    /** The 10-digit code of the level-1/2/3 area that holds the given code. */
    private static String area(String code, int level) {
        int n = level == 1 ? 2 : level == 2 ? 5 : 10;
        return (code.substring(0, n) + "0000000000").substring(0, 10);
    }

    // ---- route

    private String route(Map<String, String> p, StringBuilder head) throws Fail {
        int type = p.containsKey("COORDTYPE") ? type(p.get("COORDTYPE")) : UTMK;
        List<double[]> stops = new ArrayList<>();
        stops.add(new double[] {num(p, "SX"), num(p, "SY")});
        for (int i = 1; i <= 3; i++) {
            if (p.containsKey("VX" + i)) {
                stops.add(new double[] {num(p, "VX" + i), num(p, "VY" + i)});
            }
        }
        stops.add(new double[] {num(p, "EX"), num(p, "EY")});
        // each leg runs along x, then along y; each straight piece is one link, in UTM-K metres. The
        // second transit choice goes round the block: along y to a block past the stop, along x, back.
        List<double[][]> links = new ArrayList<>(), around = new ArrayList<>();
        double[] from = convert(type, UTMK, stops.get(0)[0], stops.get(0)[1]);
        for (double[] stop : stops.subList(1, stops.size())) {
            double[] to = convert(type, UTMK, stop[0], stop[1]);
            links(links, from, new double[] {to[0], from[1]}, to);
            double past = to[1] + Math.signum(to[1] - from[1]) * BLOCK;
            links(around, from, new double[] {from[0], past}, new double[] {to[0], past}, to);
            from = to;
        }
        if (links.isEmpty()) {
            throw new Fail(NO_RESULT, "start and end are the same point");
        }
        tag(head, "TOTALCOUNT", 1);
        tag(head, "COUNT", 1);
        String rp = p.getOrDefault("RPTYPE", "0");
        return "<resdata>" + (rp.equalsIgnoreCase("0") ? car(links, type) : transit(List.of(links, around), type)) + "</resdata>";
    }

    /** Adds the straight pieces between the points, of some length, as links. */
    private static void links(List<double[][]> links, double[]... points) {
        for (int i = 1; i < points.length; i++) {
            if (len(new double[][] {points[i - 1], points[i]}) > 0) {
                links.add(new double[][] {points[i - 1], points[i]});
            }
        }
    }

    /** A car route: links with their vertices, and a guide at the start of each link and at the end. */
    private String car(List<double[][]> links, int type) throws Fail {
        StringBuilder sb = new StringBuilder();
        double dist = 0;
        for (double[][] link : links) {
            dist += len(link);
        }
        tag(sb, "COORDTYPE", type);
        tag(sb, "LINK_VER", "1");
        tag(sb, "LINK_CNT", links.size());
        mbr(sb, links, type, "MBR_MINX", "MBR_MINY", "MBR_MAXX", "MBR_MAXY");
        sb.append("<ROUTE>");
        // Time assumes a constant 40 km/h (11.1 m/s) on every link, not road speeds, so a 2000 m
        // route gives 180 s.
        tag(sb, "TOTAL_TIME", Math.round(dist / (40 / 3.6)));
        tag(sb, "TOTAL_DIST", Math.round(dist));
        tag(sb, "RG_COUNT", links.size() + 1);
        sb.append("</ROUTE><LINK><datas>");
        for (double[][] link : links) {
            sb.append("<data>");
            tag(sb, "LENGTH", Math.round(len(link)));
            tag(sb, "VERTEX_CNT", 2);
            sb.append("<VERTEX><datas>");
            points(sb, link, type);
            sb.append("</datas></VERTEX></data>");
        }
        sb.append("</datas></LINK><RG><datas>");
        for (int i = 0; i <= links.size(); i++) {
            int turn = turn(links, i);
            sb.append("<data>");
            tag(sb, "LINK_IDX", Math.min(i, links.size() - 1));
            tag(sb, "DIR_NAME", new String[] {"출발", "직진", "좌회전", "우회전", "도착"}[turn]);
            tag(sb, "NEXTDIST", i < links.size() ? Math.round(len(links.get(i))) : 0);
            tag(sb, "TYPE", turn);
            tag(sb, "NODE_NAME", i == 0 ? "출발지" : i == links.size() ? "도착지" : "교차로 " + i);
            point(sb, i < links.size() ? links.get(i)[0] : links.get(i - 1)[1], type);
            sb.append("</data>");
        }
        return sb.append("</datas></RG>").toString();
    }

    /**
     * One route per group over each choice of links, one link a leg: BUS all by bus, SUBWAY all by
     * subway, BOTH bus first then subway, RECOMMEND subway for legs over 1 km, else bus.
     */
    private String transit(List<List<double[][]>> choices, int type) throws Fail {
        StringBuilder sb = new StringBuilder();
        tag(sb, "COORDTYPE", type);
        String[] groups = {"BUS", "SUBWAY", "BOTH", "RECOMMEND"};
        for (String group : groups) {
            sb.append('<').append(group).append('>');
            tag(sb, "RESULTCOUNT", choices.size());
            sb.append("<datas>");
            for (int no = 1; no <= choices.size(); no++) {
                transitRoute(sb, group, no, choices.get(no - 1), type);
            }
            sb.append("</datas></").append(group).append('>');
        }
        return sb.toString();
    }

    private void transitRoute(StringBuilder sb, String group, int no, List<double[][]> links, int type) throws Fail {
        int[] method = new int[links.size()];
        double dist = 0, time = 0;
        int buses = 0;
        for (int i = 0; i < links.size(); i++) {
            double len = len(links.get(i));
            method[i] = group.equals("BUS") || (group.equals("BOTH") && i == 0)
                    || (group.equals("RECOMMEND") && len <= 1000) ? 1 : 2;
            buses += method[i] == 1 ? 1 : 0;
            dist += len;
            // Speeds are constants, 20 km/h by bus and 35 km/h by subway, with no waiting or
            // transfer time; a 1000 m bus leg adds 180 s.
            time += len / ((method[i] == 1 ? 20 : 35) / 3.6);
        }
        sb.append("<data>");
        tag(sb, "NO", no);
        sb.append("<route>");
        tag(sb, "TOTALTIME", Math.round(time));
        tag(sb, "TOTALDISTANCE", Math.round(dist));
        // The fare is a formula, not a fare table: 1250 for one leg plus 100 for each further leg,
        // so three legs give 1450.
        tag(sb, "CHARGE", 1250 + 100 * (links.size() - 1));
        tag(sb, "RGCOUNT", links.size());
        tag(sb, "BUSNUM", buses);
        tag(sb, "SUBWAYNUM", links.size() - buses);
        tag(sb, "METHODCOUNT", links.size());
        tag(sb, "STATIONCOUNT", links.size() + 1);
        mbr(sb, links, type, "MBR_XMIN", "MBR_YMIN", "MBR_XMAX", "MBR_YMAX");
        sb.append("<display><rg><datas>");
        for (int i = 0; i < links.size(); i++) {
            sb.append("<data>");
            tag(sb, "DISTANCE", Math.round(len(links.get(i))));
            tag(sb, "RGTYPE", turn(links, i));
            tag(sb, "METHODTYPE", method[i]);
            tag(sb, "STARTNAME", "정류장 " + (i + 1));
            tag(sb, "LANENAME", (method[i] == 1 ? "버스 " : "지하철 ") + (i + 1));
            tag(sb, "ENDNAME", "정류장 " + (i + 2));
            point(sb, links.get(i)[0], type);
            sb.append("</data>");
        }
        sb.append("</datas></rg><node><datas>");
        for (int i = 0; i <= links.size(); i++) {
            sb.append("<data>");
            tag(sb, "NAME", "정류장 " + (i + 1));
            tag(sb, "STATIONTYPE", method[Math.min(i, links.size() - 1)]);
            point(sb, i < links.size() ? links.get(i)[0] : links.get(i - 1)[1], type);
            sb.append("</data>");
        }
        sb.append("</datas></node><method><datas>");
        for (double[][] link : links) {
            sb.append("<data><vertex><datas>");
            points(sb, link, type);
            sb.append("</datas></vertex></data>");
        }
        sb.append("</datas></method></display></route></data>");
    }

    /** The guide type at the start of link i: 0 start, 1 straight on, 2 left, 3 right, 4 end. */
    private static int turn(List<double[][]> links, int i) {
        if (i == 0 || i == links.size()) {
            return i == 0 ? 0 : 4;
        }
        double[][] a = links.get(i - 1), b = links.get(i);
        double cross = (a[1][0] - a[0][0]) * (b[1][1] - b[0][1]) - (a[1][1] - a[0][1]) * (b[1][0] - b[0][0]);
        return cross > 0 ? 2 : cross < 0 ? 3 : 1;
    }

    private void mbr(StringBuilder sb, List<double[][]> links, int type, String... tags) throws Fail {
        List<double[]> vertices = new ArrayList<>();
        for (double[][] link : links) {
            for (double[] v : link) {
                vertices.add(convert(UTMK, type, v[0], v[1]));
            }
        }
        double[] box = box(vertices, 0);
        for (int i = 0; i < 4; i++) {
            tag(sb, tags[i], fmt(box[i], type));
        }
    }

    private void point(StringBuilder sb, double[] utmk, int type) throws Fail {
        double[] c = convert(UTMK, type, utmk[0], utmk[1]);
        tag(sb, "X", fmt(c[0], type));
        tag(sb, "Y", fmt(c[1], type));
    }

    /** Each vertex of a link as a data element. */
    private void points(StringBuilder sb, double[][] link, int type) throws Fail {
        for (double[] v : link) {
            sb.append("<data>");
            point(sb, v, type);
            sb.append("</data>");
        }
    }

    // ---- coordinates

    private static double[] convert(int in, int out, double x, double y) throws Fail {
        if (in == out) {
            return new double[] {x, y};
        }
        CoordinateReferenceSystem from = crs(in), to = crs(out);
        ProjCoordinate result = new ProjCoordinate();
        try {
            new CoordinateTransformFactory().createTransform(from, to).transform(new ProjCoordinate(x, y), result);
        } catch (RuntimeException e) {
            throw new Fail(BAD_VALUE, "can't convert " + x + "," + y + ": " + e.getMessage());
        }
        return new double[] {result.x, result.y};
    }

    /**
     * The box, in UTM-K, round the sample places (places.tsv) and POIs (search-poi.tsv), widened by
     * margin metres on each side: minx, miny, maxx, maxy.
     */
    static double[] region(double margin) {
        List<double[]> points = new ArrayList<>();
        for (Map<String, String> poi : read("search-poi.tsv")) {
            points.add(new double[] {Double.parseDouble(poi.get("X")), Double.parseDouble(poi.get("Y"))});
        }
        try {
            for (String[] place : TaxiApi.table("places.tsv")) {
                points.add(convert(0, UTMK, Double.parseDouble(place[5]), Double.parseDouble(place[6])));
            }
        } catch (Fail e) {
            throw new IllegalStateException(e);
        }
        return box(points, margin);
    }

    /** The box round the points, widened by margin on each side: minx, miny, maxx, maxy. */
    private static double[] box(List<double[]> points, double margin) {
        double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (double[] c : points) {
            box = new double[] {Math.min(box[0], c[0] - margin), Math.min(box[1], c[1] - margin),
                    Math.max(box[2], c[0] + margin), Math.max(box[3], c[1] + margin)};
        }
        return box;
    }

    private static CoordinateReferenceSystem crs(int type) {
        CRSFactory factory = new CRSFactory();
        String def = CRS[type];
        return def.startsWith("EPSG:") ? factory.createFromName(def) : factory.createFromParameters("type" + type, def);
    }

    private static int type(String code) throws Fail {
        try {
            int type = Integer.parseInt(code.trim());
            if (type >= 0 && type < CRS.length) {
                return type;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new Fail(BAD_VALUE, "unknown coordinate type: " + code);
    }

    private static String fmt(double v, int type) {
        return String.format(Locale.ROOT, type == 0 ? "%.7f" : "%.2f", v);
    }

    private static double x(Map<String, String> poi) {
        return Double.parseDouble(poi.get("X"));
    }

    private static double y(Map<String, String> poi) {
        return Double.parseDouble(poi.get("Y"));
    }

    private static double dist(double[] at, Map<String, String> poi) {
        return Math.hypot(x(poi) - at[0], y(poi) - at[1]);
    }

    private static double len(double[][] link) {
        return Math.hypot(link[1][0] - link[0][0], link[1][1] - link[0][1]);
    }

    /** "(x1 y1, x2 y2, ...)" as points. */
    private static double[][] points(String text) throws Fail {
        String[] parts = text.replaceAll("[()]", "").trim().split("\\s*,\\s*");
        double[][] pts = new double[parts.length][];
        try {
            for (int i = 0; i < parts.length; i++) {
                String[] xy = parts[i].trim().split("\\s+");
                pts[i] = new double[] {Double.parseDouble(xy[0]), Double.parseDouble(xy[1])};
            }
        } catch (RuntimeException e) {
            throw new Fail(BAD_VALUE, "not a point list: " + text);
        }
        return pts;
    }

    /** Even-odd rule; the ring closes itself. */
    private static boolean inside(double[][] poly, double x, double y) {
        boolean in = false;
        for (int i = 0, j = poly.length - 1; i < poly.length; j = i++) {
            if ((poly[i][1] > y) != (poly[j][1] > y)
                    && x < (poly[j][0] - poly[i][0]) * (y - poly[i][1]) / (poly[j][1] - poly[i][1]) + poly[i][0]) {
                in = !in;
            }
        }
        return in;
    }

    /** {distance to the nearest segment, side there: > 0 left of the line's direction, < 0 right}. */
    private static double[] toLine(double[][] line, double x, double y) {
        double[] best = {Double.MAX_VALUE, 0};
        for (int i = 0; i + 1 < line.length; i++) {
            double[] a = line[i], b = line[i + 1];
            double dx = b[0] - a[0], dy = b[1] - a[1], l2 = dx * dx + dy * dy;
            double t = l2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a[0]) * dx + (y - a[1]) * dy) / l2));
            double d = Math.hypot(x - a[0] - t * dx, y - a[1] - t * dy);
            if (d < best[0]) {
                best = new double[] {d, dx * (y - a[1]) - dy * (x - a[0])};
            }
        }
        return best;
    }

    // ---- data, parameters and XML

    private Map<String, String> theme(String code) {
        return themes.stream().filter(t -> t.get("THCD").equals(code)).findFirst().orElse(null);
    }

    private static String squash(String s) {
        return s.replaceAll("\\s", "").toLowerCase(Locale.ROOT);
    }

    private static String need(Map<String, String> p, String key) throws Fail {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(MISSING, key + " is missing");
        }
        return value;
    }

    private static double num(Map<String, String> p, String key) throws Fail {
        String value = need(p, key);
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new Fail(BAD_VALUE, key + " is not a number: " + value);
        }
    }

    private static String rows(List<Map<String, String>> rows, StringBuilder head) {
        if (head.indexOf("<TOTALCOUNT>") < 0) {
            tag(head, "TOTALCOUNT", rows.size());
        }
        tag(head, "COUNT", rows.size());
        StringBuilder sb = new StringBuilder("<resdata><datas>");
        for (Map<String, String> row : rows) {
            sb.append("<data>");
            row.forEach((k, v) -> tag(sb, k, v));
            sb.append("</data>");
        }
        return sb.append("</datas></resdata>").toString();
    }

    private static void tag(StringBuilder sb, String name, Object value) {
        String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        sb.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
    }

    /** A tab-separated file beside this one: a header line, then one row a line. */
    private static List<Map<String, String>> read(String name) {
        try {
            List<String> lines = Files.readAllLines(Paths.get("stubs", "standin", name), StandardCharsets.UTF_8);
            String[] keys = lines.get(0).split("\t");
            List<Map<String, String>> rows = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                String[] values = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < keys.length; i++) {
                    row.put(keys[i], i < values.length ? values[i] : "");
                }
                rows.add(row);
            }
            return rows;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
