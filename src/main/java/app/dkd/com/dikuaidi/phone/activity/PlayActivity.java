/*
 * Plays one call recording streamed from its download address. onCreate fills the header from the
 * Tapephoneinfo extra, builds the MediaPlayer and starts preparing it in the background, and
 * onPrepared starts playback as soon as the stream is ready. The prepared flag is set by
 * onPrepared and cleared by onError, and it gates the play/pause button so start and pause are
 * only sent to a prepared player. The activity owns the player and releases it in onDestroy.
 */
package app.dkd.com.dikuaidi.phone.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.phone.bean.Tapephoneinfo;

/**
 * 播放通话录音: streams the recording of the Tapephoneinfo handed in as "info".
 */
@ContentView(R.layout.activity_play)
public class PlayActivity extends baseActivity {
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.date_text)
    private TextView date_text;
    @ViewInject(R.id.address)
    private TextView address;
    @ViewInject(R.id.play_state)
    private TextView play_state;
    @ViewInject(R.id.play_btn)
    private TextView play_btn;
    private MediaPlayer player;
    private boolean prepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "info" extra must be present; a missing extra makes the next lines fail with a null
        // reference.
        Tapephoneinfo info = (Tapephoneinfo) getIntent().getSerializableExtra("info");
        phone.setText(info.getPhone());
        date_text.setText(info.getRecordDate());
        address.setText(info.getAddress());
        play_state.setText("正在加载录音...");
        player = new MediaPlayer();
        // The stream type has to be set before preparing, which is why it comes before
        // setDataSource and prepareAsync.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                play_state.setText("正在播放");
                play_btn.setText("暂停");
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_state.setText("播放完毕");
                play_btn.setText("播放");
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                play_state.setText("录音播放失败");
                // Returning true marks the error as handled, so the completion listener is not
                // called afterwards and the failure text stays on screen.
                return true;
            }
        });
        try {
            player.setDataSource(info.getDownloadurl());
            player.prepareAsync();
        } catch (Exception e) {
            play_state.setText("录音播放失败");
        }
    }

    @Event({R.id.iv_back, R.id.play_btn})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.play_btn: //播放或暂停
                // Before preparing finishes or after an error, a tap does nothing.
                if (!prepared) break;
                if (player.isPlaying()) {
                    player.pause();
                    play_state.setText("已暂停");
                    play_btn.setText("播放");
                } else {
                    // After playback completes, start plays the recording again from the
                    // beginning.
                    player.start();
                    play_state.setText("正在播放");
                    play_btn.setText("暂停");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
