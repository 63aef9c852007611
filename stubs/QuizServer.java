/*
 * Stand-in for the quiz server, which can't be had here. Serves POST /quiz/cms/v1.0/config only:
 * answers {"err_code":0,"data":{"installation_id":N}}, N being the body's installation_id when that
 * is not 0, else a new id counted up from 1 within this run. A body that is not a JSON object
 * carrying app_key gets err_code 1 and no data. Uses only the JDK.
 *
 * On its own: java stubs/QuizServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuizServer {
    private static final Pattern APP_KEY = Pattern.compile("\"app_key\"\\s*:");
    private static final Pattern INSTALLATION_ID = Pattern.compile("\"installation_id\"\\s*:\\s*(-?\\d+)");

    private final AtomicLong lastId = new AtomicLong();
    private final HttpServer server;

    /** Starts on localhost; port 0 takes a free one. */
    public QuizServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/quiz/cms/v1.0/config", this::config);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String answer;
        if (!body.startsWith("{") || !body.endsWith("}") || !APP_KEY.matcher(body).find()) {
            answer = "{\"err_code\":1}";
        } else {
            Matcher sent = INSTALLATION_ID.matcher(body);
            long id = sent.find() ? Long.parseLong(sent.group(1)) : 0;
            if (id == 0) {
                id = lastId.incrementAndGet();
            }
            answer = "{\"err_code\":0,\"data\":{\"installation_id\":" + id + "}}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        QuizServer quiz = new QuizServer(Integer.parseInt(args[0]));
        System.out.println("quiz stand-in listening at " + quiz.url());
    }
}
