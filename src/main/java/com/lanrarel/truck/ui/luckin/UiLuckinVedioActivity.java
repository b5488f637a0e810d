/*
 * Plays a video from the path or URL given in the intent's "PATH" extra, in a VideoView inside a
 * window with no title, with a MediaController bar attached for play, pause and seek.
 */
package com.lanrarel.truck.ui.luckin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanrarel.truck.R;
import com.lanrarel.truck.util.SysApplication;

public class UiLuckinVedioActivity extends Activity {
    VideoView mVideoNet;
    String path ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置title不显示
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.ui_luckin_playvedio);
        // Read before initNetVideo, which hands this value to the VideoView unchanged.
        path = this.getIntent().getStringExtra("PATH");
        mVideoNet=(VideoView)findViewById(R.id.video_net);
        initNetVideo();
    }
    @SuppressWarnings("deprecation")
    private void initNetVideo() {
        //创建一个MediaController媒体控制条
        MediaController localMediaController = new MediaController(this);
        //把媒体控制条添加到VideoView组件中
        mVideoNet.setMediaController(localMediaController);
        //设置视频路径并播放视频
        String url = path;
        mVideoNet.setVideoPath(url);
        // Called right after setVideoPath; VideoView begins playback once the source is prepared,
        // so the call does not wait for loading.
        mVideoNet.start();
    }

}
