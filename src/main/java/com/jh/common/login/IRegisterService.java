/*
 * Sends registration-related JSON requests to endpoints built from AddressConfig: an auth code
 * with a picture check, pre-user registration, and joining an organization. Each call uses a new
 * JHHttpClient with connect and read timeouts of 20000 and 30000. It wraps the DTO, serialized by
 * GsonUtil, in one named JSON field and parses the reply into a RegReturnInfoDTO. A JHIOException
 * is rethrown as a JHException with the localized regist_fail message, so callers get an exception
 * rather than a returned DTO.
 */
package com.jh.common.login;

import android.content.Context;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.regisiter.bean.ChangeAccountAuthCodeNewDTO;
import com.jh.common.regisiter.bean.JoinOrgReqDTO;
import com.jh.common.regisiter.bean.PreUserRegDTO;
import com.jh.common.regisiter.bean.RegReturnInfoDTO;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.JHIOException;
import com.jh.util.GsonUtil;

import org.apache.http.Header;

public class IRegisterService {
    /**
     * Created eagerly, so the null check in getIntance only matters if this field is ever cleared.
     */
    private static IRegisterService register = new IRegisterService();
    /**
     * Each URL is built once when the class loads, so later changes to AddressConfig do not affect
     * these constants.
     */
    public static final String JOINORG = AddressConfig.getInstance().getAddress("EBCAddress")
            + "Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/JoinOrg";
    private static final String AUTH_CODE_URL = AddressConfig.getInstance().getCBCAddress()
            + "Pelmedor.AMP.CBC.SV.UserSV.svc/NewOrgAccountGenAuthCodeWithPic";
    private static final String RESISTER_URL = AddressConfig.getInstance().getCBCAddress()
            + "Pelmedor.AMP.CBC.SV.UserSV.svc/RegisterFPreUser";

    public static IRegisterService getIntance() {
        if (register == null) {
            register = new IRegisterService();
        }
        return register;
    }


    public RegReturnInfoDTO newOrgAccountGenAuthCode(Context context, ChangeAccountAuthCodeNewDTO changeAccountDTO,
            String iwCode, Header[] head) {
        JHHttpClient jhHttpClient = new JHHttpClient();
        jhHttpClient.setConnectTimeout(20000);
        jhHttpClient.setReadTimeout(30000);
        try {
            // iwCode is placed raw inside quotes, so a quote or backslash in it would break the
            // JSON; for iwCode abc12 the body is {"changeAccountDTO":{...},"iweCode":"abc12"}.
            String entity = String.format("{\"changeAccountDTO\":%s,\"iweCode\":\"%s\"}", GsonUtil.format(changeAccountDTO), iwCode);
            // Only the first header's value is sent, as Cookie; a null or empty array, or a null
            // first element, sends no cookie.
            if(head != null && head.length > 0 && head[0]!= null) {
                jhHttpClient.addHeader("Cookie", head[0].getValue());
            }
            String resultString = jhHttpClient.request(AUTH_CODE_URL, entity);
            return GsonUtil.parseMessage(resultString, RegReturnInfoDTO.class);
        } catch (JHIOException e) {
            RegReturnInfoDTO returnInfo = new RegReturnInfoDTO();
            returnInfo.setIsSuccess(false);
            returnInfo.setMessage("连接服务器失败 。");
            returnInfo.setStatusCode("404");
            throw new JHException(context.getString(R.string.regist_fail));
        }

    }

    public RegReturnInfoDTO registerFPreUser(Context context, PreUserRegDTO regUserDTO) {
        JHHttpClient jhHttpClient = new JHHttpClient();
        jhHttpClient.setConnectTimeout(20000);
        jhHttpClient.setReadTimeout(30000);
        try {
            // The body has one field, for example {"RegUserDTO":{...}}, with no extra code or
            // cookie.
            String entity = String.format("{\"RegUserDTO\":%s}", GsonUtil.format(regUserDTO));
            String resultString = jhHttpClient.request(RESISTER_URL, entity);
            return GsonUtil.parseMessage(resultString, RegReturnInfoDTO.class);
        } catch (JHIOException e) {
            RegReturnInfoDTO returnInfo = new RegReturnInfoDTO();
            returnInfo.setIsSuccess(false);
            returnInfo.setMessage("连接服务器失败 。");
            returnInfo.setStatusCode("404");
            throw new JHException(context.getString(R.string.regist_fail));
        }

    }

    public RegReturnInfoDTO joinOrg(Context context, JoinOrgReqDTO joinOrg) {
        JHHttpClient jhHttpClient = new JHHttpClient();
        jhHttpClient.setConnectTimeout(20000);
        jhHttpClient.setReadTimeout(30000);
        try {
            // Same pattern under the key joinOrgDTO, posted to the EBC address instead of the CBC
            // one.
            String entity = String.format("{\"joinOrgDTO\":%s}", GsonUtil.format(joinOrg));
            String resultString = jhHttpClient.request(JOINORG, entity);
            return GsonUtil.parseMessage(resultString, RegReturnInfoDTO.class);
        } catch (JHIOException e) {
            RegReturnInfoDTO returnInfo = new RegReturnInfoDTO();
            returnInfo.setIsSuccess(false);
            returnInfo.setMessage("连接服务器失败 。");
            returnInfo.setStatusCode("404");
            throw new JHException(context.getString(R.string.regist_fail));
        }

    }
}
