/*
 * Single-method callback a caller implements to receive game-exit notification.
 */
package com.renlalix.mixsdk.platform;

public interface MixExitListener {
    void onGameExit();
}
