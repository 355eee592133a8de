/* Stand-in for the organisation look-ups behind the "about the publisher" screen: who owns an app (APP AppManagerSV/GetAppOwnerType), an organisation by one of its sub-accounts (CBC OrganizationSV/GetOrgInfoBySubId) and by its id (EBC OrganizationQuerySV/GetOrgBaseInfoById). */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class Organisation {

	/** An organisation and the sub-accounts (SubIds) that belong to it. */
	public static class Org {
		public String OrgId;
		public List<String> SubIds = new ArrayList<>();
		public String Name;
		public String Address;
		public String CompanyPhone;
		public String Description;
		public String HomePage;
		/** A GetFile URL of the logo. */
		public String LogoUrl;
	}

	/** Who publishes an app: OwnerType 0 a sub-account (OwnerId is its SubId), else an organisation (OwnerId its OrgId). */
	public static class Owner {
		public String AppId;
		public int OwnerType;
		public String OwnerId;
	}

	private static class Seed {
		List<Org> Organisations;
		List<Owner> AppOwners;
	}

	static final String GET_FILE_URL = "fileURL=";

	static void seed(State state) throws IOException {
		Seed seed = new Gson().fromJson(State.read("organisations.json"), Seed.class);
		for (Org org : seed.Organisations) {
			state.organisations.put(org.OrgId, org);
			holdPicture(state, org.LogoUrl, 0xC8302C);
		}
		for (Owner owner : seed.AppOwners) {
			state.appOwners.put(owner.AppId, owner);
		}
	}

	static void register(PlatformServer server) {
		State state = server.state;
		// an app nobody owns answers nothing, which the callers take as a failure
		server.open("/Pelmedor.AMP.App.SV.AppManagerSV.svc/GetAppOwnerType", request -> {
			Owner owner = state.appOwners.get(str(request.json(), "appId"));
			return owner == null ? "" : owner;
		});
		// an organisation the id doesn't name answers nothing: the screen shows "no publisher information"
		server.open("/Pelmedor.AMP.CBC.SV.OrganizationSV.svc/GetOrgInfoBySubId", request -> {
			Org org = bySubId(state, str(request.json(), "SubId"));
			return org == null ? "" : info(org);
		});
		server.open("/Pelmedor.AMP.EBC.SV.OrganizationQuerySV.svc/GetOrgBaseInfoById", request -> {
			String id = str(request.json(), "orgId");
			Org org = id == null ? null : state.organisations.get(id);
			return org == null ? "" : info(org);
		});
	}

	/** The organisation a sub-account belongs to. An organisation's own id counts as its main
	 * sub-account: common/org/GetOwnerTask sends the orgId of appId.xml as SubId, news/org the subId. */
	private static Org bySubId(State state, String subId) {
		if (subId == null) {
			return null;
		}
		for (Org org : state.organisations.values()) {
			if (org.OrgId.equals(subId) || org.SubIds.contains(subId)) {
				return org;
			}
		}
		return null;
	}

	private static JsonObject info(Org org) {
		JsonObject info = new JsonObject();
		info.addProperty("OrgId", org.OrgId);
		info.addProperty("Name", org.Name);
		info.addProperty("Address", org.Address);
		info.addProperty("CompanyPhone", org.CompanyPhone);
		info.addProperty("Description", org.Description);
		info.addProperty("HomePage", org.HomePage);
		info.addProperty("LogoUrl", org.LogoUrl);
		return info;
	}

	/** Makes sure the file server holds the picture a seeded GetFile URL names: a plain square of the colour if absent. */
	static void holdPicture(State state, String url, int rgb) throws IOException {
		int at = url == null ? -1 : url.indexOf(GET_FILE_URL);
		if (at < 0) {
			return;
		}
		String name = java.net.URLDecoder.decode(url.substring(at + GET_FILE_URL.length()).split("&")[0],
				java.nio.charset.StandardCharsets.UTF_8);
		if (state.files.containsKey(name)) {
			return;
		}
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 100, 100);
		g.setColor(Color.WHITE);
		g.fillRect(30, 30, 40, 40);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		state.files.put(name, out.toByteArray());
	}

	private static String str(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
	}
}
