/* Stand-in for the ad service (ADM AdComponentSV): the ads it holds answer a GetBiddingAD by product type, and ActivateAD records each view and click and grants a signed-in user the gold its ad pays, once for each ad and kind. */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public class Ads {

	static final String SV = "/Pelmedor.AMP.ADM.SV.AdComponentSV.svc/";

	/** An ad: where it shows (ProductType 0 start page, 1 rotation, 2 content page) and the gold a view and a click pay. */
	public static class Ad {
		public String ADId;
		public int ProductType;
		public String Name;
		public String Content;
		public String URL;
		/** A GetFile URL of its picture. */
		public String ImageUrl;
		public boolean IsPublicAd;
		public int ViewGold;
		public int ClickGold;
	}

	/** A view (ActivateType 0) or click (1) a client recorded, and the gold it granted. */
	public static class Activation {
		public String ADId;
		public String UserId;
		public boolean IsAnon;
		public int ActivateType;
		public int ProductType;
		public String DeviceId;
		public String AuthorId;
		public int Gold;
	}

	static void seed(State state) throws IOException {
		for (Ad ad : new Gson().fromJson(State.read("ads.json"), Ad[].class)) {
			state.ads.put(ad.ADId, ad);
			Organisation.holdPicture(state, ad.ImageUrl, 0xE8A317);
		}
	}

	static void register(PlatformServer server) {
		State state = server.state;
		// the ads of the product type, at most ADNum of them when it is given
		server.open(SV + "GetBiddingAD", request -> {
			JsonObject dto = request.json().getAsJsonObject("dto");
			int type = dto.get("ProductType").getAsInt();
			int max = dto.has("ADNum") && dto.get("ADNum").getAsInt() > 0 ? dto.get("ADNum").getAsInt() : Integer.MAX_VALUE;
			JsonArray list = new JsonArray();
			for (Ad ad : state.ads.values()) {
				if (ad.ProductType == type && list.size() < max) {
					JsonObject json = new JsonObject();
					json.addProperty("ADId", ad.ADId);
					json.addProperty("Name", ad.Name);
					json.addProperty("Content", ad.Content);
					json.addProperty("URL", ad.URL);
					json.addProperty("ImageUrl", ad.ImageUrl);
					json.addProperty("IsPublicAd", ad.IsPublicAd);
					list.add(json);
				}
			}
			return list;
		});
		// each view or click is kept; gold only for the signed-in user it names, the first time for that ad and kind
		server.open(SV + "ActivateAD", request -> {
			JsonArray done = new JsonArray();
			int gold = 0;
			for (JsonElement element : request.json().getAsJsonArray("dtos")) {
				Activation activation = new Gson().fromJson(element, Activation.class);
				Ad ad = state.ads.get(activation.ADId);
				done.add(ad != null);
				if (ad == null) {
					continue;
				}
				synchronized (state.activations) {
					if (!activation.IsAnon && request.user != null && request.user.UserId.equals(activation.UserId)
							&& !rewarded(state, activation)) {
						activation.Gold = activation.ActivateType == 0 ? ad.ViewGold : ad.ClickGold;
						Gold.Wallet wallet = Gold.wallet(state, activation.UserId);
						wallet.Balance += activation.Gold;
						if (activation.Gold > 0) {
							Gold.trade(wallet, "Income", "广告收益", activation.Gold, "广告");
						}
						gold += activation.Gold;
					}
					state.activations.add(activation);
				}
			}
			JsonObject reply = new JsonObject();
			reply.add("IsSucess", done);
			reply.addProperty("GoldNum", gold);
			return reply;
		});
	}

	private static boolean rewarded(State state, Activation activation) {
		for (Activation before : state.activations) {
			if (before.Gold > 0 && before.ADId.equals(activation.ADId) && before.ActivateType == activation.ActivateType
					&& activation.UserId.equals(before.UserId)) {
				return true;
			}
		}
		return false;
	}
}
