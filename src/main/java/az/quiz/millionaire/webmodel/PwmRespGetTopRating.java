/*
 * Holds a status and a list of rating entries that addRatingData builds up one by one.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PwmRespGetTopRating implements Serializable {

    private static final long serialVersionUID = -2390319891879308496L;
    
	private PwmStatus status;
	private List<PwmRatingData> ratingDatas;
	
	public PwmStatus getStatus() {
		return status;
	}
	public void setStatus(PwmStatus status) {
		this.status = status;
	}
	public List<PwmRatingData> getRatingDatas() {
		return ratingDatas;
	}
	public void setRatingDatas(List<PwmRatingData> ratingDatas) {
		this.ratingDatas = ratingDatas;
	}
	@Override
	public String toString() {
		return "PwmRespGetTopRating [status=" + status + ", ratingDatas=" + ratingDatas + "]";
	}
	/**
	 * Skips null entries and creates the list on the first non-null add. Until then getRatingDatas
	 * returns null, unlike PwmRespGetLocTopRating, which starts with an empty list.
	 */
	public void addRatingData(PwmRatingData data){
		
		if(data == null)
			return;
		
		if(ratingDatas == null)
			ratingDatas = new ArrayList<>();
		
		ratingDatas.add(data);
	}

}
