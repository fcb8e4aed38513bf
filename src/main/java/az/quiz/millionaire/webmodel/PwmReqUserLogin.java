/*
 * Carries the fields of a user-login request in one serializable object: a Facebook id or Google
 * id, the device id, email, name, info and photo URL, the app and user ids, a category id, and the
 * uuid and hash. Every field is written through its own setter, and only uuid has a getter here.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigDecimal;

public class PwmReqUserLogin implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * BigDecimal keeps the id as an exact number of any length, where a long would overflow past
     * its 19 digits and a double would round it.
     */
    private BigDecimal fbId;
    private String googleId;
    private Integer appId;
    private String deviceId;
    private String userEmail;
    private String userName;
    private String userInfo;
    private String userPhotoUrl;
    private Integer userId;
    private String uuid;
    private String hash;
    private Integer categoryId;

    public void setFbId(BigDecimal fbId) {
        this.fbId = fbId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * The int parameter is autoboxed into the Integer field, so a category id set here is never
     * null; an unset one stays null.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
