// Stand-in for the sensor's monitoring web API, so that the app can be tried on this machine.
// Run: java stubs/MonitoringServer.java [port] [readings file]   (defaults: 8080 stubs/readings.csv)
// The readings file has a line each, "yyyy-MM-dd HH:mm:ss,suhu,kelembaban", oldest first, and is
// read afresh on every request. GET /api/monitoring answers with the JSON that the app parses:
// status "Online" when the newest reading is at most 5 minutes old, else "Offline"; the number of
// readings dated today and of all readings; the last 10 readings, oldest first. Other paths: 404.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class MonitoringServer {
    static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/readings.csv");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            int code = 404;
            String body = "{\"error\":\"not found\"}";
            if (exchange.getRequestMethod().equals("GET")
                    && exchange.getRequestURI().getPath().equals("/api/monitoring")) {
                try {
                    body = answer(Files.readAllLines(file), LocalDateTime.now());
                    code = 200;
                } catch (Exception e) {
                    code = 500;
                    body = "{\"error\":\"" + e.getClass().getSimpleName() + "\"}";
                }
            }
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code + " " + body);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Monitoring API stand-in on http://127.0.0.1:" + port + "/api/monitoring, readings from " + file);
    }

    static String answer(List<String> lines, LocalDateTime now) {
        List<String[]> readings = new ArrayList<>();
        for (String line : lines) {
            if (!line.isBlank()) {
                String[] fields = line.split(",");
                readings.add(new String[] {fields[0].trim(), fields[1].trim(), fields[2].trim()});
            }
        }
        String today = now.toLocalDate().toString();
        int todayRecord = 0;
        for (String[] reading : readings) {
            if (reading[0].startsWith(today)) {
                todayRecord++;
            }
        }
        boolean online = !readings.isEmpty() && !LocalDateTime
                .parse(readings.get(readings.size() - 1)[0], FORMAT).isBefore(now.minusMinutes(5));
        StringBuilder monitoring = new StringBuilder();
        for (String[] reading : readings.subList(Math.max(0, readings.size() - 10), readings.size())) {
            monitoring.append(monitoring.length() > 0 ? "," : "").append(String.format(
                    "{\"suhu\":\"%s\",\"kelembaban\":\"%s\",\"datetime\":\"%s\"}", reading[1], reading[2], reading[0]));
        }
        return String.format("{\"data\":{\"status_sensor\":[{\"status\":\"%s\"}],"
                        + "\"today_record\":[{\"today_record\":\"%d\"}],\"total_record\":[{\"total_record\":\"%d\"}],"
                        + "\"monitoring\":[%s]}}",
                online ? "Online" : "Offline", todayRecord, readings.size(), monitoring);
    }
}
