package com.calnelio.one;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.server.ApiServer;

/**
 * Shared by the tests: a fresh API stand-in, waiting for Volley's answers on the main looper, and
 * the view of a tab pager's page.
 */
public final class TestSupport {

    public static ApiServer freshServer() {
        ApiServer server = ApiServer.get();
        server.reset();
        return server;
    }

    /** Runs the main looper until cond holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** The view of the activity's page that is a fragment of the given class. */
    public static View tabView(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** What other threads threw uncaught while body ran: on a phone, each one crashes the app. */
    public static List<Throwable> crashesDuring(Callable<?> body) throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            body.call();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    /** A running thread whose name or stack holds text, e.g. a method of the app's own. */
    public static Thread threadOf(String text) {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getName().contains(text) || Arrays.toString(e.getValue()).contains(text)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** Waits until a worker thread has ended, or gone back to wait in its pool for more work. */
    public static void waitDone(Thread worker) {
        waitFor(() -> worker.getState() == Thread.State.TERMINATED || worker.getState() == Thread.State.TIMED_WAITING);
    }
}
