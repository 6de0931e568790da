import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Bookmarks and the URL list, driven through the app's menus as a user does, in one app run;
 * syncs go to the proxy stand-in's bookmark service (stubs.Bookmarks). Also holds the key and
 * page helpers RssTest uses.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BookmarkTest {
	static final int UP = App.UP, DOWN = App.DOWN, LEFT = App.LEFT, RIGHT = App.RIGHT, FIRE = App.SELECT, SOFT1 = App.SOFT1, SOFT2 = App.SOFT2;
	static final Map<String, String> files = new ConcurrentHashMap<>();
	static String site;

	/** Serves the pages and feeds in files, by path, on a free port of this machine. */
	static void serve() throws Exception {
		HttpServer web = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		web.createContext("/", ex -> {
			String body = files.get(ex.getRequestURI().getPath());
			byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", body != null && body.startsWith("<?xml") ? "application/xml" : "text/html; charset=UTF-8");
			ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		web.start();
		site = "http://localhost:" + web.getAddress().getPort();
	}

	/** Starts the app as a new user (App.boot) and waits until the home plug-in runs. */
	static void boot() throws Exception {
		App.boot();
		waitIn("execute");
	}

	/** The app methods the start thread is in, innermost first. */
	static String where() {
		for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
			for (StackTraceElement s : st) {
				if (s.getClassName().equals("C") && s.getMethodName().equals("start")) {
					StringBuilder b = new StringBuilder();
					for (StackTraceElement t : st) {
						if (t.getClassName().equals("C") || t.getClassName().equals("JavaVM")) {
							b.append(t.getMethodName()).append(' ');
						}
					}
					return b.toString();
				}
			}
		}
		return "";
	}

	static void waitIn(String method) throws Exception {
		App.waitFor(method, () -> (" " + where()).contains(" " + method + " "));
	}

	static void press(int code) throws Exception {
		App.key(code);
		Thread.sleep(450);
	}

	/** Types into the text box the app shows and confirms it. */
	static void type(String text) throws Exception {
		waitIn("inputString");
		App.waitFor("text box", () -> C.display.getCurrent() instanceof TextBox);
		TextBox box = (TextBox) C.display.getCurrent();
		box.setString(text);
		App.c.commandAction(new Command("OK", Command.OK, 1), box);
		App.waitFor("text box closed", () -> !where().contains("inputString"));
	}

	/** Closes the dialog the app shows (OK, or the highlighted answer) and returns its text. */
	static String ok() throws Exception {
		waitIn("showDialog");
		String text = C.strArray[2];
		press(FIRE);
		App.waitFor("dialog closed", () -> !where().contains("showDialog"));
		return text;
	}

	static Object[] task() {
		return App.c.taskData[C.intArray[20]];
	}

	/** The shown page's strings: [1] URL, [3] title. */
	static String[] page() {
		return (String[]) task()[2];
	}

	/** From a task, opens the menu (left soft key) and goes down to row n of the browser menu. */
	static void menu(int n) throws Exception {
		press(SOFT1);
		App.waitFor("the menu", () -> where().startsWith("sleep start "));
		for (int i = 0; i <= n; i++) {
			press(DOWN);
		}
	}

	/** Types a URL through Address > Enter URL and waits until its page is shown. */
	static void open(String url) throws Exception {
		menu(1);
		press(FIRE);
		press(FIRE);
		type(url);
		waitPage(url);
	}

	static void waitPage(String url) throws Exception {
		App.waitFor(url, () -> {
			try {
				return url.equals(page()[1]) && page()[3] != null && task()[5] != null && C.intArray[46] == 0
						&& where().startsWith("sleep browserMain");
			} catch (RuntimeException e) {
				return false;
			}
		});
	}

	/** Taps the middle of the shown page's n-th link. */
	static void tap(int n) throws Exception {
		int[] b = (int[]) task()[1];
		for (int[] it : (int[][]) task()[5]) {
			if (it[5] == 0 && it[6] > 0 && n-- == 0) {
				int x = it[1] + it[3] / 2 - b[47], y = it[2] + it[4] / 2 - b[48];
				App.c.pointerPressed(x, y);
				Thread.sleep(60);
				App.c.pointerReleased(x, y);
				Thread.sleep(450);
				return;
			}
		}
		throw new AssertionError("no link");
	}

	/** Opens the bookmark menu from a task. */
	static void bookmarks() throws Exception {
		menu(0);
		press(FIRE);
	}

	/** Moves the menu cursor onto the row with this parameter. */
	static void go(String param) throws Exception {
		MenuList m = C.currentMenu;
		int target = -1;
		for (int j = 0, v = 0; j < m.parameter.length; j++) {
			if (C.intArray[26] == 0 || !m.hideFlag[j]) {
				if (param.equals(m.parameter[j])) {
					target = v;
				}
				v++;
			}
		}
		assertTrue(param + " in " + Arrays.toString(m.parameter), target >= 0);
		while (m.cursor != target) {
			press(m.cursor < target ? DOWN : UP);
		}
	}

	/** Runs row t of the selected row's sub-menu (right soft key, then its number). */
	static void sub(int t) throws Exception {
		press(SOFT2);
		waitIn("showSubMenu");
		press('1' + t);
	}

	/** Leaves the menu for the task. */
	static void leave() throws Exception {
		press(SOFT1);
		App.waitFor("the task", () -> where().contains("browserMain") || where().contains("pluginMain"));
	}

	static Bookmark find(String title) {
		for (Bookmark b : Bookmark.getList()) {
			if (b.title.equals(title)) {
				return b;
			}
		}
		throw new AssertionError("no bookmark " + title);
	}

	/** Every entry as its folder path: "Folder/Title|url", folders "Folder/". */
	static List<String> tree() {
		List<String> l = new ArrayList<>();
		for (Bookmark b : Bookmark.getList()) {
			String path = b.isFolder ? b.title + "/" : b.title + "|" + b.url;
			for (int p = b.folderClientBID; p != 0;) {
				Bookmark f = null;
				for (Bookmark c : Bookmark.getList()) {
					if (c.clientBID == p) {
						f = c;
					}
				}
				path = f.title + "/" + path;
				p = f.folderClientBID;
			}
			l.add(path);
		}
		return l;
	}

	/** The rows of a folder's menu, as the menu shows them. */
	static List<String> rows(MenuList m) {
		List<String> l = new ArrayList<>();
		for (int j = 1; j < m.caption.length; j++) {
			l.add(m.caption[j]);
		}
		return l;
	}

	@BeforeClass
	public static void start() throws Exception {
		serve();
		for (String p : new String[] {"A", "B", "C"}) {
			files.put("/" + p.toLowerCase() + ".html", "<html><head><title>Page " + p + "</title></head><body><p>" + p + "</p></body></html>");
		}
		boot();
		open(site + "/a.html");
	}

	@Test
	public void a_addsThePageAndFoldersAndTheSyncGivesThemServerIds() throws Exception {
		bookmarks();
		go("BA0");
		press(FIRE);
		assertEquals(C.string[95], ok());
		for (String name : new String[] {"Folder", "Old"}) {
			bookmarks();
			go("BA0");
			sub(3);
			type(name);
			assertEquals(C.string[102], ok());
			leave();
		}
		assertEquals(Arrays.asList("Page A|" + site + "/a.html", "Folder/", "Old/"), tree());
		assertEquals(0, find("Folder").serverBID);
		App.c.updateBookmark();
		for (Bookmark b : Bookmark.getList()) {
			assertTrue(b.title, b.serverBID > 0);
		}
		assertEquals(Arrays.asList("Page A", "Folder", "Old"), rows(C.browserMenu.child[0]));
	}

	@Test
	public void b_renamesEditsTheUrlMovesIntoAFolderAndDeletes() throws Exception {
		bookmarks();
		go("B" + find("Page A").clientBID);
		sub(0);
		type("Alpha");
		assertEquals(C.string[96], ok());
		sub(1);
		type(site + "/c.html");
		assertEquals(C.string[97], ok());
		sub(2);
		waitIn("showFolderList");
		press(DOWN);
		press(FIRE);
		assertEquals(C.string[104], ok());
		go("B" + find("Old").clientBID);
		sub(4);
		waitIn("showDialog");
		press(LEFT);
		press(FIRE);
		assertEquals(C.string[100], ok());
		leave();
		assertEquals(Arrays.asList("Folder/Alpha|" + site + "/c.html", "Folder/"), tree());
		MenuList root = C.browserMenu.child[0];
		assertEquals(Arrays.asList("Folder"), rows(root));
		assertEquals(Arrays.asList("Alpha"), rows(root.child[1]));
	}

	@Test
	public void c_movesUpAndToTopWithTheAddRowHidden() throws Exception {
		for (String p : new String[] {"b", "c"}) {
			open(site + "/" + p + ".html");
			bookmarks();
			go("BA0");
			press(FIRE);
			ok();
		}
		press(SOFT1);
		App.waitFor("the menu", () -> where().startsWith("sleep start "));
		while (C.topMenu.cursor != App.c.taskData.length) {
			press(RIGHT);
		}
		press(DOWN);
		press(FIRE);
		assertEquals(1, C.intArray[26]);
		go("B" + find("Page C").clientBID);
		sub(5);
		assertEquals(Arrays.asList("Folder", "Page C", "Page B"), rows(C.browserMenu.child[0]));
		go("B" + find("Page B").clientBID);
		sub(6);
		leave();
		assertEquals(Arrays.asList("Page B", "Folder", "Page C"), rows(C.browserMenu.child[0]));
		assertEquals(4, new java.util.HashSet<>(tree()).size());
	}

	@Test
	public void d_opensABookmark() throws Exception {
		bookmarks();
		go("B" + find("Folder").clientBID);
		press(FIRE);
		go("B" + find("Alpha").clientBID);
		press(FIRE);
		waitPage(site + "/c.html");
	}

	@Test
	public void e_keepsBookmarksAcrossARestart() throws Exception {
		List<String> before = tree();
		int[] ids = new int[before.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = Bookmark.getList()[i].serverBID;
		}
		App.c.browserClInit();
		assertEquals(before, tree());
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], Bookmark.getList()[i].serverBID);
		}
		assertEquals(Arrays.asList("Page B", "Folder", "Page C"), rows(C.browserMenu.child[0]));
	}

	@Test
	public void f_aNewInstallGetsTheServersCopy() throws Exception {
		App.c.updateBookmark();
		List<String> mine = tree();
		Collections.sort(mine);
		C.writeSP(21480, new byte[20480]);
		C.writeSP(41960, new byte[20480]);
		C.writeSP(62440, new byte[4]);
		Bookmark.readBookmark(C.intArray[50]);
		assertEquals(0, Bookmark.getList().length);
		App.c.updateBookmark();
		List<String> got = tree();
		Collections.sort(got);
		assertEquals(mine, got);
	}

	@Test
	public void g_keepsTypedAndVisitedUrlsAndOpensEditsAndDeletesThem() throws Exception {
		String a = site + "/a.html", b = site + "/b.html", c = site + "/c.html";
		assertEquals(Arrays.asList(c, b, a), Arrays.asList(C.urlList));
		menu(1);
		press(FIRE);
		go("U2");
		press(FIRE);
		waitPage(a);
		assertEquals(Arrays.asList(a, c, b), Arrays.asList(C.urlList));
		menu(1);
		press(FIRE);
		go("U2");
		sub(0);
		type(b + "?v=2");
		waitPage(b + "?v=2");
		assertEquals(Arrays.asList(b + "?v=2", a, c, b), Arrays.asList(C.urlList));
		menu(1);
		press(FIRE);
		go("U2");
		sub(1);
		leave();
		C.urlList = null;
		C.makeURLMenu();
		assertEquals(Arrays.asList(b + "?v=2", a, b), Arrays.asList(C.urlList));
	}

	@Test
	public void h_writingTheLastSegmentKeepsTheStandbyImage() throws Exception {
		Image standby = Image.createImage(2, 2);
		C.conciergeImage = standby;
		C.writeSP(370060, C.readSP(370060, 1024));
		assertSame(standby, C.conciergeImage);
	}
}
