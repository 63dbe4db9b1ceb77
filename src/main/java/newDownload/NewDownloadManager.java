/*
 * Downloads one file into the cache directory, treating a JSON array of URLs as mirrors tried in
 * order, resuming from a partial ".file" and checking the result with MD5Util against a given md5.
 * startDownload loops on a pooled thread: for each URL it checks that the last path segment equals
 * the expected name, reads the length, and calls goDownload. goDownload streams into the partial
 * file, reports through NewDownloadListen, and renames the partial file to the target when the
 * byte count matches. A thrown failure moves on to the next URL, and close sets a volatile flag
 * the stream loop polls.
 */
package newDownload;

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

public class NewDownloadManager{
    private String TAG="NewDownloadManager";
    //起始下标
    private int mSum=0;
    //文件总长度
    private long mTotal=0;
    //已经下载进度
    private long mCurr=0;
    //下载URL以及文件名
    private JSONArray mUrl;
    /**
     * Both the name each URL must end with and the file name used in the cache directory.
     */
    private String mFileName;



    //发送进度频率ms
    private int PROGRESS_TIME=500;

    //临时文件后缀
    private String LOADING_FILE_NAME=".file";
    //缓存大小
    private int BUFFER_SIZE=1024;
    private Context mContext;
    /**
     * Set by close on the caller's thread and read on the pool thread, hence volatile; only the
     * constructor clears it, so a closed manager stays cancelled.
     */
    private volatile Boolean mIsCancel;
    private NewDownloadListen mCallback;


    public NewDownloadManager(Context context, JSONArray url, String fileName, NewDownloadListen callback){
        mContext = context;
        mUrl = url;
        mFileName = fileName;
        mCallback = callback;
        mIsCancel = false;
    }

    /**
     * With no callback it returns without doing anything. Resetting mSum makes every call start
     * again from the first URL.
     */
    public void startDownload(final String md5){
        if (mCallback==null){
            return;
        }
        mSum=0;
        NewThreadManager.getThreadPool().execute(new Runnable() {
            // The URL count is read once, when the task is created.
            private int MAX_LEN=mUrl.length();
            @Override
            public void run() {
                // If the network is gone before an attempt starts, the loop ends without any
                // callback.
                while (Util.isNetworkConnected(mContext)&&mSum<MAX_LEN) {
                    String outName="";
                    try {
                        String url=(String)mUrl.get(mSum);
                        outName = url.substring(url.lastIndexOf("/")+1,url.length());
                        if (outName != null && !outName.equals(mFileName)) {
                            throw new Exception("下载对象与文件名字不一致");
                        }

                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        // This first connection only reads the total length used for Range and for
                        // detecting completion. A value of -1 means the length is unknown, and
                        // then the download is complete when its stream ends.
                        mTotal = connection.getContentLength();
                        if (connection != null) {
                            connection.disconnect();
                        }
                        goDownload(url, md5,outName);
                        // Also reached after a cancel or after goDownload reports a checksum error
                        // itself, because those paths return without throwing, so no later mirror
                        // is tried.
                        mSum=MAX_LEN;
                    }catch (Exception e){
                        // With three URLs, failures on the first two move on silently; a third
                        // failure makes mSum 3 and reports the error with that URL's name.
                        mSum++;
                        if(!Util.isNetworkConnected(mContext)||mSum>=MAX_LEN){
                            mCallback.error(e,outName);
                            Log.e(TAG,e.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Failures are rethrown so startDownload can try the next mirror. Disk names come from
     * mFileName, while callbacks use fileName.
     */
    private void goDownload(String url, String md5,String fileName) throws Exception {
        HttpURLConnection connection = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {

            File cacheDir = Util.getCacheDirectory(mContext);
            File loadingFile = new File(cacheDir, mFileName + LOADING_FILE_NAME);
            File targetFile = new File(cacheDir, mFileName);
            // A target already present that passes the check is reported complete without any
            // request.
            if (targetFile.exists() &&MD5Util.checkFile(targetFile, md5)) {
                mCallback.onComplete(targetFile,fileName);
                return;
            }
            targetFile.delete();
            mCurr = 0;
            if (loadingFile.exists()) {
                // Resumes from the partial file's size. The stream below is opened in append mode
                // when the server answers 206, so the new bytes follow the old ones.
                mCurr = loadingFile.length();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(5000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            // Uncompressed, so the saved bytes and their count match the file and its length.
            connection.setRequestProperty("Accept-Encoding", "identity");
            // With 400 bytes on disk and a total of 1000, this asks for "bytes=400-1000".
            if (mCurr != 0) {
                connection.setRequestProperty("Range", "bytes=" + mCurr + "-" + mTotal);
            }
            // Any other status is thrown with the code as its message.
            if (HttpURLConnection.HTTP_OK != connection.getResponseCode()
                    && HttpURLConnection.HTTP_PARTIAL != connection.getResponseCode()) {
                throw new Exception("" + connection.getResponseCode());
            }
            // A 200 answer carries the whole file, so the partial data is replaced, not appended to.
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                mCurr = 0;
            }
            fos = new FileOutputStream(loadingFile, mCurr != 0);
            is = connection.getInputStream();
            byte[] bytes = new byte[BUFFER_SIZE];
            int n;
            long start = System.currentTimeMillis();
            while ((n = is.read(bytes)) != -1) {
                fos.write(bytes, 0, n);
                mCurr += n;
                if (mCallback != null) {
                    // Reports the last chunk at once, so JS sees the full count even inside the
                    // 500 ms window.
                    if (mCurr == mTotal) {
                        mCallback.onloading(mTotal, mCurr,fileName);
                    }
                }
                // Limits progress reports to about one per PROGRESS_TIME milliseconds.
                if (System.currentTimeMillis() - start > PROGRESS_TIME) {
                    mCallback.onloading(mTotal, mCurr,fileName);
                    start = System.currentTimeMillis();
                }
                // Checked after each buffer is written, so up to BUFFER_SIZE more bytes can land
                // after close. The partial file is kept, so a later run can resume from it.
                if (mIsCancel) {
                    mCallback.onloading(mTotal, mCurr,fileName);
                    mCallback.cancel(loadingFile,fileName);
                    break;
                }
            }
            // An unknown length (-1) is complete when the stream ends; a count that falls short or
            // overshoots is thrown, so the next mirror is tried.
            if (mCurr == mTotal || (mTotal < 0 && !mIsCancel)) {
                File file = new File(cacheDir, mFileName);
                boolean isSuccess = loadingFile.renameTo(file);
                // On a failed rename or checksum the file is deleted and the error is reported
                // here instead of being thrown.
                if (isSuccess && MD5Util.checkFile(file, md5)) {
                    mCallback.onComplete(file,fileName);
                } else {
                    file.delete();
                    mCallback.error(new Exception("下载失败"),fileName);
                }
            } else if (!mIsCancel) {
                throw new Exception("下载失败");
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns the first nonzero length among URLs whose last segment matches fileName, so an
     * unknown -1 is returned as well. It connects on the calling thread and returns 0 when every
     * URL fails or reports 0.
     */
    public static Long getTotalLength(JSONArray urls,String fileName){
        int length=urls.length();
            for (int i=0;i<length;i++){
                try {
                    String url=(String)urls.get(i);
                    String outName = url.substring(url.lastIndexOf("/")+1,url.length());
                    if (outName != null && !outName.equals(fileName)) {
                        throw new Exception("下载对象与文件名字不一致");
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    long contentLength = connection.getContentLength();
                    connection.disconnect();
                    if (contentLength != 0) {
                        return contentLength;
                    }
                } catch (Exception e) {
                    // Only the last URL's failure is logged.
                    if (i+1<length) {
                        continue;
                    }
                    Log.e("NewDownloadManager",e.toString());
                }
            }
            return Long.valueOf(0);
    }

    /**
     * Takes effect at the next buffer read in goDownload.
     */
    public void close(){
        mIsCancel=true;
    }

    protected String getsdfdsfdfaUrl() {
        return "http://www.edsdddfdsfsdfate.json";
    }
}
