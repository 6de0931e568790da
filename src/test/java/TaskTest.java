/*
 * Opens, switches and closes tasks through the menu tabs, the task list and the task menu, then
 * checks taskData and taskType, where the running task sits at index 0. One boot makes the blank
 * page the home page, which newTask waits for. Tests run in name order from the task screen and
 * each leaves tasks for the next, so f, which exits, must stay last by name. types packs the type
 * list into one number for a quick check.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Tasks (the tabs of the menu screen: browser windows and plug-ins), driven through the app's
 * menus as a user does, in one app run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TaskTest extends App {
	@BeforeClass
	public static void startTheApp() throws Exception {
		boot(0, 0);
		menu();
		// "SH1" stores the blank page as home, so each new task opens on string[7].
		to(cap(511), cap(141), "SH1");
		stored();
		leave();
	}

	@Before
	public void startFromTheTask() throws Exception {
		backToTask();
	}

	/** Opens a new browser task on the "new" tab; the home page is the blank page. */
	static Object[] newTask() throws Exception {
		menu();
		// The tab at index taskData.length, after the last task, opens a new one.
		tab(C.taskData.length);
		press(SELECT);
		waitPage(C.string[7]);
		return C.taskData[C.intArray[20]];
	}

	static int types() {
		int t = 0;
		for (int ty : C.taskType) {
			// Packs the types as decimal digits, so types 1, 1 and 2 give 112.
			t = t * 10 + ty;
		}
		return t;
	}

	@Test
	public void a_tasksOpenAsTabsAndATabSwitchesToItsTask() throws Exception {
		Object[] first = newTask();
		Object[] second = newTask();
		assertEquals(3, C.taskData.length);
		assertSame("the running task comes first", second, C.taskData[0]);
		assertSame(first, C.taskData[1]);
		// Two browser tasks (type 1) come before the plug-in task (type 2) the boot left.
		assertEquals(112, types());
		menu();
		// One caption per task plus string[38] for the new tab.
		assertEquals(4, C.topMenu.caption.length);
		assertEquals(C.string[38], C.topMenu.caption[3]);
		tab(2);
		press(SELECT);
		App.waitFor("the plug-in", App::inPlugin);
		assertEquals(2, C.taskType[0]);
	}

	@Test
	public void b_theTaskListSwitchesClosesOneAndClosesTheOthers() throws Exception {
		Object[] a = newTask(), b = newTask();
		Object[][] before = C.taskData.clone();
		menu();
		// subMenu(0) on the top menu opens the task list.
		subMenu(0);
		waitScreen("selectList");
		// DOWN then subMenu(0) closes the second row, leaving one task fewer.
		press(DOWN);
		subMenu(0);
		assertEquals(before.length - 1, C.taskData.length);
		assertFalse(Arrays.asList(C.taskData).contains(before[1]));
		press(SELECT);
		App.waitFor("the task", App::inTask);
		assertSame(before[2], C.taskData[0]);
		menu();
		subMenu(0);
		waitScreen("selectList");
		// subMenu(2) closes every task but the chosen one; CLEAR then leaves the list.
		subMenu(2);
		assertEquals(1, C.taskData.length);
		assertSame(before[2], C.taskData[0]);
		press(CLEAR);
		leave();
		assertSame(before[2], C.taskData[0]);
	}

	@Test
	public void bb_closingAnEarlierTaskInTheListKeepsTheChosenTab() throws Exception {
		newTask();
		newTask();
		// With the last tab chosen, closing row 0 from the list must keep that task under the top
		// menu's cursor.
		int last = C.taskData.length - 1;
		Object[] chosen = C.taskData[last];
		menu();
		tab(last);
		subMenu(0);
		waitScreen("selectList");
		subMenu(0);
		press(CLEAR);
		App.waitFor("the menu", () -> where().startsWith("sleep start "));
		assertSame(chosen, C.taskData[C.topMenu.cursor]);
		leave();
		assertSame(chosen, C.taskData[0]);
	}

	@Test
	public void c_theTaskMenuClosesTheLaterTabsThenAll() throws Exception {
		newTask();
		newTask();
		Object[] keep = C.taskData[0];
		menu();
		// subMenu(1) closes the tabs after the first.
		subMenu(1);
		App.waitFor("one task", () -> C.taskData.length == 1);
		assertSame(keep, C.taskData[0]);
		leave();
		newTask();
		menu();
		// subMenu(2) closes all tasks; leaving the menu then opens one new task on the blank page.
		subMenu(2);
		App.waitFor("no task", () -> C.taskData.length == 0);
		leave();
		assertTrue(C.taskData.length == 1 && C.taskData[0] != keep);
		waitPage(C.string[7]);
	}

	@Test
	public void cc_theOnlyTaskAskingForARestartGivesWayToANewOne() throws Exception {
		menu();
		subMenu(1);
		App.waitFor("one task", () -> C.taskData.length == 1);
		Object[] only = C.taskData[0];
		// as a browser task that has handed its first page over to a plug-in's task
		((int[]) only[1])[93] = 1;
		((int[]) only[1])[72] = -1;
		// With its only task flagged so, leaving the menu replaces it by a new task.
		leave();
		assertEquals(1, C.taskData.length);
		assertTrue(C.taskData[0] != only);
	}

	@Test
	public void d_openTasksAreSavedForTheNextStartWhenTheSettingSaysSo() throws Exception {
		menu();
		// "SO30" sets slot 71 to 0, the choice that saves open tasks.
		to(cap(511), cap(146), cap(189), "SO30");
		assertEquals(0, C.intArray[71]);
		kept(71);
		leave();
		newTask();
		menu();
		// Runs JigHome as a plug-in task, so the saved list mixes both types.
		to(cap(500), "P" + JigletTest.plugin("JigHome").id);
		App.waitFor("the plug-in", App::inPlugin);
		menu();
		Object[][] tasks = C.taskData;
		int[] types = C.taskType;
		int selected = C.intArray[20];
		try {
			// Empties the live lists so readTask alone must rebuild them; entry 0 of each task row
			// is compared.
			C.taskData = new Object[0][];
			C.taskType = new int[0];
			App.c.readTask();
			assertArrayEquals(types, C.taskType);
			for (int i = 0; i < tasks.length; i++) {
				assertEquals(tasks[i][0], C.taskData[i][0]);
			}
		} finally {
			// The live tasks go back even when an assertion fails, so later tests still find them.
			C.taskData = tasks;
			C.taskType = types;
			C.intArray[20] = selected;
		}
		leave();
	}

	@Test
	public void e_theHomePageChoiceIsKeptWithNoHomePlugInInstalled() throws Exception {
		int id = JigletTest.plugin("JigHome").id;
		assertEquals("JigHome runs", 2, C.taskType[C.intArray[20]]);
		menu();
		// string[34] closes JigHome's task, leaving two browser tasks.
		to(C.string[34]);
		App.waitFor("its task closed", () -> C.taskType.length == 2 && C.taskType[0] == 1 && C.taskType[1] == 1);
		leave();
		menu();
		to(cap(500));
		onto("P" + id);
		// subMenu(3) on the plug-in entry asks string[558]; LEFT then SELECT confirms the delete.
		subMenu(3);
		assertEquals(C.string[558], dialog());
		press(LEFT);
		press(SELECT);
		App.waitFor("JigHome deleted", () -> Arrays.stream(C.pluginData).noneMatch(d -> d.id == id));
		leave();
		menu();
		to(cap(511), cap(146), cap(193), "SOB0");
		ok();
		App.waitFor("the task", App::inTask);
		menu();
		// "SH2" must still set and store slot 80 as 2 with JigHome gone.
		to(cap(511), cap(141), "SH2");
		assertEquals(2, C.intArray[80]);
		kept(80);
		assertSame("back in the settings menu", C.browserMenu.child[3], C.currentMenu);
		leave();
	}

	@Test
	public void f_exitEndsTheApp() throws Exception {
		menu();
		// subMenu(3) on the top menu exits the app.
		subMenu(3);
		App.waitFor("the exit", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != C.mapp);
	}
}
