/*
 * Keeps a history of at most five logged-in users in local key-value storage. The USERSLOGINID key
 * holds their loginids, oldest first, with each id followed by a semicolon. Each loginid is itself
 * a key that stores that user's info string. setUserInfoByLoginId updates an existing user or
 * appends a new one, and it evicts the oldest when five are stored. getUserInfoByLoginId reads an
 * entry back as JSON.
 */
package com.quaralia.app.util;

import android.text.TextUtils;

import com.quaralia.core.util.LocalKVUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class LoginUserUtil {

    public static String USERSLOGINID = "usersLoginId";

    public static String[] getUsersLoginId() {
        // Returns null when nothing is stored; otherwise the trailing semicolon is cut, so a;b;
        // becomes a;b and then the array [a, b].
        String usersLoginId = LocalKVUtil.INSTANCE.getConfigValue(USERSLOGINID);
        if (TextUtils.isEmpty(usersLoginId)) {
            return null;
        }
        if (usersLoginId.endsWith(";")) {
            usersLoginId = usersLoginId.substring(0, usersLoginId.length() - 1);
        }

        return usersLoginId.split(";");
    }

    public static void setUserInfoByLoginId(String loginid, String userinfo) {

        String[] usersLoginId = getUsersLoginId();
        if (usersLoginId == null || usersLoginId.length == 0) {
            // First user: the list is written in the same id-plus-semicolon form that
            // getUsersLoginId parses.
            LocalKVUtil.INSTANCE.setConfigValue(USERSLOGINID, loginid + ";");
            LocalKVUtil.INSTANCE.setConfigValue(loginid, userinfo);
            return;
        }
        boolean isNewLoginid = true;
        for (String login : usersLoginId) {
            if (TextUtils.equals(loginid, login)) {
                isNewLoginid = false;
                break;
            }
        }

        // Known user: only the info is replaced, so the user keeps its place in the list.
        if (!isNewLoginid) {
            LocalKVUtil.INSTANCE.setConfigValue(loginid, userinfo);
            return;
        }
        //删除用户
        String newLoginIdString = "";
        // At exactly five users the first entry, the oldest, is dropped and its info key deleted;
        // [a,b,c,d,e] plus f gives b;c;d;e;f; and removes key a.
        if (usersLoginId.length == 5) {
            //移除第一个登录的用户
            LocalKVUtil.INSTANCE.deleteConfigValue(usersLoginId[0]);
            for (int i = 1; i < 5; i++) {
                newLoginIdString += usersLoginId[i] + ";";
            }
        } else {
            //拼接：
            for (int i = 0; i < usersLoginId.length; i++) {
                newLoginIdString += usersLoginId[i] + ";";
            }

        }

        // The new id always goes at the end, which keeps the list ordered oldest first for the
        // eviction above.
        newLoginIdString += loginid + ";";

        LocalKVUtil.INSTANCE.setConfigValue(USERSLOGINID, newLoginIdString);
        LocalKVUtil.INSTANCE.setConfigValue(loginid, userinfo);
    }

    /**
     * 获取历史登录用户的信息
     *
     * @param key 用户信息Key
     * @return 用户信息
     */
    public static JSONObject getUserInfoByLoginId(String key) {
        JSONObject userInfoJo = null;
        // Never returns null; a missing, empty or unparsable value gives an empty JSONObject.
        String userInfo = LocalKVUtil.INSTANCE.getConfigValue(key);
        if (TextUtils.isEmpty(userInfo)) {
            userInfoJo = new JSONObject();
        } else {
            try {
                userInfoJo = new JSONObject(userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                userInfoJo = new JSONObject();
            }
        }
        return userInfoJo;
    }

}
