import java.io.ByteArrayOutputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class C extends Canvas implements Runnable, CommandListener {

	static A mapp;
	//設定値
	static int[] intArray = new int[165];
	//時間等
	static long[] longArray = new long[10];
	static String[] strArray = new String[32];
	static String[] string; //定数文字列
	static Graphics g;
	static int[] fontSizeList;
	static Object[] accessBrowser = null;
        /** レスポンスを受け取ったら、このフラグをtrueにする */
	static boolean addPageID = false; //ページID追加
	static Object[][] taskData = new Object[0][];
	static int[] taskType = new int[0]; //タスク種別（1:画像）
	//プラグインデータ
	static PluginData[] pluginData;

	//大きい画像を複数表示する
	void drawBigImage(Graphics g, int imgStart, int imgCount, int x, int y, int w, int h, Object[] pageData) {
		int[] intData = (int[])pageData[1];
		String[] strData = (String[])pageData[2];
		Font fn = (Font)pageData[4];
		int[][] linkList = (int[][])pageData[5];
		String[] linkData = (String[])pageData[6];
		Image[] imgData = (Image[])pageData[7];
		int[] imgLink = (int[])pageData[24]; //画像に対応するリンクの位置
		//描画
		int imgX = 0, imgY = 0;
		for(int i = 0; i < imgCount; i++) {
			// imgStart is 1-based, so the first tile drawn is imgData[imgStart - 1].
			Image mi = imgData[imgStart + i - 1];
			int ix = x + imgX, iy = y + imgY;
			int iw = mi.getWidth();
			// Clip each tile to what remains of the w x h box: at imgX=200 in a 240-wide box, a
			// 64-pixel tile is drawn only 40 wide.
			if(iw > w - imgX) iw = w - imgX;
			int ih = mi.getHeight();
			if(ih > h - imgY) ih = h - imgY;
			// Tiles outside the visible window are skipped; the window starts at
			// intData[47],intData[48] and spans intArray[0] by intArray[1].
			if(ix + mi.getWidth() >= intData[47] && ix < intData[47] + intArray[0] &&
					iy + mi.getHeight() >= intData[48] && iy < intData[48] + intArray[1]) {
				drawImage2(mi, ix, iy, 0, 0, iw, ih);
			}
			imgX += mi.getWidth();
			// Tiles fill a row left to right until the row reaches w, then the next row starts one
			// tile height lower; rows assume equal tile heights.
			if(imgX >= w) {
				//１行終了
				imgX = 0;
				imgY += mi.getHeight();
				if(imgY >= h) break;
			}
		}
	}

	//等倍なら分割画像を描画し、それ以外は枠だけを描画する
	boolean drawScaledImage(Graphics g, int imgStart, int imgCount, int x, int y, int w, int h, Object[] pageData) {
		int[] intData = (int[])pageData[1];
		String[] strData = (String[])pageData[2];
		Font fn = (Font)pageData[4];
		Image[] imgData = (Image[])pageData[7];
		int[] imgLink = (int[])pageData[24]; //画像に対応するリンクの位置
		boolean simg = true;
		//描画
		try {
			// 256 means scale 1.0 in 8.8 fixed point; only then are the tiles drawn.
			if(intData[51] == 256) {
				C.g = g;
				int imgX = 0, imgY = 0;
				for(int i = 0; i < imgCount; i++) {
					Image mi = imgData[imgStart + i - 1];
					int ix = x + imgX, iy = y + imgY;
					int iw = mi.getWidth();
					if(iw > w - imgX) iw = w - imgX;
					int ih = mi.getHeight();
					if(ih > h - imgY) ih = h - imgY;
					// Only vertical visibility is tested here, against intData[63].
					if(iy + mi.getHeight() >= intData[63] && iy < intData[63] + intArray[1]) {
						drawImage2(mi, ix, iy, 0, 0, iw, ih);
					}
					imgX += mi.getWidth();
					if(imgX >= w) {
						//１行終了
						imgX = 0;
						imgY += mi.getHeight();
						if(imgY >= h) break;
					}
				}
				return true;
			}
		} catch(Throwable e) {}
		//拡大・縮小の時には画像を描画しない
		int ax = (x * intData[51]) >> 8, ay = (y * intData[51]) >> 8;
		int aw = (w * intData[51]) >> 8, ah = (h * intData[51]) >> 8;
		g.setColor(0);
		g.drawRect(ax, ay, aw, ah);
		g.drawLine(ax, ay, ax + aw, ay + ah);
		return simg;
	}

	void setRequest(String req, String base, int reqType, Object[] pageData) {
		try {
		int[] intData = (int[])pageData[1];
		String[] strData = (String[])pageData[2];
		Font fn = (Font)pageData[4];
		int[][] linkList = (int[][])pageData[5];
		String[] linkData = (String[])pageData[6];
		byte[] postString = (byte[])pageData[9]; //POST文字列
		//
		System.out.println("REQ:" + req);
		System.out.println("HREF:" + base);
		if(pageData[20] != null) {
			// A running plugin for this page is stopped before any new request replaces it.
			pluginTerminate((Object[])pageData[20]);
			pageData[20] = null;
		}
		// An empty request loads the URL in strArray[9]; a null request would fail at req.equals
		// below and be caught.
		if(req != null && req.length() == 0) req = strArray[9];
		if(intArray[46] > 0) intData[79] = 1;
		cancelHttp();
		if(req.equals(string[7])) {
			intData[73] = 1;
			String lang = "";
			if(intArray[79] != 2) lang = "_en";
			makePage(readResource("blank" + lang + ".dat"), pageData);
			intData[17] = 0;
			return;
		}
		if(req.equals(string[8])) {
			intData[73] = 1;
			String lang = "";
			if(intArray[79] != 2) lang = "_en";
			makePage(readResource("error" + lang + ".dat"), pageData);
			intData[17] = 0;
			return;
		}
		String req2 = getCanonicalURL(req, base);
		//アンカー
		strData[5] = null;
		int anc = req2.indexOf('#');
		// The anchor ends at the first NUL character if there is one, otherwise at the end of the
		// string.
		int aend = req2.indexOf(0);
		if(aend < 0) aend = req2.length();
		if(anc > 0) {
			strData[5] = req2.substring(anc + 1, aend);
		}
		String httpReq = req2;
		if(req2.indexOf('?') > 0) {
			//GETサーバー
			int qu = req2.indexOf('?');
			httpReq = req2.substring(0, qu);
			//パラメータ内のURLを取り出す
			if(httpReq.startsWith(string[594])) {
				String jst = req2.substring(qu + 1);
				qu = jst.indexOf(string[595]);
				if(qu >= 0) {
					// Skips three characters past the match of string[595], which assumes that
					// marker is three characters long.
					String jreq = jst.substring(qu + 3);
					jreq = urlDecode(jreq);
					// The URL carried in the query is used only when it begins with string[4] and
					// ends with one of the two Jiglet suffixes.
					if(jreq.startsWith(string[4]) && (jreq.endsWith(string[452]) || jreq.endsWith(string[459]))) {
						httpReq = jreq; //これでウェブを読む
						req2 = httpReq;
					}
				}
			}
		}
		int jigletFlag = -1; //JigletID
		boolean isJiglet = false;
		if(httpReq.endsWith(string[452])) { //Jiglet
			isJiglet = true;
			jigletFlag = jigletProcess(req2, null);
		}
		if(httpReq.endsWith(string[459])) { //JigletPack
			isJiglet = true;
			jigletFlag = jigletPackProcess(req, base, false, false, 0);
		}
		if(isJiglet) {
			if(jigletFlag >= 0) {
				for(int i = 0; i < pluginData.length; i++) {
					if(pluginData[i].id == jigletFlag) {
						if((pluginData[i].type & 2) > 0 && pageData != null && intData[72] >= 0) { //プラグインとして起動
							pageData[20] = pluginInit("L" + jigletFlag);
							intData[9] = intData[8];
							intData[8] = 40;
						} else {
							addTask(Integer.toString(jigletFlag), 2, 2);
							intData[93] = 1;
						}
						return;
					}
				}
				return;
			}
			//失敗
			if(linkList != null) return;
			req2 = strArray[9]; //トップページを読む
		}
		if(httpReq.endsWith(string[632])) {
			showDialog(string[636], -1);
			return;
		}
		//電話発信
		if(httpReq.startsWith(string[11])) {
			clearKey();
			mapp.platformRequest("tel:" + httpReq.substring(4));
			clearKey();
			return;
		}
		intData[17] = 0;
		intData[73] = reqType;
		// The page ID only advances for a request type other than 2, and only once the previous
		// response has set addPageID.
		if(addPageID && intData[73] != 2) {
			intArray[131]++;
			intArray[132] = intArray[131];
		}
		intArray[134] = 0;
		strData[6] = req2; //レスポンス完了時に参照
		byte[] dat = postString;
		postString = null; //ガベージコレクション
		pageData[9] = null;
		accessBrowser = pageData;
		//POSTデータ結合
		intArray[133] = 1;
		// With no POST body, two zero bytes stand in as an empty size field.
		if(dat == null) dat = new byte[2]; //ブランク・サイズだけデータ
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		//バージョン
		writeShort(baos, 7);
		writeInt(baos, intArray[50]);
		writeShort(baos, intArray[132]);
		writeByte(baos, 0);
		Font wfn = getFont(fontSizeList[intArray[55]]);
		// Twice the width of "A" is sent as one byte, so wide fonts can overflow it.
		writeByte(baos, wfn.stringWidth("A") * 2);
		writeByte(baos, wfn.getHeight());
		int flag = 0;
		if(true) flag += 4;
		//画像
		if(intData[27] > 0) {
			flag += 8;
			intData[27] = 0;
		} else {
			if(intArray[53] == 0) flag += 64;
			if(intArray[54] == 0) flag += 8;
			if(intArray[54] == 2) {
				flag += 8;
				flag += 16;
			}
		}
		if(intArray[56] == 1) flag += 256;
		if(intArray[56] == 2) flag += 128;
		writeShort(baos, flag);
		writeByte(baos, intData[10]);
		writeString(baos, req2);
		writeString(baos, strData[4]); //Referrer
		baos.write(dat, 0, dat.length);
		//ヘッダ
		writeShort(baos, 0x0305);
		// Value 3 is sent as 127.
		if(intArray[73] == 3) {
			writeByte(baos, 127);
		} else {
			writeByte(baos, intArray[73]);
		}
		writeString(baos, strArray[10]);
		writeByte(baos, intArray[74]);
		writeString(baos, "");
		//モバイル情報
		writeShort(baos, intArray[0]);
		writeByte(baos, intArray[79]);
		writeByte(baos, 2);
		dat = baos.toByteArray();
		baos.close();
		baos = null;
		//Metaデータを追加する
		byte[] dicDat1 = null;
		byte[] dicDat3 = null;
		byte[] feedData = null;
		// The first request sends bookmark data and marks longArray[9] as nonzero; later requests
		// fetch RSS only when more than 700 KB is free and at least 120000 ms have passed.
		if(longArray[9] == 0) {
			//Bookmarkの送信データを作る
			Bookmark.getSendData(intArray[50]);
			longArray[9] = 1;
		} else {
			System.gc();
			//余裕の無い場合はRSSを取得しない/２分待つ
			if(Runtime.getRuntime().freeMemory() > (700 * 1024) && System.currentTimeMillis() - longArray[9] >= 120000) {
				feedData = encodeRSSData();
			}
		}
		dicDat1 = null; //ガベージ・コレクション
		dicDat3 = null; //ガベージ・コレクション
		intData[74] = -1;
		intData[75] = -1;
		intData[76] = -1;
		int metaDat = -1;
		ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
		writeInt(baos2, intArray[50]);
		writeInt(baos2, 0);
		int metaCount = 0;
		// dicDat1 and dicDat3 are always null at this point, so only the page request is counted
		// and written.
		if(dat != null) metaCount++;
		if(dicDat1 != null) metaCount++;
		if(dicDat3 != null) metaCount++;
		writeByte(baos2, metaCount);
		if(dat != null) {
			//特定サーバーへのアクセスは高圧縮
			int puCompress = 0;
			String churl = req2;
			if(churl.startsWith("http://")) churl = churl.substring(7);
			if(churl.endsWith("/")) churl = churl.substring(0, churl.length() - 1);
			for(int i = 669; i < 677; i++) {
				if(churl.equals(string[i])) {
					puCompress = 1;
					break;
				}
			}
			if(intArray[61] == 0 && puCompress == 0) {
				intData[74] = writeMetaData(baos2, dat, 0);
			} else { //高圧縮
				intData[74] = writeMetaData(baos2, dat, 3);
			}
		}
		if(dicDat1 != null) {
			intData[75] = writeMetaData(baos2, dicDat1, 1); //ブックマーク
		}
		if(dicDat3 != null) {
			intData[76] = writeMetaData(baos2, dicDat3, 2); //RSS
		}
		dat = baos2.toByteArray();
		baos2.close();
		baos2 = null;
		strData[4] = "";
		intArray[94] = dat.length;
		//前の通信の終了を待つ
		while(intArray[46] > 0) {
			sleep(10);
		}
		intData[11] = 0;
		intData[18] = 1;
		strData[7] = req2;
		//ブラウザアクセス開始
		intArray[134] = 0;
	    strArray[22] = req2;
	    intArray[46] = 1;
	    intData[79] = 0;
		httpAccess2(string[3], dat, pageData, 1); //通信
		} catch(Throwable e) {e.printStackTrace();}
	}

	void browserHttpReceived(byte[] dat, Object[] pageData, int connectType) {
		int[] intData = (int[])pageData[1];
		String[] strData = (String[])pageData[2];
		Font fn = (Font)pageData[4];
		int[][] linkList = (int[][])pageData[5];
		String[] linkData = (String[])pageData[6];
		String[] postList = (String[])pageData[10];
		byte[][] waitPack = (byte[][])pageData[11];
		byte[][][] imgPack = (byte[][][])pageData[12]; //画像データ
		int[][] formData = (int[][])pageData[13];
		String[][] formValueData = (String[][])pageData[14];
		//
		if(dat != null) intArray[94] += dat.length;
		if(connectType == 1) {
		try {
		if(dat != null) {
			//ブラウザに表示--バイト数カウント開始
			intArray[133] = 2;
			intArray[134] = 0;
			// The section offsets saved by setRequest in intData[74..76] locate each part of the
			// response; -1 means that section was not requested.
			if(intData[75] >= 0) {
				byte[] metaDat = readMetaData(dat, intData[75]);
				if(metaDat != null) {
					Bookmark.readReceivedData(metaDat);
					writeBookmark(null);
					makeBookmarkMenu(-1);
				}
			}
			if(intData[76] >= 0) { //RSSを読む
				byte[] metaDat = readMetaData(dat, intData[76]);
				if(metaDat != null) {
					decodeRSSData(metaDat);
				}
			}
			intArray[134] = 10;
			if(intData[74] >= 0) {
				//読み込み
				dat = readMetaData(dat, intData[74]);
				if(intData[72] >= 0) {
					cachePageData(pageData);
				}
				makePage(dat, pageData);
			}
			// addPageID becomes true only when the response matches the latest page ID.
			if(intArray[132] == intArray[131] &&
			(intArray[131] > 0 || !strData[1].startsWith(string[9]))) {
				addPageID = true;
			}
		} else {
			// With no page loaded, a missing response is thrown so that the error page is shown;
			// with a page, the old page stays.
			if(linkList == null) {
				strArray[22] = null;
				intArray[46] = 0;
				if(intData[79] == 0) intData[11] = 1;
				throw new Exception();
			} else {
				strArray[22] = null;
				intArray[46] = 0;
				if(intData[79] == 0) intData[11] = 1;
				return;
			}
		}
		} catch(Throwable e) {
			intArray[134] = 0;
			if(accessBrowser == pageData) strArray[22] = null;
			//失敗
			if(intData[72] < 0 || !addPageID) {
				String lang = "";
				if(intArray[79] != 2) lang = "_en";
				makePage(readResource("error" + lang + ".dat"), pageData);
			}
			intArray[46] = 0;
			//
			e.printStackTrace();
		}
	} else if(connectType == 2) {
		try {
		Image[] mb = (Image[])pageData[7];
		int[] imgLink = (int[])pageData[24]; //画像に対応するリンクの位置
		byte[] bup = readMetaData(dat, intData[74]);
		int bc = 0;
		intData[22] += bup.length;
		long ptm = System.currentTimeMillis();
		while(bc < bup.length) {
			// A negative intData[25] counts down the four bytes of the big-endian image size: -4
			// gives shift 24, and -1 gives shift 0.
			if(intData[25] < 0) {
				//画像サイズ（4バイト）を読む
				int sft = (-intData[25] - 1) * 8;
				intData[26] |= (bup[bc] & 255) << sft;
				intData[25]++;
				if(intData[25] == 0) {
					// A size larger than free memory, even after a GC, aborts the image transfer.
					if(intData[26] < 0 || intData[26] > Runtime.getRuntime().freeMemory()) {
						System.gc();
						if(intData[26] < 0 || intData[26] > Runtime.getRuntime().freeMemory()) {
							throw new Exception();
						}
					}
					imgPack[intData[72]][intData[24]] = new byte[intData[26]];
				}
				bc++;
				continue;
			}
			// Copies what this chunk holds of the current image; a partial image resumes at offset
			// intData[25] on the next call.
			if(bc + (intData[26] - intData[25]) >= bup.length) {
				int ct = bup.length - bc;
				System.arraycopy(bup, bc, imgPack[intData[72]][intData[24]], intData[25], ct);
				intData[25] += ct;
				bc += ct;
			} else {
				System.arraycopy(bup, bc, imgPack[intData[72]][intData[24]], intData[25], intData[26] - intData[25]);
				bc += intData[26] - intData[25];
				intData[25] = intData[26];
			}
			if(intData[25] == intData[26]) {
				//１つの画像が読み込まれた時
				//キャンセルされる
				if(intData[79] == 1) break;
				//画像が読み込めない
				if(!checkMemoryForImage()) {
					//表示中以外の画像タスクの画像を削除して回復を試みる
					for(int i = 0; i < taskType.length; i++) {
						if(i == intArray[20]) continue;
						if(taskType[i] == 1) disposeImage(taskData[i]);
					}
					System.gc();
					//失敗
					if(!checkMemoryForImage()) {
						// Setting the received count equal to the total stops any further image
						// requests.
						intData[22] = intData[23];
						break;
					}
				}
				// Resets the state to read the next image's four-byte size.
				intData[25] = -4;
				intData[26] = 0;
				intData[24]++;
				pageData[7] = mb;
				//進捗
				intArray[134] = intData[24] * 100 / mb.length;
			}
		}
		// More image data is still expected, so the next part is requested and the completion
		// steps are deferred.
		if(intData[22] < intData[23] && intData[79] == 0) {
			browserAccessForImage(pageData);
			return;
		}
		if(intArray[70] >= 2 && intData[18] > 0) vibrate(200);
		intArray[46] = 0;
		//キャッシュ保存と通信量の記録
		writeCacheToSD(pageData);
		addPacket(intArray[94]);
		} catch(Throwable e) {
			intArray[46] = 0;
			e.printStackTrace();
		}
		intData[77] = 0;
		intData[78] = 0;
		intData[79] = 0;
	    if(accessBrowser == pageData) {
	        strArray[22] = null;
	        intArray[46] = 0;
	    }
		} else {
			intArray[46] = 0;
		}
	}

	void addPacket(int size) {
		if(size > 0) {
			int size2 = 0;
			switch(intArray[68]) {
			case 1:
				// Charge in units of 128 bytes: in mode 1, 25600 bytes gives 200*5/100+1 = 11.
				// Other modes charge 0.
				size2 = (size / 128) * 5 / 100 + 1;
				break;
			case 2:
				size2 = (size / 128) * 2 / 100 + 1;
				break;
			}
			int pre = intArray[91];
			intArray[90] += size / 128;
			intArray[91] += size2;
			writePacket();
			//パケットが課金された
			if(size2 > 0) {
				strArray[12] = (size / 128) + string[325] + size2 + string[326] + intArray[90] + string[325] + intArray[91] + '円';
				longArray[5] = System.currentTimeMillis();
			}
			intArray[95] = 0;
			if(intArray[69] < 3) {
				int rsv = 500;
				if(intArray[69] == 1) rsv *= 2;
				if(intArray[69] == 2) rsv *= 2;
				// intArray[95] records the first multiple of rsv that the running total has just
				// passed, for example crossing 1000 when rsv is 1000.
				for(int i = rsv; i <= intArray[91]; i += rsv) {
					//今、超えるとき
					if(pre < i && intArray[91] >= i) {
						intArray[95] = i;
						break;
					}
				}
			}
		}
		// The per-request byte counter is always reset, even when size is 0.
		intArray[94] = 0;
	}

}
