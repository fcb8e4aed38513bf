/*
 * Loads quiz questions from two raw resources and turns them into Question objects. ReadHeader
 * parses the header resource into per-level rows cached in static helpers. GetAllEncryptQuestions
 * then splits the data resource's encrypted lines into twelve level buckets using those rows, so
 * ReadHeader must run first. Both caches are static and are reloaded only when UtilHelper's
 * resource ids differ from the ones last read. For each level, a line is chosen at random
 * (skipping blacklisted and already-answered ids via DBOperations) or by a given id. The line is
 * then decrypted, split on '#', and its options are shuffled with the answer among them.
 */
package az.quiz.millionaire.Service;

import android.app.Activity;
import android.util.Log;

import az.quiz.millionaire.Model.Question;
import az.quiz.millionaire.Model.QuestionDataHelperRow;
import az.quiz.millionaire.Util.ConfigHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GetQuestionHelper {

    /**
     * Shared by all instances. The outer list holds one list of still-encrypted lines per level,
     * level 1 first.
     */
    static List<List<String>> AllEncryptQuestions;
    static List<QuestionDataHelperRow> helpers;
    /**
     * These record which resource ids the static caches came from, so a change in
     * UtilHelper.DataFile or HeaderFile forces a reload.
     */
    static int LastReadDataFile;
    static int LastReadHeaderFile;
    Activity activity = null;
    DBOperations db;

    public GetQuestionHelper(Activity _activity) {
        activity = _activity;
        db = new DBOperations(activity);
    }

    /**
     * Returns one question per level from 1 to level, with Level set to index + 1. When ids is
     * given, it needs at least level entries, and ids.get(i) is the wanted id for level i + 1.
     */
    public List<Question> ListQuestionPackage(int level,List<String> ids) {
        ReadHeader();

        if (AllEncryptQuestions == null || LastReadDataFile != UtilHelper.DataFile) {
            AllEncryptQuestions = GetAllEncryptQuestions();
        }
        List<String> questions=null;
        if (ids==null){
            questions = GetQuestionsRandom(level);
        }else{
            questions = GetQuestionsByQuestionIds(level,ids);
        }
        List<Question> questionList = new ArrayList<Question>();
        if (questions != null) {
            for (int index = 0; index < questions.size(); index++) {
                // The decrypted fields are: 1 text, 2 answer, 3 to 5 wrong options (empty ones
                // skipped), 6 id, and optional 7 image URL. For example, two blank wrong options
                // leave a question with two options, answer included.
                String[] row = questions.get(index).split("#");
                Question question = new Question();
                question.Level = index + 1;
                question.Text = row[1];
                question.Answer = row[2];
                if (!row[3].equals("")) {
                    question.Options.add(row[3]);
                }
                if (!row[4].equals("")) {
                    question.Options.add(row[4]);
                }
                if (!row[5].equals("")) {
                    question.Options.add(row[5]);
                }
                question.Options.add(question.Answer);
                question.Id = row[6];
                if (row.length > 7) {
                    question.ImageUrl = row[7];
                }
                questionList.add(ShuffleQuestionOptions(question));
            }
        }
        return questionList;
    }

    @SuppressWarnings("resource")
    public void ReadHeader() {
        try {
            if (helpers == null || LastReadHeaderFile != UtilHelper.HeaderFile) {
                helpers = new ArrayList<QuestionDataHelperRow>();
                InputStream inputStream = activity.getResources().openRawResource(UtilHelper.HeaderFile);
                Log.d("READFILE","Header File:"+ activity.getResources().getResourceName(UtilHelper.HeaderFile));
                LastReadHeaderFile = UtilHelper.HeaderFile;
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = reader.readLine();
                while (line != null) {
                    String[] parts = line.split("#");
                    QuestionDataHelperRow row = new QuestionDataHelperRow();
                    row.Level = Integer.parseInt(parts[0]);
                    row.Start = Integer.parseInt(parts[1]);
                    row.Count = Integer.parseInt(parts[2]);
                    // Random holds the last line index of the level's range, Start + Count - 1.
                    // For example, start 0 and count 10 give 9.
                    row.Random = row.Count + row.Start - 1;
                    helpers.add(row);
                    line = reader.readLine();
                }
                reader.close();
                inputStream.close();
            }
        } catch (IOException ex) {

        }
    }

    public List<String> GetQuestionsRandom(int level) {
        List<String> questions = new ArrayList<String>();
        if (AllEncryptQuestions == null) {
            AllEncryptQuestions = GetAllEncryptQuestions();
        }
        for (int index = 0; index < level; index++) {
            questions.add(GetQuestionLineRandom(String.valueOf(index + 1), AllEncryptQuestions.get(index)));
        }
        return questions;
    }

    public List<String> GetQuestionsByQuestionIds(int level,List<String> ids) {
        if (AllEncryptQuestions == null) {
            AllEncryptQuestions = GetAllEncryptQuestions();
        }
        List<String> questions = new ArrayList<String>();
        for (int index = 0; index < level; index++) {
            questions.add(GetQuestionLineById(String.valueOf(index + 1), AllEncryptQuestions.get(index),ids.get(index)));
        }
        return questions;
    }

    @SuppressWarnings("resource")
    public List<List<String>> GetAllEncryptQuestions() {
        try {
            List<List<String>> levelQuestions = new ArrayList<List<String>>();
            InputStream inputStream = activity.getResources().openRawResource(UtilHelper.DataFile);
            Log.d("READFILE","Data File:"+activity.getResources().getResourceName(UtilHelper.DataFile));
            LastReadDataFile = UtilHelper.DataFile;
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = reader.readLine();
            int QuestionNumber = 0;
            int levelIndex = 1;
            int endIndex = GetQuestionHelper.helpers.get(0).Random;
            for (int counter = 0; counter < 12; counter++) {
                levelQuestions.add(new ArrayList<String>());
            }
            while (line != null) {
                if (endIndex > QuestionNumber) {
                    levelQuestions.get(levelIndex - 1).add(line);
                }
                if (endIndex == QuestionNumber) {
                    endIndex = GetQuestionHelper.helpers.get(levelIndex).Random;
                    levelIndex++;
                }
                QuestionNumber++;
                line = reader.readLine();
            }
            reader.close();
            inputStream.close();
            return levelQuestions;
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Shuffles the list in place, and that list is the cached static bucket, so its stored order
     * changes on every call. It returns the first decrypted line that is neither blacklisted nor
     * answered, or null when all are excluded.
     */
    public String FindQuestionLineRandom(String level, List<String> allQuestions) {
        String blackList = ConfigHelper.BlackList;
        Boolean loop = false;
        if (blackList == null) {
            // A single space matches no "#id#" pattern, so a null blacklist excludes nothing.
            blackList = " ";
        }
        Collections.shuffle(allQuestions, new Random(System.nanoTime()));
        for (int index = 0; index < allQuestions.size(); index++) {
            String decryptedChars = UtilHelper.DESDecrypt(allQuestions.get(index));
            String[] row = decryptedChars.split("#");
            String id = row[6];
            String[] ids = id.split("-");
            // Only the id part before the first '-' is compared, case-insensitively, and an entry
            // matches only when '#' precedes it. For example, blacklist "#12#34" becomes
            // "#12#34#", which contains "#34#" for id "34-7".
            Boolean found = (blackList.toLowerCase()+"#").contains("#"+ids[0].toLowerCase()+"#");
            if (found == false) {
                found = db.existAnsweredQuestion(id);
                if (found == false) {
                    return decryptedChars;
                }
            }
        }
        return null;
    }

    public String GetQuestionLineRandom(String level, List<String> allQuestions) {
        String decryptedChars = FindQuestionLineRandom(level, allQuestions);
        // When every line is excluded, answered records for the level are cleared and the search
        // runs again. A failed delete is logged and the retry still runs.
        if (decryptedChars == null) {
            try{
                db.deleteAnsweredQuestionByLevel(level);
            }catch(Exception e){
                Log.e("deleteAnswered",e.toString());
            }
            decryptedChars = FindQuestionLineRandom(level, allQuestions);
            if (decryptedChars == null) {
                // If the level is still empty because every line is blacklisted, the first line of
                // the just-shuffled bucket is used anyway.
                decryptedChars = UtilHelper.DESDecrypt(allQuestions.get(0));
            }
        }
        return decryptedChars;
    }

    public String GetQuestionLineById(String level, List<String> allQuestions,String QuestionId) {
        String decryptedChars = null;
            // Decrypts lines one by one until field 6 equals the id exactly, case and '-' suffix
            // included. A found id bypasses the blacklist and answered checks; when no line
            // matches, it falls back to a random pick.
            for(int i=0;i<allQuestions.size();i++)
            {
             String decQuestion = UtilHelper.DESDecrypt(allQuestions.get(i));
             String[] row = decQuestion.split("#");
             if(QuestionId.equals(row[6])){
                 decryptedChars=decQuestion;
                 break;
             }
            }
            if (decryptedChars==null) {
                decryptedChars = GetQuestionLineRandom(level,allQuestions);
            }
        return decryptedChars;
    }

    public Question GetRandomQuestion(int level) {
        // Requires the caches to be loaded already, for example by ListQuestionPackage. The level
        // is 1-based here.
        List<String> allQuestions = AllEncryptQuestions.get(level - 1);
        String decryptedChars = GetQuestionLineRandom(String.valueOf(level), allQuestions);
        String[] row = decryptedChars.split("#");
        Question question = new Question();
        question.Level = level;
        question.Text = row[1];
        question.Answer = row[2];
        if (!row[3].equals("")) {
            question.Options.add(row[3]);
        }
        if (!row[4].equals("")) {
            question.Options.add(row[4]);
        }
        if (!row[5].equals("")) {
            question.Options.add(row[5]);
        }
        question.Options.add(question.Answer);
        question.Id = row[6];
        if (row.length > 7) {
            question.ImageUrl = row[7];
        }
        question = ShuffleQuestionOptions(question);
        return question;
    }

    private Question ShuffleQuestionOptions(Question question) {
        // The options are copied into a new list, shuffled with a nanoTime seed, and that list
        // replaces Options. The list object passed in is not reordered.
        List<String> tempOptions = new ArrayList<String>();
        for (int i = 0; i < question.Options.size(); i++) {
            tempOptions.add(question.Options.get(i));
        }
        Collections.shuffle(tempOptions, new Random(System.nanoTime()));
        question.Options = tempOptions;
        return question;
    }
}
