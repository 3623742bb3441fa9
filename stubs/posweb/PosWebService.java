package posweb;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the POS's web service, which is not part of this project: it serves the pages of
 * stubs/posweb on localhost, at the port of the system property posweb.port (8765 by default),
 * the address that conf/touchmenu.xml's html action opens.
 */
public class PosWebService {

	private static HttpServer server = null;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		int port = Integer.getInteger("posweb.port", 8765);
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			File file = new File("stubs/posweb", new File(exchange.getRequestURI().getPath()).getName());
			byte[] body = file.isFile() && file.getName().endsWith(".html") ? Files.readAllBytes(file.toPath()) : null;
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
	}
}
