import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class C extends Canvas implements Runnable, CommandListener  {
	static Display display;
	static A mapp;
	static int[] intArray = new int[165];
	static String[] string;
	static Font font;
    static int[] fontYList;	
	static Object[][] taskData = new Object[0][]; 
	static int[] taskType = new int[0];
	byte[] jigletLaunchedParam=null;
	static PluginData[] pluginData;
	static Class thisClass;

	int pluginMain(Object[] pluginData) throws Exception{
		int[] pluginInts=(int[])pluginData[1];
		String[] pluginStrings=(String[])pluginData[2];
		JavaVM vm=(JavaVM)pluginData[3];
		
		
		if(vm==null){
			byte[] codeBytes=readPluginData(pluginInts[0]);
			if(pluginInts[2]==1){
				showBottomMessage(string[601]);
			}

	    
			PluginData data=null;
			// スクラッチパッド上のプラグイン領域の開始位置
		      int scratchOffset=165260;
			// Plugins before the target that are not on SD take up scratchpad space, so each one
			// moves the start offset forward by its code length plus its scratchpad length; SD
			// plugins take up no space.
			for(int index=0;index<C.pluginData.length;index++){
				if(C.pluginData[index].id==pluginInts[0]){
					data=C.pluginData[index];
					break;
				}else
				if(!C.pluginData[index].isSD){
					scratchOffset+=C.pluginData[index].length+C.pluginData[index].spLen;
				}
			}
		    
			// If no PluginData has the requested id, data stays null and this line throws
			// NullPointerException.
			vm=new JavaVM(this,pluginData,codeBytes,pluginInts[2],data.dlURL,data);
			// The VM's own scratchpad begins after this plugin's code bytes, at scratchOffset plus
			// data.length, and spans data.spLen bytes.
			vm.setScratchpad(scratchOffset+data.length,data.spLen);
		      String className=data.className;
		      vm.loadClass(className+C.string[530]);
		      vm.baseClassRef=vm.createInstance(vm.thisClassName);
		      // The base instance is pushed three times: once for <init>, once for main, with the
		      // reference count raised by one between them.
		      vm.push(vm.baseClassRef,2);
		      vm.referenceNum[vm.baseClassRef]++;
		      vm.push(vm.baseClassRef,2);
		      vm.callMethod("<init>","()V");
		      vm.push(vm.baseClassRef,2);
		      vm.prepareMethod("main","()V");
			// Storing the VM here means later calls resume it and skip the loading steps above.
			pluginData[3]=vm;
		}
		
		setSoftLabel(string[13],pluginStrings[0]);
		boolean drawFlag=false;
		int status=-1;
		while(true){
		 status=-1;
		 // A positive pluginInts[4] is set when painting has failed inside the VM, so the loop
		 // stops with return code 4.
		 if(pluginInts[4]>0){
		  showDialog(C.string[390],-1);
		  return 4;
		 }
	      pluginInts[4]=0;
		
		if (C.intArray[141] > 0) {
			return 3;
		}
		
	      try{
	        if(status<0) {
				if (jigletLaunchedParam != null) {
					vm.launchedParam = jigletLaunchedParam;
					jigletLaunchedParam = null;
					sendEvent(327680, C.intArray[20]);
				}

				status = vm.execute(-1, false);
			}
	      }catch(Throwable t){
			t.printStackTrace();
			vm.stopAllAudio();
			System.out.println("ERROR IN VM:"+t);
			for(int index=vm.exeStackPos;index>=0;index--){
	 			System.out.println("at "+vm.exeStack[index].name);
			}
			throw new Exception();
	      }
	      // Status 6 means the VM only yielded to repaint, so audio keeps playing; any other
	      // status stops it.
	      if(status != 6) vm.stopAllAudio();
		if(vm.launchURL!=null){
			String urlString = vm.launchURL;
			String actHost = vm.launchURL;
			vm.launchURL = null;
			String jmpParam = null;
			// actHostはURLから?以降を除いたもの
			int paramStart = urlString.indexOf('?');
			// Only the part before the first '?' is matched against registered dlURLs; the rest is
			// passed on as the launch parameter.
			if(paramStart >= 0){
				paramStart = urlString.indexOf('?');
				actHost = urlString.substring(0, paramStart);
				jmpParam = urlString.substring(paramStart + 1);
			}
			boolean newPlugin=true;
			for(int index=0;index<C.pluginData.length;index++){
				if(C.pluginData[index].id==pluginInts[0]){
					urlString=getCanonicalURL(C.pluginData[index].dlURL,urlString);
					break;
				}
			}
			
			for(int index=0;index<C.pluginData.length;index++){
				if(C.pluginData[index].dlURL.equals(actHost)){
					newPlugin=false;
					break;
				}
			}			

			int poType=vm.launchFlag;
			// In mode 2 an unknown URL is requested inside the current task instead of starting a
			// new one.
			if(pluginInts[2]==2&&newPlugin){
				Object[] taskObj = taskData[C.intArray[20]];		//自分のタスク
				int[] taskInt = (int[])taskObj[1];
				taskInt[10]=vm.launchEncode;
				urlString=addHttp(urlString);
				// A negative launchEncode skips the POST conversion and is stored as 0.
				if(taskInt[10]>=0)
					urlString=convertPostData(urlString,taskObj);
				else taskInt[10]=0;
				setRequest(urlString,null,1,taskObj);
			}
			else if(newPlugin){	//新プラグインのダウンロード
				if(poType==1){
					if(vm.launchEncode>=0)
						urlString=vm.launchEncode+urlString;
					addTask(urlString,1,0);	 // 新タスク
					status=5;
				}else if(poType==2){
					//new task
					urlString = ((vm.launchEncode >= 0) ? (vm.launchEncode+C.string[6]+urlString) : C.string[6]+urlString);
					addTask(urlString,1,0);		 // 新タスク
					status=-1;
				}else{
					if(vm.launchEncode>=0)
						urlString=vm.launchEncode+urlString;
					addTask(urlString,1,2);
					status=4;
				}
			}else{
				for(int index=0;index<C.pluginData.length;index++){
					if(C.pluginData[index].dlURL.equals(actHost)){
						if(jmpParam != null){
							// The parameter is held until the next execute pass, where it is
							// handed to the VM and the field is cleared.
							jigletLaunchedParam = jmpParam.getBytes();
						}
						addTask(Integer.toString(C.pluginData[index].id),2,2);		 // 新タスク
						status=4;
					if(poType==1){
						C.intArray[20]=0;
						status=5;
					}
						break;
					}
				}
			}
		}
		// Status 6 repaints and runs the VM again without leaving the loop.
		if(status==6){
			if(vm.backTaskDrawFlag==true){
				pluginInts[1]=1;
				vm.backTaskDrawFlag=false;
				C.intArray[21]=1;
			}
			paint(1,0);
			drawFlag=true;
			continue;
		}
		if(status==2)return 4;
		if(status==4)return 1;
		if(status==5)return 5;
		// Only status 1 goes on to the security-pass check; any other unhandled status leaves the
		// loop and is mapped below.
		if(status!=1)break;
		
		if(C.intArray[138]==1){
			return 2;
		}
		if(C.intArray[138]!=3){
			return 3;
		}

		inputSecurityPass(false);
		pluginInts[1]=1;
		setSoftLabel(C.string[13],pluginStrings[0]);
	}	
	
		if(status==7)return 3;
		if(status==8)return 1;
		return status;
    }
	
	void pluginTerminate(Object[] pluginData){
		JavaVM vm=(JavaVM)pluginData[3];
	}
	
	void pluginPaint(Graphics g,Object[] pluginData,int mode){
		int[] pluginInts=(int[])pluginData[1];
		String[] pluginStrings=(String[])pluginData[2];
		JavaVM vm=(JavaVM)pluginData[3];
		
		// Any nonzero mode forces a full redraw, so the VM receives 1 as its redraw argument.
		if(mode>0)pluginInts[1]=1;
		
	 		if(pluginInts[1]>0&&mode==1){
			g.setColor(0xffffff);
			g.fillRect(0, 0, intArray[0], intArray[1]);
		}
	 		
		if(vm!=null){
			vm.g=g;
			setOrigin(g,0,0);
					// A negative clipW means no clip size has been set, so the clip runs to the
					// screen size.
					if(vm.clipW<0){
						g.setClip(vm.clipX,vm.clipY,intArray[0],intArray[1]);
					}else{
						g.setClip(vm.clipX,vm.clipY,vm.clipW,vm.clipH);
					}
									setOrigin(g,vm.vmOriginX,vm.vmOriginY);

		g.setFont(vm.font);
		vm.push(vm.baseClassRef,2);
		if(pluginInts[1]>0){
			vm.push(1,0);
			pluginInts[1]=0;
		}else
		        vm.push(0,0);
			vm.prepareMethod(C.string[532],C.string[533]);
			
			try{
		        vm.execute(-1,true);
		      }catch(Throwable t){
				t.printStackTrace();
				System.out.println("ERROR IN VM:"+t);
				for(int index=vm.exeStackPos;index>=0;index--){
		 			System.out.println("at "+vm.exeStack[index].name);
				}
				// Setting this flag makes the next pluginMain pass show a dialog and return 4,
				// instead of throwing from the paint path.
				pluginInts[4]=1;
		      }
		}
	}
	void pluginHttpReceived(byte[] recievedData,Object[] pluginData){		
	      try{
			int[] pluginInts=(int[])pluginData[1];
			String[] pluginStrings=(String[])pluginData[2];
			JavaVM vm=(JavaVM)pluginData[3];
			if(vm==null)
				return;
			for(int index=0;index<taskData.length;index++){
				// Data goes to the task that owns this plugin, and also to type-1 tasks whose slot
				// 20 holds this plugin.
				if(taskData[index]==pluginData||(taskType[index]==1&&taskData[index][20]==pluginData)){
					vm.receivedData=recievedData;
					sendEvent(393216,index);
				}
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	byte[] readPluginData(int id){
		int size=0;
		int scratchSize=0;
		
		PluginData data=null;
		for(int index=0;index<pluginData.length;index++){
			PluginData pd=pluginData[index];
			if(!pd.isSD){
				// scratchSize keeps the length of the last non-SD entry checked, which is the
				// target itself when it is found in scratchpad.
				scratchSize=pd.length;
				if(pd.id==id){
					data=pd;
					break;
				}else{
					size+=pd.length+pd.spLen;
				}
			}else{
				if(pd.id==id){
					data=pd;
					break;
				}
			}
		}
		
		if(data.isSD){
		}
		byte[] ret = readSP(165260+size,scratchSize);
		
		return ret;
	}
	
	C(A w){
		
		font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		intArray[8]=font.stringWidth("A")*2;
		intArray[9]=font.getHeight();
		fontYList=new int[]{2,2,2};

		mapp=w;
		display=Display.getDisplay(mapp);
		display.setCurrent(this);
		intArray[0]=getWidth();
		intArray[1]=getHeight();
		setCommandListener(this);
		thisClass=getClass();
		intArray[107]=99;
		Thread threader=new Thread(this);
		threader.start();
	}
}
