package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Stand-in for the game's servers: one HTTP server on this machine for the hosts that the code
 * names (api.example, api.billing.example:8080), which the JVM's http.proxyHost/http.proxyPort
 * setting sends here. It keeps in memory the users and their scores (user API), and the
 * subscribers with their balances, the coupon codes and the scratch cards (billing API); there
 * are none until a call of a test or of the start adds them.
 */
public class StandInServer {
	private static HttpServer server;

	private static final Map<String, String> passwords = new ConcurrentHashMap<>();
	private static final Map<String, Integer> scores = new ConcurrentHashMap<>();
	private static final Map<String, String> subscribers = new ConcurrentHashMap<>();
	private static final Map<String, Integer> balances = new ConcurrentHashMap<>();
	private static final Map<String, Integer> coupons = new ConcurrentHashMap<>();
	private static final Map<String, Integer> cards = new ConcurrentHashMap<>();
	public static final AtomicInteger chargingRequests = new AtomicInteger();
	/** Each request line's address, as the client sent it. */
	public static final List<String> requestUris = new CopyOnWriteArrayList<>();

	/** Listens on the loopback at http.proxyPort; a second call keeps the running server. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				Integer.getInteger("http.proxyPort")), 0);
		serve("/api/gateway.php", StandInServer::gateway);
		serve("/api/get-msisdn", StandInServer::getMsisdn);
		serve("/api/charging", StandInServer::charging);
		serve("/api/coupon", query -> redeem(coupons.remove(query.getOrDefault("code", ""))));
		serve("/api/card", query -> redeem(cards.remove(card(query.get("nw"), query.get("serial"), query.get("code")))));
		server.start();
	}

	public static void addUser(String username, String password) {
		passwords.put(username, password);
	}

	public static boolean hasUser(String username) {
		return passwords.containsKey(username);
	}

	public static Integer score(String username) {
		return scores.get(username);
	}

	/** The subscriber that the network reports for get-msisdn, with a balance to charge. */
	public static void addSubscriber(String network, String msisdn, int balance) {
		subscribers.put(network, msisdn);
		balances.put(msisdn, balance);
	}

	public static Integer balance(String msisdn) {
		return balances.get(msisdn);
	}

	public static void addCoupon(String code, int value) {
		coupons.put(code, value);
	}

	public static void addCard(String network, String serial, String code, int value) {
		cards.put(card(network, serial, code), value);
	}

	private static String card(String network, String serial, String code) {
		return network + "|" + serial + "|" + code;
	}

	private static String gateway(Map<String, String> query) {
		String username = query.getOrDefault("username", "");
		String password = query.getOrDefault("password", "");
		boolean known = password.equals(passwords.get(username));
		boolean done;
		switch (query.getOrDefault("api", "")) {
		case "SUser.register":
			done = !username.isEmpty() && passwords.putIfAbsent(username, password) == null;
			break;
		case "SUser.login":
			done = known;
			break;
		case "SHighScore.post":
			done = known && scores.merge(username, Integer.parseInt(query.get("score")), Math::max) != null;
			break;
		default:
			done = false;
		}
		return "{\"status\":" + (done ? 1 : 0) + "}";
	}

	private static String getMsisdn(Map<String, String> query) {
		String msisdn = subscribers.get(query.getOrDefault("nw", ""));
		return msisdn == null ? "1|unknown subscriber" : "0|" + msisdn;
	}

	private static synchronized String charging(Map<String, String> query) {
		chargingRequests.incrementAndGet();
		String msisdn = query.get("msisdn");
		if (msisdn == null || !balances.containsKey(msisdn)) {
			msisdn = subscribers.get(query.getOrDefault("nw", ""));
		}
		if (msisdn == null) {
			return "201|authentication failure";
		}
		int prize = Integer.parseInt(query.get("prize"));
		int balance = balances.get(msisdn);
		if (balance < prize) {
			return "401|out of money";
		}
		balances.put(msisdn, balance - prize);
		return "0|" + msisdn + "|" + prize;
	}

	private static String redeem(Integer value) {
		return value == null ? "1|refused" : "0|" + value;
	}

	private static void serve(String path, Function<Map<String, String>, String> api) {
		server.createContext(path, exchange -> answer(exchange, api.apply(query(exchange))));
	}

	/** The params of the query string and of a form body, as a PHP gateway reads both. */
	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		requestUris.add(exchange.getRequestURI().toString());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String raw : new String[] {exchange.getRequestURI().getRawQuery(), body}) {
			if (raw == null || raw.isEmpty()) {
				continue;
			}
			for (String pair : raw.split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
