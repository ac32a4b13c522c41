package com.fenlano.android.hayyloapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.service.FCMService;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.LocationDataHelper;
import com.fenlano.android.hayyloapp.util.SocialFeedLiveListHelper;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import appfront.AppFrontServer;

import com.fenlano.android.hayyloapp.activity.LoginActivity;
import com.fenlano.android.hayyloapp.activity.SplashActivity;

/**
 * Plays the part of the Android host for tests and the start command: runs the stand-in server,
 * launches activities, lets the main looper and Volley run, and starts each activity the app asks for.
 */
public class AppHost {
    public static final int PORT = Integer.getInteger("appfront.port", AppFrontServer.DEFAULT_PORT);

    public final AppFrontServer server;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private Activity current;

    private AppHost(AppFrontServer server) {
        this.server = server;
    }

    /** Starts a fresh stand-in server (seed data) on the port the app's strings name. */
    public static AppHost start() throws Exception {
        return new AppHost(new AppFrontServer().start(PORT));
    }

    public void stop() {
        for (ActivityController<? extends Activity> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // an activity that already finished itself
            }
        }
        server.stop();
    }

    public <A extends Activity> A launch(Class<A> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public <A extends Activity> A launch(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        current = controller.get();
        return controller.get();
    }

    /** Runs the main looper (advancing its clock) until the condition holds, up to 20 seconds of real time. */
    public boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Starts the activity the app last asked the system for, as Android would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void follow() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue; // another app's screen (browser, dialer)
            try {
                Class type = Class.forName(next.getComponent().getClassName());
                launch(type, next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Activity current() {
        return current;
    }

    /** The device turns: the current screen is destroyed and made again from its saved state. */
    public Activity recreate() {
        int i = indexOfCurrent();
        Bundle state = new Bundle();
        started.get(i).pause().saveInstanceState(state).stop().destroy();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(current.getClass(), current.getIntent()).setup(state);
        started.set(i, next);
        current = next.get();
        idle(500);
        return current;
    }

    /** The user presses Home: the current screen pauses, saves its state and stops. */
    public void home() {
        started.get(indexOfCurrent()).pause().saveInstanceState(new Bundle()).stop();
    }

    private int indexOfCurrent() {
        for (int i = 0; i < started.size(); i++) {
            if (started.get(i).get() == current) return i;
        }
        throw new IllegalStateException("not started by the host: " + current);
    }

    /** The device's network comes or goes (what the app's connection checks read). */
    public static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** Starts the app from its launcher screen and runs it until it leaves Splash. */
    public Activity startApp() {
        launch(SplashActivity.class);
        idleUntil(() -> !(current instanceof SplashActivity));
        return current;
    }

    /** Signs in through the login screens as a user would: Get started, email, password, Log in. */
    public Activity login(String email, String password) {
        if (!(current instanceof LoginActivity)) throw new IllegalStateException("not on the login screen: " + current);
        click(R.id.btnStarted);
        idle(300);
        type(R.id.loginMailPhone, email);
        type(R.id.loginPassword, password);
        idle(1000);
        click(R.id.login_btn);
        Activity loginScreen = current;
        idleUntil(() -> current != loginScreen);
        idle(1000);
        return current;
    }

    public <V extends View> V view(int id) {
        V v = current.findViewById(id);
        if (v == null) throw new IllegalStateException("no view " + current.getResources().getResourceEntryName(id) + " on " + current);
        return v;
    }

    public void click(int id) {
        View v = view(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void type(int id, String text) {
        TextView v = view(id);
        v.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock run for the given milliseconds. */
    public void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
    }

    /** One line naming the screen (activity and, for the main shell, its fragment) and its texts. */
    public String describe() {
        String fragment = "";
        if (current instanceof BaseFragmentActivity && ((BaseFragmentActivity) current).getCurrentFragment() != null) {
            fragment = " / " + ((BaseFragmentActivity) current).getCurrentFragment().getClass().getSimpleName();
        }
        return current.getClass().getSimpleName() + fragment + ": " + texts();
    }

    /** The activity the user sees: the last one started that has not finished. */
    public boolean isOn(Class<? extends Activity> type) {
        return current != null && type.isInstance(current) && !current.isFinishing();
    }

    public Fragment fragment(int containerId) {
        return ((FragmentActivity) current).getSupportFragmentManager().findFragmentById(containerId);
    }

    /** The visible texts of the current screen, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current.getWindow().getDecorView(), out);
        return out;
    }

    /** Adds the visible, non-empty texts below the view, in layout order. */
    public static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Clicks what shows the text (the view or the row holding it): on the open dialog if any, else the screen. */
    public void clickText(String text) {
        View v = null;
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) v = findText(dialog.getWindow().getDecorView(), text);
        if (v == null) v = findText(current.getWindow().getDecorView(), text);
        if (v == null) throw new IllegalStateException("no \"" + text + "\" on " + describe());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The app's process-wide helpers keep the first context they saw; a new test is a new process,
     * so they start again.
     */
    public static void forgetAppSingletons() throws Exception {
        AutoCheckingHelper.ourInstance = null;
        LocationDataHelper.ourInstance = null;
        Field f = SocialFeedLiveListHelper.class.getDeclaredField("ourInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Delivers a data message to the app's messaging service, as Firebase does, and runs the work it
     * queues (the test needs {@code @Config(shadows = JobSchedulerHost.class)}).
     */
    public void push(String... keyValues) throws Exception {
        RemoteMessage.Builder message = new RemoteMessage.Builder(
                RuntimeEnvironment.getApplication().getString(R.string.gcm_defaultSenderId) + "@fcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        ServiceController<FCMService> fcm = Robolectric.buildService(FCMService.class).create();
        fcm.get().onMessageReceived(message.build());
        fcm.destroy();
        JobSchedulerHost.runAll();
        idle(300);
    }

    /** The visible lists below the view, in layout order. */
    public static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Picks a row of the main shell's side menu by its label, as a tap on it would (opening the menu first). */
    public void menu(String label) {
        if (current.findViewById(R.id.iconMenu) != null) click(R.id.iconMenu);
        idle(300);
        androidx.recyclerview.widget.RecyclerView rows = view(R.id.leftMenu);
        View found = null;
        for (int tries = 0; found == null && tries < 10; tries++) {
            for (int i = 0; found == null && i < rows.getChildCount(); i++) found = findText(rows.getChildAt(i), label);
            if (found == null) {
                rows.scrollBy(0, Math.max(1, rows.getHeight() / 2));
                idle(100);
            }
        }
        if (found == null) throw new IllegalStateException("no menu row " + label + " on " + describe());
        while (!found.isClickable()) found = (View) found.getParent();
        found.performClick();
        idle(500);
    }

    /** The visible texts of the open dialog, or none. */
    public List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Hands the result of the current activity, which has finished, to the screen that started it for a
     * result (the last started one still open), as Android would, and makes that screen current again.
     */
    public void returnResult() {
        Activity finished = current;
        Activity caller = null;
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() != finished && !c.get().isFinishing()) caller = c.get();
        }
        if (caller == null) throw new IllegalStateException("no screen to return to from " + finished);
        current = caller;
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle(300);
    }

    /** Presses back: the current screen handles it (most close), then the last started screen still open is current again. */
    public void back() {
        if (!current.isFinishing()) current.onBackPressed();
        idle(300);
        if (current.isFinishing()) {
            for (ActivityController<? extends Activity> c : started) {
                if (!c.get().isFinishing()) current = c.get();
            }
        }
    }

    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    private int serviceStartId;

    /**
     * Runs the services the app asked for, as Android would: a service not yet running is created, each start
     * request reaches its onStartCommand, and a service that stopped (stopService or stopSelf) is destroyed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void serve() {
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent next;
        while ((next = app.getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController controller = services.get(name);
            try {
                if (controller == null) {
                    controller = Robolectric.buildService((Class) Class.forName(name), next).create();
                    services.put(name, controller);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            controller.withIntent(next).startCommand(0, ++serviceStartId);
        }
        while ((next = app.getNextStoppedService()) != null) {
            org.robolectric.android.controller.ServiceController controller = services.remove(next.getComponent().getClassName());
            if (controller != null) controller.destroy();
        }
        for (java.util.Iterator<org.robolectric.android.controller.ServiceController<? extends android.app.Service>> it = services.values().iterator(); it.hasNext(); ) {
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller = it.next();
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                it.remove();
                controller.destroy();
            }
        }
    }

    /**
     * The user removes the app's task (swipes it away from the recent apps): each running service is told, as
     * Android tells services of a removed task.
     */
    public void removeTask() {
        Intent root = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        for (org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller : new ArrayList<>(services.values())) {
            controller.get().onTaskRemoved(root);
        }
    }

    /**
     * Makes the last started, still open screen of the type current again. Screens the app asks for in one go (a
     * list, then a detail on top of it) are handed over by the host last one first, so the top one can end up
     * under the other.
     */
    public <A extends Activity> A bringBack(Class<A> type) {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (type.isInstance(a) && !a.isFinishing()) {
                current = a;
                return type.cast(a);
            }
        }
        throw new IllegalStateException("no open " + type.getSimpleName());
    }

    /** The requests the app's Volley queue has not yet delivered (the queue outlives a test's looper). */
    public static Set<Object> requestsUnderWay() {
        try {
            Field queueField = VolleyHelper.class.getDeclaredField("mRequestQueue");
            queueField.setAccessible(true);
            Object queue = queueField.get(VolleyHelper.getInstance(RuntimeEnvironment.getApplication()));
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue);
            synchronized (requests) {
                return new HashSet<>(requests);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
