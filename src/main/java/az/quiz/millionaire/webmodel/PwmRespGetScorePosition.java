/*
 * Describes a single user's standing in a serializable bean: a status, two identifiers, display
 * fields and a place number. All of them are set through the setters and read back unchanged.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigDecimal;

public class PwmRespGetScorePosition implements Serializable {

    /**
     * The same value appears in PwmRespGetTopRating and PwmRespGetLocTopRating, but serialization
     * also checks the class name, so the shared value does not mix the classes up.
     */
    private static final long serialVersionUID = -2390319891879308496L;

	private PwmStatus status;
	private Integer userId;
	/**
	 * The two identifiers use different types, a BigDecimal here and a String for googleId, and
	 * either one is null when not set.
	 */
	private BigDecimal fbId;
	private String googleId;
	private String userName;
	private String userCity;
	private String userPhotoUrl;
	/**
	 * This is a boxed Integer, so an unset place is null rather than 0.
	 */
	private Integer userPlace;
	
	public PwmStatus getStatus() {
		return status;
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
	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}
	public Integer getUserPlace() {
		return userPlace;
	}
	
	public void setStatus(PwmStatus status) {
		this.status = status;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public void setFbId(BigDecimal fbId) {
		this.fbId = fbId;
	}
	public void setGoogleId(String googleId) {
		this.googleId = googleId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}
	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}
	public void setUserPlace(Integer userPlace) {
		this.userPlace = userPlace;
	}
	@Override
	public String toString() {
		return "PwmRespGetScorePosition [status=" + status + ", userId=" + userId + ", fbId=" + fbId + ", googleId="
				+ googleId + ", userName=" + userName + ", userCity=" + userCity + ", userPhotoUrl=" + userPhotoUrl
				+ ", userPlace=" + userPlace + "]";
	}
	
	
	
}
