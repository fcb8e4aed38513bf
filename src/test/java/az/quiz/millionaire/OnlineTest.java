/*
 * Drives the app through the host helper against the score server, covering the start-up login,
 * the rating lists, the game-over place, my scores, city choice, question reviews and the
 * server-down path. Each test begins with start(), which picks English and waits out the delayed
 * start-up login. player() then seeds other players straight through the server's JSON API via
 * post(), and the app is steered by clicks with fixed waits. Assertions read the shared local data
 * store, UtilHelper's static state, or rendered text, with rows() flattening the rating ListView
 * into comparable strings.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;

/** The online jobs against the score-server stand-in. */
public class OnlineTest extends AppTest {

    /** First start in English; the start-up login (posted 500 ms later) has its time. */
    private void start() {
        // The English flag stores the language and moves on to the main menu; the news dialog may
        // or may not appear, hence the null check.
        host.launch(StartActivity.class, new Intent());
        host.click("start_btnFlagEN");
        if (host.dialog() != null) host.click("dialognews_btnOk");
        // 1500 ms covers the 500 ms login delay plus the server round trip; with a shorter wait
        // the login state would not yet be set when tests read it.
        host.waitFor(1500);
    }

    /**
     * Reads the current text of a TextView that the host looks up by its id name in the foreground
     * activity.
     */
    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** A guest named "User<id>" by the server is asked for a name on the first tap of a list button. */
    private void tapAndGiveName(String button, String name) {
        // For a guest the first tap raises the profile dialog instead of the list; the name is
        // typed, confirmed, and the last wait lets the list screen load.
        host.click(button);
        host.waitFor(1000);
        ((TextView) host.view("dialogprofile_txtUsername")).setText(name);
        host.click("dialogprofile_btnOk");
        host.waitFor(1500);
    }

    /** Another player on another device, as the server knows them. */
    private void player(String name, String city, int... games) throws Exception {
        // The category comes from the app's own UtilHelper, so seeded scores land in the same list
        // the app queries.
        int cat = UtilHelper.GetCategoryIdForScore();
        // The name doubles as the deviceId, so each distinct name makes a distinct server user;
        // the returned userId is needed by the later calls.
        int id = post("userLogin", "{\"appId\":1,\"categoryId\":" + cat + ",\"deviceId\":\"" + name + "\",\"userName\":\"" + name + "\"}")
                .get("userId").getAsInt();
        // A null city leaves the player without one, so they appear in no city list.
        if (city != null)
            post("updateCity", "{\"appId\":1,\"userId\":" + id + ",\"cityName\":\"" + city + "\"}");
        // Each value is posted as its own game: player("Bob", null, 1000, 1000, 300) adds three
        // games totalling 2300 with a best of 1000.
        for (int points : games)
            post("addScore", "{\"appId\":1,\"categoryId\":" + cat + ",\"userId\":" + id + ",\"points\":" + points + "}");
    }

    /**
     * Writes the JSON body as UTF-8 to the named API method and parses the reply as a JSON object;
     * an HTTP error status or an unparsable reply throws and fails the test.
     */
    private JsonObject post(String method, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:28080/score2/service/scoreapi/" + method).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The output stream is closed before the response is read, ending the request body.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** New game from the main menu (declining the duel offer). */
    private GameActivity newGame() {
        // Declining the duel offer keeps this a solo game, and the wait lets GameActivity come up
        // so the cast holds.
        host.click("main_btnNewGame");
        if (host.dialog() != null) host.click("dialogconfirm_btnNewGame");
        host.waitFor(1500);
        return (GameActivity) host.current();
    }

    /**
     * Clicks the first option whose label equals the current answer when right is true, or differs
     * from it when false; if no button qualifies nothing is clicked.
     */
    private void answer(GameActivity g, boolean right) {
        String answer = g.gameModel.CURRENT_QUESTION.Answer;
        for (Button b : new Button[]{g.BtnOp1, g.BtnOp2, g.BtnOp3, g.BtnOp4}) {
            if (b.getText().toString().equals(answer) == right) {
                b.performClick();
                // 3000 ms lets the answer reveal and its following dialog finish before the caller
                // continues.
                host.waitFor(3000);
                return;
            }
        }
    }

    /** Answers the first question right and takes the money (500): GameOver shows. */
    private void winFirstPrize() {
        answer(newGame(), true);
        // Taking the money here ends the game with the first prize of 500 rather than moving to
        // the next question.
        host.click("btnDialogNextEnd");
        host.waitFor(1500);
        assertTrue(host.current() instanceof GameOver);
    }

    /** Rows of the rating list as "place name rating" (null: the separator), and the highlighted ones. */
    private List<String> rows(List<String> highlighted) {
        ListView lv = (ListView) host.view("facebook_scores_lvScores");
        ListAdapter a = lv.getAdapter();
        List<String> rows = new ArrayList<>();
        // Footer views are left out of the count, and a null adapter yields an empty list.
        for (int i = 0; a != null && i < a.getCount() - lv.getFooterViewsCount(); i++) {
            // Each row is built fresh by getView with no recycled view, so it shows exactly the
            // adapter's data for position i.
            View row = a.getView(i, null, lv);
            View layout = row.findViewById(R.id.rowfacebookscores_layout);
            // A row whose layout is hidden is the separator between the top of the list and the
            // user's own row, recorded as null.
            if (layout.getVisibility() != View.VISIBLE) {
                rows.add(null);
                continue;
            }
            // The five texts are joined and whitespace runs collapsed, so empty fields vanish:
            // place 1, name Bob and a 1000 score shown as "1 000" give "1 Bob 1 000".
            String r = (((TextView) row.findViewById(R.id.rowfacebookscores_tvIndex)).getText() + " "
                    + ((TextView) row.findViewById(R.id.rowfacebookscores_tvName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.rowfacebookscores_tvScoreRow0)).getText() + " "
                    + ((TextView) row.findViewById(R.id.rowfacebookscores_tvScoreRow1)).getText() + " "
                    + ((TextView) row.findViewById(R.id.rowfacebookscores_tvScoreRow2)).getText()).replaceAll("\\s+", " ").trim();
            rows.add(r);
            // Highlighting is recognised by the resource the row background was created from,
            // which only the Robolectric shadow can report.
            if (highlighted != null && shadowOf(layout.getBackground()).getCreatedFromResId() == R.drawable.scores_row_highlight)
                highlighted.add(r);
        }
        return rows;
    }

    /**
     * A down at x 700, a move to 400 and an up at 100, 20 ms apart on one y, make a fast 600 px
     * leftward swipe; settle then lets its effects run.
     */
    private void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 700, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
        host.settle();
    }

    @Test
    public void startUpLoginShowsTheServersTotalAndBestAndName() {
        start();
        // Both the login flag and user id 1, the first user the server created in this test, show
        // the start-up login completed.
        assertEquals("1", data.GetData(LocalDataHelper.KeyIsUserLogin));
        assertEquals(Integer.valueOf(1), UtilHelper.GetUserId());
        // the plain login sends no name: the guest gets the server's "User<id>"
        assertEquals("User1", data.GetData(LocalDataHelper.KeyGuestName));
        // GetOnlineScores keeps a same-second cache, so the menu asks on its next resume
        host.click("btnSettings");
        // Returning from settings resumes the menu, which now fetches the totals; 500 ms lets the
        // reply arrive.
        host.back();
        host.waitFor(500);
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(host.view("tvTotal").isShown());
        assertEquals("Total: 0", text("tvTotal"));
        assertEquals("Best: 0", text("tvBest"));
    }

    @Test
    public void aWonPrizeIsInTheWeeklyRichListWithTheUsersRowHighlighted() throws Exception {
        start();
        // Bob's single 1000-point game outranks the 500 win, so the user ends up second.
        player("Bob", null, 1000);
        winFirstPrize();
        // Back from GameOver resumes the menu, which reloads the totals after the win.
        host.back();
        host.waitFor(1500);
        assertEquals("Total: 500", text("tvTotal"));
        assertEquals("Best: 500 (1)", text("tvBest"));

        // The guest is renamed Ann on the first tap, so the list shows that name for the user's
        // row.
        tapAndGiveName("main_btnTopList", "Ann");
        assertTrue(host.current() instanceof RatingActivity);
        List<String> mine = new ArrayList<>();
        assertEquals(List.of("1 Bob 1 000", "2 Ann 500"), rows(mine));
        // Only the user's own row carries the highlight background.
        assertEquals(List.of("2 Ann 500"), mine);
        // a group of three digits takes no separator in front
        ListView lv = (ListView) host.view("facebook_scores_lvScores");
        assertEquals("500", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.rowfacebookscores_tvScoreRow2)).getText().toString());
    }

    @Test
    public void belowTheTopTheUsersRowFollowsASeparator() throws Exception {
        start();
        // 51 players score 1000 to 1050, all above the 500 win: the list holds the top 50, a
        // separator, then the user at place 52, 52 rows in all.
        for (int i = 0; i < 51; i++) player("P" + i, null, 1000 + i);
        winFirstPrize();
        host.back();
        host.waitFor(1500);
        tapAndGiveName("main_btnTopList", "Ann");
        List<String> mine = new ArrayList<>();
        List<String> rows = rows(mine);
        assertEquals(52, rows.size());
        assertEquals("1 P50 1 050", rows.get(0));
        assertEquals(null, rows.get(50));
        assertEquals(List.of("52 Ann 500"), mine);
    }

    @Test
    public void gameOverShowsTheWeeklyPlace() throws Exception {
        start();
        // Bob above and Cem below leave the 500 win at place 2.
        player("Bob", null, 1000);
        player("Cem", null, 100);
        winFirstPrize();
        assertEquals("You are number 2 in the ranking.", text("TvDialogGameOverScorePos"));
    }

    @Test
    public void bestListAndOtherIntervals() throws Exception {
        start();
        player("Bob", null, 1000, 1000, 300);
        tapAndGiveName("main_btnTopList", "Ann");
        // The default list sums games, 1000 + 1000 + 300 = 2300, shown as "2 300".
        assertEquals(List.of("1 Bob 2 300"), rows(null));

        host.click("btnBest");
        // Best mode shows the top single game, 1000, instead of the sum.
        assertEquals(List.of("1 Bob (2) 1 000"), rows(null));

        // The month tab's colour is taken before the swipe so a change proves the swipe switched
        // the selected interval; the row is unchanged as every game was just played.
        int before = ((TextView) host.view("btnMonth")).getCurrentTextColor();
        swipeLeft(host.view("facebook_scores_lvScores"));
        assertFalse(before == ((TextView) host.view("btnMonth")).getCurrentTextColor());
        assertEquals(List.of("1 Bob (2) 1 000"), rows(null));

        // nothing was played in 2016
        host.click("facebook_scores_btnY2016");
        // An interval with no games gives an empty list rather than a separator or placeholder
        // row.
        assertEquals(List.of(), rows(null));
    }

    @Test
    public void myScoresShowsScoresPlacesAndPlayerCounts() throws Exception {
        start();
        player("Bob", null, 1000);
        winFirstPrize();
        host.back();
        host.waitFor(1500);
        host.click("main_btnMyScores");
        assertTrue(host.current() instanceof MyScoresActivity);
        // No name was given in this test, so the server's guest name User1 is shown.
        assertEquals("User1", text("txtUsername"));
        assertEquals("500", text("tvTotal1"));
        assertEquals("500", text("tvWeek1"));
        assertEquals("500", text("tvMonth1"));
        // With Bob ahead the user is second of two players; no city was chosen, so the city block
        // stays hidden.
        assertEquals("2", text("tvRichList1"));
        assertEquals("of 2 players", text("tvRichList2"));
        assertFalse(host.view("llCity").isShown());
    }

    @Test
    public void aChosenCityGivesItsListAndNamesTheCityButton() throws Exception {
        start();
        // Cities are stored as "Country, City", so only Cem matches the Ganja list picked later.
        player("Bob", "Turkey, Istanbul", 1000);
        player("Cem", "Azerbaijan, Ganja", 700);
        tapAndGiveName("main_btnCityScores", "Ann");
        assertTrue(host.current() instanceof UpdateCityActivity);
        // Tapping the city list as a guest first asks for a name, then opens the city picker where
        // country and city are clicked by their text.
        host.click("Azerbaijan");
        host.click("Ganja");
        host.click("updatecity_btnSave");
        // Saving leads to the rating list for the chosen city after the 500 ms wait.
        host.waitFor(500);

        assertTrue(host.current() instanceof RatingActivity);
        assertEquals(List.of("1 Cem 700"), rows(null));
        host.back();
        host.waitFor(1500);
        // Back on the menu the city button is renamed after the saved city.
        assertEquals("Ganja", text("main_btnCityScores").trim());
    }

    @Test
    public void anotherCountryPickedAfterACityIsSavedWithoutThatCity() {
        start();
        tapAndGiveName("main_btnCityScores", "Ann");
        host.click("Azerbaijan");
        host.click("Ganja");
        // Choosing another country after a city drops that city, so only the country is cached.
        host.click("updatecity_btnOtherCountry");
        host.click("Turkey");
        host.click("updatecity_btnSave");
        assertEquals("Turkey", data.GetData(LocalDataHelper.KeyCacheMyCity));
    }

    @Test
    public void aWrongAnswerShowsTheServersReviewCounts() throws Exception {
        start();
        GameActivity g = newGame();
        // another player already marked this question wrong
        post("addQuizReview", "{\"appId\":1,\"userId\":99,\"categoryId\":" + UtilHelper.GetCategoryIdForQuestionReview()
                + ",\"reviewType\":\"WRONG_ANSWER\",\"quizNo\":\"" + g.gameModel.CURRENT_QUESTION.Id + "\"}");
        // The earlier review came from user 99; the app's wrong answer adds a second WRONG_ANSWER
        // vote, hence 2 wrong and 0 right on the game-over screen.
        answer(g, false);
        assertTrue(host.current() instanceof GameOver);
        assertEquals("2", text("tvDialogGameOverFalse"));
        assertEquals("0", text("tvDialogGameOverTrue"));
    }

    @Test
    public void withTheServerDownTheRichListSaysTryAgain() {
        start();
        // Stopping the server makes every following request fail.
        server.stop();
        host.click("main_btnTopList");
        host.back(); // the guest declines the name prompt and taps again
        host.waitFor(1000);
        // The second tap opens the rating screen, whose failed fetch shows the try-again toast.
        host.click("main_btnTopList");
        host.waitFor(500);
        assertTrue(host.current() instanceof RatingActivity);
        assertEquals(app.getString(R.string.str_error_tryagain), ShadowToast.getTextOfLatestToast());
    }
}
