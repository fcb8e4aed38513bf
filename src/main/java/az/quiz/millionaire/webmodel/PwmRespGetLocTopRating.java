/*
 * Holds a status and a list of rating entries that callers fill one at a time through
 * addRatingData.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PwmRespGetLocTopRating implements Serializable {

    private static final long serialVersionUID = -2390319891879308496L;
    
	private PwmStatus status;
	private List<PwmLocRatingData> ratingDatas;
	
	/**
	 * The list starts empty rather than null, so a response with no entries shows an empty list.
	 */
	public PwmRespGetLocTopRating(){
		ratingDatas = new ArrayList<>();
	}
	
	public PwmStatus getStatus() {
		return status;
	}
	public void setStatus(PwmStatus status) {
		this.status = status;
	}
	public List<PwmLocRatingData> getRatingDatas() {
		return ratingDatas;
	}
	public void setRatingDatas(List<PwmLocRatingData> ratingDatas) {
		this.ratingDatas = ratingDatas;
	}
	@Override
	public String toString() {
		return "PwmRespGetLocTopRating [status=" + status + ", ratingDatas=" + ratingDatas + "]";
	}
	public void addRatingData(PwmLocRatingData data){
		
		// Null entries are dropped. The null-list check covers a list replaced earlier by
		// setRatingDatas(null).
		if(data == null)
			return;
		
		if(ratingDatas == null)
			ratingDatas = new ArrayList<>();
		
		ratingDatas.add(data);
	}

}
