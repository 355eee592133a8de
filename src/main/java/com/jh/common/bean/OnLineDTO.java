package com.jh.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 当前在线用户信息
 */
public class OnLineDTO implements Serializable {
	
	/**
	 * 是否出错
	 */
	private boolean ret;
	/**
	 * 用户
	 */
	private List<OnLineUserDTO> userids;
	
	public boolean isRet() {
		return ret;
	}
	public void setRet(boolean ret) {
		this.ret = ret;
	}
	
	public int getUsersSize(){
		return userids != null ? userids.size() : 0;
	}
	public List<OnLineUserDTO> getUserids() {
		return userids;
	}
	public void setUserids(List<OnLineUserDTO> userids) {
		this.userids = userids;
	}
}
