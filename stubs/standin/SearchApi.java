/* Stand-in server part: not yet written; answers 404. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class SearchApi implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http.send(exchange, 404, "text/plain", "");
    }
}
