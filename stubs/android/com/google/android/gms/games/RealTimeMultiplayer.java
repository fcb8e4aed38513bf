// Stands in for Play Games' real-time multiplayer service (rooms, waiting room, player picker, messages):
// a room of the player and one loopback opponent. Room events go to the room's RoomListener, messages go both
// ways on the main thread, and each message the opponent gets is acknowledged to the sender's callback.
// The opponent answers "UI" with its own user info and, after each answer of the player ("QA" or "TO"),
// sends "QA" then "CO"; a test's opponentAnswers("IC" or "TO") changes that, opponentLeaves() makes it leave.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class RealTimeMultiplayer {
    public static final String EXTRA_PLAYER_IDS = "players";
    public static final String OPPONENT_PLAYER_ID = "player-2";
    static final String ME = "p_1", OPPONENT = "p_2";
    static final String OPPONENT_INFO = "UI#2,7,150000,Rival,,Baku";

    public interface RoomListener {
        void onRoomCreated(int statusCode, String roomId);
        void onJoinedRoom(int statusCode, String roomId);
        void onPeersConnected(String roomId, List<String> peers);
        void onRoomConnected(int statusCode, String roomId);
        void onPeerLeft(String roomId, List<String> peersWhoLeft);
        void onRealTimeMessageReceived(String message);
    }

    public interface MessageSentCallback {
        void onRealTimeMessageSent(String recipientParticipantId);
    }

    private static Room room;
    private static int rooms;

    private static class Room {
        final String id = "room-" + (++rooms);
        RoomListener listener;
        boolean opponentIn = true;
        String answer = "CO";
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Creates a room: auto-matched when invitedPlayerIds is null, else with the invited opponent. */
    public static void create(List<String> invitedPlayerIds, RoomListener listener) {
        final Room r = new Room();
        r.listener = listener;
        room = r;
        post(() -> {
            listener.onRoomCreated(10000, r.id);
            listener.onJoinedRoom(10000, r.id);
            listener.onPeersConnected(r.id, Collections.singletonList(OPPONENT));
            listener.onRoomConnected(10000, r.id);
        });
    }

    public static Intent getWaitingRoomIntent(Context context, String roomId) {
        return new Intent(context, WaitingRoom.class).putExtra("roomId", roomId);
    }

    public static Intent getSelectOpponentsIntent(Context context) {
        return new Intent(context, SelectOpponents.class);
    }

    public static String getParticipantId(String roomId) {
        return ME;
    }

    public static ArrayList<String> getParticipantIds(String roomId) {
        Room r = room;
        return r != null && r.id.equals(roomId) && r.opponentIn
                ? new ArrayList<>(Arrays.asList(ME, OPPONENT)) : new ArrayList<>(Collections.singletonList(ME));
    }

    /** Sends to recipientParticipantId, or to everyone else when it is null. */
    public static void sendReliableMessage(String message, String roomId, String recipientParticipantId,
                                           MessageSentCallback callback) {
        final Room r = room;
        if (r == null || !r.id.equals(roomId) || !r.opponentIn) return;
        post(() -> {
            if (callback != null) callback.onRealTimeMessageSent(OPPONENT);
            String type = message.split("#")[0];
            String data = message.substring(message.indexOf('#') + 1);
            if (type.equals("UI")) toPlayer(r, OPPONENT_INFO);
            if (type.equals("QA") || type.equals("TO")) {
                if (r.answer.equals("TO")) toPlayer(r, "TO#" + data);
                else {
                    toPlayer(r, "QA#" + data);
                    toPlayer(r, r.answer + "#" + data);
                }
            }
        });
    }

    private static void toPlayer(Room r, String message) {
        post(() -> {
            if (room == r && r.opponentIn) r.listener.onRealTimeMessageReceived(message);
        });
    }

    /**
     * Leaves without any callback, unlike Play Games, which reports onLeftRoom to the room's
     * listener.
     */
    public static void leave(String roomId) {
        if (room != null && room.id.equals(roomId)) room = null;
    }

    /** Test's call: how the opponent answers from now on: "CO" (right, the default), "IC" (wrong) or "TO". */
    public static void opponentAnswers(String command) {
        room.answer = command;
    }

    /** Test's call: the opponent leaves the room. */
    public static void opponentLeaves() {
        final Room r = room;
        r.opponentIn = false;
        post(() -> {
            if (room == r) r.listener.onPeerLeft(r.id, Collections.singletonList(OPPONENT));
        });
    }

    /** Play Games' waiting room: RESULT_OK once the opponent is in the room. */
    public static class WaitingRoom extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Room r = room;
            boolean in = r != null && r.id.equals(getIntent().getStringExtra("roomId")) && r.opponentIn;
            setResult(in ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }

    /** Play Games' player picker: picks the opponent. */
    public static class SelectOpponents extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PLAYER_IDS,
                    new ArrayList<>(Collections.singletonList(OPPONENT_PLAYER_ID))));
            finish();
        }
    }
}
