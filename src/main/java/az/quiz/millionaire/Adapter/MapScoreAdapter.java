/*
 * Binds location-rating entries to score-table rows, using the row_facebook_scores layout. getView
 * reuses a recycled row when it has one. A null entry shows only the separator. Otherwise the
 * method fills place, name, split score, record count, city and avatar, and the current user's row
 * gets the highlight background. It shows no club line and sets no text colours, so the layout's
 * default colours apply. The rating of every non-null entry must be non-null, because it is split
 * without a check.
 */
package az.quiz.millionaire.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import az.quiz.millionaire.R;
import az.quiz.millionaire.Service.FacebookHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.webmodel.PwmLocRatingData;
import az.ustad.milyonculibrary.Util.CircleImageView;

import com.squareup.picasso.Picasso;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class MapScoreAdapter extends BaseAdapter {

    List<PwmLocRatingData> data;
    Context context;

    /**
     * These typefaces are loaded once at class initialisation and shared by all instances.
     * fontBold is used only for the place number.
     */
    static Typeface font = UtilHelper.GetTypeface(UtilHelper.Fonts.LatoMedium);
    static Typeface fontBold = UtilHelper.GetTypeface(UtilHelper.Fonts.LatoBold);

    public MapScoreAdapter(Context context, List<PwmLocRatingData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;

        if (vi == null)
            vi = LayoutInflater.from(context).inflate(R.layout.row_facebook_scores, null);

        PwmLocRatingData data = this.data.get(i);

        LinearLayout llayout = vi.findViewById(R.id.rowfacebookscores_layout);
        LinearLayout llayoutSeperator = vi.findViewById(R.id.rowfacebookscores_layoutSeperator);

        // A null entry is drawn as a separator, and the method returns before any content field is
        // read.
        if (data == null) {
            llayoutSeperator.setVisibility(View.VISIBLE);
            llayout.setVisibility(View.GONE);
            return vi;
        } else {
            llayoutSeperator.setVisibility(View.GONE);
            llayout.setVisibility(View.VISIBLE);
        }

        TextView tvIndex = vi.findViewById(R.id.rowfacebookscores_tvIndex);
        TextView tvName = vi.findViewById(R.id.rowfacebookscores_tvName);
        TextView tvScore0 = vi.findViewById(R.id.rowfacebookscores_tvScoreRow0);
        TextView tvScore1 = vi.findViewById(R.id.rowfacebookscores_tvScoreRow1);
        TextView tvScore2 = vi.findViewById(R.id.rowfacebookscores_tvScoreRow2);
        TextView tvLocation = vi.findViewById(R.id.rowfacebookscores_tvLocation);
        ImageView imgLocation = vi.findViewById(R.id.rowfacebookscores_imgLocationIcon);
        CircleImageView image = vi.findViewById(R.id.rowfacebookscores_img);

        if (data.getUserPlace() != null) {
            tvIndex.setText(UtilHelper.convertNumbersToLocale(String.valueOf(data.getUserPlace())));
            tvIndex.setTypeface(fontBold);

            // Places of 10000 and above use digitX. Smaller places look up a dimension by digit
            // count, so place 340 uses row_facebook_scores_index_textsize_digit3. The pixel value
            // is divided by density before it is applied as sp.
            if(data.getUserPlace().intValue() >= 10000)
            {
                float size = context.getResources().getDimension(R.dimen.row_facebook_scores_index_textsize_digitX) / context.getResources().getDisplayMetrics().density;
                tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
            else
            {
                String dimenName = "row_facebook_scores_index_textsize_digit" + String.valueOf(String.valueOf(data.getUserPlace()).length());
                int id = context.getResources().getIdentifier(dimenName, "dimen", context.getPackageName());
                // A string longer than four characters, such as a negative place like -1234, also
                // uses digitX.
                if (String.valueOf(data.getUserPlace()).length() > 4)
                    id = R.dimen.row_facebook_scores_index_textsize_digitX;

                float size = context.getResources().getDimension(id) / context.getResources().getDisplayMetrics().density;
                // The one-argument setTextSize uses sp, the same unit as the other branch.
                tvIndex.setTextSize(size);
            }
        }

        tvName.setText(data.getUserName());
        tvName.setTypeface(font);
        List<String> score;
        // compareTo returns 1 when the rating is larger. Above 999999 the split position is the
        // length minus six, so 12345678 gives 2. Above 999 it is the length minus three, so 4500
        // gives 1. Otherwise the parts are "" and the whole number, so 80 gives "" and "80".
        if (data.getUserRating().compareTo(new BigInteger("999999")) == 1)
            score = UtilHelper.DivideString(data.getUserRating().toString(), data.getUserRating().toString().length() - 6);
        else if (data.getUserRating().compareTo(new BigInteger("999")) == 1)
            score = UtilHelper.DivideString(data.getUserRating().toString(), data.getUserRating().toString().length() - 3);
        else {
            score = new ArrayList<String>();
            score.add("");
            score.add("" + data.getUserRating().toString());
        }
        // The counter appears as "(n) " only when it is above 1. A null, 0 or 1 leaves the field
        // empty.
        tvScore0.setText(UtilHelper.convertNumbersToLocale((data.getUserRecordCounter() != null && data.getUserRecordCounter().intValue() > 1  ? "(" + data.getUserRecordCounter() + ") " : "")));
        tvScore1.setText(UtilHelper.convertNumbersToLocale(UtilHelper.InsetStringRight(score.get(0).toString(), " ", 3)));
        tvScore2.setText(UtilHelper.convertNumbersToLocale(UtilHelper.InsetStringRight(score.get(1).toString(), " ", 3)));

        // In game mode "3", a rating longer than eight digits replaces the split with the whole
        // number in the second field and clears the first.
        if(data.getUserRating().toString().length() > 8 && UtilHelper.settings.GameMode.equals("3")){
            tvScore2.setText(UtilHelper.convertNumbersToLocale(UtilHelper.InsetStringRight(data.getUserRating().toString(), " ", 3)));
            tvScore1.setText("");
        }
        tvScore1.setTypeface(font);
        tvScore2.setTypeface(font);

        tvLocation.setText(data.getUserCity());
        tvLocation.setTypeface(font);

        image.setVerticalScrollbarPosition(i);

        // INVISIBLE keeps the space of the city text and icon, so rows without a city keep the
        // same layout.
        if(data.getUserCity() != null && !data.getUserCity().equals("")) {
            tvLocation.setVisibility(View.VISIBLE);
            imgLocation.setVisibility(View.VISIBLE);
        }
        else{
            tvLocation.setVisibility(View.INVISIBLE);
            imgLocation.setVisibility(View.INVISIBLE);
        }

        // Both branches set the background because rows are recycled; a null user id gets the
        // normal background.
        try {
            if (data.getUserId() != null && data.getUserId().equals(UtilHelper.GetUserId())) {
                llayout.setBackgroundResource(R.drawable.scores_row_highlight);
            }
            else {
                llayout.setBackgroundResource(R.drawable.scores_row_normal);
            }
        }catch (Exception e){
            Log.i("rating exception", e.toString());
        }
        String imageurl = "";

        // A stored photo URL comes first. Otherwise any non-null Facebook id, zero included, is
        // turned into a URL by FacebookHelper.GetUserPhoto.
        if (data.getUserPhotoUrl() != null)
            imageurl = data.getUserPhotoUrl();
        else if (data.getFbId() != null)
            imageurl = FacebookHelper.GetUserPhoto(data.getFbId().toString());

        // An empty URL means neither source was available, so the profile_emty placeholder
        // drawable is loaded instead.
        if (!imageurl.equals(""))
            Picasso.get().load(imageurl).into(image);
        else
            Picasso.get().load(R.drawable.profile_emty).into(image);

        return vi;
    }
}
