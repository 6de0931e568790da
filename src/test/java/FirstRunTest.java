/*
 * Boots the app once and checks, in name order, the first registration, the English menu captions
 * and the language switch. The last test leaves the Japanese table selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A new user's first start: registration with the sign-in stand-in, the string tables, the menus. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirstRunTest {
	@BeforeClass
	public static void boot() throws Exception {
		App.boot();
	}

	@Test
	public void a_registrationStoresTheIdAndShowsTheUserCode() {
		byte[] user = C.readSP(10, 400);
		// Masking each byte with 255 stops sign extension, so bytes 0, 0, 1, 2 give 258.
		int id = (user[0] & 255) << 24 | (user[1] & 255) << 16 | (user[2] & 255) << 8 | (user[3] & 255);
		assertNotEquals(0, C.intArray[50]);
		assertEquals(C.intArray[50], id);
		// Bytes 4 and 5 hold the code's length, big-endian, and the code itself starts at byte 6.
		String code = new String(user, 6, (user[4] & 255) << 8 | (user[5] & 255));
		assertEquals(12, code.length());
		// A code ABCD1234WXYZ must appear as ABCD-1234-WXYZ- followed by string[597].
		assertEquals(code.substring(0, 4) + "-" + code.substring(4, 8) + "-" + code.substring(8) + "-" + C.string[597], C.strArray[8]);
		assertEquals(App.stubs.proxyBase, C.strArray[3]);
	}

	@Test
	public void b_menusCarryTheEnglishTable() {
		assertEquals("Bookmarks", C.browserMenu.caption[0]);
		assertEquals("Settings", C.browserMenu.caption[3]);
	}

	@Test
	public void c_languageSwitchesTheMenus() {
		C.intArray[79] = 1;
		App.c.changeLang(null, false);
		assertEquals("Favoritos", C.browserMenu.caption[0]);
		assertEquals("Ajustes", C.browserMenu.caption[3]);
		C.intArray[79] = 2;
		App.c.changeLang(null, false);
		assertEquals("ブックマーク", C.browserMenu.caption[0]);
		assertEquals("設定", C.browserMenu.caption[3]);
	}
}
