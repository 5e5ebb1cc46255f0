package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The replacement server's accounts: phone check, login and the OAuth code flow, registration with
 * SMS codes, password recovery, login and trade passwords, user info. The codes each reply carries
 * are the ones the app's screens handle.
 */
public class Accounts {
	static final int TRADE_PASSWORD_TRIES = 3;
	static final long CODE_LIFETIME = 10 * 60 * 1000;
	final StubServer s;
	private final SecureRandom random = new SecureRandom();
	/** Users by cellphone (= account). */
	final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
	private final Map<String, String> authCodes = new HashMap<String, String>();
	final Map<String, String> tokens = new HashMap<String, String>();

	Accounts(StubServer s) {
		this.s = s;
		for (JsonElement e : s.array("users")) {
			JsonObject u = e.getAsJsonObject();
			JsonObject user = newUser(u.get("cellphone").getAsString(), u.get("password").getAsString());
			for (String key : new String[]{"name", "idcard", "investmentStyle", "tradePassword"})
				if (u.has(key))
					user.addProperty(key, u.get(key).getAsString());
			if (u.has("silver"))
				addSilver(user, u.get("silver").getAsInt(), "活动奖励");
		}
	}

	void register() {
		s.route("POST", "/api/user/check_cellphone", this::checkCellphone);
		s.route("POST", "/api/user/login", this::login);
		s.route("POST", "/api/oauth/authorize", this::authorize);
		s.route("POST", "/api/oauth/access_token", this::accessToken);
		s.route("POST", "/api/user/register", this::registerUser);
		s.route("POST", "/api/user/identify_code", r -> {
			if (!validCellphone(r.get("cellphone")))
				return StubServer.result(406, "手机号格式错误");
			sendCode(r.get("cellphone"), r.get("smsType"));
			return StubServer.result(200, "验证码已发送");
		});
		s.route("POST", "/api/user/retrieve_password", this::retrievePassword);
		s.route("POST", "/api/user/reset_password", this::resetPassword);
		s.route("GET", "/api/user/is_customer", r -> {
			JsonObject u = users.get(r.get("account"));
			return u != null && !u.get("name").getAsString().isEmpty() ? StubServer.result(200, customer(u)) : StubServer.result(404, null);
		});
		s.route("POST", "/api/user/info/([^/]+)", r -> {
			JsonObject u = authorized(r, r.group(1));
			return u == null ? StubServer.result(401, "账号已失效") : StubServer.result(200, user(u));
		});
		s.route("POST", "/api/user/logout", r -> {
			tokens.values().remove(r.get("account"));
			return StubServer.result(200, "ok");
		});
		s.route("POST", "/api/user/update_password", this::updateLoginPassword);
		s.route("POST", "/api/trade_password/set", r -> {
			JsonObject u = users.get(r.get("account"));
			if (u == null)
				return StubServer.result(404, "账号不存在");
			if (!r.get("tradePassword").matches("\\d{6}"))
				return StubServer.result(400, "交易密码为6位数字");
			u.addProperty("tradePassword", r.get("tradePassword"));
			u.addProperty("tradeErrors", 0);
			return StubServer.result(200, user(u));
		});
		s.route("POST", "/api/trade_password/check", r -> {
			JsonObject u = authorized(r, r.get("account"));
			if (u == null)
				return StubServer.result(401, "账号已失效");
			return checkTradePassword(u, r.get("tradePassword"));
		});
		s.route("POST", "/api/trade_password/update", r -> {
			JsonObject u = users.get(r.get("account"));
			if (u == null)
				return StubServer.result(404, "账号不存在");
			if (!u.get("tradePassword").getAsString().equals(r.get("oldTradePassword")))
				return StubServer.result(400, "原交易密码错误");
			if (r.get("oldTradePassword").equals(r.get("newTradePassword")))
				return StubServer.result(415, "新交易密码不能与原密码相同");
			u.addProperty("tradePassword", r.get("newTradePassword"));
			return StubServer.result(200, "ok");
		});
		s.route("POST", "/api/trade_password/find", r -> {
			JsonObject u = authorized(r, r.get("account"));
			if (u == null)
				return StubServer.result(401, "账号已失效");
			if (!u.get("name").getAsString().equals(r.get("name")) || !u.get("idcard").getAsString().equalsIgnoreCase(r.get("idcard")))
				return StubServer.result(400, "姓名或身份证号错误");
			sendCode(u.get("cellphone").getAsString(), "trade");
			return StubServer.result(200, "验证码已发送");
		});
		s.route("POST", "/api/trade_password/identify_code", r -> {
			JsonObject u = users.get(r.get("account"));
			return u != null && checkCode(u.get("cellphone").getAsString(), "trade", r.get("code")) == 0 ? StubServer.result(201, "ok")
					: StubServer.result(400, "验证码错误");
		});
	}

	private JsonObject newUser(String cellphone, String password) {
		JsonObject u = new JsonObject();
		u.addProperty("id", users.size() + 1);
		u.addProperty("account", cellphone);
		u.addProperty("cellphone", cellphone);
		u.addProperty("password", password);
		u.addProperty("name", "");
		u.addProperty("idcard", "");
		u.addProperty("investmentStyle", "");
		u.addProperty("tradePassword", "");
		u.addProperty("registerTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		u.addProperty("loginErrors", 0);
		u.addProperty("tradeErrors", 0);
		users.put(cellphone, u);
		return u;
	}

	/** The user as the app reads it: no passwords, the trade password only as set or not. */
	static JsonObject user(JsonObject u) {
		JsonObject out = new JsonObject();
		for (String key : new String[]{"id", "account", "cellphone", "name", "idcard", "investmentStyle", "registerTime"})
			out.add(key, u.get(key));
		out.addProperty("tradePassword", u.get("tradePassword").getAsString().isEmpty() ? "" : "******");
		return out;
	}

	static JsonObject customer(JsonObject u) {
		JsonObject c = new JsonObject();
		c.add("name", u.get("name"));
		c.add("idcard", u.get("idcard"));
		return c;
	}

	/** The user whose token the request carries, if it is the given account's. */
	JsonObject authorized(StubServer.Request r, String account) {
		String owner = tokens.get(r.token);
		return owner != null && owner.equals(account) ? users.get(account) : null;
	}

	static boolean validCellphone(String cellphone) {
		return cellphone.matches("1[3-9]\\d{9}");
	}

	void sendCode(String cellphone, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(cellphone + "/" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
		StubServer.log("SMS " + cellphone + " " + type + " code " + code);
	}

	/** The last code sent to this phone for this purpose, as its owner reads it from the SMS. */
	public String sentCode(String cellphone, String type) {
		String[] sent = smsCodes.get(cellphone + "/" + type);
		return sent == null ? null : sent[0];
	}

	/** 0 right, 1 wrong or never sent, 2 expired. A right code is used up. */
	int checkCode(String cellphone, String type, String code) {
		String[] sent = smsCodes.get(cellphone + "/" + type);
		if (sent == null || !sent[0].equals(code))
			return 1;
		smsCodes.remove(cellphone + "/" + type);
		return System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFETIME ? 2 : 0;
	}

	private Object checkCellphone(StubServer.Request r) {
		String cellphone = r.get("cellphone");
		if (!validCellphone(cellphone))
			return StubServer.result(406, "手机号格式错误");
		JsonObject u = users.get(cellphone);
		if (u != null)
			return StubServer.result(200, !u.get("name").getAsString().isEmpty());
		sendCode(cellphone, "reg");
		return StubServer.result(404, "未注册");
	}

	private Object login(StubServer.Request r) {
		JsonObject u = users.get(r.get("cellphone"));
		if (u == null)
			return StubServer.result(404, "账号或密码错误");
		if (u.get("loginErrors").getAsInt() >= 5)
			return StubServer.result(415, "密码错误次数过多");
		if (!u.get("password").getAsString().equals(r.get("password"))) {
			u.addProperty("loginErrors", u.get("loginErrors").getAsInt() + 1);
			return StubServer.result(404, "账号或密码错误");
		}
		u.addProperty("loginErrors", 0);
		return StubServer.result(200, user(u));
	}

	private Object authorize(StubServer.Request r) {
		String account = r.get("client_id");
		if (!users.containsKey(account) || !account.equals(r.token) || !"code".equals(r.get("response_type")))
			return StubServer.result(401, "授权失败");
		String code = new BigInteger(64, random).toString(16);
		authCodes.put(code, account);
		JsonObject msg = new JsonObject();
		msg.addProperty("code", code);
		return StubServer.result(200, msg);
	}

	private Object accessToken(StubServer.Request r) {
		String account = r.get("client_id");
		String code = r.get("code");
		if (!account.equals(authCodes.get(code)) || !code.equals(r.token) || !md5(account).equals(r.get("client_secret"))
				|| !"authorization_code".equals(r.get("grant_type")))
			return StubServer.result(400, "授权码无效");
		authCodes.remove(code);
		String token = new BigInteger(128, random).toString(16);
		tokens.put(token, account);
		JsonObject msg = new JsonObject();
		msg.addProperty("access_token", token);
		return StubServer.result(200, msg);
	}

	private Object registerUser(StubServer.Request r) {
		String cellphone = r.get("cellphone");
		if (users.containsKey(cellphone))
			return StubServer.result(406, "该手机号已注册");
		int check = checkCode(cellphone, "reg", r.get("code"));
		if (check != 0)
			return StubServer.result(check == 2 ? 413 : 416, "验证码错误");
		if (r.get("password").length() < 6)
			return StubServer.result(400, "密码至少6位");
		JsonObject u = newUser(cellphone, r.get("password"));
		s.pay.grant(u, 1, 20, 0, null);
		return StubServer.result(200, user(u));
	}

	private Object retrievePassword(StubServer.Request r) {
		JsonObject u = users.get(r.get("cellphone"));
		if (u == null)
			return StubServer.result(406, "用户不存在");
		String idcard = r.get("idcard");
		if (!idcard.isEmpty() && !idcard.equalsIgnoreCase(u.get("idcard").getAsString()))
			return StubServer.result(401, "身份证号不符");
		sendCode(u.get("cellphone").getAsString(), "login");
		return StubServer.result(201, "验证码已发送");
	}

	private Object resetPassword(StubServer.Request r) {
		JsonObject u = users.get(r.get("cellphone"));
		if (u == null)
			return StubServer.result(415, "账号不存在");
		int check = checkCode(r.get("cellphone"), "login", r.get("code"));
		if (check != 0)
			return StubServer.result(check == 2 ? 400 : 416, "验证码错误");
		u.addProperty("password", r.get("password"));
		u.addProperty("loginErrors", 0);
		return StubServer.result(200, "ok");
	}

	private Object updateLoginPassword(StubServer.Request r) {
		JsonObject u = users.get(r.get("account"));
		if (u == null)
			return StubServer.result(404, "账号不存在");
		if (!u.get("password").getAsString().equals(r.get("oldPassword")))
			return StubServer.result(405, "原密码错误");
		if (r.get("oldPassword").equals(r.get("newPassword")))
			return StubServer.result(416, "新密码与原密码相同");
		u.addProperty("password", r.get("newPassword"));
		return StubServer.result(200, "ok");
	}

	/** 200 with the user; 400 with the tries left ("0" once locked); 404 when locked already. */
	Object checkTradePassword(JsonObject u, String tradePassword) {
		int errors = u.get("tradeErrors").getAsInt();
		if (errors >= TRADE_PASSWORD_TRIES)
			return StubServer.result(404, "交易密码已锁定");
		if (!u.get("tradePassword").getAsString().isEmpty() && u.get("tradePassword").getAsString().equals(tradePassword)) {
			u.addProperty("tradeErrors", 0);
			return StubServer.result(200, user(u));
		}
		u.addProperty("tradeErrors", errors + 1);
		return StubServer.result(400, String.valueOf(TRADE_PASSWORD_TRIES - errors - 1));
	}

	/** Adds (or with a negative amount, spends) silver, keeping the user's ledger. */
	void addSilver(JsonObject u, int amount, String channel) {
		if (!u.has("silverDetails"))
			u.add("silverDetails", new com.google.gson.JsonArray());
		JsonObject detail = new JsonObject();
		detail.addProperty("amount", amount);
		detail.addProperty("channel", channel);
		detail.addProperty("createTime", System.currentTimeMillis());
		u.getAsJsonArray("silverDetails").add(detail);
		u.addProperty("silver", (u.has("silver") ? u.get("silver").getAsInt() : 0) + amount);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
