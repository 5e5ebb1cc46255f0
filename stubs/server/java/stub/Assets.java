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
		s.route("POST", "/api/assert/bought/([^/]+)", r -> bought(r, r.group(1), 0));
		s.route("POST", "/api/assert/bought_child/([^/]+)/(\\d+)", r -> bought(r, r.group(1), Integer.parseInt(r.group(2))));
		s.route("POST", "/api/assert/bought_detail/(\\w+)", this::boughtDetail);
		s.route("POST", "/api/assert/tel_fare/([^/]+)", this::telFare);
	}

	/** Interest of one order for whole days since it was bought, up to the product's period. */
	private BigDecimal interest(JsonObject order, long days) {
		JsonObject p = s.shop.product(order.get("productId").getAsInt());
		double rate = p.get("yearIncome").getAsDouble() + p.get("increaseInterest").getAsDouble();
		days = Math.min(days, p.get("financePeriod").getAsLong());
		return BigDecimal.valueOf(order.get("principal").getAsInt() * rate * days / 36500);
	}

	/** The account's interest so far over all its orders. */
	double income(String account) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonObject order : s.shop.orders)
			if (order.get("account").getAsString().equals(account))
				sum = sum.add(profit(order));
		return sum.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** Interest of one order so far. */
	private BigDecimal profit(JsonObject order) {
		return interest(order, (System.currentTimeMillis() - order.get("time").getAsLong()) / DAY);
	}

	/** Days the order still runs; 0 once its period is over. */
	private long remainingDays(JsonObject order) {
		long period = s.shop.product(order.get("productId").getAsInt()).get("financePeriod").getAsLong();
		return Math.max(0, period - (System.currentTimeMillis() - order.get("time").getAsLong()) / DAY);
	}

	/**
	 * productId 0: the user's orders summed per product and state (earning or paid back);
	 * otherwise each order of that product.
	 */
	private Object bought(StubServer.Request r, String account, int productId) {
		if (s.accounts.authorized(r, account) == null)
			return StubServer.result(401, "账号已失效");
		java.util.Map<String, JsonObject> rows = new java.util.LinkedHashMap<String, JsonObject>();
		for (JsonObject order : s.shop.orders) {
			int id = order.get("productId").getAsInt();
			if (!order.get("account").getAsString().equals(account) || productId != 0 && id != productId)
				continue;
			JsonObject p = s.shop.product(id);
			boolean payBack = remainingDays(order) == 0;
			String key = productId == 0 ? id + "/" + payBack : order.get("orderNO").getAsString();
			JsonObject row = rows.get(key);
			if (row == null) {
				row = new JsonObject();
				row.addProperty("orderNo", order.get("orderNO").getAsString());
				row.addProperty("productId", id);
				row.addProperty("productName", p.get("name").getAsString());
				row.addProperty("customerPrincipal", 0);
				row.addProperty("customerProfit", 0d);
				row.addProperty("payBack", payBack);
				row.addProperty("payBackAmount", 0d);
				rows.put(key, row);
			}
			double profit = profit(order).doubleValue();
			row.addProperty("customerPrincipal", row.get("customerPrincipal").getAsInt() + order.get("principal").getAsInt());
			row.addProperty("customerProfit", row.get("customerProfit").getAsDouble() + profit);
			if (payBack) {
				row.addProperty("payBackAmount", row.get("payBackAmount").getAsDouble() + order.get("principal").getAsInt() + profit);
				row.addProperty("payBackDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(
						new java.util.Date(order.get("time").getAsLong() + p.get("financePeriod").getAsLong() * DAY)));
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject row : rows.values())
			out.add(row);
		return StubServer.result(200, out);
	}

	private Object boughtDetail(StubServer.Request r) {
		for (JsonObject order : s.shop.orders) {
			if (!order.get("orderNO").getAsString().equals(r.group(1)))
				continue;
			if (s.accounts.authorized(r, order.get("account").getAsString()) == null)
				return StubServer.result(401, "账号已失效");
			JsonObject o = new JsonObject();
			o.addProperty("orderNO", order.get("orderNO").getAsString());
			o.add("product", s.shop.product(order.get("productId").getAsInt()));
			o.addProperty("account", order.get("account").getAsString());
			o.add("principal", order.get("principal"));
			// paid back: the principal with the interest for the period, as the bought list counts it
			o.addProperty("realAmount", remainingDays(order) == 0 ? order.get("principal").getAsInt() + profit(order).doubleValue() : order.get("realAmount").getAsDouble());
			o.add("usedRebateAmount", order.get("usedRebateAmount"));
			o.add("orderTime", order.get("time"));
			o.add("bank", order.get("bank"));
			JsonObject msg = new JsonObject();
			msg.add("order", o);
			msg.addProperty("remainingDays", remainingDays(order));
			return StubServer.result(200, msg);
		}
		return StubServer.result(404, "订单不存在");
	}

	/** Silver for phone credit: 415 for a user who is not an investor, 416 when the silver does not reach. */
	private Object telFare(StubServer.Request r) {
		JsonObject u = s.accounts.authorized(r, r.group(1));
		if (u == null)
			return StubServer.result(401, "账号已失效");
		int need = r.getInt("needSilverNumber");
		if (need <= 0 || r.get("fee").isEmpty())
			return StubServer.result(400, "参数错误");
		if (u.get("name").getAsString().isEmpty())
			return StubServer.result(415, "不是投资用户");
		if ((u.has("silver") ? u.get("silver").getAsInt() : 0) < need)
			return StubServer.result(416, "银子不足");
		s.accounts.addSilver(u, -need, "兑换" + r.get("fee") + "元话费");
		return StubServer.result(200, "ok");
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
