/*
 * Static helpers that read device and runtime facts for the Unity player and return them mostly as
 * plain strings or numbers: identifiers, network type, storage, memory, CPU load, battery, screen
 * size, emulator hints and headset state. Nearly every method reaches the system through
 * UnityPlayer.currentActivity or its window, so many results fall back to sentinel values such as
 * "NULL", "NO PERMISSION", 0 or -1 when no activity exists or a call throws. One TelephonyManager
 * is cached lazily in a static field shared by all the telephony getters. Battery and headset data
 * also arrive through two static broadcast receivers, and headset events are pushed to the game
 * object named in initialize, which must run before those messages have a target.
 */
package com.prinodor.umt.toolkit;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Build;
import android.os.CpuUsageInfo;
import android.os.Environment;
import android.os.HardwarePropertiesManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;

import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayer;
import com.prinodor.umt.toolkit.notchtools.NotchTools;
import com.zm.emulator.detector.EmuCheckUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Holds only static state and static methods, so every caller shares the cached telephony manager,
 * the battery fields and the headset target name.
 */
public class DeviceInfo {
    public static final String TAG = "NativeKit";
    /**
     * Created on first use by whichever telephony getter runs first; each one checks for null, so
     * they can be called in any order. If no context is available the creation throws, and that
     * getter's own catch turns it into its sentinel value.
     */
    static TelephonyManager telMgr;
    static int coreNum;
    /**
     * Written only by mBatInfoReceiver; the public battery getters return values from the intent
     * handed back by registerReceiver, not these fields.
     */
    static String temperature = "0";
    static String batteryRemain = "0";

    //电池状态广播，记录温度和电量
    private static BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        // Runs for every battery broadcast once the receiver is registered by a battery getter,
        // storing both values as decimal text; a missing extra yields 0.
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // The temperature extra as text, for example 312 becomes "312".
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) + "";
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                batteryRemain = level + "";
            }
        }
    };

    /**
     * Returns null when Unity has no current activity; callers either pass that null on to
     * NotchTools or dereference it directly.
     */
    static Window getCureentWindow() {
        if (UnityPlayer.currentActivity != null){
            return UnityPlayer.currentActivity.getWindow();
        }
        return null;
    }

    /**
     * Objects.requireNonNull turns a missing window into a NullPointerException, which is caught
     * and printed, so the result is null rather than an exception.
     */
    static Context getMyContext() {
        Context context = null;
        try {
            context = Objects.requireNonNull(getCureentWindow()).getContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    /**
     * Delegates entirely to NotchTools with the current window, which may be null when no activity
     * exists.
     */
    public static boolean isNotchScreen(){
        return NotchTools.isNotchScreen(getCureentWindow());
    }

    /**
     * Same delegation as isNotchScreen; the height comes straight from NotchTools.
     */
    public static int getNotchHeight(){
        return NotchTools.getNotchHeight(getCureentWindow());
    }

    /**
     * Returns the hardware identifier, "NO PERMISSION" when READ_PHONE_STATE is not granted, or
     * "NULL" when the value is null or any step throws, including a permission check made while
     * currentActivity is null.
     */
    public static String getDeviceId() {
        try {
            if (telMgr == null){
                telMgr = (TelephonyManager) getMyContext().getSystemService(Context.TELEPHONY_SERVICE);
            }

            if (ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "??? 0: ERROR", null);
                return "NO PERMISSION";
            }

            String imei;

            // getImei exists from API 26 (Android O); older releases only offer getDeviceId, so
            // the API level decides which call is made.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                imei = telMgr.getImei();
            }else {
                imei =  telMgr.getDeviceId();
            }


            if (imei == null){
                Log.w(TAG, "??? 1: ERROR", null);
                return "NULL";
            }

            return imei;
        }catch (Exception e){
            e.printStackTrace();
            Log.w(TAG, "getDeviceId: ERROR", e);
            return "NULL";
        }
    }

    /**
     * Joins manufacturer and model with a dash, for example manufacturer "Acme" and model "X1"
     * give "Acme-X1".
     */
    public static String getBuildModel() {
        return String.format("%s-%s", Build.MANUFACTURER, Build.MODEL);
    }

    /**
     * Returns the TelephonyManager call-state constant (0 idle, 1 ringing, 2 off-hook), or -1 when
     * the manager cannot be obtained or the call throws, which cannot be mistaken for a real
     * state.
     */
    public static int getCallState() {

        try {
            if (telMgr == null){
                telMgr = (TelephonyManager) getMyContext().getSystemService(Context.TELEPHONY_SERVICE);
            }

            return telMgr.getCallState();
        }catch (Exception e){
            e.printStackTrace();
            Log.w(TAG, "getCallState: ERROR", e);
            return -1;
        }
    }

    /**
     * Reports "WIFI", "2G", "3G", "4G", "5G", "NO PERMISSION" when ACCESS_NETWORK_STATE is
     * missing, or "NULL" for no connection, an unmapped cellular type, a missing phone-state
     * permission or any exception.
     */
    public static String getNetworkType(){
        try {
            if (telMgr == null){
                telMgr = (TelephonyManager) getMyContext().getSystemService(Context.TELEPHONY_SERVICE);
            }

            if (ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity,
                    Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED){
                return "NO PERMISSION";
            }

            //无网，为空值
            String network = "NULL";
            // A null active network or one that is not connected leaves the result at "NULL", so
            // offline devices report "NULL" rather than an error.
            NetworkInfo networkInfo = ((ConnectivityManager)
                    getMyContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()){
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    network = "WIFI";
                }else{
                    // Every connected network that is not Wi-Fi, not only cellular ones, falls
                    // into this branch, and reading the data network type needs READ_PHONE_STATE;
                    // without it the method returns "NULL" even though a connection exists.
                    if (ActivityCompat.checkSelfPermission(getMyContext(),
                            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                        return "NULL";
                    }
                    int netWorkType = telMgr.getDataNetworkType();
                    // Groups radio technologies into generations; any type not listed, such as
                    // NETWORK_TYPE_UNKNOWN, falls through to "NULL".
                    switch (netWorkType){
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            network ="2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            network ="3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            network = "4G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            network = "5G";
                            break;
                        default:
                            network = "NULL";
                            break;

                    }
                }
            }
            return network;
        }catch (Exception e){
            e.printStackTrace();
            Log.w(TAG, "getNetworkType: ERROR", e);
            return "NULL";
        }
    }

    /**
     * An empty operator name, as on a device without a SIM, is reported as "NULL" so callers only
     * have to test for one sentinel value.
     */
    public static String getSimOperatorName() {
        try {
            if (telMgr == null){
                telMgr = (TelephonyManager) getMyContext().getSystemService(Context.TELEPHONY_SERVICE);
            }

            String ret = telMgr.getSimOperatorName();
            if (ret.equals(""))
                return "NULL";
            else
                return ret;
        }catch (Exception e){
            e.printStackTrace();
            Log.w(TAG, "getSimOperatorName: ERROR", e);
            return "NULL";
        }
    }

    /**
     * Converts available bytes on the data partition to MiB by integer division, which truncates:
     * 1,610,612,736 bytes gives 1536.
     */
    public static long getFreeDiskSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long availableSize = stat.getAvailableBytes();
        return availableSize / (1024 * 1024);
    }

    /**
     * Total size is block size times block count, for example 4096 × 2,621,440 = 10,737,418,240
     * bytes, which divides down to 10240 MiB.
     */
    public static long getAllDiskSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long allSize = blockSize * stat.getBlockCountLong();
        return allSize / (1024 * 1024);
    }

//*******************************************************************************************
    public static long getFreeMemory(){
        // Unlike the disk methods this returns raw bytes rather than MiB, and 0 when there is no
        // activity.
        if (UnityPlayer.currentActivity != null){
            ActivityManager am = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo out = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(out);
            return out.availMem;
        }

        Log.w(TAG, "getFreeMemory failed, currentActivity is null.");
        return 0;
    }

//*******************************************************************************************
    public static long getAllMemory(){
        // Returns the device's total RAM in bytes from the same MemoryInfo snapshot type, or 0
        // without an activity.
        if (UnityPlayer.currentActivity != null){
            ActivityManager am = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo out = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(out);
            return out.totalMem;
        }

        Log.w(TAG, "getAllMemory failed, currentActivity is null.");
        return 0;
    }

//*******************************************************************************************

    //获取设备内存状态(可用字节|总字节|是否内存低)
    public static String getMemoryState(){
        // Produces "available|total|low", for example "2147483648|4294967296|false";
        // String.valueOf(boolean) gives lowercase text while the fallback below spells "False", so
        // text comparisons by a consumer must allow for both cases.
        if (UnityPlayer.currentActivity != null){
            ActivityManager am = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo out = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(out);
            return String.format("%s|%s|%s",
                    String.valueOf(out.availMem),
                    String.valueOf(out.totalMem),
                    String.valueOf(out.lowMemory));
        }

        Log.w(TAG, "getMemoryState failed, currentActivity is null.");
        return "0|0|False";
    }

//*******************************************************************************************
    public static String getNetworkCountryIso() {
        // Unlike getSimOperatorName, an empty country code is returned unchanged; only an
        // exception produces "NULL".
        try {
            if (telMgr == null){
                telMgr = (TelephonyManager) getMyContext().getSystemService(Context.TELEPHONY_SERVICE);
            }
            return  telMgr.getNetworkCountryIso();
        }catch (Exception e){
            e.printStackTrace();
            Log.w(TAG, "getNetworkCountryIso: ERROR", e);
            return "NULL";
        }
    }

//*******************************************************************************************
    public static String getCpuName() {
        // Reads /proc/cpuinfo to the end but keeps only its last line; if that line contains
        // "Hardware" the text after the first colon and following whitespace is returned,
        // otherwise, or on a read failure, Build.HARDWARE is used.
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = "";
            String nameTxt = "";
            while ((text = br.readLine()) != null) {
                nameTxt = text;
            }
            br.close();

            if (nameTxt.contains("Hardware")) {
                // The limit of 2 keeps any later colons in the value, for example "Hardware\t:
                // Foo: rev 2" splits into "Hardware\t" and "Foo: rev 2".
                String[] arrayOfString = nameTxt.split(":\\s+", 2);
                return arrayOfString[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Build.HARDWARE;
    }

//*******************************************************************************************
    public static float getCpuUsageRange() {
        // Averages each core's active/total ratio into a fraction from 0 to 1, for example cores
        // at 30/100 and 50/100 give (0.3 + 0.5) / 2 = 0.4. The service serves only device owners
        // and system apps; for others its security error is logged and -1 returned. An empty
        // array gives 0/0, which is NaN for floats.
        HardwarePropertiesManager hardwarePropertiesManager = (HardwarePropertiesManager) getMyContext()
                .getSystemService(Context.HARDWARE_PROPERTIES_SERVICE);
        CpuUsageInfo cpuInfo[];
        try {
            cpuInfo = hardwarePropertiesManager.getCpuUsages();
        } catch (SecurityException e) {
            Log.w(TAG, e.toString());
            return -1;
        }

        float sum = 0;
        for (int i = 0; i < cpuInfo.length; i++) {
            sum += (float) cpuInfo[i].getActive() / cpuInfo[i].getTotal();
        }
        float usages = sum / cpuInfo.length;
        Log.w(TAG, " getCpuUsages result");
        return usages;
    }

//*******************************************************************************************
    public static float GetMemory(Activity myActivity) {
        // getTotalPrivateDirty reports kilobytes, so dividing by 1024 yields megabytes, for
        // example 153600 kB gives 150.0; any failure is logged and returns -1.
        try {
            int[] pids = new int[]{android.os.Process.myPid()};
            ActivityManager am = (ActivityManager) myActivity.getSystemService(Context.ACTIVITY_SERVICE);
            int memSize = am.getProcessMemoryInfo(pids)[0].getTotalPrivateDirty();
            return (float) memSize / 1024;
        }catch (Exception e){
            Log.w(TAG, e.toString());
        }

        return -1;
    }

//*******************************************************************************************
    public static float GetPssMemory(Activity myActivity) {
        // Same as GetMemory but for the proportional set size, which also counts a share of pages
        // used together with other processes; 153600 kB becomes 150.0 and failures return -1.
        try {
            int[] pids = new int[]{android.os.Process.myPid()};
            ActivityManager am = (ActivityManager)myActivity.getSystemService(Context.ACTIVITY_SERVICE);
            int memSize = am.getProcessMemoryInfo(pids)[0].getTotalPss();
            return (float) memSize / 1024;
        }catch (Exception e){
            Log.w(TAG, e.toString());
        }

        return -1;
    }

//*******************************************************************************************
    private static int getNumCores() {
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            /**
             * The pattern must match the whole name, so "cpu0" to "cpu9" are accepted while
             * "cpufreq", "cpuidle" and "cpu10" are not, which caps the count at ten.
             */
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by a single digit number
                if(Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());

            // listFiles returns null when the directory cannot be read; the resulting exception is
            // caught below and the count falls back to 1.
            return files.length;
        } catch(Exception e) {
            //Default to return 1 core
            return 1;
        }
    }

//*******************************************************************************************

    private static float readCore(int cpu) {
        // Takes two samples of one core's line in /proc/stat 200 ms apart and returns the change
        // in the first three counters (user, nice, system in that file's layout) divided by the
        // change in the first eight; 0 is returned when the line is not a cpu line or the file
        // cannot be read.
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            // Skips cpu + 1 lines because the first line of /proc/stat is the aggregate "cpu"
            // line, so cpu 0 reads the "cpu0" line.
            for (int i = 0; i < cpu + 1; i++) {
                reader.readLine();
            }
            String load = reader.readLine();

            if(load.contains("cpu")) {
                String[] toks = load.split(" ");

                //Gets the times the CPU spent in various states
                long idle1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2])
                        + Long.parseLong(toks[3]);

                // Sums fields 1 to 8; with a first sample of 1000 for the three-field sum and 4000
                // for this one, and a second of 1060 and 4200, the result is 60 / 200 = 0.3.
                long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2])
                        + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
                        + Long.parseLong(toks[5]) + Long.parseLong(toks[6])
                        + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

                //Waits 200ms between the two samples
                try {
                    // Blocks the calling thread for the sampling interval, so callers wait at
                    // least 200 ms; an interrupted sleep is ignored and sampling continues.
                    Thread.sleep(200);
                } catch (Exception e) {}
                // Rewinds to the start so the same core's line can be read again for the second
                // sample.
                reader.seek(0);

                //skip the previous data
                for(int i = 0; i < cpu + 1; i++)
                    reader.readLine();
                load = reader.readLine();

                if(load.contains("cpu")) {
                    reader.close();
                    toks = load.split(" ");

                    //Gets the new times the CPU spent in various states
                    long idle2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2])
                            + Long.parseLong(toks[3]);

                    long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2])
                            + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
                            + Long.parseLong(toks[5]) + Long.parseLong(toks[6])
                            + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

                    //Returns what the calculated CPU load was
                    return ((float)(idle2 - idle1)) / (cpu2 - cpu1);
                } else {
                    reader.close();
                    return 0;
                }
            }
            else {
                reader.close();
                return 0;
            }
        } catch(IOException ex) {
            //Error reading from the file, unable to get CPU load
            ex.printStackTrace();
            return 0;
        }
    }

//*******************************************************************************************
    public static String getBatteryTemperature(){
        // Registering for the sticky ACTION_BATTERY_CHANGED broadcast returns the latest battery
        // intent at once, so the value is read from it directly; the receiver stays registered on
        // the application context, which does not hold the activity, and keeps the static fields
        // updated.
        if (UnityPlayer.currentActivity != null){
            Intent intent = UnityPlayer.currentActivity.getApplicationContext().registerReceiver(mBatInfoReceiver,
                                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            return String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
        }

        Log.w(TAG, "getBatteryTemperature failed, currentActivity is null.");
        return "NULL";
    }

//*******************************************************************************************
    public static String getBatteryRemain() {
        // Returns the raw EXTRA_LEVEL value, which is a percentage only when the battery's
        // EXTRA_SCALE is 100, since the scale is not applied here.
        if (UnityPlayer.currentActivity != null){
            Intent intent = UnityPlayer.currentActivity.getApplicationContext().registerReceiver(mBatInfoReceiver,
                                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            return String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
        }

        Log.w(TAG, "getBatteryTemperature failed, currentActivity is null.");
        return "NULL";
    }

//*******************************************************************************************
    //获取屏幕尺寸
    public static String getScreenInch() {
        // getMetrics gives the area available to the app, which may exclude system bars; the
        // reflective getRealSize call below replaces it with the full panel size and, if it fails,
        // the metric values are kept.
        if (UnityPlayer.currentActivity != null){
            Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            int mWidthPixels = dm.widthPixels;
            int mHeightPixels = dm.heightPixels;

            Log.w(TAG, "getScreenInch mWidthPixels = " + mWidthPixels + ", mHeightPixels = " + mHeightPixels);

            try
            {
                Point point = new Point();
                // Looking the method up by reflection lets a missing or failing getRealSize be
                // caught and logged instead of stopping the calculation.
                Method method = Display.class.getMethod("getRealSize", Point.class);
                method.invoke(display, point);
                mWidthPixels = point.x;
                mHeightPixels = point.y;
            }
            catch (Exception e)
            {
                Log.w(TAG, "getScreenInch getRealSize failed, " + e);
                e.printStackTrace();
            }

            //计算屏幕尺寸
            DisplayMetrics dm2 = new DisplayMetrics();
            UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm2);
            // Pixels divided by dots per inch give the physical width and height in inches; the
            // int-by-float division keeps fractions.
            double x = Math.pow(mWidthPixels/dm2.xdpi, 2);
            double y = Math.pow(mHeightPixels/dm2.ydpi, 2);

            Log.w(TAG, "getScreenInch x = " + x + ", y = " + y);

            // Diagonal by Pythagoras, for example 1080 × 2340 at 400 dpi on both axes: 2.7² +
            // 5.85² = 7.29 + 34.2225 = 41.5125, whose square root formats as "6.44"; Locale.US
            // keeps a dot as the decimal separator.
            double screenInches = Math.sqrt(x + y);
            return String.format(Locale.US, "%.2f", screenInches);
        }

        Log.w(TAG, "getScreenInch failed, currentActivity is null.");
        return "NULL";
    }

//*******************************************************************************************
    //模拟器判断
    public static boolean isEmulator() {
        // 得到当前上下文
        Context context = getMyContext();
        // Checks run in order and the first hit wins: the EmuCheckUtil result, then a missing
        // light sensor, then build-property patterns; a null context or any exception yields
        // false.
        if (context != null) {
            try {
                if (EmuCheckUtil.getFinalResult()) {
                    return true;
                }

                if (notHasLightSensorManager(context)) {
                    Log.i("EmuCheckUtil", "notHasLightSensorManager");
                    return true;
                }

                if (isFeatures()) {
                    Log.i("EmuCheckUtil", "isFeatures");
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

//*******************************************************************************************
    //未使用，固定返回true
    private static boolean notHasBlueTooth() {
        BluetoothAdapter.getDefaultAdapter();
        return true;
    }

//*******************************************************************************************
    //是否有光传感器
    private static Boolean notHasLightSensorManager(Context context) {
        // Reports true when the device exposes no default light sensor; the boxed result is
        // unboxed by the caller.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (null == sensor)
            return true;
        else
            return false;
    }

//*******************************************************************************************
    //一些模拟器具有的特征（基于模拟器基础配置）
    private static boolean isFeatures() {
        // Only the fingerprint is lowercased before its "vbox" and "test-keys" tests; the model,
        // manufacturer, brand, device and product tests are case-sensitive, and the generic brand
        // test only counts when the device name also starts with "generic".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

//*******************************************************************************************
    /**
     * 作用：动态为android:max_aspect标签赋值。
     * @param screenWidth 屏幕宽
     * @param screenHeight 屏幕高
     */
    public static void setMaxAspect(int screenWidth, int screenHeight) {
        // Rounds width divided by height up to one decimal and stores it as text under
        // "android.max_aspect" in the application's meta-data bundle; a failed package lookup
        // leaves applicationInfo null and leads to an IllegalArgumentException.
        ApplicationInfo applicationInfo = null;

        Context context = null;
        try {
            context = getCureentWindow().getContext();
            String appPackageName = context.getPackageName();

            applicationInfo = context.getPackageManager().getApplicationInfo(appPackageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (applicationInfo == null) {
            throw new IllegalArgumentException(" get application info = null " );
        }

        Log.i(TAG, "screenWidth 1: " + screenWidth + " screenHeight 1:" + screenHeight);
        // Logs the real panel size next to the passed values for comparison; both calls
        // dereference the current window and throw without one.
        Log.i(TAG, "screenWidth 2: " + getRealScreenWidth() + " screenHeight 2:" + getRealScreenHeight());


        // Example: 2340 / 1080 = 2.1667, times 10 is 21.667, ceil gives 22, so 2.2; a portrait
        // pair such as 1080 / 2340 gives 0.4615, then 5, so 0.5.
        double aspect = Math.ceil(((double) screenWidth / screenHeight) * 10) / 10;
        // Formatted in Locale.US, so a locale with a comma separator still gives "2.2".
        String sAspect = String.format(Locale.US, "%.1f", aspect);

        Log.i(TAG, "set max_aspect: " + sAspect);
        // The package manager hands out a copy, so the value goes into the application's own info,
        // in a new bundle when that has no meta-data.
        applicationInfo = context.getApplicationInfo();
        if (applicationInfo.metaData == null) {
            applicationInfo.metaData = new Bundle();
        }
        applicationInfo.metaData.putString("android.max_aspect", sAspect);
    }

//*******************************************************************************************
    public static int getRealScreenWidth() {
        // getRealSize reports the full display including system decorations; a missing window
        // makes this throw.
        Point point = new Point();
        getCureentWindow().getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.x;
    }

//*******************************************************************************************
    public static int getRealScreenHeight() {
        // Same real display size as getRealScreenWidth, returning the vertical pixel count, and it
        // also throws when there is no window.
        Point point = new Point();
        getCureentWindow().getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.y;
    }

//*******************************************************************************************
    public static float getRealScreenAspect() {
        Point point = new Point();
        getCureentWindow().getWindowManager().getDefaultDisplay().getRealSize(point);
        // Width divided by height, so portrait orientation gives a value below 1, for example 1080
        // / 2340 ≈ 0.4615.
        return (float) point.x / point.y;
    }

//*******************************************************************************************
    private static String gameObjectName;
    /**
     * Forwards each headset plug broadcast's "state" extra as text to the onHeadsetPlug method of
     * the game object stored by initialize, logging the full intent first; errors are logged and
     * not rethrown.
     */
    private static final BroadcastReceiver mAudioHeadsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            try {
                String action = intent.getAction();
                if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    // A missing "state" extra is reported as 0, the same value sent for an
                    // unplugged headset.
                    int state = intent.getIntExtra("state", 0);
                    IntentLogger.logFullContent(intent);
                    UnityPlayer.UnitySendMessage(gameObjectName, "onHeadsetPlug", String.valueOf(state));
                }
            } catch (Exception e) {
                Log.e(TAG, "mAudioHeadsetPlugReceiver.onReceive: " + e);
            }
        }
    };

//*******************************************************************************************
    public static void initialize(String goName){
        // The target name is stored before registering because the receiver can be invoked as soon
        // as it is registered; a null currentActivity is caught and logged.
        try {
            gameObjectName = goName;
            UnityPlayer.currentActivity.getApplicationContext().registerReceiver(mAudioHeadsetPlugReceiver,
                    new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        } catch (Exception e) {
            Log.e(TAG, "DeviceInfo.initialize: " + e);
        }
    }

//*******************************************************************************************
    public static boolean isHeadsetConnected() {
        // Scans every audio output and reports true if any is a wired, USB or Bluetooth headset
        // type; the loop does not stop early so each device is logged, and any failure, such as a
        // null activity, yields false.
        boolean isConnected = false;
        try {
            AudioManager audioManager = (AudioManager)UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (int i = 0; i < devices.length; i++) {
                AudioDeviceInfo device = devices[i];
                CharSequence deviceName = device.getProductName();
                int deviceType = device.getType();

                Log.i(TAG, String.format("AudioDevice[%d]: type = %d, name = %s", i, deviceType, deviceName));

                if (deviceType == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || deviceType == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || deviceType == AudioDeviceInfo.TYPE_USB_HEADSET
                        || deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                        || deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    isConnected = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isHeadsetConnected: " + e);
        }

        return isConnected;
    }
}
