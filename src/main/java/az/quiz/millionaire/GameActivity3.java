package az.quiz.millionaire;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import az.quiz.millionaire.Duello.BaseDuelloActivity;
import az.quiz.millionaire.Duello.DuelloMeta;
import az.quiz.millionaire.Duello.DuelloStatus;
import az.quiz.millionaire.Duello.Event.AnsweredEvent;
import az.quiz.millionaire.Duello.Event.CorrectEvent;
import az.quiz.millionaire.Duello.Event.EndDuelloEvent;
import az.quiz.millionaire.Duello.Event.IncorrectEvent;
import az.quiz.millionaire.Duello.Event.LeftEvent;
import az.quiz.millionaire.Duello.Event.StartedDuelloEvent;
import az.quiz.millionaire.Duello.Event.TimeoutEvent;
import az.quiz.millionaire.Duello.Event.UsedJokerEvent;
import az.quiz.millionaire.Duello.Event.UserInfoDeliveredEvent;
import az.quiz.millionaire.Duello.Event.UserInfoEvent;
import az.quiz.millionaire.Model.GameModel;
import az.quiz.millionaire.Model.Question;
import az.quiz.millionaire.Service.AdHelper;
import az.quiz.millionaire.Service.AnimationHelper;
import az.quiz.millionaire.Service.AppController;
import az.quiz.millionaire.Service.BillingHelper;
import az.quiz.millionaire.Service.CustomAnimationDrawable;
import az.quiz.millionaire.Service.GetQuestionHelper;
import az.quiz.millionaire.Service.JokerHelper;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.SoundHelper2;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.ConfigHelper;
import az.quiz.millionaire.Util.Constants;
import az.quiz.millionaire.webmodel.PwmEnumDateInterval;
import az.quiz.millionaire.webmodel.PwmEnumQuizReviewType;
import az.quiz.millionaire.webmodel.PwmReqAddDuelScore;
import az.quiz.millionaire.webmodel.PwmReqAddQuizReview;
import az.quiz.millionaire.webmodel.PwmReqAddScore;
import az.quiz.millionaire.webmodel.PwmReqGetTopRating;
import az.quiz.millionaire.webmodel.PwmRespAddDuelScore;
import az.quiz.millionaire.webmodel.PwmRespAddQuizReview;
import az.quiz.millionaire.webmodel.PwmRespAddScore;
import az.quiz.millionaire.webmodel.PwmRespGetScorePosition;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;
import az.ustad.milyonculibrary.Util.CircleImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class GameActivity3 extends BaseDuelloActivity {

    //Duello Controls
    //#region Duello Controls
    CircleImageView ImgDuelloStartingMe, ImgDuelloStartingOpponent, ImgOpponentProfile;
    TextView TvDuelloStartingMeName, TvDuelloStartingMeTotalWin, TvDuelloStartingMeTotalScore, TvDuelloStartingMeLocation;
    TextView TvDuelloStartingOpponentName, TvDuelloStartingOpponentTotalWin, TvDuelloStartingOpponentTotalScore, TvDuelloStartingOpponentLocation;
    TextView TvDuelloStartingText;
    TextView TvOpponentName, TvOpponentStatus;
    ImageView ImgOverlayLogo;
    Button LastClickedOption;
    DuelloStatus DUELLO_STATUS;
    DuelloMeta DUELLO_META;
    //#endregion

    //Margins
    //#region Margins
    RelativeLayout LayoutJokerSeyirci;
    RelativeLayout LayoutJokerYuzdeElli;
    RelativeLayout LayoutJokerTelefon;
    RelativeLayout LayoutJokerCiftCevap;
    RelativeLayout LayoutJokerQuestionRefresh;
    RelativeLayout LayoutJokerCekil;
    LinearLayout LayoutJokerler;
    RelativeLayout LayoutOverlay;
    RelativeLayout RelLayoutDuelloStarting;
    RelativeLayout RelLayoutOpponentJokerCiftCevap, RelLayoutOpponentJokerSeyirci, RelLayoutOpponentJokerYuzdeElli;
    LinearLayout LnLayoutOpponentPanel;
    LinearLayout LayoutGameMoneyTree;
    ImageButton imgbtnMoneyTree;

    Button BtnCekil;
    Button BtnJokerSeyirci;
    Button BtnJokerYuzdeElli;
    Button BtnJokerTelefon;
    Button BtnJokerCiftCevap;
    Button BtnJokerQuestionRefresh;

    //#endregion


    //#region Texts
    TextView TvInfoTotalPoints;
    TextView TvInfoLevel;

    TextView TvQuestion;
    TextView TvTime;
    TextView TvSoruTitleCorrect;
    TextView TvSoruTitleWrong;
    TextView TvSoruXal;

    //Jokers Text
    TextView TvJokerTelefonCount;
    TextView TvJokerSeyirciCount;
    TextView TvJokerQuestionRefreshCount;
    TextView TvOverlayText;
    //#endregion

    //#region Variables
    final float DEACTIVEALPHA = 0.35F;
    GameModel gameModel;
    Boolean CLICKABLE = false;
    Boolean IsDuello = false;
    Boolean PAUSE;
    Boolean ANSWER_PAUSE = false;
    Boolean STARTED = false;
    int TIME;
    int ANSWER_TIME;
    int TOTAL_POINTS = 0;
    int CORRECTN = 0;
    int WRONGN = 0;
    int EARNED = 0;
    int last_cleared = 0;
    int TIME_INC = -1;
    int PAUSED = 0;
    int oponnentJokerHarfAc = 0;
    int oponnentJokerFirstLetter = 0;
    //#endregion

    SoundHelper2 soundHelper;

    AdHelper adHelper;
    Timer gameTimer;
    Timer answerTimer;
    GameTimerTask gameTimerTask;
    AnswerTimerTask answerTimerTask;
    CountDownTimer duelloTimeoutTimer, duelloConnectingTimeoutTimer;

    List<Button> Letters;
    List<Button> showLetterButtons;
    List<ImageView> freeWrongAnswerList; //Free Usage Icon
    List<ImageView> freeLetterList;      //Free Usage Icon
    List<ImageView> payedLetterList;     //Free Usage Icon
    List<Button> openedLettersBtn;
    Boolean IsShowingMoneyTree = false;
    List<CountDownTimer> countDownTimerList = new ArrayList<>();

    Dialog dialogBonus = null;
    Dialog dialogImage = null;
    Dialog dialog = null;
    Locale locale;
    List<Question> Questions = null;

    int numOfLettersOpenedTotal = 0;
    int numOfFreeLettersOpenedInThisWord = 0;
    int wordPoint = 0;
    int numOfFirstLettersOpenedInThisWord = 0;

    private int num_of_True;
    private int num_of_False;
    private int num_of_Like;
    private int num_of_Dislike;

    private ProgressBar circularProgressBar;

    private final Object mLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        soundHelper = new SoundHelper2(this);
        locale = new Locale(getString(R.string.locale), getString(R.string.locale2));

        //Get DuelloMode or Not
        IsDuello = getIntent().getBooleanExtra("IsDuello", false);

        UtilHelper.LoadSettings();

        setContentView(R.layout.new_activity_game3);

        circularProgressBar=findViewById(R.id.progressBar2);

        GetUI();

        if (!STARTED) {
            //Chech Over Limit
            if (!IsDuello && UtilHelper.isOverLimit(0) || IsDuello && UtilHelper.isDuelWeekOverLimit(0) || IsDuello && UtilHelper.isDuelDayOverLimit(0)) {
                trackEvents("OverLimit");
                Intent intent = new Intent(this, StoreActivity.class);
                startActivity(intent);
                finish();
            }
            else
            {
                //Start Normal Game
                if(!IsDuello) {
                    NewGame();
                    getScorePosition(0);
                }
                //Start Duello
                else
                {
                    CheckInternet();
                    // Both timers are still null at this point, so these entries stay null and the
                    // cancel loop in onBackPressed skips them; each timer is added where it is made.
                    countDownTimerList.add(duelloTimeoutTimer);
                    countDownTimerList.add(duelloConnectingTimeoutTimer);
                    PreparingDuello();
                    // The first question cannot start until UserInfo has both arrived and been
                    // delivered; see the two listeners at the end.
                    StartDuello();
                }
            }
        }

        adHelper = new AdHelper(this);

        //Play Sound
        new Handler().postDelayed(new Runnable() {
            public void run() {
                soundHelper.playSoundStart();
            }
        }, 1000);
    }

    public void PreparingDuello()
    {
        trackEvents("PreparingDuello");

        DUELLO_STATUS = new DuelloStatus(eventBus);
        DUELLO_META = new DuelloMeta();

        //Reset the opponent joker indicators.
        oponnentJokerHarfAc = 0;
        oponnentJokerFirstLetter = 0;
        AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerCiftCevap,1,DEACTIVEALPHA, 50, 0);
        AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerYuzdeElli,DEACTIVEALPHA,1, 50, 0);
        AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerSeyirci,DEACTIVEALPHA,1, 50, 0);

        //Show Overlay LayoutOverlay
        LayoutOverlay.setVisibility(View.VISIBLE);
        ImgOverlayLogo.setVisibility(View.VISIBLE);
        LayoutOverlay.setAlpha(1);
        TvOverlayText.setText(getString(R.string.str_preparingduello));
    }

    public void StartDuello()
    {
        // The local question package of 12 is offered to the duel server by Id;
        // StartedDuelloListener later reloads questions from the Ids it returns.
        Questions = new GetQuestionHelper(GameActivity3.this).ListQuestionPackage(12, null);
        List<String> QuestionIds = new ArrayList<>();
        for (Question question: Questions) {
            QuestionIds.add(question.Id);
        }
        Start(QuestionIds, getIntent().getStringExtra("DuelloType"), UtilHelper.GetUserId());
        trackEvents("StartDuello");
    }

    @Override
    public void onStart() {
        super.onStart();
        PAUSED = 0;
    }

    @Override
    protected void onPause() {
        // Setting TIME_INC to 0 freezes both timers while paused in single play; in a duel the
        // clock keeps running, matching the opponent.
        if(!IsDuello) TIME_INC = 0;
        PAUSED = 1;
        soundHelper.Stop();
        UtilHelper.LoadSettings();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restores the countdown step of -1 second per tick.
        TIME_INC = -1;
        PAUSED = 0;

        if(CLICKABLE) soundHelper.Resume();

        UtilHelper.LoadSettings();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TimeStop();
        AnswerTimeStop();
        soundHelper.Release();
    }

    @Override
    public void onBackPressed() {

        // In a running duel, back opens a leave confirmation instead of leaving at once.
        if (IsDuello && STARTED) {
            AskDuelloExit().show();
            getFragmentManager().popBackStack();
        }
        else if(IsShowingMoneyTree) {
            getFragmentManager().popBackStack();
        }
        else
        {
            soundHelper.Stop();
            soundHelper.Release();
            PAUSED = 1;
            // Pending duel countdowns are cancelled so they cannot fire finish() or a timeout
            // after the activity is gone.
            if (countDownTimerList != null && countDownTimerList.size() > 0){
                for (int i = 0; i < countDownTimerList.size(); i++){
                    if(countDownTimerList.get(i) != null) {
                        countDownTimerList.get(i).cancel();
                    }
                }
            }
            super.onBackPressed();
        }
    }

    public void updateFreeUsageRowReset()
    {
        ImageView temp;
        int currentIndex = 0;
        freeWrongAnswerList = new ArrayList<>();
        freeLetterList = new ArrayList<>();
        payedLetterList = new ArrayList<>();

        LinearLayout llFreeWrongAnswers = findViewById(R.id.llFreeWrongAnswers);
        // The bound i <= getChildCount() allows one index past the last child; getChildAt then
        // returns null and the calls below on it throw.
        for (int i = 0; i < gameModel.freeWrongAnswers && i <= llFreeWrongAnswers.getChildCount(); i++){
            ImageView child = (ImageView)llFreeWrongAnswers.getChildAt(i);

            freeWrongAnswerList.add (child);
            freeWrongAnswerList.get(currentIndex).setImageResource(R.drawable.heart2);
            freeWrongAnswerList.get(currentIndex).setVisibility(View.VISIBLE);
            freeWrongAnswerList.get(currentIndex++).setAlpha(1.0f);
        }

        if(IsDuello) {
            llFreeWrongAnswers.setVisibility(View.INVISIBLE);
        }

        currentIndex = 0;
        LinearLayout llOpenLettersInfo = findViewById(R.id.llOpenLettersInfo);
        for (int i = 0; i < gameModel.payedLetters && i <= llOpenLettersInfo.getChildCount(); i++){
            ImageView child = (ImageView)llOpenLettersInfo.getChildAt(i);
            payedLetterList.add (child);
            payedLetterList.get(currentIndex).setVisibility(View.VISIBLE);
            payedLetterList.get(currentIndex).setAlpha(0.8f);
            payedLetterList.get(currentIndex).setImageResource(R.drawable.info_letter2);
            currentIndex++;
        }

        currentIndex = 0;
        // The last freeLetters icons of the paid row are marked as free, so free icons are drawn
        // from the end of that row.
        for (int i = payedLetterList.size() - gameModel.freeLetters; i < payedLetterList.size(); i++){
            if(i <= llOpenLettersInfo.getChildCount()) {
                temp = payedLetterList.get(i);
                freeLetterList.add(temp);
                freeLetterList.get(currentIndex).setVisibility(View.VISIBLE);
                freeLetterList.get(currentIndex).setAlpha(1.0f);
                freeLetterList.get(currentIndex++).setImageResource(R.drawable.info_letter2);
            }
        }
    }

    /**
     * Dims used icons after each change: one heart for each wrong answer counted from the end,
     * then free letters, then paid letters once the free ones are gone.
     */
    public void updateFreeUsageRow()
    {
        //animation on opening paid letters
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);
        //animation on find wrong
        for (int i = 1; (i <= WRONGN && i <= gameModel.freeWrongAnswers); i++){
            // Hearts are taken from the end of the list, so the first wrong answer dims the last
            // heart.
            ImageView temp = freeWrongAnswerList.get(freeWrongAnswerList.size() - i);
            // The zoom animation runs only the first time a heart is dimmed.
            if (temp.getAlpha() > 0.1f){
                temp.startAnimation(animation);
            }
            temp.setAlpha(0.1f);
        }
        for (int i = 0; i < numOfLettersOpenedTotal && i < gameModel.freeLetters; i++){
            freeLetterList.get(i).setAlpha(0.6f);
        }
        if (numOfLettersOpenedTotal >= gameModel.freeLetters) {
            for (int i = 0; i < numOfLettersOpenedTotal - gameModel.freeLetters && i < gameModel.payedLetters; i++){
                payedLetterList.get(i).setAlpha(0.1f);
            }
        }
    }

    public void GetUI() {
        // Joker Texts
        TvInfoLevel = findViewById(R.id.tvInfoLevel);
        TvInfoTotalPoints = findViewById(R.id.tvInfoTotalPoints);
        TvSoruTitleCorrect = findViewById(R.id.tvSoruTitleCorrect);
        TvSoruTitleWrong = findViewById(R.id.tvSoruTitleWrong);
        TvSoruXal = findViewById(R.id.tvSoruXal);
        TvQuestion = findViewById(R.id.tvQuestion);
        TvTime = findViewById(R.id.tvTime);

        //Jokers
        BtnCekil = findViewById(R.id.btnCekil);
        BtnJokerSeyirci = findViewById(R.id.btnJokerSeyirci);
        BtnJokerTelefon = findViewById(R.id.btnJokerTelefon);
        BtnJokerYuzdeElli = findViewById(R.id.btnJokerYuzdeElli);
        BtnJokerCiftCevap = findViewById(R.id.btnJokerCiftCevap);
        BtnJokerQuestionRefresh = findViewById(R.id.btnJokerQuestionRefresh);
        LayoutGameMoneyTree = findViewById(R.id.LayoutGameMoneyTree);
        imgbtnMoneyTree = findViewById(R.id.game_imgbtnMoneyTree);

        //Jokers Texts
        TvJokerQuestionRefreshCount = findViewById(R.id.tvJokerQuestionRefreshCount);
        TvJokerSeyirciCount = findViewById(R.id.tvJokerSeyirciCount);
        TvJokerTelefonCount = findViewById(R.id.tvJokerTelefonCount);

        TvOverlayText = findViewById(R.id.game_TvOverlayText);

        //Game Panel
        LayoutJokerler = findViewById(R.id.game_lnLayoutJokerler);
        LayoutJokerCiftCevap = findViewById(R.id.game_relLayoutJokerCiftCevap);
        LayoutJokerQuestionRefresh = findViewById(R.id.game_relLayoutJokerQuestionRefresh);
        LayoutJokerSeyirci = findViewById(R.id.game_relLayoutJokerSeyirci);
        LayoutJokerTelefon = findViewById(R.id.game_relLayoutJokerTelefon);
        LayoutJokerYuzdeElli = findViewById(R.id.game_relLayoutJokerYuzdeElli);
        LayoutJokerCekil = findViewById(R.id.game_relLayoutJokerCekil);
        LayoutOverlay = findViewById(R.id.game_relLayoutOverlay);
        LayoutJokerler.setVisibility(View.VISIBLE);

        //Duello
        RelLayoutOpponentJokerCiftCevap = findViewById(R.id.game_relLayoutOpponentJokerCiftCevap);
        RelLayoutOpponentJokerSeyirci = findViewById(R.id.game_relLayoutOpponentJokerSeyirci);
        RelLayoutOpponentJokerYuzdeElli = findViewById(R.id.game_relLayoutOpponentJokerYuzdeElli);
        LnLayoutOpponentPanel = findViewById(R.id.game_lnLayoutOpponentPanel);
        ImgOpponentProfile = findViewById(R.id.game_imgOpponentProfile);
        TvOpponentName = findViewById(R.id.game_tvOpponentName);
        TvOpponentStatus = findViewById(R.id.game_tvOpponentStatus);
        RelLayoutDuelloStarting = findViewById(R.id.game_relLayoutDuelloStarting);
        ImgDuelloStartingMe = findViewById(R.id.game_imgDuelloStartingMe);
        ImgDuelloStartingOpponent = findViewById(R.id.game_imgDuelloStartingOpponent);
        TvDuelloStartingMeName = findViewById(R.id.game_tvDuelloStartingMeName);
        TvDuelloStartingMeTotalScore = findViewById(R.id.game_tvDuelloStartingMeTotalScore);
        TvDuelloStartingMeTotalWin = findViewById(R.id.game_tvDuelloStartingMeTotalWin);
        TvDuelloStartingMeLocation = findViewById(R.id.game_tvDuelloStartingMeLocation);
        TvDuelloStartingOpponentName = findViewById(R.id.game_tvDuelloStartingOpponentName);
        TvDuelloStartingOpponentTotalScore = findViewById(R.id.game_tvDuelloStartingOpponentTotalScore);
        TvDuelloStartingOpponentTotalWin = findViewById(R.id.game_tvDuelloStartingOpponentTotalWin);
        TvDuelloStartingOpponentLocation = findViewById(R.id.game_tvDuelloStartingOpponentLocation);
        TvDuelloStartingText = findViewById(R.id.game_TvDuelloStartingText);

        ImgOverlayLogo = findViewById(R.id.game_imgOverlayLogo);

        Typeface tfLato = UtilHelper.GetTypeface(UtilHelper.Fonts.LatoBold);
        TvInfoLevel.setTypeface(tfLato);
        TvInfoTotalPoints.setTypeface(tfLato);
        TvSoruTitleCorrect.setTypeface(tfLato);
        TvSoruTitleWrong.setTypeface(tfLato);
        TvSoruXal.setTypeface(tfLato);
        TvTime.setTypeface(tfLato);

        applyLocaleNumbers();
    }

    public void applyLocaleNumbers() {
        if (UtilHelper.GetPackageName().equals(getString(R.string.package_bnmath))
                || UtilHelper.GetPackageName().equals(getString(R.string.package_bneng))) {
            LinearLayout llTable = findViewById(R.id.LayoutGameMoneyTree);
            for (int i = 0; i < llTable.getChildCount(); i++) {
                View result = llTable.getChildAt(i);
                if (result instanceof Button) {
                    Button btnGameMoneyTree = (Button) result;
                    btnGameMoneyTree.setText(UtilHelper.convertNumbersToLocale(btnGameMoneyTree.getText().toString()));
                }
            }
        }
    }

    public void Cekil(View v)
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        CLICKABLE = false;
                        trackScreen("leaveGame");
                        TimeStop();
                        EndGame(TOTAL_POINTS, getString(R.string.str_left_competition), false, false);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.str_confirm_left_competition)).setPositiveButton(getString(R.string.str_yes), dialogClickListener)
                .setNegativeButton(getString(R.string.str_no), dialogClickListener).show();
    }

    /**
     * Runs once per game: STARTED blocks a second call until EndGame or Wrong clears it.
     */
    public void NewGame() {
        if(!STARTED) {
            STARTED = true;
            gameModel = new GameModel(this,
                    BillingHelper.GetCurrentStatus().IsBuyBonusVersion,
                    Questions, UtilHelper.settings.GameMode);
            // A duel gives 30 seconds per question; single play starts with 240 seconds that
            // resetValues may replace with the question's own time.
            TIME = (IsDuello) ? 30 : 240;
            TOTAL_POINTS = 0;
            CORRECTN = 0;
            WRONGN = 0;
            numOfLettersOpenedTotal = 0;
            numOfFreeLettersOpenedInThisWord = 0;
            numOfFirstLettersOpenedInThisWord = 0;
            // Each game adds one first-letter joker and one question refresh on top of what
            // GameModel starts with.
            gameModel.JOKER_SEYIRCI++;
            gameModel.JOKER_QUESTIONREFRESH++;

            //Activate The Jokers
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerSeyirci, DEACTIVEALPHA, 1, 50, 0);
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerYuzdeElli, DEACTIVEALPHA, 1, 50, 0);
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerTelefon, DEACTIVEALPHA, 1, 50, 0);
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerCiftCevap, 1, DEACTIVEALPHA, 50, 0);
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerQuestionRefresh, DEACTIVEALPHA, 1, 50, 0);
            BtnCekil.setEnabled(true);
            updateFreeUsageRowReset();


            // When an ad is available for refreshing a question, the refresh count is set to 2,
            // overriding the increment above.
            if(!IsDuello && (ConfigHelper.QRefreshAdinVideo || ConfigHelper.QRefreshAdinVideo2))
            {
                gameModel.JOKER_QUESTIONREFRESH = 2;
            }

            //Manage Store Expired Versions
            if (!IsDuello && BillingHelper.GetCurrentStatus().IsBuyBonusVersion ||
                    IsDuello && BillingHelper.GetCurrentStatus().IsBuyFullDuel) {
                TvJokerTelefonCount.setText(String.valueOf(gameModel.JOKER_TELEFON));
                TvJokerSeyirciCount.setText(String.valueOf(gameModel.JOKER_SEYIRCI));

                if(IsDuello)
                    TvJokerTelefonCount.setVisibility(View.GONE);
                if(IsDuello)
                    TvJokerSeyirciCount.setVisibility(View.GONE);

                TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));
                LayoutJokerler.setWeightSum(6f);
                LayoutJokerTelefon.setVisibility(View.VISIBLE);
            }
            else {
                TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));
                TvJokerSeyirciCount.setText(String.valueOf(gameModel.JOKER_SEYIRCI));
                LayoutJokerler.setWeightSum(5f);
                LayoutJokerTelefon.setVisibility(View.GONE);
            }

            if(!IsDuello && BillingHelper.GetCurrentStatus().IsBuyRemoveAd)
            {
                LayoutJokerler.setWeightSum(6f);
                LayoutJokerTelefon.setVisibility(View.VISIBLE);
            }

            if(!IsDuello)
                LayoutJokerQuestionRefresh.setVisibility(View.VISIBLE);
            else {
                LayoutJokerler.setWeightSum(LayoutJokerler.getWeightSum() - 1f);
                LayoutJokerQuestionRefresh.setVisibility(View.GONE);
            }

            if(IsDuello)
            {
                LayoutJokerCekil.setVisibility(View.GONE);
                LayoutJokerler.setWeightSum(LayoutJokerler.getWeightSum() - 1f);

                //Increase the daily and weekly duel counters.
                if(IsDuello)
                {
                    // In a duel both the daily and weekly counters go up by one; single play
                    // updates only its own limit.
                    UtilHelper.isDuelDayOverLimit(1);
                    UtilHelper.isDuelWeekOverLimit(1);
                }
            }
            else
                UtilHelper.isOverLimit(1);

            // A new id for this game; SubmitScore compares it with the last posted id so one
            // game's score is sent only once.
            localDataHelper.SetData(LocalDataHelper.KeyLastGameGUID, UUID.randomUUID().toString());

            // Passing false advances to the first level instead of replacing the current question.
            Next(false);
        }
    }

    public void updateWordPoint(){
        // Same formula as EARNED in ProcessCorrect; both must change together or the shown prize
        // and the awarded prize will differ.
        wordPoint = gameModel.LeveltoOdul() + (numOfFreeLettersOpenedInThisWord + numOfFirstLettersOpenedInThisWord) * gameModel.payedAmount;

        // Thousands separators are swapped for spaces before digits are localized.
        TvSoruXal.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_prize_question2) , UtilHelper.ToMoney(wordPoint)).replace(',',' ')));
    }

    public void updateRowHeader(){
        String correctText, wrongText;
        correctText = String.format(getString(R.string.str_correctn) , String.valueOf(CORRECTN));
        wrongText = String.format(getString(R.string.str_wrongn) , String.valueOf(WRONGN));
        TvSoruTitleCorrect.setText(UtilHelper.convertNumbersToLocale(correctText));
        TvSoruTitleWrong.setText(UtilHelper.convertNumbersToLocale(wrongText));
        TvInfoTotalPoints.setText(getString(R.string.str_info_total_ponts) + " "  +   String.valueOf(TOTAL_POINTS));
        TvInfoLevel.setText(getString(R.string.str_info_level) + " "  +  String.valueOf(gameModel.LEVEL) + "/12");
    }

    public void resetValues(){
        numOfFirstLettersOpenedInThisWord = 0;
        CLICKABLE = false;
        LastClickedOption = null;

        // A question with its own time replaces the remaining clock; otherwise the time left
        // carries over from the previous question.
        if(gameModel.CURRENT_QUESTION_TIME > 0)
        {
            TIME = gameModel.CURRENT_QUESTION_TIME;
        }

        PAUSE = false;
        ANSWER_PAUSE = false;

        // Each answer phase starts with 30 seconds on the second timer.
        ANSWER_TIME = 30;
        EARNED = 0;
        numOfFreeLettersOpenedInThisWord = 0;
        wordPoint = 0;

        // Duels always reset to 30 seconds, overriding any per-question time.
        if(IsDuello) TIME = 30;
    }

    /**
     * changeQuestion true means the question refresh joker was used: the level is replaced rather
     * than advanced, and its prize is reset.
     */
    public void Next(Boolean changeQuestion)
    {
        // Each question begins with a fresh duel status so answers from the previous round cannot
        // decide this one.
        if(IsDuello)
        {
            DUELLO_STATUS = new DuelloStatus(eventBus);
            TvOpponentStatus.setText(getString(R.string.str_opponentnoanswer));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(68, 68, 68));
        }

        //dismiss the image on question click event.
        if (dialogImage != null && dialogImage.isShowing())
            dialogImage.dismiss();
        //new question will be gotten so we should prepare game model
        if(changeQuestion){
            TimeStop();
            gameModel.ChangeCurrentQuestion();
            gameModel.resetLeveltoOdul();
        }
        //go to new question
        else
            gameModel.NextUntimed();

        if (gameModel.PreviousLeveltoOdul()>0){
            BtnCekil.setEnabled(true);
            BtnCekil.setAlpha(1.0f);
        }
        resetValues();
        // The answer timer from the previous question is stopped before new timers start.
        AnswerTimeStop();
        UIReset();
        updateWordPoint();
        updateRowHeader();

        int min = TIME / 60;
        int sec = TIME % 60;

        if (sec > 9){
            TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(min) + ":" + String.valueOf(sec)));
        }
        else {
            TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(min) + ":0" + String.valueOf(sec)));
        }

        TvTime.setTextColor(Color.WHITE);
        TvSoruXal.setTextColor(ContextCompat.getColor(UtilHelper.context, R.color.game_back1));
        TvSoruXal.setBackgroundResource(R.drawable.game_question_header);

        if (!UtilHelper.settings.GameMode.equals("3"))
        {
            circularProgressBar.setMax(TIME);
        }
        // The max is set on every path, so the mode check above has no effect of its own.
        circularProgressBar.setMax(TIME);
        circularProgressBar.setProgress(TIME);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                TvQuestion.setText(UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Text));
                ImageView imgQuestion = findViewById(R.id.game_imgBtnShowImage);
                if (gameModel.CURRENT_QUESTION.ImageUrl != null && !gameModel.CURRENT_QUESTION.ImageUrl.isEmpty()){
                    imgQuestion.setVisibility(View.VISIBLE);
                    int id = getResources().getIdentifier("drawable/a" + gameModel.CURRENT_QUESTION.ImageUrl.replace(".jpg", ""), null, getPackageName());
                    imgQuestion.setImageResource(id);
                }
                else {
                    imgQuestion.setVisibility(View.GONE);//put image gone.
                }
            }
        }, 500);

        // CLICKABLE is set before the delayed text load, so jokers can be used during the 500 ms
        // before the question text appears.
        CLICKABLE = true;

        // The looping sound starts only if after 4 s the question is still open, the activity is
        // not finishing and it is not paused.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(CLICKABLE && !isFinishing() && PAUSED == 0)
                    soundHelper.playSoundLoop();
            }
        }, 4000);

        gameTimer = new Timer();
        gameTimerTask = new GameTimerTask();
        // Ticks every second after 100 ms; each tick adds TIME_INC to TIME, so the clock runs down
        // only while TIME_INC is -1.
        gameTimer.scheduleAtFixedRate(gameTimerTask, 100,1000);

        if(IsDuello)
        {
            //Check Timeout
            if(duelloTimeoutTimer != null)
                duelloTimeoutTimer.cancel();

            // The timeout window is twice the question time in ms: a 30-second question gives
            // 60000 ms.
            duelloTimeoutTimer = new CountDownTimer(TIME * 2000, 500) {

                public void onTick(long millisUntilFinished) {
                    if(DUELLO_STATUS.Finished) {
                        //Timeout will not work
                        duelloTimeoutTimer.cancel();
                    }
                }
                public void onFinish() {
                    // A local timeout is raised only when this player has answered and no end has
                    // arrived, so waiting on a silent opponent cannot last forever.
                    if(!DUELLO_STATUS.Finished && DUELLO_STATUS.IsMyAnswered) {
                        TimeoutListener(new TimeoutEvent());
                    }
                }
            };
            countDownTimerList.add(duelloTimeoutTimer);
            duelloTimeoutTimer.start();
        }
        soundHelper.playSoundStart();
        infoLog();
    }

    public void UIReset()
    {
        LinearLayout llButtons = findViewById(R.id.llButtons);
        llButtons.setVisibility(View.VISIBLE);
        LinearLayout showAllLetters = findViewById(R.id.showAllLetters);
        showAllLetters.setVisibility(View.GONE);

        //border around letters
        LinearLayout lettersRow = findViewById(R.id.lettersRow);
        lettersRow.setBackgroundResource(0);

        Button btnOpenLetter = findViewById(R.id.btnOpenLetter);
        btnOpenLetter.setEnabled(true);
        Button btnAnswer = findViewById(R.id.btnAnswer);
        btnAnswer.setEnabled(true);

        Letters = new ArrayList<>();
        LinearLayout lettersGroup = findViewById(R.id.letters);
        int childCount = lettersGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Button p = (Button) lettersGroup.getChildAt(i);
            p.setVisibility(View.VISIBLE);
            p.setBackgroundResource(R.drawable.empty_letter);
        }

        // One slot per character of the answer after HTML decoding; more than the layout's
        // children would throw on the cast or add null entries.
        for(int i = 0; i< UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Answer).toString().length(); i++)
        {
            Button b = (Button)lettersGroup.getChildAt(i);
            Letters.add(b);
        }

        lettersGroup.setWeightSum(10);

        // adjust the margin of the letters.

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceheight = displayMetrics.heightPixels;
        int devicewidth = displayMetrics.widthPixels;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(devicewidth/10,(int) getResources().getDimension(R.dimen.game_letterh));
        params.weight = 1.0f;

        // Only the first ten child cells are handled, so the layout is expected to have at least
        // ten and answers longer than ten are not hidden here.
        for (int i = Letters.size(); i < 10; i++) {
            Button b = (Button)lettersGroup.getChildAt(i);
            b.setVisibility(View.GONE);
        }


        for(int i=0; i<Letters.size(); i++)
        {
            if(Letters.get(i) instanceof Button)
            {
                Button b = Letters.get(i);
                // The fade-ins are staggered by 300 ms per cell, so a seven-letter word finishes
                // its last fade around 2.7 s after the first starts.
                AnimationHelper.StartBasicAlphaAnimation(b, 0, 1, (i+2)*300, 60);
                b.setLayoutParams(params);

                b.setText("");
                b.setTextColor(0xFF000000);
                // Each cell's tag holds its expected upper-cased character, which isCorrectLetters
                // and the jokers read back.
                b.setTag(String.valueOf(UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Answer).toString().toUpperCase(locale).charAt(i)));
            }
        }

        lettersGroup.setWeightSum(10);
        TvQuestion.setText("");
    }

    /**
     * Switches from the main countdown to the 30-second answer countdown and builds the letter
     * keyboard from the answer letters plus random extras.
     */
    public void ToAnswer(View v)
    {
        // The main timer must stop before the answer timer starts, or both tasks would tick TIME
        // and ANSWER_TIME at the same time.
        TimeStop();

        answerTimer = new Timer();
        answerTimerTask = new AnswerTimerTask();
        answerTimer.scheduleAtFixedRate(answerTimerTask, 100,1000);

        TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(ANSWER_TIME)));
        TvTime.setTextColor(Color.RED);

        circularProgressBar.setMax(ANSWER_TIME);
        circularProgressBar.setProgress(ANSWER_TIME);

        Boolean firstCleared = true;
        List<Character> distinctLetters = new ArrayList<>();
        List<Character> wrongLetters = new ArrayList<>();
        List<Character> sait = new ArrayList<>(),samit = new ArrayList<>();

        openedLettersBtn = new ArrayList<>();
        for(int i=0;i<Letters.size();i++) {
            if(Letters.get(i) instanceof Button)
            {
                Button currentLetter = Letters.get(i);//Get CURRENT Letter Characters

                // Letters filled before entering the answer phase, usually by jokers, are recorded
                // so the clear buttons leave them in place.
                if ( !currentLetter.getText().equals("")) {
                    openedLettersBtn.add(currentLetter);
                }
                else if (firstCleared)
                {
                    firstCleared = false;
                    last_cleared = i;
                    currentLetter.setBackgroundResource(R.drawable.empty_letter_active);
                }

                // distinctLetters holds every answer letter once; together with the missing vowels
                // and consonants added below it forms the option keyboard.
                if ((!currentLetter.getTag().equals("")) && (!distinctLetters.contains(currentLetter.getTag().toString().charAt(0))))
                    distinctLetters.add(currentLetter.getTag().toString().charAt(0));
            }
        }

        wrongLetters.addAll(distinctLetters);

        List<Character> missingSait = new ArrayList<>(),missingSamit = new ArrayList<>();
        for (char ch : getString(R.string.str_sait).toUpperCase(locale).toCharArray())
            sait.add(ch);
        for (char ch : getString(R.string.str_samit).toUpperCase(locale).toCharArray())
            samit.add(ch);

        Boolean found = false;

        //Get all/any missed saits
        for(int i=0; i<sait.size(); i++){
            for (int j = 0; j < Letters.size(); j++) {
                if (Letters.get(j) instanceof Button) {
                    Button letter = Letters.get(j);
                    if (!letter.getTag().equals("") && (sait.get(i).toString().toUpperCase(locale).equals(letter.getTag().toString().toUpperCase(locale)))) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                missingSait.add(sait.get(i));
            }
            found = false;
        }

        //Get all/any missed samets
        for(int i=0; i<samit.size(); i++){
            for (int j = 0; j < Letters.size(); j++) {
                if (Letters.get(j) instanceof Button) {
                    Button letter = Letters.get(j);
                    if (!letter.getTag().equals("") && (samit.get(i).toString().toUpperCase(locale).equals(letter.getTag().toString().toUpperCase(locale)))) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                missingSamit.add(samit.get(i));
            }
            found = false;
        }

        Random random = new Random();

        // Move random missing saits into the options until at most half of them are left out
        while (missingSait.size() > getString(R.string.str_sait).length()/2){
            int rndIndex = random.nextInt(missingSait.size());
            //until we find a sait that is not included in wrong letters.
            if (!wrongLetters.contains(missingSait.get(rndIndex))){
                wrongLetters.add(missingSait.get(rndIndex));
                missingSait.remove(rndIndex);
            }
        }

        // Twenty-one letter options are always produced here; the loop below fills option buttons
        // from this list in sorted order until it is empty.
        while (wrongLetters.size() < 21){
            // Each pick adds one missing letter from R.string.str_samit until 21 options exist; if
            // that list empties first, nextInt(0) throws, so the answer plus missing saits must
            // leave room.
            int rndIndex = random.nextInt(missingSamit.size());
            if (!wrongLetters.contains(missingSamit.get(rndIndex))){
                wrongLetters.add(missingSamit.get(rndIndex));
                missingSamit.remove(rndIndex);
            }
        }

        Collections.sort(wrongLetters);

        LinearLayout showAllLetters = findViewById(R.id.llButtons);
        showAllLetters.setVisibility(View.GONE);

        //Shows answer letter variations

        showAllLetters = findViewById(R.id.showAllLetters);
        showAllLetters.setVisibility(View.VISIBLE); //true set

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceheight = displayMetrics.heightPixels;
        int devicewidth = displayMetrics.widthPixels;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(devicewidth/8,(int) getResources().getDimension(R.dimen.game_letterh));
        params.weight = 1.0f;

        showLetterButtons = new ArrayList<>();
        int childCount = showAllLetters.getChildCount();
        for (int y = 0; y < childCount; y++) {
            LinearLayout row = (LinearLayout) showAllLetters.getChildAt(y);
            int childRowCount = row.getChildCount();
            for (int x = 0; x < childRowCount; x++) {
                View result = row.getChildAt(x);
                if (result instanceof Button) {
                    Button p = (Button) result;
                    // Buttons tagged "0" or "1" keep their own text and get no letter, so they
                    // never consume an entry of wrongLetters.
                    if (wrongLetters.size() > 0
                            && (p.getTag() == null
                            || (!p.getTag().equals("0")
                                && !p.getTag().equals("1")))) {
                        showLetterButtons.add(p);
                        p.setText(String.valueOf(wrongLetters.get(0)));
                        wrongLetters.remove(0);
                    }
                    p.setLayoutParams(params);
                }
            }
        }
    }

    public void GameOver()
    {
        CLICKABLE = false;
        if(IsDuello) {
            SendTimeout(gameModel.LEVEL);
            DUELLO_STATUS.IsMyAnswered = true;
            DUELLO_STATUS.setMyStatus("T");
        }

        TimeStop();
        AnswerTimeStop();
        trackEvents("Timeout");

        if(!IsDuello)
            isCorrectLetters();
    }

    public void ProcessCorrect()
    {
        // The earned value is the level prize plus a bonus for each free or first-letter joker
        // opened in this word, each worth payedAmount; with a prize of 500, two such letters and
        // payedAmount 50 it is 500 + 2 * 50 = 600.
        EARNED = gameModel.LeveltoOdul() + (numOfFreeLettersOpenedInThisWord + numOfFirstLettersOpenedInThisWord) * gameModel.payedAmount;

        if(EARNED > 0)
        {
            //CORRECT
            soundHelper.playSoundCorrect();
            TvSoruXal.setBackgroundResource(R.drawable.game_question_header_green);
            CORRECTN++;
        }
        else
        {
            //INCORRECT
            soundHelper.playSoundWrong();
            TvSoruXal.setBackgroundResource(R.drawable.game_question_header_red);
            WRONGN++;
        }

        updateFreeUsageRow(); //when wrn++ then update it
        updateRowHeader();
        updateWordPoint();
        TvSoruXal.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_prize_question2) , UtilHelper.ToMoney(EARNED)).replace(',',' ')));

        // The array holds 15 slots and is indexed by letter position, so an answer longer than 15
        // letters throws and falls through to the catch below, which runs the same result step
        // with no animation.
        CustomAnimationDrawable[] customAnimationDrawable = new CustomAnimationDrawable[15];

        try
        {
            if(Letters != null) {
                for (int i = 0; i < Letters.size(); i++) {
                    if (Letters.get(i) instanceof Button) {
                        Button currentLetter = Letters.get(i);
                        currentLetter.setText(currentLetter.getTag().toString().toUpperCase(locale));

                        if (EARNED > 0)
                            currentLetter.setBackgroundResource(R.drawable.animationcorrectletters);
                        else
                            currentLetter.setBackgroundResource(R.drawable.animationwrongletters);

                        AnimationDrawable correctAnimation = (AnimationDrawable) Letters.get(i).getBackground();
                        customAnimationDrawable[i] = new CustomAnimationDrawable(correctAnimation) {
                            @Override
                            public void onAnimationFinish() {
                            }
                        };

                        //If its last item
                        if (i + 1 == Letters.size()) {
                            correctAnimation = (AnimationDrawable) Letters.get(i).getBackground();
                            customAnimationDrawable[i] = new CustomAnimationDrawable(correctAnimation) {
                                @Override
                                public void onAnimationFinish() {
                                    if(IsDuello) {

                                        if(EARNED <= 0) {
                                            SendIncorrect(gameModel.LEVEL + 1);
                                            DUELLO_STATUS.setMyStatus("I");
                                        }
                                        else if(gameModel.LEVEL == gameModel.QUESTIONS.size())
                                        {
                                            SendCorrect(gameModel.LEVEL + 1);
                                            DUELLO_STATUS.setMyStatus("D");
                                        }
                                        else {
                                            SendCorrect(gameModel.LEVEL + 1);
                                            DUELLO_STATUS.setMyStatus("C");
                                        }
                                        TOTAL_POINTS += EARNED;
                                        TvInfoTotalPoints.setText(getString(R.string.str_info_total_ponts) + " " + String.valueOf(TOTAL_POINTS));
                                    }
                                    else {
                                        Correct();
                                    }
                                }
                            };
                        }
                    }
                }
            }
            for (int i = 0; i < Letters.size(); i++){
                if(customAnimationDrawable[i] != null)
                    customAnimationDrawable[i].start();
            }
        }
        catch (Exception e)
        {
            if(IsDuello) {
                if(EARNED <= 0) {
                    SendIncorrect(gameModel.LEVEL + 1);
                    DUELLO_STATUS.setMyStatus("I");
                }
                else if(gameModel.LEVEL == gameModel.QUESTIONS.size())
                {
                    SendCorrect(gameModel.LEVEL + 1);
                    DUELLO_STATUS.setMyStatus("D");
                }
                else
                {
                    SendCorrect(gameModel.LEVEL + 1);
                    DUELLO_STATUS.setMyStatus("C");
                }
                TOTAL_POINTS += EARNED;
                TvInfoTotalPoints.setText(getString(R.string.str_info_total_ponts) + " " + String.valueOf(TOTAL_POINTS));
            }
            else {
                Correct();
            }
        }

        TimeStop();
    }

    public void ProcessWrong()
    {
        soundHelper.playSoundWrong();
        TvSoruXal.setBackgroundResource(R.drawable.game_question_header_red);
        WRONGN++;
        updateFreeUsageRow();
        updateRowHeader();
        updateWordPoint();

        // A wrong answer keeps whatever is left of the level prize after the decreases in
        // isCorrectLetters, so EARNED can still be positive and the duel result can be sent as
        // correct.
        EARNED = gameModel.LeveltoOdul();
        TvSoruXal.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_prize_question2) ,UtilHelper.ToMoney(EARNED)).replace(',',' ')));

        CustomAnimationDrawable[] customAnimationDrawable = new CustomAnimationDrawable[15];

        try {
            if(Letters != null) {
                for (int i = 0; i < Letters.size(); i++) {
                    if (Letters.get(i) instanceof Button) {
                        Button currentLetter = Letters.get(i);
                        currentLetter.setText(currentLetter.getTag().toString().toUpperCase(locale));
                        currentLetter.setBackgroundResource(R.drawable.animationwrongletters);
                        AnimationDrawable correctAnimation = (AnimationDrawable) Letters.get(i).getBackground();
                        customAnimationDrawable[i] = new CustomAnimationDrawable(correctAnimation) {
                            @Override
                            public void onAnimationFinish() {
                            }
                        };

                        //Last Item
                        if (i + 1 == Letters.size()) {
                            correctAnimation = (AnimationDrawable) Letters.get(i).getBackground();
                            customAnimationDrawable[i] = new CustomAnimationDrawable(correctAnimation) {
                                @Override
                                public void onAnimationFinish() {
                                    if(IsDuello) {
                                        if(EARNED <= 0) {
                                            SendIncorrect(gameModel.LEVEL + 1);
                                            DUELLO_STATUS.setMyStatus("I");
                                        }
                                        else if(gameModel.LEVEL == gameModel.QUESTIONS.size())
                                        {
                                            SendCorrect(gameModel.LEVEL + 1);
                                            DUELLO_STATUS.setMyStatus("D");
                                        }
                                        else {
                                            SendCorrect(gameModel.LEVEL + 1);
                                            DUELLO_STATUS.setMyStatus("C");
                                        }

                                        TOTAL_POINTS += EARNED;
                                        TvInfoTotalPoints.setText(getString(R.string.str_info_total_ponts) + " " + String.valueOf(TOTAL_POINTS));
                                    }
                                    else {
                                        Correct();
                                    }
                                }
                            };
                        }
                    }
                }
            }
            for (int i = 0; i < Letters.size(); i++){
                if (customAnimationDrawable[i] != null)
                    customAnimationDrawable[i].start();
            }
        }
        catch (Exception e)
        {
            if(IsDuello) {
                if(EARNED <= 0) {
                    SendIncorrect(gameModel.LEVEL + 1);
                    DUELLO_STATUS.setMyStatus("I");
                }
                else if(gameModel.LEVEL == gameModel.QUESTIONS.size())
                {
                    SendCorrect(gameModel.LEVEL + 1);
                    DUELLO_STATUS.setMyStatus("D");
                }
                else
                {
                    SendCorrect(gameModel.LEVEL + 1);
                    DUELLO_STATUS.setMyStatus("C");
                }
                TOTAL_POINTS += EARNED;
                TvInfoTotalPoints.setText(getString(R.string.str_info_total_ponts) + " " + String.valueOf(TOTAL_POINTS));
            }
            else
            {
                Correct();
            }
        }

        TimeStop();
    }

    public void showReview(final Dialog dialog_main)
    {
        Log.i("nonused", num_of_True + "" +  num_of_False + "" + num_of_Like + "" +num_of_Dislike);
        try{
            // The review block is hidden until the server has returned at least one count.
            if ((num_of_True + num_of_False + num_of_Like + num_of_Dislike) < 1)
            {
                LinearLayout llDialogGameOverReview = dialog_main.findViewById(R.id.llDialogGameOverReview);
                llDialogGameOverReview.setVisibility(View.GONE);
            }
            else {
                LinearLayout llDialogGameOverReview = dialog_main.findViewById(R.id.llDialogGameOverReview);
                llDialogGameOverReview.setVisibility(View.VISIBLE);
            }

            TextView tvDialogGameOverTrue = dialog_main.findViewById(R.id.tvDialogGameOverTrue);
            tvDialogGameOverTrue.setText(String.valueOf(num_of_True));

            TextView tvDialogGameOverFalse = dialog_main.findViewById(R.id.tvDialogGameOverFalse);
            tvDialogGameOverFalse.setText(String.valueOf(num_of_False));

            TextView tvDialogGameOverLike = dialog_main.findViewById(R.id.tvDialogGameOverLike);
            tvDialogGameOverLike.setText(String.valueOf(num_of_Like));

            TextView tvDialogGameOverDislike = dialog_main.findViewById(R.id.tvDialogGameOverDislike);
            tvDialogGameOverDislike.setText(String.valueOf(num_of_Dislike));

            TextView tvDialogGameOverSoru = dialog_main.findViewById(R.id.tvDialogGameOverSoru);
            TextView tvDialogGameOverCavab = dialog_main.findViewById(R.id.tvDialogGameOverCavab);

            // Long questions are cut to 138 characters before HTML decoding; a cut inside a tag
            // can leave broken markup.
            if (gameModel.CURRENT_QUESTION.Text != null && gameModel.CURRENT_QUESTION.Text.length() > 140){
                tvDialogGameOverSoru.setText(getString(R.string.str_question) + " " + UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Text.substring(0, 138)) + "...");
            } else if (gameModel.CURRENT_QUESTION.Text != null && gameModel.CURRENT_QUESTION.Text.length() > 5){
                tvDialogGameOverSoru.setText(getString(R.string.str_question) + " " + UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Text));
            }

            if (gameModel.CURRENT_QUESTION.Answer != null){
                tvDialogGameOverCavab.setText(UtilHelper.fromHtml(getString(R.string.str_answer) + " " +  UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Answer)));
            }

            final Button btnDialogGameOverLike = dialog_main.findViewById(R.id.btnDialogGameOverLike);
            final Button btnDialogGameOverDislike = dialog_main.findViewById(R.id.btnDialogGameOverDislike);

            btnDialogGameOverLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    btnDialogGameOverDislike.setEnabled(false);
                    btnDialogGameOverLike.setEnabled(false);
                    btnDialogGameOverDislike.setAlpha(0.7f);
                    btnDialogGameOverLike.setAlpha(0.7f);

                    addLike();
                    TextView tvDialogGameOverLike = dialog_main.findViewById(R.id.tvDialogGameOverLike);
                    // The shown count is the count before the click plus one, not a fresh server
                    // value.
                    tvDialogGameOverLike.setText(String.valueOf(num_of_Like + 1));
                }
            });

            btnDialogGameOverDislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    btnDialogGameOverDislike.setEnabled(false);
                    btnDialogGameOverLike.setEnabled(false);
                    btnDialogGameOverDislike.setAlpha(0.7f);
                    btnDialogGameOverLike.setAlpha(0.7f);

                    addDislike();
                    TextView tvDialogGameOverDislike = dialog_main.findViewById(R.id.tvDialogGameOverDislike);
                    tvDialogGameOverDislike.setText(String.valueOf(num_of_Dislike + 1));
                }
            });

        } catch (Exception e){
            Log.e("ShowReview Exception", e.toString());
        }
    }

    private void ShowDialogNext(Boolean isCorrect)
    {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();

        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_next);
        dialog.setCanceledOnTouchOutside(false);

        if(isCorrect)
        {
            // Even on the correct path, EARNED of zero or less is shown as not correct.
            if(EARNED > 0) {
                dialog.setTitle(getString(R.string.str_correct));
                ((TextView)dialog.findViewById(R.id.tvDialogStatus)).setText(getString(R.string.str_correct));
            }
            else {
                dialog.setTitle(getString(R.string.str_notcorrect));
                ((TextView)dialog.findViewById(R.id.tvDialogStatus)).setText(getString(R.string.str_notcorrect));
            }
        }
        else
        {
            dialog.setTitle(getString(R.string.str_wrong_answer));
            ((TextView)dialog.findViewById(R.id.tvDialogStatus)).setText(getString(R.string.str_wrong_answer));
        }

        final TextView tvDialogNextOdul = dialog.findViewById(R.id.tvDialogNextOdul);
        final Button btnDialogNextNext = dialog.findViewById(R.id.btnDialogNextNext);
        final Button btnDialogNextEnd = dialog.findViewById(R.id.btnDialogNextEnd);

        showReview(dialog);

        if(IsDuello) {
            btnDialogNextEnd.setVisibility(View.GONE);
            // Cancelled here so the connecting timeout cannot close the duel between questions.
            duelloConnectingTimeoutTimer.cancel();
        }

        // Mode "3" also strips dots from the amount, and adds a plus sign when the level still
        // pays something.
        if(UtilHelper.settings.GameMode.equals("3")) {
            if (gameModel.LeveltoOdul() > 0) {
                tvDialogNextOdul.setText("+ " + UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(EARNED).replace(',',' ').replace('.',' ') + " "));
            }
            else {
                tvDialogNextOdul.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(EARNED).replace(',',' ').replace('.',' ') + " "));
            }
        }
        else
        {
            tvDialogNextOdul.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(EARNED).replace(',',' ') + " "));
        }

        btnDialogNextNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Next(false);
                dialog.dismiss();
            }
        });

        btnDialogNextEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackScreen("dialogNext_EndGame");
                dialog.dismiss();
                if(UtilHelper.settings.GameMode.equals("3"))
                    EndGame(TOTAL_POINTS, getString(R.string.str_left_competition), false, false);
                else
                    Wrong(gameModel.LeveltoOdul(), getString(R.string.str_left_competition2), false, false);
            }
        });

        dialog.setCancelable(false);

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Handles the end of a single-play answer: in mode "3" the game continues until the
     * wrong-answer allowance or time runs out; other modes end at the last level with the top
     * reward.
     */
    public void Correct()
    {
        try {
            TOTAL_POINTS += EARNED;
            // In mode "3", once wrong answers reach the free allowance the game ends at once with
            // the points collected.
            if(UtilHelper.settings.GameMode.equals("3") && WRONGN >= gameModel.freeWrongAnswers) {
                EndGame(TOTAL_POINTS, getString(R.string.str_left_competition2), false, false);
            }
            else if(UtilHelper.settings.GameMode.equals("3") && (gameModel.LEVEL == gameModel.QUESTIONS.size() || TIME < 1)) {
                TvInfoTotalPoints.setText(getString(R.string.str_info_total_ponts) + " "  +  String.valueOf(TOTAL_POINTS));
                EndGame(TOTAL_POINTS, "", false, false);
            }
            else if(UtilHelper.settings.GameMode.equals("3")) {
                TvInfoTotalPoints.setText(getString(R.string.str_info_total_ponts) + " "  +  String.valueOf(TOTAL_POINTS));
                ShowDialogNext(true);
            }
            else {
                //If last Question
                if((gameModel.LEVEL == gameModel.QUESTIONS.size())) {
                    // Clearing the last level pays the last entry of Rewards, whatever was earned
                    // on this answer.
                    Wrong(gameModel.Rewards[gameModel.Rewards.length - 1], getString(R.string.str_won_grand_prize), false, true);
                } else {
                    ShowDialogNext(true);
                }
            }

        }
        catch (Exception e)
        {

        }
        infoLog();
    }

    public void EndGame(final int odul, final String Title, final Boolean titleAnimation, final Boolean showUserName)
    {
        try{
            // Guards against running twice, for example when the dialog and a timeout both end the
            // game.
            if(!STARTED)
                return;

            STARTED = false;

            if (dialog != null && dialog.isShowing()) dialog.dismiss();

            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_gameover);
            dialog.setCanceledOnTouchOutside(false);

            final TextView TvDialogGameOverScorePos = dialog.findViewById(R.id.TvDialogGameOverScorePos);
            final TextView tvDialogGameOverOdul = dialog.findViewById(R.id.tvDialogGameOverOdul);
            final TextView TvDialogGameOverTitle = dialog.findViewById(R.id.TvDialogGameOverTitle);
            final TextView TvDialogGameOverTitle2 = dialog.findViewById(R.id.TvDialogGameOverTitle2);
            final Button btnDialogGameOverNewGame = dialog.findViewById(R.id.btnDialogGameOverNewGame);
            final Button btnDialogGameOverMain = dialog.findViewById(R.id.btnDialogGameOverMain);
            final Button btnDialogGameOverShare = dialog.findViewById(R.id.btnDialogGameOverShare);
            final Button btnDialogMinimize = dialog.findViewById(R.id.btnDialogMinimize);
            final TextView TvDialogGameOverTime = dialog.findViewById(R.id.TvDialogGameOverTime);

            TvDialogGameOverScorePos.setVisibility(View.GONE);

            showReview(dialog);

            // Ending from the dialog in a duel also reports completion as status "D".
            if(IsDuello) {
                SendCorrect(gameModel.LEVEL + 1);
                DUELLO_STATUS.setMyStatus("D");
                btnDialogGameOverNewGame.setText(getText(R.string.str_duello_new));
                duelloConnectingTimeoutTimer.cancel();
            }

            String username = localDataHelper.GetData(LocalDataHelper.KeyGuestName);
            TvDialogGameOverTitle2.setText(username);

            // Sharing is offered only for prizes of 1000 and up.
            if(odul < 1000)
            {
                btnDialogGameOverShare.setVisibility(View.GONE);
            }
            else
            {
                btnDialogGameOverShare.setVisibility(View.VISIBLE);
            }

            TvDialogGameOverTime.setText(UtilHelper.convertNumbersToLocale(new SimpleDateFormat("HH:mm  dd-MM-yyyy").format(Calendar.getInstance().getTime())));

            TvDialogGameOverTitle.setText(Title);

            tvDialogGameOverOdul.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(odul).replace(',',' ')));

            //Add Click Listener For Buttons

            btnDialogGameOverShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(dialog);
                }
            });

            btnDialogMinimize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    minimize(dialog);
                }
            });

            btnDialogGameOverNewGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(!IsDuello && UtilHelper.isOverLimit(0) || IsDuello && UtilHelper.isDuelWeekOverLimit(0) || (IsDuello && UtilHelper.isDuelDayOverLimit(0))) {
                        trackEvents("OverLimit");
                        Intent intent = new Intent(GameActivity3.this, StoreActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        if(IsDuello)
                        {
                            PreparingDuello();
                            StartDuello();
                        }
                        else
                            NewGame();
                    }
                }
            });

            btnDialogGameOverMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialog.dismiss();
                    if(!IsDuello && UtilHelper.isOverLimit(0) || IsDuello && UtilHelper.isDuelWeekOverLimit(0) || (IsDuello && UtilHelper.isDuelDayOverLimit(0))) {
                        trackEvents("OverLimit");
                        Intent intent = new Intent(GameActivity3.this, StoreActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        if(!IsDuello)
                            NewGame();
                        else
                            finish();
                    }
                }
            });
        }
        catch (Exception e){
            Log.e("dialogWrong error", e.toString());
        }

        //#region Score Submiting

        try {
            if(IsDuello)
                SubmitDuelScore(odul, DUELLO_STATUS.MyWin, DUELLO_META.OpponentUserId, UtilHelper.Random());
            else
                SubmitScore(odul);
        } catch (Exception e) {
            Log.e("SubmitScore error", e.toString());
        }

        //#endregion

        try {
            // After 700 ms the separate GameOver screen replaces this activity; the dialog above
            // is only shown until then.
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    //Waiting end of activity
                    if (!isFinishing()) {
                        try {
                            ShowGameOverActivity(odul, Title, titleAnimation, showUserName);

                        } catch(Exception e) {
                            Log.e("dialogWrong error", e.toString());
                        }
                    }
                }
            }, 700);
        }
        catch (Exception e) {
            Log.e("dialogWrong error", e.toString());
        }
    }

    public void Wrong(final int odul, final String Title, final Boolean titleAnimation, final Boolean showUserName)
    {
        // In single play mode "3" a wrong answer does not end the game; the next-question dialog
        // is shown instead.
        if(!IsDuello && UtilHelper.settings.GameMode.equals("3"))
        {
            ShowDialogNext(false);
        }
        else
        {
            try {


                STARTED = false;

                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_gameover);
                dialog.setCanceledOnTouchOutside(false);

                final TextView TvDialogGameOverScorePos = dialog.findViewById(R.id.TvDialogGameOverScorePos);
                final TextView tvDialogGameOverOdul = dialog.findViewById(R.id.tvDialogGameOverOdul);
                final TextView TvDialogGameOverTitle = dialog.findViewById(R.id.TvDialogGameOverTitle);
                final TextView TvDialogGameOverTitle2 = dialog.findViewById(R.id.TvDialogGameOverTitle2);
                final Button btnDialogGameOverNewGame = dialog.findViewById(R.id.btnDialogGameOverNewGame);
                final Button btnDialogGameOverMain = dialog.findViewById(R.id.btnDialogGameOverMain);
                final Button btnDialogGameOverShare = dialog.findViewById(R.id.btnDialogGameOverShare);
                final Button btnDialogMinimize = dialog.findViewById(R.id.btnDialogMinimize);
                final TextView TvDialogGameOverTime = dialog.findViewById(R.id.TvDialogGameOverTime);

                TvDialogGameOverScorePos.setVisibility(View.GONE);

                showReview(dialog);

                if(IsDuello)
                {
                    btnDialogGameOverNewGame.setText(getText(R.string.str_duello_new));
                    duelloConnectingTimeoutTimer.cancel();
                }

                if (showUserName) {

                    String username = localDataHelper.GetData(LocalDataHelper.KeyGuestName);
                    TvDialogGameOverTitle2.setText(username);
                } else {

                    TvDialogGameOverTitle2.setText("");
                }

                if(odul < 1000)
                {
                    btnDialogGameOverShare.setVisibility(View.GONE);
                }
                else
                {
                    btnDialogGameOverShare.setVisibility(View.VISIBLE);
                }

                TvDialogGameOverTime.setText(UtilHelper.convertNumbersToLocale(new SimpleDateFormat("HH:mm  dd-MM-yyyy").format(Calendar.getInstance().getTime())));

                TvDialogGameOverTitle.setText(Title);

                tvDialogGameOverOdul.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(odul).replace(',',' ')));

                //Add Click Listener For Buttons

                btnDialogGameOverShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(dialog);
                    }
                });

                btnDialogMinimize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        minimize(dialog);
                    }
                });

                btnDialogGameOverNewGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if(!IsDuello && UtilHelper.isOverLimit(0) || IsDuello && UtilHelper.isDuelWeekOverLimit(0) || (IsDuello && UtilHelper.isDuelDayOverLimit(0))) {
                            trackEvents("OverLimit");
                            Intent intent = new Intent(GameActivity3.this, StoreActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            if(IsDuello)
                            {
                                PreparingDuello();
                                StartDuello();
                            }
                            else
                                NewGame();
                        }
                    }
                });

                btnDialogGameOverMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialog.dismiss();
                        if(!IsDuello && UtilHelper.isOverLimit(0) || IsDuello && UtilHelper.isDuelWeekOverLimit(0) || (IsDuello && UtilHelper.isDuelDayOverLimit(0))) {
                            trackEvents("OverLimit");
                            Intent intent = new Intent(GameActivity3.this, StoreActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            if(!IsDuello)
                                NewGame();
                            else
                                finish();
                        }
                    }
                });
            } catch (Exception ex) {
                Log.e("dialogWrong error", ex.toString());
            }

            //#region Score Submiting

            try {
                if(IsDuello)
                    SubmitDuelScore(odul, DUELLO_STATUS.MyWin, DUELLO_META.OpponentUserId, UtilHelper.Random());
                else
                    SubmitScore(odul);
            } catch (Exception e) {
                Log.e("SubmitScore error", e.toString());
            }

            //#endregion

            try {
                // Uses a 900 ms delay where EndGame uses 700 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        //Waiting end of activity
                        if (!isFinishing()){
                            try {
                                ShowGameOverActivity(odul, Title, titleAnimation, showUserName);

                            } catch(Exception e) {
                                Log.e("dialogWrong error", e.toString());
                            }
                        }
                    }
                }, 900);
            } catch (Exception e) {
                Log.e("dialogWrong error", e.toString());
            }
        }

    }

    private void ShowGameOverActivity(int odul, String Title, Boolean titleAnimation, Boolean showUserName)
    {
        Intent intent = new Intent(this, GameOver.class);
        intent.putExtra("CURRENT_QUESTION", gameModel.CURRENT_QUESTION.Text);
        intent.putExtra("CURRENT_ANSWER", gameModel.CURRENT_QUESTION.Answer);
        intent.putExtra("odul", odul);
        intent.putExtra("Title", Title);
        intent.putExtra("showUserName", showUserName);
        intent.putExtra("IsDuello", IsDuello);
        intent.putExtra("QUESTION_ID", gameModel.CURRENT_QUESTION.Id);

        intent.putExtra("num_of_True", num_of_True);
        intent.putExtra("num_of_False", num_of_False);
        intent.putExtra("num_of_Like", num_of_Like);
        intent.putExtra("num_of_Dislike", num_of_Dislike);

        // Reads the score position text that getScorePosition may have written into the current
        // dialog.
        TextView TvDialogGameOverScorePos = dialog.findViewById(R.id.TvDialogGameOverScorePos);
        intent.putExtra("ScorePosition", TvDialogGameOverScorePos.getText());
        startActivity(intent);
        finish();
    }

    public void JokerOpenFirstLetter(View v){

        //Has Remaining joker
        if(gameModel == null)
        {
            return;
        }

        // The first-letter joker shares its counter with the audience joker; NewGame adds one to
        // that counter at the start of each game.
        if(gameModel.JOKER_SEYIRCI <= 0) {
            v.setAlpha(0.3f);
            return;
        }

        if(!CLICKABLE)
        {
            return;
        }

        trackScreen("JokerOpenFirstLetter");

        gameModel.JOKER_SEYIRCI--;

        TvJokerSeyirciCount.setText(String.valueOf(gameModel.JOKER_SEYIRCI));

        if (gameModel.JOKER_SEYIRCI == 0)
        {
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerSeyirci, 1, DEACTIVEALPHA, 150, 0);
            TvJokerSeyirciCount.setText("");
        }

        if(IsDuello) {
            SendUsedJoker(Constants.JokerSeyirci);
        }

        int filledCells = 0;

        for (int i = 0; i < Letters.size(); i++) {
            if (Letters.get(i) instanceof Button) {
                if (Letters.get(i).getText() != "") {
                    filledCells += 1;
                }
            }
        }

        // When every cell is already filled no letter is opened, but the counter above was still
        // spent.
        if(filledCells != Letters.size())
        {
            for(int i=0; i<Letters.size(); i++){
                if(Letters.get(i) instanceof  Button){
                    Button b = Letters.get(i);
                    if(b.getText() == ""){
                        b.setText(b.getTag().toString()); //setting from tag
                        AnimationHelper.StartBasicAlphaAnimation(b, 0.5f, 1, 150, 0);
                        b.setTextColor(ContextCompat.getColor(UtilHelper.context, R.color.letter_joker));
                        gameModel.LeveltoOdulDecrease();
                        numOfFirstLettersOpenedInThisWord++;
                        break;
                    }
                }
            }
        }

        updateFreeUsageRow();
        updateWordPoint();//show updated wordPoint in textview

        // Same completion rule as JokerOpenLetter: at most one empty cell before the joker means
        // the word is now full.
        if (filledCells >= Letters.size() - 1)
        {
            isCorrectLetters();
        }
        else if (numOfLettersOpenedTotal > gameModel.freeLetters)
        {
            TvSoruXal.setBackgroundResource(R.drawable.animation_openletter);
            AnimationDrawable correctAnimation = (AnimationDrawable) TvSoruXal.getBackground();
            CustomAnimationDrawable customAnimationDrawable = new CustomAnimationDrawable(correctAnimation) {
                @Override
                public void onAnimationFinish() {
                    TvSoruXal.setBackgroundResource(R.drawable.game_question_header);
                }
            };
            customAnimationDrawable.start();
        }

        infoLog();
    }

    public void SetBarText(TextView displayQuestion, TextView percent, ProgressBar ProgBar, int percentvalue, String message){
        if (message.length() > 33){
            displayQuestion.setText(message.substring(0,33) + "...");
        } else {
            displayQuestion.setText(message);
        }

        percent.setText( "%" + String.valueOf(percentvalue));
        ProgBar.setProgress(percentvalue);
    }

    public void ClearLetters(View v)
    {
        try {
            if (Letters != null && openedLettersBtn != null){
                Boolean isActiveOpen = true;
                for(int i = 0; i < Letters.size(); i++) {
                    if (Letters.get(i) instanceof Button) {
                        Button currentLetter = Letters.get(i);
                        currentLetter.setBackgroundResource(R.drawable.empty_letter);
                        // Cells already filled when the answer phase began are kept; only letters
                        // typed afterwards are cleared.
                        if (!openedLettersBtn.contains(currentLetter)){
                            currentLetter.setText("");
                        }

                        // Activate the first empty letter
                        if (currentLetter.getText().equals("") && isActiveOpen){
                            currentLetter.setBackgroundResource(R.drawable.empty_letter_active);
                            isActiveOpen = false;
                        }
                    }
                }
            }
        } catch (Exception e){
        }
    }

    public void ClearLastLetter(View v)
    {
        try {
            if (Letters != null && openedLettersBtn != null){
                for(int i = Letters.size()-1; i >= 0; i--) {
                    if (Letters.get(i) instanceof Button) {
                        Button currentLetter = Letters.get(i);
                        currentLetter.setBackgroundResource(R.drawable.empty_letter);
                        if (!openedLettersBtn.contains(currentLetter)){
                            // Clears the rightmost filled cell that was not opened by ToAnswer;
                            // when none is filled, index 0 is cleared and marked active.
                            if (i == 0 || !currentLetter.getText().equals("")){
                                last_cleared = i;
                                currentLetter.setText("");
                                break;
                            }
                        }
                    }
                }
                // last_cleared also holds the position ToAnswer marked active, so it always points
                // into Letters here.
                Button currentLetter = Letters.get(last_cleared);
                if (!openedLettersBtn.contains(currentLetter)){
                    currentLetter.setBackgroundResource(R.drawable.empty_letter_active);
                }
            }
        } catch (Exception e){

        }
    }

    public void checkLetters(View v){
        if(!CLICKABLE)
        {
            return;
        }
        CLICKABLE = false;

        AnswerTimeStop();

        isCorrectLetters();
    }

    public boolean isCorrectLetters()
    {
        Button btnOpenLetter = findViewById(R.id.btnOpenLetter);
        btnOpenLetter.setEnabled(false);
        Button btnAnswer = findViewById(R.id.btnAnswer);
        btnAnswer.setEnabled(false);

        if(IsDuello) {
            if(!DUELLO_STATUS.IsMyAnswered) {
                DUELLO_STATUS.IsMyAnswered = true;
                if(gameModel != null)
                    SendAnswered(gameModel.LEVEL + 1);
            }

            if(!DUELLO_STATUS.IsOpponentAnswered) {
                LayoutOverlay.setVisibility(View.VISIBLE);
                ImgOverlayLogo.setVisibility(View.GONE);
                LayoutOverlay.setAlpha(0.7f);
                TvOverlayText.setText(getString(R.string.str_opponentanswerwaiting));
            }
            else {
                LayoutOverlay.setVisibility(View.GONE);
            }
        }

        int correctLetterCount = 0;
        try
        {
            if(Letters != null) {
                for (int i = 0; i < Letters.size(); i++) {
                    if (Letters.get(i) instanceof Button) {
                        Button tempButton = Letters.get(i);

                        if (tempButton.getText().toString().toUpperCase(locale).equals(tempButton.getTag().toString().toUpperCase(locale))){
                            correctLetterCount++;
                            tempButton.setTextColor(ContextCompat.getColor(UtilHelper.context, R.color.color_green));
                        } else {
                            tempButton.setTextColor(Color.RED);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }

        // Review counts are cleared before addReview sends its request, so the dialogs show zeros
        // until the server response fills them in.
        num_of_Dislike = 0;
        num_of_False = 0;
        num_of_Like = 0;
        num_of_True = 0;

        // Every letter button must match its tag, compared upper-cased in the game locale; one
        // wrong or empty cell makes the whole answer wrong.
        if(correctLetterCount >= Letters.size())
        {
            addReview(PwmEnumQuizReviewType.CORRECT_ANSWER, gameModel.CURRENT_QUESTION.Id);
            ProcessCorrect();
        }
        else
        {
            addReview(PwmEnumQuizReviewType.WRONG_ANSWER, gameModel.CURRENT_QUESTION.Id);
            // A null openedLettersBtn means ToAnswer never ran for this word, so the prize for the
            // level is settled through LeveltoOdulGameEnd instead of per missing letter.
            if (openedLettersBtn == null || TIME < 1) {
                gameModel.LeveltoOdulGameEnd();
            } else {
                // Dividing by 0.5 doubles the count: with 7 letters and 2 opened by jokers,
                // LeveltoOdulDecrease runs (7 - 2) / 0.5 = 10 times.
                for (int k = 0; k < (Letters.size() - openedLettersBtn.size()) / 0.5; k++) {
                    gameModel.LeveltoOdulDecrease();
                }
            }
            ProcessWrong();
        }

        updateRowHeader();

        return false;
    }

    public void JokerOpenLetter(View v)
    {
        // The letter joker has a total budget of free plus paid letters across the whole game, not
        // per word; once numOfLettersOpenedTotal reaches it, further clicks do nothing.
        if (numOfLettersOpenedTotal + 1 > gameModel.payedLetters + gameModel.freeLetters){
            return; //All opened
        }
        // The button is disabled on the click that uses the last allowed letter, not on the click
        // after it.
        if (numOfLettersOpenedTotal + 1 == gameModel.payedLetters + gameModel.freeLetters){
            v.setEnabled(false);
            v.setAlpha(0.3f);
        }
        else {
            v.setEnabled(true);
            v.setAlpha(1.0f);
        }

        trackScreen("JokerOpenLetter");

        if(IsDuello) {
            SendUsedJoker(Constants.JokerHarfAc);
        }

        int filledCells = 0;

        // Text is compared by reference against "", so only cells whose text is the same empty
        // string object count as empty.
        for (int i = 0; i < Letters.size(); i++) {
            if (Letters.get(i) instanceof Button) {
                if (Letters.get(i).getText() != "") {
                    filledCells += 1;
                }
            }
        }

        Random rand = new Random();
        int rndPossition;

        if(filledCells != Letters.size())
        {
            // Random probing with a hard cap of a million tries; the guard above ensures at least
            // one empty cell exists, so a hit is all but certain.
            for (int i = 0; i < 1000000; i++){
                rndPossition = rand.nextInt(Letters.size());
                if (Letters.get(rndPossition) instanceof  Button){
                    Button tempButton = Letters.get(rndPossition);
                    if (tempButton.getText() == ""){
                        tempButton.setText(tempButton.getTag().toString()); //setting from tag
                        AnimationHelper.StartBasicAlphaAnimation(tempButton, 0.5f, 1, 150, 0);//fade letter on open
                        tempButton.setTextColor(ContextCompat.getColor(UtilHelper.context, R.color.letter_joker));
                        gameModel.LeveltoOdulDecrease();
                        // Letters opened while the free budget lasts also raise this word's bonus
                        // in updateWordPoint; paid letters only lower the prize.
                        if (numOfLettersOpenedTotal < gameModel.freeLetters){
                            numOfFreeLettersOpenedInThisWord++;
                        }
                        numOfLettersOpenedTotal++;
                        break;
                    }
                }
            }
        }

        updateFreeUsageRow();
        updateWordPoint();//show updated wordPoint in textview

        // With at most one empty cell left before this joker, the word is now full and is checked
        // at once.
        if (filledCells >= Letters.size() - 1)
        {
            isCorrectLetters();
        }
        else if (numOfLettersOpenedTotal > gameModel.freeLetters)
        {
            TvSoruXal.setBackgroundResource(R.drawable.animation_openletter);
            AnimationDrawable correctAnimation = (AnimationDrawable) TvSoruXal.getBackground();
            CustomAnimationDrawable customAnimationDrawable = new CustomAnimationDrawable(correctAnimation) {
                @Override
                public void onAnimationFinish() {
                    TvSoruXal.setBackgroundResource(R.drawable.game_question_header);
                }
            };
            customAnimationDrawable.start();
        }
        infoLog();
    }

    public void LetterClick(View v)
    {
        if(Letters != null)
        {
            Button clickedBtn = (Button) v; //Get clicked letter option
            for(int i=0; i<Letters.size(); i++)
            {
                if(Letters.get(i) instanceof Button)
                {
                    Button currentLetter = Letters.get(i);//Get CURRENT Letter Characters
                    // The clicked option goes into the first empty cell; the loop below marks the
                    // next empty cell after it as active and returns, so only one cell is filled
                    // per click.
                    if(currentLetter.getText().equals(""))
                    {
                        currentLetter.setBackgroundResource(R.drawable.empty_letter);
                        currentLetter.setText(clickedBtn.getText().toString());

                        //activate the next letter
                        while (++i < Letters.size()){
                            Button nextLetter = Letters.get(i);//Get CURRENT Letter Characters
                            if(nextLetter.getText().equals("")) {
                                nextLetter.setBackgroundResource(R.drawable.empty_letter_active);
                                return;
                            }
                        }

                        // Reached when the filled cell was the last empty one; no cell is left
                        // active.
                        break;
                    }
                }
            }
        }
    }

    public void JokerYariYariya(View v){

        //Has Remaining joker
        if(gameModel == null)
        {
            return;
        }

        //Has Remaining joker
        if(gameModel.JOKER_YUZDEELLI < 1)
        {
            return;
        }

        //Is Clickable or not
        if(!CLICKABLE)
        {
            return;
        }

        trackScreen("dialogHelp50/50");

        if(IsDuello) {
            SendUsedJoker(Constants.JokerYuzdeElli);
        }

        gameModel.JOKER_YUZDEELLI--;
        AnimationHelper.StartBasicAlphaAnimation(BtnJokerYuzdeElli, 1, DEACTIVEALPHA, 150, 0);
        new JokerHelper(this).YariYariya(gameModel.CURRENT_QUESTION);

        List<Button> DeactiveList = new ArrayList<>();

       /* for to check all wrong answers */
        for (int i = 0; i < DeactiveList.size(); i++)
        {
            Button temp = DeactiveList.get(i);
            temp.startAnimation(AnimationHelper.SetAlphaAnimation(1,DEACTIVEALPHA, 300, 0));
            temp.setEnabled(false);
        }
    }

    public void JokerTelefon(View v) throws InterruptedException
    {
        //Has Remaining joker
        if(gameModel == null)
        {
            return;
        }

        if(gameModel.JOKER_TELEFON == 0)
        {
            return;
        }

        if(!CLICKABLE)
        {
            return;
        }

        trackScreen("dialogHelpPhone");
        // PAUSE makes the main timer skip ticks while the phone dialog is open; only the OK button
        // clears it.
        PAUSE = true;
        gameModel.JOKER_TELEFON--;
        TvJokerTelefonCount.setText(String.valueOf(gameModel.JOKER_TELEFON));
        if (gameModel.JOKER_TELEFON == 0)
        {
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerTelefon, 1, DEACTIVEALPHA, 150, 0);
            TvJokerTelefonCount.setText("");
        }

        //DEKLARE PHONE DIALOG
        final JokerHelper helper = new JokerHelper(this);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_phone);
        dialog.setCanceledOnTouchOutside(false);

        //PHONE DIALOG TEXTSWITCHER
        final TextSwitcher textSwitcher = dialog.findViewById(R.id.textSwitcherDialogPhoneText);
        TextView textView = CreateTextView();
        TextView textView2 = CreateTextView();
        textSwitcher.addView(textView);
        textSwitcher.addView(textView2);
        textSwitcher.setText(getString(R.string.str_calling));

        // An alpha of 1 to 1 changes nothing visible; it just delays the answer by 1200 ms after
        // the calling text.
        AlphaAnimation alphaAnimation = AnimationHelper.SetAlphaAnimation(1, 1, 1200, 0);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textSwitcher.setText("");
                textSwitcher.setText(UtilHelper.fromHtml(helper.TelefonCevap(gameModel.CURRENT_QUESTION)));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textSwitcher.startAnimation(alphaAnimation);

        //PHONE DIALOG ICON
        ImageView imageViewPhone = dialog.findViewById(R.id.imgDialogPhoneIcon);

        //PHONE DIALOG BUTTON
        Button butonTamam = dialog.findViewById(R.id.btnDialogPhoneOk);
        butonTamam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PAUSE = false;
            }
        });

        if (!isFinishing())
            dialog.show();
    }

    public TextView CreateTextView()
    {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(13);
        textView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,20,0,0);
        textView.setLayoutParams(lp);
        textView.setSingleLine(false);
        return textView;
    }

    public void TimeStop()
    {
        if(gameTimer != null)
        {
            gameTimer.cancel();
            gameTimer = null;
        }
        if(gameTimerTask != null)
        {
            gameTimerTask.cancel();
            gameTimerTask = null;
        }
    }

    public void AnswerTimeStop()
    {
        if(answerTimer != null)
        {
            answerTimer.cancel();
            answerTimer=null;
        }
        if(answerTimerTask != null)
        {
            answerTimerTask.cancel();
            answerTimerTask = null;
        }
    }

    public void JokerCiftCevap(View v)
    {
        if(gameModel == null)
        {
            return;
        }

        if(!gameModel.JOKER_CIFTCEVAP)
        {
            return;
        }

        trackScreen("iconHelp2Answers");

        if(IsDuello) {
            SendUsedJoker(Constants.JokerCiftCevap);
        }

        // The double-answer joker is single use: JOKER_CIFTCEVAP goes false and USEABLE_CIFTCEVAP
        // arms it in GameModel.
        gameModel.USEABLE_CIFTCEVAP = true;
        gameModel.JOKER_CIFTCEVAP = false;

        AnimationHelper.StartBasicAlphaAnimation(BtnJokerCiftCevap, 1, DEACTIVEALPHA, 150, 0);
    }

    public void ShowVideoAd()
    {
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                ChangeQuestion();
                trackScreen("dialogHelpChangeQ_changed");
            }
            @Override
            public void onNotReward() {
                trackScreen("dialogHelpChangeQ_onNotReward");
                // No new question is loaded here; resuming the clock is all that happens.
                PAUSE = false;
            }
        });
        adHelper.ShowAdPopup("video",0);
    }

    public void ShowPopupAd()
    {
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                ChangeQuestion();
                trackScreen("dialogHelpChangeQ_changed");
            }
            @Override
            public void onNotReward() {
                trackScreen("dialogHelpChangeQ_onNotReward");
                Log.i("advert REFRESH", "false" );
                PAUSE = false;
            }
        });
        adHelper.ShowAdPopup("game",0);
    }

    public void JokerQuestionRefresh(View v){
        //Has Remaining joker
        if(gameModel == null)
        {
            return;
        }

        if(gameModel.JOKER_QUESTIONREFRESH == 0)
        {
            return;
        }

        if(!CLICKABLE)
        {
            return;
        }

        trackScreen("iconHelpChangeQ");
        PAUSE = true;
        dialogBonus = new Dialog(this);
        dialogBonus.setCancelable(false);
        dialogBonus.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBonus.setContentView(R.layout.dialog_confirm);

        final Button btnPopup = dialogBonus.findViewById(R.id.dialogrefresh_btnPopup);
        final Button btnVideo = dialogBonus.findViewById(R.id.dialogrefresh_btnVideo);

        // The popup path is allowed only while more than one refresh is left, unless the video
        // button is hidden below.
        if(gameModel.JOKER_QUESTIONREFRESH > 1){
            btnPopup.setEnabled(true);
            btnPopup.setAlpha(1.0f);
        }else {
            Log.i("advert REFRESH", "false" );
            btnPopup.setEnabled(false);
            btnPopup.setAlpha(DEACTIVEALPHA);
        }

        if(ConfigHelper.buttonAdChangeQ2){
            btnVideo.setVisibility(View.VISIBLE);
        }
        else {
            btnVideo.setVisibility(View.GONE);
            btnPopup.setEnabled(true);
            btnPopup.setAlpha(1.0f);
        }


        btnPopup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The counter drops before the ad is shown, so a refresh is spent even if the ad
                // ends with no reward.
                gameModel.JOKER_QUESTIONREFRESH--;
                dialogBonus.dismiss();
                trackScreen("dialogHelpChangeQ_buttonChangeQ");
                TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));
                if (gameModel.JOKER_QUESTIONREFRESH == 0) {
                    BtnJokerQuestionRefresh.setEnabled(false);
                    AnimationHelper.StartBasicAlphaAnimation(BtnJokerQuestionRefresh, 1, DEACTIVEALPHA, 150, 0);
                    TvJokerQuestionRefreshCount.setText("");
                }

                if (!BillingHelper.GetCurrentStatus().IsBuyRemoveAd && ConfigHelper.QRefreshAdinVideo)
                {
                    ShowVideoAd();
                }
                else if(!BillingHelper.GetCurrentStatus().IsBuyRemoveAd && (ConfigHelper.QRefreshAdmobPopup || ConfigHelper.QRefreshAdinPopup))
                {
                    ShowPopupAd();
                }
                else {
                    ChangeQuestion();
                    trackScreen("dialogHelpChangeQ_changed");
                }
            }
        });

        btnVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                trackScreen("dialogHelpChangeQ_buttonVideoAD");
                gameModel.JOKER_QUESTIONREFRESH--;
                dialogBonus.dismiss();
                TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));
                if (gameModel.JOKER_QUESTIONREFRESH == 0) {
                    BtnJokerQuestionRefresh.setEnabled(false);
                    AnimationHelper.StartBasicAlphaAnimation(BtnJokerQuestionRefresh, 1, DEACTIVEALPHA, 150, 0);
                    TvJokerQuestionRefreshCount.setText("");
                }

                if (!BillingHelper.GetCurrentStatus().IsBuyRemoveAd && ConfigHelper.QRefreshAdinVideo)
                {
                    ShowVideoAd();
                }
                else if(!BillingHelper.GetCurrentStatus().IsBuyRemoveAd && (ConfigHelper.QRefreshAdmobPopup || ConfigHelper.QRefreshAdinPopup))
                {
                    ShowPopupAd();
                }
                else {
                    ChangeQuestion();
                    trackScreen("dialogHelpChangeQ_changed");
                }
            }
        });

        dialogBonus.setCanceledOnTouchOutside(false);
        dialogBonus.show();
    }

    /**
     * Waits 1.5 s so the ad or dialog is closed before the question is replaced.
     */
    void ChangeQuestion(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Next(true);
            }
        }, 1500);   //1.5 seconds
    }

    public void ShowMoneyTree(View view)
    {
        ViewGroup.LayoutParams params = LayoutGameMoneyTree.getLayoutParams();
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        this.LayoutGameMoneyTree.setLayoutParams(params);
        AnimationHelper.StartBasicAlphaAnimation(LayoutGameMoneyTree, 0, 1, 550, 0);
        IsShowingMoneyTree = true;
    }

    public void HideMoneyTree(View view)
    {
        ViewGroup.LayoutParams params = LayoutGameMoneyTree.getLayoutParams();
        params.height = 0;
        this.LayoutGameMoneyTree.setLayoutParams(params);

        IsShowingMoneyTree = false;
    }

    public void trackScreen(String ScreenName)
    {
        if(IsDuello)
            AppController.getInstance().trackEvent("screenGameDuel", "sGame_" + ScreenName, "");
        else
            AppController.getInstance().trackEvent("screenGame", "sGame_" + ScreenName, "");
    }

    public void trackEvents(String EventName)
    {
        if(IsDuello)
            AppController.getInstance().trackEvent("eventsGameDuel", "eGame_" + EventName, "");
        else
            AppController.getInstance().trackEvent("eventsGame", "eGame_" + EventName, "");
    }

    //#region Service methods

    public void SubmitScore(final Integer score) {
        // The same game id is posted at most once; after a successful build of the request the id
        // is recorded below.
        if(localDataHelper.EqualsData(LocalDataHelper.KeyLastGameGUID, LocalDataHelper.KeyLastPostGameGUID)) return;

        if(!UtilHelper.isConnected()) return;
        if(localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) return;

        try {

            PwmReqAddScore webserviceRequest = new PwmReqAddScore();
            webserviceRequest.setUserId(UtilHelper.GetUserId());
            webserviceRequest.setAppId(UtilHelper.GetWebServiceAppId());

            webserviceRequest.setPoints(score);
            webserviceRequest.setAppVersion(UtilHelper.GetPackageVersionCode());

            WebServiceClientVolley webServiceClient = new WebServiceClientVolley();
            webServiceClient.addScore(webserviceRequest,

                    new Response.Listener<PwmRespAddScore>() {
                        @Override
                        public void onResponse(PwmRespAddScore response) {

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
            );

            // The id is recorded as posted when the request is queued, before any response.
            localDataHelper.SetData(LocalDataHelper.KeyLastPostGameGUID, localDataHelper.GetData(LocalDataHelper.KeyLastGameGUID));
        } catch (Exception e) {
        }
        if (score != 0){
            trackEvents("TotalNumOfQ: " + String.valueOf(CORRECTN + WRONGN));
            trackEvents("True: " + String.valueOf(CORRECTN) + "   False: " + String.valueOf(WRONGN));
        }
    }

    public void SubmitDuelScore(final Integer score, final Boolean IsWinner, final int opponentId, int duelGameId) {
        if(localDataHelper.EqualsData(LocalDataHelper.KeyLastGameGUID, LocalDataHelper.KeyLastPostGameGUID)) return;

        if(!UtilHelper.isConnected()) return;
        if(localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) return;

        try {

            PwmReqAddDuelScore webserviceRequest = new PwmReqAddDuelScore();
            webserviceRequest.setUserId(UtilHelper.GetUserId());
            webserviceRequest.setAppId(UtilHelper.GetWebServiceAppId());

            webserviceRequest.setPoints(score);
            webserviceRequest.setAppVersion(UtilHelper.GetPackageVersionCode());
            webserviceRequest.setIsWinner(IsWinner);
            webserviceRequest.setOpponentId(opponentId);
            webserviceRequest.setDuelGameId(duelGameId);

            WebServiceClientVolley webServiceClient = new WebServiceClientVolley();
            webServiceClient.addDuelScore(webserviceRequest,

                    new Response.Listener<PwmRespAddDuelScore>() {
                        @Override
                        public void onResponse(PwmRespAddDuelScore response) {

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
            );

        } catch (Exception e) {

        }
    }

    public void getScorePosition(Integer score){

        // Runs only every ShowScoreFrequency-th game; a frequency of 0 turns it off and avoids a
        // modulo by zero.
        if (ConfigHelper.ShowScoreFrequency != 0
                && localDataHelper.GetDataInt(LocalDataHelper.GameCounter) % ConfigHelper.ShowScoreFrequency == 0){

            final int old_pos = localDataHelper.GetDataInt(LocalDataHelper.ScorePositionWeekALL);
            if(!UtilHelper.isConnected()) return;
            if(localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) return;

            try {

                PwmReqGetTopRating webserviceRequest = new PwmReqGetTopRating();
                webserviceRequest.setAppId(UtilHelper.GetWebServiceAppId());
                webserviceRequest.setUserId(UtilHelper.GetUserId());
                webserviceRequest.setType(PwmEnumDateInterval.WEEK);

                WebServiceClientVolley webServiceClient = new WebServiceClientVolley();
                webServiceClient.getScorePosition(webserviceRequest,

                        new Response.Listener<PwmRespGetScorePosition>() {
                            @Override
                            public void onResponse(PwmRespGetScorePosition response) {
                                localDataHelper.SetData(LocalDataHelper.ScorePositionWeekALL, String.valueOf(response.getUserPlace()));
                                if(response.getUserPlace() > 0 && dialog != null) {

                                    try {
                                        // The rank gain is shown only for a positive score that
                                        // improved the stored place; old_pos is read before the
                                        // new place is saved.
                                        if (score > 0 && response.getUserPlace() < old_pos) {
                                            TextView TvDialogGameOverScorePos = dialog.findViewById(R.id.TvDialogGameOverScorePos);
                                            TvDialogGameOverScorePos.setVisibility(View.VISIBLE);
                                            TvDialogGameOverScorePos.setText(UtilHelper.fromHtml(getString(R.string.str_your_pos_difference1) + " <b><big>" + UtilHelper.ToMoney(old_pos - response.getUserPlace()).replace(",", "").replace(".", "") + "</big></b> " + getString(R.string.str_your_pos_difference2) + " " +  getString(R.string.str_your_pos_num1) + " <b><big>" + UtilHelper.ToMoney(response.getUserPlace()).replace(",", "").replace(".", "") + "</big></b> " + getString(R.string.str_your_pos_num2)));
                                        }
                                        else {
                                            TextView TvDialogGameOverScorePos = dialog.findViewById(R.id.TvDialogGameOverScorePos);
                                            TvDialogGameOverScorePos.setVisibility(View.VISIBLE);
                                            TvDialogGameOverScorePos.setText(UtilHelper.fromHtml(getString(R.string.str_your_pos_num1) + " <b><big>" + UtilHelper.ToMoney(response.getUserPlace()).replace(",", "").replace(".", "") + "</big></b> " + getString(R.string.str_your_pos_num2)));
                                        }
                                    }
                                    catch (Exception e) {
                                        Log.i("excep1272",e.toString());
                                    }
                                }


                            }
                        },

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                UtilHelper.ErrorLog(error.getMessage(), getString(R.string.str_error_tryagain), true);
                            }
                        }
                );

            } catch (Exception e) {
                Log.i("excep1285",e.toString());
            }
        }}

    //#endregion

    public void OnShowImage(View view){
        dialogImage = new Dialog(this);
        dialogImage.setCancelable(true);
        dialogImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogImage.setContentView(R.layout.dialog_showimage);

        ImageView imgQuestion = dialogImage.findViewById(R.id.dialogshowimage_img);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceheight = displayMetrics.heightPixels;
        int devicewidth = displayMetrics.widthPixels;
        int id = getResources().getIdentifier("drawable/a" + gameModel.CURRENT_QUESTION.ImageUrl.replace(".jpg", ""), null, getPackageName());
        imgQuestion.setImageResource(id);

        Drawable d = imgQuestion.getDrawable();
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();

        // Enlarges the picture by 1.5x or 1.2x only if the whole enlarged picture still fits the
        // screen in both sides.
        if (deviceheight > height*1.5 && devicewidth > width*1.5){
            height *= 1.5;
            width *= 1.5;
        } else if (deviceheight > height*1.2 && devicewidth > width*1.2){
            height *= 1.2;
            width *= 1.2;
        }


        imgQuestion.setLayoutParams(new LinearLayout.LayoutParams(width,height));
        imgQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogImage != null && dialogImage.isShowing())
                    dialogImage.dismiss();
            }
        });
        dialogImage.show();
    }

    public void minimize(Dialog main_dialog){
        trackScreen("dialogEnd_buttonMinimize");
        LinearLayout mainDialog = main_dialog.findViewById(R.id.TvDialogGameOverInfo);
        LinearLayout llGameoverPoints = main_dialog.findViewById(R.id.llGameoverPoints);
        LinearLayout llDialogGameOverReview = main_dialog.findViewById(R.id.llDialogGameOverReview);

        Button btnDialogGameOverShare = main_dialog.findViewById(R.id.btnDialogGameOverShare);

        btnDialogGameOverShare.setVisibility(View.GONE);
        llGameoverPoints.setVisibility(View.GONE);
        llDialogGameOverReview.setVisibility(View.GONE);

        // The window is shrunk to a third of the info panel's current height and pinned to the
        // top.
        main_dialog.getWindow().setLayout(mainDialog.getWidth(), mainDialog.getHeight() / 3);

        mainDialog.setGravity(Gravity.TOP);
        mainDialog.setPadding (0,60,0,0);

        Window window = main_dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        trackScreen("dialogEnd_buttonMinimize");

        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);
    }

    public void share(Dialog main_dialog){
        LinearLayout captureView = main_dialog.findViewById(R.id.TvDialogGameOverInfo);

        Button btnDialogGameOverShare = main_dialog.findViewById(R.id.btnDialogGameOverShare);

        Button btnDialogGameOverNewGame = main_dialog.findViewById(R.id.btnDialogGameOverNewGame);
        Button btnDialogGameOverMain = main_dialog.findViewById(R.id.btnDialogGameOverMain);
        Button btnDialogMinimize = main_dialog.findViewById(R.id.btnDialogMinimize);
        TextView tvDialogGameOverTitle = main_dialog.findViewById(R.id.TvDialogGameOverTitle);
        LinearLayout llDialogGameOverReview = main_dialog.findViewById(R.id.llDialogGameOverReview);

        // Buttons and title are hidden only while the drawing cache is taken, then shown again
        // below.
        btnDialogGameOverShare.setVisibility(View.GONE);
        llDialogGameOverReview.setVisibility(View.GONE);
        btnDialogGameOverNewGame.setVisibility(View.GONE);
        btnDialogGameOverMain.setVisibility(View.GONE);
        btnDialogMinimize.setVisibility(View.GONE);
        tvDialogGameOverTitle.setVisibility(View.INVISIBLE);

        captureView.setBackgroundResource(R.drawable.background_ver);

        captureView.setDrawingCacheEnabled(true);
        Bitmap full_image = captureView.getDrawingCache();

        btnDialogGameOverShare.setVisibility(View.VISIBLE);
        llDialogGameOverReview.setVisibility(View.GONE);
        btnDialogGameOverNewGame.setVisibility(View.VISIBLE);
        btnDialogGameOverMain.setVisibility(View.VISIBLE);
        btnDialogMinimize.setVisibility(View.VISIBLE);
        tvDialogGameOverTitle.setVisibility(View.VISIBLE);

        Bitmap sharebar = BitmapFactory.decodeResource(getResources(),
                R.drawable.sharebar);

        try {
            if(captureView.getBackground() != null)
                captureView.setBackgroundDrawable(null);

            Canvas canvas = new Canvas(full_image);
            canvas.drawBitmap(full_image, 0, 0, null);

            float scale = 1;

            int full_imageScaleWidth = (int)(full_image.getWidth() / scale);
            int full_imageScaleHeight = (int)(full_image.getHeight() / scale);

            full_image = Bitmap.createScaledBitmap(full_image, full_imageScaleWidth, full_imageScaleHeight, false);

            int width = full_image.getWidth();
            int height = full_image.getHeight();

            int swidth = sharebar.getWidth();
            int sheight = sharebar.getHeight();

            // The share bar is scaled to the captured width: a 540 px capture with a 1080 px bar
            // gives scale 0.5.
            scale = width / (float)swidth;
            sharebar = Bitmap.createScaledBitmap(sharebar,
                    (int)(swidth * scale),
                    (int)(sheight * scale), false);

            full_image = combineImages(sharebar, full_image);

            // The joined image is scaled to 1080 px wide, keeping the ratio: 540 x 900 becomes
            // 1080 x 1800.
            int minWidth = 1080;

            full_imageScaleWidth = minWidth;
            full_imageScaleHeight = full_image.getHeight() * minWidth / full_image.getWidth();

            full_image = Bitmap.createScaledBitmap(full_image, full_imageScaleWidth, full_imageScaleHeight, false);
        } catch (Exception r){
            Log.i("excep", r.toString());
        }

        shareImage(full_image);
        captureView.setDrawingCacheEnabled(false);
    }

    public void shareImage(Bitmap bitmap)
    {
        try {
            File mydir = new File(this.getCacheDir(), "images");
            mydir.mkdirs();
            // Each share writes over the same cached file, so the last capture is what is sent.
            try (FileOutputStream fos = new FileOutputStream(mydir + "/image.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
            }

            File imagePath = new File(this.getCacheDir(), "images");
            File newFile = new File(imagePath, "image.png");

            // The authority must equal the package name plus ".fileprovider", as declared for the
            // FileProvider.
            Uri contentUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".fileprovider", newFile);
            if (contentUri != null) {

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }

            trackScreen("dialogEnd_buttonShare");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stacks c above s on a canvas as wide as the wider of the two; the narrower one is
     * left-aligned.
     */
    public Bitmap combineImages(Bitmap c, Bitmap s)
    {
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

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////// #Region Timer ////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    class GameTimerTask extends TimerTask
    {
        int min = 0;
        int sec = 0;

        public void run()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // While paused the tick is skipped entirely, so TIME does not change.
                    if(PAUSE) {
                        return;
                    }

                    if(IsDuello) {
                        CheckInternet();
                    }

                    // TIME_INC is -1 in normal play and 0 after onPause in single play, which
                    // freezes the clock.
                    TIME+=TIME_INC;
                    min = TIME/60;
                    sec = TIME % 60;
                    if (sec > 9)
                        TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(min)+ ":" + String.valueOf(sec)));
                    else
                        TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(min)+ ":0" + String.valueOf(sec)));

                    circularProgressBar.setProgress(TIME);

                    // GameOver runs on every tick while TIME is zero or less; TimeStop inside it
                    // ends this timer after the first run.
                    if(TIME<=0)
                    {
                        if(dialogBonus != null)
                            dialogBonus.dismiss();

                        GameOver();
                    }
                }
            });
        }
    }

    class AnswerTimerTask extends TimerTask
    {
        int min = 0;
        int sec = 0;
        public void run()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(ANSWER_PAUSE) {
                        return;
                    }

                    if(IsDuello) {
                        CheckInternet();
                    }

                    // Shares TIME_INC with the main timer, so pausing the activity freezes both.
                    ANSWER_TIME += TIME_INC;
                    sec = ANSWER_TIME;
                    TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(sec)));

                    circularProgressBar.setProgress(ANSWER_TIME);


                    if(ANSWER_TIME<=0)
                    {
                        if(dialogBonus != null)
                            dialogBonus.dismiss();

                        GameOver();
                        // ANSWER_PAUSE set after the timeout keeps any later tick from calling GameOver
                        // again.
                        ANSWER_PAUSE = true;
                    }
                }
            });
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////#EndRegion////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////// Begin Duello Block ////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////// #Region Duello Events ////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    @Subscribe
    public void StartedDuelloListener(StartedDuelloEvent event) {

        // If the game has not started within 18 seconds of the server confirming the duel, the
        // activity closes.
        duelloConnectingTimeoutTimer = new CountDownTimer(18 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                if(STARTED)
                    duelloConnectingTimeoutTimer.cancel();
            }

            public void onFinish() {
                if(!STARTED) {
                    Toast.makeText(GameActivity3.this, getString(R.string.str_duello_disconnected),Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }.start();
        countDownTimerList.add(duelloConnectingTimeoutTimer);

        // Loads the questions in the order of the Ids the server returned, so both players get the
        // same set.
        Questions = new GetQuestionHelper(GameActivity3.this).ListQuestionPackage(12, event.QuestionIds);
        IsOrganizer();
    }

    @Subscribe
    public void UsedJokerListener(UsedJokerEvent event) {
        if(event.Joker.equals(Constants.JokerCiftCevap)) {
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerCiftCevap, 1, DEACTIVEALPHA, 350, 0);
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerCiftCevap, DEACTIVEALPHA, 1, 350, 350);
        }
        else if(event.Joker.equals(Constants.JokerSeyirci)) {
            oponnentJokerFirstLetter++;
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerSeyirci, 1, DEACTIVEALPHA, 250, 0);
            // The opponent's first-letter indicator turns back on only after the first use; from
            // the second use it stays dim.
            if(oponnentJokerFirstLetter < 2) AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerSeyirci, DEACTIVEALPHA, 1, 250, 250);
        }
        else if(event.Joker.equals(Constants.JokerHarfAc)) {
            oponnentJokerHarfAc++;
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerYuzdeElli, 1, DEACTIVEALPHA, 250, 0);
            // The opponent's letter joker indicator stays lit through 13 uses and dims for good at
            // the 14th.
            if(oponnentJokerHarfAc < 14) AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerYuzdeElli, DEACTIVEALPHA, 1, 250, 250);
        }
    }

    @Subscribe
    public void CorrectListener(CorrectEvent event) {
        if(!DUELLO_STATUS.Finished) {
            TvOpponentStatus.setText(getString(R.string.str_opponentcorrect));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(5, 197, 5));
            DUELLO_STATUS.IsOpponentAnswered = true;
            DUELLO_STATUS.OpponentLevel = event.QuestionIndex;
            DUELLO_STATUS.setOpponentStatus("C");
        }
    }

    @Subscribe
    public void IncorrectListener(IncorrectEvent event) {
        if(!DUELLO_STATUS.Finished) {
            // The incorrect look is not shown once this player has reported finishing the duel.
            if(!DUELLO_STATUS.getMyStatus().equals("D")) {
                TvOpponentStatus.setText(getString(R.string.str_opponentincorrect));
                LnLayoutOpponentPanel.setBackgroundColor(Color.RED);
            }
            DUELLO_STATUS.IsOpponentAnswered = true;
            DUELLO_STATUS.OpponentLevel = event.QuestionIndex;
            DUELLO_STATUS.setOpponentStatus("I");
        }
    }

    @Subscribe
    public void TimeoutListener(TimeoutEvent event) {
        if(!DUELLO_STATUS.Finished) {
            TvOpponentStatus.setText(getString(R.string.str_opponenttimeout));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(91, 91, 45));
            DUELLO_STATUS.IsOpponentAnswered = true;
            DUELLO_STATUS.setOpponentStatus("T");
            // LastClickedOption is reset to null in resetValues, and this activity never sets it,
            // so these checks do not call isCorrectLetters here.
            if(LastClickedOption != null) isCorrectLetters();
        }
    }

    @Subscribe
    public void LeftListener(LeftEvent event) {
        if(!STARTED) {
            Toast.makeText(GameActivity3.this, getString(R.string.str_duello_disconnected),Toast.LENGTH_LONG).show();
            finish();
        }
        else if(!DUELLO_STATUS.Finished) {
            TvOpponentStatus.setText(getString(R.string.str_opponentleft));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(91, 91, 45));
            DUELLO_STATUS.IsOpponentAnswered = true;
            DUELLO_STATUS.setOpponentStatus("L");
            if(LastClickedOption != null) isCorrectLetters();
        }
    }

    @Subscribe
    public void AnsweredListener(AnsweredEvent event) {
        DUELLO_STATUS.IsOpponentAnswered = true;
        TvOpponentStatus.setText(getString(R.string.str_opponentanswered));
        LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(91, 91, 45));
        if(LastClickedOption != null) isCorrectLetters();
    }

    @Subscribe
    public void EndDuelloListener(final EndDuelloEvent event) {
        // A 2-second wait lets the last answer's animation and status show before the next
        // question or the end screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                EndDuello(event);
            }
        }, 2000);
    }

    public void EndDuello(EndDuelloEvent event)
    {
        // Totals are captured before Next or Wrong can reset EARNED.
        final int totalEarned = TOTAL_POINTS;
        final int earned = EARNED;

        LayoutOverlay.setVisibility(View.GONE);

        if(event.IsNext) {
            Next(false);
        }
        else {
            if(event.IsWin) {
                if(event.WinReason.equals("I")) {
                    Wrong(totalEarned + earned, getString(R.string.str_duellowin), false, true);
                }
                else if(event.WinReason.equals("L")) {
                    Wrong(totalEarned + earned, getString(R.string.str_duelloleftwin), false, true);
                }
                else if(event.WinReason.equals("T")) {
                    Wrong(totalEarned + earned, getString(R.string.str_duellotimeoutwin), false, true);
                }
            }
            else if(event.IsLose) {
                if(event.LoseReason.equals("I")) {
                    Wrong(totalEarned, getString(R.string.str_duelloincorrectlost), false, true);
                }
                else if(event.LoseReason.equals("T")) {
                    Wrong(totalEarned, getString(R.string.str_duellotimeoutlost), false, true);
                }
            }
            else if(event.IsDrawLast) {
                // Ties and wins on the last question pay this question's earnings twice.
                Wrong(totalEarned + (earned * 2), getString(R.string.str_duellodraw), false, true);
            }
            else if(event.IsWinLast) {
                Wrong(totalEarned + (earned * 2), getString(R.string.str_duellowin), false, true);
            }
            else if(event.IsDraw) {
                Wrong(totalEarned, getString(R.string.str_duellodraw), false, true);
            }
        }
    }

    @Subscribe
    public void UserInfoListener(UserInfoEvent event) {
        DUELLO_STATUS.IsCameUserInfo = true;

        DUELLO_META.OpponentUserId = event.UserId;
        DUELLO_META.OpponentUsername = event.Username;
        DUELLO_META.OpponentImageUrl = event.ImageUrl;

        TvDuelloStartingText.setText(getString(R.string.str_startingduello));
        LayoutOverlay.setVisibility(View.GONE);
        RelLayoutDuelloStarting.setVisibility(View.VISIBLE);

        TvDuelloStartingMeName.setText(UtilHelper.GetUsername());
        TvDuelloStartingMeLocation.setText(UtilHelper.GetUserCity());

        UtilHelper.LoadProfileImage(ImgDuelloStartingMe, UtilHelper.GetPictureUrl());

        GetUserDuelStats(UtilHelper.GetUserId(), new Response.Listener<PwmRespAddDuelScore>() {
            @Override
            public void onResponse(PwmRespAddDuelScore response) {
                TvDuelloStartingMeTotalScore.setText(String.format(getString(R.string.str_duello_total_score), String.valueOf(response.getTotalScore())));
                TvDuelloStartingMeTotalWin.setText(String.format(getString(R.string.str_duello_win_counter), String.valueOf(response.getTotalWinCounter())));
            }
        });

        TvDuelloStartingOpponentName.setText(event.Username);
        TvDuelloStartingOpponentLocation.setText(event.Location);

        UtilHelper.LoadProfileImage(ImgDuelloStartingOpponent, event.ImageUrl);

        TvDuelloStartingOpponentTotalScore.setText(String.format(getString(R.string.str_duello_total_score), String.valueOf(event.TotalScore)));
        TvDuelloStartingOpponentTotalWin.setText(String.format(getString(R.string.str_duello_win_counter), String.valueOf(event.TotalWinCounter)));

        // The game starts only once user info has both arrived and been delivered; whichever of
        // the two listeners sees both flags set starts it, 5 s after the intro panel.
        if(DUELLO_STATUS.IsGoneUserInfo && DUELLO_STATUS.IsCameUserInfo) {
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            RelLayoutDuelloStarting.setVisibility(View.GONE);
                            NewGame();
                        }
                    }, 5000
            );
        }

        LnLayoutOpponentPanel.setVisibility(View.VISIBLE);
        TvOpponentName.setText(DUELLO_META.OpponentUsername);
        UtilHelper.LoadProfileImage(ImgOpponentProfile, DUELLO_META.OpponentImageUrl);
    }

    @Subscribe
    public void UserInfoDeliveredEvent(UserInfoDeliveredEvent event) {
        DUELLO_STATUS.IsGoneUserInfo = true;
        if(DUELLO_STATUS.IsGoneUserInfo && DUELLO_STATUS.IsCameUserInfo) {
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            RelLayoutDuelloStarting.setVisibility(View.GONE);
                            NewGame();
                        }
                    }, 5000
            );
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////// #EndRegion ////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private AlertDialog AskDuelloExit() {
        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.str_warning))
                .setMessage(getString(R.string.str_duello_ask_exit))
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        TimeStop();
                        leaveRoom();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
    }

    /**
     * A lost connection during a duel ends the activity without reporting a result.
     */
    public void CheckInternet() {
        if(!UtilHelper.isConnected()) {
            TimeStop();
            Toast.makeText(GameActivity3.this, getString(R.string.str_noconnection),Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void addLike() {
        addReview(PwmEnumQuizReviewType.LIKE, gameModel.CURRENT_QUESTION.Id);
    }

    public void addDislike() {
        addReview(PwmEnumQuizReviewType.DISLIKE, gameModel.CURRENT_QUESTION.Id);
    }

    public void addReview(final PwmEnumQuizReviewType type, String q_id) {

        // Reviews go to the server only when enabled, online and logged in; otherwise the counts
        // stay zero and the review panel stays hidden.
        if (!ConfigHelper.IsEnableQuizReview) return;

        try {
            if (!UtilHelper.isConnected()) return;
            if (localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) return;

            PwmReqAddQuizReview webserviceRequest = new PwmReqAddQuizReview();
            webserviceRequest.setUserId(UtilHelper.GetUserId());
            webserviceRequest.setAppId(UtilHelper.GetWebServiceAppId());

            webserviceRequest.setReviewType(type);
            webserviceRequest.setQuizNo(q_id);

            WebServiceClientVolley webServiceClient = new WebServiceClientVolley();
            webServiceClient.addQuizReview(webserviceRequest,

                    new Response.Listener<PwmRespAddQuizReview>() {
                        @Override
                        public void onResponse(PwmRespAddQuizReview response) {
                            try {
                                if (response == null) {
                                    Log.e("QuizReview null ", "res=null");
                                    return;
                                }
                                num_of_Dislike = response.getDislikeCount();
                                num_of_False = response.getWrongCount();
                                num_of_Like = response.getLikeCount();
                                num_of_True = response.getCorrectCount();
                                Log.i("QuizReview nonused", num_of_True + "" + num_of_False + "" + num_of_Like + "" + num_of_Dislike);
                            } catch (Exception e) {
                                Log.e("QuizReview onResponse", e.toString());
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("QuizReview Error", error.toString());
                        }
                    }
            );
        } catch (Exception e) {
            Log.e("QuizReview Exception", e.toString());
        }
    }

    public void infoLog() {
    }
}
