/*
 * Stand-in server (not the real services): one JDK HttpServer on loopback that takes the place of
 * the hosts this project calls and that can't be reached here — the taxi API (TaxiApi), Kakao's
 * local API (KakaoLocal), the map provider's auth, resource and tile hosts (MapTiles) and the
 * search API (SearchApi). start() points the "service.host" setting, which the code reads where it
 * builds each URL, at this server.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** The one host setting: host:port that every host named in the code is sent to. */
    public static final String HOST_PROPERTY = "service.host";

    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server once (port 0 takes a free one), sets the host setting and returns it. */
    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", new TaxiApi());
            server.createContext("/v2/local/", new KakaoLocal());
            server.createContext("/TileResource/", new MapTiles());
            server.createContext("/v1/rest/", new SearchApi());
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        String host = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(HOST_PROPERTY, host);
        return host;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stand-in server on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8765));
    }
}
