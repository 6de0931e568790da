package stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the vendor's account registration (https://pay.appvendor.example/global/): the app
 * sends an empty id, an empty password and its PID; this answers a new user id, the proxy
 * stand-in's base URL, a user code (a multiple of 4 characters), a sub id and an empty home URL.
 * It checks no key or payment: the request carries none.
 */
public class SignIn {
	final AtomicInteger lastId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 100);
	final String proxyBase;

	public SignIn(String proxyBase) {
		this.proxyBase = proxyBase;
	}

	void handle(HttpExchange ex) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(Wire.readAll(ex.getRequestBody())));
		Wire.readString(in);
		Wire.readString(in);
		int pid = in.readInt();
		int id = lastId.incrementAndGet();
		String code = String.format("%04d%08d", pid % 10000, id);
		Wire.Out out = new Wire.Out();
		out.writeInt(id);
		out.str(proxyBase).str(code).str("sub-" + id).str("");
		Stubs.send(ex, 200, "application/octet-stream", out.bytes());
	}
}
