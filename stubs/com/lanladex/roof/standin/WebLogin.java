package com.lanladex.roof.standin;

import com.lanladex.roof.nas_config.User;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the device's web interface: its page signs in the user a token was issued to
 * (the program opens it with "?token=...&login=..."), once per token; without a valid token it
 * refuses.
 */
public class WebLogin {

	private final DeviceState state;
	private HttpServer server;

	public WebLogin(DeviceState state) {
		this.state = state;
	}

	public void start(InetSocketAddress address) throws IOException {
		server = HttpServer.create(address, 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		User user = state.useWebToken(query.get("token"));
		String device = escape(state.getHostname());
		int status;
		String body;
		if (user == null) {
			status = 401;
			body = "<h1>" + device + "</h1><p>Not signed in: open this page from the program to sign in.</p>";
		} else {
			status = 200;
			String account = state.getAssociatedAccount();
			body = "<h1>" + device + "</h1><p>Signed in as " + escape(user.getLogin()) + (user.getIs_admin() ? " (administrator)" : "")
					+ ".</p>" + (account == null ? "" : "<p>Associated with the account " + escape(account) + ".</p>");
		}
		byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + device + "</title></head><body>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, page.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(page);
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> values = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
