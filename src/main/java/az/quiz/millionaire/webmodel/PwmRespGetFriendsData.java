/*
 * Carries a status and a list of friend entries, with a helper that appends one entry at a time.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PwmRespGetFriendsData implements Serializable {
	
	private static final long serialVersionUID = 6304042854157317545L;

	private PwmStatus status;
	private List<PwmFriendData> friendDatas;
	
	public PwmStatus getStatus() {
		return status;
	}
	public void setStatus(PwmStatus status) {
		this.status = status;
	}
	public List<PwmFriendData> getFriendDatas() {
		return friendDatas;
	}
	public void setFriendDatas(List<PwmFriendData> friendDatas) {
		this.friendDatas = friendDatas;
	}
	
	@Override
	public String toString() {
		return "PwmRespGetFriendsData [status="
				+ status + ", friendDatas=" + friendDatas + "]";
	}
	/**
	 * Creates the list on first use, so getFriendDatas returns null until an entry is added or a
	 * list is set. A null argument is stored as a null element.
	 */
	public void addFriendData(PwmFriendData data){
		
		if(friendDatas == null)
			friendDatas = new ArrayList<>();
		
		friendDatas.add(data);
	}
	

}
