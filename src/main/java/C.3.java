import java.io.ByteArrayOutputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

class C extends Canvas implements Runnable, CommandListener {
    static int[] intArray = new int[165];
    static String[] strArray = new String[32];
    static String[] string;
    static int[] settingShortcut;
    static String[] settingShortcutParam;
    static Image conciergeImage;
    static String[] historyTitle;
    static String[] historyURL;
    static int[] historyDate;
    static int[] historyTime;
    static int[] historyHash;
    int[][] touchArea = new int[100][10];
    static MenuList browserMenu = null;
    static Bookmark[] bookmarkList;
    static boolean addPageID = false;
    static int[] rssChannelFlag;
    static int[] rssChannelState;
    static int[] rssChannelID;
    static String[] rssChannelName;
    static String[] rssChannelURL;
    static String[] stringList;
    static MenuList currentMenu;
    static PluginData[] pluginData;
    static int[] pluginOrder;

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
            int[] inputMode = null;
            String conURL = null;

            // obj is optional. When it is given, obj[1] must be the int[] input mode and obj[2]
            // the String[] select parameters; the 'S' and 'B' paths read selectParam without a
            // null check.
            if (obj != null) {
                inputMode = (int[]) obj[1];
                selectParam = (String[]) obj[2];
            }

            if (param.charAt(0) == 'B') {
                int id = 1;
                boolean bookmarkAdd = false;
                if (param.charAt(1) == 'A') {
                    id = 2;
                    bookmarkAdd = true;
                }
                // The bookmark ID starts after "B" or "BA", so "BA12" gives bid 12 and "B12" opens
                // bookmark 12.
                int bid = Integer.parseInt(param.substring(id));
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
                    Integer.toString(id);
                    // With type bit 2 set and a caller context, the plugin runs inline: its handle
                    // goes in obj[20], and the input mode 40 is pushed after saving the previous
                    // mode in inputMode[9]. Without both conditions it starts as a separate task.
                    if ((pd.type & 2) > 0 && obj != null) {
                        obj[20] = pluginInit("L" + id);
                        inputMode[9] = inputMode[8];
                        inputMode[8] = 40;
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
                            String tempURL = inputString(strArray[10], 4);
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
                    for (int i = 0; i < selectMenu_HOME.child.length; i++) {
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
                    int citNo = 0, citLen = 0;
                    // key label prefix: 2 chars for the first 12 entries, 3 chars after
                    if (menuNo < 12) {
                        citNo = menuNo * 2;
                        citLen = 2;
                    } else {
                        citNo = 24 + (menuNo - 12) * 3;
                        citLen = 3;
                    }
                    title = string[320].substring(citNo, citNo + citLen);
                    String description = "";
                    if (shortNo < 98) {
                        // Entries 287-319 begin with a two-digit shortcut number, followed by the
                        // title up to '\n', then the description.
                        for (int i = 287; i <= 319; i++) {
                            if (Integer.parseInt(string[i].substring(0, 2)) == settingShortcut[menuNo]) {
                                citLen = string[i].indexOf('\n');
                                title += string[i].substring(2, citLen);
                                description = string[i].substring(citLen + 1);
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
                        byte[] keyword = new byte[7488];
                        int conDataLen = 0;
                        byte[] buffer = readSP(134120, 100);
                        System.arraycopy(buffer, 0, keyword, conDataLen, buffer.length);
                        conDataLen += buffer.length;

                        buffer = readSP(134220, 7368);
                        System.arraycopy(buffer, 0, keyword, conDataLen, buffer.length);
                        conDataLen += buffer.length;

                        buffer = readSP(141588, 20);
                        System.arraycopy(buffer, 0, keyword, conDataLen, buffer.length);
                        conDataLen += buffer.length;

                        // The total length counts the three blocks plus 13 bytes: 1 type byte and
                        // three 4-byte lengths.
                        writeInt(o, keyword.length + conData.length + 5120 + 13);
                        writeByte(o, 1);

                        writeInt(o, keyword.length);
                        o.write(keyword);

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
                    // key 8. Keys intArray[116] and intArray[117] pick item 0 and item 1.
                    do {
                        paint(8, 0);
                        md = getKey();
                        int ts = getTouchArea();
                        if (ts >= 200) {
                            intArray[27] = ts - 200;
                            md = 8;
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
                        if (md == 8) {
                            // Selecting item 1 closes the screen, and item 0 opens text input for
                            // strArray[8].
                            if (intArray[27] == 1) {
                                md = 0;
                            } else {
                                inputString(strArray[8], 0);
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
}
