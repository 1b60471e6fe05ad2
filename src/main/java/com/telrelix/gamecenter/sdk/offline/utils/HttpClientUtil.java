/*
 * Every request goes through open, which sets the timeouts and the charset header, and every
 * answer goes through readBody, which reads the whole body as UTF-8 and logs it. The post and get
 * methods disconnect in finally, so the connection is released even when reading throws.
 * getLocation differs: it never throws, and it follows redirects by hand.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * HTTP requests over HttpURLConnection, so the JVM's proxy settings apply. POST bodies are
 * form-encoded in UTF-8; JSON answers are parsed with org.json. Network and parse errors are
 * thrown to the caller.
 */
public class HttpClientUtil {
	private static final String TAG = "HttpClientUtil";
	private static final String CHARSET = "UTF-8";
	/**
	 * Milliseconds: 10 s to connect, and 20 s waiting for data while reading.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * POST表单，返回JSON对象
	 */
	public static JSONObject postJSON(String url, List<BasicNameValuePair> params) throws Exception {
		return new JSONObject(postString(url, params));
	}

	/**
	 * POST表单，返回原始字符串
	 */
	public static String postString(String url, List<BasicNameValuePair> params) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			byte[] body = encodeForm(params).getBytes(CHARSET);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			// The length is known, so the body goes out with a Content-Length instead of chunked.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// A status of 400 or more makes getInputStream throw, so error bodies never reach the
			// caller.
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * GET请求，返回JSON对象
	 */
	public static JSONObject getJSON(String url) throws Exception {
		return new JSONObject(getString(url));
	}

	/**
	 * GET请求，返回原始字符串
	 */
	public static String getString(String url) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * multipart/form-data上传文件（头像），参数作为普通字段一起提交，返回JSON对象
	 */
	public static JSONObject postImage(String url, File file, List<BasicNameValuePair> params) throws Exception {
		String boundary = "----SdkBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = open(url);
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The file's size is not added up front, so the body is sent chunked; 0 keeps the
			// default chunk length.
			conn.setChunkedStreamingMode(0);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (NameValuePair pair : params) {
					// Each field is one part: the boundary line, its Content-Disposition, a blank
					// line, the value and CRLF; a null value is sent empty.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
							+ "\"\r\n\r\n" + (pair.getValue() == null ? "" : pair.getValue()) + "\r\n").getBytes(CHARSET));
				}
			}
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"avatar\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));
			out.close();
			return new JSONObject(readBody(conn));
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 解析重定向后的真实地址：跟随重定向，返回最后的Location；没有重定向或出错时返回""
	 */
	public static String getLocation(String url) {
		String location = "";
		try {
			// At most five hops are followed; a longer chain returns the fifth hop's address.
			for (int i = 0; i < 5; i++) {
				HttpURLConnection conn = open(url);
				conn.setInstanceFollowRedirects(false);
				int code = conn.getResponseCode();
				String next = conn.getHeaderField("Location");
				conn.disconnect();
				// A non-3xx status or a 3xx without Location ends the walk; if the first request
				// does so, the result stays empty.
				if (code < 300 || code >= 400 || next == null) {
					break;
				}
				// A relative Location such as "/b" is resolved against the current URL, keeping
				// its scheme and host.
				url = new URL(new URL(url), next).toString();
				location = url;
			}
		} catch (Exception e) {
			// After an error, the last address already reached is returned.
			Log.printStackTrace(e);
		}
		return location;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestProperty("Accept-Charset", CHARSET);
		return conn;
	}

	private static String encodeForm(List<BasicNameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A name "a b" with value "x&y" becomes a+b=x%26y; a null value leaves only
				// "name=".
				sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), CHARSET));
				}
			}
		}
		return sb.toString();
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		try {
			// Reads to the end before decoding, so UTF-8 characters split across buffers decode
			// whole.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			String body = bos.toString(CHARSET);
			Log.d(TAG, conn.getURL() + " -> " + body);
			return body;
		} finally {
			in.close();
		}
	}
}
