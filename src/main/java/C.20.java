import java.util.Calendar;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class C extends Canvas implements Runnable, CommandListener {
    static int intArray[] = new int[165];
    static String strArray[] = new String[32];
    static String string[];
    static String subMenuString[];
    static String subMenuDescription[];
    static int COLOR_LIST[] = {
        0, 0xffffff, 255, 0xd2d2d2, 0xf0f0f0, 0x969696, 0x787878, 0, 0xffffff, 255, 
        0xffffff, 0x969696, 0xf0f0f0, 0x828282, 255, 180, 0xffffff, 0, 0xdcdcdc, 0, 
        0xffffdc, 0
    };
    static Graphics g;
    static Font font;
    static int fontSizeList[];
    static Image resImage[];
    static Image conciergeImage;
    String selectFolderList[];
    static String stringList[];
    static Object taskData[][] = new Object[0][];
    static int taskType[] = new int[0];
    String dialogTitle = null;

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
                        graphics.drawImage(conciergeImage, (intArray[0] - conciergeImage.getWidth()) / 2, (intArray[1] - conciergeImage.getHeight()) / 2, 20);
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
                    graphics.drawString(dialogTitle, boxX + 3, boxY + intArray[9] + 3, 0x20 | 0x4);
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
                int iconOffset;
                scrollbarX = listX + listWidth - 4;
                scrollY = listY + 2;
                scrollHeight = listHeight - 4;
                iconOffset = 0;
                if (intArray[35] > 0) {
                    int titleHeight = intArray[9] + 6;
                    draw3DButton(listX - 3, listY - titleHeight, listWidth + 6, listHeight + titleHeight + 3);
                    draw3DRect(listX, listY, listWidth, listHeight);
                    graphics.setColor(COLOR_LIST[0 + iconOffset]);
                    drawString2(graphics, string[43], listX + 1, listY - 2);
                    // The titled variant switches to the palette block starting at COLOR_LIST[7]
                    // for its rows. The title itself still uses COLOR_LIST[0] because iconOffset
                    // is set only after it is drawn.
                    iconOffset = 7;
                } else {
                    draw3DButton(listX, listY, listWidth, listHeight);
                }

                listX += 3;
                listY += 3;
                listWidth -= 6;
                // Rows are drawn from scroll offset intArray[32] for at most visibleRows entries.
                // The row at intArray[31] is highlighted.
                for (int row = intArray[32]; row < stringList.length && row < intArray[32] + visibleRows; row++) {
                    graphics.setColor(COLOR_LIST[0 + iconOffset]);
                    if (row == intArray[31]) {
                        graphics.setColor(COLOR_LIST[2 + iconOffset]);
                        graphics.fillRect(listX - 1, listY, listWidth + 2, intArray[9] + 2);
                        graphics.setColor(COLOR_LIST[1 + iconOffset]);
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
                            graphics.drawImage(resImage[15], listX, listY, 20);
                        } else {
                            graphics.drawImage(resImage[14], listX, listY, 20);
                        }
                        textOffset = intArray[9];
                        text = text.substring(1);
                    } else if (intArray[35] == 1) {
                        // In task mode the icon is centred vertically in the row. Type 1 uses a
                        // fixed image, and other types use the image stored at slot 8 of their
                        // task data, if any.
                        int iconPad = (intArray[9] - intArray[11]) / 2;
                        if (taskType[row] == 1) {
                            graphics.drawImage(resImage[12], listX, listY + 1 + iconPad, 20);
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
                int boxX = (intArray[0] - boxWidth) / 2;
                int boxY = (intArray[1] - boxHeight) / 2;
                if (boxWidth >= intArray[0] * 9 / 10) {
                    boxWidth = intArray[0] * 9 / 10;
                }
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
                    masked = (new StringBuffer(String.valueOf(masked))).append('*').toString();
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
                int boxX = (intArray[0] - boxWidth) / 2;
                int boxY = (intArray[1] - boxHeight) / 2;
                if (boxWidth >= intArray[0] * 9 / 10) {
                    boxWidth = intArray[0] * 9 / 10;
                }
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
                        masked = (new StringBuffer(String.valueOf(masked))).append('*').toString();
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
                    graphics.drawString(labels[fieldIndex], dialogX, dialogY + intArray[9] + intArray[10], 0x20 | 0x4);
                    dialogY += intArray[9] + 2;
                    String value = labels[fieldIndex + 1];
                    draw3DRect(dialogX, dialogY, dialogWidth, intArray[9] + 6);
                    graphics.setColor(COLOR_LIST[7]);
                    if (intArray[164] == fieldIndex / 2) {
                        graphics.setColor(COLOR_LIST[9]);
                        graphics.fillRect(dialogX + 1, dialogY + 1, dialogWidth - 2, intArray[9] + 4);
                        graphics.setColor(COLOR_LIST[8]);
                    }
                    graphics.drawString(value.substring(0, font_getLineBreak(font, value, 0, value.length(), dialogWidth - 6)), dialogX + 3, dialogY + 2 + intArray[9] + intArray[10], 0x20 | 0x4);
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
                // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE. Each is padded to two
                // digits, so 9:05 becomes "09:05".
                int hour = calendar.get(11);
                int minute = calendar.get(12);
                String time = (new StringBuffer(String.valueOf(""))).append(hour / 10).append(hour % 10).append(':').append(minute / 10).append(minute % 10).toString();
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
        graphics.drawString(s, x, y, 0x20 | 0x4);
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
}
