/*
 * Stand-in server part for the map provider's hosts (not the real service): the key check
 * (Auth.jsp, AuthSDK.jsp), the default images and tile map resource XML (files in
 * stubs/standin/map/, "{host}" in the XML becomes this server) and the tiles under
 * /TileResource/tiles/{layer}[_hd]/lLL/rRRRRRRRR/cCCCCCCCC.png. The key check is a licence check,
 * so it always refuses (Result code="2"). A tile is a solid PNG coloured by layer and darkened by
 * level. As a real tile server has no tiles where it has no map data, tiles are held only over the
 * region of the stand-in's places and POIs (5 km round them); a tile outside that region or its
 * resource's bounding box, or at a level it has no units-per-pixel for, is 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class MapTiles implements HttpHandler {
    private static final Path DIR = Path.of("stubs", "standin", "map").toAbsolutePath().normalize();

    /** Tile layer: its resource XML and its colour (ARGB; the overlays are half transparent). */
    private static final Map<String, String> XML = Map.of(
            "road", "BaseMap/256/tilemapresource_hd_l14.xml",
            "satellite", "ServiceAir/256/tilemapresource_hd.xml",
            "hybrid", "HybridMap/256/tilemapresource_hd_l14.xml",
            "traffic", "Traffic/tilemapresource.xml",
            "election", "ElectionMap/256/tilemapresource.xml",
            "cadastral", "CadastralMap/256/tilemapresource.xml");
    private static final Map<String, Integer> COLOUR = Map.of(
            "road", 0xFFF0E6C8, "road_hd", 0xFFC8E6F0,
            "satellite", 0xFF3C7840, "satellite_hd", 0xFF28583C,
            "hybrid", 0x80FFFF00, "hybrid_hd", 0x80FFC000,
            "traffic", 0x80FF0000, "election", 0x808000FF,
            "cadastral", 0x80FF8000, "cadastral_hd", 0x80C06000);
    /** The region with map data, in UTM-K: minx, miny, maxx, maxy. */
    private static final double[] REGION = SearchApi.region(KakaoLocal.SERVICE_RADIUS);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/TileResource/".length());
        if (path.endsWith(".jsp")) {
            Http.send(exchange, 200, "text/xml; charset=euc-kr",
                    "<?xml version=\"1.0\" encoding=\"euc-kr\"?><Response><Result code=\"2\"/></Response>");
        } else if (path.startsWith("tiles/")) {
            tile(exchange, path.toLowerCase().split("/"));
        } else {
            Path file = DIR.resolve(path).normalize();
            if (!file.startsWith(DIR) || !Files.isRegularFile(file)) {
                Http.send(exchange, 404, "text/plain", "");
            } else if (path.endsWith(".xml")) {
                Http.send(exchange, 200, "text/xml; charset=euc-kr", resource(file, exchange));
            } else {
                Http.send(exchange, 200, "image/png", Files.readAllBytes(file));
            }
        }
    }

    private static String resource(Path file, HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return Files.readString(file, StandardCharsets.ISO_8859_1).replace("{host}", host);
    }

    /** parts: "tiles", layer, "lLL", "rROW", "cCOL.ext" (row and column in hex). */
    private static void tile(HttpExchange exchange, String[] parts) throws IOException {
        Integer colour = parts.length == 5 ? COLOUR.get(parts[1]) : null;
        if (colour == null) {
            Http.send(exchange, 404, "text/plain", "");
            return;
        }
        boolean hd = parts[1].endsWith("_hd");
        String xml = Files.readString(DIR.resolve(XML.get(parts[1].replace("_hd", ""))), StandardCharsets.ISO_8859_1);
        int level = Integer.parseInt(parts[2].substring(1));
        int row = Integer.parseUnsignedInt(parts[3].substring(1), 16);
        int col = Integer.parseUnsignedInt(parts[4].substring(1, parts[4].indexOf('.')), 16);
        List<Double> upp = new ArrayList<>();
        Matcher m = Pattern.compile("units-per-pixel=\"([^\"]+)\"").matcher(xml);
        while (m.find()) {
            upp.add(Double.parseDouble(m.group(1)));
        }
        if (level >= upp.size() || row < 0 || col < 0) {
            Http.send(exchange, 404, "text/plain", "");
            return;
        }
        // The grid starts at the box's top-left; an HD tile covers half the ground of a normal one.
        double side = 256 * upp.get(level) / (hd ? 2 : 1);
        double left = attribute(xml, "minx") + col * side;
        double top = attribute(xml, "maxy") - row * side;
        if (left >= attribute(xml, "maxx") || top <= attribute(xml, "miny")
                || left >= REGION[2] || left + side <= REGION[0] || top <= REGION[1] || top - side >= REGION[3]) {
            Http.send(exchange, 404, "text/plain", "");
            return;
        }
        double shade = Math.max(0.3, 1 - level * 0.04);
        int rgb = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            rgb |= (int) (((colour >> shift) & 0xFF) * shade) << shift;
        }
        Http.send(exchange, 200, "image/png", solidPng(256, (colour & 0xFF000000) | rgb));
    }

    private static double attribute(String xml, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]+)\"").matcher(xml);
        return m.find() ? Double.parseDouble(m.group(1)) : 0;
    }

    /** A size x size PNG (RGBA) of one colour. */
    static byte[] solidPng(int size, int argb) throws IOException {
        byte[] pixel = {(byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >>> 24)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                deflate.write(0);
                for (int x = 0; x < size; x++) {
                    deflate.write(pixel);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] {8, 6, 0, 0, 0}).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
