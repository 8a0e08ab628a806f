/*
 * Builds a device-information screen: label and value rows taken from Build fields and a system
 * property, a CPU core count read from sysfs, and the current Wi-Fi link speed. All of it happens
 * once in onCreateView; the adapter is attached to the ListView first, and rows are then appended
 * one by one through adapter.add in a fixed order.
 */
package admin.bccleaner;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class WifiFragment extends Fragment {
    ImageView wifiLevel;
    ImageView noOfCPU;
    TextView wifiLevelEdit;
    TextView noOfCPUText;
    private ListView mainListView ;
@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.wifi, container, false);
        // Construct the data source
        ArrayList<GridViewItem> deviceItems = new ArrayList<GridViewItem>();
        // Create the adapter to convert the array to views
        MyGridAdapter adapter = new MyGridAdapter(getActivity().getApplicationContext(), deviceItems);
        // Attach the adapter to a ListView
        mainListView = (ListView) v.findViewById(R.id.deviceList);
        // Rows are added through the adapter after it is attached, rather than put into
        // deviceItems before the adapter is built.
        mainListView.setAdapter(adapter);
        GridViewItem brand = new GridViewItem("Brand",Build.BRAND);
        adapter.add(brand);
        // On Android this Java system property holds the Linux kernel version.
        GridViewItem os = new GridViewItem("OS Version",System.getProperty("os.version"));
        adapter.add(os);
        GridViewItem release = new GridViewItem("Release",Build.VERSION.RELEASE);
        adapter.add(release);

        GridViewItem device = new GridViewItem("Device",Build.DEVICE);
        adapter.add(device);

        GridViewItem model = new GridViewItem("Model",Build.MODEL);
        adapter.add(model);

        GridViewItem product = new GridViewItem("Product",Build.PRODUCT);
        adapter.add(product);

        GridViewItem display = new GridViewItem("Display",Build.DISPLAY);
        adapter.add(display);

        GridViewItem cpu_abi = new GridViewItem("CPU_ABI 1",Build.CPU_ABI);
        adapter.add(cpu_abi);

        GridViewItem cpu_abi2 = new GridViewItem("CPU_ABI 2",Build.CPU_ABI2);
        adapter.add(cpu_abi2);

        GridViewItem hardware = new GridViewItem("Hardware",Build.HARDWARE);
        adapter.add(hardware);

        GridViewItem id = new GridViewItem("ID",Build.ID);
        adapter.add(id);

        GridViewItem manufacturer = new GridViewItem("Manufacturer",Build.MANUFACTURER);
        adapter.add(manufacturer);

        GridViewItem serial = new GridViewItem("Serial",Build.SERIAL);
        adapter.add(serial);

        GridViewItem user = new GridViewItem("User",Build.USER);
        adapter.add(user);

        GridViewItem host = new GridViewItem("Host",Build.HOST);
        adapter.add(host);
        wifiLevel = (ImageView)v.findViewById(R.id.wifiLevel);
        wifiLevelEdit = (TextView)v.findViewById(R.id.wifiLevelEdit);
        noOfCPU = (ImageView)v.findViewById(R.id.numberOfCPU);
        noOfCPUText = (TextView)v.findViewById(R.id.numberofCPUValue);
        int numberOfCores = getNumCores();
        WifiManager manager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        // getLinkSpeed is in Mbps, so a 72 Mbps link shows 72 followed by the unit. The core count
        // is also set only inside this block, so with no WifiInfo neither text is filled.
        if(wifiInfo !=null){
            wifiLevelEdit.setText(String.valueOf(wifiInfo.getLinkSpeed())+"   Mbps");
            noOfCPUText.setText(String.valueOf(numberOfCores));
        }
        return v;
    }
    // Counts the cpuN entries in sysfs, falling back to 1
    private int getNumCores() {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    // Pattern.matches needs the whole name to match, so cpu0 and cpu12 count while
                    // cpufreq and cpuidle in the same directory do not; cpu0 to cpu7 gives 8.
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });
            // listFiles returns null if the directory cannot be read; reading length then throws
            // NullPointerException, which the catch turns into 1.
            return files.length;
        } catch(Exception e) {
            return 1;
        }
    }
    /**
     * Nothing is released here beyond what the superclass does.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
