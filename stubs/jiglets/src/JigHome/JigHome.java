import jiglet.Image;
import jiglet.Jiglet;

/**
 * Sample plug-in standing in for the vendor's home screen plug-in (the default home,
 * http://bg.appvendor.example/jiglet/JigHome.jiglet, installed by the first boot's pack): shows the
 * standby image (centred, behind) and a list in the user's colours: the plug-in catalogue, the Tally plug-in and the
 * user's RSS items, which it asks the app to update when it starts and re-reads on each key (the
 * app sends no event when its tab is shown again); UP/DOWN move the selection, SELECT (or 5) opens
 * the row's URL in a browser task. Written for the app's plug-in VM: one class, no float, no exceptions, no String
 * '+' (StringBuffer instead), drawing only in paint.
 */
public class JigHome extends Jiglet {
	static final int MAX = 8;
	String[] titles = new String[MAX];
	String[] links = new String[MAX];
	int rows;
	int sel;
	boolean running = true;

	public void main() {
		setEngineUpdateFlag();
		load();
		startMotion();
		while (running) {
			int k = getKey();
			if (k >= 0) {
				load();
			}
			if (k == 0x11 || k == 2) {
				if (sel > 0) {
					sel--;
				}
				stopMotion();
			} else if (k == 0x13 || k == 8) {
				if (sel < rows - 1) {
					sel++;
				}
				stopMotion();
			} else if (k == 0x14 || k == 5) {
				openURL(links[sel], 0, 0);
				load();
				startMotion();
			} else if (k == 22) {
				running = false;
			} else if (k < 0) {
				sleep(100);
			}
		}
	}

	/** Row 0 opens the catalogue beside this plug-in, row 1 the Tally plug-in; then the RSS items. */
	void load() {
		titles[0] = "Get jiglets";
		links[0] = new StringBuffer(getDlURL()).append("index.html").toString();
		titles[1] = "Tally";
		links[1] = new StringBuffer(getDlURL()).append("Tally.jiglet").toString();
		rows = 2;
		String[][] channels = getRSSChannelList();
		for (int c = 0; channels != null && c < channels.length; c++) {
			String[][] items = getRSSData(channels[c][0]);
			for (int i = 0; items != null && i < items.length && rows < MAX; i++) {
				titles[rows] = items[i][1];
				links[rows] = items[i][2];
				rows++;
			}
		}
		if (sel >= rows) {
			sel = rows - 1;
		}
	}

	public void paint(int full) {
		int fh = getFontHeight();
		setColor(getColor(1));
		fillRect(0, 0, Jiglet.DW, Jiglet.DH);
		Image standby = getConcierge();
		if (standby != null) {
			drawImage(standby, (Jiglet.DW - standby.getWidth()) / 2, (Jiglet.DH - standby.getHeight()) / 2);
		}
		setColor(getColor(0));
		drawText("Home", 2, fh);
		int y = fh + 2;
		for (int i = 0; i < rows; i++) {
			if (i == sel) {
				setColor(getColor(2));
				fillRect(0, y, Jiglet.DW, fh + 2);
				setColor(getColor(1));
			} else {
				setColor(getColor(0));
			}
			drawText(titles[i], 4, y + fh);
			y += fh + 2;
		}
	}
}
