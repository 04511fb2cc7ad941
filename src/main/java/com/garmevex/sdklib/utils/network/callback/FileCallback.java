/*
 * Turns a response's byte stream into a file on disk and posts a progress fraction to the
 * main-thread handler after every chunk it writes. The target file is fixed when the callback is
 * built. If no target was set, the stream is only closed and the parsed result is null. Subclasses
 * must implement inProgress, which receives bytes written so far divided by the reported content
 * length.
 */
package com.garmevex.sdklib.utils.network.callback;

import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.HttpUtils;
import com.garmevex.sdklib.utils.network.request.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileCallback extends Callback<File> {

	private File mSaveFile;

	/**
	 * mSaveFile stays null when either the directory or the name is empty, so saveFile later
	 * returns null instead of writing.
	 */
	public  FileCallback(String destFileDir, String destFileName) {
		if(!StringUtils.isEmpty(destFileDir) && !StringUtils.isEmpty(destFileName)) {
			mSaveFile = new File(destFileDir, destFileName);
		}
	}
	
	public FileCallback(File file) {
		mSaveFile = file;
	}
	
	@Override
	public File parseNetworkResponse(Response response) throws IOException {
		if(response == null) {
			return null;
		}
		return saveFile(response);
	}

	private File saveFile(Response response) throws IOException {
		InputStream is = null;
		byte[] buf =new byte[2 * 1024];
		int len = 0;
		final long total; 
		long sum = 0;
		FileOutputStream fos = null;
		try {
			is = response.getByteStream();
			total = response.getContentLength();
			ZLog.e("filecallback length: " + total);
			if(mSaveFile != null) {
				File parentFile = mSaveFile.getParentFile();
				if(parentFile != null && !parentFile.exists()) {
					parentFile.mkdirs();
				}
				fos = new FileOutputStream(mSaveFile);
				while((len = is.read(buf)) != -1) {
					sum += len;
					fos.write(buf, 0, len);
					// The running total is copied into a final local because the posted Runnable
					// runs later on the main thread, while sum keeps growing; e.g. 2048 of 8192
					// bytes posts 0.25.
					final long localSum = sum;
					//更新进度
					if (total > 0) {
						HttpUtils.getInstance().getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								inProgress(localSum * 1.0f / total);
							}
						});
					}
				}
				fos.flush();
				return mSaveFile;
			}
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	@Override
	public abstract void inProgress(float progress);
}
