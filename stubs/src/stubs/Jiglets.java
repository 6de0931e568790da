package stubs;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the vendor proxy's plug-in ("jiglet") services, as the app calls them in
 * getDataDirect/getDataDirect2: 12 fetches one .jiglet, 14 fetches a .jigletpack (a zip of .jiglet
 * files) and packs its entries the way jigletPackProcess reads them (u2 count, then per entry the
 * download URL, u4 length and the .jiglet bytes), 13 fetches the data a running plug-in asks for
 * (a POST when the plug-in sends a body). Each answers the fetched bytes, or no record on failure.
 */
public class Jiglets {
	static void register(java.util.Map<Integer, Proxy.Service> services) {
		services.put(12, new Jiglet());
		services.put(13, new Data());
		services.put(14, new Pack());
	}

	/** Service 12: a .jiglet, as it is. */
	public static class Jiglet implements Proxy.Service {
		public byte[] answer(Proxy.Call call) throws Exception {
			return fetch(Wire.readString(call.in), null, null);
		}
	}

	/** Service 14: a .jigletpack, its entries packed for the client under their own URLs. */
	public static class Pack implements Proxy.Service {
		public byte[] answer(Proxy.Call call) throws Exception {
			String url = Wire.readString(call.in);
			byte[] zip = fetch(url, null, null);
			if (zip == null) {
				return null;
			}
			Wire.Out entries = new Wire.Out();
			int count = 0;
			try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
				for (ZipEntry e; (e = in.getNextEntry()) != null;) {
					if (e.isDirectory()) {
						continue;
					}
					byte[] data = Wire.readAll(in);
					entries.str(new URL(new URL(url), e.getName()).toString());
					entries.writeInt(data.length);
					entries.write(data);
					count++;
				}
			}
			Wire.Out out = new Wire.Out();
			out.writeShort(count);
			out.write(entries.bytes());
			return out.bytes();
		}
	}

	/** Service 13: data for a running plug-in; the key (its own URL) goes along as the referrer. */
	public static class Data implements Proxy.Service {
		public byte[] answer(Proxy.Call call) throws Exception {
			DataInputStream in = call.in;
			String url = Wire.readString(in);
			String key = Wire.readString(in);
			byte[] post = null;
			// getDataDirect ends the frame with u2 773, u1 language; getDataDirect2 does not, and
			// the body (u4 length, bytes) comes only when the plug-in sends one
			if (in.available() >= 4) {
				int n = in.readInt();
				if (n >= 0 && n <= in.available()) {
					post = new byte[n];
					in.readFully(post);
				}
			}
			return fetch(url, key.isEmpty() ? null : key, post);
		}
	}

	/**
	 * GETs the URL (POSTs post when given): its body, or null when it can't be had. The feed service
	 * reads feeds with it too.
	 */
	static byte[] fetch(String url, String referrer, byte[] post) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			if (referrer != null) {
				con.setRequestProperty("Referer", referrer);
			}
			if (post != null) {
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				try (OutputStream os = con.getOutputStream()) {
					os.write(post);
				}
			}
			if (con.getResponseCode() != 200) {
				System.out.println("jiglets: " + url + " -> " + con.getResponseCode());
				return null;
			}
			try (InputStream in = con.getInputStream()) {
				return Wire.readAll(in);
			}
		} catch (IOException e) {
			System.out.println("jiglets: " + url + " -> " + e);
			return null;
		}
	}
}
