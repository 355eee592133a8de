package com.jh.common.login;

import android.os.RemoteException;

/**
 * 与其他应用共享登录会话的服务接口
 */
public interface ISharedLoginService {

	String getSharedSession() throws RemoteException;

	String getAccount() throws RemoteException;

	String getPassword() throws RemoteException;

	void setSharedSession(String session, boolean anonymous) throws RemoteException;

	void setAccount(String account) throws RemoteException;

	void setPassword(String password) throws RemoteException;
}
