/*
 * Downloads one URL into the download folder and reports each step by broadcast. download sets the
 * URL, file and APK flag, then startDownload runs the HTTP request; the callbacks update the state
 * and byte counts and call sendResultBroadcast, whose intents DownloadManager.handleDownloadResult
 * consumes. The states set here are 6 loading, 1 done, 3 paused, 4 failed and 5 failed with HTTP
 * 416; a new task starts at 0.
 */
package com.garmevex.sdklib.common.app;

import android.content.Context;
import android.content.Intent;

import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.utils.FileUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.xnet.XHttpUtils;
import com.garmevex.sdklib.utils.xnet.http.HttpException;
import com.garmevex.sdklib.utils.xnet.http.HttpHandler;
import com.garmevex.sdklib.utils.xnet.http.ResponseInfo;
import com.garmevex.sdklib.utils.xnet.http.callback.RequestCallBack;

import java.io.File;
import java.util.Locale;

/**
 * 下载一个任务的实现类
 */
public class DownloadTask {

    private final String TAG=getClass().getSimpleName();
    private int total;
    private int current;
    private File file;
    private int isApk;
    private Context context;
    private int state;
    /**
     * Kept so that pause can cancel the running request; each restart replaces it.
     */
    private HttpHandler<File> handler;
    private String url;
    public DownloadTask(Context context) {
        this.context = context;
    }

    public void download(String url, String name) {
        File dir = DownloadManager.getInstance().getDownloadDirectory(context);
        if (dir == null) {
            return;
        }
        this.url=url;
        try {
            // isApk only ever changes from 0 to 1, so it is not reset when the task is reused for
            // another name.
            if (name.toLowerCase(Locale.CHINA).endsWith(".apk")) {
                isApk =1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.file = new File(dir, name);
        startDownload();
    }

    private void startDownload(){
        XHttpUtils httpUtils=new XHttpUtils();
        handler = httpUtils.download(url, file.getAbsolutePath(), true, false, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                ZLog.e(TAG,"download task success "+(responseInfo !=null ? responseInfo.contentLength:0)+"   "+total);
                // 如果已完成的下载的文件的大小小于总文件的大小 则重新下载
                if(current<total){
                    ZLog.e(TAG,"download task success but current < total "+current+" "+total);
                    startDownload();
                }else{
                    // 下载完成
                    state =1;
                    sendResultBroadcast();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // 下载失败；状态码为416时标记为需要重新下载
                state = 4;
                if(e !=null){
                    ZLog.e(TAG,"download task failure "+e.getExceptionCode());
                    if(e.getExceptionCode() == 416){
                        state =5;
                    }
                }
                sendResultBroadcast();
            }

            @Override
            public void onCancelled() {
                // The state is left unchanged here, so after pause() this broadcast still carries
                // 3.
                ZLog.e(TAG,"download task cancel");
                sendResultBroadcast();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // 下载中
                state = 6;
                // Lengths are narrowed to int, so sizes above Integer.MAX_VALUE bytes wrap.
                DownloadTask.this.total = (int) total;
                DownloadTask.this.current = (int) current;
                sendResultBroadcast();
            }

        });
    }

    /**
     * The URL finds the task registered in DownloadManager; the state is the one the task had
     * when the broadcast was sent.
     */
    private void sendResultBroadcast() {
        // Nothing is sent when the task was built with a null context.
        if(context !=null){
            //发送广播回来处理下载结果
            context.sendBroadcast(new Intent(Constant.ACTION_DOWNLOAD_APK_RESULT)
                    .putExtra("intent_download_apk_url", url)
                    .putExtra("intent_download_apk_state", state));
        }
    }


    public String getProgressText(){
        // Returns the formatted current size, a slash, then the formatted total size.
        String current= FileUtils.FormatFileSizeSuffix(this.current);
        String total= FileUtils.FormatFileSizeSuffix(this.total);
        return new StringBuffer().append(current).append("/").append(total).toString();
    }
    public File getFile() {
        return file;
    }

    public String getFileBaseName() {
        if(file ==null){
            return "";
        }
        // Strips only the last extension: game.v2.apk gives game.v2, and a name with no dot is
        // returned whole.
        String fullname = file.getName();
        String filename = fullname;
        if(!StringUtils.isEmpty(filename) && filename.contains(".")){
            fullname = filename.substring(0,filename.lastIndexOf("."));
        }
        return fullname;
    }

    public int getIsApk() {
        return isApk;
    }

    public int getTotal() {
        return total;
    }

    public int getCurrent() {
        return current;
    }

    public int getState() {
        return state;
    }

    public void pause() {
        // 暂停状态
        this.state = 3;
        if(handler !=null){
            handler.cancel();
        }
    }
}
