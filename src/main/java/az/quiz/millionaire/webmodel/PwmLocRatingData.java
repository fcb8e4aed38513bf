package az.quiz.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A rating row from the server with user ids, name, city, photo URL, place, rating and record
 * counter. Unlike PwmRatingData it has no googleId and no setters, and it returns userName exactly
 * as received, without splitting off a club.
 */
public class PwmLocRatingData implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer userId;
    private BigDecimal fbId;
    private String userName;
    private String userCity;
    private String userPhotoUrl;
    private Integer userPlace;
    private BigInteger userRating;
    private Integer userRecordCounter;

    public Integer getUserId() {
        return userId;
    }

    public BigDecimal getFbId() {
        return fbId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserCity() {
        return userCity;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public Integer getUserPlace() {
        return userPlace;
    }

    public BigInteger getUserRating() {
        return userRating;
    }

    public Integer getUserRecordCounter() {
        return userRecordCounter;
    }
}
