/*
 * Implements every IActivityCallback method with an empty body, so a subclass overrides only the
 * events it handles and the rest stay no-ops. A method added to IActivityCallback needs an empty
 * body here too, or this class stops compiling, since it is not abstract.
 */
package com.renlalix.mixsdk;

import android.content.Intent;
import android.content.res.Configuration;

import com.renlalix.mixsdk.base.IActivityCallback;

/**
 * Empty lifecycle hooks, so a channel overrides only the ones it needs.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
