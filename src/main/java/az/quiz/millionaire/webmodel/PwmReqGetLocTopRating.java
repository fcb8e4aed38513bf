package az.quiz.millionaire.webmodel;

import java.io.Serializable;

/**
 * Request body with only uuid, hash and category; uuid alone has a getter.
 */
public class PwmReqGetLocTopRating implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uuid;
    private String hash;
    private Integer categoryId;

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
