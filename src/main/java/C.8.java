import java.io.ByteArrayOutputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;

class C extends Canvas
  implements Runnable, CommandListener
{
  static int[] intArray = new int[165];

  // Writes a text field: name and value as big-endian UTF-16 with 16-bit byte-length prefixes, type byte 0.
  void addPostData(ByteArrayOutputStream stream, String name, String value)
  {
    // The prefix counts bytes, not chars: a 5-char name writes 0x00 0x0A. Only the low 8 bits of
    // each write are kept, so names over 32767 chars wrap.
    stream.write(name.length() * 2 >> 8);
    stream.write(name.length() * 2);
    for (int index = 0; index < name.length(); index++)
    {
      char c = name.charAt(index);
      // '\b' is the char 8, so this writes the high byte of the UTF-16 unit, then the low byte.
      stream.write(c >> '\b');
      stream.write(c);
    }
    stream.write(0);
    stream.write(value.length() * 2 >> 8);
    stream.write(value.length() * 2);
    for (int index = 0; index < value.length(); index++)
    {
      char c = value.charAt(index);
      stream.write(c >> '\b');
      stream.write(c);
    }
  }

  // Writes a binary field: type byte 1, then the data with a 32-bit length prefix.
  void addPostData(ByteArrayOutputStream stream, String name, String uploadValue, byte[] fileData)
  {
    stream.write(name.length() * 2 >> 8);
    stream.write(name.length() * 2);
    for (int index = 0; index < name.length(); index++)
    {
      char c = name.charAt(index);
      stream.write(c >> '\b');
      stream.write(c);
    }
    stream.write(1);
    stream.write(uploadValue.length() * 2 >> 8);
    stream.write(uploadValue.length() * 2);
    for (int index = 0; index < uploadValue.length(); index++)
    {
      char c = uploadValue.charAt(index);
      stream.write(c >> '\b');
      stream.write(c);
    }
    // The 32-bit length goes out big-endian, one low byte per write; 300 bytes gives 00 00 01 2C.
    stream.write(fileData.length >> 24);
    stream.write(fileData.length >> 16);
    stream.write(fileData.length >> 8);
    stream.write(fileData.length);
    stream.write(fileData, 0, fileData.length);
  }

  // Scrolls the view to the first entry of type 15 whose name matches tagName.
  void tagJump(String tagName, Object[] layoutData)
  {
    int[] viewport = (int[])(int[])layoutData[1];
    String[] sizeChart = (String[])(String[])layoutData[2];
    Font wFont = (Font)layoutData[4];
    int[][] tagList = (int[][])(int[][])layoutData[5];
    String[] nameList = (String[])(String[])layoutData[6];

    for (int index = 0; index < tagList.length; index++) {
      // tagName is compared against the lower-cased name, so it must already be lower case to
      // match.
      if ((tagList[index][5] != 15) || (!nameList[tagList[index][7]].toLowerCase().equals(tagName)))
        continue;
      viewport[47] = tagList[index][1];
      viewport[48] = tagList[index][2];
      // Clamp so the scroll origin stays within the content extent minus the view size, plus a
      // 3-pixel margin, and never below zero.
      if (viewport[47] > viewport[12] - intArray[0] + 3)
        viewport[47] = (viewport[12] - intArray[0] + 3);
      if (viewport[48] > viewport[13] - intArray[1] + 3)
        viewport[48] = (viewport[13] - intArray[1] + 3);
      if (viewport[47] < 0)
        viewport[47] = 0;
      if (viewport[48] < 0)
        viewport[48] = 0;
      // Stores the view centre: origin plus half the view size.
      viewport[45] = (viewport[47] + intArray[0] / 2);
      viewport[46] = (viewport[48] + intArray[1] / 2);
      // Only the first matching entry is used.
      break;
    }
  }
}
