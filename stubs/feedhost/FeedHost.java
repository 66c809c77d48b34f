/*
 * Stand-in for the news-feed host www.blackboard-feeds.example: an HTTP server on 127.0.0.1 that
 * serves the feed file next to this one at /feeds/google_play/blackboard_math_arithmetic_demo.xml
 * and a solid-colour PNG at /img/sale.png. start() also sets http.proxyHost/http.proxyPort, so
 * this JVM's requests for that host (the URL in the app stays) reach it; stop() undoes both.
 * The welcome-screen feed tests start it. By hand: java stubs/feedhost/FeedHost.java 8080, then
 * give the app's JVM -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080.
 */
package feedhost;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

public class FeedHost {
	private static HttpServer server;

	public static void start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] body;
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/feeds/google_play/blackboard_math_arithmetic_demo.xml")) {
				body = Files.readAllBytes(Paths.get("stubs/feedhost/blackboard_math_arithmetic_demo.xml"));
			} else if (path.equals("/img/sale.png")) {
				BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
				for (int i = 0; i < 48 * 48; i++)
					image.setRGB(i % 48, i / 48, 0xFF9800);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				body = png.toByteArray();
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public static void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
		System.out.println("Feed host stand-in on 127.0.0.1:" + args[0]);
	}
}
