import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import org.junit.Before;

/**
 * Menu, key, dialog and text-box helpers for the tests that drive the app as a user does
 * (SettingTest, TaskTest). "Kept" means: read back from the record store by readSetting, as the
 * next start does.
 */
abstract class Ui {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7, CLEAR = -8;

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

	static void digits(String s) throws Exception {
		for (char ch : s.toCharArray()) {
			press(ch);
		}
	}

	/**
	 * Starts the app as a new user: every first-run dialog is confirmed, and wizard step n is
	 * answered with option choice[n]; returns when the first task runs.
	 */
	static void boot(int... choice) throws Exception {
		App.start();
		boolean wizard = true;
		for (int i = 0; i < 300 && !inTask(); i++) {
			String w = where();
			if (w.contains("showDialog")) {
				wizard &= !C.string[234].equals(C.strArray[2]);
				press(FIRE);
			} else if (wizard && (w.startsWith("sleep paint start") || w.startsWith("getKey start")) && C.intArray[39] > 0) {
				press(C.intArray[36] == choice[C.intArray[37]] ? FIRE : DOWN);
			} else {
				Thread.sleep(300);
			}
		}
		App.waitFor("the first task", Ui::inTask);
	}

	static boolean inTask() {
		String w = where();
		return w.contains("browserMain") || w.contains("pluginMain");
	}

	/** Brings the app back to its running task when an earlier test stopped half-way. */
	@Before
	public void backToTask() throws Exception {
		for (int i = 0; i < 10; i++) {
			String w = where();
			if (w.contains("inputString")) {
				type(null);
			} else if (w.contains("showDialog")) {
				press(FIRE);
			} else if (inTask()) {
				return;
			} else {
				press(SOFT1);
			}
		}
	}

	/** Opens the menu from the running task. */
	static void menu() throws Exception {
		press(SOFT1);
		App.waitFor("the menu", () -> where().startsWith("sleep start "));
	}

	/** Leaves the menu for the selected task. */
	static void leave() throws Exception {
		press(SOFT1);
		App.waitFor("the task", Ui::inTask);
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
			press(target == 9 ? '0' : '1' + target);
			return;
		}
		int n = m.caption.length;
		int down = (target - m.cursor + n) % n;
		for (int k = 0, step = down <= n - down ? DOWN : UP, times = Math.min(down, n - down); k < times; k++) {
			press(step);
		}
		press(FIRE);
	}

	/** Moves the menu cursor onto the row with this caption or parameter. */
	static void onto(String name) throws Exception {
		int target = row(name);
		while (C.currentMenu.cursor != target) {
			press(C.currentMenu.cursor < target ? DOWN : UP);
		}
	}

	/** Follows menu rows by caption or parameter. */
	static void to(String... names) throws Exception {
		for (String name : names) {
			to(name);
		}
	}

	/** Waits for the dialog the app shows and returns its text, leaving it open. */
	static String dialog() throws Exception {
		waitIn("showDialog");
		return C.strArray[2];
	}

	/** Closes the dialog the app shows with its highlighted button and returns its text. */
	static String ok() throws Exception {
		String text = dialog();
		press(FIRE);
		App.waitFor("dialog closed", () -> !where().contains("showDialog"));
		return text;
	}

	/** Types into the text box the app shows and confirms it (null: cancels it, returning its text). */
	static String type(String text) throws Exception {
		waitIn("inputString");
		App.waitFor("text box", () -> C.display.getCurrent() instanceof TextBox);
		TextBox box = (TextBox) C.display.getCurrent();
		String was = box.getString();
		if (text != null) {
			box.setString(text);
		}
		App.c.commandAction(text != null ? new Command("OK", Command.OK, 1) : new Command("Cancel", Command.CANCEL, 2), box);
		App.waitFor("text box closed", () -> !where().contains("inputString"));
		return was;
	}

	static Object[] task() {
		return C.taskData[C.intArray[20]];
	}

	/** The page's strings: [1] URL, [3] title. */
	static String[] page() {
		return (String[]) task()[2];
	}

	static void waitPage(String url) throws Exception {
		App.waitFor(url, () -> {
			try {
				return url.equals(page()[1]) && page()[3] != null && C.intArray[46] == 0
						&& where().startsWith("sleep browserMain");
			} catch (RuntimeException e) {
				return false;
			}
		});
	}

	/** Asserts the setting slots come back from the record store as they are now. */
	static void kept(int... slots) {
		int[] was = new int[slots.length];
		for (int i = 0; i < slots.length; i++) {
			was[i] = C.intArray[slots[i]];
			C.intArray[slots[i]] = -1;
		}
		App.c.readSetting();
		for (int i = 0; i < slots.length; i++) {
			assertEquals("intArray[" + slots[i] + "]", was[i], C.intArray[slots[i]]);
		}
	}

	/** The index of the '@'-marked caption of the current menu. */
	static int marked() {
		for (int j = 0; j < C.currentMenu.caption.length; j++) {
			if (C.currentMenu.caption[j].startsWith("@")) {
				return j;
			}
		}
		return -1;
	}

	/** Touches a menu's touch area at three quarters of its width, long enough for the menu loop to see it. */
	static void tap(int area) throws Exception {
		App.waitFor("the menu", () -> where().startsWith("sleep start "));
		int[] a = App.c.touchArea[area];
		int x = a[1] + a[3] * 3 / 4, y = a[2] + a[4] / 2;
		App.c.pointerPressed(x, y);
		Thread.sleep(300);
		App.c.pointerReleased(x, y);
		Thread.sleep(450);
	}
}
