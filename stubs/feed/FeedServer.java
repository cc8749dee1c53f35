/*
 * Stand-in for the app's feed server, which can't be had: it serves the entries of feed.tsv beside
 * it as the JSON array that MainActivity reads, newest first, a page at a time, and with
 * "?offset=T" only the entries older than T. It also serves files/ (thumbnails, avatars, videos).
 * It listens on loopback only, at the port that R.string.video_url names.
 *
 * Start from the project folder: java stubs/feed/FeedServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FeedServer {
	static final int PORT = 38417;
	static final int PAGE = 12;
	static final Path DIR = Path.of("stubs/feed");

	public static void main(String[] args) throws IOException {
		List<String[]> entries = new ArrayList<String[]>();
		for (String line : Files.readAllLines(DIR.resolve("feed.tsv"))) {
			if (!line.isBlank()) entries.add(line.split("\t"));
		}
		// Newest first, so the app can take the last entry of a page as the oldest.
		entries.sort(Comparator.comparingLong((String[] e) -> Long.parseLong(e[0])).reversed());

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		String base = "http://localhost:" + PORT;
		server.createContext("/videos", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			long offset = query != null && query.startsWith("offset=") ? Long.parseLong(query.substring(7)) : Long.MAX_VALUE;
			StringBuilder json = new StringBuilder("[");
			int count = 0;
			for (String[] e : entries) {
				if (Long.parseLong(e[0]) >= offset || count == PAGE) continue;
				if (count++ > 0) json.append(',');
				json.append("{\"timestamp\":").append(e[0])
						.append(",\"user_name\":").append(quote(e[1]))
						.append(",\"avatar_url\":").append(quote(base + "/files/" + e[2]))
						.append(",\"thumburl\":").append(quote(base + "/files/" + e[3]))
						.append(",\"title\":").append(quote(e[4]))
						.append(",\"description\":").append(quote(e[5]))
						.append(",\"origin_url\":").append(quote(e[6]))
						.append(",\"low_resolution_url\":").append(quote(base + "/files/low.mp4"))
						.append(",\"high_resolution_url\":").append(quote(base + "/files/high.mp4"))
						.append(",\"video_service\":\"hyperlapse\"}");
			}
			send(exchange, json.append(']').toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/files/", exchange -> {
			Path file = DIR.resolve("files").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
			send(exchange, Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
		});
		server.start();
		System.out.println("Feed stand-in at " + base + "/videos");
	}

	static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) out.write(body);
		}
	}
}
