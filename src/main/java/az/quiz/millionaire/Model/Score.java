/*
 * Plain holder of a name, picture URL, user id, index and score value.
 */
package az.quiz.millionaire.Model;

public class Score {
    public String Name;
    public String PictureUrl;
    public int Index;
    public int Score;
    public String UserId;

    public void Score() {

    }
}
