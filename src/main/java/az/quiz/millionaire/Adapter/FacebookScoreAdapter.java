/*
 * Binds a list of rating entries to score-table rows in the row_facebook_scores layout, one entry
 * per row. getView reuses a recycled row when it is given one. For a null entry it shows a
 * separator instead of content; otherwise it fills place, name, split score, record count, city,
 * club and avatar. Because rows are recycled, each visible attribute is set on every path, so
 * values left by another entry do not stay on screen. The current user's row is found by comparing
 * its user id with UtilHelper.GetUserId() and gets a highlight background.
 */
package az.quiz.millionaire.Adapter;

import android.content.Context;
import android.graphics.Color;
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
import az.quiz.millionaire.webmodel.PwmRatingData;
import az.ustad.milyonculibrary.Util.CircleImageView;

import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class FacebookScoreAdapter extends BaseAdapter {

    List<PwmRatingData> data;
    Context context;
    /**
     * Both typefaces are static, so they are loaded once when the class is initialised and shared
     * by every adapter instance. font is used for most text, and fontBold only for the place
     * number.
     */
    static Typeface font = UtilHelper.GetTypeface(UtilHelper.Fonts.LatoMedium);
    static Typeface fontBold = UtilHelper.GetTypeface(UtilHelper.Fonts.LatoBold);

    public FacebookScoreAdapter(Context context, List<PwmRatingData> data) {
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
        // A recycled view is refilled in place, and only a missing one is inflated.
        if (vi == null)
            vi = LayoutInflater.from(context).inflate(R.layout.row_facebook_scores, null);

        PwmRatingData data = this.data.get(i);

        LinearLayout llayout = vi.findViewById(R.id.rowfacebookscores_layout);
        LinearLayout llayoutSeperator = vi.findViewById(R.id.rowfacebookscores_layoutSeperator);

        // A null list entry marks a separator row. Only the separator layout shows, and the method
        // returns before any content field is touched.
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

        TextView tvClub = vi.findViewById(R.id.rowfacebookscores_tvClub);
        // The club line is shown only when the app's package name matches the package_futbol
        // string. Otherwise GONE hides it and removes its space.
        if(UtilHelper.GetPackageName().equals(context.getString(R.string.package_futbol)))
        {
            tvClub.setText(data.getUserClub());
            tvClub.setTypeface(font);
            tvClub.setVisibility(View.VISIBLE);
        }else
            tvClub.setVisibility(View.GONE);

        if (data.getUserPlace() != null) {
            tvIndex.setText(UtilHelper.convertNumbersToLocale(String.valueOf(data.getUserPlace())));
            tvIndex.setTypeface(fontBold);

            // Places of 10000 and above use the digitX size. Below that, the dimension name comes
            // from the digit count, so place 57 looks up
            // row_facebook_scores_index_textsize_digit2. getDimension returns pixels, and dividing
            // by density turns that into a plain number that setTextSize applies as sp.
            if(data.getUserPlace().intValue() >= 10000)
            {
                float size = context.getResources().getDimension(R.dimen.row_facebook_scores_index_textsize_digitX) / context.getResources().getDisplayMetrics().density;
                tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
            else
            {
                String dimenName = "row_facebook_scores_index_textsize_digit" + String.valueOf(String.valueOf(data.getUserPlace()).length());
                int id = context.getResources().getIdentifier(dimenName, "dimen",  context.getPackageName());
                // A string longer than four characters also falls back to digitX, for example a
                // negative place such as -1234.
                if (String.valueOf(data.getUserPlace()).length() > 4)
                    id = R.dimen.row_facebook_scores_index_textsize_digitX;

                float size = context.getResources().getDimension(id) / context.getResources().getDisplayMetrics().density;
                // The one-argument setTextSize also uses sp, so both branches size the text in the
                // same unit.
                tvIndex.setTextSize(size);
            }
        }

        tvName.setText(data.getUserName());
        tvName.setTypeface(font);

        // The list stays null when the rating is null, and that clears both score fields below.
        List<String> score = null;

        if(data.getUserRating() != null)
        {
            // BigInteger.compareTo returns 1 when the rating is larger. Above 999999 the split
            // position is the length minus six, so 12345678 gives 2. Above 999 it is the length
            // minus three, so 45000 gives 2. A smaller rating gets an empty first part and the
            // whole number as the second, so 750 gives "" and "750".
            if (data.getUserRating().compareTo(new BigInteger("999999")) == 1) {
                score = UtilHelper.DivideString(data.getUserRating().toString(), data.getUserRating().toString().length() - 6);
            }
            else if (data.getUserRating().compareTo(new BigInteger("999")) == 1) {
                score = UtilHelper.DivideString(data.getUserRating().toString(), data.getUserRating().toString().length() - 3);
            }
            else {
                score = new ArrayList<String>();
                score.add("");
                score.add("" + data.getUserRating().toString());
            }
        }

        // The record counter is shown as "(n) " only when it is above 1, so 3 shows "(3) ". A
        // null, 0 or 1 leaves the field empty.
        tvScore0.setText(UtilHelper.convertNumbersToLocale((data.getUserRecordCounter() != null && data.getUserRecordCounter().intValue() > 1 ? "(" + data.getUserRecordCounter() + ") " : "")));
        if(score != null)
        {
            tvScore1.setText(UtilHelper.convertNumbersToLocale(UtilHelper.InsetStringRight(score.get(0).toString(), " ", 3)));
            tvScore2.setText(UtilHelper.convertNumbersToLocale(UtilHelper.InsetStringRight(score.get(1).toString(), " ", 3)));

            // In game mode "3", a rating of more than eight digits is shown whole in the second
            // score field and the first field is cleared. This overrides the split set just above.
            if(data.getUserRating().toString().length() > 8 && UtilHelper.settings.GameMode.equals("3")){
                tvScore2.setText(UtilHelper.convertNumbersToLocale(UtilHelper.InsetStringRight(data.getUserRating().toString(), " ", 3)));
                tvScore1.setText("");
            }
        }
        else {
            tvScore1.setText("");
            tvScore2.setText("");
        }

        tvScore1.setTypeface(font);
        tvScore2.setTypeface(font);

        tvLocation.setText(data.getUserCity());
        tvLocation.setTypeface(font);

        image.setVerticalScrollbarPosition(i);

        // An empty or null city hides both the text and the icon with INVISIBLE. That keeps their
        // space, so the row layout does not shift.
        if(data.getUserCity() != null && !data.getUserCity().equals("")) {
            tvLocation.setVisibility(View.VISIBLE);
            imgLocation.setVisibility(View.VISIBLE);
        }
        else{
            tvLocation.setVisibility(View.INVISIBLE);
            imgLocation.setVisibility(View.INVISIBLE);
        }

        // Recycled rows keep old backgrounds and colours, so both branches set them; a null user
        // id gets the normal styling.
        try {
            if (data.getUserId() != null && data.getUserId().equals(UtilHelper.GetUserId())) {
                llayout.setBackgroundResource(R.drawable.scores_row_highlight);
                // Text colours change only in the package_rus_new app. There the highlighted row
                // uses white and other rows use the scores_* colours, so a recycled row does not
                // keep white text.
                if(context.getApplicationContext().getPackageName().equals(context.getString(R.string.package_rus_new)))
                {
                    tvName.setTextColor(Color.WHITE);
                    tvScore0.setTextColor(Color.WHITE);
                    tvScore1.setTextColor(Color.WHITE);
                    tvScore2.setTextColor(Color.WHITE);
                    tvIndex.setTextColor(Color.WHITE);
                }
            }
            else {
                llayout.setBackgroundResource(R.drawable.scores_row_normal);
                if(context.getApplicationContext().getPackageName().equals(context.getString(R.string.package_rus_new)))
                {
                    int textColor = context.getResources().getColor(R.color.scores_name_textcolor);
                    tvName.setTextColor(textColor);

                    textColor = context.getResources().getColor(R.color.scores_score_textcolor);
                    tvScore0.setTextColor(textColor);
                    tvScore1.setTextColor(textColor);
                    tvScore2.setTextColor(textColor);

                    textColor = context.getResources().getColor(R.color.scores_index_textcolor);
                    tvIndex.setTextColor(textColor);
                }
            }
        }catch (Exception e){
            Log.i("rating exception", e.toString());
        }
        String imageurl = "";
        // A stored photo URL comes first. Otherwise, a Facebook id that is not null and not equal
        // to BigDecimal zero is turned into a URL by FacebookHelper.GetUserPhoto. With neither,
        // the string stays empty and the placeholder below is used.
        if(data.getUserPhotoUrl() != null)
            imageurl = data.getUserPhotoUrl();
        else
        if(data.getFbId() != null && !data.getFbId().equals(BigDecimal.valueOf(0L)))
            imageurl = FacebookHelper.GetUserPhoto(data.getFbId().toString());

        if(!imageurl.equals("")) {
            // Picasso loads the picture asynchronously, so the row is returned before the image
            // appears.
            Picasso.get().load(imageurl).into(image);
        }
        else{
            Picasso.get().load(R.drawable.profile_emty).into(image);
        }
        return vi;
    }
}
