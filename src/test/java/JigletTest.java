/*
 * Drives one booted app through the plug-in tasks in name order, and each test takes over the
 * state the previous one left: Tally is updated to 1.1.0 in d, deleted in f and reinstalled in g.
 * The helpers read the app's state directly (the plug-in list, the task table and VM fields) and
 * read the emulator's screen pixels to find the selection bar and link underlines. They act
 * through keys, pointer taps, dialogs and menus, and poll with App.waitFor until the app has
 * caught up. The last test compiles Probe with the system Java compiler, zips the class, runs it
 * in a fresh JavaVM and reads its fields back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.tools.ToolProvider;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The plug-in ("jiglet") jobs as a new user meets them, in order on one app: the first boot's pack
 * and the home plug-in, a plug-in's keys, drawing, scratchpad, sound, HTTP data and menu commands,
 * the Tools list (info, update, order, bookmark, delete, update all), installing from the
 * catalogue's links; then the VM's rules on a plug-in compiled here.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JigletTest {
	/**
	 * The pack's plug-ins download from this prefix followed by the plug-in name and .jiglet.
	 */
	static final String BASE = "http://bg.appvendor.example/jiglet/";

	@BeforeClass
	public static void boot() throws Exception {
		App.boot();
	}

	@Test
	public void a_firstBootInstallsThePackAndShowsTheHomePlugin() throws Exception {
		assertEquals("[JigHome, Tally]", names());
		PluginData home = plugin("JigHome");
		assertEquals(C.strArray[7], home.dlURL);
		assertEquals(BASE + "JigHome.jiglet", home.dlURL);
		assertEquals("1.0.0", plugin("Tally").version);
		assertEquals(3, C.intArray[80]);
		assertEquals(home.id, C.intArray[87]);
		JavaVM vm = front("JigHome");
		// The rows field is polled, not read once, since it may still be below 2 when front
		// returns.
		App.waitFor("the home's two rows", () -> field(vm, "rows") == 2);
		// titles holds the objData index of a Bookmark whose array holds the objData indices of
		// the row strings, so two lookups reach the first title.
		assertEquals("Get jiglets", vm.objData[((Bookmark) vm.objData[field(vm, "titles")]).array[0]]);
		App.waitFor("the home's selection bar", () -> bar() >= 0);
	}

	@Test
	public void b_homeAnswersKeysDrawsAndOpensAPluginByItsUrl() throws Exception {
		JavaVM vm = front("JigHome");
		// This is the bar's top before the key; after DOWN, sel must be 1 and the bar must sit
		// lower.
		int bar = bar();
		App.key(App.DOWN);
		App.waitFor("the selection to move", () -> field(vm, "sel") == 1 && bar() > bar);
		App.key(App.SELECT);
		JavaVM tally = front("Tally");
		// Opened from the home plug-in, Tally has launchType 1; test g expects 2 when Tally runs
		// inside a page.
		assertEquals(1, getOpenState(tally));
	}

	@Test
	public void c_pluginCountsKeepsItsScratchpadBeepsAndRunsItsMenuCommands() throws Exception {
		JavaVM vm = front("Tally");
		// Waits until the beep player's object index is set before the first key is sent.
		App.waitFor("the beep's player", () -> field(vm, "beep") > 0);
		App.key(App.SELECT);
		App.waitFor("the count", () -> field(vm, "count") == 1);
		// The count is kept in the plug-in's scratchpad as a big-endian int, so a count of 1 reads
		// 0, 0, 0, 1.
		assertArrayEquals(new byte[] {0, 0, 0, 1}, C.readSP(vm.spStartPos, 4));
		assertTrue(vm.objData[field(vm, "beep")] instanceof javax.microedition.media.Player);
		// JavaVM.player is static and must become this plug-in's beep object once the beep plays.
		App.waitFor("the beep", () -> JavaVM.player == vm.objData[field(vm, "beep")]);
		menu("Note");
		// The expected note is read from the file the local stubs serve, so the plug-in's HTTP
		// fetch must return it as the same UTF-8 text.
		String note = new String(Files.readAllBytes(new File("stubs/content/bg/jiglet/tally.txt").toPath()), "UTF-8");
		App.waitFor("the note", () -> note.equals(vm.objData[field(vm, "note")]));
		menu("Reset");
		App.waitFor("the reset", () -> field(vm, "count") == 0);
		// SOFT2 ends Tally: the home plug-in returns to the front and no type-2 task named Tally
		// remains.
		App.key(App.SOFT2);
		front("JigHome");
		assertNull(task("Tally"));
	}

	@Test
	public void d_toolsShowInfoUpdateAllAndUpdateOne() throws Exception {
		tools("Tally", 0);
		String info = dialog(App.SELECT);
		// Tools action 0 shows the info dialog, which must name the plug-in and give its version
		// and string[436].
		assertTrue(info, info.contains("Tally") && info.contains("1.0.0") && info.contains(C.string[436]));
		// update all: the running plug-ins close first; the catalogue's Tally is newer than the pack's
		tools("Tally", 2);
		// Each of the two confirmations is answered with LEFT then SELECT before the summary
		// dialog appears.
		dialog(App.LEFT, App.SELECT);
		dialog(App.LEFT, App.SELECT);
		String done = dialog(App.SELECT);
		assertTrue(done, done.startsWith("1" + C.string[593]) && done.contains("Tally"));
		assertEquals("1.1.0", plugin("Tally").version);
		// Action 1 updates one plug-in; with Tally already at 1.1.0, the first dialog shows that
		// version and the second must read string[556].
		tools("Tally", 1);
		assertTrue(dialog(App.SELECT).contains("1.1.0"));
		assertEquals(C.string[556], dialog(App.SELECT));
		leaveMenu();
		front("JigHome");
	}

	@Test
	public void e_toolsOrderBySizeAndByUseAndLaunchesAPlugin() throws Exception {
		// Modes 3 and 2 give opposite orders of the two plug-ins, and the string[494] row stays
		// last under both.
		order(3);
		assertEquals("[Tally, JigHome, " + C.string[494] + "]", toolsList());
		order(2);
		assertEquals("[JigHome, Tally, " + C.string[494] + "]", toolsList());
		// Under mode 1, key 2 must open Tally, and after that use Tally heads the list.
		order(1);
		App.key('2');
		front("Tally");
		App.key(App.SOFT2);
		front("JigHome");
		toolsMenu();
		assertEquals("[Tally, JigHome, " + C.string[494] + "]", toolsList());
		leaveMenu();
		// Mode 0 is restored before the menu is left.
		order(0);
		leaveMenu();
	}

	@Test
	public void f_toolsAddAPluginToBookmarksAndDeleteIt() throws Exception {
		// Action 7 opens a folder list, recognised by its left soft label string[20]; SELECT files
		// the bookmark in the folder under the cursor.
		tools("Tally", 7);
		App.waitFor("the folder list", () -> C.string[20].equals(App.c.mainSoftLabel[0]));
		App.key(App.SELECT);
		assertEquals(C.string[95], dialog(App.SELECT));
		assertTrue(Arrays.stream(C.bookmarkList).anyMatch(b -> (BASE + "Tally.jiglet").equals(b.url) && "Tally".equals(b.title)));
		deleteTally();
		// With Tally deleted, only JigHome and the string[494] row are left.
		assertEquals("[JigHome, " + C.string[494] + "]", toolsList());
		leaveMenu();
	}

	@Test
	public void g_catalogueLinksInstallPluginsThatRunInThePageAndPacks() throws Exception {
		JavaVM home = front("JigHome");
		App.key(App.UP);
		// Row 0 of the home plug-in is the catalogue row; selecting it opens a page task titled
		// Jiglets.
		App.waitFor("the catalogue row", () -> field(home, "sel") == 0);
		App.key(App.SELECT);
		// At least three link underlines must be visible before any is tapped, since the test uses
		// the second and the last.
		App.waitFor("the catalogue page", () -> "Jiglets".equals(C.taskData[C.intArray[20]][0]) && links().size() >= 3);
		// The second link installs the catalogue's Tally at 1.1.0 and, after the dialog offering
		// Launch, runs it inside the page.
		tap(links().get(1));
		assertTrue(dialog(App.SELECT).contains("Launch"));
		assertEquals("1.1.0", plugin("Tally").version);
		App.waitFor("Tally inside the page", () -> inPage() != null);
		// launchType 2 marks the run inside a page.
		assertEquals(2, getOpenState(inPage()));
		// The menu entry string[32] ends the in-page plug-in, after which the page holds none.
		menu(C.string[32]);
		App.waitFor("Tally to end", () -> inPage() == null);
		deleteTally();
		leaveMenu();
		// the last link wraps the pack's URL in the redirector's query (string[594])
		List<Integer> links = links();
		// After this link the pack's two plug-ins are installed again, with Tally back at 1.0.0.
		tap(links.get(links.size() - 1));
		App.waitFor("the pack", () -> C.pluginData.length == 2);
		assertEquals("1.0.0", plugin("Tally").version);
	}

	/**
	 * Returns the VM of the plug-in held in slot 20 of the front task when that task is of type 1.
	 * It returns null when the task is another type or holds no plug-in; slot 3 of the plug-in's
	 * task array holds the VM, as in front.
	 */
	static JavaVM inPage() {
		Object[] page = C.taskData[C.intArray[20]];
		Object[] plugin = C.taskType[C.intArray[20]] == 1 ? (Object[]) page[20] : null;
		return plugin == null ? null : (JavaVM) plugin[3];
	}

	/** The VM's rules, on a plug-in compiled here against the API stand-ins. */
	@Test
	public void h_vmLinksRunsBytecodeKeepsScratchpadBoundsAndReleasesObjects() throws Exception {
		// The working folder is the parent of jiglet.dir, target by default, so Probe goes to
		// target/jiglet-probe and the API classes are read from target/jiglet-build/api.
		File dir = new File(System.getProperty("jiglet.dir", "target/jiglet")).getParentFile();
		File out = new File(dir, "jiglet-probe");
		out.mkdirs();
		File src = new File(out, "Probe.java");
		Files.write(src.toPath(), PROBE.getBytes("UTF-8"));
		// The compiler returns 0 only when Probe compiles; --release 8 keeps the class file at
		// Java 8 level.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-nowarn",
				"-cp", new File(dir, "jiglet-build/api").getPath(), "-d", out.getPath(), src.getPath()));
		// The VM takes its classes from a zip archive in memory, here with Probe.class as its one
		// entry.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			z.putNextEntry(new ZipEntry("Probe.class"));
			z.write(Files.readAllBytes(new File(out, "Probe.class").toPath()));
		}
		PluginData pd = new PluginData();
		pd.className = "Probe";
		// pluginInit gives the task array; slot 3 must hold the VM, where front and inPage look
		// for it.
		Object[] task = App.c.pluginInit("0");
		JavaVM vm = new JavaVM(App.c, task, zip.toByteArray(), 1, BASE + "Probe.jiglet", pd);
		task[3] = vm;
		// This sets a 4-byte scratchpad window. spWrite(2, b) fills its bytes 2 and 3, while
		// spWrite(3, b) would need byte 4 and must fail; the same absolute offset is read back
		// after main.
		vm.setScratchpad(165260 + 204800 - 16, 4);
		vm.loadClass("Probe" + C.string[530]);
		// Probe's static initializer sets loaded to 7, so a 7 here shows <clinit> ran while the
		// class loaded.
		assertEquals("<clinit> ran after the try block was skipped", 7, field(vm, "loaded"));
		for (int i = 0; i < vm.constPool.length; i++) {
			// Type 10 is a method reference in the class-file constant pool, and each one must be
			// linked once the class is loaded.
			if (vm.constPool[i] != null && vm.constPool[i].type == 10) {
				assertTrue("method ref " + i + " linked", vm.dynamicFieldLink[i] >= 0);
			}
		}
		// The instance reference is pushed, counted once more and pushed again, then <init> runs
		// on it; a third push supplies the receiver for main.
		vm.baseClassRef = vm.createInstance(vm.thisClassName);
		vm.push(vm.baseClassRef, 2);
		vm.referenceNum[vm.baseClassRef]++;
		vm.push(vm.baseClassRef, 2);
		vm.callMethod("<init>", "()V");
		vm.push(vm.baseClassRef, 2);
		vm.prepareMethod("main", "()V");
		// main runs here, and execute must return 2.
		assertEquals(2, vm.execute(-1, false));
		// width copies Jiglet.DW, which must equal intArray[0].
		assertEquals(C.intArray[0], field(vm, "width"));
		assertEquals(6, field(vm, "caught"));
		// a[1] is 6, so big starts at 6 << 40 | 5 = 6597069766661; dividing by 3 gives
		// 2199023255553 and the remainder by 7 is 3, so big ends at 2199023255555. The long is
		// read from longValue, not value.
		assertEquals(((6L << 40 | 5L) / 3) + ((6L << 40 | 5L) % 7) - 1, vm.fieldInfo[index(vm, "big")].longValue);
		// The first switch takes case 3, which sets 30, and the second takes case 6000, which adds
		// one, giving 31.
		assertEquals(31, field(vm, "sw"));
		// The sum of i*j over i < 3 and j < 4 is (0+1+2)*(0+1+2+3) = 18.
		assertEquals(18, field(vm, "grid"));
		// jig plus '-' plus 4 plus xyz is jig-4xyz, which is cut to its first five characters.
		assertEquals("jig-4", vm.objData[field(vm, "kept")]);
		assertEquals(1, field(vm, "inside"));
		// inside is 1 for the write that fits the window, and outside is 0 for the write that runs
		// past it.
		assertEquals(0, field(vm, "outside"));
		// (byte) 200 reads back as -56, so masking gives 42 + 200 = 242.
		assertEquals(242, field(vm, "back"));
		// A read past the window yields two zero bytes rather than a shorter array, so beyond is
		// 0.
		assertEquals(0, field(vm, "beyond"));
		// Only bytes 2 and 3 were written; the failed write left the rest of the window at zero.
		assertArrayEquals(new byte[] {0, 0, 42, (byte) 200}, C.readSP(165260 + 204800 - 16, 4));
		// The text must come through the VM's string handling unchanged, including the surrogate
		// pair.
		assertEquals("Gr\u00fc\u00dfe \ud83d\ude00", vm.objData[field(vm, "text")]);
		// setUrlListFormat(null, urls, null), the URL list passed as it is built, held by no local
		Bookmark urls = new Bookmark(1);
		urls.array[0] = vm.addObject("u");
		vm.referenceNum[urls.array[0]] = 1;
		// The list is added as a Bookmark whose one entry is the string's index; only the string
		// is given a reference count.
		int ref = vm.addObject(urls);
		vm.push(0, 0);
		vm.push(ref, 2);
		vm.push(0, 0);
		// Native 515 takes the three pushed values; afterwards task[5] must hold the list as
		// strings and task[6] a single empty string.
		vm.callJigletMethod(515);
		assertArrayEquals(new String[] {"u"}, (String[]) task[5]);
		assertArrayEquals(new String[] {""}, (String[]) task[6]);
		// Counts the object slots that still have a positive reference count after main and the
		// native call.
		int live = 0;
		for (int i = 0; i < vm.objData.length; i++) {
			live += vm.referenceNum[i] > 0 ? 1 : 0;
		}
		// Probe's last loop creates two objects per pass for 6000 passes, so a table still at 5000
		// slots with fewer than 200 live shows that released slots were reused.
		assertTrue("objects left: " + live + " of " + vm.objData.length, vm.objData.length == 5000 && live < 200);
	}

	/**
	 * Each field of Probe records one check that test h reads back through field.
	 */
	static final String PROBE = String.join("\n",
			"import jiglet.Jiglet;",
			"public class Probe extends Jiglet {",
			"	static int loaded = 7;",
			"	int width, caught, sw, grid, inside, outside, back, beyond;",
			"	long big;",
			"	String kept, text;",
			"	public void main() {",
			"		width = Jiglet.DW;",
			"		text = \"Gr\\u00fc\\u00dfe \\ud83d\\ude00\";",
			"		int[] a = new int[4];",
			"		a[0] = 3;",
			"		try {",
			"			a[1] = a[0] * 2;",
			"		} catch (RuntimeException e) {",
			"			a[1] = -1;",
			"		}",
			"		caught = a[1];",
			"		big = (long) a[1] << 40 | 5L;",
			"		big = big / 3 + big % 7 - 1;",
			"		switch (a[0]) { case 1: sw = 10; break; case 2: sw = 20; break; case 3: sw = 30; break; default: sw = -1; }",
			"		switch (a[1] * 1000) { case 6000: sw++; break; case 9: sw = 0; break; default: sw = -2; }",
			"		int[][] g = new int[3][4];",
			"		for (int i = 0; i < 3; i++) for (int j = 0; j < 4; j++) g[i][j] = i * j;",
			"		for (int i = 0; i < 3; i++) for (int j = 0; j < 4; j++) grid += g[i][j];",
			"		char[] cs = {'j', 'i', 'g', 's'};",
			"		kept = new StringBuffer(new String(cs, 0, 3)).append('-').append(a.length).append(\"xyz\").toString().substring(0, 5);",
			"		byte[] b = new byte[2];",
			"		b[0] = 42;",
			"		b[1] = (byte) 200;",
			"		inside = spWrite(2, b) ? 1 : 0;",
			"		outside = spWrite(3, b) ? 1 : 0;",
			"		byte[] r = spRead(2, 2);",
			"		back = r[0] + (r[1] & 0xff);",
			"		r = spRead(3, 2);",
			"		beyond = r.length == 2 ? r[0] + r[1] : -1;",
			"		for (int i = 0; i < 6000; i++) {",
			"			String s = new StringBuffer().append(i).toString();",
			"			if (s.length() == 0) kept = s;",
			"		}",
			"	}",
			"}");

	// --- the app's state as the tests read it ---

	static String names() {
		// Gives the names in pluginData order, formatted like [JigHome, Tally].
		List<String> names = new ArrayList<>();
		for (PluginData p : C.pluginData) {
			names.add(p.name);
		}
		return names.toString();
	}

	/**
	 * Returns the first plug-in with this name, or null once it has been deleted.
	 */
	static PluginData plugin(String name) {
		for (PluginData p : C.pluginData) {
			if (p.name.equals(name)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Only type-2 task entries are matched, by the name in their slot 0, so this returns null when
	 * the plug-in is not running.
	 */
	static Object[] task(String name) {
		for (int i = 0; i < C.taskData.length; i++) {
			if (C.taskType[i] == 2 && name.equals(C.taskData[i][0])) {
				return C.taskData[i];
			}
		}
		return null;
	}

	/** Waits until the named plug-in is the task in front with its VM started. */
	static JavaVM front(String name) throws InterruptedException {
		// The bounds check comes before taskData is indexed by intArray[20]; the VM in slot 3 and
		// intArray[22] > 0 must also hold before the VM is returned.
		App.waitFor(name + " in front", () -> C.intArray[20] < C.taskData.length && C.taskData[C.intArray[20]] == task(name)
				&& task(name)[3] != null && C.intArray[22] > 0);
		return (JavaVM) task(name)[3];
	}

	/**
	 * Searches the VM's fields in order: the first field with this name wins, and a missing name
	 * fails the test.
	 */
	static int index(JavaVM vm, String field) {
		for (int i = 0; i < vm.fieldInfo.length; i++) {
			if (vm.fieldInfo[i].name.equals(field)) {
				return i;
			}
		}
		throw new AssertionError("no field " + field);
	}

	static int field(JavaVM vm, String field) {
		// Reads only the int slot; long fields are read through longValue.
		return vm.fieldInfo[index(vm, field)].value;
	}

	static int getOpenState(JavaVM vm) {
		return vm.launchType;
	}

	static BufferedImage screen() {
		// Returns the emulator's display image, which bar and links read pixel by pixel.
		J2SEDeviceDisplay d = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		return (BufferedImage) ((J2SEMutableImage) d.getDisplayImage()).getImage();
	}

	/** The top of the home plug-in's selection bar (user colour 2) at the screen's right edge, or -1. */
	static int bar() {
		BufferedImage s = screen();
		int blue = C.COLOR_LIST[2] & 0xffffff;
		// Scans the column two pixels in from the right edge, top to bottom; intArray[0] is the
		// width, as test h shows, and intArray[1] bounds the rows.
		for (int y = 0; y < C.intArray[1]; y++) {
			if ((s.getRGB(C.intArray[0] - 2, y) & 0xffffff) == blue) {
				return y;
			}
		}
		return -1;
	}

	/** The lines of link underlines (link colour) starting near the left edge of the page. */
	static List<Integer> links() {
		BufferedImage s = screen();
		List<Integer> out = new ArrayList<>();
		int link = C.COLOR_LIST[2] & 0xffffff;
		// Holds one count per row, with a spare entry so that n[y + 1] reads 0 on the last row.
		int[] n = new int[C.intArray[1] + 1];
		for (int y = 0; y < C.intArray[1]; y++) {
			// Counts only columns 2 to 39, 38 pixels per row.
			for (int x = 2; x < 40; x++) {
				n[y] += (s.getRGB(x, y) & 0xffffff) == link ? 1 : 0;
			}
		}
		for (int y = 1; y < C.intArray[1]; y++) {
			// An underline row has more than 25 link pixels while both of its neighbours have
			// fewer than 20, which keeps thick coloured areas out.
			if (n[y] > 25 && n[y - 1] < 20 && n[y + 1] < 20) {
				out.add(y);
			}
		}
		return out;
	}

	/** Touches the link whose underline is at y. */
	static void tap(int y) throws InterruptedException {
		// The touch lands 3 pixels above the underline, on the link text, and is held for 100 ms.
		App.c.pointerPressed(10, y - 3);
		Thread.sleep(100);
		App.c.pointerReleased(10, y - 3);
	}

	/** Waits for a dialog, presses the keys on it and returns its text. */
	static String dialog(int... keys) throws Exception {
		// The text is taken before any key is pressed.
		String text = App.dialog();
		for (int k : keys) {
			App.key(k);
			// After each key the test waits until intArray[15] is back at -1.
			App.waitFor("the dialog to take the key", () -> C.intArray[15] == -1);
		}
		Thread.sleep(500);
		return text;
	}

	/**
	 * Opens the menu of the task in front (pressing the left soft key again when a just started
	 * plug-in let the first press pass) and chooses the row with this caption by its number.
	 */
	static void menu(String caption) throws InterruptedException {
		// Polls every 50 ms, up to 400 times or 20 seconds, pressing SOFT1 at polls 0, 100, 200
		// and 300.
		for (int i = 0; !(menuOpen() && C.currentMenu != null && Arrays.asList(C.currentMenu.caption).contains(caption)); i++) {
			if (i == 400) {
				throw new AssertionError("no menu with " + caption + " over " + C.taskData[C.intArray[20]][0]);
			}
			if (i % 100 == 0) {
				App.key(App.SOFT1);
			}
			Thread.sleep(50);
		}
		// The row is chosen by a digit key, so the caption must be among the first nine rows.
		App.key('1' + Arrays.asList(C.currentMenu.caption).indexOf(caption));
	}

	static void toolsMenu() throws InterruptedException {
		menu(C.string[500]);
		// Tools opens as child 2 of the browser menu.
		App.waitFor("the Tools list", () -> C.currentMenu == C.browserMenu.child[2]);
	}

	static String toolsList() throws InterruptedException {
		App.waitFor("the Tools list", () -> C.currentMenu == C.browserMenu.child[2]);
		return Arrays.toString(C.browserMenu.child[2].caption);
	}

	/** Chooses action t of the right soft key's list (string[486+t]) on the named plug-in in Tools. */
	static void tools(String name, int t) throws Exception {
		// Tools is opened only when it is not already the open menu.
		if (C.currentMenu != C.browserMenu.child[2] || !menuOpen()) {
			toolsMenu();
		}
		MenuList list = C.browserMenu.child[2];
		// Rows are matched by their parameter, P followed by the plug-in id, not by their caption.
		int row = Arrays.asList(list.parameter).indexOf("P" + plugin(name).id);
		while (list.cursor != row) {
			// Steps the cursor one key at a time until it reaches the row.
			App.key(list.cursor < row ? App.DOWN : App.UP);
		}
		App.subMenu(t);
	}

	static void order(int mode) throws Exception {
		tools("Tally", 6);
		// The order list has four entries and must be painted before the key 1 + mode picks one.
		App.waitFor("the order list", () -> C.subMenuString.length == 4 && App.in("paint showSubMenu"));
		App.key('1' + mode);
		dialog(App.SELECT);
		// intArray[85] keeps the chosen mode.
		assertEquals(mode, C.intArray[85]);
	}

	static void deleteTally() throws Exception {
		tools("Tally", 3);
		// The deletion is confirmed with LEFT then SELECT and reports string[558].
		assertEquals(C.string[558], dialog(App.LEFT, App.SELECT));
		App.waitFor("the delete", () -> plugin("Tally") == null);
	}

	static void leaveMenu() throws InterruptedException {
		if (menuOpen()) {
			// SOFT1 on an open menu closes it.
			App.key(App.SOFT1);
			App.waitFor("the menu to close", () -> !menuOpen());
		}
	}

	/** The menu's left soft key reads string[18]. */
	static boolean menuOpen() {
		return C.string[18].equals(App.c.mainSoftLabel[0]);
	}
}
