package appfront;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Shell and account endpoints: my profile (worker, manager and family shapes), another user's profile,
 * avatar upload, profile and setting updates, first-login profile and flags, notifications, the people
 * of a client, the user's team, and technical support messages.
 * Editable user fields (introduce, address, avatar, names, flags) live on the users record; the
 * "profiles" collection holds each user's figures (rating, hours, skills, active since) and seeded texts.
 */
final class ShellEndpoints {
    /** Dates as stored and sent in notification rows. */
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    /** The day header of a group of notifications. */
    static final DateTimeFormatter DAY_HEADER = DateTimeFormatter.ofPattern("EEE dd MMM yyyy", Locale.US);
    static final DateTimeFormatter ACTIVE_SINCE = DateTimeFormatter.ofPattern("MMM yyyy", Locale.US);
    static final int NOTIFICATION_PAGE_SIZE = 5;

    private ShellEndpoints() {
    }

    static void register(AppFrontServer s) {
        Store st = s.store;
        resolveNotificationDates(st);

        s.on("/profile", c -> {
            JsonObject user = target(c, c.param("userID"));
            int type = intField(user, "userType");
            if (type == 2 || type == 3) return managerProfile(st, user);
            if (type == 6 || type == 8) return fafProfile(st, user);
            return workerProfile(st, user);
        });
        s.on("/user/user-infor", c -> fafProfile(st, target(c, c.param("userID"))));
        s.on("/profile-update-avatar", c -> {
            JsonObject user = editable(c, target(c, c.param("userID")));
            String avatar = c.require("avatar");
            String url = avatar.startsWith("http://") || avatar.startsWith("https://") ? avatar : storeImage(c, user, avatar);
            user.addProperty("avatar", url);
            return Call.obj("profileImage", url);
        });
        s.on("/update-profile", c -> {
            JsonObject user = editable(c, target(c, c.param("userID")));
            updateUser(c, user);
            return null;
        });
        s.on("/check-in-get-setting", c -> Call.obj("isCheckin", intField(c.me(), "isCheckIn")));
        s.on("/add-profile", c -> {
            JsonObject user = c.me();
            String email = c.param("email", "").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiException("Please enter a valid email address.");
            JsonObject owner = st.find("users", "email", email);
            if (owner != null && owner != user) throw new ApiException("This email address is already in use.");
            user.addProperty("email", email);
            user.addProperty("isAddUserInfo", 0);
            return null;
        });
        s.on("/user/update/logged", c -> {
            c.me().addProperty("isFirstLogin", 0);
            return null;
        });
        s.on("/user/update/timezone", c -> {
            c.me().addProperty("timezone", c.require("timezone"));
            return null;
        });
        s.on("/user/support-technical", c -> {
            JsonObject user = c.me();
            String content = c.param("content");
            if (content == null || content.trim().isEmpty()) throw new ApiException("Please enter your message.");
            st.add("supportMessages", Call.obj("userID", intField(user, "userID"), "companyID", intField(user, "companyID"),
                    "content", content.trim(), "createdDate", LocalDateTime.now().format(DATE_TIME)));
            return null;
        });

        s.on("/notifications", c -> notifications(c, st));
        s.on("/notifications/update-status", c -> {
            String myId = c.myId();
            JsonObject n = st.find("notifications", "notificationID", c.require("messageID"));
            if (n == null || !myId.equals(Store.text(n, "userID"))) throw new ApiException("Notification not found.");
            n.addProperty("isRead", 1);
            return null;
        });

        s.on("/people/list", c -> {
            JsonObject user = c.me();
            String clientUserID = c.param("clientUserID", Store.text(user, "clientUserID"));
            String myId = c.myId();
            List<JsonObject> people = clientUserID != null
                    ? st.where("people", p -> clientUserID.equals(Store.text(p, "clientUserID")) && !myId.equals(Store.text(p, "userID")))
                    : st.where("people", p -> myId.equals(Store.text(p, "invitedByUserID")));
            JsonArray list = new JsonArray();
            for (JsonObject p : people) {
                JsonObject member = st.find("users", "userID", Store.text(p, "userID"));
                list.add(Call.obj("userID", intField(p, "userID"),
                        "peopleName", member != null ? Store.text(member, "displayName") : Store.text(p, "peopleName"),
                        "peoplePhone", member != null ? Store.text(member, "mobileNumber") : Store.text(p, "peoplePhone"),
                        "status", intField(p, "status")));
            }
            return Call.obj("peopleData", list);
        });

        s.on("/team/list", c -> {
            String myId = c.myId();
            JsonArray list = new JsonArray();
            for (JsonObject m : st.where("teamMembers", m -> myId.equals(Store.text(m, "ownerUserID")))) {
                list.add(teamRow(st, m));
            }
            return Call.obj("userData", list);
        });
        s.on("/team/delete", c -> {
            String myId = c.myId();
            String memberId = c.require("deleteUserID");
            JsonObject row = null;
            for (JsonObject m : st.where("teamMembers", m -> myId.equals(Store.text(m, "ownerUserID")))) {
                if (memberId.equals(Store.text(teamRow(st, m), "userID"))) row = m;
            }
            if (row == null) throw new ApiException("This member is not in your team.");
            st.remove("teamMembers", "teamMemberID", Store.text(row, "teamMemberID"));
            return null;
        });
        s.on("/team/invite", c -> {
            JsonObject me = c.me();
            String myId = c.myId();
            String contact = c.param("userEmailOrPhone", c.param("contactDeviceEmail", "")).trim();
            if (contact.isEmpty()) throw new ApiException("The selected contact doesn't have phone or email.");
            String deviceEmail = c.param("contactDeviceEmail");
            boolean isEmail = contact.contains("@");
            JsonObject member = findContact(st, contact);
            if (member == null && deviceEmail != null) member = findContact(st, deviceEmail.trim());
            if (member == me) throw new ApiException("You can't invite yourself.");
            for (JsonObject m : st.where("teamMembers", m -> myId.equals(Store.text(m, "ownerUserID")))) {
                JsonObject row = teamRow(st, m);
                boolean same = member != null ? Store.text(member, "userID").equals(Store.text(m, "memberUserID"))
                        : contact.equalsIgnoreCase(Store.text(row, isEmail ? "email" : "phoneNumber"));
                if (same) throw new ApiException("This person is already in your team.");
            }
            JsonObject m = Call.obj("ownerUserID", intField(me, "userID"), "userName", c.param("userName", contact),
                    "email", isEmail ? contact : deviceEmail, "phoneNumber", isEmail ? null : contact,
                    "userStatus", member != null ? "Active" : "Pending");
            if (member != null) m.addProperty("memberUserID", intField(member, "userID"));
            st.add("teamMembers", m);
            return null;
        });
    }

    // ---------------------------------------------------------------------------------------- users

    /**
     * The user a call is about: the given id (a userID, or a client's clientUserID meaning that client's
     * care recipient), or the signed-in user when none is given.
     */
    static JsonObject target(Call c, String id) {
        JsonObject me = c.me();
        if (id == null || id.equals(Store.text(me, "userID"))) return me;
        JsonObject user = c.store.find("users", "userID", id);
        if (user != null) return user;
        for (int type : new int[]{8, 5}) {
            for (JsonObject u : c.store.where("users", u -> id.equals(Store.text(u, "clientUserID")))) {
                if (intField(u, "userType") == type) return u;
            }
        }
        throw new ApiException("User not found.");
    }

    /** The user, when the signed-in user may change it: themselves, their own client, or as a manager. */
    static JsonObject editable(Call c, JsonObject user) {
        JsonObject me = c.me();
        int myType = intField(me, "userType");
        boolean sameClient = Store.text(me, "clientUserID") != null && Store.text(me, "clientUserID").equals(Store.text(user, "clientUserID"));
        boolean manages = (myType == 2 || myType == 3) && intField(me, "companyID") == intField(user, "companyID");
        if (user != me && !sameClient && !manages) throw new ApiException("You can't change this profile.");
        return user;
    }

    /** Applies the profile fields the request sent: texts as given, flags as numbers, names into the display name. */
    static void updateUser(Call c, JsonObject user) {
        for (String f : new String[]{"introduce", "address", "birthday"}) {
            if (c.params.containsKey(f)) user.addProperty(f, c.params.get(f));
        }
        for (String f : new String[]{"isCheckIn", "isChangeNotification"}) {
            if (c.param(f) != null) user.addProperty(f, c.intParam(f, 0));
        }
        if (c.param("firstName") != null || c.param("lastName") != null) {
            String first = Store.text(user, "firstName");
            String display = Store.text(user, "displayName");
            String last = Store.text(user, "lastName");
            if (last == null && display != null && first != null && display.startsWith(first)) last = display.substring(first.length()).trim();
            first = c.param("firstName", first);
            last = c.param("lastName", last);
            user.addProperty("firstName", first);
            user.addProperty("lastName", last);
            user.addProperty("displayName", ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
        }
    }

    /** Keeps the uploaded picture (base64, optionally a data: URL) as a served file and returns its address. */
    static String storeImage(Call c, JsonObject user, String data) {
        String mime = c.param("mimeType");
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            if (mime == null) mime = data.substring(5, data.indexOf(';') > 0 ? data.indexOf(';') : comma);
            data = data.substring(comma + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new ApiException("The picture could not be read.");
        }
        if (bytes.length == 0) throw new ApiException("The picture could not be read.");
        if (mime == null) mime = "image/jpeg";
        String ext = mime.endsWith("png") ? "png" : mime.endsWith("gif") ? "gif" : mime.endsWith("webp") ? "webp" : "jpg";
        JsonObject file = c.store.add("files", Call.obj("userID", intField(user, "userID"), "mimeType", mime,
                "content", Base64.getEncoder().encodeToString(bytes)));
        String name = "avatar-" + Store.text(user, "userID") + "-" + Store.text(file, c.store.idField("files")) + "." + ext;
        file.addProperty("name", name);
        return c.baseUrl + "/files/" + name;
    }

    // ------------------------------------------------------------------------------------- profiles

    static JsonObject profileOf(Store st, JsonObject user) {
        JsonObject p = st.find("profiles", "userID", Store.text(user, "userID"));
        return p != null ? p : new JsonObject();
    }

    /** A user's own value of an editable field, else the one their profile record was seeded with. */
    static String field(JsonObject user, JsonObject profile, String name) {
        String v = Store.text(user, name);
        return v != null ? v : Store.text(profile, name);
    }

    /** Profile of a worker (also a client or health professional): figures, checks, about-me and skills. */
    static JsonObject workerProfile(Store st, JsonObject user) {
        JsonObject p = profileOf(st, user);
        return Call.obj("workerName", Store.text(user, "displayName"), "avatar", Store.text(user, "avatar"),
                "phoneNumber", Store.text(user, "mobileNumber"), "workerType", intField(user, "workerType"),
                "rating", intField(p, "rating"), "totalHour", p.has("totalHour") ? p.get("totalHour").getAsFloat() : 0f,
                "totalShift", intField(p, "totalShift"), "policeCheck", intField(p, "policeCheck"),
                "idCheck", intField(p, "idCheck"), "introduce", field(user, p, "introduce"),
                "skillList", list(p, "skillList"), "skillRate", list(p, "skillRate"));
    }

    /** Profile of a manager: connections across the groups they look after, and the groups with their sizes. */
    static JsonObject managerProfile(Store st, JsonObject user) {
        String id = Store.text(user, "userID");
        JsonArray groups = new JsonArray();
        Set<String> people = new LinkedHashSet<>();
        for (JsonObject g : st.where("groups", g -> id.equals(Store.text(g, "managerUserID")))) {
            JsonArray members = g.has("memberUserIDs") ? g.getAsJsonArray("memberUserIDs") : new JsonArray();
            for (JsonElement m : members) people.add(m.getAsString());
            groups.add(Call.obj("groupName", Store.text(g, "groupName"), "numberPeople", members.size()));
        }
        return Call.obj("avatar", Store.text(user, "avatar"), "connections", people.size(),
                "sinceActive", sinceActive(profileOf(st, user)), "groupList", groups);
    }

    /**
     * Profile of a care recipient, family member or health professional: contact details, about-me, the
     * client's care recipient and primary contact, and how many people are connected to that client.
     */
    static JsonObject fafProfile(Store st, JsonObject user) {
        JsonObject p = profileOf(st, user);
        String clientUserID = Store.text(user, "clientUserID");
        String id = Store.text(user, "userID");
        JsonObject recipient = null;
        JsonObject primary = null;
        int connections = 0;
        if (clientUserID != null) {
            for (JsonObject u : st.where("users", u -> clientUserID.equals(Store.text(u, "clientUserID")))) {
                if (intField(u, "userType") == 8) recipient = u;
                if (intField(u, "isPrimaryFaf") == 1) primary = u;
            }
            for (JsonObject person : st.where("people", x -> clientUserID.equals(Store.text(x, "clientUserID")))) {
                if (intField(person, "status") > 0 && !id.equals(Store.text(person, "userID"))) connections++;
            }
        } else {
            connections = st.where("teamMembers", m -> id.equals(Store.text(m, "ownerUserID")) && m.has("memberUserID")).size();
        }
        return Call.obj("userName", Store.text(user, "displayName"), "avatar", Store.text(user, "avatar"),
                "email", Store.text(user, "email"), "phoneNumber", Store.text(user, "mobileNumber"),
                "address", field(user, p, "address"), "introduce", field(user, p, "introduce"),
                "careRecipientName", recipient != null ? Store.text(recipient, "displayName") : Store.text(user, "clientName"),
                "primaryContactName", primary != null ? Store.text(primary, "displayName") : null,
                "contactNumber", primary != null ? Store.text(primary, "mobileNumber") : null,
                "connections", connections, "sinceActive", sinceActive(p));
    }

    static String sinceActive(JsonObject profile) {
        String date = Store.text(profile, "activeSince");
        return date == null ? null : LocalDate.parse(date).format(ACTIVE_SINCE);
    }

    // -------------------------------------------------------------------------------- notifications

    /** Seeded notifications say how many minutes ago they were sent; they get a date relative to server start. */
    static void resolveNotificationDates(Store st) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (JsonObject n : st.all("notifications")) {
            if (n.has("minutesAgo")) {
                n.addProperty("messageDate", now.minusMinutes(n.remove("minutesAgo").getAsLong()).format(DATE_TIME));
            }
        }
    }

    /**
     * One page of the signed-in user's notifications, newest first, grouped by day. The page's
     * notificationDate is the cursor the app sends back for the next, older page.
     */
    static JsonObject notifications(Call c, Store st) {
        String myId = c.myId();
        List<JsonObject> all = st.where("notifications", n -> myId.equals(Store.text(n, "userID")));
        all.sort(Comparator.comparing((JsonObject n) -> Store.text(n, "messageDate")).reversed()
                .thenComparing(n -> -n.get("notificationID").getAsLong()));
        int unread = 0;
        for (JsonObject n : all) if (intField(n, "isRead") == 0) unread++;
        String cursor = c.param("notificationDate");
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject n : all) {
            if (cursor == null || !cursor.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")
                    || Store.text(n, "messageDate").compareTo(cursor) < 0) older.add(n);
        }
        List<JsonObject> page = older.subList(0, Math.min(NOTIFICATION_PAGE_SIZE, older.size()));
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject n : page) {
            String day = LocalDateTime.parse(Store.text(n, "messageDate"), DATE_TIME).format(DAY_HEADER);
            days.computeIfAbsent(day, k -> new JsonArray()).add(notificationRow(st, n));
        }
        JsonArray data = new JsonArray();
        days.forEach((day, rows) -> data.add(Call.obj("messageDate", day, "notificationList", rows)));
        return Call.obj("countNotification", all.size(), "countUnreadNotification", unread,
                "countReadNotification", all.size() - unread, "isLoadMore", older.size() > page.size(),
                "notificationData", data,
                "notificationDate", page.isEmpty() ? cursor : Store.text(page.get(page.size() - 1), "messageDate"));
    }

    static JsonObject notificationRow(Store st, JsonObject n) {
        JsonObject row = n.deepCopy();
        row.remove("userID");
        row.remove("fromUserID");
        JsonObject from = st.find("users", "userID", Store.text(n, "fromUserID"));
        if (from != null && Store.text(from, "avatar") != null) row.addProperty("profileImage", Store.text(from, "avatar"));
        return row;
    }

    // ------------------------------------------------------------------------------------------ team

    /** A team member as the team list shows it: a registered member's current details, else the invite's. */
    static JsonObject teamRow(Store st, JsonObject m) {
        JsonObject member = st.find("users", "userID", Store.text(m, "memberUserID"));
        if (member != null) {
            return Call.obj("userID", Store.text(member, "userID"), "userName", Store.text(member, "displayName"),
                    "email", Store.text(member, "email"), "phoneNumber", Store.text(member, "mobileNumber"),
                    "userStatus", Store.text(m, "userStatus"));
        }
        return Call.obj("userID", "invite-" + Store.text(m, "teamMemberID"), "userName", Store.text(m, "userName"),
                "email", Store.text(m, "email"), "phoneNumber", Store.text(m, "phoneNumber"),
                "userStatus", Store.text(m, "userStatus"));
    }

    static JsonObject findContact(Store st, String contact) {
        for (JsonObject u : st.all("users")) {
            if (contact.equalsIgnoreCase(Store.text(u, "email")) || samePhone(contact, Store.text(u, "mobileNumber"))) return u;
        }
        return null;
    }

    static boolean samePhone(String a, String b) {
        if (a == null || b == null) return false;
        String x = a.replaceAll("[^0-9]", "");
        String y = b.replaceAll("[^0-9]", "");
        return !x.isEmpty() && (x.equals(y) || (x.length() >= 9 && y.endsWith(x)) || (y.length() >= 9 && x.endsWith(y)));
    }

    // --------------------------------------------------------------------------------------- helpers

    static int intField(JsonObject o, String field) {
        try {
            return (int) Double.parseDouble(Store.text(o, field));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonArray list(JsonObject o, String field) {
        return o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field).deepCopy() : new JsonArray();
    }
}
