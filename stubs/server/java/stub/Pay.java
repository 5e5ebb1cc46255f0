package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The replacement server's buying: order numbers, the signed stock check, the order posted after
 * payment (binding its card and spending its red bag), and the user's red bags with the ledger of
 * the cumulative ones.
 */
class Pay {
	/** Red bag kind of the invitation reward: paying with it answers 204. */
	static final int INVITE_REBATE_ID = 10;
	final StubServer s;
	/** Order numbers handed out and not yet paid: number → account, product, card. */
	private final Map<String, JsonObject> pending = new HashMap<String, JsonObject>();
	private int sequence;

	Pay(StubServer s) {
		this.s = s;
		for (JsonElement e : s.array("users")) {
			JsonObject seed = e.getAsJsonObject();
			JsonObject u = s.accounts.users.get(seed.get("cellphone").getAsString());
			if (seed.has("rebates"))
				for (JsonElement b : seed.getAsJsonArray("rebates")) {
					JsonObject bag = b.getAsJsonObject();
					grant(u, bag.get("rebateId").getAsInt(), bag.get("amount").getAsDouble(),
							bag.has("cumulative") ? bag.get("cumulative").getAsInt() : 0, bag.has("from") ? bag.get("from").getAsString() : null);
				}
			// orders paid some days ago, with the card they were paid by
			if (seed.has("orders"))
				for (JsonElement o : seed.getAsJsonArray("orders")) {
					JsonObject order = o.getAsJsonObject();
					long time = System.currentTimeMillis() - order.get("daysAgo").getAsLong() * Assets.DAY;
					String bankNO = order.get("bankNO").getAsString();
					int principal = order.get("principal").getAsInt();
					record(u, number("SFF", time), order.get("productId").getAsInt(), principal, principal, 0,
							bind(u, bankNO, s.cards.bankOf(bankNO).get("serialNO").getAsString()), time);
				}
		}
	}

	void register() {
		s.route("POST", "/api/pay/order_num/(\\w+)", this::orderNumber);
		s.route("POST", "/api/pay/product_progress", this::progress);
		s.route("POST", "/api/pay/success", this::success);
		s.route("POST", "/api/assert/rebate/([^/]+)", r -> {
			JsonObject u = s.accounts.authorized(r, r.group(1));
			if (u == null)
				return StubServer.result(401, "账号已失效");
			JsonArray out = new JsonArray();
			for (JsonElement e : rebates(u))
				if (!e.getAsJsonObject().get("used").getAsBoolean())
					out.add(e);
			return StubServer.result(200, out);
		});
		s.route("POST", "/api/assert/rebate_info/([^/]+)", r -> {
			JsonObject u = s.accounts.authorized(r, r.group(1));
			if (u == null)
				return StubServer.result(401, "账号已失效");
			return StubServer.result(200, u.has("rebateDetails") ? u.getAsJsonArray("rebateDetails") : new JsonArray());
		});
	}

	static JsonArray rebates(JsonObject u) {
		if (!u.has("rebates"))
			u.add("rebates", new JsonArray());
		return u.getAsJsonArray("rebates");
	}

	/** Gives the user a red bag of the kind rebateId; a cumulative one (2) from a friend is entered in its ledger. */
	void grant(JsonObject u, int rebateId, double amount, int cumulative, String friend) {
		JsonObject rebate = null;
		for (JsonElement e : s.array("rebates"))
			if (e.getAsJsonObject().get("id").getAsInt() == rebateId)
				rebate = e.getAsJsonObject();
		JsonObject bag = new JsonObject();
		bag.addProperty("id", ++sequence);
		bag.addProperty("amount", amount);
		bag.addProperty("cumulative", cumulative);
		bag.add("rebate", rebate);
		bag.add("user", Accounts.user(u));
		bag.addProperty("createTime", System.currentTimeMillis());
		bag.addProperty("used", false);
		rebates(u).add(bag);
		if (cumulative == 2)
			detail(u, amount, friend, null);
	}

	private static void detail(JsonObject u, double amount, String cellphone, JsonObject order) {
		if (!u.has("rebateDetails"))
			u.add("rebateDetails", new JsonArray());
		JsonObject d = new JsonObject();
		d.addProperty("amount", amount);
		d.addProperty("cellphone", cellphone);
		d.addProperty("createTime", System.currentTimeMillis());
		d.add("order", order);
		u.getAsJsonArray("rebateDetails").add(d);
	}

	/** "SFF" + yyyyMMddHHmmss + a sequence: the app reads the order time from characters 3..16. */
	private Object orderNumber(StubServer.Request r) {
		JsonObject u = s.accounts.authorized(r, r.get("account"));
		if (u == null)
			return StubServer.result(401, "账号已失效");
		if (s.shop.product(r.getInt("productId")) == null || r.get("bankNO").isEmpty())
			return StubServer.result(404, "产品或银行卡不存在");
		String number = number(r.group(1).toUpperCase(), System.currentTimeMillis());
		JsonObject order = new JsonObject();
		order.addProperty("account", u.get("account").getAsString());
		order.addProperty("productId", r.getInt("productId"));
		order.addProperty("bankNO", r.get("bankNO"));
		pending.put(number, order);
		return StubServer.result(200, number);
	}

	private String number(String prefix, long time) {
		return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time)) + String.format("%04d", ++sequence);
	}

	/** The signed stock check before paying: 400 when the product has less left than the principal. */
	private Object progress(StubServer.Request r) {
		if (!s.accounts.tokens.containsKey(r.token))
			return StubServer.result(401, "账号已失效");
		Map<String, String> params = new TreeMap<String, String>();
		for (String key : new String[]{"productId", "principal", "orderNO"})
			params.put(key, r.get(key));
		params.put("sign_type", "MD5");
		if (!Cards.sign(params).equals(r.get("sign")) || !pending.containsKey(r.get("orderNO")))
			return StubServer.result(403, "签名错误");
		JsonObject p = s.shop.product(r.getInt("productId"));
		if (p.get("totalAmount").getAsInt() - p.get("actualAmount").getAsInt() < r.getInt("principal"))
			return StubServer.result(400, "剩余额度不足");
		return StubServer.result(200, "ok");
	}

	/** The paid order: recorded with its card and red bag; 204 when the invitation red bag paid part of it. */
	private Object success(StubServer.Request r) {
		JsonObject u = s.accounts.authorized(r, r.get("account"));
		if (u == null)
			return StubServer.result(401, "账号已失效");
		JsonObject pend = pending.get(r.get("orderNO"));
		if (pend == null || !pend.get("account").getAsString().equals(r.get("account")))
			return StubServer.result(404, "订单不存在");
		pending.remove(r.get("orderNO"));
		JsonObject bank = bind(u, r.get("bankNO"), r.get("bankCode"));

		JsonObject bag = null;
		if (!r.get("param").isEmpty()) {
			int bagId = JsonParser.parseString(r.get("param")).getAsJsonObject().get("userRebateId").getAsInt();
			for (JsonElement e : rebates(u))
				if (e.getAsJsonObject().get("id").getAsInt() == bagId && !e.getAsJsonObject().get("used").getAsBoolean())
					bag = e.getAsJsonObject();
		}
		int paid = r.getInt("principal");
		boolean cumulative = bag != null && bag.get("cumulative").getAsInt() == 2;
		int principal = cumulative ? (int) bag.get("amount").getAsDouble() : paid;
		record(u, r.get("orderNO"), pend.get("productId").getAsInt(), principal, paid, bag == null ? 0 : bag.get("amount").getAsDouble(),
				bank, System.currentTimeMillis());
		s.more.notify(u, 1, "您已成功购买" + s.shop.product(pend.get("productId").getAsInt()).get("name").getAsString() + " " + principal + "元");
		if (bag == null)
			return StubServer.result(200, "ok");
		bag.addProperty("used", true);
		if (cumulative) {
			JsonObject spent = new JsonObject();
			spent.add("product", s.shop.product(pend.get("productId").getAsInt()));
			detail(u, -principal, u.get("cellphone").getAsString(), spent);
		}
		return StubServer.result(bag.getAsJsonObject("rebate").get("id").getAsInt() == INVITE_REBATE_ID ? 204 : 200, "ok");
	}

	/** The card an order is paid by, bound to the user the first time. */
	private JsonObject bind(JsonObject u, String bankNO, String bankCode) {
		JsonObject bankOf = s.cards.bankOf(bankNO);
		JsonObject bank = new JsonObject();
		bank.addProperty("serialNO", bankCode);
		bank.addProperty("bankName", bankOf == null ? "" : bankOf.get("name").getAsString());
		bank.addProperty("bankNumber", bankNO);
		bank.add("customer", Accounts.customer(u));
		if (!u.has("cards"))
			u.add("cards", new JsonArray());
		boolean bound = false;
		for (JsonElement card : u.getAsJsonArray("cards"))
			bound |= card.getAsJsonObject().get("bankNumber").getAsString().equals(bankNO);
		if (!bound)
			u.getAsJsonArray("cards").add(bank);
		return bank;
	}

	/** An order paid at the given time, among the shop's orders. */
	private void record(JsonObject u, String orderNO, int productId, int principal, int paid, double usedRebate, JsonObject bank, long time) {
		JsonObject order = new JsonObject();
		order.addProperty("orderNO", orderNO);
		order.addProperty("productId", productId);
		order.addProperty("account", u.get("account").getAsString());
		order.addProperty("principal", principal);
		order.addProperty("realAmount", paid);
		order.addProperty("usedRebateAmount", usedRebate);
		order.addProperty("time", time);
		order.add("bank", bank);
		s.shop.orders.add(order);
	}
}
