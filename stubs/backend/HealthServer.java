// Stands in for the app's backend server: an HTTP server on 127.0.0.1 that answers the app's /api/* paths
// with {"code","message","data"}, computed from the requests, the catalogue (Catalog) and per-user state (Store).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class HealthServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final List<String> MEALS = Arrays.asList("早餐", "午餐", "晚餐", "加餐");
	private static final String DONE = "操作成功";
	private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
	private static HttpServer server;
	private static String baseUrl;
	private static Catalog catalog;

	private HealthServer() {
	}

	/** Starts the server on 127.0.0.1 (port 0: any free port) once per class loader; returns its base URL. */
	public static synchronized String start(int port) {
		if (server != null) return baseUrl;
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			catalog = Catalog.load("http://127.0.0.1:" + s.getAddress().getPort());
			s.createContext("/", HealthServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(task -> {
				Thread t = new Thread(task, "backend");
				t.setDaemon(true);
				return t;
			}));
			// started from a daemon thread, so its dispatcher thread is a daemon too and never holds the JVM open
			Thread starter = new Thread(s::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
			baseUrl = "http://127.0.0.1:" + s.getAddress().getPort();
			return baseUrl;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("backend: cannot start on port " + port, e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
		new CountDownLatch(1).await();
	}

	/** The last sign-in code issued for the phone number (it is also printed, as no SMS can be sent). */
	public static String lastCode(String phone) {
		synchronized (Store.class) {
			String[] c = Store.codes.get(phone);
			return c == null ? null : c[0];
		}
	}

	private static final class Req {
		final HttpExchange ex;
		final String path;
		final Map<String, String> query = new HashMap<>();
		final byte[] raw;
		JsonObject body = new JsonObject();

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			path = ex.getRequestURI().getPath();
			String q = ex.getRequestURI().getRawQuery();
			if (q != null)
				for (String pair : q.split("&")) { // the app joins with "&&": empty pairs are skipped
					int eq = pair.indexOf('=');
					if (eq > 0) query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
				}
			raw = ex.getRequestBody().readAllBytes();
			if (!header("Content-Type").startsWith("multipart/"))
				try {
					JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
					if (e.isJsonObject()) body = e.getAsJsonObject();
				} catch (RuntimeException notJson) {
					// no body fields
				}
		}

		String header(String name) {
			String v = ex.getRequestHeaders().getFirst(name);
			return v == null ? "" : v;
		}

		/** The value of the key, from the query or the JSON body ("" if none). */
		String get(String key) {
			String v = query.containsKey(key) ? query.get(key) : Catalog.str(body, key);
			return v.equals("null") ? "" : v;
		}

		double num(String key) {
			return Catalog.number(get(key));
		}

		String base() {
			String host = header("Host");
			return host.isEmpty() ? baseUrl : "http://" + host;
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return s;
			}
		}
	}

	private static final class Reply {
		final int code;
		final String message;
		final Object data;

		Reply(int code, String message, Object data) {
			this.code = code;
			this.message = message;
			this.data = data;
		}
	}

	private static Reply ok(Object data) {
		return new Reply(200, "成功", data);
	}

	private static Reply fail(int code, String message) {
		return new Reply(code, message, null);
	}

	private static void handle(HttpExchange ex) {
		try {
			Req r = new Req(ex);
			if (r.path.startsWith("/images/") || r.path.startsWith("/download/")) {
				file(ex, r.path);
				return;
			}
			String body;
			synchronized (Store.class) {
				body = r.path.equals("/api/checkNewVersion") ? checkNewVersion(r) : envelope(route(r));
			}
			send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "application/json; charset=utf-8", envelope(fail(500, "服务器出错：" + e)).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
				// the client is gone
			}
		} finally {
			ex.close();
		}
	}

	private static String envelope(Reply rep) {
		JsonObject o = new JsonObject();
		o.addProperty("code", rep.code);
		o.addProperty("message", rep.message);
		if (rep.data != null) o.add("data", GSON.toJsonTree(rep.data));
		return GSON.toJson(o);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Reply route(Req r) {
		switch (r.path) {
			case "/api/sendVerificationCode": return sendCode(r);
			case "/api/login": return login(r);
			default:
		}
		Store.User u = auth(r);
		if (u == null) return fail(401, "登录态已失效，请重新登录");
		switch (r.path) {
			case "/api/findFoodByPaging": return page(r, Catalog.search(catalog.foods, r.get("food_name"), "foodName"));
			case "/api/findSportByPaging": return page(r, Catalog.search(catalog.sports, r.get("sport_name"), "sportName"));
			case "/api/findIdolByPaging": return page(r, idols(r.get("idol_name")));
			case "/api/checkFoodDetail": {
				JsonObject f = catalog.food(r.get("foodId"));
				return f == null ? fail(404, "没有这种食物") : ok(f);
			}
			case "/api/check_User_Food_Weight_Sport_History": return history(r, u);
			case "/api/userFoodHistory": return recordMeal(r, u);
			case "/api/userFoodHistoryModify": return modifyMeal(r, u);
			case "/api/userFoodHistoryDelete": {
				int id = (int) r.num("id");
				return u.foods.removeIf(x -> x.id == id) ? ok(DONE) : fail(404, "没有这条饮食记录");
			}
			case "/api/userSportHistory": return recordSport(r, u);
			case "/api/userSportHistoryModify": return modifySport(r, u);
			case "/api/userSportHistoryDelete": {
				int id = (int) r.num("id");
				return u.sports.removeIf(x -> x.id == id) ? ok(DONE) : fail(404, "没有这条运动记录");
			}
			case "/api/userWeightHistory": return recordWeight(r, u);
			case "/api/EditText": return chat(r, u);
			case "/api/userFeedback": return feedback(r, u);
			case "/api/personalInformationEntry": return entry(r, u);
			case "/api/personalInformationModify": return modify(r, u);
			case "/api/roleSetting": return roleSetting(r, u);
			case "/api/userIdolImageUpLoad": case "/api/userImageUpLoad": case "/api/userFeedBackImageUpLoad": return upload(r, u);
			case "/api/recordIntimacy":
				Store.intimacy(u, r.get("viewType"));
				return ok(intimacy(u));
			case "/api/checkIntimacy": return ok(intimacy(u));
			default: return fail(404, "没有这个接口：" + r.path);
		}
	}

	/** The user whose uid and token match: headers (JSON and image posts), else query or body. */
	private static Store.User auth(Req r) {
		for (String uid : new String[]{r.header("uid"), r.get("uid")})
			for (String token : new String[]{r.header("token"), r.get("token")}) {
				Store.User u = Store.auth(uid, token);
				if (u != null) return u;
			}
		return null;
	}

	// ---- sign-in

	private static Reply sendCode(Req r) {
		String phone = r.get("telephone");
		if (!phone.matches("\\+?\\d{5,15}")) return fail(400, "手机号格式不正确");
		String code = String.format("%06d", Store.RANDOM.nextInt(1000000));
		String time = String.valueOf(System.currentTimeMillis());
		Store.codes.put(phone, new String[]{code, time});
		System.out.println("[backend] sign-in code for " + phone + ": " + code);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("time", time);
		d.put("md5", Store.md5(phone + code + time)); // the app sends time and md5 back with the code
		return ok(d);
	}

	/** True when the code is the one issued to the phone within its lifetime; a matching code is used up. */
	private static boolean codeMatches(String phone, String code) {
		String[] c = Store.codes.get(phone);
		if (c == null || !c[0].equals(code.trim()) || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFETIME_MS)
			return false;
		Store.codes.remove(phone);
		return true;
	}

	private static Reply login(Req r) {
		String phone = r.get("telephone");
		Store.User u = Store.byPhone.get(phone);
		if (!codeMatches(phone, r.get("code"))) return fail(408, "验证码不正确或已过期");
		if (u == null) u = Store.create(phone);
		if (u.entered) return new Reply(200, "登录成功", u);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("uid", u.uid);
		d.put("userToken", u.userToken);
		return new Reply(201, "新用户，请先填写资料", d);
	}

	// ---- search and histories

	private static Reply page(Req r, List<JsonObject> hits) {
		double p = r.num("page"), s = r.num("pageSize");
		int page = Double.isNaN(p) ? 0 : Math.max(0, (int) p);
		int size = Double.isNaN(s) ? 20 : Math.max(1, Math.min(100, (int) s));
		long from = (long) page * size;
		if (from >= hits.size()) return fail(205, "没有找到");
		List<JsonObject> items = hits.subList((int) from, (int) Math.min(from + size, hits.size()));
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("page", page);
		d.put("pageSize", items.size()); // a short page tells the app there is no next one
		d.put("foodList", items);
		return ok(d);
	}

	/** Idols matching by name, keyword or nation, each with the number of users who chose it as intimacyCount. */
	private static List<JsonObject> idols(String fragment) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject i : Catalog.search(catalog.idols, fragment, "idolName", "keyword", "idolNation")) {
			JsonObject c = i.deepCopy();
			int n = 0;
			for (Store.User u : Store.users.values()) if (u.entered && Catalog.str(i, "idolName").equals(u.userIdol)) n++;
			c.addProperty("intimacyCount", String.valueOf(n));
			out.add(c);
		}
		return out;
	}

	private static Reply history(Req r, Store.User u) {
		String day = r.get("date");
		try {
			day = day.isEmpty() ? Store.today() : LocalDate.parse(day).toString();
		} catch (DateTimeParseException e) {
			return fail(400, "date应为yyyy-MM-dd");
		}
		List<Store.FoodRec> foods = new ArrayList<>();
		List<JsonObject> foodList = new ArrayList<>();
		for (Store.FoodRec f : u.foods)
			if (f.day.equals(day)) {
				foods.add(f);
				foodList.add(catalog.food(String.valueOf(f.foodUid)));
			}
		List<Store.SportRec> sports = new ArrayList<>();
		for (Store.SportRec s : u.sports) if (s.day.equals(day)) sports.add(s);
		List<Store.WeightRec> weights = new ArrayList<>(); // newest first, up to that day; the oldest is the start weight
		for (Store.WeightRec w : u.weights) if (w.currentWeightTime.compareTo(day) <= 0) weights.add(0, w);
		if (weights.isEmpty() && !u.weights.isEmpty()) weights.add(u.weights.get(0));
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("userFoodHistory", foods);
		d.put("foodList", foodList);
		d.put("userSportHistory", sports);
		d.put("userWeightHistory", weights);
		return ok(d);
	}

	/** Lists arrive as JSON arrays or, from Android's org.json, as text like "[221, 305]". */
	private static List<String> list(JsonElement e) {
		List<String> out = new ArrayList<>();
		if (e == null || e.isJsonNull()) return out;
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
			return out;
		}
		String s = e.getAsString().trim().replaceAll("^\\[|\\]$", "");
		for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim().replaceAll("^\"|\"$", ""));
		return out;
	}

	private static String mealNow() {
		int h = Store.hour();
		return h < 10 ? "早餐" : h < 14 ? "午餐" : h >= 17 && h < 21 ? "晚餐" : "加餐";
	}

	/** Sets grams and kcal (one derived from the other where missing) and the macro grams of a food record. */
	private static void amount(Store.FoodRec rec, JsonObject food, double grams, double kcal) {
		double per100 = Catalog.number(Catalog.str(food, "foodCalory"));
		if (Double.isNaN(grams) && kcal >= 0 && per100 > 0) grams = kcal * 100 / per100;
		if (!(grams >= 0)) grams = 100;
		if (!(kcal >= 0)) kcal = grams * per100 / 100;
		rec.grams = grams;
		rec.foodCalory = round1(kcal);
		rec.foodProteinGram = round1(grams * Catalog.per100(food, "foodProtein") / 100);
		rec.foodFatGram = round1(grams * Catalog.per100(food, "foodFat") / 100);
		rec.foodCarbonGram = round1(grams * Catalog.per100(food, "foodCarbon") / 100);
	}

	private static Reply recordMeal(Req r, Store.User u) {
		List<String> ids = list(r.body.get("foodArray")), grams = list(r.body.get("foodNumber")), kcals = list(r.body.get("foodCalory"));
		if (ids.isEmpty()) return fail(400, "没有要记录的食物");
		List<JsonObject> foods = new ArrayList<>();
		for (String id : ids) {
			JsonObject f = catalog.food(id);
			if (f == null) return fail(404, "没有这种食物：" + id);
			foods.add(f);
		}
		String meals = r.get("record_button"); // one meal, or one two-character meal name per food
		List<Store.FoodRec> added = new ArrayList<>();
		List<String> items = new ArrayList<>();
		double protein = 0, fat = 0, carbon = 0;
		for (int i = 0; i < foods.size(); i++) {
			JsonObject f = foods.get(i);
			Store.FoodRec rec = new Store.FoodRec();
			rec.id = Store.nextId();
			rec.userUid = u.uid;
			rec.foodUid = (int) Catalog.number(Catalog.str(f, "foodId"));
			String meal = meals.length() == 2 * foods.size() ? meals.substring(2 * i, 2 * i + 2) : meals;
			rec.eatTime = MEALS.contains(meal) ? meal : mealNow();
			rec.foodName = Catalog.str(f, "foodName");
			rec.foodImage = Catalog.str(f, "foodImage");
			amount(rec, f, i < grams.size() ? Catalog.number(grams.get(i)) : Double.NaN, i < kcals.size() ? Catalog.number(kcals.get(i)) : Double.NaN);
			rec.foodHistoryTime = Store.now();
			rec.day = r.get("date").isEmpty() ? Store.today() : r.get("date"); // an earlier day (yyyy-MM-dd) may be given
			u.foods.add(rec);
			added.add(rec);
			items.add(rec.eatTime + " " + rec.foodName + k(rec.grams) + "克（" + k(rec.foodCalory) + "千卡）");
			protein += rec.foodProteinGram * 4;
			fat += rec.foodFatGram * 9;
			carbon += rec.foodCarbonGram * 4;
		}
		List<String> lines = new ArrayList<>();
		lines.add(nick(u) + "，记下啦：" + String.join("、", items) + "。");
		double budget = Catalog.positive(r.num("food_calory_budget"), u.userSportFrequencyCb == null ? Double.NaN : u.userSportFrequencyCb);
		lines.add(budgetLine(u, budget));
		double energy = protein + fat + carbon;
		if (energy > 0 && fat / energy > 0.4) lines.add("这次脂肪占了" + k(fat * 100 / energy) + "%的热量，下一顿清淡一些吧~");
		else if (energy > 0 && carbon / energy > 0.7) lines.add("这次主要是碳水，记得搭配些蔬菜和蛋白质哦。");
		else if (energy > 0 && protein / energy >= 0.25) lines.add("蛋白质很充足，继续保持！");
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("corpusList", lines);
		d.put("userFoodIdList", added);
		return new Reply(202, "记录成功", d);
	}

	private static Reply modifyMeal(Req r, Store.User u) {
		int id = (int) r.num("id");
		for (Store.FoodRec rec : u.foods)
			if (rec.id == id) {
				String meal = r.get("eatTime");
				if (MEALS.contains(meal)) rec.eatTime = meal;
				double grams = r.num("foodNumber"), kcal = r.num("foodCalory");
				if (!Double.isNaN(grams) || !Double.isNaN(kcal)) amount(rec, catalog.food(String.valueOf(rec.foodUid)), grams, kcal);
				return ok(DONE);
			}
		return fail(404, "没有这条饮食记录");
	}

	private static Reply recordSport(Req r, Store.User u) {
		JsonObject s = catalog.sport(r.get("sport_id"));
		if (s == null) return fail(404, "没有这项运动");
		double minutes = r.num("minutes");
		if (!(minutes > 0)) return fail(400, "运动时长应大于0");
		double kg = Catalog.positive(r.num("weight"), Store.weight(u));
		Store.SportRec rec = new Store.SportRec();
		rec.id = Store.nextId();
		rec.sportId = Catalog.str(s, "sportId");
		rec.sportName = Catalog.str(s, "sportName");
		rec.sportImage = Catalog.str(s, "sportImage");
		rec.minutes = minutes;
		rec.sportTotalCalory = round1(perMinute(s, kg) * minutes);
		rec.day = r.get("date").isEmpty() ? Store.today() : r.get("date");
		u.sports.add(rec);
		double total = 0;
		for (Store.SportRec x : u.sports) if (x.day.equals(rec.day)) total += x.minutes;
		List<String> lines = new ArrayList<>();
		lines.add(rec.sportName + k(minutes) + "分钟，消耗了" + k(rec.sportTotalCalory) + "千卡，" + nick(u) + "真棒！");
		lines.add("今天一共运动了" + k(total) + "分钟，消耗" + k(Store.burned(u, rec.day)) + "千卡。");
		if (u.userSportFrequencyCb != null) lines.add(budgetLine(u, u.userSportFrequencyCb));
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("userSportCorpus", lines);
		d.put("userSportId", Collections.singletonList(s));
		return new Reply(203, "记录成功", d);
	}

	private static Reply modifySport(Req r, Store.User u) {
		int id = (int) r.num("id");
		for (Store.SportRec rec : u.sports)
			if (rec.id == id) {
				double minutes = r.num("minutes"), kcal = r.num("sport_calory");
				if (minutes > 0) {
					if (!(kcal >= 0)) kcal = rec.sportTotalCalory / rec.minutes * minutes;
					rec.minutes = minutes;
				}
				if (kcal >= 0) rec.sportTotalCalory = round1(kcal);
				return ok(DONE);
			}
		return fail(404, "没有这条运动记录");
	}

	private static Reply recordWeight(Req r, Store.User u) {
		double kg = r.num("user_weight");
		if (!(kg >= 20 && kg <= 300)) return fail(400, "体重应在20到300千克之间");
		Store.WeightRec first = u.weights.isEmpty() ? null : u.weights.get(0);
		Store.WeightRec last = u.weights.isEmpty() ? null : u.weights.get(u.weights.size() - 1);
		Store.addWeight(u, kg);
		u.userWeight = kg;
		Store.updateBudget(u);
		List<String> lines = new ArrayList<>();
		lines.add(nick(u) + "，体重记下啦：" + w1(kg) + "kg。");
		if (last != null) {
			double d = kg - last.currentWeight;
			lines.add(Math.abs(d) < 0.05 ? "和上次一样，保持得很好！"
					: "比上次" + (d < 0 ? "轻了" : "重了") + w1(Math.abs(d)) + "kg" + (d < 0 ? "，继续加油！" : "，别灰心，明天多动一动~"));
		}
		if (first != null && first != last) {
			double d = kg - first.currentWeight;
			lines.add("比最开始" + (d <= 0 ? "减少了" : "增加了") + w1(Math.abs(d)) + "kg。");
		}
		if (u.userHeight != null)
			lines.add("现在的BMI是" + bmi(u, kg) + "，每天的热量预算是" + k(u.userSportFrequencyCb) + "千卡。");
		return new Reply(204, "记录成功", lines);
	}

	// ---- profile

	private static Reply entry(Req r, Store.User u) {
		String idol = r.get("userIdol");
		double age = r.num("age"), height = r.num("user_height"), kg = r.num("user_weight");
		if (idol.isEmpty() || !(age > 0) || !(height > 0) || !(kg > 0)) return fail(400, "资料不完整");
		setIdol(u, idol, r.get("user_idol_image_file_url"));
		u.userIdolNickname = first(r.get("userIdolNickname"), idol);
		u.idolUserNickname = first(r.get("idolUserNickname"), "你");
		if (u.nickname == null) u.nickname = u.idolUserNickname;
		u.userGender = first(r.get("userGender"), null);
		u.age = (int) age;
		u.userHeight = height;
		u.userWeight = kg;
		double f = r.num("number_frequency");
		u.numberFrequency = Double.isNaN(f) ? 0 : (int) f;
		u.keepWeightOrKeepFit = first(r.get("keep_weight_or_keep_fit"), "keep_weight");
		if (u.weights.isEmpty()) Store.addWeight(u, kg);
		Store.updateBudget(u);
		u.entered = true;
		List<String> lines = new ArrayList<>();
		lines.add("你好呀" + nick(u) + "，我是" + me(u) + "，以后就由我陪你一起吃得健康、瘦得开心！");
		lines.add("你身高" + k(height) + "cm、体重" + w1(kg) + "kg，BMI是" + bmi(u, kg) + "，每天的热量预算是" + k(u.userSportFrequencyCb) + "千卡。");
		lines.add("吃了什么、做了什么运动、体重多少，都可以随时告诉我哦~");
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("user", u);
		d.put("corpusList", lines);
		return ok(d);
	}

	private static void setIdol(Store.User u, String name, String image) {
		JsonObject i = catalog.idolNamed(name);
		u.userIdol = name;
		u.userIdolName = name;
		u.idolId = i == null ? null : (int) Catalog.number(Catalog.str(i, "idolId"));
		u.userIdolImage = !image.isEmpty() ? image : i != null ? Catalog.str(i, "idolImage") : null;
	}

	private static Reply modify(Req r, Store.User u) {
		u.nickname = first(r.get("nickname"), u.nickname);
		u.userGender = first(r.get("userGender"), u.userGender);
		u.userImage = first(r.get("user_image_file_url"), u.userImage);
		double age = r.num("user_age"), height = r.num("user_height"), kg = r.num("user_weight");
		if (age > 0) u.age = (int) age;
		if (height > 0) u.userHeight = height;
		if (kg > 0) { // the start weight, i.e. the oldest entry; with one entry it is also the current weight
			if (u.weights.isEmpty()) Store.addWeight(u, kg);
			u.weights.get(0).currentWeight = kg;
			u.userWeight = Store.weight(u);
		}
		Store.updateBudget(u);
		return ok(DONE);
	}

	private static Reply roleSetting(Req r, Store.User u) {
		String idol = r.get("user_idol");
		boolean changed = !idol.isEmpty() && !idol.equals(u.userIdol);
		if (!idol.isEmpty()) setIdol(u, idol, changed ? r.get("user_idol_image_file_url") : first(r.get("user_idol_image_file_url"), u.userIdolImage, ""));
		u.userIdolNickname = first(r.get("user_idol_nickname"), changed ? idol : u.userIdolNickname);
		u.idolUserNickname = first(r.get("idol_user_nickname"), u.idolUserNickname);
		List<String> lines = new ArrayList<>(); // no URL here: the app takes a reply holding "http://" for an upload
		lines.add(nick(u) + "，我是" + me(u) + "，" + (changed ? "从今天起换我来陪你啦！" : "很高兴继续陪着你！"));
		if (u.userSportFrequencyCb != null) lines.add(budgetLine(u, u.userSportFrequencyCb));
		return ok(lines);
	}

	private static Reply feedback(Req r, Store.User u) {
		String content = r.get("content");
		if (content.trim().length() < 5) return fail(400, "请输入不少于五个字的反馈内容");
		JsonObject fb = new JsonObject();
		fb.addProperty("content", content);
		fb.addProperty("contact_way", r.get("contact_way"));
		fb.addProperty("image", r.get("user_feedback_image_file_url"));
		fb.addProperty("time", Store.now());
		u.feedback.add(fb);
		System.out.println("[backend] feedback from uid " + u.uid + ": " + fb);
		return ok(DONE);
	}

	private static Reply upload(Req r, Store.User u) {
		String type = r.header("Content-Type");
		int b = type.indexOf("boundary=");
		if (!type.startsWith("multipart/") || b < 0) return fail(400, "需要multipart/form-data");
		String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
		String all = new String(r.raw, StandardCharsets.ISO_8859_1); // one char per byte
		int part = all.indexOf("filename=");
		int start = part < 0 ? -1 : all.indexOf("\r\n\r\n", part);
		int end = start < 0 ? -1 : all.indexOf("\r\n--" + boundary, start + 4);
		if (end <= start + 4) return fail(400, "没有收到图片");
		byte[] image = Arrays.copyOfRange(r.raw, start + 4, end);
		String ext = image.length > 3 && image[0] == (byte) 0x89 && image[1] == 'P' ? "png"
				: image.length > 3 && image[0] == 'G' && image[1] == 'I' ? "gif" : "jpg";
		String name = "u" + u.uid + "-" + Store.nextId() + "." + ext;
		Store.images.put(name, image);
		return ok(r.base() + "/images/" + name);
	}

	private static void file(HttpExchange ex, String path) throws IOException {
		byte[] body;
		String name = path.substring(path.lastIndexOf('/') + 1);
		String[] parts = path.split("/"); // "/images/food/221.png": the catalogue has no art, so a placeholder
		if (parts.length == 4 && parts[1].equals("images") && catalog.has(parts[2], name.replaceAll("\\..*", ""))) {
			body = placeholder(parts[2]);
			name = "x.png";
		} else if (path.startsWith("/images/")) {
			synchronized (Store.class) {
				body = Store.images.get(name);
			}
		} else { // the update package, from the file named by backend.apk
			String apk = System.getProperty("backend.apk");
			body = apk != null && new File(apk).isFile() ? Files.readAllBytes(new File(apk).toPath()) : null;
		}
		if (body == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg", body);
	}

	/** One solid circle on a light ground: orange for foods, green for sports, purple for idols. */
	private static byte[] placeholder(String kind) throws IOException {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF5F5F5));
		g.fillRect(0, 0, 120, 120);
		g.setColor(new Color(kind.equals("food") ? 0xFF8A50 : kind.equals("sport") ? 0x43A047 : 0x7E57C2));
		g.fillOval(20, 20, 80, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- intimacy, update check

	private static Map<String, Object> intimacy(Store.User u) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("intimacyScore", u.intimacyScore);
		d.put("intimacyCount", u.intimacyCount);
		d.put("intimacyRank", Store.rank(u));
		return d;
	}

	/** The update library's reply, sent as the raw body: newer when backend.version is above the app's version. */
	private static String checkNewVersion(Req r) {
		String latest = System.getProperty("backend.version", "1.0"), current = r.get("version");
		String apk = System.getProperty("backend.apk");
		JsonObject o = new JsonObject();
		o.addProperty("update", !current.isEmpty() && compareVersions(latest, current) > 0 ? "Yes" : "No");
		o.addProperty("new_version", latest);
		o.addProperty("apk_file_url", r.base() + "/download/health-" + latest + ".apk");
		o.addProperty("update_log", System.getProperty("backend.updateLog", "版本" + latest));
		o.addProperty("target_size", apk != null && new File(apk).isFile() ? String.format(Locale.ROOT, "%.1fM", new File(apk).length() / 1048576.0) : "");
		o.addProperty("constraint", false);
		return GSON.toJson(o);
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			double p = i < x.length ? Catalog.positive(Catalog.number(x[i]), 0) : 0, q = i < y.length ? Catalog.positive(Catalog.number(y[i]), 0) : 0;
			if (p != q) return p > q ? 1 : -1;
		}
		return 0;
	}

	// ---- chat

	private static final Pattern GREETING = Pattern.compile("你好|您好|hi|hello|嗨|在吗|早安|早上好|午安|晚安");
	private static final Pattern CALORIES = Pattern.compile("热量|卡路里|千卡|大卡|还能吃|吃多少|预算");
	private static final Pattern WEIGHT = Pattern.compile("体重|胖|瘦|减肥|bmi");
	private static final Pattern SPORT = Pattern.compile("运动|锻炼|健身|跑步|消耗");
	private static final Pattern PHOTO = Pattern.compile("照片|自拍|图片|看看你");
	private static final Pattern RECORDS = Pattern.compile("吃了什么|记录|今天");

	/** 200 with a Food when the text names one, else 201 with reply lines. */
	private static Reply chat(Req r, Store.User u) {
		String text = r.get("Information").trim(), t = text.toLowerCase(Locale.ROOT);
		JsonObject food = catalog.foodIn(text);
		if (food != null) return ok(food);
		String day = Store.today();
		double budget = u.userSportFrequencyCb == null ? Double.NaN : u.userSportFrequencyCb;
		List<String> lines = new ArrayList<>();
		if (text.isEmpty()) {
			lines.add(nick(u) + "，想和我说什么呀？");
		} else if (GREETING.matcher(t).find()) {
			int h = Store.hour();
			lines.add((h < 5 ? "夜深了" : h < 11 ? "早上好" : h < 14 ? "中午好" : h < 18 ? "下午好" : "晚上好") + "，" + nick(u) + "！我是" + me(u) + "~");
			lines.add(budgetLine(u, budget));
		} else if (CALORIES.matcher(t).find()) {
			lines.add(budgetLine(u, budget));
			double p = 0, f = 0, c = 0;
			for (Store.FoodRec x : u.foods)
				if (x.day.equals(day)) {
					p += x.foodProteinGram;
					f += x.foodFatGram;
					c += x.foodCarbonGram;
				}
			if (p + f + c > 0) lines.add("今天摄入蛋白质" + k(p) + "克、脂肪" + k(f) + "克、碳水" + k(c) + "克。");
		} else if (WEIGHT.matcher(t).find()) {
			if (u.weights.isEmpty()) lines.add("还没有体重记录呢，称一下告诉我吧~");
			else {
				double now = Store.weight(u), d = now - u.weights.get(0).currentWeight;
				lines.add("现在体重" + w1(now) + "kg，比最开始" + (d <= 0 ? "减少了" : "增加了") + w1(Math.abs(d)) + "kg。");
				if (u.userHeight != null) lines.add("BMI是" + bmi(u, now) + "。");
			}
		} else if (SPORT.matcher(t).find()) {
			List<String> done = new ArrayList<>();
			for (Store.SportRec x : u.sports) if (x.day.equals(day)) done.add(x.sportName + k(x.minutes) + "分钟");
			if (!done.isEmpty())
				lines.add("今天做了" + String.join("、", done) + "，一共消耗" + k(Store.burned(u, day)) + "千卡，真棒！");
			else if (!catalog.sports.isEmpty()) {
				JsonObject s = catalog.sports.get(0);
				lines.add("今天还没有运动哦，去" + Catalog.str(s, "sportName") + "30分钟大约能消耗"
						+ k(perMinute(s, Store.weight(u)) * 30) + "千卡~");
			} else lines.add("今天还没有运动哦，多走动走动吧~");
		} else if (PHOTO.matcher(t).find()) {
			if (u.userIdolImage != null && u.userIdolImage.contains("http")) {
				lines.add("这是" + me(u) + "的照片~");
				lines.add(u.userIdolImage);
			} else lines.add("还没有照片呢，可以在角色设置里上传一张哦~");
		} else if (RECORDS.matcher(t).find()) {
			List<String> items = new ArrayList<>();
			for (Store.FoodRec x : u.foods) if (x.day.equals(day)) items.add(x.eatTime + " " + x.foodName + k(x.grams) + "克");
			lines.add(items.isEmpty() ? "今天还没有记录饮食哦。" : "今天记录了：" + String.join("、", items) + "。");
			lines.add(budgetLine(u, budget));
		} else {
			List<JsonObject> hits = Catalog.search(catalog.foods, text, "foodName");
			if (text.length() >= 2 && !hits.isEmpty()) return ok(hits.get(0)); // part of a food's name
			lines.add("“" + text + "”我还没学会呢～可以告诉我吃了什么，或者问我“还能吃多少”“体重变化”“今天运动”哦。");
		}
		return new Reply(201, "成功", lines);
	}

	// ---- reply wording

	/** Today's kcal eaten and burnt against the budget; when over, how long the last (or first) sport takes to burn the excess. */
	private static String budgetLine(Store.User u, double budget) {
		String day = Store.today();
		double in = Store.eaten(u, day), out = Store.burned(u, day);
		if (!(budget > 0)) return "今天一共吃了" + k(in) + "千卡，运动消耗" + k(out) + "千卡。";
		double left = budget + out - in;
		if (left >= 0) return "今天吃了" + k(in) + "千卡，运动消耗" + k(out) + "千卡，还能吃" + k(left) + "千卡哦。";
		String line = "今天吃了" + k(in) + "千卡，超出预算" + k(-left) + "千卡啦，";
		JsonObject s = !u.sports.isEmpty() ? catalog.sport(u.sports.get(u.sports.size() - 1).sportId)
				: catalog.sports.isEmpty() ? null : catalog.sports.get(0);
		double perMinute = s == null ? 0 : perMinute(s, Store.weight(u));
		return perMinute > 0 ? line + "去" + Catalog.str(s, "sportName") + k(-left / perMinute) + "分钟就能消耗掉~" : line + "多动一动吧~";
	}

	private static String bmi(Store.User u, double kg) {
		double m = u.userHeight / 100, v = kg / (m * m);
		return String.format(Locale.ROOT, "%.1f（%s）", v, v < 18.5 ? "偏瘦" : v < 24 ? "正常" : v < 28 ? "超重" : "肥胖");
	}

	private static String nick(Store.User u) {
		return first(u.idolUserNickname, u.nickname, "亲");
	}

	private static String me(Store.User u) {
		return first(u.userIdolNickname, u.userIdol, "我");
	}

	private static String first(String... values) {
		for (String v : values) if (v != null && !v.isEmpty()) return v;
		return values[values.length - 1];
	}

	private static String k(double v) {
		return String.format(Locale.ROOT, "%.0f", v);
	}

	private static String w1(double v) {
		return String.format(Locale.ROOT, "%.1f", v);
	}

	private static double round1(double v) {
		return Math.round(v * 10) / 10.0;
	}

	/** kcal a minute of a sport burns, MET x 3.5 x kg / 200, as the app's sport sheet counts it. */
	private static double perMinute(JsonObject sport, double kg) {
		return Catalog.number(Catalog.str(sport, "sportMet")) * 3.5 * kg / 200;
	}
}
