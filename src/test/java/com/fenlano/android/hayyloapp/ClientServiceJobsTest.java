/*
 * Drives the client and family sides of the app end to end under Robolectric. Each test gets a
 * fresh AppHost with its server and seeded store, signs in, and moves through screens by clicking
 * views and texts. It then checks both what the screens show and the records the server stored.
 * The helpers below wrap the shared waits, the billing drop-in round trip, and the view-tree
 * searches for pager pages and list rows. tearDown waits for open Volley requests before stopping
 * the host.
 */
package com.fenlano.android.hayyloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.fenlano.android.hayyloapp.activity.LoginActivity;
import com.fenlano.android.hayyloapp.activity.MainActivity;
import com.fenlano.android.hayyloapp.activity.OffersDetailActivity;
import com.fenlano.android.hayyloapp.activity.QuickRequestActivity;
import com.fenlano.android.hayyloapp.activity.QuickRequestDetailActivity;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.fragment.quick_request.ConfirmCareRecipientDetailsFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import appfront.Store;

/**
 * Client and family: first-login intro, picking and booking a service, the client's
 * services and their management, payment details, financials and offers, each from the app's start.
 * A tall screen keeps every row of the lists on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ClientServiceJobsTest {
    /**
     * Reassigned in setUp before every test; every test and helper reaches the screens, the
     * dialogs and the server store through this one host.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Starting the host here rather than once per class gives each test its own host instance.
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        // the app's Volley queue outlives the test: its requests finish here, not on the next test's screens
        host.idleUntil(() -> AppHost.requestsUnderWay().isEmpty());
        // Stop runs only after the wait above, so no response is still being delivered to screens
        // of a host that is gone.
        host.stop();
    }

    // A client's first login shows the two intro screens, then the choice of services.
    @Test
    public void firstLoginShowsIntroThenServiceChoice() {
        // Sets isFirstLogin to 1 on the seeded client record before login; this is what routes the
        // login to the intro screens instead of the main screen.
        host.server.store.find("users", "email", "client@spinal.test").addProperty("isFirstLogin", 1);
        signIn("client@spinal.test", "client123");
        assertTrue(host.describe(), host.isOn(QuickRequestActivity.class));
        await("Welcome to Spinal Care");
        host.click(R.id.btnNext);
        await("Next, confirm the details of the person receiving care.");
        host.click(R.id.btnNext);
        // The condition also waits for the service text, because the switch to MainActivity can
        // happen before its content has loaded.
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && host.texts().contains("Nursing")));
        // Checked by fragment class, since the confirmation step is identified by which fragment
        // the activity holds, not by a text.
        assertEquals(ConfirmCareRecipientDetailsFragment.class, ((BaseFragmentActivity) host.current()).getCurrentFragment().getClass());
        assertTrue(host.texts().contains("Help with showering, dressing, grooming and getting ready for the day."));
    }

    // New request lists the skills; tapping one opens its booking screen with its rate.
    @Test
    public void pickAServiceOpensItsBookingScreen() {
        signIn("client@spinal.test", "client123");
        openServices();
        host.clickText("New request");
        await("Wound care, medication management and health checks by a registered nurse.");
        host.clickText("Nursing");
        assertTrue(host.idleUntil(() -> host.isOn(QuickRequestActivity.class) && host.texts().contains("How often")));
        assertTrue(host.describe(), host.texts().contains("Nursing"));
        // The rate is searched in the joined text of all views, so it still matches when the
        // amount sits inside a longer label.
        assertTrue(host.describe(), host.texts().toString().contains("95.00"));
    }

    // Booking a weekly service on a chosen day with a new card; the server stores what was chosen.
    @Test
    public void bookAServiceWithANewCard() {
        signIn("client@spinal.test", "client123");
        openServices();
        host.clickText("New request");
        await("Nursing");
        host.clickText("Personal care");
        assertTrue(host.idleUntil(() -> host.isOn(QuickRequestActivity.class) && host.texts().contains("How often")));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        // The day chip's label is the short weekday, a newline, the day number and the short month
        // in the device locale; formatting the same day the same way yields the exact label to
        // click.
        host.clickText(new SimpleDateFormat("EEE\nd MMM", Locale.getDefault()).format(day.getTime()));
        // The duration chip is labelled "2.0" over "hr"; the same value comes back later as the
        // stored duration "2.0".
        host.clickText("2.0\nhr");
        host.click(R.id.btnContinue);
        assertTrue(host.idleUntil(() -> host.current().findViewById(R.id.edtInstruction) != null));
        host.type(R.id.edtInstruction, "Please bring gloves.");
        host.click(R.id.btnSave);
        // no card yet: the payment step comes first
        assertTrue(host.idleUntil(() -> host.current().findViewById(R.id.btnAddDetail) != null));
        payWithDropIn(() -> host.click(R.id.btnAddDetail));
        awaitDialog(host.current().getString(R.string.booking_confirm_dialog_txt_content_3));
        host.clickText("Done");
        assertTrue(host.idleUntil(() -> host.isOn(QuickRequestDetailActivity.class) && host.texts().contains("We are finding a worker for you")));

        // Takes the last record in the store's list as the booking just made.
        JsonObject booked = last(host.server.store.all("quickRequests"));
        // Formatted with Locale.US, so the expected date has the same digits as the server's
        // yyyy-MM-dd text whatever the device locale is.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), Store.text(booked, "startDate"));
        assertEquals("2.0", Store.text(booked, "duration"));
        assertEquals("1", Store.text(booked, "serviceID"));
        assertEquals("1", Store.text(booked, "frequency"));
        assertEquals("Please bring gloves.", Store.text(booked, "instruction"));
        assertEquals(4, booked.getAsJsonArray("visits").size());
        // The card is stored against user 102, the signed-in client, with the nonce that
        // payWithDropIn injected.
        assertEquals("fake-valid-nonce", Store.text(host.server.store.find("paymentMethods", "userID", "102"), "nonce"));
        // the detail shows the first visit on the chosen day
        await(new SimpleDateFormat("d\nMMM", Locale.getDefault()).format(day.getTime()));
    }

    // My services lists the care recipient's services with their worker and kind.
    @Test
    public void myServicesListsTheServices() {
        signIn("client@spinal.test", "client123");
        openServices();
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("Wendy Worker"));
        assertTrue(texts.contains("Finding a worker"));
        assertTrue(texts.contains("Domestic assistance - Just once"));
        assertTrue(texts.contains("Social support - Weekly"));
    }

    // On a confirmed service the client approves a visit, makes it ongoing, adds a visit,
    // messages the worker and finally cancels the service.
    @Test
    public void manageAConfirmedService() {
        signIn("client@spinal.test", "client123");
        openServices();
        host.clickText("Personal care - Weekly");
        assertTrue(host.idleUntil(() -> host.texts().contains("Approve")));
        // The test keeps this store object and checks it again after each action, so every later
        // assertion on service relies on the server changing it in place.
        JsonObject service = host.server.store.find("quickRequests", "requestID", "501");
        // Visit count before "Make it ongoing", so the later check can compare against a baseline
        // of four more visits.
        int visits = service.getAsJsonArray("visits").size();

        host.clickText("Approve");
        // Waits for the approval amount to show before pressing approve, so the approval screen is
        // loaded.
        await("$151.50");
        host.click(R.id.btnApprove);
        awaitDialog("Done");
        host.clickText("Done");
        // After approval, visit 1004 carries shiftStatus "4", and exactly one payment refers to
        // that shift, so approving did not charge twice.
        assertEquals("4", Store.text(visit(service, "1004"), "shiftStatus"));
        assertEquals(1, host.server.store.where("payments", p -> "1004".equals(Store.text(p, "shiftID"))).size());

        await("Make it ongoing");
        host.clickText("Make it ongoing");
        host.clickText("Yes");
        awaitDialog("Next");
        host.clickText("Next");
        awaitDialog("Close");
        assertTrue(host.dialogTexts().toString(), host.dialogTexts().toString().contains("extended"));
        host.clickText("Close");
        // Making the service ongoing must add exactly four visits to the count taken earlier.
        assertEquals(visits + 4, service.getAsJsonArray("visits").size());

        await("Add a visit");
        host.clickText("Add a visit");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        assertTrue(host.idleUntil(() -> host.texts().contains("Save")));
        host.clickText(new SimpleDateFormat("EEE\nd MMM", Locale.getDefault()).format(day.getTime()));
        // Waits both for all dialogs to close and for the 8 AM slot, because the slot list reloads
        // after the day is picked.
        assertTrue(host.idleUntil(() -> host.dialogTexts().isEmpty() && host.texts().contains("08:00\nAM")));
        host.clickText("08:00\nAM");
        host.click(R.id.btnSave);
        awaitDialog("The visit has been added.");
        host.clickText("OK");
        // The new visit is stored as date plus " 08:00:00" and is searched in the whole JSON text
        // of the service, not in one field.
        String added = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + " 08:00:00";
        assertTrue(service.toString(), service.toString().contains(added));
        await("Make it ongoing");

        host.clickText("Messages");
        host.type(R.id.edtMessage, "See you Monday");
        host.click(R.id.ivSend);
        // posted, the message shows in the list and the box is empty again
        assertTrue(host.idleUntil(() -> host.<TextView>view(R.id.edtMessage).length() == 0 && host.texts().contains("See you Monday")));
        // Exactly one matching message for request 501 proves the send was stored once.
        assertEquals(1, host.server.store.where("requestMessages",
                m -> "501".equals(Store.text(m, "requestID")) && "See you Monday".equals(Store.text(m, "message"))).size());

        host.clickText("Details");
        host.click(R.id.ivMoreMenu);
        host.clickText("Cancel service");
        awaitDialog("Are you sure you want to cancel this service?");
        host.clickText("OK");
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && host.texts().contains("My Services")));
        // Cancelling sets requestStatus to "0", and the list then marks the row as cancelled.
        assertEquals("0", Store.text(service, "requestStatus"));
        await("Personal care - Weekly (cancelled)");
    }

    // The worker declined a service; the client lists the free workers and picks another one.
    @Test
    public void chooseAnotherWorkerAfterADecline() {
        signIn("client@spinal.test", "client123");
        openServices();
        host.clickText("Social support - Weekly");
        assertTrue(host.idleUntil(() -> host.current().findViewById(R.id.btnSelectNewWorker) != null));
        host.click(R.id.btnSelectNewWorker);
        assertTrue(host.idleUntil(() -> host.current().findViewById(R.id.vpTime) != null && host.texts().contains("Start time")));
        ViewPager workers = host.view(R.id.vpTime);
        // Steps to the next worker at most once per adapter page until the visible page shows the
        // wanted worker; the bound ends the loop if the worker never appears. The 500 ms idle lets
        // each page change settle before pageTexts reads scroll positions.
        for (int i = 0; i < workers.getAdapter().getCount() && !pageTexts(workers).contains("Sam Support"); i++) {
            host.click(R.id.ivNextWorker);
            host.idle(500);
        }
        assertTrue(pageTexts(workers).toString(), pageTexts(workers).contains("Sam Support"));
        // The start-time label has a space before its newline, unlike the slot label on the
        // add-visit screen.
        host.clickText("07:00 \nAM");
        host.click(R.id.btnContinue);
        awaitDialog("Done");
        JsonObject service = host.server.store.find("quickRequests", "requestID", "503");
        // The reassignment stores worker 151, requestStatus "2" and the chosen time in HH:mm:ss
        // form.
        assertEquals("151", Store.text(service, "workerUserID"));
        assertEquals("2", Store.text(service, "requestStatus"));
        assertEquals("07:00:00", Store.text(service, "time"));
        // Sam has not accepted yet (pending), so the header offers no link to add a visit
        host.clickText("Done");
        assertTrue(host.idleUntil(() -> host.isOn(QuickRequestDetailActivity.class) && host.texts().contains("Pending")));
        // isShown is false when the view or any ancestor is not visible.
        assertFalse(host.view(R.id.txtAdd).isShown());
    }

    // The payment details list the care recipient's payments; a new card is registered.
    @Test
    public void paymentDetailsListPaymentsAndAddACard() {
        signIn("client@spinal.test", "client123");
        host.menu("Payment Details");
        // Waiting for one payment amount makes sure the list has loaded before all texts are read
        // at once.
        await("$130.10");
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("Pending") && texts.contains("Failed") && texts.contains("Paid"));
        assertTrue(texts.contains("$117.60"));
        payWithDropIn(() -> host.click(R.id.btnNew));
        // Waits until the server holds a card for user 102 and no dialog is open, so the
        // registration round trip has fully ended.
        assertTrue(host.idleUntil(() -> host.server.store.find("paymentMethods", "userID", "102") != null && host.dialogTexts().isEmpty()));
        assertEquals("fake-valid-nonce", Store.text(host.server.store.find("paymentMethods", "userID", "102"), "nonce"));
    }

    // Financials show the budget left and the transactions, newest first.
    @Test
    public void financialsShowBudgetAndTransactions() {
        signIn("client@spinal.test", "client123");
        host.menu("Financials");
        // Waits for a transaction and the package name together, since the budget and the
        // transactions can fill in at different times.
        assertTrue(host.idleUntil(() -> host.texts().contains("Community transport") && host.texts().contains("Home Care Package Level 2")));
        List<String> texts = host.texts();
        // Amounts show a thousands separator and one decimal place, for example "$13,645.5" left
        // and "$1,354.5 of $15,000" spent.
        assertTrue(texts.toString(), texts.contains("$13,645.5"));
        assertTrue(texts.contains("$1,354.5 of $15,000"));
        // A lower index means higher in the list, so this checks the newer transaction comes
        // first.
        assertTrue(texts.indexOf("Community transport") < texts.indexOf("Podiatry review"));
        assertTrue(texts.contains("Shower chair and rail"));
    }

    // Offers are split into new, part funded and the user's own.
    @Test
    public void browseOffersByTab() {
        signIn("client@spinal.test", "client123");
        host.menu("Activities & Offers");
        await("Chair yoga classes - $120.00");
        ViewPager pages = host.view(R.id.offers_pagers);
        assertTrue(offerPageTexts(pages).containsAll(List.of("Chair yoga classes - $120.00", "Free concert in the park")));
        // The part-funded offer must not appear on the new tab, only on its own tab.
        assertTrue(!offerPageTexts(pages).contains("Garden makeover - $300.00"));
        host.clickText("PART FUNDED");
        assertTrue(offerPageTexts(pages).toString(), host.idleUntil(() -> offerPageTexts(pages).containsAll(List.of("Garden makeover - $300.00", "$100.00 funded", "$200.00 to go"))));
        host.clickText("MY OFFERS");
        assertTrue(offerPageTexts(pages).toString(), host.idleUntil(() -> offerPageTexts(pages).contains("Mobility scooter service - $80.00")));
    }

    // A family member chips in for an offer with a new card; it moves to part funded.
    @Test
    public void familyChipsInForAnOffer() {
        signIn("family@spinal.test", "family123");
        host.menu("Activities & Offers");
        await("Chair yoga classes - $120.00");
        // Searches by row, because every offer row has its own "View details" button with the same
        // text.
        clickInRow("Chair yoga classes - $120.00", "View details");
        assertTrue(host.idleUntil(() -> host.isOn(OffersDetailActivity.class) && host.texts().contains("Bookings are final once fully funded.")));
        host.click(R.id.btnLeft);
        await("How much would you like to chip in?");
        host.clickText("$20.00");
        payWithDropIn(() -> host.click(R.id.btnNext));
        assertTrue(host.idleUntil(() -> host.current().findViewById(R.id.btnConfirm) != null));
        assertTrue(host.texts().contains("$20.00"));
        host.click(R.id.btnConfirm);
        // The chip-in screen finishes after confirming; returnResult then delivers its result to
        // the offers screen, which reloads.
        assertTrue(host.idleUntil(() -> host.current().isFinishing()));
        host.returnResult();
        // Exactly one chip for offer 1, from user 103 (the family member), of "20.0".
        List<JsonObject> chips = host.server.store.where("offerChips", ch -> "1".equals(Store.text(ch, "offerID")));
        assertEquals(1, chips.size());
        assertEquals("103", Store.text(chips.get(0), "userID"));
        assertEquals("20.0", Store.text(chips.get(0), "amount"));
        ViewPager pages = host.view(R.id.offers_pagers);
        host.clickText("PART FUNDED");
        assertTrue(host.describe(), host.idleUntil(() -> offerPageTexts(pages).contains("Chair yoga classes - $120.00") && offerPageTexts(pages).contains("$20.00 funded")));
    }

    // ---------------------------------------------------------------------------------------------

    private void signIn(String email, String password) {
        // The app is started from its entry point, so every test begins on the login screen.
        host.startApp();
        assertTrue(host.isOn(LoginActivity.class));
        host.login(email, password);
        // the first screen loads its cached and fresh schedule before the user moves on, as a reader would let it
        long end = System.currentTimeMillis() + 1000;
        // The wait ends only once a full second has passed and no Volley request is in flight, so
        // a request issued late in that second is still waited for.
        host.idleUntil(() -> System.currentTimeMillis() > end && AppHost.requestsUnderWay().isEmpty());
    }

    private void openServices() {
        host.menu("Services");
        // Returns once a known service row shows, so callers can read or click the list straight
        // away.
        await("Personal care - Weekly");
    }

    /** Runs the step that opens the billing drop-in, which answers with a card as if the user had entered one. */
    private void payWithDropIn(Runnable step) {
        // The result is set before the step runs, so the drop-in already holds a Visa card with
        // the "fake-valid-nonce" nonce when it opens.
        DropInActivity.setNextResult(new DropInResult(PaymentMethodType.VISA, new PaymentMethodNonce("fake-valid-nonce")));
        step.run();
        assertTrue(host.idleUntil(() -> host.current() instanceof DropInActivity));
        // returnResult hands the drop-in result back to the screen that opened it, as if the user
        // had finished entering a card.
        host.returnResult();
    }

    private void await(String text) {
        // The failure message includes host.describe(), so a missed wait reports which screen was
        // showing.
        assertTrue("no \"" + text + "\" on " + host.describe(), host.idleUntil(() -> host.texts().contains(text)));
    }

    private void awaitDialog(String text) {
        assertTrue("no dialog \"" + text + "\" on " + host.describe() + " " + host.dialogTexts(),
                host.idleUntil(() -> host.dialogTexts().contains(text)));
    }

    private static JsonObject last(List<JsonObject> list) {
        // Throws IndexOutOfBoundsException on an empty list.
        return list.get(list.size() - 1);
    }

    private static JsonObject visit(JsonObject service, String shiftID) {
        // Linear scan over the service's visits, comparing shiftID as text; a missing visit raises
        // AssertionError, so it reports as a test failure.
        for (int i = 0; i < service.getAsJsonArray("visits").size(); i++) {
            JsonObject v = service.getAsJsonArray("visits").get(i).getAsJsonObject();
            if (shiftID.equals(Store.text(v, "shiftID"))) return v;
        }
        throw new AssertionError("no visit " + shiftID);
    }

    /**
     * The texts of the offers page the tabs select (the host draws nothing, so the pager's smooth
     * scroll to it never runs; its adapter keeps one fragment a page).
     */
    private static List<String> offerPageTexts(ViewPager pager) {
        List<String> out = new ArrayList<>();
        // Takes the fragment the adapter holds for the current item; before its view exists this
        // returns an empty list, which idleUntil keeps polling.
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        if (page != null) AppHost.collect(page, out);
        return out;
    }

    /** The texts of the page the pager shows (the page where it is scrolled to). */
    private static List<String> pageTexts(ViewPager pager) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A child is the shown page when its left edge equals the pager's scroll offset; for
            // example, with a scroll offset of 2160 only the child whose left is 2160 is
            // collected.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) AppHost.collect(pager.getChildAt(i), out);
        }
        return out;
    }

    /** Taps the button (by its text) on the list row that shows rowText. */
    private void clickInRow(String rowText, String button) {
        // Searches the whole window from the decor view for a visible TextView with exactly
        // rowText.
        View row = find(host.current().getWindow().getDecorView(), rowText);
        if (row == null) throw new IllegalStateException("no row " + rowText + " on " + host.describe());
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // Searching only within that row keeps buttons with the same text on other rows from being
        // hit.
        View b = find(row, button);
        if (b == null) throw new IllegalStateException("no " + button + " on row " + rowText);
        // Clicks the view directly rather than through the host, then idles 100 ms so the click's
        // work can run.
        b.performClick();
        host.idle(100);
    }

    private static View find(View v, String text) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares character content, so styled text still matches; the match must
        // be the whole text, not a substring.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first in child order, so the first match found is returned.
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
