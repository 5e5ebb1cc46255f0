package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * The replacement server's bank cards: supported banks, the user's bound cards, the card-number
 * lookup, the signing key and the signed card check (the same sorted-parameter MD5 signature the
 * app computes), the ID-card check and the customer info.
 */
class Cards {
	/** The server's own signing key, handed out by the md5-key call. */
	static final String MD5_KEY = "stub-md5-key";
	final StubServer s;

	Cards(StubServer s) {
		this.s = s;
	}

	void register() {
		s.route("GET", "/api/bank/support", r -> s.array("banks"));
		s.route("POST", "/api/bank/banded/([^/]+)", r -> {
			JsonObject u = s.accounts.authorized(r, r.group(1));
			if (u == null)
				return StubServer.result(401, "账号已失效");
			JsonArray cards = u.has("cards") ? u.getAsJsonArray("cards") : new JsonArray();
			return cards.size() == 0 ? StubServer.result(404, "未绑定银行卡") : StubServer.result(200, cards);
		});
		s.route("POST", "/api/user/customer/([^/]+)", r -> {
			JsonObject u = s.accounts.authorized(r, r.group(1));
			if (u == null)
				return StubServer.result(401, "账号已失效");
			if (u.get("name").getAsString().isEmpty())
				return StubServer.result(404, "不是投资用户");
			JsonObject c = Accounts.customer(u);
			int bought = 0;
			for (JsonObject order : s.shop.orders)
				if (order.get("account").getAsString().equals(r.group(1)))
					bought += order.get("principal").getAsInt();
			c.addProperty("fundTradeAmount", bought);
			return StubServer.result(200, c);
		});
		s.route("POST", "/api/pay/md5_key", r -> {
			if (!s.accounts.tokens.containsKey(r.token))
				return StubServer.result(401, "账号已失效");
			JsonObject key = new JsonObject();
			key.addProperty("key", MD5_KEY);
			key.addProperty("sign", "MD5");
			return StubServer.result(200, key);
		});
		s.route("POST", "/api/bank/card_bin", r -> {
			if (!s.accounts.tokens.containsKey(r.token))
				return StubServer.result(401, "账号已失效");
			JsonObject bank = bankOf(r.get("cardNO"));
			JsonObject msg = new JsonObject();
			msg.addProperty("ret_code", bank == null ? "1004" : "0000");
			msg.addProperty("ret_msg", bank == null ? "卡号无效" : "交易成功");
			if (bank != null) {
				msg.add("bank_code", bank.get("serialNO"));
				msg.add("bank_name", bank.get("name"));
				msg.addProperty("card_type", "2");
			}
			return StubServer.result(200, msg);
		});
		s.route("POST", "/api/user/check_idcard", r -> {
			String idcard = r.get("idcard");
			if (!idcard.matches("\\d{17}[\\dXx]|\\d{15}"))
				return StubServer.result(404, "身份证号无效");
			for (JsonObject u : s.accounts.users.values())
				if (u.get("idcard").getAsString().equalsIgnoreCase(idcard))
					return StubServer.result(201, "身份证号已被使用");
			return StubServer.result(200, "ok");
		});
		s.route("POST", "/api/bank/check_card", r -> {
			JsonObject u = s.accounts.authorized(r, r.get("account"));
			if (u == null)
				return StubServer.result(401, "账号已失效");
			Map<String, String> params = new TreeMap<String, String>();
			params.put("name", r.get("name"));
			params.put("idcard", r.get("idcard"));
			params.put("bankNO", r.get("bankNO"));
			params.put("sign_type", "MD5");
			String sign = sign(params);
			if (sign.equals(r.get("sign")) && bankOf(r.get("bankNO")) != null) {
				u.addProperty("name", r.get("name"));
				u.addProperty("idcard", r.get("idcard"));
			}
			return StubServer.result(200, sign);
		});
	}

	JsonObject bankOf(String cardNO) {
		if (!cardNO.matches("\\d{16,19}"))
			return null;
		for (JsonElement e : s.array("banks"))
			if (cardNO.startsWith(e.getAsJsonObject().get("bin").getAsString()))
				return e.getAsJsonObject();
		return null;
	}

	/** MD5 of the non-empty parameters sorted by name, "k=v&k=v", then "&key=" and the key. */
	static String sign(Map<String, String> sorted) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			if (e.getValue().isEmpty())
				continue;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return Accounts.md5(sb + "&key=" + MD5_KEY);
	}
}
