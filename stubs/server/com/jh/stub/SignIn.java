/*
 * Stand-in for the platform's sign-in service: a plain account store, no real identity provider.
 * A wrong password is refused. Users sign in with any account bound to them (phone, mail or
 * anonymous device account); registering, resetting a password and binding a phone take the SMS
 * code "sent" to that phone (State.smsCode), and asking for one takes the picture captcha
 * (State.lastCaptchaCode) named by the captcha cookie. Mail is not sent: a mail account works at once.
 */
package com.jh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class SignIn {

	static final String APP = "/Pelmedor.AMP.App.SV.UserAppSV.svc/";
	static final String CBC = "/Pelmedor.AMP.CBC.SV.UserSV.svc/";
	static final String PHONE = "^1[3-8]\\d{9}$";
	static final String MAIL = "[a-z0-9A-Z_\\.-]+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}";
	/** StatusCode of a refusal that is not about the account existing ("400"). */
	static final String REFUSED = "300";
	static final String SENT = "验证码已发送，请注意查收";

	static void register(PlatformServer server) {
		State state = server.state;

		server.open(APP + "UserLogin", request -> {
			JsonObject dto = request.json().getAsJsonObject("dto");
			State.User user = holder(state, str(dto, "Account"));
			if (user == null || !user.Password.equals(str(dto, "Password"))) {
				return State.reply(false, "用户名或密码错误");
			}
			return state.login(user, str(dto, "Account"));
		});
		server.open(APP + "UserRegisterLoginBind", request -> {
			JsonObject dto = request.json().getAsJsonObject("dto");
			String account = str(dto, "Account");
			State.User user = holder(state, account);
			if (user == null && account != null && str(dto, "Password") != null) {
				user = state.register(null, null, account, str(dto, "Password"), "");
			} else if (user != null && !user.Password.equals(str(dto, "Password"))) {
				return State.reply(false, "用户名或密码错误");
			}
			return user == null ? State.reply(false, "用户名或密码错误") : state.login(user, account);
		});

		// the picture captcha: its code is kept under the id the cookie names
		PlatformServer.Endpoint captcha = request -> {
			String id = state.newCaptcha();
			request.responseHeaders.put("Set-Cookie", "captcha=" + id + "; Path=/");
			request.responseHeaders.put("Content-Type", "image/png");
			return Captcha.png(state.captchas.get(id));
		};
		server.secured("/Register/GetValidateCode", captcha);
		server.secured("/RetrievePwd/GetValidateCode", captcha);

		// SMS code to register (GenAuthCodeType 0) or to reset the password (1)
		server.secured(CBC + "NewAccountGenAuthCodePhoneWithPic", request -> {
			JsonObject dto = request.json().getAsJsonObject("changeAccountDTO");
			String phone = str(dto, "NewAccount");
			String captchaId = captchaId(request);
			JsonObject refusal = checkPicture(state, captchaId, str(dto, "PicAuthCode"));
			if (refusal != null) {
				return refusal;
			}
			if (phone == null || !phone.matches(PHONE)) {
				return reply(false, "请输入正确的手机号", REFUSED);
			}
			int type = dto.has("GenAuthCodeType") ? dto.get("GenAuthCodeType").getAsInt() : 0;
			boolean known = state.accounts.containsKey(phone);
			if (type == 0 && known) {
				return reply(false, "该手机号已注册", "400");
			}
			if (type == 1 && !known) {
				return reply(false, "该手机号未注册", "400");
			}
			if (type != 0 && type != 1) {
				return reply(false, "不支持的验证码类型", REFUSED);
			}
			state.sendSms(phone);
			if (captchaId != null) {
				state.captchas.remove(captchaId);
			}
			return State.reply(true, SENT);
		});
		// organisation sign-up: an account that exists answers 203 with its UserId after "&"
		server.open(CBC + "NewOrgAccountGenAuthCodeWithPic", request -> {
			JsonObject dto = request.json().getAsJsonObject("changeAccountDTO");
			String phone = str(dto, "NewAccount");
			String captchaId = captchaId(request);
			JsonObject refusal = checkPicture(state, captchaId, str(dto, "PicAuthCode"));
			if (refusal != null) {
				return refusal;
			}
			if (phone == null || !phone.matches(PHONE)) {
				return reply(false, "请输入正确的手机号", REFUSED);
			}
			State.User user = state.accounts.get(phone);
			if (user != null) {
				return reply(false, "该手机号已注册&" + user.UserId, "203");
			}
			state.sendSms(phone);
			if (captchaId != null) {
				state.captchas.remove(captchaId);
			}
			JsonObject sent = State.reply(true, SENT);
			sent.remove("StatusCode"); // AuthCodeTask reads "sent" as success without a status
			return sent;
		});

		server.secured(CBC + "RegisterWithAuthCode", request -> {
			JsonObject body = request.json();
			JsonObject info = body.getAsJsonObject("userInfoDTO");
			return registerPhone(state, str(info, "Name"), str(info, "Password"), str(body, "authCode"));
		});
		server.open(CBC + "RegisterFPreUser", request -> {
			JsonObject dto = request.json().getAsJsonObject("RegUserDTO");
			return registerPhone(state, str(dto, "Account"), str(dto, "Password"), str(dto, "AuthCode"));
		});
		server.open("/Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/JoinOrg", request -> {
			JsonObject dto = request.json().getAsJsonObject("joinOrgDTO");
			State.User user = state.userById(str(dto, "UserId"));
			String org = str(dto, "OrgId");
			if (user == null || user != holder(state, str(dto, "Account"))) {
				return reply(false, "用户不存在", REFUSED);
			}
			if (org == null || org.isEmpty()) {
				return reply(false, "组织不存在", REFUSED);
			}
			state.userOrgs.computeIfAbsent(user.UserId, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(org);
			return State.reply(true, "加入成功");
		});
		server.secured(CBC + "EmailPhoneRegister", request -> {
			JsonObject dto = request.json().getAsJsonObject("emailRegDTO");
			String mail = str(dto, "Account");
			String password = str(dto, "Password");
			if (mail == null || !mail.matches(MAIL)) {
				return reply(false, "邮箱格式不正确", REFUSED);
			}
			if (!passwordOk(password)) {
				return reply(false, "密码长度应为6-16位", REFUSED);
			}
			if (state.register(null, mail, null, password, mail) == null) {
				return reply(false, "该邮箱已注册", "400");
			}
			return State.reply(true, "注册成功");
		});

		server.secured(CBC + "ResetPwdWithAuthCodePhone", request -> {
			JsonObject body = request.json();
			String phone = str(body, "account");
			String password = str(body, "pwd");
			State.User user = holder(state, phone);
			if (user == null || !phone.equals(user.Phone)) {
				return reply(false, "该手机号未注册", "400");
			}
			if (!passwordOk(password)) {
				return reply(false, "密码长度应为6-16位", REFUSED);
			}
			if (!state.useSms(phone, str(body, "authCode"))) {
				return reply(false, "验证码错误", REFUSED);
			}
			user.Password = password;
			return State.reply(true, "密码重置成功");
		});
		server.secured(CBC + "EmailResetPwdGenAuth", request -> {
			String mail = str(request.json(), "Account");
			State.User user = holder(state, mail);
			if (user == null || !mail.equals(user.Mail)) {
				return reply(false, "该邮箱未注册", "400");
			}
			return State.reply(true, "重置密码的邮件已发送至" + mail);
		});

		server.secured(CBC + "BindEmailAccount", request -> {
			JsonObject body = request.json();
			String mail = str(body, "Account");
			if (!sameUser(request, str(body, "UserId"))) {
				return reply(false, "用户信息不符", REFUSED);
			}
			if (mail == null || !mail.matches(MAIL)) {
				return reply(false, "邮箱格式不正确", REFUSED);
			}
			if (!state.bindMail(request.user, mail)) {
				return reply(false, "该邮箱已被使用", "400");
			}
			return State.reply(true, "绑定成功");
		});
		// SMS code for a phone to bind to (or replace the phone of) the signed-in user
		server.secured(CBC + "ChangeAccountGenAuthCode", request -> {
			JsonObject dto = request.json().getAsJsonObject("changeAccountDTO");
			String phone = str(dto, "NewAccount");
			JsonObject refusal = checkNewPhone(state, request, dto);
			if (refusal != null) {
				return refusal;
			}
			if (state.accounts.get(phone) == request.user) {
				return reply(false, "该手机号已绑定当前账号", "400");
			}
			state.sendSms(phone);
			return State.reply(true, SENT);
		});
		// the checked phone becomes the user's phone account: it replaces OldAccount when that is
		// the user's phone, and is bound beside the user's mail / device account otherwise
		server.secured(CBC + "ChangeUserAccount", request -> {
			JsonObject dto = request.json().getAsJsonObject("changeAccountDTO");
			String phone = str(dto, "NewAccount");
			JsonObject refusal = checkNewPhone(state, request, dto);
			if (refusal != null) {
				return refusal;
			}
			if (!state.useSms(phone, str(dto, "AuthCode"))) {
				return reply(false, "验证码错误", REFUSED);
			}
			if (!state.bindPhone(request.user, phone)) {
				return reply(false, "该手机号已被使用", "400");
			}
			return State.reply(true, "修改成功");
		});
		// the user's accounts: AccountType 0 for phone and mail (told apart by "@"), 1 for the device account
		server.secured(CBC + "GetUserAccountNew", request -> {
			JsonArray list = new JsonArray();
			State.User user = request.user;
			if (!sameUser(request, str(request.json(), "userId"))) {
				return list;
			}
			for (String account : new String[] { user.Phone, user.Mail }) {
				if (account != null) {
					list.add(account(account, 0));
				}
			}
			if (user.Device != null) {
				list.add(account(user.Device, 1));
			}
			return list;
		});

		server.secured(CBC + "ChangePwd", request -> {
			JsonObject body = request.json();
			String password = str(body, "newPwd");
			if (!sameUser(request, str(body, "userId"))) {
				return reply(false, "用户信息不符", REFUSED);
			}
			if (!request.user.Password.equals(str(body, "oldPwd"))) {
				return reply(false, "原密码错误", REFUSED);
			}
			if (!passwordOk(password)) {
				return reply(false, "密码长度应为6-16位", REFUSED);
			}
			request.user.Password = password;
			return State.reply(true, "密码修改成功");
		});

		// whether the signed-in user has a phone or a mail account (a device account alone is not bound)
		server.secured(CBC + "IsBindPhoneOrEmailNew", request -> sameUser(request, str(request.json(), "userId"))
				&& (request.user.Phone != null || request.user.Mail != null));

		// the app-licence check: this stand-in licenses no package
		server.open("/Pelmedor.AMP.App.SV.AppManagerSV.svc/IsAppPackageValidate", request -> {
			JsonObject result = new JsonObject();
			result.addProperty("IsValid", false);
			result.addProperty("IsExpire", false);
			result.addProperty("isValid", 0);
			result.addProperty("AccessToken", "");
			result.addProperty("RefreshToken", "");
			return result;
		});
		server.secured("/Pelmedor.AMP.App.BP.UserAppBP.svc/UserBindApp", request -> {
			JsonObject body = request.json();
			String app = str(body, "appId");
			if (!sameUser(request, str(body, "userId"))) {
				return reply(false, "用户信息不符", REFUSED);
			}
			if (app == null || app.isEmpty()) {
				return reply(false, "应用不存在", REFUSED);
			}
			state.userApps.computeIfAbsent(request.user.UserId, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(app);
			return State.reply(true, "绑定成功");
		});
	}

	private static JsonObject registerPhone(State state, String phone, String password, String code) {
		if (phone == null || !phone.matches(PHONE)) {
			return reply(false, "请输入正确的手机号", REFUSED);
		}
		if (!passwordOk(password)) {
			return reply(false, "密码长度应为6-16位", REFUSED);
		}
		if (state.accounts.containsKey(phone)) {
			return reply(false, "该手机号已注册", "400");
		}
		if (!state.useSms(phone, code)) {
			return reply(false, "验证码错误", REFUSED);
		}
		State.User user = state.register(phone, null, null, password, phone);
		if (user == null) {
			return reply(false, "该手机号已注册", "400");
		}
		JsonObject reply = State.reply(true, "注册成功");
		reply.addProperty("UserId", user.UserId);
		return reply;
	}

	/** The checks of a phone change: the caller's own user, a phone number, not another user's. */
	private static JsonObject checkNewPhone(State state, PlatformServer.Request request, JsonObject dto) {
		String phone = str(dto, "NewAccount");
		if (!sameUser(request, str(dto, "UserID"))) {
			return reply(false, "用户信息不符", REFUSED);
		}
		if (phone == null || !phone.matches(PHONE)) {
			return reply(false, "请输入正确的手机号", REFUSED);
		}
		State.User holder = state.accounts.get(phone);
		if (holder != null && holder != request.user) {
			return reply(false, "该手机号已被使用", "400");
		}
		return null;
	}

	/** Null when the picture code matches the captcha the cookie names, else the refusal. The older
	 * register screen (RegistActivityNew) shows no picture and sends no code: nothing to check then. */
	private static JsonObject checkPicture(State state, String captchaId, String picCode) {
		if (picCode == null) {
			return null;
		}
		String code = captchaId == null ? null : state.captchas.get(captchaId);
		if (code == null || !code.equals(picCode.trim())) {
			return reply(false, "图形验证码错误", REFUSED);
		}
		return null;
	}

	private static String captchaId(PlatformServer.Request request) {
		String cookie = request.headers.get("cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				if (part.trim().startsWith("captcha=")) {
					return part.trim().substring("captcha=".length());
				}
			}
		}
		return null;
	}

	/** The user this account signs in as, if any. */
	private static State.User holder(State state, String account) {
		return account == null ? null : state.accounts.get(account);
	}

	/** Whether the UserId a client sends (when it sends one) is the signed-in user's. */
	private static boolean sameUser(PlatformServer.Request request, String userId) {
		return userId == null || userId.equals(request.user.UserId);
	}

	private static boolean passwordOk(String password) {
		return password != null && password.length() >= 6 && password.length() <= 16;
	}

	private static JsonObject account(String account, int type) {
		JsonObject json = new JsonObject();
		json.addProperty("Account", account);
		json.addProperty("AccountType", type);
		return json;
	}

	private static JsonObject reply(boolean success, String message, String status) {
		JsonObject reply = State.reply(success, message);
		reply.addProperty("StatusCode", status);
		return reply;
	}

	private static String str(JsonObject object, String name) {
		JsonElement value = object == null ? null : object.get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}
}
