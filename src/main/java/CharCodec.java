/**
 * Helpers for StringDecoder. packChars joins each pair of chars into one 16-bit char with the
 * first in the high byte, and returns "-1" for an odd length. hexDigitValue maps '0'-'9' and
 * lowercase 'a'-'f' to 0-15 and every other char, uppercase included, to -1.
 */
public class CharCodec {
	
	// 每两个字符合并为一个16位字符
	public static String packChars(String strCoded) {
		int nChar = strCoded.length();
		if (nChar % 2 != 0)
			return "-1";
		String strRet = "";
		for (int i = 0; i < nChar / 2; i++) {
			strRet += (char) ((strCoded.charAt(i * 2) << 8) + (strCoded
					.charAt(i * 2 + 1)));
		}

		return strRet;
	}
	
	public static int hexDigitValue(char ch) {
		int nValue = -1;
		if(ch >= '0' && ch <= '9') {
			nValue = ch - '0';
		} else if(ch >= 'a' && ch <= 'f') {
			nValue = ch - 'a' + 10;
		} else
			nValue = -1;
		return nValue;
	}
}
