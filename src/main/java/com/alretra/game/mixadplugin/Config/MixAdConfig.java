package com.alretra.game.mixadplugin.Config;

/**
 * 广告初始化配置
 */
public class MixAdConfig {
}
