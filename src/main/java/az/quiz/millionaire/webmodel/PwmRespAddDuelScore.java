/*
 * Carries a status plus running scores and win counts for three periods (total, month and week) as
 * a plain serializable bean. A caller fills it through the setters, and readers take the values
 * back through the getters or toString. There is no constructor logic, so every field stays null
 * until its setter runs. Nothing checks that the period values agree with each other.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigInteger;

public class PwmRespAddDuelScore implements Serializable {

    /**
     * Fixes the serialization identity, so changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 5434764409991303310L;
       
    private PwmStatus status;
    
    /**
     * Scores use BigInteger and so have no upper bound, while the win counters below are boxed
     * Integer, limited to the int range and nullable.
     */
    private BigInteger totalScore;
    
    private BigInteger monthScore;
    
    private BigInteger weekScore;
    
    private Integer totalWinCounter;
    
    private Integer monthWinCounter;
    
    private Integer weekWinCounter;
    
    

    public PwmStatus getStatus() {
        return status;
    }

    public BigInteger getTotalScore() {
        return totalScore;
    }

    public BigInteger getMonthScore() {
        return monthScore;
    }

    public BigInteger getWeekScore() {
        return weekScore;
    }

    public Integer getTotalWinCounter() {
        return totalWinCounter;
    }

    public Integer getMonthWinCounter() {
        return monthWinCounter;
    }

    public Integer getWeekWinCounter() {
        return weekWinCounter;
    }
    
    

    public void setStatus(PwmStatus status) {
        this.status = status;
    }

    public void setTotalScore(BigInteger totalScore) {
        this.totalScore = totalScore;
    }

    public void setMonthScore(BigInteger monthScore) {
        this.monthScore = monthScore;
    }

    public void setWeekScore(BigInteger weekScore) {
        this.weekScore = weekScore;
    }

    public void setTotalWinCounter(Integer totalWinCounter) {
        this.totalWinCounter = totalWinCounter;
    }

    public void setMonthWinCounter(Integer monthWinCounter) {
        this.monthWinCounter = monthWinCounter;
    }

    public void setWeekWinCounter(Integer weekWinCounter) {
        this.weekWinCounter = weekWinCounter;
    }

    @Override
    public String toString() {
        return "PwmRespAddDuelScore [status=" + status + ", totalScore="
                + totalScore + ", monthScore=" + monthScore + ", weekScore="
                + weekScore + ", totalWinCounter=" + totalWinCounter
                + ", monthWinCounter=" + monthWinCounter + ", weekWinCounter="
                + weekWinCounter + "]";
    }
    
}
