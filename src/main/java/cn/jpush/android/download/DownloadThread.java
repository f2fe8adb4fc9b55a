/*
 * Downloads one byte range of a file over HTTP on a worker thread and writes it into a local file
 * at the matching offset, reporting each outcome to a DownloadListener keyed by this thread's
 * index. Other threads steer it through pause, resume, cancel and cancelByError, which set
 * volatile flags that the read loop polls between chunks. execute makes up to six attempts with
 * five seconds between them. Each attempt either returns after a terminal callback or falls
 * through to a retry. status records the current phase for isDownloading and isPaused.
 */
package cn.jpush.android.download;

import cn.jpush.android.utils.BaseRunnable;
import cn.jpush.android.utils.IoUtils;
import cn.jpush.android.helper.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread
  extends BaseRunnable
{
  private String url;//下载地址
  private int index;//线程id
  private int startPos;//开始点
  private int endPos;//结束点
  private int status;
  private String fileName;
  private String filePath;
  private DownloadListener listener;
  /**
   * True only when the task reports range support and resuming is allowed. Requests then carry a
   * Range header, and retries continue from downloadedPos instead of restarting at zero.
   */
  private boolean canResume;
  /**
   * Written by pause, resume, cancel and cancelByError from other threads and polled by execute,
   * hence volatile.
   */
  private volatile boolean paused;//是否暂停标志
  private volatile boolean cancelled;
  private volatile boolean errored;
  /**
   * Set when execute starts so cancel and cancelByError can interrupt the thread, waking it from
   * the pause sleep or the retry sleep.
   */
  private volatile Thread worker;
  
  public DownloadThread(DownloadTask task, int index, int startPos, int endPos, DownloadListener listener)
  {
    this.name = "InAppDownloadThread";
    this.url = task.url;
    this.index = index;
    this.startPos = startPos;
    this.endPos = endPos;
    this.fileName = task.getFileName();
    this.filePath = task.getFilePath();
    this.listener = listener;
    this.canResume = (task.rangeSupported && (task.resumable));
  }
  
  @Override
  public void execute()
  {
    // Absolute file offset of the next byte. With resumable ranges it starts at startPos and
    // advances with each write, so a retry asks only for the bytes still missing.
    int downloadedPos = canResume ? startPos : 0;
    // Byte count reached before a non-resumable failure reset the file; the 200 branch compares
    // against it to mark re-downloaded bytes.
    int lastDownloadedPos = 0;
    int retryTimes = 0;
    this.worker = Thread.currentThread();
    while (true)
    {
      try
      {
        File file = new File(filePath);
        this.status = 3;
        InputStream inputStream = null;
        RandomAccessFile aFile = null;
        HttpURLConnection con = null;
        try
        {
          Logger.d("InAppDownloadThread", "start downloadUrl: " + url);
          con = (HttpURLConnection)new URL(url).openConnection();
          con.setRequestMethod("GET");
          con.setConnectTimeout(15000);
          //连接超时
          con.setReadTimeout(15000);
          //读取结果超时
          con.setRequestProperty("Connection", "Keep-Alive");
          con.setRequestProperty("Charset", "UTF-8");
          con.setRequestProperty("Accept-Encoding", "gzip, deflate");
          // Without resumable ranges the whole body is written from offset 0.
          int seekPos = 0;
          if (canResume) {
            // HTTP ranges are inclusive, so downloadedPos 0 and endPos 1023 request exactly 1024
            // bytes.
            con.setRequestProperty("Range", "bytes=" + downloadedPos +  "-" + endPos);
            Logger.v("InAppDownloadThread", "use range download, " + "startPos: " + downloadedPos + ", endPos: " + endPos);
            seekPos = downloadedPos;
          }
          con.connect();

          // "rwd" writes every content change to storage synchronously; the file is not truncated,
          // and writing begins at seekPos.
          aFile = new RandomAccessFile(file, "rwd");
          //设置写入起点
          aFile.seek(seekPos);
          int code = con.getResponseCode();
          con.getContentLength();
          // A 206 reply is a range response. On a pause, cancel or error flag the loop just
          // breaks, and the checks after the loop choose the callback; the file is kept only when
          // paused.
          if (code == HttpURLConnection.HTTP_PARTIAL) {
            byte[] buffer = new byte[10240];
            inputStream = con.getInputStream();
            for (;;)
            {
              int len = inputStream.read(buffer);
              if (len == -1) {
                //最后的结果-1
                break;
              }
              if ((this.paused) || (this.cancelled) || (this.errored)) {
                Logger.w("InAppDownloadThread", "user interrupt apk download task");
                if ((!this.paused) && (file.exists())) {
                  file.delete();
                }
                break;
              }
              aFile.write(buffer, 0, len);
              downloadedPos += len;
              if (this.listener != null) {
                this.listener.onProgress(this.index, len, true);
              }
            }
          } else if (code == HttpURLConnection.HTTP_OK) {
            byte[] buffer = new byte[10240];
            inputStream = con.getInputStream();
            for (;;)
            {
              int len = inputStream.read(buffer);
              if (len == -1) {
                break;
              }
              if ((this.cancelled) || (this.errored)) {
                Logger.w("InAppDownloadThread", "user interrupt apk download task");
                if (file.exists()) {
                  file.delete();
                }
                if (this.listener != null) {
                  this.listener.onCancel(this.index);
                }
                return;
              }
              aFile.write(buffer, 0, len);
              downloadedPos += len;
              //重试后，下载量追上上次进度时才标记为有效进度
              boolean validProgress = (retryTimes <= 0) || (downloadedPos >= lastDownloadedPos);
              if (this.listener != null) {
                this.listener.onProgress(this.index, len, validProgress);
              }
              // Waits in 30 ms sleeps until resume clears paused. Cancel or error ends the wait
              // early, and the next chunk's check or the checks after the loop then handle it.
              while (this.paused)
              //暂停
              {
                this.status = 4;
                try
                {
                  Thread.sleep(30L);
                  if ((this.cancelled) || (this.errored)) {
                    break;
                  }
                }
                catch (InterruptedException ignored)
                {
                }
              }
              this.status = 3;
            }
          } else {
            //返回状态错误
            Logger.w("InAppDownloadThread", "download with server error, code: " + code);
            this.status = 8;
            if (this.listener != null) {
              this.listener.onError(this.index,  "server error:" + code);
            }
            return;
          }
          // paused is checked before cancelled and errored, so a thread that is both paused and
          // cancelled reports onPause.
          if (this.paused) {
            Logger.d("InAppDownloadThread", "download thread -> pause");
            this.status = 4;
            if (this.listener != null) {
              this.listener.onPause(this.index);
            }
            return;
          } else if (this.cancelled) {
            Logger.d("InAppDownloadThread", "download thread -> cancel");
            this.status = 6;
            if (this.listener != null) {
              this.listener.onCancel(this.index);
            }
            return;
          } else if (this.errored) {
            Logger.d("InAppDownloadThread", "download thread -> error");
            this.status = 8;
            if (this.listener != null) {
              this.listener.onError(this.index,  "cancel manually by error");
            }
            return;
          } else {
            Logger.d("InAppDownloadThread", "download thread -> completed");
            this.status = 7;
            if (this.listener != null) {
              this.listener.onCompleted(this.index);
            }
            return;
          }
        }
        catch (Throwable throwable)
        {
          Logger.w("InAppDownloadThread", "download apk, url: " + this.url + " failed, " + throwable.getMessage());
          // Without resumable ranges partial data cannot be continued. The file is deleted and the
          // next attempt restarts at zero, keeping how far it got for the valid-progress check.
          if ((!this.canResume) && (file.exists()))
          {
            file.delete();
            lastDownloadedPos = downloadedPos;
            downloadedPos = 0;
          }
          // A failure while paused or cancelled ends the thread; any other failure falls through
          // to the retry logic below.
          if (this.paused)
          {
            Logger.w("InAppDownloadThread", "user pause download task");
            this.status = 4;
            if (this.listener != null) {
              this.listener.onPause(this.index);
            }
            return;
          }
          else if (this.cancelled)
          {
            Logger.w("InAppDownloadThread", "user cancel download task");
            this.status = 6;
            if (this.listener != null) {
              this.listener.onCancel(this.index);
            }
            return;
          }
        }
        finally
        {
          if (con != null) {
            con.disconnect();
          }
          if (inputStream != null) {
            IoUtils.closeQuietly(inputStream);
          }
          if (aFile != null) {
            IoUtils.closeQuietly(aFile);
          }
        }
      }
      catch (Exception e)
      {
        // Catches whatever escapes the inner block, such as a failure during the finally cleanup,
        // so the loop still proceeds to a retry.
        Logger.d("InAppDownloadThread", "http client execute error:" + e.getMessage());
      }
      catch (AssertionError error)
      {
        Logger.e("InAppDownloadThread", "Catch AssertionError to avoid http close crash - " + error.toString());
      }
      // retryTimes is checked before it is incremented, giving six attempts in all: the first plus
      // five retries. The final message then reports 5.
      if (retryTimes >= 5) {
        break;
      }
      retryTimes++;
      try
      {
        Thread.sleep(5000L);
      }
      catch (InterruptedException ignored) {}
      if (this.listener != null)
      {
        this.listener.onRetry(this.index);
      }
    }
    // Reached only after every attempt failed without a pause or cancel.
    Logger.w("InAppDownloadThread", "try times: " + retryTimes + " download apk failed.");
    this.status = 8;
    if (this.listener != null) {
      this.listener.onError(this.index, "try " + retryTimes + " times steal failed");
    }
  }
  
  public void pause()
  {
    Logger.d("InAppDownloadThread", "[pause], index: " + this.index);
    // Only sets the flag. A range (206) transfer stops at its next chunk and reports onPause,
    // while a full (200) transfer waits in place for resume.
    this.paused = true;
  }
  
  public void resume()
  {
    Logger.d("InAppDownloadThread", "[resume], index: " + this.index);
    // Only wakes a full (200) transfer waiting in its pause loop; a range transfer that already
    // returned is not restarted here.
    this.paused = false;
  }
  
  public void cancel()
  {
    Logger.d("InAppDownloadThread", "[cancel], index: " + this.index);
    // The flag is set before the interrupt so the thread sees cancelled when it wakes.
    this.cancelled = true;
    //中断下载线程
    interruptWorker();
  }
  
  public boolean isDownloading()
  {
    // 3 is set at the start of each attempt and again after each pause wait; the paused state uses
    // 4.
    return this.status == 3;
  }
  
  public boolean isPaused()
  {
    return this.status == 4;
  }
  
  public void cancelByError()
  {
    Logger.d("InAppDownloadThread", "[cancelByError], index: " + this.index);
    // If the flag is seen after the read loop, the thread reports onError. Inside the full-body
    // loop it reports onCancel, as cancel does.
    this.errored = true;
    interruptWorker();
  }

  private void interruptWorker()
  {
    Thread thread = this.worker;
    if (thread != null) {
      thread.interrupt();
    }
  }
  
  /**
   * Every callback receives this thread's index. onProgress gets the size of one chunk, not a
   * running total, and valid is false while a restarted transfer is still catching up.
   */
  interface DownloadListener
  {
    void onProgress(int index, int length, boolean valid);
    
    void onCompleted(int index);
    
    void onError(int index, String message);
    
    void onPause(int index);
    
    void onCancel(int index);
    
    void onRetry(int index);
  }
}
