/*
 * Feeds a spinner whose items each show a text, a language label and an optional image. The
 * SimpleAdapter base is built from the maps made by ConvertHashMapList. The count, the items and
 * the row views, however, all come from the ImageTextItem list kept here. Both lists should
 * therefore hold the same items in the same order.
 */
package az.quiz.millionaire.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import az.quiz.millionaire.Model.ImageTextItem;
import az.quiz.millionaire.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageTextSpinnerAdapter extends SimpleAdapter {
    private List<ImageTextItem> data;
    LayoutInflater mInflater;

    public ImageTextSpinnerAdapter(Context context, List<ImageTextItem> data, List<HashMap<String, Object>> fillMaps, int res, String[] from, int[] to) {
        super(context, fillMaps, res, from, to);
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    public Object getItem(int i) {
        // Returns null instead of throwing when the list is empty or the position is at or past
        // the end.
        if (data.size() == 0 || i >= getCount())
            return null;
        return data.get(i);
    }

    public int getCount() {
        return this.data.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (vi == null) {
            vi = mInflater.inflate(R.layout.item_imagetextspinner, null);
        }
        // For a position past the end, the view is returned unfilled.
        if (position < getCount())
        {
            ((TextView) vi.findViewById(R.id.item_imagetextspinner_tv)).setText(this.data.get(position).Text);
            ((TextView) vi.findViewById(R.id.item_imagetextspinner_language)).setText(this.data.get(position).Language);
            // An image resource id of 0 means no image, so the image view is hidden with GONE.
            if (this.data.get(position).ImgResId != 0) {
                vi.findViewById(R.id.item_imagetextspinner_img).setBackgroundResource(this.data.get(position).ImgResId);
                vi.findViewById(R.id.item_imagetextspinner_img).setVisibility(View.VISIBLE);
            } else
                vi.findViewById(R.id.item_imagetextspinner_img).setVisibility(View.GONE);
        }
        return vi;
    }

    /**
     * Builds one map per item, in list order, with the keys Name, Icon and Language, as input for
     * the SimpleAdapter constructor.
     */
    public static List<HashMap<String, Object>> ConvertHashMapList(List<ImageTextItem> data)
    {
        List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < data.size(); i++)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Name", data.get(i).Text);
            map.put("Icon", data.get(i).ImgResId);
            map.put("Language", data.get(i).Language);
            items.add(map);
        }
        return items;
    }
}
