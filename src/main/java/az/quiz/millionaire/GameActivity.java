/*
 * Runs one quiz game screen, either a solo game or a two-player duel, around a GameModel that
 * holds the current question, the level, the rewards and the joker counts. onCreate checks the
 * play limits, then either calls NewGame directly or prepares a duel, whose event-bus listeners
 * call NewGame once user info has gone both ways. Next loads each question, fills the option
 * buttons after staggered delays and starts a one-second GameTimerTask that counts TIME down to
 * GameOver. A tap goes through OptionClick to ProcessCorrect or ProcessWrong, whose animation
 * callbacks reach Correct (a continue dialog) or Wrong (score upload and the hand-off to the
 * GameOver screen). The flags CLICKABLE, PAUSE, PAUSED and STARTED are shared by UI callbacks, the
 * timer task and the duel listeners, so the order in which they are set matters.
 */
package az.quiz.millionaire;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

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
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class GameActivity extends BaseDuelloActivity

{
    /**
     * Mirrors TIME: Next sets both its max and its progress to the question's time, and each timer
     * tick sets the progress to the new TIME, so the ring empties as the countdown reaches 0.
     */
    private ProgressBar circularProgressBar;

    /**
     * duelloConnectingTimeoutTimer allows 18 seconds for a duel to begin after StartedDuelloEvent,
     * and duelloTimeoutTimer runs for twice the current question's time while a duel question is
     * open. Both are kept in countDownTimerList so the back button can cancel them.
     */
    CountDownTimer duelloConnectingTimeoutTimer, duelloTimeoutTimer;


    /**
     * Per-question duel state: answered flags, the status letters of both players and Finished.
     * Next replaces it for every duel question, so flags left over from the previous question
     * never carry into the new one.
     */
    DuelloStatus DUELLO_STATUS;
    /**
     * Opponent identity, filled by UserInfoListener. Wrong reads OpponentUserId when it uploads
     * the duel score.
     */
    DuelloMeta DUELLO_META;

    GameModel gameModel;

    Button BtnOp1, BtnOp2, BtnOp3, BtnOp4, BtnCekil, BtnCekil2,
            BtnJokerSeyirci, BtnJokerTelefon, BtnJokerYuzdeElli, BtnJokerCiftCevap, BtnJokerQuestionRefresh;

    /**
     * Set by OptionClick and cleared by Next. The duel listeners pass it back into OptionClick
     * once the opponent has answered, which finishes judging a tap that was held back while the
     * opponent had not answered.
     */
    Button LastClickedOption;

    /**
     * Fixed order BtnOp1 to BtnOp4, which matches indexes 0 to 3 of CURRENT_QUESTION.Options.
     * CorrectButton, UIReset and the 50/50 jokers walk this list.
     */
    List<Button> OptionButtonList;
    TextView TvQuestion, TvSoruTitle, TvTime, TvJokerSeyirciCount, TvJokerTelefonCount, TvJokerYuzdeElliCount, TvJokerQuestionRefreshCount;
    ImageButton imgbtnMoneyTree;
    LinearLayout LayoutGameMoneyTree;
    Timer gameTimer;
    GameTimerTask gameTimerTask;
    /**
     * Seconds left on the current question. Next sets it from the question time, and each
     * GameTimerTask tick adds TIME_INC to it.
     */
    int TIME;
    /**
     * While true, timer ticks return early, so the countdown stands still. Joker dialogs set it,
     * and their OK buttons, the no-reward ad callbacks and every Next clear it.
     */
    Boolean PAUSE;
    final float DEACTIVEALPHA = 0.35f;
    /**
     * Gates answers and jokers. Next clears it and sets it true again 1000 ms later. OptionClick
     * clears it when judging an answer, and a pending double-answer joker in ProcessWrong reopens
     * it.
     */
    Boolean CLICKABLE = false;
    /**
     * Added to TIME on every tick. The normal -1 counts down. onPause sets it to 0 in solo games,
     * so the clock keeps ticking without changing TIME while the activity is paused. onResume sets
     * it back to -1.
     */
    int TIME_INC = -1;
    /**
     * 1 while the activity is paused or leaving through the back button. The delayed loop-sound
     * post in Next checks it, so no loop starts in the background.
     */
    int PAUSED = 0;
    /**
     * True from NewGame until Wrong. It turns a second NewGame into a no-op, and in duels it
     * decides whether the back button asks for confirmation and whether an opponent leaving closes
     * the screen.
     */
    Boolean STARTED = false;
    Boolean IsShowingMoneyTree = false;

    SoundHelper2 soundHelper;
    AdHelper adHelper;

    /**
     * Review counts for the current question as returned by the server in addReview. OptionClick
     * zeroes them before each answer, showReview displays them and ShowGameOverActivity passes
     * them on.
     */
    private int num_of_True;
    private int num_of_False;
    private int num_of_Like;
    private int num_of_Dislike;

    /**
     * Timers that onBackPressed cancels. It may hold null entries, and the cancel loop skips
     * those.
     */
    List<CountDownTimer> countDownTimerList = new ArrayList<CountDownTimer>();
    /**
     * Nonzero only when this activity was started to resume a game. Next consumes it once and then
     * sets it back to 0.
     */
    private int level = 0; //bu new game zamani level undan geliyor.
    Dialog dialogBonus = null;
    Dialog dialogImage = null;
    Dialog dialog = null;
    /**
     * One-shot guard for ChangeQuestion. The refresh buttons and the ad helpers set it true, and
     * ChangeQuestion clears it before scheduling Next(true), so a second callback for the same
     * request does nothing.
     */
    Boolean refresh = true;
    /**
     * Null for solo games, so GameModel is built without a fixed list. In duels it is first filled
     * by StartDuello and then rebuilt from the ids carried by StartedDuelloEvent.
     */
    List<Question> Questions = null;
    private final Object mLock = new Object();


    RelativeLayout LayoutJokerSeyirci, LayoutJokerTelefon, LayoutJokerYuzdeElli, LayoutJokerCiftCevap,
            LayoutJokerQuestionRefresh, LayoutJokerCekil, LayoutOverlay;

    LinearLayout LayoutJokerler;

    //variables for duello
    Boolean IsDuello = false;

    RelativeLayout RelLayoutDuelloStarting, RelLayoutOpponentJokerCiftCevap, RelLayoutOpponentJokerSeyirci, RelLayoutOpponentJokerYuzdeElli;
    LinearLayout LnLayoutOpponentPanel;
    CircleImageView ImgOpponentProfile, ImgDuelloStartingMe, ImgDuelloStartingOpponent;
    TextView TvOpponentName, TvOpponentStatus, TvDuelloStartingText, TvDuelloStartingMeName,
            TvDuelloStartingMeTotalScore, TvDuelloStartingMeTotalWin, TvDuelloStartingMeLocation,
            TvDuelloStartingOpponentName, TvDuelloStartingOpponentTotalScore, TvDuelloStartingOpponentTotalWin, TvDuelloStartingOpponentLocation;
    ImageView ImgOverlayLogo;
    TextView TvOverlayText;
    //end duello variables

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        soundHelper = new SoundHelper2(this);

        // The "level" extra decides between a fresh game (0) and a resumed one. Only a fresh game
        // resets the stored count of resumed games.
        level = getIntent().getIntExtra("level", 0);
        ilog("level", level);

        if (level == 0) //resume game deyilse
            localDataHelper.SetData(LocalDataHelper.NumberOfResumeGame, String.valueOf(0));

        //game mode
        IsDuello = getIntent().getBooleanExtra("IsDuello", false);
        // Settings are loaded before any view work because GetUI's showHeaderScore and NewGame
        // both read UtilHelper.settings.GameMode.
        UtilHelper.LoadSettings();
        setContentView(R.layout.new_activity_game);
        circularProgressBar = findViewById(R.id.progressBar2);

        // GetUI has to run before NewGame or PreparingDuello, since both write into the views it
        // finds.
        GetUI();

        // When a limit check passes 0 here and reports the limit reached, the store opens and this
        // activity finishes without starting a game. NewGame calls the same checks with 1 once a
        // game starts.
        if (!STARTED) {
            //over limit control
            if ((!IsDuello && UtilHelper.isOverLimit(0))
                    || (IsDuello && UtilHelper.isDuelWeekOverLimit(0)) || (IsDuello && UtilHelper.isDuelDayOverLimit(0))) {
                trackEvents("OverLimit");
                //over the limit... go to market
                startActivity(new Intent(GameActivity.this, StoreActivity.class));
                finish();
            } else {
                //game
                if (!IsDuello) {

                    // getScorePosition(0) runs while dialog is still null, so its response only
                    // stores the weekly place, which a later call reads as old_pos.
                    NewGame();

                    getScorePosition(0);
                } else {
                    CheckInternet();

                    // These timers are still null here, so the back-button cancel loop skips these
                    // entries; each timer is added to the list where it is created.
                    countDownTimerList.add(duelloTimeoutTimer);
                    // The duel path continues even when CheckInternet has called finish, because
                    // finish only schedules the activity's end.
                    countDownTimerList.add(duelloConnectingTimeoutTimer);

                    // PreparingDuello creates DUELLO_STATUS and DUELLO_META before StartDuello.
                    // The duel listeners dereference both, so an event arriving before they exist
                    // would fail.
                    PreparingDuello();
                    StartDuello();

                }
            }

        }
        //ads
        adHelper = new AdHelper(GameActivity.this);

        // Plays the start sound half a second after creation. Next also plays it for every
        // question, so a solo game hears it twice at the start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundHelper.playSoundStart();
            }
        }, 500);

    }

    /**
     * Resets the duel objects and shows the full overlay with the logo and the "preparing" text,
     * which stays until UserInfoListener hides it. The opponent's double-answer icon is animated
     * from 1f down to DEACTIVEALPHA and the other two from DEACTIVEALPHA up to 1f. Next brightens
     * the double-answer icon again while this player still holds that joker.
     */
    public void PreparingDuello() {
        trackEvents("PreparingDuello");

        DUELLO_STATUS = new DuelloStatus(this.eventBus);
        DUELLO_META = new DuelloMeta();

        AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerCiftCevap, 1f, DEACTIVEALPHA, 50, 0);
        AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerSeyirci, DEACTIVEALPHA, 1f, 50, 0);
        AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerYuzdeElli, DEACTIVEALPHA, 1f, 50, 0);

        LayoutOverlay.setVisibility(View.VISIBLE);
        ImgOverlayLogo.setVisibility(View.VISIBLE);
        LayoutOverlay.setAlpha(1f);
        TvOverlayText.setText(getString(R.string.str_preparingduello));
    }

    /**
     * Picks a package of 12 questions locally and sends their ids, the "DuelloType" extra and the
     * user id through Start. The list used in play is replaced later in StartedDuelloListener by
     * the questions for event.QuestionIds.
     */
    public void StartDuello() {
        Questions = new GetQuestionHelper(this).ListQuestionPackage(12, null);
        List<String> questionIdList = new ArrayList<>();

        for (Question q : Questions)
            questionIdList.add(q.Id);

        Start(questionIdList, getIntent().getStringExtra("DuelloType"), UtilHelper.GetUserId());

        trackEvents("StartDuello");
    }

    @Override
    public void onStart() {
        super.onStart();
        PAUSED = 0;
    }

    @Override
    protected void onPause() {
        // Freezes the solo countdown while paused by zeroing the increment rather than cancelling
        // the timer. Duels keep counting down in the background.
        if (!IsDuello)
            TIME_INC = 0;

        PAUSED = 1;
        soundHelper.Stop();

        UtilHelper.LoadSettings();
        super.onPause();
    }

    @Override
    protected void onResume() {
        TIME_INC = -1;
        PAUSED = 0;

        // Sound resumes only while a question is open for answering, so a result dialog or the gap
        // between questions stays silent.
        if (CLICKABLE)
            soundHelper.Resume();

        UtilHelper.LoadSettings();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the java.util.Timer. Its background thread would otherwise keep posting ticks to
        // a destroyed activity.
        TimeStop();

        soundHelper.Release();

    }

    @Override
    public void onBackPressed() {

        // Back is handled in order: in a running duel it asks to leave, with the money tree open
        // it closes the tree, and otherwise it stops the sound, cancels the countdown timers and
        // leaves.
        if (IsDuello && STARTED) {
            AskDuelloExit().show();
            this.getFragmentManager().popBackStack();
        } else if (IsShowingMoneyTree) {
            HideMoneyTree(null);
            this.getFragmentManager().popBackStack();
        } else {
            soundHelper.Stop();
            soundHelper.Release();

            PAUSED = 1;

            if (countDownTimerList != null && countDownTimerList.size() > 0) {
                for (int i = 0; i < countDownTimerList.size(); i++) {
                    if (countDownTimerList.get(i) != null)
                        countDownTimerList.get(i).cancel();
                }
            }

            // From level 3 up, leaving goes through the withdraw confirmation, so the player is
            // paid the previous level's prize. Below that the activity simply closes. The sound is
            // already released before that dialog appears.
            if (gameModel != null && gameModel.LEVEL > 2)
                Cekil("backButton_leaveGame");
            else
                super.onBackPressed();
        }
    }

    public void GetUI() {
        //opcoes
        BtnOp1 = findViewById(R.id.btnOp1);
        // The layout has to supply all four option buttons and every view id read below. A missing
        // id gives null, and later calls on that view throw.
        BtnOp2 = findViewById(R.id.btnOp2);
        BtnOp3 = findViewById(R.id.btnOp3);
        BtnOp4 = findViewById(R.id.btnOp4);

        //pertunta principal
        TvQuestion = findViewById(R.id.tvQuestion);

        //pertunta titulo
        TvSoruTitle = findViewById(R.id.tvSoruTitle);

        //tempo texto
        TvTime = findViewById(R.id.tvTime);

        //cekil btn
        BtnCekil = findViewById(R.id.btnCekil);
        BtnCekil2 = findViewById(R.id.btnCekil2);

        //jokers
        BtnJokerSeyirci = findViewById(R.id.btnJokerSeyirci);
        BtnJokerTelefon = findViewById(R.id.btnJokerTelefon);
        BtnJokerYuzdeElli = findViewById(R.id.btnJokerYuzdeElli);
        BtnJokerCiftCevap = findViewById(R.id.btnJokerCiftCevap);

        BtnJokerQuestionRefresh = findViewById(R.id.btnJokerQuestionRefresh);

        //moneytree
        LayoutGameMoneyTree = findViewById(R.id.LayoutGameMoneyTree);
        imgbtnMoneyTree = findViewById(R.id.game_imgbtnMoneyTree);

        TvJokerQuestionRefreshCount = findViewById(R.id.tvJokerQuestionRefreshCount);
        TvJokerSeyirciCount = findViewById(R.id.tvJokerSeyirciCount);
        TvJokerTelefonCount = findViewById(R.id.tvJokerTelefonCount);
        TvOverlayText = findViewById(R.id.game_TvOverlayText);
        TvJokerYuzdeElliCount = findViewById(R.id.tvJokerYuzdeElliCount);

        LayoutJokerler = findViewById(R.id.game_lnLayoutJokerler);

        LayoutJokerCiftCevap = findViewById(R.id.game_relLayoutJokerCiftCevap);
        LayoutJokerQuestionRefresh = findViewById(R.id.game_relLayoutJokerQuestionRefresh);
        LayoutJokerSeyirci = findViewById(R.id.game_relLayoutJokerSeyirci);
        LayoutJokerTelefon = findViewById(R.id.game_relLayoutJokerTelefon);
        LayoutJokerYuzdeElli = findViewById(R.id.game_relLayoutJokerYuzdeElli);
        LayoutJokerCekil = findViewById(R.id.game_relLayoutJokerCekil);
        LayoutOverlay = findViewById(R.id.game_relLayoutOverlay);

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

        //lista dos botoes
        OptionButtonList = new ArrayList<Button>();
        // The insertion order fixes the index each button uses: index i shows Options.get(i) in
        // Next.
        OptionButtonList.add(BtnOp1);
        OptionButtonList.add(BtnOp2);
        OptionButtonList.add(BtnOp3);
        OptionButtonList.add(BtnOp4);

        // Both helpers run only after every view field is assigned, since they read views from the
        // layout.
        showHeaderScore();

        applyLocaleNumbers();

    }

    /**
     * Reads the cached JSON of the last add-score response and shows its total only in game mode
     * "4". Separators become spaces, for example "1,250,000" shows as "1 250 000" before digit
     * localisation. Any exception, such as no cache or bad JSON, leaves the header unchanged.
     */
    public void showHeaderScore() {
        try {
            TextView tvTotal = findViewById(R.id.tvTotal);
            String json_totalScore_String = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore);
            PwmRespAddScore pwmRespAddScore = UtilHelper.gson.fromJson(json_totalScore_String, PwmRespAddScore.class);
            BigInteger totalScore = BigInteger.ZERO;

            if (pwmRespAddScore != null && pwmRespAddScore.getTotalScore() != null) {
                totalScore = pwmRespAddScore.getTotalScore();
                if (tvTotal != null && UtilHelper.settings.GameMode.equals("4")) {
                    tvTotal.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(totalScore).replace(',', ' ').replace('.', ' ')));
                }

            }
        } catch (Exception e) {
        }
    }


    public void applyLocaleNumbers() {

        // Only for the two packages compared here, each Button child of the money tree has its
        // label's digits passed through convertNumbersToLocale. Children that are not buttons are
        // skipped.
        if (UtilHelper.GetPackageName().equals(getString(R.string.package_bnmath))
                || UtilHelper.GetPackageName().equals(getString(R.string.package_bneng))) {
            LinearLayout moneyTreeLayout = findViewById(R.id.LayoutGameMoneyTree);
            for (int i = 0; i < moneyTreeLayout.getChildCount(); i++) {
                View view = moneyTreeLayout.getChildAt(i);
                if (view instanceof Button) {
                    Button b = (Button) view;
                    b.setText(UtilHelper.convertNumbersToLocale(b.getText().toString()));
                }


            }

        }


    }

    /**
     * STARTED makes repeat calls do nothing until Wrong resets it. In duels, UserInfoListener and
     * UserInfoDeliveredEvent may each schedule a call, and only the first one starts a game.
     */
    public void NewGame() {
        if (!STARTED) {
            STARTED = true;

            // Builds the model with the bonus-version purchase flag, the fixed duel questions
            // (null in solo) and the game mode. Every joker and reward read below comes from this
            // new instance.
            gameModel = new GameModel(this,
                    BillingHelper.GetCurrentStatus().IsBuyBonusVersion, Questions, UtilHelper.settings.GameMode);

            //money tree labels for game mode 4
            try {

                // Child i of the money tree gets Rewards[length - 1 - i], so the first child shows
                // the last reward. With 15 rewards, child 0 shows Rewards[14] and child 14 shows
                // Rewards[0]. A non-button child throws, and the catch leaves the remaining labels
                // as they were.
                if (UtilHelper.settings.GameMode.equals("4")) {
                    LinearLayout moneyTreeLayout = findViewById(R.id.LayoutGameMoneyTree);

                    for (int i = 0; i < gameModel.Rewards.length; i++) {
                        Button button = (Button) moneyTreeLayout.getChildAt(i);
                        button.setText(String.valueOf(gameModel.Rewards[gameModel.Rewards.length - 1 - i]));
                    }
                }
            } catch (Exception ex) {
            }

            //UI jokers
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerSeyirci, DEACTIVEALPHA, 1f, 50, 0);
            // The jokers are brightened for the new game, while the double-answer joker is dimmed
            // here and brightened by Next when it is still available.
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerYuzdeElli, DEACTIVEALPHA, 1f, 50, 0);
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerTelefon, DEACTIVEALPHA, 1f, 50, 0);
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerCiftCevap, 1f, DEACTIVEALPHA, 50, 0);
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerQuestionRefresh, DEACTIVEALPHA, 1f, 50, 0);

            // Both withdraw buttons start disabled. Next enables them once PreviousLeveltoOdul is
            // above 0.
            BtnCekil.setEnabled(false);
            BtnCekil.setAlpha(0.3f);

            BtnCekil2.setEnabled(false);
            BtnCekil2.setAlpha(0.3f);

            // Solo games get two question-refresh charges whenever any second-slot refresh ad
            // option is enabled in ConfigHelper.
            if (!IsDuello && (ConfigHelper.QRefreshAdinPopup2 || ConfigHelper.QRefreshAdinVideo2 || ConfigHelper.QRefreshAdmobPopup2))
                gameModel.JOKER_QUESTIONREFRESH = 2;

            // The weight sum follows the number of visible joker slots: 6 with the telephone joker
            // shown, 5 without it. The blocks below may reset it to 6, and duels then subtract one
            // for the hidden refresh slot and one for the hidden withdraw slot. A duel with the
            // full-duel purchase therefore goes from 6 to 5 to 4.
            if ((!IsDuello && BillingHelper.GetCurrentStatus().IsBuyBonusVersion) || (IsDuello && BillingHelper.GetCurrentStatus().IsBuyFullDuel)) {
                TvJokerTelefonCount.setText(String.valueOf(gameModel.JOKER_TELEFON));
                TvJokerSeyirciCount.setText(String.valueOf(gameModel.JOKER_SEYIRCI));

                if (IsDuello)
                    TvJokerTelefonCount.setVisibility(View.GONE);

                if (IsDuello)
                    TvJokerSeyirciCount.setVisibility(View.GONE);

                TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));

                LayoutJokerler.setWeightSum(6f);
                LayoutJokerTelefon.setVisibility(View.VISIBLE);
            } else {
                LayoutJokerler.setWeightSum(5f);
                LayoutJokerTelefon.setVisibility(View.GONE);
            }

            // These solo purchase checks run after the branch above, so either purchase shows the
            // telephone joker even without the bonus version.
            if (!IsDuello && BillingHelper.GetCurrentStatus().IsBuyFullDuel) {
                LayoutJokerler.setWeightSum(6f);
                LayoutJokerTelefon.setVisibility(View.VISIBLE);
            }
            if (!IsDuello && BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {
                LayoutJokerler.setWeightSum(6f);
                LayoutJokerTelefon.setVisibility(View.VISIBLE);

            }


            // In a duel the refresh joker is hidden and its slot is removed from the weight sum.
            // Solo games always show it.
            if (!IsDuello)
                LayoutJokerQuestionRefresh.setVisibility(View.VISIBLE);
            else {
                LayoutJokerler.setWeightSum(LayoutJokerler.getWeightSum() - 1);
                LayoutJokerQuestionRefresh.setVisibility(View.GONE);
            }

            // For the two package names checked here, solo games show the telephone and refresh
            // counts and set the weight sum back to 6, overriding the purchase branches above.
            if (!IsDuello && (UtilHelper.GetPackageName().equals(getString(R.string.package_indianm)) || UtilHelper.GetPackageName().equals(getString(R.string.package_india_old)))) {

                TvJokerTelefonCount.setText(String.valueOf(gameModel.JOKER_TELEFON));

                TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));

                LayoutJokerler.setWeightSum(6f);

                LayoutJokerQuestionRefresh.setVisibility(View.VISIBLE);
            }

            // game mode 4: two 50/50 jokers, no audience joker
            if (UtilHelper.settings.GameMode.equals("4")) {
                // Mode "4" sets these counts after the purchase checks, so they override whatever
                // GameModel started with.
                gameModel.JOKER_YUZDEELLI = 2;
                gameModel.JOKER_SEYIRCI = 0;
                TvJokerYuzdeElliCount.setText(String.valueOf(gameModel.JOKER_YUZDEELLI));
                LayoutJokerSeyirci.setVisibility(View.GONE);
            }

            // Runs after the mode "4" block, so for this package its counts (two refreshes, one
            // audience, two 50/50) win in solo games.
            if (!IsDuello && UtilHelper.GetPackageName().equals(getString(R.string.package_who_ru))) {
                gameModel.JOKER_QUESTIONREFRESH = 2;
                gameModel.JOKER_SEYIRCI = 1;
                gameModel.JOKER_YUZDEELLI = 2;

                TvJokerYuzdeElliCount.setText(String.valueOf(gameModel.JOKER_YUZDEELLI));
                TvJokerTelefonCount.setText(String.valueOf(gameModel.JOKER_TELEFON));
                TvJokerSeyirciCount.setText(String.valueOf(gameModel.JOKER_SEYIRCI));
                TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));

                LayoutJokerler.setWeightSum(6f);
                LayoutJokerQuestionRefresh.setVisibility(View.VISIBLE);
            }

            //more work in duello
            if (IsDuello) {
                // Duels hide the withdraw joker and the second withdraw button, so a duel player
                // cannot leave with a prize this way.
                LayoutJokerCekil.setVisibility(View.GONE);
                BtnCekil2.setVisibility(View.GONE);
                LayoutJokerler.setWeightSum(LayoutJokerler.getWeightSum() - 1);

                // Called with 1 once the game really starts, unlike the checks with 0 in onCreate
                // and Wrong, which only decide whether to open the store.
                UtilHelper.isDuelDayOverLimit(1);
                UtilHelper.isDuelWeekOverLimit(1);
            } else
                UtilHelper.isOverLimit(1);

            //new game id
            localDataHelper.SetData(LocalDataHelper.KeyLastGameGUID, UUID.randomUUID().toString());

            // A fresh KeyLastGameGUID is stored just before this call, so SubmitScore accepts
            // exactly one upload for this game before the GUIDs match. Next(false) then loads the
            // first question or the resumed level.
            Next(false);
        }

    }

    public void Next(Boolean changeQuestion) {
        // Closes the money tree and blocks taps until the delayed post below sets CLICKABLE again.
        HideMoneyTree(null);
        CLICKABLE = false;

        if (IsDuello) {
            // A new DuelloStatus for every duel question clears both answered flags and the
            // Finished flag. The opponent panel goes back to gray with the "no answer yet" text.
            DUELLO_STATUS = new DuelloStatus(this.eventBus);
            TvOpponentStatus.setText(getString(R.string.str_opponentnoanswer));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(68, 68, 68));
        }

        // Clearing the last tap stops the duel listeners from replaying an answer from the
        // previous question.
        LastClickedOption = null;
        if (dialogImage != null && dialogImage.isShowing())
            dialogImage.dismiss();


        // A question refresh stops the running timer here because a new one is scheduled further
        // down. The answer paths have already stopped it before reaching Next.
        if (changeQuestion) {
            TimeStop();
            gameModel.ChangeCurrentQuestion();
        } else {

            if (level > 0) { // for RESUME GAME
                // The resume extra is divided by 9801 with integer division, so 19602 resumes at
                // level 2 and any value below 9801 gives 0. The joker counts come back from the
                // same intent under the JOKER_* keys written by ShowGameOverActivity.
                gameModel.setLevel(level /9801);


                // Counts resumed games. onCreate sets this counter to 0 when a fresh game starts.
                localDataHelper.SetData(LocalDataHelper.NumberOfResumeGame, String.valueOf(localDataHelper.GetDataInt(LocalDataHelper.NumberOfResumeGame) + 1));

                gameModel.JOKER_YUZDEELLI = getIntent().getIntExtra("JOKER_YUZDEELLI", 0);
                gameModel.JOKER_CIFTCEVAP = getIntent().getBooleanExtra("JOKER_CIFTCEVAP", false);
                gameModel.JOKER_SEYIRCI = getIntent().getIntExtra("JOKER_SEYIRCI", 0);
                gameModel.JOKER_TELEFON = getIntent().getIntExtra("JOKER_TELEFON", 0);
                gameModel.JOKER_QUESTIONREFRESH = getIntent().getIntExtra("JOKER_QUESTIONREFRESH", 0);

                TvJokerYuzdeElliCount.setText(String.valueOf(gameModel.JOKER_YUZDEELLI));
                TvJokerTelefonCount.setText(String.valueOf(gameModel.JOKER_TELEFON));
                TvJokerSeyirciCount.setText(String.valueOf(gameModel.JOKER_SEYIRCI));
                TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));

                // Jokers with no charge left are dimmed and their counters hidden. The
                // double-answer joker is a flag, so it only gets the dim step.
                if (gameModel.JOKER_SEYIRCI == 0)
                    AnimationHelper.StartBasicAlphaAnimation(BtnJokerSeyirci, 1f, DEACTIVEALPHA, 150, 0);

                if (gameModel.JOKER_YUZDEELLI == 0)
                    AnimationHelper.StartBasicAlphaAnimation(BtnJokerYuzdeElli, 1f, DEACTIVEALPHA, 150, 0);

                if (gameModel.JOKER_TELEFON == 0)
                    AnimationHelper.StartBasicAlphaAnimation(BtnJokerTelefon, 1f, DEACTIVEALPHA, 150, 0);

                if (gameModel.JOKER_QUESTIONREFRESH == 0)
                    AnimationHelper.StartBasicAlphaAnimation(BtnJokerQuestionRefresh, 1f, DEACTIVEALPHA, 150, 0);

                if (!gameModel.JOKER_CIFTCEVAP)
                    AnimationHelper.StartBasicAlphaAnimation(BtnJokerCiftCevap, 1f, DEACTIVEALPHA, 150, 0);

                if (gameModel.JOKER_YUZDEELLI == 0) {
                    TvJokerYuzdeElliCount.setVisibility(View.INVISIBLE);
                }

                if (gameModel.JOKER_TELEFON == 0) {
                    TvJokerTelefonCount.setVisibility(View.INVISIBLE);
                }


                if (gameModel.JOKER_QUESTIONREFRESH == 0) {
                    TvJokerQuestionRefreshCount.setVisibility(View.INVISIBLE);
                }

                if (gameModel.JOKER_SEYIRCI == 0) {
                    TvJokerSeyirciCount.setVisibility(View.INVISIBLE);
                }


                // Clearing level makes the next call to Next advance normally through
                // gameModel.Next.
                level = 0;
            } else
                gameModel.Next();
        }

        // Withdrawing is allowed only once the prize of the level already passed is above 0.
        if (gameModel.PreviousLeveltoOdul() > 0) {
            BtnCekil.setEnabled(true);
            BtnCekil.setAlpha(1f);

            BtnCekil2.setEnabled(true);
            BtnCekil2.setAlpha(1f);
        }

        //show jokers still available
        if (gameModel.JOKER_CIFTCEVAP) {
            // Both this player's double-answer icon and the opponent's icon are brightened on the
            // same condition: this player still holds the joker.
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerCiftCevap, DEACTIVEALPHA, 1f, 50, 0);
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerCiftCevap, DEACTIVEALPHA, 1f, 50, 0);
        }

        // Only solo games brighten the 50/50 joker again for each question while charges remain.
        // In duels it stays as the last joker tap left it.
        if (!IsDuello && gameModel.JOKER_YUZDEELLI > 0)
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerYuzdeElli, DEACTIVEALPHA, 1f, 50, 0);

        //money tree
        RefreshMoneyTree();

        //tempo alocado
        TIME = gameModel.CURRENT_QUESTION_TIME;

        // The base time comes from the model's CURRENT_QUESTION_TIME. Two package names add 15 and
        // 30 seconds, so a 30-second question becomes 45 or 60.
        if (UtilHelper.GetPackageName().equals(getString(R.string.package_surucu))) {
            TIME += 15;
        } else if (UtilHelper.GetPackageName().equals(getString(R.string.package_kpss))) {
            TIME += 30;
        }

        // Clears any pause left by a joker dialog or an unfinished refresh, so the new question's
        // clock runs.
        PAUSE = false;

        //UI reset
        UIReset();

        // The title shows the prize for the current level. Commas become spaces before digit
        // localisation, for example "32,000" becomes "32 000".
        String title = String.format(getString(R.string.str_prize_question), UtilHelper.ToMoney(gameModel.LeveltoOdul()));

        title = title.replace(',', ' ');

        //to show in local language
        TvSoruTitle.setText(UtilHelper.convertNumbersToLocale(title));
        TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(TIME)));
        // Progress starts full at TIME, so each tick's setProgress(TIME) shortens the ring by one
        // step of 1/TIME.
        circularProgressBar.setMax(TIME);
        circularProgressBar.setProgress(TIME);

        // The question and the options appear one after another from posts at 300, 600, 900, 1100
        // and 1300 ms, after UIReset has cleared their texts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // CURRENT_QUESTION is read when the post runs, not when it was scheduled, so a
                // question change inside those 300 ms would show the newer text.
                TvQuestion.setText(UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Text));

                final ImageView btnShowImage = findViewById(R.id.game_imgBtnShowImage);

                if (gameModel.CURRENT_QUESTION.ImageUrl != null && !gameModel.CURRENT_QUESTION.ImageUrl.isEmpty()) {
                    btnShowImage.setVisibility(View.VISIBLE);
                    // The drawable name is ImageUrl without ".jpg", so "q12.jpg" looks up
                    // drawable/q12. getIdentifier returns 0 when there is no such resource.
                    btnShowImage.setImageResource(getResources().getIdentifier("drawable/" + gameModel.CURRENT_QUESTION.ImageUrl.replace(".jpg", ""), null, getPackageName()));
                } else
                    btnShowImage.setVisibility(View.GONE);

                //advert exibida na tela
                AddBanner();

            }
        }, 300);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // For the four packages listed, the button is relaid out right after its text is
                // set. A label of three or more lines makes it taller by 13/30 of the base height,
                // so a 90 px button becomes 90 + 39 = 129 px. The other buttons use the same rule
                // with their own delays.
                BtnOp1.setText(UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(0)));

                //taller button for long option text
                if (UtilHelper.GetPackageName().equals(getString(R.string.package_english)) ||
                        UtilHelper.GetPackageName().equals(getString(R.string.package_surucu)) ||
                        UtilHelper.GetPackageName().equals(getString(R.string.package_sharki)) ||
                        UtilHelper.GetPackageName().equals(getString(R.string.package_kpss))) {
                    int height = (int) getResources().getDimension(R.dimen.game_btnanswer_height);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BtnOp1.getWidth(), height);
                    lp.setMargins(0, 10, 0, 0);

                    // getLineCount is read immediately after setText, so it reflects the last
                    // layout pass the button had.
                    if (BtnOp1.getLineCount() >= 3) {
                        lp = new LinearLayout.LayoutParams(BtnOp1.getWidth(), height + ((height * 13) / 30));
                        lp.setMargins(0, 10, 0, 0);
                        BtnOp1.setLayoutParams(lp);
                    } else
                        BtnOp1.setLayoutParams(lp);

                }
            }
        }, 600);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BtnOp2.setText(UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(1)));

                //taller button for long option text
                if (UtilHelper.GetPackageName().equals(getString(R.string.package_english)) ||
                        UtilHelper.GetPackageName().equals(getString(R.string.package_surucu)) ||
                        UtilHelper.GetPackageName().equals(getString(R.string.package_kpss)) ||
                        UtilHelper.GetPackageName().equals(getString(R.string.package_sharki))) {
                    int height = (int) getResources().getDimension(R.dimen.game_btnanswer_height);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BtnOp2.getWidth(), height);
                    lp.setMargins(0, 10, 0, 0);

                    if (BtnOp2.getLineCount() >= 3) {
                        lp = new LinearLayout.LayoutParams(BtnOp2.getWidth(), height + ((height * 13) / 30));
                        lp.setMargins(0, 10, 0, 0);
                        BtnOp2.setLayoutParams(lp);
                    } else
                        BtnOp2.setLayoutParams(lp);

                }

            }
        }, 900);

        // Questions with fewer than three options hide BtnOp3 completely (disabled, alpha 0,
        // GONE), so taps, CorrectButton and the 50/50 text match cannot reach it.
        if (gameModel.CURRENT_QUESTION.Options.size() >= 3) {
            BtnOp3.setEnabled(true);
            BtnOp3.setAlpha(1f);
            BtnOp3.setVisibility(View.VISIBLE);

            //animation delayed
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BtnOp3.setText(UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(2)));

                    //taller button for long option text
                    if (UtilHelper.GetPackageName().equals(getString(R.string.package_english)) ||
                            UtilHelper.GetPackageName().equals(getString(R.string.package_surucu)) ||
                            UtilHelper.GetPackageName().equals(getString(R.string.package_kpss)) ||
                            UtilHelper.GetPackageName().equals(getString(R.string.package_sharki))) {
                        int height = (int) getResources().getDimension(R.dimen.game_btnanswer_height);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BtnOp3.getWidth(), height);
                        lp.setMargins(0, 10, 0, 0);

                        if (BtnOp3.getLineCount() >= 3) {
                            lp = new LinearLayout.LayoutParams(BtnOp3.getWidth(), height + ((height * 13) / 30));
                            lp.setMargins(0, 10, 0, 0);
                            BtnOp3.setLayoutParams(lp);
                        } else
                            BtnOp3.setLayoutParams(lp);

                    }

                }
            }, 1100);


        } else {
            BtnOp3.setEnabled(false);
            BtnOp3.setAlpha(0f);
            BtnOp3.setVisibility(View.GONE);

        }

        if (gameModel.CURRENT_QUESTION.Options.size() >= 4) {
            BtnOp4.setEnabled(true);
            BtnOp4.setAlpha(1f);
            BtnOp4.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The option count is checked again when the 1300 ms post runs, and the button
                    // is hidden if the current question has fewer than four options by then.
                    if (gameModel.CURRENT_QUESTION.Options.size() >= 4)
                        BtnOp4.setText(UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(3)));
                    else {
                        BtnOp4.setEnabled(false);
                        BtnOp4.setAlpha(0f);
                        BtnOp4.setVisibility(View.GONE);
                    }

                    //taller button for long option text
                    if (UtilHelper.GetPackageName().equals(getString(R.string.package_english)) ||
                            UtilHelper.GetPackageName().equals(getString(R.string.package_surucu)) ||
                            UtilHelper.GetPackageName().equals(getString(R.string.package_kpss)) ||
                            UtilHelper.GetPackageName().equals(getString(R.string.package_sharki))) {
                        int height = (int) getResources().getDimension(R.dimen.game_btnanswer_height);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BtnOp4.getWidth(), height);
                        lp.setMargins(0, 10, 0, 0);

                        if (BtnOp4.getLineCount() >= 3) {
                            lp = new LinearLayout.LayoutParams(BtnOp4.getWidth(), height + ((height * 13) / 30));
                            lp.setMargins(0, 10, 0, 0);
                            BtnOp4.setLayoutParams(lp);
                        } else
                            BtnOp4.setLayoutParams(lp);

                    }

                }
            }, 1300);
        } else {
            BtnOp4.setEnabled(false);
            BtnOp4.setAlpha(0f);
            BtnOp4.setVisibility(View.GONE);
        }

        // Answers and jokers become possible 1000 ms after Next, while the third and fourth labels
        // are still filled at 1100 and 1300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CLICKABLE = true;
            }
        }, 1000);

        soundHelper.playSoundStart();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The loop sound starts 2.7 s in only if the question is still open, the activity
                // is not finishing and it is not paused. An early answer or leaving skips it.
                if (CLICKABLE && !isFinishing() && PAUSED == 0)
                    soundHelper.playSoundLoop();
            }
        }, 2700);

        // The first tick comes 1.3 s after Next and then one every second. With TIME 30 the value
        // reaches 0 on the 30th tick, about 30.3 s after Next, and GameOver follows.
        gameTimer = new Timer();
        gameTimerTask = new GameTimerTask();
        gameTimer.scheduleAtFixedRate(gameTimerTask, 1300, 1000);

        if (IsDuello) {
            if (duelloTimeoutTimer != null)
                duelloTimeoutTimer.cancel();

            // The duel guard runs for twice the question time in milliseconds: 30 seconds gives
            // 60000 ms, checked every 500 ms. It cancels itself once the question is Finished.
            duelloTimeoutTimer = new CountDownTimer(gameModel.CURRENT_QUESTION_TIME * 2000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (DUELLO_STATUS.Finished)
                        duelloTimeoutTimer.cancel();
                }

                @Override
                public void onFinish() {
                    // If time runs out while this player has answered and the question is not
                    // Finished, the outcome is handled like an opponent timeout through
                    // TimeoutListener.
                    if (!DUELLO_STATUS.Finished) {
                        if (DUELLO_STATUS.IsMyAnswered)
                            TimeoutListener(new TimeoutEvent());
                    }
                }
            };
            // Each new duel question adds its timer to the list, so the back-button loop cancels
            // every one created so far.
            countDownTimerList.add(duelloTimeoutTimer);

            duelloTimeoutTimer.start();
        }
    }

    /**
     * Restores every option for a new question: enabled, default background in place of any
     * correct or wrong animation, and empty text until Next's delayed posts fill it.
     */
    public void UIReset() {
        //opcao botoes
        for (int i = 0; i < OptionButtonList.size(); i++) {
            if (OptionButtonList.get(i) instanceof Button) {
                Button b = OptionButtonList.get(i);

                //create delay for show options
                b.setEnabled(true);
                // The fade-in durations grow with the index: (i + 4) * 300 gives 1200, 1500, 1800
                // and 2100 ms for the four buttons.
                AnimationHelper.StartBasicAlphaAnimation(b, 0.2f, 1f, ((i + 4) * 300), 100);

                //reset o background
                b.setBackgroundResource(R.drawable.new_btn);
            }
        }

        //reset a pergunta
        TvQuestion.setText("");

        //reset a opcao
        BtnOp1.setText("");
        BtnOp2.setText("");
        BtnOp3.setText("");
        BtnOp4.setText("");
    }

    /**
     * Runs when the timer reaches 0. In a duel it reports the timeout with LEVEL (the answer paths
     * send LEVEL + 1) and records status "T", leaving the result to the duel events. A solo game
     * ends through Wrong with the elimination prize.
     */
    public void GameOver() //timeout event
    {
        if (IsDuello) {
            SendTimeout(gameModel.LEVEL);

            DUELLO_STATUS.IsMyAnswered = true;
            DUELLO_STATUS.setMyStatus("T");
        }

        // Stopping the timer first keeps later ticks from calling GameOver again while TIME stays
        // at or below 0.
        TimeStop();
        trackEvents("Timeout");
        soundHelper.playSoundWrong();

        if (!IsDuello)
            Wrong(gameModel.ElendiOdul(), getString(R.string.str_timeout), false, false);
    }

    //ao clicar numa opcao
    public void OptionClick(View view) {
        // The cast assumes the view is one of the option buttons wired to this handler. The duel
        // listeners also call this method with LastClickedOption.
        LastClickedOption = (Button) view;

        //parar o tempo
        TimeStop();

        //duello
        if (IsDuello) {
            // The first duel tap marks this player as answered, sends LEVEL + 1 and shows the
            // pressed background. When the listeners replay this method later, the flag is already
            // set and nothing is sent again.
            if (!DUELLO_STATUS.IsMyAnswered) {
                DUELLO_STATUS.IsMyAnswered = true;

                if (gameModel != null)
                    SendAnswered(gameModel.LEVEL + 1);
                else
                    return;

                LastClickedOption.setBackgroundResource(R.drawable.new_pressed);
            }

            // While the opponent has not answered, the overlay shows the waiting text and the
            // method stops before judging. CLICKABLE stays true, so the replay from a duel
            // listener can pass the check below.
            if (!DUELLO_STATUS.IsOpponentAnswered) {
                LayoutOverlay.setVisibility(View.VISIBLE);
                ImgOverlayLogo.setVisibility(View.GONE);
                LayoutOverlay.setAlpha(0.7f);
                TvOverlayText.setText(getString(R.string.str_opponentanswerwaiting));
                return;
            } else
                LayoutOverlay.setVisibility(View.GONE);
        }

        // The check-and-clear means only one call per question reaches judging. Double taps and
        // late replays return here.
        if (!CLICKABLE)
            return;
        else
            CLICKABLE = false;

        // Zeroing the review counts means showReview reflects only the server response to this
        // question's review.
        num_of_Dislike = 0;
        num_of_False = 0;
        num_of_Like = 0;
        num_of_True = 0;

        // Both texts go through fromHtml before the comparison, so markup in the stored answer
        // still matches the plain button label.
        String Cevap = UtilHelper.fromHtml(LastClickedOption.getText().toString()).toString();
        String DogruCevap = UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Answer).toString();

        //button clicked
        if (UtilHelper.Equals(Cevap, DogruCevap)) { //correct
            ProcessCorrect();

            // The answer is reported as a review only when enabled in ConfigHelper. Its response
            // sets the num_of_* counts asynchronously.
            if (ConfigHelper.IsEnableQuizReview)
                addReview(PwmEnumQuizReviewType.CORRECT_ANSWER, gameModel.CURRENT_QUESTION.Id);


        } else { //wrong
            ProcessWrong();

            if (ConfigHelper.IsEnableQuizReview)
                addReview(PwmEnumQuizReviewType.WRONG_ANSWER, gameModel.CURRENT_QUESTION.Id);


        }
    }

    /**
     * Plays the correct-answer animation on the tapped button and acts when its finish callback
     * runs. A duel sends LEVEL + 1 and sets status "D" on the last question (LEVEL equals the
     * question count) or "C" otherwise, and the duel events then decide the next step. A solo game
     * calls Correct. The background must be an animation-list drawable, since getBackground is
     * cast to AnimationDrawable.
     */
    public void ProcessCorrect() {
        if (LastClickedOption == null)
            return;
        LastClickedOption.setBackgroundResource(R.drawable.animationcorrect);
        CustomAnimationDrawable animation = new CustomAnimationDrawable((AnimationDrawable) LastClickedOption.getBackground()) {
            @Override
            public void onAnimationFinish() {
                if (IsDuello) {

                    if (gameModel.LEVEL == gameModel.QUESTIONS.size()) {
                        SendCorrect(gameModel.LEVEL + 1);


                        DUELLO_STATUS.setMyStatus("D");
                    } else {
                        SendCorrect(gameModel.LEVEL + 1);


                        DUELLO_STATUS.setMyStatus("C");
                    }
                } else
                    Correct();
            }
        };
        animation.start();

        // The correct sound starts 700 ms after the animation starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundHelper.playSoundCorrect();
            }
        }, 700);

        TimeStop();
    }

    public void ProcessWrong() {
        if (LastClickedOption == null)
            return;

        // The wrong animation's finish callback does nothing, so what happens next depends only on
        // the branch below.
        LastClickedOption.setBackgroundResource(R.drawable.animationwrong);
        CustomAnimationDrawable animation = new CustomAnimationDrawable((AnimationDrawable) LastClickedOption.getBackground()) {
            @Override
            public void onAnimationFinish() {
                //nada
            }
        };
        animation.start();

        // A pending double-answer joker takes up the first wrong answer. Answering and the clock
        // are reopened and the joker is consumed, and the game does not end.
        if (gameModel.USEABLE_CIFTCEVAP) {
            // The clock restarts from the remaining TIME, with its first tick after one second.
            CLICKABLE = true;
            gameModel.USEABLE_CIFTCEVAP = false;
            gameTimer = new Timer();
            gameTimerTask = new GameTimerTask();
            gameTimer.scheduleAtFixedRate(gameTimerTask, 1000, 1000);
        } else {
            // The right option is shown with its own animation before the game ends. If no button
            // matches the answer text, the ending runs at once without that animation.
            Button correctChoice = CorrectButton();

            if (correctChoice != null) {
                correctChoice.setBackgroundResource(R.drawable.animationcorrect_fake);
                CustomAnimationDrawable correctAnimation = new CustomAnimationDrawable((AnimationDrawable) correctChoice.getBackground()) {
                    @Override
                    public void onAnimationFinish() {
                        if (IsDuello) {
                            SendIncorrect(gameModel.LEVEL + 1);


                            DUELLO_STATUS.setMyStatus("I");
                        } else
                            Wrong(gameModel.ElendiOdul(), getString(R.string.str_wrong_answer), false, false);
                    }
                };

                correctAnimation.start();
            } else {
                if (IsDuello) {
                    SendIncorrect(gameModel.LEVEL + 1);


                    DUELLO_STATUS.setMyStatus("I");
                } else
                    Wrong(gameModel.ElendiOdul(), getString(R.string.str_wrong_answer), false, false);
            }

            // Stops the timer again so no tick reaches GameOver while the animation plays.
            TimeStop();
        }

        // The wrong sound starts 700 ms after the tap, on both branches, including a double-answer
        // second chance.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundHelper.playSoundWrong();

            }
        }, 700);
    }

    /**
     * Shows the review block only when the four counts add up to at least 1. Because OptionClick
     * zeroes them and addReview fills them asynchronously, a dialog built before the response
     * arrives hides the block. The question line is cut to 38 characters plus "..." once the text
     * is longer than 40, so a 50-character question shows 41 characters.
     */
    public void showReview(final Dialog dialog_main) {

        try {
            if (num_of_True + num_of_False + num_of_Like + num_of_Dislike < 1) {
                LinearLayout llreview = dialog_main.findViewById(R.id.llDialogGameOverReview);
                llreview.setVisibility(View.GONE);
            } else {
                LinearLayout llreview = dialog_main.findViewById(R.id.llDialogGameOverReview);
                llreview.setVisibility(View.VISIBLE);
            }
            TextView tvTrue = dialog_main.findViewById(R.id.tvDialogGameOverTrue);
            TextView tvFalse = dialog_main.findViewById(R.id.tvDialogGameOverFalse);
            TextView tvLike = dialog_main.findViewById(R.id.tvDialogGameOverLike);
            TextView tvDislike = dialog_main.findViewById(R.id.tvDialogGameOverDislike);

            tvTrue.setText(String.valueOf(num_of_True));
            tvFalse.setText(String.valueOf(num_of_False));
            tvLike.setText(String.valueOf(num_of_Like));
            tvDislike.setText(String.valueOf(num_of_Dislike));


            TextView tvSoruTitle = dialog_main.findViewById(R.id.tvDialogGameOverSoru);
            TextView tvCavabTitle = dialog_main.findViewById(R.id.tvDialogGameOverCavab);
            if (gameModel.CURRENT_QUESTION.Text != null && gameModel.CURRENT_QUESTION.Text.length() > 40) {
                tvSoruTitle.setText(getString(R.string.str_question) + " " + gameModel.CURRENT_QUESTION.Text.substring(0, 38) + "...");
            } else if (gameModel.CURRENT_QUESTION.Text != null) {
                tvSoruTitle.setText(getString(R.string.str_question) + " " + gameModel.CURRENT_QUESTION.Text);
            }

            if (gameModel.CURRENT_QUESTION.Answer != null) {
                tvCavabTitle.setText(getString(R.string.str_answer) + " " + gameModel.CURRENT_QUESTION.Answer);
            }

            // Either vote button disables both, so one vote per dialog. The counter shows
            // num_of_Like + 1 or num_of_Dislike + 1 locally, not a new server value.
            final Button btnDialogGameOverLike = dialog_main.findViewById(R.id.btnDialogGameOverLike);
            final Button btnDialogGameOverDislike = dialog_main.findViewById(R.id.btnDialogGameOverDislike);
            btnDialogGameOverLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackScreen("dialogNext_like");
                    btnDialogGameOverDislike.setEnabled(false);
                    btnDialogGameOverLike.setEnabled(false);
                    btnDialogGameOverDislike.setAlpha(0.7f);
                    btnDialogGameOverLike.setAlpha(0.7f);
                    addLike();
                    TextView tvLike = dialog_main.findViewById(R.id.tvDialogGameOverLike);
                    tvLike.setText(String.valueOf(num_of_Like + 1));
                }
            });
            btnDialogGameOverDislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackScreen("dialogNext_dislike");
                    btnDialogGameOverDislike.setEnabled(false);
                    btnDialogGameOverLike.setEnabled(false);
                    btnDialogGameOverDislike.setAlpha(0.7f);
                    btnDialogGameOverLike.setAlpha(0.7f);
                    addDislike();
                    TextView tvD = dialog_main.findViewById(R.id.tvDialogGameOverDislike);
                    tvD.setText(String.valueOf(num_of_Dislike + 1));
                }
            });
        } catch (Exception ex) {
            Log.e("ShowReview Exception", ex.toString());

        }
    }

    public void Correct() {
        try {
            //toca droit... ganhou um prêmio
            if (gameModel.LEVEL == gameModel.QUESTIONS.size()) {
                // Answering the last question (LEVEL equals the question count) goes straight to
                // the end flow with the top reward and the player's name shown.
                Wrong(gameModel.Rewards[gameModel.Rewards.length - 1], getString(R.string.str_won_grand_prize), false, true);
            } else {
                // Only one result dialog is kept in the dialog field. Any showing one is dismissed
                // before this one replaces it.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_next);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitle(getString(R.string.str_correct));

                final TextView tvOdul = dialog.findViewById(R.id.tvDialogNextOdul);
                Button btnNext = dialog.findViewById(R.id.btnDialogNextNext);
                Button btnEnd = dialog.findViewById(R.id.btnDialogNextEnd);
              showReview(dialog);

                // Duels hide the End button, so a duel player can only go on. The connecting timer
                // is cancelled here, which assumes StartedDuelloListener has created it.
                if (IsDuello) {
                    btnEnd.setVisibility(View.GONE);

                    duelloConnectingTimeoutTimer.cancel();
                }

                // Shows the prize for the level just reached, with currency, for example "64,000"
                // plus the short currency name as "64 000".
                String moneyText = UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(gameModel.LeveltoOdul()).replace(',', ' ') + " " + getString(R.string.settings_currency_shortname));
                tvOdul.setText(moneyText);

                // Next is called before the dismiss, so the new question starts loading while the
                // dialog closes.
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trackScreen("dialogNext_Next");
                        Next(false);

                        dialog.dismiss();
                    }
                });

                btnEnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trackScreen("dialogNext_EndGame");
                        dialog.dismiss();
                        // Ending here pays LeveltoOdul, the prize of the level just answered
                        // correctly, unlike Cekil, which pays the previous level's prize.
                        Wrong(gameModel.LeveltoOdul(), getString(R.string.str_left_competition), false, false);
                    }
                });

                // The dialog cannot be cancelled, so Back cannot leave it open without a choice.
                dialog.setCancelable(false);

                if (!isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Ends a game with the given prize and title. It clears STARTED, fills a game-over dialog,
     * uploads the score and, after 900 ms, opens the GameOver screen and finishes this one. This
     * method never calls show on the dialog: its views, such as the score-position text, are read
     * by ShowGameOverActivity and getScorePosition.
     */
    public void Wrong(final int odul, final String Title,
                      final Boolean titleAnimation, final Boolean showUserName) {
        try {

            // Clearing STARTED first lets NewGame run again from the dialog's buttons, and lets
            // LeftListener treat a leaving opponent as a disconnect.
            STARTED = false;

            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_gameover);
            dialog.setCanceledOnTouchOutside(false);
            TextView scorePosition = dialog.findViewById(R.id.TvDialogGameOverScorePos);
            TextView tvOdul = dialog.findViewById(R.id.tvDialogGameOverOdul);
            TextView tvTitle = dialog.findViewById(R.id.TvDialogGameOverTitle);
            TextView tvTitle2 = dialog.findViewById(R.id.TvDialogGameOverTitle2);
            Button btnNewGame = dialog.findViewById(R.id.btnDialogGameOverNewGame);
            Button btnMain = dialog.findViewById(R.id.btnDialogGameOverMain);
            Button btnShare = dialog.findViewById(R.id.btnDialogGameOverShare);
            Button btnMinimize = dialog.findViewById(R.id.btnDialogMinimize);

            TextView dtTime = dialog.findViewById(R.id.TvDialogGameOverTime);
            scorePosition.setVisibility(View.GONE);
          showReview(dialog);

            //change new game text if is a duello
            if (IsDuello) {
                btnNewGame.setText(getText(R.string.str_duello_new));

                duelloConnectingTimeoutTimer.cancel();
            }

            if (showUserName) {
                tvTitle2.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));
            } else {
                tvTitle2.setText("");
            }
            //if small amount, will hide share button
            if (odul < 1000) {
                // The share button appears only for prizes of at least 1000, so 500 hides it and
                // 1000 shows it.
                btnShare.setVisibility(View.GONE);
            } else {
                btnShare.setVisibility(View.VISIBLE);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm  dd-MM-yyyy");
            Date d = Calendar.getInstance().getTime();
            dtTime.setText(UtilHelper.convertNumbersToLocale(sdf.format(d)));
            tvTitle.setText(Title);
            // The prize text drops commas the same way as the title in Next, then localises the
            // digits.
            tvOdul.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(odul).replace(',', ' ')));
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(dialog);
                }
            });
            btnMinimize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    minimize(dialog);
                }
            });


            btnNewGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // A new game is checked against the limits again with 0. Over the limit, the
                    // store opens and this activity finishes. Otherwise a duel runs the full
                    // prepare and start sequence again, while a solo game calls NewGame directly.
                    if ((!IsDuello && UtilHelper.isOverLimit(0)) || (IsDuello && UtilHelper.isDuelWeekOverLimit(0)) || (IsDuello && UtilHelper.isDuelDayOverLimit(0))) {
                        //over the limit... go to market
                        trackEvents("OverLimit");
                        Intent intent = new Intent(GameActivity.this, StoreActivity.class);
                        startActivity(intent);
                        GameActivity.this.finish();
                    } else {

                        if (IsDuello) {
                            PreparingDuello();
                            StartDuello();
                        } else
                            NewGame();
                    }
                }
            });

            btnMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameActivity.this.finish();
                }
            });

            // Cancelling the dialog starts a new solo game or closes a duel, after the same limit
            // check as the new-game button.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GameActivity.this.dialog.dismiss();
                    //New Game ou terminar

                    if (!IsDuello && UtilHelper.isOverLimit(0)
                            || IsDuello && UtilHelper.isDuelWeekOverLimit(0)
                            || IsDuello && UtilHelper.isDuelDayOverLimit(0)) {
                        //over the limit... go to market
                        trackEvents("OverLimit");
                        Intent intent = new Intent(GameActivity.this, StoreActivity.class);
                        startActivity(intent);
                        GameActivity.this.finish();
                    } else {

                        if (!IsDuello)
                            NewGame();
                        else
                            GameActivity.this.finish();

                    }
                }
            });
        } catch (Exception e) {
            Log.e("dialogWrong error", e.toString());
        }//fim show dialog

        try {

            // A duel uploads with DUELLO_STATUS.MyWin, the opponent's id and a game id from
            // UtilHelper.Random(). A solo game uploads only the prize. Either upload is skipped
            // when this game's GUID was already posted.
            if (IsDuello)
                SubmitDuelScore(odul, DUELLO_STATUS.MyWin, DUELLO_META.OpponentUserId, UtilHelper.Random());
            else
                SubmitScore(odul);
        } catch (Exception e) {
            Log.e("SubmitScore error", e.toString());
        }

        try {
            // After 900 ms the GameOver screen is opened, unless the activity is already
            // finishing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        try {
                            ShowGameOverActivity(odul, Title, titleAnimation, showUserName);
                        } catch (Exception e) {
                            Log.e("dialogWrong error", e.toString());
                        }


                    }
                }
            }, 900);
        } catch (Exception e) {
            Log.e("dialogWrong error", e.toString());
        }

    }

    /**
     * Passes the round's result to GameOver and finishes this activity, so Back does not return to
     * a finished game. "level" carries LEVEL * 99, and the JOKER_* keys are the same ones onCreate
     * and Next read when a game is resumed.
     */
    private void ShowGameOverActivity(int odul, String title, Boolean titleAnimation, Boolean showUserName) {
        Intent intent = new Intent(this, GameOver.class);

        intent.putExtra("CURRENT_QUESTION", gameModel.CURRENT_QUESTION.Text);
        intent.putExtra("CURRENT_ANSWER", gameModel.CURRENT_QUESTION.Answer);
        intent.putExtra("odul", odul);
        ilog("level", level);
        intent.putExtra("level", gameModel.LEVEL * 99);
        ilog("level*99", level * 99);
        intent.putExtra("next_odul", gameModel.LeveltoOdul());
        intent.putExtra("Title", title);
        intent.putExtra("showUserName", showUserName);
        intent.putExtra("IsDuello", IsDuello);
        intent.putExtra("QUESTION_ID", gameModel.CURRENT_QUESTION.Id);

        intent.putExtra("num_of_True", num_of_True);
        intent.putExtra("num_of_False", num_of_False);
        intent.putExtra("num_of_Like", num_of_Like);
        intent.putExtra("num_of_Dislike", num_of_Dislike);
        // The score-position text is read from the dialog built in Wrong, so dialog must be
        // non-null here. It may still be empty if getScorePosition has not filled it.
        TextView scorePosition = dialog.findViewById(R.id.TvDialogGameOverScorePos);
        intent.putExtra("ScorePosition", scorePosition.getText());

        intent.putExtra("JOKER_YUZDEELLI", gameModel.JOKER_YUZDEELLI);
        intent.putExtra("JOKER_CIFTCEVAP", gameModel.JOKER_CIFTCEVAP);
        intent.putExtra("JOKER_SEYIRCI", gameModel.JOKER_SEYIRCI);
        intent.putExtra("JOKER_TELEFON", gameModel.JOKER_TELEFON);
        intent.putExtra("JOKER_QUESTIONREFRESH", gameModel.JOKER_QUESTIONREFRESH);


        startActivity(intent);
        this.finish();
    }

    public void JokerSeyirci(View view) {
        // Guards: no model, no audience charge or a closed question leave the state unchanged.
        if (gameModel == null)
            return;

        if (gameModel.JOKER_SEYIRCI == 0)
            return;

        if (!CLICKABLE)
            return;

        trackScreen("dialogHelpAudience");

        // Pausing before the dialog stops the countdown while the player reads the percentages.
        // The OK button clears it.
        PAUSE = true;

        if (IsDuello)
            SendUsedJoker(Constants.JokerSeyirci);

        // The charge is spent before the dialog is built. At zero the button is dimmed and the
        // counter blanked instead of showing "0".
        gameModel.JOKER_SEYIRCI--;

        TvJokerSeyirciCount.setText(String.valueOf(gameModel.JOKER_SEYIRCI));

        if (gameModel.JOKER_SEYIRCI == 0) {
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerSeyirci, 1f, DEACTIVEALPHA, 150, 0);
            TvJokerSeyirciCount.setText("");
        }

        JokerHelper jokerHelper = new JokerHelper(this);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_seyirci);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(R.string.str_spectators_joker));

        TextView Op1 = dialog.findViewById(R.id.tvDialogSeyirciOp1);
        TextView Op2 = dialog.findViewById(R.id.tvDialogSeyirciOp2);
        TextView Op3 = dialog.findViewById(R.id.tvDialogSeyirciOp3);
        TextView Op4 = dialog.findViewById(R.id.tvDialogSeyirciOp4);

        // Rows for a third or fourth option are hidden when the question has fewer options, so the
        // percentage list only needs entries for the options that exist.
        Op3.setVisibility(gameModel.CURRENT_QUESTION.Options.size() >= 3 ? View.VISIBLE : View.GONE);
        Op4.setVisibility(gameModel.CURRENT_QUESTION.Options.size() >= 4 ? View.VISIBLE : View.GONE);

        TextView OpYuzde1 = dialog.findViewById(R.id.tvDialogSeyirciOpYuzde1);
        TextView OpYuzde2 = dialog.findViewById(R.id.tvDialogSeyirciOpYuzde2);
        TextView OpYuzde3 = dialog.findViewById(R.id.tvDialogSeyirciOpYuzde3);

        OpYuzde3.setVisibility(gameModel.CURRENT_QUESTION.Options.size() >= 3 ? View.VISIBLE : View.GONE);
        TextView OpYuzde4 = dialog.findViewById(R.id.tvDialogSeyirciOpYuzde4);
        OpYuzde4.setVisibility(gameModel.CURRENT_QUESTION.Options.size() >= 4 ? View.VISIBLE : View.GONE);

        ProgressBar progressBarYuzde1 = dialog.findViewById(R.id.barDialogSeyirciYuzde1);
        ProgressBar progressBarYuzde2 = dialog.findViewById(R.id.barDialogSeyirciYuzde2);

        ProgressBar progressBarYuzde3 = dialog.findViewById(R.id.barDialogSeyirciYuzde3);
        progressBarYuzde3.setVisibility(gameModel.CURRENT_QUESTION.Options.size() >= 3 ? View.VISIBLE : View.GONE);

        ProgressBar progressBarYuzde4 = dialog.findViewById(R.id.barDialogSeyirciYuzde4);
        progressBarYuzde4.setVisibility(gameModel.CURRENT_QUESTION.Options.size() >= 4 ? View.VISIBLE : View.GONE);

        // Values is indexed like Options. Index i is the percentage for option i.
        List<Integer> Values = jokerHelper.SeyirciOranlar(gameModel.CURRENT_QUESTION);

        SetBarText(Op1, OpYuzde1, progressBarYuzde1, Values.get(0), UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(0)).toString());
        SetBarText(Op2, OpYuzde2, progressBarYuzde2, Values.get(1), UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(1)).toString());

        if (gameModel.CURRENT_QUESTION.Options.size() >= 3) {
            SetBarText(Op3, OpYuzde3, progressBarYuzde3, Values.get(2), UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(2)).toString());
        }

        if (gameModel.CURRENT_QUESTION.Options.size() >= 4) {
            SetBarText(Op4, OpYuzde4, progressBarYuzde4, Values.get(3), UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(3)).toString());
        }

        Button btnOketti = dialog.findViewById(R.id.btnDialogSeyirciOk);
        btnOketti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                PAUSE = false;
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    public void SetBarText(TextView tvOp, TextView tvOpYuzde, ProgressBar progressBar, int Yuzde, String Secenek) {
        // Options longer than 33 characters are cut to 33 plus "...", so a 40-character option
        // shows 36 characters.
        if (Secenek.length() > 33) //33 harften daha uzunsa
            Secenek = Secenek.substring(0, 33) + "...";

        tvOp.setText(Secenek);
        // The percent sign comes first, so 45 displays as "%45". The same number becomes the bar's
        // progress, measured against the max set in the layout.
        tvOpYuzde.setText("%" + String.valueOf(Yuzde));

        progressBar.setProgress(Yuzde);
    }

    /**
     * Spends a 50/50 charge and disables every option whose label is in the list from
     * jokerHelper.YariYariya. The clock keeps running, since PAUSE is not touched. If none of the
     * matched buttons was still enabled, the count is set to 1 and the joker is brightened again,
     * so with 1 charge a fruitless use gives it back.
     */
    public void JokerYariYariya(View view) {
        if (gameModel == null)
            return;

        if (gameModel.JOKER_YUZDEELLI < 1)
            return;

        if (!CLICKABLE)
            return;

        trackScreen("dialogHelp50/50") ;

        if (IsDuello)
            SendUsedJoker(Constants.JokerYuzdeElli);

        gameModel.JOKER_YUZDEELLI--;

        TvJokerYuzdeElliCount.setText(String.valueOf(gameModel.JOKER_YUZDEELLI));
        if (gameModel.JOKER_YUZDEELLI < 1)
            TvJokerYuzdeElliCount.setText("");

        AnimationHelper.StartBasicAlphaAnimation(BtnJokerYuzdeElli, 1f, DEACTIVEALPHA, 150, 0);

        JokerHelper jokerHelper = new JokerHelper(this);
        List<String> YariYariyaOptions = jokerHelper.YariYariya(gameModel.CURRENT_QUESTION);

        List<Button> HideButtonList = new ArrayList<Button>();

        for (int i = 0; i < OptionButtonList.size(); i++) {
            if (OptionButtonList.get(i) instanceof Button) {
                Button b = OptionButtonList.get(i);

                // Matching uses the raw button text with contains, not the fromHtml comparison
                // OptionClick uses, so the helper's strings have to equal the labels exactly.
                if (YariYariyaOptions.contains(b.getText().toString()))
                    HideButtonList.add(b);
            }
        }

        int enabledCount = 0;

        for (int i = 0; i < HideButtonList.size(); i++) {
            Button b = HideButtonList.get(i);
            AlphaAnimation anim = AnimationHelper.SetAlphaAnimation(1f, DEACTIVEALPHA, 300, 0);
            b.startAnimation(anim);

            // Only buttons that were enabled before this use are counted. An option already
            // disabled by an earlier use does not count as removed.
            if (b.isEnabled())
                enabledCount++;

            b.setEnabled(false);
        }

        if (enabledCount == 0) { //nothing was hidden, give the joker back
            gameModel.JOKER_YUZDEELLI = 1;
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerYuzdeElli, DEACTIVEALPHA, 1f, 150, 0);
        }
    }

    /**
     * Removes options exactly like JokerYariYariya, but spends an audience charge, reports the
     * audience joker in duels and sets PAUSE. It has no give-back step, and PAUSE is reset to
     * false by the next call to Next.
     */
    public void JokerYariYariya2(View view) {
        if (gameModel == null)
            return;

        if (gameModel.JOKER_SEYIRCI == 0)
            return;

        if (!CLICKABLE)
            return;

        trackScreen("dialogHelpAudience");

        PAUSE = true;

        if (IsDuello)
            SendUsedJoker(Constants.JokerSeyirci);

        gameModel.JOKER_SEYIRCI--;

        TvJokerSeyirciCount.setText(String.valueOf(gameModel.JOKER_SEYIRCI));

        if (gameModel.JOKER_SEYIRCI == 0) {
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerSeyirci, 1f, DEACTIVEALPHA, 150, 0);
            TvJokerSeyirciCount.setText("");
        }

        JokerHelper jokerHelper = new JokerHelper(this);
        List<String> YariYariyaOptions = jokerHelper.YariYariya(gameModel.CURRENT_QUESTION);

        List<Button> HideButtonList = new ArrayList<Button>();

        for (int i = 0; i < OptionButtonList.size(); i++) {
            if (OptionButtonList.get(i) instanceof Button) {
                Button b = OptionButtonList.get(i);

                if (YariYariyaOptions.contains(b.getText().toString()))
                    HideButtonList.add(b);
            }
        }

        for (int i = 0; i < HideButtonList.size(); i++) {
            Button b = HideButtonList.get(i);
            AlphaAnimation anim = AnimationHelper.SetAlphaAnimation(1f, DEACTIVEALPHA, 300, 0);
            b.startAnimation(anim);

            b.setEnabled(false);
        }
    }

    /**
     * Spends a telephone charge and shows a calling dialog whose text switches to the helper's
     * answer. The countdown is paused until OK. Unlike the other jokers, nothing is reported to
     * the opponent.
     */
    public void JokerTelefon(View view) throws InterruptedException {
        if (gameModel == null)
            return;

        if (gameModel.JOKER_TELEFON == 0)
            return;

        if (!CLICKABLE)
            return;

        trackScreen("dialogHelpPhone");

        PAUSE = true;

        gameModel.JOKER_TELEFON--;

        TvJokerTelefonCount.setText(String.valueOf(gameModel.JOKER_TELEFON));
        if (gameModel.JOKER_TELEFON == 0) {
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerTelefon, 1f, DEACTIVEALPHA, 150, 0);
            TvJokerTelefonCount.setText("");
        }

        final JokerHelper jokerHelper = new JokerHelper(this);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_phone);
        dialog.setCanceledOnTouchOutside(false);

        final TextSwitcher textSwitcher = dialog.findViewById(R.id.textSwitcherDialogPhoneText);
        // TextSwitcher needs two child views to switch between. Both are built by CreateTextView
        // so the old and new text look the same.
        textSwitcher.addView(CreateTextView());
        textSwitcher.addView(CreateTextView());
        textSwitcher.setText(getString(R.string.str_calling));

        // The alpha animation from 1f to 1f changes nothing visible. It only provides a 1200 ms
        // delay before onAnimationEnd swaps in the answer.
        AlphaAnimation anim = AnimationHelper.SetAlphaAnimation(1f, 1f, 1200, 0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The empty text goes in first, then the answer, so the answer appears on the
                // switcher's other child.
                textSwitcher.setText("");
                textSwitcher.setText(UtilHelper.fromHtml(jokerHelper.TelefonCevap(gameModel.CURRENT_QUESTION)));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        textSwitcher.startAnimation(anim);

        ImageView imgDialogPhoneIcon = dialog.findViewById(R.id.imgDialogPhoneIcon);

        Button btnOketti = dialog.findViewById(R.id.btnDialogPhoneOk);
        btnOketti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                PAUSE = false;
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds one child for the telephone dialog's TextSwitcher: white 13 sp text, centred, able to
     * wrap, with a 20 px top margin.
     */
    public TextView CreateTextView() {
        TextView textView = new TextView(GameActivity.this);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(13);
        textView.setTextColor(0xFFFFFFFF);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 20, 0, 0);

        textView.setLayoutParams(lp);

        textView.setSingleLine(false);

        return textView;
    }

    /**
     * Returns the option button whose label equals the answer after fromHtml, or null when none
     * matches or the comparison throws. Callers treat null as "end without highlighting".
     */
    public Button CorrectButton() {
        try {
            if (OptionButtonList != null) {
                for (int i = 0; i < OptionButtonList.size(); i++) {
                    if (OptionButtonList.get(i) instanceof Button) {
                        Button b = OptionButtonList.get(i);

                        String Cevap = UtilHelper.fromHtml(b.getText().toString()).toString();
                        String DogruCevap = UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Answer).toString();


                        if (UtilHelper.Equals(Cevap, DogruCevap))
                            return b;
                    }
                }
            }
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Cancels and forgets both the timer and its task, so repeat calls do nothing. A cancelled
     * java.util.Timer cannot schedule again, so Next and ProcessWrong always build a new one.
     */
    public void TimeStop() {
        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer = null;
        }

        if (gameTimerTask != null) {
            gameTimerTask.cancel();
            gameTimerTask = null;
        }
    }

    /**
     * Click handler for the withdraw buttons. The reason string only labels the analytics event.
     */
    public void Cekil(View view) {
        Cekil("iconMoneyTree_leaveGame");
    }

    /**
     * Withdrawing pays the prize of the level already passed, after the correct answer has been
     * shown in gray for the length of its animation plus 1 second.
     */
    public void Cekil(final String reason) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Taps and the clock stop once the player confirms. Choosing No leaves the
                        // timer running as before.
                        CLICKABLE = false;
                        trackScreen(reason);

                        TimeStop();

                        try {
                            final Button correctChoice = CorrectButton();

                            if (correctChoice != null) {
                                // The gray animation shows the right answer. Its finish callback
                                // waits 1 more second before paying out through Wrong.
                                correctChoice.setBackgroundResource(R.drawable.animationcorrect_gray);
                                CustomAnimationDrawable correctAnimation = new CustomAnimationDrawable((AnimationDrawable) correctChoice.getBackground()) {
                                    @Override
                                    public void onAnimationFinish() {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Wrong(gameModel.PreviousLeveltoOdul(), getString(R.string.str_left_competition), false, false);
                                            }
                                        }, 1000);
                                    }
                                };

                                correctAnimation.start();
                            } else
                                Wrong(gameModel.PreviousLeveltoOdul(), getString(R.string.str_left_competition), false, false);
                        } catch (Exception ex) {
                            // If anything above throws, the prize is still paid. Without a model
                            // the activity simply finishes.
                            if (gameModel != null)
                                Wrong(gameModel.PreviousLeveltoOdul(), getString(R.string.str_left_competition), false, false);
                            else
                                finish();
                        }

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.str_confirm_left_competition)).setPositiveButton(getString(R.string.str_yes), dialogClickListener)
                .setNegativeButton(getString(R.string.str_no), dialogClickListener).show();
    }

    /**
     * Highlights the money-tree button whose resource entry name ends with the current level. With
     * LEVEL 5, "btnMoney5" gets the correct-bar background and every other button the default.
     * Each Button child needs a real id, since looking up the name of a view with no id throws.
     * The withdraw button in the same layout is skipped by name.
     */
    public void RefreshMoneyTree() {
        String currentLevel = String.valueOf(gameModel.LEVEL);

        for (int i = 0; i < LayoutGameMoneyTree.getChildCount(); i++) {
            if (LayoutGameMoneyTree.getChildAt(i) instanceof Button) {
                Button b = (Button) LayoutGameMoneyTree.getChildAt(i);

                String name = getResources().getResourceName(b.getId());

                if (!name.contains("btnCekil2")) {
                    String value = getResources().getResourceEntryName(b.getId()).replace("btnMoney", "");

                    if (value.equals(currentLevel))
                        b.setBackgroundResource(R.drawable.new_cevapbarcorrect);
                    else
                        b.setBackgroundResource(R.drawable.new_btn);
                }
            }
        }
    }

    /**
     * Arms the double answer for the current question: ProcessWrong spends USEABLE_CIFTCEVAP on
     * the first wrong tap. The held joker is cleared at once, so it cannot be used twice.
     */
    public void JokerCiftCevap(View view) {
        if (gameModel == null)
            return;

        if (!gameModel.JOKER_CIFTCEVAP)
            return;

        trackScreen("iconHelp2Answers");

        if (IsDuello)
            SendUsedJoker(Constants.JokerCiftCevap);

        gameModel.USEABLE_CIFTCEVAP = true;
        gameModel.JOKER_CIFTCEVAP = false;

        AnimationHelper.StartBasicAlphaAnimation(BtnJokerCiftCevap, 1f, DEACTIVEALPHA, 150, 0);
    }

    /**
     * The refresh charge is already spent by the caller. A closed ad changes the question, while
     * onNotReward only clears PAUSE and keeps the current question.
     */
    public void ShowVideoAd() {
        // Setting refresh right before the ad makes sure the callback's ChangeQuestion passes its
        // guard once.
        refresh = true;


        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {

                ChangeQuestion();

                trackScreen("dialogHelpChangeQ_v_changed");
            }

            @Override
            public void onNotReward() {

                trackScreen("dialogHelpChangeQ_v_onNotReward");
                PAUSE = false;
            }

        });

        adHelper.ShowAdPopup("video", 0);
    }

    /**
     * Same flow as ShowVideoAd, with the "game" popup placement, and it logs when no reward is
     * given.
     */
    public void ShowPopupAd() {
        refresh = true;

        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {


                ChangeQuestion();

                trackScreen("dialogHelpChangeQ_pop_changed");
            }

            @Override
            public void onNotReward() {

                trackScreen("dialogHelpChangeQ_pop_onNotReward");
                Log.i("advert REFRESH", "false");

                PAUSE = false;
            }
        });

        adHelper.ShowAdPopup("game", 0);
    }

    /**
     * Offers the two refresh buttons in a non-cancellable dialog and pauses the clock while it is
     * open. The popup button is enabled only with more than one charge left, unless config hides
     * the video button, which forces it on. With 1 charge and the video button shown, only the
     * video path works. Both buttons spend a charge before any ad plays.
     */
    public void JokerQuestionRefresh(View view) {
        if (gameModel == null)
            return;

        if (gameModel.JOKER_QUESTIONREFRESH == 0)
            return;

        if (!CLICKABLE)
            return;

        trackScreen("iconHelpChangeQ");

        PAUSE = true;

        dialogBonus = new Dialog(this);
        dialogBonus.setCancelable(false);
        dialogBonus.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBonus.setContentView(R.layout.dialog_confirm);

        Button btnPopup = dialogBonus.findViewById(R.id.dialogrefresh_btnPopup);
        Button btnVideo = dialogBonus.findViewById(R.id.dialogrefresh_btnVideo);


        if (gameModel.JOKER_QUESTIONREFRESH > 1) {

            btnPopup.setEnabled(true);
            btnPopup.setAlpha(1f);

        } else {

            btnPopup.setEnabled(false);
            btnPopup.setAlpha(DEACTIVEALPHA);

        }

        if (ConfigHelper.buttonAdChangeQ2) {

            btnVideo.setVisibility(View.VISIBLE);

        } else {

            btnVideo.setVisibility(View.GONE);
            btnPopup.setEnabled(true);
            btnPopup.setAlpha(1f);
        }


        btnPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The charge is spent before the ad decision, so a popup closed without reward
                // still costs it.
                gameModel.JOKER_QUESTIONREFRESH--;

                dialogBonus.dismiss();

                trackScreen("dialogHelpChangeQ_buttonChangeQ");

                refresh = true;

                if (gameModel.JOKER_QUESTIONREFRESH == 0) {
                    BtnJokerQuestionRefresh.setEnabled(false);

                    AnimationHelper.StartBasicAlphaAnimation(BtnJokerQuestionRefresh, 1f, DEACTIVEALPHA, 150, 0);
                    TvJokerQuestionRefreshCount.setText("");

                } else {
                    TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));
                }

                // This button picks its ad with QRefreshAdinVideo, QRefreshAdmobPopup and
                // QRefreshAdinPopup. The video button below uses the "2" variants. With the
                // remove-ads purchase or no ad enabled, the question changes at once.
                if (!BillingHelper.GetCurrentStatus().IsBuyRemoveAd && ConfigHelper.QRefreshAdinVideo) {
                    ShowVideoAd();
                } else if (!BillingHelper.GetCurrentStatus().IsBuyRemoveAd &&
                        (ConfigHelper.QRefreshAdmobPopup || ConfigHelper.QRefreshAdinPopup)) {
                    ShowPopupAd();
                } else {

                    ChangeQuestion();

                    trackScreen("dialogHelpChangeQ_pop_changed_noAD");
                }

            }
        });

        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                trackScreen("dialogHelpChangeQ_buttonVideoAD");

                gameModel.JOKER_QUESTIONREFRESH--;

                dialogBonus.dismiss();

                refresh = true;

                if (gameModel.JOKER_QUESTIONREFRESH == 0) {
                    BtnJokerQuestionRefresh.setEnabled(false);

                    AnimationHelper.StartBasicAlphaAnimation(BtnJokerQuestionRefresh, 1f, DEACTIVEALPHA, 150, 0);
                    TvJokerQuestionRefreshCount.setText("");

                } else {
                    TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));

                }

                if (!BillingHelper.GetCurrentStatus().IsBuyRemoveAd && ConfigHelper.QRefreshAdinVideo2) {
                    ShowVideoAd();
                } else if (!BillingHelper.GetCurrentStatus().IsBuyRemoveAd &&
                        (ConfigHelper.QRefreshAdmobPopup2 || ConfigHelper.QRefreshAdinPopup2)) {
                    ShowPopupAd();
                } else {

                    ChangeQuestion();

                    trackScreen("dialogHelpChangeQ_v_changed_noAD");
                }


            }
        });


        dialogBonus.setCanceledOnTouchOutside(false);
        dialogBonus.show();
    }


    /**
     * Changes the question 1.5 s after a successful refresh. PAUSE stays set until Next(true)
     * clears it. The refresh flag turns repeat calls for the same request into no-ops.
     */
    void ChangeQuestion() {
        if (!refresh)
            return;

        refresh = false;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Next(true);

            }
        }, 1500);

    }

    /**
     * The tree is shown by stretching its height to the parent and fading it in. The flag makes
     * the back button close it first.
     */
    public void ShowMoneyTree(View view) {

        ViewGroup.LayoutParams layoutParams = LayoutGameMoneyTree.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutGameMoneyTree.setLayoutParams(layoutParams);

        AnimationHelper.StartBasicAlphaAnimation(LayoutGameMoneyTree, 0f, 1f, 550, 0);
        IsShowingMoneyTree = true;
    }

    public void HideMoneyTree(View view) {
        ViewGroup.LayoutParams layoutParams = LayoutGameMoneyTree.getLayoutParams();
        // Hiding collapses the height to 0 instead of changing visibility, so ShowMoneyTree only
        // has to restore the height.
        layoutParams.height = 0;
        LayoutGameMoneyTree.setLayoutParams(layoutParams);

        IsShowingMoneyTree = false;
    }

    /**
     * The category depends on the mode and the action gets a "sGame_" prefix, for example
     * "sGame_dialogHelpPhone" under "screenGame" in a solo game.
     */
    public void trackScreen(String customDimension) {
        if (IsDuello)
            AppController.getInstance().trackEvent("screenGameDuel",
                    "sGame_" + customDimension, "");
        else
            AppController.getInstance().trackEvent("screenGame",
                    "sGame_" + customDimension, "");
    }

    /**
     * Same scheme with the "eventsGame" categories and an "eGame_" prefix, for example
     * "eGame_Timeout".
     */
    public void trackEvents(String customDimension) {
        if (IsDuello)
            AppController.getInstance().trackEvent("eventsGameDuel",
                    "eGame_" + customDimension, "");
        else
            AppController.getInstance().trackEvent("eventsGame",
                    "eGame_" + customDimension, "");
    }

    //region (BACKGROUND TASK)
    public void SubmitScore(final Integer score) {

        // Uploads at most once per game: once the last posted GUID equals this game's GUID, later
        // calls return before any request.
        if (localDataHelper.EqualsData(LocalDataHelper.KeyLastGameGUID, LocalDataHelper.KeyLastPostGameGUID)) {
            return;
        }

        // Offline or logged-out players upload nothing, and their GUID stays unmarked.
        if (!UtilHelper.isConnected() || localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
            return;
        }


        try {
            PwmReqAddScore request = new PwmReqAddScore();
            request.setUserId(UtilHelper.GetUserId());
            request.setAppId(UtilHelper.GetWebServiceAppId());
            request.setPoints(score);
            request.setAppVersion(UtilHelper.GetPackageVersionCode());

            WebServiceClientVolley client = new WebServiceClientVolley();
            client.addScore(request,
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

            // The game is marked as posted as soon as the request is queued, whatever the server
            // later answers.
            localDataHelper.SetData(LocalDataHelper.KeyLastPostGameGUID, localDataHelper.GetData(LocalDataHelper.KeyLastGameGUID));

        } catch (Exception e) {
        }

        // Logs the level reached whenever the method gets past both early returns.
        trackEvents("EndLevel: " + String.valueOf(gameModel.LEVEL));

    }

    /**
     * Uploads a duel result, including whether this player won, the opponent's id and the caller's
     * game id. It uses the same posted-GUID and login checks as SubmitScore.
     */
    public void SubmitDuelScore(final Integer score, final Boolean isWinner, final int opponentId, final int duelGameId) {

        if (localDataHelper.EqualsData(LocalDataHelper.KeyLastGameGUID, LocalDataHelper.KeyLastPostGameGUID)) {
            return;
        }

        if (!UtilHelper.isConnected() || localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
            return;
        }


        try {
            PwmReqAddDuelScore request = new PwmReqAddDuelScore();
            request.setUserId(UtilHelper.GetUserId());
            request.setAppId(UtilHelper.GetWebServiceAppId());
            request.setPoints(score);
            request.setAppVersion(UtilHelper.GetPackageVersionCode());
            request.setIsWinner(isWinner);
            request.setOpponentId(opponentId);
            request.setDuelGameId(duelGameId);

            WebServiceClientVolley client = new WebServiceClientVolley();
            client.addDuelScore(request,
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

        trackEvents("EndLevel: " + String.valueOf(gameModel.LEVEL));

    }

    /**
     * Asks the server for the player's weekly place and shows it in the game-over dialog. The
     * improvement text is used when the score is positive and the place beat the stored one.
     */
    public void getScorePosition(final Integer score) {


        // A frequency of 0 turns the feature off and also keeps the modulo below from dividing by
        // zero.
        if (ConfigHelper.ShowScoreFrequency == 0) {
            return;
        }
        // Runs only when GameCounter is a multiple of the frequency. With 3, counters 0, 3 and 6
        // fetch the place and 1, 2, 4 and 5 do not.
        if (localDataHelper.GetDataInt(LocalDataHelper.GameCounter) % ConfigHelper.ShowScoreFrequency != 0) {
            return;
        }

        // The previous place is read before the request, because the response overwrites the
        // stored value.
        final int old_pos = localDataHelper.GetDataInt(LocalDataHelper.ScorePositionWeekALL);

        if (!UtilHelper.isConnected() || localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
            return;
        }
        try {

            PwmReqGetTopRating request = new PwmReqGetTopRating();
            request.setAppId(UtilHelper.GetWebServiceAppId());
            request.setUserId(UtilHelper.GetUserId());
            request.setType(PwmEnumDateInterval.WEEK);

            WebServiceClientVolley client = new WebServiceClientVolley();
            client.getScorePosition(request,
                    new Response.Listener<PwmRespGetScorePosition>() {
                        @Override
                        public void onResponse(PwmRespGetScorePosition response) {
                            localDataHelper.SetData(LocalDataHelper.ScorePositionWeekALL, String.valueOf(response.getUserPlace()));
                            if (response.getUserPlace() > 0 && dialog != null) {

                                try {
                                    // An improvement from place 120 to 95 shows a difference of 25
                                    // and the new place 95. ToMoney's separators are stripped, so
                                    // place 1,234 shows as "1234".
                                    if (score > 0 && response.getUserPlace() < old_pos) {
                                        TextView scorePosition = dialog.findViewById(R.id.TvDialogGameOverScorePos);
                                        scorePosition.setVisibility(View.VISIBLE);

                                        String val = UtilHelper.ToMoney(old_pos - response.getUserPlace())
                                                .replace(",", "").replace(".", "");
                                        String num = UtilHelper.ToMoney(response.getUserPlace())
                                                .replace(",", "").replace(".", "");


                                        scorePosition.setText(UtilHelper.fromHtml(getString(R.string.str_your_pos_difference1)
                                                + " <b><big>" + val + "</big></b> "
                                                + getString(R.string.str_your_pos_difference2) + " "
                                                +
                                                getString(R.string.str_your_pos_num1)
                                                + " <b><big>" + num + "</big></b> "
                                                + getString(R.string.str_your_pos_num2)));




                                    } else {
                                        TextView scorePosition = dialog.findViewById(R.id.TvDialogGameOverScorePos);
                                        scorePosition.setVisibility(View.VISIBLE);

                                        String num = UtilHelper.ToMoney(response.getUserPlace())
                                                .replace(",", "").replace(".", "");
                                        scorePosition.setText(UtilHelper.fromHtml(getString(R.string.str_your_pos_num1)
                                                + " <b><big>" + num + "</big></b> " + getString(R.string.str_your_pos_num2)));

                                    }
                                } catch (Exception ex) {
                                    Log.i("excep1272", ex.toString());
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


        } catch (Exception ex) {
            Log.i("excep1285", ex.toString());
        }

    }

    /**
     * Timer callbacks run on the Timer's own thread, so each tick posts its work to the UI thread
     * before touching views or shared flags.
     */
    class GameTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A paused tick returns before changing TIME, so the clock stands still while
                    // a joker dialog is open.
                    if (PAUSE)
                        return;

                    // Duels check the connection every second, and a lost connection stops the
                    // timer and finishes the activity.
                    if (IsDuello)
                        CheckInternet();

                    TIME += TIME_INC;

                    TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(TIME)));
                    circularProgressBar.setProgress(TIME);
                    // At or below 0 the refresh dialog is closed so it cannot change the question
                    // afterwards, then GameOver stops the timer.
                    if (TIME <= 0) {
                        if (dialogBonus != null)
                            dialogBonus.dismiss();

                        GameOver();
                    }
                }
            });
        }
    }

    /**
     * Shows the current question's picture in a cancellable dialog that also closes on a tap on
     * the image. ImageUrl must be set, since it is used without a null check. Next only shows the
     * image button when it is non-empty.
     */
    public void OnShowImage(View v) {
        dialogImage = new Dialog(this);
        dialogImage.setCancelable(true);
        dialogImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogImage.setContentView(R.layout.dialog_showimage);

        final ImageView imgDialogShowImage = dialogImage.findViewById(R.id.dialogshowimage_img);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int height = displaymetrics.heightPixels;
        final int width = displaymetrics.widthPixels;

        imgDialogShowImage.setImageResource(getResources().getIdentifier("drawable/" + gameModel.CURRENT_QUESTION.ImageUrl.replace(".jpg", ""), null, getPackageName()));

        imgDialogShowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogImage != null && dialogImage.isShowing()) {
                    dialogImage.dismiss();
                }
            }
        });

        dialogImage.show();
    }

    /**
     * Shrinks the game-over dialog to its info block: share, points and review are hidden, and the
     * window gets the block's width and a third of its height, anchored to the top.
     */
    public void minimize(Dialog dialog) {
        LinearLayout llInfo = dialog.findViewById(R.id.TvDialogGameOverInfo);
        LinearLayout llPoints = dialog.findViewById(R.id.llGameoverPoints);
        LinearLayout llReview = dialog.findViewById(R.id.llDialogGameOverReview);

        {
            Button btnShare = dialog.findViewById(R.id.btnDialogGameOverShare);
            btnShare.setVisibility(View.GONE);
            llPoints.setVisibility(View.GONE);
            llReview.setVisibility(View.GONE);
            dialog.getWindow().setLayout(llInfo.getWidth(), llInfo.getHeight() / 3);
            llInfo.setGravity(Gravity.TOP);
            llInfo.setPadding(0, 60, 0, 0);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            trackScreen("dialogEnd_buttonMinimize");


            wlp.gravity = Gravity.TOP;
            window.setAttributes(wlp);

        }
    }

    //Share Image Functionality
    public void share(Dialog dialog) {
        // Builds a shareable picture of the game-over info: controls are hidden, the block is
        // captured from its drawing cache, the controls come back, a bar image is added and the
        // result is scaled to 1080 px wide.
        LinearLayout llInfo = dialog.findViewById(R.id.TvDialogGameOverInfo);
        Button btnShare = dialog.findViewById(R.id.btnDialogGameOverShare);
        Button btnNewGame = dialog.findViewById(R.id.btnDialogGameOverNewGame);
        Button btnMain = dialog.findViewById(R.id.btnDialogGameOverMain);
        Button btnMinimize = dialog.findViewById(R.id.btnDialogMinimize);

        TextView tvTitle = dialog.findViewById(R.id.TvDialogGameOverTitle);
        LinearLayout llReview = dialog.findViewById(R.id.llDialogGameOverReview);
        // The title is made INVISIBLE rather than GONE, so the captured layout keeps its space.
        Bitmap bitmap;
        {
            //Hide Buttons
            btnShare.setVisibility(View.GONE);
            btnNewGame.setVisibility(View.GONE);
            btnMain.setVisibility(View.GONE);
            btnMinimize.setVisibility(View.GONE);
            //Hide Title
            tvTitle.setVisibility(View.INVISIBLE);

            llReview.setVisibility(View.GONE);

            //For square background
            llInfo.setBackgroundResource(R.drawable.background_ver);
            //Draw  a bitmap of the view
            llInfo.setDrawingCacheEnabled(true);
            // The drawing cache must be enabled before getDrawingCache. It is disabled again after
            // sharing.
            bitmap = llInfo.getDrawingCache();

        }
        {
            //Show Buttons of Popup
            btnShare.setVisibility(View.VISIBLE);
            // Buttons and title come back right after capture. The review block hidden above stays
            // hidden.
            btnNewGame.setVisibility(View.VISIBLE);
            btnMain.setVisibility(View.VISIBLE);
            btnMinimize.setVisibility(View.VISIBLE);

            //Show Title
            tvTitle.setVisibility(View.VISIBLE);
        }
        //Getting Border Line
        Bitmap second = BitmapFactory.decodeResource(getResources(), R.drawable.sharebar);

        try {

            //Bitmap First
            {
                llInfo.setBackgroundDrawable(null);
                Canvas c = new Canvas(bitmap);
                c.drawBitmap(bitmap, 0f, 0f, null);
                float scaleX = 1;
                float scaleY = 1;
                // With both scale factors at 1, the scaled copy has the captured view's exact
                // size.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scaleX), (int) (bitmap.getHeight() / scaleY), false);
            }
// Second Bitmap  (Border Line/  Footer Design)
            {
                int mWidth = bitmap.getWidth();
                int mHeight = bitmap.getHeight();

                int nWidth = second.getWidth();
                int nHeight = second.getHeight();

                // The bar is scaled to the captured width with its aspect ratio kept: a 540x60 bar
                // under a 1080 px capture becomes 1080x120.
                float width = nWidth * ((float) mWidth / nWidth);
                float height = nHeight * ((float) mWidth / nWidth);

                second = Bitmap.createScaledBitmap(second, (int) width, (int) height, false); // for square
            }

            //  for to add two Bitmap into single Bitmap
            bitmap = combineImages(second, bitmap);

            // for resize Bitmap
            int img_sizeX, img_sizeY;
            img_sizeX = 1080; //predefined the size
            // The final width is fixed at 1080 and the height keeps the ratio, so a 720x1000 image
            // becomes 1080x1500.
            img_sizeY = (bitmap.getHeight() * img_sizeX) / bitmap.getWidth();
            bitmap = Bitmap.createScaledBitmap(bitmap, img_sizeX, img_sizeY, false); //Image Size

        } catch (Exception e) {
            Log.i("excep", e.toString());
        }
        //Share Image
        shareImage(bitmap);
        // Disabling the cache lets the view drop the captured bitmap once it has been shared.
        llInfo.setDrawingCacheEnabled(false); //clear drawing cache

    }

    //Share Image
    public void shareImage(Bitmap bitmap) {
        try {
            // Every share writes the same cache/images/image.png, replacing the last one.
            File cachePath = new File(getCacheDir(), "images");
            cachePath.mkdirs(); // don't forget to make the directory
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
            // PNG is lossless, so the quality value 70 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
            stream.close();


            File imagePath = new File(getCacheDir(), "images");
            File newFile = new File(imagePath, "image.png");
            // The authority is the package name plus ".fileprovider". It must match the
            // FileProvider declared for the app, and the cache "images" path must be one it
            // exposes.
            Uri contentUri = FileProvider.getUriForFile(GameActivity.this,getApplicationContext().getPackageName()+".fileprovider", newFile);

            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The read grant lets the chosen app open the content URI without storage
                // permission.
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

    //For combining two bitmap into one
    public Bitmap combineImages(Bitmap first, Bitmap second) {

        // Stacks the two bitmaps vertically: the result is as wide as the wider one and as tall as
        // both together. The first bitmap goes at the top, so share passes the scaled bar above
        // the captured info.
        int width;
        int height;

        if (first.getWidth() > second.getWidth()) {
            width = first.getWidth();
            height = first.getHeight() + second.getHeight();
        } else {
            width = second.getWidth();
            height = first.getHeight() + second.getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(first, 0f, 0f, null);
        canvas.drawBitmap(second, 0f, first.getHeight(), null);
        return bitmap;
    }
    //EndRegion

    //region Duello Events

    @Subscribe
    public void StartedDuelloListener(StartedDuelloEvent event) {
        // The duel must begin within 18 seconds: ticks cancel the timer once STARTED is set, and
        // otherwise it ends with a disconnect message and finish.
        duelloConnectingTimeoutTimer = new CountDownTimer(18000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (STARTED)
                    duelloConnectingTimeoutTimer.cancel();
            }

            @Override
            public void onFinish() {
                if (!STARTED) {
                    Toast.makeText(GameActivity.this, getString(R.string.str_duello_disconnected), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        };
        countDownTimerList.add(duelloConnectingTimeoutTimer);

        duelloConnectingTimeoutTimer.start();

        // The questions are rebuilt from the ids carried by the event, replacing the package
        // StartDuello picked, before IsOrganizer is called.
        Questions = new GetQuestionHelper(this).ListQuestionPackage(12, event.QuestionIds);

        IsOrganizer();
    }

    @Subscribe
    public void UsedJokerListener(UsedJokerEvent event) {
        // The opponent's joker icon is dimmed according to the joker constant in the event. Other
        // values are ignored.
        if (event.Joker.equals(Constants.JokerCiftCevap))
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerCiftCevap, 1f, DEACTIVEALPHA, 50, 0);
        else if (event.Joker.equals(Constants.JokerSeyirci))
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerSeyirci, 1f, DEACTIVEALPHA, 50, 0);
        else if (event.Joker.equals(Constants.JokerYuzdeElli))
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerYuzdeElli, 1f, DEACTIVEALPHA, 50, 0);
    }

    /**
     * Records an opponent's correct answer and the question index they reached, turning the panel
     * green. Events after the question is Finished are ignored.
     */
    @Subscribe
    public void CorrectListener(CorrectEvent event) {
        if (!DUELLO_STATUS.Finished) {
            TvOpponentStatus.setText(getString(R.string.str_opponentcorrect));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(5, 197, 5));

            DUELLO_STATUS.IsOpponentAnswered = true;
            DUELLO_STATUS.OpponentLevel = event.QuestionIndex;
            DUELLO_STATUS.setOpponentStatus("C");
        }
    }

    @Subscribe
    public void IncorrectListener(IncorrectEvent event) {
        // The red "incorrect" panel is skipped when this player's status is "D", the last-question
        // correct answer, while the opponent's state is still recorded.
        if (!DUELLO_STATUS.Finished) {
            //so eger senin ele ferqin yoxdursa
            if (!DUELLO_STATUS.getMyStatus().equals("D")) {
                TvOpponentStatus.setText(getString(R.string.str_opponentincorrect));
                LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(255, 0, 0));
            }

            DUELLO_STATUS.IsOpponentAnswered = true;
            DUELLO_STATUS.OpponentLevel = event.QuestionIndex;
            DUELLO_STATUS.setOpponentStatus("I");
        }
    }

    /**
     * Handles an opponent timeout, and also runs locally when duelloTimeoutTimer finishes. A tap
     * held back while waiting is replayed through OptionClick so it gets judged.
     */
    @Subscribe
    public void TimeoutListener(TimeoutEvent event) {
        if (!DUELLO_STATUS.Finished) {
            TvOpponentStatus.setText(getString(R.string.str_opponenttimeout));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(91, 91, 45));

            DUELLO_STATUS.IsOpponentAnswered = true;
            DUELLO_STATUS.setOpponentStatus("T");

            if (LastClickedOption != null)
                OptionClick(LastClickedOption);
        }
    }

    @Subscribe
    public void LeftListener(LeftEvent event) {
        // An opponent leaving before the game started closes the screen. During a game it counts
        // as the opponent's answer with status "L", and a held-back tap is then judged.
        if (!STARTED) {
            Toast.makeText(this, getString(R.string.str_duello_disconnected), Toast.LENGTH_LONG).show();
            finish();
        } else {
            if (!DUELLO_STATUS.Finished) {
                TvOpponentStatus.setText(getString(R.string.str_opponentleft));
                LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(91, 91, 45));

                DUELLO_STATUS.IsOpponentAnswered = true;
                DUELLO_STATUS.setOpponentStatus("L");

                if (LastClickedOption != null)
                    OptionClick(LastClickedOption);
            }
        }
    }

    /**
     * Marks only that the opponent answered, with no Finished check. A held-back tap is replayed
     * so judging can go on.
     */
    @Subscribe
    public void AnsweredListener(AnsweredEvent event) {
        DUELLO_STATUS.IsOpponentAnswered = true;
        TvOpponentStatus.setText(getString(R.string.str_opponentanswered));
        LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(91, 91, 45));

        if (LastClickedOption != null)
            OptionClick(LastClickedOption);
    }

    @Subscribe
    public void EndDuelloListener(final EndDuelloEvent event) {
        // The end of the duel is handled 2 seconds after the event arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EndDuello(event);
            }
        }, 2000); //bir balacaq
    }


    /**
     * Works out the duel payouts from the reward table at LEVEL. With LEVEL 3, the draw reward is
     * Rewards[2], a win pays Rewards[1] + Rewards[2], a last-question draw pays 2 * Rewards[2] and
     * a loss pays ElendiOdul. LEVEL must be at least 1, since Rewards[LEVEL - 1] is read first.
     * The event flags are tried in order, and reasons not listed call nothing.
     */
    public void EndDuello(EndDuelloEvent event) {

        int DrawReward = gameModel.Rewards[gameModel.LEVEL - 1];
        int WinReward, LoseReward;

        if (gameModel.LEVEL - 2 < 0)
            WinReward = 0;
        else
            WinReward = gameModel.Rewards[gameModel.LEVEL - 2];

        LoseReward = gameModel.ElendiOdul();

        LayoutOverlay.setVisibility(View.GONE);

        // IsNext is checked first, so a continuing duel moves on to the next question without
        // ending.
        if (event.IsNext)
            Next(false);
        else if (event.IsWin) {
            if (event.WinReason.equals("I"))
                Wrong(WinReward + DrawReward, getString(R.string.str_duellowin), false, true);
            else if (event.WinReason.equals("L"))
                Wrong(WinReward + DrawReward, getString(R.string.str_duelloleftwin), false, true);
            else if (event.WinReason.equals("T"))
                Wrong(WinReward + DrawReward, getString(R.string.str_duellotimeoutwin), false, true);
        } else if (event.IsLose) {
            if (event.LoseReason.equals("I"))
                Wrong(LoseReward, getString(R.string.str_duelloincorrectlost), false, true);
            else if (event.LoseReason.equals("T"))
                Wrong(LoseReward, getString(R.string.str_duellotimeoutlost), false, true);
        } else if (event.IsDrawLast)
            Wrong(DrawReward * 2, getString(R.string.str_duellodraw), false, true);
        else if (event.IsWinLast)
            Wrong(WinReward + DrawReward, getString(R.string.str_duellowin), false, true);
        else if (event.IsDraw)
            Wrong(LoseReward, getString(R.string.str_duellodraw), false, true);
    }

    @Subscribe
    public void UserInfoListener(UserInfoEvent event) {
        // Shows both players' details on the starting panel. NewGame is scheduled 5 seconds later
        // only once this flag and IsGoneUserInfo are both set. Whichever of the two events comes
        // second does the scheduling.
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

        // This player's duel totals arrive asynchronously and fill their labels whenever the
        // response comes, while the opponent's totals come straight from the event.
        GetUserDuelStats(UtilHelper.GetUserId(),
                new Response.Listener<PwmRespAddDuelScore>() {
                    @Override
                    public void onResponse(PwmRespAddDuelScore response) {
                        TvDuelloStartingMeTotalScore.setText(String.format(getString(R.string.str_duello_total_score),
                                String.valueOf(response.getTotalScore())));
                        TvDuelloStartingMeTotalWin.setText(String.format(getString(R.string.str_duello_win_counter),
                                String.valueOf(response.getTotalWinCounter())));
                    }
                }
        );

        TvDuelloStartingOpponentName.setText(event.Username);
        TvDuelloStartingOpponentLocation.setText(event.Location);
        UtilHelper.LoadProfileImage(ImgDuelloStartingOpponent, event.ImageUrl);
        TvDuelloStartingOpponentTotalScore.setText(String.format(getString(R.string.str_duello_total_score),
                String.valueOf(event.TotalScore)));
        TvDuelloStartingOpponentTotalWin.setText(String.format(getString(R.string.str_duello_win_counter),
                String.valueOf(event.TotalWinCounter)));

        if (DUELLO_STATUS.IsGoneUserInfo && DUELLO_STATUS.IsCameUserInfo) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelLayoutDuelloStarting.setVisibility(View.GONE);
                    NewGame();
                }
            }, 5000);
        }

        LnLayoutOpponentPanel.setVisibility(View.VISIBLE);
        TvOpponentName.setText(DUELLO_META.OpponentUsername);
        UtilHelper.LoadProfileImage(ImgOpponentProfile, DUELLO_META.OpponentImageUrl);
    }

    @Subscribe
    public void UserInfoDeliveredEvent(UserInfoDeliveredEvent event) {
        // The counterpart of UserInfoListener: it marks this player's info as delivered and
        // schedules NewGame if the opponent's info has already arrived.
        DUELLO_STATUS.IsGoneUserInfo = true;

        if (DUELLO_STATUS.IsGoneUserInfo && DUELLO_STATUS.IsCameUserInfo) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelLayoutDuelloStarting.setVisibility(View.GONE);
                    NewGame();
                }
            }, 5000);
        }
    }

    private AlertDialog AskDuelloExit() {
        return new AlertDialog
                        .Builder(this)
                        .setTitle(getString(R.string.str_warning))
                        .setMessage(getString(R.string.str_duello_ask_exit))
                        .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Confirming stops the clock, leaves the room and closes the
                                // screen. No result is shown or uploaded.
                                TimeStop();
                                leaveRoom();
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .create();
    }

    /**
     * With no connection the clock stops and the activity finishes with a message. It runs at duel
     * setup and on every duel tick.
     */
    public void CheckInternet() {
        if (!UtilHelper.isConnected()) {
            TimeStop();

            Toast.makeText(this, getString(R.string.str_noconnection), Toast.LENGTH_LONG).show();
            finish();
        }
    }
//endregion

//region QUIZ REVIEW
    /*
         * sual doghrudur. add True
         * sual yalnisdir. add False
         * duymeye besendi. add Like
         * duymeyi sevmedi. add Dislike
         * */
    public void addLike() {
        // Votes on the current question. The response replaces the num_of_* counts.
        addReview(PwmEnumQuizReviewType.LIKE, gameModel.CURRENT_QUESTION.Id);
    }

    public void addDislike() {
        addReview(PwmEnumQuizReviewType.DISLIKE, gameModel.CURRENT_QUESTION.Id);
    }

    /**
     * Sends a review of the given type for a question code, skipping offline or logged-out
     * players. A non-null response overwrites all four num_of_* counts, which showReview and
     * ShowGameOverActivity read later.
     */
    public void addReview(PwmEnumQuizReviewType pwmEnumQuizReviewType, final String questionCode) {
        try {

            if (!UtilHelper.isConnected() || localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
                return;
            }

            PwmReqAddQuizReview request = new PwmReqAddQuizReview();
            request.setUserId(UtilHelper.GetUserId());
            request.setAppId(UtilHelper.GetWebServiceAppId());
            request.setReviewType(pwmEnumQuizReviewType);
            request.setQuizNo(questionCode);

            WebServiceClientVolley client = new WebServiceClientVolley();
            client.addQuizReview(request,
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

                                Log.i("QuizReview", "en");
                            } catch (Exception ex) {
                                Log.e("QuizReview onResponse", ex.toString());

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


        } catch (Exception ex) {
            Log.e("QuizReview Exception", ex.toString());

        }
    }
    //endregion

    //ads
    public void AddBanner(){

    }

}
