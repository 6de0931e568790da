import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class C extends Canvas implements Runnable, CommandListener
{
	public static final int LEFT_BTM = 36;
	public static final int LEFT_TOP = 20;

	static Display display;
	static int keyState;
	static boolean supportFullScreen;
	static A mapp;
	static int[] intArray = new int[165];
	static long[] longArray = new long[10];
	static String[] strArray = new String[32];
	static String[] string;
	static String[] subMenuString;
	static String[] subMenuDescription;
	static int[] COLOR_LIST = {0, 16777215, 255, 13816530, 15790320, 9868950, 7895160, 0, 16777215, 255, 16777215,
			9868950, 15790320, 8553090, 255, 180, 16777215, 0, 14474460, 0, 16777180, 0};
	static Graphics g;
	static Font font;
	static int[] fontYList;
	static int[] fontSizeList;
	static Image[] resImage;
	static int[] settingShortcut;
	static String[] settingShortcutParam;
	static Image conciergeImage;
	static int[] defaultColorList;
	static int[] userEditColor;
	int jigletPackPct = 0;
	boolean isWideScreen;
	static String[] historyTitle;
	static String[] historyURL;
	static int[] historyDate;
	static int[] historyTime;
	static int[] historyHash;
	static MenuList browserMenu = null;
	static MenuList settingMenu;
	static Object[] accessBrowser = null;
	static boolean addPageID = false;
	private static char[] urlCharArray = new char[1024];
	static Vector folderList;
	String[] selectFolderList;
	static int[] rssChannelFlag;
	static int[] rssChannelFlag2;
	static int[] rssChannelState;
	static int[] rssChannelID;
	static String[] rssChannelName;
	static long[] rssChannelUpdateTime;
	static String[] rssChannelURL;
	static int[] rssDataFlag;
	static int[] rssDataID;
	static int[] rssDataTime;
	static int[] rssParentID;
	static String[] rssTitle;
	static String[] rssLink;
	static char[] rssDateChar = new char[5];
	int[] addChannelIndex;
	static boolean lowMemory = false;
	static boolean supportScaledImage = false;
	boolean subMenuNumber = true;
	static String[] stringList;
	static MenuList currentMenu;
	static MenuList topMenu;
	static MenuList firstMenu;
	static Object[][] taskData = new Object[0][];
	static int[] taskType = new int[0];
	static Image taskBG;
	long lastPaint = System.currentTimeMillis();
	int[][] keyList = {{1, 5, 6, 2}, {5, 6, 2, 1}, {6, 2, 1, 5}, {2, 1, 5, 6}};
	Image bgBuffer;
	Image softLabelArea;
	boolean drawSoftArea;
	boolean initEnd = false;
	Image bgBuf1 = null;
	Image bgBuf2 = null;
	static String debugStr = "";
	static String debugStr2 = "";
	static int sendIRNum = 0;
	String dialogTitle = null;
	static byte[] httpPostData;
	static HttpConnection con;
	static byte[] httpReceiveData;
	static Object[] threadParam;
	static char[] readChars = new char[100];
	byte[] jigletLaunchedParam = null;
	static PluginData[] pluginData;
	static byte[] obexReceiveData;
	static final int[] FONT_LIST = {8, 0, 16};
	int softKeyPressing = -1;
	long lastClearKeyTime = 0L;
	static Class thisClass;
	static int[] SP_START_POS = {0, 21480, 72680, 82920, 134120, 134220, 141588, 141708, 149900, 370060, 500000};
	static byte[] lastSP = null;
	static int lastSPIndex = -1;
	String[] mainSoftLabel = new String[2];
	Command[] command = new Command[2];
	static int touchBaseX;
	static int touchBaseY;
	static int touchX;
	static int touchY;
	static int cursorBoxX, cursorBoxW;
	static boolean touchFlag;
	static boolean touchFlagBr;
	static long touchTime = 0L;
	static int labelTouchState = -1;
	int[][] touchArea = new int[100][10];
	int touchMax = -1;
	int touchFlag2 = 0;
	int lastTouchRet = 0;

	/**
	* ブックマークをサーバーと同期
	*/
	void updateBookmark()
	{
		try {
			byte[] sendData = Bookmark.getSendData(intArray[50]);
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// The header is intArray[50], then 0, then the byte 1, followed by the meta data
			// wrapping sendData.
			writeInt(bao, intArray[50]);
			writeInt(bao, 0);
			writeByte(bao, 1);
			int metaDataLen = writeMetaData(bao, sendData, 1);
			byte[] postData = bao.toByteArray();
			bao.close();
			bao = null;
			// The reply is read with the same meta-data length that was written, and is then saved
			// and the menu rebuilt. Any failure is only printed, so the bookmarks already stored
			// stay as they are.
			Bookmark.readReceivedData(readMetaData(httpAccess(string[3], postData), metaDataLen));
			writeBookmark(null);
			makeBookmarkMenu(-1);
		} catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	* 初期化
	*/
	void browserClInit() {
		// These are cleared before the lists are read again.
		intArray[131] = intArray[132] = 0;

		readRSSList();

		Bookmark.readBookmark(intArray[50]);

		//履歴の初期化
		try {
			// History is read from 5120 bytes at 77800: a short count, then per entry a title, a
			// URL, a date short and a time short. If reading fails, the arrays are left as they
			// were, and they may be null, which would break getHistoryMenu.
			ByteArrayInputStream bai = new ByteArrayInputStream(readSP(77800, 5120));

			int size = readShort(bai);
			historyTitle = new String[size];
			historyURL = new String[size];
			historyDate = new int[size];
			historyTime = new int[size];
			historyHash = new int[size];

			for (int i = 0; i < historyURL.length; i++)
			{
				historyTitle[i] = readString(bai);
				historyURL[i] = readString(bai);
				historyDate[i] = readShort(bai);
				historyTime[i] = readShort(bai);
				// The hash of each URL is kept to match pages against the history quickly.
				historyHash[i] = historyURL[i].hashCode();
			}
			bai.close();
			bai = null;

		} catch(Throwable e)
		{
		}

		//メニューの作成
		makeAllBrowserMenu();

	}

	/**
	 * Each make call fills its own slot of browserMenu: 0 bookmarks, 1 addresses, 2 tools, and 5
	 * set here.
	 */
	void makeAllBrowserMenu() {
		browserMenu = new MenuList(null, 6);
		browserMenu.scrollType = 1;
		{
			//ブックマーク
			makeBookmarkMenu( -1);
			//アドレス
			makeURLMenu();
			//ツール
			makeToolMenu();
			//操作履歴
			makeHistoryMenu();
			//設定
			makeSettingMenu();

			makeHelpMenu();

			browserMenu.caption[5] = string[542];
			browserMenu.useIcon[5] = 11;
			browserMenu.description[5] = string[543];
			browserMenu.parameter[5] = "TE";
		}
	}

	/**
	 * Builds the browser state array: obj[1] holds the ints, obj[2] the strings, obj[4] the font,
	 * and obj[10..15] ten-slot work arrays. With no URL given, the home URL is used.
	 */
	Object[] browserInit(String s) {

		Object[] obj = new Object[25];
		int[] browserIntArray = new int[112];
		String[] browserStringArray = new String[16];
		browserStringArray[1] = browserStringArray[2] = browserStringArray[3] = "";

		browserStringArray[4] = "";

		// strArray[0] is consumed once and then cleared, so a later browser does not take it
		// again.
		if (strArray[0] != null)
		{
			browserStringArray[4] = strArray[0];
			strArray[0] = null;
		}

		browserIntArray[17] = 1;
		browserIntArray[72] = -1;
		browserIntArray[8] = 1;
		browserIntArray[20] = -1;
		obj[1] = browserIntArray;
		obj[2] = browserStringArray;
		Font font = getFont(intArray[0] / 20);
		browserIntArray[29] = font.stringWidth("A") * 2;

		browserIntArray[30] = font.getHeight();
		browserIntArray[31] = intArray[10];

		obj[4] = font;
		String[] stringArray = new String[10];
		byte[][] byteArray = new byte[10][];
		byte[][][] byteArray2 = new byte[10][][];
		int[][] intArray2 = new int[10][5];
		boolean[] booleanArray = new boolean[10];

		obj[10] = stringArray;
		obj[11] = byteArray;
		obj[12] = byteArray2;
		obj[13] = intArray2;
		obj[14] = new String[10][];
		obj[15] = booleanArray;

		obj[0] = "";
		if (s == null || s.length() == 0)
			s = readHomeURL();

		boolean flag = false;
		boolean flag2 = false;
		// A first digit from 0 to 3 is taken as a mode for browserIntArray[10] and stripped off,
		// and it also sends the rest through convertPostData.
		if (s != null && s.length() > 0 &&
			s.charAt(0) >= '0' && s.charAt(0) <= '3')
		{
			browserIntArray[10] = s.charAt(0) - '0';
			flag = true;
			s = s.substring(1);
		}
		browserStringArray[10] = null;
		if (s != null && s.length() > 0)
		{
			// A URL that starts with string[6] is stored in browserStringArray[10] and not
			// requested. Any other URL is requested at once.
			if (s.startsWith(string[6]))
			{
				s = s.substring(string[6].length());
				flag2 = true;
			}
			obj[0] = s;
			if (flag)
				s = convertPostData(s, obj);
			if (flag2)
			{
				if (s.length() > 0)
					browserStringArray[10] = s;
			} else
			{
				setRequest(addHttp(s), null, 1, obj);
			}
		}

		browserStringArray[13] = "";

		return obj;
	}


	/**
	* ブックマークメニュー作成
	*/
	static void makeBookmarkMenu(int clientBID) {
		bookmarkSubMenu = new String[8];
		System.arraycopy(string, 106, bookmarkSubMenu, 0, 8);
		bookmarkList = Bookmark.getList();
		bookmarkUseList = new boolean[bookmarkList.length];
		browserMenu.caption[0] = string[475];
		browserMenu.useIcon[0] = 5;
		browserMenu.description[0] = string[476];
		browserMenu.child[0] = addBookmarkMenu(browserMenu, 0, clientBID);
	}

	/**
	 * Builds the menu for the bookmarks whose folderClientBID matches, recursing into folders.
	 * bookmarkUseList marks each bookmark as placed so it is added only once in the tree; it must
	 * be reset for the whole list before the top call, as makeBookmarkMenu does.
	 */
	static MenuList addBookmarkMenu(MenuList parent, int folderClientBID, int clientBID) {
		int count = 0;
		for (int i = 0; i < bookmarkList.length; i++)
		{
			if (bookmarkList[i].folderClientBID == folderClientBID)
				count++;
		}

		// Slot 0 is the hidden "BA" add entry, and the rest hold the count bookmarks in this
		// folder.
		MenuList newMenu = new MenuList(parent, count + 1);
		newMenu.subMenu = bookmarkSubMenu;

		int num = 0;

		newMenu.caption[num] = string[477];
		newMenu.description[num] = string[478];
		newMenu.parameter[num] = "BA" + folderClientBID;
		newMenu.hideFlag[num] = true;
		num++;
		boolean hasSubFolder = false;
		for (int i = 0; i < bookmarkList.length; i++)
		{
			Bookmark bookmark = bookmarkList[i];
			if (bookmark.folderClientBID != folderClientBID || bookmarkUseList[i])
			{
				continue;
			} else
			{
				bookmarkUseList[i] = true;
			}
			if (bookmark.isFolder)
			{
				newMenu.caption[num] = bookmark.title;
				newMenu.useIcon[num] = 15;
				newMenu.description[num] = bookmark.title;
				newMenu.parameter[num] = "B" + bookmark.clientBID;

				//ブックマークフォルダ
				newMenu.child[num] = addBookmarkMenu(newMenu, bookmark.clientBID, clientBID);

				hasSubFolder = true;
			} else
			{
				newMenu.caption[num] = bookmark.title;
				if (bookmark.url.endsWith(string[452]))
				{
					newMenu.useIcon[num] = 13;
				} else
				{
					newMenu.useIcon[num] = 14;
				}

				newMenu.description[num] = bookmark.title + '\n' + bookmark.url;
				newMenu.parameter[num] = "B" + bookmark.clientBID;
				newMenu.child[num] = null;
			}
			num++;
		}

		// When clientBID matches the folder being built, that menu becomes currentMenu, so the
		// caller can reopen the folder it just changed. A negative clientBID leaves currentMenu
		// alone.
		if (clientBID >= 0)
		{
			if (clientBID == folderClientBID)
			{
				currentMenu = newMenu;
			}
		}

		// Menus with a subfolder use scroll type 1, other nested folders type 2, and the root
		// (folder 0) type 4.
		if (hasSubFolder)
			newMenu.scrollType = 1;
		else if (folderClientBID > 0)
			newMenu.scrollType = 2;
		else
			newMenu.scrollType = 4;
		return newMenu;
	}

	static boolean[] bookmarkUseList;
	static String[] bookmarkSubMenu;

	static Bookmark[] bookmarkList;

	/**
	* アドレスメニュー作成
	*/
	static String[] urlList = null;

	static void makeURLMenu() {
		// The URL list is read once and cached. If reading fails it becomes empty, so the menu
		// still builds.
		if (urlList == null)
		{
			ByteArrayInputStream bai;
			try {
				bai = new ByteArrayInputStream(readSP(72680, 5120));
				int urlNum = readShort(bai);
				urlList = new String[urlNum];
				for (int i = 0; i < urlList.length; i++)
				{
					urlList[i] = readString(bai);
				}
				bai.close();
				bai = null;
			} catch(Throwable e)
			{
				urlList = new String[0];
			}
		}
		MenuList historyMenu = getHistoryMenu();

		// Two fixed entries come first, then one per saved URL with parameter "U" plus its index.
		MenuList newMenu = new MenuList(browserMenu, urlList.length + 2);
		newMenu.scrollType = 0;
		if (historyMenu != null)
		{
			newMenu.scrollType = 4;
		}
		int num = 0;
		for (int i = 0; i < 2; i++)
		{
			newMenu.caption[num] = string[117 + i];
			newMenu.description[num] = string[120 + i];
			newMenu.parameter[num] = string[123 + i];

			if (i == 1)
			{
				newMenu.hideFlag[num] = true;
			}
			num++;
		}

		for (int i = 0; i < urlList.length; i++)
		{
			newMenu.caption[num] = urlList[i];
			newMenu.description[num] = urlList[i];
			newMenu.parameter[num] = "U" + i;
			num++;
		}

		newMenu.subMenu = new String[4];
		System.arraycopy(string, 479, newMenu.subMenu, 0, 4);
		browserMenu.caption[1] = string[484];
		browserMenu.useIcon[1] = 6;
		browserMenu.description[1] = string[485];
		browserMenu.child[1] = newMenu;
	}


	/**
	* 履歴メニュー作成
	*/

	static void makeHistoryMenu()
	{
		makeURLMenu();
	}

	/**
	 * Builds one entry per run of equal historyDate values, so the history arrays must be grouped
	 * by date; the same date split by another date yields two entries. A date of 0 never opens an
	 * entry, because lastDate starts at 0.
	 */
	static MenuList getHistoryMenu()
	{
		if (browserMenu == null)
			return null;

		int historyDayNum = 0;
		int lastDate = 0;
		for (int i = 0; i < historyDate.length; i++)
		{
			if (lastDate != historyDate[i])
			{
				historyDayNum++;
				lastDate = historyDate[i];
			}
		}

		// One slot per date plus a last "HD" entry, which sits at index historyDayNum.
		MenuList historyMenu = new MenuList(browserMenu, historyDayNum + 1);
		historyMenu.scrollType = 1;
		lastDate = 0;
		int hdNum = 0;
		String[] strSubMenu = {string[483]};

		for (int i = 0; i < historyDate.length; i++)
		{
			if (lastDate != historyDate[i])
			{
				// historyDate is read as MMDD, e.g. 1207 gives mm=12, dd=7, shown as "12月07日".
				// Other languages use string[647 + mm - 1], so mm must be 1 to 12.
				int mm = historyDate[i] / 100;
				int dd = historyDate[i] % 100;
				String date = "" + (mm / 10) + (mm % 10) + '月' + (dd / 10) + (dd % 10) + '日';

				if (intArray[79] != 2)
					date = string[647 + mm - 1] + ' ' + dd;

				int dayPos = i; //この日付の最初の履歴の位置
				int dayNum = 1;
				for (int j = i + 1; j < historyDate.length; j++)
				{
					if (historyDate[j] == historyDate[i])
					{
						dayNum++;
					} else break;
				}

				historyMenu.caption[hdNum] = date;
				historyMenu.parameter[hdNum] = Integer.toString(i);

				MenuList newMenu = new MenuList(historyMenu, dayNum);
				newMenu.scrollType = 4;
				for (int j = 0; j < dayNum; j++)
				{
					// historyTime is read as HHMM, e.g. 905 gives HH=9, MM=5, shown as "09:05".
					int HH = historyTime[dayPos + j] / 100;
					int MM = historyTime[dayPos + j] % 100;
					String desc = date + " " + (HH / 10) + (HH % 10) + ':' + (MM / 10) + (MM % 10) + "\n" +
								  historyTitle[dayPos + j] + '\n' + historyURL[dayPos + j];
					newMenu.caption[j] = historyTitle[dayPos + j];
					newMenu.description[j] = desc;
					newMenu.parameter[j] = "H" + (dayPos + j);
				}
				historyMenu.child[hdNum] = newMenu;
				newMenu.subMenu = strSubMenu;
				lastDate = historyDate[i];
				hdNum++;
			}
		}
		historyMenu.caption[hdNum] = string[502];
		historyMenu.description[hdNum] = string[503];
		historyMenu.parameter[hdNum] = "HD";
		historyMenu.scrollType = 1;
		return historyMenu;
	}

	/**
	* ツールメニュー作成
	*/
	static int[] pluginOrder;
	/**
	 * pluginOrder is rebuilt only when intArray[85] is 2 (smallest first) or 3 (largest first).
	 * Otherwise it is left as it is and must already hold ids from pluginData, or the lookup below
	 * ends with idx -1 and throws.
	 */
	static void makeToolMenu()
	{
		if (browserMenu == null) return;

		//サイズ順に並べ替え
		if (intArray[85] == 2 ||
			intArray[85] == 3)
		{
			boolean smallFirst = (intArray[85] == 2);
			pluginOrder = new int[pluginData.length];
			boolean[] used = new boolean[pluginData.length];
			for (int i = 0; i < pluginOrder.length; i++)
			{
				int target = -1;
				// Start value for the smallest-first search. Sizes (length + spLen) must stay
				// below 0xffffff, or no plugin is picked and target stays -1.
				int targetLen = 0xffffff;
				if (!smallFirst) targetLen = 0;
				for (int j = 0; j < pluginOrder.length; j++)
				{
					if (!used[j])
					{
						int len = pluginData[j].length + pluginData[j].spLen;
						if (smallFirst)
						{
							if (len < targetLen)
							{
								target = j;
								targetLen = len;
							}
						} else
						{
							if (len > targetLen)
							{
								target = j;
								targetLen = len;
							}
						}
					}
				}
				pluginOrder[i] = pluginData[target].id;
				used[target] = true;
			}
		}

		MenuList downloaderMenu = new MenuList(browserMenu, pluginData.length + 1);
		downloaderMenu.scrollType = 4;
		downloaderMenu.isJigletData = true;

		String canvas = "　　　　";

		for (int i = 0; i < pluginOrder.length; i++)
		{
			int idx = -1;
			for (int j = 0; j < pluginData.length; j++)
			{
				if (pluginOrder[i] == pluginData[j].id)
				{
					idx = j;
					break;
				}
			}
			String title = getJigletName(pluginData[idx]);

			String description = getJigletDescription(pluginData[idx]);
			downloaderMenu.description[i] = description;
			downloaderMenu.parameter[i] = "P" + pluginData[idx].id;

			int tp = 1;
			String canvas2 = "";
			// Each bit of type, starting with bit 0, keeps one character of canvas. canvas2 is not
			// used again after this loop.
			for (int j = 0; j < canvas.length(); j++)
			{
				if ((pluginData[idx].type & tp) > 0)
				{
					canvas2 += canvas.charAt(j);
				}
				tp *= 2;
			}

			//画面幅に収まる長さでタイトルを切る
			String caption = title;
			// Cuts the title to the screen width minus 10 pixels as measured by font, e.g. a
			// 240-wide screen leaves 230.
			int len = intArray[0] - 10;
			int titleBreakLen = font_getLineBreak(font, caption, 0, caption.length(), len);

			downloaderMenu.caption[i] = caption.substring(0, titleBreakLen);
		}

		// The "PD" download entry takes the last slot, just after one slot per plugin.
		int num = pluginData.length;

		downloaderMenu.subMenu = new String[8];
		System.arraycopy(string, 486, downloaderMenu.subMenu, 0, 8);

		{
			//add download menu
			{
				downloaderMenu.caption[num] = string[494];
				downloaderMenu.description[num] = string[495];
				downloaderMenu.parameter[num] = "PD";
				num++;
			}
		}
		num++;

		//ブラウザ
		browserMenu.caption[2] = string[500];
		browserMenu.useIcon[2] = 7;
		browserMenu.description[2] = string[501];
		browserMenu.child[2] = downloaderMenu;
	}
}
