/*
 * Returns a status together with a score, a record value and a record counter for each of four
 * periods (total, month, week and day), in a serializable bean that matches PwmRespAddScore field
 * for field. The class stores whatever the setters receive and never derives one value from
 * another or checks one against another. Without a constructor, every field is null until set, and
 * toString shows the state at the moment it is called.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigInteger;

public class PwmRespSubScore implements Serializable {

    /**
     * Equal to the number in PwmRespAddScore, but Java serialization also matches on the class
     * name, so the two do not collide. Changing this value stops earlier serialized instances from
     * reading back.
     */
    private static final long serialVersionUID = 5434764409991303110L;
       
    private PwmStatus status;
    
    /**
     * Scores and records are BigInteger, so they have no upper bound, while the record counters
     * are boxed Integer, limited to the int range and null until set.
     */
    private BigInteger totalScore;
    
    private BigInteger monthScore;
    
    private BigInteger weekScore;
    
    private BigInteger dayScore;
    
    private BigInteger totalRecord;
    
    /**
     * Counter for the total record just above. It is set separately, and nothing keeps it in step
     * with totalRecord.
     */
    private Integer totalRecordCounter;
    
    private BigInteger monthRecord;
    
    private Integer monthRecordCounter;
    
    private BigInteger weekRecord;
    
    private Integer weekRecordCounter;
    
    private BigInteger dayRecord;
    
    private Integer dayRecordCounter;

    /**
     * The accessors are grouped by field, with the month accessors placed last. Each one returns
     * or stores the reference as is.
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
        return "PwmRespSubScore [status=" + status + ", totalScore="
                + totalScore + ", monthScore=" + monthScore + ", weekScore="
                + weekScore + ", dayScore=" + dayScore + ", totalRecord="
                + totalRecord + ", totalRecordCounter=" + totalRecordCounter
                + ", monthRecord=" + monthRecord + ", monthRecordCounter="
                + monthRecordCounter + ", weekRecord=" + weekRecord
                + ", weekRecordCounter=" + weekRecordCounter + ", dayRecord="
                + dayRecord + ", dayRecordCounter=" + dayRecordCounter + "]";
    }
}
