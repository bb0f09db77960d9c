// Stand-in for the app's web service: a small local HTTP server on 127.0.0.1, seeded from
// seed.json (made-up cafes), for runs and tests (point the system property cafebaaz.baseUrl
// at getBaseUrl()).
package com.cybefen.cafebaaz.webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CafeWebService {
	private final HttpServer server;
	/** The cafes by guid, in the seed's order. */
	private final Map<String, JsonObject> cafes = new LinkedHashMap<String, JsonObject>();
	/** The update number of each cafe's last change. */
	private final Map<String, Integer> changedAt = new HashMap<String, Integer>();
	/** The seed's {mr, wr, er, ratenumber} of each cafe. */
	private final Map<String, double[]> seedRates = new HashMap<String, double[]>();
	/** The ratings kept by cafe guid, then userid: {mrate, wrate, erate}. */
	private final Map<String, Map<String, double[]>> ratings = new HashMap<String, Map<String, double[]>>();
	private final List<Map<String, String>> pendingCafes = new ArrayList<Map<String, String>>();
	private int update = 1;

	public CafeWebService(int port) throws IOException {
		Reader seed = new InputStreamReader(CafeWebService.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8);
		for (JsonElement element : JsonParser.parseReader(seed).getAsJsonArray()) {
			JsonObject cafe = element.getAsJsonObject();
			String guid = cafe.get("guid").getAsString();
			cafes.put(guid, cafe);
			changedAt.put(guid, update);
			seedRates.put(guid, new double[] { cafe.get("mr").getAsDouble(), cafe.get("wr").getAsDouble(),
					cafe.get("er").getAsDouble(), cafe.get("ratenumber").getAsInt() });
		}
		seed.close();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/cafebaaz/", this::handle);
		server.start();
	}

	public static CafeWebService start(int port) throws IOException {
		return new CafeWebService(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/cafebaaz/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The decoded query parameters of each addpendingcafe/ submission, oldest first. */
	public synchronized List<Map<String, String>> getPendingCafes() {
		return new ArrayList<Map<String, String>>(pendingCafes);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/cafebaaz/".length());
		if (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		int code = 200;
		JsonObject reply = new JsonObject();
		try {
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			if (path.equals("updatecafes")) {
				int lastUpdate = Integer.parseInt(query.get("lastupdate"));
				JsonArray changed = new JsonArray();
				for (String guid : cafes.keySet())
					if (changedAt.get(guid) > lastUpdate)
						changed.add(cafes.get(guid));
				reply.addProperty("update", update);
				reply.add("cafes", changed);
			} else if (path.equals("addpendingcafe")) {
				pendingCafes.add(query);
				System.out.println("pending cafe: " + query);
				reply.addProperty("success", true);
			} else if (path.equals("addrate") && cafes.containsKey(query.get("cafeguid"))) {
				reply = addRate(query);
			} else {
				code = 404;
			}
		} catch (RuntimeException e) {
			code = 400;
		}
		byte[] body = (code == 200 ? reply.toString() : "{}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Keeps the rating (one per userid and cafe) and sets the cafe's new averages. Rule: the seed's
	 * ratenumber ratings count as earlier ratings that all had the seed's averages, so each average
	 * is (seed value * seed ratenumber + sum of kept ratings) / (seed ratenumber + kept count).
	 */
	private JsonObject addRate(Map<String, String> query) {
		String guid = query.get("cafeguid");
		double[] rate = { Double.parseDouble(query.get("mrate")), Double.parseDouble(query.get("wrate")),
				Double.parseDouble(query.get("erate")) };
		if (!ratings.containsKey(guid))
			ratings.put(guid, new HashMap<String, double[]>());
		ratings.get(guid).put(query.get("userid"), rate);
		double[] seed = seedRates.get(guid);
		double[] sums = { seed[0] * seed[3], seed[1] * seed[3], seed[2] * seed[3] };
		for (double[] kept : ratings.get(guid).values())
			for (int i = 0; i < 3; i++)
				sums[i] += kept[i];
		int count = (int) seed[3] + ratings.get(guid).size();
		JsonObject cafe = cafes.get(guid);
		cafe.addProperty("mr", sums[0] / count);
		cafe.addProperty("wr", sums[1] / count);
		cafe.addProperty("er", sums[2] / count);
		cafe.addProperty("ratenumber", count);
		changedAt.put(guid, ++update);
		JsonObject reply = new JsonObject();
		reply.add("mr", cafe.get("mr"));
		reply.add("wr", cafe.get("wr"));
		reply.add("er", cafe.get("er"));
		reply.add("cr", cafe.get("cr"));
		reply.addProperty("rn", count);
		return reply;
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (rawQuery == null)
			return query;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0)
				query.put(decode(pair), "");
			else
				query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
		return query;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException {
		CafeWebService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(service.getBaseUrl());
	}
}
