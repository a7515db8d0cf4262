/*
 * Static utilities shared by the pay code. They turn JSON text into maps and lists, check strings,
 * and write debug logs under one tag. getDeviceInfo builds a diagnostic string from stored
 * preferences, Build properties, /proc files, telephony and connectivity state, using several
 * private probes below it. getTopActivity finds the resumed activity by reflection. rewardCheck
 * reads reward flags from PrefsHelper and posts the reward Runnables at staggered 3 s delays.
 */
package app.pay;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import analytics.PopApi;

import app.store.GooglePay;

import com.sdk.listener.PopIntergratedListener;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import device.DeviceInfo;
import device.NetInfo;
import device.SimInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LogUtil {
    public static final String LOG_TAG = "POPSDK";

    /**
     * Shallow conversion: nested objects and arrays stay as JSONObject or JSONArray values in the
     * map. Any exception, including unparsable input, is logged and gives null instead of a map.
     */
    public static Map<String, Object> jsonToMap(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            Map<String, Object> map = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "getMapForJson:" + e.toString());
            return null;
        }
    }

    public static boolean isEmail(String str) {
        return Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$").matcher(str).matches();
    }

    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank, as does null.
        return str == null || str.trim().equals("");
    }

    /**
     * Returns null instead of throwing when json is not a valid array.
     */
    public static JSONArray parseJsonArray(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null only when json is not a JSON array. Each element must be a JSON object.
     */
    public static List<Map<String, Object>> parseJsonList(String json) {
        JSONArray array;
        ArrayList<Map<String, Object>> list;
        try {
            array = new JSONArray(json);
            list = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // on a broken element the entries parsed so far are returned
        try {
            for (int i = 0; i < array.length(); i++) {
                // Each element is cast to JSONObject, reserialized and parsed again by jsonToMap.
                // A non-object element throws ClassCastException, which the catch below absorbs.
                list.add(jsonToMap(((JSONObject) array.get(i)).toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void showLog(String str) {
        Log.d(LOG_TAG, str);
    }

    /**
     * The Context the pay setup keeps (GooglePay.initGooglePay), the same one the Google Play pay
     * reports use. Null before that setup.
     */
    public static Context getAppContext() {
        return GooglePay.appContext;
    }

    /**
     * Builds one diagnostic string of label:value pairs. Unset preferences appear as empty values.
     * It is the info header that crash and event reports send.
     */
    public static String getDeviceInfo(Context context) {
        String cpuName;
        String gameAccount = PrefsHelper.getString(context, "game_account");
        String roleId = PrefsHelper.getString(context, "userOnlineRoleId");
        String serverId = PrefsHelper.getString(context, "userOnlineServerId");
        String adid = PrefsHelper.getString(context, "adid");
        String adjustDeviceId = PrefsHelper.getString(context, "adjustdeviceid");
        String deviceUid = PrefsHelper.getString(context, "deviceuid");
        StringBuilder sb = new StringBuilder("Android版本:");
        // Missing preferences come back from PrefsHelper as "", so their labels are followed by
        // nothing.
        sb.append(Build.VERSION.RELEASE).append("-手机的型号:").append(Build.MODEL).append("-cpu1:").append(Build.CPU_ABI).append("-cpu2:").append(Build.CPU_ABI2).append("-系统的API级别:").append(Build.VERSION.SDK_INT).append("-SDK帐号:").append(gameAccount).append("-角色id:").append(roleId).append("-区服id:").append(serverId);
        sb.append("----adid:").append(adid).append("---adjust_id:").append(adjustDeviceId).append("---sdkdeviceId:").append(deviceUid);
        sb.append("---android_id:").append(getAndroidId(context)).append("---serial:").append(DeviceInfo.getSerial()).append("---cpu_name:");
        // Only the first line of /proc/cpuinfo is read. It is split at the first colon plus
        // whitespace into at most two parts, and the value part is used, e.g. "Processor\t:
        // AArch64 Processor rev 4" gives "AArch64 Processor rev 4". A missing or unreadable file
        // appends "null".
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String[] split = bufferedReader.readLine().split(":\\s+", 2);
            for (int index = 0; index < split.length; index++) {
            }
            cpuName = split[1];
        } catch (FileNotFoundException e) {
            showLog("CpuUtils-getCpuName-FileNotFoundException-e:" + e.getMessage());
            cpuName = null;
        } catch (IOException e) {
            showLog("CpuUtils-getCpuName-IOException-e:" + e.getMessage());
            cpuName = null;
        }
        sb.append(cpuName).append("---network_type:").append(NetInfo.getNetworkType(context)).append("---isEmulator:");
        String fingerprint = Build.FINGERPRINT;
        String model = Build.MODEL;
        // Build-property heuristics. A single match is enough to report an emulator.
        boolean emulatorBuild = fingerprint.startsWith("generic") || fingerprint.toLowerCase().contains("vbox") || fingerprint.toLowerCase().contains("test-keys")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
        // Starts at 1 (emulator) and becomes 0 only when the build properties look real, the
        // operator name is not "android", and some app resolves a DIAL intent.
        int isEmulator = 1;
        if (!emulatorBuild) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            String operatorName;
            if (telephonyManager == null || (operatorName = telephonyManager.getNetworkOperatorName()) == null) {
                operatorName = "";
            }
            if (!operatorName.toLowerCase().equals("android")) {
                // a device that cannot handle a dial intent counts as an emulator
                Intent intent = new Intent();
                intent.setData(Uri.parse("tel:123456"));
                intent.setAction("android.intent.action.DIAL");
                isEmulator = intent.resolveActivity(context.getPackageManager()) == null ? 1 : 0;
            }
        }
        // Screen size class large or xlarge counts as a tablet and gives 1.
        sb.append(isEmulator).append("---isTabletDevice:")
                .append((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0).append("---isNetState:");
        // With no active network, getActiveNetworkInfo returns null, which leaves netState at 0.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        // 2 = mobile, 1 = wifi, 0 = other or no network
        int netState = 0;
        if (activeNetworkInfo != null) {
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                netState = 2;
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                netState = 1;
            }
        }
        // Both memory values are in bytes. Available memory comes from ActivityManager and the
        // total from /proc/meminfo.
        sb.append(netState).append("---getAvailMemory:").append(getAvailMemory(context)).append("---getTotalMemory:").append(getTotalMemory()).append("---isAppDebug:").append(isApplicationDebug(context) ? 1 : 0).append("---isVPN:").append(isVPNConnected(context) ? 1 : 0).append("---isPhone:");
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        // This flag is appended as true/false, not 1/0 like the others.
        boolean isPhone = telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        sb.append(isPhone).append("---getSimOperatorByMnc:").append(SimInfo.getSimOperatorByMnc(context)).append("---getSimCountryIso:");
        TelephonyManager telephonyManager2 = (TelephonyManager) context.getSystemService("phone");
        sb.append(telephonyManager2 != null ? telephonyManager2.getSimCountryIso() : null);
        return sb.toString();
    }

    public static String getAndroidId(Context context) {
        String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // this fixed id is treated as no id
        return "9774d56d682e549c".equals(string) ? "" : string == null ? "" : string;
    }

    /**
     * Reads the first /proc/meminfo line, e.g. "MemTotal: 3809492 kB", which splits into
     * ["MemTotal:", "3809492", "kB"]. The kB figure times 1024 gives 3900919808 bytes. Each token
     * is logged with the whole line as the tag.
     */
    private static long getTotalMemory() {
        long total = 0L;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String readLine = bufferedReader.readLine();
            String[] split = readLine.split("\\s+");
            for (String str : split) {
                Log.i(readLine, str + "\t");
            }
            int intValue = Integer.valueOf(split[1]);
            total = intValue * 1024L;
            bufferedReader.close();
        } catch (IOException e) {
            // unreadable meminfo leaves the total at 0
        }
        return total;
    }

    private static long getAvailMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    private static boolean isApplicationDebug(Context context) {
        // Reads the system adb_enabled setting, so this reports whether USB debugging is on for
        // the device, not a flag of this app.
        return Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0) > 0;
    }

    private static boolean isVPNConnected(Context context) {
        // A connecting VPN counts as connected.
        NetworkInfo vpnInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return vpnInfo != null && vpnInfo.isConnectedOrConnecting();
    }

    /**
     * Reads the private mActivities map of the current ActivityThread by reflection and returns
     * the activity of the first record whose paused field is false. The map's iteration order
     * decides which one is returned when several records are not paused. Null is returned if none
     * qualifies or if any reflective step fails, for example when a field is renamed.
     */
    public static Activity getTopActivity() {
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Object invoke = cls.getMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
            Field declaredField = cls.getDeclaredField("mActivities");
            declaredField.setAccessible(true);
            Iterator it = ((Map) declaredField.get(invoke)).values().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object next = it.next();
                Class<?> cls2 = next.getClass();
                Field declaredField2 = cls2.getDeclaredField("paused");
                declaredField2.setAccessible(true);
                if (!declaredField2.getBoolean(next)) {
                    Field declaredField3 = cls2.getDeclaredField("activity");
                    declaredField3.setAccessible(true);
                    return (Activity) declaredField3.get(next);
                }
            }
            return null;
        } catch (Exception e) {
            showLog(e.getMessage());
            return null;
        }
    }

    public static void rewardCheck(Context context, PopIntergratedListener popIntergratedListener) {
        showLog("StringUtil-rewardCheck");
        int i;
        // getInt returns -1 for a missing key, so an unset roleVIP also counts as non-zero and
        // requests the "dgift" reward.
        if (PrefsHelper.getInt(context, "roleVIP") != 0) {
            PopApi.getInstance().getFacebookReward(context, "dgift");
            i = 1;
        } else {
            i = 0;
        }
        if (!"".equals(PrefsHelper.getString(context, "fiveStartCommentResource"))) {
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // Looper thread such as the main thread. The comment task reuses slot i without
            // advancing it: with a VIP, it fires at 3000 ms, and without one at 0 ms.
            new Handler().postDelayed(new CommentRewardTask(context, popIntergratedListener), i * 3000);
        }
        // A videoNum of -1 also matches when the key was never stored, because getInt returns -1
        // for a missing key.
        if (PrefsHelper.getBoolean(context, "videoShow") && -1 == PrefsHelper.getInt(context, "videoNum")) {
            i++;
            new Handler().postDelayed(new VideoRewardTask(context), i * 3000);
        }
        // Later slots advance whether or not the previous task was posted. Without a VIP and
        // without video, like fires at 3000 ms, share at 6000 ms and invite at 9000 ms.
        i++;
        if (!isBlank(PrefsHelper.getString(context, "likeLogo"))) {
            new Handler().postDelayed(new LikeRewardTask(context), i * 3000);
        }
        i++;
        if (!isBlank(PrefsHelper.getString(context, "shareLogo"))) {
            new Handler().postDelayed(new ShareRewardTask(context), i * 3000);
        }
        i++;
        if (!isBlank(PrefsHelper.getString(context, "inviteLogo"))) {
            new Handler().postDelayed(new InviteRewardTask(context), i * 3000);
        }
    }
}
