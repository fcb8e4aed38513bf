/*
 * Holds a status and four tallies in a serializable bean that callers fill through the setters and
 * read through the getters.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;

public class PwmRespAddQuizReview implements Serializable {

    private static final long serialVersionUID = 6016029662920732393L;
       
    private PwmStatus status;
    
    private Integer correctCount;
    
    private Integer wrongCount;
    
    private Integer likeCount;
    
    private Integer dislikeCount;
    
    /**
     * Starts every tally at 0, so a response that never sets them reports zeros instead of null;
     * status is not initialised and stays null until setStatus runs.
     */
    public PwmRespAddQuizReview(){
    	correctCount = 0;
    	wrongCount = 0;
    	likeCount = 0;
    	dislikeCount = 0;
    }

	public PwmStatus getStatus() {
		return status;
	}

	public Integer getCorrectCount() {
		return correctCount;
	}

	public Integer getWrongCount() {
		return wrongCount;
	}

	public Integer getLikeCount() {
		return likeCount;
	}

	public Integer getDislikeCount() {
		return dislikeCount;
	}

	public void setStatus(PwmStatus status) {
		this.status = status;
	}

	/**
	 * The setters accept null, which replaces the zero default, so toString then prints null for
	 * that count.
	 */
	public void setCorrectCount(Integer correctCount) {
		this.correctCount = correctCount;
	}

	public void setWrongCount(Integer wrongCount) {
		this.wrongCount = wrongCount;
	}

	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}

	public void setDislikeCount(Integer dislikeCount) {
		this.dislikeCount = dislikeCount;
	}

	@Override
	public String toString() {
		return "PwmRespAddQuizReview [status=" + status + ", correctCount="
				+ correctCount + ", wrongCount=" + wrongCount + ", likeCount="
				+ likeCount + ", dislikeCount=" + dislikeCount + "]";
	}
    
}
