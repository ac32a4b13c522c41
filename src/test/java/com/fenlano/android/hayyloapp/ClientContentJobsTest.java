package com.fenlano.android.hayyloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.fenlano.android.hayyloapp.activity.MainActivity;
import com.fenlano.android.hayyloapp.activity.reminders.ActiveClientActivity;
import com.fenlano.android.hayyloapp.activity.reminders.AddClientActivity;
import com.fenlano.android.hayyloapp.activity.reminders.EditClientActivity;
import com.fenlano.android.hayyloapp.activity.reminders.NewAppointmentActivity;
import com.fenlano.android.hayyloapp.activity.reminders.ReminderDetailActivity;
import com.fenlano.android.hayyloapp.activity.reminders.ReminderSelectActivity;
import com.fenlano.android.hayyloapp.activity.reminders.SelectTypeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.List;

/** Client content jobs C10-C21: service requests, visits, need something, reminders, clients, feed, tasks, viewers. */
@RunWith(RobolectricTestRunner.class)
public class ClientContentJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // frames come with the clock at a device's 60 Hz: the clients lists lay their add button out again after
        // every layout pass, which with frames run at once, moving the clock on by themselves, never ends
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** C17: the feed lists the posts; the client likes one and deletes their own post. */
    @Test
    public void feedLikesAndDeletesAPost() {
        signIn("client@spinal.test", "client123");
        menu("Feed");
        assertTrue(host.idleUntil(() -> findScrolling("New plants in the garden") != null));
        View row = row("New plants in the garden");
        assertEquals("Like (1)", ((TextView) row.findViewById(R.id.textview_like)).getText().toString());
        row.findViewById(R.id.view_like).performClick();
        assertTrue(host.idleUntil(() -> host.server.store.where("postLikes", l -> "3".equals(s(l, "socialID")) && "102".equals(s(l, "userID"))).size() == 1));
        assertEquals("Like (2)", ((TextView) row("New plants in the garden").findViewById(R.id.textview_like)).getText().toString());

        row("New plants in the garden").findViewById(R.id.delete_row).performClick();
        host.idle(300);
        clickText("Yes");
        assertTrue(host.idleUntil(() -> host.server.store.find("posts", "socialID", "3") == null));
        assertNull(findScrolling("New plants in the garden"));
        assertNotNull(findScrolling("Dad enjoyed his walk by the harbour today!"));
    }

    /** C18: a post opens with its comments; the client adds a comment. */
    @Test
    public void postDetailShowsAndAddsComments() {
        signIn("client@spinal.test", "client123");
        menu("Feed");
        assertTrue(host.idleUntil(() -> findScrolling("Dad enjoyed his walk by the harbour today!") != null));
        row("Dad enjoyed his walk by the harbour today!").findViewById(R.id.view_comment).performClick();
        assertTrue(host.idleUntil(() -> find(root(), "He was in great spirits this morning too.") != null));
        TextView box = root().findViewById(R.id.comment_message);
        box.setText("See you on Sunday, Dad.");
        root().findViewById(R.id.ibMessage).performClick();
        assertTrue(host.idleUntil(() -> host.server.store.find("postComments", "commentContent", "See you on Sunday, Dad.") != null));
        assertTrue(host.idleUntil(() -> findScrolling("See you on Sunday, Dad.") != null));
        assertEquals("1", s(host.server.store.find("postComments", "commentContent", "See you on Sunday, Dad."), "socialID"));
    }

    /** C20: the care recipient's tasks are listed; the client adds one, takes and completes one, deletes their own. */
    @Test
    public void feedTasksAreCreatedCompletedAndDeleted() {
        signIn("client@spinal.test", "client123");
        menu("Feed");
        assertTrue(host.idleUntil(() -> host.view(R.id.menuDashboardFeed).getVisibility() == View.VISIBLE));
        host.click(R.id.menuDashboardFeed);
        host.idle(500);
        clickText("Carl Client");
        clickText("TASKS");
        assertTrue(host.idleUntil(() -> findScrolling("Book a podiatry review") != null));

        host.click(R.id.btnAddTask);
        host.idle(500);
        ((TextView) root().findViewById(R.id.edtContent)).setText("Water the tomatoes");
        root().findViewById(R.id.btnAddTask).performClick();
        assertTrue(host.idleUntil(() -> host.server.store.find("tasks", "taskContent", "Water the tomatoes") != null));
        assertEquals("301", s(host.server.store.find("tasks", "taskContent", "Water the tomatoes"), "clientUserID"));
        assertTrue(host.idleUntil(() -> !dialogShown() && findScrolling("Water the tomatoes") != null));

        clickText("Pick up the prescription from the pharmacy");
        waitFor("I'll do it");
        clickText("I'll do it");
        assertTrue(host.idleUntil(() -> "2".equals(s(host.server.store.find("tasks", "taskID", "11"), "taskStatus"))));
        assertTrue(host.idleUntil(() -> !dialogShown()));
        clickText("Pick up the prescription from the pharmacy");
        waitFor("Complete");
        clickText("Complete");
        assertTrue(host.idleUntil(() -> "3".equals(s(host.server.store.find("tasks", "taskID", "11"), "taskStatus"))));
        assertTrue(host.idleUntil(() -> !dialogShown() && findScrolling("Pick up the prescription from the pharmacy") == null));

        row("Take the bins out on Tuesday night").findViewById(R.id.txtDelete).performClick();
        host.idle(300);
        clickText("OK");
        assertTrue(host.idleUntil(() -> host.server.store.find("tasks", "taskID", "12") == null));
        assertTrue(host.idleUntil(() -> findScrolling("Take the bins out on Tuesday night") == null));
    }

    /** C15: a reminder opens with its instructions; the client ticks a missed time and marks the reminder complete. */
    @Test
    public void reminderIsOpenedAndMarkedComplete() {
        signIn("client@spinal.test", "client123");
        menu("Reminders");
        assertTrue(host.idleUntil(() -> findScrolling("Physio appointment") != null));
        clickText("Hip exercises");
        assertTrue(host.idleUntil(() -> host.isOn(ReminderDetailActivity.class)));
        waitFor("Ten leg lifts and ten heel slides on each side.");
        host.click(R.id.btnMarkAsComplete);
        assertTrue(host.idleUntil(() -> host.isOn(ReminderSelectActivity.class)));
        List<com.google.gson.JsonObject> due = host.server.store.where("reminderDetails", d -> "2".equals(s(d, "reminderID"))
                && s(d, "detailDate").compareTo(java.time.LocalDate.now().toString()) < 0);
        RecyclerView times = host.view(R.id.recyclerView);
        assertTrue(host.idleUntil(() -> times.getChildCount() >= due.size()));
        times.getChildAt(0).findViewById(R.id.checkedTextView).performClick();
        host.click(R.id.btnMarkAsComplete);
        assertTrue(host.idleUntil(() -> host.server.store.where("reminderDetails", d -> "3".equals(s(d, "detailStatus"))).size() == 1));
        assertEquals(due.get(0).get("detailID"), host.server.store.where("reminderDetails", d -> "3".equals(s(d, "detailStatus"))).get(0).get("detailID"));
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && findScrolling("Hip exercises") != null));
    }

    /** C16: the manager adds a client, gives them an appointment reminder and edits it, edits the client, deletes another. */
    @Test
    public void managerKeepsClientsAndTheirReminders() {
        signIn("manager@spinal.test", "manager123");
        menu("Clients");
        assertTrue(host.idleUntil(() -> findScrolling("Dora Client") != null));

        host.click(R.id.ivAddClient);
        assertTrue(host.idleUntil(() -> host.isOn(AddClientActivity.class)));
        host.type(R.id.edtClientName, "Eve Evans");
        host.type(R.id.edtClientEmailOrPhone, "eve@example.com");
        host.click(R.id.btnSave);
        assertTrue(onTop(), host.idleUntil(() -> host.isOn(ActiveClientActivity.class)));
        com.google.gson.JsonObject eve = host.server.store.find("reminderClients", "clientName", "Eve Evans");
        assertEquals("104", s(eve, "ownerUserID"));
        assertEquals("eve@example.com", s(eve, "clientEmail"));

        host.click(R.id.ivAddReminder);
        assertTrue(host.idleUntil(() -> host.isOn(SelectTypeActivity.class)));
        host.click(R.id.ivNextAppointment);
        assertTrue(host.idleUntil(() -> host.isOn(NewAppointmentActivity.class)));
        host.type(R.id.edtReminderName, "Dentist");
        host.click(R.id.btnSave);
        assertTrue(host.idleUntil(() -> host.server.store.find("reminders", "reminderName", "Dentist") != null));
        assertEquals(s(eve, "clientID"), s(host.server.store.find("reminders", "reminderName", "Dentist"), "clientID"));
        assertTrue(host.idleUntil(() -> host.isOn(ActiveClientActivity.class) && findScrolling("Dentist") != null));

        clickText("Dentist");
        assertTrue(host.idleUntil(() -> host.isOn(NewAppointmentActivity.class) && find(root(), "Edit Appointment") != null));
        assertTrue(host.idleUntil(() -> "Dentist".equals(((TextView) host.view(R.id.edtReminderName)).getText().toString())));
        host.type(R.id.edtReminderName, "Dentist check-up");
        host.click(R.id.btnSave);
        assertTrue(host.idleUntil(() -> host.server.store.find("reminders", "reminderName", "Dentist check-up") != null));
        assertTrue(host.idleUntil(() -> host.isOn(ActiveClientActivity.class) && findScrolling("Dentist check-up") != null));

        host.click(R.id.ivEditClient);
        assertTrue(host.idleUntil(() -> host.isOn(EditClientActivity.class)
                && "Eve Evans".equals(((TextView) host.view(R.id.edtClientName)).getText().toString())));
        host.type(R.id.edtClientName, "Eve Evans-Smith");
        host.click(R.id.btnSave);
        assertTrue(host.idleUntil(() -> "Eve Evans-Smith".equals(s(host.server.store.find("reminderClients", "clientID", s(eve, "clientID")), "clientName"))));
        assertTrue(host.idleUntil(() -> host.current().isFinishing()));
        host.returnResult();
        assertTrue(host.idleUntil(() -> find(root(), "Eve Evans-Smith") != null));

        host.back();
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && findScrolling("Dora Client") != null));
        row("Dora Client").findViewById(R.id.txtDelete).performClick();
        host.idle(300);
        clickText("Yes please");
        assertTrue(host.idleUntil(() -> host.server.store.find("reminderClients", "clientID", "3") == null));
        assertNull(host.server.store.find("reminders", "reminderID", "4"));
        assertTrue(host.idleUntil(() -> findScrolling("Dora Client") == null));
    }

    // ---------------------------------------------------------------------------------------------

    private void signIn(String email, String password) {
        host.startApp();
        host.login(email, password);
    }

    private static String s(com.google.gson.JsonObject o, String field) {
        return appfront.Store.text(o, field);
    }

    /** Opens the side menu and picks the row with the label. */
    private void menu(String label) {
        host.click(R.id.iconMenu);
        host.idle(500);
        ViewGroup list = host.view(R.id.leftMenu);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.row_title)).getText().toString())) {
                row.performClick();
                host.idle(1000);
                return;
            }
        }
        throw new IllegalStateException("no menu row " + label + " of " + list.getChildCount());
    }

    /** Waits until the top window shows the text. */
    private void waitFor(String text) {
        if (!host.idleUntil(() -> find(root(), text) != null)) throw new AssertionError("no '" + text + "' on " + onTop());
    }

    /** Clicks the first shown view with the text (or its first clickable parent), on the top dialog or the screen. */
    private void clickText(String text) {
        View v = findScrolling(text);
        if (v == null) throw new IllegalStateException("no '" + text + "' on " + onTop());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        host.idle(500);
    }

    /** The list row (a child of its RecyclerView) that shows the text. */
    private View row(String text) {
        View v = findScrolling(text);
        if (v == null) throw new IllegalStateException("no row '" + text + "' on " + onTop());
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The texts of the top window, for failure messages. */
    private String onTop() {
        List<String> out = new java.util.ArrayList<>();
        texts(root(), out);
        StringBuilder dialogs = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) dialogs.append(d.getClass().getSimpleName()).append(d.isShowing() ? "+ " : "- ");
        return dialogs + " " + out;
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private boolean dialogShown() {
        return root() != host.current().getWindow().getDecorView();
    }

    /** The top dialog still showing, else the screen. */
    private View root() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.getWindow() != null
                    && !(d instanceof com.fenlano.android.hayyloapp.view.LoadingDialog)) {
                return d.getWindow().getDecorView();
            }
        }
        return host.current().getWindow().getDecorView();
    }

    /** Finds the text on the top window, scrolling its lists through when it is not in view. */
    private View findScrolling(String text) {
        View top = root();
        View f = find(top, text);
        if (f != null) return f;
        for (RecyclerView rv : lists(top, new java.util.ArrayList<>())) {
            if (rv.getAdapter() == null) continue;
            for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
                rv.scrollToPosition(p);
                host.idle(100);
                f = find(rv, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static View find(View v, String text) {
        if (text == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
