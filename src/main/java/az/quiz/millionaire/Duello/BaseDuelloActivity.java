/*
 * Runs a two-player real-time quiz duel over Google Play Games and turns the players' messages
 * into bus events for subclasses. Start connects a games client, and onConnected then either
 * auto-matches or opens the player picker. The room callbacks record the room id and participants
 * through updateRoom, and onJoinedRoom opens the waiting room. When the waiting room returns OK,
 * the organizer posts and sends the question ids, and each side fetches its duel stats from the
 * web service and sends its user info. After that, the Send* methods write "CODE#data" strings
 * through SendData, and onRealTimeMessageReceived parses the peer's strings back into events on
 * eventBus.
 */
package az.quiz.millionaire.Duello;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import az.quiz.millionaire.Duello.Event.AnsweredEvent;
import az.quiz.millionaire.Duello.Event.CorrectEvent;
import az.quiz.millionaire.Duello.Event.IncorrectEvent;
import az.quiz.millionaire.Duello.Event.LeftEvent;
import az.quiz.millionaire.Duello.Event.StartedDuelloEvent;
import az.quiz.millionaire.Duello.Event.TimeoutEvent;
import az.quiz.millionaire.Duello.Event.UsedJokerEvent;
import az.quiz.millionaire.Duello.Event.UserInfoDeliveredEvent;
import az.quiz.millionaire.Duello.Event.UserInfoEvent;
import az.quiz.millionaire.R;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.webmodel.PwmReqAddDuelScore;
import az.quiz.millionaire.webmodel.PwmRespAddDuelScore;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.RealTimeMultiplayer;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BaseDuelloActivity extends BaseActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, RealTimeMultiplayer.RoomListener {
    private static final String TAG = "BaseDuelloActivity";
    // Activity Requests result codes
    private final static int RC_SELECT_PLAYERS = 10000;
    private final static int RC_INVITATION_INBOX = 10001;
    private final static int RC_WAITING_ROOM = 10002;
    // Request code for the Sign In flow.
    private final static int RC_SIGN_IN = 9001;
    private boolean mSignInClicked = false;
    private boolean mResolvingConnectionFailure = false;
    private boolean mAutoStartSignInFlow = true;
    /**
     * Otto bus that requires registration and posting on the main thread; the room and message
     * callbacks post their events here for subclasses to subscribe to.
     */
    public Bus eventBus = new Bus(ThreadEnforcer.MAIN);
    public GoogleApiClient mGoogleApiClient;
    private String DuelloType = "";
    String mRoomId = null;
    private int UserId = 0;
    /**
     * Counts consecutive failed room creations; onRoomCreated resets it to zero on success and
     * stops retrying once it reaches 4.
     */
    private int counterRetry = 0;
    String mMyId = null;
    /**
     * Participant ids of the current room as last read by updateRoom; IsOrganizer and the
     * waiting-room handler read it and expect two entries.
     */
    ArrayList<String> mParticipants = null;
    List<String> mQuestionIds = null;
    String mIncomingInvitationId = null;
    /**
     * Registering in the constructor hooks the activity's subscriber methods to eventBus before
     * any callback can post.
     */
    public BaseDuelloActivity() {
        eventBus.register(this);
    }

    /**
     * Stores the question ids, duel type and user id for later callbacks, then replaces any
     * existing client with a new one that reports to this activity, so a retry from onRoomCreated
     * starts again from a fresh connection and onConnected runs again.
     */
    public void Start(List<String> QuestionIds, String type, int userId) {
        DuelloType = type;
        UserId = userId;
        mQuestionIds = QuestionIds;
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Games.API).build();
        mGoogleApiClient.connect();
    }

    /**
     * The room's participant ids are sorted and the player whose id comes first is the organizer,
     * so both sides pick the same one; with a null id the early return gives true.
     */
    public Boolean IsOrganizer() {
        List<String> sortedIds = new ArrayList<>();
        sortedIds.addAll(mParticipants);
        try {
            Collections.sort(sortedIds);
        } catch (Exception ex) {
            Log.e("IsOrganizer exception", ex.toString());
        }
        if (sortedIds.get(0) == null || mMyId == null) return true;
        return sortedIds.get(0).equals(mMyId);
    }


    /**
     * Sends the question ids joined with commas to the given participant, e.g. ids 12, 7 and 30
     * become "ST#12,7,30"; the receiver splits them back into the list for StartedDuelloEvent.
     */
    private void SendQuestionIds(String participantId) {
        String qids =  TextUtils.join(",", mQuestionIds);
        Command cmd = new Command(Commands.CmdStart, qids);
        SendData(cmd.toString(), participantId);
    }


    /**
     * Sends the joker text as it is; this sender and the four per-question senders below pass null
     * as the recipient to SendData.
     */
    public void SendUsedJoker(String joker) {
        Command cmd = new Command(Commands.CmdUsedJoker, joker);
        SendData(cmd.toString(), null);
    }

    /**
     * The question order goes out as its decimal text, e.g. 3 becomes "CO#3", and the receiver
     * parses it back with Integer.parseInt into CorrectEvent.QuestionIndex.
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
     * Builds six comma-joined fields in the order onRealTimeMessageReceived reads them; a null
     * Level or Score becomes the text "null" through String.valueOf.
     */
    public void SendUserInfo(int UserId, Integer Level, BigInteger Score, String Username, String ImageUrl, String FrameUrl, String participantId) {
        List<String> dataList = new ArrayList<>();
        dataList.add(String.valueOf(UserId));
        dataList.add(String.valueOf(Level));
        dataList.add(String.valueOf(Score));
        // Commas in the name are replaced with spaces so the name stays one field, e.g. "Ann,Lee"
        // is sent as "Ann Lee"; otherwise the receiver's split would shift the two url fields.
        dataList.add(Username.replace(",", " "));
        dataList.add(ImageUrl);
        dataList.add(FrameUrl);

        String data = TextUtils.join(",", dataList);
        Command cmd = new Command(Commands.CmdUserInfo, data);
        SendData(cmd.toString(), participantId);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected() called. Sign in successful!");
        // "Random" starts a game and "Invite" the player picker; "AcceptInvite" reads the invite id
        // without using it.
        if (DuelloType.equals("Random")) {
            startQuickGame();
        } else {
            if (DuelloType.equals("Invite")) {
                startActivityForResult(RealTimeMultiplayer.getSelectOpponentsIntent(this), RC_SELECT_PLAYERS);
            } else if (DuelloType.equals("AcceptInvite")) {
                Intent intent = getIntent();
                String inviteId = intent.getStringExtra("InviteId");
            }
        }
    }

    /**
     * Keeps only the latest invitation id; onInvitationRemoved clears it only when the removed id
     * matches.
     */
    public void onInvitationReceived(String invitation) {
        mIncomingInvitationId = invitation;
    }

    public void onInvitationRemoved(String invitationId) {
        if (mIncomingInvitationId != null && invitationId != null) {

            if (mIncomingInvitationId.equals(invitationId)) {
                mIncomingInvitationId = null;
            }
        }

    }
    /**
     * Called when we are disconnected from the Google Play Services.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects the same client rather than building a new one, so the callbacks registered
        // in Start stay in place.
        Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "onConnectionFailed() called, result: " + result);

        if (mResolvingConnectionFailure) {
            // already resolving
            Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
            return;
        }

        // if the sign-in button was clicked or if auto sign-in is enabled
        if (mSignInClicked || mAutoStartSignInFlow) {
            // Both flags are cleared after the first failure, so a later failure with no new
            // sign-in click skips this block.
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        switch (requestCode) {
            case RC_SELECT_PLAYERS:
                // we got the result from the "select players" UI
                handleSelectPlayersResult(responseCode, intent);
                break;
            case RC_WAITING_ROOM:
                // ok, take the user to the actual game.
                if (responseCode == Activity.RESULT_OK) {
                    // (start game)
                    Log.d(TAG, "Starting game (waiting room returned OK).");
                    // With exactly two participants, 1 minus the own index picks the other one:
                    // own index 0 gives 1, and own index 1 gives 0.
                    final String opponentId = mParticipants.get(1 - mParticipants.indexOf(mMyId));
                    // Only the organizer posts and sends the question ids, so the other player
                    // does not start a second set of questions.
                    if (IsOrganizer()) {
                        StartedDuelloEvent sde = new StartedDuelloEvent();
                        sde.QuestionIds = mQuestionIds;
                        eventBus.post(sde);
                        SendQuestionIds(opponentId);
                    }
                    // Each side sends its user info with its duel stats (wins, total score).
                    GetUserDuelStats(UserId, r -> SendUserInfo(UserId, r.getTotalWinCounter(), r.getTotalScore(),
                            UtilHelper.GetUsername(), UtilHelper.GetPictureUrl(), UtilHelper.GetUserCity(), opponentId));
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // Dialog was cancelled (user pressed back key, for instance). In our game,
                    // this means leaving the room too.
                    leaveRoom();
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
            // A result for request code 0 closes the activity whatever the response code.
            case 0:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before Start built a client.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
    }

    public void onP2PConnected(String participantId) { }
    public void onP2PDisconnected(String participantId) { }
    /**
     * Parses "CODE#data" with Commands.ParseCommand and posts one event per recognised code; an
     * unknown code posts nothing. Question indexes come from the raw data through
     * Integer.parseInt, so a non-numeric value throws NumberFormatException.
     */
    public void onRealTimeMessageReceived(String message) {
        Command cmd = Commands.ParseCommand(message);
        // Comma-split fields; for a start command these are the question ids in the organizer's
        // order.
        List<String> data = Arrays.asList(cmd.getParseData());
        if (cmd.CommandType.equals(Commands.CmdStart)) {
            StartedDuelloEvent e = new StartedDuelloEvent();
            e.QuestionIds = data;
            eventBus.post(e);
        } else if (cmd.CommandType.equals(Commands.CmdUsedJoker)) {
            UsedJokerEvent e = new UsedJokerEvent();
            // The joker keeps the raw data, commas included, rather than the split list.
            e.Joker = cmd.Data;
            eventBus.post(e);
        } else if (cmd.CommandType.equals(Commands.CmdCorrect)) {
            CorrectEvent e = new CorrectEvent();
            e.QuestionIndex = Integer.parseInt(cmd.Data);
            eventBus.post(e);
        } else if (cmd.CommandType.equals(Commands.CmdInCorrect)) {
            IncorrectEvent e = new IncorrectEvent();
            e.QuestionIndex = Integer.parseInt(cmd.Data);
            eventBus.post(e);
        } else if (cmd.CommandType.equals(Commands.CmdTimeout)) {
            TimeoutEvent e = new TimeoutEvent();
            e.QuestionIndex = Integer.parseInt(cmd.Data);
            eventBus.post(e);
        } else if (cmd.CommandType.equals(Commands.CmdAnswered)) {
            AnsweredEvent e = new AnsweredEvent();
            e.QuestionIndex = Integer.parseInt(cmd.Data);
            eventBus.post(e);
        } else if (cmd.CommandType.equals(Commands.CmdUserInfo)) {
            // SendUserInfo's order: user id, level (wins), score, name, image url, frame url
            // (the city); empty trailing fields are dropped by the split.
            UserInfoEvent e = new UserInfoEvent();
            e.UserId = Integer.parseInt(data.get(0));
            e.TotalWinCounter = Integer.valueOf(data.get(1));
            e.TotalScore = new BigInteger(data.get(2));
            e.Username = data.get(3);
            e.ImageUrl = UtilHelper.GetSafe(data, 4);
            e.Location = UtilHelper.GetSafe(data, 5);
            eventBus.post(e);
        } else if (cmd.CommandType.equals(Commands.CmdLeft)) {
            // A peer's leave command and onPeerLeft both lead to the same LeftEvent.
            eventBus.post(new LeftEvent());
        }
    }
    /**
     * Gets the user's duel stats by sending an add-score request with zero points, no win, and
     * zero opponent and game ids. The listener receives the response asynchronously, and
     * onActivityResult reads its win counter and total score for SendUserInfo.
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
    /**
     * Any result other than RESULT_OK returns before a room is made; on success the screen is kept
     * on and a room is created with the chosen player ids, after which the room callbacks take
     * over.
     */
    private void handleSelectPlayersResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** select players UI cancelled, " + response);
            return;
        }
        Log.d(TAG, "Select players UI succeeded.");
        keepScreenOn();
        RealTimeMultiplayer.create(data.getStringArrayListExtra(RealTimeMultiplayer.EXTRA_PLAYER_IDS), this);
    }
    void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Passing null ids asks for a room without chosen players, which is the branch onConnected
     * uses for "Random".
     */
    void startQuickGame() { RealTimeMultiplayer.create(null, this); }
    void showGameError() {
        Log.e("duel error", "ERROR");
    }
    /**
     * Any status other than 10000 counts as failure. The first three failures show "1...", "2..."
     * and "3..." and call Start again 5 seconds later with the stored arguments; the fourth shows
     * the try-again message and stops.
     */
    public void onRoomCreated(int statusCode, String roomId) {
        Log.d(TAG, "onRoomCreated(" + statusCode + ", " + roomId + ")");
        if (statusCode != 10000) {
            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
            showGameError();
            counterRetry++;
            if(counterRetry < 4) {
                Toast.makeText(getApplicationContext(), String.valueOf(counterRetry) + "...", Toast.LENGTH_LONG).show();
                // retry the whole start after 5 seconds
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Start(mQuestionIds, DuelloType, UserId);
                    }
                }, 5000);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.str_error_tryagain), Toast.LENGTH_LONG).show();
            }
            return;
        }
        counterRetry = 0;
    }
    /**
     * Success only refreshes room state through updateRoom; the game itself starts from the
     * waiting-room result.
     */
    public void onRoomConnected(int statusCode, String roomId) {
        Log.d(TAG, "onRoomConnected(" + statusCode + ", " + roomId + ")");
        if (statusCode != 10000) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            showGameError();
            return;
        }
        updateRoom(roomId);
    }
    /**
     * On success this opens the waiting room, whose result comes back to onActivityResult under
     * RC_WAITING_ROOM.
     */
    public void onJoinedRoom(int statusCode, String roomId) {
        Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + roomId + ")");
        if (statusCode != 10000) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            showGameError();
            return;
        }
        // show the waiting room UI
        showWaitingRoom(roomId);
    }
    /**
     * Leaves only if a room id is known and then clears it, so a second call does nothing.
     */
    public void leaveRoom() { Log.d(TAG, "Leaving room.");

        if (mRoomId != null) {
            RealTimeMultiplayer.leave(mRoomId);
            mRoomId = null;
        }
    }
    public void onConnectedToRoom(String roomId) {
        Log.d(TAG, "onConnectedToRoom.");

        Log.d(TAG, "Room ID: " + mRoomId);
        Log.d(TAG, "My ID " + mMyId);
        Log.d(TAG, "<< CONNECTED TO ROOM>>");

    }
    public void onLeftRoom(int statusCode, String roomId) {
        Log.d(TAG, "onLeftRoom, code " + statusCode);
    }
    public void onDisconnectedFromRoom(String roomId) {
        // Clearing the id here makes a later leaveRoom skip the leave call.
        mRoomId = null;
        showGameError();
    }
    public void onPeerDeclined(String roomId, List<String> participantIds) { updateRoom(roomId); }
    public void onPeerInvitedToRoom(String roomId, List<String> participantIds) { updateRoom(roomId); }
    public void onPeerJoined(String roomId, List<String> participantIds) { updateRoom(roomId); }
    /**
     * Posts LeftEvent first, then refreshes the room state like the other peer callbacks.
     */
    public void onPeerLeft(String roomId, List<String> peersWhoLeft) {
        LeftEvent leftEvent = new LeftEvent();
        eventBus.post(leftEvent);
        updateRoom(roomId); }

    public void onRoomAutoMatching(String roomId) { updateRoom(roomId); }
    public void onRoomConnecting(String roomId) { updateRoom(roomId); }
    public void onPeersConnected(String roomId, List<String> peers) { updateRoom(roomId); }
    public void onPeersDisconnected(String roomId, List<String> peers) { updateRoom(roomId); }
    void showWaitingRoom(String roomId) {
        startActivityForResult(RealTimeMultiplayer.getWaitingRoomIntent(this, roomId), RC_WAITING_ROOM);
    }
    /**
     * Every peer and room callback funnels through here, so mRoomId, mMyId and mParticipants
     * reflect the latest callback; SendData, IsOrganizer and the waiting-room handler read them.
     */
    void updateRoom(String roomId) {
        mRoomId = roomId;
        mMyId = RealTimeMultiplayer.getParticipantId(roomId);
        mParticipants = RealTimeMultiplayer.getParticipantIds(roomId);
    }
    /** The opponent's acknowledgement of the user info is what UserInfoDeliveredEvent stands for. */
    private void SendData(final String data, String toPid) {
        // The delivery callback posts UserInfoDeliveredEvent only for messages that begin with the
        // user-info code "UI"; other deliveries post nothing.
        RealTimeMultiplayer.sendReliableMessage(data, mRoomId, toPid, recipient -> {
            if (data.startsWith(Commands.CmdUserInfo)) eventBus.post(new UserInfoDeliveredEvent());
        });
    }
}
