/* Stand-in for the mall (BTP) behind the in-app browser's store pages: each store's owner, who is paid in gold (StoreSV/GetStoreOwnerInfo), its Alipay merchant settings with the private key the app signs orders with (StoreSV/GetAlipayInfo), the pay status the app reports for an order (OrderSV/NotifyOrderStatus); and the package of an app a store page asks to install (APP AppManagerSV/GetAppPackageInfo). */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class Mall {

	static final String STORE = "/Pelmedor.AMP.BTP.SV.StoreSV.svc/";

	/** A store (a merchant's app), its owner and its Alipay merchant account; its RSA key pair is made at start. */
	public static class Store {
		public String AppId;
		public String Name;
		public String OwnerId;
		public String AliPayPartnerId;
		public String AliPaySeller;
		public List<Order> Orders = new ArrayList<>();
		public transient KeyPair keys;
	}

	/** An order of a store, and the pay type (0 gold, 1 cash on delivery, 2 Alipay) the app reported, null before. */
	public static class Order {
		public String OrderId;
		public String AppId;
		public String PayType;
	}

	static void seed(State state) throws IOException {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			for (Store store : new Gson().fromJson(State.read("stores.json"), Store[].class)) {
				store.keys = generator.generateKeyPair();
				state.stores.put(store.AppId, store);
				for (Order order : store.Orders) {
					order.AppId = store.AppId;
					state.orders.put(order.OrderId, order);
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	static void register(PlatformServer server) {
		State state = server.state;
		// a store the appId doesn't name answers nothing, which the app takes as a failure
		server.secured(STORE + "GetStoreOwnerInfo", request -> {
			Store store = state.stores.get(String.valueOf(str(request.json(), "appId")));
			if (store == null) {
				return "";
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("Name", store.Name);
			reply.addProperty("OwnerId", store.OwnerId);
			return reply;
		});
		server.secured(STORE + "GetAlipayInfo", request -> {
			Store store = state.stores.get(String.valueOf(str(request.json(), "appId")));
			if (store == null) {
				return "";
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("AliPayPartnerId", store.AliPayPartnerId);
			reply.addProperty("AliPaySeller", store.AliPaySeller);
			reply.addProperty("AliPayPrivateKey", Base64.getEncoder().encodeToString(store.keys.getPrivate().getEncoded()));
			return reply;
		});
		// kept only for an order of that store
		server.secured("/Pelmedor.AMP.BTP.SV.OrderSV.svc/NotifyOrderStatus", request -> {
			JsonObject body = request.json();
			Order order = state.orders.get(String.valueOf(str(body, "orderId")));
			if (order == null || !order.AppId.equals(str(body, "appId"))) {
				return State.reply(false, "订单不存在");
			}
			order.PayType = str(body, "payType");
			return State.reply(true, "订单状态已更新");
		});
		// the newest release of the app, as the update check tells it
		server.open("/Pelmedor.AMP.App.SV.AppManagerSV.svc/GetAppPackageInfo", request -> {
			State.App app = state.apps.get(String.valueOf(str(request.json(), "appId")));
			if (app == null || app.IsValidApp == 0) {
				return "";
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("NewVersion", app.NewVersion);
			reply.addProperty("DownLoadUrl", app.DownLoadUrl);
			reply.addProperty("PackageSize", app.PackageSize);
			return reply;
		});
	}

	private static String str(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
	}
}
