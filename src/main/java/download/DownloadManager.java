/*
 * Downloads one file into the app cache directory, trying a list of addresses in turn and
 * reporting to a DownloadListen. startDownload runs a pool task that works through the addresses.
 * For each one it checks the last path segment against mFileName, stores the content length in
 * mTotal and calls goDownload; a normal return ends the loop, and an exception moves on to the
 * next address. goDownload resumes from a partial temp file and streams into it with throttled
 * progress events, then renames the file and checks its MD5. close raises a flag that the read
 * loop polls.
 */
package download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

import util.MD5Util;
import util.Util;

/**
 * 文件下载类
 */

public class DownloadManager {
    private String TAG = "DownloadManager";
    private DownloadListen mCallback;
    private Context mContext;
    private JSONArray mUrl;
    private String mFileName;
    /**
     * Written by close on another thread and read after each chunk. Only the constructor clears
     * it, so a closed instance cancels any later download after one chunk.
     */
    private volatile Boolean mIsCancel;
    /**
     * Index in mUrl of the address being tried; it is set to the list length after goDownload
     * returns, which ends the loop.
     */
    private int mSum = 0;
    private long mTotal = 0;
    private long mCurr = 0;
    private int PROGRESS_TIME = 500;
    private String LOADING_FILE_NAME = ".file";
    private int BUFFER_SIZE = 1024;

    protected String getsdfdssdsdfdfaUrl() {
        return "httsdsdfate.json";
    }

    public DownloadManager(Context mContext, JSONArray mUrl, String mFileName, DownloadListen mCallback) {
        this.mContext = mContext;
        this.mUrl = mUrl;
        this.mFileName = mFileName;
        this.mCallback = mCallback;
        this.mIsCancel = false;
    }

    /**
     * 下载
     *
     * @param url
     * @param md5
     */
    private void goDownload(String url, String md5) throws Exception {
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            // 临时文件
            File cache = Util.getCacheDirectory(mContext);
            File tempFile = new File(cache, mFileName + LOADING_FILE_NAME);
            File file = new File(cache, mFileName);
            // 本地已经存在了
            if (file.exists() && MD5Util.checkFile(file, md5)) {
                mCallback.onComplete(file);
                return;
            } else {
                file.delete();
            }

            // 读取已下载的进度
            mCurr = 0;
            if (tempFile.exists()) {
                // The temp file survives cancels and failures, so its length is the offset the
                // next request resumes from.
                mCurr = tempFile.length();
            }

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(10000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // Uncompressed, so the saved bytes and their count match the file and its length.
            conn.setRequestProperty("Accept-Encoding", "identity");
            if (mCurr != 0) {
                // For example, 4096 bytes saved and mTotal 10000 give bytes=4096-10000.
                conn.setRequestProperty("Range", "bytes=" + mCurr + "-" + mTotal);
            }
            if (200 != conn.getResponseCode() && 206 != conn.getResponseCode()) {
                throw new Exception("" + conn.getResponseCode());
            }

            // A 200 answer carries the whole file, so the partial data is replaced, not appended to.
            if (200 == conn.getResponseCode()) {
                mCurr = 0;
            }
            // 获取请求
            fos = new FileOutputStream(tempFile, mCurr != 0);
            is = conn.getInputStream();
            byte[] b = new byte[BUFFER_SIZE];
            int len = 0;

            // 处理进度条
            long current_time = System.currentTimeMillis();
            while ((len = is.read(b)) != -1) {
                fos.write(b, 0, len);
                mCurr = mCurr + len;
                //最后一次的时候
                if (mCallback != null && mCurr == mTotal) {
                    // Fired on the chunk that reaches mTotal exactly, so the final count is
                    // reported even inside the 500 ms throttle window.
                    mCallback.onloading(mTotal, mCurr);
                }

                if (System.currentTimeMillis() - current_time > PROGRESS_TIME) {
                    mCallback.onloading(mTotal, mCurr);
                    current_time = System.currentTimeMillis();
                }
                // Checked after the chunk is written, so the temp file holds every byte counted
                // and can be resumed later.
                if (mIsCancel) {
                    mCallback.onloading(mTotal, mCurr);
                    mCallback.cancel(tempFile);
                    break;
                }
            }

            // An unknown length (-1) is complete when the stream ends; a count that falls short or
            // overshoots is thrown, so the next address is tried.
            if (mCurr == mTotal || (mTotal < 0 && !mIsCancel)) {
                File final_file = new File(cache, mFileName);
                // If the rename succeeds but the hash fails, the renamed file is deleted and the
                // next attempt starts from zero. This is reported through error rather than
                // thrown, so no other address is tried.
                if (tempFile.renameTo(final_file) && MD5Util.checkFile(final_file, md5)) {
                    mCallback.onComplete(final_file);
                } else {
                    final_file.delete();
                    mCallback.error(new Exception("下载失败"));
                }
            } else if (!mIsCancel) {
                throw new Exception("下载失败");
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }


    /**
     * 获取文件大小后开始下载，失败时依次尝试下一个地址
     *
     * @param md5
     */
    public void startDownload(final String md5) {
        // Without a listener nothing starts, because the task below calls mCallback without
        // checking it.
        if (mCallback == null) {
            return;
        }
        mSum = 0;
        ThreadManager.getThreadPool().execute(new Runnable() {
            private int MAX_LEN = mUrl.length();

            @Override
            public void run() {
                // Stops when the network drops, after a goDownload call returns normally (mSum set
                // to MAX_LEN), or once every address has thrown.
                while (Util.isNetworkConnected(mContext) && mSum < MAX_LEN) {
                    try {
                        HttpURLConnection url_c = null;
                        // 默认使用第一个
                        String url_name = (String) mUrl.get(mSum);
                        // For example, …/dir/app.apk yields app.apk; an address whose last segment
                        // differs from mFileName throws, and the next one is tried.
                        String file_name = url_name.substring(url_name.lastIndexOf("/") + 1, url_name.length());
                        if (file_name == null || file_name.equals(mFileName)) {
                            url_c = (HttpURLConnection) new URL(url_name).openConnection();
                            // getContentLength returns -1 when the server does not send a length;
                            // goDownload then completes when the stream ends.
                            mTotal = url_c.getContentLength();
                            if (url_c != null) {
                                url_c.disconnect();
                            }

                        } else {
                            throw new Exception("下载对象与文件名字不一致");
                        }

                        goDownload(url_name, md5);
                        mSum = MAX_LEN;
                    } catch (Exception e) {
                        mSum = mSum + 1;
                        // Earlier failures stay silent; only the last address's error, or one
                        // raised after the network drops, reaches the listener.
                        if (!Util.isNetworkConnected(mContext) || mSum >= MAX_LEN) {
                            mCallback.error(e);
                            Log.e(TAG, e.toString());
                        }
                    }
                }

            }
        });
    }

    /**
     * 手动关闭
     */
    public void close() {
        // Only raises the flag; the worker sees it once its current read returns.
        mIsCancel = true;
    }

}
