/*
 * Stand-in for the card server, which can't be had here: a plain file server on port 9093 of this
 * machine that serves a folder (by default stubs/catalog, the sample catalog) over HTTP.
 * Start it before the app:  java stubs/CardServer.java [folder] [port]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CardServer {
	public static void main(String[] args) throws Exception {
		Path root = Paths.get(args.length > 0 ? args[0] : "stubs/catalog").toAbsolutePath().normalize();
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 9093;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			if (!file.startsWith(root) || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				String name = file.getFileName().toString();
				exchange.getResponseHeaders().set("Content-Type", name.endsWith(".xml") ? "text/xml; charset=utf-8"
						: name.endsWith(".png") ? "image/png" : "application/octet-stream");
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		System.out.println("card server: serving " + root + " on http://127.0.0.1:" + port + "/");
	}
}
