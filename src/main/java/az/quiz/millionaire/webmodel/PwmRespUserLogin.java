/*
 * Holds the server's reply to a user login: a status, the user's id, name and city, and score and
 * record figures for total, month, week and day periods, with each record paired with an Integer
 * counter. WebServiceClientVolley.userLogin names this class as the reply type it expects. The
 * class is Serializable so an instance can be passed along whole. The only accessor with logic is
 * getUserName, which cuts the name at "#:" and writes the shortened name back into the field.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigInteger;

public class PwmRespUserLogin implements Serializable {
    /**
     * Fixed serialization id; changing it makes instances serialized under the old id fail to
     * deserialize.
     */
    private static final long serialVersionUID = -3622501274802300054L;
    private PwmStatus status;
    private Integer userId;
    private String userName;
    private String userCity;
    /**
     * Scores are BigInteger, so totals are not bounded by int or long range; each stays null until
     * its setter runs.
     */
    private BigInteger totalScore;
    private BigInteger monthScore;
    private BigInteger weekScore;
    private BigInteger dayScore;
    private BigInteger totalRecord;
    /**
     * Each record value has an Integer counter beside it for the same period; either may be null
     * when the reply omits it.
     */
    private Integer totalRecordCounter;
    private BigInteger monthRecord;
    private Integer monthRecordCounter;
    private BigInteger weekRecord;
    private Integer weekRecordCounter;
    private BigInteger dayRecord;
    private Integer dayRecordCounter;
    
    public PwmStatus getStatus() {
        return status;
    }

    public void setStatus(PwmStatus status) {
        this.status = status;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * The getter changes state. It keeps the text before the first literal "#:" (neither character
     * is special in a regex) and stores it back into userName, so later toString calls also show
     * the short name. Example: "Player#:1234" becomes "Player".
     */
    public String getUserName() {
        // keep only the part before the "#:" separator
        try{
            // A null name makes split throw. A name made only of separators, such as "#:", yields
            // an empty array and parts[0] throws. Both exceptions are swallowed, and the name is
            // returned unchanged.
            String str = userName;
            String[] parts = str.split("#:");
            // A name that starts with "#:" has an empty first part, so it is left whole rather
            // than blanked.
            if(!parts[0].isEmpty())
                userName = parts[0];
        }catch(Exception e){
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }
    
    public BigInteger getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(BigInteger totalScore) {
        this.totalScore = totalScore;
    }

    public BigInteger getMonthScore() {
        return monthScore;
    }

    public void setMonthScore(BigInteger monthScore) {
        this.monthScore = monthScore;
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

    @Override
    public String toString() {
        // Reads the userName field directly, not through getUserName, so the name appears uncut
        // unless the getter has already run.
        return "PwmRespUserLogin [status=" + status + ", userId=" + userId + ", userName=" + userName + ", userCity=" + userCity + ", totalScore=" + totalScore + ", monthScore=" + monthScore + ", weekScore=" + weekScore + ", dayScore=" + dayScore + ", totalRecord=" + totalRecord + ", totalRecordCounter=" + totalRecordCounter + ", monthRecord=" + monthRecord + ", monthRecordCounter=" + monthRecordCounter + ", weekRecord=" + weekRecord + ", weekRecordCounter=" + weekRecordCounter + ", dayRecord=" + dayRecord + ", dayRecordCounter=" + dayRecordCounter
                + "]";
    }    
}
