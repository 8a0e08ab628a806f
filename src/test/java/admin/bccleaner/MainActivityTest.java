/*
 * Robolectric tests of MainActivity built on the shadow package manager and the default shared
 * preferences. install registers fake packages, start marks the intro as seen and launch builds
 * the activity and drains the main looper. The tests check which apps are listed and how rows
 * look, that the intro shows only on a first start, the details screen, Refresh, and what Back
 * does on the list and on other pages. Packages are installed before the activity is started.
 */
package admin.bccleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen: the app list, the first-start intro, app details, Refresh and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every fake package gets version 1.2 and the label packageName plus " app"; flags decide
     * whether it counts as a system app.
     */
    static void install(String packageName, int flags, String... permissions) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionName = "1.2";
        // With no permissions the array is null, which is what ApkInfo expects for an app that
        // requests none.
        packageInfo.requestedPermissions = permissions.length > 0 ? permissions : null;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.flags = flags;
        packageInfo.applicationInfo.nonLocalizedLabel = packageName + " app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A later start: the intro has been seen. */
    static MainActivity start() {
        // commit writes at once, so the flag is in place before the activity reads it.
        preferences().edit().putBoolean("firstStart", false).commit();
        return launch();
    }

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs main-thread work posted during start-up before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Searches the adapter's items, not the visible rows, and gives -1 when the package is not
     * listed.
     */
    static int positionOf(ListView list, String packageName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((PackageInfo) list.getAdapter().getItem(i)).packageName.equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startListsOnlyNonSystemApps() {
        install("com.example.notes", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        MainActivity activity = start();
        int position = positionOf(activity.apkList, "com.example.notes");
        assertTrue(position >= 0);
        assertEquals(-1, positionOf(activity.apkList, "com.example.system"));
        // Asking for a row with no recycled view inflates a fresh one, so its label can be read
        // without laying out the list.
        View row = activity.apkList.getAdapter().getView(position, null, activity.apkList);
        assertEquals("com.example.notes app", ((TextView) row.findViewById(R.id.appName)).getText().toString());
        assertTrue(activity.animSlideUp.hasStarted());
        assertNotNull(activity.findViewById(R.id.adView));
    }

    @Test
    public void firstStartOpensIntroOnce() throws Exception {
        MainActivity activity = launch();
        Intent intro = null;
        // The intro start is not seen right after launch, so this polls up to 100 times at 50 ms,
        // about five seconds, until both the intent and the cleared flag show up.
        for (int i = 0; i < 100 && (intro == null || preferences().getBoolean("firstStart", true)); i++) {
            Thread.sleep(50);
            intro = shadowOf(activity).peekNextStartedActivity();
        }
        assertEquals(MyIntro.class.getName(), intro.getComponent().getClassName());
        assertFalse(preferences().getBoolean("firstStart", true));
        // Takes the intro intent off the queue once it has been checked.
        shadowOf(activity).getNextStartedActivity();

        MainActivity second = launch();
        // The half-second pause gives a second launch time to open the intro too; with firstStart
        // false, none may appear.
        Thread.sleep(500);
        assertNull(shadowOf(second).peekNextStartedActivity());

        // The intro is built from the same intent MainActivity sent.
        MyIntro myIntro = Robolectric.buildActivity(MyIntro.class, intro).setup().get();
        myIntro.findViewById(R.id.introDone).performClick();
        assertTrue(myIntro.isFinishing());
    }

    @Test
    public void tappingAnAppShowsItsDetails() {
        install("com.example.camera", 0, "android.permission.CAMERA", "android.permission.INTERNET");
        install("com.example.plain", 0);
        MainActivity activity = start();

        ApkInfo details = openDetails(activity, "com.example.camera");
        assertEquals("com.example.camera app", text(details, R.id.appName));
        assertEquals("Package: com.example.camera", text(details, R.id.packageName));
        assertEquals("Version: 1.2", text(details, R.id.version));
        assertEquals("Permissions:\nandroid.permission.CAMERA\nandroid.permission.INTERNET", text(details, R.id.permissions));

        assertEquals("No permissions requested", text(openDetails(activity, "com.example.plain"), R.id.permissions));
    }

    static ApkInfo openDetails(MainActivity activity, String packageName) {
        int position = positionOf(activity.apkList, packageName);
        // A null view is enough here; passing the position as the id matches ApkAdapter's ids.
        activity.apkList.performItemClick(null, position, position);
        // Each tap must start ApkInfo, and that intent is used to build the details screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApkInfo.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ApkInfo.class, intent).setup().get();
    }

    @Test
    public void refreshShowsTheListAgain() {
        MainActivity activity = start();
        // Memory hides the list first, so Refresh has something to bring back.
        activity.findViewById(R.id.memory).performClick();
        assertEquals(View.GONE, activity.apkList.getVisibility());
        activity.findViewById(R.id.refresh).performClick();
        assertEquals(View.VISIBLE, activity.apkList.getVisibility());
        assertEquals(View.VISIBLE, activity.yourInstalledApplications.getVisibility());
    }

    @Test
    public void backOnTheListAsksBeforeClosing() {
        MainActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Closing Application", shadowOf(dialog).getTitle().toString());
        // The negative button must leave the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the dialog's click handling run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backElsewhereShowsTheList() {
        MainActivity activity = start();
        // After the battery page is shown, Back must restore the list with no dialog and without
        // closing.
        activity.findViewById(R.id.battery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, activity.apkList.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
