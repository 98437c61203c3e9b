/*
 * Extends the log-report adapter with five requests, each fetching the reporting rule for one
 * media event: login, role creation, tutorial completion, content view or level-up. Each method
 * takes the same channel ID, media app ID and media app name, posts them to its own endpoint,
 * signs the request with the common MD5 key and hands the response to the caller's callback. The
 * methods share no state and can be called in any order.
 */
package com.fendatro.media;

import com.fendatro.logreport.LogReportAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * 上报线路
 */
public class BaseMediaReport extends LogReportAdapter {

    /**
     * 获取上报线路:登录
     */
    public void getMediaLoginRule(String ad_id, String media_app_id, String media_app_name, Callback callback) {

        // Parameters are added first, then the common-key signing step, then build() and
        // execute(). The method returns nothing, so the result reaches the caller only through
        // callback.
        HttpUtils.getInstance().postMEDIA_LOGIN_RULE()

                .addParams("ad_id", ad_id)// 渠道ID

                .addParams("media_app_id", media_app_id)//媒体appid

                .addParams("media_app_name", media_app_name)//媒体名称

                .useCommMd5keyToSign()

                .build()

                .execute(callback);


    }

    /**
     * 获取上报线路:创建角色
     */
    public void getMediaCreateRoleRule(String ad_id, String media_app_id, String media_app_name, Callback callback) {

        // Same request shape as the login rule; only the endpoint differs.
        HttpUtils.getInstance().postMEDIA_CREATE_ROLE_RULE()

                .addParams("ad_id", ad_id)// 渠道ID

                .addParams("media_app_id", media_app_id)//媒体appid

                .addParams("media_app_name", media_app_name)//媒体名称

                .useCommMd5keyToSign()

                .build()

                .execute(callback);


    }

    /**
     * 获取上报线路:新手教程完成
     */
    public void getMediaTutorialFinishRule(String ad_id, String media_app_id, String media_app_name, Callback callback) {

        HttpUtils.getInstance().postMEDIA_TUTORIAL_FINISH_RULE()

                .addParams("ad_id", ad_id)// 渠道ID

                .addParams("media_app_id", media_app_id)//媒体appid

                .addParams("media_app_name", media_app_name)//媒体名称

                .useCommMd5keyToSign()

                .build()

                .execute(callback);


    }

    /**
     * 获取上报线路:查看内容
     */
    public void getMediaViewContentRule(String ad_id, String media_app_id, String media_app_name, Callback callback) {

        HttpUtils.getInstance().postMEDIA_MEDIA_VIEW_CONTENT_RULE()

                .addParams("ad_id", ad_id)// 渠道ID

                .addParams("media_app_id", media_app_id)//媒体appid

                .addParams("media_app_name", media_app_name)//媒体名称

                .useCommMd5keyToSign()

                .build()

                .execute(callback);


    }

    /**
     * 获取上报线路:升级
     */
    public void getMediaUpdateLevelRule(String ad_id, String media_app_id, String media_app_name, Callback callback) {

        // Level-up rule, with the same three parameters and signing as the other four requests.
        HttpUtils.getInstance().postMEDIA_UPDATE_LEVEL_RULE()

                .addParams("ad_id", ad_id)// 渠道ID

                .addParams("media_app_id", media_app_id)//媒体appid

                .addParams("media_app_name", media_app_name)//媒体名称

                .useCommMd5keyToSign()

                .build()

                .execute(callback);


    }
}
