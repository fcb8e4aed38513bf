/*
 * Bundles a status with a score, a record value and a record counter for each of four periods
 * (total, month, week and day) in a serializable bean. Each value is set on its own. The class
 * neither compares a score with its record nor checks that values for different periods are
 * consistent. No constructor sets anything, so each field stays null until its setter runs, and
 * toString reports whatever state has been reached when it is called.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigInteger;

public class PwmRespAddScore implements Serializable {

    /**
     * PwmRespSubScore carries the same number, but Java serialization also compares the class
     * name, so the two do not collide. Changing either value stops earlier serialized instances of
     * that class from reading back.
     */
    private static final long serialVersionUID = 5434764409991303110L;
       
    private PwmStatus status;
    
    private BigInteger totalScore;
    
    private BigInteger monthScore;
    
    private BigInteger weekScore;
    
    /**
     * Unlike PwmRespAddDuelScore, this response also carries a day period.
     */
    private BigInteger dayScore;
    
    /**
     * Each record value pairs with the Integer counter declared right after it for the same
     * period. Nothing links the two, so one can be set while the other stays null.
     */
    private BigInteger totalRecord;
    
    private Integer totalRecordCounter;
    
    private BigInteger monthRecord;
    
    private Integer monthRecordCounter;
    
    private BigInteger weekRecord;
    
    private Integer weekRecordCounter;
    
    private BigInteger dayRecord;
    
    private Integer dayRecordCounter;

    /**
     * The accessors are grouped by field rather than by declaration order, with the month
     * accessors at the end. They neither copy nor validate what they hold.
     */
    public PwmStatus getStatus() {
        return status;
    }

    public void setStatus(PwmStatus status) {
        this.status = status;
    }

    public BigInteger getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(BigInteger totalScore) {
        this.totalScore = totalScore;
    }

    public BigInteger getWeekScore() {
        return weekScore;
    }

    public void setWeekScore(BigInteger weekScore) {
        this.weekScore = weekScore;
    }

    public BigInteger getDayScore() {
        return dayScore;
    }

    public void setDayScore(BigInteger dayScore) {
        this.dayScore = dayScore;
    }

    public BigInteger getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(BigInteger totalRecord) {
        this.totalRecord = totalRecord;
    }

    public Integer getTotalRecordCounter() {
        return totalRecordCounter;
    }

    public void setTotalRecordCounter(Integer totalRecordCounter) {
        this.totalRecordCounter = totalRecordCounter;
    }

    public BigInteger getWeekRecord() {
        return weekRecord;
    }

    public void setWeekRecord(BigInteger weekRecord) {
        this.weekRecord = weekRecord;
    }

    public Integer getWeekRecordCounter() {
        return weekRecordCounter;
    }

    public void setWeekRecordCounter(Integer weekRecordCounter) {
        this.weekRecordCounter = weekRecordCounter;
    }

    public BigInteger getDayRecord() {
        return dayRecord;
    }

    public void setDayRecord(BigInteger dayRecord) {
        this.dayRecord = dayRecord;
    }

    public Integer getDayRecordCounter() {
        return dayRecordCounter;
    }

    public void setDayRecordCounter(Integer dayRecordCounter) {
        this.dayRecordCounter = dayRecordCounter;
    }

    public BigInteger getMonthScore() {
        return monthScore;
    }

    public void setMonthScore(BigInteger monthScore) {
        this.monthScore = monthScore;
    }

    public BigInteger getMonthRecord() {
        return monthRecord;
    }

    public void setMonthRecord(BigInteger monthRecord) {
        this.monthRecord = monthRecord;
    }

    public Integer getMonthRecordCounter() {
        return monthRecordCounter;
    }

    public void setMonthRecordCounter(Integer monthRecordCounter) {
        this.monthRecordCounter = monthRecordCounter;
    }

    @Override
    public String toString() {
        return "PwmRespAddScore [status=" + status + ", totalScore="
                + totalScore + ", monthScore=" + monthScore + ", weekScore="
                + weekScore + ", dayScore=" + dayScore + ", totalRecord="
                + totalRecord + ", totalRecordCounter=" + totalRecordCounter
                + ", monthRecord=" + monthRecord + ", monthRecordCounter="
                + monthRecordCounter + ", weekRecord=" + weekRecord
                + ", weekRecordCounter=" + weekRecordCounter + ", dayRecord="
                + dayRecord + ", dayRecordCounter=" + dayRecordCounter + "]";
    }
}
