/*
 * Shows device RAM in MB: onCreateView inflates the layout, binds the text views and at once fills
 * three of them from ActivityManager.MemoryInfo. The instance is retained across configuration
 * changes, and when its view is destroyed it removes itself from the activity's fragment manager.
 */
package admin.bccleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MemoryFragment extends Fragment{
    TextView systemConfigurations;
    TextView totalInstalledMemory;
    TextView usedMemory;
    TextView availableMemory;
    TextView internalMemoryText;
    TextView usedMemoryText;
    TextView availableMemoryText;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The fragment object survives configuration changes, but its views are still rebuilt and
        // rebound in onCreateView each time.
        setRetainInstance(true);
    }
    /**
     * Any failure here, such as getActivity returning null or commit after the state was saved, is
     * caught and only printed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try{
            FragmentTransaction memoryFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            memoryFragmentTransaction.remove(this);
            memoryFragmentTransaction.commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.memoryfragment, container, false);
        systemConfigurations = (TextView)v.findViewById(R.id.memoryConfiguration);
        totalInstalledMemory = (TextView)v.findViewById(R.id.totalInstalledMemory);
        usedMemory = (TextView)v.findViewById(R.id.usedMemory);
        availableMemory = (TextView)v.findViewById(R.id.availableMemory);
        internalMemoryText = (TextView)v.findViewById(R.id.internalMemoryText);
        usedMemoryText = (TextView)v.findViewById(R.id.usedMemoryText);
        availableMemoryText = (TextView)v.findViewById(R.id.availableMemoryText);
        MemoryStatistics();
        return v;
    }
    /**
     * Needs the text views bound and an attached activity, so it runs from onCreateView. Example:
     * 3221225472 total bytes gives 3072 MB; with 1200 MB available, used shows 1872 MB. Below API
     * 16 total stays 0.
     */
    public void MemoryStatistics(){
        ActivityManager actManagerAfter = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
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
        internalMemoryText.setText(totalMemoryAfter + " MB");
        availableMemoryText.setText(availableMemoryAfter+" MB");
        usedMemoryText.setText(usedMemoryAfter+" MB");
    }
}
