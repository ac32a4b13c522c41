package appfront;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Worker-side endpoints: the schedule, requests and their visits (apply, accept, decline, cancel), times
 * and expenses, visit tasks, chats, availability and non-working days, client pages (documents, family
 * contacts, health team, arrival info), check-in, need-something menus and the worker's share update.
 * Paths that client and family screens call too are answered for every module, from the caller's role.
 *
 * Collections (seed-worker.json): "clients" (by clientUserID), "requests", "shifts" (one visit each;
 * status open, offered, assigned, timeAdded, approved, cancelled, pendingCancel, pendingChange), "tasks",
 * "taskComments", "shiftMessages", "requestMessages", "availability", "nonWorkingDays", "documents",
 * "menus", "menuActions", "quickUpdateServices", "checkIns", "workerLocations"; it also adds to "people"
 * and "posts". External visits (scheduleType 2) come from an outside roster: their worker may be named
 * on the visit itself (workerName, workerAvatar) rather than be a user of the app.
 * Seed strings "@+Nd", "@-Nd HH:mm", "@-Nm" and "@-Nh" are dates relative to the server's start.
 */
final class WorkerEndpoints {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter AMPM = DateTimeFormatter.ofPattern("hh:mma", Locale.US);
    private static final DateTimeFormatter SHORT_AMPM = DateTimeFormatter.ofPattern("h:mma", Locale.US);
    /** Days with visits in one schedule page. */
    private static final int SCHEDULE_DAYS = 5;
    private static final int PAGE = 10;
    private static final int MESSAGE_PAGE = 20;
    /** Visits can be changed or cancelled in the app up to this many hours before they start. */
    private static final int CHANGE_NOTICE_HOURS = 24;

    private static final String OPEN = "open";
    private static final String OFFERED = "offered";
    private static final String ASSIGNED = "assigned";
    private static final String TIME_ADDED = "timeAdded";
    private static final String APPROVED = "approved";
    private static final String CANCELLED = "cancelled";
    private static final String PENDING_CANCEL = "pendingCancel";
    private static final String PENDING_CHANGE = "pendingChange";

    private WorkerEndpoints() {
    }

    static void register(AppFrontServer s) {
        Store st = s.store;
        resolveSeedDates(st);

        // ---------------- schedule and visits ----------------
        s.on("/requests/schedule-list", c -> schedule(c, st));
        s.on("/requests/shift-detail", c -> shiftDetail(c, st));
        s.on("/schedule/send-eta", c -> {
            JsonObject shift = myShift(c, st, c.require("shiftID"));
            int minutes = c.intParam("duration", -1);
            if (minutes < 0) throw new ApiException("Missing duration");
            shift.addProperty("hasSentETA", 1);
            shift.addProperty("etaMinutes", minutes);
            shift.addProperty("etaSentAt", LocalDateTime.now().format(STAMP));
            String arrive = shortAmpm(LocalTime.now().plusMinutes(minutes));
            addShiftMessage(st, shift, c.myId(), firstName(c.me()) + " is on the way and expects to arrive at " + arrive + ".");
            return Call.obj("shiftID", text(shift, "shiftID"), "hasSentETA", 1, "duration", minutes);
        });
        s.on("/schedule/calculate-travel-km", c -> {
            JsonObject shift = shiftOf(st, c.require("shiftID"));
            return Call.obj("travelKm", round1(travelKm(st, shift)));
        });
        s.on("/schedule/cancel", c -> {
            JsonObject shift = shiftOf(st, c.require("shiftID"));
            checkClientAccess(c.me(), shift);
            checkCanChange(shift, "cancel");
            shift.addProperty("status", CANCELLED);
            shift.addProperty("cancelledByUserID", c.myId());
            return Call.obj("shiftID", text(shift, "shiftID"), "shiftStatus", "5");
        });
        s.on("/schedule/worker-availability", c -> {
            JsonObject shift = shiftOf(st, c.require("shiftID"));
            checkClientAccess(c.me(), shift);
            LocalDate day = parseDay(c.require("shiftDate"));
            JsonArray list = new JsonArray();
            for (LocalTime t : freeStarts(st, shift, day)) list.add(Call.obj("timeVal", t.format(HM) + ":00"));
            return Call.obj("timeList", list);
        });
        s.on("/schedule/edit", c -> {
            JsonObject shift = shiftOf(st, c.require("shiftID"));
            checkClientAccess(c.me(), shift);
            checkCanChange(shift, "change");
            LocalDate day = parseDay(c.require("shiftDate"));
            LocalTime start = parseTime(c.require("shiftTime"));
            if (!freeStarts(st, shift, day).contains(start)) {
                throw new ApiException("That time is no longer available. Please choose another time.");
            }
            moveShift(shift, day, start);
            if (PENDING_CHANGE.equals(text(shift, "status")) || PENDING_CANCEL.equals(text(shift, "status"))) {
                shift.addProperty("status", shift.has("workerID") && !shift.get("workerID").isJsonNull() ? ASSIGNED : OPEN);
            }
            return Call.obj("shiftID", text(shift, "shiftID"), "shiftDate", text(shift, "date"), "shiftTime", timeRange(shift));
        });
        s.on("/schedule/message-list", c -> shiftMessages(c, st));
        s.on("/schedule/message-post", c -> {
            JsonObject shift = shiftOf(st, c.require("shiftID"));
            checkClientAccess(c.me(), shift);
            String message = c.require("message").trim();
            if (message.isEmpty()) throw new ApiException("Please type a message.");
            JsonObject m = addShiftMessage(st, shift, c.myId(), message);
            return messageDatum(st, m);
        });
        s.on("/schedule/message-read", c -> {
            String shiftID = c.require("shiftID");
            long upTo = longOf(c.param("messageID"), Long.MAX_VALUE);
            String me = c.myId();
            int marked = 0;
            for (JsonObject m : st.where("shiftMessages", m -> shiftID.equals(text(m, "shiftID")))) {
                if (longOf(text(m, "messageID"), 0) <= upTo && !me.equals(text(m, "senderUserID")) && !contains(m, "readBy", me)) {
                    arr(m, "readBy").add(me);
                    marked++;
                }
            }
            return Call.obj("shiftID", shiftID, "markedRead", marked);
        });

        // ---------------- requests ----------------
        s.on("/requests/list", c -> requestList(c, st));
        s.on("/requests/detail", c -> requestDetail(c, st));
        s.on("/requests/apply", c -> {
            JsonObject r = requestOf(st, c.require("requestID"));
            String wid = workerId(c);
            String state = workerState(st, r, wid);
            if (!"1".equals(state)) throw new ApiException(stateMessage(state, "apply for"));
            JsonObject application = Call.obj("workerID", wid, "userID", c.myId(), "appliedAt", LocalDateTime.now().format(STAMP));
            c.copy(application, "rateApplied", "suggestStartTime", "suggestEndTime", "shiftID");
            arr(r, "applications").add(application);
            return Call.obj("requestID", text(r, "requestID"), "requestStatus", workerState(st, r, wid));
        });
        s.on("/requests/worker-accept", c -> {
            JsonObject r = requestOf(st, c.require("requestID"));
            String wid = workerId(c);
            String shiftID = p(c, "shiftID");
            int accepted = 0;
            for (JsonObject sh : shiftsOfRequest(st, r)) {
                if (wid.equals(text(sh, "workerID")) && OFFERED.equals(text(sh, "status"))
                        && (shiftID == null || shiftID.equals(text(sh, "shiftID")))) {
                    sh.addProperty("status", ASSIGNED);
                    accepted++;
                }
            }
            if (accepted == 0) throw new ApiException("There is nothing to accept on this request.");
            return Call.obj("requestID", text(r, "requestID"), "requestStatus", workerState(st, r, wid));
        });
        s.on("/requests/worker-decline", c -> {
            JsonObject r = requestOf(st, c.require("requestID"));
            String wid = workerId(c);
            String state = workerState(st, r, wid);
            if (!"1".equals(state) && !"6".equals(state) && !"8".equals(state)) throw new ApiException(stateMessage(state, "decline"));
            releaseWorker(st, r, wid, null, OFFERED);
            removeApplication(r, wid);
            addOnce(r, "declinedWorkerIDs", wid);
            return Call.obj("requestID", text(r, "requestID"), "requestStatus", workerState(st, r, wid));
        });
        s.on("/requests/cancel", c -> cancelRequest(c, st));
        s.on("/requests/shift-list", c -> manageShifts(c, st));
        s.on("/requests/shift", c -> shiftList(c, st));
        s.on("/requests/cancel-shift", c -> {
            JsonObject r = requestOf(st, c.require("requestID"));
            String wid = workerId(c);
            JsonObject shift = shiftOf(st, c.require("shiftID"));
            if (!wid.equals(text(shift, "workerID")) || !text(r, "requestID").equals(text(shift, "requestID"))) {
                throw new ApiException("This shift is not yours to cancel.");
            }
            if (hasTime(shift)) throw new ApiException("Times have already been added for this shift.");
            releaseShift(shift, wid);
            return Call.obj("shiftID", text(shift, "shiftID"), "shiftStatus", 6);
        });
        s.on("/requests/add-times", c -> c.param("workerID") != null && c.param("requestID") == null ? addTimePreview(c, st) : addTimes(c, st));
        s.on("/requests/complete", c -> {
            JsonObject shift = myShift(c, st, c.require("shiftID"));
            double spent = doubleOf(c.param("timeSpent"), 0);
            if (spent <= 0) throw new ApiException("Please enter the time you spent.");
            if ("1".equals(c.param("actionType", "1")) && hasTime(shift)) throw new ApiException("Times have already been added for this shift.");
            shift.addProperty("timeSpent", hoursText(spent));
            c.copy(shift, "comments", "clientRating");
            shift.addProperty("status", TIME_ADDED);
            shift.addProperty("timeAddedAt", LocalDateTime.now().format(STAMP));
            return Call.obj("shiftID", text(shift, "shiftID"), "timeSpent", spent, "total", round2(spent * rateOf(st, shift, workerId(c))));
        });
        s.on("/work-history", c -> workHistory(c, st));

        // ---------------- availability ----------------
        s.on("/availability-service", c -> availability(st, c.myId()));
        s.on("/availability-update", c -> {
            String me = c.myId();
            int day = c.intParam("avaiDayKey", -1);
            if (day < 0 || day > 6) throw new ApiException("Please choose a day.");
            String from = p(c, "avaiFrom");
            String to = p(c, "avaiTo");
            if (from != null && to != null) {
                LocalTime f = parseTime(from);
                LocalTime t = parseTime(to);
                if (!t.isAfter(f)) throw new ApiException("The end time must be after the start time.");
                st.remove("availability", "key", me + "-" + day);
                st.add("availability", Call.obj("key", me + "-" + day, "userID", me, "avaiDayKey", day,
                        "avaiFrom", f.format(HM), "avaiTo", t.format(HM)));
            } else {
                st.remove("availability", "key", me + "-" + day);
            }
            return availability(st, me);
        });
        s.on("/non-working/list", c -> {
            String me = c.myId();
            List<JsonObject> days = st.where("nonWorkingDays", d -> me.equals(text(d, "userID")));
            days.sort(Comparator.comparing((JsonObject d) -> text(d, "nonWorkingDate")).thenComparing(d -> text(d, "fromTime")));
            JsonArray list = new JsonArray();
            for (JsonObject d : days) {
                LocalDate day = parseDay(text(d, "nonWorkingDate"));
                list.add(Call.obj("nonWorkingId", text(d, "nonWorkingId"),
                        "nonWorkingDate", day.format(DateTimeFormatter.ofPattern("EEE d MMM", Locale.US)),
                        "nonWorkingTime", shortAmpm(parseTime(text(d, "fromTime"))) + " - " + shortAmpm(parseTime(text(d, "toTime")))));
            }
            return Call.obj("nonWorkingList", list);
        });
        s.on("/non-working/create", c -> {
            LocalDate day = parseDay(c.require("nonWorkingDate"));
            LocalTime from = parseTime(c.param("fromTime", "00:00"));
            LocalTime to = parseTime(c.param("toTime", "23:59"));
            if (!to.isAfter(from)) throw new ApiException("The end time must be after the start time.");
            if (day.isBefore(LocalDate.now())) throw new ApiException("Please choose today or a later date.");
            String me = c.myId();
            for (JsonObject d : st.where("nonWorkingDays", d -> me.equals(text(d, "userID")) && day.format(DAY).equals(text(d, "nonWorkingDate")))) {
                if (from.isBefore(parseTime(text(d, "toTime"))) && parseTime(text(d, "fromTime")).isBefore(to)) {
                    throw new ApiException("You already have a non-working time on that day.");
                }
            }
            JsonObject d = st.add("nonWorkingDays", Call.obj("userID", me, "nonWorkingDate", day.format(DAY),
                    "fromTime", from.format(HM), "toTime", to.format(HM)));
            return d.deepCopy();
        });
        s.on("/non-working/delete", c -> {
            String id = c.require("nonWorkingId");
            JsonObject d = st.get("nonWorkingDays", "nonWorkingId", id, "Non-working day not found.");
            if (!c.myId().equals(text(d, "userID"))) throw new ApiException("Non-working day not found.");
            st.remove("nonWorkingDays", "nonWorkingId", id);
            return Call.obj("nonWorkingId", id);
        });

        // ---------------- request chat ----------------
        s.on("/message-service", c -> requestMessages(c, st));
        s.on("/message-post", c -> {
            JsonObject r = chatOf(st, c.require("requestID"));
            String content = c.param("messageContent", c.param("message"));
            if (content == null || content.trim().isEmpty()) throw new ApiException("Please type a message.");
            String to = p(c, "toUserID");
            if (to == null) to = otherParty(st, r, c.me());
            JsonObject m = st.add("requestMessages", Call.obj("requestID", text(r, "requestID"), "senderUserID", c.myId(),
                    "toUserID", to, "message", content.trim(), "postDate", LocalDateTime.now().format(STAMP)));
            return requestMessageData(st, m);
        });

        // ---------------- tasks ----------------
        s.on("/task/shift", c -> {
            JsonObject shift = shiftOf(st, c.require("shiftID"));
            JsonArray list = new JsonArray();
            for (JsonObject t : tasksOfShift(st, text(shift, "shiftID"))) list.add(taskRow(t));
            return Call.obj("taskList", list);
        });
        s.on("/task/update-status", c -> {
            JsonArray changes;
            try {
                changes = JsonParser.parseString(c.require("taskList")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiException("The task list could not be read.");
            }
            List<JsonObject> tasks = new ArrayList<>();
            List<String> statuses = new ArrayList<>();
            for (JsonElement e : changes) {
                JsonObject change = e.getAsJsonObject();
                tasks.add(st.get("tasks", "taskID", text(change, "id"), "Task not found."));
                String status = text(change, "status");
                if (!"1".equals(status) && !"2".equals(status) && !"3".equals(status)) throw new ApiException("Unknown task status " + status);
                statuses.add(status);
            }
            for (int i = 0; i < tasks.size(); i++) setTaskStatus(tasks.get(i), statuses.get(i), c.myId());
            return Call.obj("updated", tasks.size());
        });
        s.on("/task/mark-all-tasks-as-completed", c -> {
            JsonObject shift = shiftOf(st, c.require("shiftID"));
            int updated = 0;
            for (JsonObject t : tasksOfShift(st, text(shift, "shiftID"))) {
                if (!"3".equals(text(t, "taskStatus"))) {
                    setTaskStatus(t, "3", c.myId());
                    updated++;
                }
            }
            return Call.obj("updated", updated);
        });
        s.on("/task/detail", c -> taskDetail(st, taskOf(st, c.require("taskID")), c.myId()));
        s.on("/task/take-it", c -> {
            JsonObject t = taskOf(st, c.require("taskID"));
            String status = text(t, "taskStatus");
            if ("3".equals(status)) throw new ApiException("This task is already complete.");
            if ("2".equals(status) && !c.myId().equals(text(t, "assignedUserID"))) throw new ApiException("Someone else is already doing this task.");
            setTaskStatus(t, "2", c.myId());
            return taskDetail(st, t, c.myId());
        });
        s.on("/task/like", c -> {
            JsonObject t = taskOf(st, c.require("taskID"));
            String me = c.myId();
            JsonArray likes = arr(t, "likedBy");
            removeValue(likes, me);
            // the app sends the state it had before the tap: 1 (not liked) likes, 2 (liked) unlikes
            if ("1".equals(c.require("likeType"))) likes.add(me);
            return Call.obj("taskID", text(t, "taskID"), "likeType", contains(t, "likedBy", me) ? 2 : 1, "totalLike", likes.size());
        });
        s.on("/task/comment-list", c -> {
            JsonObject t = taskOf(st, c.require("taskID"));
            JsonArray list = taskComments(st, text(t, "taskID"));
            return Call.obj("totalComments", list.size(), "commentData", list);
        });
        s.on("/task/comment-post", c -> {
            JsonObject t = taskOf(st, c.require("taskID"));
            String content = c.require("content").trim();
            if (content.isEmpty()) throw new ApiException("Please add your comment");
            st.add("taskComments", Call.obj("taskID", text(t, "taskID"), "userID", c.myId(), "commentContent", content,
                    "commentDate", LocalDateTime.now().format(STAMP)));
            JsonArray list = taskComments(st, text(t, "taskID"));
            return Call.obj("totalComments", list.size(), "commentData", list);
        });

        // ---------------- client pages ----------------
        s.on("/user/document/list", c -> {
            String clientId = c.param("clientUserID", text(c.me(), "clientUserID"));
            if (clientId == null) throw new ApiException("Missing clientUserID");
            List<JsonObject> docs = st.where("documents", d -> clientId.equals(text(d, "clientUserID")));
            docs.sort(Comparator.comparing((JsonObject d) -> text(d, "lastUpdated")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject d : docs) {
                list.add(Call.obj("documentID", text(d, "documentID"), "lastUpdated", text(d, "lastUpdated"),
                        "filename", text(d, "filename"), "url", text(d, "url")));
            }
            return Call.obj("documentList", list);
        });
        s.on("/people/family-contact", c -> {
            JsonObject client = clientOf(st, c.require("clientUserID"));
            JsonArray list = new JsonArray();
            for (JsonObject contact : familyContacts(st, text(client, "clientUserID"))) list.add(contact);
            return Call.obj("contact", list);
        });
        s.on("/health-team/list", c -> healthTeam(c, st));
        s.on("/people/client-list", c -> clientLocations(c, st));
        s.on("/get-care-recipient-final", c -> clientLocations(c, st));
        s.on("/people/invite", c -> {
            JsonObject me = c.me();
            String clientId = c.param("clientUserID", text(me, "clientUserID"));
            JsonObject client = clientOf(st, clientId);
            String name = c.require("name").trim();
            String phone = c.require("phone").replaceAll("[\\s()-]", "");
            if (name.isEmpty() || phone.isEmpty()) throw new ApiException("Please enter a name and a phone number.");
            for (JsonObject pp : st.where("people", x -> clientId.equals(text(x, "clientUserID")))) {
                if (phone.equals(text(pp, "peoplePhone"))) throw new ApiException(name + " has already been invited.");
            }
            JsonObject existing = st.find("users", "mobileNumber", phone);
            JsonObject person = st.add("people", Call.obj("clientUserID", intOf(client, "clientUserID", 0), "invitedByUserID", intOf(me, "userID", 0),
                    "userID", existing != null ? intOf(existing, "userID", 0) : 0, "peopleName", name, "peoplePhone", phone, "status", 0));
            client.addProperty("lastUpdated", LocalDateTime.now(ZoneOffset.UTC).format(STAMP));
            return person.deepCopy();
        });
        s.on("/user/get-info", c -> userInfo(c, st));
        s.on("/manual-check-in", c -> {
            JsonObject client = clientOf(st, c.require("clientID"));
            String type = c.param("checkInType", "1");
            double lat = doubleOf(c.param("lat"), Double.NaN);
            double lon = doubleOf(c.param("lon"), Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lon)) throw new ApiException("Your location is not known yet. Please try again.");
            String utc = LocalDateTime.now(ZoneOffset.UTC).format(STAMP);
            JsonObject shift = todaysShift(st, c.me(), text(client, "clientUserID"));
            JsonObject checkIn = st.add("checkIns", Call.obj("userID", c.myId(), "clientUserID", text(client, "clientUserID"),
                    "checkInType", type, "lat", lat, "lon", lon, "checkInTime", LocalDateTime.now().format(STAMP),
                    "distanceMeters", Math.round(Distance.haversine(lat, lon, dbl(client, "lat"), dbl(client, "lon"))),
                    "shiftID", shift != null ? text(shift, "shiftID") : null));
            if (shift != null) shift.addProperty("checkedInAt", text(checkIn, "checkInTime"));
            client.addProperty("lastUpdated", utc);
            return Call.obj("checkInID", text(checkIn, "checkInID"), "clientID", text(client, "clientUserID"),
                    "clientName", text(client, "clientName"), "clientAvatar", text(client, "clientAvatar"),
                    "clientAddress", text(client, "clientAddress"), "serverDateTime", utc, "checkInType", intOf(checkIn, "checkInType", 1),
                    "timeNoShow", 0);
        });
        s.on("/check-in", c -> {
            // location tracking: stores the point and says whether it is at one of the worker's clients today
            JsonObject me = c.me();
            double lat = doubleOf(c.param("lat"), Double.NaN);
            double lon = doubleOf(c.param("lon"), Double.NaN);
            JsonObject near = null;
            if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                st.add("checkIns", Call.obj("userID", c.myId(), "checkInType", "tracking", "lat", lat, "lon", lon,
                        "checkInTime", LocalDateTime.now().format(STAMP)));
                for (JsonObject cl : myClients(st, me)) {
                    if (Distance.haversine(lat, lon, dbl(cl, "lat"), dbl(cl, "lon")) <= 200) near = cl;
                }
            }
            String today = LocalDate.now().format(DAY);
            boolean checkedIn = !st.where("checkIns", k -> c.myId().equals(text(k, "userID")) && !"tracking".equals(text(k, "checkInType"))
                    && text(k, "checkInTime").startsWith(today)).isEmpty();
            return Call.obj("isCheckIn", checkedIn ? 1 : 0, "clientID", near != null ? text(near, "clientUserID") : null,
                    "clientName", near != null ? text(near, "clientName") : null);
        });
        s.on("/service/quick-update-service", c -> {
            c.me();
            JsonArray list = new JsonArray();
            for (JsonObject sv : st.all("quickUpdateServices")) {
                list.add(Call.obj("serviceID", text(sv, "serviceID"), "serviceName", text(sv, "serviceName")));
            }
            return Call.obj("serviceData", list);
        });

        // ---------------- need something ----------------
        s.on("/service-intake/menu-list", c -> {
            c.me();
            String parent = p(c, "menuID");
            List<JsonObject> menus = st.where("menus", m -> parent == null ? !m.has("parentMenuID") : parent.equals(text(m, "parentMenuID")));
            if (parent != null && menus.isEmpty() && st.find("menus", "menuID", parent) == null) throw new ApiException("Menu not found.");
            JsonArray list = new JsonArray();
            for (JsonObject m : menus) {
                String id = text(m, "menuID");
                boolean sub = !st.where("menus", x -> id.equals(text(x, "parentMenuID"))).isEmpty();
                list.add(Call.obj("menuID", id, "isSubMenu", sub ? 1 : 0, "menuTitle", text(m, "menuTitle"),
                        "menuInstruction", text(m, "menuInstruction"), "menuIcon", text(m, "menuIcon"), "menuOption", text(m, "menuOption")));
            }
            return Call.obj("menuData", list);
        });
        s.on("/service-intake/create-action", c -> createAction(c, st));
    }

    // =====================================================================================
    // schedule
    // =====================================================================================

    private static JsonObject schedule(Call c, Store st) {
        JsonObject me = c.me();
        String clientId = p(c, "clientUserID");
        int type = "2".equals(p(c, "scheduleType")) ? 2 : 1;
        // without a type asked for, the schedule has all visits, external ones too (the app opens each by its type)
        boolean allTypes = p(c, "scheduleType") == null;
        String wid = text(me, "workerID");
        boolean workerView = clientId == null && isWorker(me);
        if (clientId == null && !workerView) {
            clientId = text(me, "clientUserID");
            if (clientId == null) throw new ApiException("No client is linked to this account.");
        }
        if (p(c, "clientUserID") != null) checkClientAccess(me, Call.obj("clientUserID", clientId));
        final String cid = clientId;
        LocalDate today = LocalDate.now();
        List<JsonObject> shifts = st.where("shifts", sh -> (allTypes || intOf(sh, "scheduleType", 1) == type)
                && (workerView ? wid.equals(text(sh, "workerID")) && !TIME_ADDED.equals(text(sh, "status")) && !APPROVED.equals(text(sh, "status"))
                : cid.equals(text(sh, "clientUserID"))));
        LocalDate from = today;
        String asked = p(c, "scheduleDate");
        if (asked != null) {
            from = parseDay(asked);
        } else if (workerView) {
            // visits of past days that still need their times come first
            for (JsonObject sh : shifts) {
                if (ASSIGNED.equals(text(sh, "status")) && date(sh).isBefore(from)) from = date(sh);
            }
        }
        TreeMap<LocalDate, List<JsonObject>> days = new TreeMap<>();
        for (JsonObject sh : shifts) {
            LocalDate d = date(sh);
            if (d.isBefore(from)) continue;
            if (workerView && d.isBefore(today) && !ASSIGNED.equals(text(sh, "status"))) continue;
            days.computeIfAbsent(d, k -> new ArrayList<>()).add(sh);
        }
        int size = Math.max(SCHEDULE_DAYS, c.intParam("numDateCached", 0));
        JsonArray data = new JsonArray();
        LocalDate last = null;
        for (LocalDate d : days.keySet()) {
            if (data.size() == size) break;
            List<JsonObject> list = days.get(d);
            list.sort(Comparator.comparing(WorkerEndpoints::startTime));
            JsonArray shiftData = new JsonArray();
            for (JsonObject sh : list) shiftData.add(shiftData(st, sh, c.myId()));
            data.add(Call.obj("scheduleDate", d.format(DAY), "shiftData", shiftData));
            last = d;
        }
        boolean more = last != null && days.higherKey(last) != null;
        LocalDate next = last == null ? from : last.plusDays(1);
        return Call.obj("scheduleDate", next.format(DAY), "isLoadMore", more, "scheduleData", data);
    }

    /** One visit as the schedule lists show it (ScheduleListResponse.ShiftData). */
    private static JsonObject shiftData(Store st, JsonObject sh, String viewerId) {
        JsonObject r = st.find("requests", "requestID", text(sh, "requestID"));
        JsonObject client = st.find("clients", "clientUserID", text(sh, "clientUserID"));
        JsonObject worker = workerUser(st, text(sh, "workerID"));
        JsonObject profile = worker == null ? null : st.find("profiles", "userID", text(worker, "userID"));
        String service = r == null ? null : text(r, "service");
        String status = text(sh, "status");
        int unread = 0;
        for (JsonObject m : st.where("shiftMessages", m -> text(sh, "shiftID").equals(text(m, "shiftID")))) {
            if (!viewerId.equals(text(m, "senderUserID")) && !contains(m, "readBy", viewerId)) unread++;
        }
        String shiftID = text(sh, "shiftID");
        int openTasks = st.where("tasks", t -> shiftID.equals(text(t, "shiftID")) && !"3".equals(text(t, "taskStatus"))).size();
        String clientId = text(sh, "clientUserID");
        boolean docs = !st.where("documents", d -> clientId.equals(text(d, "clientUserID"))).isEmpty();
        JsonObject o = Call.obj("requestID", text(sh, "requestID"), "shiftID", shiftID,
                "shiftTitle", service, "shiftTime", timeRange(sh),
                "shiftLocation", client == null ? null : text(client, "suburb"),
                "clientAvatar", client == null ? null : text(client, "clientAvatar"),
                "workerAvatar", worker == null ? text(sh, "workerAvatar") : avatarOf(st, worker),
                "scheduleDate", text(sh, "date"), "scheduleStatus", scheduleStatus(sh), "hasFlag", false,
                "scheduleType", intOf(sh, "scheduleType", 1), "shiftDuration", hours(sh), "serviceName", service,
                "clientName", client == null ? null : text(client, "clientName"),
                "clientHomePhone", client == null ? null : text(client, "clientHomePhone"),
                "clientMobilePhone", client == null ? null : text(client, "clientMobilePhone"),
                "clientIntroduce", client == null ? null : text(client, "clientIntroduce"),
                "clientAddress", client == null ? "" : text(client, "clientAddress"),
                "customerAlert", client == null ? null : text(client, "customerAlert"),
                "workerName", worker == null ? text(sh, "workerName") : text(worker, "displayName"),
                "workerIntroduce", profile == null ? null : text(profile, "introduce"),
                "messageUnread", unread, "isChangeCancel", canChange(sh) ? "1" : "0",
                "travelDistance", sh.has("travelDistance") ? text(sh, "travelDistance") : String.valueOf(round1(travelKm(st, sh))),
                "isMandatory", intOf(sh, "isMandatory", 0), "taskAssociated", openTasks, "hasDocument", docs ? 1 : 0,
                "clientUserID", clientId,
                "clientLatitude", client == null ? 0 : dbl(client, "lat"), "clientLongitude", client == null ? 0 : dbl(client, "lon"),
                "clientAge", client == null ? 0 : intOf(client, "clientAge", 0),
                "teamInsights", client == null || text(client, "teamInsights") == null ? "" : text(client, "teamInsights"),
                "hasSentETA", intOf(sh, "hasSentETA", 0));
        return o;
    }

    /** ScheduleListResponse status: 1 new, 2 normal, 4 times not added, 5 cancelled, 6 waiting approval, 7/8 pending. */
    private static int scheduleStatus(JsonObject sh) {
        switch (text(sh, "status")) {
            case OPEN:
            case OFFERED:
                return 1;
            case ASSIGNED:
                return date(sh).isBefore(LocalDate.now()) ? 4 : 2;
            case TIME_ADDED:
                return 6;
            case CANCELLED:
                return 5;
            case PENDING_CANCEL:
                return 7;
            case PENDING_CHANGE:
                return 8;
            default:
                return 2;
        }
    }

    /** ShiftDetailResponse status: 1 new, 2 in process, 4 times to approve, 5 cancelled, 6 complete, 7/8 pending. */
    private static int detailStatus(JsonObject sh) {
        switch (text(sh, "status")) {
            case OPEN:
            case OFFERED:
                return 1;
            case TIME_ADDED:
                return 4;
            case APPROVED:
                return 6;
            case CANCELLED:
                return 5;
            case PENDING_CANCEL:
                return 7;
            case PENDING_CHANGE:
                return 8;
            default:
                return 2;
        }
    }

    private static JsonObject shiftDetail(Call c, Store st) {
        JsonObject sh = shiftOf(st, c.require("shiftID"));
        checkClientAccess(c.me(), sh);
        JsonObject r = st.find("requests", "requestID", text(sh, "requestID"));
        JsonObject worker = workerUser(st, text(sh, "workerID"));
        JsonObject o = Call.obj("requestID", text(sh, "requestID"), "shiftID", text(sh, "shiftID"), "shiftTime", timeRange(sh),
                "duration", hours(sh), "service", r == null ? null : text(r, "service"),
                "requestDescription", r == null ? null : text(r, "requestDescription"),
                "shiftStartDate", date(sh).format(DateTimeFormatter.ofPattern("EEE d MMM, yyyy", Locale.US)),
                "shiftStatus", String.valueOf(detailStatus(sh)), "scheduleType", String.valueOf(intOf(sh, "scheduleType", 1)),
                "startTime", shortAmpm(startTime(sh)), "isChangeCancel", canChange(sh) ? "1" : "0");
        if (worker != null && !OPEN.equals(text(sh, "status"))) {
            JsonObject profile = st.find("profiles", "userID", text(worker, "userID"));
            JsonObject wp = Call.obj("workerName", text(worker, "displayName"), "workerAvatar", avatarOf(st, worker));
            if (profile != null) {
                wp.addProperty("rating", intOf(profile, "rating", 0));
                wp.addProperty("policeCheck", intOf(profile, "policeCheck", 0));
                wp.addProperty("idCheck", intOf(profile, "idCheck", 0));
                wp.addProperty("introduce", text(profile, "introduce"));
                wp.add("skillList", profile.has("skillList") ? profile.get("skillList").deepCopy() : new JsonArray());
            }
            double total = 0;
            int count = 0;
            for (JsonObject done : st.where("shifts", x -> text(sh, "workerID").equals(text(x, "workerID")) && hasTime(x))) {
                total += doubleOf(text(done, "timeSpent"), hours(done));
                count++;
            }
            wp.addProperty("totalHour", round1(total));
            wp.addProperty("totalShift", count);
            o.add("workerProfile", wp);
        } else if (text(sh, "workerName") != null) {
            // an external visit names its worker on the visit itself
            o.add("workerProfile", Call.obj("workerName", text(sh, "workerName"), "workerAvatar", text(sh, "workerAvatar")));
        }
        if (hasTime(sh)) {
            double spent = doubleOf(text(sh, "timeSpent"), hours(sh));
            double rate = rateOf(st, sh, text(sh, "workerID"));
            double km = doubleOf(text(sh, "travelDistance"), 0) + doubleOf(text(sh, "clientTravel"), 0);
            double travel = round2(km * 0.85);
            double expenses = doubleOf(text(sh, "expensesCost"), 0);
            double service = round2(spent * rate);
            o.addProperty("serviceCost", String.valueOf(service));
            o.addProperty("serviceCostDescription", hoursText(spent) + " hrs at $" + String.format(Locale.US, "%.2f", rate) + "/hr");
            o.addProperty("travelCost", String.valueOf(travel));
            o.addProperty("travelCostDescription", round1(km) + " km at $0.85/km");
            o.addProperty("expensesCost", String.valueOf(expenses));
            o.addProperty("expensesDescription", text(sh, "expensesDescription"));
            o.addProperty("totalCost", String.valueOf(round2(service + travel + expenses)));
            if (worker != null) {
                o.addProperty("messageContent", text(worker, "displayName") + " added " + hoursText(spent) + " hrs for this visit."
                        + (APPROVED.equals(text(sh, "status")) ? "" : " Please review the charges."));
            }
        } else if (CANCELLED.equals(text(sh, "status"))) {
            o.addProperty("messageContent", "This visit was cancelled.");
        }
        return o;
    }

    private static JsonArray shiftsArray(List<JsonObject> list, Function<JsonObject, JsonObject> row) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(row.apply(o));
        return a;
    }

    /** Manage shifts of a request (TabsShiftFragment): tab 1 active, tab 2 previous; paged after the shiftID given. */
    private static JsonObject manageShifts(Call c, Store st) {
        JsonObject r = requestOf(st, c.require("requestID"));
        String wid = workerId(c);
        boolean active = !"2".equals(c.param("tabType", "1"));
        long after = longOf(p(c, "shiftID"), 0);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject sh : shiftsOfRequest(st, r)) {
            if (!wid.equals(text(sh, "workerID")) || CANCELLED.equals(text(sh, "status")) || OFFERED.equals(text(sh, "status"))) continue;
            if (active == (manageStatus(sh) != 4)) mine.add(sh);
        }
        mine.sort(Comparator.comparingLong(sh -> longOf(text(sh, "shiftID"), 0)));
        if (!active) Collections.reverse(mine);
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject sh : mine) {
            long id = longOf(text(sh, "shiftID"), 0);
            if (after <= 0 || (active ? id > after : id < after)) rest.add(sh);
        }
        List<JsonObject> page = rest.subList(0, Math.min(PAGE, rest.size()));
        JsonArray data = shiftsArray(page, sh -> Call.obj("shiftID", text(sh, "shiftID"),
                "shiftDate", date(sh).format(DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.US)), "shiftTime", timeRange(sh),
                "shiftStatus", manageStatus(sh), "timeSpent", text(sh, "timeSpent"), "travelDistance", text(sh, "travelDistance"),
                "clientTravel", text(sh, "clientTravel"), "expensesCost", text(sh, "expensesCost"),
                "expensesDescription", text(sh, "expensesDescription"), "notes", text(sh, "notes") == null ? "" : text(sh, "notes")));
        return Call.obj("isLoadMore", rest.size() > page.size(), "tabType", active ? 1 : 2, "shiftData", data);
    }

    /** ManagesShiftResponse status: 1 upcoming (can cancel), 2 times to add, 3 times added (can edit), 4 approved. */
    private static int manageStatus(JsonObject sh) {
        String status = text(sh, "status");
        if (APPROVED.equals(status)) return 4;
        if (TIME_ADDED.equals(status)) return 3;
        return date(sh).isAfter(LocalDate.now()) ? 1 : 2;
    }

    /** Shifts of a request (ShiftsFragment): shiftTabType 1 current, 2 previous. */
    private static JsonObject shiftList(Call c, Store st) {
        JsonObject r = requestOf(st, c.require("requestID"));
        String wid = workerId(c);
        boolean current = !"2".equals(c.param("shiftTabType", "1"));
        LocalDate today = LocalDate.now();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sh : shiftsOfRequest(st, r)) {
            boolean mine = wid.equals(text(sh, "workerID")) || appliedFor(st, r, wid, text(sh, "shiftID"));
            if (!mine) continue;
            boolean done = hasTime(sh) || CANCELLED.equals(text(sh, "status")) || date(sh).isBefore(today);
            if (current != done) list.add(sh);
        }
        list.sort(Comparator.comparing(WorkerEndpoints::startAt));
        String now = LocalDateTime.now().format(STAMP);
        JsonArray data = shiftsArray(list, sh -> Call.obj("shiftID", intOf(sh, "shiftID", 0), "workingDate", startAt(sh).format(STAMP),
                "workingTime", timeRange(sh), "shiftStatus", oldShiftStatus(st, r, sh, wid), "serverDateTime", now));
        JsonObject client = st.find("clients", "clientUserID", text(r, "clientUserID"));
        return Call.obj("requestID", intOf(r, "requestID", 0), "userID", intOf(c.me(), "userID", 0), "workerID", intOf(c.me(), "workerID", 0),
                "requestTitle", text(r, "service") + (client == null ? "" : " - " + text(client, "clientName")),
                "shiftTabType", current ? 1 : 2, "countRequestShift", shiftsOfRequest(st, r).size(), "shiftData", data);
    }

    /** Shift constants: 1 applied, 2 accepted, 3 completed, 5 paid, 6 cancelled. */
    private static int oldShiftStatus(Store st, JsonObject r, JsonObject sh, String wid) {
        String status = text(sh, "status");
        if (CANCELLED.equals(status)) return 6;
        if (APPROVED.equals(status)) return 5;
        if (TIME_ADDED.equals(status)) return 3;
        if (wid.equals(text(sh, "workerID"))) return OFFERED.equals(status) ? 1 : 2;
        return appliedFor(st, r, wid, text(sh, "shiftID")) ? 1 : 6;
    }

    // =====================================================================================
    // requests
    // =====================================================================================

    /**
     * The request's state for this worker, as the worker screens read requestStatus: 1 new, 6 applied,
     * 8 assigned and waiting for the worker's confirmation, 2 in process, 7 times added on a once-off,
     * 3 completed, 5 cancelled, declined or filled by someone else.
     */
    private static String workerState(Store st, JsonObject r, String wid) {
        if (r.has("cancelled") && r.get("cancelled").getAsBoolean()) return "5";
        if (contains(r, "declinedWorkerIDs", wid) || contains(r, "withdrawnWorkerIDs", wid)) return "5";
        List<JsonObject> mine = new ArrayList<>();
        List<JsonObject> open = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (JsonObject sh : shiftsOfRequest(st, r)) {
            if (wid.equals(text(sh, "workerID")) && !CANCELLED.equals(text(sh, "status"))) mine.add(sh);
            if (OPEN.equals(text(sh, "status")) && !date(sh).isBefore(today)) open.add(sh);
        }
        if (!mine.isEmpty()) {
            boolean offered = false;
            boolean upcoming = false;
            boolean timeAdded = false;
            for (JsonObject sh : mine) {
                if (OFFERED.equals(text(sh, "status"))) offered = true;
                if (!hasTime(sh)) upcoming = true;
                if (TIME_ADDED.equals(text(sh, "status"))) timeAdded = true;
            }
            if (offered) return "8";
            if (upcoming) return "2";
            if ("1".equals(text(r, "requestType")) && timeAdded) return "7";
            return "3";
        }
        if (applicationOf(r, wid) != null) return "6";
        boolean eligible = !r.has("offeredWorkerIDs") || arr(r, "offeredWorkerIDs").size() == 0 || contains(r, "offeredWorkerIDs", wid);
        if (eligible && !open.isEmpty()) return "1";
        return "5";
    }

    /** The request's state as its client sees it: 1 waiting for a worker, 2 in process, 7 times to approve, 3 completed, 5 cancelled. */
    private static String clientState(Store st, JsonObject r) {
        if (r.has("cancelled") && r.get("cancelled").getAsBoolean()) return "5";
        boolean open = false;
        boolean running = false;
        boolean toApprove = false;
        for (JsonObject sh : shiftsOfRequest(st, r)) {
            String status = text(sh, "status");
            if (OPEN.equals(status) || OFFERED.equals(status)) open = true;
            else if (TIME_ADDED.equals(status)) toApprove = true;
            else if (!APPROVED.equals(status) && !CANCELLED.equals(status)) running = true;
        }
        if (toApprove) return "7";
        if (running) return "2";
        if (open) return "1";
        return "3";
    }

    private static String stateMessage(String state, String action) {
        switch (state) {
            case "6":
                return "You have already applied for this request.";
            case "8":
            case "2":
            case "7":
                return "This request is already assigned to you.";
            case "3":
                return "This request is already completed.";
            default:
                return "You can no longer " + action + " this request.";
        }
    }

    private static JsonObject requestList(Call c, Store st) {
        JsonObject me = c.me();
        boolean newTab = !"2".equals(c.param("tabType", "1"));
        long after = longOf(p(c, "requestID"), 0);
        List<JsonObject> list = new ArrayList<>();
        String wid = text(me, "workerID");
        boolean worker = isWorker(me);
        String clientId = text(me, "clientUserID");
        for (JsonObject r : st.all("requests")) {
            if (worker) {
                String state = workerState(st, r, wid);
                // New: open to apply for; Assigned (the tab the app shows after applying): applied, offered, in process
                if (newTab ? state.equals("1") : state.equals("6") || state.equals("8") || state.equals("2") || state.equals("7")) list.add(r);
            } else if (clientId != null && clientId.equals(text(r, "clientUserID"))) {
                String state = clientState(st, r);
                if (newTab == state.equals("1")) list.add(r);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject r) -> longOf(text(r, "requestID"), 0)).reversed());
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject r : list) if (after <= 0 || longOf(text(r, "requestID"), 0) < after) rest.add(r);
        List<JsonObject> page = rest.subList(0, Math.min(PAGE, rest.size()));
        JsonArray data = new JsonArray();
        for (JsonObject r : page) {
            JsonObject client = st.find("clients", "clientUserID", text(r, "clientUserID"));
            JsonObject focus = worker ? focusShift(st, r, wid) : firstUpcoming(st, r);
            String info = (focus == null ? "" : date(focus).format(DateTimeFormatter.ofPattern("EEE d MMM", Locale.US)) + ", " + timeRange(focus))
                    + (client == null ? "" : " - " + text(client, "suburb"));
            data.add(Call.obj("clientAvatar", client == null ? null : text(client, "clientAvatar"),
                    "requestTitle", text(r, "service") + (client == null ? "" : " for " + text(client, "clientName")),
                    "requestInfor", info, "requestID", text(r, "requestID"),
                    // the worker's own visits open as a shift; new, applied and offered work as the request (apply, accept, decline)
                    "detailType", newTab || focus == null || (worker && !ownVisit(st, r, wid)) ? "1" : "2",
                    "shiftID", focus == null ? null : text(focus, "shiftID"),
                    "requestType", text(r, "requestType")));
        }
        return Call.obj("isLoadMore", rest.size() > page.size(), "tabType", newTab ? "1" : "2", "requestData", data);
    }

    /** Whether the worker has the request's work in hand (state 2 in process or 7 times added). */
    private static boolean ownVisit(Store st, JsonObject r, String wid) {
        String state = workerState(st, r, wid);
        return "2".equals(state) || "7".equals(state);
    }

    /**
     * Request detail. The worker screens read RequestDetailResponse and the older request screen reads
     * Requests (status, mapUrl, startDate); both sets of fields are in the reply.
     */
    private static JsonObject requestDetail(Call c, Store st) {
        JsonObject me = c.me();
        JsonObject r = requestOf(st, c.require("requestID"));
        checkClientAccess(me, r);
        String notification = p(c, "notificationID");
        if (notification != null) {
            JsonObject n = st.find("notifications", "notificationID", notification);
            if (n != null && c.myId().equals(text(n, "userID"))) n.addProperty("isRead", 1);
        }
        boolean worker = isWorker(me);
        String wid = text(me, "workerID");
        String shiftID = p(c, "shiftID");
        JsonObject focus = shiftID != null ? shiftOf(st, shiftID) : worker ? focusShift(st, r, wid) : firstUpcoming(st, r);
        if (focus != null && !text(r, "requestID").equals(text(focus, "requestID"))) throw new ApiException("This visit is not part of the request.");
        JsonObject client = clientOf(st, text(r, "clientUserID"));
        JsonObject poster = st.find("users", "userID", text(r, "postedByUserID"));
        String state = worker ? workerState(st, r, wid) : clientState(st, r);
        JsonObject o = Call.obj("requestID", text(r, "requestID"), "requestType", text(r, "requestType"),
                "requestDescription", text(r, "requestDescription"), "clientName", text(client, "clientName"),
                "clientAvatar", text(client, "clientAvatar"), "location", text(client, "clientAddress"), "service", text(r, "service"),
                "requestStatus", state, "postedName", poster == null ? null : text(poster, "displayName"),
                "postedAvatar", avatarOf(st, poster),
                "primaryContactName", text(client, "primaryContactName"), "primaryContactNumber", text(client, "primaryContactNumber"),
                "clientContactNumber", text(client, "clientHomePhone"), "clientAge", String.valueOf(intOf(client, "clientAge", 0)),
                "clientIntroduce", text(client, "clientIntroduce"),
                "isMatchRequest", 1, "isShowAddTime", 0);
        if (focus != null) {
            o.addProperty("shiftID", text(focus, "shiftID"));
            o.addProperty("requestTimeConfirm", timeRange(focus));
            o.addProperty("requestTimeOnceOff", date(focus).format(DateTimeFormatter.ofPattern("EEE d MMM", Locale.US)) + " " + timeRange(focus));
            o.addProperty("requestStartDate", date(focus).format(DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.US)));
            o.addProperty("requestDuration", hoursText(hours(focus)));
            double travel = focus.has("travelDistance") ? doubleOf(text(focus, "travelDistance"), 0) : round1(travelKm(st, focus));
            o.addProperty("requestTravel", String.valueOf(travel));
            o.addProperty("clientTravel", String.valueOf(doubleOf(text(focus, "clientTravel"), 0)));
            o.addProperty("workerNotes", text(focus, "notes"));
            o.addProperty("expensesCost", text(focus, "expensesCost") == null ? "0" : text(focus, "expensesCost"));
            o.addProperty("expensesDescription", text(focus, "expensesDescription"));
            boolean mine = worker && wid.equals(text(focus, "workerID"));
            o.addProperty("isShowAddTime", mine && ASSIGNED.equals(text(focus, "status")) && !date(focus).isAfter(LocalDate.now()) ? 1 : 0);
            o.addProperty("startDate", startAt(focus).format(STAMP));
        } else {
            o.addProperty("requestTravel", "0");
            o.addProperty("clientTravel", "0");
            o.addProperty("requestDuration", "0.0");
        }
        if ("2".equals(text(r, "requestType"))) {
            JsonArray weekTime = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            List<JsonObject> upcoming = upcomingShifts(st, r);
            for (JsonObject sh : upcoming) {
                String key = date(sh).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US) + "|" + timeRange(sh);
                if (seen.add(key)) {
                    JsonArray row = new JsonArray();
                    for (String part : key.split("\\|")) row.add(part);
                    weekTime.add(row);
                }
            }
            o.add("requestTimeOngoing", Call.obj("frequency", text(r, "frequency"), "weekTime", weekTime));
        }
        if (worker && "1".equals(state)) {
            JsonArray conflicts = conflicts(st, r, wid);
            o.addProperty("isMatchRequest", conflicts.size() == 0 ? 1 : 0);
            o.add("conflictList", conflicts);
            if (conflicts.size() > 0) {
                JsonObject first = conflicts.get(0).getAsJsonObject();
                o.addProperty("requestTitleConflict", conflicts.size() == 1 ? "This request overlaps with one of your visits."
                        : "This request overlaps with " + conflicts.size() + " of your visits.");
                o.addProperty("workerSuggestTime", text(first, "shiftSuggestTime"));
                o.addProperty("workerSuggestStartTime", text(first, "suggestStart"));
                o.addProperty("workerSuggestEndTime", text(first, "suggestEnd"));
            }
        }
        JsonObject application = worker ? applicationOf(r, wid) : null;
        if (application != null) {
            o.addProperty("workerSuggestStartTime", text(application, "suggestStartTime"));
            o.addProperty("workerSuggestEndTime", text(application, "suggestEndTime"));
        }
        if ("5".equals(state)) {
            String message;
            if (r.has("cancelled") && r.get("cancelled").getAsBoolean()) message = "This request was cancelled.";
            else if (worker && contains(r, "declinedWorkerIDs", wid)) message = "You declined this request.";
            else if (worker && contains(r, "withdrawnWorkerIDs", wid)) message = "You cancelled your part in this request.";
            else message = "This request has been filled by another worker.";
            o.addProperty("messageContent", message);
        }
        // fields of the older request screen (Requests)
        int oldStatus;
        switch (state) {
            case "1":
                oldStatus = 0;
                break;
            case "6":
                oldStatus = 1;
                break;
            case "3":
                oldStatus = 3;
                break;
            case "5":
                oldStatus = 6;
                break;
            default:
                oldStatus = 2;
        }
        o.addProperty("status", oldStatus);
        o.addProperty("workerType", intOf(r, "workerType", 1));
        o.addProperty("isPaid", intOf(r, "isPaid", 0));
        boolean ownRate = application != null && text(application, "rateApplied") != null;
        o.addProperty("hourlyRate", ownRate ? text(application, "rateApplied") : text(r, "hourlyRate"));
        o.addProperty("mapUrl", c.baseUrl + "/web/map?lat=" + dbl(client, "lat") + "&lon=" + dbl(client, "lon"));
        o.addProperty("serverDateTime", LocalDateTime.now().format(STAMP));
        return o;
    }

    /** The request's open visits that overlap visits the worker already has. */
    private static JsonArray conflicts(Store st, JsonObject r, String wid) {
        JsonArray list = new JsonArray();
        List<JsonObject> mine = st.where("shifts", sh -> wid.equals(text(sh, "workerID")) && !CANCELLED.equals(text(sh, "status")));
        for (JsonObject sh : upcomingShifts(st, r)) {
            if (!OPEN.equals(text(sh, "status"))) continue;
            for (JsonObject other : mine) {
                if (overlaps(sh, date(other), startTime(other), endTime(other))) {
                    LocalTime suggest = endTime(other);
                    LocalTime suggestEnd = suggest.plusMinutes(minutes(sh));
                    list.add(Call.obj("shiftID", intOf(sh, "shiftID", 0),
                            "shiftStartDate", date(sh).format(DateTimeFormatter.ofPattern("EEE d MMM", Locale.US)),
                            "shiftTime", timeRange(sh), "shiftSuggestTime", ampm(suggest) + " - " + ampm(suggestEnd),
                            "suggestStart", suggest.format(HM), "suggestEnd", suggestEnd.format(HM)));
                    break;
                }
            }
        }
        return list;
    }

    /** Cancels from the worker side (withdraw, "can't work", drop one managed shift) or the client side (cancel a visit or the request). */
    private static JsonObject cancelRequest(Call c, Store st) {
        JsonObject me = c.me();
        JsonObject r = requestOf(st, c.require("requestID"));
        String shiftID = p(c, "shiftID");
        if (isWorker(me)) {
            String wid = text(me, "workerID");
            String state = workerState(st, r, wid);
            if ("5".equals(state) || "3".equals(state)) throw new ApiException(stateMessage(state, "cancel"));
            if (shiftID != null) {
                JsonObject sh = shiftOf(st, shiftID);
                if (!wid.equals(text(sh, "workerID"))) throw new ApiException("This visit is not yours to cancel.");
                if (hasTime(sh)) throw new ApiException("Times have already been added for this visit.");
                releaseShift(sh, wid);
                if (workerState(st, r, wid).equals("1") && "1".equals(text(r, "requestType"))) addOnce(r, "withdrawnWorkerIDs", wid);
            } else {
                releaseWorker(st, r, wid, null, null);
                removeApplication(r, wid);
                addOnce(r, "withdrawnWorkerIDs", wid);
            }
            return Call.obj("requestID", text(r, "requestID"), "requestStatus", workerState(st, r, wid));
        }
        checkClientAccess(me, r);
        if (shiftID != null) {
            JsonObject sh = shiftOf(st, shiftID);
            if (!text(r, "requestID").equals(text(sh, "requestID"))) throw new ApiException("This visit is not part of the request.");
            if (hasTime(sh) || CANCELLED.equals(text(sh, "status"))) throw new ApiException("This visit can no longer be cancelled.");
            sh.addProperty("status", CANCELLED);
            sh.addProperty("cancelledByUserID", c.myId());
        } else {
            r.addProperty("cancelled", true);
            for (JsonObject sh : upcomingShifts(st, r)) {
                if (!hasTime(sh)) sh.addProperty("status", CANCELLED);
            }
        }
        return Call.obj("requestID", text(r, "requestID"), "requestStatus", clientState(st, r));
    }

    /** Saves the worker's times, travel, expenses and notes for a visit (AddTimeWorkerRequest). */
    private static JsonObject addTimes(Call c, Store st) {
        String wid = workerId(c);
        String shiftID = p(c, "shiftID");
        JsonObject sh;
        if (shiftID != null) {
            sh = shiftOf(st, shiftID);
        } else {
            JsonObject r = requestOf(st, c.require("requestID"));
            sh = focusShift(st, r, wid);
            if (sh == null) throw new ApiException("There is no visit to add times to.");
        }
        if (!wid.equals(text(sh, "workerID"))) throw new ApiException("This visit is not assigned to you.");
        if (CANCELLED.equals(text(sh, "status")) || OFFERED.equals(text(sh, "status"))) throw new ApiException("Times can't be added to this visit.");
        if (APPROVED.equals(text(sh, "status"))) throw new ApiException("The times for this visit are already approved.");
        if (date(sh).isAfter(LocalDate.now())) throw new ApiException("Times can be added once the visit has started.");
        double spent = doubleOf(c.param("timeSpent"), 0);
        if (spent <= 0) throw new ApiException("Please enter the time you spent.");
        sh.addProperty("timeSpent", hoursText(spent));
        for (String f : new String[]{"travelDistance", "clientTravel", "expensesCost"}) {
            String v = p(c, f);
            if (v != null) {
                if (Double.isNaN(doubleOf(v, Double.NaN))) throw new ApiException("Please enter a number for " + f + ".");
                sh.addProperty(f, v);
            }
        }
        c.copy(sh, "expensesDescription", "notes", "progressNotes", "customerUpdate");
        sh.addProperty("status", TIME_ADDED);
        sh.addProperty("timeAddedAt", LocalDateTime.now().format(STAMP));
        String update = p(c, "customerUpdate");
        if (update != null && !update.trim().isEmpty()) {
            // the customer update is shared with the client's team as a "worker updated" post
            JsonObject post = newPost(c.me(), "7", update.trim(), text(sh, "clientUserID"), 1);
            post.addProperty("shiftID", text(sh, "shiftID"));
            st.add("posts", post);
        }
        return Call.obj("shiftID", text(sh, "shiftID"), "requestID", text(sh, "requestID"), "timeSpent", text(sh, "timeSpent"));
    }

    /** The add-time screen's figures for a visit (AddTime): the saved or the given time spent and its total. */
    private static JsonObject addTimePreview(Call c, Store st) {
        String wid = workerId(c);
        JsonObject sh = shiftOf(st, c.require("shiftID"));
        if (!wid.equals(text(sh, "workerID"))) throw new ApiException("This visit is not assigned to you.");
        JsonObject r = requestOf(st, text(sh, "requestID"));
        JsonObject client = st.find("clients", "clientUserID", text(sh, "clientUserID"));
        double asked = doubleOf(c.param("timeSpent"), 0);
        double spent = asked > 0 ? asked : doubleOf(text(sh, "timeSpent"), hours(sh));
        double rate = rateOf(st, sh, wid);
        JsonObject application = applicationOf(r, wid);
        return Call.obj("requestID", intOf(r, "requestID", 0), "requestDate", startAt(sh).format(STAMP),
                "requestTitle", text(r, "service"), "hourlyRate", application != null && text(application, "rateApplied") != null
                        ? text(application, "rateApplied") : text(r, "hourlyRate"),
                "clientName", client == null ? null : text(client, "clientName"), "comments", text(sh, "comments"),
                "formatType", 1, "workerType", intOf(r, "workerType", 1), "workerRating", intOf(sh, "clientRating", 0),
                "total", round2(spent * rate), "timeSpent", spent);
    }

    private static JsonObject workHistory(Call c, Store st) {
        String wid = workerId(c);
        long after = longOf(p(c, "workerRequestID"), 0);
        List<JsonObject> done = new ArrayList<>();
        for (JsonObject r : st.all("requests")) {
            boolean worked = false;
            for (JsonObject sh : shiftsOfRequest(st, r)) if (wid.equals(text(sh, "workerID")) && hasTime(sh)) worked = true;
            if (worked) done.add(r);
        }
        done.sort(Comparator.comparingLong((JsonObject r) -> longOf(text(r, "requestID"), 0)).reversed());
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject r : done) if (after <= 0 || longOf(text(r, "requestID"), 0) < after) rest.add(r);
        List<JsonObject> page = rest.subList(0, Math.min(PAGE, rest.size()));
        JsonArray data = new JsonArray();
        for (JsonObject r : page) {
            JsonObject client = st.find("clients", "clientUserID", text(r, "clientUserID"));
            LocalDate lastDay = null;
            double total = 0;
            for (JsonObject sh : shiftsOfRequest(st, r)) {
                if (wid.equals(text(sh, "workerID")) && hasTime(sh)) {
                    total += doubleOf(text(sh, "timeSpent"), 0);
                    if (lastDay == null || date(sh).isAfter(lastDay)) lastDay = date(sh);
                }
            }
            data.add(Call.obj("workerRequestID", intOf(r, "requestID", 0), "workerAvatar", client == null ? null : text(client, "clientAvatar"),
                    "requestMessage", text(r, "service") + (client == null ? "" : " with " + text(client, "clientName")) + " - "
                            + hoursText(total) + " hrs, last visit " + lastDay.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.US))));
        }
        return Call.obj("countWorkHistory", done.size(), "isLoadMore", rest.size() > page.size(), "workHistoryData", data);
    }

    // =====================================================================================
    // availability and reschedule
    // =====================================================================================

    private static JsonArray availability(Store st, String userId) {
        JsonArray list = new JsonArray();
        for (int day = 0; day <= 6; day++) {
            JsonObject a = st.find("availability", "key", userId + "-" + day);
            JsonObject row = Call.obj("avaiDayKey", day);
            if (a != null) {
                row.addProperty("avaiFrom", text(a, "avaiFrom"));
                row.addProperty("avaiTo", text(a, "avaiTo"));
            }
            list.add(row);
        }
        return list;
    }

    /**
     * Start times (every 30 minutes) on the day when the visit's worker could do it: inside the worker's
     * weekly availability, outside non-working times and other visits, and not in the past.
     */
    private static List<LocalTime> freeStarts(Store st, JsonObject shift, LocalDate day) {
        List<LocalTime> list = new ArrayList<>();
        long length = minutes(shift);
        JsonObject worker = workerUser(st, text(shift, "workerID"));
        LocalTime from = LocalTime.of(6, 0);
        LocalTime to = LocalTime.of(22, 0);
        List<JsonObject> blocked = new ArrayList<>();
        if (worker != null && !OPEN.equals(text(shift, "status"))) {
            String uid = text(worker, "userID");
            JsonObject a = st.find("availability", "key", uid + "-" + (day.getDayOfWeek().getValue() % 7));
            if (a == null) return list;
            from = parseTime(text(a, "avaiFrom"));
            to = parseTime(text(a, "avaiTo"));
            String d = day.format(DAY);
            for (JsonObject n : st.where("nonWorkingDays", n -> uid.equals(text(n, "userID")) && d.equals(text(n, "nonWorkingDate")))) {
                blocked.add(Call.obj("from", text(n, "fromTime"), "to", text(n, "toTime")));
            }
            String wid = text(shift, "workerID");
            String id = text(shift, "shiftID");
            for (JsonObject o : st.where("shifts", o -> wid.equals(text(o, "workerID")) && !id.equals(text(o, "shiftID"))
                    && d.equals(text(o, "date")) && !CANCELLED.equals(text(o, "status")))) {
                blocked.add(Call.obj("from", text(o, "startTime"), "to", text(o, "endTime")));
            }
        }
        LocalDateTime now = LocalDateTime.now();
        for (LocalTime t = from; !t.plusMinutes(length).isAfter(to) && !t.plusMinutes(length).isBefore(t); t = t.plusMinutes(30)) {
            LocalTime end = t.plusMinutes(length);
            if (!LocalDateTime.of(day, t).isAfter(now)) continue;
            boolean free = true;
            for (JsonObject b : blocked) {
                if (t.isBefore(parseTime(text(b, "to"))) && parseTime(text(b, "from")).isBefore(end)) free = false;
            }
            if (free) list.add(t);
            if (t.equals(LocalTime.of(23, 30))) break;
        }
        return list;
    }

    private static void moveShift(JsonObject shift, LocalDate day, LocalTime start) {
        long length = minutes(shift);
        shift.addProperty("date", day.format(DAY));
        shift.addProperty("startTime", start.format(HM));
        shift.addProperty("endTime", start.plusMinutes(length).format(HM));
        shift.remove("requestedDate");
        shift.remove("requestedTime");
    }

    private static void checkCanChange(JsonObject shift, String action) {
        String status = text(shift, "status");
        if (CANCELLED.equals(status) || hasTime(shift)) {
            throw new ApiException("This visit can no longer be " + (action.equals("cancel") ? "cancelled." : "changed."));
        }
        if (!canChange(shift)) {
            throw new ApiException("This visit starts within " + CHANGE_NOTICE_HOURS + " hours. Please call the office to " + action + " it.");
        }
    }

    /** A need-something form, or a request to change or cancel a visit that the office then handles. */
    private static JsonObject createAction(Call c, Store st) {
        JsonObject me = c.me();
        String shiftID = p(c, "shiftID");
        String menuID = p(c, "menuID");
        String clientId = c.param("clientUserID", text(me, "clientUserID"));
        JsonObject action = Call.obj("userID", c.myId(), "createdDate", LocalDateTime.now().format(STAMP), "status", "new");
        if (shiftID != null) {
            JsonObject sh = shiftOf(st, shiftID);
            checkClientAccess(me, sh);
            checkCanChange(sh, p(c, "shiftDate") != null ? "change" : "cancel");
            action.addProperty("clientUserID", text(sh, "clientUserID"));
            action.addProperty("shiftID", shiftID);
            if (p(c, "shiftDate") != null || p(c, "shiftTime") != null) {
                LocalDate day = parseDay(c.require("shiftDate"));
                LocalTime time = parseTime(c.require("shiftTime"));
                if (day.isBefore(LocalDate.now())) throw new ApiException("Please choose today or a later date.");
                action.addProperty("actionType", "changeVisit");
                action.addProperty("shiftDate", day.format(DAY));
                action.addProperty("shiftTime", time.format(HM));
                sh.addProperty("status", PENDING_CHANGE);
                sh.addProperty("requestedDate", day.format(DAY));
                sh.addProperty("requestedTime", time.format(HM));
            } else {
                action.addProperty("actionType", "cancelVisit");
                sh.addProperty("status", PENDING_CANCEL);
            }
        } else {
            if (menuID == null) throw new ApiException("Missing menuID");
            JsonObject menu = st.get("menus", "menuID", menuID, "Menu not found.");
            action.addProperty("actionType", "menu");
            action.addProperty("menuID", menuID);
            action.addProperty("menuTitle", text(menu, "menuTitle"));
            if (clientId != null) action.addProperty("clientUserID", clientId);
        }
        c.copy(action, "userNote");
        return st.add("menuActions", action).deepCopy();
    }

    // =====================================================================================
    // chats
    // =====================================================================================

    private static JsonObject shiftMessages(Call c, Store st) {
        JsonObject sh = shiftOf(st, c.require("shiftID"));
        checkClientAccess(c.me(), sh);
        long before = longOf(p(c, "messageID"), 0);
        List<JsonObject> all = st.where("shiftMessages", m -> text(sh, "shiftID").equals(text(m, "shiftID")));
        all.sort(Comparator.comparingLong((JsonObject m) -> longOf(text(m, "messageID"), 0)).reversed());
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject m : all) if (before <= 0 || longOf(text(m, "messageID"), 0) < before) rest.add(m);
        List<JsonObject> page = rest.subList(0, Math.min(MESSAGE_PAGE, rest.size()));
        JsonArray data = new JsonArray();
        for (JsonObject m : page) {
            JsonObject d = messageDatum(st, m);
            d.addProperty("isRead", !c.myId().equals(text(m, "senderUserID")) && !contains(m, "readBy", c.myId()) ? "0" : "1");
            data.add(d);
        }
        JsonObject client = st.find("clients", "clientUserID", text(sh, "clientUserID"));
        JsonObject r = st.find("requests", "requestID", text(sh, "requestID"));
        String details = (r == null ? "" : text(r, "service") + " - ") + (client == null ? "" : text(client, "clientName") + ", ")
                + date(sh).format(DateTimeFormatter.ofPattern("EEE d MMM", Locale.US)) + " " + timeRange(sh);
        return Call.obj("isLoadMore", rest.size() > page.size(), "shiftDetails", details, "messageData", data);
    }

    private static JsonObject messageDatum(Store st, JsonObject m) {
        JsonObject sender = st.find("users", "userID", text(m, "senderUserID"));
        return Call.obj("senderAvatar", avatarOf(st, sender),
                "senderName", sender == null ? null : text(sender, "displayName"), "message", text(m, "message"),
                "postDate", text(m, "postDate"), "isRead", "1", "messageID", text(m, "messageID"));
    }

    private static JsonObject addShiftMessage(Store st, JsonObject shift, String senderId, String message) {
        JsonArray readBy = new JsonArray();
        readBy.add(senderId);
        return st.add("shiftMessages", Call.obj("shiftID", text(shift, "shiftID"), "senderUserID", senderId, "message", message,
                "postDate", LocalDateTime.now().format(STAMP), "readBy", readBy));
    }

    private static JsonObject requestMessages(Call c, Store st) {
        JsonObject me = c.me();
        JsonObject r = chatOf(st, c.require("requestID"));
        long before = longOf(p(c, "messageID"), 0);
        List<JsonObject> all = st.where("requestMessages", m -> text(r, "requestID").equals(text(m, "requestID")));
        all.sort(Comparator.comparingLong((JsonObject m) -> longOf(text(m, "messageID"), 0)).reversed());
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject m : all) if (before <= 0 || longOf(text(m, "messageID"), 0) < before) rest.add(m);
        List<JsonObject> page = rest.subList(0, Math.min(MESSAGE_PAGE, rest.size()));
        JsonArray data = new JsonArray();
        JsonArray content = new JsonArray();
        for (JsonObject m : page) {
            data.add(requestMessageData(st, m));
            JsonObject sender = st.find("users", "userID", text(m, "senderUserID"));
            content.add(Call.obj("messageID", intOf(m, "messageID", 0), "senderAvatar", avatarOf(st, sender),
                    "message", text(m, "message"), "senderID", intOf(m, "senderUserID", 0), "postDate", text(m, "postDate"),
                    "serverDateTime", LocalDateTime.now().format(STAMP)));
        }
        String other = otherParty(st, r, me);
        JsonObject otherUser = other == null ? null : st.find("users", "userID", other);
        JsonObject client = st.find("clients", "clientUserID", text(r, "clientUserID"));
        return Call.obj("isLoadMore", rest.size() > page.size(), "messageData", data, "countMessage", all.size(),
                "displayName", otherUser == null ? null : text(otherUser, "displayName"), "receiverID", intOf(otherUser, "userID", 0),
                "requestData", Call.obj("requestID", intOf(r, "requestID", 0),
                        "requestTitle", text(r, "service") + (client == null ? "" : " for " + text(client, "clientName"))),
                "messageContent", content);
    }

    private static JsonObject requestMessageData(Store st, JsonObject m) {
        JsonObject sender = st.find("users", "userID", text(m, "senderUserID"));
        return Call.obj("messageID", text(m, "messageID"), "senderUserId", text(m, "senderUserID"),
                "senderAvatar", avatarOf(st, sender), "message", text(m, "message"),
                "postDate", text(m, "postDate"), "serverDateTime", LocalDateTime.now().format(STAMP));
    }

    /** Who a request message goes to: the client's account for the worker, the assigned worker for the client side. */
    private static String otherParty(Store st, JsonObject r, JsonObject me) {
        if (isWorker(me)) {
            JsonObject client = st.find("clients", "clientUserID", text(r, "clientUserID"));
            String login = client == null ? null : text(client, "loginUserID");
            return login != null ? login : text(r, "postedByUserID");
        }
        for (JsonObject sh : shiftsOfRequest(st, r)) {
            JsonObject w = workerUser(st, text(sh, "workerID"));
            if (w != null) return text(w, "userID");
        }
        return null;
    }

    // =====================================================================================
    // tasks
    // =====================================================================================

    private static List<JsonObject> tasksOfShift(Store st, String shiftID) {
        List<JsonObject> list = st.where("tasks", t -> shiftID.equals(text(t, "shiftID")));
        list.sort(Comparator.comparingLong(t -> longOf(text(t, "taskID"), 0)));
        return list;
    }

    private static JsonObject taskRow(JsonObject t) {
        return Call.obj("taskID", text(t, "taskID"), "taskContent", text(t, "taskContent"), "taskDate", text(t, "taskDate"),
                "taskTime", text(t, "taskTime"), "taskLocation", text(t, "taskLocation"), "taskStatus", text(t, "taskStatus"));
    }

    private static void setTaskStatus(JsonObject t, String status, String userId) {
        t.addProperty("taskStatus", status);
        if ("1".equals(status)) {
            t.remove("assignedUserID");
            t.remove("completedAt");
        } else {
            if (!t.has("assignedUserID") || "2".equals(status)) t.addProperty("assignedUserID", userId);
            if ("3".equals(status)) t.addProperty("completedAt", LocalDateTime.now().format(STAMP));
            else t.remove("completedAt");
        }
    }

    private static JsonObject taskDetail(Store st, JsonObject t, String viewerId) {
        JsonObject o = taskRow(t);
        JsonObject assigned = st.find("users", "userID", text(t, "assignedUserID"));
        o.addProperty("taskType", t.has("taskType") ? text(t, "taskType") : "1");
        o.addProperty("videoPath", text(t, "videoPath"));
        o.add("imageList", t.has("imageList") ? t.get("imageList").deepCopy() : new JsonArray());
        o.addProperty("likeType", contains(t, "likedBy", viewerId) ? 2 : 1);
        JsonArray comments = taskComments(st, text(t, "taskID"));
        o.addProperty("totalComments", comments.size());
        o.add("commentData", comments);
        o.addProperty("assignedName", assigned == null ? null : text(assigned, "displayName"));
        o.addProperty("assignedAvatar", avatarOf(st, assigned));
        o.addProperty("isComplete", "2".equals(text(t, "taskStatus")) && viewerId.equals(text(t, "assignedUserID")) ? 1 : 0);
        return o;
    }

    private static JsonArray taskComments(Store st, String taskID) {
        List<JsonObject> list = st.where("taskComments", x -> taskID.equals(text(x, "taskID")));
        list.sort(Comparator.comparingLong(x -> longOf(text(x, "commentID"), 0)));
        JsonArray a = new JsonArray();
        for (JsonObject x : list) {
            JsonObject u = st.find("users", "userID", text(x, "userID"));
            a.add(Call.obj("commentUserName", u == null ? null : text(u, "displayName"), "commentAvatar", avatarOf(st, u),
                    "commentDate", text(x, "commentDate"), "commentContent", text(x, "commentContent")));
        }
        return a;
    }

    // =====================================================================================
    // clients
    // =====================================================================================

    /** The clients the caller works with: a worker's visit clients, a health professional's or family member's client. */
    private static List<JsonObject> myClients(Store st, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        if (isWorker(me)) {
            String wid = text(me, "workerID");
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject sh : st.where("shifts", sh -> wid.equals(text(sh, "workerID")) && !CANCELLED.equals(text(sh, "status")))) {
                ids.add(text(sh, "clientUserID"));
            }
            for (String id : ids) {
                JsonObject cl = st.find("clients", "clientUserID", id);
                if (cl != null) list.add(cl);
            }
        } else if (intOf(me, "userType", 0) == 3 || intOf(me, "userType", 0) == 2) {
            String company = text(me, "companyID");
            list.addAll(st.where("clients", cl -> company == null || company.equals(text(cl, "companyID"))));
        } else {
            Set<String> ids = new LinkedHashSet<>();
            if (text(me, "clientUserID") != null) ids.add(text(me, "clientUserID"));
            String myId = text(me, "userID");
            for (JsonObject pp : st.where("people", x -> myId.equals(text(x, "userID")))) ids.add(text(pp, "clientUserID"));
            for (String id : ids) {
                JsonObject cl = st.find("clients", "clientUserID", id);
                if (cl != null) list.add(cl);
            }
        }
        list.sort(Comparator.comparing(cl -> text(cl, "clientName")));
        return list;
    }

    private static JsonObject clientLocations(Call c, Store st) {
        JsonArray list = new JsonArray();
        for (JsonObject cl : myClients(st, c.me())) {
            list.add(Call.obj("clientFirstName", text(cl, "clientFirstName"), "clientLastName", text(cl, "clientLastName"),
                    "clientName", text(cl, "clientName"), "clientAvatar", text(cl, "clientAvatar"), "clientAddress", text(cl, "clientAddress"),
                    "lat", String.valueOf(dbl(cl, "lat")), "lon", String.valueOf(dbl(cl, "lon")), "userID", text(cl, "clientUserID"),
                    "lastUpdated", text(cl, "lastUpdated"), "isConnected", familyContacts(st, text(cl, "clientUserID")).isEmpty() ? 0 : 1));
        }
        return Call.obj("clientData", list);
    }

    private static JsonObject healthTeam(Call c, Store st) {
        JsonArray list = new JsonArray();
        for (JsonObject cl : myClients(st, c.me())) {
            list.add(Call.obj("clientUserId", text(cl, "clientUserID"), "clientName", text(cl, "clientName"),
                    "clientAddress", text(cl, "clientAddress"), "shiftClientAvatar", text(cl, "clientAvatar"),
                    "clientIntroduce", text(cl, "clientIntroduce"), "clientHomePhone", text(cl, "clientHomePhone"),
                    "clientMobilePhone", text(cl, "clientMobilePhone"), "clientAge", intOf(cl, "clientAge", 0)));
        }
        return Call.obj("clientList", list);
    }

    /** The client's family and friends: family accounts linked to the client and the people invited for them. */
    private static List<JsonObject> familyContacts(Store st, String clientId) {
        List<JsonObject> list = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject u : st.where("users", u -> clientId.equals(text(u, "clientUserID")) && intOf(u, "userType", 0) == 6)) {
            seen.add(text(u, "userID"));
            list.add(Call.obj("fafUserID", text(u, "userID"), "fafName", text(u, "displayName"), "fafPhone", text(u, "mobileNumber")));
        }
        for (JsonObject pp : st.where("people", x -> clientId.equals(text(x, "clientUserID")))) {
            String uid = text(pp, "userID");
            JsonObject u = "0".equals(uid) ? null : st.find("users", "userID", uid);
            if (u != null && (intOf(u, "userType", 0) != 6 || seen.contains(uid))) continue;
            list.add(Call.obj("fafUserID", u == null ? null : uid, "fafName", text(pp, "peopleName"), "fafPhone", text(pp, "peoplePhone")));
        }
        return list;
    }

    /**
     * Account and profile facts for a user (Help, settings) or, when the id given is a client's, that
     * client's arrival page; the account flags always stay the caller's own.
     */
    private static JsonObject userInfo(Call c, Store st) {
        JsonObject me = c.me();
        String id = c.param("userID", c.myId());
        JsonObject user = st.find("users", "userID", id);
        JsonObject client = user == null ? st.find("clients", "clientUserID", id) : null;
        if (user == null && client == null) throw new ApiException("User not found.");
        JsonObject company = st.find("companies", "number", text(me, "companyID"));
        JsonObject o = Call.obj("userType", text(me, "userType"), "workerType", text(me, "workerType"), "workerID", intOf(me, "workerID", 0),
                "isCheckIn", intOf(me, "isCheckIn", 0), "isPayment", intOf(me, "isPayment", 0),
                "isChangeNotification", intOf(me, "isChangeNotification", 0), "isAutoCreateAction", intOf(me, "isAutoCreateAction", 0),
                "isServiceIntake", intOf(me, "isServiceIntake", 0), "isSocialOnly", intOf(me, "isSocialOnly", 0),
                "isSocial", intOf(me, "isSocial", 0), "isReminder", intOf(me, "isReminder", 0), "isRequest", intOf(me, "isRequest", 0),
                "isAddUserInfo", intOf(me, "isAddUserInfo", 0), "isAddPaymentDetail", intOf(me, "isAddPaymentDetail", 0),
                "isShowPaymentInfo", intOf(me, "isShowPaymentInfo", 0), "hasAppAssignmentsMenu", intOf(me, "hasAppAssignmentsMenu", 0),
                "companyName", text(me, "companyName"), "companyLogo", company == null ? null : text(company, "companyLogo"),
                "companyPhoneNumber", text(me, "companyPhoneNumber"));
        if (user != null) {
            JsonObject profile = st.find("profiles", "userID", id);
            o.addProperty("displayName", text(user, "displayName"));
            o.addProperty("email", text(user, "email"));
            o.addProperty("firstName", text(user, "firstName"));
            o.addProperty("avatar", avatarOf(st, user));
            o.addProperty("introduce", profile == null ? null : text(profile, "introduce"));
            if (client == null && text(user, "clientUserID") != null && intOf(user, "userType", 0) != 6) {
                client = st.find("clients", "clientUserID", text(user, "clientUserID"));
            }
        }
        if (client != null) {
            String cid = text(client, "clientUserID");
            if (user == null) {
                o.addProperty("displayName", text(client, "clientName"));
                o.addProperty("firstName", text(client, "clientFirstName"));
                o.addProperty("avatar", text(client, "clientAvatar"));
                o.addProperty("introduce", text(client, "clientIntroduce"));
            }
            o.addProperty("arrivalNote", text(client, "arrivalNote"));
            o.addProperty("environmentNote", text(client, "environmentNote"));
            o.addProperty("clientAddress", text(client, "clientAddress"));
            o.addProperty("suburb", text(client, "suburb"));
            o.addProperty("homePhoneNumber", text(client, "clientHomePhone"));
            o.addProperty("age", intOf(client, "clientAge", 0));
            List<JsonObject> visits = st.where("shifts", sh -> cid.equals(text(sh, "clientUserID")) && hasTime(sh));
            visits.sort(Comparator.comparing(WorkerEndpoints::startAt).reversed());
            JsonArray history = new JsonArray();
            for (JsonObject sh : visits.subList(0, Math.min(5, visits.size()))) {
                JsonObject w = workerUser(st, text(sh, "workerID"));
                history.add(Call.obj("visited_name", (w == null ? "" : text(w, "displayName") + " - ")
                        + date(sh).format(DateTimeFormatter.ofPattern("EEE d MMM", Locale.US)), "visited_type", 1));
            }
            o.add("historyList", history);
        }
        return o;
    }

    private static JsonObject todaysShift(Store st, JsonObject me, String clientId) {
        String wid = text(me, "workerID");
        if (wid == null) return null;
        String today = LocalDate.now().format(DAY);
        for (JsonObject sh : st.where("shifts", sh -> wid.equals(text(sh, "workerID")) && clientId.equals(text(sh, "clientUserID"))
                && today.equals(text(sh, "date")) && !CANCELLED.equals(text(sh, "status")))) {
            return sh;
        }
        return null;
    }

    // =====================================================================================
    // social post
    // =====================================================================================

    private static JsonObject newPost(JsonObject author, String type, String text, String clientId, int team) {
        JsonObject post = Call.obj("userID", longOf(text(author, "userID"), 0), "socialType", type, "socialTitle", text,
                "postToType", Math.max(1, Math.min(3, team)), "postToID", longOf(clientId, 0), "clientUserID", longOf(clientId, 0),
                "socialDateTime", LocalDateTime.now(ZoneOffset.UTC).withNano(0).format(STAMP), "processingStatus", 1);
        post.add("imageList", new JsonArray());
        if (isWorker(author)) post.addProperty("workerUserID", longOf(text(author, "userID"), 0));
        return post;
    }

    // =====================================================================================
    // request and shift helpers
    // =====================================================================================

    private static List<JsonObject> shiftsOfRequest(Store st, JsonObject r) {
        String id = text(r, "requestID");
        List<JsonObject> list = st.where("shifts", sh -> id.equals(text(sh, "requestID")));
        list.sort(Comparator.comparing(WorkerEndpoints::startAt));
        return list;
    }

    private static List<JsonObject> upcomingShifts(Store st, JsonObject r) {
        List<JsonObject> list = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (JsonObject sh : shiftsOfRequest(st, r)) if (!date(sh).isBefore(today)) list.add(sh);
        return list;
    }

    private static JsonObject firstUpcoming(Store st, JsonObject r) {
        for (JsonObject sh : upcomingShifts(st, r)) if (!CANCELLED.equals(text(sh, "status"))) return sh;
        List<JsonObject> all = shiftsOfRequest(st, r);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The visit a worker's request screens are about: their next visit, else their last, else the next open one. */
    private static JsonObject focusShift(Store st, JsonObject r, String wid) {
        JsonObject last = null;
        LocalDate today = LocalDate.now();
        for (JsonObject sh : shiftsOfRequest(st, r)) {
            if (!wid.equals(text(sh, "workerID")) || CANCELLED.equals(text(sh, "status"))) continue;
            if (!date(sh).isBefore(today) || (ASSIGNED.equals(text(sh, "status")))) return sh;
            last = sh;
        }
        if (last != null) return last;
        for (JsonObject sh : upcomingShifts(st, r)) if (OPEN.equals(text(sh, "status"))) return sh;
        return firstUpcoming(st, r);
    }

    /** Takes the worker off their visits of the request (only those in the given status, when one is given). */
    private static void releaseWorker(Store st, JsonObject r, String wid, String shiftID, String onlyStatus) {
        for (JsonObject sh : shiftsOfRequest(st, r)) {
            if (!wid.equals(text(sh, "workerID")) || hasTime(sh) || CANCELLED.equals(text(sh, "status"))) continue;
            if (shiftID != null && !shiftID.equals(text(sh, "shiftID"))) continue;
            if (onlyStatus != null && !onlyStatus.equals(text(sh, "status"))) continue;
            if (date(sh).isBefore(LocalDate.now())) continue;
            releaseShift(sh, wid);
        }
    }

    private static void releaseShift(JsonObject sh, String wid) {
        sh.remove("workerID");
        sh.addProperty("status", OPEN);
        sh.addProperty("hasSentETA", 0);
        JsonArray released = arr(sh, "releasedByWorkerIDs");
        if (!contains(sh, "releasedByWorkerIDs", wid)) released.add(wid);
    }

    private static JsonObject applicationOf(JsonObject r, String wid) {
        if (!r.has("applications")) return null;
        for (JsonElement e : r.getAsJsonArray("applications")) {
            if (wid.equals(text(e.getAsJsonObject(), "workerID"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Whether the worker's application covers this visit, while it is still open and they did not give it up. */
    private static boolean appliedFor(Store st, JsonObject r, String wid, String shiftID) {
        JsonObject a = applicationOf(r, wid);
        JsonObject sh = st.find("shifts", "shiftID", shiftID);
        return a != null && sh != null && OPEN.equals(text(sh, "status")) && !contains(sh, "releasedByWorkerIDs", wid)
                && (text(a, "shiftID") == null || text(a, "shiftID").equals(shiftID));
    }

    private static void removeApplication(JsonObject r, String wid) {
        if (!r.has("applications")) return;
        JsonArray a = r.getAsJsonArray("applications");
        for (int i = a.size() - 1; i >= 0; i--) if (wid.equals(text(a.get(i).getAsJsonObject(), "workerID"))) a.remove(i);
    }

    private static JsonObject shiftOf(Store st, String id) {
        return st.get("shifts", "shiftID", id, "Visit not found.");
    }

    /** A visit of the signed-in worker. */
    private static JsonObject myShift(Call c, Store st, String id) {
        JsonObject sh = shiftOf(st, id);
        if (!workerId(c).equals(text(sh, "workerID"))) throw new ApiException("This visit is not assigned to you.");
        return sh;
    }

    /** Client, family and care-recipient accounts see only their own client's requests and visits. */
    private static void checkClientAccess(JsonObject me, JsonObject item) {
        int type = intOf(me, "userType", 0);
        String mine = text(me, "clientUserID");
        if ((type == 5 || type == 6 || type == 8) && mine != null && !mine.equals(text(item, "clientUserID"))) {
            throw new ApiException("This service belongs to another client.");
        }
    }

    private static JsonObject requestOf(Store st, String id) {
        return st.get("requests", "requestID", id, "Request not found.");
    }

    /** The request a chat is about: a worker-side request, or a client's quick request (its detail's messages tab). */
    private static JsonObject chatOf(Store st, String id) {
        JsonObject q = st.find("requests", "requestID", id) == null ? st.find("quickRequests", "requestID", id) : null;
        return q != null ? q : requestOf(st, id);
    }

    private static JsonObject clientOf(Store st, String id) {
        if (id == null) throw new ApiException("Missing clientUserID");
        return st.get("clients", "clientUserID", id, "Client not found.");
    }

    private static JsonObject taskOf(Store st, String id) {
        return st.get("tasks", "taskID", id, "Task not found.");
    }

    private static JsonObject workerUser(Store st, String workerID) {
        return workerID == null ? null : st.find("users", "workerID", workerID);
    }

    /** A user's picture: the one they uploaded, else their client or worker profile picture. */
    private static String avatarOf(Store st, JsonObject user) {
        if (user == null) return null;
        if (text(user, "avatar") != null) return text(user, "avatar");
        JsonObject client = st.find("clients", "loginUserID", text(user, "userID"));
        if (client != null) return text(client, "clientAvatar");
        JsonObject worker = st.find("workerProfiles", "workerUserID", text(user, "userID"));
        return worker == null ? null : text(worker, "workerAvatar");
    }

    private static boolean isWorker(JsonObject user) {
        return intOf(user, "userType", 0) == 4 && text(user, "workerID") != null;
    }

    private static String workerId(Call c) {
        JsonObject me = c.me();
        if (!isWorker(me)) throw new ApiException("Only workers can do this.");
        return text(me, "workerID");
    }

    private static double rateOf(Store st, JsonObject sh, String wid) {
        JsonObject r = st.find("requests", "requestID", text(sh, "requestID"));
        if (r == null) return 0;
        JsonObject a = wid == null ? null : applicationOf(r, wid);
        if (a != null && text(a, "rateApplied") != null) return doubleOf(text(a, "rateApplied"), 0);
        return doubleOf(text(r, "hourlyRate"), 0);
    }

    /**
     * Kilometres the worker travels to the visit: from their previous visit that day, else from their home
     * ("workerLocations").
     */
    private static double travelKm(Store st, JsonObject sh) {
        JsonObject client = st.find("clients", "clientUserID", text(sh, "clientUserID"));
        String wid = text(sh, "workerID");
        if (client == null || wid == null) return 0;
        JsonObject before = null;
        for (JsonObject o : st.where("shifts", o -> wid.equals(text(o, "workerID")) && text(sh, "date").equals(text(o, "date"))
                && !CANCELLED.equals(text(o, "status")) && startTime(o).isBefore(startTime(sh)))) {
            if (before == null || startTime(o).isAfter(startTime(before))) before = o;
        }
        double lat;
        double lon;
        if (before != null) {
            JsonObject prev = st.find("clients", "clientUserID", text(before, "clientUserID"));
            lat = dbl(prev, "lat");
            lon = dbl(prev, "lon");
        } else {
            JsonObject worker = workerUser(st, wid);
            JsonObject home = worker == null ? null : st.find("workerLocations", "userID", text(worker, "userID"));
            if (home == null) return 0;
            lat = dbl(home, "homeLat");
            lon = dbl(home, "homeLon");
        }
        return Distance.haversine(lat, lon, dbl(client, "lat"), dbl(client, "lon")) / 1000.0;
    }

    private static LocalDate date(JsonObject sh) {
        return parseDay(text(sh, "date"));
    }

    private static LocalTime startTime(JsonObject sh) {
        return parseTime(text(sh, "startTime"));
    }

    private static LocalTime endTime(JsonObject sh) {
        return parseTime(text(sh, "endTime"));
    }

    private static LocalDateTime startAt(JsonObject sh) {
        return LocalDateTime.of(date(sh), startTime(sh));
    }

    private static long minutes(JsonObject sh) {
        long m = ChronoUnit.MINUTES.between(startTime(sh), endTime(sh));
        return m > 0 ? m : m + 24 * 60;
    }

    private static double hours(JsonObject sh) {
        return minutes(sh) / 60.0;
    }

    private static boolean overlaps(JsonObject sh, LocalDate day, LocalTime from, LocalTime to) {
        return date(sh).equals(day) && startTime(sh).isBefore(to) && from.isBefore(endTime(sh));
    }

    private static boolean hasTime(JsonObject sh) {
        return TIME_ADDED.equals(text(sh, "status")) || APPROVED.equals(text(sh, "status"));
    }

    /** Visits may be changed or cancelled in the app until CHANGE_NOTICE_HOURS before they start. */
    private static boolean canChange(JsonObject sh) {
        String status = text(sh, "status");
        if (CANCELLED.equals(status) || hasTime(sh)) return false;
        return startAt(sh).isAfter(LocalDateTime.now().plusHours(CHANGE_NOTICE_HOURS));
    }

    /** "09:00am - 11:00am", the form the app splits on " - " and parses with "hh:mma". */
    private static String timeRange(JsonObject sh) {
        return ampm(startTime(sh)) + " - " + ampm(endTime(sh));
    }

    private static String ampm(LocalTime t) {
        return t.format(AMPM).toLowerCase(Locale.US);
    }

    private static String shortAmpm(LocalTime t) {
        return t.format(SHORT_AMPM).toLowerCase(Locale.US);
    }

    // =====================================================================================
    // small helpers
    // =====================================================================================

    /** A request field, with the "null" text the app sends for a missing id treated as missing. */
    private static String p(Call c, String name) {
        String v = c.param(name);
        return v == null || "null".equals(v) ? null : v;
    }

    private static String text(JsonObject o, String field) {
        return Store.text(o, field);
    }

    private static String firstName(JsonObject user) {
        String f = text(user, "firstName");
        return f != null ? f : text(user, "displayName");
    }

    private static int intOf(JsonObject o, String field, int fallback) {
        try {
            return (int) Double.parseDouble(text(o, field));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static long longOf(String v, long fallback) {
        try {
            return Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double doubleOf(String v, double fallback) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double dbl(JsonObject o, String field) {
        return doubleOf(text(o, field), 0);
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Decimal hours as the time screens split them on the point: two decimals, e.g. "2.00", "1.75", "2.50". */
    private static String hoursText(double h) {
        return String.format(Locale.US, "%.2f", h);
    }

    private static LocalDate parseDay(String v) {
        try {
            return LocalDate.parse(v.trim().substring(0, 10), DAY);
        } catch (RuntimeException e) {
            throw new ApiException("Please choose a valid date.");
        }
    }

    private static LocalTime parseTime(String v) {
        try {
            String t = v.trim();
            if (t.toLowerCase(Locale.US).endsWith("am") || t.toLowerCase(Locale.US).endsWith("pm")) {
                return LocalTime.parse(t.toUpperCase(Locale.US).replace(" ", ""), DateTimeFormatter.ofPattern("h:mma", Locale.US));
            }
            return LocalTime.parse(t.length() > 5 ? t.substring(0, 5) : (t.length() == 4 ? "0" + t : t), HM);
        } catch (RuntimeException e) {
            throw new ApiException("Please choose a valid time.");
        }
    }

    private static JsonArray arr(JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonArray()) o.add(field, new JsonArray());
        return o.getAsJsonArray(field);
    }

    private static boolean contains(JsonObject o, String field, String value) {
        if (value == null || !o.has(field) || !o.get(field).isJsonArray()) return false;
        for (JsonElement e : o.getAsJsonArray(field)) if (value.equals(e.getAsString())) return true;
        return false;
    }

    private static void addOnce(JsonObject o, String field, String value) {
        if (!contains(o, field, value)) arr(o, field).add(value);
    }

    private static void removeValue(JsonArray a, String value) {
        for (int i = a.size() - 1; i >= 0; i--) if (value.equals(a.get(i).getAsString())) a.remove(i);
    }

    private static final Pattern RELATIVE = Pattern.compile("@([+-]\\d+)([dmh])(?: (\\d{1,2}:\\d{2}))?");

    /**
     * Turns the seed's relative dates into real ones, so visits stay "today and later" whenever the server
     * starts: "@+2d" a date, "@-1d 14:30" a timestamp on that day, "@-90m" / "@-3h" a timestamp before now.
     */
    private static void resolveSeedDates(Store st) {
        LocalDateTime now = LocalDateTime.now();
        for (String name : new String[]{"shifts", "requests", "tasks", "taskComments", "shiftMessages", "requestMessages",
                "nonWorkingDays", "documents", "clients", "menuActions", "checkIns"}) {
            for (JsonObject o : st.all(name)) {
                for (String key : new ArrayList<>(o.keySet())) {
                    JsonElement v = o.get(key);
                    if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) continue;
                    Matcher m = RELATIVE.matcher(v.getAsString());
                    if (!m.matches()) continue;
                    int n = Integer.parseInt(m.group(1));
                    String value;
                    if ("d".equals(m.group(2))) {
                        LocalDate d = now.toLocalDate().plusDays(n);
                        value = m.group(3) == null ? d.format(DAY) : LocalDateTime.of(d, parseTime(m.group(3))).format(STAMP);
                    } else {
                        value = now.plusMinutes("h".equals(m.group(2)) ? n * 60L : n).withNano(0).format(STAMP);
                    }
                    o.add(key, new JsonPrimitive(value));
                }
            }
        }
    }
}
