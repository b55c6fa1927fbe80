/**
 * Turns a coded string into text in three passes. First it drops one character from each group of
 * three, at a position chosen by the group index mod 3. Next it reads the remaining characters as
 * pairs of lowercase hex digits, one char per pair. Last it joins char pairs into 16-bit chars
 * through packChars. Null gives null, empty gives empty, and a length that isn't a multiple of
 * three gives "-1".
 */
public class StringDecoder {
	
	public static String decode(String strCoded) {
				
		if(strCoded == null) 
			return null;
		if(strCoded.length() == 0) 
			return "";
		
		String strRet = "";
		String str = "";
		String strDecode = "";
		
		// 1. 去除填充字符
		str = strCoded;
		if (str.length() % 3 != 0)
			return "-1";
		for (int i = 0; i < str.length() / 3; i++) {
			if (i % 3 == 0)
				strRet += str
						.substring(i * 3 + 1, (i + 1) * 3);
			else if (i % 3 == 1)
				strRet += (str.substring(i * 3, i * 3 + 1) + str
						.substring(i * 3 + 2, (i + 1) * 3));
			else
				strRet += str.substring(i * 3, i * 3 + 2);
		}
		
		// 2. 十六进制转字符
		for (int i = 0; i < strRet.length() / 2; i++) {
			strDecode = strDecode
					+ (char) ((( CharCodec.hexDigitValue(strRet.charAt(i * 2)) ) << 4)
					+ ( CharCodec.hexDigitValue(strRet.charAt(i * 2 + 1))))
					;
		}
		
		// 3. 解码
		strDecode = CharCodec.packChars(strDecode);
		return strDecode;
	}

}
