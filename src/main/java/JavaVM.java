/*
 * Runs a subset of Java bytecode for one class read from an in-memory archive, with draw, input,
 * storage, sound and network calls handed to the host canvas. Heap objects live in the
 * integer-indexed table objData with manual counts in referenceNum, and index 0 stands for null.
 * The operand stack and every frame's locals share the parallel arrays stackValue and stackFlag,
 * where flag 0 is an int, 1 is one half of a long and 2 is an object index. loadClass parses the
 * class file, resolves each field and method reference into dynamicFieldLink, then runs the static
 * initializer through callMethod and execute. execute runs opcodes until the frame stack empties,
 * a paint call finishes, an interrupt is honoured or a host method asks to stop, and its int
 * return code tells the caller which.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One instance holds one loaded class with its constant pool, fields, methods, object table and
 * call stack; every member below reads or writes that shared state.
 */
class JavaVM{

	/**
	 * Host canvas that supplies the Graphics, fonts, screen size (intArray[0] and [1]), key state,
	 * scratchpad access, dialogs and network calls used by the host methods.
	 */
	C canvas;//呼び出し元
	Graphics g;

	FieldInfo DW_FIELD;
	FieldInfo DH_FIELD;

	/**
	 * Static, so every VM instance draws from the same random sequence.
	 */
	static Random randObj=new Random();

	/**
	 * Slots used here: 0 receives a URL string, 1 holds the int[] key queue state, 2 holds the
	 * String[] whose element 0 is the current soft label, 5 and 6 receive URL and file name lists,
	 * and 9 holds the int[] key queue buffer.
	 */
	Object[] launchTask;//各種状態に渡すデータ配列
	/**
	 * Archive bytes for the running plugin; releaseZip may drop them under low memory and readZip
	 * fetches them again by plugin id before any entry is read.
	 */
	byte[] zipData;
	/**
	 * The constructor cuts this down to the directory part of the download URL; network host
	 * methods only allow URLs that share its scheme and host.
	 */
	String pluginDLURL;//プラグインを配信しているサーバーURL

	/**
	 * Handed to the script once by host method 495 and then cleared.
	 */
	byte[] launchedParam;//プラグイン起動時のバイナリデータ
	byte[] receivedData;//getData2()通信で受信したバイナリデータ

	/**
	 * Indexed by class number; each row holds method names and descriptors in alternating pairs,
	 * so pair k of row c resolves to link c*100+k.
	 */
	static String[][] METHOD_LIST;
	/**
	 * Class names whose position in this array is the class number used to pick a row of
	 * METHOD_LIST.
	 */
	static String[] METHOD_LIST_NAME;

	/**
	 * Set from outside to stop the script; execute only honours it at an invoke opcode while no
	 * paint is in progress, and waitFire honours it while polling, clearing it in both cases.
	 */
	boolean interruptFlag;//VM中断フラグ
	/**
	 * Returned to the script by getOpenState; value 2 changes how openURL chooses its return code.
	 */
	int launchType;//起動種別
	int baseClassRef;

	/**
	 * Clip rectangle kept in untranslated coordinates; clipW of -1 means no clip has been set, so
	 * translate falls back to the full screen.
	 */
	int clipX;//クリッピング範囲
	int clipY;
	int clipW;
	int clipH;
	/**
	 * Offset set by the last translate call, added to stored clip positions and subtracted when
	 * the clip is re-applied.
	 */
	int vmOriginX;//座標開始点
	int vmOriginY;

	/**
	 * Parsed constant pool; index 0 is never filled and each long entry leaves the slot after it
	 * null, as the class file format requires.
	 */
	Bookmark[] constPool;//クラス定数プール
	/**
	 * One resolved link per constant pool index: -1 unresolved, -2 DW, -3 DH, -4 a field of
	 * another class, a field index for this class's fields, method index plus 600 for this class's
	 * own methods, or classNum*100+entry for host methods.
	 */
	int[] dynamicFieldLink;//動的なクラスからオブジェクト、フィールドへのポインタ
	/**
	 * Static and instance fields of the loaded class share this one table, read through the link
	 * computed in loadClass.
	 */
	FieldInfo[] fieldInfo;//クラス変数
	FieldInfo[] methodInfo;//クラスメソッド
	String thisClassName;//クラス名
	String superClassName;//親クラス名
	PluginData plugin;//実行中のJigletプラグイン情報

	/**
	 * Object heap addressed by index; slot 0 is never handed out because lastAddIndex starts at 1
	 * and releaseReference ignores index 0, which lets 0 act as null.
	 */
	Object[] objData=new Object[5000];//オブジェクト管理
	/**
	 * Count of live references per slot; addObject reuses any slot whose count is 0, so a stored
	 * object must be counted before its count can drop back to 0.
	 */
	int[] referenceNum=new int[objData.length];//オブジェクトへの参照回数、0で検索
	/**
	 * Lowest slot worth scanning in addObject; releaseReference lowers it when a slot below it is
	 * freed.
	 */
	int lastAddIndex=1;
	/**
	 * Shared by all frames: each frame's locals start at its localStackPos and its operands are
	 * pushed above them.
	 */
	int[] stackValue=new int[2000];//変数スタック値
	/**
	 * Type tag per slot: 0 int, 1 long half, 2 object index; only flag 2 makes push, putLocal and
	 * frame cleanup touch reference counts.
	 */
	int[] stackFlag=new int[2000];//変数スタックタイプ
	int variableStack=0;//変数スタックポインタ
	/**
	 * Index of the top frame in exeStack, -1 while no method is running.
	 */
	int exeStackPos=-1;//実行中のスタック位置
	/**
	 * Frames for nested calls; prepareMethod pushes one and returnMethod pops it.
	 */
	FieldInfo[] exeStack=new FieldInfo[1000];//メソッド情報
	FieldInfo currentMethod=null;//実行中のメソッド

	/**
	 * Frame depth of an active paint call: execute sets it to 1 when a paint run starts, each call
	 * into this class's own methods adds one and each return subtracts one, and reaching 0 ends
	 * the run.
	 */
	int paintFlag=0;
	Calendar calendar=Calendar.getInstance();
	Font font;//描画用フォント
	/**
	 * Vertical offset added to the y coordinate of drawText, taken from canvas.fontYList for the
	 * chosen font.
	 */
	int fontVY=0;
	/**
	 * Cleared by stopMotion and set by startMotion; both also make execute return 6.
	 */
	boolean backTaskDrawFlag=true;//背景タスク描画許可フラグ
	/**
	 * Time the last sound started, read by getAudioTime; 0 means nothing is playing, so elapsed
	 * time reads as 0.
	 */
	long playStartTime=System.currentTimeMillis();//再生開始時間
	boolean motionEnabled=false;//表示中モーション利用許可フラグ
	/**
	 * Kept so clear can paint white and then restore the script's colour.
	 */
	int lastColor=0xffffff;//最後に指定された描画色

	/**
	 * openURL fills launchURL, launchEncode and launchFlag before returning 2 or 4, for the caller
	 * to act on.
	 */
	String launchURL;//通信画面に渡すURL
	int launchEncode;//通信画面に渡すエンコード方式
	int launchFlag;

	/**
	 * Window of the scratchpad owned by this plugin, set by setScratchpad; reads and writes check
	 * index plus length against spLength and add spStartPos.
	 */
	int spStartPos=0;//操作対象のスクラッチパッド開始位置
	int spLength=0;//操作対象のスクラッチパッド最大長

	/**
	 * Sound state is static, so all VM instances share one Player, one VolumeControl and one
	 * volume level.
	 */
	static int maxAudioNum=0;//利用可能最大再生数
	static Player player;
	static VolumeControl volumeControl;
	static int volume=50;


	//zipデータをクリア
	void releaseZip(){
		// The archive is dropped only when free memory is below 1 MiB (1048576 bytes); above that
		// it stays cached for the next read.
		if(Runtime.getRuntime().freeMemory()<1048576){
			zipData=null;
		}
		// Collection runs whether or not the archive was dropped.
		System.gc();
	}

	//zipデータ読み込み
	void readZip(){
		// Reload only when releaseZip dropped the archive; the canvas reads it again by plugin id.
		if(zipData==null){
			zipData=canvas.readPluginData(plugin.id);
		}
	}

	//コンストラクタ
	JavaVM(C canvas,Object[] launchTask,byte[] zipData,int launchType,String pluginDLURL,PluginData plugin){
		// Every host call and the Graphics object come from this canvas, so it must be set before
		// anything else here.
		this.canvas=canvas;
		this.plugin=plugin;
		this.launchTask=launchTask;
		this.zipData=zipData;
		// Clears only the parameter; the field set just above keeps the archive until releaseZip
		// decides to drop it.
		zipData=null;
		releaseZip();
		this.launchType=launchType;
		// Font size is one twentieth of the smaller screen side; a 240 by 320 screen gives 240/20
		// = 12.
		font=canvas.getFont(C.intArray[1]/20);
		if(C.intArray[0]<C.intArray[1]){
			font=canvas.getFont(C.intArray[0]/20);
		}

		this.pluginDLURL=pluginDLURL;
		// Keeps everything up to and including the last slash, so a value like a/b/c.jar becomes
		// a/b/.
		int lastSlash=this.pluginDLURL.lastIndexOf('/');
		this.pluginDLURL=this.pluginDLURL.substring(0,lastSlash+1);

		// Drawing host methods all use this Graphics object and the font set on it here.
		g=canvas.g;
		g.setFont(font);
		fontVY=canvas.fontYList[0];
		DW_FIELD=new FieldInfo();
		// Initial screen width and height; execute refreshes both on each call.
		DW_FIELD.value=C.intArray[0];
		DW_FIELD.description="I";
		DH_FIELD=new FieldInfo();
		DH_FIELD.value=C.intArray[1];
		DH_FIELD.description="I";

		clipX=0;
		clipY=0;
		// -1 width and height mark the clip as unset, which translate and resetClip rely on.
		clipW=-1;
		clipH=-1;
		vmOriginX=0;
		vmOriginY=0;
	}

	//クラス読み込み
	void loadClass(String className){
		// Any failure while parsing is printed by the catch at the end, leaving the class tables
		// as far as they were filled.
		try{
			readZip();
			// readZipData returns null for a missing entry, which makes the stream constructor
			// below throw into that catch.
			byte[] fileData=readZipData(zipData,className);
			releaseZip();

			InputStream stream=new ByteArrayInputStream(fileData);
			// Skips the 4-byte magic number and the two 2-byte version fields of the class file
			// header.
			for(int i=0;i<8;i++){
				stream.read();
			}
			//定数プール数
			int poolCount=readShort(stream);
			constPool=new Bookmark[poolCount];
			//動的定数プールリンク
			dynamicFieldLink=new int[poolCount];
			// Every link starts unresolved; the linking pass below overwrites only the references
			// it can resolve.
			for(int i=0;i<poolCount;i++){
				dynamicFieldLink[i]=-1;
			}
			//定数プール
			for(int i=1;i<constPool.length;i++){
				// Zero bytes before a tag are skipped by the loop below rather than treated as an
				// entry.
				Bookmark array=new Bookmark();
				int tag=stream.read();
				while(tag==0){
					tag=stream.read();
				}
				// Only the tags handled below store data; the entry is saved with its type in
				// every case.
				array.type=tag;
				if(tag==1){
					// Utf8 entry: readUTF reads the 2-byte length and the modified UTF-8 bytes,
					// and the string goes into objData so data1 holds its object index.
					array.data1=addObject(new DataInputStream(stream).readUTF());//修正UTF-8
					// A count of 1 keeps addObject from reusing the slot of a constant string
					// while the class is loaded.
					referenceNum[array.data1]=1;//参照ずっと1固定でいい（VMが終了すればOK）
				}else if(tag==3){
					// Integer entry: data1 holds the value that ldc pushes.
					array.data1=readInt(stream);
				}else if(tag==5){
					array.data1=readInt(stream);
					array.data2=readInt(stream);
					// Long entries take two pool slots, so the index skips one and the second slot
					// stays null.
					constPool[i]=array;
					i++;
					continue;
				}else if(tag==7 || tag==8){
					array.data1=readShort(stream);
				}else if(tag>=9 && tag<=12){
					array.data1=readShort(stream);
					array.data2=readShort(stream);
				}
				constPool[i]=array;
			}
			//アクセスフラグ
			int accessFlag=readShort(stream);
			int thisClassId=readShort(stream);
			Bookmark aThisClass=constPool[thisClassId];
			// Class name comes from Class entry, to its Utf8 entry, to the string held in objData.
			thisClassName=(String)objData[constPool[aThisClass.data1].data1];
			int superClassId=readShort(stream);
			Bookmark superClass=constPool[superClassId];
			superClassName=(String)objData[constPool[superClass.data1].data1];
			// Implemented interfaces are read and ignored.
			int interfaceNum=readShort(stream);
			for(int i=0;i<interfaceNum;i++){
				readShort(stream);
			}
			//フィールド情報一覧
			fieldInfo=new FieldInfo[readShort(stream)];
			for(int i=0;i<fieldInfo.length;i++){
				FieldInfo info=new FieldInfo();
				int flags=readShort(stream);
				int nameNum=readShort(stream);
				info.name=(String)objData[constPool[nameNum].data1];
				int descNum=readShort(stream);
				info.description=(String)objData[constPool[descNum].data1];
				// Array and object descriptors mark the field as a reference (flag 2), so
				// putstatic and putfield release the old value before storing.
				if(info.description.charAt(0)=='[' || info.description.charAt(0)=='L'){
					info.flag=2;
				}
				int attrCount=readShort(stream);
				for(int a=0;a<attrCount;a++){
					int nameIndex=readShort(stream);
					String name=(String)objData[constPool[nameIndex].data1];
					// Attribute length is a u4, assembled here from two u2 reads.
					int length=readShort(stream)<<16|readShort(stream);
					// Field attributes such as constant values are skipped unread.
					stream.read(new byte[length]);
				}
				fieldInfo[i]=info;
			}
			//メソッド情報
			methodInfo=new FieldInfo[readShort(stream)];
			for(int i=0;i<methodInfo.length;i++){
				FieldInfo info=new FieldInfo();
				// Access flags are kept; prepareMethod tests the static bit 0x0008 to decide
				// whether a this slot exists.
				int flag=readShort(stream);
				info.flag=flag;
				int nameNum=readShort(stream);
				info.name=(String)objData[constPool[nameNum].data1];
				int descClassNum=readShort(stream);
				info.description=(String)objData[constPool[descClassNum].data1];
				int attrCount=readShort(stream);
				for(int a=0;a<attrCount;a++){
					int nameIndex=readShort(stream);
					String name=(String)objData[constPool[nameIndex].data1];
					int length=readShort(stream)<<16|readShort(stream);
					byte[] codeData=new byte[length];
					stream.read(codeData);
					// Only the Code attribute is used: max_stack, max_locals, the bytecode, then
					// an exception table and nested attributes that are both skipped.
					if(name.equals("Code")){
						int p=0;
						// Values inside codeData are big-endian and masked with 0xff so bytes
						// above 127 do not sign-extend.
						int maxStack=(codeData[p++]&0xff)<<8|(codeData[p++]&0xff);
						info.maxStack=maxStack;
						int maxLocal=(codeData[p++]&0xff)<<8|(codeData[p++]&0xff);
						info.maxLocal=maxLocal;
						// code_length is a u4; for example bytes 00 00 01 2C give 300 bytecode
						// bytes.
						length=(codeData[p++]&0xff)<<24|(codeData[p++]&0xff)<<16|(codeData[p++]&0xff)<<8|(codeData[p++]&0xff);
						info.code=new byte[length];
						System.arraycopy(codeData,p,info.code,0,info.code.length);
						p+=length;
						//例外リスト
						length=(codeData[p++]&0xff)<<8|(codeData[p++]&0xff);
						p+=length*8;
						//メソッドattr数
						length=(codeData[p++]&0xff)<<8|(codeData[p++]&0xff);
						for(int b=0;b<length;b++){
							int attrIndex=(codeData[p++]&0xff)<<8|(codeData[p++]&0xff);
							String attrName=(String)objData[constPool[attrIndex].data1];
							int attrLen=(codeData[p++]&0xff)<<24|(codeData[p++]&0xff)<<16|(codeData[p++]&0xff)<<8|(codeData[p++]&0xff);
							p+=attrLen;
						}
					}
				}
				methodInfo[i]=info;
			}
			//定数プールの動的リンクを作っておく
			for(int i=0;i<constPool.length;i++){
				// Second pass over the pool: every Fieldref and Methodref gets a link so execute
				// never searches by name while running.
				Bookmark array=constPool[i];
				if(array==null){
					continue;
				}
				//フィールドのリンクを作成
				else if(array.type==9){
					// Resolves the class name, field name and descriptor through the Class and
					// NameAndType entries.
					Bookmark aClass=constPool[array.data1];
					Bookmark sig=constPool[array.data2];
					String className2=(String)objData[constPool[aClass.data1].data1];
					String name=(String)objData[constPool[sig.data1].data1];
					String desc=(String)objData[constPool[sig.data2].data1];
					// Fields of the class named by C.string[614] map to -2 for DW and -3 for DH;
					// any other field of that class stays -1.
					if(className2.equals(C.string[614])){
						if(name.equals("DW")){
							dynamicFieldLink[i]=-2;
						}else if(name.equals("DH")){
							dynamicFieldLink[i]=-3;
						}
						continue;
					}
					// A field of this class links to its index in fieldInfo; a name not found
					// leaves -1, which getStaticField then resolves again by name.
					if(className2.equals(thisClassName)){
						for(int f=0;f<fieldInfo.length;f++){
							if(fieldInfo[f].name.equals(name)){
								dynamicFieldLink[i]=f;
								break;
							}
						}
						continue;
					}
					// Fields of any other class get -4, which getStaticField resolves by name at
					// run time.
					dynamicFieldLink[i]=-4;//外部クラスstaticフィールドとか
				}
				//メソッドのリンクを作成
				else if(array.type==10 || array.type==11){
					// Methodref and InterfaceMethodref entries are resolved the same way for both
					// kinds.
					Bookmark aClass=constPool[array.data1];
					Bookmark sig=constPool[array.data2];
					String className2=(String)objData[constPool[aClass.data1].data1];
					String methodName=(String)objData[constPool[sig.data1].data1];
					String desc=(String)objData[constPool[sig.data2].data1];
					//0:未検索 1:自クラスだが未発見 2:発見
					int found=0;
					// found ends as 0 for another class, 1 for this class without a matching own
					// method, or 2 once a link is stored.
					if(className2.equals(thisClassName)){//クラスメソッド
						found=1;
						for(int m=0;m<methodInfo.length;m++){
							FieldInfo info=methodInfo[m];
							if(info.name.equals(methodName) && info.description.equals(desc)){
								dynamicFieldLink[i]=m+600;
								found=2;
								break;
							}
						}
					}
					//固定クラスメソッド
					int classNum=-1;
					// A method of this class that is not defined in it is looked up in row 4 of
					// METHOD_LIST, which gives a link in the 400 range.
					if(found==1){
						classNum=4;
					}else{
						// The loop keeps going after a match, so if a name appears twice the last
						// position wins.
						for(int q=0;q<METHOD_LIST_NAME.length;q++){
							if(className2.equals(METHOD_LIST_NAME[q])){
								classNum=q;
							}
						}
					}
					// Links are classNum*100 plus the pair index; in row 3 the pair at q=4 is pair
					// 2, giving 302.
					if(classNum>=0){
						String[] list=METHOD_LIST[classNum];
						for(int q=0;q<list.length;q+=2){
							if(methodName.equals(list[q]) && desc.equals(list[q+1])){
								// q steps over name-descriptor pairs, so q/2 is the pair number.
								dynamicFieldLink[i]=classNum*100+q/2;
								found=2;
								break;
							}
						}
					}
					// An unresolved method is only printed; its link stays -1.
					if(found<2){//見つからなかった
						System.out.println("NOT_FIND!:"+methodName+","+desc);
					}
				}
			}
			// Parsing buffers are dropped before the static initializer runs through callMethod,
			// which finds no frame to push when the class has no such method.
			stream.close();
			stream=null;fileData=null;
			System.gc();
			//クラス初期化メソッド
			callMethod("<clinit>","()V");

		}catch(Throwable e){
			// A parse or initializer failure is only printed; the caller is not told.
			e.printStackTrace();
		}
	}

	/**
	 * Big-endian u2 from two reads; past the end of the stream both reads return -1 and so does
	 * the result, with no exception.
	 */
	private int readShort(InputStream stream)throws Exception{
		return stream.read()<<8|stream.read();
	}

	/**
	 * Big-endian u4 built the same way as readShort.
	 */
	private int readInt(InputStream stream)throws Exception{
		return stream.read()<<24|stream.read()<<16|stream.read()<<8|stream.read();
	}

	//オブジェクトをObjDataに追加
	int addObject(Object obj){
		// First-fit scan from the hint; the new slot's count stays 0 here, and a caller that
		// pushes it with flag 2 supplies the first count.
		for(int num=lastAddIndex;num<objData.length;num++){
			if(referenceNum[num]==0){
				objData[num]=obj;
				lastAddIndex=num+1;
				return num;
			}
		}
		//追加できない場合は5000ずつ増やす
		Object[] oldObjData=objData;
		// Grows both tables by 5000; with 5000 full slots the arrays become 10000 long and the
		// recursive call stores at index 5000.
		int[] oldRef=referenceNum;
		// Scanning restarts at the first new slot, since every old slot was just found in use.
		lastAddIndex=oldObjData.length;
		objData=new Object[oldObjData.length+5000];
		referenceNum=new int[oldObjData.length+5000];
		System.arraycopy(oldObjData,0,objData,0,oldObjData.length);
		System.arraycopy(oldRef,0,referenceNum,0,oldObjData.length);
		return addObject(obj);
	}

	//参照が0になったらもう使わない
	void releaseReference(int num){
		// Index 0 is null and is never counted or freed.
		if(num>0){
			// A positive count is decremented; the object is freed only when it reaches 0.
			if(referenceNum[num]>0){
				referenceNum[num]--;
				// When the last reference goes, nested references are released first, then the
				// slot is emptied and becomes reusable.
				if(referenceNum[num]==0){
					releaseObj(objData[num]);
					objData[num]=null;
					// Moving the hint down lets addObject reuse the freed slot on its next call.
					if(num<lastAddIndex){
						lastAddIndex=num;
					}
				}
			}else{
				int[] a={};
				a[0]=0;
			}
		}
	}

	//Object型数値を全て開放
	void releaseObj(Object o){
		// Any error while releasing is swallowed so freeing never stops the interpreter.
		try{
			// Bookmark objects are either object arrays, holding element indexes in array, or
			// image holders, holding im; other objects need no extra work.
			if(o instanceof Bookmark){
				Bookmark array=(Bookmark)o;
				// Object arrays release each element in turn, which can free whole nested
				// structures recursively.
				if(array.array!=null){
					releaseMultiObj(array);
				}else{
					// Image holders drop their Image so its memory can be collected.
					array.im=null;
					System.gc();
				}
			}
		}catch(Throwable e){
		}
	}

	//Object型オブジェクトを開放
	void releaseMultiObj(Bookmark array){
		// Elements that are 0 are skipped by releaseReference, so sparse arrays are fine.
		for(int i=0;i<array.array.length;i++){
			releaseReference(array.array[i]);
		}
	}

	//スタックに値を置く
	void push(int num,int flag){
		// Stores the value and type tag in the next stack slot.
		try{
			stackValue[variableStack]=num;
			stackFlag[variableStack]=flag;
			// Pushing an object counts a new reference; pop does not undo it, so the reference
			// then belongs to whoever popped it.
			if(flag==2){
				referenceNum[num]++;
			}
			variableStack++;
		}catch(Throwable e){//配列足りない場合は2000増やす
			int[] oldValue=stackValue;
			int[] oldType=stackFlag;
			stackValue=new int[oldValue.length+2000];
			stackFlag=new int[oldType.length+2000];
			System.arraycopy(oldValue,0,stackValue,0,oldValue.length);
			System.arraycopy(oldType,0,stackFlag,0,oldType.length);
			push(num,flag);
		}
	}

	//スタックにlongを置く
	void pushLong(long num){
		// High word goes first and low word ends on top; popLong relies on this order.
		push((int)(num>>32),1);
		push((int)num,1);
	}

	//スタックから値を取り出す
	int pop(){
		// Removes the top slot without touching reference counts, handing any object reference to
		// the caller, who must store it or release it.
		variableStack--;
		// An object slot is also cleared so later scans of the stack do not see a stale reference.
		if(stackFlag[variableStack]==2){//オブジェクトなので参照元は0
			int num=stackValue[variableStack];
			stackValue[variableStack]=0;
			stackFlag[variableStack]=0;
			return num;
		}
		return stackValue[variableStack];
	}

	long popLong(){
		int low=pop();
		int high=pop();
		// The low word is masked so its sign bit does not spread; a low word of -1 (0xFFFFFFFF)
		// keeps the high word intact.
		return ((long)high&0xffffffffL)<<32|((long)low&0xffffffffL);
	}

	//ローカル変数をスタックに置く
	void pushLocal(int num){
		// Locals are addressed from the frame base; the slot's own flag is passed on, so pushing
		// an object local adds a count.
		int pos=num+currentMethod.localStackPos;
		push(this.stackValue[pos],this.stackFlag[pos]);
	}

	/**
	 * Reads a long local stored as high word at num and low word at num+1 and pushes it in the
	 * same order.
	 */
	void pushLocalLong(int num){
		int pos=num+currentMethod.localStackPos;
		long lo=(long)(this.stackValue[pos]);
		long ll=((lo&0xffffffffL)<<32)|((long)this.stackValue[pos+1]&0xffffffffL);
		pushLong(ll);
	}

	//ローカル変数に値を置く
	void putLocal(int num,int value,int flag){
		// Writing a local takes over from whatever the slot held: an old object reference is
		// released before it is overwritten.
		int pos=num+currentMethod.localStackPos;
		// Only slots tagged as objects with a non-null index are released.
		if(this.stackFlag[pos]==2){//参照を1つ減らす
			if(this.stackValue[pos]>0){//nullじゃない
				releaseReference(this.stackValue[pos]);
			}
		}
		this.stackValue[pos]=value;
		this.stackFlag[pos]=flag;
		// The new object gains a count for the local; callers such as astore release the count the
		// popped stack value carried, so the total stays the same.
		if(flag==2){//参照を1つ増やす
			if(value>0){
				this.referenceNum[value]++;
			}
		}
	}

	//メソッド呼び出し準備
	void prepareMethod(String name,String description){
		//メソッド情報からデフォルトフラグ、スタックサイズを読み取る
		for(int i=0;i<methodInfo.length;i++){
			// The first method whose name and descriptor both match gets a frame; with no match
			// nothing is pushed.
			FieldInfo info=methodInfo[i];
			if(info.name.equals(name) && info.description.equals(description)){
				prepareMethod(info);
				break;
			}
		}
	}

	//メソッド呼び出し準備
	void prepareMethod(FieldInfo info){
		// Arguments are already on the operand stack and become the first locals of the new frame.
		int paramNum=countParamNum(info.description);
		//this
		if(!((info.flag & 0x0008)>0)){
			// Without the static flag (0x0008) the receiver sits below the arguments and takes
			// local 0.
			paramNum++;
		}
		//スタック準備
		exeStackPos++;
		// Frame base is the position of the first argument; for an instance method with descriptor
		// (IJ)V at stack top 10, base is 10 - 4 = 6.
		currentMethod=new FieldInfo(info,variableStack-paramNum);
		exeStack[exeStackPos]=currentMethod;
		// Reserves the remaining locals above the arguments; with maxLocal 4 in that example the
		// stack top stays at 10.
		variableStack+=(info.maxLocal-paramNum);
	}

	//メソッド呼び出し終了
	void returnMethod(){
		// Pops the top frame; currentMethod becomes null once the outermost frame has returned,
		// which is how execute detects the end.
		exeStack[exeStackPos]=null;
		exeStackPos--;
		// A negative position means no frame is left.
		if(exeStackPos<0){
			currentMethod=null;
		}else{
			currentMethod=exeStack[exeStackPos];
		}
	}

	//メソッドを呼び出す
	void callMethod(String name,String description){
		// Pushes a frame for the named method, if any, and runs it until execute stops.
		prepareMethod(name,description);
		// The result code is discarded, so the initializer's outcome is not reported.
		execute(-1,false);
	}

	/**
	 * Returns 2 when every frame has returned or a paint call finished, 1 when interrupted, or any
	 * code from 0 upward returned by a host method (4, 6, 8, 9 and so on); the interpreter state
	 * stays in place so a later call resumes where it stopped.
	 */
	int execute(int methodID,boolean isPaint){

		//実行中のメソッドがない
		if(this.currentMethod==null){
			// No frame means nothing to run, reported the same way as a normal finish.
			return 2;//JVM終了
		}
		//ワイド/ハイトフィールド
		DW_FIELD.value=this.canvas.intArray[0];
		DH_FIELD.value=this.canvas.intArray[1];

		//描画済みフラグ
		if(this.paintFlag==0 && isPaint){
			this.paintFlag=1;
		}

		// Local copies for speed; they must be reloaded whenever the frame changes, which the
		// invoke and return cases do.
		FieldInfo currentMethod=this.currentMethod;
		Bookmark[] constPool=this.constPool;
		// Runs until a return statement inside the switch.
		for(int execCount=0;;execCount++){
			// Sleeps 1 ms every 1000 opcodes so other threads get time during long loops.
			if(execCount%1000==0){
				C.sleep(1);
			}
			//実行
			int opCode=this.currentMethod.code[currentMethod.pc++] & 0xff;
			switch(opCode){
			case(0x00)://0
				break;
			// Null is object index 0, pushed with flag 0 so no count is taken.
			case(0x01)://NULL
				stackValue[variableStack]=0;stackFlag[variableStack]=0;variableStack++;break;
			case(0x02)://-1
				stackValue[variableStack]=-1;stackFlag[variableStack]=0;variableStack++;break;
			case(0x03)://0
				stackValue[variableStack]=0;stackFlag[variableStack]=0;variableStack++;break;
			case(0x04)://1
				stackValue[variableStack]=1;stackFlag[variableStack]=0;variableStack++;break;
			case(0x05)://2
				stackValue[variableStack]=2;stackFlag[variableStack]=0;variableStack++;break;
			case(0x06)://3
				stackValue[variableStack]=3;stackFlag[variableStack]=0;variableStack++;break;
			case(0x07)://4
				stackValue[variableStack]=4;stackFlag[variableStack]=0;variableStack++;break;
			case(0x08)://5
				stackValue[variableStack]=5;stackFlag[variableStack]=0;variableStack++;break;
			// lconst_0 and lconst_1: opCode-0x09 gives 0 or 1 as a long.
			case(0x09)://0L
			case(0x0a)://1L
				pushLong(opCode-0x09);break;
			case(0x10)://bipush
				// The byte operand is read as signed, so 0xFF pushes -1.
				stackValue[variableStack]=this.currentMethod.code[currentMethod.pc++];stackFlag[variableStack]=0;variableStack++;break;
			case(0x11)://sipush
				// Two bytes form a signed 16-bit value; 0xFF 0x38 gives -200.
				stackValue[variableStack]=(short)((( (this.currentMethod.code[currentMethod.pc++]&0xff) << 8)&0xff00) | (this.currentMethod.code[currentMethod.pc++]) &0xff);
				stackFlag[variableStack]=0;variableStack++;break;
			case(0x12)://ldc
				int num;
				// ldc takes a one-byte pool index.
				num=this.currentMethod.code[currentMethod.pc++] & 0xff;
				{Bookmark array=constPool[num];
				// String constants push the Utf8 object index as an object, adding a count;
				// Integer constants push the raw value.
				int type=array.type;
				if(type==8){//String名のノード番号
					push(constPool[array.data1].data1,2);
				}else if(type==3){//int値
					stackValue[variableStack]=array.data1;
					stackFlag[variableStack]=0;variableStack++;
				}break;}
			case(0x13)://ldc_w
				// ldc_w is the same as ldc with a two-byte index.
				num=(short)((( (this.currentMethod.code[currentMethod.pc++]&0xff) << 8)&0xff00) | (this.currentMethod.code[currentMethod.pc++] &0xff));
				{Bookmark array=constPool[num];
				int type=array.type;
				if(type==8){//String名のノード番号
					push(constPool[array.data1].data1,2);
				}else if(type==3){//int値
					stackValue[variableStack]=array.data1;
					stackFlag[variableStack]=0;variableStack++;
				}break;}
			case(0x14)://ldc2_w
				// ldc2_w pushes the long constant's high then low word, matching pushLong.
				int ref=(short)((( (this.currentMethod.code[currentMethod.pc++]&0xff) << 8)&0xff00) | (this.currentMethod.code[currentMethod.pc++] &0xff));
				{Bookmark array=constPool[ref];//type==5(long)固定
				// Both halves are tagged 1 like any other long on the stack.
				push(array.data1,1);push(array.data2,1);break;}
			case(0x15)://iload
				// iload and aload share pushLocal, which copies the slot's own flag.
				pushLocal(this.currentMethod.code[currentMethod.pc++] &0xff);break;
			case(0x16)://lload
				pushLocalLong(this.currentMethod.code[currentMethod.pc++] &0xff);break;
			case(0x19)://aload
				pushLocal(this.currentMethod.code[currentMethod.pc++] &0xff);break;
			case(0x1a)://iload_0
				// The int fast paths copy the value with flag 0 and take no reference count.
				stackValue[variableStack]=this.stackValue[currentMethod.localStackPos];
				stackFlag[variableStack]=0;variableStack++;break;
			case(0x1b)://iload_1
				stackValue[variableStack]=this.stackValue[currentMethod.localStackPos+1];
				stackFlag[variableStack]=0;variableStack++;break;
			case(0x1c)://iload_2
				stackValue[variableStack]=this.stackValue[currentMethod.localStackPos+2];
				stackFlag[variableStack]=0;variableStack++;break;
			case(0x1d)://iload_3
				stackValue[variableStack]=this.stackValue[currentMethod.localStackPos+3];
				stackFlag[variableStack]=0;variableStack++;break;
			case(0x1e)://lload_0
			case(0x1f)://lload_1
			case(0x20)://lload_2
			case(0x21)://lload_3
				// A long local fills two slots, so both halves are pushed in order.
				int index=opCode-0x1e;//0~3
				pushLocal(index);pushLocal(index+1);break;
			case(0x2a)://aload_0
				pushLocal(0);break;
			case(0x2b)://aload_1
				pushLocal(1);break;
			case(0x2c)://aload_2
				pushLocal(2);break;
			case(0x2d)://aload_3
				pushLocal(3);break;
			case(0x2e)://iaload
				// The int index is read directly; the array reference is popped, and its count is
				// released after the element is read.
				int arrayIndex=stackValue[--variableStack];
				int arrayPos=pop();
				int[] intArray=(int[])this.objData[arrayPos];
				stackValue[variableStack]=intArray[arrayIndex];
				stackFlag[variableStack]=0;
				variableStack++;
				// Releasing the array reference taken by pop keeps its count balanced.
				this.releaseReference(arrayPos);
				break;
			case(0x2f)://laload
				arrayIndex=pop();
				arrayPos=pop();
				long[] longArray=(long[])this.objData[arrayPos];
				pushLong(longArray[arrayIndex]);
				releaseReference(arrayPos);
				break;
			case(0x32)://aaload
				arrayIndex=pop();
				arrayPos=pop();
				Bookmark objArray=(Bookmark)this.objData[arrayPos];
				// The element's object index is pushed with flag 2, so the element gains a count
				// for its stack copy.
				push(objArray.array[arrayIndex],2);
				releaseReference(arrayPos);
				break;
			case(0x33)://baload
				arrayIndex=pop();
				arrayPos=pop();
				// byte[] and boolean[] share this opcode; boolean elements are pushed as 1 or 0.
				if(this.objData[arrayPos] instanceof byte[]){
					byte[] byteArray=(byte[])this.objData[arrayPos];
					stackValue[this.variableStack]=byteArray[arrayIndex];
					stackFlag[this.variableStack++]=0;
				}else{
					boolean[] booleanArray=(boolean[])this.objData[arrayPos];
					if(booleanArray[arrayIndex]){
						stackValue[this.variableStack]=1;
					}else{
						stackValue[this.variableStack]=0;
					}
					stackFlag[this.variableStack++]=0;
				}
				releaseReference(arrayPos);
				break;
			case(0x34)://caload
				arrayIndex=pop();
				arrayPos=pop();
				char[] charArray=(char[])this.objData[arrayPos];
				stackValue[this.variableStack]=charArray[arrayIndex];
				stackFlag[this.variableStack++]=0;
				releaseReference(arrayPos);
				break;
			case(0x35)://saload
				arrayIndex=pop();
				arrayPos=pop();
				short[] shortArray=(short[])this.objData[arrayPos];
				stackValue[this.variableStack]=shortArray[arrayIndex];
				stackFlag[this.variableStack++]=0;
				releaseReference(arrayPos);
				break;
			case(0x36)://istore
				// Local index is one unsigned byte; the value is stored as an int.
				putLocal(this.currentMethod.code[currentMethod.pc++] & 0xff,pop(),0);break;
			case(0x37)://lstore
				// lstore puts the high word at index and the low word at index+1, the same layout
				// pushLocalLong reads.
				index=this.currentMethod.code[currentMethod.pc++] &0xff;
				long value=popLong();
				putLocal(index,(int)(value>>32),1);
				putLocal(index+1,(int)value,1);
				break;
			case(0x3a)://astore
				index=this.currentMethod.code[currentMethod.pc++] &0xff;
				// putLocal adds a count for the local and the release drops the count the stack
				// copy held, leaving the object owned by the local.
				arrayPos=pop();
				putLocal(index,arrayPos,2);
				this.releaseReference(arrayPos);
				break;
			case(0x3b)://istore_0
			case(0x3c)://istore_1
			case(0x3d)://istore_2
			case(0x3e)://istore_3
				// istore_0 to istore_3 take the local number from the opcode.
				putLocal(opCode-0x3b,pop(),0);break;
			case(0x3f)://lstore_0
			case(0x40)://lstore_1
			case(0x41)://lstore_2
			case(0x42)://lstore_3
				value=popLong();
				index=opCode-0x3f;
				putLocal(index,(int)(value>>32),1);
				putLocal(index+1,(int)value,1);
				break;
			case(0x4b)://astore_0
			case(0x4c)://astore_1
			case(0x4d)://astore_2
			case(0x4e)://astore_3
				// astore_0 to astore_3 use the same count handling as astore.
				arrayPos=pop();
				putLocal(opCode-0x4b,arrayPos,2);
				this.releaseReference(arrayPos);

				break;
			// Pop order is value, index, then array reference; arrayPos here holds the value being
			// stored.
			case(0x4f)://iastore
				arrayPos=pop();
				arrayIndex=pop();
				int arrayRef=pop();
				intArray=(int[])this.objData[arrayRef];
				intArray[arrayIndex]=arrayPos;
				this.releaseReference(arrayRef);
				break;
			case(0x50)://lastore
			case(0x51)://fastore
			case(0x52)://dastore
			case(0x53)://aastore
			case(0x54)://bastore
			case(0x55)://castore
			case(0x56)://sastore
				// lastore pops the two-slot long value first, then index and array.
				if(opCode==0x50){
					value=popLong();
					arrayIndex=pop();
					arrayPos=pop();
					longArray=(long[])this.objData[arrayPos];
					longArray[arrayIndex]=value;
					this.releaseReference(arrayPos);
				}else{
					arrayPos=pop();
					arrayIndex=pop();
					arrayRef=pop();
					// Storing into an object array releases the old element; the new element keeps
					// the count it had on the stack, which now belongs to the array.
					if(opCode==0x53){
						Bookmark objRef=(Bookmark)this.objData[arrayRef];
						if(objRef.array[arrayIndex]>0){
							this.releaseReference(objRef.array[arrayIndex]);
						}
						objRef.array[arrayIndex]=arrayPos;
					}else if(opCode==0x54){
						// byte[] and boolean[] share bastore; any non-zero value stores true into
						// a boolean array.
						if(this.objData[arrayRef] instanceof byte[]){
							byte[] array=(byte[])this.objData[arrayRef];
							array[arrayIndex]=(byte)arrayPos;
						}else{
							boolean[] boolArray=(boolean[])this.objData[arrayRef];
							boolArray[arrayIndex]=arrayPos!=0;
						}
					}else if(opCode==0x55){
						charArray=(char[])this.objData[arrayRef];
						charArray[arrayIndex]=(char)arrayPos;
					}else if(opCode==0x56){
						shortArray=(short[])this.objData[arrayRef];
						shortArray[arrayIndex]=(short)arrayPos;
					}this.releaseReference(arrayRef);
				}break;
			case(0x57)://pop
				// The flag is read before pop because pop clears it; an object popped and dropped
				// must be released.
				boolean isObject=(stackFlag[this.variableStack-1]==2);
				int topNum=pop();
				if(isObject){
					this.releaseReference(topNum);
				}
				break;
			case(0x58)://pop2
				// pop2 discards two single slots, each released if it is an object; for a long
				// both halves have flag 1 so nothing is released.
				isObject=(stackFlag[this.variableStack-1]==2);
				topNum=pop();
				if(isObject){
					this.releaseReference(topNum);
				}
				isObject=(stackFlag[this.variableStack-1]==2);
				int topNum2=pop();
				if(isObject){
					this.releaseReference(topNum2);
				}
				break;
			case(0x59)://dup
			case(0x5a)://dup_x1
			case(0x5b)://dup_x2
				// dup copies the top slot with its flag, and an object copy gains a count when its
				// count is positive.
				stackValue[this.variableStack]=stackValue[this.variableStack-1];
				stackFlag[this.variableStack]=stackFlag[this.variableStack-1];
				arrayIndex=stackValue[this.variableStack];
				if(stackFlag[this.variableStack]==2 && referenceNum[arrayIndex]>0){//オブジェクト
					referenceNum[arrayIndex]++;
				}
				this.variableStack++;
				// dup_x1 then rotates so the copy lands under the second value: a b becomes b a b.
				if(opCode==0x5a){
					stackValue[this.variableStack-2]=stackValue[this.variableStack-3];
					stackFlag[this.variableStack-2]=stackFlag[this.variableStack-3];
					stackValue[this.variableStack-3]=stackValue[this.variableStack-1];
					stackFlag[this.variableStack-3]=stackFlag[this.variableStack-1];
				}else if(opCode==0x5b){
					// dup_x2 rotates three: a b c becomes c a b c.
					stackValue[this.variableStack-2]=stackValue[this.variableStack-3];
					stackFlag[this.variableStack-2]=stackFlag[this.variableStack-3];
					stackValue[this.variableStack-3]=stackValue[this.variableStack-4];
					stackFlag[this.variableStack-3]=stackFlag[this.variableStack-4];
					stackValue[this.variableStack-4]=stackValue[this.variableStack-1];
					stackFlag[this.variableStack-4]=stackFlag[this.variableStack-1];
				}break;
			case(0x5c)://dup2
			case(0x5d)://dup2_x1
			case(0x5e)://dup2_x2
				// dup2 copies the top two slots, each object counted: a b becomes a b a b.
				stackValue[this.variableStack]=stackValue[this.variableStack-2];
				stackFlag[this.variableStack]=stackFlag[this.variableStack-2];
				arrayIndex=stackValue[this.variableStack];
				if(stackFlag[this.variableStack]==2 && referenceNum[arrayIndex]>0){//オブジェクト
					referenceNum[arrayIndex]++;
				}
				this.variableStack++;
				stackValue[this.variableStack]=stackValue[this.variableStack-2];
				stackFlag[this.variableStack]=stackFlag[this.variableStack-2];
				arrayIndex=stackValue[this.variableStack];
				if(stackFlag[this.variableStack]==2 && referenceNum[arrayIndex]>0){//オブジェクト
					referenceNum[arrayIndex]++;
				}this.variableStack++;
				// dup2_x1 places the copied pair under the third slot: a b c becomes b c a b c.
				if(opCode==0x5d){
					stackValue[this.variableStack-3]=stackValue[this.variableStack-5];
					stackFlag[this.variableStack-3]=stackFlag[this.variableStack-5];
					stackValue[this.variableStack-4]=stackValue[this.variableStack-1];
					stackFlag[this.variableStack-4]=stackFlag[this.variableStack-1];
					stackValue[this.variableStack-5]=stackValue[this.variableStack-2];
					stackFlag[this.variableStack-5]=stackFlag[this.variableStack-2];
				}else if(opCode==0x5e){
					// dup2_x2 places the pair under the fourth slot: a b c d becomes c d a b c d.
					stackValue[this.variableStack-3]=stackValue[this.variableStack-5];
					stackFlag[this.variableStack-3]=stackFlag[this.variableStack-5];
					stackValue[this.variableStack-4]=stackValue[this.variableStack-6];
					stackFlag[this.variableStack-4]=stackFlag[this.variableStack-6];
					stackValue[this.variableStack-5]=stackValue[this.variableStack-1];
					stackFlag[this.variableStack-5]=stackFlag[this.variableStack-1];
					stackValue[this.variableStack-6]=stackValue[this.variableStack-2];
					stackFlag[this.variableStack-6]=stackFlag[this.variableStack-2];
				}break;
			case(0x5f)://swap
				// swap moves values and flags together so object tags stay with their values.
				int temp=stackValue[this.variableStack-1];
				int temp2=stackFlag[this.variableStack-1];
				stackValue[this.variableStack-1]=stackValue[this.variableStack-2];
				stackFlag[this.variableStack-1]=stackFlag[this.variableStack-2];
				stackValue[this.variableStack-2]=temp;
				stackFlag[this.variableStack-2]=temp2;
				break;

			//四則演算
			case(0x60)://iadd
				// Integer arithmetic works in place on the second slot; Java int overflow wraps,
				// matching the JVM.
				variableStack--;stackValue[variableStack-1]=stackValue[variableStack-1]+stackValue[variableStack];
				break;
			case(0x61)://ladd
				// Long arithmetic pops the right operand first, then the left one.
				value=popLong();
				pushLong(popLong()+value);break;
			case(0x64)://isub
				variableStack--;stackValue[variableStack-1]=stackValue[variableStack-1]-stackValue[variableStack];
				break;
			case(0x65)://lsub
				value=popLong();
				pushLong(popLong()-value);
				break;
			case(0x68)://imul
				variableStack--;stackValue[variableStack-1]=stackValue[variableStack-1]*stackValue[variableStack];
				break;
			case(0x69)://lmul
				value=popLong();
				pushLong(popLong()*value);break;
			case(0x6c)://idiv
				// Division by zero throws ArithmeticException, which leaves execute since nothing
				// here catches it.
				variableStack--;stackValue[variableStack-1]=stackValue[variableStack-1]/stackValue[variableStack];
				break;
			case(0x6d)://ldiv
				value=popLong();
				pushLong(popLong()/value);break;
			case(0x70)://irem
				variableStack--;stackValue[variableStack-1]=stackValue[variableStack-1]%stackValue[variableStack];
				break;
			case(0x71)://lrem
				value=popLong();
				pushLong(popLong()%value);break;
			case(0x74)://ineg
				stackValue[variableStack-1]=0-stackValue[variableStack-1];break;
			case(0x75)://lneg
				pushLong(-popLong());break;
			case(0x78)://ishl
				// Java masks an int shift count to its low 5 bits, as the JVM does.
				variableStack--;stackValue[variableStack-1]=stackValue[variableStack-1]<<stackValue[variableStack];
				break;
			case(0x79)://lshl
				// Long shifts mask the count to 6 bits (0x3f), so 65 shifts by 1.
				arrayPos=(pop()&0x3f);
				pushLong(popLong()<<arrayPos);break;
			case(0x7a)://ishr
				variableStack--;stackValue[variableStack-1]=stackValue[variableStack-1]>>stackValue[variableStack];
				break;
			case(0x7b)://lshr
				arrayPos=(pop()&0x3f);
				pushLong(popLong()>>arrayPos);break;
			case(0x7c)://iushr
				variableStack--;stackValue[variableStack-1]=stackValue[variableStack-1]>>>stackValue[variableStack];
				break;
			case(0x7d)://lushr
				arrayPos=(pop()&0x3f);
				pushLong(popLong()>>>arrayPos);break;
			case(0x7e)://iand
				variableStack--;stackValue[variableStack-1]=stackValue[variableStack-1]&stackValue[variableStack];
				break;
			case(0x7f)://land
				value=popLong();
				pushLong(popLong()&value);break;
			case(0x80)://ior
				variableStack--;stackValue[variableStack-1]=stackValue[variableStack-1]|stackValue[variableStack];
				break;
			case(0x81)://lor
				value=popLong();
				pushLong(popLong()|value);break;
			case(0x82)://ixor
				variableStack--;stackValue[variableStack-1]=stackValue[variableStack-1]^stackValue[variableStack];
				break;
			case(0x83)://lxor
				value=popLong();
				pushLong(popLong()^value);break;
			case(0x84)://iinc
				int valueRef=this.currentMethod.code[this.currentMethod.pc++] & 0xff;
				int plusNo=this.currentMethod.code[this.currentMethod.pc++] & 0xff;
				// The increment is a signed byte, so 0xFF adds -1 to the local.
				stackValue[currentMethod.localStackPos+valueRef]+=(byte)plusNo;
				break;
			case(0x85)://i2l
				// i2l sign-extends through the int to long conversion.
				pushLong( pop() );break;
			case(0x88)://l2i
				// l2i keeps the low 32 bits of the long.
				push(  (int)(popLong())  ,0);break;
			case(0x91)://i2b
				// Narrowing casts reproduce the JVM truncation; i2b of 200 gives -56.
				int intValue=pop();push( ((byte)intValue) ,0);break;
			case(0x92)://i2c
				intValue=pop();push( ((char)intValue) ,0);break;
			case(0x93)://i2s
				intValue=pop();push( ((short)intValue) ,0);break;
			case(0x94)://lcmp
				value=popLong();
				long value2=popLong();
				// lcmp pushes 1, 0 or -1 comparing the lower long against the top one.
				if(value2>value){
					push(1,0);
				}else if(value2==value){
					push(0,0);
				}else{
					push(-1,0);
				}break;
			//分岐系
			case(0x99)://ifeq
				// Offsets are relative to the branch opcode; after reading two operand bytes pc is
				// three past it, so ref-3 is added. Opcode at 10 with offset 8 gives pc 13 + 5 =
				// 18.
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				// The compared int is popped directly; flags are not checked because these opcodes
				// take ints.
				intValue=this.stackValue[--this.variableStack];
				if(intValue==0){
					this.currentMethod.pc=this.currentMethod.pc+(ref-3);
				}break;
			case(0x9a)://ifne
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				intValue=this.stackValue[--this.variableStack];
				if(intValue!=0){
					this.currentMethod.pc=this.currentMethod.pc+(ref-3);
				}break;
			case(0x9b)://iflt
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				intValue=this.stackValue[--this.variableStack];
				if(intValue<0){
					this.currentMethod.pc=this.currentMethod.pc+(ref-3);
				}break;
			case(0x9c)://ifge
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				intValue=this.stackValue[--this.variableStack];
				if(intValue>=0){
					this.currentMethod.pc=this.currentMethod.pc+(ref-3);
				}break;
			case(0x9d)://ifgt
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				intValue=this.stackValue[--this.variableStack];
				if(intValue>0){
					this.currentMethod.pc=this.currentMethod.pc+(ref-3);
				}break;
			case(0x9e)://ifle
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				intValue=this.stackValue[--this.variableStack];
				if(intValue<=0){
					this.currentMethod.pc=this.currentMethod.pc+(ref-3);
				}break;
			case(0x9f)://if_icmpeq
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				intArray=this.stackValue;
				// The first decrement reads the top value (value2) and the second reads value1, so
				// each condition here is written with the operands swapped; if_icmplt's value2 >
				// value1 means value1 < value2.
				if(intArray[--variableStack]==intArray[--variableStack]){
					this.currentMethod.pc=this.currentMethod.pc+(ref-3);
				}break;
			case(0xa0)://if_icmpne
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				intArray=this.stackValue;
				if(intArray[--variableStack]!=intArray[--variableStack]){
					this.currentMethod.pc=this.currentMethod.pc+(ref-3);
				}break;
			case(0xa1)://if_icmplt
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				intArray=this.stackValue;
				if(intArray[--variableStack]>intArray[--variableStack]){
					this.currentMethod.pc=this.currentMethod.pc+(ref-3);
				}break;
			case(0xa2)://if_icmpge
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				intArray=this.stackValue;
				if(intArray[--variableStack]<=intArray[--variableStack]){
					this.currentMethod.pc=this.currentMethod.pc+(ref-3);
				}break;
			case(0xa3)://if_icmpgt
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				intArray=this.stackValue;
				if(intArray[--variableStack]<intArray[--variableStack]){
					this.currentMethod.pc=this.currentMethod.pc+(ref-3);
				}break;
			case(0xa4)://if_icmple
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				intArray=this.stackValue;
				if(intArray[--variableStack]>=intArray[--variableStack]){
					this.currentMethod.pc=this.currentMethod.pc+(ref-3);
				}break;
			case(0xa5)://if_acmpeq
			case(0xa6)://if_acmpne
				// Reference comparison uses object indexes; both references are released once
				// compared.
				int num1=pop();
				int num2=pop();
				ref=(short)((( (this.currentMethod.code[this.currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				// flag1 is true for unequal references and is inverted for if_acmpeq, so each
				// opcode jumps on its own condition.
				boolean flag1=num2!=num1;
				if(opCode==0xa5){flag1^=true;}
				if(flag1){
					this.currentMethod.pc=this.currentMethod.pc+(ref-3);
				}
				this.releaseReference(num1);
				this.releaseReference(num2);
				break;
			case(0xa7)://goto
				// goto subtracts its 3-byte length up front so the target is the opcode address
				// plus the offset.
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff)) -3;
				this.currentMethod.pc=this.currentMethod.pc+ref;
				break;
			case(0xaa)://tableswitch
				// p keeps the tableswitch opcode address, since all offsets count from it.
				int p=currentMethod.pc-1;
				// Padding brings pc to a multiple of 4 counted from the start of the code array,
				// where the 32-bit operands begin.
				if(currentMethod.pc%4>0){
					currentMethod.pc+=4-(currentMethod.pc%4);
				}
				// Default offset, then low and high bounds, all big-endian u4.
				int defo=((currentMethod.code[currentMethod.pc++]&0xff)<<24 |
				(currentMethod.code[currentMethod.pc++]&0xff)<<16 |
				(currentMethod.code[currentMethod.pc++]&0xff)<<8 |
				(currentMethod.code[currentMethod.pc++]&0xff))+p;
				int low=((currentMethod.code[currentMethod.pc++]&0xff)<<24 |
				(currentMethod.code[currentMethod.pc++]&0xff)<<16 |
				(currentMethod.code[currentMethod.pc++]&0xff)<<8 |
				(currentMethod.code[currentMethod.pc++]&0xff));
				int high=((currentMethod.code[currentMethod.pc++]&0xff)<<24 |
				(currentMethod.code[currentMethod.pc++]&0xff)<<16 |
				(currentMethod.code[currentMethod.pc++]&0xff)<<8 |
				(currentMethod.code[currentMethod.pc++]&0xff));
				// Every table entry is read so pc passes the whole table; with low 5, high 7 and
				// key 6 the second entry is chosen.
				int jumpCount=high-low+1;
				int current_opJump=defo;
				int index2=pop();
				for(int w=0;w<jumpCount;w++){
					if(w+low==index2){
						current_opJump=((currentMethod.code[currentMethod.pc++]&0xff)<<24 |
						(currentMethod.code[currentMethod.pc++]&0xff)<<16 |
						(currentMethod.code[currentMethod.pc++]&0xff)<<8 |
						(currentMethod.code[currentMethod.pc++]&0xff))+p;
					}else{
						currentMethod.pc+=4;
					}
				}currentMethod.pc=current_opJump;break;
			case(0xab)://lookupswitch
				// lookupswitch uses the same opcode address base and padding as tableswitch.
				p=currentMethod.pc-1;
				if(currentMethod.pc%4>0){
					currentMethod.pc+=4-(currentMethod.pc%4);
				}
				defo=((currentMethod.code[currentMethod.pc++]&0xff)<<24 |
				(currentMethod.code[currentMethod.pc++]&0xff)<<16 |
				(currentMethod.code[currentMethod.pc++]&0xff)<<8 |
				(currentMethod.code[currentMethod.pc++]&0xff))+p;
				// Number of match-offset pairs that follow.
				jumpCount=(currentMethod.code[currentMethod.pc++]&0xff)<<24 |
				(currentMethod.code[currentMethod.pc++]&0xff)<<16 |
				(currentMethod.code[currentMethod.pc++]&0xff)<<8 |
				(currentMethod.code[currentMethod.pc++]&0xff);

				boolean jumpFlag=false;
				index2=pop();
				// All pairs are read; a matching key replaces the default target, and if keys
				// repeat the last match wins.
				for(int w=0;w<jumpCount;w++){
					int number=((currentMethod.code[currentMethod.pc++]&0xff)<<24 |
					(currentMethod.code[currentMethod.pc++]&0xff)<<16 |
					(currentMethod.code[currentMethod.pc++]&0xff)<<8 |
					(currentMethod.code[currentMethod.pc++]&0xff));
					int offset=((currentMethod.code[currentMethod.pc++]&0xff)<<24 |
					(currentMethod.code[currentMethod.pc++]&0xff)<<16 |
					(currentMethod.code[currentMethod.pc++]&0xff)<<8 |
					(currentMethod.code[currentMethod.pc++]&0xff));
					if(number==index2){
						defo=offset+p;jumpFlag=true;
					}
				}currentMethod.pc=defo;break;
			//復帰
			case(0xac)://ireturn
			case(0xad)://lreturn
			case(0xae)://freturn
			case(0xaf)://dreturn
			case(0xb0)://areturn
			case(0xb1)://return
				// All return opcodes share this code: save the result, clear the frame, push the
				// result back for the caller.
				int returnValue=-1;
				int returnValueLow=-1;
				int returnFlag=0;
				if(opCode<0xb1){//戻り値保存
					// The result is read from the top; for lreturn that is the low word, and the
					// high word is one slot below.
					returnValue=this.stackValue[this.variableStack-1];
					returnFlag=this.stackFlag[this.variableStack-1];
					// An object result gains a temporary count so clearing the frame cannot free
					// it.
					if(returnFlag==2){//オブジェクト
						referenceNum[returnValue]++;
					}
					if(opCode==0xad){
						returnValueLow=returnValue;
						returnValue=this.stackValue[this.variableStack-2];
					}
				}
				// Every object still held by the frame's locals or operands is released, including
				// the receiver and arguments.
				for(int w=this.currentMethod.localStackPos;w<this.variableStack;w++){
					if(this.stackFlag[w]==2 && this.stackValue[w]>0){
						this.releaseReference(this.stackValue[w]);
						this.stackValue[w]=0;//開放済み
						this.stackFlag[w]=0;
					}
				}
				// Cutting the stack to the frame base also removes the arguments the caller had
				// pushed.
				this.variableStack=this.currentMethod.localStackPos;
				if(opCode<0xb1){//スタックに戻す
					// The temporary count is taken back because push adds one again.
					if(returnFlag==2){
						referenceNum[returnValue]--;
					}
					push(returnValue,returnFlag);
					if(opCode==0xad){
						push(returnValueLow,returnFlag);
					}
				}
				boolean abnormalEnd=false;
				this.returnMethod();
				// Returning from the outermost frame ends the run with code 2.
				if(this.currentMethod==null){//すべてのメソッドを終了した
					return 2;
				}
				currentMethod=this.currentMethod;
				constPool=this.constPool;
				// During a paint run each return lowers the depth, and leaving the paint method
				// itself stops execute with code 2.
				if(this.paintFlag>0 && isPaint){
					this.paintFlag--;
					if(this.paintFlag==0){//描画メソッド終わり
						return 2;
					}
				}
				break;
			//フィールド操作
			case(0xb2)://getstatic
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				// Static fields resolve through dynamicFieldLink, with a name lookup as fallback
				// inside getStaticField.
				FieldInfo staticField=this.getStaticField((short)(ref));
				// Long fields keep their value in longValue; all others push value with the stored
				// flag.
				if(staticField.description.charAt(0)=='J'){
					pushLong(staticField.longValue);
				}else{
					push(staticField.value,staticField.flag);
				}break;
			case(0xb3)://putstatic
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				FieldInfo field=this.getStaticField((short)(ref));
				if(field.description.charAt(0)=='J'){
					field.longValue=popLong();
				}else{
					// The flag is read before pop clears it, so the field records whether it now
					// holds an object.
					int topFlag=stackFlag[variableStack-1];
					topNum=pop();
					// An old object in the field is released; the new value keeps the count it had
					// on the stack.
					if(field.flag==2 && field.value>0){
						this.releaseReference(field.value);
					}
					field.value=topNum;
					field.flag=topFlag;
				}
				break;
			case(0xb4)://getfield
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				// The object reference is popped first and released once the field is read.
				arrayPos=pop();
				// Field storage comes from the constant-pool link alone, so it is the class's
				// FieldInfo entry.
				field=this.getNonStaticField(ref,arrayPos);
				if(field.description.equals("J")){
					pushLong(field.longValue);
				}else{
					push(field.value,field.flag);
				}this.releaseReference(arrayPos);
				break;
			case(0xb5)://putfield
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				// A top slot tagged as a long half means a two-slot value, so a second pop takes
				// the high word.
				int valueFlag=stackFlag[variableStack-1];
				topNum=pop();
				topNum2=0;
				boolean isLong=false;
				// Any long value arrives with flag 1 on its low half.
				if(valueFlag==1){
					isLong=true;
					topNum2=pop();
				}
				// The object reference sits below the value in the operand order.
				int parentRef=pop();
				field=this.getNonStaticField(ref,parentRef);
				// An old object reference in the field is released before being overwritten.
				if(field.flag==2 && field.value>0){
					this.releaseReference(field.value);
				}
				if(isLong){
					field.longValue=(((long)topNum2&0xffffffffL)<<32|((long)topNum&0xffffffffL));
					field.flag=1;
				}else{
					field.value=topNum;
					field.flag=valueFlag;
				}
				break;
			//メソッド呼び出し系
			case(0xb6)://invokevirtual
			case(0xb7)://invokespecial
			case(0xb8)://invokestatic
				// An interrupt is honoured only outside painting; pc steps back onto the invoke
				// opcode so resuming runs the call again.
				if(interruptFlag && paintFlag==0){
					currentMethod.pc--;
					interruptFlag=false;
					return 1;//強制中断
				}
				// The two-byte index selects the link prepared by loadClass.
				int methodRef=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				int methodLink=dynamicFieldLink[methodRef];
				// Own methods get a new frame and the loop continues inside the callee.
				if(methodLink>=600){//クラスメソッド
					FieldInfo method=methodInfo[methodLink-600];
					prepareMethod(method);
					//描画済みフラグ
					if(this.paintFlag>0){
						// A call made during painting raises the paint depth so the matching
						// return does not end the run early.
						this.paintFlag++;
					}
					// Cached frame and pool must follow the new frame.
					currentMethod=this.currentMethod;
					constPool=this.constPool;
				}else{
					// The hundreds digit picks the handler: 4 and up host functions, 3 String, 2
					// StringBuffer, 1 Image, 0 location; link 302 is String method 302.
					int methodType=methodLink/100;
					if(methodType>=4){//Jigletメソッド
						// A host method returning 0 or more stops execute with that code; -1
						// continues the loop.
						int val=callJigletMethod(methodLink);
						if(val>=0){
							return val;
						}
					}else if(methodType==3){//Stringメソッド
						callStringMethod(methodLink);
					}else if(methodType==2){//StringBufferメソッド
						callStringBufferMethod(methodLink);
					}else if(methodType==1){//Imageメソッド
						callImageMethod(methodLink);
					}else if(methodType==0){//LocationMethod
						callGPSLocationMethod(methodLink);
					}
				}break;
			case(0xbb)://new
				{int classRef=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				// new only creates String and StringBuffer objects; any other class pushes 0.
				Bookmark classData=this.constPool[classRef];
				String className=(String)this.objData[constPool[classData.data1].data1];
				int objNum=0;
				// The empty String is a placeholder that a later String constructor call
				// overwrites in place.
				if(className.equals("java/lang/String")){//new String
					objNum=addObject(new String());
				}else if(className.equals("java/lang/StringBuffer")){
					objNum=addObject(new StringBuffer());
				}this.push(objNum,2);break;}
			case(0xbc)://newarray
				{int size=pop();
				// Element type codes follow the class file format: 4 boolean, 5 char, 8 byte, 9
				// short, 10 int, 11 long.
				int typeNum=this.currentMethod.code[currentMethod.pc++] & 0xff;
				// A new primitive array gets its first count from the push below.
				switch(typeNum){
				case(4)://boolean
					arrayRef=addObject(new boolean[size]);break;
				case(5)://char
					arrayRef=addObject(new char[size]);break;
				case(8)://byte
					arrayRef=addObject(new byte[size]);break;
				case(9)://short
					arrayRef=addObject(new short[size]);break;
				case(10)://int
					arrayRef=addObject(new int[size]);break;
				case(11)://long
					arrayRef=addObject(new long[size]);break;
				default:
					arrayRef=0;
				}if(arrayRef>0){
					push(arrayRef,2);
				}break;}
			case(0xbd)://anewarray
				{int size=pop();
				// The component class index is read only to advance pc.
				int classIndex=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				arrayRef=constPool[classIndex].data1;
				// Object arrays are Bookmark holders whose array of element indexes starts as all
				// 0, meaning null.
				push(addObject(new Bookmark(size)),2);break;}
			case(0xbe)://arraylength
				// The array reference is popped, measured by its runtime type, then released.
				int arrayRefIndex=pop();
				Object array=this.objData[arrayRefIndex];
				if(array==null){
					this.stackValue[-1]=0;
				}
				// Each array kind is measured by its own length; object arrays use the length of
				// the Bookmark's index array.
				if(array instanceof int[]){
					int[] intArray2=(int[])array;
					stackValue[variableStack]=intArray2.length;
					stackFlag[variableStack]=0;
					variableStack++;
				}else if(array instanceof short[]){
					short[] shortArray2=(short[])array;
					stackValue[variableStack]=shortArray2.length;
					stackFlag[variableStack]=0;
					variableStack++;
				}else if(array instanceof byte[]){
					byte[] byteArray2=(byte[])array;
					stackValue[variableStack]=byteArray2.length;
					stackFlag[variableStack]=0;
					variableStack++;
				}else if(array instanceof char[]){
					char[] charArray2=(char[])array;
					stackValue[variableStack]=charArray2.length;
					stackFlag[variableStack]=0;
					variableStack++;
				}else if(array instanceof long[]){
					long[] longArray2=(long[])array;
					stackValue[variableStack]=longArray2.length;
					stackFlag[variableStack]=0;
					variableStack++;
				}else if(array instanceof boolean[]){
					boolean[] boolArray2=(boolean[])array;
					stackValue[variableStack]=boolArray2.length;
					stackFlag[variableStack]=0;
					variableStack++;
				}else if(array instanceof Bookmark){
					Bookmark array2=(Bookmark)array;
					stackValue[variableStack]=array2.array.length;
					stackFlag[variableStack]=0;
					variableStack++;
				}this.releaseReference(arrayRefIndex);
				break;
			case(0xc0)://checkcast
				{int classRef=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff));
				// checkcast reads and resolves the class name but leaves the object on the stack
				// with no type check.
				Bookmark classData=this.constPool[classRef];
				String className=(String)this.objData[constPool[classData.data1].data1];
				break;}

			case(0xc4)://wide
				// wide prefixes a load, store or iinc with a two-byte local index.
				int wideOpcode=this.currentMethod.code[currentMethod.pc++] & 0xff;
				int ind;
				switch(wideOpcode){
				case(0x15)://iload
					ind=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[currentMethod.pc++] &0xff));
					pushLocal(ind);break;
				case(0x16)://lload
					ind=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[currentMethod.pc++] &0xff));
					pushLocalLong(ind);break;
				case(0x19)://aload
					ind=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[currentMethod.pc++] &0xff));
					pushLocal(ind);break;
				case(0x36)://istore
					ind=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[currentMethod.pc++] &0xff));
					putLocal(ind,pop(),0);break;
				case(0x37)://lstore
					ind=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[currentMethod.pc++] &0xff));
					value=popLong();
					putLocal(ind,(int)(value>>32),1);
					putLocal(ind+1,(int)value,1);
					break;
				case(0x3a)://astore
					ind=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[currentMethod.pc++] &0xff));
					int objRef=pop();
					putLocal(ind,objRef,2);
					this.releaseReference(objRef);
					break;
				case(0x84)://iinc
					// wide iinc takes a two-byte index and a signed 16-bit increment.
					ind=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[currentMethod.pc++] &0xff));
					// The increment is a signed short, so 0xFF 0xFE adds -2.
					short val=(short)(((( (this.currentMethod.code[currentMethod.pc++]&0xff) << 8)&0xff00) | (this.currentMethod.code[currentMethod.pc++] &0xff)));
					stackValue[currentMethod.localStackPos+ind]+=val;
					break;
				}break;
			case(0xc5)://multianewarray
				// Pool index of the array class, then the number of dimensions given sizes.
				ind=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[currentMethod.pc++] &0xff));
				int dimensionNum=this.currentMethod.code[currentMethod.pc++] & 0xff;
				{Bookmark classData=this.constPool[ind];
				String arrayName=(String)this.objData[constPool[classData.data1].data1];
				// dimension counts '[' characters in the class name and is passed on to
				// multiNewArray.
				int dimension=0;
				for(int q=0;q<arrayName.length();q++){
					if(arrayName.charAt(q)=='['){
						dimension++;
					}
				}
				// Sizes are popped last-first so sizeNum[0] is the outermost dimension.
				int[] sizeNum=new int[dimensionNum];
				for(int w=sizeNum.length-1;w>=0;w--){
					sizeNum[w]=pop();
				}
				// multiNewArray returns the top array already holding one count.
				int newArray=multiNewArray(sizeNum,0,arrayName,dimension);
				// That count is removed because push adds its own.
				this.referenceNum[newArray]--;
				this.push(newArray,2);break;}
			case(0xc6)://ifnull
			case(0xc7)://ifnonnull
				// The popped reference is only tested and then released.
				int objectData=pop();
				ref=(short)((( (this.currentMethod.code[currentMethod.pc++] & 0xff) << 8)&0xff00) | (this.currentMethod.code[this.currentMethod.pc++] &0xff))-3;
				// flag1 is true for a non-null reference, since null is index 0.
				flag1=(objectData>0);
				// ifnull jumps when the reference is null (true XOR false) and ifnonnull when it
				// is not (false XOR true).
				if((opCode==0xc6)^flag1){
					this.currentMethod.pc=this.currentMethod.pc+ref;
				}
				this.releaseReference(objectData);
				break;
			case(0xc8)://goto_w
				// goto_w is five bytes long, so 5 is subtracted to count from the opcode.
				ref=((currentMethod.code[currentMethod.pc++]&0xff)<<24 | (currentMethod.code[currentMethod.pc++]&0xff)<<16 | (currentMethod.code[currentMethod.pc++]&0xff)<<8 | (currentMethod.code[currentMethod.pc++]&0xff))-5;
				this.currentMethod.pc=this.currentMethod.pc+ref;
				break;
			default:
				if(opCode>0){
					System.out.println("NOT SUPPORT:"+Integer.toHexString(opCode));
					int[] t=null;t[0]=0;
				}
			}
		}
	}

	/**
	 * Stores this VM itself in a new object slot and returns the index; className is not read.
	 */
	int createInstance(String className){
			return addObject(this);
	}

	//new_ArrayN
	int multiNewArray(int[] size,int dimension,String className,int dimensionCount){
		// size[dimension] is the length at this nesting level.
		int sizeNum=size[dimension];
		// Two leading brackets mean more levels: one bracket is stripped and each element is built
		// recursively; "[[I" with sizes 2 and 3 gives a holder of two int[3] arrays.
		if(className.startsWith("[[")){
			Bookmark array=new Bookmark(sizeNum);
			int valueRef=addObject(array);
			// Each array leaves with one count, owned by its parent array or handed to the caller.
			referenceNum[valueRef]++;
			for(int i=0;i<sizeNum;i++){
				// Child indexes go straight into the parent's array, carrying the count their own
				// call gave them.
				array.array[i]=multiNewArray(size,dimension+1,className.substring(1),dimensionCount);
			}return valueRef;
		}else{
			try{
				Object array=null;
				// The character after the last bracket names the element type; 'L' makes an object
				// array holder.
				switch(className.charAt(1)){
				case('B'):
					array=new byte[sizeNum];break;
				case('I'):
					array=new int[sizeNum];break;
				case('S'):
					array=new short[sizeNum];break;
				case('L'):
					array=new Bookmark(sizeNum);break;
				case('C'):
					array=new char[sizeNum];break;
				case('Z')://boolean
					array=new boolean[sizeNum];break;
				case('J')://long
					array=new long[sizeNum];break;
				default:

					break;
				}int valueRef=addObject(array);
				// The single count here makes each leaf array owned by its parent.
				referenceNum[valueRef]++;
				return valueRef;
			}catch(Throwable e){
			}
		}return 0;
	}

	//インスタンスフィールドを取得
	FieldInfo getNonStaticField(int constRef,int thisRef){
		// Instance fields use the same link table as static fields, so only resolved own-class
		// fields (link 0 or more) are found.
		int link=dynamicFieldLink[constRef];
		if(link>=0){
			return fieldInfo[link];
		}return null;
	}

	//static フィールドを取得
	FieldInfo getStaticField(int constRef){
		// Resolved own-class fields return straight from the link.
		int link=dynamicFieldLink[constRef];
		if(link>=0){
			return fieldInfo[link];
		}if(link==-2){
			return DW_FIELD;
		}else if(link==-3){
			return DH_FIELD;
		}else if(link==-1){
			System.out.println("EROR---------------");
		}Bookmark array=constPool[constRef];
		// Fallback: the class name is resolved through Fieldref, Class entry and Utf8 entry.
		array=constPool[array.data1];
		array=constPool[array.data1];
		String className=(String)this.objData[array.data1];
		array=constPool[constRef];
		array=constPool[array.data2];
		Bookmark nameData=constPool[array.data1];
		Bookmark descriptor=constPool[array.data2];
		String name=(String)this.objData[nameData.data1];
		String classType=(String)this.objData[descriptor.data1];
		// Only fields of this class are searched by name; other classes yield null.
		if(this.thisClassName.equals(className)){
			FieldInfo[] targetArray=this.fieldInfo;//自身のフィールド取得
			for(int w=0;w<targetArray.length;w++){
				if(targetArray[w].name.equals(name)){
					return targetArray[w];
				}
			}
			if(this.superClassName.indexOf("Jiglet")>=0){
				if(name.equals("DW")){
					return DW_FIELD;
				}else if(name.equals("DH")){
					return DH_FIELD;
				}
			}
		}return null;
	}

	/**
	 * Host functions for links 400 and up: arguments come off the stack in reverse order, last
	 * argument first, object arguments are released after use, and the return is -1 to continue or
	 * a code for execute to return.
	 */
	int callJigletMethod(int methodKey){
		// Ints are often taken with stackValue[--variableStack] directly, which skips pop but has
		// the same effect for non-object slots.
		switch(methodKey){
		case(400)://setColor
			// setColor pops blue, green, then red.
			int b=stackValue[--variableStack];
			int gg=stackValue[--variableStack];
			int r=stackValue[--variableStack];
			// Packs 8-bit channels into 0xRRGGBB; red 255, green 128, blue 0 gives 0xFF8000.
			lastColor=(r<<16)|(gg<<8)|(b);
			g.setColor(lastColor);
			break;
		case(401)://setColor2
			lastColor=stackValue[--variableStack];
			g.setColor(lastColor);
			break;
		case(402)://rgb
			b=stackValue[--variableStack];
			gg=stackValue[--variableStack];
			r=stackValue[--variableStack];
			stackValue[variableStack]=(r<<16)|(gg<<8)|(b);stackFlag[variableStack]=0;variableStack++;
			break;
		case(403)://drawText
			// drawText pops y, x, then the string reference.
			int fontY=stackValue[--variableStack];
			int fontX=stackValue[--variableStack];
			int text=pop();
			String str=(String)objData[text];
			// Text is drawn one pixel right and shifted down by the font's offset.
			canvas.drawString2(g,str,fontX+1,fontY+fontVY);
			this.releaseReference(text);
			break;
		case(404)://drawLine
			int y2=stackValue[--variableStack];
			int x2=stackValue[--variableStack];
			int y=stackValue[--variableStack];
			int x=stackValue[--variableStack];
			g.drawLine(x,y,x2,y2);
			break;
		case(405)://drawRect
			int h=stackValue[--variableStack];
			int w=stackValue[--variableStack];
			y=stackValue[--variableStack];
			x=stackValue[--variableStack];
			g.drawRect(x,y,w,h);
			break;
		case(406)://fillRect
			h=stackValue[--variableStack];
			w=stackValue[--variableStack];
			y=stackValue[--variableStack];
			x=stackValue[--variableStack];
			g.fillRect(x,y,w,h);
			break;
		case(407)://drawArc
			int a2=stackValue[--variableStack];
			int a1=stackValue[--variableStack];
			h=stackValue[--variableStack];
			w=stackValue[--variableStack];
			y=stackValue[--variableStack];
			x=stackValue[--variableStack];
			g.drawArc(x,y,w,h,a1,a2);
			break;
		case(408)://fillArc
			a2=stackValue[--variableStack];
			a1=stackValue[--variableStack];
			h=stackValue[--variableStack];
			w=stackValue[--variableStack];
			y=stackValue[--variableStack];
			x=stackValue[--variableStack];
			g.fillArc(x,y,w,h,a1,a2);
			break;
		case(409)://translate
			// translate pops y then x and moves the Graphics origin through the canvas.
			vmOriginY=stackValue[--variableStack];
			vmOriginX=stackValue[--variableStack];
			canvas.setOrigin(g,vmOriginX,vmOriginY);
			// The clip is re-applied in the new coordinates; with none set it covers the screen
			// from -origin, so origin (10,20) gives a clip starting at (-10,-20).
			if(clipW<0){
				g.setClip(clipX-vmOriginX,clipY-vmOriginY,canvas.intArray[0],canvas.intArray[1]);
			}else{
				g.setClip(clipX-vmOriginX,clipY-vmOriginY,clipW,clipH);
			}
			break;
		case(410)://setClip
			clipH=stackValue[--variableStack];
			clipW=stackValue[--variableStack];
			clipY=stackValue[--variableStack];
			clipX=stackValue[--variableStack];
			// The clip is set in current translated coordinates and then stored in untranslated
			// form by adding the origin.
			g.setClip(clipX,clipY,clipW,clipH);
			clipX+=vmOriginX;
			clipY+=vmOriginY;
			break;
		case(411)://resetClip
			clipX=0;
			clipY=0;
			clipW=-1;
			clipH=-1;
			// The reset clip covers the whole screen in translated coordinates.
			g.setClip(-vmOriginX,-vmOriginY,canvas.intArray[0],canvas.intArray[1]);
			break;
		case(412)://draw3DRect
			h=stackValue[--variableStack];
			w=stackValue[--variableStack];
			y=stackValue[--variableStack];
			x=stackValue[--variableStack];
			canvas.draw3DRect(x,y,w,h);
			break;
		case(413)://draw3DButton
			h=stackValue[--variableStack];
			w=stackValue[--variableStack];
			y=stackValue[--variableStack];
			x=stackValue[--variableStack];
			canvas.draw3DButton(x,y,w,h);
			break;
		case(414)://drawImage
		case(415)://drawImage
			y=stackValue[--variableStack];
			x=stackValue[--variableStack];
			int imageRef=pop();
			// Image objects are Bookmark holders whose im field holds the Image.
			Bookmark array=(Bookmark)objData[imageRef];
			g.drawImage(array.im,x,y,C.LEFT_TOP);
			this.releaseReference(imageRef);
			break;
		case(416)://stopMotion
			this.releaseReference(stackValue[--variableStack]);
			// Both motion calls discard their argument and make execute return 6.
			this.backTaskDrawFlag=false;
			return 6;
		case(417)://startMotion
			this.releaseReference(stackValue[--variableStack]);
			this.backTaskDrawFlag=true;
			return 6;
		case(419)://update
			// update ends the current execute run with code 2.
			return 2;
		case(420)://setFont
		case(421)://setFontSize
			int fontFlag=0;
			if(methodKey==420){
				// setFont clamps the style index to 0..2 before indexing FONT_LIST.
				fontFlag=pop();
				if(fontFlag<0){fontFlag=0;}
				if(fontFlag>2){fontFlag=2;}
				font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,C.FONT_LIST[fontFlag]);
			}else{
				int fontSize=pop();
				// setFontSize keeps the last index whose size is at most the request, or index 0
				// if none is; it pushes the resulting font height.
				for(int i=0;i<C.fontSizeList.length;i++){
					if(C.fontSizeList[i]<=fontSize){
						fontFlag=i;
					}
				}font=canvas.getFont(C.fontSizeList[fontFlag]);
				push(font.getHeight(),0);
			}
			try{
				g.setFont(font);
				this.fontVY=canvas.fontYList[fontFlag];
			}catch(Throwable e){
			}
			break;
		case(422)://getLineBreak
			int lineWidth=stackValue[--variableStack];
			y=stackValue[--variableStack];
			x=stackValue[--variableStack];
			text=pop();
			str=(String)this.objData[text];
			this.releaseReference(text);
			push(canvas.font_getLineBreak(font,str,x,y,lineWidth),0);
			break;
		case(423)://stringWidth
			text=pop();
			str=(String)this.objData[text];
			this.releaseReference(text);
			push(font.stringWidth(str),0);
			break;
		case(424)://getFontHeight
			push(font.getHeight(),0);
			break;
		case(425)://getFontSize
			push(addObject(C.fontSizeList),2);
			break;
		case(426)://getKey
			{int[] keyInfo=(int[])launchTask[1];
			// Queued keys come first: launchTask[9] is a ring buffer, keyInfo[8] the read position
			// and keyInfo[7] the write position, so equal positions mean empty.
			if(keyInfo[8]!=keyInfo[7]){
				int[] keyData=(int[])launchTask[9];
				int keyCode=keyData[keyInfo[8]];
				// The read position wraps; with a 16-entry buffer, position 15 advances to 0.
				keyInfo[8]=(keyInfo[8]+1)%keyData.length;
				push(keyCode,0);
			}else{
				// With no queued key the canvas is asked directly, and key code 22 also clears the
				// canvas key state.
				int keyCode=this.canvas.getKey();
				if(keyCode==22){//fastClear
					this.canvas.clearKey();
				}push(keyCode,0);
			}break;}
		case(427)://flushKey
			canvas.clearKey();
			break;
		case(428)://waitFire
			// Stores -1 and polls every 100 ms until the canvas writes a value of 0 or more into
			// intArray[15].
			canvas.intArray[15]=-1;
			while(canvas.intArray[15]<0){
				try{Thread.sleep(100);}catch(Throwable e){}
				// An interrupt pushes -1 as the result and ends execute with code 1.
				if(interruptFlag){
					push(-1,0);
					interruptFlag=false;
					return 1;//強制中断
				}
			}push(canvas.intArray[15],0);
			break;
		case(429)://getKeypadState
			push(canvas.getKeypadState(),0);
			break;
		case(430)://isKeyPressed
			int keyType=stackValue[--variableStack];
			// Tests bit keyType of the keypad state; key type 3 checks mask 8.
			if((canvas.getKeypadState()&(1<<keyType))>0){
				stackValue[variableStack]=1;stackFlag[variableStack]=0;variableStack++;
			}else{
				stackValue[variableStack]=0;stackFlag[variableStack]=0;variableStack++;
			}break;
		case(431)://setSoftLabel
			int labelRef=pop();
			str=(String)objData[labelRef];
			releaseReference(labelRef);
			this.canvas.setSoftLabel(C.string[13],str);
			// The label is also kept in launchTask[2][0] so showDialog and selectURL can restore
			// it afterwards.
			String[] softLabelArray=(String[])launchTask[2];
			softLabelArray[0]=str;
			break;
		case(432)://java/lang/Calendar/set
			int num=stackValue[--variableStack];
			int index=pop();
			// The script's field number is mapped to a Calendar constant before use.
			index=changeCalendarField(index);
			calendar.set(index,num);
			break;
		case(433)://java/lang/Calendar/get
			index=pop();
			index=changeCalendarField(index);
			push(calendar.get(index),0);
			break;
		case(434)://java/lang/Calendar/getTimeInMillis
			// getTimeInMillis and currentTimeMillis push their 64-bit values as two slots.
			long singleTime=calendar.getTime().getTime();
			pushLong(singleTime);
			break;
		case(435)://java/lang/Calendar/setTimeInMillis
			long value=popLong();
			calendar.setTime(new Date(value));
			break;
		case(436)://java/lang/Math/random
			// The 24-bit mask keeps the random number non-negative before the modulo; with an
			// argument of 6 the result is 0 to 5, and 0 throws ArithmeticException.
			num=stackValue[--variableStack];
			//0未満を使わない
			int returnNum=(randObj.nextInt()&0xffffff)%num;
			stackValue[variableStack]=returnNum;stackFlag[variableStack]=0;variableStack++;
			break;
		case(437)://java/lang/System/currentTimeMillis
			singleTime=System.currentTimeMillis();
			pushLong(singleTime);break;
		case(438)://java/lang/System/arraycopy
			// arraycopy pops length, destination position, destination, source position and
			// source, in that order.
			int copyLen=stackValue[--variableStack];
			int index2=stackValue[--variableStack];
			int arrayPos=pop();
			index=stackValue[--variableStack];
			int arrayRef=pop();

			Object array1=this.objData[arrayRef];
			Object destArray=this.objData[arrayPos];
			// Object arrays copy element indexes by hand so reference counts stay right.
			if(array1 instanceof Bookmark){
				Bookmark obj1=(Bookmark)array1;
				Bookmark obj2=(Bookmark)destArray;
				// Source elements are cached first so a copy within one array still sees the
				// original values.
				int[] cache1=new int[copyLen];
				int[] cache2=new int[copyLen];
				for(int i=0;i<copyLen;i++){
					cache1[i]=obj1.array[i+index];
					cache2[i]=obj2.array[i+index2];
				}
				// Each copied element gains a count for its new place before the overwritten ones
				// lose theirs, so copying a reference onto itself never frees it.
				for(int i=0;i<copyLen;i++){
					obj2.array[i+index2]=cache1[i];
					if(obj2.array[i+index2]>0){
						referenceNum[obj2.array[i+index2]]++;
					}
				}
				for(int i=0;i<copyLen;i++){
					releaseReference(cache2[i]);
				}
			}else{
				// Primitive arrays use System.arraycopy, which also handles overlapping ranges.
				System.arraycopy(array1,index,destArray,index2,copyLen);
			}this.releaseReference(arrayRef);
			this.releaseReference(arrayPos);
			break;
		case(439)://java/io/PrintStream/println
			index=pop();
			str=(String)objData[index];
			System.out.println("VM_OUT:"+str);
			releaseReference(index);
			break;
		case(440)://C/setSleepInterval
			// setSleepInterval only discards its argument.
			num=pop();
			break;
		case(441)://C/sleep
			try{
				Thread.sleep(pop());
			}catch(Throwable e){}
			break;
		case(442)://C/doGC
			System.gc();
			break;
		case(443)://C/getFreeMemory
			push((int)Runtime.getRuntime().freeMemory(),0);
			break;
		case(444)://C/getData
			// getData reads the named entry from the archive and returns the bytes as a new
			// object.
			index=pop();
			str=(String)objData[index];
			try{
				readZip();
				// readZipData returns null when the entry cannot be read, and that null is stored
				// as an object; exceptions push 0 instead.
				byte[] data=readZipData(zipData,str);
				releaseZip();
				int objNum=addObject(data);
				push(objNum,2);
			}catch(Throwable e){
				e.printStackTrace();
				push(0,0);
			}this.releaseReference(index);
			break;
		case(445)://getImage
		case(446)://GetImageDirect
			index=pop();
			str=(String)objData[index];
			try{
				readZip();
				byte[] data=readZipData(zipData,str);
				releaseZip();
				Bookmark array2=new Bookmark();
				// Image creation from the entry bytes; any failure pushes 0.
				array2.im=Image.createImage(data,0,data.length);
				int objNum=addObject(array2);
				push(objNum,2);
			}catch(Throwable e){
				push(0,0);
			}this.releaseReference(index);
			break;
		case(447)://getImageFromData
			index=pop();
			byte[] data=(byte[])objData[index];
			try{
				Bookmark array2=new Bookmark();
				array2.im=Image.createImage(data,0,data.length);
				int objNum=addObject(array2);
				push(objNum,2);
			}catch(Throwable e){
				e.printStackTrace();
				push(0,0);
			}this.releaseReference(index);
			break;
		case(448)://getConcierge
			Bookmark array2=new Bookmark();
			array2.im=canvas.conciergeImage;
			push(addObject(array2),2);
			break;
		case(449)://setConcierge
			index=pop();
			data=(byte[])objData[index];
			boolean success=false;
			try{
				// Only data under 20 KiB (20480 bytes) replaces the canvas image; the result is 1
				// on success and 0 otherwise.
				if(data.length<20*1024){
					canvas.conciergeImage=Image.createImage(data,0,data.length);
					success=true;
				}
			}catch(Throwable e){
			}push(success?1:0,0);
			releaseReference(index);

			break;
		case(450)://getExternalMemory
			push(0,0);
			break;
		case(451)://readKey
			index=pop();
			data=(byte[])objData[index];
			int returnVal=0;
			try{
				// Waits in 10 ms steps until no key is held, then clears key state; the pushed
				// result is always 0.
				while(true){
					if(canvas.getKeypadState()>0){
						Thread.sleep(10);
					}else{
						break;
					}
				}
				canvas.clearKey();
			}catch(Throwable e){
				returnVal=0;
			}push(returnVal,0);
			releaseReference(index);
			break;
		case(452):
		case(453):
			index=pop();
			try{
				// 452 takes an archive entry name and 453 takes a byte array; both build a Player.
				if(methodKey==452){
					str=(String)objData[index];
					readZip();
					data=readZipData(zipData,str);
					releaseZip();
				}else{
					data=(byte[])objData[index];
				}String[] types=new String[]{"MMM","application/x-smaf","MThd","audio/midi","RIFF","application/x-wav"};
				// The first four bytes choose the content type by prefix; data shorter than four
				// bytes throws and pushes 0.
				String fileHead=new String(data,0,4);
				// Content type used when no prefix matches.
				str="audio/mp4";//MP4
				for(int i=0;i<types.length;i+=2){
					if(fileHead.startsWith(types[i])){
						str=types[i+1];break;
					}
				}Player player2=Manager.createPlayer(new ByteArrayInputStream(data),str);
				// The Player is returned to the script as an object index.
				int objNum=addObject(player2);
				push(objNum,2);
			}catch(Throwable e){
				e.printStackTrace();
				push(0,0);
			}this.releaseReference(index);
			break;
		case(454)://ScratchPad/read
		case(459)://ScratchPad/readInt
			// Scratchpad read pops length then offset, both relative to this plugin's window.
			copyLen=stackValue[--variableStack];
			index2=stackValue[--variableStack];
			data=null;
			// Out-of-window requests and plugins flagged isSD read nothing from storage.
			if(copyLen<0 || index2<0 || index2+copyLen>this.spLength){
			}else if(!plugin.isSD){
				data=canvas.readSP(spStartPos+index2,copyLen);
			}if(data!=null){
				push(addObject(data),2);
			}else{
				// With nothing read the script still gets a zero-filled array of the requested
				// length.
				push(addObject(new byte[copyLen]),2);
			}break;
		case(455)://ScratchPad/write
		case(460)://ScratchPad/writeInt
			// Write pops the byte array, then the offset.
			index=pop();
			index2=stackValue[--variableStack];
			data=(byte[])objData[index];
			releaseReference(index);
			// Data must fit inside the window, so offset plus length may not pass spLength;
			// otherwise 0 is pushed.
			if(data==null || index2<0 || index2+data.length>this.spLength){
				stackValue[variableStack]=0;
				stackFlag[variableStack]=0;
				variableStack++;
			}else{
				boolean written=false;
				// Only non-SD plugins write; the result is 1 only when writeSP reports success,
				// and the scratchpad is flushed after each write.
				if(!plugin.isSD){
					written=canvas.writeSP(spStartPos+index2,data);
					canvas.flushSP();
				}
				if(written){
					stackValue[variableStack]=1;
					stackFlag[variableStack]=0;
					variableStack++;
				}else{
					stackValue[variableStack]=0;
					stackFlag[variableStack]=0;
					variableStack++;
				}
			}
			break;
		case(456)://ScratchPad/getSize
		case(461)://ScratchPadInt/getSize
			push(this.spLength,0);
			break;
		case(457)://java/io/ScratchPad2/resize
		case(463)://java/io/ScratchPadInt2/resize
			// resize takes the new window length; a negative length or an isSD plugin pushes 0.
			index=pop();
			// Plugins flagged isSD have no scratchpad window to resize.
			if(index<0 || plugin.isSD){
				push(0,0);
				break;
			}int subSpPos=0;
			// subSpPos sums length+spLen of every non-SD plugin before this one, and spFullLen
			// sums all non-SD plugins.
			int spFullLen=0;
			int plgNum=-1;
			// plgNum stays negative until this plugin is found, so only earlier plugins count
			// toward subSpPos.
			for(int i=0;i<C.pluginData.length;i++){
				if(plgNum<0){
					if(this.plugin.id==C.pluginData[i].id){
						plgNum=i;
					}else if(!C.pluginData[i].isSD){
						subSpPos+=(C.pluginData[i].length+C.pluginData[i].spLen);
					}
				}if(!C.pluginData[i].isSD){
					spFullLen+=(C.pluginData[i].length+C.pluginData[i].spLen);
				}
			}int newLen=index-this.spLength;
			// The resize goes ahead only if total use stays under 204800 bytes.
			if(spFullLen+newLen<204800){
				// plgSpEnd is where this plugin's data ends; with a 1200-byte plugin before it and
				// length 500 plus spLen 100, it is 1800.
				int plgSpEnd=(subSpPos+this.plugin.length+plugin.spLen);
				// Everything after this plugin, read at the fixed base offset 165260, is moved by
				// the size change; growing 100 to 300 moves it 200 bytes later.
				byte[] dataCache=canvas.readSP(165260+plgSpEnd,spFullLen-plgSpEnd);
				canvas.writeSP(165260+plgSpEnd+newLen,dataCache);
				if(newLen>0){
					// Growth is filled with zero bytes at the old end of the window.
					canvas.writeSP(165260+plgSpEnd,new byte[newLen]);
				}
				push(1,0);
				// Window length and plugin info are updated and saved so later reads use the new
				// size.
				this.spLength=index;
				this.plugin.spLen=index;
				canvas.writePluginInfo(true);
				this.canvas.resetExecVMSP();
				return -1;
			}push(0,0);
			break;
		case(458)://java/io/ScratchPad2/getFreeSize
		case(464)://java/io/ScratchPadInt2/getFreeSize
			if(plugin.isSD){

			}else{
				// Free space is 204800 minus length+spLen of every non-SD plugin; isSD plugins
				// push nothing.
				int useSpSize=0;
				for(int i=0;i<C.pluginData.length;i++){
					if(!C.pluginData[i].isSD){
						useSpSize+=(C.pluginData[i].length+C.pluginData[i].spLen);
					}
				}
				push(204800-useSpSize,0);
			}break;
		case(465)://java/io/File/exists
			index=pop();
			int exists=0;
			// Targets 1 and 2 and unknown values report 0; 3 needs intArray[104] and [105]
			// positive, 4 needs intArray[103] positive.
			if(index!=1 && index!=2){
				if(index==3){//MemoryCard
					if(canvas.intArray[104]>0 && canvas.intArray[105]>0){
						exists=1;
					}
				}else if(index==4){//External
					if(canvas.intArray[103]>0){
						exists=1;
					}
				}
			}push(exists,0);
			break;
		case(466)://java/io/File/tellFileNum
			push(0,0);
			break;
		case(467)://java/io/File/setPointer
			push(0,0);
			break;
		case(468)://java/io/File/skipPointer
			index=pop();
			break;
		case(469)://java/io/File/write
		case(470)://java/io/File/writeInt
		case(471)://java/io/File/writeBoolean
		case(472)://java/io/File/writeShort
		case(473)://java/io/File/writeLong
		case(474)://java/io/File/writeChar
		case(475)://java/io/File/writeUTF
			push(0,0);
			break;
		case(476)://java/io/File/inputString
			int maxNum=stackValue[--variableStack];
			index=pop();
			str=(String)objData[index];
			releaseReference(index);
			// The script's input modes 0, 1 and 2 become canvas modes 2, 4 and 0; other values
			// pass through unchanged.
			if(maxNum==0){
				maxNum=2;
			}else if(maxNum==1){
				maxNum=4;
			}else if(maxNum==2){
				maxNum=0;
			}String newStr=canvas.inputString(str,maxNum);
			if(newStr!=null){
				push(addObject(newStr),2);
			}else{
				push(0,0);
			}canvas.clearKey();
			break;
		case(477)://java/io/File/urlEncode
			index=pop();
			str=(String)objData[index];
			releaseReference(index);
			String str2=canvas.urlEncode(str);
			push(addObject(str2),2);
			break;
		case(478)://java/io/File/setURL
			index=pop();
			str=(String)objData[index];
			releaseReference(index);
			// The URL goes into launchTask[0] for the caller.
			launchTask[0]=str;
			break;
		case(479)://java/io/File/getOpenState
			push(launchType,0);
			break;
		case(480)://java/io/File/playSound
			// playSound falls through into 481; only 481 pops the extra type argument.
			int typeFlag=0;
		case(481)://java/io/File/write
			// The Player object index sits below the optional type argument.
			if(methodKey==481){
				typeFlag=pop();
			}index=pop();
			try{
				playStartTime=0;
				// A different previous player is closed, while the same player is rewound to the
				// start; errors are ignored.
				try{if(player!=objData[index]){player.close();}else{player.setMediaTime(0);}}catch(Throwable e){}
				player=null;
				player=(Player)objData[index];
				// The player is realized and prefetched only as far as its state needs before
				// starting.
				if(player.getState()==Player.UNREALIZED){
					player.realize();
				}if(player.getState()==Player.REALIZED){
					player.prefetch();
				}volumeControl=(VolumeControl)player.getControl("VolumeControl");//音量調整
				// The stored volume is applied to each player at start.
				volumeControl.setLevel(volume);
				player.start();
				// playStartTime is set only after start succeeds, so a failed start leaves it 0.
				playStartTime=System.currentTimeMillis();
				this.releaseReference(index);
			}catch(Throwable e){
			}break;
		case(482)://java/io/File/setSoundVolume
		case(483)://java/io/File/setVolume
			if(methodKey==483){
				typeFlag=pop();
			}int volume2=pop();
			// Negative volume is clamped to 0 before being stored for later players.
			if(volume2<0){
				volume2=0;
			}try{
				volume=volume2;
				volumeControl.setLevel(volume);
			}catch(Throwable e){
			}break;
		case(484)://java/io/File/vibration
			int vibNum=pop();
			canvas.vibrate(vibNum);
			try{
				canvas.display.vibrate(vibNum);
			}catch(Throwable e){
			}break;
		case(485)://java/io/File/getSoundNum
			push(maxAudioNum,0);
			break;
		case(486)://java/io/File/getAudioTime
		case(487)://java/io/File/getPlayerTime
			if(methodKey==487){
				index=pop();
			}if(playStartTime>0){
				push((int)(System.currentTimeMillis()-playStartTime),0);
			}else{
				push(0,0);
			}break;
		case(488)://java/io/File/getPicture
			try{
				int quality=pop();
				index2=pop();
				// Camera call; a null result or any error pushes 0.
				byte[] imageData=this.canvas.takePicture(index2,quality,0,1,false);
				if(imageData==null){
					push(0,0);
				}else{
					int objNum=addObject(imageData);
					push(objNum,2);
				}
			}catch(Throwable e){
				e.printStackTrace();
				push(0,0);
			}
			break;
		case(489)://java/io/File/free
			push(0,0);
			break;
		case(490)://GetDataDirectly
		case(491)://GetData2Directly
			try{
				byte[] postData=null;
				// 491 also takes a POST body, which may be 0 (null).
				if(methodKey==491){
					int objRef=pop();
					if(objRef>0){
						postData=(byte[])objData[objRef];
						releaseReference(objRef);
					}
				}
				int objRef=pop();
				str=(String)objData[objRef];
				this.releaseReference(objRef);
				// Searching for '/' from index 10 passes the scheme's double slash, so the prefix
				// kept ends at the first slash after the host.
				int slashIndex=pluginDLURL.indexOf('/',10);
				boolean allow=false;
				// Only URLs on the plugin's own host or starting with C.string[638] are fetched;
				// others push 0.
				if(str.startsWith(pluginDLURL.substring(0,slashIndex+1))){
					allow=true;
				}else if(str.startsWith(C.string[638])){
					allow=true;
				}if(!allow){
					stackValue[variableStack]=0;stackFlag[variableStack]=0;variableStack++;
					break;
				}data=canvas.getDataDirect(13,str,null,postData);
				// Fetched bytes become a new object; a null result pushes 0.
				if(data!=null){
					push(addObject(data),2);
				}else{
					stackValue[variableStack]=0;stackFlag[variableStack]=0;variableStack++;
				}
			}catch(Throwable e){//エラー
				stackValue[variableStack]=0;stackFlag[variableStack]=0;variableStack++;
			}
			break;
		case(492)://C/getDlURL
			int stackRefNum=pop();
			releaseReference(stackRefNum);
			push(addObject(pluginDLURL),2);
			break;
		case(493)://C/getData2
			data=null;
			imageRef=pop();
			stackRefNum=pop();
			// getData2 works asynchronously: it pushes 0 once the request is sent or -1 when the
			// URL is refused, and host method 494 later hands out receivedData.
			this.receivedData=null;
			str=(String)objData[stackRefNum];
			if(imageRef>0){
				data=(byte[])objData[imageRef];
				releaseReference(imageRef);
			}releaseReference(stackRefNum);
			// The same host check as the direct fetch decides whether the request is sent.
			int slashIndex=pluginDLURL.indexOf('/',10);
			boolean allow=false;
			if(str.startsWith(pluginDLURL.substring(0,slashIndex+1))){
				allow=true;
			}else if(str.startsWith(C.string[638])){
				allow=true;
			}if(!allow){
				// -1 tells the script the URL was refused.
				stackValue[variableStack]=-1;stackFlag[variableStack]=0;variableStack++;
			}else{
				stackValue[variableStack]=0;stackFlag[variableStack]=0;variableStack++;
				// launchTask is passed along so the canvas can report back through it.
				canvas.getDataDirect2(str,data,launchTask);
			}break;
		case(494)://ViewCanvas/getReceivedData
			pop();
			// The received bytes are returned once and the field is cleared, so a second call
			// pushes 0.
			byte[] receivedData2=receivedData;
			receivedData=null;
			if(receivedData2==null){
				push(0,0);
			}else{
				push(addObject(receivedData2),2);
			}break;
		case(495)://UIVM/getLanchedParam
			// The launch parameter is likewise handed out only once.
			if(launchedParam!=null){
				push(addObject(launchedParam),2);
				launchedParam=null;
			}else{
				push(0,0);
			}break;
		case(496)://parseInt
			stackRefNum=pop();
			str=(String)objData[stackRefNum];
			releaseReference(stackRefNum);
			try{
				// Text that is not a valid integer gives 0.
				int number=Integer.parseInt(str);
				push(number,0);
			}catch(Throwable e){
				push(0,0);
			}break;
		case(497)://showDialog
			index2=pop();
			stackRefNum=pop();
			str=(String)objData[stackRefNum];
			releaseReference(stackRefNum);
			// intArray[22] is 0 while the dialog is open and 1 again afterwards; the saved soft
			// label is then restored.
			canvas.intArray[22]=0;
			index=canvas.showDialog(str,index2);
			canvas.intArray[22]=1;
			push(index,0);
			// The soft label saved by setSoftLabel is shown again once the dialog is gone.
			String[] labelArray=(String[])launchTask[2];
			canvas.setSoftLabel(C.string[13],labelArray[0]);
			break;
		case(498)://selectURL
			canvas.intArray[22]=0;
			String selectedURL=canvas.selectURL(3);
			canvas.intArray[22]=1;
			if(selectedURL==null){
				push(0,2);
			}else{
				push(addObject(selectedURL),2);
			}labelArray=(String[])launchTask[2];
			canvas.setSoftLabel(C.string[13],labelArray[0]);
			break;
		case(499)://openURL
			// openURL pops flag, encoding, then URL.
			int openFlag=pop();
			index2=pop();
			index=pop();
			// Flag 1 means returning to the caller afterwards, and multiple launch also needs
			// launchType other than 2.
			boolean addBk=openFlag==1;
			boolean canMultiLaunch=false;
			// Under multiple launch, task 0 is deleted and the task list written before leaving.
			if(addBk && launchType!=2){
				canMultiLaunch=true;
			}
			String url=(String)objData[index];
			this.releaseReference(index);
			// A null URL does nothing and execution continues.
			if(url==null){
			}else if(url.startsWith(canvas.string[11])){
				// The two URL prefixes in C.string[11] and [12] are handed to platformRequest with
				// a tel: scheme and the text from index 4.
				if(canMultiLaunch){
					canvas.deleteTask(0);
					canvas.writeTask();
				}canvas.clearKey();
				try{
					// Errors from the platform request are ignored.
					canvas.mapp.platformRequest("tel:"+url.substring(4));
				}catch(Throwable e){
				}if(addBk){
					// With flag 1 execute returns 8 under multiple launch or 2 otherwise; without
					// it the script continues.
					if(canMultiLaunch){
						return 8;
					}return 2;
				}
			}else if(url.startsWith(canvas.string[12])){
				if(canMultiLaunch){
					canvas.deleteTask(0);
					canvas.writeTask();
				}canvas.clearKey();
				try{
					canvas.mapp.platformRequest("tel:"+url.substring(4));
				}catch(Throwable e){
				}if(addBk){
					if(canMultiLaunch){
						return 8;
					}return 2;
				}
			}else if(url.startsWith(canvas.string[472])){
				// URLs with the prefix in C.string[472] open the browser with the text from index
				// 7.
				if(canMultiLaunch){
					canvas.deleteTask(0);
					canvas.writeTask();
				}canvas.clearKey();
				try{
					str=url.substring(7);
					// Text starting with either of the two listed prefixes has its first 17
					// characters replaced by canvas.strArray[3].
					if(str.startsWith(C.string[473]) || str.startsWith(C.string[474])){
						str=canvas.strArray[3]+str.substring(17);
					}canvas.launchBrowser(str,false);
				}catch(Throwable e){
				}if(addBk){
					if(canMultiLaunch){
						return 8;
					}return 2;
				}
			}else{//URL
				// Any other URL is stored for the caller, with the same 17-character prefix
				// replacement.
				canvas.clearKey();
				if(url.startsWith(C.string[474])){
					url=canvas.strArray[3]+url.substring(17);
				}launchURL=url;//Encode値渡す
				// The encoding argument is stored for the caller alongside the URL.
				launchEncode=index2;
				launchFlag=openFlag;
				// Flag 1, or launchType 2 with a flag other than 2, returns 2; otherwise 4 is
				// returned.
				if(launchFlag==1){
					return 2;//通信へ
				}else if(launchFlag==2){
					return 4;//別通信へ
				}else if(launchType==2){//IEモード
					return 2;//通信へ
				}return 4;//外部ブラウザ起動へ
			}break;
		case(500)://getUrlList
			index=pop();
			str=(String)objData[index];
			releaseReference(index);
			String nameStr=null;
			// Returns the name of the installed plugin whose download URL matches, or 0.
			for(int i=0;i<C.pluginData.length;i++){
				if(C.pluginData[i].dlURL.equals(str)){
					nameStr=canvas.getJigletName(C.pluginData[i]);
					break;
				}
			}if(nameStr==null){
				// Null is pushed with flag 2; index 0 is never freed, so no count is lost.
				push(0,2);
			}else{
				push(addObject(nameStr),2);
			}break;
		case(501)://getIcon
			index=pop();
			str=(String)objData[index];
			releaseReference(index);
			Image icon=null;
			// Icon of the matching plugin, or resImage[12] when none matches.
			for(int i=0;i<C.pluginData.length;i++){
				if(C.pluginData[i].dlURL.equals(str)){
					icon=C.pluginData[i].icon;
					break;
				}
			}if(icon==null){
				// Fallback icon used when no plugin matches.
				icon=C.resImage[12];
			}array2=new Bookmark();
			array2.im=icon;
			push(addObject(array2),2);
			break;
		case(502):
			try{
				pop();
			}catch(Throwable e){
			}break;
		case(503)://JigletModel/getUserStatus
			// Status values are fixed except type 6, which reads intArray[52]; unknown types give
			// 0.
			int statusType=pop();
			int value2=0;
			if(statusType==1){//currentStatus
				value2=0;
			}else if(statusType==2){//emotion
				value2=1;
			}else if(statusType==3){//ownerID
				value2=1;
			}else if(statusType==4){//userID
				value2=1;
			}else if(statusType==5){//reveiverID
				value2=0;
			}else if(statusType==6){//userEmotion
				value2=canvas.intArray[52];
			}push(value2,0);
			break;
		case(504)://DeviceControl/softLEDOn
			pop();
			pop();
			break;
		case(505)://getDownloadDate
			push(addObject(C.strArray[13]),2);
			break;
		case(507)://dbgOut
			index=pop();
			releaseReference(index);
			break;
		case(508)://getRSSChannelList
			//RSSチャンネル数取得
			int rssChannelNum=0;
			// First pass counts channels with a non-empty name so the result array has the right
			// size.
			for(int i=0;i<C.rssChannelID.length;i++){
				if(C.rssChannelName[i].length()>0){
					rssChannelNum++;
				}
			}Bookmark channelData=new Bookmark(rssChannelNum);
			// Second pass builds one five-element object array per channel: ID, name, flag, total
			// count and new count.
			int channelCount=0;
			for(int i=0;i<C.rssChannelID.length;i++){
				if(C.rssChannelName[i].length()>0){
					Bookmark channelInfo=new Bookmark(5);//0:ID 1:NAME 2:FLAG 3:ALLNUM 4:NEWNUM
					channelInfo.array[0]=addObject(Integer.toString(C.rssChannelID[i]));
					// Each string gets count 1 owned by its parent array, so releasing the outer
					// array later frees the whole tree.
					referenceNum[channelInfo.array[0]]=1;
					channelInfo.array[1]=addObject(C.rssChannelName[i]);
					referenceNum[channelInfo.array[1]]=1;
					if(C.rssChannelFlag[i]>0){
						channelInfo.array[2]=addObject("1");
					}else{
						channelInfo.array[2]=addObject("0");
					}referenceNum[channelInfo.array[2]]=1;
					int allNum=0;int newNum=0;
					int rssIndex=C.rssChannelID[i];
					for(int q=0;q<C.rssParentID.length;q++){
						// Items flagged 2 are hidden; flag 1 also counts as new.
						if(C.rssParentID[q]==rssIndex && C.rssDataFlag[q]<2){
							allNum++;
							if(C.rssDataFlag[q]==1){
								newNum++;
							}
						}
					}
					channelInfo.array[3]=addObject(Integer.toString(allNum));
					referenceNum[channelInfo.array[3]]=1;
					channelInfo.array[4]=addObject(Integer.toString(newNum));
					referenceNum[channelInfo.array[4]]=1;

					// The channel array is owned by the outer array with count 1; the outer one is
					// counted by the push below.
					channelData.array[channelCount]=addObject(channelInfo);
					referenceNum[channelData.array[channelCount]]=1;
					channelCount++;
				}
			}push(addObject(channelData),2);
			break;
		case(509)://getRSSData
			index=pop();
			str=(String)objData[index];
			releaseReference(index);
			// The channel ID comes as text; non-numeric text throws NumberFormatException.
			int rssIndex=Integer.parseInt(str);
			//RSSデータ数取得
			rssChannelNum=0;
			// Counts visible items of the channel to size the result array.
			for(int i=0;i<C.rssParentID.length;i++){
				if(C.rssParentID[i]==rssIndex && C.rssDataFlag[i]<2){
					rssChannelNum++;
				}
			}Bookmark dataInfo=new Bookmark(rssChannelNum);
			channelCount=0;
			// Items are listed from the end of the stored list back to the start.
			for(int q=C.rssParentID.length-1;q>=0;q--){
				if(C.rssParentID[q]==rssIndex && C.rssDataFlag[q]<2){
					Bookmark dataInfo2=new Bookmark(6);
					// The stored time packs two 4-digit parts; 1234567 gives 123 and 4567,
					// formatted below as "01/23" and "45:67".
					int date=C.rssDataTime[q]/10000;
					int time=C.rssDataTime[q]%10000;
					String dateStr=Integer.toString(date);
					// Left-padding to four digits keeps the slash and colon positions fixed.
					while(dateStr.length()<4){
						dateStr="0"+dateStr;
					}dateStr=dateStr.substring(0,2)+'/'+dateStr.substring(2,4);
					String timeStr=Integer.toString(time);
					while(timeStr.length()<4){
						timeStr="0"+timeStr;
					}timeStr=timeStr.substring(0,2)+':'+timeStr.substring(2);
					// Six strings per item: ID, title, link, date, time and new flag, each owned
					// by the item array.
					dataInfo2.array[0]=addObject(Integer.toString(C.rssDataID[q]));
					referenceNum[dataInfo2.array[0]]=1;
					dataInfo2.array[1]=addObject(C.rssTitle[q]);//タイトル
					referenceNum[dataInfo2.array[1]]=1;
					dataInfo2.array[2]=addObject(C.rssLink[q]);//リンク
					referenceNum[dataInfo2.array[2]]=1;
					dataInfo2.array[3]=addObject(dateStr);//日付
					referenceNum[dataInfo2.array[3]]=1;
					dataInfo2.array[4]=addObject(timeStr);//時間
					referenceNum[dataInfo2.array[4]]=1;
					if(C.rssDataFlag[q]==1){
						dataInfo2.array[5]=addObject("1");
					}else{
						dataInfo2.array[5]=addObject("0");
					}referenceNum[dataInfo2.array[5]]=1;
					dataInfo.array[channelCount]=addObject(dataInfo2);
					referenceNum[dataInfo.array[channelCount]]=1;
					channelCount++;
				}
			}push(addObject(dataInfo),2);
			break;
		case(510)://set_engine_update_flag
			canvas.updateRSS();
			break;
		case(511)://setRSSChannelReadFlag
			try{
				// Pops the flag, then the channel ID as text; any error is swallowed.
				int readFlag=pop();
				index=pop();
				str=(String)objData[index];
				releaseReference(index);
				int channelId=Integer.parseInt(str);
				for(int i=0;i<C.rssChannelFlag.length;i++){
					if(channelId==C.rssChannelID[i]){
						// Flag 0 marks the channel read; a channel with positive state also
						// becomes state 2 with name and URL cleared, which drops it from
						// getRSSChannelList.
						if(readFlag==0){//既読化
							C.rssChannelFlag[i]=0;
							C.rssChannelUpdateTime[i]=0;
							if(C.rssChannelState[i]>0){
								C.rssChannelState[i]=2;
								C.rssChannelName[i]="";
								C.rssChannelURL[i]="";
							}
						}else{//未読化
							C.rssChannelFlag[i]=1;
						}
					}
				}
			}catch(Throwable e){
			}break;
		case(512)://deleteReadRSSChannel
			// Deletes every channel flagged 0, then saves the list once and flushes storage.
			for(int i=0;i<C.rssChannelFlag.length;i++){
				if(C.rssChannelFlag[i]==0){
					canvas.deleteChannel(i,false);
				}
			}C.writeRSSList();
			canvas.flushSP();
			break;
		case(513)://setRSSDataReadFlag
			// Flag 0 marks the item read and any other value marks it unread; only the first
			// matching ID changes.
			int readFlag=pop();
			index=pop();
			str=(String)objData[index];
			releaseReference(index);
			// Non-numeric ID text throws NumberFormatException out of the host call.
			int dataId=Integer.parseInt(str);
			for(int i=0;i<C.rssDataID.length;i++){
				if(dataId==C.rssDataID[i]){
					if(readFlag==0){//既読化
						C.rssDataFlag[i]=0;
					}else{//未読化
						C.rssDataFlag[i]=1;
					}break;
				}
			}break;
		case(514)://setRSSDataFlag
			index=pop();
			str=(String)objData[index];
			releaseReference(index);
			// Flag 2 hides the item from every listing here.
			dataId=Integer.parseInt(str);
			for(int i=0;i<C.rssDataID.length;i++){
				if(dataId==C.rssDataID[i]){
					C.rssDataFlag[i]=2;//削除
					break;
				}
			}break;
		case(515)://setUrlListFormat
			// Pops file name list, URL list, then subdirectory list; the subdirectory list is only
			// released.
			int fileNameListRef=pop();
			int urlListRef=pop();
			int subDirListRef=pop();
			Bookmark fileNameListArray=null;
			// A 0 file name list leaves every file name empty.
			if(fileNameListRef>0){
				fileNameListArray=(Bookmark)objData[fileNameListRef];
			}
			Bookmark urlListArray=(Bookmark)objData[urlListRef];
			// A missing URL list clears both launchTask slots and releases the other lists.
			if(urlListArray==null){
				releaseReference(fileNameListRef);
				releaseReference(subDirListRef);
				launchTask[5]=null;
				launchTask[6]=null;
				break;
			}//string.arrayに変換
			// Object arrays are turned into String[] before the references are released.
			String[] urlArray=new String[urlListArray.array.length];
			for(int q=0;q<urlArray.length;q++){
				urlArray[q]=(String)objData[urlListArray.array[q]];
			}String[] fileNameArray=new String[urlArray.length];
			// File names are matched to URLs by position.
			for(int q=0;fileNameListArray!=null && q<fileNameListArray.array.length;q++){
				fileNameArray[q]=(String)objData[fileNameListArray.array[q]];
			}releaseReference(fileNameListRef);//読み終えてから開放
			releaseReference(urlListRef);
			releaseReference(subDirListRef);
			// Null entries become empty strings so the caller never sees null elements.
			for(int q=0;q<urlArray.length;q++){
				if(urlArray[q]==null){
					urlArray[q]="";
				}if(fileNameArray[q]==null){
					fileNameArray[q]="";
				}
			}launchTask[5]=urlArray;
			launchTask[6]=fileNameArray;
			break;
		case(516)://getColor
			int colorNum=pop();
			// userEditColor holds red, green and blue triples, so colour 2 reads entries 6, 7 and
			// 8.
			value2=canvas.userEditColor[colorNum*3]<<16 | canvas.userEditColor[colorNum*3+1]<<8 | canvas.userEditColor[colorNum*3+2];
			push(value2,0);
			break;
		case(517)://getColorArray
			int[] colorList=new int[22];
			// Packs all 22 stored colours into 0xRRGGBB ints.
			for(int i=0;i<22;i++){
				colorList[i]=(canvas.userEditColor[i*3]<<16 | canvas.userEditColor[i*3+1]<<8 | canvas.userEditColor[i*3+2]);
			}push(addObject(colorList),2);
			break;
		case(518)://saveColor
			index=pop();
			int[] colorList2=(int[])objData[index];
			// Unpacks at most 22 colours back into triples, then saves the settings and applies
			// them through useColor.
			for(int i=0;i<colorList2.length && i<22;i++){
				int r2=(colorList2[i]&0xff0000)>>16;
				int g2=(colorList2[i]&0xff00)>>8;
				int b2=(colorList2[i]&0xff);
				canvas.userEditColor[i*3]=r2;
				canvas.userEditColor[i*3+1]=g2;
				canvas.userEditColor[i*3+2]=b2;
			}canvas.writeSetting();
			canvas.useColor(255,true);
			break;
		case(519)://irSend
		case(520)://irSend2
			// The IR command arrives as one string and is parsed by position.
			index=pop();
			str=(String)objData[index];
			releaseReference(index);
			// 520 pushes sendResult, which nothing below changes from 0.
			int sendResult=0;
			int breakTime=0;
			// Any parse error in the string is printed and skipped.
			try{
				// The first two characters are a header, stripped before the rest is read.
				String head=str.substring(0,2);
				str=str.substring(2);
				C.sendIRNum++;
				// After the header: a 3-digit packet value, then a 2-digit count of timing pairs.
				int packetID=Integer.parseInt(str.substring(0,3));
				// Each pair is on then total time, so the array holds twice the count.
				int[] dataArray2=new int[Integer.parseInt(str.substring(3,5))*2];
				for(int i=0;i<dataArray2.length;i+=2){
					// Pairs are 11 characters each (5 for on, 6 for total) starting at offset 5;
					// pair 1 starts at 16.
					int pos=5+i/2*11;
					dataArray2[i]=Integer.parseInt(str.substring(pos,pos+5));
					dataArray2[i+1]=Integer.parseInt(str.substring(pos+5,pos+11));
					// Total times are capped at 50000.
					if(dataArray2[i+1]>50000){
						dataArray2[i+1]=50000;
					}
				}String mainData=str.substring(5+dataArray2.length/2*11);
				// c1 and c3 are the two symbol characters; header "11" fixes them to '1' and '3'.
				int c1=-1;
				int c3=-1;
				if(head.startsWith("11")){
					c1=49;
					c3=51;
				}
				// lastChar is read from the same position it is compared with.
				char lastChar=mainData.charAt(mainData.length()-1);
				if(mainData.charAt(mainData.length()-1)==lastChar){
					// Collects distinct characters between positions 1 and length-3, up to ten.
					char[] cArray=new char[10];//文字タイプ洗い出し
					int typeCount=0;
					for(int i=1;i<mainData.length()-2;i++){
						char c4=mainData.charAt(i);
						boolean flag=false;
						for(int q=0;q<typeCount;q++){
							if(cArray[q]==c4){
								flag=true;break;
							}
						}if(flag==false){
							cArray[typeCount]=c4;typeCount++;
						}
					}if(typeCount==1){//コード種類が1の場合のみRip再生
						// With exactly one distinct character, the first two characters become c1
						// and c3.
						c1=mainData.charAt(0);
						c3=mainData.charAt(1);
					}
				}
				//区間ごとに読み進める
				int readPos=0;
				// Each loop pass reads one section: an optional head symbol, a run of c1 and c3
				// symbols, then one other character.
				int sectionNum=0;
				boolean formatOK=false;
				while(!formatOK){
					// sectionStart marks where this section's time sum begins.
					int sectionStart=readPos;
					int headChar=mainData.charAt(readPos);
					// A head character that is not c1 or c3 and does not repeat in the next four
					// characters counts as a head symbol.
					if(headChar!=c1 && headChar!=c3){
						for(int k=readPos+1;k<mainData.length() && k<readPos+5;k++){
							if(headChar==mainData.charAt(k)){
								headChar=-1;
								break;
							}
						}
					}else{
						headChar=-1;
					}
					// A real head symbol is consumed before the run starts.
					if(headChar!=-1){
						readPos++;
					}
					// nextChar holds the character that ends the run, or -1 if the run reaches the
					// end.
					int nextChar=-1;
					int c2Start=readPos;
					readPos=mainData.length();
					int c2Count=0;
					// The first run fixes c1 and c3 if still unset; the first other character ends
					// the run.
					for(int k=c2Start;k<mainData.length();k++){
						char c4=mainData.charAt(k);
						if(c1==-1){
							c1=c4;c2Count++;
						}else if(c4!=c1 && c3==-1){
							c3=c4;c2Count++;
						}else if(c4==c1 || c4==c3){
							c2Count++;
						}else{
							nextChar=c4;readPos=k+1;break;
						}
					}if(mainData.length()==2){
						// A two-character body is taken as head plus next with no run, and parsing
						// ends.
						headChar=mainData.charAt(0);
						nextChar=mainData.charAt(1);
						c2Count=0;
						formatOK=true;
					}
					// An empty run ends parsing at the end of the body, or starts another pass
					// otherwise.
					if(c2Count==0){
						if(readPos>=mainData.length()){
							break;
						}continue;
					}byte[] c2All2=new byte[(c2Count+7)/8];
					// Run symbols are packed most-significant-bit first, with a 1 bit for c3; with
					// 10 symbols the buffer is 2 bytes.
					for(int k=0;k<c2Count;k++){
						if(mainData.charAt(k+c2Start)==c3){
							c2All2[k/8]|=(byte)(1<<(7-k%8));
						}
					}int repeatBreakTime=0;
					// Each character is a digit indexing a timing pair, and its total time is
					// added for the section.
					for(int k=sectionStart;k<readPos;k++){
						repeatBreakTime+=dataArray2[(mainData.charAt(k)-'0')*2+1];
					}breakTime+=(repeatBreakTime/100+1);
					// Time units are divided by 100 and 1 is added per section.
					if(headChar!=-1){
						int on=dataArray2[(headChar-'0')*2];
						int off=dataArray2[(headChar-'0')*2+1]-on;
					}if(nextChar!=-1){
						int on=dataArray2[(nextChar-'0')*2];
					}if(readPos==mainData.length()){
						break;
					}
					sectionNum++;
				}int step=100000/packetID;
				// A packet value of 0 makes the division above throw, which the catch handles.
				int repeatCount=3;
				// Timing of the two symbols comes from the pairs their digits select.
				if(c1!=-1){
					int inf=c1-'0';
					int on=dataArray2[inf*2];
					int off=dataArray2[inf*2+1]-on;
				}if(c3!=-1){
					int inf=c3-'0';
					int on=dataArray2[inf*2];
					int off=dataArray2[inf*2+1]-on;
				}
			}catch(Throwable e){
				e.printStackTrace();
			}if(methodKey==520){
				push(sendResult,0);
			}break;
		case(522)://pauseTimed
			// 522 clears keys and pushes 0.
			canvas.clearKey();
			push(0,0);
			break;
		case(521)://pauseTimed
			// 521 discards three arguments, clears keys, pushes 0 and sets intArray[22] to 1.
			pop();
			pop();
			pop();
			canvas.clearKey();
			push(0,0);
			canvas.intArray[22]=1;
			break;
		case(523)://getObexData
			// Returns the received OBEX data, or 0 when none has arrived.
			if(canvas.obexReceiveData==null){
				push(0,0);
			}else{
				push(addObject(canvas.obexReceiveData),2);
			}break;
		case(524)://getObexSubject
			if(canvas.strArray[26]==null){
				push(0,0);
			}else{
				push(addObject(canvas.strArray[26]),2);
			}break;
		case(525)://getObexType
			if(canvas.strArray[27]==null){
				push(0,0);
			}else{
				push(addObject(canvas.strArray[27]),2);
			}break;
		case(526)://decodeUTF8
			index=pop();
			// Decodes the byte array as UTF-8; a failure stores a null string.
			byte[] indexData=(byte[])objData[index];
			String str3=null;
			// An unsupported encoding or other decode error leaves str3 null.
			try{str3=new String(indexData,"UTF-8");}catch(Throwable e){}
			releaseReference(index);
			push(addObject(str3),2);
			break;
		case(527)://getNetMode
			pop();
			push(-1,0);
			break;
		case(528)://getNetState
			push(0,0);
			break;
		case(529)://requestReboot
			canvas.intArray[22]=0;
			// A confirmation dialog: choice 0 stores this plugin's id in intArray[143] and makes
			// execute return 9.
			index=canvas.showDialog(C.string[640],0);
			canvas.intArray[22]=1;
			// Any other choice lets the script continue.
			if(index==0){//YES
				canvas.intArray[143]=this.plugin.id;
				return 9;
			}break;
		case(530)://getClientType
			// Returns the value the canvas keeps in intArray[79].
			push(canvas.intArray[79],0);
			break;
		case(531)://CreateHTTPConnection
			// Discards both arguments and pushes nothing.
			pop();
			value2=pop();
			break;
		case(533)://C/freePlayer
			push(0,0);
			break;
		case(534)://C/getUsedMemory
			// getUsedMemory reports total memory, truncated to int.
			push((int)Runtime.getRuntime().totalMemory(),0);
			break;
		case(535)://C/getRandom
			// Same 24-bit masking as random, giving 0 to 99.
			push((randObj.nextInt()&0xffffff)%100,0);
			break;
		case(537)://C/getWorldNumber
			push(1,0);
			break;
		case(538)://C/setPayableFile
			index=pop();
			push(0,0);
			break;
		case(536)://C/isPlayerGreaterThanQVGA
		case(532)://C/killPlayer
		case(540)://C/switchDisplay
			push(0,0);
			break;
		case(541)://C/clear
			// Paints the screen white, then restores the script's colour so later drawing is
			// unchanged.
			g.setColor(0xffffff);
			g.fillRect(0,0,canvas.intArray[0],canvas.intArray[1]);
			g.setColor(lastColor);
			break;
		}return -1;
	}

	//IEタイプ読み替え
	static int changeCalendarField(int num){
		// Maps the script's calendar field numbers to Calendar constants; 4 and 11 both mean hour
		// of day, and unmapped numbers pass through unchanged.
		switch(num){
		case(0): return Calendar.YEAR;
		case(1): return Calendar.MONTH;
		case(2): return Calendar.DAY_OF_MONTH;
		case(4):
		case(11): return Calendar.HOUR_OF_DAY;
		case(7): return Calendar.DAY_OF_WEEK;
		case(9): return Calendar.AM_PM;
		case(10): return Calendar.HOUR;
		case(12): return Calendar.MINUTE;
		case(13): return Calendar.SECOND;
		case(14): return Calendar.MILLISECOND;
		default:return num;
		}
	}

	/**
	 * Closes the shared player; any error, including no player, is ignored.
	 */
	void stopAllAudio(){
		try{player.close();}catch(Throwable e){}
	}

	/**
	 * Image methods: link 100 pushes the width and every other link the height of the image
	 * object, which is then released.
	 */
	void callImageMethod(int methodId){
			// The image holder is popped from the stack and released after use.
			int refNum=pop();
			Bookmark array=(Bookmark)objData[refNum];
			int imageSize=array.im.getHeight();
			if(methodId==100){//width
				imageSize=array.im.getWidth();
			}push(imageSize,0);
			releaseReference(refNum);
			return;
	}

	/**
	 * Location methods do nothing but keep the stack shape: 0 to 6 pop one argument and push 0, 7
	 * to 10 pop two.
	 */
	void callGPSLocationMethod(int methodId){
			// Links not in either group touch nothing.
			switch(methodId){
			case(0)://setInterval
			case(1)://setLimitTime
			case(2)://addRegion;
			case(3)://setProvideParams
			case(4)://enableLocation
			case(5)://disableLocation
			case(6)://disableRegion
					// Cases 0 to 6 share this pop and push.
					pop();
			push(0,0);
			break;
			// The two setAttribute calls discard both arguments.
			case(7)://setAttributeInt
			case(8)://setAttributeStr
			pop();
			pop();
			break;
			// The two getter calls also discard two slots and push no result.
			case(9)://getNumAttributes
			case(10)://getResultAsInt
			pop();
			pop();
			break;
			}
	}

	/**
	 * StringBuffer methods: arguments are popped last first, then the buffer; methods that return
	 * the buffer push its index back, which adds a count, and then release the popped one, so the
	 * count is unchanged.
	 */
	void callStringBufferMethod(int methodId){
			int refNum;
			// Each case pops its own arguments and the buffer.
			switch(methodId){
			case(200)://append
			{int str2Ref=pop();
			// The buffer reference sits below the string argument.
			refNum=pop();
			((StringBuffer)objData[refNum]).append((String)objData[str2Ref]);
			this.releaseReference(str2Ref);
			// Pushing then releasing the same index leaves the buffer's count unchanged.
			push(refNum,2);
			// The string argument was already released after appending.
			this.releaseReference(refNum);
			break;}
			case(201)://append int
			{int inter=pop();
			refNum=pop();
			((StringBuffer)objData[refNum]).append(inter);
			push(refNum,2);
			this.releaseReference(refNum);
			break;}
			case(202)://append boolean
			{int bool=pop();
			refNum=pop();
			((StringBuffer)objData[refNum]).append(bool==0?false:true);
			push(refNum,2);
			this.releaseReference(refNum);
			break;}
			case(203)://append char
			{int inter=pop();
			refNum=pop();
			((StringBuffer)objData[refNum]).append((char)inter);
			push(refNum,2);
			this.releaseReference(refNum);
			break;}
			case(204)://append long
			{long inter=popLong();
			refNum=pop();
			((StringBuffer)objData[refNum]).append(inter);
			push(refNum,2);
			this.releaseReference(refNum);
			break;}
			case(205)://append charArray
			{int charRef=pop();
			refNum=pop();
			char[] ca=(char[])objData[charRef];
			((StringBuffer)objData[refNum]).append(ca);
			this.releaseReference(charRef);
			push(refNum,2);
			this.releaseReference(refNum);
			break;}
			case(206)://append charArray
			{int inter3=pop();
			int inter2=pop();
			int charRef=pop();
			refNum=pop();
			char[] ca=(char[])objData[charRef];
			((StringBuffer)objData[refNum]).append(ca,inter2,inter3);
			this.releaseReference(charRef);
			push(refNum,2);
			this.releaseReference(refNum);
			break;}
			case(207)://toString
			{refNum=pop();
			Object obj=objData[refNum];
			StringBuffer c=(StringBuffer)obj;
			// A null buffer slot turns into the string "null".
			if(c==null){
				push( addObject("null") , 2);
			}else{
				push( addObject(c.toString()) , 2);
			}this.releaseReference(refNum);
			break;}
			case(208)://insert boolean
			{int insertValue=pop();
			int offset2=pop();
			int dest2Ref=pop();
			((StringBuffer)objData[dest2Ref]).insert(offset2,insertValue>0);
			// insert boolean treats any positive value as true.
			push(dest2Ref,2);
			this.releaseReference(dest2Ref);
			break;}
			case(209)://insert char
			{int insertValue=pop();
			int offset2=pop();
			int dest2Ref=pop();
			((StringBuffer)objData[dest2Ref]).insert(offset2,(char)insertValue);
			push(dest2Ref,2);
			this.releaseReference(dest2Ref);
			break;}
			case(210)://insert char array
			{int keyRef=pop();
			int offset2=pop();
			int dest2Ref=pop();
			char[] cArray=(char[])objData[keyRef];
			StringBuffer sbCache=(StringBuffer)objData[dest2Ref];
			this.releaseReference(keyRef);
			sbCache.insert(offset2,cArray);
			push(dest2Ref,2);
			this.releaseReference(dest2Ref);
			break;}
			case(211)://insert int
			{int insertValue=pop();
			int offset2=pop();
			int dest2Ref=pop();
			((StringBuffer)objData[dest2Ref]).insert(offset2,insertValue);
			push(dest2Ref,2);
			this.releaseReference(dest2Ref);
			break;}
			case(212)://insert long
			{long insertValue=popLong();
			int offset2=pop();
			int dest2Ref=pop();
			((StringBuffer)objData[dest2Ref]).insert(offset2,insertValue);
			push(dest2Ref,2);
			this.releaseReference(dest2Ref);
			break;}
			case(213)://insert string
			{int dest2StringRef=pop();
			int offset2=pop();
			int dest2Ref=pop();
			String dest2String=(String)objData[dest2StringRef];
			StringBuffer sbCache=(StringBuffer)objData[dest2Ref];
			this.releaseReference(dest2StringRef);
			sbCache.insert(offset2,dest2String);
			push(dest2Ref,2);
			this.releaseReference(dest2Ref);
			break;}
			case(214)://release
			{refNum=pop();
			this.releaseReference(refNum);
			break;}
			case(215)://setLength
			{int len=pop();
			refNum=pop();
			((StringBuffer)objData[refNum]).setLength(len);
			this.releaseReference(refNum);
			break;}
			case(216)://dup
			{int refNum2=pop();
			refNum=pop();
			// Appends the string and releases both references; nothing is pushed.
			String addStr=(String)objData[refNum2];
			((StringBuffer)objData[refNum]).append(addStr);
			this.releaseReference(refNum2);
			this.releaseReference(refNum);
			break;}
			case(217)://charAt
			{int pos=pop();//開放
			// charAt releases the buffer before reading it; the Java object is still held by
			// refObj.
			refNum=pop();
			StringBuffer refObj=(StringBuffer)objData[refNum];
			// Only the stack copy's count is dropped here.
			this.releaseReference(refNum);
			push(refObj.charAt(pos),0);
			break;}
			case(218)://delete
			{int end=pop();
			int start=pop();
			refNum=pop();
			((StringBuffer)objData[refNum]).delete(start,end);
			push(refNum,2);
			this.releaseReference(refNum);
			break;}
			case(219)://deleteCharAt
			{int pos=pop();
			refNum=pop();
			((StringBuffer)objData[refNum]).deleteCharAt(pos);
			push(refNum,2);
			this.releaseReference(refNum);
			break;}
			case(220)://ensureCapacity
			{int min=pop();
			refNum=pop();
			StringBuffer sb=(StringBuffer)objData[refNum];
			this.releaseReference(refNum);
			sb.ensureCapacity(min);
			break;}
			case(221)://getChars
			{int dstStart=pop();
			int dstRef=pop();
			int srcEnd=pop();
			int srcStart=pop();
			refNum=pop();
			char[] dst=(char[])objData[dstRef];
			StringBuffer sb=(StringBuffer)objData[refNum];
			this.releaseReference(refNum);
			this.releaseReference(dstRef);
			// getChars copies through a String of the buffer into the char array, from srcStart up
			// to srcEnd.
			String src=sb.toString();
			int len=srcEnd-srcStart;
			// Copies one char at a time, srcEnd-srcStart chars in all.
			for(int w=0;w<len;w++){
				dst[w+dstStart]=src.charAt(srcStart+w);
			}break;}
			case(222)://capacity
			{refNum=pop();
			StringBuffer sb=(StringBuffer)objData[refNum];
			this.releaseReference(refNum);
			push(sb.capacity(),0);break;}
			}
	}

	/**
	 * String methods: arguments are popped last first, then the receiver; each is released once
	 * read, and new strings go into objData and are pushed with flag 2.
	 */
	void callStringMethod(int methodId){
			// Constructor links 323 to 329 overwrite the placeholder slot that new created.
			switch(methodId){
			case(300)://charAt
			{int indexNum=pop();
			// The receiver string sits below the index argument.
			int strRefNum=pop();
			String refStr=(String)objData[strRefNum];
			// The receiver is released before use; the String object stays reachable through
			// refStr.
			this.releaseReference(strRefNum);
			push(refStr.charAt(indexNum),0);break;}
			case(301)://compareTo
			{int strRefNum2=pop();
			int strRefNum1=pop();
			// str4 is the receiver and str3 the argument, so the result compares the receiver with
			// its argument.
			String str3=(String)objData[strRefNum2];
			String str4=(String)objData[strRefNum1];
			this.releaseReference(strRefNum2);
			this.releaseReference(strRefNum1);
			push(str4.compareTo(str3),0);break;}
			case(302)://concat
			{int str2Ref=pop();
			int str1Ref=pop();
			String str2=(String)objData[str2Ref];
			String str1=(String)objData[str1Ref];
			this.releaseReference(str2Ref);
			this.releaseReference(str1Ref);
			// The joined string becomes a new object and is pushed with flag 2.
			int num=addObject(str1.concat(str2));
			push(num,2);break;}
			case(303)://endsWith
			{int str2Ref=pop();
			int str1Ref=pop();
			String str2=(String)objData[str2Ref];
			String str1=(String)objData[str1Ref];
			this.releaseReference(str2Ref);
			this.releaseReference(str1Ref);
			if(str1.endsWith(str2)){
			push(1,0);
			}else{
			push(0,0);
			}break;}
			case(304)://equals
			{int str2Ref=pop();
			int str1Ref=pop();
			String str2=(String)objData[str2Ref];
			String str1=(String)objData[str1Ref];
			this.releaseReference(str2Ref);
			this.releaseReference(str1Ref);
			if(str1.equals(str2)){
			push(1,0);
			}else{
			push(0,0);
			}break;}
			case(305)://getBytes
			{int strRef=pop();
			String str=(String)objData[strRef];
			this.releaseReference(strRef);
			// getBytes uses the platform default encoding.
			push(addObject(str.getBytes()),2);break;}
			case(306)://getBytes
			{int charsetRef=pop();
			int strRef=pop();
			String charset=(String)objData[charsetRef];
			String str=(String)objData[strRef];
			this.releaseReference(charsetRef);
			this.releaseReference(strRef);
			// An unknown charset pushes 0.
			try{
				push(addObject(str.getBytes(charset)),2);//ErrCheck
			}catch(Throwable e){
				push(0,0);
			}break;}
			case(307)://getChars
			{int dstBegin=pop();
			int dstRef=pop();
			int endIndex=pop();
			int startIndex=pop();
			int strRef=pop();
			char[] dst=(char[])objData[dstRef];
			String str=(String)objData[strRef];
			this.releaseReference(dstRef);
			this.releaseReference(strRef);
			str.getChars(startIndex,endIndex,dst,dstBegin);
			break;}
			case(308)://hashCode
			{int refNum=pop();
			String str=(String)objData[refNum];
			this.releaseReference(refNum);
			push(str.hashCode(),0);
			break;}
			case(309)://indexOf1
			case(310)://indexOf2
			{int fromIndex=0;
			// indexOf with a start index pops it first, then the char, then the string.
			if(methodId==310){
			fromIndex=pop();
			}int char1=pop();
			int refNum2=pop();
			// The receiver is released before indexOf runs on its String.
			String str=(String)objData[refNum2];
			this.releaseReference(refNum2);
			push(str.indexOf((char)char1,fromIndex),0);
			break;}
			case(311)://indexOf3
			case(312)://indexOf4
			{int fromIndex=0;
			if(methodId==312){
			fromIndex=pop();
			}int str1Ref=pop();
			int str2Ref=pop();
			// For the string forms the top value is the text searched for and the one below is the
			// receiver.
			String str1=(String)objData[str1Ref];
			String str2=(String)objData[str2Ref];
			this.releaseReference(str1Ref);
			this.releaseReference(str2Ref);
			// Searches the receiver for the argument string from fromIndex.
			push(str2.indexOf(str1,fromIndex),0);
			break;}
			case(313)://lastIndexOf1
			{int char1=pop();
			int refNum2=pop();
			String str=(String)objData[refNum2];
			this.releaseReference(refNum2);
			push(str.lastIndexOf((char)char1),0);
			break;}
			case(314)://lastIndexOf2
			{int fromIndex=pop();
			int char1=pop();
			int refNum2=pop();
			String str=(String)objData[refNum2];
			this.releaseReference(refNum2);
			push(str.lastIndexOf((char)char1,fromIndex),0);
			break;}
			case(315)://length
			{int refNum1=pop();
			String str=(String)objData[refNum1];
			this.releaseReference(refNum1);
			push(str.length(),0);
			break;}
			case(316)://replace5
			{int char2=pop();
			int char1=pop();
			int refNum2=pop();
			String str=(String)objData[refNum2];
			this.releaseReference(refNum2);
			push(addObject(str.replace((char)char1,(char)char2)),2);break;}
			case(317)://startsWith1
			case(318)://startsWith2
			{int position=0;
			// startsWith with an offset pops it first; the prefix is next and the receiver below.
			if(methodId==318){
			position=pop();
			}int str1Ref=pop();
			int str2Ref=pop();
			String str1=(String)objData[str1Ref];
			String str2=(String)objData[str2Ref];
			this.releaseReference(str1Ref);
			this.releaseReference(str2Ref);
			if(str2.startsWith(str1,position)){
			push(1,0);
			}else{
			push(0,0);
			}break;}
			case(319)://substring1
			{int beginIndex=pop();
			int refNum=pop();
			String str=(String)objData[refNum];
			this.releaseReference(refNum);
			push(addObject(str.substring(beginIndex)),2);break;}
			case(320)://substring2
			{int endIndex=pop();
			int beginIndex=pop();
			int refNum=pop();
			String str=(String)objData[refNum];
			this.releaseReference(refNum);
			push(addObject(str.substring(beginIndex,endIndex)),2);break;}
			case(321)://trim1
			{int strRef=pop();
			String str=(String)objData[strRef];
			this.releaseReference(strRef);
			int num=addObject(str.trim());
			push(num,2);break;}
			case(322)://statics/valueOf1
			{int num=pop();
			// valueOf only pops and releases its argument; nothing is pushed.
			this.releaseReference(num);break;}
			case(323)://new <init>BytesUTF8
			{int byteRef=pop();
			// Constructors pop their arguments, then the placeholder index that new and dup left
			// on the stack.
			int num=pop();
			// The byte array is read before its count is released.
			byte[] bytes=(byte[])objData[byteRef];
			this.releaseReference(byteRef);
			// Releasing the placeholder drops the count of the copy this call consumed; the copy
			// below still holds one, so the slot stays live.
			this.releaseReference(num);
			// The slot is overwritten in place, so the other copy on the stack now refers to the
			// finished string.
			objData[num]=new String(bytes);
			break;}
			case(324)://new <init>BytesUTF8
			{int len=pop();
			int offset=pop();
			int byteRef=pop();
			int num=pop();
			byte[] bytes=(byte[])objData[byteRef];
			this.releaseReference(byteRef);
			this.releaseReference(num);
			objData[num]=new String(bytes,offset,len);
			break;}
			case(325)://new <init>BytesEncode
			{int charsetRef=pop();
			int byteRef=pop();
			int num=pop();
			String charset=(String)objData[charsetRef];
			byte[] bytes=(byte[])objData[byteRef];
			this.releaseReference(byteRef);
			this.releaseReference(num);
			this.releaseReference(charsetRef);
			// A charset failure stores null in the placeholder slot.
			try{
				objData[num]=new String(bytes,charset);
			}catch(Throwable e){
				// The slot still exists but holds null after a failed decode.
				objData[num]=null;
			}
			break;}
			case(326)://new <init>BytesEncode
			{int charsetRef=pop();
			int len=pop();
			int offset=pop();
			int byteRef=pop();
			int num=pop();
			String charset=(String)objData[charsetRef];
			byte[] bytes=(byte[])objData[byteRef];
			this.releaseReference(byteRef);
			this.releaseReference(num);
			this.releaseReference(charsetRef);
			try{
				objData[num]=new String(bytes,offset,len,charset);
			}catch(Throwable e){
				objData[num]=null;
			}
			break;}
			case(327)://new <init>Chars1
			{int charRef=pop();
			int num=pop();
			char[] char1=(char[])objData[charRef];
			this.releaseReference(charRef);
			this.releaseReference(num);
			objData[num]=new String(char1);
			break;}
			case(328)://new <init>Chars2
			{int len=pop();
			int offset=pop();
			int charRef=pop();
			int num=pop();
			char[] char1=(char[])objData[charRef];
			this.releaseReference(charRef);
			this.releaseReference(num);
			objData[num]=new String(char1,offset,len);
			break;}
			case(329)://new <init>String
			{int constRef=pop();
			// new String(String): the placeholder slot receives the argument's String object.
			int refNum=pop();
			// The argument string is read before its count is released.
			String str=(String)objData[constRef];
			this.releaseReference(constRef);
			this.releaseReference(refNum);
			// Both slots then refer to the same String object.
			objData[refNum]=str;
			break;}
			}
	}

	//メソッド引数の個数を返す（longは2カウント）
	static int countParamNum(String description){
			// Counts argument slots between the parentheses of a method descriptor.
			int index=description.indexOf('(')+1;
			int endIndex=description.indexOf(')',index);
			int num=0;
			// Walks each character of the argument list.
			for(;index<endIndex;index++){
			char c=description.charAt(index);
			// A long takes two slots unless it is an array element type, which is one reference.
			if(c=='J' ){
				// A '[' just before means this J is the element type of a long array.
				if(description.charAt(index-1)=='['){
					num++;
				}else{
					num+=2;
				}
			}else if(c=='L' ){
				// Object types jump to the closing ';' and count one slot, so
				// "(I[JLjava/lang/String;J)V" counts 1 + 1 + 1 + 2 = 5.
				index=description.indexOf(';',index);
				num++;
			}else if(c=='['){
				
			}else{
				// Any other type letter counts one slot; a '[' counts nothing itself, and its
				// element type supplies the one slot.
				num++;
			}
			}
			// The count does not include a this slot; prepareMethod adds it.
			return num;
	}

	//ZIPデータを配列で読み出し
	static byte[] readZipData(byte[] zipData,String entryName){
			// Any failure prints the trace and returns null.
			try{
			// Collection runs between steps to limit peak memory while inflating.
			System.gc();
			// The archive is opened from the byte array and the entry is streamed out.
			JarInflater jarFile=new JarInflater(zipData);
			System.gc();
			// Entry lookup is by exact name.
			InputStream stream=jarFile.getInputStream(entryName);
			ByteArrayOutputStream ostream=new ByteArrayOutputStream(10240);
			byte[] buf=new byte[10240];
			int readLen=0;
			// Copies in 10240-byte chunks until read returns 0 or less.
			while(true){
			int len=stream.read(buf,0,buf.length);
			// A read of 0 bytes also ends the copy.
			if(len<=0){
			break;
			}ostream.write(buf,0,len);
			readLen++;
			}stream.close();
			jarFile.close();
			stream=null;jarFile=null;
			System.gc();
			byte[] ret=ostream.toByteArray();
			ostream.close();
			ostream=null;
			System.gc();
			// C.lowMemory adds one more collection before returning.
			if(C.lowMemory){
				System.gc();
			}return ret;
			}catch(Throwable e){
			// On error only the trace is printed and null reaches the caller.
			e.printStackTrace();
			}return null;
	}

	/**
	 * Sets the scratchpad window: spStartPos is added to every offset and spLength bounds reads,
	 * writes, resize and getSize.
	 */
	void setScratchpad(int spStartPos,int spLength){
		this.spStartPos=spStartPos;
		this.spLength=spLength;
	}

}
