/*
 * Holds the quiz duel's shared plumbing without a live room. Start connects a games client built
 * with only Games.API, the Send* methods turn game actions into "CODE#data" strings handed to
 * SendData, and GetUserDuelStats fetches duel totals from the web service. onActivityResult
 * handles the waiting-room, sign-in and request-code-0 results, and pendingMessageSet collects
 * message tokens through recordMessageToken.
 */
package az.quiz.millionaire.Duello;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.webmodel.PwmReqAddDuelScore;
import az.quiz.millionaire.webmodel.PwmRespAddDuelScore;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.HashSet;
import java.util.List;

public class BaseDuelloActivity3 extends BaseActivity {
    private static final String TAG = "BaseDuelloActivity";
    // Request code for the Sign In flow.
    private final static int RC_SIGN_IN = 9001;
    private boolean mSignInClicked = false;
    private boolean mResolvingConnectionFailure = false;
    private boolean mAutoStartSignInFlow = true;
    /**
     * Otto bus bound to the main thread; the constructor registers this activity with it so its
     * subscriber methods receive posts.
     */
    public Bus eventBus = new Bus(ThreadEnforcer.MAIN);
    public GoogleApiClient mGoogleApiClient = null;
    private String DuelloType = "";
    String mRoomId = null;
    String mMyParticipantId = null;
    private int UserId = 0;
    private Activity thisActivity = this;
    boolean mPlaying = false;
    List<String> mQuestionIds = null;
    String mIncomingInvitationId = null;
    /**
     * Integer tokens added by recordMessageToken; the set stores each token once, so adding a
     * duplicate changes nothing.
     */
    HashSet<Integer> pendingMessageSet = new HashSet<Integer>();

    private String mRoom;
    private String mMessageReceivedHandler;
    private String mJoinedRoomConfig;
    final static int MIN_PLAYERS = 2;

    private final static int RC_SELECT_PLAYERS = 10000;
    private final static int RC_INVITATION_INBOX = 10001;
    private final static int RC_WAITING_ROOM = 10002;

    public BaseDuelloActivity3() {
        eventBus.register(this);
    }

    /**
     * Stores the arguments, then builds and connects a new client with no connection callbacks
     * registered, so nothing in this class reacts to its connection result.
     */
    public void Start(List<String> QuestionIds, String Type, int userId) {
        DuelloType = Type;
        UserId = userId;
        mQuestionIds = QuestionIds;
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Games.API).build();
        mGoogleApiClient.connect();
    }


    /**
     * Only a null participant id makes this true; once an id is set, the answer is false.
     */
    public Boolean IsOrganizer() {

        if (mMyParticipantId == null) return true;

        return false;
    }


    /**
     * Question ids go out comma-joined behind the start code, e.g. "ST#12,7,30".
     */
    private void SendQuestionIds(String participantId) {
        String qids =  TextUtils.join(",", mQuestionIds);
        Command cmd = new Command(Commands.CmdStart, qids);
        SendData(cmd.toString(), participantId);
    }


    public void SendUsedJoker(String joker) {
        Command cmd = new Command(Commands.CmdUsedJoker, joker);
        SendData(cmd.toString(), null);
    }

    /**
     * The question order is sent as its decimal text, e.g. order 3 becomes "CO#3"; the other
     * per-question senders use the same form with their own code.
     */
    public void SendCorrect(int qorder) {
        Command cmd = new Command(Commands.CmdCorrect, String.valueOf(qorder));
        SendData(cmd.toString(), null);
    }

    public void SendIncorrect(int qorder) {
        Command cmd = new Command(Commands.CmdInCorrect, String.valueOf(qorder));
        SendData(cmd.toString(), null);
    }

    public void SendTimeout(int qorder) {
        Command cmd = new Command(Commands.CmdTimeout, String.valueOf(qorder));
        SendData(cmd.toString(), null);
    }

    public void SendAnswered(int qorder) {
        Command cmd = new Command(Commands.CmdAnswered, String.valueOf(qorder));
        SendData(cmd.toString(), null);
    }

    /**
     * A waiting-room OK only logs, while cancelling it finishes the activity; a sign-in result
     * clears the sign-in flags and reconnects only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        switch (requestCode) {
            case RC_WAITING_ROOM:
                if (responseCode == Activity.RESULT_OK) {
                    Log.d(TAG, "Starting game (waiting room returned OK).");
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // Dialog was cancelled (user pressed back key, for instance).
                    finish();
                }
                break;
            case RC_SIGN_IN:
                Log.d(TAG, "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
                        + responseCode + ", intent=" + intent);
                mSignInClicked = false;
                mResolvingConnectionFailure = false;
                if (responseCode == Activity.RESULT_OK) {
                    mGoogleApiClient.connect();
                }
                break;
            // Request code 0 closes the activity whatever the response.
            case 0:
                finish();
                break;
        }
    }

    /**
     * Asks for duel stats with an add-score request carrying zero points, no win, and zero
     * opponent and game ids; the listener gets the response asynchronously.
     */
    public void GetUserDuelStats(Integer userId, Response.Listener<PwmRespAddDuelScore> listener) {
        PwmReqAddDuelScore req = new PwmReqAddDuelScore();
        req.setUserId(userId);
        req.setAppId(UtilHelper.GetWebServiceAppId());
        req.setPoints(0);
        req.setAppVersion(UtilHelper.GetPackageVersionCode());
        req.setIsWinner(false);
        req.setOpponentId(0);
        req.setDuelGameId(0);

        WebServiceClientVolley wc = new WebServiceClientVolley();
        wc.addDuelScore(req, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

    }
    void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    void showGameError() {
        Log.e("duel error", "ERROR");
    }
    private void SendData(String data, String toPid) {
    }
    boolean shouldCancelGame(String requestId) {
            return false;
        }
    /**
     * Synchronized on the activity because HashSet itself is not thread-safe, so concurrent adds
     * cannot corrupt it.
     */
    synchronized void recordMessageToken(int tokenId) {
        pendingMessageSet.add(tokenId);
    }
    void updateRoom(String roomId) { }
}
