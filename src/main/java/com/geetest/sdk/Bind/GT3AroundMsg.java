/*
 * Records how the device turns while a captcha runs. startSensor registers for gyroscope events,
 * onSensorChanged adds each strong enough reading to running angles and appends "[x, y, z, ms]"
 * text to a list shared by all instances, getSamples returns that list as text, and endSensor
 * clears it and unregisters. getInstance keeps one lazily built instance, but the public
 * constructor can still make more. Without a gyroscope nothing registers and getSamples returns
 * null.
 */
package com.geetest.sdk.Bind;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.geetest.sdk.GeetestLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Gyroscope listener that sums rotation into angles. Each sample is stored as a string in the
 * static list samples, which all instances share.
 */
public class GT3AroundMsg implements SensorEventListener {
    private static GT3AroundMsg instance;
    private static final String TAG = "d";
    private SensorManager sensorManager;
    private static final List<Object> samples = new ArrayList<>();
    private final float[] angles = new float[3];
    private int sampleCount;
    private boolean hasGyroscope = false;
    private long lastTimestamp;

    public GT3AroundMsg(Context context) {
        GeetestLogger.debug(TAG, "new GT3AroundMsg" + hashCode());
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> deviceSensors = this.sensorManager.getSensorList(Sensor.TYPE_ALL);
        // Scans every sensor; when none is a gyroscope, hasGyroscope stays false and no method
        // registers or unregisters a listener.
        for (int i = 0; i < deviceSensors.size(); i++) {
            // type 4 is the gyroscope
            if (deviceSensors.get(i).getType() == Sensor.TYPE_GYROSCOPE) {
                this.hasGyroscope = true;
            }
        }
    }

    public static GT3AroundMsg getInstance(Context context) {
        // The context from the first call builds the instance; contexts passed later are ignored.
        if (instance == null) {
            synchronized (GT3AroundMsg.class) {
                if (instance == null) {
                    instance = new GT3AroundMsg(context);
                }
            }
        }
        return instance;
    }

    /**
     * The sample counter and the last timestamp restart here. The summed angles and list samples
     * are kept, and endSensor() clears only samples.
     */
    public void startSensor() {
        this.sampleCount = 0;
        this.lastTimestamp = 0;
        if (this.hasGyroscope) {
            Sensor gyroSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroSensor != null) {
                this.sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public String getSamples() {
        if (!this.hasGyroscope) {
            return null;
        }
        // With nothing recorded, a zero sample is put into the shared list itself, so it stays
        // until endSensor; the result then reads "[[0, 0, 0, 0]]".
        if (samples.size() == 0) {
            samples.add(0, zeroSample());
            return samples.toString();
        }
        return samples.toString();
    }

    private String zeroSample() {
        List<Object> zeros = new ArrayList<>();
        zeros.clear();
        zeros.add(0);
        zeros.add(0);
        zeros.add(0);
        zeros.add(0);
        return zeros.toString();
    }

    public void endSensor() {
        // The list is cleared even on a device without a gyroscope.
        samples.clear();
        if (this.hasGyroscope) {
            GeetestLogger.debug(TAG, "endSensor GT3AroundMsg" + hashCode());
            this.sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // The first event after startSensor only records its timestamp, as there is no earlier
            // time to measure from.
            if (this.lastTimestamp != 0) {
                // Only z rates beyond ±0.15 rad/s are integrated, but the timestamp below still
                // advances, so the time of quieter events is left out of the sums.
                if (event.values[2] > 0.15d || event.values[2] < -0.15d) {
                    try {
                        // integrate angular velocity over the elapsed time (ns -> s)
                        float deltaTime = (event.timestamp - this.lastTimestamp) * 1.0E-9f;
                        this.angles[0] = this.angles[0] + (event.values[0] * deltaTime);
                        this.angles[1] = this.angles[1] + (event.values[1] * deltaTime);
                        this.angles[2] = this.angles[2] + (event.values[2] * deltaTime);
                        float angleX = (float) Math.toDegrees(this.angles[0]);
                        float angleY = (float) Math.toDegrees(this.angles[1]);
                        float angleZ = (float) Math.toDegrees(this.angles[2]);
                        List<Object> sample = new ArrayList<>();
                        sample.clear();
                        // Rounding mode 4 is half-up, so 0.57 becomes 1 and -2.5 becomes -3.
                        sample.add(new BigDecimal(angleX).setScale(0, 4));
                        sample.add(new BigDecimal(angleY).setScale(0, 4));
                        sample.add(new BigDecimal(angleZ).setScale(0, 4));
                        // The fourth value is the interval in milliseconds; 0.02 s gives 20.
                        sample.add(new BigDecimal((deltaTime * 1000.0f)).setScale(0, 4));
                        samples.add(sample.toString());
                        this.sampleCount++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A failed sample is still counted, so the cap below is reached either
                        // way.
                        this.sampleCount++;
                    }
                }
                // After 49 counted samples the listener removes itself. A later startSensor resets
                // the count and registers again, while the angles and the list carry on.
                if (this.sampleCount > 48 && this.hasGyroscope) {
                    this.sensorManager.unregisterListener(this);
                }
            }
            this.lastTimestamp = event.timestamp;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
