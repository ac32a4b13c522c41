/*
 * Tests a worker's arrival at a client, from app start to the screens and server records it
 * causes. Each test resets the app singletons, grants fine location and starts a fresh host.
 * workerWatchingClients logs in and opens the feed, then waits until the geofence preferences hold
 * keys for clients 301 and 302. enter reads one stored fence back, parcels it and sends an enter
 * transition through a PendingIntent aimed at FenlanoIntentService, carrying the same extras a
 * geofence event carries. The tests then check that the arrival screen opens in the foreground and
 * a notification appears in the background, and that the store gets the posts, people and
 * check-ins the screens send.
 */
package com.fenlano.android.hayyloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenlano.android.hayyloapp.activity.MainActivity;
import com.fenlano.android.hayyloapp.activity.ManualActivity;
import com.fenlano.android.hayyloapp.activity.OnArrivalActivity;
import com.fenlano.android.hayyloapp.activity.QuickUpdateActivity;
import com.fenlano.android.hayyloapp.fragment.OnSiteClientDetailsFragment;
import com.fenlano.android.hayyloapp.service.FenlanoIntentService;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.geofences_module.NamedGeofences;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import appfront.Store;

/** Worker arrival at a client, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ArrivalJobsTest {
    /**
     * Created in setUp and stopped in tearDown, so every test gets its own host and server store.
     */
    private AppHost host;
    /**
     * The Robolectric application; the geofence preferences and the notification manager are read
     * through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before the host starts, so no test sees app-wide instances left by an earlier test
        // in the same JVM.
        AppHost.forgetAppSingletons();
        app = RuntimeEnvironment.getApplication();
        // Android only adds geofences with fine location granted, and the geofence wait in
        // workerWatchingClients depends on those fences being stored.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Logs the worker in and opens the feed, which registers the geofences of the worker's clients. */
    private void workerWatchingClients() {
        host.startApp();
        host.login("worker@spinal.test", "worker123");
        menu("Feed");
        // host.serve runs inside each poll so server replies keep arriving while waiting. Both
        // client ids must be present as keys before enter can look a fence up.
        assertTrue("geofences stored", host.idleUntil(() -> {
            host.serve();
            return fences().contains("301") && fences().contains("302");
        }));
    }

    /** Picks the side menu row with the label and lets its screen load. */
    private void menu(String label) {
        host.menu(label);
        host.idle(500);
    }

    /** Lets the app and its services run for some real time (services work on their own threads). */
    private void serveFor(long millis) throws InterruptedException {
        // Steps of 100 ms: serveFor(3000) makes 30 rounds, each serving, idling the app 100 ms and
        // sleeping 100 ms of real time, so work on service threads gets wall-clock time as well as
        // looper time.
        for (long t = 0; t < millis; t += 100) {
            host.serve();
            host.idle(100);
            Thread.sleep(100);
        }
    }

    private java.util.Set<String> fences() {
        // The keys are the client ids that enter uses to look up each fence's JSON.
        return app.getSharedPreferences("SHARED_PREFS_GEOFENCES", Context.MODE_PRIVATE).getAll().keySet();
    }

    /** Play services' host reports that the device entered the client's geofence, as it fills in the app's PendingIntent. */
    private void enter(String clientId) throws Exception {
        // The JSON stored under the client id is turned back into NamedGeofences, which gives both
        // the Geofence and the centre used as the triggering location.
        String json = app.getSharedPreferences("SHARED_PREFS_GEOFENCES", Context.MODE_PRIVATE).getString(clientId, null);
        NamedGeofences named = new Gson().fromJson(json, NamedGeofences.class);
        // The geofence_list extra carries each fence as marshalled Parcel bytes. recycle comes
        // only after marshall has copied the bytes out.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) named.geofence()).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        parcel.recycle();
        // The triggering location is put at the fence's own centre, as if the device stood at the
        // client's address.
        Location where = new Location("fused");
        where.setLatitude(named.latitude);
        where.setLongitude(named.longitude);
        // The three extras are the transition, the fence list and the triggering location that
        // Play services puts on a geofence event.
        Intent event = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", where);
        // Points at FenlanoIntentService with request code 0. FLAG_MUTABLE is needed because an
        // immutable PendingIntent ignores the fill-in extras that send passes.
        PendingIntent registered = PendingIntent.getService(app, 0, new Intent(app, FenlanoIntentService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // The event intent is merged into the registered one as fill-in, so the service receives
        // the transition extras.
        registered.send(app, 0, event);
    }

    @Test
    public void arrivalInTheForegroundOpensTheArrivalScreenOncePerHour() throws Exception {
        arriveAt("301");
        System.out.println("arrival " + host.describe());
        // The arrival question names client 301 as that client is stored on the server.
        assertTrue(host.texts().contains("Are you at Carl Client's home?"));
        host.click(R.id.ic_close);
        host.idle(500);
        assertFalse(host.isOn(OnArrivalActivity.class));

        // A second entry for the same client just after the first; serveFor gives it three seconds
        // of real and looper time to reopen the screen if it were going to.
        enter("301");
        serveFor(3000);
        assertFalse("no second arrival within the hour", host.isOn(OnArrivalActivity.class));
    }

    @Test
    public void arrivalInTheBackgroundNotifiesAndTheNotificationOpensTheArrivalScreen() throws Exception {
        workerWatchingClients();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN); // the user leaves the app
        enter("302");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls with serve until at least one notification is posted; get(0) below then takes the
        // first one.
        assertTrue(host.idleUntil(() -> {
            host.serve();
            return shadowOf(notifications).size() > 0;
        }));
        android.app.Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The body text names client 302, showing that the notification is built from the fence
        // that was entered.
        assertEquals("Looks like you are visiting Dora Client", shadowOf(shown).getContentText().toString());
        // Sending contentIntent is what tapping the notification does.
        shown.contentIntent.send();
        assertTrue(host.idleUntil(() -> host.isOn(OnArrivalActivity.class)));
        System.out.println("arrival in background " + host.describe());
        assertTrue(String.join(" ", host.texts()).contains("Dora"));
    }

    /** Arrival at a client, as far as the arrival screen. */
    private void arriveAt(String clientId) throws Exception {
        // Shared start for the arrival tests: watch the clients, enter one fence, then wait with
        // serve until OnArrivalActivity is on top.
        workerWatchingClients();
        enter(clientId);
        assertTrue(host.idleUntil(() -> {
            host.serve();
            return host.isOn(OnArrivalActivity.class);
        }));
    }

    @Test
    public void confirmingArrivalAtAConnectedClientSendsAQuickUpdate() throws Exception {
        arriveAt("301");
        host.click(R.id.btnConfirm);
        // Waits for the "Personal care" option as well as the screen, so the options have loaded
        // before one is clicked.
        assertTrue(host.idleUntil(() -> host.isOn(QuickUpdateActivity.class) && host.texts().contains("Personal care")));
        host.clickText("Domestic assistance");
        host.click(R.id.btnSend);
        assertTrue(host.idleUntil(() -> host.dialogTexts().contains("Done")));
        // The post is found by the title of the option picked; its type, client id and poster id
        // are checked against the values the store is expected to hold.
        JsonObject post = host.server.store.where("posts", p -> "Domestic assistance".equals(Store.text(p, "socialTitle"))).get(0);
        assertEquals("7", Store.text(post, "socialType"));
        assertEquals("301", Store.text(post, "clientUserID"));
        assertEquals("101", Store.text(post, "userID"));
    }

    @Test
    public void confirmingArrivalAtAClientWithNoFamilyAsksForAPrimaryContact() throws Exception {
        arriveAt("302");
        host.click(R.id.btnConfirm);
        assertTrue(host.idleUntil(() -> host.isOn(QuickUpdateActivity.class)));
        // Gives the contact form time to show before typing into its fields.
        host.idle(300);
        host.type(R.id.edtContactName, "Dan Dora");
        host.type(R.id.edtContactMobile, "+15550000777");
        host.click(R.id.btnAdd);
        // Polls the store until the new contact is saved; the next lines check it is linked to
        // client 302 with the typed mobile number.
        assertTrue(host.idleUntil(() -> !host.server.store.where("people", p -> "Dan Dora".equals(Store.text(p, "peopleName"))).isEmpty()));
        JsonObject person = host.server.store.where("people", p -> "Dan Dora".equals(Store.text(p, "peopleName"))).get(0);
        assertEquals("302", Store.text(person, "clientUserID"));
        assertEquals("+15550000777", Store.text(person, "peoplePhone"));
        assertTrue(host.idleUntil(() -> host.dialogTexts().contains("Done")));
    }

    @Test
    public void workerOnSiteSeesTheArrivalNoteAndTheClientPage() throws Exception {
        workerWatchingClients();
        // a worker's own arrival screen for the client (not the passive worker's quick update)
        Navigator.openOnArrivalActivity(host.current(), AutoCheckingHelper.getInstance(app).getClientLocationById("301"),
                "on_arrival_client", BaseActivity.ActivityAnimation.PUSH_UP);
        // The worker's own arrival screen shows its confirm text, which this waits for before
        // confirming.
        assertTrue(host.idleUntil(() -> host.isOn(OnArrivalActivity.class) && host.texts().contains("Yes, I am with Carl")));
        host.click(R.id.btnConfirm);
        assertTrue(host.idleUntil(() -> String.join(" ", host.texts()).contains("Key safe by the front door")));
        // Confirming records exactly one check-in for client 301.
        assertEquals(1, host.server.store.where("checkIns", k -> "301".equals(Store.text(k, "clientUserID"))).size());

        host.click(R.id.btnClose);
        // After close, MainActivity must be showing the on-site client details fragment, not just
        // be on top.
        assertTrue(host.idleUntil(() -> host.isOn(MainActivity.class)
                && ((MainActivity) host.current()).getCurrentFragment() instanceof OnSiteClientDetailsFragment));
        System.out.println("on-site client " + host.describe());
        assertTrue(host.texts().contains("Carl Client") && host.texts().contains("Make a request"));
        // Each tile must open OnArrivalActivity, and back must return to the same MainActivity
        // instance, compared by identity with site, which is captured afresh on each pass.
        for (int tile : new int[]{R.id.btnMakeRequest, R.id.btnOfferActivities, R.id.btnHome, R.id.btnMessages}) {
            android.app.Activity site = host.current();
            host.click(tile);
            assertTrue(host.idleUntil(() -> host.isOn(OnArrivalActivity.class)));
            host.idle(500);
            host.back();
            assertTrue(host.idleUntil(() -> host.current() == site));
        }
    }

    /**
     * Runs with the listed PlayServicesHost shadows in place of Play services, for the map, legacy
     * clients and fused location that the manual check-in screen uses.
     */
    @Test
    @Config(shadows = {PlayServicesHost.ServicesPresent.class, PlayServicesHost.MapsModule.class,
            PlayServicesHost.LegacyClients.class, PlayServicesHost.FusedLocation.class})
    public void workerChecksInManuallyAtAPlacePickedOnTheMap() throws Exception {
        workerWatchingClients();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.8688);
        here.setLongitude(151.2093);
        // The device's GPS location is set to the same point as the likely place below, so the
        // screen opens on that place.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // One likely place with likelihood 0.9; the screen is expected to show its address and put
        // one marker on the map.
        Places.setCurrentPlaceLikelihoods(java.util.Collections.singletonList(new PlaceLikelihood(
                new Place("Carl's home", "4 Elm Road, Springfield", new LatLng(-33.8688, 151.2093)), 0.9f)));
        Navigator.permissionManualCheckIn(host.current(), host.current().findViewById(android.R.id.content));
        // Waits for exactly one marker, so the next assertion reads the address of the first
        // place.
        assertTrue(host.idleUntil(() -> host.isOn(ManualActivity.class) && PlayServicesHost.markers().size() == 1));
        assertTrue(host.texts().contains("4 Elm Road, Springfield"));

        // The next autocomplete result is set before search is tapped; returnResult then gives it
        // to the screen as the picker's result.
        PlaceAutocompleteActivity.setNextPlace(new Place("Corner shop", "1 Bay Road, Springfield", new LatLng(-33.8395, 151.2075)));
        host.click(R.id.etSearch);
        host.idle(300);
        host.returnResult();
        assertTrue(host.texts().contains("1 Bay Road, Springfield"));
        // The newest marker, the last one in the list, must sit at the picked place's latitude,
        // within 1e-6.
        assertEquals(-33.8395, PlayServicesHost.markers().get(PlayServicesHost.markers().size() - 1).getPosition().latitude, 1e-6);
        host.click(R.id.btCheckIn);
        assertTrue(host.idleUntil(() -> host.current().isFinishing()));
        // The stored check-in has the picked place's latitude, -33.8395, not the device's
        // -33.8688, so the map choice is what gets sent.
        JsonObject checkIn = host.server.store.where("checkIns", k -> "301".equals(Store.text(k, "clientUserID"))).get(0);
        assertEquals("2", Store.text(checkIn, "checkInType"));
        assertEquals(-33.8395, checkIn.get("lat").getAsDouble(), 1e-6);
    }
}
