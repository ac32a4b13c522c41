package appfront;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** The distance matrix answer, computed from the two coordinates (great-circle distance, 40 km/h). */
final class Distance {
    private Distance() {
    }

    /**
     * Reads one "lat,lng" origin and destination and gives a great-circle distance at a fixed 40
     * km/h, unlike the Google Distance Matrix service, which also takes addresses and
     * "|"-separated lists and gives road routes.
     */
    static JsonObject matrix(Map<String, String> query) {
        JsonObject reply = new JsonObject();
        JsonArray rows = new JsonArray();
        JsonObject element = new JsonObject();
        try {
            double[] a = point(query.get("origins"));
            double[] b = point(query.get("destinations"));
            long meters = Math.round(haversine(a[0], a[1], b[0], b[1]));
            long seconds = Math.round(meters / (40000.0 / 3600));
            element.add("distance", Call.obj("text", String.format("%.1f km", meters / 1000.0), "value", meters));
            element.add("duration", Call.obj("text", (seconds / 60) + " mins", "value", seconds));
            element.addProperty("status", "OK");
            reply.addProperty("status", "OK");
        } catch (RuntimeException e) {
            element.addProperty("status", "NOT_FOUND");
            reply.addProperty("status", "INVALID_REQUEST");
        }
        JsonArray elements = new JsonArray();
        elements.add(element);
        JsonObject row = new JsonObject();
        row.add("elements", elements);
        rows.add(row);
        reply.add("rows", rows);
        return reply;
    }

    private static double[] point(String text) {
        String[] p = text.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }
}
