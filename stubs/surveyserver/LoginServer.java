// Stand-in for the survey server's sign-in page (register_device.aspx), which can't be had here;
// not part of the app. Accounts are given when it starts; it reads Login's multipart form, checks
// email and password (MD5 hex), and answers one line holding one JSON object.
// Alone: java -cp target/classes surveyserver.LoginServer PORT EMAIL:PASSWORD...
package surveyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class LoginServer {

    public static void main(String[] args) throws IOException {
        Map<String, String> accounts = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split(":", 2);
            accounts.put(account[0], account[1]);
        }
        HttpServer server = start(Integer.parseInt(args[0]), accounts);
        System.out.println("Login server: http://127.0.0.1:" + server.getAddress().getPort() + "/register_device.aspx");
    }

    // accounts: email to password; port 0 takes a free one
    public static HttpServer start(int port, Map<String, String> accounts) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/register_device.aspx", exchange -> answer(exchange, accounts));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Map<String, String> accounts) throws IOException {
        Map<String, String> form = readForm(exchange);
        String email = form.getOrDefault("email", "");
        String password = accounts.get(email);
        String json;
        if (password != null && md5(password).equals(form.get("password"))) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            String user = "?email=" + URLEncoder.encode(email, StandardCharsets.UTF_8);
            json = "{\"status\":\"success\",\"full_url\":\"" + base + "survey" + user
                    + "\",\"info_url\":\"" + base + "info" + user + "\"}";
        } else {
            json = "{\"status\":\"fail\",\"error_message\":\"Wrong email or password\"}";
        }
        byte[] body = (json + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // the fields of a multipart/form-data body
    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String part : body.split(boundary)) {
            int name = part.indexOf("name=\"");
            int value = part.indexOf("\r\n\r\n");
            if (name >= 0 && value > name) {
                form.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        part.substring(value + 4, part.length() - 2));
            }
        }
        return form;
    }

    static String md5(String text) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
