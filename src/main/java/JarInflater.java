import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads one entry of a zip (a .jiglet) held in memory; the host JVM's java.util.zip does the
 * inflating, stored and deflated entries alike, sizes in data descriptors included.
 */
class JarInflater
{
	byte[] zipData;

	JarInflater(byte[] zipData)
	{
		this.zipData = zipData;
	}

	InputStream getInputStream(String name) throws IOException
	{
		// Every call scans the zip from its first entry. The entry is read whole into memory, so
		// the returned stream stays readable after zis is closed below.
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipData));
		try {
			for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry()) {
				if (e.getName().equals(name)) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int len; (len = zis.read(buf)) > 0;) {
						out.write(buf, 0, len);
					}
					return new ByteArrayInputStream(out.toByteArray());
				}
			}
		} finally {
			zis.close();
		}
		throw new IOException("no entry " + name);
	}

	void close()
	{
		zipData = null;
	}
}
