// Stand-in for the wallpaper site, which can't be had here: a static file server on localhost
// for the files under stubs/site. Run it alone with `java stubs/server/site/SiteServer.java`.
package site;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SiteServer {

	/** Serves the files under root on localhost at port; anything else gets 404. */
	public static HttpServer start(final File root, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(
				InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	private static String contentType(String name) {
		if (name.endsWith(".html")) {
			return "text/html; charset=utf-8";
		}
		if (name.endsWith(".xml")) {
			return "text/xml; charset=utf-8";
		}
		return name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
	}

	/** Arguments: the site's folder (stubs/site) and the port (8089, as www_name says). */
	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "stubs/site");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
		start(root, port);
		System.out.println("Serving " + root + " at http://localhost:" + port + "/");
	}
}
