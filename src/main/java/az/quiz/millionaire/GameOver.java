/*
 * Shows the end-of-game screen and charges or credits the player's points for what comes next.
 * onCreate reads the finished game from intent extras: question, answer, title, prize (odul),
 * level and review counts. It then fills the panels in a fixed order: resume cost, buttons, review
 * block, weekly rank, and finally the cached point balance held in total. The New Game (mode "4"),
 * Resume and video-ad buttons change total locally, then confirm through Volley requests.
 * SUB_SCORE_NOT_FINISHED blocks repeat taps until an info-panel timer or a request error clears
 * it; NewGame and MainScreen leave only after an ad popup closes.
 */
package az.quiz.millionaire;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import az.quiz.millionaire.Duello.BaseDuelloActivity;
import az.quiz.millionaire.Duello.DuelloMeta;
import az.quiz.millionaire.Duello.DuelloStatus;
import az.quiz.millionaire.Service.AdHelper;
import az.quiz.millionaire.Service.AppController;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.ConfigHelper;
import az.quiz.millionaire.webmodel.PwmEnumDateInterval;
import az.quiz.millionaire.webmodel.PwmEnumQuizReviewType;
import az.quiz.millionaire.webmodel.PwmReqAddQuizReview;
import az.quiz.millionaire.webmodel.PwmReqAddScore;
import az.quiz.millionaire.webmodel.PwmReqGetTopRating;
import az.quiz.millionaire.webmodel.PwmReqSubScore;
import az.quiz.millionaire.webmodel.PwmRespAddQuizReview;
import az.quiz.millionaire.webmodel.PwmRespAddScore;
import az.quiz.millionaire.webmodel.PwmRespGetScorePosition;
import az.quiz.millionaire.webmodel.PwmRespSubScore;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GameOver  extends BaseDuelloActivity {
    /**
     * Question and answer text and the screen title, all copied from intent extras in onCreate;
     * Title also picks which layout blocks are shown.
     */
    String CURRENT_QUESTION, CURRENT_ANSWER, QUESTION_ID, Title;
    /**
     * Prize of the finished game; it is added to the cached balance in GetScore and shown as money
     * in Init.
     */
    int odul;
    /**
     * Level reached, as read from the intent; NewGame passes it on multiplied by 99, and the New
     * Game button resets it to 0 first.
     */
    Integer level;
    /**
     * Prize of the next step; InitScoreParameters multiplies it to get the resume cost.
     */
    Integer next_odul;
    Boolean IsDuello = false, showUserName;
    /**
     * Local point balance: cached server total plus odul, raised or lowered immediately by
     * addBonus and SubScore before their requests return.
     */
    BigInteger total = BigInteger.ZERO;
    /**
     * Point amounts in use: SUB_SCORE holds whichever cost the last button chose; new game costs
     * 22, resume cost is recomputed from next_odul; BONUS_SCORE is the daily bonus and BONUS_AD
     * the video-ad reward.
     */
    Integer SUB_SCORE = 0, SUB_SCORE_NEWGAME = 22, SUB_SCORE_RESUMEGAME = 20, BONUS_SCORE=200, BONUS_AD=20;
    AdHelper adHelper;
    /**
     * Review counts shown under the question; they start from the intent extras and are replaced
     * by server totals after a like or dislike is sent.
     */
    private int num_of_True, num_of_False, num_of_Like, num_of_Dislike;
    DuelloMeta DUELLO_META;
    DuelloStatus DUELLO_STATUS;
    /**
     * Set to 1 while a point deduction is under way; the New Game and Resume buttons do nothing
     * until it drops back to 0.
     */
    int SUB_SCORE_NOT_FINISHED=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // InitScoreParameters and Init look views up with findViewById, so setContentView must run
        // before them.
        super.onCreate(savedInstanceState);
        CURRENT_QUESTION = getIntent().getStringExtra("CURRENT_QUESTION");
        CURRENT_ANSWER = getIntent().getStringExtra("CURRENT_ANSWER");
        Title = getIntent().getStringExtra("Title");
        showUserName = getIntent().getBooleanExtra("showUserName", false);
        IsDuello = getIntent().getBooleanExtra("IsDuello", false);
        QUESTION_ID = getIntent().getStringExtra("QUESTION_ID");
        num_of_True = getIntent().getIntExtra("num_of_True", 0);
        num_of_False = getIntent().getIntExtra("num_of_False", 0);
        num_of_Like = getIntent().getIntExtra("num_of_Like", 0);
        num_of_Dislike = getIntent().getIntExtra("num_of_Dislike", 0);
        next_odul = getIntent().getIntExtra("next_odul", 0);

        // Settings are loaded before any GameMode check below.
        UtilHelper.LoadSettings();

        setContentView(R.layout.activity_gameover);

        // Only for this package build: the info panel's first two children are toggled so that a
        // loss or timeout hides the first block and any other title hides the second. Title is
        // compared directly, so it must be present in the intent on this path.
        if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
            LinearLayout TvDialogGameOverInfo =findViewById(R.id.TvDialogGameOverInfo);
            RelativeLayout lldialogZeroScore = (RelativeLayout)TvDialogGameOverInfo.getChildAt(0);
            RelativeLayout llisunknownOrProfi = (RelativeLayout)TvDialogGameOverInfo.getChildAt(1);

            if (Title.equals(getString(R.string.str_wrong_answer)) || Title.equals(getString(R.string.str_timeout))
            || Title.equals(getString(R.string.str_duelloincorrectlost)) || Title.equals(getString(R.string.str_duellotimeoutlost)))
            {
                lldialogZeroScore.setVisibility(View.GONE);
            }
            else
                llisunknownOrProfi.setVisibility(View.GONE);
        }

        adHelper = new AdHelper(GameOver.this);
        InitScoreParameters();

        Init();
        showReview();
        // Weekly rank is asked for only outside duels.
        if (!IsDuello)
            getScorePosition(odul);

        try {
            // Wrapped in its own try so a missing or unreadable cached score only logs and leaves
            // total at zero.
            GetScore();
        } catch (Exception  e) {
            Log.e("GetScore Exception", e.toString());
        }

    }

    /**
     * Works out the resume cost from the game mode, the prize and how many resumes were already
     * used, and shows it as a negative number. Example outside mode "4" with next_odul 500 and no
     * earlier resume: 500 * (0 + 1) = 500, shown as -500. In mode "4" with odul above 0, next_odul
     * 1000 and 2 resumes: 1000 * (2 + 2) = 4000. In mode "4" with odul 0 it is a flat 10.
     */
    public void InitScoreParameters(){
        // Clears the in-flight flag so the buttons start enabled.
        SUB_SCORE_NOT_FINISHED=0;
        level = getIntent().getIntExtra("level", 0);
        odul = getIntent().getIntExtra("odul", 0);

        if (!UtilHelper.settings.GameMode.equals("4")) {
            // The video-ad reward is 500 outside mode "4" and keeps its default of 20 in mode "4".
            BONUS_AD = 5*100;
        }
        if (odul==0){
            if (UtilHelper.settings.GameMode.equals("4")) {
                SUB_SCORE_RESUMEGAME = 10;
            }
            else {
                SUB_SCORE_RESUMEGAME =
                        (next_odul * (localDataHelper.GetDataInt(LocalDataHelper.NumberOfResumeGame) + 1));
            }
        }
        else {
            if (UtilHelper.settings.GameMode.equals("4")){
                SUB_SCORE_RESUMEGAME =(next_odul*(localDataHelper.GetDataInt(LocalDataHelper.NumberOfResumeGame)+2));

            }
            else {
                SUB_SCORE_RESUMEGAME = (next_odul
                        * (localDataHelper.GetDataInt(LocalDataHelper.NumberOfResumeGame) + 1));
            }
        }

        ((TextView) findViewById(R.id.tvResumePoints)).setText(String.valueOf(-1*SUB_SCORE_RESUMEGAME));
    }


    /**
     * Back goes through MainScreen so it shows the same ad popup as the main-menu button rather
     * than closing at once.
     */
    @Override
    public void onBackPressed() {
        MainScreen();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Fills the review block with the correct, wrong, like and dislike counts and wires the vote
     * buttons. The whole block is hidden when all four counts are zero.
     */
    public void showReview() {
        try {
            int review_visibility = View.VISIBLE;
            if ((num_of_True + num_of_False + num_of_Like + num_of_Dislike) < 1)
                review_visibility = View.GONE;

            LinearLayout llReview = findViewById(R.id.llDialogGameOverReview);
            llReview.setVisibility(review_visibility);

            ((TextView) findViewById(R.id.tvDialogGameOverTrue)).setText(String.valueOf(num_of_True));
            ((TextView) findViewById(R.id.tvDialogGameOverFalse)).setText(String.valueOf(num_of_False));
            ((TextView) findViewById(R.id.tvDialogGameOverLike)).setText(String.valueOf(num_of_Like));
            ((TextView) findViewById(R.id.tvDialogGameOverDislike)).setText(String.valueOf(num_of_Dislike));
            TextView soru = findViewById(R.id.tvDialogGameOverSoru);
            TextView cavab = findViewById(R.id.tvDialogGameOverCavab);

            // Questions longer than 140 characters are cut to their first 138 plus "...". Example:
            // a 200-character question shows 138 characters. Questions of 5 characters or fewer
            // are not shown at all.
            if (CURRENT_QUESTION != null && CURRENT_QUESTION.length() > 140) {
                soru.setText(getString(R.string.str_question)+ " " + UtilHelper.fromHtml(CURRENT_QUESTION.substring(0, 138)) + "...");
            } else {
                if (CURRENT_QUESTION != null && CURRENT_QUESTION.length() > 5) {
                    soru.setText(getString(R.string.str_question)+ " " + UtilHelper.fromHtml(CURRENT_QUESTION));
                }
            }

            if (CURRENT_ANSWER != null) {
                cavab.setText(getString(R.string.str_answer)+ " " + UtilHelper.fromHtml(CURRENT_ANSWER));
            }

            final Button btnDialogGameOverLike = findViewById(R.id.btnDialogGameOverLike);
            final Button btnDialogGameOverDislike = findViewById(R.id.btnDialogGameOverDislike);

            // Both vote buttons are disabled on either tap, so each screen sends at most one
            // review. The label shows the count from the intent plus one, not the server's reply.
            btnDialogGameOverLike.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    trackScreen("like");

                    btnDialogGameOverDislike.setEnabled(false);
                    btnDialogGameOverLike.setEnabled(false);

                    btnDialogGameOverDislike.setAlpha(0.7f);
                    btnDialogGameOverLike.setAlpha(0.7f);
                    addLike();
                    ((TextView) findViewById(R.id.tvDialogGameOverLike)).setText(String.valueOf(num_of_Like + 1));
                }
            });

            btnDialogGameOverDislike.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    trackScreen("dislike");

                    btnDialogGameOverDislike.setEnabled(false);
                    btnDialogGameOverLike.setEnabled(false);

                    btnDialogGameOverDislike.setAlpha(0.7f);
                    btnDialogGameOverLike.setAlpha(0.7f);
                    addDislike();
                    ((TextView) findViewById(R.id.tvDialogGameOverDislike)).setText(String.valueOf(num_of_Dislike + 1));
                }
            });
        } catch (Exception e) {
            Log.e("ShowReview Exception", e.toString());
        }
    }

    /**
     * Starts the next game, or sends the player to the store when the relevant limit is reached.
     * Normal games use the single-game limit; duels use the weekly and daily duel limits.
     */
    private void NewGame() {


            if (( ! IsDuello && UtilHelper.isOverLimit(0))
                    || ( IsDuello && UtilHelper.isDuelWeekOverLimit(0))
                    || ( IsDuello && UtilHelper.isDuelDayOverLimit(0))){
                trackScreen("OverLimit");

                startActivity(new Intent(this, StoreActivity.class));

                finish();
            }
            else {
                // Both game intents are built, and the one started is chosen by GameMode when the
                // ad popup closes: mode "3" opens GameActivity3.
                final Intent game = new Intent(this, GameActivity.class);
                final Intent game3 = new Intent(this, GameActivity3.class);

                if (IsDuello) {
                    // A new duel asks for a random opponent with an empty invite id.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IsDuello", true);
                    bundle.putString("DuelloType", "Random");
                    bundle.putString("InviteId", "");

                    game.putExtras(bundle);
                    game3.putExtras(bundle);
                }
                else {
                    Bundle bundle = new Bundle();
                    // The level is sent times 99. After New Game it is 0; after Resume it is the
                    // saved level, so level 3 becomes 297.
                    bundle.putInt("level", level * 99);
                    // Joker counts from the finished game are passed through unchanged, so a
                    // resumed or new game keeps the same jokers.
                    bundle.putInt("JOKER_YUZDEELLI", getIntent().getIntExtra("JOKER_YUZDEELLI",0));
                    bundle.putInt("JOKER_SEYIRCI", getIntent().getIntExtra("JOKER_SEYIRCI",0));
                    bundle.putInt("JOKER_TELEFON", getIntent().getIntExtra("JOKER_TELEFON",0));
                    bundle.putInt("JOKER_QUESTIONREFRESH", getIntent().getIntExtra("JOKER_QUESTIONREFRESH",0));
                    bundle.putBoolean("JOKER_CIFTCEVAP", getIntent().getBooleanExtra("JOKER_CIFTCEVAP",false));
                    game.putExtras(bundle);
                    game3.putExtras(bundle);
                }

                trackScreen("NewGame clicked");
                // The next game is started and this screen finished only from onPopupClosed, so
                // leaving depends on AdHelper calling that callback.
                adHelper.setAdCallback(new AdHelper.AdCallback() {
                    @Override
                    public void onPopupClosed() {
                        if (UtilHelper.settings.GameMode.equals("3"))
                            GameOver.this.startActivity(game3);
                        else
                            GameOver.this.startActivity(game);

                        trackScreen("NewGame adClosed");
                        finish();
                    }

                    @Override
                    public void onNotReward() {

                    }
                });

                // Mode "3" uses the duel ad frequency; other modes use the normal one.
                if (UtilHelper.settings.GameMode.equals("3")) {
                    adHelper.ShowAdPopup("newgame", ConfigHelper.DuelloAdFrequency);
                } else {
                    adHelper.ShowAdPopup("newgame", ConfigHelper.AdFrequency);
                }
            }

    }


    /**
     * Shows the ad popup and finishes this activity when it closes, returning to whatever screen
     * opened it.
     */
    private void MainScreen() {
        trackScreen("MainScreen clicked");
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                GameOver.this.finish();
                trackScreen("MainScreen adClosed");
            }

            @Override
            public void onNotReward() {

            }
        });
        if (UtilHelper.settings.GameMode.equals("3")) {
            adHelper.ShowAdPopup("newgame", ConfigHelper.DuelloAdFrequency);
        } else {
            adHelper.ShowAdPopup("newgame", ConfigHelper.AdFrequency);
        }

    }


    /**
     * Sets up the title, prize, date, username and buttons, and decides whether the resume area is
     * offered. Any exception here is swallowed, so a missing view leaves the rest of the screen
     * unset.
     */
    public void Init() {
        try {
            TextView tvDialogGameOverScorePos = findViewById(R.id.TvDialogGameOverScorePos);
            TextView dialogGameOverOdul = findViewById(R.id.tvDialogGameOverOdul);
            TextView dialogGameOverTitle = findViewById(R.id.TvDialogGameOverTitle);
            TextView dialogGameOverTitle2 = findViewById(R.id.TvDialogGameOverTitle2);
            Button btnNewGame = findViewById(R.id.btnDialogGameOverNewGame);
            Button btnMain = findViewById(R.id.btnDialogGameOverMain);
            Button btnShare = findViewById(R.id.btnDialogGameOverShare);
            Button btnMinimize = findViewById(R.id.btnDialogMinimize);
            TextView date = findViewById(R.id.TvDialogGameOverTime);

            Button btnDialogGameOverResume = findViewById(R.id.btnDialogGameOverResume);
            // The rank line starts hidden; getScorePosition shows it when a place arrives.
            tvDialogGameOverScorePos.setVisibility(View.GONE);

            RelativeLayout rl_resume = findViewById(R.id.rlResume);

            if (IsDuello)
                btnNewGame.setText(getText(R.string.str_duello_new));

            if (showUserName) {
                // The stored guest name is shown as a second title only when the intent asks for
                // it.
                dialogGameOverTitle2.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));
                dialogGameOverTitle2.setVisibility(View.VISIBLE);
            } else {
                dialogGameOverTitle2.setVisibility(View.GONE);
            }

            btnShare.setVisibility(View.VISIBLE);

            // Time and date of the game's end, with digits converted to the app's locale.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm  dd-MM-yyyy");
            Calendar calendar = Calendar.getInstance();
            date.setText(UtilHelper.convertNumbersToLocale(df.format(calendar.getTime())));
            dialogGameOverTitle.setText(Title);

            // Thousands separators in the prize text become spaces before the locale digit
            // conversion.
            String odulText = UtilHelper.ToMoney(odul).replace(',', ' ');
            dialogGameOverOdul.setText(UtilHelper.convertNumbersToLocale(odulText));

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });

            btnMinimize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    minimize();
                }
            });

            // Level is copied now because the New Game handler resets the field to 0; Resume
            // restores this value.
            final int savedLevel = level;

            btnNewGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored while a deduction is in flight, so a second tap cannot charge twice.
                    if (SUB_SCORE_NOT_FINISHED == 1) return;
                    trackScreen("newGameButton_clicked");
                    level = 0;
                    SUB_SCORE = SUB_SCORE_NEWGAME;
                    // Only mode "4" charges points for a new game; other modes start one directly.
                    if (UtilHelper.settings.GameMode.equals("4"))
                        SubScore();
                    else
                        NewGame();
                }
            });

            btnMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainScreen();
                }
            });

            btnDialogGameOverResume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A resume is always charged through SubScore, at the cost computed in
                    // InitScoreParameters.
                    if (SUB_SCORE_NOT_FINISHED == 1) return;
                    trackScreen("resumeGameButton_clicked");
                    level = savedLevel;

                    SUB_SCORE = SUB_SCORE_RESUMEGAME;
                    SubScore();
                }
            });

            int NumberOfResume = localDataHelper.GetDataInt(LocalDataHelper.NumberOfResumeGame);
            int frequencyResumeGame = ConfigHelper.frequencyResumeGame;

            // Resume is offered only outside duels, when not left from a competition, when
            // resuming is configured, and when level / 99 is not 1 and at most 10. Example: level
            // 297 gives 3 and is offered; 99 gives 1 and is not; 1089 gives 11 and is not.
            if (level / 99 != 1 && level / 99 <= 10 && frequencyResumeGame > 0 && !IsDuello && !Title.equalsIgnoreCase(getString(R.string.str_left_competition))) {
                rl_resume.setVisibility(View.VISIBLE);

                // Once used resumes reach the configured frequency, the area stays visible but is
                // dimmed and disabled.
                if (frequencyResumeGame <= NumberOfResume) {
                    RelativeLayout rl_resume_coin = findViewById(R.id.rlResumeCoin);
                    rl_resume_coin.setVisibility(View.INVISIBLE);
                    rl_resume.setEnabled(false);
                    btnDialogGameOverResume.setEnabled(false);
                    rl_resume.setAlpha(0.4f);
                }
            } else
                rl_resume.setVisibility(View.GONE);
        } catch (Exception  ex) {
        }
    }

    /**
     * Sends an analytics event under the screenGameOver category, with the action prefixed by
     * sGameOver_.
     */
    public void trackScreen(String action) {
        AppController.getInstance().trackEvent("screenGameOver", "sGameOver_" + action, "");
    }

    /**
     * Hides the share button, rank and review blocks, and shrinks the window to a third of the
     * info panel's current height, pinned to the top. Example: a 1500-pixel panel leaves a
     * 500-pixel window.
     */
    public void minimize() {

        LinearLayout TvDialogGameOverInfo = findViewById(R.id.TvDialogGameOverInfo);
        LinearLayout llScorePos = findViewById(R.id.llGameoverPoints);
        LinearLayout llGameoverReview = findViewById(R.id.llDialogGameOverReview);
        Button btnDialogGameOverShare=findViewById((R.id.btnDialogGameOverShare));

        btnDialogGameOverShare.setVisibility(View.GONE);
        llScorePos.setVisibility(View.GONE);
        llGameoverReview.setVisibility(View.GONE);
        getWindow().setLayout(TvDialogGameOverInfo.getWidth(), TvDialogGameOverInfo.getHeight() / 3);
        TvDialogGameOverInfo.setGravity(Gravity.TOP);
        TvDialogGameOverInfo.setPadding(0, 60, 0, 0);

        Window windowGameinfo = getWindow();
        WindowManager.LayoutParams wlpGameinfo = windowGameinfo.getAttributes();

        trackScreen("dialogEnd_buttonMinimize");

        wlpGameinfo.gravity = Gravity.TOP;
        windowGameinfo.setAttributes(wlpGameinfo);
    }


    /**
     * Captures the info panel as an image with buttons and title removed, puts the share bar above
     * it and scales the result to 1080 pixels wide before sharing. The title is set INVISIBLE
     * rather than GONE, so its space stays in the picture and the layout does not shift.
     */
    public void share() {
        LinearLayout TvDialogGameOverInfo = findViewById(R.id.TvDialogGameOverInfo);
        Button btnDialogGameOverShare = findViewById((R.id.btnDialogGameOverShare));
        Button btnDialogGameOverNewGame = findViewById((R.id.btnDialogGameOverNewGame));
        Button btnDialogGameOverMain = findViewById((R.id.btnDialogGameOverMain));
        Button btnDialogGameOverminimize = findViewById((R.id.btnDialogMinimize));

        TextView title = findViewById(R.id.TvDialogGameOverTitle);

        btnDialogGameOverShare.setVisibility(View.GONE);
        btnDialogGameOverNewGame.setVisibility(View.GONE);
        btnDialogGameOverMain.setVisibility(View.GONE);
        btnDialogGameOverminimize.setVisibility(View.GONE);
        title.setVisibility(View.INVISIBLE);
        LinearLayout llGameoverReview = findViewById(R.id.llDialogGameOverReview);
        // The review block's visibility is saved so it returns to its earlier state after the
        // capture, rather than always to visible.
        int reviewVisibility = llGameoverReview.getVisibility();
        llGameoverReview.setVisibility(View.GONE);
        if (!getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))){
            TvDialogGameOverInfo.setBackgroundResource(R.drawable.background_ver);
        }
        // The capture is taken from the view's drawing cache; the views are restored right after,
        // but the bitmap keeps the hidden state.
        TvDialogGameOverInfo.setDrawingCacheEnabled(true);
        Bitmap bitmap = TvDialogGameOverInfo.getDrawingCache();
        btnDialogGameOverShare.setVisibility(View.VISIBLE);
        btnDialogGameOverNewGame.setVisibility(View.VISIBLE);
        btnDialogGameOverMain.setVisibility(View.VISIBLE);
        btnDialogGameOverminimize.setVisibility(View.VISIBLE);
        llGameoverReview.setVisibility(reviewVisibility);

        title.setVisibility(View.VISIBLE);


        Bitmap shareBar= BitmapFactory.decodeResource(getResources(),R.drawable.sharebar);

        try {

            TvDialogGameOverInfo.setBackground(null);

                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(bitmap, 0f, 0f, null);
                // x is 1, so this scaling keeps the capture at its size.
                float x =1;
                Bitmap scaledbtmp = Bitmap.createScaledBitmap(bitmap,
                        (int) (bitmap.getWidth() / x),
                        (int) (bitmap.getHeight() / x), false);
                bitmap = scaledbtmp;

            // scale the share bar to the width of the captured panel
            x=x*scaledbtmp.getWidth()/shareBar.getWidth();

            Bitmap scaledShareBar = Bitmap.createScaledBitmap(shareBar,
                        (int) (shareBar.getWidth() * x),
                        (int) (shareBar.getHeight() * x), false);


            // Share bar on top, panel capture below.
            Bitmap target= combineImages(scaledShareBar, scaledbtmp);
            bitmap = target;

            int width = 1080;
            int fallbackWidth = 800;

            try {
                // Height keeps the aspect ratio. Example: a 720 x 1500 image becomes 1080 x 2250.
                // If this fails, 800 pixels wide is tried instead.
                bitmap = Bitmap.createScaledBitmap(target, width, (target.getHeight() * width / target.getWidth()), false);

            } catch (Exception e) {
                bitmap = Bitmap.createScaledBitmap(target, fallbackWidth, (target.getHeight() * fallbackWidth / target.getWidth()), false);
            }
        }
        catch( Exception e){
            Log.i("excep",e.toString());
        }


        // The drawing cache is turned off only after sharing, since bitmap is still the cache's
        // own bitmap when any scaling step above threw.
        shareImage(bitmap);
        TvDialogGameOverInfo.setDrawingCacheEnabled(false);
    }


    /**
     * Writes the image as images/image.png in the app cache, overwriting the previous share, and
     * opens the system chooser with a content URI. Every failure is only printed.
     */
    public void shareImage(Bitmap image) {

        try {
            File imagePath = new File(getCacheDir(), "images");
            imagePath.mkdirs();

            FileOutputStream fos = new FileOutputStream(imagePath + "/image.png");
            // PNG is lossless, so the quality argument 70 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 70, fos);
            fos.close();

            File imageDir = new File(getCacheDir(), "images");
            File imageFile = new File(imageDir, "image.png");
            // The authority must match a FileProvider declared for this package; otherwise
            // getUriForFile throws and the generic catch below takes it.
            Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName()+".fileprovider", imageFile);


            if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, this.getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }
            trackScreen("dialogEnd_buttonShare");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stacks c above s on a new ARGB_8888 bitmap as wide as the wider of the two. Example: c 1080
     * x 120 and s 1080 x 1400 give 1080 x 1520, with s drawn from y = 120.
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
        comboImage.drawBitmap(s, 0f, c.getHeight(), null);

        return cs;
    }


    public void addLike() {
        addReview(PwmEnumQuizReviewType.LIKE, QUESTION_ID);
    }


    public void addDislike() {
        addReview(PwmEnumQuizReviewType.DISLIKE, QUESTION_ID);

    }

    /**
     * Sends a like or dislike for the question, but only when online and when the stored login
     * flag is not "0". The user id sent comes from UtilHelper, not from that flag.
     */
    public void addReview(final PwmEnumQuizReviewType reviewType, String quizNo) {
        try {

            if (UtilHelper.isConnected()) {
                String userId = localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin);
                if (!userId.equals("0")) {
                    PwmReqAddQuizReview param = new PwmReqAddQuizReview();
                    param.setUserId(UtilHelper.GetUserId());
                    param.setAppId(UtilHelper.GetWebServiceAppId());
                    param.setReviewType(reviewType);
                    param.setQuizNo(quizNo);

                    WebServiceClientVolley ws = new WebServiceClientVolley();
                    ws.addQuizReview(param, new Response.Listener<PwmRespAddQuizReview>() {
                        @Override
                        public void onResponse(PwmRespAddQuizReview response) {
                            try {

                                // A null reply is only logged; the counts keep their earlier
                                // values.
                                if (response == null) {
                                    Log.e("QuizReview null ", "res=null");
                                    return;
                                }

                                // Server totals replace the local counts. The labels already show
                                // the local count plus one and are not refreshed here.
                                num_of_Dislike = response.getDislikeCount();
                                num_of_False = response.getWrongCount();
                                num_of_Like = response.getLikeCount();
                                num_of_True = response.getCorrectCount();
                                Log.i("QuizReview", "en");
                            } catch (Exception e) {
                                Log.e("QuizReview onResponse", e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            Log.e("QuizReview Error", error.toString());
                        }
                    });
                }
            }
        } catch (Exception  e) {
            Log.e("QuizReview Exception", e.toString());
        }

    }


    /**
     * Asks for the player's weekly place only on every ShowScoreFrequency-th game, and never when
     * that frequency is 0. Example with frequency 3: game counter 6 asks, 7 does not.
     */
    public void getScorePosition(final Integer userScore)
    {
        if (ConfigHelper.ShowScoreFrequency == 0 || localDataHelper.GetDataInt(LocalDataHelper.GameCounter) % ConfigHelper.ShowScoreFrequency != 0)
            return;

        // The previous place is read before the request so the reply can be compared with it.
        final int old_pos = localDataHelper.GetDataInt(LocalDataHelper.ScorePositionWeekALL);

        if (UtilHelper.isConnected()) {
            String userId = localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin);
            if (!userId.equals("0")) {
                try {
                    PwmReqGetTopRating param = new PwmReqGetTopRating();
                    param.setAppId(UtilHelper.GetWebServiceAppId());
                    param.setUserId(UtilHelper.GetUserId());
                    param.setType(PwmEnumDateInterval.WEEK);

                    WebServiceClientVolley ws = new WebServiceClientVolley();
                    ws.getScorePosition(param, new Response.Listener<PwmRespGetScorePosition>() {
                        @Override
                        public void onResponse(PwmRespGetScorePosition res) {

                            // The new place is stored even when it is 0 or worse, so the next
                            // comparison starts from it.
                            localDataHelper.SetData(LocalDataHelper.ScorePositionWeekALL, String.valueOf(res.getUserPlace()));

                            if (res.getUserPlace().intValue() > 0) {
                                try {
                                    TextView scorePos=findViewById(R.id.TvDialogGameOverScorePos);
                                    // When this game scored and the place number went down, the
                                    // gain is shown too. Example: old 120, new 95 shows a rise of
                                    // 25 places to place 95. Otherwise only the place is shown.
                                    if (userScore.intValue() > 0 && res.getUserPlace().intValue() < old_pos) {

                                        scorePos.setVisibility(View.VISIBLE);
                                        // Separators are stripped from ToMoney so place numbers
                                        // show as plain digits.
                                        scorePos.setText(UtilHelper.fromHtml(getString(R.string.str_your_pos_difference1) + " <b><big>"
                                                + UtilHelper.ToMoney(old_pos - res.getUserPlace().intValue()).replace(",", "").replace(".", "") + "</big></b> "
                                                + getString(R.string.str_your_pos_difference2) + " "
                                                + getString(R.string.str_your_pos_num1) + " <b><big>"
                                                + UtilHelper.ToMoney(res.getUserPlace().intValue()).replace(",", "").replace(".", "") + "</big></b> "
                                                + getString(R.string.str_your_pos_num2)));
                                    } else {
                                        scorePos.setVisibility(View.VISIBLE);
                                        scorePos.setText(UtilHelper.fromHtml(
                                        getString(R.string.str_your_pos_num1) + " <b><big>"
                                                + UtilHelper.ToMoney(res.getUserPlace().intValue()).replace(",", "").replace(".", "") + "</big></b> "
                                                + getString(R.string.str_your_pos_num2)));
                                    }
                                } catch (Exception  ex) {
                                    Log.i("excep1272",ex.toString());
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            UtilHelper.ErrorLog(error.getMessage(), getString(R.string.str_error_tryagain), true);
                        }
                    });


                } catch (Exception  e) {
                    Log.i("excep1285",e.toString());
                }
            }
        }


    }


    /**
     * Reads the last score reply cached as JSON and sets total to its total score plus this game's
     * prize. When nothing is cached, addBonus(0) sends a zero-point request whose reply fills the
     * cache, and the cache is read again.
     */
    public void GetScore() {
        PwmRespAddScore resp = null;

        String score = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore);
        if (score == null) {
            addBonus(0);
            score = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore);
        }

        resp = UtilHelper.gson.fromJson(score, PwmRespAddScore.class);
        if (resp == null) {
            addBonus(0);
            score = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore);
            resp = UtilHelper.gson.fromJson(score, PwmRespAddScore.class);
        }

        total = resp.getTotalScore().add(BigInteger.valueOf(odul));

        ilog("GetScore","total=" + total,"","","");
    }


    /**
     * Adds bonus_score points on the server and raises total at once. On a reply it caches the new
     * score and shows panel 1 for the daily bonus or panel 4 for the ad reward; other amounts,
     * such as 0, show nothing. Nothing is sent offline or when the login flag is "0".
     */
    public void addBonus(final int bonus_score) {
        ilog("addBonus","bonus_score="+String.valueOf(bonus_score),"","","");

        if (UtilHelper.isConnected()) {
            String userId = localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin);
            if (!userId.equals("0")) {
                try {

                    final PwmReqAddScore param = new PwmReqAddScore();
                    param.setUserId(UtilHelper.GetUserId());
                    param.setAppId(UtilHelper.GetWebServiceAppId());
                    param.setPoints(bonus_score);
                    // Total is raised before the request is sent; a failed request takes it back.
                    total=total.add(BigInteger.valueOf(bonus_score));
                    param.setAppVersion(UtilHelper.GetPackageVersionCode());

                    WebServiceClientVolley ws = new WebServiceClientVolley();
                    ws.addScore(param, new Response.Listener<PwmRespAddScore>() {
                        @Override
                        public void onResponse(PwmRespAddScore res) {
                            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(res));

                            if (bonus_score==BONUS_SCORE){
                                showInfoPanel(1);
                            }
                            else if (bonus_score==BONUS_AD)
                            {
                                showInfoPanel(4);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Undoes the local increase made before the request was sent.
                            total = total.subtract(BigInteger.valueOf(bonus_score));
                        }
                    });
                } catch (Exception  e) {
                    Log.e("GetOnlineScores", e.toString());
                }
            }
        }

    }


    /**
     * Charges SUB_SCORE points before a new or resumed game, then starts the game through panel 3.
     * Example: total 500 and cost 500 shows panel 2 instead, because total must be strictly
     * greater than the cost.
     */
    public void SubScore() {

        // When deductions are turned off, a new game is free.
        if (( ! ConfigHelper.IsEnableSubScore) && SUB_SCORE == SUB_SCORE_NEWGAME){
            NewGame();
            return;
        }

        // When resuming is not configured, any cost other than the new-game cost is skipped and a
        // new game starts.
        if ((ConfigHelper.frequencyResumeGame ==0) && SUB_SCORE != SUB_SCORE_NEWGAME){
            NewGame();
            return;
        }

        ilog("SubScore","total=" + total,"","","");
        // Offline only shows a toast; nothing is charged and the flag stays clear.
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_noconnection), Toast.LENGTH_LONG).show();
            return;
        }
        else{
            if (total.compareTo(BigInteger.valueOf(SUB_SCORE)) <= 0) {
                showInfoPanel(2);
                return;
            }
        }

            // With the login flag "0" nothing is charged and no game starts.
            String userId = localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin);
            if (!userId.equals("0")) {
                try {
                    // Blocks the New Game and Resume buttons until panel 3's timer or the error
                    // listener clears the flag.
                    SUB_SCORE_NOT_FINISHED=1;

                    final PwmReqSubScore param = new PwmReqSubScore();
                    param.setUserId(UtilHelper.GetUserId());
                    param.setAppId(UtilHelper.GetWebServiceAppId());
                    param.setPoints(SUB_SCORE );
                    // The local total drops before the server confirms, so panel 3 can show the
                    // new balance. If the request fails, the error listener restores it.
                    total=total.subtract(BigInteger.valueOf(SUB_SCORE));
                    param.setAppVersion(UtilHelper.GetPackageVersionCode());



                    WebServiceClientVolley ws = new WebServiceClientVolley();
                    ws.subScore(param, new Response.Listener<PwmRespSubScore>() {
                        @Override
                        public void onResponse(PwmRespSubScore res) {

                            // The reply replaces the cached score, so the next GetScore sees the
                            // reduced total.
                            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(res));
                            Log.i("getdayscore add bonus","bdecrease"+total);

                            Log.i("getdayscore add bonus","adecrease"+total);

                            showInfoPanel(3);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            String text_error = error.getMessage();
                            // Restores the amount taken before the request and unblocks the
                            // buttons.
                            total = total.add(BigInteger.valueOf(SUB_SCORE));
                            SUB_SCORE_NOT_FINISHED = 0;
                            UtilHelper.ErrorLog(text_error, getString(R.string.str_error_tryagain), true);
                        }
                    });
                } catch (Exception  e) {
                    Log.e("GetOnlineScores", e.toString());
                }
            }



    }

    /**
     * Shows one info panel and hides it again after a delay; each delay also clears
     * SUB_SCORE_NOT_FINISHED. Operation 1 is the daily bonus and 4 the ad reward (4 seconds each),
     * 2 the ad offer when points are too low (5 seconds), and 3 the deduction (3 seconds, then
     * NewGame).
     */
    public void showInfoPanel(int operation){
        ilog("showInfoPanel","infoType="+String.valueOf(operation),"","","");

           // All three panels are hidden first, so only the chosen one is visible.
           findViewById(R.id.main_infoPanel_layout_add).setVisibility(View.GONE);
        findViewById(R.id.main_infoPanel_layout_AD).setVisibility(View.GONE);
            findViewById(R.id.main_infoPanel_layout_sub).setVisibility(View.GONE);

        if (operation==1 || operation==4) {
            RelativeLayout main_layout = findViewById(R.id.main_infoPanel_layout_add);
            main_layout.setVisibility(View.VISIBLE);
            TextView main_text_footer_view = findViewById(R.id.main_infoPanel_text_footer_add);
            TextView main_text_header_view = findViewById(R.id.main_infoPanel_text_header_add);
            // The total shown already includes the bonus, because addBonus raised it before the
            // request.
            Integer bonusScore = BONUS_SCORE ;
            if (operation==4){
                bonusScore=BONUS_AD;
                ((ImageView) findViewById(R.id.main_infoPanel_logo_add)).setImageResource(R.drawable.note_plus);
                main_text_footer_view.setText(Html.fromHtml(getString(R.string.str_info_total_ponts) + " <font color='#0bc429'><b>+ " + String.valueOf(bonusScore)+" "+ getString(R.string.settings_currency_shortname)+"</b></font> = "+ total +" " + getString(R.string.settings_currency_shortname)));
                main_text_header_view.setText(Html.fromHtml(" <font color='#0bc429'>"+ String.valueOf(bonusScore) + "</font>  "));
            }
            else{
                ((ImageView) findViewById(R.id.main_infoPanel_logo_add)).setImageResource(R.drawable.note_clock);
                main_text_footer_view.setText(Html.fromHtml(" "+ getString(R.string.str_dailybonus) +" <br>" + getString(R.string.str_info_total_ponts) + " <font color='#00aeef'><b>+ " + String.valueOf(bonusScore)+" "+ getString(R.string.settings_currency_shortname)+"</b></font> = "+ total +" " + getString(R.string.settings_currency_shortname)));
                main_text_header_view.setText(Html.fromHtml(" <font color='#00aeef'>+ "+ String.valueOf(bonusScore) + "</font>  "));

            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SUB_SCORE_NOT_FINISHED=0;

                    main_layout.setVisibility(View.GONE);
                }
            }, 4000);
        }
        else if(operation==2) {
            RelativeLayout main_layout = findViewById(R.id.main_infoPanel_layout_AD);
            main_layout.setVisibility(View.VISIBLE);
            TextView main_text_footer_view = findViewById(R.id.main_infoPanel_text_footer_AD);
            main_text_footer_view.setText(Html.fromHtml(getString(R.string.str_adbonus)+ " <font color='#0bc429'>+ " + String.valueOf(BONUS_AD)+"</font> "));

            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    SUB_SCORE_NOT_FINISHED=0;

                    main_layout.setVisibility(View.GONE);
                }
            }, 5000);
        }
        else if(operation==3) {
            RelativeLayout main_layout = findViewById(R.id.main_infoPanel_layout_sub);
            TextView main_text_footer_view = findViewById(R.id.main_infoPanel_text_footer_sub);
            TextView main_text_header_view = findViewById(R.id.main_infoPanel_text_header_sub);
            main_layout.setVisibility(View.VISIBLE);
            main_text_header_view.setText(Html.fromHtml(" <font color='#f14d55'>- "+ SUB_SCORE  + "</font>  "));
            // The total shown is already reduced, since SubScore subtracted before the request.
            main_text_footer_view.setText(Html.fromHtml(getString(R.string.str_info_total_ponts)+ " <font color='#f14d55'>- " + SUB_SCORE+" "+ getString(R.string.settings_currency_shortname)+"</font> = "+ total +" " + getString(R.string.settings_currency_shortname)));

            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    SUB_SCORE_NOT_FINISHED=0;

                    main_layout.setVisibility(View.GONE);
                    // After a confirmed deduction the next game starts once the panel has been
                    // shown for 3 seconds.
                    NewGame();
                }
            }, 3000);
        }
        trackScreen("showInfoPanel=" + String.valueOf(operation));
    }

    /**
     * Takes a View so it can serve as a layout onClick handler. Plays a video ad; only a completed
     * view, reported through onPopupClosed, credits BONUS_AD through addBonus, which then shows
     * panel 4.
     */
    public void ShowVideoAd(View view) {
        ilog("showVideoAD","","","","");
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                SUB_SCORE_NOT_FINISHED=0;

                trackScreen("videoADBonus finished");
                addBonus(BONUS_AD);
            }

            @Override
            public void onNotReward() {
             trackScreen("videoADBonus not finished");
            }

        });
        // Frequency 0 is passed for this video ad.
        adHelper.ShowAdPopup("video",0);
    }

}
