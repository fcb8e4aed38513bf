/*
 * Mutable data holder carrying one question index and no behaviour.
 */
package az.quiz.millionaire.Duello.Event;

public class AnsweredEvent {
    public int QuestionIndex;
    public AnsweredEvent() {
    }
}
