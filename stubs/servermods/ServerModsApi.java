// Stand-in for the ServerMods API: an HTTP server on 127.0.0.1 that serves a folder.
// GET /servermods/files?projectIds=<id> answers, on one line, the JSON array of that project's
// files that the folder holds in <id>.json; any other path serves the file of that name, so that a
// downloadUrl can point at it; 404 for what is not there.
// Start: java -cp target/classes servermods.ServerModsApi <port> <folder>
package servermods;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class ServerModsApi {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("ServerMods API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + args[1]);
	}

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			String query = uri.getQuery() == null ? "" : uri.getQuery();
			boolean filesQuery = uri.getPath().equals("/servermods/files") && query.startsWith("projectIds=");
			File file = new File(folder, filesQuery ? query.substring("projectIds=".length()) + ".json" : uri.getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				if (filesQuery)
					body = new String(body).replaceAll("[\r\n]", "").getBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
