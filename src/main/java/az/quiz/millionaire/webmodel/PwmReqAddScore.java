package az.quiz.millionaire.webmodel;

import java.io.Serializable;

/**
 * Request body posting a game's points with user, app, app version and category, plus uuid and
 * hash. Only uuid can be read back, and unset fields stay null.
 */
public class PwmReqAddScore implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer userId;
    private Integer appId;
    private Integer points;
    private Integer appVersion;
    private String uuid;
    private String hash;
    private Integer categoryId;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public void setAppVersion(Integer appVersion) {
        this.appVersion = appVersion;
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

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
