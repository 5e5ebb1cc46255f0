package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The replacement server's catalogue: version check, products (their sold amounts and buyers come
 * from the orders), the home recommendation, web pages and images.
 */
class Shop {
	final StubServer s;
	/** Orders: product id, account, principal. Filled by the buying endpoints. */
	final List<JsonObject> orders = new ArrayList<JsonObject>();

	Shop(StubServer s) {
		this.s = s;
	}

	void register() {
		s.route("GET", "/api/version/(\\w+)", r -> version());
		s.route("GET", "/download/(.+)", r -> new StubServer.Raw("application/vnd.android.package-archive",
				("APK " + s.data.getAsJsonObject("version").get("versionNumber").getAsString()).getBytes()));
		s.route("GET", "/api/product/list", r -> productList());
		s.route("GET", "/api/product/detail/(\\d+)", r -> product(Integer.parseInt(r.group(1))));
		s.route("GET", "/api/product/recommend", r -> recommend());
		s.route("GET", "/img/ad/(\\d+)\\.png", r -> StubServer.png(imageApp(Integer.parseInt(r.group(1))).get("color").getAsString(), 640, 240));
		s.route("GET", "/h5/product/(\\d+)\\.html", r -> productPage(Integer.parseInt(r.group(1))));
		s.route("GET", "/h5/ad/(\\d+)\\.html", r -> StubServer.html(imageApp(Integer.parseInt(r.group(1))).get("name").getAsString(), ""));
		s.route("GET", "/h5/(\\w+)\\.html", r -> page(r.group(1)));
		s.route("POST", "/api/user/sign", this::sign);
		s.route("POST", "/api/product/order_count", r -> {
			JsonObject u = s.accounts.authorized(r, r.get("account"));
			if (u == null)
				return StubServer.result(401, "账号已失效");
			int count = 0;
			for (JsonObject order : orders)
				if (order.get("productId").getAsInt() == r.getInt("productId") && order.get("account").getAsString().equals(r.get("account")))
					count++;
			return StubServer.result(200, count);
		});
	}

	/** Daily sign-in: once a calendar day, silver for it grows with the run of consecutive days. */
	private Object sign(StubServer.Request r) {
		JsonObject u = s.accounts.authorized(r, r.get("account"));
		if (u == null)
			return StubServer.result(401, "账号已失效");
		long today = java.time.LocalDate.now().toEpochDay();
		long last = u.has("signDay") ? u.get("signDay").getAsLong() : Long.MIN_VALUE;
		if (last == today)
			return StubServer.result(201, "今天已签到");
		int run = last == today - 1 ? u.get("signRun").getAsInt() + 1 : 1;
		int amount = 10 * Math.min(run, 7);
		u.addProperty("signDay", today);
		u.addProperty("signRun", run);
		s.accounts.addSilver(u, amount, "签到");
		JsonObject msg = new JsonObject();
		msg.addProperty("amount", amount);
		msg.addProperty("channel", String.valueOf(run));
		return StubServer.result(200, msg);
	}

	private JsonObject version() {
		JsonObject v = s.data.getAsJsonObject("version").deepCopy();
		v.addProperty("url", s.base + "/download/" + v.remove("file").getAsString());
		return v;
	}

	/** A product as the app reads it, its sold amount and buyer count taken from the orders. */
	JsonObject product(int id) {
		for (JsonElement e : s.array("products")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("id").getAsInt() == id) {
				JsonObject out = p.deepCopy();
				out.remove("recommend");
				int actual = 0;
				Set<String> buyers = new HashSet<String>();
				for (JsonObject order : orders) {
					if (order.get("productId").getAsInt() == id) {
						actual += order.get("principal").getAsInt();
						buyers.add(order.get("account").getAsString());
					}
				}
				out.addProperty("actualAmount", actual);
				out.addProperty("sortNumber", buyers.size());
				return out;
			}
		}
		return null;
	}

	private JsonObject productList() {
		JsonArray sff = new JsonArray();
		for (JsonElement e : s.array("products"))
			sff.add(product(e.getAsJsonObject().get("id").getAsInt()));
		JsonObject o = new JsonObject();
		o.add("sff", sff);
		o.add("myf", new JsonArray());
		o.add("ssf", new JsonArray());
		return o;
	}

	private JsonObject imageApp(int id) {
		for (JsonElement e : s.array("imageApps"))
			if (e.getAsJsonObject().get("id").getAsInt() == id)
				return e.getAsJsonObject();
		return null;
	}

	private JsonObject recommend() {
		JsonObject o = new JsonObject();
		for (JsonElement e : s.array("products"))
			if (e.getAsJsonObject().has("recommend"))
				o.add("product", product(e.getAsJsonObject().get("id").getAsInt()));
		JsonArray images = new JsonArray();
		for (JsonElement e : s.array("imageApps")) {
			JsonObject image = e.getAsJsonObject().deepCopy();
			int id = image.get("id").getAsInt();
			image.remove("color");
			image.addProperty("url", s.base + "/img/ad/" + id + ".png");
			if (image.has("remark"))
				image.addProperty("remark", s.base + image.get("remark").getAsString());
			images.add(image);
		}
		o.add("imageApps", images);
		return o;
	}

	private Object productPage(int id) {
		JsonObject p = product(id);
		if (p == null)
			return null;
		return StubServer.html(p.get("name").getAsString(), "<p>年化收益 " + p.get("yearIncome").getAsString() + "%，期限 "
				+ p.get("financePeriod").getAsString() + " 天，" + p.get("lowestMoney").getAsString() + " 元起购。</p><p>起息日 "
				+ p.get("interestDate").getAsString() + "</p>");
	}

	private Object page(String name) {
		JsonObject pages = s.data.getAsJsonObject("pages");
		if (!pages.has(name))
			return null;
		JsonArray page = pages.getAsJsonArray(name);
		return StubServer.html(page.get(0).getAsString(), "<p>" + page.get(1).getAsString() + "</p>");
	}
}
