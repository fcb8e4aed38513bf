/*
 * Mutable holder of six outcome flags and two reason strings; nothing enforces that only one flag
 * is set.
 */
package az.quiz.millionaire.Duello.Event;

public class EndDuelloEvent {
    public boolean IsWin;
    public boolean IsNext;
    public boolean IsLose;
    public boolean IsDraw;
    public boolean IsWinLast;
    public boolean IsDrawLast;
    public String WinReason;
    public String LoseReason;
    public EndDuelloEvent() {
    }
}
