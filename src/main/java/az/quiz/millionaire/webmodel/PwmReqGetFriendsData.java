package az.quiz.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Request body asking for friends' data by app id, fbId and city, with category, uuid and hash.
 * Only uuid can be read back.
 */
public class PwmReqGetFriendsData implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer appId;
    private BigDecimal fbId;
    private String userCity;
    private String uuid;
    private String hash;
    private Integer categoryId;

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setFbId(BigDecimal fbId) {
        this.fbId = fbId;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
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
