package appfront;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** One API call: the caller's module, the form fields the app's request object sent, and the signed-in user. */
public class Call {
    public final String module;
    public final String path;
    public final Map<String, String> params;
    public final JsonObject user;
    public final Store store;
    public final String token;
    /** The app version the app sent in its Version header. */
    public final String appVersion;
    /** The message of a successful reply; an endpoint whose reply the app shows sets its own. */
    public String resultMessage = "Success";
    /** This server's address, for the URLs of files stored while it runs. */
    public String baseUrl = "http://localhost:" + AppFrontServer.DEFAULT_PORT;

    Call(String module, String path, Map<String, String> params, JsonObject user, Store store, String token, String appVersion) {
        this.module = module;
        this.path = path;
        this.params = params;
        this.user = user;
        this.store = store;
        this.token = token;
        this.appVersion = appVersion;
    }

    public String param(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    public String param(String name, String fallback) {
        String v = param(name);
        return v == null ? fallback : v;
    }

    /** A field the call cannot work without. */
    public String require(String name) {
        String v = param(name);
        if (v == null) throw new ApiException("Missing " + name);
        return v;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The signed-in user; the call is refused without a valid accessUserToken. */
    public JsonObject me() {
        if (user == null) throw new ApiException(-6, "Your session has expired. Please log in again.");
        return user;
    }

    public String myId() {
        return Store.text(me(), "userID");
    }

    /** Copies the named request fields, when sent, into the object. */
    public JsonObject copy(JsonObject into, String... fields) {
        for (String f : fields) {
            String v = param(f);
            if (v != null) into.addProperty(f, v);
        }
        return into;
    }

    public static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e.deepCopy());
        return a;
    }

    /** A page of a list, pages counted from 1 (the app's page or pageIndex field); size 0 means all. */
    public JsonArray page(List<? extends JsonElement> list, int size) {
        int page = Math.max(1, intParam("page", intParam("pageIndex", 1)));
        if (size <= 0) return array(list);
        int from = Math.min(list.size(), (page - 1) * size);
        return array(list.subList(from, Math.min(list.size(), from + size)));
    }

    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = String.valueOf(keyValues[i]);
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, String.valueOf(v));
        }
        return o;
    }
}
