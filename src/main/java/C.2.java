import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

class C extends Canvas implements Runnable, CommandListener {
static int []intArray=new int[165];
static String []strArray=new String[32];
static String []string;

static int []settingShortcut;
static String []settingShortcutParam;

static MenuList browserMenu=null;

static PluginData[] pluginData;


/**
 * Builds the nine-entry settings submenu and hangs it on browserMenu slot 3; does nothing while
 * browserMenu is null.
 */
static void makeSettingMenu(){
if(browserMenu!=null){
  //Setting
  int n=9;
  MenuList menuSetting=new MenuList(browserMenu,n);
  menuSetting.scrollType=1;//横
  for(int j=0;j<n;j++){
    menuSetting.setString( string[139+j], j );

    // Entries 0 and 7 are two-level menus: string[top] holds one letter per group giving that
    // group's item count ('A'=0, 'D'=3), followed by len group captions, then every item string in
    // order.
    if(j==0||j==7){//二階層の設定項目
      int top=152;
      int valuePos=53;
      int len=9;
      if(j==7){
        top=186;
        valuePos=68;
        len=7;
      }
      MenuList mgk=new MenuList(menuSetting,len);
      mgk.scrollType=1;//横
      // Item strings start right after the top string and its len group captions, e.g. 152+1+9=162
      // for entry 0.
      int s1=top+1+len;
      for(int k=0;k<mgk.caption.length;k++){
        int Len0 =string[top].charAt(k)-'A';
        MenuList mglk2=new MenuList(mgk,Len0);
        mglk2.scrollType=2;//縦
        for(int l=0;l<Len0;l++){
             mglk2.setString(string[s1],l);
             // A hex digit 'A'..'F' maps to 10..15, so valuePos+num indexes the stored value for
             // that setting.
             char c=mglk2.parameter[l].charAt(2);//パラメータ3文字目は16進1桁の設定番号
             int num=c-'0';
             if(c>='A')num=c-'A'+10;
             // The first caption character is overwritten with '@' on the currently selected item
             // and ' ' on the rest, so captions need at least one leading character.
             if(l==intArray[valuePos+num]){ mglk2.caption[l]="@"+mglk2.caption[l].substring(1);}
             else{ mglk2.caption[l]=" "+mglk2.caption[l].substring(1);}
             s1++;
        }
         mgk.setString(string[top+1+k],k);
         mgk.child[k]=mglk2;
      }
      menuSetting.child[j]=mgk;
    }else if(j==1){//キー設定

      MenuList mgk=new MenuList(menuSetting,4);//テンキー押下機能
      for(int k=0;k<4;k++){
        mgk.parameter[k]=menuSetting.parameter[j];
        mgk.description[k]=string[524-17+k];
      }
      // Copies 81/82 into 83/84 each time the menu is rebuilt.
      intArray[83]=intArray[81];
      intArray[84]=intArray[82];

      mgk.scrollType=3;
      menuSetting.child[j]=mgk;

    }else if(j==2){ //表示設定
      int len=5;
         MenuList mgk=new MenuList(menuSetting,len);//ステータスバー
         mgk.scrollType=1;//横
         mgk.setString(" "+strArray[9]+"\n"+strArray[9]+"\n"+"SH0",0);
         for(int k=1;k<len;k++){
             mgk.setString( string[230-16+k] ,k );
         }
         for(int k=0;k<len;k++){
           // intArray[80] holds the selected status bar mode; value 3 is the plugin mode checked
           // below.
           if(k==intArray[40*2]){ mgk.caption[k]="@"+mgk.caption[k].substring(1);}
           else{ mgk.caption[k]=" "+mgk.caption[k].substring(1);}
         }
      menuSetting.child[j]=mgk;


       // Counted first because MenuList is created with a fixed size; the second loop must apply
       // the same type&1 test or pluginNum would overrun.
       int pluginN=0;
       for( int k=0 ; k<pluginData.length ; k++){
			if((pluginData[k].type&1)>0)pluginN++;
	  }
			
		if(pluginN>0){
         mgk=new MenuList(mgk,pluginN);//ステータスバー
         mgk.scrollType=2;//縦
         
			
	  int pluginNum=0;
	  for( int k=0 ; k<pluginData.length ; k++){
			if((pluginData[k].type&1)>0){//ステータスバープラグインの場合
				mgk.caption[pluginNum]=" "+pluginData[k].name;
				//ステータスバー用プラグインに設定されていて
				if(intArray[40*2]==3&&pluginData[k].id==intArray[87]){//アクティブの場合
					mgk.caption[pluginNum]="@"+pluginData[k].name;
				}else{
					mgk.caption[pluginNum]=" "+pluginData[k].name;
				}
				mgk.description[pluginNum]=pluginData[k].description;
				mgk.parameter[pluginNum]="SH3"+pluginData[k].id;
				pluginNum++;
			}
	  }
	  				
	      // The plugin list replaces the fourth status bar item's child, so len must stay at least
	      // 4.
	      menuSetting.child[j].child[3]=mgk;
		}
		


    }else if(j==3){ // ショートカットキー設定
      { int len=33;
         // One shared action list, built once and attached as the child of all twelve shortcut
         // slots; its parent is set to mgk2 afterwards because mgk2 doesn't exist yet.
         MenuList mgk=new MenuList(null,len);//SSS##
         mgk.scrollType=2;//縦
         for(int k=0;k<len;k++){
             String sss=string[287+k];
             int crn=sss.indexOf('\n');
             mgk.caption[k]=sss.substring(2,crn);
             mgk.description[k]=sss.substring(crn+1);
             // Each string[287..319] starts with a two-digit code, then the caption up to '\n',
             // then the description.
             mgk.parameter[k]="SSS"+sss.substring(0,2);
         }
         MenuList mgk2;
        {
         int len2=12;
         mgk2=new MenuList(menuSetting,len2);//SSK
         mgk2.scrollType=1;//横
         
       		int pos=0;
	  		int lenPos=2;
		    for(int k=0;k<mgk2.caption.length;k++){

		      // Key labels in string[320] are 2 chars for k<12; pos advances by that width, so the
		      // string must hold at least 24 chars.
		      lenPos=2+(k/len2);
			  String name=string[320].substring(pos,pos+lenPos);
			  mgk2.description[k]="";
		      if(settingShortcut[k]<98){
				for( int l=287 ; l<=319 ; l++ ){//list
		    		if( Integer.parseInt(string[l].substring( 0,2 ))== settingShortcut[k] ){
		    			int crn=string[l].indexOf('\n');
		    			name=name+string[l].substring(2,crn);
		    			mgk2.description[k]=string[l].substring(crn+1);
		    			break;
		    		}
				}
		      }else{
		      	  String param=settingShortcutParam[k];
		      	  int end=param.indexOf('\n');
		      	  // A parameter without '\n' is used whole as the caption suffix.
		      	  if(end<0)end=param.length();
		      	  name=name+param.substring(0,end);
		      	  mgk2.description[k]=param;
		      }


		      mgk2.caption[k]=name;
		      mgk2.parameter[k]="SSK"+j;//SSK0
	         mgk2.child[k]=mgk;
			  pos+=lenPos;
         }
        }
        // Keeps the cursor where it was when the shared list is reopened from another slot.
        mgk.resetCursorPos=false;
        mgk.parent=mgk2;
        menuSetting.child[j]=mgk2;

      }
    }else if(j==4){ // アイコン設定
      int len=4;
         MenuList mgk=new MenuList(menuSetting,len);//
         mgk.scrollType=2;//縦
         for(int k=0;k<len;k++){
             mgk.setString(string[228+k],k );
         }
      menuSetting.child[j]=mgk;
    }else if(j==5){ // フォント設定－－－－－－－－－－－－－－－－－－－－－－－ フォント設定
      int len=1;
         MenuList mgk=new MenuList(menuSetting,len);
         mgk.scrollType=2;//縦
         mgk.setString(string[232],0);
      menuSetting.child[j]=mgk;
    }else if(j==6){ // テーマ設定
      int len=4;
         MenuList mgk=new MenuList(menuSetting,len);
         mgk.scrollType=2;//縦
         for(int k=0;k<len;k++){
             mgk.setString( string[148+k] ,k );
             if(k==intArray[35*2]){ mgk.caption[k]="@"+mgk.caption[k].substring(1);}
             else{ mgk.caption[k]=" "+mgk.caption[k].substring(1);}
         }
      menuSetting.child[j]=mgk;
    }
  }


  browserMenu.caption[3]=string[511];
  browserMenu.useIcon[3]=9;
  browserMenu.description[3]=string[512];
  browserMenu.child[3]=menuSetting;
}

}

//－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－
//　ヘルプ作成  makeHelpMenu
//－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－
static void makeHelpMenu(){
  MenuList menuHelp=null;
  // Value 182 selects a three-entry help menu; otherwise seven entries skipping indexes 5, 6 and 8
  // of string[244..253].
  if(intArray[51]==182){
     menuHelp=new MenuList(browserMenu,3);
     menuHelp.setString(string[248-3],0);
     menuHelp.setString(string[251],1);
     menuHelp.setString(string[253],2);
  }else{
     menuHelp=new MenuList(browserMenu,7);
     int j=0;
     for(int i=0;i<10;i++){
        if(i==5||i==6||i==8)continue;
        menuHelp.setString(string[244+i],j);
        j++;
     }
  }
  browserMenu.caption[4]=string[513];
  browserMenu.useIcon[4]=10;
  browserMenu.description[4]=string[514];
  browserMenu.child[4]=menuHelp;
}


}
