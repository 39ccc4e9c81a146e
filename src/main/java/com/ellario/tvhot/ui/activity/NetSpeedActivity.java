/*
 * Runs a network speed test: a button press starts a background ping and a background download of
 * a fixed URL, and the handler turns their shared state into screen updates. One DownloadProgress
 * object is shared by the downloader thread, the SpeedTester, a watcher thread and the handler.
 * The watcher polls that object once a second and posts refresh messages, then posts either a
 * finish or a failure message. A running GIF animation stands for a test in progress:
 * startSpeedTest starts it, and the finish and failure messages or onPause stop it.
 */
package com.ellario.tvhot.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellario.tvhot.R;
import com.ellario.tvhot.util.DownloadProgress;
import com.ellario.tvhot.util.FileDownloader;
import com.ellario.tvhot.util.NetUtils;
import com.ellario.tvhot.util.PingUtils;
import com.ellario.tvhot.util.SpeedTester;
import com.ellario.tvhot.util.TvLog;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class NetSpeedActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView speedText;
    private TextView pingText;
    private TextView resultText;
    private TextView costText;
    private TextView progressText;
    private Button startButton;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private GifDrawable gifDrawable;
    /**
     * Average round trip in ms, written by the ping thread and read by the handler for message 1;
     * it stays 0 when the ping returns null.
     */
    private int pingTime=0;
    private int pingDiff;
    /**
     * Fixed source fetched by FileDownloader on every test.
     */
    private String testUrl = "http://3g.163.com/links/4636";
    byte[] responseData;
    /**
     * Created anew for each test and read or written by the downloader, SpeedTester, watcher and
     * handler; null until the first test starts.
     */
    DownloadProgress speedInfo=null;
    // The thread that watches the running test; alive until the test has ended.
    private Thread watcher;
    private String avgPing="0";
    /**
     * Built on the main thread, so worker threads post here and views are updated on the UI
     * thread. 0 refreshes speed and progress, 1 shows the ping time, 2 keeps the first comma field
     * of a String as avgPing, 3 finishes the test and 4 ends a test whose download failed.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0: //速度变化
                    showSpeed(speedInfo.speed);
                    // Multiplies before dividing so long arithmetic keeps the percentage: 512000
                    // of 2048000 bytes gives 51200000/2048000 = 25, whereas dividing first would
                    // give 0.
                    showProgress((int)(speedInfo.downloadedBytes*100/speedInfo.totalBytes));
                    break;
                case 1://ping消息
                    pingText.setText(pingTime+"ms");
                    break;
                case 2:
                    // Only the part before the first comma is kept, so "35,12" sets avgPing to
                    // "35".
                    String msgStr=(String)msg.obj;
                    String[] msgArr=msgStr.split(",");
                    avgPing=msgArr[0];
                    break;
                case 3://结束
                    if(gifDrawable.isRunning())
                        gifDrawable.stop();
                    // avgPing stays "0" unless a message 2 has arrived.
                    resultText.setText(avgPing);
                    costText.setText(speedInfo.averageSpeed);
                    // The watcher zeroes downloadedBytes before posting this message, so the bar
                    // is set to 100 directly instead of being computed.
                    showProgress(100);
                    startButton.setText("重新测速");
                    break;
                case 4://下载失败
                    if(gifDrawable.isRunning())
                        gifDrawable.stop();
                    startButton.setText("重新测速");
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_start:
                // The running animation is the "test in progress" flag, so presses are ignored
                // until message 3 or 4 stops it. onPause stops it too, so a watcher still alive
                // also marks a test in progress.
                if(gifDrawable.isRunning() || (watcher != null && watcher.isAlive()))
                    return;
                if(!gifDrawable.isRunning()){
                    // Without a network the test does not start and the animation stays stopped,
                    // so the button remains usable.
                    if(NetUtils.isNetworkAvailable(this))
                        startSpeedTest();
                    else
                        Toast.makeText(this,"网络不可用，请稍后再试！",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_net_speed);
        speedText=findViewById(R.id.speed_text);
        pingText=findViewById(R.id.ping_text);
        resultText=findViewById(R.id.result_text);
        costText=findViewById(R.id.cost_text);
        progressText=findViewById(R.id.progress_text);
        startButton=findViewById(R.id.btn_start);
        progressBar=findViewById(R.id.progressBar);
        gifView=findViewById(R.id.gif_img);
        gifDrawable=(GifDrawable)gifView.getDrawable();
        TvLog.logError("getDuration: "+gifDrawable.getDuration());
        // The drawable is cast from the layout's GIF view and stopped at once, so that a running
        // animation means only that a test is in progress.
        if(gifDrawable.isRunning())
            gifDrawable.stop();
        progressBar.setProgress(0);
        // Shows "0 KB/s" before any test has run.
        showSpeed(0);
    }

    /**
     * Resets every readout, then starts three threads: the ping, the downloader and the watcher.
     * The new DownloadProgress must exist before any thread starts, because all of them use it.
     * Starting the animation here makes further presses be ignored.
     */
    private void startSpeedTest(){
        pingText.setText("0");
        resultText.setText("0");
        costText.setText("0");
        startButton.setText("测速中");
        showSpeed(0);
        showProgress(0);
        speedInfo=new DownloadProgress();
        gifDrawable.start();
        pingBaidu();
        final Thread downloader = new Thread() {
            public void run() {
                // 检测网络速度
                SpeedTester speedTester = new SpeedTester(NetSpeedActivity.this, handler,speedInfo);
                speedTester.start();
                // Blocks until the download ends; the watcher treats this thread ending before all
                // bytes arrive as a failure.
                responseData = FileDownloader.downloadFile(testUrl, speedInfo);
            };
        };
        downloader.start();
        watcher = new Thread() {
            public void run() {
                Log.i("开始", "**********开始  netWorkSpeedInfo1*******");
                // Polls once a second until every byte has arrived or the download has ended
                // short, posting message 0 on each pass.
                while (speedInfo.downloadedBytes < speedInfo.totalBytes && downloader.isAlive()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                }
                // Success needs the byte counts to match exactly; an early end posts 4 and leaves
                // the speed and result readouts as they were.
                if(speedInfo.downloadedBytes==speedInfo.totalBytes){
                    speedInfo.downloadedBytes = 0;
                    // The average is the total size passed to formatSpeed along with the time
                    // between startTime and endTime.
                    speedInfo.averageSpeed=SpeedTester.formatSpeed(speedInfo.totalBytes, (speedInfo.endTime-speedInfo.startTime));
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(4);
                }
            }
        };
        watcher.start();
    }

    /**
     * Passes 10 and 4000 to PingUtils.pingHost on a background thread. rs[0] and rs[2] give min
     * and max, and rs[1] gives the shown time; each is rounded from a float string, so "23.6"
     * becomes 24.
     */
    private void pingBaidu(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] rs = PingUtils.pingHost("www.baidu.com",10,4000);
                if(rs==null)
                    return;
                int min = Math.round(Float.valueOf(rs[0]));
                int max = Math.round(Float.valueOf(rs[2]));
                pingTime=Math.round(Float.valueOf(rs[1]));
                pingDiff=max-min;
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    private void showSpeed(long speed) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Zero skips formatSpeed and gives "0 KB/s"; other values are formatted against 1000 ms.
        // The text must be a number and a unit joined by a space, because both halves are read by
        // index.
        String speedText=speed==0?"0 KB/s":SpeedTester.formatSpeed(speed,1000);
        String  number=speedText.split(" ")[0];
        String  unit= speedText.split(" ")[1];
        SpannableString numberSpan = new SpannableString(number);
        // Only the number is enlarged, to 1.2 times the size of the unit.
        numberSpan.setSpan(new RelativeSizeSpan(1.2f), 0, numberSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(numberSpan);
        spannableStringBuilder.append(unit);
        this.speedText.setText(spannableStringBuilder);
    }

    private void showProgress(int prog){
        progressText.setText(prog+"%");
        progressBar.setProgress(prog);
        // A maximum of 100 makes the int passed in a percentage.
        progressBar.setMax(100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The animation stops; the watcher still marks a running test for onClick.
        if(gifDrawable.isRunning())
            gifDrawable.stop();
    }
}
