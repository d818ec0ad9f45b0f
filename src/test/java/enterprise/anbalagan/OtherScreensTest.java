package enterprise.anbalagan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import enterprise.anbalagan.model.asynctask.SensorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void destroyShortcutFinishesTheLauncherThenStartsIt() {
        Fixtures.bindService();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

        DestroyShortcut first = Robolectric.buildActivity(DestroyShortcut.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Fixtures.context().getSharedPreferences("MyPreferences_001", Context.MODE_PRIVATE)
                .getBoolean("DESTROYED", false));
        assertTrue(launcher.isFinishing());
        assertTrue(first.isFinishing());

        DestroyShortcut second = Robolectric.buildActivity(DestroyShortcut.class).setup().get();
        assertFalse(Fixtures.context().getSharedPreferences("MyPreferences_001", Context.MODE_PRIVATE)
                .getBoolean("DESTROYED", true));
        assertEquals(new ComponentName(Fixtures.context(), Launcher.class),
                shadowOf(second).getNextStartedActivity().getComponent());
        assertTrue(second.isFinishing());
    }

    @Test
    public void playStoreScreenShowsItsLayout() {
        PlayStoreActivity activity = Robolectric.buildActivity(PlayStoreActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
    }

    @Test
    public void sensorReadingsKeptWhileResumed() {
        SensorManager manager = (SensorManager) Fixtures.context().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        sensors.addSensor(light);
        sensors.addSensor(proximity);
        ActivityController<SensorActivity> controller = Robolectric.buildActivity(SensorActivity.class).setup();

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {120f}).build(), light);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {3f}).build(), proximity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120f, SensorActivity.m_light_value, 0f);
        assertEquals(3f, SensorActivity.m_proximity_value, 0f);

        controller.pause();
        assertTrue(sensors.getListeners().isEmpty());
    }
}
