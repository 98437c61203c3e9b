/*
 * Integer codes for the kind of reward a reward video grants; MixAdSDK only ever reports
 * REWARD_TYPE_DEFAULT.
 */
package com.alretra.game.mixadplugin.utils;

/**
 * 激励视频奖励类型
 */
public interface RewardVideoAd {
    int REWARD_TYPE_DEFAULT = 0;
    int REWARD_TYPE_INTERACT = 1;
    int REWARD_TYPE_VIDEO_COMPLETE = 2;
    int REWARD_TYPE_PLAYABLE = 3;
    int REWARD_TYPE_CLICK_LANDING = 4;
}
