/*
 * Drives the word game and the points mode through the real activities against the local score
 * server. gameMode swaps UtilHelper's static Gson for one that forces the mode into every
 * SettingsModel it reads, and shippedMode puts a plain Gson back after each test so the static
 * field does not carry into later tests. The word-game helpers read the hidden word from the
 * visible answer cells, find letters among the 21 on-screen keys and type through host clicks,
 * each followed by a fixed wait. The points-mode tests stop and start the server to make a charge
 * fail and then succeed.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import az.quiz.millionaire.Model.SettingsModel;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import scoreserver.ScoreServer;

/** The word game (GameMode "3") and the points mode (GameMode "4"). */
public class GameModesTest extends AppTest {

    /**
     * Sets UtilHelper.settings.GameMode. The app reads settings_dec again on every LoadSettings,
     * so the mode is set on each reading of it, as if settings_dec held that value.
     */
    private void gameMode(String mode) {
        // The deserializer parses through a separate new Gson that has no adapter registered, so
        // it does not call itself again; it then overwrites GameMode on the result.
        UtilHelper.gson = new GsonBuilder().registerTypeAdapter(SettingsModel.class,
                (JsonDeserializer<SettingsModel>) (json, type, context) -> {
                    SettingsModel settings = new Gson().fromJson(json, SettingsModel.class);
                    settings.GameMode = mode;
                    return settings;
                }).create();
        // LoadSettings runs right away so the forced mode is already in UtilHelper.settings before
        // any screen opens.
        UtilHelper.LoadSettings();
    }

    @After
    public void shippedMode() {
        UtilHelper.gson = new Gson();
    }

    /** The main menu after the guest login and the score fetch, with the start-up dialog closed. */
    private void menu(String mode) {
        gameMode(mode);
        host.launch(MainActivity.class, new Intent());
        host.waitFor(2000);
        // A start-up dialog may or may not appear, so it is closed only if present.
        if (host.dialog() != null) host.dialog().dismiss();
        host.settle();
    }

    private void newWordGame() {
        menu("3");
        host.click("main_btnNewGame");
        // A confirm dialog can appear before a new game; its New Game button is clicked only when
        // it shows.
        if (host.dialog() != null) host.click("dialogconfirm_btnNewGame");
        assertTrue(host.describe(), host.current() instanceof GameActivity3);
        host.waitFor(600);
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString().trim();
    }

    private String gameText(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /** The answer cells in use; GameActivity3 keeps each cell's letter in its tag. */
    private LinearLayout cells() {
        return host.current().findViewById(R.id.letters);
    }

    private String word() {
        StringBuilder w = new StringBuilder();
        // Only visible cells belong to the current word; each visible cell's tag adds one letter,
        // in layout order.
        for (int i = 0; i < cells().getChildCount(); i++)
            if (cells().getChildAt(i).getVisibility() == View.VISIBLE) w.append(cells().getChildAt(i).getTag());
        return w.toString();
    }

    private String key(String letter) {
        // Keys 1 to 21 are scanned in order and the first one whose text matches is used; with no
        // match the test fails with the missing letter.
        for (int i = 1; i <= 21; i++)
            if (text("game3_btnKey" + i).equals(letter)) return "game3_btnKey" + i;
        throw new AssertionError("no key " + letter);
    }

    /** The letters of the cells still empty; every filled cell must hold its own letter. */
    private String empty(String w) {
        StringBuilder rest = new StringBuilder();
        // For the word "CAT" with cell 0 showing "C" and the others blank, this asserts "C"
        // matches and returns "AT".
        for (int i = 0; i < w.length(); i++) {
            String shown = ((Button) cells().getChildAt(i)).getText().toString();
            if (shown.isEmpty()) rest.append(w.charAt(i));
            else assertEquals(w.substring(i, i + 1), shown);
        }
        return rest.toString();
    }

    /** Opens the keyboard, types the letters and checks the word. */
    private void answer(String letters) {
        host.click("btnAnswer");
        typeAndCheck(letters);
    }

    private void typeAndCheck(String letters) {
        for (char c : letters.toCharArray()) host.click(key(String.valueOf(c)));
        host.click("game3_btnCheck");
        host.waitFor(1500);
    }

    /** The word with its last letter changed. */
    private void answerWrong() {
        String w = word();
        host.click("btnAnswer");
        // Key 1 is used unless its letter equals the word's last letter, in which case key 2 is
        // used; for "CAT" with key 1 showing "T", key 2's letter replaces the "T".
        String other = text("game3_btnKey1").equals(w.substring(w.length() - 1)) ? text("game3_btnKey2") : text("game3_btnKey1");
        typeAndCheck(w.substring(0, w.length() - 1) + other);
    }

    @Test
    public void aWordTypedRightScoresTheLevelLeadsOnAndWithdrawKeepsThePoints() {
        newWordGame();
        // A new word game begins at level 1 of 12 and pays 400 for the first word.
        assertEquals(app.getString(R.string.str_info_level) + " 1/12", gameText(R.id.tvInfoLevel));
        answer(word());
        assertEquals(app.getString(R.string.str_correct), text("tvDialogStatus"));
        assertEquals("+ 400", text("tvDialogNextOdul"));

        host.click("btnDialogNextNext");
        assertEquals(app.getString(R.string.str_info_level) + " 2/12", gameText(R.id.tvInfoLevel));
        assertEquals(app.getString(R.string.str_info_total_ponts) + " 400", gameText(R.id.tvInfoTotalPoints));

        host.click("btnCekil");
        ((AlertDialog) host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitFor(1000);
        assertTrue(host.describe(), host.current() instanceof GameOver);
        assertEquals(app.getString(R.string.str_left_competition), text("TvDialogGameOverTitle"));
        assertEquals("400", text("tvDialogGameOverOdul"));

        host.click("btnDialogGameOverMain");
        host.waitFor(1000);
        assertTrue(host.current() instanceof MainActivity);
        assertEquals(String.format(app.getString(R.string.str_total_award), "400"), text("tvTotal"));
    }

    @Test
    public void aWrongWordCountsAndTheSecondEndsTheGame() {
        newWordGame();
        answerWrong();
        assertEquals(app.getString(R.string.str_notcorrect), text("tvDialogStatus"));
        assertEquals(String.format(app.getString(R.string.str_wrongn), "1"), gameText(R.id.tvSoruTitleWrong));
        LinearLayout hearts = host.current().findViewById(R.id.llFreeWrongAnswers);
        // After one wrong word, the second heart is dimmed to alpha 0.1 and the first stays at
        // full alpha 1.
        assertEquals(0.1f, hearts.getChildAt(1).getAlpha(), 0.01f);
        assertEquals(1f, hearts.getChildAt(0).getAlpha(), 0.01f);

        host.click("btnDialogNextNext");
        assertEquals(app.getString(R.string.str_info_level) + " 2/12", gameText(R.id.tvInfoLevel));
        answerWrong();
        host.waitFor(1000);
        assertTrue(host.describe(), host.current() instanceof GameOver);
        assertEquals(app.getString(R.string.str_left_competition2), text("TvDialogGameOverTitle"));

        host.click("btnDialogGameOverNewGame");
        assertTrue(host.describe(), host.current() instanceof GameActivity3);
        // The new game begins with the wrong count back at 0.
        assertEquals(String.format(app.getString(R.string.str_wrongn), "0"), gameText(R.id.tvSoruTitleWrong));
    }

    @Test
    public void checkAfterTheAnswerTimeRanOutCountsNothingMore() {
        newWordGame();
        ((GameActivity3) host.current()).ANSWER_TIME = 2; // the answer clock near its end
        host.click("btnAnswer");
        String wrong1 = String.format(app.getString(R.string.str_wrongn), "1");
        // Polls at most 50 times, 100 ms apart, so it waits up to 5 s for the timeout to count one
        // wrong answer.
        for (int i = 0; i < 50 && !gameText(R.id.tvSoruTitleWrong).equals(wrong1); i++) host.waitFor(100);
        host.click("game3_btnCheck");
        host.waitFor(1500);
        assertTrue(host.describe(), host.current() instanceof GameActivity3);
        // The check after the timeout leaves the count at 1, so the expired answer is counted only
        // once.
        assertEquals(wrong1, gameText(R.id.tvSoruTitleWrong));
        assertEquals(app.getString(R.string.str_notcorrect), text("tvDialogStatus"));
    }

    @Test
    public void theLetterJokersOpenCellsAndFreeLettersKeepThePrize() {
        newWordGame();
        String w = word();
        host.click("btnOpenLetter");
        // Opening a letter fills exactly one cell and leaves the prize at 400.
        assertEquals(w.length() - 1, empty(w).length());
        assertEquals(String.format(app.getString(R.string.str_prize_question2), "400"), text("tvSoruXal"));

        host.click("btnJokerSeyirci");
        // In the word game the audience joker fills one more cell, the first letter among them,
        // and its count drops to 1 while the prize stays 400.
        assertEquals(w.length() - 2, empty(w).length());
        assertEquals(w.substring(0, 1), ((Button) cells().getChildAt(0)).getText().toString());
        assertEquals("1", text("tvJokerSeyirciCount"));
        assertEquals(String.format(app.getString(R.string.str_prize_question2), "400"), text("tvSoruXal"));

        // Only the letters of the still-empty cells are typed, since the opened cells are already
        // filled.
        answer(empty(w));
        assertEquals(app.getString(R.string.str_correct), text("tvDialogStatus"));
        assertEquals("+ 400", text("tvDialogNextOdul"));
    }

    @Test
    public void aNewGameInThePointsModeCharges22Points() {
        menu("4");
        // The points mode begins with 200 points; a new game charges 22, leaving 200 - 22 = 178.
        assertEquals("200", text("tvTotal"));
        host.click("main_btnNewGame");
        host.waitFor(500);
        assertEquals("- 22", text("main_infoPanel_text_header_sub"));
        assertEquals("178", text("tvTotal"));
        host.waitFor(2000);
        assertTrue(host.describe(), host.current() instanceof GameActivity);
        // The total stays at 178 after the game screen opens, so the charge is taken only once.
        assertEquals("178", text("tvTotal"));
    }

    @Test
    public void gameOverChargesANewGameOnceAndGivesAFailedChargeBack() throws Exception {
        menu("4");
        host.click("main_btnNewGame");
        host.waitFor(3900);
        GameActivity g = (GameActivity) host.current();
        // The answer passes through fromHtml so it compares equal to the plain text shown on the
        // button.
        String answer = UtilHelper.fromHtml(g.gameModel.CURRENT_QUESTION.Answer).toString();
        Button wrong = g.BtnOp1.getText().toString().equals(answer) ? g.BtnOp2 : g.BtnOp1;
        host.click(app.getResources().getResourceEntryName(wrong.getId()));
        host.waitFor(1900);
        assertTrue(host.describe(), host.current() instanceof GameOver);

        // With the server stopped the charge fails, so the player sees the try-again toast and
        // stays on GameOver.
        server.stop();
        host.click("btnDialogGameOverNewGame");
        host.waitFor(500);
        assertEquals(app.getString(R.string.str_error_tryagain), ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof GameOver);

        server = new ScoreServer(ScoreServer.PORT).start();
        // The button is clicked twice before the server replies, and only one charge of 22 goes
        // through: 178 - 22 = 156.
        host.view("btnDialogGameOverNewGame").performClick(); // tapped twice before the reply
        host.click("btnDialogGameOverNewGame");
        host.waitFor(500);
        assertEquals("- 22", text("main_infoPanel_text_header_sub"));
        // The footer is printed in the failure message, so a mismatch shows its real text.
        assertTrue(text("main_infoPanel_text_footer_sub"), text("main_infoPanel_text_footer_sub").contains("= 156 "));
    }

    @Test
    public void aFailedChargeSaysTryAgainAndTheNextTapCharges() throws Exception {
        menu("4");
        server.stop();
        host.click("main_btnNewGame");
        host.waitFor(500);
        assertEquals(app.getString(R.string.str_error_tryagain), ShadowToast.getTextOfLatestToast());
        server.start();
        host.click("main_btnNewGame");
        host.waitFor(500);
        assertEquals("178", text("tvTotal"));
    }

    @Test
    public void tooFewPointsShowTheAdPanelAndTheAdPays20() {
        // Writing today's key, year times 1000 plus day of year (day 45 ends in 045), makes the
        // menu show 0 points instead of the 200 seen in the other points-mode tests.
        data.SetData(LocalDataHelper.DailyBonus, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) * 1000 + Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
        menu("4");
        assertEquals("0", text("tvTotal"));
        host.click("main_btnNewGame");
        // With too few points the menu does not start a game; it stays on MainActivity and shows
        // the ad panel.
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(host.view("main_infoPanel_layout_AD").isShown());

        host.click("main_infoPanel_layout_AD");
        host.waitFor(500);
        // Clicking the ad panel raises the total from 0 to 20.
        assertEquals("20", text("tvTotal"));
    }
}
