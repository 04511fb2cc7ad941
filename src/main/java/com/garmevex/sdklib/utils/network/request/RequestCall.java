/*
 * Runs one HTTP exchange with HttpURLConnection on an AsyncTask and reports the outcome to a
 * Callback. execute calls onBefore on the caller's thread, resets the shared Call and starts Task.
 * doInBackground builds the URL, adding the query string for GET, opens the connection and picks
 * one of four senders by method and request type; each sender returns a Response only on HTTP 200.
 * The callback's parsing also runs off the UI thread, and its result is kept in a field that
 * onPostExecute later passes to onResponse. Failures, including non-200 codes that the senders
 * record into call, go to onAfter and then onError.
 */
package com.garmevex.sdklib.utils.network.request;

import android.os.AsyncTask;

import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.builder.PostHttpBuilder;
import com.garmevex.sdklib.utils.network.callback.Callback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class RequestCall {
	private final String TAG = "RequestCall";
	/**
	 * Default for all three timeouts, in milliseconds, since the values are passed to
	 * setConnectTimeout and setReadTimeout after an int cast.
	 */
	public static final long DEFAULT_TIME_OUT = 12 * 1000;
	private HttpRequest mHttpRequest;
	private Request request;
	private long readTimeOut = DEFAULT_TIME_OUT;
	private long writeTimeOut = DEFAULT_TIME_OUT;
	private long connTimeOut = DEFAULT_TIME_OUT;
	private Call call;
	/**
	 * Result of callback.parseNetworkResponse, written in doInBackground and read in
	 * onPostExecute.
	 */
	private Object parseNetworkResponse;

	public RequestCall(HttpRequest httpRequest, Request request) {
		this.mHttpRequest = httpRequest;
		this.request = request;
	}

	public RequestCall readTimeOut(long readTimeOut) {
		this.readTimeOut = readTimeOut;
		return this;
	}

	public RequestCall writeTimeOut(long writeTimeOut) {
		this.writeTimeOut = writeTimeOut;
		return this;
	}

	public RequestCall connTimeOut(long connTimeOut) {
		this.connTimeOut = connTimeOut;
		return this;
	}

	/**
	 * Sets the connect, read and write timeouts together; the values must fit in an int because
	 * they are narrowed when applied.
	 */
	public RequestCall timeOut(long timeOut) {
		this.connTimeOut = timeOut;
		this.readTimeOut = timeOut;
		this.writeTimeOut = timeOut;
		return this;
	}
	
	/**
	 * A null callback is replaced with the default so later calls need no null checks. call must
	 * be set before the task starts because the background senders write the HTTP status into it.
	 */
	public void execute(Callback callback) {
        if (callback == null) {
            callback = Callback.CALLBACK_DEFAULT;
        }

        //回调 onBefore
        callback.onBefore(request);
        
        call = realCall(); 
        new Task(callback).execute();
    }

	/**
	 * A fresh Call is made on every execute with code 1 and httpCode 200; a sender overwrites
	 * httpCode when the server replies with another status.
	 */
	private Call realCall() {
		return new Call(Constant.RespCode.SUCCESS, HttpURLConnection.HTTP_OK);
	}

	/**
	 * Does the network work in doInBackground and delivers callbacks in onPostExecute, which
	 * AsyncTask runs on the UI thread.
	 */
	private class Task extends AsyncTask<Void, Long, Response> {
		private final Callback callback;
		
		public Task(Callback callback) {
			this.callback = callback;
		}
		
		@Override
		protected Response doInBackground(Void... params) {
			HttpURLConnection conn = null;
			try {
				ZLog.e(TAG, "http request call " + request.requestType() + " " + request.httpMethod() + " " + mHttpRequest.url);
				
				URL url = null;
				final String httpMethod = request.httpMethod();
				if(Request.GET.equals(httpMethod)) {
					String paramStr = getGetRequestParam();
					url = new URL(new StringBuffer().append(mHttpRequest.url).append(paramStr == null ? "" : paramStr).toString());
				} else {
					url = new URL(mHttpRequest.url);
				}
				// For https URLs the cast only checks the connection type; both branches are then
				// used through the HttpURLConnection API.
				if(url.getProtocol().toLowerCase().equals("https")) {//https协议
					conn = (HttpsURLConnection) url.openConnection();
				} else {
					conn = (HttpURLConnection) url.openConnection();
				}
				conn.setConnectTimeout((int) connTimeOut);
				conn.setReadTimeout((int) readTimeOut);
				conn.setRequestMethod(httpMethod);
				Response response = null;
				// Only GET and POST are handled. Any other method leaves response null, which
				// reaches onPostExecute as a failure.
				switch (httpMethod) {
				case Request.GET:
					//文件下载只需要最后get的结果
					if(Request.TYPE_GET_FILE == request.requestType()) {
						response = getFile(conn);
					} else {
						response =  doHttpGet(conn);
					}
					break;
				case Request.POST:
					//表单提交文件
					if(Request.TYPE_POST_FILE == request.requestType()) {
						response = doHttpPostFile(conn);
					} else {//纯表单提交
						response = doHttpPost(conn);
					}
					break;
				}
				
				// Parsing happens here, on the background thread, so that a FileCallback can read
				// the download stream before finally disconnects the connection. An exception thrown
				// while parsing makes the request fail like an IO error.
				if(response != null) {
					response.setUrl(url.toString());
					//服务器返回 200 时才解析
					if(response.body().getResponseCode() == HttpURLConnection.HTTP_OK) {
						try {
							parseNetworkResponse = callback.parseNetworkResponse(response);
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
					}
				}
				ZLog.e(TAG, "http url:" + url.toString());
				return response;
			} catch (IOException e) {
				e.printStackTrace();
				ZLog.e(TAG, "http request exception " + e);
			} finally {
				if(conn != null) {
					conn.disconnect();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Response response) {
			ZLog.e("RequestCall->response call http code:" + call.getHttpCode());
			
			// A null response covers IO and parse failures, non-200 statuses and unhandled methods; the code
			// is set to 99 before the error callback.
			if(response == null) {
				ZLog.e("RequestCall->response class response null");
				call.setCode(Constant.RespCode.ERR_FAIL);
				sendFailResultCallback(call, new RuntimeException("request fail"), callback);
				return;
			} 
			ZLog.e("RequestCall->response class:" + response.toString());
			//表示服务器收到请求,只是是否返回数据的问题
			int responseCode = response.body().getResponseCode();
			// On success the order is onAfter, then onResponse with the value parsed in the
			// background.
			if(responseCode == HttpURLConnection.HTTP_OK) {
				callback.onAfter();
				callback.onResponse(parseNetworkResponse);
			} else {
				call.setCode(Constant.RespCode.ERR_FAIL);
				sendFailResultCallback(call, new RuntimeException("request server response code error"), callback);
			}
		}
	}
	
	/**
	 * Sends the params as a UTF-8 form body and, on 200, reads the whole reply as a UTF-8 string.
	 * Any other status is stored in call.httpCode and the method returns null.
	 */
	private Response doHttpPost(HttpURLConnection conn) throws IOException {
	    String result = null;
	    Response response = new Response();
	    ResponseBody body = new ResponseBody();
	    /**
	     * 发送请求
	     */
	    conn.setDoInput(true);
	    conn.setDoOutput(true);
	    conn.setUseCaches(false);
	    conn.setRequestProperty("connection", "Keep-Alive");
	    conn.setRequestProperty("Charsert", "UTF-8");
	    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	    
	    // Request headers are captured before getOutputStream, because a URLConnection no longer
	    // allows its request properties to be read once it is connected.
	    String requestHeader = getRequestHeader(conn);
	    
	    OutputStream os = conn.getOutputStream();
	    String postParam = getPostRequestParam();
	    if(postParam != null) {
	    	os.write(postParam.getBytes("UTF-8"));
	    	os.flush();
	    }
	    os.close();
	    
	    int responseCode = conn.getResponseCode();
	    
	    body.setResponseCode(responseCode);
	    response.setBody(body);
	    // 读取响应
	    if (responseCode == HttpURLConnection.HTTP_OK) {
	    	//接收服务器响应的结果
	    	InputStream is = conn.getInputStream();
	    	byte[] bytesByInputStream = getBytesByInputStream(is);
	    	String responseHeader = getResponseHeader(conn);
	    	result = getStringByBytes(bytesByInputStream);
	    	response.setRequestHeader(requestHeader);
	    	response.setRequestBody(postParam);
	    	body.setResponseHeader(responseHeader);
	    	body.setBody(result);
	    	return response;
	    }
	    //表示服务器有响应，但是不是正常的响应
	    call.setHttpCode(responseCode);
		return null;
	}

	/**
	 * Writes each file as a multipart part named file0, file1 and so on, carrying its given
	 * filename, then each form param as a UTF-8 text part, then the closing boundary.
	 */
	private Response doHttpPostFile(HttpURLConnection conn) throws IOException {
	    String result = null;
	    
	    Response response = new Response();
	    ResponseBody body = new ResponseBody();
	    /**
	     * 发送请求
	     */
	    String BOUNDARY = "*****"; // 定义数据分隔线
	    conn.setDoInput(true);
	    conn.setDoOutput(true);
	    conn.setUseCaches(false);
	    conn.setRequestProperty("connection", "Keep-Alive");
	    conn.setRequestProperty("Charsert", "UTF-8");
	    conn.setRequestProperty(
	    		"Content-Type",
	    		"multipart/form-data;boundary=" + BOUNDARY);
	    
	    String requestHeader = getRequestHeader(conn);
	    
	    /**
	     * 上传文件
	     */
	    OutputStream os = conn.getOutputStream();
	    DataOutputStream dos = new DataOutputStream(os);
	    List<PostHttpBuilder.FileInput> files = request.files();
	    if(files != null) {
		    // Each file is copied in 1 KB chunks; e.g. a 2500-byte file goes out as 1024, 1024 and
		    // 452 bytes.
		    for (int i = 0, size = files.size(); i < size; i++) {
		    	PostHttpBuilder.FileInput fileInput = files.get(i);
		    	String filePath = fileInput.file.getAbsolutePath();
		    	String fileName = fileInput.filename;
		    	dos.writeBytes("--" + BOUNDARY + "\r\n");
		    	String write= "Content-Disposition: form-data; name=\""
		    			+ "file" + i + "\"; filename=\"" 
		    			+ fileName + "\"\r\n";
		    	dos.write(write.getBytes("UTF-8"));
		    	ZLog.e(TAG, "http request file " + write);
		    	dos.writeBytes("\r\n");
		    
		    	FileInputStream fis = new FileInputStream(filePath);
		    	try {
		    		int bufferSize = 1024;
		    		byte[] buffer = new byte[bufferSize];
		    		int length = -1;
		    		while ((length = fis.read(buffer)) != -1) {
		    			dos.write(buffer, 0, length);
		    		}
		    		dos.writeBytes("\r\n");
		    	} finally {
		    		fis.close();
		    	}
		    }
	    }
	    if(mHttpRequest.params != null) {
	    	for(Map.Entry<String, String> param : mHttpRequest.params.entrySet()) {
	    		dos.writeBytes("--" + BOUNDARY + "\r\n");
	    		dos.writeBytes("Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n");
	    		dos.write((param.getValue() == null ? "" : param.getValue()).getBytes("UTF-8"));
	    		dos.writeBytes("\r\n");
	    	}
	    }
	    dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
	    dos.flush();
	    String postParam = getPostRequestParam();
	    os.close();
	    dos.close();
	    
	    /**
	     * 获取响应码
	     */
	    int responseCode = conn.getResponseCode();
	    body.setResponseCode(responseCode);
	    response.setBody(body);
	    // 读取响应
	    if (responseCode == HttpURLConnection.HTTP_OK) {
	    	//接收服务器响应的结果
	    	InputStream is = conn.getInputStream();
	    	byte[] bytesByInputStream = getBytesByInputStream(is);
	    	String responseHeader = getResponseHeader(conn);
	    	result = getStringByBytes(bytesByInputStream);
	    	response.setRequestHeader(requestHeader);
	    	response.setRequestBody(postParam);
	    	body.setResponseHeader(responseHeader);
	    	body.setBody(result);
	    	return response;
	    }
	    //表示服务器有响应，但是不是正常的响应
	    call.setHttpCode(responseCode);
		return null;
	}
	
	/**
	 * Sends a GET without a body, since the params are already in the URL, and reads a 200 reply
	 * fully as UTF-8 text. Any other status goes to call.httpCode and yields null.
	 */
	private Response doHttpGet(HttpURLConnection conn) throws IOException {
	    String result = null;
	    Response response = new Response();
	    ResponseBody body = new ResponseBody();
	    /**
	     * 发送请求
	     */
	    conn.setDoInput(true);
	    conn.setUseCaches(false);
	    conn.setRequestProperty("connection", "Keep-Alive");
	    conn.setRequestProperty("Charsert", "UTF-8");
	    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	    
	    String requestHeader = getRequestHeader(conn);
	    
	    int responseCode = conn.getResponseCode();
	    
	    body.setResponseCode(responseCode);
	    response.setBody(body);
	    // 读取响应
	    if (responseCode == HttpURLConnection.HTTP_OK) {
	    	//接收服务器响应的结果
	    	InputStream is = conn.getInputStream();
	    	byte[] bytesByInputStream = getBytesByInputStream(is);
	    	String responseHeader = getResponseHeader(conn);
	    	result = getStringByBytes(bytesByInputStream);
	    	response.setRequestHeader(requestHeader);
	    	body.setResponseHeader(responseHeader);
	    	body.setBody(result);
	    	return response;
	    }
	    //表示服务器有响应，但是不是正常的响应
	    call.setHttpCode(responseCode);
		return null;
	}
	
	/**
	 * For downloads the body is not read here. On 200 the open input stream and the content length
	 * are put on the Response for the callback to consume before the task disconnects.
	 */
	private Response getFile(HttpURLConnection conn) throws IOException {
	    Response response = new Response();
	    ResponseBody body = new ResponseBody();
	    String requestHeader = getRequestHeader(conn);
	    
	    int responseCode = conn.getResponseCode();
	    
	    body.setResponseCode(responseCode);
	    response.setBody(body);
	    // 读取响应
	    if (responseCode == HttpURLConnection.HTTP_OK) {
	    	//接收服务器响应的结果
	    	response.setContentLength(conn.getContentLength());
	    	response.setByteStream(conn.getInputStream());
	    	String responseHeader = getResponseHeader(conn);
	    	response.setRequestHeader(requestHeader);
	    	body.setResponseHeader(responseHeader);
	    	return response;
	    }
	    //表示服务器有响应，但是不是正常的响应
	    call.setHttpCode(responseCode);
		return null;
	}
	
	private void doGetImage(HttpURLConnection conn) {
	}
	
	/**
	 * onAfter always comes before onError. callback is never null when called from Task, because
	 * execute substitutes the default.
	 */
	private void sendFailResultCallback(final Call call, final Exception e, final Callback callback) {
        if (callback == null) return;
        callback.onAfter();
        callback.onError(call, e); //执行在 UI 线程
    }
	
	/**
	 * Joins params as key=value pairs with '&', URL-encoding only the values and treating null as
	 * empty; e.g. {a=x y, b=null} gives a=x+y&b=. An empty map gives an empty string and a null
	 * map gives null.
	 */
	private String getPostRequestParam() {
		Map<String, String> params = mHttpRequest.params;
		if(params != null) {
			StringBuffer sb = new StringBuffer();
			int j = 0;
			int size = params.size();
			for(Map.Entry<String, String> next : params.entrySet()) {
				String value = next.getValue();
				String key = next.getKey();
				try {
					j++;
					sb.append(key)
					   .append("=")
					   .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"))
					   .append(j == size ? "" : "&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return sb.toString();
		}
		return null;
	}
	
	/**
	 * Prefixes '?' so the result can be appended straight to the URL; an empty map still yields a
	 * lone '?'.
	 */
	private String getGetRequestParam() {
		String param = getPostRequestParam();
		if(param != null) {
			return new StringBuffer().append("?").append(param).toString();
		}
		return null;
	}
	
	/**
	 * Formats each request property as one name:value line.
	 */
	private String getRequestHeader(HttpURLConnection httpURLConnection) {
	    Map<String, List<String>> requestHeader = httpURLConnection.getRequestProperties();
	    Set<String> keySet = requestHeader.keySet();
	    Iterator<String> iterator = keySet.iterator();
	    StringBuilder sb = new StringBuilder();
	    while(iterator.hasNext()) {
	        String next = iterator.next();
	        String property = httpURLConnection.getRequestProperty(next);
	        sb.append(next).append(":").append(property).append("\n");
	    }
	    return sb.toString();
	}
	
	/**
	 * Lists response headers by index as key:value lines; a field with no key is appended with the
	 * text null as its key.
	 */
	private String getResponseHeader(HttpURLConnection httpURLConnection) {
	    int headerFieldsSize = httpURLConnection.getHeaderFields().size();
	    StringBuilder sb = new StringBuilder();
	    for (int i = 0; i < headerFieldsSize; i++) {
	        String headerFieldKey = httpURLConnection.getHeaderFieldKey(i);
	        String headerField = httpURLConnection.getHeaderField(i);
	        sb.append(headerFieldKey)
	                .append(":")
	                .append(headerField)
	                .append("\n");
	    }
	    return sb.toString();
	}
	
	/**
	 * Decodes the bytes as UTF-8 and returns an empty string for null input.
	 */
	private String getStringByBytes(byte[] bytes) {
		String result = "";
		if(bytes == null) {
			return result;
		}
		try {
			result = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the stream to its end in 8 KB chunks, then closes it. Returns the collected bytes, or
	 * null if a read fails.
	 */
	private byte[] getBytesByInputStream(InputStream is) {
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(baos);
		byte[] buffer = new byte[1024 * 8];
		int length = 0;
		try {
			while ((length = bis.read(buffer)) > 0) {
				bos.write(buffer, 0, length);
			}
			bos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public HttpRequest getHttpRequest() {
		return mHttpRequest;
	}
}
