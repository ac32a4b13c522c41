/*
 * Drives the app end to end through AppHost under Robolectric. A worker and a client each share a
 * gallery photo, which must land as a stored post with a recorded image file and then show in the
 * feed. A family member receives a call push, and accepting, declining or removing the task must
 * each be written to an in-memory Sync room. setUp resets app singletons and a static fragment
 * field, grants permissions and starts the host; tearDown stops it. The call tests install
 * JobSchedulerHost so the push's enqueued work can be run.
 */
package com.fenlano.android.hayyloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.fenlano.android.hayyloapp.activity.ProfileActivity;
import com.fenlano.android.hayyloapp.activity.VideoCallActivity;
import com.twilio.sync.standin.InMemorySyncService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import appfront.Store;

/** Sharing media and the video call, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MediaCallJobsTest {
    /**
     * Started afresh in every setUp and stopped in tearDown; it also exposes the server store the
     * assertions read.
     */
    private AppHost host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.forgetAppSingletons();
        // SocialPostFragment holds a static field named fragment, and setting it to null keeps one
        // left by an earlier test from reaching this one.
        java.lang.reflect.Field f = com.fenlano.android.hayyloapp.fragment.tasks.SocialPostFragment.class.getDeclaredField("fragment");
        f.setAccessible(true);
        f.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // Granting camera, storage and audio up front means the app's permission checks find them
        // already granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Picks the side menu row with the label and lets its screen load. */
    private void menu(String label) {
        host.menu(label);
        host.idle(500);
    }

    /** A small photo in the device's gallery. */
    private File galleryPhoto() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Each pixel gets red 4x, green 5y and blue 120. At x = 63, y = 47 that gives red 252 and
        // green 235, so every channel stays within a byte.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 120);
        // Written under the app's own external files directory, so the app can read the file back
        // from the Uri it is given.
        File file = new File(app.getExternalFilesDir(null), "garden.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The gallery (another app) returns the picked photo to the screen that asked for it. */
    private void pickInGallery(Activity asking, File photo) {
        // The screen must have just started an activity for a result; the photo's file Uri is
        // returned as RESULT_OK data to that same request.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(asking).getNextStartedActivityForResult();
        shadowOf(asking).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.idle(500);
    }

    /** A view of the dialog fragment shown under the tag. */
    private <V extends View> V inDialog(String tag, int id) {
        // Expects the current activity to be a FragmentActivity showing a dialog with this tag; if
        // none exists this throws.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getDialog().findViewById(id);
    }

    /** Lets the app and its services run until the condition holds (services work on their own threads). */
    private boolean serveUntil(java.util.function.BooleanSupplier condition) {
        // serve is called before every check of the condition, so work the app's services queued
        // since the last poll is handled first.
        return host.idleUntil(() -> {
            host.serve();
            return condition.getAsBoolean();
        });
    }

    @Test
    public void workerSharesAPhotoUpdateThatReachesTheFeed() throws Exception {
        host.startApp();
        host.login("worker@spinal.test", "worker123");
        menu("Clients");
        assertTrue(host.idleUntil(() -> host.texts().contains("Carl Client")));
        host.clickText("Carl Client");
        // Waits until the client's profile is current and its share button is on screen before
        // clicking it.
        assertTrue(host.idleUntil(() -> host.isOn(ProfileActivity.class) && host.texts().contains("Share an update")));
        host.clickText("Share an update");
        host.idle(1000);
        ((android.widget.TextView) inDialog("share_update", R.id.edtShare)).setText("Carl planted tomatoes today");
        inDialog("share_update", R.id.txtPhoto).performClick();
        host.idle(300);
        host.clickText("Photo library");
        pickInGallery(host.current(), galleryPhoto());
        host.idle(1000);
        // Posting takes two steps: the dialog's btnPostIt button, then the on-screen text "Post
        // it".
        inDialog("share_update", R.id.btnPostIt).performClick();
        host.idle(500);
        host.clickText("Post it");
        // Polls until the store holds a post whose socialTitle is the typed text; the same query
        // then fetches that post.
        assertTrue(serveUntil(() -> !host.server.store.where("posts", p -> "Carl planted tomatoes today".equals(Store.text(p, "socialTitle"))).isEmpty()));
        JsonObject post = host.server.store.where("posts", p -> "Carl planted tomatoes today".equals(Store.text(p, "socialTitle"))).get(0);
        String url = post.getAsJsonArray("imageList").get(0).getAsJsonObject().get("imagePath").getAsString();
        // The object key is everything after ".amazonaws.com/" in the image URL; for example, a
        // URL ending ".amazonaws.com/b/k.jpg" gives "b/k.jpg".
        String object = url.substring(url.indexOf(".amazonaws.com/") + ".amazonaws.com/".length());
        assertTrue(object.startsWith("example-media-images-au01-test/social_feed/101/image_"));
        // The uploaded file must be recorded under that key with a JPEG mime type, even though the
        // picked gallery file was a PNG.
        assertEquals("image/jpeg", Store.text(host.server.store.find("files", "name", object), "mimeType"));
        // The flow only counts as complete once a dialog showing "Done" appears.
        assertTrue(serveUntil(() -> host.dialogTexts().contains("Done")));

        host.clickText("Done");
        host.back();
        menu("Feed");
        assertTrue(host.idleUntil(() -> host.texts().contains("Carl planted tomatoes today")));
        // The post's picture list must be visible and hold exactly one item, the single photo that
        // was shared.
        View pictures = rowOf("Carl planted tomatoes today").findViewById(R.id.picture_rycyclerView);
        assertTrue(pictures.isShown());
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) pictures).getAdapter().getItemCount());
    }

    @Test
    public void clientPostsAPhotoToTheFeed() throws Exception {
        host.startApp();
        host.login("client@spinal.test", "client123");
        menu("Feed");
        assertTrue(host.idleUntil(() -> host.texts().contains("Add a task or share an update")));
        host.clickText("Add a task or share an update");
        // Waits until the dialog tagged socialPostFragment is showing and lists "Everyone", so its
        // views exist before they are filled in.
        assertTrue(host.idleUntil(() -> shownDialog("socialPostFragment") && dialogTexts("socialPostFragment").contains("Everyone")));
        ((android.widget.TextView) inDialog("socialPostFragment", R.id.edtShare)).setText("Our garden in bloom");
        inDialog("socialPostFragment", R.id.txtPhoto).performClick();
        host.idle(300);
        host.clickText("Photo library");
        pickInGallery(host.current(), galleryPhoto());
        host.idle(1000);
        inDialog("socialPostFragment", R.id.btnPostIt).performClick();
        host.idle(500);
        host.clickText("Post it");
        assertTrue(serveUntil(() -> !host.server.store.where("posts", p -> "Our garden in bloom".equals(Store.text(p, "socialTitle"))).isEmpty()));
        JsonObject post = host.server.store.where("posts", p -> "Our garden in bloom".equals(Store.text(p, "socialTitle"))).get(0);
        // A client's post is stored with socialType "2" and clientUserID "301".
        assertEquals("2", Store.text(post, "socialType"));
        assertEquals("301", Store.text(post, "clientUserID"));
        String url = post.getAsJsonArray("imageList").get(0).getAsJsonObject().get("imagePath").getAsString();
        // 15 is the length of ".amazonaws.com/", so this extracts the same object key as the
        // worker test does.
        assertTrue(host.server.store.find("files", "name", url.substring(url.indexOf(".amazonaws.com/") + 15)) != null);
        // The feed is already the current screen here, so the new post must appear on it without
        // navigating away.
        assertTrue(serveUntil(() -> host.texts().contains("Our garden in bloom")));
        View pictures = rowOf("Our garden in bloom").findViewById(R.id.picture_rycyclerView);
        assertTrue(pictures.isShown());
    }

    // ---------------- video call ----------------

    private static final String ROOM = "video-RM7001";

    /** The caller (a manager on the web) sets up the call in the Sync map and the push reaches the family member. */
    private void incomingCall() throws Exception {
        // The Sync room is reset and seeded before the push arrives, so the call screen finds the
        // conversation item and participant PA42 already there.
        InMemorySyncService.reset();
        InMemorySyncService.putItem(ROOM, "conversation", new org.json.JSONObject()
                .put("companyId", 1).put("status", "initiated").put("roomName", "Check-in with Carl").put("roomSid", "RM7001").put("isPrivate", false));
        // PA42 starts with an empty sid and answeringStatus 3; the call tests watch this item
        // change to 1, 2 or 4.
        InMemorySyncService.putItem(ROOM, "PA42", new org.json.JSONObject()
                .put("sid", "").put("conversationId", 7).put("userId", 103).put("answeringStatus", 3).put("deviceToken", "").put("identity", "fiona"));
        host.startApp();
        host.login("family@spinal.test", "family123");
        java.util.Map<String, String> data = new java.util.HashMap<>();
        // Push data with messageType "75", plus the room sid, participant id and Sync access
        // token, is what the tests expect to bring up the call screen.
        data.put("messageType", "75");
        data.put("roomSid", "RM7001");
        data.put("participantId", "PA42");
        data.put("accessToken", "sync-token-fiona");
        data.put("firstName", "Mona");
        data.put("lastName", "Manager");
        data.put("avatar", "");
        // FCMService is built and created directly, and the message is handed to it in process as
        // if Firebase had delivered it.
        com.fenlano.android.hayyloapp.service.FCMService fcm = org.robolectric.Robolectric.buildService(com.fenlano.android.hayyloapp.service.FCMService.class).create().get();
        fcm.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("1234@fcm.googleapis.com").setData(data).build());
        // Runs the job work that handling the push enqueued, before waiting for the call screen;
        // without JobSchedulerHost installed that work would be dropped.
        JobSchedulerHost.runAll();
        // The Accept button must both exist and be enabled, not merely the activity being current.
        assertTrue(host.idleUntil(() -> host.isOn(VideoCallActivity.class)
                && ((VideoCallActivity) host.current()).findViewById(R.id.btnAccept) != null
                && ((VideoCallActivity) host.current()).findViewById(R.id.btnAccept).isEnabled()));
    }

    private int participantStatus() throws Exception {
        return InMemorySyncService.getItem(ROOM, "PA42").getInt("answeringStatus");
    }

    @Test
    @org.robolectric.annotation.Config(shadows = JobSchedulerHost.class)
    public void acceptedCallIsJoinedAndEnded() throws Exception {
        incomingCall();
        host.click(R.id.btnAccept);
        // After accepting, the caller's name and the end-call button must appear.
        assertTrue(serveUntil(() -> host.texts().contains("Mona Manager") && host.current().findViewById(R.id.btnEndCall) != null));
        // Accepting must set the conversation to "started", PA42's answeringStatus to 1, and
        // PA42's sid to "PA42".
        assertTrue(serveUntil(() -> "started".equals(InMemorySyncService.getItem(ROOM, "conversation").optString("status"))));
        assertEquals(1, participantStatus());
        assertEquals("PA42", InMemorySyncService.getItem(ROOM, "PA42").getString("sid"));
        host.click(R.id.btnEndCall);
        // Ending the call writes answeringStatus 4, and the screen then shows "Call ended".
        assertTrue(serveUntil(() -> InMemorySyncService.getItem(ROOM, "PA42").optInt("answeringStatus") == 4));
        assertTrue(host.texts().contains("Call ended"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = JobSchedulerHost.class)
    public void declinedCallIsWrittenToTheRoom() throws Exception {
        incomingCall();
        host.click(R.id.btnDecline);
        // Declining writes answeringStatus 2 to PA42 and then finishes the call activity.
        assertTrue(serveUntil(() -> InMemorySyncService.getItem(ROOM, "PA42").optInt("answeringStatus") == 2));
        assertTrue(host.idleUntil(() -> host.current().isFinishing()));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = JobSchedulerHost.class)
    public void removingTheAppDuringACallMarksTheParticipantAsLeft() throws Exception {
        incomingCall();
        host.click(R.id.btnAccept);
        assertTrue(serveUntil(() -> InMemorySyncService.getItem(ROOM, "PA42").optInt("answeringStatus") == 1));
        // Removing the task while answeringStatus is 1 must still write 4, the same value an ended
        // call writes.
        host.removeTask();
        assertTrue(serveUntil(() -> InMemorySyncService.getItem(ROOM, "PA42").optInt("answeringStatus") == 4));
    }

    /**
     * Collects every text in the tagged dialog's window through AppHost.collect; throws if the
     * dialog is absent.
     */
    private List<String> dialogTexts(String tag) {
        List<String> out = new java.util.ArrayList<>();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentByTag(tag);
        AppHost.collect(dialog.getDialog().getWindow().getDecorView(), out);
        return out;
    }

    private boolean shownDialog(String tag) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentByTag(tag);
        // Checks each step for null so it can be polled before the dialog has been added or shown.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    /** The feed row that shows the text. */
    private View rowOf(String text) {
        // Finds the first TextView with the text, depth first, then climbs parents until the
        // parent is a RecyclerView, giving the item row that holds the text.
        View v = find(host.current().getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        // contentEquals compares the characters of the view's CharSequence, so styled text still
        // matches plain text with the same characters.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
