/*
 * A process-wide background-sound player that wraps one looping MediaPlayer which streams from a
 * URL. playUrl either creates the player or resets it, then prepares it asynchronously and starts
 * it once ready if autoPlay is set. stop releases the player and sets it to null, and restart then
 * replays the remembered URL from the beginning. pause keeps the player, so restart resumes it in
 * place. The volume is stored so that each new player picks it up.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.galmenia.sleep.soft.music.sounds.http.HttpUrlConstants;

public class SoundPlayer {

    private static final String TAG = "a";
    /**
     * It is volatile so the double-checked null test in getInstance sees a fully built object.
     */
    private static volatile SoundPlayer instance;
    public static final float DEFAULT_VOLUME = 0.2f;
    public  static volatile boolean autoPlay = true;
    private final String defaultUrl = HttpUrlConstants.BASE_URL + "/default/SleepMusic/res/default/music/ocean_waves.mp3";
    /**
     * This starts as the default ocean-waves URL and is replaced by each playUrl, so playCurrent
     * replays whatever was last requested.
     */
    private String currentUrl;
    public MediaPlayer mediaPlayer;
    private float volume = DEFAULT_VOLUME;

    public SoundPlayer(){
        currentUrl = defaultUrl;
    }

    public static SoundPlayer getInstance() {
        if(instance == null){
            synchronized(MediaPlayer.class){
                if(instance == null){
                    Log.e(TAG,"创建实例");
                    instance =new SoundPlayer();
                    // Creating the instance also sets autoPlay back to true.
                    autoPlay =true;
                }
            }
        }
        return instance;
    }

    public void playCurrent() {
        if (!TextUtils.isEmpty(currentUrl)) {
            playUrl(currentUrl);
        }
    }

    //播放声音
   public synchronized void  playUrl(String url){
        Log.e(TAG,"playSound");
        instance.autoPlay = true;
        if (instance.mediaPlayer == null) {
            instance.mediaPlayer = new MediaPlayer();
        } else {
            try {
                // Resetting returns an existing player to its idle state so a new data source can
                // be set. Without it, setDataSource would be called on a player that already has
                // one.
                instance.mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        try {
            currentUrl = url;
            instance.mediaPlayer.setDataSource(currentUrl);
            // Preparation finishes later on its own, and the listener registered below decides
            // whether to start playback.
            instance.mediaPlayer.prepareAsync();
            instance.mediaPlayer.setVolume(volume, volume);
            instance.mediaPlayer.setLooping(true);
            instance.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // autoPlay is checked at preparation time, so clearing it between playUrl and
                    // onPrepared leaves the sound loaded but silent.
                    if (instance.autoPlay) {
                        instance.mediaPlayer.start();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // If any setup step throws, the player is released and set to null, so the next
            // playUrl or restart builds a fresh one.
            if (instance.mediaPlayer != null) {
                instance.mediaPlayer.release();
                instance.mediaPlayer = null;
            }
        }
    }

    //设置音量
    public synchronized void setVolume(float volume) {
        Log.v("dev1","setBGMVolume volume = " + volume);
        // The value is kept even when no player exists, so the next playUrl applies it.
        this.volume = volume;
        if (instance.mediaPlayer != null) {
            instance.mediaPlayer.setVolume(volume, volume);
        }
    }

    //停止播放
    public synchronized void stop(){
        Log.e(TAG,"stopSound");
        if (instance.mediaPlayer != null) {
            instance.mediaPlayer.stop();
            instance.mediaPlayer.reset();
            // After release the player is set to null, so a later restart calls playCurrent and
            // replays the URL from the start rather than resuming.
            instance.mediaPlayer.release();
            instance.mediaPlayer = null;
        }
    }
    //暂停
    public synchronized void pause(){
        Log.e(TAG,"pauseSound");
        if (instance.mediaPlayer != null) {
            instance.mediaPlayer.pause();
        }
    }

    //恢复播放，如果是null，就重新播放当前地址
    public synchronized void restart(){
        Log.e(TAG,"restartSound");
        if(instance.mediaPlayer != null){
            instance.mediaPlayer.start();
        }else{
            playCurrent();
        }

    }


    public synchronized boolean isPlaying(){
        if(instance.mediaPlayer != null){
            return instance.mediaPlayer.isPlaying();
        }else{
            return false;
        }
    }
}
