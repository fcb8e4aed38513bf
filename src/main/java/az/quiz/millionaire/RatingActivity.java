/*
 * Shows a leaderboard screen that loads ranking rows from a web service through Volley. The user
 * can switch between a score list ("Rich") and a record list ("Best"), and between week, month,
 * total and Y2016 intervals. The launching intent fixes the list type, filter type and filter
 * value: filters "All" and "City" fetch a ranked list built by the server, while any other filter
 * fetches friend data and ranks it on the device. Every button handler or swipe first updates the
 * shared listType, dateInterval and ActiveTab fields, then calls RefreshList, whose asynchronous
 * callbacks hand the rows to SetList. The screen can also be shared as an image, and for the "999"
 * city filter a dialog stores a distance range and top limit that later requests read back.
 */
package az.quiz.millionaire;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import az.quiz.millionaire.Adapter.FacebookScoreAdapter;
import az.quiz.millionaire.Service.AppController;
import az.quiz.millionaire.Service.BillingHelper;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.Util.ConfigHelper;
import az.quiz.millionaire.webmodel.PwmEnumDateInterval;
import az.quiz.millionaire.webmodel.PwmFriendData;
import az.quiz.millionaire.webmodel.PwmRatingData;
import az.quiz.millionaire.webmodel.PwmReqGetFriendsData;
import az.quiz.millionaire.webmodel.PwmReqGetTopRating;
import az.quiz.millionaire.webmodel.PwmRespGetFriendsData;
import az.quiz.millionaire.webmodel.PwmRespGetTopRating;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RatingActivity extends BaseActivity {
    /**
     * Index of the selected date tab: 0 week, 1 month, 2 total. The swipe handlers keep it within
     * 0..2, and ProcessTab maps it back to the matching tab handler.
     */
    private int ActiveTab = 0;
    /**
     * Swipe limits in pixels. GetUI computes them from density-independent values, so they stay
     * zero until GetUI has run.
     */
    private int REL_SWIPE_MIN_DISTANCE;
    private int REL_SWIPE_MAX_OFF_PATH;
    private int REL_SWIPE_THRESHOLD_VELOCITY;
    /**
     * Interval sent with top-list requests and used to pick comparators and fields for friend
     * lists. RefreshUI sets it back to WEEK.
     */
    PwmEnumDateInterval dateInterval = PwmEnumDateInterval.WEEK;
    /**
     * Copied from the intent in onCreate. listType is compared with "Rich" and "Best". filterType
     * "All" or "City" takes the top-list request; any other value takes the friends request.
     */
    String listType = "", filterType = "", filterValue = "";
    Button btnRich, btnBest, btnWeek, btnMonth, btnTotal, btnShowMap, btnEditLocationConfig, btnEditLocation, btnEditCity, btnY2016;
    /**
     * Passed to every web call. It also switches btnBest's label to the win-counter text.
     */
    boolean isDuel = false;
    ProgressBar progressBar;
    ListView lvScores;
    /**
     * Header and interval buttons that RefreshUI makes visible together. The list is built in
     * GetUI, so RefreshUI must run after GetUI.
     */
    List<Button> buttons = null;
    RelativeLayout relLayoutLeaderboard;
    Dialog dialog;
    /**
     * Location filter settings. getLocationConfig loads the km range and the top limit from local
     * storage and derives the mile value from the km value.
     */
    private int distanceRangeKM;
    private double distanceRangeMile;
    private int topLimit;
    /**
     * The bold face marks the selected interval button; the medium face is applied to the others
     * by resetDateIntervalButtons.
     */
    Typeface font_active;
    Typeface font_deactive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilHelper.LoadSettings();
        setContentView(R.layout.activity_rating);

        // These three extras and the duel flag drive every later branch. The flag must be read
        // before GetUI, because GetUI chooses btnBest's label from it.
        listType = getIntent().getStringExtra("ListType");
        filterType = getIntent().getStringExtra("FilterType");
        filterValue = getIntent().getStringExtra("FilterValue");
        isDuel = getIntent().getBooleanExtra("IsDuel", false);

        // Both fonts must exist before RefreshUI, which applies them through
        // resetDateIntervalButtons.
        font_active = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        font_deactive = Typeface.createFromAsset(getAssets(), "fonts/Lato-Medium.ttf");

        GetUI();

        // RefreshUI marks the week tab and starts the first request.
        RefreshUI();
    }

    /**
     * Binds the views and hides the location-related buttons until onPostResume decides which to
     * show. It also wires swipe detection onto the score list.
     */
    public void GetUI() {
        lvScores = (ListView) findViewById(R.id.facebook_scores_lvScores);
        progressBar = (ProgressBar) findViewById(R.id.facebook_scores_progressbar);

        relLayoutLeaderboard = (RelativeLayout) findViewById(R.id.facebook_scores_relLayoutLeaderboard);
        btnBest = (Button) findViewById(R.id.btnBest);
        btnRich = (Button) findViewById(R.id.btnRich);
        btnWeek = (Button) findViewById(R.id.btnWeek);
        btnMonth = (Button) findViewById(R.id.btnMonth);
        btnTotal = (Button) findViewById(R.id.btnTotal);

        if (isDuel) {
            this.btnBest.setText(getText(R.string.str_win_counter));
        } else {
            this.btnBest.setText(getText(R.string.str_bestlist));
        }

        btnEditCity = findViewById(R.id.facebook_scores_btnEditCity);
        btnEditCity.setVisibility(View.GONE);

        btnEditLocation = findViewById(R.id.facebook_scores_btnEditLocation);
        btnEditLocationConfig = findViewById(R.id.facebook_scores_btnEditLocationConfig);
        btnShowMap = findViewById(R.id.facebook_scores_btnShowHeatMap);
        btnY2016 = findViewById(R.id.facebook_scores_btnY2016);

        btnEditLocation.setVisibility(View.GONE);
        btnEditLocationConfig.setVisibility(View.GONE);
        btnShowMap.setVisibility(View.GONE);
        btnY2016.setVisibility(View.GONE);

        // This list is used only to make all five buttons visible. Its order has nothing to do
        // with ActiveTab.
        buttons = Arrays.asList(btnBest, btnRich, btnWeek, btnMonth, btnTotal);

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts density-independent units to pixels with rounding. At densityDpi 320, 120
        // becomes (int)(240 + 0.5) = 240 px; 250 and 200 become 500 and 400 px.
        REL_SWIPE_MIN_DISTANCE = (int) (120.0f * dm.densityDpi / 160.0f + 0.5);
        REL_SWIPE_MAX_OFF_PATH = (int) (250 * dm.densityDpi / 160.0f + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int) (200 * dm.densityDpi / 160.0f + 0.5);
        // Every touch on the list is fed to the detector, and the detector's result decides
        // whether the list also handles the touch.
        final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        lvScores.setOnTouchListener(gestureListener);

        // An empty footer 130 pixels tall leaves blank space after the last row.
        TextView txt = new TextView(this);
        txt.setHeight(130);
        lvScores.addFooterView(txt);

        // Under that package name the footer divider line is also turned off.
        if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
            lvScores.setFooterDividersEnabled(false);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, after GetUI has hidden these buttons. For the City filter, "999"
        // shows the location edit and config buttons, plus the map button when ConfigHelper allows
        // it; any other city value shows only the edit-city button. Other filters keep all of them
        // hidden.
        if (filterType.equals("City")) {
            if (filterValue.equals("999")) {
                btnEditLocationConfig.setVisibility(View.VISIBLE);
                btnEditLocation.setVisibility(View.VISIBLE);
                if (!ConfigHelper.IsEnableShowMapButton) {
                    btnShowMap.setVisibility(View.GONE);
                } else {
                    btnShowMap.setVisibility(View.VISIBLE);
                }
            } else {
                btnEditCity.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts the header back to its launch state: Y2016 button per config, all tab buttons visible,
     * the launch listType highlighted and week selected, then fetches.
     */
    public void RefreshUI() {
        if (!ConfigHelper.IsEnableShowY2016Button) {
            btnY2016.setVisibility(View.GONE);
        } else {
            btnY2016.setVisibility(View.VISIBLE);
        }

        relLayoutLeaderboard.setVisibility(View.VISIBLE);

        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setVisibility(View.VISIBLE);
        }

        // Clears every interval highlight first, so week ends up as the only selected tab.
        resetDateIntervalButtons();

        // That package uses paired active/deactive drawables. The other packages mark the active
        // header button with scores_button and clear the other background with resource 0.
        if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
            if (listType.equals("Rich")) {
                btnRich.setBackgroundResource(R.drawable.scores_b1_active);
                btnBest.setBackgroundResource(R.drawable.scores_b2_deactive);
                btnRich.setTextColor(getResources().getColor(R.color.scores_header_textcolor_active));
                btnBest.setTextColor(getResources().getColor(R.color.scores_header_textcolor_deactive));
            } else if (listType.equals("Best")) {
                btnRich.setBackgroundResource(R.drawable.scores_b1_deactive);
                btnBest.setBackgroundResource(R.drawable.scores_b2_active);
                btnRich.setTextColor(getResources().getColor(R.color.scores_header_textcolor_deactive));
                btnBest.setTextColor(getResources().getColor(R.color.scores_header_textcolor_active));
            }

            btnWeek.setBackgroundResource(R.drawable.scores_date_active1);
        } else {
            if (listType.equals("Rich")) {
                btnRich.setBackgroundResource(R.drawable.scores_button);
                btnBest.setBackgroundResource(0);
                btnRich.setTextColor(getResources().getColor(R.color.scores_header_textcolor_active));
                btnBest.setTextColor(getResources().getColor(R.color.scores_header_textcolor_deactive));
            } else if (listType.equals("Best")) {
                btnRich.setBackgroundResource(0);
                btnBest.setBackgroundResource(R.drawable.scores_button);
                btnRich.setTextColor(getResources().getColor(R.color.scores_header_textcolor_deactive));
                btnBest.setTextColor(getResources().getColor(R.color.scores_header_textcolor_active));
            }
        }

        btnWeek.setTextColor(getResources().getColor(R.color.scores_selected_dateintervalbutton));
        btnWeek.setTypeface(font_active);
        // dateInterval must be set before RefreshList, because the request reads it.
        dateInterval = PwmEnumDateInterval.WEEK;

        RefreshList();
    }

    /**
     * Starts one asynchronous load for the current listType, filterType and dateInterval. The
     * method returns before any data arrives; the listeners later call SetList, or hide the
     * spinner on error.
     */
    public void RefreshList() {
        try {
            // When offline it only shows a message and returns. The old rows and the spinner stay
            // as they are, and nothing is tracked.
            if (!UtilHelper.isConnected()) {
                UtilHelper.ShowMessage(getString(R.string.str_internetwarning));
                return;
            }

            WebServiceClientVolley webServiceClient = new WebServiceClientVolley();

            progressBar.setVisibility(View.VISIBLE);
            // Removing the adapter clears the previous tab's rows while the new request is in
            // flight.
            lvScores.setAdapter(null);

            if (filterType.equals("All") || filterType.equals("City")) {
                final PwmReqGetTopRating data = new PwmReqGetTopRating();
                data.setAppId(UtilHelper.GetWebServiceAppId());
                data.setUserId(UtilHelper.GetUserId());
                data.setType(dateInterval);
                if (filterType.equals("City")) {
                    data.setUserCity(filterValue);

                    // For "999", getLocationConfig rereads the stored range and limit just before
                    // they are sent. Values changed in the dialog count only after OK has saved
                    // them.
                    if (filterValue.equals("999")) {
                        getLocationConfig();
                        data.setTopLimit(topLimit);
                        data.setDistanceRange(distanceRangeMile);
                    }

                }

                // "Rich" asks for scores and anything else asks for records. Both calls share the
                // same request object, and both hand the rows to SetList.
                if (listType.equals("Rich")) {
                    webServiceClient.getTopScore(isDuel, data, new Response.Listener<PwmRespGetTopRating>() {
                        @Override
                        public void onResponse(PwmRespGetTopRating result) {
                            SetList(result.getRatingDatas());
                            ilog("jsondata2", result.toString());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error the spinner is hidden and the list stays empty,
                            // since its adapter was cleared above.
                            UtilHelper.ErrorLog(error.getMessage(), getString(R.string.str_error_tryagain), true);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    webServiceClient.getTopRecord(isDuel, data, new Response.Listener<PwmRespGetTopRating>() {
                        @Override
                        public void onResponse(PwmRespGetTopRating result) {
                            SetList(result.getRatingDatas());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            UtilHelper.ErrorLog(error.getMessage(), getString(R.string.str_error_tryagain), true);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                // The friends request carries only the app id and the GetFbId value; the interval
                // is applied locally below. For Y2016 alone, the interval's string form is sent in
                // the city field.
                PwmReqGetFriendsData data = new PwmReqGetFriendsData();
                data.setAppId(UtilHelper.GetWebServiceAppId());
                data.setFbId(UtilHelper.GetFbId());

                if (dateInterval == PwmEnumDateInterval.Y2016) {
                    data.setUserCity(dateInterval.toString());
                }

                webServiceClient.getFriendsData(isDuel, data, new Response.Listener<PwmRespGetFriendsData>() {
                    @Override
                    public void onResponse(PwmRespGetFriendsData data) {
                        // result starts empty, so a null response or a missing friend list still
                        // reaches SetList as an empty list. SetList then only hides the spinner.
                        List<PwmRatingData> result = new ArrayList<PwmRatingData>();

                        if (data != null && data.getFriendDatas() != null) {
                            if (listType.equals("Rich")) {
                                // The comparator is chosen by listType and interval. "Rich" sorts
                                // by the score for week, month or total, and Y2016 uses the day
                                // score. The record branch uses the matching record fields.
                                if (dateInterval.equals(PwmEnumDateInterval.WEEK))
                                    Collections.sort(data.getFriendDatas(), PwmFriendData.COMPARE_BY_WEEK_SCORE);
                                else if (dateInterval.equals(PwmEnumDateInterval.MONTH))
                                    Collections.sort(data.getFriendDatas(), PwmFriendData.COMPARE_BY_MONTH_SCORE);
                                else if (dateInterval.equals(PwmEnumDateInterval.TOTAL))
                                    Collections.sort(data.getFriendDatas(), PwmFriendData.COMPARE_BY_TOTAL_SCORE);
                                else if (dateInterval.equals(PwmEnumDateInterval.Y2016))
                                    Collections.sort(data.getFriendDatas(), PwmFriendData.COMPARE_BY_DAY_SCORE);

                            } else {
                                if (dateInterval.equals(PwmEnumDateInterval.WEEK))
                                    Collections.sort(data.getFriendDatas(), PwmFriendData.COMPARE_BY_WEEK_RECORD);
                                else if (dateInterval.equals(PwmEnumDateInterval.MONTH))
                                    Collections.sort(data.getFriendDatas(), PwmFriendData.COMPARE_BY_MONTH_RECORD);
                                else if (dateInterval.equals(PwmEnumDateInterval.TOTAL))
                                    Collections.sort(data.getFriendDatas(), PwmFriendData.COMPARE_BY_TOTAL_RECORD);
                                else if (dateInterval.equals(PwmEnumDateInterval.Y2016))
                                    Collections.sort(data.getFriendDatas(), PwmFriendData.COMPARE_BY_DAY_RECORD);
                            }

                            // Reversing flips the comparator's order. The first entry after the
                            // reversal becomes place 1.
                            Collections.reverse(data.getFriendDatas());

                            if (data.getFriendDatas() != null) {
                                for (int i = 0; i < data.getFriendDatas().size(); i++) {
                                    PwmRatingData elem = new PwmRatingData();
                                    PwmFriendData friendData = data.getFriendDatas().get(i);

                                    elem.setUserCity(friendData.getUserCity());
                                    elem.setUserName(friendData.getUserName());
                                    elem.setFbId(friendData.getFbId());
                                    elem.setUserId(friendData.getUserId());
                                    elem.setGoogleId(friendData.getGoogleId());
                                    // Places here are consecutive, 1 to n. SetList's gap check
                                    // therefore never inserts a separator into a friend list.
                                    elem.setUserPlace(i + 1);

                                    if (listType.equals("Rich")) {
                                        // Score lists carry no record counter, so it is set to 0
                                        // and the rating is the score for the chosen interval.
                                        elem.setUserRecordCounter(0);
                                        if (dateInterval.equals(PwmEnumDateInterval.WEEK)) {
                                            elem.setUserRating(friendData.getWeekScore());
                                        } else if (dateInterval.equals(PwmEnumDateInterval.MONTH)) {
                                            elem.setUserRating(friendData.getMonthScore());
                                        } else if (dateInterval.equals(PwmEnumDateInterval.TOTAL)) {
                                            elem.setUserRating(friendData.getTotalScore());
                                        } else if (dateInterval.equals(PwmEnumDateInterval.Y2016)) {
                                            elem.setUserRating(friendData.getDayScore());
                                        }
                                    } else {
                                        // Record lists copy both the record and its counter for
                                        // the chosen interval, with Y2016 using the day fields.
                                        if (dateInterval.equals(PwmEnumDateInterval.WEEK)) {
                                            elem.setUserRecordCounter(friendData.getWeekRecordCounter());
                                            elem.setUserRating(friendData.getWeekRecord());
                                        } else if (dateInterval.equals(PwmEnumDateInterval.MONTH)) {
                                            elem.setUserRecordCounter(friendData.getMonthRecordCounter());
                                            elem.setUserRating(friendData.getMonthRecord());
                                        } else if (dateInterval.equals(PwmEnumDateInterval.TOTAL)) {
                                            elem.setUserRecordCounter(friendData.getTotalRecordCounter());
                                            elem.setUserRating(friendData.getTotalRecord());
                                        } else if (dateInterval.equals(PwmEnumDateInterval.Y2016)) {
                                            elem.setUserRecordCounter(friendData.getDayRecordCounter());
                                            elem.setUserRating(friendData.getDayRecord());
                                        }
                                    }

                                    result.add(elem);
                                }
                            }
                        }

                        SetList(result);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        UtilHelper.ErrorLog(error.getMessage(), getString(R.string.str_error_tryagain), true);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception ex) {
            // An exception while building or sending the request is shown as a try-again error,
            // and the spinner is hidden.
            UtilHelper.ErrorLog(ex.toString(), getString(R.string.str_error_tryagain), true);
            progressBar.setVisibility(View.GONE);
        }

        // Reached after every attempt that passed the connection check, including one caught
        // above. Both branches send listType, "_" and the interval's string form.
        if (filterType.equals("City") && filterValue != null && filterValue.equals("999")) {
            trackScreen(listType + "_" + dateInterval.toString());

        } else {
            trackScreen(listType + "_" + dateInterval.toString());
        }


    }

    /**
     * Binds the rows to the adapter and scrolls toward the current user. The spinner is hidden in
     * every case, even after an exception. A null or empty list leaves the cleared list empty.
     */
    public void SetList(List<PwmRatingData> result) {
        try {
            if (result != null && result.size() > 0) {

                // Insert a null item into the list to separate it from following players
                for (int i = 1; i < result.size(); i++) {
                    // For places 1, 2, 3, 10, the check at i = 3 sees 10 > 3 + 1 and inserts null
                    // at index 3, giving 1, 2, 3, null, 10. The break means only the first gap
                    // gets a separator. The caller's list is changed in place.
                    if (result.get(i).getUserPlace() > result.get(i - 1).getUserPlace() + 1) {
                        result.add(i, null);
                        break;
                    }
                }


                FacebookScoreAdapter adapter = new FacebookScoreAdapter(RatingActivity.this, result);
                lvScores.setAdapter(adapter);

                // Scans for the row whose user id equals the current user's. On the null
                // separator, or on a row with no user id, the call throws; the empty catch skips
                // that row.
                Integer userId = UtilHelper.GetUserId();
                int selPosition = -1;
                for (int i = 0; i < result.size(); i++) {
                    try {
                        if (result.get(i).getUserId().equals(userId)) {
                            selPosition = i;
                            break;
                        }
                    } catch (Exception err) {
                    }
                }
                // Scrolls only when the user's row is past index 6. The list then starts two rows
                // above it: index 10 shows from index 8.
                if (selPosition > 6)
                    lvScores.setSelection(selPosition - 2);
            }

            progressBar.setVisibility(View.GONE);
        } catch (Exception ex) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Marks week, month and total as deselected and restores Y2016's normal image. Each caller
     * then highlights one button.
     */
    public void resetDateIntervalButtons() {
        int deactiveColor = getResources().getColor(R.color.scores_deactive_dateintervalbutton);
        btnWeek.setTextColor(deactiveColor);
        btnMonth.setTextColor(deactiveColor);
        btnTotal.setTextColor(deactiveColor);

        btnWeek.setTypeface(font_deactive);
        btnMonth.setTypeface(font_deactive);
        btnTotal.setTypeface(font_deactive);
        btnY2016.setBackgroundResource(R.drawable.y2016);

        // Only that package swaps background drawables for the interval buttons; the others change
        // just text color and font.
        if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
            btnWeek.setBackgroundResource(R.drawable.scores_date_deactive1);
            btnMonth.setBackgroundResource(R.drawable.scores_date_deactive2);
            btnTotal.setBackgroundResource(R.drawable.scores_date_deactive3);
        }
    }

    /**
     * The three tab handlers share one pattern: track, clear highlights, highlight their own
     * button, set dateInterval and ActiveTab, then reload. The view argument is unused, which lets
     * ProcessTab pass null.
     */
    public void onWeekDateInterval(View view) {
        trackScreen("buttonWeek");

        resetDateIntervalButtons();

        btnWeek.setTextColor(getResources().getColor(R.color.scores_selected_dateintervalbutton));

        if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
            btnWeek.setBackgroundResource(R.drawable.scores_date_active1);

        btnWeek.setTypeface(font_active);

        dateInterval = PwmEnumDateInterval.WEEK;
        // Keeps the swipe position in step with a tapped tab, so the next fling moves from here.
        ActiveTab = 0;
        RefreshList();
    }

    public void onMonthDateInterval(View view) {
        trackScreen("buttonMonth");
        resetDateIntervalButtons();

        btnMonth.setTextColor(getResources().getColor(R.color.scores_selected_dateintervalbutton));

        if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
            btnMonth.setBackgroundResource(R.drawable.scores_date_active2);

        btnMonth.setTypeface(font_active);

        dateInterval = PwmEnumDateInterval.MONTH;
        // The month tab is index 1, between week and total for swipes.
        ActiveTab = 1;
        RefreshList();
    }

    public void onTotalDateInterval(View view) {
        // The total tab is tracked under the name "buttonYear".
        trackScreen("buttonYear");
        resetDateIntervalButtons();

        btnTotal.setTextColor(getResources().getColor(R.color.scores_selected_dateintervalbutton));

        if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
            btnTotal.setBackgroundResource(R.drawable.scores_date_active3);

        btnTotal.setTypeface(font_active);

        dateInterval = PwmEnumDateInterval.TOTAL;
        ActiveTab = 2;
        RefreshList();
    }

    /**
     * Changes only listType and the header look. dateInterval stays as it is, so switching lists
     * keeps the selected tab.
     */
    public void onBest(View view) {
        trackScreen("buttonRecord");
        if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
            btnRich.setBackgroundResource(R.drawable.scores_b1_deactive);
            btnBest.setBackgroundResource(R.drawable.scores_b2_active);
        } else {
            btnBest.setBackgroundResource(R.drawable.scores_button);
            btnRich.setBackgroundResource(0);
        }

        btnRich.setTextColor(getResources().getColor(R.color.scores_header_textcolor_deactive));
        btnBest.setTextColor(getResources().getColor(R.color.scores_header_textcolor_active));

        // Every value other than "Rich" takes the record request in RefreshList.
        listType = "Best";
        RefreshList();
    }

    /**
     * Mirror of onBest: "Rich" selects the score request and score fields.
     */
    public void onRich(View view) {
        trackScreen("buttonTopList");
        if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
            btnRich.setBackgroundResource(R.drawable.scores_b1_active);
            btnBest.setBackgroundResource(R.drawable.scores_b2_deactive);
        } else {
            btnRich.setBackgroundResource(R.drawable.scores_button);
            btnBest.setBackgroundResource(0);
        }

        btnRich.setTextColor(getResources().getColor(R.color.scores_header_textcolor_active));
        btnBest.setTextColor(getResources().getColor(R.color.scores_header_textcolor_deactive));

        listType = "Rich";
        RefreshList();
    }

    /**
     * Closes this screen after tracking the tap.
     */
    public void onBack(View view) {
        trackScreen("iconBack");
        finish();
    }

    /**
     * Captures the llRating2 layout from its drawing cache and stacks the sharebar image above it,
     * scaled to the same width. The result goes to shareImage.
     */
    public void onShareRating(View v) {
        trackScreen("iconShareRating");
        //get bitmap of layout
        LinearLayout layout = findViewById(R.id.llRating2);
        layout.setDrawingCacheEnabled(true);
        Bitmap layoutbmp = layout.getDrawingCache();

        Bitmap bitmapShareBar = BitmapFactory.decodeResource(getResources(), R.drawable.sharebar);

        try {
            Canvas canvas = new Canvas(layoutbmp);
            canvas.drawBitmap(layoutbmp, 0, 0, null);
            layoutbmp = Bitmap.createScaledBitmap(layoutbmp, layoutbmp.getWidth(), layoutbmp.getHeight(), false);
            int width1 = layoutbmp.getWidth();
            int height1 = layoutbmp.getHeight();

            int width2 = bitmapShareBar.getWidth();
            int height2 = bitmapShareBar.getHeight();
            // The bar is scaled by the width ratio while keeping its proportions. A 1080-wide
            // capture and a 540x100 bar give ratio 2.0, so the bar becomes 1080x200.
            float ratio = width1 / (float) width2;

            bitmapShareBar = Bitmap.createScaledBitmap(bitmapShareBar, (int) (width2 * ratio), (int) (height2 * ratio), false);
            // The bar is passed first, so combineImages puts it on top and the captured layout
            // below it.
            layoutbmp = combineImages(bitmapShareBar, layoutbmp);
        } catch (Exception e) {
            // On any failure the image is only logged, and the capture without the bar is shared.
            Log.i("excep", e.toString());
        }
        shareImage(layoutbmp);
        // The cache is disabled only after shareImage has compressed the bitmap to a file.
        layout.setDrawingCacheEnabled(false);
    }

    /**
     * Writes the bitmap to cache/images/image.png, overwriting the previous share. It then builds
     * a content URI for the file and opens a share chooser; failures are logged and shown as a
     * try-again error.
     */
    public void shareImage(Bitmap bitmap) {

        try {
            File file = new File(this.getCacheDir(), "images");
            // The directory may already exist; mkdirs then returns false and the write goes ahead.
            file.mkdirs();

            // try-with-resources closes the stream before the file is exposed through the URI.
            try (FileOutputStream fOut = new FileOutputStream(file + "/image.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, fOut);
            }

            File imagePath = new File(this.getCacheDir(), "images");
            File newFile = new File(imagePath, "image.png");
            // The authority must match a provider declared for the app. Otherwise getUriForFile
            // throws IllegalArgumentException, which the final catch reports.
            Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", newFile);

            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Lets the app that receives the share read the content URI without file access of
                // its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The MIME type is taken from the content resolver for the provider URI.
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


    /**
     * Stacks c above s in a new ARGB_8888 bitmap, as wide as the wider input and as tall as both
     * together. 1080x200 over 1080x1600 gives 1080x1800. A narrower input leaves its right side
     * transparent.
     */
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
        // s starts at y equal to c's height, directly under c.
        comboImage.drawBitmap(s, 0f, c.getHeight(), null);

        return cs;
    }

    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            // A fling that drifts vertically by more than REL_SWIPE_MAX_OFF_PATH pixels does not
            // change the tab.
            if (Math.abs(e1.getY() - e2.getY()) > REL_SWIPE_MAX_OFF_PATH)
                return false;
            // right to left swipe
            if (e1.getX() - e2.getX() > REL_SWIPE_MIN_DISTANCE && Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY) {
                // The finger moved left far enough and fast enough, so the next tab is selected.
                onRTLFling();
            }
            // left to right swipe
            else if (e2.getX() - e1.getX() > REL_SWIPE_MIN_DISTANCE && Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY) {
                // The finger moved right far enough and fast enough, so the previous tab is
                // selected.
                onLTRFling();
            }
            // Always false, so the fling is not reported as consumed and the list still receives
            // the touch.
            return false;
        }

        /**
         * Moves to the previous tab and stops at week (0).
         */
        private void onLTRFling() {
            if (ActiveTab > 0) {
                ActiveTab--;
                ProcessTab();
            }
        }

        /**
         * Moves to the next tab and stops at total (2). From month (1) it goes to total.
         */
        private void onRTLFling() {
            if (ActiveTab < 2) {
                ActiveTab++;
                ProcessTab();
            }
        }
    }

    /**
     * Calls the handler for ActiveTab. Any value other than 0 or 1 selects the total tab.
     */
    private void ProcessTab() {
        if (ActiveTab == 0) {
            onWeekDateInterval(null);
        } else if (ActiveTab == 1) {
            onMonthDateInterval(null);
        } else {
            onTotalDateInterval(null);
        }
    }

    /**
     * Builds the event names from filterType and the button id. "All" with "buttonWeek" sends
     * "screenRating_TopList" and "sRating_buttonWeek". A "City" filter of "999" becomes
     * "Location", and an unmatched filter leaves the screen name empty.
     */
    public void trackScreen(String ButtonId) {
        String screenName = "";
        if (filterType.equals("City")) {
            screenName = "City";
            if (filterValue.equals("999"))
                screenName = "Location";
        } else if (filterType.equals("All")) {
            screenName = "TopList";

        } else if (filterType.equals("Friend")) {
            screenName = "Friends";

        }
        AppController.getInstance().trackEvent("screenRating_" + screenName,
                "sRating_" + ButtonId, "");
    }

    /**
     * Opens UpdateCityActivity with the current list type and the "City" filter, and closes this
     * screen. finish does not stop startActivity here, because the activity is destroyed only
     * later.
     */
    public void onEditCity(View view) {

        boolean enableBaseRadius = false;
        if (BillingHelper.GetCurrentStatus().IsBuyBonusVersion) {
            enableBaseRadius = true;
        } else {
            enableBaseRadius = BillingHelper.GetCurrentStatus().IsBuyRemoveAd;
        }

        Intent intent = new Intent(this, UpdateCityActivity.class);

        intent.putExtra("ListType", listType);
        intent.putExtra("FilterType", "City");
        trackScreen("iconEditCity");
        finish();
        startActivity(intent);
    }

    /**
     * Loads the location settings. A stored 0 counts as unset and becomes 15 km and a limit of 35.
     */
    public void getLocationConfig() {

        distanceRangeKM = localDataHelper.GetDataInt(LocalDataHelper.KeyCacheMyLocationConfigDistanceRange);
        if (distanceRangeKM == 0) {
            distanceRangeKM = 15;
        }
        // The mile value is the km value divided by 1.7; the default 15 km gives about 8.82.
        distanceRangeMile = distanceRangeKM / 1.7;

        topLimit = localDataHelper.GetDataInt(LocalDataHelper.KeyCacheMyLocationConfigTopLimit);
        if (topLimit == 0) {
            topLimit = 35;
        }

    }

    /**
     * Stores both values as decimal strings under the same keys that getLocationConfig reads.
     */
    public void setLocationConfig() {
        localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationConfigDistanceRange, String.valueOf(distanceRangeKM));
        localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationConfigTopLimit, String.valueOf(topLimit));
    }

    /**
     * Only records the tap.
     */
    public void onShowHeatMap(View view) {
        trackScreen("iconShowMap");
    }

    /**
     * Opens a dialog whose two seek bars edit the distance range and top limit. The fields change
     * live while dragging, but only OK stores them and reloads the list.
     */
    public void onEditLocationConfig(View view) {
        trackScreen("iconEditLocationConfig");
        dialog = new Dialog(RatingActivity.this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_location);

        Button btnOk = (Button) dialog.findViewById(R.id.dialogloc_btnOk);
        SeekBar seekBarDistanceRange = (SeekBar) dialog.findViewById(R.id.seekBar_distanceRange);
        SeekBar seekBarTopLimit = (SeekBar) dialog.findViewById(R.id.seekBar_topLimit);
        final TextView tv_locDistanceRange = dialog.findViewById(R.id.tv_locDistanceRange);
        final TextView tv_locTopLimit = dialog.findViewById(R.id.tv_locTopLimit);

        getLocationConfig();

        // 2 km maps to position 0; any other value maps to km / 5, so 15 gives 3. A value that is
        // not a multiple of 5 rounds down: 12 gives 2.
        if (distanceRangeKM == 2) {
            seekBarDistanceRange.setProgress(0);
        } else {
            seekBarDistanceRange.setProgress((distanceRangeKM) / 5);
        }

        // The limit maps to limit / 5 - 1, so 35 gives position 6.
        seekBarTopLimit.setProgress((topLimit / 5) - 1);

        tv_locDistanceRange.setText(String.format(getString(R.string.str_locDistanceRange), String.valueOf(distanceRangeKM)));
        tv_locTopLimit.setText(String.format(getString(R.string.str_locTopLimit), String.valueOf(topLimit)));

        // The listeners are attached after the initial positions are set, so setting those
        // positions does not rewrite the fields.
        seekBarDistanceRange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                if (progress == 0) {
                    // Position 0 means 2 km, and every other position is a multiple of 5: position
                    // 3 gives 15 km.
                    distanceRangeKM = 2;
                } else {
                    distanceRangeKM = (progress) * 5; //5 seekbar step
                }
                tv_locDistanceRange.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_locDistanceRange), String.valueOf(distanceRangeKM))));
                tv_locTopLimit.setText(String.format(getString(R.string.str_locTopLimit), String.valueOf(topLimit)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarTopLimit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                // Position 0 gives 5 and position 6 gives 35.
                topLimit = (progress + 1) * 5; //5 seekbar step
                tv_locDistanceRange.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_locDistanceRange), String.valueOf(distanceRangeKM))));
                tv_locTopLimit.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_locTopLimit), String.valueOf(topLimit))));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Cancelling leaves the edited fields in memory, but the next RefreshList replaces them
        // with the stored values through getLocationConfig.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocationConfig();
                trackScreen("dialogEditLocation_changed");
                dialog.dismiss();
                RefreshList();
            }
        });

        dialog.show();
    }


    /**
     * Selects the Y2016 interval and resets ActiveTab to 0, so the next right-to-left swipe goes
     * to month.
     */
    public void onY2016(View view) {
        this.ActiveTab = 0;
        trackScreen("iconY2016");
        resetDateIntervalButtons();

        // All tab buttons were just cleared, so only this pressed image marks the selection.
        btnY2016.setBackgroundResource(R.drawable.y2016_pressed);

        dateInterval = PwmEnumDateInterval.Y2016;

        // RefreshList handles its own exceptions, so this outer catch has nothing left to do in
        // the normal path.
        try {
            RefreshList();
        } catch (Exception ex) {

        }
    }

    /**
     * Opens UpdateLocationActivity with the list type, the "City" filter and the "999" value, and
     * closes this screen.
     */
    public void onEditLocation(View view) {

        boolean enableBaseRadius = false;
        if (BillingHelper.GetCurrentStatus().IsBuyBonusVersion) {
            enableBaseRadius = true;
        } else {
            enableBaseRadius = BillingHelper.GetCurrentStatus().IsBuyRemoveAd;
        }

        Intent intent = new Intent(this, UpdateLocationActivity.class);

        intent.putExtra("ListType", listType);
        intent.putExtra("FilterType", "City");
        intent.putExtra("FilterValue", "999");
        trackScreen("iconEditLocation");
        finish();
        startActivity(intent);
    }

    /**
     * Only hides the view that was tapped.
     */
    public void onInviteFriends(View v) {
        v.setVisibility(View.GONE);
    }
}
