/*
 * Plays the classic game through MainActivity and GameActivity against the score server, checking
 * levels, prizes, each joker, withdraw, game over, resume and the weekly game limit. newGame
 * writes today's day number, closes any first-start dialog and taps New Game; shown waits until
 * the options take clicks. option finds the right or wrong button by comparing its text with the
 * model's current answer, and the answer, withdraw and level helpers chain these with fixed waits
 * so each step sees the screen the previous one left.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;

import java.util.Calendar;

import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;

/** The classic game from the main menu: questions, answers, jokers, withdraw, game over, limits. */
public class GameTest extends AppTest {

    /** Main menu → New Game; the duel offer was made today, so New Game goes straight to a game. */
    private GameActivity newGame() {
        // It is written before the launch, so MainActivity finds today's day of the month already
        // stored.
        data.SetData(LocalDataHelper.DayNumber, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        host.launch(MainActivity.class, new Intent());
        host.waitFor(700);
        // Back closes the first-start help or news dialog, and the assert then makes sure no other
        // dialog is left.
        if (host.dialog() != null) host.back(); // the first start's help or news
        assertNull(host.dialog());
        host.click("main_btnNewGame");
        return shown();
    }

    /** Waits until the options are shown and can be clicked. */
    private GameActivity shown() {
        host.waitFor(1400);
        assertTrue(host.describe(), host.current() instanceof GameActivity);
        return (GameActivity) host.current();
    }

    private GameActivity game() {
        return (GameActivity) host.current();
    }

    /** The option button that holds (or not) the current question's answer, as the game knows it. */
    private Button option(boolean right) {
        String answer = UtilHelper.fromHtml(game().gameModel.CURRENT_QUESTION.Answer).toString();
        // Only visible, enabled buttons count, so after 50/50 the disabled wrong options are
        // skipped; the first button whose match with the answer equals right is returned, and if
        // none qualifies the test fails.
        for (Button b : game().OptionButtonList)
            if (b.getVisibility() == View.VISIBLE && b.isEnabled() && answer.equals(b.getText().toString()) == right)
                return b;
        throw new AssertionError("no option, right=" + right);
    }

    private void click(View v) {
        host.click(v.getResources().getResourceEntryName(v.getId()));
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** The game-over screen with its title and prize. */
    private void assertGameOver(String title, String prize) {
        assertTrue(host.describe(), host.current() instanceof GameOver);
        assertEquals(title, text("TvDialogGameOverTitle"));
        assertEquals(prize, text("tvDialogGameOverOdul"));
    }

    private void answerRight() {
        click(option(true));
        host.waitFor(900);
    }

    private void nextLevel() {
        answerRight();
        host.click("btnDialogNextNext");
        shown();
    }

    /** Answers wrong and waits for the answer reveal and the game-over screen. */
    private void answerWrong() {
        click(option(false));
        host.waitFor(1900);
    }

    private void withdraw() {
        host.click("btnCekil");
        // android:id/button1 is the positive button of the platform AlertDialog, which confirms
        // the withdraw.
        host.click("android:id/button1");
        host.waitFor(2900);
    }

    @Test
    public void newGameShowsAQuestionAndARightAnswerLeadsToLevelTwo() {
        GameActivity g = newGame();
        assertEquals(1, g.gameModel.LEVEL);
        assertEquals(12, g.gameModel.QUESTIONS.size());
        assertEquals(UtilHelper.fromHtml(g.gameModel.CURRENT_QUESTION.Text).toString(), text("tvQuestion"));
        // Prizes are shown with space-grouped thousands, so level 1 reads 500 and level 2 reads "1
        // 000".
        assertEquals("Question for 500", text("tvSoruTitle"));
        assertTrue(Integer.parseInt(text("tvTime")) > 40);

        answerRight();
        assertTrue(text("tvDialogNextOdul").startsWith("500"));
        host.click("btnDialogNextNext");
        shown();
        assertEquals(2, g.gameModel.LEVEL);
        assertEquals("Question for 1 000", text("tvSoruTitle"));
        assertEquals(g.gameModel.QUESTIONS.get(1).Text, g.gameModel.CURRENT_QUESTION.Text);
        // The prize ladder marks the current level's row, btnMoney2 at level 2, with the
        // correct-bar background, and returns btnMoney1 to the plain one.
        assertEquals(R.drawable.new_cevapbarcorrect, shadowOf(host.view("btnMoney2").getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.new_btn, shadowOf(host.view("btnMoney1").getBackground()).getCreatedFromResId());
    }

    @Test
    public void wrongAnswerEndsWithTheSafeLevelPrize() {
        newGame();
        nextLevel();
        nextLevel();
        assertEquals(3, game().gameModel.LEVEL);
        answerWrong();
        // A wrong answer at level 3 pays 1 000, the prize of level 2, the last level reached.
        assertGameOver("Wrong answer!", "1 000");
    }

    @Test
    public void timeoutEndsTheGame() {
        newGame();
        // Waiting 46 s runs past the answer time, which starts above 40, so the game ends with
        // nothing won.
        host.waitFor(46000);
        assertGameOver("Time is up!", "0");
    }

    @Test
    public void fiftyFiftyDisablesTwoWrongOptions() {
        GameActivity g = newGame();
        Button right = option(true);
        host.click("btnJokerYuzdeElli");
        int disabled = 0;
        for (Button b : g.OptionButtonList) if (!b.isEnabled()) disabled++;
        assertEquals(2, disabled);
        assertTrue(right.isEnabled());
        assertEquals(0, g.gameModel.JOKER_YUZDEELLI);
    }

    @Test
    public void audienceShowsPercentagesWithTheAnswerAhead() {
        GameActivity g = newGame();
        String answer = g.gameModel.CURRENT_QUESTION.Answer;
        host.click("btnJokerSeyirci");
        assertTrue(g.PAUSE);
        // The four shares must add up to 100, and the answer's share must equal the largest, which
        // allows a tie.
        int sum = 0, best = -1, answerShare = -1;
        for (int i = 1; i <= 4; i++) {
            int share = Integer.parseInt(text("tvDialogSeyirciOpYuzde" + i).replace("%", ""));
            sum += share;
            best = Math.max(best, share);
            if (text("tvDialogSeyirciOp" + i).equals(answer)) answerShare = share;
        }
        assertEquals(100, sum);
        assertEquals(best, answerShare);
        host.click("btnDialogSeyirciOk");
        assertNull(host.dialog());
        assertFalse(g.PAUSE);
        assertEquals(0, g.gameModel.JOKER_SEYIRCI);
    }

    @Test
    public void phoneNamesTheAnswerThroughAResponder() {
        GameActivity g = newGame();
        // The phone joker's slot shows only for buyers; the billing stand-in answers unpaid.
        assertEquals(View.GONE, host.view("game_relLayoutJokerTelefon").getVisibility());
        host.click("btnJokerTelefon");
        host.waitFor(1500);
        TextSwitcher s = (TextSwitcher) host.view("textSwitcherDialogPhoneText");
        String said = ((TextView) s.getCurrentView()).getText().toString();
        // The responder's line must hold the answer in double quotes and start with one of three
        // names.
        assertTrue(said, said.contains("\"" + g.gameModel.CURRENT_QUESTION.Answer + "\""));
        assertTrue(said, said.startsWith("Anna:") || said.startsWith("Tom:") || said.startsWith("Professor Lee:"));
        host.click("btnDialogPhoneOk");
        assertEquals(0, g.gameModel.JOKER_TELEFON);
    }

    @Test
    public void changeQuestionGivesAnotherQuestionOfTheSameLevel() {
        GameActivity g = newGame();
        String before = g.gameModel.CURRENT_QUESTION.Id;
        host.click("btnJokerQuestionRefresh");
        // The refresh joker asks for confirmation in a popup before it swaps the question.
        host.click("dialogrefresh_btnPopup");
        host.waitFor(1500);
        shown();
        assertEquals(1, g.gameModel.LEVEL);
        // The new question keeps level 1 but has a different Id, and a right answer still pays
        // 500.
        assertNotEquals(before, g.gameModel.CURRENT_QUESTION.Id);
        assertEquals(UtilHelper.fromHtml(g.gameModel.CURRENT_QUESTION.Text).toString(), text("tvQuestion"));
        assertEquals(0, g.gameModel.JOKER_QUESTIONREFRESH);
        answerRight();
        assertTrue(text("tvDialogNextOdul").startsWith("500"));
    }

    @Test
    public void doubleAnswerForgivesAWrongAnswerOnTheWayToTheGrandPrize() {
        GameActivity g = newGame();
        host.click("btnJokerCiftCevap");
        // Tapped at level 1, double answer is not armed; tapped again at level 8, it is, and a
        // wrong answer then keeps the player on the same question with no dialog.
        assertFalse(g.gameModel.USEABLE_CIFTCEVAP);
        while (g.gameModel.LEVEL < 8) nextLevel();
        host.click("btnJokerCiftCevap");
        assertTrue(g.gameModel.USEABLE_CIFTCEVAP);
        click(option(false));
        host.waitFor(900);
        assertTrue(host.current() == g);
        assertNull(host.dialog());
        answerRight();
        // The right answer at level 8 pays 30 000, and playing on to level 12 wins 1 000 000.
        assertTrue(text("tvDialogNextOdul").startsWith("30 000"));
        host.click("btnDialogNextNext");
        shown();
        while (g.gameModel.LEVEL < 12) nextLevel();
        answerRight();
        host.waitFor(1000);
        assertGameOver("You won the grand prize!", "1 000 000");
    }

    @Test
    public void withdrawPaysTheLastReachedPrize() {
        newGame();
        // Withdraw stays disabled at level 1 and becomes enabled once a level has been won.
        assertFalse(host.view("btnCekil").isEnabled());
        nextLevel();
        assertTrue(host.view("btnCekil").isEnabled());
        withdraw();
        assertGameOver("You left the game", "500");
        // A game left by withdraw offers no resume panel on game over.
        assertEquals(View.GONE, host.view("rlResume").getVisibility());
    }

    @Test
    public void gameOverNewGameStartsAFreshGame() {
        newGame();
        host.click("btnJokerYuzdeElli");
        answerWrong();
        assertTrue(host.current() instanceof GameOver);
        host.click("btnDialogGameOverNewGame");
        GameActivity g = shown();
        assertEquals(1, g.gameModel.LEVEL);
        assertEquals(1, g.gameModel.JOKER_YUZDEELLI);
    }

    @Test
    public void resumeRestartsAtTheSameLevelWithTheJokersCarried() {
        // First game: withdraw at level 4 earns 2 000 points on the score server.
        newGame();
        nextLevel();
        nextLevel();
        nextLevel();
        withdraw();
        // Withdrawing at level 4 pays 2 000, which gives the second game enough points to pay for
        // a resume.
        assertEquals("2 000", text("tvDialogGameOverOdul"));
        host.click("btnDialogGameOverMain");
        assertTrue(host.current() instanceof MainActivity);
        host.waitFor(700);

        // Second game: 50/50 used, wrong at level 2; resuming costs the level-2 prize.
        host.click("main_btnNewGame");
        shown();
        nextLevel();
        host.click("btnJokerYuzdeElli");
        answerWrong();
        assertTrue(host.describe(), host.current() instanceof GameOver);
        assertEquals(View.VISIBLE, host.view("rlResume").getVisibility());
        // Resuming costs the level-2 prize of 1 000, shown as -1000, and restarts at level 2 with
        // 50/50 still used and the audience joker still at 1.
        assertEquals("-1000", text("tvResumePoints"));
        host.click("btnDialogGameOverResume");
        host.waitFor(3200);
        GameActivity g = shown();
        assertEquals(2, g.gameModel.LEVEL);
        assertEquals(0, g.gameModel.JOKER_YUZDEELLI);
        assertEquals(1, g.gameModel.JOKER_SEYIRCI);
        assertEquals("Question for 1 000", text("tvSoruTitle"));
    }

    @Test
    public void weeklyLimitSendsThePlayerToTheStore() {
        // The remote config limits play to 3 games a week.
        data.SetData(LocalDataHelper.KeyAllRemoteConfig, "{\"WeeklyGameLimit\":3}");
        Intent play = new Intent(app, GameActivity.class);
        int games = 0;
        // GameActivity is launched up to 5 times; the loop stops at the first launch that lands
        // elsewhere, so launches 1 to 3 count and the 4th opens the store.
        while (games < 5) {
            host.launch(GameActivity.class, play);
            if (!(host.current() instanceof GameActivity)) break;
            games++;
            host.back();
        }
        assertTrue(host.describe(), host.current() instanceof StoreActivity);
        assertEquals(3, games);
    }
}
