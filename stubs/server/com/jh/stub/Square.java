/* Stand-in for SNS's square service (SquareSV/GetSquareHistoryChat): a square's history is what the message server relayed in it. */
package com.jh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

class Square {

	static void register(PlatformServer server) {
		// the pageCount messages before msgId (the latest ones when msgId is empty), oldest first
		server.secured("/Pelmedor.AMP.SNS.SV.SquareSV.svc/GetSquareHistoryChat", request -> {
			JsonObject body = request.json();
			String squareId = body.has("squareId") ? body.get("squareId").getAsString() : "";
			String before = body.has("msgId") ? body.get("msgId").getAsString() : "";
			int count = body.has("pageCount") ? body.get("pageCount").getAsInt() : 20;
			List<MessageServer.SquareMessage> history = server.messages.squareHistory(squareId);
			int end = history.size();
			for (int i = 0; i < history.size(); i++) {
				if (history.get(i).msgId.equals(before)) {
					end = i;
				}
			}
			JsonArray messages = new JsonArray();
			for (MessageServer.SquareMessage message : history.subList(Math.max(0, end - count), end)) {
				JsonObject sent = JsonParser.parseString(message.body).getAsJsonObject();
				sent.addProperty("date", message.time);
				sent.addProperty("squareId", squareId);
				messages.add(sent);
			}
			JsonObject reply = new JsonObject();
			reply.add("messageBody", messages);
			return reply;
		});
	}
}
