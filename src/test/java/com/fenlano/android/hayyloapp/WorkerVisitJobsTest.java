/*
 * Robolectric tests that drive the app through an AppHost the way a worker or family member would,
 * and check both the visible text and the shift and task records in host.server.store. Each test
 * logs in, moves through screens by tapping views or rows, and waits with host.idleUntil until a
 * screen or record reaches the expected state. setUp builds a fresh host before every test and
 * tearDown stops it after. Helpers find schedule rows through the FlexibleAdapter, launch the
 * app's own screens from started intents, and find wizard steps by fragment tag. The nested shadow
 * swaps the fused-location and settings clients for ones that answer from the LocationManager's
 * last known fix.
 */
package com.fenlano.android.hayyloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.activity.AddEditTimeActivity;
import com.fenlano.android.hayyloapp.activity.AddEditTimeWorkerActivity;
import com.fenlano.android.hayyloapp.activity.MainActivity;
import com.fenlano.android.hayyloapp.activity.ManageShiftActivity;
import com.fenlano.android.hayyloapp.activity.ProfileActivity;
import com.fenlano.android.hayyloapp.activity.RequestDetailActivityWorker;
import com.fenlano.android.hayyloapp.activity.RequestDetailActivityWorkerNewFlow;
import com.fenlano.android.hayyloapp.activity.ShiftDetailClientFafActivity;
import com.fenlano.android.hayyloapp.activity.ShiftMessegesActivity;
import com.fenlano.android.hayyloapp.activity.ShiftTasksActivity;
import com.fenlano.android.hayyloapp.activity.SplashActivity;
import com.fenlano.android.hayyloapp.adapter.items.ScheduleItem;
import com.fenlano.android.hayyloapp.adapter.items.TaskConfirmItem;
import com.fenlano.android.hayyloapp.fragment.ScheduleFragment;
import com.fenlano.android.hayyloapp.fragment.TabsShiftFragment;
import com.fenlano.android.hayyloapp.fragment.addEditTime.AddTimeWorkerFragment;
import com.fenlano.android.hayyloapp.fragment.addEditTime.AddTimeWorker_ConfirmTaskFragment;
import com.fenlano.android.hayyloapp.fragment.addEditTime.AddTimeWorker_CustomerUpdateFragment;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import appfront.Store;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/** The worker's schedule and visits, and the client/family visit detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkerVisitJobsTest.ShadowLocationServices.class)
public class WorkerVisitJobsTest {
    /**
     * Set in setUp before each test, so no test reuses another test's host.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        // JUnit runs @After whether the test passed or failed, so the host is stopped either way.
        host.stop();
    }

    /** The schedule lists the worker's visits day by day, loads the next page, and shows the cache offline. */
    @Test
    public void scheduleIsPagedAndShownOfflineFromCache() {
        loginWorker();
        // first comes yesterday's visit, which still needs its time
        assertTrue(host.texts().containsAll(List.of(dayOf("7", "EEE"), dayOf("7", "d"), "Carl Client", "Personal care",
                "09:00am - 11:00am", "Add time")));
        // the first page is 5 days; scrolling to the end loads the next page
        scrollScheduleToEnd();
        // A TreeSet ignores order and collapses duplicates, so the check below compares only which
        // visits are shown.
        Set<String> expected = new TreeSet<>();
        // Expected set: every shift of worker 201 whose status is anything but approved. After
        // paging to the end, the schedule must show exactly these.
        for (JsonObject sh : host.server.store.where("shifts", sh -> "201".equals(Store.text(sh, "workerID"))
                && !"approved".equals(Store.text(sh, "status")))) {
            expected.add(Store.text(sh, "shiftID"));
        }
        // Runs after scrollScheduleToEnd, so it covers every page and not just the first five
        // days.
        assertEquals(expected, new TreeSet<>(shownShiftIds()));

        // the server drops a visit; a second start without network still shows it from the cache
        host.server.store.remove("shifts", "shiftID", "8");
        AppHost.setNetwork(false);
        host.launch(SplashActivity.class);
        // shownShiftIds is empty until the schedule fragment is up with rows, so this waits for
        // both the screen and the cached list.
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && shownShiftIds().size() > 0));
        // The extra second lets any later cache or page loads finish before the list is checked.
        host.idle(1000);
        System.out.println("schedule offline " + host.describe());
        assertTrue(shownShiftIds().contains("8"));
        // The cached list must equal the full pre-removal set, including rows that came from later
        // pages.
        assertEquals(expected, new TreeSet<>(shownShiftIds()));
    }

    /** A schedule row opens the visit; call office, directions, client profile, tasks and chat. */
    @Test
    public void workAVisit() {
        loginWorker();
        openVisit("1");
        assertTrue(host.idleUntil(() -> host.texts().contains("About Carl Client")));
        System.out.println("visit " + host.describe());
        assertTrue(host.texts().containsAll(List.of("Assigned to you", "Personal care", "4 Elm Road, Springfield")));
        // Kept so back() can pop each screen opened over the visit before the next button is
        // tried.
        Activity visit = host.current();

        // The dialer intent is ACTION_CALL, so the permission is granted before the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        host.click(R.id.btnCall);
        // outsideIntent returns the first started intent that has no component, here the dial
        // request.
        Intent call = outsideIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number is the phone of the company record "spinal" in the store.
        assertEquals("tel:" + Store.text(host.server.store.find("companies", "companyID", "spinal"), "phone"), call.getDataString());

        back(visit);
        host.click(R.id.layoutDirection);
        Intent map = outsideIntent();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // A geo URI with a 0,0 centre and the visit's address as the search query.
        assertEquals("geo:0,0?q=4 Elm Road, Springfield", map.getData().toString());

        back(visit);
        host.click(R.id.layout_avatar);
        assertTrue(host.idleUntil(() -> host.isOn(ProfileActivity.class)));
        host.idle(1000);
        assertTrue(host.texts().contains("Carl Client"));

        back(visit);
        host.click(R.id.ivVisitDetails);
        assertTrue(host.idleUntil(() -> host.isOn(ShiftTasksActivity.class) && host.texts().contains("Help Carl with lunch")));

        back(visit);
        host.click(R.id.btnMessage);
        assertTrue(host.idleUntil(() -> host.isOn(ShiftMessegesActivity.class)
                && host.texts().contains("Hi Carl, see you in the morning at 9.")));
    }

    /** A coming visit: Inform the client: last location, distance from the stand-in, ETA stored. */
    @Test
    public void informClientOfEta() {
        // Robolectric's LocationManager keeps this as the last GPS fix, and ShadowLocationServices
        // answers both getLastLocation and requestLocationUpdates from it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.95);
        here.setLongitude(151.18);
        // The fix is stamped with the current clock.
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        loginWorker();
        openVisit("2");
        assertTrue(host.texts().contains("Inform Carl"));
        host.clickText("Inform Carl");
        // The ETA dialog is found by its fragment tag, so a change of tag breaks this lookup.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentByTag("send_location");
        assertNotNull(dialog);
        TextView away = dialog.getView().findViewById(R.id.txt_title2);
        // The title is filled only after the location answers, so the test waits until it is
        // non-empty.
        assertTrue(host.idleUntil(() -> away.getText().length() > 0));
        System.out.println("distance " + away.getText());
        // about 9.5 km at the stand-in's 40 km/h: 14 minutes
        assertEquals("10 – 15 minutes away", away.getText().toString());
        dialog.getView().findViewById(R.id.btnNext).performClick();
        assertTrue(host.idleUntil(() -> host.texts().contains("Inform client of arrival time")));
        JsonObject shift = host.server.store.find("shifts", "shiftID", "2");
        // After Next, the visit is flagged as having sent its ETA.
        assertEquals("1", Store.text(shift, "hasSentETA"));
        // 9.5 km at 40 km/h is 0.2375 h, which is 14.25 minutes and is stored as 14. That also
        // puts it in the 10 – 15 minutes bucket shown above.
        assertEquals("14", Store.text(shift, "etaMinutes"));
    }

    /** Today's visit: Complete visit wizard: time, travel, tasks, customer update; the visit leaves the schedule. */
    @Test
    public void completeAVisit() {
        loginWorker();
        openVisit("1");
        host.clickText("Complete visit");
        assertTrue(host.idleUntil(() -> host.isOn(AddEditTimeWorkerActivity.class)));
        // step 1: time worked (the visit's 2 hours) and the travel the server worked out
        TextView travel = step(AddTimeWorkerFragment.class).findViewById(R.id.txtTravel);
        // The regex needs a leading digit of 1 to 9, so a zero or missing distance never matches.
        assertTrue(host.idleUntil(() -> travel.getText().toString().matches("Travel: [1-9][0-9.]* km")));
        // The tag holds the raw km text that is later compared with the stored travelDistance.
        String km = (String) travel.getTag();
        assertTrue(host.texts().contains("2 hrs 0 mins"));
        host.type(R.id.edtClientTravel, "4");
        host.type(R.id.edtProcessNote, "Shower, breakfast and medication done.");
        // The idle lets the typed text reach any watchers before Submit reads the fields.
        host.idle(1000);
        host.click(R.id.btnSubmit);
        // step 2: tasks: mark all, then untick the walk that did not happen
        RecyclerView tasks = step(AddTimeWorker_ConfirmTaskFragment.class).findViewById(R.id.recycler_view);
        // The visit is expected to have four task rows.
        assertTrue(host.idleUntil(() -> tasks.getAdapter().getItemCount() == 4));
        // Scrolls to the last of the four rows before waiting for the Mark all text to be shown.
        tasks.scrollToPosition(3);
        assertTrue(host.idleUntil(() -> host.texts().contains("Mark all as complete")));
        host.clickText("Mark all as complete");
        // the list comes back from the server with every task done
        assertTrue(host.idleUntil(() -> allTasksDone((FlexibleAdapter<?>) tasks.getAdapter())));
        host.clickText("Short walk in the garden");
        host.idle(1000);
        // Next is clicked on the step's own view, found again through step().
        step(AddTimeWorker_ConfirmTaskFragment.class).findViewById(R.id.btnNext).performClick();
        // step 3: the customer update, then the times go to the server
        assertTrue(host.idleUntil(() -> host.texts().contains("Write an update for Carl")));
        EditText update = step(AddTimeWorker_CustomerUpdateFragment.class).findViewById(R.id.edtCustomerUpdate);
        update.setText("Carl enjoyed his breakfast in the garden.");
        host.idle(1000);
        step(AddTimeWorker_CustomerUpdateFragment.class).findViewById(R.id.btnNext).performClick();
        // the loading mark shows while the times are sent
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(host.idleUntil(() -> host.current().isFinishing()));
        // Hands the finishing wizard's result to the screen below it.
        host.returnResult();
        // Waiting for shift 8 confirms that the schedule has reloaded, not just that MainActivity
        // is on top.
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && shownShiftIds().contains("8")));
        System.out.println("complete visit " + host.describe());

        JsonObject shift = host.server.store.find("shifts", "shiftID", "1");
        assertEquals("timeAdded", Store.text(shift, "status"));
        // The two hours of the visit are stored as a number, compared with a small tolerance.
        assertEquals(2.0, shift.get("timeSpent").getAsDouble(), 0.001);
        assertEquals(km, Store.text(shift, "travelDistance"));
        assertEquals("4", Store.text(shift, "clientTravel"));
        assertEquals("Shower, breakfast and medication done.", Store.text(shift, "progressNotes"));
        assertEquals("Carl enjoyed his breakfast in the garden.", Store.text(shift, "customerUpdate"));
        // Task 2 keeps the done status from Mark all. Task 3 ends at 2 after the untick.
        assertEquals("3", Store.text(host.server.store.find("tasks", "taskID", "2"), "taskStatus"));
        assertEquals("2", Store.text(host.server.store.find("tasks", "taskID", "3"), "taskStatus"));
        // A visit that has its time added no longer appears on the schedule.
        assertFalse(shownShiftIds().contains("1"));
    }

    /** An assigned once-off request: Add time (times and expenses), then Edit times and expenses. */
    @Test
    public void addAndEditTimesAndExpenses() {
        loginWorker();
        openAssignedRequest("Domestic assistance for Dora Client");
        host.click(R.id.btnAddTime);
        assertTrue(host.idleUntil(() -> host.isOn(AddEditTimeActivity.class)));
        assertTrue(host.texts().contains("Add Times & Expenses"));
        // This screen writes "min" where the worker wizard writes "mins".
        assertTrue(host.texts().contains("2 hrs 0 min"));
        host.type(R.id.edtCost, "6.50");
        host.type(R.id.edtExpensesDescription, "Vacuum bags");
        host.type(R.id.edtNotes, "Lounge and kitchen vacuumed.");
        host.click(R.id.btnSubmit);
        assertTrue(host.idleUntil(() -> host.current().isFinishing()));
        JsonObject shift = host.server.store.find("shifts", "shiftID", "8");
        assertEquals("timeAdded", Store.text(shift, "status"));
        assertEquals(2.0, shift.get("timeSpent").getAsDouble(), 0.001);
        // The cost typed as "6.50" is stored as the number 6.5, so its text has no trailing zero.
        assertEquals("6.5", Store.text(shift, "expensesCost"));
        assertEquals("Vacuum bags", Store.text(shift, "expensesDescription"));
        assertEquals("Lounge and kitchen vacuumed.", Store.text(shift, "notes"));

        // back on the request, which now offers to edit the times
        host.returnResult();
        assertTrue(host.idleUntil(() -> host.view(R.id.btnEditTimesExpenses).isShown()));
        host.click(R.id.btnEditTimesExpenses);
        assertTrue(host.idleUntil(() -> host.isOn(AddEditTimeActivity.class)));
        // The edit screen is filled from the values stored by the first submit.
        assertEquals("6.5", host.<EditText>view(R.id.edtCost).getText().toString());
        assertEquals("Vacuum bags", host.<EditText>view(R.id.edtExpensesDescription).getText().toString());
        assertEquals("Lounge and kitchen vacuumed.", host.<EditText>view(R.id.edtNotes).getText().toString());
        host.type(R.id.edtCost, "8.00");
        host.click(R.id.btnSubmit);
        assertTrue(host.idleUntil(() -> host.current().isFinishing()));
        // "8.00" is stored as 8.0, replacing the earlier 6.5.
        assertEquals("8.0", Store.text(host.server.store.find("shifts", "shiftID", "8"), "expensesCost"));
    }

    /** An ongoing request: Add time and manage shifts: the worker gives up a coming visit. */
    @Test
    public void manageShiftsOfARequest() {
        loginWorker();
        openAssignedRequest("Personal care for Carl Client");
        host.click(R.id.btnAddTime);
        assertTrue(host.idleUntil(() -> host.isOn(ManageShiftActivity.class)));
        // Shift 3's date in the format the Manage shifts rows use.
        String day = dayOf("3", "EEE d MMM yyyy");
        assertTrue(host.idleUntil(() -> shiftRow(day) != null));
        // the device turns: the tab made again from its saved state lists the shifts again
        host.recreate();
        // host.describe() is the failure message, so a failed wait shows the current screen.
        assertTrue(host.describe(), host.idleUntil(() -> shiftRow(day) != null));
        System.out.println("manage shifts " + host.describe());
        // Tapping the row's status opens a confirmation dialog, and dialogClick confirms it.
        shiftRow(day).findViewById(R.id.lnShiftStatus).performClick();
        host.idle(300);
        dialogClick(R.id.btnConfirm);
        // Giving up the visit moves it off worker 201 on the server.
        assertTrue(host.idleUntil(() -> !"201".equals(Store.text(host.server.store.find("shifts", "shiftID", "3"), "workerID"))));
        assertTrue(host.idleUntil(() -> shiftRow(day) == null));
        // The given-up visit goes back to the open status.
        assertEquals("open", Store.text(host.server.store.find("shifts", "shiftID", "3"), "status"));
        // Only the given-up visit leaves the Active tab; shift 4 stays listed.
        assertNotNull(shiftRow(dayOf("4", "EEE d MMM yyyy")));

        // today's visit has no time yet: its time field opens the picker, and Submit asks for a time
        String past = dayOf("1", "EEE d MMM yyyy");
        assertTrue(host.idleUntil(() -> shiftRow(past) != null));
        shiftRow(past).findViewById(R.id.lnShiftStatus).performClick();
        assertTrue(host.idleUntil(() -> host.isOn(AddEditTimeActivity.class)));
        // Opens the time picker, which is left without a choice so no time is set.
        host.click(R.id.txtSpentTime);
        host.idle(300);
        host.click(R.id.btnSubmit);
        // With no time set, Submit shows the validation message in a dialog instead of sending.
        assertTrue(host.idleUntil(() -> host.dialogTexts().contains(host.current().getString(R.string.add_edit_time_dialog_message_valid))));
        assertFalse(host.current().isFinishing());
        // The rejected submit leaves the server record unchanged.
        assertEquals("assigned", Store.text(host.server.store.find("shifts", "shiftID", "1"), "status"));
    }

    /** A family member opens a visit from Carl's schedule and cancels it. */
    @Test
    public void familyVisitDetailAndCancel() {
        host.startApp();
        host.login("family@spinal.test", "family123");
        // The family login must show shift 3 on Carl's schedule before the row can be tapped.
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && shownShiftIds().contains("3")));
        openScheduleRow("3");
        assertTrue(host.idleUntil(() -> host.isOn(ShiftDetailClientFafActivity.class) && host.view(R.id.btnCancelAccept).isShown()));
        System.out.println("family visit " + host.describe());
        assertTrue(host.texts().contains("Personal care"));
        assertTrue(host.texts().contains("Wendy Worker"));
        // The family screen formats the date with a comma before the year and adds the time range.
        assertTrue(host.texts().contains(dayOf("3", "EEE d MMM, yyyy") + " 09:00am - 11:00am"));
        host.click(R.id.btnCancelAccept);
        dialogClick(R.id.btnConfirm);
        assertTrue(host.idleUntil(() -> "cancelled".equals(Store.text(host.server.store.find("shifts", "shiftID", "3"), "status"))));
        // After the cancel, the content container stays shown while the action button is hidden.
        assertTrue(host.idleUntil(() -> host.view(R.id.lnContainer).isShown() && !host.view(R.id.animatorButton).isShown()));
        // The cancel is recorded against user 103.
        assertEquals("103", Store.text(host.server.store.find("shifts", "shiftID", "3"), "cancelledByUserID"));
    }

    // ---------------------------------------------------------------- helpers

    private void loginWorker() {
        // Every worker test starts here and waits for a non-empty schedule.
        host.startApp();
        host.login("worker@spinal.test", "worker123");
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class) && shownShiftIds().size() > 0));
    }

    private RecyclerView scheduleList() {
        // Returns null if the current activity has no view with this id.
        return host.current().findViewById(R.id.recyclerView);
    }

    /**
     * Returns an empty list unless a BaseFragmentActivity is showing ScheduleFragment, so waits
     * can also use it as a check that the schedule is on screen.
     */
    @SuppressWarnings("rawtypes")
    private List<String> shownShiftIds() {
        List<String> ids = new ArrayList<>();
        if (!(host.current() instanceof BaseFragmentActivity)
                || !(((BaseFragmentActivity) host.current()).getCurrentFragment() instanceof ScheduleFragment)) return ids;
        RecyclerView list = scheduleList();
        // The list or its adapter may not exist yet before the first load.
        if (list == null || list.getAdapter() == null) return ids;
        FlexibleAdapter adapter = (FlexibleAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only ScheduleItem rows are counted; other item types in the adapter are skipped.
            if (adapter.getItem(i) instanceof ScheduleItem) ids.add(((ScheduleItem) adapter.getItem(i)).getId());
        }
        return ids;
    }

    /** Scrolls the schedule to its end until no more pages come. */
    @SuppressWarnings("rawtypes")
    private void scrollScheduleToEnd() {
        // Each round records the row count, scrolls to the last item to ask for the next page, and
        // waits until more rows arrive or endless scrolling is switched off. A page that never
        // comes fails the assertion.
        FlexibleAdapter adapter = (FlexibleAdapter) scheduleList().getAdapter();
        while (adapter.isEndlessScrollEnabled()) {
            int before = shownShiftIds().size();
            scheduleList().scrollToPosition(adapter.getItemCount() - 1);
            assertTrue(host.idleUntil(() -> shownShiftIds().size() > before || !adapter.isEndlessScrollEnabled()));
        }
    }

    /** Taps the schedule row of the visit, as the worker would; the visit screen opens. */
    private void openVisit(String shiftId) {
        openScheduleRow(shiftId);
        assertTrue(host.idleUntil(() -> host.isOn(RequestDetailActivityWorkerNewFlow.class) && host.view(R.id.lnContainer).isShown()));
    }

    @SuppressWarnings("rawtypes")
    private void openScheduleRow(String shiftId) {
        // Finds the adapter position of the visit. If the id is listed more than once, the last
        // match wins.
        RecyclerView list = scheduleList();
        FlexibleAdapter adapter = (FlexibleAdapter) list.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof ScheduleItem && ((ScheduleItem) adapter.getItem(i)).getId().equals(shiftId)) position = i;
        }
        assertTrue("visit " + shiftId + " on the schedule", position >= 0);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the row is
        // scrolled into view and the looper idled first.
        list.scrollToPosition(position);
        host.idle(300);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        row.itemView.performClick();
    }

    /** Runs the app until it asks for another app's screen (dialer, maps), starting its own screens on the way. */
    private Intent outsideIntent() {
        // Up to 100 rounds of 100 ms of main-looper time, 10 seconds in all.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // An intent with no component is meant for another app, such as the dialer or
                // maps, and is returned.
                if (next.getComponent() == null) return next;
                try {
                    // An intent naming one of the app's own screens is launched through the host
                    // so the flow can go on.
                    host.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                } catch (ClassNotFoundException e) {
                    // A component class that cannot be loaded stops the test.
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new AssertionError("no outside screen asked for");
    }

    /** Comes back to the visit screen from what opened over it. */
    private void back(Activity screen) {
        while (host.current() != screen) host.back();
        // The idle lets the visit screen resume before the next tap.
        host.idle(1000);
    }

    /** The view of the wizard step now shown. */
    private View step(Class<? extends Fragment> type) {
        // The assertion message names the missing step's class.
        Fragment f = ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        assertNotNull(type.getSimpleName(), f);
        return f.getView();
    }

    /**
     * Returns true only when every TaskConfirmItem has status "3". Other rows are ignored, and an
     * empty adapter also gives true, which is why the four rows are waited for first.
     */
    private static boolean allTasksDone(FlexibleAdapter<?> adapter) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof TaskConfirmItem && !"3".equals(((TaskConfirmItem) item).taskList.taskStatus)) return false;
        }
        return true;
    }

    /** Opens the Assignments menu and taps the request's row; the worker's request screen opens. */
    private void openAssignedRequest(String title) {
        // The menu needs a moment to open before the Assignments entry is chosen.
        host.click(R.id.iconMenu);
        host.idle(500);
        host.menu("Assignments");
        assertTrue(host.idleUntil(() -> host.texts().contains(title)));
        host.clickText(title);
        assertTrue(host.idleUntil(() -> host.isOn(RequestDetailActivityWorker.class) && host.view(R.id.lnContainer).isShown()));
        // The extra second lets the request screen finish loading its buttons.
        host.idle(1000);
    }

    /** The day of a stored visit, as the app shows it. */
    private String dayOf(String shiftId, String pattern) {
        // The stored date must be ISO yyyy-MM-dd for LocalDate.parse. The US locale keeps day and
        // month names in English whatever the default is. For example, "d" gives the day of the
        // month without padding and "EEE" a three-letter day name.
        return LocalDate.parse(Store.text(host.server.store.find("shifts", "shiftID", shiftId), "date"))
                .format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    /** The row of the Active tab of Manage shifts showing the day, or null. */
    private View shiftRow(String day) {
        // Only TabsShiftFragment instances whose ARG_TAB_TYPE is "1" and whose view exists are
        // searched.
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (!(f instanceof TabsShiftFragment) || !"1".equals(f.getArguments().getString(TabsShiftFragment.ARG_TAB_TYPE)) || f.getView() == null) continue;
            RecyclerView list = f.getView().findViewById(R.id.rvRequest);
            // Only rows attached as children are checked, so a row scrolled out of view gives
            // null.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView date = list.getChildAt(i).findViewById(R.id.shift_date);
                // contentEquals compares the String with the TextView's CharSequence by its
                // characters.
                if (date != null && day.contentEquals(date.getText())) return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks a view of the dialog on top. */
    private void dialogClick(int id) {
        // ShadowDialog returns the most recently shown dialog, which is taken as the one on top.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        View v = dialog.findViewById(id);
        // On failure, the message lists the dialog's texts to show which dialog was found.
        assertNotNull("view on the dialog: " + host.dialogTexts(), v);
        v.performClick();
        host.idle(300);
    }

    /**
     * Play services' fused location needs the Google Play services app, which the host lacks: this shadow gives
     * the app clients that answer from the host's LocationManager (Robolectric's location host): settings are
     * always satisfied, a location request gets the last known fix once, and the last location is that fix.
     */
    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        /**
         * Both overloads of each factory go to the same builder, and every call returns a new
         * proxy.
         */
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            return fused(context);
        }

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            return fused(activity);
        }

        @Implementation
        protected static SettingsClient getSettingsClient(Context context) {
            return settings();
        }

        @Implementation
        protected static SettingsClient getSettingsClient(Activity activity) {
            return settings();
        }

        /**
         * Prefers the GPS fix and falls back to the network fix. The result is null if neither is
         * set.
         */
        private static Location lastFix(Context context) {
            LocationManager lm = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        /**
         * Proxy.newProxyInstance needs an interface, and the handler dispatches on the method name
         * only, so every overload of a name is treated alike.
         */
        private static FusedLocationProviderClient fused(Context context) {
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getLastLocation":
                                // The task completes at once, with a null result when there is no
                                // fix.
                                return Tasks.forResult(lastFix(context));
                            case "requestLocationUpdates":
                                Location fix = lastFix(context);
                                // The fix is delivered only when the second argument is a
                                // LocationCallback. Any other second argument gets a completed
                                // task and no delivery.
                                if (fix != null && args[1] instanceof LocationCallback) {
                                    LocationCallback callback = (LocationCallback) args[1];
                                    // Posted to the main looper so the callback runs after the
                                    // request call returns, and only once.
                                    new Handler(Looper.getMainLooper()).post(() ->
                                            callback.onLocationResult(LocationResult.create(Collections.singletonList(fix))));
                                }
                                return Tasks.forResult(null);
                            case "removeLocationUpdates":
                                return Tasks.forResult(null);
                            // Proxies route hashCode, equals and toString through the handler too,
                            // so they are answered here instead of hitting the default throw.
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "equals":
                                return proxy == args[0];
                            case "toString":
                                return "host fused location";
                            default:
                                // Any other client method throws, so the test fails wherever the
                                // app uses a call that is not answered here.
                                throw new UnsupportedOperationException(method.getName());
                        }
                    });
        }

        private static SettingsClient settings() {
            return (SettingsClient) Proxy.newProxyInstance(SettingsClient.class.getClassLoader(),
                    new Class<?>[]{SettingsClient.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "checkLocationSettings":
                                // Settings always succeed, with every usable and present flag set
                                // to true.
                                return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS,
                                        new LocationSettingsStates(true, true, true, true, true, true))));
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "equals":
                                return proxy == args[0];
                            case "toString":
                                return "host location settings";
                            default:
                                throw new UnsupportedOperationException(method.getName());
                        }
                    });
        }
    }
}
