// Stand-in for the weather server, which can't be reached here. GET /weather?lat=&lon=&units=
// answers from the nearest station's readings in stations.csv (°F, mph), in the asked unit.
// Run from the project's root: java stubs/WeatherServer.java [port] (8085 by default).
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.DoubleUnaryOperator;
import java.util.stream.Collectors;

public class WeatherServer {

    public static void main(String[] args) throws Exception {
        List<String[]> rows = Files.readAllLines(Path.of("stubs/stations.csv")).stream().skip(1)
                .map(line -> line.split(",", -1)).collect(Collectors.toList());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost",
                args.length > 0 ? Integer.parseInt(args[0]) : 8085), 0);
        server.createContext("/weather", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                query.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
            }
            byte[] body = answer(rows, Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")),
                    "metric".equals(query.get("units"))).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("weather stand-in on " + server.getAddress());
    }

    static String answer(List<String[]> rows, double lat, double lon, boolean metric) {
        // Nearest by equirectangular distance.
        String station = rows.stream().min(Comparator.comparingDouble(r -> Math.pow(Double.parseDouble(r[1]) - lat, 2)
                + Math.pow((Double.parseDouble(r[2]) - lon) * Math.cos(Math.toRadians(lat)), 2))).get()[0];
        List<String[]> hours = rows.stream().filter(r -> r[0].equals(station)).collect(Collectors.toList());
        String[] now = hours.get(0);
        DoubleUnaryOperator degrees = metric ? f -> (f - 32) * 5 / 9 : f -> f;
        Map<String, int[]> days = new LinkedHashMap<>();
        StringJoiner hourly = new StringJoiner(",");
        for (String[] hour : hours) {
            int t = convert(hour[4], degrees);
            hourly.add("{\"time\":\"" + hour[3] + "\",\"temperature\":\"" + t + "\",\"pop\":\"" + hour[7] + "\"}");
            days.merge(hour[3].substring(0, 10), new int[]{t, t},
                    (a, b) -> new int[]{Math.max(a[0], b[0]), Math.min(a[1], b[1])});
        }
        return "{\"current\":{\"weatherConditions\":\"" + now[8] + "\",\"skyConditions\":\"" + now[9]
                + "\",\"temperature\":\"" + convert(now[4], degrees)
                + "\",\"windSpeed\":\"" + convert(now[5], metric ? v -> v * 1.609344 : v -> v)
                + "\",\"windDirection\":\"" + now[6] + "\"},\"hourly\":[" + hourly + "],\"daily\":["
                + days.entrySet().stream().map(d -> "{\"date\":\"" + d.getKey() + "\",\"maxTemp\":\""
                + d.getValue()[0] + "\",\"minTemp\":\"" + d.getValue()[1] + "\"}").collect(Collectors.joining(","))
                + "]}";
    }

    static int convert(String value, DoubleUnaryOperator unit) {
        return (int) Math.round(unit.applyAsDouble(Double.parseDouble(value)));
    }
}
