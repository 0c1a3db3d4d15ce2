// Stand-in for the app's picture server: serves a folder with one subfolder of pictures per
// category key. GET /pics?category=KEY answers a JSON array of the urls of that key's pictures
// (of every subfolder's for the empty key), and those urls serve the files.
// Usage: java -cp target/classes picserver.PicServer FOLDER [PORT]
package picserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PicServer {
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/pics")) {
				String query = exchange.getRequestURI().getRawQuery();
				String key = query != null && query.startsWith("category=")
						? URLDecoder.decode(query.substring(9), StandardCharsets.UTF_8) : "";
				String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
				List<String> urls = new ArrayList<>();
				for (File dir : list(folder)) {
					if (dir.isDirectory() && (key.isEmpty() || key.equals(dir.getName()))) {
						for (File file : list(dir)) {
							urls.add("\"" + base + encode(dir.getName()) + "/" + encode(file.getName()) + "\"");
						}
					}
				}
				send(exchange, 200, ("[" + String.join(",", urls) + "]").getBytes(StandardCharsets.UTF_8));
			} else {
				File file = new File(folder, path);
				if (file.isFile()) {
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, new byte[0]);
				}
			}
		});
		server.start();
		return server;
	}

	private static File[] list(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	private static String encode(String name) {
		return URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
	}
}
