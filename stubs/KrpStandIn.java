/*
 * Stand-in for the Kafka REST proxy (KRP; not served by any registry here), for running the OMC on this machine.
 * It takes the POST that the OMC's TCP appender (KRPRestClient) sends to krp.uri, http://host/topics/{topic}:
 *   - 404 for a topic it was not started with;
 *   - 401 when the HTTP_HEADER_METRICS_TOKEN header is not the accessor of a live token of the Vault stand-in
 *     (asked at {vaultUrl}/v1/auth/token/lookup-accessor);
 *   - 400 when the body is not the {acks, sync, file} payload;
 *   - else appends the body, one line a record, to the file named after the topic in the output folder, and answers 200.
 *
 * Run: java stubs/KrpStandIn.java <port> <vaultUrl> <outputFolder> <topic> [<topic>...]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class KrpStandIn {

    private static final Pattern PAYLOAD = Pattern.compile(
            "\\{\\s*\"acks\"\\s*:\\s*\"[^\"]*\"\\s*,\\s*\"sync\"\\s*:\\s*(true|false)\\s*,\\s*\"file\"\\s*:\\s*\"[A-Za-z0-9+/=]*\"\\s*}");

    private static final HttpClient VAULT = HttpClient.newHttpClient();

    private static String vaultUrl;
    private static Path output;
    private static List<String> topics;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        vaultUrl = args[1];
        output = Files.createDirectories(Paths.get(args[2]));
        topics = Arrays.asList(args).subList(3, args.length);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/topics/", KrpStandIn::handle);
        server.start();
        System.out.println("KRP stand-in on 127.0.0.1:" + port + ", topics " + topics + ", records in " + output.toAbsolutePath());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String topic = exchange.getRequestURI().getPath().substring("/topics/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status;
        if (!"POST".equals(exchange.getRequestMethod()) || !topics.contains(topic)) {
            status = 404;
        } else if (!isLiveAccessor(exchange.getRequestHeaders().getFirst("HTTP_HEADER_METRICS_TOKEN"))) {
            status = 401;
        } else if (!PAYLOAD.matcher(body).matches()) {
            status = 400;
        } else {
            Files.writeString(output.resolve(topic), body + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            status = 200;
        }
        System.out.println(Instant.now() + " POST " + exchange.getRequestURI().getPath() + " -> " + status);
        byte[] answer = ("{\"topic\":\"" + topic + "\",\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private static boolean isLiveAccessor(String accessor) {
        if (accessor == null || accessor.isEmpty()) {
            return false;
        }
        try {
            HttpRequest lookup = HttpRequest.newBuilder(URI.create(vaultUrl + "/v1/auth/token/lookup-accessor"))
                    .POST(HttpRequest.BodyPublishers.ofString("{\"accessor\":\"" + accessor + "\"}")).build();
            return VAULT.send(lookup, HttpResponse.BodyHandlers.discarding()).statusCode() == 200;
        } catch (IOException | InterruptedException e) {
            System.out.println("Vault stand-in not reached: " + e);
            return false;
        }
    }
}
