/*
 * Result callbacks from GetOwnerTask: parsed organization data, a failure, or an empty reply.
 */
package com.jh.common.org;

public interface IGetOrgInfo {

    public void success(OrgInfoDto Data);

    public void fail();

    public void noContent();

}
