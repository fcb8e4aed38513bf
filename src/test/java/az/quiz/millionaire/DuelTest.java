package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.games.RealTimeMultiplayer;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import az.quiz.millionaire.Service.BillingHelper;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Service.WebServiceBusiness;

/** The duel against the loopback opponent of the Play Games stand-in. */
public class DuelTest extends AppTest {

    /** The device after a first start: the remote config cached and the player logged in to the server. */
    @Before
    public void startedOnce() throws Exception {
        // The path is relative to the working directory of the test run, so the stubs folder must
        // sit beside the module root.
        data.SetData(LocalDataHelper.KeyAllRemoteConfig,
                new String(Files.readAllBytes(Paths.get("stubs/server/remote_config.json")), StandardCharsets.UTF_8));
        // Settings must be loaded from the cached config before billing status and login run,
        // since this setup calls them in that order.
        UtilHelper.LoadSettings();
        BillingHelper.GetCurrentStatus();
        new WebServiceBusiness().UserLogin(false, false);
        host.settle();
    }

    /**
     * A duel as DuelMainActivity starts it, waited past the 5 s start countdown and the 2.7 s
     * before the first question takes answers.
     */
    private GameActivity duel(String type) {
        Intent intent = new Intent().putExtra("IsDuello", true).putExtra("DuelloType", type).putExtra("InviteId", "");
        host.launch(GameActivity.class, intent);
        // Ten seconds is enough to pass the 5 s countdown plus the 2.7 s delay with some to spare.
        host.waitFor(10000);
        return (GameActivity) host.current();
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private void answer(GameActivity game, boolean right) {
        Button correct = game.CorrectButton();
        Button b = correct;
        // This picks BtnOp2 when the correct answer is on BtnOp1 and BtnOp1 otherwise, so the
        // chosen button is never the correct one.
        if (!right) b = correct == game.BtnOp1 ? game.BtnOp2 : game.BtnOp1;
        // host.click takes a view's resource entry name, so the button id is turned back into its
        // name.
        host.click(app.getResources().getResourceEntryName(b.getId()));
        host.waitFor(5000);
    }

    @Test
    public void randomDuelBothRightGoesToTheNextQuestion() {
        host.launch(DuelMainActivity.class, new Intent());
        host.click("duelmain_btnRandom");
        host.waitFor(10000);
        GameActivity game = (GameActivity) host.current();
        assertEquals("Rival", text("game_tvOpponentName"));
        String first = text("tvQuestion");

        answer(game, true);
        assertTrue(host.current() == game);
        assertNotEquals(first, text("tvQuestion"));
        // With both players right, the game moves on to level 2 and remains on the same
        // GameActivity.
        assertEquals(2, game.gameModel.LEVEL);
        assertEquals(app.getString(R.string.str_opponentnoanswer), text("game_tvOpponentStatus"));
    }

    @Test
    public void playerWrongLoses() {
        answer(duel("Random"), false);
        assertTrue(host.current() instanceof GameOver);
        assertTrue(host.describe().contains(app.getString(R.string.str_duelloincorrectlost)));
    }

    @Test
    public void opponentWrongWins() {
        GameActivity game = duel("Random");
        // The opponent's reply is queued as "IC" before the player answers; the test expects a win
        // when the player then answers correctly.
        RealTimeMultiplayer.opponentAnswers("IC");
        answer(game, true);
        assertTrue(host.current() instanceof GameOver);
        assertTrue(host.describe().contains(app.getString(R.string.str_duellowin)));
    }

    @Test
    public void opponentLeavesWins() {
        GameActivity game = duel("Random");
        RealTimeMultiplayer.opponentLeaves();
        // settle lets the leave event reach the screen before the status text is read.
        host.settle();
        assertEquals(app.getString(R.string.str_opponentleft), text("game_tvOpponentStatus"));
        answer(game, true);
        assertTrue(host.describe().contains(app.getString(R.string.str_duelloleftwin)));
    }

    /** Also: each duel screen lets its Play Games connection go when it leaves, and the duel menu connects again on return. */
    @Test
    public void aWonDuelReachesTheServersDuelStats() {
        DuelMainActivity main = host.launch(DuelMainActivity.class, new Intent());
        host.click("duelmain_btnRandom");
        host.waitFor(10000);
        // Once the game screen is showing, the duel menu's Play Games client is disconnected.
        assertFalse(main.mGoogleApiClient.isConnected());
        GameActivity game = (GameActivity) host.current();
        // With "TO" queued as the opponent's reply, a right answer from the player ends in the
        // timeout-win text.
        RealTimeMultiplayer.opponentAnswers("TO");
        answer(game, true);
        assertTrue(host.describe().contains(app.getString(R.string.str_duellotimeoutwin)));
        assertFalse(game.mGoogleApiClient.isConnected());

        host.back();
        assertTrue(host.current() instanceof DuelMainActivity);
        assertTrue(main.mGoogleApiClient.isConnected());
        // A single won duel shows a win counter of 1 and a total award of 500 on the returned
        // menu.
        assertEquals(String.format(app.getString(R.string.str_duello_win_counter), "1"), text("tvBest"));
        assertEquals(String.format(app.getString(R.string.str_total_award), "500"), text("tvTotal"));
    }

    @Test
    public void invitePicksTheOpponentAndReachesTheFirstQuestion() {
        host.launch(DuelMainActivity.class, new Intent());
        host.click("duelmain_btnInvite");
        host.waitFor(10000);
        assertEquals("Rival", text("game_tvOpponentName"));
        assertEquals(1, ((GameActivity) host.current()).gameModel.LEVEL);
        assertTrue(text("tvQuestion").length() > 0);
    }
}
