/*
 * Lets the host app decide whether location may be used, and supply that location.
 */
package com.alretra.game.mixadplugin.Config;

/**
 * 由接入方决定是否允许获取位置信息
 */
public interface MixCustomController {
    boolean isCanUseLocation();

    MixLocation getLocation();
}
