/*
 * Holds a user's id, name, image URL, location and totals; TotalWinCounter is a boxed Integer, so
 * unlike UserId it may be null.
 */
package az.quiz.millionaire.Duello.Event;

import java.math.BigInteger;

public class UserInfoEvent {
    public int UserId;
    public String Username;
    public String ImageUrl;
    public BigInteger TotalScore;
    public Integer TotalWinCounter;
    public String Location;
    public UserInfoEvent() {
    }
}
