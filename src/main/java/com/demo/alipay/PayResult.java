/*
 * Copies the recognized entries of a payment result map into fields read by the getters and
 * toString. Any other key is ignored, and a missing key or a null map leaves the matching field
 * null.
 */
package com.demo.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：解析 PayTask.payV2 返回的 map（resultStatus、result、memo）。
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		for (Map.Entry<String, String> entry : rawResult.entrySet()) {
			String key = entry.getKey();
			if ("resultStatus".equals(key)) {
				resultStatus = entry.getValue();
			} else if ("result".equals(key)) {
				result = entry.getValue();
			} else if ("memo".equals(key)) {
				memo = entry.getValue();
			}
		}
	}

	@Override
	public String toString() {
		// A field that was never set prints as the word null, e.g. resultStatus={null}.
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
