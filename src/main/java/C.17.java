import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

class C extends Canvas implements Runnable, CommandListener {
    static int[] intArray = new int[165];
    static String[] strArray = new String[32];
    static String[] string;
    static String[] subMenuString;
    static String[] subMenuDescription;
    static MenuList browserMenu = null;
    static Bookmark[] bookmarkList;
    // URLリスト(外部より)
    static String[] urlList = null;
    boolean subMenuNumber = true;
    static String[] stringList;
    static MenuList currentMenu;
    static MenuList topMenu;
    static Object[][] taskData = new Object[0][];
    static int[] taskType = new int[0];
    static Object[] threadParam;
    static PluginData[] pluginData;
    static int[] pluginOrder;

    int[][] touchArea = new int[100][10];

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
            // makeTopMenu sets intArray[20] to 0, so the cursor is saved first and then put back
            // on the new top menu.
            int crsr = intArray[20];
            makeTopMenu();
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
                    String[] _ommand = (String[]) task[6];
                    if (_ommand == null) {
                        _ommand = new String[0];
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
                        pl.description[j] = _ommand[j];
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
    int showSubMenu(boolean c) {
        if (!c) {
            subMenuDescription = null;
        }
        clearKey();
        intArray[112] = 0;
        int retval = -1;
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
                int awakeReturnValue = getTouchArea();
                if (awakeReturnValue >= 200) {
                    // 200以上は項目の決定
                    intArray[112] = awakeReturnValue - 200;
                    key = Canvas.FIRE;
                } else if (awakeReturnValue == 199) {
                    key = 0; // Back
                } else if (awakeReturnValue >= 0) {
                    intArray[112] = awakeReturnValue;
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
                retval = intArray[112];
                return retval;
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
                        String uc = inputString("", 4);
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
                deleteTask(cur);
                // deleteTask has already run on intArray[20], so this change works from its
                // result.
                if (cur == intArray[20]) {
                    intArray[20] = 0;
                } else if (cur < intArray[20]) {
                    intArray[20]--;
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
                int awakeReturnValue = getTouchArea();
                if (awakeReturnValue >= 200) {
                    // 200以上は項目の決定
                    intArray[31] = awakeReturnValue - 200;
                    key = Canvas.FIRE;
                } else if (awakeReturnValue == 199) {
                    key = 0; // Back
                } else if (awakeReturnValue >= 0) {
                    intArray[31] = awakeReturnValue;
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
                    stringList[0] = stringList[0] + (char) (key - Canvas.KEY_NUM0 + Canvas.KEY_NUM0);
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
                        + (char) (key - Canvas.KEY_NUM0 + Canvas.KEY_NUM0);
                }
            }
            if (key == 0 || key == Canvas.LEFT) {
                if (stringList[intArray[31]].length() > 0) {
                    stringList[intArray[31]] =
                            stringList[intArray[31]].substring
                            (0, stringList[intArray[31]].length() - 1);
                }
            }
            if (key == Canvas.FIRE) {
                // FIRE on the first field moves focus to the confirm field. On the second it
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
}
