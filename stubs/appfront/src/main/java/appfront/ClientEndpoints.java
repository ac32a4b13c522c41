package appfront;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Client, family and content endpoints of the stand-in server: care recipient details, skills and quick
 * requests (services) with their visits and workers, card registration and payments, budgets and
 * transactions, offers, service requests, reminders and reminder clients, the social feed (posts, likes,
 * comments, ratings, uploads) and tasks. Served for every module; the signed-in user and their care
 * recipient (clientUserID) decide what each call sees.
 */
final class ClientEndpoints {
    private ClientEndpoints() {
    }

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter SHOW_DAY = DateTimeFormatter.ofPattern("EEE d MMM", Locale.ENGLISH);
    static final DateTimeFormatter SHOW_DAY_YEAR = DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.ENGLISH);
    static final DateTimeFormatter SHOW_TIME = DateTimeFormatter.ofPattern("h:mma", Locale.ENGLISH);
    static final DateTimeFormatter SHOW_DATE_TIME = DateTimeFormatter.ofPattern("EEE d MMM h:mm a", Locale.ENGLISH);
    static final DateTimeFormatter BIRTHDAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final int PAGE = 10;

    /** Collections this file seeds; their "now±Nd HH:mm" / "utc±Nh" seed dates are resolved at start. */
    static final String[] OWN = {"quickRequests", "payments", "budgets", "transactions", "offers", "offerChips",
            "serviceRequests", "serviceRequestComments", "reminders", "posts", "postComments", "tasks"};

    // Constants.frequencyList / preferredTimeList of the app, 1-based.
    static final String[] FREQUENCY = {"Weekly", "Every two weeks", "Every four weeks", "Just once"};
    static final int[] FREQUENCY_DAYS = {7, 14, 28, 0};
    static final LocalTime[] PREFERRED_START = {LocalTime.of(9, 0), LocalTime.of(13, 0), LocalTime.of(17, 0)};
    static final LocalTime[][] PREFERRED_WINDOW = {{LocalTime.of(6, 0), LocalTime.of(12, 0)},
            {LocalTime.of(12, 0), LocalTime.of(17, 0)}, {LocalTime.of(17, 0), LocalTime.of(22, 0)}};
    static final int PLANNED_VISITS = 4;

    // Social teams (who a post or task is shared with).
    static final int TEAM_EVERYONE = 1, TEAM_FAMILY = 2, TEAM_CARE = 3;

    static void register(AppFrontServer s) {
        Store st = s.store;
        resolveSeedDates(st);
        for (JsonObject r : st.all("reminders")) {
            if (st.where("reminderDetails", d -> same(d, "reminderID", r, "reminderID")).isEmpty()) planReminder(st, r, null);
        }
        profile(s);
        quickRequests(s);
        payments(s);
        financials(s);
        offers(s);
        serviceRequests(s);
        reminders(s);
        social(s);
        tasks(s);
    }

    // ------------------------------------------------------------------------------------------------
    // Care recipient details
    // ------------------------------------------------------------------------------------------------

    private static void profile(AppFrontServer s) {
        Store st = s.store;
        s.on("/user/user-infor-update", c -> {
            JsonObject me = c.me();
            String first = c.param("firstName");
            String last = c.param("lastName");
            String address = c.param("address");
            String birthday = c.param("birthday");
            if (first != null || last != null || address != null || birthday != null) {
                String cid = Store.text(me, "clientUserID");
                if (cid == null) throw new ApiException("There is no care recipient linked to your account.");
                String shownBirthday = null;
                if (birthday != null) {
                    LocalDate d = parseDate(birthday);
                    if (d == null) throw new ApiException("Please enter a valid date of birth.");
                    if (d.isAfter(LocalDate.now())) throw new ApiException("The date of birth can't be in the future.");
                    shownBirthday = d.format(BIRTHDAY);
                }
                // every account of the care recipient's circle shows the same details
                for (JsonObject u : st.where("users", u -> cid.equals(Store.text(u, "clientUserID")))) {
                    if (first != null) u.addProperty("clientFirstName", first);
                    if (last != null) u.addProperty("clientLastName", last);
                    String name = (nz(Store.text(u, "clientFirstName")) + " " + nz(Store.text(u, "clientLastName"))).trim();
                    u.addProperty("clientName", name);
                    if (address != null) u.addProperty("clientAddress", address);
                    if (shownBirthday != null) u.addProperty("clientBirthday", shownBirthday);
                    int type = intOf(u, "userType");
                    if (type == 5 || type == 8) {
                        // the client's own account is the care recipient
                        u.addProperty("firstName", nz(Store.text(u, "clientFirstName")));
                        u.addProperty("displayName", name);
                    }
                }
                // and so does the client record the worker side keeps
                JsonObject record = st.find("clients", "clientUserID", cid);
                if (record != null) {
                    if (first != null) record.addProperty("clientFirstName", first);
                    if (last != null) record.addProperty("clientLastName", last);
                    record.addProperty("clientName", (nz(Store.text(record, "clientFirstName")) + " " + nz(Store.text(record, "clientLastName"))).trim());
                    if (address != null) record.addProperty("clientAddress", address);
                }
            }
            // about-me belongs to the profile the app names (its own, or the care recipient's by clientUserID)
            if (c.param("introduce") != null) {
                ShellEndpoints.editable(c, ShellEndpoints.target(c, c.param("userID"))).addProperty("introduce", c.param("introduce"));
            }
            for (String flag : new String[]{"isChangeNotification", "isCheckIn", "isAutoCreateAction"}) {
                String v = c.param(flag);
                if (v != null) me.addProperty(flag, "1".equals(v) ? 1 : 0);
            }
            return null;
        });
    }

    // ------------------------------------------------------------------------------------------------
    // Skills and quick requests
    // ------------------------------------------------------------------------------------------------

    private static void quickRequests(AppFrontServer s) {
        Store st = s.store;
        s.on("/requests/skill-list", c -> {
            c.me();
            return Call.obj("skillData", Call.array(st.all("skills")));
        });

        s.on("/requests/quick-request/add", c -> {
            JsonObject me = c.me();
            String cid = Store.text(me, "clientUserID");
            if (cid == null) throw new ApiException("Your account is not linked to a care recipient.");
            if (!hasCard(st, c.myId())) throw new ApiException("Please add your payment details before booking a service.");
            JsonObject skill = st.get("skills", "skillID", c.require("serviceID"), "This service is no longer available.");
            int frequency = c.intParam("frequency", 0);
            if (frequency < 1 || frequency > 4) throw new ApiException("Please choose how often you need the service.");
            int preferred = c.intParam("preferredTime", 1);
            if (preferred < 1 || preferred > 3) preferred = 1;
            LocalDate start = parseDay(c.param("startDate"));
            Double hours = parseHours(c.param("duration"));
            LocalTime at = parseTime(c.param("time"));
            if (hours == null || hours <= 0 || hours > 12) throw new ApiException("Please choose how long each visit should be.");
            if (start == null) throw new ApiException("Please choose a start date.");
            if (start.isBefore(LocalDate.now())) throw new ApiException("The start date has already passed.");
            if (at == null) at = PREFERRED_START[preferred - 1];
            JsonObject q = Call.obj("clientUserID", Long.parseLong(cid), "userID", Long.parseLong(c.myId()),
                    "serviceID", intOf(skill, "skillID"), "preferredTime", preferred, "frequency", frequency,
                    "startDate", start.format(DATE), "duration", hours, "time", at.format(TIME),
                    "instruction", nz(c.param("instruction")), "requestStatus", 1, "workerStatus", 0,
                    "requestLocation", clientAddress(st, cid), "messageCount", 0, "createdDate", now());
            q.add("appliedWorkers", new JsonArray());
            q.add("declinedWorkers", new JsonArray());
            q.add("visits", new JsonArray());
            String worker = c.param("workerUserID");
            if (worker != null) {
                JsonObject p = st.get("workerProfiles", "workerUserID", worker, "This worker is no longer available.");
                requireSkill(p, skill);
                for (LocalDate d : plannedDates(start, frequency)) {
                    if (busy(st, worker, d.atTime(at), hours, null)) {
                        throw new ApiException(Store.text(p, "workerFirstName") + " is not free on " + d.format(SHOW_DAY) + " at " + showTime(at) + ".");
                    }
                }
                q.addProperty("workerUserID", Long.parseLong(worker));
                q.addProperty("workerStatus", 1);
                q.addProperty("requestStatus", 2);
            }
            st.add("quickRequests", q);
            for (LocalDate d : plannedDates(start, frequency)) addVisit(st, q, d.atTime(at), hours, "1");
            return Call.obj("requestID", Store.text(q, "requestID"));
        });

        s.on("/requests/quick-request/add-instruction", c -> {
            JsonObject q = request(c);
            String text = c.param("instruction");
            if (text == null || text.isBlank()) throw new ApiException("Please write an instruction for the worker.");
            q.addProperty("instruction", text);
            return Call.obj("requestID", Store.text(q, "requestID"));
        });

        s.on("/requests/quick-request/list", c -> {
            JsonObject me = c.me();
            Set<String> clients = clientsOf(st, me);
            List<JsonObject> list = st.where("quickRequests", q -> clients.contains(Store.text(q, "clientUserID"))
                    || c.myId().equals(Store.text(q, "userID")));
            list.sort(Comparator.comparingLong((JsonObject q) -> longOf(q, "requestID")).reversed());
            List<JsonObject> page = before(list, q -> (double) longOf(q, "requestID"), numOrNull(c.param("requestID")));
            JsonArray rows = new JsonArray();
            for (JsonObject q : page.subList(0, Math.min(PAGE, page.size()))) {
                JsonObject skill = st.find("skills", "skillID", Store.text(q, "serviceID"));
                JsonObject p = workerOf(st, q);
                String type = (skill == null ? "Service" : Store.text(skill, "skillName")) + " - " + FREQUENCY[clamp(intOf(q, "frequency"), 1, 4) - 1];
                if (intOf(q, "requestStatus") == 0) type += " (cancelled)";
                rows.add(Call.obj("requestID", longOf(q, "requestID"),
                        "requestTitle", p == null ? "Finding a worker" : Store.text(p, "workerFirstName") + " " + nz(Store.text(p, "workerLastName")),
                        "requestType", type, "workerAvatar", p == null ? "" : nz(Store.text(p, "workerAvatar")),
                        "workerStatus", intOf(q, "workerStatus")));
            }
            return Call.obj("requestData", rows, "isLoadMore", page.size() > PAGE);
        });

        s.on("/requests/quick-request/detail", c -> detail(st, request(c)));

        s.on("/requests/quick-request/worker-applied-list", c -> {
            JsonObject q = request(c);
            JsonArray workers = new JsonArray();
            for (JsonElement e : q.getAsJsonArray("appliedWorkers")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject p = st.find("workerProfiles", "workerUserID", Store.text(a, "workerUserID"));
                if (p != null) workers.add(workerData(st, p, a.getAsJsonArray("times")));
            }
            return Call.obj("workerData", workers);
        });

        s.on("/requests/quick-request/cancel", c -> {
            JsonObject q = request(c);
            if (intOf(q, "requestStatus") == 0) throw new ApiException("This service is already cancelled.");
            q.addProperty("requestStatus", 0);
            for (JsonObject v : visits(q)) {
                String status = Store.text(v, "shiftStatus");
                if (("1".equals(status) || "2".equals(status)) && visitStart(v).isAfter(LocalDateTime.now())) v.addProperty("shiftStatus", "5");
            }
            return null;
        });

        s.on("/requests/quick-request/approve", c -> {
            JsonObject q = request(c);
            JsonObject v = visit(q, c.require("shiftID"));
            if (!"3".equals(Store.text(v, "shiftStatus"))) throw new ApiException("This visit is not waiting for your approval.");
            v.addProperty("shiftStatus", "4");
            JsonObject skill = st.find("skills", "skillID", Store.text(q, "serviceID"));
            JsonObject p = workerOf(st, q);
            LocalDate saturday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
            st.add("payments", Call.obj("clientUserID", longOf(q, "clientUserID"), "userID", Long.parseLong(c.myId()),
                    "requestID", longOf(q, "requestID"), "shiftID", longOf(v, "shiftID"),
                    "paymentTitle", (skill == null ? "Service" : Store.text(skill, "skillName")) + (p == null ? "" : " - " + Store.text(p, "workerFirstName")),
                    "paymentTotal", "$" + money(dbl(v, "totalCost")), "paymentStatus", "Pending",
                    "paymentDate", saturday.atTime(10, 0).format(DATE_TIME)));
            return null;
        });

        s.on("/requests/quick-request/service-conflict", c -> {
            JsonObject q = request(c);
            Plan plan = plan(c, q);
            JsonArray conflicts = new JsonArray();
            String worker = c.param("workerUserID", Store.text(q, "workerUserID"));
            for (LocalDateTime start : plan.starts) {
                if (worker == null || !busy(st, worker, start, plan.hours, Store.text(q, "requestID"))) continue;
                LocalDateTime free = nextFree(st, worker, start, plan.hours, Store.text(q, "requestID"));
                LocalDateTime end = start.plusMinutes(Math.round(plan.hours * 60));
                conflicts.add(Call.obj("requestStartDate", start.format(SHOW_DAY), "requestStartTime", showTime(start.toLocalTime()),
                        "requestEndTime", showTime(end.toLocalTime()),
                        "suggestStartTime", free == null ? "" : showTime(free.toLocalTime()),
                        "suggestEndTime", free == null ? "" : showTime(free.plusMinutes(Math.round(plan.hours * 60)).toLocalTime())));
            }
            return Call.obj("shiftConflictList", conflicts);
        });

        s.on("/requests/quick-request/extend-service", c -> {
            JsonObject q = request(c);
            if (intOf(q, "requestStatus") == 0) throw new ApiException("This service has been cancelled.");
            String worker = Store.text(q, "workerUserID");
            if (worker == null) throw new ApiException("Choose a worker before extending the service.");
            Plan plan = plan(c, q);
            if (plan.fresh) {
                q.addProperty("frequency", plan.frequency);
                q.addProperty("preferredTime", plan.preferred);
                q.addProperty("duration", plan.hours);
                q.addProperty("time", plan.starts.get(0).toLocalTime().format(TIME));
            }
            String status = intOf(q, "workerStatus") == 2 ? "2" : "1";
            for (LocalDateTime start : plan.starts) {
                // the client agreed to the suggested times of any conflicting visit
                LocalDateTime at = busy(st, worker, start, plan.hours, Store.text(q, "requestID"))
                        ? nextFree(st, worker, start, plan.hours, Store.text(q, "requestID")) : start;
                if (at != null) addVisit(st, q, at, plan.hours, status);
            }
            return Call.obj("requestID", Store.text(q, "requestID"));
        });

        s.on("/requests/quick-request/accept-worker", c -> {
            JsonObject q = request(c);
            if (intOf(q, "requestStatus") == 0) throw new ApiException("This service has been cancelled.");
            String worker = c.require("workerUserID");
            JsonObject p = st.get("workerProfiles", "workerUserID", worker, "This worker is no longer available.");
            requireSkill(p, st.find("skills", "skillID", Store.text(q, "serviceID")));
            if (contains(q.getAsJsonArray("declinedWorkers"), worker)) throw new ApiException(Store.text(p, "workerFirstName") + " can't take this service.");
            LocalTime at = c.param("time") == null ? parseTime(Store.text(q, "time")) : parseTime(c.param("time"));
            if (at == null) throw new ApiException("Please choose a start time.");
            List<JsonObject> upcoming = new ArrayList<>();
            for (JsonObject v : visits(q)) {
                String status = Store.text(v, "shiftStatus");
                if (("1".equals(status) || "2".equals(status)) && visitStart(v).isAfter(LocalDateTime.now())) upcoming.add(v);
            }
            for (JsonObject v : upcoming) {
                if (busy(st, worker, visitStart(v).toLocalDate().atTime(at), visitHours(v), Store.text(q, "requestID"))) {
                    throw new ApiException(Store.text(p, "workerFirstName") + " is not free at " + showTime(at) + " on " + visitStart(v).format(SHOW_DAY) + ".");
                }
            }
            if (upcoming.isEmpty()) throw new ApiException("There are no upcoming visits left in this service.");
            boolean applied = false;
            JsonArray rest = new JsonArray();
            for (JsonElement e : q.getAsJsonArray("appliedWorkers")) {
                if (worker.equals(Store.text(e.getAsJsonObject(), "workerUserID"))) applied = true;
                else rest.add(e);
            }
            q.add("appliedWorkers", rest);
            q.addProperty("workerUserID", Long.parseLong(worker));
            // a worker who applied has already agreed; one picked from the list still has to confirm
            q.addProperty("workerStatus", applied ? 2 : 1);
            q.addProperty("requestStatus", applied ? 3 : 2);
            q.addProperty("time", at.format(TIME));
            for (JsonObject v : upcoming) {
                LocalDateTime start = visitStart(v).toLocalDate().atTime(at);
                v.addProperty("shiftDate", start.format(DATE_TIME));
                v.addProperty("shiftTime", at.format(TIME));
                v.addProperty("shiftStatus", applied ? "2" : "1");
            }
            return Call.obj("requestID", Store.text(q, "requestID"));
        });

        s.on("/requests/quick-request/worker-list", c -> {
            c.me();
            JsonObject skill = st.get("skills", "skillID", c.require("serviceID"), "This service is no longer available.");
            LocalDate day = parseDate(c.param("startDate"));
            if (day == null) day = LocalDate.now().plusDays(1);
            Double hours = parseHours(c.param("duration"));
            int preferred = clamp(c.intParam("preferredTime", 1), 1, 3);
            JsonArray workers = new JsonArray();
            for (JsonObject p : st.all("workerProfiles")) {
                if (!contains(p.getAsJsonArray("skillIDs"), Store.text(skill, "skillID"))) continue;
                JsonArray times = freeTimes(st, p, day, hours == null ? 1 : hours, preferred);
                if (times.size() > 0) workers.add(workerData(st, p, times));
            }
            return Call.obj("workerData", workers);
        });

        s.on("/requests/quick-request/add-worker", c -> {
            JsonObject q = request(c);
            if (intOf(q, "requestStatus") == 0) throw new ApiException("This service has been cancelled.");
            String worker = c.require("workerUserID");
            JsonObject p = st.get("workerProfiles", "workerUserID", worker, "This worker is no longer available.");
            requireSkill(p, st.find("skills", "skillID", Store.text(q, "serviceID")));
            q.addProperty("workerUserID", Long.parseLong(worker));
            q.addProperty("workerStatus", 1);
            q.addProperty("requestStatus", 2);
            return Call.obj("requestID", Store.text(q, "requestID"));
        });

        s.on("/requests/quick-request/worker-time", c -> {
            c.me();
            JsonObject q = c.param("requestID") == null ? null : request(c);
            String worker = c.param("workerUserID", q == null ? null : Store.text(q, "workerUserID"));
            if (worker == null) throw new ApiException("Missing workerUserID");
            JsonObject p = st.get("workerProfiles", "workerUserID", worker, "This worker is no longer available.");
            LocalDate day = parseDate(c.param("shiftDate", c.param("startDate")));
            if (day == null) throw new ApiException("Please choose a day.");
            Double hours = parseHours(c.param("duration", c.param("timeSpent")));
            if (hours == null) hours = q == null ? 1.0 : dbl(q, "duration");
            JsonArray times = new JsonArray();
            for (int pref = 1; pref <= 3; pref++) times.addAll(freeTimes(st, p, day, hours, pref));
            return Call.obj("timeList", times);
        });

        s.on("/requests/quick-request/shift-add-edit", c -> {
            JsonObject q = request(c);
            if (intOf(q, "requestStatus") == 0) throw new ApiException("This service has been cancelled.");
            if (Store.text(q, "workerUserID") == null || intOf(q, "workerStatus") != 2) {
                throw new ApiException("Visits can be changed once your worker has confirmed.");
            }
            JsonObject v = c.param("shiftID") == null ? null : visit(q, c.param("shiftID"));
            if (v != null && !("1".equals(Store.text(v, "shiftStatus")) || "2".equals(Store.text(v, "shiftStatus")))) {
                throw new ApiException("This visit can no longer be changed.");
            }
            LocalDateTime old = v == null ? null : visitStart(v);
            LocalDate day = parseDate(c.param("shiftDate"));
            if (day == null) day = old == null ? null : old.toLocalDate();
            LocalTime at = parseTime(c.param("shiftTime"));
            if (at == null && c.param("shiftDate") != null && c.param("shiftDate").length() > 10) at = parseTime(c.param("shiftDate").substring(11));
            if (at == null) at = old == null ? parseTime(Store.text(q, "time")) : old.toLocalTime();
            Double hours = parseHours(c.param("duration", c.param("timeSpent")));
            if (hours == null) hours = v == null ? dbl(q, "duration") : visitHours(v);
            if (day == null) throw new ApiException("Please choose a day for the visit.");
            LocalDateTime start = day.atTime(at);
            if (start.isBefore(LocalDateTime.now())) throw new ApiException("Please choose a time in the future.");
            if (hours <= 0 || hours > 12) throw new ApiException("Please choose how long the visit should be.");
            String worker = Store.text(q, "workerUserID");
            if (busyExcept(st, worker, start, hours, v == null ? null : Store.text(v, "shiftID"))) {
                JsonObject p = st.find("workerProfiles", "workerUserID", worker);
                throw new ApiException((p == null ? "Your worker" : Store.text(p, "workerFirstName")) + " is not free at that time.");
            }
            if (v == null) {
                v = addVisit(st, q, start, hours, "2");
            } else {
                v.addProperty("shiftDate", start.format(DATE_TIME));
                v.addProperty("shiftTime", at.format(TIME));
                v.addProperty("duration", visitDuration(hours));
            }
            return Call.obj("shiftID", Store.text(v, "shiftID"), "requestID", Store.text(q, "requestID"));
        });
    }

    /** The quick request the call names, which must be the signed-in user's or their care recipient's. */
    private static JsonObject request(Call c) {
        JsonObject me = c.me();
        JsonObject q = c.store.get("quickRequests", "requestID", c.require("requestID"), "This service was not found.");
        if (!clientsOf(c.store, me).contains(Store.text(q, "clientUserID")) && !c.myId().equals(Store.text(q, "userID"))
                && !c.myId().equals(Store.text(q, "workerUserID"))) {
            throw new ApiException("This service was not found.");
        }
        return q;
    }

    private static JsonObject detail(Store st, JsonObject q) {
        JsonObject skill = st.find("skills", "skillID", Store.text(q, "serviceID"));
        JsonObject p = workerOf(st, q);
        JsonObject out = Call.obj("requestID", Store.text(q, "requestID"), "duration", dbl(q, "duration"),
                "requestLocation", nz(Store.text(q, "requestLocation")), "requestStatus", intOf(q, "requestStatus"),
                "serviceID", Store.text(q, "serviceID"), "serviceName", skill == null ? "Service" : Store.text(skill, "skillName"),
                "serviceCost", skill == null ? "0.00" : money(dbl(skill, "skillRate")),
                "requestStatusTitle", statusTitle(q, p), "messageCount", messageCount(st, q),
                "frequency", intOf(q, "frequency"), "startDate", Store.text(q, "startDate"));
        if (p != null) {
            JsonArray skills = new JsonArray();
            for (JsonElement id : p.getAsJsonArray("skillIDs")) {
                JsonObject sk = st.find("skills", "skillID", id.getAsString());
                if (sk != null) skills.add(Store.text(sk, "skillName"));
            }
            out.add("workerProfile", Call.obj("workerUserID", Store.text(p, "workerUserID"),
                    "workerFirstName", Store.text(p, "workerFirstName"), "workerLastName", nz(Store.text(p, "workerLastName")),
                    "workerStatus", intOf(q, "workerStatus"), "workerPhoneNumber", nz(Store.text(p, "workerPhoneNumber")),
                    "workerSkillList", skills, "workerIntroduce", nz(Store.text(p, "workerIntroduce")),
                    "requestLocation", nz(Store.text(q, "requestLocation")), "workerAvatar", nz(Store.text(p, "workerAvatar"))));
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : visits(q)) {
            JsonObject o = v.deepCopy();
            for (String f : new String[]{"timeSpent", "travelDistance", "clientTravel", "expensesCost", "expensesDescription", "totalCost", "rateType"}) {
                if (!o.has(f)) o.addProperty(f, "");
            }
            list.add(o);
        }
        out.add("scheduledVisitList", list);
        return out;
    }

    private static String statusTitle(JsonObject q, JsonObject worker) {
        String name = worker == null ? "Your worker" : Store.text(worker, "workerFirstName");
        switch (intOf(q, "requestStatus")) {
            case 0:
                return "This service has been cancelled";
            case 1:
                return q.getAsJsonArray("appliedWorkers").size() > 0 ? "Workers have applied, choose one to confirm"
                        : "We are finding a worker for you";
            case 2:
                return "Waiting for " + name + " to confirm";
            case 8:
                return name + " can't make it, please choose another worker";
            default:
                return name + " is confirmed";
        }
    }

    private static int messageCount(Store st, JsonObject q) {
        String id = Store.text(q, "requestID");
        return st.where("requestMessages", m -> id.equals(Store.text(m, "requestID"))).size();
    }

    /** The visits a service extension would add: a new pattern when the call gives one, else the next four. */
    private static final class Plan {
        final List<LocalDateTime> starts = new ArrayList<>();
        double hours;
        int frequency;
        int preferred;
        boolean fresh;
    }

    private static Plan plan(Call c, JsonObject q) {
        Plan plan = new Plan();
        if (c.param("startDate") != null || c.param("frequency") != null) {
            LocalDate start = parseDate(c.param("startDate"));
            if (start == null) throw new ApiException("Please choose a start date.");
            if (start.isBefore(LocalDate.now())) throw new ApiException("The start date has already passed.");
            Double hours = parseHours(c.param("duration"));
            if (hours == null || hours <= 0 || hours > 12) throw new ApiException("Please choose how long each visit should be.");
            plan.frequency = c.intParam("frequency", 0);
            if (plan.frequency < 1 || plan.frequency > 4) throw new ApiException("Please choose how often you need the service.");
            plan.preferred = clamp(c.intParam("preferredTime", 1), 1, 3);
            plan.hours = hours;
            plan.fresh = true;
            for (LocalDate d : plannedDates(start, plan.frequency)) plan.starts.add(d.atTime(PREFERRED_START[plan.preferred - 1]));
            return plan;
        }
        plan.frequency = intOf(q, "frequency");
        if (plan.frequency < 1 || plan.frequency > 3) throw new ApiException("Choose a start date and how often the service repeats.");
        plan.hours = dbl(q, "duration");
        plan.preferred = intOf(q, "preferredTime");
        LocalDateTime last = null;
        for (JsonObject v : visits(q)) {
            if ("5".equals(Store.text(v, "shiftStatus"))) continue;
            if (last == null || visitStart(v).isAfter(last)) last = visitStart(v);
        }
        LocalTime at = parseTime(Store.text(q, "time"));
        LocalDate next = last == null ? LocalDate.now().plusDays(1) : last.toLocalDate().plusDays(FREQUENCY_DAYS[plan.frequency - 1]);
        while (next.isBefore(LocalDate.now().plusDays(1))) next = next.plusDays(FREQUENCY_DAYS[plan.frequency - 1]);
        for (int i = 0; i < PLANNED_VISITS; i++) plan.starts.add(next.plusDays((long) i * FREQUENCY_DAYS[plan.frequency - 1]).atTime(at == null ? LocalTime.of(9, 0) : at));
        return plan;
    }

    private static List<LocalDate> plannedDates(LocalDate start, int frequency) {
        List<LocalDate> dates = new ArrayList<>();
        int every = FREQUENCY_DAYS[frequency - 1];
        int count = every == 0 ? 1 : PLANNED_VISITS;
        for (int i = 0; i < count; i++) dates.add(start.plusDays((long) i * every));
        return dates;
    }

    private static JsonObject addVisit(Store st, JsonObject q, LocalDateTime start, double hours, String status) {
        long max = 1000;
        for (JsonObject r : st.all("quickRequests")) for (JsonObject v : visits(r)) max = Math.max(max, longOf(v, "shiftID"));
        JsonObject v = Call.obj("shiftID", max + 1, "shiftDate", start.format(DATE_TIME), "shiftTime", start.toLocalTime().format(TIME),
                "duration", visitDuration(hours), "shiftStatus", status);
        q.getAsJsonArray("visits").add(v);
        return v;
    }

    private static List<JsonObject> visits(JsonObject q) {
        List<JsonObject> list = new ArrayList<>();
        if (q.has("visits")) for (JsonElement e : q.getAsJsonArray("visits")) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject visit(JsonObject q, String shiftID) {
        for (JsonObject v : visits(q)) if (shiftID.equals(Store.text(v, "shiftID"))) return v;
        throw new ApiException("This visit was not found.");
    }

    private static LocalDateTime visitStart(JsonObject v) {
        LocalDateTime t = parseDateTime(Store.text(v, "shiftDate"));
        return t == null ? LocalDateTime.MIN : t;
    }

    /** Visit lengths are written hours.minutes ("2.30" is two and a half hours), as ApproveVisitFragment reads them. */
    private static double visitHours(JsonObject v) {
        String d = nz(Store.text(v, "duration"));
        String[] parts = d.split("\\.");
        try {
            return Integer.parseInt(parts[0]) + (parts.length > 1 ? Integer.parseInt((parts[1] + "0").substring(0, 2)) / 60.0 : 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String visitDuration(double hours) {
        long minutes = Math.round(hours * 60);
        return String.format(Locale.ROOT, "%d.%02d", minutes / 60, minutes % 60);
    }

    /** Whether the worker has another live visit overlapping the given time (visits of excludeRequest don't count). */
    private static boolean busy(Store st, String worker, LocalDateTime start, double hours, String excludeRequest) {
        LocalDateTime end = start.plusMinutes(Math.round(hours * 60));
        if (onShift(st, worker, start, end)) return true;
        for (JsonObject q : st.all("quickRequests")) {
            if (!worker.equals(Store.text(q, "workerUserID")) || intOf(q, "requestStatus") == 0) continue;
            if (excludeRequest != null && excludeRequest.equals(Store.text(q, "requestID"))) continue;
            for (JsonObject v : visits(q)) {
                if ("5".equals(Store.text(v, "shiftStatus"))) continue;
                LocalDateTime vs = visitStart(v);
                if (vs.isBefore(end) && vs.plusMinutes(Math.round(visitHours(v) * 60)).isAfter(start)) return true;
            }
        }
        return false;
    }

    private static boolean busyExcept(Store st, String worker, LocalDateTime start, double hours, String shiftID) {
        LocalDateTime end = start.plusMinutes(Math.round(hours * 60));
        if (onShift(st, worker, start, end)) return true;
        for (JsonObject q : st.all("quickRequests")) {
            if (!worker.equals(Store.text(q, "workerUserID")) || intOf(q, "requestStatus") == 0) continue;
            for (JsonObject v : visits(q)) {
                if ("5".equals(Store.text(v, "shiftStatus")) || Store.text(v, "shiftID").equals(shiftID)) continue;
                LocalDateTime vs = visitStart(v);
                if (vs.isBefore(end) && vs.plusMinutes(Math.round(visitHours(v) * 60)).isAfter(start)) return true;
            }
        }
        return false;
    }

    /** Whether the worker already has one of the company's scheduled shifts (the "shifts" the worker side keeps) then. */
    private static boolean onShift(Store st, String workerUserID, LocalDateTime start, LocalDateTime end) {
        JsonObject u = st.find("users", "userID", workerUserID);
        String wid = u == null ? null : Store.text(u, "workerID");
        if (wid == null) return false;
        for (JsonObject sh : st.where("shifts", sh -> wid.equals(Store.text(sh, "workerID")) && !"cancelled".equals(Store.text(sh, "status")))) {
            LocalDate day = parseDate(Store.text(sh, "date"));
            LocalTime from = parseTime(Store.text(sh, "startTime"));
            LocalTime to = parseTime(Store.text(sh, "endTime"));
            if (day == null || from == null || to == null) continue;
            if (day.atTime(from).isBefore(end) && day.atTime(to).isAfter(start)) return true;
        }
        return false;
    }

    /** The first half-hour slot from start on the same day when the worker is free, or null. */
    private static LocalDateTime nextFree(Store st, String worker, LocalDateTime start, double hours, String excludeRequest) {
        for (LocalDateTime t = start.plusMinutes(30); t.toLocalDate().equals(start.toLocalDate())
                && !t.plusMinutes(Math.round(hours * 60)).isAfter(start.toLocalDate().atTime(22, 0)); t = t.plusMinutes(30)) {
            if (!busy(st, worker, t, hours, excludeRequest)) return t;
        }
        return null;
    }

    private static JsonArray freeTimes(Store st, JsonObject p, LocalDate day, double hours, int preferred) {
        JsonArray times = new JsonArray();
        LocalTime from = PREFERRED_WINDOW[preferred - 1][0];
        LocalTime to = PREFERRED_WINDOW[preferred - 1][1];
        for (JsonElement e : p.getAsJsonArray("times")) {
            LocalTime t = parseTime(e.getAsString());
            if (t == null || t.isBefore(from) || !t.isBefore(to)) continue;
            LocalDateTime start = day.atTime(t);
            if (start.isBefore(LocalDateTime.now())) continue;
            if (!busy(st, Store.text(p, "workerUserID"), start, hours, null)) times.add(Call.obj("timeVal", t.format(TIME)));
        }
        return times;
    }

    private static JsonObject workerData(Store st, JsonObject p, JsonArray times) {
        JsonArray skills = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("skillIDs")) {
            JsonObject sk = st.find("skills", "skillID", id.getAsString());
            if (sk != null) skills.add(Store.text(sk, "skillName"));
        }
        JsonArray timeList = new JsonArray();
        if (times != null) {
            for (JsonElement t : times) timeList.add(t.isJsonObject() ? t.deepCopy() : Call.obj("timeVal", t.getAsString()));
        }
        return Call.obj("workerUserID", longOf(p, "workerUserID"), "workerFirstName", Store.text(p, "workerFirstName"),
                "workerLastName", nz(Store.text(p, "workerLastName")), "workerAvatar", nz(Store.text(p, "workerAvatar")),
                "companyName", nz(Store.text(p, "companyName")), "skillList", skills, "timeList", timeList,
                "workerIntroduce", nz(Store.text(p, "workerIntroduce")));
    }

    private static JsonObject workerOf(Store st, JsonObject q) {
        String w = Store.text(q, "workerUserID");
        return w == null ? null : st.find("workerProfiles", "workerUserID", w);
    }

    private static void requireSkill(JsonObject worker, JsonObject skill) {
        if (skill != null && !contains(worker.getAsJsonArray("skillIDs"), Store.text(skill, "skillID"))) {
            throw new ApiException(Store.text(worker, "workerFirstName") + " doesn't offer " + Store.text(skill, "skillName") + ".");
        }
    }

    private static String clientAddress(Store st, String cid) {
        JsonObject k = st.find("clients", "clientUserID", cid);
        if (k != null && Store.text(k, "clientAddress") != null) return Store.text(k, "clientAddress");
        for (JsonObject u : st.where("users", u -> cid.equals(Store.text(u, "clientUserID")))) {
            if (Store.text(u, "clientAddress") != null) return Store.text(u, "clientAddress");
        }
        for (JsonObject q : st.where("quickRequests", q -> cid.equals(Store.text(q, "clientUserID")))) {
            if (Store.text(q, "requestLocation") != null) return Store.text(q, "requestLocation");
        }
        return "";
    }

    // ------------------------------------------------------------------------------------------------
    // Card registration and payments
    // ------------------------------------------------------------------------------------------------

    private static void payments(AppFrontServer s) {
        Store st = s.store;
        s.on("/user/check-register-payment", c -> {
            JsonObject me = c.me();
            return Call.obj("isRegisterPayment", hasCard(st, c.myId()) ? 0 : 1,
                    "isShowPaymentInfo", intOf(me, "isShowPaymentInfo"), "subscriptionAmount", dbl(me, "subscriptionAmount"));
        });
        s.on("/user/get-client-token", c -> {
            c.me();
            return Call.obj("clientToken", "sandbox_" + UUID.randomUUID().toString().replace("-", ""));
        });
        s.on("/user/register-payment", c -> {
            JsonObject me = c.me();
            String nonce = c.require("nonceFromTheClient");
            st.remove("paymentMethods", "userID", c.myId());
            st.add("paymentMethods", Call.obj("userID", Long.parseLong(c.myId()), "nonce", nonce, "registeredDate", now()));
            me.addProperty("isAddPaymentDetail", 1);
            return null;
        });
        s.on("/requests/quick-request/retry-payment", c -> {
            JsonObject me = c.me();
            if (!hasCard(st, c.myId())) throw new ApiException("Please add your card details first.");
            String cid = Store.text(me, "clientUserID");
            List<JsonObject> failed = st.where("payments", p -> "Failed".equals(Store.text(p, "paymentStatus"))
                    && (cid != null ? cid.equals(Store.text(p, "clientUserID")) : c.myId().equals(Store.text(p, "userID"))));
            if (failed.isEmpty()) throw new ApiException("There is no failed payment to retry.");
            for (JsonObject p : failed) {
                p.addProperty("paymentStatus", "Paid");
                p.addProperty("paymentDate", now());
                p.addProperty("userID", Long.parseLong(c.myId()));
                JsonObject q = st.find("quickRequests", "requestID", Store.text(p, "requestID"));
                if (q != null && Store.text(p, "shiftID") != null) {
                    for (JsonObject v : visits(q)) {
                        if (Store.text(p, "shiftID").equals(Store.text(v, "shiftID")) && "9".equals(Store.text(v, "shiftStatus"))) v.addProperty("shiftStatus", "0");
                    }
                }
            }
            for (JsonObject u : st.where("users", u -> cid != null ? cid.equals(Store.text(u, "clientUserID")) : u == me)) u.addProperty("isPayment", 0);
            return null;
        });
        s.on("/people/payment-detail", c -> {
            JsonObject me = c.me();
            String cid = Store.text(me, "clientUserID");
            List<JsonObject> list = st.where("payments", p -> cid != null ? cid.equals(Store.text(p, "clientUserID"))
                    : c.myId().equals(Store.text(p, "userID")));
            list.sort(Comparator.comparingLong((JsonObject p) -> longOf(p, "paymentID")).reversed());
            List<JsonObject> page = before(list, p -> (double) longOf(p, "paymentID"), numOrNull(c.param("paymentID")));
            JsonArray rows = new JsonArray();
            for (JsonObject p : page.subList(0, Math.min(PAGE, page.size()))) {
                rows.add(Call.obj("paymentID", Store.text(p, "paymentID"), "paymentTitle", Store.text(p, "paymentTitle"),
                        "paymentDetail", paymentDetail(st, p), "paymentTotal", Store.text(p, "paymentTotal"),
                        "paymentStatus", Store.text(p, "paymentStatus")));
            }
            return Call.obj("paymentList", rows, "isLoadMore", page.size() > PAGE);
        });
    }

    private static boolean hasCard(Store st, String userID) {
        return st.find("paymentMethods", "userID", userID) != null;
    }

    private static String paymentDetail(Store st, JsonObject p) {
        StringBuilder b = new StringBuilder();
        JsonObject q = st.find("quickRequests", "requestID", Store.text(p, "requestID"));
        if (q != null && Store.text(p, "shiftID") != null) {
            for (JsonObject v : visits(q)) {
                if (Store.text(p, "shiftID").equals(Store.text(v, "shiftID"))) {
                    b.append("Visit on ").append(visitStart(v).format(SHOW_DAY)).append(" at ").append(showTime(visitStart(v).toLocalTime()))
                            .append(" (").append(Store.text(v, "duration")).append(" hrs)\n");
                }
            }
        }
        LocalDateTime when = parseDateTime(Store.text(p, "paymentDate"));
        String day = when == null ? "" : when.format(SHOW_DAY);
        switch (nz(Store.text(p, "paymentStatus"))) {
            case "Paid":
                b.append("Paid on ").append(day);
                break;
            case "Failed":
                b.append("Payment failed on ").append(day);
                break;
            default:
                b.append("To be charged on ").append(day);
        }
        return b.toString();
    }

    // ------------------------------------------------------------------------------------------------
    // Budgets and transactions
    // ------------------------------------------------------------------------------------------------

    private static void financials(AppFrontServer s) {
        Store st = s.store;
        s.on("/budget/list", c -> {
            String cid = clientParam(c, "clientUserId");
            String budgetId = c.param("budgetId");
            JsonArray rows = new JsonArray();
            for (JsonObject b : st.where("budgets", b -> cid.equals(Store.text(b, "clientUserID"))
                    && (budgetId == null || budgetId.equals(Store.text(b, "budgetId"))))) {
                double spent = 0;
                for (JsonObject t : st.where("transactions", t -> same(t, "budgetId", b, "budgetId"))) {
                    spent += "Credit".equalsIgnoreCase(Store.text(t, "transactionType")) ? -dbl(t, "transactionAmount") : dbl(t, "transactionAmount");
                }
                rows.add(Call.obj("budgetId", Store.text(b, "budgetId"), "budgetName", Store.text(b, "budgetName"),
                        "startDate", Store.text(b, "startDate"), "endDate", Store.text(b, "endDate"),
                        "originalAmount", dbl(b, "originalAmount"), "outstandingBalance", round2(dbl(b, "originalAmount") - spent)));
            }
            return Call.obj("budgetList", rows, "isLoadMore", false);
        });
        s.on("/transaction/list", c -> {
            String cid = clientParam(c, "clientUserId");
            String budgetId = c.param("budgetId");
            List<JsonObject> list = st.where("transactions", t -> cid.equals(Store.text(t, "clientUserID"))
                    && (budgetId == null || budgetId.equals(Store.text(t, "budgetId"))));
            list.sort(Comparator.comparing((JsonObject t) -> nz(Store.text(t, "transactionDate")))
                    .thenComparingLong(t -> longOf(t, "transactionId")).reversed());
            String cursor = c.param("transactionDate");
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject t : list) if (cursor == null || nz(Store.text(t, "transactionDate")).compareTo(cursor) < 0) page.add(t);
            JsonArray rows = new JsonArray();
            for (JsonObject t : page.subList(0, Math.min(PAGE, page.size()))) {
                JsonObject o = t.deepCopy();
                o.remove("clientUserID");
                o.addProperty("transactionId", Store.text(t, "transactionId"));
                o.addProperty("budgetId", Store.text(t, "budgetId"));
                rows.add(o);
            }
            return Call.obj("transactionList", rows, "isLoadMore", page.size() > PAGE);
        });
    }

    /** The care recipient a call asks about: the id sent (a client id, or a user id standing for one) if the user may see it. */
    private static String clientParam(Call c, String name) {
        JsonObject me = c.me();
        String asked = c.param(name);
        String cid = asked == null ? Store.text(me, "clientUserID") : resolveClient(c.store, asked);
        if (cid == null) throw new ApiException("Your account is not linked to a care recipient.");
        if (!clientsOf(c.store, me).contains(cid)) throw new ApiException("You don't have access to this care recipient.");
        return cid;
    }

    // ------------------------------------------------------------------------------------------------
    // Offers
    // ------------------------------------------------------------------------------------------------

    private static void offers(AppFrontServer s) {
        Store st = s.store;
        s.on("/people/offer-list", c -> {
            JsonObject me = c.me();
            int type = c.intParam("offerType", 1);
            JsonArray rows = new JsonArray();
            List<JsonObject> all = st.all("offers");
            all.sort(Comparator.comparingLong((JsonObject o) -> longOf(o, "offerID")).reversed());
            for (JsonObject o : all) {
                int status = offerStatus(st, o, me);
                boolean expired = isExpired(o);
                boolean show = type == 1 ? status <= 1 && !expired : type == 2 ? status == 2 && !expired : status == 3;
                if (show) rows.add(offerJson(st, o, me));
            }
            return Call.obj("offerList", rows);
        });
        s.on("/people/offer-detail", c -> {
            JsonObject me = c.me();
            JsonObject o = st.get("offers", "offerID", c.require("offerID"), "This offer is no longer available.");
            if (st.where("offerViews", v -> same(v, "offerID", o, "offerID") && c.myId().equals(Store.text(v, "userID"))).isEmpty()) {
                st.add("offerViews", Call.obj("offerID", longOf(o, "offerID"), "userID", Long.parseLong(c.myId()), "viewDate", now()));
            }
            return offerJson(st, o, me);
        });
        s.on("/people/offer-chip", c -> {
            JsonObject me = c.me();
            JsonObject o = st.get("offers", "offerID", c.require("offerID"), "This offer is no longer available.");
            if (isExpired(o)) throw new ApiException("This offer has expired.");
            double amount;
            try {
                amount = Double.parseDouble(c.param("fundChipped", "0"));
            } catch (NumberFormatException e) {
                throw new ApiException("Please choose an amount.");
            }
            double price = dbl(o, "price");
            double remaining = round2(price - chipped(st, o, me));
            if (price > 0) {
                if (remaining <= 0) throw new ApiException("This offer is already fully funded.");
                if (amount <= 0) throw new ApiException("Please choose an amount.");
                if (amount > remaining + 0.005) throw new ApiException("Only $" + money(remaining) + " is left to fund.");
                if (!hasCard(st, c.myId())) throw new ApiException("Please add your payment details first.");
            } else if (offerStatus(st, o, me) == 3) {
                throw new ApiException("You have already booked this offer.");
            }
            String cid = Store.text(me, "clientUserID");
            JsonObject chip = Call.obj("offerID", longOf(o, "offerID"), "userID", Long.parseLong(c.myId()),
                    "amount", round2(Math.max(0, amount)), "chipDate", now());
            if (cid != null) chip.addProperty("clientUserID", Long.parseLong(cid));
            st.add("offerChips", chip);
            return offerJson(st, o, me);
        });
    }

    /** Chips of the user's circle (everyone linked to the same care recipient) for the offer. */
    private static List<JsonObject> chips(Store st, JsonObject offer, JsonObject user) {
        String cid = Store.text(user, "clientUserID");
        String uid = Store.text(user, "userID");
        return st.where("offerChips", ch -> same(ch, "offerID", offer, "offerID")
                && (cid != null ? cid.equals(Store.text(ch, "clientUserID")) : uid.equals(Store.text(ch, "userID"))));
    }

    private static double chipped(Store st, JsonObject offer, JsonObject user) {
        double sum = 0;
        for (JsonObject ch : chips(st, offer, user)) sum += dbl(ch, "amount");
        return round2(sum);
    }

    /** Offer.NEW 0, VIEWED 1, CHIPPED 2 (part funded), PAID 3 (fully funded or booked). */
    private static int offerStatus(Store st, JsonObject offer, JsonObject user) {
        List<JsonObject> chips = chips(st, offer, user);
        double price = dbl(offer, "price");
        if (!chips.isEmpty()) return chipped(st, offer, user) >= price - 0.005 ? 3 : 2;
        String uid = Store.text(user, "userID");
        return st.where("offerViews", v -> same(v, "offerID", offer, "offerID") && uid.equals(Store.text(v, "userID"))).isEmpty() ? 0 : 1;
    }

    private static boolean isExpired(JsonObject offer) {
        LocalDate d = parseDate(Store.text(offer, "expireDate"));
        return d != null && d.isBefore(LocalDate.now());
    }

    private static JsonObject offerJson(Store st, JsonObject o, JsonObject user) {
        double price = dbl(o, "price");
        double total = chipped(st, o, user);
        double remaining = round2(Math.max(0, price - total));
        JsonArray amounts = new JsonArray();
        if (remaining > 0) {
            for (double a : new double[]{10, 20, 50}) if (a < remaining && amounts.size() < 3) amounts.add(a);
            amounts.add(remaining);
        }
        String cid = Store.text(user, "clientUserID");
        int connected = cid == null ? 1 : st.where("users", u -> cid.equals(Store.text(u, "clientUserID"))).size();
        return Call.obj("offerID", longOf(o, "offerID"), "title", Store.text(o, "title"), "subTitle", nz(Store.text(o, "subTitle")),
                "description", nz(Store.text(o, "description")), "buttonName", nz(Store.text(o, "buttonName")), "price", price,
                "image", nz(Store.text(o, "image")), "expireDate", nz(Store.text(o, "expireDate")), "fundRemained", remaining,
                "status", offerStatus(st, o, user), "chipPriceList", amounts, "numConnectedActive", connected, "totalChipped", total,
                "isDisplayChipIn", intOf(o, "isDisplayChipIn"), "costType", intOf(o, "costType"),
                "termsAndConditions", nz(Store.text(o, "termsAndConditions")));
    }

    // ------------------------------------------------------------------------------------------------
    // Service requests
    // ------------------------------------------------------------------------------------------------

    private static void serviceRequests(AppFrontServer s) {
        Store st = s.store;
        s.on("/service-request/list", c -> {
            JsonObject me = c.me();
            List<JsonObject> list = st.where("serviceRequests", r -> canSeeRequest(st, me, r));
            list.sort(Comparator.comparingLong((JsonObject r) -> longOf(r, "serviceRequestID")).reversed());
            Double cursor = numOrNull(c.param("serviceRequestID"));
            List<JsonObject> page = before(list, r -> (double) longOf(r, "serviceRequestID"), cursor != null && cursor <= 0 ? null : cursor);
            JsonArray rows = new JsonArray();
            for (JsonObject r : page.subList(0, Math.min(PAGE, page.size()))) {
                rows.add(Call.obj("isNew", contains(r.getAsJsonArray("unreadFor"), c.myId()) ? 1 : 0,
                        "serviceRequestID", Store.text(r, "serviceRequestID"), "serviceRequestTitle", Store.text(r, "serviceRequestTitle"),
                        "serviceRequestStatus", Store.text(r, "serviceRequestStatus")));
            }
            return Call.obj("serviceRequestData", rows, "isLoadMore", page.size() > PAGE);
        });
        s.on("/service-request/service-type", c -> {
            JsonObject me = c.me();
            String parent = c.param("serviceTypeID", "0");
            if (!"0".equals(parent)) st.get("serviceTypes", "serviceTypeID", parent, "This option is no longer available.");
            JsonArray rows = new JsonArray();
            for (JsonObject t : st.where("serviceTypes", t -> parent.equals(nz(Store.text(t, "parentID"), "0")))) {
                rows.add(Call.obj("serviceType", Store.text(t, "serviceType"), "title", Store.text(t, "title"),
                        "instruction", nz(Store.text(t, "instruction")), "serviceTypeID", Store.text(t, "serviceTypeID")));
            }
            String cid = Store.text(me, "clientUserID");
            JsonObject out = Call.obj("serviceTypeData", rows);
            if (cid != null) {
                out.addProperty("cRUserID", cid);
                out.addProperty("cRFirstName", nz(Store.text(me, "clientFirstName")));
                out.addProperty("cRLastName", nz(Store.text(me, "clientLastName")));
                out.addProperty("cRAvatar", clientAvatar(st, cid));
            }
            return out;
        });
        s.on("/service-request/post", c -> {
            JsonObject me = c.me();
            String cid = c.param("cRUserID") == null ? Store.text(me, "clientUserID") : resolveClient(st, c.param("cRUserID"));
            if (cid == null || !clientsOf(st, me).contains(cid)) throw new ApiException("Please choose who the request is for.");
            JsonObject type = st.get("serviceTypes", "serviceTypeID", c.require("serviceTypeID"), "This option is no longer available.");
            String descriptions = blankToEmpty(c.param("descriptions"));
            if ("5".equals(Store.text(type, "serviceType")) && descriptions.isEmpty()) throw new ApiException("Please tell us what you need.");
            String title = blankToEmpty(c.param("serviceRequestTitle"));
            JsonObject r = Call.obj("userID", Long.parseLong(c.myId()), "clientUserID", Long.parseLong(cid),
                    "serviceTypeID", longOf(type, "serviceTypeID"),
                    "serviceTypeTitle", nz(blankToEmpty(c.param("serviceTypeTitle")), Store.text(type, "title")),
                    "serviceRequestTitle", title.isEmpty() ? Store.text(type, "title") : title,
                    "scheduleDate", blankToEmpty(c.param("scheduleDate")), "amPm", blankToEmpty(c.param("amPm")),
                    "scheduleDateAdjust", blankToEmpty(c.param("scheduleDateAdjust")), "descriptions", descriptions,
                    "serviceRequestStatus", "1", "createdDate", now());
            r.add("unreadFor", new JsonArray());
            st.add("serviceRequests", r);
            return Call.obj("serviceRequestID", Store.text(r, "serviceRequestID"));
        });
        s.on("/service-request/detail", c -> {
            JsonObject r = serviceRequest(c);
            markRead(r, c.myId());
            return requestDetail(st, r);
        });
        s.on("/service-request/comment", c -> {
            JsonObject r = serviceRequest(c);
            if ("1".equals(c.param("actionType"))) {
                markRead(r, c.myId());
                return null;
            }
            String message = c.param("message");
            if (message == null || message.isBlank()) throw new ApiException("Please add a comment.");
            if (!isOpen(r)) throw new ApiException("This request is closed.");
            st.add("serviceRequestComments", Call.obj("serviceRequestID", longOf(r, "serviceRequestID"),
                    "userID", Long.parseLong(c.myId()), "commentContent", message.trim(), "commentDate", now()));
            notifyOthers(st, r, c.myId());
            return null;
        });
        s.on("/service-request/comment-list", c -> {
            JsonObject r = serviceRequest(c);
            return comments(st, r);
        });
        s.on("/service-request/change-status", c -> {
            JsonObject r = serviceRequest(c);
            String action = c.require("actionType");
            if (!"3".equals(action) && !"4".equals(action)) throw new ApiException("Unknown status.");
            if (!isOpen(r)) throw new ApiException("This request is already closed.");
            r.addProperty("serviceRequestStatus", action);
            r.addProperty("closedDate", now());
            notifyOthers(st, r, c.myId());
            return null;
        });
        s.on("/service-request/rating", c -> {
            JsonObject r = serviceRequest(c);
            if (!"3".equals(Store.text(r, "serviceRequestStatus"))) throw new ApiException("You can rate a request once it is done.");
            double stars;
            try {
                stars = Double.parseDouble(c.require("numStar"));
            } catch (NumberFormatException e) {
                throw new ApiException("Please choose a rating.");
            }
            if (stars < 1 || stars > 5) throw new ApiException("Please choose a rating from 1 to 5 stars.");
            r.addProperty("rating", stars);
            r.addProperty("ratingComment", nz(c.param("comment")));
            r.addProperty("ratedBy", Long.parseLong(c.myId()));
            return null;
        });
    }

    private static JsonObject serviceRequest(Call c) {
        JsonObject me = c.me();
        JsonObject r = c.store.get("serviceRequests", "serviceRequestID", c.require("serviceRequestID"), "This request was not found.");
        if (!canSeeRequest(c.store, me, r)) throw new ApiException("This request was not found.");
        return r;
    }

    private static boolean canSeeRequest(Store st, JsonObject me, JsonObject r) {
        int type = intOf(me, "userType");
        return type == 2 || type == 3 || Store.text(me, "userID").equals(Store.text(r, "userID"))
                || Store.text(me, "userID").equals(Store.text(r, "assignedUserId"))
                || (Store.text(me, "clientUserID") != null && Store.text(me, "clientUserID").equals(Store.text(r, "clientUserID")));
    }

    private static boolean isOpen(JsonObject r) {
        String status = Store.text(r, "serviceRequestStatus");
        return "1".equals(status) || "2".equals(status);
    }

    private static void markRead(JsonObject r, String userID) {
        JsonArray rest = new JsonArray();
        if (r.has("unreadFor")) for (JsonElement e : r.getAsJsonArray("unreadFor")) if (!userID.equals(e.getAsString())) rest.add(e);
        r.add("unreadFor", rest);
    }

    /** Everyone following the request except the one who acted sees it as new. */
    private static void notifyOthers(Store st, JsonObject r, String actor) {
        Set<String> who = new LinkedHashSet<>();
        String cid = Store.text(r, "clientUserID");
        for (JsonObject u : st.where("users", u -> cid != null && cid.equals(Store.text(u, "clientUserID")))) who.add(Store.text(u, "userID"));
        if (Store.text(r, "assignedUserId") != null) who.add(Store.text(r, "assignedUserId"));
        who.add(Store.text(r, "userID"));
        who.remove(actor);
        JsonArray unread = new JsonArray();
        for (String id : who) unread.add(Long.parseLong(id));
        r.add("unreadFor", unread);
    }

    private static JsonArray comments(Store st, JsonObject r) {
        List<JsonObject> list = st.where("serviceRequestComments", x -> same(x, "serviceRequestID", r, "serviceRequestID"));
        list.sort(Comparator.comparing((JsonObject x) -> nz(Store.text(x, "commentDate"))).thenComparingLong(x -> longOf(x, "commentID")));
        JsonArray rows = new JsonArray();
        for (JsonObject x : list) {
            JsonObject u = st.find("users", "userID", Store.text(x, "userID"));
            LocalDateTime when = parseDateTime(Store.text(x, "commentDate"));
            rows.add(Call.obj("avatar", avatarOf(st, Store.text(x, "userID")), "username", u == null ? "" : nameOf(u),
                    "commentContent", Store.text(x, "commentContent"), "commentDate", when == null ? "" : when.format(SHOW_DATE_TIME)));
        }
        return rows;
    }

    private static JsonObject requestDetail(Store st, JsonObject r) {
        JsonObject assigned = st.find("users", "userID", Store.text(r, "assignedUserId"));
        LocalDateTime created = parseDateTime(Store.text(r, "createdDate"));
        String scheduled = nz(Store.text(r, "scheduleDate"));
        LocalDate day = parseDate(scheduled);
        if (day != null) scheduled = day.format(SHOW_DAY_YEAR);
        // the app sends 1 for the morning and 2 for the afternoon
        String amPm = Map.of("1", "AM", "2", "PM").getOrDefault(nz(Store.text(r, "amPm")), nz(Store.text(r, "amPm")));
        if (!scheduled.isEmpty() && !amPm.isEmpty()) scheduled += " " + amPm;
        boolean open = isOpen(r);
        return Call.obj("serviceRequestTitle", Store.text(r, "serviceRequestTitle"),
                "assignedUserId", nz(Store.text(r, "assignedUserId")), "assignedUserName", assigned == null ? "" : nameOf(assigned),
                "assignedUserAvatar", assigned == null ? "" : avatarOf(st, Store.text(assigned, "userID")),
                "createdDate", created == null ? "" : created.format(SHOW_DAY_YEAR), "scheduledDate", scheduled,
                "serviceType", nz(Store.text(r, "serviceTypeTitle")), "serviceRequestStatus", Store.text(r, "serviceRequestStatus"),
                "isShowBtnCancel", open ? 0 : 1, "isShowBtnDone", open ? 1 : 0, "isComment", open ? 1 : 0,
                "commentData", comments(st, r));
    }

    // ------------------------------------------------------------------------------------------------
    // Reminder clients and reminders
    // ------------------------------------------------------------------------------------------------

    private static void reminders(AppFrontServer s) {
        Store st = s.store;
        s.on("/client/list", c -> {
            c.me();
            String only = c.param("clientID");
            JsonArray rows = new JsonArray();
            for (JsonObject k : st.where("reminderClients", k -> c.myId().equals(Store.text(k, "ownerUserID"))
                    && (only == null || only.equals(Store.text(k, "clientID"))))) {
                JsonObject o = reminderClientJson(k);
                o.addProperty("numReminder", st.where("reminders", r -> same(r, "clientID", k, "clientID")).size());
                o.addProperty("isShowContact", intOf(k, "isShowContact"));
                rows.add(o);
            }
            return Call.obj("clientData", rows, "isLoadMore", false);
        });
        s.on("/client/add", c -> {
            c.me();
            String name = c.param("clientName");
            if (name == null || name.isBlank()) throw new ApiException("Please enter the client's name.");
            String reach = c.param("clientEmailOrPhone");
            if (reach == null) throw new ApiException("Please enter the client's email or phone number.");
            JsonObject k = Call.obj("ownerUserID", Long.parseLong(c.myId()), "clientName", name.trim());
            setReach(k, "client", reach);
            setContact(c, k);
            st.add("reminderClients", k);
            return addClientResponse(k, true);
        });
        s.on("/client/edit", c -> {
            JsonObject k = reminderClient(c);
            if ("2".equals(c.param("actionType"))) {
                if (c.param("clientName") != null) k.addProperty("clientName", c.param("clientName").trim());
                if (c.param("clientEmail") != null) setReach(k, "client", c.param("clientEmail"));
                if (c.param("clientPhone") != null) setReach(k, "client", c.param("clientPhone"));
                if (c.param("isAddContact") != null) setContact(c, k);
                return addClientResponse(k, true);
            }
            return addClientResponse(k, false);
        });
        s.on("/client/delete", c -> {
            JsonObject k = reminderClient(c);
            for (JsonObject r : st.where("reminders", r -> same(r, "clientID", k, "clientID"))) deleteReminder(st, r);
            st.remove("reminderClients", "clientID", Store.text(k, "clientID"));
            return null;
        });
        s.on("/reminder/list", c -> {
            c.me();
            String only = c.param("clientID");
            List<JsonObject> list = st.where("reminders", r -> c.myId().equals(Store.text(r, "ownerUserID"))
                    && (only == null || only.equals(Store.text(r, "clientID"))));
            list.sort(Comparator.comparing((JsonObject r) -> {
                LocalDateTime next = nextOccurrence(st, r);
                return next == null ? LocalDateTime.MAX : next;
            }).thenComparingLong(r -> longOf(r, "reminderID")));
            JsonArray rows = new JsonArray();
            for (JsonObject r : list) {
                rows.add(Call.obj("reminderID", Store.text(r, "reminderID"), "reminderName", Store.text(r, "reminderName"),
                        "reminderDateTime", reminderWhen(st, r), "reminderTypeSelect", Store.text(r, "reminderTypeSelect")));
            }
            return Call.obj("reminderData", rows, "countReminder", rows.size(), "isLoadMore", false);
        });
        s.on("/reminder/detail", c -> {
            JsonObject r = reminder(c);
            LocalDateTime now = LocalDateTime.now();
            JsonArray notComplete = new JsonArray();
            String current = null;
            for (JsonObject d : details(st, r)) {
                LocalDateTime at = parseDateTime(Store.text(d, "detailDate"));
                if (at != null && !at.isAfter(now) && intOf(d, "detailStatus") != 3) {
                    notComplete.add(Call.obj("notCompleteDetailID", longOf(d, "detailID"), "notCompleteDetailDate", at.format(SHOW_DATE_TIME),
                            "detailStatus", intOf(d, "detailStatus")));
                    current = Store.text(d, "detailID");
                }
            }
            LocalDateTime next = nextOccurrence(st, r);
            JsonArray media = new JsonArray();
            for (JsonElement e : r.getAsJsonArray("media")) {
                media.add(Call.obj("mediaType", Store.text(e.getAsJsonObject(), "mediaType"), "mediaUrl", Store.text(e.getAsJsonObject(), "mediaUrl")));
            }
            return Call.obj("reminderID", Store.text(r, "reminderID"), "reminderName", Store.text(r, "reminderName"),
                    "reminderInstruction", nz(Store.text(r, "reminderInstruction")), "reminderDateTime", reminderWhen(st, r),
                    "reminderNext", next == null ? "" : next.format(SHOW_DATE_TIME), "reminderDetailID", nz(current),
                    "isShowListNotComplete", notComplete.size() > 1 ? 1 : 0, "notCompleteList", notComplete, "mediaInfo", media);
        });
        s.on("/reminder/complete", c -> {
            JsonObject r = reminder(c);
            String json = c.param("reminderDetailIDs");
            if (json == null) throw new ApiException("Please choose what you have done.");
            JsonArray items;
            try {
                items = JsonParser.parseString(json).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiException("Please choose what you have done.");
            }
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                JsonObject d = st.find("reminderDetails", "detailID", Store.text(item, "detailID"));
                if (d == null || !same(d, "reminderID", r, "reminderID")) throw new ApiException("This reminder has changed, please reload it.");
                int status = intOf(item, "detailStatus");
                if (status != 3 && status != 4) throw new ApiException("Unknown status.");
                d.addProperty("detailStatus", status);
            }
            return null;
        });
        s.on("/reminder/add", c -> {
            c.me();
            JsonObject k = st.get("reminderClients", "clientID", c.require("clientID"), "This client was not found.");
            if (!c.myId().equals(Store.text(k, "ownerUserID"))) throw new ApiException("This client was not found.");
            JsonObject r = Call.obj("ownerUserID", Long.parseLong(c.myId()), "clientID", longOf(k, "clientID"));
            r.add("media", new JsonArray());
            fillReminder(c, r);
            st.add("reminders", r);
            applyMedia(c, r);
            planReminder(st, r, LocalDateTime.now());
            return Call.obj("reminderID", Store.text(r, "reminderID"));
        });
        s.on("/reminder/edit", c -> {
            JsonObject r = reminder(c);
            if ("2".equals(c.param("actionType"))) {
                fillReminder(c, r);
                applyMedia(c, r);
                // occurrences still to come follow the new schedule; past ones keep what was done
                LocalDateTime now = LocalDateTime.now();
                for (JsonObject d : details(st, r)) {
                    LocalDateTime at = parseDateTime(Store.text(d, "detailDate"));
                    if (at == null || at.isAfter(now)) st.remove("reminderDetails", "detailID", Store.text(d, "detailID"));
                }
                planReminder(st, r, now);
            }
            JsonArray media = new JsonArray();
            for (JsonElement e : r.getAsJsonArray("media")) media.add(e.deepCopy());
            return Call.obj("reminderID", Store.text(r, "reminderID"), "reminderName", Store.text(r, "reminderName"),
                    "reminderType", Store.text(r, "reminderType"), "reminderDate", Store.text(r, "reminderDate"),
                    "reminderTime", Store.text(r, "reminderTime"), "reminderFrequence", nz(Store.text(r, "reminderFrequence")),
                    "dayOfWeek", nz(Store.text(r, "dayOfWeek")), "untilDate", nz(Store.text(r, "untilDate")),
                    "reminderInstruction", nz(Store.text(r, "reminderInstruction")), "mediaInfo", media);
        });
        s.on("/reminder/delete", c -> {
            deleteReminder(st, reminder(c));
            return null;
        });
        s.on("/app/upload-file", c -> upload(c));
    }

    private static JsonObject reminderClient(Call c) {
        c.me();
        JsonObject k = c.store.get("reminderClients", "clientID", c.require("clientID"), "This client was not found.");
        if (!c.myId().equals(Store.text(k, "ownerUserID"))) throw new ApiException("This client was not found.");
        return k;
    }

    private static JsonObject reminder(Call c) {
        c.me();
        JsonObject r = c.store.get("reminders", "reminderID", c.require("reminderID"), "This reminder was not found.");
        if (!c.myId().equals(Store.text(r, "ownerUserID"))) throw new ApiException("This reminder was not found.");
        return r;
    }

    private static void setReach(JsonObject k, String who, String emailOrPhone) {
        String v = emailOrPhone.trim();
        if (v.contains("@")) {
            if (!v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiException("Please enter a valid email address.");
            k.addProperty(who + "Email", v);
        } else {
            if (v.replaceAll("[^0-9]", "").length() < 6) throw new ApiException("Please enter a valid email or phone number.");
            k.addProperty(who + "Phone", v);
        }
    }

    private static void setContact(Call c, JsonObject k) {
        boolean add = "1".equals(c.param("isAddContact"));
        k.addProperty("isShowContact", add ? 1 : 0);
        if (!add) return;
        String name = c.param("contactName");
        String reach = c.param("contactEmailOrPhone");
        if (name == null || reach == null) throw new ApiException("Please enter the contact's name and email or phone number.");
        k.addProperty("contactName", name.trim());
        k.addProperty("contactEmail", "");
        k.addProperty("contactPhone", "");
        setReach(k, "contact", reach);
    }

    private static JsonObject reminderClientJson(JsonObject k) {
        return Call.obj("clientID", Store.text(k, "clientID"), "clientName", Store.text(k, "clientName"),
                "clientEmail", nz(Store.text(k, "clientEmail")), "clientPhone", nz(Store.text(k, "clientPhone")),
                "contactName", nz(Store.text(k, "contactName")), "contactEmail", nz(Store.text(k, "contactEmail")),
                "contactPhone", nz(Store.text(k, "contactPhone")));
    }

    private static JsonObject addClientResponse(JsonObject k, boolean saved) {
        JsonObject o = reminderClientJson(k);
        boolean contact = intOf(k, "isShowContact") == 1;
        o.addProperty("isAddContact", contact ? 1 : 0);
        o.addProperty("isShowMessage", saved && contact ? 1 : 0);
        o.addProperty("messageContent", saved && contact ? Store.text(k, "contactName") + " will also get " + Store.text(k, "clientName") + "'s reminders." : "");
        return o;
    }

    /** Reads the reminder fields of ReminderAddOrUpdateRequest into the reminder, checking them. */
    private static void fillReminder(Call c, JsonObject r) {
        String name = c.param("reminderName");
        if (name == null || name.isBlank()) throw new ApiException("Please give the reminder a name.");
        String type = c.param("reminderType", "1");
        if (!"1".equals(type) && !"2".equals(type)) throw new ApiException("Unknown reminder type.");
        LocalTime time = parseTime(c.param("reminderTime"));
        if (time == null) throw new ApiException("Please choose a time.");
        r.addProperty("reminderName", name.trim());
        r.addProperty("reminderType", type);
        r.addProperty("reminderTypeSelect", c.param("reminderTypeSelect", "1"));
        r.addProperty("reminderTime", time.format(DateTimeFormatter.ofPattern("HH:mm")));
        r.addProperty("reminderInstruction", nz(c.param("reminderInstruction")));
        if ("1".equals(type)) {
            LocalDate day = parseDate(c.param("reminderDate"));
            if (day == null) throw new ApiException("Please choose a date.");
            if (day.atTime(time).isBefore(LocalDateTime.now())) throw new ApiException("Please choose a time in the future.");
            r.addProperty("reminderDate", day.format(DATE));
            r.remove("reminderFrequence");
            r.remove("untilDate");
            r.remove("dayOfWeek");
        } else {
            LocalDate until = parseDate(c.param("untilDate"));
            if (until == null) throw new ApiException("Please choose when the reminder stops.");
            if (until.isBefore(LocalDate.now())) throw new ApiException("The end date has already passed.");
            String frequency = c.param("reminderFrequence", "1");
            if (!"1".equals(frequency) && !"2".equals(frequency)) throw new ApiException("Unknown frequency.");
            LocalDate start = parseDate(c.param("reminderDate"));
            if (start == null) start = parseDate(Store.text(r, "reminderDate"));
            if (start == null || start.isBefore(LocalDate.now())) start = LocalDate.now();
            r.addProperty("reminderDate", start.format(DATE));
            r.addProperty("reminderFrequence", frequency);
            r.addProperty("untilDate", until.format(DATE));
            if ("2".equals(frequency)) {
                String days = c.param("dayOfWeek");
                if (days == null || !days.matches("[1-7](#[1-7])*")) throw new ApiException("Please choose the days of the week.");
                r.addProperty("dayOfWeek", days);
            } else {
                r.remove("dayOfWeek");
            }
        }
    }

    /** Applies the media list (ReminderAddOrUpdateRequest.MediaContent: 1 new, 2 kept, 3 removed). */
    private static void applyMedia(Call c, JsonObject r) {
        String json = c.param("mediaContent");
        if (json == null) return;
        JsonArray items;
        try {
            items = JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiException("The attached files could not be read.");
        }
        JsonArray media = r.getAsJsonArray("media");
        for (JsonElement e : items) {
            JsonObject m = e.getAsJsonObject();
            String url = Store.text(m, "mediaURL");
            String status = nz(Store.text(m, "mediaStatus"), "1");
            if ("3".equals(status)) {
                for (int i = media.size() - 1; i >= 0; i--) {
                    JsonObject have = media.get(i).getAsJsonObject();
                    if (Store.text(have, "mediaID").equals(Store.text(m, "mediaID")) || Store.text(have, "mediaUrl").equals(url)) media.remove(i);
                }
            } else if ("1".equals(status) && url != null) {
                boolean known = false;
                for (JsonElement h : media) known |= url.equals(Store.text(h.getAsJsonObject(), "mediaUrl"));
                if (known) continue;
                long max = 0;
                for (JsonObject other : c.store.all("reminders")) {
                    for (JsonElement h : other.getAsJsonArray("media")) max = Math.max(max, longOf(h.getAsJsonObject(), "mediaID"));
                }
                media.add(Call.obj("mediaID", max + 1, "mediaType", "2".equals(Store.text(m, "mediaType")) ? 2 : 1, "mediaUrl", url));
            }
        }
    }

    /** Writes the reminder's occurrences from its start (or from, when given) up to its end, at most 120. */
    private static void planReminder(Store st, JsonObject r, LocalDateTime from) {
        LocalTime time = parseTime(Store.text(r, "reminderTime"));
        LocalDate start = parseDate(Store.text(r, "reminderDate"));
        if (time == null || start == null) return;
        Set<String> planned = new LinkedHashSet<>();
        for (JsonObject d : details(st, r)) planned.add(Store.text(d, "detailDate"));
        List<LocalDateTime> dates = new ArrayList<>();
        if ("1".equals(Store.text(r, "reminderType"))) {
            dates.add(start.atTime(time));
        } else {
            LocalDate until = parseDate(Store.text(r, "untilDate"));
            String days = nz(Store.text(r, "dayOfWeek"));
            for (LocalDate d = start; until != null && !d.isAfter(until) && dates.size() < 120; d = d.plusDays(1)) {
                if ("2".equals(Store.text(r, "reminderFrequence")) && !("#" + days + "#").contains("#" + d.getDayOfWeek().getValue() + "#")) continue;
                dates.add(d.atTime(time));
            }
        }
        for (LocalDateTime at : dates) {
            String when = at.format(DATE_TIME);
            if (planned.contains(when) || (from != null && at.isBefore(from))) continue;
            st.add("reminderDetails", Call.obj("reminderID", longOf(r, "reminderID"), "detailDate", when, "detailStatus", 0));
        }
    }

    private static List<JsonObject> details(Store st, JsonObject r) {
        List<JsonObject> list = st.where("reminderDetails", d -> same(d, "reminderID", r, "reminderID"));
        list.sort(Comparator.comparing((JsonObject d) -> nz(Store.text(d, "detailDate"))));
        return list;
    }

    private static LocalDateTime nextOccurrence(Store st, JsonObject r) {
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject d : details(st, r)) {
            LocalDateTime at = parseDateTime(Store.text(d, "detailDate"));
            if (at != null && at.isAfter(now)) return at;
        }
        return null;
    }

    private static String reminderWhen(Store st, JsonObject r) {
        LocalTime time = parseTime(Store.text(r, "reminderTime"));
        LocalDate day = parseDate(Store.text(r, "reminderDate"));
        if (time == null || day == null) return "";
        if ("1".equals(Store.text(r, "reminderType"))) return day.atTime(time).format(SHOW_DATE_TIME);
        String every;
        if ("2".equals(Store.text(r, "reminderFrequence"))) {
            String[] names = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
            List<String> picked = new ArrayList<>();
            for (String n : nz(Store.text(r, "dayOfWeek")).split("#")) if (n.matches("[1-7]")) picked.add(names[Integer.parseInt(n) - 1]);
            every = "Every " + String.join(", ", picked);
        } else {
            every = "Every day";
        }
        LocalDate until = parseDate(Store.text(r, "untilDate"));
        return every + " at " + time.format(DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH))
                + (until == null ? "" : " until " + until.format(SHOW_DAY));
    }

    private static void deleteReminder(Store st, JsonObject r) {
        for (JsonObject d : details(st, r)) st.remove("reminderDetails", "detailID", Store.text(d, "detailID"));
        st.remove("reminders", "reminderID", Store.text(r, "reminderID"));
    }

    /** Stores an uploaded file (base64 in fileUpload) in "files", which the server serves at /files/name. */
    private static JsonObject upload(Call c) {
        c.me();
        String data = c.require("fileUpload");
        String mime = c.param("mimeType", "application/octet-stream");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            throw new ApiException("The file could not be read.");
        }
        if (bytes.length == 0) throw new ApiException("The file is empty.");
        String ext = mime.contains("/") ? mime.substring(mime.indexOf('/') + 1).replaceAll("[^a-z0-9]", "") : "bin";
        ext = Map.of("jpeg", "jpg", "plain", "txt", "quicktime", "mov", "mpeg", "mpg", "octetstream", "bin").getOrDefault(ext, ext);
        JsonObject up = c.store.add("files", Call.obj("userID", Long.parseLong(c.myId()), "mimeType", mime,
                "content", Base64.getEncoder().encodeToString(bytes)));
        String name = "upload-" + Store.text(up, c.store.idField("files")) + "." + ext;
        up.addProperty("name", name);
        return Call.obj("urlFile", c.baseUrl + "/files/" + name);
    }

    // ------------------------------------------------------------------------------------------------
    // Social feed
    // ------------------------------------------------------------------------------------------------

    private static void social(AppFrontServer s) {
        Store st = s.store;
        s.on("/social-feed/list", c -> {
            JsonObject me = c.me();
            String key = c.param("filterKey", "1.0");
            String only = key.contains("--") ? resolveClient(st, key.substring(key.indexOf("--") + 2).trim()) : null;
            List<JsonObject> list = st.where("posts", p -> canSeePost(st, me, p) && (only == null || only.equals(Store.text(p, "clientUserID"))));
            list.sort(Comparator.comparingLong((JsonObject p) -> longOf(p, "socialID")).reversed());
            List<JsonObject> page = before(list, p -> (double) longOf(p, "socialID"), numOrNull(c.param("socialID")));
            JsonArray rows = new JsonArray();
            for (JsonObject p : page.subList(0, Math.min(PAGE, page.size()))) rows.add(postJson(st, p, me, 2));
            int pageNum = (list.size() - page.size()) / PAGE + 1;
            return Call.obj("socialData", rows, "pageNum", pageNum, "isLoadMore", page.size() > PAGE);
        });
        s.on("/social-feed/detail", c -> {
            JsonObject me = c.me();
            return postJson(st, post(c), me, Integer.MAX_VALUE);
        });
        s.on("/social-feed/like", c -> {
            JsonObject p = post(c);
            String type = c.param("likeType", "1");
            List<JsonObject> mine = st.where("postLikes", l -> same(l, "socialID", p, "socialID") && c.myId().equals(Store.text(l, "userID")));
            if ("2".equals(type)) {
                for (JsonObject l : mine) st.remove("postLikes", "likeID", Store.text(l, "likeID"));
            } else if (mine.isEmpty()) {
                st.add("postLikes", Call.obj("socialID", longOf(p, "socialID"), "userID", Long.parseLong(c.myId()), "likeType", Integer.parseInt(type)));
            }
            return Call.obj("totalLike", likes(st, p).size(), "likeType", likedBy(st, p, c.myId()) ? 2 : 1);
        });
        s.on("/social-feed/delete", c -> {
            JsonObject me = c.me();
            JsonObject p = post(c);
            if (!mayDelete(me, p)) throw new ApiException("You can only delete your own posts.");
            for (JsonObject l : likes(st, p)) st.remove("postLikes", "likeID", Store.text(l, "likeID"));
            for (JsonObject x : postComments(st, p)) st.remove("postComments", "commentID", Store.text(x, "commentID"));
            st.remove("posts", "socialID", Store.text(p, "socialID"));
            return null;
        });
        s.on("/social-feed/comment-list", c -> {
            JsonObject p = post(c);
            return Call.obj("totalComments", postComments(st, p).size(), "commentData", commentData(st, p, Integer.MAX_VALUE));
        });
        s.on("/social-feed/comment-post", c -> {
            JsonObject p = post(c);
            if (!commentsOpen(p)) throw new ApiException("Comments are closed for this post.");
            String content = c.param("content");
            if (content == null || content.isBlank()) throw new ApiException("Please write a comment.");
            st.add("postComments", Call.obj("socialID", longOf(p, "socialID"), "userID", Long.parseLong(c.myId()),
                    "commentContent", content.trim(), "commentDate", utcNow()));
            return Call.obj("totalComments", postComments(st, p).size(), "commentData", commentData(st, p, Integer.MAX_VALUE));
        });
        s.on("/social-feed/delete-comment", c -> {
            JsonObject me = c.me();
            JsonObject p = post(c);
            String commentID = c.param("commentID");
            JsonObject target = null;
            for (JsonObject x : postComments(st, p)) {
                boolean mine = c.myId().equals(Store.text(x, "userID"));
                if (commentID != null ? commentID.equals(Store.text(x, "commentID")) && (mine || mayDelete(me, p)) : mine) target = x;
            }
            if (target == null) throw new ApiException("There is no comment of yours to delete.");
            st.remove("postComments", "commentID", Store.text(target, "commentID"));
            return Call.obj("totalComments", postComments(st, p).size(), "commentData", commentData(st, p, Integer.MAX_VALUE));
        });
        s.on("/social-feed/get-filter-list", c -> {
            JsonObject me = c.me();
            JsonArray rows = new JsonArray();
            rows.add(Call.obj("filterKey", "1.0", "filterVal", "All", "filterTitle", "All", "filterAvatar", "",
                    "isClientActive", 1, "isFamilyActive", 1));
            for (String cid : clientsOf(st, me)) {
                List<JsonObject> circle = st.where("users", u -> cid.equals(Store.text(u, "clientUserID")));
                boolean client = circle.stream().anyMatch(u -> intOf(u, "userType") == 5 || intOf(u, "userType") == 8);
                boolean family = circle.stream().anyMatch(u -> intOf(u, "userType") == 6);
                rows.add(Call.obj("filterKey", "2--" + cid, "filterVal", clientName(st, cid), "filterTitle", clientName(st, cid),
                        "filterAvatar", clientAvatar(st, cid), "isClientActive", client ? 1 : 0, "isFamilyActive", family ? 1 : 0));
            }
            return rows;
        });
        s.on("/social-feed/post-to-type-list", c -> {
            JsonObject me = c.me();
            JsonArray rows = new JsonArray();
            for (String cid : clientsOf(st, me)) {
                rows.add(Call.obj("postToType", 2, "name", clientName(st, cid), "avatar", clientAvatar(st, cid), "postToID", Long.parseLong(cid)));
            }
            return rows;
        });
        s.on("/social-feed/team-list", c -> {
            JsonObject me = c.me();
            String cid = c.param("clientUserID") == null ? Store.text(me, "clientUserID") : resolveClient(st, c.param("clientUserID"));
            if (cid == null) {
                Set<String> mine = clientsOf(st, me);
                cid = mine.isEmpty() ? null : mine.iterator().next();
            }
            if (cid == null || !clientsOf(st, me).contains(cid)) throw new ApiException("Please choose a care recipient first.");
            JsonArray teams = new JsonArray();
            String[] names = {"Everyone", "Family and friends", "Care team"};
            for (int team = TEAM_EVERYONE; team <= TEAM_CARE; team++) {
                teams.add(Call.obj("postToType", team, "name", names[team - 1], "numPeople", teamMembers(st, cid, team).size()));
            }
            return Call.obj("teamList", teams);
        });
        s.on("/social-feed/post", c -> {
            JsonObject me = c.me();
            String type = c.param("postType", "1");
            String text = nz(c.param("textContent")).trim();
            JsonArray images = new JsonArray();
            String video = null;
            if ("2".equals(type)) {
                for (JsonElement e : mediaList(c.param("imageContent"))) {
                    String url = Store.text(e.getAsJsonObject(), "imageUrl");
                    if (url == null) continue;
                    int[] size = imageSize(c.store, url);
                    images.add(Call.obj("imagePath", url, "width", size[0], "height", size[1]));
                }
                if (images.size() == 0) throw new ApiException("Please add a photo.");
            } else if ("3".equals(type)) {
                for (JsonElement e : mediaList(c.param("videoContent"))) if (video == null) video = Store.text(e.getAsJsonObject(), "videoUrl");
                if (video == null) throw new ApiException("Please add a video.");
            } else if (text.isEmpty()) {
                throw new ApiException("Please write something to share.");
            }
            String cid = c.param("postToID") == null ? Store.text(me, "clientUserID") : resolveClient(st, c.param("postToID"));
            if (cid == null) {
                Set<String> mine = clientsOf(st, me);
                if (mine.size() == 1) cid = mine.iterator().next();
            }
            if (cid == null || !clientsOf(st, me).contains(cid)) throw new ApiException("Please choose who the post is for.");
            // teams come from team-list; other audiences the app names (31 for a worker's update) reach everyone
            int team = c.intParam("postToType", TEAM_EVERYONE);
            if (team < TEAM_EVERYONE || team > TEAM_CARE) team = TEAM_EVERYONE;
            JsonObject p = Call.obj("userID", Long.parseLong(c.myId()), "socialType", type, "socialTitle", text,
                    "postToType", team, "postToID", Long.parseLong(c.param("postToID", cid)), "clientUserID", Long.parseLong(cid),
                    "videoPath", video, "socialDateTime", utcNow(), "processingStatus", 1);
            p.add("imageList", images);
            if (intOf(me, "userType") == 4) p.addProperty("workerUserID", Long.parseLong(c.myId()));
            st.add("posts", p);
            JsonArray reply = new JsonArray();
            reply.add(postJson(st, p, me, 2));
            return reply;
        });
        s.on("/social-feed/upload-file", c -> upload(c));
        s.on("/people/rating", c -> {
            JsonObject me = c.me();
            JsonObject p = st.get("posts", "socialID", c.require("socialFeedID"), "This update was not found.");
            if (!canSeePost(st, me, p)) throw new ApiException("This update was not found.");
            int rate;
            try {
                rate = (int) Math.round(Double.parseDouble(c.require("rate")));
            } catch (NumberFormatException e) {
                throw new ApiException("Please choose a rating.");
            }
            if (rate < 1 || rate > 5) throw new ApiException("Please choose a rating from 1 to 5.");
            if (!st.where("postRatings", r -> same(r, "socialID", p, "socialID") && c.myId().equals(Store.text(r, "userID"))).isEmpty()) {
                throw new ApiException("You have already rated this update.");
            }
            JsonArray badges = new JsonArray();
            for (JsonElement e : mediaList(c.param("badgeList"))) {
                int b = intOf(e.getAsJsonObject(), "badgeType");
                if (b >= 1 && b <= 6) badges.add(b);
            }
            st.add("postRatings", Call.obj("socialID", longOf(p, "socialID"), "userID", Long.parseLong(c.myId()),
                    "workerUserID", c.param("workerUserID", Store.text(p, "workerUserID")), "rate", rate, "badgeList", badges, "ratingDate", now()));
            return null;
        });
    }

    private static JsonObject post(Call c) {
        JsonObject me = c.me();
        JsonObject p = c.store.get("posts", "socialID", c.require("socialID"), "This post was deleted.");
        if (!canSeePost(c.store, me, p)) throw new ApiException("This post was deleted.");
        return p;
    }

    /** Whether likes and comments are open on the post (welcome posts only take welcomes). */
    private static boolean commentsOpen(JsonObject p) {
        return !"4".equals(Store.text(p, "socialType"));
    }

    private static boolean mayDelete(JsonObject me, JsonObject p) {
        int type = intOf(me, "userType");
        return Store.text(me, "userID").equals(Store.text(p, "userID")) || type == 2 || type == 3;
    }

    private static boolean canSeePost(Store st, JsonObject me, JsonObject p) {
        String cid = Store.text(p, "clientUserID");
        if (cid == null) return true;
        if (Store.text(me, "userID").equals(Store.text(p, "userID"))) return true;
        if (!clientsOf(st, me).contains(cid)) return false;
        int team = teamOf(p);
        int type = intOf(me, "userType");
        boolean circle = cid.equals(Store.text(me, "clientUserID"));
        if (team == TEAM_FAMILY) return circle;
        if (team == TEAM_CARE) return !circle || type == 5 || type == 8;
        return true;
    }

    private static int teamOf(JsonObject p) {
        int team = intOf(p, "postToType");
        return team < TEAM_EVERYONE || team > TEAM_CARE ? TEAM_EVERYONE : team;
    }

    private static List<JsonObject> teamMembers(Store st, String cid, int team) {
        List<JsonObject> people = new ArrayList<>();
        for (JsonObject u : st.all("users")) {
            int type = intOf(u, "userType");
            boolean circle = cid.equals(Store.text(u, "clientUserID"));
            boolean staff = !circle && clientsOf(st, u).contains(cid);
            boolean in = team == TEAM_EVERYONE ? circle || staff : team == TEAM_FAMILY ? circle : staff || (circle && (type == 5 || type == 8));
            if (in) people.add(u);
        }
        return people;
    }

    private static List<JsonObject> likes(Store st, JsonObject p) {
        return st.where("postLikes", l -> same(l, "socialID", p, "socialID"));
    }

    private static boolean likedBy(Store st, JsonObject p, String userID) {
        return likes(st, p).stream().anyMatch(l -> userID.equals(Store.text(l, "userID")));
    }

    private static List<JsonObject> postComments(Store st, JsonObject p) {
        List<JsonObject> list = st.where("postComments", x -> same(x, "socialID", p, "socialID"));
        list.sort(Comparator.comparing((JsonObject x) -> nz(Store.text(x, "commentDate"))).thenComparingLong(x -> longOf(x, "commentID")));
        return list;
    }

    /** The post's comments, oldest first; at most the last max of them. */
    private static JsonArray commentData(Store st, JsonObject p, int max) {
        List<JsonObject> list = postComments(st, p);
        JsonArray rows = new JsonArray();
        for (JsonObject x : list.subList(Math.max(0, list.size() - max), list.size())) {
            JsonObject u = st.find("users", "userID", Store.text(x, "userID"));
            rows.add(Call.obj("commentDate", showUtc(Store.text(x, "commentDate")), "commentContent", Store.text(x, "commentContent"),
                    "commentUserName", u == null ? "" : nameOf(u), "commentAvatar", avatarOf(st, Store.text(x, "userID"))));
        }
        return rows;
    }

    /** A post as SocialData, seen by the viewer. */
    private static JsonObject postJson(Store st, JsonObject p, JsonObject viewer, int comments) {
        JsonObject author = st.find("users", "userID", Store.text(p, "userID"));
        String viewerID = Store.text(viewer, "userID");
        String[] teams = {"Everyone", "Family and friends", "Care team"};
        String type = nz(Store.text(p, "socialType"), "1");
        JsonObject o = Call.obj("socialID", Store.text(p, "socialID"), "socialType", type,
                "socialTitle", nz(Store.text(p, "socialTitle")), "totalLike", likes(st, p).size(),
                "videoPath", nz(Store.text(p, "videoPath")), "mapUrl", nz(Store.text(p, "mapUrl")),
                "avatar", emptyToNull(avatarOf(st, Store.text(p, "userID"))), "userName", author == null ? "" : nameOf(author),
                "userFirstName", author == null ? "" : nz(Store.text(author, "firstName")),
                "postToVal", teams[teamOf(p) - 1], "postToSubVal", "posted to",
                "createdDate", showUtc(Store.text(p, "socialDateTime")), "isDelete", mayDelete(viewer, p), "isEdit", false,
                "isLikeCommentFeed", commentsOpen(p), "likeType", likedBy(st, p, viewerID) ? 2 : 1,
                "totalComments", postComments(st, p).size(), "workerUserID", intOf(p, "workerUserID"),
                "socialDateTime", nz(Store.text(p, "socialDateTime")), "processingStatus", p.has("processingStatus") ? intOf(p, "processingStatus") : 1,
                "isRated", st.where("postRatings", r -> same(r, "socialID", p, "socialID") && viewerID.equals(Store.text(r, "userID"))).isEmpty() ? 0 : 1);
        o.add("imageList", p.has("imageList") ? p.getAsJsonArray("imageList").deepCopy() : new JsonArray());
        o.add("commentData", commentData(st, p, comments));
        JsonObject offer = st.find("offers", "offerID", Store.text(p, "offerID"));
        if (offer != null) {
            JsonObject od = offerJson(st, offer, viewer);
            o.addProperty("offerID", longOf(offer, "offerID"));
            o.addProperty("offerTitle", Store.text(offer, "title"));
            o.addProperty("offerPrice", dbl(offer, "price"));
            o.addProperty("offerTotalChipped", dbl(od, "totalChipped"));
            o.addProperty("offerFundRemained", dbl(od, "fundRemained"));
            o.addProperty("offerStatus", intOf(od, "status"));
            o.addProperty("offerChipType", intOf(offer, "isDisplayChipIn") == 1 ? 1 : 2);
        }
        return o;
    }

    private static JsonArray mediaList(String json) {
        if (json == null) return new JsonArray();
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            throw new ApiException("The attached files could not be read.");
        }
    }

    /** Width and height of an image the app points at: our own files and uploads are read here, others fetched. */
    private static int[] imageSize(Store st, String url) {
        try {
            BufferedImage img = null;
            int at = url.indexOf("/files/");
            if (at >= 0) {
                String name = url.substring(at + "/files/".length());
                JsonObject up = st.find("files", "name", name);
                if (up != null) {
                    img = ImageIO.read(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(Store.text(up, "content"))));
                } else {
                    try (InputStream in = ClientEndpoints.class.getResourceAsStream("/appfront/files/" + name)) {
                        if (in != null) img = ImageIO.read(in);
                    }
                }
            } else if (url.contains(".amazonaws.com/") && st.find("files", "name", url.substring(url.indexOf(".amazonaws.com/") + 15)) != null) {
                // an object of the S3 stand-in (AppFrontServer.s3), named <bucket>/<key>
                JsonObject up = st.find("files", "name", url.substring(url.indexOf(".amazonaws.com/") + 15));
                img = ImageIO.read(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(Store.text(up, "content"))));
            } else if (url.startsWith("http")) {
                URLConnection con = URI.create(url).toURL().openConnection();
                con.setConnectTimeout(2000);
                con.setReadTimeout(2000);
                try (InputStream in = con.getInputStream()) {
                    img = ImageIO.read(in);
                }
            }
            return img == null ? new int[]{0, 0} : new int[]{img.getWidth(), img.getHeight()};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    // ------------------------------------------------------------------------------------------------
    // Tasks
    // ------------------------------------------------------------------------------------------------

    private static void tasks(AppFrontServer s) {
        Store st = s.store;
        s.on("/task/list", c -> {
            JsonObject me = c.me();
            String asked = c.param("clientUserID");
            Set<String> clients = clientsOf(st, me);
            String only = asked == null ? null : resolveClient(st, asked);
            if (only != null && !clients.contains(only)) throw new ApiException("You don't have access to this care recipient.");
            List<JsonObject> list = st.where("tasks", t -> !"3".equals(Store.text(t, "taskStatus"))
                    && (only == null ? clients.contains(Store.text(t, "clientUserID")) : only.equals(Store.text(t, "clientUserID"))));
            list.sort(Comparator.comparing((JsonObject t) -> nz(Store.text(t, "taskDate"), "9999") + " " + nz(Store.text(t, "taskTime"), "99"))
                    .thenComparingLong(t -> longOf(t, "taskID")));
            JsonArray rows = new JsonArray();
            for (JsonObject t : list) {
                rows.add(Call.obj("taskID", Store.text(t, "taskID"), "taskContent", Store.text(t, "taskContent"),
                        "taskDate", nz(Store.text(t, "taskDate"), "Whenever"), "taskTime", nz(Store.text(t, "taskTime"), "Anytime"),
                        "taskLocation", nz(Store.text(t, "taskLocation")), "taskStatus", Store.text(t, "taskStatus"),
                        "isDelete", mayDeleteTask(me, t) ? 1 : 0));
            }
            return Call.obj("taskList", rows);
        });
        s.on("/task/complete", c -> {
            JsonObject t = task(c);
            if ("3".equals(Store.text(t, "taskStatus"))) throw new ApiException("This task is already done.");
            String assigned = Store.text(t, "assignedUserID");
            if ("2".equals(Store.text(t, "taskStatus")) && assigned != null && !assigned.equals(c.myId()) && intOf(c.me(), "userType") == 4) {
                throw new ApiException("This task is assigned to someone else.");
            }
            t.addProperty("taskStatus", "3");
            if (assigned == null) t.addProperty("assignedUserID", c.myId());
            t.addProperty("completedAt", now());
            return null;
        });
        s.on("/task/delete", c -> {
            JsonObject me = c.me();
            JsonObject t = task(c);
            if (!mayDeleteTask(me, t)) throw new ApiException("Only the person who made this task can delete it.");
            st.remove("tasks", "taskID", Store.text(t, "taskID"));
            return null;
        });
        s.on("/task/create", c -> {
            JsonObject me = c.me();
            String asked = c.param("clientUserID");
            String cid = asked == null ? Store.text(me, "clientUserID") : resolveClient(st, asked);
            if (cid == null || !clientsOf(st, me).contains(cid)) throw new ApiException("Please choose who the task is for.");
            String type = c.param("postType", "1");
            String text = nz(c.param("textContent")).trim();
            JsonArray images = new JsonArray();
            for (JsonElement e : mediaList(c.param("imageContent"))) {
                String url = Store.text(e.getAsJsonObject(), "imageUrl");
                if (url == null) continue;
                int[] size = imageSize(st, url);
                images.add(Call.obj("imagePath", url, "width", size[0], "height", size[1]));
            }
            String video = null;
            for (JsonElement e : mediaList(c.param("videoContent"))) if (video == null) video = Store.text(e.getAsJsonObject(), "videoUrl");
            if (text.isEmpty() && images.size() == 0 && video == null) throw new ApiException("Please describe the task.");
            String date = c.param("taskDate");
            if (date != null) {
                LocalDate d = parseDate(date);
                if (d == null) throw new ApiException("Please choose a valid date.");
                if (d.isBefore(LocalDate.now())) throw new ApiException("The due date has already passed.");
                date = d.format(DATE);
            }
            String time = c.param("taskTime");
            if (time != null) {
                LocalTime t = parseTime(time);
                if (t == null) throw new ApiException("Please choose a valid time.");
                time = t.format(DateTimeFormatter.ofPattern("HH:mm"));
            }
            JsonObject task = Call.obj("createdByUserID", Long.parseLong(c.myId()), "clientUserID", Long.parseLong(cid),
                    "postToType", c.param("postToType", "33"), "taskType", type, "taskContent", text, "taskDate", date,
                    "taskTime", time, "taskLocation", nz(c.param("taskLocation")), "taskStatus", "1", "videoPath", video,
                    "createdDate", now());
            task.add("imageList", images);
            st.add("tasks", task);
            return Call.obj("taskID", Store.text(task, "taskID"));
        });
    }

    private static JsonObject task(Call c) {
        JsonObject me = c.me();
        JsonObject t = c.store.get("tasks", "taskID", c.require("taskID"), "This task was not found.");
        if (!clientsOf(c.store, me).contains(Store.text(t, "clientUserID")) && !c.myId().equals(Store.text(t, "assignedUserID"))) {
            throw new ApiException("This task was not found.");
        }
        return t;
    }

    private static boolean mayDeleteTask(JsonObject me, JsonObject t) {
        int type = intOf(me, "userType");
        return Store.text(me, "userID").equals(Store.text(t, "createdByUserID")) || type == 2 || type == 3;
    }

    // ------------------------------------------------------------------------------------------------
    // People, clients, names
    // ------------------------------------------------------------------------------------------------

    /**
     * The care recipients (clientUserID) a user is connected to: their own, those a worker serves, and
     * every care recipient of the company for managers, admins and health professionals.
     */
    static Set<String> clientsOf(Store st, JsonObject user) {
        Set<String> set = new LinkedHashSet<>();
        if (user == null) return set;
        String own = Store.text(user, "clientUserID");
        if (own != null) set.add(own);
        int type = intOf(user, "userType");
        String me = Store.text(user, "userID");
        // people invited into a care recipient's circle (health professionals, family)
        for (JsonObject p : st.where("people", p -> me.equals(Store.text(p, "userID")) && intOf(p, "status") == 1)) {
            set.add(Store.text(p, "clientUserID"));
        }
        if (type == 4) {
            String wid = Store.text(user, "workerID");
            for (JsonObject sh : st.where("shifts", sh -> wid != null && wid.equals(Store.text(sh, "workerID")))) {
                if (Store.text(sh, "clientUserID") != null && !"cancelled".equals(Store.text(sh, "status"))) set.add(Store.text(sh, "clientUserID"));
            }
            for (JsonObject q : st.where("quickRequests", q -> me.equals(Store.text(q, "workerUserID")))) set.add(Store.text(q, "clientUserID"));
        } else if (type == 2 || type == 3) {
            String company = Store.text(user, "companyID");
            for (JsonObject u : st.all("users")) {
                if (Store.text(u, "clientUserID") != null && (company == null || company.equals(Store.text(u, "companyID")))) {
                    set.add(Store.text(u, "clientUserID"));
                }
            }
            for (JsonObject k : st.all("clients")) {
                if (company == null || Store.text(k, "companyID") == null || company.equals(Store.text(k, "companyID"))) {
                    set.add(Store.text(k, "clientUserID"));
                }
            }
        }
        return set;
    }

    /** An id the app sends for a care recipient: a clientUserID, or the user id of someone in that circle. */
    static String resolveClient(Store st, String id) {
        if (id == null) return null;
        if (st.find("users", "clientUserID", id) != null || st.find("clients", "clientUserID", id) != null) return id;
        JsonObject u = st.find("users", "userID", id);
        return u != null && Store.text(u, "clientUserID") != null ? Store.text(u, "clientUserID") : id;
    }

    static String clientName(Store st, String cid) {
        JsonObject k = st.find("clients", "clientUserID", cid);
        if (k != null && Store.text(k, "clientName") != null) return Store.text(k, "clientName");
        for (JsonObject u : st.where("users", u -> cid.equals(Store.text(u, "clientUserID")))) {
            if (Store.text(u, "clientName") != null) return Store.text(u, "clientName");
        }
        return "Client " + cid;
    }

    static String clientAvatar(Store st, String cid) {
        JsonObject k = st.find("clients", "clientUserID", cid);
        if (k != null && Store.text(k, "clientAvatar") != null) return Store.text(k, "clientAvatar");
        for (JsonObject u : st.where("users", u -> cid.equals(Store.text(u, "clientUserID")))) {
            int type = intOf(u, "userType");
            if ((type == 5 || type == 8) && Store.text(u, "avatar") != null) return Store.text(u, "avatar");
        }
        return "";
    }

    static String nameOf(JsonObject u) {
        String name = Store.text(u, "displayName");
        return name != null ? name : (nz(Store.text(u, "firstName")) + " " + nz(Store.text(u, "lastName"))).trim();
    }

    static String avatarOf(Store st, String userID) {
        JsonObject u = st.find("users", "userID", userID);
        if (u != null && Store.text(u, "avatar") != null) return Store.text(u, "avatar");
        JsonObject k = st.find("clients", "loginUserID", userID);
        if (k != null && Store.text(k, "clientAvatar") != null) return Store.text(k, "clientAvatar");
        JsonObject p = st.find("workerProfiles", "workerUserID", userID);
        return p == null ? "" : nz(Store.text(p, "workerAvatar"));
    }

    // ------------------------------------------------------------------------------------------------
    // Small helpers
    // ------------------------------------------------------------------------------------------------

    /** Rows of a list (already in display order) that come after the cursor value; all rows without one. */
    private static List<JsonObject> before(List<JsonObject> sortedDesc, Function<JsonObject, Double> key, Double cursor) {
        if (cursor == null) return sortedDesc;
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject o : sortedDesc) if (key.apply(o) < cursor) rest.add(o);
        return rest;
    }

    private static Double numOrNull(String v) {
        try {
            return v == null ? null : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean same(JsonObject a, String fa, JsonObject b, String fb) {
        String x = Store.text(a, fa);
        return x != null && x.equals(Store.text(b, fb));
    }

    static boolean contains(JsonArray array, String value) {
        if (array == null || value == null) return false;
        for (JsonElement e : array) if (e.isJsonPrimitive() && value.equals(e.getAsString())) return true;
        return false;
    }

    static int intOf(JsonObject o, String f) {
        try {
            String v = Store.text(o, f);
            return v == null ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long longOf(JsonObject o, String f) {
        try {
            String v = Store.text(o, f);
            return v == null ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(JsonObject o, String f) {
        try {
            String v = Store.text(o, f);
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v.replace("$", "").replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static String nz(String s, String fallback) {
        return s == null || s.isEmpty() ? fallback : s;
    }

    /** No picture is left out of the reply rather than sent as an empty address the image loader rejects. */
    static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    /** The app sends a single space for fields it has no value for. */
    static String blankToEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(DATE_TIME);
    }

    static String utcNow() {
        return LocalDateTime.now(ZoneOffset.UTC).withNano(0).format(DATE_TIME);
    }

    /** A UTC "yyyy-MM-dd HH:mm:ss" shown in local time, as the feed shows it ("Mon 3 Jun 4:05 pm"). */
    static String showUtc(String utc) {
        LocalDateTime t = parseDateTime(utc);
        if (t == null) return nz(utc);
        LocalDateTime local = t.atOffset(ZoneOffset.UTC).atZoneSameInstant(java.time.ZoneId.systemDefault()).toLocalDateTime();
        return local.format(SHOW_DATE_TIME).replace("AM", "am").replace("PM", "pm");
    }

    static String showTime(LocalTime t) {
        return t.format(SHOW_TIME).toLowerCase(Locale.ROOT);
    }

    static LocalDate parseDate(String v) {
        if (v == null || v.length() < 10) return null;
        try {
            return LocalDate.parse(v.substring(0, 10), DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static final Pattern SHOWN_DAY = Pattern.compile("^([A-Za-z]{3})[A-Za-z]* (\\d{1,2})(?:st|nd|rd|th)? ([A-Za-z]{3})");

    /**
     * A day as the booking screens send it: "2020-05-01", or as shown without a year ("Thu 17th Dec",
     * ConfirmRequestDetailFragment), whose weekday tells the year: this one, else the next or the last.
     */
    static LocalDate parseDay(String v) {
        LocalDate d = parseDate(v);
        Matcher m = v == null || d != null ? null : SHOWN_DAY.matcher(v.trim());
        if (m == null || !m.find()) return d;
        for (int offset : new int[]{0, 1, -1}) {
            try {
                LocalDate day = LocalDate.parse(m.group(2) + " " + m.group(3) + " " + (LocalDate.now().getYear() + offset),
                        new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("d MMM yyyy").toFormatter(Locale.ENGLISH));
                if (day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH).equalsIgnoreCase(m.group(1))) return day;
            } catch (RuntimeException ignored) {
                // not a day of that year
            }
        }
        return null;
    }

    static LocalDateTime parseDateTime(String v) {
        if (v == null) return null;
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return LocalDateTime.parse(v.trim(), DateTimeFormatter.ofPattern(f));
            } catch (RuntimeException ignored) {
                // next form
            }
        }
        LocalDate d = v.trim().length() == 10 ? parseDate(v.trim()) : null;
        return d == null ? null : d.atStartOfDay();
    }

    private static final DateTimeFormatter[] TIME_FORMS = {
            new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("H:mm:ss").toFormatter(Locale.ENGLISH),
            new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("H:mm").toFormatter(Locale.ENGLISH),
            new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("h:mma").toFormatter(Locale.ENGLISH),
            new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("h:mm a").toFormatter(Locale.ENGLISH)};

    static LocalTime parseTime(String v) {
        if (v == null) return null;
        String t = v.trim().replaceFirst("^0(\\d:)", "$1");
        for (DateTimeFormatter f : TIME_FORMS) {
            try {
                return LocalTime.parse(t, f);
            } catch (RuntimeException ignored) {
                // next form
            }
        }
        return null;
    }

    static Double parseHours(String v) {
        return v != null && v.trim().matches("\\d+(\\.\\d+)?") ? Double.valueOf(v.trim()) : null;
    }

    // ------------------------------------------------------------------------------------------------
    // Seed dates
    // ------------------------------------------------------------------------------------------------

    private static final Pattern RELATIVE = Pattern.compile("^(now|utc)([+-]\\d+)([dh])(?: (\\d{1,2}):(\\d{2}))?$");

    /** Turns the seed's relative dates ("now+3d", "now-7d 09:00", "utc-5h") into dates around the server's start. */
    private static void resolveSeedDates(Store st) {
        for (String name : OWN) {
            for (JsonElement e : st.raw(name)) resolve(e);
        }
    }

    private static void resolve(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                String v = relative(a.get(i));
                if (v != null) a.set(i, new JsonPrimitive(v));
                else resolve(a.get(i));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                String v = relative(en.getValue());
                if (v != null) en.setValue(new JsonPrimitive(v));
                else resolve(en.getValue());
            }
        }
    }

    private static String relative(JsonElement e) {
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return null;
        Matcher m = RELATIVE.matcher(e.getAsString());
        if (!m.matches()) return null;
        boolean utc = m.group(1).equals("utc");
        LocalDateTime base = (utc ? LocalDateTime.now(ZoneOffset.UTC) : LocalDateTime.now()).truncatedTo(ChronoUnit.MINUTES);
        long n = Long.parseLong(m.group(2));
        LocalDateTime t = m.group(3).equals("d") ? base.plusDays(n) : base.plusHours(n);
        if (m.group(4) != null) t = t.withHour(Integer.parseInt(m.group(4))).withMinute(Integer.parseInt(m.group(5)));
        boolean dateOnly = !utc && m.group(3).equals("d") && m.group(4) == null;
        return dateOnly ? t.format(DATE) : t.format(DATE_TIME);
    }
}
