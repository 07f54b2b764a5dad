/*
 * Stand-in for HashiCorp Vault (not served by any registry here), for running the OMC on this machine.
 * It answers the calls that the OMC's Vault service (spring-vault) makes, and the accessor check of the KRP stand-in:
 *   POST /v1/auth/approle/login          {"role_id","secret_id"} -> a token with an accessor, renewable for the TTL
 *   GET  /v1/auth/token/lookup-self      X-Vault-Token           -> {"data":{"accessor",...}}
 *   POST /v1/auth/token/renew-self       X-Vault-Token           -> the token, its TTL restarted
 *   POST /v1/auth/token/revoke-self      X-Vault-Token           -> 204
 *   POST /v1/auth/token/lookup-accessor  {"accessor"}            -> 200 for the accessor of a live token, else 403
 * A wrong role or secret id is refused (400), an unknown or expired token too (403).
 *
 * Run: java stubs/VaultStandIn.java <port> <roleId> <secretId> [ttlSeconds, default 30]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VaultStandIn {

    private record Token(String id, String accessor, Instant expiry) {
    }

    private static final Map<String, Token> TOKENS = new ConcurrentHashMap<>();

    private static String roleId;
    private static String secretId;
    private static long ttlSeconds;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        roleId = args[1];
        secretId = args[2];
        ttlSeconds = args.length > 3 ? Long.parseLong(args[3]) : 30;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/", VaultStandIn::handle);
        server.start();
        System.out.println("Vault stand-in on 127.0.0.1:" + port + ", token TTL " + ttlSeconds + " s");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Token token = liveToken(exchange.getRequestHeaders().getFirst("X-Vault-Token"));
        System.out.println(Instant.now() + " " + exchange.getRequestMethod() + " " + path);
        switch (path) {
            case "/v1/auth/approle/login" -> {
                if (roleId.equals(field(body, "role_id")) && secretId.equals(field(body, "secret_id"))) {
                    respond(exchange, 200, auth(issue(UUID.randomUUID().toString(), UUID.randomUUID().toString())));
                } else {
                    respond(exchange, 400, "{\"errors\":[\"invalid role or secret ID\"]}");
                }
            }
            case "/v1/auth/token/lookup-self" -> {
                if (token == null) {
                    denied(exchange);
                } else {
                    respond(exchange, 200, "{\"data\":{\"id\":\"" + token.id() + "\",\"accessor\":\"" + token.accessor()
                            + "\",\"ttl\":" + secondsLeft(token) + ",\"renewable\":true}}");
                }
            }
            case "/v1/auth/token/renew-self" -> {
                if (token == null) {
                    denied(exchange);
                } else {
                    // Renewal here always restarts the full TTL, with no cap, whereas Vault bounds
                    // renewals by the token's maximum TTL.
                    respond(exchange, 200, auth(issue(token.id(), token.accessor())));
                }
            }
            case "/v1/auth/token/revoke-self" -> {
                if (token != null) {
                    TOKENS.remove(token.id());
                }
                // Answers 204 even when the X-Vault-Token is missing, unknown or expired, whereas
                // Vault refuses such a request with 403.
                respond(exchange, 204, null);
            }
            case "/v1/auth/token/lookup-accessor" -> {
                String accessor = field(body, "accessor");
                // Needs no X-Vault-Token from the caller, whereas Vault requires a token whose
                // policy allows looking up accessors.
                Token owner = TOKENS.values().stream().filter(t -> t.accessor().equals(accessor))
                        .map(t -> liveToken(t.id())).filter(t -> t != null).findFirst().orElse(null);
                if (owner == null) {
                    denied(exchange);
                } else {
                    respond(exchange, 200, "{\"data\":{\"accessor\":\"" + accessor + "\",\"ttl\":" + secondsLeft(owner) + "}}");
                }
            }
            default -> respond(exchange, 404, "{\"errors\":[]}");
        }
    }

    private static Token issue(String id, String accessor) {
        Token token = new Token(id, accessor, Instant.now().plusSeconds(ttlSeconds));
        TOKENS.put(id, token);
        return token;
    }

    private static Token liveToken(String id) {
        Token token = id == null ? null : TOKENS.get(id);
        return token != null && token.expiry().isAfter(Instant.now()) ? token : null;
    }

    private static long secondsLeft(Token token) {
        return Math.max(0, token.expiry().getEpochSecond() - Instant.now().getEpochSecond());
    }

    private static String auth(Token token) {
        return "{\"auth\":{\"client_token\":\"" + token.id() + "\",\"accessor\":\"" + token.accessor()
                + "\",\"policies\":[\"default\"],\"lease_duration\":" + ttlSeconds + ",\"renewable\":true}}";
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static void denied(HttpExchange exchange) throws IOException {
        respond(exchange, 403, "{\"errors\":[\"permission denied\"]}");
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }
}
