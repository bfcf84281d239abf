/*
 * Downloads the file at url into downloadDir under patchName, then builds the APK path handed to
 * the callback. When isUpdate is true, BsPatchJNI combines the installed APK with the downloaded
 * diff into newApkName; otherwise the downloaded file itself is the result. doInBackground runs
 * off the UI thread and writes the progress and savedPath fields. onProgressUpdate and
 * onPostExecute read those fields on the UI thread and forward them to the DownloadCallback, so
 * listener must be non-null.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.nicfei.update.BsPatchJNI;
import com.brivolor.android.modao.util.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadTask extends AsyncTask<Void, Void, Boolean> {
    public String url = "";
    public DownloadCallback listener;
    public Context context;
    /**
     * Whole-percent progress, written by doInBackground just before each publishProgress call and
     * read in onProgressUpdate.
     */
    public int progress;
    public String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
    public String newApkName = "modao_new.apk";
    public String patchName = "modao_update.apk";  //差分包名称
    public String savedPath ="";//下载成功后的全路径
    public boolean isUpdate = true;  //是否增量更新，true时用差分包合成新apk

    public ApkDownloadTask(Context context, String apkurl, boolean isupdate, DownloadCallback listener) {
        this.context = context;
        this.url = apkurl;
        this.listener = listener;
        isUpdate = isupdate;
        if (!Common.INSTANCE.isExitsSdcard()) {
            // When Common reports no SD card, the app's internal files directory is used instead,
            // and doInBackground then accepts it without an external mount.
            downloadDir = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/apk/";
        }
    }

    @Override
    public Boolean doInBackground(Void... params) {
        Boolean result = false;
        // Goes ahead if external storage is mounted, or if the directory is the internal fallback
        // set in the constructor. Otherwise nothing is downloaded and false is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || downloadDir.startsWith(context.getApplicationContext().getFilesDir().getAbsolutePath())) {
            InputStream is = null;
            FileOutputStream os = null;
            HttpURLConnection conn = null;
            try {
                int lengthOfFile;
                URL url = new URL(this.url);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getting file length
                lengthOfFile = conn.getContentLength();
                is = conn.getInputStream();

                //创建路径
                File file = new File(downloadDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // 创建文件
                File patch = new File(downloadDir, patchName);
                // Either branch leaves an empty patch file, so a leftover earlier download is
                // never appended to.
                if(patch.exists()){
                    patch.delete();
                    patch.createNewFile();
                }else{
                    patch.createNewFile();
                }

                os = new FileOutputStream(patch);
                int total = 0;
                byte[] buffer = new byte[1024];
                int length;
                while (true) {
                    // The loop ends only when read returns a non-positive count; at end of stream
                    // that is -1, which is also added to total before the check.
                    length = is.read(buffer);
                    total += length;
                    // Bytes read so far over the Content-Length, scaled to 0 to 100; for example,
                    // 512 of 2048 bytes gives 25.
                    progress = (int) ((float) total / lengthOfFile * 100f); //本次读到的字节数/总的字节数=百分比进度
                    publishProgress();
                    if (length <= 0) {
                       //下载完成后查找旧apk位置并开始创建新apk
                        //首先查找旧apk
                        String oldApkSource = ApkInstaller.getOldApkPath(context);
                        File oldApk = new File(oldApkSource);
                        //查看差分包是否下载成功
                        File differFile = new File(downloadDir+patchName);
                        // result becomes true only if both the installed APK and the downloaded
                        // file exist; otherwise onComplete gets false with savedPath still empty.
                        if(oldApk.exists()&&differFile.exists()){
                            //如果isUpdate为false，则将差分包认为是新apk
                            if(isUpdate){
                                savedPath=downloadDir+newApkName;
                                File file1 = new File(savedPath);
                                if(file1.exists()){
                                    // Any output left from an earlier run is removed before
                                    // patching, so the new APK is written fresh.
                                    file1.delete();
                                }
                                // Argument order is old APK, output path, then patch path.
                                BsPatchJNI.patch(oldApkSource,savedPath,downloadDir+patchName);//传递源apk,新apk及差分包路径参数
                            }else{
                                savedPath=downloadDir+patchName;
                            }
                            result = true;
                        }
                        os.close();
                        is.close();
                        return result;
                    } else {
                        os.write(buffer, 0, length);
                    }
                }
            } catch (Exception e) {
                // Any failure in connecting, reading, writing or patching lands here, and the
                // method falls through to return false.
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return result;
    }

    @Override
    public void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        listener.onProgress(progress);
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // aBoolean is the value doInBackground returned; savedPath is the empty string unless a
        // result file was chosen.
        listener.onComplete(aBoolean, savedPath);
    }
    
}
