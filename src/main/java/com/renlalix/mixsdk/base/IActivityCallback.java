/*
 * Each method takes the same arguments as the Activity callback it is named after and returns
 * nothing, so a listener can only react. ActivityCallbackAdapter gives every method an empty body.
 */
package com.renlalix.mixsdk.base;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, handed on by MixSDK to each channel that registers.
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();
}
