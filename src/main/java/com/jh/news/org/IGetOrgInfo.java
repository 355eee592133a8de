/*
 * Callback for GetOwnerTask: receives organisation info, a failure, or an empty reply.
 */
package com.jh.news.org;

import com.jh.common.org.OrgInfoDto;

public interface IGetOrgInfo {

	public void success(OrgInfoDto info);

	public void fail();

	public void noContent();

}
