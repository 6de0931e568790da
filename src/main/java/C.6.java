import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

class C extends Canvas implements Runnable, CommandListener
{	//====================================================================
	//変数
	//====================================================================
    static int[] intArray = new int[165];	//整数配列
    static String[] string;
    static int[] settingShortcut;
    static String[] settingShortcutParam;
    static Object[][] taskData = new Object[0][];	//タスクデータリスト
    static int[] taskType = new int[0];
    //===スレッド用===
    static Object[] threadParam;					//スレッド用パラメータ
    static PluginData[] pluginData;

    //====================================================================
    //JigLetの起動 (起動済みならパラメータを送る)
    //====================================================================
    int launchJiglet(String url, Object[] params, String param) {
        // Looks up an installed plugin whose download URL equals the given URL and forwards the
        // parameter to its task. Returns 1 when such a plugin exists, even if forwarding threw,
        // and -1 when no plugin matches.
        int[] state = (int[]) params[1];
        String[] strs = (String[]) params[2];
        Font font = (Font) params[4];
        int[][] comps = (int[][]) params[5];
        String[] texts = (String[]) params[6];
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
     * Lays out a text component in flow. state[66] is the next x position, state[67] the line's
     * top y, and state[68] the height of the current line. The component is positioned and then
     * appended to the list at params[16].
     */
    void addTextComp(int[] comp, Object[] params) {
        int[] state = (int[]) params[1];
        String[] strs = (String[]) params[2];
        Font font = (Font) params[4];
        Vector comps = (Vector) params[16];
        //行に収まらない場合は改行
        if (state[66] + comp[4] >= intArray[0] - 3) {
            state[66] = 0;
            state[67] += state[68];
            state[68] = state[30] + 1;
        }
        comp[2] = state[66];
        comp[3] = state[67];
        comps.addElement(comp);
        // The line height grows to the tallest component placed on it, so the next wrap advances y
        // far enough.
        if (state[68] < comp[5]) {
            state[68] = comp[5];
        }
        state[66] += comp[4];
    }

    /**
     * Switches to the page at state[72]+offset among the 10 history slots. An offset of 0 reloads
     * the current page. Pages outside 0..9 or with no URL are ignored.
     */
    void movePage(int offset, Object[] threadParam) {
        intArray[134] = 0;
        int[] state = (int[]) threadParam[1];
        String[] strs = (String[]) threadParam[2];
        Font font = (Font) threadParam[4];
        String[] pageUrls = (String[]) threadParam[10];
        byte[][] pageCache = (byte[][]) threadParam[11];
        byte[][][] resData = (byte[][][]) threadParam[12];
        int[][] resInfo = (int[][]) threadParam[13];
        String[][] resNames = (String[][]) threadParam[14];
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
        String[] strs = (String[]) params[2];
        Font font = (Font) params[4];
        String[] pageUrls = (String[]) params[10];
        byte[][] pageCache = (byte[][]) params[11];
        byte[][][] resData = (byte[][][]) params[12];
        int[][] resInfo = (int[][]) params[13];
        String[][] resNames = (String[][]) params[14];
        Image[] images = (Image[]) params[7];
        int[] imageInfo = (int[]) params[24];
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
        if (keyCode >= 48 && keyCode <= 57 || keyCode == 42 || keyCode == 35) {
            int index = keyCode - 49;
            if (keyCode == 48) {
                index = 9;
            }
            if (keyCode == 42) {
                index = 10;
            }
            if (keyCode == 35) {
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
                // Starts one character past the cursor so that a repeated search moves on to the
                // next hit. startPos is measured from the start of the first component, which is
                // also where the joined line starts.
                if (startPos >= 0 && n == startComp) {
                    from = startPos + 1;
                }
                int count = 0;
                String line = texts[comps[n][7]];
                int lineNo = comps[n][6];
                ends[count] = line.length();
                compNos[count] = n;
                count++;
                n++;
                //同じ行のテキストを連結
                for (; n < comps.length && count < ends.length && comps[n][5] == 0 && lineNo == comps[n][6]; count++, n++) {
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
                    endPos = 0;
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
            for (; n < comps.length; n++) {
                if (comps[n][5] == 0) {
                    int x = comps[n][1];
                    int y = comps[n][2];
                    int w = comps[n][3];
                    int h = comps[n][4];
                    if (x + w >= state[45] && y >= state[46]) {
                        break;
                    }
                    endComp = n;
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
                int lineNo = comps[m][6];
                ends[count] = line.length();
                compNos[count] = m;
                count++;
                m++;
                //同じ行のテキストを連結
                for (; m <= endComp && count < ends.length && comps[m][5] == 0 && lineNo == comps[m][6]; count++, m++) {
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
        String[] strs = (String[]) os[2];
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
        String[] strs = (String[]) os[2];
        Font font = (Font) os[4];
        int[][] comps = (int[][]) os[5];
        String[] texts = (String[]) os[6];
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
            String[] strs = (String[]) os[2];
            Font font = (Font) os[4];
            int[][] comps = (int[][]) os[5];
            String[] texts = (String[]) os[6];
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
}
