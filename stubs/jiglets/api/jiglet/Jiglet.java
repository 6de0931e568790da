package jiglet;

/**
 * Compile-only stand-in for the plug-in API class (list 4 of /mthd), the superclass of a plug-in:
 * only the members the sample plug-ins call. JavaVM maps each call to its built-in by name and
 * descriptor (the number in each comment); never runs.
 */
public abstract class Jiglet {
	/** The screen width and height (string[614] names this class, JavaVM links DW and DH). */
	public static int DW, DH;

	protected Jiglet() {
	}

	public static native void setColor(int rgb); // 401

	public static native void drawText(String s, int x, int bottom); // 403

	public static native void drawRect(int x, int y, int w, int h); // 405

	public static native void fillRect(int x, int y, int w, int h); // 406

	public static native void drawImage(Image im, int x, int y); // 414

	public final native void stopMotion(); // 416: repaint

	public final native void startMotion(); // 417: full repaint

	public static native int getFontHeight(); // 424

	public static native int getKey(); // 426

	public static native void setSoftLabel(String label); // 431

	public static native void sleep(int ms); // 441

	public static native Image getConcierge(); // 448

	public static native Object loadSound(byte[] data); // 453

	public static native byte[] spRead(int offset, int length); // 454

	public static native boolean spWrite(int offset, byte[] data); // 455

	public static native int getOpenState(); // 479

	public static native void playSound(Object player); // 480

	public final native String getDlURL(); // 492

	public static native int getData2(String url, byte[] post); // 493

	public final native byte[] getReceivedData(); // 494

	public static native void openURL(String url, int encode, int flag); // 499

	public static native String[][] getRSSChannelList(); // 508

	public static native String[][] getRSSData(String channelId); // 509

	public static native void setEngineUpdateFlag(); // 510: canvas.updateRSS()

	public static native void setUrlListFormat(String[] dirs, String[] captions, String[] descriptions); // 515

	public static native int getColor(int i); // 516
}
