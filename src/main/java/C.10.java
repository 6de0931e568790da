import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class C extends Canvas implements Runnable, CommandListener
{
    static int[] intArray = new int[165];
    static long[] longArray = new long[10];
    static String[] string;
    static int[] COLOR_LIST = {0, 16777215, 255, 13816530, 15790320, 9868950, 7895160, 0, 16777215, 255, 16777215,
            9868950, 15790320, 8553090, 255, 180, 16777215, 0, 14474460, 0, 16777180, 0};
    static Graphics g;
    static Image[] resImage;

    void drawPrevPageRect(final int x, final int y, final int w, final int h, final Object[] Canvas_Page) {
        final int[] setting = (int[])Canvas_Page[1];
        final String[] style = (String[])Canvas_Page[2];
        final Font style2 = (Font)Canvas_Page[4];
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
    
    void drawNextPageRect(final int x, final int y, final int w, final int h, final Object[] Canvas_Page) {
        final int[] setting = (int[])Canvas_Page[1];
        final String[] style = (String[])Canvas_Page[2];
        final Font style2 = (Font)Canvas_Page[4];
        final String[] menu_TITLE = (String[])Canvas_Page[10];
        final byte[][] menu = (byte[][])Canvas_Page[11];
        final byte[][][] menu_ITEM = (byte[][][])Canvas_Page[12];
        final int[][] annotation = (int[][])Canvas_Page[13];
        final String[][] annotation_TEXT = (String[][])Canvas_Page[14];
        this.draw3DRect(x, y, w, h);
        final int arrowY = y + h / 2 - 6;
        C.g.setColor(C.COLOR_LIST[7]);
        // Greyed on page 9 or when the next page has no title. Page 9 is tested first, so the
        // title lookup is never made past index 9.
        if (setting[72] == 9 || menu_TITLE[setting[72] + 1] == null) {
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
    boolean isWhiteColor(final int color) {
        final int redMask = 16711680;
        final int greenMask = 65280;
        final int blueMask = 255;
        final int red = redMask & color;
        final int green = greenMask & color;
        final int blue = blueMask & color;
        final int all = -1;
        final int maxRed = redMask & all;
        final int maxGreen = greenMask & all;
        final int maxBlue = blueMask & all;
        final int redValue = red & all;
        final int greenValue = green & all;
        final int blueValue = blue & all;
        int brightCount = 0;
        if (redValue * 3 / 2 > maxRed) {
            ++brightCount;
        }
        if (greenValue * 3 / 2 > maxGreen) {
            ++brightCount;
        }
        if (blueValue * 3 / 2 > maxBlue) {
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
        final String[] texts = (String[])page[2];
        final Font font = (Font)page[4];
        final int[][] items = (int[][])page[5];
        final String[] itemTexts = (String[])page[6];
        final Image[] images = (Image[])page[7];
        final int[] imageBounds = (int[])page[24];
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
                                        if (highlightColor == 16777215 && this.isWhiteColor(item[8])) {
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
                                        if (item[7] > 0) {
                                            final String altText = itemTexts[item[7]];
                                            // Alt text is shown only when the box is over 20
                                            // pixels high. Only the first line that fits within
                                            // itemW - 6 is drawn, centred in a pale label.
                                            if (itemH > 20) {
                                                final int font_getLineBreak = font_getLineBreak(font, altText, 0, altText.length(), itemW - 6);
                                                if (font_getLineBreak > 0) {
                                                    final String substring = altText.substring(0, font_getLineBreak);
                                                    final int boxX = itemX + (itemW - font.stringWidth(substring) - 6) / 2;
                                                    final int boxY = itemY + (itemH - setting[30] - 6) / 2;
                                                    g.setColor(16777180);
                                                    g.fillRect(boxX, boxY, font.stringWidth(substring) + 6, setting[30] + 4);
                                                    g.setColor(0);
                                                    g.drawRect(boxX, boxY, font.stringWidth(substring) + 6, setting[30] + 4);
                                                    drawString2(g, substring, boxX + 3 + 1, boxY + setting[30] + 2 + setting[31]);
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
                                        g.drawImage(C.resImage[1], boxX + iconOffset, boxY + iconOffset + 1, 20);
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
        final String[] texts = (String[])page[2];
        final Font font = (Font)page[4];
        final int[][] items = (int[][])page[5];
        final String[] itemTexts = (String[])page[6];
        final Image[] images = (Image[])page[7];
        final int[] imageBounds = (int[])page[24];
        final String[] pageTitles = (String[])page[10];
        final byte[][] pageData = (byte[][])page[11];
        final byte[][][] pageImageData = (byte[][][])page[12];
        final int[][] pageItems = (int[][])page[13];
        final String[][] pageItemTexts = (String[][])page[14];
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
            final String[] texts = (String[])page[2];
            final Font font = (Font)page[4];
            final int[][] items = (int[][])page[5];
            final String[] itemTexts = (String[])page[6];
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
        final StringBuffer stringBuffer = null;
    }
    
    void drawTextBox(final Graphics graphics, final int x, final int y, final int w, final int h, String str, final boolean focused, final int flags, final Object[] Canvas_Page) {
        final int[] setting = (int[])Canvas_Page[1];
        final String[] style = (String[])Canvas_Page[2];
        final Font style2 = (Font)Canvas_Page[4];
        final int[][] menu_ITEM = (int[][])Canvas_Page[5];
        final String[] menu_TITLE = (String[])Canvas_Page[6];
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
            breakIndex = getBreakIndex(style2, str, j, w - 6);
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
    
    void drawSelectList(final Graphics graphics, final int x, final int y, final int w, final int h, final int[] item, final boolean focused, final Object[] Canvas_Page) {
        final int[] setting = (int[])Canvas_Page[1];
        final String[] style = (String[])Canvas_Page[2];
        final Font style2 = (Font)Canvas_Page[4];
        final int[][] menu_ITEM = (int[][])Canvas_Page[5];
        final String[] menu_TITLE = (String[])Canvas_Page[6];
        this.draw3DRect2(x + 2, y + 2, w - 4, h - 4);
        // One character per option, '1' marks a selected one
        final String str = menu_TITLE[item[9]];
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
            final String optionText = menu_TITLE[optionTextBase + i * 2];
            drawString2(graphics, optionText.substring(0, font_getLineBreak(style2, optionText, 0, optionText.length(), w - 8)), x + 4 + 1, lineY + setting[31]);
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
            graphics.drawImage(C.resImage[2], barX + iconOffset, barY + iconOffset + 2, 20);
        }
        else {
            this.drawScrollBar(graphics, barX, barY, barH, firstRow, visibleRows, str.length(), Canvas_Page);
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
    void drawScrollBar(final Graphics graphics, final int x, final int y, final int height, final int first, final int visible, final int total, final Object[] Canvas_Page) {
        final int[] setting = (int[])Canvas_Page[1];
        final String[] style = (String[])Canvas_Page[2];
        final Font style2 = (Font)Canvas_Page[4];
        graphics.setColor(15132390);
        graphics.fillRect(x, y, setting[30], height);
        graphics.drawRect(x, y, setting[30], height);
        this.draw3DButton2(x, y, setting[30], setting[30]);
        final int iconOffset = 3 + (setting[30] - 12) / 2;
        graphics.drawImage(C.resImage[3], x + iconOffset, y + iconOffset + 1, 20);
        this.draw3DButton2(x, y + height - setting[30], setting[30], setting[30]);
        graphics.drawImage(C.resImage[2], x + iconOffset, y + height - iconOffset - 4, 20);
        if (visible < total && height > setting[30] * 3) {
            // Thumb position and size are scaled to the track between the buttons. For example,
            // with s 12, height 100, 40 rows, 10 visible and the first at 5: track = 74, offset =
            // 5*74/40 = 9, size = 10*74/40 = 18.
            final int track = height - (setting[30] * 2 + 2);
            this.draw3DButton2(x, y + setting[30] + 1 + first * track / total, setting[30], visible * track / total);
        }
    }
}
