import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

class C extends Canvas implements Runnable, CommandListener {

    static int[] intArray = new int[165];
    static String[] strArray = new String[32];

    static String[] string;
    static int[] fontYList;
    static int[] fontSizeList;

    static int[] historyHash;
    static Object[] accessBrowser = null;
    static Object[] threadParam;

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
        Image[] images = (Image[])param[7];
        int[] imageRect = (int[])param[24];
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

            // ---- Name IDs ----
            int nameID_size = (data[p++] & 0xff) << 8 | (data[p++] & 0xff);
            // Name IDs are fixed 3-byte values, so the count is capped by remaining bytes divided
            // by 3.
            if (nameID_size > (data.length - p) / 3)
                throw new Exception();
            int[] nameID = new int[nameID_size];
            for (int i = 0; i < nameID_size; i++) {
                nameID[i] = (data[p++] & 0xff) << 16 | (data[p++] & 0xff) << 8 | data[p++] & 0xff;
            }

            if (Runtime.getRuntime().freeMemory() < 3145728L) {
                System.gc();
            }

            pageInt[28] = stringQty + extraStringQty;

            int copyString_max = pageInt[28];
            int copyString_now = stringQty;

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

                    // Name references are 1-based indices into nameID; 0 or less means no
                    // reference.
                    if (pageInt[5] > 0)
                        if (items[i][pageInt[5]] > 0)
                            items[i][pageInt[5]] = nameID[items[i][pageInt[5]] - 1];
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
                    // Strings are only appended while a free slot remains past copyString_max, so
                    // a full table leaves text items unlinked instead of overflowing.
                    if (items[i][6] == 0 && copyString_max < strings.length) {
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
                                strings[copyString_max] = new String(cvString, 0, num_qty);
                                items[i][6] = copyString_max;
                                copyString_max++;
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
                                strings[copyString_max] = linkUrl;

                                // Every item the URL spans links to the same new string, so any
                                // part of it can be selected.
                                for (int i3 = i; i3 < linkEnd; i3++) {
                                    items[i3][6] = copyString_max;
                                }

                                copyString_max++;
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
                        items[i][refIndex] = nameID[items[i][refIndex] - 1];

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
                    strings[copyString_now] = strings[items[i][8]];
                    items[i][9] = copyString_now;
                    copyString_now++;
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
                                items[i][8] = nameID[items[i][9] - 1];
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
            pageInt[31] = fontYList[intArray[55]];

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
     * When flag is true, the size is tested by really allocating that many bytes; otherwise only
     * the free heap reported by the runtime is compared.
     */
    static boolean checkMemory(int size, boolean flag) {
        if (flag) {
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
        Font font = (Font)param[4];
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

}
