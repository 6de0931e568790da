import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

class C
  extends Canvas implements Runnable, CommandListener {
  static int[] intArray = new int[165];
  static long[] longArray = new long[10];
  static String[] strArray = new String[32];
  static String[] string;
  static Image[] resImage;
  static int[] rssChannelFlag;
  static int[] rssChannelState;
  static int[] rssChannelID;
  static String[] rssChannelName;
  static long[] rssChannelUpdateTime;
  static String[] rssChannelURL;
  static int[] rssDataFlag;
  static int[] rssDataID;
  static int[] rssDataTime;
  static int[] rssParentID;
  static String[] rssTitle;
  static String[] rssLink;
  static char[] rssDateChar = new char[5];
  int[] addChannelIndex;
  static PluginData[] pluginData;

  // Saves channels and items; while the data exceeds 51200 bytes, old items are dropped and it is retried.
  static void writeRSSList() {
    while (true) {
      if (rssDataID.length < 0) {
        break;
      }
      // lastIndex ends as the last item whose record still fit within 51200 bytes. The shortfall
      // (length - lastIndex) is how many items get dropped before retrying. For example, with 300
      // items where the stream passes the limit at item 250, lastIndex is 249 and 51 items are
      // dropped.
      int lastIndex = 0;
      try {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(51200);
        // The layout is longArray[7], the channel count, the channel records, the item count, then
        // the item records. The count fields are shorts, so more than 65535 entries cannot be
        // counted.
        writeLong(stream, longArray[7]);
        writeShort(stream, rssChannelFlag.length);
        for (int j = 0; j < rssChannelFlag.length; j++) {
          writeInt(stream, rssChannelID[j]);
          writeByte(stream, rssChannelFlag[j]);
          writeByte(stream, rssChannelState[j]);
          writeString(stream, rssChannelName[j]);
          writeLong(stream, rssChannelUpdateTime[j]);
          writeString(stream, rssChannelURL[j]);
        }
        writeShort(stream, rssDataID.length);
        for (int j = 0; j < rssDataID.length; j++) {
          writeInt(stream, rssDataID[j]);
          writeByte(stream, rssDataFlag[j]);
          writeInt(stream, rssParentID[j]);
          writeInt(stream, rssDataTime[j]);
          writeString(stream, rssTitle[j]);
          writeString(stream, rssLink[j]);
          if (stream.size() > 51200) {
            break;
          }
          lastIndex = j;
        }
        byte[] bytes = stream.toByteArray();
        stream.close();
        stream = null;
        // Only a full encoding under the limit is saved. When the loop stopped early, the bytes
        // are at least 51200, so this falls through to trimming.
        if (bytes.length < 51200) {
          writeSP(82920, bytes);
          break;
        }
        deleteRSSAuto(rssDataID.length - lastIndex);
      } catch (Throwable e) {
        return;
      }
    }
  }

  // Returns "MM/DD", or "hh:mm" for items from today.
  static String getRSSDateString(int index) {
    // rssDataTime packs month, day, hour and minute as MMDDhhmm. Calendar field 2 is MONTH, which
    // counts from zero, hence the +1; field 5 is DAY_OF_MONTH. For example, 03151420 gives
    // "03/15", or "14:20" if today is March 15. A value of 0 or less gives "".
    Calendar calendar = Calendar.getInstance();
    int today = (calendar.get(2) + 1) * 100 + calendar.get(5);
    // 47 is '/', and 58 (':') replaces it when the item is from today.
    int separator = 47;
    if (rssDataTime[index] > 0) {
      int value = rssDataTime[index] / 10000;
      if (value == today) {
        value = rssDataTime[index] % 10000;
        separator = 58;
      }
      int high = value / 100;
      int low = value % 100;
      rssDateChar[0] = ((char)(high / 10 + 48));
      rssDateChar[1] = ((char)(high % 10 + 48));
      rssDateChar[2] = ((char)separator);
      rssDateChar[3] = ((char)(low / 10 + 48));
      rssDateChar[4] = ((char)(low % 10 + 48));
      return new String(rssDateChar);
    }
    return "";
  }

  // Deletes the given number of items, each taken from the channel that currently holds the most.
  static void deleteRSSAuto(int count) {
    // Items are picked from the currently largest channel. Ties go to the lowest channel index,
    // and within a channel the earliest item in array order is taken.
    int[] ids = new int[count];
    int[] channelCounts = new int[rssChannelID.length];
    for (int i = 0; i < rssParentID.length; i++) {
      for (int j = 0; j < rssChannelID.length; j++) {
        if (rssChannelID[j] != rssParentID[i]) {
          continue;
        }
        channelCounts[j] += 1;
        break;
      }
    }
    for (int i = 0; i < count; i++) {
      int largest = 0;
      for (int k = 1; k < channelCounts.length; k++) {
        if (channelCounts[largest] < channelCounts[k]) {
          largest = k;
        }
      }
      for (int k = 0; k < rssParentID.length; k++) {
        if (rssParentID[k] != rssChannelID[largest]) {
          continue;
        }
        ids[i] = rssDataID[k];
        // Marking the item with -1 stops the same item from being picked again in a later round.
        // deleteRSS then removes it by id.
        rssParentID[k] = -1;
        break;
      }
      channelCounts[largest] -= 1;
    }
    deleteRSS(ids);
  }

  /**
   * The new arrays are sized old length minus ids.length. Each id must therefore match exactly one
   * stored item, or the copy will overrun or leave nulls.
   */
  static void deleteRSS(int[] ids) {
    int[] oldDataID = rssDataID;
    int[] oldDataFlag = rssDataFlag;
    int[] oldParentID = rssParentID;
    int[] oldDataTime = rssDataTime;
    String[] oldTitle = rssTitle;
    String[] oldLink = rssLink;
    rssDataID = new int[oldDataID.length - ids.length];
    rssDataFlag = new int[oldDataFlag.length - ids.length];
    rssParentID = new int[oldParentID.length - ids.length];
    rssDataTime = new int[oldDataTime.length - ids.length];
    rssTitle = new String[oldTitle.length - ids.length];
    rssLink = new String[oldLink.length - ids.length];
    int i = 0;
    boolean keep;
    for (int j = 0; j < oldDataID.length; j++) {
      keep = true;
      for (int k = 0; k < ids.length; k++) {
        if (ids[k] != oldDataID[j]) {
          continue;
        }
        keep = false;
        break;
      }
      if (keep) {
        rssDataID[i] = oldDataID[j];
        rssDataFlag[i] = oldDataFlag[j];
        rssParentID[i] = oldParentID[j];
        rssDataTime[i] = oldDataTime[j];
        rssTitle[i] = oldTitle[j];
        rssLink[i] = oldLink[j];
        i++;
      }
    }
  }

  /**
   * An item whose id already exists under the same parent is overwritten in place, and its flag is
   * reset to 1.
   */
  void addRSSData(int id, int parentID, int time, String title, String link) {
    int count = 0;
    int first = -1;
    int existing = -1;
    for (int i = 0; i < rssDataID.length; i++) {
      if (rssParentID[i] != parentID) {
        continue;
      }
      count++;
      if (first < 0) {
        first = i;
      }
      if ((rssDataID[i] != id) || (existing >= 0)) {
        continue;
      }
      existing = i;
    }
    if (existing < 0) {
      // At most 50 items per channel: the oldest one makes room.
      if ((count >= 50) && (first >= 0)) {
        deleteRSS(new int[] { rssDataID[first] });
      }
      int[] oldDataID = rssDataID;
      int[] oldDataFlag = rssDataFlag;
      int[] oldParentID = rssParentID;
      int[] oldDataTime = rssDataTime;
      String[] oldTitle = rssTitle;
      String[] oldLink = rssLink;
      rssDataID = new int[oldDataID.length + 1];
      rssDataFlag = new int[oldDataID.length + 1];
      rssParentID = new int[oldDataID.length + 1];
      rssDataTime = new int[oldDataID.length + 1];
      rssTitle = new String[oldDataID.length + 1];
      rssLink = new String[oldDataID.length + 1];
      System.arraycopy(oldDataID, 0, rssDataID, 0, oldDataID.length);
      System.arraycopy(oldDataFlag, 0, rssDataFlag, 0, oldDataID.length);
      System.arraycopy(oldParentID, 0, rssParentID, 0, oldParentID.length);
      System.arraycopy(oldDataTime, 0, rssDataTime, 0, oldDataID.length);
      System.arraycopy(oldTitle, 0, rssTitle, 0, oldTitle.length);
      System.arraycopy(oldLink, 0, rssLink, 0, oldLink.length);
      existing = oldDataID.length;
    }
    rssDataID[existing] = id;
    rssDataFlag[existing] = 1;
    rssParentID[existing] = parentID;
    rssDataTime[existing] = time;
    rssTitle[existing] = title;
    rssLink[existing] = link;
  }

  /**
   * The channel's items are always removed. A channel with state > 0 that is kept becomes state 2
   * with an empty URL. It is sent as pending by encodeRSSData and removed after the response in
   * decodeRSSData.
   */
  void deleteChannel(int index, boolean remove) {
    int count = 0;
    for (int j = 0; j < rssParentID.length; j++) {
      if (rssChannelID[index] != rssParentID[j]) {
        continue;
      }
      count++;
    }
    int[] ids = new int[count];
    count = 0;
    for (int j = 0; j < rssParentID.length; j++) {
      if (rssChannelID[index] != rssParentID[j]) {
        continue;
      }
      ids[count] = rssDataID[j];
      count++;
    }
    deleteRSS(ids);
    if (rssChannelState[index] > 0) {
      rssChannelState[index] = 2;
      rssChannelName[index] = "";
      rssChannelURL[index] = "";
    }
    if (remove) {
      int j = 0;
      int[] oldChannelID = rssChannelID;
      int[] oldChannelFlag = rssChannelFlag;
      int[] oldChannelState = rssChannelState;
      String[] oldChannelName = rssChannelName;
      long[] oldChannelUpdateTime = rssChannelUpdateTime;
      String[] oldChannelURL = rssChannelURL;
      rssChannelID = new int[oldChannelID.length - 1];
      rssChannelFlag = new int[oldChannelID.length - 1];
      rssChannelState = new int[oldChannelID.length - 1];
      rssChannelName = new String[oldChannelID.length - 1];
      rssChannelUpdateTime = new long[oldChannelID.length - 1];
      rssChannelURL = new String[oldChannelID.length - 1];
      for (int k = 0; k < oldChannelID.length; k++) {
        if (k == index) {
          continue;
        }
        rssChannelID[j] = oldChannelID[k];
        rssChannelFlag[j] = oldChannelFlag[k];
        rssChannelState[j] = oldChannelState[k];
        rssChannelName[j] = oldChannelName[k];
        rssChannelUpdateTime[j] = oldChannelUpdateTime[k];
        rssChannelURL[j] = oldChannelURL[k];
        j++;
      }
    }
  }

  /**
   * The request layout is: the largest channel id, longArray[7], the enabled count, per enabled
   * channel (id, newest item id, update time), the pending count, per pending channel (id, URL),
   * and a trailing byte 1. The method returns null on any failure.
   */
  byte[] encodeRSSData() {
    try {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      int i = 0;
      for (int j = 0; j < rssChannelID.length; j++) {
        if (i < rssChannelID[j]) {
          i = rssChannelID[j];
        }
      }
      writeInt(stream, i);
      writeLong(stream, longArray[7]);
      // decodeRSSData reads exactly intArray[98] channel blocks from the reply. This method must
      // therefore run before decoding, and no channel may be enabled or disabled in between.
      intArray[98] = 0;
      for (int j = 0; j < rssChannelFlag.length; j++) {
        if (rssChannelFlag[j] > 0) {
          intArray[98] += 1;
        }
      }
      writeInt(stream, intArray[98]);

      // Each enabled channel with its newest item id and last update time.
      for (int k = 0; k < rssChannelFlag.length; k++) {
        if (rssChannelFlag[k] <= 0) {
          continue;
        }
        writeInt(stream, rssChannelID[k]);
        i = 0;
        for (int m = 0; m < rssDataID.length; m++) {
          if ((rssParentID[m] != rssChannelID[k]) || (i >= rssDataID[m])) {
            continue;
          }
          i = rssDataID[m];
        }
        writeInt(stream, i);
        writeLong(stream, rssChannelUpdateTime[k]);
      }
      // Channels still waiting to be added on the server.
      i = 0;
      // addChannelIndex and intArray[100] record the order in which pending channels were sent.
      // The reply returns their new ids in that same order.
      intArray[100] = 0;
      addChannelIndex = new int[rssChannelID.length];
      for (int j = 0; j < rssChannelState.length; j++) {
        if (rssChannelState[j] != 2) {
          continue;
        }
        i++;
      }
      writeInt(stream, i);
      for (int j = 0; j < rssChannelState.length; j++) {
        if (rssChannelState[j] != 2) {
          continue;
        }
        writeInt(stream, rssChannelID[j]);
        writeString(stream, rssChannelURL[j]);
        addChannelIndex[intArray[100]] = j;
        intArray[100] += 1;
      }
      writeByte(stream, 1);
      byte[] bytes = stream.toByteArray();
      stream.close();
      stream = null;
      return bytes;
    } catch (Throwable e) {
    }
    return null;
  }

  void decodeRSSData(byte[] data) {
    int pos = 0;
    // If no channel has state 0, the first new channel received is enabled.
    int enableNext = 1;
    for (int j = 0; j < rssChannelState.length; j++) {
      if (rssChannelState[j] != 0) {
        continue;
      }
      enableNext = 0;
      break;
    }
    try {
      System.gc();
      // Reply layout: longArray[7], then the channel list (id, name), then intArray[98] item
      // blocks, then one id per pending channel.
      longArray[7] = readLong(data, pos);
      pos += 8;
      int channelCount = (data[(pos++)] & 0xFF) << 24 | (data[(pos++)] & 0xFF) << 16 | (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
      for (int m = 0; m < channelCount; m++) {
        int channelID = (data[(pos++)] & 0xFF) << 24 | (data[(pos++)] & 0xFF) << 16 | (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
        int length = (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
        String name = readString(data, pos, length);
        pos += length;
        int isNew = 1;
        for (int c = 0; c < rssChannelID.length; c++) {
          if (rssChannelID[c] != channelID) {
            continue;
          }
          // An empty name means the channel was removed.
          if (name.length() == 0) {
            deleteChannel(c, true);
            // Deleting a channel shifts later entries down by one. The recorded pending indices
            // are decremented to keep pointing at the same channels.
            for (int a = 0; a < addChannelIndex.length; a++) {
              addChannelIndex[a]--;
            }
          } else {
            rssChannelName[c] = name;
          }
          isNew = 0;
          break;
        }
        if ((isNew != 0) && (name.length() > 0)) {
          intArray[101] += 1;
          int[] oldChannelID = rssChannelID;
          int[] oldChannelFlag = rssChannelFlag;
          int[] oldChannelState = rssChannelState;
          String[] oldChannelName = rssChannelName;
          long[] oldChannelUpdateTime = rssChannelUpdateTime;
          String[] oldChannelURL = rssChannelURL;
          rssChannelID = new int[oldChannelID.length + 1];
          rssChannelFlag = new int[oldChannelFlag.length + 1];
          rssChannelState = new int[oldChannelState.length + 1];
          rssChannelName = new String[oldChannelFlag.length + 1];
          rssChannelUpdateTime = new long[oldChannelFlag.length + 1];
          rssChannelURL = new String[oldChannelURL.length + 1];
          System.arraycopy(oldChannelID, 0, rssChannelID, 0, oldChannelID.length);
          System.arraycopy(oldChannelFlag, 0, rssChannelFlag, 0, oldChannelFlag.length);
          System.arraycopy(oldChannelState, 0, rssChannelState, 0, oldChannelState.length);
          System.arraycopy(oldChannelName, 0, rssChannelName, 0, oldChannelName.length);
          System.arraycopy(oldChannelUpdateTime, 0, rssChannelUpdateTime, 0, oldChannelUpdateTime.length);
          System.arraycopy(oldChannelURL, 0, rssChannelURL, 0, oldChannelURL.length);

          rssChannelID[oldChannelFlag.length] = channelID;
          // A name ending in '\n' also marks the new channel as enabled.
          if ((enableNext != 0) || (name.endsWith("\n"))) {
            rssChannelFlag[oldChannelFlag.length] = 1;
            enableNext = 0;
          } else {
            rssChannelFlag[oldChannelFlag.length] = 0;
          }
          rssChannelState[oldChannelState.length] = 0;
          rssChannelName[oldChannelFlag.length] = name;
          rssChannelUpdateTime[oldChannelFlag.length] = 0L;
          rssChannelURL[oldChannelURL.length] = "";
        }
      }
      System.gc();

      for (int m = 0; m < intArray[98]; m++) {
        int channelID = (data[(pos++)] & 0xFF) << 24 | (data[(pos++)] & 0xFF) << 16 | (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
        long updateTime = readLong(data, pos);
        pos += 8;
        int itemCount = (data[(pos++)] & 0xFF) << 24 | (data[(pos++)] & 0xFF) << 16 | (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
        for (int c = 0; c < rssChannelID.length; c++) {
          if (rssChannelID[c] != channelID) {
            continue;
          }
          rssChannelUpdateTime[c] = updateTime;
        }
        for (int n = 0; n < itemCount; n++) {
          int itemID = (data[(pos++)] & 0xFF) << 24 | (data[(pos++)] & 0xFF) << 16 | (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
          int length = (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
          String title = readString(data, pos, length);
          pos += length;
          length = (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
          String link = readString(data, pos, length);
          pos += length;
          int time = (data[(pos++)] & 0xFF) << 24 | (data[(pos++)] & 0xFF) << 16 | (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF;
          // intArray[99] and intArray[101] are incremented here and never reset in this method.
          // They accumulate across calls until reset elsewhere.
          intArray[99] += 1;
          addRSSData(itemID, channelID, time, title, link);
        }
      }
      // Server-assigned ids for the channels sent as new.
      for (int j = 0; j < intArray[100]; j++) {
        int index = addChannelIndex[j];
        rssChannelID[index] = ((data[(pos++)] & 0xFF) << 24 | (data[(pos++)] & 0xFF) << 16 | (data[(pos++)] & 0xFF) << 8 | data[(pos++)] & 0xFF);
        if (rssChannelID[index] > 0) {
          rssChannelState[index] = 1;
          if (rssChannelURL[index].length() == 0) {
            deleteChannel(index, true);
            // Only pending entries after this one are shifted, because earlier ones are already
            // resolved.
            for (int n = j + 1; n < addChannelIndex.length; n++) {
              addChannelIndex[n]--;
            }
          }
        }
      }
      for (int j = 0; j < rssChannelState.length; j++) {
        if (rssChannelState[j] != 2) {
          continue;
        }
        if (rssChannelURL[j].length() == 0) {
          deleteChannel(j, true);
          // The index is re-checked, because the next channel has moved into this slot.
          j--;
        }
      }

      writeRSSList();
      System.gc();
    } catch (Throwable e) {
      e.printStackTrace();
      readRSSList();
    }
  }

  Object[] pluginInit(String code) {
    Object[] result = new Object[10];
    int[] values = new int[9];
    String[] texts = new String[1];
    result[1] = values;
    result[2] = texts;
    result[3] = null;
    values[2] = 1;
    // An optional 'L' prefix and then 'C' prefix set the mode (2 or 4). With "LC", 'C' wins. An
    // empty code throws at charAt(0).
    if (code.charAt(0) == 'L') {
      values[2] = 2;
      code = code.substring(1);
    }
    if (code.charAt(0) == 'C') {
      values[2] = 4;
      code = code.substring(1);
    }
    // The number before the first newline is the plugin id, and the rest goes to strArray[24]. A
    // newline at position 0 falls to parseInt of the whole string.
    if (code.indexOf('\n') > 0) {
      int newline = code.indexOf('\n');
      values[0] = Integer.parseInt(code.substring(0, newline));
      strArray[24] = code.substring(newline + 1);
    } else {
      values[0] = Integer.parseInt(code);
      strArray[24] = null;
    }
    // The defaults string[599] and resImage[13] are used when no plugin has this id.
    result[0] = string[599];
    result[8] = resImage[13];
    for (int j = 0; j < pluginData.length; j++) {
      if (pluginData[j].id != values[0]) {
        continue;
      }
      result[0] = pluginData[j].name;
      result[8] = pluginData[j].icon;
      break;
    }
    result[9] = new int[10];
    texts[0] = "";
    return result;
  }
}
