/*
 * Contract for starting and stopping a background message-fetching loop.
 */
package com.jh.common.messagecenter.protocal;

public interface GetMsgTask {

	void startGet();

	void stopGet();

}
