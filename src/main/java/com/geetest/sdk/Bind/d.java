package com.geetest.sdk.Bind;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.geetest.sdk.SdkLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Gyroscope listener that sums rotation into angles. Each sample is stored as a string in the
 * static list b, which all instances share.
 */
public class d implements SensorEventListener {
    private static d g;
    private static final String a = "d";
    private SensorManager c;
    private static final List<Object> b = new ArrayList<>();
    private final float[] e = new float[3];
    private int h;
    private boolean f = false;
    private float d;

    public d(Context context) {
        SdkLogger.a(a, "new GT3AroundMsg" + hashCode());
        this.c = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> deviceSensors = this.c.getSensorList(Sensor.TYPE_ALL);
        for (int i = 0; i < deviceSensors.size(); i++) {
            // type 4 is the gyroscope
            if (deviceSensors.get(i).getType() == 4) {
                this.f = true;
            }
        }
    }

    /**
     * Only the first call's context is used; later contexts are ignored.
     */
    public static d a(Context context) {
        if (g == null) {
            synchronized (d.class) {
                if (g == null) {
                    g = new d(context);
                }
            }
        }
        return g;
    }

    /**
     * Only the sample counter restarts here. The summed angles and list b are kept, and c() clears
     * only b.
     */
    public void a() {
        this.h = 0;
        if (this.f) {
            Sensor gyroSensor = this.c.getDefaultSensor(4);
            if (gyroSensor != null) {
                this.c.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public String b() {
        if (!this.f) {
            return null;
        }
        // An empty list first gets a row of four zeros, so the result is "[[0, 0, 0, 0]]" rather
        // than "[]". Later samples follow that row. Without a gyroscope the result is null.
        if (b.size() == 0) {
            b.add(0, d());
            return b.toString();
        }
        return b.toString();
    }

    private String d() {
        List<Object> zeros = new ArrayList<>();
        zeros.clear();
        zeros.add(0);
        zeros.add(0);
        zeros.add(0);
        zeros.add(0);
        return zeros.toString();
    }

    public void c() {
        b.clear();
        if (this.f) {
            SdkLogger.a(a, "endSensor GT3AroundMsg" + hashCode());
            this.c.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == 4) {
            // The first event only stores its timestamp.
            if (this.d != 0.0f) {
                // Only z-axis rates beyond ±0.15 rad/s are integrated. The timestamp still
                // advances, so quiet intervals never enter the angles.
                if (event.values[2] > 0.15d || event.values[2] < -0.15d) {
                    try {
                        // integrate angular velocity over the elapsed time (ns -> s)
                        float deltaTime = (event.timestamp - this.d) * 1.0E-9f;
                        this.e[0] = this.e[0] + (event.values[0] * deltaTime);
                        this.e[1] = this.e[1] + (event.values[1] * deltaTime);
                        this.e[2] = this.e[2] + (event.values[2] * deltaTime);
                        float angleX = (float) Math.toDegrees(this.e[0]);
                        float angleY = (float) Math.toDegrees(this.e[1]);
                        float angleZ = (float) Math.toDegrees(this.e[2]);
                        List<Object> sample = new ArrayList<>();
                        sample.clear();
                        // Rounding mode 4 is ROUND_HALF_UP to whole numbers, so 12.5 becomes 13
                        // and -12.5 becomes -13. The fourth value is the step in ms: 0.02 s gives
                        // 20.
                        sample.add(new BigDecimal(angleX).setScale(0, 4));
                        sample.add(new BigDecimal(angleY).setScale(0, 4));
                        sample.add(new BigDecimal(angleZ).setScale(0, 4));
                        sample.add(new BigDecimal((deltaTime * 1000.0f)).setScale(0, 4));
                        b.add(sample.toString());
                        this.h++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        this.h++;
                    }
                }
                // Counted samples, failed ones included, stop the listener on the 49th.
                if (this.h > 48 && this.f) {
                    this.c.unregisterListener(this);
                }
            }
            this.d = event.timestamp;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
