/*
 * Mutable data holder carrying one question index and no behaviour.
 */
package az.quiz.millionaire.Duello.Event;

public class TimeoutEvent {
    public int QuestionIndex;
    public TimeoutEvent() {
    }
}
