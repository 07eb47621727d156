// Stand-in for the taxi company's passenger API server (and the directions service Route asks):
// answers the app's requests from an in-memory store loaded from store.json.
package com.lornebex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerApiServer {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	// travel_status values: 9 upcoming, 3 driver arrived, 2 in transit, 1 completed,
	// 4 cancelled by the passenger, 5 cancelled by the driver, 6 rejected by the driver
	static final String[] FLAGS = { "arrived", "ongoing", "cancel", "complete", "reject", "accept", "trip_fare" };
	static final String[] REQUESTS = { "arrived_request", "ongoing_request", "cancell_request",
			"trip_complete_request", "reject_request", "accept_request", "trip_fare_request" };
	static final String[] CODES = { "2", "3", "7", "4", "6", "8", "5" };

	private HttpServer http;
	private ExecutorService pool;
	private JSONObject config, pages;
	private final Map<String, Map<String, JSONObject>> tables = new HashMap<>();
	private final List<JSONObject> faqs = new ArrayList<>(), feedbacks = new ArrayList<>(), mails = new ArrayList<>();
	private final Map<String, ArrayDeque<JSONObject>> events = new HashMap<>();

	public static PassengerApiServer start(int port) throws IOException {
		String file = System.getProperty("lornebex.store");
		if (file != null) return start(port, Path.of(file));
		try (InputStream in = PassengerApiServer.class.getResourceAsStream("store.json")) {
			return start(port, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public static PassengerApiServer start(int port, Path dataFile) throws IOException {
		return start(port, Files.readString(dataFile));
	}

	private static PassengerApiServer start(int port, String data) throws IOException {
		try {
			return new PassengerApiServer().load(data).listen(port);
		} catch (JSONException e) {
			throw new IOException("bad store data", e);
		}
	}

	public static void main(String[] args) throws IOException {
		PassengerApiServer s = start(Integer.parseInt(System.getProperty("lornebex.port", "8089")));
		System.out.println("Passenger API stand-in at " + s.apiBase() + " (directions: " + s.directionsUrl() + ")");
	}

	public int port() { return http.getAddress().getPort(); }
	public String apiBase() { return "http://127.0.0.1:" + port() + "/api/?"; }
	public String directionsUrl() { return "http://127.0.0.1:" + port() + "/maps/api/directions/json?"; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private PassengerApiServer load(String text) throws JSONException {
		JSONObject d = new JSONObject(text);
		config = d.getJSONObject("config");
		pages = d.getJSONObject("pages");
		String[][] keyed = { { "passengers", "id" }, { "drivers", "id" }, { "taxis", "taxi_id" }, { "trips", "id" },
				{ "cards", "passenger_cardid" }, { "favourite_places", "p_favourite_id" }, { "favourite_drivers", "id" } };
		for (String[] k : keyed) {
			Map<String, JSONObject> m = new LinkedHashMap<>();
			JSONArray a = d.getJSONArray(k[0]);
			for (int i = 0; i < a.length(); i++) m.put(a.getJSONObject(i).getString(k[1]), a.getJSONObject(i));
			tables.put(k[0], m);
		}
		for (JSONObject t : t("trips").values()) t.put("pickup_time", when(t.getString("when")));
		JSONArray f = d.getJSONArray("faqs");
		for (int i = 0; i < f.length(); i++) faqs.add(f.getJSONObject(i));
		return this;
	}

	/** "today 09:30:00", "+1d ..", "-3d ..", "m1 .." (day 1 of this month, at most today), "-1m .." */
	static String when(String w) {
		String[] p = w.split(" ");
		LocalDate d = LocalDate.now();
		String s = p[0], n = s.substring(0, s.length() - 1);
		if (s.startsWith("m")) d = d.withDayOfMonth(Math.min(Integer.parseInt(s.substring(1)), d.getDayOfMonth()));
		else if (s.endsWith("d")) d = d.plusDays(Integer.parseInt(n));
		else if (s.endsWith("m")) d = d.plusMonths(Integer.parseInt(n));
		return d + " " + p[1];
	}

	private PassengerApiServer listen(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/api/", ex -> { try { reply(ex, api(params(ex))); } catch (JSONException e) { throw new IOException(e); } });
		http.createContext("/maps/api/directions/json", ex -> { try { reply(ex, directions(params(ex))); } catch (JSONException e) { throw new IOException(e); } });
		http.start();
		return this;
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		split(ex.getRequestURI().getRawQuery(), false, p);
		split(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), true, p);
		return p;
	}

	private static void split(String s, boolean form, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int e = pair.indexOf('=');
			if (e > 0) into.put(decode(pair.substring(0, e), form), decode(pair.substring(e + 1), form));
		}
	}

	/** Decodes %XX (and '+' in form bodies); a stray '%' stays as it is. */
	static String decode(String s, boolean form) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+' && form) b.write(' ');
			else b.write(c);
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange ex, Object body) throws IOException {
		byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (body instanceof JSONObject ? "application/json" : "text/html") + "; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(out); }
	}

	// ---------------------------------------------------------------- store helpers
	private Map<String, JSONObject> t(String name) { return tables.get(name); }

	private static String nextId(Map<String, JSONObject> m) {
		int max = 0;
		for (String k : m.keySet()) max = Math.max(max, Integer.parseInt(k));
		return "" + (max + 1);
	}

	private JSONObject find(String table, String key, String value) {
		if (value == null || value.isEmpty()) return null;
		for (JSONObject o : t(table).values()) if (value.equalsIgnoreCase(o.optString(key))) return o;
		return null;
	}

	private List<JSONObject> all(String table, String key, String value) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : t(table).values()) if (o.optString(key).equals(value)) l.add(o);
		return l;
	}

	private static JSONObject msg(int status, String message) throws JSONException {
		return new JSONObject().put("status", status).put("message", message);
	}

	private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

	private static boolean active(JSONObject trip) throws JSONException { return "9 3 2".contains(trip.getString("travel_status")); }

	private String fullName(JSONObject d) throws JSONException { return (d.getString("name") + " " + d.getString("lastname")).trim(); }

	private JSONObject taxiOf(String driverId) throws JSONException {
		JSONObject x = find("taxis", "driver_id", driverId);
		return x != null ? x : new JSONObject().put("taxi_id", "").put("taxi_no", "");
	}

	/** Whole stars, the rounded mean of the passengers' ratings of the driver's trips ("0" when none). */
	private String driverRating(String driverId) throws JSONException {
		int sum = 0, n = 0;
		for (JSONObject tr : all("trips", "driver_id", driverId)) {
			int r = (int) num(tr.optString("rating"));
			if (r > 0) { sum += r; n++; }
		}
		return "" + (n == 0 ? 0 : Math.round((float) sum / n));
	}

	private boolean isFree(JSONObject d) throws JSONException {
		if (!"A".equals(d.getString("status")) || !"IN".equals(d.getString("shift_status"))) return false;
		for (JSONObject tr : all("trips", "driver_id", d.getString("id"))) if (active(tr)) return false;
		return true;
	}

	static double km(double la1, double lo1, double la2, double lo2) {
		double a = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2) + Math.cos(Math.toRadians(la1))
				* Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static double num(String s) {
		try { return Double.parseDouble(s); } catch (Exception e) { return 0; }
	}

	private JSONObject loginDetail(JSONObject p) throws JSONException {
		return new JSONObject().put("id", p.getString("id")).put("name", p.getString("name")).put("email", p.getString("email"))
				.put("phone", p.getString("phone")).put("profile_image", p.getString("profile_image"))
				.put("telltofriend_message", config.getString("telltofriend_message"));
	}

	private void signIn(JSONObject p, Map<String, String> q) throws JSONException {
		p.put("device_token", q.getOrDefault("devicetoken", "")).put("device_id", q.getOrDefault("deviceid", "")).put("login", "1");
	}

	// ---------------------------------------------------------------- requests
	synchronized Object api(Map<String, String> q) throws JSONException {
		String type = q.getOrDefault("type", "");
		switch (type) {
		case "getcoreconfig": {
			JSONObject c = new JSONObject(config.toString());
			c.remove("mail_template");
			return new JSONObject().put("status", 1).put("detail", c);
		}
		case "passenger_login": return login(q);
		case "forgot_password": {
			JSONObject p = find("passengers", "phone", q.get("phone_no") == null ? null : q.get("phone_no").trim());
			if (p == null || p.getString("email").isEmpty()) return msg(2, "This mobile number is not registered");
			mails.add(new JSONObject().put("to", p.getString("email")).put("subject", "Your password")
					.put("message", "Your password is " + p.getString("password")));
			return msg(1, "Your password has been sent to " + p.getString("email"));
		}
		case "passenger_fb_connect": return fbConnect(q);
		case "passenger_mobile_otp": {
			JSONObject p = find("passengers", "email", q.get("fbemail"));
			String mobile = q.getOrDefault("mobile", "").trim();
			if (p == null || mobile.isEmpty()) return msg(0, "Unknown account");
			JSONObject other = find("passengers", "phone", mobile);
			if (other != null && other != p) return msg(4, "This mobile number is already registered, enter another");
			p.put("phone", mobile);
			return msg(1, "Mobile number saved, please complete your registration");
		}
		case "passenger_signup": return signup(q);
		case "passenger_logout": {
			JSONObject p = t("passengers").get(q.getOrDefault("id", ""));
			if (p == null) return msg(0, "Unknown passenger");
			p.put("login", "0").put("device_token", "");
			return msg(1, "You have been logged out");
		}
		case "passenger_profile": {
			JSONObject p = t("passengers").get(q.getOrDefault("userid", ""));
			if (p == null) return msg(0, "Unknown passenger");
			JSONObject d = new JSONObject();
			for (String k : new String[] { "name", "lastname", "email", "phone", "profile_image" }) d.put(k, p.getString(k));
			return new JSONObject().put("status", 1).put("detail", d);
		}
		case "edit_passenger_profile": return editProfile(q);
		case "getpassenger_update": return update(q);
		case "save_booking": return booking(q);
		case "coming_trips": return comingTrips(q);
		case "get_trip_detail": {
			JSONObject tr = t("trips").get(q.getOrDefault("trip_id", ""));
			return tr == null ? msg(0, "Trip not found") : new JSONObject().put("status", 1).put("detail", tripDetail(tr));
		}
		case "cancel_trip": return cancel(q);
		case "cancelled_journey": return cancelled(q);
		case "completed_journey_datewise":
		case "completed_journey_monthwise": return history(q, type.endsWith("datewise"));
		case "update_ratings_comments": {
			JSONObject tr = t("trips").get(q.getOrDefault("pass_id", ""));
			int r = (int) Math.round(num(q.get("ratings")));
			if (tr == null || !"1".equals(tr.getString("travel_status"))) return msg(0, "Only a completed trip can be rated");
			if (num(tr.getString("rating")) > 0) return msg(0, "This trip is already rated");
			if (r < 1 || r > 5) return msg(0, "Rating must be 1 to 5");
			tr.put("rating", "" + r).put("comments", q.getOrDefault("comments", ""));
			return msg(1, "Thank you for rating your trip");
		}
		case "get_faqs": return new JSONObject().put("status", faqs.isEmpty() ? 0 : 1)
				.put("detail", new JSONObject().put("list", new JSONArray(faqs)));
		case "dynamic_page": {
			JSONObject pg = pages.optJSONObject(q.getOrDefault("pagename", ""));
			if (pg == null) return "<html><body><p>Page not found</p></body></html>";
			return "<html><head><title>" + pg.getString("title") + "</title></head><body><h2>" + pg.getString("title")
					+ "</h2>" + pg.getString("content") + "</body></html>";
		}
		case "send_feedback": {
			JSONObject p = t("passengers").get(q.getOrDefault("passenger_id", ""));
			if (p == null) return msg(0, "Unknown passenger");
			if (blank(q.get("subject")) || blank(q.get("message"))) return msg(0, "Enter the subject and the message");
			JSONObject f = new JSONObject(q).put("from", p.getString("email")).put("time", LocalDateTime.now().format(TIME));
			f.remove("type");
			feedbacks.add(f);
			return msg(1, "Thank you for your feedback");
		}
		case "tell_to_friend_message": {
			JSONObject p = t("passengers").get(q.getOrDefault("id", ""));
			String name = p == null || p.getString("name").isEmpty() ? "A friend" : fullName(p);
			return config.getString("mail_template").replace("##NAME##", name)
					.replace("##MESSAGE##", config.getString("telltofriend_message"));
		}
		case "get_favourite_driver_list": return favouriteDrivers(q);
		case "get_favourite_list": {
			JSONArray a = new JSONArray();
			for (JSONObject f : all("favourite_places", "passenger_id", q.getOrDefault("passenger_id", ""))) a.put(f);
			return a.length() == 0 ? msg(0, "No favourite trips yet") : new JSONObject().put("status", 1).put("detail", a);
		}
		case "add_favourite":
		case "edit_favourite": return favourite(q, type.startsWith("add"));
		case "get_credit_card_details": return cards(q);
		case "add_card_details":
		case "edit_card_details": return card(q, type.startsWith("add"));
		case "assignedtaxi_list": {
			JSONObject d = t("drivers").get(q.getOrDefault("driver_id", ""));
			JSONArray a = new JSONArray();
			if (d != null) for (JSONObject x : all("taxis", "driver_id", d.getString("id")))
				a.put(new JSONObject(x.toString()).put("driver_name", fullName(d)).put("latitude", d.getString("latitude"))
						.put("longitude", d.getString("longitude")).put("shift_status", d.getString("shift_status")));
			return a.length() == 0 ? msg(0, "No taxi is assigned to this driver") : new JSONObject().put("status", 1).put("detail", a);
		}
		default: return msg(0, "Unknown request type " + type);
		}
	}

	private JSONObject login(Map<String, String> q) throws JSONException {
		String phone = q.getOrDefault("phone", "").trim(), password = q.getOrDefault("password", "");
		if (phone.isEmpty() || password.isEmpty()) return msg(0, "Enter the mobile number and the password");
		if (blank(q.get("devicetoken")))
			return new JSONObject().put("status", -5).put("message", new JSONObject().put("devicetoken", "Device token must not be empty"));
		JSONObject p = find("passengers", "phone", phone);
		if (p == null) return msg(4, "This mobile number is not registered");
		JSONObject mail = new JSONObject().put("email", p.getString("email"));
		if (p.getString("password").isEmpty())
			return msg(-3, "This account was made with Facebook, please complete your registration").put("detail", mail);
		if (!p.getString("password").equals(password)) return msg(0, "Invalid mobile number or password");
		if (p.getString("name").isEmpty()) return msg(-2, "Please complete your profile").put("detail", mail);
		signIn(p, q);
		return msg(1, "Login successful").put("detail", loginDetail(p));
	}

	private JSONObject fbConnect(Map<String, String> q) throws JSONException {
		String email = q.getOrDefault("fbemail", "").trim(), fbId = q.getOrDefault("userid", "");
		if (email.isEmpty()) return msg(0, "Facebook gave no email address");
		JSONObject p = find("passengers", "email", email);
		if (p == null) {
			p = new JSONObject().put("id", nextId(t("passengers"))).put("name", q.getOrDefault("fname", ""))
					.put("lastname", q.getOrDefault("lname", "")).put("email", email).put("phone", "").put("password", "")
					.put("profile_image", "").put("fb_id", fbId).put("fb_token", q.getOrDefault("accesstoken", ""));
			t("passengers").put(p.getString("id"), p);
			return msg(3, "Please complete your registration").put("detail",
					new JSONArray().put(new JSONObject().put("email", email).put("name", p.getString("name"))));
		}
		if (!p.getString("fb_id").isEmpty() && !p.getString("fb_id").equals(fbId)) return msg(-2, "Email already exists");
		p.put("fb_id", fbId).put("fb_token", q.getOrDefault("accesstoken", ""));
		JSONObject mail = new JSONObject().put("email", email);
		if (p.getString("phone").isEmpty()) return msg(2, "Please enter your mobile number").put("detail", mail);
		if (p.getString("password").isEmpty() || p.getString("name").isEmpty())
			return msg(4, "Please complete your registration").put("detail", mail);
		signIn(p, q);
		return msg(1, "Login successful").put("detail", loginDetail(p));
	}

	private static boolean incomplete(JSONObject p) throws JSONException {
		return p.getString("name").isEmpty() || p.getString("password").isEmpty() || p.getString("phone").isEmpty();
	}

	private JSONObject signup(Map<String, String> q) throws JSONException {
		String name = q.getOrDefault("name", "").trim(), email = q.getOrDefault("email", "").trim(),
				phone = q.getOrDefault("phone", "").trim(), password = q.getOrDefault("password", "");
		if (name.isEmpty() || email.isEmpty() || phone.isEmpty() || password.isEmpty()) return msg(0, "All fields are required");
		JSONObject p = find("passengers", "email", email), other = find("passengers", "phone", phone);
		if (p != null && !incomplete(p)) return msg(0, "This email is already registered");
		if (other != null && other != p) return msg(0, "This mobile number is already registered");
		if (p == null) {
			p = new JSONObject().put("id", nextId(t("passengers"))).put("lastname", "").put("profile_image", "").put("fb_id", "");
			t("passengers").put(p.getString("id"), p);
		}
		p.put("name", name).put("email", email).put("phone", phone).put("password", password);
		signIn(p, q);
		return msg(1, "Registration successful").put("detail", loginDetail(p));
	}

	private JSONObject editProfile(Map<String, String> q) throws JSONException {
		JSONObject p = t("passengers").get(q.getOrDefault("userid", ""));
		if (p == null) return msg(0, "Unknown passenger");
		String name = q.getOrDefault("name", "").trim(), email = q.getOrDefault("email", "").trim(), phone = q.getOrDefault("phone", "").trim();
		if (name.isEmpty() || email.isEmpty() || phone.isEmpty()) return msg(0, "Name, email and mobile number are required");
		JSONObject e = find("passengers", "email", email), m = find("passengers", "phone", phone);
		if (e != null && e != p) return msg(0, "This email is already registered");
		if (m != null && m != p) return msg(0, "This mobile number is already registered");
		p.put("name", name).put("lastname", q.getOrDefault("lastname", "").trim()).put("email", email).put("phone", phone);
		return msg(1, "Profile updated");
	}

	private JSONObject update(Map<String, String> q) throws JSONException {
		JSONObject r = new JSONObject().put("status", 1);
		for (String f : FLAGS) r.put(f + "_status", 0);
		if (!t("passengers").containsKey(q.getOrDefault("passenger_id", ""))) return r.put("status", 0).put("message", "Unknown passenger");
		ArrayDeque<JSONObject> queue = events.get(q.get("passenger_id"));
		String trip = q.getOrDefault("trip_id", "");
		if (queue != null) for (Iterator<JSONObject> it = queue.iterator(); it.hasNext();) {
			JSONObject e = it.next();
			if (!trip.isEmpty() && !trip.equals(e.getString("trip_id"))) continue;
			it.remove();
			int k = e.getInt("kind");
			e.remove("kind");
			return r.put(FLAGS[k] + "_status", 1).put(REQUESTS[k], e);
		}
		return r;
	}

	private JSONObject booking(Map<String, String> q) throws JSONException {
		JSONObject p = t("passengers").get(q.getOrDefault("passenger_id", ""));
		if (p == null) return msg(0, "Unknown passenger");
		if (blank(q.get("current_location")) || blank(q.get("pickup_latitude")) || blank(q.get("pickup_longitude")))
			return msg(0, "Choose the pickup location");
		double la = num(q.get("pickup_latitude")), lo = num(q.get("pickup_longitude"));
		JSONObject best = null;
		for (JSONObject d : t("drivers").values())
			if (isFree(d) && (best == null || distance(d, la, lo) < distance(best, la, lo))) best = d;
		if (best == null) return msg(0, "No taxi is free near you, please try again later");
		String id = nextId(t("trips"));
		JSONObject tr = new JSONObject().put("id", id).put("passenger_id", p.getString("id")).put("driver_id", best.getString("id"))
				.put("travel_status", "9").put("pickup_time", LocalDateTime.now().format(TIME))
				.put("pickup_location", q.get("current_location")).put("pickup_latitude", q.get("pickup_latitude"))
				.put("pickup_longitude", q.get("pickup_longitude")).put("drop_location", q.getOrDefault("drop_location", ""))
				.put("drop_latitude", blank(q.get("drop_latitude")) ? "0" : q.get("drop_latitude"))
				.put("drop_longitude", blank(q.get("drop_longitude")) ? "0" : q.get("drop_longitude"))
				.put("fare", "0").put("rating", "0").put("payment_type", "Cash");
		t("trips").put(id, tr);
		return msg(1, "Your taxi " + taxiOf(best.getString("id")).getString("taxi_no") + " is booked").put("detail", new JSONObject().put("trip_id", id));
	}

	private static double distance(JSONObject d, double la, double lo) throws JSONException {
		return km(num(d.getString("latitude")), num(d.getString("longitude")), la, lo);
	}

	private List<JSONObject> trips(String passengerId, String statuses, String day, Map<String, String> q, boolean newestFirst) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject tr : all("trips", "passenger_id", passengerId))
			if ((" " + statuses + " ").contains(" " + tr.getString("travel_status") + " ") && tr.getString("pickup_time").startsWith(day)) l.add(tr);
		Comparator<JSONObject> c = Comparator.comparing(o -> o.optString("pickup_time"));
		l.sort(newestFirst ? c.reversed() : c);
		int start = (int) num(q.get("start")), limit = q.containsKey("limit") ? (int) num(q.get("limit")) : l.size();
		return l.subList(Math.min(start, l.size()), Math.min(l.size(), start + Math.max(limit, 0)));
	}

	private JSONObject comingTrips(Map<String, String> q) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject tr : trips(q.getOrDefault("id", ""), "9 3 2", "", q, false)) {
			JSONObject d = t("drivers").get(tr.getString("driver_id"));
			long mins = "9".equals(tr.getString("travel_status")) ? Math.round(distance(d, num(tr.getString("pickup_latitude")),
					num(tr.getString("pickup_longitude"))) * 2) : 0; // at 30 km/h
			a.put(new JSONObject().put("passengers_log_id", tr.getString("id")).put("travel_status", tr.getString("travel_status"))
					.put("pickup_location", tr.getString("pickup_location")).put("drop_location", tr.getString("drop_location"))
					.put("driver_name", fullName(d)).put("driver_id", d.getString("id")).put("driver_image", d.getString("photo"))
					.put("taxi_no", taxiOf(d.getString("id")).getString("taxi_no")).put("rating", driverRating(d.getString("id")))
					.put("pickup_latitude", tr.getString("pickup_latitude")).put("pickup_longitude", tr.getString("pickup_longitude"))
					.put("drop_latitude", tr.getString("drop_latitude")).put("drop_longitude", tr.getString("drop_longitude"))
					.put("driver_phone", d.getString("phone")).put("pickup_time", tr.getString("pickup_time"))
					.put("time_to_reach_passen", mins + " mins"));
		}
		return a.length() == 0 ? msg(0, "No upcoming trips") : new JSONObject().put("status", 1).put("detail", a);
	}

	private JSONObject tripDetail(JSONObject tr) throws JSONException {
		JSONObject d = t("drivers").get(tr.getString("driver_id"));
		return new JSONObject().put("trip_id", tr.getString("id")).put("travel_status", tr.getString("travel_status"))
				.put("driver_id", d.getString("id")).put("driver_image", d.getString("photo")).put("driver_name", fullName(d))
				.put("taxi_number", taxiOf(d.getString("id")).getString("taxi_no")).put("current_location", tr.getString("pickup_location"))
				.put("pickup_latitude", tr.getString("pickup_latitude")).put("pickup_longitude", tr.getString("pickup_longitude"))
				.put("drop_location", tr.getString("drop_location")).put("drop_latitude", tr.getString("drop_latitude"))
				.put("drop_longitude", tr.getString("drop_longitude")).put("pickup_time", tr.getString("pickup_time"))
				.put("driver_phone", d.getString("phone")).put("driver_latitute", d.getString("latitude"))
				.put("driver_longtitute", d.getString("longitude")).put("driver_rating", driverRating(d.getString("id")))
				.put("site_currency", config.getString("site_currency")).put("job_ref", "JOB" + tr.getString("id"))
				.put("payment_type", tr.getString("payment_type")).put("amt", tr.getString("fare"))
				.put("rating", tr.getString("rating")).put("comments", tr.optString("comments"));
	}

	private JSONObject cancel(Map<String, String> q) throws JSONException {
		JSONObject tr = t("trips").get(q.getOrDefault("passenger_log_id", ""));
		if (tr == null) return msg(0, "Trip not found");
		switch (tr.getString("travel_status")) {
		case "9": case "3":
			tr.put("travel_status", "4").put("remarks", q.getOrDefault("remarks", ""));
			return msg(1, "Your trip has been cancelled");
		case "2": return msg(2, "Your trip has already started and cannot be cancelled");
		case "1": return msg(3, "This trip is already completed");
		case "5": case "6": return msg(-1, "The driver has already cancelled this trip, please book another taxi");
		default: return msg(0, "This trip is already cancelled");
		}
	}

	private JSONObject cancelled(Map<String, String> q) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject tr : trips(q.getOrDefault("id", ""), "4", "", q, true))
			a.put(new JSONObject().put("trip_id", tr.getString("id")).put("driver_name", fullName(t("drivers").get(tr.getString("driver_id"))))
					.put("pickup_location", tr.getString("pickup_location")).put("drop_location", tr.getString("drop_location"))
					.put("pickup_time", tr.getString("pickup_time")).put("remarks", tr.optString("remarks")));
		return a.length() == 0 ? msg(0, "No cancelled trips") : new JSONObject().put("status", 1).put("detail", a);
	}

	private JSONObject history(Map<String, String> q, boolean datewise) throws JSONException {
		String prefix = datewise ? q.getOrDefault("date", "")
				: String.format("%04d-%02d", (int) num(q.get("year")), (int) num(q.get("month")));
		Map<String, JSONObject> byDay = new HashMap<>();
		List<JSONObject> match = prefix.isEmpty() ? List.of() : trips(q.getOrDefault("passenger_id", ""), "1", prefix, q, true);
		JSONArray days = new JSONArray();
		for (JSONObject tr : match) {
			String day = tr.getString("pickup_time").substring(0, 10);
			JSONObject g = byDay.get(day);
			if (g == null) {
				byDay.put(day, g = new JSONObject().put("trip_Date", day).put("trip_details", new JSONArray()));
				days.put(g);
			}
			g.getJSONArray("trip_details").put(new JSONObject().put("trip_id", tr.getString("id")).put("pickup_time", tr.getString("pickup_time"))
					.put("place", tr.getString("pickup_location")).put("drop_location", tr.getString("drop_location"))
					.put("fare", tr.getString("fare")).put("site_currency", config.getString("site_currency")));
		}
		return days.length() == 0 ? msg(0, "No trips found") : new JSONObject().put("status", 1).put("detail", days);
	}

	private JSONObject favouriteDrivers(Map<String, String> q) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject f : all("favourite_drivers", "passenger_id", q.getOrDefault("passenger_id", ""))) {
			JSONObject d = t("drivers").get(f.getString("driver_id")), x = taxiOf(d.getString("id"));
			a.put(new JSONObject().put("id", f.getString("id")).put("passenger_id", f.getString("passenger_id")).put("driver_id", d.getString("id"))
					.put("name", d.getString("name")).put("lastname", d.getString("lastname")).put("photo", d.getString("photo"))
					.put("profile_picture", d.getString("profile_picture")).put("status", d.getString("status"))
					.put("shift_status", d.getString("shift_status")).put("is_free", isFree(d) ? "1" : "0")
					.put("rating", driverRating(d.getString("id"))).put("taxi_no", x.getString("taxi_no")).put("taxi_id", x.getString("taxi_id")));
		}
		return a.length() == 0 ? msg(0, "No favourite drivers yet") : new JSONObject().put("status", 1).put("detail", a);
	}

	private JSONObject favourite(Map<String, String> q, boolean add) throws JSONException {
		String pid = q.getOrDefault("passenger_id", "");
		if (!t("passengers").containsKey(pid)) return msg(0, "Unknown passenger");
		JSONObject f = add ? new JSONObject().put("p_favourite_id", nextId(t("favourite_places"))).put("passenger_id", pid)
				: t("favourite_places").get(q.getOrDefault("p_favourite_id", ""));
		if (f == null || !pid.equals(f.getString("passenger_id"))) return msg(0, "Favourite not found");
		if (blank(q.get("p_favourite_place")) || blank(q.get("p_fav_latitude"))) return msg(0, "Choose the pickup location");
		for (String k : new String[] { "p_favourite_place", "p_fav_latitude", "p_fav_longtitute", "d_favourite_place",
				"d_fav_latitude", "d_fav_longtitute", "fav_comments" }) f.put(k, q.getOrDefault(k, "").trim());
		t("favourite_places").put(f.getString("p_favourite_id"), f);
		return msg(1, add ? "Favourite added" : "Favourite updated");
	}

	private JSONObject cards(Map<String, String> q) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject c : all("cards", "passenger_id", q.getOrDefault("passenger_id", ""))) {
			String no = c.getString("creditcard_no");
			a.put(new JSONObject(c.toString()).put("masked_creditcard_no", "X".repeat(no.length() - 4) + no.substring(no.length() - 4))
					.put("masked_creditcard_cvv", "X".repeat(c.getString("creditcard_cvv").length())));
		}
		return a.length() == 0 ? msg(2, "No card added yet") : new JSONObject().put("status", 1).put("detail", a);
	}

	private JSONObject card(Map<String, String> q, boolean add) throws JSONException {
		String pid = q.getOrDefault("passenger_id", ""), no = q.getOrDefault("creditcard_no", "").trim(), cvv = q.getOrDefault("creditcard_cvv", "").trim();
		if (!t("passengers").containsKey(pid)) return msg(0, "Unknown passenger");
		JSONObject c = add ? new JSONObject().put("passenger_cardid", nextId(t("cards"))).put("passenger_id", pid)
				: t("cards").get(q.getOrDefault("passenger_cardid", ""));
		if (c == null || !pid.equals(c.getString("passenger_id"))) return msg(0, "Card not found");
		if (!no.matches("\\d{9,16}")) return msg(0, "Enter a valid card number");
		if (!cvv.matches("\\d{3,4}")) return msg(0, "Enter a valid CVV");
		if (!"P".equals(q.get("card_type")) && !"B".equals(q.get("card_type"))) return msg(0, "Select the card type");
		int m = (int) num(q.get("expdatemonth")), y = (int) num(q.get("expdateyear"));
		LocalDate now = LocalDate.now();
		if (m < 1 || m > 12 || y * 12 + m < now.getYear() * 12 + now.getMonthValue()) return msg(0, "The card has expired");
		for (JSONObject o : all("cards", "passenger_id", pid))
			if (o != c && o.getString("creditcard_no").equals(no)) return msg(0, "This card is already added");
		List<JSONObject> mine = all("cards", "passenger_id", pid);
		boolean isDefault = "1".equals(q.get("default")) || mine.isEmpty() || (mine.size() == 1 && mine.get(0) == c);
		if (isDefault) for (JSONObject o : mine) o.put("default_card", "0");
		c.put("creditcard_no", no).put("creditcard_cvv", cvv).put("card_type", q.get("card_type")).put("expdatemonth", "" + m)
				.put("expdateyear", "" + y).put("default_card", isDefault ? "1" : "0");
		t("cards").put(c.getString("passenger_cardid"), c);
		return msg(1, add ? "Card added" : "Card updated");
	}

	// ---------------------------------------------------------------- directions
	JSONObject directions(Map<String, String> q) throws JSONException {
		// Unlike the Directions API, which also takes addresses and place ids, only a "lat,lng"
		// pair works here: other text gives INVALID_REQUEST, and a pair whose numbers don't parse
		// counts as 0, so "abc,def" starts the route at 0,0 instead of being geocoded.
		String[] o = q.getOrDefault("origin", "").split(","), d = q.getOrDefault("destination", "").split(",");
		if (o.length != 2 || d.length != 2) return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray());
		double la1 = num(o[0]), lo1 = num(o[1]), la2 = num(d[0]), lo2 = num(d[1]);
		// along the street grid: north/south to the destination's latitude, then east/west
		List<double[]> pts = new ArrayList<>();
		for (int i = 0; i <= 10; i++) pts.add(new double[] { la1 + (la2 - la1) * i / 10, lo1 });
		for (int i = 1; i <= 10; i++) pts.add(new double[] { la2, lo1 + (lo2 - lo1) * i / 10 });
		// Always OK, with one route holding only overview_polyline, where the Directions API also
		// gives legs with distance and duration, bounds and a summary, and can answer
		// ZERO_RESULTS.
		return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(new JSONObject()
				.put("overview_polyline", new JSONObject().put("points", encode(pts)))));
	}

	static String encode(List<double[]> pts) {
		StringBuilder s = new StringBuilder();
		long pla = 0, plo = 0;
		for (double[] p : pts) {
			long la = Math.round(p[0] * 1e5), lo = Math.round(p[1] * 1e5);
			for (long v : new long[] { la - pla, lo - plo }) {
				v = v < 0 ? ~(v << 1) : v << 1;
				for (; v >= 0x20; v >>= 5) s.append((char) ((0x20 | (v & 0x1f)) + 63));
				s.append((char) (v + 63));
			}
			pla = la;
			plo = lo;
		}
		return s.toString();
	}

	// ---------------------------------------------------------------- driver side (tests call these)
	private synchronized boolean change(int tripId, String from, String to, int kind, String message) {
		try {
			return event(tripId, from, to, kind, message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean event(int tripId, String from, String to, int kind, String message) throws JSONException {
		JSONObject tr = t("trips").get("" + tripId);
		if (tr == null || !(" " + from + " ").contains(" " + tr.getString("travel_status") + " ")) return false;
		if (kind == 5 && tr.has("accepted")) return false;
		if (kind == 5) tr.put("accepted", "1");
		if (to != null) tr.put("travel_status", to);
		JSONObject d = t("drivers").get(tr.getString("driver_id"));
		events.computeIfAbsent(tr.getString("passenger_id"), k -> new ArrayDeque<>()).add(new JSONObject().put("kind", kind)
				.put("status", CODES[kind]).put("message", message.replace("DRIVER", fullName(d))
						.replace("TAXI", taxiOf(d.getString("id")).getString("taxi_no")).replace("FARE", tr.getString("fare")))
				.put("trip_id", tr.getString("id")).put("travel_status", tr.getString("travel_status")).put("driver_id", d.getString("id"))
				.put("driver_name", fullName(d)).put("taxi_no", taxiOf(d.getString("id")).getString("taxi_no"))
				.put("fare", tr.getString("fare")).put("site_currency", config.getString("site_currency")));
		return true;
	}

	public boolean acceptTrip(int tripId) { return change(tripId, "9", null, 5, "DRIVER accepted your booking, taxi TAXI is on the way"); }
	public boolean driverArrived(int tripId) { return change(tripId, "9", "3", 0, "Your taxi TAXI has arrived"); }
	public boolean startTrip(int tripId) { return change(tripId, "9 3", "2", 1, "Your trip has started"); }
	public boolean cancelByDriver(int tripId) { return change(tripId, "9 3", "5", 2, "DRIVER cancelled your trip"); }
	public boolean rejectTrip(int tripId) { return change(tripId, "9", "6", 4, "DRIVER could not take your booking, please book another taxi"); }

	/** Ends an in-transit trip with its fare: reports the completion, then (on the next poll) the fare. */
	public synchronized boolean completeTrip(int tripId, double fare) {
		JSONObject tr = t("trips").get("" + tripId);
		if (tr == null || !"2".equals(tr.optString("travel_status"))) return false;
		try { tr.put("fare", String.format(Locale.US, "%.2f", fare)); } catch (JSONException e) { throw new IllegalStateException(e); }
		change(tripId, "2", "1", 3, "Your trip is completed");
		return change(tripId, "1", null, 6, "Trip fare: " + config.optString("site_currency") + " FARE");
	}

	public synchronized boolean moveDriver(String driverId, double lat, double lng) {
		JSONObject d = t("drivers").get(driverId);
		if (d == null) return false;
		try { d.put("latitude", "" + lat).put("longitude", "" + lng); } catch (JSONException e) { throw new IllegalStateException(e); }
		return true;
	}

	// ---------------------------------------------------------------- read accessors (tests)
	public synchronized JSONObject trip(int id) { return t("trips").get("" + id); }
	public synchronized JSONObject passenger(String id) { return t("passengers").get(id); }
	public synchronized JSONObject passengerByPhone(String phone) { return find("passengers", "phone", phone); }
	public synchronized List<JSONObject> cardsOf(String passengerId) { return all("cards", "passenger_id", passengerId); }
	public synchronized List<JSONObject> favouritesOf(String passengerId) { return all("favourite_places", "passenger_id", passengerId); }
	public synchronized JSONObject lastFeedback() { return feedbacks.isEmpty() ? null : feedbacks.get(feedbacks.size() - 1); }
	public synchronized JSONObject config() { return config; }
	public synchronized JSONObject lastMail() { return mails.isEmpty() ? null : mails.get(mails.size() - 1); }
}
