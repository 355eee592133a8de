package com.jh.common.regisiter.bean;

/**
 * Wraps one ChangeAccountAuthCodeDTO as the JSON body that GetCaptchaTask and GetSecurityCodeTask
 * post to request an auth code.
 */
public class SecurityCodeReqestDTO {
	private ChangeAccountAuthCodeDTO changeAccountDTO;

	public ChangeAccountAuthCodeDTO getChangeAccountDTO() {
		return changeAccountDTO;
	}

	public void setChangeAccountDTO(ChangeAccountAuthCodeDTO changeAccountDTO) {
		this.changeAccountDTO = changeAccountDTO;
	}
}
