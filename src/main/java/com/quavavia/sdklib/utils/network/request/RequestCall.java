/*
 * Runs one HTTP request on a background thread through an AsyncTask and reports the outcome to a
 * Callback. execute() calls onBefore, makes a fresh Call and starts a Task. The Task builds the
 * URL from the HttpRequest's url and params, opens an HTTP or HTTPS connection with the set
 * timeouts, and picks a form post, multipart upload, text GET or streamed download from the
 * Request's method and type. On a 200 result the callback's parseNetworkResponse runs on the
 * background thread and its value is kept in a field, which onPostExecute later passes to
 * onResponse on the main thread. A null result ends in onAfter and then onError, and the shared
 * call field carries the status the request helpers recorded.
 */
package com.quavavia.sdklib.utils.network.request;

import android.os.AsyncTask;

import com.quavavia.sdklib.common.Constant.Constants;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.network.builder.PostHttpBuilder;
import com.quavavia.sdklib.utils.network.callback.Callback;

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
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class RequestCall {

    /**
     * Twelve seconds in milliseconds, the starting value of all three timeouts; it is cast to int
     * when applied to the connection.
     */
    public static final long DEFAULT_TIME_OUT = 12 * 1000;

    private final String TAG = "RequestCall";

    /**
     * Supplies the base url and the key/value params, while the Request supplies method, request
     * type and file list.
     */
    private HttpRequest mHttpRequest;

    private Request request;
    /**
     * Replaced on every execute(). The request helpers store a non-200 status in it, and
     * onPostExecute sets its code before handing it to onError.
     */
    private Call call;

    private long readTimeOut = DEFAULT_TIME_OUT;
    private long writeTimeOut = DEFAULT_TIME_OUT;
    private long connTimeOut = DEFAULT_TIME_OUT;
    /**
     * Holds what parseNetworkResponse returned on the background thread; AsyncTask runs
     * onPostExecute after doInBackground, which is how the value reaches the main thread. If
     * parsing throws, the field is left unchanged and the task ends in onError.
     */
    private Object parsedResult;

    public RequestCall(HttpRequest httpRequest, Request request) {
        this.mHttpRequest = httpRequest;
        this.request = request;
    }

    /**
     * These setters return this so they can be chained before execute(); values are milliseconds.
     */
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
     * 同时设置连接、读、写超时
     */
    public RequestCall timeOut(long timeOut){
        this.connTimeOut = timeOut;
        this.readTimeOut = timeOut;
        this.writeTimeOut = timeOut;
        return this;
    }

    /**
     * A null callback is replaced by Callback.CALLBACK_DEFAULT so later code needs no null checks.
     * onBefore runs on the calling thread before the task starts, and each call starts a new Task.
     */
    public void execute(Callback callback) {
        if (callback == null) callback = Callback.CALLBACK_DEFAULT;
        callback.onBefore(request);
        call = realCall();

        Task task = new Task(callback);
        task.execute();
    }

    /**
     * Builds a new Call with the fixed arguments 1 and 200; helpers overwrite its HTTP code when
     * the reply is not 200.
     */
    private Call realCall() {
        return new Call(Constants.RespCode.SUCCESS, HttpURLConnection.HTTP_OK);
    }

    /**
     * 异步任务
     */
    private class Task extends AsyncTask<Void, Long, Response> {
        /**
         * parseNetworkResponse is called on the background thread, while onAfter, onResponse and
         * onError are called from onPostExecute on the main thread.
         */
        private final Callback callback;

        public Task(Callback callback) {
            this.callback = callback;
        }

        /**
         * Every request helper returns null for a status other than 200, so a failed status
         * arrives here as null data, just as an IOException does. Both cases set code 99 on call
         * and go to onError.
         */
        @Override
        protected void onPostExecute(Response data) {
            LLLog.e("RequestCall->response call http code:" + call.getHttpCode());
            if (data == null) {
                LLLog.e("RequestCall->response class response null");
                call.setCode(Constants.RespCode.ERR_FAIL);
                sendFailResultCallback(call, new RuntimeException("request fail"), callback);
            } else {
                LLLog.e("RequestCall->response class:" + data.toString());
                // A non-null Response was built only after a 200 check in a helper; the status is
                // checked again here before onResponse is sent.
                if (data.body().getResponseCode() == HttpURLConnection.HTTP_OK) {
                    callback.onAfter();
                    callback.onResponse(parsedResult);
                } else {
                    call.setCode(Constants.RespCode.ERR_FAIL);
                    sendFailResultCallback(call, new RuntimeException("request server response code error"), callback);
                }
            }
        }

        @Override
        protected Response doInBackground(Void... voids) {
            //do net work to parse data
            HttpURLConnection connection = null;
            Response result = null;
            try {
                LLLog.e("RequestCall", "http request call " + request.requestType() + " " + request.httpMethod() + " " + mHttpRequest.url);
                URL url = null;
                // The method string drives both the URL building and the switch below. Only "GET"
                // and "POST" are handled, so any other method leaves result null and ends in
                // onError.
                String method = request.httpMethod();

                if (Request.GET.equals(method)) {
                    String params = getGetRequestParam();
                    url = new URL(new StringBuffer().append(mHttpRequest.url).append(params == null ? "" : params).toString());
                } else {
                    url = new URL(mHttpRequest.url);
                }

                // setSSLAll replaces the process-wide default socket factory before the connection
                // is opened, so this connection and any later HttpsURLConnection in the process
                // use it.
                if (url.getProtocol().toLowerCase().equals("https")) {
                    setSSLAll();
                    connection = (HttpsURLConnection) url.openConnection();
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }

                // The long timeouts are cast to int milliseconds; only the connect and read
                // timeouts are set here.
                connection.setConnectTimeout((int) connTimeOut);
                connection.setReadTimeout((int) readTimeOut);
                connection.setRequestMethod(method);

                //do http request
                switch (method) {
                    case Request.POST:
                        // 3: 上传文件
                        if (Request.TYPE_POST_FILE == request.requestType())
                            result = doHttpPostFile(connection);
                        else
                            result = doHttpPost(connection);
                        break;
                    case Request.GET:
                        // 4: 下载文件流
                        if (Request.TYPE_GET_FILE == request.requestType()) {
                            result = getFile(connection);
                        } else {
                            result = doHttpGet(connection);
                        }
                        break;
                }

                // Parsing runs here on the background thread. An exception from
                // parseNetworkResponse sets the result to null, so onPostExecute reports
                // onError as for other failures.
                if (result != null) {
                    result.setUrl(url.toString());
                    if (result.body().getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try {
                            parsedResult = callback.parseNetworkResponse(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = null;
                        }
                    }
                }

                LLLog.e(TAG, "http url:" + url.toString());
            } catch (IOException e) {
                e.printStackTrace();
                LLLog.e(TAG, "http request exception " + e);
                result = null;
            } finally {
                // The connection is closed on every path. For a download, parseNetworkResponse
                // above runs before this disconnect, so the byte stream stored in the Response has
                // to be consumed there.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return result;
        }
    }

    /**
     * 设置默认的HTTPS连接，使用系统证书校验服务器
     */
    private void setSSLAll() {
        try {
            // Passing nulls to init makes the context use the platform's default key managers,
            // trust managers and random source, so server certificates are checked against the
            // system trust store.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, null);

            // This changes the default for every HttpsURLConnection created afterwards in the
            // process, not only this request.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends params as a form-urlencoded body and reads the whole reply as a UTF-8 string. Returns
     * null after storing the status in call for anything but 200. On 200 the Response carries the
     * request headers, request body, response headers and body.
     */
    private Response doHttpPost(HttpURLConnection connection) throws IOException {
        Response response = new Response();
        ResponseBody responseBody = new ResponseBody();

        connection.setDoInput(true);//设置是否从HttpURLConnection输入，默认为true
        connection.setDoOutput(true);//设置是否从HttpURLConnection输出，默认为false
        connection.setUseCaches(false);//不使用缓存
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.setRequestProperty("Charsert", "UTF-8");//设置编码
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // Read before getOutputStream, because URLConnection refuses to list request properties
        // once connected.
        String requestHeader = getRequestHeader(connection);

        OutputStream os = connection.getOutputStream();
        String params = getPostRequestParam();
        // With no params the body is empty, but the stream is still opened and closed so the
        // request goes out as a POST.
        if (params != null) {
            os.write(params.getBytes("UTF-8"));
            os.flush();
        }
        os.close();

        // getResponseCode sends the request if it has not gone yet and blocks for the status line,
        // bounded by the read timeout.
        int code = connection.getResponseCode();
        responseBody.setResponseCode(code);
        response.setBody(responseBody);
        if (code != HttpURLConnection.HTTP_OK) {
            call.setHttpCode(code);
            response = null;
        } else {
            InputStream stream = connection.getInputStream();
            byte[] bytes = getBytesByInputStream(stream);

            String header = getResponseHeader(connection);
            response.setRequestHeader(requestHeader);
            response.setRequestBody(params);
            response.body().setResponseHeader(header);
            response.body().setBody(getStringByBytes(bytes));
        }
        return response;
    }

    /**
     * Writes each file as a multipart part named by its index, so two files become parts "file0"
     * and "file1" with their given filenames, then one part per form param, followed by the
     * closing boundary. The status handling is the same as in doHttpPost.
     */
    private Response doHttpPostFile(HttpURLConnection connection) throws IOException {
        Response response = new Response();
        ResponseBody responseBody = new ResponseBody();

        //设置传输的消息头内容
        String BOUNDARY = "*****"; // 定义数据分隔线
        connection.setDoInput(true);//设置是否从HttpURLConnection输入，默认为true
        connection.setDoOutput(true);//设置是否从HttpURLConnection输出，默认为false
        connection.setUseCaches(false);//不使用缓存
        connection.setRequestProperty("connection", "Keep-Alive");//维持长链接
        connection.setRequestProperty("Charsert", "UTF-8");//设置字符编码
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);//设置为multipart表单

        String requestHeader = getRequestHeader(connection);

        OutputStream out = connection.getOutputStream();
        DataOutputStream ds = new DataOutputStream(out); //获取输出流
        // A null file list sends no file parts.
        List<PostHttpBuilder.FileInput> files = request.files();
        if (files != null) {
            int len = files.size();
            for (int i = 0; i < len; i++) {
                PostHttpBuilder.FileInput fileInput = files.get(i);

                String filePath = fileInput.file.getAbsolutePath();
                String fileName = fileInput.filename;
                ds.writeBytes("--" + BOUNDARY + "\r\n");//写入分割线
                String fileInfo = "Content-Disposition: form-data; "
                        + "name=\"file" + i + "\"; "
                        + "filename=\"" + fileName + "\"\r\n";//写入文件信息
                ds.write(fileInfo.getBytes("UTF-8"));
                LLLog.e(TAG, "http request file " + fileInfo);
                ds.writeBytes("\r\n");

                // Files are copied in 1 KB chunks, so a large file is never held in memory whole.
                FileInputStream fStream = new FileInputStream(filePath);
                try {
                    byte[] buffer = new byte[1024];
                    int length = -1;
                    while ((length = fStream.read(buffer)) != -1) {// 将文件内容读取到缓冲区
                        ds.write(buffer, 0, length);// 往服务器写入文件内容
                    }
                    ds.writeBytes("\r\n");//写入回车换行
                } finally {
                    fStream.close();//关闭文件输入流
                }
            }
        }
        // Form params, if any, are written as their own parts before the closing boundary.
        Map<String, String> paramMap = mHttpRequest.params;
        if (paramMap != null) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                ds.writeBytes("--" + BOUNDARY + "\r\n");
                ds.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
                ds.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
                ds.writeBytes("\r\n");
            }
        }
        ds.writeBytes("--" + BOUNDARY + "--" + "\r\n");// 写入结束标志
        ds.flush();

        String params = getPostRequestParam();
        out.close();
        ds.close();

        int code = connection.getResponseCode();
        responseBody.setResponseCode(code);
        response.setBody(responseBody);
        if (code != HttpURLConnection.HTTP_OK) {
            call.setHttpCode(code);
            response = null;
        } else {
            InputStream stream = connection.getInputStream();
            byte[] bytes = getBytesByInputStream(stream);

            String header = getResponseHeader(connection);
            response.setRequestHeader(requestHeader);
            response.setRequestBody(params);
            response.body().setResponseHeader(header);
            response.body().setBody(getStringByBytes(bytes));
        }
        return response;
    }

    /**
     * The params are already in the URL, so no body is written. The reply is read fully into a
     * UTF-8 string, and the Response has no request body set.
     */
    private Response doHttpGet(HttpURLConnection connection) throws IOException {
        Response response = new Response();
        ResponseBody responseBody = new ResponseBody();

        connection.setDoInput(true);//设置是否从HttpURLConnection输入，默认为true
        connection.setUseCaches(false);//不使用缓存
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.setRequestProperty("Charsert", "UTF-8");//设置编码
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        String requestHeader = getRequestHeader(connection);

        int code = connection.getResponseCode();
        responseBody.setResponseCode(code);
        response.setBody(responseBody);
        if (code != HttpURLConnection.HTTP_OK) {
            call.setHttpCode(code);
            response = null;
        } else {
            InputStream stream = connection.getInputStream();
            byte[] bytes = getBytesByInputStream(stream);

            String header = getResponseHeader(connection);
            response.setRequestHeader(requestHeader);
            response.body().setResponseHeader(header);
            response.body().setBody(getStringByBytes(bytes));


        }
        return response;
    }

    /**
     * Unlike the other helpers, it leaves the body unread. It stores the live input stream and the
     * Content-Length, which is -1 when the server sends none, and parseNetworkResponse must read
     * the stream before doInBackground disconnects.
     */
    private Response getFile(HttpURLConnection connection) throws IOException {
        Response response = new Response();
        ResponseBody responseBody = new ResponseBody();
        String requestHeader = getRequestHeader(connection);

        int code = connection.getResponseCode();
        responseBody.setResponseCode(code);
        response.setBody(responseBody);
        if (code != HttpURLConnection.HTTP_OK) {
            call.setHttpCode(code);
            response = null;
        } else {
            response.setContentLength(connection.getContentLength());
            response.setByteStream(connection.getInputStream());

            String header = getResponseHeader(connection);
            response.setRequestHeader(requestHeader);
            response.body().setResponseHeader(header);

        }
        return response;
    }

    private void doGetImage(HttpURLConnection connection) {

    }

    /**
     * onAfter always comes before onError, in the same order as the success path, where onAfter
     * comes before onResponse.
     */
    private void sendFailResultCallback(final Call call, final Exception e, final Callback callback){
        if (callback == null) return;
        callback.onAfter();
        callback.onError(call, e);
    }

    /**
     * Builds key=value pairs joined by '&', in map iteration order. Only values are URL-encoded as
     * UTF-8, keys are appended raw, and a null value becomes empty. Comparing the counter i with
     * size leaves off the trailing '&'; e.g. {a="x y", b=null} gives "a=x+y&b=". An empty map
     * yields "" and a null map yields null.
     */
    private String getPostRequestParam(){
        String params = null;
        Map<String, String> param = mHttpRequest.params;
        if (param != null) {
            StringBuffer sb = new StringBuffer();
            int len = param.size();
            int i = 0;
            for (Map.Entry<String, String> entry : param.entrySet()) {
                String value = entry.getValue();
                String key = entry.getKey();
                i++;
                try {
                    sb.append(key).append("=")
                            .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"))
                            .append(len == i ? "" : "&");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            params = sb.toString();
        }
        return params;
    }

    /**
     * Puts "?" in front of the same string. A null param string stays null so the URL is left
     * bare, while an empty map still gives a lone "?".
     */
    private String getGetRequestParam(){
        String param = getPostRequestParam();
        return param != null ? new StringBuffer().append("?").append(param).toString() : null;
    }

    /**
     * Lists the properties set on the connection as key:value lines. Every helper calls it before
     * the connection is made, since the properties can't be read afterwards.
     */
    private String getRequestHeader(HttpURLConnection connection){
        Iterator<String> stringIterator = connection.getRequestProperties().keySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (stringIterator.hasNext()) {
            String key = stringIterator.next();
            String value = connection.getRequestProperty(key);
            builder.append(key)
                    .append(":")
                    .append(value)
                    .append("\n");
        }
        return builder.toString();
    }

    /**
     * Walks header fields by index up to the number of header names. A null key, such as one for
     * the status line, is appended as the text "null".
     */
    private String getResponseHeader(HttpURLConnection connection) {
        int size = connection.getHeaderFields().size();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            String headerKey = connection.getHeaderFieldKey(i);
            String headerValue = connection.getHeaderField(i);
            builder.append(headerKey)
                    .append(":")
                    .append(headerValue)
                    .append("\n");
        }

        return builder.toString();
    }

    /**
     * A null array gives an empty string, so the body set on a response is never null.
     */
    private String getStringByBytes(byte[] bytes){
        String result = "";
        if (null != bytes) {
            try {
                result = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @param inputStream http响应流
     */
    private byte[] getBytesByInputStream(InputStream inputStream) {
        // Stays null if reading fails, and getStringByBytes then turns it into an empty body.
        byte[] bytes = null;

        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                byteArrayOutputStream);
        // Reads in 8 KB chunks until a read returns 0 or -1.
        byte[] buffer = new byte[1024 * 8];
        try {
            int bytesRead = 0;
            while ((bytesRead = bufferedInputStream.read(buffer)) > 0) {
                bufferedOutputStream.write(buffer, 0, bytesRead);
            }
            // The flush moves the buffered tail into the byte array before toByteArray; without it
            // the last bytes would be missing.
            bufferedOutputStream.flush();
            bytes = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Closing the buffered stream also closes the connection's input stream that it
                // wraps.
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    public HttpRequest getHttpRequest() {
        return mHttpRequest;
    }

}
