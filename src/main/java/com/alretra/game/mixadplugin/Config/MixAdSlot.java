package com.alretra.game.mixadplugin.Config;

/**
 * 请求广告参数配置
 */
public class MixAdSlot {
}
