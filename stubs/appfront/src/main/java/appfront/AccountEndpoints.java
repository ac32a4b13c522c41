package appfront;

import com.google.gson.JsonObject;

/** Start, sign-in and device endpoints: company info, version check, login, logout, push registration. */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(AppFrontServer s) {
        Store st = s.store;
        s.on("/company/infor", c -> {
            // the app asks by the company's code at start and by its number after login
            String id = c.require("companyID");
            JsonObject company = st.find("companies", "companyID", id);
            if (company == null) company = st.get("companies", "number", id, "Company not found");
            return company.deepCopy();
        });
        s.on("/app/check-version-update", c -> {
            JsonObject latest = st.get("appVersions", "deviceType", c.param("deviceType", "2"), "Unknown device type");
            boolean newer = compareVersions(Store.text(latest, "version"), c.appVersion) > 0;
            if (newer) c.resultMessage = "Version " + Store.text(latest, "version") + " of the app is available. Please update.";
            return Call.obj("Newest", newer ? 1 : 0, "Force", Store.text(latest, "force"), "URL", Store.text(latest, "url"));
        });
        s.on("/app/remove-device", c -> {
            st.remove("devices", "deviceUUID", c.param("deviceUUID"));
            return null;
        });
        s.on("/user/checking/mobile", c -> {
            userByPhone(st, c.require("mobileNumber"));
            return null;
        });
        s.on("/user/login", c -> {
            JsonObject user;
            if ("1".equals(c.param("isAuthenticated"))) {
                // the phone number was verified by the sign-in service before this call
                user = userByPhone(st, c.require("email"));
            } else {
                user = st.find("users", "email", c.require("email"));
                if (user == null || !Store.text(user, "password").equals(c.param("password"))) {
                    throw new ApiException("The email or password you entered is incorrect.");
                }
            }
            JsonObject reply = user.deepCopy();
            reply.remove("password");
            reply.addProperty("accessUserToken", s.openSession(user));
            return reply;
        });
        s.on("/user/logout", c -> {
            c.me();
            st.remove("devices", "deviceToken", c.param("deviceToken"));
            s.closeSession(c.token);
            return null;
        });
        s.on("/notifications/register-push", c -> {
            JsonObject device = Call.obj("userID", c.myId());
            c.copy(device, "deviceToken", "deviceType", "deviceUUID");
            st.remove("devices", "deviceUUID", c.param("deviceUUID"));
            st.add("devices", device);
            return null;
        });
    }

    /**
     * The user whose mobile number is the one typed: the app sends the digits as typed (with or
     * without + and the country code), so numbers are compared on their digits, and a typed
     * national number matches the stored number's ending.
     */
    static JsonObject userByPhone(Store st, String typed) {
        String digits = typed.replaceAll("\\D", "").replaceFirst("^0+", "");
        if (digits.length() >= 6) {
            for (JsonObject u : st.all("users")) {
                String stored = Store.text(u, "mobileNumber");
                if (stored != null && stored.replaceAll("\\D", "").endsWith(digits)) return u;
            }
        }
        throw new ApiException("This phone number is not registered.");
    }

    /** Compares dotted version numbers; a missing version counts as oldest. */
    static int compareVersions(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
