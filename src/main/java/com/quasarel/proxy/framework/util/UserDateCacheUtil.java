/*
 * Keeps login accounts, payment order records, expansion-file records and assorted UI and boot
 * flags in several private SharedPreferences files, and copies the account list to a Base64 file
 * under the app's files folder. Most stored collections are JSON objects kept as one string entry.
 * A write reads that string into a HashMap through getMapForJson, changes the map and commits the
 * whole object back. The Samsung, OneStore and Huawei wallet methods hand their own preference
 * file name to the shared addWalletRecord, getWalletRecord, clearWallet and CheckWallet, so all
 * three wallets use one record layout. saveLoginUser writes both the preferences and the file, and
 * the account readers fall back to the file when the preference entry is absent.
 */
package com.quasarel.proxy.framework.util;

import com.quasarel.xb.utils.SharePreferencesHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.util.base.WWTLogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存用户相关数据
 *
 */
public class UserDateCacheUtil {

    /**
     * Names of the private preference files; the order-id file and each wallet file keep a single
     * entry, "AllOrderId", holding a JSON object keyed by order id.
     */
    private static final String TS_USERINFO = "TSGlobalUserInfo";
    private static final String TS_ORDERIDINFO = "TSGlobalOrderInfo";
    private static final String TS_GOOGLEAPKEXPINFO = "TSGoogleApkExpInfo";
    /**
     * AddPayRecord removes an order id once its count reaches this value, so the counts it leaves
     * in storage are only 1 or 2.
     */
    public static final int OrderIdRecordMax = 3;
    private static final String TS_ONESTORE_ORDERIDINFO = "TSOnesLocalOrderInfo";
    private static final String TS_SAMSUNG_ORDERIDINFO = "TSSamLocalOrderInfo";
    private static final String TS_HUAWEI_ORDERIDINFO = "TSHuaweiOrderInfo";

    // 获取字符串的 Md5
    public static String Md5(String str) {
        // Returns the digest as 32 lowercase hex characters, two per byte of the 16-byte MD5
        // result; null or empty input gives "" without hashing.
        try {
            if (TextUtils.isEmpty(str)) {
                return "";
            }

            // 如果一个数据摘要被重复更新了, 则最终的计算结果
            // 等同于对所有更新数据拼接以后的结果只更新一次
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text is hashed as that
            // encoding's bytes.
            messageDigest.update(str.getBytes());

            // 返回字符串
            byte[] byteArray = messageDigest.digest();
            // 16是表示转换为16进制数

            StringBuffer md5StrBuff = new StringBuffer();

            for (int i = 0; i < byteArray.length; i++) {
                // Masking maps the signed byte to 0..255, e.g. byte -1 becomes 255 and prints
                // "ff"; values up to 15 print one digit, so 10 gives "a" and is padded to "0a",
                // keeping every byte at two characters.
                int iBuf = byteArray[i] & 0xff;
                String strBuf = Integer.toHexString(iBuf);
                if (iBuf <= 0xf) {
                    strBuf = "0" + strBuf;
                }

                md5StrBuff.append(strBuf);
            }
            return md5StrBuff.toString();

        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch only logs and falls
            // through to the "" return.
            e.printStackTrace();
        }

        // 如果有异常, 返回空字符串.
        return "";
    }

    /**
     * 是否开启google apk2验证开关
     *
     * @param context
     * @param opened
     */
    public static void setCheckGoogleApkExpState(Context context, boolean opened) {
        // Stores the flag as the text "YES" or "NO" through the shared helper;
        // getCheckGoogleApkExpState reads the same "data" entry back.
        SharePreferencesHelper.getInstance().setCommonPreferences(context, 0, "data", "CheckGoogleApkExp", opened ? "YES" : "NO");
    }

    /**
     * 检查是否开启google apk验证功能
     *
     * @param context
     * @return
     */
    public static boolean getCheckGoogleApkExpState(Context context) {
        String value = SharePreferencesHelper.getInstance().getCommonPreferences(context, 0, "data", "CheckGoogleApkExp", "NO");
        // Any stored text other than exactly "YES", including the "NO" default when nothing was
        // saved, reads as false.
        return value.equals("YES");
    }

    /**
     * 记录Google apk日志
     *
     * @param context
     * @param isMain
     * @param fileVersion
     * @param fileSize
     * @param apkExpName
     */
    public static void setGoogleApkExp(Context context, boolean isMain, int fileVersion, long fileSize, String apkExpName) {
        // The GoogleApkExp entry holds a JSON object with at most two keys, "main" and "patch",
        // each mapping to one expansion file's record as JSON text; this call replaces only the
        // slot chosen by isMain and keeps the other.
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_GOOGLEAPKEXPINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = "GoogleApkExp";
        String storedApkExp = sharedPreferences.getString(key, null);

        Map<String, String> apkMap = null;

        if (storedApkExp == null
                || "".equals(storedApkExp)) {
            apkMap = new HashMap<String, String>();
        } else {
            // The stored text must parse as a JSON object, because getMapForJson returns null
            // otherwise and the map is used directly below.
            apkMap = getMapForJson(storedApkExp);
        }

        if (apkMap.containsKey(isMain ? "main" : "patch")) {
            apkMap.remove(isMain ? "main" : "patch");
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("FileSize", fileSize);
            jo.put("FileVersion", fileVersion);
            jo.put("ApkExpName", apkExpName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The record goes in as a string, so the slot holds text such as
        // {"FileSize":1024,"FileVersion":5,"ApkExpName":"a.obb"}, which getGoogleApkExp returns
        // unchanged.
        apkMap.put((isMain ? "main" : "patch"), jo.toString());
        JSONObject jb = new JSONObject(apkMap);
        editor.putString(key, jb.toString());
        editor.commit();

        WWTLogUtil.d("GoogleApkExp:" + isMain + ":" + fileVersion + ":" + fileSize + ":" + apkExpName);

    }

    /**
     * 获得Google apk信息
     *
     * @param context
     * @param isMain
     * @return
     */
    public static String getGoogleApkExp(Context context, boolean isMain) {
        // Returns the JSON text saved for the main or patch slot, or "" when that slot or the
        // whole entry was never written.
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_GOOGLEAPKEXPINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = "GoogleApkExp";
        String storedApkExp = sharedPreferences.getString(key, null);

        Map<String, String> apkMap = null;

        if (storedApkExp == null
                || "".equals(storedApkExp)) {
            apkMap = new HashMap<String, String>();
        } else {
            apkMap = getMapForJson(storedApkExp);
        }

        if (apkMap.containsKey(isMain ? "main" : "patch")) {
            String json = apkMap.get((isMain ? "main" : "patch"));
            return json;
        }
        return "";
    }

    /**
     * 记录充值订单号
     *
     * @param context
     * @param googleOrderId
     * @return
     */
    public static int AddPayRecord(Context context, String googleOrderId) {
        // Counts how many times an order id has been recorded and returns the count: a new id
        // returns 1 and is stored as "1", the next call returns 2 and stores "2", the third
        // returns 3 and drops the id.
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_ORDERIDINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = "AllOrderId";
        String allOrders = sharedPreferences.getString(key, null);

        Map<String, String> orderMap = null;
        int curCount = 0;

        if (allOrders == null
                || "".equals(allOrders)) {
            orderMap = new HashMap<String, String>();
        } else {
            orderMap = getMapForJson(allOrders);
        }

        //匹配订单
        boolean isIn = orderMap.containsKey(googleOrderId);
        if (isIn) {
            String tmp = orderMap.get(googleOrderId);
            // The count was written as decimal text by this method, and getMapForJson hands every
            // value back as a string, so it is parsed here.
            int count = Integer.parseInt(tmp);
            curCount = count + 1;
        } else {
            curCount = 1;
        }
        if (curCount >= 20) {
            ClearGoogleOrderIdRecord(context);
        }

        //如果订单数超过最大存储量则删除原先订单，并返回当前次数
        if (curCount >= OrderIdRecordMax) {
            // Dropping the id at the limit means a fourth call for the same id finds no entry and
            // starts again at 1.
            orderMap.remove(googleOrderId);
        } else {
            orderMap.put(googleOrderId, curCount + "");
        }
        // The whole map is serialized and committed, replacing the previous entry.
        JSONObject jb = new JSONObject(orderMap);
        editor.putString(key, jb.toString());
        editor.commit();

        return curCount;
    }

    /**
     * 获取已充值订单号集合
     */
    public static Map<String, String> getGoogleOrderId(Context context) {
        // Returns the same id-to-count map AddPayRecord writes, with counts as strings; a missing
        // or emptied entry gives an empty map.
        return getWalletRecord(context, TS_ORDERIDINFO);
    }

    /**
     * 清除已经充值的订单记录
     */
    public static void ClearGoogleOrderIdRecord(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_ORDERIDINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = "AllOrderId";

        // Writes an empty string rather than removing the key; every reader here treats "" like a
        // missing entry and starts from an empty map.
        editor.putString(key, "");
        editor.commit();
    }

    /**
     * 保存三星钱包订单信息
     * @param context
     * @param platformOrderId
     * @param orderInfo
     * @param orderType
     */
    public static void AddSamsungWalletRecord(Context context, String platformOrderId, String orderInfo, int orderType) {
        // Stores the record in the Samsung wallet file; the record layout and timestamp handling
        // are those of addWalletRecord.
        addWalletRecord(context, platformOrderId, orderInfo, orderType, TS_SAMSUNG_ORDERIDINFO);
    }

    /**
     * 获取三星钱包订单信息
     * @param context
     * @return
     */
    public static Map<String, String> getSamsungWalletRecord(Context context) {
         // Map from platform order id to the record's JSON text, parsed fresh from the Samsung
         // wallet file.
         return getWalletRecord(context, TS_SAMSUNG_ORDERIDINFO);
    }

    /**
     * 清除支付成功订单
     * @param context
     * @param platformOrderId
     */
    public static void clearSamsungWallet(Context context, String platformOrderId) {

        // Removes records whose stored platformOrderId field matches, as clearWallet does for any
        // wallet file.
        clearWallet(context, platformOrderId, TS_SAMSUNG_ORDERIDINFO);

    }

    /**
     * 检查有没有超过48小时的未完成的订单
     * @param context
     */
    public static void CheckSamsungWallet(Context context) {
        // Drops Samsung records whose ordertime is more than 48 hours old, using CheckWallet.
        CheckWallet(context, TS_SAMSUNG_ORDERIDINFO);
    }


    /**
     * 获取钱包订单信息
     * @param context
     * @param prefName 钱包名称
     * @return
     */
    public static Map<String, String> getWalletRecord(Context context, String prefName) {
        // Parses a new map from the named file on each call, so changing the result does not
        // change storage; an absent or empty entry gives an empty map and text that is not a JSON
        // object gives null.
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = "AllOrderId";
        String allOrders = sharedPreferences.getString(key, null);

        Map<String, String> orderMap = null;

        if (allOrders == null
                || "".equals(allOrders)) {
            orderMap = new HashMap<String, String>();
        } else {
            orderMap = getMapForJson(allOrders);
        }
        return orderMap;
    }

    /**
     * 保存onestore订单信息
     * @param context
     * @param platformOrderId	我们的订单号
     * @param orderInfo	orderInfo
     * @param orderType 订单类型
     */
    public static void AddOneStoreWalletRecord(Context context, String platformOrderId, String orderInfo, int orderType) {
        // Same record layout as the Samsung wallet, kept in the OneStore file.
        addWalletRecord(context, platformOrderId, orderInfo, orderType, TS_ONESTORE_ORDERIDINFO);
    }

    /**
     * 获取onestore钱包中的订单
     * @param context
     * @return
     */
    public static Map<String, String> getOneStoreWalletRecord(Context context) {
        return getWalletRecord(context, TS_ONESTORE_ORDERIDINFO);
    }

    /**
     * 清除onestore钱包中的订单
     * @param context
     * @param platformOrderId
     */
    public static void clearOneStoreWallet(Context context, String platformOrderId) {

        // Matches on the platformOrderId field inside each record, through clearWallet.
        clearWallet(context, platformOrderId, TS_ONESTORE_ORDERIDINFO);

    }

    /**
     * 检查onestore钱包，清除过期订单
     * @param context
     */
    public static void CheckOneStoreWallet(Context context) {
        // Expires OneStore records older than 48 hours through CheckWallet.
        CheckWallet(context, TS_ONESTORE_ORDERIDINFO);
    }

    /**
     * 保存华为钱包订单信息
     * @param context
     * @param platformOrderId
     * @param orderInfo
     * @param orderType
     */
    public static void AddHuaweiWalletRecord(Context context, String platformOrderId, String orderInfo, int orderType) {
        // Huawei records share the layout written by addWalletRecord, keyed by platformOrderId.
        addWalletRecord(context, platformOrderId, orderInfo, orderType, TS_HUAWEI_ORDERIDINFO);
    }

    /**
     * 获取华为钱包中的订单
     * @param context
     * @return
     */
    public static Map<String, String> getHuaweiWalletRecord(Context context) {
        return getWalletRecord(context, TS_HUAWEI_ORDERIDINFO);
    }

    /**
     * 清除华为支付的订单
     * @param context
     * @param huaweiOrderId	华为支付中的支付id
     */
    public static void clearHuaweiWallet(Context context, String huaweiOrderId) {
        // Unlike clearWallet, records are matched on their "huaweiOrderId" field rather than on
        // the map key, so only records whose orderInfo carried that field can be cleared here, and
        // every record holding the given value is removed.
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_HUAWEI_ORDERIDINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = "AllOrderId";
        String allOrders = sharedPreferences.getString(key, null);

        Map<String, String> orderMap = null;

        if (allOrders == null
                || "".equals(allOrders)) {
            orderMap = new HashMap<String, String>();
        } else {
            orderMap = getMapForJson(allOrders);
        }

        //匹配订单
        Iterator<Map.Entry<String, String>> iterator = orderMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String orderid = null;
            try {
                // A value that is not JSON text is caught here and leaves orderid null, so that
                // record is kept.
                orderid = (new JSONObject(entry.getValue())).optString("huaweiOrderId", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (orderid != null && orderid.equals(huaweiOrderId)) {
                iterator.remove();
            }
        }
        JSONObject jb = new JSONObject(orderMap);
        editor.putString(key, jb.toString());
        editor.commit();
    }

    /**
     * 检查华为钱包中的过期订单并删除
     * @param context
     */
    public static void CheckHuaweiWallet(Context context) {
        CheckWallet(context, TS_HUAWEI_ORDERIDINFO);
    }

    private static void addWalletRecord(Context context, String platformOrderId, String orderInfo, int orderType, String prefName) {
        Log.e("9130SDK", "UserDateCacheUtil addWalletRecord.");
        // Saves or replaces one order record under platformOrderId: the caller's orderInfo JSON
        // plus "ordertype" and an "ordertime" in epoch seconds, which CheckWallet later uses to
        // expire the record.
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = "AllOrderId";
        String allOrders = sharedPreferences.getString(key, null);

        Map<String, String> orderMap = null;

        if (allOrders == null
                || "".equals(allOrders)) {
            orderMap = new HashMap<String, String>();
        } else {
            orderMap = getMapForJson(allOrders);
        }

        Map<String, String> tempRecord = null;
        // tempRecord re-reads the same file through the public getter for the three known wallet
        // names; any other prefName leaves it null, and those records always get the current time.
        if (TS_HUAWEI_ORDERIDINFO.equals(prefName)) {
            tempRecord = getHuaweiWalletRecord(context);
        }
        if (TS_SAMSUNG_ORDERIDINFO.equals(prefName)) {
            tempRecord = getSamsungWalletRecord(context);
        }
        if (TS_ONESTORE_ORDERIDINFO.equals(prefName)) {
            tempRecord = getOneStoreWalletRecord(context);
        }

        long prodordertime = 0;

        // When the id is already stored, its earlier ordertime is carried over, so the 48-hour
        // window runs from the first save: a record saved at second 1000 and saved again at 5000
        // keeps 1000.
        if (tempRecord != null && tempRecord.containsKey(platformOrderId)) {
            String temp = tempRecord.get(platformOrderId);
            try {
                JSONObject jo = new JSONObject(temp);
                prodordertime = jo.optLong("ordertime", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject productinfo = null;
            try {
                // orderInfo must be JSON object text; if it is not, productinfo stays null,
                // nothing is added, and the existing map is written back unchanged.
                productinfo = new JSONObject(orderInfo);
                productinfo.put("ordertype", orderType);
                if (prodordertime == 0) {
                    // A stored ordertime of 0 counts as missing, so a fresh timestamp in seconds
                    // is used instead.
                    productinfo.put("ordertime", System.currentTimeMillis() / 1000);
                } else {
                    productinfo.put("ordertime", prodordertime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (productinfo != null) {
                orderMap.put(platformOrderId, productinfo.toString());
            }
        } else {
            JSONObject productinfo = null;
            try {
                productinfo = new JSONObject(orderInfo);
                productinfo.put("ordertype", orderType);
                // Seconds, not milliseconds, to match the age check in CheckWallet.
                productinfo.put("ordertime", System.currentTimeMillis() / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (productinfo != null) {
                orderMap.put(platformOrderId, productinfo.toString());
            }
        }

        // The whole map is committed synchronously, replacing the previous entry.
        JSONObject jb = new JSONObject(orderMap);
        editor.putString(key, jb.toString());
        editor.commit();
    }

    /**
     * Removes every record whose "platformOrderId" field equals the argument; the map key is not
     * consulted, so a record is removable only if the orderInfo saved with it contained that
     * field.
     */
    public static void clearWallet(Context context, String platformOrderId, String prefName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = "AllOrderId";
        String allOrders = sharedPreferences.getString(key, null);

        Map<String, String> orderMap = null;

        if (allOrders == null
                || "".equals(allOrders)) {
            orderMap = new HashMap<String, String>();
        } else {
            orderMap = getMapForJson(allOrders);
        }

        //匹配订单
        Iterator<Map.Entry<String, String>> iterator = orderMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String orderid = null;
            try {
                // Values that fail to parse are caught and leave orderid null, so they stay in the
                // map.
                orderid = (new JSONObject(entry.getValue())).optString("platformOrderId", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (orderid != null && orderid.equals(platformOrderId)) {
                iterator.remove();
            }
        }
        // The file is rewritten even when nothing matched.
        JSONObject jb = new JSONObject(orderMap);
        editor.putString(key, jb.toString());
        editor.commit();
    }

    /**
     * Removes each record in the named wallet whose "ordertime" (epoch seconds) is more than 48
     * hours before now, then rewrites the map.
     */
    public static void CheckWallet(Context context, String prefName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = "AllOrderId";
        String allOrders = sharedPreferences.getString(key, null);

        Map<String, String> orderMap = null;

        if (allOrders == null
                || "".equals(allOrders)) {
            orderMap = new HashMap<String, String>();
        } else {
            orderMap = getMapForJson(allOrders);
        }

        //匹配订单
        Iterator<Map.Entry<String, String>> iterator = orderMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            long ordertime = 0;
            try {
                // A missing field gives 0, and so does a value that fails to parse, because
                // ordertime keeps its initial 0.
                ordertime = (new JSONObject(entry.getValue())).optLong("ordertime", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            long curtime = System.currentTimeMillis() / 1000;
            //如果订单时间超过了48小时
            if (curtime - ordertime > 60 * 60 * 48) {
                // The limit is 172800 seconds and the comparison is strict: ordertime 1000 with
                // now at 173801 is 172801 old and removed, while exactly 172800 is kept; records
                // with ordertime 0 are always removed.
                iterator.remove();
            }
        }
        JSONObject jb = new JSONObject(orderMap);
        editor.putString(key, jb.toString());
        editor.commit();
    }

    /**
     * 记录用户相关数据<br/>
     *
     * @param name
     * @param password
     * @param context
     */
    public static void saveLoginUser(Context context, String userid, String name, String password, String bindArray, boolean isMobile) {
        // name must not be null because it is trimmed, so " bob " and "bob" share one entry;
        // password may be null and is trimmed only when present.
        name = name.trim();
        if (password != null) {
            password = password.trim();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LastLoginName", name);
        editor.putBoolean("isMobile", isMobile);
        editor.putString("bind_array", bindArray);

        String key = "AllLoginUser";
        String allLoginUser = sharedPreferences.getString(key, null);

        // The file copy is used only when the preference entry is absent; an empty string here is
        // not replaced and starts a new map.
        if (allLoginUser == null) {
            allLoginUser = getCacheDataByKey(context, key);
        }

        Map<String, String> loginMap = null;

        if (allLoginUser == null
                || "".equals(allLoginUser)) {
            loginMap = new HashMap<String, String>();
        } else {
            loginMap = getMapForJson(allLoginUser);
        }

        // One entry per user name, holding the password from the latest call.
        if (loginMap.containsKey(name)) {
            loginMap.remove(name);
        }
        loginMap.put(name, password);

        JSONObject jb = new JSONObject(loginMap);
        editor.putString(key, jb.toString());
        // These flags mark an account login; loginType "3" is what getLoginTypeStr reports as
        // "wonder", and isThird false is what isThirdLogin returns.
        editor.putBoolean("isThird", false);
        editor.putBoolean("guestLoin", false);
        editor.putBoolean("bind", true);
        editor.putString("loginType", 3 + "");

        editor.putString("uid", userid);
        editor.putBoolean("isThird", false);
        editor.commit();
        // The game-id list is read only from the file, never from preferences.
        key = "gameids";
        String ids = getCacheDataByKey(context, key);

        if (ids == null || "".equals(ids)) {
            ids = WWTProxyConfig.getGameId();
        } else {
            // Ids are joined with "∑" and the current id is appended only when its text is not
            // already in the list, e.g. "101" with current id "205" becomes "101∑205".
            if (!ids.contains(WWTProxyConfig.getGameId())) {
                ids = ids + "∑" + WWTProxyConfig.getGameId();
            }
        }
        // The snapshot holds only these three keys and replaces the whole file, so the file always
        // reflects the latest account list and game ids.
        Map<String, String> mapExp = new HashMap<String, String>();
        mapExp.put("LastLoginName", name);
        mapExp.put("AllLoginUser", jb.toString());
        mapExp.put("gameids", ids);
        JSONObject jbExp = new JSONObject(mapExp);
        String mt = jbExp.toString();
        byte[] mtByte = mt.getBytes();
        // Encoded with the package's Base64 helper; getCacheDataFromSDCard decodes it with the
        // matching Base64.decode.
        String mtBase = Base64.encode(mtByte);
        UserDateCacheUtil.saveCacheDataToSDCard(context, mtBase);
    }

    /**
     * 保存第三方登录账号
     *
     * @param uid
     * @param type
     * @param token
     * @param nickName
     * @param bindArray
     * @param context
     */
    public static void saveThirdLoginUser(Context context, String uid, String type, String token, String nickName, String bindArray, String bindStatus) {
        // Records a third-party login over the current session: uid, type, token, nickname and
        // bind data replace the previous values and LastLoginName becomes the nickname;
        // AllLoginUser and the file copy are not touched, and bindStatus must be non-null, with
        // "1" meaning bound.
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("uid", uid);
        editor.putString("loginType", type);
        editor.putString("loginToken", token);
        editor.putString("nickName", nickName);
        editor.putString("bind_array", bindArray);
        editor.putBoolean("bind", bindStatus.equals("1"));
        editor.putString("LastLoginName", nickName);
        editor.putBoolean("isThird", true);
        editor.commit();
    }

    public static boolean isBind(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // False until a login saver sets it.
        boolean status = preferences.getBoolean("bind", false);
        return status;

    }

    public static boolean isThirdLogin(Context context) {
        boolean isThirdLogin = false;
        SharedPreferences preferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // saveThirdLoginUser sets this true and saveLoginUser sets it false.
        isThirdLogin = preferences.getBoolean("isThird", false);
        return isThirdLogin;
    }

    public static void setIsThirdLogin(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isThird", value);
        editor.apply();
        editor.commit();
    }

    public static int getThirdLoginType(Context context) {
        // Returns -1 when no login type has been stored.
        int loginType = -1;
        SharedPreferences preferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // stored as a string by the login savers
        loginType = Integer.parseInt(preferences.getString("loginType", "-1"));
        return loginType;
    }

    public static String getLastLoginUserId(Context context) {
        String loginType = "";
        SharedPreferences preferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // The uid saved by either login saver, or "" when none was saved.
        loginType = preferences.getString("uid", "");
        return loginType;
    }

    public static void setIsNeedBindTips(Context context, boolean bindTips) {
        SharedPreferences preferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isNeedBindTips", bindTips);
        editor.commit();
    }

    public static boolean isNeedBindTips(Context context) {
        boolean needTips = false;
        SharedPreferences preferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // Defaults to true, so tips are wanted until setIsNeedBindTips(false) is called.
        needTips = preferences.getBoolean("isNeedBindTips", true);
        return needTips;
    }

    /**
     * 获取最后一次用户名<br/>
     *
     * @return
     */
    public static String getLastLoginUser(Context context) {
        String userName;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // Written by both login savers and setLastLoginUser; "" when never saved.
        userName = sharedPreferences.getString("LastLoginName", "");
        return userName;
    }

    /**
     * 设置最后一次用户名<br/>
     */
    public static void setLastLoginUser(Context context, String value) {
        SharedPreferences preferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LastLoginName", value);
        editor.apply();
        editor.commit();
    }

    public static boolean getLastLoginUserType(Context context) {
        boolean isMobileLogin = true;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // Defaults to true when no login has stored isMobile.
        isMobileLogin = sharedPreferences.getBoolean("isMobile", true);
        return isMobileLogin;
    }

    public static String getLastLoginBindArray(Context context) {
        String bind_array = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        bind_array = sharedPreferences.getString("bind_array", "");
        return bind_array;
    }

    /**
     * 获取访客用户名<br/>
     *
     * @param context
     * @return
     */
    public static String getGuestLoginUser(Context context) {
        String userName;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // Returns null, not "", when no guest name is stored.
        userName = sharedPreferences.getString("GuestLoginName", null);
        return userName;
    }

    public static String getLoginType(Context context) {
        String type;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        type = sharedPreferences.getString("loginType", "");
        return type;
    }

    public static String getLoginTypeStr(Context context) {
        String type;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        type = sharedPreferences.getString("loginType", "");
        // Known codes become names: "1" visitors, "2" facebook, "3" wonder, "6" google.
        if (type.equals("1")) {
            type = "visitors";
        } else if (type.equals("2")) {
            type = "facebook";
        } else if (type.equals("3")) {
            type = "wonder";
        } else if (type.equals("6")) {
            type = "google";
        }
        // Any other stored code is returned unchanged, and "" when nothing is stored.
        return type;
    }

    public static String getToken(Context context) {
        String token;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // Set only by saveThirdLoginUser; "" otherwise.
        token = sharedPreferences.getString("loginToken", "");
        return token;
    }

    public static String getNickName(Context context) {
        String nickName;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        nickName = sharedPreferences.getString("nickName", "");
        return nickName;
    }

    public static Set<String> getAllLoginUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // Returns the saved user names, taken from the preference entry when it holds non-blank
        // text and otherwise from the file copy, which may give null.
        String allLoginUser = sharedPreferences.getString("AllLoginUser", null);

        Map<String, String> loginMap;
        if (allLoginUser != null && allLoginUser.trim().length() > 0) {
            loginMap = getMapForJson(allLoginUser);
            return loginMap.keySet();
        } else {
            // A blank preference value also falls back to the file here, unlike saveLoginUser,
            // which falls back only on null.
            return getAllLoginUserBySDCard(context);
        }
    }

    /**
     * Returns the user names in the file copy, or null when the file, storage or AllLoginUser key
     * is unavailable.
     */
    public static Set<String> getAllLoginUserBySDCard(Context context) {
        Map<String, String> loginMap;
        Map<String, String> exp = getCacheDataFromSDCard(context);
        if (exp != null && exp.containsKey("AllLoginUser")) {
            String allLoginUser = exp.get("AllLoginUser");
            loginMap = getMapForJson(allLoginUser);
            return loginMap.keySet();
        }
        return null;
    }

    /**
     * Looks the name up only in the file copy and returns "" when it is absent.
     */
    public static String getPassWordBySDCardUserName(Context context, String unameString) {
        Map<String, String> loginMap;
        Map<String, String> exp = getCacheDataFromSDCard(context);
        if (exp != null && exp.containsKey("AllLoginUser")) {
            String allLoginUser = exp.get("AllLoginUser");
            loginMap = getMapForJson(allLoginUser);
            if (loginMap.containsKey(unameString)) {
                return loginMap.get(unameString);
            }
        }
        return "";
    }

    /**
     * Returns "" for a null or empty name; otherwise reads preferences, uses the file copy only
     * when the preference entry is absent, and returns "" when the name is not found.
     */
    public static String getPasswordByUsername(Context context, String uname) {
        if (uname == null || "".equals(uname)) {
            return "";
        }
        Map<String, String> loginMap;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        String allLoginUser = sharedPreferences.getString("AllLoginUser", null);
        if (allLoginUser == null) {
            allLoginUser = getCacheDataByKey(context, "AllLoginUser");
        }

        if (allLoginUser != null && allLoginUser.trim().length() > 0) {
            loginMap = getMapForJson(allLoginUser);
            if (loginMap.containsKey(uname)) {
                return loginMap.get(uname);
            }
        }
        return "";
    }

    public static boolean getUserCenterCanWord(Context context) {
        boolean userCenterWork = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // Defaults to false until setUserCenterCanWord stores a value.
        userCenterWork = sharedPreferences.getBoolean("userCenterWork", false);
        return userCenterWork;
    }

    public static void setUserCenterCanWord(Context context, boolean userCenterWork) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("userCenterWork", userCenterWork);
        editor.commit();
    }

    public static boolean getCanGuestLogin(Context context) {
        boolean canguestlogin = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // Defaults to false until setCanGuestLogin stores a value.
        canguestlogin = sharedPreferences.getBoolean("canguestlogin", false);
        return canguestlogin;
    }

    public static void setCanGuestLogin(Context context, boolean canguestlogin) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("canguestlogin", canguestlogin);
        editor.commit();
    }

    public static boolean getCanThirdLogin(Context context, boolean canThirdLogin) {
        boolean canguestlogin = canThirdLogin;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        int qq = sharedPreferences.getInt("qq", 0);
        int weibo = sharedPreferences.getInt("weibo", 0);
        int wx = sharedPreferences.getInt("wx", 0);
        canguestlogin = sharedPreferences.getBoolean("", canguestlogin);
        return canguestlogin;
    }

    public static void setCanThirdLogin(Context context, Map<String, Integer> canThirdLogin) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The map needs "qq", "weibo" and "wx" entries; a missing one makes get return null and
        // intValue throw NullPointerException before anything is committed.
        editor.putInt("qq", canThirdLogin.get("qq").intValue());
        editor.putInt("weibo", canThirdLogin.get("weibo").intValue());
        editor.putInt("wx", canThirdLogin.get("wx").intValue());
        editor.commit();
    }

    public static void setMacId(Context context, String macId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("macId", macId);
        editor.commit();
    }

    public static String getMacId(Context context) {
        String macId;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        macId = sharedPreferences.getString("macId", "");
        return macId;
    }

    public static void setFisrtBoot(Context context, boolean isFristBoot) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("firstboot", isFristBoot);
        editor.commit();
    }

    public static boolean isFirstBoot(Context context) {
        boolean isFristBoot = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // Defaults to true until setFisrtBoot stores a value.
        isFristBoot = sharedPreferences.getBoolean("firstboot", true);
        return isFristBoot;
    }

    /**
     * Returns true only on the first call of each calendar day: the stored date is compared with
     * today's and today's is saved either way, so a second call on the same day returns false.
     */
    public static boolean isTodayFirstBoot(Context context) {
        //是否是此次新启动
        boolean isFirstBoot = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        String oldDate = sharedPreferences.getString("bootDate", null);
        // Date text in the default time zone; the day changes at local midnight.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = df.format(new Date());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved before the comparison, which uses only the local oldDate, so the order does not
        // affect this call's result.
        editor.putString("bootDate", curDate);
        editor.commit();

        if (!curDate.equals(oldDate)) {
            isFirstBoot = true;
        } else {
            isFirstBoot = false;
        }
        return isFirstBoot;
    }

    public static void saveCacheDataToSDCard(Context context, String loginMap) {
        // Nothing is written unless external storage reports MEDIA_MOUNTED, even though the file
        // lives under getFilesDir.
        if (!verifyUnmountedSDCard()) {
            return;
        }
        File sdDir = null;
        // The accounts are kept in the app's own folder, where no other app reads them
        sdDir = context.getFilesDir();
        // The file is getFilesDir()/tsgame/data.txt; mkdirs creates the folder on first use.
        File fileDir = new File(sdDir.getPath() + "/tsgame");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String fileData = fileDir.getPath() + "/data.txt";
        File cacheFile = new File(fileData);
        BufferedWriter bw = null;

        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // FileWriter without the append flag truncates, so each save replaces the file with
            // one line in the default charset.
            bw = new BufferedWriter(new FileWriter(cacheFile));
            bw.write(loginMap);
            bw.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the value stored under key in the decoded file, or null when storage, file or key is
     * missing.
     */
    public static String getCacheDataByKey(Context context, String key) {
        Map<String, String> cacheData = getCacheDataFromSDCard(context);
        if (cacheData != null && cacheData.containsKey(key)) {
            return cacheData.get(key);
        }
        return null;
    }

    /**
     * Reads back what saveCacheDataToSDCard wrote and returns it as a map, or null when storage is
     * not mounted, the folder or file is missing, or reading, decoding or parsing fails.
     */
    public static Map<String, String> getCacheDataFromSDCard(Context context) {
        if (!verifyUnmountedSDCard()) {
            return null;
        }
        File sdDir = null;

        // the folder that saveCacheDataToSDCard writes
        sdDir = context.getFilesDir();
        File fileDir = new File(sdDir.getPath() + "/tsgame");
        if (!fileDir.exists()) {
            return null;
        }
        String fileData = fileDir.getPath() + "/data.txt";
        File cacheFile = new File(fileData);
        if (!cacheFile.exists()) {
            return null;
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile)));
            // Only the first line is read; saveCacheDataToSDCard writes a single line with no line
            // break.
            String str = br.readLine();

            // An empty file gives a null line, and any failure from here on is caught below,
            // ending in null.
            byte[] decode = Base64.decode(str);
            Map<String, String> map = getMapForJson(new String(decode));
            return map;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when the external storage state is MEDIA_MOUNTED; both cache-file methods
     * skip their work otherwise.
     */
    public static boolean verifyUnmountedSDCard() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media.
            mExternalStorageAvailable = true;

        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need
            // to know is we can neither read nor write
            mExternalStorageAvailable = false;
        }

        return mExternalStorageAvailable;
    }

    public static void setFloatViewStatus(Context context, boolean isShow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isShow", isShow);
        editor.commit();
    }

    public static boolean getFloatViewStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // Defaults to false until setFloatViewStatus stores a value.
        return sharedPreferences.getBoolean("isShow", false);
    }

    public static void saveFloatViewYPosition(Context context, float y) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("FloatViewYPosition", y);
        editor.commit();
    }

    public static float getFloatViewYPosition(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TS_USERINFO, Context.MODE_PRIVATE);
        // Returns -1 when no position has been saved, which lets callers tell an unset position
        // from a saved one.
        return sharedPreferences.getFloat("FloatViewYPosition", -1);
    }

    /**
     * Turns the text of a JSON object into a new HashMap of its top-level keys; any parse failure
     * is logged and gives null.
     */
    public static Map<String, String> getMapForJson(String jsonStr) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);

            Iterator<String> keyIter = jsonObject.keys();
            String key;
            String value;
            Map<String, String> valueMap = new HashMap<String, String>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                // getString turns non-string values into text, e.g. {"a":1} gives "a" mapped to
                // "1" and a nested object gives its JSON text, which the wallet and expansion-file
                // readers parse again.
                value = jsonObject.getString(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



}
