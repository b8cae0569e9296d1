/*
 * Stand-in for the analytics server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers config requests with the config it was started with, and keeps the events and users it
 * receives. A merged upload is Base64 of gzip of a JSON array of events.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class AnalyticsServer {
	public final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();
	/** The number of events in each upload, in the order they came. */
	public final List<Integer> uploads = new CopyOnWriteArrayList<Integer>();
	public final List<JSONObject> users = new CopyOnWriteArrayList<JSONObject>();
	private final HttpServer http;

	/** @param config the JSON object that config requests get under "config" */
	public AnalyticsServer(int port, final String config) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/config", exchange -> answer(exchange, "{\"config\":" + config + "}"));
		http.createContext("/events", exchange -> {
			String body = read(exchange.getRequestBody());
			try {
				if (exchange.getRequestURI().getQuery().contains("merged=true")) {
					InputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(body)));
					JSONArray batch = new JSONArray(read(gzip));
					for (int i = 0; i < batch.length(); i++) {
						events.add(batch.getJSONObject(i));
					}
					uploads.add(batch.length());
				} else {
					events.add(new JSONObject(body));
					uploads.add(1);
				}
			} catch (Exception e) {
				throw new IOException(e);
			}
			answer(exchange, "{}");
		});
		http.createContext("/user", exchange -> {
			try {
				users.add(new JSONObject(read(exchange.getRequestBody())));
			} catch (Exception e) {
				throw new IOException(e);
			}
			answer(exchange, "{}");
		});
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
