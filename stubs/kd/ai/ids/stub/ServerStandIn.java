package kd.ai.ids.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.ai.ids.core.response.BaseResult;

/**
 * Plain stand-in for the remote IDS and GPE servers, on 127.0.0.1 and a free port. Its data maps a
 * path to the body it answers: a JSON value, or a string sent as it is; a path without data gives
 * 404. It issues tokens on TOKEN_PATH; every other IDS request must carry "auth-type: token" and a
 * token it issued, else it answers errcode INVALID_ACCESS_TOKEN. The GPE server is the part under
 * /gpe and needs no token. Each request is recorded as {path, headers, body}.
 */
public class ServerStandIn {

    public static final String TOKEN_PATH = "/ids/auth/token/get";

    private final HttpServer server;
    private final JSONObject answers;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    private ServerStandIn(JSONObject answers) throws IOException {
        this.answers = answers;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ServerStandIn start(JSONObject answers) throws IOException {
        return new ServerStandIn(answers);
    }

    public static ServerStandIn start(Path dataFile) throws IOException {
        return start(JSON.parseObject(Files.readString(dataFile)));
    }

    /** The IDS server's URL; the GPE server's is this plus "/gpe". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The data, which may be changed while the server runs. */
    public JSONObject getAnswers() {
        return answers;
    }

    public List<JSONObject> getRequests() {
        return requests;
    }

    /** Forgets the tokens issued so far, as if they had expired. */
    public void forgetTokens() {
        tokens.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject headers = new JSONObject();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        JSONObject request = new JSONObject();
        request.put("path", path);
        request.put("headers", headers);
        request.put("body", body.isEmpty() ? null : JSON.parse(body));
        requests.add(request);

        Object answer = answers.get(path);
        if (TOKEN_PATH.equals(path)) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            answer = new JSONObject().fluentPut("errcode", BaseResult.SUCCESS).fluentPut("data", new JSONObject().fluentPut("token", token));
        } else if (!path.startsWith("/gpe/") && !("token".equals(headers.getString("auth-type")) && tokens.contains(headers.getString("token")))) {
            answer = new JSONObject().fluentPut("errcode", BaseResult.INVALID_ACCESS_TOKEN);
        }
        String text = answer == null ? "" : answer instanceof String ? (String) answer : JSON.toJSONString(answer);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
