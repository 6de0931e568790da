import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;
import org.microemu.app.Headless;
import stubs.Stubs;

/**
 * Starts the stand-ins from stubs/ and the MIDlet A under MicroEmulator's headless device, in this
 * JVM (surefire gives each test class its own), so that tests see the app's own C and drive it.
 */
public class App {
	static Stubs stubs;
	static C c;

	/** Starts the stand-ins, once per JVM. */
	static Stubs stubs() throws Exception {
		if (stubs == null) {
			File dir = new File("target/stubs");
			File keys = Stubs.keyStore(dir);
			System.setProperty("javax.net.ssl.trustStore", keys.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", Stubs.PASSWORD);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			stubs = new Stubs(dir, new File("stubs/content"), 0, new File(System.getProperty("jiglet.dir", "target/jiglet")));
		}
		return stubs;
	}

	/** Starts the app on a fresh in-memory record store and waits until its canvas exists. */
	static C start() throws Exception {
		if (c == null) {
			stubs();
			File jad = new File("target/stubs/test.jad");
			try (FileWriter w = new FileWriter(jad)) {
				w.write("MIDlet-1: Browser,,A\nMIDlet-Name: Browser\nMIDlet-Vendor: Browser\nMIDlet-Version: 1.0.0\n"
						+ "MIDlet-Jar-URL: http://bg.appvendor.example/dl/browser.jar\nMIDlet-Jar-Size: 1\n"
						+ "MicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\nX-Kabuki-PID: 1\n");
			}
			Headless.main(new String[] {"--appclassloader", "system", "A", "--propertiesjad", jad.getPath()});
			waitFor("the canvas", () -> C.mapp != null && C.mapp.m_c != null);
			c = C.mapp.m_c;
		}
		return c;
	}

	/**
	 * Starts the app as a new user and answers the first run as a user does: every dialog and
	 * wizard page with Select (keeping the offered choice), until the first task is open.
	 */
	static C boot() throws Exception {
		start();
		long end = System.currentTimeMillis() + 180000;
		while (C.taskData.length == 0) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no task after the first run; screen " + C.intArray[6] + ": " + C.strArray[2]);
			}
			key(SELECT);
			Thread.sleep(300);
		}
		return c;
	}

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT1 = -6, SOFT2 = -7;

	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 120000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/** Presses and releases a key, as the handset does. */
	static void key(int code) throws InterruptedException {
		c.keyPressed(code);
		Thread.sleep(60);
		c.keyReleased(code);
		Thread.sleep(60);
	}
}
