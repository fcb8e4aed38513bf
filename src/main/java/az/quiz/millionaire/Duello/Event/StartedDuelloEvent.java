/*
 * Holds a list of question id strings, null until assigned.
 */
package az.quiz.millionaire.Duello.Event;

import java.util.List;

public class StartedDuelloEvent {
    public List<String> QuestionIds;
    public StartedDuelloEvent() {

    }

}
