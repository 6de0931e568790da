/*
 * Builds a small zip in memory, with a 100-byte entry before jiglet.properties, and checks that
 * JavaVM.readZipData returns the properties bytes whether that entry is stored or deflated.
 */
import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;

public class ZipDataTest {
	static final byte[] DATA = "name=Sample\nversion=1.0\n".getBytes();

	static byte[] zip(boolean stored) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos);
		zos.putNextEntry(new ZipEntry("other.txt"));
		zos.write(new byte[100]);
		ZipEntry e = new ZipEntry("jiglet.properties");
		// A stored entry needs its size and CRC-32 set before putNextEntry, as ZipOutputStream
		// rejects a stored entry without them.
		if (stored) {
			CRC32 crc = new CRC32();
			crc.update(DATA);
			e.setMethod(ZipEntry.STORED);
			e.setSize(DATA.length);
			e.setCrc(crc.getValue());
		}
		zos.putNextEntry(e);
		zos.write(DATA);
		zos.close();
		return bos.toByteArray();
	}

	@Test
	public void readsStoredAndDeflatedEntries() throws Exception {
		assertArrayEquals(DATA, JavaVM.readZipData(zip(true), "jiglet.properties"));
		assertArrayEquals(DATA, JavaVM.readZipData(zip(false), "jiglet.properties"));
	}
}
