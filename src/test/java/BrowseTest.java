/*
 * Tests browser features on pages served by a local HttpServer: links, relative and anchor URLs,
 * history, reload, script links, forms, text search, overview and text views, link and image
 * panels, phone links, long press, failed loads, a large page and screen rotation. The tests run
 * in name order on one app run, so each test starts on the page and task the one before it left.
 * load() runs an action and waits until a different items array is shown and the browser is idle;
 * find(), findType(), point() and tap() find page items and place or press the pointer on them;
 * menu(int) turns a function code into keys of the browser menu. hits and referers record what the
 * server was asked for, so that tests can tell a fetch from a page shown again without one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The browser's jobs on a few local HTML pages, served here and fetched, laid out and sent to the
 * app by the proxy stand-in (stubs.Pages), in one app run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowseTest extends App {
	static HttpServer origin;
	/**
	 * Ends with "/", so page names are appended straight to it.
	 */
	static String site;

	/**
	 * The index page has a relative link, an in-page anchor link, a tel: link, a script forward
	 * link, a plain phone number, an image, a GET form with a text field, select, checkbox, radios
	 * and named submit, a POST form with a password and a hidden field, "needle" twice in the
	 * text, and enough text to scroll to the End anchor.
	 */
	static final String INDEX = "<html><head><title>Index page</title></head><body>"
			+ "<a href='page2.html'>Second</a> <a href='#End'>End</a> <a href='tel:0123456789'>Call</a>"
			+ " <a href='javascript:history.forward()'>Fwd</a><br>Tel 0312345678<br><img src='pic.png' alt='Picture'>"
			+ "<form action='echo'><input name='q' value='abc' size='12'><select name='fruit'><option value='a'>Apple"
			+ "<option value='b' selected>Banana</select><input type='checkbox' name='cb'>"
			+ "<input type='radio' name='r' value='1' checked><input type='radio' name='r' value='2'>"
			+ "<input type='submit' name='go' value='Find'></form>"
			+ "<form action='echo' method='post'><input type='password' name='pw' value='secret' size='8'>"
			+ "<input type='hidden' name='h' value='x y'><input type='submit' value='Post'></form>"
			+ "<p>Here is a paragraph of plain text, long enough to be wrapped over several lines of the"
			+ " small screen, with a word to find: needle.</p>"
			+ "<p>More filler text follows so that the page is taller than the screen. One two three four"
			+ " five six seven eight nine ten. Another needle here. Eleven twelve thirteen fourteen fifteen"
			+ " sixteen seventeen eighteen nineteen twenty. Lorem ipsum dolor sit amet, consectetur"
			+ " adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua.</p>"
			+ "<p id='End'>The end.</p></body></html>";
	/**
	 * The base href makes rel.html resolve to /sub/rel.html, and b_ checks that page()[2] becomes
	 * site + "sub/".
	 */
	static final String PAGE2 = "<html><head><title>Second page</title><base href='/sub/'></head><body>"
			+ "<a href='rel.html'>Relative</a> <a href='/index.html#End'>Index end</a><br>"
			+ "<a href='javascript:history.back()'>Back</a> <a href='javascript:location.reload()'>Reload</a>"
			+ " <a href='javascript:window.close()'>Close</a> <a href=\"javascript:alert('Hi')\">Alert</a>"
			+ "</body></html>";
	static final String REL = "<html><head><title>Relative</title></head><body><p>Under sub.</p></body></html>";
	/**
	 * Counted by path only, so page2.html?1 and page2.html count as one page.
	 */
	static final Map<String, Integer> hits = new ConcurrentHashMap<>();
	static final Map<String, String> referers = new ConcurrentHashMap<>();

	static String big() {
		StringBuilder b = new StringBuilder("<html><head><title>Big</title></head><body>"
				+ "<form action='echo' method='post'><select name='m' multiple><option value='x' selected>X"
				+ "<option value='y'>Y<option value='z' selected>Z</select><textarea name='t'>one\ntwo</textarea>"
				+ "<input type='image' name='go' src='missing.png' alt='Go' width='40' height='24'></form>");
		// The query strings make three different URLs for the same served image.
		for (int i = 0; i < 3; i++) {
			b.append("<img src='noise.png?").append(i).append("'>");
		}
		// 300 links push the item count past 300, which t_ checks.
		for (int i = 0; i < 300; i++) {
			b.append(" <a href='page2.html?").append(i).append("'>L").append(i).append("</a>");
		}
		return b.append("</body></html>").toString();
	}

	static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body;
			String type = "text/html; charset=UTF-8";
			if (path.equals("/echo")) {
				// GET sends the raw query and POST sends its body; both are decoded and echoed as
				// the page text, so a form submit shows up as "GET q=hello world&...".
				String data = ex.getRequestMethod().equals("POST")
						? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
						: ex.getRequestURI().getRawQuery();
				String decoded = URLDecoder.decode(data, StandardCharsets.UTF_8);
				body = ("<html><head><title>Echo</title></head><body><p>" + ex.getRequestMethod() + " " + decoded
						+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/pic.png") || path.equals("/noise.png")) {
				boolean noise = path.equals("/noise.png");
				// pic.png is a 40x30 red image; noise.png is 160x120 and filled with random pixels
				// below.
				BufferedImage img = new BufferedImage(noise ? 160 : 40, noise ? 120 : 30, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(Color.RED);
				g.fillRect(0, 0, 40, 30);
				g.dispose();
				// A fixed seed gives every request the same noise, so the image is the same size
				// each time.
				java.util.Random random = new java.util.Random(1);
				for (int y = 0; noise && y < img.getHeight(); y++) {
					for (int x = 0; x < img.getWidth(); x++) {
						img.setRGB(x, y, random.nextInt());
					}
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				body = out.toByteArray();
				type = "image/png";
			} else {
				String page = path.equals("/index.html") ? INDEX : path.equals("/page2.html") ? PAGE2
						: path.equals("/sub/rel.html") ? REL : path.equals("/big.html") ? big() : null;
				if (page == null) {
					// Unknown paths get a 404 with no body and are neither counted nor logged for
					// Referer; finally still closes the exchange.
					ex.sendResponseHeaders(404, -1);
					return;
				}
				body = page.getBytes(StandardCharsets.UTF_8);
			}
			hits.merge(path, 1, Integer::sum);
			// A request without a Referer header is stored as the string "null".
			referers.put(path, String.valueOf(ex.getRequestHeaders().getFirst("Referer")));
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	@BeforeClass
	public static void startTheApp() throws Exception {
		origin = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		origin.createContext("/", BrowseTest::serve);
		origin.start();
		site = "http://localhost:" + origin.getAddress().getPort() + "/";
		// Boots and waits for the home plug-in before the settings below change anything.
		bootToHome();
		// As the settings would: the home page is the test site's index, and the right soft key
		// opens the browser menu (setting V6) rather than the shortcut panel.
		C.intArray[80] = 0;
		C.strArray[9] = site + "index.html";
		C.intArray[59] = 1;
		// Leaves the menu open, which a_ needs before it picks a tab.
		menu();
	}

	static String[] strs() {
		// The page's strings, which each text item indexes by its [7].
		return (String[]) task()[6];
	}

	/**
	 * Runs the action and waits until it has put a new page on screen, images and all: the task
	 * loop has made its task the running one (first, as it puts the running task) and browserMain
	 * runs it. Until then taskData may be half rebuilt, so a read can fail and is tried again.
	 */
	static void load(Job action) throws Exception {
		// The identity of the shown items array; load() waits for a different one, so a reload of
		// the same URL also counts as a new page.
		Object before = C.taskData.length > 0 ? task()[5] : null;
		action.run();
		waitFor("a page", () -> {
			try {
				// Task 0 must be running, with items laid out and intArray[46] back at 0; the
				// waits in h_ show intArray[46] above 0 while a load runs.
				return C.intArray[20] == 0 && task()[5] != null && task()[5] != before
						&& C.intArray[46] == 0 && pi()[77] == 0 && pi()[78] == 0 && in("browserMain");
			} catch (RuntimeException e) {
				return false;
			}
		});
	}

	/**
	 * Like Runnable, but the body may throw, so actions can call press and type.
	 */
	interface Job {
		void run() throws Exception;
	}

	/**
	 * The first text item (type 0) whose string contains this text, in item order.
	 */
	static int find(String text) {
		String[] s = strs();
		int[][] items = items();
		for (int i = 0; i < items.length; i++) {
			if (items[i][5] == 0 && s[items[i][7]].contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no text " + text + " on " + page()[1]);
	}

	/**
	 * n counts from 0: findType(5, 1) passes over the first item of type 5 and returns the second.
	 */
	static int findType(int type, int n) {
		int[][] items = items();
		for (int i = 0; i < items.length; i++) {
			if (items[i][5] == type && n-- == 0) {
				return i;
			}
		}
		throw new AssertionError("no item of type " + type);
	}

	/** Puts the pointer over the item, as the arrow keys would. */
	static void point(int i) throws Exception {
		int[] it = items()[i];
		// Sets the pointer to the item's centre; for a link item it then waits until pi()[16]
		// marks that item as focused.
		pi()[45] = it[1] + it[3] / 2;
		pi()[46] = it[2] + it[4] / 2;
		if (it[6] > 0) {
			waitFor("focus", () -> pi()[16] == i);
		}
		Thread.sleep(200);
	}

	/** Runs a function of the browser menu (string[285] gives each row's function code). */
	static void menu(int code) throws Exception {
		String[] codes = C.string[285].split(",");
		// %02d matches the table's two-digit codes: code 2 is looked up as "02".
		int slot = java.util.Arrays.asList(codes).indexOf(String.format("%02d", code));
		press(App.SOFT2);
		waitFor("the menu", () -> pi()[8] == 10);
		// The menu shows nine rows per page: a slot of 11 presses the right soft key again and
		// then '1' + 2, that is '3'.
		if (slot >= 9) {
			press(App.SOFT2);
		}
		press('1' + slot % 9);
	}

	@Test
	public void a_opensHomeAndTypedUrl() throws Exception {
		load(() -> {
			// With the home page set to the index, the tab after the tasks opens it.
			tab(App.c.taskData.length);
			press(App.SELECT);
		});
		assertEquals(site + "index.html", page()[1]);
		assertEquals("Index page", page()[3]);
		load(() -> {
			press('5');
			// Key 5 asks for a URL to open.
			type(site + "sub/rel.html");
		});
		assertEquals("Relative", page()[3]);
		// Key 0 brings the index back, as the assert shows.
		load(() -> press('0'));
		assertEquals(site + "index.html", page()[1]);
	}

	@Test
	public void b_followsLink() throws Exception {
		load(() -> tap(find("Second")));
		assertEquals(site + "page2.html", page()[1]);
		assertEquals(site + "sub/", page()[2]);
	}

	@Test
	public void b_resolvesAgainstHostWithoutSlash() {
		// With no path on the base, a "/" is put between host and relative URL; an empty relative
		// URL gives the base unchanged.
		assertEquals("http://h.example/a.html", C.getCanonicalURL("http://h.example", "a.html"));
		assertEquals("http://h.example/b/c.html", C.getCanonicalURL("http://h.example", "/b/c.html"));
		assertEquals("http://h.example", C.getCanonicalURL("http://h.example", ""));
	}

	@Test
	public void c_backAndForward() throws Exception {
		int before = hits.get("/index.html");
		// Key 1 goes back and key 3 forward; the unchanged count shows the index was shown again
		// without a fetch.
		load(() -> press('1'));
		assertEquals(site + "index.html", page()[1]);
		load(() -> press('3'));
		assertEquals(site + "page2.html", page()[1]);
		assertEquals(before, (int) hits.get("/index.html"));
	}

	@Test
	public void d_scriptLinks() throws Exception {
		int before = hits.get("/page2.html");
		// The reload link fetches page2 once more; Back, Fwd and Close move through the history
		// without a new count being checked.
		load(() -> tap(find("Reload")));
		assertEquals(before + 1, (int) hits.get("/page2.html"));
		load(() -> tap(find("Back")));
		assertEquals(site + "index.html", page()[1]);
		load(() -> tap(find("Fwd")));
		assertEquals(site + "page2.html", page()[1]);
		load(() -> tap(find("Close")));
		assertEquals(site + "index.html", page()[1]);
		load(() -> tap(find("Fwd")));
		tap(find("Alert"));
		// The alert link shows its text in a dialog that ok() closes.
		assertEquals("Hi", ok());
	}

	@Test
	public void e_jumpsToAnchorOnAnotherPage() throws Exception {
		load(() -> tap(find("Index end")));
		assertEquals(site + "index.html", page()[1]);
		int end = find("The end");
		// Scrolled down, with the End paragraph's top above the scroll offset plus C.intArray[1].
		assertTrue("scrolled to the anchor", pi()[48] > 0 && items()[end][2] < pi()[48] + C.intArray[1]);
	}

	@Test
	public void f_jumpsToAnchorInPage() throws Exception {
		// Key 7 scrolls to the top first, so the scroll to the anchor can be seen.
		press('7');
		waitFor("the top", () -> pi()[48] == 0);
		int before = hits.get("/index.html");
		tap(find("End"));
		waitFor("the anchor", () -> pi()[48] > 0);
		assertEquals(before, (int) hits.get("/index.html"));
	}

	@Test
	public void g_reloads() throws Exception {
		int before = hits.get("/index.html");
		load(() -> press('#'));
		assertEquals(site + "index.html", page()[1]);
		assertEquals(before + 1, (int) hits.get("/index.html"));
	}

	@Test
	public void h_cancelsLoad() throws Exception {
		press('7');
		Object page = task()[5];
		int before = hits.getOrDefault("/page2.html", 0);
		tap(find("Second"));
		// Waits until the load of page2 has started, then cancels it with the right soft key.
		waitFor("the load", () -> C.intArray[46] > 0);
		assertTrue(C.intArray[46] > 0);
		press(App.SOFT2);
		waitFor("the cancel", () -> C.intArray[46] == 0);
		// Gives a late answer time to arrive; the same items array and no hit on page2 show the
		// load was dropped.
		Thread.sleep(5000);
		assertSame(page, task()[5]);
		assertEquals(site + "index.html", page()[1]);
		assertEquals(before, (int) hits.getOrDefault("/page2.html", 0));
	}

	/**
	 * Joins the strings of all text items in order, with nothing between them.
	 */
	static String text() {
		StringBuilder b = new StringBuilder();
		for (int[] it : items()) {
			if (it[5] == 0) {
				b.append(strs()[it[7]]);
			}
		}
		return b.toString();
	}

	@Test
	public void i_submitsGetForm() throws Exception {
		// Types 7, 8, 6, 5 and 3 are the text field, select, checkbox, radio and submit, as the
		// echoed query shows.
		tap(findType(7, 0));
		type("hello world");
		tap(findType(8, 0));
		waitScreen("showList");
		// Up in the option list moves from the selected Banana to Apple.
		press(App.UP);
		press(App.SELECT);
		tap(findType(6, 0));
		// Taps the second radio, so r=2 replaces the checked r=1.
		tap(findType(5, 1));
		load(() -> tap(findType(3, 0)));
		assertEquals("GET q=hello world&fruit=a&cb=on&r=2&go=Find", text());
	}

	@Test
	public void j_submitsPostFormWithPassword() throws Exception {
		load(() -> press('1'));
		// The second type-7 field is the password field; its text box carries the PASSWORD flag.
		tap(findType(7, 1));
		TextBox box = type("pw2");
		assertEquals(TextField.PASSWORD, box.getConstraints() & TextField.PASSWORD);
		load(() -> tap(findType(3, 1)));
		// The hidden field is sent as well, its "x y" decoded by the echo page.
		assertEquals("POST pw=pw2&h=x y", text());
	}

	@Test
	public void k_findsText() throws Exception {
		load(() -> press('1'));
		press('7');
		menu(20);
		// pi()[91] is 1 while the find panel is up and 0 again once the soft key closes it.
		waitFor("the find panel", () -> pi()[91] == 1);
		press(App.SELECT);
		type("needle");
		int first = find("needle."), second = find("needle here");
		press(App.SELECT);
		// A hit puts the pointer's y at the middle of the line: the item's top plus half the font
		// height in pi()[30].
		assertEquals(items()[first][2] + pi()[30] / 2, pi()[46]);
		press(App.SELECT);
		assertEquals(items()[second][2] + pi()[30] / 2, pi()[46]);
		// Up then Select goes back to the hit before.
		press(App.UP);
		press(App.SELECT);
		assertEquals(items()[first][2] + pi()[30] / 2, pi()[46]);
		press(App.SOFT1);
		waitFor("the page", () -> pi()[91] == 0);
	}

	/** The x where character i of text item n starts. */
	static int charX(int n, int i) {
		// The item's left edge plus the width of the first i characters in the page font,
		// task()[4].
		return items()[n][1] + ((Font) task()[4]).stringWidth(strs()[items()[n][7]].substring(0, i));
	}

	/** Where a search hit puts the cursor: on character i of text item n. */
	static void assertHit(int n, int i) {
		// A hit puts the pointer 3 pixels right of where the character starts.
		assertEquals(charX(n, i) + 3, pi()[45]);
		assertEquals(items()[n][2] + pi()[30] / 2, pi()[46]);
	}

	@Test
	public void k_searchesFromTheCursor() throws Exception {
		press('7');
		menu(20);
		waitFor("the find panel", () -> pi()[91] == 1);
		press(App.SELECT);
		type("s");
		// From the top-left corner the first hit is character 0 of the "Second" link.
		pi()[45] = 0;
		pi()[46] = 0;
		press(App.SELECT);
		assertHit(find("Second"), 0);
		press(App.UP);
		press(App.UP);
		press(App.SELECT);
		type("e");
		int n = find("needle.");
		String s = strs()[items()[n][7]];
		int i = s.indexOf("needle.");
		// With the pointer just right of where "needle." starts, the next "e" is at i + 1; the one
		// after that is at i + 2, as "needle" is spelled.
		pi()[45] = charX(n, i) + 1;
		pi()[46] = items()[n][2] + 1;
		press(App.SELECT);
		assertHit(n, i + 1);
		press(App.SELECT);
		assertHit(n, i + 2);
		// off the text, left of the line: back to the line's last "e"
		pi()[45] = 0;
		press(App.UP);
		press(App.SELECT);
		// The line's last "e" before the pointer is the final "e" of "needle", at i + 5.
		assertHit(n, i + 5);
		// on the text's last character: back to the "e" before it in the same text
		pi()[45] = charX(n, s.length() - 1) + 1;
		press(App.SELECT);
		assertHit(n, s.lastIndexOf('e', s.length() - 2));
		press(App.SOFT1);
		waitFor("the page", () -> pi()[91] == 0);
	}

	@Test
	public void l_showsOverviewAndTextView() throws Exception {
		press('7');
		menu(2);
		// pi()[8] gives the shown screen: 2 for the overview, 1 for the page, 3 for the text view.
		waitFor("the overview", () -> pi()[8] == 2);
		press('0');
		press(App.SELECT);
		waitFor("the page", () -> pi()[8] == 1);
		// Leaving the overview after key 0 leaves the page scrolled down.
		assertTrue(pi()[48] > 0);
		menu(3);
		waitFor("the text view", () -> pi()[8] == 3 && task()[16] != null && pi()[70] == 0);
		int end = find("The end");
		boolean listed = false;
		for (Object row : (java.util.Vector<?>) task()[16]) {
			// Each row of the text view is an int array whose [1] is an item number; the End
			// paragraph must be among them.
			listed |= ((int[]) row)[1] == end;
		}
		assertTrue(listed);
		press(App.SOFT2);
		waitFor("the page", () -> pi()[8] == 1);
	}

	@Test
	public void m_opensLinkPanel() throws Exception {
		press('7');
		point(find("Second"));
		menu(30);
		// The link panel is screen 21 and shows the focused link's URL in page()[12].
		waitFor("the link panel", () -> pi()[8] == 21);
		assertEquals(site + "page2.html", page()[12]);
		press(App.DOWN);
		press(App.DOWN);
		press(App.DOWN);
		// The fourth row of the link panel, after three Down presses, opens the link.
		load(() -> press(App.SELECT));
		assertEquals(site + "page2.html", page()[1]);
	}

	@Test
	public void n_viewsImageAndSetsStandby() throws Exception {
		load(() -> press('1'));
		press('7');
		point(findType(1, 0));
		// The image view loads the picture as a page of its own with one image.
		load(() -> menu(32));
		assertEquals(site + "pic.png", page()[1]);
		assertEquals(1, pi()[24]);
		point(findType(1, 0));
		menu(33);
		waitScreen("showSubMenu");
		// Row 2 of the image sub-menu saves it as the standby image, whose width then matches the
		// 40-pixel picture.
		press('2');
		// the app's own "saved as the standby image"
		assertEquals("\u5f85\u53d7\u753b\u50cf\u3068\u3057\u3066\u4fdd\u5b58\u3057\u307e\u3057\u305f", ok());
		assertEquals(40, C.conciergeImage.getWidth());
	}

	@Test
	public void o_copiesText() throws Exception {
		load(() -> press('1'));
		press('7');
		menu(34);
		// The copy function shows the page text in a text box; cancelling it still returns the box
		// with its text.
		String copied = type(null).getString();
		assertTrue(copied, copied.startsWith("Second End Call Fwd\nTel 0312345678\n"));
	}

	@Test
	public void p_usesShortcutKeysAndPanel() throws Exception {
		press('8');
		waitFor("the next screen", () -> pi()[48] > 0);
		// With intArray[59] at 0, the right soft key opens the shortcut panel (screen 31) instead
		// of the menu; it is set back to 1 because menu(int) needs the menu.
		C.intArray[59] = 0;
		press(App.SOFT2);
		waitFor("the shortcut panel", () -> pi()[8] == 31);
		press('7');
		waitFor("the top", () -> pi()[48] == 0 && pi()[8] == 1);
		C.intArray[59] = 1;
	}

	@Test
	public void q_dialsPhoneLinks() throws Exception {
		java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
		// MicroEmulator's message listener records each call request, so no real dial happens.
		org.microemu.app.ui.Message.addListener((level, title, text, e) -> asked.add(title + text));
		press('7');
		tap(find("Call"));
		// A plain phone number in the text dials as well as the tel: link.
		tap(find("Tel 0312345678"));
		waitFor("two calls", () -> asked.size() == 2);
		assertTrue(asked.toString(), asked.get(0).endsWith("tel:0123456789") && asked.get(1).endsWith("tel:0312345678"));
	}

	@Test
	public void r_opensLinkInNewTaskByLongPress() throws Exception {
		int tasks = App.c.taskData.length;
		point(find("Second"));
		load(() -> {
			// Holding Select until the sub-menu appears is a long press; '1' in it opens the link
			// in a new task.
			App.c.keyPressed(App.SELECT);
			waitScreen("showSubMenu");
			App.c.keyReleased(App.SELECT);
			press('1');
		});
		assertEquals(tasks + 1, App.c.taskData.length);
		assertEquals(site + "page2.html", page()[1]);
		// The new task's request carries the index page as Referer.
		assertEquals(site + "index.html", referers.get("/page2.html"));
		waitFor("the new task's screen", () -> where().startsWith("sleep browserMain"));
	}

	@Test
	public void s_retriesFailedLoad() throws Exception {
		int port;
		// Takes a free port and releases it, so the first load finds nothing listening there.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String url = "http://localhost:" + port + "/sub/rel.html";
		load(() -> {
			press('5');
			type(url);
		});
		// The failure dialog names the URL, and the task keeps that URL so that a reload can retry
		// it.
		assertTrue(ok().contains(url));
		assertEquals(url, page()[1]);
		HttpServer later = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		later.createContext("/", BrowseTest::serve);
		later.start();
		try {
			// With a server now on that port, a reload with '#' loads the page.
			load(() -> press('#'));
			assertEquals(url, page()[1]);
			assertEquals("Relative", page()[3]);
		} finally {
			later.stop(0);
		}
	}

	@Test
	public void t_sendsBigPageImagesInPiecesAndMultipleSelect() throws Exception {
		load(() -> {
			press('5');
			type(site + "big.html");
		});
		assertTrue(items().length > 300);
		// The three noise images are counted; pi()[22] and pi()[23] must be equal and above 76800
		// once the page is complete.
		assertEquals(3, pi()[24]);
		assertEquals(pi()[23], pi()[22]);
		assertTrue(pi()[23] > 76800);
		press('7');
		load(() -> tap(findType(4, 0)));
		// Both selected options are sent under the same name, and the image submit adds its click
		// position as go.x and go.y.
		assertTrue(text(), text().matches("POST m=x&m=z&t=one two&go.x=\\d+&go.y=\\d+"));
	}

	@Test
	public void u_rotatesScreen() throws Exception {
		int width = C.intArray[0];
		menu(74);
		waitFor("the turn", () -> C.intArray[115] == 1 && !in("changeDisplayAngle"));
		assertEquals(App.c.getWidth(), C.intArray[1]);
		assertTrue(C.intArray[0] != width);
		for (int turn = 2; turn <= 4; turn++) {
			menu(74);
			// Each turn steps C.intArray[115] by one: turns 2, 3 and 4 give 2, 3 and 0; after four
			// turns the width is back where it started.
			int angle = turn % 4;
			waitFor("the turn", () -> C.intArray[115] == angle && !in("changeDisplayAngle"));
		}
		assertEquals(width, C.intArray[0]);
	}
}
