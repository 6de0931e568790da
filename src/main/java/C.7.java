import java.io.ByteArrayOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

class C extends Canvas implements Runnable, CommandListener {

  static A mapp;

  int handleEvent (Object[] objects) {
    // 前処理
    try {
      Image[] icons;
      int[] intArray, pageMode;
      int[][] objectPos, imageMode;
      Font currentFont;
      String[] inputStrings, objectAttribute, page;
      String[][] scriptStrings;
      byte[][] pageImages;
      byte[][][] pageMaps;
      intArray = (int[]) objects[1];
      inputStrings = (String[]) objects[2];
      currentFont = (Font) objects[4];
      objectPos = (int[][]) objects[5];
      objectAttribute = (String[]) objects[6];
      icons = (Image[]) objects[7];
      pageMode = (int[]) objects[24];
      page = (String[]) objects[10];
      pageImages = (byte[][]) objects[11];
      pageMaps = (byte[][][]) objects[12];
      imageMode = (int[][]) objects[13];
      scriptStrings = (String[][]) objects[14];
      byte[] imageData;
      imageData = (byte[]) objects[9];
      // 場所
      int x, y;
      // 初期化
      int[] aos;
      aos = objectPos[intArray[16]];
      x = 0; y = 0;
      // Click offsets are only taken for image submits (type 4) and for links (type 1) flagged
      // with index 11 == 1; x and y are shifted by +1 so that x == 0 means "no coordinates" and a
      // click on the left edge still counts.
      if ((aos[5] == 1) || (aos[5] == 4)) {
        // クリックされた座標を取得
        if ((aos[5] != 1) || (objectPos[intArray[16]][11] == 1)) {
          x = intArray[45] - objectPos[intArray[16]][1] + 1;
          y = intArray[46] - objectPos[intArray[16]][2] + 1;
        }
      }
      String nextRequest;
      nextRequest = null;
      String referer;
      referer = "";
      byte[] postData;
      postData = null;
      // オブジェクトに設定された動作（タイプ）により処理
      switch (aos[5]) {
        case 1:
        case 0:
        case 14:
          // リンク
          // リクエストセット
          nextRequest = objectAttribute[aos[6]];
          referer = inputStrings[1];
          // Attributes at or above intArray[28] are treated as phone targets: a string made only
          // of digits is dialled with a tel: request instead of being loaded, and the request is
          // dropped afterwards whether or not dialling succeeded.
          if (aos[6] >= intArray[28]) {
            // 数字のみの場合は電話をかける
            referer = "";
            boolean fg;
            fg = true;
            // An empty string passes this loop with fg still true, so it would be dialled as a
            // bare "tel:".
            for (int i = 0; i < nextRequest.length(); i++) {
              char c;
              c = nextRequest.charAt(i);
              if ((c < '0') || (c > '9')) {
                fg = false;
                break;
              }
            }
            if (fg) {
              try {
                clearKey();
                String m;
                m = "tel:" + nextRequest;
                mapp.platformRequest(m);
              } catch (Throwable e) {
              }
              clearKey();
              nextRequest = null;
            }
          }
          break;
        case 3:
          // リセットボタン
          // フォームの値を初期値に戻す
          if (aos[9] == 1) {
            // Only form objects of types 5 to 9 whose aos[6] matches this button's form are reset;
            // 5 and 6 restore their checked state from index 9, and 7 and 8 copy the initial value
            // string over the current one.
            for (int i = 0; i < objectPos.length; i++) {
              int type;
              type = objectPos[i][5];
              if ((type >= 5) && (type <= 9) && (objectPos[i][6] == aos[6])) {
                switch (type) {
                  case 5:
                  case 6:
                    objectPos[i][10] = objectPos[i][9];
                    break;
                  case 7:
                  case 8:
                    objectAttribute[objectPos[i][9]] = objectAttribute[objectPos[i][8]];
                    break;
                }
              }
            }
            break;
          }
        // Type 3 without aos[9] == 1 falls through from the reset case into this submit branch, so
        // a type 3 button with any other aos[9] submits the form.
        case 4:
          // 送信ボタン/画像
          try {
            ByteArrayOutputStream bo;
            bo = new ByteArrayOutputStream();
            // Reserves two bytes for the field count; they are overwritten with count (high byte
            // first) once every field has been written, so this placeholder must stay first in the
            // stream.
            writeShort(bo, 0);
            // フォームのデータを生成
            int count;
            count = 0;
            referer = inputStrings[1];
            for (int i = 0; i < objectPos.length; i++) {
              int type;
              int[] as;
              as = objectPos[i];
              type = as[5];
              // Only objects of types 3 to 10 in the same form (matching index 6) contribute;
              // among buttons, only the pressed one (intArray[16]) is sent.
              if ((type >= 3) && (type <= 10) && (aos[6] == as[6])) {
                switch (as[5]) {
                  case 3:
                  case 4:
                    // 送信ボタン / 押されたもの以外は無視
                    if (i != intArray[16]) {
                      break;
                    }
                    String name, value;
                    name = objectAttribute[as[7]];
                    value = objectAttribute[as[8]];
                    if ((as[5] == 3) && (name.length() > 0)) {
                      addPostData(bo,name,value);
                      count++;
                    }
                    if ((as[5] == 4) && (x > 0)) {
                      if (name.length() > 0) {
                        // Coordinates are sent as zero-based values, undoing the +1 shift; an
                        // unnamed image button sends plain "x" and "y".
                        addPostData(bo,name + ".x",Integer.toString(x - 1));
                        addPostData(bo,name + ".y",Integer.toString(y - 1));
                      }
                      else {
                        addPostData(bo,"x",Integer.toString(x - 1));
                        addPostData(bo,"y",Integer.toString(y - 1));
                      }
                      count += 2;
                    }
                    break;
                  case 5:
                  case 6:
                    // ラジオボタン/チェックボックス
                    if (as[10] != 1) {
                      break;
                    }
                    name = objectAttribute[as[7]];
                    value = objectAttribute[as[8]];
                    if (name.length() > 0) {
                      addPostData(bo,name,value);
                      count++;
                    }
                    break;
                  case 7:
                    // テキストボックス
                    name = objectAttribute[as[7]];
                    value = objectAttribute[as[9]];
                    if (name.length() > 0) {
                      addPostData(bo,name,value);
                      count++;
                    }
                    break;
                  case 8:
                    // セレクトボックス
                    name = objectAttribute[as[7]];
                    if (name.length() == 0) {
                      break;
                    }
                    String c;
                    c = objectAttribute[as[9]];
                    // The selection string holds one '0'/'1' per option; option j's value sits at
                    // as[10] + 2j + 1, next to its label at as[10] + 2j, so every '1' adds one
                    // field under the same name.
                    for (int j = 0; j < c.length(); j++) {
                      if (c.charAt(j) == '1') {
                        value = objectAttribute[as[10] + j * 2 + 1];
                        addPostData(bo,name,value);
                        count++;
                      }
                    }
                    break;
                  case 9:
                    // 画像
                    int fcount;
                    // as[8] is a one-based index into the attached file array in objects[21]; 0
                    // means no file, so nothing is sent. Any failure while reading the file
                    // silently skips the field.
                    fcount = as[8] - 1;
                    if (fcount < 0) {
                      break;
                    }
                    try {
                      name = objectAttribute[as[7]];
                      byte[] filedata;
                      Object[] o;
                      o = (Object[]) objects[21];
                      filedata = (byte[]) o[fcount];
                      addPostData(bo,name,Long.toString(System.currentTimeMillis()) + ".jpg",filedata);
                      count++;
                    }
                    catch (Throwable f) {
                    }
                    break;
                  case 10:
                    name = objectAttribute[as[7]];
                    if (name.length() > 0) {
                      value = objectAttribute[as[8]];
                      addPostData(bo,name,value);
                      count++;
                    }
                    break;
                }
              }
            }
            byte[] a;
            a = bo.toByteArray();
            try {
              bo.close();
            }
            catch (Throwable g) {
            }
            // データをセット
            postData = a;
            // Field count stored big-endian in the two reserved bytes; e.g. count 300 gives 0x01
            // then 0x2C. Counts above 65535 lose their high bits.
            postData[0] = (byte) (count >> 8);
            postData[1] = (byte) count;
            nextRequest = objectAttribute[aos[6]];
          }
          catch (Throwable h) {
            h.printStackTrace();
          }
          break;
        case 5:
          // ラジオボタン
          for (int i = 0; i < objectPos.length; i++) {
            if ((objectPos[i][5] == 5) && (objectPos[i][6] == aos[6]) && (objectPos[i][7] == aos[7])) {
              objectPos[i][10] = 0;
            }
          }
          aos[10] = 1;
          break;
        case 6:
          // チェックボックス
          aos[10] = 1 - aos[10];
          break;
        case 7:
          // テキストボックス
          // 入力
          int mode;
          mode = 0;
          // A non-zero upper part of index 10 switches the text input to mode 4 instead of 0; a
          // cancelled input (null) keeps the old value.
          if ((aos[10] >> 8) > 0) { mode = 4; }
          referer = inputString(objectAttribute[aos[9]],mode);
          if (referer != null) {
          objectAttribute[aos[9]] = referer; }
          break;
        case 8:
          // セレクトボックス
          // セットアップ
          paint(1,0);
          intArray[35] = 0;
          intArray[36] = aos[12];
          inputStrings[8] = objectAttribute[aos[9]];
          String[] optionText;
          optionText = new String[inputStrings[8].length()];
          int idx;
          idx = aos[10];
          for (int i = 0; i < optionText.length; i++) {
            optionText[i] = objectAttribute[idx + i * 2];
          }
          objects[17] = optionText;
          for (int i = 0; i < inputStrings[8].length(); i++) {
            if (inputStrings[8].charAt(i) == '1') {
              intArray[35] = i;
              break;
            }
          }
          // 上下左右位置を算出
          int frameHeight;
          frameHeight = intArray[30];
          if (intArray[8] == 3) {
            Vector v;
            v = (Vector) objects[16];
            int[] p;
            p = (int[]) v.elementAt(intArray[65]);
            intArray[37] = p[2] + 2;
            intArray[38] = p[3] + 2 - intArray[63];
            intArray[39] = p[4] - 4;
            intArray[40] = p[5] - 4;
          }
          else {
            // 左右上下位置を算出
            intArray[37] = (objectPos[intArray[16]][1] + 2) - intArray[47];
            intArray[38] = (objectPos[intArray[16]][2] + 2) - intArray[48];
            intArray[39] = objectPos[intArray[16]][3] - 4;
            intArray[40] = objectPos[intArray[16]][4] - 4;
          }
          intArray[42] = aos[11];
          // 高さを計算
          if (intArray[40] < (frameHeight * 4)) {
            if (intArray[38] >= (C.intArray[1] / 2)) {
              intArray[41] = (intArray[38] - 4) / (frameHeight + 4);
              if (intArray[41] > optionText.length) { intArray[41] = optionText.length; }
              intArray[40] = (intArray[41] * (frameHeight + 1)) + 4;
              intArray[38] -= (intArray[40] - 1);
            }
            else {
              intArray[41] = ((C.intArray[1] - intArray[38]) - intArray[40] - 4) / (frameHeight + 1);
              if (intArray[41] > optionText.length) { intArray[41] = optionText.length; }
              intArray[38] += (intArray[40] + 1);
              intArray[40] = (intArray[41] * (frameHeight + 1)) + 4;
            }
          }
          else {
            intArray[37] = (objectPos[intArray[16]][1] + 2) - intArray[47];
            intArray[38] = (objectPos[intArray[16]][2] + 2) - intArray[48];
            intArray[39] = objectPos[intArray[16]][3] - 4;
            intArray[40] = objectPos[intArray[16]][4] - 4;
          }
          // 表示
          objects[18] = null;
          int res;
          res = showList(objects,null);
          // 終了後処理
          if (res >= 0) {
            // セット
            if (intArray[42] == 0) {
              inputStrings[8] = "";
              for (int i = 0; i < optionText.length; i++) {
                char c = '0';
                if (i == intArray[35]) { c = '1'; }
                inputStrings[8] += c;
              }
            }
            objectAttribute[aos[9]] = inputStrings[8];
            aos[12] = intArray[36];
          }
          inputStrings[8] = null;

          break;
      }
      // リクエスト処理
      if (nextRequest != null) {
        String urc;
        urc = nextRequest.toLowerCase();
        if (urc.startsWith(string[64])) {
          // Drops the 11-character scheme prefix matched by string[64] before comparing commands;
          // the checks run in this order, so earlier prefixes win.
          urc = urc.substring(11);
          if (urc.startsWith(string[65]) || urc.startsWith(string[66])) {
            // 戻る
            movePage(-1,objects);
            return -1;
          }
          if (urc.startsWith(string[68])) {
            // 二つ戻る
            movePage(-2,objects);
            return -1;
          }
          if (urc.startsWith(string[69]) || urc.startsWith(string[70])) {
            // 進む
            movePage(1,objects);
            return -1;
          }
          if (urc.startsWith(string[71]) || urc.startsWith(string[72])) {
            // ページをリロード
            setRequest(inputStrings[1],null,3,objects);
            // 終了
            return -1;
          }
          if (urc.startsWith(string[73])) {
            // 括弧内の文字列をダイアログで表示
            int e, f;
            e = urc.indexOf('(');
            f = urc.indexOf(')',e);
            if ((e >= 0) && (f > e)) {
              String alert;
              alert = urc.substring(e + 1,f);
              int s, q;
              s = alert.indexOf('"');
              q = alert.indexOf('"',s + 1);
              // Quotes are stripped once with double quotes and once with single quotes (39 is the
              // code for '), leaving the text between the first pair found.
              if ((s >= 0) && (q >= 0)) { alert = alert.substring(s + 1,q); }
              s = alert.indexOf(39);
              q = alert.indexOf(39,s + 1);
              if ((s >= 0) && (q >= 0)) { alert = alert.substring(s + 1,q); }
              // 表示
              showDialog(alert,-1);
            }
            // 終了
            return -1;
          }
          if (urc.startsWith(string[75]) || urc.startsWith(string[76])) {
            // With no history (intArray[72] == 0) the caller gets 4 instead of a page move.
            if (intArray[72] == 0) {
              return 4;
            }
            // 一つ前のページへ戻る
            movePage(-1,objects);
            return -1;
          }
          // 以下未対応のもの
          if (urc.startsWith(string[76])) {
            return -1;
          }
          showDialog(string[74],-1);
          return -1;
        }
        // 外部で開く
        if (nextRequest.endsWith("\003")) {
          try {
            clearKey();
            String url;
            url = getCanonicalURL(inputStrings[2],nextRequest.substring(0,nextRequest.length() - 1));
            mapp.platformRequest(url);
          }
          catch (Throwable ai) {
          }
          // 終了
          return -1;
        }
        // RSS登録画面
        if (nextRequest.startsWith(string[84])) {
          String ad;
          // Skips the 11-character prefix matched by string[84]; the name and URL parameters are
          // then cut at the next '&' and URL-decoded, and a key found at position 0 is ignored
          // because the check is > 0.
          ad = nextRequest.substring(11);
          // データを取得
          inputStrings[14] = "";
          inputStrings[15] = "";
          if (ad.indexOf(string[85]) > 0) {
            int aq;
            aq = ad.indexOf(string[85]);
            aq = aq + 6;
            int as;
            as = ad.indexOf('&',aq);
            if (as < 0) {
              as = ad.length();
            }
            inputStrings[14] = urlDecode(ad.substring(aq,as));
          }
          if (ad.indexOf(string[86]) > 0) {
            int aq;
            aq = ad.indexOf(string[86]);
            aq = aq + 4;
            int as;
            as = ad.indexOf('&',aq);
            if (as < 0) {
              as = ad.length();
            }
            inputStrings[15] = urlDecode(ad.substring(aq,as));
          }
          // 入力画面を初期化
          initInputRSS(objects);
          // 終了
          return -1;
        }
        // A fragment link counts as an in-page jump only when there is no form data (postData of
        // at least two bytes means a submit).
        if ((urc.indexOf('#') >= 0) && ((postData == null) || (postData.length < 2))) {
          // ページ内ジャンプ
          int as;
          as = urc.indexOf('#');
          String pn;
          pn = getCanonicalURL(inputStrings[1],urc.substring(0,as));
          String cu;
          cu = inputStrings[1];
          if ((as == 0) || (cu.toLowerCase().equals(pn))) {
            // ページ内ジャンプと判断
            String tn;
            tn = urc.substring(as);
            // 現在のページデータキャッシュ
            int b;
            b = intArray[72];
            if (intArray[72] >= 0) { cachePageData(objects); }
            // 配列をチェック
            intArray[72]++;
            // History holds at most 10 pages; when it is full, the oldest entry is deleted from
            // the cache and all five parallel arrays shift down by one so their indices stay
            // aligned.
            if (intArray[72] >= 10) {
              // 配列を開ける
              deleteCache(page[0]);
              System.arraycopy(page,1,page,0,9);
              System.arraycopy(pageImages,1,pageImages,0,9);
              System.arraycopy(pageMaps,1,pageMaps,0,9);
              System.arraycopy(imageMode,1,imageMode,0,9);
              System.arraycopy(scriptStrings,1,scriptStrings,0,9);
              intArray[72]--;
            }
            // コピー
            page[intArray[72]] = page[b];
            pageImages[intArray[72]] = pageImages[b];
            pageMaps[intArray[72]] = pageMaps[b];
            // タグ名へジャンプ
            tagJump(tn.substring(1),objects);
            // 終了
            return -1;
          }
        }
        // ISMAP座標を付加
        int gn;
        gn = objectPos[intArray[16]][5];
        if ((gn == 1) || (gn == 14)) {
          // A \0 separates the target from the trailing part; ISMAP coordinates go before it so
          // they stay on the target. For example, with x=11 and y=6, "?10,5" is appended.
          gn = nextRequest.indexOf('\0');
          if (gn > 0) {
            String method;
            method = nextRequest.substring(0,gn);
            String action;
            action = nextRequest.substring(gn);
            if (x > 0) {
              method = method + '?' + (x - 1) + ',' + (y - 1);
            }
            nextRequest = method + action;
          }
          else {
            // ISMAP
            if (x > 0) {
              nextRequest = nextRequest + '?' + (x - 1) + ',' + (y - 1);
            }
          }
        }
        // リクエストの準備
        inputStrings[4] = referer;
        objects[9] = postData;
        // リクエストをセット
        if (inputStrings[2].startsWith(string[9])) {
          inputStrings[4] = "";
          inputStrings[2] = "";
        }
        setRequest(inputStrings[2],nextRequest,1,objects);
        // 終了
        return -1;
      }
    }
    catch (Throwable e) {
    }
    // 終了
    return -1;
  }

  // RSS関連
  static String[] rssChannelName;
  static String[] rssChannelURL;
  static int[] rssChannelFlag, rssChannelState, rssChannelID;
  static long[] rssChannelUpdateTime;

  void initInputRSS (Object[] objects) {
    int[] intArray;
    String[] inputStrings;
    Font currentFont;
    intArray = (int[]) objects[1];
    inputStrings = (String[]) objects[2];
    currentFont = (Font) objects[4];
    // RSSチャンネルリストを読む
    if (C.rssChannelFlag == null) {
      readRSSList();
    }
    // 登録数を数える
    int channels;
    channels = 0;
    for (int i = 0; i < C.rssChannelState.length; i++) {
      if ((C.rssChannelState[i] > 0) && (C.rssChannelName[i].length() > 0)) {
        channels++;
      }
    }
    // Registration is refused once ten named, active channels exist.
    if (channels >= 10) {
      // 表示
      showDialog(string[80],0);
      // 終了
      return;
    }
    // 表示
    intArray[94] = 0;
    clearKey();
    intArray[9] = intArray[8];
    intArray[8] = 25;
    // ラベル
    setSoftLabel(string[20],string[18]);
    while (true) {
      // 表示
      paint(1,50);
      int key;
      key = getKey();
      // キーで制御
      if (key == C.intArray[116]) { intArray[94] = 0; }
      if (key == C.intArray[117]) { intArray[94] = 1; }
      // Key 65534 jumps straight to the add button and acts as a select.
      if (key == 65534) {
        intArray[94] = 1;
        key = 8;
      }
      // 選択
      if (key == 8) {
        if (intArray[94] == 0) {
          // テキスト入力
          String a;
          a = inputString(inputStrings[14],0);
          if ((a != null) && (a.length() > 0)) { inputStrings[14] = a; }
        }
        else {
          // 追加
          if ((inputStrings[14].length() > 0) && (inputStrings[15].length() > 0)) {
            try {
              inputStrings[15] = addHttp(inputStrings[15]);
              int[] id, mode, flag;
              id = C.rssChannelID;
              mode = C.rssChannelFlag;
              flag = C.rssChannelState;
              String[] name, url;
              name = C.rssChannelName;
              long[] uptime;
              uptime = C.rssChannelUpdateTime;
              url = C.rssChannelURL;
              // The six channel arrays are parallel and are all grown by one together; the new
              // entry gets ID 0, flag 1, state 2 and update time 0. Sizes come from the old
              // arrays, so they must stay equal in length.
              C.rssChannelID = new int[id.length + 1];
              C.rssChannelFlag = new int[mode.length + 1];
              C.rssChannelState = new int[flag.length + 1];
              C.rssChannelName = new String[mode.length + 1];
              C.rssChannelUpdateTime = new long[mode.length + 1];
              C.rssChannelURL = new String[url.length + 1];
              System.arraycopy(id,0,C.rssChannelID,0,id.length);
              System.arraycopy(mode,0,C.rssChannelFlag,0,mode.length);
              System.arraycopy(flag,0,C.rssChannelState,0,flag.length);
              System.arraycopy(name,0,C.rssChannelName,0,name.length);
              System.arraycopy(uptime,0,C.rssChannelUpdateTime,0,uptime.length);
              System.arraycopy(url,0,C.rssChannelURL,0,url.length);
              C.rssChannelID[mode.length] = 0;
              C.rssChannelFlag[mode.length] = 1;
              C.rssChannelState[flag.length] = 2;
              C.rssChannelName[mode.length] = inputStrings[14];
              C.rssChannelUpdateTime[mode.length] = 0;
              C.rssChannelURL[url.length] = inputStrings[15];
              // チャンネルリストを展開してRSSを取得
              updateRSS();
              // ダイアログ
              showDialog(string[81],-1);
            }
            catch (Throwable j) {
            }
            // ループを抜ける
            break;
          }
        }
      }
      // 終了
      if ((key == 0) || (key == 65535)) {
        break;
      }
    }
    // クリーンアップ
    intArray[8] = intArray[9];
  }

  static int[] intArray = new int[165];
  static String[] string;

  static PluginData[] pluginData;

  // サブリストの本体
  int showList (Object[] objects, String caption) {
    int[] intArray;
    String[] inputStrings;
    Font currentFont;
    intArray = (int[]) objects[1];
    inputStrings = (String[]) objects[2];
    currentFont = (Font) objects[4];
    String[] list, list2;
    list = (String[]) objects[17];
    list2 = (String[]) objects[18];
    // タイトル
    inputStrings[9] = caption;
    // タイトルがある場合は位置をずらす
    if (caption != null) {
      // A caption takes one font row plus 6 pixels from the top of the list area.
      intArray[38] += C.intArray[9] + 6;
      intArray[40] -= C.intArray[9] + 6;
    }
    int oldStatus;
    oldStatus = intArray[8];
    intArray[8] = 0;
    int frameHeight;
    frameHeight = C.intArray[9];
    if ((intArray[42] == 0) || (intArray[42] == 1)) { frameHeight = intArray[30]; }
    // サブメニューの選択位置
    C.intArray[112] = -1;
    // intArray[40]から表示行数を算出
    intArray[41] = intArray[40] / (frameHeight + 1);
    // キーを初期化
    clearKey();
    // メインループ
    int maxCount, maxDisp;
    maxCount = list.length;
    maxDisp = intArray[41];
    int result;
    result = -1;

    while (true) {
      // ソフトラベルを決定
      if ((list2 != null) || ((caption == string[377]) && (intArray[35] < list.length - 2))) {
        setSoftLabel(string[16],string[18]);
      }
      else {
        setSoftLabel(string[20],string[18]);
      }
      // 表示範囲を調節
      if (intArray[36] > intArray[35] - 1) { intArray[36] = intArray[35] - 1; }
      if (intArray[36] <= intArray[35] - maxDisp + 1) { intArray[36] = intArray[35] - maxDisp + 2; }
      if (intArray[36] > maxCount - maxDisp) { intArray[36] = maxCount - maxDisp; }
      if (intArray[36] < 0) { intArray[36] = 0; }
      // 描画
      paint(1,50);
      // キー入力を取得
      int key;
      key = getKey();
      // カーソル上下動作
      if (maxCount > 0) {
        if (key == C.intArray[116]) {
          // Cursor movement wraps around; the key buffer is cleared on reaching either end so a
          // held key stops there instead of wrapping at once.
          intArray[35] = (((intArray[35] + maxCount) - 1) % maxCount);
          if (intArray[35] == 0) {
            clearKey();
          }
        }
        if (key == C.intArray[117]) {
          intArray[35] = ((intArray[35] + 1) % maxCount);
          if (intArray[35] == maxCount - 1) {
            clearKey();
          }
        }
      }
      // 動作
      if (key == 8) {
        // 単一選択の場合
        if (intArray[42] <= 0) {
          result = intArray[35];
          list = null;
          break;
        }
        // チェックの切り替え
        String m;
        m = "";
        for (int i = 0; i < maxCount; i++) {
          char c;
          c = inputStrings[8].charAt(i);
          if (i == intArray[35]) {
            if (c == '0') { c = '1'; }
            else { c = '0'; }
          }
          m += c;
        }
        inputStrings[8] = m;
        list2 = null;
      }
      if (key == 65534) {
        if (caption == string[377]) {
          if (intArray[35] < list.length - 2) {
            int len;
            len = 2;
            // For the plugin list, each plugin row gets a two-item submenu from string[387]
            // onward, with a third item when type bit 4 is set; the last two rows have no submenu.
            if ((pluginData[intArray[35]].type & 4) > 0) { len++; }
            list2 = new String[len];
            System.arraycopy(string,387,list2,0,len);
          }
          else {
            list2 = null;
          }
          objects[18] = list2;
        }

        if (list2 != null) {
          // サブメニューを処理
          C.intArray[112] = 0;
          clearKey();
          intArray[44] = 1;
          setSoftLabel(string[18],"");
          while (true) {
            // 表示
            paint(1,50);
            key = getKey();
            // カーソル上下動作
            if (key == C.intArray[116]) {
              C.intArray[112] = ((C.intArray[112] + list2.length) - 1) % list2.length;
              if (C.intArray[112] == 0) {
                clearKey();
              }
            }
            if (key == C.intArray[117]) {
              C.intArray[112] = (C.intArray[112] + 1) % list2.length;
              if (C.intArray[112] == list2.length - 1) {
                clearKey();
              }
            }
            // 操作終了
            if (key == 8) { break; }
            if ((key == 65535) || (key == 0) || (key == 65534)) {
              C.intArray[112] = -1;
              break;
            }
          }
          intArray[44] = 0;
          // サブリスト動作
          if (C.intArray[112] >= 0) {
            // 閉じる
            result = intArray[35];
            break;
          }
          else {
            // メインループに戻る
            key = -1;
            continue;
          }
        }
        // For the string[321] list the softkey returns -2 instead of an index.
        if (caption == string[321]) {
          result = -2;
          break;
        }
        // 閉じる
        result = intArray[35];
        break;
      }
      if ((key == 65535) || (key == 0)) {
        break;
      }
    }
    // ステータスを元に戻す
    intArray[8] = oldStatus;
    // 終了
    return result;
  }

}
