/*
 * Test helpers that step Robolectric's main looper by hand while task work runs on real threads:
 * until() polls a condition, and drain() waits out AsyncTask's serial queue.
 */
package enterprise.anbalagan;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import java.util.function.BooleanSupplier;

/**
 * Lets a task's worker thread run, then the main looper, as the app would, until done.
 */
final class Waits {
    static void until(BooleanSupplier done) throws InterruptedException {
        // Idles the looper before each check, polls every 20 ms, and fails after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the tasks already handed to AsyncTask's serial executor, then the main looper. */
    static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs one task at a time, in order, so this countdown runs only after
        // the tasks queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
