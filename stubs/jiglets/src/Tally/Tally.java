import jiglet.Jiglet;

/**
 * Sample plug-in standing in for a plug-in of the vendor's catalogue: a tally counter that runs
 * inside the page that links it (type "plugin") or as a task from Tools. SELECT (or 5) counts and
 * beeps, the count is kept in the scratchpad; its own menu commands reset the count or fetch a note
 * from beside its download URL through the app's HTTP natives; the right soft key ends it. Written
 * for the app's plug-in VM: one class, no float, no exceptions, no String '+', drawing only in
 * paint.
 */
public class Tally extends Jiglet {
	int count;
	String note = "";
	Object beep;
	boolean running = true;

	public void main() {
		byte[] sp = spRead(0, 4);
		count = (sp[0] & 0xff) << 24 | (sp[1] & 0xff) << 16 | (sp[2] & 0xff) << 8 | (sp[3] & 0xff);
		String[] captions = new String[2];
		captions[0] = "Reset";
		captions[1] = "Note";
		String[] texts = new String[2];
		texts[0] = "Set the count to 0";
		texts[1] = "Fetch the note from the server";
		setUrlListFormat(null, captions, texts);
		setSoftLabel("Quit");
		beep = loadSound(tune());
		startMotion();
		while (running) {
			int k = getKey();
			if (k == 0x14 || k == 5) {
				count++;
				save();
				playSound(beep);
				stopMotion();
			} else if (k == 0x10000) {
				count = 0;
				save();
				stopMotion();
			} else if (k == 0x10001) {
				if (getData2(new StringBuffer(getDlURL()).append("tally.txt").toString(), null) != 0) {
					note = "not allowed";
				}
				stopMotion();
			} else if (k == 0x60000) {
				byte[] d = getReceivedData();
				note = d == null ? "no note" : new String(d);
				stopMotion();
			} else if (k == 22) {
				running = false;
			} else if (k < 0) {
				sleep(50);
			}
		}
	}

	void save() {
		byte[] b = new byte[4];
		b[0] = (byte) (count >> 24);
		b[1] = (byte) (count >> 16);
		b[2] = (byte) (count >> 8);
		b[3] = (byte) count;
		spWrite(0, b);
	}

	/** A short beep: a standard MIDI file (format 0) of one note, which the app plays as audio/midi. */
	byte[] tune() {
		byte[] m = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
				'M', 'T', 'r', 'k', 0, 0, 0, 15,
				0, (byte) 0xc0, 80, 0, (byte) 0x90, 72, 100, 96, (byte) 0x80, 72, 64, 0, (byte) 0xff, 47, 0};
		return m;
	}

	public void paint(int full) {
		int fh = getFontHeight();
		int h = 3 * fh + 8;
		int y = getOpenState() == 2 ? Jiglet.DH - h : 0;
		setColor(0xffffe0);
		fillRect(0, y, Jiglet.DW, h);
		setColor(0x000080);
		drawRect(0, y, Jiglet.DW - 1, h - 1);
		drawText("Tally", 4, y + fh);
		drawText(new StringBuffer("count=").append(count).toString(), 4, y + 2 * fh + 2);
		drawText(note, 4, y + 3 * fh + 4);
	}
}
