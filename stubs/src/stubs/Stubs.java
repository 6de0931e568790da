package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-ins for the servers the app talks to, on this machine: the sign-in stand-in
 * (HTTPS, port 443), the content host (port 80) and the proxy stand-in (its base URL goes to the
 * app in the sign-in answer). The JVMs find them through the hosts file stubs/hosts and trust the
 * certificate made here at the first start (stubs.p12 in the given folder, where the proxy
 * stand-in also keeps the bookmarks and feeds of its users).
 */
public class Stubs {
	public static final String PASSWORD = "changeit";
	final List<HttpServer> servers = new ArrayList<>();
	public final Proxy proxy;
	public final String proxyBase;

	public Stubs(File dir, File content, int proxyPort) throws Exception {
		this(dir, content, proxyPort, null);
	}

	/** jiglets: the built sample plug-ins, served under /jiglet/ ahead of content/bg/jiglet. */
	public Stubs(File dir, File content, int proxyPort, File jiglets) throws Exception {
		File keys = keyStore(dir);
		proxy = new Proxy(dir);
		HttpServer px = HttpServer.create(new InetSocketAddress("localhost", proxyPort), 0);
		proxyBase = "http://localhost:" + px.getAddress().getPort() + "/px/";
		ContentHost help = new ContentHost(new File(content, "px"), "/px/");
		px.createContext("/px/", ex -> serve(ex, () -> {
			if ("POST".equals(ex.getRequestMethod())) {
				proxy.handle(ex);
			} else {
				help.handle(ex);
			}
		}));
		// a page request for a help page makes the page service fetch it from this same server
		px.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		servers.add(px);
		ContentHost bg = new ContentHost(new File(content, "bg"), "/");
		HttpServer host = HttpServer.create(new InetSocketAddress("localhost", 80), 0);
		host.createContext("/", ex -> serve(ex, () -> bg.handle(ex)));
		if (jiglets != null) {
			ContentHost built = new ContentHost(jiglets, "/jiglet/");
			built.next = bg;
			host.createContext("/jiglet/", ex -> serve(ex, () -> built.handle(ex)));
		}
		servers.add(host);
		HttpsServer pay = HttpsServer.create(new InetSocketAddress("localhost", 443), 0);
		pay.setHttpsConfigurator(new HttpsConfigurator(sslContext(keys)));
		SignIn signIn = new SignIn(proxyBase);
		pay.createContext("/global/", ex -> serve(ex, () -> signIn.handle(ex)));
		servers.add(pay);
		for (HttpServer s : servers) {
			s.start();
		}
	}

	public void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
	}

	/** Makes (once) a self-signed certificate for the sign-in host, used as key and trust store. */
	public static File keyStore(File dir) throws Exception {
		File f = new File(dir, "stubs.p12");
		if (!f.exists()) {
			dir.mkdirs();
			String keytool = System.getProperty("java.home") + "/bin/keytool";
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubs", "-keyalg", "RSA",
					"-keysize", "2048", "-validity", "3650", "-dname", "CN=pay.appvendor.example",
					"-ext", "SAN=dns:pay.appvendor.example", "-keystore", f.getPath(), "-storetype", "PKCS12",
					"-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
		}
		return f;
	}

	static SSLContext sslContext(File keys) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keys)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	interface Job {
		void run() throws Exception;
	}

	static void serve(HttpExchange ex, Job job) {
		try {
			job.run();
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	public static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Arguments: the folder for the key store and the kept state, the content folder, the proxy port[, the built plug-ins]. */
	public static void main(String[] args) throws Exception {
		Stubs s = new Stubs(new File(args[0]), new File(args[1]), Integer.parseInt(args[2]),
				args.length > 3 ? new File(args[3]) : null);
		System.out.println("stubs ready, proxy at " + s.proxyBase);
	}
}
