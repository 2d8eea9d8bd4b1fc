// Stands in for the app's backend server: its food, sport and idol catalogue, read from data.json,
// with the fields the app reads but the data does not hold computed here (energy shares, kcal per unit).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Catalog {
	private static final String[] NUTRIENTS = {"foodProtein", "foodFat", "foodCarbon", "foodFiber", "foodVa", "foodVc",
			"foodVe", "foodCarotene", "foodNiacin", "foodCholesterol", "foodMg", "foodCa", "foodFe", "foodZn", "foodCu",
			"foodMn", "foodK", "foodP", "foodNa", "foodSe"};
	private static final Pattern NUMBER = Pattern.compile("-?\\d+(?:\\.\\d+)?");
	private static final Pattern UNIT_GRAMS = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(?:克|g|毫升|ml)", Pattern.CASE_INSENSITIVE);

	final List<JsonObject> foods = new ArrayList<>();
	final List<JsonObject> sports = new ArrayList<>();
	final List<JsonObject> idols = new ArrayList<>();
	private final Map<String, JsonObject> foodById = new HashMap<>();
	private final Map<String, JsonObject> sportById = new HashMap<>();

	/**
	 * Reads the file named by the system property backend.data (default stubs/backend/data.json); image URLs
	 * under http://localhost/ are moved under the server's base URL, which serves them.
	 */
	static Catalog load(String base) {
		String path = System.getProperty("backend.data", "stubs/backend/data.json");
		try {
			String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).replace("\"http://localhost/", "\"" + base + "/");
			JsonObject root = JsonParser.parseString(text).getAsJsonObject();
			Catalog c = new Catalog();
			for (JsonElement e : root.getAsJsonArray("foods")) {
				JsonObject f = food(e.getAsJsonObject());
				c.foods.add(f);
				c.foodById.put(str(f, "foodId"), f);
			}
			for (JsonElement e : root.getAsJsonArray("sports")) {
				JsonObject s = e.getAsJsonObject().deepCopy();
				s.addProperty("sportId", id(str(s, "sportId")));
				s.addProperty("sportMet", fmt(positive(number(str(s, "sportMet")), 4)));
				c.sports.add(s);
				c.sportById.put(str(s, "sportId"), s);
			}
			for (JsonElement e : root.getAsJsonArray("idols")) c.idols.add(e.getAsJsonObject().deepCopy());
			return c;
		} catch (Exception e) {
			throw new IllegalStateException("backend: cannot read the data file " + path + " (system property backend.data)", e);
		}
	}

	/** A catalogue food as the app reads it: ids and numbers as strings, derived fields filled in. */
	private static JsonObject food(JsonObject src) {
		JsonObject f = src.deepCopy();
		f.addProperty("foodId", id(str(f, "foodId")));
		for (String k : NUTRIENTS) {
			double v = number(str(f, k));
			f.addProperty(k, Double.isNaN(v) ? "-" : fmt(v));
		}
		double protein = per100(f, "foodProtein"), fat = per100(f, "foodFat"), carbon = per100(f, "foodCarbon");
		double energy = protein * 4 + fat * 9 + carbon * 4;
		double kcal = number(str(f, "foodCalory"));
		if (Double.isNaN(kcal)) kcal = energy;
		f.addProperty("foodCalory", fmt(kcal));
		f.addProperty("foodProteinPercent", share(protein * 4, energy));
		f.addProperty("foodFatPercent", share(fat * 9, energy));
		f.addProperty("foodCarbonPercent", share(carbon * 4, energy));
		for (int i = 1; i <= 3; i++) {
			String unit = str(f, "foodUnit" + i);
			if (unit.length() < 2) unit = "---";
			f.addProperty("foodUnit" + i, unit);
			Matcher m = UNIT_GRAMS.matcher(unit);
			f.addProperty("foodHot" + i, m.find() ? String.format(Locale.CHINA, "%.0f千卡", Double.parseDouble(m.group(1)) * kcal / 100) : "-");
		}
		return f;
	}

	JsonObject food(String id) {
		return foodById.get(id(id));
	}

	JsonObject sport(String id) {
		return sportById.get(id(id));
	}

	/** Whether the catalogue has an item of the kind ("food", "sport" or "idol") with that id. */
	boolean has(String kind, String id) {
		if (kind.equals("food")) return food(id) != null;
		if (kind.equals("sport")) return sport(id) != null;
		for (JsonObject i : idols) if (kind.equals("idol") && id(str(i, "idolId")).equals(id(id))) return true;
		return false;
	}

	JsonObject idolNamed(String name) {
		for (JsonObject i : idols) if (str(i, "idolName").equals(name)) return i;
		return null;
	}

	/** The food whose whole name the text holds (the longest such name), or null. */
	JsonObject foodIn(String text) {
		JsonObject best = null;
		for (JsonObject f : foods) {
			String n = str(f, "foodName");
			if (!n.isEmpty() && text.contains(n) && (best == null || n.length() > str(best, "foodName").length())) best = f;
		}
		return best;
	}

	/** Items whose fields hold the fragment (case-insensitive); names starting with it first, then shorter names. */
	static List<JsonObject> search(List<JsonObject> items, String fragment, String... keys) {
		String q = fragment == null ? "" : fragment.trim().toLowerCase(Locale.ROOT);
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject o : items)
			for (String k : keys)
				if (str(o, k).toLowerCase(Locale.ROOT).contains(q)) {
					hits.add(o);
					break;
				}
		hits.sort(Comparator.comparingInt((JsonObject o) -> str(o, keys[0]).toLowerCase(Locale.ROOT).startsWith(q) ? 0 : 1)
				.thenComparingInt(o -> str(o, keys[0]).length()));
		return hits;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** The first number in the text ("150.0克" gives 150), or NaN. */
	static double number(String s) {
		Matcher m = NUMBER.matcher(s == null ? "" : s);
		return m.find() ? Double.parseDouble(m.group()) : Double.NaN;
	}

	static double positive(double v, double otherwise) {
		return v > 0 ? v : otherwise;
	}

	/** A whole-number id as text ("221.0" gives "221"), or the text as given. */
	static String id(String s) {
		double v = number(s);
		return Double.isNaN(v) ? s : String.valueOf((long) v);
	}

	static String fmt(double v) {
		return new BigDecimal(String.format(Locale.ROOT, "%.3f", v)).stripTrailingZeros().toPlainString();
	}

	/** A per-100 g amount of the food, 0 when the data has none. */
	static double per100(JsonObject f, String key) {
		double v = number(str(f, key));
		return Double.isNaN(v) ? 0 : v;
	}

	private static String share(double part, double whole) {
		return whole > 0 ? String.format(Locale.ROOT, "%.3f", part / whole) : "0";
	}
}
