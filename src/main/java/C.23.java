import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

class C extends Canvas implements Runnable, CommandListener {
    static int[] intArray = new int[165];
    static String[] strArray = new String[32];
    static String[] string;
    static Image[] resImage;
    static Object[][] taskData = new Object[0][];
    static int[] taskType = new int[0];
    byte[] jigletLaunchedParam = null;
    static PluginData[] pluginData;
    static int[] pluginOrder;

    /**
     * Builds the request frame: short 7, the int at intArray[50], short 0, byte 13, the path, and
     * an empty string. The body follows only when postData is non-null.
     */
    void getDataDirect2(String url_path, byte[] postData, Object[] task) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeShort(out, 7);
            writeInt(out, intArray[50]);
            writeShort(out, 0);
            writeByte(out, 13);
            writeString(out, url_path);
            writeString(out, "");
            if (postData != null) {
                // The body is length-prefixed so the reader can find its end. When there is no
                // body, neither the prefix nor the bytes are written.
                writeInt(out, postData.length);
                out.write(postData);
            }
            byte[] data = out.toByteArray();
            out.close();
            out = null;
            // Metadata is added after the frame is complete, so it wraps the whole payload.
            data = getAllMetaData(data, 0);
            intArray[142] = intArray[48];
            httpAccess2(string[3], data, task, 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // Reads the plugin records from the scratchpad and loads each stored plugin's icon.
    void readPluginInfo() {
        try {
            // The index region starts at 150216 - 316 = 149900 and spans 15360 bytes.
            // writePluginInfo refuses to write an index of that size or larger.
            ByteArrayInputStream bin = new ByteArrayInputStream(readSP(150216 - 316, 15360));
            intArray[137] = readInt(bin);
            // A stored id counter of 0 is raised to 1, so ids handed out by addPlugin start at 1.
            if (intArray[137] == 0) {
                intArray[137] = 1;
            }
            // The record count is a single byte, so at most 255 plugins fit in the index.
            int i = readByte(bin);
            pluginData = new PluginData[i];
            int j = 0;
            for (int k = 0; k < i; k++) {
                PluginData pluginRecord = new PluginData();
                readPlugin(pluginRecord, bin);
                // Plugin blobs sit back to back from 164944 + 316 = 165260. Each one is its zip
                // (length bytes) followed by its own scratchpad (spLen bytes), so j advances by
                // both. For example, records of 1000+200 and 500+0 bytes place the second zip at
                // 165260 + 1200.
                byte[] spData = readSP(164944 + 316 + j, pluginRecord.length);
                if (spData != null) {
                    readIconImage(spData, pluginRecord);
                    spData = null;
                    // Each zip is dropped and collected before the next read, so only one zip is
                    // held in memory at a time.
                    Runtime.getRuntime().gc();
                }
                j += pluginRecord.length + pluginRecord.spLen;
                pluginData[k] = pluginRecord;
            }
            bin.close();
            bin = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // This runs even when reading failed, so the order list is rebuilt against whatever
        // pluginData holds.
        readPluginOrder();
    }

    static void writePluginFile() {
    }

    /**
     * A record is a field count, then that many tag/value pairs. Tags match those written by
     * getPluginByteArray, and tag 12 is never written.
     */
    void readPlugin(PluginData plugin, InputStream bin) throws Throwable {
        int i = readByte(bin);
        for (int j = 0; j < i; j++) {
            int fieldType = readByte(bin);
            if (fieldType == 0) {
                plugin.id = readInt(bin);
            } else if (fieldType == 1) {
                plugin.length = readInt(bin);
            } else if (fieldType == 2) {
                plugin.name = readString(bin);
            } else if (fieldType == 3) {
                plugin.className = readString(bin);
            } else if (fieldType == 4) {
                plugin.version = readString(bin);
            } else if (fieldType == 5) {
                plugin.spLen = readInt(bin);
            } else if (fieldType == 6) {
                plugin.type = readByte(bin);
            } else if (fieldType == 7) {
                plugin.jigletVer = readString(bin);
            } else if (fieldType == 8) {
                plugin.multiTask = readString(bin);
            } else if (fieldType == 9) {
                plugin.dlURL = readString(bin);
            } else if (fieldType == 10) {
                plugin.vender = readString(bin);
            } else if (fieldType == 11) {
                plugin.description = readString(bin);
            } else if (fieldType == 13) {
                plugin.nameJA = readString(bin);
            } else if (fieldType == 14) {
                plugin.venderJA = readString(bin);
            } else if (fieldType == 15) {
                plugin.descriptionJA = readString(bin);
            } else if (fieldType == 16) {
                plugin.nameEN = readString(bin);
            } else if (fieldType == 17) {
                plugin.venderEN = readString(bin);
            } else if (fieldType == 18) {
                plugin.descriptionEN = readString(bin);
            }
        }

    }

    static void readPluginOrder() {
        byte[] orderData = readSP(370376 - 316, 1024);
        int orderPtr = 0;
        // The order block is a big-endian 2-byte count followed by 4-byte ids. Within 1024 bytes
        // that allows (1024 - 2) / 4 = 255 ids.
        int orderCount = (orderData[orderPtr++] & 0xff) << 8 | orderData[orderPtr++] & 0xff;
        pluginOrder = new int[orderCount];
        for (int j = 0; j < orderCount; j++) {
            pluginOrder[j] = (orderData[orderPtr++] & 0xff) << 24 | (orderData[orderPtr++] & 0xff) << 16 | (orderData[orderPtr++] & 0xff) << 8 | orderData[orderPtr++] & 0xff;
        }

        // Drops ids with no matching plugin and appends plugins that are missing from the order.
        checkOrder();
    }

    static void writePluginOrder() {
        // The order is reconciled first, so the stored list matches pluginData.
        checkOrder();
        try {
            int orderPtr = 0;
            byte[] orderData = new byte[1024];
            // This is the same big-endian layout that readPluginOrder parses.
            orderData[orderPtr++] = (byte) (pluginOrder.length >> 8);
            orderData[orderPtr++] = (byte) pluginOrder.length;
            for (int i1 = 0; i1 < pluginOrder.length; i1++) {
                orderData[orderPtr++] = (byte) (pluginOrder[i1] >> 24);
                orderData[orderPtr++] = (byte) (pluginOrder[i1] >> 16);
                orderData[orderPtr++] = (byte) (pluginOrder[i1] >> 8);
                orderData[orderPtr++] = (byte) pluginOrder[i1];
            }

            writeSP(370376 - 316, orderData);
        } catch (Throwable ex) {
        }
    }

    static String getJigletName(PluginData plugin) {
        String name = plugin.name;
        String langName = plugin.description;
        String orderName = "";
        String orderDescription = "";
        // A value of 2 in intArray[79] selects the JA fields, 0 selects the EN fields, and any
        // other value keeps the base fields.
        if (intArray[79] == 2) {
            orderName = plugin.nameJA;
            orderDescription = plugin.descriptionJA;
        } else if (intArray[79] == 0) {
            orderName = plugin.nameEN;
            orderDescription = plugin.descriptionEN;
        }
        // A localized name is used only when it is non-empty. Otherwise the base name stands.
        if (orderName.length() > 0) {
            name = orderName;
            langName = orderDescription;
        }
        return name;
    }

    static String getJigletDescription(PluginData plugin) {
        String description = plugin.description;
        String orderDescription = "";
        if (intArray[79] == 2) {
            orderDescription = plugin.descriptionJA;
        } else if (intArray[79] == 0) {
            orderDescription = plugin.descriptionEN;
        }
        // An empty localized description falls back to the base description.
        if (orderDescription.length() > 0) {
            description = orderDescription;
        }
        return description;
    }

    static String getJigletVender(PluginData plugin) {
        String vender = plugin.vender;
        String orderVender = "";
        if (intArray[79] == 2) {
            orderVender = plugin.venderJA;
        } else if (intArray[79] == 0) {
            orderVender = plugin.venderEN;
        }
        // An empty localized vendor falls back to the base vendor.
        if (orderVender.length() > 0) {
            vender = orderVender;
        }
        return vender;
    }

    /**
     * Inserts id i before position j. If j is at or past the end, i is appended instead. For
     * example, [5,7] with (9,1) gives [5,9,7], and [5,7] with (9,2) gives [5,7,9].
     */
    static void addPluginOrder(int i, int j) {
        int k = 0;
        int[] from = pluginOrder;
        pluginOrder = new int[from.length + 1];
        for (int i1 = 0; i1 < from.length; i1++) {
            if (i1 == j) {
                pluginOrder[k++] = i;
                // Setting i to -1 marks the id as placed, so the append after the loop is skipped.
                i = -1;
            }
            pluginOrder[k++] = from[i1];
        }

        if (i >= 0) {
            pluginOrder[k++] = i;
        }
    }

    /**
     * Removes the entry at index i, and the list shrinks by one.
     */
    static void deletePluginOrder(int i) {
        int[] a = pluginOrder;
        pluginOrder = new int[pluginOrder.length - 1];
        System.arraycopy(a, 0, pluginOrder, 0, i);
        System.arraycopy(a, i + 1, pluginOrder, i, pluginOrder.length - i);
    }

    /**
     * The first pass removes stale ids, and the second appends any plugin whose id is not yet
     * listed.
     */
    static void checkOrder() {
        for (int index = 0; index < pluginOrder.length; index++) {
            int result = 0;
            for (int pos = 0; pos < pluginData.length; pos++) {
                if (pluginData[pos].id == pluginOrder[index]) {
                    result = 1;
                    break;
                }
            }

            if (result == 0) {
                deletePluginOrder(index);
                // Removal shifts later ids down by one, so the same index is checked again.
                index--;
            }
        }

        for (int index = 0; index < pluginData.length; index++) {
            int result = 0;
            for (int pos = 0; pos < pluginOrder.length; pos++) {
                if (pluginData[index].id == pluginOrder[pos]) {
                    result = 1;
                    break;
                }
            }

            if (result == 0) {
                // A missing plugin is placed at the end of the order.
                addPluginOrder(pluginData[index].id, pluginOrder.length);
            }
        }
    }

    static boolean writePluginInfo(boolean flag) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            writeInt(bout, intArray[137]);
            // The count is the full length of pluginData, including SD plugins whose records are
            // skipped below.
            writeByte(bout, pluginData.length);
            for (int i = 0; i < pluginData.length; i++) {
                PluginData plugin = pluginData[i];
                if (plugin.isSD) {
                    continue;
                }

                bout.write(getPluginByteArray(plugin));
            }

            byte[] indexData = bout.toByteArray();
            bout.close();
            bout = null;
            // An index that would not fit the 15360-byte region leaves storage untouched and
            // returns false.
            if (indexData.length >= 15360) {
                return false;
            }

            writeSP(150216 - 316, indexData);
            // The index is flushed before the order and menus are rebuilt from it.
            flushSP();
            writePluginOrder();
            writePluginFile();
            makeToolMenu();
            makeSettingMenu();
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Writes 18 tag/value pairs (tags 0–11 and 13–18), the same tags readPlugin accepts. The
     * leading 18 is the pair count.
     */
    static byte[] getPluginByteArray(PluginData plugin) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream(200);
            writeByte(bout, 18);
            writeByte(bout, 0);
            writeInt(bout, plugin.id);
            writeByte(bout, 1);
            writeInt(bout, plugin.length);
            writeByte(bout, 2);
            writeString(bout, plugin.name);
            writeByte(bout, 3);
            writeString(bout, plugin.className);
            writeByte(bout, 4);
            writeString(bout, plugin.version);
            writeByte(bout, 5);
            writeInt(bout, plugin.spLen);
            writeByte(bout, 6);
            writeByte(bout, plugin.type);
            writeByte(bout, 7);
            writeString(bout, plugin.jigletVer);
            writeByte(bout, 8);
            writeString(bout, plugin.multiTask);
            writeByte(bout, 9);
            writeString(bout, plugin.dlURL);
            writeByte(bout, 10);
            writeString(bout, plugin.vender);
            writeByte(bout, 11);
            writeString(bout, plugin.description);
            writeByte(bout, 13);
            writeString(bout, plugin.nameJA);
            writeByte(bout, 14);
            writeString(bout, plugin.venderJA);
            writeByte(bout, 15);
            writeString(bout, plugin.descriptionJA);
            writeByte(bout, 16);
            writeString(bout, plugin.nameEN);
            writeByte(bout, 17);
            writeString(bout, plugin.venderEN);
            writeByte(bout, 18);
            writeString(bout, plugin.descriptionEN);
            byte[] data = bout.toByteArray();
            bout.close();
            bout = null;
            return data;
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * Returns the plugin type on success, or -1 when the jiglet is rejected or storage fails.
     */
    int addPlugin(byte zip[], String path, int i, int j) {
        try {
            PluginData plugin = checkJiglet(zip, true);
            if (plugin == null) {
                return -1;
            }

            return addPlugin(plugin, path, zip, i, j);
        } catch (Throwable t) {
            return -1;
        }
    }

    int addPlugin(PluginData plugin, String path, byte zipArray[], int i, int j) {
        try {
            // The new plugin goes last, so its data is placed after every non-SD blob.
            plugin.dlURL = path;
            PluginData oldList[] = pluginData;
            pluginData = new PluginData[oldList.length + 1];
            System.arraycopy(oldList, 0, pluginData, 0, oldList.length);
            pluginData[pluginData.length - 1] = plugin;
            readIconImage(zipArray, pluginData[oldList.length]);
            // The id is taken from the persisted counter and the counter is advanced, so ids are
            // not reused while the counter is stored.
            plugin.id = intArray[137];
            intArray[137]++;
            int offset = 0;
            for (int i1 = 0; i1 < pluginData.length - 1; i1++) {
                if (pluginData[i1].isSD) {
                    continue;
                }

                offset += pluginData[i1].length + pluginData[i1].spLen;
            }

            // The new id is inserted at order position i, or appended if i is past the end.
            addPluginOrder(plugin.id, i);
            if (!plugin.isSD) {
                if (!writePluginInfo(true)) {
                    // When the index cannot be written, the in-memory list is reloaded from
                    // storage to undo the append.
                    readPluginInfo();
                    showDialog(string[553], -1);
                    return -1;
                }

                writeSP(164944 + 316 + offset, zipArray);
                // The plugin's scratchpad is zero-filled right after its zip.
                writeSP(164944 + 316 + offset + zipArray.length, new byte[plugin.spLen]);
                flushSP();
            }
            return plugin.type;
        } catch (Throwable t) {
            t.printStackTrace();
            return -1;
        }
    }

    /**
     * The id becomes six uppercase hex digits. Longer hex strings keep their first six digits and
     * shorter ones are zero-padded. For example, 26 becomes "JP00001A".
     */
    static String getPluginFileName(int i) {
        String result = Integer.toHexString(i);
        if (result.length() > 6) {
            result = result.substring(0, 6);
        }
        while (result.length() < 6) {
            result = new StringBuffer().append('0').append(result).toString();
        }
        return new StringBuffer().append("JP").append(result.toUpperCase()).toString();
    }

    static String getPluginSPName(int i) {
        // Uses the same six digits with a "JS" prefix. For example, 26 becomes "JS00001A".
        return new StringBuffer().append("JS").append(getPluginFileName(i).substring(2)).toString();
    }

    PluginData checkJiglet(byte zipArray[], boolean flag) {
        byte data[] = JavaVM.readZipData(zipArray, string[407]);
        if (data == null) {
            showDialog(string[408], -1);
            return null;
        }

        // The manifest is parsed as key=value lines. A trailing CR is stripped, and a value is cut
        // at its first NUL when that NUL is not the first character.
        String textData = new String(data);
        String properties[] = new String[16];
        for (int lineStart = 0; lineStart < textData.length(); ) {
            int lineEnd = textData.indexOf('\n', lineStart);
            if (lineEnd < 0) {
                lineEnd = textData.length();
            }

            String line = textData.substring(lineStart, lineEnd);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }

            int equalPos = line.indexOf('=');
            // Lines without '=' or with an empty key are ignored.
            if (equalPos > 0) {
                String key = line.substring(0, equalPos);
                String value = line.substring(equalPos + 1);
                if (value.indexOf('\0') > 0) {
                    value = value.substring(0, value.indexOf('\0'));
                }
                // The sixteen keys are string[409] to string[424]. The property slot is the key's
                // offset in that range.
                for (int i = 0; i < 16; i++) {
                    if (key.equals(string[409 + i])) {
                        properties[i] = value;
                        break;
                    }
                }

            }

            lineStart = lineEnd + 1;
        }

        int spLen = 0;
        int type = 0;
        for (int i = 0; i < properties.length; i++) {
            // Slot 3 is the scratchpad size and must parse as an int. A bad value aborts with a
            // dialog.
            if (i == 3 && properties[i] != null) {
                try {
                    spLen = Integer.parseInt(properties[i]);
                } catch (Throwable ex) {
                    showDialog(new StringBuffer().append(string[428]).append(":").append(properties[i]).toString(), -1);
                    return null;
                }
            } else if (properties[i] == null) {
                // Slots 0–5 are required. Optional slots that are missing become "", so later
                // length() calls see a string.
                if (i <= 5) {
                    showDialog(string[425 + i], -1);
                    return null;
                }
                properties[i] = "";
            } else if (i == 4) {
                // Slot 4 sets type bit j when it contains string[431 + j], which gives a bitmask
                // from 0 to 15.
                for (int j = 0; j < 4; j++) {
                    if (properties[i].indexOf(string[431 + j]) >= 0) {
                        type |= 1 << j;
                    }
                }
            }
        }

        if (spLen < 0) {
            showDialog(string[427], -1);
            return null;
        }
        if (!properties[5].equals(string[449 - 2]) && properties[5].charAt(0) < '2') {
            boolean flag1 = false;
            String jigletVer = properties[5];
            if (jigletVer.length() != 5) {
                flag1 = true;
            } else if ((jigletVer.charAt(0) - 48) * 100 + (jigletVer.charAt(2) - 48) * 10 + (jigletVer.charAt(4) - 48) > 106 + 5) {
                flag1 = true;
            }
            if (flag1) {
                // A dialog result of 0 opens the browser, and the jiglet is rejected either way.
                if (showDialog(string[445 - 2], 0) == 0) {
                    launchBrowser("http://download.example/m/", false);
                }
                return null;
            }
        } else {
            showDialog(string[442], -1);
        }
        int i1 = 0;
        for (int j1 = 0; j1 < pluginData.length; j1++) {
            if (pluginData[j1].isSD) {
                continue;
            }

            i1 += pluginData[j1].length + pluginData[j1].spLen;
        }

        boolean flag2 = false;
        // The total of all non-SD blobs plus this zip and its scratchpad must stay under 204800.
        // The check runs only when flag is set, which addPlugin does and versionUp does not.
        if (flag && i1 + zipArray.length + spLen >= 204800) {
            showDialog(string[446 - 2], -1);
            return null;
        }
        PluginData plugin = new PluginData();
        plugin.length = zipArray.length;
        plugin.name = properties[0];
        plugin.className = properties[1];
        plugin.version = properties[2];
        plugin.spLen = spLen;
        plugin.type = type;
        plugin.jigletVer = properties[5];
        plugin.multiTask = properties[6];
        plugin.vender = properties[7];
        plugin.description = properties[8];
        plugin.nameJA = properties[10];
        plugin.venderJA = properties[11];
        plugin.descriptionJA = properties[12];
        plugin.nameEN = properties[13];
        plugin.venderEN = properties[14];
        plugin.descriptionEN = properties[15];
        plugin.isSD = flag2;
        readIconImage(zipArray, plugin);
        return plugin;
    }

    void deletePlugin(int i) {
        int j = -1;
        String s = null;
        for (int k = 0; k < pluginData.length; k++) {
            if (pluginData[k].id == i) {
                j = k;
                s = pluginData[k].dlURL;
                break;
            }
        }

        if (j < 0) {
            return;
        }
        // If the deleted plugin's id is held in intArray[86], that slot is reset to 0.
        if (i == intArray[86]) {
            intArray[86] = 0;
        }
        PluginData plugin = null;
        for (int l = 0; l < pluginData.length; l++) {
            if (pluginData[l].id == i) {
                plugin = pluginData[l];
                break;
            }
        }

        if (plugin != null) {
            if (!plugin.isSD) {
                int j1 = 0;
                for (int k1 = 0; k1 < j; k1++) {
                    if (pluginData[k1].isSD) {
                        continue;
                    }

                    j1 += pluginData[k1].length + pluginData[k1].spLen;
                }

                // The blobs after this plugin are moved down by its total size. For example,
                // removing a 1200-byte plugin at offset 300 copies the data from 1500 to 300.
                int l1 = pluginData[j].length + pluginData[j].spLen;
                writeSP(164944 + 316 + j1, readSP(164944 + 316 + l1 + j1, 204800 - j1 - l1));
            }
            PluginData oldList[] = pluginData;
            pluginData = new PluginData[oldList.length - 1];
            System.arraycopy(oldList, 0, pluginData, 0, j);
            System.arraycopy(oldList, j + 1, pluginData, j, pluginData.length - j);
            writePluginInfo(true);
            flushSP();
            // Data offsets have moved, so the scratchpads of running VMs are recomputed.
            resetExecVMSP();
        }
    }

    /**
     * A negative isAll means interactive use with dialogs. Otherwise this is batch mode, and the
     * position shows in the progress message.
     */
    boolean versionUp(int id, int isAll) {
        int pos = -1;
        PluginData plugin = null;
        for (int i = 0; i < pluginData.length; i++) {
            if (pluginData[i].id == id) {
                plugin = pluginData[i];
                pos = i;
                break;
            }
        }

        if (isAll < 0) {
            showBottomMessage(string[462]);
        } else {
            showBottomMessage(new StringBuffer().append(string[465]).append(isAll).append("/").append(pluginData.length).append(")").toString());
        }
        try {
            byte[] zipArray = getDataDirect(12, plugin.dlURL, null, null);
            if (zipArray != null) {
                PluginData newPlugin = checkJiglet(zipArray, false);
                if (newPlugin != null) {
                    int j1 = 1;
                    if (isAll >= 0) {
                        // In batch mode the plugin is updated only when the new version string
                        // compares greater as a String.
                        if (newPlugin.version.compareTo(plugin.version) > 0) {
                            j1 = 0;
                        }
                    } else {
                        j1 = showDialog(new StringBuffer().append(string[554]).append(newPlugin.version).append(string[555]).append(plugin.version).toString(), 0);
                    }
                    if (j1 == 0) {
                        showBottomMessage("Writing jiglet...");
                        newPlugin.id = plugin.id;
                        newPlugin.dlURL = plugin.dlURL;
                        if (!plugin.isSD) {
                            int k1 = 0;
                            for (int i2 = 0; i2 < pos; i2++) {
                                if (pluginData[i2].isSD) {
                                    continue;
                                }

                                k1 += pluginData[i2].length + pluginData[i2].spLen;
                            }

                            int j2 = k1 + plugin.length;
                            byte[] spData = readSP(164944 + 316 + k1 + plugin.length, plugin.spLen);
                            // The scratchpad keeps its old contents and is never shrunk. Its size
                            // becomes the larger of the old and new sizes.
                            int spLen = newPlugin.spLen;
                            if (spLen < plugin.spLen) {
                                spLen = plugin.spLen;
                            }
                            newPlugin.spLen = spLen;
                            byte[] spData2 = new byte[spLen];
                            System.arraycopy(spData, 0, spData2, 0, spData.length);
                            spData = null;
                            spData = spData2;
                            // i3 is the old total minus the new total. When it is negative, the
                            // data after the plugin grows by -i3 and the tail is cut so the region
                            // size is kept.
                            int i3 = plugin.length + plugin.spLen - newPlugin.length - newPlugin.spLen;
                            int k3 = j2 + plugin.spLen;
                            byte[] data = readSP(164944 + 316 + k3, 204800 - k3);
                            if (i3 < 0) {
                                byte[] data2 = new byte[data.length + i3];
                                System.arraycopy(data, 0, data2, 0, data2.length);
                                data = data2;
                                int i4 = newPlugin.length + newPlugin.spLen;
                                for (int l4 = 0; l4 < pluginData.length; l4++) {
                                    if (l4 == pos || pluginData[l4].isSD) {
                                        continue;
                                    }

                                    i4 += pluginData[l4].length + pluginData[l4].spLen;
                                }

                                // Besides the region check, the combined size of all non-SD blobs
                                // with the new one must stay under 204800.
                                if (i4 >= 204800) {
                                    showDialog(string[446 - 2], -1);
                                    return false;
                                }
                            }
                            pluginData[pos] = newPlugin;
                            readIconImage(zipArray, pluginData[pos]);
                            // The index is written before any blob data. On failure the old record
                            // is restored and storage is left unchanged.
                            if (!writePluginInfo(true)) {
                                readPluginInfo();
                                showDialog(string[553], -1);
                                pluginData[pos] = plugin;
                                return false;
                            }

                            intArray[121]++;
                            writeSP(164944 + 316 + k1, zipArray);
                            writeSP(164944 + 316 + k1 + zipArray.length, spData);
                            // The following blobs are rewritten directly after the new zip and
                            // scratchpad.
                            writeSP(164944 + 316 + k1 + newPlugin.length + newPlugin.spLen, data);
                            flushSP();
                            resetExecVMSP();
                        }
                        if (isAll < 0) {
                            showDialog(string[556], -1);
                        } else {
                            strArray[20] += new StringBuffer().append("\n").append(newPlugin.name).toString();
                        }
                    }
                }
            } else if (isAll < 0) {
                throw new Exception();
            }
        } catch (Throwable t) {
            if (isAll < 0) {
                showDialog(string[557], -1);
            }
        }
        return true;
    }

    // Reads the plugin icon GIF from the zip data, falling back to the default icon.
    void readIconImage(byte[] zipArray, PluginData plugin) {
        try {
            byte[] start = JavaVM.readZipData(zipArray, "icon.gif");
            if (start != null) {
                plugin.icon = Image.createImage(start, 0, start.length);
                plugin.iconBytes = start;
                return;
            }
        } catch (Throwable ex) {
        }
        plugin.icon = resImage[13];
        plugin.iconBytes = new byte[0];
    }

    void resetExecVMSP() {
        for (int i = 0; i < taskData.length; i++) {
            // Tasks whose type is 1 keep their task array in slot 20 of taskData[i].
            Object task[] = (Object[]) taskData[i];
            if (taskType[i] == 1) {
                task = (Object[]) taskData[i][20];
            }

            if (task != null) {
                JavaVM vm = (JavaVM) task[3];
                if (vm != null && !vm.plugin.isSD) {
                    for (int j = 0; j < pluginData.length; j++) {
                        if (pluginData[j].isSD) {
                            continue;
                        }

                        if (pluginData[j].id == vm.plugin.id) {
                            // 165260 equals 164944 + 316, the start of the blob region. Each VM's
                            // scratchpad begins after its own zip.
                            int k = 165260;
                            for (int l = 0; l < j; l++) {
                                if (pluginData[l].isSD) {
                                    continue;
                                }

                                k += pluginData[l].length + pluginData[l].spLen;
                            }

                            vm.setScratchpad(k + pluginData[j].length, pluginData[j].spLen);
                            break;
                        }
                    }

                }
            }
        }

    }

    // Hands launch parameters to a task's plugin VM, or keeps them until the VM exists.
    void sendParamEvent(int i, byte param[]) {
        // Tasks whose type is 1 keep their task array in slot 20.
        Object[] task = taskData[i];
        if (taskType[i] == 1) {
            task = (Object[]) taskData[i][20];
        }
        // If the VM is not created yet, the parameter is kept in jigletLaunchedParam. Only one
        // pending parameter is held at a time.
        if (task[3] == null) {
            jigletLaunchedParam = param;
        } else {
            ((JavaVM) task[3]).launchedParam = param;
            // The event is sent only after launchedParam is set, so the VM can read the parameter.
            sendEvent(327680, i);
        }
    }
}
