/*
 * Carries the app id, user id, location, uuid and hash of a location-update request, serializable
 * as one object; values enter through setters, and only uuid is read back here through a getter.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;

public class PwmReqUpdateLocation implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer appId;
    private Integer userId;
    /**
     * Latitude and longitude are held as strings, so no numeric range or format is checked here.
     */
    private String locationLat;
    private String locationLon;
    private String uuid;
    private String hash;

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setLocationLat(String locationLat) {
        this.locationLat = locationLat;
    }

    public void setLocationLon(String locationLon) {
        this.locationLon = locationLon;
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
