import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class C extends Canvas implements Runnable, CommandListener {

    static int[] intArray = new int[165];

    static String[] strArray = new String[32];

    static String[] string;

    static int[] COLOR_LIST = {
            0x000000, 0xFFFFFF, 0x0000FF, // 0, 1, 2
            0xD2D2D2, 0xF0F0F0, 0x969696, 0x787878, 0, 0xFFFFFF, 0x0000FF, // 3, 4, 5, 6, 7, 8, 9
            0xFFFFFF, 0x969696, 0xF0F0F0, 0x828282, 0xFF, 180, 0xFFFFFF, // 10, 11, 12, 13, 14, 15, 16
            0x000000, 0xDCDCDC, 0x000000, 0xFFFFDC, 0x000000 // 17, 18, 19, 20, 21
    };

    static Graphics g; // 当前使用的画笔，用于画图
    static Font font;
    static Image resImage[];

    boolean isWideScreen;

    static MenuList currentMenu;
    static MenuList topMenu;
    static Object[][] taskData = new Object[0][];
    static int[] taskType = new int[0]; // 1-Browser 2-plugin
    static Image taskBG;

    long lastPaint = System.currentTimeMillis();

    // 按屏幕旋转角度排列的方向键映射
    int[][] keyList = {
            {1, 5, 6, 2},
            {5, 6, 2, 1},
            {6, 2, 1, 5},
            {2, 1, 5, 6} };

    Image bgBuffer;
    Image softLabelArea; // 软标签区域

    static PluginData[] pluginData;
    static int[] pluginOrder;

    static int cursorBoxX;
    static int cursorBoxW;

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
            boolean found = true;
            // When the current and first tasks are browsers and task 0 has slot 5 set but no slot
            // 20, the new browser is linked from task 0 via its slot 20 and task 0 stays active
            // instead of switching.
            if (taskType.length > 0 && taskType[intArray[20]] == 1
                    && type == 1 && taskType[0] == 1
                    && taskData[0][20] == null && taskData[0][5] != null) {
                intArray[20] = 0;
                ((int[] )taskData[intArray[20]][1])[20] = taskData.length - 1;
                found = false;
            }
            if (found) {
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
            g.drawImage(taskBG, 0, 0, 20);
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
                            - (intArray[8] * 7) + 6 + 1;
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
     * alarm 0 draws the focused menu and registers touch areas; 1 draws a parent with a dimmed
     * highlight; 2 draws a preview with no highlight. In the two-slider layout any nonzero alarm
     * hides the cursor.
     */
    void drawMenu(MenuList m, int x, int y, int w, int h, int alarm) {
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
            if (alarm != 0) {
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

                if (alarm == 0) {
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

            if (alarm == 0) {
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
            } else if (alarm == 0 || m.parent == null) {
                setTouchArea(index, x, y, w, intArray[9] + 2, index);
            }
            ++index;

            g.setColor(COLOR_LIST[7]);
            if (m.checked != null) { // 复选框
                int boxX = x - intArray[8] + 2, boxW = intArray[8] - 4;

                g.drawRect(boxX, y + 2, boxW, boxW);
                if (m.checked[itemIndex]) {
                    g.drawImage(resImage[1], boxX + 2, y + 3, 20);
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
            if (index == m.cursor + 1 && alarm < 2) { // 选中条目？
                g.setColor(COLOR_LIST[alarm == 0 ? 9 : 13]);
                g.fillRect(x - 1, y, w + 3, intArray[9] + 2);
                g.setColor(COLOR_LIST[8]);
            }

            if (m.useIcon[itemIndex] > 0) { // 图标
                g.drawImage(resImage[m.useIcon[itemIndex]], itemX, y + 1 + (intArray[9] - intArray[11]) / 2, 20);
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
}
