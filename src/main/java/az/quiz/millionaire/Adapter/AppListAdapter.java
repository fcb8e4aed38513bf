/*
 * Shows a list of AppItem entries as rows inflated from row_app, with each row's name, description
 * and icon filled from the item at that position. The adapter keeps the list it was given rather
 * than a copy, so later changes to that list are what getView reads. Icons come from Picasso only
 * when the item has a non-empty URL.
 */
package az.quiz.millionaire.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import az.quiz.millionaire.Model.AppItem;
import az.quiz.millionaire.R;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
    private List<AppItem> data;
    LayoutInflater mInflater;

    public AppListAdapter(Context context, List<AppItem> data) {
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int i) {
        return data.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an item only while the list keeps
        // its order.
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every view in it must be set again below.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.row_app, parent, false);
        AppItem item = data.get(position);
        ImageView icon = view.findViewById(R.id.row_app_icon);
        ((TextView) view.findViewById(R.id.row_app_name)).setText(item.Name);
        ((TextView) view.findViewById(R.id.row_app_description)).setText(item.Description);
        if (item.IconUrl != null && item.IconUrl.length() > 0) {
            Picasso.get().load(item.IconUrl).into(icon);
        } else {
            // Rows are recycled, so without clearing the drawable a row with no icon URL would
            // keep the icon of the item it showed before.
            icon.setImageDrawable(null);
        }
        return view;
    }
}
