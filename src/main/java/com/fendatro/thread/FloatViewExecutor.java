/*
 * A self-rescheduling Runnable on the main looper sends red_dot every 60 s. Each reply stores the
 * newest message id in maxId and posts three EventBus events: the message dot, the service dot and
 * the float view. The last read id is kept per uid in shared preferences, so setMaxIdState(false)
 * clears the message dot from the next poll on.
 */
package com.fendatro.thread;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fendatro.demo.eventbus.CustomRedDotEvent;
import com.fendatro.demo.eventbus.MsgRedDotEvent;
import com.fendatro.demo.eventbus.RedDotInFloatViewEvent;
import com.fendatro.sdk.model.RedDotInfo;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;

import de.greenrobot.event.EventBus;

/**
 * Polls the server for the newest message id and unread customer-service replies while the float view
 * is up. A message newer than the last one read (kept per user) lights the message red dot;
 * setMaxIdState(false) marks everything up to the newest read.
 */
public class FloatViewExecutor {

    private static final long INTERVAL_MS = 60000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The newest id from the last reply, 0 before any reply; it is not kept across restarts.
     */
    private static long maxId;

    private static final Runnable poll = new Runnable() {
        @Override
        public void run() {
            HttpUtils.getInstance().postBASE_URL().addDo("red_dot")
                    .addParams("uid", BaseInfo.loginReturn != null ? BaseInfo.loginReturn.getInfo().getUid() : "").build()
                    .execute(new CallBackAdapter<RedDotInfo>(RedDotInfo.class) {
                        @Override
                        protected void onNext(RedDotInfo info) {
                            maxId = info.getInfo().getMax_id();
                            // With 40 stored and max_id 42 the dot lights; after
                            // setMaxIdState(false) stores 42, a next max_id of 42 does not. A key
                            // never stored reads as 0.
                            boolean msg = maxId > prefs().getLong(readKey(), 0);
                            boolean custom = info.getInfo().getKf_unread() > 0;
                            EventBus.getDefault().post(new MsgRedDotEvent(msg));
                            EventBus.getDefault().post(new CustomRedDotEvent(custom));
                            EventBus.getDefault().post(new RedDotInFloatViewEvent(msg || custom,
                                    new CustomRedDotEvent(custom), new MsgRedDotEvent(msg)));
                        }
                    });
            // Rescheduled as soon as the request is sent, so polls keep a 60 s pace whether or not
            // replies arrive.
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public static void start() {
        // Removing first keeps repeated start calls from running two polling chains.
        stop();
        handler.post(poll);
    }

    public static void stop() {
        handler.removeCallbacks(poll);
    }

    /** false: the messages are read up to the newest id known; true: the dot stays on. */
    public static void setMaxIdState(boolean unread) {
        if (!unread) {
            prefs().edit().putLong(readKey(), maxId).apply();
        }
    }

    private static SharedPreferences prefs() {
        return BaseInfo.gContext.getSharedPreferences("fendatro_msg", Context.MODE_PRIVATE);
    }

    private static String readKey() {
        return "read_max_id_" + (BaseInfo.loginReturn != null ? BaseInfo.loginReturn.getInfo().getUid() : "");
    }
}
