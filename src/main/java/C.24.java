import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

class C extends Canvas implements Runnable, CommandListener {

    static Display display;
    static int keyState;
    static boolean supportFullScreen;
    static A mapp;
    static int[] intArray = new int[165];
    static long[] longArray = new long[10];
    static String[] strArray = new String[32];
    static String[] string;
    static Image conciergeImage;
    static Object[][] taskData = new Object[0][];
    static int[] taskType = new int[0];
    static Image taskBG;
    static Class thisClass;
    Command[] command = new Command[2];

    void sendEvent(int what, int idx) {
        try {
            Object[] jvm = C.taskData[idx];
            // Tasks of type 1 keep their VM data in slot 20 of their task entry instead of at the
            // top level; keyPressed, keyReleased, pointerReleased and commandAction resolve it the
            // same way.
            if (C.taskType[idx] == 1) {
                jvm = (Object[]) ((Object[]) C.taskData[idx][20]);
            }
            if (jvm != null) {
                // Interrupts the running VM only when intArray[77] is positive and the VM's status
                // word matches intArray[86]; the event is queued below in either case.
                if (what == 131072 && C.intArray[77] > 0) {
                    JavaVM vm = (JavaVM) jvm[3];
                    int[] stStatus = (int[]) ((int[]) jvm[1]);

                    if (vm != null && C.intArray[86] == stStatus[0]) {
                        C.intArray[138] = 3;   // interrupt type
                        vm.interruptFlag = true;
                    }
                }
                int[] stStatus = (int[]) ((int[]) jvm[1]);
                String[] stData = (String[]) ((String[]) jvm[2]);
                int[] event = (int[]) ((int[]) jvm[9]);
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
    static byte[] obexReceiveData;

    boolean receiveObex() {
        obexReceiveData = null;
        strArray[26] = null;
        strArray[27] = null;

        obexReceiveData = null;
        strArray[26] = null;
        strArray[27] = null;
        return false;
    }
    final static int[] FONT_LIST = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
    static int[] fontSizeList;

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
                is.read(bs);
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
                        intArray[163] = 1;
                    } else if (keyName.indexOf("down") >= 0) {
                        intArray[163] = 6;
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
                    return 0x0008;
                } else if (keyName.equals("up") || keyName.equals("navi-up") || keyName.equals("up arrow")) {
                    return 0x0001;
                } else if (keyName.equals("down") || keyName.equals("navi-down") || keyName.equals("down arrow")) {
                    return 0x0006;
                } else if (keyName.equals("left") || keyName.equals("navi-left") || keyName.equals("left arrow") || keyName.equals("sideup")) {
                    return 0x0002;
                } else if (keyName.equals("right") || keyName.equals("navi-right") || keyName.equals("right arrow") || keyName.equals("sidedown")) {
                    return 0x0005;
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
            Object[] jvm = null;
            if (intArray[20] < taskData.length) {
                if (taskType[intArray[20]] == 1) {
                    jvm = (Object[]) ((Object[]) taskData[intArray[20]][20]);
                } else {
                    jvm = taskData[intArray[20]];
                }
            }



            // While a VM task runs with intArray[22] positive, keys become its own codes: the four
            // directions map to 0x10-0x13, digits to 0-9, '*' to 10, '#' to 11, select to 0x14,
            // clear to 0x18, and all others to -1.
            if (jvm != null && intArray[22] > 0) {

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
                        case 35:
                            keyCode = 0x000b;
                            break;
                        case 42:
                            keyCode = 0x000a;
                            break;
                        case 48:
                            keyCode = 0x0000;
                            break;
                        case 49:
                            keyCode = 0x0001;
                            break;
                        case 50:
                            keyCode = 0x0002;
                            break;
                        case 51:
                            keyCode = 0x0003;
                            break;
                        case 52:
                            keyCode = 0x0004;
                            break;
                        case 53:
                            keyCode = 0x0005;
                            break;
                        case 54:
                            keyCode = 0x0006;
                            break;
                        case 55:
                            keyCode = 0x0007;
                            break;
                        case 56:
                            keyCode = 0x0008;
                            break;
                        case 57:
                            keyCode = 0x0009;
                            break;
                        case 0x0008:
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

            Object[] jvm = null;
            if (intArray[20] < taskData.length) {
                if (taskType[intArray[20]] == 1) {
                    jvm = (Object[]) ((Object[]) taskData[intArray[20]][20]);
                } else {
                    jvm = taskData[intArray[20]];
                }
            }
            // The left soft key interrupts the running VM; the right one is passed to it as key
            // code 22.
            if (jvm != null && intArray[22] > 0) {
                if (keyCode == 0xFFFE) {
                    JavaVM vm = (JavaVM) jvm[3];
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
    long lastClearKeyTime = 0;

    public void keyReleased(int keyCode) {
        keyCode = getKeyValue(keyCode);

        Object[] jvm = null;
        if (intArray[20] < taskData.length) {
            if (taskType[intArray[20]] == 1) {
                jvm = (Object[]) ((Object[]) taskData[intArray[20]][20]);
            } else {
                jvm = taskData[intArray[20]];
            }
        }
        if (jvm != null && intArray[22] > 0) {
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
                    case 35:
                        keyCode = 0x000b;
                        break;
                    case 42:
                        keyCode = 0x000a;
                        break;
                    case 48:
                        keyCode = 0x0000;
                        break;
                    case 49:
                        keyCode = 0x0001;
                        break;
                    case 50:
                        keyCode = 0x0002;
                        break;
                    case 51:
                        keyCode = 0x0003;
                        break;
                    case 52:
                        keyCode = 0x0004;
                        break;
                    case 53:
                        keyCode = 0x0005;
                        break;
                    case 54:
                        keyCode = 0x0006;
                        break;
                    case 55:
                        keyCode = 0x0007;
                        break;
                    case 56:
                        keyCode = 0x0008;
                        break;
                    case 57:
                        keyCode = 0x0009;
                        break;
                    case 0x0008:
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
            // The mask clears only bits 0-23 apart from the released one; bits 24 and up stay set.
            keyState &= (0x00ffffff ^ (1 << keyCode));
        }
    }

    public int getKeypadState() {
        return keyState;
    }

    String inputString(String title, int mode) {

        try {
            if (title == null) {
                title = "";
            }

            C.intArray[120] = 1;

            // The title argument is shown as the initial text, and the box accepts up to 5 * 1024
            // characters.
            TextBox tbox = new TextBox("Input text", title, 5 * 1024, mode);

            tbox.addCommand(new Command("OK", Command.OK, 1));
            tbox.addCommand(new Command("Cancel", Command.CANCEL, 2));

            tbox.setCommandListener((CommandListener) this);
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
                return inputString(title, 0);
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
        try {

            RecordStore sp = RecordStore.openRecordStore("r", true);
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
                byte[] recourd = sp.getRecord(rsIndex);
                // A read of the full record length returns the record itself without copying,
                // which assumes rsPos is 0.
                if (recourd.length == len) {
                    data = recourd;
                } else {
                    data = new byte[len];
                    System.arraycopy(recourd, rsPos, data, 0, len);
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
    static int lastSPIndex = -1;
    // start offsets of the storage segments; segment i is kept in record i + 1
    static int[] SP_START_POS = {0, 21480, 72680, 82920, 134120, 134220, 141588, 141708, 149900, 370060, 500000};

    static boolean writeSP(int offSet, byte[] data) {
        try {
            int rsIndex = getRSIndex(offSet); // record store index
            int rsPos = getRSPos(offSet); // record store pos
            // probe for free memory; release images if the allocation fails
            try {
                System.gc();
                // Allocates twice the segment size only to see if memory is available; for segment
                // 0 that is (21480 - 0) * 2 = 42960 bytes.
                byte[] restore = new byte[(SP_START_POS[rsIndex + 1] - SP_START_POS[rsIndex]) * 2];
                restore = null;
                System.gc();
            } catch (Throwable e) {
                taskBG = null;
                conciergeImage = Image.createImage(1, 1);
                System.gc();
            }

            RecordStore sp = RecordStore.openRecordStore("r", true);
            try {
                byte[] recourd = sp.getRecord(rsIndex);

                // Writes into the stored record in place; a write running past the record end
                // throws and is swallowed, leaving the record unchanged while the method still
                // returns true.
                System.arraycopy(data, 0, recourd, rsPos, data.length);
                sp.setRecord(rsIndex, recourd, 0, recourd.length);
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
    String mainSoftLabel[] = new String[2];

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
    static int touchBaseX, touchBaseY, touchX, touchY;
    static boolean touchFlag, touchFlagBr;
    static long touchTime = 0;
    static int labelTouchState = -1;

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

            Object[] jvm = null;
            if (intArray[20] < taskData.length) {
                if (taskType[intArray[20]] == 1) {
                    jvm = (Object[]) ((Object[]) taskData[intArray[20]][20]);
                } else {
                    jvm = taskData[intArray[20]];
                }
            }
            // Set to 0 rather than -1, so a following release without a new press does not repeat
            // the soft-key action.
            labelTouchState = 0;
            this.repaint();
            if (jvm != null && intArray[22] > 0) {
                if (labelTouchState2 == 0xFFFE) {
                    JavaVM vm = (JavaVM) jvm[3];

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
    int touchArea[][] = new int[100][10];
    int touchMax = -1;
    int touchFlag2 = 0;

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
    int lastTouchRet = 0;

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
            touchFlag2 = 1;
            return ret;
        } else if (touchFlag2 == 1) {
            // touch released: 200 + area value, or 199 outside every area
            touchFlag2 = 0;

            clearTouch();
            if (lastTouchRet >= 0) {
                return 200 + lastTouchRet;
            } else {
                return 199;
            }

        } else {
            touchFlag2 = 0;
            return -1;
        }

    }

    public void commandAction(Command comm, Displayable disp) {

        // The command priority tells the commands apart: 0 behaves as the left soft key on the
        // canvas, and 2 means Cancel on the text box.
        int type = comm.getPriority();

        if (disp == this) {
            longArray[3] = System.currentTimeMillis();

            Object[] jvm = null;
            if (intArray[20] < taskData.length) {
                if (taskType[intArray[20]] == 1) {
                    jvm = (Object[]) ((Object[]) taskData[intArray[20]][20]);
                } else {
                    jvm = taskData[intArray[20]];
                }
            }
            if (jvm != null && intArray[22] > 0) {
                if (type == 0) {
                    JavaVM vm = (JavaVM) jvm[3];
                    intArray[138] = 1;   // interrupt type
                    vm.interruptFlag = true;

                } else {
                    intArray[14] = 22;
                    intArray[15] = intArray[14];
                    intArray[16] = -1;
                }
            } else {
                if (type == 0) {
                    intArray[14] = 0xFFFE;
                    intArray[15] = 0xFFFE;
                    intArray[16] = -1;
                } else {
                    intArray[14] = 0xFFFF;
                    intArray[15] = 0xFFFF;
                    intArray[16] = -1;
                }
            }


        } else if (type == 2) {
            intArray[120] = 3;
        } else {
            intArray[120] = 2;
        }
    }

    static Graphics g;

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
