/*
 * Stand-in for the e-paper server's share endpoint, which can't be had here. It records each share
 * request (article, type, user) under a new id and answers its JSON: shareid, publinkURL and
 * publinkShortURL, made from that id and its own address. A request without an article gets 400.
 * Start: java stubs/ShareServer.java [port]   (8765 when none is given; 0 takes a free one)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		List<String> shares = new ArrayList<>();
		server.createContext("/", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			int status = 200;
			String body;
			if (!exchange.getRequestURI().getPath().endsWith("/share.php")) {
				status = 404;
				body = "{\"error\":\"not found\"}";
			} else if (query.getOrDefault("xmlid", "").isEmpty()) {
				status = 400;
				body = "{\"error\":\"no article\"}";
			} else {
				String id;
				synchronized (shares) {
					shares.add("article " + query.get("xmlid") + " (issue " + query.get("issue") + ", edition "
							+ query.get("edition") + ", page " + query.get("page") + "), type " + query.get("type")
							+ ", user " + query.get("userid"));
					id = String.valueOf(shares.size());
					System.out.println("share " + id + ": " + shares.get(shares.size() - 1));
				}
				String address = "http://" + exchange.getRequestHeaders().getFirst("Host");
				body = "{\"shareid\":\"" + id + "\",\"publinkURL\":\"" + address + "/publink.php?shareid=" + id
						+ "\",\"publinkShortURL\":\"" + address + "/s/" + id + "\"}";
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.out.println("ShareServer listening on port " + server.getAddress().getPort());
	}
}
