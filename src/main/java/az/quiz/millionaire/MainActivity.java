/*
 * Drives the quiz's main menu: it binds the menu views, applies remote config and layout weights,
 * signs the user in (guest profile, Facebook or Google through Firebase) and keeps the score
 * labels current. Scores come from the server through zero-point add requests, are cached as JSON
 * under KeyCacheUserScore and read back by RefreshScores, which GetOnlineScores, addBonus and
 * SubScore all call. In game mode "4" a new game costs points through SubScore, and an info panel
 * shows each bonus or charge. Actions that need a login or a score first store their name in
 * CallScoresFunction, and the login callback or RefreshScores resumes them. Ad popups sit in front
 * of several screen changes through AdHelper callbacks.
 */
package az.quiz.millionaire;

import admost.sdk.base.AdMost;
import admost.sdk.base.AdMostConfiguration;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import az.quiz.millionaire.Adapter.AppListAdapter;
import az.quiz.millionaire.Model.AppItem;
import az.quiz.millionaire.Service.AdHelper;
import az.quiz.millionaire.Service.AnimationHelper;
import az.quiz.millionaire.Service.AppController;
import az.quiz.millionaire.Service.BillingHelper;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UIHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Service.WebServiceBusiness;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.Util.ConfigHelper;
import az.quiz.millionaire.webmodel.PwmReqAddScore;
import az.quiz.millionaire.webmodel.PwmReqSubScore;
import az.quiz.millionaire.webmodel.PwmRespAddScore;
import az.quiz.millionaire.webmodel.PwmRespSubScore;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;

/**
 * The activity stays alive when back is pressed (see onBackPressed), so its fields, the sub-score
 * lock included, survive trips to the game screens and are refreshed again through onPostResume.
 */
public class MainActivity extends BaseActivity {

    /**
     * Score labels; RefreshScores writes the total and best score into them and sets their
     * visibility by game mode.
     */
    TextView tvBest = null;
    TextView tvTotal = null;
    TextView tvCategory;


    /**
     * Bound in GetUI; BindUIConfig later shows or hides most of them from remote config flags.
     */
    Button btnCityScores, btnLocation, btnMyScores, btnSound, btnStore, btnPrivacy, btnGift, btnDuel, btnExtraPoints, btnFriends, btnHelp;
    ImageButton imgBtnPrevCategory, imgBtnNextCategory, imgBtnProfile;
    RelativeLayout layoutProgress;
    ImageView imgLogo;

    UIHelper uiHelper;
    LocalDataHelper localDataHelper;
    WebServiceBusiness webServiceBusiness;
    /**
     * Shared by every ad popup on this screen; each caller sets its own callback right before
     * calling ShowAdPopup.
     */
    AdHelper adHelper;

    LoginButton loginButton;
    Button btnSettings, btnGoogleLogout;

    /**
     * Name of an action waiting for a login or for scores: "NewGameStart", "ShowCityScores",
     * "ShowFriendList" or "ShowRichList", and empty for none. onLoginSuccess and RefreshScores
     * read it to resume the action.
     */
    String CallScoresFunction = "";
    /**
     * IsSocialLogin and IsSetUsername hold the mode of the last UserLogin call, which BindUIConfig
     * repeats when the service address changes. IsSetTotalScore turns true once a cached score has
     * been read and lets ScoreAndNetworkControl pass.
     */
    Boolean boolShowRatebox = false, IsSocialLogin = false, IsSetUsername = false, IsSetTotalScore = false;
    /**
     * Last total score read from the cache; SubScore compares it with SUB_SCORE and the info
     * panels print it.
     */
    BigInteger total = BigInteger.ZERO;
    /**
     * SUB_SCORE_NOT_FINISHED works as a 0/1 lock against starting a second subtraction while one
     * is running or its info panel is still shown. Setting it to 1 and releasing it in the panel
     * timers, the failed request's listener or the video-ad callback must stay paired, or SubScore
     * returns early for good.
     * prevCategory uses negative values (-1, -2, -3) as markers that never equal a real category
     * id, so the next GetOnlineScores goes to the server.
     */
    Integer SUB_SCORE = 22, BONUS_SCORE = 200, BONUS_AD = 20, SUB_SCORE_NOT_FINISHED = 0, prevCategory = -1;
    /**
     * Text of the clock time, to the second, of the last server score request. The starting blank
     * never equals a Date text, so the first GetOnlineScores after the login goes to the server.
     */
    String prevTimer = " ";

    LinearLayout lnSelectCategory;

    ///Google Login Entities==================================
    private static final String TAG = "MainActivity";
    /**
     * RC_SIGN_GOOGLE is the request code the Google sign-in intent is started with and that
     * onActivityResult matches.
     */
    private static final int RC_SIGN_FACEBOOK = 105, RC_SIGN_GOOGLE = 0;
    /**
     * Passed unchanged to requestIdToken as the server client id for the Google ID token.
     */
    String google_token = "2131492978";
    FirebaseAuth firebaseAuth;
    private SignInButton btnGoogleLogin;

    /**
     * Built in InitializeGoogleLogin; used for the sign-in intent and for sign-out.
     */
    private GoogleSignInClient mGoogleApiClient;

    GoogleSignInOptions gso;


    /**
     * Facebook login results reach this manager through onActivityResult.
     */
    private CallbackManager mCallbackManager;

    /**
     * Sets up SDKs, views, login and ads in a fixed order: settings load before GetUI because
     * GetUI reads UtilHelper.settings, and GetUI runs before the Facebook and Google setup because
     * those use the bound buttons. A background thread then picks at most one start-up dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Facebook setup runs before setContentView, ahead of inflating the layout that holds the
        // Facebook LoginButton; each step is guarded so a failure only logs.
        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (Exception e) {
            Log.e("Facebook init exception", e.toString());
        }
        try {
            AppEventsLogger.activateApp(getApplication());
        } catch (Exception e) {
            Log.e("Facebook init exception", e.toString());
        }

        setContentView(R.layout.new_activity_main);

        firebaseAuth = FirebaseAuth.getInstance();

        uiHelper = new UIHelper(this);
        localDataHelper = new LocalDataHelper(this);
        // Resetting the login flag makes score requests wait until this session's server login
        // succeeds, whatever an earlier session left stored.
        localDataHelper.SetData(LocalDataHelper.KeyIsUserLogin, "0");

        UtilHelper.LoadSettings();
        GetUI();
        // Starts the remote config fetch; its completion rebinds the menu later on the UI thread.
        GetRemoteConfig();

        if (UtilHelper.GetPackageName().equals(getString(R.string.package_azercell)))
            Toast.makeText(this, "Only for Northwind Internal Use", Toast.LENGTH_LONG).show();


        // The instance is not kept; later checks read billing state through the static
        // BillingHelper.GetCurrentStatus.
        new BillingHelper(this);

        try {
            InitializeFacebookLogin();
        } catch (Exception e) {
            Log.e("InitializeGoogleLogin", e.toString());
        }
        try {
            InitializeGoogleLogin();
        } catch (Exception e) {
            Log.e("InitializeGoogleLogin", e.toString());
        }

        webServiceBusiness = new WebServiceBusiness();
        // The callback is set before the delayed UserLogin below, so that login's result reaches
        // onLoginSuccess.
        SetServiceCallback();

        ///Admost
        try {
            // AdMost starts only when some ad flag is on, remove-ads was not bought and the
            // AdmostId has more than four characters; the outer catch also covers errors while
            // reading these values.
            if ((ConfigHelper.AdinPopup || ConfigHelper.AdinBanner || ConfigHelper.QRefreshAdinVideo || ConfigHelper.QRefreshAdinVideo2) && !BillingHelper.GetCurrentStatus().IsBuyRemoveAd && UtilHelper.settings.AdmostId != null && UtilHelper.settings.AdmostId.length() > 4) {
                try {
                    AdMostConfiguration.Builder builder = new AdMostConfiguration.Builder(this, UtilHelper.settings.AdmostId);
                    AdMost.getInstance().init(builder.build());
                } catch (Exception e) {
                    Log.e("admost init exception", e.toString());
                }
            }
        } catch (Exception e) {
        }

        //Ads
        adHelper = new AdHelper(this);

        // The start-up choice runs off the UI thread; every dialog it can open goes through
        // runOnUiThread inside ShowHelp, ShowRateBox, ShowProfileDialog or ShowNews.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Help shows once, on the first start while help is enabled; storing "0" marks it
                // as seen.
                if (localDataHelper.GetData("showHelp").equals("") && ConfigHelper.IsEnableShowHelp) {
                    localDataHelper.SetData("showHelp", "0");
                    trackScreen("dialogHelp show auto");
                    ShowHelp(null);
                } else if ((!UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLastShowNewsId).equals("") && UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyLastShowNewsId) >= ConfigHelper.NewsId) || ConfigHelper.NewsText.equals("")) {

                    // Reached when the current news was already shown or there is no news text. At
                    // most one of the rate box, the social re-login or the guest name prompt runs,
                    // as UtilHelper.Counter decides for each key with limits built from
                    // RateBoxFrequency.
                    if ((UtilHelper.Counter("ratebox", ConfigHelper.RateBoxFrequency * 2))) {
                        //Rate Box
                        ShowRateBox();
                        boolShowRatebox = true;
                    } else if ((UtilHelper.Counter("fblogin", ConfigHelper.RateBoxFrequency + 2))) {
                        //Facebook Login
                        ilog("functionFacebookAutoLogin");
                        // Re-sends an existing Firebase session to the server, on the UI thread
                        // since it changes views. It returns at once when no user is signed in.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UpdateUserAfterLogin();
                            }
                        });
                    } else if ((UtilHelper.Counter("guestlogin", ConfigHelper.RateBoxFrequency - 5))) {
                        //GuestName
                        if (AccessToken.getCurrentAccessToken() == null && localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleUserId).equals("") && localDataHelper.GetData(LocalDataHelper.KeyGuestName).equals("")) {
                            // The guest prompt opens only for a user with no Facebook token, no
                            // cached Google account and no guest name yet.
                            ShowProfileDialog();
                        }
                    }
                } else {
                    //News
                    try {
                        // Reached when a NewsId newer than the stored one exists; ShowNews records
                        // it as shown.
                        ShowNews();
                    } catch (Exception e) {
                        ilog("ShowNews error", e.toString());
                    }
                }
            }
        });
        thread.start();


        // A missing sound setting defaults to on; a stored "0" shows the off icon on the sound
        // button.
        String sound = UtilHelper.localDataHelper.GetData("SOUND");
        if (sound.equals("")) {
            UtilHelper.localDataHelper.SetData("SOUND", "1");
        } else {
            if (sound.equals("0")) {
                btnSound.setBackgroundResource(R.drawable.new_soundoff);
            }
        }
        // The server login runs 500 ms after setup and only when online; its success reaches
        // onLoginSuccess, which fetches the scores.
        if (UtilHelper.isConnected()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    IsSocialLogin = false;
                    IsSetUsername = false;
                    webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
                }
            }, 500);
        }
        BindUIConfig();

        SetProfileButton();

        RefreshCategory();

        refreshFlag();
    }


    /**
     * Registers the Facebook login button callback; a success hides the Google login controls and
     * exchanges the token with Firebase in handleFacebookAccessToken. Cancel and error only log.
     */
    private void InitializeFacebookLogin() {

        mCallbackManager = CallbackManager.Factory.create();
        loginButton = findViewById(R.id.main_facebookLoginButton);
        // Callback registration
        loginButton.setPermissions(Arrays.asList("email", "public_profile"));
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                ilog(TAG, "facebook:onSuccess:" + loginResult);
                // SetProfileButton now sees the new Facebook token and hides the guest profile
                // button.
                SetProfileButton();
                btnGoogleLogin.setVisibility(View.GONE);
                if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
                    (findViewById(R.id.login_google)).setVisibility(View.GONE);
                }
                btnGoogleLogout.setVisibility(View.GONE);
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook:onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "facebook:onError", error);
            }
        });
    }

    /**
     * Repeats the menu refresh each time the screen comes back, for example from a game: a server
     * login after 500 ms, config binding, score fetch and city label. A pending language change
     * reloads the activity.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        UtilHelper.LoadSettings();

        if (UtilHelper.isConnected()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    IsSocialLogin = false;
                    IsSetUsername = false;
                    webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
                }
            }, 500);
        }
        BindUIConfig();

        SetProfileButton();

        RefreshCategory();

        refreshFlag();

        GetRemoteConfig();

        GetOnlineScores();

        RefreshCity();

        String languageRefresh = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyRefreshLanguage);


        // The flag is cleared before recreate, since the recreated activity runs onPostResume
        // again and would otherwise reload without end.
        if (!languageRefresh.equals("")) {
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyRefreshLanguage, "");

            ilog("onPostResume reload");
            reload();

        }
        String sound = UtilHelper.localDataHelper.GetData("SOUND");
        if (sound.equals("")) {
            UtilHelper.localDataHelper.SetData("SOUND", "1");
        } else {
            if (sound.equals("0")) {
                btnSound.setBackgroundResource(R.drawable.new_soundoff);
            }
        }
    }

    /**
     * Reads the cached score JSON and updates the labels; it sends no request of its own. When the
     * cache has no score with total and record, both labels are hidden. In mode 4 it can also pay
     * the daily bonus and resume a waiting new game.
     */
    public void RefreshScores() {

        BigInteger totalRecord;
        int totalRecordCounter;

        String jsonUserScore = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore);
        PwmRespAddScore score = UtilHelper.gson.fromJson(jsonUserScore, PwmRespAddScore.class);
        // All three parts must be present; a score missing its total or record is handled like no
        // score.
        if (score != null && score.getTotalScore() != null && score.getTotalRecord() != null) {

            total = score.getTotalScore();
            IsSetTotalScore = true;
            totalRecord = score.getTotalRecord();
            totalRecordCounter = score.getTotalRecordCounter();

            ilog("RefreshScores", "T=" + String.valueOf(score.getTotalScore()), UtilHelper.localDataHelper.GetData(LocalDataHelper.DailyBonus), String.valueOf(!UtilHelper.localDataHelper.GetData(LocalDataHelper.DailyBonus).equals(String.valueOf(UtilHelper.GetDayNumber()))));

            // In mode 4 the daily bonus is granted at most once per day. DailyBonus stores the
            // date as year * 1000 + day of the year.
            if (UtilHelper.settings.GameMode.equals("4") && !UtilHelper.localDataHelper.GetData(LocalDataHelper.DailyBonus).equals(String.valueOf(UtilHelper.GetDayNumber()))) {

                // The bonus is paid only when the server reports no score and no record for the
                // day, so a player who already scored today gets none.
                if (score.getDayRecord().equals(BigInteger.ZERO) && score.getDayScore().equals(BigInteger.ZERO)) {
                    addBonus(BONUS_SCORE);
                    ilog("RefreshScores after dailyBonus", "D=" + String.valueOf(score.getDayScore()), "T=" + String.valueOf(score.getTotalScore()), "", "");
                }
            }

            if (tvTotal != null) {
                layoutProgress.setVisibility(View.GONE);

                if (UtilHelper.settings.GameMode.equals("4")) {

                    // Mode 4 shows the bare amount; any comma or dot ToMoney writes becomes a
                    // space before locale digits are applied. Other modes fill it into the
                    // total-award text.
                    tvTotal.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(total).replace(',', ' ').replace('.', ' ')));
                    // A new game waiting for the score (stored by ScoreAndNetworkControl)
                    // continues here: IsSetTotalScore is now true, so the control passes when
                    // online, and SubScore clears CallScoresFunction.
                    if ((CallScoresFunction).equals("NewGameStart") && ScoreAndNetworkControl("NewGameStart"))
                        SubScore();
                } else {
                    tvTotal.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_total_award), UtilHelper.ToMoney(total).replace(',', ' ').replace('.', ' '))));
                }

            }
            if (tvBest != null) {
                // The record count is added only to a nonzero record: a nonzero record with
                // counter 3 gets " (3)" appended.
                if (UtilHelper.ToMoney(totalRecord).equals("0")) {
                    tvBest.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_highest_award), UtilHelper.ToMoney(totalRecord)).replace(',', ' ').replace('.', ' ')));
                } else {
                    tvBest.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_highest_award), UtilHelper.ToMoney(totalRecord)).replace(',', ' ').replace('.', ' ')) + " (" + String.valueOf(totalRecordCounter) + ")");
                }

            }
            if (UtilHelper.settings.GameMode.equals("4")) {
                tvBest.setVisibility(View.GONE);
            } else {
                tvBest.setVisibility(View.VISIBLE);
            }
            tvTotal.setVisibility(View.VISIBLE);
        } else {
            // Mode 4 hides the best label with GONE so it takes no room; other modes use
            // INVISIBLE, which keeps the layout in place.
            if (UtilHelper.settings.GameMode.equals("4"))
                tvBest.setVisibility(View.GONE);
            else
                tvBest.setVisibility(View.INVISIBLE);
            tvTotal.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shows the store button with a country flag in mode 4 or when flags are on. The drawable name
     * is "flag_" plus the lower-cased country: "AZ" gives flag_az, and an empty country gives
     * flag_en. getIdentifier returns 0 when no such drawable exists, and a 0 background resource
     * clears the background.
     */
    private void refreshFlag() {
        if (UtilHelper.settings.GameMode.equals("4") || UtilHelper.settings.IsShowFlags) {
            String lang = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCountry).toLowerCase();
            if (lang == null || lang.equals("")) {
                lang = "en";
            }
            Resources res = getResources();
            int id = res.getIdentifier("flag_" + lang, "drawable", getPackageName());
            btnStore.setBackgroundResource(id);
            btnStore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the user's scores for the current category unless the cached ones count as fresh. A
     * call in the same clock second as the last request reuses the cache; outside mode 4 the
     * category must match as well. Date.toString stops at seconds, so two calls within one second
     * share a request and calls a second apart make two.
     */
    public void GetOnlineScores() {
        ilog("GetOnlineScores", prevTimer, String.valueOf(prevCategory), "", "yeni");

        // Mode 4 keeps the flag current on every call, even when the cached scores are reused.
        if (UtilHelper.settings.GameMode.equals("4"))
            refreshFlag();

        if (UtilHelper.settings.GameMode.equals("4") && Calendar.getInstance().getTime().toString().equals(prevTimer)) {
            RefreshScores();
            return;
        } else if (prevCategory == UtilHelper.GetCategoryIdForScore() && Calendar.getInstance().getTime().toString().equals(prevTimer)) {
            RefreshScores();
            return;
        }
        // No request is sent before a successful server login, since KeyIsUserLogin is "0" until
        // then; nothing is recorded either, so the fetch after the login is not taken for a repeat.
        if (UtilHelper.isConnected() && !localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
            // Category and time are recorded before sending, so another call in the same second
            // reuses the cache instead of sending a second request.
            prevCategory = UtilHelper.GetCategoryIdForScore();
            ilog("GetOnlineScores from server", prevTimer, String.valueOf(prevCategory), "", "");
            prevTimer = Calendar.getInstance().getTime().toString();

            try {
                // An add request with zero points serves as the fetch; its response is the score
                // record that RefreshScores reads.
                PwmReqAddScore resource = new PwmReqAddScore();
                resource.setUserId(UtilHelper.GetUserId());
                resource.setAppId(UtilHelper.GetWebServiceAppId());
                resource.setPoints(0);
                resource.setAppVersion(UtilHelper.GetPackageVersionCode());

                WebServiceClientVolley webServiceClient = new WebServiceClientVolley();
                webServiceClient.addScore(resource, new Response.Listener<PwmRespAddScore>() {
                    @Override
                    public void onResponse(PwmRespAddScore response) {
                        // The time is stamped again on arrival, so calls in that same second reuse
                        // the new cache.
                        prevTimer = Calendar.getInstance().getTime().toString();
                        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(response));
                        // In mode 4 this refresh can also pay the daily bonus and resume a waiting
                        // new game.
                        RefreshScores();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage = error.getMessage();
                    }
                });
            } catch (Exception e) {
                Log.e("GetOnlineScores", e.toString());
            }
        }
    }


    /**
     * Adds bonus_score points on the server, refreshes the labels and shows info panel 1 for the
     * daily bonus or 4 for any other amount. A failed request hides the spinner and says so.
     */
    public void addBonus(final int bonus_score) {
        ilog("addBonus", "D=" + String.valueOf(bonus_score), "", "", "");

        // Without a connection and a server login nothing is sent, no panel shows and DailyBonus
        // is not marked, so RefreshScores can try the bonus again later.
        if (UtilHelper.isConnected() && !localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
            try {
                layoutProgress.setVisibility(View.VISIBLE);
                PwmReqAddScore resource = new PwmReqAddScore();
                resource.setUserId(UtilHelper.GetUserId());
                resource.setAppId(UtilHelper.GetWebServiceAppId());
                resource.setPoints(bonus_score);
                resource.setAppVersion(UtilHelper.GetPackageVersionCode());
                // Marks today's bonus as paid when it is sent, so a refresh before the answer does
                // not pay it again. This also happens for an ad bonus, which then blocks that day's
                // daily bonus.
                UtilHelper.localDataHelper.SetData(LocalDataHelper.DailyBonus, String.valueOf(UtilHelper.GetDayNumber()));

                WebServiceClientVolley webServiceClient = new WebServiceClientVolley();
                webServiceClient.addScore(resource, new Response.Listener<PwmRespAddScore>() {
                    @Override
                    public void onResponse(PwmRespAddScore response) {
                        layoutProgress.setVisibility(View.GONE);


                        // The cache is written before RefreshScores, so total already holds the
                        // new amount when showInfoPanel prints it.
                        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(response));
                        prevCategory = -3;
                        RefreshScores();
                        // Only exactly BONUS_SCORE (200) gets the daily bonus panel; BONUS_AD (20)
                        // or any other amount gets the ad bonus panel.
                        if (bonus_score == BONUS_SCORE)
                            showInfoPanel(1);
                        else showInfoPanel(4);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage = error.getMessage();
                        layoutProgress.setVisibility(View.GONE);
                        UtilHelper.ErrorLog(errorMessage, getString(R.string.str_error_tryagain), true);
                    }
                });
            } catch (Exception e) {
                Log.e("GetOnlineScores", e.toString());
            }
        }
    }

    /**
     * Charges SUB_SCORE points for a new game; the game itself starts from the panel 3 timer in
     * showInfoPanel. With subtraction off in config it starts the game at once, with too few
     * points it shows the ad offer instead, and without a server login it does nothing.
     */
    public void SubScore() {
        // The waiting spinner is hidden and the pending action cleared first, so neither stays
        // behind on any of the early returns below.
        layoutProgress.setVisibility(View.GONE);
        CallScoresFunction = "";
        if (!ConfigHelper.IsEnableSubScore) {
            startNewGame();
            return;
        }
        ilog("subScore", "total=" + String.valueOf(total), "", "", "");
        if (SUB_SCORE_NOT_FINISHED == 1) {
            return;
        }

        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_noconnection), Toast.LENGTH_LONG).show();
        } else {
            // Points must exceed the cost: with SUB_SCORE 22, a total of 22 gives compareTo 0 and
            // the ad offer, while 23 sends the request.
            if (total.compareTo(BigInteger.valueOf(SUB_SCORE)) <= 0) {
                showInfoPanel(2);
            } else if (!localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
                try {
                    // The lock is taken before the request. The type 3 panel timer releases it,
                    // and a failed request releases it at once with a message.
                    SUB_SCORE_NOT_FINISHED = 1;
                    PwmReqSubScore resource = new PwmReqSubScore();
                    resource.setUserId(UtilHelper.GetUserId());
                    resource.setAppId(UtilHelper.GetWebServiceAppId());
                    resource.setPoints(SUB_SCORE);

                    resource.setAppVersion(UtilHelper.GetPackageVersionCode());

                    WebServiceClientVolley webServiceClient = new WebServiceClientVolley();
                    webServiceClient.subScore(resource, new Response.Listener<PwmRespSubScore>() {
                        @Override
                        public void onResponse(PwmRespSubScore response) {
                            // The charged score is cached first so RefreshScores sets total to the
                            // new amount, which panel 3 prints after the minus sign.
                            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(response));

                            Log.i("getdayscore add bonus", "bdecrease" + String.valueOf(total));
                            prevCategory = -2;
                            RefreshScores();
                            Log.i("getdayscore add bonus", "adecrease" + String.valueOf(total));

                            showInfoPanel(3);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            String errorMessage = error.getMessage();
                            SUB_SCORE_NOT_FINISHED = 0;
                            UtilHelper.ErrorLog(errorMessage, getString(R.string.str_error_tryagain), true);
                        }
                    });
                } catch (Exception e) {
                    Log.e("GetOnlineScores", e.toString());
                }
            }
        }

    }

    //Info Panel: 1 - daily bonus, 2 - ad offer, 3 - score spent, 4 - ad bonus
    public void showInfoPanel(int type) {
        (findViewById(R.id.main_infoPanel_layout_add)).setVisibility(View.GONE);
        (findViewById(R.id.main_infoPanel_layout_AD)).setVisibility(View.GONE);
        (findViewById(R.id.main_infoPanel_layout_sub)).setVisibility(View.GONE);
        // With the three panels hidden above, only the requested one shows, and an unknown type
        // leaves none showing.
        if (type == 1 || type == 4) {
            findViewById(R.id.main_infoPanel_layout_add).setVisibility(View.VISIBLE);
            TextView infoTextFooter, infoTextHeader;
            infoTextFooter = ((TextView) findViewById(R.id.main_infoPanel_text_footer_add));
            infoTextHeader = ((TextView) findViewById(R.id.main_infoPanel_text_header_add));

            // Types 1 and 4 share the add panel and differ in icon, color and amount: 200 for the
            // daily bonus, 20 for an ad bonus. After an ad bonus with a new total of 1020 the
            // footer reads "+ 20 ... = 1020", since callers refresh total before calling this.
            int score = BONUS_SCORE;
            if (type == 4) {
                score = BONUS_AD;
                ((ImageView) findViewById(R.id.main_infoPanel_logo_add)).setImageResource(R.drawable.note_plus);

                // Html.fromHtml turns the font tags into colored, bold spans in the TextView.
                infoTextFooter.setText(Html.fromHtml(getString(R.string.str_info_total_ponts) + " <font color='#0bc429'><b>+ " + String.valueOf(score) + " " + getString(R.string.settings_currency_shortname) + "</b></font> = " + total + " " + getString(R.string.settings_currency_shortname)));
                infoTextHeader.setText(Html.fromHtml(" <font color='#0bc429'>" + String.valueOf(score) + "</font>  "));
            } else {
                ((ImageView) findViewById(R.id.main_infoPanel_logo_add)).setImageResource(R.drawable.note_clock);

                infoTextFooter.setText(Html.fromHtml(" " + getString(R.string.str_dailybonus) + " <br>" + getString(R.string.str_info_total_ponts) + " <font color='#00aeef'><b>+ " + String.valueOf(score) + " " + getString(R.string.settings_currency_shortname) + "</b></font> = " + total + " " + getString(R.string.settings_currency_shortname)));
                infoTextHeader.setText(Html.fromHtml(" <font color='#00aeef'>+ " + String.valueOf(score) + "</font>  "));
            }
            // Every panel timer releases the sub-score lock when it hides its panel; the delays
            // are 4 s here, 5 s for the ad offer and 2 s for the charge.
            final Handler handler = new Handler();
            final Runnable hidePanel = new Runnable() {
                public void run() {
                    SUB_SCORE_NOT_FINISHED = 0;
                    (findViewById(R.id.main_infoPanel_layout_add)).setVisibility(View.GONE);
                }
            };
            handler.postDelayed(hidePanel, 4000);

        } else if (type == 2) {
            (findViewById(R.id.main_infoPanel_layout_AD)).setVisibility(View.VISIBLE);

            TextView infoTextFooter;
            infoTextFooter = ((TextView) findViewById(R.id.main_infoPanel_text_footer_AD));

            infoTextFooter.setText(Html.fromHtml(getString(R.string.str_adbonus) + " <font color='#0bc429'>+ " + String.valueOf(BONUS_AD) + "</font> "));
            final Handler handler = new Handler();
            final Runnable hidePanel = new Runnable() {
                public void run() {
                    SUB_SCORE_NOT_FINISHED = 0;
                    (findViewById(R.id.main_infoPanel_layout_AD)).setVisibility(View.GONE);
                }
            };
            handler.postDelayed(hidePanel, 5000);
        } else if (type == 3) {
            (findViewById(R.id.main_infoPanel_layout_sub)).setVisibility(View.VISIBLE);
            TextView infoTextFooter;
            infoTextFooter = ((TextView) findViewById(R.id.main_infoPanel_text_footer_sub));
            ((TextView) findViewById(R.id.main_infoPanel_text_header_sub)).setText(Html.fromHtml(" <font color='#f14d55'>- " + String.valueOf(SUB_SCORE) + "</font>  "));

            infoTextFooter.setText(Html.fromHtml(getString(R.string.str_info_total_ponts) + " <font color='#f14d55'>- " + String.valueOf(SUB_SCORE) + " " + getString(R.string.settings_currency_shortname) + "</font> = " + total + " " + getString(R.string.settings_currency_shortname)));

            final Handler handler = new Handler();
            final Runnable hidePanel = new Runnable() {
                public void run() {
                    SUB_SCORE_NOT_FINISHED = 0;
                    (findViewById(R.id.main_infoPanel_layout_sub)).setVisibility(View.GONE);
                    // The game starts only after the charge panel has shown for two seconds; this
                    // is how a paid mode 4 game is launched.
                    startNewGame();
                }
            };
            handler.postDelayed(hidePanel, 2000);


        }
    }

    /**
     * Shows a video ad; only onPopupClosed releases the lock and pays BONUS_AD through addBonus,
     * which then shows panel 4. onNotReward only logs the unfinished video.
     */
    public void ShowVideoAd(View view) {
        ilog("showVideoAD", "", "", "", "");
        AdHelper.AdCallback callback = new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                SUB_SCORE_NOT_FINISHED = 0;
                trackScreen("videoADBonus finished");
                addBonus(BONUS_AD);
            }

            @Override
            public void onNotReward() {
                trackScreen("videoADBonus not finished");
            }
        };
        adHelper.setAdCallback(callback);
        adHelper.ShowAdPopup("video", 0);
    }

    /**
     * Binds the menu views and sets their starting state; it must run after setContentView and
     * before any method that uses these fields. It resets the sub-score lock so a fresh screen
     * starts unlocked.
     */
    public void GetUI() {
        SUB_SCORE_NOT_FINISHED = 0;
        imgLogo = findViewById(R.id.imgLogo);
        tvBest = findViewById(R.id.tvBest);
        tvTotal = findViewById(R.id.tvTotal);
        tvTotal.setText("");
        btnSound = findViewById(R.id.btnSound);

        btnGift = findViewById(R.id.btnGift);


        if (UtilHelper.settings.GameMode.equals("4"))
            tvBest.setVisibility(View.GONE);
        else
            tvBest.setVisibility(View.INVISIBLE);
        tvTotal.setVisibility(View.INVISIBLE);

        loginButton = findViewById(R.id.main_facebookLoginButton);

        btnCityScores = findViewById(R.id.main_btnCityScores);

        btnStore = findViewById(R.id.main_btnStore);
        btnPrivacy = findViewById(R.id.btnPrivacy);
        btnHelp = findViewById(R.id.btnHelp);
        btnStore.setVisibility(View.INVISIBLE);
        btnPrivacy.setVisibility(View.INVISIBLE);

        btnLocation = findViewById(R.id.main_btnLocation);
        btnLocation.setVisibility(View.INVISIBLE);

        btnDuel = findViewById(R.id.main_btnDuel);
        btnMyScores = findViewById(R.id.main_btnMyScores);
        btnExtraPoints = findViewById(R.id.main_btnExtraPoints);
        btnFriends = findViewById(R.id.main_btnTopFriends);
        btnDuel.setVisibility(View.INVISIBLE);
        layoutProgress = findViewById(R.id.main_layoutProgress);
        layoutProgress.setVisibility(View.GONE);

        btnGoogleLogin = findViewById(R.id.main_googleLogin);
        btnGoogleLogout = findViewById(R.id.main_googleLogout);
        imgBtnProfile = findViewById(R.id.main_imgBtnProfile);

        btnSettings = findViewById(R.id.btnSettings);
        btnSettings.setVisibility(UtilHelper.settings.IsVisibleSettingsButton ? View.VISIBLE : View.GONE);

        lnSelectCategory = findViewById(R.id.main_lnSelectCategory);
        // The category selector shows only when settings ask for it and at least one category
        // exists.
        lnSelectCategory.setVisibility((UtilHelper.settings.SelectCategoryAtLogo && UtilHelper.GetCategories().length > 0 ? View.VISIBLE : View.GONE));
        tvCategory = findViewById(R.id.main_tvCategory);
        imgBtnNextCategory = findViewById(R.id.main_imgBtnNextCategory);
        imgBtnPrevCategory = findViewById(R.id.main_imgBtnPrevCategory);

        RefreshCity();

        // Mode 4 sets the custom font on the new-game button in any case; for Russian the other
        // buttons get a 19 sp text size instead of the font, while other languages give them the
        // font.
        if (UtilHelper.settings.GameMode.equals("4")) {
            Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Lato-Medium.ttf");

            ((Button) findViewById(R.id.main_btnNewGame)).setTypeface(custom_font);
            if (localDataHelper.GetData(LocalDataHelper.KeyLanguage).equalsIgnoreCase("ru")) {
                ((Button) findViewById(R.id.main_btnNewGame)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btnDuel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btnMyScores.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btnExtraPoints.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                ((Button) findViewById(R.id.main_btnTopList)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btnFriends.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btnLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btnCityScores.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            } else {
                ((Button) findViewById(R.id.main_btnNewGame)).setTypeface(custom_font);
                btnDuel.setTypeface(custom_font);
                btnMyScores.setTypeface(custom_font);
                btnExtraPoints.setTypeface(custom_font);
                ((Button) findViewById(R.id.main_btnTopList)).setTypeface(custom_font);
                btnFriends.setTypeface(custom_font);
                btnLocation.setTypeface(custom_font);
                btnCityScores.setTypeface(custom_font);
            }
        }
    }


    ///Google Login Operations
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The username text of the package_rus_new layout is refreshed from the stored guest name
        // after any returning activity.
        if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
            ((TextView) (findViewById(R.id.txtUsername))).setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));
        }

        // Pass the activity result back to the Facebook SDK
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook callback manager first; the Google branch handles only
        // RC_SIGN_GOOGLE and only a task that already succeeded, so a cancelled Google sign-in
        // ends without a message.
        if (requestCode == RC_SIGN_GOOGLE) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            if (task.isSuccessful()) {
                handleSignInResult(task);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs the login callback that decides what follows a server login: the score fetch, the
     * city label, an occasional city or location prompt, and the resumption of a waiting action.
     */
    public void SetServiceCallback() {
        webServiceBusiness.SetOnWebServiceBusinessCallback(new WebServiceBusiness.OnWebServiceBusinessCallback() {
            @Override
            public void onLoginSuccess() {

                GetOnlineScores();
                RefreshCity();
                if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
                    ((TextView) (findViewById(R.id.txtUsername))).setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));
                }
                // When UtilHelper.Counter allows it for "city", the user is asked for a location
                // if the location button is enabled and for a city otherwise; each prompt opens
                // only when nothing is cached yet.
                if (UtilHelper.Counter("city", ConfigHelper.RateBoxFrequency * 2 + 5)) {
                    if (ConfigHelper.IsEnableLocationButton)
                        showLocationSelection();
                    else ShowSelectCity();

                }
                layoutProgress.setVisibility(View.GONE);

                // A waiting new game resumes only if scores are already in; otherwise
                // ScoreAndNetworkControl stores it again and RefreshScores can pick it up once the
                // score arrives.
                if ((CallScoresFunction).equals("NewGameStart") && ScoreAndNetworkControl("NewGameStart")) {
                    SubScore();
                }
                // Rating screens are reopened with a null view, which skips their profile prompt,
                // so the login that follows saving the profile leads straight to the list.
                if ((CallScoresFunction).equals("ShowCityScores")) {
                    ShowCityScores(null);
                } else if ((CallScoresFunction).equals("ShowFriendList")) {
                    ShowFriendList(null);
                } else if ((CallScoresFunction).equals("ShowRichList")) {
                    ShowRichList(null);
                }
            }
        });
    }

    /**
     * Builds an AdMob smart banner on the UI thread unless remove-ads was bought, adds it to the
     * ad layout and hands both to AdHelper.
     */
    public void AddBanner() {

        if (!BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdView adview = new AdView(MainActivity.this);
                    adview.setAdSize(AdSize.SMART_BANNER);
                    adview.setAdUnitId(UtilHelper.settings.AdmobBannerId);
                    AdRequest.Builder builder = new AdRequest.Builder();
                    adview.loadAd(builder.build());

                    RelativeLayout layoutAd = (RelativeLayout) findViewById(R.id.main_layoutAd);
                    layoutAd.addView(adview);
                    adHelper.setBanner(layoutAd, adview);
                }
            });
        }
    }

    /**
     * Starting at 0 lets the first tap through, as elapsedRealtime counts milliseconds from boot.
     */
    private long mLastClickTime = 0;

    /**
     * Starts the new-game flow at once and shows the main ad popup alongside it; the ad callback
     * only logs, so the game does not wait for the ad. Duello, by contrast, starts its screen from
     * the ad callback.
     */
    public void NewGame(final View view) throws JSONException {
        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1.0f, 500, 100);
        trackScreen("NewGameStart clicked");
        NewGameStart();

        AdHelper.AdCallback callback = new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                trackScreen("NewGameStart adClosed");
            }

            @Override
            public void onNotReward() {
            }
        };
        adHelper.setAdCallback(callback);
        adHelper.ShowAdPopup("main", ConfigHelper.AdFrequency);

    }

    /**
     * Chooses between a plain game, a paid game (mode 4) and a duel offer. DayNumber holds a day
     * of the month, and the offer appears at most once in five days: stored 3 and today 10 stores
     * 10 and offers; days 11 to 14 go straight to a game; day 15 offers again.
     */
    public void NewGameStart() {
        if (UtilHelper.settings.IsCheckGamePermission() && ConfigHelper.GamePermission.equals("exit")) {
            CheckGameExit();
            return;
        }

        trackScreen("NewGameStart button");

        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        int lastDuelDayNumber = localDataHelper.GetDataInt(LocalDataHelper.DayNumber);

        // A smaller day means the month changed, so the stored day is ignored: stored 28 and today
        // 2 gives 0, and 0 >= 2 - 4 still skips the offer until the 5th, when 0 < 1 stores 5 and
        // offers.
        if (day < lastDuelDayNumber)
            lastDuelDayNumber = 0;

        // The stored day moves only when the offer is due; the local value keeps the old day, so
        // this same call still offers.
        if (lastDuelDayNumber < day - 4) localDataHelper.SetData(LocalDataHelper.DayNumber, String.valueOf(day));



        // Mode 4 never offers a duel; the game starts from SubScore's charge panel, or waits for
        // scores through ScoreAndNetworkControl first.
        if (UtilHelper.settings.GameMode.equals("4")) {
            if (ScoreAndNetworkControl("NewGameStart"))
                SubScore();
        } else {
            if (!UtilHelper.isConnected() || !ConfigHelper.IsEnableDuelButton || lastDuelDayNumber >= day - 4) {
                startNewGame();
                return;
            }

            // The dialog cannot be cancelled, so the user must pick either a duel or a new game.
            final Dialog dialogDuelOrNew = new Dialog(this);
            dialogDuelOrNew.setCancelable(false);
            dialogDuelOrNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogDuelOrNew.setContentView(R.layout.dialog_duel_or_new);

            Button btnDuel = (Button) dialogDuelOrNew.findViewById(R.id.dialogconfirm_btnDuel);
            Button btnNew = (Button) dialogDuelOrNew.findViewById(R.id.dialogconfirm_btnNewGame);
            btnNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDuelOrNew.dismiss();
                    trackScreen("buttonNewGame_dialogDuel_No");
                    startNewGame();
                }
            });
            btnDuel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDuelOrNew.dismiss();
                    trackScreen("buttonNewGame_dialogDuel_Yes");
                    Intent intent = new Intent(MainActivity.this, DuelMainActivity.class);
                    startActivity(intent);
                }
            });
            dialogDuelOrNew.setCanceledOnTouchOutside(false);
            dialogDuelOrNew.show();
        }
    }

    /**
     * Game mode "3" opens GameActivity3; any other mode opens GameActivity.
     */
    public void startNewGame() {
        Intent intent = new Intent(this, GameActivity.class);

        if (UtilHelper.settings.GameMode.equals("3"))
            intent = new Intent(this, GameActivity3.class);

        startActivity(intent);
    }

    /**
     * Unlike NewGame, the duel screen opens from onPopupClosed, so it starts only after the main
     * ad popup closes.
     */
    public void Duello(final View view) {
        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1.0f, 500, 100);
        trackScreen("DuelloStart clicked");

        AdHelper.AdCallback callback = new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                DuelloStart();
                trackScreen("DuelloStart adClosed");
            }

            @Override
            public void onNotReward() {
            }
        };
        adHelper.setAdCallback(callback);
        adHelper.ShowAdPopup("main", ConfigHelper.AdFrequency);
    }

    /**
     * Stores today's day of the month before the connection check, so even an offline attempt
     * keeps NewGameStart from offering a duel for the next four days.
     */
    public void DuelloStart() {
        trackScreen("DuelloStart function");
        localDataHelper.SetData(LocalDataHelper.DayNumber, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));

        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(this, DuelMainActivity.class);
        startActivity(intent);
    }

    /**
     * Toggles the stored "SOUND" flag and the button icon; any value other than "1" switches to
     * "1", which is on.
     */
    public void Sound(View view) {
        trackScreen("iconSound");
        Button btnSound = (Button) view;


        if (UtilHelper.localDataHelper.GetData("SOUND").equals("1")) {
            UtilHelper.localDataHelper.SetData("SOUND", "0");
            btnSound.setBackgroundResource(R.drawable.new_soundoff);
        } else {
            UtilHelper.localDataHelper.SetData("SOUND", "1");
            btnSound.setBackgroundResource(R.drawable.new_soundon);
        }
    }


    public void newRate(View view) {

        trackScreen("iconRate");
        ShowRateBox();

    }

    /**
     * Marks the rate box passive, then opens the store app page; when no app handles the market
     * address, MyStartActivity returns false and the store web page is tried.
     */
    public void Rate(View view) {
        UtilHelper.SetPassiveCounterRateBox("ratebox");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String pkgname = getApplicationContext().getPackageName();
        intent.setData(Uri.parse("market://details?id=" + pkgname));
        if (!MyStartActivity(intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgname));
            MyStartActivity(intent);
        }
    }

    /**
     * Can be called from the start-up thread because it builds the dialog on the UI thread after a
     * 500 ms delay. Both buttons set the passive rate-box counter: Yes through Rate, No directly.
     */
    public void ShowRateBox() {

        trackScreen("dialogRate_Rate show");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialogRateBox = new Dialog(MainActivity.this);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dialogRateBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogRateBox.setContentView(R.layout.dialog_ratebox2);
                        Button btnYes = (Button) dialogRateBox.findViewById(R.id.dialogRate_yes);
                        Button btnNo = (Button) dialogRateBox.findViewById(R.id.dialogRate_no);
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Rate(null);
                                dialogRateBox.dismiss();
                                trackScreen("dialogRate_Rate 5 stars clicked");
                            }
                        });
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UtilHelper.SetPassiveCounterRateBox("ratebox");
                                dialogRateBox.dismiss();
                                trackScreen("dialogRate_Not liked clicked");
                            }
                        });
                        dialogRateBox.setCanceledOnTouchOutside(true);
                        // The dialog is skipped when the activity is already closing, which the
                        // delay makes possible.
                        if (!isFinishing())
                            dialogRateBox.show();
                    }
                }, 500);
            }
        });
    }

    /**
     * Uses the same delayed UI-thread pattern as ShowRateBox; the sub-score line is hidden when
     * subtraction is off, since SubScore then starts games without charging.
     */
    public void ShowHelp(View view) {

        trackScreen("dialogHelp show total");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialogHelp = new Dialog(MainActivity.this);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dialogHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogHelp.setContentView(R.layout.dialog_help);
                        dialogHelp.setCancelable(true);
                        TextView tvSub = ((TextView) dialogHelp.findViewById(R.id.dialoghelp_subscore));
                        if (!ConfigHelper.IsEnableSubScore)
                            tvSub.setVisibility(View.GONE);
                        Button btnOk = (Button) dialogHelp.findViewById(R.id.dialoghelp_btnOk);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogHelp.dismiss();
                            }
                        });

                        dialogHelp.setCanceledOnTouchOutside(true);
                        if (!isFinishing())
                            dialogHelp.show();
                    }
                }, 500);
            }
        });
    }

    /**
     * Returns false instead of throwing when no activity can handle the intent; other exceptions
     * still propagate.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * This shares mLastClickTime with ShowRichList, so a tap on either button blocks both for one
     * second.
     */
    public void ShowCityScores(View view) {

        // Taps within one second of the last accepted tap are dropped.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();


        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }
        // The profile prompt is tied to the values 1, 4 and 7 of the "ShowProfileDialog" counter,
        // and only for a tapped button (non-null view) and a guest name starting with "User".
        UtilHelper.Counter("ShowProfileDialog", 20);
        if ((view != null && localDataHelper.GetData(LocalDataHelper.KeyGuestName).startsWith("User") && (localDataHelper.GetDataInt("ShowProfileDialog") == 1 || localDataHelper.GetDataInt("ShowProfileDialog") == 4 || localDataHelper.GetDataInt("ShowProfileDialog") == 7))) {
            // The action is remembered so that the login after saving the profile reopens the city
            // list through onLoginSuccess.
            CallScoresFunction = "ShowCityScores";
            ShowProfileDialog();
        } else {
            CallScoresFunction = "";
            String cacheCity = localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity);
            trackScreen("buttonCityRating");
            // Without a cached city the user first picks one in UpdateCityActivity; the extras
            // name the list to show afterwards.
            if (cacheCity.equals("")) {
                Intent intent = new Intent(this, UpdateCityActivity.class);
                intent.putExtra("ListType", "Rich");
                intent.putExtra("FilterType", "City");
                startActivity(intent);

            } else {
                ShowRatingActivity("Rich", "City", cacheCity);
            }
            AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1.0f, 500, 100);

        }
    }

    /**
     * Opens the location picker only when no latitude is cached; with one cached it does nothing,
     * unlike showLocation, which then opens the rating list.
     */
    public void showLocationSelection() {
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        String cacheLocationLat = localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat);
        String cacheLocationLon = localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLon);
        if (cacheLocationLat.equals("")) {
            Intent intent = new Intent(this, UpdateLocationActivity.class);
            intent.putExtra("ListType", "Rich");
            intent.putExtra("FilterType", "City");
            intent.putExtra("FilterValue", "999");
            startActivity(intent);

        }
    }

    public void showLocation() {
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        String cacheLocationLat = localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat);
        String cacheLocationLon = localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLon);
        if (cacheLocationLat.equals("")) {
            Intent intent = new Intent(this, UpdateLocationActivity.class);
            intent.putExtra("ListType", "Rich");
            intent.putExtra("FilterType", "City");
            intent.putExtra("FilterValue", "999");
            startActivity(intent);
        } else {
            // The filter value "999" is passed as it stands, the same value the location picker
            // receives above.
            ShowRatingActivity("Rich", "City", "999");
        }
    }

    public void onLocation(View view) {
        trackScreen("buttonLocationRating");
        showLocation();
        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1.0f, 500, 100);
    }

    /**
     * Asks for a city only when none is cached; the "ReturnMain" extra goes to UpdateCityActivity.
     */
    public void ShowSelectCity() {

        String cacheCity = localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity);
        if (cacheCity.equals("")) {
            Intent intent = new Intent(this, UpdateCityActivity.class);
            intent.putExtra("ReturnMain", "1");
            startActivity(intent);
        }
    }

    /**
     * Opens RatingActivity with the list type and filter from onPopupClosed, so the list opens
     * only once the main ad popup has closed.
     */
    private void ShowRatingActivity(String ListType, String FilterType, String FilterValue) {
        final Intent intent = new Intent(this, RatingActivity.class);

        intent.putExtra("ListType", ListType);
        intent.putExtra("FilterType", FilterType);
        intent.putExtra("FilterValue", FilterValue);


        trackScreen("ShowRatingActivity clicked");
        AdHelper.AdCallback callback = new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                startActivity(intent);
                trackScreen("ShowRatingActivity adClosed");
            }

            @Override
            public void onNotReward() {
            }
        };
        adHelper.setAdCallback(callback);
        adHelper.ShowAdPopup("main", ConfigHelper.AdFrequency);


    }

    /**
     * Uses the same one-second debounce and profile prompt as ShowCityScores, then opens the list
     * of all users.
     */
    public void ShowRichList(View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        trackScreen("buttonTopListRating");
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }
        UtilHelper.Counter("ShowProfileDialog", 20);
        if ((view != null && localDataHelper.GetData(LocalDataHelper.KeyGuestName).startsWith("User") && (localDataHelper.GetDataInt("ShowProfileDialog") == 1 || localDataHelper.GetDataInt("ShowProfileDialog") == 4 || localDataHelper.GetDataInt("ShowProfileDialog") == 7))) {
            CallScoresFunction = "ShowRichList";
            ShowProfileDialog();
        } else {
            CallScoresFunction = "";
            AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1.0f, 500, 100);
            ShowRatingActivity("Rich", "All", "");
        }
    }

    /**
     * Opens MyScoresActivity after the main ad popup closes; offline it only warns.
     */
    public void onMyScores(View view) {
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1.0f, 500, 100);
        trackScreen("buttonOnMyScores");

        final Intent intent = new Intent(this, MyScoresActivity.class);
        AdHelper.AdCallback callback = new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                startActivity(intent);
                trackScreen("OnMyScores adClosed");
            }

            @Override
            public void onNotReward() {
            }
        };
        adHelper.setAdCallback(callback);
        adHelper.ShowAdPopup("main", ConfigHelper.AdFrequency);
    }

    /**
     * Needs a Facebook login in particular (isFacebookControl true); a missing server login stores
     * the action so onLoginSuccess reopens the list.
     */
    public void ShowFriendList(View view) {
        trackScreen("buttonFriendsRating");

        if (LoginAndNetworkControl("ShowFriendList", true) == true) {
            AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1.0f, 500, 100);

            ShowRatingActivity("Rich", "Friend", "");
        }
    }

    /**
     * Returns true only when online, logged in to the server and signed in to Facebook, or to
     * Google when isFacebookControl is false. A Google-only user passes with false but gets the
     * Facebook warning with true. A missing server login shows the spinner and stores functionName
     * for onLoginSuccess.
     */
    public Boolean LoginAndNetworkControl(String functionName, boolean isFacebookControl) {
        Boolean result = true;
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            result = false;
        } else if (AccessToken.getCurrentAccessToken() == null && (!UtilHelper.GetIsLoginGoogle() || isFacebookControl)) {
            Toast.makeText(this, getString(R.string.str_facebook_login_warning), Toast.LENGTH_LONG).show();
            result = false;
        } else if (!localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("1")) {
            CallScoresFunction = functionName;
            layoutProgress.setVisibility(View.VISIBLE);
            result = false;
        }
        return result;
    }

    /**
     * Returns true when online and a total score has been read. Otherwise it stores functionName
     * and shows the spinner, and RefreshScores or onLoginSuccess resume the action.
     */
    public Boolean ScoreAndNetworkControl(String functionName) {
        Boolean result = true;
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            result = false;
        } else if (!IsSetTotalScore) {
            CallScoresFunction = functionName;
            layoutProgress.setVisibility(View.VISIBLE);

            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Handler handler = new Handler();
                        // A 13-second watchdog: if the spinner is still up, it is hidden, a
                        // connection warning shows and onPostResume runs the login and score fetch
                        // again. A response in time hides the spinner first, so the watchdog then
                        // does nothing.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if (layoutProgress.getVisibility() == View.VISIBLE) {
                                        layoutProgress.setVisibility(View.GONE);
                                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
                                        if (webServiceBusiness == null)
                                            webServiceBusiness = new WebServiceBusiness();
                                        if (webServiceBusiness != null)
                                            onPostResume();
                                    }
                                } catch (Exception e) {
                                    Log.e("ScoreAndNetwork error", e.toString());
                                }
                            }
                        }, 13000);
                    }
                });
            } catch (Exception e) {
                Log.e("ScoreAndNetworkControl", e.toString());
            }
            result = false;
        }
        return result;
    }

    /**
     * The view's tag, when set, names the tracked event; otherwise "onStore" is logged.
     */
    public void onStore(View view) {
        if (view.getTag() != null)
            trackScreen(view.getTag().toString());
        else trackScreen("onStore");
        startActivity(new Intent(this, StoreActivity.class));
    }

    /**
     * Logs under the category "screenMain" with the screen name prefixed: "iconSound" becomes
     * "sMain_iconSound".
     */
    public void trackScreen(String screen) {
        AppController.getInstance().trackEvent("screenMain", "sMain_" + screen, "");
    }

    //Google Login
    public void InitializeGoogleLogin() {

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(google_token)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleApiClient = GoogleSignIn.getClient(this, gso);


        // The sign-in intent's result comes back through onActivityResult with RC_SIGN_GOOGLE.
        btnGoogleLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent signInIntent = mGoogleApiClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_GOOGLE);
            }
        });

        // InitializeGoogleLogin sets up the Google sign-in client and the login and logout
        // handlers. Logout signs out of both Google and Firebase, clears the cached Google account,
        // then closes this screen.
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

        btnGoogleLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mGoogleApiClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            firebaseAuth.signOut();
                            ClearGoogleCache();
                            Toast.makeText(getApplicationContext(), "Logout successful", Toast.LENGTH_SHORT).show();

                            finish();
                        }
                    }
                });
            }
        });

        // Sets the starting visibility of the Google button from the current login state.
        UpdateGoogleButtons();
    }

    /**
     * Caches the Firebase user's name, email, photo and id, then logs in to the server as a social
     * user and hides the guest profile button. With no Firebase user it does nothing.
     */
    private void UpdateUserAfterLogin() {
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

        if (firebaseUser == null)
            return;

        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleName, firebaseUser.getDisplayName());
        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleEmail, firebaseUser.getEmail());
        String photoUrl = "";
        try {
            photoUrl = firebaseUser.getPhotoUrl().toString();
            // The query is cut off and a size requested: "a/b.jpg?x=1" becomes "a/b.jpg?sz=120".
            // With no photo getPhotoUrl returns null, the toString throws, the catch logs it and
            // an empty URL is stored.
            photoUrl = photoUrl.split("\\?")[0] + "?sz=120";

        } catch (Exception e) {
            Log.e("photoUrl", e.toString());
        }
        localDataHelper.SetData(LocalDataHelper.KeyCacheGooglePictureUrl, photoUrl);
        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleUserId, firebaseUser.getUid());


        if (webServiceBusiness != null) {
            IsSocialLogin = true;
            IsSetUsername = false;
            webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
            imgBtnProfile.setVisibility(View.GONE);
            if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
                (findViewById(R.id.login_profile)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns the Google account's ID token into a Firebase credential and signs in; success caches
     * the user and updates the buttons, failure shows the error. A null account or an ApiException
     * ends without a message.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if (account != null) {
                // The account carries an ID token because the sign-in options asked for one with
                // requestIdToken.
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);

                firebaseAuth.signInWithCredential(credential)
                        .addOnCompleteListener(MainActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    UpdateUserAfterLogin();
                                    UpdateGoogleButtons();
                                } else {
                                    displayToast("Authentication Failed :" + task.getException().getMessage());
                                }
                            }
                        });
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            e.printStackTrace();
        }
    }

    /**
     * Signs in to Firebase with the Facebook token; success continues in UpdateUserAfterLogin just
     * like a Google login.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            ilog(TAG, "signInWithCredential:success");

                            UpdateUserAfterLogin();
                        } else {
                            // If sign in fails, display a message to the user.
                            ilog(TAG, "signInWithCredential:failure", task.getException().toString());
                            Toast.makeText(MainActivity.this, "Facebook authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The Google login button shows only when neither Google nor Facebook is signed in; a Facebook
     * token overrides the Google check.
     */
    public void UpdateGoogleButtons() {
        btnGoogleLogin.setVisibility((UtilHelper.GetIsLoginGoogle() ? View.GONE : View.VISIBLE));
        if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
            (findViewById(R.id.login_google)).setVisibility((UtilHelper.GetIsLoginGoogle() ? View.GONE : View.VISIBLE));
        }
        if (AccessToken.getCurrentAccessToken() != null) {
            btnGoogleLogin.setVisibility(View.GONE);
            if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
                (findViewById(R.id.login_google)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empties the cached Google profile; an empty user id is what SetProfileButton and the guest
     * prompt read as no Google login.
     */
    public void ClearGoogleCache() {
        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleUserId, "");
        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleName, "");
        localDataHelper.SetData(LocalDataHelper.KeyCacheGooglePictureUrl, "");
        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleEmail, "");
    }

    /**
     * The guest profile button shows only without a Facebook token and without a cached Google
     * user id. The click listener is set again on every call, replacing the previous one.
     */
    public void SetProfileButton() {
        if (AccessToken.getCurrentAccessToken() == null && localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleUserId).equals("")) {
            imgBtnProfile.setVisibility(View.VISIBLE);
            if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
                (findViewById(R.id.login_profile)).setVisibility(View.VISIBLE);
            }
        } else {
            imgBtnProfile.setVisibility(View.GONE);
            if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
                (findViewById(R.id.login_profile)).setVisibility(View.GONE);
            }
        }

        imgBtnProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                trackScreen("iconProfileEdit");
                ShowProfileDialog();
            }
        });
    }

    /**
     * Lets a guest set a name and email, and can be called off the UI thread. OK with an empty
     * name warns and keeps the dialog open; otherwise both are saved and a login with
     * IsSetUsername true follows, whose success also resumes any waiting rating list.
     */
    public void ShowProfileDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.dialog_profile);
                dialog.setCanceledOnTouchOutside(true);
                Button btnOk = (Button) dialog.findViewById(R.id.dialogprofile_btnOk);
                final EditText txtUsername = (EditText) dialog.findViewById(R.id.dialogprofile_txtUsername);
                final EditText txtEmail = (EditText) dialog.findViewById(R.id.dialogprofile_txtEmail);
                txtUsername.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));
                txtEmail.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestEmail));
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (txtUsername.getText().length() <= 0) {
                            Toast.makeText(MainActivity.this, getString(R.string.str_warning_insert_name), Toast.LENGTH_LONG).show();
                            return;
                        }
                        localDataHelper.SetData(LocalDataHelper.KeyGuestName, txtUsername.getText().toString());
                        localDataHelper.SetData(LocalDataHelper.KeyGuestEmail, txtEmail.getText().toString());

                        IsSocialLogin = false;
                        IsSetUsername = true;
                        webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
                        dialog.hide();
                        dialog.cancel();
                    }
                });
                if (!isFinishing())
                    dialog.show();
            }
        });
    }

    /**
     * Shows the language spinner that UIHelper sets up; OK only closes the dialog.
     */
    public void ShowLanguageDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.dialog_language);
                dialog.setCanceledOnTouchOutside(true);
                Button btnOk = (Button) dialog.findViewById(R.id.dialoglanguage_btnOk);
                Spinner spinnerLanguage = (Spinner) dialog.findViewById(R.id.dialoglanguage_spinnerLanguage);
                uiHelper.SetLanguageSpinner(spinnerLanguage);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.hide();
                        dialog.cancel();
                    }
                });
                if (!isFinishing())
                    dialog.show();
            }
        });
    }

    public void onSettings(View view) {
        trackScreen("iconSettings");
        startActivity(new Intent(this, SettingsActivity.class));
    }


    /**
     * Recreates the activity so new language settings take effect; onPostResume calls it once
     * KeyRefreshLanguage is set.
     */
    public void reload() {
        MainActivity.this.recreate();
    }

    /**
     * Category ids run from 1 to the number of categories; the arrow at either end is dimmed to
     * 0.3 alpha. With 5 categories, id 5 dims next and id 1 dims previous.
     */
    public void RefreshCategory() {
        tvCategory.setText(UtilHelper.GetCurrentCategoryName());
        if (UtilHelper.GetCurrentCategoryId() == UtilHelper.GetCategories().length) {
            imgBtnNextCategory.setAlpha(0.3f);
        } else
            imgBtnNextCategory.setAlpha(1f);
        if (UtilHelper.GetCurrentCategoryId() == 1) {
            imgBtnPrevCategory.setAlpha(0.3f);
        } else
            imgBtnPrevCategory.setAlpha(1f);

    }

    /**
     * After switching, GetOnlineScores sees a different category id outside mode 4 and asks the
     * server instead of reusing the cache.
     */
    public void OnNextCategory(View view) {
        trackScreen("buttonChangeCategory");
        UtilHelper.SetNextCategory();
        RefreshCategory();
        GetOnlineScores();
    }

    public void OnPrevCategory(View view) {
        trackScreen("buttonChangeCategory");
        UtilHelper.SetPrevCategory();
        RefreshCategory();
        GetOnlineScores();
    }

    /**
     * Finishes the activity; back only moves the task to the background, so this is the way to
     * close the menu.
     */
    public void GameExit(View view) {
        finish();
    }

    /**
     * Blocks play when the game permission check is on and GamePermission has more than two
     * characters. The value "exit" shows a fixed notice; any other value is rendered as the
     * dialog's HTML. OK finishes the activity, and an outside touch does not close it.
     */
    public void CheckGameExit() {
        if (UtilHelper.settings.IsCheckGamePermission() && ConfigHelper.GamePermission.length() > 2) {
            trackScreen("forceGameExit");
            final Dialog dialogForceGameExit = new Dialog(this);
            dialogForceGameExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogForceGameExit.setContentView(R.layout.dialog_news);
            dialogForceGameExit.setCanceledOnTouchOutside(false);

            WebView webView = (WebView) dialogForceGameExit.findViewById(R.id.dialognews_webContent);
            Button btnOk = (Button) dialogForceGameExit.findViewById(R.id.dialognews_btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogForceGameExit.hide();
                    finish();
                }
            });

            if (ConfigHelper.GamePermission.equals("exit")) {
                String html = "<p>\n" +
                        "<p align=\"center\"><font color=\"#FFFFFF\" size=\"4\">Game is unpublished. Please contact with www.gamestudio.example\n" +
                        "</font></p>";
                webView.loadData(html, "text/html; charset=UTF-8", null);
            } else
                webView.loadData(ConfigHelper.GamePermission, "text/html; charset=UTF-8", null);
            webView.setBackgroundColor(Color.TRANSPARENT);
            if (!isFinishing())
                dialogForceGameExit.show();
        }
    }

    /**
     * Stores NewsId as shown before the delayed dialog opens, so the start-up check skips it next
     * time: NewsId 7 with 6 stored shows it and stores 7, after which 7 >= 7 skips it.
     */
    public void ShowNews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLastShowNewsId, String.valueOf(ConfigHelper.NewsId));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            OpenHtmlDialog(ConfigHelper.NewsText);
                        } catch (Exception e) {
                            Log.e("ShowNews error", e.toString());
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Shows the privacy page in a WebView dialog with a transparent background. The opt-in and
     * opt-out buttons start hidden, and a click on either only swaps the two and logs an event.
     */
    public void ShowPrivacy(View view) {
        try {
            trackScreen("functionShowPrivacy");
            final Dialog dialogNewsBox = new Dialog(this);
            dialogNewsBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogNewsBox.setContentView(R.layout.dialog_news);

            WebView webView = (WebView) dialogNewsBox.findViewById(R.id.dialognews_webContent);
            Button btnOk = (Button) dialogNewsBox.findViewById(R.id.dialognews_btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNewsBox.hide();
                }
            });
            final Button btnIn = (Button) dialogNewsBox.findViewById(R.id.dialognews_btnIn);
            final Button btnOut = (Button) dialogNewsBox.findViewById(R.id.dialognews_btnOut);

            btnOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        trackScreen("functionPrivacyOptout");
                        dialogNewsBox.findViewById(R.id.dialognews_btnIn).setVisibility(View.VISIBLE);
                        dialogNewsBox.findViewById(R.id.dialognews_btnOut).setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.e("ShowPrivacy error", e.toString());
                    }

                }
            });
            btnIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        trackScreen("functionPrivacyOptin");
                        dialogNewsBox.findViewById(R.id.dialognews_btnOut).setVisibility(View.VISIBLE);
                        dialogNewsBox.findViewById(R.id.dialognews_btnIn).setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.e("ShowPrivacy error", e.toString());
                    }

                }
            });
            btnIn.setVisibility(View.GONE);
            btnOut.setVisibility(View.GONE);
            webView.loadUrl("http://quizpublisher.example/milyoncu/all/privacy4.html");
            webView.setBackgroundColor(Color.TRANSPARENT);
            dialogNewsBox.setCanceledOnTouchOutside(true);
            if (!isFinishing())
                dialogNewsBox.show();
        } catch (Exception e) {
            Log.e("ShowPrivacy error", e.toString());
        }
    }


    /**
     * Renders the given HTML in the news dialog with a transparent background; OK hides it, and an
     * outside touch closes it.
     */
    public void OpenHtmlDialog(String html) {

        trackScreen("functionShowAutoNews");
        final Dialog dialogNewsBox = new Dialog(this);
        dialogNewsBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNewsBox.setContentView(R.layout.dialog_news);

        WebView webView = (WebView) dialogNewsBox.findViewById(R.id.dialognews_webContent);
        Button btnOk = (Button) dialogNewsBox.findViewById(R.id.dialognews_btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNewsBox.hide();
            }
        });
        webView.loadData(html, "text/html; charset=UTF-8", null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        dialogNewsBox.setCanceledOnTouchOutside(true);
        if (!isFinishing())
            dialogNewsBox.show();
    }

    /**
     * Registers the completion listener before starting the fetch, so the menu is rebound and the
     * flag refreshed on the UI thread once new values arrive. CheckGameExit then runs with the
     * values ConfigHelper holds at this point.
     */
    public void GetRemoteConfig() {
        ConfigHelper.setOnCompleteEventListener(new ConfigHelper.OnCompleteEventListener() {
            @Override
            public void onEvent() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BindUIConfig();
                        refreshFlag();
                    }
                });
            }
        });
        ConfigHelper.GetRemoteConfig();

        CheckGameExit();
    }

    /**
     * Applies config to the menu: a changed service address triggers another server login, each
     * optional button follows its flag, and layout weights split the screen between logo and
     * buttons.
     */
    public void BindUIConfig() {
        String webserviceUrl = ConfigHelper.ServiceUrl;
        // The address is compared with CacheServiceUrl; a difference repeats UserLogin with the
        // mode of the last login.
        if (webserviceUrl != null && !webserviceUrl.equals(localDataHelper.GetData(LocalDataHelper.CacheServiceUrl))) {
            try {
                if (webServiceBusiness != null)
                    webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
            } catch (Exception e) {
                Log.e("2nd login", e.toString());
            }
        }
        // The gift button is hidden when there is neither a gift URL nor a gift app list.
        // Otherwise it pulses in red until the user has clicked the current GiftUrl, which
        // Gift_Click stores.
        if ((ConfigHelper.GiftUrl.equals("")) && (ConfigHelper.GiftApps == null || ConfigHelper.GiftApps.equals(""))) {
            btnGift.setAlpha(0f);
            btnGift.setVisibility(View.GONE);
        } else {
            btnGift.setVisibility(View.VISIBLE);
            btnGift.setAlpha(1f);
            if (UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLastClickGiftUrl).equals(ConfigHelper.GiftUrl)) {
                btnGift.setBackgroundResource(R.drawable.new_apps);
                btnGift.clearAnimation();
            } else {
                btnGift.setBackgroundResource(R.drawable.new_appsred);
                AnimationHelper.StartBasicAlphaAnimationInfinite(btnGift, 0.55f, 1.0f, 500, 0);
            }
        }


        if (!ConfigHelper.IsEnableShowPrivacy) {
            btnPrivacy.setVisibility(View.GONE);
        } else {
            btnPrivacy.setVisibility(View.VISIBLE);
        }
        if (!ConfigHelper.IsEnableShowHelp) {
            btnHelp.setVisibility(View.GONE);
        } else {
            btnHelp.setVisibility(View.VISIBLE);
        }
        if (!ConfigHelper.IsEnableInappBilling) {
            btnStore.setVisibility(View.GONE);
        } else {
            btnStore.setVisibility(View.VISIBLE);
        }

        if (!ConfigHelper.IsEnableLocationButton) {
            btnLocation.setVisibility(View.GONE);
        } else {
            btnLocation.setVisibility(View.VISIBLE);
        }
        if (!ConfigHelper.IsEnableDuelButton) {
            btnDuel.setVisibility(View.GONE);
        } else {
            btnDuel.setVisibility(View.VISIBLE);
        }
        if (!ConfigHelper.IsEnableMyScoreButton) {
            btnMyScores.setVisibility(View.GONE);
        } else {
            btnMyScores.setVisibility(View.VISIBLE);
        }
        if (!ConfigHelper.IsEnableExtraPointsButton) {
            btnExtraPoints.setVisibility(View.GONE);
        } else {
            btnExtraPoints.setVisibility(View.VISIBLE);
        }

        if (!ConfigHelper.IsEnableFriendsButton) {
            btnFriends.setVisibility(View.GONE);
        } else {
            btnFriends.setVisibility(View.VISIBLE);
        }

        // weight counts the enabled location, duel, my-scores and extra-points buttons, minus one
        // when friends is off, so it ranges from -1 to 4; at -1 no branch below applies and the
        // XML weights stay.
        int weight = 0;

        if (ConfigHelper.IsEnableLocationButton) {
            weight++;
        }
        if (ConfigHelper.IsEnableDuelButton) {
            weight++;
        }
        if (ConfigHelper.IsEnableMyScoreButton) {
            weight++;
        }
        if (ConfigHelper.IsEnableExtraPointsButton) {
            weight++;
        }
        if (!ConfigHelper.IsEnableFriendsButton) {
            weight--;
        }

        LinearLayout lnButtons = (LinearLayout) findViewById(R.id.lnButtons);
        RelativeLayout lnLogo = (RelativeLayout) findViewById(R.id.lnLogo);

        if (UtilHelper.GetPackageName().equals(getString(R.string.package_australia)) || UtilHelper.GetPackageName().equals(getString(R.string.package_rus_new))) {
            // these packages keep the layout weights from XML
        } else if (UtilHelper.GetPackageName().equals(getString(R.string.package_indian_logo))) {
            // Here buttons get 5 + weight and the logo 5 - weight after a weight of 1 is raised to
            // 2, so weight 4 gives 9 and 1. weightSum is set before the raise, so weight 1 gives a
            // sum of 5.
            if (weight == 0) {
                lnButtons.setWeightSum(4f);
                lnLogo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4f));
                lnButtons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 6f));
            } else if (weight >= 1) {
                lnButtons.setWeightSum(4 + weight);

                if (weight == 1) {
                    weight = 2;
                }
                lnButtons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5f + weight));
                lnLogo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5f - weight));
            }
        } else {
            // Default split: weight 0 gives logo and buttons 5 each with weightSum 4; weight 2
            // gives weightSum 6, buttons 6 and logo 4; weight 1 gives weightSum 5 but the same 6
            // and 4 as weight 2. A height of 0 with a weight shares the parent's height by weight.
            if (weight == 0) {
                lnButtons.setWeightSum(4f);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5f);
                lnLogo.setLayoutParams(param);
                lnButtons.setLayoutParams(param);
            } else if (weight >= 1) {
                lnButtons.setWeightSum(4 + weight);

                if (weight == 1) {
                    weight = 2;
                }
                lnButtons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4f + weight));
                lnLogo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 6f - weight));
            }
        }


    }

    /**
     * Stops the pulse and stores GiftUrl as clicked. With an app list it opens the list dialog;
     * otherwise a GiftUrl starting with "http" opens as a web address, and any other value as a
     * store package id.
     */
    public void Gift_Click(View view) {
        btnGift.setBackgroundResource(R.drawable.new_apps);
        btnGift.clearAnimation();
        trackScreen("iconOtherApps");


        if (ConfigHelper.GiftApps != null) {
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLastClickGiftUrl, ConfigHelper.GiftUrl);
            ShowAppsDialog();
        } else {
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLastClickGiftUrl, ConfigHelper.GiftUrl);
            trackScreen("iconOtherApps " + ConfigHelper.GiftUrl);
            String uri = "market://details?id=" + ConfigHelper.GiftUrl;
            if (ConfigHelper.GiftUrl.startsWith("http"))
                uri = ConfigHelper.GiftUrl;
            Uri appURI = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(appURI);
            startActivity(intent);
        }
    }

    /**
     * Shows the cached city, or for a comma-separated value its second part: "Region,Town" shows
     * "Town". With no cache it shows the default city, with a separate default for the
     * package_mkenya build.
     */
    public void RefreshCity() {
        String cacheCity = localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity);
        if (!cacheCity.equals("")) {
            btnCityScores.setText(cacheCity);
            if (cacheCity.contains(",")) {
                String[] array = cacheCity.split(",");
                if (array != null && array.length >= 2)
                    btnCityScores.setText(array[1]);
            }
        } else {
            btnCityScores.setText(getString(R.string.default_city));
            if (UtilHelper.GetPackageName().equals(getString(R.string.package_mkenya)))
                btnCityScores.setText(getString(R.string.default_city_kenya));
        }
    }


    /**
     * Lists ConfigHelper.GiftApps through AppListAdapter; a tap opens the item's Url when it
     * starts with "http", otherwise the store page for its PackageName.
     */
    public void ShowAppsDialog() {
        final Dialog dialogApps = new Dialog(this);
        dialogApps.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogApps.setContentView(R.layout.dialog_apps);
        dialogApps.setCanceledOnTouchOutside(true);

        final ListView lv = (ListView) dialogApps.findViewById(R.id.dialogapps_lvApps);


        ImageButton btnCancel = (ImageButton) dialogApps.findViewById(R.id.dialogapps_imgBtnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogApps.hide();
                dialogApps.dismiss();
            }
        });

        AppListAdapter adapter = new AppListAdapter(this, ConfigHelper.GiftApps);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AppItem item = (AppItem) lv.getItemAtPosition(position);
                trackScreen("iconOtherApps " + item.Name);
                String uri = "market://details?id=" + item.PackageName;
                if (item.Url != null && item.Url.startsWith("http"))
                    uri = item.Url;
                Uri appURI = Uri.parse(uri);
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(appURI);
                startActivity(intent);
            }
        });
        if (!isFinishing())
            dialogApps.show();
    }

    /**
     * Shares the store web address of this package, with the user's language as the hl parameter,
     * through the system chooser; any error only logs.
     */
    public void ShareApp(View view) {
        try {
            trackScreen("functionShareApp");
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            String SHARE_TEXT = "https://play.google.com/store/apps/details?id=" + appPackageName + "&hl=" + localDataHelper.GetData(LocalDataHelper.KeyLanguage);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");

            intent.putExtra(Intent.EXTRA_SUBJECT, getApplicationInfo().loadLabel(getPackageManager()));
            intent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT);
            startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            Log.e("ShareApp error", e.toString());
        }
    }

    private void displayToast(String _message) {
        Toast.makeText(getApplicationContext(), _message, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Back sends the task to the background instead of finishing, so this activity and its state
     * stay alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

}
