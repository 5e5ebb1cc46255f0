package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The replacement server's More tab: the user's notices (each handed out once), system news and
 * their pages, feedback, the income ranking among friends who show theirs, the share reward and
 * install records.
 */
class More {
	static final int NOTICE_PAGE = 20;
	static final int SHARE_REBATE_ID = 11;
	final StubServer s;
	private final Random random = new Random();
	final List<JsonObject> feedback = new ArrayList<JsonObject>();
	final List<JsonObject> installs = new ArrayList<JsonObject>();
	private int noticeSequence;

	More(StubServer s) {
		this.s = s;
	}

	void register() {
		s.route("POST", "/api/message/notices/([^/]+)/(\\d+)", this::notices);
		s.route("GET", "/api/message/system_news", r -> {
			JsonArray news = new JsonArray();
			for (JsonElement e : s.array("news")) {
				JsonObject n = e.getAsJsonObject().deepCopy();
				if (n.has("link"))
					n.addProperty("link", s.base + n.get("link").getAsString());
				news.add(n);
			}
			JsonObject o = new JsonObject();
			o.add("systemMessage", news);
			return o;
		});
		s.route("GET", "/h5/news/(\\d+)\\.html", r -> {
			for (JsonElement e : s.array("news"))
				if (e.getAsJsonObject().get("newsContentId").getAsInt() == Integer.parseInt(r.group(1)))
					return StubServer.html(e.getAsJsonObject().get("title").getAsString(), "<p>" + e.getAsJsonObject().get("content").getAsString() + "</p>");
			return null;
		});
		s.route("GET", "/h5/my_invite\\.html", this::myInvite);
		s.route("GET", "/h5/register\\.html", r -> {
			String inviter = new String(java.util.Base64.getMimeDecoder().decode(r.get("code")), java.nio.charset.StandardCharsets.UTF_8);
			return StubServer.html("注册", "<p>您的好友 " + mask(inviter) + " 邀请您注册，注册即得红包。</p>");
		});
		s.route("POST", "/api/feedback", r -> {
			if (r.get("content").trim().isEmpty())
				return StubServer.result(400, "反馈内容为空");
			JsonObject f = new JsonObject();
			for (String key : new String[]{"content", "contact", "phoneModel", "deviceVersion", "appVersion"})
				f.addProperty(key, r.get(key));
			feedback.add(f);
			return StubServer.result(200, "ok");
		});
		s.route("POST", "/api/user/income_ranking", this::incomeRanking);
		s.route("POST", "/api/share/random_rebate", this::shareRebate);
		s.route("POST", "/api/install_record", r -> {
			JsonObject record = new JsonObject();
			for (String key : new String[]{"deviceNumber", "phoneSystems", "channel.id"})
				record.addProperty(key, r.get(key));
			installs.add(record);
			return StubServer.result(200, "ok");
		});
	}

	/** 138****0001 */
	private static String mask(String cellphone) {
		return cellphone.length() == 11 ? cellphone.substring(0, 3) + "****" + cellphone.substring(7) : cellphone;
	}

	/** The account's invitations: the friends whose investments fill its cumulative red bag. */
	private Object myInvite(StubServer.Request r) {
		JsonObject u = s.accounts.users.get(r.get("account"));
		if (u == null)
			return null;
		StringBuilder rows = new StringBuilder();
		if (u.has("rebateDetails"))
			for (JsonElement e : u.getAsJsonArray("rebateDetails")) {
				JsonObject d = e.getAsJsonObject();
				if (d.get("order").isJsonNull())
					rows.append("<li>").append(mask(d.get("cellphone").getAsString())).append(" 投资，为您累计红包 ")
							.append(d.get("amount").getAsBigDecimal().stripTrailingZeros().toPlainString()).append(" 元</li>");
			}
		return StubServer.html("我的邀请", "<p>" + mask(u.get("cellphone").getAsString()) + "</p>"
				+ (rows.length() == 0 ? "<p>暂无邀请的好友</p>" : "<ul>" + rows + "</ul>"));
	}

	/** A notice for the user, handed out with the next notices call. */
	void notify(JsonObject u, int scene, String message) {
		if (!u.has("notices"))
			u.add("notices", new JsonArray());
		JsonObject m = new JsonObject();
		m.addProperty("id", ++noticeSequence);
		m.addProperty("scene", scene);
		m.addProperty("account", u.get("account").getAsString());
		m.addProperty("message", message);
		m.addProperty("effectTime", System.currentTimeMillis());
		m.addProperty("createTime", System.currentTimeMillis());
		m.addProperty("isRead", 0);
		m.addProperty("delivered", false);
		u.getAsJsonArray("notices").add(m);
	}

	/** The user's notices not yet handed out, oldest first, a page at a time. */
	private Object notices(StubServer.Request r) {
		JsonObject u = s.accounts.authorized(r, r.group(1));
		if (u == null)
			return StubServer.result(401, "账号已失效");
		JsonArray out = new JsonArray();
		if (u.has("notices"))
			for (JsonElement e : u.getAsJsonArray("notices")) {
				JsonObject m = e.getAsJsonObject();
				if (!m.get("delivered").getAsBoolean() && out.size() < NOTICE_PAGE) {
					m.addProperty("delivered", true);
					out.add(m);
				}
			}
		return StubServer.result(200, out);
	}

	/**
	 * open 0 hides the user from the ranking. Otherwise the user and those of the listed phones
	 * who are users and show theirs, ranked by accumulated income.
	 */
	private Object incomeRanking(StubServer.Request r) {
		JsonObject self = s.accounts.users.get(r.get("selfCellphone"));
		if (self == null)
			return StubServer.result(404, "账号不存在");
		self.addProperty("rankOpen", r.getInt("open") != 0);
		List<JsonObject> ranked = new ArrayList<JsonObject>();
		if (r.getInt("open") != 0)
			ranked.add(self);
		for (String phone : r.get("friendCellphone").split(",")) {
			JsonObject friend = s.accounts.users.get(phone.trim());
			if (friend != null && friend != self && !ranked.contains(friend) && friend.has("rankOpen") && friend.get("rankOpen").getAsBoolean())
				ranked.add(friend);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject u : ranked) {
			JsonObject row = new JsonObject();
			row.add("cellphone", u.get("cellphone"));
			row.add("name", u.get("name"));
			row.addProperty("income", s.assets.income(u.get("account").getAsString()));
			rows.add(row);
		}
		rows.sort((a, b) -> Double.compare(b.get("income").getAsDouble(), a.get("income").getAsDouble()));
		JsonArray list = new JsonArray();
		for (JsonObject row : rows)
			list.add(row);
		JsonObject o = new JsonObject();
		o.add("rankFriendList", list);
		return o;
	}

	/** A red bag of 1 to 10 yuan for sharing, once a day. */
	private Object shareRebate(StubServer.Request r) {
		JsonObject u = s.accounts.authorized(r, r.get("account"));
		if (u == null)
			return StubServer.result(401, "账号已失效");
		long today = java.time.LocalDate.now().toEpochDay();
		if (u.has("shareDay") && u.get("shareDay").getAsLong() == today)
			return StubServer.result(201, "今天已领取");
		u.addProperty("shareDay", today);
		int amount = 1 + random.nextInt(10);
		s.pay.grant(u, SHARE_REBATE_ID, amount, 0, null);
		return StubServer.result(200, String.valueOf(amount));
	}
}
