/*
 * Stand-in for the game services (Game GameBP, LotteryInfoBP) and the ad service's Q&A ads
 * (ADM CatechismAdManagementSV): the ways to earn gold, the games each user has not played yet,
 * the lotteries with their picture, and the ads that lead to a lottery.
 */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

public class Game {

	static final String GAME = "/Pelmedor.AMP.Game.BP.";

	/** A way to earn gold: code, name, logo, page, order. */
	public static class Item {
		public String m_Item1;
		public String m_Item2;
		public String m_Item3;
		public String m_Item4;
		public int m_Item5;
	}

	/** A lottery: id, name, picture, the code of its game. */
	public static class Lottery {
		public String m_Item1;
		public String m_Item2;
		public String m_Item3;
		public String m_Item4;
	}

	/** A Q&A ad whose prize is a lottery (BizId). */
	public static class Ad {
		public String ADId;
		public String BizId;
		public String CatechismId;
		public String AppId;
	}

	static class Data {
		List<Item> Games;
		List<Lottery> Lotteries;
		List<Ad> CatechismAds;
	}

	static void seed(State state) throws IOException {
		Data data = new Gson().fromJson(State.read("gold.json"), Data.class);
		state.games.addAll(data.Games);
		state.lotteries.addAll(data.Lotteries);
		state.catechismAds.addAll(data.CatechismAds);
		// the logos and lottery pictures on the file server
		for (Item game : data.Games) {
			state.files.put(fileName(game.m_Item3), picture());
		}
		for (Lottery lottery : data.Lotteries) {
			state.files.put(fileName(lottery.m_Item3), picture());
		}
	}

	static void register(PlatformServer server) {
		State state = server.state;
		server.secured(GAME + "GameBP.svc/GetGames", request -> {
			JsonObject reply = new JsonObject();
			reply.addProperty("Code", "0");
			reply.add("Data", new Gson().toJsonTree(state.games));
			return reply;
		});
		// the games the signed-in user has not played yet (their codes)
		server.secured(GAME + "GameBP.svc/GetNoPlayedGames", request -> {
			List<String> played = Gold.wallet(state, request.user.UserId).Played;
			JsonArray codes = new JsonArray();
			for (Item game : state.games) {
				if (!played.contains(game.m_Item1)) {
					codes.add(game.m_Item1);
				}
			}
			return Gold.data(codes);
		});
		server.secured(GAME + "LotteryInfoBP.svc/GetLotteryPicAndNameByLid", request -> {
			String id = Gold.str(request.json(), "lotteryId");
			for (Lottery lottery : state.lotteries) {
				if (lottery.m_Item1.equals(id)) {
					return Gold.data(new Gson().toJsonTree(lottery));
				}
			}
			return Gold.reply(1, "抽奖不存在");
		});
		// the app's Q&A ads
		server.secured("/Pelmedor.AMP.ADM.SV.CatechismAdManagementSV.svc/GetCatechismAd", request -> {
			String appId = Gold.str(request.json().getAsJsonObject("dto"), "AppId");
			JsonArray ads = new JsonArray();
			for (Ad ad : state.catechismAds) {
				if (ad.AppId.equals(appId)) {
					ads.add(new Gson().toJsonTree(ad));
				}
			}
			return ads;
		});
	}

	private static String fileName(String url) {
		return url.substring(url.indexOf("fileURL=") + 8);
	}

	private static byte[] picture() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}
}
