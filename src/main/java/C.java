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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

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
	int[][] keyList = {{Canvas.UP, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT},
			{Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT, Canvas.UP},
			{Canvas.DOWN, Canvas.LEFT, Canvas.UP, Canvas.RIGHT},
			{Canvas.LEFT, Canvas.UP, Canvas.RIGHT, Canvas.DOWN}};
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
	static final int[] FONT_LIST = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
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
	int wasTouching = 0;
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
			// URL, a date short and a time short. If reading fails, the history is left empty.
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
			historyTitle = new String[0];
			historyURL = new String[0];
			historyDate = new int[0];
			historyTime = new int[0];
			historyHash = new int[0];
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

		boolean hasMode = false;
		boolean deferRequest = false;
		// A first digit from 0 to 3 is taken as a mode for browserIntArray[10] and stripped off,
		// and it also sends the rest through convertPostData.
		if (s != null && s.length() > 0 &&
			s.charAt(0) >= '0' && s.charAt(0) <= '3')
		{
			browserIntArray[10] = s.charAt(0) - '0';
			hasMode = true;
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
				deferRequest = true;
			}
			obj[0] = s;
			if (hasMode)
				s = convertPostData(s, obj);
			if (deferRequest)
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

		String typeMarks = "　　　　";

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
			String typeMarkStr = "";
			// Each bit of type, starting with bit 0, keeps one character of typeMarks. typeMarkStr is
			// not used again after this loop.
			for (int j = 0; j < typeMarks.length(); j++)
			{
				if ((pluginData[idx].type & tp) > 0)
				{
					typeMarkStr += typeMarks.charAt(j);
				}
				tp *= 2;
			}

			//画面幅に収まる長さでタイトルを切る
			// Cuts the title to the screen width minus 10 pixels as measured by font, e.g. a
			// 240-wide screen leaves 230.
			int len = intArray[0] - 10;
			int titleBreakLen = font_getLineBreak(font, title, 0, title.length(), len);

			downloaderMenu.caption[i] = title.substring(0, titleBreakLen);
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



/**
 * Builds the nine-entry settings submenu and hangs it on browserMenu slot 3; does nothing while
 * browserMenu is null.
 */
static void makeSettingMenu(){
if(browserMenu!=null){
  //Setting
  int n=9;
  MenuList menuSetting=new MenuList(browserMenu,n);
  menuSetting.scrollType=1;//横
  for(int j=0;j<n;j++){
    menuSetting.setString( string[139+j], j );

    // Entries 0 and 7 are two-level menus: string[top] holds one letter per group giving that
    // group's item count ('A'=0, 'D'=3), followed by len group captions, then every item string in
    // order.
    if(j==0||j==7){//二階層の設定項目
      int top=152;
      int valuePos=53;
      int len=9;
      if(j==7){
        top=186;
        valuePos=68;
        len=7;
      }
      MenuList mgk=new MenuList(menuSetting,len);
      mgk.scrollType=1;//横
      // Item strings start right after the top string and its len group captions, e.g. 152+1+9=162
      // for entry 0.
      int s1=top+1+len;
      for(int k=0;k<mgk.caption.length;k++){
        int Len0 =string[top].charAt(k)-'A';
        MenuList mglk2=new MenuList(mgk,Len0);
        mglk2.scrollType=2;//縦
        for(int l=0;l<Len0;l++){
             mglk2.setString(string[s1],l);
             // A hex digit 'A'..'F' maps to 10..15, so valuePos+num indexes the stored value for
             // that setting.
             char c=mglk2.parameter[l].charAt(2);//パラメータ3文字目は16進1桁の設定番号
             int num=c-'0';
             if(c>='A')num=c-'A'+10;
             // The first caption character is overwritten with '@' on the currently selected item
             // and ' ' on the rest, so captions need at least one leading character.
             if(l==intArray[valuePos+num]){ mglk2.caption[l]="@"+mglk2.caption[l].substring(1);}
             else{ mglk2.caption[l]=" "+mglk2.caption[l].substring(1);}
             s1++;
        }
         mgk.setString(string[top+1+k],k);
         mgk.child[k]=mglk2;
      }
      menuSetting.child[j]=mgk;
    }else if(j==1){//キー設定

      MenuList mgk=new MenuList(menuSetting,4);//テンキー押下機能
      for(int k=0;k<4;k++){
        mgk.parameter[k]=menuSetting.parameter[j];
        mgk.description[k]=string[524-17+k];
      }
      // Copies 81/82 into 83/84 each time the menu is rebuilt.
      intArray[83]=intArray[81];
      intArray[84]=intArray[82];

      mgk.scrollType=3;
      menuSetting.child[j]=mgk;

    }else if(j==2){ //表示設定
      int len=5;
         MenuList mgk=new MenuList(menuSetting,len);//ステータスバー
         mgk.scrollType=1;//横
         mgk.setString(" "+strArray[9]+"\n"+strArray[9]+"\n"+"SH0",0);
         for(int k=1;k<len;k++){
             mgk.setString( string[230-16+k] ,k );
         }
         for(int k=0;k<len;k++){
           // intArray[80] holds the selected status bar mode; value 3 is the plugin mode checked
           // below.
           if(k==intArray[40*2]){ mgk.caption[k]="@"+mgk.caption[k].substring(1);}
           else{ mgk.caption[k]=" "+mgk.caption[k].substring(1);}
         }
      menuSetting.child[j]=mgk;


       // Counted first because MenuList is created with a fixed size; the second loop must apply
       // the same type&1 test or pluginNum would overrun.
       int pluginN=0;
       for( int k=0 ; k<pluginData.length ; k++){
			if((pluginData[k].type&1)>0)pluginN++;
	  }
			
		if(pluginN>0){
         mgk=new MenuList(mgk,pluginN);//ステータスバー
         mgk.scrollType=2;//縦
         
			
	  int pluginNum=0;
	  for( int k=0 ; k<pluginData.length ; k++){
			if((pluginData[k].type&1)>0){//ステータスバープラグインの場合
				mgk.caption[pluginNum]=" "+pluginData[k].name;
				//ステータスバー用プラグインに設定されていて
				if(intArray[40*2]==3&&pluginData[k].id==intArray[87]){//アクティブの場合
					mgk.caption[pluginNum]="@"+pluginData[k].name;
				}else{
					mgk.caption[pluginNum]=" "+pluginData[k].name;
				}
				mgk.description[pluginNum]=pluginData[k].description;
				mgk.parameter[pluginNum]="SH3"+pluginData[k].id;
				pluginNum++;
			}
	  }
	  				
	      // The plugin list replaces the fourth status bar item's child, so len must stay at least
	      // 4.
	      menuSetting.child[j].child[3]=mgk;
		}
		


    }else if(j==3){ // ショートカットキー設定
      { int len=33;
         // One shared action list, built once and attached as the child of all twelve shortcut
         // slots; its parent is set to mgk2 afterwards because mgk2 doesn't exist yet.
         MenuList mgk=new MenuList(null,len);//SSS##
         mgk.scrollType=2;//縦
         for(int k=0;k<len;k++){
             String sss=string[287+k];
             int crn=sss.indexOf('\n');
             mgk.caption[k]=sss.substring(2,crn);
             mgk.description[k]=sss.substring(crn+1);
             // Each string[287..319] starts with a two-digit code, then the caption up to '\n',
             // then the description.
             mgk.parameter[k]="SSS"+sss.substring(0,2);
         }
         MenuList mgk2;
        {
         int len2=12;
         mgk2=new MenuList(menuSetting,len2);//SSK
         mgk2.scrollType=1;//横
         
       		int pos=0;
	  		int lenPos=2;
		    for(int k=0;k<mgk2.caption.length;k++){

		      // Key labels in string[320] are 2 chars for k<12; pos advances by that width, so the
		      // string must hold at least 24 chars.
		      lenPos=2+(k/len2);
			  String name=string[320].substring(pos,pos+lenPos);
			  mgk2.description[k]="";
		      if(settingShortcut[k]<98){
				for( int l=287 ; l<=319 ; l++ ){//list
		    		if( Integer.parseInt(string[l].substring( 0,2 ))== settingShortcut[k] ){
		    			int crn=string[l].indexOf('\n');
		    			name=name+string[l].substring(2,crn);
		    			mgk2.description[k]=string[l].substring(crn+1);
		    			break;
		    		}
				}
		      }else{
		      	  String param=settingShortcutParam[k];
		      	  int end=param.indexOf('\n');
		      	  // A parameter without '\n' is used whole as the caption suffix.
		      	  if(end<0)end=param.length();
		      	  name=name+param.substring(0,end);
		      	  mgk2.description[k]=param;
		      }


		      mgk2.caption[k]=name;
		      mgk2.parameter[k]="SSK"+j;//SSK0
	         mgk2.child[k]=mgk;
			  pos+=lenPos;
         }
        }
        // Keeps the cursor where it was when the shared list is reopened from another slot.
        mgk.resetCursorPos=false;
        mgk.parent=mgk2;
        menuSetting.child[j]=mgk2;

      }
    }else if(j==4){ // アイコン設定
      int len=4;
         MenuList mgk=new MenuList(menuSetting,len);//
         mgk.scrollType=2;//縦
         for(int k=0;k<len;k++){
             mgk.setString(string[228+k],k );
         }
      menuSetting.child[j]=mgk;
    }else if(j==5){ // フォント設定－－－－－－－－－－－－－－－－－－－－－－－ フォント設定
      int len=1;
         MenuList mgk=new MenuList(menuSetting,len);
         mgk.scrollType=2;//縦
         mgk.setString(string[232],0);
      menuSetting.child[j]=mgk;
    }else if(j==6){ // テーマ設定
      int len=4;
         MenuList mgk=new MenuList(menuSetting,len);
         mgk.scrollType=2;//縦
         for(int k=0;k<len;k++){
             mgk.setString( string[148+k] ,k );
             if(k==intArray[35*2]){ mgk.caption[k]="@"+mgk.caption[k].substring(1);}
             else{ mgk.caption[k]=" "+mgk.caption[k].substring(1);}
         }
      menuSetting.child[j]=mgk;
    }
  }


  browserMenu.caption[3]=string[511];
  browserMenu.useIcon[3]=9;
  browserMenu.description[3]=string[512];
  browserMenu.child[3]=menuSetting;
}

}

//－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－
//　ヘルプ作成  makeHelpMenu
//－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－
static void makeHelpMenu(){
  MenuList menuHelp=null;
  // Value 182 selects a three-entry help menu; otherwise seven entries skipping indexes 5, 6 and 8
  // of string[244..253].
  if(intArray[51]==182){
     menuHelp=new MenuList(browserMenu,3);
     menuHelp.setString(string[248-3],0);
     menuHelp.setString(string[251],1);
     menuHelp.setString(string[253],2);
  }else{
     menuHelp=new MenuList(browserMenu,7);
     int j=0;
     for(int i=0;i<10;i++){
        if(i==5||i==6||i==8)continue;
        menuHelp.setString(string[244+i],j);
        j++;
     }
  }
  browserMenu.caption[4]=string[513];
  browserMenu.useIcon[4]=10;
  browserMenu.description[4]=string[514];
  browserMenu.child[4]=menuHelp;
}

    /**
     * Dispatches a browser menu parameter by its first character ('B', 'U', 'P', 'H', 'S', 'L',
     * 'T'); the later characters select the sub-action. Returns 4 for 'T', 2 for a bookmark that
     * is a folder, -1 when a home page ID can't be parsed, 1 from most setting changes (some also
     * return 0), and 0 otherwise. Any Throwable is caught and printed, and the method then returns
     * 0, so a short param or a null array quietly turns into 0.
     */
    int selectBrowserMenu(String param, Object[] obj, String history) {
        try {
            String[] selectParam = null;
            int[] browser = null;
            String conURL = null;

            // obj is optional. When it is given, obj[1] must be the int[] browser state and obj[2]
            // the String[] select parameters; the 'S' and 'B' paths read selectParam without a
            // null check.
            if (obj != null) {
                browser = (int[]) obj[1];
                selectParam = (String[]) obj[2];
            }

            if (param.charAt(0) == 'B') {
                int idStart = 1;
                boolean bookmarkAdd = false;
                if (param.charAt(1) == 'A') {
                    idStart = 2;
                    bookmarkAdd = true;
                }
                // The bookmark ID starts after "B" or "BA", so "BA12" gives bid 12 and "B12" opens
                // bookmark 12.
                int bid = Integer.parseInt(param.substring(idStart));
                bookmarkList = Bookmark.getList();
                Bookmark bm = null;
                for (int i = 0; i < bookmarkList.length; i++) {
                    if (bookmarkList[i].clientBID == bid) {
                        bm = bookmarkList[i];
                        break;
                    }
                }
                // If no bookmark matches bid, bm stays null here and the resulting exception ends
                // the call with 0.
                if (!bookmarkAdd) {
                    conURL = bm.url;
                    if (bm.isFolder) {
                        showDialog(string[528], -1);
                        return 2;
                    }
                } else {
                    param = null;
                    String caption = null;
                    // history holds "title\nurl" when given
                    if (history != null) {
                        int linep = history.indexOf('\n');
                        param = history.substring(0, linep);
                        caption = history.substring(linep + 1);
                    } else {
                        param = selectParam[3];
                        caption = selectParam[1];
                    }
                    int sid = 0;
                    // This loop has no break, so if several entries share the clientBID, the
                    // serverBID of the last one wins; sid stays 0 when there is no match.
                    for (int i = 0; i < bookmarkList.length; i++) {
                        if (bookmarkList[i].clientBID == bid) {
                            sid = bookmarkList[i].serverBID;
                        }
                    }
                    Bookmark.addNewBookmark(param, caption, sid, bid);
                    writeBookmark(string[95]);
                }
            } else if (param.charAt(0) == 'U') {
                if (obj == null) {
                    conURL = selectURLMenu(param, null);
                } else {
                    conURL = selectURLMenu(param, selectParam[1]);
                    // An unchanged URL means the user kept the current page, so nothing is loaded.
                    if (conURL.equals(selectParam[1])) {
                        conURL = null;
                    }
                }
            } else if (param.charAt(0) == 'P') {
                if (param.charAt(1) == 'D') {
                    conURL = strArray[31] + "jiglet/index.html";
                } else if (param.charAt(1) == 'S') {
                    if (param.length() == 2) {
                        showDialog(string[516], -1);
                        return 0;
                    }
                    // "PS" with no digits is handled above; "PS0" and other numbers are stored in
                    // intArray[86] and differ only in the dialog shown.
                    int chNo = Integer.parseInt(param.substring(2));
                    intArray[86] = chNo;
                    writeSetting();
                    if (chNo == 0) {
                        showDialog(string[517], -1);
                        return 0;
                    }
                    showDialog(string[518], -1);
                    return 0;
                } else {
                    int id = Integer.parseInt(param.substring(1));
                    PluginData pd = null;
                    for (int i = 0; i < pluginData.length; i++) {
                        if (pluginData[i].id == id) {
                            pd = pluginData[i];
                            break;
                        }
                    }
                    // A plugin that is already running is brought to the front by switching
                    // intArray[20] to its task, and no second instance is started.
                    int task = getJigletTaskIndex(id);
                    if (task >= 0) {
                        intArray[20] = task;
                        return 0;
                    }
                    // With type bit 2 set and a caller context, the plugin runs inline: its handle
                    // goes in obj[20], and the browser state 40 is pushed after saving the previous
                    // state in browser[9]. Without both conditions it starts as a separate task.
                    if ((pd.type & 2) > 0 && obj != null) {
                        obj[20] = pluginInit("L" + id);
                        browser[9] = browser[8];
                        browser[8] = 40;
                    } else {
                        addTask(Integer.toString(id), 2, 2);
                    }

                    // move the launched plugin to the top of the order
                    if (intArray[85] == 1) {
                        // The id is removed from its old position first, so re-adding it at index
                        // 0 never leaves a duplicate in pluginOrder.
                        int old = -1;
                        for (int i = 0; i < pluginOrder.length; i++) {
                            if (pluginOrder[i] == id) {
                                old = i;
                                break;
                            }
                        }
                        if (old >= 0) {
                            deletePluginOrder(old);
                        }
                        addPluginOrder(id, 0);
                        writePluginOrder();
                    }
                    makeToolMenu();
                    return 0;
                }
            } else if (param.charAt(0) == 'H') {
                if (param.charAt(1) == 'D') {
                    // All five history arrays are cleared together, since the history lists are
                    // indexed in parallel.
                    if (showDialog(string[101], 1) == 0) {
                        historyTitle = new String[0];
                        historyURL = new String[0];
                        historyDate = new int[0];
                        historyTime = new int[0];
                        historyHash = new int[0];
                        writeHistory();
                        makeHistoryMenu();
                        showDialog(string[136], -1);
                    }
                } else {
                    int id = Integer.parseInt(param.substring(1));
                    conURL = historyURL[id];
                 }
            } else if (param.charAt(0) == 'S') {
                char s = param.charAt(1);
                if (s == 'V' || s == 'O') {
                    // The index digit is 0-9 or A-Z, so 'B' gives 11. The value is always one
                    // digit, 0-9. For example, "SOB2" gives idx 11 and val 2.
                    int idx = param.charAt(2) - '0';
                    int val = param.charAt(3) - '0';
                    if (param.charAt(2) >= 'A') {
                        idx = param.charAt(2) - 'A' + 10;
                    }
                    // 'V' settings go in intArray[53 + idx] and 'O' settings in intArray[68 +
                    // idx], so "SOB2" writes intArray[79].
                    int personalBase = 53;
                    if (s == 'O') {
                        personalBase = 68;
                        if (idx == 9) {
                            // Option 9 needs the current security pass first, and setting val 1
                            // also requires a new pass, which is copied into strArray[11]. If
                            // either step is cancelled, the method returns 1 before anything is
                            // stored.
                            if (!inputSecurityPass(true)) {
                                return 1;
                            }
                            String sets = string[610];
                            if (val == 1) {
                                if (!changeSecurityPass()) {
                                    return 1;
                                }
                                strArray[11] = stringList[0];
                                sets = string[611];
                            }
                            showDialog(sets + string[612], -1);
                        }
                        // Option 5 with value 3 needs a URL. An empty or cancelled entry leaves
                        // the setting unchanged.
                        if (idx == 5 && val == 3) {
                            String tempURL = inputString(strArray[10], TextField.URL);
                            if (tempURL == null || tempURL.length() == 0) {
                                return 1;
                            }
                            strArray[10] = tempURL;
                        }
                    }
                    // mark the selected entry with '@'
                    for (int i = 0; i < currentMenu.caption.length; i++) {
                        currentMenu.caption[i] = " " + currentMenu.caption[i].substring(1);
                        if (i == val) {
                            currentMenu.caption[i] = "@" + currentMenu.caption[i].substring(1);
                        }
                    }
                    int ret = 1;
                    if (s == 'V') {
                        if (idx == 2 || idx == 0 || idx == 3 || idx == 8) {
                            showDialog(string[137], -1);
                        }
                    } else {
                        // After a language change, the menus are rebuilt, so currentMenu is walked
                        // again from browserMenu to restore the cursor positions. Note that the
                        // last step takes child[6], while the cursor is set to 11.
                        if (idx == 11) {
                            intArray[79] = val;
                            changeLang(null, false);
                            currentMenu = browserMenu;
                            currentMenu.cursor = 3;
                            currentMenu = currentMenu.child[3];
                            currentMenu.cursor = 7;
                            currentMenu = currentMenu.child[7];
                            currentMenu.cursor = 11;
                            currentMenu = currentMenu.child[6];
                            ret = 0;
                            showDialog(string[138], -1);
                        }
                    }
                    // The value is stored after the dialogs, so a setting that was cancelled above
                    // is never written.
                    intArray[personalBase + idx] = val;
                    writeSetting();
                    return ret;
                } else if (s == 'C') {
                    intArray[81] = intArray[83];
                    intArray[82] = intArray[84];
                    writeSetting();
                    return 1;
                } else if (s == 'H') {
                    MenuList selectMenu = currentMenu;
                    int method = param.charAt(2) - '0';
                    // Method 3 means a home page chosen by ID ("SH3<id>"), and the caption update
                    // then works on the parent menu. Method 4 takes the current page
                    // (selectParam[1]) as home and is stored as method 0.
                    if (method == 3) {
                        try {
                            int id = Integer.parseInt(param.substring(3));
                            intArray[80] = 3;
                            intArray[87] = id;
                            selectMenu = selectMenu.parent;
                        } catch (Throwable e) {
                            showDialog(string[520], -1);
                            return -1;
                        }
                    } else if (method == 4) {
                        if (selectParam[1] == null || !selectParam[1].startsWith("http")) {
                            showDialog(string[521], -1);
                            return 1;
                        }
                        strArray[9] = selectParam[1];
                        method = 0;
                    }
                    intArray[80] = method;
                    selectMenu.caption[0] = " " + strArray[9];
                    // The home ID is only kept for method 3, and it is cleared for the others.
                    if (intArray[80] < 3) {
                        intArray[87] = 0;
                    }
                    // The last caption is skipped, so the '@' marker only covers the method
                    // entries.
                    for (int i = 0; i < selectMenu.caption.length - 1; i++) {
                        selectMenu.caption[i] = " " + selectMenu.caption[i].substring(1);
                        if (i == method) {
                            selectMenu.caption[i] = "@" + selectMenu.caption[i].substring(1);
                        }
                    }
                    MenuList selectMenu_HOME = selectMenu.child[3];
                    for (int i = 0; selectMenu_HOME != null && i < selectMenu_HOME.child.length; i++) {
                        // Home entry parameters carry the ID after a three-character prefix,
                        // matching the "SH3<id>" form parsed above.
                        int hid = Integer.parseInt(selectMenu_HOME.parameter[i].substring(3));
                        selectMenu_HOME.caption[i] = " " + selectMenu_HOME.caption[i].substring(1);
                        if (intArray[80] == 3 && hid == intArray[87]) {
                            selectMenu_HOME.caption[i] = "@" + selectMenu_HOME.caption[i].substring(1);
                        }
                    }

                    writeSetting();
                    return 1;
                } else if (s == 'S') {
                    int menuNo = currentMenu.parent.cursor;
                    int shortNo = Integer.parseInt(param.substring(3));
                    conURL = null;
                    String shortTitle = null;
                    // Shortcut 98 is a chosen URL and 99 a chosen plugin; both store "title\nurl".
                    // Every other number clears the parameter and takes its label from the string
                    // table.
                    if (shortNo == 98) {
                        conURL = selectURL(1);
                        if (conURL == null) {
                            return 1;
                        }
                        shortTitle = strArray[23];
                        if (shortTitle == null) {
                            shortTitle = conURL;
                        }
                        settingShortcutParam[menuNo] = shortTitle + '\n' + conURL;
                    } else if (shortNo == 99) {
                        conURL = selectURL(2);
                        if (conURL == null) {
                            return 1;
                        }
                        // If no plugin has that download URL, shortTitle stays null and "null"
                        // ends up in the stored text.
                        for (int i = 0; i < pluginData.length; i++) {
                            if (pluginData[i].dlURL.equals(conURL)) {
                                shortTitle = pluginData[i].name;
                                break;
                            }
                        }
                        settingShortcutParam[menuNo] = shortTitle + '\n' + conURL;
                    } else {
                        settingShortcutParam[menuNo] = "";
                    }
                    settingShortcut[menuNo] = shortNo;
                    String title = "";
                    int labelPos = 0, labelLen = 0;
                    // key label prefix: 2 chars for the first 12 entries, 3 chars after
                    if (menuNo < 12) {
                        labelPos = menuNo * 2;
                        labelLen = 2;
                    } else {
                        labelPos = 24 + (menuNo - 12) * 3;
                        labelLen = 3;
                    }
                    title = string[320].substring(labelPos, labelPos + labelLen);
                    String description = "";
                    if (shortNo < 98) {
                        // Entries 287-319 begin with a two-digit shortcut number, followed by the
                        // title up to '\n', then the description.
                        for (int i = 287; i <= 319; i++) {
                            if (Integer.parseInt(string[i].substring(0, 2)) == settingShortcut[menuNo]) {
                                int crn = string[i].indexOf('\n');
                                title += string[i].substring(2, crn);
                                description = string[i].substring(crn + 1);
                                break;
                            }
                        }
                    } else {
                        title += shortTitle;
                        description = settingShortcutParam[menuNo];
                    }

                    currentMenu.parent.caption[menuNo] = title;
                    currentMenu.parent.description[menuNo] = description;
                    writeSetting();
                    return 1;
                } else if (s == 'I') {
                    if (param.charAt(2) - '0' == 0) {
                        try {
                            byte[] jpeg = takePicture(intArray[0],
                                    intArray[1], 0, 0, false);
                            // The stored record is exactly 20480 bytes, including a 4-byte length,
                            // so the image must be at most 20475 bytes.
                            if (jpeg.length + 4 >= 20 * 1024) {
                                showDialog("容量オーバーのため待受に設定できません", -1);
                            } else {
                                // 4-byte big-endian length followed by the image data
                                byte[] conData = new byte[20480];
                                conData[0] = (byte) (jpeg.length >> 24);
                                conData[1] = (byte) (jpeg.length >> 16);
                                conData[2] = (byte) (jpeg.length >> 8);
                                conData[3] = (byte) (jpeg.length >> 0);
                                System.arraycopy(jpeg, 0, conData, 4, jpeg.length);
                                writeSP(1000, conData);
                                // The in-memory image is only replaced after the record is
                                // written, so a failure leaves both unchanged.
                                conciergeImage = Image.createImage(jpeg, 0, jpeg.length);
                                showDialog("待受画像に設定しました", -1);
                            }
                        } catch (Throwable e) {
                            showDialog("エラーが発生しました。待受画像に設定できません", -1);
                        }
                    } else {
                        resetConciergeImage(true);
                    }
                } else if (s == 'R') {
                    int idx = param.charAt(2) - '0';
                    // Index 0 resets the settings locally. Indexes 1 and up are shifted down to
                    // select dialog 355 + idx and are sent as request type idx + 2.
                    if (idx == 0) {
                        if (showDialog(string[524], 1) == 0) {
                            resetSetting(true);
                            showDialog(string[525], -1);
                        } else {
                            return 1;
                        }
                        return 0;
                    }
                    idx--;
                    if (showDialog(string[355 + idx], 0) == 0) {
                        ByteArrayOutputStream o = new ByteArrayOutputStream();
                        writeShort(o, 7);
                        writeInt(o, intArray[50]);
                        writeShort(o, 0);
                        writeByte(o, idx + 2);
                        showBottomMessage(string[358]);
                        try {
                            byte[] b = o.toByteArray();
                            o.close();
                            byte[] d = getAllMetaData(b, 0);
                            if (httpAccess(string[3], d) == null) {
                                throw new Exception();
                            }
                            // These page counters are cleared only after the server reply
                            // succeeds.
                            intArray[131] = 0;
                            intArray[132] = 0;
                            addPageID = false;
                            showDialog(string[359], -1);
                        } catch (Throwable e) {
                            showDialog(string[360], -1);
                        }
                    }
                } else if (s == 'B') {
                    try {
                        ByteArrayOutputStream o = new ByteArrayOutputStream();
                        writeShort(o, 7);
                        writeInt(o, intArray[50]);
                        writeShort(o, 0);
                        writeByte(o, 15);

                        // channel block; first two bytes are patched with the count
                        int blockNum = 0;
                        ByteArrayOutputStream add = new ByteArrayOutputStream();
                        writeShort(add, 0);
                        for (int i = 0; i < rssChannelID.length; i++) {
                            if (rssChannelID[i] > 0 || rssChannelState[i] > 0) {
                                writeInt(add, rssChannelID[i]);
                                writeByte(add, rssChannelFlag[i]);
                                writeByte(add, rssChannelState[i]);
                                writeString(add, rssChannelName[i]);
                                writeString(add, rssChannelURL[i]);
                                blockNum++;
                            }
                        }
                        byte[] conData = add.toByteArray();
                        conData[0] = (byte) (blockNum >> 8);
                        conData[1] = (byte) blockNum;

                        // 7488 = 100 + 7368 + 20. These are the three storage ranges copied back
                        // to back in this order.
                        byte[] settingData = new byte[7488];
                        int settingPos = 0;
                        byte[] buffer = readSP(134120, 100);
                        System.arraycopy(buffer, 0, settingData, settingPos, buffer.length);
                        settingPos += buffer.length;

                        buffer = readSP(134220, 7368);
                        System.arraycopy(buffer, 0, settingData, settingPos, buffer.length);
                        settingPos += buffer.length;

                        buffer = readSP(141588, 20);
                        System.arraycopy(buffer, 0, settingData, settingPos, buffer.length);
                        settingPos += buffer.length;

                        // The total length counts the three blocks plus 13 bytes: 1 type byte and
                        // three 4-byte lengths.
                        writeInt(o, settingData.length + conData.length + 5120 + 13);
                        writeByte(o, 1);

                        writeInt(o, settingData.length);
                        o.write(settingData);

                        writeInt(o, conData.length);
                        o.write(conData);

                        writeInt(o, 5120);
                        o.write(readSP(77800, 5120));

                        byte[] b = o.toByteArray();
                        o.close();

                        showBottomMessage(string[526]);
                        o = new ByteArrayOutputStream();
                        byte[] d = getAllMetaData(b, 0);
                        if (httpAccess(string[3], d) == null) {
                            throw new Exception();
                        }
                        showDialog(string[260], -1);
                    } catch (Throwable e) {
                        showDialog(string[261], -1);
                    }
                    // These are cleared whether or not the upload succeeded.
                    intArray[131] = 0;
                    intArray[132] = 0;
                    addPageID = false;
                } else if (s == 'N') {
                    intArray[70] = param.charAt(2) - '0';
                    MenuList selectMenu = currentMenu;
                    // Only the first four captions are marked, so intArray[70] is meant to be 0-3.
                    for (int i = 0; i < 4; i++) {
                        if (i == intArray[70]) {
                            selectMenu.caption[i] = "@" + selectMenu.caption[i].substring(1);
                        } else {
                            selectMenu.caption[i] = " " + selectMenu.caption[i].substring(1);
                        }
                    }
                    writeSetting();
                    return 1;
                }
            } else if (param.charAt(0) == 'L') {
                int md = param.charAt(1) - '0';
                if (md <= 5) {
                    // The three branches below override this URL for md 0-2; only md 3-5 keep the
                    // table entry.
                    if (intArray[51] == 182) {
                        conURL = string[659];
                    } else {
                        conURL = strArray[3] + string[254 + md];
                    }
                    if (md == 0) {
                        conURL = strArray[3] + "menu.html";
                    } else if (md == 1) {
                        conURL = strArray[3] + "faq/question.html";
                    } else if (md == 2) {
                        conURL = strArray[3] + "inquiry.html";
                    }

                } else if (md == 8) {
                    conURL = strArray[3] + string[529];
                } else if (md == 6) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(string[574]);
                    // intArray[92] is 1-based, so value 1 selects string[647].
                    buffer.append(string[647 + intArray[92] - 1]);
                    buffer.append(' ');
                    buffer.append(intArray[93]);
                    buffer.append(string[575]);
                    buffer.append(string[576]);
                    buffer.append(intArray[90]);
                    buffer.append(string[577]);
                    buffer.append(string[578]);
                    buffer.append(intArray[91]);
                    buffer.append(string[579]);
                    // intArray[28] is set to 2 while the dialog is open and is always reset to 0
                    // afterward.
                    intArray[28] = 2;
                    if (showDialog(buffer.toString(), 0) == 1) {
                        intArray[28] = 0;
                        resetPacket();
                        showDialog(string[580], -1);
                    }
                    intArray[28] = 0;
                } else if (md == 7) {
                    clearKey();
                    intArray[27] = 1;
                    setSoftLabel(string[18], "");
                    resetTouchArea();
                    // This loops until a key ends it: 0 from the select action or from touch area
                    // 199, or 65534/65535. Touch areas at 200 and above select ts - 200 and act as
                    // Canvas.FIRE. Keys intArray[116] and intArray[117] pick item 0 and item 1.
                    do {
                        paint(8, 0);
                        md = getKey();
                        int ts = getTouchArea();
                        if (ts >= 200) {
                            intArray[27] = ts - 200;
                            md = Canvas.FIRE;
                        } else if (ts == 199) {
                            md = 0;
                        } else if (ts >= 0) {
                            intArray[27] = ts;
                        }
                        if (md == intArray[116]) {
                            intArray[27] = 0;
                        }
                        if (md == intArray[117]) {
                            intArray[27] = 1;
                        }
                        if (md == Canvas.FIRE) {
                            // Selecting item 1 closes the screen, and item 0 opens text input for
                            // strArray[8].
                            if (intArray[27] == 1) {
                                md = 0;
                            } else {
                                inputString(strArray[8], TextField.ANY);
                            }
                        }
                    }
                    while (md != 0 && md != 65534
                            && md != 65535);
                } else if (md == 9) {
                    launchBrowser("http://browser.example/m/", false);
                }
            } else if (param.charAt(0) == 'T') {
                return 4;
            }

            if (conURL != null) {
                // When a context exists and intArray[75] is not 1, the URL loads in the current
                // view. Otherwise it opens as a new task, where the last argument is 1 only when
                // intArray[76] is nonzero and obj is given.
                if (obj != null && intArray[75] != 1) {
                    selectParam[10] = null;
                    setRequest(conURL, null, 1, obj);
                } else {
                    if (intArray[76] == 0 || obj == null) {
                        addTask(conURL, 1, 2);
                    } else {
                        addTask(conURL, 1, 1);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    
    /**
     * Runs sub-menu action t on the menu item named by item; the first character selects bookmarks
     * 'B', URL list 'U', plugins 'P' or history 'H'. Returns 0 once a page load or task has been
     * started or a dialog has ended the action, and 2 to stay in the menu; any Throwable is
     * printed and also gives 2.
     */
    int selectBrowserSubMenu(String item, Object[] obj, int t) {
        try {
            int add = 1;
            // add becomes 0 only when intArray[75] is non-zero and obj is given, so the URL is
            // loaded into that page through setRequest; otherwise it is opened as a new task
            // through addTask.
            if((C.intArray[75] == 0) || (obj == null)) {
                add = 1;
            } else {
                add = 0;
            }
            if(item.charAt(0) == 'B') {
                Bookmark bookmark = null;
                // The list is reloaded first so the clientBID lookup below sees the current
                // bookmarks.
                bookmarkList = Bookmark.getList();
                try {
                    // An item id that is not a number leaves bookmark null, and the parse below
                    // sets parent from the text after the second character instead.
                    int id = (Integer.parseInt(item.substring(1)));
                    final int length = bookmarkList.length;
                    for(int j = 0; j < length; j++) {
                        if(bookmarkList[j].clientBID == id) {
                            bookmark = bookmarkList[j];
                            break;
                        }
                    }
                } catch(Throwable ignored) {
                }
                int parent = 0;
                if(bookmark != null) {
                    parent = bookmark.folderClientBID;
                } else {
                    // With no matching bookmark, the item text carries the folder id from its
                    // third character on. If that is not a number either, the outer catch returns
                    // 2.
                    parent = Integer.parseInt(item.substring(2));
                }
                if(t == 0 || t == 1) {
                    if(bookmark != null) { // 名前、URL編集
                        // t 0 edits the title and t 1 edits the URL. Empty input keeps the old
                        // value, but the bookmark is still saved.
                        String ins = inputString(t==0?bookmark.title:bookmark.url, TextField.ANY);
                        if(ins != null && ins.length() > 0) {
                            if(t==0)  {
                                bookmark.title  = ins;
                            } else {
                                bookmark.url = addHttp(ins);
                            }
                        }
                        Bookmark.editBookmark(bookmark, bookmark.title, bookmark.url, bookmark.folderClientBID);
                        writeBookmark(this.string[96+t]);
                    }
                } else if(t == 2) { // 移動
                    if(bookmark != null) {
                        int newParent = showFolderList();
                        if(newParent >= 0) {
                            // A folder is moved only when checkFolder returns false for newParent;
                            // otherwise string[103] is shown and nothing changes.
                            if(!bookmark.isFolder || !checkFolder(bookmarkList, newParent, bookmark.clientBID)) {
                                Bookmark.editBookmark(bookmark, bookmark.title, bookmark.url, newParent);
                                writeBookmark(this.string[104]);
                            } else {
                                showDialog(this.string[103], -1);
                            }
                        } else {
                            // The folder dialog was cancelled, so the list is reloaded to drop any
                            // copy held from before.
                            bookmarkList = Bookmark.getList();
                        }
                    }
                } else if(t == 3) { // フォルダ作成
                  int sid = 0;
                  int cid = 0;
                  final String newFolderTitle = inputString("", TextField.ANY);
                  final int length1 = bookmarkList.length;
                  // When several entries carry the parent id, the last one wins. With no match,
                  // sid and cid stay 0.
                  for(int k = 0; k < length1; k++) {
                    if(bookmarkList[k].clientBID == parent) {
                      cid = bookmarkList[k].clientBID;
                      sid = bookmarkList[k].serverBID;
                    }
                  }
                  if(newFolderTitle != null && newFolderTitle.length() > 0) {
                    Bookmark.addNewFolder(newFolderTitle, sid, cid);
                    writeBookmark(this.string[102]);
                    bookmarkList = Bookmark.getList();
                  }
                } else if(t == 4) { // 削除
                    if(bookmark != null) {
                        if(showDialog(this.string[527], 1) == 0) {
                            Bookmark.deleteBookmarkClient(bookmark);
                            writeBookmark(this.string[100]);
                        }
                    }
                } else if(t == 5) { // 上に移動
                    // The item above the cursor is the swap partner, so the first row cannot move
                    // up and returns 2 without rebuilding the menu.
                    if((bookmark != null) && (currentMenu.cursor > 0)) {
                        int cursorBID;
                        int swapBID;
                        // The cursor counts visible rows; the hidden "BA" row 0 is not counted
                        // while hidden rows are hidden.
                        int row = currentMenu.cursor + (intArray[26] > 0 ? 1 : 0);
                        // Menu parameters hold a one-letter prefix followed by the clientBID, so
                        // substring(1) gives the id.
                        cursorBID = Integer.parseInt(currentMenu.parameter[row].substring(1));
                        swapBID = Integer.parseInt(currentMenu.parameter[row - 1].substring(1));
                        int cursorIndex = -1;
                        int swapIndex = -1;
                        final int length2 = bookmarkList.length;
                        for(int k = 0; k < length2; k++) {
                            if(bookmarkList[k].clientBID == cursorBID) {
                                cursorIndex = k;
                            } else if(bookmarkList[k].clientBID == swapBID) {
                                swapIndex = k;
                            }
                        }
                        // Both ids come from the visible menu, so both indexes must be found; a
                        // missing one leaves -1, and the resulting exception is caught by the
                        // outer handler.
                        bookmarkList[cursorIndex] = bookmarkList[swapIndex];
                        bookmarkList[swapIndex] = bookmark;
                        writeBookmark(null);
                        bookmarkList = Bookmark.getList();
                    } else {
                        return 2;
                    }
                } else if(t == 6) { // 先頭に移動
                    if(bookmark != null) {
                        int old = bookmark.clientBID;
                        // The first menu parameter is the hidden "BA" row, so it never takes
                        // part in the move-to-top shuffle.
                        final int[] now = new int[currentMenu.parameter.length-1];
                        final int length3 = now.length;
                        for(int k = 0; k < length3; k++) {
                            now[k] = Integer.parseInt(currentMenu.parameter[k+1].substring(1));
                        }
                        int[] idx = new int[now.length];
                        int maxSelect = 0;
                        final int length4 = idx.length;
                        // Maps each visible row to its list index and stops at the selected
                        // bookmark, whose row becomes maxSelect. Setting k to idx.length ends the
                        // outer loop as well.
                        for(int k = 0; k < length4; k++) {
                            final int length5 = bookmarkList.length;
                            for(int j = 0; j < length5; j++) {
                                if(bookmarkList[j].clientBID == now[k]) {
                                    idx[k] = j;
                                    maxSelect = k;
                                    if(bookmarkList[j].clientBID == old) {
                                        k = idx.length;
                                    }
                                    break;
                                }
                            }
                        }
                        // Adjacent swaps carry the selected entry up to the first visible row's
                        // slot and push the rows in between down by one. For example, with
                        // maxSelect 2 the entries at idx 2,1,0 rotate so the old idx[2] ends at
                        // idx[0].
                        for(int k = maxSelect; k > 0; k--) {
                            Bookmark b = bookmarkList[idx[k]];
                            bookmarkList[idx[k]] = bookmarkList[idx[k-1]];
                            bookmarkList[idx[k-1]] = b;
                        }
                        writeBookmark(null);
                        bookmarkList = Bookmark.getList();
                    }
                } else if(t == 7) { // 開く
                    // A folder selected with t 7 falls through and only rebuilds the menu; a null
                    // bookmark throws here and is caught.
                    if(!bookmark.isFolder) {
                        if(add != 0) {
                          addTask(bookmark.url, 1, 1);
                          return 0;
                        }
                        setRequest(bookmark.url, null, 1, obj);
                        return 0;
                    }
                }
                // makeBookmarkMenu replaces currentMenu, so cursor and offset are saved along the
                // parent chain and restored afterwards. The chain depth is limited to 20.
                int[] cursors = new int[20];
                int[] offsets = new int[20];
                int j = 0;
                for(MenuList m = currentMenu; m != null; m = m.parent) {
                    cursors[j] = m.cursor;
                    offsets[j] = m.offset;
                    j++;
                }
                makeBookmarkMenu(parent);
                MenuList m = currentMenu;
                for(j = 0; m != null; m = m.parent) {
                    m.cursor = cursors[j];
                    m.offset = offsets[j];
                    j++;
                }
                // The moved entry should stay under the cursor, so the cursor follows it up one
                // row, or to the top after move-to-top.
                if(t == 5) {
                    currentMenu.cursor--;
                } else if(t == 6){
                    currentMenu.cursor = 0;
                    currentMenu.offset = 0;
                }
                return 2;
            } else if(item.charAt(0) == 'U') {
                int id = -1;
                try {
                    id = Integer.parseInt(item.substring(1));
                } catch(Throwable ignored) {
                }
                // t 0 edits the URL and opens it, t 1 deletes one entry, and t 2 clears the list
                // after confirmation. Any other t falls through to plain selection.
                if(t == 0) {
                    if(id >= 0) {
                        String ins = inputString(urlList[id], TextField.URL);
                        if(ins != null && ins.length() > 0) {
                            ins = addHttp(ins);
                            addURLList(ins);
                            writeURL(urlList);
                            makeURLMenu();
                            if(add != 0) {
                              addTask(ins, 1, 1);
                              return 0;
                            }
                            setRequest(ins, null, 1, obj);
                            return 0;
                        }
                    }
                    return 2;
                } else if(t == 1) {
                    if(id >= 0) {
                        String tmp[] = urlList;
                        // The list is copied without index id: the part before it goes in
                        // unchanged, and the part after it shifts down by one.
                        urlList = new String[tmp.length-1];
                        System.arraycopy(tmp, 0, urlList, 0, id);
                        System.arraycopy(tmp, id+1, urlList, id, urlList.length-id);
                        writeURL(urlList);
                        makeURLMenu();
                        currentMenu = browserMenu.child[1];
                    }
                    return 2;
                } else if(t == 2) {
                    if(showDialog(this.string[101], 1) == 0) {
                        urlList = new String[0];
                        writeURL(urlList);
                        makeURLMenu();
                        currentMenu = browserMenu.child[1];
                    }
                    return 2;
                }
                String get = null;
                if(obj == null) {
                    get = selectURLMenu(item, "");
                } else{
                    // Only baseURL is used from obj; it is passed as the default text when the 'E'
                    // entry is chosen.
                    int tiny[] = (int[])obj[1];
                    String baseURL = ((String[])obj[2])[1];
                    get = selectURLMenu(item, baseURL);
                }
                if(get != null) {
                    get = addHttp(get);
                    if(add != 0) {
                        addTask(get, 1, 1);
                        return 0;
                    }
                    setRequest(get, null, 1, obj);
                    return 0;
                }
                return 2;
            } else if(item.charAt(0) == 'P') {
                int pid = -1;
                try {
                    pid = Integer.parseInt(item.substring(1));
                } catch(Throwable ignored) {
                }
                // While the plugin is running as a task, only the update-all action (t 2) may go
                // on; the others show string[457] and stop.
                if(t != 2 && getJigletTaskIndex(pid) >= 0) {
                    showDialog(string[457], -1);
                    return 0;
                }
                PluginData plugin = null;
                int index = 0;
                try {
                    int j = 0;
                    int size = pluginData.length;
                    for (j = 0; j < size; j++) {
                        if (pid == pluginData[j].id) {
                            plugin = pluginData[j];
                            index = j;
                            break;
                        }
                    }
                    int cursor = -1;
                    int offset = -1;
                    if (t == 0) {
                        if (plugin != null) {
                            StringBuffer buffer = new StringBuffer();
                            buffer.append(this.string[380]);
                            buffer.append(getJigletName(plugin));
                            buffer.append(this.string[381]);
                            buffer.append(plugin.version);
                            buffer.append(this.string[382]);
                            buffer.append(getJigletVender(plugin));
                            buffer.append(this.string[383]);
                            // The low four bits of plugin.type each add one label from
                            // string[435..438], comma-separated.
                            int bit = 1;
                            boolean first = true;
                            for (int i = 0; i < 4; i++) {
                                if ((plugin.type & bit) > 0) {
                                    if (!first) {
                                        buffer.append(',');
                                    }
                                    buffer.append(this.string[435 + i]);
                                    first = false;
                                }
                                bit *= 2;
                            }
                            buffer.append(this.string[384]);
                            buffer.append(getJigletDescription(plugin));
                            showDialog(buffer.toString(), -1);
                        }
                        return 2;
                    } else if (t == 1) { // バージョンアップ
                        // The tool menu cursor is saved before each change so it can be restored
                        // after makeToolMenu rebuilds the menu.
                        cursor = browserMenu.child[2].cursor;
                        offset = browserMenu.child[2].offset;
                        versionUp(pid, -1);
                    } else if (t == 2) { // 全バージョンアップ
                        if (showDialog(this.string[445], 1) == 0) {
                            boolean isJiglet = false;
                            int size2 = taskData.length;
                            // Any task that is not type 1, or a type 1 task with slot 20 set,
                            // counts as a running plugin.
                            for (int i = 0; i < size2; i++) {
                                if (taskType[i] == 1) {
                                    if (((Object[]) taskData[i][20]) != null) {
                                        isJiglet = true;
                                    }
                                } else {
                                    isJiglet = true;
                                }
                            }
                            if (isJiglet) { // 起動中のJiglet
                                if (showDialog(this.string[446], 1) == 1) {
                                    return 0;
                                }
                                // Deleting a task shifts the following tasks down, so i is
                                // decremented to recheck the same slot.
                                for (int i = 0; i < taskData.length; i++) {
                                    if (taskType[i] == 1) {
                                        if (((Object[]) taskData[i][20]) != null) {
                                            taskData[i][20] = null;
                                        }
                                    } else {
                                        deleteTask(i);
                                        i--;
                                    }
                                }
                            }
                            // intArray[121] counts successful updates and strArray[20] holds the
                            // suffix for the result message; versionUp is expected to change them.
                            // The loop stops at the first plugin for which versionUp returns
                            // false.
                            intArray[121] = 0;
                            strArray[20] = this.string[593];
                            j = 0;
                            size = pluginData.length;
                            while (j < size && versionUp(pluginData[j].id, j + 1)) {
                                j++;
                            }
                            if (intArray[121] == 0) {
                                showDialog(this.string[592], -1);
                            } else {
                                showDialog(new StringBuffer().append(intArray[121]).append(strArray[20]).toString(), -1);
                            }
                            cursor = browserMenu.child[2].cursor;
                            offset = browserMenu.child[2].offset;
                        }
                    } else if (t == 3) { // 削除
                        cursor = browserMenu.child[2].cursor;
                        offset = browserMenu.child[2].offset;
                        if (showDialog(this.string[558], 1) == 0) {
                            showBottomMessage(this.string[661]);
                            deletePlugin(pid);
                        }
                    } else if (t == 4) { // ↑
                        // Manual reordering is allowed only in order modes 0 and 1; in the others
                        // string[668] is shown.
                        if (intArray[85] < 2) {
                            int order = -1;
                            j = 0;
                            int size2 = pluginOrder.length;
                            while (j < size2) {
                                if (pluginOrder[j] == pid) {
                                    order = j;
                                    j = size2;
                                }
                                j++;
                            }
                            if (order > 0) {
                                int tmp = pluginOrder[order];
                                pluginOrder[order] = pluginOrder[order - 1];
                                pluginOrder[order - 1] = tmp;
                                writePluginOrder();
                                cursor = browserMenu.child[2].cursor;
                                offset = browserMenu.child[2].offset;
                                // The cursor moves up with the plugin, and offset is lowered when
                                // the cursor would otherwise leave the visible window.
                                if (offset > --cursor) {
                                    offset = cursor;
                                }
                            }
                        } else {
                            showDialog(this.string[668], -1);
                        }
                    } else if (t == 5) { // TOP
                        if (intArray[85] < 2) {
                            int order = -1;
                            j = 0;
                            int size2 = pluginOrder.length;
                            while (j < size2) {
                                if (pluginOrder[j] == pid) {
                                    order = j;
                                    j = size2;
                                }
                                j++;
                            }
                            if (order > 0) {
                                // Builds a new order array with pid first, followed by the others
                                // in their previous order.
                                int[] tmp = pluginOrder;
                                pluginOrder = new int[tmp.length];
                                int index2 = 1;
                                j = 0;
                                size2 = pluginOrder.length;
                                while (j < size2) {
                                    if (j != order) {
                                        pluginOrder[index2++] = tmp[j];
                                    }
                                    j++;
                                }
                                pluginOrder[0] = pid;
                                writePluginOrder();
                                cursor = 0;
                                offset = 0;
                            }
                        } else {
                            showDialog(this.string[668], -1);
                        }
                    } else if (t == 6) { // 順番変更
                        subMenuString = new String[4];
                        System.arraycopy(string, 663, subMenuString, 0, 4);
                        int select = showSubMenu();
                        if (select >= 0) {
                            // The chosen order mode is saved at once; string[667] is shown
                            // afterwards.
                            intArray[85] = select;
                            writeSetting();
                            showDialog(this.string[667], -1);
                        }
                    } else if (t == 7) { // ブックマークに追加
                        int parent = showFolderList();
                        
                        // A negative parent means the folder dialog was cancelled. The serverBID
                        // of the folder with that clientBID goes with the new bookmark, or 0 if
                        // none matches.
                        if(parent >= 0) {
                            int sid = 0;
                            for(j = 0; j < bookmarkList.length; j++) {
                                if(bookmarkList[j].clientBID == parent) {
                                    sid = bookmarkList[j].serverBID;
                                }
                            }
                            Bookmark.addNewBookmark(plugin.name, plugin.dlURL, sid, parent);
                            writeBookmark(this.string[95]);
                        }
                    }
                    // Every plugin action except the info dialog ends here: the tool menu is
                    // rebuilt and becomes the current menu.
                    makeToolMenu();
                    if (cursor >= 0) {
                        browserMenu.child[2].cursor = cursor;
                        browserMenu.child[2].offset = offset;
                    }
                    currentMenu = browserMenu.child[2];
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return 2;
            } else if(item.charAt(0) == 'H') {
                // A bad history id throws and is caught by the outer handler, which returns 2.
                int historyid = Integer.parseInt(item.substring(1));
                item = historyURL[historyid];
                if(add != 0) {
                    addTask(item, 1, 1);
                    return 0;
                }
                setRequest(item, null, 1, obj);
                return 0;
            }
            return 2;
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return 2;
    }

    
    /**
     * Resolves a URL-menu item to a URL: 'I' asks for a new address, 'E' edits defURL, 'Q' is
     * back, and digits pick a saved entry. A non-empty result gets http added, is recorded in the
     * URL list and saved, and is returned trimmed; otherwise null is returned.
     */
    String selectURLMenu(String item, String defURL) {
        char cc = item.charAt(1);
        String result = null;
        String get = null;
        if(cc == 'I') {
            get = inputString("www.", TextField.URL);
        } else if(cc == 'E') {
            get = inputString(defURL, TextField.URL);
        } else if(cc == 'Q') {
            // 戻るなのでなにもしない
        } else {
            int urlIndex = Integer.parseInt(item.substring(1));
            get = urlList[urlIndex];
        }
        if(get != null && get.length() > 0) {
            get = addHttp(get);
            addURLList(get);
            writeURL(urlList);
            makeURLMenu();
            result = get;
        }
        return result == null ? null : result.trim();
        
    }
	
	
	/**
	 * ブラウザメイン関数
	 * @param threadParam スレッド初期化パラメータ
	 * @return 次に行う処理の番号
	 */
	int browserMain(Object[] threadParam) {
		
		int[] browser  = (int[])threadParam[1];
		String[] param = (String[])threadParam[2];
		
		// Resuming with browser[72] negative returns 5 without entering the loop.
		if (browser[93] > 0 && browser[72] < 0) {
			browser[93] = 0;
			return 5;
		}
		
		clearCursorSpeed();
		
		// プラグイン実行中以外はブラウザ表示に戻す
		if (browser[8] != 40) {
			browser[8] = 1;
		}
		
		int keep = 0;
		
		clearKey();
		
		// リクエストがあれば発行
		if (param[10] != null) {
			int[][] reference = (int[][])threadParam[5];
			String[] texts = (String[])threadParam[6];
			String[] url = (String[])threadParam[10];
			byte[][] mem = (byte[][])threadParam[11];
			byte[][][] memDL = (byte[][][])threadParam[12];
			
			String urlEx = param[10];
			int mode = 1;
			boolean transitionRequest = true;
			// Cleared before it is handled, so each request is issued only once.
			param[10] = null;

			// An "MV:" request reuses the cached page, if there is one, instead of fetching again;
			// otherwise it fetches with mode 3.
			if (urlEx.startsWith("MV:")) {
				urlEx = urlEx.substring(3);
				url[browser[72]] = urlEx;
				readCacheFromSD(threadParam);

				if (mem[browser[72]] != null) {
					// 取得済みページを流用(更新しない)
					browser[17] = 0;
					intArray[133] = 2;

					// 画面更新
					browser[77] = 1;
					
					paint(1, 0);

					// Java実行を呼び出し
					browser[73] = 2;
					C.threadParam = threadParam;
					startThread(2);
					
					transitionRequest = false;
					
				} else {
					// キャッシュがなければ更新して取得
					mode = 3;
				}
			}
			if (transitionRequest) {
				setRequest(urlEx, null, mode, threadParam);
			}
		}

		// メインブラウザループ
		boolean moveEnabled = true;
		boolean transitionRequest = true;
		long lastCheckTime = System.currentTimeMillis();
		
		if (browser[17] == 1) {
			// ホームURLを読み込む
			browser[17] = 0;
			setRequest(readHomeURL(), null, 1, threadParam);
		}

		int sleepTime = 0;
		long lastWakeTime = System.currentTimeMillis();

		while (true) {
			int[][] reference = (int[][])threadParam[5];
			String[] texts = (String[])threadParam[6];
			
			// 電話着信対応
			if (intArray[141] > 0) {
				return 3;
			}
			
			// アプリ復帰時処理
			if (browser[93] > 0) {
				browser[93] = 0;
				if (browser[72] < 0) {
					return 4;
				} else {
					return 1;
				}
			}
			
			// アラーム通知
			if (intArray[95] > 0) {
				showDialog(intArray[92] + string[327] + intArray[93] + string[328]
						+ intArray[95] + string[329], -1);
				intArray[95] = 0;
			}
			
			// エラー通知
			if (intArray[129] > 0) {
				int errorCode = intArray[129];
				String errorDetail = strArray[21];
				intArray[129] = 0;
				strArray[21] = null;
				
				// An empty detail falls back to string[393].
				if (errorDetail.length() == 0) errorDetail = string[393];
				showDialog(errorDetail, -1);
				
				// 致命的な場合はWebページを開いて終了
				if (errorCode == 2) {
					// Error code 2 opens the page and ends the application.
					launchBrowser("http://bg.example/m/", false);
					mapp.notifyDestroyed();
				}
			}
			
			if (browser[11] > 0) {
				browser[11] = 0;

				// 確認を求める
				if (showDialog(string[394], 0) == 0) {
					setRequest(param[7], null, 1, threadParam);
				}
			}

			// メッセージ表示中の処理
			if (strArray[12] != null) {
				
				if (getKeypadState() > 0) {
					keep = 1;
				}
				if (intArray[15] == 65534 || intArray[15] == 65535) {
					longArray[5] = 0;
					keep = 1;
				}

				// 2500ms以上経過していればメッセージを消す
				if (System.currentTimeMillis() - longArray[5] >= 2500 && keep == 1) {
					longArray[5] = 0;
					strArray[12] = null;
					keep = 0;
				}

			}
			// 1500ms経過したら表示を消す
			if (longArray[6] > 0 && System.currentTimeMillis() - longArray[6] >= 1500) {
				param[0] = null;
				longArray[6] = 0;
			}
			
			// Selecting a task that has data leaves this loop with 1.
			if (browser[20] >= 0 && browser[20] < taskData.length) {
				// 選択したタスクにデータがある
				if (taskData[browser[20]][5] != null) {
					intArray[20] = browser[20];
					browser[20] = -1;
					return 1;
				}
			}
			
			int nextState = -1;
			try {
				if (browser[91] == 0) {

					// メイン処理
					int state = browser[8];
					
			switch (state) {
					
			case 1: {
				setDefaultSoftLabel(threadParam);
				touchFlagBr = false;

				paint(1, 0);
				
				// Aims for about 60 ms per pass, counting the time spent since the last check, but
				// always sleeps at least 10 ms. For example, 45 ms of work gives a 15 ms sleep,
				// and 70 ms of work still gives 10 ms.
				sleepTime = 60 - (int)(System.currentTimeMillis() - lastCheckTime);
				if (sleepTime < 10) {
					sleepTime = 10;
				}
				
				sleep(sleepTime);
				lastCheckTime = System.currentTimeMillis();

				if (browser[77] > 0) {
					sleep(100);
				}

				int oldKey = intArray[15];
				
				int key = getKey();
				if (getKeypadState() > 0) {
					longArray[4] = 0;
				}

				int lastKey = -1;
				
				if (reference != null) {
					int keyState = getKeypadState();
					
					// 直前のキーを取得
					lastKey = intArray[17];
					intArray[17] = -1;

					// 画面スクロール処理
					int move = browser[30] + 2 + intArray[56] * 2;
					// This path uses intArray[17], the previous key, rather than the current key,
					// so the page scrolls by one step of "move" each time that key is seen.
					if (lastKey == KEY_NUM0) {
						browser[46] -= move;
						limitCursorPos(0, -move, threadParam);
						clearKey();
						int oldCursorX = -1;
						long toVectorTime = 0;
					}
					if (lastKey == KEY_NUM1) {
						browser[46] += move;
						limitCursorPos(0, move, threadParam);
						clearKey();
						int oldCursorX = -1;
						long toVectorTime = 0;
					}

					int dx = 0;
					
					// 十字キーによるカーソル移動
					if ((keyState & 0x66) > 0) {
						int moveSpeed = -1;
						
						if (moveEnabled) {
							int oldX = browser[45];
							int oldY = browser[46];
							int curSpeed = getCursorSpeed();
							
							if ((keyState & (1 << intArray[116])) > 0) {
								browser[46] -= curSpeed;
							}
							if ((keyState & (1 << intArray[117])) > 0) {
								browser[46] += curSpeed;
							}
							if ((keyState & (1 << intArray[119])) > 0) {
								browser[45] -= curSpeed;
							}
							if ((keyState & (1 << intArray[118])) > 0) {
								browser[45] += curSpeed;
							}
							// Only the change in position is passed, so limitCursorPos can move
							// the view by the same amount.
							limitCursorPos(browser[45] - oldX, browser[46] - oldY, threadParam);
						}
					} else if (dx == 0) {
						clearCursorSpeed();
						moveEnabled = true;
					}
					
					boolean busy = true;

					// スクロールフラグが存在する場合、画面をそのまま移動
					if (intArray[163] >= 0) {
						int backup = browser[46];
						// intArray[163] is a one-shot request: Canvas.UP scrolls up by two units of
						// intArray[9], any other value of 0 or above scrolls down. It is reset to
						// -1 after use.
						if (intArray[163] == Canvas.UP) {
							browser[46] -= intArray[9] * 2;
						} else {
							browser[46] += intArray[9] * 2;
						}
						limitCursorPos(0, browser[46] - backup, threadParam);
						intArray[163] = -1;
					}
					
					if (touchFlag) {
						int roundTouchX = touchX;
						int roundTouchY = touchY;
						
						// A negative current touch coordinate falls back to where the touch
						// started.
						if (roundTouchX < 0) {
							roundTouchX = touchBaseX;
						}
						
						if (roundTouchY < 0) {
							roundTouchY = touchBaseY;
						}

						// 縦スクロール領域
						if (touchBaseX >= intArray[0] - 8) {
							// つまみをドラッグしているか、既にドラッグしていた場合
							if ((roundTouchY >= browser[101] &&
									roundTouchY < browser[101] + browser[103]) || browser[105] >= 0) {
								// browser[105] holds the offset of the touch within the thumb,
								// fixed at the start of the drag, so the thumb does not jump to
								// put its top under the finger.
								if (browser[105] < 0) {
									browser[105] = roundTouchY - browser[101];
								}
								
								int backup = browser[48];
								// Maps the thumb position to a page offset in proportion to
								// browser[13] over intArray[1]. For example, page 1200, view 300
								// and thumb top 75 give an offset of 1200 * 75 / 300 = 300.
								browser[48] = (browser[13] * (roundTouchY - browser[105])) / intArray[1];
								
								if (browser[48] < 0) {
									browser[48] = 0;
								}

								// The largest offset is the page extent minus the view, plus 3.
								if (browser[48] > browser[13] - intArray[1] + 3) {
									browser[48] = browser[13] - intArray[1] + 3;
								}
								
								browser[46] += browser[48] - backup;

								limitCursorPos(0, 0, threadParam);
								
								// ドラッグ中に設定
								browser[108] = 3;
							} else {
								// A tap on the track pages once. A held touch repeats only after
								// 400 ms, and touchBaseY = -1 marks that the first page step has
								// been taken.
								if (touchBaseY >= 0 || System.currentTimeMillis() - touchTime > 400) {
									if (roundTouchY < browser[101]) {
										browser[48] -= intArray[1];
										browser[46] -= intArray[1];
									} else {
										browser[48] += intArray[1];
										browser[46] += intArray[1];
									}
									limitCursorPos(0, 0, threadParam);

									touchBaseY = -1;
								}
								browser[108] = 4;
							}
						// 横スクロール領域
						} else if (touchBaseY >= intArray[1] - 8) {
							if ((roundTouchX >= browser[100] &&
									roundTouchX < browser[100] + browser[102]) || browser[105] >= 0) {
								if (browser[105] < 0) {
									browser[105] = roundTouchX - browser[100];
								}
								
								int backup = browser[47];
								browser[47] = (browser[12] * (roundTouchX - browser[105])) / intArray[0];
								
								if (browser[47] < 0) {
									browser[47] = 0;
								}

								if (browser[47] > browser[12] - intArray[0] + 3) {
									browser[47] = browser[12] - intArray[0] + 3;
								}
								
								browser[45] += browser[47] - backup;

								limitCursorPos(0, 0, threadParam);

								browser[108] = 1;
							} else {
								if (touchBaseX >= 0 || System.currentTimeMillis() - touchTime > 400) {
									if (roundTouchX < browser[100]) {
										browser[47] -= intArray[0];
										browser[45] -= intArray[0];
									} else {
										browser[47] += intArray[0];
										browser[45] += intArray[0];
									}
									limitCursorPos(0, 0, threadParam);
									touchBaseX = -1;
								}
								browser[108] = 2;
							}
						} else {
							// 画面のドラッグによるスクロール
							if (browser[106] >= 0) {
								int dragX = roundTouchX - browser[106];
								int dragY = roundTouchY - browser[107];
								int saveX = browser[47];
								int saveY = browser[48];

								// A drag of less than 4 pixels on an axis (squared below 10) is
								// ignored, to filter out jitter.
								if (dragX * dragX >= 10) {
									browser[47] -= dragX;
								}
								if (dragY * dragY >= 10) {
									browser[48] -= dragY;
								}

								// The cursor follows the finger in page coordinates: the view
								// offset plus the touch position.
								browser[45] = browser[47] + roundTouchX;
								browser[46] = browser[48] + roundTouchY;

								limitCursorPos(0, 0, threadParam);
							}

							// 領域内に存在する場合は位置を保存
							if (touchX >= 8 && touchX < intArray[0] - 8 &&
									touchY >= 8 && touchY < intArray[1] - 8) {
								browser[106] = touchX;
								browser[107] = touchY;
							}

							browser[108] = 0;
						}
					} else {
						// 0.3秒以内に離せばクリックと同じ
						if (System.currentTimeMillis() - touchTime < 300 &&
								touchBaseX < intArray[0] - 9 &&
								touchBaseY < intArray[1] - 9) {
							browser[45] = browser[47] + touchBaseX;
							browser[46] = browser[48] + touchBaseY;

							limitCursorPos(0, 0, threadParam);

							paint(1, 0);
							
							key = Canvas.FIRE;
							busy = false;
							// The tap is used up, so the next passes inside the 300 ms do not
							// click again.
							clearTouch();
						}
						browser[105] = -1;
						browser[104] = 0;
						browser[106] = -1;
						browser[107] = -1;
						
						browser[108] = 0;
					}
					
					// 長押しでサブメニュー
					if (key == Canvas.FIRE) {
						long ht = System.currentTimeMillis();
						// Canvas.FIRE held for 600 ms opens the submenu instead of a click. The wait
						// ends early when the key is released.
						while (getKeypadState() > 0 && System.currentTimeMillis() - ht < 600) {
							sleep(10);
						}
						if (System.currentTimeMillis() - ht >= 600) {
							subMenuString = new String[6];
							// The submenu labels are the six consecutive entries of string
							// starting at 641. Ids 0..3 map to states 36, 30, 32 and 33; 4 and 5
							// act on the link under the cursor, or on the page URL if there is
							// none.
							System.arraycopy(string, 641, subMenuString, 0, 6);
							
							int id = showSubMenu();
							
							if (id == 0) {
								nextState = 36;
							} else if (id == 1) {
								nextState = 30;
							} else if (id == 2) {
								nextState = 32;
							} else if (id == 3) {
								nextState = 33;
							} else if (id >= 4) {
								String str = param[1];
								if (browser[16] >= 0 && reference[browser[16]][5] == 0) {
									String s = texts[reference[browser[16]][6]];
									str = getCanonicalURL(param[2], s);
								}
								if (id == 5) {
									launchBrowser(str, false);
								} else {
									// JIGLET
									String result = selectURL(2);
									if (result != null) {
										int res = launchJiglet(result, threadParam, str);
										if (res >= 0) {
											browser[8] = 1;
											setDefaultSoftLabel(threadParam);
											return res;
										}
									}
								}
							}
							// The key is cleared so the long press is not also handled as a click
							// below.
							key = -1;
						}
					}
					if (key == Canvas.FIRE) {
						if (browser[16] >= 0) {
							int status = handleEvent(threadParam);
							if (status >= 0) {
								return status;
							}
						
						// 近くの項目にカーソルを寄せる
						} else if (busy) {
							int minId = -1;
							// minId is -1 here, so the unsigned shift gives Integer.MAX_VALUE as
							// the starting "no candidate yet" distance.
							int minDis = minId >>> 1;
							
							for (int i = 0; i < reference.length; i++) {
								int[] component = reference[i];
								if (component[6] <= 0) {
									continue;
								}
								if (component[3] <= 0) {
									continue;
								}

								if (component[5] == 13) {
									continue;
								}
								
								int h = component[4];
								
								// Components entirely outside the visible view are skipped.
								if (component[1] + component[3] < browser[47] || component[2] + component[4] < browser[48] ||
										component[1] >= browser[47] + intArray[0] ||
										component[2] > browser[48] + intArray[1]) {
									continue;
								}

								// 項目までの距離を算出
								int disX = 0;
								// disX and disY are the gaps from the cursor to the box along each
								// axis, 0 when inside. A candidate is accepted only within 50
								// pixels (2500 squared).
								if (browser[45] < component[1]) {
									disX = component[1] - browser[45];
								} else if (browser[45] > component[1] + component[3]) {
									disX = browser[45] - (component[1] + component[3]);
								}
								int disY = 0;
								if (browser[46] < component[2]) {
									disY = component[2] - browser[46];
								} else if (browser[46] > component[2] + h) {
									disY = browser[46] - (component[2] + h);
								}

								// 距離2乗が最小の場合
								if (disX * disX + disY * disY < minDis &&
										disX * disX + disY * disY < 50 * 50) {
									minDis = disX * disX + disY * disY;
									minId = i;
								}
							}
							
							if (minId >= 0) {
								// 最も近い項目の内側にカーソルを移動
								int[] component = reference[minId];
								if (browser[45] < component[1]) {
									// Places the cursor a quarter of intArray[8] inside the near
									// horizontal edge and half of intArray[9] inside the near
									// vertical edge, rather than on the border.
									browser[45] = component[1] + intArray[8] / 4;
								} else if (browser[45] >= component[1] + component[3]) {
									browser[45] = component[1] + component[3] - intArray[8] / 4;
								}
								if (browser[46] < component[2]) {
									browser[46] = component[2] + intArray[9] / 2;
								} else if (browser[46] >= component[2] + component[4]) {
									browser[46] = component[2] + component[4] - intArray[9] / 2;
								}
							}
							
							// カーソル下のテキスト項目を探す
							minId = -1;
							for (int i = 0; i < reference.length; i++) {
								int[] component = reference[i];
								
								if (browser[45] >= component[1] && browser[46] >= component[2] &&
										browser[45] < component[1] + component[3] && 
										browser[46] < component[2] + component[4] &&
										component[5] == 0) {
									minId = i;
									
									break;
								}
							}
							
							if (minId >= 0) {
								int start = minId;
								int right = reference[minId][1] + reference[minId][3];
								int end = reference[minId][1];
								int endForImage = end;
								int j = minId - 1;
								
								// 左に連続するテキストをたどる
								while (j >= 0) {
									if (reference[j][5] != 0 || reference[j][1] + reference[j][3] != end) {
										break;
									}
									end = reference[j][1];
									j--;
								}
								
								// リンクを持つ項目の場合
								if (reference[start][6] > 0) {
									// start always equals minId here, so this branch is the one
									// taken. It pulls the view left or right by at most half the
									// space on the far side of the cursor.
									if (start == minId) {
										end -= 6;
										
										if (end < 0) end = 0;
										if (end < browser[47]) {
											int to = (browser[47] + intArray[0] - browser[45]) / 2;
											int dest = browser[47] - end;
											if (dest >= to) dest = to;
											browser[47] -= dest;
										} else if (right >= browser[47] + intArray[0]) {
											int to = (browser[45] - browser[47]) / 2;
											int dest = end - browser[47];
											if (dest >= to) dest = to;
											browser[47] += dest;
										}
									} else {
										// 左端が収まる場合は左位置優先
										if (end >= right - intArray[0] + 6) {
											if (end < browser[47]) {
												browser[47] = end - 3;
											} else if (right >= browser[47] + intArray[0] - 6) {
												browser[47] = right - intArray[0] + 6;
											}
										// 他は右位置優先
										} else if (right >= browser[47] + intArray[0] - 6) {
											browser[47] = right - intArray[0] + 6;
										}
									}
								} else {
									// This is plain text without a link: the run's left edge is
									// aligned 3 pixels from the view, and the cursor is centred.
									browser[47] = end - 3;
									browser[45] = browser[47] + intArray[0] / 2;
								}
								
								if (browser[47] < 0) {
									browser[47] = 0;
								}
							}
							
							limitCursorPos(0, 0, threadParam);
						}
					}
					// クリアボタン選択時
					if (key == 65535 && intArray[46] == 0) {
						// Clear opens the shortcut screen (70) when intArray[59] is 0, and
						// otherwise the menu (5). This applies only while intArray[46] is 0;
						// otherwise the same key cancels the transfer below.
						if (intArray[59] == 0) {
							nextState = 70;
						} else {
							nextState = 5;
						}
						moveEnabled = false;
					}
					
					if (key == 0) {
						if (A.appliState == 1) {
							return 3;
						}
					}
				}
				
				String str = getShortcut(key);
				
				if (str != null) {
					// 機能番号と実行パラメータとで分ける
					String parm = null;
					int colon = str.indexOf(':');
					// The text before ':' is the function number. If there is no ':', substring(0,
					// -1) throws, and this pass ends in the outer catch.
					int id = Integer.parseInt(str.substring(0, colon));

					if (id >= 98) {
						parm = str.substring(colon + 1);
						// As with the settings table, only the text after the first newline of the
						// parameter is used.
						parm = parm.substring(parm.indexOf('\n') + 1);

						// プラグイン起動
						if (id == 99) {
							int pluginId = -1;
							boolean registered = false;

							// 登録済プラグインかをチェックする
							for (int i = 0; i < pluginData.length; i++) {
								// This does not break, so if several plugins share the URL, the
								// last match wins.
								if (pluginData[i].dlURL.equals(parm)) {
									pluginId = pluginData[i].id;
									registered = true;
								}
							}

							// 登録されていなければ取得する
							if (!registered) {
								// If the plugin is not registered it is fetched now. The id
								// returned is then looked up in the second loop; if no entry
								// matches, nothing is launched.
								pluginId = jigletProcess(parm, null);
							}

							nextState = -1;
							for (int i = 0; i < pluginData.length; i++) {
								if (pluginData[i].id == pluginId) {
									// Type bit 2 runs the plugin inside this screen as state 40,
									// and the previous state is saved in browser[9] to return to
									// afterwards. Otherwise the plugin is started as a separate
									// task and control leaves this loop.
									if ((pluginData[i].type & 2) > 0) {
										threadParam[20] = pluginInit("L" + pluginData[i].id);
										browser[9] = browser[8];
										browser[8] = 40;
										sendParamEvent(intArray[20], param[1].getBytes());
									} else {
										// タスクとして起動
										sendParamEvent(addTask(Integer.toString(pluginData[i].id), 2, 2), param[1].getBytes());
										return 1;
									}
									break;
								}
							}
						} else {
							setRequest(parm, null, 1, threadParam);
							
							nextState = -1;
						}

					} else {
						nextState = id;
					}
					
					// The same reset also follows just below for any key of 0 or above, so it
					// takes effect either way.
					if (key >= 0) {
						intArray[43] = 0;
					}

					moveEnabled = false;
				}
				if (key >= 0) {
					intArray[43] = 0;
				}
				if (key == 65534) {
					nextState = 4;
				}
				// Clear pressed while intArray[46] is positive cancels the HTTP transfer instead
				// of opening a menu.
				if (key == 65535 && intArray[46] > 0) {
					// 通信中断
					browser[79] = 1;
					cancelHttp();
				}
				break;
			}

			case 2: {
				setSoftLabel(string[22], string[18]);

				if (browser[56] == 0) {

					// 調整
					if (browser[57] < 0) browser[57] = 0;
					if (browser[58] < 0) browser[58] = 0;
					if (browser[57] > browser[52] - browser[54]) browser[57] = browser[52] - browser[54];
					if (browser[58] > browser[53] - browser[55]) browser[58] = browser[53] - browser[55];
					if (browser[52] < browser[54]) browser[52] = browser[54];
					if (browser[53] < browser[55]) browser[53] = browser[55];
					if (browser[59] < browser[57] + browser[54] - intArray[0] + 4) browser[59] = browser[57] + browser[54] - intArray[0] + 4;
					if (browser[59] > browser[57]) browser[59] = browser[57];
					if (browser[60] < browser[58] + browser[55] - intArray[1] + 4) browser[60] = browser[58] + browser[55] - intArray[1] + 4;
					if (browser[60] > browser[58]) browser[60] = browser[58];

					paint(1, 50);

					int key = getKey();
					
					if (touchFlag) {
						
						// ドラッグによる移動
						if (browser[106] >= 0) {
							int dragX = touchX - browser[106];
							int dragY = touchY - browser[107];
							// Unlike the main view, this uses the combined squared distance, and
							// it drags only along axes where the reduced page is larger than the
							// screen.
							if (dragX * dragX + dragY * dragY >= 10) {
								if (browser[52] > intArray[0]) {
									browser[59] -= dragX;
								}
								if (browser[53] > intArray[1]) {
									browser[60] -= dragY;
								}
							}
						}
						
						browser[106] = touchX;
						browser[107] = touchY;
						
						// 表示している縮小画面の中央揃え
						int locX = (intArray[0] - browser[52]) / 2;
						int locY = (intArray[1] - browser[53]) / 2;
						if (locX < 0) locX = 0;
						if (locY < 0) locY = 0;
						
						// タッチ位置からオフセットを差し引いた位置を枠の中央にする
						int localX = touchX - locX;
						int localY = touchY - locY;
						
						browser[57] = browser[59] + localX - browser[54] / 2;
						browser[58] = browser[60] + localY - browser[55] / 2;

						if (browser[52] > intArray[0]) {
							if (browser[57] < browser[59]) {
								browser[59] += browser[54] / 2 - localX;
								browser[57] = browser[59];
							}
							if (browser[57] > browser[59] + intArray[0] - browser[54]) {
								// When the frame reaches the right side, the overflow is moved
								// into the scroll, so dragging past the edge scrolls the overview.
								browser[59] -= localX - (intArray[0] - browser[54] / 2);
								browser[57] = browser[59] + intArray[0] - browser[54];
							}
						}
						if (browser[53] > intArray[1]) {
							if (browser[58] < browser[60]) {
								browser[60] += browser[55] / 2 - localY;
								browser[58] = browser[60];
							}
							if (browser[58] > browser[60] + intArray[1] - browser[55]) {
								browser[60] -= localY - (intArray[1] - browser[55] / 2);
								browser[58] = browser[60] + intArray[1] - browser[55];
							}
						}

					} else {
						
						// 0.3秒以内に離せばクリックと同じ
						if (System.currentTimeMillis() - touchTime < 300) {
							browser[57] = touchBaseX - browser[54] / 2 + browser[59];
							browser[58] = touchBaseY - browser[55] / 2 + browser[60];

							intArray[15] = Canvas.FIRE;
						}

						browser[106] = -1;
						browser[107] = -1;
					}
					
					// 倍率の切り替え
					if (key == 65534) {
						int dx = browser[57] + browser[54] / 2;
						int dy = browser[58] + browser[55] / 2;

						// Toggles the overview scale between 64/256 (a quarter) and 128/256 (a
						// half). The frame centre is scaled by the same factor so it stays on the
						// same page point.
						if (browser[51] == 128) {
							browser[51] = 64;
							dx /= 2;
							dy /= 2;
						} else {
							browser[51] = 128;
							dx *= 2;
							dy *= 2;
						}
						
						// 倍率変更後のサイズを算出
						browser[52] = browser[12] * browser[51] >> 8;
						browser[53] = browser[13] * browser[51] >> 8;

						browser[54] = intArray[0] * browser[51] >> 8;
						browser[55] = intArray[1] * browser[51] >> 8;

						browser[57] = dx - browser[54] / 2;
						browser[58] = dy - browser[55] / 2;
					}

					// 選択した位置を表示
					if (key == Canvas.FIRE) {
						// Converts the frame back to full-size page coordinates. For example, 60 *
						// 256 / 64 = 240.
						browser[47] = browser[57] * 256 / browser[51];
						browser[48] = browser[58] * 256 / browser[51];

						browser[45] = browser[47] + intArray[0] / 2;
						browser[46] = browser[48] + intArray[1] / 2;

						nextState = 1;
					}
					if (key == 0 || key == 65535) {
						nextState = 1;
					}

					// 枠の移動
					if (key == intArray[119]) {
						// browser[61] is 2 after a release and 1 while a key repeats. The first
						// press moves half a frame, and held movement moves a whole frame.
						browser[57] -= browser[54] / browser[61];
						
						browser[61] = 1;
					}
					if (key == intArray[118]) {
						browser[57] += browser[54] / browser[61];
						
						browser[61] = 1;
					}
					if (key == intArray[116]) {
						browser[58] -= browser[55] / browser[61];
						
						browser[61] = 1;
					}
					if (key == intArray[117]) {
						browser[58] += browser[55] / browser[61];
						
						browser[61] = 1;
					}
					if (key == -1) {
						browser[61] = 2;
					}

					// テンキーで3x4に分けた位置へ移動
					if (key >= KEY_NUM0 && key <= KEY_NUM9 || key == KEY_STAR || key == KEY_POUND) {
						// KEY_NUM0..KEY_NUM9 are consecutive codes in MIDP, so NUM1 gives 0 and
						// NUM9 gives 8. 0, * and # are remapped to the 3x4 cells 10, 9 and 11.
						int number = key - KEY_NUM1;
						
						if (key == KEY_STAR) number = 9;
						if (key == KEY_NUM0) number = 10;
						if (key == KEY_POUND) number = 11;
						
						int nx = number % 3;
						int ny = number / 3;
						
						int w = intArray[0] * browser[51] >> 8;
						int h = intArray[1] * browser[51] >> 8;
						int disW = browser[52] - w;
						int disH = browser[53] - h;
						
						// nx 0..2 gives 0, half or the whole horizontal range. ny 0..3 gives
						// thirds of the vertical range, so # lands at the bottom-right.
						browser[57] = nx * disW / 2;
						browser[58] = ny * disH / 3;
					}
					
				} else if (browser[77] == 0) {
					nextState = 2;
				}

				break;
			}

			case 3: {
				setSoftLabel("MENU", string[18]);

				Vector list = (Vector)threadParam[16];

				if (list != null && browser[70] == 0 && browser[77] == 0) {
					// スクロール制限
					if (browser[63] > browser[64]) browser[63] = browser[64];
					if (browser[63] < 0) browser[63] = 0;

					// 画面外のフォーカスは解除
					if (browser[65] >= 0) {
						int[] lines = (int[])list.elementAt(browser[65]);
						// A focused row that is not fully inside the visible band loses focus.
						if (lines[3] < browser[63] || lines[3] + lines[5] >= browser[63] + intArray[1]) {
							browser[65] = -1;
						}
					}
					// 上から検索
					if (browser[65] < 0) {
						for (int i = 0; i < list.size(); i++) {
							int[] lines = (int[])list.elementAt(i);
							if (lines[6] == 1 && lines[3] >= browser[63] && lines[3] + lines[5] < browser[63] + intArray[1]) {
								browser[65] = i;
								break;
							}
						}
					}

					paint(1, 50);

					int key = getKey();
					
					if (touchFlag) {
						
						// A touch left of the 9-pixel scrollbar strip selects a row; browser[71]
						// keeps the touched row, or -1, for the release test below.
						if (touchX < intArray[0] - 9) {
							browser[105] = -1;

							int tapIndex = -1;
							
							// タッチした項目を探す
							for (int i = 0; i < list.size(); i++) {
								int[] lines = (int[])list.elementAt(i);
								
								if (lines[6] == 1) {
									int left = lines[2];
									int top  = lines[3] - browser[63];
									int width = lines[4];
									int height = lines[5];
									
									if (touchX >= left && touchX < left + width &&
											touchY >= top && touchY < top + height) {
										tapIndex = i;
										break;
									}
								}
							}
							
							if (tapIndex >= 0) {
								browser[65] = tapIndex;
							}

							browser[71] = tapIndex;

						} else {
							// 縦スクロール領域
							if (touchFlag) {
								if ((touchY >= browser[101] &&
										touchY < browser[101] + browser[103]) || browser[105] >= 0) {
									if (browser[105] < 0) {
										browser[105] = touchY - browser[101];
									}
									
									int backup = browser[63];
									// Maps the thumb position over the full list height (maximum
									// scroll plus view). For example, 900 + 300 with the thumb at
									// 150 and a view of 300 gives 600.
									browser[63] = ((browser[64] + intArray[1]) * (touchY - browser[105])) / intArray[1];
								} else {
									if (touchBaseY >= 0 || System.currentTimeMillis() - touchTime > 400) {
										if (touchY < browser[101]) {
											browser[63] -= intArray[1];
										} else {
											browser[63] += intArray[1];
										}

										touchBaseY = -1;
									}
								}
							}
						}

					} else {
						// 0.3秒以内に離せばクリックと同じ
						if (System.currentTimeMillis() - touchTime < 300) {
							// A quick tap on a row acts as select; a quick tap outside any row
							// acts as Clear.
							if (browser[71] >= 0) {
								key = Canvas.FIRE;
							} else {
								key = 65535;
							}
							clearTouch();
						}
					}
					
					if (key == intArray[116] || key == intArray[117]) {
						// 次または前の選択項目へ移動
						int dis = 1;
						if (key == intArray[116]) {
							dis = -1;
						}

						boolean over = true;
						if (browser[65] >= 0) {
							int max = list.size();
							// Candidates are looked for up to three line heights beyond the view.
							// If one is found outside the view, "over" stays true, so the list
							// also scrolls toward it.
							int min = browser[63] - (browser[30] + 1) * 3;
							int maxY = browser[63] + intArray[1] + (browser[30] + 1) * 3;
							for (int i = browser[65] + dis; i >= 0 && i < max; i += dis) {
								int[] lines = (int[])list.elementAt(i);
								if (lines[6] == 1 && lines[3] >= min && lines[3] + lines[5] < maxY) {
									if (lines[3] >= browser[63] && lines[3] + lines[5] < browser[63] + intArray[1]) {
										over = false;
									}
									browser[65] = i;
									break;
								}
							}
						}
						
						// 画面内に移動先がなければスクロール
						if (over) {
							browser[63] += dis * ((browser[30] + 1) * 3);
						}
					}
					
					// 次ページ、前ページ
					if (key == intArray[119]) {
						// Pages by one view height minus two units of intArray[9], so some lines
						// overlap between pages.
						browser[63] -= intArray[1] - intArray[9] * 2;
						if (browser[63] < 0) browser[63] = 0;
					}
					if (key == intArray[118]) {
						browser[63] += intArray[1] - intArray[9] * 2;
						if (browser[63] > browser[64]) browser[63] = browser[64];
					}

					if (key == 65534) {
						nextState = 4;
					}

					// ショートカットキー
					String str = getShortcut(key);
					
					if (str != null) {
						String parm = null;
						int colon = str.indexOf(':');
						int id = Integer.parseInt(str.substring(0, colon));

						if (id >= 98) {
							parm = str.substring(colon + 1);
							parm = parm.substring(parm.indexOf('\n') + 1);

							if (id == 99) {
								boolean registered = false;

								// 登録済プラグインならタスクとして起動
								for (int i = 0; i < pluginData.length; i++) {
									if (pluginData[i].dlURL.equals(parm)) {
										sendParamEvent(addTask(Integer.toString(pluginData[i].id), 2, 2), param[1].getBytes());
										registered = true;
										
										return 1;
									}
								}
								if (!registered) {
									showDialog(string[562], -1);
								}

								nextState = -1;
							} else {
								setRequest(parm, null, 1, threadParam);
								
								nextState = -1;
								
							}
						} else {
							nextState = id;
						}
					
						if (key >= 0) {
							intArray[43] = 0;
						}
					}
					
					// 通常表示に戻る
					if (key == 65535) {
						// When returning to the normal view, the page is centred on the focused
						// row's component; with no focus, the first row at or below the scroll
						// position is used.
						int target = browser[65];
						if (target < 0) {
							for (int i = 0; i < list.size(); i++) {
								int[] lines = (int[])list.elementAt(i);
								if (lines[3] >= browser[63]) {
									target = i;
									break;
								}
							}
						}

						if (target >= 0) {
							int[] source = (int[])list.elementAt(target);
							int[] component = reference[source[1]];
							browser[45] = component[1] + component[3] / 2;
							browser[46] = component[2] + component[4] / 2;
							browser[47] = browser[45] - intArray[0] / 2;
							browser[48] = browser[46] - intArray[1] / 2;

							limitCursorPos(0, 0, threadParam);
						}
						// 後始末
						list.removeAllElements();
						list = null;
						threadParam[16] = null;
						nextState = 1;
					}
					
					// クリック
					if (key == Canvas.FIRE && browser[65] >= 0) {
						// Row element 1 is the index of the source component in reference, used as
						// the focused item.
						browser[16] = ((int[])list.elementAt(browser[65]))[1];
						int status = handleEvent(threadParam);
						if (status >= 0) {
							return status;
						}
					}
					
					break;
				}

				paint(1, 50);

				if (getKey() == 0) {
					if (list != null) {
						list.removeAllElements();
						threadParam[16] = null;
					}
					nextState = 1;
				}

				// While the page is still being prepared, the list is rebuilt each pass once data
				// exists.
				if (browser[77] == 0 && reference != null && texts != null) {
					nextState = 3;
				}

				break;
			}

			case 10: {
				setSoftLabel("", string[19]);

				boolean[] menuEnabled = (boolean[])threadParam[15];
				
				paint(1, 60);

				int entryCount = 9;
				// The second page (browser[33] > 0) has 8 selectable entries; the first page has
				// 9.
				if (browser[33] > 0) entryCount = 8;
				
				int key = getKey();
				
				if (key == intArray[116]) {
					do {
						// Steps back with wrap-around. For example, with entryCount 9, entry 0 becomes
						// (0 + 8) % 9 = 8. The do-while skips disabled entries, so at least one
						// entry of menuEnabled must be true or this never ends.
						browser[32] = (browser[32] + entryCount - 1) % entryCount;
					} while (!menuEnabled[browser[32]]);
					
					if (browser[32] == 0) clearKey();
				}
				if (key == intArray[117]) {
					do {
						// Steps forward with wrap-around: with entryCount 9, entry 8 becomes 0.
						// Disabled entries are skipped as above.
						browser[32] = (browser[32] + 1) % entryCount;
					} while (!menuEnabled[browser[32]]);
					
					if (browser[32] == entryCount - 1) clearKey();
				}
				// ショートカット
				if (key >= KEY_NUM1 && key <= KEY_NUM9) {
					int move = key - KEY_NUM1;
					if (move < menuEnabled.length && menuEnabled[move]) {
						browser[32] = move;
						key = Canvas.FIRE;
					}
				}
				// 2ページ目に切り替える、既に2ページ目なら閉じる
				if (key == 65535) {
					if (browser[33] > 0) {
						key = 0;
					} else {
						browser[33] = 1;
						browser[32] = 0;

						for (int i = 0; i < menuEnabled.length; i++) {
							menuEnabled[i] = true;
						}
						// When there is only one task, entry 6 of the second page stays disabled.
						if (taskData.length == 1) {
							menuEnabled[6] = false;
						}
					}
				}
				if (key == intArray[119]) {
					nextState = 10;
					key = 0;
				}
				if (key == intArray[118]) {
					nextState = 11;
					key = 0;
				}
				// 選択
				if (key == Canvas.FIRE) {
					// Each page has 9 slots, so entry 1 on page 2 maps to index 1 + 1 * 9 = 10.
					int index = browser[32] + browser[33] * 9;
					// string[285] is read as fixed 3-character slots whose first two characters
					// are the decimal state number. For example, index 10 (second page, entry 1)
					// reads characters 30..31.
					nextState = Integer.parseInt(string[285].substring(index * 3, index * 3 + 2));
					// State 3 is not reopened when the menu was opened from state 3; the view
					// returns to the page instead.
					if (nextState == 3 && browser[9] == 3) {
						nextState = 1;
					}
					key = 0;
				}
				if (key == 65534) {
					key = 0;
				}
				// メニューを閉じる
				if (key == 0) {
					clearKey();

					// 状態を戻す
					browser[8] = browser[9];
					paint(1, 0);
				}

				break;
			}

			case 31: {
				setSoftLabel("", string[18]);
				
				paint(1, 50);
				
				int key = getKey();
				int touchKey = getTouchArea();
				// Touch codes: 200 and above select the item (code - 200), with 212 and 213
				// remapped to LEFT and RIGHT; 199 closes; 0..11 only move the selection.
				if (touchKey >= 200) {
					touchKey -= 200;
					if (touchKey == 13) {
						key = Canvas.RIGHT;
					} else if (touchKey == 12) {
						key = Canvas.LEFT;
					} else {
						intArray[40] = touchKey;
						key = Canvas.FIRE;
					}
				} else if (touchKey == 199) {
					key = 0;
				} else if (touchKey >= 0 && touchKey < 12) {
					intArray[40] = touchKey;
				}

				if (key == 65535) {
					key = 0;
				}
				if (key == 65534) {
					key = 0;
				}
				
				if (key == 0) {
					// 状態を戻す
					browser[8] = browser[9];
				}
				
				if (key == intArray[116]) {
					// Moves backward through the 12 shortcut slots: (0 + 11) % 12 = 11, so slot 0
					// wraps to the last slot.
					intArray[40] = (intArray[40] + 11) % 12;
				}
				if (key == intArray[117]) {
					intArray[40] = (intArray[40] + 1) % 12;
				}
				
				// Keeps intArray[41] as the first visible slot, with no more than 12 slots between
				// it and the selection.
				if (intArray[41] > intArray[40]) {
					intArray[41] = intArray[40];
				}
				if (intArray[41] <= intArray[40] - 12) {
					intArray[41] = intArray[40] - 11;
				}
				
				if (key >= KEY_NUM0 && key <= KEY_NUM9 || key == KEY_STAR || key == KEY_POUND) {
					// The keypad is laid out as 1..9, then 0, *, #. Key 1 gives slot 0, key 9
					// gives slot 8, and 0, * and # are forced to slots 9, 10 and 11.
					int number = key - KEY_NUM1;
					if (key == KEY_NUM0) number = 9;
					if (key == KEY_STAR) number = 10;
					if (key == KEY_POUND) number = 11;

					intArray[40] = number;
					key = Canvas.FIRE;
				}

				// 選択
				if (key == Canvas.FIRE) {
					// 状態を戻す
					browser[8] = browser[9];

					// Shortcut tables hold 12 entries per page. intArray[42] selects the page, so
					// page 1 slot 3 reads entry 15.
					nextState = settingShortcut[intArray[40] + intArray[42] * 12];

					// Values of 98 and above carry a parameter. 98 opens the URL held in the
					// parameter; anything higher is treated as a plugin download URL.
					if (nextState >= 98) {
						String parm = settingShortcutParam[intArray[40] + intArray[42] * 12];
						// The parameter's first line is skipped; only the text after the first
						// newline is used. If there is no newline, indexOf gives -1 and the whole
						// string is kept.
						parm = parm.substring(parm.indexOf('\n') + 1);

						if (nextState != 98) {
							boolean registered = false;
							int pluginId = -1;

							// 登録済プラグインかをチェックする
							for (int i = 0; i < pluginData.length; i++) {
								if (pluginData[i].dlURL.equals(parm)) {
									pluginId = pluginData[i].id;
									registered = true;
								}
							}

							// 登録されていなければ取得する
							if (!registered) {
								pluginId = jigletProcess(parm, null);
							}

							for (int i = 0; i < pluginData.length; i++) {
								if (pluginData[i].id == pluginId) {
									if ((pluginData[i].type & 2) > 0) {
										threadParam[20] = pluginInit("L" + pluginData[i].id);
										browser[9] = browser[8];
										browser[8] = 40;
										sendParamEvent(intArray[20], param[1].getBytes());
									} else {
										// タスクとして起動
										sendParamEvent(addTask(Integer.toString(pluginData[i].id), 2, 2), param[1].getBytes());
										return 1;
									}
									break;
								}
							}
						} else {
							setRequest(parm, null, 1, threadParam);
						}
						nextState = -1;
					}
				}
				if (key == intArray[119]) {
					// 状態を戻す
					browser[8] = browser[9];
					nextState = 10;
				}
				if (key == intArray[118]) {
					// 状態を戻す
					browser[8] = browser[9];
					nextState = 11;
				}
				
				break;
			}

			case 40: {
				
				// Plugin state ends when threadParam[20] is cleared. If the saved state is also
				// 40, this falls back to the page view and loads the home page when there is no
				// page.
				if (threadParam[20] == null) {
					// プラグインが終了した
					browser[8] = browser[9];
					
					if (browser[8] == 40) {
						browser[8] = 1;
						if (browser[72] < 0 && intArray[45] == 0) {
							setRequest(readHomeURL(), null, 1, threadParam);
						}
					}
					break;
				}

				int result;
				try {
					result = pluginMain((Object[])threadParam[20]);
				} catch (Throwable thr) {
					showDialog(string[390], -1);
					result = 4;	// プラグイン終了相当
				}
				if (result == 4) {
					browser[8] = browser[9];

					pluginTerminate((Object[])threadParam[20]);
					threadParam[20] = null;
					
					if (browser[72] < 0 && intArray[45] == 0) {
						setRequest(readHomeURL(), null, 1, threadParam);
					}

					break;
				}

				// Positive results other than 4 leave browserMain with that number; 0 or below
				// keeps the plugin running.
				if (result > 0) {
					return result;
				}

				break;
			}

			default:
				break;
					
			}

				} else {
					// ページ内検索
					resetTouchArea();
					setSoftLabel(string[18], "");
					paint(1, 0);
					int key = getKey();
					int touchKey = getTouchArea();
					// Search panel codes: 200 and above select, 199 closes, and other non-negative
					// codes move focus. Entry 0 asks for the word, 1 searches back, and 2 searches
					// forward.
					if (touchKey >= 200) {
						browser[92] = touchKey - 200;
						key = Canvas.FIRE;
					} else if (touchKey == 199) {
						key = 0;
					} else if (touchKey >= 0) {
						browser[92] = touchKey;
					}
					if (key == Canvas.FIRE) {
						if (browser[92] == 0) {
							String word = inputString(param[13], TextField.ANY);
							if (word != null && word.length() > 0) {
								param[13] = word;
								// After a new word is entered, focus jumps to "next" so the
								// following select searches forward.
								browser[92] = 2;
							}
						} else if (browser[92] == 1) {
							searchPrev(threadParam);
						} else {
							searchNext(threadParam);
						}
					}
					if ((key == intArray[116] || key == intArray[119]) && browser[92] > 0) {
						browser[92]--;
					}
					if ((key == intArray[117] || key == intArray[118]) && browser[92] < 2) {
						browser[92]++;
					}
					if (key == 0 || key == 65535 || key == 65534) {
						browser[91] = 0;
					}
				}
				
				sleep(10);
				
				switch (nextState) {

				case 1:
					browser[8] = 1;
					continue;

				case 2:
					// 縮小表示の準備
					browser[8] = 2;
					browser[51] = 64;
					browser[52] = browser[12] * browser[51] >> 8;
					browser[53] = browser[13] * browser[51] >> 8;
					browser[54] = intArray[0] * browser[51] >> 8;
					browser[55] = intArray[1] * browser[51] >> 8;
					browser[56] = 0;
					browser[57] = browser[47] * browser[51] >> 8;
					browser[58] = browser[48] * browser[51] >> 8;
					// Starts with the frame at the current view and the overview scroll chosen so
					// the frame is centred. It is then clamped to 0..(reduced extent - screen).
					browser[59] = browser[57] - intArray[0] / 2 + browser[54] / 2;
					browser[60] = browser[58] - intArray[1] / 2 + browser[55] / 2;
					if (browser[59] >= browser[52] - intArray[0]) {
						browser[59] = browser[52] - intArray[0];
					}
					if (browser[60] >= browser[53] - intArray[1]) {
						browser[60] = browser[53] - intArray[1];
					}
					if (browser[59] < 0) {
						browser[59] = 0;
					}
					if (browser[60] < 0) {
						browser[60] = 0;
					}
					browser[61] = 2;
					continue;

				case 3: {
					// テキスト表示用の行リストを作る
					browser[70] = 1;
					try {
						Vector list = new Vector();
						threadParam[16] = list;
						int nearComp = searchNearComp(threadParam);
						browser[65] = -1;
						browser[63] = 0;
						browser[66] = 0;
						browser[67] = 0;
						browser[68] = 0;
						boolean lineHead = true;
						int lastLink = 0;
						Font textFont = (Font)threadParam[4];
						int lastBreak = -1;
						int maxWidth = intArray[0] - 3;
						for (int i = 0; i < reference.length; i++) {
							// The list starts scrolled to the row built for the component nearest
							// the cursor.
							if (i == nearComp) {
								browser[63] = browser[67];
							}
							int[] component = reference[i];
							switch (component[5]) {
							case 0: {
								String text = texts[component[7]];
								int pos = 0;
								while (pos < text.length()) {
									// The text is broken to the width left on the current line
									// (browser[66]); the row's position is assigned inside
									// addTextComp.
									int lineBreak = font_getLineBreak(textFont, text, pos,
											text.length() - pos, intArray[0] - 3 - browser[66]);
									// A break at pos means nothing fits on this line. A new line
									// is started and the same text is retried, so at least one
									// character must fit on an empty line or this repeats.
									if (pos == lineBreak) {
										// 行に収まらないので改行
										browser[66] = 0;
										browser[67] += browser[68];
										browser[68] = browser[30] + 1;
										continue;
									}
									int[] row = new int[11];
									row[0] = 0;
									row[1] = i;
									if (component[6] > 0) {
										int link = component[6];
										if (link != lastLink) {
											// 1 marks the first row of a link and 2 a row
											// continuing the same link; only rows marked 1 are
											// focus targets in the list.
											row[6] = 1;
										} else {
											row[6] = 2;
										}
										lastLink = link;
									} else {
										row[6] = 0;
										lastLink = 0;
									}
									row[7] = component[7];
									row[4] = textFont.stringWidth(text.substring(pos, lineBreak));
									row[5] = browser[30] + 1;
									row[8] = pos;
									row[9] = lineBreak;
									// row[10] marks the row that starts a component's text.
									if (pos == 0) {
										row[10] = 1;
									}
									addTextComp(row, threadParam);
									pos = lineBreak;
								}
								lineHead = false;
								break;
							}
							case 1:
							case 4: {
								int w = component[3];
								int h = component[4];
								int limit = intArray[0] * 9 / 10;
								// Images under 3 pixels on a side are left out of the list.
								if (w >= 3 && h >= 3) {
									// 大きな画像は縮小
									int scale = 256;
									// Images of 90% of the width or more are scaled to that limit.
									// For example, a width of 240 gives a limit of 216; a
									// 432-pixel side gives a scale of (216 << 8) / 432 = 128,
									// which is half.
									if (w >= limit || h >= limit) {
										int max = w;
										if (h > w) {
											max = h;
										}
										scale = (limit << 8) / max;
									}
									int[] row = new int[11];
									row[0] = 1;
									row[1] = i;
									row[4] = w * scale >> 8;
									row[5] = h * scale >> 8;
									row[7] = scale;
									if (component[6] > 0) {
										row[6] = 1;
									} else {
										row[6] = 0;
									}
									addTextComp(row, threadParam);
									lineHead = false;
								}
								break;
							}
							case 3: {
								int[] row = new int[11];
								row[0] = 3;
								row[1] = i;
								row[7] = component[8];
								row[4] = textFont.stringWidth(texts[component[8]]) + 10;
								row[5] = browser[30] + 10;
								row[6] = 1;
								addTextComp(row, threadParam);
								lineHead = false;
								break;
							}
							case 5:
							case 6: {
								int[] row = new int[11];
								row[0] = component[5];
								row[1] = i;
								row[4] = browser[29] + 4;
								row[5] = browser[30] + 4;
								row[6] = 1;
								addTextComp(row, threadParam);
								lineHead = false;
								break;
							}
							case 7: {
								int[] row = new int[11];
								row[0] = component[5];
								row[1] = i;
								row[4] = component[3];
								if (row[4] > intArray[0] - 10) {
									row[4] = intArray[0] - 10;
								}
								row[5] = component[4];
								if (row[5] > intArray[1] / 2) {
									row[5] = intArray[1] / 2;
								}
								row[6] = 1;
								addTextComp(row, threadParam);
								lineHead = false;
								break;
							}
							case 8: {
								int[] row = new int[11];
								row[0] = component[5];
								row[1] = i;
								row[4] = component[3];
								if (row[4] > intArray[0] - 10) {
									row[4] = intArray[0] - 10;
								}
								row[5] = component[4];
								if (row[5] > intArray[1] / 2) {
									row[5] = intArray[1] / 2;
								}
								row[6] = 1;
								lineHead = false;
								addTextComp(row, threadParam);
								break;
							}
							default:
								break;
							}
							// 改行
							if (component[5] == 16) {
								// Consecutive breaks, or a break at the start of a line, add no
								// extra empty row.
								if (!lineHead && lastBreak != list.size()) {
									if (browser[66] > 0) {
										browser[67] += browser[68];
										browser[68] = browser[30] + 1;
									}
									browser[67] += browser[68];
									browser[66] = 0;
									browser[68] = browser[30] + 1;
									int[] row = new int[11];
									row[0] = 16;
									row[1] = 0;
									row[4] = 0;
									row[5] = 0;
									row[6] = 0;
									addTextComp(row, threadParam);
									lastBreak = list.size();
								}
								lineHead = true;
							}
							// Any non-text component resets lastLink, so text after it starts a
							// new link row.
							if (component[5] != 0) {
								lastLink = -1;
							}
						}
						// Maximum list scroll: total height minus the view, plus one line height.
						// It is never negative.
						browser[64] = browser[67] + browser[68] - intArray[1] + browser[30];
						if (browser[64] < 0) {
							browser[64] = 0;
						}
						browser[8] = 3;
					} catch (Throwable e) {
						e.printStackTrace();
						browser[8] = 1;
					}
					browser[70] = 0;
					continue;
				}

				case 4:
					longArray[5] = 0;
					strArray[12] = null;
					keep = 0;
					return 2;

				case 5: {
					boolean[] menuEnabled = (boolean[])threadParam[15];
					Image[] image = (Image[])threadParam[7];

					// メニューを開く
					browser[9] = browser[8];
					browser[33] = 0;
					browser[32] = 0;
					browser[8] = 10;
					
					for (int i = 0; i < menuEnabled.length; i++) {
						menuEnabled[i] = true;
					}

					// カーソル下の画像を探す
					int target = -1;
					
					for (int i = 0; i < reference.length; i++) {
						if (reference[i][5] == 1 || reference[i][5] == 4) {
							int left = reference[i][1];
							int top = reference[i][2];
							int right = left + reference[i][3];
							int bottom = top + reference[i][4];
							
							if (browser[45] >= left && browser[46] >= top && 
									browser[45] < right && browser[46] < bottom) {
								target = i;
								break;
							}
						}
					}
					menuEnabled[6] = false;
					menuEnabled[7] = false;
					
					// 画像上にいる場合のみ画像の項目を有効にする
					if (target >= 0) {
						menuEnabled[6] = true;
						
						int index = target;
						int localIndex;
						int localCount;
						
						if (reference[index][5] == 1) {
							localIndex = reference[index][8];
							localCount = reference[index][9];
						} else {
							localIndex = reference[index][10];
							localCount = reference[index][11];
						}
						
						// Image indexes in components are 1-based; this converts them to 0-based
						// positions in the image array.
						localIndex--;
						int loopCount = localCount + localIndex;
						
						menuEnabled[7] = true;

						// 画像の読み込み完了を確認する
						for (int i = localIndex; i < loopCount; i++) {
							// The save entry (7) is enabled only when every frame of the image has
							// loaded.
							if (i >= image.length || image[i] == null) {
								menuEnabled[7] = false;
								break;
							}
						}
						
					}

					// リンク上にいるかどうか
					string[268] = string[282];
					
					if (browser[16] >= 0) {
						int[] component = reference[browser[16]];
						// Only text or image components with a link put the link into param[11]
						// and param[12].
						if (component[5] != 0 && component[5] != 1 || component[6] <= 0) {
							continue;
						}
						
						param[11] = texts[component[7]];
						param[12] = texts[component[6]];

						param[12] = getCanonicalURL(param[2], param[12]);

						string[268] = string[283];
					}
					continue;
				}

				case 10:
					browser[79] = 1;
					cancelHttp();
					browser[79] = 0;
					movePage(-1, threadParam);
					continue;

				case 11:
					browser[79] = 1;
					cancelHttp();
					movePage(1, threadParam);
					browser[79] = 0;
					continue;

				case 12:
					// 再読み込み
					setRequest(param[1], null, 3, threadParam);
					continue;

				case 13:
					// ホームへ
					if (intArray[80] == 3) {
						addTask(Integer.toString(intArray[87]), 2, 1);
						return 1;
					}
					setRequest(readHomeURL(), null, 1, threadParam);
					continue;

				case 20:
					if (browser[8] == 1) {
						// テキスト検索
						browser[91] = 1;
						browser[92] = 0;
					}
					continue;

				case 21:
					// 先頭へ
					browser[47] = 0;
					browser[48] = 0;
					
					browser[45] = intArray[0] / 2;
					browser[46] = intArray[1] / 2;
					// リストも先頭に
					browser[63] = 0;
					browser[65] = -1;
					continue;
					
				case 22: {
					// 末尾へ
					Vector list = (Vector)threadParam[16];

					browser[47] = browser[12] - intArray[0] + 3;
					browser[48] = browser[13] - intArray[1] + 3;
					
					browser[45] = browser[47] + intArray[0] / 2;
					browser[46] = browser[48] + intArray[1] / 2;

					// リストも最後に
					if (list != null) {
						// 逆方向検索
						browser[63] = browser[64];
						browser[65] = -1;
						
						for (int i = list.size() - 1; i >= 0; i--) {
							int[] row = (int[])list.elementAt(i);
							if (row[3] + row[5] < browser[63]) {
								break;
							}
							
							if (row[6] == 1) {
								browser[65] = i;
								break;
							}
						}
					}
					continue;
				}
					
				case 23: {
					// 最下部へ
					Vector list = (Vector)threadParam[16];

					browser[48] = browser[13] - intArray[1] + 3;
					browser[46] = browser[48] + intArray[1] / 2;
					
					if (list != null) {
						// 逆方向検索
						browser[63] = browser[64];
						browser[65] = -1;
						
						for (int i = list.size() - 1; i >= 0; i--) {
							int[] row = (int[])list.elementAt(i);
							if (row[3] + row[5] < browser[63]) {
								break;
							}
							
							if (row[6] == 1) {
								browser[65] = i;
								break;
							}
						}
					}
					continue;
				}
					
				case 24:
					// 1画面分スクロールアップ
					if (browser[8] == 3) {
						browser[63] -= intArray[1] - intArray[9] * 2;
						if (browser[63] < 0) browser[63] = 0;
						continue;
					}
					browser[48] -= intArray[1] - intArray[9] * 2;
					if (browser[48] < 0) browser[48] = 0;

					browser[46] = browser[48] + intArray[1] / 2;
					continue;
					
				case 25:
					// 1画面分スクロールダウン
					if (browser[8] == 3) {
						browser[63] += intArray[1] - intArray[9] * 2;
						if (browser[63] > browser[64]) browser[63] = browser[64];
						continue;
					}
					browser[48] += intArray[1] - intArray[9] * 2;
					if (browser[48] > browser[13] - intArray[1] + 3) {
						browser[48] = browser[13] - intArray[1] + 3;
					}

					browser[46] = browser[48] + intArray[1] / 2;
					continue;
					
				case 26:
					// 前の項目を選択
					if (browser[8] == 3) {
						Vector list = (Vector)threadParam[16];
						int start = browser[65] - 1;
						if (browser[65] < 0) start = list.size() - 1;
						
						for (int i = start; i >= 0; i--) {
							int[] row = (int[])list.elementAt(i);
							if (row[3] + row[5] < browser[63] + intArray[1] &&
									row[6] == 1) {
								browser[65] = i;
								if (row[3] < browser[63]) {
									browser[63] = row[3];
								}
								break;
							}
						}
						continue;
					}
					moveFocus(-1, threadParam);
					continue;
					
				case 27:
					// 次の項目を選択
					if (browser[8] == 3) {
						Vector list = (Vector)threadParam[16];
						int start = browser[65] + 1;
						if (browser[65] < 0) start = 0;
						
						for (int i = start; i < list.size(); i++) {
							int[] row = (int[])list.elementAt(i);
							if (row[3] >= browser[63] &&
									row[6] == 1) {
								browser[65] = i;
								if (row[3] + row[5] >= browser[63] + intArray[1]) {
									browser[63] = row[3] + row[5] - intArray[1] + 1;
								}
								break;
							}
						}
						continue;
					}
					moveFocus(1, threadParam);
					continue;

				case 30: {
					clearKey();

					// デフォルト
					param[11] = param[3];
					param[12] = param[1];

					browser[89] = 0;
					if (browser[16] >= 0) {
						int[] component = reference[browser[16]];
						
						if ((component[5] == 0 || component[5] == 1 || component[5] == 14) && component[6] > 0) {
							if (component[5] == 0) {
								param[11] = texts[component[7]];
								param[12] = texts[component[6]];
							} else {
								param[11] = texts[component[6]];
								param[12] = texts[component[6]];
							}
							param[12] = getCanonicalURL(param[2], param[12]);
						}
					}
					
					String url = param[12];
					
					browser[90] = 0;
					int entryCount = 8;
					// indexOf(int) searches for the NUL character; the URL is cut at the first
					// one.
					if (param[12].indexOf(0) >= 0) {
						param[12] = param[12].substring(0, param[12].indexOf(0));
					}
					
					int oldState = browser[8];
					browser[8] = 21;

					resetTouchArea();

					setSoftLabel(string[18], "");
					
					int key;
					do {
						paint(1, 50);
						
						key = getKey();
						
						int touchKey = getTouchArea();
						if (touchKey >= 200) {
							browser[89] = touchKey - 200;
							key = Canvas.FIRE;
						} else if (touchKey == 199) {
							key = 0;
						} else if (touchKey >= 0) {
							browser[89] = touchKey;
						}
						
						if (key == intArray[116]) {
							// Wraps through the 8 entries of this panel. Entry 8 is only reached
							// by a touch code.
							browser[89] = (browser[89] + entryCount - 1) % entryCount;
						}
						if (key == intArray[117]) {
							browser[89] = (browser[89] + 1) % entryCount;
						}

						// 選択
						if (key == Canvas.FIRE) {
							switch (browser[89]) {
							case 0: {
								String title =
									inputString(param[11], TextField.ANY);
								if (title != null && title.length() > 0) {
									param[11] = title;
								}
								break;
							}
							case 1: {
								String newUrl = 
									inputString(param[12], TextField.URL);
								if (newUrl != null && newUrl.length() > 0) {
									param[12] = newUrl;
								}
								break;
							}
							case 2:
								key = 0;
								break;
							case 3:
								key = 0;
								setRequest(param[12], null, 1, threadParam);
								break;
							case 4:
								launchBrowser(param[12], false);
								break;
							case 5: {
								// JIGLET
								String result = selectURL(2);
								if (result != null) {
									int res = launchJiglet(result, threadParam, param[12]);
									if (res >= 0) {
										browser[8] = oldState;
										return res;
									}
								}
								break;
							}
							case 6:
								key = 0;
								setRequest(string[559] + param[12], null, 1, threadParam);
								break;
							case 7:
								key = 0;
								setRequest(string[560] + param[12], null, 1, threadParam);
								break;
							case 8:
								key = 0;
								setRequest(param[12], null, 1, threadParam);
								break;
							default:
								break;
							}
						}
					} while (key != 65534 && key != 65535 && key != 0);
					
					// 状態を戻す
					browser[8] = oldState;
					continue;
				}

				case 31: {
					// ブックマーク追加
					int folder = showFolderList();
					
					if (folder >= 0) {
						int parentServerId = 0;
						
						for (int i = 0; i < bookmarkList.length; i++) {
							if (bookmarkList[i].clientBID == folder) {
								parentServerId = bookmarkList[i].serverBID;
							}
						}
						
						Bookmark.addNewBookmark(param[3], param[1], parentServerId, folder);
						writeBookmark(string[95]);
					}
					continue;
				}

				case 32:
				case 33:
					
					// カーソル下の画像を探す
					if (browser[8] == 1) {
						int imageComp = -1;
						
						for (int i = 0; i < reference.length; i++) {
							int[] component = reference[i];
							if ((component[5] == 1 || component[5] == 4) &&
										browser[45] >= component[1] && browser[46] >= component[2] &&
										browser[45] < component[1] + component[3] && 
										browser[46] < component[2] + component[4]) {
								imageComp = i;
							}
						}
						
						if (imageComp < 0) {
							showDialog(string[342], -1);
							continue;
						}

						Image[] image      = (Image[])threadParam[7];
						
						int[] source = reference[imageComp];
						Image img = null;	// 取得済みの場合のみ設定
						
						try {
							if (source[5] == 1) {
								img = image[source[8] - 1];
							} else {
								img = image[source[10] - 1];
							}
						} catch (Throwable thr) {
						}
						
						if (nextState != 32 && img != null) {
							// The submenu labels are given as literal strings. Choice 0 opens the
							// image URL in the external browser, and choice 1 stores the image.
							subMenuString = new String[] {"\u5185\u8535\u30d6\u30e9\u30a6\u30b6\u3067\u4fdd\u5b58",
									"\u5f85\u53d7\u753b\u50cf\u306b\u8a2d\u5b9a"};
							int selected = showSubMenu();
							if (selected == 0) {
								String url = "";
								if (source[5] == 1) {
									url = texts[source[10]];
								} else {
									url = texts[source[12]];
								}
								launchBrowser(url, false);
								continue;
							}
							if (selected == 1) {
								int index = source[8];
								int count = source[9];
								if (source[5] == 4) {
									index = source[10];
									count = source[11];
								}
								String[] url = (String[])threadParam[10];
								byte[][][] memDL = (byte[][][])threadParam[12];
								try {
									byte[] data = memDL[browser[72]][index - 1];
									// Only single-frame images are stored, and only when the data
									// plus a 4-byte length fit into the fixed 20480-byte record.
									if (count <= 1 && data.length + 4 <= 20480) {
										// 先頭4バイトにデータ長を書いて保存
										byte[] buffer = new byte[20480];
										// Big-endian length prefix. For example, 300 bytes are
										// written as 0, 0, 1, 44.
										buffer[0] = (byte)(data.length >> 24);
										buffer[1] = (byte)(data.length >> 16);
										buffer[2] = (byte)(data.length >> 8);
										buffer[3] = (byte)data.length;
										System.arraycopy(data, 0, buffer, 4, data.length);
										conciergeImage = Image.createImage(data, 0, data.length);
										writeSP(1000, buffer);
										showDialog("\u5f85\u53d7\u753b\u50cf\u3068\u3057\u3066\u4fdd\u5b58\u3057\u307e\u3057\u305f", -1);
										continue;
									}
									showDialog("\u3053\u306e\u753b\u50cf\u306f\u5927\u304d\u3059\u304e\u308b\u305f\u3081\u4fdd\u5b58\u3067\u304d\u307e\u305b\u3093", -1);
								} catch (Throwable thr) {
									showDialog("\u4fdd\u5b58\u306b\u5931\u6557\u3057\u307e\u3057\u305f", -1);
								}
							}
							continue;
						}
						
						// 直接選択でなければ確認
						if (nextState != 32 && showDialog(string[343], 0) != 0) {
							continue;
						}
						
						browser[27] = 1;
						
						String url = "";
						if (source[5] == 1) {
							url = texts[source[10]];
						} else {
							url = texts[source[12]];
						}
						
						param[4] = param[1];
						setRequest(param[2], url, 1, threadParam);
					}
					continue;

				case 34: {
					// テキストをコピー用に表示
					if (browser[8] == 1) {
						int index = searchNearComp(threadParam);
						
						// 画面内の最初のテキストを探す
						for (int i = 0; i < reference.length; i++) {
							if (reference[i][5] == 0) {
								if (reference[i][1] + reference[i][3] / 2 >= browser[47]) {
									if (reference[i][2] >= browser[48]) {
										index = i;
										break;
									}
								}
							}
						}
						
						// 連続する文字列を取得する
						StringBuffer buffer = new StringBuffer();
						boolean lastNewLine = true;
						
						// At most about 1000 characters are collected; a component may push the
						// total past this before the check stops the loop.
						for (int i = index; i < reference.length && buffer.length() < 1000; i++) {
							int[] source = reference[i];
							if (source[5] == 0) {
								buffer.append(texts[source[7]]);
								lastNewLine = false;
							} else if (source[5] == 16) {
								if (!lastNewLine) { buffer.append('\n'); }
								lastNewLine = true;
							}
						}

						inputString(buffer.toString(), TextField.ANY);
						continue;
					}
					
					Vector list = (Vector)threadParam[16];
					
					StringBuffer buffer = new StringBuffer();
					boolean lastNewLine = true;
					int lastComp = -1;
					
					for (int i = 0; i < list.size() && buffer.length() < 1000; i++) {
						int[] row = (int[])list.elementAt(i);
						
						if (row[3] >= browser[63]) {
							
							if (row[0] == 0) {
								// A component split over several rows is appended once, using its
								// full text.
								if (lastComp != row[1]) {
									buffer.append(texts[reference[row[1]][7]]);
									lastNewLine = false;
									lastComp = row[1];
								}
							} else if (row[0] == 16) {
								if (!lastNewLine) { buffer.append('\n'); }
								lastNewLine = true;
							}
						}
					}
					
					inputString(buffer.toString(), TextField.ANY);
					continue;
				}

				case 36: {
					// 選択中のURLを新しいタスクで開く
					Vector list = (Vector)threadParam[16];
					String url = param[1];
					
					int index = -1;
					
					if (browser[8] == 3) {
						if (list != null && browser[70] == 0 && browser[77] == 0 && browser[65] >= 0) {
							index = ((int[])list.elementAt(browser[65]))[1];
						}
					} else if (reference != null && texts != null && browser[16] >= 0) {
						index = browser[16];
					}
					
					if (index >= 0) {
						int type = reference[index][5];
						if ((type == 0 || type == 1 || type == 14) && reference[index][6] > 0) {
							String str = texts[reference[index][6]];
							if (str != null) {
								url = getCanonicalURL(param[2], str);
							}
						}
					}

					strArray[0] = param[1];

					addTask(url, 1, 1);
					continue;
				}

				case 37:
					disposeImage(threadParam);

					// Only the local reference is cleared, before requesting collection.
					threadParam = null;
					System.gc();
					return 4;

				case 38:
					if (A.appliState == 0) {
						mapp.notifyDestroyed();
					}
					mapp.notifyPaused();

					// An interruption here is caught by the outer catch, and intArray[141] is then
					// left unchanged.
					Thread.sleep(300);
					intArray[141] = 0;
					continue;

				case 41: {
					// URL入力
					String parm = inputString(param[1], TextField.URL);
					
					if (parm != null && parm.length() > 0) {
						parm = addHttp(parm);
			
						setRequest(parm, null, 1, threadParam);
					}
					continue;
				}

				case 45: {
					if (selectTaskList()) {
						return 1;
					}
					boolean found = false;
					
					for (int i = 0; i < taskData.length; i++) {
						// Identity comparison. If this task is no longer in the task list, the
						// break leaves the switch and browserMain returns 1.
						if (taskData[i] == threadParam) {
							found = true;
							break;
						}
					}
					if (!found) {
						// 自タスクが無くなった
						break;
					}
					continue;
				}

				case 50: {
					String str = inputString("", TextField.ANY);
					
					if (str != null && str.length() > 0) {
						browser[10] = 0;
						setRequest(convertPostData(string[353] + urlEncode(str), threadParam), null, 1, threadParam);
					}
					continue;
				}

				case 51: {
					String str = inputString("", TextField.ANY);

					if (str != null && str.length() > 0) {
						browser[10] = 1;
						String query = string[349] + urlEncode(str) + string[350];
						setRequest(convertPostData(query, threadParam), null, 1, threadParam);
					}
					continue;
				}

				case 52: {
					String str = inputString("", TextField.ANY);

					if (str != null && str.length() > 0) {
						browser[10] = 0;
						setRequest(convertPostData(string[354] + urlEncode(str), threadParam), null, 1, threadParam);
					}
					continue;
				}

				case 70:
					// ショートカット画面を開く
					intArray[40] = 0;
					intArray[41] = 0;
					intArray[42] = 0;
					
					browser[9] = browser[8];
					browser[8] = 31;

					browser[34] = 0;
					
					if (browser[16] >= 0) {
						int[] component = reference[browser[16]];
						if ((component[5] == 0 || component[5] == 1) && component[6] > 0) {
							browser[34] = 1;
						}
					}
					
					resetTouchArea();
					continue;

				case 72:
					// Toggles between 0 and 1.
					intArray[67] = 1 - intArray[67];
					continue;

				case 73:
					intArray[130] = 1 - intArray[130];
					continue;

				case 74:
					// 画面の向きを切り替え
					changeDisplayAngle((intArray[115] + 1) % 4);
					continue;

				case 76: {
					int setting = intArray[61];
					int mnBaseIndex = 184;
					subMenuString = new String[2];
					
					for (int i = 0; i < 2; i++) {
						String str = string[mnBaseIndex + i];
						// 現在の設定に印を付ける
						if (i == setting) {
							// The current choice is marked by replacing the label's first
							// character with '@'. The label is the text before the first newline.
							str = '@' + str.substring(1);
						}
						int valueIndex = str.indexOf('\n');
						subMenuString[i] = str.substring(0, valueIndex);
					}
					
					subMenuNumber = false;
					
					int selected = showSubMenu();
					
					subMenuNumber = true;
					
					if (selected >= 0) {
						intArray[61] = selected;
						writeSetting();
						makeSettingMenu();
						showDialog(string[137], -1);
					}
					continue;
				}

				default:
					continue;
				}
				// Reached only by a break from the state switch, such as a missing own task.
				return 1;
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

    //====================================================================
    //JigLetの起動 (起動済みならパラメータを送る)
    //====================================================================
    int launchJiglet(String url, Object[] params, String param) {
        // Looks up an installed plugin whose download URL equals the given URL and forwards the
        // parameter to its task. Returns 1 when such a plugin exists, even if forwarding threw,
        // and -1 when no plugin matches.
        int pluginId = -1;
        for (int n = 0; n < pluginData.length; n++) {
            if (pluginData[n].dlURL.equals(url)) {
                pluginId = pluginData[n].id;
                break;
            }
        }
        if (pluginId >= 0) {
            try {
                int taskNo = -1;
                for (int n = 0; n < taskData.length; n++) {
                    Object[] task = taskData[n];
                    // Tasks of type 1 wrap another task at slot 20, so the match on plugin id is
                    // made against the wrapped task. A null wrapped task is skipped.
                    if (taskType[n] == 1) {
                        task = (Object[]) taskData[n][20];
                    }
                    if (task != null && ((int[]) task[1])[0] == pluginId) {
                        taskNo = n;
                        break;
                    }
                }
                if (taskNo < 0) {
                    // No running task holds this plugin, so a new one is added. addTask is
                    // expected to leave the new task's index in intArray[20].
                    addTask(Integer.toString(pluginId), 2, 2);
                    taskNo = intArray[20];
                } else {
                    // An existing task was found, so it becomes the current task the same way a
                    // new one would.
                    intArray[20] = taskNo;
                }
                sendParamEvent(taskNo, param.getBytes());
                return 1;
            } catch (Throwable e) {}
            return 1;
        }
        return -1;
    }

    //URLエンコード
    static String urlEncode(String s) {
        // Encodes the platform-default bytes, not chars, so a multibyte character becomes several
        // %XX escapes. A space becomes '+', and bytes listed in string[534] pass through
        // unchanged.
        byte[] bytes = s.getBytes();
        String result = "";
        for (int n = 0; n < bytes.length; n++) {
            // Masking gives 0..255, so bytes with the high bit set still escape as two hex digits
            // instead of a negative number.
            int code = bytes[n] & 0xff;
            if (code == 32) {
                result = new StringBuffer().append(result).append('+').toString();
            } else if (string[534].indexOf((char) code) >= 0) {
                result = new StringBuffer().append(result).append((char) code).toString();
            } else {
                String prefix = new StringBuffer().append(result).append('%').toString();
                if (code < 16) {
                    // Pads to two digits because toHexString gives one digit below 16, for example
                    // 10 gives "a" and is written "%0a".
                    prefix = new StringBuffer().append(prefix).append('0').toString();
                }
                result = new StringBuffer().append(prefix).append(Integer.toHexString(code)).toString();
            }
        }
        return result;
    }

    //URLデコード
    static String urlDecode(String s) {
        // The output can never be longer than the input, since each char, '+' or three-char escape
        // yields exactly one byte. A '%' within the last two characters makes charAt throw.
        byte[] bytes = new byte[s.length()];
        int length = 0;
        for (int n = 0; n < s.length(); n++) {
            char ch = s.charAt(n);
            if (ch == '%') {
                n++;
                char high = s.charAt(n);
                n++;
                char low = s.charAt(n);
                // The index is halved, so string[376] must hold each hex digit twice in value
                // order, which lets upper and lower case map to the same value. A char not in the
                // table gives indexOf -1, and -1/2 is 0.
                int highValue = string[376].indexOf(high) / 2;
                int lowValue = string[376].indexOf(low) / 2;
                bytes[length++] = (byte) (highValue << 4 | lowValue);
            } else if (ch == '+') {
                bytes[length++] = 32;
            } else {
                // Non-escaped chars are cut to their low 8 bits, so the result is only correct for
                // input that was fully encoded.
                bytes[length++] = (byte) ch;
            }
        }
        // The bytes are rebuilt with the platform default charset, which must match the one
        // urlEncode used.
        return new String(bytes, 0, length);
    }

    /**
     * Lays out a text-view row in flow. state[66] is the next x position, state[67] the line's
     * top y, and state[68] the height of the current line. The row is positioned and then
     * appended to the list at params[16].
     */
    void addTextComp(int[] row, Object[] params) {
        int[] state = (int[]) params[1];
        Vector rows = (Vector) params[16];
        //行に収まらない場合は改行
        if (state[66] + row[4] >= intArray[0] - 3) {
            state[66] = 0;
            state[67] += state[68];
            state[68] = state[30] + 1;
        }
        row[2] = state[66];
        row[3] = state[67];
        rows.addElement(row);
        // The line height grows to the tallest row placed on it, so the next wrap advances y
        // far enough.
        if (state[68] < row[5]) {
            state[68] = row[5];
        }
        state[66] += row[4];
    }

    /**
     * Switches to the page at state[72]+offset among the 10 history slots. An offset of 0 reloads
     * the current page. Pages outside 0..9 or with no URL are ignored.
     */
    void movePage(int offset, Object[] threadParam) {
        intArray[134] = 0;
        int[] state = (int[]) threadParam[1];
        String[] pageUrls = (String[]) threadParam[10];
        byte[][] pageCache = (byte[][]) threadParam[11];
        state[18] = 0;
        //処理中のスレッドの終了を待つ
        if (state[77] > 0 || state[78] > 0) {
            state[79] = 1;
            while (state[79] > 0) {
                sleep(100);
            }
        }
        int page = state[72] + offset;
        if (page >= 0 && page < 10) {
            if (pageUrls[page] == null) {
                return;
            }
            // The current page is cached before state[72] is changed, so the cache is stored under
            // the page being left.
            cachePageData(threadParam);
            state[73] = 2;
            state[72] = page;
            if (pageCache[page] == null) {
                readCacheFromSD(threadParam);
            }
            // The task record is only rewritten when the page actually changes.
            if (offset != 0) {
                writeTask();
            }
            // Cached pages are rendered on a thread through the static threadParam. Uncached pages
            // are requested from the network instead.
            if (pageCache[page] != null) {
                intArray[133] = 2;
                state[77] = 1;
                paint(1, 0);
                C.threadParam = threadParam;
                startThread(2);
            } else {
                setRequest(pageUrls[page], null, 3, threadParam);
            }
            return;
        }
    }

    void readImage(Object[] params) {
        int[] state = (int[]) params[1];
        Image[] images = (Image[]) params[7];
        // Records how many images are loaded and then clears the busy flags. Clearing state[79]
        // releases the wait in movePage.
        state[24] = images.length;
        // Vibrates only when the intArray[70] setting is 2 or more and a request was pending in
        // state[18].
        if (intArray[70] >= 2 && state[18] > 0) {
            vibrate(200);
        }
        state[18] = 0;
        state[79] = 0;
        state[78] = 0;
    }

    //テンキー・*・#に割り当てられたショートカット
    String getShortcut(int keyCode) {
        // Keys '1'..'9' map to slots 0..8, '0' to 9, '*' to 10 and '#' to 11. When the prefix flag
        // intArray[43] is set, the second bank of slots 12..23 is used. The result is
        // "code:param".
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 || keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND) {
            int index = keyCode - Canvas.KEY_NUM1;
            if (keyCode == Canvas.KEY_NUM0) {
                index = 9;
            }
            if (keyCode == Canvas.KEY_STAR) {
                index = 10;
            }
            if (keyCode == Canvas.KEY_POUND) {
                index = 11;
            }
            if (intArray[43] > 0) {
                index += 12;
            }
            // Shortcut code 71 on the second bank only cancels the prefix and yields no shortcut.
            if (settingShortcut[index] == 71 && intArray[43] > 0) {
                intArray[43] = 0;
                return null;
            }
            // The prefix flag is one-shot and is cleared on any mapped key.
            intArray[43] = 0;
            return new StringBuffer().append(settingShortcut[index]).append(":").append(settingShortcutParam[index])
                    .toString();
        }
        return null;
    }

    //カーソル位置より後ろを検索
    boolean searchNext(Object[] os) {
        int[] state = (int[]) os[1];
        String[] strs = (String[]) os[2];
        Font font = (Font) os[4];
        int[][] comps = (int[][]) os[5];
        String[] texts = (String[]) os[6];
        // An empty search key never matches.
        if (strs[13].length() == 0) {
            return false;
        }
        int startComp = -1;
        int startPos = 0;
        // Finds the text component (type 0) under the cursor (state[45], state[46]) and the
        // character index at the cursor's x. Later hits override earlier ones, so the last
        // overlapping component wins.
        for (int n = 0; n < comps.length; n++) {
            if (comps[n][5] == 0) {
                int x = comps[n][1];
                int y = comps[n][2];
                int w = comps[n][3];
                int h = comps[n][4];
                if (state[45] >= x && state[46] >= y && state[45] < x + w && state[46] < y + h) {
                    startComp = n;
                    int offsetX = state[45] - x;
                    String text = texts[comps[n][7]];
                    startPos = text.length();
                    for (int k = 0; k < text.length(); k++) {
                        if (font.stringWidth(text.substring(0, k)) > offsetX) {
                            startPos = k;
                            break;
                        }
                    }
                }
            }
        }
        // When the cursor is over no text, the search starts at the first text component at or
        // after the cursor. It falls back to 0 if none is found.
        if (startComp == -1) {
            startComp = 0;
            for (int n = 0; n < comps.length; n++) {
                if (comps[n][5] == 0) {
                    int x = comps[n][1];
                    int y = comps[n][2];
                    int w = comps[n][3];
                    int h = comps[n][4];
                    if (x >= state[45] || y + h >= state[46]) {
                        startComp = n;
                        break;
                    }
                }
            }
        }
        int n = startComp;
        int[] ends = new int[100];
        int[] compNos = new int[100];
        String key = strs[13].toLowerCase();
        while (n < comps.length) {
            if (comps[n][5] == 0) {
                int from = 0;
                // startPos is already the character after the one under the cursor, so that a
                // repeated search moves on to the next hit. It is measured from the start of the
                // first component, which is also where the joined line starts.
                if (startPos >= 0 && n == startComp) {
                    from = startPos;
                }
                int count = 0;
                String line = texts[comps[n][7]];
                int link = comps[n][6];
                ends[count] = line.length();
                compNos[count] = n;
                count++;
                n++;
                //同じ行のテキストを連結
                for (; n < comps.length && count < ends.length && comps[n][5] == 0 && link == comps[n][6]; count++, n++) {
                    line = new StringBuffer().append(line).append(texts[comps[n][7]]).toString();
                    ends[count] = line.length();
                    compNos[count] = n;
                }
                int found = line.toLowerCase().indexOf(key, from);
                if (found >= 0) {
                    int prevEnd = 0;
                    // Maps the match offset in the joined line back to the piece containing it and
                    // its offset within that piece. For example, with pieces of lengths 5 and 4,
                    // ends are 5,9, and found=7 gives piece 2 at offset 2.
                    for (int k = 0; k < count; k++) {
                        int end = ends[k];
                        if (end > found) {
                            setSearchCursor(compNos[k], found - prevEnd, os);
                            break;
                        }
                        prevEnd = end;
                    }
                    return true;
                }
                // n already points past the group, so the loop must not increment it again.
                continue;
            }
            n++;
        }
        return false;
    }

    //カーソル位置より前を検索
    boolean searchPrev(Object[] os) {
        int[] state = (int[]) os[1];
        String[] strs = (String[]) os[2];
        Font font = (Font) os[4];
        int[][] comps = (int[][]) os[5];
        String[] texts = (String[]) os[6];
        if (strs[13].length() == 0) {
            return false;
        }
        int n = 0;
        int endComp = 0;
        int endPos = 0;
        boolean outside = true;
        // Finds the cursor's text component and the character just before the cursor's x. Unlike
        // searchNext, this takes the first hit and stops.
        for (; n < comps.length; n++) {
            if (comps[n][5] == 0) {
                int x = comps[n][1];
                int y = comps[n][2];
                int w = comps[n][3];
                int h = comps[n][4];
                if (state[45] >= x && state[46] >= y && state[45] < x + w && state[46] < y + h) {
                    endComp = n;
                    int offsetX = state[45] - x;
                    String text = texts[comps[n][7]];
                    endPos = text.length() - 1;
                    for (int k = 0; k < text.length(); k++) {
                        if (font.stringWidth(text.substring(0, k)) > offsetX) {
                            endPos = k - 1;
                            break;
                        }
                    }
                    outside = false;
                    break;
                }
                endComp = n;
            }
        }
        // When the cursor is over no text, the search ends at the last text component before the
        // cursor's position.
        if (outside) {
            for (n = 0, endComp = 0; n < comps.length; n++) {
                if (comps[n][5] == 0) {
                    int x = comps[n][1];
                    int y = comps[n][2];
                    int w = comps[n][3];
                    int h = comps[n][4];
                    if (x + w >= state[45] && y >= state[46]) {
                        break;
                    }
                    endComp = n;
                    endPos = texts[comps[n][7]].length();
                }
            }
        }
        int m = 0;
        int[] ends = new int[100];
        int[] compNos = new int[100];
        int foundComp = -1;
        int foundPos = 0;
        String key = strs[13].toLowerCase();
        // Scans every line group up to endComp and keeps the last match that lies before the
        // cursor.
        search: while (m <= endComp) {
            if (comps[m][5] == 0) {
                String line = texts[comps[m][7]];
                int count = 0;
                int link = comps[m][6];
                ends[count] = line.length();
                compNos[count] = m;
                count++;
                m++;
                //同じ行のテキストを連結
                for (; m <= endComp && count < ends.length && comps[m][5] == 0 && link == comps[m][6]; count++, m++) {
                    line = new StringBuffer().append(line).append(texts[comps[m][7]]).toString();
                    ends[count] = line.length();
                    compNos[count] = m;
                }
                String lower = line.toLowerCase();
                // Finds the last occurrence in the line. If it falls at or after the cursor, the
                // line is cut there and the search repeats, which yields the nearest earlier match
                // in the same line.
                while (lower.length() > 0) {
                    int last = -1;
                    while (true) {
                        int found = lower.indexOf(key, last + 1);
                        if (found < 0) {
                            if (last < 0) {
                                continue search;
                            }
                            int comp = -1;
                            int pos = last;
                            int k = 0;
                            while (k < count) {
                                if (ends[k] <= last) {
                                    k++;
                                    continue;
                                }
                                comp = compNos[k];
                                if (k > 0) {
                                    pos = last - ends[k - 1];
                                }
                                break;
                            }
                            if (comp >= 0 && (comp < endComp || comp == endComp && pos < endPos)) {
                                foundComp = comp;
                                foundPos = pos;
                                continue search;
                            }
                            lower = lower.substring(0, last);
                            break;
                        }
                        last = found;
                    }
                }
                continue;
            }
            m++;
        }
        if (foundComp >= 0) {
            setSearchCursor(foundComp, foundPos, os);
            return true;
        }
        return false;
    }

    /**
     * Moves the cursor onto the match, 3 pixels right of its start and at half the font height
     * below the component's top. The view (state[47], state[48]) is centred on the cursor and then
     * clamped to the page size in state[12] and state[13], with a 3-pixel margin.
     */
    void setSearchCursor(int compNo, int pos, Object[] os) {
        int[] state = (int[]) os[1];
        Font font = (Font) os[4];
        int[][] comps = (int[][]) os[5];
        String[] texts = (String[]) os[6];
        int x = comps[compNo][1] + font.stringWidth(texts[comps[compNo][7]].substring(0, pos));
        int y = comps[compNo][2] + state[30] / 2;
        state[45] = x + 3;
        state[46] = y;
        state[47] = state[45] - intArray[0] / 2;
        state[48] = state[46] - intArray[1] / 2;
        if (state[47] > state[12] - intArray[0] + 3) {
            state[47] = state[12] - intArray[0] + 3;
        }
        if (state[48] > state[13] - intArray[1] + 3) {
            state[48] = state[13] - intArray[1] + 3;
        }
        if (state[47] < 0) {
            state[47] = 0;
        }
        if (state[48] < 0) {
            state[48] = 0;
        }
        limitCursorPos(0, 0, os);
    }

    //カーソルに最も近いコンポーネント
    int searchNearComp(Object[] os) {
        int[] state = (int[]) os[1];
        int[][] comps = (int[][]) os[5];
        int nearest = -1;
        // -1>>>2 is 0x3FFFFFFF, a large starting distance. Squared distances from far-off
        // components can overflow int and then be missed.
        int minDist = nearest >>> 2;
        for (int n = 0; n < comps.length; n++) {
            int[] comp = comps[n];
            // Only component types 0..9 with a nonzero size are considered. The distance is 0 when
            // the cursor is inside a component.
            if (comp[5] >= 0 && comp[5] <= 9) {
                int w = comp[3];
                int h = comp[4];
                if (w > 0 && h > 0) {
                    int x = comp[1];
                    int y = comp[2];
                    int dx = 0;
                    if (state[45] < x) {
                        dx = x - state[45];
                    }
                    if (state[45] > x + w) {
                        dx = state[45] - (x + w);
                    }
                    int dy = 0;
                    if (state[46] < y) {
                        dy = y - state[46];
                    }
                    if (state[46] > y + h) {
                        dy = state[46] - (y + h);
                    }
                    int dist = dx * dx + dy * dy;
                    if (dist < minDist) {
                        nearest = n;
                        minDist = dist;
                    }
                }
            }
        }
        return nearest;
    }

    //フォーカス移動 1:次へ それ以外:前へ
    void moveFocus(int direction, Object[] os) {
        try {
            int[] state = (int[]) os[1];
            int[][] comps = (int[][]) os[5];
            if (comps == null) {
                return;
            }
            int target = -1;
            if (direction == 1) {
                // With no focused component (state[16] < 0), the search starts at the cursor. It
                // works outward from the enclosing panel in state[14] through each ancestor panel
                // (type 13) to the whole page (p = -1). A larger area is only tried if it contains
                // the previous one.
                if (state[16] < 0) {
                    int areaX = state[45];
                    int areaY = state[46];
                    int areaW = 0;
                    int areaH = 0;
                    int from = 0;
                    for (int n = comps.length - 1; n >= 0; n--) {
                        int[] comp = comps[n];
                        if (comp[5] <= 8 && comp[2] < state[46] && comp[1] < state[45]) {
                            from = n;
                            break;
                        }
                    }
                    //カーソルを含むパネルから外側へ順に探す
                    for (int p = state[14]; p >= -1; p--) {
                        int px = 0;
                        int py = 0;
                        int pw = state[12];
                        int ph = state[13];
                        if (p < 0 || comps[p][5] == 13) {
                            if (p >= 0) {
                                px = comps[p][1];
                                py = comps[p][2];
                                pw = comps[p][3];
                                ph = comps[p][4];
                            }
                            if (px <= areaX && py <= areaY && px + pw >= areaX + areaW && py + ph >= areaY + areaH) {
                                for (int n = from; n < comps.length; n++) {
                                    int[] comp = comps[n];
                                    if (comp[6] > 0 && comp[1] >= px && comp[2] >= py && comp[1] + comp[3] <= px + pw
                                            && comp[2] + comp[4] <= py + ph
                                            && (comp[2] >= state[46] || comp[1] >= state[45] && comp[2] + comp[4] >= state[46])) {
                                        target = n;
                                        // Setting p to -2 ends the panel loop after a hit.
                                        p = -2;
                                        break;
                                    }
                                }
                                areaX = px;
                                areaY = py;
                                areaW = pw;
                                areaH = ph;
                            }
                        }
                    }
                } else {
                    int n = state[16] + 1;
                    // A text link can be split over several components that share a link id in
                    // comps[][6]. Moving forward skips the rest of the same link.
                    boolean sameLink = comps[state[16]][5] == 0 && comps[state[16]][6] > 0;
                    for (; n < comps.length; n++) {
                        if (sameLink) {
                            sameLink = comps[state[16]][5] == 0 && comps[state[16]][6] > 0;
                            if (sameLink) {
                                sameLink = comps[n][6] == comps[state[16]][6];
                            }
                        }
                        if (comps[n][6] > 0 && comps[n][5] != 10 && !sameLink) {
                            target = n;
                            break;
                        }
                    }
                }
            } else if (state[16] < 0) {
                int areaX = state[45];
                int areaY = state[46];
                int areaW = 0;
                int areaH = 0;
                int from = comps.length - 1;
                for (int n = 0; n < comps.length; n++) {
                    int[] comp = comps[n];
                    if (comp[2] >= state[46] || comp[1] >= state[45] && comp[2] + comp[4] >= state[46]) {
                        from = n;
                        break;
                    }
                }
                //カーソルを含むパネルから外側へ順に探す
                for (int p = state[14]; p >= -1; p--) {
                    int px = 0;
                    int py = 0;
                    int pw = state[12];
                    int ph = state[13];
                    if (p < 0 || comps[p][5] == 13) {
                        if (p >= 0) {
                            px = comps[p][1];
                            py = comps[p][2];
                            pw = comps[p][3];
                            ph = comps[p][4];
                        }
                        if (px <= areaX && py <= areaY && px + pw >= areaX + areaW && py + ph >= areaY + areaH) {
                            for (int n = from; n >= 0; n--) {
                                int[] comp = comps[n];
                                if (comp[6] > 0 && comp[1] >= px && comp[2] >= py && comp[1] + comp[3] <= px + pw
                                        && comp[2] + comp[4] <= py + ph
                                        && (comp[2] + comp[4] < state[46] || comp[1] <= state[45] && comp[2] <= state[46])) {
                                    target = n;
                                    p = -2;
                                    break;
                                }
                            }
                            areaX = px;
                            areaY = py;
                            areaW = pw;
                            areaH = ph;
                        }
                    }
                }
                if (target < 0) {
                    for (int n = comps.length - 1; n >= 0; n--) {
                        int[] comp = comps[n];
                        if (comp[6] > 0 && comp[5] >= 0 && comp[5] <= 9 && comp[2] + comp[4] < state[46] && comp[1] <= state[45]) {
                            target = n;
                            break;
                        }
                    }
                }
            } else {
                // Moving backward keeps the last focusable component before the current one,
                // skipping pieces that belong to the link already focused.
                boolean inTextLink = comps[state[16]][5] == 0 && comps[state[16]][6] > 0;
                for (int n = 0; n < state[16]; n++) {
                    if (comps[n][6] > 0 && comps[n][5] != 10) {
                        boolean selectable = true;
                        //現在のリンクと続いている同じリンクは飛ばす
                        if (inTextLink && comps[n][5] == 0) {
                            int k;
                            for (k = n; k < state[16] && comps[k][5] == 0 && comps[k][6] == comps[state[16]][6]; k++) {}
                            if (k == state[16]) {
                                selectable = false;
                            }
                        }
                        if (selectable) {
                            target = n;
                        }
                    }
                }
            }
            if (target >= 0) {
                state[16] = target;
                // Puts the cursor at the centre of the target and scrolls so the target is
                // centred, clamped so the view stays within the page.
                state[45] = comps[target][1] + comps[target][3] / 2;
                state[46] = comps[target][2] + comps[target][4] / 2;
                state[47] = state[45] - intArray[0] / 2;
                state[48] = state[46] - intArray[1] / 2;
                if (state[47] + intArray[0] >= state[12]) {
                    state[47] = state[12] - intArray[0];
                }
                if (state[48] + intArray[1] >= state[13]) {
                    state[48] = state[13] - intArray[1];
                }
                if (state[47] < 0) {
                    state[47] = 0;
                }
                if (state[48] < 0) {
                    state[48] = 0;
                }
            }
        } catch (Throwable e) {}
    }

  int handleEvent (Object[] objects) {
    // 前処理
    try {
      Image[] icons;
      int[] state, pageMode;
      int[][] objectPos, cacheX;
      Font currentFont;
      String[] inputStrings, objectAttribute, cacheUrl;
      String[][] cacheText;
      byte[][] cacheData;
      byte[][][] cacheResources;
      state = (int[]) objects[1];
      inputStrings = (String[]) objects[2];
      currentFont = (Font) objects[4];
      objectPos = (int[][]) objects[5];
      objectAttribute = (String[]) objects[6];
      icons = (Image[]) objects[7];
      pageMode = (int[]) objects[24];
      cacheUrl = (String[]) objects[10];
      cacheData = (byte[][]) objects[11];
      cacheResources = (byte[][][]) objects[12];
      cacheX = (int[][]) objects[13];
      cacheText = (String[][]) objects[14];
      byte[] imageData;
      imageData = (byte[]) objects[9];
      // 場所
      int x, y;
      // 初期化
      int[] aos;
      aos = objectPos[state[16]];
      x = 0; y = 0;
      // Click offsets are only taken for image submits (type 4) and for links (type 1) flagged
      // with index 11 == 1; x and y are shifted by +1 so that x == 0 means "no coordinates" and a
      // click on the left edge still counts.
      if ((aos[5] == 1) || (aos[5] == 4)) {
        // クリックされた座標を取得
        if ((aos[5] != 1) || (objectPos[state[16]][11] == 1)) {
          x = state[45] - objectPos[state[16]][1] + 1;
          y = state[46] - objectPos[state[16]][2] + 1;
        }
      }
      String nextRequest;
      nextRequest = null;
      String referer;
      referer = "";
      byte[] postData;
      postData = null;
      // オブジェクトに設定された動作（タイプ）により処理
      switch (aos[5]) {
        case 1:
        case 0:
        case 14:
          // リンク
          // リクエストセット
          nextRequest = objectAttribute[aos[6]];
          referer = inputStrings[1];
          // Attributes at or above state[28] are treated as phone targets: a string made only
          // of digits is dialled with a tel: request instead of being loaded, and the request is
          // dropped afterwards whether or not dialling succeeded.
          if (aos[6] >= state[28]) {
            // 数字のみの場合は電話をかける
            referer = "";
            boolean digitsOnly;
            digitsOnly = true;
            // An empty string passes this loop with digitsOnly still true, so it would be dialled as a
            // bare "tel:".
            for (int i = 0; i < nextRequest.length(); i++) {
              char c;
              c = nextRequest.charAt(i);
              if ((c < '0') || (c > '9')) {
                digitsOnly = false;
                break;
              }
            }
            if (digitsOnly) {
              try {
                clearKey();
                mapp.platformRequest("tel:" + nextRequest);
              } catch (Throwable e) {
              }
              clearKey();
              nextRequest = null;
            }
          }
          break;
        case 3:
          // リセットボタン
          // フォームの値を初期値に戻す
          if (aos[9] == 1) {
            // Only form objects of types 5 to 9 whose aos[6] matches this button's form are reset;
            // 5 and 6 restore their checked state from index 9, and 7 and 8 copy the initial value
            // string over the current one.
            for (int i = 0; i < objectPos.length; i++) {
              int type;
              type = objectPos[i][5];
              if ((type >= 5) && (type <= 9) && (objectPos[i][6] == aos[6])) {
                switch (type) {
                  case 5:
                  case 6:
                    objectPos[i][10] = objectPos[i][9];
                    break;
                  case 7:
                  case 8:
                    objectAttribute[objectPos[i][9]] = objectAttribute[objectPos[i][8]];
                    break;
                }
              }
            }
            break;
          }
        // Type 3 without aos[9] == 1 falls through from the reset case into this submit branch, so
        // a type 3 button with any other aos[9] submits the form.
        case 4:
          // 送信ボタン/画像
          try {
            ByteArrayOutputStream bo;
            bo = new ByteArrayOutputStream();
            // Reserves two bytes for the field count; they are overwritten with count (high byte
            // first) once every field has been written, so this placeholder must stay first in the
            // stream.
            writeShort(bo, 0);
            // フォームのデータを生成
            int count;
            count = 0;
            referer = inputStrings[1];
            for (int i = 0; i < objectPos.length; i++) {
              int type;
              int[] as;
              as = objectPos[i];
              type = as[5];
              // Only objects of types 3 to 10 in the same form (matching index 6) contribute;
              // among buttons, only the pressed one (state[16]) is sent.
              if ((type >= 3) && (type <= 10) && (aos[6] == as[6])) {
                switch (as[5]) {
                  case 3:
                  case 4:
                    // 送信ボタン / 押されたもの以外は無視
                    if (i != state[16]) {
                      break;
                    }
                    String name, value;
                    name = objectAttribute[as[7]];
                    value = objectAttribute[as[8]];
                    if ((as[5] == 3) && (name.length() > 0)) {
                      addPostData(bo,name,value);
                      count++;
                    }
                    if ((as[5] == 4) && (x > 0)) {
                      if (name.length() > 0) {
                        // Coordinates are sent as zero-based values, undoing the +1 shift; an
                        // unnamed image button sends plain "x" and "y".
                        addPostData(bo,name + ".x",Integer.toString(x - 1));
                        addPostData(bo,name + ".y",Integer.toString(y - 1));
                      }
                      else {
                        addPostData(bo,"x",Integer.toString(x - 1));
                        addPostData(bo,"y",Integer.toString(y - 1));
                      }
                      count += 2;
                    }
                    break;
                  case 5:
                  case 6:
                    // ラジオボタン/チェックボックス
                    if (as[10] != 1) {
                      break;
                    }
                    name = objectAttribute[as[7]];
                    value = objectAttribute[as[8]];
                    if (name.length() > 0) {
                      addPostData(bo,name,value);
                      count++;
                    }
                    break;
                  case 7:
                    // テキストボックス
                    name = objectAttribute[as[7]];
                    value = objectAttribute[as[9]];
                    if (name.length() > 0) {
                      addPostData(bo,name,value);
                      count++;
                    }
                    break;
                  case 8:
                    // セレクトボックス
                    name = objectAttribute[as[7]];
                    if (name.length() == 0) {
                      break;
                    }
                    String c;
                    c = objectAttribute[as[9]];
                    // The selection string holds one '0'/'1' per option; option j's value sits at
                    // as[10] + 2j + 1, next to its label at as[10] + 2j, so every '1' adds one
                    // field under the same name.
                    for (int j = 0; j < c.length(); j++) {
                      if (c.charAt(j) == '1') {
                        value = objectAttribute[as[10] + j * 2 + 1];
                        addPostData(bo,name,value);
                        count++;
                      }
                    }
                    break;
                  case 9:
                    // 画像
                    int fileIndex;
                    // as[8] is a one-based index into the attached file array in objects[21]; 0
                    // means no file, so nothing is sent. Any failure while reading the file
                    // silently skips the field.
                    fileIndex = as[8] - 1;
                    if (fileIndex < 0) {
                      break;
                    }
                    try {
                      name = objectAttribute[as[7]];
                      byte[] filedata;
                      Object[] o;
                      o = (Object[]) objects[21];
                      filedata = (byte[]) o[fileIndex];
                      addPostData(bo,name,Long.toString(System.currentTimeMillis()) + ".jpg",filedata);
                      count++;
                    }
                    catch (Throwable f) {
                    }
                    break;
                  case 10:
                    name = objectAttribute[as[7]];
                    if (name.length() > 0) {
                      value = objectAttribute[as[8]];
                      addPostData(bo,name,value);
                      count++;
                    }
                    break;
                }
              }
            }
            byte[] a;
            a = bo.toByteArray();
            try {
              bo.close();
            }
            catch (Throwable g) {
            }
            // データをセット
            postData = a;
            // Field count stored big-endian in the two reserved bytes; e.g. count 300 gives 0x01
            // then 0x2C. Counts above 65535 lose their high bits.
            postData[0] = (byte) (count >> 8);
            postData[1] = (byte) count;
            nextRequest = objectAttribute[aos[6]];
          }
          catch (Throwable h) {
            h.printStackTrace();
          }
          break;
        case 5:
          // ラジオボタン
          for (int i = 0; i < objectPos.length; i++) {
            if ((objectPos[i][5] == 5) && (objectPos[i][6] == aos[6]) && (objectPos[i][7] == aos[7])) {
              objectPos[i][10] = 0;
            }
          }
          aos[10] = 1;
          break;
        case 6:
          // チェックボックス
          aos[10] = 1 - aos[10];
          break;
        case 7:
          // テキストボックス
          // 入力
          int mode;
          mode = TextField.ANY;
          // A non-zero upper part of index 10 switches the text input to password mode; a
          // cancelled input (null) keeps the old value.
          if ((aos[10] >> 8) > 0) { mode = TextField.PASSWORD; }
          referer = inputString(objectAttribute[aos[9]],mode);
          if (referer != null) {
          objectAttribute[aos[9]] = referer; }
          break;
        case 8:
          // セレクトボックス
          // セットアップ
          paint(1,0);
          state[35] = 0;
          state[36] = aos[12];
          inputStrings[8] = objectAttribute[aos[9]];
          String[] optionText;
          optionText = new String[inputStrings[8].length()];
          int idx;
          idx = aos[10];
          for (int i = 0; i < optionText.length; i++) {
            optionText[i] = objectAttribute[idx + i * 2];
          }
          objects[17] = optionText;
          for (int i = 0; i < inputStrings[8].length(); i++) {
            if (inputStrings[8].charAt(i) == '1') {
              state[35] = i;
              break;
            }
          }
          // 上下左右位置を算出
          int fontHeight;
          fontHeight = state[30];
          if (state[8] == 3) {
            Vector v;
            v = (Vector) objects[16];
            int[] p;
            p = (int[]) v.elementAt(state[65]);
            state[37] = p[2] + 2;
            state[38] = p[3] + 2 - state[63];
            state[39] = p[4] - 4;
            state[40] = p[5] - 4;
          }
          else {
            // 左右上下位置を算出
            state[37] = (objectPos[state[16]][1] + 2) - state[47];
            state[38] = (objectPos[state[16]][2] + 2) - state[48];
            state[39] = objectPos[state[16]][3] - 4;
            state[40] = objectPos[state[16]][4] - 4;
          }
          state[42] = aos[11];
          // 高さを計算
          if (state[40] < (fontHeight * 4)) {
            if (state[38] >= (C.intArray[1] / 2)) {
              state[41] = (state[38] - 4) / (fontHeight + 1);
              if (state[41] > optionText.length) { state[41] = optionText.length; }
              state[40] = (state[41] * (fontHeight + 1)) + 4;
              state[38] -= (state[40] - 1);
            }
            else {
              state[41] = ((C.intArray[1] - state[38]) - state[40] - 4) / (fontHeight + 1);
              if (state[41] > optionText.length) { state[41] = optionText.length; }
              state[38] += (state[40] + 1);
              state[40] = (state[41] * (fontHeight + 1)) + 4;
            }
          }
          else {
            state[37] = (objectPos[state[16]][1] + 2) - state[47];
            state[38] = (objectPos[state[16]][2] + 2) - state[48];
            state[39] = objectPos[state[16]][3] - 4;
            state[40] = objectPos[state[16]][4] - 4;
          }
          // 表示
          objects[18] = null;
          int res;
          res = showList(objects,null);
          // 終了後処理
          if (res >= 0) {
            // セット
            if (state[42] == 0) {
              inputStrings[8] = "";
              for (int i = 0; i < optionText.length; i++) {
                char c = '0';
                if (i == state[35]) { c = '1'; }
                inputStrings[8] += c;
              }
            }
            objectAttribute[aos[9]] = inputStrings[8];
            aos[12] = state[36];
          }
          inputStrings[8] = null;

          break;
      }
      // リクエスト処理
      if (nextRequest != null) {
        String urc;
        urc = nextRequest.toLowerCase();
        if (urc.startsWith(string[64])) {
          // Drops the 11-character scheme prefix matched by string[64] before comparing commands;
          // the checks run in this order, so earlier prefixes win.
          urc = urc.substring(11);
          if (urc.startsWith(string[65]) || urc.startsWith(string[66])) {
            // 戻る
            movePage(-1,objects);
            return -1;
          }
          if (urc.startsWith(string[68])) {
            // 二つ戻る
            movePage(-2,objects);
            return -1;
          }
          if (urc.startsWith(string[69]) || urc.startsWith(string[70])) {
            // 進む
            movePage(1,objects);
            return -1;
          }
          if (urc.startsWith(string[71]) || urc.startsWith(string[72])) {
            // ページをリロード
            setRequest(inputStrings[1],null,3,objects);
            // 終了
            return -1;
          }
          if (urc.startsWith(string[73])) {
            // 括弧内の文字列をダイアログで表示
            int e, f;
            e = urc.indexOf('(');
            f = urc.indexOf(')',e);
            if ((e >= 0) && (f > e)) {
              String alert;
              // The text is taken from the link as written; urc is lower-cased.
              alert = nextRequest.substring(11).substring(e + 1,f);
              int s, q;
              s = alert.indexOf('"');
              q = alert.indexOf('"',s + 1);
              // Quotes are stripped once with double quotes and once with single quotes (39 is the
              // code for '), leaving the text between the first pair found.
              if ((s >= 0) && (q >= 0)) { alert = alert.substring(s + 1,q); }
              s = alert.indexOf(39);
              q = alert.indexOf(39,s + 1);
              if ((s >= 0) && (q >= 0)) { alert = alert.substring(s + 1,q); }
              // 表示
              showDialog(alert,-1);
            }
            // 終了
            return -1;
          }
          if (urc.startsWith(string[75]) || urc.startsWith(string[76])) {
            // With no history (state[72] == 0) the caller gets 4 instead of a page move.
            if (state[72] == 0) {
              return 4;
            }
            // 一つ前のページへ戻る
            movePage(-1,objects);
            return -1;
          }
          // 以下未対応のもの
          if (urc.startsWith(string[76])) {
            return -1;
          }
          showDialog(string[74],-1);
          return -1;
        }
        // 外部で開く
        if (nextRequest.endsWith("\003")) {
          try {
            clearKey();
            String url;
            url = getCanonicalURL(inputStrings[2],nextRequest.substring(0,nextRequest.length() - 1));
            mapp.platformRequest(url);
          }
          catch (Throwable ai) {
          }
          // 終了
          return -1;
        }
        // RSS登録画面
        if (nextRequest.startsWith(string[84])) {
          String ad;
          // Skips the 11-character prefix matched by string[84]; the name and URL parameters are
          // then cut at the next '&' and URL-decoded, and a key found at position 0 is ignored
          // because the check is > 0.
          ad = nextRequest.substring(11);
          // データを取得
          inputStrings[14] = "";
          inputStrings[15] = "";
          if (ad.indexOf(string[85]) > 0) {
            int valueStart;
            valueStart = ad.indexOf(string[85]);
            valueStart = valueStart + 6;
            int valueEnd;
            valueEnd = ad.indexOf('&',valueStart);
            if (valueEnd < 0) {
              valueEnd = ad.length();
            }
            inputStrings[14] = urlDecode(ad.substring(valueStart,valueEnd));
          }
          if (ad.indexOf(string[86]) > 0) {
            int valueStart;
            valueStart = ad.indexOf(string[86]);
            valueStart = valueStart + 4;
            int valueEnd;
            valueEnd = ad.indexOf('&',valueStart);
            if (valueEnd < 0) {
              valueEnd = ad.length();
            }
            inputStrings[15] = urlDecode(ad.substring(valueStart,valueEnd));
          }
          // 入力画面を初期化
          initInputRSS(objects);
          // 終了
          return -1;
        }
        // A fragment link counts as an in-page jump only when there is no form data (postData of
        // at least two bytes means a submit).
        if ((urc.indexOf('#') >= 0) && ((postData == null) || (postData.length < 2))) {
          // ページ内ジャンプ
          int hash;
          hash = urc.indexOf('#');
          String pn;
          pn = getCanonicalURL(inputStrings[1],urc.substring(0,hash));
          String cu;
          cu = inputStrings[1];
          if ((hash == 0) || (cu.toLowerCase().equals(pn))) {
            // ページ内ジャンプと判断
            String tn;
            tn = urc.substring(hash);
            // 現在のページデータキャッシュ
            int prevPage;
            prevPage = state[72];
            if (state[72] >= 0) { cachePageData(objects); }
            // 配列をチェック
            state[72]++;
            // History holds at most 10 pages; when it is full, the oldest entry is deleted from
            // the cache and all five parallel arrays shift down by one so their indices stay
            // aligned.
            if (state[72] >= 10) {
              // 配列を開ける
              deleteCache(cacheUrl[0]);
              System.arraycopy(cacheUrl,1,cacheUrl,0,9);
              System.arraycopy(cacheData,1,cacheData,0,9);
              System.arraycopy(cacheResources,1,cacheResources,0,9);
              System.arraycopy(cacheX,1,cacheX,0,9);
              System.arraycopy(cacheText,1,cacheText,0,9);
              state[72]--;
            }
            // コピー
            cacheUrl[state[72]] = cacheUrl[prevPage];
            cacheData[state[72]] = cacheData[prevPage];
            cacheResources[state[72]] = cacheResources[prevPage];
            // タグ名へジャンプ
            tagJump(tn.substring(1),objects);
            // 終了
            return -1;
          }
        }
        // ISMAP座標を付加
        int gn;
        gn = objectPos[state[16]][5];
        if ((gn == 1) || (gn == 14)) {
          // A \0 separates the target from the trailing part; ISMAP coordinates go before it so
          // they stay on the target. For example, with x=11 and y=6, "?10,5" is appended.
          gn = nextRequest.indexOf('\0');
          if (gn > 0) {
            String target;
            target = nextRequest.substring(0,gn);
            String suffix;
            suffix = nextRequest.substring(gn);
            if (x > 0) {
              target = target + '?' + (x - 1) + ',' + (y - 1);
            }
            nextRequest = target + suffix;
          }
          else {
            // ISMAP
            if (x > 0) {
              nextRequest = nextRequest + '?' + (x - 1) + ',' + (y - 1);
            }
          }
        }
        // リクエストの準備
        inputStrings[4] = referer;
        objects[9] = postData;
        // リクエストをセット
        if (inputStrings[2].startsWith(string[9])) {
          inputStrings[4] = "";
          inputStrings[2] = "";
        }
        setRequest(inputStrings[2],nextRequest,1,objects);
        // 終了
        return -1;
      }
    }
    catch (Throwable e) {
    }
    // 終了
    return -1;
  }

  void initInputRSS (Object[] objects) {
    int[] intArray;
    String[] inputStrings;
    Font currentFont;
    intArray = (int[]) objects[1];
    inputStrings = (String[]) objects[2];
    currentFont = (Font) objects[4];
    // RSSチャンネルリストを読む
    if (C.rssChannelFlag == null) {
      readRSSList();
    }
    // 登録数を数える
    int channels;
    channels = 0;
    for (int i = 0; i < C.rssChannelState.length; i++) {
      if ((C.rssChannelState[i] > 0) && (C.rssChannelName[i].length() > 0)) {
        channels++;
      }
    }
    // Registration is refused once ten named, active channels exist.
    if (channels >= 10) {
      // 表示
      showDialog(string[80],0);
      // 終了
      return;
    }
    // 表示
    intArray[94] = 0;
    clearKey();
    intArray[9] = intArray[8];
    intArray[8] = 25;
    // ラベル
    setSoftLabel(string[20],string[18]);
    while (true) {
      // 表示
      paint(1,50);
      int key;
      key = getKey();
      // キーで制御
      if (key == C.intArray[116]) { intArray[94] = 0; }
      if (key == C.intArray[117]) { intArray[94] = 1; }
      // Key 65534 jumps straight to the add button and acts as a select.
      if (key == 65534) {
        intArray[94] = 1;
        key = Canvas.FIRE;
      }
      // 選択
      if (key == Canvas.FIRE) {
        if (intArray[94] == 0) {
          // テキスト入力
          String a;
          a = inputString(inputStrings[14],TextField.ANY);
          if ((a != null) && (a.length() > 0)) { inputStrings[14] = a; }
        }
        else {
          // 追加
          if ((inputStrings[14].length() > 0) && (inputStrings[15].length() > 0)) {
            try {
              inputStrings[15] = addHttp(inputStrings[15]);
              int[] id, flag, state;
              id = C.rssChannelID;
              flag = C.rssChannelFlag;
              state = C.rssChannelState;
              String[] name, url;
              name = C.rssChannelName;
              long[] uptime;
              uptime = C.rssChannelUpdateTime;
              url = C.rssChannelURL;
              // The six channel arrays are parallel and are all grown by one together; the new
              // entry gets ID 0, flag 1, state 2 and update time 0. Sizes come from the old
              // arrays, so they must stay equal in length.
              C.rssChannelID = new int[id.length + 1];
              C.rssChannelFlag = new int[flag.length + 1];
              C.rssChannelState = new int[state.length + 1];
              C.rssChannelName = new String[flag.length + 1];
              C.rssChannelUpdateTime = new long[flag.length + 1];
              C.rssChannelURL = new String[url.length + 1];
              System.arraycopy(id,0,C.rssChannelID,0,id.length);
              System.arraycopy(flag,0,C.rssChannelFlag,0,flag.length);
              System.arraycopy(state,0,C.rssChannelState,0,state.length);
              System.arraycopy(name,0,C.rssChannelName,0,name.length);
              System.arraycopy(uptime,0,C.rssChannelUpdateTime,0,uptime.length);
              System.arraycopy(url,0,C.rssChannelURL,0,url.length);
              C.rssChannelID[flag.length] = 0;
              C.rssChannelFlag[flag.length] = 1;
              C.rssChannelState[state.length] = 2;
              C.rssChannelName[flag.length] = inputStrings[14];
              C.rssChannelUpdateTime[flag.length] = 0;
              C.rssChannelURL[url.length] = inputStrings[15];
              // チャンネルリストを展開してRSSを取得
              updateRSS();
              // ダイアログ
              showDialog(string[81],-1);
            }
            catch (Throwable j) {
            }
            // ループを抜ける
            break;
          }
        }
      }
      // 終了
      if ((key == 0) || (key == 65535)) {
        break;
      }
    }
    // クリーンアップ
    intArray[8] = intArray[9];
  }

  // サブリストの本体
  int showList (Object[] objects, String caption) {
    int[] intArray;
    String[] inputStrings;
    Font currentFont;
    intArray = (int[]) objects[1];
    inputStrings = (String[]) objects[2];
    currentFont = (Font) objects[4];
    String[] list, list2;
    list = (String[]) objects[17];
    list2 = (String[]) objects[18];
    // タイトル
    inputStrings[9] = caption;
    // タイトルがある場合は位置をずらす
    if (caption != null) {
      // A caption takes one font row plus 6 pixels from the top of the list area.
      intArray[38] += C.intArray[9] + 6;
      intArray[40] -= C.intArray[9] + 6;
    }
    int oldStatus;
    oldStatus = intArray[8];
    intArray[8] = 0;
    int frameHeight;
    frameHeight = C.intArray[9];
    if ((intArray[42] == 0) || (intArray[42] == 1)) { frameHeight = intArray[30]; }
    // サブメニューの選択位置
    C.intArray[112] = -1;
    // intArray[40]から表示行数を算出
    intArray[41] = intArray[40] / (frameHeight + 1);
    // キーを初期化
    clearKey();
    // メインループ
    int maxCount, maxDisp;
    maxCount = list.length;
    maxDisp = intArray[41];
    int result;
    result = -1;

    while (true) {
      // ソフトラベルを決定
      if ((list2 != null) || ((caption == string[377]) && (intArray[35] < list.length - 2))) {
        setSoftLabel(string[16],string[18]);
      }
      else {
        setSoftLabel(string[20],string[18]);
      }
      // 表示範囲を調節
      if (intArray[36] > intArray[35] - 1) { intArray[36] = intArray[35] - 1; }
      if (intArray[36] <= intArray[35] - maxDisp + 1) { intArray[36] = intArray[35] - maxDisp + 2; }
      if (intArray[36] > maxCount - maxDisp) { intArray[36] = maxCount - maxDisp; }
      if (intArray[36] < 0) { intArray[36] = 0; }
      // 描画
      paint(1,50);
      // キー入力を取得
      int key;
      key = getKey();
      // カーソル上下動作
      if (maxCount > 0) {
        if (key == C.intArray[116]) {
          // Cursor movement wraps around; the key buffer is cleared on reaching either end so a
          // held key stops there instead of wrapping at once.
          intArray[35] = (((intArray[35] + maxCount) - 1) % maxCount);
          if (intArray[35] == 0) {
            clearKey();
          }
        }
        if (key == C.intArray[117]) {
          intArray[35] = ((intArray[35] + 1) % maxCount);
          if (intArray[35] == maxCount - 1) {
            clearKey();
          }
        }
      }
      // 動作
      if (key == Canvas.FIRE) {
        // 単一選択の場合
        if (intArray[42] <= 0) {
          result = intArray[35];
          list = null;
          break;
        }
        // チェックの切り替え
        String m;
        m = "";
        for (int i = 0; i < maxCount; i++) {
          char c;
          c = inputStrings[8].charAt(i);
          if (i == intArray[35]) {
            if (c == '0') { c = '1'; }
            else { c = '0'; }
          }
          m += c;
        }
        inputStrings[8] = m;
        list2 = null;
      }
      if (key == 65534) {
        if (caption == string[377]) {
          if (intArray[35] < list.length - 2) {
            int len;
            len = 2;
            // For the plugin list, each plugin row gets a two-item submenu from string[387]
            // onward, with a third item when type bit 4 is set; the last two rows have no submenu.
            if ((pluginData[intArray[35]].type & 4) > 0) { len++; }
            list2 = new String[len];
            System.arraycopy(string,387,list2,0,len);
          }
          else {
            list2 = null;
          }
          objects[18] = list2;
        }

        if (list2 != null) {
          // サブメニューを処理
          C.intArray[112] = 0;
          clearKey();
          intArray[44] = 1;
          setSoftLabel(string[18],"");
          while (true) {
            // 表示
            paint(1,50);
            key = getKey();
            // カーソル上下動作
            if (key == C.intArray[116]) {
              C.intArray[112] = ((C.intArray[112] + list2.length) - 1) % list2.length;
              if (C.intArray[112] == 0) {
                clearKey();
              }
            }
            if (key == C.intArray[117]) {
              C.intArray[112] = (C.intArray[112] + 1) % list2.length;
              if (C.intArray[112] == list2.length - 1) {
                clearKey();
              }
            }
            // 操作終了
            if (key == Canvas.FIRE) { break; }
            if ((key == 65535) || (key == 0) || (key == 65534)) {
              C.intArray[112] = -1;
              break;
            }
          }
          intArray[44] = 0;
          // サブリスト動作
          if (C.intArray[112] >= 0) {
            // 閉じる
            result = intArray[35];
            break;
          }
          else {
            // メインループに戻る
            key = -1;
            continue;
          }
        }
        // For the string[321] list the softkey returns -2 instead of an index.
        if (caption == string[321]) {
          result = -2;
          break;
        }
        // 閉じる
        result = intArray[35];
        break;
      }
      if ((key == 65535) || (key == 0)) {
        break;
      }
    }
    // ステータスを元に戻す
    intArray[8] = oldStatus;
    // 終了
    return result;
  }

  // Writes a text field: name and value as big-endian UTF-16 with 16-bit byte-length prefixes, type byte 0.
  void addPostData(ByteArrayOutputStream stream, String name, String value)
  {
    // The prefix counts bytes, not chars: a 5-char name writes 0x00 0x0A. Only the low 8 bits of
    // each write are kept, so names over 32767 chars wrap.
    stream.write(name.length() * 2 >> 8);
    stream.write(name.length() * 2);
    for (int index = 0; index < name.length(); index++)
    {
      char c = name.charAt(index);
      // Writes the high byte of the UTF-16 unit, then the low byte.
      stream.write(c >> 8);
      stream.write(c);
    }
    stream.write(0);
    stream.write(value.length() * 2 >> 8);
    stream.write(value.length() * 2);
    for (int index = 0; index < value.length(); index++)
    {
      char c = value.charAt(index);
      stream.write(c >> 8);
      stream.write(c);
    }
  }

  // Writes a binary field: type byte 1, then the data with a 32-bit length prefix.
  void addPostData(ByteArrayOutputStream stream, String name, String uploadValue, byte[] fileData)
  {
    stream.write(name.length() * 2 >> 8);
    stream.write(name.length() * 2);
    for (int index = 0; index < name.length(); index++)
    {
      char c = name.charAt(index);
      stream.write(c >> 8);
      stream.write(c);
    }
    stream.write(1);
    stream.write(uploadValue.length() * 2 >> 8);
    stream.write(uploadValue.length() * 2);
    for (int index = 0; index < uploadValue.length(); index++)
    {
      char c = uploadValue.charAt(index);
      stream.write(c >> 8);
      stream.write(c);
    }
    // The 32-bit length goes out big-endian, one low byte per write; 300 bytes gives 00 00 01 2C.
    stream.write(fileData.length >> 24);
    stream.write(fileData.length >> 16);
    stream.write(fileData.length >> 8);
    stream.write(fileData.length);
    stream.write(fileData, 0, fileData.length);
  }

  // Scrolls the view to the first entry of type 15 whose name matches tagName.
  void tagJump(String tagName, Object[] layoutData)
  {
    int[] viewport = (int[])layoutData[1];
    int[][] tagList = (int[][])layoutData[5];
    String[] nameList = (String[])layoutData[6];

    for (int index = 0; index < tagList.length; index++) {
      // tagName is compared against the lower-cased name, so it must already be lower case to
      // match.
      if ((tagList[index][5] != 15) || (!nameList[tagList[index][7]].toLowerCase().equals(tagName)))
        continue;
      viewport[47] = tagList[index][1];
      viewport[48] = tagList[index][2];
      // Clamp so the scroll origin stays within the content extent minus the view size, plus a
      // 3-pixel margin, and never below zero.
      if (viewport[47] > viewport[12] - intArray[0] + 3)
        viewport[47] = (viewport[12] - intArray[0] + 3);
      if (viewport[48] > viewport[13] - intArray[1] + 3)
        viewport[48] = (viewport[13] - intArray[1] + 3);
      if (viewport[47] < 0)
        viewport[47] = 0;
      if (viewport[48] < 0)
        viewport[48] = 0;
      // Stores the view centre: origin plus half the view size.
      viewport[45] = (viewport[47] + intArray[0] / 2);
      viewport[46] = (viewport[48] + intArray[1] / 2);
      // Only the first matching entry is used.
      break;
    }
  }

    /**
     * Paints one frame of the browser from the slots of browserParams: 1 is the int state, 2 the
     * page strings, 4 the page font, 5 the page elements and 6 the text pool. The page body depends
     * on pageType, and overlays (title bar, dialogs, popup, status bar, scroll bars, plugin) are
     * drawn afterwards in a fixed order, so later ones cover earlier ones. Any Throwable is
     * printed and swallowed, so a bad frame leaves a partly drawn screen instead of stopping the
     * paint call.
     */
    void browserPaint(Graphics graphics, Object[] browserParams, int pluginMode) {
        int[] browserState = (int[]) browserParams[1];
        String[] pageStr = (String[]) browserParams[2];
        Font pageFont = (Font) browserParams[4];
        int[][] pageElements = (int[][]) browserParams[5];
        String[] textContents = (String[]) browserParams[6];

        try {
            boolean pageDrawn = false;
            int pageType = browserState[8];
            // With plugin mode on and a plugin object in slot 20, the page type comes from
            // browserState[9] instead of browserState[8].
            if (pluginMode > 0 && browserParams[20] != null) {
                pageType = browserState[9]; // plugin
            }

            if (pageType == 1) { // page content
                graphics.setFont(pageFont);
                setOrigin(graphics, 0, 0);
                graphics.setColor(16777215); // white
                graphics.fillRect(0, 0, intArray[0], intArray[1]); // screenWidth, screenHeight

                // The page is drawn only while browserState[77] is zero and elements exist;
                // otherwise the reader footer may be shown instead.
                if (browserState[77] == 0 && pageElements != null) {
                    drawBrowser(graphics, browserParams);
                    int elapsed = (int) (System.currentTimeMillis() - longArray[4]);
                    // The tooltip shows only between 1 and 4 seconds after the time stored in
                    // longArray[4], and only while intArray[23] points at an element.
                    if (elapsed >= 1000 && elapsed <= 4000 && intArray[23] >= 0) {
                        int[] elem = pageElements[intArray[23]];
                        String tooltip = null;
                        // Element kinds 1 and 4 keep their tooltip text index in different slots
                        // (7 and 9).
                        if (elem[5] == 1) {
                            tooltip = textContents[elem[7]];
                        } else if (elem[5] == 4) {
                            tooltip = textContents[elem[9]];
                        }
                        if (tooltip != null && tooltip.length() > 0 && intArray[67] == 0) {
                            graphics.setFont(pageFont);
                            // Tooltip coordinates are in page space, so the origin is shifted by
                            // the scroll offsets in browserState[47] and [48].
                            setOrigin(graphics, -browserState[47], -browserState[48]);
                            int tooltipWidth = pageFont.stringWidth(tooltip);
                            int lineHeight = intArray[9];
                            int tipHeight = 1;
                            // Wraps long text across several lines. With a 240-pixel screen the
                            // limit is 230; text 300 wide gives 300/230+1 = 2 lines, each
                            // 150+lineHeight wide. The extra lineHeight leaves slack for uneven
                            // line breaks.
                            if (tooltipWidth >= intArray[0] - 10) {
                                tipHeight = tooltipWidth / (intArray[0] - 10) + 1;
                                if (tipHeight < 1) tipHeight = 1;
                                tooltipWidth = tooltipWidth / tipHeight + lineHeight;
                            }
                            tooltipWidth += 6;
                            // The box height is the line count times (lineHeight+2) plus 4 of
                            // padding. For example, 2 lines of 12 give 32.
                            tipHeight = tipHeight * (lineHeight + 2) + 4;
                            int tipX = browserState[45];
                            // Keeps the box inside the right edge of the visible area, which
                            // starts at browserState[47] in page space.
                            if (tipX + tooltipWidth >= browserState[47] + intArray[0] - 6)
                                tipX = browserState[47] + intArray[0] - tooltipWidth - 6;
                            // The tip is placed just below the pointer image at browserState[45],
                            // [46].
                            int tipY = browserState[46] + resImage[0].getHeight();
                            graphics.setColor(16777180); // 255,255,220
                            graphics.fillRect(tipX, tipY, tooltipWidth, tipHeight);
                            graphics.setColor(0); // BLACK
                            graphics.drawRect(tipX, tipY, tooltipWidth, tipHeight);
                            // Baseline y of the first tooltip line.
                            int textY = tipY + lineHeight + 3;
                            // Each pass draws one wrapped line. Progress depends on
                            // font_getLineBreak returning a position beyond j.
                            for (int j = 0; j < tooltip.length(); ) {
                                int nextLine = font_getLineBreak(pageFont, tooltip, j, tooltip.length() - j, tooltipWidth - 6);
                                drawString2(graphics, tooltip.substring(j, nextLine), tipX + 3 + 1, textY);
                                j = nextLine;
                                textY += lineHeight;
                            }
                        }
                    }
                    pageDrawn = true;
                } else if (intArray[144] > 0) {
                    String[] cacheUrl = (String[]) browserParams[10];
                    setOrigin(graphics, 0, 0);
                    // The footer is two rows of browserState[30] height plus 6 pixels, anchored to
                    // the screen bottom.
                    int footerY = intArray[1] - (browserState[30] * 2) - 6;
                    graphics.setColor(COLOR_LIST[14]);
                    graphics.fillRect(0, footerY, intArray[0], intArray[1] - footerY);
                    footerY++;
                    graphics.setColor(COLOR_LIST[16]);
                    // The two footer rows show pageStr[3] and the cached URL chosen by
                    // browserState[72].
                    drawString2(graphics, pageStr[3], 4, browserState[30] + browserState[31] + footerY);
                    drawString2(graphics, cacheUrl[browserState[72]], 4, browserState[30] + browserState[31] + footerY + browserState[30] + 2);
                }
            }

            if (pageType == 2) { // scaled overview of the page
                graphics.setColor(16777215);
                setOrigin(graphics, 0, 0);
                graphics.fillRect(0, 0, intArray[0], intArray[1]);
                if (pageElements != null) {
                    // A page smaller than the screen is centred. On an axis where it is larger, it
                    // is shifted by the overview scroll in browserState[59] or [60] instead.
                    int viewX = (intArray[0] - browserState[52]) / 2;
                    int viewY = (intArray[1] - browserState[53]) / 2;
                    int scrollX = 0, scrollY = 0;
                    if (browserState[52] > intArray[0]) {
                        viewX = -browserState[59];
                        scrollX = browserState[59];
                    }
                    if (browserState[53] > intArray[1]) {
                        viewY = -browserState[60];
                        scrollY = browserState[60];
                    }
                    setOrigin(graphics, viewX, viewY);
                    for (int idx = 0; idx < pageElements.length; idx++) {
                        int[] item = pageElements[idx];
                        // browserState[51] is a fixed-point scale where 256 means 1:1. For
                        // example, a scale of 128 maps x=200 to 100.
                        int elemX = (item[1] * browserState[51]) >> 8; // scale in 1/256 units
                        int elemY = (item[2] * browserState[51]) >> 8;
                        int elemW = (item[3] * browserState[51]) >> 8;
                        int elemH = (item[4] * browserState[51]) >> 8;
                        // Skips elements that fall wholly outside the visible window. The test
                        // uses scaled coordinates against the scroll position.
                        if (elemX + elemW >= scrollX && elemY + elemH >= scrollY
                                && elemX < scrollX + intArray[0] && elemY < scrollY + intArray[1]) {
                            switch (item[5]) {
                                case 0: // line
                                    graphics.setColor(item[8]);
                                    graphics.drawLine(elemX, elemY, elemX + elemW, elemY);
                                    break;
                                case 1: // image
                                case 4:
                                    try {
                                        int imgRes = item[8];
                                        int imgRes2 = item[9];
                                        // Kind-4 elements keep their image references in slots 10
                                        // and 11 rather than 8 and 9.
                                        if (item[5] == 4) {
                                            imgRes = item[10];
                                            imgRes2 = item[11];
                                        }
                                        // The element's unscaled page coordinates are passed here,
                                        // not the scaled ones computed above.
                                        drawScaledImage(graphics, imgRes, imgRes2,
                                                item[1], item[2], item[3], item[4], browserParams);
                                    } catch (Throwable e) {
                                        // If the image draw throws, a crossed box marks the spot,
                                        // but only when the box is more than 2 pixels each way.
                                        if (elemW > 2 && elemH > 2) {
                                            graphics.setColor(0);
                                            graphics.drawRect(elemX, elemY, elemW - 1, elemH - 1);
                                            graphics.drawLine(elemX, elemY, elemX + elemW - 1, elemY + elemH - 1);
                                        }
                                    }
                                    break;
                                case 13: // background color, border and tiled image
                                    // The fill slot is chosen at run time by browserState[6]. A
                                    // zero in that slot means the background colour in item[7] is
                                    // painted.
                                    if (item[browserState[6]] == 0) {
                                        graphics.setColor(item[7]);
                                        graphics.fillRect(elemX, elemY, elemW, elemH);
                                    }
                                    int borderStyle = item[8];
                                    int borderColor = 0;
                                    // The border colour slot comes from browserState[5]. When that
                                    // is not positive, the border is black.
                                    if (browserState[5] > 0)
                                        borderColor = item[browserState[5]];
                                    // Style 1 draws one pixel outside the element. Style 2 draws
                                    // one pixel inside it.
                                    if (borderStyle == 1) {
                                        graphics.setColor(borderColor);
                                        graphics.drawRect(elemX - 1, elemY - 1, elemW + 1, elemH + 1);
                                    } else if (borderStyle == 2) {
                                        if (elemW > 2 && elemH > 2) {
                                            graphics.setColor(borderColor);
                                            graphics.drawRect(elemX, elemY, elemW - 1, elemH - 1);
                                        }
                                    } else if (borderStyle > 2) {
                                        // Styles above 2 draw bands of borderStyle-1 pixels, so
                                        // style 4 gives 3-pixel edges. The side bands skip the
                                        // corners already covered by the top and bottom bands.
                                        int bw = borderStyle - 1;
                                        graphics.setColor(borderColor);
                                        graphics.fillRect(elemX, elemY, elemW, bw);
                                        graphics.fillRect(elemX, elemY + elemH - bw, elemW, bw);
                                        graphics.fillRect(elemX, elemY + bw, bw, elemH - bw * 2);
                                        graphics.fillRect(elemX + elemW - bw, elemY + bw, bw, elemH - bw * 2);
                                    }
                                    try {
                                        int bgImg = item[9];
                                        if (bgImg > 0) {
                                            // Tiles the background row by row over the element's
                                            // unscaled size. The last tile in each row and column
                                            // is clipped to fit.
                                            int tileX = 0, tileY = 0;
                                            int tileW = item[11];
                                            int tileH = item[12];
                                            int tileImg = item[10];
                                            // The loop ends only when tileY reaches item[4], so
                                            // tileW and tileH must be positive.
                                            while (true) {
                                                int dw = tileW, dh = tileH;
                                                if (dw > item[3] - tileX) dw = item[3] - tileX;
                                                if (dh > item[4] - tileY) dh = item[4] - tileY;
                                                drawScaledImage(graphics, bgImg, tileImg,
                                                        item[1] + tileX, item[2] + tileY, dw, dh, browserParams);
                                                tileX += tileW;
                                                if (tileX >= item[3]) {
                                                    tileX = 0;
                                                    tileY += tileH;
                                                    if (tileY >= item[4]) break;
                                                }
                                            }
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    setOrigin(graphics, 0, 0);
                    graphics.setColor(0);
                    // A black frame shows the whole page. The red frame shows the current
                    // viewport, placed at browserState[57], [58] with size [54] x [55].
                    graphics.drawRect(viewX, viewY, browserState[52] - 1, browserState[53] - 1);
                    graphics.setColor(16711680); // 0xff0000
                    graphics.drawRect(browserState[57] + viewX, browserState[58] + viewY,
                            browserState[54] - 1, browserState[55] - 1);
                }
            }

            if (pageType == 3) { // laid-out page objects
                Vector pageObjects = (Vector) browserParams[16];
                setOrigin(graphics, 0, 0);
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, intArray[0], intArray[1]);
                graphics.setFont(pageFont);
                // Scrolls vertically by browserState[63]. Objects are in page coordinates.
                setOrigin(graphics, 0, -browserState[63]);
                boolean selected = false;
                for (int objIdx = 0; objIdx < pageObjects.size(); objIdx++) {
                    int[] obj = (int[]) pageObjects.elementAt(objIdx);
                    int top = obj[3];
                    // Stops at the first object starting below the screen. This relies on objects
                    // being ordered by their top edge.
                    if (top >= browserState[63] + intArray[1]) break;
                    int height = obj[5];
                    // Objects that end above the visible area are skipped.
                    if (top + height < browserState[63]) continue;
                    int left = obj[2];
                    int width = obj[4];
                    switch (obj[0]) {
                        case 0: // text
                            String text = textContents[obj[7]];
                            graphics.setColor(0); // BLACK
                            if (obj[6] > 0) graphics.setColor(255); // BLUE
                            // Selection starts at object browserState[65] and carries on through
                            // following objects whose flag obj[6] is 2. Any other object ends it.
                            if (browserState[65] == objIdx) selected = true;
                            else if (obj[6] != 2) selected = false;
                            if (selected) {
                                graphics.fillRect(left, top, width, height);
                                graphics.setColor(16777215);
                            }
                            int drawY = top + browserState[30] + browserState[31];
                            int subStart = obj[8];
                            int subEnd = obj[9];
                            // Draws only the slice obj[8]..obj[9] of the shared text, so one
                            // string can span several layout objects.
                            drawString2(graphics, text.substring(subStart, subEnd), left + 1, drawY);
                            // Links (obj[6] > 0) are blue and underlined one pixel below the text
                            // height.
                            if (obj[6] > 0)
                                graphics.drawLine(left, top + browserState[30] + 1, left + width, top + browserState[30] + 1);
                            break;
                        case 1: // image
                        case 4:
                            int imgElemIdx = obj[1];
                            // Stores this image's scale into browserState[51] as a side effect.
                            // Later users of that slot see the last image's scale.
                            browserState[51] = obj[7];
                            int imgType = pageElements[imgElemIdx][8];
                            int imgType2 = pageElements[imgElemIdx][9];
                            if (pageElements[imgElemIdx][5] == 4) {
                                imgType = pageElements[imgElemIdx][10];
                                imgType2 = pageElements[imgElemIdx][11];
                            }
                            boolean imgDrawn = false;
                            try {
                                // Converts layout coordinates back to unscaled page coordinates.
                                // For example, left=50 with scale 128 gives 100. A zero scale
                                // throws here and falls through to the crossed-box placeholder.
                                int scaledX = (left << 8) / browserState[51];
                                int scaledY = (top << 8) / browserState[51];
                                int scaledW = (width << 8) / browserState[51];
                                int scaledH = (height << 8) / browserState[51];
                                imgDrawn = drawScaledImage(g, imgType, imgType2, scaledX, scaledY, scaledW, scaledH, browserParams);
                            } catch (Throwable e) {}
                            if (!imgDrawn) {
                                graphics.setColor(0);
                                graphics.drawRect(left, top, width - 1, height - 1);
                                graphics.drawLine(left, top, left + width - 1, top + height - 1);
                            }
                            // The selected image gets a two-pixel blue frame when it is larger
                            // than 4 pixels each way.
                            if (objIdx == browserState[65] && width > 4 && height > 4) {
                                graphics.setColor(255);
                                graphics.drawRect(left, top, width - 1, height - 1);
                                graphics.drawRect(left + 1, top + 1, width - 3, height - 3);
                            }
                            break;
                        case 3: // button
                            draw3DButton2(left + 2, top + 2, width - 4, height - 4);
                            graphics.setColor(0);
                            // The focused button label is red. The label is centred horizontally.
                            if (browserState[65] == objIdx) graphics.setColor(16711680);
                            String btnLabel = textContents[obj[7]];
                            int btnX = left + (width - pageFont.stringWidth(btnLabel)) / 2;
                            int btnY = top + 5 + browserState[30] + browserState[31];
                            drawString2(graphics, btnLabel, btnX + 1, btnY);
                            break;
                        case 5: // radio button
                            // The radio circle is 60% of the line height, limited so it fits
                            // inside the object with a 2-pixel margin.
                            int radSize = intArray[9] * 6 / 10;
                            if (radSize >= width - 2) radSize = width - 2;
                            if (radSize > height - 2) radSize = height - 2;
                            int radX = left + (width - radSize) / 2;
                            int radY = top + radSize;
                            graphics.setColor(16777215);
                            graphics.fillArc(radX, radY, radSize, radSize, 0, 360);
                            graphics.setColor(0);
                            if (objIdx == browserState[65]) graphics.setColor(16711680);
                            graphics.drawArc(radX, radY, radSize, radSize, 0, 360);
                            if (obj[10] > 0) {
                                // When set, the inner circle is two thirds of the outer size.
                                int innerSize = radSize * 2 / 3;
                                graphics.drawArc(radX + (radSize - innerSize) / 2 - 2, radY + (radSize - innerSize) / 2 - 2, innerSize, innerSize, 0, 360);
                            }
                            break;
                        case 6: // checkbox
                            // The checkbox is a square of the page line height (browserState[30]),
                            // right-aligned and vertically centred.
                            int boxX = left + (width - browserState[30]);
                            int boxY = top + (height - browserState[30]) / 2;
                            graphics.setColor(16777215);
                            graphics.fillRect(boxX, boxY, browserState[30], browserState[30]);
                            graphics.setColor(0);
                            if (objIdx == browserState[65]) graphics.setColor(16711680);
                            graphics.drawRect(boxX, boxY, browserState[30], browserState[30]);
                            if (pageElements[obj[1]][10] == 1) {
                                // Centres the tick image, assumed 12 pixels, inside the box. For
                                // example, a box of 16 gives an offset of 4.
                                int checkOff = 2 + (browserState[30] - 12) / 2;
                                graphics.drawImage(resImage[1], boxX + checkOff, boxY + checkOff + 1, LEFT_TOP);
                            }
                            break;
                        case 7: // text input
                            drawTextBox(graphics, left, top, width, height,
                                    textContents[pageElements[obj[1]][9]],
                                    objIdx == browserState[65], obj[10], browserParams);
                            break;
                        case 8: // select list
                            drawSelectList(graphics, left, top, width, height,
                                    pageElements[obj[1]], objIdx == browserState[65], browserParams);
                            break;
                    }
                }
                setOrigin(graphics, 0, 0);
                graphics.setColor(COLOR_LIST[17]);
                graphics.fillRect(intArray[0] - 3, 0, 3, intArray[1]);
                // Proportional scroll thumb. With offset 100, content 400 and screen 200: y =
                // 100*200/600 = 33 and height = 200*200/600 = 66, with a minimum of 3.
                int sbY = browserState[63] * intArray[1] / (browserState[64] + intArray[1]);
                int sbH = intArray[1] * intArray[1] / (browserState[64] + intArray[1]);
                if (sbH < 3) sbH = 3;
                // The thumb position and height are stored in browserState[101] and [103] for
                // later use outside painting.
                browserState[101] = sbY;
                browserState[103] = sbH;
                graphics.setColor(COLOR_LIST[18]);
                graphics.fillRect(intArray[0] - 3, sbY, 3, sbH);
            }

            setOrigin(graphics, 0, 0);
            graphics.setFont(C.font);
            // The bar uses strArray[12] unless pageStr[0] holds a page title, and it is shown
            // only when some page type is active.
            String pageTitle = strArray[12];
            if (pageStr[0] != null) pageTitle = pageStr[0];
            if (pageTitle != null && pageType > 0) {
                graphics.setColor(COLOR_LIST[15]);
                graphics.fillRect(0, intArray[1] - intArray[9] - 6, intArray[0], intArray[9] + 6);
                graphics.setColor(COLOR_LIST[16]);
                drawString2(graphics, pageTitle, 4, intArray[1] - 4 - 1 + intArray[10]);
            }

            // A small boxed marker in the top-right corner, three line heights wide, while
            // intArray[43] is set.
            if (intArray[43] > 0) {
                int recX = intArray[0] - intArray[9] * 3 - 1;
                graphics.setColor(16777215);
                graphics.fillRect(recX, 0, intArray[9] * 3, intArray[9] + 4);
                graphics.setColor(0);
                graphics.drawRect(recX, 0, intArray[9] * 3, intArray[9] + 4);
                drawString2(graphics, string[581], recX + 3 + 1, intArray[9] + 2);
            }

            // Dialog with one field and two buttons. browserState[92] selects which of the three
            // (0, 1, 2) is highlighted, matching the touch area ids.
            if (browserState[91] > 0) {
                int w = intArray[8] * 6 + 6;
                draw3DButton(0, 0, w, intArray[9] * 2 + 26);
                draw3DRect(C.font, pageStr[13], 3, 3, w - 6, intArray[9] + 6, browserState[92] == 0);
                setTouchArea(0, 3, 3, w - 6, intArray[9] + 6, 0);
                int btnStartX = 6;
                int btnY = intArray[9] + 14;
                draw3DButton(C.font, string[346], btnStartX, btnY, browserState[92] == 1);
                draw3DButton(C.font, string[345], btnStartX + intArray[8] * 3, btnY, browserState[92] == 2);
                setTouchArea(1, btnStartX, btnY, C.font.stringWidth(string[346]) + 6, intArray[9] + 6, 1);
                setTouchArea(2, btnStartX + intArray[8] * 3, btnY, C.font.stringWidth(string[345]) + 6, intArray[9] + 6, 2);
            }

            if (pageType == 10) {
                boolean[] menuSelected = (boolean[]) browserParams[15];

                // The menu panel is a centre list of 10 character widths flanked by two
                // 2-character side arrows, centred on screen with 9 rows.
                int panelWidth = intArray[8] * 10 + 8;
                int sideW = intArray[8] * 2 + 8;
                int panelTotalWidth = panelWidth + sideW * 2 + 12;
                int panelHeight = (intArray[9] + 2) * 9 + 12;
                int panelX = (intArray[0] - panelTotalWidth) / 2;
                int panelY = (intArray[1] - panelHeight) / 2;
                draw3DButton(panelX, panelY, panelTotalWidth, panelHeight);
                int leftSideX = panelX + 3;
                int centerX = leftSideX + sideW + 3;
                int rightSideX = centerX + panelWidth + 3;
                panelY += 3;
                panelHeight -= 6;
                draw3DRect(centerX, panelY, panelWidth, panelHeight);
                drawPrevPageRect(leftSideX, panelY, sideW, panelHeight, browserParams);
                drawNextPageRect(rightSideX, panelY, sideW, panelHeight, browserParams);
                int rowsOnScreen = 9;
                int textStartIdx = 264;
                // In mode 1 the menu uses a different string block and one fewer row.
                if (browserState[33] == 1) {
                    textStartIdx = 273;
                    rowsOnScreen = 8;
                }
                panelY += 3;
                for (int rowIdx = 0; rowIdx < rowsOnScreen; rowIdx++) {
                    graphics.setColor(COLOR_LIST[7]);
                    // Rows whose entry in menuSelected is false are drawn in the dimmed colour.
                    if (!menuSelected[rowIdx]) graphics.setColor(COLOR_LIST[13]);
                    if (rowIdx == browserState[32]) {
                        graphics.setColor(COLOR_LIST[9]);
                        graphics.fillRect(centerX + 2, panelY, panelWidth - 3, intArray[9] + 2);
                        graphics.setColor(COLOR_LIST[8]);
                    }
                    drawString2(graphics, string[textStartIdx + rowIdx], centerX + 3 + 1,
                            intArray[9] + intArray[10] + panelY);
                    panelY += intArray[9] + 2;
                }
            }

            if (pageType == 31) { // shortcut settings list
                int widthS = intArray[8] * 10 + 6 + intArray[8] / 2;
                int heightS = (intArray[9] + 2) * 12 + 6;
                int xS = (intArray[0] - widthS) / 2;
                int yS = (intArray[1] - heightS) / 2;
                int btnW = intArray[8] * 3;
                int nextBtnW = C.font.stringWidth("NEXT") + 10;
                // The list spans the screen width minus one character width and the two arrow
                // buttons, then is recentred.
                int totalW = intArray[0] - intArray[8] - nextBtnW * 2;
                xS = (intArray[0] - totalW) / 2;
                draw3DButton(xS - nextBtnW, yS - 3, totalW + nextBtnW * 2, heightS + 6);
                draw3DRect(xS, yS, totalW, heightS);
                drawPrevPageRect(xS - nextBtnW + 3, yS, nextBtnW - 6, heightS, browserParams);
                drawNextPageRect(xS + totalW + 3, yS, nextBtnW - 6, heightS, browserParams);
                setTouchArea(12, xS - nextBtnW + 3, yS, nextBtnW - 6, heightS, 12);
                setTouchArea(13, xS + totalW + 3, yS, nextBtnW - 6, heightS, 13);
                yS += 3;
                xS += 3;
                totalW -= 6;
                heightS -= 6;
                // Shows at most 12 shortcut rows, starting at intArray[41], within the first half
                // of settingShortcut.
                for (int objIdx = intArray[41]; objIdx < settingShortcut.length / 2 && objIdx < intArray[41] + 12; objIdx++) {
                    setTouchArea(objIdx, xS, yS, totalW, intArray[9] + 2, objIdx);
                    graphics.setColor(COLOR_LIST[7]);
                    if (objIdx == intArray[40]) {
                        graphics.setColor(COLOR_LIST[9]);
                        graphics.fillRect(xS - 1, yS, totalW + 3, intArray[9] + 2);
                        graphics.setColor(COLOR_LIST[8]);
                    }
                    // intArray[42] is the page of 12 entries, so this index can run past the
                    // visible row number.
                    int idxVal = objIdx + intArray[42] * 12;
                    int subIdx = idxVal * 2;
                    int labelLen = 2;
                    // Labels in string[320] are 2 characters for the first 12 entries and 3 after.
                    // For example, idxVal 13 starts at 24+(1)*3 = 27.
                    if (idxVal >= 12) {
                        subIdx = 24 + (idxVal - 12) * 3;
                        labelLen = 3;
                    }
                    String funcName = string[320].substring(subIdx, subIdx + labelLen);
                    for (int k = 287; k <= 319; k++) {
                        // Codes of 98 and above show their own parameter text up to the first
                        // newline instead of a named function.
                        if (settingShortcut[idxVal] >= 98) {
                            String param = settingShortcutParam[idxVal];
                            int lineEnd = param.indexOf(10);
                            if (lineEnd < 0) lineEnd = param.length();
                            funcName += param.substring(0, lineEnd);
                            break;
                        } else if (Integer.parseInt(string[k].substring(0, 2)) == settingShortcut[idxVal]) {
                            int lineEnd = string[k].indexOf(10);
                            int funcVal = Integer.parseInt(string[k].substring(0, 2));
                            // Code 30 shows one of two labels depending on browserState[34].
                            if (funcVal == 30) {
                                if (browserState[34] > 0) funcName += string[582];
                                else funcName += string[583];
                            } else {
                                funcName += string[k].substring(2, lineEnd);
                                funcVal = Integer.parseInt(string[k].substring(0, 2));
                                // Codes 10 and 11 get a left or right arrow (U+2190, U+2192)
                                // appended.
                                if (funcVal == 10) funcName += (char) 8592; // left arrow
                                else if (funcVal == 11) funcName += (char) 8594; // right arrow
                            }
                            break;
                        }
                    }
                    // The label is cut to what fits the row width.
                    int lineEnd = font_getLineBreak(C.font, funcName, 0, funcName.length(), totalW);
                    funcName = funcName.substring(0, lineEnd);
                    int textYpos = yS + intArray[9] + intArray[10];
                    drawString2(graphics, funcName, xS + 1, textYpos);
                    yS += intArray[9] + 2;
                    subIdx += labelLen;
                }
            }

            if (pageType == 21) {
                int w = intArray[0] * 8 / 10;
                // The height reserves two caption lines and 8+browserState[90] rows of field
                // height plus spacing. The loop below draws two fields and 6+browserState[90]
                // buttons.
                int h = (intArray[9] + 2) * 2 + (intArray[9] + 10) * (8 + browserState[90]) + 6;
                int x = (intArray[0] - w) / 2;
                int y = (intArray[1] - h) / 2;
                draw3DButton(x, y, w, h);
                x += 3;
                y += 3;
                w -= 6;
                graphics.setColor(COLOR_LIST[0]);
                drawString2(graphics, string[334], x + 1, y + intArray[9] + intArray[10]);
                y += intArray[9] + 2;
                draw3DRect(C.font, pageStr[11], x, y, w, intArray[9] + 6, browserState[89] == 0);
                setTouchArea(0, x, y, w, intArray[9] + 6, 0);
                y += intArray[9] + 10;
                graphics.setColor(COLOR_LIST[7]);
                drawString2(graphics, string[335], x + 1, y + intArray[9] + intArray[10]);
                y += intArray[9] + 2;
                draw3DRect(C.font, pageStr[12], x, y, w, intArray[9] + 6, browserState[89] == 1);
                setTouchArea(1, x, y, w, intArray[9] + 6, 1);
                y += intArray[9] + 10;
                int sub = 0;
                while (sub < 6 + browserState[90]) {
                    // Touch and highlight ids run 0 and 1 for the fields, then 2 onward for the
                    // buttons.
                    draw3DButton(C.font, string[336 + sub], x, y, browserState[89] == 2 + sub);
                    setTouchArea(2 + sub, x, y, C.font.stringWidth(string[336 + sub]) + 6, intArray[9] + 6, 2 + sub);
                    y += intArray[9] + 10;
                    sub++;
                }
            }

            if (pageType == 25) {
                int w = intArray[0] - 20;
                int totalW = intArray[0];
                int totalH = intArray[9] * 8 + 20;
                // totalW equals the screen width, so tx starts at 0.
                int tx = (intArray[0] - totalW) / 2;
                int ty = (intArray[1] - totalH) / 2;
                draw3DButton(tx, ty, totalW, totalH);
                tx += 3;
                ty += 3;
                totalW -= 6;
                totalH -= 6;
                graphics.setColor(COLOR_LIST[0]);
                drawString2(graphics, string[82], tx + 1, ty + intArray[9]);
                ty += intArray[9] + 4;
                draw3DRect(tx, ty, totalW, intArray[9] + 6);
                // Highlight 0 fills the first field; highlight 1 is the button at the bottom.
                if (browserState[94] == 0) {
                    graphics.setColor(COLOR_LIST[9]);
                    graphics.fillRect(tx + 1, ty + 1, totalW - 1, intArray[9] + 4);
                    graphics.setColor(COLOR_LIST[8]);
                } else graphics.setColor(COLOR_LIST[7]);
                int lineEnd = font_getLineBreak(C.font, pageStr[14], 0, pageStr[14].length(), totalW - 6);
                drawString2(graphics, pageStr[14].substring(0, lineEnd), tx + 3 + 1,
                        ty + intArray[9] + 2 + intArray[10]);
                ty = ty + intArray[9] * 2;
                graphics.setColor(COLOR_LIST[0]);
                drawString2(graphics, string[83], tx + 1, ty + intArray[9] + intArray[10]);
                ty += intArray[9] + 4;
                draw3DRect(tx, ty, totalW, intArray[9] + 6);
                lineEnd = font_getLineBreak(C.font, pageStr[15], 0, pageStr[15].length(), totalW - 6);
                graphics.setColor(COLOR_LIST[0]);
                drawString2(graphics, pageStr[15].substring(0, lineEnd), tx + 3 + 1,
                        ty + intArray[9] + 2 + intArray[10]);
                // Skips the second field's height and 6 pixels of spacing before the button.
                ty = ty + intArray[9] * 2 + 6;
                draw3DButton(C.font, string[584], tx + 3, ty, browserState[94] == 1);
            }

            // A popup menu takes priority over the list in pageStr[8]. The highlighted entry is
            // intArray[112].
            if (browserState[44] > 0) { // popup menu
                graphics.setFont(C.font);
                String[] lists0 = (String[]) browserParams[17];
                String[] lists1 = (String[]) browserParams[18];
                int w = intArray[8] * 8 + 6;
                // The height grows with the number of entries and is centred on screen; long
                // entries are cut to the width.
                int h = lists1.length * (intArray[9] + 2) + 6;
                int x = (intArray[0] - w) / 2;
                int y = (intArray[1] - h) / 2;
                draw3DButton(x, y, w, h);
                x += 3;
                y += 3;
                for (int j = 0; j < lists1.length; j++) {
                    graphics.setColor(COLOR_LIST[0]);
                    if (j == intArray[112]) {
                        graphics.setColor(COLOR_LIST[2]);
                        graphics.fillRect(x, y, w - 6, intArray[9] + 1);
                        graphics.setColor(COLOR_LIST[1]);
                    }
                    String txt = lists1[j];
                    int wrapX = w - 6;
                    int endPos = font_getLineBreak(C.font, txt, 0, txt.length(), wrapX);
                    drawString2(graphics, txt.substring(0, endPos), x + 1, y + intArray[9] + intArray[10]);
                    y += intArray[9] + 2;
                }
            } else if (pageStr[8] != null) {
                String[] lists0 = (String[]) browserParams[17];
                int itemH = intArray[9];
                int itemYOffset = intArray[10];
                Font itemFont = C.font;
                // List styles 0 and 1 use the page font and line height; other styles use the UI
                // font.
                if (browserState[42] == 0 || browserState[42] == 1) {
                    itemH = browserState[30];
                    itemYOffset = intArray[10];
                    itemFont = pageFont;
                }
                graphics.setFont(itemFont);
                setOrigin(graphics, 0, 0);
                if (browserState[42] >= -1) draw3DRect2(browserState[37], browserState[38], browserState[39], browserState[40]);
                else draw3DButton2(browserState[37], browserState[38], browserState[39], browserState[40]);
                int startX = browserState[37];
                int startY = browserState[38];
                int widthList = browserState[39];
                int heightList = browserState[40];
                // Draws the window of browserState[41] items starting at browserState[36], and
                // never past the list end.
                for (int idx = browserState[36]; idx < browserState[36] + browserState[41] && idx < lists0.length; idx++) {
                    graphics.setColor(0);
                    int indentX = 0;
                    // Style 2 is a checkbox list. Style 1 fills checked rows. In both, the check
                    // state is the character '1' at the item's position in pageStr[8], one
                    // character per item.
                    if (browserState[42] == 2) {
                        graphics.setColor(0);
                        graphics.drawRect(startX + 3, startY, itemH - 2, itemH - 2);
                        if (pageStr[8].charAt(idx) == '1')
                            graphics.drawImage(resImage[1], startX + 5, startY + 3, LEFT_TOP);
                        indentX = itemH;
                    }
                    if (browserState[42] == 1 && pageStr[8].charAt(idx) == '1') {
                        graphics.setColor(255);
                        graphics.fillRect(startX, startY, widthList, itemH + 1);
                        graphics.setColor(16777215);
                    }
                    // The current item (browserState[35]) is red text in non-negative styles and a
                    // blue bar in negative styles.
                    if (idx == browserState[35]) {
                        if (browserState[42] >= 0) graphics.setColor(16711680);
                        else {
                            graphics.setColor(255);
                            graphics.fillRect(startX, startY, widthList, itemH + 1);
                            graphics.setColor(16777215);
                        }
                    }
                    String txt = lists0[idx];
                    int lineW = widthList - indentX - 3;
                    int lineBreak = font_getLineBreak(itemFont, txt, 0, txt.length(), lineW);
                    drawString2(graphics, txt.substring(0, lineBreak), startX + indentX + 2 + 1,
                            startY + itemH + itemYOffset);
                    startY += itemH + 1;
                }
                if (browserState[42] >= 0) {
                    // drawScrollBar reads the item height from browserState[30], so it is swapped
                    // in for the call and then reset to the page font height. Reordering these
                    // lines breaks either the bar or the page layout.
                    browserState[30] = itemH; // scroll bar uses the item height
                    drawScrollBar(graphics, startX + widthList - itemH, browserState[38], browserState[40],
                            browserState[36], browserState[41], lists0.length, browserParams);
                    browserState[30] = pageFont.getHeight();
                } else {
                    // The bar is drawn only when not all items fit. Its thumb is proportional:
                    // start 10 of 40 items in 80 pixels gives y offset 20 and height 8 for 4
                    // visible.
                    if (browserState[41] < lists0.length) {
                        setOrigin(graphics, 0, 0);
                        graphics.setColor(COLOR_LIST[17]);
                        graphics.fillRect(browserState[37] + browserState[39] - 3, browserState[38], 3, browserState[40]);
                        int sbY = browserState[36] * browserState[40] / lists0.length + browserState[38];
                        int sbH = browserState[41] * browserState[40] / lists0.length;
                        if (sbH < 3) sbH = 3;
                        graphics.setColor(COLOR_LIST[18]);
                        graphics.fillRect(browserState[37] + browserState[39] - 3, sbY, 3, sbH);
                    }
                }
            }

            if (strArray[22] != null
                    || browserState[77] == 1 || browserState[78] == 1) { // status and progress bar
                String statusText = strArray[22];
                // Mode 1 prefixes a fixed text. Modes 2 and 3 choose one of three prefixes by the
                // number of digits in the percentage (below 10, below 100, otherwise).
                if (intArray[133] == 1) {
                    statusText = string[565] + (strArray[22] != null ? strArray[22] : "");
                } else if (intArray[133] == 2) {
                    String txt = intArray[134] < 10 ? string[569]
                            : intArray[134] < 100 ? string[570] : string[571];
                    statusText = txt + intArray[134] + "% "
                            + (strArray[22] != null ? strArray[22] : "");
                } else if (intArray[133] == 3) {
                    String txt = intArray[134] < 10 ? string[566]
                            : intArray[134] < 100 ? string[567] : string[568];
                    statusText = txt + intArray[134] + "%";
                }
                graphics.setColor(COLOR_LIST[14]);
                graphics.fillRect(0, intArray[1] - intArray[9] - 2 - 4, intArray[0], 6 + intArray[9]);
                // The progress fill is a share of the screen width. For example, 50% of 240 gives
                // 120 pixels.
                int progW = (intArray[134] * intArray[0]) / 100;
                if (progW > 0) {
                    graphics.setColor(COLOR_LIST[15]);
                    graphics.fillRect(0, intArray[1] - intArray[9] - 2 - 4, progW, 6 + intArray[9]);
                }
                graphics.setColor(COLOR_LIST[16]);
                drawString2(graphics, statusText, 4, intArray[1] - 1 - 4 + intArray[10]);
            }

            if (pageDrawn) {
                int innerScreenW = intArray[0] - 4;
                int innerScreenH = intArray[1] - 4;
                // Scroll bars are sized against the content size in browserState[12] and [13]. A
                // zero there throws and ends this frame's painting in the outer catch. Example:
                // scroll 100, inner width 236 and content 472 give x = 50 and width = 118.
                int hScrollX = (browserState[47] * innerScreenW) / browserState[12];
                int hScrollW = (innerScreenW * innerScreenW) / browserState[12];
                int vScrollY = (browserState[48] * innerScreenH) / browserState[13];
                int vScrollH = (innerScreenH * innerScreenH) / browserState[13];
                if (vScrollH < 2) vScrollH = 2;
                // Bar positions are stored in browserState[100..103] for later use outside
                // painting.
                browserState[100] = hScrollX;
                browserState[101] = vScrollY;
                browserState[102] = hScrollW;
                browserState[103] = vScrollH;
                graphics.setColor(COLOR_LIST[17]);
                // browserState[108] names the pressed part (1 and 3 the thumbs, 2 and 4 the
                // tracks), which is drawn in inverted colour.
                if (browserState[108] == 2) graphics.setColor(COLOR_LIST[17] ^ 0xFFFFFF);
                graphics.fillRect(0, intArray[1] - 4, intArray[0], 4);
                graphics.setColor(COLOR_LIST[17]);
                if (browserState[108] == 4) graphics.setColor(COLOR_LIST[17] ^ 0xFFFFFF);
                graphics.fillRect(intArray[0] - 4, 0, 4, intArray[1]);
                graphics.setColor(COLOR_LIST[18]);
                if (browserState[108] == 1) graphics.setColor(COLOR_LIST[18] ^ 0xFFFFFF);
                graphics.fillRect(hScrollX, intArray[1] - 4, hScrollW, 4);
                graphics.setColor(COLOR_LIST[18]);
                graphics.drawRect(hScrollX, intArray[1] - 4, hScrollW, 3);
                graphics.setColor(COLOR_LIST[18]);
                if (browserState[108] == 3) graphics.setColor(COLOR_LIST[18] ^ 0xFFFFFF);
                graphics.fillRect(intArray[0] - 4, vScrollY, 4, vScrollH);
                graphics.setColor(COLOR_LIST[18]);
                graphics.drawRect(intArray[0] - 4, vScrollY, 3, vScrollH);
                graphics.setColor(COLOR_LIST[17]);
                graphics.fillRect(intArray[0] - 3, intArray[1] - 3, 3, 3);
                // Draws the pointer at its page position minus the scroll offset. The image
                // depends on whether browserState[16] is non-negative.
                if (intArray[67] == 0) {
                    if (browserState[16] >= 0)
                        graphics.drawImage(resImage[4], browserState[45] - 6 - browserState[47],
                                browserState[46] - 2 - browserState[48], LEFT_TOP);
                    else graphics.drawImage(resImage[0], browserState[45] - 5 - browserState[47],
                                browserState[46] - 3 - browserState[48], LEFT_TOP);
                }
            }

            // plugin layer
            if (browserParams[20] != null) {
                // The plugin layer is painted last so it covers everything. Mode 2 is passed in
                // plugin mode, otherwise 0.
                if (pluginMode > 0)
                    pluginPaint(graphics, (Object[]) browserParams[20], 2);
                else pluginPaint(graphics, (Object[]) browserParams[20], 0);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    void drawPrevPageRect(final int x, final int y, final int w, final int h, final Object[] page) {
        final int[] setting = (int[])page[1];
        this.draw3DRect(x, y, w, h);
        final int arrowY = y + h / 2 - 6;
        C.g.setColor(C.COLOR_LIST[7]);
        // The arrow is greyed on the first page, when setting[72] is 0 or below.
        if (setting[72] <= 0) {
            C.g.setColor(C.COLOR_LIST[13]);
        }
        // Centres a label of width 2*intArray[8]. The arrow sits three pixels left of its
        // midpoint.
        final int textX = x + (w - C.intArray[8] * 2) / 2 + 2;
        final int arrowX = textX + C.intArray[8] - 3;
        // Left-pointing triangle
        for (int i = 0; i < 5; ++i) {
            C.g.drawLine(arrowX + i, arrowY - i, arrowX + i, arrowY + i);
        }
        drawString2(C.g, C.string[262], textX + 1, arrowY + 20 + C.intArray[10]);
    }
    
    void drawNextPageRect(final int x, final int y, final int w, final int h, final Object[] page) {
        final int[] setting = (int[])page[1];
        final String[] cacheUrl = (String[])page[10];
        this.draw3DRect(x, y, w, h);
        final int arrowY = y + h / 2 - 6;
        C.g.setColor(C.COLOR_LIST[7]);
        // Greyed on page 9 or when there is no next cached URL. Page 9 is tested first, so the
        // lookup is never made past index 9.
        if (setting[72] == 9 || cacheUrl[setting[72] + 1] == null) {
            C.g.setColor(C.COLOR_LIST[13]);
        }
        final int textX = x + (w - C.intArray[8] * 2) / 2;
        final int arrowX = textX + C.intArray[8] + 3;
        // Right-pointing triangle
        for (int i = 0; i < 5; ++i) {
            C.g.drawLine(arrowX - i, arrowY - i, arrowX - i, arrowY + i);
        }
        drawString2(C.g, C.string[263], textX + 1, arrowY + 20 + C.intArray[10]);
    }
    
    // Light when at least two channels exceed two thirds of their full value
    boolean isLightColor(final int color) {
        final int redMask = 16711680;
        final int greenMask = 65280;
        final int blueMask = 255;
        final int red = redMask & color;
        final int green = greenMask & color;
        final int blue = blueMask & color;
        int brightCount = 0;
        if (red * 3 / 2 > redMask) {
            ++brightCount;
        }
        if (green * 3 / 2 > greenMask) {
            ++brightCount;
        }
        if (blue * 3 / 2 > blueMask) {
            ++brightCount;
        }
        return brightCount >= 2;
    }
    
    /**
     * Draws one browser page. Page coordinates of each item are turned into screen coordinates by
     * the origin set from the scroll offset in setting[47] and setting[48].
     */
    void drawBrowser(final Graphics g, final Object[] page) {
        final int[] setting = (int[])page[1];
        final Font font = (Font)page[4];
        final int[][] items = (int[][])page[5];
        final String[] itemTexts = (String[])page[6];
        final Image[] images = (Image[])page[7];
        g.setFont(font);
        setting[16] = -1;
        int highlightColor = 16777215;
        C.intArray[23] = -1;
        // Find the items under the pointer
        for (int i = 0; i < items.length; ++i) {
            final int[] item = items[i];
            final int type = item[5];
            final int itemX = item[1];
            final int itemY = item[2];
            final int itemW = item[3];
            final int itemH = item[4];
            // The test is half-open, so a pointer exactly on the right or bottom edge belongs to
            // the next item, not this one.
            if (itemX <= setting[45] && itemX + itemW > setting[45] && itemY <= setting[46] && itemY + itemH > setting[46]) {
                // Only type 13 cells whose item[setting[6]] is 0 supply a highlight colour. These
                // are the same cells that case 13 fills with item[7].
                if (type == 13 && type != -1 && item[setting[6]] == 0) {
                    highlightColor = item[7];
                }
                if (item[6] > 0) {
                    setting[16] = i;
                }
                if ((type == 1 || type == 4) && images != null) {
                    int imageId = item[8];
                    if (type == 4) {
                        imageId = item[10];
                    }
                    if (imageId > 0 && images[imageId - 1] != null) {
                        C.intArray[23] = i;
                        // The hover time is taken only while the slot is 0. Moving between images
                        // does not restart it; the slot has to be reset to 0 for that.
                        if (C.longArray[4] == 0L) {
                            C.longArray[4] = System.currentTimeMillis();
                        }
                    }
                }
            }
        }
        // Drawing with negative scroll offsets lets items keep page coordinates. For example,
        // scrolled to (0, 200), an item at y 250 lands at screen y 50.
        setOrigin(g, -setting[47], -setting[48]);
        for (int j = 0; j < items.length; ++j) {
            final int[] item = items[j];
            final int type = item[5];
            // Types 10, 14 and 16 are never drawn here.
            if (type != 10) {
                if (type != 14) {
                    if (type != 16) {
                        final int itemX = item[1];
                        final int itemY = item[2];
                        final int itemW = item[3];
                        final int itemH = item[4];
                        // Culls items that do not overlap the screen area of intArray[0] by
                        // intArray[1] at the current scroll.
                        if (itemX < C.intArray[0] + setting[47] && itemY < C.intArray[1] + setting[48] && itemX + itemW > setting[47] && itemY + itemH > setting[48]) {
                            switch (type) {
                                case 0: {
                                    boolean selected = j == setting[16];
                                    // Text pieces of the same link between this one and the hovered one are highlighted too
                                    if (!selected && setting[16] >= 0 && items[setting[16]][5] == 0 && item[6] == items[setting[16]][6]) {
                                        int from = j + 1;
                                        int to = setting[16];
                                        if (setting[16] < j) {
                                            from = setting[16] + 1;
                                            to = j;
                                        }
                                        selected = true;
                                        for (int l = from; l < to; ++l) {
                                            if (items[l][5] != 0) {
                                                selected = false;
                                                break;
                                            }
                                            if (items[l][6] != items[setting[16]][6]) {
                                                selected = false;
                                                break;
                                            }
                                        }
                                    }
                                    // Link numbers from setting[28] up are never shown
                                    // highlighted.
                                    if (!selected || item[6] >= setting[28]) {
                                        g.setColor(item[8]);
                                    }
                                    else {
                                        // Highlighted text swaps colours: the box is filled with
                                        // the link colour and the text is drawn in the cell
                                        // colour. If there is no cell colour, it uses black when
                                        // the link colour is light, so the text stays readable.
                                        g.setColor(item[8]);
                                        // Fragments one pixel wide or high get no fill, only the
                                        // text.
                                        if (itemW > 1 && itemH > 1) {
                                            g.fillRect(itemX, itemY, itemW + 1, itemH);
                                        }
                                        if (highlightColor == 16777215 && this.isLightColor(item[8])) {
                                            g.setColor(0);
                                        }
                                        else {
                                            g.setColor(highlightColor);
                                        }
                                    }
                                    drawString2(g, itemTexts[item[7]], itemX + 1, itemY + setting[30] + setting[31]);
                                    // Style bits exist only for items longer than 10 fields. Bit 1
                                    // is bold, bit 2 is a line through the middle, bit 4 is an
                                    // underline.
                                    if (item.length > 10) {
                                        // Bold is done by drawing a second time. It goes through
                                        // drawBoldString when intArray[106] is positive, otherwise
                                        // it is a plain copy one pixel to the right. It is skipped
                                        // entirely when intArray[57] is non-zero.
                                        if ((item[10] & 0x1) > 0 && C.intArray[57] == 0) {
                                            if (C.intArray[106] > 0) {
                                                this.drawBoldString(g, itemTexts[item[7]], itemX + 1, itemY + setting[30] + setting[31]);
                                            }
                                            else {
                                                drawString2(g, itemTexts[item[7]], itemX + 1 + 1, itemY + setting[30] + setting[31]);
                                            }
                                        }
                                        if ((item[10] & 0x2) > 0) {
                                            g.drawLine(itemX, itemY + setting[30] / 2 + 1, itemX + itemW, itemY + setting[30] / 2 + 1);
                                        }
                                        // The underline is left off highlighted text, since the
                                        // filled box already marks it.
                                        if ((item[10] & 0x4) > 0 && !selected) {
                                            g.drawLine(itemX, itemY + setting[30] + 1, itemX + itemW, itemY + setting[30] + 1);
                                        }
                                        break;
                                    }
                                    break;
                                }
                                case 1:
                                case 4: {
                                    // Type 4 keeps its image id and part in fields 10 and 11, type
                                    // 1 in fields 8 and 9. Both paths end in break, so control
                                    // never falls through into case 2.
                                    try {
                                        int imageId = item[8];
                                        int imagePart = item[9];
                                        if (type == 4) {
                                            imageId = item[10];
                                            imagePart = item[11];
                                        }
                                        drawBigImage(g, imageId, imagePart, itemX, itemY, itemW, itemH, page);
                                        break;
                                    }
                                    catch (Throwable t) {
                                        // Placeholder box with the alternative text
                                        if (itemW > 2 && itemH > 2) {
                                            g.setColor(0);
                                            g.drawRect(itemX, itemY, itemW - 1, itemH - 1);
                                            g.drawLine(itemX, itemY, itemX + itemW - 1, itemY + itemH - 1);
                                        }
                                        // The alt text is field 7 of an image and field 9 of an
                                        // image submit (field 7 is its name).
                                        final int alt = type == 4 ? item[9] : item[7];
                                        if (alt > 0) {
                                            final String altText = itemTexts[alt];
                                            // Alt text is shown only when the box is over 20
                                            // pixels high. Only the first line that fits within
                                            // itemW - 6 is drawn, centred in a pale label.
                                            if (itemH > 20) {
                                                final int lineEnd = font_getLineBreak(font, altText, 0, altText.length(), itemW - 6);
                                                if (lineEnd > 0) {
                                                    final String altLine = altText.substring(0, lineEnd);
                                                    final int boxX = itemX + (itemW - font.stringWidth(altLine) - 6) / 2;
                                                    final int boxY = itemY + (itemH - setting[30] - 6) / 2;
                                                    g.setColor(16777180);
                                                    g.fillRect(boxX, boxY, font.stringWidth(altLine) + 6, setting[30] + 4);
                                                    g.setColor(0);
                                                    g.drawRect(boxX, boxY, font.stringWidth(altLine) + 6, setting[30] + 4);
                                                    drawString2(g, altLine, boxX + 3 + 1, boxY + setting[30] + 2 + setting[31]);
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                                case 2: {
                                    // Items at least 2 pixels high get a sunken frame: dark top
                                    // and left, light bottom and right. Lower ones are drawn as a
                                    // single rule.
                                    if (itemH >= 2) {
                                        g.setColor(16777215);
                                        g.fillRect(itemX, itemY, itemW, itemH);
                                        g.setColor(9211020);
                                        g.drawLine(itemX, itemY, itemX + itemW, itemY);
                                        g.drawLine(itemX, itemY, itemX, itemY + itemH);
                                        g.setColor(13158600);
                                        g.drawLine(itemX, itemY + itemH, itemX + itemW, itemY + itemH);
                                        g.drawLine(itemX + itemW, itemY, itemX + itemW, itemY + itemH);
                                        break;
                                    }
                                    g.setColor(13158600);
                                    g.drawLine(itemX, itemY, itemX + itemW, itemY);
                                    break;
                                }
                                case 3: {
                                    this.draw3DButton2(itemX + 1, itemY + 1, itemW - 2, itemH - 2);
                                    g.setColor(0);
                                    final String label = itemTexts[item[8]];
                                    drawString2(g, label, itemX + (itemW - font.stringWidth(label)) / 2 + 1, itemY + 3 + setting[30] + setting[31]);
                                    break;
                                }
                                case 5: {
                                    // The radio circle is 70% of the line height. A selected
                                    // option (item[10] > 0) gets an inner ring two thirds that
                                    // size, centred inside it.
                                    final int size = setting[30] * 7 / 10;
                                    final int circleX = itemX + (itemW - setting[29]);
                                    final int circleY = itemY + (itemH - size) / 2;
                                    g.setColor(16777215);
                                    g.fillArc(circleX, circleY, size, size, 0, 360);
                                    g.setColor(0);
                                    g.drawArc(circleX, circleY, size, size, 0, 360);
                                    if (item[10] > 0) {
                                        final int innerSize = size * 2 / 3;
                                        g.drawArc(circleX + (size - innerSize) / 2, circleY + (size - innerSize) / 2, innerSize, innerSize, 0, 360);
                                        break;
                                    }
                                    break;
                                }
                                case 6: {
                                    final int boxX = itemX + (itemW - setting[30]);
                                    final int boxY = itemY;
                                    g.setColor(16777215);
                                    g.fillRect(boxX, boxY, setting[30], setting[30]);
                                    g.setColor(0);
                                    g.drawRect(boxX, boxY, setting[30] - 1, setting[30] - 1);
                                    if (item[10] == 1) {
                                        // Centres a 12-pixel icon in the box. For example, a line
                                        // height of 16 gives an offset of 2 + 2 = 4.
                                        final int iconOffset = 2 + (setting[30] - 12) / 2;
                                        g.drawImage(C.resImage[1], boxX + iconOffset, boxY + iconOffset + 1, LEFT_TOP);
                                        break;
                                    }
                                    break;
                                }
                                case 7: {
                                    this.drawTextBox(g, itemX, itemY, itemW, itemH, itemTexts[item[9]], false, item[10], page);
                                    break;
                                }
                                case 8: {
                                    this.drawSelectList(g, itemX, itemY, itemW, itemH, item, false, page);
                                    break;
                                }
                                case 9: {
                                    final int imageId = items[j][8];
                                    if (imageId > 0) {
                                        try {
                                            drawImage2((Image)((Object[])page[21])[imageId], itemX, itemY, 0, 0, itemW, itemH);
                                        }
                                        catch (Throwable t2) {}
                                    }
                                    else {
                                        g.setColor(16777215);
                                        g.fillRect(itemX, itemY, itemW - 1, itemH - 1);
                                    }
                                    g.setColor(0);
                                    g.drawRect(itemX, itemY, itemW - 1, itemH - 1);
                                    break;
                                }
                                case 13: {
                                    if (item[setting[6]] == 0) {
                                        g.setColor(item[7]);
                                        int fillX = itemX;
                                        int fillY = itemY;
                                        int fillW = itemW;
                                        int fillH = itemH;
                                        // The fill is clipped to the top-left of the view and
                                        // capped at the screen size, so a large cell only fills
                                        // what can be visible.
                                        if (fillX < setting[47]) {
                                            fillW -= setting[47] - fillX;
                                            fillX = setting[47];
                                        }
                                        if (fillY < setting[48]) {
                                            fillH -= setting[48] - fillY;
                                            fillY = setting[48];
                                        }
                                        if (fillW >= C.intArray[0]) {
                                            fillW = C.intArray[0];
                                        }
                                        if (fillH >= C.intArray[1]) {
                                            fillH = C.intArray[1];
                                        }
                                        g.fillRect(fillX, fillY, fillW, fillH);
                                    }
                                    int border = item[8];
                                    int borderColor = 0;
                                    if (setting[5] > 0) {
                                        borderColor = item[setting[5]];
                                    }
                                    // Border 1 is drawn one pixel outside the cell and border 2
                                    // just inside it. Larger values give a solid frame border - 1
                                    // pixels thick, for example 4 gives 3 pixels. The colour is
                                    // grey unless setting[5] names a colour field.
                                    if (border == 1) {
                                        g.setColor(borderColor);
                                        g.drawRect(itemX - 1, itemY - 1, itemW + 1, itemH + 1);
                                    }
                                    else if (border == 2) {
                                        g.setColor(borderColor);
                                        g.drawRect(itemX, itemY, itemW - 1, itemH - 1);
                                    }
                                    else if (border > 2) {
                                        border--;
                                        g.setColor(9868950);
                                        if (setting[5] > 0) {
                                            g.setColor(borderColor);
                                        }
                                        g.fillRect(itemX, itemY, itemW, border);
                                        g.fillRect(itemX, itemY + itemH - border, itemW, border);
                                        g.fillRect(itemX, itemY + border, border, itemH - border * 2);
                                        g.fillRect(itemX + itemW - border, itemY + border, border, itemH - border * 2);
                                    }
                                    try {
                                        final int imageId = item[9];
                                        if (imageId > 0) {
                                            // Tile the background image over the cell
                                            int tileX = 0;
                                            int tileY = 0;
                                            final int tileW = item[11];
                                            final int tileH = item[12];
                                            final int imagePart = item[10];
                                            while (true) {
                                                int drawW = tileW;
                                                int drawH = tileH;
                                                if (drawW > itemW - tileX) {
                                                    drawW = itemW - tileX;
                                                }
                                                if (drawH > itemH - tileY) {
                                                    drawH = itemH - tileY;
                                                }
                                                drawBigImage(g, imageId, imagePart, itemX + tileX, itemY + tileY, drawW, drawH, page);
                                                tileX += tileW;
                                                if (tileX >= itemW) {
                                                    tileX = 0;
                                                    tileY += tileH;
                                                    if (tileY >= itemH) {
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    catch (Throwable t3) {
                                        break;
                                    }
                                }
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Creates at most one missing image that overlaps the screen, then returns true. Work is
     * spread over calls: the caller can repaint and call again until false comes back.
     */
    boolean createAllBrowserImage(final Object[] page) {
        final int[] setting = (int[])page[1];
        final Image[] images = (Image[])page[7];
        final int[] imageBounds = (int[])page[24];
        final byte[][][] pageImageData = (byte[][][])page[12];
        // Creates at most one visible, not yet loaded image per call
        for (int i = 0; i < imageBounds.length; i += 4) {
            final int left = imageBounds[i + 0];
            final int top = imageBounds[i + 1];
            final int right = imageBounds[i + 2];
            final int bottom = imageBounds[i + 3];
            if (left < C.intArray[0] + setting[47] && top < C.intArray[1] + setting[48] && right > setting[47] && bottom > setting[48]) {
                final int imageIndex = i / 4;
                // Indexes from setting[24] up, and images already created, are skipped.
                if (imageIndex < setting[24] && images[imageIndex] == null) {
                    try {
                        final byte[] data = pageImageData[setting[72]][imageIndex];
                        images[imageIndex] = Image.createImage(data, 0, data.length);
                        return true;
                    }
                    catch (Throwable t) {
                        continue;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Drops every image not overlapping the screen, so only visible ones hold memory. Slots with
     * no bounds entry count as not visible and are cleared as well. Garbage collection is
     * requested only when something was dropped.
     */
    void disposeBrowserImage(final Object[] page) {
        try {
            final int[] setting = (int[])page[1];
            final Image[] images = (Image[])page[7];
            final int[] imageBounds = (int[])page[24];
            final boolean[] visible = new boolean[images.length];
            for (int i = 0; i < imageBounds.length; i += 4) {
                final int left = imageBounds[i + 0];
                final int top = imageBounds[i + 1];
                final int right = imageBounds[i + 2];
                final int bottom = imageBounds[i + 3];
                if (left < C.intArray[0] + setting[47] && top < C.intArray[1] + setting[48] && right > setting[47] && bottom > setting[48]) {
                    visible[i / 4] = true;
                }
            }
            boolean released = false;
            for (int j = 0; j < visible.length; ++j) {
                if (!visible[j]) {
                    images[j] = null;
                    released = true;
                }
            }
            if (released) {
                System.gc();
            }
        }
        catch (Throwable t) {}
    }
    
    /**
     * The second pass of the bold effect. Characters for which isHalfChar holds are blanked to
     * spaces, so only the others are drawn again one pixel to the right.
     */
    void drawBoldString(final Graphics graphics, final String s, final int x, final int y) {
        final StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (isHalfChar(c)) {
                c = ' ';
            }
            sb.append(c);
        }
        drawString2(graphics, sb.toString(), x + 1, y);
    }
    
    void drawTextBox(final Graphics graphics, final int x, final int y, final int w, final int h, String str, final boolean focused, final int flags, final Object[] page) {
        final int[] setting = (int[])page[1];
        final Font pageFont = (Font)page[4];
        this.draw3DRect2(x + 2, y + 2, w - 4, h - 4);
        if (focused) {
            graphics.setColor(16711680);
            graphics.drawRect(x + 2, y + 2, w - 4, h - 4);
            graphics.drawRect(x + 3, y + 3, w - 6, h - 6);
        }
        graphics.setColor(0);
        // Password field: show one '*' per character
        if (flags >> 8 > 0) {
            final int length = str.length();
            str = "";
            for (int i = 0; i < length; ++i) {
                str = new StringBuffer().append(str).append('*').toString();
            }
        }
        int lineY = y + setting[30] + 4;
        int breakIndex;
        // Wraps at getBreakIndex. The loop advances only when the break index is past j.
        for (int j = 0; j < str.length(); j = breakIndex) {
            breakIndex = getBreakIndex(pageFont, str, j, w - 6);
            // Lines above the top of the screen are measured but not drawn.
            if (lineY >= 0) {
                drawString2(graphics, str.substring(j, breakIndex), x + 5 + 1, lineY + setting[31]);
            }
            lineY += setting[30] + 1;
            // Stops once the next line's baseline would reach the bottom of the box.
            if (lineY >= y + h) {
                break;
            }
        }
    }
    
    void drawSelectList(final Graphics graphics, final int x, final int y, final int w, final int h, final int[] item, final boolean focused, final Object[] page) {
        final int[] setting = (int[])page[1];
        final Font pageFont = (Font)page[4];
        final String[] itemTexts = (String[])page[6];
        this.draw3DRect2(x + 2, y + 2, w - 4, h - 4);
        // One character per option, '1' marks a selected one
        final String str = itemTexts[item[9]];
        final int optionTextBase = item[10];
        final int visibleRows = (h - 4) / (setting[30] + 1);
        final int selectMode = item[11];
        int firstRow = item[12];
        // A stored first row past the options falls back to 0.
        if (firstRow >= str.length()) {
            firstRow = 0;
        }
        // A one-row list acts as a drop-down. It shows the first selected option, or the first
        // option if none is selected.
        if (visibleRows == 1) {
            while (firstRow < str.length() && str.charAt(firstRow) != '1') {
                ++firstRow;
            }
            if (firstRow >= str.length()) {
                firstRow = 0;
            }
        }
        int lineY = y + 2 + setting[30];
        for (int i = firstRow; i < str.length(); ++i) {
            graphics.setColor(0);
            // In a one-row list the selected option is highlighted only when the select mode
            // item[11] is positive.
            if (str.charAt(i) == '1' && (visibleRows > 1 || item[11] > 0)) {
                graphics.setColor(255);
                graphics.fillRect(x + 3, lineY - setting[30], w - 5, setting[30] + 1);
                graphics.setColor(16777215);
            }
            final String optionText = itemTexts[optionTextBase + i * 2];
            drawString2(graphics, optionText.substring(0, font_getLineBreak(pageFont, optionText, 0, optionText.length(), w - 8)), x + 4 + 1, lineY + setting[31]);
            lineY += setting[30] + 1;
            if (lineY >= y + h) {
                break;
            }
        }
        final int barX = x + w - 2 - setting[29];
        final int barY = y + 2;
        final int barW = setting[29];
        final int barH = h - 4;
        // A one-row list gets a drop button. A taller one gets a scroll bar over all the options.
        if (visibleRows == 1) {
            final int iconOffset = 3 + (setting[30] - 12) / 2;
            this.draw3DButton2(barX, barY + 1, barW, barH - 1);
            graphics.drawImage(C.resImage[2], barX + iconOffset, barY + iconOffset + 2, LEFT_TOP);
        }
        else {
            this.drawScrollBar(graphics, barX, barY, barH, firstRow, visibleRows, str.length(), page);
        }
        if (focused) {
            graphics.setColor(16711680);
            graphics.drawRect(x + 2, y + 2, w - 4, h - 4);
            graphics.drawRect(x + 3, y + 3, w - 6, h - 6);
        }
    }
    
    /**
     * Draws up and down buttons of line height s at each end, with a thumb between them. The thumb
     * is drawn only when not every row fits and the bar is taller than 3s.
     */
    void drawScrollBar(final Graphics graphics, final int x, final int y, final int height, final int first, final int visible, final int total, final Object[] page) {
        final int[] setting = (int[])page[1];
        graphics.setColor(15132390);
        graphics.fillRect(x, y, setting[30], height);
        graphics.drawRect(x, y, setting[30], height);
        this.draw3DButton2(x, y, setting[30], setting[30]);
        final int iconOffset = 3 + (setting[30] - 12) / 2;
        graphics.drawImage(C.resImage[3], x + iconOffset, y + iconOffset + 1, LEFT_TOP);
        this.draw3DButton2(x, y + height - setting[30], setting[30], setting[30]);
        graphics.drawImage(C.resImage[2], x + iconOffset, y + height - iconOffset - 4, LEFT_TOP);
        if (visible < total && height > setting[30] * 3) {
            // Thumb position and size are scaled to the track between the buttons. For example,
            // with s 12, height 100, 40 rows, 10 visible and the first at 5: track = 74, offset =
            // 5*74/40 = 9, size = 10*74/40 = 18.
            final int track = height - (setting[30] * 2 + 2);
            this.draw3DButton2(x, y + setting[30] + 1 + first * track / total, setting[30], visible * track / total);
        }
    }

	//大きい画像を複数表示する
	void drawBigImage(Graphics g, int imgStart, int imgCount, int x, int y, int w, int h, Object[] pageData) {
		int[] intData = (int[])pageData[1];
		Image[] imgData = (Image[])pageData[7];
		//描画
		int imgX = 0, imgY = 0;
		for(int i = 0; i < imgCount; i++) {
			// imgStart is 1-based, so the first tile drawn is imgData[imgStart - 1].
			Image mi = imgData[imgStart + i - 1];
			int ix = x + imgX, iy = y + imgY;
			int iw = mi.getWidth();
			// Clip each tile to what remains of the w x h box: at imgX=200 in a 240-wide box, a
			// 64-pixel tile is drawn only 40 wide.
			if(iw > w - imgX) iw = w - imgX;
			int ih = mi.getHeight();
			if(ih > h - imgY) ih = h - imgY;
			// Tiles outside the visible window are skipped; the window starts at
			// intData[47],intData[48] and spans intArray[0] by intArray[1].
			if(ix + mi.getWidth() >= intData[47] && ix < intData[47] + intArray[0] &&
					iy + mi.getHeight() >= intData[48] && iy < intData[48] + intArray[1]) {
				drawImage2(mi, ix, iy, 0, 0, iw, ih);
			}
			imgX += mi.getWidth();
			// Tiles fill a row left to right until the row reaches w, then the next row starts one
			// tile height lower; rows assume equal tile heights.
			if(imgX >= w) {
				//１行終了
				imgX = 0;
				imgY += mi.getHeight();
				if(imgY >= h) break;
			}
		}
	}

	//等倍なら分割画像を描画し、それ以外は枠だけを描画する
	boolean drawScaledImage(Graphics g, int imgStart, int imgCount, int x, int y, int w, int h, Object[] pageData) {
		int[] intData = (int[])pageData[1];
		Image[] imgData = (Image[])pageData[7];
		//描画
		try {
			// 256 means scale 1.0 in 8.8 fixed point; only then are the tiles drawn.
			if(intData[51] == 256) {
				C.g = g;
				int imgX = 0, imgY = 0;
				for(int i = 0; i < imgCount; i++) {
					Image mi = imgData[imgStart + i - 1];
					int ix = x + imgX, iy = y + imgY;
					int iw = mi.getWidth();
					if(iw > w - imgX) iw = w - imgX;
					int ih = mi.getHeight();
					if(ih > h - imgY) ih = h - imgY;
					// Only vertical visibility is tested here, against intData[63].
					if(iy + mi.getHeight() >= intData[63] && iy < intData[63] + intArray[1]) {
						drawImage2(mi, ix, iy, 0, 0, iw, ih);
					}
					imgX += mi.getWidth();
					if(imgX >= w) {
						//１行終了
						imgX = 0;
						imgY += mi.getHeight();
						if(imgY >= h) break;
					}
				}
				return true;
			}
		} catch(Throwable e) {}
		//拡大・縮小の時には画像を描画しない
		int ax = (x * intData[51]) >> 8, ay = (y * intData[51]) >> 8;
		int aw = (w * intData[51]) >> 8, ah = (h * intData[51]) >> 8;
		g.setColor(0);
		g.drawRect(ax, ay, aw, ah);
		g.drawLine(ax, ay, ax + aw, ay + ah);
		return true;
	}

	void setRequest(String req, String base, int reqType, Object[] pageData) {
		try {
		int[] intData = (int[])pageData[1];
		String[] strData = (String[])pageData[2];
		int[][] linkList = (int[][])pageData[5];
		byte[] postString = (byte[])pageData[9]; //POST文字列
		//
		System.out.println("REQ:" + req);
		System.out.println("HREF:" + base);
		if(pageData[20] != null) {
			// A running plugin for this page is stopped before any new request replaces it.
			pluginTerminate((Object[])pageData[20]);
			pageData[20] = null;
		}
		// An empty request loads the URL in strArray[9]; a null request would fail at req.equals
		// below and be caught.
		if(req != null && req.length() == 0) req = strArray[9];
		if(intArray[46] > 0) intData[79] = 1;
		cancelHttp();
		if(req.equals(string[7])) {
			intData[73] = 1;
			String lang = "";
			if(intArray[79] != 2) lang = "_en";
			makePage(readResource("blank" + lang + ".dat"), pageData);
			intData[17] = 0;
			return;
		}
		if(req.equals(string[8])) {
			intData[73] = 1;
			String lang = "";
			if(intArray[79] != 2) lang = "_en";
			makePage(readResource("error" + lang + ".dat"), pageData);
			intData[17] = 0;
			return;
		}
		String req2 = getCanonicalURL(req, base);
		//アンカー
		strData[5] = null;
		int anc = req2.indexOf('#');
		// The anchor ends at the first NUL character if there is one, otherwise at the end of the
		// string.
		int aend = req2.indexOf(0);
		if(aend < 0) aend = req2.length();
		if(anc > 0) {
			strData[5] = req2.substring(anc + 1, aend).toLowerCase();
		}
		String httpReq = req2;
		if(req2.indexOf('?') > 0) {
			//GETサーバー
			int qu = req2.indexOf('?');
			httpReq = req2.substring(0, qu);
			//パラメータ内のURLを取り出す
			if(httpReq.startsWith(string[594])) {
				String jst = req2.substring(qu + 1);
				qu = jst.indexOf(string[595]);
				if(qu >= 0) {
					// Skips three characters past the match of string[595], which assumes that
					// marker is three characters long.
					String jreq = jst.substring(qu + 3);
					jreq = urlDecode(jreq);
					// The URL carried in the query is used only when it begins with string[4] and
					// ends with one of the two Jiglet suffixes.
					if(jreq.startsWith(string[4]) && (jreq.endsWith(string[452]) || jreq.endsWith(string[459]))) {
						httpReq = jreq; //これでウェブを読む
						req2 = httpReq;
					}
				}
			}
		}
		int jigletId = -1; //JigletID
		boolean isJiglet = false;
		if(httpReq.endsWith(string[452])) { //Jiglet
			isJiglet = true;
			jigletId = jigletProcess(req2, null);
		}
		if(httpReq.endsWith(string[459])) { //JigletPack
			isJiglet = true;
			jigletId = jigletPackProcess(req2, null, false, false, 0);
		}
		if(isJiglet) {
			if(jigletId >= 0) {
				for(int i = 0; i < pluginData.length; i++) {
					if(pluginData[i].id == jigletId) {
						if((pluginData[i].type & 2) > 0 && pageData != null && intData[72] >= 0) { //プラグインとして起動
							intArray[22] = 1;
							pageData[20] = pluginInit("L" + jigletId);
							intData[9] = intData[8];
							intData[8] = 40;
						} else {
							addTask(Integer.toString(jigletId), 2, 2);
							intData[93] = 1;
						}
						return;
					}
				}
				return;
			}
			//失敗
			if(linkList != null) return;
			req2 = strArray[9]; //トップページを読む
		}
		if(httpReq.endsWith(string[632])) {
			showDialog(string[636], -1);
			return;
		}
		//電話発信
		if(httpReq.startsWith(string[11])) {
			clearKey();
			mapp.platformRequest("tel:" + httpReq.substring(4));
			clearKey();
			return;
		}
		intData[17] = 0;
		intData[73] = reqType;
		// The page ID only advances for a request type other than 2, and only once the previous
		// response has set addPageID.
		if(addPageID && intData[73] != 2) {
			intArray[131]++;
			intArray[132] = intArray[131];
		}
		intArray[134] = 0;
		strData[6] = req2; //レスポンス完了時に参照
		byte[] dat = postString;
		postString = null; //ガベージコレクション
		pageData[9] = null;
		accessBrowser = pageData;
		//POSTデータ結合
		intArray[133] = 1;
		// With no POST body, two zero bytes stand in as an empty size field.
		if(dat == null) dat = new byte[2]; //ブランク・サイズだけデータ
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		//バージョン
		writeShort(baos, 7);
		writeInt(baos, intArray[50]);
		writeShort(baos, intArray[132]);
		writeByte(baos, 0);
		Font wfn = getFont(fontSizeList[intArray[55]]);
		// Twice the width of "A" is sent as one byte, so wide fonts can overflow it.
		writeByte(baos, wfn.stringWidth("A") * 2);
		writeByte(baos, wfn.getHeight());
		int flag = 0;
		if(true) flag += 4;
		//画像
		if(intData[27] > 0) {
			flag += 8;
			intData[27] = 0;
		} else {
			if(intArray[53] == 0) flag += 64;
			if(intArray[54] == 0) flag += 8;
			if(intArray[54] == 2) {
				flag += 8;
				flag += 16;
			}
		}
		if(intArray[56] == 1) flag += 256;
		if(intArray[56] == 2) flag += 128;
		writeShort(baos, flag);
		writeByte(baos, intData[10]);
		writeString(baos, req2);
		writeString(baos, strData[4]); //Referrer
		baos.write(dat, 0, dat.length);
		//ヘッダ
		writeShort(baos, 0x0305);
		// Value 3 is sent as 127.
		if(intArray[73] == 3) {
			writeByte(baos, 127);
		} else {
			writeByte(baos, intArray[73]);
		}
		writeString(baos, strArray[10]);
		writeByte(baos, intArray[74]);
		writeString(baos, "");
		//モバイル情報
		writeShort(baos, intArray[0]);
		writeByte(baos, intArray[79]);
		writeByte(baos, 2);
		dat = baos.toByteArray();
		baos.close();
		baos = null;
		//Metaデータを追加する
		byte[] bookmarkData = null;
		byte[] rssData = null;
		// The first request sends bookmark data and keeps its time in longArray[9]; later requests
		// fetch RSS only when more than 700 KB is free and at least 120000 ms have passed since.
		if(longArray[9] == 0) {
			//Bookmarkの送信データを作る
			bookmarkData = Bookmark.getSendData(intArray[50]);
			longArray[9] = System.currentTimeMillis();
		} else {
			System.gc();
			//余裕の無い場合はRSSを取得しない/２分待つ
			if(Runtime.getRuntime().freeMemory() > (700 * 1024) && System.currentTimeMillis() - longArray[9] >= 120000) {
				rssData = encodeRSSData();
				longArray[9] = System.currentTimeMillis();
			}
		}
		intData[74] = -1;
		intData[75] = -1;
		intData[76] = -1;
		int metaDat = -1;
		ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
		writeInt(baos2, intArray[50]);
		writeInt(baos2, 0);
		int metaCount = 0;
		if(dat != null) metaCount++;
		if(bookmarkData != null) metaCount++;
		if(rssData != null) metaCount++;
		writeByte(baos2, metaCount);
		if(dat != null) {
			//特定サーバーへのアクセスは高圧縮
			int highCompress = 0;
			String churl = req2;
			if(churl.startsWith("http://")) churl = churl.substring(7);
			if(churl.endsWith("/")) churl = churl.substring(0, churl.length() - 1);
			for(int i = 669; i < 677; i++) {
				if(churl.equals(string[i])) {
					highCompress = 1;
					break;
				}
			}
			if(intArray[61] == 0 && highCompress == 0) {
				intData[74] = writeMetaData(baos2, dat, 0);
			} else { //高圧縮
				intData[74] = writeMetaData(baos2, dat, 3);
			}
		}
		if(bookmarkData != null) {
			intData[75] = writeMetaData(baos2, bookmarkData, 1); //ブックマーク
		}
		if(rssData != null) {
			intData[76] = writeMetaData(baos2, rssData, 2); //RSS
		}
		bookmarkData = null; //ガベージ・コレクション
		rssData = null; //ガベージ・コレクション
		dat = baos2.toByteArray();
		baos2.close();
		baos2 = null;
		strData[4] = "";
		intArray[94] = dat.length;
		//前の通信の終了を待つ
		while(intArray[46] > 0) {
			sleep(10);
		}
		intData[11] = 0;
		intData[18] = 1;
		strData[7] = req2;
		//ブラウザアクセス開始
		intArray[134] = 0;
	    strArray[22] = req2;
	    intArray[46] = 1;
	    intData[79] = 0;
		httpAccess2(string[3], dat, pageData, 1); //通信
		} catch(Throwable e) {e.printStackTrace();}
	}

	void browserHttpReceived(byte[] dat, Object[] pageData, int connectType) {
		int[] intData = (int[])pageData[1];
		String[] strData = (String[])pageData[2];
		int[][] linkList = (int[][])pageData[5];
		byte[][][] imgPack = (byte[][][])pageData[12]; //画像データ
		//
		if(dat != null) intArray[94] += dat.length;
		if(connectType == 1) {
		try {
		if(dat != null) {
			//ブラウザに表示--バイト数カウント開始
			intArray[133] = 2;
			intArray[134] = 0;
			// The section offsets saved by setRequest in intData[74..76] locate each part of the
			// response; -1 means that section was not requested.
			if(intData[75] >= 0) {
				byte[] metaDat = readMetaData(dat, intData[75]);
				if(metaDat != null) {
					Bookmark.readReceivedData(metaDat);
					writeBookmark(null);
					makeBookmarkMenu(-1);
				}
			}
			if(intData[76] >= 0) { //RSSを読む
				byte[] metaDat = readMetaData(dat, intData[76]);
				if(metaDat != null) {
					decodeRSSData(metaDat);
				}
			}
			intArray[134] = 10;
			if(intData[74] >= 0) {
				//読み込み
				dat = readMetaData(dat, intData[74]);
				if(intData[72] >= 0) {
					cachePageData(pageData);
				}
				makePage(dat, pageData);
			}
			// addPageID becomes true only when the response matches the latest page ID.
			if(intArray[132] == intArray[131] &&
			(intArray[131] > 0 || !strData[1].startsWith(string[9]))) {
				addPageID = true;
			}
		} else {
			// With no page loaded, a missing response is thrown so that the error page is shown;
			// with a page, the old page stays.
			if(linkList == null) {
				strArray[22] = null;
				intArray[46] = 0;
				if(intData[79] == 0) intData[11] = 1;
				throw new Exception();
			} else {
				strArray[22] = null;
				intArray[46] = 0;
				if(intData[79] == 0) intData[11] = 1;
				return;
			}
		}
		} catch(Throwable e) {
			intArray[134] = 0;
			if(accessBrowser == pageData) strArray[22] = null;
			//失敗
			if(intData[72] < 0 || !addPageID) {
				String lang = "";
				if(intArray[79] != 2) lang = "_en";
				makePage(readResource("error" + lang + ".dat"), pageData);
			}
			intArray[46] = 0;
			//
			e.printStackTrace();
		}
	} else if(connectType == 2) {
		try {
		Image[] mb = (Image[])pageData[7];
		byte[] bup = readMetaData(dat, intData[74]);
		int bc = 0;
		intData[22] += bup.length;
		long ptm = System.currentTimeMillis();
		while(bc < bup.length) {
			// A negative intData[25] counts down the four bytes of the big-endian image size: -4
			// gives shift 24, and -1 gives shift 0.
			if(intData[25] < 0) {
				//画像サイズ（4バイト）を読む
				int sft = (-intData[25] - 1) * 8;
				intData[26] |= (bup[bc] & 255) << sft;
				intData[25]++;
				if(intData[25] == 0) {
					// A size larger than free memory, even after a GC, aborts the image transfer.
					if(intData[26] < 0 || intData[26] > Runtime.getRuntime().freeMemory()) {
						System.gc();
						if(intData[26] < 0 || intData[26] > Runtime.getRuntime().freeMemory()) {
							throw new Exception();
						}
					}
					imgPack[intData[72]][intData[24]] = new byte[intData[26]];
				}
				bc++;
				continue;
			}
			// Copies what this chunk holds of the current image; a partial image resumes at offset
			// intData[25] on the next call.
			if(bc + (intData[26] - intData[25]) >= bup.length) {
				int ct = bup.length - bc;
				System.arraycopy(bup, bc, imgPack[intData[72]][intData[24]], intData[25], ct);
				intData[25] += ct;
				bc += ct;
			} else {
				System.arraycopy(bup, bc, imgPack[intData[72]][intData[24]], intData[25], intData[26] - intData[25]);
				bc += intData[26] - intData[25];
				intData[25] = intData[26];
			}
			if(intData[25] == intData[26]) {
				//１つの画像が読み込まれた時
				//キャンセルされる
				if(intData[79] == 1) break;
				//画像が読み込めない
				if(!checkMemoryForImage()) {
					//表示中以外の画像タスクの画像を削除して回復を試みる
					for(int i = 0; i < taskType.length; i++) {
						if(i == intArray[20]) continue;
						if(taskType[i] == 1) disposeImage(taskData[i]);
					}
					System.gc();
					//失敗
					if(!checkMemoryForImage()) {
						// Setting the received count equal to the total stops any further image
						// requests.
						intData[22] = intData[23];
						break;
					}
				}
				// Resets the state to read the next image's four-byte size.
				intData[25] = -4;
				intData[26] = 0;
				intData[24]++;
				pageData[7] = mb;
				//進捗
				intArray[134] = intData[24] * 100 / mb.length;
			}
		}
		// More image data is still expected, so the next part is requested and the completion
		// steps are deferred.
		if(intData[22] < intData[23] && intData[79] == 0) {
			browserAccessForImage(pageData);
			return;
		}
		if(intArray[70] >= 2 && intData[18] > 0) vibrate(200);
		intArray[46] = 0;
		//キャッシュ保存と通信量の記録
		writeCacheToSD(pageData);
		addPacket(intArray[94]);
		} catch(Throwable e) {
			intArray[46] = 0;
			e.printStackTrace();
		}
		intData[77] = 0;
		intData[78] = 0;
		intData[79] = 0;
	    if(accessBrowser == pageData) {
	        strArray[22] = null;
	        intArray[46] = 0;
	    }
		} else {
			intArray[46] = 0;
		}
	}

	void addPacket(int size) {
		if(size > 0) {
			int charge = 0;
			switch(intArray[68]) {
			case 1:
				// Charge in units of 128 bytes: in mode 1, 25600 bytes gives 200*5/100+1 = 11.
				// Other modes charge 0.
				charge = (size / 128) * 5 / 100 + 1;
				break;
			case 2:
				charge = (size / 128) * 2 / 100 + 1;
				break;
			}
			int pre = intArray[91];
			intArray[90] += size / 128;
			intArray[91] += charge;
			writePacket();
			//パケットが課金された
			if(charge > 0) {
				strArray[12] = (size / 128) + string[325] + charge + string[326] + intArray[90] + string[325] + intArray[91] + '円';
				longArray[5] = System.currentTimeMillis();
			}
			intArray[95] = 0;
			if(intArray[69] < 3) {
				int rsv = 500;
				if(intArray[69] == 1) rsv *= 2;
				if(intArray[69] == 2) rsv *= 4;
				// intArray[95] records the first multiple of rsv that the running total has just
				// passed, for example crossing 1000 when rsv is 1000.
				for(int i = rsv; i <= intArray[91]; i += rsv) {
					//今、超えるとき
					if(pre < i && intArray[91] >= i) {
						intArray[95] = i;
						break;
					}
				}
			}
		}
		// The per-request byte counter is always reset, even when size is 0.
		intArray[94] = 0;
	}

    // ===== Page rendering & cache =====

    void makePage(byte[] pageData, Object[] param) {
        int[] pageInt = (int[])param[1];
        String[] pageStr = (String[])param[2];
        Font font = (Font)param[4];
        int[][] items = (int[][])param[5];
        String[] strings = (String[])param[6];
        String[] cacheUrl = (String[])param[10];
        byte[][] cacheData = (byte[][])param[11];
        byte[][][] cacheResources = (byte[][][])param[12];
        int[][] cacheX = (int[][])param[13];
        String[][] cacheText = (String[][])param[14];
        Vector vector = (Vector)param[16];

        try {
            pageInt[77] = 1;

            if (pageData == null)
                pageData = cacheData[pageInt[72]];

            disposeImage(param);
            param[5] = null;
            param[6] = null;

            pageInt[56] = 1;

            if (vector != null) {
                vector.removeAllElements();
                param[16] = null;
            }
            if (Runtime.getRuntime().freeMemory() < 3145728L) {
                System.gc();
            }

            byte[] data = pageData;
            int p = 0;

            intArray[134] = 20;

            // ---- Page header ----
            int spHeaderLen = data[p++] & 0xff;
            // With no special header the first byte is already the page type 0; otherwise the
            // header length lets unknown header bytes be skipped to reach the type byte.
            int pageType = spHeaderLen;
            System.out.println("HL:"+spHeaderLen);
            if (spHeaderLen > 0) {
                int nextP = p + spHeaderLen;
                int spMaxLines = data[p++] & 0xff;
                System.out.println("R:"+spMaxLines);
                // The line limit is stored only when it changes and only on a fresh load
                // (pageInt[73] == 1), not when a cached page is redrawn.
                if (spMaxLines != intArray[52] && pageInt[73] == 1) {
                    intArray[52] = spMaxLines;
                    writeSP(371084, new byte[] { (byte) spMaxLines });
                }
                p = nextP;
                pageType = data[p++] & 0xff;
                System.out.println("TYPE:"+pageType);
            }

            int titleLen = (data[p++] & 0xff) << 8 | (data[p++] & 0xff);
            System.out.println("SLEN:"+titleLen);
            String title = readString(data, p, titleLen);
            p += titleLen;

            // A positive page type makes the page a notice: the title and type go into shared
            // state, and the throw takes the error path so none of the body is parsed.
            if (pageType > 0) {
                intArray[129] = pageType;
                strArray[21] = title;
                throw new Exception();
            }

            if (pageType == 0 && title.length() > 0) {
                intArray[129] = 1;
                strArray[21] = title;
            }

            int urlLen = (data[p++] & 0xff) << 8 | (data[p++] & 0xff);
            pageStr[1] = readString(data, p, urlLen);
            p += urlLen;

            urlLen = (data[p++] & 0xff) << 8 | (data[p++] & 0xff);
            pageStr[2] = readString(data, p, urlLen);
            p += urlLen;

            urlLen = (data[p++] & 0xff) << 8 | (data[p++] & 0xff);
            pageStr[3] = readString(data, p, urlLen);
            p += urlLen;

            boolean siteMode = pageStr[1].startsWith(string[9]);

            if (pageStr[6] != null && pageStr[1].equals(string[8])) {
                pageStr[1] = pageStr[6];
                pageStr[2] = pageStr[6];
            }

            if (pageStr[1].length() == 0)
                pageStr[1] = pageStr[2];

            if (pageStr[3].length() == 0) {
                pageStr[3] = pageStr[1];

                if (pageStr[3].startsWith("http://")) {
                    pageStr[3] = pageStr[3].substring(7);
                }
            }

            pageStr[6] = null;
            pageStr[4] = "";

            param[0] = pageStr[3];

            pageInt[10] = data[p++] & 0xff;

            pageInt[12] = (data[p++] & 0xff) << 16 | (data[p++] & 0xff) << 8 | data[p++] & 0xff;
            pageInt[13] = (data[p++] & 0xff) << 16 | (data[p++] & 0xff) << 8 | data[p++] & 0xff;
            pageInt[15] = 0;

            int qtyOfImage = (data[p++] & 0xff) << 8 | (data[p++] & 0xff);
            param[7] = new Image[qtyOfImage];

            pageInt[23] = (data[p++] & 0xff) << 24 | (data[p++] & 0xff) << 16 | (data[p++] & 0xff) << 8 | (data[p++] & 0xff);
            int extraStringQty = (data[p++] & 0xff) << 8 | (data[p++] & 0xff);

            // ---- Item data ----
            int itemQty = (data[p++] & 0xff) << 16 | (data[p++] & 0xff) << 8 | data[p++] & 0xff;

            // Each item needs at least its 2-byte size field, so a count above half the remaining
            // bytes cannot fit and the page is rejected before the items array is allocated.
            if (itemQty > (data.length - p) / 2)
                throw new Exception();

            items = new int[itemQty][11];

            boolean existInput = false;
            for (int i = 0; i < itemQty; i++) {
                int itemSize = (data[p++] & 0xff) << 8 | (data[p++] & 0xff);

                // Every field after the first takes at least two bytes, so this caps the item's
                // field count by the remaining data; itemSize 0 or 1 reads no fields and leaves
                // the default 11 zeroed slots.
                if (itemSize > 1 && itemSize - 1 > (data.length - p) / 2)
                    throw new Exception();

                // Rows always keep at least 11 slots, so fixed indices up to 10 stay in range even
                // when the record carries fewer fields.
                if (itemSize > 11) {
                    items[i] = new int[itemSize];
                }

                // Field 0 is never read from the data; fields 2 and 4 are 24-bit, all others
                // 16-bit, so an item with itemSize 6 uses 2+3+2+3+2 = 12 bytes after its size.
                for (int j = 1; j < itemSize; j++) {
                    if (j == 2 || j == 4)
                        items[i][j] = (data[p++] & 0xff) << 16 | (data[p++] & 0xff) << 8 | data[p++] & 0xff;
                    else
                        items[i][j] = (data[p++] & 0xff) << 8 | (data[p++] & 0xff);
                }

                // The widened row gives type 13 items room for the extra index chosen below
                // through pageInt[5..7].
                if (items[i][5] == 13) {
                    // input items get one extra field
                    int[] item = items[i];
                    items[i] = new int[item.length + 1];
                    System.arraycopy(item, 0, items[i], 0, item.length);
                }

                if (i % 100 == 0) {
                    if (itemQty > 0) {
                        intArray[134] = 30 * i / itemQty + 20;
                    }
                }

                if (items[i][5] == 13 && itemSize == 15)
                    existInput = true;
            }

            // The per-item field layout for type 13 depends on whether any input item was 15
            // fields long; pageInt[5] is -1 when there is no such field, and later code skips it
            // on that value.
            if (existInput) {
                pageInt[5] = 13;
                pageInt[6] = 14;
                pageInt[7] = 15;
            } else {
                pageInt[5] = -1;
                pageInt[6] = 13;
                pageInt[7] = 14;
            }

            param[5] = items;

            param[21] = new Object[30];

            intArray[134] = 50;

            // ---- Strings ----
            int stringQty = (data[p++] & 0xff) << 8 | (data[p++] & 0xff);
            // Each string needs at least its 2-byte length, hence the divide by 2; the array also
            // reserves extraStringQty plus 50 slots for phone numbers, joined URLs and form copies
            // added below.
            if (stringQty > (data.length - p) / 2)
                throw new Exception();
            strings = new String[stringQty + extraStringQty + 50];

            for (int i = 0; i < stringQty; i++) {
                int stringLen = (data[p++] & 0xff) << 8 | (data[p++] & 0xff);
                strings[i] = readString(data, p, stringLen);
                p += stringLen;
                if (i % 100 == 0) {
                    intArray[134] = 30 * i / stringQty + 50;
                }
            }
            param[6] = strings;

            intArray[134] = 80;

            // ---- Colour table ----
            int colorCount = (data[p++] & 0xff) << 8 | (data[p++] & 0xff);
            // Colours are fixed 3-byte values, so the count is capped by remaining bytes divided
            // by 3.
            if (colorCount > (data.length - p) / 3)
                throw new Exception();
            int[] colorTable = new int[colorCount];
            for (int i = 0; i < colorCount; i++) {
                colorTable[i] = (data[p++] & 0xff) << 16 | (data[p++] & 0xff) << 8 | data[p++] & 0xff;
            }

            if (Runtime.getRuntime().freeMemory() < 3145728L) {
                System.gc();
            }

            pageInt[28] = stringQty + extraStringQty;

            int nextLinkSlot = pageInt[28];
            int nextFormCopySlot = stringQty;

            // Tag reference resolution and URL / phone number scanning for text items
            int minX = pageInt[12] + 10;
            int minY = pageInt[13] + 10;
            char[] cvString = new char[30];
            for (int i = 0; i < items.length; i++) {
                int type = items[i][5];
                int refIndex = 0;

                if (type == 0) {
                    refIndex = 8;
                } else if (type == 13) {
                    refIndex = 7;
                    pageInt[14] = i;

                    // Colour references are 1-based indices into colorTable; 0 or less means no
                    // reference.
                    if (pageInt[5] > 0)
                        if (items[i][pageInt[5]] > 0)
                            items[i][pageInt[5]] = colorTable[items[i][pageInt[5]] - 1];
                        else
                            items[i][pageInt[5]] = 0;
                }

                if (type >= 0 && type <= 8) {
                    if (items[i][1] < minX)
                        minX = items[i][1];

                    if (items[i][2] < minY)
                        minY = items[i][2];
                }

                if (type == 0) {
                    // Strings are only appended while a free slot remains at nextLinkSlot, so
                    // a full table leaves text items unlinked instead of overflowing.
                    if (items[i][6] == 0 && nextLinkSlot < strings.length) {
                        String urlText = strings[items[i][7]];

                        if (urlText.indexOf("ttp://") < 0 && urlText.indexOf("TTP://") < 0) {
                            // look for a 10 or 11 digit number starting with 0
                            boolean reading_num = false;
                            int pos_now = 0;
                            int num_qty = 0;

                            // The 20-digit cap keeps writes inside the 30-char cvString buffer.
                            while (pos_now < urlText.length() && num_qty < 20) {
                                if (reading_num) {
                                    char c = urlText.charAt(pos_now);

                                    if (c >= '0' && c <= '9') {
                                        cvString[num_qty++] = c;
                                    } else if (c >= '\uFF10' && c <= '\uFF19') {
                                        // Full-width digits U+FF10..U+FF19 map to ASCII: U+FF13
                                        // gives 48 + 65299 - 65296 = '3'.
                                        cvString[num_qty++] = (char) ((48 + c) - 65296);
                                    } else if (c != '(' && c != ')' && c != '-' && c != '\uFF0D' && c != '\uFF08' && c != '\uFF09' && c != '\uFF0D' && c != '\u2212' && c != '\u3000' && c != ' ' && c != '0' && c != '.') {
                                        reading_num = false;

                                        // A run of 10 or 11 digits ends the scan at once; any
                                        // other length restarts the search for the next '0'.
                                        if (num_qty == 10 || num_qty == 11) {
                                            break;
                                        }
                                        num_qty = 0;
                                    }
                                    pos_now++;
                                    continue;
                                }

                                // Numbers are only taken to start at an ASCII or full-width zero,
                                // so digit runs that begin with another digit are never collected.
                                int pos_start = urlText.indexOf(48, pos_now);

                                if (pos_start < 0) {
                                    pos_start = urlText.indexOf(65296, pos_now);

                                    if (pos_start < 0) {
                                        break;
                                    }
                                }

                                pos_now = pos_start;
                                reading_num = true;
                                num_qty = 0;
                            }

                            if (num_qty == 10 || num_qty == 11) {
                                strings[nextLinkSlot] = new String(cvString, 0, num_qty);
                                items[i][6] = nextLinkSlot;
                                nextLinkSlot++;
                            }
                        } else {
                            if (urlText.indexOf("ttp://") >= 0)
                                urlText = urlText.substring(urlText.indexOf("ttp://"));
                            else if (urlText.indexOf("TTP://") >= 0)
                                urlText = urlText.substring(urlText.indexOf("TTP://"));

                            urlText = (new StringBuffer()).append('h').append(urlText).toString();

                            // join the following plain text items that continue the URL
                            int linkEnd = i + 1;
                            // Following plain-text items with no link of their own are treated as
                            // the rest of a URL that the layout broke across items.
                            for (; linkEnd < items.length && items[linkEnd][5] == 0 && items[linkEnd][6] <= 0; linkEnd++) {
                                urlText = (new StringBuffer()).append(urlText).append(strings[items[linkEnd][7]]).toString();
                            }

                            StringBuffer buffer = new StringBuffer();
                            for (int j = 0; j < urlText.length(); j++) {
                                char c = urlText.charAt(j);

                                // The URL ends at the first space or full-width character; dots
                                // are always kept.
                                if ((!isHalfChar(c) || c == ' ') && c != '.')
                                    break;

                                buffer.append(c);
                            }

                            String linkUrl = buffer.toString();

                            if (linkUrl.length() > 7) {
                                strings[nextLinkSlot] = linkUrl;

                                // Every item the URL spans links to the same new string, so any
                                // part of it can be selected.
                                for (int i3 = i; i3 < linkEnd; i3++) {
                                    items[i3][6] = nextLinkSlot;
                                }

                                nextLinkSlot++;
                            }
                        }
                    }
                } else if (type >= 5 && type <= 9 && items[i][6] == 0) {
                    // Types 5 to 9 with a zero field 6 are set to 1, which gives them a non-zero
                    // marker like the linked items.
                    items[i][6] = 1;
                }

                if (refIndex > 0) {
                    if (items[i][refIndex] > 0) {
                        items[i][refIndex] = colorTable[items[i][refIndex] - 1];

                        if (type == 13) {
                            items[i][pageInt[6]] = 0;
                        }
                    } else if (type == 13) {
                        // For input items the flag field records whether a name reference was
                        // found: 0 when resolved, 1 when missing.
                        items[i][pageInt[6]] = 1;
                    } else {
                        items[i][refIndex] = -1;
                    }
                } else if (type == 7 || type == 8) {
                    // Form items of types 7 and 8 get a private copy of their value in the slots
                    // after the page strings, so edits do not change the shared original.
                    strings[nextFormCopySlot] = strings[items[i][8]];
                    items[i][9] = nextFormCopySlot;
                    nextFormCopySlot++;
                }

                if (i % 100 == 0) {
                    intArray[134] = 20 * i / items.length + 80;
                }

                // Check if URL is in read history
                if ((intArray[58] == 0) && (items[i][5] == 0) && (items[i][6] > 0)) {
                    try {
                        String linkUrl = strings[items[i][6]];
                        linkUrl = getCanonicalURL(pageStr[2], linkUrl);
                        int currentHash = linkUrl.hashCode();
                        boolean foundInHistory = false;

                        for (int j = 0; j < historyHash.length; j++) {
                            if (currentHash == historyHash[j]) {
                                foundInHistory = true;
                                break;
                            }
                        }

                        if (foundInHistory) {
                            if (items[i][9] > 0) {
                                items[i][8] = colorTable[items[i][9] - 1];
                            } else {
                                // A visited link without its own colour reference gets 0x800080,
                                // which is purple in RGB.
                                items[i][8] = 0x800080;
                            }
                        }

                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }

            // The smallest item position is only used when it lies inside the page size; otherwise
            // the origin is used.
            if (minX >= pageInt[12])
                minX = 0;

            if (minY >= pageInt[13])
                minY = 0;

            pageInt[47] = minX;
            pageInt[48] = minY;
            pageInt[45] = pageInt[47] + intArray[0] / 2;
            pageInt[46] = pageInt[48] + intArray[1] / 2;

            limitCursorPos(0, 0, param);

            pageInt[63] = 0;

            if (pageInt[73] == 1) {
                pageInt[72]++;

                // The cache holds 10 pages; when full, the oldest entry is deleted and every
                // parallel array is shifted down one so the new page goes into slot 9.
                if (pageInt[72] >= 10) {
                    deleteCache(cacheUrl[0]);

                    System.arraycopy(cacheUrl, 1, cacheUrl, 0, 9);
                    System.arraycopy(cacheData, 1, cacheData, 0, 9);
                    System.arraycopy(cacheResources, 1, cacheResources, 0, 9);
                    System.arraycopy(cacheX, 1, cacheX, 0, 9);
                    System.arraycopy(cacheText, 1, cacheText, 0, 9);
                    pageInt[72]--;
                }

                // Entries above the current slot are cleared, which drops forward history after a
                // new page is opened.
                for (int i = pageInt[72]; i < 10; i++) {
                    cacheUrl[i] = null;
                    cacheData[i] = null;
                    cacheResources[i] = null;
                    cacheX[i] = new int[5];
                    cacheText[i] = null;
                }
            }

            int fontIndex = intArray[55];

            // A pageInt[73] of 2 restores the cursor state and font from the cache instead of
            // storing the page again.
            if (pageInt[73] != 2) {
                cacheUrl[pageInt[72]] = pageStr[1];
                cacheData[pageInt[72]] = pageData;
                cacheResources[pageInt[72]] = new byte[qtyOfImage][];

                // Mode 3 reuses the stored cursor position; a stored position of 0,0 falls back to
                // the screen centre.
                if ((pageInt[73] == 3) && (cacheX[pageInt[72]] != null)) {
                    pageInt[45] = cacheX[pageInt[72]][0];
                    pageInt[46] = cacheX[pageInt[72]][1];
                    pageInt[47] = cacheX[pageInt[72]][2];
                    pageInt[48] = cacheX[pageInt[72]][3];
                    cacheX[pageInt[72]][4] = fontIndex;

                    if ((pageInt[45] == 0) && (pageInt[46] == 0)) {
                        pageInt[45] = intArray[0] / 2;
                        pageInt[46] = intArray[1] / 2;
                    }
                } else {
                    cacheX[pageInt[72]] = new int[5];
                    cacheX[pageInt[72]][0] = intArray[0] / 2;
                    cacheX[pageInt[72]][1] = intArray[1] / 2;
                    cacheX[pageInt[72]][2] = 0;
                    cacheX[pageInt[72]][3] = 0;
                    cacheX[pageInt[72]][4] = fontIndex;
                }

                writeCacheToSD(param);
                writeTask();

                if (!pageStr[1].startsWith(string[9])) {
                    addHistory(pageStr[3], pageStr[1]);
                }
            } else {
                restorePageData(param);
                fontIndex = cacheX[pageInt[72]][4];
            }

            // The page is never smaller than the screen minus a 4-pixel margin, so scroll limits
            // never go negative.
            if (pageInt[12] < intArray[0] - 4)
                pageInt[12] = intArray[0] - 4;

            if (pageInt[13] < intArray[1] - 4)
                pageInt[13] = intArray[1] - 4;

            if (siteMode)
                fontIndex = 0;

            font = getFont(fontSizeList[fontIndex]);

            pageInt[29] = font.stringWidth("A") * 2;
            pageInt[30] = font.getHeight();
            pageInt[31] = fontYList[fontIndex];

            // Site mode: assign fixed heights and layout
            if (siteMode) {
                int lineHeight = pageInt[30] + 2;
                int y = 0;
                for (int i = 0; i < items.length; i++) {
                    items[i][2] = y;

                    if (i < 2) {
                        items[i][4] = lineHeight + 2;
                    } else {
                        items[i][4] = lineHeight + 6;
                    }

                    if (items[i][5] == 3) {
                        String w = strings[items[i][8]];
                        items[i][3] = w.getBytes().length * lineHeight / 2 + 6;
                    }

                    y += items[i][4];
                }
            }

            int last_r = -1;
            int last_w = 0;
            int last_y = -1;

            // Text items on the same row whose left edge meets the previous item's right edge are
            // packed tightly using the real font widths, since the data positions assume another
            // font.
            for (int i = 0; i < items.length; i++) {
                int[] _i = items[i];
                if (_i[5] == 0) {
                    if (last_y != _i[2])
                        last_r = -1;

                    if (last_r == _i[1]) {
                        last_r = _i[1] + _i[3];
                        _i[1] = last_w;
                        last_w += font.stringWidth(strings[_i[7]]);
                    } else {
                        last_r = -1;
                    }

                    if (last_r < 0) {
                        last_r = _i[1] + _i[3];
                        last_w = _i[1] + font.stringWidth(strings[_i[7]]);
                        last_y = _i[2];
                    }
                } else {
                    last_r = -1;
                    last_y = -1;
                }
            }

            // Widths are recalculated only after packing, because the pass above compares the
            // original widths from the data.
            for (int i = 0; i < items.length; i++) {
                int[] _i = items[i];
                if (_i[5] == 0)
                    _i[3] = font.stringWidth(strings[_i[7]]);
            }

            // Build image rect array
            int rect_size = qtyOfImage * 4;
            int[] rect_tmp = new int[rect_size];
            try {
                for (int i = 0; i < rect_tmp.length; i += 4) {
                    rect_tmp[i + 0] = 0xFFFFFF;
                    rect_tmp[i + 1] = 0xFFFFFF;
                    rect_tmp[i + 2] = 0;
                    rect_tmp[i + 3] = 0;
                }

                for (int i = 0; i < items.length; i++) {
                    int[] item = items[i];
                    if (item[5] == 1 || item[5] == 4 || item[5] == 13) {
                        int imgStart = item[8];
                        int imgQty = item[9];

                        if (item[5] == 4) {
                            imgStart = item[10];
                            imgQty = item[11];
                        } else if (item[5] == 13) {
                            imgStart = item[9];
                            imgQty = item[10];
                        }

                        // Image indices in items are 1-based; 0 means the item shows no image.
                        if (imgStart > 0) {
                            imgStart--;

                            int item_x = item[1];
                            int item_y = item[2];
                            int item_r = item[1] + item[3];
                            int item_b = item[2] + item[4];

                            for (int j = imgStart; j < imgStart + imgQty; j++) {
                                int pos = j * 4;

                                if (item_x < rect_tmp[pos + 0])
                                    rect_tmp[pos + 0] = item_x;

                                if (item_y < rect_tmp[pos + 1])
                                    rect_tmp[pos + 1] = item_y;

                                if (item_r > rect_tmp[pos + 2])
                                    rect_tmp[pos + 2] = item_r;

                                if (item_b > rect_tmp[pos + 3])
                                    rect_tmp[pos + 3] = item_b;
                            }
                        }
                    }
                }
            } catch (Throwable t) {
            }

            param[24] = rect_tmp;
            param[10] = cacheUrl;
            param[11] = cacheData;
            param[12] = cacheResources;
            param[13] = cacheX;
            param[14] = cacheText;
            param[4] = font;

            pageInt[22] = 0;
            pageInt[24] = 0;
            pageInt[25] = -4;
            pageInt[26] = 0;

            intArray[134] = 100;

            if (pageStr[5] != null) {
                tagJump(pageStr[5], param);
            }

            if (pageInt[23] > 0) {
                if ((intArray[70] == 1 || intArray[70] == 3) && pageInt[18] > 0)
                    vibrate(200);

                // Cached pages load their images on a worker thread from the cached resources;
                // others fetch them through the browser.
                if ((pageInt[73] == 2) && (cacheResources[pageInt[72]] != null)) {
                    intArray[133] = 3;
                    intArray[134] = 0;
                    pageInt[78] = 1;

                    threadParam = param;
                    startThread(3);
                } else {
                    intArray[133] = 3;
                    intArray[134] = 0;

                    browserAccessForImage(param);
                }
            } else {
                if ((intArray[70] > 0) && (pageInt[18] > 0))
                    vibrate(200);

                pageInt[77] = 0;
                pageInt[78] = 0;
                pageInt[79] = 0;

                if (accessBrowser == param) {
                    strArray[22] = null;
                }
                pageInt[18] = 0;
                intArray[46] = 0;

                addPacket(intArray[94]);
            }

            for (int i = 0; i < items.length; i++) {
                int[] _i = items[i];
                if (_i[5] == 1) {
                    String imageUrl = strings[_i[10]];
                } else if (_i[5] == 4) {
                    String imageUrl = strings[_i[12]];
                }
            }

        } catch (Throwable t) {
            // intArray[131] counts failures only once it has been turned on by a positive value;
            // the count is mirrored into intArray[132].
            if (intArray[131] > 0) {
                intArray[131]++;
                intArray[132] = intArray[131];
            }

            t.printStackTrace();

            String suffix = "_en";

            makePage(readResource((new StringBuffer()).append("error").append(suffix).append(".dat").toString()), param);
        }
        pageInt[77] = 0;

    }

    /**
     * When allocate is true, the size is tested by really allocating that many bytes; otherwise only
     * the free heap reported by the runtime is compared.
     */
    static boolean checkMemory(int size, boolean allocate) {
        if (allocate) {
            try {
                byte mem[] = new byte[size];
                mem = null;
            } catch (Throwable thr) {
                return false;
            }
            return true;
        } else {
            return Runtime.getRuntime().freeMemory() >= size;
        }
    }

    boolean checkMemoryForImage() {
        // The collector runs first so the free heap figure includes garbage that has just been
        // released; the threshold is 0x19000 = 102400 bytes.
        System.gc();
        return Runtime.getRuntime().freeMemory() > 0x19000L;
    }

    /**
     * Stores the cursor state and the current form values for the current cache slot so the page
     * can be restored with its input.
     */
    void cachePageData(Object param[]) {
        int pageInt[] = (int[])param[1];
        String pageStr[] = (String[])param[2];
        int items[][] = (int[][])param[5];
        String strings[] = (String[])param[6];
        String cacheUrl[] = (String[])param[10];
        byte cacheData[][] = (byte[][])param[11];
        byte cacheResources[][][] = (byte[][][])param[12];
        int cacheX[][] = (int[][])param[13];
        String cacheText[][] = (String[][])param[14];
        cacheX[pageInt[72]][0] = pageInt[45];
        cacheX[pageInt[72]][1] = pageInt[46];
        cacheX[pageInt[72]][2] = pageInt[47];
        cacheX[pageInt[72]][3] = pageInt[48];
        try
        {
            cacheText[pageInt[72]] = null;
            Vector vector = new Vector();
            for(int i = 0; i < items.length; i++)
            {
                // The order of values follows the order of form items, so restoring depends on the
                // page giving the items in the same order.
                switch(items[i][5])
                {
                default:
                    break;

                case 5: // '\005'
                    vector.addElement(Integer.toString(items[i][10]));
                    break;

                case 7: // '\007'
                    // When the high bits of field 10 are set, an empty string is stored in place
                    // of the value.
                    if(items[i][10] >> 8 > 0)
                        vector.addElement("");
                    else
                        vector.addElement(strings[items[i][9]]);
                    break;

                case 8: // '\b'
                    vector.addElement(strings[items[i][9]]);
                    break;

                case 6: // '\006'
                    vector.addElement(Integer.toString(items[i][10]));
                    break;
                }
            }

            cacheText[pageInt[72]] = new String[vector.size()];
            for(int i = 0; i < cacheText[pageInt[72]].length; i++)
                cacheText[pageInt[72]][i] = (String)vector.elementAt(i);
        }
        catch(Throwable throwable) { }
    }

	void restorePageData(Object [] pageinf) {
		int [] info=(int [])pageinf[1];

		int [][] items=(int [][])pageinf[5];
		String [] strings=(String [])pageinf[6];
		int [][] cacheX=(int [][])pageinf[13];
		String [][] cacheText=(String [][])pageinf[14];
		
		// Restores the cursor and scroll position that was saved for the current page level.
		info[45]=cacheX[info[72]][0];
		info[46]=cacheX[info[72]][1];
		info[47]=cacheX[info[72]][2];
		info[48]=cacheX[info[72]][3];

		try {
			//テキストボックスの内容をコピー
			if (cacheText[info[72]]!=null) {
				String [] scanValue=cacheText[info[72]];
				int valpos=0;
				// Saved form values are matched to form items by order; types 5 and 6 hold numeric
				// state, types 7 and 8 hold text in strings. A null entry still uses up one slot,
				// and any parse error quietly stops the restore.
				for (int n=0;n<items.length && valpos<scanValue.length;n++) {
					int type=items[n][5];
					if (scanValue[valpos]!=null) {
						switch (type) {
						case 5:
							items[n][10]=Integer.parseInt(scanValue[valpos]);
							valpos++;
							break;
						case 6:
							items[n][10]=Integer.parseInt(scanValue[valpos]);
							valpos++;
							break;
						case 7:
							strings[items[n][9]]=scanValue[valpos++];
							break;
						case 8:
							strings[items[n][9]]=scanValue[valpos++];
							break;
						default:
							break;
						}
					} else valpos++;
				}

			}
		} catch (Throwable e) { }

	}
	
	static void vibrate(int ms) {
		if (taskBG!=null) display.vibrate(ms);
	}

//-----------------------------------------------------------------------------
	void browserAccessForImage(Object [] pageinf) {

		int [] info=(int [])pageinf[1];

		info[78]=1;
		try {

			int addsize=76800;
			ByteArrayOutputStream buf = new ByteArrayOutputStream();

			writeShort(buf,7);
			writeInt(buf,intArray[50]);
			writeShort(buf,intArray[132]);
			
			writeByte(buf,1);
			writeInt(buf,info[22]);
			int addpos2=info[23]-info[22];
			// Asks for at most 76800 bytes, or fewer when less than that remains between the two
			// offsets.
			if (addpos2<addsize) addsize=addpos2;
			writeInt(buf,addsize);
			
			byte [] buf2 = buf.toByteArray();
			buf.close(); buf=null;

			byte [] data = getAllMetaData(buf2, 0);
			info[74]=intArray[48];
			intArray[46]=1;
			
			httpAccess2(string[3],data,pageinf,2);
		} catch (Throwable e) {
			e.printStackTrace();
			info[78]=1;
		}
	}

	void disposeImage(Object [] pageinf) {
		try {
			Image [] cacheImage=(Image [])pageinf[7];
			
			for (int n=0;n<cacheImage.length;n++) {
				if (cacheImage[n]!=null) {
					cacheImage[n]=null;
				}
			}

			Object [] queueinf=(Object [])pageinf[21];
			// The queue keeps entries in groups of three; a length that is not a multiple of three
			// throws on the last group, and the catch below then skips clearing pageinf[7] and
			// pageinf[8].
			for (int n=0;n<queueinf.length;n+=3) {
				queueinf[n  ]=null;
				queueinf[n+1]=null;
				queueinf[n+2]=null;
			}
			queueinf=null;

			pageinf[7] = null;
			pageinf[8] = null;
		} catch (Throwable e) {
		}
	}

	//--------------------------------------------------------------------
	static String getCacheFileName(String url) {
		String hash=Integer.toHexString(url.hashCode());
		// Drops the first hex digit of the hash, so two URLs whose hashes differ only in that
		// digit share one cache file name; a hash with a single hex digit gives just "C".
		return "C"+hash.substring(1).toUpperCase();
	}

	//--------------------------------------------------------------------
	void readCacheFromSD(Object [] pageinf) {
	}

	//--------------------------------------------------------------------
	void writeCacheToSD(Object [] pageinf) {
	}
	
	static void deleteCache(String url) {
	}
	
	static void deleteCache(String [] url) {
	}
	
	//--------------------------------------------------------------------
	int getCursorSpeed() {
		int spd;
		long now=System.currentTimeMillis();
		int elapsed=(int)(now-longArray[1]);
		longArray[1]=now;
		// Speed is the current acceleration scaled by the time since the last call, counted in 50
		// ms steps; e.g. acceleration 6 after 100 ms gives 12.
		spd=intArray[88]*elapsed/50;
		
		elapsed=(int)(now-longArray[0]);
		// intArray[82] shortens the acceleration interval; values of 150 or more make this a
		// division by zero.
		if (elapsed>=150-intArray[82]) {
			intArray[88]+=elapsed/(150-intArray[82])
			+intArray[82]/15;
			longArray[0]=now;
		}
		if (spd==0) spd=1;

		int maxspd=intArray[81]+5;
		// The acceleration cap grows with intArray[81]; e.g. 35 gives 3+40*40/240 = 9, and above
		// 50 it rises linearly instead, e.g. 60 gives 48.
		maxspd=3+maxspd*maxspd/240;
		if (intArray[81]>50) {
			maxspd=(intArray[81]-50)*2+28;
		}
		if (intArray[88]>maxspd) { intArray[88]=maxspd; }
		
		// A pending flag makes this call repeat the previous speed once instead of the freshly
		// computed one.
		if (intArray[113]>0) {
			spd=intArray[114];
			intArray[113]=0;
		}
		if (spd>150) { spd=150; }
		intArray[114]=spd;
		return spd;
	}
	
	//--------------------------------------------------------------------
	void clearCursorSpeed() {
		intArray[89]=0;
		intArray[88]=3;
		longArray[1]=System.currentTimeMillis();
		longArray[0]=System.currentTimeMillis();
	}

	//--------------------------------------------------------------------
	void limitCursorPos(int mvx,int mvy,Object [] pageinf) {
		int [] info=(int [])pageinf[1];
		
		if (info[45]<0) info[45]=0;
		if (info[46]<0) info[46]=0;
		int lim=3;
		int lim2=5;
		// Keeps the cursor inside the page, 3 pixels from the right edge and 5 from the bottom.
		if (info[45]>=info[12]-lim) info[45]=info[12]-lim;
		if (info[46]>=info[13]-lim2) info[46]=info[13]-lim2;
		
		if (mvx<0) {
			// Moves the scroll origin toward centring the cursor on screen, but stops exactly at
			// the centred position instead of passing it in a single step.
			if (info[47]>=info[45]-intArray[0]/2
			&& info[47]<=info[45]-intArray[0]/2-mvx)
			{
				info[47]=info[45]-intArray[0]/2;
			} else if (info[47]>=info[45]-intArray[0]/2) {
				info[47]+=mvx;
			}
		}

		if (mvx>0) {
			if (info[47]<=info[45]-intArray[0]/2
			&& info[47]>=info[45]-intArray[0]/2-mvx)
			{
				info[47]=info[45]-intArray[0]/2;
			} else if (info[47]<=info[45]-intArray[0]/2) {
				info[47]+=mvx;
			}
		}

		if (mvy<0) {
			if (info[48]>=info[46]-intArray[1]/2
			&& info[48]<=info[46]-intArray[1]/2-mvy)
			{
				info[48]=info[46]-intArray[1]/2;
			} else if (info[48]>=info[46]-intArray[1]/2) {
				info[48]+=mvy;
			}
		}

		if (mvy>0) {
			if (info[48]<=info[46]-intArray[1]/2
			&& info[48]>=info[46]-intArray[1]/2-mvy)
			{
				info[48]=info[46]-intArray[1]/2;
			} else if (info[48]<=info[46]-intArray[1]/2) {
				info[48]+=mvy;
			}
		}

		// The scroll origin may run at most 3 pixels past the last full screen of the page, and
		// never below zero.
		if (info[47]>info[12]-intArray[0]+lim) {
			info[47]=info[12]-intArray[0]+lim;
		}
		if (info[48]>info[13]-intArray[1]+lim) {
			info[48]=info[13]-intArray[1]+lim;
		}
		if (info[47]<0) info[47]=0;
		if (info[48]<0) info[48]=0;
	}
	
	//--------------------------------------------------------------------
	void setDefaultSoftLabel(Object [] pageinf) {
		setSoftLabel(
			string[13],
			intArray[46]>0 ? string[17] : string[15]
		);
	}

	//--------------------------------------------------------------------
	// URL取得
	//--------------------------------------------------------------------
	static String getCanonicalURL(String baseURL,String relativeURL) {

		if (baseURL==null) return relativeURL;
		if (relativeURL==null) return baseURL;
		
		if (relativeURL.length()==0) {
			// An empty relative URL resolves to the base's directory: everything up to and
			// including its last '/' after the host.
			int pos=baseURL.lastIndexOf('/');
			if (pos>baseURL.indexOf("//")+1) baseURL=baseURL.substring(0,pos+1);
			
			return baseURL;
		}
		// 内部リンク（自分自身)
		if (relativeURL.charAt(0)=='#') {
			return baseURL+relativeURL;
		}
		if (relativeURL.charAt(0)=='?') {
			int pos=baseURL.indexOf('?');
			if (pos>0) {
				baseURL=baseURL.substring(0,pos);
			}
			return baseURL+relativeURL;
		}
		
		// The query is stripped from the base before any path resolution, so it never leaks into
		// relative results.
		if (baseURL.indexOf('?')>=0) {
			baseURL=baseURL.substring(0,baseURL.indexOf('?'));
		}
		
		// そのまま
		if (relativeURL.startsWith(string[ 10]) ||
		relativeURL.startsWith(string[ 11])
		) {
			return relativeURL;
		}
		String protocol=getProtocol(relativeURL);
		if (protocol!=null) {
			if (protocol.equals("http")) {
				relativeURL="http"+relativeURL.substring(4);
				
				if (relativeURL.indexOf('/',7)<0) {
					int pos=relativeURL.indexOf('?',7);
					if (pos==-1) relativeURL=relativeURL+"/";
					else relativeURL=relativeURL.substring(0,pos)+"/"+relativeURL.substring(pos);
				}
				
				return relativeURL;
			} else if (protocol.equals("https")) {
				relativeURL="https"+relativeURL.substring(5);
				
				if (relativeURL.indexOf('/',8)<0) {
					int pos=relativeURL.indexOf('?',8);
					if (pos==-1) relativeURL=relativeURL+"/";
					else relativeURL=relativeURL.substring(0,pos)+"/"+relativeURL.substring(pos);
				}
				
				return relativeURL;
			} else if (protocol.equals(string[ 10])) {
				return string[ 10]+relativeURL.substring(7);
			} else if (protocol.equals(string[ 11])) {
				return string[ 11]+relativeURL.substring(4);
			}
		}
		String baseProto=getProtocol(baseURL);
		
		// プロトコルが同じ
		String proto;
		if (baseProto==null) {
			proto="";
		} else if (baseProto.equals("http")) {
			if (relativeURL.startsWith("//")) {
				return "http:"+relativeURL;
			}
			proto="http://";
			baseURL=baseURL.substring(7);
		} else if (baseProto.equals("https")) {
			if (relativeURL.startsWith("//")) {
				return "https:"+relativeURL;
			}
			proto="https://";
			baseURL=baseURL.substring(8);
		} else {
			proto="";
		}
		// A base with no '/' after the host gets one, as an absolute link does above.
		if (baseURL.indexOf('/')<0) baseURL=baseURL+"/";

		// ドメイン->初期化
		int pos=0;
		for (int n=0;n<proto.length();n++) urlCharArray[pos++]=proto.charAt(n);
		int baseDomPos=pos;

		// Copies the base into the shared buffer and records where the path begins; the static
		// urlCharArray makes this method non-reentrant and limits the combined result to 1024
		// characters.
		for (int n=0;n<baseURL.length();n++) {
			typechar:  {
				char c=baseURL.charAt(n);
				urlCharArray[pos++]=c;
				if (c=='/') {
					baseDomPos=pos;
					for (n++;n<baseURL.length();n++) {
						char c2=baseURL.charAt(n);
						urlCharArray[pos++]=c2;
					}
					break typechar;
				}
			}
		}
		if (relativeURL.charAt(0)=='/') {
			// baseDomPos-1 keeps the host without its trailing '/', and the root-relative path
			// supplies its own leading '/'.
			return new String(urlCharArray,0,baseDomPos-1)+relativeURL;
		}
		
		// ディレクトリ
		while (urlCharArray[pos-1]!='/') pos--;
		for (int n=0;n<relativeURL.length();) {
			if (relativeURL.startsWith("../",n)) {
				// "../" removes one directory but never goes back past baseDomPos, the first
				// character after the host's '/', so extra "../" steps stay at the root.
				while (pos>baseDomPos) {
					pos--;
					if (urlCharArray[pos-1]=='/') break;
				}
				n+=3;
			} else if (relativeURL.startsWith("./",n)) {
				n+=2;
			} else {
				while (n<relativeURL.length()) {
					char c=relativeURL.charAt(n++);
					urlCharArray[pos++]=c;
					if (c=='/') break;
				}
			}
		}
		return new String(urlCharArray,0,pos);
	}
	
	//--------------------------------------------------------------------
	// プロコトルなどを、URLから取得
	//--------------------------------------------------------------------
	static String getProtocol(String url) {
		if (url.startsWith("https://")) return "https";
		if (url.startsWith("http://")) return "http";
		return null;
	}

	//--------------------------------------------------------------------
	static void makeFolderList(int folderID,int level) {
		for (int n=0;n<bookmarkList.length;n++) {
			Bookmark bm=bookmarkList[n];
			if ( bm.isFolder && bm.folderClientBID==folderID) {
				// Indents by taking level characters of string[114], so the nesting depth cannot
				// exceed its length.
				String text=string[114].substring(0,level)+bm.title;
				folderList.addElement(text);
				folderList.addElement(Integer.toString(bm.clientBID));
				makeFolderList(
				bm.clientBID,level+1
				);
			}
		}
	}
	
	//--------------------------------------------------------------------
	int showFolderList() {
		folderList=new Vector();
		folderList.addElement(string[544]);
		folderList.addElement("0");

		makeFolderList(0,1);
		
		// folderList alternates label and ID string, so half its size is the number of choices,
		// the root entry "0" included.
		selectFolderList=new String[folderList.size()/2];
		int [] folderIDs=new int[selectFolderList.length]; 
		for (int n=0;n<selectFolderList.length;n++) {
			selectFolderList[n]=(String)folderList.elementAt(n*2);
			folderIDs[n]=Integer.parseInt((String)folderList.elementAt(n*2+1));
		}
		
		intArray[96]=0;
		intArray[97]=0;

		clearKey();
		int nowkey;
		int num=selectFolderList.length;
		int dispnum=(intArray[1]-intArray[9]-9)
		/(intArray[9]+2);
		while (true) {
			setSoftLabel(string[20], string[18]);
			
			// Keeps the list's top row such that the selection stays visible with one row of
			// margin, then clamps it to the valid range.
			if (intArray[97]>intArray[96]-1) intArray[97]=intArray[96]-1;
			if (intArray[97]<=intArray[96]-dispnum+1) intArray[97]=intArray[96]-dispnum+2;
			if (intArray[97]>num-dispnum) intArray[97]=num-dispnum;
			if (intArray[97]<0) { intArray[97]=0; }
			paint(7,50);
			
			nowkey=getKey();

			if (num>=0) {
				if (nowkey==intArray[ 116]) {
					// Up and down wrap around; the key buffer is cleared upon reaching either end
					// so a held key pauses there.
					intArray[96]=(intArray[96]+num-1)%num;
					if (intArray[96]==0) clearKey();
				}
				if (nowkey==intArray[ 117]) {
					intArray[96]=(intArray[96]+1)%num;
					if (intArray[96]==num-1) clearKey();
				}
			}
			if (nowkey==Canvas.FIRE || nowkey==65534) return folderIDs[intArray[96]];
			if (nowkey==65535 || nowkey==0) return -1;
		}
	}

	//--------------------------------------------------------------------
	static boolean checkFolder(Bookmark [] bmlist,int nowfolderid, int parentID) {
		// True when nowfolderid is parentID or lies below it in the tree; a cycle in the folder
		// links would recurse without end.
		if (nowfolderid==parentID) return true;
		
		for (int n=0;n<bmlist.length;n++) {
			if ( bmlist[n].folderClientBID==parentID
			&& bmlist[n].isFolder ) {
				if (checkFolder(bmlist,nowfolderid,bmlist[n].clientBID)) return true;
			}
		}
		return false;
	}
	
	//--------------------------------------------------------------------
	static void addURLList(String url) {
		int skippos=-1;
		for (int n=0;n<urlList.length;n++) {
			if (urlList[n].equals(url)) {
				skippos=n;
				break;
			}
		}
		
		String [] tmpurlList=urlList;
		// skippos>>>31 is 1 only when skippos is -1 (URL not found), so the array grows by one
		// slot for a new URL and keeps its size when an existing entry is moved to the front.
		urlList=new String[tmpurlList.length+(skippos>>>31)];
		
		int pos=1;
		for (int n=0;n<tmpurlList.length;n++) {
			if (n!=skippos) urlList[pos++]=tmpurlList[n];
		}
		urlList[0]=url;
		
		writeURL(urlList);
		
	}

	
	static void writeURL(String [] url) {
		try {
			// Retries with one more trailing URL dropped each pass until the encoded list fits
			// under 5120 bytes; preCut equal to the length writes an empty list, so some record is
			// written unless an exception stops it.
			for (int preCut=0;preCut<=url.length;preCut++) {
				ByteArrayOutputStream buf=new ByteArrayOutputStream();
				writeShort(buf,url.length-preCut);
				for (int n=0;n<url.length-preCut;n++) {
					writeString(buf,url[n]);
				}

				byte [] writeData=buf.toByteArray();
				buf.close();buf=null;

				if (writeData.length<5120) {
					writeSP(72680,writeData);
					return;
				}
			}
		} catch (Exception e) { }
	}

	//--------------------------------------------------------------------
	static void addHistory(String title,String url) {
		int skippos=-1;
		for (int n=0;n<urlList.length;n++) {
			if (urlList[n].equals(url)) {
				skippos=n;
				break;
			}
		}
		
		String [] tmpurlList=urlList;
		if (skippos<0) {
			urlList=new String[tmpurlList.length+1];
			System.arraycopy(tmpurlList,0,urlList,1,tmpurlList.length);
		} else {
			urlList=new String[tmpurlList.length];
			
			int pos=1;
			for (int n=0;n<tmpurlList.length;n++) {
				if (n!=skippos) urlList[pos++]=tmpurlList[n];
			}
		}

		urlList[0]=url;
		
		writeURL(urlList);
		makeURLMenu();
	}
	//--------------------------------------------------------------------
	static void writeHistory() {
		// historyURL.length>=0 always holds, so the loop ends only at a break: after a write that
		// fits, or when encoding or writing throws; each pass whose data does not fit drops the
		// oldest (last) entry from all five parallel arrays, which must stay the same length.
		for (;historyURL.length>=0;) {
			try {
				ByteArrayOutputStream buf=new ByteArrayOutputStream();
				writeShort(buf,historyURL.length);
				for (int n=0;n<historyURL.length;n++) {
					writeString(buf,historyTitle[n]);
					writeString(buf,historyURL[n]);
					writeShort(buf,historyDate[n]);
					writeShort(buf,historyTime[n]);
				}

				byte [] writeData=buf.toByteArray();
				buf.close();buf=null;

				if (writeData.length<5120) {
					writeSP(77800,writeData);
					break;
				}
			} catch (Throwable e) {
				break;
			}

			String [] oldTitle=historyTitle;
			String [] oldURL=historyURL;
			int [] oldDate=historyDate;
			int [] oldTime=historyTime;
			int [] oldHash=historyHash;
			// The arrays are never empty here, as an empty list always fits.
			historyTitle=new String[oldURL.length-1];
			historyURL=new String[oldURL.length-1];
			historyDate=new int[oldURL.length-1];
			historyTime=new int[oldURL.length-1];
			historyHash=new int[oldURL.length-1];
			System.arraycopy(oldTitle,0,historyTitle,0,historyURL.length);
			System.arraycopy(oldURL,0,historyURL,0,historyURL.length);
			System.arraycopy(oldDate,0,historyDate,0,historyURL.length);
			System.arraycopy(oldTime,0,historyTime,0,historyURL.length);
			System.arraycopy(oldHash,0,historyHash,0,historyURL.length);
		}
	}
	

	//--------------------------------------------------------------------
	static String addHttp(String url) {
		if (url.startsWith(string[ 4])) { return url; }
		if (url.startsWith(string[ 9])) { return url; }
		if (url.startsWith(string[ 5])) { return url; }
		return string[  4]+url;
	}
	
	//--------------------------------------------------------------------
	String convertPostData(String url,Object [] pageinf) {
		int pos2=url.indexOf('?');
		if (pos2<0) return url;
		
		String baseurl2=url.substring(0,pos2);
		url=url.substring(pos2+1);
		pos2=0;
		
		ByteArrayOutputStream buf=new ByteArrayOutputStream();
		
		// Reserves two bytes for the parameter count, which is only known after the loop and is
		// written big-endian below.
		buf.write(0); buf.write(0);
		int count=0;
		for (;pos2<url.length();) {
			int pos3=url.indexOf('&',pos2);
			if (pos3<0) pos3=url.length();
			
			String dat=url.substring(pos2,pos3);
			int pos4=dat.indexOf('=');
			if (pos4>=0) {
				String postName=dat.substring(0,pos4);
				String postData=dat.substring(pos4+1);
				// Pairs without '=' or with an empty name are skipped and not counted.
				if (postName.length()>0) {
					addPostData(buf,postName,urlDecode(postData));
					count++;
				}
			}
			
			pos2=pos3+1;
		}
		byte [] param= buf.toByteArray();
		try { buf.close();buf=null; } catch (Throwable e) {}
		
		param[0]=(byte)(count>>8); param[1]=(byte)(count);
		pageinf[9]=param;
		
		return baseurl2;
	}

	//--------------------------------------------------------------------
	void updateRSS() {
		try {
			showBottomMessage(string[132]);

			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			writeInt(buf,intArray[50]);

			writeInt(buf,0);
			writeByte(buf,1);
			
			byte [] metadata=encodeRSSData();
			// nowSize is kept so the reply can be read against the size of the request metadata.
			int nowSize=writeMetaData(buf,metadata,2);

			byte [] writeData = buf.toByteArray();
			buf.close(); buf = null;
			
			byte [] res=httpAccess(
			string[  3],
			writeData);
			metadata=readMetaData(res,nowSize);
			decodeRSSData(metadata);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	

	//--------------------------------------------------------------------
	void readRSSList() {
		// The record layout read here is a long, then a short channel count with fixed fields per
		// channel, then a short item count with fixed fields per item; any read error leaves
		// whichever arrays were already replaced.
		try {
			ByteArrayInputStream buf = new ByteArrayInputStream(
			readSP(82920,51200));
		
			longArray[ 7]=readLong(buf);
			
			int channelsize=readShort(buf);
			rssChannelID=new int[channelsize];
			rssChannelFlag=new int[channelsize];
			rssChannelState=new int[channelsize];
			rssChannelName=new String[channelsize];
			rssChannelUpdateTime=new long[channelsize];
			rssChannelURL=new String[channelsize];
			
			for (int n=0;n<rssChannelFlag.length;n++) {
				rssChannelID[n]=readInt(buf);
				rssChannelFlag[n]=readByte(buf);
				rssChannelState[n]=readByte(buf);
				rssChannelName[n]=readString(buf);
				rssChannelUpdateTime[n]=readLong(buf);
				rssChannelURL[n]=readString(buf);
			}
			
			int datasize=readShort(buf);
			rssDataID=new int[datasize];
			rssDataFlag=new int[datasize];
			rssParentID=new int[datasize];
			rssDataTime=new int[datasize];
			rssTitle=new String[datasize];
			rssLink=new String[datasize];
			
			for (int n=0;n<rssDataID.length;n++) {
				rssDataID[n]=readInt(buf);
				rssDataFlag[n]=readByte(buf);
				rssParentID[n]=readInt(buf);
				rssDataTime[n]=readInt(buf);
				rssTitle[n]=readString(buf);
				rssLink[n]=readString(buf);
			}
			buf.close(); buf = null;
		} catch (Throwable e) { }
	}

  // Saves channels and items; while the data exceeds 51200 bytes, old items are dropped and it is retried.
  static void writeRSSList() {
    while (true) {
      if (rssDataID.length < 0) {
        break;
      }
      // lastIndex ends as the last item whose record still fit within 51200 bytes. The shortfall
      // (length - lastIndex) is how many items get dropped before retrying. For example, with 300
      // items where the stream passes the limit at item 250, lastIndex is 249 and 51 items are
      // dropped.
      int lastIndex = 0;
      try {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(51200);
        // The layout is longArray[7], the channel count, the channel records, the item count, then
        // the item records. The count fields are shorts, so more than 65535 entries cannot be
        // counted.
        writeLong(stream, longArray[7]);
        writeShort(stream, rssChannelFlag.length);
        for (int j = 0; j < rssChannelFlag.length; j++) {
          writeInt(stream, rssChannelID[j]);
          writeByte(stream, rssChannelFlag[j]);
          writeByte(stream, rssChannelState[j]);
          writeString(stream, rssChannelName[j]);
          writeLong(stream, rssChannelUpdateTime[j]);
          writeString(stream, rssChannelURL[j]);
        }
        writeShort(stream, rssDataID.length);
        for (int j = 0; j < rssDataID.length; j++) {
          writeInt(stream, rssDataID[j]);
          writeByte(stream, rssDataFlag[j]);
          writeInt(stream, rssParentID[j]);
          writeInt(stream, rssDataTime[j]);
          writeString(stream, rssTitle[j]);
          writeString(stream, rssLink[j]);
          if (stream.size() > 51200) {
            break;
          }
          lastIndex = j;
        }
        byte[] bytes = stream.toByteArray();
        stream.close();
        stream = null;
        // Only a full encoding under the limit is saved. When the loop stopped early, the bytes
        // are at least 51200, so this falls through to trimming.
        if (bytes.length < 51200) {
          writeSP(82920, bytes);
          break;
        }
        deleteRSSAuto(rssDataID.length - lastIndex);
      } catch (Throwable e) {
        return;
      }
    }
  }

  // Returns "MM/DD", or "hh:mm" for items from today.
  static String getRSSDateString(int index) {
    // rssDataTime packs month, day, hour and minute as MMDDhhmm. Calendar.MONTH counts from zero,
    // hence the +1. For example, 03151420 gives "03/15", or "14:20" if today is March 15. A value
    // of 0 or less gives "".
    Calendar calendar = Calendar.getInstance();
    int today = (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    // 47 is '/', and 58 (':') replaces it when the item is from today.
    int separator = 47;
    if (rssDataTime[index] > 0) {
      int value = rssDataTime[index] / 10000;
      if (value == today) {
        value = rssDataTime[index] % 10000;
        separator = 58;
      }
      int high = value / 100;
      int low = value % 100;
      rssDateChar[0] = ((char)(high / 10 + 48));
      rssDateChar[1] = ((char)(high % 10 + 48));
      rssDateChar[2] = ((char)separator);
      rssDateChar[3] = ((char)(low / 10 + 48));
      rssDateChar[4] = ((char)(low % 10 + 48));
      return new String(rssDateChar);
    }
    return "";
  }

  // Deletes the given number of items, each taken from the channel that currently holds the most.
  static void deleteRSSAuto(int count) {
    // Items are picked from the currently largest channel. Ties go to the lowest channel index,
    // and within a channel the earliest item in array order is taken.
    int[] ids = new int[count];
    int[] channelCounts = new int[rssChannelID.length];
    for (int i = 0; i < rssParentID.length; i++) {
      for (int j = 0; j < rssChannelID.length; j++) {
        if (rssChannelID[j] != rssParentID[i]) {
          continue;
        }
        channelCounts[j] += 1;
        break;
      }
    }
    for (int i = 0; i < count; i++) {
      int largest = 0;
      for (int k = 1; k < channelCounts.length; k++) {
        if (channelCounts[largest] < channelCounts[k]) {
          largest = k;
        }
      }
      for (int k = 0; k < rssParentID.length; k++) {
        if (rssParentID[k] != rssChannelID[largest]) {
          continue;
        }
        ids[i] = rssDataID[k];
        // Marking the item with -1 stops the same item from being picked again in a later round.
        // deleteRSS then removes it by id.
        rssParentID[k] = -1;
        break;
      }
      channelCounts[largest] -= 1;
    }
    deleteRSS(ids);
  }

  /**
   * The new arrays are sized old length minus ids.length. Each id must therefore match exactly one
   * stored item, or the copy will overrun or leave nulls.
   */
  static void deleteRSS(int[] ids) {
    int[] oldDataID = rssDataID;
    int[] oldDataFlag = rssDataFlag;
    int[] oldParentID = rssParentID;
    int[] oldDataTime = rssDataTime;
    String[] oldTitle = rssTitle;
    String[] oldLink = rssLink;
    rssDataID = new int[oldDataID.length - ids.length];
    rssDataFlag = new int[oldDataFlag.length - ids.length];
    rssParentID = new int[oldParentID.length - ids.length];
    rssDataTime = new int[oldDataTime.length - ids.length];
    rssTitle = new String[oldTitle.length - ids.length];
    rssLink = new String[oldLink.length - ids.length];
    int i = 0;
    boolean keep;
    for (int j = 0; j < oldDataID.length; j++) {
      keep = true;
      for (int k = 0; k < ids.length; k++) {
        if (ids[k] != oldDataID[j]) {
          continue;
        }
        keep = false;
        break;
      }
      if (keep) {
        rssDataID[i] = oldDataID[j];
        rssDataFlag[i] = oldDataFlag[j];
        rssParentID[i] = oldParentID[j];
        rssDataTime[i] = oldDataTime[j];
        rssTitle[i] = oldTitle[j];
        rssLink[i] = oldLink[j];
        i++;
      }
    }
  }

  /**
   * An item whose id already exists under the same parent is overwritten in place, and its flag is
   * reset to 1.
   */
  void addRSSData(int id, int parentID, int time, String title, String link) {
    int count = 0;
    int first = -1;
    int existing = -1;
    for (int i = 0; i < rssDataID.length; i++) {
      if (rssParentID[i] != parentID) {
        continue;
      }
      count++;
      if (first < 0) {
        first = i;
      }
      if ((rssDataID[i] != id) || (existing >= 0)) {
        continue;
      }
      existing = i;
    }
    if (existing < 0) {
      // At most 50 items per channel: the oldest one makes room.
      if ((count >= 50) && (first >= 0)) {
        deleteRSS(new int[] { rssDataID[first] });
      }
      int[] oldDataID = rssDataID;
      int[] oldDataFlag = rssDataFlag;
      int[] oldParentID = rssParentID;
      int[] oldDataTime = rssDataTime;
      String[] oldTitle = rssTitle;
      String[] oldLink = rssLink;
      rssDataID = new int[oldDataID.length + 1];
      rssDataFlag = new int[oldDataID.length + 1];
      rssParentID = new int[oldDataID.length + 1];
      rssDataTime = new int[oldDataID.length + 1];
      rssTitle = new String[oldDataID.length + 1];
      rssLink = new String[oldDataID.length + 1];
      System.arraycopy(oldDataID, 0, rssDataID, 0, oldDataID.length);
      System.arraycopy(oldDataFlag, 0, rssDataFlag, 0, oldDataID.length);
      System.arraycopy(oldParentID, 0, rssParentID, 0, oldParentID.length);
      System.arraycopy(oldDataTime, 0, rssDataTime, 0, oldDataID.length);
      System.arraycopy(oldTitle, 0, rssTitle, 0, oldTitle.length);
      System.arraycopy(oldLink, 0, rssLink, 0, oldLink.length);
      existing = oldDataID.length;
    }
    rssDataID[existing] = id;
    rssDataFlag[existing] = 1;
    rssParentID[existing] = parentID;
    rssDataTime[existing] = time;
    rssTitle[existing] = title;
    rssLink[existing] = link;
  }

  /**
   * The channel's items are always removed. A channel with state > 0 that is kept becomes state 2
   * with an empty URL. It is sent as pending by encodeRSSData and removed after the response in
   * decodeRSSData.
   */
  void deleteChannel(int index, boolean remove) {
    int count = 0;
    for (int j = 0; j < rssParentID.length; j++) {
      if (rssChannelID[index] != rssParentID[j]) {
        continue;
      }
      count++;
    }
    int[] ids = new int[count];
    count = 0;
    for (int j = 0; j < rssParentID.length; j++) {
      if (rssChannelID[index] != rssParentID[j]) {
        continue;
      }
      ids[count] = rssDataID[j];
      count++;
    }
    deleteRSS(ids);
    if (rssChannelState[index] > 0) {
      rssChannelState[index] = 2;
      rssChannelName[index] = "";
      rssChannelURL[index] = "";
    }
    if (remove) {
      int j = 0;
      int[] oldChannelID = rssChannelID;
      int[] oldChannelFlag = rssChannelFlag;
      int[] oldChannelState = rssChannelState;
      String[] oldChannelName = rssChannelName;
      long[] oldChannelUpdateTime = rssChannelUpdateTime;
      String[] oldChannelURL = rssChannelURL;
      rssChannelID = new int[oldChannelID.length - 1];
      rssChannelFlag = new int[oldChannelID.length - 1];
      rssChannelState = new int[oldChannelID.length - 1];
      rssChannelName = new String[oldChannelID.length - 1];
      rssChannelUpdateTime = new long[oldChannelID.length - 1];
      rssChannelURL = new String[oldChannelID.length - 1];
      for (int k = 0; k < oldChannelID.length; k++) {
        if (k == index) {
          continue;
        }
        rssChannelID[j] = oldChannelID[k];
        rssChannelFlag[j] = oldChannelFlag[k];
        rssChannelState[j] = oldChannelState[k];
        rssChannelName[j] = oldChannelName[k];
        rssChannelUpdateTime[j] = oldChannelUpdateTime[k];
        rssChannelURL[j] = oldChannelURL[k];
        j++;
      }
    }
  }

  /**
   * The request layout is: the largest channel id, longArray[7], the enabled count, per enabled
   * channel (id, newest item id, update time), the pending count, per pending channel (id, URL),
   * and a trailing byte 1. The method returns null on any failure.
   */
  byte[] encodeRSSData() {
    try {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      int i = 0;
      for (int j = 0; j < rssChannelID.length; j++) {
        if (i < rssChannelID[j]) {
          i = rssChannelID[j];
        }
      }
      writeInt(stream, i);
      writeLong(stream, longArray[7]);
      // decodeRSSData reads exactly intArray[98] channel blocks from the reply. This method must
      // therefore run before decoding, and no channel may be enabled or disabled in between.
      intArray[98] = 0;
      for (int j = 0; j < rssChannelFlag.length; j++) {
        if (rssChannelFlag[j] > 0) {
          intArray[98] += 1;
        }
      }
      writeInt(stream, intArray[98]);

      // Each enabled channel with its newest item id and last update time.
      for (int k = 0; k < rssChannelFlag.length; k++) {
        if (rssChannelFlag[k] <= 0) {
          continue;
        }
        writeInt(stream, rssChannelID[k]);
        i = 0;
        for (int m = 0; m < rssDataID.length; m++) {
          if ((rssParentID[m] != rssChannelID[k]) || (i >= rssDataID[m])) {
            continue;
          }
          i = rssDataID[m];
        }
        writeInt(stream, i);
        writeLong(stream, rssChannelUpdateTime[k]);
      }
      // Channels still waiting to be added on the server.
      i = 0;
      // addChannelIndex and intArray[100] record the order in which pending channels were sent.
      // The reply returns their new ids in that same order.
      intArray[100] = 0;
      addChannelIndex = new int[rssChannelID.length];
      for (int j = 0; j < rssChannelState.length; j++) {
        if (rssChannelState[j] != 2) {
          continue;
        }
        i++;
      }
      writeInt(stream, i);
      for (int j = 0; j < rssChannelState.length; j++) {
        if (rssChannelState[j] != 2) {
          continue;
        }
        writeInt(stream, rssChannelID[j]);
        writeString(stream, rssChannelURL[j]);
        addChannelIndex[intArray[100]] = j;
        intArray[100] += 1;
      }
      writeByte(stream, 1);
      byte[] bytes = stream.toByteArray();
      stream.close();
      stream = null;
      return bytes;
    } catch (Throwable e) {
    }
    return null;
  }

  void decodeRSSData(byte[] data) {
    int pos = 0;
    // If no channel has state 0, the first new channel received is enabled.
    int enableNext = 1;
    for (int j = 0; j < rssChannelState.length; j++) {
      if (rssChannelState[j] != 0) {
        continue;
      }
      enableNext = 0;
      break;
    }
    try {
      System.gc();
      // Reply layout: longArray[7], then the channel list (id, name), then intArray[98] item
      // blocks, then one id per pending channel.
      longArray[7] = readLong(data, pos);
      pos += 8;
      int channelCount = (data[(pos++)] & 0xFF) << 24 | (data[(pos++)] & 0xFF) << 16 | (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
      for (int m = 0; m < channelCount; m++) {
        int channelID = (data[(pos++)] & 0xFF) << 24 | (data[(pos++)] & 0xFF) << 16 | (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
        int length = (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
        String name = readString(data, pos, length);
        pos += length;
        int isNew = 1;
        for (int c = 0; c < rssChannelID.length; c++) {
          if (rssChannelID[c] != channelID) {
            continue;
          }
          // An empty name means the channel was removed.
          if (name.length() == 0) {
            deleteChannel(c, true);
            // Deleting a channel shifts later entries down by one. The recorded pending indices
            // after it are decremented to keep pointing at the same channels, and one of the
            // deleted channel itself becomes -1, so that its id below is skipped.
            for (int a = 0; a < addChannelIndex.length; a++) {
              if (addChannelIndex[a] > c) addChannelIndex[a]--;
              else if (addChannelIndex[a] == c) addChannelIndex[a] = -1;
            }
          } else {
            rssChannelName[c] = name;
          }
          isNew = 0;
          break;
        }
        if ((isNew != 0) && (name.length() > 0)) {
          intArray[101] += 1;
          int[] oldChannelID = rssChannelID;
          int[] oldChannelFlag = rssChannelFlag;
          int[] oldChannelState = rssChannelState;
          String[] oldChannelName = rssChannelName;
          long[] oldChannelUpdateTime = rssChannelUpdateTime;
          String[] oldChannelURL = rssChannelURL;
          rssChannelID = new int[oldChannelID.length + 1];
          rssChannelFlag = new int[oldChannelFlag.length + 1];
          rssChannelState = new int[oldChannelState.length + 1];
          rssChannelName = new String[oldChannelFlag.length + 1];
          rssChannelUpdateTime = new long[oldChannelFlag.length + 1];
          rssChannelURL = new String[oldChannelURL.length + 1];
          System.arraycopy(oldChannelID, 0, rssChannelID, 0, oldChannelID.length);
          System.arraycopy(oldChannelFlag, 0, rssChannelFlag, 0, oldChannelFlag.length);
          System.arraycopy(oldChannelState, 0, rssChannelState, 0, oldChannelState.length);
          System.arraycopy(oldChannelName, 0, rssChannelName, 0, oldChannelName.length);
          System.arraycopy(oldChannelUpdateTime, 0, rssChannelUpdateTime, 0, oldChannelUpdateTime.length);
          System.arraycopy(oldChannelURL, 0, rssChannelURL, 0, oldChannelURL.length);

          rssChannelID[oldChannelFlag.length] = channelID;
          // A name ending in '\n' also marks the new channel as enabled.
          if ((enableNext != 0) || (name.endsWith("\n"))) {
            rssChannelFlag[oldChannelFlag.length] = 1;
            enableNext = 0;
          } else {
            rssChannelFlag[oldChannelFlag.length] = 0;
          }
          rssChannelState[oldChannelState.length] = 0;
          rssChannelName[oldChannelFlag.length] = name;
          rssChannelUpdateTime[oldChannelFlag.length] = 0L;
          rssChannelURL[oldChannelURL.length] = "";
        }
      }
      System.gc();

      for (int m = 0; m < intArray[98]; m++) {
        int channelID = (data[(pos++)] & 0xFF) << 24 | (data[(pos++)] & 0xFF) << 16 | (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
        long updateTime = readLong(data, pos);
        pos += 8;
        int itemCount = (data[(pos++)] & 0xFF) << 24 | (data[(pos++)] & 0xFF) << 16 | (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
        for (int c = 0; c < rssChannelID.length; c++) {
          if (rssChannelID[c] != channelID) {
            continue;
          }
          rssChannelUpdateTime[c] = updateTime;
        }
        for (int n = 0; n < itemCount; n++) {
          int itemID = (data[(pos++)] & 0xFF) << 24 | (data[(pos++)] & 0xFF) << 16 | (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
          int length = (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
          String title = readString(data, pos, length);
          pos += length;
          length = (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
          String link = readString(data, pos, length);
          pos += length;
          int time = (data[(pos++)] & 0xFF) << 24 | (data[(pos++)] & 0xFF) << 16 | (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
          // intArray[99] and intArray[101] are incremented here and never reset in this method.
          // They accumulate across calls until reset elsewhere.
          intArray[99] += 1;
          addRSSData(itemID, channelID, time, title, link);
        }
      }
      // Server-assigned ids for the channels sent as new.
      for (int j = 0; j < intArray[100]; j++) {
        int index = addChannelIndex[j];
        if (index < 0) {
          pos += 4;
          continue;
        }
        rssChannelID[index] = ((data[(pos++)] & 0xFF) << 24 | (data[(pos++)] & 0xFF) << 16 | (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF);
        if (rssChannelID[index] > 0) {
          rssChannelState[index] = 1;
          if (rssChannelURL[index].length() == 0) {
            deleteChannel(index, true);
            // Only pending entries after this one are shifted, because earlier ones are already
            // resolved.
            for (int n = j + 1; n < addChannelIndex.length; n++) {
              addChannelIndex[n]--;
            }
          }
        }
      }
      for (int j = 0; j < rssChannelState.length; j++) {
        if (rssChannelState[j] != 2) {
          continue;
        }
        if (rssChannelURL[j].length() == 0) {
          deleteChannel(j, true);
          // The index is re-checked, because the next channel has moved into this slot.
          j--;
        }
      }

      writeRSSList();
      System.gc();
    } catch (Throwable e) {
      e.printStackTrace();
      readRSSList();
    }
  }

  Object[] pluginInit(String code) {
    Object[] result = new Object[10];
    int[] values = new int[9];
    String[] texts = new String[1];
    result[1] = values;
    result[2] = texts;
    result[3] = null;
    values[2] = 1;
    // An optional 'L' prefix and then 'C' prefix set the mode (2 or 4). With "LC", 'C' wins. An
    // empty code throws at charAt(0).
    if (code.charAt(0) == 'L') {
      values[2] = 2;
      code = code.substring(1);
    }
    if (code.charAt(0) == 'C') {
      values[2] = 4;
      code = code.substring(1);
    }
    // The number before the first newline is the plugin id, and the rest goes to strArray[24]. A
    // newline at position 0 falls to parseInt of the whole string.
    if (code.indexOf('\n') > 0) {
      int newline = code.indexOf('\n');
      values[0] = Integer.parseInt(code.substring(0, newline));
      strArray[24] = code.substring(newline + 1);
    } else {
      values[0] = Integer.parseInt(code);
      strArray[24] = null;
    }
    // The defaults string[599] and resImage[13] are used when no plugin has this id.
    result[0] = string[599];
    result[8] = resImage[13];
    for (int j = 0; j < pluginData.length; j++) {
      if (pluginData[j].id != values[0]) {
        continue;
      }
      result[0] = pluginData[j].name;
      result[8] = pluginData[j].icon;
      break;
    }
    result[9] = new int[10];
    texts[0] = "";
    return result;
  }

	int pluginMain(Object[] task) throws Exception{
		int[] pluginInts=(int[])task[1];
		String[] pluginStrings=(String[])task[2];
		JavaVM vm=(JavaVM)task[3];
		
		
		if(vm==null){
			byte[] codeBytes=readPluginData(pluginInts[0]);
			if(pluginInts[2]==1){
				showBottomMessage(string[601]);
			}

	    
			PluginData data=null;
			// スクラッチパッド上のプラグイン領域の開始位置
		      int scratchOffset=165260;
			// Plugins before the target that are not on SD take up scratchpad space, so each one
			// moves the start offset forward by its code length plus its scratchpad length; SD
			// plugins take up no space.
			for(int index=0;index<C.pluginData.length;index++){
				if(C.pluginData[index].id==pluginInts[0]){
					data=C.pluginData[index];
					break;
				}else
				if(!C.pluginData[index].isSD){
					scratchOffset+=C.pluginData[index].length+C.pluginData[index].spLen;
				}
			}
		    
			// If no PluginData has the requested id, data stays null and this line throws
			// NullPointerException.
			vm=new JavaVM(this,task,codeBytes,pluginInts[2],data.dlURL,data);
			// The VM's own scratchpad begins after this plugin's code bytes, at scratchOffset plus
			// data.length, and spans data.spLen bytes.
			vm.setScratchpad(scratchOffset+data.length,data.spLen);
		      vm.loadClass(data.className+C.string[530]);
		      vm.baseClassRef=vm.createInstance(vm.thisClassName);
		      // The base instance is pushed three times: once for <init>, once for main, with the
		      // reference count raised by one between them.
		      vm.push(vm.baseClassRef,2);
		      vm.referenceNum[vm.baseClassRef]++;
		      vm.push(vm.baseClassRef,2);
		      vm.callMethod("<init>","()V");
		      vm.push(vm.baseClassRef,2);
		      vm.prepareMethod("main","()V");
			// Storing the VM here means later calls resume it and skip the loading steps above.
			task[3]=vm;
		}
		
		setSoftLabel(string[13],pluginStrings[0]);
		boolean drawFlag=false;
		int status=-1;
		while(true){
		 status=-1;
		 // A positive pluginInts[4] is set when painting has failed inside the VM, so the loop
		 // stops with return code 4.
		 if(pluginInts[4]>0){
		  showDialog(C.string[390],-1);
		  return 4;
		 }
	      pluginInts[4]=0;
		
		if (C.intArray[141] > 0) {
			return 3;
		}
		
	      try{
	        if(status<0) {
				if (jigletLaunchedParam != null) {
					vm.launchedParam = jigletLaunchedParam;
					jigletLaunchedParam = null;
					sendEvent(327680, C.intArray[20]);
				}

				status = vm.execute(-1, false);
			}
	      }catch(Throwable t){
			t.printStackTrace();
			vm.stopAllAudio();
			System.out.println("ERROR IN VM:"+t);
			for(int index=vm.exeStackPos;index>=0;index--){
	 			System.out.println("at "+vm.exeStack[index].name);
			}
			throw new Exception();
	      }
	      // Status 6 means the VM only yielded to repaint, so audio keeps playing; any other
	      // status stops it.
	      if(status != 6) vm.stopAllAudio();
		if(vm.launchURL!=null){
			String urlString = vm.launchURL;
			String actHost = vm.launchURL;
			vm.launchURL = null;
			String jmpParam = null;
			// actHostはURLから?以降を除いたもの
			int paramStart = urlString.indexOf('?');
			// Only the part before the first '?' is matched against registered dlURLs; the rest is
			// passed on as the launch parameter.
			if(paramStart >= 0){
				paramStart = urlString.indexOf('?');
				actHost = urlString.substring(0, paramStart);
				jmpParam = urlString.substring(paramStart + 1);
			}
			boolean newPlugin=true;
			for(int index=0;index<C.pluginData.length;index++){
				if(C.pluginData[index].id==pluginInts[0]){
					urlString=getCanonicalURL(C.pluginData[index].dlURL,urlString);
					break;
				}
			}
			
			for(int index=0;index<C.pluginData.length;index++){
				if(C.pluginData[index].dlURL.equals(actHost)){
					newPlugin=false;
					break;
				}
			}			

			int poType=vm.launchFlag;
			// In mode 2 an unknown URL is requested inside the current task instead of starting a
			// new one.
			if(pluginInts[2]==2&&newPlugin){
				Object[] taskObj = taskData[C.intArray[20]];		//自分のタスク
				int[] taskInt = (int[])taskObj[1];
				taskInt[10]=vm.launchEncode;
				urlString=addHttp(urlString);
				// A negative launchEncode skips the POST conversion and is stored as 0.
				if(taskInt[10]>=0)
					urlString=convertPostData(urlString,taskObj);
				else taskInt[10]=0;
				setRequest(urlString,null,1,taskObj);
			}
			else if(newPlugin){	//新プラグインのダウンロード
				if(poType==1){
					if(vm.launchEncode>=0)
						urlString=vm.launchEncode+urlString;
					addTask(urlString,1,0);	 // 新タスク
					status=5;
				}else if(poType==2){
					//new task
					urlString = ((vm.launchEncode >= 0) ? (vm.launchEncode+C.string[6]+urlString) : C.string[6]+urlString);
					addTask(urlString,1,0);		 // 新タスク
					status=-1;
				}else{
					if(vm.launchEncode>=0)
						urlString=vm.launchEncode+urlString;
					addTask(urlString,1,2);
					status=4;
				}
			}else{
				for(int index=0;index<C.pluginData.length;index++){
					if(C.pluginData[index].dlURL.equals(actHost)){
						if(jmpParam != null){
							// The parameter is held until the next execute pass, where it is
							// handed to the VM and the field is cleared.
							jigletLaunchedParam = jmpParam.getBytes();
						}
						addTask(Integer.toString(C.pluginData[index].id),2,2);		 // 新タスク
						status=4;
					if(poType==1){
						C.intArray[20]=0;
						status=5;
					}
						break;
					}
				}
			}
		}
		// Status 6 repaints and runs the VM again without leaving the loop.
		if(status==6){
			if(vm.backTaskDrawFlag==true){
				pluginInts[1]=1;
				vm.backTaskDrawFlag=false;
				C.intArray[21]=1;
			}
			paint(1,0);
			drawFlag=true;
			continue;
		}
		if(status==2)return 4;
		if(status==4)return 1;
		if(status==5)return 5;
		// Only status 1 goes on to the security-pass check; any other unhandled status leaves the
		// loop and is mapped below.
		if(status!=1)break;
		
		if(C.intArray[138]==1){
			return 2;
		}
		if(C.intArray[138]!=3){
			return 3;
		}

		inputSecurityPass(false);
		pluginInts[1]=1;
		setSoftLabel(C.string[13],pluginStrings[0]);
	}	
	
		if(status==7)return 3;
		if(status==8)return 1;
		return status;
    }
	
	void pluginTerminate(Object[] task){
	}
	
	void pluginPaint(Graphics g,Object[] task,int mode){
		int[] pluginInts=(int[])task[1];
		JavaVM vm=(JavaVM)task[3];
		
		// Any nonzero mode forces a full redraw, so the VM receives 1 as its redraw argument.
		if(mode>0)pluginInts[1]=1;
		
	 		if(pluginInts[1]>0&&mode==1){
			g.setColor(0xffffff);
			g.fillRect(0, 0, intArray[0], intArray[1]);
		}
	 		
		if(vm!=null){
			vm.g=g;
			setOrigin(g,0,0);
					// A negative clipW means no clip size has been set, so the clip runs to the
					// screen size.
					if(vm.clipW<0){
						g.setClip(vm.clipX,vm.clipY,intArray[0],intArray[1]);
					}else{
						g.setClip(vm.clipX,vm.clipY,vm.clipW,vm.clipH);
					}
									setOrigin(g,vm.vmOriginX,vm.vmOriginY);

		g.setFont(vm.font);
		vm.push(vm.baseClassRef,2);
		if(pluginInts[1]>0){
			vm.push(1,0);
			pluginInts[1]=0;
		}else
		        vm.push(0,0);
			vm.prepareMethod(C.string[532],C.string[533]);
			
			try{
		        vm.execute(-1,true);
		      }catch(Throwable t){
				t.printStackTrace();
				System.out.println("ERROR IN VM:"+t);
				for(int index=vm.exeStackPos;index>=0;index--){
		 			System.out.println("at "+vm.exeStack[index].name);
				}
				// Setting this flag makes the next pluginMain pass show a dialog and return 4,
				// instead of throwing from the paint path.
				pluginInts[4]=1;
		      }
		}
	}
	void pluginHttpReceived(byte[] receivedData,Object[] task){		
	      try{
			JavaVM vm=(JavaVM)task[3];
			if(vm==null)
				return;
			for(int index=0;index<taskData.length;index++){
				// Data goes to the task that owns this plugin, and also to type-1 tasks whose slot
				// 20 holds this plugin.
				if(taskData[index]==task||(taskType[index]==1&&taskData[index][20]==task)){
					vm.receivedData=receivedData;
					sendEvent(393216,index);
				}
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	byte[] readPluginData(int id){
		int offset=0;
		int codeLength=0;
		
		PluginData data=null;
		for(int index=0;index<pluginData.length;index++){
			PluginData pd=pluginData[index];
			if(!pd.isSD){
				// codeLength keeps the length of the last non-SD entry checked, which is the
				// target itself when it is found in scratchpad.
				codeLength=pd.length;
				if(pd.id==id){
					data=pd;
					break;
				}else{
					offset+=pd.length+pd.spLen;
				}
			}else{
				if(pd.id==id){
					data=pd;
					break;
				}
			}
		}
		
		if(data.isSD){
		}
		return readSP(165260+offset,codeLength);
	}
	
	C(A w){
		
		font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		intArray[8]=font.stringWidth("A")*2;
		intArray[9]=font.getHeight();
		fontYList=new int[]{2,2,2};

		mapp=w;
		display=Display.getDisplay(mapp);
		display.setCurrent(this);
		intArray[0]=getWidth();
		intArray[1]=getHeight();
		setCommandListener(this);
		thisClass=getClass();
		intArray[107]=99;
		Thread threader=new Thread(this);
		threader.start();
	}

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
			return;
		}
		// 配色リストを生成(初期値)
		defaultColorList = new int[66];
		String _defaultColors = string[631];
		for (int _id = 0; _id < defaultColorList.length; _id++) {
			defaultColorList[_id] = Integer.parseInt(_defaultColors.substring(_id * 2, _id * 2 + 2), 16);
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
						if (key == Canvas.FIRE) {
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
						if (key == Canvas.UP) {
							// Adding intArray[39] before taking the modulo keeps the result
							// non-negative when wrapping up from 0.
							intArray[36] = (intArray[36] - 1 + intArray[39]) % intArray[39];
						}
						if (key == Canvas.DOWN) {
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
				int menuLength = 0;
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
						menuLength = currentMenu.caption.length;
						if (intArray[26] > 0) {
							menuLength = 0;
							for (int j = 0; j < currentMenu.hideFlag.length; j++) {
								if (currentMenu.hideFlag[j]==false)
									menuLength++;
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
					if (currentMenu.offset > menuLength - intArray[136])
						currentMenu.offset = menuLength - intArray[136];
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
					int _key = getKey();
					int _touch = getTouchArea();
					if (intArray[140] == 0) {
						if (touchBaseY < intArray[9] + 10) {
							if (touchBaseX >= intArray[8] * 8) {
								if (touchBaseY >= 0) {
									_key = Canvas.RIGHT;
									touchBaseY = -1;
								}
							} else {
								if (touchBaseX >= 0) {
									_key = 0;
								}
							}
						} else if (_touch >= 200) {
							_key = Canvas.FIRE;
						} else if (_touch == 199) { // 範囲外
							_key = 0;
						} else if (_touch >= 0) {
							intArray[140] = 1;
							currentMenu.cursor = _touch;
						} else if (_touch < 0) {
							_key = 0;
						}
					} else {
						if (currentMenu.scrollType != 3) {
							if (_touch >= 200) {
								currentMenu.cursor = _touch - 200;
								_key = Canvas.FIRE;
							} else if (_touch == 199) { // 範囲外
								_key = 0;
							} else if (_touch >= 0) {
								currentMenu.cursor = _touch;
							}
						}
					}

					if (currentMenu.scrollType == 3) {
						if (_touch >= 200) {
							_touch -= 200;
							if (_touch == 3) {
								currentMenu.cursor = 3;
								_key = Canvas.FIRE;
							} else if (_touch == 2) {
								currentMenu.cursor = 2;
								_key = Canvas.FIRE;
							}
						} else if (_touch == 199) { // 範囲外
						} else if (_touch >= 0) {
							if (_touch < 2) {
								if (_touch == 0) {
									currentMenu.cursor = 0;
								} else {
									currentMenu.cursor = 1;
								}
								// The two sliders map to intArray[83] and [84]. The touch position
								// is scaled to 0..100 across the cursor box, for example a touch
								// at 30 px into a 120 px box gives 25.
								int _slider = 83 + currentMenu.cursor;
								intArray[_slider] = (touchX - cursorBoxX) * 100 / cursorBoxW;
								if (intArray[_slider] < 0)
									intArray[_slider] = 0;
								if (intArray[_slider] > 100)
									intArray[_slider] = 100;
							} else if (_touch == 2) {
								currentMenu.cursor = 2;
							} else if (_touch == 3) {
								currentMenu.cursor = 3;
							}
						}
						int _selecting = currentMenu.cursor;
						if (_key == intArray[116] && _selecting > 0)
							_selecting--;
						if (_key == intArray[117] && _selecting < currentMenu.caption.length - 1)
							_selecting++;
						if (_selecting < 2) {
							int _index = 83 + _selecting;
							if (_key == intArray[118]) {
								intArray[_index] += _disp;
								// The first press moves a value by 1, and each repeat while the
								// key is held moves it by 5.
								_disp = 5;
							} else if (_key == intArray[119]) {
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
						if (_key == Canvas.FIRE) {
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
								_key = 0;
							}

						}
						currentMenu.cursor = _selecting;

						if (_key == 0) {
							// Going back commits the slider values to [81]/[82]. Otherwise
							// [83]/[84] are restored from them, so unsaved edits are dropped.
							intArray[81] = intArray[83];
							intArray[82] = intArray[84];
							writeSetting();
						} else if (_key != 65534) {
							_key = -1;
						}
					} else {
						intArray[83] = intArray[81];
						intArray[84] = intArray[82];
						if (intArray[140] == 0) {
							int _count = topMenu.caption.length;
							if (_key == intArray[118]) {
								topMenu.cursor = (topMenu.cursor + 1) % _count;
								if (topMenu.cursor < taskData.length) {
									intArray[20] = topMenu.cursor;
								}
								drawTaskBG(topMenu.cursor < taskData.length);
								_key = -1;
							}
							if (_key == intArray[119]) {
								topMenu.cursor = (topMenu.cursor - 1 + _count) % _count;
								if (topMenu.cursor < taskData.length) {
									intArray[20] = topMenu.cursor;
								}
								drawTaskBG(topMenu.cursor < taskData.length);
								_key = -1;
							}
							if (topMenu.offset > topMenu.cursor)
								topMenu.offset = topMenu.cursor;
							if (topMenu.offset < topMenu.cursor - 2)
								topMenu.offset = topMenu.cursor - 2;
							currentMenu = topMenu.child[topMenu.cursor];
							if (_key >= '0' && _key <= '9') {
								intArray[140] = 1;
								currentMenu.cursor = 0;
								intArray[15] = _key;
								canvasPressed = true;
							}
							if (_key == intArray[116]) {
								intArray[140] = 1;
								currentMenu.cursor = currentMenu.child.length - 1;
								_key = -1;
							}
							if (_key == intArray[117]) {
								intArray[140] = 1;
								currentMenu.cursor = 0;
								_key = -1;
							}
							if (_key == Canvas.FIRE) {
								if (topMenu.cursor == taskData.length) {
									addTask("", 1, 2);
								}
								break;
							}
							if (_key == 0) {
								if (topMenu.cursor == taskData.length) {
									intArray[20] = 0;
								}
								break;
							}
							if (_key == 65535) {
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
							if (_key == intArray[118]) {
								_key = Canvas.FIRE;
							}
							if (_key == intArray[119]) {
								if (currentMenu.parent != null) {
									_key = 0;
								} else {
									intArray[140] = 0;
								}
							}
						}

					}
					if (menuLength > 0 && currentMenu != topMenu) {
						int _oldCursor = currentMenu.cursor;
						if (intArray[140] == 0) {
							if (_key == intArray[117]) {
								_key = 0;
								currentMenu.cursor = 0;
								currentMenu.offset = 0;
							}
						} else {
							if (_key == intArray[116]) {
								if (currentMenu.cursor == 0 && currentMenu.parent == null) {
									intArray[140] = 0;
								} else {
									currentMenu.cursor = (currentMenu.cursor - 1 + menuLength) % menuLength;
								}
							} else if (_key == intArray[117]) {
								if (currentMenu.cursor == currentMenu.child.length - 1 && currentMenu.parent == null) {
									currentMenu.cursor = 0;
									currentMenu.offset = 0;
									intArray[140] = 0;
								} else {
									currentMenu.cursor = (currentMenu.cursor + 1) % menuLength;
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
							if (_oldCursor != currentMenu.cursor) {
								drawTaskBG(currentMenu.cursor < taskData.length);
							}
						}
						// 数字キーで項目を選択
						if (_key >= '0' && _key <= '9') {
							// Key '1' selects the first item, and '0' selects the tenth.
							int _n = _key - '1';
							if (_key == '0')
								_n = 9;
							if (_n < menuLength) {
								currentMenu.cursor = _n;
								_key = Canvas.FIRE;
							}
						}
					}
					if (_key == 65534) {
						if (topMenu.cursor == taskData.length) {
							intArray[20] = 0;
						}
						break;
					}
					if (_key == 65535) {
						if (currentMenu.checked != null) {
							MenuList ml2 = currentMenu.parent;
							String _cmd = ml2.parameter[ml2.cursor];
							selectBrowserMenu(_cmd, taskData[intArray[20]], null);
							_key = 0;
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
									_key = 0;
								}
							}
						}
					}
					if (_key == Canvas.FIRE && intArray[140] > 0) {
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
						int _childCount = 0;
						MenuList ml2 = currentMenu.child[cursor];
						if (ml2 != null && ml2.child != null) {
							for (int j = 0; j < ml2.hideFlag.length; j++) {
								if (intArray[26] != 0 && ml2.hideFlag[j])
									continue;
								_childCount++;
							}
						}
						if (currentMenu.checked != null) {
							// チェックを切り替える
							currentMenu.checked[cursor] = !currentMenu.checked[cursor];
						} else if (currentMenu.child[cursor] != null && _childCount != 0) {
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
									// Entries below the last 6 are sent as events to the task; the
									// last 6 are handled as browser menu commands.
									if (cursor2 < _len - 6) {
										try {
											clearEvent();
											sendEvent(currentMenu.cursor | 0x10000, intArray[20]);
										} catch (Throwable e) {
											e.printStackTrace();
										}
										break;
									}

									int[] taskInt = (int[]) o[1];
									String _strUrl = null;
									String _strName = null;

									for (int j = 0; j < pluginData.length; j++) {
										if (pluginData[j].id == taskInt[0]) {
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
										_key = 0;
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
										_key = 0;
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
								_key = 0;
								drawTaskBG(currentMenu.cursor < taskData.length);
							}
						}
					}
					if (_key == 0) {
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
				if (keyBack == 5 && taskData.length > 0) {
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

    /** タスクを終了し、一覧から取り除く。 */
    void deleteTask(int index) {
        // An out-of-range index does nothing at all; nothing is terminated, removed or redrawn.
        if (index >= 0 && index < taskData.length) {
            // For type 1 tasks the object in slot 20 is terminated and cleared, and an HTTP
            // request is cancelled only when threadParam is this task's own array. Other types
            // terminate the task array itself.
            if (taskType[index] == 1) {
                try {
                    if (taskData[index][20] != null) {
                        pluginTerminate((Object[]) taskData[index][20]);
                        taskData[index][20] = null;
                    }
                } catch (Throwable t) {
                }
                if (threadParam == taskData[index]) {
                    cancelHttp();
                }
            } else {
                pluginTerminate(taskData[index]);
            }
            // Swap in new arrays one shorter, copying every entry except index, so taskData and
            // taskType stay the same length and keep their pairing.
            Object[][] t = taskData;
            int[] ty = taskType;
            taskData = new Object[t.length - 1][];
            taskType = new int[ty.length - 1];
            int j = 0;
            for (int i = 0; i < ty.length; i++) {
                if (i != index) {
                    taskData[j] = t[i];
                    taskType[j] = ty[i];
                    j++;
                }
            }
            // Removing an entry can leave intArray[20] past the end, so it falls back to the first
            // task.
            if (intArray[20] >= taskData.length) {
                intArray[20] = 0;
            }
            // makeTopMenu sets intArray[20] to 0, so the cursor is saved first and then put back,
            // also on the new top menu.
            int crsr = intArray[20];
            makeTopMenu();
            intArray[20] = crsr;
            topMenu.cursor = crsr;
            topMenu.offset = crsr;
            drawTaskBG(intArray[20] < taskData.length);
            intArray[140] = 0;
        }
    }

    /** タスク一覧からトップメニューを作成する。 */
    void makeTopMenu() {
        browserMenu.cursor = 0;
        browserMenu.offset = 0;
        topMenu = new MenuList(null, taskData.length + 1);
        for (int i = 0; i < taskData.length; i++) {
            topMenu.caption[i] = (String) taskData[i][0];
            topMenu.description[i] = (String) taskData[i][0];
            // A type 1 task that holds an object in slot 20 shows that object's caption, with an
            // empty description.
            if (taskType[i] == 1 && taskData[i][20] != null) {
                Object[] task = (Object[]) taskData[i][20];
                topMenu.caption[i] = (String) task[0];
                topMenu.description[i] = "";
            }
            topMenu.child[i] = null;
            // A type 1 task with nothing in slot 20 goes straight to browserMenu. Every other task
            // gets its own submenu, built from slots 5 and 6 of its task array.
            if (taskType[i] == 1 && taskData[i][20] == null) {
                topMenu.child[i] = browserMenu;
            } else {
                try {
                    Object[] task = null;
                    int type = 0;
                    if (taskType[i] == 1) {
                        task = (Object[]) taskData[i][20];
                        type = 1;
                    } else {
                        task = taskData[i];
                    }
                    String[] _menu = (String[]) task[5];
                    if (_menu == null) {
                        _menu = new String[0];
                    }
                    String[] _command = (String[]) task[6];
                    if (_command == null) {
                        _command = new String[0];
                    }

                    // Six rows are added after the task's own items: five shared entries taken
                    // from browserMenu.child[0..4] and one last entry whose text depends on
                    // whether this is a type 1 task.
                    MenuList pl = new MenuList(null, _menu.length + 6);
                    pl.scrollType = 2;
                    for (int j = 0; j < _menu.length; j++) {
                        pl.caption[j] = _menu[j];
                        // This assumes the command array is at least as long as the menu array. If
                        // it is shorter, the exception is swallowed and this task ends up with no
                        // submenu.
                        pl.description[j] = _command[j];
                    }
                    int j = _menu.length;
                    pl.caption[j] = C.string[88];
                    pl.description[j] = C.string[476];
                    pl.child[j] = browserMenu.child[0];
                    pl.useIcon[j] = 5;
                    ++j;
                    pl.caption[j] = C.string[484];
                    pl.description[j] = C.string[485];
                    pl.child[j] = browserMenu.child[1];
                    pl.useIcon[j] = 6;
                    ++j;
                    pl.caption[j] = C.string[500];
                    pl.description[j] = C.string[501];
                    pl.child[j] = browserMenu.child[2];
                    pl.useIcon[j] = 7;
                    ++j;
                    pl.caption[j] = C.string[511];
                    pl.description[j] = C.string[512];
                    pl.child[j] = browserMenu.child[3];
                    pl.useIcon[j] = 9;
                    ++j;
                    pl.caption[j] = C.string[513];
                    pl.description[j] = C.string[514];
                    pl.child[j] = browserMenu.child[4];
                    pl.useIcon[j] = 10;
                    ++j;
                    if (type != 0) {
                        pl.caption[j] = C.string[32];
                        pl.description[j] = C.string[33];
                    } else {
                        pl.caption[j] = C.string[34];
                        pl.description[j] = C.string[35];
                    }
                    pl.useIcon[j] = 11;
                    topMenu.child[i] = pl;
                } catch (Throwable t) {
                }
            }
        }
        int i = taskData.length;
        topMenu.caption[i] = C.string[38];
        topMenu.description[i] = "";
        topMenu.child[i] = browserMenu;
        i++;
        topMenu.scrollType = 1;

        // intArray[20] is reset to 0 here, so callers that want to keep a selection must save it
        // before calling.
        currentMenu = topMenu.child[topMenu.cursor];
        intArray[20] = 0;

    }

    void deactivate() {
        try {
            intArray[141] = 0;
        } catch (Throwable t) {
        }
    }

    // サブメニューの戻り値を返す

    int showSubMenu() {
        return showSubMenu(false);
    }

    /**
     * Passing false clears subMenuDescription first. Returns the chosen index, or -1 on back or
     * end keys.
     */
    int showSubMenu(boolean keepDescription) {
        if (!keepDescription) {
            subMenuDescription = null;
        }
        clearKey();
        intArray[112] = 0;
        int n = subMenuString.length;
        setSoftLabel(string[18], "");
        resetTouchArea();
	// Prefixes the first ten rows with "1."…"9.", "0." so that they match the number keys. The
	// startsWith check stops a second prefix being added when the same array is shown again.
	if (subMenuNumber) {
	// メニュー行の前に番号を加えておく。
	    for(int gnum=0; (gnum < subMenuString.length)&&(gnum < 10); gnum++){
		String num = ""+((gnum+1)%10)+".";
		if(!subMenuString[gnum].startsWith(num)){
		subMenuString[gnum] = num + subMenuString[gnum];
		}
	    }	
	}
        int key;
        do {
	    paint(6, 0x0014);


            key = getKey();
            {
                // Touch codes of 200 and above select the row (code - 200), 199 means back, and
                // 0..198 only move the cursor.
                int touchKey = getTouchArea();
                if (touchKey >= 200) {
                    // 200以上は項目の決定
                    intArray[112] = touchKey - 200;
                    key = Canvas.FIRE;
                } else if (touchKey == 199) {
                    key = 0; // Back
                } else if (touchKey >= 0) {
                    intArray[112] = touchKey;
                }
            }
            if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
                // KEY_NUM1..KEY_NUM9 map to rows 0..8 and KEY_NUM0 maps to row 9. Numbers past the
                // end of the list are ignored. Keys below KEY_NUM1 other than KEY_NUM0 give a
                // negative num and would be taken as a choice.
                int num = key - Canvas.KEY_NUM1;
                if (key == Canvas.KEY_NUM0) {
                    num = 9;
                }
                if (num < n) {
                    intArray[112] = num;
                    key = Canvas.FIRE;
                }
            }
            if (key == Canvas.FIRE) {
                return intArray[112];
            }
	    {
		if (key == intArray[116]) {
		    // Adding n before taking the remainder keeps the result from going negative, so moving
		    // up from row 0 wraps to row n-1.
		    intArray[112] = (intArray[112] + n - 1) % n;
		} 
 
		if (key == intArray[117]) {
		    intArray[112] = (intArray[112] + 1) % n;
		}                    
	    }
        } while (key != 0 && key != 65534 && key != 65535);
        return -1;
    }

    /** メニューとその子メニューのカーソルを再帰的にゼロに戻す。 */
    void resetMenuCursor(MenuList m) {
        if (m != null) {
            // カーソルゼロ
            m.cursor = 0;
            m.offset = 0;
            if (m.child != null) {
                for (int i = 0; i < m.child.length; i++) {
                    // 子メニューのチェック
                    resetMenuCursor(m.child[i]);
                }
            }
        }
    }

    /**
     * URLを選択する。
     * 
     * @param type フラグ(1=ブックマーク/2=プラグイン)
     * @return 選択したURL
     */
    String selectURL(int type) {
        // The stack holds the screens visited. -1 is the root list, -2 is the URL list, and any
        // value of 0 or more is a bookmark folder id. The back key pops one level, and popping the
        // root returns null. Twenty entries limit how deep the nesting can go.
        strArray[23] = null;
        int sp = 0;
        /* スタック */
        int[] stack = new int[20];
        stack[sp] = -1;
        int val;
        int[] bids = null;
        for (;;) {
            val = stack[sp];
            intArray[139] = val;
            int skip = 0;
            int cnt;
            int i;
            int j;
            switch (val) {
                case -1:
                    cnt = 0;
                    int ps = 0;
                    // With bit 1 set, the root list starts with two fixed rows (bookmarks, then
                    // URL list), followed by the plugin names in pluginOrder.
                    if ((type & 1) > 0) {
                        ps = 2;
                    }
                    if ((type & 2) > 0) {
                        ps = ps + pluginData.length;
                    }
                    stringList = new String[ps];
                    if ((type & 1) > 0) {
                        System.arraycopy(string, 544, stringList, cnt, 2);
                        cnt += 2;
                    }
                    if ((type & 2) > 0) {
                        // The list is sized by pluginData.length but filled by pluginOrder. An id
                        // in pluginOrder with no matching plugin leaves that slot null.
                        for (i = 0; i < pluginOrder.length; i++) {
                            for (j = 0; j < pluginData.length; j++) {
                                if (pluginData[j].id == pluginOrder[i]) {
                                    stringList[cnt++] = pluginData[j].name;
                                    break;
                                }
                            }
                        }
                    }
                    if (stringList.length == 0) {
                        showDialog(string[458], -1);
                        return null;
                    }
                    // Bookmarks are fetched again each time the root is shown, and folder levels
                    // read this snapshot.
                    bookmarkList = Bookmark.getList();
                    break;
                case -2:
                    // The last row of the URL list is an extra entry that asks for a URL to be
                    // typed in.
                    stringList = new String[urlList.length + 1];
                    System.arraycopy(urlList, 0, stringList, 0, urlList.length);
                    stringList[urlList.length] = string[547];
                    break;
                default:
                    if (val < 0) {
                        break;
                    }
                    cnt = 0;
                    for (i = 0; i < bookmarkList.length; i++) {
                        if (bookmarkList[i].folderClientBID == val) {
                            cnt++;
                        }
                    }
                    if (cnt == 0) {
                        showDialog(string[105], -1);
                        return null;
                    }
                    stringList = new String[cnt];
                    bids = new int[cnt];
                    j = 0;
                    for (i = 0; i < bookmarkList.length; i++) {
                        if (bookmarkList[i].folderClientBID == val) {
                            if (bookmarkList[i].isFolder) {
                                // The leading '0' or '1' marks a folder or a bookmark for drawing.
                                // bids keeps each row's bookmark id, since the rows are a filtered
                                // subset.
                                stringList[j] = '0' + bookmarkList[i].title;
                            } else {
                                stringList[j] = '1' + bookmarkList[i].title;
                            }
                            bids[j] = bookmarkList[i].clientBID;
                            j++;
                        }
                    }
                    break;
            }
            int m = -1;
            if (skip == 0) {
                intArray[31] = 0;
                intArray[32] = 0;
                m = selectList(0);
            }
            if (m < 0) {
                sp--;
                if (sp < 0) {
                    return null;
                }
                continue;
            }
            switch (val) {
                case -1:
                    // Row 0 opens folder 0 (the top bookmark level) and row 1 opens the URL list.
                    // Other rows are moved down by 2 to give the plugin index.
                    if (m < 2 && (type & 1) != 0) {
                        if (m == 0) {
                            sp++;
                            stack[sp] = 0;
                        } else if (m == 1) {
                            sp++;
                            stack[sp] = -2;
                        }
                        continue;
                    }
                    if ((type & 1) > 0) {
                        m -= 2;
                    }
                    for (i = 0; i < pluginData.length; i++) {
                        if (pluginData[i].id == pluginOrder[m]) {
                            return pluginData[i].dlURL;
                        }
                    }
                    return null;
                case -2:
                    if (m == stringList.length - 1) {
                        String uc = inputString("", TextField.URL);
                        if (uc != null && uc.length() > 0) {
                            return addHttp(uc);
                        }
                        // Cancelling or leaving the typed URL empty shows the URL list again.
                        continue;
                    }
                    return stringList[m];
                default:
                    if (val < 0) {
                        break;
                    }
                    Bookmark p = null;
                    int bid = bids[m];
                    for (i = 0; i < bookmarkList.length; i++) {
                        if (bookmarkList[i].clientBID == bid) {
                            p = bookmarkList[i];
                            break;
                        }
                    }
                    if (p != null) {
                        if (!p.isFolder) {
                            strArray[23] = p.title;
                            return p.url;
                        }
                        // Picking a folder pushes its id. Picking a bookmark returns its URL and
                        // stores its title in strArray[23].
                        sp++;
                        stack[sp] = p.clientBID;
                    }
                    break;
            }
        }
    }

    /** 
     * タスクを選択する。<br> 
     * 
     * @return 選択した場合true、終了する場合false 
     */
    boolean selectTaskList() {
        int m;
        int cur;
        intArray[31] = 0;
        intArray[32] = 0;
        for (;;) {
            /* メニューを抽出して表示する */
            if (taskData.length == 0) {
                intArray[20] = 0;
                return true;
            }
            stringList = new String[taskData.length];
            for (int i = 0; i < taskData.length; i++) {
                stringList[i] = (String) taskData[i][0];
            }
            intArray[139] = -1;
            m = selectList(1);
            // selectList gives -2 for the end key, and here that opens the task submenu: row 0
            // deletes the highlighted task, row 1 deletes every task after it, row 2 keeps only
            // that task. Values of -1 and above leave the loop.
            if (m >= -1) {
                break;
            }
            cur = intArray[31];
            subMenuString = new String[3];
            System.arraycopy(string, 589, subMenuString, 0, 3);
            int key = showSubMenu();
            if (key == 0) {
                int current = intArray[20];
                deleteTask(cur);
                // deleteTask may have moved intArray[20] to the first task, so this change works
                // from the index before it, and the top menu follows the current task.
                if (cur == current) {
                    intArray[20] = 0;
                } else if (cur < current) {
                    intArray[20] = current - 1;
                    topMenu.cursor = topMenu.offset = intArray[20];
                }
            } else if (key == 1) {
                while (taskData.length > cur + 1) {
                    deleteTask(cur + 1);
                }
            } else if (key == 2) {
                // Deleting index 0 cur times moves the chosen task to index 0, and then everything
                // after it is removed.
                for (int i = 0; i < cur; i++) {
                    deleteTask(0);
                }
                while (taskData.length > 1) {
                    deleteTask(1);
                }
                intArray[20] = 0;
            }
        }
        if (m >= 0) {
            intArray[20] = m;
            return true;
        }
        return false;
    }

    /** 
     * リストから項目を選択する。
     * 
     * @param mtype 1以上で選択ソフトキーを表示
     * @return 選択したアイテム、戻る場合-1、終了キーの場合-2
     */
    int selectList(int mtype) {
        clearKey();
        intArray[35] = mtype;
        int disp = 10;
        if (intArray[35] > 0) {
            setSoftLabel(string[18], string[14]);
            // The number of visible rows comes from the screen values in intArray[1] and
            // intArray[9]. For example, 320 and 20 give (320-20-36)/22 = 12 rows.
            disp = (intArray[1] - intArray[9] - 36) / (intArray[9] + 2);
        } else {
            setSoftLabel(string[18], "");
        }
        if (intArray[31] >= stringList.length) {
            intArray[31] = stringList.length - 1;
        }
        // Clamps the scroll offset so that the last page is full. This can go negative for short
        // lists, which the loop below sets back to 0.
        if (intArray[32] + disp >= stringList.length) {
            intArray[32] = stringList.length - disp;
        }

        resetTouchArea(); // リセット
        int key;
        do {
            // Keeps the cursor intArray[31] inside the window of disp rows that starts at offset
            // intArray[32].
            if (intArray[32] > intArray[31]) {
                intArray[32] = intArray[31];
            }
            if (intArray[32] <= intArray[31] - disp) {
                intArray[32] = intArray[31] - disp + 1;
            }
            if (intArray[32] < 0) {
                intArray[32] = 0;
            }
            paint(9, 0x0032);

            key = getKey();
            {
                int touchKey = getTouchArea();
                if (touchKey >= 200) {
                    // 200以上は項目の決定
                    intArray[31] = touchKey - 200;
                    key = Canvas.FIRE;
                } else if (touchKey == 199) {
                    key = 0; // Back
                } else if (touchKey >= 0) {
                    intArray[31] = touchKey;
                }
            }
            if (key == intArray[116]) {
                intArray[31] = (intArray[31] - 1 + stringList.length)
                        % stringList.length;
            }
            if (key == intArray[117]) {
                intArray[31] = (intArray[31] + 1) % stringList.length;
            }
            if (key == Canvas.FIRE) {
                return intArray[31];
            }
            // Back or soft key 65534 returns -1, and key 65535 leaves the loop and returns -2.
            if (key == 0 || key == 65534) {
                return -1;
            }
        } while (key != 65535);
        return -2;
    }

    /**
     * セキュリティの認証を行う。
     * 
     * @return 認証に成功した場合true、キャンセルした場合false
     */
    boolean inputSecurityPass(boolean cnclbl) {
        intArray[31] = 0;
        stringList = new String[1];
        stringList[0] = "";
        clearKey();
        for (;;) {
            if (cnclbl) {
                setSoftLabel(string[17], string[20]);
            } else {
                setSoftLabel("", string[20]);
            }
            paint(18, 0x0014);
            int key = getKey();
            // Key 0 deletes one digit. If the field is already empty, it is treated as cancel,
            // which works only when cnclbl is true.
            if (key == 0) {
                key = Canvas.LEFT;
                if (stringList[0].length() == 0) {
                    key = 65534;
                }
            }
            if (key == Canvas.LEFT && stringList[0].length() > 0) {
                stringList[0] = stringList[0].substring(0, stringList[0]
                        .length() - 1);
            }
            if (key == 65534 && cnclbl) {
                return false;
            }

            // A wrong entry shows a dialog and clears the field so the user can try again. Only a
            // match returns true.
            if (key == Canvas.FIRE || key == 65535) { // password 一致のチェック
                if (stringList[0].equals(strArray[11])) {
                    return true;
                }
                showDialog(string[607], -1);       // パスワード不一致の際
                stringList[0] = "";
            }

            if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {        // 入力文字数設定
                // Input is limited to eight digits.
                if (stringList[0].length() < 8) {
                    stringList[0] = stringList[0] + (char) key;
                }
            }
        }
    }

    // セキュリティパスワードの新規登録を行う
    boolean changeSecurityPass() {
        intArray[31] = 0;

        stringList = new String[2];
        stringList[0] = "";   // 初期化
        stringList[1] = "";

        setSoftLabel(string[17], string[20]);
        clearKey();
        for (;;) {
            paint(19, 0x0014);
            int key = getKey();
            /* コマンド */
            if (key == 65534) {
                return false;
            }
            if (key == Canvas.UP) {
                intArray[31] = 0;
            }
            if (key == Canvas.DOWN) {
                intArray[31] = 1;
            }
            if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {        // 入力文字数を8桁までに設定
                if (stringList[intArray[31]].length() < 8) {
                    stringList[intArray[31]] =
                        stringList[intArray[31]]
                        + (char) key;
                }
            }
            if (key == 0 || key == Canvas.LEFT) {
                if (stringList[intArray[31]].length() > 0) {
                    stringList[intArray[31]] =
                            stringList[intArray[31]].substring
                            (0, stringList[intArray[31]].length() - 1);
                }
            }
            if (key == Canvas.FIRE || key == 65535) {
                // FIRE or the right soft key on the first field moves focus to the confirm field. On the second it
                // checks the entry: fewer than three digits, or two entries that differ, clears
                // both fields and starts again.
                if (intArray[31] == 0) {          // どっちに入力フォーカスがあるかで場合分け
                    intArray[31] = 1;
                } else {
                    String pass1 = stringList[0];
                    String pass2 = stringList[1];     // 2個目を比較用変数に
                    if (pass1.length() < 3) {  // 3桁以上で入れろ
                        showDialog(string[609], -1);
                        stringList[0] = "";
                        stringList[1] = "";
                    } else if ((pass1.equals(pass2))) {
                        return true;
                    } else {
                        showDialog(string[608], -1);   // 一致しないときの警告
                        stringList[0] = "";     // ダイアログ表示の後
                        stringList[1] = "";
                    }
                }
            }
        }
    }

    int addTask(String data, int type, int mode) {
        boolean defaultPlugin = false;
        // An empty browser request in mode 3 of intArray[80] is turned into the default plugin
        // whose id is in intArray[87].
        if (type == 1 && intArray[80] == 3 && ( data == null || data.length() == 0) ) {
            data = Integer.toString(intArray[87]);
            type = 2;
            defaultPlugin = true;
        }
        if (type == 2) {
            String id = data;
            // Plugin ids may carry a leading 'C'; it is stripped before parsing, so data must be
            // non-empty and otherwise numeric or parseInt throws.
            if (id.charAt(0) == 'C') {
                id = id.substring(1);
            }
            int taskIndex = getJigletTaskIndex(Integer.parseInt(id));
            // A plugin that already has a task is only switched to, never opened twice.
            if (taskIndex >= 0) {
                intArray[20] = taskIndex;
                return intArray[20];
            }
        }
        Object[] task = null;
        if (type == 1) {
            task = browserInit(data);
            // A nonzero slot 93 in the new browser state aborts the add; the task is discarded and
            // the current index is returned unchanged.
            if (((int[] )task[1])[93] > 0) {
                return intArray[20];
            }
        } else {
            task = pluginInit(data);
            if (defaultPlugin) {
                ((int[] )task[1])[5] = 1;
            }
        }
        Object[][] oldTD = taskData;
        taskData = new Object[oldTD.length + 1][];
        System.arraycopy(oldTD, 0, taskData, 0, oldTD.length);
        taskData[oldTD.length] = task;

        int[] oldTT = taskType;
        taskType = new int[oldTT.length + 1];
        System.arraycopy(oldTT, 0, taskType, 0, oldTT.length);
        taskType[oldTT.length] = type;
        // Cleared on every added task.
        strArray[0] = null;
        // The grouping is (mode 1 and intArray[76] == 0) or mode 2; mode 1 with intArray[76] == 1
        // and more than two tasks takes the reordering branch instead, and other cases leave the
        // active task index unchanged.
        if (mode == 1 && intArray[76] == 0 || mode == 2) {
            boolean switchToNew = true;
            // When the current and first tasks are browsers and task 0 has slot 5 set but no slot
            // 20, the new browser is linked from task 0 via its slot 20 and task 0 stays active
            // instead of switching.
            if (taskType.length > 0 && taskType[intArray[20]] == 1
                    && type == 1 && taskType[0] == 1
                    && taskData[0][20] == null && taskData[0][5] != null) {
                intArray[20] = 0;
                ((int[] )taskData[intArray[20]][1])[20] = taskData.length - 1;
                switchToNew = false;
            }
            if (switchToNew) {
                intArray[20] = taskData.length - 1;
            }
        } else if (mode == 1 && intArray[76] == 1 && taskData.length > 2) {
            oldTD = taskData;
            oldTT = taskType;
            taskData = new Object[oldTD.length][];
            taskType = new int[oldTT.length];
            int newIndex = 0;
            // Reordering maps old slot 0 to 0, old slot 1 to 2, 2 to 3 and so on, and the last old
            // slot wraps to 1, so the just-appended task lands at index 1. Example with 4 tasks:
            // old 0,1,2,3 go to new 0,2,3,1. Only runs with more than two tasks, so newIndex 2 is
            // always in range.
            for (int i = 0; i < oldTD.length; i++) {
                taskData[newIndex] = oldTD[i];
                taskType[newIndex] = oldTT[i];
                if (newIndex == 0) {
                    newIndex = 2;
                } else {
                    ++newIndex;
                    if (newIndex == oldTD.length) {
                        newIndex = 1;
                    }
                }
            }
            return 1;
        }
        // Returns the index of the appended task, which equals the old task count, unless an
        // existing plugin task or a browser init with a nonzero flag returned earlier.
        return oldTT.length;
    }

    /**
     * Requests a repaint with operation op, then waits until the paint routine clears intArray[7],
     * and sleeps so that successive calls are spaced about ms apart.
     */
    void paint(int op, int ms) {
        intArray[6] = op;
        intArray[7] = 1;
        repaint();
        // When strArray[13] contains "SH" after its first character, serviceRepaints is used to
        // block instead of polling the flag.
        if (strArray[13]!= null && strArray[13].indexOf("SH") > 0) {
            serviceRepaints();
        } else {
            while (intArray[7] > 0) {
                sleep(1);
            }
        }
        // A negative remaining time is passed to sleep when painting took longer than ms.
        sleep(ms - (int) (System.currentTimeMillis() - lastPaint));
        lastPaint = System.currentTimeMillis();
    }

    /**
     * Formats bytes as KB with one truncated decimal. Example: 1536 gives 1 and 10*512/1024 = 5,
     * so "1.5KB". The clamp to 9 never triggers since remainedBytes is below 1024.
     */
    static String getKBStr(int bytes) {
        int remainedBytes = bytes % 1024;
        int kb = bytes / 1024;
        int remainedKB = 10 * remainedBytes / 1024;
        if (remainedKB >= 10) {
            remainedKB = 9;
        }
        return new StringBuffer().append(kb).append('.').append(remainedKB).append("KB").toString();
    }

    // ---------- 菜单处理 ---------

    void drawAllMenu() {

        // Layout: a tab bar of clientY pixels on top and a three-line hint box at the bottom; the
        // menu area fills what remains.
        int clientY = intArray[9] + 7;
        int hintHeight = (intArray[9] + 2) * 3 + 6;
        int clientHeight = intArray[1] - clientY - hintHeight - 1;
        int clientX = 0;
        int clientWidth = intArray[0];
        if (currentMenu.parent == null && taskBG != null) {
            g.drawImage(taskBG, 0, 0, LEFT_TOP);
        } else {
            g.setColor(COLOR_LIST[10]);
            g.fillRect(0, 0, intArray[0], intArray[1]);
        }

        String eachCaption = "";

        // 标题框
        g.setColor(COLOR_LIST[3]);
        g.fillRect(0, 0, intArray[0], clientY + 1);
        int tabCount = 0;
        int startX = 0, endX = 0;
        // Tabs are drawn starting from the selected top-menu item, so earlier tabs scroll out;
        // drawing stops once a tab reaches the screen's right edge.
        for (int i = topMenu.cursor; i < topMenu.child.length; ++i) {
            startX = endX;
            int tabWidth = intArray[8] * 5 + 6 + 6; // 普通标签宽度
            if (i == topMenu.cursor) { // 选中标签宽度
                tabWidth = intArray[8] * 7 + 8;
            }
            if (i == topMenu.cursor) { // draw selected tab
                g.setColor(COLOR_LIST[4]); // 亮色顶线
                g.drawLine(startX, 2, startX, clientY);
                g.drawLine(startX, 1, startX + tabWidth - 3, 1);
                g.setColor(COLOR_LIST[5]); // 灰色右线
                g.drawLine(startX + tabWidth - 2, 2, startX + tabWidth - 2, 2);
                g.drawLine(startX + tabWidth - 1, 3, startX + tabWidth - 1, clientY);
                g.setColor(COLOR_LIST[2]);
                if (C.intArray[140] == 0) {
                    g.fillRect(startX + 2, 3, tabWidth - 4, clientY - 3);
                    g.setColor(COLOR_LIST[1]);
                } else {
                    g.drawRect(startX + 1, 3, tabWidth - 4, clientY - 4);
                    g.setColor(COLOR_LIST[0]);
                }
            } else { // unselected tabs
                g.setColor(COLOR_LIST[4]); // 亮色顶线
                g.drawLine(startX, 2, startX, clientY);
                g.drawLine(startX, 1, startX + tabWidth - 3, 1);
                g.setColor(COLOR_LIST[5]); // 灰色右线
                g.drawLine(startX + tabWidth - 2, 2, startX + tabWidth - 2, 2);
                g.drawLine(startX + tabWidth - 1, 3, startX + tabWidth - 1, clientY);
                g.setColor(COLOR_LIST[6]); // 黑灰色文字
            }
            String caption = topMenu.caption[i];
            int tabPaddingX = 0;
            // Only tab positions that correspond to running tasks get an icon, and the caption is
            // shifted right by the icon size.
            if (i < taskType.length) {
                int imgX = startX + 3;
                int imgY = clientY - 3 - intArray[9] + 1;
                imgY += (intArray[9] - intArray[11]) / 2;
                Image taskIcon = resImage[12];
                // 插件任务可使用自带图标
                if (taskType[i] != 1
                        && taskData[i] != null) {
                    Image ico = (Image) taskData[i][8];
                    if (ico != null) {
                        taskIcon = ico;
                    }
                }
                drawImage2(taskIcon, imgX, imgY + 1, 0, 0, intArray[11], intArray[11]);
                tabPaddingX = intArray[11];
            }
            // Captions are cut to what fits in the tab minus padding and icon.
            int textLength = font_getLineBreak(font, caption, 0, caption.length(), tabWidth - 5 - tabPaddingX);
            drawString2(g, caption.substring(0, textLength), startX + 4 + tabPaddingX + 1, clientY - 3
                    + intArray[10]);
            endX = startX + tabWidth;

            if (i == topMenu.cursor) {
                g.setColor(COLOR_LIST[5]);
                g.drawLine(endX, clientY, intArray[0], clientY);
            }
            if(endX >= intArray[0])
            {   //标题超长了
                break;
            }
        }

        MenuList menu = currentMenu;
        if (menu.scrollType == 0) { // 全屏列表显示
            drawMenu(menu, intArray[24], clientY, clientWidth, clientHeight, 0);
        } else {
            int parentWidth = intArray[0] / 2 - 1;
            int childWidth = parentWidth;
            clientX = intArray[24];

            if (clientX > 0 && menu.parent != null) { // 上级菜单
                drawMenu(menu.parent, clientX - parentWidth - 1, clientY, parentWidth, clientHeight, 1);
            }
            // scrollType 4 or above means the items do not fit on one screen, so the menu takes
            // the full width.
            if (menu.scrollType >= 4) { // 选项超出一屏
                drawMenu(menu, clientX, clientY, clientWidth, clientHeight, 0);
                clientX += clientWidth;
            } else { // 选项未超出一屏
                if (menu.parent == null) {
                    childWidth = intArray[8] * 7 + 6;
                    drawMenu(menu, clientX, clientY, childWidth, menu.caption.length * (intArray[9] + 2)
                            + 6, 2 - C.intArray[140] * 2);
                } else {
                    if (menu.parent == null) {
                        childWidth = intArray[8] * 7 + 6;
                    }
                    drawMenu(menu, clientX, clientY, childWidth, clientHeight, 0);
                }
                clientX += (childWidth + 1);
            }

            // 二级菜单
            MenuList child = menu.child[menu.cursor];
            // Second- and third-level previews are drawn only in the style where intArray[140] is
            // 1 and there is horizontal room left.
            if (child != null && menu != topMenu && C.intArray[140] == 1
                    && clientX < intArray[0]) {
                if (menu.parent == null) { // 根菜单，二级菜单和顶层菜单连在一起
                    childWidth = intArray[0]
                            - (intArray[8] * 7) - 6 - 1;
                }
                if (child.scrollType >= 4) { // 选项超出一屏
                    childWidth = intArray[0];
                }
                drawMenu(child, clientX, clientY, childWidth, clientHeight, 2);
                clientX += childWidth;

                if (clientX < intArray[0]) { // 三级菜单
                    child = child.child[child.cursor];
                    if (child != null) {
                        if (child.scrollType >= 4) { // 选项超出一屏
                            childWidth = intArray[0];
                        }
                        drawMenu(child, clientX, clientY, childWidth, clientHeight, 2);
                    }
                }
            }
        }

        {   // 提示信息

            String description = null;
            int cursor = 0;
            boolean accessible;
            // The menu cursor counts only accessible items, so the description is found by
            // skipping hidden items while counting.
            for (int i = 0; i < C.currentMenu.caption.length; ++i) {
                accessible = intArray[26] == 0
                        || !C.currentMenu.hideFlag[i];
                if (!accessible) { // 不可用的选项
                    continue;
                }
                if (cursor == C.currentMenu.cursor) {
                    description = C.currentMenu.description[i];
                    break;
                }
                ++cursor;
            }

            if (intArray[140] > 0) {
                clientX = 0;
                clientWidth = intArray[0];
                int descriptionSize = 3;
                // For plugin lists, the hint box grows to hold the whole description plus one line
                // for storage information, but never below three lines.
                if (menu.isJigletData && menu.cursor < pluginOrder.length) {
                    descriptionSize = 1;
                    String data = menu.description[menu.cursor];
                    int h = 0;
                    while (h < data.length()) {
                        h = getBreakIndex3(font, data, h, clientWidth - 6);
                        descriptionSize++;
                    }
                    if (descriptionSize < 3) {
                        descriptionSize = 3;
                    }
                    hintHeight = (intArray[9] + 2) * descriptionSize + 6;
                }
                // 提示框上方可显示的菜单行数
                intArray[136] = (intArray[1] - clientY - hintHeight - 7) / (intArray[9] + 2);
                clientY = intArray[1] - hintHeight;
                g.setColor(COLOR_LIST[20]); // 背景
                g.fillRect(clientX, clientY, clientWidth, hintHeight);
                g.setColor(COLOR_LIST[21]); // 外框
                g.drawRect(clientX, clientY, clientWidth - 1, hintHeight - 1);

                // 提示信息
                clientX += 3;
                clientY += 3;
                if (description != null) {
                    g.setColor(COLOR_LIST[19]);

                    int maxLines = 3;
                    if (menu.isJigletData) {
                        // 菜单描述支持多行
                        maxLines = 100;

                        // 插件容量信息
                        if (menu.cursor < pluginOrder.length) {
                            int pluginId = pluginOrder[menu.cursor];
                            int index = -1;
                            // Internal storage budget is 204800 bytes (200KB); every plugin not on
                            // the SD card, including duplicates of the same id, subtracts its
                            // length and spLen.
                            int freeSize = 204800;
                            for (int i = 0; i < pluginData.length; ++i) {
                                if (pluginData[i].id == pluginId) {
                                    // The first entry with a matching id is the one reported.
                                    if (index < 0) {
                                        index = i;
                                    }
                                }
                                if (!pluginData[i].isSD) { // 不在SD卡上的占用内部空间
                                    freeSize -= pluginData[i].length + pluginData[i].spLen;
                                }
                            }
                            if (index >= 0) {
                                PluginData data = pluginData[index];
                                StringBuffer str = new StringBuffer();
                                str.append(string[587]).append(
                                        getKBStr(data.length + data.spLen));
                                if (data.isSD) { // 存在SD卡上
                                    str.append(string[399]);
                                } else {
                                    str.append(string[588]).append(getKBStr(freeSize));
                                    str.append('/').append( getKBStr(204800) );
                                }
                                drawString2(g, str.toString(), 6,
                                        clientY + intArray[9] + intArray[10] + (intArray[9] + 2) * (descriptionSize - 1));
                            }
                        }
                    }
                    int si = 0;
                    int ei = 0;
                    int line = 0;
                    while (si < description.length() && line < maxLines) {
                        ei = getBreakIndex3(font, description, si, clientWidth - 6);
                        // 说明文字居左
                        drawString2(g, description.substring(si, ei),
                                clientX + 1, clientY
                                        + intArray[9] + intArray[10]);
                        si = ei;
                        clientY += (intArray[9] + 2);

                        ++line;
                    }
                }
            }
        }
    }

    /**
     * focusLevel 0 draws the focused menu and registers touch areas; 1 draws a parent with a dimmed
     * highlight; 2 draws a preview with no highlight. In the two-slider layout any nonzero focusLevel
     * hides the cursor.
     */
    void drawMenu(MenuList m, int x, int y, int w, int h, int focusLevel) {
        g.setColor(COLOR_LIST[10]);
        g.fillRect(x, y, w, h); // 清屏

        g.setColor(COLOR_LIST[12]); // 边框
        g.drawLine(x + w, y, x + w, y + h);
        g.drawLine(x, y + h, x + w, y + h);
        g.setColor(COLOR_LIST[11]);
        g.drawLine(x, y, x + w, y);
        g.drawLine(x, y, x, y + h);
        g.drawLine(x + w + 1, y, x + w + 1, y + h);
        g.drawLine(x, y + h + 1, x + w, y + h + 1);

        x += 3;
        y += 3;
        w -= 6;
        h -= 6;

        // scrollType 3 is a fixed layout: two 0..100 sliders from intArray[83] and [84], an option
        // row showing string 224 plus intArray[66], and a final item.
        if (m.scrollType == 3) { // 两个数值调节条和两个选项
            int midY = y + intArray[9] / 2;
            int barW = w - 30;
            int lineX = x + (w - barW) / 2;

            int cursor = m.cursor;
            if (focusLevel != 0) {
                cursor = -1;
            }
            int count = 0;
            for (int i = 0; i < 2; ++i) { // 两个数值调节条
                g.setColor(COLOR_LIST[7]);
                if (cursor == count) { // 选中条目？
                    g.setColor(COLOR_LIST[9]);
                    g.fillRect(x - 1, midY, intArray[8] * 8, intArray[9] + 2);
                    g.setColor(COLOR_LIST[8]);
                }

                int value = intArray[83 + i];
                drawString2(g, new StringBuffer().append(string[39 + i]).append(" ").append(value).toString(), x + 1,
                        midY + intArray[9] + intArray[10]);

                int barY = midY + (intArray[9] + 6);
                // Fill width is proportional to the value, plus one so zero still shows a pixel.
                // Example: value 50 with barW 100 gives 51.
                int width = value * barW / 100 + 1;
                g.setColor(COLOR_LIST[7]);
                g.fillRect(lineX, barY, width, intArray[9] + 1);
                g.setColor(COLOR_LIST[11]); // 外框
                g.drawRect(lineX, barY, barW, intArray[9]);

                if (cursor == count) {
                    g.setColor(COLOR_LIST[7]);
                    drawString2(g, "<", lineX - intArray[8] / 2 - 2 + 1, barY + intArray[9]);
                    drawString2(g, ">", lineX + barW + 3 + 1, barY + intArray[9]);
                }

                if (focusLevel == 0) {
                    setTouchArea(count, lineX, barY, barW, intArray[9], count);
                    cursorBoxX = lineX;
                    cursorBoxW = barW;
                }
                midY = barY + (intArray[9] + 6);
                ++count;
            }

            g.setColor(COLOR_LIST[7]);
            if (cursor == count) { // 选中条目？
                g.setColor(COLOR_LIST[9]);
                g.fillRect(x - 1, midY, intArray[8] * 6 + 2, intArray[9] + 2);
                g.setColor(COLOR_LIST[8]);
            }
            drawString2(g, string[223], x + 1, midY + intArray[9] + intArray[10]);
            if (focusLevel == 0) {
                setTouchArea(count, x, midY, w, intArray[9] * 2 + 4, count);
            }

            midY += intArray[9] + 2;
            g.setColor(COLOR_LIST[7]);
            drawString2(g, string[224 + intArray[66]], x + intArray[9] + 1, midY + intArray[9] + intArray[10]);

            midY += intArray[9] + 8;
            ++count;
            g.setColor(COLOR_LIST[7]);
            if (cursor == count) { // 选中条目？
                g.setColor(COLOR_LIST[9]);
                g.fillRect(x - 1, midY, intArray[8] * 6 + 2, intArray[9] + 2);
                g.setColor(COLOR_LIST[8]);
            }
            drawString2(g, string[20], x + 1, midY + intArray[9] + intArray[10]);

            if (focusLevel == 0) {
                setTouchArea(count, x, midY, intArray[8] * 5, intArray[9] + 2, count);
            }
            return;
        }

        int index = 0;
        int from = y - 3, to = y + h - 3;
        // Checkbox menus shift the text right by one character width to make room for the box.
        if (m.checked != null) {
            x += intArray[8];
        }

        for (int itemIndex = 0; itemIndex < m.caption.length; ++itemIndex) {

            boolean accessible = intArray[26] == 0 || !m.hideFlag[itemIndex];

            if (!accessible) { // 不可用的选项
                continue;
            } else if (index < m.offset) { // 滚动到上方的条目
                ++index;
                continue;
            } else if (focusLevel == 0 || m.parent == null) {
                setTouchArea(index, x, y, w, intArray[9] + 2, index);
            }
            ++index;

            g.setColor(COLOR_LIST[7]);
            if (m.checked != null) { // 复选框
                int boxX = x - intArray[8] + 2, boxW = intArray[8] - 4;

                g.drawRect(boxX, y + 2, boxW, boxW);
                if (m.checked[itemIndex]) {
                    g.drawImage(resImage[1], boxX + 2, y + 3, LEFT_TOP);
                }
            }

            int iconSize = 0, itemX = x;
            String str = m.caption[itemIndex];
            if (m.useIcon[itemIndex]> 0) {
                iconSize += intArray[11] + 1;
            }
            int endIndex = font_getLineBreak(font, str, 0, str.length(), w - iconSize);

            str = str.substring(0, endIndex);

            // index has already been incremented, hence the comparison with cursor + 1.
            if (index == m.cursor + 1 && focusLevel < 2) { // 选中条目？
                g.setColor(COLOR_LIST[focusLevel == 0 ? 9 : 13]);
                g.fillRect(x - 1, y, w + 3, intArray[9] + 2);
                g.setColor(COLOR_LIST[8]);
            }

            if (m.useIcon[itemIndex] > 0) { // 图标
                g.drawImage(resImage[m.useIcon[itemIndex]], itemX, y + 1 + (intArray[9] - intArray[11]) / 2, LEFT_TOP);
            }

            // 说明文字居左
            drawString2(g, str, itemX + iconSize + 1, y + intArray[9] + intArray[10]);
            // 子菜单标识
            if (m.child[itemIndex] != null) {
                int iconX = x + w - 4, iconY = y + 5;
                g.drawLine(iconX, iconY, iconX + 2, iconY + 2);
                g.drawLine(iconX, iconY + 4, iconX + 2, iconY + 2);
            }

            // 迭代下一个条目
            y += intArray[9] + 2;
            if (y >= to) {
                break;
            }
        }

        int total = 0;
        for (int i = 0; i < m.caption.length; ++i) {
            boolean visible = intArray[26] == 0
                    || !m.hideFlag[i];
            if (visible) {
                ++total;
            }
        }
        // The scroll thumb's position and height are scaled by offset and page size over the count
        // of visible items. Example: 20 items, 5 per page, offset 10 on a 106-pixel bar gives a
        // thumb at 53 pixels, 26 pixels high.
        int scrollBarH = h + 6;
        int itemNumPerPage = h / (intArray[9] + 2);
        if (total > itemNumPerPage) { // 需要滚动条
            y = from + 1;
            y += scrollBarH * m.offset / total;
            int barH = itemNumPerPage * scrollBarH / total;
            g.setColor(COLOR_LIST[17]); // 滚动条背景
            g.fillRect(x + w, from + 1, 4, scrollBarH + 1);
            g.setColor(COLOR_LIST[18]); // 滚动条
            g.fillRect(x + w, y, 4, barH + 1);
        }
    }

    /**
     * intArray[144] is set while the background snapshot is being rendered; failures are swallowed
     * so the flag is always reset.
     */
    void drawTaskBG(boolean paintTask) {
        intArray[144] = 1;
        try {
            Graphics graphics = taskBG.getGraphics();
            resetGraphics(graphics, true);
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, intArray[0], intArray[1]);
            if (paintTask) {
                taskPaint(graphics, intArray[20], 1);
                setOrigin(graphics, 0, 0);
            }
        } catch (Throwable e) {}
        intArray[144] = 0;
    }

    void resetGraphics(Graphics graphics, boolean rotated) {
        setOrigin(graphics, 0, 0);
        if (rotated) {
            // Angles 0 and 2 keep portrait size; odd angles and 4 swap width and height for the
            // clip.
            if (intArray[115] % 2 == 0 && intArray[115] < 4) {
                graphics.setClip(0, 0, getWidth(), getHeight());
            } else { // 横屏时宽高互换
                graphics.setClip(0, 0, getHeight(), getWidth());
            }
        } else {
            graphics.setClip(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Sets the shared drawing context first because the paint routines draw through C.g.
     */
    void taskPaint(Graphics graphics, int index, int mode) {
        C.g = graphics;
        if (taskType[index] == 1) {
            browserPaint(graphics, taskData[index], mode);
        } else {
            pluginPaint(graphics, taskData[index], mode);
        }
    }

    /**
     * Recomputes usable width in intArray[0] and height in intArray[1] for the angle. Angle 4 and
     * odd angles are landscape; portrait reserves a soft-label strip below unless wide screen; odd
     * angles put the strip at the side.
     */
    void changeDisplayAngle(int angle) {
        intArray[115] = angle;
        // The old buffer is dropped and collected before allocating new images, to limit peak
        // memory.
        bgBuffer = null;
        System.gc();
        if (intArray[115] == 4) {
            intArray[0] = getHeight();
            intArray[2] = getWidth();
            intArray[1] = intArray[2];
            softLabelArea = Image.createImage(intArray[0], intArray[9] + 5);
        } else if (intArray[115] % 2 == 0) {
            intArray[0] = getWidth();
            intArray[2] = getHeight();
            if (isWideScreen) {
                intArray[1] = intArray[2];
            } else {
                intArray[1] = intArray[2] - intArray[9] - 5;
                softLabelArea = Image.createImage(intArray[0], intArray[9] + 5);
            }
        } else {
            intArray[0] = getHeight() - intArray[9] - 6;
            if (isWideScreen) {
                intArray[0] = getHeight();
            }
            intArray[2] = getWidth();
            intArray[1] = intArray[2];
            bgBuffer = Image.createImage(intArray[0], intArray[1]);
            softLabelArea = Image.createImage(intArray[8] * 7 / 2, getWidth());
        }
        if (intArray[115] > 0) {
            bgBuffer = Image.createImage(intArray[0], intArray[1]);
        }
        taskBG = Image.createImage(intArray[0], intArray[1]);
        // 按旋转角度重新映射方向键
        int keyIndex = angle % 4;
        intArray[116] = keyList[keyIndex][0];
        intArray[118] = keyList[keyIndex][1];
        intArray[117] = keyList[keyIndex][2];
        intArray[119] = keyList[keyIndex][3];
    }
	
        public void paint(Graphics graphics){
            try
            {
                // A rotated screen keeps the sizes changeDisplayAngle set for it.
                if (initEnd && intArray[115] == 0) {
                    intArray[0] = getWidth();
                    intArray[1] = getHeight();
                    intArray[2] = intArray[1];
                    if (supportFullScreen) {
                        // In full screen the usable height leaves room for a label band of
                        // intArray[9] + 5 pixels; intArray[2] keeps the full height so the labels
                        // can sit at the very bottom.
                        intArray[1] = getHeight() - intArray[9] - 5;
                    }
                }

                /* We reset graphics read from device (incoming graphics) */
                resetGraphics(graphics, false);

                // show soft key area;
                drawSoftArea = intArray[115] == 4;

                // Mode 0 draws straight to the screen; every other mode draws into bgBuffer so it
                // can be rotated below.
                if (intArray[115] == 0) {
                    paint2(graphics);
                } else {
                    paint2(bgBuffer.getGraphics());
                }

                /* We reset origin point, regardless of any other setting */
                setOrigin(graphics, 0, 0);
                resetGraphics(graphics, false);

                //This is a full screen solution implementation of soft key showing
                graphics.setClip(0, 0, getWidth(), getHeight());
                graphics.setFont(font);
               
                int colorLeft = 0xffffff;
                int colorRight = 0xffffff;

                // The values 65534 and 65535 mark the left and right label as touched; the touched
                // label is drawn red, the other stays white.
                if (labelTouchState == 65534) {
                    colorLeft = 0xff0000;
                } else if (labelTouchState == 65535) {
                    colorRight = 0xff0000;
                }

                if (supportFullScreen) {
                    switch (intArray[115]){
                        case 0: {
                            graphics.setColor( 0x0 );
                            if (isWideScreen) {
                            }
                            else {
                                // The black band starts at the reduced height and is intArray[9] +
                                // 6 tall, one pixel more than the space reserved, so it reaches
                                // the bottom edge.
                                graphics.fillRect(0, intArray[1], intArray[0], intArray[9] + 6);
                                graphics.setColor(colorLeft);
                                graphics.drawString(mainSoftLabel[0], 5, intArray[2] - 2, Graphics.BOTTOM | Graphics.LEFT);
                                graphics.setColor(colorRight);
                                graphics.drawString(mainSoftLabel[1], intArray[0] - font.stringWidth(mainSoftLabel[1]) - 8, intArray[2] - 2, Graphics.BOTTOM | Graphics.LEFT);
                            }
                            break;
                        }
                        case 1: {
                            // The buffer is drawn rotated a quarter turn from the top-left corner.
                            graphics.drawRegion(bgBuffer, 0, 0, bgBuffer.getWidth(), bgBuffer.getHeight(), Sprite.TRANS_ROT90, 0, 0, LEFT_TOP);
                            if (isWideScreen) {
                            } else {
                                graphics.setFont(font);
                                graphics.setColor( 0x0 );
                                graphics.fillRect(0,getHeight() - intArray[9] - 6, getWidth(), intArray[9] + 6);
                                graphics.setColor(colorLeft);
                                // In this rotated mode the labels swap sides: mainSoftLabel[1] is
                                // drawn on the left and mainSoftLabel[0] on the right.
                                graphics.drawString(mainSoftLabel[1], 5, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
                                graphics.setColor(colorRight);
                                graphics.drawString(mainSoftLabel[0], getWidth() - font.stringWidth(mainSoftLabel[0]) - 5, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
                            }
                            break;
                        }
                        case 2: {
                            
                            // The buffer is drawn with a half turn, so it appears upside down.
                            graphics.drawRegion(bgBuffer, 0, 0, bgBuffer.getWidth(), bgBuffer.getHeight(), Sprite.TRANS_ROT180, 0, 0, LEFT_TOP);
                            
                            if (isWideScreen) {
                            } else {
                                // The labels are first drawn upright into softLabelArea, which is
                                // then drawn with the same 180 degree turn so they match the
                                // rotated screen.
                                Graphics g = softLabelArea.getGraphics();
                                g.setFont(font);
                                g.setColor( 0x0 );
                                g.fillRect(0, 0,softLabelArea.getWidth(), softLabelArea.getHeight());
                                g.setColor(colorLeft);
                                g.drawString(mainSoftLabel[0], 3, intArray[9] + 3, Graphics.BOTTOM | Graphics.LEFT);
                                g.setColor(colorRight);
                                // The right label is placed from intArray[8] rather than from the
                                // string width, so a long label can overrun the area.
                                g.drawString(mainSoftLabel[1], softLabelArea.getWidth() - intArray[8] * 2 - 5, intArray[9] + 3, Graphics.BOTTOM | Graphics.LEFT);
                                graphics.drawRegion(softLabelArea, 0, 0, softLabelArea.getWidth(), softLabelArea.getHeight(), Sprite.TRANS_ROT180, 0, getHeight() - softLabelArea.getHeight(), LEFT_TOP);
                            }
                            break;
                        }
                        case 3:{
                            // The opposite quarter turn to mode 1.
                            graphics.drawRegion(bgBuffer, 0, 0, bgBuffer.getWidth(), bgBuffer.getHeight(), Sprite.TRANS_ROT270, 0, 0, LEFT_TOP);
                            if (isWideScreen) {
                            } else {
                                
                                graphics.setFont(font);
                                graphics.setColor( 0x0 );
                                graphics.fillRect(0, getHeight() - intArray[9] - 6, getWidth(), intArray[9] + 6);
                                graphics.setColor(colorLeft);
                                graphics.drawString(mainSoftLabel[0], 5, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
                                graphics.setColor(colorRight);
                                graphics.drawString(mainSoftLabel[1], getWidth() - font.stringWidth(mainSoftLabel[1]) - 5, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
                            }
                            break;
                        }
                    }   
                }

            } catch (Throwable e) {
            }
            // intArray[7] is cleared after every paint, even when drawing threw.
            intArray[7] = 0;
        }

    /**
     * Paints whatever overlay the one-shot mode in intArray[6] asks for. Coordinates use
     * intArray[0] and intArray[1] as the full drawing width and height. intArray[9] serves as the
     * line height and intArray[8] as the unit width for sizing boxes.
     */
    public void paint2(Graphics graphics) {
        g = graphics;
        try {
            graphics.setFont(font);
            int paintMode = intArray[6];
            // The mode is cleared before drawing, so a later repaint draws no overlay unless a new
            // mode is set. An exception part-way through still leaves it cleared.
            intArray[6] = 0;
            resetGraphics(graphics, true);
            if (paintMode == 1) {
                // Below appliState 2, or while intArray[86] is non-zero, the task view is painted.
                // Otherwise the screen is filled black, with the concierge image centred on it if
                // one exists.
                if (A.appliState < 2 || intArray[86] != 0) {
                    taskPaint(graphics, intArray[20], intArray[21]);
                    // intArray[21] is passed to taskPaint once and then cleared, so it affects
                    // only this one paint.
                    intArray[21] = 0;
                } else {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, intArray[0], intArray[1]);
                    if (conciergeImage != null) {
                        // Anchor 20 is TOP|LEFT, so the offsets centre the image. For example, a
                        // 240-wide screen and a 100-wide image give x = 70.
                        graphics.drawImage(conciergeImage, (intArray[0] - conciergeImage.getWidth()) / 2, (intArray[1] - conciergeImage.getHeight()) / 2, LEFT_TOP);
                    }
                }
            }
            // The graphics state is reset again because mode 1 may have changed the colour, clip
            // or font.
            resetGraphics(graphics, true);
            if (paintMode == 2) {
                graphics.setColor(COLOR_LIST[15]);
                // The strip is five pixels taller than one text line and sits on the bottom edge.
                // The text is then drawn with its bottom 3 pixels above the screen edge.
                graphics.fillRect(0, intArray[1] - intArray[9] - 5, intArray[0], intArray[9] + 5);
                graphics.setColor(COLOR_LIST[16]);
                drawString2(graphics, strArray[1], 4, intArray[1] - 3);
            }
            if (paintMode == 4) {
                // This is sized for about 15 character widths by 14 lines, plus a 3-pixel margin
                // on each side. Each dimension is clamped so it never reaches the screen size.
                int boxWidth = intArray[8] * 15 + 6;
                int boxHeight = intArray[9] * 14 + 6;
                if (boxWidth >= intArray[0]) {
                    boxWidth = intArray[0] - 6;
                }
                if (boxHeight >= intArray[1]) {
                    boxHeight = intArray[1] - 6;
                }
                int boxX = (intArray[0] - boxWidth) / 2;
                int boxY = (intArray[1] - boxHeight) / 2;
                draw3DButton(boxX, boxY, boxWidth, boxHeight);
                int buttonY = (boxY + boxHeight) - intArray[9] * 2;
                // Values of intArray[27] below -1 take over the whole screen with a 7-pixel
                // margin. Because the white fill is drawn after the framed box, it covers that
                // box.
                if (intArray[27] < -1) {
                    // full-screen message
                    boxX = 7;
                    boxY = 7;
                    boxWidth = intArray[0] - boxX * 2;
                    boxHeight = intArray[1] - boxY * 2;
                    graphics.setColor(0xffffff);
                    graphics.fillRect(0, 0, intArray[0], intArray[1]);
                    // In full-screen mode the button row is measured from the box height alone,
                    // without adding boxY.
                    buttonY = boxHeight - intArray[9] * 2;
                } else if (dialogTitle != null) {
                    graphics.setColor(COLOR_LIST[14]);
                    graphics.fillRect(boxX + 1, boxY + 1, boxWidth - 2, intArray[9] + 3);
                    graphics.setColor(COLOR_LIST[16]);
                    graphics.drawString(dialogTitle, boxX + 3, boxY + intArray[9] + 3, LEFT_BTM);
                    // The title bar takes one line plus 4 pixels, so the message text starts below
                    // it.
                    boxY += intArray[9] + 4;
                }
                // A negative intArray[27] shows only an OK button, registered as touch area 0.
                // Otherwise two buttons are shown, with labels from string[24 + intArray[28]] and
                // string[25 + intArray[28]]. The one whose index equals intArray[27] is drawn as
                // selected.
                if (intArray[27] < 0) {
                    draw3DButton(font, " OK ", intArray[0] / 2 - intArray[8] - 3, buttonY, true);
                    setTouchArea(0, intArray[0] / 2 - intArray[8] - 3, buttonY, intArray[8] * 2 + 6, intArray[9] + 6, 0);
                } else {
                    draw3DButton(font, string[24 + intArray[28]], intArray[0] / 2 - intArray[8] * 3, buttonY, intArray[27] == 0);
                    draw3DButton(font, string[25 + intArray[28]], intArray[0] / 2 + intArray[8], buttonY, intArray[27] == 1);
                    setTouchArea(0, intArray[0] / 2 - intArray[8] * 3, buttonY, intArray[8] * 2 + 6, intArray[9] + 6, 0);
                    setTouchArea(1, intArray[0] / 2 + intArray[8], buttonY, intArray[8] * 2 + 6, intArray[9] + 6, 1);
                }
                // The text loop wraps strArray[2] to the inner box width. It draws only lines at
                // or after scroll offset intArray[29]. When it reaches the button row it sets
                // intArray[30] to 1 to record that more text remains.
                int textY = boxY + 3 + intArray[9];
                graphics.setColor(COLOR_LIST[0]);
                int charIndex = 0;
                int lineCount = 0;
                int lineNo = 0;
                do {
                    if (charIndex >= strArray[2].length()) {
                        break;
                    }
                    int lineEnd = getBreakIndex3(font, strArray[2], charIndex, boxWidth - 6);
                    // In full-screen mode a '[' that ends a wrapped line is pushed to the next
                    // line.
                    if (intArray[27] < -1 && strArray[2].charAt(lineEnd - 1) == '[') {
                        lineEnd--;
                    }
                    // In full-screen mode the fifth wrapped line is drawn in red.
                    if (intArray[27] < -1 && lineNo == 4) {
                        graphics.setColor(0xff0000);
                    } else {
                        graphics.setColor(COLOR_LIST[0]);
                    }
                    // lines before the scroll offset are skipped
                    if (lineCount >= intArray[29]) {
                        drawString2(graphics, strArray[2].substring(charIndex, lineEnd), boxX + 3 + 1, textY + intArray[10]);
                        textY += intArray[9] + 1;
                        if (textY >= buttonY) {
                            intArray[30] = 1;
                            break;
                        }
                    }
                    charIndex = lineEnd;
                    lineCount++;
                    // Leading spaces are skipped so that a wrapped line never starts with a blank.
                    for (; charIndex < strArray[2].length() && strArray[2].charAt(charIndex) == ' '; charIndex++) {
                    }
                } while (true);
            }
            if (paintMode == 5) {
                drawAllMenu();
            }
            if (paintMode == 6) {
                // The popup is at least five character widths wide and grows to fit its widest
                // entry. Each row is one line plus 2 pixels, and each row is also registered as a
                // touch area with its own index.
                int menuWidth = intArray[8] * 5;
                for (int itemIndex = 0; itemIndex < subMenuString.length; itemIndex++) {
                    if (menuWidth < font.stringWidth(subMenuString[itemIndex])) {
                        menuWidth = font.stringWidth(subMenuString[itemIndex]);
                    }
                }

                menuWidth += 6;
                int menuHeight = subMenuString.length * (intArray[9] + 2) + 6;
                int menuX = (intArray[0] - menuWidth) / 2;
                int menuY = (intArray[1] - menuHeight) / 2;
                draw3DButton(menuX, menuY, menuWidth, menuHeight);
                menuX += 3;
                menuY += 3;
                for (int itemIndex = 0; itemIndex < subMenuString.length; itemIndex++) {
                    setTouchArea(itemIndex, menuX, menuY, menuWidth - 5, intArray[9] + 2, itemIndex);
                    graphics.setColor(COLOR_LIST[0]);
                    // The entry at intArray[112] is highlighted. The same index selects the
                    // description shown in a three-line box at the bottom of the screen.
                    if (itemIndex == intArray[112]) {
                        graphics.setColor(COLOR_LIST[2]);
                        graphics.fillRect(menuX, menuY, menuWidth - 5, intArray[9] + 2);
                        graphics.setColor(COLOR_LIST[1]);
                    }
                    drawString2(graphics, subMenuString[itemIndex], menuX + 1, menuY + intArray[9] + intArray[10]);
                    menuY += intArray[9] + 2;
                }

                if (subMenuDescription != null) {
                    String description = subMenuDescription[intArray[112]];
                    int descHeight = (intArray[9] + 2) * 3 + 6;
                    int screenWidth = intArray[0];
                    drawAltRect(description, 0, intArray[1] - descHeight, screenWidth, descHeight);
                }
            }
            if (paintMode == 7) {
                draw3DButton(0, 0, intArray[0], intArray[9] + 6);
                graphics.setColor(COLOR_LIST[0]);
                drawString2(graphics, string[392], 4, intArray[9] + 3 + intArray[10]);
                draw3DRect(0, intArray[9] + 6, intArray[0], intArray[1] - intArray[9] - 6);
                int y = intArray[9] + 9;
                // The folder list starts at scroll offset intArray[97] and highlights
                // intArray[96]. It stops once the next row would reach within 3 pixels of the
                // bottom edge. Names are cut to fit the width rather than wrapped.
                for (int folderIndex = intArray[97]; folderIndex < selectFolderList.length; folderIndex++) {
                    graphics.setColor(COLOR_LIST[7]);
                    if (folderIndex == intArray[96]) {
                        graphics.setColor(COLOR_LIST[9]);
                        graphics.fillRect(3, y, intArray[0] - 6, intArray[9] + 1);
                        graphics.setColor(COLOR_LIST[8]);
                    }
                    
                    String folder = selectFolderList[folderIndex];
                    drawString2(graphics, folder.substring(0, font_getLineBreak(font, folder, 0, folder.length(), intArray[0] - 6)), 4, y + intArray[9] + intArray[10]);
                    y += intArray[9] + 2;
                    if (y >= intArray[1] - 3) {
                        break;
                    }
                }
            }
            if (paintMode == 8) {
                int rowWidth = intArray[8] * 15 + 6;
                int dialogWidth = font.stringWidth(strArray[8]) + 12;
                int dialogHeight = intArray[9] * 7;
                int dialogX = (intArray[0] - dialogWidth) / 2;
                int dialogY = (intArray[1] - dialogHeight) / 2;
                draw3DButton(dialogX, dialogY, dialogWidth, dialogHeight);
                dialogX += 3;
                dialogY += 3;
                dialogWidth -= 6;
                graphics.setColor(COLOR_LIST[0]);
                // label followed by the version number, formatted as digits separated by dots
                StringBuffer buffer = new StringBuffer(string[41]);
                buffer.append(773);
                // Two inserts turn the appended 773 into 7.7.3. The first dot goes before the last
                // digit, giving 77.3. The second goes three places from the end, giving 7.7.3.
                buffer.insert(buffer.length() - 1, '.');
                buffer.insert(buffer.length() - 3, '.');
                drawString2(graphics, buffer.toString(), dialogX + 1, dialogY + intArray[9] + intArray[10]);
                dialogY += intArray[9] + 5;
                graphics.setColor(COLOR_LIST[0]);
                drawString2(graphics, string[42], dialogX + 1, dialogY + intArray[9] + intArray[10]);
                dialogY += intArray[9] + 5;
                draw3DRect(dialogX, dialogY, dialogWidth, intArray[9] + 4);
                setTouchArea(0, dialogX, dialogY, dialogWidth, intArray[9] + 4, 0);
                graphics.setColor(COLOR_LIST[7]);
                // intArray[27] picks the focus. A value of 0 highlights the field holding
                // strArray[8], and 1 selects OK.
                if (intArray[27] == 0) {
                    graphics.setColor(COLOR_LIST[9]);
                    graphics.fillRect(dialogX + 1, dialogY + 1, dialogWidth - 1, intArray[9] + 3);
                    graphics.setColor(COLOR_LIST[8]);
                }
                drawString2(graphics, strArray[8], dialogX + 2 + 1, dialogY + intArray[9] + 2 + intArray[10]);
                int okY = dialogY + intArray[9] + 10;
                draw3DButton(font, "OK", dialogX, okY, intArray[27] == 1);
                setTouchArea(1, dialogX, okY, intArray[8] * 2, intArray[9] + 4, 1);
            }
            if (paintMode == 9) {
                int listWidth = intArray[8] * 12 + 6;
                int listHeight = 10 * (intArray[9] + 2) + 6;
                int listX = (intArray[0] - listWidth) / 2;
                int listY = (intArray[1] - listHeight) / 2;
                int visibleRows = 10;
                // When intArray[35] is positive, the list is widened by two character widths and
                // given a title bar. It is then stretched to the screen height, and the number of
                // visible rows is computed from that height instead of the fixed 10.
                if (intArray[35] > 0) {
                    listWidth += intArray[8] * 2;
                    listX -= intArray[8];
                    listHeight = intArray[1] - (intArray[9] + 6) - 30;
                    listY = intArray[9] + 6 + 7;
                    visibleRows = (listHeight - 6) / (intArray[9] + 2);
                }
                if (listWidth >= intArray[0]) {
                    listWidth = intArray[0];
                    listX = 0;
                }
                int scrollbarX;
                int scrollY;
                int scrollHeight;
                int colorOffset;
                scrollbarX = listX + listWidth - 4;
                scrollY = listY + 2;
                scrollHeight = listHeight - 4;
                colorOffset = 0;
                if (intArray[35] > 0) {
                    int titleHeight = intArray[9] + 6;
                    draw3DButton(listX - 3, listY - titleHeight, listWidth + 6, listHeight + titleHeight + 3);
                    draw3DRect(listX, listY, listWidth, listHeight);
                    graphics.setColor(COLOR_LIST[0 + colorOffset]);
                    drawString2(graphics, string[43], listX + 1, listY - 2);
                    // The titled variant switches to the palette block starting at COLOR_LIST[7]
                    // for its rows. The title itself still uses COLOR_LIST[0] because colorOffset
                    // is set only after it is drawn.
                    colorOffset = 7;
                } else {
                    draw3DButton(listX, listY, listWidth, listHeight);
                }

                listX += 3;
                listY += 3;
                listWidth -= 6;
                // Rows are drawn from scroll offset intArray[32] for at most visibleRows entries.
                // The row at intArray[31] is highlighted.
                for (int row = intArray[32]; row < stringList.length && row < intArray[32] + visibleRows; row++) {
                    graphics.setColor(COLOR_LIST[0 + colorOffset]);
                    if (row == intArray[31]) {
                        graphics.setColor(COLOR_LIST[2 + colorOffset]);
                        graphics.fillRect(listX - 1, listY, listWidth + 2, intArray[9] + 2);
                        graphics.setColor(COLOR_LIST[1 + colorOffset]);
                    }
                    setTouchArea(row, listX, listY, listWidth, intArray[9] + 2, row);
                    String text = stringList[row];
                    int textOffset = 0;
                    // A non-negative intArray[139] means each entry starts with a state character.
                    // '0' draws resImage[15] and anything else draws resImage[14]. That character
                    // is removed before the text is drawn, so every entry must be at least one
                    // character long.
                    if (intArray[139] >= 0) {
                        // first character marks the item's state
                        if (text.charAt(0) == '0') {
                            graphics.drawImage(resImage[15], listX, listY, LEFT_TOP);
                        } else {
                            graphics.drawImage(resImage[14], listX, listY, LEFT_TOP);
                        }
                        textOffset = intArray[9];
                        text = text.substring(1);
                    } else if (intArray[35] == 1) {
                        // In task mode the icon is centred vertically in the row. Type 1 uses a
                        // fixed image, and other types use the image stored at slot 8 of their
                        // task data, if any.
                        int iconPad = (intArray[9] - intArray[11]) / 2;
                        if (taskType[row] == 1) {
                            graphics.drawImage(resImage[12], listX, listY + 1 + iconPad, LEFT_TOP);
                        } else {
                            Image image = (Image)taskData[row][8];
                            if (image != null) {
                                drawImage2(image, listX, listY + 1 + iconPad, 0, 0, intArray[11], intArray[11]);
                            }
                        }
                        textOffset = intArray[11];
                    }
                    drawString2(graphics, text.substring(0, font_getLineBreak(font, text, 0, text.length(), listWidth - textOffset)), listX + textOffset + 1, listY + intArray[9] + intArray[10]);
                    listY += intArray[9] + 2;
                }

                if (stringList.length > visibleRows) {
                    graphics.setColor(COLOR_LIST[17]);
                    graphics.fillRect(scrollbarX, scrollY, 3, scrollHeight);
                    graphics.setColor(COLOR_LIST[18]);
                    // The thumb is placed and sized in proportion to the list. For example, with
                    // 30 items, 10 visible, an offset of 10 and a track 90 pixels high, the thumb
                    // starts 30 pixels down and is 31 pixels tall.
                    graphics.fillRect(scrollbarX, intArray[32] * scrollHeight / stringList.length + scrollY, 3, visibleRows * scrollHeight / stringList.length + 1);
                }
            }
            if (paintMode == 10) {
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, intArray[0], intArray[1]);
                graphics.setColor(0);
                int charPos = 0;
                int lineY = intArray[9] * 2;
                // The page text comes from string[236 + intArray[37]]. The options come from
                // intArray[39] entries starting at string[intArray[38]], and the first character
                // of each option is dropped.
                String text = string[236 + intArray[37]];
                while (charPos < text.length()) {
                    int breakIndex = getBreakIndex3(font, text, charPos, intArray[0] - intArray[9] * 2);
                    drawString2(graphics, text.substring(charPos, breakIndex), intArray[9] + 1, lineY);
                    charPos = breakIndex;
                    lineY += intArray[9] + 2;
                }

                int optionY = lineY + intArray[9];
                for (int optionIndex = 0; optionIndex < intArray[39]; optionIndex++) {
                    int optionHeight = intArray[9];
                    Font font1 = font;
                    String optionText = string[intArray[38] + optionIndex].substring(1);
                    // When intArray[37] is 1, each option is drawn in the font size it names. The
                    // row height follows that font, and the shared font is restored after the
                    // loop.
                    if (intArray[37] == 1) {
                        font1 = getFont(fontSizeList[optionIndex]);
                        graphics.setFont(font1);
                        optionHeight = font1.getHeight();
                    }
                    // Only the part of an option before its first newline is shown. A newline at
                    // position 0 is left in place.
                    if (optionText.indexOf('\n') > 0) {
                        optionText = optionText.substring(0, optionText.indexOf('\n'));
                    }
                    graphics.setColor(0);
                    if (optionIndex == intArray[36]) {
                        graphics.setColor(255);
                        graphics.fillRect(intArray[9] - 1, optionY, font1.stringWidth(optionText) + 3, optionHeight + 1);
                        graphics.setColor(0xffffff);
                    }

                    drawString2(graphics, optionText, intArray[9] + 1, optionY + optionHeight + intArray[10]);
                    optionY += optionHeight + 2;
                }

                graphics.setFont(font);
            }
            if (paintMode == 11) {
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, intArray[0], intArray[1]);
            }
            if (paintMode == 18) {
                int charWidth = intArray[8];
                int lineHeight = intArray[9];
                int boxWidth = charWidth * 10 + 6;
                int boxHeight = lineHeight * 8 + 30;
                int boxY = (intArray[1] - boxHeight) / 2;
                if (boxWidth >= intArray[0] * 9 / 10) {
                    boxWidth = intArray[0] * 9 / 10;
                }
                int boxX = (intArray[0] - boxWidth) / 2;
                draw3DButton(boxX, boxY, boxWidth, boxHeight);
                boxX += 3;
                boxY += 3;
                graphics.setColor(COLOR_LIST[0]);
                drawString2(graphics, string[602], boxX + 1, boxY + lineHeight);
                boxY += lineHeight + 6;
                String masked = "";
                // Each entered character is shown as one '*'. Once eight are shown, the cursor is
                // moved back one place so that it stays under the last star.
                for (int starIndex = 0; starIndex < stringList[0].length(); starIndex++) {
                    masked = masked + '*';
                }

                draw3DRect(font, masked, boxX, boxY, charWidth * 4 + 6, lineHeight + 6, false);
                graphics.setColor(COLOR_LIST[9]);
                int cursorX = boxX + 3 + font.stringWidth(masked);
                if (masked.length() == 8) {
                    cursorX -= font.stringWidth("*");
                }
                graphics.fillRect(cursorX, boxY + lineHeight, charWidth / 2, 3);
                boxY += lineHeight + 10;
                graphics.setColor(COLOR_LIST[0]);
                String prompt = string[605];
                int charPos = 0;
                while (charPos < prompt.length()) {
                    int breakIndex = getBreakIndex3(font, prompt, charPos, boxWidth - 6);
                    drawString2(graphics, prompt.substring(charPos, breakIndex), boxX + 1, boxY + lineHeight);
                    charPos = breakIndex;
                    boxY += lineHeight + 2;
                }

            }
            if (paintMode == 19) {
                int charWidth = intArray[8];
                int lineHeight = intArray[9];
                int boxWidth = charWidth * 12 + 6;
                int boxHeight = lineHeight * 8 + 40;
                int boxY = (intArray[1] - boxHeight) / 2;
                if (boxWidth >= intArray[0] * 9 / 10) {
                    boxWidth = intArray[0] * 9 / 10;
                }
                int boxX = (intArray[0] - boxWidth) / 2;
                draw3DButton(boxX, boxY, boxWidth, boxHeight);
                boxX += 3;
                boxY += 3;
                // Two masked fields are drawn, labelled string[603] and string[604]. Only the
                // field whose index equals intArray[31] shows a cursor.
                for (int field = 0; field < 2; field++) {
                    graphics.setColor(COLOR_LIST[0]);
                    drawString2(graphics, string[603 + field], boxX + 1, boxY + lineHeight);
                    boxY += lineHeight + 4;
                    String masked = "";
                    for (int starIndex = 0; starIndex < stringList[field].length(); starIndex++) {
                        masked = masked + '*';
                    }

                    draw3DRect(font, masked, boxX, boxY, charWidth * 4 + 6, lineHeight + 6, false);
                    if (field == intArray[31]) {
                        graphics.setColor(COLOR_LIST[9]);
                        int cursorX = boxX + 3 + font.stringWidth(masked);
                        if (masked.length() == 8) {
                            cursorX -= font.stringWidth("*");
                        }
                        graphics.fillRect(cursorX, boxY + lineHeight, charWidth / 2, 3);
                    }
                    boxY += lineHeight + 10;
                }

                graphics.setColor(COLOR_LIST[0]);
                String prompt = string[606];
                int charPos = 0;
                while (charPos < prompt.length()) {
                    int breakIndex = getBreakIndex3(font, prompt, charPos, boxWidth - 6);
                    drawString2(graphics, prompt.substring(charPos, breakIndex), boxX + 1, boxY + lineHeight);
                    charPos = breakIndex;
                    boxY += lineHeight + 2;
                }

            }
            if (paintMode == 30) {
                int dialogWidth = intArray[0] * 8 / 10;
                int dialogHeight = (intArray[9] + 10) * 5;
                int dialogX = (intArray[0] - dialogWidth) / 2;
                int dialogY = (intArray[1] - dialogHeight) / 2;
                draw3DButton(dialogX, dialogY, dialogWidth, dialogHeight);
                dialogX += 3;
                dialogY += 3;
                dialogWidth -= 6;
                // label/value pairs
                String labels[] = {
                    "Your ID", strArray[28], "Password", strArray[29]
                };
                // The labels array holds label and value pairs, so it is stepped by two.
                // intArray[164] values 0 and 1 focus a field, and 2 focuses OK.
                for (int fieldIndex = 0; fieldIndex < labels.length; fieldIndex += 2) {
                    graphics.setColor(COLOR_LIST[0]);
                    graphics.drawString(labels[fieldIndex], dialogX, dialogY + intArray[9] + intArray[10], LEFT_BTM);
                    dialogY += intArray[9] + 2;
                    String value = labels[fieldIndex + 1];
                    draw3DRect(dialogX, dialogY, dialogWidth, intArray[9] + 6);
                    graphics.setColor(COLOR_LIST[7]);
                    if (intArray[164] == fieldIndex / 2) {
                        graphics.setColor(COLOR_LIST[9]);
                        graphics.fillRect(dialogX + 1, dialogY + 1, dialogWidth - 2, intArray[9] + 4);
                        graphics.setColor(COLOR_LIST[8]);
                    }
                    graphics.drawString(value.substring(0, font_getLineBreak(font, value, 0, value.length(), dialogWidth - 6)), dialogX + 3, dialogY + 2 + intArray[9] + intArray[10], LEFT_BTM);
                    dialogY += intArray[9] + 10;
                }

                draw3DButton(font, "OK", dialogX, dialogY, intArray[164] == 2);
            }
            // The clock is drawn over every mode. Odd values of intArray[60] put it on the left
            // and even values on the right. Values of 3 and above put it at the bottom.
            if (intArray[60] > 0) {
                // clock overlay; intArray[60] selects the corner
                graphics.setFont(font);
                Calendar calendar = Calendar.getInstance();
                // The hour and minute are each padded to two
                // digits, so 9:05 becomes "09:05".
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                String time = (new StringBuffer()).append(hour / 10).append(hour % 10).append(':').append(minute / 10).append(minute % 10).toString();
                int timeX = 3;
                int timeY = intArray[9] + 3;
                if (intArray[60] >= 3) {
                    timeY = intArray[1] - 3;
                }
                if (intArray[60] % 2 == 0) {
                    timeX = intArray[0] - font.stringWidth(time) - 5;
                }
                // white outline, then black text on top
                graphics.setColor(0xffffff);
                drawString2(graphics, time, timeX + 1 + 1, timeY);
                drawString2(graphics, time, timeX - 1 + 1, timeY);
                drawString2(graphics, time, timeX + 1, timeY + 1);
                drawString2(graphics, time, timeX + 1, timeY - 1);
                graphics.setColor(0);
                drawString2(graphics, time, timeX + 1, timeY);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Newlines are turned into spaces only when the first newline is past position 0. The anchor
     * 0x20|0x4 is BOTTOM|LEFT, so y is the bottom of the text.
     */
    static void drawString2(Graphics graphics, String s, int x, int y) {
        if (s.indexOf("\n") > 0) {
            s = s.replace('\n', ' ');
        }
        graphics.drawString(s, x, y, LEFT_BTM);
    }

    /**
     * The message is stored and a mode-2 repaint is requested, which shows it in the bottom strip.
     */
    void showBottomMessage(String s) {
        strArray[1] = s;
        paint(2, 0);
    }

    /**
     * This draws a raised panel. It is light on the top and left edges and darker on the bottom
     * and right. The edges are drawn at x + width and y + height, one pixel beyond the fill.
     */
    void draw3DButton(int x, int y, int width, int height) {
        g.setColor(COLOR_LIST[3]);
        g.fillRect(x, y, width, height);
        g.setColor(COLOR_LIST[4]);
        g.drawLine(x, y, x + width, y);
        g.drawLine(x, y, x, y + height);
        g.setColor(COLOR_LIST[5]);
        g.drawLine(x, y + height, x + width, y + height);
        g.drawLine(x + width, y, x + width, y + height);
    }

    /**
     * The button's size comes from the text width and line height plus 6. When selected, it gets a
     * highlight fill and the inverted text colour.
     */
    void draw3DButton(Font font, String s, int x, int y, boolean selected) {
        int textWidth = font.stringWidth(s) + 6;
        int textHeight = intArray[9] + 6;
        draw3DButton(x, y, textWidth, textHeight);
        g.setColor(COLOR_LIST[0]);
        if (selected) {
            g.setColor(COLOR_LIST[2]);
            g.fillRect(x + 2, y + 2, textWidth - 3, textHeight - 3);
            g.setColor(COLOR_LIST[1]);
        }
        drawString2(g, s, x + 3 + 1, y + intArray[9] + 2 + intArray[10]);
    }

    /**
     * This draws a sunken field, with the dark edge at the top and left and the light edge at the
     * bottom and right, which is the reverse of draw3DButton.
     */
    void draw3DRect(int x, int y, int width, int height) {
        g.setColor(COLOR_LIST[10]);
        g.fillRect(x, y, width, height);
        g.setColor(COLOR_LIST[11]);
        g.drawLine(x, y, x + width, y);
        g.drawLine(x, y, x, y + height);
        g.setColor(COLOR_LIST[12]);
        g.drawLine(x, y + height, x + width, y + height);
        g.drawLine(x + width, y, x + width, y + height);
    }

	void draw3DRect(Font font, String s, int x, int y, int w, int h, boolean selected) {
		draw3DRect(x, y, w, h);
		g.setColor(COLOR_LIST[7]);
		if (selected) {
			g.setColor(COLOR_LIST[9]);
			g.fillRect(x + 1, y + 1, w - 1, h - 1);
			g.setColor(COLOR_LIST[8]);
		}
		int sPos = font_getLineBreak(font, s, 0, s.length(), w - 6);
		drawString2(g, s.substring(0, sPos), x + 3 + 1, y + intArray[9] + 2 + intArray[10]);
	}

	void draw3DButton2(int x, int y, int w, int h) {
		g.setColor(0xD2D2D2);
		g.fillRect(x, y, w, h);
		g.setColor(0xE6E6E6);
		g.drawLine(x, y, x + w, y);
		g.drawLine(x, y, x, y + h);
		g.setColor(0xB4B4B4);
		g.drawLine(x, y + h, x + w, y + h);
		g.drawLine(x + w, y, x + w, y + h);
	}

	void draw3DRect2(int x, int y, int w, int h) {
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, w, h);
		g.setColor(0xAAAAAA);
		g.drawLine(x, y, x + w, y);
		g.drawLine(x, y, x, y + h);
		g.setColor(0xD2D2D2);
		g.drawLine(x, y + h, x + w, y + h);
		g.drawLine(x + w, y, x + w, y + h);
	}

	/** 代替テキストを枠付きで表示する。 */
	void drawAltRect(String s, int x, int y, int w, int h) {
		g.setColor(COLOR_LIST[20]);
		g.fillRect(x, y, w, h);
		g.setColor(COLOR_LIST[21]);
		g.drawRect(x, y, w, h);
		y += 3;
		int sPos = 0;
		g.setColor(COLOR_LIST[19]);
		while (sPos < s.length()) {
			int nPos = getBreakIndex3(font, s, sPos, w - 3 * 2);
			int mPos = s.indexOf('\n', sPos);
			// A newline before the width break ends the line just after the newline, so the
			// newline is included in the drawn substring.
			if (mPos >= sPos && mPos < nPos)
				nPos = mPos + 1;
			drawString2(g, s.substring(sPos, nPos), x + 3 + 1, y + intArray[9] + intArray[10]);
			y += intArray[9] + 2;
			sPos = nPos;
		}
	}

	/**
	 * ダイアログを表示する。
	 * 
	 * @param s
	 *            メッセージ。
	 * @param type
	 *            ダイアログの種類。2以上なら先頭行をタイトルとする。
	 * @return 押されたボタン。
	 */
	int showDialog(String s, int type) {
		dialogTitle = null;
		// For types 2 and up, 3 is subtracted, so a type of 2 ends up as -1. The title is taken
		// only when the newline is not the first character.
		if (type >= 2) {
			type -= 3;
			int i = s.indexOf('\n');
			if (i > 0) {
				dialogTitle = s.substring(0, i);
				s = s.substring(i + 1);
			}
		}
		clearKey();
		strArray[2] = s;
		intArray[27] = type;
		intArray[29] = 0;
		setSoftLabel("BACK", "");
		int oldKey = -1;
		int oldArea = -1;
		intArray[22] = 0;
		resetTouchArea();
		for (;;) {
			intArray[30] = 0;
			paint(4, 60);
			int key = getKey();
			if (intArray[141] > 0) {
				return 1;
			}
			int area = getTouchArea();
			// Touch areas of 200 or more act as Canvas.FIRE, and 199 acts as key 0. Lower areas select a
			// button, but only when intArray[27] is not negative.
			if (area >= 200) {
				key = Canvas.FIRE;
			} else if (area == 199) {
				key = 0;
			} else if (area >= 0 && intArray[27] >= 0) {
				intArray[27] = area;
			}
			if (intArray[27] >= 0) {
				if (key == intArray[119]) {
					intArray[27] = 0;
				}
				if (key == intArray[118]) {
					intArray[27] = 1;
				}
			}
			if (intArray[28] == 2) {
				if (key == 65535 || key == 0) {
					intArray[27] = 0;
					break;
				}
			} else {
				// Keys 65534, 65535 and 0 close the dialog and choose 1. When intArray[28] is 2,
				// only 65535 and 0 close it, choosing 0.
				if (key == 65534 || key == 65535 || key == 0) {
					intArray[27] = 1;
					break;
				}
			}
			if (key == Canvas.FIRE) {
				break;
			}
			if (key == Canvas.UP && intArray[29] > 0) {
				intArray[29]--;
			}
			// intArray[30] is reset before each paint, so scrolling down works only when that
			// paint set it to a value above 0.
			if (key == Canvas.DOWN && intArray[30] > 0) {
				intArray[29]++;
			}
		}
		return intArray[27];
	}

	void startThread(int threadType) {
		// The caller spins until run has copied the type and set intArray[107] back to 0, so two
		// threads never read the same type.
		intArray[107] = threadType;
		new Thread(this).start();
		while (intArray[107] > 0)
			sleep(10);
	}

	/** スレッドの実行。 */
	public void run() {
		int threadType;
		Font font;
		threadType = intArray[107];
		intArray[107] = 0;
		// Type 90 never returns; it redraws the current browser task in the background at low
		// priority.
		if (threadType == 90) {
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			int oldY = -1;
			int oldArea = -1;
			for (;;) {
				if (intArray[20] < taskType.length && taskType[intArray[20]] == 1) {
					try {
						Object obj[] = taskData[intArray[20]];
						int status[] = (int[]) obj[1];
						String strStatus[] = (String[]) obj[2];
						font = (Font) obj[4];
						if (!createAllBrowserImage(taskData[intArray[20]])) {
							disposeBrowserImage(taskData[intArray[20]]);
						}
						int y = status[47];
						int area = status[48];
					} catch (Throwable e) {
					}
					sleep(30);
				} else {
					sleep(500);
				}
			}
		}
		Object param[] = threadParam;
		int tmp = intArray[108];

		if (threadType == 99) {
			start();
			return;
		} else if (threadType == 1) {
			httpReceiveData = null;
			try {
				if (httpPostData != null) {
					con = (HttpConnection) Connector.open(strArray[3] + strArray[4], Connector.READ_WRITE, false);
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					if (strArray[30] != null && strArray[30].length() > 0)
						con.setRequestProperty("X-Kabuki-SubID", strArray[30]);
					con.setRequestProperty("User-Agent", "JV-Lite2WE/3.3(WS007SH) Profiles/MIDP-2.0 Configuration/CLDC-1.1");
					OutputStream os = con.openOutputStream();
					os.write(httpPostData);
					os.close();
					httpPostData = null;
				} else {
					con = (HttpConnection) Connector.open(strArray[3] + strArray[4], Connector.READ, false);
					con.setRequestMethod("GET");
					if (strArray[30] != null && strArray[30].length() > 0)
						con.setRequestProperty("X-Kabuki-SubID", strArray[30]);
					con.setRequestProperty("User-Agent", "JV-Lite2WE/3.3(WS007SH) Profiles/MIDP-2.0 Configuration/CLDC-1.1");
				}
				System.out.println("RAND:" + intArray[50] + "," + strArray[30]);
				System.gc();
				Thread.sleep(4000);
				InputStream is = con.openInputStream();
				long length = con.getLength();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte buf[] = new byte[1024];
				long pos = 0;
				for (;;) {
					// With a known length each read is capped at the bytes still expected; 2500
					// bytes take reads of 1024, 1024 and 452. When getLength returns -1, reading
					// runs until read returns 0 or less.
					int n = buf.length;
					if (length >= 0 && length - pos < n)
						n = (int) (length - pos);
					if (n <= 0)
						break;
					int count = is.read(buf, 0, n);
					if (count <= 0)
						break;
					bos.write(buf, 0, count);
					pos += count;
				}
				httpReceiveData = bos.toByteArray();
				bos = null;
				is.close();
				is = null;
			} catch (Throwable e) {
				e.printStackTrace();
				httpReceiveData = null;
			}
			// The close runs even after a failure; a close error is ignored and con is always
			// cleared.
			try {
				con.close();
			} catch (Throwable e1) {
			}
			con = null;
			if (param != null) {
				intArray[45] = 0;
				boolean findFlag = false;
				for (int i = 0; i < taskData.length; i++) {
					// A task matches when it is the parameter array itself, or when it is a type-1
					// task whose slot 20 holds that array. A type-1 match goes to the plugin path
					// through readMetaData; any other match passes the raw bytes to
					// pluginHttpReceived.
					if (taskData[i] == param || (taskType[i] == 1 && taskData[i][20] == param)) {
						findFlag = true;
						intArray[45] = 0;
						Object param2[] = null;
						if (taskType[i] == 1) {
							if (taskData[i][20] == param) {
								param2 = (Object[]) taskData[i][20];
							}
						} else {
							param2 = taskData[i];
						}
						if (param2 != null) {
							byte data[] = readMetaData(httpReceiveData, intArray[142]);
							// The id in intArray[142] is consumed by one reply and reset to -1
							// after use.
							intArray[142] = -1;
							pluginHttpReceived(data, param2);
						} else {
							browserHttpReceived(httpReceiveData, taskData[i], intArray[108]);
						}
						// Only the first matching task receives the reply. If none matches,
						// strArray[22] and intArray[46] are cleared and intArray[45] keeps the 0
						// set above.
						return;
					}
				}
				if (findFlag == false) {
					strArray[22] = null;
					intArray[46] = 0;
				}
				return;
			}
			// Clearing intArray[45] ends the wait loop in cancelHttp.
			intArray[45] = 0;
		} else if (threadType == 2) {
			makePage(null, param);
		} else if (threadType == 3) {
			readImage(param);
		} else if (threadType == 4) {
			final int TIME_LIST[] = { 0, 5, 10, 30, 60 };
			for (;;) {
				try {
					Thread.sleep(500);
					boolean flag = false;
					if (intArray[72] != 5 && intArray[72] >= 1) {
						// Minutes since longArray[3]; a setting of 2 picks 10 minutes from
						// TIME_LIST. Settings 0 and 5 turn the timer off, and settings above 5
						// would overrun TIME_LIST.
						int time = (int) (System.currentTimeMillis() - longArray[3]) / (60 * 1000);
						if (time >= TIME_LIST[intArray[72]]) {
							// In state 0 the app is ended outright. In state 1 intArray[141] is
							// set instead, which makes showDialog return 1.
							if (A.appliState == 0) {
								mapp.notifyDestroyed();
							} else {
								flag = true;
							}
						}
					}
					if (flag) {
						if (A.appliState == 1) {
							intArray[141] = 1;
						}
					}
				} catch (Throwable e) {
				}
			}
		}
	}

	/** HTTP通信を同期的におこなう。 */
	byte[] httpAccess(String url, byte data[]) {
		cancelHttp();
		strArray[4] = url;
		httpPostData = data;
		intArray[108] = 1;
		threadParam = null;
		intArray[107] = 1;
		// This calls run on the caller's thread, so the request blocks until done. threadParam is
		// null, so the result stays in httpReceiveData and no task is notified.
		run();
		return httpReceiveData;
	}

	/** HTTP通信を非同期におこなう。 */
	void httpAccess2(String url, byte data[], Object param[], int threadType) {
		cancelHttp();
		strArray[4] = url;
		httpPostData = data;
		intArray[45] = 1;
		threadParam = param;
		intArray[108] = threadType;
		// intArray[45] is set before the thread starts so that a later cancelHttp waits for this
		// request.
		startThread(1);
	}

	static int writeMetaData(ByteArrayOutputStream bos, byte data[], int cmdId) throws Throwable {
		// The returned number is the value before the increment, so the first call with
		// intArray[47] at 0 writes and returns 0 and leaves 1. The counter wraps from 65535 back
		// to 0, so it always fits the 2-byte field.
		int cmdNo = intArray[47];
		writeShort(bos, intArray[47]);
		intArray[47]++;
		if (intArray[47] > 65535) {
			intArray[47] = 0;
		}
		writeShort(bos, cmdId);
		writeByte(bos, 1);
		// Each record is 2-byte number, 2-byte id, 1 byte of value 1, 4-byte length, then the
		// data: 9 header bytes, so 10 data bytes make 19 in all.
		writeInt(bos, data.length);
		bos.write(data);
		return cmdNo;
	}

	static byte[] readMetaData(byte data[], int cmdId) {
		if (data != null) {
			int pos = 0;
			if (data.length < 2) {
				return null;
			}
			// Reply layout: a 2-byte big-endian entry count, then per entry a 2-byte id, a 4-byte
			// big-endian length and that many payload bytes. Fewer than 2 bytes, a truncated
			// header or a length past the end of the array yields null.
			int count = (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
			for (int i = 0; i < count; i++) {
				if (data.length - pos < 6) {
					return null;
				}
				int cmdId2 = (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
				int length2 = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
				// A negative length2 comes from a top byte of 0x80 or more; rejecting it here
				// keeps arraycopy and the pos advance within the array.
				if (length2 < 0 || length2 > data.length - pos) {
					return null;
				}
				// Only the first entry whose id matches is returned; later duplicates are never
				// reached.
				if (cmdId == cmdId2) {
					byte ret[] = new byte[length2];
					System.arraycopy(data, pos, ret, 0, ret.length);
					return ret;
				}
				pos += length2;
			}
			return null;
		}
		return null;
	}

	static void cancelHttp() {
		// cancelHttp loops until the request thread clears intArray[45]. Closing con makes a
		// blocked read fail. If con is already null the close throws, the error is swallowed and
		// the loop keeps sleeping.
		while (intArray[45] > 0) {
			try {
				con.close();
				con = null;
			} catch (Throwable e) {
			}
			sleep(100);
		}
	}

	/** メソッドまとめ */
	static int readByte(InputStream is) throws Throwable {
		return is.read();
	}

	static int readShort(InputStream is) throws Throwable {
		int n = is.read() << 8;
		return n | is.read();
	}

	static int readInt(InputStream is) throws Throwable {
		int n = is.read() << 24;
		n |= is.read() << 16;
		n |= is.read() << 8;
		return (n | is.read());
	}

	static long readLong(InputStream is) throws Throwable {
		long longValue = is.read();
		longValue <<= 8;
		longValue |= is.read();
		longValue <<= 8;
		longValue |= is.read();
		longValue <<= 8;
		longValue |= is.read();
		longValue <<= 8;
		longValue |= is.read();
		longValue <<= 8;
		longValue |= is.read();
		longValue <<= 8;
		longValue |= is.read();
		longValue <<= 8;
		return (longValue | is.read());
	}

	static long readLong(byte data[], int pos) {
		long longValue = (data[pos++] & 0xFF);
		longValue <<= 8;
		longValue |= (data[pos++] & 0xFF);
		longValue <<= 8;
		longValue |= (data[pos++] & 0xFF);
		longValue <<= 8;
		longValue |= (data[pos++] & 0xFF);
		longValue <<= 8;
		longValue |= (data[pos++] & 0xFF);
		longValue <<= 8;
		longValue |= (data[pos++] & 0xFF);
		longValue <<= 8;
		longValue |= (data[pos++] & 0xFF);
		longValue <<= 8;
		return (longValue | (data[pos++] & 0xFF));
	}

	static String readString(InputStream is) throws Throwable {
		// The prefix is a count of bytes; each char takes two, so a prefix of 6 gives 3 chars.
		// Strings shorter than 100 chars reuse the shared buffer, so this method is not reentrant.
		int charLen = readShort(is) / 2;
		char chars[];
		if (charLen < readChars.length) {
			chars = readChars;
		} else {
			chars = new char[charLen];
		}
		for (int index = 0; index < charLen; index++) {
			chars[index] = (char) ((is.read() << 8) | is.read());
		}
		return new String(chars, 0, charLen);
	}

	static String readString(byte data[], int pos, int length) {
		int charLen = length / 2;
		char chars[];
		if (charLen < readChars.length) {
			chars = readChars;
		} else {
			chars = new char[charLen];
		}
		for (int index = 0; index < charLen; index++) {
			chars[index] = (char) (((data[pos++] & 0xFF) << 8) |
						(data[pos++] & 0xFF));
		}
		return new String(chars, 0, charLen);
	}

	static void writeByte(OutputStream os, int n) throws Exception {
		os.write(n);
	}

	static void writeShort(OutputStream os, int n) throws Exception {
		os.write(n >> 8);
		os.write(n);
	}

	static void writeInt(OutputStream os, int n) throws Exception {
		os.write(n >> 24);
		os.write(n >> 16);
		os.write(n >> 8);
		os.write(n);
	}

	static void writeLong(OutputStream os, long longValue) throws Exception {
		os.write((int) (longValue >> 56));
		os.write((int) (longValue >> 48));
		os.write((int) (longValue >> 40));
		os.write((int) (longValue >> 32));
		os.write((int) (longValue >> 24));
		os.write((int) (longValue >> 16));
		os.write((int) (longValue >> 8));
		os.write((int) longValue);
	}

	static void writeString(OutputStream os, String s) throws Exception {
		// The length is written as a count of bytes, which matches readString. A string of 32768
		// chars or more overflows the 2-byte field.
		writeShort(os, s.length() * 2);
		for (int index = 0; index < s.length(); index++) {
			writeShort(os, s.charAt(index));
		}
	}

	/** 画像の使用ピクセル数を加算する。 */
	static void makeImage(Image img) {
		intArray[102] += img.getWidth() * img.getHeight();
	}

	/** 画像の使用ピクセル数を減算する。 */
	static void disposeImage(Image img) {
		intArray[102] -= img.getWidth() * img.getHeight();
	}

	/** ブックマークの書き込み。
	 * @param s 書き込み完了メッセージ。nullならメッセージ表示しない */
	boolean writeBookmark(String s) {
		try {
			Bookmark.writeBookmark(intArray[50]);
			flushSP();
			if (s != null) {
				showDialog(s, -1);
				makeBookmarkMenu(-1);
			}
			return true;
		} catch (Throwable e) {
			Bookmark.readBookmark(intArray[50]);
			showDialog(string[99], -1);
			return false;
		}
	}

	/** 設定をSPから読み込む。 */
	void readSetting() {
		byte data[] = readSP(0x20BE8, 100);
		int pos = 0;
		intArray[54] = data[pos++] & 0xff;
		intArray[53] = data[pos++] & 0xff;
		intArray[55] = data[pos++] & 0xff;
		intArray[56] = data[pos++] & 0xff;
		intArray[57] = data[pos++] & 0xff;
		intArray[58] = data[pos++] & 0xff;
		intArray[59] = data[pos++] & 0xff;
		intArray[68] = data[pos++] & 0xff;
		intArray[69] = data[pos++] & 0xff;
		intArray[70] = data[pos++] & 0xff;
		intArray[71] = data[pos++] & 0xff;
		intArray[72] = data[pos++] & 0xff;
		intArray[73] = data[pos++] & 0xff;
		intArray[74] = data[pos++] & 0xff;
		intArray[78] = data[pos++] & 0xff;
		intArray[80] = data[pos++] & 0xff;
		intArray[75] = data[pos++] & 0xff;
		intArray[76] = data[pos++] & 0xff;
		intArray[60] = data[pos++] & 0xff;
		intArray[77] = data[pos++] & 0xff;
		intArray[79] = data[pos++] & 0xff;
		intArray[61] = data[pos++] & 0xff;
		pos++;
		intArray[85] = data[pos++] & 0xff;
		intArray[66] = data[pos++] & 0xff;
		intArray[67] = intArray[66];
		data = readSP(0x214B0, 1024 * 5);
		settingShortcut = new int[24];
		settingShortcutParam = new String[24];
		pos = 0;
		for (int index = 0; index < 24; index++) {
			settingShortcut[index] = data[pos++];
			int paramLen = (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
			// Each shortcut entry is a signed action byte, a 2-byte length, then the parameter
			// bytes decoded with the platform default encoding. An action code of 71 is read as 0.
			settingShortcutParam[index] = new String(data, pos, paramLen);
			pos += paramLen;
			if (settingShortcut[index] == 71) {
				settingShortcut[index] = 0;
			}
		}
		data = readSP(0x20C4C, 100);
		intArray[81] = (data[0] & 0xff) << 8 | (data[1] & 0xff);
		intArray[82] = (data[2] & 0xff) << 8 | (data[3] & 0xff);
		data = readSP(0x20CB0, 1024 * 2);
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			strArray[9] = readString(bis);
			strArray[10] = readString(bis);
			strArray[11] = readString(bis);
			boolean errFlag = false;
			// The value must be 3 to 8 decimal digits; anything else is replaced by string[613].
			if (strArray[11].length() < 3 || strArray[11].length() > 8) {
				errFlag = true;
			}
			for (int index = 0; index < strArray[11].length(); index++) {
				char c = strArray[11].charAt(index);
				if (c < '0' || c > '9') {
					errFlag = true;
				}
			}
			if (errFlag) {
				strArray[11] = string[613];
			}
			bis.close();
			bis = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		data = readSP(0x22928, 100);
		pos = 0;
		intArray[86] = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
		intArray[87] = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
		data = readSP(0x228B0, 100);
		userEditColor = new int[22 * 3];
		// A colour table of all zeros counts as unset, and the default palette is used instead.
		boolean def = true;
		for (int index = 0; index < userEditColor.length; index++) {
			userEditColor[index] = data[index] & 0xff;
			if (userEditColor[index] > 0) {
				def = false;
			}
		}
		if (def) {
			useColor(-1, false);
		} else {
			useColor(0, false);
		}
		// A stored font size past the end of the list falls back to index 0.
		if (intArray[55] >= fontSizeList.length) {
			intArray[55] = 0;
		}
	}

	/** 設定されたホームURLを読む。 */
	static String readHomeURL() {
		if (intArray[80] == 2) {
			return strArray[7];
		} else if (intArray[80] == 1) {
			return string[7];
		} else {
			return strArray[9];
		}
	}

	/** コンシェルジュ画像のリセット。 */
	void resetConciergeImage(boolean showResult) {
		byte baseData[] = null;
		try {
			showBottomMessage("Loading...");
			baseData = readResource("jigb-bg.png");
			byte newData[] = new byte[1024 * 20];
			// The stored block is a 4-byte big-endian length followed by the PNG bytes. The image
			// must fit in 20 KB minus 4, or arraycopy throws and nothing is written.
			newData[0] = (byte) (baseData.length >> 24);
			newData[1] = (byte) (baseData.length >> 16);
			newData[2] = (byte) (baseData.length >> 8);
			newData[3] = (byte) (baseData.length);
			System.arraycopy(baseData, 0, newData, 4, baseData.length);
			writeSP(1000, newData);
			flushSP();
			baseData = newData;
		} catch (Throwable e) {
		}
		// If the resource read or the write fails, the image is decoded from whatever baseData
		// holds. When baseData is still null, this throws and the failure message is shown.
		try {
			conciergeImage = Image.createImage(baseData, 4, (baseData[0] & 0xff) << 24 | (baseData[1] & 0xff) << 16 | (baseData[2] & 0xff) << 8 | (baseData[3] & 0xff));
			if (showResult) {
				showDialog(string[563], -1);
			}
		} catch (Throwable e) {
			if (showResult) {
				showDialog(string[564], -1);
			}
		}
	}

	void writeSetting(){
		try{
			showBottomMessage("Saving Data...");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			writeString(baos, strArray[9]);
			writeString(baos, strArray[10]);
			writeString(baos, strArray[11]);
			byte[] dat0 = baos.toByteArray();
			baos.close();
			baos = null;
			// Strings totalling 2048 bytes or more are not saved, leaving the old stored value.
			if (dat0.length < 2048)
				writeSP(134320, dat0);

			dat0 = new byte[100];
			dat0[0] = (byte)(intArray[81] >> 8);
			dat0[1] = (byte)(intArray[81]);
			dat0[2] = (byte)(intArray[82] >> 8);
			dat0[3] = (byte)(intArray[82]);
			writeSP(134220, dat0);

			dat0 = new byte[5120];
			int pt = 0;
			// Each shortcut is one byte followed by a two-byte big-endian length and the parameter
			// bytes; the total must fit 5120 bytes or arraycopy throws and the whole save is
			// abandoned by the catch.
			for (int i = 0; i < settingShortcut.length; i++){
				dat0[pt++] = (byte)(settingShortcut[i]);
				byte[] paramBytes = settingShortcutParam[i].getBytes();
				dat0[pt++] = (byte)(paramBytes.length >> 8);
				dat0[pt++] = (byte)(paramBytes.length);
				System.arraycopy(paramBytes, 0, dat0, pt, paramBytes.length);
				pt += paramBytes.length;
			}
			writeSP(136368, dat0);

			dat0 = new byte[100];
			pt = 0;
			dat0[pt++] = (byte)(intArray[54]);
			dat0[pt++] = (byte)(intArray[53]);
			dat0[pt++] = (byte)(intArray[55]);
			dat0[pt++] = (byte)(intArray[56]);
			dat0[pt++] = (byte)(intArray[57]);
			dat0[pt++] = (byte)(intArray[58]);
			dat0[pt++] = (byte)(intArray[59]);
			dat0[pt++] = (byte)(intArray[68]);
			dat0[pt++] = (byte)(intArray[69]);
			dat0[pt++] = (byte)(intArray[70]);
			dat0[pt++] = (byte)(intArray[71]);
			dat0[pt++] = (byte)(intArray[72]);
			dat0[pt++] = (byte)(intArray[73]);
			dat0[pt++] = (byte)(intArray[74]);
			dat0[pt++] = (byte)(intArray[78]);
			dat0[pt++] = (byte)(intArray[80]);
			dat0[pt++] = (byte)(intArray[75]);
			dat0[pt++] = (byte)(intArray[76]);
			dat0[pt++] = (byte)(intArray[60]);
			dat0[pt++] = (byte)(intArray[77]);
			dat0[pt++] = (byte)(intArray[79]);
			dat0[pt++] = (byte)(intArray[61]);
			// Fixed zero keeps the following fields at their expected offsets.
			dat0[pt++] = 0;
			dat0[pt++] = (byte)(intArray[85]);
			dat0[pt++] = (byte)intArray[66];
			writeSP(134120, dat0);
			// Marks the value in intArray[66] as the one now saved.
			intArray[67] = intArray[66];

			dat0 = new byte[100];
			pt = 0;
			// Ints are written big-endian, most significant byte first.
			dat0[pt++] = (byte)(intArray[86] >> 24);
			dat0[pt++] = (byte)(intArray[86] >> 16);
			dat0[pt++] = (byte)(intArray[86] >> 8);
			dat0[pt++] = (byte)(intArray[86]);
			dat0[pt++] = (byte)(intArray[87] >> 24);
			dat0[pt++] = (byte)(intArray[87] >> 16);
			dat0[pt++] = (byte)(intArray[87] >> 8);
			dat0[pt++] = (byte)(intArray[87]);
			writeSP(141608, dat0);

			dat0 = new byte[100];
			for (int i = 0; i < userEditColor.length; i++)
				dat0[i] = (byte)userEditColor[i];
			writeSP(141488, dat0);
			flushSP();
		}catch (Throwable ignored){}
	}


	void resetSetting(boolean makeMenu){
		intArray[53] = 0;
		intArray[54] = 0;
		intArray[55] = 0;
		intArray[56] = 1;
		intArray[57] = 0;
		intArray[58] = 0;
		intArray[59] = 0;
		intArray[60] = 0;

		intArray[68] = 0;
		intArray[69] = 0;
		intArray[70] = 0;
		intArray[71] = 1;
		intArray[73] = 0;
		intArray[74] = 0;
		intArray[78] = 1;

		intArray[81] = 50;
		intArray[82] = 50;

		intArray[61] = 1;
		intArray[79] = 0;
		if (intArray[51] == 182)
			intArray[79] = 1;

		changeLang(null, false);
		intArray[72] = 0;

		for (int i = 0; i < settingShortcut.length; i++)
			settingShortcut[i] = Integer.parseInt(string[324].substring(i * 3, i * 3 + 2));

		for (int i = 0; i < userEditColor.length; i++)
			userEditColor[i] = defaultColorList[i];

		if (strArray[7] != null && pluginData != null){
			String backup = strArray[9];
			strArray[9] = strArray[7];
			if (strArray[7].endsWith(string[452])){
				int num = -1;
				for (int i = 0; i < pluginData.length; i++){
					if (pluginData[i].dlURL.equals(strArray[7])){
						num = pluginData[i].id;
						break;
					}
				}
				// Only if no installed plugin matches the URL is it fetched, which may download
				// and show dialogs.
				if (num < 0)
					num = jigletProcess(strArray[7], null);
				if (num >= 0){
					intArray[80] = 3;
					intArray[87] = num;
					strArray[9] = strArray[3];
				}else{
					// The previous value is put back when no jiglet could be resolved.
					strArray[9] = backup;
				}
			}
		}
		writeSetting();
		if (makeMenu)
			makeSettingMenu();
	}

	static void resetPacket(){
		intArray[90] = 0;
		intArray[91] = 0;
		Calendar cal = Calendar.getInstance();
		// Calendar months run 0-11, so one is added to store 1-12.
		intArray[92] = cal.get(Calendar.MONTH) + 1;
		intArray[93] = cal.get(Calendar.DATE);
		writePacket();
	}

	static void writePacket(){
		byte[] dat0 = new byte[20];
		int pt = 0;
		dat0[pt++] = (byte)(intArray[90] >> 24);
		dat0[pt++] = (byte)(intArray[90] >> 16);
		dat0[pt++] = (byte)(intArray[90] >> 8);
		dat0[pt++] = (byte)(intArray[90]);
		dat0[pt++] = (byte)(intArray[91] >> 24);
		dat0[pt++] = (byte)(intArray[91] >> 16);
		dat0[pt++] = (byte)(intArray[91] >> 8);
		dat0[pt++] = (byte)(intArray[91]);
		dat0[pt++] = (byte)(intArray[92]);
		dat0[pt++] = (byte)(intArray[93]);
		writeSP(141588, dat0);
		flushSP();
	}

	//***************************
	//****** Input method *******
	int getKey(){
		int ret = intArray[14];

		// A pending key in intArray[15] wins over the held key and is used only once.
		if (intArray[15] >= 0){
			ret = intArray[15];
			intArray[15] = -1;
			intArray[16] = -1;
		}

		// 65534 and 65535 are consumed at once so they are not read again as a held key.
		if (ret == 65534 || ret == 65535)
			intArray[14] = -1;

		// Ignore the same key repeated within 400 ms
		if (ret == intArray[16]){
			if (System.currentTimeMillis() - longArray[2] < 400)
				return -1;
		}else{
			intArray[16] = ret;
			longArray[2] = System.currentTimeMillis();
		}

		if (ret == 65534 || ret == 65535)
			clearKey();
		return ret;
	}

	void clearKey(){
		intArray[14] = -1;
		intArray[15] = -1;
		intArray[16] = -1;
		intArray[19] = 2;
		intArray[17] = -1;
		intArray[16] = -1;
		keyState   = 0;
		clearTouch();
		intArray[163] = -1;
	}

	static void sleep(int time){
		try{
			Thread.sleep(time);
		}catch (Throwable ignored){}
	}

	static void useColor(int c, boolean makeMenu){
		int[] target = userEditColor;
		if (c < 0)
			target = defaultColorList;

		for (int i = 0; i < 22; i++){
			// Colours are stored as three 0-255 components each, so target needs at least 66
			// entries; e.g. 255,255,255 becomes 0xffffff.
			COLOR_LIST[i] = (target[i * 3] << 16) | (target[i * 3 + 1] << 8) | target[i * 3 + 2];
		}
		System.arraycopy(target, 0, userEditColor, 0, target.length);
		if (makeMenu)
			makeSettingMenu();
	}

	static int getBreakIndex(Font f, String s, int fpt, int w){
		int pt2 = font_getLineBreak(f, s, fpt, s.length() - fpt, w);
		int pt = s.indexOf('\n', fpt);
		// A newline before the width break ends the line first; the returned index is just past
		// the newline so the next line does not start with it.
		if (pt < 0 || pt >= pt2)
			return pt2;
		return pt + 1;
	}
	static int getBreakIndex3(Font f, String s, int fpt, int w){
		int pt2 = font_getLineBreak3(f, s, fpt, s.length() - fpt, w);
		int pt = s.indexOf('\n', fpt);
		if (pt < 0 || pt >= pt2)
			return pt2;
		return pt + 1;
	}
	static int font_getLineBreak(Font f, String s, int st, int end, int w){
		int wdh = 0;
		int i = st;
		end += st;
		while ( wdh < w && i < end ){
			wdh += f.charWidth(s.charAt(i));
			i++;
		}
		// A character that overshoots the width has already been counted, so step back one; e.g.
		// widths 5,5,5 with w=12 stop at i=st+3 with wdh=15, giving st+2.
		if (wdh > w)
			i--;
		if (i < 0) i = 0;
		if (i > end) i = end;
		return i;
	}

	static int font_getLineBreak3(Font f, String s, int st, int end, int w){
		int wdh = 0;
		int i = st;
		end += st;
		while ( wdh < w && i < end ){
			wdh += f.charWidth(s.charAt(i));
			i++;
		}
		if (wdh > w)
			i--;
		// Move the break back to the last space or newline unless mode 2 is set
		if (intArray[79] != 2){
			if (i < s.length()){
				char c = s.charAt(i);
				if (c != ' ' && c != '\n' && !(i < s.length() - 1 && c == ' ')){
					int i2 = i;
					while (i > st){
						if (s.charAt(i) == ' ' || s.charAt(i) == '\n'){
							i++;
							break;
						}
						i--;
					}
					if (i == st)
						i = i2;
				}
			}
		}
		if (i < 0) i = 0;
		if (i > end) i = end;
		return i;
	}

	static byte[] takePicture(int x, int y, int w, int h, boolean en){
		return null;
	}

	// *** Task Storage Control & Management ***
	// Read task information
	void readTask(){

		try{
			// Layout: count byte, selected-index byte, then per task a type byte; type 1 holds
			// name, tflg[72] byte, item count and item strings, any other type holds a four-byte
			// id. This must stay in step with writeTask.
			byte[] dat3 = readSP(141708, 8192);
			ByteArrayInputStream bais = new ByteArrayInputStream(dat3);
			dat3 = null;
			int len = readByte(bais);
			int sel = readByte(bais);
			for (int i = 0; i < len; i++){
				int type = readByte(bais);
				if (type == 1){
					addTask(string[6], type, 0);
					Object[] tdat = taskData[taskData.length - 1];
					int[] tflg = (int[])tdat[1];
					String[] tinfo = (String[])tdat[2];
					String[] item = (String[])tdat[10];
					String name = readString(bais);
					tflg[72] = readByte(bais);
					int itemlen = readByte(bais);
					for (int i2 = 0; i2 < itemlen; i2++)
						item[i2] = readString(bais);
					tinfo[3] = name;
					tdat[0] = name;
					// tflg[72] indexes item, so it must be below the item count read just before;
					// a bad value throws and the catch below clears all tasks.
					tinfo[10] = "MV:" + item[tflg[72]];
				}else{
					int jiglId = readInt(bais);
					if (A.appliState >= 2 && intArray[86] == jiglId){
						addTask("C" + jiglId, type, 0);
					}else{
						addTask(Integer.toString(jiglId), type, 0);
					}
				}
				if (i == sel)
					intArray[20] = i;
			}

			bais.close();
			bais = null;
		}catch (Throwable e){
			e.printStackTrace();
			taskData = new Object[0][];
			taskType = new int[0];
		}
	}

	// record task
	void writeTask(){
		if (intArray[71] != 0)
			return;

		// Drop tasks from the end until the data fits the storage area
		for (int i = taskData.length; i >= 0; i--){
			try{
				ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
				// Placeholder for the task count, overwritten once the loop has counted what was
				// really written.
				writeByte(baos, 0);
				writeByte(baos, intArray[20]);
				int ww = 0;
				// Record position of the selected task, patched in like the count.
				int sw = 0;
				for (int i3 = 0; i3 < i; i3++){
					if (taskData[i3] == null)
						continue;
					if (taskType[i3] == 1){
						Object[] tdat = taskData[i3];
						int[] tflg = (int[])tdat[1];
						String[] tinfo = (String[])tdat[2];
						String[] item = (String[])tdat[10];
						if (tflg[72] < 0)
							continue;
						writeByte(baos, taskType[i3]);
						writeString(baos, tinfo[3]);
						writeByte(baos, tflg[72]);
						int ct = 0;
						for (int i2 = 0; i2 < item.length; i2++){
							if (item[i2] != null)
								ct++;
						}
						writeByte(baos, ct);
						for (int i2 = 0; i2 < item.length; i2++){
							if (item[i2] != null)
								writeString(baos, item[i2]);
						}
						if (i3 == intArray[20])
							sw = ww;
						ww++;
						continue;
					}
					int[] pr = (int[])taskData[i3][1];
					if (pr[0] > 0){
						writeByte(baos, taskType[i3]);
						writeInt(baos, pr[0]);
						if (i3 == intArray[20])
							sw = ww;
						ww++;
					}
				}
				byte[] dat = baos.toByteArray();
				baos.close();
				baos = null;
				// The count is patched in after the loop because tasks skipped by the null,
				// tflg[72] < 0 or pr[0] <= 0 checks are not known ahead; readTask relies on this
				// count to know how many records follow.
				dat[0] = (byte)ww;
				dat[1] = (byte)sw;
				// readTask reads back only 8192 bytes from this area, so a larger record set is
				// dropped rather than written truncated.
				if (dat.length > 8192)
					continue;
				writeSP(141708, dat);
				flushSP();
				return;
			}catch (Throwable e){
				e.printStackTrace();
			}
		}
	}

	int getJigletTaskIndex(int id){
		for (int i = 0; i < taskData.length; i++){
			Object[] tdat = null;
			if (taskType[i] == 1){
				tdat = (Object[])taskData[i][20];
			}else{
				tdat = taskData[i];
			}
			if (tdat == null)
				continue;
			int[] tflg = (int[])tdat[1];
			if (tflg[0] == id)
				return i;
		}
		return -1;
	}


	//************************
	//***** URL search related *******
	int jigletProcess(String dst, String from){
		try{
			int result = -1;
			String target = getCanonicalURL(dst, from);
			String requestURL = null;
			String param = null;
			int p2 = target.indexOf('?');
			if (p2 >= 0){
				param = target.substring(p2 + 1);
				target = target.substring(0, p2);
				if (param.startsWith(string[45])){
					// 9 is assumed to be the length of the string[45] prefix; the rest is the
					// request URL.
					requestURL = param.substring(9);
					if (requestURL.startsWith(string[4]))
						requestURL = null;
					if (requestURL != null)
						requestURL = getCanonicalURL(dst, requestURL);
					param = null;
				}
			}
			int num = -1;
			for (int i = 0; i < pluginData.length; i++){
				if (pluginData[i].dlURL.equals(target)){
					num = pluginData[i].id;
					break;
				}
			}
			if (num < 0){
				showBottomMessage(string[441]);
				byte[] jiglDat = getDataDirect(12, target, null, null);
				if (jiglDat != null){
					int added = addPlugin(jiglDat, target, 0, 0);
					strArray[1] = null;
					if (added < 0)
						return -1;
					for (int i = 0; i < pluginData.length; i++){
						if (pluginData[i].dlURL.equals(target)){
							num = pluginData[i].id;
							break;
						}
					}
					int res = showDialog("jiglet download\n" +
										 "Download Successful.\n" +
										 "You can find your new jiglet on jig browser by choosing Menu->jiglets.\n" +
										 "Launch new jiglet?", 3);
					// Answer 1 declines the launch, so the caller gets -1 even though the jiglet
					// was installed.
					if (res == 1)
						return -1;
				}else{
					result = showDialog(string[440], -1);
				}
			}
			if (num >= 0){
				int type = -1;

				byte[] jigletParam = null;
				String name = "";
				String url = "";
				for (int i = 0; i < pluginData.length; i++){
					if (num == pluginData[i].id){
						name = pluginData[i].name;
						type = pluginData[i].type;
						url = pluginData[i].dlURL;
						break;
					}
				}
				if (requestURL != null){
					result = showDialog(name + string[451] + requestURL + ")", 0);
					if (result != 0)
						return -1;
					jigletParam = getDataDirect(13, requestURL, url, null);
				}else if (param != null){
					jigletParam = param.getBytes();
				}
				jigletLaunchedParam = jigletParam;
				return num;
			}
			return -1;
		}catch (Throwable e){
			e.printStackTrace();
			return -1;
		}
	}

	int jigletPackProcess(String dst, String from, boolean silent, boolean firstTouch, int tc){

		try{
			dst = getCanonicalURL(dst, from);

			if (!silent)
				showBottomMessage(string[461]);
			byte[] jiglDat = getDataDirect(14, dst, null, null);

			if (jiglDat != null){
				InputStream is = new ByteArrayInputStream(jiglDat);
				int len = readShort(is);
				// Counts and lengths are checked against the bytes left so a corrupt pack cannot
				// cause an oversized allocation.
				if (len < 0 || len > is.available())
					return -1;
				PluginData[] pdata = new PluginData[len];
				byte[][] dat2 = new byte[len][];
				boolean[] isNew = new boolean[len];
				int result = -1;
				for (int i = 0; i < len; i++){
					String dt = readString(is);
					int dlen = readInt(is);
					if (dlen < 0 || dlen > is.available())
						return -1;
					jiglDat = new byte[dlen];
					is.read(jiglDat);
					pdata[i] = checkJiglet(jiglDat, true);
					if (pdata[i] == null)
						return -1;
					dat2[i] = jiglDat;
					jiglDat = null;
					pdata[i].dlURL = dt;
					boolean addNew = true;
					for (int j = 0; j < pluginData.length; j++){
						if (pdata[i].dlURL.equals(pluginData[j].dlURL)){
							addNew = false;
							// The first already-installed match is what gets launched when nothing
							// new is added.
							if (result < 0)
								result = pluginData[j].id;
							break;
						}
					}
					isNew[i] = addNew;
				}

				is.close();
				is = null;
				int newCount = 0;
				for (int i = 0; i < len; i++){
					if (isNew[i])
						newCount += pdata[i].length + pdata[i].spLen;
				}
				// Free space left for jiglets not stored on SD
				int freeSpace = 204800;
				// Jiglets on SD do not count against the 204800-byte budget.
				for (int i = 0; i < pluginData.length; i++){
					if (pluginData[i].isSD == false){
						freeSpace -= pluginData[i].length + pluginData[i].spLen;
					}
				}

				if (freeSpace < newCount){
					showDialog(string[444], -1);
					return -1;
				}

				int nc = 0;
				for (int i = 0; i < pdata.length; i++){
					if (isNew[i]){
						nc++;

						addPlugin(pdata[i], pdata[i].dlURL, dat2[i], i, tc);
						if (result < 0) result = pdata[i].id;
					}

					showBottomMessage("Install..." + "(" + (i + 1) + "/" + len + ")");
				}
				showBottomMessage("WRITE");
				writePluginFile();
				showBottomMessage("END");

				if (!silent){

					if (len == 1){
						int res = showDialog("jiglet download\n" +
											 "Download Successful.\n" +
											 "You can find your new jiglet on jig browser by choosing Menu->jiglets.\n" +
											 "Launch new jiglet?", 3);
						if (res == 1)
							return -1;
					}
					return result;
				}
			}else if (!silent){
				showDialog(string[440], -1);
			}
			return -1;
		}catch (Throwable e){
			e.printStackTrace();
			return -1;
		}
	}

	static byte[] getAllMetaData(byte[] dat2, int svId){
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			writeInt(baos, intArray[50]);
			writeInt(baos, 0);
			writeByte(baos, 1);
			// Records the id used for this request so readMetaData can match the reply.
			intArray[48] = writeMetaData(baos, dat2, svId);
			byte[] dat = baos.toByteArray();
			baos.close();
			baos = null;
			return dat;
		}catch (Throwable ignored){}
		return null;
	}

	byte[] getDataDirect(int service, String url, String key, byte[] jigdat){
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			writeShort(baos, 7);
			writeInt(baos, intArray[50]);
			writeShort(baos, 0);
			writeByte(baos, service);
			writeString(baos, url);
			if (service == 13){
				if (key != null)
					writeString(baos, key);
				else
					writeString(baos, "");
				if (jigdat != null){
					writeInt(baos, jigdat.length);
					baos.write(jigdat);
					jigdat = null;
				}
			}
			writeShort(baos, 773);
			writeByte(baos, intArray[79]);
			byte[] byteRes = baos.toByteArray();
			baos.close();

			byteRes = getAllMetaData(byteRes, 0);
			// Read right away because another request would overwrite intArray[48].
			int htmlID = intArray[48];
			byteRes = httpAccess(string[3], byteRes);

			return readMetaData(byteRes, htmlID);
		}catch (Throwable e){
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Builds the request frame: short 7, the int at intArray[50], short 0, byte 13, the path, and
     * an empty string. The body follows only when postData is non-null.
     */
    void getDataDirect2(String url_path, byte[] postData, Object[] task) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeShort(out, 7);
            writeInt(out, intArray[50]);
            writeShort(out, 0);
            writeByte(out, 13);
            writeString(out, url_path);
            writeString(out, "");
            if (postData != null) {
                // The body is length-prefixed so the reader can find its end. When there is no
                // body, neither the prefix nor the bytes are written.
                writeInt(out, postData.length);
                out.write(postData);
            }
            byte[] data = out.toByteArray();
            out.close();
            out = null;
            // Metadata is added after the frame is complete, so it wraps the whole payload.
            data = getAllMetaData(data, 0);
            intArray[142] = intArray[48];
            httpAccess2(string[3], data, task, 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // Reads the plugin records from the scratchpad and loads each stored plugin's icon.
    void readPluginInfo() {
        try {
            // The index region starts at 150216 - 316 = 149900 and spans 15360 bytes.
            // writePluginInfo refuses to write an index of that size or larger.
            ByteArrayInputStream bin = new ByteArrayInputStream(readSP(150216 - 316, 15360));
            intArray[137] = readInt(bin);
            // A stored id counter of 0 is raised to 1, so ids handed out by addPlugin start at 1.
            if (intArray[137] == 0) {
                intArray[137] = 1;
            }
            // The record count is a single byte, so at most 255 plugins fit in the index.
            int i = readByte(bin);
            pluginData = new PluginData[i];
            int j = 0;
            for (int k = 0; k < i; k++) {
                PluginData pluginRecord = new PluginData();
                readPlugin(pluginRecord, bin);
                // Plugin blobs sit back to back from 164944 + 316 = 165260. Each one is its zip
                // (length bytes) followed by its own scratchpad (spLen bytes), so j advances by
                // both. For example, records of 1000+200 and 500+0 bytes place the second zip at
                // 165260 + 1200.
                byte[] spData = readSP(164944 + 316 + j, pluginRecord.length);
                if (spData != null) {
                    readIconImage(spData, pluginRecord);
                    spData = null;
                    // Each zip is dropped and collected before the next read, so only one zip is
                    // held in memory at a time.
                    Runtime.getRuntime().gc();
                }
                j += pluginRecord.length + pluginRecord.spLen;
                pluginData[k] = pluginRecord;
            }
            bin.close();
            bin = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // This runs even when reading failed, so the order list is rebuilt against whatever
        // pluginData holds.
        readPluginOrder();
    }

    static void writePluginFile() {
    }

    /**
     * A record is a field count, then that many tag/value pairs. Tags match those written by
     * getPluginByteArray, and tag 12 is never written.
     */
    void readPlugin(PluginData plugin, InputStream bin) throws Throwable {
        int i = readByte(bin);
        for (int j = 0; j < i; j++) {
            int fieldType = readByte(bin);
            if (fieldType == 0) {
                plugin.id = readInt(bin);
            } else if (fieldType == 1) {
                plugin.length = readInt(bin);
            } else if (fieldType == 2) {
                plugin.name = readString(bin);
            } else if (fieldType == 3) {
                plugin.className = readString(bin);
            } else if (fieldType == 4) {
                plugin.version = readString(bin);
            } else if (fieldType == 5) {
                plugin.spLen = readInt(bin);
            } else if (fieldType == 6) {
                plugin.type = readByte(bin);
            } else if (fieldType == 7) {
                plugin.jigletVer = readString(bin);
            } else if (fieldType == 8) {
                plugin.multiTask = readString(bin);
            } else if (fieldType == 9) {
                plugin.dlURL = readString(bin);
            } else if (fieldType == 10) {
                plugin.vender = readString(bin);
            } else if (fieldType == 11) {
                plugin.description = readString(bin);
            } else if (fieldType == 13) {
                plugin.nameJA = readString(bin);
            } else if (fieldType == 14) {
                plugin.venderJA = readString(bin);
            } else if (fieldType == 15) {
                plugin.descriptionJA = readString(bin);
            } else if (fieldType == 16) {
                plugin.nameEN = readString(bin);
            } else if (fieldType == 17) {
                plugin.venderEN = readString(bin);
            } else if (fieldType == 18) {
                plugin.descriptionEN = readString(bin);
            }
        }

    }

    static void readPluginOrder() {
        byte[] orderData = readSP(370376 - 316, 1024);
        int orderPtr = 0;
        // The order block is a big-endian 2-byte count followed by 4-byte ids. Within 1024 bytes
        // that allows (1024 - 2) / 4 = 255 ids.
        int orderCount = (orderData[orderPtr++] & 0xff) << 8 | orderData[orderPtr++] & 0xff;
        pluginOrder = new int[orderCount];
        for (int j = 0; j < orderCount; j++) {
            pluginOrder[j] = (orderData[orderPtr++] & 0xff) << 24 | (orderData[orderPtr++] & 0xff) << 16 | (orderData[orderPtr++] & 0xff) << 8 | orderData[orderPtr++] & 0xff;
        }

        // Drops ids with no matching plugin and appends plugins that are missing from the order.
        checkOrder();
    }

    static void writePluginOrder() {
        // The order is reconciled first, so the stored list matches pluginData.
        checkOrder();
        try {
            int orderPtr = 0;
            byte[] orderData = new byte[1024];
            // This is the same big-endian layout that readPluginOrder parses.
            orderData[orderPtr++] = (byte) (pluginOrder.length >> 8);
            orderData[orderPtr++] = (byte) pluginOrder.length;
            for (int i1 = 0; i1 < pluginOrder.length; i1++) {
                orderData[orderPtr++] = (byte) (pluginOrder[i1] >> 24);
                orderData[orderPtr++] = (byte) (pluginOrder[i1] >> 16);
                orderData[orderPtr++] = (byte) (pluginOrder[i1] >> 8);
                orderData[orderPtr++] = (byte) pluginOrder[i1];
            }

            writeSP(370376 - 316, orderData);
        } catch (Throwable ex) {
        }
    }

    static String getJigletName(PluginData plugin) {
        String name = plugin.name;
        String langName = plugin.description;
        String localName = "";
        String localDescription = "";
        // A value of 2 in intArray[79] selects the JA fields, 0 selects the EN fields, and any
        // other value keeps the base fields.
        if (intArray[79] == 2) {
            localName = plugin.nameJA;
            localDescription = plugin.descriptionJA;
        } else if (intArray[79] == 0) {
            localName = plugin.nameEN;
            localDescription = plugin.descriptionEN;
        }
        // A localized name is used only when it is non-empty. Otherwise the base name stands.
        if (localName.length() > 0) {
            name = localName;
            langName = localDescription;
        }
        return name;
    }

    static String getJigletDescription(PluginData plugin) {
        String description = plugin.description;
        String localDescription = "";
        if (intArray[79] == 2) {
            localDescription = plugin.descriptionJA;
        } else if (intArray[79] == 0) {
            localDescription = plugin.descriptionEN;
        }
        // An empty localized description falls back to the base description.
        if (localDescription.length() > 0) {
            description = localDescription;
        }
        return description;
    }

    static String getJigletVender(PluginData plugin) {
        String vender = plugin.vender;
        String localVender = "";
        if (intArray[79] == 2) {
            localVender = plugin.venderJA;
        } else if (intArray[79] == 0) {
            localVender = plugin.venderEN;
        }
        // An empty localized vendor falls back to the base vendor.
        if (localVender.length() > 0) {
            vender = localVender;
        }
        return vender;
    }

    /**
     * Inserts id i before position j. If j is at or past the end, i is appended instead. For
     * example, [5,7] with (9,1) gives [5,9,7], and [5,7] with (9,2) gives [5,7,9].
     */
    static void addPluginOrder(int i, int j) {
        int k = 0;
        int[] from = pluginOrder;
        pluginOrder = new int[from.length + 1];
        for (int i1 = 0; i1 < from.length; i1++) {
            if (i1 == j) {
                pluginOrder[k++] = i;
                // Setting i to -1 marks the id as placed, so the append after the loop is skipped.
                i = -1;
            }
            pluginOrder[k++] = from[i1];
        }

        if (i >= 0) {
            pluginOrder[k++] = i;
        }
    }

    /**
     * Removes the entry at index i, and the list shrinks by one.
     */
    static void deletePluginOrder(int i) {
        int[] a = pluginOrder;
        pluginOrder = new int[pluginOrder.length - 1];
        System.arraycopy(a, 0, pluginOrder, 0, i);
        System.arraycopy(a, i + 1, pluginOrder, i, pluginOrder.length - i);
    }

    /**
     * The first pass removes stale ids, and the second appends any plugin whose id is not yet
     * listed.
     */
    static void checkOrder() {
        for (int index = 0; index < pluginOrder.length; index++) {
            int result = 0;
            for (int pos = 0; pos < pluginData.length; pos++) {
                if (pluginData[pos].id == pluginOrder[index]) {
                    result = 1;
                    break;
                }
            }

            if (result == 0) {
                deletePluginOrder(index);
                // Removal shifts later ids down by one, so the same index is checked again.
                index--;
            }
        }

        for (int index = 0; index < pluginData.length; index++) {
            int result = 0;
            for (int pos = 0; pos < pluginOrder.length; pos++) {
                if (pluginData[index].id == pluginOrder[pos]) {
                    result = 1;
                    break;
                }
            }

            if (result == 0) {
                // A missing plugin is placed at the end of the order.
                addPluginOrder(pluginData[index].id, pluginOrder.length);
            }
        }
    }

    static boolean writePluginInfo(boolean flag) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            writeInt(bout, intArray[137]);
            // The count is the full length of pluginData, including SD plugins whose records are
            // skipped below.
            writeByte(bout, pluginData.length);
            for (int i = 0; i < pluginData.length; i++) {
                PluginData plugin = pluginData[i];
                if (plugin.isSD) {
                    continue;
                }

                bout.write(getPluginByteArray(plugin));
            }

            byte[] indexData = bout.toByteArray();
            bout.close();
            bout = null;
            // An index that would not fit the 15360-byte region leaves storage untouched and
            // returns false.
            if (indexData.length >= 15360) {
                return false;
            }

            writeSP(150216 - 316, indexData);
            // The index is flushed before the order and menus are rebuilt from it.
            flushSP();
            writePluginOrder();
            writePluginFile();
            makeToolMenu();
            makeSettingMenu();
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Writes 18 tag/value pairs (tags 0–11 and 13–18), the same tags readPlugin accepts. The
     * leading 18 is the pair count.
     */
    static byte[] getPluginByteArray(PluginData plugin) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream(200);
            writeByte(bout, 18);
            writeByte(bout, 0);
            writeInt(bout, plugin.id);
            writeByte(bout, 1);
            writeInt(bout, plugin.length);
            writeByte(bout, 2);
            writeString(bout, plugin.name);
            writeByte(bout, 3);
            writeString(bout, plugin.className);
            writeByte(bout, 4);
            writeString(bout, plugin.version);
            writeByte(bout, 5);
            writeInt(bout, plugin.spLen);
            writeByte(bout, 6);
            writeByte(bout, plugin.type);
            writeByte(bout, 7);
            writeString(bout, plugin.jigletVer);
            writeByte(bout, 8);
            writeString(bout, plugin.multiTask);
            writeByte(bout, 9);
            writeString(bout, plugin.dlURL);
            writeByte(bout, 10);
            writeString(bout, plugin.vender);
            writeByte(bout, 11);
            writeString(bout, plugin.description);
            writeByte(bout, 13);
            writeString(bout, plugin.nameJA);
            writeByte(bout, 14);
            writeString(bout, plugin.venderJA);
            writeByte(bout, 15);
            writeString(bout, plugin.descriptionJA);
            writeByte(bout, 16);
            writeString(bout, plugin.nameEN);
            writeByte(bout, 17);
            writeString(bout, plugin.venderEN);
            writeByte(bout, 18);
            writeString(bout, plugin.descriptionEN);
            byte[] data = bout.toByteArray();
            bout.close();
            bout = null;
            return data;
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * Returns the plugin type on success, or -1 when the jiglet is rejected or storage fails.
     */
    int addPlugin(byte zip[], String path, int i, int j) {
        try {
            PluginData plugin = checkJiglet(zip, true);
            if (plugin == null) {
                return -1;
            }

            return addPlugin(plugin, path, zip, i, j);
        } catch (Throwable t) {
            return -1;
        }
    }

    int addPlugin(PluginData plugin, String path, byte zipArray[], int i, int j) {
        try {
            // The new plugin goes last, so its data is placed after every non-SD blob.
            plugin.dlURL = path;
            PluginData oldList[] = pluginData;
            pluginData = new PluginData[oldList.length + 1];
            System.arraycopy(oldList, 0, pluginData, 0, oldList.length);
            pluginData[pluginData.length - 1] = plugin;
            readIconImage(zipArray, pluginData[oldList.length]);
            // The id is taken from the persisted counter and the counter is advanced, so ids are
            // not reused while the counter is stored.
            plugin.id = intArray[137];
            intArray[137]++;
            int offset = 0;
            for (int i1 = 0; i1 < pluginData.length - 1; i1++) {
                if (pluginData[i1].isSD) {
                    continue;
                }

                offset += pluginData[i1].length + pluginData[i1].spLen;
            }

            // The new id is inserted at order position i, or appended if i is past the end.
            addPluginOrder(plugin.id, i);
            if (!plugin.isSD) {
                if (!writePluginInfo(true)) {
                    // When the index cannot be written, the in-memory list is reloaded from
                    // storage to undo the append.
                    readPluginInfo();
                    showDialog(string[553], -1);
                    return -1;
                }

                writeSP(164944 + 316 + offset, zipArray);
                // The plugin's scratchpad is zero-filled right after its zip.
                writeSP(164944 + 316 + offset + zipArray.length, new byte[plugin.spLen]);
                flushSP();
            }
            return plugin.type;
        } catch (Throwable t) {
            t.printStackTrace();
            return -1;
        }
    }

    /**
     * The id becomes six uppercase hex digits. Longer hex strings keep their first six digits and
     * shorter ones are zero-padded. For example, 26 becomes "JP00001A".
     */
    static String getPluginFileName(int i) {
        String result = Integer.toHexString(i);
        if (result.length() > 6) {
            result = result.substring(0, 6);
        }
        while (result.length() < 6) {
            result = new StringBuffer().append('0').append(result).toString();
        }
        return new StringBuffer().append("JP").append(result.toUpperCase()).toString();
    }

    static String getPluginSPName(int i) {
        // Uses the same six digits with a "JS" prefix. For example, 26 becomes "JS00001A".
        return new StringBuffer().append("JS").append(getPluginFileName(i).substring(2)).toString();
    }

    PluginData checkJiglet(byte zipArray[], boolean checkSpace) {
        byte data[] = JavaVM.readZipData(zipArray, string[407]);
        if (data == null) {
            showDialog(string[408], -1);
            return null;
        }

        // The manifest is parsed as key=value lines. A trailing CR is stripped, and a value is cut
        // at its first NUL when that NUL is not the first character.
        String textData = new String(data);
        String properties[] = new String[16];
        for (int lineStart = 0; lineStart < textData.length(); ) {
            int lineEnd = textData.indexOf('\n', lineStart);
            if (lineEnd < 0) {
                lineEnd = textData.length();
            }

            String line = textData.substring(lineStart, lineEnd);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }

            int equalPos = line.indexOf('=');
            // Lines without '=' or with an empty key are ignored.
            if (equalPos > 0) {
                String key = line.substring(0, equalPos);
                String value = line.substring(equalPos + 1);
                if (value.indexOf('\0') > 0) {
                    value = value.substring(0, value.indexOf('\0'));
                }
                // The sixteen keys are string[409] to string[424]. The property slot is the key's
                // offset in that range.
                for (int i = 0; i < 16; i++) {
                    if (key.equals(string[409 + i])) {
                        properties[i] = value;
                        break;
                    }
                }

            }

            lineStart = lineEnd + 1;
        }

        int spLen = 0;
        int type = 0;
        for (int i = 0; i < properties.length; i++) {
            // Slot 3 is the scratchpad size and must parse as an int. A bad value aborts with a
            // dialog.
            if (i == 3 && properties[i] != null) {
                try {
                    spLen = Integer.parseInt(properties[i]);
                } catch (Throwable ex) {
                    showDialog(new StringBuffer().append(string[428]).append(":").append(properties[i]).toString(), -1);
                    return null;
                }
            } else if (properties[i] == null) {
                // Slots 0–5 are required. Optional slots that are missing become "", so later
                // length() calls see a string.
                if (i <= 5) {
                    showDialog(string[425 + i], -1);
                    return null;
                }
                properties[i] = "";
            } else if (i == 4) {
                // Slot 4 sets type bit j when it contains string[431 + j], which gives a bitmask
                // from 0 to 15.
                for (int j = 0; j < 4; j++) {
                    if (properties[i].indexOf(string[431 + j]) >= 0) {
                        type |= 1 << j;
                    }
                }
            }
        }

        if (spLen < 0) {
            showDialog(string[427], -1);
            return null;
        }
        if (!properties[5].equals(string[449 - 2]) && properties[5].charAt(0) < '2') {
            boolean unsupportedVersion = false;
            String jigletVer = properties[5];
            if (jigletVer.length() != 5) {
                unsupportedVersion = true;
            } else if ((jigletVer.charAt(0) - 48) * 100 + (jigletVer.charAt(2) - 48) * 10 + (jigletVer.charAt(4) - 48) > 106 + 5) {
                unsupportedVersion = true;
            }
            if (unsupportedVersion) {
                // A dialog result of 0 opens the browser, and the jiglet is rejected either way.
                if (showDialog(string[445 - 2], 0) == 0) {
                    launchBrowser("http://download.example/m/", false);
                }
                return null;
            }
        } else {
            showDialog(string[442], -1);
        }
        int usedSpace = 0;
        for (int j1 = 0; j1 < pluginData.length; j1++) {
            if (pluginData[j1].isSD) {
                continue;
            }

            usedSpace += pluginData[j1].length + pluginData[j1].spLen;
        }

        boolean flag2 = false;
        // The total of all non-SD blobs plus this zip and its scratchpad must stay under 204800.
        // The check runs only when checkSpace is set, which addPlugin does and versionUp does not.
        if (checkSpace && usedSpace + zipArray.length + spLen >= 204800) {
            showDialog(string[446 - 2], -1);
            return null;
        }
        PluginData plugin = new PluginData();
        plugin.length = zipArray.length;
        plugin.name = properties[0];
        plugin.className = properties[1];
        plugin.version = properties[2];
        plugin.spLen = spLen;
        plugin.type = type;
        plugin.jigletVer = properties[5];
        plugin.multiTask = properties[6];
        plugin.vender = properties[7];
        plugin.description = properties[8];
        plugin.nameJA = properties[10];
        plugin.venderJA = properties[11];
        plugin.descriptionJA = properties[12];
        plugin.nameEN = properties[13];
        plugin.venderEN = properties[14];
        plugin.descriptionEN = properties[15];
        plugin.isSD = flag2;
        readIconImage(zipArray, plugin);
        return plugin;
    }

    void deletePlugin(int i) {
        int j = -1;
        String s = null;
        for (int k = 0; k < pluginData.length; k++) {
            if (pluginData[k].id == i) {
                j = k;
                s = pluginData[k].dlURL;
                break;
            }
        }

        if (j < 0) {
            return;
        }
        // If the deleted plugin's id is held in intArray[86], that slot is reset to 0.
        if (i == intArray[86]) {
            intArray[86] = 0;
        }
        PluginData plugin = null;
        for (int l = 0; l < pluginData.length; l++) {
            if (pluginData[l].id == i) {
                plugin = pluginData[l];
                break;
            }
        }

        if (plugin != null) {
            if (!plugin.isSD) {
                int offset = 0;
                for (int k1 = 0; k1 < j; k1++) {
                    if (pluginData[k1].isSD) {
                        continue;
                    }

                    offset += pluginData[k1].length + pluginData[k1].spLen;
                }

                // The blobs after this plugin are moved down by its total size. For example,
                // removing a 1200-byte plugin at offset 300 copies the data from 1500 to 300.
                int blobSize = pluginData[j].length + pluginData[j].spLen;
                writeSP(164944 + 316 + offset, readSP(164944 + 316 + blobSize + offset, 204800 - offset - blobSize));
            }
            PluginData oldList[] = pluginData;
            pluginData = new PluginData[oldList.length - 1];
            System.arraycopy(oldList, 0, pluginData, 0, j);
            System.arraycopy(oldList, j + 1, pluginData, j, pluginData.length - j);
            writePluginInfo(true);
            flushSP();
            // Data offsets have moved, so the scratchpads of running VMs are recomputed.
            resetExecVMSP();
        }
    }

    /**
     * A negative batchPos means interactive use with dialogs. Otherwise this is batch mode, and the
     * position shows in the progress message.
     */
    boolean versionUp(int id, int batchPos) {
        int pos = -1;
        PluginData plugin = null;
        for (int i = 0; i < pluginData.length; i++) {
            if (pluginData[i].id == id) {
                plugin = pluginData[i];
                pos = i;
                break;
            }
        }

        if (batchPos < 0) {
            showBottomMessage(string[462]);
        } else {
            showBottomMessage(new StringBuffer().append(string[465]).append(batchPos).append("/").append(pluginData.length).append(")").toString());
        }
        try {
            byte[] zipArray = getDataDirect(12, plugin.dlURL, null, null);
            if (zipArray != null) {
                PluginData newPlugin = checkJiglet(zipArray, false);
                if (newPlugin != null) {
                    int answer = 1;
                    if (batchPos >= 0) {
                        // In batch mode the plugin is updated only when the new version string
                        // compares greater as a String.
                        if (newPlugin.version.compareTo(plugin.version) > 0) {
                            answer = 0;
                        }
                    } else {
                        answer = showDialog(new StringBuffer().append(string[554]).append(newPlugin.version).append(string[555]).append(plugin.version).toString(), 0);
                    }
                    if (answer == 0) {
                        showBottomMessage("Writing jiglet...");
                        newPlugin.id = plugin.id;
                        newPlugin.dlURL = plugin.dlURL;
                        if (!plugin.isSD) {
                            int offset = 0;
                            for (int i2 = 0; i2 < pos; i2++) {
                                if (pluginData[i2].isSD) {
                                    continue;
                                }

                                offset += pluginData[i2].length + pluginData[i2].spLen;
                            }

                            int zipEnd = offset + plugin.length;
                            byte[] spData = readSP(164944 + 316 + offset + plugin.length, plugin.spLen);
                            // The scratchpad keeps its old contents and is never shrunk. Its size
                            // becomes the larger of the old and new sizes.
                            int spLen = newPlugin.spLen;
                            if (spLen < plugin.spLen) {
                                spLen = plugin.spLen;
                            }
                            newPlugin.spLen = spLen;
                            byte[] spData2 = new byte[spLen];
                            System.arraycopy(spData, 0, spData2, 0, spData.length);
                            spData = null;
                            spData = spData2;
                            // sizeDiff is the old total minus the new total. When it is negative, the
                            // data after the plugin grows by -sizeDiff and the tail is cut so the region
                            // size is kept.
                            int sizeDiff = plugin.length + plugin.spLen - newPlugin.length - newPlugin.spLen;
                            int tailStart = zipEnd + plugin.spLen;
                            byte[] data = readSP(164944 + 316 + tailStart, 204800 - tailStart);
                            if (sizeDiff < 0) {
                                byte[] data2 = new byte[data.length + sizeDiff];
                                System.arraycopy(data, 0, data2, 0, data2.length);
                                data = data2;
                                int newTotal = newPlugin.length + newPlugin.spLen;
                                for (int l4 = 0; l4 < pluginData.length; l4++) {
                                    if (l4 == pos || pluginData[l4].isSD) {
                                        continue;
                                    }

                                    newTotal += pluginData[l4].length + pluginData[l4].spLen;
                                }

                                // Besides the region check, the combined size of all non-SD blobs
                                // with the new one must stay under 204800.
                                if (newTotal >= 204800) {
                                    showDialog(string[446 - 2], -1);
                                    return false;
                                }
                            }
                            pluginData[pos] = newPlugin;
                            readIconImage(zipArray, pluginData[pos]);
                            // The index is written before any blob data. On failure the old record
                            // is restored and storage is left unchanged.
                            if (!writePluginInfo(true)) {
                                readPluginInfo();
                                showDialog(string[553], -1);
                                pluginData[pos] = plugin;
                                return false;
                            }

                            intArray[121]++;
                            writeSP(164944 + 316 + offset, zipArray);
                            writeSP(164944 + 316 + offset + zipArray.length, spData);
                            // The following blobs are rewritten directly after the new zip and
                            // scratchpad.
                            writeSP(164944 + 316 + offset + newPlugin.length + newPlugin.spLen, data);
                            flushSP();
                            resetExecVMSP();
                        }
                        if (batchPos < 0) {
                            showDialog(string[556], -1);
                        } else {
                            strArray[20] += new StringBuffer().append("\n").append(newPlugin.name).toString();
                        }
                    }
                }
            } else if (batchPos < 0) {
                throw new Exception();
            }
        } catch (Throwable t) {
            if (batchPos < 0) {
                showDialog(string[557], -1);
            }
        }
        return true;
    }

    // Reads the plugin icon GIF from the zip data, falling back to the default icon.
    void readIconImage(byte[] zipArray, PluginData plugin) {
        try {
            byte[] iconData = JavaVM.readZipData(zipArray, "icon.gif");
            if (iconData != null) {
                plugin.icon = Image.createImage(iconData, 0, iconData.length);
                plugin.iconBytes = iconData;
                return;
            }
        } catch (Throwable ex) {
        }
        plugin.icon = resImage[13];
        plugin.iconBytes = new byte[0];
    }

    void resetExecVMSP() {
        for (int i = 0; i < taskData.length; i++) {
            // Tasks whose type is 1 keep their task array in slot 20 of taskData[i].
            Object task[] = taskData[i];
            if (taskType[i] == 1) {
                task = (Object[]) taskData[i][20];
            }

            if (task != null) {
                JavaVM vm = (JavaVM) task[3];
                if (vm != null && !vm.plugin.isSD) {
                    for (int j = 0; j < pluginData.length; j++) {
                        if (pluginData[j].isSD) {
                            continue;
                        }

                        if (pluginData[j].id == vm.plugin.id) {
                            // 165260 equals 164944 + 316, the start of the blob region. Each VM's
                            // scratchpad begins after its own zip.
                            int k = 165260;
                            for (int l = 0; l < j; l++) {
                                if (pluginData[l].isSD) {
                                    continue;
                                }

                                k += pluginData[l].length + pluginData[l].spLen;
                            }

                            vm.setScratchpad(k + pluginData[j].length, pluginData[j].spLen);
                            break;
                        }
                    }

                }
            }
        }

    }

    // Hands launch parameters to a task's plugin VM, or keeps them until the VM exists.
    void sendParamEvent(int i, byte param[]) {
        // Tasks whose type is 1 keep their task array in slot 20.
        Object[] task = taskData[i];
        if (taskType[i] == 1) {
            task = (Object[]) taskData[i][20];
        }
        // If the VM is not created yet, the parameter is kept in jigletLaunchedParam. Only one
        // pending parameter is held at a time.
        if (task[3] == null) {
            jigletLaunchedParam = param;
        } else {
            ((JavaVM) task[3]).launchedParam = param;
            // The event is sent only after launchedParam is set, so the VM can read the parameter.
            sendEvent(327680, i);
        }
    }

    void sendEvent(int what, int idx) {
        try {
            Object[] task = C.taskData[idx];
            // Tasks of type 1 keep their VM data in slot 20 of their task entry instead of at the
            // top level; keyPressed, keyReleased, pointerReleased and commandAction resolve it the
            // same way.
            if (C.taskType[idx] == 1) {
                task = (Object[]) C.taskData[idx][20];
            }
            if (task != null) {
                // Interrupts the running VM only when intArray[77] is positive and the VM's status
                // word matches intArray[86]; the event is queued below in either case.
                if (what == 131072 && C.intArray[77] > 0) {
                    JavaVM vm = (JavaVM) task[3];
                    int[] stStatus = (int[]) task[1];

                    if (vm != null && C.intArray[86] == stStatus[0]) {
                        C.intArray[138] = 3;   // interrupt type
                        vm.interruptFlag = true;
                    }
                }
                int[] stStatus = (int[]) task[1];
                int[] event = (int[]) task[9];
                int opposite = -1;
                if (what == 196608) {
                    opposite = 262144;
                } else if (what == 262144) {
                    opposite = 196608;
                }
                // Drop any still-queued event of the opposite kind (196608 vs 262144) so the queue
                // never holds both members of that pair; other event codes pass through untouched.
                for (int i = 0; i < event.length; i++) {
                    if (event[i] == opposite) {
                        event[i] = -1;
                    }
                }
                event[stStatus[7]] = what;
                stStatus[7]++;

                // Wrap the write index so the event array is used as a ring; with 8 slots, index 7
                // advances to 8 and wraps to 0, overwriting the oldest entry.
                stStatus[7] = stStatus[7] % event.length;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    void clearEvent() {
        this.clearKey();
    }

    static boolean isHalfChar(char ch) {

        // Printable ASCII and the halfwidth katakana block count as half-width; everything else is
        // treated as full-width.
        if (ch >= 0x20 && ch <= 0x7e) {
            return true;
        } else if (ch >= 0xff61 && ch <= 0xff9f) {
            return true;
        } else {
            return false;
        }
    }

    void launchBrowser(String url, boolean exitFlag) {
        String url2 = addHttp(url);
        clearKey();
        try {
            mapp.platformRequest(url2);

        } catch (Throwable e) {
        }
    }

    /**
     * Builds a compact timestamp such as 20240305T070809Z from local time; the trailing 'Z' is
     * appended as a literal, with no conversion to UTC.
     */
    static String getTimeStr() {
        StringBuffer str = new StringBuffer();
        Calendar cal = Calendar.getInstance();

        str.append(cal.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so values below 9 are months 1-9 and need a leading zero;
        // March gives 2 + 1 = 3, written as "03".
        if (cal.get(Calendar.MONTH) < 9) {
            str.append('0');
        }
        str.append(cal.get(Calendar.MONTH) + 1);
        if (cal.get(Calendar.DATE) < 10) {
            str.append('0');
        }
        str.append(cal.get(Calendar.DATE));
        str.append('T');
        if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
            str.append('0');
        }
        str.append(cal.get(Calendar.HOUR_OF_DAY));
        if (cal.get(Calendar.MINUTE) < 10) {
            str.append('0');
        }
        str.append(cal.get(Calendar.MINUTE));
        if (cal.get(Calendar.SECOND) < 10) {
            str.append('0');
        }
        str.append(cal.get(Calendar.SECOND));
        str.append('Z');
        return str.toString();
    }

    boolean sendObex(byte[] data, String mType, String fileName) {
        return false;
    }

    void sendImageObex(Image img) {
    }

    boolean receiveObex() {
        obexReceiveData = null;
        strArray[26] = null;
        strArray[27] = null;

        obexReceiveData = null;
        strArray[26] = null;
        strArray[27] = null;
        return false;
    }

    static Font getFont(int size) {

        int sizeInd = 0;
        for (int i = 0; i < fontSizeList.length; i++) {
            // Picks the last index whose size is at most the request, so fontSizeList must be
            // ascending; with {8, 12, 16} a request of 13 gives MEDIUM, and anything below 8 still
            // falls back to SMALL.
            if (fontSizeList[i] <= size) {
                sizeInd = i;
            }
        }
        return Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, FONT_LIST[sizeInd]);
    }

    void changeLang(String newLangPack, boolean skipInitTask) {
        try {
            // A null pack picks the file from intArray[79]: 1 selects "_prt", 2 selects the
            // unsuffixed file, any other value "_eng".
            if (newLangPack == null) {
                newLangPack = "_eng";
                if (C.intArray[79] == 1) {
                    newLangPack = "_prt";
                } else if (C.intArray[79] == 2) {
                    newLangPack = "";
                }
            }
            this.showBottomMessage("Loading...");
            InputStream is = this.getClass().getResourceAsStream("/string" + newLangPack + ".dat");
            // The resource must hold exactly 678 entries; C.string is replaced before reading, so
            // a failed load leaves it partly filled with nulls.
            C.string = new String[678];
            for (int i = 0; i < C.string.length; i++) {
                // Each entry is one length byte followed by that many bytes, so an entry can be at
                // most 255 bytes; a read of -1 at end of file makes the array allocation throw,
                // which the catch below swallows.
                byte[] bs = new byte[is.read()];
                new java.io.DataInputStream(is).readFully(bs);
                C.string[i] = new String(bs);
            }
            is.close();
            is = null;
            if (!skipInitTask) {
                this.makeAllBrowserMenu();
            }
        } catch (Throwable e) {
        }
    }

    int getKeyValue(int code) {
        int ret = getGameAction(code);
        // getGameAction returns the code unchanged only when it already matches a game action;
        // every other code is renamed by key name and then by the raw codes below.
        if (ret != code) {
            String keyName = getKeyName(code);
            if (keyName != null) {
                keyName = keyName.toLowerCase();
                if (keyName.indexOf("jog") >= 0) {
                    if (keyName.indexOf("up") >= 0) {
                        intArray[163] = Canvas.UP;
                    } else if (keyName.indexOf("down") >= 0) {
                        intArray[163] = Canvas.DOWN;
                    }
                }

                if (keyName.indexOf("soft") != -1) {
                    // Soft keys are told apart by the last character of the name or a left/right
                    // prefix; 0xFFFE means the left soft key and 0xFFFF the right one.
                    if (keyName.charAt(keyName.length() - 1) == '1' || keyName.startsWith("left")) {
                        return 0xFFFE;
                    } else if (keyName.charAt(keyName.length() - 1) == '2' || keyName.startsWith("right") || keyName.charAt(keyName.length() - 1) == '4') {
                        return 0xFFFF;
                    }
                }
                if (keyName.equals("clear") || keyName.equals("back")) {
                    return 0x0000;
                } else if (keyName.equals("select") || keyName.equals("ok") || keyName.equals("send") || keyName.equals("fire") || keyName.equals("navi-center") || keyName.equals("start") || keyName.equals("enter")) {
                    return Canvas.FIRE;
                } else if (keyName.equals("up") || keyName.equals("navi-up") || keyName.equals("up arrow")) {
                    return Canvas.UP;
                } else if (keyName.equals("down") || keyName.equals("navi-down") || keyName.equals("down arrow")) {
                    return Canvas.DOWN;
                } else if (keyName.equals("left") || keyName.equals("navi-left") || keyName.equals("left arrow") || keyName.equals("sideup")) {
                    return Canvas.LEFT;
                } else if (keyName.equals("right") || keyName.equals("navi-right") || keyName.equals("right arrow") || keyName.equals("sidedown")) {
                    return Canvas.RIGHT;
                }
            }

            // Raw codes different handsets report for the left and right soft keys, checked only
            // when the key name gave no match.
            if (code == -6 || code == -21 || code == 21 || code == 65 || code == 66 || code == 105 || code == -202 || code == 113 || code == 57345) {
                return 0xFFFE;
            } else if (code == -7 || code == -22 || code == 22 || code == 67 || code == 68 || code == 106 || code == -203 || code == 112 || code == 57346) {
                return 0xFFFF;
            }

            // Negative codes that matched nothing keep the game-action result instead of the raw
            // code.
            if (code >= 0) {
                ret = code;
            }
        }


        return ret;
    }

    public void keyPressed(int keyCode) {
        keyCode = getKeyValue(keyCode);

        // Key value 0 (clear/back) is ignored if it repeats within 300 ms, which filters key
        // repeat and double reports.
        if (keyCode == 0) {
            if (System.currentTimeMillis() - lastClearKeyTime < 300) {
                return;
            } else {
                lastClearKeyTime = System.currentTimeMillis();
            }
        }


        if (!(keyCode == 0xFFFE || keyCode == 0xFFFF)) {
            Object[] task = null;
            if (intArray[20] < taskData.length) {
                if (taskType[intArray[20]] == 1) {
                    task = (Object[]) taskData[intArray[20]][20];
                } else {
                    task = taskData[intArray[20]];
                }
            }



            // While a VM task runs with intArray[22] positive, keys become its own codes: the four
            // directions map to 0x10-0x13, digits to 0-9, '*' to 10, '#' to 11, select to 0x14,
            // clear to 0x18, and all others to -1.
            if (task != null && intArray[22] > 0) {

                if (keyCode == intArray[119]) {
                    keyCode = 0x0010;
                } else if (keyCode == intArray[116]) {
                    keyCode = 0x0011;
                } else if (keyCode == intArray[118]) {
                    keyCode = 0x0012;
                } else if (keyCode == intArray[117]) {
                    keyCode = 0x0013;
                } else {
                    switch (keyCode) {
                        case Canvas.KEY_POUND:
                            keyCode = 0x000b;
                            break;
                        case Canvas.KEY_STAR:
                            keyCode = 0x000a;
                            break;
                        case Canvas.KEY_NUM0:
                            keyCode = 0x0000;
                            break;
                        case Canvas.KEY_NUM1:
                            keyCode = 0x0001;
                            break;
                        case Canvas.KEY_NUM2:
                            keyCode = 0x0002;
                            break;
                        case Canvas.KEY_NUM3:
                            keyCode = 0x0003;
                            break;
                        case Canvas.KEY_NUM4:
                            keyCode = 0x0004;
                            break;
                        case Canvas.KEY_NUM5:
                            keyCode = 0x0005;
                            break;
                        case Canvas.KEY_NUM6:
                            keyCode = 0x0006;
                            break;
                        case Canvas.KEY_NUM7:
                            keyCode = 0x0007;
                            break;
                        case Canvas.KEY_NUM8:
                            keyCode = 0x0008;
                            break;
                        case Canvas.KEY_NUM9:
                            keyCode = 0x0009;
                            break;
                        case Canvas.FIRE:
                            keyCode = 0x0014;
                            break;
                        case 0x0000:
                            keyCode = 0x0018;
                            break;
                        default:
                            keyCode = -1;
                    }
                }
            } else {
                // a direction key releases the opposite direction
                if (keyCode == intArray[118]) {
                    // XOR with 0x7fffffff turns the bit into a mask that clears it, so pressing
                    // one direction releases the opposite one held in keyState.
                    keyState &= (1 << intArray[119]) ^ 0x7fffffff;
                }
                if (keyCode == intArray[119]) {
                    keyState &= (1 << intArray[118]) ^ 0x7fffffff;
                }
                if (keyCode == intArray[116]) {
                    keyState &= (1 << intArray[117]) ^ 0x7fffffff;
                }
                if (keyCode == intArray[117]) {
                    keyState &= (1 << intArray[116]) ^ 0x7fffffff;
                }


            }

            longArray[3] = System.currentTimeMillis();
            intArray[14] = keyCode;
            intArray[15] = keyCode;
            intArray[16] = -1;
            // Only codes 0-30 fit in keyState; -1 leaves the mask unchanged.
            if (keyCode >= 0) {
                keyState |= (1 << keyCode);
            }
        } else {

            Object[] task = null;
            if (intArray[20] < taskData.length) {
                if (taskType[intArray[20]] == 1) {
                    task = (Object[]) taskData[intArray[20]][20];
                } else {
                    task = taskData[intArray[20]];
                }
            }
            // The left soft key interrupts the running VM; the right one is passed to it as key
            // code 22.
            if (task != null && intArray[22] > 0) {
                if (keyCode == 0xFFFE) {
                    JavaVM vm = (JavaVM) task[3];
                    intArray[138] = 1;   // interrupt type
                    vm.interruptFlag = true;

                } else {
                    intArray[14] = 22;
                    intArray[15] = intArray[14];
                    intArray[16] = -1;
                }
            } else {
                if (keyCode == 0xFFFE) {
                    intArray[14] = 0xFFFE;
                    intArray[15] = 0xFFFE;
                    intArray[16] = -1;
                } else {
                    intArray[14] = 0xFFFF;
                    intArray[15] = 0xFFFF;
                    intArray[16] = -1;
                }
            }

        }
    }

    public void keyReleased(int keyCode) {
        keyCode = getKeyValue(keyCode);

        Object[] task = null;
        if (intArray[20] < taskData.length) {
            if (taskType[intArray[20]] == 1) {
                task = (Object[]) taskData[intArray[20]][20];
            } else {
                task = taskData[intArray[20]];
            }
        }
        if (task != null && intArray[22] > 0) {
            if (keyCode == intArray[119]) {
                keyCode = 0x0010;
            } else if (keyCode == intArray[116]) {
                keyCode = 0x0011;
            } else if (keyCode == intArray[118]) {
                keyCode = 0x0012;
            } else if (keyCode == intArray[117]) {
                keyCode = 0x0013;
            } else {
                switch (keyCode) {
                    case Canvas.KEY_POUND:
                        keyCode = 0x000b;
                        break;
                    case Canvas.KEY_STAR:
                        keyCode = 0x000a;
                        break;
                    case Canvas.KEY_NUM0:
                        keyCode = 0x0000;
                        break;
                    case Canvas.KEY_NUM1:
                        keyCode = 0x0001;
                        break;
                    case Canvas.KEY_NUM2:
                        keyCode = 0x0002;
                        break;
                    case Canvas.KEY_NUM3:
                        keyCode = 0x0003;
                        break;
                    case Canvas.KEY_NUM4:
                        keyCode = 0x0004;
                        break;
                    case Canvas.KEY_NUM5:
                        keyCode = 0x0005;
                        break;
                    case Canvas.KEY_NUM6:
                        keyCode = 0x0006;
                        break;
                    case Canvas.KEY_NUM7:
                        keyCode = 0x0007;
                        break;
                    case Canvas.KEY_NUM8:
                        keyCode = 0x0008;
                        break;
                    case Canvas.KEY_NUM9:
                        keyCode = 0x0009;
                        break;
                    case Canvas.FIRE:
                        keyCode = 0x0014;
                        break;
                    case 0x0000:
                        keyCode = 0x0018;
                        break;
                    default:
                        keyCode = -1;
                }
            }
        }
        intArray[14] = -1;
        if (keyCode >= 0) {
            keyState &= ~(1 << keyCode);
        }
    }

    public int getKeypadState() {
        return keyState;
    }

    String inputString(String initialText, int mode) {

        try {
            if (initialText == null) {
                initialText = "";
            }

            C.intArray[120] = 1;

            // initialText fills the box (its title stays "Input text"), and the box accepts up to 5 * 1024
            // characters.
            TextBox tbox = new TextBox("Input text", initialText, 5 * 1024, mode);

            tbox.addCommand(new Command("OK", Command.OK, 1));
            tbox.addCommand(new Command("Cancel", Command.CANCEL, 2));

            tbox.setCommandListener(this);
            display.setCurrent(tbox);

            // wait until commandAction reports OK (2) or Cancel (3)
            while (C.intArray[120] == 1) {
                C.sleep(100);
                longArray[3] = System.currentTimeMillis();
            }
            this.clearKey();
            longArray[3] = System.currentTimeMillis();

            if (intArray[120] == 3) {
                intArray[120] = 0;
                display.setCurrent(this);
                C.sleep(200);
                return null;
            } else {
                display.setCurrent(this);
                C.sleep(200);
                this.clearKey();
                intArray[120] = 0;
                return tbox.getString();

            }
        } catch (Throwable e) {
            // If the requested input mode is rejected, retry once with mode 0; a failure in mode 0
            // returns null.
            if (mode != 0) {
                return inputString(initialText, TextField.ANY);
            }
        }
        return null;

    }

    static byte[] readResource(String fileName) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            InputStream is = thisClass.getResourceAsStream("/" + fileName);
            byte[] buf = new byte[1024];
            int len;
            // Stops on any read result of 0 or less, not only on -1.
            while ((len = is.read(buf)) > 0) {
                bo.write(buf, 0, len);
            }
            byte[] data = bo.toByteArray();
            is.close();
            is = null;
            bo.close();
            bo = null;
            System.gc();
            return data;
        } catch (Throwable e) {
            System.gc();
            return null;
        }
    }

    /**
     * Maps a flat offset to its record id (segment index + 1); offsets below the first start, that
     * is negative ones, give -1.
     */
    static int getRSIndex(int pos) {
        for (int i = SP_START_POS.length - 1; i >= 0; i--) {
            if (pos >= SP_START_POS[i]) {
                return i + 1;
            }
        }
        return -1;
    }

    static int getRSPos(int pos) {
        for (int i = SP_START_POS.length - 1; i >= 0; i--) {
            if (pos >= SP_START_POS[i]) {
                return pos - SP_START_POS[i];
            }
        }
        return -1;
    }

    static void initSP() {
        RecordStore sp = null;
        try {

            sp = RecordStore.openRecordStore("r", true);
            // Ensures one record per segment, creating zero-filled records in order so their ids
            // come out as 1, 2, 3...; longer records are cut to the segment size, while shorter
            // ones are left as they are.
            for (int i = 0; i < SP_START_POS.length - 1; i++) {
                int len = SP_START_POS[i + 1] - SP_START_POS[i];
                byte[] before = null;
                try {
                    before = sp.getRecord(i + 1);
                } catch (Throwable e) {
                }

                if (before == null) {
                    byte[] dataX = new byte[len];
                    sp.addRecord(dataX, 0, dataX.length);

                } else if (before.length > len) {
                    byte[] newData = new byte[len];
                    System.arraycopy(before, 0, newData, 0, newData.length);
                    sp.setRecord(i + 1, newData, 0, newData.length);
                }
            }
            sp.closeRecordStore();

            System.gc();
        } catch (Throwable e) {
            e.printStackTrace();
            // A failed add or set skips the close above, so the store is closed here.
            try {
                sp.closeRecordStore();
            } catch (Throwable e2) {
            }
        }

    }

    static byte[] readSP(int offSet, int len) {
        int rsIndex = getRSIndex(offSet); // record store index
        int rsPos = getRSPos(offSet); // record store pos

        lastSPIndex = rsIndex;

        byte[] data = null;
        try {

            RecordStore sp = RecordStore.openRecordStore("r", true);
            try {
                byte[] record = sp.getRecord(rsIndex);
                // A read of the full record length returns the record itself without copying,
                // which assumes rsPos is 0.
                if (record.length == len) {
                    data = record;
                } else {
                    data = new byte[len];
                    System.arraycopy(record, rsPos, data, 0, len);
                }
            } catch (Throwable e) {
            }
            sp.closeRecordStore();

            System.gc();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }

    static boolean writeSP(int offSet, byte[] data) {
        try {
            int rsIndex = getRSIndex(offSet); // record store index
            int rsPos = getRSPos(offSet); // record store pos
            // probe for free memory; release images if the allocation fails
            try {
                System.gc();
                // Allocates twice the segment size only to see if memory is available; for segment
                // 0 that is (21480 - 0) * 2 = 42960 bytes.
                byte[] probe = new byte[(SP_START_POS[rsIndex] - SP_START_POS[rsIndex - 1]) * 2];
                probe = null;
                System.gc();
            } catch (Throwable e) {
                taskBG = null;
                conciergeImage = Image.createImage(1, 1);
                System.gc();
            }

            RecordStore sp = RecordStore.openRecordStore("r", true);
            try {
                byte[] record = sp.getRecord(rsIndex);

                // Writes into the stored record in place; a write running past the record end
                // throws and is swallowed, leaving the record unchanged while the method still
                // returns true.
                System.arraycopy(data, 0, record, rsPos, data.length);
                sp.setRecord(rsIndex, record, 0, record.length);
            } catch (Throwable e) {
            }

            sp.closeRecordStore();

            System.gc();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            System.gc();
            return false;
        }
    }

    static void flushSP() {
    }

    void setSoftLabel(String left, String right) {
        // Returns early when both commands already carry the requested labels, avoiding a remove
        // and re-add.
        if (command[0] != null && command[1] != null) {
            if (command[0].getLabel().equals(left) && command[1].getLabel().equals(right)) {
                return;
            }
        }
        if (command[1] != null) {
            this.removeCommand(command[1]);
            command[1] = null;
        }
        if (command[0] != null) {
            this.removeCommand(command[0]);
            command[0] = null;
        }
        mainSoftLabel[0] = left;
        mainSoftLabel[1] = right;

        if (left != null && left.length() == 0) {
            left = null;
        }
        if (right != null && right.length() == 0) {
            right = null;
        }
    }

    public void pointerPressed(int x, int y) {
        labelTouchState = -1;
        // With a full-screen canvas, a touch at y >= intArray[1] lands on the label area: the left
        // five intArray[8] widths act as the left soft key and the right five as the right one.
        if (supportFullScreen && y >= intArray[1]) {
            int labelY = 0;
            if (x < intArray[8] * 5) {
                labelTouchState = 0xFFFE;
            } else if (x >= intArray[0] - intArray[8] * 5) {
                labelTouchState = 0xFFFF;
            }
            this.repaint();
            return;
        }

        touchBaseX = x;
        touchBaseY = y;
        touchX = x;
        touchY = y;
        touchFlag = true;
        touchTime = System.currentTimeMillis();
        touchFlagBr = true;
    }

    public void pointerDragged(int x, int y) {
        touchX = x;
        touchY = y;

    }

    public void pointerReleased(int x, int y) {
        if (labelTouchState == 0xFFFE || labelTouchState == 0xFFFF) {
            int labelTouchState2 = labelTouchState;
            longArray[3] = System.currentTimeMillis();

            Object[] task = null;
            if (intArray[20] < taskData.length) {
                if (taskType[intArray[20]] == 1) {
                    task = (Object[]) taskData[intArray[20]][20];
                } else {
                    task = taskData[intArray[20]];
                }
            }
            // Set to 0 rather than -1, so a following release without a new press does not repeat
            // the soft-key action.
            labelTouchState = 0;
            this.repaint();
            if (task != null && intArray[22] > 0) {
                if (labelTouchState2 == 0xFFFE) {
                    JavaVM vm = (JavaVM) task[3];

                    intArray[138] = 1;   // interrupt type
                    vm.interruptFlag = true;

                } else {
                    intArray[14] = 22;
                    intArray[15] = intArray[14];
                    intArray[16] = -1;
                }
                return;
            } else {
                if (labelTouchState2 == 0xFFFE) {
                    intArray[15] = 0xFFFE;
                } else {
                    intArray[15] = 0xFFFF;
                }

            }

        }

        touchX = -1;
        touchY = -1;
        touchFlag = false;
    }

    void clearTouch() {
        touchBaseX = -1;
        touchBaseY = -1;
        touchX = -1;
        touchY = -1;
        touchFlag = false;
        touchTime = 0;
    }

    void resetTouchArea() {
        for (int id = 0; id < touchArea.length; id++) {
            touchArea[id][0] = -1;
        }
        touchMax = -1;

    }

    void setTouchArea(int id, int x, int y, int w, int h, int retVal) {
        if (id < touchArea.length) {
            touchArea[id][0] = retVal;
            touchArea[id][1] = x;
            touchArea[id][2] = y;
            touchArea[id][3] = w;
            touchArea[id][4] = h;
            if (id > touchMax) {
                touchMax = id;
            }
        }
    }

    int getTouchArea() {

        int ret = -1;
        // Scans all areas in id order, so where areas overlap the highest id wins.
        for (int id = 0; id <= touchMax; id++) {
            if (touchArea[id][0] >= 0) {
                int x = touchArea[id][1];
                int y = touchArea[id][2];
                int w = touchArea[id][3];
                int h = touchArea[id][4];
                if (touchX >= x && touchY >= y && ((touchX < (x + w))) && (touchY < (y + h))) {
                    ret = touchArea[id][0];
                }
            }
        }
        if (touchFlag) {
            lastTouchRet = ret;
            wasTouching = 1;
            return ret;
        } else if (wasTouching == 1) {
            // touch released: 200 + area value, or 199 outside every area
            wasTouching = 0;

            clearTouch();
            if (lastTouchRet >= 0) {
                return 200 + lastTouchRet;
            } else {
                return 199;
            }

        } else {
            wasTouching = 0;
            return -1;
        }

    }

    public void commandAction(Command comm, Displayable disp) {

        // The command priority tells the commands apart: 0 behaves as the left soft key on the
        // canvas, and 2 means Cancel on the text box.
        int priority = comm.getPriority();

        if (disp == this) {
            longArray[3] = System.currentTimeMillis();

            Object[] task = null;
            if (intArray[20] < taskData.length) {
                if (taskType[intArray[20]] == 1) {
                    task = (Object[]) taskData[intArray[20]][20];
                } else {
                    task = taskData[intArray[20]];
                }
            }
            if (task != null && intArray[22] > 0) {
                if (priority == 0) {
                    JavaVM vm = (JavaVM) task[3];
                    intArray[138] = 1;   // interrupt type
                    vm.interruptFlag = true;

                } else {
                    intArray[14] = 22;
                    intArray[15] = intArray[14];
                    intArray[16] = -1;
                }
            } else {
                if (priority == 0) {
                    intArray[14] = 0xFFFE;
                    intArray[15] = 0xFFFE;
                    intArray[16] = -1;
                } else {
                    intArray[14] = 0xFFFF;
                    intArray[15] = 0xFFFF;
                    intArray[16] = -1;
                }
            }


        } else if (priority == 2) {
            intArray[120] = 3;
        } else {
            intArray[120] = 2;
        }
    }

    static void setOrigin(Graphics g2, int x, int y) {
        // Sets an absolute translation by undoing the current one, so calls do not accumulate.
        g2.translate(x - g2.getTranslateX(), y - g2.getTranslateY());
    }

    static void drawImage2(Image img, int x, int y, int x2, int y2, int w, int h) {
        g.setClip(x, y, w, h);
        g.drawImage(img, x - x2, y - y2, Graphics.TOP | Graphics.LEFT);
        // Resets the clip to the full screen in untranslated coordinates, sized intArray[0] by
        // intArray[1].
        g.setClip(-g.getTranslateX(), -g.getTranslateY(), intArray[0], intArray[1]);
    }

    static void drawScaledImage(Image img, int dx, int dy, int sx, int sy, int sw, int sh, int w, int h) {
    }
}
