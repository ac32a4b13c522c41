/*
 * Records each job and its work item as the app enqueues them, then lets a test run them later
 * with runAll. For each item, runAll builds that job's JobIntentService, calls its onHandleWork
 * with the item's intent, and destroys it. The two lists are static, so every scheduler instance
 * shares them, and they keep their contents across tests in one process until runAll drains them.
 */
package com.fenlano.android.hayyloapp;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's job scheduler for tests: keeps the work the app enqueues (Robolectric's own drops it) so
 * that the host can run it, as the system runs a JobIntentService's work. Used with
 * {@code @Config(shadows = JobSchedulerHost.class)}.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobSchedulerHost extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    /**
     * JOBS and WORK stay the same length, and index i in each comes from the same enqueue call;
     * runAll removes from the front of both together.
     */
    private static final List<JobInfo> JOBS = new ArrayList<>();
    private static final List<JobWorkItem> WORK = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        JOBS.add(job);
        WORK.add(item);
        // The base shadow still receives the call, so its own bookkeeping and return value are
        // kept.
        return super.enqueue(job, item);
    }

    /** Runs the enqueued work in its JobIntentService (onHandleWork), as the system would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void runAll() throws Exception {
        // Loops until WORK is empty, so work enqueued while an item is handled also runs in this
        // same call.
        while (!WORK.isEmpty()) {
            JobWorkItem item = WORK.remove(0);
            Class type = Class.forName(JOBS.remove(0).getService().getClassName());
            ServiceController<?> service = Robolectric.buildService(type).create();
            // onHandleWork is protected on JobIntentService, so it is reached by reflection;
            // invoking it on the service object runs that service's override.
            Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service.get(), item.getIntent());
            service.destroy();
        }
    }
}
