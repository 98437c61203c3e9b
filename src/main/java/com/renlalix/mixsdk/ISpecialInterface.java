/*
 * Activity-based hooks for game-center features: checking where the game was launched from,
 * showing the game center and running a named feature.
 */
package com.renlalix.mixsdk;

import android.app.Activity;

public interface ISpecialInterface {

    boolean isFromGameCenter(final Activity activity);

    void showGameCenter(final Activity activity);

    void performFeature(final Activity activity, final String feature);
}
