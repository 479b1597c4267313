/*
 * Sends form-encoded parameters to one fixed URL and keeps the status code and body of the latest
 * exchange for the check and response methods to read. Each request closes the previous connection
 * and resets both values, so results must be read before the next request. A 403 asks the attached
 * polling thread to pause and calls App.baseAct.alertTimeout.
 */
package com.oa8000.android.chat.util;

import com.oa8000.android.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天服务（HtClientServlet）的 HTTP 连接：参数以表单方式提交，应答为 JSON 文本。
 * 同一个对象可以多次 request，每次是新的连接。
 */
public class HttpConnect {
	/**
	 * In milliseconds; used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 20000;

	private URL url;
	private String method;
	private String charset;
	private HttpURLConnection connection;
	/** 最近一次请求的应答码，连接失败时为 -1 */
	private int responseCode = -1;
	/** 最近一次请求的应答文本 */
	private String response;
	private ChatGetMessageThread chatGetMessageThread;

	public HttpConnect(URL url, String method, String charset) {
		this.url = url;
		this.method = method;
		this.charset = charset;
	}

	/**
	 * 轮询线程：服务器拒绝本客户端接收消息（403）时暂停该线程
	 */
	public void setChatGetMessageThread(ChatGetMessageThread chatGetMessageThread) {
		this.chatGetMessageThread = chatGetMessageThread;
	}

	/**
	 * 提交参数（值按文本提交，JSONArray 为其 JSON 文本），读取应答
	 */
	public void request(Map<String, Object> params) {
		closeConnection();
		// Clearing first means a failure anywhere below leaves -1 and null instead of the previous
		// exchange's data.
		responseCode = -1;
		response = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// For example, {"a": "x y", "n": 1} becomes "a=x+y&n=1". A null value is sent as
				// the text "null", and the parameter order follows the map's iteration order.
				body.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), charset));
			}
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method);
			// Output must be enabled before getOutputStream can be used to write the form body.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + charset);
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes(charset));
			out.close();
			responseCode = connection.getResponseCode();
			// The body is read only for 200. Any other code, 404 included, leaves response null,
			// so the responseBy methods return null.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				response = read(connection.getInputStream());
			} else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
				// 服务器拒绝本客户端接收消息（如已在其他设备登录）
				if (chatGetMessageThread != null) {
					chatGetMessageThread.pause();
				}
				if (App.baseAct != null) {
					App.baseAct.alertTimeout();
				}
			}
		} catch (IOException e) {
			// Any IOException, including a timeout or an unknown charset name, ends as -1, so both
			// check methods return false.
			responseCode = -1;
			e.printStackTrace();
		}
	}

	/**
	 * 服务器上没有聊天服务（404）
	 */
	public boolean checkServiceNotFoundError() {
		return responseCode == HttpURLConnection.HTTP_NOT_FOUND;
	}

	/**
	 * 请求成功（200）
	 */
	public boolean checkServiceReturnSuccess() {
		return responseCode == HttpURLConnection.HTTP_OK;
	}

	/**
	 * 应答的 JSON 数组，没有应答时为 null
	 */
	public JSONArray responseByArray() throws JSONException {
		// Null or blank text gives null. Any other text that is not a JSON array throws
		// JSONException.
		return response == null || "".equals(response.trim()) ? null : new JSONArray(response);
	}

	/**
	 * 应答的 JSON 对象，没有应答时为 null
	 */
	public JSONObject responseByObject() throws JSONException {
		return response == null || "".equals(response.trim()) ? null : new JSONObject(response);
	}

	/**
	 * 状态请求的应答（JSON 对象：type、info）
	 */
	public JSONObject responseByObjectForState() throws JSONException {
		return responseByObject();
	}

	/**
	 * 状态请求的应答（JSON 数组：各消息的状态），没有应答时为空数组
	 */
	public JSONArray responseByArrayForState() throws JSONException {
		JSONArray array = responseByArray();
		// An empty array replaces null so callers can iterate without a null check.
		return array == null ? new JSONArray() : array;
	}

	public void closeConnection() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	private String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The body is decoded with the same charset used to encode the request.
		return new String(out.toByteArray(), charset);
	}
}
