/*
 * Stand-in for the platform's sign-in service: a plain account store, no real identity provider.
 * A wrong password is refused.
 */
package com.jh.stub;

import com.google.gson.JsonObject;

class SignIn {

	static void register(PlatformServer server) {
		State state = server.state;
		server.open("/Pelmedor.AMP.App.SV.UserAppSV.svc/UserLogin", request -> {
			JsonObject dto = request.json().getAsJsonObject("dto");
			State.User user = state.accounts.get(dto.get("Account").getAsString());
			if (user == null || !user.Password.equals(dto.get("Password").getAsString())) {
				return State.reply(false, "用户名或密码错误");
			}
			return state.login(user);
		});
		server.open("/Pelmedor.AMP.App.SV.UserAppSV.svc/UserRegisterLoginBind", request -> {
			JsonObject dto = request.json().getAsJsonObject("dto");
			String account = dto.get("Account").getAsString();
			State.User user = state.accounts.get(account);
			if (user == null) {
				user = new State.User();
				user.UserId = java.util.UUID.randomUUID().toString();
				user.Account = account;
				user.Password = dto.get("Password").getAsString();
				user.UserName = "";
				state.accounts.put(account, user);
			} else if (!user.Password.equals(dto.get("Password").getAsString())) {
				return State.reply(false, "用户名或密码错误");
			}
			return state.login(user);
		});
	}
}
