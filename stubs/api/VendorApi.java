// Stand-in for the vendor's server, which can't be had here: a plain JDK HTTP server.
// Run: java stubs/api/VendorApi.java PORT DATA_DIR
// GET serves the files of DATA_DIR (manifests, page feeds, images). POST answers from the form it
// is sent, DATA_DIR's account.properties (email, pass, secretPin) and what it has kept.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class VendorApi {
    private final Path data;
    private final Map<String, String> pushChannels = new ConcurrentHashMap<>();

    VendorApi(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        VendorApi api = new VendorApi(Path.of(args[1]).toAbsolutePath().normalize());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", api::handle);
        server.start();
        System.out.println("VendorApi serving " + api.data + " on port " + args[0]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                Path file = data.resolve(path.substring(1)).normalize();
                if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                    send(exchange, 404, "not found");
                } else {
                    send(exchange, 200, Files.readAllBytes(file));
                }
                return;
            }
            Map<String, String> form = parseForm(exchange.getRequestBody());
            send(exchange, 200, post(path, form));
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e.getMessage()));
        }
    }

    private String post(String path, Map<String, String> form) throws IOException {
        Properties account = new Properties();
        Path accountFile = data.resolve("account.properties");
        if (Files.exists(accountFile)) {
            try (InputStream in = new FileInputStream(accountFile.toFile())) {
                account.load(in);
            }
        }
        if (path.equals("/apps/feature/version")) {
            if (form.get("email") == null || !form.get("email").equals(account.getProperty("email"))
                    || !form.get("pass").equals(account.getProperty("pass"))) {
                return "401";
            }
            return "200";
        }
        String[] parts = path.split("/");
        if (path.startsWith("/apps/pin/check/") && parts.length == 6 && parts[5].equals("secretPin")) {
            return parts[4].equals(account.getProperty("secretPin")) ? "valid" : "invalid";
        }
        if (path.equals("/apps/push/register")) {
            pushChannels.put(form.get("token"), form.getOrDefault("channels", ""));
            return "registered";
        }
        if (path.equals("/apps/push/verify")) {
            String channels = pushChannels.get(form.get("token"));
            return channels == null ? "unregistered" : "registered:" + channels;
        }
        if (path.equals("/apps/feedback")) {
            if (form.getOrDefault("message", "").isBlank()) {
                return "empty message";
            }
            return "received";
        }
        return "unknown endpoint " + path;
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
