/*
 * Samples the device's light and proximity sensors while this activity is in the foreground and
 * publishes the latest readings in two static fields. Listeners registered in onResume and removed
 * in onPause pack each reading into a Message bundle tagged "light" or "proximity". The handler
 * then stores the value in m_light_value or m_proximity_value.
 */
package enterprise.anbalagan.model.asynctask;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;

public class SensorActivity extends Activity {

	private String TAG = "sensor.launcher";
	private String MSG_SENSOR = "sensor";
	private String MSG_SENSOR_L = "light";
	private String MSG_SENSOR_P = "proximity";
	private String MSG_SENSOR_VALUE = "value";

	/**
	 * Both fields are readable from other classes. They stay null until the first matching event
	 * arrives and keep their last value after the activity pauses.
	 */
	public static Float m_light_value;
	public static Float m_proximity_value;

	/**
	 * Passed to registerListener as a sampling period in microseconds, so roughly one light
	 * reading per second is requested.
	 */
	private static final int LIGHT_SENSOR_RATE = 1000000;

	private SensorManager mSensorManager;
	private Sensor mProximitySensor;
	private Sensor mLightSensor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("Sensor", "Initialize .... 1 ");
		super.onCreate(savedInstanceState);
		Log.i("Sensor", "Initialize .... 2");
		mSensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		mProximitySensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	protected void onStart() {
		Log.i("Sensor", "Initialize start");
		super.onStart();
	}

	@Override
	protected void onPause() {
		Log.i("Sensor", "Initialize pause");
		// Pairs with the registration in onResume, so readings stop while the activity is not in
		// the foreground.
		mSensorManager.unregisterListener(mLightListener, mLightSensor);
		mSensorManager.unregisterListener(mProximityListener, mProximitySensor);
		super.onPause();
	}

	@Override
	protected void onResume() {
		mSensorManager.registerListener(mLightListener, mLightSensor,
				LIGHT_SENSOR_RATE);
		mSensorManager.registerListener(mProximityListener, mProximitySensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The "sensor" tag decides which field receives the value, and any other tag changes
			// nothing.
			if (msg.getData().getString(MSG_SENSOR).equals(MSG_SENSOR_L)) {
				float value = msg.getData().getFloat(MSG_SENSOR_VALUE);

				m_light_value = value;
				Log.i("SENSOR", "light : " + value);
				
			} else if (msg.getData().getString(MSG_SENSOR)
					.equals(MSG_SENSOR_P)) {
				float value = msg.getData().getFloat(MSG_SENSOR_VALUE);

				m_proximity_value = value;
				Log.i("SENSOR", "proximity : " + value);
			}
		}

	};

	SensorEventListener mLightListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		public void onSensorChanged(SensorEvent event) {
			Log.d(TAG, "onSensorChanged: light value: " + event.values[0]);

			// Only values[0] is forwarded, which is the illuminance for light and the distance for
			// proximity.
			Message msg = new Message();
			msg.setTarget(mHandler);
			Bundle b = new Bundle();
			b.putString(MSG_SENSOR, MSG_SENSOR_L);
			b.putFloat(MSG_SENSOR_VALUE, event.values[0]);
			msg.setData(b);
			msg.sendToTarget();
		}
	};

	SensorEventListener mProximityListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		public void onSensorChanged(SensorEvent event) {
			Log.d(TAG, "onSensorChanged: proximity value: " + event.values[0]);

			Message msg = new Message();
			msg.setTarget(mHandler);
			Bundle b = new Bundle();
			b.putString(MSG_SENSOR, MSG_SENSOR_P);
			b.putFloat(MSG_SENSOR_VALUE, event.values[0]);
			msg.setData(b);
			msg.sendToTarget();
		}
	};

}
