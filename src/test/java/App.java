import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import org.microemu.app.Headless;
import stubs.Stubs;

/**
 * Starts the stand-ins from stubs/ and the MIDlet A under MicroEmulator's headless device, in this
 * JVM (surefire gives each test class its own), so that tests see the app's own C and drive it.
 * The tests that drive the app as a user does extend it for its key, menu, dialog, text-box and
 * page helpers. "Kept" means: read back from the record store by readSetting, as the next start
 * does.
 */
public class App {
	static Stubs stubs;
	static C c;

	/** Starts the stand-ins, once per JVM. */
	static Stubs stubs() throws Exception {
		if (stubs == null) {
			File dir = new File("target/stubs");
			File keys = Stubs.keyStore(dir);
			System.setProperty("javax.net.ssl.trustStore", keys.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", Stubs.PASSWORD);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			stubs = stubs(0);
		}
		return stubs;
	}

	/** New stand-ins on target/stubs, as start.sh starts them on .run; proxyPort 0 takes a free port. */
	static Stubs stubs(int proxyPort) throws Exception {
		return new Stubs(new File("target/stubs"), new File("stubs/content"), proxyPort, new File(System.getProperty("jiglet.dir", "target/jiglet")));
	}

	/** Starts the app on a fresh in-memory record store and waits until its canvas exists. */
	static C start() throws Exception {
		// Once per JVM: later calls return the same canvas, and the app keeps whatever state
		// earlier tests left.
		if (c == null) {
			stubs();
			File jad = new File("target/stubs/test.jad");
			try (FileWriter w = new FileWriter(jad)) {
				w.write("MIDlet-1: Browser,,A\nMIDlet-Name: Browser\nMIDlet-Vendor: Browser\nMIDlet-Version: 1.0.0\n"
						+ "MIDlet-Jar-URL: http://bg.appvendor.example/dl/browser.jar\nMIDlet-Jar-Size: 1\n"
						+ "MicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\nX-Kabuki-PID: 1\n");
			}
			Headless.main(new String[] {"--appclassloader", "system", "A", "--propertiesjad", jad.getPath()});
			// The canvas must exist before c is taken from it.
			waitFor("the canvas", () -> C.mapp != null && C.mapp.m_c != null);
			c = C.mapp.m_c;
		}
		return c;
	}

	/**
	 * Starts the app as a new user and answers the first run as a user does: every dialog and
	 * wizard page with Select (keeping the offered choice), until the first task is open.
	 */
	static C boot() throws Exception {
		start();
		// Three minutes in all. Each round is a key (120 ms) and a 300 ms pause, so about 428
		// rounds.
		long end = System.currentTimeMillis() + 180000;
		while (C.taskData.length == 0) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no task after the first run; screen " + C.intArray[6] + ": " + C.strArray[2]);
			}
			key(SELECT);
			Thread.sleep(300);
		}
		return c;
	}

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT1 = -6, SOFT2 = -7, CLEAR = -8;

	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Two minutes, polled every 50 ms.
		long end = System.currentTimeMillis() + 120000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " in " + where());
			}
			Thread.sleep(50);
		}
	}

	/** Presses and releases a key, as the handset does. */
	static void key(int code) throws InterruptedException {
		c.keyPressed(code);
		Thread.sleep(60);
		c.keyReleased(code);
		Thread.sleep(60);
	}

	/**
	 * Starts the app as a new user: every first-run dialog is confirmed, and wizard step n is
	 * answered with option choice[n]; returns when the first task runs.
	 */
	static void boot(int... choice) throws Exception {
		start();
		boolean wizard = true;
		// At most 300 rounds of 300 ms to about 570 ms each, then one more wait of up to two
		// minutes.
		for (int i = 0; i < 300 && !inTask(); i++) {
			String w = where();
			if (w.contains("showDialog")) {
				// From the dialog whose text is string[234] on, wizard screens are no longer
				// answered from choice; dialogs are still confirmed.
				wizard &= !C.string[234].equals(C.strArray[2]);
				press(SELECT);
			} else if (wizard && (w.startsWith("sleep paint start") || w.startsWith("getKey start")) && C.intArray[39] > 0) {
				// DOWN until the offered option equals choice[step], then Select. choice needs an
				// entry for every wizard step that shows, or this throws
				// ArrayIndexOutOfBoundsException.
				press(C.intArray[36] == choice[C.intArray[37]] ? SELECT : DOWN);
			} else {
				Thread.sleep(300);
			}
		}
		waitFor("the first task", App::inTask);
	}

	/** Starts the app as a new user (boot) and waits until the home plug-in runs. */
	static void bootToHome() throws Exception {
		boot();
		waitFor("the home plug-in", App::inPlugin);
	}

	/** The app methods the start thread is in, innermost first, each followed by a space. */
	static String where() {
		// The start thread is the one with C.start on its stack. The traces are a snapshot, so the
		// answer can be stale once read. With no such thread the result is empty and in() is
		// false.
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

	/** Whether the start thread is in these app methods ("paint showDialog": paint called by showDialog). */
	static boolean in(String methods) {
		// The spaces make only whole method names match: "Main" does not match "browserMain ". For
		// example, "sleep paint showDialog start " matches "paint showDialog".
		return (" " + where()).contains(" " + methods + " ");
	}

	static void waitIn(String methods) throws InterruptedException {
		waitFor(methods, () -> in(methods));
	}

	/**
	 * Waits until the screen this app method draws is up: the method is painting it, so it has
	 * passed its start, where it clears the keys (a key pressed before that would be lost).
	 */
	static void waitScreen(String method) throws InterruptedException {
		waitIn("paint " + method);
	}

	/** Whether the selected task runs: a page in browserMain, or a plug-in (inPlugin). */
	static boolean inTask() {
		return in("browserMain") || inPlugin();
	}

	/**
	 * Whether a plug-in runs: pluginMain has kept its VM in the task. Before that, while the VM
	 * runs the plug-in's constructor, the left soft key would find no VM to interrupt.
	 */
	static boolean inPlugin() {
		try {
			// task() throws while taskData is empty or being rebuilt; that counts as not yet
			// running.
			return in("pluginMain") && task()[3] != null;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Brings the app back to its running task when an earlier test stopped half-way. */
	static void backToTask() throws Exception {
		// Gives up without an error after 10 rounds; the next wait then times out with the screen
		// in its message.
		for (int i = 0; i < 10; i++) {
			String w = where();
			if (w.contains("inputString")) {
				type(null);
			} else if (w.contains("showDialog")) {
				press(SELECT);
			} else if (inTask()) {
				return;
			} else if (!w.contains("pluginMain")) {
				press(SOFT1);
			} else {
				Thread.sleep(300);
			}
		}
	}

	/** Presses a key and gives the app time to act on it. */
	static void press(int code) throws InterruptedException {
		key(code);
		Thread.sleep(450);
	}

	/** Opens the menu (left soft key) and waits for it. */
	static void menu() throws Exception {
		press(SOFT1);
		waitFor("the menu", () -> where().startsWith("sleep start "));
	}

	/** Leaves the menu for the selected task. */
	static void leave() throws Exception {
		press(SOFT1);
		waitFor("the task", App::inTask);
	}

	/** From the tab row of the menu, moves to tab i. */
	static void tab(int i) throws Exception {
		// No timeout: i must be a tab the row has.
		while (C.topMenu.cursor != i) {
			press(RIGHT);
		}
	}

	/** Runs row r of the sub-menu the right soft key opens (its number key). */
	static void subMenu(int r) throws Exception {
		press(SOFT2);
		waitScreen("showSubMenu");
		// '1' + r is the key code of the digit, so row 0 is key 1.
		press('1' + r);
	}

	/** The caption part of a string-table entry ("caption\ndescription\nparameter", or a caption). */
	static String cap(int i) {
		int n = C.string[i].indexOf('\n');
		return n < 0 ? C.string[i] : C.string[i].substring(0, n);
	}

	/** The visible row of the current menu with this caption (less its '@' mark) or parameter. */
	static int row(String name) {
		MenuList m = C.currentMenu;
		for (int j = 0, v = 0; j < m.caption.length; j++) {
			// With intArray[26] non-zero, hidden rows are skipped and not counted, so v is the
			// row's place among the shown rows.
			if (C.intArray[26] == 0 || !m.hideFlag[j]) {
				if (name.equals(m.parameter[j]) || m.caption[j] != null
						&& (name.equals(m.caption[j]) || name.equals(m.caption[j].substring(1)))) {
					return v;
				}
				v++;
			}
		}
		throw new AssertionError(name + " not in " + Arrays.toString(m.caption) + Arrays.toString(m.parameter));
	}

	/** Chooses the row with this caption or parameter in the menu: its number key, or the arrows then Select. */
	static void to(String name) throws Exception {
		if (C.intArray[140] == 0) {
			press(DOWN);
		}
		int target = row(name);
		MenuList m = C.currentMenu;
		if (target < 10) {
			// Rows 0 to 8 have keys 1 to 9; row 9 has key 0.
			press(target == 9 ? '0' : '1' + target);
			return;
		}
		int n = m.caption.length;
		// Takes the shorter way round the wrapping list: n = 15, cursor 2, target 12 gives down =
		// 10, so 5 UPs instead.
		int down = (target - m.cursor + n) % n;
		for (int k = 0, step = down <= n - down ? DOWN : UP, times = Math.min(down, n - down); k < times; k++) {
			press(step);
		}
		press(SELECT);
	}

	/** Follows menu rows by caption or parameter. */
	static void to(String... names) throws Exception {
		for (String name : names) {
			to(name);
		}
	}

	/** Moves the menu cursor onto the row with this caption or parameter. */
	static void onto(String name) throws Exception {
		int target = row(name);
		while (C.currentMenu.cursor != target) {
			press(C.currentMenu.cursor < target ? DOWN : UP);
		}
	}

	/** Waits for the dialog the app shows and returns its text, leaving it open. */
	static String dialog() throws Exception {
		waitScreen("showDialog");
		return C.strArray[2];
	}

	/** Closes the dialog the app shows with its highlighted button (OK, or the answer) and returns its text. */
	static String ok() throws Exception {
		String text = dialog();
		press(SELECT);
		// Waits until showDialog is left, so the next dialog() cannot see this one.
		waitFor("dialog closed", () -> !in("showDialog"));
		return text;
	}

	/** Types into the text box the app shows and confirms it (null: cancels it); returns the box. */
	static TextBox type(String text) throws Exception {
		waitIn("inputString");
		waitFor("text box", () -> C.display.getCurrent() instanceof TextBox);
		TextBox box = (TextBox) C.display.getCurrent();
		if (text != null) {
			box.setString(text);
		}
		c.commandAction(text != null ? new Command("OK", Command.OK, 1) : new Command("Cancel", Command.CANCEL, 2), box);
		// the display changes through MicroEmulator's event queue: wait for the canvas as well,
		// so that the next text box is not taken for this one
		waitFor("text box closed", () -> !in("inputString") && C.display.getCurrent() == c);
		return box;
	}

	/** The selected task. */
	static Object[] task() {
		return C.taskData[C.intArray[20]];
	}

	/** The shown page's ints: [8] its screen, [30] the font height, [47] and [48] the scroll offsets. */
	static int[] pi() {
		return (int[]) task()[1];
	}

	/** The shown page's strings: [1] URL, [3] title. */
	static String[] page() {
		return (String[]) task()[2];
	}

	/** The shown page's items: [1] to [4] the box, [5] the type (0: text), [6] its link's URL and [7] its text in task()[6]. */
	static int[][] items() {
		return (int[][]) task()[5];
	}

	/** Waits until the page of this URL is shown, laid out, and the browser idle. */
	static void waitPage(String url) throws Exception {
		waitFor(url, () -> {
			try {
				// Every part is read again on each poll. A read that throws while the task is
				// rebuilt counts as not yet.
				return url.equals(page()[1]) && page()[3] != null && task()[5] != null && C.intArray[46] == 0
						&& where().startsWith("sleep browserMain");
			} catch (RuntimeException e) {
				return false;
			}
		});
	}

	/** Types a URL through Address > Enter URL and waits until its page is shown. */
	static void open(String url) throws Exception {
		menu();
		to(cap(484), C.string[123]);
		type(url);
		waitPage(url);
	}

	/** The item number of the shown page's n-th link. */
	static int link(int n) {
		int[][] items = items();
		for (int i = 0; i < items.length; i++) {
			if (items[i][5] == 0 && items[i][6] > 0 && n-- == 0) {
				return i;
			}
		}
		throw new AssertionError("no link");
	}

	/** Taps the middle of the shown page's item i (a touch shorter than 300 ms is a click). */
	static void tap(int i) throws Exception {
		int[] it = items()[i];
		// Box centre in screen coordinates: an item at x 10, y 300, 40 by 20, scrolled by 0 and
		// 250, is tapped at (30, 60).
		int x = it[1] + it[3] / 2 - pi()[47], y = it[2] + it[4] / 2 - pi()[48];
		c.pointerPressed(x, y);
		Thread.sleep(60);
		c.pointerReleased(x, y);
		Thread.sleep(450);
	}

	/** Waits until the app has stored a setting: it writes it after its dialog, then goes back to the menu or the task. */
	static void stored() throws InterruptedException {
		waitFor("the setting stored", () -> !in("writeSetting") && (where().startsWith("sleep start ") || inTask()));
	}

	/** Asserts the setting slots come back from the record store as they are now, once the app has stored them. */
	static void kept(int... slots) throws InterruptedException {
		stored();
		int[] was = new int[slots.length];
		for (int i = 0; i < slots.length; i++) {
			was[i] = C.intArray[slots[i]];
			// Set to -1 first, so a slot readSetting does not fill fails the assertion, unless its
			// stored value is -1 too.
			C.intArray[slots[i]] = -1;
		}
		c.readSetting();
		for (int i = 0; i < slots.length; i++) {
			assertEquals("intArray[" + slots[i] + "]", was[i], C.intArray[slots[i]]);
		}
	}
}
