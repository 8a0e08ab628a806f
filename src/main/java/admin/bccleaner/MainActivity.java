/*
 * Runs the main screen: it lists installed non-system packages, swaps the listLayout container
 * among battery, memory and device-info fragments, and cleans by killing background processes and
 * asking the package manager, by reflection, to free cache. onCreate sets the layout, starts a
 * first-run intro check on a thread, binds views in init and fills the list in ListPop; init must
 * come first because ListPop uses apkList. A clean press runs animation, Executeable and scanning
 * in that order, and the toast at the animation's end reports the cacheCleaned that scanning set.
 * Every second press also loads an interstitial, which is shown once loaded.
 */
package admin.bccleaner;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,View.OnClickListener,
        Animation.AnimationListener{
    long totalMemory = 0;
    /**
     * Counts presses of cleanAll and reScan together; onClick loads an interstitial whenever the
     * count is even.
     */
    long cleanCount=0;
    /**
     * Set false at the start of each scanning and true only if an invoke of freeStorageAndNotify
     * returned without throwing; read by the toast when the clean animation finishes.
     */
    boolean cacheCleaned;
    PackageManager packageManager;
    InterstitialAd mInterstitialAd;
    InterstitialAd mInterstitialAd2;

    MemoryFragment memoryFragment;
    ListView apkList;
    /**
     * Non-system packages collected by ListPop; the list adapter shows them and Executeable uses
     * their count as its tick limit.
     */
    List<PackageInfo> userPackageList;
    List<ApplicationInfo> packages;
    List<ApplicationInfo> packagesRescan;
    Handler mHandler = new Handler();
    ImageView refresh;
    ImageView battery;
    ImageView memory;
    ImageView theme;
    PercentRelativeLayout layout1;
    LinearLayout listLayout;
    ImageView wifi;
    TextView dynamicText;
    int ticks = 0;
    int ticksAfter= 0;
    Button cleanAll;
    Button rescan;
    LinearLayout yourInstalledApplications;
    FragmentTransaction memoryfragmentTransaction;
    Animation animSlideUp;
    private Handler mHandlerAfter = new Handler();
    long memoryReleased = 0;
    /**
     * Needs setContentView to have run first, or findViewById returns null and the
     * setOnClickListener calls throw.
     */
    private void init(){
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).setBirthday(new GregorianCalendar(1985, 1, 1).getTime()).tagForChildDirectedTreatment(true).build();
        mAdView.loadAd(adRequest);
        mInterstitialAd2 = new InterstitialAd(this);
        iv = (ImageView)findViewById(R.id.iv_animation);
        listLayout = (LinearLayout) findViewById(R.id.listLayout);
        yourInstalledApplications = (LinearLayout) findViewById(R.id.yourInstalledApplications);
        refresh = (ImageView) findViewById(R.id.refresh);
        battery = (ImageView) findViewById(R.id.battery);
        memory = (ImageView) findViewById(R.id.memory);
        wifi = (ImageView) findViewById(R.id.wifi);
        dynamicText = (TextView) findViewById(R.id.dynamicText);
        apkList = (ListView) findViewById(R.id.listView);
        cleanAll = (Button) findViewById(R.id.cleanAll);
        rescan = (Button) findViewById(R.id.reScan);
        layout1 = (PercentRelativeLayout) findViewById(R.id.layout1);
        refresh.setOnClickListener(this);
        battery.setOnClickListener(this);
        cleanAll.setOnClickListener(this);
        rescan.setOnClickListener(this);
        memory.setOnClickListener(this);
        wifi.setOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The first-start check reads and writes default SharedPreferences off the main thread, so
        // the setup below does not wait for it; once the intro is launched the flag is stored as
        // false, so later starts skip it.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                //  Initialize SharedPreferences
                SharedPreferences getPrefs = PreferenceManager
                        .getDefaultSharedPreferences(getBaseContext());

                //  Read the first-start flag, defaulting to true
                boolean isFirstStart = getPrefs.getBoolean("firstStart", true);

                //  If the activity has never started before...
                if (isFirstStart) {

                    //  Launch app intro
                    Intent i = new Intent(MainActivity.this, MyIntro.class);

                    startActivity(i);

                    //  Make a new preferences editor
                    SharedPreferences.Editor e = getPrefs.edit();

                    //  Edit preference to make it false because we don't want this to run again
                    e.putBoolean("firstStart", false);

                    //  Apply changes
                    e.apply();
                }
            }
        });

        // Start the thread
        t.start();
        animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slideup);
        ActivityManager actManagerInitial = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfoInitial = new ActivityManager.MemoryInfo();
        actManagerInitial.getMemoryInfo(memInfoInitial);
        long totalMemory = 0;
        // MemoryInfo.totalMem exists only from API 16, so below that the total stays 0. Bytes
        // divided by 1048576 give whole MB: 2147483648 bytes gives 2048, and any remainder is
        // dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalMemory = memInfoInitial.totalMem/1048576;
        }
        long availableMemory = memInfoInitial.availMem/1048576;
        long usedMemoryInitial = totalMemory - availableMemory;
        init();
        listLayout.startAnimation(animSlideUp);
        ListPop();
    }
    /**
     * Hides the list and its header and plays the frame animation in iv; when the drawable ends,
     * it hides iv, puts a new MemoryFragment into listLayout and picks the toast text from
     * cacheCleaned.
     */
    public void animation(){
        apkList.setVisibility(View.GONE);
        yourInstalledApplications.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        CustomAnimationDrawableNew cad = new CustomAnimationDrawableNew( (AnimationDrawable) getResources().getDrawable(R.drawable.anim)) {
            void onAnimationFinish() {
                iv.setVisibility(View.GONE);
                memoryFragment = new MemoryFragment();
                memoryfragmentTransaction = getSupportFragmentManager().beginTransaction();
                memoryfragmentTransaction.replace(R.id.listLayout, memoryFragment);
                // commitAllowingStateLoss lets the swap go through even if this fires after the
                // activity saved its state, where plain commit would throw IllegalStateException.
                memoryfragmentTransaction.commitAllowingStateLoss();
                Toast.makeText(getApplicationContext(),cacheCleaned ? "InActive Ram & Cache Cleaned Successfully" : "InActive Ram Cleaned Successfully", Toast.LENGTH_LONG).show();
            }
        };
        iv.setBackgroundDrawable(cad);
        cad.start();
        cad.setOneShot(true);
    }
    /**
     * Posts a main-thread tick that repeats every 4 s while ticks < userPackageList.size(). With
     * 3 packages, ticks run at 0, 4 and 8 s and stop at ticks == 3. ticks is never reset, so later
     * calls tick once and stop. userPackageList must already be set by ListPop.
     */
    public void Executeable(){
        Runnable runnable = new Runnable(){
            public void run() {
                ticks++;
                if(ticks < userPackageList.size()){
                    mHandler.postDelayed(this,4000);
                }
            }
        };
        mHandler.post(runnable);
    }
    /**
     * Takes the readings scanning made before killing processes, reads memory again and stores the
     * rise in available MB in memoryReleased, then starts its own short tick sequence.
     */
    public void AfterExecuteable(Long usedMemory, Long availableMemory){
        ActivityManager actManagerAfter = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfoAfter = new ActivityManager.MemoryInfo();
        actManagerAfter.getMemoryInfo(memInfoAfter);
        long totalMemoryAfter = 0;
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalMemoryAfter = memInfoAfter.totalMem/1048576;
        }

        long availableMemoryAfter = memInfoAfter.availMem/1048576;
        long usedMemoryAfter = totalMemoryAfter-availableMemoryAfter;
        // For example, 800 MB available before and 950 MB now gives 150; the value is negative if
        // available memory fell.
        memoryReleased = (availableMemoryAfter-availableMemory);
        // Ticks at 0 s and 1 s the first time. ticksAfter is never reset, so later calls tick once.
        Runnable runnableAfter = new Runnable(){
            public void run() {
                ticksAfter++;
                if(ticksAfter < 2){
                    // Later ticks go to mHandler, not mHandlerAfter; both are created with the
                    // activity on the main thread, so every tick runs on the main looper.
                    mHandler.postDelayed(this,1000);
                }
            }
        };
        mHandlerAfter.post(runnableAfter);
    }
    ImageView iv;
    /**
     * Fetches every installed package with its requested permissions, keeps those without
     * FLAG_SYSTEM and sets a fresh ApkAdapter over them; each call replaces userPackageList.
     */
    public void ListPop() {
        packageManager = getPackageManager();
        List<PackageInfo> packageList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        userPackageList = new ArrayList<PackageInfo>();
        for (PackageInfo pi : packageList) {
            if (!isSystemPackage(pi)) {
                userPackageList.add(pi);
            }
        }
        apkList.setAdapter(new ApkAdapter(this, userPackageList, packageManager));
        apkList.setOnItemClickListener(this);
    }

    /**
     * FLAG_SYSTEM stays set on preinstalled apps that were updated, so those are left out of the
     * list too.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * The intent carries no extras; the tapped package reaches ApkInfo only through the AppData
     * application object, and the cast throws if the application is not an AppData.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
        PackageInfo packageInfo = (PackageInfo) parent.getItemAtPosition(position);
        AppData appData = (AppData) getApplicationContext();
        appData.setPackageInfo(packageInfo);
        Intent appInfo = new Intent(this, ApkInfo.class);
        startActivity(appInfo);
    }
    /**
     * refresh only shows the list and header again without reloading packages; battery, memory and
     * wifi hide them and put a new fragment into listLayout; cleanAll and reScan run the clean
     * sequence.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                apkList.setVisibility(View.VISIBLE);
                yourInstalledApplications.setVisibility(View.VISIBLE);
                break;
            case R.id.battery:
                apkList.setVisibility(View.GONE);
                yourInstalledApplications.setVisibility(View.GONE);
                BatteryFragment fragment = new BatteryFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.listLayout, fragment);
                fragmentTransaction.commit();
                break;
            case R.id.memory:
                apkList.setVisibility(View.GONE);
                yourInstalledApplications.setVisibility(View.GONE);
                memoryFragment = new MemoryFragment();
                memoryfragmentTransaction = getSupportFragmentManager().beginTransaction();
                memoryfragmentTransaction.replace(R.id.listLayout, memoryFragment);
                memoryfragmentTransaction.commit();
                break;
            case R.id.wifi:
                apkList.setVisibility(View.GONE);
                yourInstalledApplications.setVisibility(View.GONE);
                WifiFragment wififragment = new WifiFragment();
                FragmentTransaction wififragmentTransaction = getSupportFragmentManager().beginTransaction();
                wififragmentTransaction.replace(R.id.listLayout, wififragment);
                wififragmentTransaction.commit();
                break;
            case R.id.cleanAll:
                // The count rises before the parity test: the first press gives 1 and no ad, the
                // second gives 2 and loads one, the third skips again.
                cleanCount++;
                animation();
                Executeable();
                scanning();
                // Show an interstitial on every second clean
                if(cleanCount%2==0) {
                    // A new ad object replaces the field on each load, so onAdLoaded shows
                    // whichever ad the field holds when loading ends.
                    mInterstitialAd = new InterstitialAd(this);
                    mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    AdRequest adRequest_inter = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest_inter);
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdLoaded() {
                            showInterstitial();
                        }
                    });
                }
                break;
            case R.id.reScan:
                // Same steps and same counter as cleanAll, so the two buttons share the ad rhythm:
                // cleanAll then reScan makes the count 2 and loads one.
                cleanCount++;
                animation();
                Executeable();
                scanning();
                if(cleanCount%2==0) {
                    mInterstitialAd = new InterstitialAd(this);
                    mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    AdRequest adRequest_inter = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest_inter);
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdLoaded() {
                            showInterstitial();
                        }
                    });
                }
                break;
        }
    }
    /**
     * Reads memory in MB, tries to free cache, asks ActivityManager to kill background processes
     * of every installed application, and passes the first readings to AfterExecuteable. All of it
     * runs on the calling thread, the main thread when reached from onClick.
     */
    public void scanning(){
        ActivityManager actManagerRescan = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfoRescan = new ActivityManager.MemoryInfo();
        actManagerRescan.getMemoryInfo(memInfoRescan);
        long totalMemoryRescan = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalMemoryRescan = memInfoRescan.totalMem/1048576;
        }
        long availableMemoryRescan = memInfoRescan.availMem/1048576;
        long usedMemoryRescan = totalMemoryRescan-availableMemoryRescan;
        PackageManager packageManagerRescan = getPackageManager();
        // Ask the package manager, via reflection, to free cache storage
        cacheCleaned = false;
        // getDeclaredMethods lists only methods declared on the package manager's concrete class,
        // public or not. Each one named freeStorageAndNotify is invoked with a long and null; one
        // with other parameter types, or not accessible, throws and is logged.
        Method[] methodRescan = packageManagerRescan.getClass().getDeclaredMethods();
        for (Method m1 : methodRescan) {
            if (m1.getName().equals("freeStorageAndNotify")) {
                long desiredFreeStorage=274877906944L;
                // Success means only that invoke returned; no result is read back. In the catch,
                // String.valueOf turns a null message into the text null instead of throwing.
                try {
                    m1.invoke(packageManagerRescan, desiredFreeStorage, null);
                    cacheCleaned = true;
                } catch (Exception e) {
                    // Method invocation failed
                    Log.i("Inside catch block **", String.valueOf(e.getMessage()));
                }
            }
        }
        PackageInfo packageInfoRescan = null;
        try {
            packageInfoRescan = packageManagerRescan.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String dataDir = packageInfoRescan.applicationInfo.dataDir;
        // Every installed application is passed here, system ones included, unlike the filtered
        // list from ListPop; killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
        // permission.
        packagesRescan = packageManagerRescan.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : packagesRescan) {
            ActivityManager activityManagerRescan = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            activityManagerRescan.killBackgroundProcesses(applicationInfo.processName);
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
        AfterExecuteable(usedMemoryRescan, availableMemoryRescan);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    /**
     * With the list showing, back asks for confirmation and Yes finishes the activity, while No
     * only closes the dialog; with a fragment view showing, back restores the list and header and
     * stays in the activity.
     */
    @Override
    public void onBackPressed() {
        if(apkList.getVisibility()== View.VISIBLE){
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Closing Application")
                    .setMessage("Are you sure you want to close this application?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }

                    })
                    .setNegativeButton("No", null)
                    .show();
        }else{
            yourInstalledApplications.setVisibility(View.VISIBLE);
            apkList.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Runs from onAdLoaded; the isLoaded check skips show if the field now holds a newer ad that
     * has not finished loading.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
