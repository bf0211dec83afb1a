package com.fenvalio.android.Device;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Wraps one sensor type and forwards its events to the given listener only while enabled. The
 * context must be an Activity, because each reading casts it to one.
 */
public class DeviceSensor implements SensorEventListener {
	private Context mContext = null;
	private int mSensorType = 0;
	private Sensor mSensor = null;
	private boolean mEnable = false;
	private float mValue = 0.0f;
	private SensorEventListener mListener = null;
	
	public DeviceSensor(Context context, int sensorType, SensorEventListener listener) {
		mContext = context;
		mSensorType = sensorType;
		mListener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		if (mEnable && mListener != null) {
			mListener.onAccuracyChanged(sensor, accuracy);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != mSensorType)
			return;
		
		// Adds the screen rotation (0-3) times 90 to the first value, e.g. 10.5 at rotation 1
		// gives 100.5.
		float value = (event.values[0] + ((Activity)mContext).getWindowManager().getDefaultDisplay().getOrientation() * 90);
		
		// Truncation makes 100.2 and 100.9 the same reading, so that event is dropped.
		if ((int)value == (int)mValue) // 1度误差几乎不影响使用
			return;
		
		// Stored before the enabled check; getValue keeps the last reading after disableSensor.
		mValue = value;
		if (mEnable && mListener != null) {
			mListener.onSensorChanged(event);
		}
	}
	
	public boolean enableSensor() {
		// Registers when not registered (first call, or after disableSensor); later calls just
		// resume notifications. Returns false when the device has no sensor of this type.
		if (mSensor == null) {
			SensorManager sensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
			//使用1即为SENSOR_TYPE_ACCELEROMETER加速度传感器，3为SENSOR_TYPE_ORIENTATION方向传感器
			mSensor = sensorManager.getDefaultSensor(mSensorType);
			if (mSensor != null) {
				sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
				mEnable = true;
				return true;
			}
			return false;
		}
		
		mEnable = true;
		return true;
	}
	
	public void disableSensor() {
		// Unregisters, so the sensor is off and the context is let go; enableSensor registers again.
		mEnable = false;
		((SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		mSensor = null;
	}
	
	public boolean isEnabled() {
		return mEnable && mSensor != null;
	}
	
	public float getValue() {
		return mValue;
	}
}
