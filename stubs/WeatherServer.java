// Stand-in for the weather server, which can't be reached here. It answers
// GET /weather?lat=..&lon=..&units=imperial|metric from the readings in stations.csv (in °F and
// mph): the nearest station's first reading as "current", its readings as "hourly", and each
// day's high and low worked out from them as "daily", converted to the asked unit.
// Run from the project's root: java stubs/WeatherServer.java [port] (8085 by default).
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Collectors;

public class WeatherServer {

    public static void main(String[] args) throws Exception {
        List<String[]> rows = Files.readAllLines(Path.of("stubs/stations.csv")).stream().skip(1)
                .map(line -> line.split(",", -1)).collect(Collectors.toList());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost",
                args.length > 0 ? Integer.parseInt(args[0]) : 8085), 0);
        server.createContext("/weather", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            byte[] body = answer(rows, Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")),
                    "metric".equals(query.get("units"))).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("weather stand-in on " + server.getAddress());
    }

    static String answer(List<String[]> rows, double lat, double lon, boolean metric) {
        String station = rows.stream().min(Comparator.comparingDouble(r -> distance(r, lat, lon))).get()[0];
        List<String[]> hours = rows.stream().filter(r -> r[0].equals(station)).collect(Collectors.toList());
        String[] now = hours.get(0);
        StringBuilder json = new StringBuilder("{\"station\":\"" + station + "\",\"current\":{\"weatherConditions\":\""
                + now[8] + "\",\"skyConditions\":\"" + now[9] + "\",\"temperature\":\"" + temperature(now[4], metric)
                + "\",\"windSpeed\":\"" + speed(now[5], metric) + "\",\"windDirection\":\"" + now[6] + "\"},\"hourly\":[");
        Map<String, int[]> days = new LinkedHashMap<>();
        for (String[] hour : hours) {
            json.append(hour == now ? "" : ",").append("{\"time\":\"").append(hour[3]).append("\",\"temperature\":\"")
                    .append(temperature(hour[4], metric)).append("\",\"pop\":\"").append(hour[7]).append("\"}");
            int t = temperature(hour[4], metric);
            days.merge(hour[3].substring(0, 10), new int[]{t, t},
                    (a, b) -> new int[]{Math.max(a[0], b[0]), Math.min(a[1], b[1])});
        }
        json.append("],\"daily\":[").append(days.entrySet().stream().map(d -> "{\"date\":\"" + d.getKey()
                + "\",\"maxTemp\":\"" + d.getValue()[0] + "\",\"minTemp\":\"" + d.getValue()[1] + "\"}")
                .collect(Collectors.joining(","))).append("]}");
        return json.toString();
    }

    // Equirectangular distance in degrees, good enough to pick the nearest station.
    static double distance(String[] row, double lat, double lon) {
        double dLat = Double.parseDouble(row[1]) - lat;
        double dLon = (Double.parseDouble(row[2]) - lon) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLon * dLon;
    }

    static int temperature(String fahrenheit, boolean metric) {
        double f = Double.parseDouble(fahrenheit);
        return (int) Math.round(metric ? (f - 32) * 5 / 9 : f);
    }

    static int speed(String mph, boolean metric) {
        double v = Double.parseDouble(mph);
        return (int) Math.round(metric ? v * 1.609344 : v);
    }
}
