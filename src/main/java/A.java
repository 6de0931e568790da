/*
 * Runs as the MIDlet entry point and also supplies static text helpers. startApp builds a C bound
 * to this MIDlet on its first call, and on later calls it calls clearKey on that instance and
 * stores the current time in two slots of C.longArray. encode turns a String's platform-charset
 * bytes into form-URL-encoded text, and decode reverses that one byte at a time, using getCharInt
 * for each hex digit. encodeBase64 writes standard Base64 with '=' padding.
 */
import javax.microedition.midlet.MIDlet;

public class A extends MIDlet
{
	/**
	 * Stays 0 until the first startApp and is 1 after it, so a later startApp (after a pause)
	 * takes the resume branch instead of building another C.
	 */
	int mode=0;
	C m_c=null;

	public static int appliState = 0;

	boolean checkSecurity = true;

	public void startApp()
	{
		checkSecurity = true;
		if(mode==0){
			mode=1;
			m_c=new C(this);
		} else {
			if(m_c!=null){
				m_c.clearKey();
				C.longArray[3] = System.currentTimeMillis();
				C.longArray[8] = System.currentTimeMillis();
			}
		}
	}

	public void pauseApp(){

	}

	public void destroyApp( boolean b){
	}

	static public String encode(String para_url) {
		int i;
		String s = "";
		// getBytes uses the platform default charset, so non-ASCII text is escaped byte by byte in
		// that encoding.
		byte[] byte_url = para_url.getBytes();

		for (i = 0; i < byte_url.length; i++) {
			// Masking gives 0..255 for signed bytes, so byte -61 becomes 195 and is written as
			// %c3.
			int c_code = (int)byte_url[i] & 0x000000FF;

			if (c_code == 0x20) {
				s += "+";
			} else if ((c_code >= 0x30 && c_code <= 0x39)
					|| (c_code >= 0x61 && c_code <= 0x7A)
					|| (c_code >= 0x41 && c_code <= 0x5A)
					|| c_code == 0x2A || c_code == 0x2D || c_code == 0x2E
					|| c_code == 0x40 || c_code == 0x5F) {
				// ASCII digits, letters and the marks '*', '-', '.', '@' and '_' pass unchanged.
				s += (char)c_code;
			} else {
				s += "%";
				// toHexString gives lowercase with no leading zero, so codes below 0x10 need this
				// pad: newline 0x0A becomes %0a, while '/' 0x2F becomes %2f.
				if (c_code < 0x10) {
					s += "0";
				}
				s += Integer.toHexString(c_code);
			}
		}
		return s;
	}

	/**
	 * Reverses encode into a buffer of one byte per input character and rebuilds the String with
	 * the platform charset.
	 */
	static public String decode(String url){
		byte[] buf = new byte[url.length()];
		int p = 0;

		for(int i=0;i<url.length();i++){
			char c = url.charAt(i);
			if(c=='%'){
				// A '%' among the last two chars makes charAt throw
				// StringIndexOutOfBoundsException, and a non-hex digit decodes as 0.
				char c1 = url.charAt(++i);
				char c2 = url.charAt(++i);
				int v1 = getCharInt(c1);
				int v2 = getCharInt(c2);
				// %2f gives (2<<4)|15 = 47, the byte for '/'.
				buf[p++] = (byte)((v1<<4)|v2);
			} else if(c=='+'){
				buf[p++] = (byte)0x20;				
			} else {
				buf[p++] = (byte)c;
			}
		}
		return new String(buf,0,p);
	}

	static public int getCharInt(char c){
		// Either case is accepted, so 'c' and 'C' both give 12.
		if(c>='0' && c<='9'){
			return c-'0';
		} else if(c>='A' && c<='F'){
			return c-'A' + 10;
		}else if(c>='a' && c<='f'){
			return c-'a' + 10;
		}
		return 0;
	}



	static final byte[] BASE64_CHAR = {
		(byte)('A'),(byte)('B'),(byte)('C'),(byte)('D'),(byte)('E'),
		(byte)('F'),(byte)('G'),(byte)('H'),(byte)('I'),(byte)('J'),
		(byte)('K'),(byte)('L'),(byte)('M'),(byte)('N'),(byte)('O'),
		(byte)('P'),(byte)('Q'),(byte)('R'),(byte)('S'),(byte)('T'),
		(byte)('U'),(byte)('V'),(byte)('W'),(byte)('X'),(byte)('Y'),(byte)('Z'),
		(byte)('a'),(byte)('b'),(byte)('c'),(byte)('d'),(byte)('e'),
		(byte)('f'),(byte)('g'),(byte)('h'),(byte)('i'),(byte)('j'),
		(byte)('k'),(byte)('l'),(byte)('m'),(byte)('n'),(byte)('o'),
		(byte)('p'),(byte)('q'),(byte)('r'),(byte)('s'),(byte)('t'),
		(byte)('u'),(byte)('v'),(byte)('w'),(byte)('x'),(byte)('y'),(byte)('z'),
		(byte)('0'),(byte)('1'),(byte)('2'),(byte)('3'),(byte)('4'),
		(byte)('5'),(byte)('6'),(byte)('7'),(byte)('8'),(byte)('9'),
		(byte)('+'),(byte)('/')
	};

	static final byte BASE64_PAD_CHAR = (byte)('=');

	static public String encodeBase64(byte[] bSource){
		int iLength, iLoop, iPad;
		int iTemp1, iTemp2, iTemp3;
		byte[] bDest;
		int iDestLength, iIndex;

		iLength = bSource.length;
		// This pad flag is used only for sizing: any remainder adds a 4-char group, so 5 bytes
		// give (1+1)*4 = 8 chars. The loop below replaces iPad with the real '=' count.
		iPad = (iLength%3 == 0 ? 0 : 1);
		iDestLength = (iLength/3 + iPad)*4;
		bDest = new byte[iDestLength];

		for ( iLoop = iIndex = 0; iLoop < iLength; iLoop += 3 ) {
			/* 1: 対象の 6bit に対してバイト配列の処理 */
			iTemp1 = bSource[iLoop] & 0xff;
			// The branches cover a full group, a trailing pair (one '=') and a trailing single
			// byte (two '='). Missing bytes read as 0.
			if ( iLoop+2 < iLength ) {
				iTemp2 = bSource[iLoop+1] & 0xff;
				iTemp3 = bSource[iLoop+2] & 0xff;
			} else if ( iLoop+1 < iLength ) {
				iTemp2 = bSource[iLoop+1] & 0xff;
				iTemp3 = 0;
				iPad = 1;
			} else {
				iTemp2 = 0;
				iTemp3 = 0;
				iPad = 2;
			}

			/* 2: エンコード */
			bDest[iIndex++] = BASE64_CHAR[ iTemp1 >>2 ];
			// Each char takes six bits, and &0x3f drops the bits the previous char used: "Man"
			// (0x4D 0x61 0x6E) gives indices 19, 22, 5 and 46, which is "TWFu".
			bDest[iIndex++] = BASE64_CHAR[ ((iTemp1<<4)&0x3f) | (iTemp2>>4) ];
			bDest[iIndex++] = BASE64_CHAR[ ((iTemp2<<2)&0x3f) | (iTemp3>>6) ];
			bDest[iIndex++] = BASE64_CHAR[ (iTemp3&0x3f) ];
		}

		// This overwrites the chars that were encoded from zero filler: 4 input bytes end with
		// iPad 2 and so "xx==". Empty input gives an empty String.
		for ( iLoop = 0; iLoop < iPad; iLoop++ ) {
			bDest[iDestLength-1-iLoop] = BASE64_PAD_CHAR;
		}

		return new String(bDest);
	}
}
