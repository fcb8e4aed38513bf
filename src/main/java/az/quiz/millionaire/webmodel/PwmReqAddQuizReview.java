package az.quiz.millionaire.webmodel;

import java.io.Serializable;

/**
 * Request body for one question review: user and app ids, a PwmEnumQuizReviewType, the quiz number
 * as text, category, uuid and hash. Only uuid has a getter, and unset fields stay null.
 */
public class PwmReqAddQuizReview implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer userId;
    private Integer appId;
    private PwmEnumQuizReviewType reviewType;
    private String quizNo;
    private String uuid;
    private String hash;
    private Integer categoryId;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setReviewType(PwmEnumQuizReviewType reviewType) {
        this.reviewType = reviewType;
    }

    public void setQuizNo(String quizNo) {
        this.quizNo = quizNo;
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
