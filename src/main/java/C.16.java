import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Canvas that drives the app's startup and main task loop. Shared state lives in the static
 * intArray/strArray/longArray slots, so each index is a fixed contract with the other methods of
 * this class.
 */
class C extends Canvas implements Runnable, CommandListener {
	static boolean supportFullScreen;
	static A mapp;
	static int[] intArray = new int[165];
	static long[] longArray = new long[10];
	static String[] strArray = new String[32];
	static String[] string;
	static String[] subMenuString;
	static String[] subMenuDescription;
	static Font font;
	static int[] fontYList;
	static int[] fontSizeList;
	static Image[] resImage;
	static Image conciergeImage;
	static int[] defaultColorList;
	static MenuList browserMenu = null;
	static int[] rssChannelFlag;
	/** 現在のMenuList */
	static MenuList currentMenu;
	/** トップの画面リスト */
	static MenuList topMenu, firstMenu;
	static Object[][] taskData = new Object[0][];
	static int[] taskType = new int[0];
	static Image taskBG;
	boolean initEnd = false;
	static PluginData[] pluginData;
	static final int[] FONT_LIST = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };
	int softKeyPressing = -1;
	static Class thisClass;
	static int touchBaseX;
	static int touchBaseY;
	static int touchX;
	static int cursorBoxX;
	static int cursorBoxW;
	int[][] touchArea = new int[100][10];

	/**
	 * start
	 */
	void start() {
		intArray[116] = Canvas.UP;
		intArray[117] = Canvas.DOWN;
		intArray[118] = Canvas.RIGHT;
		intArray[119] = Canvas.LEFT;
		// setFullScreenMode
		try {
			setFullScreenMode(true);
			Thread.sleep(400);
			if (getWidth() != intArray[0] || getHeight() != intArray[1]) {
				intArray[0] = getWidth();
				intArray[2] = getHeight();
				intArray[1] = intArray[2] - intArray[9] - 5;
				supportFullScreen = true;
			}
		} catch (Throwable e) {
		}

		initEnd = true;
		int updateFlag = 0;
		strArray[14] = "";
		strArray[15] = "";

		showBottomMessage("Loading...");
		intArray[12] = 3;

		try {
			fontSizeList = new int[FONT_LIST.length];
			for (int i = 0; i < FONT_LIST.length; i++) {
				// フォントの高さを取得
				Font _font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, FONT_LIST[i]);
				fontSizeList[i] = _font.getHeight();
			}
			initSP();
			intArray[10] = fontYList[0];
			// AppProperty
			strArray[3] = mapp.getAppProperty("MIDlet-X-Allow-URL");
			if(strArray[3]==null || strArray[3].length()==0){
				strArray[3] = mapp.getAppProperty("MIDlet-Jar-URL");
				int n = strArray[3].lastIndexOf('/');
				strArray[3] = strArray[3].substring(0, n+1);
			}

			// OS判別
			strArray[13] = System.getProperty("microedition.platform");
			if (strArray[13] == null)
				strArray[13] = "CantGetPlatform";
			setSoftLabel("", "");
			changeLang(null, true);

			String[] iconName = { "cursor.png", "check.png", "arrow1.png", "arrow2.png", "hand1.png", "menu_00.png",
					"menu_01.png", "menu_02.png", "menu_03.png", "menu_04.png", "menu_05.png", "menu_06.png",
					"task_00.png", "task_01.png", "icon_00.png", "icon_01.png" };
			if (intArray[0] > 400) {
				iconName = new String[] { "cursor_v.png", "check_v.png", "arrow1_v.png", "arrow2_v.png",
						"hand1_v.png", "menu_00.png", "menu_01.png", "menu_02.png", "menu_03.png", "menu_04.png",
						"menu_05.png", "menu_06.png", "task_00.png", "task_01.png", "icon_00.png", "icon_01.png" };
			}
			resImage = new Image[iconName.length];
			for (int _id = 0; _id < resImage.length; _id++) {
				resImage[_id] = Image.createImage("/" + iconName[_id]);
			}
			// メソッドリストを読み込む
			InputStream is = thisClass.getResourceAsStream("/mthd");
			// Fixed-size buffer; the resource must fit in 5208 bytes, or the loop stops early once
			// the buffer is full (read with length 0 returns 0).
			byte[] methodList = new byte[5208];
			int i = 0;
			// read may return fewer bytes than asked, so it keeps reading until end of stream or a
			// full buffer.
			while (true) {
				int n = is.read(methodList, i, methodList.length - i);
				if (n <= 0)
					break;
				i += n;
			}
			is.close();
			i = 0;
			JavaVM.METHOD_LIST = new String[5][];
			JavaVM.METHOD_LIST_NAME = new String[5];
			// Record layout per list: 1-byte name length, name bytes, 2-byte big-endian entry
			// count, then each entry as a 1-byte length plus bytes. For example, bytes 03 'a' 'b'
			// 'c' 00 02 ... give the name "abc" and 2 entries.
			for (int _id = 0; _id < JavaVM.METHOD_LIST.length; _id++) {
				int m = methodList[i++] & 255;
				JavaVM.METHOD_LIST_NAME[_id] = new String(methodList, i, m);
				i += m;
				m = ((methodList[i++] & 255) << 8) | (methodList[i++] & 255);
				JavaVM.METHOD_LIST[_id] = new String[m];
				for (int j = 0; j < JavaVM.METHOD_LIST[_id].length; j++) {
					int len = methodList[i++] & 255;
					JavaVM.METHOD_LIST[_id][j] = new String(methodList, i, len);
					i += len;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			showDialog("Failed to initialize. Please check application setting.", -1);
			mapp.notifyDestroyed();
		}
		// 配色リストを生成(初期値)
		defaultColorList = new int[66];
		String _fontColor = string[631];
		for (int _id = 0; _id < defaultColorList.length; _id++) {
			defaultColorList[_id] = Integer.parseInt(_fontColor.substring(_id * 2, _id * 2 + 2), 16);
		}
		try {
			JavaVM.maxAudioNum = 1;
		} catch (Throwable e) {
		}
		String _appName = null;
		try {
			// Saved record at offset 10: 4-byte id, 2-byte length plus string, 2-byte length plus
			// string, 3-byte value, and 2-byte length plus string. It must match the layout
			// written in the block below.
			byte[] dat = readSP(10, 400);
			int n = 0;
			intArray[50] = ((dat[n++] & 255) << 24) | ((dat[n++] & 255) << 16) | ((dat[n++] & 255) << 8)
					| (dat[n++] & 255);
			int k = ((dat[n++] & 255) << 8) | (dat[n++] & 255);
			strArray[6] = new String(dat, n, k);
			n += k;
			k = ((dat[n++] & 255) << 8) | (dat[n++] & 255);
			strArray[7] = new String(dat, n, k);
			n += k;
			intArray[51] = ((dat[n++] & 255) << 16) | ((dat[n++] & 255) << 8) | (dat[n++] & 255);
			// A stored zero is bumped to 1, but the application property read just after overrides
			// this value anyway, falling back to 1 when it is missing or not a number.
			if (intArray[51] == 0)
				intArray[51] = 1;
			k = ((dat[n++] & 255) << 8) | (dat[n++] & 255);
			strArray[30] = new String(dat, n, k);
			try{
				intArray[51] = Integer.parseInt(mapp.getAppProperty("X-Kabuki-PID"));
			}catch(Throwable e){
				intArray[51] = 1;
			}

			dat = readSP(371084, 1);
			if(dat != null && dat.length > 0){
				intArray[52] = ((dat[0] & 255));
			}

			strArray[31] = mapp.getAppProperty("MIDlet-Jar-URL");
			// Searching from index 10 skips the "//" of the scheme, so this cuts the URL just
			// after the host part.
			int filenamePos = strArray[31].indexOf('/', 10);
			strArray[31] = strArray[31].substring(0, filenamePos + 1);

			try {
				dat = readSP(500, 500);
				// The first byte holds the string length, so the stored string is limited to 255
				// bytes; that matches the cast to byte when it is written.
				int namelen = dat[0] & 255;
				strArray[3] = new String(dat, 1, namelen);
			} catch (Throwable e) {
			}
			strArray[31] = "http://bg.appvendor.example/";

			// IDが未取得ならサーバーから取得して保存
			if (intArray[50] == 0) {
				updateFlag = 1;
				showBottomMessage("Loading...");
				clearKey();
				intArray[164] = 0;
				strArray[28] = "";
				strArray[29] = "";
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				writeString(out, strArray[28]);
				writeString(out, strArray[29]);
				writeInt(out, intArray[51]);
				byte[] request = out.toByteArray();
				out.close();
				strArray[3] = "";
				byte[] response = httpAccess("https://pay.appvendor.example/global/", request);
				ByteArrayInputStream resStream = new ByteArrayInputStream(response);
				intArray[50] = readInt(resStream);
				// The server returns id 0 together with a message on failure; the app shuts down
				// in that case.
				if (intArray[50] == 0) {
					showDialog(readString(resStream), -1);
					mapp.notifyDestroyed();
				} else {
					strArray[3] = readString(resStream);
					strArray[6] = readString(resStream);
					strArray[30] = readString(resStream);
					strArray[7] = readString(resStream);
					if (strArray[7].length() == 0) {
						strArray[7] = strArray[31] + "jiglet/JigHome.jiglet";
					}
					resStream.close();
					byte[] proxyBytes = strArray[3].getBytes();
					byte[] proxyDat = new byte[500];
					proxyDat[0] = (byte) proxyBytes.length;
					System.arraycopy(proxyBytes, 0, proxyDat, 1, proxyBytes.length);
					writeSP(500, proxyDat);
				}
				// Same layout as the read at offset 10. The three strings must fit within 400
				// bytes together with 11 bytes of headers, or arraycopy throws.
				byte[] saveDat = new byte[400];
				int p = 0;
				saveDat[p++] = (byte) (intArray[50] >> 24);
				saveDat[p++] = (byte) (intArray[50] >> 16);
				saveDat[p++] = (byte) (intArray[50] >> 8);
				saveDat[p++] = (byte) intArray[50];
				byte[] bytes = strArray[6].getBytes();
				saveDat[p++] = (byte) (bytes.length >> 8);
				saveDat[p++] = (byte) bytes.length;
				System.arraycopy(bytes, 0, saveDat, p, bytes.length);
				p += bytes.length;
				bytes = strArray[7].getBytes();
				saveDat[p++] = (byte) (bytes.length >> 8);
				saveDat[p++] = (byte) bytes.length;
				System.arraycopy(bytes, 0, saveDat, p, bytes.length);
				p += bytes.length;
				// Only the low 24 bits are stored, matching the 3-byte read above.
				saveDat[p++] = (byte) (intArray[51] >> 16);
				saveDat[p++] = (byte) (intArray[51] >> 8);
				saveDat[p++] = (byte) intArray[51];
				bytes = strArray[30].getBytes();
				saveDat[p++] = (byte) (bytes.length >> 8);
				saveDat[p++] = (byte) bytes.length;
				System.arraycopy(bytes, 0, saveDat, p, bytes.length);
				strArray[9] = strArray[7];
				writeSP(10, saveDat);
				flushSP();
			}
			strArray[8] = "";
			// Groups the string into 4-character blocks followed by '-'. The length must be a
			// multiple of 4, or substring throws.
			for (int j = 0; j < strArray[6].length(); j += 4) {
				strArray[8] = strArray[8] + strArray[6].substring(j, j + 4) + '-';
			}
			if (strArray[3].indexOf(string[596]) >= 0) {
				strArray[8] = strArray[8] + string[597];
			} else {
				// Assumes the string is at least 13 characters long; a shorter one throws and
				// fails initialization.
				strArray[8] = strArray[8] + strArray[3].substring(9, 13);
			}
			readSetting();
			if (intArray[79] != 0) {
				changeLang(null, true);
			}
			dat = readSP(141588, 20);
			intArray[90] = ((dat[0] & 255) << 24) | ((dat[1] & 255) << 16) | ((dat[2] & 255) << 8) | (dat[3] & 255);
			intArray[91] = ((dat[4] & 255) << 24) | ((dat[5] & 255) << 16) | ((dat[6] & 255) << 8) | (dat[7] & 255);
			intArray[92] = dat[8] & 255;
			intArray[93] = dat[9] & 255;
			byte[] imageDat = readSP(1000, 20480);
			// The first 4 bytes give the image length, with the image data after them. If the
			// length is 0, or the data cannot be decoded, a fallback image is used.
			int imageLen = ((imageDat[0] & 255) << 24) | ((imageDat[1] & 255) << 16) | ((imageDat[2] & 255) << 8)
					| (imageDat[3] & 255);
			try {
				if (imageLen == 0) {
					resetConciergeImage(false);
				} else {
					conciergeImage = Image.createImage(imageDat, 4, imageLen);
				}
			} catch (Throwable e) {
				conciergeImage = Image.createImage("/jigb-bg.png");
			}
			int firstBoot = 1;
			if (intArray[51] == 182) {
				intArray[79] = 1;
			}
			byte[] bootFlag = readSP(0, 1);
			// The first byte is the boot flag. 1 means it has already been initialized; 0 triggers
			// the first-run setup and then sets it to 1. Any other value skips the setup and still
			// counts as a first boot.
			if ((bootFlag[0] & 255) != 1) {
				if (bootFlag[0] == 0) {
					bootFlag[0] = 1;
					writeSP(0, bootFlag);
					showBottomMessage(string[539]);
					resetPacket();
					readPluginInfo();
					jigletPackProcess(strArray[31] + "jiglet/globalinit.jigletpack", null, true, true, 1);
				}
			} else {
				firstBoot = 0;
			}
			// 初回起動時の初期設定
			if (firstBoot != 0) {
				resetSetting(false);
				showDialog(string[233], -1);
				String order = string[235];
				int pos = 0;
				// Each step is a 2-character code: a letter choosing the item group ('O' or other)
				// and a digit or letter index. The loop advances by 2 when the key 8 selection is
				// confirmed.
				setup: while (pos < order.length()) {
					setSoftLabel("", "");
					int base = 53;
					intArray[38] = 153;
					String items = string[152];
					if (order.charAt(pos) == 'O') {
						items = string[186];
						intArray[38] = 187;
						base = 68;
					}
					// Digits give 0-9. Characters past '9' by more than one are then treated as
					// letters, so 'C' gives 12.
					int item = order.charAt(pos + 1) - '0';
					if (item > 10) {
						item = order.charAt(pos + 1) - 'A' + 10;
					}
					intArray[39] = items.charAt(item) - 'A';
					intArray[38] += items.length();
					for (int j = 0; j < item; j++) {
						intArray[38] += items.charAt(j) - 'A';
					}
					intArray[37] = pos / 2;
					intArray[36] = 0;
					while (true) {
						paint(10, 20);
						int key = getKey();
						if (key == 8) {
							intArray[base + item] = intArray[36];
							if (pos == 0) {
								changeLang(null, false);
							}
							// Setup ends early after the third step when the chosen value is 0, or
							// for the special id 182.
							if ((pos == 2 && intArray[68] == 0) || intArray[51] == 182) {
								break;
							}
							pos += 2;
							continue setup;
						}
						if (key == 1) {
							// Adding intArray[39] before taking the modulo keeps the result
							// non-negative when wrapping up from 0.
							intArray[36] = (intArray[36] - 1 + intArray[39]) % intArray[39];
						}
						if (key == 6) {
							intArray[36] = (intArray[36] + 1) % intArray[39];
						}
					}
					break;
				}
				writeSetting();
				showDialog(string[234], -2);
				paint(11, 0);
				showBottomMessage("Loading...");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			showDialog("Failed to initialize.", -1);
			mapp.notifyDestroyed();
		}

		// プラグイン一覧を取得
		readPluginInfo();
		// 設定されたプラグインが存在するか確認
		if (intArray[86] > 0) {
			int _found = 0;
			for (int j = 0; j < pluginData.length; j++) {
				if (pluginData[j].id == intArray[86]) {
					_found = 1;
					break;
				}
			}
			if (_found == 0) {
				intArray[86] = 0;
				writeSetting();
			}
		}
		if (intArray[87] > 0) {
			int _found = 0;
			for (int j = 0; j < pluginData.length; j++) {
				if (pluginData[j].id == intArray[87]) {
					_found = 1;
					break;
				}
			}
			if (_found == 0) {
				intArray[87] = 0;
				if (intArray[80] == 3)
					intArray[80] = 0;
				writeSetting();
			}
		} else if (intArray[80] == 3) {
			intArray[80] = 0;
			writeSetting();
		}
		String _startUrl = null;
		if (_startUrl != null && _startUrl.length() == 0)
			_startUrl = null;

		browserClInit();

		if (updateFlag != 0) {
			// ブックマーク更新
			try {
				updateBookmark();
			} catch (Throwable e) {
			}
			// RSS更新
			try {
				updateRSS();
			} catch (Throwable e) {
			}
		}

		// スレッド開始
		startThread(90);
		if (_appName != null && (_appName.endsWith(string[452]) || _appName.endsWith(string[452])))
			_appName = null;
		// タスク
		if (intArray[86] > 0) {
			int _found = 0;
			for (int j = 0; j < pluginData.length; j++) {
				if (pluginData[j].id == intArray[86]) {
					_found = 1;
					break;
				}
			}
			if (_found == 0) {
				intArray[86] = 0;
				writeSetting();
				showDialog(string[470], -1);
			}
		}
		if (A.appliState == 0 && intArray[77] > 0) {
			inputSecurityPass(false);
		}
		System.gc();
		try {
			taskBG = Image.createImage(intArray[0], intArray[1]);
		} catch (Throwable e) {
		}
		if (intArray[71] == 0) {
			readTask();
		}
		boolean started = false;
		if(A.appliState>=2){
			started = true;
		}

		intArray[11] = 12;
		longArray[3] = System.currentTimeMillis();
		startThread(4);

		Object[][] oldTaskData = new Object[0][];
		if (_startUrl != null) {
			int pluginId = -1;
			for (int j = 0; j < pluginData.length; j++) {
				if (pluginData[j].dlURL.equals(_startUrl)) {
					pluginId = pluginData[j].id;
					break;
				}
			}
			if (pluginId >= 0) {
				intArray[20] = addTask(Integer.toString(pluginId), 2, 2);
			} else {
				if (_startUrl.endsWith(string[459])) {
					jigletPackProcess(_startUrl, null, true, false, 1);
				} else if (_startUrl.endsWith(string[452])) {
					pluginId = jigletProcess(_startUrl, null);
					if (pluginId >= 0) {
						intArray[20] = addTask(Integer.toString(pluginId), 2, 2);
					}
				} else {
					intArray[20] = addTask(_startUrl, 1, 2);
				}
			}
		}

		if (taskData.length == 0) {
			if (intArray[86] > 0 && A.appliState > 0) {
				addTask("C" + intArray[86], 2, 2);
			}
		}

		for (;;) {
			setSoftLabel("", "");
			if (taskData.length == 0) {
				// The loop guarantees at least one task before the reordering below, which indexes
				// _taskData[intArray[20]].
				addTask(_appName, 1, 2);
			}
			_appName = null;
			currentMenu = firstMenu = topMenu = null;
			Object[][] _taskData = taskData;
			int[] _taskType = taskType;
			taskData = new Object[_taskData.length][];
			taskType = new int[_taskType.length];
			// Starts at 1 because slot 0 is reserved for the selected task, so the copy loop fills
			// exactly length-1 slots.
			int n = 1;
			for (int j = 0; j < _taskType.length; j++) {
				if (j == intArray[20])
					continue;
				taskData[n] = _taskData[j];
				taskType[n] = _taskType[j];
				n++;
			}
			// The selected task is moved to slot 0 and the rest keep their relative order from
			// slot 1. This runs before intArray[20] is reset to 0, so it must still hold a valid
			// index here; with an empty task list this read would throw.
			taskData[0] = _taskData[intArray[20]];
			taskType[0] = _taskType[intArray[20]];
			intArray[20] = 0;

			// Re-saves tasks only when the identity of an entry or the list length changes, to
			// avoid needless writes.
			if (taskData.length > 0 && intArray[20] < taskData.length) {
				intArray[21] = 1;
				paint(1, 0);
				// 変更があればタスクを保存
				boolean _saveTask = false;
				if (oldTaskData.length == taskData.length) {
					for (int j = 0; j < oldTaskData.length; j++) {
						if (oldTaskData[j] != taskData[j]) {
							_saveTask = true;
							break;
						}
					}
				} else {
					_saveTask = true;
				}
				if (_saveTask)
					writeTask();
				oldTaskData = taskData;
			}

			try {
				if (Runtime.getRuntime().freeMemory() < 1024 * 1024) {
				}
				System.gc();
			} catch (Throwable e) {
			}
			int keyBack = -1;
			if (started) {
				keyBack = 3;
				started = false;
			} else {
				intArray[22] = 1;
				try {
					clearKey();
					if (taskType[intArray[20]] == 1) {
						keyBack = browserMain(taskData[intArray[20]]);
					} else {
						keyBack = pluginMain(taskData[intArray[20]]);
					}
				} catch (Throwable e) {
					e.printStackTrace();
					intArray[22] = 0;
					String _msg = string[390] + e;
					if (taskType[intArray[20]] == 2 && ((int[]) taskData[intArray[20]][1])[5] > 0) {
						_msg = string[598];
						intArray[80] = 0;
						intArray[87] = 0;
						writeSetting();
					}
					showDialog(_msg, -1);
					deleteTask(intArray[20]);
					intArray[20] = 0;
				}
				intArray[22] = 0;
			}
			if (keyBack == 2 && taskData.length > 0) {
				long stimer = System.currentTimeMillis();
				// Measures how long the soft key is held; a hold of 600 ms or more opens the task
				// list instead of the menu.
				while (softKeyPressing == 65534 && System.currentTimeMillis() - stimer < 600) {
					sleep(10);
				}
				if (System.currentTimeMillis() - stimer >= 600) {
					selectTaskList();
					keyBack = -1;
					clearKey();
				}
			}
			// タスクメニューを作成
			if (keyBack == 2) {
				clearKey();
				intArray[24] = 0;
				intArray[25] = 0;
				drawTaskBG(true);
				// Number of menu rows that fit: the height left after the header and footer,
				// divided by the row height plus 2 px spacing.
				intArray[136] = (intArray[1] - (intArray[9] * 4 + 24)) / (intArray[9] + 2);
				makeTopMenu();
				browserMenu.parent = null;
				firstMenu = topMenu.child[intArray[20]];
				currentMenu = firstMenu;
				topMenu.cursor = topMenu.offset = intArray[20];
				intArray[140] = 0;
				int menuniLength = 0;
				MenuList ml = null;
				int _disp = 1;
				resetMenuCursor(topMenu);

				for (int j = 0; j < taskData.length; j++) {
					if (taskType[j] == 1)
						((int[]) taskData[j][1])[20] = -1;
				}
				long iTime = System.currentTimeMillis();
				boolean canvasPressed = false;
				while (true) {
					resetTouchArea();
					if (intArray[141] > 0) {
						keyBack = 3;
						break;
					}
					if (ml != currentMenu) {
						menuniLength = currentMenu.caption.length;
						if (intArray[26] > 0) {
							menuniLength = 0;
							for (int j = 0; j < currentMenu.hideFlag.length; j++) {
								if (currentMenu.hideFlag[j]==false)
									menuniLength++;
							}
						}
						ml = currentMenu;
					}
					if (intArray[140] == 0) {
						setSoftLabel(string[18], string[14]);
					} else {
						if (currentMenu.subMenu != null) {
							setSoftLabel(string[18], string[14]);
						} else if (currentMenu.checked != null) {
							setSoftLabel(string[18], string[20]);
						} else {
							setSoftLabel(string[18], "");
						}
					}
					if (currentMenu.cursor >= currentMenu.caption.length) {
						currentMenu.cursor = 0;
						currentMenu.offset = 0;
					}
					// Keeps the cursor inside the visible window with one row of margin, then
					// clamps the offset to the range 0..(items - rows).
					if (currentMenu.offset > currentMenu.cursor - 1)
						currentMenu.offset = currentMenu.cursor - 1;
					if (currentMenu.offset <= currentMenu.cursor - intArray[136] + 1)
						currentMenu.offset = currentMenu.cursor - intArray[136] + 2;
					if (currentMenu.offset > menuniLength - intArray[136])
						currentMenu.offset = menuniLength - intArray[136];
					if (currentMenu.offset < 0)
						currentMenu.offset = 0;
					if (intArray[25] != intArray[24]) {
						int d = intArray[25] - intArray[24];
						// Snaps when the distance is under about 8 px (d² < 60); otherwise it
						// moves 90% of the gap each frame to animate.
						if (d * d < 60) {
							intArray[24] = intArray[25];
						} else {
							intArray[24] += d * 9 / 10;
						}
					}
					if (!canvasPressed)
						paint(5, 0);
					canvasPressed = false;
					// Caps the frame rate at about one redraw per 40 ms unless a key is waiting.
					while (System.currentTimeMillis() - iTime < 40 && intArray[15] < 0) {
						sleep(1);
					}
					sleep(1);
					iTime = System.currentTimeMillis();
					int _cursor = getKey();
					int _touch = getTouchArea();
					if (intArray[140] == 0) {
						if (touchBaseY < intArray[9] + 10) {
							if (touchBaseX >= intArray[8] * 8) {
								if (touchBaseY >= 0) {
									_cursor = 5;
									touchBaseY = -1;
								}
							} else {
								if (touchBaseX >= 0) {
									_cursor = 0;
								}
							}
						} else if (_touch >= 200) {
							_cursor = 8;
						} else if (_touch == 199) { // 範囲外
							_cursor = 0;
						} else if (_touch >= 0) {
							intArray[140] = 1;
							currentMenu.cursor = _touch;
						} else if (_touch < 0) {
							_cursor = 0;
						}
					} else {
						if (currentMenu.scrollType != 3) {
							if (_touch >= 200) {
								currentMenu.cursor = _touch - 200;
								_cursor = 8;
							} else if (_touch == 199) { // 範囲外
								_cursor = 0;
							} else if (_touch >= 0) {
								currentMenu.cursor = _touch;
							}
						}
					}

					if (currentMenu.scrollType == 3) {
						if (_touch >= 200) {
							_touch -= 200;
							if (_touch == 3) {
								currentMenu.cursor = 5;
								_cursor = 8;
							} else if (_touch == 2) {
								currentMenu.cursor = 4;
								_cursor = 8;
							}
						} else if (_touch == 199) { // 範囲外
						} else if (_touch >= 0) {
							if (_touch < 2) {
								if (_touch == 0) {
									currentMenu.cursor = 1;
								} else {
									currentMenu.cursor = 3;
								}
								// The two sliders map to intArray[83] and [84]. The touch position
								// is scaled to 0..100 across the cursor box, for example a touch
								// at 30 px into a 120 px box gives 25.
								int _slider = 83 + (currentMenu.cursor - 1) / 2;
								intArray[_slider] = (touchX - cursorBoxX) * 100 / cursorBoxW;
								if (intArray[_slider] < 0)
									intArray[_slider] = 0;
								if (intArray[_slider] > 100)
									intArray[_slider] = 100;
							} else if (_touch == 2) {
								currentMenu.cursor = 4;
							} else if (_touch == 3) {
								currentMenu.cursor = 4;
							}
						}
						int _selecting = currentMenu.cursor;
						if (_cursor == intArray[116] && _selecting > 0)
							_selecting--;
						if (_cursor == intArray[117] && _selecting < currentMenu.caption.length)
							_selecting++;
						if (_selecting < 2) {
							int _index = 83 + _selecting;
							if (_cursor == intArray[118]) {
								intArray[_index] += _disp;
								// The first press moves a value by 1, and each repeat while the
								// key is held moves it by 5.
								_disp = 5;
							} else if (_cursor == intArray[119]) {
								intArray[_index] -= _disp;
								_disp = 5;
							} else {
								_disp = 1;
							}
							if (intArray[_index] < 0)
								intArray[_index] = 0;
							if (intArray[_index] > 100)
								intArray[_index] = 100;
						}
						if (_cursor == 8) {
							if (_selecting == 2) {
								subMenuString = new String[2];
								System.arraycopy(string, 224, subMenuString, 0, subMenuString.length);
								subMenuDescription = new String[2];
								System.arraycopy(string, 226, subMenuDescription, 0, subMenuString.length);
								int stm = showSubMenu(true);
								if (stm >= 0) {
									intArray[66] = stm;
									writeSetting();
								}
							} else if(_selecting == 3) {
								_cursor = 0;
							}

						}
						currentMenu.cursor = _selecting;

						if (_cursor == 0) {
							// Going back commits the slider values to [81]/[82]. Otherwise
							// [83]/[84] are restored from them, so unsaved edits are dropped.
							intArray[81] = intArray[83];
							intArray[82] = intArray[84];
							writeSetting();
						} else if (_cursor != 65534) {
							_cursor = -1;
						}
					} else {
						intArray[83] = intArray[81];
						intArray[84] = intArray[82];
						if (intArray[140] == 0) {
							int _ba = topMenu.caption.length;
							if (_cursor == intArray[118]) {
								topMenu.cursor = (topMenu.cursor + 1) % _ba;
								if (topMenu.cursor < taskData.length) {
									intArray[20] = topMenu.cursor;
								}
								drawTaskBG(topMenu.cursor < taskData.length);
								_cursor = -1;
							}
							if (_cursor == intArray[119]) {
								topMenu.cursor = (topMenu.cursor - 1 + _ba) % _ba;
								if (topMenu.cursor < taskData.length) {
									intArray[20] = topMenu.cursor;
								}
								drawTaskBG(topMenu.cursor < taskData.length);
								_cursor = -1;
							}
							if (topMenu.offset > topMenu.cursor)
								topMenu.offset = topMenu.cursor;
							if (topMenu.offset < topMenu.cursor - 2)
								topMenu.offset = topMenu.cursor - 2;
							currentMenu = topMenu.child[topMenu.cursor];
							if (_cursor >= '0' && _cursor <= '9') {
								intArray[140] = 1;
								currentMenu.cursor = 0;
								intArray[15] = _cursor;
								canvasPressed = true;
							}
							if (_cursor == intArray[116]) {
								intArray[140] = 1;
								currentMenu.cursor = currentMenu.child.length - 1;
								_cursor = -1;
							}
							if (_cursor == intArray[117]) {
								intArray[140] = 1;
								currentMenu.cursor = 0;
								_cursor = -1;
							}
							if (_cursor == 8) {
								if (topMenu.cursor == taskData.length) {
									addTask("", 1, 2);
								}
								break;
							}
							if (_cursor == 0) {
								if (topMenu.cursor == taskData.length) {
									intArray[20] = 0;
								}
								break;
							}
							if (_cursor == 65535) {
								// タスクメニュー
								subMenuString = new String[4];
								System.arraycopy(string, 28, subMenuString, 0, subMenuString.length);
								int stm = showSubMenu();
								if (stm == 0) {
									if (selectTaskList())
										break;
								} else if (stm == 1 || stm == 2) {
									int mi = -1;
									if (stm == 1)
										mi = topMenu.cursor;
									for (int j = taskData.length - 1; j > mi; j--) {
										deleteTask(j);
									}
								} else if (stm == 3) {
									if(A.appliState==0)
										mapp.notifyDestroyed();
									keyBack = 3;
									break;
								}
								intArray[20] = topMenu.cursor;
								drawTaskBG(intArray[20] < taskData.length);
							}
							if (topMenu.cursor == topMenu.child.length - 1) {
								browserMenu.caption[5] = string[540];
								browserMenu.description[5] = string[541];
								intArray[26] = 1;
							} else {
								browserMenu.caption[5] = string[542];
								browserMenu.description[5] = string[543];
								intArray[26] = 0;
							}
							ml = null;
						} else {
							if (_cursor == intArray[118]) {
								_cursor = 8;
							}
							if (_cursor == intArray[119]) {
								if (currentMenu.parent != null) {
									_cursor = 0;
								} else {
									intArray[140] = 0;
								}
							}
						}

					}
					if (menuniLength > 0 && currentMenu != topMenu) {
						int _ba = currentMenu.cursor;
						if (intArray[140] == 0) {
							if (_cursor == intArray[117]) {
								_cursor = 0;
								currentMenu.cursor = 0;
								currentMenu.offset = 0;
							}
						} else {
							if (_cursor == intArray[116]) {
								if (currentMenu.cursor == 0 && currentMenu.parent == null) {
									intArray[140] = 0;
								} else {
									currentMenu.cursor = (currentMenu.cursor - 1 + menuniLength) % menuniLength;
								}
							} else if (_cursor == intArray[117]) {
								if (currentMenu.cursor == currentMenu.child.length - 1 && currentMenu.parent == null) {
									currentMenu.cursor = 0;
									currentMenu.offset = 0;
									intArray[140] = 0;
								} else {
									currentMenu.cursor = (currentMenu.cursor + 1) % menuniLength;
								}
							}
						}
						// 再描画
						if (currentMenu == topMenu) {
							if (currentMenu.cursor < taskData.length) {
								intArray[20] = currentMenu.cursor;
								intArray[26] = 0;
							} else {
								intArray[26] = 1;
							}
							if (_ba != currentMenu.cursor) {
								drawTaskBG(currentMenu.cursor < taskData.length);
							}
						}
						// 数字キーで項目を選択
						if (_cursor >= '0' && _cursor <= '9') {
							// Key '1' selects the first item, and '0' selects the tenth.
							int _n = _cursor - '1';
							if (_cursor == '0')
								_n = 9;
							if (_n < menuniLength) {
								currentMenu.cursor = _n;
								_cursor = 8;
							}
						}
					}
					if (_cursor == 65534) {
						if (topMenu.cursor == taskData.length) {
							intArray[20] = 0;
						}
						break;
					}
					if (_cursor == 65535) {
						if (currentMenu.checked != null) {
							MenuList ml2 = currentMenu.parent;
							String _cmd = ml2.parameter[ml2.cursor];
							selectBrowserMenu(_cmd, taskData[intArray[20]], null);
							_cursor = 0;
						} else if (currentMenu.subMenu != null) {
							subMenuString = currentMenu.subMenu;
							String[] shortCutMenu = subMenuString;
							for (int j = 0; j < shortCutMenu.length; j++) {
								if (shortCutMenu[j].equals(string[586])) {
									shortCutMenu[j] = string[585];
								}
							}
							if (intArray[75] == 1 && topMenu.cursor < taskData.length
									&& taskType[topMenu.cursor] == 1) {
								for (int j = 0; j < shortCutMenu.length; j++) {
									if (shortCutMenu[j].equals(string[585])) {
										shortCutMenu[j] = string[586];
									}
								}
							}
							int stm = showSubMenu();
							if (stm >= 0) {
								int cursor = currentMenu.cursor;
								// With hidden items in use, the visible cursor position is mapped
								// back to the real index of the matching item.
								if (intArray[26] > 0) {
									int _n = 0;
									for (int j = 0; j < currentMenu.hideFlag.length; j++) {
										if (currentMenu.hideFlag[j]==false) {
											if (_n == currentMenu.cursor) {
												cursor = j;
												break;
											}
											_n++;
										}
									}
								}
								Object[] o = null;
								if (topMenu.cursor < taskData.length && taskType[topMenu.cursor] == 1)
									o = taskData[topMenu.cursor];
								stm = selectBrowserSubMenu(currentMenu.parameter[cursor], o, stm);
								if (stm == 0) {
									break;
								} else if (stm == 1) {
									_cursor = 0;
								}
							}
						}
					}
					if (_cursor == 8 && intArray[140] > 0) {
						clearKey();
						int cursor = currentMenu.cursor;
						if (intArray[26] > 0) {
							int _n = 0;
							for (int j = 0; j < currentMenu.hideFlag.length; j++) {
								if (currentMenu.hideFlag[j]==false) {
									if (_n == currentMenu.cursor) {
										cursor = j;
										break;
									}
									_n++;
								}
							}
						}
						int _test = 0;
						MenuList ml2 = currentMenu.child[cursor];
						if (ml2 != null && ml2.child != null) {
							for (int j = 0; j < ml2.hideFlag.length; j++) {
								if (intArray[26] != 0 && ml2.hideFlag[j])
									continue;
								_test++;
							}
						}
						if (currentMenu.checked != null) {
							// チェックを切り替える
							currentMenu.checked[cursor] = !currentMenu.checked[cursor];
						} else if (currentMenu.child[cursor] != null && _test != 0) {
							currentMenu = currentMenu.child[cursor];
							if (currentMenu.scrollType == 2 || currentMenu.scrollType == 3) {
								intArray[24] += intArray[0] / 2;
								intArray[25] = intArray[0] / 2;
							} else {
								intArray[24] += intArray[0] / 2;
								intArray[25] = 0;
							}
							if (currentMenu.parent == topMenu)
								intArray[24] = intArray[25];
						} else {
							int stm = -1;
							Object[] o = null;
							if (topMenu.cursor < taskType.length) {
								if (taskType[intArray[20]] == 1) {
									o = (Object[]) taskData[intArray[20]][20];
								} else {
									o = taskData[intArray[20]];
								}
							}

							if (o != null) {
								int cursor2 = topMenu.child[topMenu.cursor].cursor;
								int _len = topMenu.child[topMenu.cursor].child.length;
								if (cursor2 == _len - 1) {
									if (taskType[intArray[20]] != 2) {
										pluginTerminate((Object[]) taskData[intArray[20]][20]);
										taskData[intArray[20]][20] = null;
										break;
									}
									deleteTask(topMenu.cursor);
									intArray[20] = topMenu.cursor;
									drawTaskBG(currentMenu.cursor < taskData.length);
								} else {
									// Entries below the last 7 are sent as events to the task; the
									// last 7 are handled as browser menu commands.
									if (cursor2 < _len - 7) {
										try {
											clearEvent();
											sendEvent(currentMenu.cursor | 0x10000, intArray[20]);
										} catch (Throwable e) {
											e.printStackTrace();
										}
										break;
									}

									int[] ai = (int[]) o[1];
									String _strUrl = null;
									String _strName = null;

									for (int j = 0; j < pluginData.length; j++) {
										if (pluginData[j].id == ai[0]) {
											_strName = pluginData[j].name;
											_strUrl = pluginData[j].dlURL;
											break;
										}
									}
									if (_strUrl != null)
										_strUrl = _strName + '\n' + _strUrl;

									// メニュー処理
									if (taskType[intArray[20]] == 2) {
										stm = selectBrowserMenu(currentMenu.parameter[cursor], null, _strUrl);
									} else {
										stm = selectBrowserMenu(currentMenu.parameter[cursor],
												taskData[intArray[20]], _strUrl);
									}
									if (stm == 0) {
										break;
									} else if (stm == 1 || stm == 4) {
										_cursor = 0;
									}
								}
							} else {
								Object[] tmpDat = null;
								if (topMenu.cursor < taskData.length)
									tmpDat = taskData[topMenu.cursor];
								if (currentMenu.parent == null && currentMenu.cursor == currentMenu.child.length - 1) {
									if (topMenu.cursor == taskData.length) {
										if(A.appliState==0)
											mapp.notifyDestroyed();
										keyBack = 3;
										break;
									}
									deleteTask(topMenu.cursor);
									intArray[20] = topMenu.cursor;
									drawTaskBG(currentMenu.cursor < taskData.length);
								} else {
									stm = selectBrowserMenu(currentMenu.parameter[cursor], tmpDat, null);
									if (stm == 0) {
										break;
									} else if (stm == 1 || stm == 4) {
										_cursor = 0;
									}
								}
							}
							if (stm == 3) {
								cursor = intArray[20];
								deleteTask(intArray[20]);
								intArray[20] = 0;
								MenuList cMenu = currentMenu.parent;
								// Rebuilds the parent's parallel arrays without the removed task's
								// entry. All five arrays must stay the same length.
								int _cnt = cMenu.caption.length;
								String[] _s_caption = cMenu.caption;
								String[] _s_description = cMenu.description;
								String[] _s_parameter = cMenu.parameter;
								MenuList[] _s_child = cMenu.child;
								boolean[] _s_hideFlag = cMenu.hideFlag;
								cMenu.caption = new String[_cnt - 1];
								cMenu.description = new String[_cnt - 1];
								cMenu.parameter = new String[_cnt - 1];
								cMenu.child = new MenuList[_cnt - 1];
								cMenu.hideFlag = new boolean[_cnt - 1];
								_cnt = 0;
								for (int j = 0; j < _s_caption.length; j++) {
									if (j == cursor)
										continue;
									cMenu.caption[_cnt] = _s_caption[j];
									cMenu.description[_cnt] = _s_description[j];
									cMenu.parameter[_cnt] = _s_parameter[j];
									cMenu.child[_cnt] = _s_child[j];
									cMenu.hideFlag[_cnt] = _s_hideFlag[j];
									_cnt++;
								}
								cMenu.cursor = 0;
								cMenu.offset = 0;
								_cursor = 0;
								drawTaskBG(currentMenu.cursor < taskData.length);
							}
						}
					}
					if (_cursor == 0) {
						clearKey();
						if ((currentMenu == firstMenu && firstMenu.parent != null) || currentMenu == topMenu) {
							break;
						}
						if (currentMenu.parent == null) {
							// 画面最初に戻る
							intArray[140] = 0;
						} else {
							// チェック状態を元に戻す
							if (currentMenu.checked != null) {
								for (int j = 0; j < rssChannelFlag.length; j++) {
									currentMenu.checked[j] = rssChannelFlag[j] > 0;
								}
							}
							intArray[24] -= intArray[0] / 2;
							intArray[25] = 0;
							currentMenu = currentMenu.parent;
							Object[] o = null;
							if (topMenu.cursor < taskType.length) {
								int taskCursor = topMenu.cursor;
								if (taskType[taskCursor] == 1) {
									o = (Object[]) taskData[taskCursor][20];
								} else {
									o = taskData[taskCursor];
								}
							}
							if (currentMenu.parent == null && o != null) {
								currentMenu = topMenu.child[topMenu.cursor];
							}
							if (currentMenu == topMenu)
								intArray[24] = intArray[25];
						}
					}
				}
			}
			// 終了処理や再起動処理
			if ((keyBack == 4 || keyBack == 5) && taskData.length > 0) {
				deleteTask(intArray[20]);
				intArray[20] = 0;
				if (keyBack == 5) {
					intArray[20] = taskData.length - 1;
				}
				continue;
			}

			if (keyBack == 9 && taskData.length > 0) { // バージョンアップして再起動
				deleteTask(intArray[20]);
				intArray[20] = 0;
				versionUp(intArray[143], -1);
				addTask(intArray[143] + "", 2, 2);
				continue;
			}

			// Events within 400 ms of the timestamp in longArray[8] are ignored.
			if (keyBack == 3 && System.currentTimeMillis() - longArray[8] >= 400 && A.appliState > 0) {
				try {
					deactivate();
					clearKey();
					if (intArray[86] == 0) {
						clearKey();
						Thread.sleep(300);
						intArray[141] = 0;
						if (intArray[77] > 0)
							inputSecurityPass(false);
					} else {
						boolean _load = true;
						clearKey();
						for (int j = 0; j < taskData.length; j++) {
							if (taskType[j] != 2)
								continue;
							int[] ai = (int[]) taskData[j][1];
							if (intArray[86] == ai[0]) {
								_load = false;
								intArray[20] = j;
								break;
							}
						}
						if (_load) {
							clearKey();
							addTask("C" + intArray[86], 2, 2);
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
}
