/*
 * Mutable data holder carrying one question index and no behaviour.
 */
package az.quiz.millionaire.Duello.Event;

public class CorrectEvent {
    public int QuestionIndex;
    public CorrectEvent() {
    }
}
