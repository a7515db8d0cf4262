/*
 * Sends a map as a JSON POST body over HttpURLConnection and returns the reply as one string.
 * doPostJsonBack is the entry point. It calls doRequestJson, which opens an instrumented
 * connection with 10-second connect and read timeouts, writes the bytes from binaryify and reads
 * the reply line by line. IO and serialization failures return null instead of throwing.
 */
package com.ixvovik.jz;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyJsonPost {

	// 连接超时，默认10秒
	private static int CONNECT_TIME_OUT = 10000;

	// 读取超时,默认10秒
	private static int READ_TIME_OUT = 10000;
	
	/**
	 * Charset used to decode the reply.
	 */
	private static String REQUEST_ENCODING = "UTF-8";
	
	private static final String REQUEST_METHOD_POST = "POST";
	
	private static final String REQUEST_METHOD_GET = "GET";
	
	public static String doPostJsonBack(String url, Map<String, Object> map) {

		// No custom headers are passed, so only Content-Type and Content-Length are set. The
		// result is null exactly when doRequestJson returns null.
		String result = doRequestJson(url, null, map, REQUEST_METHOD_POST, REQUEST_ENCODING);
		if(result != null){
			return result;
		}

		return null;
	}
	
	/**
	 * POST needs a non-null map that serializes. Otherwise nothing is sent and null comes back, as
	 * for an IO failure.
	 */
	private static String doRequestJson(String url, Map<String, String> headers, Map<String, Object> data, String method,
			String responseEncoding) {

		String res = null;
		HttpURLConnection conn = null;
		try {
			StringBuilder params = new StringBuilder();
			URL desturl;
			byte[] dataBytes = null;
			if (data != null) {
				if (method.equals(REQUEST_METHOD_GET)) {
					if (url.indexOf("?") > 0) {
						params.append("&");
					} else {
						params.append("?");
					}
				}
				// binaryify returns null when serialization throws, and the POST branch below
				// turns that into a null result.
				dataBytes = binaryify(data);
			}

			if (method.equals(REQUEST_METHOD_GET)) {
				desturl = new URL(url + params.toString());
			} else {
				desturl = new URL(url);
			}

			conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(desturl.openConnection());
			// 连接超时
			conn.setRequestMethod(method);
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			// 读取超时
			conn.setReadTimeout(READ_TIME_OUT);

			if (headers != null) {
				for (Map.Entry<String, String> set : headers.entrySet()) {
					conn.setRequestProperty(set.getKey(), set.getValue());
				}
			}

			if (method.equals(REQUEST_METHOD_POST)) {
				// This is checked after the connection object exists but before connecting, and
				// the finally block still calls disconnect.
				if (dataBytes == null) {
					return null;
				}
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json");
				// Content-Length is the byte count of the UTF-8 JSON, not its character count. For
				// example, {"a":"é"} is 9 characters but 10 bytes.
				conn.setRequestProperty("Content-Length", String.valueOf(dataBytes.length));
				conn.getOutputStream().write(dataBytes, 0, dataBytes.length);
				conn.getOutputStream().flush();
				conn.getOutputStream().close();
			}
			// 读取服务器返回信息
			// 获得返回的字符流
			InputStream is = conn.getInputStream();

			// getInputStream above throws IOException for an HTTP error status, so such replies
			// return null. Lines are decoded with responseEncoding and joined without their
			// breaks.
			BufferedReader in = new BufferedReader(new InputStreamReader(is, responseEncoding));
			String line = in.readLine();
			StringBuffer bs = new StringBuffer();
			while (line != null) {
				bs.append(line);
				line = in.readLine();
			}
			res = bs.toString();
			in.close();
			is.close();
			conn.getResponseMessage();
			
		} catch (IOException e) {
			System.err.println(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return res;
	}

	/**
	 * Serializes with circular-reference detection off, dates written as ISO 8601, and non-string
	 * map keys written as strings, so a key 1 becomes "1". Any exception is printed and null is
	 * returned.
	 */
	public static final <T> byte[] binaryify(T data) {
		try {
			return JSON
					.toJSONBytes(
							data,
							SerializerFeature.DisableCircularReferenceDetect,
							SerializerFeature.UseISO8601DateFormat,
							SerializerFeature.WriteNonStringKeyAsString);
		} catch (Exception err) {
			System.err.println(err);
		}
		return null;
	}
}
