/*
 * Turns a network Response into a File by streaming its body to a destination fixed at
 * construction, posting progress to the main thread through inProgress as chunks arrive.
 * parseNetworkResponse returns null for a null response, and saveFile returns null when no
 * destination was set.
 */
package com.quavavia.sdklib.utils.network.callback;

import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.network.HttpUtils;
import com.quavavia.sdklib.utils.network.request.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileCallback extends Callback<File> {
	
	/**
	 * Left null when the folder-and-name constructor gets an empty value; saveFile then writes
	 * nothing.
	 */
	private File mSaveFile;

	public FileCallback(String folder, String fileName) {
		if (!StringUtils.isEmpty(folder) && !StringUtils.isEmpty(fileName)) {
			mSaveFile = new File(folder, fileName);
		}

	}

	public FileCallback(File mSaveFile) {
		this.mSaveFile = mSaveFile;
	}

	@Override
	public abstract void inProgress(float progress);

	@Override
	public File parseNetworkResponse(Response response) throws IOException {
		return response == null ? null : saveFile(response);
	}

	private File saveFile(Response response) throws IOException {
		InputStream is = null;
		// The body is copied in 2048-byte chunks, and each chunk posts one progress update.
		byte[] buf = new byte[2048];
		int len = 0;
		FileOutputStream fos = null;
		File file = null;
		try {
			is = response.getByteStream();
			final long total = response.getContentLength();
			LLLog.e("filecallback length: " + total);
			long sum = 0;
			if (mSaveFile != null) {
				// Missing parent directories are created first so opening the output stream in a
				// new folder succeeds.
				File dir = mSaveFile.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				fos = new FileOutputStream(mSaveFile);
				while ((len = is.read(buf)) != -1) {
					sum += len;
					fos.write(buf, 0, len);
					// Copied into a final local because the Runnable runs later while sum keeps
					// growing; after two full chunks of an 8192-byte body it reports 4096 / 8192 =
					// 0.5.
					final long finalSum = sum;
					// 下载进度
					if (total > 0) {
						HttpUtils.getInstance().getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								inProgress(finalSum * 1.0f / total);
							}
						});
					}

				}
				fos.flush();
				file = mSaveFile;
			}
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

}
