/*
 * Carries a rating request for one user: app id, user id, the date interval type, a category id,
 * and the uuid and hash, in one serializable object; only uuid is read back here through a getter.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;

public class PwmReqUserAllRating implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer appId;
    private Integer userId;
    private PwmEnumDateInterval type;
    private String uuid;
    private String hash;
    private Integer categoryId;

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setType(PwmEnumDateInterval type) {
        this.type = type;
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
     * The int parameter is autoboxed into the Integer field, so this setter can never put null
     * back once a value is set; an unset categoryId stays null.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
