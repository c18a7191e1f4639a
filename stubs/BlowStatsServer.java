/*
 * Stand-in for the blow statistics server (www.blowstats.example), which can't be had.
 * Run it on its own: java stubs/BlowStatsServer.java (port 80).
 * GET .../electrictrain/SUM,COUNT adds SUM and COUNT to its running totals and answers
 * {"state":"0","sumcount":"<total count>","sumvalue":"<total sum>"}; a path it can't read
 * gets {"state":"1"}.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class BlowStatsServer {
	private static final String PREFIX = "/ftadapps/apps/ma/electrictrain/";
	private static long sumValue = 0;
	private static long sumCount = 0;

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext("/", BlowStatsServer::handle);
		server.start();
		System.out.println("BlowStatsServer listening on port 80");
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String reply = "{\"state\":\"1\"}";
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith(PREFIX)) {
			String[] figures = path.substring(PREFIX.length()).split(",");
			try {
				if (figures.length == 2) {
					long sum = Long.parseLong(figures[0]);
					long count = Long.parseLong(figures[1]);
					sumValue += sum;
					sumCount += count;
					reply = "{\"state\":\"0\",\"sumcount\":\"" + sumCount + "\",\"sumvalue\":\"" + sumValue + "\"}";
				}
			} catch (NumberFormatException e) {
				// left as state 1
			}
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
