/* Stand-in for the ad service's red packets: publishing one makes its page a way to earn gold (GameBP GetGames answers it) and pushes it to a user over the message server (code AdRedPaper, the text the notification shows). */
package com.jh.stub;

import com.google.gson.JsonObject;

public class AdRedPapers {

	static final String CODE = "AdRedPaper";

	/** The ad service publishes a red packet and tells the user (tests play the advertiser). */
	public static void publish(PlatformServer server, String userId, String appId, String text) {
		boolean listed = false;
		for (Game.Item game : server.state.games) {
			listed |= CODE.equals(game.m_Item1);
		}
		if (!listed) {
			Game.Item page = new Game.Item();
			page.m_Item1 = CODE;
			page.m_Item2 = "广告红包";
			page.m_Item3 = "";
			page.m_Item4 = "http://127.0.0.1:" + PlatformServer.PORT + "/AdRedPaper/Index";
			page.m_Item5 = server.state.games.size() + 1;
			server.state.games.add(page);
		}
		JsonObject message = new JsonObject();
		message.addProperty("Code", CODE);
		message.addProperty("Content", text);
		server.messages.push(userId, appId, "BUSI_MSG", message.toString());
	}
}
