/*
 * Keeps the SDK's login session and account data in one SharedPreferences-backed store named by
 * SP_NAME. It does this through static setter and getter pairs that each fetch the SPUtils
 * instance for the application context. Most values sit under fixed keys; per-account values
 * append the account string to a fixed prefix, and saved account names use the account string
 * itself as the key. The remembered-login list is one JSON array string under "loginUserList",
 * newest first, with each password passed through Utils.passwordEncrypt. getLoginUserList decodes
 * that string into an ordered map, and setLoginUser rebuilds the string from that map. clear is
 * the only method that gets SPUtils without SP_NAME.
 */
package com.cy.yyjia.sdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.cy.yyjia.sdk.utils.SPUtils;
import com.cy.yyjia.sdk.utils.Utils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPModel {
    /**
     * Store name passed to SPUtils.getInstance by every method except clear.
     */
    private static final String SP_NAME = "yyj_sdk_sp";


    public static void setLoginStatus(Context context, boolean isLogin) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("isLogin", isLogin);
    }

    public static boolean getLoginStatus(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        // Returns false when nothing has been saved yet.
        return instance.getBoolean("isLogin", false);
    }

    public static void setCookies(Context context, String cookies) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("cookies", cookies);
    }

    public static String getCookies(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        // Unlike most string getters here, passes no default to getString, so an absent value
        // yields SPUtils' one-argument fallback rather than an explicit empty string.
        return instance.getString("cookies");
    }

    public static void setSessionId(Context context, String sessionId) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("sessionId", sessionId);
    }

    public static String getSessionId(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        return instance.getString("sessionId", "");
    }

    public static void setUid(Context context, String uid) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("uid", uid);
    }

    public static String getUid(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        return instance.getString("uid", "");
    }




    public static void setAccountId(Context context, String accountId) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("account_id", accountId);
    }


    public static String getAccountId(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        return instance.getString("account_id", "");
    }

    public static void removeAllUserName(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        // Removes only the remembered-login JSON list; the "userName", "password" and "username_"
        // + index keys stay in the store.
        instance.remove("loginUserList");
    }

    public static void removeUserByUserName(Context context, String account) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        // Removes the key that is exactly the account string, which is the entry setUserNameByUser
        // wrote for that account; this also covers the "username_" + index keys that
        // getLoginUserList writes.
        instance.remove(account);
    }

    public static void setUserNameByUser(Context context, String account, String userName) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        // The account string is the key itself, with no prefix, in the same store as this class's
        // fixed keys.
        instance.put(account, userName);
    }


    public static String getUserNameByUser(Context context, String account) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        return instance.getString(account, "");
    }


    public static void removeUserName(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.remove("userName");
    }

    public static void setUserName(Context context, String userName) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("userName", userName);
    }


    public static String getUserName(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        return instance.getString("userName", "");
    }

    public static void removeUserPassword(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.remove("password");
    }

    public static void setPassword(Context context, String password) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        // Saves the encrypted form; getPassword applies Utils.passwordDecrypt to what it reads, so
        // the two work as a pair.
        instance.put("password", Utils.passwordEncrypt(password));
    }

    public static String getPassword(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        // When no password is saved, the empty string is what gets handed to passwordDecrypt.
        return Utils.passwordDecrypt(instance.getString("password", ""));
    }

    public static void setAutoLoginStatus(Context context, boolean isAutoLogin) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("isAutoLogin", isAutoLogin);
    }

    public static boolean getAutoLoginStatus(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        return instance.getBoolean("isAutoLogin", false);
    }

    public static void setOneRegisterStatus(Context context, boolean isRegister) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("isOneRegister", isRegister);
    }

    public static boolean getOneRegisterStatus(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        return instance.getBoolean("isOneRegister", false);
    }

    public static void setAgreeStatus(Context context, boolean isAgree) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("isAgreeLogin", isAgree);
    }

    public static boolean getAgreeStatus(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        return instance.getBoolean("isAgreeLogin", false);
    }

    // 将用户账号和密码存储到共享参数中，以备下次进行直接登录之用
    public static void setLoginUser(Context context, String account, String password) {
        // Works on the decoded map, so passwords arrive as plain text and are re-encrypted below.
        // Removing the account first makes a repeat login move it to the front instead of adding a
        // duplicate: with stored order [b, a], saving a gives [b], reversed [b], append a → [b,
        // a], walked backward → [a, b]; saving a new c gives [a, b, c], walked backward → [c, b,
        // a].
        LinkedHashMap<String, String> loginUserList = getLoginUserList(context);
        loginUserList.remove(account);
        String userListJson = "[";
        List<Map.Entry<String, String>> list = new ArrayList<>(loginUserList.entrySet());
        // The list is stored newest first: reversed to oldest first, with this account as the
        // newest, so that the walk back from the end stores it newest first again.
        Collections.reverse(list);
        list.add(new AbstractMap.SimpleEntry<>(account, password));
        ListIterator<Map.Entry<String, String>> iterator = list.listIterator(list.size());
        //倒序遍历
        while (iterator.hasPrevious()) {
            Map.Entry<String, String> entry = iterator.previous();
            // JSONObject.quote escapes quotes and control characters, so account names and
            // ciphertext stay valid JSON strings; no length check is made on this side.
            userListJson = userListJson + "{\"userName\":" + JSONObject.quote(entry.getKey()) + ",\"password\":"
                    + JSONObject.quote(Utils.passwordEncrypt(entry.getValue())) + "},";
        }
        // Drops the trailing comma. The list holds at least the entry added above, so one "{...},"
        // is always present before the cut.
        userListJson = userListJson.substring(0, userListJson.length() - 1);
        userListJson += "]";
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        // Entries are written whatever their name length; names that are empty or 25 characters or
        // longer are dropped by the next getLoginUserList, so the following setLoginUser leaves
        // them out of storage.
        instance.put("loginUserList", userListJson);
    }

    // 从共享参数中获取账号密码的JSON字符串，解析后返回
    public static LinkedHashMap<String, String> getLoginUserList(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        // An absent or empty list yields an empty map, never null.
        String userList = instance.getString("loginUserList", "");
        // LinkedHashMap keeps the stored newest-first order; if a name appears twice, the later
        // password replaces the earlier one but the name keeps its first position.
        LinkedHashMap<String, String> loginUserList = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(userList)) {
            try {
                JSONArray jsonArray = new JSONArray(userList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String userName = jsonObject.getString("userName");
                    // Side effect on every read: each entry's name, whether or not it passes the
                    // length filter below, is also written under "username_" + its index; keys for
                    // indices past the current length are left as they were.
                    setUserNameByUser(context, "username_"+i, userName);
                    String password = Utils.passwordDecrypt(jsonObject.getString("password"));
                    // Only names of 1 to 24 characters are returned.
                    if (userName.length() < 25 && userName.length() > 0)
                        loginUserList.put(userName, password);
                }
            } catch (JSONException e) {
                // A malformed array or entry ends parsing there; entries already put are still
                // returned, so a bad third entry leaves the first two.
                e.printStackTrace();
            }
        }
        return loginUserList;
    }

    public static void setThirdLogin(Context context, boolean isThirdLogin) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("isThirdLogin", isThirdLogin);
    }

    public static boolean isThirdLogin(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        // Defaults to true when unset, unlike every other boolean flag in this class, which
        // defaults to false.
        return instance.getBoolean("isThirdLogin", true);
    }

    public static void setAuthentication(Context context, boolean isAuthentication,String account) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        // The key is the prefix with the account appended directly, with no separator: account
        // "u1" gives "real_name_authenticationu1", and a null account appends "null".
        instance.put("real_name_authentication"+account, isAuthentication);
    }

    public static boolean isAuthentication(Context context,String account) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        return instance.getBoolean("real_name_authentication"+account, false);
    }

    public static void setIDCard(Context context, String idCard,String account) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("authentication_id_card"+account, idCard);
    }

    public static String getIDCard(Context context,String account) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        // Uses the one-argument getString, as getRealName and getAge do, so there is no explicit
        // empty-string fallback.
        return instance.getString("authentication_id_card"+account);
    }

    public static void setRealName(Context context, String realName,String account) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("authentication_real_name"+account, realName);
    }

    public static String getRealName(Context context,String account) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        return instance.getString("authentication_real_name"+account);
    }

    public static void setAge(Context context, String age,String account) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("authentication_age"+account, age);
    }

    public static String getAge(Context context,String account) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        return instance.getString("authentication_age"+account);
    }

    public static void setBindingPhone(Context context, boolean isBindingPhone,String account) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("binding_phone"+account, isBindingPhone);
    }

    public static boolean isBindingPhone(Context context,String account) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        return instance.getBoolean("binding_phone"+account, false);
    }

    public static void clear(Context context) {
        // Obtains SPUtils with the passed context and without SP_NAME, unlike every other method,
        // so it clears whatever SPUtils.getInstance(Context) returns, which is not necessarily the
        // SP_NAME store the setters write.
        SPUtils instance = SPUtils.getInstance(context);
        instance.clear();
    }

    public static void setMyUrl(Context context, String myUrl) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        instance.put("myUrl", myUrl);
    }

    public static String getMyUrl(Context context) {
        SPUtils instance = SPUtils.getInstance(context.getApplicationContext(), SP_NAME);
        return instance.getString("myUrl", "");
    }
}
