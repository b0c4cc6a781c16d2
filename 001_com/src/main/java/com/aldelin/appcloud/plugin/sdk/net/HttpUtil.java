/*
 * Performs one HTTP exchange described by a Request over HttpURLConnection and turns the reply
 * into a Response<T>. generate opens the connection with the request's timeouts, sets the method
 * and headers, and writes any body. toResponse then reads the status and collects headers. For a
 * 2xx status it runs the converter over the stream; for any other status it reads raw bytes into
 * an error response. Request and response data are logged only when isPrintReqAndResData is true
 * and PluginConfig is in dev mode.
 */
package com.aldelin.appcloud.plugin.sdk.net;

import android.util.Log;

import com.aldelin.appcloud.plugin.sdk.PluginConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpUtil<T> implements IResponseGenerator<T> {

	private static String TAG = HttpUtil.class.getSimpleName();
	private static boolean isPrintReqAndResData = true;
	/**
	 * Chunk size used by toBytes for each read from the response stream.
	 */
	private static int buffer = 8*1024;// 8k 缓冲区

	private Request					request;
	private IConverter<URLConnectionInfo, T>	converter;

	/**
	 * 初始化工具对象
	 * 
	 * @param request
	 * @param converter
	 */
	public HttpUtil(Request request, IConverter<URLConnectionInfo, T> converter) {
		this.request = request;
		this.converter = converter;
	}

	@Override
	public Response<T> generate() throws IOException {
		URL url = new URL(request.mUrl);
		HttpURLConnection httpURLConnection = openConnection(url, this.request);
		// The enum name, GET or POST, is used directly as the HTTP method string.
		httpURLConnection.setRequestMethod(request.mMethod.toString());
		Map<String, String> headers = request.getHeaders();
		Set<String> headersSet = headers.keySet();
		for (String headerName : headersSet) {
			// addRequestProperty appends a value instead of replacing one, so the header map's
			// entries add to any defaults the connection already has.
			httpURLConnection.addRequestProperty(headerName, headers.get(headerName));
		}

		// Must follow the header loop, because once the output stream is opened the request
		// properties can no longer be changed.
		submitPost(httpURLConnection, this.request);
		return toResponse(httpURLConnection);
	}

	private URLConnectionInfo toURLConnectionInfo(HttpURLConnection httpURLConnection) {
		URLConnectionInfo urlConnectionInfo = new URLConnectionInfo();
		InputStream inputStream;
		try {
			// getInputStream throws for error statuses such as 404, so the error stream is used
			// instead and the error body can still be read. That stream may be null.
			inputStream = httpURLConnection.getInputStream();
		} catch (IOException e) {
			inputStream = httpURLConnection.getErrorStream();
		}
		urlConnectionInfo.setInputStream(inputStream);
		urlConnectionInfo.setContentLength(httpURLConnection.getContentLength());
		urlConnectionInfo.setContentEncoding(httpURLConnection.getContentEncoding());
		urlConnectionInfo.setContentType(httpURLConnection.getContentType());
		return urlConnectionInfo;
	}

	private HttpURLConnection openConnection(URL url, Request request) throws IOException {
		HttpURLConnection connection;
		connection = (HttpURLConnection) url.openConnection();
		// Uses the JVM-wide redirect setting, not a per-request choice.
		connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
		// The same value, 30000 ms by default from Request, limits both connecting and each read.
		int timeoutMs = request.timeoutMs;
		connection.setConnectTimeout(timeoutMs);
		connection.setReadTimeout(timeoutMs);
		connection.setUseCaches(false);
		connection.setDoInput(true);
		return connection;
	}

	/**
	 * Write the request body, if there is one.
	 * 
	 * @param connection
	 * @param request
	 * @throws IOException
	 */
	private static void submitPost(HttpURLConnection connection, Request request) throws IOException {
		byte[] body = request.getPostBody();
		if (body != null) {
			// A body is written whenever getPostBody returns non-null, whatever the method is.
			// Content-Type is set only in that case.
			connection.setDoOutput(true);
			connection.addRequestProperty("Content-Type", request.mContentType);
			DataOutputStream dataOut = new DataOutputStream(connection.getOutputStream());
			dataOut.write(body);
			dataOut.close();
			if (isPrintReqAndResData && PluginConfig.isDev()) {
				StringBuffer from = new StringBuffer();
				from.append(connection.getURL().toString()).append("\n");
				// new String uses the platform default charset, so the logged text may not match
				// the bytes actually sent.
				from.append(new String(body));
				Log.i(TAG + ":request", from.toString());
			}
		}
	}

	private Response<T> toResponse(HttpURLConnection httpURLConnection) throws IOException {
		// Calling getResponseCode completes the exchange. It returns -1 when the reply is not
		// valid HTTP.
		int statusCode = httpURLConnection.getResponseCode();
		if (statusCode == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}

		URLConnectionInfo urlConnectionInfo = toURLConnectionInfo(httpURLConnection);

		Map<String, String> headers = new HashMap<String, String>();
		Iterator<Map.Entry<String, List<String>>> headerIterator = httpURLConnection.getHeaderFields()
				.entrySet()
				.iterator();
		while (headerIterator.hasNext()) {
			Map.Entry<String, List<String>> header = headerIterator.next();
			// HttpURLConnection lists the status line under a null key, and it is skipped here.
			// Only the first value of each header is kept, so with two Set-Cookie headers only the
			// first survives.
			if (header.getKey() == null) {
				continue;
			}
			headers.put(header.getKey(), header.getValue().get(0));
		}

		if (statusCode >= 200 && statusCode < 300) {
			T body = converter.convert(urlConnectionInfo);

			if (isPrintReqAndResData && PluginConfig.isDev()) {
				StringBuffer respData = new StringBuffer();
				respData.append(httpURLConnection.getURL().toString()).append("\n");
				// Logs the converted object serialized again by Gson, not the raw text the server
				// sent.
				respData.append(GsonUtil.newInstance().getGson().toJson(body));
				Log.i(TAG + ":response", respData.toString());
			}

			return Response.success(body, headers);
		} else {
			// For non-2xx statuses the body is kept as bytes. A null error stream gives an empty
			// array, and a failed read gives null.
			byte[] bytes = toBytes(urlConnectionInfo);
			if (isPrintReqAndResData && PluginConfig.isDev()) {
				StringBuffer respData = new StringBuffer();
				respData.append(httpURLConnection.getURL().toString()).append("\n");
				respData.append(new String(bytes));
				Log.i(TAG + ":response", respData.toString());
			}

			return Response.<T> error(bytes, headers);
		}
	}

	/**
	 * 输入流转换成二进制数据
	 * 
	 * @param info
	 * @return
	 */
	public byte[] toBytes(URLConnectionInfo info) {
		// The stream is closed in the finally block after any read attempt, whether the read
		// succeeded or failed.
		if (info.getInputStream() == null) {
			return new byte[0];
		}
		ByteArrayOutputStream bo = null;
		try {
			bo = new ByteArrayOutputStream();
			byte[] temp = new byte[buffer];
			int len = 0;
			while ((len = info.getInputStream().read(temp, 0, buffer)) != -1) {
				bo.write(temp, 0, len);
			}
			return bo.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			info.closeInputStream();
			close(bo);
		}
		return null;
	}

	/**
	 * 关闭多个对象
	 * 
	 * @param args
	 */
	public static void close(Closeable... args) {
		// Skips a null array and null elements. A failed close is printed and the loop moves on to
		// the remaining objects.
		if (args == null)
			return;
		for (Closeable closeable : args) {
			if (closeable == null)
				continue;
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IResponseGenerator<T> newInstance() {
		// The new generator shares this one's request and converter objects.
		return new HttpUtil<T>(request, converter);
	}

}
