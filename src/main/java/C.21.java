import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class C extends Canvas implements Runnable, CommandListener {
	static A mapp;
	static int intArray[] = new int[165];
	static long longArray[] = new long[10];
	/** 文字列変数。 */
	static String strArray[] = new String[32];
	static String string[];
	/** 色設定。 */
	static int COLOR_LIST[] = { 0x000000, 0xFFFFFF, 0x0000FF, 0xD2D2D2, 0xF0F0F0, // 5
			0x969696, 0x787878, 0x000000, 0xFFFFFF, 0x0000FF, 0xFFFFFF, 0x969696, 0xF0F0F0, 0x828282, 0x0000FF, 0x0000B4,
			0xFFFFFF, 0x000000, 0xDCDCDC, 0x000000, 0xFFFFDC, 0x000000, };
	static Graphics g;
	static Font font;
	/** フォントサイズ。 */
	static int fontSizeList[];
	/** ショートカットキー。 */
	static int settingShortcut[];
	/** ショートカットキーの引数。 */
	static String settingShortcutParam[];
	/** コンシェルジュ画像。 */
	static Image conciergeImage;
	/** ユーザ編集色設定。 */
	static int userEditColor[];

	static Object taskData[][] = new Object[0][];
	/** 通信タスクのタイプ。1 = ブラウザ, それ以外 = プラグイン */
	static int taskType[] = new int[0];

	String dialogTitle = null;

	int touchArea[][] = new int[100][10];

	void draw3DRect(Font font, String s, int x, int y, int w, int h, boolean b) {
		draw3DRect(x, y, w, h);
		g.setColor(COLOR_LIST[7]);
		if (b) {
			g.setColor(COLOR_LIST[9]);
			g.fillRect(x + 1, y + 1, w - 1, h - 1);
			g.setColor(COLOR_LIST[8]);
		}
		int sPos = 0;
		sPos = font_getLineBreak(font, s, sPos, s.length(), w - 6);
		drawString2(g, s.substring(0, sPos), x + 3 + 1, y + intArray[9] + 2 + intArray[10]);
	}

	void draw3DButton2(int x, int y, int w, int h) {
		g.setColor(0xD2D2D2);
		g.fillRect(x, y, w, h);
		g.setColor(0xE6E6E6);
		g.drawLine(x, y, x + w, y);
		g.drawLine(x, y, x, y + h);
		g.setColor(0xB4B4B4);
		g.drawLine(x, y + h, x + w, y + h);
		g.drawLine(x + w, y, x + w, y + h);
	}

	void draw3DRect2(int x, int y, int w, int h) {
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, w, h);
		g.setColor(0xAAAAAA);
		g.drawLine(x, y, x + w, y);
		g.drawLine(x, y, x, y + h);
		g.setColor(0xD2D2D2);
		g.drawLine(x, y + h, x + w, y + h);
		g.drawLine(x + w, y, x + w, y + h);
	}

	/** 代替テキストを枠付きで表示する。 */
	void drawAltRect(String s, int x, int y, int w, int h) {
		g.setColor(COLOR_LIST[20]);
		g.fillRect(x, y, w, h);
		g.setColor(COLOR_LIST[21]);
		g.drawRect(x, y, w, h);
		y += 3;
		int sPos = 0;
		g.setColor(COLOR_LIST[19]);
		while (sPos < s.length()) {
			int nPos = getBreakIndex3(font, s, sPos, w - 3 * 2);
			int mPos = s.indexOf('\n', sPos);
			// A newline before the width break ends the line just after the newline, so the
			// newline is included in the drawn substring.
			if (mPos >= sPos)
				nPos = mPos + 1;
			drawString2(g, s.substring(sPos, nPos), x + 3 + 1, y + intArray[9] + intArray[10]);
			y += intArray[9] + 2;
			sPos = nPos;
		}
	}

	/**
	 * ダイアログを表示する。
	 * 
	 * @param s
	 *            メッセージ。
	 * @param type
	 *            ダイアログの種類。2以上なら先頭行をタイトルとする。
	 * @return 押されたボタン。
	 */
	int showDialog(String s, int type) {
		dialogTitle = null;
		// For types 2 and up, 3 is subtracted, so a type of 2 ends up as -1. The title is taken
		// only when the newline is not the first character.
		if (type >= 2) {
			type -= 3;
			int i = s.indexOf('\n');
			if (i > 0) {
				dialogTitle = s.substring(0, i);
				s = s.substring(i + 1);
			}
		}
		clearKey();
		strArray[2] = s;
		intArray[27] = type;
		intArray[29] = 0;
		setSoftLabel("BACK", "");
		int oldKey = -1;
		int oldArea = -1;
		intArray[22] = 0;
		resetTouchArea();
		for (;;) {
			intArray[30] = 0;
			paint(4, 60);
			int key = getKey();
			if (intArray[141] > 0) {
				return 1;
			}
			int area = getTouchArea();
			// Touch areas of 200 or more act as key 8, and 199 acts as key 0. Lower areas select a
			// button, but only when intArray[27] is not negative.
			if (area >= 200) {
				key = 8;
			} else if (area == 199) {
				key = 0;
			} else if (area >= 0 && intArray[27] >= 0) {
				intArray[27] = area;
			}
			if (intArray[27] >= 0) {
				if (key == intArray[119]) {
					intArray[27] = 0;
				}
				if (key == intArray[118]) {
					intArray[27] = 1;
				}
			}
			if (intArray[28] == 2) {
				if (key == 65535 || key == 0) {
					intArray[27] = 0;
					break;
				}
			} else {
				// Keys 65534, 65535 and 0 close the dialog and choose 1. When intArray[28] is 2,
				// only 65535 and 0 close it, choosing 0.
				if (key == 65534 || key == 65535 || key == 0) {
					intArray[27] = 1;
					break;
				}
			}
			if (key == 8) {
				break;
			}
			if (key == 1 && intArray[29] > 0) {
				intArray[29]--;
			}
			// intArray[30] is reset before each paint, so scrolling down works only when that
			// paint set it to a value above 0.
			if (key == 6 && intArray[30] > 0) {
				intArray[29]++;
			}
		}
		return intArray[27];
	}

	void startThread(int threadType) {
		// The caller spins until run has copied the type and set intArray[107] back to 0, so two
		// threads never read the same type.
		intArray[107] = threadType;
		new Thread(this).start();
		while (intArray[107] > 0)
			sleep(10);
	}

	/** スレッドの実行。 */
	public void run() {
		int threadType;
		Font font;
		threadType = intArray[107];
		intArray[107] = 0;
		// Type 90 never returns; it redraws the current browser task in the background at low
		// priority.
		if (threadType == 90) {
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			int oldY = -1;
			int oldArea = -1;
			for (;;) {
				if (intArray[20] < taskType.length && taskType[intArray[20]] == 1) {
					try {
						Object obj[] = taskData[intArray[20]];
						int status[] = (int[]) obj[1];
						String strStatus[] = (String[]) obj[2];
						font = (Font) obj[4];
						if (!createAllBrowserImage(taskData[intArray[20]])) {
							disposeBrowserImage(taskData[intArray[20]]);
						}
						int y = status[47];
						int area = status[48];
					} catch (Throwable e) {
					}
					sleep(30);
				} else {
					sleep(500);
				}
			}
		}
		Object param[] = threadParam;
		int tmp = intArray[108];

		if (threadType == 99) {
			start();
			return;
		} else if (threadType == 1) {
			httpReceiveData = null;
			try {
				if (httpPostData != null) {
					con = (HttpConnection) Connector.open(strArray[3] + strArray[4], Connector.READ_WRITE, false);
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					if (strArray[30] != null && strArray[30].length() > 0)
						con.setRequestProperty("X-Kabuki-SubID", strArray[30]);
					con.setRequestProperty("User-Agent", "JV-Lite2WE/3.3(WS007SH) Profiles/MIDP-2.0 Configuration/CLDC-1.1");
					OutputStream os = con.openOutputStream();
					os.write(httpPostData);
					os.close();
					httpPostData = null;
				} else {
					con = (HttpConnection) Connector.open(strArray[3] + strArray[4], Connector.READ, false);
					con.setRequestMethod("GET");
					if (strArray[30] != null && strArray[30].length() > 0)
						con.setRequestProperty("X-Kabuki-SubID", strArray[30]);
					con.setRequestProperty("User-Agent", "JV-Lite2WE/3.3(WS007SH) Profiles/MIDP-2.0 Configuration/CLDC-1.1");
				}
				System.out.println("RAND:" + intArray[50] + "," + strArray[30]);
				System.gc();
				Thread.sleep(4000);
				InputStream is = con.openInputStream();
				long length = con.getLength();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte buf[] = new byte[1024];
				long pos = 0;
				for (;;) {
					// With a known length each read is capped at the bytes still expected; 2500
					// bytes take reads of 1024, 1024 and 452. When getLength returns -1, reading
					// runs until read returns 0 or less.
					int n = buf.length;
					if (length >= 0 && length - pos < n)
						n = (int) (length - pos);
					if (n <= 0)
						break;
					int count = is.read(buf, 0, n);
					if (count <= 0)
						break;
					bos.write(buf, 0, count);
					pos += count;
				}
				httpReceiveData = bos.toByteArray();
				bos = null;
				is.close();
				is = null;
			} catch (Throwable e) {
				e.printStackTrace();
				httpReceiveData = null;
			}
			// The close runs even after a failure; a close error is ignored and con is always
			// cleared.
			try {
				con.close();
			} catch (Throwable e1) {
			}
			con = null;
			if (param != null) {
				intArray[45] = 0;
				boolean findFlag = false;
				for (int i = 0; i < taskData.length; i++) {
					// A task matches when it is the parameter array itself, or when it is a type-1
					// task whose slot 20 holds that array. A type-1 match goes to the plugin path
					// through readMetaData; any other match passes the raw bytes to
					// pluginHttpReceived.
					if (taskData[i] == param || (taskType[i] == 1 && taskData[i][20] == param)) {
						findFlag = true;
						intArray[45] = 0;
						Object param2[] = null;
						if (taskType[i] == 1) {
							if (taskData[i][20] == param) {
								param2 = (Object[]) taskData[i][20];
							}
						} else {
							param2 = taskData[i];
						}
						if (param2 != null) {
							byte data[] = readMetaData(httpReceiveData, intArray[142]);
							// The id in intArray[142] is consumed by one reply and reset to -1
							// after use.
							intArray[142] = -1;
							pluginHttpReceived(data, param2);
						} else {
							browserHttpReceived(httpReceiveData, taskData[i], intArray[108]);
						}
						// Only the first matching task receives the reply. If none matches,
						// strArray[22] and intArray[46] are cleared and intArray[45] keeps the 0
						// set above.
						return;
					}
				}
				if (findFlag == false) {
					strArray[22] = null;
					intArray[46] = 0;
				}
				return;
			}
			// Clearing intArray[45] ends the wait loop in cancelHttp.
			intArray[45] = 0;
		} else if (threadType == 2) {
			makePage(null, param);
		} else if (threadType == 3) {
			readImage(param);
		} else if (threadType == 4) {
			final int TIME_LIST[] = { 0, 5, 10, 30, 60 };
			for (;;) {
				try {
					Thread.sleep(500);
					boolean flag = false;
					if (intArray[72] != 5 && intArray[72] >= 1) {
						// Minutes since longArray[3]; a setting of 2 picks 10 minutes from
						// TIME_LIST. Settings 0 and 5 turn the timer off, and settings above 5
						// would overrun TIME_LIST.
						int time = (int) (System.currentTimeMillis() - longArray[3]) / (60 * 1000);
						if (time >= TIME_LIST[intArray[72]]) {
							// In state 0 the app is ended outright. In state 1 intArray[141] is
							// set instead, which makes showDialog return 1.
							if (A.appliState == 0) {
								mapp.notifyDestroyed();
							} else {
								flag = true;
							}
						}
					}
					if (flag) {
						if (A.appliState == 1) {
							intArray[141] = 1;
						}
					}
				} catch (Throwable e) {
				}
			}
		}
	}

	/** HTTP通信を同期的におこなう。 */
	byte[] httpAccess(String url, byte data[]) {
		cancelHttp();
		strArray[4] = url;
		httpPostData = data;
		intArray[108] = 1;
		threadParam = null;
		intArray[107] = 1;
		// This calls run on the caller's thread, so the request blocks until done. threadParam is
		// null, so the result stays in httpReceiveData and no task is notified.
		run();
		return httpReceiveData;
	}

	/** HTTP通信を非同期におこなう。 */
	void httpAccess2(String url, byte data[], Object param[], int threadType) {
		cancelHttp();
		strArray[4] = url;
		httpPostData = data;
		intArray[45] = 1;
		threadParam = param;
		intArray[108] = threadType;
		// intArray[45] is set before the thread starts so that a later cancelHttp waits for this
		// request.
		startThread(1);
	}

	static byte httpReceiveData[];
	static byte[] httpPostData;
	static HttpConnection con;
	static Object threadParam[];

	static int writeMetaData(ByteArrayOutputStream bos, byte data[], int cmdId) throws Throwable {
		// The returned number is the value before the increment, so the first call with
		// intArray[47] at 0 writes and returns 0 and leaves 1. The counter wraps from 65535 back
		// to 0, so it always fits the 2-byte field.
		int cmdNo = intArray[47];
		writeShort(bos, intArray[47]);
		intArray[47]++;
		if (intArray[47] > 65535) {
			intArray[47] = 0;
		}
		writeShort(bos, cmdId);
		writeByte(bos, 1);
		// Each record is 2-byte number, 2-byte id, 1 byte of value 1, 4-byte length, then the
		// data: 9 header bytes, so 10 data bytes make 19 in all.
		writeInt(bos, data.length);
		bos.write(data);
		return cmdNo;
	}

	static byte[] readMetaData(byte data[], int cmdId) {
		if (data != null) {
			int pos = 0;
			if (data.length < 2) {
				return null;
			}
			// Reply layout: a 2-byte big-endian entry count, then per entry a 2-byte id, a 4-byte
			// big-endian length and that many payload bytes. Fewer than 2 bytes, a truncated
			// header or a length past the end of the array yields null.
			int count = (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
			for (int i = 0; i < count; i++) {
				if (data.length - pos < 6) {
					return null;
				}
				int cmdId2 = (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
				int length2 = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
				// A negative length2 comes from a top byte of 0x80 or more; rejecting it here
				// keeps arraycopy and the pos advance within the array.
				if (length2 < 0 || length2 > data.length - pos) {
					return null;
				}
				// Only the first entry whose id matches is returned; later duplicates are never
				// reached.
				if (cmdId == cmdId2) {
					byte ret[] = new byte[length2];
					System.arraycopy(data, pos, ret, 0, ret.length);
					return ret;
				}
				pos += length2;
			}
			return null;
		}
		return null;
	}

	static void cancelHttp() {
		// cancelHttp loops until the request thread clears intArray[45]. Closing con makes a
		// blocked read fail. If con is already null the close throws, the error is swallowed and
		// the loop keeps sleeping.
		while (intArray[45] > 0) {
			try {
				con.close();
				con = null;
			} catch (Throwable e) {
			}
			sleep(100);
		}
	}

	/** メソッドまとめ */
	static int readByte(InputStream is) throws Throwable {
		return is.read();
	}

	static int readShort(InputStream is) throws Throwable {
		int n = is.read() << 8;
		return n | is.read();
	}

	static int readInt(InputStream is) throws Throwable {
		int n = is.read() << 24;
		n |= is.read() << 16;
		n |= is.read() << 8;
		return (n | is.read());
	}

	static long readLong(InputStream is) throws Throwable {
		long longValue = is.read();
		longValue <<= 8;
		longValue |= is.read();
		longValue <<= 8;
		longValue |= is.read();
		longValue <<= 8;
		longValue |= is.read();
		longValue <<= 8;
		longValue |= is.read();
		longValue <<= 8;
		longValue |= is.read();
		longValue <<= 8;
		longValue |= is.read();
		longValue <<= 8;
		return (longValue | is.read());
	}

	static long readLong(byte data[], int pos) {
		long longValue = (data[pos++] & 0xFF);
		longValue <<= 8;
		longValue |= (data[pos++] & 0xFF);
		longValue <<= 8;
		longValue |= (data[pos++] & 0xFF);
		longValue <<= 8;
		longValue |= (data[pos++] & 0xFF);
		longValue <<= 8;
		longValue |= (data[pos++] & 0xFF);
		longValue <<= 8;
		longValue |= (data[pos++] & 0xFF);
		longValue <<= 8;
		longValue |= (data[pos++] & 0xFF);
		longValue <<= 8;
		return (longValue | (data[pos++] & 0xFF));
	}

	static char readChars[] = new char[100];

	static String readString(InputStream is) throws Throwable {
		// The prefix is a count of bytes; each char takes two, so a prefix of 6 gives 3 chars.
		// Strings shorter than 100 chars reuse the shared buffer, so this method is not reentrant.
		int charLen = readShort(is) / 2;
		char chars[];
		if (charLen < readChars.length) {
			chars = readChars;
		} else {
			chars = new char[charLen];
		}
		for (int index = 0; index < charLen; index++) {
			chars[index] = (char) ((is.read() << 8) | is.read());
		}
		return new String(chars, 0, charLen);
	}

	static String readString(byte data[], int pos, int length) {
		int charLen = length / 2;
		char chars[];
		if (charLen < readChars.length) {
			chars = readChars;
		} else {
			chars = new char[charLen];
		}
		for (int index = 0; index < charLen; index++) {
			chars[index] = (char) (((data[pos++] & 0xFF) << 8) |
						(data[pos++] & 0xFF));
		}
		return new String(chars, 0, charLen);
	}

	static void writeByte(OutputStream os, int n) throws Exception {
		os.write(n);
	}

	static void writeShort(OutputStream os, int n) throws Exception {
		os.write(n >> 8);
		os.write(n);
	}

	static void writeInt(OutputStream os, int n) throws Exception {
		os.write(n >> 24);
		os.write(n >> 16);
		os.write(n >> 8);
		os.write(n);
	}

	static void writeLong(OutputStream os, long longValue) throws Exception {
		os.write((int) (longValue >> 56));
		os.write((int) (longValue >> 48));
		os.write((int) (longValue >> 40));
		os.write((int) (longValue >> 32));
		os.write((int) (longValue >> 24));
		os.write((int) (longValue >> 16));
		os.write((int) (longValue >> 8));
		os.write((int) longValue);
	}

	static void writeString(OutputStream os, String s) throws Exception {
		// The length is written as a count of bytes, which matches readString. A string of 32768
		// chars or more overflows the 2-byte field.
		writeShort(os, s.length() * 2);
		for (int index = 0; index < s.length(); index++) {
			writeShort(os, s.charAt(index));
		}
	}

	/** 画像の使用ピクセル数を加算する。 */
	static void makeImage(Image img) {
		intArray[102] += img.getWidth() * img.getHeight();
	}

	/** 画像の使用ピクセル数を減算する。 */
	static void disposeImage(Image img) {
		intArray[102] -= img.getWidth() * img.getHeight();
	}

	/** ブックマークの書き込み。
	 * @param s 書き込み完了メッセージ。nullならメッセージ表示しない */
	boolean writeBookmark(String s) {
		try {
			Bookmark.writeBookmark(intArray[50]);
			flushSP();
			if (s != null) {
				showDialog(s, -1);
				makeBookmarkMenu(-1);
			}
			return true;
		} catch (Throwable e) {
			Bookmark.readBookmark(intArray[50]);
			showDialog(string[99], -1);
			return false;
		}
	}

	/** 設定をSPから読み込む。 */
	void readSetting() {
		int pos1 = 0;
		byte data[] = readSP(0x20BE8, 100);
		int pos = 0;
		intArray[54] = data[pos++] & 0xff;
		intArray[53] = data[pos++] & 0xff;
		intArray[55] = data[pos++] & 0xff;
		intArray[56] = data[pos++] & 0xff;
		intArray[57] = data[pos++] & 0xff;
		intArray[58] = data[pos++] & 0xff;
		intArray[59] = data[pos++] & 0xff;
		intArray[68] = data[pos++] & 0xff;
		intArray[69] = data[pos++] & 0xff;
		intArray[70] = data[pos++] & 0xff;
		intArray[71] = data[pos++] & 0xff;
		intArray[72] = data[pos++] & 0xff;
		intArray[73] = data[pos++] & 0xff;
		intArray[74] = data[pos++] & 0xff;
		intArray[78] = data[pos++] & 0xff;
		intArray[80] = data[pos++] & 0xff;
		intArray[75] = data[pos++] & 0xff;
		intArray[76] = data[pos++] & 0xff;
		intArray[60] = data[pos++] & 0xff;
		intArray[77] = data[pos++] & 0xff;
		intArray[79] = data[pos++] & 0xff;
		intArray[61] = data[pos++] & 0xff;
		pos++;
		intArray[85] = data[pos++] & 0xff;
		intArray[66] = data[pos++] & 0xff;
		intArray[67] = intArray[66];
		data = readSP(0x214B0, 1024 * 5);
		settingShortcut = new int[24];
		settingShortcutParam = new String[24];
		pos = pos1;
		for (int index = 0; index < 24; index++) {
			settingShortcut[index] = data[pos++];
			int tmp = (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
			// Each shortcut entry is a signed action byte, a 2-byte length, then the parameter
			// bytes decoded with the platform default encoding. An action code of 71 is read as 0.
			settingShortcutParam[index] = new String(data, pos, tmp);
			pos += tmp;
			if (settingShortcut[index] == 71) {
				settingShortcut[index] = 0;
			}
		}
		data = readSP(0x20C4C, 100);
		intArray[81] = (data[0] & 0xff) << 8 | (data[1] & 0xff);
		intArray[82] = (data[2] & 0xff) << 8 | (data[3] & 0xff);
		data = readSP(0x20CB0, 1024 * 2);
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			strArray[9] = readString(bis);
			strArray[10] = readString(bis);
			strArray[11] = readString(bis);
			boolean errFlag = false;
			// The value must be 3 to 8 decimal digits; anything else is replaced by string[613].
			if (strArray[11].length() < 3 || strArray[11].length() > 8) {
				errFlag = true;
			}
			for (int index = 0; index < strArray[11].length(); index++) {
				char c = strArray[11].charAt(index);
				if (c < '0' || c > '9') {
					errFlag = true;
				}
			}
			if (errFlag) {
				strArray[11] = string[613];
			}
			bis.close();
			bis = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		data = readSP(0x22928, 100);
		pos = 0;
		intArray[86] = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
		intArray[87] = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
		data = readSP(0x228B0, 100);
		userEditColor = new int[22 * 3];
		// A colour table of all zeros counts as unset, and the default palette is used instead.
		boolean def = true;
		for (int index = 0; index < userEditColor.length; index++) {
			userEditColor[index] = data[index] & 0xff;
			if (userEditColor[index] > 0) {
				def = false;
			}
		}
		if (def) {
			useColor(-1, false);
		} else {
			useColor(0, false);
		}
		// A stored font size past the end of the list falls back to index 0.
		if (intArray[55] >= fontSizeList.length) {
			intArray[55] = 0;
		}
	}

	/** 設定されたホームURLを読む。 */
	static String readHomeURL() {
		if (intArray[80] == 2) {
			return strArray[7];
		} else if (intArray[80] == 1) {
			return string[7];
		} else {
			return strArray[9];
		}
	}

	/** コンシェルジュ画像のリセット。 */
	void resetConciergeImage(boolean b) {
		byte baseData[] = null;
		try {
			showBottomMessage("Loading...");
			baseData = readResource("jigb-bg.png");
			byte newData[] = new byte[1024 * 20];
			// The stored block is a 4-byte big-endian length followed by the PNG bytes. The image
			// must fit in 20 KB minus 4, or arraycopy throws and nothing is written.
			newData[0] = (byte) (baseData.length >> 24);
			newData[1] = (byte) (baseData.length >> 16);
			newData[2] = (byte) (baseData.length >> 8);
			newData[3] = (byte) (baseData.length);
			System.arraycopy(baseData, 0, newData, 4, baseData.length);
			writeSP(1000, newData);
			flushSP();
			baseData = newData;
		} catch (Throwable e) {
		}
		// If the resource read or the write fails, the image is decoded from whatever baseData
		// holds. When baseData is still null, this throws and the failure message is shown.
		try {
			conciergeImage = Image.createImage(baseData, 4, (baseData[0] & 0xff) << 24 | (baseData[1] & 0xff) << 16 | (baseData[2] & 0xff) << 8 | (baseData[3] & 0xff));
			if (b) {
				showDialog(string[563], -1);
			}
		} catch (Throwable e) {
			if (b) {
				showDialog(string[564], -1);
			}
		}
	}
}
