package stubs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.jsoup.Jsoup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the vendor's feed service (proxy command 2): registers the feed URLs an install
 * sends (answering each with the channel id) and drops the channels it asks to delete, fetches
 * each feed over HTTP and reads RSS 2.0 and Atom with the JDK's XML parser (html titles made
 * plain with jsoup), gives items ids that are unique per user and rise with time, and answers for
 * each channel the app asks about the items newer than its newest, oldest first, at most 50,
 * dated MMDDhhmm in this machine's time zone. It offers no channels of its own, so the channel
 * list of the reply is always empty.
 */
public class Rss implements Proxy.Service, Serializable {
	static class Item implements Serializable {
		int id, time;
		long at;
		String key, title, link;
	}

	static class Channel implements Serializable {
		int id;
		String url;
		final List<Item> items = new ArrayList<>();
	}

	static class Account implements Serializable {
		final List<Channel> channels = new ArrayList<>();
		int lastItem;
	}

	final Map<Integer, Account> accounts = new HashMap<>();
	int lastChannel;

	public synchronized byte[] answer(Proxy.Call call) throws Exception {
		Account a = accounts.computeIfAbsent(call.userId, k -> new Account());
		call.in.readInt();
		call.in.readLong();
		int[][] enabled = new int[call.in.readInt()][2];
		long[] times = new long[enabled.length];
		for (int i = 0; i < enabled.length; i++) {
			enabled[i][0] = call.in.readInt();
			enabled[i][1] = call.in.readInt();
			times[i] = call.in.readLong();
		}
		int[] pending = new int[call.in.readInt()];
		List<Integer> added = new ArrayList<>();
		for (int i = 0; i < pending.length; i++) {
			pending[i] = call.in.readInt();
			String url = Wire.readString(call.in);
			if (url.length() > 0) {
				pending[i] = register(a, url);
				added.add(pending[i]);
			} else {
				a.channels.remove(find(a, pending[i]));
			}
		}
		long now = System.currentTimeMillis();
		Wire.Out out = new Wire.Out();
		out.writeLong(now);
		out.writeInt(0);
		int next = 0;
		for (int i = 0; i < enabled.length; i++) {
			int id = enabled[i][0];
			// a channel still being registered stands for the next registration of this request
			if (id == 0 && next < added.size()) {
				id = added.get(next++);
			}
			Channel c = find(a, id);
			List<Item> items = new ArrayList<>();
			if (c != null) {
				if (!added.contains(id)) {
					try {
						fetch(a, c);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				for (Item it : c.items) {
					if (it.id > enabled[i][1]) {
						items.add(it);
					}
				}
			}
			items = items.subList(Math.max(0, items.size() - 50), items.size());
			out.writeInt(id);
			out.writeLong(c == null ? times[i] : now);
			out.writeInt(items.size());
			for (Item it : items) {
				out.writeInt(it.id);
				Wire.writeString(out, it.title);
				Wire.writeString(out, it.link);
				out.writeInt(it.time);
			}
		}
		for (int id : pending) {
			out.writeInt(id);
		}
		return out.bytes();
	}

	static Channel find(Account a, int id) {
		for (Channel c : a.channels) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** The user's channel for the URL, made and fetched on first sight; 0 when it cannot be read. */
	int register(Account a, String url) {
		for (Channel c : a.channels) {
			if (c.url.equals(url)) {
				return c.id;
			}
		}
		Channel c = new Channel();
		c.url = url;
		try {
			fetch(a, c);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		c.id = ++lastChannel;
		a.channels.add(c);
		return c.id;
	}

	/** Reads the feed and gives its unseen items new ids, oldest first. */
	static void fetch(Account a, Channel c) throws Exception {
		byte[] feed = Jiglets.fetch(c.url, null, null);
		if (feed == null) {
			throw new IOException("no feed at " + c.url);
		}
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(feed));
		boolean atom = d.getDocumentElement().getTagName().equals("feed");
		NodeList nodes = d.getElementsByTagName(atom ? "entry" : "item");
		List<Item> found = new ArrayList<>();
		boolean dated = true;
		// feeds list the newest first
		for (int i = nodes.getLength() - 1; i >= 0; i--) {
			Element e = (Element) nodes.item(i);
			Item it = new Item();
			it.key = text(e, atom ? "id" : "guid");
			it.title = text(e, "title");
			Element title = child(e, "title");
			if (title != null && title.getAttribute("type").contains("html")) {
				it.title = Jsoup.parse(it.title).text();
			}
			it.title = it.title == null ? "" : it.title.replaceAll("\\s+", " ");
			it.link = atom ? null : text(e, "link");
			for (Node n = e.getFirstChild(); atom && n != null; n = n.getNextSibling()) {
				String rel = n instanceof Element && ((Element) n).getTagName().equals("link") ? ((Element) n).getAttribute("rel") : null;
				if (rel != null && (rel.isEmpty() || rel.equals("alternate"))) {
					it.link = ((Element) n).getAttribute("href");
					break;
				}
			}
			it.link = it.link == null ? "" : URI.create(c.url).resolve(it.link.trim()).toString();
			if (it.key == null) {
				it.key = it.link.isEmpty() ? it.title : it.link;
			}
			it.at = instant(atom ? (text(e, "updated") != null ? text(e, "updated") : text(e, "published")) : text(e, "pubDate"));
			it.time = it.at == 0 ? 0 : time(it.at);
			dated &= it.at != 0;
			if (!known(c, it.key)) {
				found.add(it);
			}
		}
		if (dated) {
			found.sort(Comparator.comparingLong(it -> it.at));
		}
		for (Item it : found) {
			it.id = ++a.lastItem;
			c.items.add(it);
		}
	}

	static boolean known(Channel c, String key) {
		for (Item it : c.items) {
			if (it.key.equals(key)) {
				return true;
			}
		}
		return false;
	}

	static Element child(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
				return (Element) n;
			}
		}
		return null;
	}

	static String text(Element e, String name) {
		Element c = child(e, name);
		return c == null ? null : c.getTextContent().trim();
	}

	/** An RFC 822 (RSS) or RFC 3339 (Atom) date in epoch milliseconds; 0 if there is none. */
	static long instant(String date) {
		if (date == null) {
			return 0;
		}
		try {
			return ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
		} catch (Exception e) {
			try {
				return OffsetDateTime.parse(date).toInstant().toEpochMilli();
			} catch (Exception e2) {
				return 0;
			}
		}
	}

	/** The date as the app reads it: month, day, hour and minute in this machine's zone. */
	static int time(long at) {
		ZonedDateTime t = Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault());
		return t.getMonthValue() * 1000000 + t.getDayOfMonth() * 10000 + t.getHour() * 100 + t.getMinute();
	}
}
