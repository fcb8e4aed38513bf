/*
 * Holds one joker name string, null until assigned.
 */
package az.quiz.millionaire.Duello.Event;

public class UsedJokerEvent {
    public String Joker;
    public UsedJokerEvent() {
    }
}
