package com.jh.common.org;

public class OrgInfoDto {
	private String Name;
	private String Address;
	private String CompanyPhone;
	private String Description;
	private String HomePage;
	private String LogoUrl;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getCompanyPhone() {
		return CompanyPhone;
	}

	public void setCompanyPhone(String companyPhone) {
		CompanyPhone = companyPhone;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getHomePage() {
		return HomePage;
	}

	public void setHomePage(String homePage) {
		HomePage = homePage;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		LogoUrl = logoUrl;
	}
}
