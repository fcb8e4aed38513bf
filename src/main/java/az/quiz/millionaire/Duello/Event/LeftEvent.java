/*
 * Field-less marker type; only the type itself carries meaning.
 */
package az.quiz.millionaire.Duello.Event;

public class LeftEvent {
    public LeftEvent() {
    }
}
