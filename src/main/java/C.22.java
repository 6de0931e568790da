import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;

class C extends Canvas implements Runnable,CommandListener{
	static int keyState;
	static int[] intArray = new int[165];
	static long[] longArray = new long[10];
	static String[] strArray = new String[32];
	static String string[];

	static int[] COLOR_LIST =
		{
			0x000000,
			0xffffff,
			0x0000ff,
			0xd2d2d2,
			0xf0f0f0,
			0x969696,
			0x787878,
			0x000000,
			0xffffff,
			0x0000ff,
			0xffffff,
			0x969696,
			0xf0f0f0,
			0x828282,
			0x0000ff,
			0x0000b4,
			0xffffff,
			0x000000,
			0xdcdcdc,
			0x000000,
			0xffffdc,
			0x000000
		};

	static int[] settingShortcut;
	static String[] settingShortcutParam;
	static int[] defaultColorList;
	static int[] userEditColor;

	static Object[][] taskData = new Object[0][];
	static int[] taskType = new int[0];
	byte[] jigletLaunchedParam = null;

	static PluginData[] pluginData;

	void writeSetting(){
		try{
			showBottomMessage("Saving Data...");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			writeString(baos, strArray[9]);
			writeString(baos, strArray[10]);
			writeString(baos, strArray[11]);
			byte[] dat0 = baos.toByteArray();
			baos.close();
			baos = null;
			// Strings totalling 2048 bytes or more are not saved, leaving the old stored value.
			if (dat0.length < 2048)
				writeSP(134320, dat0);

			dat0 = new byte[100];
			dat0[0] = (byte)(intArray[81] >> 8);
			dat0[1] = (byte)(intArray[81]);
			dat0[2] = (byte)(intArray[82] >> 8);
			dat0[3] = (byte)(intArray[82]);
			writeSP(134220, dat0);

			dat0 = new byte[5120];
			int pt = 0;
			// Each shortcut is one byte followed by a two-byte big-endian length and the parameter
			// bytes; the total must fit 5120 bytes or arraycopy throws and the whole save is
			// abandoned by the catch.
			for (int i = 0; i < settingShortcut.length; i++){
				dat0[pt++] = (byte)(settingShortcut[i]);
				byte[] cxt = settingShortcutParam[i].getBytes();
				dat0[pt++] = (byte)(cxt.length >> 8);
				dat0[pt++] = (byte)(cxt.length);
				System.arraycopy(cxt, 0, dat0, pt, cxt.length);
				pt += cxt.length;
			}
			writeSP(136368, dat0);

			dat0 = new byte[100];
			pt = 0;
			dat0[pt++] = (byte)(intArray[54]);
			dat0[pt++] = (byte)(intArray[53]);
			dat0[pt++] = (byte)(intArray[55]);
			dat0[pt++] = (byte)(intArray[56]);
			dat0[pt++] = (byte)(intArray[57]);
			dat0[pt++] = (byte)(intArray[58]);
			dat0[pt++] = (byte)(intArray[59]);
			dat0[pt++] = (byte)(intArray[68]);
			dat0[pt++] = (byte)(intArray[69]);
			dat0[pt++] = (byte)(intArray[70]);
			dat0[pt++] = (byte)(intArray[71]);
			dat0[pt++] = (byte)(intArray[72]);
			dat0[pt++] = (byte)(intArray[73]);
			dat0[pt++] = (byte)(intArray[74]);
			dat0[pt++] = (byte)(intArray[78]);
			dat0[pt++] = (byte)(intArray[80]);
			dat0[pt++] = (byte)(intArray[75]);
			dat0[pt++] = (byte)(intArray[76]);
			dat0[pt++] = (byte)(intArray[60]);
			dat0[pt++] = (byte)(intArray[77]);
			dat0[pt++] = (byte)(intArray[79]);
			dat0[pt++] = (byte)(intArray[61]);
			// Fixed zero keeps the following fields at their expected offsets.
			dat0[pt++] = 0;
			dat0[pt++] = (byte)(intArray[85]);
			dat0[pt++] = (byte)intArray[66];
			writeSP(134120, dat0);
			// Marks the value in intArray[66] as the one now saved.
			intArray[67] = intArray[66];

			dat0 = new byte[100];
			pt = 0;
			// Ints are written big-endian, most significant byte first.
			dat0[pt++] = (byte)(intArray[86] >> 24);
			dat0[pt++] = (byte)(intArray[86] >> 16);
			dat0[pt++] = (byte)(intArray[86] >> 8);
			dat0[pt++] = (byte)(intArray[86]);
			dat0[pt++] = (byte)(intArray[87] >> 24);
			dat0[pt++] = (byte)(intArray[87] >> 16);
			dat0[pt++] = (byte)(intArray[87] >> 8);
			dat0[pt++] = (byte)(intArray[87]);
			writeSP(141608, dat0);

			dat0 = new byte[100];
			for (int i = 0; i < userEditColor.length; i++)
				dat0[i] = (byte)userEditColor[i];
			writeSP(141488, dat0);
			flushSP();
		}catch (Throwable ignored){}
	}


	void resetSetting(boolean makeMenu){
		intArray[53] = 0;
		intArray[54] = 0;
		intArray[55] = 0;
		intArray[56] = 1;
		intArray[57] = 0;
		intArray[58] = 0;
		intArray[59] = 0;
		intArray[60] = 0;

		intArray[68] = 0;
		intArray[69] = 0;
		intArray[70] = 0;
		intArray[71] = 1;
		intArray[73] = 0;
		intArray[74] = 0;
		intArray[78] = 1;

		intArray[81] = 50;
		intArray[82] = 50;

		intArray[61] = 1;
		intArray[79] = 0;
		if (intArray[51] == 182)
			intArray[79] = 1;

		changeLang(null, false);
		intArray[72] = 0;

		for (int i = 0; i < settingShortcut.length; i++)
			settingShortcut[i] = Integer.parseInt(string[324].substring(i * 3, i * 3 + 2));

		for (int i = 0; i < userEditColor.length; i++)
			userEditColor[i] = defaultColorList[i];

		if (strArray[7] != null && pluginData != null){
			String backup = strArray[9];
			strArray[9] = strArray[7];
			if (strArray[7].endsWith(string[452])){
				int num = -1;
				for (int i = 0; i < pluginData.length; i++){
					if (pluginData[i].dlURL.equals(strArray[7])){
						num = pluginData[i].id;
						break;
					}
				}
				// Only if no installed plugin matches the URL is it fetched, which may download
				// and show dialogs.
				if (num < 0)
					num = jigletProcess(strArray[7], null);
				if (num >= 0){
					intArray[80] = 3;
					intArray[87] = num;
					strArray[9] = strArray[3];
				}else{
					// The previous value is put back when no jiglet could be resolved.
					strArray[9] = backup;
				}
			}
		}
		writeSetting();
		if (makeMenu)
			makeSettingMenu();
	}

	static void resetPacket(){
		intArray[90] = 0;
		intArray[91] = 0;
		Calendar cal = Calendar.getInstance();
		// Calendar months run 0-11, so one is added to store 1-12.
		intArray[92] = cal.get(Calendar.MONTH) + 1;
		intArray[93] = cal.get(Calendar.DATE);
		writePacket();
	}

	static void writePacket(){
		byte[] dat0 = new byte[20];
		int pt = 0;
		dat0[pt++] = (byte)(intArray[90] >> 24);
		dat0[pt++] = (byte)(intArray[90] >> 16);
		dat0[pt++] = (byte)(intArray[90] >> 8);
		dat0[pt++] = (byte)(intArray[90]);
		dat0[pt++] = (byte)(intArray[91] >> 24);
		dat0[pt++] = (byte)(intArray[91] >> 16);
		dat0[pt++] = (byte)(intArray[91] >> 8);
		dat0[pt++] = (byte)(intArray[91]);
		dat0[pt++] = (byte)(intArray[92]);
		dat0[pt++] = (byte)(intArray[93]);
		writeSP(141588, dat0);
		flushSP();
	}

	//***************************
	//****** Input method *******
	int getKey(){
		int ret = intArray[14];

		// A pending key in intArray[15] wins over the held key and is used only once.
		if (intArray[15] >= 0){
			ret = intArray[15];
			intArray[15] = -1;
			intArray[16] = -1;
		}

		// 65534 and 65535 are consumed at once so they are not read again as a held key.
		if (ret == 65534 || ret == 65535)
			intArray[14] = -1;

		// Ignore the same key repeated within 400 ms
		if (ret == intArray[16]){
			if (System.currentTimeMillis() - longArray[2] < 400)
				return -1;
		}else{
			intArray[16] = ret;
			longArray[2] = System.currentTimeMillis();
		}

		if (ret == 65534 || ret == 65535)
			clearKey();
		return ret;
	}

	void clearKey(){
		intArray[14] = -1;
		intArray[15] = -1;
		intArray[16] = -1;
		intArray[19] = 2;
		intArray[17] = -1;
		intArray[16] = -1;
		keyState   = 0;
		clearTouch();
		intArray[163] = -1;
	}

	static void sleep(int time){
		try{
			Thread.sleep(time);
		}catch (Throwable ignored){}
	}

	static void useColor(int c, boolean makeMenu){
		int[] target = userEditColor;
		if (c < 0)
			target = defaultColorList;

		for (int i = 0; i < 22; i++){
			// Colours are stored as three 0-255 components each, so target needs at least 66
			// entries; e.g. 255,255,255 becomes 0xffffff.
			COLOR_LIST[i] = (target[i * 3] << 16) | (target[i * 3 + 1] << 8) | target[i * 3 + 2];
		}
		System.arraycopy(target, 0, userEditColor, 0, target.length);
		if (makeMenu)
			makeSettingMenu();
	}

	static int getBreakIndex(Font f, String s, int fpt, int w){
		int pt2 = font_getLineBreak(f, s, fpt, s.length() - fpt, w);
		int pt = s.indexOf('\n', fpt);
		// A newline before the width break ends the line first; the returned index is just past
		// the newline so the next line does not start with it.
		if (pt < 0 || pt >= pt2)
			return pt2;
		return pt + 1;
	}
	static int getBreakIndex3(Font f, String s, int fpt, int w){
		int pt2 = font_getLineBreak3(f, s, fpt, s.length() - fpt, w);
		int pt = s.indexOf('\n', fpt);
		if (pt < 0 || pt >= pt2)
			return pt2;
		return pt + 1;
	}
	static int font_getLineBreak(Font f, String s, int st, int end, int w){
		int wdh = 0;
		int i = st;
		end += st;
		while ( wdh < w && i < end ){
			wdh += f.charWidth(s.charAt(i));
			i++;
		}
		// A character that overshoots the width has already been counted, so step back one; e.g.
		// widths 5,5,5 with w=12 stop at i=st+3 with wdh=15, giving st+2.
		if (wdh > w)
			i--;
		if (i < 0) i = 0;
		if (i > end) i = end;
		return i;
	}

	static int font_getLineBreak3(Font f, String s, int st, int end, int w){
		int wdh = 0;
		int i = st;
		end += st;
		while ( wdh < w && i < end ){
			wdh += f.charWidth(s.charAt(i));
			i++;
		}
		if (wdh > w)
			i--;
		// Move the break back to the last space or newline unless mode 2 is set
		if (intArray[79] != 2){
			if (i < s.length()){
				char c = s.charAt(i);
				if (c != ' ' && c != '\n' && !(i < s.length() - 1 && c == ' ')){
					int i2 = i;
					while (i > st){
						if (s.charAt(i) == ' ' || s.charAt(i) == '\n'){
							i++;
							break;
						}
						i--;
					}
					if (i == st)
						i = i2;
				}
			}
		}
		if (i < 0) i = 0;
		if (i > end) i = end;
		return i;
	}

	static byte[] takePicture(int x, int y, int w, int h, boolean en){
		return null;
	}

	// *** Task Storage Control & Management ***
	// Read task information
	void readTask(){

		try{
			// Layout: count byte, selected-index byte, then per task a type byte; type 1 holds
			// name, tflg[72] byte, item count and item strings, any other type holds a four-byte
			// id. This must stay in step with writeTask.
			byte[] dat3 = readSP(141708, 8192);
			ByteArrayInputStream bais = new ByteArrayInputStream(dat3);
			dat3 = null;
			int len = readByte(bais);
			int sel = readByte(bais);
			for (int i = 0; i < len; i++){
				int num = readByte(bais);
				if (num == 1){
					addTask(string[6], num, 0);
					Object[] tdat = taskData[taskData.length - 1];
					int[] tflg = (int[])tdat[1];
					String[] tinfo = (String[])tdat[2];
					Font tfont = (Font)tdat[4];
					String[] item = (String[])tdat[10];
					byte[][] backup1 = (byte[][])tdat[11];
					byte[][][] backup2 = (byte[][][])tdat[12];
					int[][] backup5 = (int[][])tdat[13];
					String[][] backup6 = (String[][])tdat[14];
					int[][] bio3 = (int[][])tdat[5];
					String[] cpnt = (String[])tdat[6];
					String name = readString(bais);
					tflg[72] = readByte(bais);
					int itemlen = readByte(bais);
					for (int i2 = 0; i2 < itemlen; i2++)
						item[i2] = readString(bais);
					tinfo[3] = name;
					tdat[0] = name;
					// tflg[72] indexes item, so it must be below the item count read just before;
					// a bad value throws and the catch below clears all tasks.
					tinfo[10] = "MV:" + item[tflg[72]];
				}else{
					int jiglId = readInt(bais);
					if (A.appliState >= 2 && intArray[86] == jiglId){
						addTask("C" + jiglId, num, 0);
					}else{
						addTask(Integer.toString(jiglId), num, 0);
					}
				}
				if (i == sel)
					intArray[20] = i;
			}

			bais.close();
			bais = null;
		}catch (Throwable e){
			e.printStackTrace();
			taskData = new Object[0][];
			taskType = new int[0];
		}
	}

	// record task
	void writeTask(){
		if (intArray[71] != 0)
			return;

		// Drop tasks from the end until the data fits the storage area
		for (int i = taskData.length; i >= 0; i--){
			try{
				ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
				// Placeholder for the task count, overwritten once the loop has counted what was
				// really written.
				writeByte(baos, 0);
				writeByte(baos, intArray[20]);
				int ww = 0;
				for (int i3 = 0; i3 < i; i3++){
					if (taskData[i3] == null)
						continue;
					if (taskType[i3] == 1){
						Object[] tdat = taskData[i3];
						int[] tflg = (int[])tdat[1];
						String[] tinfo = (String[])tdat[2];
						Font tfont = (Font)tdat[4];
						int[][] bio3 = (int[][])tdat[5];
						String[] cpnt = (String[])tdat[6];
						String[] item = (String[])tdat[10];
						byte[][] backup1 = (byte[][])tdat[11];
						byte[][][] backup2 = (byte[][][])tdat[12];
						int[][] backup5 = (int[][])tdat[13];
						String[][] backup6 = (String[][])tdat[14];
						if (tflg[72] < 0)
							continue;
						writeByte(baos, taskType[i3]);
						writeString(baos, tinfo[3]);
						writeByte(baos, tflg[72]);
						int ct = 0;
						for (int i2 = 0; i2 < item.length; i2++){
							if (item[i2] != null)
								ct++;
						}
						writeByte(baos, ct);
						for (int i2 = 0; i2 < item.length; i2++){
							if (item[i2] != null)
								writeString(baos, item[i2]);
						}
						ww++;
						continue;
					}
					int[] pr = (int[])taskData[i3][1];
					if (pr[0] > 0){
						writeByte(baos, taskType[i3]);
						writeInt(baos, pr[0]);
						ww++;
					}
				}
				byte[] dat = baos.toByteArray();
				baos.close();
				baos = null;
				// The count is patched in after the loop because tasks skipped by the null,
				// tflg[72] < 0 or pr[0] <= 0 checks are not known ahead; readTask relies on this
				// count to know how many records follow.
				dat[0] = (byte)ww;
				// readTask reads back only 8192 bytes from this area, so a larger record set is
				// dropped rather than written truncated.
				if (dat.length > 8192)
					continue;
				writeSP(141708, dat);
				flushSP();
				return;
			}catch (Throwable e){
				e.printStackTrace();
			}
		}
	}

	int getJigletTaskIndex(int id){
		for (int i = 0; i < taskData.length; i++){
			Object[] tdat = null;
			if (taskType[i] == 1){
				tdat = (Object[])taskData[i][20];
			}else{
				tdat = taskData[i];
			}
			if (tdat == null)
				continue;
			int[] tflg = (int[])tdat[1];
			if (tflg[0] == id)
				return i;
		}
		return -1;
	}


	//************************
	//***** URL search related *******
	int jigletProcess(String dst, String from){
		try{
			int result = -1;
			String target = getCanonicalURL(dst, from);
			String requestURL = null;
			String param = null;
			int p2 = target.indexOf('?');
			if (p2 >= 0){
				param = target.substring(p2 + 1);
				target = target.substring(0, p2);
				if (param.startsWith(string[45])){
					// 9 is assumed to be the length of the string[45] prefix; the rest is the
					// request URL.
					requestURL = param.substring(9);
					if (requestURL.startsWith(string[4]))
						requestURL = null;
					if (requestURL != null)
						requestURL = getCanonicalURL(dst, requestURL);
					param = null;
				}
			}
			int num = -1;
			for (int i = 0; i < pluginData.length; i++){
				if (pluginData[i].dlURL.equals(target)){
					num = pluginData[i].id;
					break;
				}
			}
			if (num < 0){
				showBottomMessage(string[441]);
				byte[] jiglDat = getDataDirect(12, target, null, null);
				if (jiglDat != null){
					int added = addPlugin(jiglDat, target, 0, 0);
					strArray[1] = null;
					if (added < 0)
						return -1;
					for (int i = 0; i < pluginData.length; i++){
						if (pluginData[i].dlURL.equals(target)){
							num = pluginData[i].id;
							break;
						}
					}
					int res = showDialog("jiglet download\n" +
										 "Download Successful.\n" +
										 "You can find your new jiglet on jig browser by choosing Menu->jiglets.\n" +
										 "Launch new jiglet?", 3);
					// Answer 1 declines the launch, so the caller gets -1 even though the jiglet
					// was installed.
					if (res == 1)
						return -1;
				}else{
					result = showDialog(string[440], -1);
				}
			}
			if (num >= 0){
				int type = -1;

				byte[] jigletParam = null;
				String name = "";
				String url = "";
				for (int i = 0; i < pluginData.length; i++){
					if (num == pluginData[i].id){
						name = pluginData[i].name;
						type = pluginData[i].type;
						url = pluginData[i].dlURL;
						break;
					}
				}
				if (requestURL != null){
					result = showDialog(name + string[451] + requestURL + ")", 0);
					if (result != 0)
						return -1;
					jigletParam = getDataDirect(13, requestURL, url, null);
				}else if (param != null){
					jigletParam = param.getBytes();
				}
				jigletLaunchedParam = jigletParam;
				return num;
			}
			return -1;
		}catch (Throwable e){
			e.printStackTrace();
			return -1;
		}
	}

	int jigletPackProcess(String dst, String from, boolean silent, boolean firstTouch, int tc){

		try{
			dst = getCanonicalURL(dst, from);

			if (!silent)
				showBottomMessage(string[461]);
			byte[] jiglDat = getDataDirect(14, dst, null, null);

			if (jiglDat != null){
				InputStream is = new ByteArrayInputStream(jiglDat);
				int len = readShort(is);
				// Counts and lengths are checked against the bytes left so a corrupt pack cannot
				// cause an oversized allocation.
				if (len < 0 || len > is.available())
					return -1;
				int maxlen = len;
				PluginData[] pdata = new PluginData[len];
				byte[][] dat2 = new byte[len][];
				boolean[] isNew = new boolean[len];
				int result = -1;
				for (int i = 0; i < len; i++){
					String dt = readString(is);
					int dlen = readInt(is);
					if (dlen < 0 || dlen > is.available())
						return -1;
					jiglDat = new byte[dlen];
					is.read(jiglDat);
					pdata[i] = checkJiglet(jiglDat, true);
					if (pdata[i] == null)
						return -1;
					dat2[i] = jiglDat;
					jiglDat = null;
					pdata[i].dlURL = dt;
					boolean addNew = true;
					for (int j = 0; j < pluginData.length; j++){
						if (pdata[i].dlURL.equals(pluginData[j].dlURL)){
							addNew = false;
							// The first already-installed match is what gets launched when nothing
							// new is added.
							if (result < 0)
								result = pluginData[j].id;
							break;
						}
					}
					isNew[i] = addNew;
				}

				is.close();
				is = null;
				int newCount = 0;
				for (int i = 0; i < len; i++){
					if (isNew[i])
						newCount += pdata[i].length + pdata[i].spLen;
				}
				// Free space left for jiglets not stored on SD
				int cpnt = 204800;
				// Jiglets on SD do not count against the 204800-byte budget.
				for (int i = 0; i < pluginData.length; i++){
					if (pluginData[i].isSD == false){
						cpnt -= pluginData[i].length + pluginData[i].spLen;
					}
				}

				if (cpnt < newCount){
					showDialog(string[444], -1);
					return -1;
				}

				int nc = 0;
				for (int i = 0; i < pdata.length; i++){
					if (isNew[i]){
						nc++;

						addPlugin(pdata[i], pdata[i].dlURL, dat2[i], i, tc);
						if (result < 0) result = pdata[i].id;
					}

					showBottomMessage("Install..." + "(" + (i + 1) + "/" + len + ")");
				}
				showBottomMessage("WRITE");
				writePluginFile();
				showBottomMessage("END");

				if (!silent){

					if (maxlen == 1){
						int res = showDialog("jiglet download\n" +
											 "Download Successful.\n" +
											 "You can find your new jiglet on jig browser by choosing Menu->jiglets.\n" +
											 "Launch new jiglet?", 3);
						if (res == 1)
							return -1;
					}
					return result;
				}
			}else if (!silent){
				showDialog(string[440], -1);
			}
			return -1;
		}catch (Throwable e){
			e.printStackTrace();
			return -1;
		}
	}

	static byte[] getAllMetaData(byte[] dat2, int svId){
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			writeInt(baos, intArray[50]);
			writeInt(baos, 0);
			writeByte(baos, 1);
			// Records the id used for this request so readMetaData can match the reply.
			intArray[48] = writeMetaData(baos, dat2, svId);
			byte[] dat = baos.toByteArray();
			baos.close();
			baos = null;
			return dat;
		}catch (Throwable ignored){}
		return null;
	}

	byte[] getDataDirect(int service, String url, String key, byte[] jigdat){
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			writeShort(baos, 7);
			writeInt(baos, intArray[50]);
			writeShort(baos, 0);
			writeByte(baos, service);
			writeString(baos, url);
			if (service == 13){
				if (key != null)
					writeString(baos, key);
				else
					writeString(baos, "");
				if (jigdat != null){
					writeInt(baos, jigdat.length);
					baos.write(jigdat);
					jigdat = null;
				}
			}
			writeShort(baos, 773);
			writeByte(baos, intArray[79]);
			byte[] byteRes = baos.toByteArray();
			baos.close();

			byteRes = getAllMetaData(byteRes, 0);
			// Read right away because another request would overwrite intArray[48].
			int htmlID = intArray[48];
			byteRes = httpAccess(string[3], byteRes);

			return readMetaData(byteRes, htmlID);
		}catch (Throwable e){
			e.printStackTrace();
		}
		return null;
	}

}
