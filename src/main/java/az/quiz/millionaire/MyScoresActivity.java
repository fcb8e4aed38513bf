/*
 * Shows the player's score summary for a chosen period and lets them share it as an image.
 * onCreate loads fonts, binds views in GetUI and calls RefreshUI, which highlights the week button
 * and calls RefreshList. The week, month and total handlers change dateInterval and call
 * RefreshList again. RefreshList sends a Volley request, and its callback fills the score, place
 * and player-count views, hiding rows whose place is missing. onShareRating captures the rating
 * panel, stacks a scaled share bar above it with combineImages, and passes the result to
 * shareImage, which saves a PNG and opens the system share chooser.
 */
package az.quiz.millionaire;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import az.quiz.millionaire.Service.AppController;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.Util.ConfigHelper;
import az.quiz.millionaire.webmodel.PwmEnumDateInterval;
import az.quiz.millionaire.webmodel.PwmReqUserAllRating;
import az.quiz.millionaire.webmodel.PwmRespUserAllRating;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;
import az.ustad.milyonculibrary.Util.CircleImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * My Scores Activity
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class MyScoresActivity extends BaseActivity {
    private int REL_SWIPE_MAX_OFF_PATH;
    private int REL_SWIPE_MIN_DISTANCE;
    private int REL_SWIPE_THRESHOLD_VELOCITY;
    private int ActiveTab = 0;  // 0=>Week, 1=>Month, otherwise Total
    // Period sent with every score request. RefreshList reads it, and only RefreshUI and the three
    // interval handlers change it.
    PwmEnumDateInterval dateInterval = PwmEnumDateInterval.WEEK;
    // listType, filterType and filterValue start empty and only feed event names: listType
    // prefixes the screen name in RefreshList, and trackScreen picks its screen label from the
    // other two.
    String listType = "";
    String filterType = "";
    String filterValue = "";
    boolean isDuel = false;
    private int topLimit;
    private int distanceRangeKM;
    private double distanceRangeMile;

    // The bold face marks the selected interval button and the medium face the others; both must
    // be loaded before RefreshUI applies them.
    Typeface font_active;
    Typeface font_deactive;

    RelativeLayout relLayoutLeaderboard;
    ListView lvScores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are loaded before the layout and views, since GetUI reads the stored guest
        // name, city and picture URL.
        UtilHelper.LoadSettings();
        setContentView(R.layout.activity_my_scores);
        UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore);

        font_active = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        font_deactive = Typeface.createFromAsset(getAssets(), "fonts/Lato-Medium.ttf");
        // GetUI must run before RefreshUI, which uses the buttons and the progress bar that GetUI
        // binds.
        GetUI();
        RefreshUI();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    ProgressBar progressBar;
    // Binds every view field used later and fills the parts that need no network: stored guest
    // name, city label and cached profile picture.
    public void GetUI() {
        progressBar = (ProgressBar)findViewById(R.id.facebook_scores_progressbar);

        btnWeek = (Button) findViewById(R.id.btnWeek);
        btnMonth = (Button) findViewById(R.id.btnMonth);
        btnTotal = (Button) findViewById(R.id.btnTotal);

        txtUsername = (TextView) findViewById(R.id.txtUsername);

        tvTotal1 = (TextView)   findViewById(R.id.tvTotal1);
        tvCity1 = (TextView) findViewById(R.id.tvCity1);
        tvWeek1 = (TextView) findViewById(R.id.tvWeek1);
        tvMonth1 = (TextView) findViewById (R.id.tvMonth1);
        tvFriends1 = (TextView) findViewById(R.id.tvFriends1);
        tvRichList1 = (TextView) findViewById(R.id.tvRichList1);

        tvFriends2 = (TextView) findViewById(R.id.tvFriends2);
        tvRichList2 = (TextView) findViewById(R.id.tvRichList2);
        tvCity2 = (TextView) findViewById(R.id.tvCity2);

        txtUsername.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));
        profilePic = (CircleImageView) findViewById(R.id.profilePic);

        String myCity = localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity);

        TextView tvCity0 = (TextView) this.findViewById(R.id.tvCity0);

        // A missing or empty stored city leaves the layout's default text. A value with a comma
        // shows its second part, e.g. "X,Y,Z" shows "Y"; a value without one is shown whole.
        if(myCity != null && !myCity.equals("")) {
            tvCity0.setText(myCity);
            if(myCity.contains(",")) {
                String[] dizi = myCity.split(",");

                if(dizi != null && dizi.length >= 2)
                    tvCity0.setText(dizi[1]);
            }
        }

        // The picture from settings is shown at once; a later score response carrying a photo URL
        // replaces it.
        if(UtilHelper.GetPictureUrl() != null) {
            UtilHelper.LoadProfileImage(this.profilePic , UtilHelper.GetPictureUrl());
        }
    }
    // Always starts on the weekly interval, whatever was shown before, then loads its data.
    public void RefreshUI() {
        // Selected date interval buttons
        resetDateIntervalButtons();
        dateInterval = PwmEnumDateInterval.WEEK;
        if (dateInterval == PwmEnumDateInterval.WEEK) {
            btnWeek.setTextColor(getResources().getColor(R.color.scores_selected_dateintervalbutton));
            btnWeek.setTypeface(font_active);
        } else if (dateInterval == PwmEnumDateInterval.TOTAL) {
            btnTotal.setTextColor(getResources().getColor(R.color.scores_selected_dateintervalbutton));
            btnTotal.setTypeface(font_active);
        }
        RefreshList();
    }
    public void RefreshList() {
        try {
            // Without a connection only a message is shown; the return also skips the trackScreen
            // call at the end of this method.
            if (!UtilHelper.isConnected()) {
                UtilHelper.ShowMessage(getString(R.string.str_internetwarning));
                return;
            }

            WebServiceClientVolley wclient = new WebServiceClientVolley();


            // Shown before the request and hidden again by the success, error or exception path.
            progressBar.setVisibility(View.VISIBLE);

            // The request carries the app id, the user id and the currently selected period.
            PwmReqUserAllRating req = new PwmReqUserAllRating();
            req.setAppId(UtilHelper.GetWebServiceAppId());
            req.setUserId(UtilHelper.GetUserId());
            req.setType(dateInterval);

            // The request is asynchronous: this method returns at once, and the listeners update
            // the views when Volley delivers the reply.
            wclient.getUserAllScore(req, new Response.Listener<PwmRespUserAllRating>() {
                @Override
                public void onResponse(PwmRespUserAllRating response) {
                    try {

                        // Each score goes through ToMoney and locale digits, then every comma and
                        // dot becomes a space, so a formatted "1,234.5" would show as "1 234 5".
                        // Null fields keep their previous text.
                        if(response.getUserTotalScore() != null)
                            tvTotal1.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(response.getUserTotalScore())).replace(',', ' ').replace('.', ' '));

                        if(response.getUserMonthlyScore() != null)
                            tvMonth1.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(response.getUserMonthlyScore())).replace(',', ' ').replace('.', ' '));

                        if(response.getUserWeeklyScore() != null)
                            tvWeek1.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(response.getUserWeeklyScore())).replace(',', ' ').replace('.', ' '));


                        // A null place hides the rich-list row and its divider. Nothing in this
                        // class makes them visible again, so they stay hidden for later intervals
                        // too; the city row below works the same way.
                        if(response.getUserPlace() != null)
                            tvRichList1.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(response.getUserPlace().intValue())).replace(',', ' ').replace('.', ' '));
                        else {
                            LinearLayout llRichList = (LinearLayout)findViewById(R.id.llRichList);
                            llRichList.setVisibility(View.GONE);
                            View llRichListLine = findViewById(R.id.llRichListLine);
                            llRichListLine.setVisibility(View.GONE);
                        }


                        if(response.getCityPlace() != null)
                            tvCity1.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(response.getCityPlace().intValue())).replace(',', ' ').replace('.', ' '));
                        else {
                            LinearLayout llCity = (LinearLayout)findViewById(R.id.llCity);
                            llCity.setVisibility(View.GONE);
                            View llCityLine = findViewById(R.id.llCityLine);
                            llCityLine.setVisibility(View.GONE);
                        }

                        // Player counts fill the str_total_palyers format with the grouped number;
                        // digit localisation runs on the whole sentence here, not just on the
                        // number.
                        if(response.getUserCount() != null) {

                            String MyText = String.format(getString(R.string.str_total_palyers), UtilHelper.ToMoney(response.getUserCount().intValue()).replace(',', ' ').replace('.', ' '));
                            MyText = UtilHelper.convertNumbersToLocale(MyText);
                            tvRichList2.setText(MyText);
                        }

                        if(response.getCityUserCount() != null) {
                            String MyText = String.format(getString(R.string.str_total_palyers), UtilHelper.ToMoney(response.getCityUserCount().intValue()).replace(',', ' ').replace('.', ' '));
                            MyText = UtilHelper.convertNumbersToLocale(MyText);
                            tvCity2.setText(MyText);
                        }

                        // The friends row is shown only when a place exists and ConfigHelper
                        // enables the friends button. Unlike the rich-list and city rows, it is
                        // made visible again when both hold.
                        if(response.getFriendPlace() != null && ConfigHelper.IsEnableFriendsButton == true) {
                            LinearLayout llFriends = (LinearLayout)findViewById(R.id.llFriends);
                            llFriends.setVisibility(View.VISIBLE);
                            View llFriendsLine = findViewById(R.id.llFriendsLine);
                            llFriendsLine.setVisibility(View.VISIBLE);
                            tvFriends1.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(response.getFriendPlace().intValue())).replace(',', ' ').replace('.', ' '));
                        }
                        else {
                            LinearLayout llFriends = (LinearLayout)findViewById(R.id.llFriends);
                            llFriends.setVisibility(View.GONE);
                            View llFriendsLine = findViewById(R.id.llFriendsLine);
                            llFriendsLine.setVisibility(View.GONE);
                        }

                        if(response.getFriendUserCount() != null) {
                            String MyText = String.format(getString(R.string.str_total_palyers), UtilHelper.ToMoney(response.getFriendUserCount().intValue()).replace(',', ' ').replace('.', ' '));
                            MyText = UtilHelper.convertNumbersToLocale(MyText);
                            tvFriends2.setText(MyText);
                        }

                        if(response.getUserPhotoUrl() != null) {
                            UtilHelper.LoadProfileImage(profilePic , response.getUserPhotoUrl());
                        }

                    } catch (Exception e) {
                    }
                    // Any failure while filling the views is swallowed, and the spinner is still
                    // hidden so the screen does not stay busy.
                    progressBar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Request errors go to ErrorLog with the retry message, then the spinner is
                    // hidden.
                    UtilHelper.ErrorLog(error.getMessage(), getString(R.string.str_error_tryagain), true);
                    progressBar.setVisibility(View.GONE);
                }
            });

        } catch (Exception exp) {

            // Catches failures while building or sending the request.
            UtilHelper.ErrorLog(exp.toString(), getString(R.string.str_error_tryagain), true);
            progressBar.setVisibility(View.GONE);
        }
        // The event name joins listType and the period's string form. It is sent after each
        // request is started or fails to start, but not when offline.
        trackScreen(listType + "_" + dateInterval.toString());
    }
    // Returns all three interval buttons to the inactive colour and face; each handler calls it
    // before highlighting its own button.
    public void resetDateIntervalButtons() {
        btnWeek.setTextColor(getResources().getColor(R.color.scores_deactive_dateintervalbutton));
        btnMonth.setTextColor(getResources().getColor(R.color.scores_deactive_dateintervalbutton));
        btnTotal.setTextColor(getResources().getColor(R.color.scores_deactive_dateintervalbutton));
        btnWeek.setTypeface(font_deactive);
        btnMonth.setTypeface(font_deactive);
        btnTotal.setTypeface(font_deactive);
    }
    // The interval handlers share one pattern: log the button, reset all buttons, highlight one,
    // set dateInterval, reload. ProcessTab calls them with a null view, which they never read.
    public void onWeekDateInterval(View view){
        trackScreen("buttonWeek");
        resetDateIntervalButtons();
        btnWeek.setTextColor(getResources().getColor(R.color.scores_selected_dateintervalbutton));
        btnWeek.setTypeface(font_active);
        dateInterval = PwmEnumDateInterval.WEEK;
        RefreshList();
    }

    public void onMonthDateInterval(View view){
        trackScreen("buttonMonth");
        resetDateIntervalButtons();
        btnMonth.setTextColor(getResources().getColor(R.color.scores_selected_dateintervalbutton));
        btnMonth.setTypeface(font_active);
        dateInterval = PwmEnumDateInterval.MONTH;
        RefreshList();
    }
    public void onTotalDateInterval(View view) {
        // Logged as "buttonYear" although it selects the TOTAL period.
        trackScreen("buttonYear");
        resetDateIntervalButtons();
        btnTotal.setTextColor(getResources().getColor(R.color.scores_selected_dateintervalbutton));
        btnTotal.setTypeface(font_active);
        dateInterval = PwmEnumDateInterval.TOTAL;
        this.RefreshList();
    }
    Button btnBest;
    Button btnRich;
    Button btnWeek;
    Button btnMonth;
    Button btnTotal;
    TextView txtUsername;
    TextView tvTotal1;
    TextView tvWeek1;
    TextView tvMonth1;
    TextView tvFriends1;
    TextView tvRichList1;
    TextView tvCity1;
    TextView tvCity2;
    TextView tvRichList2;
    TextView tvFriends2;
    List<Button> buttons = null;
    CircleImageView profilePic;


    // Captures the rating panel through its drawing cache, so caching is enabled here and disabled
    // only after the image has been shared.
    public void onShareRating(View view) {
        trackScreen("iconShareRating");
        LinearLayout llRating = findViewById(R.id.llRating);
        llRating.setDrawingCacheEnabled(true);
        Bitmap bitmapMyScore = llRating.getDrawingCache();

        Bitmap bitmapShareBar = BitmapFactory.decodeResource(getResources(), R.drawable.sharebar);

        try {
            Canvas canvas = new Canvas(bitmapMyScore);

            canvas.drawBitmap(bitmapMyScore, 0f, 0f, null);
            // A factor of 1.0 keeps the captured size, since both dimensions are divided by it.
            float shrinkAmount = 1.0f;

            bitmapMyScore = Bitmap.createScaledBitmap(bitmapMyScore, (int) (bitmapMyScore.getWidth() / shrinkAmount),
                (int) (bitmapMyScore.getHeight() / shrinkAmount), false);

            int intWidth = bitmapMyScore.getWidth();
            int intHeight = bitmapMyScore.getHeight();

            int old_w = bitmapShareBar.getWidth();
            int old_h = bitmapShareBar.getHeight();

            // Scales the share bar to the captured width while keeping its aspect: a 540x120 bar
            // over a 1080-wide capture gives sizePt 2.0 and a 1080x240 bar.
            float sizePt = (float) intWidth / old_w;
            int new_w = (int) (old_w * sizePt);
            int new_h = (int) (old_h * sizePt);

            bitmapShareBar = Bitmap.createScaledBitmap(bitmapShareBar, new_w, new_h, false);
            // The share bar goes on top and the score below.
            bitmapMyScore = combineImages(bitmapShareBar, bitmapMyScore);

        } catch (Exception e) {
            // On failure the share still proceeds with whatever bitmapMyScore holds at that point,
            // e.g. the uncombined capture.
            Log.i("excep", e.toString());
        }

        shareImage(bitmapMyScore);

        llRating.setDrawingCacheEnabled(false);
    }
    public void onBack(View view) {
        trackScreen("iconBack");
            finish();
    }
    // Writes the bitmap to images/image.png in the cache directory, replacing the previous share,
    // and sends it through a FileProvider content URI.
    public void shareImage(Bitmap myBitmap) {
        try {
            File file = new File(getCacheDir(), "images");
            // mkdirs returns false when the folder already exists; the result is not checked.
            file.mkdirs();
            try (FileOutputStream fOut = new FileOutputStream(file + "/image.png")) {
                // PNG is lossless, so the quality value 70 has no effect on the output.
                myBitmap.compress(Bitmap.CompressFormat.PNG, 70, fOut);
            }

            File imagePath = new File(getCacheDir(), "images");
            File newFile = new File(imagePath, "image.png");
            // The authority must match a FileProvider declared for this package; otherwise
            // getUriForFile throws and the last catch reports it.
            Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", newFile);

            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                // The MIME type comes from the content resolver for the provider URI.
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }
            trackScreen("Share Rating");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            UtilHelper.ErrorLog(e.toString(), getString(R.string.str_error_tryagain), true);
        } catch (IOException e) {
            e.printStackTrace();
            UtilHelper.ErrorLog(e.toString(), getString(R.string.str_error_tryagain), true);
        } catch (Exception e) {
            e.printStackTrace();
            UtilHelper.ErrorLog(e.toString(), getString(R.string.str_error_tryagain), true);
        }
    }

    // Stacks c above s on a new ARGB_8888 bitmap as wide as the wider input and as tall as both
    // together; e.g. 1080x240 over 1080x900 gives 1080x1140. The narrower image is left-aligned,
    // and the rest of its row stays transparent.
    public Bitmap combineImages(Bitmap c, Bitmap s) {
        Bitmap cs = null;

        int width, height = 0;

        if (c.getWidth() > s.getWidth()) {
            width = c.getWidth();
            height = c.getHeight() + s.getHeight();
        } else {
            width = s.getWidth();
            height = c.getHeight() + s.getHeight();
        }

        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(c, 0f, 0f, null);
        comboImage.drawBitmap(s, 0f, c.getHeight(), null);

        return cs;
    }

    // Maps ActiveTab to its interval handler: 0 goes to week, 1 to month, anything else to total.
    private void ProcessTab() {
        if(ActiveTab == 0) {
            this.onWeekDateInterval(null);
        } else if(ActiveTab == 1) {
            this.onMonthDateInterval(null);
        } else {
            this.onTotalDateInterval(null);
        }
    }

    // Builds the screen label from filterType and filterValue. City with "999" gives Location, and
    // any other City value gives City. All gives TopList and Friend gives Friends. Anything else,
    // including the initial empty filterType, gives an empty label.
    public void trackScreen(String buttonName) {
        String myScreenName = "";
        if(filterType.equals("City")) {
            if(filterValue.equals("999"))
                myScreenName = "Location";
            else
                myScreenName = "City";
        }
        else {
            if(this.filterType.equals("All"))
                myScreenName = "TopList";
            else if(this.filterType.equals("Friend"))
                myScreenName = "Friends";
        }

        AppController.getInstance().trackEvent("screenMyScores_" + myScreenName , "sMyScore_" + buttonName, "");
    }
}
