import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

//--------------------------------------------------------------------
class C extends Canvas implements Runnable,CommandListener {
	static Display display;

	static int [] intArray=new int[165];
	static long [] longArray=new long[10];
	static String [] string;
	
	static String [] historyTitle;
	static String [] historyURL;
	static int [] historyDate;
	static int [] historyTime;
	static int [] historyHash;
	
	static Bookmark [] bookmarkList;
	
	static String [] urlList=null;
	// URL変換
	private static char [] urlCharArray=new char[1024];
	
	// フォルダ選択
	static Vector folderList;
	String [] selectFolderList;

	//------------------------------------------
	// RSS用
	//------------------------------------------
	static int [] rssChannelFlag;
	static int [] rssChannelState;
	static int [] rssChannelID;
	static String [] rssChannelName;
	static long [] rssChannelUpdateTime;
	static String [] rssChannelURL;

	static int [] rssDataFlag;
	static int [] rssDataID;
	static int [] rssDataTime;
	static int [] rssParentID;
	static String [] rssTitle;
	static String [] rssLink;
	

	static Image taskBG;

	void restorePageData(Object [] pageinf) {
		int [] info=(int [])pageinf[1];
		String [] url=(String [])pageinf[2];
		Font menuFont=(Font)pageinf[4];

		int [][] imageData=(int [][])pageinf[5];
		String [] imageURL=(String [])pageinf[6];
		String [] ahref=(String [])pageinf[10];
		byte [][] cachePNGData=(byte [][])pageinf[11];
		byte [][][] cacheFormData=(byte [][][])pageinf[12];
		int [][] mapLvData=(int [][])pageinf[13];
		String [][] scanInfo=(String [][])pageinf[14];
		
		// Restores the cursor and scroll position that was saved for the current page level.
		info[45]=mapLvData[info[72]][0];
		info[46]=mapLvData[info[72]][1];
		info[47]=mapLvData[info[72]][2];
		info[48]=mapLvData[info[72]][3];

		try {
			//テキストボックスの内容をコピー
			if (scanInfo[info[72]]!=null) {
				String [] scanValue=scanInfo[info[72]];
				int valpos=0;
				// Saved form values are matched to form items by order; types 5 and 6 hold numeric
				// state, types 7 and 8 hold text in imageURL. A null entry still uses up one slot,
				// and any parse error quietly stops the restore.
				for (int n=0;n<imageData.length && valpos<scanValue.length;n++) {
					int type=imageData[n][5];
					if (scanValue[valpos]!=null) {
						switch (type) {
						case 5:
							imageData[n][10]=Integer.parseInt(scanValue[valpos]);
							valpos++;
							break;
						case 6:
							imageData[n][10]=Integer.parseInt(scanValue[valpos]);
							valpos++;
							break;
						case 7:
							imageURL[imageData[n][9]]=scanValue[valpos++];
							break;
						case 8:
							imageURL[imageData[n][9]]=scanValue[valpos++];
							break;
						default:
							break;
						}
					} else valpos++;
				}

			}
		} catch (Throwable e) { }

	}
	
	static void vibrate(int ms) {
		if (taskBG!=null) display.vibrate(ms);
	}

//-----------------------------------------------------------------------------
	void browserAccessForImage(Object [] pageinf) {

		int [] info=(int [])pageinf[1];
		String [] url=(String [])pageinf[2];
		Font menuFont=(Font)pageinf[4];

		info[78]=1;
		try {

			int addsize=76800;
			ByteArrayOutputStream buf = new ByteArrayOutputStream();

			writeShort(buf,7);
			writeInt(buf,intArray[50]);
			writeShort(buf,intArray[132]);
			
			writeByte(buf,1);
			writeInt(buf,info[22]);
			int addpos2=info[23]-info[22];
			// Asks for at most 76800 bytes, or fewer when less than that remains between the two
			// offsets.
			if (addpos2<addsize) addsize=addpos2;
			writeInt(buf,addsize);
			
			byte [] buf2 = buf.toByteArray();
			buf.close(); buf=null;

			byte [] data = getAllMetaData(buf2, 0);
			info[74]=intArray[48];
			intArray[46]=1;
			
			httpAccess2(string[3],data,pageinf,2);
		} catch (Throwable e) {
			e.printStackTrace();
			info[78]=1;
		}
	}

	void disposeImage(Object [] pageinf) {
		try {
			int [][] imageData=(int [][])pageinf[5];
			String [] imageURL=(String [])pageinf[6];
			Image [] cacheImage=(Image [])pageinf[7];
			int [] imageList=(int [])pageinf[24];
			
			for (int n=0;n<cacheImage.length;n++) {
				if (cacheImage[n]!=null) {
					cacheImage[n]=null;
				}
			}

			Object [] queueinf=(Object [])pageinf[21];
			// The queue keeps entries in groups of three; a length that is not a multiple of three
			// throws on the last group, and the catch below then skips clearing pageinf[7] and
			// pageinf[8].
			for (int n=0;n<queueinf.length;n+=3) {
				queueinf[n  ]=null;
				queueinf[n+1]=null;
				queueinf[n+2]=null;
			}
			queueinf=null;

			pageinf[7] = null;
			pageinf[8] = null;
		} catch (Throwable e) {
		}
	}

	//--------------------------------------------------------------------
	static String getCacheFileName(String url) {
		String hash=Integer.toHexString(url.hashCode());
		// Drops the first hex digit of the hash, so two URLs whose hashes differ only in that
		// digit share one cache file name; a hash with a single hex digit gives just "C".
		return "C"+hash.substring(1).toUpperCase();
	}

	//--------------------------------------------------------------------
	void readCacheFromSD(Object [] pageinf) {
	}

	//--------------------------------------------------------------------
	void writeCacheToSD(Object [] pageinf) {
	}
	
	static void deleteCache(String url) {
	}
	
	static void deleteCache(String [] url) {
	}
	
	//--------------------------------------------------------------------
	int getCursorSpeed() {
		int spd;
		long longa=System.currentTimeMillis();
		int longb=(int)(longa-longArray[1]);
		longArray[1]=longa;
		// Speed is the current acceleration scaled by the time since the last call, counted in 50
		// ms steps; e.g. acceleration 6 after 100 ms gives 12.
		spd=intArray[88]*longb/50;
		
		longb=(int)(longa-longArray[0]);
		// intArray[82] shortens the acceleration interval; values of 150 or more make this a
		// division by zero.
		if (longb>=150-intArray[82]) {
			intArray[88]+=longb/(150-intArray[82])
			+intArray[82]/15;
			longArray[0]=longa;
		}
		if (spd==0) spd=1;

		int maxspd=intArray[81]+5;
		// The acceleration cap grows with intArray[81]; e.g. 35 gives 3+40*40/240 = 9, and above
		// 50 it rises linearly instead, e.g. 60 gives 48.
		maxspd=3+maxspd*maxspd/240;
		if (intArray[81]>50) {
			maxspd=(intArray[81]-50)*2+28;
		}
		if (intArray[88]>maxspd) { intArray[88]=maxspd; }
		
		// A pending flag makes this call repeat the previous speed once instead of the freshly
		// computed one.
		if (intArray[113]>0) {
			spd=intArray[114];
			intArray[113]=0;
		}
		if (spd>150) { spd=150; }
		intArray[114]=spd;
		return spd;
	}
	
	//--------------------------------------------------------------------
	void clearCursorSpeed() {
		intArray[89]=0;
		intArray[88]=3;
		longArray[1]=System.currentTimeMillis();
		longArray[0]=System.currentTimeMillis();
	}

	//--------------------------------------------------------------------
	void limitCursorPos(int mvx,int mvy,Object [] pageinf) {
		int [] info=(int [])pageinf[1];
		String [] url=(String [])pageinf[2];
		Font menuFont=(Font)pageinf[4];
		
		if (info[45]<0) info[45]=0;
		if (info[46]<0) info[46]=0;
		int lim=3;
		int lim2=5;
		// Keeps the cursor inside the page, 3 pixels from the right edge and 5 from the bottom.
		if (info[45]>=info[12]-lim) info[45]=info[12]-lim;
		if (info[46]>=info[13]-lim2) info[46]=info[13]-lim2;
		
		if (mvx<0) {
			// Moves the scroll origin toward centring the cursor on screen, but stops exactly at
			// the centred position instead of passing it in a single step.
			if (info[47]>=info[45]-intArray[0]/2
			&& info[47]<=info[45]-intArray[0]/2-mvx)
			{
				info[47]=info[45]-intArray[0]/2;
			} else if (info[47]>=info[45]-intArray[0]/2) {
				info[47]+=mvx;
			}
		}

		if (mvx>0) {
			if (info[47]<=info[45]-intArray[0]/2
			&& info[47]>=info[45]-intArray[0]/2-mvx)
			{
				info[47]=info[45]-intArray[0]/2;
			} else if (info[47]<=info[45]-intArray[0]/2) {
				info[47]+=mvx;
			}
		}

		if (mvy<0) {
			if (info[48]>=info[46]-intArray[1]/2
			&& info[48]<=info[46]-intArray[1]/2-mvy)
			{
				info[48]=info[46]-intArray[1]/2;
			} else if (info[48]>=info[46]-intArray[1]/2) {
				info[48]+=mvy;
			}
		}

		if (mvy>0) {
			if (info[48]<=info[46]-intArray[1]/2
			&& info[48]>=info[46]-intArray[1]/2-mvy)
			{
				info[48]=info[46]-intArray[1]/2;
			} else if (info[48]<=info[46]-intArray[1]/2) {
				info[48]+=mvy;
			}
		}

		// The scroll origin may run at most 3 pixels past the last full screen of the page, and
		// never below zero.
		if (info[47]>info[12]-intArray[0]+lim) {
			info[47]=info[12]-intArray[0]+lim;
		}
		if (info[48]>info[13]-intArray[1]+lim) {
			info[48]=info[13]-intArray[1]+lim;
		}
		if (info[47]<0) info[47]=0;
		if (info[48]<0) info[48]=0;
	}
	
	//--------------------------------------------------------------------
	void setDefaultSoftLabel(Object [] pageinf) {
		setSoftLabel(
			string[13],
			intArray[46]>0 ? string[17] : string[15]
		);
	}

	//--------------------------------------------------------------------
	// URL取得
	//--------------------------------------------------------------------
	static String getCanonicalURL(String baseURL,String relativeURL) {

		if (baseURL==null) return relativeURL;
		if (relativeURL==null) return baseURL;
		
		if (relativeURL.length()==0) {
			// An empty relative URL resolves to the base's directory: everything up to and
			// including its last '/'.
			int pos=baseURL.lastIndexOf('/');
			if (pos>0) baseURL=baseURL.substring(0,pos+1);
			
			return baseURL;
		}
		// 内部リンク（自分自身)
		if (relativeURL.charAt(0)=='#') {
			return baseURL+relativeURL;
		}
		if (relativeURL.charAt(0)=='?') {
			int pos=baseURL.indexOf('?');
			if (pos>0) {
				baseURL=baseURL.substring(0,pos);
			}
			return baseURL+relativeURL;
		}
		
		// The query is stripped from the base before any path resolution, so it never leaks into
		// relative results.
		if (baseURL.indexOf('?')>=0) {
			baseURL=baseURL.substring(0,baseURL.indexOf('?'));
		}
		
		// そのまま
		if (relativeURL.startsWith(string[ 10]) ||
		relativeURL.startsWith(string[ 11])
		) {
			return relativeURL;
		}
		String protocol=getProtocol(relativeURL);
		if (protocol!=null) {
			if (protocol.equals("http")) {
				relativeURL="http"+relativeURL.substring(4);
				
				if (relativeURL.indexOf('/',7)<0) {
					int pos=relativeURL.indexOf('?',7);
					if (pos==-1) relativeURL=relativeURL+"/";
					else relativeURL=relativeURL.substring(0,pos)+"/"+relativeURL.substring(pos);
				}
				
				return relativeURL;
			} else if (protocol.equals("https")) {
				relativeURL="https"+relativeURL.substring(5);
				
				if (relativeURL.indexOf('/',8)<0) {
					int pos=relativeURL.indexOf('?',8);
					if (pos==-1) relativeURL=relativeURL+"/";
					else relativeURL=relativeURL.substring(0,pos)+"/"+relativeURL.substring(pos);
				}
				
				return relativeURL;
			} else if (protocol.equals(string[ 10])) {
				return string[ 10]+relativeURL.substring(7);
			} else if (protocol.equals(string[ 11])) {
				return string[ 11]+relativeURL.substring(4);
			}
		}
		String baseProto=getProtocol(baseURL);
		
		// プロトコルが同じ
		String proto;
		if (baseProto==null) {
			proto="";
		} else if (baseProto.equals("http")) {
			if (relativeURL.startsWith("//")) {
				return "http:"+relativeURL;
			}
			proto="http://";
			baseURL=baseURL.substring(7);
		} else if (baseProto.equals("https")) {
			if (relativeURL.startsWith("//")) {
				return "https:"+relativeURL;
			}
			proto="https://";
			baseURL=baseURL.substring(8);
		} else {
			proto="";
		}

		// ドメイン->初期化
		int pos=0;
		for (int n=0;n<proto.length();n++) urlCharArray[pos++]=proto.charAt(n);
		int baseDomPos=pos;

		// Copies the base into the shared buffer and records where the path begins; the static
		// urlCharArray makes this method non-reentrant and limits the combined result to 1024
		// characters.
		for (int n=0;n<baseURL.length();n++) {
			typechar:  {
				char c=baseURL.charAt(n);
				urlCharArray[pos++]=c;
				if (c=='/') {
					baseDomPos=pos;
					for (n++;n<baseURL.length();n++) {
						char c2=baseURL.charAt(n);
						urlCharArray[pos++]=c2;
					}
					break typechar;
				}
			}
		}
		// When the base has no '/', baseDomPos stays at the end of the scheme prefix, so this cuts
		// one character off the prefix.
		if (relativeURL.charAt(0)=='/') {
			// baseDomPos-1 keeps the host without its trailing '/', and the root-relative path
			// supplies its own leading '/'.
			return new String(urlCharArray,0,baseDomPos-1)+relativeURL;
		}
		
		// ディレクトリ
		while (urlCharArray[pos-1]!='/') pos--;
		for (int n=0;n<relativeURL.length();) {
			if (relativeURL.startsWith("../",n)) {
				// "../" removes one directory but never goes back past baseDomPos, the first
				// character after the host's '/', so extra "../" steps stay at the root.
				while (pos>baseDomPos) {
					pos--;
					if (urlCharArray[pos-1]=='/') break;
				}
				n+=3;
			} else if (relativeURL.startsWith("./",n)) {
				n+=2;
			} else {
				while (n<relativeURL.length()) {
					char c=relativeURL.charAt(n++);
					urlCharArray[pos++]=c;
					if (c=='/') break;
				}
			}
		}
		return new String(urlCharArray,0,pos);
	}
	
	//--------------------------------------------------------------------
	// プロコトルなどを、URLから取得
	//--------------------------------------------------------------------
	static String getProtocol(String url) {
		if (url.startsWith("https://")) return "https";
		if (url.startsWith("http://")) return "http";
		return null;
	}

	//--------------------------------------------------------------------
	static void makeFolderList(int folderID,int level) {
		for (int n=0;n<bookmarkList.length;n++) {
			Bookmark bm=bookmarkList[n];
			if ( bm.isFolder && bm.folderClientBID==folderID) {
				// Indents by taking level characters of string[114], so the nesting depth cannot
				// exceed its length.
				String text=string[114].substring(0,level)+bm.title;
				folderList.addElement(text);
				folderList.addElement(Integer.toString(bm.clientBID));
				makeFolderList(
				bm.clientBID,level+1
				);
			}
		}
	}
	
	//--------------------------------------------------------------------
	int showFolderList() {
		folderList=new Vector();
		folderList.addElement(string[544]);
		folderList.addElement("0");

		makeFolderList(0,1);
		
		// folderList alternates label and ID string, so half its size is the number of choices,
		// the root entry "0" included.
		selectFolderList=new String[folderList.size()/2];
		int [] folderIDs=new int[selectFolderList.length]; 
		for (int n=0;n<selectFolderList.length;n++) {
			selectFolderList[n]=(String)folderList.elementAt(n*2);
			folderIDs[n]=Integer.parseInt((String)folderList.elementAt(n*2+1));
		}
		
		intArray[96]=0;
		intArray[97]=0;

		clearKey();
		int nowkey;
		int num=selectFolderList.length;
		int dispnum=(intArray[1]-intArray[9]-9)
		/(intArray[9]+2);
		while (true) {
			setSoftLabel(string[20], string[18]);
			
			// Keeps the list's top row such that the selection stays visible with one row of
			// margin, then clamps it to the valid range.
			if (intArray[97]>intArray[96]-1) intArray[97]=intArray[96]-1;
			if (intArray[97]<=intArray[96]-dispnum+1) intArray[97]=intArray[96]-dispnum+2;
			if (intArray[97]>num-dispnum) intArray[97]=num-dispnum;
			if (intArray[97]<0) { intArray[97]=0; }
			paint(7,50);
			
			nowkey=getKey();

			if (num>=0) {
				if (nowkey==intArray[ 116]) {
					// Up and down wrap around; the key buffer is cleared upon reaching either end
					// so a held key pauses there.
					intArray[96]=(intArray[96]+num-1)%num;
					if (intArray[96]==0) clearKey();
				}
				if (nowkey==intArray[ 117]) {
					intArray[96]=(intArray[96]+1)%num;
					if (intArray[96]==num-1) clearKey();
				}
			}
			if (nowkey==8 || nowkey==65534) return folderIDs[intArray[96]];
			if (nowkey==65535 || nowkey==0) return -1;
		}
	}

	//--------------------------------------------------------------------
	static boolean checkFolder(Bookmark [] bmlist,int nowfolderid, int parentID) {
		// True when nowfolderid is parentID or lies below it in the tree; a cycle in the folder
		// links would recurse without end.
		if (nowfolderid==parentID) return true;
		
		for (int n=0;n<bmlist.length;n++) {
			if ( bmlist[n].folderClientBID==parentID
			&& bmlist[n].isFolder ) {
				if (checkFolder(bmlist,nowfolderid,bmlist[n].clientBID)) return true;
			}
		}
		return false;
	}
	
	//--------------------------------------------------------------------
	static void addURLList(String url) {
		int skippos=-1;
		for (int n=0;n<urlList.length;n++) {
			if (urlList[n].equals(url)) {
				skippos=n;
				break;
			}
		}
		
		String [] tmpurlList=urlList;
		// skippos>>>31 is 1 only when skippos is -1 (URL not found), so the array grows by one
		// slot for a new URL and keeps its size when an existing entry is moved to the front.
		urlList=new String[tmpurlList.length+(skippos>>>31)];
		
		int pos=1;
		for (int n=0;n<tmpurlList.length;n++) {
			if (n!=skippos) urlList[pos++]=tmpurlList[n];
		}
		urlList[0]=url;
		
		writeURL(urlList);
		
	}

	
	static void writeURL(String [] url) {
		try {
			// Retries with one more trailing URL dropped each pass until the encoded list fits
			// under 5120 bytes; preCut equal to the length writes an empty list, so some record is
			// written unless an exception stops it.
			for (int preCut=0;preCut<=url.length;preCut++) {
				ByteArrayOutputStream buf=new ByteArrayOutputStream();
				writeShort(buf,url.length-preCut);
				for (int n=0;n<url.length-preCut;n++) {
					writeString(buf,url[n]);
				}

				byte [] writeData=buf.toByteArray();
				buf.close();buf=null;

				if (writeData.length<5120) {
					writeSP(72680,writeData);
					return;
				}
			}
		} catch (Exception e) { }
	}

	//--------------------------------------------------------------------
	static void addHistory(String title,String url) {
		int skippos=-1;
		for (int n=0;n<urlList.length;n++) {
			if (urlList[n].equals(url)) {
				skippos=n;
				break;
			}
		}
		
		String [] tmpurlList=urlList;
		if (skippos<0) {
			urlList=new String[tmpurlList.length+1];
			System.arraycopy(tmpurlList,0,urlList,1,tmpurlList.length);
		} else {
			urlList=new String[tmpurlList.length];
			
			int pos=1;
			for (int n=0;n<tmpurlList.length;n++) {
				if (n!=skippos) urlList[pos++]=tmpurlList[n];
			}
		}

		urlList[0]=url;
		
		writeURL(urlList);
		makeURLMenu();
	}
	//--------------------------------------------------------------------
	static void writeHistory() {
		// historyURL.length>=0 always holds, so the loop ends only at the break after a write that
		// fits; each failed pass drops the oldest (last) entry from all five parallel arrays,
		// which must stay the same length.
		for (;historyURL.length>=0;) {
			try {
				ByteArrayOutputStream buf=new ByteArrayOutputStream();
				writeShort(buf,historyURL.length);
				for (int n=0;n<historyURL.length;n++) {
					writeString(buf,historyTitle[n]);
					writeString(buf,historyURL[n]);
					writeShort(buf,historyDate[n]);
					writeShort(buf,historyTime[n]);
				}

				byte [] writeData=buf.toByteArray();
				buf.close();buf=null;

				if (writeData.length<5120) {
					writeSP(77800,writeData);
					break;
				}
			} catch (Throwable e) {
			}

			String [] historyTitle3=historyTitle;
			String [] historyURL3=historyURL;
			int [] historyDate3=historyDate;
			int [] historyTime3=historyTime;
			int [] historyHash3=historyHash;
			// Once the arrays are empty this size becomes -1 and the allocation throws outside the
			// try, ending the loop without a write.
			historyTitle=new String[historyURL3.length-1];
			historyURL=new String[historyURL3.length-1];
			historyDate=new int[historyURL3.length-1];
			historyTime=new int[historyURL3.length-1];
			historyHash=new int[historyURL3.length-1];
			System.arraycopy(historyTitle3,0,historyTitle,0,historyURL.length);
			System.arraycopy(historyURL3,0,historyURL,0,historyURL.length);
			System.arraycopy(historyDate3,0,historyDate,0,historyURL.length);
			System.arraycopy(historyTime3,0,historyTime,0,historyURL.length);
			System.arraycopy(historyHash3,0,historyHash,0,historyURL.length);
		}
	}
	

	//--------------------------------------------------------------------
	static String addHttp(String url) {
		if (url.startsWith(string[ 4])) { return url; }
		if (url.startsWith(string[ 9])) { return url; }
		if (url.startsWith(string[ 5])) { return url; }
		return string[  4]+url;
	}
	
	//--------------------------------------------------------------------
	String convertPostData(String url,Object [] pageinf) {
		int pos2=url.indexOf('?');
		if (pos2<0) return url;
		
		String baseurl2=url.substring(0,pos2);
		url=url.substring(pos2+1);
		pos2=0;
		
		ByteArrayOutputStream buf=new ByteArrayOutputStream();
		
		// Reserves two bytes for the parameter count, which is only known after the loop and is
		// written big-endian below.
		buf.write(0); buf.write(0);
		int count=0;
		for (;pos2<url.length();) {
			int pos3=url.indexOf('&',pos2);
			if (pos3<0) pos3=url.length();
			
			String dat=url.substring(pos2,pos3);
			int pos4=dat.indexOf('=');
			if (pos4>=0) {
				String postName=dat.substring(0,pos4);
				String postData=dat.substring(pos4+1);
				// Pairs without '=' or with an empty name are skipped and not counted.
				if (postName.length()>0) {
					addPostData(buf,postName,urlDecode(postData));
					count++;
				}
			}
			
			pos2=pos3+1;
		}
		byte [] param= buf.toByteArray();
		try { buf.close();buf=null; } catch (Throwable e) {}
		
		param[0]=(byte)(count>>8); param[1]=(byte)(count);
		pageinf[9]=param;
		
		return baseurl2;
	}

	//--------------------------------------------------------------------
	void updateRSS() {
		try {
			showBottomMessage(string[132]);

			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			writeInt(buf,intArray[50]);

			writeInt(buf,0);
			writeByte(buf,1);
			
			byte [] metadata=encodeRSSData();
			// nowSize is kept so the reply can be read against the size of the request metadata.
			int nowSize=writeMetaData(buf,metadata,2);

			byte [] writeData = buf.toByteArray();
			buf.close(); buf = null;
			
			byte [] res=httpAccess(
			string[  3],
			writeData);
			metadata=readMetaData(res,nowSize);
			decodeRSSData(metadata);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	

	//--------------------------------------------------------------------
	void readRSSList() {
		// The record layout read here is a long, then a short channel count with fixed fields per
		// channel, then a short item count with fixed fields per item; any read error leaves
		// whichever arrays were already replaced.
		try {
			ByteArrayInputStream buf = new ByteArrayInputStream(
			readSP(82920,51200));
		
			longArray[ 7]=readLong(buf);
			
			int channelsize=readShort(buf);
			rssChannelID=new int[channelsize];
			rssChannelFlag=new int[channelsize];
			rssChannelState=new int[channelsize];
			rssChannelName=new String[channelsize];
			rssChannelUpdateTime=new long[channelsize];
			rssChannelURL=new String[channelsize];
			
			for (int n=0;n<rssChannelFlag.length;n++) {
				rssChannelID[n]=readInt(buf);
				rssChannelFlag[n]=readByte(buf);
				rssChannelState[n]=readByte(buf);
				rssChannelName[n]=readString(buf);
				rssChannelUpdateTime[n]=readLong(buf);
				rssChannelURL[n]=readString(buf);
			}
			
			int datasize=readShort(buf);
			rssDataID=new int[datasize];
			rssDataFlag=new int[datasize];
			rssParentID=new int[datasize];
			rssDataTime=new int[datasize];
			rssTitle=new String[datasize];
			rssLink=new String[datasize];
			
			for (int n=0;n<rssDataID.length;n++) {
				rssDataID[n]=readInt(buf);
				rssDataFlag[n]=readByte(buf);
				rssParentID[n]=readInt(buf);
				rssDataTime[n]=readInt(buf);
				rssTitle[n]=readString(buf);
				rssLink[n]=readString(buf);
			}
			buf.close(); buf = null;
		} catch (Throwable e) { }
	}	
}
//--------------------------------------------------------------------
