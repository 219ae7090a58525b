/*
 * Splits the raw payment result on semicolons and keeps the braced values of resultStatus and
 * result. Both default to empty strings when the input is null or a part is malformed, and other
 * keys are ignored.
 */
package com.torsalia.bean;

/**
 * Alipay's result string: resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String _resultStatus = "";
	private String _result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				_resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				_result = valueOf(part, "result");
			}
		}
	}

	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		int end = part.lastIndexOf("}");
		// For example, "result={ok}" yields "ok"; a part without the "key={" prefix or the closing
		// brace yields "".
		if (!part.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return part.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return _resultStatus;
	}

	public String getResult() {
		return _result;
	}
}
