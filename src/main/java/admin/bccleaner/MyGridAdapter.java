/*
 * Binds each GridViewItem to a grid_item row, its name in one text view and its value in the
 * other, reusing rows the list recycles.
 */
package admin.bccleaner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of GridViewItem: the name and the value.
 */
public class MyGridAdapter extends ArrayAdapter<GridViewItem> {
    public MyGridAdapter(Context context, ArrayList<GridViewItem> items){
        // Resource id 0 is passed because getView inflates grid_item itself instead of using
        // ArrayAdapter's own row layout.
        super(context, 0, items);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item, parent, false);
        }
        GridViewItem item = getItem(position);
        ((TextView)convertView.findViewById(R.id.itemName)).setText(item.name);
        ((TextView)convertView.findViewById(R.id.itemValue)).setText(item.value);
        return convertView;
    }
}
