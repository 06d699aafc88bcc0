package com.calnelio.one;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.common.RequestManager;
import stub.server.ApiServer;

/**
 * Shared by the tests: a fresh API stand-in, FileProvider's roots forgotten, waiting for Volley's
 * answers on the main looper, the view of a tab pager's page, a finger's tap on a list row, the end
 * of a tagged request and what worker threads threw.
 */
public final class TestSupport {

    /**
     * Gives the server from get() only after reset(), so a test starts from what reset() leaves
     * rather than from routes, orders or flags an earlier test set.
     */
    public static ApiServer freshServer() {
        ApiServer server = ApiServer.get();
        server.reset();
        return server;
    }

    /** FileProvider keeps the roots of the first app it saw; each test has new app folders. */
    public static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Runs the main looper until cond holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier cond) {
        // The deadline is wall-clock time, because Volley's network threads run for real while the
        // main looper only moves when idled here.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            // Volley hands its answers to the main looper, so they run only when it is idled; the
            // 20 ms sleep gives the network threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set; the loop still runs until cond holds or the
                // deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // One more idle runs what was posted after the last check, so the assertion sees it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", cond.getAsBoolean());
    }

    /**
     * Runs action, then waits (at most ten seconds each) for the executor threads ("pool-...") it
     * started to end; gives what one of them threw uncaught, which on a phone ends the app, or null.
     */
    public static Throwable uncaughtIn(Runnable action) throws Exception {
        // Taken before action runs, so only threads that action started are joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<Throwable> crashes = crashesDuring(() -> {
            action.run();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(t) && t.getName().startsWith("pool-")) {
                    // Each join is capped at ten seconds, so a thread that never ends cannot hang
                    // the test; "pool-" is the name given by the Executors default thread factory.
                    t.join(10000);
                }
            }
            return null;
        });
        // Only the first crash is given; any later ones are dropped.
        return crashes.isEmpty() ? null : crashes.get(0);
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

    /** A tap on the list's row at position, handled by the list as a finger's tap is. */
    public static void tapRow(ListView list, int position) {
        // getChildAt counts visible rows only, so the list position is shifted by the first
        // visible one; a row off screen gives null here.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        long t = SystemClock.uptimeMillis();
        // Coordinates are in the list's own frame: the middle of the row.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // Down and up share one time, so the list takes them as a tap, not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // The list acts on a tap through posted, delayed callbacks; a second of looper time lets
        // them run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Becomes true once a request with this tag has finished, answered or cancelled. */
    public static AtomicBoolean finished(Object tag) {
        RequestQueue queue = ReflectionHelpers.getField(RequestManager.getInstance(RuntimeEnvironment.getApplication()), "requestQueue");
        AtomicBoolean done = new AtomicBoolean();
        // compareAndSet from false means a matching request turns it true, and a later request
        // with another tag can never set it back.
        queue.addRequestFinishedListener(request -> done.compareAndSet(false, tag.equals(request.getTag())));
        return done;
    }

    /** What other threads threw uncaught while body ran: on a phone, each one crashes the app. */
    public static List<Throwable> crashesDuring(Callable<?> body) throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught throwables arrive on the dying thread, hence a thread-safe list.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            body.call();
        } finally {
            // The previous handler comes back even when body throws, so later tests keep normal
            // crash handling.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    /** A running thread whose name or stack holds text, e.g. a method of the app's own. */
    public static Thread threadOf(String text) {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            // The first match is returned; the order of getAllStackTraces() is not fixed.
            if (e.getKey().getName().contains(text) || Arrays.toString(e.getValue()).contains(text)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** Waits until a worker thread has ended, or gone back to wait in its pool for more work. */
    public static void waitDone(Thread worker) {
        // TIMED_WAITING also counts, since an idle pool thread waits with a timeout for more work
        // instead of ending.
        waitFor(() -> worker.getState() == Thread.State.TERMINATED || worker.getState() == Thread.State.TIMED_WAITING);
    }
}
