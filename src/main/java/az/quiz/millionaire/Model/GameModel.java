/*
 * Tracks one run through a twelve-question ladder: the question list, the current 1-based LEVEL,
 * the per-question timer, joker counters and the reward table for each level. The constructor
 * picks reward and threshold tables by category and either takes the supplied questions or loads
 * twelve through GetQuestionHelper. Next, NextUntimed and setLevel move LEVEL, take
 * QUESTIONS[LEVEL-1] as CURRENT_QUESTION and record it through DBOperations. The reward methods
 * read or change Rewards at LEVEL-based indexes, so LEVEL must be set first. Each instance gets
 * its own Rewards array, so changes stay within this game.
 */
package az.quiz.millionaire.Model;

import android.app.Activity;

import az.quiz.millionaire.Service.DBOperations;
import az.quiz.millionaire.Service.GetQuestionHelper;

import java.util.List;

public class GameModel {
    public final int gamePrice = 99;
    public List<Question> QUESTIONS;
    public int LEVEL;
    public int JOKER_SEYIRCI;
    public int JOKER_YUZDEELLI;
    public int JOKER_TELEFON;
    public int JOKER_QUESTIONREFRESH;
    public final int TOTALTIME = 240;
    public final int DEFAULT_DUEL_TIME = 30;

    /**
     * Reward per level, indexed by LEVEL-1; the constructor overwrites it per category, and the
     * decrease, negate and reset methods change it in place.
     */
    public int[] Rewards = {500, 1000, 2000, 3000, 5000, 7500, 15000, 30000, 60000, 125000, 250000, 1000000};

    /**
     * Thresholds read by ElendiOdul; zero entries are skipped, so the default has two thresholds,
     * 2 and 7.
     */
    public int[] BARAJLEVELS = {2, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public int freeWrongAnswers = 2;
    public int freeLetters = 7;
    public int payedLetters = 7;
    /**
     * Amount LeveltoOdulDecrease subtracts from the current level's reward.
     */
    public int payedAmount = 100;

    /**
     * The reference is final but the contents are not; resetLeveltoOdul copies from this table.
     */
    public final int[] Rewards2 = {400, 400, 500, 500, 600, 600, 700, 700, 800, 800, 900, 1000};
    public final int[] BARAJLEVELS2 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    public int[] Rewards4 = {5, 10, 20, 30, 50, 75, 100, 200, 300, 500, 750, 1000};
    public int[] BARAJLEVELS4 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    public Boolean JOKER_CIFTCEVAP;
    public Question CURRENT_QUESTION;
    public int CURRENT_QUESTION_TIME;
    public Boolean USEABLE_CIFTCEVAP;
    /**
     * Number of questions loaded and the LEVEL at which Next and NextUntimed stop.
     */
    private final int QUESTIONCOUNT = 12;
    private GetQuestionHelper QuestionDataService;
    DBOperations db;
Activity activity;
    public GameModel(Activity activity, boolean usePackage, List<Question> questions, String category) {
        this.activity = activity;
        JOKER_CIFTCEVAP = false;
        // Categories "3" and "4" replace the reward and threshold tables
        if (category != null) {
            if (category.equals("3")) {
                // Copies into the existing arrays rather than reassigning; this works because all
                // tables have twelve entries.
                System.arraycopy(Rewards2, 0, Rewards, 0, Rewards2.length);
                System.arraycopy(BARAJLEVELS2, 0, BARAJLEVELS, 0, BARAJLEVELS2.length);
            } else if (category.equals("4")) {
                // Category 4 starts with JOKER_CIFTCEVAP already true instead of waiting for level
                // 8.
                JOKER_CIFTCEVAP = true;
                System.arraycopy(Rewards4, 0, Rewards, 0, Rewards4.length);
                System.arraycopy(BARAJLEVELS4, 0, BARAJLEVELS, 0, BARAJLEVELS4.length);
            }
        }
        QuestionDataService = new GetQuestionHelper(this.activity);
        LEVEL = 0;
        JOKER_YUZDEELLI = 1;
        JOKER_SEYIRCI = 1;
        JOKER_TELEFON = 1;
        JOKER_QUESTIONREFRESH = 1;
        USEABLE_CIFTCEVAP = false;
        // Null loads twelve questions; a supplied list is used as is and needs twelve entries for
        // Next to reach the last level.
        if (questions == null)
            QUESTIONS = QuestionDataService.ListQuestionPackage(QUESTIONCOUNT, null);
        else
            QUESTIONS = questions;

        db = new DBOperations(this.activity);
    }

    public Question Next() {
        // LEVEL starts at 0, so the first call yields QUESTIONS[0]; after the twelfth, calls
        // return null and change nothing.
        if (LEVEL == QUESTIONCOUNT)
            return null;
        LEVEL++;
        CURRENT_QUESTION = QUESTIONS.get(LEVEL - 1);
        USEABLE_CIFTCEVAP = false;
        // Reaching level 8 turns JOKER_CIFTCEVAP on, and from 8 on the timer is 70 rather than 45;
        // e.g. from LEVEL 7, Next gives LEVEL 8, QUESTIONS[7] and 70.
        if (LEVEL == 8)
            JOKER_CIFTCEVAP = true;
        if (LEVEL >= 8)
            CURRENT_QUESTION_TIME = 70;
        else
            CURRENT_QUESTION_TIME = 45;

        // Records each shown question id with its level as a string.
        db.insertAnsweredQuestion(CURRENT_QUESTION.Id,String.valueOf(LEVEL));
        return CURRENT_QUESTION;
    }

    /**
     * Jumps straight to a level: 12 returns null without changing state, and below 1 QUESTIONS.get
     * throws; unlike Next it never touches JOKER_CIFTCEVAP.
     */
    public Question setLevel(int level) {
        if (level == QUESTIONCOUNT)
            return null;
        LEVEL = level;
        CURRENT_QUESTION = QUESTIONS.get(LEVEL - 1);
        USEABLE_CIFTCEVAP = false;

        if (LEVEL >= 8)
            CURRENT_QUESTION_TIME = 70;
        else
            CURRENT_QUESTION_TIME = 45;
        db.insertAnsweredQuestion(CURRENT_QUESTION.Id,String.valueOf(LEVEL));
        return CURRENT_QUESTION;
    }

    public Question NextUntimed() {
        if (LEVEL == QUESTIONCOUNT)
            return null;
        LEVEL++;
        CURRENT_QUESTION = QUESTIONS.get(LEVEL - 1);
        USEABLE_CIFTCEVAP = false;
        if (LEVEL == 8)
            JOKER_CIFTCEVAP = true;
        // Same as Next, except the timer is set to 0 instead of 45 or 70.
        CURRENT_QUESTION_TIME = 0;
        db.insertAnsweredQuestion(CURRENT_QUESTION.Id,String.valueOf(LEVEL));
        return CURRENT_QUESTION;
    }

    /**
     * Replaces only CURRENT_QUESTION with a random one for this level; QUESTIONS and LEVEL stay
     * the same, and nothing is written to the database.
     */
    public void ChangeCurrentQuestion() {
        CURRENT_QUESTION = QuestionDataService.GetRandomQuestion(LEVEL);
    }

    /**
     * Reward for the current level, or 0 before the first Next; e.g. LEVEL 3 gives Rewards[2],
     * 2000 by default.
     */
    public int LeveltoOdul() {
        if (LEVEL - 1 < 0)
            return 0;
        return Rewards[LEVEL - 1];
    }

    /**
     * Writes Rewards2's entry for the current level back into Rewards; there is no guard, so LEVEL
     * must be at least 1.
     */
    public void resetLeveltoOdul() {
        Rewards[LEVEL - 1] = Rewards2[LEVEL - 1];
    }

    /**
     * Deducts payedAmount from this level's reward, e.g. 2000 becomes 1900; repeated calls keep
     * lowering it, even below zero.
     */
    public void LeveltoOdulDecrease() {
        if (LEVEL - 1 < 0)
            return;
        Rewards[LEVEL - 1] = Rewards[LEVEL - 1] - payedAmount;
    }

    /**
     * Flips the sign of the current level's reward, so a second call restores it; LEVEL must be at
     * least 1.
     */
    public void LeveltoOdulGameEnd() {
        Rewards[LEVEL - 1] = -Rewards[LEVEL - 1];
    }

    /**
     * Reward of the previous level, or 0 at LEVEL 0 or 1.
     */
    public int PreviousLeveltoOdul() {
        if (LEVEL - 2 < 0)
            return 0;
        return Rewards[LEVEL - 2];
    }

    /**
     * Returns the reward at the last threshold in array order that lies strictly below LEVEL,
     * which is the highest one when the table is ascending. With the default tables, LEVEL 5 gives
     * 4, which is at least 2 but below 7, so barajLevel is 2 and the result is Rewards[1] = 1000;
     * LEVEL 2 passes no threshold and returns 0.
     */
    public int ElendiOdul() {
        int barajLevel = -1;
        for (int i = 0; i < BARAJLEVELS.length; i++)
            if (BARAJLEVELS[i] != 0 && LEVEL - 1 >= BARAJLEVELS[i])
                barajLevel = BARAJLEVELS[i];

        if (barajLevel == -1)
            return 0;
        else
            return Rewards[barajLevel - 1];
    }
}
