/*
 * Keeps one download task per URL and reacts to the result broadcasts those tasks send. Tasks are
 * registered with addTask under their URL; each state change comes back through
 * handleDownloadResult, which looks the task up by URL to update a progress notification, show a
 * toast, restart a download that failed with HTTP 416, or install a finished APK through a file
 * provider. Tasks leave the map only through removeTask, which isDownloading calls for any task
 * not in the downloading state.
 */
package com.garmevex.sdklib.common.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.open.ZFileProvider;
import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * APK下载管理文件，存储下载对象
 * Download manager
 */
public class DownloadManager {

    private final String TAG=getClass().getSimpleName();
    /**
     * Created once on the first progress update and reused for every URL, so the title and channel
     * are shared across downloads.
     */
    private Notification.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Keyed by download URL; addTask keeps the first task stored for a URL and ignores later ones.
     */
    private Map<String, DownloadTask> tasks = new HashMap<>();// 正在下载的任务

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * INSTANCE is created when getInstance first loads this holder class, and class initialization
     * ensures that only one instance exists.
     */
    private static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    /**
     * 判断是否处于下载中
     *
     */
    public boolean isDownloading(String url) {
        // Checking has a side effect: a task that is missing or not in state 6 (downloading) is
        // removed. For example, a paused task (state 3) or a finished one (state 1) is dropped
        // from the map and false is returned.
        if (!StringUtils.isEmpty(url) && tasks != null) {
            if (tasks.containsKey(url)) {
                DownloadTask task = tasks.get(url);
                if (task != null) {
                    if (task.getState() == 6) {//处于下载中
                        return true;
                    }
                }
            }
            //下载任务不存在 或者已经下载结束了，但是未删除
            removeTask(url);
        }
        return false;
    }

    public void addTask(String url, DownloadTask task) {
        // An existing entry wins, so re-adding a URL keeps the old task and its state.
        if (!StringUtils.isEmpty(url) && tasks != null && !tasks.containsKey(url)) {
            tasks.put(url, task);
        }
    }

    public DownloadTask getTask(String url) {
        if (!StringUtils.isEmpty(url) && tasks != null && tasks.containsKey(url)) {
            return tasks.get(url);
        }
        return null;
    }

    public void removeTask(String url) {
        if (!StringUtils.isEmpty(url) && tasks != null && tasks.containsKey(url)) {
            tasks.remove(url);
        }
    }

    /**
     * 调用Service 开始下载
     *
     */
    public void startDownloadService(Context context, String url, String packageName) {
        // Passes the URL and package name to ZSDKService with the download-APK service type; this
        // method neither creates nor registers a DownloadTask.
        Intent intent = new Intent(context, ZSDKService.class);
        context.startService(
                intent.putExtra(ZSDKService.INTENT_SERVICE_TYPE, ZSDKService.SERVICE_TYPE_DOWNLOAD_APK)
                        .putExtra(ZSDKService.INTENT_DOWNLOAD_APK_URL, url)
                        .putExtra(ZSDKService.INTENT_DOWNLOAD_APK_NAME, packageName));
    }

    /**
     * 暂停正在下载的任务
     *
     */
    public void pauseTask(String url) {
        // Only a registered task can be paused; its pause sets state 3 before cancelling the HTTP
        // handler, so any broadcast sent after that carries 3 and handleDownloadResult shows the
        // pause toast.
        if(StringUtils.isEmpty(url)){
            return;
        }
        DownloadTask task=getTask(url);
        if(task != null){
            task.pause();
        }
    }

    /**
     * 启动已安装的应用，未安装时安装下载好的Apk
     *
     */
    public void installApk(Context context, String url, String name,String pkg) {
        // Only names ending in .apk, in any case, are handled. The app with package pkg is
        // launched first; only if that attempt throws is the named file in the download folder
        // installed, and a missing file produces a toast instead.
        if (StringUtils.isEmpty(name)) {
            return;
        }
        ZLog.e(TAG,"sssss "+pkg);
        if (name.toLowerCase(Locale.CHINA).endsWith(".apk")) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                //没有安装该apk
                File dir = getDownloadDirectory(context);
                if (dir != null) {
                    File file = new File(dir, name);
                    if (file.exists()) {
                        installFile(context, file);
                    } else {
                        ToastUtils.showToast(context, "安装包不存在,请重新下载");
                    }

                }
            }
        }
    }

    /**
     * 获取下载存储目录
     *
     */
    public File getDownloadDirectory(Context context) {
        // Creates the FileConstant.getDownloadDir folder when it is missing; returns null if
        // mkdirs fails, and DownloadTask.download then stops before starting a request.
        File dir = new File(FileConstant.getDownloadDir(context));
        boolean isOK = false;
        if (!dir.exists()) {
            isOK = dir.mkdirs();
        } else {
            isOK = true;
        }
        if (!isOK) {
            return null;
        }
        return dir;
    }

    /**
     * 处理下载结果
     *
     */
    public void handleDownloadResult(Context context, Intent intent) {
        if (intent != null) {
            // The extra keys match the ones DownloadTask.sendResultBroadcast writes; a broadcast
            // for a URL no longer in the map is ignored.
            String url = intent.getStringExtra("intent_download_apk_url");
            //根据URL获取下载任务
            DownloadTask task = DownloadManager.getInstance().getTask(url);
            if (task == null) {
                return;
            }
            int isApk = task.getIsApk();
            // A missing state extra reads as 0 and falls through to default. Notification IDs are
            // url.hashCode(), the ID showProgressNotification posts under, so each cancel removes
            // only that URL's progress entry.
            switch (intent.getIntExtra("intent_download_apk_state", 0)) {
                case 1://下载完成
                    //移除正在下载状态
                    if (notificationManager != null) {
                        //先移除进度通知
                        notificationManager.cancel(url.hashCode());
                    }

                    // A non-APK download finishes with no toast; the task stays in the map until
                    // isDownloading or removeTask drops it.
                    if (isApk == 1) {
                        ToastUtils.showToast(context, "下载完成,开始安装");
                        installFile(context, task.getFile());
                    }
                    break;
                case 2:// 取消状态
                    if (notificationManager != null) {
                        //先移除进度通知
                        notificationManager.cancel(url.hashCode());
                    }
                    ToastUtils.showToast(context, "取消下载");
                    break;
                case 3://暂停状态
                    //移除正在下载状态
                    if (notificationManager != null) {
                        notificationManager.cancel(url.hashCode());
                    }
                    ToastUtils.showToast(context, "暂停下载");
                    break;
                case 4:// 失败了
                    if (notificationManager != null) {
                        notificationManager.cancel(url.hashCode());
                    }
                    ToastUtils.showToast(context, "下载失败，请检查网络状态");
                    break;
                case 6://下载中
                    showProgressNotification(context, url, task.getCurrent(), task.getTotal(), task.getProgressText());
                    break;
                case 5: //下载http status 416 出错
                    // HTTP 416 means the requested byte range could not be served, so the partial
                    // file is deleted and the same task downloads again under the same name, which
                    // also reassigns its file and URL.
                    File file = task.getFile();
                    if (file.exists()) {
                        file.delete();
                    }
                    //重新下载
                    task.download(url, file.getName());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 安装应用的入口
     *
     */
    private void installFile(Context context, File file) {
        // From Android 7.0 the URI comes from ZFileProvider with the authority
        // <package>.zsdk_fileprovider, which has to match the provider declared in the manifest;
        // older versions pass a plain file URI. Any exception is printed and swallowed, so the
        // user sees nothing.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            // 判断版本大于等于7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 清单文件中配置的authorities
                uri = ZFileProvider.getUriForFile(context, context.getPackageName() + ".zsdk_fileprovider", file);
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示下载进度通知栏
     *
     */
    @SuppressWarnings("deprecation")
    private void showProgressNotification(Context context, String url, int current, int total, String text) {
        // The manager, the builder and, on Android 8.0 and later, the low-importance
        // zsdk_download1 channel are set up on the first call only; later calls just update text
        // and progress.
        if (notificationManager == null) {
            //创建通知栏管理工具
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //实例化通知栏构造器Notification.Builder
            boolean hasCompatChannel = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
            if (hasCompatChannel) {
                String id = "zsdk_download1";
                String channelDesc = "zsdk_download1_desc";
                notificationBuilder = new Notification.Builder(context, id);
                NotificationChannel channel = new NotificationChannel(id, channelDesc, NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(channelDesc);//channel的描述
                channel.enableLights(true); //开启指示灯，如果设备有的话。
                channel.setLightColor(Color.BLUE); //设置指示灯颜色
                channel.enableVibration(true);  //开启震动
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}); //设置震动频率
                notificationManager.createNotificationChannel(channel);//把channel和我们之间建的Notification关联上
            } else {
                notificationBuilder = new Notification.Builder(context);
            }
            notificationBuilder.setContentTitle("下载游戏中").setTicker("游戏下载中").setOngoing(true).setWhen(System.currentTimeMillis());
            //设置通知图标
            notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);
        }
        // The percentage is current divided by total as a double, times 100, truncated: 512 of
        // 2048 bytes gives 25, shown as the progress text followed by "25%". With a total of 0
        // nothing throws; a current of 0 gives NaN, which casts to 0.
        notificationBuilder.setContentText(new StringBuffer().append(text).append(" ").append((int) (current * 1.0 / total * 100)).append("%")).setProgress(total, current, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationManager.notify(url.hashCode(), notificationBuilder.build());
        } else {
            notificationManager.notify(url.hashCode(), notificationBuilder.getNotification());
        }
    }

}
