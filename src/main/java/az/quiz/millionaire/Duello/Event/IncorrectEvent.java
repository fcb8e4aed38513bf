/*
 * Mutable data holder carrying one question index and no behaviour.
 */
package az.quiz.millionaire.Duello.Event;

public class IncorrectEvent {
    public int QuestionIndex;
    public IncorrectEvent() {
    }
}
