package com.fenlano.android.hayyloapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
