package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * The replacement server's assets for the logged-in user: the overview computed from the user's
 * orders, and the silver balance with its ledger in pages of 15, newest first.
 */
class Assets {
	static final int SILVER_PAGE = 15;
	static final long DAY = 24L * 60 * 60 * 1000;
	final StubServer s;

	Assets(StubServer s) {
		this.s = s;
	}

	void register() {
		s.route("POST", "/api/assert/first_page/([^/]+)", this::firstPage);
		s.route("POST", "/api/assert/silver/([^/]+)/(\\d+)", this::silver);
	}

	/** Interest of one order for whole days since it was bought, up to the product's period. */
	private BigDecimal interest(JsonObject order, long days) {
		JsonObject p = s.shop.product(order.get("productId").getAsInt());
		double rate = p.get("yearIncome").getAsDouble() + p.get("increaseInterest").getAsDouble();
		days = Math.min(days, p.get("financePeriod").getAsLong());
		return BigDecimal.valueOf(order.get("principal").getAsInt() * rate * days / 36500);
	}

	private Object firstPage(StubServer.Request r) {
		JsonObject page = new JsonObject();
		JsonObject u = s.accounts.authorized(r, r.group(1));
		if (u == null) {
			page.addProperty("code", 401);
			page.addProperty("msg", "账号已失效");
			return page;
		}
		int principal = 0;
		BigDecimal accumulated = BigDecimal.ZERO;
		BigDecimal yesterday = BigDecimal.ZERO;
		long now = System.currentTimeMillis();
		for (JsonObject order : s.shop.orders) {
			if (!order.get("account").getAsString().equals(r.group(1)))
				continue;
			long days = (now - order.get("time").getAsLong()) / DAY;
			principal += order.get("principal").getAsInt();
			accumulated = accumulated.add(interest(order, days));
			yesterday = yesterday.add(interest(order, days).subtract(interest(order, Math.max(0, days - 1))));
		}
		page.addProperty("code", 200);
		page.addProperty("commonPrincipal", String.valueOf(principal));
		page.addProperty("accumulationProfit", accumulated.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		page.addProperty("yestodayProfit", yesterday.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		page.addProperty("totalAsset", accumulated.add(BigDecimal.valueOf(principal)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		page.addProperty("msg", "ok");
		return page;
	}

	private Object silver(StubServer.Request r) {
		JsonObject out = new JsonObject();
		JsonObject u = s.accounts.authorized(r, r.group(1));
		if (u == null) {
			out.addProperty("code", 401);
			return out;
		}
		JsonArray all = u.has("silverDetails") ? u.getAsJsonArray("silverDetails") : new JsonArray();
		JsonArray page = new JsonArray();
		int from = (Math.max(1, Integer.parseInt(r.group(2))) - 1) * SILVER_PAGE;
		for (int i = all.size() - 1 - from; i >= 0 && page.size() < SILVER_PAGE; i--)
			page.add(all.get(i));
		out.addProperty("code", 200);
		out.addProperty("silver", u.has("silver") ? u.get("silver").getAsInt() : 0);
		out.add("detailList", page);
		return out;
	}
}
