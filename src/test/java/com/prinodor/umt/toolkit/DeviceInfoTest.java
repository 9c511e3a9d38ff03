/*
 * After the game activity is created, each test sets a device source through Robolectric shadows,
 * then reads it back through DeviceInfo's static methods. The sources are telephony, connectivity,
 * file system stats, memory, Build fields, a hardware properties service, a sticky battery intent,
 * display cutouts, sensors or audio outputs. Reads that need a permission return NO PERMISSION
 * until it is granted, and several empty or unknown values come back as NULL.
 */
package com.prinodor.umt.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.CpuUsageInfo;
import android.os.Environment;
import android.os.HardwarePropertiesManager;
import android.os.IHardwarePropertiesManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.Surface;

import com.prinodor.codeg.CustomUnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

/** Calls DeviceInfo as Unity scripts do, once the game's activity is launched. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private CustomUnityActivity activity;
    private Application app;

    @Before
    public void launch() {
        // Static, so it is cleared before each test to keep a manager from an earlier test's
        // application out of this one.
        DeviceInfo.telMgr = null;
        // create() only: the tests need the activity's context and window, not a resumed activity.
        activity = Robolectric.buildActivity(CustomUnityActivity.class).create().get();
        app = RuntimeEnvironment.getApplication();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private void setActiveNetwork(int type, int subType) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network, giving the no-network case.
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void identityAndTelephony() {
        shadowOf(telephony()).setImei("356938035643809");
        // The IMEI set on the shadow is returned only once READ_PHONE_STATE is granted.
        assertEquals("NO PERMISSION", DeviceInfo.getDeviceId());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("356938035643809", DeviceInfo.getDeviceId());

        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("X1");
        // Manufacturer and model are joined by a dash.
        assertEquals("Acme-X1", DeviceInfo.getBuildModel());

        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(TelephonyManager.CALL_STATE_RINGING, DeviceInfo.getCallState());

        // An empty operator name reads NULL, while an empty country code below stays empty.
        shadowOf(telephony()).setSimOperatorName("");
        assertEquals("NULL", DeviceInfo.getSimOperatorName());
        shadowOf(telephony()).setSimOperatorName("Carrier");
        assertEquals("Carrier", DeviceInfo.getSimOperatorName());

        shadowOf(telephony()).setNetworkCountryIso("");
        assertEquals("", DeviceInfo.getNetworkCountryIso());
    }

    @Test
    public void networkType() {
        // ACCESS_NETWORK_STATE is needed first; Wi-Fi is then named from the connection alone.
        assertEquals("NO PERMISSION", DeviceInfo.getNetworkType());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);

        setActiveNetwork(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("WIFI", DeviceInfo.getNetworkType());

        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(telephony()).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // On mobile the generation comes from the telephony data network type, which also needs
        // READ_PHONE_STATE: NULL before the grant, then LTE gives 4G, EDGE gives 2G and unknown
        // gives NULL.
        assertEquals("NULL", DeviceInfo.getNetworkType());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("4G", DeviceInfo.getNetworkType());
        shadowOf(telephony()).setDataNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2G", DeviceInfo.getNetworkType());
        shadowOf(telephony()).setDataNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        assertEquals("NULL", DeviceInfo.getNetworkType());

        // No active network also gives NULL.
        setActiveNetwork(-1, 0);
        assertEquals("NULL", DeviceInfo.getNetworkType());
    }

    @Test
    public void storageAndMemory() {
        // Sizes come in MB from 4096-byte blocks: 2621440 blocks are 10240 MB and 393216 blocks
        // are 1536 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2621440, 393216, 393216);
        assertEquals(10240, DeviceInfo.getAllDiskSpace());
        assertEquals(1536, DeviceInfo.getFreeDiskSpace());

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 2147483648L;
        info.totalMem = 4294967296L;
        info.lowMemory = true;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // Available memory, total memory and the low-memory flag are joined by bars; the other two
        // methods return the byte counts, 2 GiB and 4 GiB, unchanged.
        assertEquals("2147483648|4294967296|true", DeviceInfo.getMemoryState());
        assertEquals(2147483648L, DeviceInfo.getFreeMemory());
        assertEquals(4294967296L, DeviceInfo.getAllMemory());
    }

    @Test
    public void cpu() {
        // getCpuName then returns this Build hardware value.
        ShadowBuild.setHardware("qcom");
        // The host's /proc/cpuinfo ends with an empty line, which holds no "Hardware" entry.
        assertEquals("qcom", DeviceInfo.getCpuName());

        // Robolectric publishes no hardware properties service: the activity's context gets one
        // whose two cores are 30 % and 50 % busy.
        CpuUsageInfo[] cores = {new CpuUsageInfo(30, 100), new CpuUsageInfo(50, 100)};
        // The proxy answers getCpuUsages with the two cores and returns null for every other call.
        IHardwarePropertiesManager service = (IHardwarePropertiesManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IHardwarePropertiesManager.class},
                (proxy, method, args) -> method.getName().equals("getCpuUsages") ? cores : null);
        ShadowContextImpl context = Shadow.extract(activity.getBaseContext());
        context.setSystemService(Context.HARDWARE_PROPERTIES_SERVICE, new HardwarePropertiesManager(activity, service));
        // 30 and 50 active out of 100 each give 0.4, whether averaged per core or summed.
        assertEquals(0.4f, DeviceInfo.getCpuUsageRange(), 1e-6f);

        // An ordinary app is refused by the service.
        IHardwarePropertiesManager refusing = (IHardwarePropertiesManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IHardwarePropertiesManager.class},
                (proxy, method, args) -> {
                    throw new SecurityException("The caller is neither a device owner nor the current VR service");
                });
        context.setSystemService(Context.HARDWARE_PROPERTIES_SERVICE, new HardwarePropertiesManager(activity, refusing));
        // The SecurityException does not reach the caller; the usage reads -1.
        assertEquals(-1f, DeviceInfo.getCpuUsageRange(), 0f);
    }

    @Test
    public void battery() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_LEVEL, 77);
        app.sendStickyBroadcast(battery);
        // Both come back as text, unconverted; the temperature stays in tenths of a degree, so 312
        // is 31.2 °C.
        assertEquals("312", DeviceInfo.getBatteryTemperature());
        assertEquals("77", DeviceInfo.getBatteryRemain());
    }

    @Test
    @Config(qualifiers = "w432dp-h936dp-400dpi")
    public void screen() throws Exception {
        // 432 by 936 dp at 400 dpi is 1080 by 2340 pixels; 2.7 by 5.85 inches gives a diagonal of
        // about 6.443, written as 6.44.
        assertEquals("6.44", DeviceInfo.getScreenInch());
        assertEquals(1080, DeviceInfo.getRealScreenWidth());
        assertEquals(2340, DeviceInfo.getRealScreenHeight());

        // The value lands in the application's own info, in a new bundle when it has none.
        activity.getApplicationInfo().metaData = null;
        DeviceInfo.setMaxAspect(2340, 1080);
        // 2340 / 1080 is 2.1666..., stored with one decimal as 2.2.
        assertEquals("2.2", activity.getApplicationInfo().metaData.getString("android.max_aspect"));

        // No cutout is set yet, so there is no notch and the height is 0.
        assertFalse(DeviceInfo.isNotchScreen());
        assertEquals(0, DeviceInfo.getNotchHeight());
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // Insets.of takes left, top, right and bottom, so this is an 84-pixel top inset, which
        // becomes the notch height.
        display.setDisplayCutout(new DisplayCutout(Insets.of(0, 84, 0, 0), null, null, null, null));
        assertTrue(DeviceInfo.isNotchScreen());
        assertEquals(84, DeviceInfo.getNotchHeight());

        // In landscape the notch sits on a side edge.
        display.setRotation(Surface.ROTATION_90);
        // An 88-pixel left inset is the largest of the four, so the height is 88.
        display.setDisplayCutout(new DisplayCutout(Insets.of(88, 0, 0, 0), null, null, null, null));
        assertTrue(DeviceInfo.isNotchScreen());
        assertEquals(88, DeviceInfo.getNotchHeight());
    }

    @Test
    public void emulator() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        ShadowBuild.setFingerprint("acme/x1/x1:15/AP3A/123:user/release-keys");
        ShadowBuild.setHardware("qcom");
        // A real-looking fingerprint, qcom hardware and a light sensor pass; after that, ranchu
        // hardware, a generic test-keys fingerprint or a missing light sensor each marks an
        // emulator on its own.
        assertFalse(DeviceInfo.isEmulator());

        ShadowBuild.setHardware("ranchu");
        assertTrue(DeviceInfo.isEmulator());
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setFingerprint("generic/sdk_gphone/generic:15/AP3A/123:user/test-keys");
        assertTrue(DeviceInfo.isEmulator());
        ShadowBuild.setFingerprint("acme/x1/x1:15/AP3A/123:user/release-keys");
        shadowOf(sensors).removeSensor(sensors.getDefaultSensor(Sensor.TYPE_LIGHT));
        assertTrue(DeviceInfo.isEmulator());
    }

    @Test
    public void headset() {
        // Names the Unity object that gets the headset callback: plugging in with state 1 shows as
        // onHeadsetPlug(1) on that object in the Unity log once the main looper runs.
        DeviceInfo.initialize("SomeObject");
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Unity").stream()
                .anyMatch(item -> item.msg.equals("UnitySendMessage SomeObject.onHeadsetPlug(1)")));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo speaker = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build();
        AudioDeviceInfo wired = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        shadowOf(audio).setOutputDevices(Collections.singletonList(speaker));
        // A speaker alone among the outputs counts as no headset; adding a wired headset counts as
        // one.
        assertFalse(DeviceInfo.isHeadsetConnected());
        shadowOf(audio).setOutputDevices(Arrays.asList(speaker, wired));
        assertTrue(DeviceInfo.isHeadsetConnected());
    }
}
