/*
 * Robolectric tests that drive the app through its start, login, first-login, menu and logout
 * flows against a local AppHost and its in-process server. Each test edits the server's JSON store
 * to set up a case, then launches activities, types and clicks through the screens. Afterwards it
 * checks the screen reached, LoginHelper's stored state and the records the app's requests left in
 * the store. setUp gives every test a new host and records the requests already under way.
 * settle() later waits until only those remain, so requests left over from earlier tests are not
 * waited on.
 */
package com.fenlano.android.hayyloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.activity.LoginActivity;
import com.fenlano.android.hayyloapp.adapter.LeftMenuAdapter;
import com.fenlano.android.hayyloapp.adapter.data.LeftMenuData;
import com.fenlano.android.hayyloapp.activity.MainActivity;
import com.fenlano.android.hayyloapp.activity.QuickRequestActivity;
import com.fenlano.android.hayyloapp.activity.SplashActivity;
import com.fenlano.android.hayyloapp.activity.WorkerSetupActivity;
import com.fenlano.android.hayyloapp.activity.reminders.UserAddProfileActivity;
import com.fenlano.android.hayyloapp.activity.service_request.BrainTreeDetailActivity;
import com.fenlano.android.hayyloapp.activity.service_request.BrainTreeInforActivity;
import com.fenlano.android.hayyloapp.dialog.InformNotPhoneNumberDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.fragment.login.ContactFragment;
import com.fenlano.android.hayyloapp.fragment.login.EnterCodeFragment;
import com.fenlano.android.hayyloapp.fragment.login.MobileFragment;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.util.GCMHelper;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.PreferenceHelper;
import com.android.volley.RequestQueue;
import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import appfront.AppFrontServer;
import appfront.Call;
import appfront.Store;

/** Start, login routes, first-login screens, the main shell and logout. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * A fresh host for each test, started in setUp and stopped in tearDown, so every test sees a
     * newly seeded store.
     */
    private AppHost host;
    /** Requests an earlier test left undelivered when its looper ended. */
    private Set<Object> staleRequests;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        // Taken right after start, this snapshot is what settle() treats as background noise: any
        // request not in it belongs to the current screen.
        staleRequests = AppHost.requestsUnderWay();
    }

    @After
    public void tearDown() {
        // Stopping here, even after a failed assertion, keeps one test's server and looper from
        // carrying into the next.
        host.stop();
    }

    // First open sends REMOVE_DEVICE, loads company "spinal" and its logo, checks the version, shows Login.
    @Test
    public void firstStartRoutesFromSplashToLogin() {
        // The device ID must match the seeded devices record below, or the removal checked
        // afterwards would have nothing to remove.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-first-open");
        host.server.store.add("devices", Call.obj("userID", 101, "deviceUUID", "device-first-open", "deviceToken", "old-token"));

        host.launch(SplashActivity.class);
        assertTrue(host.idleUntil(() -> host.isOn(LoginActivity.class)));

        // An empty result means the app's device-removal request reached the server and deleted
        // the record for this device.
        assertTrue(host.server.store.where("devices", d -> "device-first-open".equals(Store.text(d, "deviceUUID"))).isEmpty());
        // The first-open flag is expected to still read true after this first start, not to be
        // switched off by it.
        assertTrue(PreferenceHelper.getInstance().getIsFisrtOpenApp());
        assertTrue(host.texts().contains("Spinal Care"));
        assertTrue(LoginHelper.conpanyLogo().endsWith("/files/logo.png"));
        // The logo URL must resolve to an entry in the image loader's disk cache, so the file was
        // actually downloaded and not just named.
        assertNotNull(DiskCacheUtils.findInCache(LoginHelper.conpanyLogo(), ImageLoader.getInstance().getDiskCache()));
    }

    // A company logo that cannot be loaded does not hold the start on Splash.
    @Test
    public void unloadableLogoStillLeavesSplash() {
        // The logo now points at a file the local server does not have, so the download fails
        // while the rest of the start carries on.
        host.server.store.find("companies", "companyID", "spinal").addProperty("companyLogo", "http://localhost:" + AppHost.PORT + "/files/no-such-logo.png");
        host.launch(SplashActivity.class);
        assertTrue(host.idleUntil(() -> host.isOn(LoginActivity.class)));
    }

    // A stored user goes from Splash straight to Main.
    @Test
    public void storedUserStartsOnMain() {
        host.startApp();
        Activity main = host.login("worker@spinal.test", "worker123");
        assertTrue(main instanceof MainActivity);

        host.launch(SplashActivity.class);
        // The current() != main check makes the wait need a new MainActivity, not the one left
        // over from the login above.
        assertTrue(host.idleUntil(() -> host.current() != main && host.isOn(MainActivity.class)));
    }

    // A newer stored version shows the server's update dialog; Force decides whether Cancel closes the app.
    @Test
    public void newerVersionShowsUpdateDialogAndForceDecidesCancel() {
        // The app-version record with deviceType "2" is the one this test edits; raising its
        // version to 1.8.0 is what triggers the update dialog.
        JsonObject latest = host.server.store.find("appVersions", "deviceType", "2");
        latest.addProperty("version", "1.8.0");
        Activity optional = host.launch(SplashActivity.class);
        assertTrue(host.idleUntil(() -> host.dialogTexts().contains("Version 1.8.0 of the app is available. Please update.")));
        assertTrue(host.dialogTexts().contains("Update"));
        host.clickText("Cancel");
        // Without force, Cancel only dismisses the dialog: Splash stays alive and the start
        // continues to Login.
        assertFalse(optional.isFinishing());
        assertTrue(host.idleUntil(() -> host.isOn(LoginActivity.class)));

        // Same record, now with force "1"; the second launch's Cancel must finish Splash instead
        // of continuing.
        latest.addProperty("force", "1");
        Activity forced = host.launch(SplashActivity.class);
        assertTrue(host.idleUntil(() -> host.dialogTexts().contains("Update")));
        host.clickText("Cancel");
        assertTrue(forced.isFinishing());
    }

    // Email login stores the user, registers the device for pushes, fetches the company terms and opens
    // Main on the first screen of the user's type; a family member's first login goes to the quick-request intro.
    @Test
    public void emailLoginRoutesEachUser() {
        // Each row holds an email, its password and the simple class name of the first fragment
        // expected on Main for that user's type.
        String[][] users = {{"client@spinal.test", "client123", "ScheduleFragment"}, {"manager@spinal.test", "manager123", "FeedFragment"},
                {"healthpro@spinal.test", "health123", "FeedFragment"}, {"recipient@spinal.test", "recipient123", "ScheduleFragment"}};
        for (String[] u : users) {
            // Clearing the stored user each round makes startApp land on Login again instead of
            // going straight to Main for the previous user.
            LoginHelper.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
            // A token unique to each user lets the devices lookup below tie the registered device
            // to that user alone.
            GCMHelper.storeDeviceTokenToSharedPreference(RuntimeEnvironment.getApplication(), "push-token-" + u[0]);
            host.startApp();
            Activity next = host.login(u[0], u[1]);
            assertTrue(u[0], next instanceof MainActivity);
            String userId = Store.text(host.server.store.find("users", "email", u[0]), "userID");
            assertEquals(userId, "" + LoginHelper.userId());
            assertEquals(u[2], ((MainActivity) next).getCurrentFragment().getClass().getSimpleName());
            assertEquals(userId, Store.text(host.server.store.find("devices", "deviceToken", "push-token-" + u[0]), "userID"));
            // The terms URL arrives from a later request than the login itself, so the test waits
            // for it instead of reading it once.
            assertTrue(host.idleUntil(() -> ("http://localhost:" + AppHost.PORT + "/web/terms").equals(LoginHelper.getKeyRequestTermPolicy())));
        }
        // Only this user's record is flagged as a first login, so only this login is expected to
        // open the quick-request screen instead of Main.
        host.server.store.find("users", "email", "family@spinal.test").addProperty("isFirstLogin", 1);
        LoginHelper.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
        host.startApp();
        assertTrue(host.login("family@spinal.test", "family123") instanceof QuickRequestActivity);
    }

    // A wrong password shows the server's message and stays on Login.
    @Test
    public void wrongPasswordShowsServerMessage() {
        host.startApp();
        typeOnLogin("worker@spinal.test");
        host.type(R.id.loginPassword, "wrong");
        host.click(R.id.login_btn);
        // The message text comes from the server's reply and is expected in a dialog, not as a
        // string built by the app.
        assertTrue(host.idleUntil(() -> host.dialogTexts().contains("The email or password you entered is incorrect.")));
        assertTrue(host.isOn(LoginActivity.class));
        assertFalse(LoginHelper.getInstance().isLogin());
    }

    // A registered number gets a code from the sign-in service; the code signs in with isAuthenticated=1.
    @Test
    public void smsLoginSignsInWithTheSentCode() {
        host.startApp();
        // A digits-only entry takes the phone path instead of the email path.
        typeOnLogin("15550000102");
        host.click(R.id.login_btn);
        assertTrue(host.idleUntil(() -> loginFragment() instanceof EnterCodeFragment));
        // "15550000102" as typed is expected to go out as "+6115550000102", so the app adds the
        // "+61" prefix before requesting the code.
        assertEquals("+6115550000102", PhoneAuthProvider.getLastSentPhoneNumber());

        // The code is read back from the sign-in service itself, so the test types exactly the
        // code that was sent.
        host.type(R.id.edtEnterCode, PhoneAuthProvider.getLastSentCode());
        host.click(R.id.btnNext);
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class)));
        // User 102 is expected to be signed in after the code is accepted.
        assertEquals(102, LoginHelper.userId());
    }

    // An unknown number shows the not-recognised screen, which leads to calling the company.
    @Test
    public void unknownNumberLeadsToContactScreen() {
        // CALL_PHONE is granted up front so the call button can start its ACTION_CALL intent
        // within the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        host.startApp();
        typeOnLogin("0299999999");
        host.click(R.id.login_btn);
        assertTrue(host.idleUntil(() -> loginFragment() instanceof MobileFragment));
        assertTrue(host.texts().contains(host.current().getString(R.string.mobile_txt_content_incorrect)));

        host.click(R.id.txtPhoneIncorrect);
        // The pause lets the fragment swap to the contact screen complete before it is checked.
        host.idle(500);
        assertTrue(loginFragment() instanceof ContactFragment);
        host.click(R.id.btnCall);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The exact dial string the contact screen is expected to place in the intent.
        assertEquals("tel:0200000000", call.getDataString());
    }

    // A phone-only company tells an unknown number so in a dialog.
    @Test
    public void phoneOnlyCompanyInformsUnknownNumber() {
        // The flag is stored as the string "1"; with it set, the unknown number below is answered
        // by a dialog instead of the not-recognised screen.
        host.server.store.find("companies", "companyID", "spinal").addProperty("isPhoneLoginOnly", "1");
        host.startApp();
        host.click(R.id.btnStarted);
        host.idle(300);
        host.type(R.id.loginMailPhone, "0299999999");
        host.idle(1000);
        host.click(R.id.login_btn);
        // The dialog is looked up by its fragment tag "tryAgain" and must be an
        // InformNotPhoneNumberDialog.
        assertTrue(host.idleUntil(() -> ((LoginActivity) host.current()).getSupportFragmentManager().findFragmentByTag("tryAgain") instanceof InformNotPhoneNumberDialog));
    }

    // Forgot password opens the web page, which the server serves.
    @Test
    public void forgotPasswordOpensServedPage() throws Exception {
        host.startApp();
        typeOnLogin("worker@spinal.test");
        host.click(R.id.forgot_password);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        String url = open.getDataString();
        assertEquals("http://localhost:" + AppHost.PORT + "/web/forgot-password", url);
        // A real HTTP request to the URL the app opened shows that the local server actually
        // serves the page, which the body check below confirms.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("forgot-password"));
    }

    // A user who must add profile details gets the add-profile screen after login and at the next
    // start; Skip goes on to Main and leaves the server's record as it was.
    @Test
    public void addProfileScreenAtStartAndSkip() {
        // GET_ACCOUNTS is granted so the add-profile screen can open without a permission prompt
        // in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // With isAddUserInfo set to 1, login is expected to open the add-profile screen instead of
        // Main.
        host.server.store.find("users", "email", "client@spinal.test").addProperty("isAddUserInfo", 1);
        host.startApp();
        Activity first = host.login("client@spinal.test", "client123");
        assertTrue(first instanceof UserAddProfileActivity);

        host.launch(SplashActivity.class);
        // Relaunching Splash must show a new add-profile screen, so the check is repeated at every
        // start, not only right after login.
        assertTrue(host.idleUntil(() -> host.current() != first && host.isOn(UserAddProfileActivity.class)));
        host.click(R.id.btnSkip);
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class)));
        // After Skip, the local add-profile flag is expected to read false, while the next line
        // expects the server record still at "1".
        assertFalse(LoginHelper.getInstance().isUserAddProfile());
        assertEquals("1", Store.text(host.server.store.find("users", "userID", "102"), "isAddUserInfo"));
    }

    // The add-profile screen sends the email (USER_ADD_PROFILE) and goes on to Main.
    @Test
    public void addProfileSendsEmail() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        host.server.store.find("users", "email", "family@spinal.test").addProperty("isAddUserInfo", 1);
        host.startApp();
        assertTrue(host.login("family@spinal.test", "family123") instanceof UserAddProfileActivity);
        host.type(R.id.edtEmail, "fiona@spinal.test");
        host.click(R.id.btnSend);
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class)));
        JsonObject stored = host.server.store.find("users", "userID", "103");
        assertEquals("fiona@spinal.test", Store.text(stored, "email"));
        // Sending the email is expected to clear the server's flag to "0" along with storing the
        // new address.
        assertEquals("0", Store.text(stored, "isAddUserInfo"));
    }

    // A worker's first login runs the setup: photo, about me, upload and profile update, then Main.
    @Test
    public void workerFirstLoginSetup() throws Exception {
        // Camera and storage permissions are granted so the photo step can run in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // isFirstLogin on a worker is what sends this login to the setup screens instead of Main.
        host.server.store.find("users", "email", "worker@spinal.test").addProperty("isFirstLogin", 1);
        host.startApp();
        assertTrue(host.login("worker@spinal.test", "worker123") instanceof WorkerSetupActivity);
        assertTrue(host.texts().contains("Wendy Worker"));

        host.click(R.id.btnNext);
        host.idle(500);
        host.click(R.id.btnTakePhoto);
        host.idle(300);
        // The photo source dialog is the latest one shown; its take-photo row starts the camera
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_take_photo).performClick();
        host.idle(300);
        // the camera writes its photo to the file the app named, and returns
        try (InputStream photo = AppFrontServer.class.getResourceAsStream("/appfront/files/avatar-sam.png")) {
            // The test plays the camera: it writes a bundled image to the path the app stored in
            // Navigator.currentPhotoPath before sending the result back.
            Files.write(Paths.get(Navigator.currentPhotoPath), photo.readAllBytes());
        }
        // The result carries no data intent, so the app has to read the photo from the file it
        // named, not from the result.
        shadowOf(host.current()).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        host.idle(500);
        host.click(R.id.btnContinue);
        host.idle(500);
        host.type(R.id.edtAboutMe, "Five years of home care.");
        host.click(R.id.btnDone);
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class)));

        JsonObject stored = host.server.store.find("users", "userID", "101");
        assertEquals("Five years of home care.", Store.text(stored, "introduce"));
        // The avatar must point at a file uploaded to the local server under this worker's ID,
        // 101.
        assertTrue(Store.text(stored, "avatar").startsWith("http://localhost:" + AppHost.PORT + "/files/avatar-101-"));
        assertEquals(Store.text(stored, "avatar"), LoginHelper.userIcon());
        // The worker-setup flag is expected to be off once setup has finished.
        assertFalse(LoginHelper.isSetupWorker());
    }

    // A subscription at login: info screen, card through the drop-in, USER_REGISTER_PAYMENT, detail screen, Main.
    @Test
    public void subscriptionAtLoginRegistersCard() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        JsonObject manager = host.server.store.find("users", "email", "manager@spinal.test");
        // Setting isRequest, isShowPaymentInfo and subscriptionAmount on the manager is what
        // routes this login to the payment info screen.
        manager.addProperty("isRequest", 1);
        manager.addProperty("isShowPaymentInfo", 1);
        manager.addProperty("subscriptionAmount", 9.5);
        host.startApp();
        assertTrue(host.login("manager@spinal.test", "manager123") instanceof BrainTreeInforActivity);
        // The texts are joined into one string so "9.5" can be found anywhere, not only as the
        // whole text of one view.
        assertTrue(String.join(" ", host.texts()).contains("9.5"));

        // The drop-in's result is queued before the click, so it is already waiting when the
        // drop-in screen is returned from.
        DropInActivity.setNextResult(new DropInResult(PaymentMethodType.VISA, new PaymentMethodNonce("nonce-visa-1")));
        host.click(R.id.btnNext);
        // Either the drop-in screen is on top or the info screen is closing, and both mean the
        // hand-off to the drop-in has started.
        assertTrue(host.idleUntil(() -> host.isOn(DropInActivity.class) || host.current().isFinishing()));
        host.returnResult();
        assertTrue(host.idleUntil(() -> host.isOn(BrainTreeDetailActivity.class)));
        // The nonce the drop-in returned must be stored on the server under the manager's ID, 104.
        assertEquals("nonce-visa-1", Store.text(host.server.store.find("paymentMethods", "userID", "104"), "nonce"));

        host.click(R.id.btnOK);
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class)));
    }

    // The phone menu shows the rows the login flags allow, and each row opens its screen.
    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    public void menuRowsOpenTheirScreens() {
        // The narrow qualifier on this test gives the phone layout with its left menu list.
        host.startApp();
        host.login("worker@spinal.test", "worker123");
        // Log Out has no screen, so walkMenu checks it only as a label and never picks it.
        walkMenu(new String[][]{{"Schedule", "ScheduleFragment"}, {"Feed", "FeedFragment"}, {"Assignments", "AssignmentsFragment"},
                {"Availability", "TabsAvailabilityFragment"}, {"Work history", "WorkHistoryFragment"}, {"Clients", "WorkerClientsFragment"},
                {"Notifications", "NotificationsFragment"}, {"My Profile", "ProfileFragment"}, {"Settings", "SettingFragment"},
                {"Help", "HelpFragment"}, {"Log Out", null}});

        // The stored worker is cleared so the next startApp shows Login for the client.
        LoginHelper.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
        host.startApp();
        host.login("client@spinal.test", "client123");
        walkMenu(new String[][]{{"Schedule", "ScheduleFragment"}, {"Requests", "ListRequestFragment"}, {"Services", "MyServicesFragment"}, {"Feed", "FeedFragment"},
                {"Reminders", "RemindersFragment"}, {"Activities & Offers", "OffersFragment"}, {"Invite People", "InvitePeopleFragment"},
                {"Notifications", "NotificationsFragment"}, {"Payment Details", "PaymentFragment"}, {"Financials", "FinancialFragment"},
                {"My Profile", "ProfileClientFafFragment"}, {"Settings", "ClientFafSettingFragment"}, {"Help", "HelpFragment"},
                {"Log Out", null}});
    }

    // On a tablet the side menu lists the same rows, carries the offers badge from OFFER_LIST and opens screens.
    @Test
    @Config(qualifiers = "w1280dp-h1800dp")
    public void tabletMenuShowsNewOffers() {
        host.startApp();
        host.login("client@spinal.test", "client123");
        // The wide qualifier gives the tablet layout, where the menu is its own fragment.
        TabletMenuFragment menu = (TabletMenuFragment) host.fragment(R.id.tabletMenu);
        assertTrue(menu.getView().isShown());
        RecyclerView rows = menu.getView().findViewById(R.id.tabletMenuView);
        List<String> labels = new ArrayList<>();
        TextView offers = null;
        // getChildCount counts only the rows laid out at the moment, so this list check relies on
        // all fourteen rows fitting on the tall test screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tvTitle);
            labels.add(title.getText().toString());
            if (title.getText().toString().equals("Activities & Offers")) offers = title;
        }
        assertEquals(List.of("Schedule", "Requests", "Services", "Feed", "Reminders", "Activities & Offers", "Invite People", "Notifications",
                "Payment Details", "Financials", "My Profile", "Settings", "Help", "Log Out"), labels);
        // The drawable above the title, at index 1, marks new offers with the new-offer selector
        // while the offers list still has entries.
        assertEquals(R.drawable.menu_new_offer_selector, shadowOf(offers.getCompoundDrawables()[1]).getCreatedFromResId());

        // the new offers are taken meanwhile: the offers screen finds none and the mark goes
        for (com.google.gson.JsonObject o : new ArrayList<>(host.server.store.all("offers"))) host.server.store.remove("offers", "offerID", appfront.Store.text(o, "offerID"));
        ((View) offers.getParent()).performClick();
        host.idle(1000);
        // The click went to the row view, the title's parent, which opens the offers screen.
        assertEquals("OffersFragment", ((BaseFragmentActivity) host.current()).getCurrentFragment().getClass().getSimpleName());
        // The row is looked up again by its label position, because the list may rebind its views
        // once the badge changes. The wait ends when the plain offer selector is back.
        assertTrue(host.idleUntil(() -> shadowOf(((TextView) rows.getChildAt(labels.indexOf("Activities & Offers")).findViewById(R.id.tvTitle))
                .getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.menu_offer_selector));
    }

    // Log Out sends LOGOUT, clears the stored user and starts again at Splash, then Login.
    @Test
    public void logOutReturnsToLogin() throws Exception {
        // The token is stored before login so the login registers a device the logout can be
        // checked against.
        GCMHelper.storeDeviceTokenToSharedPreference(RuntimeEnvironment.getApplication(), "push-token-logout");
        host.startApp();
        host.login("worker@spinal.test", "worker123");
        String token = LoginHelper.getInstance().userAccessToken();
        // Code 1 shows the server accepts the token while the user is logged in.
        assertEquals(1, apiCode(token));
        assertNotNull(host.server.store.find("devices", "deviceToken", "push-token-logout"));

        host.menu("Log Out");
        assertTrue(host.idleUntil(() -> host.isOn(LoginActivity.class)));
        assertFalse(LoginHelper.getInstance().isLogin());
        // After logout the same token gets -6, so the app's logout closed the session on the
        // server.
        assertEquals(-6, apiCode(token));
        // The device record for this token is gone after logout.
        assertEquals(null, host.server.store.find("devices", "deviceToken", "push-token-logout"));
    }

    // A reply with code -6 (session ended on the server) logs the user out.
    @Test
    public void endedSessionForcesLogout() {
        host.startApp();
        host.login("worker@spinal.test", "worker123");
        // Closing the session on the server makes the notifications screen's next request come
        // back as ended.
        host.server.closeSession(LoginHelper.getInstance().userAccessToken());
        host.menu("Notifications");
        assertTrue(host.idleUntil(() -> host.isOn(LoginActivity.class)));
        assertFalse(LoginHelper.getInstance().isLogin());
    }

    // ---------------------------------------------------------------------------------------------

    /** Opens the email/phone login screen and types into its one field. */
    private void typeOnLogin(String text) {
        // The get-started button opens the login form; the short pause lets that fragment appear
        // before the field is typed into.
        host.click(R.id.btnStarted);
        host.idle(300);
        host.type(R.id.loginMailPhone, text);
        // The pause after typing gives the screen time to react to the text before the caller
        // clicks a button.
        host.idle(1000);
    }

    /**
     * The login flow swaps its steps in this container, so this returns the step currently shown.
     */
    private Fragment loginFragment() {
        return host.fragment(R.id.fragmentContainer);
    }

    /** Checks the side menu's rows, then picks each and checks the screen it opens. */
    private void walkMenu(String[][] rows) {
        // Labels are read from the adapter's data instead of the child views, so every row is
        // checked even if not all are laid out.
        RecyclerView list = host.view(R.id.leftMenu);
        List<String> labels = new ArrayList<>();
        for (LeftMenuData row : ((LeftMenuAdapter) list.getAdapter()).getLeftMenuData()) labels.add(row.getTitle());
        List<String> expected = new ArrayList<>();
        for (String[] row : rows) expected.add(row[0]);
        assertEquals(expected, labels);
        for (String[] row : rows) {
            // Rows with no expected screen, such as Log Out, are skipped after the label check, so
            // the session stays open for later rows.
            if (row[1] == null) continue;
            // Settling first keeps the previous screen's unfinished work from running into the
            // next menu pick.
            settle();
            host.menu(row[0]);
            BaseFragment shown = ((BaseFragmentActivity) host.current()).getCurrentFragment();
            // A missing fragment is turned into null so the assertion fails with the row's label
            // as its message, not with a null dereference.
            assertEquals(row[0], row[1], shown == null ? null : shown.getClass().getSimpleName());
        }
    }

    /** Lets the screen's background work (cache loads, requests) finish, as a user reading it would. */
    private void settle() {
        // The end time gives each screen at least 300 ms of wall-clock time before any check can
        // pass.
        long end = System.currentTimeMillis() + 300;
        // The wait also needs every request now under way to be one from the setUp snapshot. Its
        // result is not asserted, so the walk still goes on if the condition is never met.
        host.idleUntil(() -> System.currentTimeMillis() > end && staleRequests.containsAll(AppHost.requestsUnderWay()));
        // The extra idle lets replies that arrived in the last step be handled before the next
        // pick.
        host.idle(300);
    }

    /** The response code of an API call made with the token, as the app would make it. */
    private int apiCode(String token) throws Exception {
        // The worker notifications endpoint is used as a probe; its reply's responseCode shows
        // whether the token still has a live session.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + AppHost.PORT + "/v7/worker/notifications").openConnection();
        c.setRequestMethod("POST");
        // The token goes in the accessUserToken header and the body carries userID=101 as a form
        // field.
        c.setRequestProperty("accessUserToken", token);
        c.setDoOutput(true);
        c.getOutputStream().write("userID=101".getBytes(StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The responseCode field is read from the JSON object at the top of the reply: 1 while the
        // session is open, -6 once it has ended.
        return JsonParser.parseString(body).getAsJsonObject().get("responseCode").getAsInt();
    }
}
