/*
 * Downloads an HLS playlist and its .ts segments for a FileDownloadObject. startTask submits one
 * M3u8Task to DownloadThreadPool. The task's onPreExecute fetches the playlist, renames it from
 * the downloading path to the final path and parses it. If the playlist points to another
 * playlist, it follows the first one. It then splits the segment URLs into slices and runs each
 * slice in a SegmentDownloader on the pool. onRepeatExecute polls those workers, sums their byte
 * counts into the bean for progress and speed, and sets downloadFinished, which onPostExecute
 * turns into a completion or an error. The volatile executeFailed flag is shared by the parser,
 * the workers and the polling loop.
 */
package com.iqiyi.video.download.filedownload.m3u8;

import android.content.Context;
import android.text.TextUtils;

import downloader.engine.task.BaseDownloadTaskExecutor;
import downloader.engine.task.runnable.BaseTaskRunnable;

import com.iqiyi.video.download.filedownload.callback.ProgressCallback;
import com.iqiyi.video.download.filedownload.http.FileDownloader;
import com.iqiyi.video.download.filedownload.http.HttpDownloadLayer;
import com.iqiyi.video.download.filedownload.pool.DownloadThreadPool;
import com.iqiyi.video.download.filedownload.utils.DownloadLogger;
import com.iqiyi.video.download.filedownload.util.FileHelper;
import com.velreren.baselib.utils.BaseUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.file.FileUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class M3u8DownloadTask extends BaseDownloadTaskExecutor<FileDownloadObject>
{
    private M3u8Task m3u8Task;
    private Context context;
    /**
     * Base number of slices the segment list is split into; one extra slice is added when the
     * segment count is not a multiple of this.
     */
    private int threadCount = 4;

    /**
     * Only the context is kept here; the bean goes to the base class and is read back through
     * getBean() when the task starts.
     */
    public M3u8DownloadTask(Context context,FileDownloadObject fileDownloadObject,com.iqiyi.video.download.recom.db.dao.TaskDao mC3u8TaskDao)
    {
        super(fileDownloadObject);
        this.context = context;
    }

    @Override
    protected boolean startTask()
    {
        // The runnable is created once, so a later start reuses the same instance, including its
        // URL lists and worker list.
        if (m3u8Task == null)
        {
            m3u8Task = new M3u8Task(this, getBean());
        }
        DownloadThreadPool.execute(m3u8Task);
        return true;
    }

    @Override
    protected boolean onFileChecked(String path, boolean execNow)
    {
        // Accepts any path, whatever the value of execNow.
        return true;
    }

    @Override
    protected boolean supportsPause()
    {
        return true;
    }

    @Override
    protected boolean supportsResume()
    {
        return true;
    }

    @Override
    protected boolean supportsCancel()
    {
        return true;
    }


    class M3u8Task extends BaseTaskRunnable<FileDownloadObject>
    {
        private FileDownloadObject downloadObject;
        private BaseDownloadTaskExecutor<FileDownloadObject> callback;
        /**
         * Filled by parseM3u8 and cleared just before each parse, so they always hold the entries
         * of the last playlist read.
         */
        private List<String> m3u8Urls = new ArrayList<>();
        private List<String> tsUrls  = new ArrayList<>();
        private boolean preExecuteSuccess;
        private boolean downloadFinished;
        /**
         * Volatile because segment worker threads write it while the polling loop reads it.
         */
        private volatile boolean executeFailed;
        private File m3u8File;
        private File downloadingFile;
        /**
         * Workers started by onPreExecute and polled by onRepeatExecute; if this list is empty,
         * polling stops at once.
         */
        List<SegmentDownloader> segmentTasks = new ArrayList<>();

        public M3u8Task(BaseDownloadTaskExecutor<FileDownloadObject> callback, FileDownloadObject downloadObject)
        {
            super(3L);
            this.callback = callback;
            this.downloadObject = downloadObject;
            // m3u8File is the final playlist location; downloadingFile is where FileDownloader
            // writes before the rename in onPreExecute.
            this.m3u8File = new File(this.downloadObject.getDownloadPath());
            this.downloadingFile = new File(this.downloadObject.getDownloadingPath());
        }

        /**
         * 下载成功,解析m3u8文件
         */
        private void parseM3u8()
        {
            String m3u8Path = m3u8File.getAbsolutePath();
            int lastSlashIndex = downloadObject.getDownloadUrl().lastIndexOf("/");
            String urlPrefix = "";
            if (lastSlashIndex != -1)
            {
                urlPrefix = downloadObject.getDownloadUrl().substring(0, lastSlashIndex + 1);
                DebugLog.log("M3U8DownloadTask", "urlPrefix:" + urlPrefix);
            }
            BufferedReader br = null;
            try
            {
                File inputFile = new File(m3u8Path);
                FileReader fr;
                fr = new FileReader(inputFile);
                br = new BufferedReader(fr);
                String line;
                while ((line = br.readLine()) != null)
                {
                    // Only lines ending in .m3u8 or .ts after trimming are collected; tags, blank
                    // lines and URLs with a trailing query string are skipped.
                    if (line.trim().endsWith(".m3u8"))
                    {
                        String url = line.trim().contains("://") ? line.trim() : urlPrefix + line;
                        m3u8Urls.add(url);

                    } else if (line.trim().endsWith(".ts"))
                    {
                        String url = line.trim().contains("://") ? line.trim() : urlPrefix + line;
                        tsUrls.add(url);
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                // A read failure marks the whole task as failed, which blocks the segment split in
                // onPreExecute.
                executeFailed = true;
            } finally
            {
                FileUtils.closeQuietly(br);
            }
        }

        @Override
        public long getProgressInterval(long writeToFileInterval)
        {
            // Fixed at three seconds; the passed interval is ignored.
            return 3 * 1000;
        }

        @Override
        public void onPostExecute(FileDownloadObject fileDownloadObject)
        {
            // downloadFinished is set only by onRepeatExecute, after every worker has reported
            // done with no failure.
            if (downloadFinished)
            {
                callback.notifyComplete();
            } else
            {
                callback.notifyError("", true);
            }
        }

        @Override
        public boolean onPreExecute(FileDownloadObject fileDownloadObject)
        {
            // Reset on every call, including the nested call for a second-level playlist.
            executeFailed = false;
            FileDownloader<FileDownloadObject> downloader = new FileDownloader<>(context);
            if (isRunning())
            {
                //下载.m3u8文件
                int result = downloader.download(fileDownloadObject, 1000L, new ProgressCallback<FileDownloadObject>()
                {
                    @Override
                    public void onProgress(FileDownloadObject fileDownloadObject)
                    {
                        DownloadLogger.log("M3U8DownloadTask", " progrss:", fileDownloadObject.getDownloadPercent(), "% speed：", BaseUtils.formatBytes(fileDownloadObject.speed), "/s");
                    }
                });
                //根据文件下载结果处理
                //1000，下载成功，1001，下载失败
                //如果是成功，解析m3u8文件
                switch (result)
                {
                    case 1000:
                    {
                        // The rename result is only logged; parsing reads m3u8File either way.
                        if (FileHelper.renameFile(downloadingFile, m3u8File))
                        {
                            DebugLog.log("M3U8DownloadTask", "rename success");
                        }
                        DebugLog.log("M3U8DownloadTask", "download success,read m3u8 content");
                        m3u8Urls.clear();
                        tsUrls.clear();
                        parseM3u8();
                        if (!m3u8Urls.isEmpty())
                        {//说明下载的是二级m3u8文件，更新url为第一个m3u8文件地址，再下载它
                            // Only the first nested playlist is followed. The bean's URL is
                            // overwritten and the whole download-and-parse step repeats, so the
                            // split below runs inside that inner call.
                            fileDownloadObject.setDownloadUrl(m3u8Urls.get(0));
                            return onPreExecute(fileDownloadObject);

                        } else
                        {//说明获取到一级m3u8文件
                            preExecuteSuccess = true;
                        }
                        break;
                    }
                    case 1001:
                    {
                        DebugLog.log("M3U8DownloadTask", "download error");
                        break;
                    }
                }
                // Result codes other than the two handled cases leave preExecuteSuccess unchanged.
                if (preExecuteSuccess && !executeFailed)//获取到ts文件列表,分给多个线程下载
                {
                    DebugLog.log("M3U8DownloadTask", "preExcureSuccess");

                    // Segments go into a folder named after the playlist file, e.g. saveDir/index
                    // for .../index.m3u8. After a nested playlist is followed, the name comes from
                    // the URL set in the recursive step.
                    String segmentFileDir = fileDownloadObject.getSaveDir()+File.separator+getM3u8FileName(fileDownloadObject.getDownloadUrl());
                    if (tsUrls.size()>0)
                    {

                        List<List<String>> downloadList = new ArrayList<>();
                        // Example: 10 segments with 4 threads gives leftSize 2, urlSetSize 2 and 5
                        // slices: [0,2), [2,4), [4,6), [6,8) and [8,10). With 3 segments,
                        // urlSetSize is 0, so the first four slices are empty and the last takes
                        // [0,3).
                        int leftSize = tsUrls.size()%threadCount;
                        int urlSetSize = tsUrls.size()/threadCount;
                        int dividers = threadCount;
                        if (leftSize>0)//如果不能均分，就开多一个线程
                            dividers = threadCount+1;
                        DebugLog.log("M3U8DownloadTask", "ts size:"+tsUrls.size());
                        DebugLog.log("M3U8DownloadTask", "urlSetSize:"+urlSetSize);
                        DebugLog.log("M3U8DownloadTask", "leftSize:"+leftSize);
                        for (int i = 0;i<dividers;i++)
                        {
                            // The last slice runs to the end of the list so that the remainder is
                            // included; the slices are views backed by tsUrls.
                            if (i==dividers-1)
                            {//最后一份
                                if (leftSize==0)
                                {
                                    downloadList.add(tsUrls.subList(i*urlSetSize,(i+1)*urlSetSize));
                                    DebugLog.log("M3U8DownloadTask", "last thread:[" + i * urlSetSize + "," + (i + 1) * urlSetSize + "]");
                                }else
                                {
                                    downloadList.add(tsUrls.subList(i*urlSetSize,tsUrls.size()));
                                    DebugLog.log("M3U8DownloadTask", "last thread:[" + i * urlSetSize + "," + tsUrls.size() + "]");
                                }
                            }else
                            {
                                downloadList.add(tsUrls.subList(i*urlSetSize,(i+1)*urlSetSize));
                                DebugLog.log("M3U8DownloadTask", "thread"+i+"[" + i * urlSetSize + "," + (i + 1) * urlSetSize + "]");
                            }
                        }
                        // The total size is estimated as the first segment's size times the count,
                        // e.g. 500000 bytes × 10 segments = 5000000.
                        long segmentSize = new HttpDownloadLayer<FileDownloadObject>(context).getFileSize(tsUrls.get(0));
                        fileDownloadObject.totalSize = segmentSize*tsUrls.size();
                        // Each slice gets its own worker, indexed by slice number, all writing
                        // into the same folder.
                        for (int j = 0;j<dividers;j++)
                        {
                            SegmentDownloader segmentDownloader = new SegmentDownloader(downloadList.get(j),j,segmentFileDir);
                            segmentTasks.add(segmentDownloader);
                            DownloadThreadPool.execute(segmentDownloader);
                        }
                    }

                }
            }
            return true;
        }

        @Override
        public void onExecuteError(FileDownloadObject fileDownloadObject)
        {

        }

        @Override
        public void onCancelled(FileDownloadObject fileDownloadObject)
        {

        }

        @Override
        public FileDownloadObject getBean()
        {
            return downloadObject;
        }

        private String getM3u8FileName(String downloadUrl)
        {
            // Returns an empty string when the URL has no slash.
            if (TextUtils.isEmpty(downloadUrl))
                return "";
            String tsFileName = "";
            int lastSlashindex = downloadUrl.lastIndexOf("/");
            if (lastSlashindex!=-1)
                tsFileName = downloadUrl.substring(lastSlashindex+1).replace(".m3u8","");
            return tsFileName;
        }

        @Override
        public boolean onRepeatExecute(FileDownloadObject fileDownloadObject)
        {
            DebugLog.log("M3U8DownloadTask", "onRepeatExecute");
            long lastNotifyTime = System.currentTimeMillis();
            // The baseline for the speed calculation starts from the bean's current completed
            // size.
            long lastCompleteSize = fileDownloadObject.getCompleteSize();
            while (isRunning())
            {
                // Ends polling on any worker failure, or when no workers were started.
                if (executeFailed || segmentTasks.isEmpty())
                    break;
                boolean allSegmentsDone = !segmentTasks.isEmpty();
                // Recomputed from zero on each pass as the sum of every worker's running byte
                // count.
                fileDownloadObject.completeSize = 0;
                for (SegmentDownloader segmentDownloader : segmentTasks)
                {
                    if (!segmentDownloader.done)
                        allSegmentsDone = false;
                    DebugLog.log("M3U8DownloadTask", "runnable" + segmentDownloader.getIndex() + ">" + segmentDownloader.getDownloadedBytes());
                    fileDownloadObject.completeSize += segmentDownloader.getDownloadedBytes();
                }
                // Progress is only reported once 500 ms have passed since the last report; until
                // then the loop only re-sums the counts.
                long now = System.currentTimeMillis();
                long timeGap = now - lastNotifyTime;
                DebugLog.log("M3U8DownloadTask", "timeGap:" + timeGap);
                //至少间隔500毫秒才通知一次进度
                if (timeGap < 500)
                    continue;
                DebugLog.log("M3U8DownloadTask", "notify progress:" + now);
                long downloadedSinceLast = fileDownloadObject.completeSize - lastCompleteSize;
                long speed = 0;
                if (timeGap != 0)
                    speed = 1000 * downloadedSinceLast / timeGap;
                fileDownloadObject.setSpeed(speed);
                lastCompleteSize = fileDownloadObject.completeSize;
                callback.notifyProgress(lastCompleteSize);
                // Completion is checked only after a progress report, so the final count is always
                // reported before the loop ends.
                if (allSegmentsDone && !executeFailed)
                {
                    downloadFinished = true;
                    break;
                }
                // Only advanced when a report is sent, so the next time gap covers the whole
                // period since that report.
                lastNotifyTime = now;
            }
            return true;
        }

        private String getTsFileName(String downloadUrl)
        {
            if (TextUtils.isEmpty(downloadUrl))
                return "";
            String tsFileName = "";
            int lastSlashindex = downloadUrl.lastIndexOf("/");
            if (lastSlashindex!=-1)
                tsFileName = downloadUrl.substring(lastSlashindex+1);
            return tsFileName;
        }

        /**
         * Downloads one slice of segment URLs in order, one file per URL, and keeps a byte count
         * that the polling loop reads.
         */
        class SegmentDownloader implements Runnable
        {
            private List<String> urls;
            private String saveDir;
            private int index;
            private volatile long downloadedBytes;
            /**
             * Both fields are volatile because the pool thread writes them while onRepeatExecute
             * reads them.
             */
            private volatile boolean done;

            public SegmentDownloader(List<String> urls,int index,String saveDir)
            {
                this.urls = urls;
                this.saveDir = saveDir;
                this.index = index;
            }

            public long getDownloadedBytes()
            {
                return  downloadedBytes;
            }

            public int getIndex()
            {
                return index;
            }

            @Override
            public void run()
            {
                for (String url:urls)
                {
                    com.iqiyi.video.download.filedownload.http.DownloadLayer downloadLayer = new HttpDownloadLayer<FileDownloadObject>(context);
                    InputStream is = null;
                    FileOutputStream out = null;
                    String filePath;
                    BufferedOutputStream bos = null;
                    try
                    {
                        // The file is named by the URL's last path segment, so two URLs with the
                        // same final segment write to the same file.
                        filePath = saveDir + File.separator + getTsFileName(url);
                        File fileDir = new File(saveDir);
                        if (!fileDir.exists())
                            fileDir.mkdirs();
                        File targetFile = new File(filePath);
                        // Opening the stream truncates any existing file, so a re-run downloads
                        // each segment again from the start.
                        out = new FileOutputStream(targetFile);
                        is = downloadLayer.openStream(url, -1L, -1L);
                        downloadLayer.getContentLength().longValue();
                        byte[] buf = new byte[1024];
                        bos = new BufferedOutputStream(out);
                        int len;
                        while (true)
                        {
                            len = is.read(buf, 0, 1024);
                            if (len == -1)
                                break;
                            bos.write(buf, 0, len);
                            // The count keeps growing across every URL in this slice; it is never
                            // reset per file.
                            this.downloadedBytes+=len;

                        }
                        bos.flush();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        // Sets the outer task's flag and moves on to the next URL in this slice.
                        executeFailed = true;
                    } finally
                    {
                        FileUtils.closeQuietly(is);
                        FileUtils.closeQuietly(bos);
                        FileUtils.closeQuietly(out);
                    }
                }
                // Set after every URL has been tried, whether or not some failed; the polling loop
                // uses executeFailed to tell the two apart.
                done = true;
            }

        }
    }

}
