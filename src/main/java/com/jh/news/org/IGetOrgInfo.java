package com.jh.news.org;

public interface IGetOrgInfo {

	public void success(OrgInfoDto info);

	public void fail();

	public void noContent();

}
