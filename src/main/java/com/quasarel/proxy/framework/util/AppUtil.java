/*
 * Stores SDK state in the app's private files and keeps lists of fallback API hosts. Reads go
 * through the Context given to the first getInstance call, and writes go through WDSdk's activity.
 * Every save except saveLastUserData rereads its file, merges the change, and rewrites the whole
 * file. Host lists are kept as Gson JSON in the TSProxySdkData preferences. checkHostblock frees
 * hosts blocked 30 minutes or more and may fetch more when few remain; setHostListData blocks the
 * host in use and moves WWTProxyConfig to the next free one. The two are linked by static flags
 * and lists, and date helpers count days, hours and minutes between epoch times.
 */
package com.quasarel.proxy.framework.util;

import com.quasarel.xb.utils.SharePreferencesHelper;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.SDKHostUrl;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {

    /**
     * Set once by getInstance. The class has no instance fields, so all the state it shares is
     * static.
     */
    public static AppUtil instance = null;
    
    /**
     * Names of files in the app's private files directory. USER_DATA_FILE and LAST_USER_DATA_FILE
     * match the literal names that the user-data methods below open directly.
     */
    public static final String ACCOUNT_FIRST_LOGIN_FILE = "accountFirstLoginFile.cfg";
    public static final String ACCOUNT_FIRST_OPEN_FILE = "accountFirstOpenFile.cfg";
    public static final String COMMUNITY_CHOOSE_FILE = "communityChoose.cfg";
    public static final String USER_DATA_FILE = "UserData.cfg";
    public static final String LAST_USER_DATA_FILE = "LastUserData";
    public static final String VISITOR_USER_DATA_FILE = "VisitorUserData.cfg";
    public static final String GAME_LANGUAGE_FILE = "XBGameLanguage.cfg";
    public static final String AF_FILE = "TSGlobalAFId.cfg";
    public static final String AF_USER_FILE = "TSGlobalAFUserId.cfg";
    public static final String UUID_FILE = "TSGlobalUUID.cfg";
    public static final String GAME_COUNTRY_INFO_FILE = "XBGameCountryInfo.cfg";
    public static final String AGREE_PRIVACY_FILE = "agreePrivacy.cfg";
    public static final String ROLE_FIRST_PAY_DATA_FILE = "RoleFirstPayData.cfg";
    public static final String AGREE_PRIVACY_KEY = "agree_privacy";
    public static final String FIRST_OPEN_LOGIN_FILE = "firstLogin.cfg";
    public static final String GAME_LANGUAGE = "XBGameLanguage";
    public static final String DOWNLOAD_FILE = "downs";


    /**
     * Keys and key prefixes for the values kept in those files.
     */
    public static final String GAME_CACHE_COUNTRY = "XBGameCacheCountry";
    public static final String GAME_CACHE_CURRENCY = "XBGameCacheCurrency";
    public static final String AF_ID_KEY = "AppsFlyerID";
    public static final String AF_USER_ID_KEY = "AppsFlyerUserID";
    public static final String UUID_KEY = "uuid";
    public static final String UUID_LOGIN_TYPE_KEY = "loginType";

    public static final String IS_FIRST_OPEN = "is_first_open";  //是否是第一次打开APP
    public static final String IS_FIRST_LOGIN = "is_first_login";  //是否是第一次登陆游戏
    public static final String ALREADY_LOGGED_IN = "already_logged_in";  //是否已经登陆过游戏

    public static final String VISITOR_USER_ID = "visitor_user_id";
    public static final String VISITOR_NAME = "visitor_name";
    public static final String VISITOR_EMAIL = "visitor_email";
    public static final String VISITOR_PASSWORD = "visitor_password";
    public static final String VISITOR_INFO = "visitor_info";


    // 加密秘钥
    private final static byte[] encrypt_key = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06};
    
    /**
     * The Context from the first getInstance call. Every read method returns null or falls back
     * while it is unset, whereas the save methods write through WDSdk's activity instead.
     */
    private static Context mContext;

    /**
     * 获取单实例
     */
    public static AppUtil getInstance(Context context) {
    	// mContext is only set when the instance is first created, so a later call with another
    	// Context leaves the first one in use.
    	if (instance == null) {
	    	synchronized (AppUtil.class) {
	    		mContext = context;
	    		instance = new AppUtil();
			}
    	}
        
        return instance;
    }

    /**
     * 保存数据到文件中
     * */
    public void saveDataToFile(String fileName, String key, String value, int state){
        // A null argument, or no WDSdk activity to write with, drops the save silently.
        if(fileName == null || key == null || value == null){
            return;
        }
        if(WDSdk.getInstance().getActivity() == null){
            return;
        }
        try {
            // The old content must be read before openFileOutput, because MODE_PRIVATE truncates
            // the file on open. The key is then merged into the old object, replacing any earlier
            // value: {"a":"1"} saved with b=2 becomes {"a":"1","b":"2"}. state is the Context file
            // mode.
            String oldInfo = getDataFromFile(fileName);
            FileOutputStream fos = WDSdk.getInstance().getActivity().openFileOutput(fileName, state);
            JSONObject jsonObject;
            if(null == oldInfo || oldInfo.equals("")){
                jsonObject = new JSONObject();
            }else{
                jsonObject = new JSONObject(oldInfo);
            }
            jsonObject.put(key, value);
            fos.write(jsonObject.toString().getBytes());

            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取文件字段值
     * */
    public String getDataFromFile(String fileName, String key, String def){
        // Returns null, not def, when the file is missing, empty or unreadable, or when its
        // content is not a JSON object. def only covers a key the object lacks.
        try {
            String result = getDataFromFile(fileName);
            if (result == null) return null;
            JSONObject jsonObject = new JSONObject(result);
            return  jsonObject.optString(key, def);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从文件内获取数据
     */
    private String getDataFromFile(String fileName) {
    	// Reads use mContext, so they return null until getInstance has run.
    	if (mContext == null) {
    		return null;
    	}
    	
        try {
            if(!mContext.getFileStreamPath(fileName).exists()){
                Log.d("9130sdk", String.format("没有文件：%s", fileName));
                return null;
            }
            /* 读取文件内容 */
            FileInputStream fin = mContext.openFileInput(fileName);
            // Sizes the buffer from available() and reads into it with a single call.
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            // An empty file gives null, the same as a missing one.
            if(length <= 0){
                return null;
            }
            
            // Decoded with the platform default charset, which on Android is UTF-8.
            String res = new String(buffer);
            boolean empty = TextUtils.isEmpty(res);
            if (empty) {
            	return null;
            }
            
    		return res;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
        return null;
    }

    /**
     * 保存json格式数据
     */
    public void saveArrayData(String fileName, String value){
        // A null value is ignored, and nothing is written while WDSdk has no activity.
        if(value == null){
            return;
        }

        if(WDSdk.getInstance().getActivity() != null){
            try {
                // The stored list is read before openFileOutput truncates the file.
                ArrayList<String> map  = getArrayDataFromFile(fileName);
                FileOutputStream fos = WDSdk.getInstance().getActivity().openFileOutput(fileName, Context.MODE_PRIVATE);

                byte[] data;
                if(map != null && !map.isEmpty()){
                    boolean isUpdate = true;
                    // Appends value at most once, on reaching the last index and only if no entry
                    // matched. Example: with [a,b] and value c, c is appended; the loop then
                    // reaches c, which matches, and ends with [a,b,c]. With value a nothing is
                    // added.
                    for (int i=0; i < map.size(); i++){
                        if(map.get(i) != null && map.get(i).equals(value)){
                            isUpdate = false;
                            continue;
                        }

                        if(i == map.size() -1 && isUpdate){
                            map.add(value);
                        }

                    }
                    // Written as a JSON array of strings, for example ["a","b"], and read back by
                    // getArrayDataFromFile through JSONArray.
                    data = new JSONArray(map).toString().getBytes();
                }else{
                    // With no stored list, or an empty one, a new list holding just the value is
                    // written.
                    ArrayList<String> data_list = new ArrayList<String>();
                    data_list.add(value);

                    data = new JSONArray(data_list).toString().getBytes();
                }

                fos.write(data);

                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * 从文件中获取json数据
     */
    public ArrayList<String> getArrayDataFromFile(String fileName){
        // Null means no context, no file or an empty file. A stored [] gives an empty list
        // instead.
        if(mContext == null){
            return null;
        }


        FileInputStream fin;
        ArrayList<String> data = new ArrayList<String>();
        try {
            if(!mContext.getFileStreamPath(fileName).exists()){
                Log.d("9130sdk", String.format("getArrayDataFromFile, 没有文E件：%s", fileName));
                return null;
            }

            /* 读取文件内容 */
            fin = mContext.openFileInput(fileName);
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            fin.close();

            String res = new String(buffer);
            if (TextUtils.isEmpty(res)) {
                return null;
            }

            try {
                JSONArray jsonArray = new JSONArray(res);
                for(int i = 0; i < jsonArray.length(); i ++){
                    // Each element is copied through String's String constructor, obtained by
                    // reflection.
                    Constructor<String> c = (Constructor<String>) String.class.getDeclaredConstructor(String.class);
                    String info = String.class.cast(c.newInstance(jsonArray.getString(i)));
                    data.add(info);
                }

                return data;
            }catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            Log.d("9130sdk", String.format("getArrayDataFromFile, 没有文E件：%s", fileName));
            throw new RuntimeException(e);
        }

        return data;
    }

    /**
     * 保存所有用户数据
     */
    public void saveAllUserData(UserData data){
        // A null record is ignored, and nothing is written while WDSdk has no activity.
        if(data == null){
            return;
        }
        if(WDSdk.getInstance().getActivity() != null){
            try {
                // Records are matched by nickname. data is appended only if no stored entry has
                // the same nickname, so an existing record is kept as it is, not replaced. Entries
                // with a null nickname never match.
                ArrayList<UserData> map  = getUserInfoFromFile();
                FileOutputStream fos = WDSdk.getInstance().getActivity().openFileOutput("UserData.cfg", Context.MODE_PRIVATE);

                byte[] buffer;
                if(map != null && !map.isEmpty()){
                    boolean isUpdate = true;
                    for (int i=0; i < map.size(); i++){
                        if(map.get(i).getNickname() != null && map.get(i).getNickname().equals(data.getNickname())){
                            isUpdate = false;
                            continue;
                        }

                        if(i == map.size() -1 && isUpdate){
                            map.add(data);
                        }

                    }
                    // The list is written in its toString form: "[", then the entries' toString
                    // texts joined by ", ", then "]". getUserInfoFromFile parses this back as a
                    // JSON array.
                    buffer = map.toString().getBytes();
                }else{
                    ArrayList<UserData> data_list = new ArrayList<UserData>();
                    data_list.add(data);

                    buffer = data_list.toString().getBytes();
                }

                fos.write(buffer);

                fos.flush();
                fos.close();
                // The record passed in becomes the last user even when its nickname was already
                // stored.
                saveLastUserData(data);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 从文件中获取所有用户数据
     */
    public ArrayList<UserData> getUserInfoFromFile(){
        // Same null cases as getArrayDataFromFile: no context, no UserData.cfg, or an empty file.
        if(mContext == null){
            return null;
        }
        FileInputStream fin;
        ArrayList<UserData> data = new ArrayList<UserData>();
        try{
            if(!mContext.getFileStreamPath("UserData.cfg").exists()) {
                Log.d("9130sdk", String.format("没有文E件：%s", "UserData.cfg"));
                return null;
            }

            /* 读取文件内容 */
            fin = mContext.openFileInput("UserData.cfg");
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            fin.close();

            String res = new String(buffer);
            if (TextUtils.isEmpty(res)) {
                return null;
            }

            try {
                JSONArray jsonArray = new JSONArray(res);
                for(int i = 0; i < jsonArray.length(); i ++){
                    // Each array element's text is passed to UserData's String constructor, found
                    // by reflection. A reflection failure is only printed and leaves a partial
                    // list.
                    Constructor<UserData> c = (Constructor<UserData>) UserData.class.getDeclaredConstructor(String.class);
                    UserData info = UserData.class.cast(c.newInstance(jsonArray.getString(i)));
                    data.add(info);
                }

                return data;

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Log.e("9130sdk", String.format("没有文E件：%s", "UserData.cfg"));
            throw new RuntimeException(e);
        }
        return data;
    }

    /**
     * 保存最后一次的用户信息
     */
    private void saveLastUserData(UserData userdata){
        // Overwrites LastUserData with this one record's toString text, which getLastUserData
        // passes back to the UserData(String) constructor.
        if(userdata == null){
            return;
        }
        if(WDSdk.getInstance().getActivity() != null){
            try {
                FileOutputStream fos = WDSdk.getInstance().getActivity().openFileOutput("LastUserData", Context.MODE_PRIVATE);

                byte[] buffer = userdata.toString().getBytes();

                fos.write(buffer);

                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 获取最后一次的用户信息
     */
    public UserData getLastUserData() {
        // Without a context, the in-memory user from WWTProxyConfig is returned, and it may itself
        // be null.
        if(mContext == null){
            if(WWTProxyConfig.getInstance().getUserData() == null){
                return null;
            }else{
                return WWTProxyConfig.getInstance().getUserData();
            }
        }
        if(!mContext.getFileStreamPath("LastUserData").exists()){
            Log.d("9130sdk", String.format("没有文件：%s", "LastUserData"));
            return null;
        }

        FileInputStream fin;
        UserData mUserData = null;
        try{
            // The full list is loaded first, only to supply a fallback when LastUserData is empty.
            ArrayList<UserData> userData = getUserInfoFromFile();
            /* 读取文件内容 */
            fin = mContext.openFileInput("LastUserData");
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            // An empty LastUserData falls back to the first stored user, or to null when
            // UserData.cfg is missing or empty.
            if(length <= 0){
                if (userData != null && userData.size() > 0) {
                    mUserData = userData.get(0);
                }
                return mUserData;
            }

            String res = new String(buffer);
            mUserData = new UserData(res);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return  mUserData;
    }

    /**
     * 删除用户登陆数据
     */
    public void  deleteDataFile(UserData data){
        try {
            ArrayList<UserData> map  = getUserInfoFromFile();

            // Writes through mContext, unlike the save methods. The output is opened before the
            // null check and MODE_PRIVATE truncates it, so when no list can be read the file is
            // left empty.
            FileOutputStream fos = mContext.openFileOutput("UserData.cfg", Context.MODE_PRIVATE);
            if(map == null){
                fos.close();
                return;
            }
            // Walks the list and removes an entry when its nickname equals data's. Null entries
            // and null nicknames never match.
            for (int i=0; i < map.size(); i++){
                if(map.get(i) != null && map.get(i).getNickname() != null && map.get(i).getNickname().equals(data.getNickname())){
                    map.remove(i);
                }
            }
                byte[] buffer;
                // The remaining records are rewritten in the same toString form that
                // saveAllUserData uses.
                buffer = map.toString().getBytes();

                fos.write(buffer);

                fos.flush();
                fos.close();

        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * 给数据加密
     */
    public void encrypt(byte[] data){
        // XORs each byte in place with the key byte at i % KEY_LEN, so the key repeats. With the
        // six-byte key, data indices 6 and 7 reuse key bytes 0 and 1. Null or empty input is left
        // untouched.
        if (data != null && data.length > 0) {
            final int LEN = data.length;
            final int KEY_LEN = encrypt_key.length;
            for (int i=0; i<LEN; i++) {
                // 每一位的数据都与其对应的key进行^操作，^两次相当于没进行任何操作
                data[i] ^= encrypt_key[i % KEY_LEN];
            }
        }
    }

    /**
     * 给数据解密
     */
    public void unEncrypt(byte[] data){
        // Runs exactly the same XOR as encrypt, so either method reverses the other when applied
        // to its output.
        if (data != null && data.length > 0) {
            final int LEN = data.length;
            final int KEY_LEN = encrypt_key.length;
            for (int i=0; i<LEN; i++) {
                // 每一位的数据都与其对应的key进行^操作，^两次相当于没进行任何操作
                data[i] ^= encrypt_key[i % KEY_LEN];
            }
        }
    }

    /**
     * Counts calendar days between two epoch-millisecond times in the default time zone. Both are
     * first set back to local midnight, so 23:00 on one day and 01:00 the next give 1, though they
     * are only two hours apart. The result is negative when second is earlier.
     */
    public static int getDayCount(long first, long second) {
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(new Date(first));
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(new Date(second));
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);
        long time2 = toCalendar.getTime().getTime();//获取到指定时间的毫秒数
        long time1 = fromCalendar.getTime().getTime();
        // 1000 * 3600 * 24 = 86,400,000 ms, which still fits in an int. Rounded, as a day that
        // changes to or from daylight saving time has 23 or 25 hours.
        return (int) Math.round((time2 - time1) / (double) (1000 * 3600 * 24));
    }

    /**
     * Formatting to a seconds-only pattern and parsing back drops the milliseconds of both times,
     * and the division then truncates toward zero. Example: 10:00:00.900 to 11:29:59 gives
     * 5,399,000 ms, which is 1 hour. A ParseException leaves diff at 0.
     */
    public static int getHourCount(long startTime, long endTime){
        long diff = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String startTime_string = sdf.format(new Date(startTime));
        String endTime_string = sdf.format(new Date(endTime));
        try {
            Date d1 = sdf.parse(startTime_string);
            Date d2 = sdf.parse(endTime_string);
            diff = d2.getTime() - d1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        WWTLogUtil.d("diff =  " + diff);
        return (int) (diff / (1000 * 60 * 60));
    }

    /**
     * Uses the same whole-second trimming as getHourCount and returns whole minutes, truncated
     * toward zero: 30 minutes 59 seconds gives 30. The logged days, hours and minutes are each the
     * full difference in that unit, not a remainder.
     */
    public static int getMinCount(long startTime, long endTime){
        long diff = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String startTime_string = sdf.format(new Date(startTime));
        String endTime_string = sdf.format(new Date(endTime));
        try {
            Date d1 = sdf.parse(startTime_string);
            Date d2 = sdf.parse(endTime_string);
            diff = d2.getTime() - d1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        WWTLogUtil.d("diff =  " + diff);
        int days = (int) (diff / (1000 * 60 * 60 * 24));
        int hours = (int) (diff / (1000 * 60 * 60));
        int minutes = (int) (diff / (1000 * 60));
        WWTLogUtil.d(days + "天 " + hours + "时 " + minutes + "分");
        return (int) (diff / (1000 * 60));
    }

    /**
     * checkHostblock sets a flag when every host of its type is still blocked, and clears it at
     * the start of its next run for that type. setHostListData reads the flags to refuse the wrap
     * back to index 0.
     */
    private static boolean lastUserfulLoginHost = false;
    private static boolean lastUserfulPayHost = false;

    /**
     * 选一个可用host使用
     * @param hostType 登陆:0 支付:1
     */
    public static void setHostListData(Context context, final int hostType) {
        // Reads the host list stored as Gson JSON under TSSdkURLList_HOSTType_ followed by
        // hostType. The default "0" marks that no list was stored.
        SharePreferencesHelper helper = SharePreferencesHelper.getInstance();
        String list_str = helper.getCommonPreferences(context, Context.MODE_PRIVATE, "TSProxySdkData", String.format("%s%s", "TSSdkURLList_HOSTType_", hostType), "0");

        if(list_str.equals("0")){
            WWTLogUtil.d("TS url list is null ");
            return;
        }

        List<SDKHostUrl> urlList = null;
        try {
            Gson gson = new Gson();
            urlList = gson.fromJson(list_str, new TypeToken<List<SDKHostUrl>>(){}.getType());
        }catch (Exception e){
            e.printStackTrace();
        }
        long last_time = System.currentTimeMillis();
        // The first entry that is both in use and unblocked is taken as the current host. If no
        // entry is, nothing changes and nothing is stored.
        if(urlList != null && urlList.size() > 0){
            for(int i = 0; i < urlList.size(); i++){
                if(urlList.get(i).getBlocktime().equals("0") && urlList.get(i).getUser_host()){  // 可用host

                    // Blocking stores the current epoch milliseconds as text, and checkHostblock
                    // frees the host once 30 minutes have passed.
                    urlList.get(i).setUser_host(false);  // 当前host置为false
                    urlList.get(i).setBlocktime(String.valueOf(last_time));  // 置blocktime进行block
                    // Blocked hosts after the current one are passed over.
                    int next = i + 1;
                    while (next < urlList.size() && !urlList.get(next).getBlocktime().equals("0")) {
                        next++;
                    }
                    // Example: with A in use, B blocked and C free, A is blocked with the current
                    // time and C becomes the host set in WWTProxyConfig. The changed list is then
                    // stored again.
                    if(next < urlList.size()){ //列表中有剩余host，选取
                        // 选中可用的host
                        urlList.get(next).setUser_host(true);

                        WWTProxyConfig.setHost(hostType, urlList.get(next).getHostname());
                        String new_list_string = "";
                        try {
                            Gson gson = new Gson();
                            new_list_string = gson.toJson(urlList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        helper.setCommonPreferences(context, Context.MODE_PRIVATE,
                                "TSProxySdkData", String.format("%s%s", "TSSdkURLList_HOSTType_",
                                        hostType), new_list_string);
                        return;
                    }else{
                        // No unblocked host follows the current one, so the choice wraps back to
                        // index 0, unless checkHostblock found all hosts blocked or index 0 is
                        // itself blocked.
                        boolean isSelect = false;
                        if(hostType == 0){
                            isSelect = lastUserfulLoginHost;
                        }else if(hostType == 1){
                            isSelect = lastUserfulPayHost;
                        }else{
                            isSelect = false;
                        }
                        // When the wrap is refused, the list is not stored, so the stored copy
                        // still shows entry i as in use and unblocked.
                        if(!isSelect && urlList.get(0).getBlocktime().equals("0")) {
                            urlList.get(i).setBlocktime(String.valueOf(last_time));
                            urlList.get(i).setUser_host(false);

                            urlList.get(0).setUser_host(true);

                            WWTProxyConfig.setHost(hostType, urlList.get(0).getHostname());
                            String new_list_string = "";
                            try {
                                Gson gson = new Gson();
                                new_list_string = gson.toJson(urlList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            helper.setCommonPreferences(context, Context.MODE_PRIVATE,
                                    "TSProxySdkData", String.format("%s%s", "TSSdkURLList_HOSTType_",
                                            hostType), new_list_string);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查host 是否blocktime过期可用
     * @param hostType 登陆:0 支付:1
     */
    public static void checkHostblock(Context context, final int hostType) {
        // Reads the same stored list as setHostListData, but with an empty default.
        SharePreferencesHelper helper = SharePreferencesHelper.getInstance();
        String list_str = helper.getCommonPreferences(context, Context.MODE_PRIVATE, "TSProxySdkData", String.format("%s%s", "TSSdkURLList_HOSTType_", hostType), "");

        if(TextUtils.isEmpty(list_str)) {
            WWTLogUtil.d("TS url list is null ");
            return;
        }

        List<SDKHostUrl> urlList = null;
        try {
            Gson gson = new Gson();
            // Only types 0 and 1 are parsed; any other type leaves urlList null and the method
            // does nothing more. The parsed list is also kept in newLoginUrlList or newPayUrlList,
            // the object that onFinishGetHost later appends to.
            switch (hostType){
                case 0:
                    lastUserfulLoginHost = false;
                    urlList = gson.fromJson(list_str, new TypeToken<List<SDKHostUrl>>(){}.getType());
                    newLoginUrlList = urlList;
                    break;
                case 1:
                    lastUserfulPayHost = false;
                    urlList = gson.fromJson(list_str, new TypeToken<List<SDKHostUrl>>(){}.getType());
                    newPayUrlList = urlList;
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        long last_time = System.currentTimeMillis();
        if(urlList != null && urlList.size() > 0){
            int block_count = 0;
            for(int i = 0; i < urlList.size(); i++){
                // A blocktime of "0" means free; any other value is the epoch milliseconds at
                // which the host was blocked.
                if(!urlList.get(i).getBlocktime().equals("0")){
                    Long time = Long.valueOf(urlList.get(i).getBlocktime());

                    // Sets mContext if no instance exists yet; getMinCount itself uses neither.
                    getInstance(context);
                    // 判断两个时间的差值
                    int min = getMinCount(time, last_time);

                    // Example: a host blocked at 10:00:00 and checked at 10:29:59 gives 29 and
                    // stays blocked; checked at 10:30:00 it gives 30 and is freed.
                    if(min >= 30){ // 超过30分钟以上，重置为可用
                        urlList.get(i).setBlocktime("0");
                    }else{
                        block_count++;
                    }
                }
            }
            // Hosts made usable again are stored, so setHostListData can choose them.
            helper.setCommonPreferences(context, Context.MODE_PRIVATE, "TSProxySdkData",
                    String.format("%s%s", "TSSdkURLList_HOSTType_", hostType), new Gson().toJson(urlList));

            // Subtracts the hosts still blocked after this pass, whatever their in-use flag.
            // Example: 5 hosts with 3 still blocked leave 2, which takes the fetch branch.
            int valid_host_count = urlList.size() - block_count;

            // When all hosts are blocked, the flag stops setHostListData from wrapping to index 0,
            // and nothing is fetched.
            if(valid_host_count == 0){
                switch (hostType){
                    case 0:
                        lastUserfulLoginHost = true;
                        break;
                    case 1:
                        lastUserfulPayHost = true;
                        break;
                    default:
                        break;
                }
                return;
            }else if(valid_host_count <= 2){ // 列表中没有可用的预备host
                // The TSSdkDownURLList_HOSTType_ flag defaults to "1". onFinishGetHost sets it to
                // "0" after adding hosts, so once hosts have been added, later checks no longer
                // fetch.
                String s = SharePreferencesHelper.getInstance().getCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE,
                        "TSProxySdkData", String.format("%s%s", "TSSdkDownURLList_HOSTType_",
                                hostType), "1");
                if (s.equals("1")) {
                    // 拉取预备host
                    WWTHttpUtil.getHostUrl(hostType);
                    switch (hostType){
                        case 0:
                            WWTProxyConfig.setLoginHostListener(new WWTListener.onTsLoginHostListener() {
                                // The listener is only registered for host types 0 and 1, and
                                // onFinishGetHost appends to the same list object parsed above and
                                // stores it again.
                                @Override
                                public void onFinished(int code, JSONObject msg) {
                                    onFinishGetHost(context, hostType, newLoginUrlList, code, msg);
                                }
                            });
                            break;
                        case 1:
                            WWTProxyConfig.setPayHostListener(new WWTListener.onTsPayHostListener() {
                                @Override
                                public void onFinished(int code, JSONObject msg) {
                                    onFinishGetHost(context, hostType, newPayUrlList, code, msg);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Hold the list parsed by the latest checkHostblock for each type. The listeners read these
     * fields when called, so a later check replaces the list that a pending callback will extend.
     */
    private static List<SDKHostUrl> newLoginUrlList = null;
    private static List<SDKHostUrl> newPayUrlList = null;

    /**
     * Expects msg to hold "data", a JSON array of objects that each have a "hostname". Each one
     * becomes a free host, not in use, appended to urlList. An empty or "[]" array changes
     * nothing, and a missing "data" key raises a JSONException that is only printed.
     */
    private static void onFinishGetHost(Context context, int hostType, List<SDKHostUrl> urlList, int code, JSONObject msg){
        if(msg != null && !msg.equals("")){
            try {
                String data = msg.getString("data");
                if(!TextUtils.isEmpty(data) && !data.equals("[]")) {
                    JSONArray data_array = new JSONArray(data);
                    for(int i = 0 ; i < data_array.length();i ++){
                        String host_json = data_array.getString(i);
                        JSONObject host_array = new JSONObject(host_json);
                        String hostname = host_array.getString("hostname");
                        SDKHostUrl url = new SDKHostUrl();
                        url.setUser_host(false);
                        url.setBlocktime("0");
                        url.setHostname(hostname);
                        urlList.add(url);
                    }

                    String new_list_string = "";
                    try {
                        Gson gson = new Gson();
                        new_list_string = gson.toJson(urlList);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    WWTLogUtil.d("checkHostblock getHostUrl list = " + new_list_string);

                    SharePreferencesHelper helper = SharePreferencesHelper.getInstance();
                    // Clearing the download flag stops checkHostblock from fetching again, and the
                    // extended list then replaces the stored one.
                    helper.setCommonPreferences(context, Context.MODE_PRIVATE, "TSProxySdkData",
                            String.format("%s%s", "TSSdkDownURLList_HOSTType_", hostType), "0");
                    helper.setCommonPreferences(context, Context.MODE_PRIVATE, "TSProxySdkData",
                            String.format("%s%s", "TSSdkURLList_HOSTType_", hostType), new_list_string);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * 获取时区的短显示名
     * */
    public static String getZoneGmName() {
        // Returns the standard-time form of the default zone's short name, even while daylight
        // saving time is in effect.
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     *
     * 获取时区ID
     */
    public static String getZoneId() {
        // Returns the default zone's ID, such as Europe/Paris, rather than the short display name
        // that getZoneGmName gives.
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getID();
    }
}
