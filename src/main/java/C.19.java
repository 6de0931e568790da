import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws the game either directly or through an offscreen buffer, chosen by
 * intArray[115], and paints the two soft key labels over the bottom band when the canvas is full
 * screen.
 */
class C extends Canvas implements Runnable, CommandListener {

		static boolean supportFullScreen;
		static int[] intArray = new int[165];
		static Font font;
		
		boolean isWideScreen;	

		/* Offscreen buffer and soft label area */
		Image bgBuffer;
		Image softLabelArea;

		boolean drawSoftArea;
		boolean initEnd = false;

		String[] mainSoftLabel = new String[2];
		
		

	static int labelTouchState = -1;
	
        public void paint(Graphics graphics){
            try
            {
                if (initEnd) {
                    intArray[0] = getWidth();
                    intArray[1] = getHeight();
                    intArray[2] = intArray[1];
                    if (supportFullScreen) {
                        // In full screen the usable height leaves room for a label band of
                        // intArray[9] + 5 pixels; intArray[2] keeps the full height so the labels
                        // can sit at the very bottom.
                        intArray[1] = getHeight() - intArray[9] - 5;
                    }
                }

                /* We reset graphics read from device (incoming graphics) */
                resetGraphics(graphics, false);

                // show soft key area;
                drawSoftArea = (intArray[115] == 4) ? true : false;

                // Mode 0 draws straight to the screen; every other mode draws into bgBuffer so it
                // can be rotated below.
                if (intArray[115] == 0) {
                    paint2(graphics);
                } else {
                    paint2(bgBuffer.getGraphics());
                }

                /* We reset origin point, regardless of any other setting */
                setOrigin(graphics, 0, 0);
                resetGraphics(graphics, false);

                //This is a full screen solution implementation of soft key showing
                graphics.setClip(0, 0, getWidth(), getHeight());
                graphics.setFont(font);
               
                int colorLeft = 0xffffff;
                int colorRight = 0xffffff;

                // The values 65534 and 65535 mark the left and right label as touched; the touched
                // label is drawn red, the other stays white.
                if (labelTouchState == 65534) {
                    colorLeft = 0xff0000;
                } else if (labelTouchState == 65535) {
                    colorRight = 0xff0000;
                }

                if (supportFullScreen) {
                    switch (intArray[115]){
                        case 0: {
                            graphics.setColor( 0x0 );
                            if (isWideScreen) {
                            }
                            else {
                                // The black band starts at the reduced height and is intArray[9] +
                                // 6 tall, one pixel more than the space reserved, so it reaches
                                // the bottom edge.
                                graphics.fillRect(0, intArray[1], intArray[0], intArray[9] + 6);
                                graphics.setColor(colorLeft);
                                graphics.drawString(mainSoftLabel[0], 5, intArray[2] - 2, Graphics.BOTTOM | Graphics.LEFT);
                                graphics.setColor(colorRight);
                                graphics.drawString(mainSoftLabel[1], intArray[0] - font.stringWidth(mainSoftLabel[1]) - 8, intArray[2] - 2, Graphics.BOTTOM | Graphics.LEFT);
                            }
                            break;
                        }
                        case 1: {
                            // Transform 5 is Sprite.TRANS_ROT90 and anchor 0x14 is TOP|LEFT, so
                            // the buffer is drawn rotated a quarter turn from the top-left corner.
                            graphics.drawRegion(bgBuffer, 0, 0, bgBuffer.getWidth(), bgBuffer.getHeight(), 5, 0, 0, 0x14);
                            if (isWideScreen) {
                            } else {
                                graphics.setFont(font);
                                graphics.setColor( 0x0 );
                                graphics.fillRect(0,getHeight() - intArray[9] - 6, getWidth(), intArray[9] + 6);
                                graphics.setColor(colorLeft);
                                // In this rotated mode the labels swap sides: mainSoftLabel[1] is
                                // drawn on the left and mainSoftLabel[0] on the right.
                                graphics.drawString(mainSoftLabel[1], 5, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
                                graphics.setColor(colorRight);
                                graphics.drawString(mainSoftLabel[0], getWidth() - font.stringWidth(mainSoftLabel[0]) - 5, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
                            }
                            break;
                        }
                        case 2: {
                            
                            // Transform 3 is Sprite.TRANS_ROT180, so the buffer appears upside
                            // down.
                            graphics.drawRegion(bgBuffer, 0, 0, bgBuffer.getWidth(), bgBuffer.getHeight(), 3, 0, 0, 0x14);
                            
                            if (isWideScreen) {
                            } else {
                                // The labels are first drawn upright into softLabelArea, which is
                                // then drawn with the same 180 degree turn so they match the
                                // rotated screen.
                                Graphics g = softLabelArea.getGraphics();
                                g.setFont(font);
                                g.setColor( 0x0 );
                                g.fillRect(0, 0,softLabelArea.getWidth(), softLabelArea.getHeight());
                                g.setColor(colorLeft);
                                g.drawString(mainSoftLabel[0], 3, intArray[9] + 3, Graphics.BOTTOM | Graphics.LEFT);
                                g.setColor(colorRight);
                                // The right label is placed from intArray[8] rather than from the
                                // string width, so a long label can overrun the area.
                                g.drawString(mainSoftLabel[1], softLabelArea.getWidth() - intArray[8] * 2 - 5, intArray[9] + 3, Graphics.BOTTOM | Graphics.LEFT);
                                graphics.drawRegion(softLabelArea, 0, 0, softLabelArea.getWidth(), softLabelArea.getHeight(), 3, 0, getHeight() - softLabelArea.getHeight(), 0x14);
                            }
                            break;
                        }
                        case 3:{
                            // Transform 6 is Sprite.TRANS_ROT270, the opposite quarter turn to
                            // mode 1.
                            graphics.drawRegion(bgBuffer, 0, 0, bgBuffer.getWidth(), bgBuffer.getHeight(), 0x06, 0, 0, 0x14);
                            if (isWideScreen) {
                            } else {
                                
                                graphics.setFont(font);
                                graphics.setColor( 0x0 );
                                graphics.fillRect(0, getHeight() - intArray[9] - 6, getWidth(), intArray[9] + 6);
                                graphics.setColor(colorLeft);
                                graphics.drawString(mainSoftLabel[0], 5, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
                                graphics.setColor(colorRight);
                                graphics.drawString(mainSoftLabel[1], getWidth() - font.stringWidth(mainSoftLabel[1]) - 5, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
                            }
                            break;
                        }
                    }   
                }

            } catch (Throwable e) {
            }
            // intArray[7] is cleared after every paint, even when drawing threw.
            intArray[7] = 0;
        }
}
