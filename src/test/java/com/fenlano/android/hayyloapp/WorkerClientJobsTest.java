/*
 * Drives a logged-in worker under Robolectric through a visit's tasks, a client's documents,
 * profile, schedule and request menu, against the server AppHost runs. Navigation is layered:
 * loginWorker, then today's visit with Carl, then Carl's profile, then Carl's schedule, each
 * waiting until its screen shows. The screen helpers look at every window of the current activity,
 * dialogs included, and find views by their shown text or by ID, then tap and wait a little.
 * Results are checked in the server's store through the shift and task lookups.
 */
package com.fenlano.android.hayyloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.activity.ProfileActivity;
import com.fenlano.android.hayyloapp.activity.RequestDetailActivityWorkerNewFlow;
import com.fenlano.android.hayyloapp.activity.RequestSomethingWorkerViewClientActivity;
import com.fenlano.android.hayyloapp.activity.ScheduleWorkerViewClientActivity;
import com.fenlano.android.hayyloapp.activity.ServiceIntakeActivity;
import com.fenlano.android.hayyloapp.activity.ShiftTaskDocumentsActivity;
import com.fenlano.android.hayyloapp.activity.ShiftTasksActivity;
import com.fenlano.android.hayyloapp.activity.SubMenuNeedSomethingActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** A worker's visit tasks, a client's documents, profile, schedule and requests. */
@RunWith(RobolectricTestRunner.class)
public class WorkerClientJobsTest {
    /**
     * Created fresh in setUp and stopped in tearDown, as in the other tests.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Schedule → today's visit with Carl → tasks → a task's detail: like, comment, complete; another: take it. */
    @Test
    public void visitTasks() {
        openTodaysVisitWithCarl();
        tapId(R.id.ivVisitDetails);
        // The list is checked once the task names are shown, since the tasks load after the screen
        // opens.
        assertTrue(host.idleUntil(() -> host.isOn(ShiftTasksActivity.class) && shown().contains("Help Carl with lunch")));
        assertTrue(shown().contains("Short walk in the garden"));

        tap("Help Carl with lunch");
        assertTrue(waitFor("Comment (2)"));
        tapId(R.id.lnLike);
        // The like is checked in the store: the task's likedBy array must list the worker's ID
        // "101".
        assertTrue(host.idleUntil(() -> task(1).getAsJsonArray("likedBy").toString().contains("\"101\"")));

        tapId(R.id.lnComment);
        assertTrue(waitFor("He likes soup with a bread roll."));
        typeId(R.id.edtMessage, "Soup and a roll served.");
        tapId(R.id.ibMessage);
        assertTrue(waitFor("Soup and a roll served."));
        // Exactly one stored comment with this text, so the send was not repeated.
        assertEquals(1, host.server.store.where("taskComments", c -> "Soup and a roll served.".equals(c.get("commentContent").getAsString())).size());
        tapId(R.id.ivBack);
        // The count goes from 2 to 3 with the new comment, once back on the task detail.
        assertTrue(waitFor("Comment (3)"));

        tap("Complete");
        assertTrue(host.idleUntil(() -> "3".equals(task(1).get("taskStatus").getAsString())));
        // A fixed wait before the list is checked for the completed task gone and the walk still
        // there.
        host.idle(3500);
        assertTrue(host.idleUntil(() -> !shown().contains("Help Carl with lunch") && shown().contains("Short walk in the garden")));

        tap("Short walk in the garden");
        assertTrue(waitFor("I'll do it"));
        tap("I'll do it");
        assertTrue(host.idleUntil(() -> "2".equals(task(3).get("taskStatus").getAsString())));
        // Taking the task stores worker 101 as its assignee.
        assertEquals("101", task(3).get("assignedUserID").getAsString());
    }

    /** Visit → client profile → Documents → a document opens in the PDF view, which loads what the server serves. */
    @Test
    public void clientDocuments() {
        openCarlsProfileFromTodaysVisit();
        tap("Documents");
        assertTrue(host.idleUntil(() -> host.isOn(ShiftTaskDocumentsActivity.class) && shown().contains("Care plan - Carl Client.pdf")));
        assertTrue(shown().contains("Carl's documents"));
        // The list holds only this client's documents.
        assertFalse(shown().contains("Care plan - Dora Client.pdf"));

        tap("Care plan - Carl Client.pdf");
        assertTrue(host.idleUntil(() -> pdfLog().contains("Load file pdf success 1")));
        assertTrue(shown().contains("Care plan - Carl Client.pdf"));
        // The PDF view saves what the server served as 1.pdf in the app's files.
        assertTrue(new File(host.current().getFilesDir(), "1.pdf").length() > 0);
    }

    /** Menu Clients lists the worker's clients; a client's page shows the family contacts. */
    @Test
    public void workerViewsAClient() {
        loginWorker();
        host.menu("Clients");
        assertTrue(host.idleUntil(() -> shown().contains("Carl Client") && shown().contains("Dora Client")));
        tap("Carl Client");
        assertTrue(host.idleUntil(() -> host.isOn(ProfileActivity.class) && shown().contains("Fiona Family")));
        assertTrue(shown().contains("About Carl"));
        assertTrue(shown().contains("Carl's schedule"));
        assertTrue(shown().contains("Share an update"));
    }

    /** A client's schedule → an external visit: cancel it; another: move it an hour later. */
    @Test
    public void clientScheduleRescheduleAndCancel() {
        // The 4pm visit is shift 16 in the store, and the 2pm visit is shift 15.
        openCarlsSchedule();
        tap("04:00pm - 05:00pm");
        assertTrue(host.idleUntil(() -> host.isOn(ServiceIntakeActivity.class) && shown().contains("Physiotherapy")));
        assertTrue(shown().stream().anyMatch(t -> t.startsWith("Sam")));
        // SHIFT_DETAIL's answer puts the service in the title, where the client's name was
        assertTrue(host.idleUntil(() -> !shown().contains("Carl Client's")));
        tap("Cancel visit");
        tap("Yes");
        assertTrue(host.idleUntil(() -> "cancelled".equals(shift(16).get("status").getAsString())));
        // Cancelling closes the visit screen, and back then returns to the schedule for the next
        // visit.
        assertTrue(host.idleUntil(() -> host.current().isFinishing()));
        host.back();

        tap("02:00pm - 03:00pm");
        assertTrue(host.idleUntil(() -> host.isOn(ServiceIntakeActivity.class) && shown().contains("Physiotherapy")));
        tapId(R.id.btnReSchedule);
        assertTrue(waitFor("02:00 PM"));
        tapId(R.id.txtSelectTime);
        NumberPicker picker = (NumberPicker) find(R.id.time_hour);
        // Two steps up on the hour wheel move 02:00 PM to 03:00 PM, as the next wait checks.
        pick(picker, picker.getValue() + 2);
        // android.R.id.button1 is the dialog's positive button.
        tapId(android.R.id.button1);
        assertTrue(waitFor("03:00 PM"));
        tapId(R.id.btnUpdate);
        tapId(R.id.btnConfirm);
        // The store keeps 24-hour times: 14:00 to 15:00 becomes 15:00 to 16:00, the same length,
        // one hour later.
        assertTrue(host.idleUntil(() -> "15:00".equals(shift(15).get("startTime").getAsString())));
        assertEquals("16:00", shift(15).get("endTime").getAsString());
    }

    /** Where the company handles changes: cancelling sends a change request (MENU_FORM), the visit waits. */
    @Test
    public void clientScheduleCancelAsksTheOffice() {
        // Set on worker 101 before login, so the cancel below goes to the office as a request.
        host.server.store.find("users", "userID", "101").addProperty("visitChangeBehaviourInApp", 1);
        openCarlsSchedule();
        tap("04:00pm - 05:00pm");
        assertTrue(host.idleUntil(() -> host.isOn(ServiceIntakeActivity.class) && shown().contains("Physiotherapy")));
        tap("Cancel visit");
        tap("Yes");
        assertTrue(host.idleUntil(() -> "pendingCancel".equals(shift(16).get("status").getAsString())));
        // The change request is stored for shift 16 with client 301.
        JsonObject action = host.server.store.find("menuActions", "shiftID", "16");
        assertEquals("cancelVisit", action.get("actionType").getAsString());
        assertEquals("301", action.get("clientUserID").getAsString());
    }

    /** Request something for a client lists the server's menu; an entry opens for that client. */
    @Test
    public void requestSomethingForAClient() {
        openCarlsProfileFromTodaysVisit();
        tap("Request something for Carl");
        assertTrue(host.idleUntil(() -> host.isOn(RequestSomethingWorkerViewClientActivity.class)
                && shown().contains("Change or cancel a visit") && shown().contains("Extra help")));
        assertTrue(shown().contains("Book an extra visit"));
        assertFalse(shown().contains("Shopping"));
        tap("Extra help");
        assertTrue(host.idleUntil(() -> host.isOn(SubMenuNeedSomethingActivity.class)));
        // The client's ID goes to the submenu as the key_profile_client_id extra.
        assertEquals("301", host.current().getIntent().getStringExtra("key_profile_client_id"));
    }

    // ------------------------------------------------------------------ paths

    private void loginWorker() {
        host.startApp();
        host.login("worker@spinal.test", "worker123");
    }

    /** From the start: log in, then tap today's visit with Carl on the schedule. */
    private void openTodaysVisitWithCarl() {
        loginWorker();
        // The day of the month as text; tap needs one clickable view that shows both it and Carl's
        // name.
        String today = String.valueOf(LocalDate.now().getDayOfMonth());
        assertTrue(host.idleUntil(() -> shown().contains("Carl Client")));
        tap(today, "Carl Client");
        assertTrue(host.idleUntil(() -> host.isOn(RequestDetailActivityWorkerNewFlow.class) && isShown(R.id.layout_avatar)));
    }

    /** From the start: today's visit → the client's avatar opens Carl's page. */
    private void openCarlsProfileFromTodaysVisit() {
        openTodaysVisitWithCarl();
        tapId(R.id.layout_avatar);
        assertTrue(host.idleUntil(() -> host.isOn(ProfileActivity.class) && shown().contains("Fiona Family")));
    }

    /** From the start: Carl's page → Carl's schedule. */
    private void openCarlsSchedule() {
        openCarlsProfileFromTodaysVisit();
        tap("Carl's schedule");
        assertTrue(host.idleUntil(() -> host.isOn(ScheduleWorkerViewClientActivity.class) && shown().contains("Personal care")));
        // The 4pm row may be off screen, so it is scrolled into view for the later taps.
        assertTrue(scrollTo("04:00pm - 05:00pm"));
    }

    private String pdfLog() {
        StringBuilder out = new StringBuilder();
        // Joins every message logged under the PDFViewDialog tag, one per line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PDFViewDialog")) out.append(item.msg).append('\n');
        return out.toString();
    }

    /** Turns the wheel to the value, as a swipe would (the listener hears it). */
    private void pick(NumberPicker picker, int value) {
        try {
            // setValueInternal with true notifies the OnValueChangeListener, which
            // NumberPicker.setValue does not.
            Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            set.setAccessible(true);
            set.invoke(picker, value, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * IDs are held as text in the store, so the number is turned into a string.
     */
    private JsonObject shift(int id) {
        return host.server.store.find("shifts", "shiftID", String.valueOf(id));
    }

    private JsonObject task(int id) {
        return host.server.store.find("tasks", "taskID", String.valueOf(id));
    }

    // ------------------------------------------------------------------ screen helpers

    /** The windows of the current screen, the top one (a dialog on it, if any) first. */
    private List<View> windows() {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        // Roots are read from the last name back, so the newest window, such as a dialog, comes
        // first.
        String[] names = g.getViewRootNames();
        List<View> out = new ArrayList<>();
        Activity current = host.current();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = g.getRootView(names[i]);
            if (root == null || root.getVisibility() != View.VISIBLE) continue;
            // Keeps the activity's own decor, and any window whose context unwraps to the current
            // activity.
            if (root == current.getWindow().getDecorView() || activityOf(root.getContext()) == current) out.add(root);
        }
        return out;
    }

    private static Activity activityOf(Context c) {
        // Unwraps ContextWrapper layers until an Activity turns up; gives null if none does, such
        // as the application context.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** The texts of the top window of the current screen. */
    private List<String> shown() {
        // Only the first, top window is read, so texts under an open dialog are not included.
        List<String> out = new ArrayList<>();
        List<View> w = windows();
        if (!w.isEmpty()) AppHost.collect(w.get(0), out);
        return out;
    }

    private boolean waitFor(String text) {
        boolean ok = host.idleUntil(() -> shown().contains(text));
        // A miss prints what was shown, to help find why the wait failed.
        if (!ok) System.out.println("NOT SHOWN " + text + ": " + shown());
        return ok;
    }

    /** Taps the innermost clickable view of the top window that shows all the texts (a button, a list row). */
    private void tap(String... texts) {
        View target = null;
        // Windows are tried top first, and the first hit wins, so a dialog's button beats one
        // under it.
        for (View root : windows()) {
            target = clickableWith(root, texts);
            if (target != null) break;
        }
        if (target == null) throw new IllegalStateException("nothing shows " + String.join(", ", texts) + " on " + shown());
        target.performClick();
        host.idle(300);
    }

    /**
     * Children are searched before the view itself, so the innermost match wins; invisible
     * subtrees are skipped. A row showing "Carl Client" with a clickable button inside gives the
     * button only if the button itself shows every text.
     */
    private static View clickableWith(View v, String[] texts) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View inner = clickableWith(((ViewGroup) v).getChildAt(i), texts);
                if (inner != null) return inner;
            }
        }
        if (!v.isClickable() || !v.isEnabled()) return null;
        List<String> here = new ArrayList<>();
        AppHost.collect(v, here);
        // Every text must be among this view's texts; one missing rejects the view.
        for (String t : texts) if (!here.contains(t)) return null;
        return v;
    }

    private View find(int id) {
        // Gives the first match that is actually shown, trying the top window first.
        for (View root : windows()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        // The error names the resource entry and the shown texts, to help find the failure.
        throw new IllegalStateException("no view " + host.current().getResources().getResourceEntryName(id) + " on " + shown());
    }

    /** Scrolls the lists of the top window down, as a swipe would, until the text shows. */
    private boolean scrollTo(String text) {
        // At most 20 rounds, each scrolling every list in the top window by half its height.
        for (int i = 0; i < 20 && !shown().contains(text); i++) {
            for (RecyclerView list : AppHost.lists(windows().get(0), new ArrayList<>())) list.scrollBy(0, list.getHeight() / 2);
            host.idle(300);
        }
        boolean ok = shown().contains(text);
        if (!ok) System.out.println("NOT SHOWN " + text + ": " + shown());
        return ok;
    }

    private boolean isShown(int id) {
        for (View root : windows()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return true;
        }
        return false;
    }

    private void tapId(int id) {
        // Each tap by ID is followed by a short wait for the screen to react.
        find(id).performClick();
        host.idle(300);
    }

    private void typeId(int id, String text) {
        ((TextView) find(id)).setText(text);
        host.idle(100);
    }
}
