/*
 * Keeps bookmarks and folders in two static arrays, the local list and a queue of records to send,
 * and moves both through one big-endian byte format. Entries nest through folderClientBID, where 0
 * is the top level, and they gain a serverBID from received records. getList loads both lists and
 * the client ID counter through readBookmark when nothing is loaded yet. Edits, additions and
 * client deletions change the local list and queue records, and getSendData encodes the queue.
 * readReceivedData merges a reply and clears the queue, and writeBookmark prunes the list and
 * stores everything through C.writeSP.
 */
import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Image;

class Bookmark{
	String url,title;
	/**
	 * Server IDs stay 0 until received data supplies one. Client IDs start at 1, so a folder ID of
	 * 0 means top level.
	 */
	int serverBID,clientBID,folderServerBID,folderClientBID;
	/**
	 * The state codes are: 0 carries full data, 1 asks for a delete, 2 marks a local delete, 3
	 * assigns a server ID, and 4 and 5 are the markers built by sendAllBookmark and
	 * sendRecoverFlag.
	 */
	int state;
	boolean isFolder=false;

	private static byte bookmark_bytes[]=null;
	/**
	 * Both lists often hold the same Bookmark objects, so a change made through one is seen in the
	 * other.
	 */
	private static Bookmark bookmark[]=null,sendingBookmark[]=null;
	static long lastAccessTime=0;
	private static int appliID=0,nextClientBID;

	int type;
	int data1,data2;
	Image im;
	int array[];

	Bookmark(int state,int serverBID,int clientBID,int folderServerBID,int folderClientBID,boolean isFolder,String title,String url){
		this.state=state;
		this.serverBID=serverBID;
		this.clientBID=clientBID;
		this.folderServerBID=folderServerBID;
		this.folderClientBID=folderClientBID;
		this.title=title;
		this.url=url;
		this.isFolder=isFolder;
	}
	/**
	 * The layout is version 0, the low 48 bits of lastacc, userID, appliID and a 16-bit count.
	 * Each entry then has a state byte and both IDs, and only state 0 adds both folder IDs, a
	 * folder byte, and the title and URL, each with a 16-bit length. Counts, lengths and states
	 * keep only their low bits.
	 */
	static byte[] encodeBookmarkBytes(Bookmark bookmark[],int userID,int appliID,long lastacc)throws Exception{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		int b=0;
		//バージョン
		baos.write(b);

		//アクセス時刻
		b=(int)(lastacc>>40)&0xff;
		baos.write(b);
		b=(int)(lastacc>>32)&0xff;
		baos.write(b);
		b=(int)(lastacc>>24)&0xff;
		baos.write(b);
		b=(int)(lastacc>>16)&0xff;
		baos.write(b);
		b=(int)(lastacc>>8)&0xff;
		baos.write(b);
		b=(int)(lastacc>>0)&0xff;
		baos.write(b);

		//ユーザーID
		b=(userID>>24)&0xff;
		baos.write(b);
		b=(userID>>16)&0xff;
		baos.write(b);
		b=(userID>>8)&0xff;
		baos.write(b);
		b=(userID>>0)&0xff;
		baos.write(b);

		//アプリケーションの永続ID
		b=(appliID>>24)&0xff;
		baos.write(b);
		b=(appliID>>16)&0xff;
		baos.write(b);
		b=(appliID>>8)&0xff;
		baos.write(b);
		b=(appliID>>0)&0xff;
		baos.write(b);

		b=(bookmark.length>>8)&0xff;
		baos.write(b);
		b=bookmark.length&0x00ff;
		baos.write(b);

		for(int i=0;i<bookmark.length;i++){
			b=bookmark[i].state;
			baos.write(b);

			//サーバ側ブックマークＩＤ
			b=(bookmark[i].serverBID>>24)&0xff;
			baos.write(b);
			b=(bookmark[i].serverBID>>16)&0xff;
			baos.write(b);
			b=(bookmark[i].serverBID>>8)&0xff;
			baos.write(b);
			b=(bookmark[i].serverBID>>0)&0xff;
			baos.write(b);

			//クライアント側ブックマークＩＤ
			b=(bookmark[i].clientBID>>24)&0xff;
			baos.write(b);
			b=(bookmark[i].clientBID>>16)&0xff;
			baos.write(b);
			b=(bookmark[i].clientBID>>8)&0xff;
			baos.write(b);
			b=(bookmark[i].clientBID>>0)&0xff;
			baos.write(b);
			if(bookmark[i].state==0){
				//フォルダＩＤ
				b=(bookmark[i].folderServerBID>>24)&0xff;
				baos.write(b);
				b=(bookmark[i].folderServerBID>>16)&0xff;
				baos.write(b);
				b=(bookmark[i].folderServerBID>>8)&0xff;
				baos.write(b);
				b=(bookmark[i].folderServerBID>>0)&0xff;
				baos.write(b);

				//クライアント側フォルダＩＤ
				b=(bookmark[i].folderClientBID>>24)&0xff;
				baos.write(b);
				b=(bookmark[i].folderClientBID>>16)&0xff;
				baos.write(b);
				b=(bookmark[i].folderClientBID>>8)&0xff;
				baos.write(b);
				b=(bookmark[i].folderClientBID>>0)&0xff;
				baos.write(b);

				//フォルダかどうかのフラグ
				if(bookmark[i].isFolder==true){
					b=1;
					baos.write(b);
				}else{
					b=0;
					baos.write(b);
				}

				//ブックマークタイトル
				byte[] bytes_title=getBytes(bookmark[i].title);
				b=bytes_title.length;
				baos.write(0xff&(b>>8));
				baos.write(0x00ff&b);
				baos.write(bytes_title);

				//ブックマークURL
				byte[] bytes_url=getBytes(bookmark[i].url);
				b=bytes_url.length;
				baos.write(0xff&(b>>8));
				baos.write(0xff&b);
				baos.write(bytes_url);
			}
		}
		byte[] theBytes=baos.toByteArray();
		baos.close();
		baos=null;

		return theBytes;
	}
	/**
	 * The header offsets match encodeBookmarkBytes: time is at bytes 1..6, userID at 7..10 and
	 * appliID at 11..14.
	 */
	static long getLastAccessTime(byte[] bytes){
		return bytes2Long(bytes,1,6);
	}
	static int getUserID(byte[] bytes){
		return bytes2Int(bytes,7,4);
	}
	static int getAppliID(byte[] bytes){
		return bytes2Int(bytes,11,4);
	}
	static Bookmark[] decodeBookmarkBytes(byte bytes[]){
		int bytePtr=0;
		// 17 bytes is the header alone. Null input, shorter data or any later overrun returns null
		// rather than a partial list.
		if(bytes==null || bytes.length<17){
			return null;
		}
		//バージョン
		int version=(int)(bytes[bytePtr++])&0x00ff;
		if(version!=0){
			//異なるバージョン
			return null;
		}
		//アクセス時刻・ユーザーID・永続ＩＤは読み飛ばす
		bytePtr+=14;
		//ブックマーク数
		int bcnt=0;
		bcnt|=((int)(bytes[bytePtr++])&0xff)<<8;
		bcnt|=((int)(bytes[bytePtr++])&0xff)<<0;
		// Each record is at least 9 bytes (state and two IDs), so 27 remaining bytes allow at most
		// 3 records.
		if(bcnt>(bytes.length-bytePtr)/9){
			return null;
		}

		Bookmark bookmark[]=new Bookmark[bcnt];
		for(int i=0;i<bcnt;i++){
			if(bytePtr+9>bytes.length){
				return null;
			}
			//状態
			int state=((int)(bytes[bytePtr++])&0xff);
			//サーバ側ＩＤ
			int sid=0;
			sid|=((int)(bytes[bytePtr++])&0xff)<<24;
			sid|=((int)(bytes[bytePtr++])&0xff)<<16;
			sid|=((int)(bytes[bytePtr++])&0xff)<<8;
			sid|=((int)(bytes[bytePtr++])&0xff);
			//クライアント側ＩＤ
			int cid=0;
			cid|=((int)(bytes[bytePtr++])&0xff)<<24;
			cid|=((int)(bytes[bytePtr++])&0xff)<<16;
			cid|=((int)(bytes[bytePtr++])&0xff)<<8;
			cid|=((int)(bytes[bytePtr++])&0xff);
			if(state==0){
				// The 11 bytes cover the eight folder-ID bytes, the folder byte and the title
				// length. The title check then also reserves the two URL-length bytes.
				if(bytePtr+11>bytes.length){
					return null;
				}
				//サーバサイドフォルダＩＤ
				int folid=0;
				folid|=((int)(bytes[bytePtr++])&0xff)<<24;
				folid|=((int)(bytes[bytePtr++])&0xff)<<16;
				folid|=((int)(bytes[bytePtr++])&0xff)<<8;
				folid|=((int)(bytes[bytePtr++])&0xff);
				//クライアントサイドフォルダＩＤ
				int cfolid=0;
				cfolid|=((int)(bytes[bytePtr++])&0xff)<<24;
				cfolid|=((int)(bytes[bytePtr++])&0xff)<<16;
				cfolid|=((int)(bytes[bytePtr++])&0xff)<<8;
				cfolid|=((int)(bytes[bytePtr++])&0xff);
				//フォルダ？
				boolean isFolder;
				if((bytes[bytePtr++]&0xff)==1){
					//フォルダ
					isFolder=true;
				}else{
					isFolder=false;
				}
				//ブックマーク名
				int title_len=0;
				title_len|=((int)(bytes[bytePtr++])&0xff)<<8;
				title_len|=((int)(bytes[bytePtr++])&0xff);
				if(bytePtr+title_len+2>bytes.length){
					return null;
				}
				// Text is decoded with the platform charset, matching getBytes on the encoding
				// side.
				String btitle=new String(bytes,bytePtr,title_len);
				bytePtr+=title_len;
				//ブックマークＵＲＬ
				int url_len=0;
				url_len|=((int)(bytes[bytePtr++])&0xff)<<8;
				url_len|=((int)(bytes[bytePtr++])&0xff);
				if(bytePtr+url_len>bytes.length){
					return null;
				}
				String furl=new String(bytes,bytePtr,url_len);
				bytePtr+=url_len;
				//出来たブックマークを配列にいれる
				bookmark[i]=new Bookmark(state,sid,cid,folid,cfolid,isFolder,btitle,furl);
			}else{
				// Records with a non-zero state carry only IDs, so title and URL become empty and
				// the folder IDs become 0.
				bookmark[i]=new Bookmark(state,sid,cid,0,0,false,"","");
			}
		}

		return bookmark;
	}
	/**
	 * The result is big-endian with len bytes: int2Bytes(258,4) gives 0,0,1,2, and bytes2Int
	 * reverses it.
	 */
	static byte[] int2Bytes(int a,int len){
		byte[] theBytes=new byte[len];
		for(int i=0;i<theBytes.length;i++){
			theBytes[i]=(byte)(0xff&(a>>((len-i-1)*8)));
		}
		return theBytes;
	}
	static byte[] long2Bytes(long a,int len){
		byte[] theBytes=new byte[len];
		for(int i=0;i<theBytes.length;i++){
			theBytes[i]=(byte)(0xff&(a>>((len-i-1)*8)));
		}
		return theBytes;
	}
	/**
	 * Each byte is masked before shifting, so 0xFF adds 255, not -1. A len of 4 can still give a
	 * negative int.
	 */
	static int bytes2Int(byte[] bytes,int start,int len){
		int a=0;
		for(int i=start;i<start+len;i++){
			a|=((int)bytes[i]&0xff)<<(8*(len-(i-start)-1));
		}
		return a;
	}
	static long bytes2Long(byte[] bytes,int start,int len){
		long a=0;
		for(int i=start;i<start+len;i++){
			a|=((long)bytes[i]&0xffL)<<(8*(len-(i-start)-1));
		}
		return a;
	}
	/**
	 * A null title or URL is written with length 0 and reads back as an empty String.
	 */
	static byte[] getBytes(String s){
		if(s==null){
			return new byte[0];
		}else{
			return s.getBytes();
		}
	}

	/**
	 * The regions are contiguous: 21480+20480 = 41960 and 41960+20480 = 62440, the same offsets
	 * writeBookmark passes to C.writeSP.
	 */
	static void readBookmark(int userID){
		//ブックマーク本体
		byte[] bytes=C.readSP(21480,20480);
		lastAccessTime=getLastAccessTime(bytes);
		getUserID(bytes);
		appliID=getAppliID(bytes);
		bookmark=decodeBookmarkBytes(bytes);
		//送信用ブックマーク
		sendingBookmark=decodeBookmarkBytes(C.readSP(41960,20480));
		//次のクライアント側ＩＤ
		byte cid[]=C.readSP(62440,4);
		nextClientBID=bytes2Int(cid,0,4);
		// 0 is reserved for the top-level folder.
		if(nextClientBID==0){
			nextClientBID=1;
		}
	}
	static Bookmark[] getList(){
		if(bookmark==null){
			readBookmark(0);
		}
		return bookmark;
	}
	/**
	 * Counting first and copying second gives an exactly sized array in list order. folderID 0
	 * returns the top-level entries.
	 */
	static Bookmark[] getList(int folderID){
		if(bookmark==null){
			readBookmark(0);
		}
		int cnt=0;
		for(int i=0;i<bookmark.length;i++){
			if(bookmark[i].folderClientBID==folderID){
				cnt++;
			}
		}
		Bookmark bl[]=new Bookmark[cnt];
		int j=0;
		for(int i=0;i<bookmark.length;i++){
			if(bookmark[i].folderClientBID==folderID){
				bl[j++]=bookmark[i];
			}
		}
		return bl;
	}
	static void addNewBookmark(String title,String url,int parentFolderServerID,int parentFolderClientID){
		addNewBookmark(new Bookmark(0,0,0,parentFolderServerID,parentFolderClientID,false,title,url));
	}
	/**
	 * Both lists must already be loaded. The ID is the larger of nextClientBID and one past every
	 * existing clientBID: with nextClientBID 3 and IDs 1 and 5, the entry gets 6 and nextClientBID
	 * becomes 7.
	 */
	private static void addNewBookmark(Bookmark bl){
		int ncid=nextClientBID;

		//ブックマークからNextClientBIDの確認
		for(int i=0;i<bookmark.length;i++){
			if(ncid<=(bookmark[i].clientBID+1)){
				ncid=bookmark[i].clientBID+1;
			}
		}
		bl.clientBID=ncid;
		nextClientBID=ncid+1;
		//ブックマークに加える
		Bookmark nbl[]=new Bookmark[bookmark.length+1];
		System.arraycopy(bookmark,0,nbl,0,bookmark.length);
		nbl[bookmark.length]=bl;
		bookmark=nbl;
		//送信用ブックマークリストに加える
		Bookmark smbl[]=new Bookmark[sendingBookmark.length+1];
		System.arraycopy(sendingBookmark,0,smbl,0,sendingBookmark.length);
		smbl[sendingBookmark.length]=bl;
		sendingBookmark=smbl;
	}
	static int addNewFolder(String title,int parentFolderServerID,int parentFolderClientID){
		addNewBookmark(new Bookmark(0,0,0,parentFolderServerID,parentFolderClientID,true,title,""));
		// addNewBookmark leaves nextClientBID one past the ID it assigned, so this is the new
		// folder's clientBID.
		return nextClientBID-1;
	}
	/**
	 * Queues a state-4 marker and then each entry that has a serverBID, after its server IDs are
	 * zeroed. The inner loop appends only if no state-0 record with that clientBID is already
	 * queued. Nothing happens while appliID is 0 or the list is unloaded.
	 */
	static void sendAllBookmark(){
		if(appliID==0 || bookmark==null){
			return;
		}
		sendingBookmark=new Bookmark[1];
		sendingBookmark[0]=new Bookmark(4,0,0,0,0,false,"","");
		for(int i=0;i<bookmark.length;i++){
			Bookmark bl=bookmark[i];
			if(bl.serverBID!=0){
				//送信用リストに加える
				//サーバＩＤを初期化
				bl.serverBID=0;
				bl.folderServerBID=0;
				//追加
				for(int j=0;j<sendingBookmark.length;j++){
					if(sendingBookmark[j].state==0 && sendingBookmark[j].clientBID==bl.clientBID){
						//追加済み
						break;
					}else{
						if(j+1==sendingBookmark.length){
							//かぶっていないのでＯＫ
							Bookmark smbl[]=new Bookmark[sendingBookmark.length+1];
							System.arraycopy(sendingBookmark,0,smbl,0,sendingBookmark.length);
							smbl[sendingBookmark.length]=bl;
							sendingBookmark=smbl;
							break;
						}
					}
				}
			}else{
				//送信する必要がない
			}
		}
	}
	/**
	 * Leaves only a state-5 marker queued, empties the local list and resets lastAccessTime.
	 */
	static void sendRecoverFlag(){
		if(appliID==0 || bookmark==null){
			return;
		}
		sendingBookmark=new Bookmark[1];
		sendingBookmark[0]=new Bookmark(5,0,0,0,0,false,"","");
		bookmark=new Bookmark[0];
		lastAccessTime=0;
	}
	/**
	 * folderServerBID comes from the entry whose clientBID is the new folder. It stays 0 for the
	 * top level or when nothing matches, and the last match wins.
	 */
	static void editBookmark(Bookmark bl,String newTitle,String newURL,int newFolderClientID){
		bl.title=newTitle;
		bl.url=newURL;
		bl.folderClientBID=newFolderClientID;
		bl.folderServerBID=0;
		for(int j=0;j<bookmark.length;j++){
			if(bookmark[j].clientBID==bl.folderClientBID){
				bl.folderServerBID=bookmark[j].serverBID;
			}
		}
		// A queued record with the same clientBID is replaced in place; otherwise bl is appended.
		boolean sr=false;
		for(int i=0;i<sendingBookmark.length;i++){
			if(sendingBookmark[i].clientBID==bl.clientBID){
				sendingBookmark[i]=bl;
				sr=true;
				break;
			}
		}
		if(sr==false){
			Bookmark smbl[]=new Bookmark[sendingBookmark.length+1];
			System.arraycopy(sendingBookmark,0,smbl,0,sendingBookmark.length);
			smbl[sendingBookmark.length]=bl;
			sendingBookmark=smbl;
		}
	}
	static private boolean usedFlg[];
	/**
	 * Only entries reachable from folder 0 survive, so an entry whose folder is gone is dropped.
	 * The list is pruned even when the size check below throws.
	 */
	static void writeBookmark(int userID)throws Exception{
		usedFlg=new boolean[bookmark.length];
		checkBookmark(bookmark,0);
		Bookmark tmp[]=new Bookmark[bookmark.length];
		int p=0;
		for(int i=0;i<usedFlg.length;i++){
			if(usedFlg[i]==true){
				//つながっている奴
				tmp[p]=bookmark[i];
				p++;
			}
		}
		bookmark=new Bookmark[p];
		System.arraycopy(tmp,0,bookmark,0,bookmark.length);
		byte bm[]=encodeBookmarkBytes(bookmark,userID,appliID,lastAccessTime);
		byte bms[]=encodeBookmarkBytes(sendingBookmark,userID,appliID,lastAccessTime);
		// Nothing is stored unless both encodings fit their 20480-byte regions. If they fit, the
		// counter, the list and the queue are written in that order.
		if(bm.length<=20480 && bms.length<=20480){
			C.writeSP(62440,int2Bytes(nextClientBID,4));
			C.writeSP(21480,bm);
			C.writeSP(41960,bms);
		}else{
			throw new Exception();
		}
	}
	/**
	 * Marks every entry under the folder whose clientBID is folderClientID and recurses into it;
	 * usedFlg stops cycles.
	 */
	static void checkBookmark(Bookmark list[],int folderClientID){
		for(int i=0;i<list.length;i++){
			if(list[i].folderClientBID==folderClientID && usedFlg[i]==false){
				usedFlg[i]=true;
				checkBookmark(list,list[i].clientBID);
			}
		}
	}
	/**
	 * Encoding does not clear the queue; only readReceivedData does.
	 */
	static byte[] getSendData(int userID)throws Exception{
		return encodeBookmarkBytes(sendingBookmark,userID,appliID,lastAccessTime);
	}
	/**
	 * Undecodable data throws before any state changes. After that, the reply's appliID and access
	 * time are adopted.
	 */
	static void readReceivedData(byte data[])throws Exception{
		Bookmark tmp[]=decodeBookmarkBytes(data);
		if(tmp==null){
			throw new Exception();
		}
		getUserID(data);
		appliID=getAppliID(data);
		lastAccessTime=getLastAccessTime(data);
		boolean sendAllBookmark=false,recoverFlag=false;
		// Records are applied in order. State 3 copies the server ID onto the local entry with the
		// same clientBID, and for a folder also onto its children's folderServerBID.
		for(int i=0;i<tmp.length;i++){
			if(tmp[i].state==3){
				for(int j=0;j<bookmark.length;j++){
					if(bookmark[j].clientBID==tmp[i].clientBID){
						bookmark[j].serverBID=tmp[i].serverBID;
						if(bookmark[j].isFolder==true){
							//フォルダなんで管理してる奴のフォルダＩＤを開示
							for(int k=0;k<bookmark.length;k++){
								if(bookmark[j].clientBID==bookmark[k].folderClientBID){
									bookmark[k].folderServerBID=bookmark[j].serverBID;
								}
							}
						}
					}
				}
			}else if(tmp[i].state==0){
				//追加or編集
				boolean r=false;
				// A local entry with the same serverBID is updated in place. Its folderClientBID
				// comes from the local folder with that serverBID and is left as it was if none is
				// found.
				for(int j=0;j<bookmark.length;j++){
					if(bookmark[j].serverBID==tmp[i].serverBID){
						//編集
						bookmark[j].title=tmp[i].title;
						bookmark[j].url=tmp[i].url;
						bookmark[j].folderServerBID=tmp[i].folderServerBID;
						if(bookmark[j].folderServerBID!=0){
							for(int k=0;k<bookmark.length;k++){
								if(bookmark[k].serverBID==bookmark[j].folderServerBID){
									bookmark[j].folderClientBID=bookmark[k].clientBID;
									break;
								}
							}
						}else{
							bookmark[j].folderClientBID=0;
						}
						// Children are relinked in both the reply and the local list, so they
						// resolve whether they arrive before or after their folder.
						if(bookmark[j].isFolder==true){
							//フォルダなんで管理してる奴のフォルダＩＤを開示
							for(int k=0;k<tmp.length;k++){
								//受信データにあいてのフォルダＩＤがあるか探す
								if(bookmark[j].serverBID==tmp[k].folderServerBID){
									tmp[k].folderClientBID=bookmark[j].clientBID;
								}
							}
							for(int k=0;k<bookmark.length;k++){
								//ゲームに保存されているなかにあいてのフォルダＩＤがあるか探す
								if(bookmark[j].serverBID==bookmark[k].folderServerBID){
									bookmark[k].folderClientBID=bookmark[j].clientBID;
								}
							}
						}
						r=true;
						break;
					}
				}
				// With no local match, addNewBookmark gives tmp[i] a fresh clientBID and adds it
				// to both lists, and any children take that ID.
				if(r==false){
					//追加
					addNewBookmark(tmp[i]);
					if(tmp[i].isFolder==true){
						//フォルダなんで管理してる奴のフォルダＩＤを開示
						for(int k=0;k<tmp.length;k++){
							//受信データにあいてのフォルダＩＤがあるか探す
							if(tmp[i].serverBID==tmp[k].folderServerBID){
								tmp[k].folderClientBID=tmp[i].clientBID;
							}
						}
						for(int k=0;k<bookmark.length;k++){
							//ゲームに保存されているなかにあいてのフォルダＩＤがあるか探す
							if(tmp[i].serverBID==bookmark[k].folderServerBID){
								bookmark[k].folderClientBID=tmp[i].clientBID;
							}
						}
					}
					// The new entry's own folder is resolved from a local folder that already has
					// that serverBID. A folder arriving later sets it through the folder branches
					// above.
					for(int j=0;j<bookmark.length;j++){
						if(tmp[i].folderServerBID!=0 && bookmark[j].serverBID==tmp[i].folderServerBID){
							tmp[i].folderClientBID=bookmark[j].clientBID;
							break;
						}
					}
				}
			}else if(tmp[i].state==1){
				//削除
				deleteBookmark(bookmark,tmp[i]);
			}else if(tmp[i].state==4){
				//Send all bookmark
				sendAllBookmark=true;
			}else if(tmp[i].state==5){
				//Recover flag
				recoverFlag=true;
			}
		}
		//削除マークのついている奴を削除する
		Bookmark tmpList[]=new Bookmark[bookmark.length];
		int p=0;
		for(int i=0;i<bookmark.length;i++){
			// Entries that are deleted, or lack a positive server or client ID, are dropped here,
			// including any never given a serverBID.
			if(bookmark[i].state==2 || bookmark[i].state==1 || bookmark[i].serverBID<=0 || bookmark[i].clientBID<=0){
				//削除する
			}else{
				tmpList[p]=bookmark[i];
				p++;
			}
		}
		bookmark=new Bookmark[p];
		System.arraycopy(tmpList,0,bookmark,0,bookmark.length);
		// The queue is cleared after the merge, and a state-4 or state-5 record rebuilds it. If
		// both appear, sendRecoverFlag runs last, leaving only its marker and an empty list.
		sendingBookmark=new Bookmark[0];
		if(sendAllBookmark==true){
			sendAllBookmark();
		}
		if(recoverFlag==true){
			sendRecoverFlag();
		}
	}
	/**
	 * usedFlg is the static array that writeBookmark also uses. It is resized here to match list.
	 */
	private static void deleteBookmark(Bookmark list[],Bookmark b){
		usedFlg=new boolean[list.length];
		deleteBookmark2(list,b);
	}
	private static void deleteBookmark2(Bookmark list[],Bookmark b){
		for(int i=0;i<list.length;i++){
			// A match is by serverBID or clientBID, ignoring zero IDs. The first match and its
			// queued copies get state 2.
			if((b.serverBID!=0 && list[i].serverBID==b.serverBID )||(b.clientBID!=0 && list[i].clientBID==b.clientBID)){
				//削除
				list[i].state=2;
				for(int j=0;j<sendingBookmark.length;j++){
					if((b.serverBID!=0 && sendingBookmark[j].serverBID==b.serverBID)||(b.clientBID!=0 && sendingBookmark[j].clientBID==b.clientBID)){
						//削除マークをつける
						sendingBookmark[j].state=2;
					}
				}
				break;
			}
		}
		// Entries inside b come next: subfolders recurse, and usedFlg keeps each from being
		// visited twice. Plain entries are marked directly, together with their queued copies.
		for(int j=0;j<list.length;j++){
			if(((b.serverBID!=0 && list[j].folderServerBID==b.serverBID) || (b.clientBID!=0 && list[j].folderClientBID==b.clientBID)) && usedFlg[j]==false){
				//フォルダやったら中身も消す
				if(list[j].isFolder==true){
					usedFlg[j]=true;
					deleteBookmark2(list,list[j]);
				}else{
					list[j].state=2;
					for(int k=0;k<sendingBookmark.length;k++){
						if((list[j].serverBID!=0 && sendingBookmark[k].serverBID==list[j].serverBID)||(list[j].clientBID!=0 && sendingBookmark[k].clientBID==list[j].clientBID)){
							//削除マークをつける
							sendingBookmark[k].state=2;
						}
					}
				}
			}
		}
	}
	//クライアントで発生した削除の処理
	static void deleteBookmarkClient(Bookmark bookmark2del){
		// Example: deleting a folder with serverBID 7 that holds one unsent entry (serverBID 0)
		// removes both locally, drops the entry's queued add, and queues one state-1 record for 7.
		deleteBookmark(bookmark,bookmark2del);
		Bookmark tmp[]=new Bookmark[bookmark.length];
		Bookmark added2SendingList[]=new Bookmark[bookmark.length];
		int tp=0,ps=0;
		for(int i=0;i<bookmark.length;i++){
			if(bookmark[i].state!=2){
				//残す
				tmp[tp]=bookmark[i];
				tp++;
			}else{
				//削除
				if(bookmark[i].serverBID!=0){
					//サーバで発生したBookmarkは送信に加える
					added2SendingList[ps]=new Bookmark(1,bookmark[i].serverBID,bookmark[i].clientBID,0,0,false,"","");
					ps++;
				}
			}
		}
		bookmark=new Bookmark[tp];
		System.arraycopy(tmp,0,bookmark,0,bookmark.length);
		Bookmark stmp[]=new Bookmark[sendingBookmark.length];
		int snps=0;
		for(int i=0;i<sendingBookmark.length;i++){
			if(sendingBookmark[i].state!=2){
				stmp[snps]=sendingBookmark[i];
				snps++;
			}
		}
		// Surviving queued records come first, followed by the new delete records.
		sendingBookmark=new Bookmark[snps+ps];
		System.arraycopy(stmp,0,sendingBookmark,0,snps);
		System.arraycopy(added2SendingList,0,sendingBookmark,snps,ps);
	}

	Bookmark(){
	}

	/**
	 * Every bookmark field keeps its default value; only array is allocated, holding size zeros.
	 */
	Bookmark(int size){
		array=new int[size];
	}
}
