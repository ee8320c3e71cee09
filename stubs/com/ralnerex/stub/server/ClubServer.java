/*
 * Answers the app's REST calls from one JSON document held in memory. The constructor parses the
 * data, adds an empty array for each expected top-level list, then registers the routes in order.
 * start binds an HttpServer whose handler runs dispatch under the object's lock and sends JSON or
 * raw bytes. dispatch takes the first route whose method and path match, turns the api key into a
 * session (401 for unknown keys or a missing member session), and passes JSON results through out,
 * which drops "_" keys, fills in member and team references and rewrites "{server}". Handlers
 * change the shared store in place, and nothing is written back to the data file.
 */
package com.ralnerex.stub.server;

// Stand-in for the club's REST server (the real one is not available here). It serves every
// request of the app's rest/*Service.java interfaces from an in-memory store loaded from a JSON
// data file (see stubs/club-data.json and its "_readme" field), on 127.0.0.1 only.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ralnerex.stub.server.HttpExchangeSupport.Access;
import com.ralnerex.stub.server.HttpExchangeSupport.HttpError;
import com.ralnerex.stub.server.HttpExchangeSupport.Part;
import com.ralnerex.stub.server.HttpExchangeSupport.Request;
import com.ralnerex.stub.server.HttpExchangeSupport.Route;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The stand-in club server.
 * <p>
 * From the command line: {@code java -cp <classes>:gson.jar com.ralnerex.stub.server.ClubServer
 * stubs/club-data.json [port]} (port 8089 by default). From a test:
 * {@code ClubServer server = ClubServer.start(jsonText, 8089); ... server.stop();} or
 * {@code new ClubServer(reader).start(port)}.
 * <p>
 * Sessions: POST .../club/{club_id}/member/login with {"login_id", "password_hash"} answers a
 * LoginInfo holding a fresh api_key (guests log in on the device only and send no key). Later requests
 * carry the key as the api_key query parameter (or an "api_key", "x-api-key" or "Authorization"
 * header). Member-only requests without a valid key, and any request with an unknown key, get 401.
 * <p>
 * Store layout (top-level keys of the data file), all objects keyed like the app's models with
 * Gson's LOWER_CASE_WITH_UNDERSCORES names; keys that start with "_" are the server's own and are
 * never sent. Member and team references ({"member_id": ..} / {"team_id": ..}) inside players,
 * assistants, trainers, task members, tasks, home_team, away_team and team are filled in from the
 * "members" and "teams" lists when sent. "{server}" in any string becomes this server's base URL.
 */
public class ClubServer {

	public static final int DEFAULT_PORT = 8089;
	public static final String HOST = "127.0.0.1";

	private static final ZoneId ZONE = ZoneId.of("Europe/Brussels");

	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final JsonObject db;
	private final List<Route> routes = new ArrayList<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, byte[]> photos = new HashMap<>();
	private final Map<String, String> photoTypes = new HashMap<>();
	private long nextId = 90000;

	private HttpServer server;
	private ExecutorService executor;
	private String baseUrl = "http://" + HOST + ":" + DEFAULT_PORT;

	/** An open session: a member's, or a guest's when account is null. */
	static final class Session {
		final String apiKey;
		final String clubId;
		final JsonObject account;

		Session(String apiKey, String clubId, JsonObject account) {
			this.apiKey = apiKey;
			this.clubId = clubId;
			this.account = account;
		}

		boolean isMember() {
			return account != null;
		}

		String memberId() {
			return account == null ? null : str(account, "member_id");
		}
	}

	public ClubServer(Reader data) {
		JsonElement root = JsonParser.parseReader(data);
		if (!root.isJsonObject()) {
			throw new IllegalArgumentException("the data file must hold a JSON object");
		}
		db = root.getAsJsonObject();
		for (String key : new String[] {"clubs", "accounts", "members", "teams", "team_data", "matches", "trainings",
				"team_events", "task_types", "results", "pools", "news", "federation_news", "agenda", "agenda_details",
				"sponsors", "dynamic_links", "youtube", "pages", "sent_emails", "password_requests", "push_settings"}) {
			if (!db.has(key)) {
				db.add(key, new JsonArray());
			}
		}
		addRoutes();
	}

	public ClubServer(String data) {
		this(new StringReader(data));
	}

	/** Loads the data and starts listening on 127.0.0.1:port (0 picks a free port). */
	public static ClubServer start(String data, int port) throws IOException {
		return new ClubServer(data).start(port);
	}

	public static ClubServer start(Reader data, int port) throws IOException {
		return new ClubServer(data).start(port);
	}

	/** Loads a data file (e.g. stubs/club-data.json) and starts listening on 127.0.0.1:port. */
	public static ClubServer startFromFile(String dataFile, int port) throws IOException {
		try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			return new ClubServer(reader).start(port);
		}
	}

	public synchronized ClubServer start(int port) throws IOException {
		if (server != null) {
			throw new IllegalStateException("already started");
		}
		server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		baseUrl = "http://" + HOST + ":" + server.getAddress().getPort();
		return this;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public int getPort() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/** A copy of the current store, for tests that check what a request changed. */
	public synchronized JsonObject snapshot() {
		return db.deepCopy();
	}

	/** Changes the store in place, between requests, for tests that need data the file lacks. */
	public synchronized void change(Consumer<JsonObject> change) {
		change.accept(db);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: ClubServer <data-file.json> [port]");
			System.exit(2);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		ClubServer s = startFromFile(args[0], port);
		System.out.println("Stand-in club server listening on " + s.getBaseUrl());
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String type = "application/json; charset=UTF-8";
		byte[] out;
		try {
			String rawPath = exchange.getRequestURI().getRawPath();
			Request request = new Request(exchange.getRequestMethod().toUpperCase(Locale.ROOT), rawPath,
					HttpExchangeSupport.parseQuery(exchange.getRequestURI().getRawQuery()),
					HttpExchangeSupport.readAll(exchange.getRequestBody()),
					exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestHeaders());
			Object result;
			synchronized (this) {
				result = dispatch(request);
			}
			if (result instanceof byte[]) {
				out = (byte[]) result;
				type = request.query.getOrDefault("__type", "image/png");
			} else {
				out = gson.toJson(result == null ? new JsonObject() : (JsonElement) result).getBytes(StandardCharsets.UTF_8);
			}
		} catch (HttpError e) {
			status = e.status;
			out = error(e.getMessage());
		} catch (RuntimeException e) {
			status = 500;
			out = error(e.toString());
		}
		HttpExchangeSupport.send(exchange, status, type, out);
	}

	private byte[] error(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", message);
		return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
	}

	private Object dispatch(Request request) {
		String[] segments = HttpExchangeSupport.split(request.path);
		String method = "HEAD".equals(request.method) ? "GET" : request.method;
		Request r = method.equals(request.method) ? request
				: new Request(method, request.path, request.query, request.body, request.contentType, request.headers);
		boolean pathKnown = false;
		for (Route route : routes) {
			pathKnown |= route.matchesPath(segments);
			if (route.matches(r, segments)) {
				r.session = checkKey(r, route.access);
				Object result = route.handler.handle(r);
				return result instanceof JsonElement ? out((JsonElement) result) : result;
			}
		}
		throw new HttpError(pathKnown ? 405 : 404, "no route for " + request.method + " " + request.path);
	}

	private Session checkKey(Request r, Access access) {
		String key = r.query("api_key");
		if (key == null) {
			key = r.header("api_key");
		}
		if (key == null) {
			key = r.header("x-api-key");
		}
		if (key == null) {
			String auth = r.header("Authorization");
			if (auth != null) {
				key = auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth.trim();
			}
		}
		Session session = key == null ? null : sessions.get(key);
		if (key != null && session == null) {
			throw new HttpError(401, "unknown or expired api key");
		}
		if (access == Access.MEMBER && (session == null || !session.isMember())) {
			throw new HttpError(401, "this request needs a member session");
		}
		return session;
	}

	private void get(String pattern, Access access, HttpExchangeSupport.Handler h) {
		routes.add(new Route("GET", pattern, access, h));
	}

	private void post(String pattern, Access access, HttpExchangeSupport.Handler h) {
		routes.add(new Route("POST", pattern, access, h));
	}

	private void put(String pattern, Access access, HttpExchangeSupport.Handler h) {
		routes.add(new Route("PUT", pattern, access, h));
	}

	private void delete(String pattern, Access access, HttpExchangeSupport.Handler h) {
		routes.add(new Route("DELETE", pattern, access, h));
	}

	// ---------------------------------------------------------------- routes

	private void addRoutes() {
		final Access open = Access.OPEN;
		final Access member = Access.MEMBER;

		// pictures: data-file art and uploaded photos
		get("/img/{name}", open, this::image);
		get("/photos/{photo_id}", open, this::photo);
		// web pages: dynamic links and the digital match form
		get("/pages/{name}", open, this::page);

		// AccountService
		get("/api/*/info", member, this::currentMemberInfo);
		put("/api/*/info", member, this::setMemberInfo);
		put("/api/*/info/photo", member, this::setMemberPhoto);
		get("/api/*/club/{club_id}/member/{target_member_id}/info", member, this::memberInfo);
		post("/api/*/club/{club_id}/member/login", open, this::login);
		post("/api/*/club/{club_id}/member/logout", member, this::logout);
		post("/api/*/club/{club_id}/member/forgotpassword", open, this::forgotPassword);
		post("/api/*/club/{club_id}/member/push", open, this::pushSettings);
		get("/api/*/club/{club_id}/dynamicLinks", open, this::dynamicLinks);

		// AgendaService
		get("/api/*/club/{club_id}/agenda", member, this::agenda);
		get("/api/*/club/{club_id}/agenda/federation_event/{item_id}", member, r -> agendaDetail(r, "federation_event"));
		get("/api/*/club/{club_id}/agenda/club_event/{item_id}", member, r -> agendaDetail(r, "club_event"));
		get("/api/*/club/{club_id}/agenda/task/{item_id}", member, r -> agendaDetail(r, "task"));
		get("/api/*/club/{club_id}/agenda/referee/{item_id}", member, r -> agendaDetail(r, "referee"));
		get("/api/*/club/{club_id}/agenda/team_event/{item_id}", member, this::teamEventDetail);

		// ClubService
		get("/api/*/club", open, r -> wrap("clubs", clubsWhere(false)));
		get("/api/*/club/appenabled", open, r -> wrap("clubs", clubsWhere(true)));
		get("/api/*/club/{club_id}", open, r -> club(r.path("club_id")));
		get("/api/*/club/{club_id}/member/search", member, this::searchMembers);
		get("/api/*/club/{club_id}/matches/{date}", open, this::clubMatchesForDay);
		get("/api/*/club/{club_id}/matches", open, this::clubMatchesByDay);

		// NewsService
		get("/api/*/news/rss", open, r -> wrap("articles", sortedNews(db.getAsJsonArray("federation_news"), null, null)));
		get("/api/*/club/{club_id}/news", open, r -> wrap("articles", sortedNews(db.getAsJsonArray("news"), club(r.path("club_id")), null)));
		get("/api/*/club/{club_id}/teams/{team_id}/news", open, r -> wrap("articles", sortedNews(db.getAsJsonArray("news"), club(r.path("club_id")), team(r.path("team_id")))));
		get("/api/*/club/{club_id}/news/youtube", member, this::youTubeCredentials);
		post("/api/*/club/{club_id}/news", member, r -> postArticle(r, null));
		post("/api/*/club/{club_id}/teams/{team_id}/news", member, r -> postArticle(r, team(r.path("team_id"))));
		delete("/api/*/club/{club_id}/news", member, r -> deleteArticle(r, null));
		delete("/api/*/club/{club_id}/teams/{team_id}/news", member, r -> deleteArticle(r, team(r.path("team_id"))));
		post("/api/*/club/{club_id}/news/{news_id}/comment", member, r -> postComment(r, null));
		post("/api/*/club/{club_id}/teams/{team_id}/news/{news_id}/comment", member, r -> postComment(r, team(r.path("team_id"))));

		// ResultsService
		get("/api/*/club/{club_id}/news/results", open, this::poolResults);
		get("/api/*/club/{club_id}/news/results/{pool_id}", open, this::poolScores);

		// SponsorsService
		get("/api/*/club/{club_id}/sponsors", open, this::sponsors);
		get("/api/*/club/{club_id}/sponsors/banner/{context}", open, this::sponsorsBanner);
		get("/api/*/club/{club_id}/sponsors/{sponsor_id}", open, this::sponsor);

		// TeamsService
		get("/api/*/info/teams", member, this::myTeams);
		put("/api/*/info/teams", member, r -> favourite(r, true));
		delete("/api/*/info/teams", member, r -> favourite(r, false));
		get("/api/*/club/{club_id}/teams", open, r -> wrap("categories", categories(club(r.path("club_id")))));
		get("/api/*/club/{club_id}/teams/{team_id}/schema", open, r -> teamList(r, "poule_schema", "poule_schema"));
		get("/api/*/club/{club_id}/teams/{team_id}/ranking", open, r -> teamList(r, "ranking", "ranking"));
		get("/api/*/club/{club_id}/teams/{team_id}/results", open, this::teamResults);
		get("/api/*/club/{club_id}/teams/{team_id}/schedule", open, this::teamSchedule);
		get("/api/*/club/{club_id}/teams/{team_id}/members", open, this::teamMembers);
		get("/api/*/club/{club_id}/teams/{team_id}/training/{training_id}", open, this::trainingDetail);
		get("/api/*/club/{club_id}/teams/{team_id}/match/{match_id}", open, this::matchDetail);
		get("/api/*/club/{club_id}/teams/{team_id}/match/{match_id}/tasks", member, this::matchTasks);
		post("/api/*/club/{club_id}/teams/{team_id}/match/{match_id}/tasks", member, r -> changeTask(r, true));
		delete("/api/*/club/{club_id}/teams/{team_id}/match/{match_id}/tasks", member, r -> changeTask(r, false));
		get("/api/*/club/{club_id}/teams/{team_id}/tasktypes", member, this::taskTypes);
		put("/api/*/club/{club_id}/teams/{team_id}/{attendance_event_type}/{attendance_event_id}/attendance", member, this::changeAttendance);
		put("/api/*/club/{club_id}/teams/{team_id}/payment", member, this::addPayment);
		put("/api/*/club/{club_id}/teams/{team_id}/payment/{payment_id}", member, this::removePayment);
		put("/api/*/club/{club_id}/teams/{team_id}/email", member, this::sendTeamEmail);
	}

	// ---------------------------------------------------------------- account

	private JsonElement login(Request r) {
		JsonObject club = club(r.path("club_id"));
		String clubId = str(club, "club_id");
		JsonObject body = r.jsonBody();
		String loginId = str(body, "login_id");
		String hash = str(body, "password_hash");
		JsonObject account = null;
		if (loginId != null && !loginId.isEmpty()) {
			for (JsonObject a : objects("accounts")) {
				if (clubId.equals(str(a, "_club_id")) && loginId.equals(str(a, "_login_id"))) {
					account = a;
				}
			}
			String stored = account == null ? null : str(account, "_password_hash");
			if (account == null || hash == null || stored == null || !stored.equalsIgnoreCase(hash.trim())) {
				throw new HttpError(401, "wrong login id or password");
			}
		} else {
			throw new HttpError(401, "wrong login id or password");
		}
		String key = UUID.randomUUID().toString().replace("-", "");
		Session session = new Session(key, clubId, account);
		sessions.put(key, session);
		return loginInfo(session);
	}

	/** LoginInfo: the account's public fields, the api key and the member. */
	private JsonObject loginInfo(Session session) {
		JsonObject info = new JsonObject();
		info.addProperty("api_key", session.apiKey);
		if (session.account != null) {
			for (Map.Entry<String, JsonElement> e : session.account.entrySet()) {
				if (!e.getKey().startsWith("_") && !e.getKey().equals("member_id")) {
					info.add(e.getKey(), e.getValue().deepCopy());
				}
			}
			info.add("member", member(session.memberId()).deepCopy());
		} else {
			info.add("member", JsonNull.INSTANCE);
			info.addProperty("permissions", 0);
		}
		return info;
	}

	/** Ends the session; a push_destination in the body is unregistered too. */
	private JsonElement logout(Request r) {
		sessions.remove(r.session.apiKey);
		String destination = str(r.jsonBody(), "push_destination");
		JsonArray all = db.getAsJsonArray("push_settings");
		for (int i = all.size() - 1; i >= 0; i--) {
			if (destination != null && destination.equals(str(all.get(i).getAsJsonObject(), "push_destination"))) {
				all.remove(i);
			}
		}
		return new JsonObject();
	}

	private JsonElement currentMemberInfo(Request r) {
		return loginInfo(r.session);
	}

	/** Body keys: phone_numbers, mobile_numbers, billing_emails, contact_emails (lists), email. */
	private JsonElement setMemberInfo(Request r) {
		JsonObject m = member(r.session.memberId());
		JsonObject body = r.jsonBody();
		for (String key : new String[] {"phone_numbers", "mobile_numbers", "billing_emails", "contact_emails", "emails"}) {
			if (body.has(key)) {
				m.add(key, asStringList(body.get(key)));
			}
		}
		if (body.has("email")) {
			m.add("emails", asStringList(body.get("email")));
		}
		return m;
	}

	private JsonElement setMemberPhoto(Request r) {
		byte[] data = r.body;
		String type = r.contentType;
		if (r.isMultipart()) {
			Part p = r.parts().values().stream().findFirst().orElseThrow(() -> new HttpError(400, "no photo"));
			data = p.data;
			type = p.contentType;
		}
		if (data.length == 0) {
			throw new HttpError(400, "no photo");
		}
		JsonObject m = member(r.session.memberId());
		m.addProperty("photo_url", storePhoto(data, type));
		return m;
	}

	private JsonElement memberInfo(Request r) {
		JsonObject m = member(r.path("target_member_id"));
		if (!str(club(r.path("club_id")), "club_id").equals(str(m, "_club_id"))) {
			throw new HttpError(404, "no such member in this club");
		}
		return m;
	}

	/** Body: {"login_id": .., "email": ..}; either one must match an account of the club. */
	private JsonElement forgotPassword(Request r) {
		String clubId = str(club(r.path("club_id")), "club_id");
		JsonObject body = r.jsonBody();
		String loginId = str(body, "login_id");
		String email = str(body, "email");
		for (JsonObject a : objects("accounts")) {
			if (!clubId.equals(str(a, "_club_id"))) {
				continue;
			}
			boolean idOk = loginId != null && loginId.equals(str(a, "_login_id"));
			boolean mailOk = false;
			if (email != null) {
				JsonObject m = member(str(a, "member_id"));
				for (String key : new String[] {"emails", "contact_emails", "billing_emails"}) {
					for (JsonElement e : arr(m, key)) {
						mailOk |= e.getAsString().equalsIgnoreCase(email.trim());
					}
				}
			}
			if ((idOk && (email == null || mailOk)) || (loginId == null && mailOk)) {
				JsonObject req = body.deepCopy();
				req.addProperty("_club_id", clubId);
				req.addProperty("_timestamp", System.currentTimeMillis());
				db.getAsJsonArray("password_requests").add(req);
				return new JsonObject();
			}
		}
		throw new HttpError(404, "no account with that login id or e-mail address");
	}

	/**
	 * Body {push_destination, push_type, device}; kept per registration id, with the member of the
	 * session (none for a guest, who sends no api key).
	 */
	private JsonElement pushSettings(Request r) {
		String clubId = str(club(r.path("club_id")), "club_id");
		JsonObject body = r.jsonBody();
		String destination = str(body, "push_destination");
		if (destination == null || destination.isEmpty()) {
			throw new HttpError(400, "push_destination is missing");
		}
		String memberId = r.session == null ? null : r.session.memberId();
		body.addProperty("_club_id", clubId);
		if (memberId != null) {
			body.addProperty("_member_id", memberId);
		}
		JsonArray all = db.getAsJsonArray("push_settings");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject o = all.get(i).getAsJsonObject();
			if (destination.equals(str(o, "push_destination")) || (memberId != null && memberId.equals(str(o, "_member_id")))) {
				all.remove(i);
			}
		}
		all.add(body);
		return new JsonObject();
	}

	private JsonElement dynamicLinks(Request r) {
		String clubId = str(club(r.path("club_id")), "club_id");
		JsonArray out = new JsonArray();
		for (JsonObject l : objects("dynamic_links")) {
			if (clubId.equals(str(l, "_club_id"))) {
				out.add(l);
			}
		}
		return wrap("dynamic_links", out);
	}

	// ---------------------------------------------------------------- agenda

	/**
	 * The member's agenda, sorted by time: the "agenda" items listed for the member (or, with no
	 * "_member_ids", for the whole club or for a team the member plays in or assists), the matches, trainings and team
	 * events of those teams, and as match_task the club's other matches where the member has a task.
	 */
	private JsonElement agenda(Request r) {
		String clubId = str(club(r.path("club_id")), "club_id");
		String memberId = r.session.memberId();
		List<String> myTeams = personalTeamIds(memberId);
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject a : objects("agenda")) {
			if (!clubId.equals(str(a, "_club_id"))) {
				continue;
			}
			JsonObject team = obj(a, "team");
			boolean forAll = arr(a, "_member_ids").size() == 0;
			if (contains(arr(a, "_member_ids"), memberId) || (forAll && (team == null || myTeams.contains(str(team, "team_id"))))) {
				items.add(a);
			}
		}
		for (JsonObject m : clubMatches(clubId)) {
			if (myTeams.contains(str(m, "_team_id"))) {
				items.add(matchAgendaItem(m));
			} else {
				// a match of another team of the club where the member has a task
				for (JsonElement at : arr(obj(m, "tasks"), "tasks")) {
					if (memberId.equals(str(obj(at.getAsJsonObject(), "member"), "member_id"))) {
						JsonObject item = matchAgendaItem(m);
						item.addProperty("type", "match_task");
						items.add(item);
						break;
					}
				}
			}
		}
		for (JsonObject e : objects("team_events")) {
			if (myTeams.contains(str(e, "_team_id"))) {
				JsonObject item = new JsonObject();
				item.add("begin_time", e.get("begin_time"));
				item.addProperty("type", "team_event");
				item.addProperty("description", str(e, "title"));
				item.addProperty("agenda_item_id", str(e, "agenda_item_id"));
				item.addProperty("is_cancelled", bool(e, "_cancelled"));
				item.add("team", ref("team_id", str(e, "_team_id")));
				items.add(item);
			}
		}
		for (JsonObject t : objects("trainings")) {
			if (myTeams.contains(str(t, "_team_id"))) {
				JsonObject item = new JsonObject();
				item.add("begin_time", t.get("begin_time"));
				item.addProperty("type", "practice");
				item.addProperty("description", str(t, "title") != null ? str(t, "title") : "Training");
				item.addProperty("agenda_item_id", str(t, "training_id"));
				item.addProperty("is_cancelled", bool(t, "_cancelled"));
				item.add("team", ref("team_id", str(t, "_team_id")));
				items.add(item);
			}
		}
		items.sort(Comparator.comparingLong(ClubServer::beginTs));
		JsonArray out = new JsonArray();
		for (JsonObject o : items) {
			JsonObject copy = o.deepCopy();
			JsonObject team = obj(o, "team");
			if (!copy.has("grouping_key")) {
				copy.addProperty("grouping_key", team != null ? teamNameOf(team) : day(beginTs(o)).toString());
			}
			if (!copy.has("member_id")) {
				copy.addProperty("member_id", memberId);
			}
			if (!copy.has("member_name") || copy.get("member_name").isJsonNull()) {
				copy.addProperty("member_name", str(member(memberId), "member_name"));
			}
			copy.addProperty("is_favourite", team != null && contains(arr(r.session.account, "_favourite_team_ids"), str(team, "team_id")));
			out.add(copy);
		}
		return wrap("agenda", out);
	}

	private JsonObject matchAgendaItem(JsonObject m) {
		JsonObject item = new JsonObject();
		item.add("begin_time", m.get("begin_time"));
		item.addProperty("type", "match");
		item.addProperty("description", teamNameOf(obj(m, "home_team")) + " - " + teamNameOf(obj(m, "away_team")));
		item.addProperty("agenda_item_id", str(m, "match_id"));
		item.addProperty("home_match", bool(m, "home_match"));
		item.addProperty("is_cancelled", bool(m, "_cancelled"));
		item.add("team", ref("team_id", str(m, "_team_id")));
		// the club's team, the header the matches-of-the-day screen groups under
		item.addProperty("grouping_key", teamNameOf(ref("team_id", str(m, "_team_id"))));
		return item;
	}

	private JsonElement agendaDetail(Request r, String type) {
		String id = r.path("item_id");
		for (JsonObject d : objects("agenda_details")) {
			if (id.equals(str(d, "_item_id")) && type.equals(str(d, "_type"))) {
				return d;
			}
		}
		throw new HttpError(404, "no " + type + " " + id);
	}

	private JsonElement teamEventDetail(Request r) {
		String id = r.path("item_id");
		for (JsonObject e : objects("team_events")) {
			if (id.equals(str(e, "agenda_item_id"))) {
				return withAttendance(e);
			}
		}
		throw new HttpError(404, "no team event " + id);
	}

	// ---------------------------------------------------------------- clubs

	private JsonArray clubsWhere(boolean appEnabledOnly) {
		JsonArray out = new JsonArray();
		for (JsonObject c : objects("clubs")) {
			if (!appEnabledOnly || !c.has("_app_enabled") || bool(c, "_app_enabled")) {
				out.add(c);
			}
		}
		return out;
	}

	private JsonElement searchMembers(Request r) {
		String clubId = str(club(r.path("club_id")), "club_id");
		String term = r.query("search");
		JsonArray out = new JsonArray();
		for (JsonObject m : objects("members")) {
			if (clubId.equals(str(m, "_club_id"))
					&& (term == null || lower(str(m, "member_name")).contains(lower(term.trim())))) {
				out.add(m);
			}
		}
		return wrap("members", out);
	}

	/** The club's matches on the day holding the given instant, as agenda items. */
	private JsonElement clubMatchesForDay(Request r) {
		String clubId = str(club(r.path("club_id")), "club_id");
		LocalDate day = day(parseLong(r.path("date")));
		JsonArray out = new JsonArray();
		for (JsonObject m : clubMatches(clubId)) {
			if (day(beginTs(m)).equals(day)) {
				out.add(matchAgendaItem(m));
			}
		}
		return wrap("agenda", out);
	}

	/** One entry per day with club matches: its first begin time and the number of matches. */
	private JsonElement clubMatchesByDay(Request r) {
		String clubId = str(club(r.path("club_id")), "club_id");
		Map<LocalDate, JsonObject> days = new LinkedHashMap<>();
		for (JsonObject m : clubMatches(clubId)) {
			LocalDate d = day(beginTs(m));
			JsonObject entry = days.get(d);
			if (entry == null) {
				entry = new JsonObject();
				entry.add("begin_time", m.get("begin_time").deepCopy());
				entry.addProperty("number_of_matches", 0);
				days.put(d, entry);
			}
			entry.addProperty("number_of_matches", entry.get("number_of_matches").getAsInt() + 1);
		}
		JsonArray out = new JsonArray();
		days.values().forEach(out::add);
		return wrap("matches_by_day", out);
	}

	private List<JsonObject> clubMatches(String clubId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject m : objects("matches")) {
			JsonObject team = findTeam(str(m, "_team_id"));
			if (team != null && clubId.equals(str(team, "club_id"))) {
				out.add(m);
			}
		}
		out.sort(Comparator.comparingLong(ClubServer::beginTs));
		return out;
	}

	// ---------------------------------------------------------------- news

	private JsonArray sortedNews(JsonArray all, JsonObject club, JsonObject team) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : all) {
			JsonObject a = e.getAsJsonObject();
			if (club != null && !str(club, "club_id").equals(str(a, "_club_id"))) {
				continue;
			}
			String teamId = str(a, "_team_id");
			if (team == null ? teamId != null : !str(team, "team_id").equals(teamId)) {
				continue;
			}
			list.add(a);
		}
		list.sort(Comparator.comparingLong((JsonObject a) -> num(a, "timestamp")).reversed());
		JsonArray out = new JsonArray();
		list.forEach(out::add);
		return out;
	}

	private JsonElement youTubeCredentials(Request r) {
		String clubId = str(club(r.path("club_id")), "club_id");
		if (!hasPermission(r.session, 1)) {
			throw new HttpError(403, "no permission to post videos");
		}
		for (JsonObject y : objects("youtube")) {
			if (clubId.equals(str(y, "_club_id"))) {
				return y;
			}
		}
		throw new HttpError(404, "no YouTube account for this club");
	}

	/**
	 * Plain JSON body or multipart with parts news_item (JSON) and image; JSON keys: title, body,
	 * commentable, push, video_url.
	 */
	private JsonElement postArticle(Request r, JsonObject team) {
		JsonObject club = club(r.path("club_id"));
		checkMayPublish(r.session, team);
		JsonObject item;
		String imageUrl = null;
		if (r.isMultipart()) {
			Map<String, Part> parts = r.parts();
			Part news = parts.get("news_item");
			if (news == null) {
				throw new HttpError(400, "multipart post without news_item part");
			}
			item = parseObject(news.text());
			Part image = parts.get("image");
			if (image != null && image.data.length > 0) {
				imageUrl = storePhoto(image.data, image.contentType);
			}
		} else {
			item = r.jsonBody();
		}
		String title = str(item, "title");
		String body = str(item, "body");
		if (title == null || title.trim().isEmpty()) {
			throw new HttpError(400, "an article needs a title");
		}
		JsonObject a = new JsonObject();
		a.addProperty("news_id", newId("n"));
		a.addProperty("headline", title);
		String text = body == null ? "" : body;
		a.addProperty("summary", text.length() > 120 ? text.substring(0, 120) + "..." : text);
		a.addProperty("content", text);
		if (imageUrl != null) {
			a.addProperty("image_url", imageUrl);
		}
		a.addProperty("timestamp", System.currentTimeMillis());
		a.addProperty("publisher_member_id", r.session.memberId());
		a.addProperty("allow_comments", !item.has("commentable") || bool(item, "commentable"));
		a.add("comments", new JsonArray());
		JsonArray attachments = new JsonArray();
		String video = str(item, "video_url");
		if (video != null && !video.isEmpty()) {
			JsonObject at = new JsonObject();
			at.addProperty("title", "Video");
			at.addProperty("url", video);
			attachments.add(at);
		}
		a.add("attachments", attachments);
		a.addProperty("_club_id", str(club, "club_id"));
		if (team != null) {
			a.addProperty("_team_id", str(team, "team_id"));
		}
		a.addProperty("_push", bool(item, "push"));
		db.getAsJsonArray("news").add(a);
		return a;
	}

	private void checkMayPublish(Session s, JsonObject team) {
		boolean ok = team == null ? hasPermission(s, 1) : contains(arr(s.account, "assistant_team_ids"), str(team, "team_id"));
		if (!ok) {
			throw new HttpError(403, "no permission to publish here");
		}
	}

	private JsonElement deleteArticle(Request r, JsonObject team) {
		String newsId = r.query("news_id");
		JsonObject a = article(r, team, newsId);
		if (!r.session.memberId().equals(str(a, "publisher_member_id"))) {
			throw new HttpError(403, "only the publisher may delete an article");
		}
		checkMayPublish(r.session, team);
		db.getAsJsonArray("news").remove(a);
		return new JsonObject();
	}

	private JsonElement postComment(Request r, JsonObject team) {
		// The path holds the member's own club, also for another club's article: any club's article is found.
		JsonObject a = article(null, team, r.path("news_id"));
		if (a.has("allow_comments") && !bool(a, "allow_comments")) {
			throw new HttpError(403, "comments are closed");
		}
		String text = str(r.jsonBody(), "comment");
		if (text == null || text.trim().isEmpty()) {
			throw new HttpError(400, "empty comment");
		}
		JsonObject m = member(r.session.memberId());
		JsonObject c = new JsonObject();
		c.addProperty("member_id", str(m, "member_id"));
		c.addProperty("member_name", str(m, "member_name"));
		c.add("image_url", m.has("photo_url") ? m.get("photo_url") : JsonNull.INSTANCE);
		c.addProperty("text", text);
		c.addProperty("timestamp", System.currentTimeMillis());
		if (!a.has("comments") || !a.get("comments").isJsonArray()) {
			a.add("comments", new JsonArray());
		}
		a.getAsJsonArray("comments").add(c);
		return c;
	}

	/** The article of the path's club, or of any club without a request. */
	private JsonObject article(Request r, JsonObject team, String newsId) {
		String clubId = r == null ? null : str(club(r.path("club_id")), "club_id");
		if (newsId == null) {
			throw new HttpError(400, "news_id is missing");
		}
		for (JsonObject a : objects("news")) {
			if (newsId.equals(str(a, "news_id")) && (clubId == null || clubId.equals(str(a, "_club_id")))
					&& (team == null ? str(a, "_team_id") == null : str(team, "team_id").equals(str(a, "_team_id")))) {
				return a;
			}
		}
		throw new HttpError(404, "no article " + newsId);
	}

	// ---------------------------------------------------------------- results

	/** Results of the pools the club's teams play in, one PoolResult per pool. */
	private JsonElement poolResults(Request r) {
		String clubId = str(club(r.path("club_id")), "club_id");
		JsonArray out = new JsonArray();
		for (JsonObject pool : objects("pools")) {
			JsonObject team = findTeam(str(pool, "_team_id"));
			if (team == null || !clubId.equals(str(team, "club_id"))) {
				continue;
			}
			JsonObject pr = new JsonObject();
			pr.addProperty("title", str(pool, "title"));
			JsonArray results = new JsonArray();
			for (JsonObject res : sortedResults(str(pool, "pool_id"))) {
				results.add(res);
			}
			pr.add("results", results);
			out.add(pr);
		}
		return wrap("pool_results", out);
	}

	/** The pool's results on the day of the given date, and the club's team in that pool. */
	private JsonElement poolScores(Request r) {
		String clubId = str(club(r.path("club_id")), "club_id");
		String poolId = r.path("pool_id");
		String dateText = r.query("date");
		LocalDate day = dateText == null ? null : day(parseLong(dateText));
		JsonObject pool = null;
		for (JsonObject p : objects("pools")) {
			JsonObject team = findTeam(str(p, "_team_id"));
			if (poolId.equals(str(p, "pool_id")) && team != null && clubId.equals(str(team, "club_id"))) {
				pool = p;
			}
		}
		if (pool == null) {
			throw new HttpError(404, "no pool " + poolId + " for this club");
		}
		JsonArray results = new JsonArray();
		for (JsonObject res : sortedResults(poolId)) {
			if (day == null || day(beginTs(res)).equals(day)) {
				results.add(res);
			}
		}
		JsonObject out = new JsonObject();
		out.add("results", results);
		out.add("team", ref("team_id", str(pool, "_team_id")));
		return out;
	}

	private List<JsonObject> sortedResults(String poolId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject res : objects("results")) {
			if (poolId.equals(str(res, "pool_id"))) {
				list.add(res);
			}
		}
		list.sort(Comparator.comparingLong(ClubServer::beginTs).reversed());
		return list;
	}

	// ---------------------------------------------------------------- sponsors

	private JsonElement sponsors(Request r) {
		String clubId = str(club(r.path("club_id")), "club_id");
		Map<String, JsonArray> byCategory = new LinkedHashMap<>();
		for (JsonObject s : objects("sponsors")) {
			if (clubId.equals(str(s, "_club_id"))) {
				String cat = str(s, "_category") == null ? "Sponsors" : str(s, "_category");
				byCategory.computeIfAbsent(cat, k -> new JsonArray()).add(s);
			}
		}
		JsonArray out = new JsonArray();
		for (Map.Entry<String, JsonArray> e : byCategory.entrySet()) {
			JsonObject c = new JsonObject();
			c.addProperty("name", e.getKey());
			c.add("sponsors", e.getValue());
			out.add(c);
		}
		return wrap("categories", out);
	}

	private JsonElement sponsor(Request r) {
		String clubId = str(club(r.path("club_id")), "club_id");
		for (JsonObject s : objects("sponsors")) {
			if (clubId.equals(str(s, "_club_id")) && r.path("sponsor_id").equals(str(s, "sponsor_id"))) {
				return s;
			}
		}
		throw new HttpError(404, "no sponsor " + r.path("sponsor_id"));
	}

	/**
	 * An HTML table of the logos of the club's sponsors shown in this context, each linking to
	 * {server}/club/{club_id}/sponsors/{sponsor_id}/detail (the form the app's banner helper reads);
	 * an empty banner when none is shown there.
	 */
	private JsonElement sponsorsBanner(Request r) {
		String clubId = str(club(r.path("club_id")), "club_id");
		String context = r.path("context");
		StringBuilder html = new StringBuilder();
		for (JsonObject s : objects("sponsors")) {
			if (clubId.equals(str(s, "_club_id")) && (!s.has("_banner_contexts") || contains(arr(s, "_banner_contexts"), context))) {
				html.append("<td><a href=\"{server}/club/").append(clubId).append("/sponsors/").append(str(s, "sponsor_id"))
						.append("/detail\"><img src=\"").append(str(s, "logo_url")).append("\" alt=\"")
						.append(str(s, "name")).append("\"/></a></td>");
			}
		}
		JsonObject out = new JsonObject();
		out.addProperty("banner", html.length() == 0 ? "" : "<table><tr>" + html + "</tr></table>");
		return out;
	}

	// ---------------------------------------------------------------- teams

	/** The club's teams grouped by their "_category", in data-file order. */
	private JsonArray categories(JsonObject club) {
		Map<String, JsonArray> byCategory = new LinkedHashMap<>();
		for (JsonObject t : objects("teams")) {
			if (str(club, "club_id").equals(str(t, "club_id"))) {
				String cat = str(t, "_category") == null ? "Teams" : str(t, "_category");
				byCategory.computeIfAbsent(cat, k -> new JsonArray()).add(t);
			}
		}
		JsonArray out = new JsonArray();
		for (Map.Entry<String, JsonArray> e : byCategory.entrySet()) {
			out.add(category(e.getKey(), e.getValue()));
		}
		return out;
	}

	private JsonObject category(String name, JsonArray teams) {
		JsonObject c = new JsonObject();
		c.addProperty("category_name", name);
		c.add("teams", teams);
		return c;
	}

	/** Two categories: the member's own teams (player or assistant), then the favourites. */
	private JsonElement myTeams(Request r) {
		JsonArray mine = new JsonArray();
		for (String id : personalTeamIds(r.session.memberId())) {
			mine.add(findTeam(id));
		}
		JsonArray favourites = new JsonArray();
		for (JsonElement id : arr(r.session.account, "_favourite_team_ids")) {
			JsonObject t = findTeam(id.getAsString());
			if (t != null) {
				favourites.add(t);
			}
		}
		JsonArray out = new JsonArray();
		out.add(category("My teams", mine));
		out.add(category("Favourites", favourites));
		return wrap("categories", out);
	}

	private JsonElement favourite(Request r, boolean add) {
		String teamId = r.query("team_id");
		if (teamId == null || findTeam(teamId) == null) {
			throw new HttpError(404, "no team " + teamId);
		}
		JsonArray favs = arr(r.session.account, "_favourite_team_ids");
		if (!r.session.account.has("_favourite_team_ids")) {
			r.session.account.add("_favourite_team_ids", favs);
		}
		for (int i = favs.size() - 1; i >= 0; i--) {
			if (teamId.equals(favs.get(i).getAsString())) {
				favs.remove(i);
			}
		}
		if (add) {
			favs.add(teamId);
		}
		return new JsonObject();
	}

	private List<String> personalTeamIds(String memberId) {
		List<String> ids = new ArrayList<>();
		if (memberId == null) {
			return ids;
		}
		for (JsonObject d : objects("team_data")) {
			if (memberIds(arr(d, "players")).contains(memberId) || memberIds(arr(d, "assistants")).contains(memberId)) {
				ids.add(str(d, "_team_id"));
			}
		}
		return ids;
	}

	private JsonObject teamData(Request r) {
		JsonObject team = team(r.path("team_id"));
		if (!str(club(r.path("club_id")), "club_id").equals(str(team, "club_id"))) {
			throw new HttpError(404, "team " + r.path("team_id") + " is not in this club");
		}
		for (JsonObject d : objects("team_data")) {
			if (str(team, "team_id").equals(str(d, "_team_id"))) {
				return d;
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("_team_id", str(team, "team_id"));
		db.getAsJsonArray("team_data").add(d);
		return d;
	}

	private JsonElement teamList(Request r, String storeKey, String replyKey) {
		JsonObject d = teamData(r);
		JsonObject out = new JsonObject();
		out.add("team", ref("team_id", r.path("team_id")));
		out.add(replyKey, arr(d, storeKey));
		return out;
	}

	private JsonElement teamResults(Request r) {
		teamData(r);
		String teamId = r.path("team_id");
		JsonArray results = new JsonArray();
		for (JsonObject pool : objects("pools")) {
			if (teamId.equals(str(pool, "_team_id"))) {
				for (JsonObject res : sortedResults(str(pool, "pool_id"))) {
					if (!bool(res, "pending") && !bool(res, "canceled")) {
						results.add(res);
					}
				}
			}
		}
		JsonObject out = new JsonObject();
		out.add("team", ref("team_id", teamId));
		out.add("results", results);
		return out;
	}

	private JsonElement teamSchedule(Request r) {
		teamData(r);
		String teamId = r.path("team_id");
		JsonArray matches = new JsonArray();
		for (JsonObject m : objects("matches")) {
			if (teamId.equals(str(m, "_team_id"))) {
				matches.add(withAttendance(m));
			}
		}
		JsonArray trainings = new JsonArray();
		for (JsonObject t : objects("trainings")) {
			if (teamId.equals(str(t, "_team_id"))) {
				trainings.add(withAttendance(t));
			}
		}
		JsonObject out = new JsonObject();
		out.add("team", ref("team_id", teamId));
		out.add("matches", matches);
		out.add("training_sessions", trainings);
		return out;
	}

	private JsonElement teamMembers(Request r) {
		JsonObject d = teamData(r);
		JsonObject out = new JsonObject();
		out.add("team", ref("team_id", r.path("team_id")));
		out.add("players", arr(d, "players"));
		out.add("assistants", arr(d, "assistants"));
		return out;
	}

	private JsonElement trainingDetail(Request r) {
		teamData(r);
		for (JsonObject t : objects("trainings")) {
			if (r.path("training_id").equals(str(t, "training_id")) && r.path("team_id").equals(str(t, "_team_id"))) {
				return withAttendance(t);
			}
		}
		throw new HttpError(404, "no training " + r.path("training_id"));
	}

	private JsonObject match(Request r) {
		teamData(r);
		for (JsonObject m : objects("matches")) {
			if (r.path("match_id").equals(str(m, "match_id")) && r.path("team_id").equals(str(m, "_team_id"))) {
				return m;
			}
		}
		throw new HttpError(404, "no match " + r.path("match_id"));
	}

	private JsonElement matchDetail(Request r) {
		return withAttendance(match(r));
	}

	private JsonElement matchTasks(Request r) {
		JsonObject m = match(r);
		JsonObject out = new JsonObject();
		out.add("tasks", tasksOf(m));
		return out;
	}

	private JsonObject tasksOf(JsonObject match) {
		JsonObject tasks = obj(match, "tasks");
		if (tasks == null) {
			tasks = new JsonObject();
			tasks.add("tasks", new JsonArray());
			match.add("tasks", tasks);
		}
		if (!tasks.has("tasks") || !tasks.get("tasks").isJsonArray()) {
			tasks.add("tasks", new JsonArray());
		}
		return tasks;
	}

	/** Query team_member_id and task_item_id; POST assigns, DELETE removes. */
	private JsonElement changeTask(Request r, boolean assign) {
		JsonObject m = match(r);
		String memberId = r.query("team_member_id");
		String taskItemId = r.query("task_item_id");
		if (memberId == null || taskItemId == null) {
			throw new HttpError(400, "team_member_id and task_item_id are required");
		}
		JsonObject taskItem = null;
		for (JsonObject tt : objects("task_types")) {
			if (r.path("team_id").equals(str(tt, "_team_id"))) {
				for (JsonElement e : arr(tt, "task_items")) {
					if (taskItemId.equals(str(e.getAsJsonObject(), "task_item_id"))) {
						taskItem = e.getAsJsonObject();
					}
				}
			}
		}
		if (taskItem == null) {
			throw new HttpError(404, "no task item " + taskItemId);
		}
		member(memberId);
		JsonArray list = tasksOf(m).getAsJsonArray("tasks");
		int found = -1;
		for (int i = 0; i < list.size(); i++) {
			JsonObject at = list.get(i).getAsJsonObject();
			if (memberId.equals(str(obj(at, "member"), "member_id")) && taskItemId.equals(str(obj(at, "task_item"), "task_item_id"))) {
				found = i;
			}
		}
		if (assign && found < 0) {
			JsonObject at = new JsonObject();
			at.add("member", ref("member_id", memberId));
			at.add("task_item", taskItem.deepCopy());
			list.add(at);
		} else if (!assign) {
			if (found < 0) {
				throw new HttpError(404, "that task is not assigned to that member");
			}
			list.remove(found);
		}
		return new JsonObject();
	}

	private JsonElement taskTypes(Request r) {
		teamData(r);
		for (JsonObject tt : objects("task_types")) {
			if (r.path("team_id").equals(str(tt, "_team_id"))) {
				return tt;
			}
		}
		JsonObject empty = new JsonObject();
		empty.add("task_items", new JsonArray());
		empty.add("task_members", new JsonArray());
		return empty;
	}

	/**
	 * Type match, training or team_event; body {"accepted": [ids], "declined": [ids],
	 * "undecided": [ids]} sets each listed player's status.
	 */
	private JsonElement changeAttendance(Request r) {
		teamData(r);
		String type = r.path("attendance_event_type");
		String id = r.path("attendance_event_id");
		String teamId = r.path("team_id");
		JsonObject event = null;
		switch (type) {
			case "match":
				event = find("matches", "match_id", id, teamId);
				break;
			case "training":
				event = find("trainings", "training_id", id, teamId);
				break;
			case "team_event":
				event = find("team_events", "agenda_item_id", id, teamId);
				break;
			default:
				throw new HttpError(404, "unknown attendance event type " + type);
		}
		if (event == null) {
			throw new HttpError(404, "no " + type + " " + id + " for team " + teamId);
		}
		JsonObject body = r.jsonBody();
		if (!event.has("players") || !event.get("players").isJsonArray()) {
			event.add("players", new JsonArray());
		}
		JsonArray players = event.getAsJsonArray("players");
		for (String status : new String[] {"accepted", "declined", "undecided"}) {
			for (JsonElement e : arr(body, status)) {
				String memberId = e.getAsString();
				JsonObject p = null;
				for (JsonElement pe : players) {
					if (memberId.equals(str(pe.getAsJsonObject(), "member_id"))) {
						p = pe.getAsJsonObject();
					}
				}
				if (p == null) {
					member(memberId);
					p = ref("member_id", memberId);
					players.add(p);
				}
				p.addProperty("status", status);
			}
		}
		return withAttendance(event);
	}

	private JsonObject find(String list, String idKey, String id, String teamId) {
		for (JsonObject o : objects(list)) {
			if (id.equals(str(o, idKey)) && teamId.equals(str(o, "_team_id"))) {
				return o;
			}
		}
		return null;
	}

	/** Query amount, balance, finance_member_id: adds a payment to the member, sets the balance. */
	private JsonElement addPayment(Request r) {
		checkTreasurer(r);
		String memberId = r.query("finance_member_id");
		String amount = r.query("amount");
		if (memberId == null || amount == null) {
			throw new HttpError(400, "amount and finance_member_id are required");
		}
		JsonObject m = member(memberId);
		JsonObject p = new JsonObject();
		p.addProperty("payment_id", newId("p"));
		p.addProperty("amount", amount);
		if (!m.has("payments") || !m.get("payments").isJsonArray()) {
			m.add("payments", new JsonArray());
		}
		m.getAsJsonArray("payments").add(p);
		m.addProperty("payment_balance", balance(r.query("balance"), m, amount, true));
		return p;
	}

	/** Query amount and balance: removes the payment from whoever holds it, sets the balance. */
	private JsonElement removePayment(Request r) {
		checkTreasurer(r);
		String paymentId = r.path("payment_id");
		for (JsonObject m : objects("members")) {
			JsonArray payments = arr(m, "payments");
			for (int i = 0; i < payments.size(); i++) {
				JsonObject p = payments.get(i).getAsJsonObject();
				if (paymentId.equals(str(p, "payment_id"))) {
					payments.remove(i);
					String amount = r.query("amount") != null ? r.query("amount") : str(p, "amount");
					m.addProperty("payment_balance", balance(r.query("balance"), m, amount, false));
					return new JsonObject();
				}
			}
		}
		throw new HttpError(404, "no payment " + paymentId);
	}

	/** The balance before the change (the one the app sent, else the stored one) plus or minus the amount. */
	private static String balance(String before, JsonObject member, String amount, boolean add) {
		String start = before != null ? before : str(member, "payment_balance");
		try {
			BigDecimal old = new BigDecimal(start == null ? "0" : start.replace(',', '.'));
			BigDecimal a = new BigDecimal(amount.replace(',', '.'));
			return (add ? old.add(a) : old.subtract(a)).toPlainString();
		} catch (RuntimeException e) {
			return str(member, "payment_balance");
		}
	}

	private void checkTreasurer(Request r) {
		teamData(r);
		if (!contains(arr(r.session.account, "treasurer_team_ids"), r.path("team_id"))) {
			throw new HttpError(403, "only the team's treasurer may change payments");
		}
	}

	/** Body {subject, body, players, assistants}: recorded with the addresses it went to. */
	private JsonElement sendTeamEmail(Request r) {
		JsonObject d = teamData(r);
		if (!personalTeamIds(r.session.memberId()).contains(r.path("team_id"))) {
			throw new HttpError(403, "only the team's players and assistants may e-mail the team");
		}
		JsonObject body = r.jsonBody();
		if (str(body, "subject") == null || str(body, "body") == null) {
			throw new HttpError(400, "subject and body are required");
		}
		JsonArray to = new JsonArray();
		for (String group : new String[] {"players", "assistants"}) {
			if (bool(body, group)) {
				for (String id : memberIds(arr(d, group))) {
					JsonObject m = findMember(id);
					if (m != null) {
						arr(m, "emails").forEach(e -> {
							if (!to.contains(e)) {
								to.add(e);
							}
						});
					}
				}
			}
		}
		if (to.size() == 0) {
			throw new HttpError(400, "no recipients");
		}
		JsonObject mail = body.deepCopy();
		mail.addProperty("_team_id", r.path("team_id"));
		mail.addProperty("_from_member_id", r.session.memberId());
		mail.add("_to", to);
		mail.addProperty("_timestamp", System.currentTimeMillis());
		db.getAsJsonArray("sent_emails").add(mail);
		return new JsonObject();
	}

	/** A copy with the attendance counts (accepted, declined, undecided) worked out from players. */
	private JsonObject withAttendance(JsonObject event) {
		JsonObject copy = event.deepCopy();
		int accepted = 0;
		int declined = 0;
		int undecided = 0;
		for (JsonElement e : arr(event, "players")) {
			String status = str(e.getAsJsonObject(), "status");
			if ("accepted".equals(status)) {
				accepted++;
			} else if ("declined".equals(status)) {
				declined++;
			} else {
				undecided++;
			}
		}
		JsonArray counts = new JsonArray();
		counts.add(accepted);
		counts.add(declined);
		counts.add(undecided);
		copy.add("attendance", counts);
		return copy;
	}

	// ---------------------------------------------------------------- pictures

	/** A small solid PNG whose colour follows the name, for the data file's art. */
	private Object image(Request r) {
		String name = r.path("name");
		int h = name.hashCode();
		int red = 60 + (h & 0x7f);
		int green = 60 + ((h >> 8) & 0x7f);
		int blue = 60 + ((h >> 16) & 0x7f);
		r.query.put("__type", "image/png");
		return solidPng(64, 64, red, green, blue);
	}

	/** A PNG of one colour, written by hand (truecolour, 8 bits, no AWT needed). */
	static byte[] solidPng(int width, int height, int red, int green, int blue) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < height; y++) {
				raw.write(0); // filter: none
				for (int x = 0; x < width; x++) {
					raw.write(red);
					raw.write(green);
					raw.write(blue);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream ih = new DataOutputStream(ihdr);
			ih.writeInt(width);
			ih.writeInt(height);
			ih.write(new byte[] {8, 2, 0, 0, 0});
			pngChunk(out, "IHDR", ihdr.toByteArray());
			ByteArrayOutputStream idat = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
				z.write(raw.toByteArray());
			}
			pngChunk(out, "IDAT", idat.toByteArray());
			pngChunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new HttpError(500, e.toString());
		}
	}

	private static void pngChunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}

	/** A page from "pages" (name, title, html), or a plain page naming what was asked for. */
	private Object page(Request r) {
		String name = r.path("name");
		String title = name;
		String html = "<p>" + escape(name) + "</p>";
		for (JsonObject p : objects("pages")) {
			if (name.equals(str(p, "name"))) {
				title = str(p, "title");
				html = str(p, "html");
			}
		}
		r.query.put("__type", "text/html; charset=UTF-8");
		String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
				+ escape(title) + "</h1>" + html.replace("{server}", baseUrl) + "</body></html>";
		return doc.getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private Object photo(Request r) {
		byte[] data = photos.get(r.path("photo_id"));
		if (data == null) {
			throw new HttpError(404, "no photo " + r.path("photo_id"));
		}
		r.query.put("__type", photoTypes.get(r.path("photo_id")));
		return data;
	}

	private String storePhoto(byte[] data, String type) {
		String id = newId("ph");
		photos.put(id, data);
		photoTypes.put(id, type == null || type.contains("*") ? "image/jpeg" : type);
		return "{server}/photos/" + id;
	}

	// ---------------------------------------------------------------- store look-ups

	private JsonObject club(String clubId) {
		for (JsonObject c : objects("clubs")) {
			if (c.has("club_id") && str(c, "club_id").equals(clubId)) {
				return c;
			}
		}
		throw new HttpError(404, "no club " + clubId);
	}

	private JsonObject findTeam(String teamId) {
		for (JsonObject t : objects("teams")) {
			if (teamId != null && teamId.equals(str(t, "team_id"))) {
				return t;
			}
		}
		return null;
	}

	private JsonObject team(String teamId) {
		JsonObject t = findTeam(teamId);
		if (t == null) {
			throw new HttpError(404, "no team " + teamId);
		}
		return t;
	}

	private JsonObject findMember(String memberId) {
		for (JsonObject m : objects("members")) {
			if (memberId != null && memberId.equals(str(m, "member_id"))) {
				return m;
			}
		}
		return null;
	}

	private JsonObject member(String memberId) {
		JsonObject m = findMember(memberId);
		if (m == null) {
			throw new HttpError(404, "no member " + memberId);
		}
		return m;
	}

	private static String teamName(JsonObject team) {
		return team == null ? "?" : String.valueOf(str(team, "team_name"));
	}

	private String teamNameOf(JsonObject ref) {
		JsonObject t = ref == null ? null : findTeam(str(ref, "team_id"));
		return t != null ? str(t, "team_name") : teamName(ref);
	}

	private boolean hasPermission(Session s, int permission) {
		return s != null && s.account != null && s.account.has("permissions")
				&& (s.account.get("permissions").getAsInt() & permission) == permission;
	}

	private String newId(String prefix) {
		return String.valueOf(++nextId);
	}

	private List<JsonObject> objects(String key) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : db.getAsJsonArray(key)) {
			if (e.isJsonObject()) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static List<String> memberIds(JsonArray refs) {
		List<String> ids = new ArrayList<>();
		for (JsonElement e : refs) {
			if (e.isJsonObject() && str(e.getAsJsonObject(), "member_id") != null) {
				ids.add(str(e.getAsJsonObject(), "member_id"));
			} else if (e.isJsonPrimitive()) {
				ids.add(e.getAsString());
			}
		}
		return ids;
	}

	// ---------------------------------------------------------------- output

	/**
	 * The copy that is sent: private "_" keys dropped, member and team references filled in from
	 * the store, "{server}" replaced by the base URL.
	 */
	private JsonElement out(JsonElement e) {
		return out(e, null, 0);
	}

	private JsonElement out(JsonElement e, String key, int depth) {
		if (e == null || e.isJsonNull()) {
			return JsonNull.INSTANCE;
		}
		if (e.isJsonPrimitive()) {
			JsonPrimitive p = e.getAsJsonPrimitive();
			return p.isString() && p.getAsString().contains("{server}") ? new JsonPrimitive(p.getAsString().replace("{server}", baseUrl)) : p;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				a.add(out(x, key, depth + 1));
			}
			return a;
		}
		JsonObject src = e.getAsJsonObject();
		if (depth < 12 && key != null) {
			src = expand(src, key);
		}
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> en : src.entrySet()) {
			if (!en.getKey().startsWith("_")) {
				o.add(en.getKey(), out(en.getValue(), en.getKey(), depth + 1));
			}
		}
		return o;
	}

	private static final List<String> MEMBER_KEYS = List.of("players", "assistants", "trainers", "task_members", "members", "member");
	private static final List<String> TEAM_KEYS = List.of("team", "home_team", "away_team", "teams");

	/** Fills a member or team reference with the stored record's fields it lacks. */
	private JsonObject expand(JsonObject src, String key) {
		JsonObject full = null;
		if (MEMBER_KEYS.contains(key) && src.has("member_id")) {
			full = findMember(str(src, "member_id"));
		} else if (TEAM_KEYS.contains(key) && src.has("team_id")) {
			full = findTeam(str(src, "team_id"));
		}
		if (full == null || full == src) {
			return src;
		}
		JsonObject merged = src.deepCopy();
		for (Map.Entry<String, JsonElement> en : full.entrySet()) {
			if (!merged.has(en.getKey())) {
				merged.add(en.getKey(), en.getValue());
			}
		}
		return merged;
	}

	private static JsonObject wrap(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	// ---------------------------------------------------------------- JSON helpers

	static String str(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return null;
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static boolean bool(JsonObject o, String key) {
		if (o == null || !o.has(key) || !o.get(key).isJsonPrimitive()) {
			return false;
		}
		JsonPrimitive p = o.getAsJsonPrimitive(key);
		return p.isBoolean() ? p.getAsBoolean() : "true".equalsIgnoreCase(p.getAsString());
	}

	static long num(JsonObject o, String key) {
		if (o == null || !o.has(key) || !o.get(key).isJsonPrimitive()) {
			return 0L;
		}
		try {
			return o.get(key).getAsLong();
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	static JsonObject obj(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
	}

	static JsonArray arr(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	static boolean contains(JsonArray a, String value) {
		if (value == null) {
			return false;
		}
		for (JsonElement e : a) {
			if (e.isJsonPrimitive() && value.equals(e.getAsString())) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject ref(String key, String id) {
		JsonObject o = new JsonObject();
		o.addProperty(key, id);
		return o;
	}

	private static long beginTs(JsonObject o) {
		return num(obj(o, "begin_time"), "ts");
	}

	private static LocalDate day(long ts) {
		return LocalDate.ofInstant(Instant.ofEpochMilli(ts), ZONE);
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			throw new HttpError(400, "not a number: " + s);
		}
	}

	private static String lower(String s) {
		return s == null ? "" : s.toLowerCase(Locale.ROOT);
	}

	private static JsonArray asStringList(JsonElement e) {
		JsonArray out = new JsonArray();
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				if (!x.isJsonNull() && !x.getAsString().trim().isEmpty()) {
					out.add(x.getAsString().trim());
				}
			}
		} else if (e.isJsonPrimitive() && !e.getAsString().trim().isEmpty()) {
			out.add(e.getAsString().trim());
		}
		return out;
	}

	private static JsonObject parseObject(String text) {
		try {
			JsonElement e = JsonParser.parseString(text);
			if (e.isJsonPrimitive()) {
				e = JsonParser.parseString(e.getAsString());
			}
			return e.getAsJsonObject();
		} catch (RuntimeException ex) {
			throw new HttpError(400, "not a JSON object: " + text);
		}
	}
}
