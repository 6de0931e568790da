/*
 * Runs one app session in test-name order against BookmarkTest's local HTTP server, which serves
 * an RSS 2.0 news feed, a 55-entry Atom blog and a page of jig-rss:add links. The tests register
 * channels by tapping those links and compare the app's parallel RSS arrays (ids, parent channels,
 * titles, links and times) with values computed from the feed sources. Later tests change the
 * served feed and trigger updates through page requests, the home plug-in, the VM natives and a
 * restart of the stubs. The last test gives decodeRSSData hand-built replies.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.URI;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * RSS feeds, in one app run: registered from page links (RSS 2.0 and Atom, served on this
 * machine), fetched by the proxy stand-in's feed service (stubs.Rss), updated, and read by a
 * plug-in through the VM's RSS natives.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RssTest extends App {
	/**
	 * The first date carries +0100 while the rest are GMT, so the app must convert the times, not
	 * copy them.
	 */
	static final String[] NEWS = {"Sun, 02 Mar 2025 23:45:00 +0100", "Tue, 04 Mar 2025 08:15:00 GMT",
			"Wed, 05 Mar 2025 09:30:00 GMT", "Thu, 06 Mar 2025 10:45:00 GMT", "Fri, 07 Mar 2025 12:00:00 GMT"};

	/** An RSS 2.0 feed of the first n items of NEWS, newest first as feeds list them. */
	static String news(int n) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>");
		// i runs from n down to 1, so news(2) lists Item 2 before Item 1.
		for (int i = n; i >= 1; i--) {
			b.append("<item><title>Item ").append(i).append("</title><link>").append(BookmarkTest.site)
					.append("/n/").append(i).append(".html</link><guid>news-").append(i).append("</guid><pubDate>")
					.append(NEWS[i - 1]).append("</pubDate></item>");
		}
		return b.append("</channel></rss>").toString();
	}

	/** The date as the app reads it back: MMDDhhmm in the handset's calendar. */
	static int mmddhhmm(ZonedDateTime t) {
		// Uses the default time zone: 4 March 08:15 in a UTC calendar gives 3*1000000 + 4*10000 +
		// 8*100 + 15 = 3040815, and months below 10 lose their leading zero.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t.toInstant().toEpochMilli());
		return (c.get(Calendar.MONTH) + 1) * 1000000 + c.get(Calendar.DAY_OF_MONTH) * 10000
				+ c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
	}

	static int rss(int n) {
		// n counts from 1, matching Item n.
		return mmddhhmm(ZonedDateTime.parse(NEWS[n - 1], DateTimeFormatter.RFC_1123_DATE_TIME));
	}

	/** The items of a channel in the app's order: {id, title, link, time} as strings. */
	static List<String[]> items(int channel) {
		List<String[]> l = new ArrayList<>();
		// Filters the parallel arrays by parent channel and keeps the app's array order.
		for (int i = 0; i < C.rssDataID.length; i++) {
			if (C.rssParentID[i] == channel) {
				l.add(new String[] {"" + C.rssDataID[i], C.rssTitle[i], C.rssLink[i], "" + C.rssDataTime[i]});
			}
		}
		return l;
	}

	/** Registers the feed of the shown page's n-th link with the name the link gives. */
	static void register(int n) throws Exception {
		tap(link(n));
		// The registration screen is filled in from the link; SOFT1 accepts it, and the
		// confirmation must read string[81].
		waitScreen("initInputRSS");
		press(SOFT1);
		assertEquals(C.string[81], ok());
	}

	@BeforeClass
	public static void startTheApp() throws Exception {
		// The server must be up before the files are added and the app boots.
		BookmarkTest.serve();
		BookmarkTest.files.put("/feed.xml", news(2));
		StringBuilder blog = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Blog</title>");
		for (int i = 55; i >= 1; i--) {
			// Titles are escaped HTML such as Post &lt;b&gt;7&lt;/b&gt;, and test b expects plain
			// Post 7, so the markup must be removed after unescaping. Times run from 10:01 to
			// 10:55 at +09:00.
			blog.append("<entry><title type=\"html\">Post &lt;b&gt;").append(i).append("&lt;/b&gt;</title><link rel=\"alternate\" href=\"/p/")
					.append(i).append(".html\"/><id>urn:post:").append(i).append("</id><updated>2025-02-01T10:")
					.append(String.format("%02d", i)).append(":00+09:00</updated></entry>");
		}
		BookmarkTest.files.put("/blog.xml", blog.append("</feed>").toString());
		BookmarkTest.files.put("/feeds.html", "<html><head><title>Feeds</title></head><body><p><a href=\"jig-rss:add?title=News&url="
				+ BookmarkTest.site + "/feed.xml\">News</a></p><p><a href=\"jig-rss:add?title=Blog&url=" + BookmarkTest.site
				+ "/blog.xml\">Blog</a></p></body></html>");
		bootToHome();
		open(BookmarkTest.site + "/feeds.html");
	}

	@Test
	public void a_registersFeedFromPageLinkAndGetsItsItems() throws Exception {
		register(0);
		assertEquals(1, C.rssChannelID.length);
		assertEquals("News", C.rssChannelName[0]);
		assertEquals(1, C.rssChannelState[0]);
		assertEquals(1, C.rssChannelFlag[0]);
		int news = C.rssChannelID[0];
		assertTrue(news > 0);
		List<String[]> items = items(news);
		assertEquals(2, items.size());
		for (int i = 0; i < 2; i++) {
			assertEquals("Item " + (i + 1), items.get(i)[1]);
			assertEquals(BookmarkTest.site + "/n/" + (i + 1) + ".html", items.get(i)[2]);
			assertEquals("" + rss(i + 1), items.get(i)[3]);
		}
		// Ids grow from older to newer items within the channel.
		assertTrue(Integer.parseInt(items.get(0)[0]) < Integer.parseInt(items.get(1)[0]));
	}

	@Test
	public void b_atomFeedGivesTheNewest50OldestFirstWithIdsAboveTheOtherChannels() throws Exception {
		// top starts as the highest id of any earlier channel.
		int top = 0;
		for (int id : C.rssDataID) {
			top = Math.max(top, id);
		}
		register(1);
		assertEquals(2, C.rssChannelID.length);
		assertEquals("Blog", C.rssChannelName[1]);
		List<String[]> items = items(C.rssChannelID[1]);
		assertEquals(50, items.size());
		for (int i = 0; i < 50; i++) {
			String[] it = items.get(i);
			// Of the 55 entries only the newest 50, Post 6 to Post 55, are kept, oldest first, and
			// each id is above the one before it.
			assertEquals("Post " + (i + 6), it[1]);
			assertEquals(BookmarkTest.site + "/p/" + (i + 6) + ".html", it[2]);
			assertEquals("" + mmddhhmm(ZonedDateTime.parse(String.format("2025-02-01T10:%02d:00+09:00", i + 6))), it[3]);
			assertTrue(Integer.parseInt(it[0]) > top);
			top = Integer.parseInt(it[0]);
		}
	}

	@Test
	public void c_updateBringsOnlyTheLaterItems() throws Exception {
		int news = C.rssChannelID[0];
		List<String[]> before = items(news);
		List<String[]> blog = items(C.rssChannelID[1]);
		BookmarkTest.files.put("/feed.xml", news(3));
		// a page request asks for the update only when two minutes have passed since the last
		C.longArray[9] = System.currentTimeMillis();
		// With the last update stamped now, this request must not update, so the channel keeps its
		// 2 items.
		open(BookmarkTest.site + "/feeds.html?1");
		assertEquals(2, items(news).size());
		// Moving the stamp back 120000 ms, two minutes, lets the next request fetch Item 3.
		C.longArray[9] -= 120000;
		open(BookmarkTest.site + "/feeds.html?2");
		List<String[]> after = items(news);
		assertEquals(3, after.size());
		// The existing items keep their ids and fields, and the new item gets the highest id of
		// all.
		for (int i = 0; i < 2; i++) {
			assertArrayEquals(before.get(i), after.get(i));
		}
		assertEquals("Item 3", after.get(2)[1]);
		assertEquals("" + rss(3), after.get(2)[3]);
		for (int id : C.rssDataID) {
			assertTrue(id <= Integer.parseInt(after.get(2)[0]));
		}
		// The blog is untouched by the news update.
		assertEquals(50, items(C.rssChannelID[1]).size());
		assertArrayEquals(blog.get(0), items(C.rssChannelID[1]).get(0));
	}

	static JavaVM vm() {
		// A VM with no task and no classes is enough to call the RSS natives directly.
		return new JavaVM(App.c, null, null, 0, BookmarkTest.site + "/p/", null);
	}

	/** Calls a native and reads the String[][] it returns. */
	static String[][] table(JavaVM vm, int method, String arg) {
		// A null arg pushes nothing, for natives that take no argument.
		if (arg != null) {
			vm.push(vm.addObject(arg), 2);
		}
		vm.callJigletMethod(method);
		// The native leaves on the stack a Bookmark of rows, each row a Bookmark of string
		// indices.
		Bookmark rows = (Bookmark) vm.objData[vm.pop()];
		String[][] t = new String[rows.array.length][];
		for (int i = 0; i < t.length; i++) {
			Bookmark row = (Bookmark) vm.objData[rows.array[i]];
			t[i] = new String[row.array.length];
			for (int j = 0; j < t[i].length; j++) {
				t[i][j] = (String) vm.objData[row.array[j]];
			}
		}
		return t;
	}

	static void flag(JavaVM vm, int method, String id, int flag) {
		vm.push(vm.addObject(id), 2);
		// The flag is pushed as a value of type 0, after the id string.
		vm.push(flag, 0);
		vm.callJigletMethod(method);
	}

	@Test
	public void d_pluginReadsChannelsAndItemsAndSetsFlags() throws Exception {
		JavaVM vm = vm();
		String news = "" + C.rssChannelID[0], blog = "" + C.rssChannelID[1];
		String[][] channels = table(vm, 508, null);
		// Each row reads id, name, 1 and two counts: 3 and 3 here, and 2 and 1 after one item is
		// flagged 0 and another is removed.
		assertArrayEquals(new String[] {news, "News", "1", "3", "3"}, channels[0]);
		assertArrayEquals(new String[] {blog, "Blog", "1", "50", "50"}, channels[1]);
		// Items come newest first, the opposite of the app's array order.
		String[][] items = table(vm, 509, news);
		assertEquals(3, items.length);
		// Zero-padding restores the month's leading zero: 3040815 becomes 03040815, shown as 03/04
		// and 08:15.
		String t = String.format("%08d", rss(3));
		assertArrayEquals(new String[] {items(C.rssChannelID[0]).get(2)[0], "Item 3", BookmarkTest.site + "/n/3.html",
				t.substring(0, 2) + "/" + t.substring(2, 4), t.substring(4, 6) + ":" + t.substring(6), "1"}, items[0]);
		assertEquals("Item 1", items[2][1]);
		// Native 513 sets item 0's last column to 0, and native 514 removes item 1.
		flag(vm, 513, items[0][0], 0);
		vm.push(vm.addObject(items[1][0]), 2);
		vm.callJigletMethod(514);
		assertEquals("0", table(vm, 509, news)[0][5]);
		assertEquals(2, table(vm, 509, news).length);
		assertArrayEquals(new String[] {news, "News", "1", "2", "1"}, table(vm, 508, null)[0]);
		// turning the user's channel off deletes it, on the server too at the next update
		flag(vm, 511, blog, 0);
		// Native 510 runs the update, after which only the news channel and its three items
		// remain.
		vm.callJigletMethod(510);
		assertArrayEquals(new int[] {C.rssChannelID[0]}, C.rssChannelID);
		assertEquals(3, C.rssDataID.length);
		assertEquals(1, table(vm, 508, null).length);
	}

	@Test
	public void e_homePluginAsksForTheUpdateWhenItStartsAndListsTheNewItem() throws Exception {
		// A fourth item is served before the home plug-in starts again.
		BookmarkTest.files.put("/feed.xml", news(4));
		home();
		// Tools only brings a running home plug-in to the front, so it is ended and started again
		// to make it run its start-up update.
		App.key(SOFT2);
		App.waitFor("the home plug-in to end", () -> JigletTest.task("JigHome") == null);
		JavaVM vm = home();
		// rows reaches 5 once Item 4 is listed, and titles entry 2 holds that item.
		App.waitFor("the new item on the home plug-in", () -> JigletTest.field(vm, "rows") == 5);
		List<String[]> items = items(C.rssChannelID[0]);
		assertEquals("Item 4", items.get(items.size() - 1)[1]);
		assertEquals("Item 4", vm.objData[((Bookmark) vm.objData[JigletTest.field(vm, "titles")]).array[2]]);
	}

	/** Starts the home plug-in from Tools, which only brings it to the front while it runs. */
	static JavaVM home() throws Exception {
		menu();
		to(cap(500), "P" + JigletTest.plugin("JigHome").id);
		return JigletTest.front("JigHome");
	}

	@Test
	public void f_standInsStartedAgainKeepTheFeedsAndTheirIds() throws Exception {
		int news = C.rssChannelID[0], top = 0;
		for (int id : C.rssDataID) {
			top = Math.max(top, id);
		}
		// as start.sh run again: the same folder, the proxy port the app was given
		int port = URI.create(App.stubs.proxyBase).getPort();
		// The stubs restart on the same port, so the proxy address the app holds still reaches
		// them.
		App.stubs.stop();
		App.stubs = App.stubs(port);
		BookmarkTest.files.put("/feed.xml", news(5));
		// The update through native 510 fetches Item 5, whose id must exceed every id from before
		// the restart.
		vm().callJigletMethod(510);
		List<String[]> items = items(news);
		int n = items.size();
		assertEquals("Item 5", items.get(n - 1)[1]);
		int five = Integer.parseInt(items.get(n - 1)[0]);
		assertTrue(five > top);
		open(BookmarkTest.site + "/feeds.html?3");
		// The blog is registered again and gets a channel id other than news, with item ids above
		// Item 5's, while the news channel keeps its items.
		register(1);
		int blog = C.rssChannelID[1];
		assertTrue(blog != news);
		assertEquals(n, items(news).size());
		items = items(blog);
		assertEquals(50, items.size());
		assertEquals("Post 6", items.get(0)[1]);
		assertTrue(Integer.parseInt(items.get(0)[0]) > five);
	}

	@Test
	public void g_serverChannelDeletionKeepsPendingRegistrations() throws Exception {
		// a pending registration before a server channel the reply deletes
		C.rssChannelID = new int[] {0, 77};
		C.rssChannelFlag = new int[] {1, 0};
		C.rssChannelState = new int[] {2, 0};
		C.rssChannelName = new String[] {"Pending", "Server"};
		C.rssChannelUpdateTime = new long[2];
		C.rssChannelURL = new String[] {BookmarkTest.site + "/feed.xml", ""};
		// encodeRSSData runs on the hand-set arrays before the reply is decoded.
		App.c.encodeRSSData();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// DataOutputStream writes the reply's fields big-endian.
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeLong(1);
		out.writeInt(1);
		out.writeInt(77);
		out.writeShort(0);
		out.writeInt(90);
		out.writeLong(1);
		out.writeInt(0);
		out.writeInt(90);
		App.c.decodeRSSData(bytes.toByteArray());
		// Channel 77 is gone, and the pending entry remains as id 90 in state 1 with its name
		// kept.
		assertArrayEquals(new int[] {90}, C.rssChannelID);
		assertEquals(1, C.rssChannelState[0]);
		assertEquals("Pending", C.rssChannelName[0]);
		// a pending deletion the reply deletes too, before a server channel
		C.rssChannelID = new int[] {55, 77};
		C.rssChannelFlag = new int[2];
		C.rssChannelState = new int[] {2, 0};
		C.rssChannelName = new String[] {"", "Server"};
		C.rssChannelUpdateTime = new long[2];
		C.rssChannelURL = new String[] {"", ""};
		App.c.encodeRSSData();
		// reset empties the buffer, and DataOutputStream writes straight through to it, so the
		// next reply starts at byte 0.
		bytes.reset();
		out.writeLong(1);
		out.writeInt(1);
		out.writeInt(55);
		out.writeShort(0);
		out.writeInt(55);
		App.c.decodeRSSData(bytes.toByteArray());
		// The pending deletion of 55 is gone, and server channel 77 stays.
		assertArrayEquals(new int[] {77}, C.rssChannelID);
	}
}
