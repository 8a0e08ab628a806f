package admin.bccleaner;

import android.app.Application;
import android.content.pm.PackageInfo;

/**
 * The application class. Holds the package chosen in MainActivity's list for ApkInfo.
 */
public class AppData extends Application {
    PackageInfo packageInfo;
    public void setPackageInfo(PackageInfo packageInfo){
        this.packageInfo = packageInfo;
    }
    public PackageInfo getPackageInfo(){
        return packageInfo;
    }
}
