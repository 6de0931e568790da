package stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.nio.file.Files;

/**
 * Stand-in for the vendor's content host (http://bg.appvendor.example/) and for the help pages
 * under the proxy's base URL: serves the plain files kept in a folder of stubs/content.
 */
public class ContentHost {
	final File root;
	final String prefix;
	/** Where a file missing here is looked up next, if anywhere. */
	ContentHost next;

	public ContentHost(File root, String prefix) {
		this.root = root;
		this.prefix = prefix;
	}

	void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath().substring(prefix.length());
		File f = new File(root, path.endsWith("/") || path.isEmpty() ? path + "index.html" : path);
		if (next != null && !path.contains("..") && !f.isFile()) {
			next.handle(ex);
			return;
		}
		if (path.contains("..") || !f.isFile()) {
			Stubs.send(ex, 404, "text/html", "<html><body>Not found</body></html>".getBytes("UTF-8"));
			return;
		}
		String name = f.getName();
		String type = name.endsWith(".html") ? "text/html; charset=UTF-8"
				: name.endsWith(".png") ? "image/png"
				: name.endsWith(".xml") || name.endsWith(".rss") ? "application/xml"
				: "application/octet-stream";
		Stubs.send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}
}
