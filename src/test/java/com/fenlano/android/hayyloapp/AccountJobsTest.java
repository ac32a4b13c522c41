/*
 * Robolectric end-to-end tests of the account screens. Each test starts the app through AppHost,
 * signs in through the login screen, opens a side-menu screen, drives its views, and asserts both
 * what the screen shows and what the server's store recorded. Waits go through host.idleUntil,
 * whose result is asserted, with host.describe() as the failure message. Helpers at the end find
 * list rows, dialog views and posted notifications, and two hooks adjust Robolectric's typeface
 * builder and Firebase's token store for the tests that need them.
 */
package com.fenlano.android.hayyloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.fonts.FontStyle;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.activity.HelpTechnicalActivity;
import com.fenlano.android.hayyloapp.activity.InvitePeopleActivity;
import com.fenlano.android.hayyloapp.activity.LoginActivity;
import com.fenlano.android.hayyloapp.activity.MainActivity;
import com.fenlano.android.hayyloapp.activity.RequestDetailActivityWorkerNewFlow;
import com.fenlano.android.hayyloapp.activity.ShiftMessegesActivity;
import com.fenlano.android.hayyloapp.activity.VideoCallActivity;
import com.fenlano.android.hayyloapp.activity.reminders.InviteDetailActivity;
import com.fenlano.android.hayyloapp.activity.reminders.ReminderDetailActivity;
import com.fenlano.android.hayyloapp.adapter.items.NotificationItem;
import com.fenlano.android.hayyloapp.fragment.AssignmentsFragment;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.ClientFafSettingFragment;
import com.fenlano.android.hayyloapp.fragment.HelpFragment;
import com.fenlano.android.hayyloapp.fragment.InviteTeamFragment;
import com.fenlano.android.hayyloapp.fragment.NotificationsFragment;
import com.fenlano.android.hayyloapp.fragment.ProfileClientFafFragment;
import com.fenlano.android.hayyloapp.fragment.ProfileFragment;
import com.fenlano.android.hayyloapp.fragment.ScheduleFragment;
import com.fenlano.android.hayyloapp.fragment.SettingFragment;
import com.fenlano.android.hayyloapp.fragment.invite_people.InvitePeopleFragment;
import com.fenlano.android.hayyloapp.fragment.quick_request.MyServicesFragment;
import com.fenlano.android.hayyloapp.service.FCMInstanceIDListenerService;
import com.fenlano.android.hayyloapp.util.LoginHelper;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import appfront.Store;
import eu.davidea.flexibleadapter.FlexibleAdapter;

/** Account: profile, notifications, push, invites, help, settings and payment retry. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Seeded notification text that the notifications test both waits for and taps.
     */
    private static final String SHIFT_CONFIRMED = "Your next shift with Carl Client is confirmed.";

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // A new host is started before every test and stopped after it.
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the host is always stopped.
        host.stop();
    }

    @Test
    public void workerEditsAboutMeOnMyProfile() {
        signIn("worker@spinal.test", "worker123");
        open("My Profile", ProfileFragment.class);
        assertTrue(host.describe(), host.idleUntil(() -> host.texts().contains("Wendy Worker")));
        // The same button switches modes: the first click opens editing and the second saves,
        // after which its label reads Edit again.
        host.click(R.id.btnEdit);
        // A fixed pause lets the edit field become editable before typing.
        host.idle(500);
        host.type(R.id.about_me, "I love gardening and care work.");
        host.click(R.id.btnEdit);
        // User 101's row is read again on every poll, so the wait ends only when the save has
        // reached the store.
        assertTrue(host.idleUntil(() -> "I love gardening and care work.".equals(
                Store.text(host.server.store.find("users", "userID", "101"), "introduce"))));
        assertTrue(host.idleUntil(() -> "Edit".equals(((TextView) host.view(R.id.btnEdit)).getText().toString())));
        assertTrue(host.texts().contains("I love gardening and care work."));

        // new picture: tap the avatar, pick from the library, the picker answers with a file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click(R.id.user_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_photo_library).performClick();
        // The photo picker is the next activity started for a result; receiveResult hands the
        // current activity RESULT_OK with the picture's file Uri.
        Intent picker = shadowOf(host.current()).getNextStartedActivityForResult().intent;
        shadowOf(host.current()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The avatar path containing user 101's avatar prefix shows the upload has finished.
        assertTrue(host.idleUntil(() -> Store.text(host.server.store.find("users", "userID", "101"), "avatar").contains("/avatar-101-")));
        JsonObject file = host.server.store.find("files", "userID", "101");
        // The uploaded bytes must match the bundled picture exactly; both sides are compared as
        // Base64 text, read with Store.text.
        assertEquals(Base64.getEncoder().encodeToString(pictureBytes()), Store.text(file, "content"));
    }

    @Test
    public void managerSeesTheirGroupsOnMyProfile() {
        signIn("manager@spinal.test", "manager123");
        open("My Profile", ProfileFragment.class);
        // Waits for the groups section before reading every text on screen at once.
        assertTrue(host.describe(), host.idleUntil(() -> host.texts().contains("Family and friends")));
        // containsAll checks each label and number on its own, not their order or position.
        assertTrue(host.texts().containsAll(Arrays.asList("Groups", "Carers", "Clients", "CONNECTION", "4", "Jun 2020")));
    }

    @Test
    public void familyEditsCareRecipientProfile() {
        signIn("family@spinal.test", "family123");
        open("Carl Client's Profile", ProfileClientFafFragment.class);
        assertTrue(host.idleUntil(() -> host.texts().contains("Carl Client")));
        host.click(R.id.btnEdit);
        host.type(R.id.edtAboutMe, "Carl enjoys the garden in the mornings.");
        host.click(R.id.btnEdit);
        assertTrue(host.idleUntil(() -> "Carl enjoys the garden in the mornings.".equals(
                Store.text(host.server.store.find("users", "userID", "105"), "introduce"))));
        // The save brings up a dialog, which is closed with its Done button before the label
        // check.
        assertTrue(host.idleUntil(() -> dialogView(R.id.btnDone) != null));
        dialogView(R.id.btnDone).performClick();
        assertTrue(host.idleUntil(() -> "Edit".contentEquals(((TextView) host.view(R.id.btnEdit)).getText())));
        assertTrue(host.texts().contains("Carl enjoys the garden in the mornings."));
    }

    @Test
    public void workerPagesNotificationsAndOpensOne() {
        signIn("worker@spinal.test", "worker123");
        open("Notifications", NotificationsFragment.class);
        assertTrue(host.describe(), host.idleUntil(() -> host.texts().contains(SHIFT_CONFIRMED)));
        // The notification list, searched by row text and paged by scrolling.
        RecyclerView list = host.view(R.id.recyclerview);
        // the oldest page comes when the list is scrolled to its end
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(host.idleUntil(() -> notificationMessages(list).contains("There are new posts in your feed.")));
        // Only NotificationItem entries are counted, so other adapter items do not change the
        // seven.
        assertEquals(7, notificationMessages(list).size());

        // Back to the top so the confirmed-shift row is laid out again; rowWithText searches only
        // attached child views.
        list.scrollToPosition(0);
        host.idle(300);
        rowWithText(list, SHIFT_CONFIRMED).performClick();
        // Opening a notification marks notification 2 read in the store, kept as the string 1.
        assertTrue(host.idleUntil(() -> "1".equals(Store.text(host.server.store.find("notifications", "notificationID", "2"), "isRead"))));
        // a shift notification opens the schedule, which opens that shift
        assertTrue(host.idleUntil(() -> host.isOn(RequestDetailActivityWorkerNewFlow.class)));
        assertTrue(host.describe(), host.idleUntil(() -> host.texts().contains("Carl Client")));
    }

    /**
     * Installs JobSchedulerHost as a shadow for this test only.
     */
    @Test
    @Config(shadows = JobSchedulerHost.class)
    public void pushesNotifyAndOpenTheirScreens() throws Exception {
        host.startApp();
        // Firebase gives the device its token and tells the app's listener, which keeps it
        firebaseIssuesToken("fcm-token-101");
        // The service is built and created as Android would do it, then told of the token
        // directly.
        Robolectric.buildService(FCMInstanceIDListenerService.class).create().get().onTokenRefresh();
        host.login("worker@spinal.test", "worker123");
        reachMain();
        // The token reaches the devices table only after login, tied to the signed-in user 101.
        assertTrue(host.idleUntil(() -> host.server.store.find("devices", "deviceToken", "fcm-token-101") != null));
        assertEquals("101", Store.text(host.server.store.find("devices", "deviceToken", "fcm-token-101"), "userID"));

        // a shift message: its notification opens the visit's chat
        host.push("messageType", "73", "shiftID", "1", "id", "21", "message", "Fiona Family: see you at nine");
        tap(notification("Fiona Family: see you at nine"));
        assertTrue(host.describe(), host.idleUntil(() -> host.isOn(ShiftMessegesActivity.class)));

        // an assignment offer: its notification opens the assignments
        host.push("messageType", "47", "requestID", "1", "id", "22", "message", "You have a new assignment offer.");
        tap(notification("You have a new assignment offer."));
        assertTrue(host.describe(), host.idleUntil(() -> host.current() instanceof MainActivity
                && ((MainActivity) host.current()).getCurrentFragment() instanceof AssignmentsFragment));

        // a reminder: its notification opens the reminder
        host.push("messageType", "31", "requestID", "3", "id", "23", "message", "Time for your hip exercises.");
        // The reminder is not tapped; the intent saved in its PendingIntent is checked instead,
        // for the reminder screen and reminder id 3.
        Intent reminder = shadowOf(notification("Time for your hip exercises.").contentIntent).getSavedIntent();
        assertEquals(ReminderDetailActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals("3", reminder.getStringExtra("arg_reminder_id"));

        // a video call while the app is in front: the ringing screen opens over it
        host.push("messageType", "75", "roomSid", "RM1", "participantId", "p-104", "accessToken", "sync-token",
                "firstName", "Mona", "lastName", "Manager");
        assertTrue(host.describe(), host.idleUntil(() -> host.isOn(VideoCallActivity.class)));
        // The extra must be present and true; false is only the default used when it is missing.
        assertTrue(host.current().getIntent().getBooleanExtra("SHOW_FROM_FOREGROUND", false));
    }

    @Test
    public void familyInvitesSomeoneToTheCircle() {
        signIn("family@spinal.test", "family123");
        open("Invite People", InvitePeopleFragment.class);
        assertTrue(host.describe(), host.idleUntil(() -> host.texts().contains("Hugo Health")));
        host.click(R.id.ivAddTeam);
        assertTrue(host.idleUntil(() -> host.isOn(InvitePeopleActivity.class)));
        host.type(R.id.edtName, "Zoe Neighbour");
        host.type(R.id.edtPhone, "0412345678");
        host.click(R.id.btnInvite);
        // The invite is found in the store by the typed phone number.
        assertTrue(host.idleUntil(() -> host.server.store.find("people", "peoplePhone", "0412345678") != null));
        JsonObject invited = host.server.store.find("people", "peoplePhone", "0412345678");
        assertEquals("Zoe Neighbour", Store.text(invited, "peopleName"));
        assertEquals("301", Store.text(invited, "clientUserID"));
        // the screen closes after its message and the list shows the new person
        assertTrue(host.idleUntil(() -> host.current().isFinishing()));
        // Delivers the finishing invite screen's result to the screen below, after which the list
        // must show the new person.
        host.returnResult();
        assertTrue(host.describe(), host.idleUntil(() -> host.texts().contains("Zoe Neighbour")));
    }

    @Test
    public void managerInvitesAndRemovesTeamMembers() {
        signIn("manager@spinal.test", "manager123");
        open("Invite Team", InviteTeamFragment.class);
        assertTrue(host.describe(), host.idleUntil(() -> host.texts().contains("Wendy Worker")));

        // Add: "Add member" opens the invite form
        host.click(R.id.ivAddTeam);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first entry of the choice list.
        choose.getListView().performItemClick(null, 0, 0);
        assertTrue(host.idleUntil(() -> host.isOn(InviteDetailActivity.class)));
        host.type(R.id.edtName, "Nina Nurse");
        host.type(R.id.edtEmailOrPhone, "nina@spinal.test");
        host.click(R.id.btnInvite);
        assertTrue(host.idleUntil(() -> host.server.store.find("teamMembers", "email", "nina@spinal.test") != null));
        // The new team member belongs to the signed-in manager, user 104.
        assertEquals("104", Store.text(host.server.store.find("teamMembers", "email", "nina@spinal.test"), "ownerUserID"));
        assertTrue(host.describe(), host.idleUntil(() -> host.isOn(MainActivity.class) && host.texts().contains("Nina Nurse")));

        // Delete Wendy from the team, confirming
        RecyclerView list = host.view(R.id.recyclerView);
        // The row's delete view is clicked directly, without swiping the row open first.
        rowWithText(list, "Wendy Worker").findViewById(R.id.txtDelete).performClick();
        assertTrue(host.idleUntil(() -> dialogView(R.id.btnYes) != null));
        dialogView(R.id.btnYes).performClick();
        // After confirming, no team row for member 101 remains in the store.
        assertTrue(host.idleUntil(() -> host.server.store.find("teamMembers", "memberUserID", "101") == null));
        assertTrue(host.describe(), host.idleUntil(() -> !host.texts().contains("Wendy Worker")));
    }

    /**
     * Installs AndroidStyleFallbackBuilder for this test only, for the typeface style described on
     * that class.
     */
    @Test
    @Config(shadows = AndroidStyleFallbackBuilder.class)
    public void workerGetsHelpAndWritesToTechnicalSupport() {
        signIn("worker@spinal.test", "worker123");
        // the office's number changed after this sign-in: Help shows the one the server gives now
        host.server.store.find("users", "userID", "101").addProperty("companyPhoneNumber", "0299998888");
        open("Help", HelpFragment.class);
        assertTrue(host.describe(), host.idleUntil(() -> host.texts().contains("0299998888")));
        assertTrue(host.texts().stream().anyMatch(t -> t.contains("Spinal Care")));
        // Granted before the tap; the started activity must then carry the tel: Uri of the updated
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        host.click(R.id.btnCall);
        assertEquals("tel:0299998888", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        host.click(R.id.txtTechnicalSupport);
        assertTrue(host.idleUntil(() -> host.isOn(HelpTechnicalActivity.class)));
        host.type(R.id.edtContent, "The app does not show my shifts for next week.");
        host.click(R.id.btnSubmit);
        // Submitting stores a support message under user 101 holding the typed text.
        assertTrue(host.idleUntil(() -> host.server.store.find("supportMessages", "userID", "101") != null));
        assertEquals("The app does not show my shifts for next week.",
                Store.text(host.server.store.find("supportMessages", "userID", "101"), "content"));
        assertTrue(host.idleUntil(() -> dialogView(R.id.btnDone) != null));
        dialogView(R.id.btnDone).performClick();
        // After Done, the technical support screen finishes itself.
        assertTrue(host.idleUntil(() -> host.current().isFinishing()));
    }

    @Test
    public void workerAndClientChangeTheirSettings() {
        // a worker turns automatic check-in off
        signIn("worker@spinal.test", "worker123");
        open("Settings", SettingFragment.class);
        // Check-in starts on for this worker, so pressing btOff is a real change.
        assertTrue(host.view(R.id.btOn).isSelected());
        host.click(R.id.btOff);
        // The store keeps the flag as the string 0, and LoginHelper's copy must follow it.
        assertTrue(host.idleUntil(() -> "0".equals(Store.text(host.server.store.find("users", "userID", "101"), "isCheckIn"))));
        assertTrue(host.idleUntil(() -> !LoginHelper.getInstance().isCheckin()));

        // after logging out, a client turns change notifications on
        tapMenu("Log Out");
        assertTrue(host.describe(), host.idleUntil(() -> host.isOn(LoginActivity.class)));
        host.login("client@spinal.test", "client123");
        reachMain();
        open("Settings", ClientFafSettingFragment.class);
        // A fixed pause lets the settings load before the switch state is read.
        host.idle(1000);
        SwitchCompat notifications = host.view(R.id.switchNotification);
        // Notifications start off for this client, so the click turns them on.
        assertTrue(!notifications.isChecked());
        notifications.performClick();
        assertTrue(host.idleUntil(() -> "1".equals(Store.text(host.server.store.find("users", "userID", "102"), "isChangeNotification"))));
        assertTrue(host.idleUntil(() -> LoginHelper.getInstance().isChangeNotification()));
    }

    @Test
    public void clientRetriesAFailedPaymentWithANewCard() {
        // the server says the client's last payment failed (payment 2 of the seed)
        host.server.store.find("users", "userID", "102").addProperty("isPayment", 9);
        signIn("client@spinal.test", "client123");
        // The banner text is read from the app's own string resource, so the check follows any
        // change to its wording.
        String banner = host.current().getString(R.string.brantree_txt_content);
        assertTrue(host.describe(), host.texts().contains(banner));
        host.clickText(banner);
        assertTrue(host.idleUntil(() -> dialogView(R.id.btnRetryPayment) != null));

        // retrying without a card on file: the server's message
        dialogView(R.id.btnRetryPayment).performClick();
        // The message is found by scanning the texts of every dialog still showing.
        assertTrue(host.idleUntil(() -> shownDialogTexts().contains("Please add your card details first.")));
        host.clickText("OK");

        // new card details through the billing screen, then the retry goes through
        DropInActivity.setNextResult(new DropInResult(PaymentMethodType.VISA, new PaymentMethodNonce("nonce-visa-4242")));
        dialogView(R.id.btnUpdateDetails).performClick();
        assertTrue(host.idleUntil(() -> host.current() instanceof DropInActivity));
        host.returnResult();
        // The nonce reaching paymentMethods shows the new card was sent before the retry.
        assertTrue(host.idleUntil(() -> host.server.store.find("paymentMethods", "nonce", "nonce-visa-4242") != null));
        dialogView(R.id.btnRetryPayment).performClick();
        assertTrue(host.idleUntil(() -> "Paid".equals(Store.text(host.server.store.find("payments", "paymentID", "2"), "paymentStatus"))));
        // With payment 2 paid, the account flag goes back to 0.
        assertEquals("0", Store.text(host.server.store.find("users", "userID", "102"), "isPayment"));
        // The dialog that follows is recognised by its txtDate view before Done is pressed.
        assertTrue(host.idleUntil(() -> dialogView(R.id.txtDate) != null));
        dialogView(R.id.btnDone).performClick();
        assertTrue(host.describe(), host.idleUntil(() -> host.isOn(MainActivity.class)
                && ((MainActivity) host.current()).getCurrentFragment() instanceof MyServicesFragment));
        // the banner goes once the app reads the account again (settings)
        open("Settings", ClientFafSettingFragment.class);
        assertTrue(host.describe(), host.idleUntil(() -> !host.texts().contains(banner)));
    }

    // ---------------------------------------------------------------------------------- helpers

    /** The texts of every dialog on screen. */
    private static List<String> shownDialogTexts() {
        // ShadowDialog keeps every dialog shown during the test, so only those still showing are
        // read.
        List<String> texts = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) collect(d.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Robolectric's legacy typeface builder keeps a font's weight (e.g. 700) as its style, where
     * Android gives the style (BOLD = 1), so a StyleSpan of a bundled bold font's style fails in
     * Typeface.defaultFromStyle. This builds the typeface as Robolectric does, then gives it Android's style.
     */
    @Implements(value = Typeface.CustomFallbackBuilder.class, minSdk = Build.VERSION_CODES.Q, isInAndroidSdk = false)
    public static class AndroidStyleFallbackBuilder extends ShadowLegacyTypeface.ShadowCustomFallbackBuilder {
        /**
         * The real builder, whose mStyle field is read by reflection.
         */
        @RealObject
        Typeface.CustomFallbackBuilder builder;

        @Implementation
        @Override
        protected Typeface build() {
            Typeface typeface = super.build();
            FontStyle fontStyle = ReflectionHelpers.getField(builder, "mStyle");
            // A null mStyle is taken as normal weight and upright.
            int weight = fontStyle == null ? FontStyle.FONT_WEIGHT_NORMAL : fontStyle.getWeight();
            boolean italic = fontStyle != null && fontStyle.getSlant() == FontStyle.FONT_SLANT_ITALIC;
            ShadowLegacyTypeface shadow = Shadow.extract(typeface);
            // Weight 600 and up becomes BOLD, below it NORMAL, combined with ITALIC: weight 700
            // italic gives BOLD|ITALIC, which is 3, and weight 400 upright gives 0.
            ReflectionHelpers.setField(shadow, "description", new ShadowTypeface.FontDesc(shadow.getFontDescription().getFamilyName(),
                    (weight >= 600 ? Typeface.BOLD : Typeface.NORMAL) | (italic ? Typeface.ITALIC : 0)));
            return typeface;
        }
    }


    /**
     * Firebase's instance id keeps the token its backend issued in its store (one per process); here the
     * host puts it there, as the backend's answer would.
     */
    private static void firebaseIssuesToken(String token) throws Exception {
        // Called first so that the static store field is set before it is read.
        FirebaseInstanceId.getInstance();
        Object store = ReflectionHelpers.getStaticField(FirebaseInstanceId.class, "store");
        // saveToken is not public, so it is looked up by its five String parameters and made
        // accessible.
        Method save = store.getClass().getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        Context app = RuntimeEnvironment.getApplication();
        // The app's versionCode is saved with the token, along with the sender id from the app's
        // resources.
        String version = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        save.invoke(store, "", app.getString(R.string.gcm_defaultSenderId), "*", token, version);
    }


    /**
     * Returns the posted notification whose main text equals the given text, or fails the test
     * listing every posted notification.
     */
    private static Notification notification(String text) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))) return n;
        }
        throw new AssertionError("no notification " + text + " in " + shadowOf(nm).getAllNotifications());
    }

    /** Taps a notification: its intent starts the screen. */
    private void tap(Notification n) throws Exception {
        n.contentIntent.send();
        // Half a second of idling lets the started screen come up before the caller's wait.
        host.idle(500);
    }

    /**
     * Reads the adapter's current items, not the views, so rows scrolled off screen still count.
     */
    private static List<String> notificationMessages(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((FlexibleAdapter<?>) list.getAdapter()).getCurrentItems()) {
            if (item instanceof NotificationItem) titles.add(((NotificationItem) item).getData().getMessage());
        }
        return titles;
    }

    /** The row of a list showing the text. */
    private View rowWithText(RecyclerView list, String text) {
        // Only attached child views are searched, so the row must be laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row showing " + text + " in " + host.describe());
    }

    private static void collect(View v, List<String> out) {
        // Views that are not VISIBLE are skipped with their whole subtree, so only text on screen
        // is collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A view of the top dialog (support or platform dialog fragment), or null. */
    private View dialogView(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The first showing dialog that has the id wins, in the order ShadowDialog recorded
            // them.
            if (d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        }
        return null;
    }

    private static byte[] pictureBytes() {
        // Read from the test classpath again on every call.
        try (InputStream in = AccountJobsTest.class.getResourceAsStream("/appfront/files/avatar-sam.png")) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A picture in the app's storage, as the gallery would hand it over. */
    private static File picture() {
        // Written to the app's cache directory on every call, replacing any earlier copy.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try {
            Files.write(f.toPath(), pictureBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return f;
    }

    private void signIn(String email, String password) {
        host.startApp();
        host.login(email, password);
        reachMain();
    }

    /**
     * Waits for the main shell and, when it opens on the schedule, for the schedule to load: the schedule
     * goes on from its cache to the server on a background thread, and fails if it was left before then.
     */
    private void reachMain() {
        assertTrue(host.describe(), host.idleUntil(() -> host.isOn(MainActivity.class)));
        // A fixed second lets the first fragment attach before its type is checked.
        host.idle(1000);
        if (((MainActivity) host.current()).getCurrentFragment() instanceof ScheduleFragment) {
            // This wait is not asserted, so a schedule that never fills only delays the test.
            host.idleUntil(() -> ((RecyclerView) host.view(R.id.recyclerView)).getChildCount() > 0);
        }
    }

    /** Opens the screen of a side menu row and gives it once shown. */
    @SuppressWarnings("unchecked")
    private <F extends BaseFragment> F open(String label, Class<F> type) {
        tapMenu(label);
        MainActivity main = (MainActivity) host.current();
        // main is taken once and its fragment polled until it has the requested type, which is
        // what makes the unchecked cast below hold.
        assertTrue(host.describe(), host.idleUntil(() -> type.isInstance(main.getCurrentFragment())));
        return (F) main.getCurrentFragment();
    }

    /** Opens the side menu and taps the row with the label, as a user does. */
    private void tapMenu(String label) {
        host.menu(label);
    }
}
