/*
 * Exposes the device's accelerometer, compass, device-motion and gyroscope readings to the game
 * container as start/stop API calls, and pushes each reading back as a subscribed event. The start
 * methods check location permissions, turn an optional interval into a SensorManager delay,
 * register this object as the listener and answer the callback with status 0 or 1. Without
 * permission, they hand the call to the container as a pending invocation. Compass and device
 * motion share the accelerometer and magnetometer with the plain accelerometer API, so per-sensor
 * user counters decide when a sensor is really registered or unregistered. onSensorChanged caches
 * readings, recomputes orientation and sends events to whichever APIs are enabled.
 */
package com.vallavan.lib.leto.api.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.content.ContextCompat;

import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.api.LetoApi;
import com.galrenex.leto.game.base.api.PendingApiInvocation;
import com.galrenex.leto.game.base.interfaces.IApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

@LetoApi(names = { "startAccelerometer", "stopAccelerometer",
		"startCompass", "stopCompass",
		"startGyroscope", "stopGyroscope",
		"startDeviceMotionListening", "stopDeviceMotionListening"
})
public class SensorModule extends AbsModule implements SensorEventListener {

	// Obtained once in the constructor and may be null, which the start methods check before
	// registering.
	private SensorManager sensorManager;
	// Latest accelerometer and magnetometer readings. Both start as zero vectors, so
	// updateOrientation can run before the other sensor has reported.
	private float[] accelerometerValues = new float[3];
	private float[] magnetometerValues = new float[3];
	// Last accuracy reported for the magnetic-field sensor, and the name sent with compass events;
	// both stay at medium until onAccuracyChanged reports otherwise.
	private int accuracy = SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
	private String accuracyName = "medium";
	// Azimuth, pitch and roll in radians from updateOrientation, with the azimuth sign flipped;
	// read by the compass and device-motion notifiers.
	private float[] orientation = new float[3];

	// Per-API flags: each start returns success at once when its flag is set, and onSensorChanged
	// only emits events for APIs whose flag is set.
	private boolean accelerometerEnabled = false;
	private boolean compassEnabled = false;
	private boolean deviceMotionEnabled = false;
	// Number of active APIs using each hardware sensor. All three APIs share the accelerometer,
	// and compass and device motion share the magnetometer. A sensor is registered when its count
	// rises from zero and unregistered when it drops from one. Example: starting the accelerometer
	// and then the compass gives accelerometerUsers 2, so stopping the compass leaves the
	// accelerometer registered.
	private int accelerometerUsers = 0;
	private int magnetometerUsers = 0;

	public SensorModule(Context context) {
		super(context);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		// Turns off container logging for the four change events, which fire on every sensor
		// callback.
		mLetoContainer.disableLogEvent("onAppGyroscopeChange");
		mLetoContainer.disableLogEvent("onAppAccelerometerChange");
		mLetoContainer.disableLogEvent("onAppCompassChange");
		mLetoContainer.disableLogEvent("onAppDeviceMotionChange");
	}

	// Starts accelerometer events. A second call while enabled succeeds without registering again.
	// The param string must be JSON, and malformed JSON yields status 1.
	public void startAccelerometer(String event, String param, IApiCallback callback) {
		if (accelerometerEnabled) {
			callback.onResult(packageResultData(event, 0, null));
			return;
		}

		// Both coarse and fine location permissions must be granted before any sensor is touched.
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			int rate;
			try {
				JSONObject jsonObjectReq = new JSONObject(param);
				// An absent interval key, or any value other than game or ui (compared
				// case-insensitively), falls back to the normal delay.
				String interval = jsonObjectReq.optString("interval", "normal");

				if (interval.equalsIgnoreCase("game")) {
					rate = SensorManager.SENSOR_DELAY_GAME;
				} else if (interval.equalsIgnoreCase("ui")) {
					rate = SensorManager.SENSOR_DELAY_UI;
				} else { //default is normal
					rate = SensorManager.SENSOR_DELAY_NORMAL;
				}
			} catch (JSONException e) {
				callback.onResult(packageResultData(event, 1, null));
				return;
			}

			// Starts true because, when another API already holds the accelerometer, no
			// registration is needed. It only turns false when this call must register and the
			// manager or sensor is missing.
			boolean isAccelerometerEnabled = true;
			if (accelerometerUsers <= 0) {
				isAccelerometerEnabled = false;
				Sensor sensor;
				if (sensorManager != null && (sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)) != null) {
					isAccelerometerEnabled = true;
					sensorManager.registerListener(this, sensor, rate);
				}
			}
			// The user count is raised only on success, so a failed start leaves the shared
			// counter unchanged.
			if (isAccelerometerEnabled) {
				accelerometerEnabled = true;
				accelerometerUsers++;
				callback.onResult(packageResultData(event, 0, null));
			} else {
				callback.onResult(packageResultData(event, 1, null));
			}
		} else {
			// Without permission, the call is parked with its event, params and callback and
			// handed to the container along with the permissions to request; no result is sent
			// here.
			PendingApiInvocation pendingApiInvocation = new PendingApiInvocation();
			pendingApiInvocation.event = event;
			pendingApiInvocation.params = param;
			pendingApiInvocation.callback = callback;
			mLetoContainer.onPermissionRequested(new String[]{
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION},
					pendingApiInvocation);
		}

	}

	// Stops accelerometer events; calling it when not enabled still reports success. The hardware
	// listener is removed only when this is the last user, so compass or device motion keep
	// receiving data.
	public void stopAccelerometer(String event, String param, IApiCallback callback) {
		if (!accelerometerEnabled) {
			callback.onResult(packageResultData(event, 0, null));
			return;
		}
		if (accelerometerUsers == 1) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.unregisterListener(this, sensor);
		}
		accelerometerUsers--;
		accelerometerEnabled = false;

		callback.onResult(packageResultData(event, 0, null));
	}

	// Starts compass events, which need both the accelerometer and the magnetometer. Each sensor
	// is reused when its counter shows another user; otherwise it is registered at the normal
	// delay. The param string is not read.
	public void startCompass(String event, String param, IApiCallback callback) {
		if (compassEnabled) {
			callback.onResult(packageResultData(event, 0, null));
			return;
		}
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			boolean isAccelerometerEnabled = false;
			boolean isMagnetometerEnabled = false;
			// Track what this call registered itself, so that a partial failure rolls back exactly
			// those registrations and nothing another API holds.
			boolean hadAccelerometerSensorRegister = false;
			boolean hadMagnetometerSensorRegister = false;

			if (accelerometerUsers > 0) {
				isAccelerometerEnabled = true;
			} else {
				Sensor accelerometerSensor;
				if (sensorManager != null && (accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)) != null) {
					isAccelerometerEnabled = true;
					sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
					hadAccelerometerSensorRegister = true;
				}
			}

			if (magnetometerUsers > 0) {
				isMagnetometerEnabled = true;
			} else {
				Sensor magneticFieldSensor;
				if (sensorManager != null && (magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)) != null) {
					isMagnetometerEnabled = true;
					sensorManager.registerListener(this, magneticFieldSensor, SensorManager.SENSOR_DELAY_NORMAL);
					hadMagnetometerSensorRegister = true;
				}
			}

			// The counters rise together only when both sensors are available, keeping them paired
			// with the compass flag for stopCompass.
			if (isAccelerometerEnabled && isMagnetometerEnabled) {
				compassEnabled = true;
				magnetometerUsers++;
				accelerometerUsers++;
				callback.onResult(packageResultData(event, 0, null));
			} else {
				// Example: the accelerometer was registered here but no magnetometer exists, so
				// only the accelerometer listener is removed and status 1 is returned.
				if (hadAccelerometerSensorRegister) {
					Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
					sensorManager.unregisterListener(this, accelerometerSensor);
				}
				if (hadMagnetometerSensorRegister) {
					Sensor magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
					sensorManager.unregisterListener(this, magneticFieldSensor);
				}
				callback.onResult(packageResultData(event, 1, null));
			}
		} else {
			PendingApiInvocation pendingApiInvocation = new PendingApiInvocation();
			pendingApiInvocation.event = event;
			pendingApiInvocation.params = param;
			pendingApiInvocation.callback = callback;
			mLetoContainer.onPermissionRequested(new String[]{
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION},
					pendingApiInvocation);
		}
	}

	// Releases the compass's hold on both sensors. Each sensor is unregistered only when its
	// counter shows the compass as the last user, and then both counters drop by one.
	public void stopCompass(String event, String param, IApiCallback callback) {
		if (!compassEnabled) {
			callback.onResult(packageResultData(event, 0, null));
			return;
		}

		if (accelerometerUsers == 1) {
			Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.unregisterListener(this, accelerometerSensor);
		}
		accelerometerUsers--;

		if (magnetometerUsers == 1) {
			Sensor magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			sensorManager.unregisterListener(this, magneticFieldSensor);
		}
		magnetometerUsers--;

		compassEnabled = false;
		callback.onResult(packageResultData(event, 0, null));
	}

	// Starts device-motion events. Works like startCompass, but applies the requested interval to
	// any sensor it registers and rejects malformed JSON with status 1 before touching sensors.
	public void startDeviceMotionListening(String event, String param, IApiCallback callback) {
		if (deviceMotionEnabled) {
			callback.onResult(packageResultData(event, 0, null));
			return;
		}

		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			int rate;
			try {
				JSONObject jsonObjectReq = new JSONObject(param);
				String interval = jsonObjectReq.optString("interval", "normal");

				if (interval.equalsIgnoreCase("game")) {
					rate = SensorManager.SENSOR_DELAY_GAME;
				} else if (interval.equalsIgnoreCase("ui")) {
					rate = SensorManager.SENSOR_DELAY_UI;
				} else { //default is normal
					rate = SensorManager.SENSOR_DELAY_NORMAL;
				}
			} catch (JSONException e) {
				callback.onResult(packageResultData(event, 1, null));
				return;
			}

			boolean isAccelerometerEnabled = false;
			boolean isMagnetometerEnabled = false;
			boolean hadAccelerometerSensorRegister = false;
			boolean hadMagnetometerSensorRegister = false;

			// A sensor already held by another API keeps its existing delay; the interval only
			// applies to a fresh registration.
			if (accelerometerUsers <= 0) {
				Sensor accelerometerSensor;
				if (sensorManager != null && (accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)) != null) {
					isAccelerometerEnabled = true;
					sensorManager.registerListener(this, accelerometerSensor, rate);
					hadAccelerometerSensorRegister = true;
				}
			} else {
				isAccelerometerEnabled = true;
			}

			if (magnetometerUsers > 0) {
				isMagnetometerEnabled = true;
			} else {
				Sensor magneticFieldSensor;
				if (sensorManager != null && (magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)) != null) {
					isMagnetometerEnabled = true;
					sensorManager.registerListener(this, magneticFieldSensor, rate);
					hadMagnetometerSensorRegister = true;
				}
			}

			// Success counts device motion as one more user of each sensor.
			if (isAccelerometerEnabled && isMagnetometerEnabled) {
				deviceMotionEnabled = true;
				magnetometerUsers++;
				accelerometerUsers++;
				callback.onResult(packageResultData(event, 0, null));
			} else {
				if (hadAccelerometerSensorRegister) {
					Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
					sensorManager.unregisterListener(this, accelerometerSensor);
				}
				if (hadMagnetometerSensorRegister) {
					Sensor magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
					sensorManager.unregisterListener(this, magneticFieldSensor);
				}
				callback.onResult(packageResultData(event, 1, null));
			}
		} else {
			PendingApiInvocation pendingApiInvocation = new PendingApiInvocation();
			pendingApiInvocation.event = event;
			pendingApiInvocation.params = param;
			pendingApiInvocation.callback = callback;
			mLetoContainer.onPermissionRequested(new String[]{
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION},
					pendingApiInvocation);
		}

	}

	// Same release order as stopCompass: accelerometer first, then magnetometer, each unregistered
	// only for its last user.
	public void stopDeviceMotionListening(String event, String param, IApiCallback callback) {
		if (!deviceMotionEnabled) {
			callback.onResult(packageResultData(event, 0, null));
			return;
		}

		if (accelerometerUsers == 1) {
			Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.unregisterListener(this, accelerometerSensor);
		}
		accelerometerUsers--;

		if (magnetometerUsers == 1) {
			Sensor magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			sensorManager.unregisterListener(this, magneticFieldSensor);
		}
		magnetometerUsers--;

		deviceMotionEnabled = false;
		callback.onResult(packageResultData(event, 0, null));
	}

	// Starts gyroscope events. Unlike the other sensors, there is no enabled flag or user counter.
	// The interval is parsed first, so bad JSON fails even without permission, and every
	// successful call registers the gyroscope directly.
	public void startGyroscope(String event, String param, IApiCallback callback) {
		int rate;
		try {
			JSONObject jsonObjectReq = new JSONObject(param);
			String interval = jsonObjectReq.optString("interval", "normal");

			if (interval.equalsIgnoreCase("game")) {
				rate = SensorManager.SENSOR_DELAY_GAME;
			} else if (interval.equalsIgnoreCase("ui")) {
				rate = SensorManager.SENSOR_DELAY_UI;
			} else { //default is normal
				rate = SensorManager.SENSOR_DELAY_NORMAL;
			}
		} catch (JSONException e) {
			callback.onResult(packageResultData(event, 1, null));
			return;
		}
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Status 1 when the sensor service or a gyroscope is unavailable.
			if (sensorManager != null) {
				Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
				if (sensor != null) {
					sensorManager.registerListener(this, sensor, rate);
					callback.onResult(packageResultData(event, 0, null));
				} else {
					callback.onResult(packageResultData(event, 1, null));
				}
			} else {
				callback.onResult(packageResultData(event, 1, null));
			}
		} else {
			PendingApiInvocation pendingApiInvocation = new PendingApiInvocation();
			pendingApiInvocation.event = event;
			pendingApiInvocation.params = param;
			pendingApiInvocation.callback = callback;
			mLetoContainer.onPermissionRequested(new String[]{
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION},
					pendingApiInvocation);
		}
	}

	// Unregisters the gyroscope whenever one exists, with no permission check. Status 1 is
	// returned only when no manager or gyroscope is found.
	public void stopGyroscope(String event, String param, IApiCallback callback) {
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			if (sensor != null) {
				sensorManager.unregisterListener(this, sensor);
				callback.onResult(packageResultData(event, 0, null));
			} else {
				callback.onResult(packageResultData(event, 1, null));
			}
		} else {
			callback.onResult(packageResultData(event, 1, null));
		}
	}

	// Removes this listener from every sensor it was registered for, including the gyroscope, when
	// the module is torn down.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	// Routes each reading by sensor type. Accelerometer and magnetometer updates refresh the
	// cached vector and the shared orientation before notifying. The accelerometer can feed all
	// three APIs, while the magnetometer only feeds compass and device motion. Gyroscope readings
	// are forwarded directly as x, y and z.
	@Override public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER: {
				accelerometerValues = event.values;
				updateOrientation();

				if (accelerometerEnabled) {
					notifyAccelerometer();
				}

				if (compassEnabled) {
					notifyCompass();
				}

				if (deviceMotionEnabled) {
					notifyDeviceMotion();
				}
				break;
			}
			case Sensor.TYPE_MAGNETIC_FIELD: {
				magnetometerValues = event.values;
				updateOrientation();

				if (compassEnabled) {
					notifyCompass();
				}

				if (deviceMotionEnabled) {
					notifyDeviceMotion();
				}
				break;
			}
			case Sensor.TYPE_GYROSCOPE: {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("x", event.values[0]);
					jsonObject.put("y", event.values[1]);
					jsonObject.put("z", event.values[2]);
					notifyServiceSubscribeHandler("onAppGyroscopeChange", jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	// Only magnetic-field accuracy is tracked, since that is what compass events report. Values
	// other than low, medium and high become "unknow" followed by the number; for example,
	// SENSOR_STATUS_UNRELIABLE (0) gives "unknow 0".
	@Override public void onAccuracyChanged(Sensor sensor, int accuracy) {
		if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			this.accuracy = accuracy;
			switch (this.accuracy) {
				case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
					accuracyName = "low";
				break;
				case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
					accuracyName = "medium";
				break;
				case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
					accuracyName = "high";
				break;
				default:
					accuracyName = String.format("unknow %d", accuracy);
				break;
			}
		}


	}

	// Sends the cached accelerometer vector as x, y and z.
	private void notifyAccelerometer() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("x", accelerometerValues[0]);
			jsonObject.put("y", accelerometerValues[1]);
			jsonObject.put("z", accelerometerValues[2]);
			notifyServiceSubscribeHandler("onAppAccelerometerChange", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Direction is the negated azimuth in radians from updateOrientation, sent with the latest
	// magnetometer accuracy name; JSON errors are ignored.
	private void notifyCompass() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("direction", orientation[0]);
			jsonObject.put("accuracy", accuracyName);
			notifyServiceSubscribeHandler("onAppCompassChange", jsonObject);
		} catch (JSONException e) {
		}
	}

	// Alpha, beta and gamma are the negated azimuth, the pitch and the roll; radian set to true
	// marks them as radians rather than degrees.
	private void notifyDeviceMotion() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("alpha", orientation[0]);
			jsonObject.put("beta", orientation[1]);
			jsonObject.put("gamma", orientation[2]);
			jsonObject.put("radian", true);
			notifyServiceSubscribeHandler("onAppDeviceMotionChange", jsonObject);
		} catch (JSONException e) {
		}
	}

	// Combines the cached accelerometer and magnetometer vectors into a 3x3 rotation matrix
	// without an inclination matrix, then extracts azimuth, pitch and roll. Runs on every update
	// of either sensor, so one side may still be the initial zero vector.
	private void updateOrientation() {
		float[] rotation = new float[9];
		SensorManager.getRotationMatrix(rotation, null, accelerometerValues, magnetometerValues);
		SensorManager.getOrientation(rotation, orientation);

		// Reverses the azimuth's sign; for example, an azimuth of 0.5 rad is sent as -0.5 in
		// compass and device-motion events.
		orientation[0] = -orientation[0];
	}

}
