/*
 * Adapts a list of PackageInfo to list rows, each an apk_item view showing the application's icon
 * and label, both looked up through the PackageManager it was given. Rows are inflated only when
 * the list has none to recycle.
 */
package admin.bccleaner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of installed packages: the app's icon and name.
 */
public class ApkAdapter extends BaseAdapter {
    Context context;
    List<PackageInfo> packageList;
    PackageManager packageManager;
    public ApkAdapter(Context context, List<PackageInfo> packageList, PackageManager packageManager){
        this.context = context;
        this.packageList = packageList;
        this.packageManager = packageManager;
    }
    @Override
    public int getCount() {
        return packageList.size();
    }
    @Override
    public Object getItem(int position) {
        return packageList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list rather than
        // the package.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row the ListView recycles, so inflating only when it is null avoids a
        // new view per row; attachToRoot false leaves adding the row to the ListView.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.apk_item, parent, false);
        }
        PackageInfo packageInfo = packageList.get(position);
        ImageView appIcon = (ImageView)convertView.findViewById(R.id.appIcon);
        TextView appName = (TextView)convertView.findViewById(R.id.appName);
        // Icon and label come from the package's applicationInfo, not from the PackageInfo itself.
        appIcon.setImageDrawable(packageManager.getApplicationIcon(packageInfo.applicationInfo));
        appName.setText(packageManager.getApplicationLabel(packageInfo.applicationInfo));
        return convertView;
    }
}
