/*
 * Fills the details screen, when created, for the package held in the AppData application object:
 * icon, label, package name, version and the requested permissions one per line. That package must
 * be set before this activity starts.
 */
package admin.bccleaner;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the details of the package chosen in MainActivity's list, read from AppData.
 */
public class ApkInfo extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apkinfo);
        // The application context is this app's AppData, which carries the chosen package across
        // to this activity.
        PackageInfo packageInfo = ((AppData) getApplicationContext()).getPackageInfo();
        PackageManager packageManager = getPackageManager();
        ((ImageView)findViewById(R.id.appIcon)).setImageDrawable(packageManager.getApplicationIcon(packageInfo.applicationInfo));
        ((TextView)findViewById(R.id.appName)).setText(packageManager.getApplicationLabel(packageInfo.applicationInfo));
        ((TextView)findViewById(R.id.packageName)).setText("Package: " + packageInfo.packageName);
        ((TextView)findViewById(R.id.version)).setText("Version: " + packageInfo.versionName);
        // requestedPermissions is null for an app that requests none
        String permissions = "No permissions requested";
        // An empty array gets the same fallback text as null; for example CAMERA and INTERNET give
        // "Permissions:" followed by the two names on separate lines.
        if(packageInfo.requestedPermissions != null && packageInfo.requestedPermissions.length > 0){
            permissions = "Permissions:\n" + TextUtils.join("\n", packageInfo.requestedPermissions);
        }
        ((TextView)findViewById(R.id.permissions)).setText(permissions);
    }
}
