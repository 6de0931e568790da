/*
 * Drives the settings screens with simulated keys and touches, then checks the changed slots, the
 * '@'-marked caption of the reopened menu, and, through kept, what readSetting reads back. The
 * class boots once and tests run in name order from the task screen, so each test starts from the
 * app state the earlier ones leave: k ends on the language it started with, and n, last by name,
 * ends the app. digits, marked and tapArea add typing, the mark lookup and touches to the helpers
 * inherited from App.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import stubs.Settings;

/**
 * The settings menu, the first-run wizard, the language, the security lock and the help menu,
 * driven through the app's menus as a user does, in one app run; the backup and the server reset
 * go to the proxy stand-in (stubs.Settings). "Kept": read back by readSetting, as the next start
 * does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingTest extends App {
	@BeforeClass
	public static void startTheApp() throws Exception {
		// Test a expects slots 68, 55 and 69 to hold 1 right after this boot.
		boot(1, 1, 1);
	}

	@Before
	public void startFromTheTask() throws Exception {
		// Returning to the task first means each test's menu() call opens the menu from the same
		// screen, whatever the previous test left open.
		backToTask();
	}

	/**
	 * Presses each character in order, so "1234" becomes four key presses; the lock test types its
	 * codes this way.
	 */
	static void digits(String s) throws Exception {
		for (char ch : s.toCharArray()) {
			press(ch);
		}
	}

	/** The index of the '@'-marked caption of the current menu. */
	static int marked() {
		for (int j = 0; j < C.currentMenu.caption.length; j++) {
			if (C.currentMenu.caption[j].startsWith("@")) {
				return j;
			}
		}
		// With no '@' caption the result is -1, which fails every index assertion in this class
		// rather than matching one.
		return -1;
	}

	/** Touches a menu's touch area at three quarters of its width, long enough for the menu loop to see it. */
	static void tapArea(int area) throws Exception {
		// Waits until the menu loop reports it is sleeping, so the press is not sent before the
		// menu is drawn and its touch areas are set.
		waitFor("the menu", () -> where().startsWith("sleep start "));
		int[] a = c.touchArea[area];
		// Entries 1 to 4 of an area row are read as x, y, width and height; an area at x 10 and
		// width 80 is touched at x 70, halfway down its height.
		int x = a[1] + a[3] * 3 / 4, y = a[2] + a[4] / 2;
		c.pointerPressed(x, y);
		Thread.sleep(300);
		c.pointerReleased(x, y);
		// The pause after release gives the menu time to act on the touch before the caller's next
		// step.
		Thread.sleep(450);
	}

	@Test
	public void a_theWizardStoresEachChoiceWhereTheSettingsMenuDoes() throws Exception {
		assertEquals("packet plan", 1, C.intArray[68]);
		assertEquals("text size", 1, C.intArray[55]);
		assertEquals("charge alert", 1, C.intArray[69]);
		kept(68, 55, 69);
		menu();
		to(cap(511), cap(146), cap(187));
		// The wizard's choice of 1 shows as the mark on caption 1, the same mark the settings menu
		// puts on its own choice.
		assertEquals(1, marked());
		leave();
	}

	@Test
	public void b_aDisplayOptionIsMarkedKeptAndUsedForTheNextPage() throws Exception {
		menu();
		to(cap(511), cap(139), cap(155), "SV22");
		assertEquals(C.string[137], ok());
		to(cap(155));
		// Reopening the display menu shows option 2 marked.
		assertEquals(2, marked());
		kept(55);
		leave();
		menu();
		// "L0" opens the help page, whose layout shows whether the new text size reaches the next
		// page.
		to(cap(513), "L0");
		String url = C.strArray[3] + "menu.html";
		waitPage(url);
		assertEquals("Help", page()[3]);
		// Slot 30 of the task's int array must equal entry 2 of fontSizeList, the size chosen
		// above.
		assertEquals("the page's font height", C.fontSizeList[2], ((int[]) task()[1])[30]);
	}

	@Test
	public void c_aboutGivesTheUserCodeAndThePacketCounterChargesByPlanAndResets() throws Exception {
		menu();
		to(cap(513), "L7");
		waitScreen("selectBrowserMenu");
		press(UP);
		press(SELECT);
		// UP then SELECT on the about list opens a text box holding strArray[8].
		assertEquals(C.strArray[8], type(null).getString());
		press(DOWN);
		press(SELECT);
		App.waitFor("the task", App::inTask);
		// The plan is 1 after boot, so opening the help page must have added to the charge in slot
		// 91.
		assertTrue("the help page was charged on the standard plan", C.intArray[91] > 0);
		menu();
		to(cap(513), "L6");
		String text = dialog();
		// The text starts with string[574], then the string slot 92 selects from 647 onward (1
		// picks string[647], 2 picks string[648]), a space and slot 93.
		assertTrue(text, text.startsWith(C.string[574] + C.string[647 + C.intArray[92] - 1] + ' ' + C.intArray[93]));
		// Next come the packet count of slot 90 and the charge of slot 91, each between its fixed
		// strings.
		assertTrue(text, text.contains(C.string[576] + C.intArray[90] + C.string[577] + C.string[578] + C.intArray[91] + C.string[579]));
		// RIGHT moves to the second dialog choice, which resets both counters.
		press(RIGHT);
		press(SELECT);
		assertEquals(C.string[580], ok());
		assertEquals(0, C.intArray[90]);
		assertEquals(0, C.intArray[91]);
		// The reset also zeroes the 8 bytes readSP returns at 141588.
		assertArrayEquals(new byte[8], C.readSP(141588, 8));
	}

	@Test
	public void d_theCursorScreenTakesKeysAndTouchesOnItsOwnRows() throws Exception {
		menu();
		to(cap(511), cap(140));
		// scrollType 3 is the cursor screen; the waits below watch for it to fall back to 1.
		assertEquals(3, C.currentMenu.scrollType);
		// RIGHT on the first row and LEFT on the second move each value one step; the second DOWN
		// reaches the row whose SELECT opens a submenu.
		press(RIGHT);
		press(DOWN);
		press(LEFT);
		press(DOWN);
		press(SELECT);
		waitScreen("showSubMenu");
		// After option '2' the cursor screen is back, and two DOWNs from there still stop at row
		// 3.
		press('2');
		press(DOWN);
		press(DOWN);
		assertEquals("the last row stays the last", 3, C.currentMenu.cursor);
		press(SELECT);
		waitFor("the cursor screen to close", () -> C.currentMenu.scrollType == 1);
		// One RIGHT and one LEFT leave slots 81 and 82 at 51 and 49, and the submenu choice sets
		// slot 66 to 1.
		assertEquals(51, C.intArray[81]);
		assertEquals(49, C.intArray[82]);
		assertEquals(1, C.intArray[66]);
		kept(81, 82, 66);
		to(cap(140));
		// A touch selects the row under it and sets its slider from where it lands, here three
		// quarters across.
		tapArea(1);
		assertEquals("the touched slider's row", 1, C.currentMenu.cursor);
		int accel = C.intArray[84];
		// A touch at three quarters of the width lands near 75, so the test accepts any value from
		// 61 to 89.
		assertTrue("accel " + accel, accel > 60 && accel < 90);
		tapArea(2);
		waitScreen("showSubMenu");
		press('1');
		// Choosing '1' and touching area 3 closes the screen; slot 82 then keeps the value slot 84
		// held after the touch, and slot 66 returns to 0.
		tapArea(3);
		waitFor("the cursor screen to close", () -> C.currentMenu.scrollType == 1);
		assertEquals(accel, C.intArray[82]);
		assertEquals(0, C.intArray[66]);
		leave();
	}

	@Test
	public void e_shortcutKeysTakeAFunctionOrAUrlAndTheKeyOpensIt() throws Exception {
		String faq = C.strArray[3] + "faq/question.html";
		menu();
		to(cap(511), cap(142));
		press('2');
		// "SSS12" assigns code 12 to key 2.
		to("SSS12");
		String reload = null;
		// The caption for code 12 is the string among 287 to 319 that begins with "12"; cap's
		// result minus its first two characters is what the key list shows after "2:".
		for (int i = 287; i <= 319; i++) {
			if (C.string[i].startsWith("12")) {
				reload = cap(i).substring(2);
			}
		}
		assertEquals("2:" + reload, C.currentMenu.caption[1]);
		press('3');
		// Code 98 gives key 3 a URL: DOWN then SELECT, and UP then SELECT, in the list that opens
		// lead to the text box where the URL is typed.
		to("SSS98");
		waitScreen("selectList");
		press(DOWN);
		press(SELECT);
		press(UP);
		press(SELECT);
		type(faq);
		// The key list is back once it shows its 12 captions and the menu loop sleeps.
		App.waitFor("the key list", () -> C.currentMenu.caption.length == 12 && where().startsWith("sleep start "));
		assertEquals("3:" + faq, C.currentMenu.caption[2]);
		int[] codes = C.settingShortcut.clone();
		String[] params = C.settingShortcutParam.clone();
		assertEquals(12, codes[1]);
		assertEquals(98, codes[2]);
		// A URL key's parameter holds the URL twice, joined by a newline.
		assertEquals(faq + "\n" + faq, params[2]);
		// Copies were taken first, so after readSetting reloads the stored values the arrays must
		// match them exactly.
		App.c.readSetting();
		assertArrayEquals(codes, C.settingShortcut);
		assertArrayEquals(params, C.settingShortcutParam);
		leave();
		// Pressing 3 on the task screen now opens the FAQ page.
		press('3');
		waitPage(faq);
	}

	@Test
	public void f_vibrationIsMarkedAndKept() throws Exception {
		menu();
		to(cap(511), cap(145), "SN2");
		to(cap(145));
		assertEquals(2, marked());
		// "SN2" sets slot 70 to 2, which the reopened menu marks.
		assertEquals(2, C.intArray[70]);
		kept(70);
		leave();
	}

	@Test
	public void g_theStandbyImageIsResetToTheDefault() throws Exception {
		// Zeroing 20480 bytes at 1000 and dropping the image means the reset must write both
		// again.
		C.writeSP(1000, new byte[20480]);
		C.conciergeImage = null;
		menu();
		to(cap(511), cap(144), "SI1");
		assertEquals(C.string[563], ok());
		byte[] d = C.readSP(1000, 4);
		// The first four bytes at 1000 form a big-endian length, which after the reset equals the
		// size of jigb-bg.png.
		assertEquals(C.readResource("jigb-bg.png").length, (d[0] & 255) << 24 | (d[1] & 255) << 16 | (d[2] & 255) << 8 | d[3] & 255);
		assertNotNull(C.conciergeImage);
		App.waitFor("the task", App::inTask);
	}

	@Test
	public void h_theCurrentPageBecomesTheHomePage() throws Exception {
		// page()[1] is the URL on screen, which "SH4" makes the home page.
		String url = page()[1];
		menu();
		to(cap(511), cap(141), "SH4");
		assertEquals(url, C.strArray[9]);
		assertEquals(0, C.intArray[80]);
		stored();
		// Clearing strArray[9] before kept(80) makes the readback, not the earlier set, restore
		// the URL.
		C.strArray[9] = null;
		kept(80);
		assertEquals(url, C.strArray[9]);
		to(cap(141));
		assertEquals(0, marked());
		assertEquals("@" + url, C.currentMenu.caption[0]);
		leave();
	}

	@Test
	public void i_theBackupReachesTheServerAndTheServerResetDropsIt() throws Exception {
		menu();
		// "SB" sends the backup; the proxy's record for the user number in slot 50 must match
		// three readSP regions byte for byte.
		to(cap(511), cap(143), "SB");
		assertEquals(C.string[260], ok());
		Settings.Backup b = Settings.backups(App.stubs.proxy).of(C.intArray[50]);
		assertNotNull(b);
		assertArrayEquals(C.readSP(134120, 100), b.settings);
		assertArrayEquals(C.readSP(136368, 5120), b.shortcuts);
		assertArrayEquals(C.readSP(77800, 5120), b.history);
		App.waitFor("the task", App::inTask);
		menu();
		// "SR3" drops the backup: after two messages the proxy has no record for that user.
		to(cap(511), cap(143), "SR3");
		assertEquals(C.string[357], ok());
		assertEquals(C.string[359], ok());
		assertNull(Settings.backups(App.stubs.proxy).of(C.intArray[50]));
		App.waitFor("the task", App::inTask);
	}

	@Test
	public void j_theLockTakesOnlyTheRightCodeAndANewCodeOfThreeDigitsGivenTwice() throws Exception {
		menu();
		// "SO91" asks for the current code: "1111" is refused with string[607] and string[613] is
		// accepted.
		to(cap(511), cap(146), cap(192), "SO91");
		waitScreen("inputSecurityPass");
		digits("1111");
		press(SELECT);
		assertEquals(C.string[607], ok());
		digits(C.string[613]);
		press(SELECT);
		waitScreen("changeSecurityPass");
		// New codes are typed twice; "12" is refused with string[609], and "1234" then "4321" with
		// string[608].
		digits("12");
		press(SELECT);
		digits("12");
		press(SELECT);
		assertEquals(C.string[609], ok());
		// UP returns to the first field before the next try.
		press(UP);
		digits("1234");
		press(SELECT);
		digits("4321");
		press(SOFT2);
		assertEquals(C.string[608], ok());
		press(UP);
		digits("1234");
		press(SELECT);
		// The same four digits twice are accepted, slot 77 turns 1 and the code is stored.
		digits("1234");
		press(SOFT2);
		assertEquals(C.string[611] + C.string[612], ok());
		assertEquals(1, C.intArray[77]);
		stored();
		// Clearing strArray[11] makes kept(77) prove that "1234" comes from storage.
		C.strArray[11] = null;
		kept(77);
		assertEquals("1234", C.strArray[11]);
		to(cap(192));
		assertEquals(1, marked());
		// "SO90" asks for the code again, and the old code string[613] is now refused.
		to("SO90");
		waitScreen("inputSecurityPass");
		digits(C.string[613]);
		press(SELECT);
		assertEquals("the old code", C.string[607], ok());
		menu();
		assertEquals(1, C.intArray[77]);
		leave();
	}

	@Test
	public void k_eachLanguageSwitchesTheMenusAndTheBlankPage() throws Exception {
		// The settings caption in the language in use before the test, compared after each switch.
		String english = cap(511);
		List<String> pages = pageTitles();
		menu();
		// "SOB1" switches language: slot 79 turns 1, the settings caption changes and browserMenu
		// takes the new string[511].
		to(cap(511), cap(146), cap(193), "SOB1");
		assertEquals(C.string[138], ok());
		App.waitFor("the task", App::inTask);
		assertEquals(1, C.intArray[79]);
		assertTrue(english + " / " + cap(511), !english.equals(cap(511)));
		assertEquals(C.string[511], C.browserMenu.caption[3]);
		kept(79);
		menu();
		// "SOB2" switches again, and both page titles must differ from those read before the test.
		to(cap(511), cap(146), cap(193), "SOB2");
		assertEquals(C.string[138], ok());
		App.waitFor("the task", App::inTask);
		List<String> japanese = pageTitles();
		assertTrue(pages + " / " + japanese, !pages.get(0).equals(japanese.get(0)) && !pages.get(1).equals(japanese.get(1)));
		menu();
		// "SOB0" must bring back the caption and the page titles read at the start.
		to(cap(511), cap(146), cap(193), "SOB0");
		ok();
		App.waitFor("the task", App::inTask);
		assertEquals(english, cap(511));
		assertEquals(pages, pageTitles());
	}

	/** Opens the error page then the blank page through Address > Enter URL and returns their titles. */
	static List<String> pageTitles() throws Exception {
		List<String> titles = new ArrayList<>();
		// string[8] is typed first and string[7] second: the error page, then the blank page.
		for (int i : new int[] {8, 7}) {
			menu();
			to(cap(484), C.string[123]);
			// Clearing the title lets the wait tell the new page's title from the previous one.
			page()[3] = null;
			type(C.string[i]);
			// The page counts as loaded once it has a title, slot 46 is 0 and the browser loop
			// sleeps.
			App.waitFor(C.string[i], () -> page()[3] != null && C.intArray[46] == 0 && where().startsWith("sleep browserMain"));
			titles.add(page()[3]);
		}
		return titles;
	}

	@Test
	public void l_resetSettingsAsksThenRestoresTheDefaults() throws Exception {
		menu();
		// "SR0" shows string[524]; LEFT then SELECT confirms.
		to(cap(511), "SR0");
		assertEquals(C.string[524], dialog());
		press(LEFT);
		press(SELECT);
		assertEquals(C.string[525], ok());
		// Slots 55 to 70 default to 0, and slots 81 and 82 to 50.
		int[] slots = {55, 68, 69, 70, 81, 82};
		int[] defaults = {0, 0, 0, 0, 50, 50};
		for (int i = 0; i < slots.length; i++) {
			assertEquals("intArray[" + slots[i] + "]", defaults[i], C.intArray[slots[i]]);
		}
		kept(slots);
		App.waitFor("the task", App::inTask);
	}

	@Test
	public void m_packetChargesFollowThePlanAndTheAlertItsStep() throws Exception {
		menu();
		// Per plan, addPacket(12800) adds 100 to slot 90 and charges 0, 6 or 3 to slot 91.
		int[] plans = {0, 1, 2};
		int[] yen = {0, 6, 3};
		for (int i = 0; i < plans.length; i++) {
			C.intArray[68] = plans[i];
			int packets = C.intArray[90], was = C.intArray[91];
			App.c.addPacket(12800);
			assertEquals(packets + 100, C.intArray[90]);
			assertEquals("plan " + plans[i], was + yen[i], C.intArray[91]);
		}
		C.intArray[68] = 1;
		// Each row is the alert step, the charge before the call and the expected slot 95, with
		// plan 1 adding 6: step 0 from 498 reaches 504 and records 500; step 2 from 998 reaches
		// 1004, short of 2000, so 0; step 2 from 1998 records 2000.
		int[][] alerts = {{0, 498, 500}, {1, 998, 1000}, {2, 998, 0}, {2, 1998, 2000}, {3, 998, 0}};
		for (int[] a : alerts) {
			C.intArray[69] = a[0];
			C.intArray[91] = a[1];
			App.c.addPacket(12800);
			assertEquals("alert " + a[0] + " from " + a[1], a[2], C.intArray[95]);
		}
		C.intArray[95] = 0;
		leave();
	}

	@Test
	public void n_autoExitEndsTheAppAfterTheChosenIdleMinutes() throws Exception {
		menu();
		// "SO41" sets slot 72 to 1.
		to(cap(511), cap(146), cap(190), "SO41");
		assertEquals(1, C.intArray[72]);
		kept(72);
		leave();
		// longArray[3] set 4 minutes back leaves the app running, but 6 minutes back ends it, so
		// the chosen limit lies between the two.
		C.longArray[3] = System.currentTimeMillis() - 4 * 60000;
		// The 1.5 s sleep gives the app time to check before the still-running assertion.
		Thread.sleep(1500);
		assertTrue(org.microemu.MIDletBridge.getCurrentMIDlet() == C.mapp);
		C.longArray[3] = System.currentTimeMillis() - 6 * 60000;
		App.waitFor("the exit", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != C.mapp);
	}
}
