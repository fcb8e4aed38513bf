package az.quiz.millionaire.webmodel;

import java.io.Serializable;

/**
 * Request body holding only a uuid and a hash, of which uuid alone can be read back.
 */
public class PwmReqInsertFriends implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uuid;
    private String hash;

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
