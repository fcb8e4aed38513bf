package az.quiz.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;

/**
 * One friend's standing as returned by the server: ids, name, city, and for each of day, week,
 * month and total a score, a record and a record counter. There are no setters or constructor, so
 * the fields are set only by reflection-based deserialization. The eight comparators each order
 * players by one score or record field.
 */
public class PwmFriendData implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer userId;
    private BigDecimal fbId;
    private String googleId;
    private String userName;
    private String userCity;
    /**
     * BigInteger, so scores have no upper bound and compare exactly.
     */
    private BigInteger weekScore;
    private BigInteger weekRecord;
    private Integer weekRecordCounter;
    private BigInteger monthScore;
    private BigInteger monthRecord;
    private Integer monthRecordCounter;
    private BigInteger totalScore;
    private BigInteger totalRecord;
    private Integer totalRecordCounter;
    private BigInteger dayScore;
    private BigInteger dayRecord;
    private Integer dayRecordCounter;

    // ascending, a missing value counts as 0
    public static final Comparator<PwmFriendData> COMPARE_BY_WEEK_SCORE =
            (a, b) -> orZero(a.weekScore).compareTo(orZero(b.weekScore));
    /**
     * Example: weekRecord null against 5 compares 0 with 5, so the null entry sorts first; wrap
     * the comparator in reversed() to put the highest first.
     */
    public static final Comparator<PwmFriendData> COMPARE_BY_WEEK_RECORD =
            (a, b) -> orZero(a.weekRecord).compareTo(orZero(b.weekRecord));
    public static final Comparator<PwmFriendData> COMPARE_BY_MONTH_SCORE =
            (a, b) -> orZero(a.monthScore).compareTo(orZero(b.monthScore));
    public static final Comparator<PwmFriendData> COMPARE_BY_MONTH_RECORD =
            (a, b) -> orZero(a.monthRecord).compareTo(orZero(b.monthRecord));
    public static final Comparator<PwmFriendData> COMPARE_BY_TOTAL_SCORE =
            (a, b) -> orZero(a.totalScore).compareTo(orZero(b.totalScore));
    public static final Comparator<PwmFriendData> COMPARE_BY_TOTAL_RECORD =
            (a, b) -> orZero(a.totalRecord).compareTo(orZero(b.totalRecord));
    public static final Comparator<PwmFriendData> COMPARE_BY_DAY_SCORE =
            (a, b) -> orZero(a.dayScore).compareTo(orZero(b.dayScore));
    public static final Comparator<PwmFriendData> COMPARE_BY_DAY_RECORD =
            (a, b) -> orZero(a.dayRecord).compareTo(orZero(b.dayRecord));

    /**
     * Nulls are replaced only here; the getters below return nulls unchanged.
     */
    private static BigInteger orZero(BigInteger v) {
        return v == null ? BigInteger.ZERO : v;
    }

    public Integer getUserId() {
        return userId;
    }

    public BigDecimal getFbId() {
        return fbId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserCity() {
        return userCity;
    }

    public BigInteger getWeekScore() {
        return weekScore;
    }

    public BigInteger getWeekRecord() {
        return weekRecord;
    }

    /**
     * The counters are boxed and may be null; no comparator uses them.
     */
    public Integer getWeekRecordCounter() {
        return weekRecordCounter;
    }

    public BigInteger getMonthScore() {
        return monthScore;
    }

    public BigInteger getMonthRecord() {
        return monthRecord;
    }

    public Integer getMonthRecordCounter() {
        return monthRecordCounter;
    }

    public BigInteger getTotalScore() {
        return totalScore;
    }

    public BigInteger getTotalRecord() {
        return totalRecord;
    }

    public Integer getTotalRecordCounter() {
        return totalRecordCounter;
    }

    public BigInteger getDayScore() {
        return dayScore;
    }

    public BigInteger getDayRecord() {
        return dayRecord;
    }

    public Integer getDayRecordCounter() {
        return dayRecordCounter;
    }
}
