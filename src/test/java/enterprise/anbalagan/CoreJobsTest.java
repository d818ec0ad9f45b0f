package enterprise.anbalagan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Looper;

import enterprise.anbalagan.model.ConfigModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    @Test
    public void pageTaskRunsWorkOnWorkerThenResultOnUiThread() throws Exception {
        final List<String> calls = new ArrayList<String>();
        final AsyncTaskPageData data = new AsyncTaskPageData();
        final AppsCustomizeAsyncTask task = new AppsCustomizeAsyncTask(2, null);
        task.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
        data.doInBackgroundCallback = (t, d) -> {
            t.syncThreadPriority();
            calls.add("background " + (Looper.myLooper() == Looper.getMainLooper()) + " " + (t == task) + " " + (d == data)
                    + " " + android.os.Process.getThreadPriority(android.os.Process.myTid()));
        };
        data.postExecuteCallback = (t, d) -> calls.add("post " + (Looper.myLooper() == Looper.getMainLooper()) + " " + (t == task) + " " + (d == data));
        task.execute(data);
        Waits.until(() -> calls.size() == 2);
        assertEquals("background false true true " + android.os.Process.THREAD_PRIORITY_LOWEST, calls.get(0));
        assertEquals("post true true true", calls.get(1));

        AppsCustomizeAsyncTask empty = new AppsCustomizeAsyncTask(3, null);
        empty.execute();
        Waits.until(() -> empty.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals(2, calls.size());
    }

    @Test
    public void threadCacheKeepsValuePerThread() throws Exception {
        final RectCache cache = new RectCache();
        Rect mine = new Rect(1, 2, 3, 4);
        cache.set(mine);
        final AtomicReference<Rect> other = new AtomicReference<Rect>();
        Thread thread = new Thread(() -> other.set(cache.get()));
        thread.start();
        thread.join();
        assertSame(mine, cache.get());
        assertNotSame(mine, other.get());
        assertEquals(new Rect(), other.get());
    }

    @Test
    public void wallpaperIdIsMd5AndAnotherIdMarksChange() {
        new ConfigModel().setWallpaper("abc");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new ConfigModel().getWallpaperId());
        ConfigModel.wallpaperchanged = false;
        new ConfigModel("900150983cd24fb0d6963f7d28e17f72", "true", null, null, null);
        assertFalse(ConfigModel.wallpaperchanged);
        new ConfigModel("another", "true", null, null, null);
        assertTrue(ConfigModel.wallpaperchanged);
    }

    @Test
    public void animationHandsOnComplementFirst() {
        final float[] got = new float[2];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(null);
        animator.addUpdateListener(new LauncherAnimatorUpdateListener() {
            @Override
            void onAnimationUpdate(float a, float b) {
                got[0] = a;
                got[1] = b;
            }
        });
        animator.setCurrentFraction(0.25f);
        assertEquals(0.75f, got[0], 0.0001f);
        assertEquals(0.25f, got[1], 0.0001f);
    }
}
