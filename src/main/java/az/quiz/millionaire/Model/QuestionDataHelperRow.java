/*
 * Plain holder of four ints (level, random, count, start), all zero by default.
 */
package az.quiz.millionaire.Model;

public class QuestionDataHelperRow {
    public int Level;
    public int Random;
    public int Count;
    public int Start;
}
