/*
 * Inflates the battery page and fills its four text views once, when the view is created, from the
 * last ACTION_BATTERY_CHANGED intent. No receiver stays registered, so the figures don't change
 * while the page is shown. With no sticky intent, the views keep the text their layout gives them.
 */
package admin.bccleaner;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the battery's level, charging state, temperature and voltage from the sticky
 * ACTION_BATTERY_CHANGED broadcast.
 */
public class BatteryFragment extends Fragment {
    TextView batteryLevelText;
    TextView chargingText;
    TextView temperatureText;
    TextView voltageText;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.battery, container, false);
        batteryLevelText = (TextView)v.findViewById(R.id.batteryLevelText);
        chargingText = (TextView)v.findViewById(R.id.chargingText);
        temperatureText = (TextView)v.findViewById(R.id.temperatureText);
        voltageText = (TextView)v.findViewById(R.id.voltageText);
        // A null receiver returns the sticky intent without registering anything
        Intent batteryStatus = getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if(batteryStatus != null){
            // A missing level reads as -1 and a missing scale as 100.
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full status also reads as Yes.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            // Temperature comes in tenths of a degree Celsius, voltage in millivolts
            int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // Integer math turns level into a percent: 45 on a scale of 100 gives 45 %, and a
            // missing level gives -1 %.
            batteryLevelText.setText(level * 100 / scale + " %");
            chargingText.setText(isCharging ? "Yes" : "No");
            // Dividing by 10f keeps the tenth: 315 gives 31.5 °C.
            temperatureText.setText(temperature / 10f + " °C");
            voltageText.setText(voltage + " mV");
        }
        return v;
    }
}
