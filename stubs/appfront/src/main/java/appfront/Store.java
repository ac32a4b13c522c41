package appfront;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The stand-in server's data: named collections of JSON objects, loaded from the seed file and changed
 * only by the API calls. Each object's id lives in the field the collection names in "_ids" of the seed.
 */
public class Store {
    private final JsonObject data;
    private final JsonObject idFields;

    public Store(JsonObject seed) {
        this.data = seed.deepCopy();
        this.idFields = data.has("_ids") ? data.remove("_ids").getAsJsonObject() : new JsonObject();
    }

    /** Reads the seed files and joins their collections (and their "_ids") into one store. */
    public static Store fromResources(String... names) {
        JsonObject seed = new JsonObject();
        for (String name : names) {
            try (InputStream in = Store.class.getResourceAsStream(name)) {
                JsonObject part = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (String key : part.keySet()) {
                    if (!seed.has(key)) seed.add(key, part.get(key));
                    else if (part.get(key).isJsonArray()) seed.getAsJsonArray(key).addAll(part.getAsJsonArray(key));
                    else for (String k : part.getAsJsonObject(key).keySet()) seed.getAsJsonObject(key).add(k, part.getAsJsonObject(key).get(k));
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read seed " + name, e);
            }
        }
        return new Store(seed);
    }

    /** Rewrites an address in every stored text (the seed names the server at its default port). */
    public synchronized void moveAddresses(String from, String to) {
        JsonObject moved = JsonParser.parseString(data.toString().replace(from, to)).getAsJsonObject();
        for (String key : moved.keySet()) data.add(key, moved.get(key));
    }

    public synchronized JsonArray raw(String collection) {
        if (!data.has(collection)) data.add(collection, new JsonArray());
        return data.getAsJsonArray(collection);
    }

    public synchronized List<JsonObject> all(String collection) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : raw(collection)) list.add(e.getAsJsonObject());
        return list;
    }

    public synchronized List<JsonObject> where(String collection, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all(collection)) if (test.test(o)) list.add(o);
        return list;
    }

    /** The object whose field equals value (compared as text), or null. */
    public synchronized JsonObject find(String collection, String field, String value) {
        for (JsonObject o : all(collection)) {
            if (value != null && o.has(field) && !o.get(field).isJsonNull() && value.equals(text(o, field))) return o;
        }
        return null;
    }

    /** Like find, but a missing object is an API error with the given message. */
    public JsonObject get(String collection, String field, String value, String notFound) {
        JsonObject o = find(collection, field, value);
        if (o == null) throw new ApiException(notFound);
        return o;
    }

    public String idField(String collection) {
        return idFields.has(collection) ? idFields.get(collection).getAsString() : "id";
    }

    /** Adds the object with the next free numeric id in the collection's id field, and returns it. */
    public synchronized JsonObject add(String collection, JsonObject o) {
        String idField = idField(collection);
        if (!o.has(idField)) {
            long max = 0;
            for (JsonObject e : all(collection)) {
                try {
                    max = Math.max(max, Long.parseLong(text(e, idField)));
                } catch (RuntimeException ignored) {
                    // non-numeric ids don't take part in numbering
                }
            }
            o.addProperty(idField, max + 1);
        }
        raw(collection).add(o);
        return o;
    }

    public synchronized boolean remove(String collection, String field, String value) {
        JsonArray arr = raw(collection);
        for (int i = 0; i < arr.size(); i++) {
            if (value != null && value.equals(text(arr.get(i).getAsJsonObject(), field))) {
                arr.remove(i);
                return true;
            }
        }
        return false;
    }

    public static String text(JsonObject o, String field) {
        if (o == null || !o.has(field) || o.get(field).isJsonNull()) return null;
        JsonElement e = o.get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
