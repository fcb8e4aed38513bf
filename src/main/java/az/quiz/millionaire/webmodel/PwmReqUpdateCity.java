/*
 * Carries the app id, user id, city name, uuid and hash of a city-update request, serializable as
 * one object; values go in through setters, and uuid is the only field read back here through a
 * getter.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;

public class PwmReqUpdateCity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer appId;
    private Integer userId;
    private String cityName;
    private String uuid;
    private String hash;

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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
}
