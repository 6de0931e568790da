import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;

/**
 * Browser canvas whose static fields hold the shared menu, bookmark, URL-list, plugin and task
 * state that the menu handlers below read and rewrite.
 */
class C extends Canvas implements Runnable, CommandListener {
    // 文字列
    static String strArray[] = new String[32];
    static String string[];
    static String subMenuString[];
    static String historyURL[];
    // メニュー
    static MenuList browserMenu = null;
    // ブックマークリスト
    static Bookmark bookmarkList[];
    // URLリスト
    static String urlList[] = null;
    // 現在のメニュー
    static MenuList currentMenu;
    // タスク
    static Object[][] taskData = new Object[0][];
    static int taskType[] = new int[0];
    
    static PluginData pluginData[];
    static int intArray[] = new int[165];
    static int pluginOrder[];

    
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
                        String ins = inputString(t==0?bookmark.title:bookmark.url, 0);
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
                  final String newFolderTitle = inputString("", 0);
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
                        int cursor;
                        int swap;
                        // Menu parameters hold a one-letter prefix followed by the clientBID, so
                        // substring(1) gives the id.
                        cursor = Integer.parseInt(currentMenu.parameter[currentMenu.cursor].substring(1));
                        swap = Integer.parseInt(currentMenu.parameter[currentMenu.cursor - 1].substring(1));
                        int cursorIndex = -1;
                        int swapIndex = -1;
                        final int length2 = bookmarkList.length;
                        for(int k = 0; k < length2; k++) {
                            if(bookmarkList[k].clientBID == cursor) {
                                cursorIndex = k;
                            } else if(bookmarkList[k].clientBID == swap) {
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
                        int old = Integer.parseInt(currentMenu.parameter[currentMenu.cursor].substring(1));
                        // The last menu parameter is skipped, so it never takes part in the
                        // move-to-top shuffle.
                        final int[] now = new int[currentMenu.parameter.length-1];
                        final int length3 = now.length;
                        for(int k = 0; k < length3; k++) {
                            now[k] = Integer.parseInt(currentMenu.parameter[k].substring(1));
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
                int[] parents = new int[20];
                int[] cursors = new int[20];
                int j = 0;
                for(MenuList m = currentMenu; m != null; m = m.parent) {
                    parents[j] = m.cursor;
                    cursors[j] = m.offset;
                    j++;
                }
                makeBookmarkMenu(parent);
                MenuList m = currentMenu;
                for(j = 0; m != null; m = m.parent) {
                    m.cursor = parents[j];
                    m.offset = cursors[j];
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
                        String ins = inputString(urlList[id], 4);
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
                    Font f = (Font)obj[4];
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
            get = inputString("www.", 4);
        } else if(cc == 'E') {
            get = inputString(defURL, 4);
        } else if(cc == 'Q') {
            // 戻るなのでなにもしない
        } else {
            int hid = Integer.parseInt(item.substring(1));
            get = urlList[hid];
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

    
}
