/*
 * Tests the cleaning buttons and the memory, battery and device pages. Before each test the shadow
 * ActivityManager reports 3072 MB total and 1024 MB free, so the memory page should show 2048 MB
 * used. click starts MainActivity past the intro, presses one view and runs the main-thread work
 * that is due. Battery and Wi-Fi data go into shadow services before the click that opens their
 * page.
 */
package admin.bccleaner;

import static admin.bccleaner.MainActivityTest.start;
import static admin.bccleaner.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.time.Duration;

/**
 * Clean All, Re-Scan and the memory, battery and device pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 1048576 bytes make one MB here, so 3072 MB total and 1024 MB free.
        memoryInfo.totalMem = 3072L * 1048576;
        memoryInfo.availMem = 1024L * 1048576;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    }

    static MainActivity click(int id) {
        MainActivity activity = start();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    void assertMemoryShown(MainActivity activity) {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.listLayout) instanceof MemoryFragment);
        assertEquals("3072 MB", text(activity, R.id.internalMemoryText));
        assertEquals("1024 MB", text(activity, R.id.availableMemoryText));
        assertEquals("2048 MB", text(activity, R.id.usedMemoryText));
    }

    void assertCleans(int button) {
        MainActivity activity = click(button);
        assertEquals(View.GONE, activity.apkList.getVisibility());
        assertEquals(View.VISIBLE, activity.iv.getVisibility());
        // Right after the click there is no toast yet; the message comes with the memory page.
        assertNull(ShadowToast.getTextOfLatestToast());
        // A background package was killed, which shows the clean ran.
        assertNotNull(shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());

        // Moving the clock on 900 ms runs the delayed step that hides the animation, shows memory
        // and posts the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.GONE, activity.iv.getVisibility());
        assertMemoryShown(activity);
        assertEquals("InActive Ram Cleaned Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cleanAllShowsMemoryWhenTheAnimationEnds() {
        assertCleans(R.id.cleanAll);
    }

    @Test
    public void reScanShowsMemoryWhenTheAnimationEnds() {
        assertCleans(R.id.reScan);
    }

    @Test
    public void onlyEverySecondCleanRequestsAnInterstitial() {
        // Only the second clean creates the interstitial; the first leaves it null.
        MainActivity activity = click(R.id.cleanAll);
        assertNull(activity.mInterstitialAd);
        activity.findViewById(R.id.reScan).performClick();
        assertNotNull(activity.mInterstitialAd);
    }

    @Test
    public void memoryIconShowsMemory() {
        assertMemoryShown(click(R.id.memory));
    }

    @Test
    public void batteryIconShowsTheBatteryBroadcast() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // 315 tenths of a degree is expected to read as 31.5 °C.
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 315);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100);
        context.sendStickyBroadcast(battery);
        MainActivity activity = click(R.id.battery);
        assertEquals("45 %", text(activity, R.id.batteryLevelText));
        assertEquals("Yes", text(activity, R.id.chargingText));
        assertEquals("31.5 °C", text(activity, R.id.temperatureText));
        assertEquals("4100 mV", text(activity, R.id.voltageText));
    }

    @Test
    public void batteryPageWithoutABroadcastShowsNoFigures() {
        MainActivity activity = click(R.id.battery);
        // Without a sticky broadcast the fragment fills nothing, so the views stay empty.
        assertEquals("", text(activity, R.id.batteryLevelText));
        assertEquals("", text(activity, R.id.voltageText));
    }

    @Test
    public void wifiIconShowsTheDevice() {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setLinkSpeed(72);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        MainActivity activity = click(R.id.wifi);
        ListView deviceList = (ListView) activity.findViewById(R.id.deviceList);
        // The device page lists 15 name and value rows, with Brand first.
        assertEquals(15, deviceList.getAdapter().getCount());
        assertEquals("Brand", ((GridViewItem) deviceList.getAdapter().getItem(0)).name);
        // The link speed of 72 set on the shadow WifiInfo is expected with this exact spacing.
        assertEquals("72   Mbps", text(activity, R.id.wifiLevelEdit));
        // The expected core count is the number of cpuN entries under /sys on the machine running
        // the test.
        String[] cores = new File("/sys/devices/system/cpu/").list((dir, name) -> name.matches("cpu[0-9]+"));
        assertEquals(String.valueOf(cores.length), text(activity, R.id.numberofCPUValue));
    }
}
