/*
 * Keeps the remembered accounts as one JSON string in private shared preferences, newest first.
 * Every call re-reads and re-parses that string, and every change rewrites the whole list.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts remembered on the device, newest first, kept in shared preferences as JSON.
 */
public class LoginInfoUtils {
    private static final String PREFS = "fendatro_accounts";
    private static final String KEY = "accounts";
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static List<LoginInfo> getLoginInfos(Context context) {
        List<LoginInfo> list = GSON.fromJson(prefs(context).getString(KEY, "[]"), new TypeToken<List<LoginInfo>>() {
        }.getType());
        // Guards against a stored value that Gson parses to null.
        return list == null ? new ArrayList<LoginInfo>() : list;
    }

    public static LoginInfo getLoginInfoMatchedInCatch(String uname) {
        // Reads through BaseInfo.gContext, so it needs initSDK to have run; a null uname never
        // matches.
        for (LoginInfo info : getLoginInfos(BaseInfo.gContext)) {
            if (info.getUname() != null && info.getUname().equals(uname)) {
                return info;
            }
        }
        return null;
    }

    public static void delAccountFormCatch(Context context, String uname) {
        List<LoginInfo> list = getLoginInfos(context);
        // Walking backwards lets remove(i) run without skipping the entry that shifts into slot i,
        // and it removes every duplicate of the name.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUname() != null && list.get(i).getUname().equals(uname)) {
                list.remove(i);
            }
        }
        prefs(context).edit().putString(KEY, GSON.toJson(list)).apply();
    }

    /** Stores the account first; keepPwd false forgets its password. */
    public static void saveLoginInfoToCache(Context context, LoginBox box, boolean keepPwd) {
        // Deleting first moves an existing account to the front instead of adding a second copy.
        // apply updates the in-memory preferences at once, so the re-read below already sees the
        // deletion.
        delAccountFormCatch(context, box.getUname());
        List<LoginInfo> list = getLoginInfos(context);
        list.add(0, new LoginInfo(box.getUname(), keepPwd ? box.getPwd() : "", box.getLoginWay(), box.getIconId()));
        prefs(context).edit().putString(KEY, GSON.toJson(list)).apply();
    }
}
