/*
 * Decides each round's outcome from both players' statuses. Each status setter reruns CheckStatus,
 * which posts an EndDuelloEvent on the given bus once both answered flags are true and both
 * statuses are non-empty. Callers set IsMyAnswered and IsOpponentAnswered before the last status
 * setter, or the check waits for a later call.
 */
package az.quiz.millionaire.Duello;

import az.quiz.millionaire.Duello.Event.EndDuelloEvent;

import com.squareup.otto.Bus;

public class DuelloStatus {
    public DuelloStatus(Bus ebus) {
        EventBus = ebus;
    }
    public boolean IsCameUserInfo = false;
    public boolean  IsGoneUserInfo = false;
    public boolean  IsMyAnswered = false;
    public boolean IsOpponentAnswered = false;
    public boolean MyWin = false;
    private String MyStatus = "";
    private String OpponentStatus = "";
    public int OpponentLevel = -1;

    public Bus EventBus ;
    public boolean Finished = false;

    public void setMyStatus(String status) {
        MyStatus = status;
        CheckStatus();
    }

    public void setOpponentStatus(String status) {
        OpponentStatus = status;
        CheckStatus();
    }

    public String getMyStatus() {
        return MyStatus;
    }

    private void CheckStatus() {
        if (IsMyAnswered && IsOpponentAnswered && !MyStatus.isEmpty()
                && !OpponentStatus.isEmpty()) {

            EndDuelloEvent evtEnd = new EndDuelloEvent();
            // Both "D" give IsDrawLast; my "D" against the opponent's "C" also gives IsDrawLast,
            // and my "D" against anything else gives IsWinLast.
            if (MyStatus.equals("D") && OpponentStatus.equals("D")) {
                evtEnd.IsDrawLast = true;
            } else if (MyStatus.equals("D") && !OpponentStatus.equals("C")) {
                evtEnd.IsWinLast = true;
            } else if (MyStatus.equals("D") && OpponentStatus.equals("C")) {
                evtEnd.IsDrawLast = true;
            } else if (MyStatus.equals("C") && OpponentStatus.equals("C")) {
                evtEnd.IsNext = true;
            } else if (MyStatus.equals("C") && !OpponentStatus.equals("C")) {
                MyWin = true;
                evtEnd.IsWin = true;
                evtEnd.WinReason = OpponentStatus;
            } else if (!MyStatus.equals("C") && OpponentStatus.equals("C")) {
                evtEnd.IsLose = true;
                evtEnd.LoseReason = MyStatus;
            } else {
                evtEnd.IsDraw = true;
            }

            Finished = true;
            EventBus.post(evtEnd);

        }
    }
}
