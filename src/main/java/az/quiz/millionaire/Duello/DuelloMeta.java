/*
 * Holds the opponent's user id, name and picture URL, starting as 0 and empty strings.
 */
package az.quiz.millionaire.Duello;

public class DuelloMeta {
    public int OpponentUserId = 0;
    public String OpponentUsername = "";
    public String OpponentImageUrl = "";
}
