package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The app's wire format: big-endian integers, strings as a byte count then UTF-16BE chars. */
public class Wire {
	public static String readString(DataInputStream in) throws IOException {
		int len = in.readUnsignedShort();
		char[] chars = new char[len / 2];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = in.readChar();
		}
		in.skipBytes(len & 1);
		return new String(chars);
	}

	public static void writeString(DataOutputStream out, String s) throws IOException {
		out.writeShort(s.length() * 2);
		out.writeChars(s);
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** Builds a reply or record body. */
	public static class Out extends DataOutputStream {
		public Out() {
			super(new ByteArrayOutputStream());
		}

		public Out str(String s) throws IOException {
			writeString(this, s);
			return this;
		}

		public byte[] bytes() {
			return ((ByteArrayOutputStream) out).toByteArray();
		}
	}
}
