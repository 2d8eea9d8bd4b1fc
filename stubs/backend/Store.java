// Stands in for the app's backend server: the per-user state it keeps (accounts and sign-in codes,
// profiles, food, sport and weight histories by day, intimacy, feedback, uploaded images), in memory.
package backend;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
	static final ZoneOffset ZONE = ZoneOffset.ofHours(8); // the app's days are GMT+8 days
	static final SecureRandom RANDOM = new SecureRandom();

	/** Field names are those of the app's model/User; transient fields stay on the server. */
	static final class User {
		Integer uid;
		String nickname;
		Double userHeight;
		Double userWeight;
		Integer age;
		String userGender;
		Integer idolId;
		String userIdol;
		String userIdolNickname;
		String idolUserNickname;
		String userIdolName;
		String userIdolImage;
		String userCall = "开";
		String userCallFrequency = "1111111";
		String userCallCorpus = "18:11";
		String userToken;
		Double userSportFrequencyCb;
		String userImage;
		Integer numberFrequency;
		String keepWeightOrKeepFit;
		transient String phone;
		transient boolean entered;
		transient final List<FoodRec> foods = new ArrayList<>();
		transient final List<SportRec> sports = new ArrayList<>();
		transient final List<WeightRec> weights = new ArrayList<>(); // oldest first
		transient int intimacyScore;
		transient int intimacyCount;
		transient final Set<String> intimacyDone = new HashSet<>(); // "day|type"
		transient final List<JsonObject> feedback = new ArrayList<>();
	}

	/** Field names are those of the app's model/UserFoodHistory. */
	static final class FoodRec {
		int id;
		int userUid;
		int foodUid;
		String eatTime;
		double foodCalory;
		String foodName;
		String foodImage;
		double foodProteinGram;
		double foodFatGram;
		double foodCarbonGram;
		String foodHistoryTime;
		transient String day;
		transient double grams;
	}

	/** Field names are those of the app's model/UserSportHistory. */
	static final class SportRec {
		int id;
		String sportId;
		String sportName;
		String sportImage;
		double minutes;
		double sportTotalCalory;
		transient String day;
	}

	/** Field names are those of the app's model/UserWeightHistory. */
	static final class WeightRec {
		double currentWeight;
		String currentWeightTime;
	}

	static final Map<Integer, User> users = new HashMap<>();
	static final Map<String, User> byPhone = new HashMap<>();
	static final Map<String, String[]> codes = new HashMap<>(); // phone -> {code, time in ms}
	static final Map<String, byte[]> images = new HashMap<>();
	private static int nextUid = 1;
	private static int nextId = 1;

	static String today() {
		return LocalDate.now(ZONE).toString();
	}

	static String now() {
		return LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static int hour() {
		return LocalDateTime.now(ZONE).getHour();
	}

	static String token() {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		return hex(b);
	}

	static synchronized int nextId() {
		return nextId++;
	}

	static User create(String phone) {
		User u = new User();
		u.uid = nextUid++;
		u.userToken = token();
		u.phone = phone;
		users.put(u.uid, u);
		if (phone != null) byPhone.put(phone, u);
		return u;
	}

	/** The user whose uid and token both match, else null. */
	static User auth(String uid, String token) {
		double n = Catalog.number(uid);
		User u = Double.isNaN(n) ? null : users.get((int) n);
		return u != null && token != null && u.userToken.equals(token.trim()) ? u : null;
	}

	/** Daily kcal budget: Mifflin-St Jeor resting energy times the activity factor, less 15% for the keep_fit goal. */
	static void updateBudget(User u) {
		if (u.userWeight == null || u.userHeight == null || u.age == null) return;
		// the same rule as the app's UserUtils.updateUserCb
		double rest = 10 * u.userWeight + 6.25 * u.userHeight - 5 * u.age + ("男".equals(u.userGender) ? 5 : -161);
		int f = u.numberFrequency == null ? 0 : Math.max(0, Math.min(2, u.numberFrequency));
		double cb = rest * new double[]{1.2, 1.375, 1.55}[f];
		if ("keep_fit".equals(u.keepWeightOrKeepFit)) cb = Math.max(rest, cb - 500);
		u.userSportFrequencyCb = (double) Math.round(cb);
	}

	static double eaten(User u, String day) {
		double t = 0;
		for (FoodRec r : u.foods) if (r.day.equals(day)) t += r.foodCalory;
		return t;
	}

	static double burned(User u, String day) {
		double t = 0;
		for (SportRec r : u.sports) if (r.day.equals(day)) t += r.sportTotalCalory;
		return t;
	}

	/** Latest weight, else the profile weight, else 60 kg. */
	static double weight(User u) {
		if (!u.weights.isEmpty()) return u.weights.get(u.weights.size() - 1).currentWeight;
		return u.userWeight != null ? u.userWeight : 60;
	}

	static void addWeight(User u, double kg) {
		WeightRec w = new WeightRec();
		w.currentWeight = kg;
		w.currentWeightTime = today();
		u.weights.add(w);
	}

	/** Adds the points of a task once per day and type; every call counts as one visit. */
	static void intimacy(User u, String type) {
		u.intimacyCount++;
		if (type == null || type.isEmpty() || !u.intimacyDone.add(today() + "|" + type)) return;
		switch (type) {
			case "share": u.intimacyScore += 20; break;
			case "sport": u.intimacyScore += 15; break;
			case "breakfast": case "lunch": case "dinner": case "weight": u.intimacyScore += 10; break;
			default: u.intimacyScore += 5;
		}
	}

	static int rank(User u) {
		int r = 1;
		for (User o : users.values()) if (o.intimacyScore > u.intimacyScore) r++;
		return r;
	}

	static String md5(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}
}
