/*
 * Wraps a list of RankFriend entries as a BaseEntity. getEntity returns this same object, and the
 * list is stored as given.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.util.List;

public class RankFriends implements BaseEntity<RankFriends>{
	private List<RankFriend> rankFriendList;

	public List<RankFriend> getRankFriendList() {
		return rankFriendList;
	}

	public void setRankFriendList(List<RankFriend> rankFriendList) {
		this.rankFriendList = rankFriendList;
	}

	@Override
	public RankFriends getEntity() {
		return this;
	}
	
	

}
