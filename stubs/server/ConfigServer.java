package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small working replacement for the config and feedback server, which cannot be had, built on the
 * JDK's own HTTP server and listening on localhost only.
 * GET /p/config?moduleid=..&file_ver=.. answers {"code":0,"data":<file>} from the config folder
 * (moduleid 10002 is app_config.json, 10004 app_conf_file_config.json) when the first "version" in
 * the file is higher than file_ver, and {"code":1} otherwise.
 * POST /feedback/report stores the body as a new file in the feedback folder and answers {"code":0}.
 * Usage: java -cp target/classes server.ConfigServer [port] [config folder] [feedback folder]
 */
public class ConfigServer {

    private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*(\\d+)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File configDir = new File(args.length > 1 ? args[1] : "config");
        File feedbackDir = new File(args.length > 2 ? args[2] : "feedback");
        HttpServer server = start(port, configDir, feedbackDir);
        System.out.println("Config server on http://localhost:" + server.getAddress().getPort());
    }

    /**
     * Starts the server; port 0 takes a free port, which getAddress() then tells.
     */
    public static HttpServer start(int port, final File configDir, final File feedbackDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/p/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String moduleId = param(query, "moduleid");
                File file = new File(configDir, "10004".equals(moduleId) ? "app_conf_file_config.json"
                        : "app_config.json");
                String reply = "{\"code\":1}";
                if (file.isFile()) {
                    String json = new String(Files.readAllBytes(file.toPath()), "UTF-8");
                    Matcher m = VERSION.matcher(json);
                    String asked = param(query, "file_ver");
                    if (m.find() && Long.parseLong(m.group(1)) > (asked == null ? 0 : Long.parseLong(asked))) {
                        reply = "{\"code\":0,\"data\":" + json + "}";
                    }
                }
                answer(exchange, reply);
            }
        });
        server.createContext("/feedback/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                feedbackDir.mkdirs();
                File file = File.createTempFile("feedback-", ".txt", feedbackDir);
                FileOutputStream out = new FileOutputStream(file);
                out.write(read(exchange.getRequestBody()));
                out.close();
                answer(exchange, "{\"code\":0}");
            }
        });
        server.start();
        return server;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
