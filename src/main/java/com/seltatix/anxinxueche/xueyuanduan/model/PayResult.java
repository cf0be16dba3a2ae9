/*
 * The raw string is parsed once, in the constructor, and only the resultStatus and result parts
 * are kept. Either getter returns null when its part was absent or malformed.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

/**
 * An Alipay result, "resultStatus={..};memo={..};result={..}", split into its parts.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			int open = part.indexOf("={");
			if (open < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, open);
			// Drops the key and the braces: for "resultStatus={abc}", open is 12 and the value is
			// substring(14, 18), which is "abc".
			String value = part.substring(open + 2, part.length() - 1);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
