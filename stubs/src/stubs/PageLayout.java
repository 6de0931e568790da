package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.FormElement;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Part of the proxy stand-in's page service (Pages): lays a parsed HTML document out top to bottom
 * for the handset's screen width and font, as the items, strings and colours of the page format
 * the app's C.makePage reads: one text item per line run, image items numbered in the
 * order of the image stream, anchors, line-break markers and the form controls that C.handleEvent
 * submits.
 */
class PageLayout {
	/** An image as it goes into the stream: PNG bytes and the size they show at. */
	static class Png {
		final byte[] data;
		final int w, h;

		Png(byte[] data, int w, int h) {
			this.data = data;
			this.w = w;
			this.h = h;
		}
	}

	/** Fetches an image and turns it into a PNG of the given size (0 = its own), at most maxW wide. */
	interface Images {
		Png load(String url, int w, int h, int maxW) throws IOException;
	}

	/** Colour table references (1-based): text, link, visited link. */
	static final int TEXT = 1, LINK = 2, VISITED = 3;
	static final int[] COLOURS = {0x000000, 0x0000FF, 0x800080};
	/** Style bits of a text item: bold, line-through, underline. */
	static final int BOLD = 1, STRIKE = 2, UNDERLINE = 4;

	static final Set<String> SKIP = Set.of("head", "script", "style", "template", "title", "iframe", "object",
			"embed", "svg", "canvas", "map", "option", "optgroup", "datalist", "frameset", "noframes");
	static final Set<String> BLOCK = Set.of("p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "ul", "ol", "li",
			"dl", "dt", "dd", "pre", "blockquote", "table", "tr", "form", "center", "address", "fieldset",
			"legend", "caption", "section", "article", "header", "footer", "nav", "aside", "main", "figure",
			"figcaption", "details", "summary", "listing", "xmp", "plaintext");
	static final Set<String> GAP = Set.of("p", "h1", "h2", "h3", "h4", "h5", "h6", "ul", "ol", "dl", "pre",
			"blockquote", "table", "form");

	final int half, full, fontH, pitch, left, right;
	final boolean showImages;
	final Images images;
	final List<int[]> items = new ArrayList<>();
	final List<String> strings = new ArrayList<>();
	final List<byte[]> stream = new ArrayList<>();
	final Map<String, Integer> numbers = new HashMap<>();
	/** Type 7 and type 8 items: each gets a copy of its value in the extra string slots. */
	int inputs;

	int x, y, lineH;
	boolean space = true;
	StringBuilder run;
	int runX, runY, runW, runLink, runStyle;
	int link, style, form;
	boolean pre;
	/** Each form's controls (also those the parser left outside the form element) and names. */
	final Map<Element, Integer> owners = new IdentityHashMap<>();
	final Map<Integer, Map<String, Integer>> names = new HashMap<>();

	PageLayout(int fontW2, int fontH, int screenW, boolean showImages, Images images) {
		this.full = Math.max(2, fontW2);
		this.half = Math.max(1, full / 2);
		this.fontH = Math.max(8, fontH);
		this.pitch = this.fontH + 4;
		this.left = 2;
		this.right = Math.max(left + 4 * full, screenW - 6);
		this.showImages = showImages;
		this.images = images;
		strings.add("");
		x = left;
	}

	int str(String s) {
		strings.add(s.length() > 16000 ? s.substring(0, 16000) : s);
		return strings.size() - 1;
	}

	int width(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			w += half(s.charAt(i)) ? half : full;
		}
		return w;
	}

	/** The app's own rule (C.isHalfChar): printable ASCII and half-width katakana are half width. */
	static boolean half(char c) {
		return c >= 0x20 && c <= 0x7e || c >= 0xff61 && c <= 0xff9f;
	}

	void add(int... item) {
		items.add(item);
	}

	// ---- lines ----

	void flush() {
		if (run != null) {
			add(0, runX, runY, runW, pitch, 0, runLink, str(run.toString()), runLink > 0 ? LINK : TEXT,
					runLink > 0 ? VISITED : 0, runStyle);
			run = null;
		}
	}

	void newLine() {
		flush();
		y += lineH > 0 ? lineH : pitch;
		x = left;
		lineH = 0;
		space = true;
	}

	/** Line/paragraph break marker (type 16), read by the text view and copy text. */
	void marker() {
		flush();
		if (!items.isEmpty() && items.get(items.size() - 1)[5] != 16) {
			add(0, 0, y, 0, 0, 16);
		}
	}

	void block() {
		if (x > left) {
			newLine();
		}
		marker();
	}

	/** Places an inline box of w by h on the current line (wrapping first if it does not fit). */
	int[] box(int w, int h) {
		flush();
		if (x > left && x + w > right) {
			newLine();
		}
		int[] at = {x, y};
		x += w + 2;
		lineH = Math.max(lineH, h + 2);
		space = false;
		return at;
	}

	void append(String t, int w) {
		if (run != null && (runLink != link || runStyle != style || runY != y)) {
			flush();
		}
		if (run == null) {
			run = new StringBuilder();
			runX = x;
			runY = y;
			runW = 0;
			runLink = link;
			runStyle = style;
		}
		run.append(t);
		runW += w;
		x += w;
		lineH = Math.max(lineH, pitch);
	}

	void word(String w) {
		int ww = width(w);
		if (x > left && x + ww > right) {
			newLine();
		}
		if (ww > right - left) {
			for (int i = 0; i < w.length(); i++) {
				String c = w.substring(i, i + 1);
				if (x > left && x + width(c) > right) {
					newLine();
				}
				append(c, width(c));
			}
		} else {
			append(w, ww);
		}
		space = false;
	}

	void text(String s) {
		StringBuilder w = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (pre && c == '\n') {
				if (w.length() > 0) {
					word(w.toString());
					w.setLength(0);
				}
				newLine();
				marker();
			} else if (Character.isWhitespace(c) || c == '\u00a0') {
				if (w.length() > 0) {
					word(w.toString());
					w.setLength(0);
				}
				if ((pre || !space) && x < right) {
					append(" ", half);
				}
				space = true;
			} else if (half(c)) {
				w.append(c);
			} else {
				if (w.length() > 0) {
					word(w.toString());
					w.setLength(0);
				}
				word(String.valueOf(c));
			}
		}
		if (w.length() > 0) {
			word(w.toString());
		}
	}

	// ---- document ----

	/** Lays out the body of doc; returns the page height. */
	int layout(Document doc) {
		Element body = doc.body();
		if (body != null) {
			walk(body);
		}
		if (x > left) {
			newLine();
		}
		marker();
		return y + 4;
	}

	void walk(Node n) {
		if (n instanceof TextNode) {
			text(((TextNode) n).getWholeText());
			return;
		}
		if (!(n instanceof Element)) {
			return;
		}
		Element e = (Element) n;
		String tag = e.normalName();
		if (SKIP.contains(tag)) {
			return;
		}
		boolean isBlock = BLOCK.contains(tag);
		if (isBlock) {
			block();
		}
		anchor(e);
		switch (tag) {
		case "br":
			newLine();
			marker();
			return;
		case "hr":
			block();
			add(0, left, y + 2, right - left, 2, 2);
			y += 6;
			return;
		case "img":
			image(e);
			return;
		case "input":
			input(e);
			return;
		case "textarea":
			textField(e.attr("name"), e.wholeText(), e, 0);
			return;
		case "select":
			select(e);
			return;
		case "button":
			button(e);
			return;
		default:
			break;
		}
		int link0 = link, style0 = style, form0 = form;
		boolean pre0 = pre;
		switch (tag) {
		case "a":
			if (e.hasAttr("href")) {
				link = str(target(e, "href"));
				style |= UNDERLINE;
			}
			break;
		case "b": case "strong": case "th": case "h1": case "h2": case "h3": case "h4": case "h5": case "h6":
			style |= BOLD;
			break;
		case "u": case "ins":
			style |= UNDERLINE;
			break;
		case "s": case "strike": case "del":
			style |= STRIKE;
			break;
		case "pre": case "listing": case "xmp": case "plaintext":
			pre = true;
			break;
		case "form":
			form = str(action(e));
			for (Element control : ((FormElement) e).elements()) {
				owners.put(control, form);
			}
			break;
		case "li":
			Element list = e.parent();
			if (list != null && list.normalName().equals("ol")) {
				text((e.elementSiblingIndex() + 1) + ". ");
			} else {
				text("- ");
			}
			break;
		default:
			break;
		}
		for (Node child : e.childNodes()) {
			walk(child);
		}
		flush();
		link = link0;
		style = style0;
		form = form0;
		pre = pre0;
		if (tag.equals("td") || tag.equals("th")) {
			text(" ");
		}
		if (isBlock) {
			block();
			if (GAP.contains(tag) && !items.isEmpty()) {
				y += pitch / 2;
			}
		}
	}

	/** A link target: absolute, except in-page "#name" links and other schemes (tel:, javascript:), kept as written. */
	static String target(Element e, String attr) {
		String href = e.attr(attr).trim();
		if (href.startsWith("#") || href.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") && !href.matches("^(?i)https?:.*")) {
			return href;
		}
		String abs = e.absUrl(attr);
		return abs.isEmpty() ? href : abs;
	}

	/** The form's action, marked "\0P" when it is posted; C.handleEvent sends it back unchanged. */
	static String action(Element f) {
		String action = f.attr("action").trim().isEmpty() ? f.ownerDocument().location() : f.absUrl("action");
		return f.attr("method").equalsIgnoreCase("post") ? action + "\0P" : action;
	}

	void anchor(Element e) {
		String name = e.id();
		if (name.isEmpty() && e.normalName().equals("a")) {
			name = e.attr("name");
		}
		if (!name.isEmpty()) {
			flush();
			add(0, x, y, 0, 0, 15, 0, str(name));
		}
	}

	static int number(Element e, String attr) {
		try {
			return Math.max(0, Integer.parseInt(e.attr(attr).trim().replace("px", "")));
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	/** Loads an image into the stream; returns its number (1-based) and size, or null. */
	int[] loadImage(String src, int w, int h, int maxW) {
		if (!showImages || src.isEmpty()) {
			return null;
		}
		String key = src + " " + w + "x" + h;
		try {
			Png png = images.load(src, w, h, maxW);
			if (png == null) {
				return null;
			}
			Integer n = numbers.get(key);
			if (n == null) {
				stream.add(png.data);
				n = stream.size();
				numbers.put(key, n);
			}
			return new int[] {n, png.w, png.h};
		} catch (IOException | RuntimeException ex) {
			return null;
		}
	}

	/** Image (type 1); without image data a box the app fills with the alt text. */
	void image(Element e) {
		String src = e.absUrl("src");
		String alt = e.attr("alt");
		int[] size = imageSize(e, src, alt);
		int n = size[0], w = size[1], h = size[2];
		int[] at = box(w, h);
		add(0, at[0], at[1], w, h, 1, link, alt.isEmpty() ? 0 : str(alt), n, 1, src.isEmpty() ? 0 : str(src),
				link > 0 && e.hasAttr("ismap") ? 1 : 0);
	}

	/** The image's stream number (0 without data) and size; without data, a box for the alt text. */
	int[] imageSize(Element e, String src, String alt) {
		int w = number(e, "width"), h = number(e, "height");
		int[] img = loadImage(src, w, h, right - left - 2);
		if (img != null) {
			return img;
		}
		w = Math.min(right - left - 2, w > 0 ? w : Math.max(2 * full, width(alt) + 8));
		h = h > 0 ? h : Math.max(21, fontH + 8);
		return new int[] {0, w, h};
	}

	int form(Element control) {
		Integer f = owners.get(control);
		return f != null ? f : form;
	}

	/** The name's string, one per form and name, so that radios of one group share it. */
	int name(int form, String name) {
		if (name.isEmpty()) {
			return 0;
		}
		return names.computeIfAbsent(form, k -> new HashMap<>()).computeIfAbsent(name, this::str);
	}

	void input(Element e) {
		String type = e.attr("type").toLowerCase();
		int form = form(e);
		String name = e.attr("name");
		String value = e.attr("value");
		switch (type) {
		case "hidden":
			add(0, 0, 0, 0, 0, 10, form, name(form, name), str(value));
			break;
		case "checkbox":
		case "radio": {
			boolean radio = type.equals("radio");
			int on = e.hasAttr("checked") ? 1 : 0;
			int w = radio ? full + 2 : fontH + 2;
			int[] at = box(w, fontH + 2);
			add(0, at[0], at[1], w, fontH + 2, radio ? 5 : 6, form, name(form, name), str(e.hasAttr("value") ? value : "on"),
					on, on);
			break;
		}
		case "submit":
		case "reset":
			button(e, e.hasAttr("value") ? value : type.equals("reset") ? "Reset" : "Submit", type.equals("reset"));
			break;
		case "image": {
			String src = e.absUrl("src");
			String alt = e.attr("alt");
			int[] size = imageSize(e, src, alt);
			int n = size[0], w = size[1], h = size[2];
			int[] at = box(w, h);
			add(0, at[0], at[1], w, h, 4, form, name(form, name), str(value), alt.isEmpty() ? 0 : str(alt), n, 1,
					src.isEmpty() ? 0 : str(src));
			break;
		}
		case "button":
		case "file":
			break;
		default:
			textField(name, value, e, type.equals("password") ? 256 : 0);
			break;
		}
	}

	/** Text field (type 7): one line, or several for a textarea; flags 256 = password. */
	void textField(String name, String value, Element e, int flags) {
		boolean area = e.normalName().equals("textarea");
		int cols = number(e, area ? "cols" : "size");
		int rows = area ? Math.max(1, number(e, "rows") == 0 ? 2 : number(e, "rows")) : 1;
		int w = Math.min(right - left - 2, (cols > 0 ? cols : 20) * half + 8);
		int h = rows * (fontH + 1) + 7;
		int[] at = box(w, h);
		int form = form(e);
		add(0, at[0], at[1], w, h, 7, form, name(form, name), str(value), 0, flags);
		inputs++;
	}

	void button(Element e) {
		String type = e.attr("type").toLowerCase();
		if (type.equals("button")) {
			for (Node child : e.childNodes()) {
				walk(child);
			}
			return;
		}
		button(e, e.hasAttr("value") ? e.attr("value") : e.text().trim(), type.equals("reset"));
	}

	/** Submit or reset button (type 3). */
	void button(Element e, String label, boolean reset) {
		int w = Math.min(right - left - 2, width(label) + 12);
		int[] at = box(w, fontH + 8);
		int form = form(e);
		add(0, at[0], at[1], w, fontH + 8, 3, form, name(form, e.attr("name")), str(label), reset ? 1 : 0);
	}

	/** Select (type 8): options as label/value string pairs, the selection as a mask of '0'/'1'. */
	void select(Element e) {
		List<Element> options = e.select("option");
		if (options.isEmpty()) {
			return;
		}
		boolean multiple = e.hasAttr("multiple");
		int size = number(e, "size");
		int rows = Math.min(options.size(), multiple ? (size > 0 ? size : 4) : Math.max(1, size));
		StringBuilder mask = new StringBuilder();
		int labelW = 0;
		int first = strings.size();
		for (Element o : options) {
			String label = o.text().trim();
			strings.add(label);
			strings.add(o.hasAttr("value") ? o.attr("value") : label);
			labelW = Math.max(labelW, width(label));
			mask.append(o.hasAttr("selected") ? '1' : '0');
		}
		if (!multiple) {
			int sel = mask.indexOf("1");
			mask.setLength(0);
			for (int i = 0; i < options.size(); i++) {
				mask.append(i == Math.max(0, sel) ? '1' : '0');
			}
		}
		int w = Math.min(right - left - 2, labelW + full + 12);
		int h = rows * (fontH + 1) + 5;
		int[] at = box(w, h);
		int form = form(e);
		add(0, at[0], at[1], w, h, 8, form, name(form, e.attr("name")), str(mask.toString()), 0, first, multiple ? 2 : 0, 0);
		inputs++;
	}

	/** A page holding one image only, at its own size (the app's "view image"). */
	void single(String url, Png png) {
		stream.add(png.data);
		add(0, left, 2, png.w, png.h, 1, 0, 0, 1, 1, str(url), 0);
		x = left;
		y = png.h + 4;
	}

	/** The page record C.makePage parses. */
	byte[] page(String url, String base, String title, int enc, int width, int height) throws IOException {
		Wire.Out o = new Wire.Out();
		o.writeByte(0);
		o.str("").str(url).str(base).str(title);
		o.writeByte(enc);
		u24(o, width);
		u24(o, height);
		o.writeShort(stream.size());
		o.writeInt(streamTotal());
		o.writeShort(inputs);
		u24(o, items.size());
		for (int[] item : items) {
			o.writeShort(item.length);
			for (int j = 1; j < item.length; j++) {
				if (j == 2 || j == 4) {
					u24(o, item[j]);
				} else {
					o.writeShort(item[j]);
				}
			}
		}
		o.writeShort(strings.size());
		for (String s : strings) {
			o.str(s);
		}
		o.writeShort(COLOURS.length);
		for (int c : COLOURS) {
			u24(o, c);
		}
		return o.bytes();
	}

	int streamTotal() {
		int total = 0;
		for (byte[] b : stream) {
			total += 4 + b.length;
		}
		return total;
	}

	/** The image stream: each image as a 4-byte size and its bytes, in number order. */
	byte[] stream() throws IOException {
		Wire.Out o = new Wire.Out();
		for (byte[] b : stream) {
			o.writeInt(b.length);
			o.write(b);
		}
		return o.bytes();
	}

	static void u24(Wire.Out o, int v) throws IOException {
		o.writeByte(v >> 16);
		o.writeShort(v);
	}
}
