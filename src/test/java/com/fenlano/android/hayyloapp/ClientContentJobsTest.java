/*
 * Drives the app end to end through Robolectric against the in-process server that AppHost starts.
 * Each test seeds or changes the server's store, signs in through Splash and the login screens,
 * and taps and types through the screens. It then checks both what the server stored and what the
 * screens show. The private helpers at the end share one idea of the top window: root() picks the
 * current screen's newest showing dialog, other than the loading dialog, or else the screen
 * itself. find, findScrolling, row, clickText and waitFor all search from that top window, and
 * findScrolling also scrolls each visible list item by item so that rows not yet bound can be
 * found.
 */
package com.fenlano.android.hayyloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.activity.ImageDetailActivity;
import com.fenlano.android.hayyloapp.activity.VideoDetailActivty;
import com.fenlano.android.hayyloapp.activity.reminders.NewActivity;
import com.fenlano.android.hayyloapp.activity.service_request.ConfirmationActivity;
import com.fenlano.android.hayyloapp.activity.service_request.CreateRequestLevel1Activity;
import com.fenlano.android.hayyloapp.activity.service_request.CreateRequestLevel3Activity;
import com.fenlano.android.hayyloapp.activity.service_request.CreateRequestLevel4Activity;
import com.fenlano.android.hayyloapp.activity.service_request.CreateRequestLevel5Activity;
import com.fenlano.android.hayyloapp.activity.service_request.RatingActivity;
import com.fenlano.android.hayyloapp.activity.service_request.RequestDetailActivity;
import com.fenlano.android.hayyloapp.activity.service_request.SomethingElseActivity;
import com.fenlano.android.hayyloapp.view.CustomRatingBar;


import com.fenlano.android.hayyloapp.activity.MainActivity;
import com.fenlano.android.hayyloapp.activity.ServiceIntakeActivity;
import com.fenlano.android.hayyloapp.activity.SubMenuNeedSomethingActivity;
import com.fenlano.android.hayyloapp.view.RatingBoxLayout;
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
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import java.util.List;

import javax.imageio.ImageIO;

/** Client content: service requests, visits, need something, reminders, clients, feed, tasks, viewers. */
@RunWith(RobolectricTestRunner.class)
public class ClientContentJobsTest {
    /**
     * The host for the running test. It is made new in setUp and stopped in tearDown, so no test
     * reuses another test's server or activities.
     */
    private AppHost host;

    /**
     * The choreographer must be paused before AppHost.start and the first launch, so that every
     * activity in the test already gets frames paced by the clock.
     */
    @Before
    public void setUp() throws Exception {
        // frames come as the clock moves, at a device's 60 Hz: the clients lists lay their add button out again after
        // every layout pass, and the host's default (each frame run at once, moving the clock itself) never returns
        ShadowChoreographer.setPaused(true);
        // With the choreographer paused, each 100 ms idle step of the host runs about six frames
        // (100 / 16 = 6.25), so layout passes happen as the clock moves rather than all at once.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Starts a server on AppHost.PORT; the photo test checks uploaded file URLs against this
        // same port.
        host = AppHost.start();
    }

    /**
     * Runs even when a test fails, so the next test can open the port again.
     */
    @After
    public void tearDown() {
        // Stops every activity the host started and then the server; the host skips an activity
        // that already finished itself.
        host.stop();
    }

    /** The feed lists the posts; the client likes one and deletes their own post. */
    @Test
    public void feedLikesAndDeletesAPost() {
        // a check-in post that came with no picture
        com.google.gson.JsonObject checkIn = host.server.store.find("posts", "socialID", "1").deepCopy();
        // The copy is taken with deepCopy, so changing it leaves post 1 in the store as it was.
        checkIn.remove("socialID");
        checkIn.addProperty("socialType", "6");
        checkIn.addProperty("socialTitle", "Checked in at the harbour");
        // The copy goes into the store before sign-in, so it is already there when the feed loads.
        host.server.store.add("posts", checkIn);
        // signIn runs Splash and then the login screens; menu opens the Feed row and idles a
        // further 500 ms after host.menu.
        signIn("client@spinal.test", "client123");
        menu("Feed");
        // Waiting for both titles shows that the feed binds the added post as well; findScrolling
        // scrolls the list, so a post below the fold still counts.
        assertTrue(host.idleUntil(() -> findScrolling("New plants in the garden") != null));
        assertTrue(host.idleUntil(() -> findScrolling("Checked in at the harbour") != null));
        View row = row("New plants in the garden");
        // Post 3 starts with one like. The click should add the signed-in user's like (user 102),
        // and the label then reads "Like (2)".
        assertEquals("Like (1)", ((TextView) row.findViewById(R.id.textview_like)).getText().toString());
        row.findViewById(R.id.view_like).performClick();
        // The test waits on the server's postLikes, not on the label, so the like has reached the
        // store before the label is read again.
        assertTrue(host.idleUntil(() -> host.server.store.where("postLikes", l -> "3".equals(s(l, "socialID")) && "102".equals(s(l, "userID"))).size() == 1));
        // The row is looked up again, not reused, because the list can rebind its row views while
        // the like is handled.
        assertEquals("Like (2)", ((TextView) row("New plants in the garden").findViewById(R.id.textview_like)).getText().toString());

        row("New plants in the garden").findViewById(R.id.delete_row).performClick();
        host.idle(300);
        // The delete asks for confirmation in a dialog; clickText searches root(), which is that
        // dialog while it shows.
        clickText("Yes");
        assertTrue(host.idleUntil(() -> host.server.store.find("posts", "socialID", "3") == null));
        // Once post 3 is gone from the store, its row must be gone and the other seeded post must
        // still show, so only the one post left the list.
        assertNull(findScrolling("New plants in the garden"));
        assertNotNull(findScrolling("Dad enjoyed his walk by the harbour today!"));
    }

    /** A post opens with its comments; the client adds a comment. */
    @Test
    public void postDetailShowsAndAddsComments() {
        signIn("client@spinal.test", "client123");
        menu("Feed");
        assertTrue(host.idleUntil(() -> findScrolling("Dad enjoyed his walk by the harbour today!") != null));
        // The comment button on the row opens the post's thread; the seeded comment showing means
        // the thread has loaded.
        row("Dad enjoyed his walk by the harbour today!").findViewById(R.id.view_comment).performClick();
        assertTrue(host.idleUntil(() -> find(root(), "He was in great spirits this morning too.") != null));
        // The message box is taken from root(), so it is found whether the thread shows as a
        // dialog or as the screen.
        TextView box = root().findViewById(R.id.comment_message);
        box.setText("See you on Sunday, Dad.");
        root().findViewById(R.id.ibMessage).performClick();
        assertTrue(host.idleUntil(() -> host.server.store.find("postComments", "commentContent", "See you on Sunday, Dad.") != null));
        assertTrue(host.idleUntil(() -> findScrolling("See you on Sunday, Dad.") != null));
        // The new comment must belong to post 1, the post whose row was tapped.
        assertEquals("1", s(host.server.store.find("postComments", "commentContent", "See you on Sunday, Dad."), "socialID"));
    }

    /** The care recipient's tasks are listed; the client adds one, takes and completes one, deletes their own. */
    @Test
    public void feedTasksAreCreatedCompletedAndDeleted() {
        signIn("client@spinal.test", "client123");
        menu("Feed");
        // The dashboard button is clicked only once it shows; host.click would run performClick on
        // it even while hidden.
        assertTrue(host.idleUntil(() -> host.view(R.id.menuDashboardFeed).getVisibility() == View.VISIBLE));
        host.click(R.id.menuDashboardFeed);
        host.idle(500);
        // The care recipient is chosen first and then the TASKS tab, whose seeded task shows that
        // the list has loaded.
        clickText("Carl Client");
        clickText("TASKS");
        assertTrue(host.idleUntil(() -> findScrolling("Book a podiatry review") != null));

        host.click(R.id.btnAddTask);
        host.idle(500);
        ((TextView) root().findViewById(R.id.edtContent)).setText("Water the tomatoes");
        root().findViewById(R.id.btnAddTask).performClick();
        assertTrue(host.idleUntil(() -> host.server.store.find("tasks", "taskContent", "Water the tomatoes") != null));
        // The new task is stored against client user 301, the recipient chosen above.
        assertEquals("301", s(host.server.store.find("tasks", "taskContent", "Water the tomatoes"), "clientUserID"));
        // The form's dialog must close before the list is checked; otherwise root() is still the
        // dialog, and the new task would be looked for there.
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
        // A completed task leaves the list, so the same text must no longer be found even after
        // scrolling.
        assertTrue(host.idleUntil(() -> !dialogShown() && findScrolling("Pick up the prescription from the pharmacy") == null));

        // Only the user's own task has a delete button in its row; the OK in the confirmation
        // removes task 12 from the store.
        row("Take the bins out on Tuesday night").findViewById(R.id.txtDelete).performClick();
        host.idle(300);
        clickText("OK");
        assertTrue(host.idleUntil(() -> host.server.store.find("tasks", "taskID", "12") == null));
        assertTrue(host.idleUntil(() -> findScrolling("Take the bins out on Tuesday night") == null));
    }

    /** A reminder opens with its instructions; the client ticks a missed time and marks the reminder complete. */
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
        // The due times are reminder 2's details dated before today. compareTo on ISO local dates
        // orders them as dates, because their zero-padded fields run year, month, day.
        List<com.google.gson.JsonObject> due = host.server.store.where("reminderDetails", d -> "2".equals(s(d, "reminderID"))
                && s(d, "detailDate").compareTo(java.time.LocalDate.now().toString()) < 0);
        RecyclerView times = host.view(R.id.recyclerView);
        // The list must show at least as many rows as there are due details before the first row
        // is ticked.
        assertTrue(host.idleUntil(() -> times.getChildCount() >= due.size()));
        // The first row is ticked; the assertion after Home expects the detail completed to be the
        // first entry of due.
        times.getChildAt(0).findViewById(R.id.checkedTextView).performClick();
        host.click(R.id.btnMarkAsComplete);
        // Exactly one detail must reach status "3", the one ticked, and none of the other due
        // times.
        assertTrue(host.idleUntil(() -> host.server.store.where("reminderDetails", d -> "3".equals(s(d, "detailStatus"))).size() == 1));
        // the user leaves while the done mark shows; the app still goes back to the reminders
        assertTrue(host.idleUntil(() -> host.current().getFragmentManager().findFragmentByTag("DONE") != null));
        // Home pauses and stops the screen while the DONE fragment shows; the next wait proves
        // that the move back to the reminders still happens.
        host.home();
        assertEquals(due.get(0).get("detailID"), host.server.store.where("reminderDetails", d -> "3".equals(s(d, "detailStatus"))).get(0).get("detailID"));
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && findScrolling("Hip exercises") != null));

        // a detail the server fails to send shows the error view with its Try again button
        host.server.on("/reminder/detail", c -> { throw new IllegalStateException("reminder detail unavailable"); });
        clickText("Hip exercises");
        // isShown is true only when the button and all of its parents are visible, so the error
        // view itself must be up.
        assertTrue(host.idleUntil(() -> host.isOn(ReminderDetailActivity.class) && host.view(R.id.btnTryAgain).isShown()));
    }

    /** The manager adds a client, gives them an appointment reminder and edits it, edits the client, deletes another. */
    @Test
    public void managerKeepsClientsAndTheirReminders() throws Exception {
        signIn("manager@spinal.test", "manager123");
        menu("Clients");
        assertTrue(host.idleUntil(() -> findScrolling("Dora Client") != null));

        // The first MainActivity is kept so that the new one the app opens after saving can be
        // told apart from it.
        android.app.Activity main = host.current();
        host.click(R.id.ivAddClient);
        assertTrue(host.idleUntil(() -> host.isOn(AddClientActivity.class)));
        host.type(R.id.edtClientName, "Eve Evans");
        host.type(R.id.edtClientEmailOrPhone, "eve@example.com");
        host.click(R.id.btnSave);
        // the app opens the clients list again and the new client's reminders on top of it
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && host.current() != main));
        // The host can leave the reminders screen under the new clients list, so it is made
        // current by its type.
        host.bringBack(ActiveClientActivity.class);
        com.google.gson.JsonObject eve = host.server.store.find("reminderClients", "clientName", "Eve Evans");
        // The stored client must carry the manager's user id 104 as its owner and the email typed
        // in.
        assertEquals("104", s(eve, "ownerUserID"));
        assertEquals("eve@example.com", s(eve, "clientEmail"));

        // The add button leads to the type chooser; the appointment type opens the appointment
        // form for this client.
        host.click(R.id.ivAddReminder);
        assertTrue(host.idleUntil(() -> host.isOn(SelectTypeActivity.class)));
        host.click(R.id.ivNextAppointment);
        assertTrue(host.idleUntil(() -> host.isOn(NewAppointmentActivity.class)));
        host.type(R.id.edtReminderName, "Dentist");
        host.click(R.id.btnSave);
        assertTrue(host.idleUntil(() -> host.server.store.find("reminders", "reminderName", "Dentist") != null));
        // The reminder is tied to the new client by the clientID the server gave that client.
        assertEquals(s(eve, "clientID"), s(host.server.store.find("reminders", "reminderName", "Dentist"), "clientID"));
        assertTrue(host.idleUntil(() -> host.isOn(ActiveClientActivity.class) && findScrolling("Dentist") != null));

        // Tapping a stored reminder opens the same form in edit mode, titled "Edit Appointment".
        clickText("Dentist");
        assertTrue(host.idleUntil(() -> host.isOn(NewAppointmentActivity.class) && find(root(), "Edit Appointment") != null));
        // The test waits for the stored name to fill the box, so that the typed edit is made on
        // top of the loaded reminder.
        assertTrue(host.idleUntil(() -> "Dentist".equals(((TextView) host.view(R.id.edtReminderName)).getText().toString())));
        host.type(R.id.edtReminderName, "Dentist check-up");
        host.click(R.id.btnSave);
        assertTrue(host.idleUntil(() -> host.server.store.find("reminders", "reminderName", "Dentist check-up") != null));
        assertTrue(host.idleUntil(() -> host.isOn(ActiveClientActivity.class) && findScrolling("Dentist check-up") != null));

        // The edit screen must open with the client's current name before it is changed.
        host.click(R.id.ivEditClient);
        assertTrue(host.idleUntil(() -> host.isOn(EditClientActivity.class)
                && "Eve Evans".equals(((TextView) host.view(R.id.edtClientName)).getText().toString())));
        host.type(R.id.edtClientName, "Eve Evans-Smith");
        host.click(R.id.btnSave);
        assertTrue(host.idleUntil(() -> "Eve Evans-Smith".equals(s(host.server.store.find("reminderClients", "clientID", s(eve, "clientID")), "clientName"))));
        // The edit screen finishes after saving. returnResult then hands its result to the screen
        // that started it and makes that screen current.
        assertTrue(host.idleUntil(() -> host.current().isFinishing()));
        host.returnResult();
        assertTrue(host.idleUntil(() -> find(root(), "Eve Evans-Smith") != null));

        // back through the screens left open (the chooser and the earlier reminder lists) to the clients
        for (int i = 0; i < 6 && !host.isOn(MainActivity.class); i++) host.back();
        // The delete below needs the clients list on the current MainActivity, with its seeded
        // client showing.
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && findScrolling("Dora Client") != null));
        // Deleting client 3 also removes that client's reminder 4; the reminder is checked once
        // the client is gone.
        row("Dora Client").findViewById(R.id.txtDelete).performClick();
        host.idle(300);
        clickText("Yes please");
        assertTrue(host.idleUntil(() -> host.server.store.find("reminderClients", "clientID", "3") == null));
        assertNull(host.server.store.find("reminders", "reminderID", "4"));
        assertTrue(host.idleUntil(() -> findScrolling("Dora Client") == null));

        // searched for Eve, her row is the one deleted, and Carl is back when the search is cleared
        android.widget.SearchView search = host.view(R.id.searchView);
        // setQuery with submit false only sets the text; the next wait checks that the list
        // filters on it.
        search.setQuery("Eve", false);
        assertTrue(host.idleUntil(() -> findScrolling("Carl Client") == null && findScrolling("Eve Evans") != null));
        row("Eve Evans").findViewById(R.id.txtDelete).performClick();
        host.idle(300);
        clickText("Yes please");
        assertTrue(host.idleUntil(() -> host.server.store.find("reminderClients", "clientID", s(eve, "clientID")) == null));
        search.setQuery("", false);
        // Clearing the query must bring back the other client and leave the deleted one out.
        assertTrue(host.idleUntil(() -> findScrolling("Carl Client") != null && findScrolling("Eve Evans") == null));

        // rows that go and come back with a search keep one layout listener each on the add button
        int listeners = layoutListeners(host.view(R.id.ivAddClient));
        // Each "zz" query empties the list and each "" query fills it again, so rows go and come
        // back twice.
        for (String query : new String[] {"zz", "", "zz", ""}) {
            search.setQuery(query, false);
            host.idle(500);
        }
        assertEquals(listeners, layoutListeners(host.view(R.id.ivAddClient)));
    }

    /** How many global layout listeners the window of the view holds. */
    private static int layoutListeners(View view) throws Exception {
        // The listener list is a private framework field of the view tree observer, so it is read
        // by reflection.
        Field field = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
        field.setAccessible(true);
        Object listeners = field.get(view.getViewTreeObserver());
        // The field is null while no listener has ever been added, which counts as zero.
        if (listeners == null) return 0;
        // size is looked up on the list's own runtime class and made accessible, because that
        // class is not public API.
        Method size = listeners.getClass().getDeclaredMethod("size");
        size.setAccessible(true);
        return (Integer) size.invoke(listeners);
    }

    /** The manager gives a client an activity reminder with a photo from the gallery. */
    @Test
    public void managerAddsAnActivityReminderWithAPhoto() throws Exception {
        // With these granted, the photo picker and the file reads below go ahead without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        signIn("manager@spinal.test", "manager123");
        menu("Clients");
        clickText("Dora Client");
        assertTrue(host.idleUntil(() -> host.isOn(ActiveClientActivity.class) && findScrolling("Eye check") != null));
        host.click(R.id.ivAddReminder);
        assertTrue(host.idleUntil(() -> host.isOn(SelectTypeActivity.class)));
        host.click(R.id.ivActivity);
        assertTrue(host.idleUntil(() -> host.isOn(NewActivity.class)));
        // the day picker is open when the device turns: the new screen has no picker left open
        host.click(R.id.edtDays);
        host.idle(300);
        // recreate pauses the form, saves its state into a Bundle, destroys it and builds a new
        // one from that state; the form variable is the new screen.
        Activity form = host.recreate();
        // "Days" is the tag the day picker is looked up by; the rebuilt form must not bring it
        // back.
        assertNull(form.getFragmentManager().findFragmentByTag("Days"));
        host.type(R.id.edtReminderName, "Garden walk");
        RecyclerView media = host.view(R.id.recyclerView);
        // The media list must have laid out a row before its last tile, the add tile, is tapped.
        assertTrue(host.idleUntil(() -> media.getChildCount() > 0));
        media.getChildAt(media.getChildCount() - 1).performClick();
        host.idle(300);
        clickText("Photo library");
        // The host does not answer results. The pick request is taken from the shadow activity and
        // answered by hand with a file URI.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // galleryPhoto writes a real PNG file, so the app has an image to read and upload.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(galleryPhoto())));
        // The upload must reach the server as a PNG before the form is saved, so the reminder can
        // carry its URL.
        assertTrue(host.idleUntil(() -> host.server.store.find("files", "mimeType", "image/png") != null));
        host.idle(500);
        host.click(R.id.btnSave);
        assertTrue(host.idleUntil(() -> host.server.store.find("reminders", "reminderName", "Garden walk") != null));
        com.google.gson.JsonObject walk = host.server.store.find("reminders", "reminderName", "Garden walk");
        assertEquals("3", s(walk, "clientID"));
        // The reminder must belong to client 3, with reminderTypeSelect "2", the type chosen on
        // the chooser.
        assertEquals("2", s(walk, "reminderTypeSelect"));
        String url = walk.getAsJsonArray("media").get(0).getAsJsonObject().get("mediaUrl").getAsString();
        // The stored media URL must point at an upload on the test server's port; the URL is the
        // assertion's message if it fails.
        assertTrue(url, url.startsWith("http://localhost:" + AppHost.PORT + "/files/upload-"));
        assertTrue(host.idleUntil(() -> host.isOn(ActiveClientActivity.class) && findScrolling("Garden walk") != null));
    }

    /** A photo of a post opens full screen; a video post plays in the video screen. */
    @Test
    public void postPhotosAndVideosOpenInTheirViewers() {
        // The video path points at the test server's port, so the player is given a local URL.
        String video = "http://localhost:" + AppHost.PORT + "/files/walk.mp4";
        // withNano(0) keeps fractional seconds out of the post's time, and the T is replaced by a
        // space in the text stored.
        host.server.store.add("posts", appfront.Call.obj("userID", 103, "socialType", "3", "socialTitle", "Dad on the exercise bike",
                "postToType", 1, "postToID", 301, "clientUserID", 301, "videoPath", video,
                "socialDateTime", java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).withNano(0).toString().replace('T', ' '), "processingStatus", 1));
        signIn("client@spinal.test", "client123");
        menu("Feed");
        assertTrue(host.idleUntil(() -> findScrolling("New plants in the garden") != null));
        RecyclerView photos = row("New plants in the garden").findViewById(R.id.picture_rycyclerView);
        // Post 3 has one picture, so its inner list must lay out exactly one child.
        assertTrue(host.idleUntil(() -> photos.getChildCount() == 1));
        photos.getChildAt(0).performClick();
        assertTrue(host.idleUntil(() -> host.isOn(ImageDetailActivity.class)));
        ViewPager pager = host.view(R.id.vpImageList);
        // The pager must have an adapter with one page and the photo view in place before the
        // viewer is closed.
        assertTrue(host.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1 && host.current().findViewById(R.id.imgPhoto) != null));
        host.click(R.id.ibClose);
        // The close button finishes the viewer; back then makes the last open screen, the feed,
        // current again.
        host.back();

        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && findScrolling("Dad on the exercise bike") != null));
        // The video thumbnail opens the video screen with the post's path.
        row("Dad on the exercise bike").findViewById(R.id.flThumbnailVideo).performClick();
        assertTrue(host.idleUntil(() -> host.isOn(VideoDetailActivty.class)));
        VideoView player = host.view(R.id.videoView);
        assertEquals(video, shadowOf(player).getVideoURIString());
        // the host plays no video: the player reports itself ready, as it would once the stream is loaded
        shadowOf(player).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        // Once prepared, the player must be playing and the loading spinner gone.
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, host.view(R.id.pbLoading).getVisibility());
    }

    /** From the service requests the client asks for domestic assistance on a day, in the afternoon. */
    @Test
    public void clientCreatesAServiceRequest() {
        signIn("client@spinal.test", "client123");
        openServiceRequests();
        host.click(R.id.fab);
        assertTrue(host.idleUntil(() -> host.isOn(CreateRequestLevel1Activity.class)));
        // The greeting shows that level 1 has loaded its choices and the signed-in client's name.
        waitFor("Hi Carl Client, I'm Jenny from the Australia Care team.\nWhat would you like to do?");
        tapRow("Request a new service");
        waitFor("Domestic assistance");
        tapRow("Domestic assistance");
        assertTrue(host.idleUntil(() -> host.isOn(CreateRequestLevel4Activity.class)));
        // The afternoon button is chosen; the stored request must carry amPm "2".
        host.click(R.id.btnPM);
        // The picker's date is read before Next, so that both the summary and the stored
        // scheduleDate can be compared with it.
        String day = ((com.fenlano.android.hayyloapp.view.DatePicker) host.view(R.id.datePicker)).getDate();
        host.click(R.id.btnNext);
        assertTrue(host.idleUntil(() -> host.isOn(CreateRequestLevel5Activity.class)));
        // The date shown on the summary screen must equal the picker's date.
        assertTrue(host.texts().contains(day));
        clickText("SUBMIT REQUEST");
        assertTrue(host.idleUntil(() -> host.server.store.find("serviceRequests", "serviceRequestTitle", "Domestic assistance") != null));
        com.google.gson.JsonObject asked = host.server.store.find("serviceRequests", "serviceRequestTitle", "Domestic assistance");
        // Domestic assistance is stored with serviceTypeID 5, for client user 301.
        assertEquals("5", s(asked, "serviceTypeID"));
        assertEquals("301", s(asked, "clientUserID"));
        assertEquals(day, s(asked, "scheduleDate"));
        assertEquals("2", s(asked, "amPm"));
        assertTrue(host.idleUntil(() -> host.isOn(ConfirmationActivity.class)));
        // From the confirmation, the button leads back to the list, where the new request must
        // show.
        host.click(R.id.btnSomethingElse);
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && findScrolling("Domestic assistance") != null));
    }

    /** The client asks to cancel a visit on a day (level 3), then for something else in their own words. */
    @Test
    public void clientAsksToCancelAVisitAndForSomethingElse() {
        signIn("client@spinal.test", "client123");
        openServiceRequests();
        host.click(R.id.fab);
        assertTrue(host.idleUntil(() -> host.isOn(CreateRequestLevel1Activity.class)));
        waitFor("Cancel a visit");
        tapRow("Cancel a visit");
        assertTrue(host.idleUntil(() -> host.isOn(CreateRequestLevel3Activity.class)));
        // The level-3 picker's date is read before moving on; it must come back as
        // scheduleDateAdjust.
        String day = ((com.fenlano.android.hayyloapp.view.DatePicker) host.view(R.id.datePicker)).getDate();
        host.click(R.id.btnSomethingElse);
        assertTrue(host.idleUntil(() -> host.isOn(CreateRequestLevel5Activity.class)));
        clickText("CONFIRM");
        assertTrue(host.idleUntil(() -> host.server.store.find("serviceRequests", "serviceRequestTitle", "Cancel a visit") != null));
        assertEquals(day, s(host.server.store.find("serviceRequests", "serviceRequestTitle", "Cancel a visit"), "scheduleDateAdjust"));
        assertTrue(host.idleUntil(() -> host.isOn(ConfirmationActivity.class)));

        // Three presses of back run from the confirmation through levels 5 and 3 to level 1. Each
        // call idles 300 ms itself, so the check after them needs no extra wait.
        host.back();
        host.back();
        host.back();
        assertTrue(host.isOn(CreateRequestLevel1Activity.class));
        tapRow("Something else");
        assertTrue(host.idleUntil(() -> host.isOn(SomethingElseActivity.class)));
        host.type(R.id.edtDescriptions, "Could someone look at the back gate latch?");
        host.click(R.id.txtDone);
        assertTrue(host.idleUntil(() -> host.server.store.find("serviceRequests", "descriptions", "Could someone look at the back gate latch?") != null));
        // A request made through Something else is stored with serviceTypeID 7 and the text typed.
        assertEquals("7", s(host.server.store.find("serviceRequests", "descriptions", "Could someone look at the back gate latch?"), "serviceTypeID"));
        assertTrue(host.idleUntil(() -> host.isOn(ConfirmationActivity.class)));
    }

    /** A service request shows its thread; the client comments on it and cancels it. */
    @Test
    public void serviceRequestDetailTakesACommentAndIsCancelled() {
        signIn("client@spinal.test", "client123");
        openServiceRequests();
        // opened without network, the request shows the error view; Try again loads it
        AppHost.setNetwork(false);
        tapRow("Personal care");
        // The request is tapped with no network, so the screen must show its error view.
        assertTrue(host.idleUntil(() -> host.isOn(RequestDetailActivity.class) && host.view(R.id.errorUiView).isShown()));
        AppHost.setNetwork(true);
        host.click(R.id.btnTryAgain);
        waitFor("Yes, Wendy can arrive at 8:30am. We will confirm the time.");
        // The assignee label keeps a line break between its heading and the name.
        assertTrue(host.texts().contains("Assigned to \nMona Manager"));
        host.type(R.id.txtComment, "Please ring the doorbell twice.");
        host.click(R.id.txtSend);
        assertTrue(host.idleUntil(() -> host.server.store.find("serviceRequestComments", "commentContent", "Please ring the doorbell twice.") != null));
        // The comment is tied to request 1, the request opened.
        assertEquals("1", s(host.server.store.find("serviceRequestComments", "commentContent", "Please ring the doorbell twice."), "serviceRequestID"));
        assertTrue(host.idleUntil(() -> findScrolling("Please ring the doorbell twice.") != null));

        // The first dialog is dismissed with "No". After a second of idling, request 1 must still
        // be in status "2", so that choice sent no change.
        host.click(R.id.lnDone);
        host.idle(300);
        clickText("No, don't cancel");
        host.idle(1000);
        assertEquals("2", s(host.server.store.find("serviceRequests", "serviceRequestID", "1"), "serviceRequestStatus"));
        host.click(R.id.lnDone);
        host.idle(300);
        clickText("Yes, cancel");
        // "Yes, cancel" moves request 1 to status "4"; the Done and comment areas must then hide.
        assertTrue(host.idleUntil(() -> "4".equals(s(host.server.store.find("serviceRequests", "serviceRequestID", "1"), "serviceRequestStatus"))));
        assertTrue(host.idleUntil(() -> !host.view(R.id.lnDone).isShown() && !host.view(R.id.lnComment).isShown()));
    }

    /** The push asking to rate a done request opens it with the rating screen; the client rates it. */
    @Test
    @Config(shadows = JobSchedulerHost.class)
    public void doneServiceRequestIsRatedFromItsPush() throws Exception {
        signIn("client@spinal.test", "client123");
        // The arguments alternate key and value; messageType 28 and request 2 ask for the rating
        // of that request.
        host.push("messageType", "28", "message", "How did we do with your call back?", "serviceRequestID", "2");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification asked = null;
        // Notifications are matched by their text; if several match, the last one wins.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("How did we do with your call back?".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))) asked = n;
        }
        assertNotNull(asked);
        // Sending the notification's pending intent asks for its screen, which the host launches
        // while it idles.
        asked.contentIntent.send();
        assertTrue(host.idleUntil(() -> host.isOn(RatingActivity.class)));
        CustomRatingBar stars = host.view(R.id.ratingbar);
        // The bar must have a width before the tap, because tapMiddle aims at half the width.
        assertTrue(host.idleUntil(() -> stars.getWidth() > 0));
        // The middle tap gives three stars, which the server must store as rating 3.0.
        tapMiddle(stars);
        host.type(R.id.edtAddComment, "Fiona got a call within the hour, thank you.");
        host.click(R.id.btnSomethingElse);
        // onTop() is the failure message, so a failed wait shows the dialogs and texts on top.
        assertTrue(onTop(), host.idleUntil(() -> s(host.server.store.find("serviceRequests", "serviceRequestID", "2"), "rating") != null));
        com.google.gson.JsonObject rated = host.server.store.find("serviceRequests", "serviceRequestID", "2");
        assertEquals(3.0, rated.get("rating").getAsDouble(), 0);
        assertEquals("Fiona got a call within the hour, thank you.", s(rated, "ratingComment"));
        // After rating, the screen finishes; back makes the last open screen current, which must
        // be the request's detail.
        assertTrue(host.idleUntil(() -> host.current().isFinishing()));
        host.back();
        assertTrue(host.isOn(RequestDetailActivity.class));
        waitFor("Called Fiona and arranged an extra visit.");
    }

    /** A family member opens an external visit from the schedule and cancels it, then moves another to 3pm. */
    @Test
    public void familyCancelsAndReschedulesAVisit() {
        // the company lets families change visits themselves (not through the office)
        host.server.store.find("users", "email", "family@spinal.test").addProperty("visitChangeBehaviourInApp", 2);
        signIn("family@spinal.test", "family123");
        // A family member lands on the schedule; the 4pm visit is the one cancelled below.
        assertTrue(host.idleUntil(() -> findScrolling("04:00pm - 05:00pm") != null));
        Activity schedule = host.current();
        clickText("04:00pm - 05:00pm");
        assertTrue(host.idleUntil(() -> host.isOn(ServiceIntakeActivity.class)));
        waitFor("About Sam Support");
        // the visit's detail (SHIFT_DETAIL) has come: its change button goes
        assertTrue(host.idleUntil(() -> !host.view(R.id.btnSend).isShown()));
        // The screen's cancel button opens a confirmation whose own btnCancel is found through
        // root(), the dialog.
        host.click(R.id.btnCancel);
        host.idle(300);
        root().findViewById(R.id.btnCancel).performClick();
        // Shift 16 becomes "cancelled", and the app opens a new MainActivity rather than returning
        // to the old one.
        assertTrue(host.idleUntil(() -> "cancelled".equals(s(host.server.store.find("shifts", "shiftID", "16"), "status"))));
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && host.current() != schedule));

        assertTrue(host.idleUntil(() -> findScrolling("02:00pm - 03:00pm") != null));
        clickText("02:00pm - 03:00pm");
        assertTrue(host.idleUntil(() -> host.isOn(ServiceIntakeActivity.class)));
        waitFor("About Sam Support");
        host.click(R.id.btnReSchedule);
        // The time choice's text holds a line break between hour and period, so it is matched with
        // the break.
        assertTrue(host.idleUntil(() -> findScrolling("03:00\nPM") != null));
        clickText("03:00\nPM");
        host.click(R.id.btnUpdate);
        // Choosing 3pm stores startTime "15:00"; the one-hour visit then ends at "16:00".
        assertTrue(host.idleUntil(() -> "15:00".equals(s(host.server.store.find("shifts", "shiftID", "15"), "startTime"))));
        assertEquals("16:00", s(host.server.store.find("shifts", "shiftID", "15"), "endTime"));
    }

    /** From Need something's visits, the family member asks the office to change a visit (MENU_FORM). */
    @Test
    public void familyAsksTheOfficeToChangeAVisit() {
        com.google.gson.JsonObject family = host.server.store.find("users", "email", "family@spinal.test");
        // isServiceIntake opens the Need Something menu for this user, and
        // visitChangeBehaviourInApp 1 sends changes through the office.
        family.addProperty("isServiceIntake", 1);
        family.addProperty("visitChangeBehaviourInApp", 1);
        signIn("family@spinal.test", "family123");
        menu("Need Something");
        assertTrue(host.idleUntil(() -> findScrolling("Change or cancel a visit") != null));
        tapRow("Change or cancel a visit");
        assertTrue(host.idleUntil(() -> host.isOn(SubMenuNeedSomethingActivity.class)));
        host.click(R.id.btnConfirm);
        assertTrue(host.idleUntil(() -> findScrolling("02:00pm - 03:00pm") != null));
        clickText("02:00pm - 03:00pm");
        // The change button must show for this visit before its options are opened.
        assertTrue(host.idleUntil(() -> host.current().findViewById(R.id.btnSend) != null && host.view(R.id.btnSend).isShown()));
        waitFor("Physiotherapy");
        clickText("Change or cancel");
        // an outside visit is changed by day: the visit's own day and time come chosen
        assertTrue(host.idleUntil(() -> host.current().findViewById(R.id.btnRequestChange) != null && host.view(R.id.btnRequestChange).isShown()));
        host.click(R.id.btnRequestChange);
        host.idle(300);
        // The confirm button sits in the dialog that the request button opens, so it is taken from
        // root().
        root().findViewById(R.id.btnConfirm).performClick();
        // Shift 15 becomes "pendingChange", and a changeVisit action is stored with the shift's
        // date, its 14:00 start and user 103.
        assertTrue(host.idleUntil(() -> "pendingChange".equals(s(host.server.store.find("shifts", "shiftID", "15"), "status"))));
        com.google.gson.JsonObject action = host.server.store.find("menuActions", "shiftID", "15");
        assertEquals("changeVisit", s(action, "actionType"));
        assertEquals(s(host.server.store.find("shifts", "shiftID", "15"), "date"), s(action, "shiftDate"));
        assertEquals("14:00", s(action, "shiftTime"));
        assertEquals("103", s(action, "userID"));
    }

    /** Need something: the family member asks for help with shopping; the office gets the note. */
    @Test
    public void needSomethingSendsARequestToTheOffice() {
        host.server.store.find("users", "email", "family@spinal.test").addProperty("isServiceIntake", 1);
        signIn("family@spinal.test", "family123");
        menu("Need Something");
        assertTrue(host.idleUntil(() -> findScrolling("Book an extra visit") != null));
        // Extra help opens a submenu; its seeded rows show that it has loaded.
        tapRow("Extra help");
        assertTrue(host.idleUntil(() -> host.isOn(SubMenuNeedSomethingActivity.class) && findScrolling("Transport to an appointment") != null));
        tapRow("Shopping");
        waitFor("Tell us what you need from the shops.");
        host.type(R.id.edtContent, "Milk, bread and the paper on Friday.");
        host.click(R.id.btnSubmit);
        // The shopping note is stored as an action for menu 21, from user 103 on behalf of client
        // user 301.
        assertTrue(host.idleUntil(() -> host.server.store.find("menuActions", "menuID", "21") != null));
        com.google.gson.JsonObject action = host.server.store.find("menuActions", "menuID", "21");
        assertEquals("103", s(action, "userID"));
        assertEquals("301", s(action, "clientUserID"));
        assertEquals("Milk, bread and the paper on Friday.", s(action, "userNote"));
        // The done button comes from the thanks view on root(); tapping it finishes the screen.
        assertTrue(host.idleUntil(() -> root().findViewById(R.id.btnDone) != null));
        root().findViewById(R.id.btnDone).performClick();
        assertTrue(host.idleUntil(() -> host.current().isFinishing()));
    }

    /** The client rates the worker's update from the feed's rating box, with a badge. */
    @Test
    public void workerUpdateIsRatedWithABadge() {
        signIn("client@spinal.test", "client123");
        menu("Feed");
        RatingBoxLayout box = host.view(R.id.ratingBoxLayout);
        // The rating box must be visible and show the worker's update before its stars are tapped.
        assertTrue(host.idleUntil(() -> box.isShown() && find(box, "Carl had a good morning: shower and breakfast done, medication taken at 8:45am.") != null));
        CustomRatingBar stars = null;
        // The stars are the box's CustomRatingBar child; if there were several, the last would be
        // used.
        for (int i = 0; i < box.getChildCount(); i++) if (box.getChildAt(i) instanceof CustomRatingBar) stars = (CustomRatingBar) box.getChildAt(i);
        // A final copy is needed because the lambda cannot capture stars, which is assigned in the
        // loop.
        CustomRatingBar boxStars = stars;
        assertTrue(host.idleUntil(() -> boxStars.getWidth() > 0));
        tapMiddle(boxStars);
        // Three stars bring up the badge list, which must be laid out before "Punctual" is chosen.
        assertTrue(host.idleUntil(() -> root().findViewById(R.id.rvRating) != null));
        clickText("Punctual");
        root().findViewById(R.id.btnDone).performClick();
        assertTrue(host.idleUntil(() -> host.server.store.find("postRatings", "socialID", "2") != null));
        com.google.gson.JsonObject rating = host.server.store.find("postRatings", "socialID", "2");
        assertEquals("3", s(rating, "rate"));
        assertEquals("102", s(rating, "userID"));
        assertEquals("101", s(rating, "workerUserID"));
        // The rating must keep three stars, the client and worker ids, and a JSON array holding
        // badge 2.
        assertEquals("[2]", rating.get("badgeList").toString());
    }

    // ---------------------------------------------------------------------------------------------

    /** A small photo in the device's gallery. */
    private File galleryPhoto() throws Exception {
        // Each pixel packs red in bits 16 to 23, green in bits 8 to 15 and blue below. At x = 10
        // and y = 2 it gives red 40, green 10 and blue 90.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Red reaches at most 63 × 4 = 252 and green at most 47 × 5 = 235, so neither channel
        // overflows into the next.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 90);
        // The file goes into the app's own external files folder, which the app reads back through
        // the URI given with the result.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "walk.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The client's service requests, from the menu's "Requests" row. */
    private void openServiceRequests() {
        menu("Requests");
        // The seeded "Call me back" request showing means that the requests list has loaded on the
        // current MainActivity.
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && findScrolling("Call me back") != null));
    }

    /** Taps the list row that shows the text. */
    private void tapRow(String text) {
        // row() climbs to the list's direct child, so the whole row receives the click, not only
        // its text.
        row(text).performClick();
        host.idle(300);
    }

    /** Taps the middle of a star bar (the third star). */
    private void tapMiddle(CustomRatingBar stars) {
        // Both events share the same down time, as one gesture does; the up comes 50 ms later at
        // the same point.
        long t = android.os.SystemClock.uptimeMillis();
        // For a bar of five equal stars, half the width lands on the third. At a width of 500 the
        // tap is at x 250, inside 200 to 300.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, stars.getWidth() / 2f, stars.getHeight() / 2f, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, stars.getWidth() / 2f, stars.getHeight() / 2f, 0));
        host.idle(300);
    }


    private void signIn(String email, String password) {
        // Launches Splash, runs until the app leaves it, and signs in from the login screen that
        // follows.
        host.startApp();
        host.login(email, password);
    }

    private static String s(com.google.gson.JsonObject o, String field) {
        // Reads the field through the server store's text helper, so ids and statuses are compared
        // as strings.
        return appfront.Store.text(o, field);
    }

    /** Picks the side menu row with the label and lets its screen load. */
    private void menu(String label) {
        // The host opens the side menu, finds the row by its label and idles 500 ms; this adds
        // another 500 ms so the chosen screen can load.
        host.menu(label);
        host.idle(500);
    }

    /** Waits until the top window shows the text. */
    private void waitFor(String text) {
        // idleUntil runs the looper for up to 20 seconds of real time; the error names the dialogs
        // and texts on top.
        if (!host.idleUntil(() -> find(root(), text) != null)) throw new AssertionError("no '" + text + "' on " + onTop());
    }

    /** Clicks the first shown view with the text (or its first clickable parent), on the top dialog or the screen. */
    private void clickText(String text) {
        // Unlike host.clickText, this searches root(), which skips the loading dialog and scrolls
        // lists. It also idles 500 ms afterwards instead of running the looper once.
        View v = findScrolling(text);
        if (v == null) throw new IllegalStateException("no '" + text + "' on " + onTop());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        host.idle(500);
    }

    /** The list row (a child of its RecyclerView) that shows the text. */
    private View row(String text) {
        View v = findScrolling(text);
        // The text must sit inside a RecyclerView. Otherwise the climb reaches the window's root,
        // whose parent is not a View, and the cast throws.
        if (v == null) throw new IllegalStateException("no row '" + text + "' on " + onTop());
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The texts of the top window, for failure messages. */
    private String onTop() {
        List<String> out = new java.util.ArrayList<>();
        texts(root(), out);
        StringBuilder dialogs = new StringBuilder();
        // Each dialog's name is followed by "+" if it shows and "-" if not, so a failure shows
        // which dialogs were up.
        for (Dialog d : ShadowDialog.getShownDialogs()) dialogs.append(d.getClass().getSimpleName()).append(d.isShowing() ? "+ " : "- ");
        return dialogs + " " + out;
    }

    /**
     * Collects the visible, non-empty texts in layout order, skipping every subtree under a hidden
     * view.
     */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private boolean dialogShown() {
        // root() returns something other than the screen's decor only while one of the screen's
        // dialogs shows.
        return root() != host.current().getWindow().getDecorView();
    }

    private static Activity activityOf(Context context) {
        // Dialogs often hold a wrapper around their activity, such as a themed wrapper, so
        // wrappers are unwrapped until an activity appears.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        // Returns null when no activity lies under the wrappers, so dialogs of the application
        // context never match the current screen.
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The top dialog of the current screen still showing, else the screen. */
    private View root() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching from the newest dialog finds the topmost dialog still showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // Dialogs of other screens and the loading dialog are passed over, so a spinner does
            // not hide the screen from the searches.
            if (d.isShowing() && d.getWindow() != null && activityOf(d.getContext()) == host.current()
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
        for (RecyclerView rv : AppHost.lists(top, new java.util.ArrayList<>())) {
            // A list with no adapter has no items to scroll to.
            if (rv.getAdapter() == null) continue;
            for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
                // Each position is brought into view and the clock is moved 100 ms so the list
                // lays out and binds that row. A list of n items can cost n × 100 ms of app time.
                rv.scrollToPosition(p);
                host.idle(100);
                f = find(rv, text);
                if (f != null) return f;
            }
        }
        // The lists are left scrolled to where the search stopped, so a later search starts from
        // there.
        return null;
    }

    private static View find(View v, String text) {
        // Hidden views and everything below them are skipped, and a null text matches nothing.
        if (text == null || v.getVisibility() != View.VISIBLE) return null;
        // The whole text must match exactly; a view holding a longer text that contains it does
        // not count.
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
