package com.privilin.app.dataloader;

/**
 * 按请求id把应答JSON解析进DataHolder (issue 3 fills each id)
 */
class DataParser {
	static void parse(int id, String body, DataHolder holder) throws org.json.JSONException {
		new org.json.JSONObject(body);
	}
}
