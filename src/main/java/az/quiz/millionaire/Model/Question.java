/*
 * Mutable question record: level, text, option list, answer, optional id and image URL.
 */
package az.quiz.millionaire.Model;

import java.util.ArrayList;
import java.util.List;

public class Question {
    public int Level;
    public String Text;
    public List<String> Options;
    public String Id;
    public String Answer;
    public String ImageUrl;
    /**
     * Stores the given options list itself, not a copy; Id and ImageUrl stay null.
     */
    public Question(int level, String text, List<String> options, String answer) {
        Level = level;
        Text = text;
        Answer = answer;
        Options = options;
    }
    public Question(int level, String text, List<String> options, String answer, String imageUrl) {
        Level = level;
        Text = text;
        Answer = answer;
        Options = options;
        this.ImageUrl = imageUrl;
    }

    /**
     * Starts with an empty, growable options list so callers can add to it without a null check.
     */
    public Question() {
        Options = new ArrayList<>();
    }
}
