/*
 * Gathers one user's full rating picture in a serializable bean: status, identity and display
 * fields, weekly, monthly and total scores, and a place with a matching count for the overall,
 * city and friend rankings. Fields are filled through the setters and returned unchanged by the
 * getters. The three scores start at zero while every other field starts null. A partly filled
 * response therefore reports 0 for missing scores but null for missing places and counts.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

public class PwmRespUserAllRating implements Serializable {

    /**
     * Serialization identity for this class; changing it makes instances serialized earlier fail
     * to deserialize.
     */
    private static final long serialVersionUID = -2390329891879308496L;

	private PwmStatus status;
	private Integer userId;
	private BigDecimal fbId;
	private String googleId;
	private String userName;
	private String userCity;
	private String userPhotoUrl;
	/**
	 * The zero defaults keep the scores non-null on a fresh object. A setter given null still
	 * replaces them, so readers cannot count on a non-null score once a setter has run.
	 */
	private BigInteger userWeeklyScore = BigInteger.ZERO;
	private BigInteger userMonthlyScore = BigInteger.ZERO;
	private BigInteger userTotalScore = BigInteger.ZERO;
	/**
	 * Each place field sits next to a count field for the same ranking (user, city and friend).
	 * The two are set independently, and nothing compares them.
	 */
	private Integer userPlace;
	private Integer userCount;
	private Integer cityPlace;
	private Integer cityUserCount;
	private Integer friendPlace;
	private Integer friendUserCount;
	
	@Override
	public String toString() {
		return "PwmRespUserAllRating [status=" + status + ", userId=" + userId + ", fbId=" + fbId + ", googleId="
				+ googleId + ", userName=" + userName + ", userCity=" + userCity + ", userPhotoUrl=" + userPhotoUrl
				+ ", userWeeklyScore=" + userWeeklyScore + ", userMonthlyScore=" + userMonthlyScore
				+ ", userTotalScore=" + userTotalScore + ", userPlace=" + userPlace + ", userCount=" + userCount
				+ ", cityPlace=" + cityPlace + ", cityUserCount=" + cityUserCount + ", friendPlace=" + friendPlace
				+ ", friendUserCount=" + friendUserCount + "]";
	}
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
	public BigDecimal getFbId() {
		return fbId;
	}
	public void setFbId(BigDecimal fbId) {
		this.fbId = fbId;
	}
	public String getGoogleId() {
		return googleId;
	}
	public void setGoogleId(String googleId) {
		this.googleId = googleId;
	}
	public String getUserName() {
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
	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}
	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}
	public BigInteger getUserWeeklyScore() {
		return userWeeklyScore;
	}
	public void setUserWeeklyScore(BigInteger userWeeklyScore) {
		this.userWeeklyScore = userWeeklyScore;
	}
	public BigInteger getUserMonthlyScore() {
		return userMonthlyScore;
	}
	public void setUserMonthlyScore(BigInteger userMonthlyScore) {
		this.userMonthlyScore = userMonthlyScore;
	}
	public BigInteger getUserTotalScore() {
		return userTotalScore;
	}
	public void setUserTotalScore(BigInteger userTotalScore) {
		this.userTotalScore = userTotalScore;
	}
	public Integer getUserPlace() {
		return userPlace;
	}
	public void setUserPlace(Integer userPlace) {
		this.userPlace = userPlace;
	}
	public Integer getUserCount() {
		return userCount;
	}
	public void setUserCount(Integer userCount) {
		this.userCount = userCount;
	}
	public Integer getCityPlace() {
		return cityPlace;
	}
	public void setCityPlace(Integer cityPlace) {
		this.cityPlace = cityPlace;
	}
	public Integer getCityUserCount() {
		return cityUserCount;
	}
	public void setCityUserCount(Integer cityUserCount) {
		this.cityUserCount = cityUserCount;
	}
	public Integer getFriendPlace() {
		return friendPlace;
	}
	public void setFriendPlace(Integer friendPlace) {
		this.friendPlace = friendPlace;
	}
	public Integer getFriendUserCount() {
		return friendUserCount;
	}
	public void setFriendUserCount(Integer friendUserCount) {
		this.friendUserCount = friendUserCount;
	}
	
}
