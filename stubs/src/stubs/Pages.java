package stubs;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Stand-in for the vendor proxy's page service (service 0 of commands 0 and 3, C.setRequest) and
 * image service (service 1, C.browserAccessForImage). A page request names a URL, the form fields
 * of a submit, and the handset's font and screen width: this fetches the URL over HTTP (GET, or
 * POST for forms whose action carries the "\0P" mark PageLayout gives it), follows redirects,
 * parses the HTML with jsoup and answers the page PageLayout lays out. The page's images, turned
 * into PNG, are kept as one stream under the user and page id, and image requests get pieces of
 * it. A URL that cannot be fetched is answered with a notice page (type 1), which the app shows
 * as its error page with the message.
 */
public class Pages implements Proxy.Service {
	/** The page's "enc" byte: the charset its forms are sent in. */
	static final String[] CHARSETS = {"UTF-8", "Shift_JIS", "EUC-JP", "ISO-8859-1"};
	static final int IMAGES = 0x008;

	/** Image streams by user and page id, the newest few kept. */
	final Map<String, byte[]> streams = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
			return size() > 64;
		}
	});

	@Override
	public byte[] answer(Proxy.Call call) throws Exception {
		return call.service == 1 ? chunk(call) : page(call);
	}

	/** Image request: the bytes of the page's image stream from the offset asked for. */
	byte[] chunk(Proxy.Call call) throws IOException {
		int offset = call.in.readInt();
		int max = call.in.readInt();
		byte[] stream = streams.get(call.userId + "/" + call.pageId);
		if (stream == null || offset < 0 || offset >= stream.length || max <= 0) {
			return null;
		}
		return Arrays.copyOfRange(stream, offset, offset + Math.min(max, stream.length - offset));
	}

	byte[] page(Proxy.Call call) throws IOException {
		DataInputStream in = call.in;
		int fontW2 = in.readUnsignedByte();
		int fontH = in.readUnsignedByte();
		int flags = in.readUnsignedShort();
		int enc = in.readUnsignedByte();
		String url = Wire.readString(in);
		String referer = Wire.readString(in);
		List<String[]> fields = new ArrayList<>();
		for (int n = in.readUnsignedShort(); n > 0; n--) {
			String name = Wire.readString(in);
			int kind = in.readUnsignedByte();
			String value = Wire.readString(in);
			if (kind == 1) {
				in.skipBytes(in.readInt());
			}
			fields.add(new String[] {name, value});
		}
		in.readUnsignedShort();
		in.readUnsignedByte();
		Wire.readString(in);
		in.readUnsignedByte();
		Wire.readString(in);
		int screenW = in.readUnsignedShort();

		String mark = "";
		int nul = url.indexOf(0);
		if (nul >= 0) {
			mark = url.substring(nul + 1);
			url = url.substring(0, nul);
		}
		if (url.indexOf('#') >= 0) {
			url = url.substring(0, url.indexOf('#'));
		}
		String charset = CHARSETS[enc < CHARSETS.length ? enc : 0];
		boolean post = mark.equals("P");
		StringBuilder query = new StringBuilder();
		for (String[] f : fields) {
			query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(f[0], charset)).append('=')
					.append(URLEncoder.encode(f[1], charset));
		}
		if (!post && !fields.isEmpty()) {
			url = (url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url) + "?" + query;
		}
		Connection.Response res;
		try {
			Connection con = connect(url, referer);
			if (post) {
				con.method(Connection.Method.POST).requestBody(query.toString())
						.header("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			}
			res = con.execute();
		} catch (IOException | IllegalArgumentException e) {
			return notice("The page could not be loaded: " + url + " (" + e.getMessage() + ")");
		}
		String type = res.contentType() == null ? "" : res.contentType().toLowerCase();
		String at = res.url().toExternalForm() + (res.url().getPath().isEmpty() ? "/" : "");
		PageLayout layout = new PageLayout(fontW2, fontH, screenW, (flags & IMAGES) != 0,
				(src, w, h, maxW) -> png(connect(src, at).execute().bodyAsBytes(), w, h, maxW));
		byte[] page;
		if (type.startsWith("image/")) {
			PageLayout.Png png = png(res.bodyAsBytes(), 0, 0, 0);
			if (png == null) {
				return notice("The image could not be read: " + at);
			}
			layout.single(at, png);
			page = layout.page(at, at, "", 0, Math.max(screenW - 4, png.w + 4), png.h + 4);
		} else if (type.isEmpty() || type.contains("html") || type.contains("xml") || type.startsWith("text/")) {
			Document doc;
			if (type.startsWith("text/plain")) {
				doc = Jsoup.parse("", at);
				doc.body().appendElement("pre").text(res.body());
			} else {
				doc = res.parse();
			}
			int height = layout.layout(doc);
			String base = doc.baseUri();
			int slash = base.indexOf('/', base.indexOf("//") + 2);
			if (base.indexOf("//") >= 0 && slash < 0) {
				base += "/";
			}
			int pageEnc = Arrays.asList(CHARSETS).indexOf(doc.charset().name());
			page = layout.page(at, base, doc.title(), Math.max(0, pageEnc), screenW - 4, height);
		} else {
			return notice("This content can not be shown: " + type + " (" + at + ")");
		}
		streams.put(call.userId + "/" + call.pageId, layout.stream());
		return page;
	}

	static Connection connect(String url, String referer) {
		Connection con = Jsoup.connect(url).ignoreContentType(true).ignoreHttpErrors(true).followRedirects(true)
				.maxBodySize(0).timeout(20000);
		if (!referer.isEmpty()) {
			con.referrer(referer);
		}
		return con;
	}

	/** A notice page: the app shows its error page and this message in a dialog. */
	static byte[] notice(String message) throws IOException {
		Wire.Out o = new Wire.Out();
		o.writeByte(1);
		o.writeByte(0);
		o.writeByte(1);
		o.str(message);
		return o.bytes();
	}

	/** Decodes an image and encodes it as PNG, at w by h if given (one of them keeps the ratio), at most maxW wide. */
	static PageLayout.Png png(byte[] data, int w, int h, int maxW) throws IOException {
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
		if (img == null) {
			return null;
		}
		int iw = img.getWidth(), ih = img.getHeight();
		if (w <= 0 && h <= 0) {
			w = iw;
			h = ih;
		} else if (w <= 0) {
			w = Math.max(1, iw * h / ih);
		} else if (h <= 0) {
			h = Math.max(1, ih * w / iw);
		}
		if (maxW > 0 && w > maxW) {
			h = Math.max(1, h * maxW / w);
			w = maxW;
		}
		if (w != iw || h != ih) {
			BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = scaled.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(img, 0, 0, w, h, null);
			g.dispose();
			img = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new PageLayout.Png(out.toByteArray(), w, h);
	}
}
