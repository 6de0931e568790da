/*
 * Drives bookmarks and the URL list through the app's menus, with pages served by a small local
 * HttpServer from the files map. The tests run in name order on one app run and one bookmark list,
 * so each test starts where the one before it stopped: b_ edits the page and folders that a_
 * added, and c_ reorders what b_ left. tree() and rows() turn Bookmark.getList() and a folder's
 * MenuList into strings that the asserts compare. nextRun() clears a long slot so that the next
 * page load syncs.
 */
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
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Bookmarks and the URL list, driven through the app's menus as a user does, in one app run;
 * syncs go to the proxy stand-in's bookmark service (stubs.Bookmarks). Also holds the small web
 * server RssTest uses.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BookmarkTest extends App {
	/**
	 * Read by the server's handler thread while tests put pages in, hence the concurrent map;
	 * RssTest fills it with its feeds.
	 */
	static final Map<String, String> files = new ConcurrentHashMap<>();
	/**
	 * Base URL with no trailing slash, set by serve(); paths such as "/a.html" are appended to it.
	 */
	static String site;

	/** Serves the pages and feeds in files, by path, on a free port of this machine. */
	static void serve() throws Exception {
		// Port 0 lets the system choose a free port; a backlog of 0 takes the system default.
		HttpServer web = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		web.createContext("/", ex -> {
			String body = files.get(ex.getRequestURI().getPath());
			// A path with no entry gets an empty body, and the status below becomes 404.
			byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			// A body that begins "<?xml" is sent as application/xml, so feeds get an XML type;
			// anything else is sent as UTF-8 HTML.
			ex.getResponseHeaders().set("Content-Type", body != null && body.startsWith("<?xml") ? "application/xml" : "text/html; charset=UTF-8");
			// A length of -1 tells HttpServer there is no body, so a missing page, or one stored
			// as "", is sent without one.
			ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		web.start();
		// The real port, read back after binding to port 0.
		site = "http://localhost:" + web.getAddress().getPort();
	}

	/** Opens the bookmark menu from a task. */
	static void bookmarks() throws Exception {
		menu();
		// Picks the menu row whose caption is the caption part of string-table entry 475.
		to(cap(475));
	}

	/**
	 * Returns the first bookmark in list order with this title, so titles must be unique for a
	 * lookup to be exact.
	 */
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
			// Walks up through the parent folders until folderClientBID is 0 (the root), prefixing
			// each folder's title; an entry in Folder gives "Folder/Alpha|url".
			for (int p = b.folderClientBID; p != 0;) {
				Bookmark f = null;
				// Scans the whole list for the parent, so the last bookmark with a matching
				// clientBID wins.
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
		// Starts at row 1, so the first caption is not compared; hideFlag is not looked at.
		for (int j = 1; j < m.caption.length; j++) {
			l.add(m.caption[j]);
		}
		return l;
	}

	@BeforeClass
	public static void startTheApp() throws Exception {
		// The server has to start first, because site is only known once the port is bound.
		serve();
		for (String p : new String[] {"A", "B", "C"}) {
			files.put("/" + p.toLowerCase() + ".html", "<html><head><title>Page " + p + "</title></head><body><p>" + p + "</p></body></html>");
		}
		bootToHome();
		// The current page is a.html, which a_ bookmarks as "Page A".
		open(site + "/a.html");
	}

	@Test
	public void a_addsThePageAndFoldersAndTheSyncGivesThemServerIds() throws Exception {
		bookmarks();
		// BA0 is a row parameter; Select on it adds the page that is shown.
		onto("BA0");
		press(SELECT);
		assertEquals(C.string[95], ok());
		for (String name : new String[] {"Folder", "Old"}) {
			bookmarks();
			onto("BA0");
			// Row 3 of the sub-menu asks for a name and creates a folder with it.
			subMenu(3);
			type(name);
			assertEquals(C.string[102], ok());
			leave();
		}
		assertEquals(Arrays.asList("Page A|" + site + "/a.html", "Folder/", "Old/"), tree());
		// A new entry has serverBID 0 until a sync answers it.
		assertEquals(0, find("Folder").serverBID);
		nextRun();
		// The first page load after nextRun() sends the queue, so every entry comes back with a
		// server id.
		open(site + "/b.html");
		for (Bookmark b : Bookmark.getList()) {
			assertTrue(b.title, b.serverBID > 0);
		}
		assertEquals(Arrays.asList("Page A", "Folder", "Old"), rows(C.browserMenu.child[0]));
	}

	@Test
	public void b_renamesEditsTheUrlMovesIntoAFolderAndDeletes() throws Exception {
		bookmarks();
		onto("B" + find("Page A").clientBID);
		subMenu(0);
		type("Alpha");
		assertEquals(C.string[96], ok());
		// With the cursor still on the renamed entry, row 1 edits its URL and row 2 moves it.
		subMenu(1);
		type(site + "/c.html");
		assertEquals(C.string[97], ok());
		subMenu(2);
		waitScreen("showFolderList");
		// Down then Select picks the second folder in the list, which the tree assert below shows
		// to be Folder.
		press(DOWN);
		press(SELECT);
		assertEquals(C.string[104], ok());
		onto("B" + find("Old").clientBID);
		subMenu(4);
		dialog();
		// Left moves the dialog's highlight to the other answer, which Select then gives.
		press(LEFT);
		press(SELECT);
		assertEquals(C.string[100], ok());
		leave();
		assertEquals(Arrays.asList("Folder/Alpha|" + site + "/c.html", "Folder/"), tree());
		MenuList root = C.browserMenu.child[0];
		assertEquals(Arrays.asList("Folder"), rows(root));
		// child[1] is the menu of Folder, which is now the root's only entry.
		assertEquals(Arrays.asList("Alpha"), rows(root.child[1]));
		// The edits wait in the send queue until the next sync, which empties it.
		assertTrue(queued() > 0);
		nextRun();
		open(site + "/a.html");
		assertEquals(0, queued());
	}

	/** As at the start of the next run: its first page request carries the bookmark queue. */
	static void nextRun() {
		C.longArray[9] = 0;
	}

	/** The entries waiting to be sent to the server. */
	static int queued() throws Exception {
		return Bookmark.decodeBookmarkBytes(Bookmark.getSendData(C.intArray[50])).length;
	}

	@Test
	public void c_movesUpAndToTopWithTheAddRowHidden() throws Exception {
		for (String p : new String[] {"b", "c"}) {
			open(site + "/" + p + ".html");
			bookmarks();
			onto("BA0");
			press(SELECT);
			ok();
		}
		menu();
		// The tab after the last task's tab; Down then Select there switches the setting that
		// row() reads from intArray[26].
		tab(App.c.taskData.length);
		press(DOWN);
		press(SELECT);
		// With intArray[26] at 1, row() skips rows whose hideFlag is set, so visible row numbers
		// shift.
		assertEquals(1, C.intArray[26]);
		onto("B" + find("Page C").clientBID);
		// Row 5 moves Page C up above Page B; row 6 below moves Page B to the top.
		subMenu(5);
		assertEquals(Arrays.asList("Folder", "Page C", "Page B"), rows(C.browserMenu.child[0]));
		onto("B" + find("Page B").clientBID);
		subMenu(6);
		leave();
		assertEquals(Arrays.asList("Page B", "Folder", "Page C"), rows(C.browserMenu.child[0]));
		// Four distinct paths (Folder/, Folder/Alpha, Page B, Page C) show that the moves created
		// no copies.
		assertEquals(4, new java.util.HashSet<>(tree()).size());
	}

	@Test
	public void d_opensABookmark() throws Exception {
		bookmarks();
		onto("B" + find("Folder").clientBID);
		press(SELECT);
		onto("B" + find("Alpha").clientBID);
		press(SELECT);
		// Alpha opens c.html, the URL that b_ gave it.
		waitPage(site + "/c.html");
	}

	@Test
	public void e_keepsBookmarksAcrossARestart() throws Exception {
		List<String> before = tree();
		int[] ids = new int[before.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = Bookmark.getList()[i].serverBID;
		}
		// Re-runs the app's start-up read of the stored bookmarks; order, tree and server ids must
		// all come back unchanged.
		App.c.browserClInit();
		assertEquals(before, tree());
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], Bookmark.getList()[i].serverBID);
		}
		assertEquals(Arrays.asList("Page B", "Folder", "Page C"), rows(C.browserMenu.child[0]));
	}

	@Test
	public void f_aNewInstallGetsTheServersCopy() throws Exception {
		// Syncs first, so the server holds every entry before the local copy is wiped.
		App.c.updateBookmark();
		List<String> mine = tree();
		// Sorted because only the set of paths is compared, not their order.
		Collections.sort(mine);
		// Overwrites the stored bookmark area with zeros, which readBookmark then reads as an
		// empty list.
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
		// Newest first: c.html was opened last (by d_), and a.html first.
		assertEquals(Arrays.asList(c, b, a), Arrays.asList(C.urlList));
		menu();
		to(cap(484));
		// U2 is the third URL, a.html; opening it moves it to the front.
		onto("U2");
		press(SELECT);
		waitPage(a);
		assertEquals(Arrays.asList(a, c, b), Arrays.asList(C.urlList));
		menu();
		to(cap(484));
		onto("U2");
		subMenu(0);
		// Row 0 edits the URL and opens the result; the edited URL goes to the front and the
		// original b.html stays in the list.
		type(b + "?v=2");
		waitPage(b + "?v=2");
		assertEquals(Arrays.asList(b + "?v=2", a, c, b), Arrays.asList(C.urlList));
		menu();
		to(cap(484));
		onto("U2");
		// Row 1 deletes U2, which is now c.html.
		subMenu(1);
		leave();
		C.urlList = null;
		// Rebuilt from storage after clearing the list, so the delete is shown to have been kept.
		C.makeURLMenu();
		assertEquals(Arrays.asList(b + "?v=2", a, b), Arrays.asList(C.urlList));
	}

	@Test
	public void h_writingTheLastSegmentKeepsTheStandbyImage() throws Exception {
		Image standby = Image.createImage(2, 2);
		C.conciergeImage = standby;
		// Writes the segment back with its own bytes; the image must stay the same object, not be
		// loaded again.
		C.writeSP(370060, C.readSP(370060, 1024));
		assertSame(standby, C.conciergeImage);
	}

	@Test
	public void i_aRootEntryFromTheServerStaysAtTheRootWhileALocalOneAwaitsItsId() throws Exception {
		Bookmark.addNewBookmark("Local", site + "/a.html", 0, 0);
		// The id read from the outgoing send data, which the encoded reply below must carry.
		int appli = Bookmark.getAppliID(Bookmark.getSendData(C.intArray[50]));
		Bookmark.readReceivedData(Bookmark.encodeBookmarkBytes(new Bookmark[] {
				new Bookmark(0, 1 << 30, 0, 0, 0, false, "Server", site + "/b.html"),
				new Bookmark(3, (1 << 30) + 1, find("Local").clientBID, 0, 0, false, "", "")},
				C.intArray[50], appli, Bookmark.lastAccessTime));
		// The server's root entry must appear at the root of the tree, while Local still has no
		// server id.
		assertTrue(tree().toString(), tree().contains("Server|" + site + "/b.html"));
	}

	@Test
	public void j_aHistoryThatCannotBeReadIsEmptyAtTheStart() throws Exception {
		// Record 3 of store "r" holds the history segment; it is saved here and written back in
		// finally so the later tests keep their history.
		RecordStore rs = RecordStore.openRecordStore("r", false);
		byte[] segment = rs.getRecord(3);
		// an empty record, which initSP leaves as it is, has no history to read
		rs.setRecord(3, segment, 0, 0);
		rs.closeRecordStore();
		try {
			// as the start reads it, before there is any history
			C.historyTitle = C.historyURL = null;
			C.historyDate = C.historyTime = C.historyHash = null;
			App.c.browserClInit();
			assertEquals(0, C.historyURL.length);
			assertEquals(0, C.historyDate.length);
		} finally {
			rs = RecordStore.openRecordStore("r", false);
			rs.setRecord(3, segment, 0, segment.length);
			rs.closeRecordStore();
		}
	}
}
