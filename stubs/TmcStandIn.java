/*
 * Stand-in for the TMC's pairing service (not served by any registry here), for running the OMC on this machine.
 * It takes the heartbeat that the OMC's feature manager (TMCRestClient) sends when the component metrics feature is
 * off: POST /v2/engine/{engineId}/heartbeat with the headers engine-id (the same engine id) and observability: true.
 * Each heartbeat is recorded on a line of its output (200); a request without those headers is refused (400).
 *
 * Run: java stubs/TmcStandIn.java <port>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TmcStandIn {

    private static final Pattern HEARTBEAT = Pattern.compile("/v2/engine/([^/]+)/heartbeat");

    private static int heartbeats;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v2/engine/", TmcStandIn::handle);
        server.start();
        System.out.println("TMC stand-in on 127.0.0.1:" + port);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        Matcher path = HEARTBEAT.matcher(exchange.getRequestURI().getPath());
        boolean valid = "POST".equals(exchange.getRequestMethod()) && path.matches()
                && path.group(1).equals(exchange.getRequestHeaders().getFirst("engine-id"))
                && "true".equals(exchange.getRequestHeaders().getFirst("observability"));
        if (valid) {
            heartbeats++;
            System.out.println(Instant.now() + " heartbeat " + heartbeats + " of engine " + path.group(1));
        } else {
            System.out.println(Instant.now() + " refused " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        }
        exchange.sendResponseHeaders(valid ? 200 : 400, -1);
        exchange.close();
    }
}
