import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class C extends Canvas implements Runnable, CommandListener {
    static int[] intArray = new int[165];
    static long[] longArray = new long[10];
    static String[] strArray = new String[32];
    static String[] string;
    static int[] COLOR_LIST = new int[] { 0, 16777215, 255, 13816530, 15790320, 9868950, 7895160, 0, 16777215, 255,
            16777215, 9868950, 15790320, 8553090, 255, 180, 16777215, 0, 14474460, 0, 16777180, 0 };
    static Graphics g;                     // shared graphics context
    static Font font;
    static Image[] resImage;
    static int[] settingShortcut;
    static String[] settingShortcutParam;

    /**
     * Paints one frame of the browser from the slots of browserParams: 1 is the int state, 2 the
     * page titles, 4 the page font, 5 the page elements and 6 the text pool. The page body depends
     * on pageType, and overlays (title bar, dialogs, popup, status bar, scroll bars, plugin) are
     * drawn afterwards in a fixed order, so later ones cover earlier ones. Any Throwable is
     * printed and swallowed, so a bad frame leaves a partly drawn screen instead of stopping the
     * paint call.
     */
    void browserPaint(Graphics graphics, Object[] browserParams, int pluginMode) {
        int[] browserState = (int[]) browserParams[1];
        String[] pageTitles = (String[]) browserParams[2];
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
                            // Despite the name, this is the baseline y of the first tooltip line.
                            int textX = tipY + lineHeight + 3;
                            // Each pass draws one wrapped line. Progress depends on
                            // font_getLineBreak returning a position beyond j.
                            for (int j = 0; j < tooltip.length(); ) {
                                int nextLine = font_getLineBreak(pageFont, tooltip, j, tooltip.length() - j, tooltipWidth - 6);
                                drawString2(graphics, tooltip.substring(j, nextLine), tipX + 3 + 1, textX);
                                j = nextLine;
                                textX += lineHeight;
                            }
                        }
                    }
                    pageDrawn = true;
                } else if (intArray[144] > 0) {
                    String[] readerTitles = (String[]) browserParams[10];
                    byte[][] readerData = (byte[][]) browserParams[11];
                    byte[][][] readerLangData = (byte[][][]) browserParams[12];
                    int[][] readerIndex = (int[][]) browserParams[13];
                    String[][] readerLinks = (String[][]) browserParams[14];
                    setOrigin(graphics, 0, 0);
                    // The footer is two rows of browserState[30] height plus 6 pixels, anchored to
                    // the screen bottom.
                    int footerY = intArray[1] - (browserState[30] * 2) - 6;
                    graphics.setColor(COLOR_LIST[14]);
                    graphics.fillRect(0, footerY, intArray[0], intArray[1] - footerY);
                    footerY++;
                    graphics.setColor(COLOR_LIST[16]);
                    // The two footer rows show pageTitles[3] and the reader title chosen by
                    // browserState[72].
                    drawString2(graphics, pageTitles[3], 4, browserState[30] + browserState[31] + footerY);
                    drawString2(graphics, readerTitles[browserState[72]], 4, browserState[30] + browserState[31] + footerY + browserState[30] + 2);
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
                            int centerX = left, centerY = top;
                            if (radSize >= width - 2) radSize = width - 2;
                            if (radSize > height - 2) radSize = height - 2;
                            int radX = centerX + (width - radSize) / 2;
                            int radY = centerY + radSize;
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
                                graphics.drawImage(resImage[1], boxX + checkOff, boxY + checkOff + 1, 20);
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
            // The bar uses strArray[12] unless pageTitles[0] holds a page title, and it is shown
            // only when some page type is active.
            String pageTitle = strArray[12];
            if (pageTitles[0] != null) pageTitle = pageTitles[0];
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
                draw3DRect(C.font, pageTitles[13], 3, 3, w - 6, intArray[9] + 6, browserState[92] == 0);
                setTouchArea(0, 3, 3, w - 6, intArray[9] + 6, 0);
                int btnStartX = 6;
                int btnY = intArray[9] + 14;
                draw3DButton(C.font, string[346], btnStartX, btnY, browserState[92] == 1);
                draw3DButton(C.font, string[345], btnStartX + intArray[8] * 3, btnY, browserState[92] == 2);
                setTouchArea(1, btnStartX, btnY, C.font.stringWidth(string[346]) + 6, intArray[9] + 6, 1);
                setTouchArea(2, btnStartX + intArray[8] * 3, btnY, C.font.stringWidth(string[345]) + 6, intArray[9] + 6, 2);
            }

            if (pageType == 10) {
                String[] menuTitles = (String[]) browserParams[10];
                byte[][] menuData = (byte[][]) browserParams[11];
                byte[][][] menuLangData = (byte[][][]) browserParams[12];
                int[][] menuIdx = (int[][]) browserParams[13];
                String[][] menuLinks = (String[][]) browserParams[14];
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
                            int param1 = param.indexOf(10);
                            if (param1 < 0) param1 = param.length();
                            funcName += param.substring(0, param1);
                            break;
                        } else if ((int) Integer.parseInt(string[k].substring(0, 2)) == settingShortcut[idxVal]) {
                            int twoDot = string[k].indexOf(10);
                            int funcVal = (int) Integer.parseInt(string[k].substring(0, 2));
                            // Code 30 shows one of two labels depending on browserState[34].
                            if (funcVal == 30) {
                                if (browserState[34] > 0) funcName += string[582];
                                else funcName += string[583];
                            } else {
                                funcName += string[k].substring(2, twoDot);
                                funcVal = (int) Integer.parseInt(string[k].substring(0, 2));
                                // Codes 10 and 11 get a left or right arrow (U+2190, U+2192)
                                // appended.
                                if (funcVal == 10) funcName += (char) 8592; // left arrow
                                else if (funcVal == 11) funcName += (char) 8594; // right arrow
                            }
                            break;
                        }
                    }
                    int wrapMax = totalW;
                    // The label is cut to what fits the row width.
                    wrapMax = font_getLineBreak(C.font, funcName, 0, funcName.length(), wrapMax);
                    funcName = funcName.substring(0, wrapMax);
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
                draw3DRect(C.font, pageTitles[11], x, y, w, intArray[9] + 6, browserState[89] == 0);
                setTouchArea(0, x, y, w, intArray[9] + 6, 0);
                y += intArray[9] + 10;
                graphics.setColor(COLOR_LIST[7]);
                drawString2(graphics, string[335], x + 1, y + intArray[9] + intArray[10]);
                y += intArray[9] + 2;
                draw3DRect(C.font, pageTitles[12], x, y, w, intArray[9] + 6, browserState[89] == 1);
                setTouchArea(1, x, y, w, intArray[9] + 6, 1);
                y += intArray[9] + 10;
                int sub = 0;
                while (sub < 6 + browserState[90]) {
                    // Touch and highlight ids run 0 and 1 for the fields, then 2 onward for the
                    // buttons.
                    draw3DButton(C.font, string[336 + sub], x, y, browserState[89] == 2 + sub);
                    setTouchArea(2 + sub, x, y, C.font.stringWidth(string[336 + sub]), intArray[9] + 6, 2 + sub);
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
                int wrapTx = totalW - 6;
                wrapTx = font_getLineBreak(C.font, pageTitles[14], 0, pageTitles[14].length(), wrapTx);
                drawString2(graphics, pageTitles[14].substring(0, wrapTx), tx + 3 + 1,
                        ty + intArray[9] + 2 + intArray[10]);
                ty = ty + intArray[9] * 2;
                graphics.setColor(COLOR_LIST[0]);
                drawString2(graphics, string[83], tx + 1, ty + intArray[9] + intArray[10]);
                ty += intArray[9] + 4;
                draw3DRect(tx, ty, totalW, intArray[9] + 6);
                wrapTx = totalW - 6;
                wrapTx = font_getLineBreak(C.font, pageTitles[15], 0, pageTitles[15].length(), wrapTx);
                graphics.setColor(COLOR_LIST[0]);
                drawString2(graphics, pageTitles[15].substring(0, wrapTx), tx + 3 + 1,
                        ty + intArray[9] + 2 + intArray[10]);
                // Skips the second field's height and 6 pixels of spacing before the button.
                ty = ty + intArray[9] * 2 + 6;
                draw3DButton(C.font, string[584], tx + 3, ty, browserState[94] == 1);
            }

            // A popup menu takes priority over the list in pageTitles[8]. The highlighted entry is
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
            } else if (pageTitles[8] != null) {
                String[] lists0 = (String[]) browserParams[17];
                String[] lists1 = (String[]) browserParams[18];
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
                    // state is the character '1' at the item's position in pageTitles[8], one
                    // character per item.
                    if (browserState[42] == 2) {
                        graphics.setColor(0);
                        graphics.drawRect(startX + 3, startY, itemH - 2, itemH - 2);
                        if (pageTitles[8].charAt(idx) == '1')
                            graphics.drawImage(resImage[1], startX + 5, startY + 3, 20);
                        indentX = itemH;
                    }
                    if (browserState[42] == 1 && pageTitles[8].charAt(idx) == '1') {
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
                                browserState[46] - 2 - browserState[48], 20);
                    else graphics.drawImage(resImage[0], browserState[45] - 5 - browserState[47],
                                browserState[46] - 3 - browserState[48], 20);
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
}
