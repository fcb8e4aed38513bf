package az.quiz.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * One leaderboard row. userName can hold a club after a "#:" separator, in the form
 * WebServiceBusiness sends at login. getUserName and getUserClub each split that text, while
 * setUserName stores the combined form unchanged. Place, rating and record counter are boxed and
 * may be null.
 */
public class PwmRatingData implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer userId;
    private BigDecimal fbId;
    private String googleId;
    private String userName;
    private String userCity;
    private String userPhotoUrl;
    private Integer userPlace;
    private BigInteger userRating;
    private Integer userRecordCounter;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public BigDecimal getFbId() {
        return fbId;
    }

    public void setFbId(BigDecimal fbId) {
        this.fbId = fbId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getUserName() {
        // keep only the part before the "#:" separator (the club follows it)
        try{
            // Example: "Player#:Reds" gives "Player"; "#:Reds" has an empty first part, so the
            // whole "#:Reds" is returned; a null name throws inside split, is caught, and null is
            // returned.
            String[] parts = userName.split("#:");
            if(!parts[0].isEmpty())
                return parts[0];
        }catch(Exception e){
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserClub() {
        // the part after the "#:" separator, "" when there is none
        try{
            // Example: "A#:B#:C" gives "B" only; "Player#:" gives "" because split drops trailing
            // empty parts, and a null name also gives "".
            String[] parts = userName.split("#:");
            if(parts.length > 1)
                return parts[1];
        }catch(Exception e){
        }
        return "";
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public Integer getUserPlace() {
        return userPlace;
    }

    public void setUserPlace(Integer userPlace) {
        this.userPlace = userPlace;
    }

    public BigInteger getUserRating() {
        return userRating;
    }

    public void setUserRating(BigInteger userRating) {
        this.userRating = userRating;
    }

    public Integer getUserRecordCounter() {
        return userRecordCounter;
    }

    public void setUserRecordCounter(Integer userRecordCounter) {
        this.userRecordCounter = userRecordCounter;
    }
}
