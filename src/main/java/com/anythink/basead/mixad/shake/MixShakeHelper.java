/*
 * Builds a layout whose shake detection is tied to its window attachment. The accelerometer
 * listener is registered when the layout is attached and unregistered when it is detached, so no
 * sensor listens for a layout that is off the window. The shake flag is decided once, from the
 * custom setting, at construction. Each layout created gets its own listener and its own
 * rate-limit clock.
 */
package com.anythink.basead.mixad.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.basead.mixad.model.MixCustomSetting;
import com.anythink.core.api.BaseAd;
import com.anythink.core.common.mix.MixAdLayout;

/**
 * Shake to click: builds the layout that, while it is attached and the offer's setting asks for a
 * shake (direction 1), listens to the accelerometer and counts a shake of more than twice gravity as
 * one click, at most one a second.
 */
public class MixShakeHelper {

    private static final float SHAKE_G = 2.0f;
    private static final long SHAKE_INTERVAL_MS = 1000;

    private final Context context;
    private final BaseAd baseAd;
    private final boolean shakeOn;

    public MixShakeHelper(Context context, BaseAd baseAd, MixCustomSetting customSetting) {
        this.context = context;
        this.baseAd = baseAd;
        // A null setting, or any direction other than 1, turns shake off for every layout this
        // helper creates.
        this.shakeOn = customSetting != null && customSetting.getDirection() == 1;
    }

    /**
     * A layout of the given size in px. A shake runs onShake, or, when that is null, clicks the
     * base ad with the layout as the clicked view.
     */
    public MixAdLayout createShakeLayout(int width, int height, Runnable onShake) {
        final MixAdLayout layout = new MixAdLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // With shake off, the layout is a plain sized container and no sensor is touched.
        if (!shakeOn) {
            return layout;
        }
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        final SensorEventListener sensorListener = new SensorEventListener() {
            // Starts at 0, so the first strong enough reading fires at once.
            private long lastShake;

            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0], y = event.values[1], z = event.values[2];
                // Total acceleration in units of g, gravity included. A phone at rest reads about
                // 1: for example, (0, 0, 9.81) gives 1.0, while (20, 0, 9.81) gives about 2.27 and
                // fires.
                double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
                long now = System.currentTimeMillis();
                // Readings under 2 g, or within 1000 ms of the last fire, are ignored, so a single
                // shake that spans several readings counts once.
                if (g < SHAKE_G || now - lastShake < SHAKE_INTERVAL_MS) {
                    return;
                }
                lastShake = now;
                if (onShake != null) {
                    onShake.run();
                } else {
                    baseAd.notifyAdClicked(layout);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (sensor != null) {
                    sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (sensorManager != null) {
                    sensorManager.unregisterListener(sensorListener);
                }
            }
        });
        return layout;
    }
}
