/*
 * Base for screens that host a subclass layout inside a code-built FrameLayout, so a floating "now
 * playing" button can be overlaid on top. onCreate builds the root and inflates getLayoutResId
 * into it; onResume re-adds the floating view when PlayerStore reports shuffle with a current
 * track. startDownload either attaches to a download already running or starts a new one. Outcomes
 * reach subclasses through onDownloadSuccess and onDownloadFailed on the UI thread. The alive flag
 * tracks whether the activity is between create or resume and destroy, and Glide's memory cache is
 * trimmed on memory pressure.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.daltedex.business.base.BBaseMainBaseActivity;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadHelper;
import com.galmenia.sleep.soft.music.sounds.ui.CircleProgressbar;
import com.galmenia.sleep.soft.music.sounds.utils.AnimationHelper;
import com.galmenia.sleep.soft.music.sounds.utils.CircleCrop;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;

public abstract class BaseActivity extends BBaseMainBaseActivity {
  /**
   * Root container that holds the inflated content and, above it, the floating play view.
   */
  protected FrameLayout rootLayout;
  protected boolean downloadSucceeded = false;
  protected MusicsBean selectedMusic;
  protected View floatingView;
  /**
   * Progress bar found inside the latest floating view; it is replaced each time showFloatingView
   * runs.
   */
  protected CircleProgressbar progressBar;
  /**
   * True from onCreate or onResume until onDestroy, letting subclasses skip UI work in callbacks
   * that arrive after destruction.
   */
  protected boolean alive = false;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    alive = true;
    rootLayout = new FrameLayout(this);
    ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    setContentView(rootLayout, lp1);
    // The content is inflated with a null parent, so its layout params come from lp2 below (match
    // parent both ways).
    View contentView = LayoutInflater.from(this).inflate(getLayoutResId(), null);
    ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    rootLayout.addView(contentView, lp2);

    // Binding runs after the content view has been added, so ButterKnife can find the subclass's
    // views in the hierarchy.
    ButterKnife.bind(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    alive = true;
    // Runs on every resume, so a track that started while the screen was hidden gets its button
    // when the screen returns.
    if (shouldShowFloatingView()) {
      showFloatingView();
    }
  }

  /**
   * Rebuilds the floating button from the current PlayerStore state each time, rather than
   * updating the old instance.
   */
  protected void showFloatingView() {
    // Removes the previous instance first so repeated resumes do not stack several floating
    // buttons in rootLayout.
    if (floatingView != null) {
      rootLayout.removeView(floatingView);
    }
    floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_playview, null);
    ImageView iconView = (ImageView) floatingView.findViewById(R.id.iv_floating_view);
    ImageView shadowView = (ImageView) floatingView.findViewById(R.id.iv_mark_view);
    ImageView iv_gif_container = (ImageView) floatingView.findViewById(R.id.iv_gif_container);
    progressBar = (CircleProgressbar) floatingView.findViewById(R.id.progress_bar);
    ImageView iv_floating_anim_icon = (ImageView) floatingView.findViewById(R.id.iv_floating_anim_icon);
    // In "soundmix" mode the icon shows the mix banner when a mix is set. Every other case falls
    // back to the current music banner.
    if ("soundmix".equals(PlayerStore.getInstance().getMixName())) {
      if (PlayerStore.getInstance().getSoundMix() != null) {
        Glide.with(this).load(PlayerStore.getInstance().getSoundMix().getBanner_url()).transform(new CircleCrop(this)).into(iconView);
      } else {
        Glide.with(this).load(PlayerStore.getInstance().getCurrentMusic().getBanner_url()).transform(new CircleCrop(this)).into(iconView);
      }
    } else {
      Glide.with(this).load(PlayerStore.getInstance().getCurrentMusic().getBanner_url()).transform(new CircleCrop(this)).into(iconView);

    }
    /**
     * glide can also load gif
     */
    Glide.with(this).load(R.drawable.floating_white).asGif().into(iv_gif_container);

    // Spins the inner icon using a 2000 value, read as milliseconds.
    AnimationHelper.spin(iv_floating_anim_icon, 2000);

    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
    // The button is a fixed 73x58 dp box, placed 72 dp above the bottom and 20 dp from the right
    // edge; dpToPx scales these values to the device density.
    int iconWidth = ScreenUtils.dpToPx(this, 73);
    int iconHeight = ScreenUtils.dpToPx(this, 58);
    lp.bottomMargin = ScreenUtils.dpToPx(this, 72);
    lp.width = iconWidth;
    lp.height = iconHeight;
    lp.rightMargin = ScreenUtils.dpToPx(this, 20);
    // The click routes on the mix name. Empty or "music" opens the music player with the play
    // queue, "course" opens the course player, and "soundmix" opens the mix if one is set. An
    // unrecognised name does nothing beyond the usage record.
    floatingView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bbase.usage().record("float_ball_click");
        if (TextUtils.isEmpty(PlayerStore.getInstance().getMixName())){
          Navigator.playMusicListWithZoom(BaseActivity.this, floatingView, PlayerStore.getInstance().getCurrentMusic(), false, PlayerStore.getInstance().getPlayQueue());
        } else if ("music".equals(PlayerStore.getInstance().getMixName())) {
          Navigator.playMusicListWithZoom(BaseActivity.this, floatingView, PlayerStore.getInstance().getCurrentMusic(), false, PlayerStore.getInstance().getPlayQueue());
        } else if ("course".equals(PlayerStore.getInstance().getMixName())) {
          Navigator.startCoursePlayerWithZoom(BaseActivity.this, floatingView, PlayerStore.getInstance().getPlayQueue(), PlayerStore.getInstance().getPlayMode(), false);
        } else if ("soundmix".equals(PlayerStore.getInstance().getMixName())) {
          if (PlayerStore.getInstance().getSoundMix() != null) {
            Navigator.openSoundMix(BaseActivity.this, PlayerStore.getInstance().getSoundMix());
          } else {
            // With no mix object, a current track of type "course" is sent to the course player
            // and any other type to the music player.
            if (!TextUtils.isEmpty(PlayerStore.getInstance().getCurrentMusic().getType()) && TextUtils.equals(PlayerStore.getInstance().getCurrentMusic().getType(), "course")) {
              Navigator.startCoursePlayerWithZoom(BaseActivity.this, floatingView, PlayerStore.getInstance().getPlayQueue(), PlayerStore.getInstance().getPlayMode(), false);
            } else {
              Navigator.playMusicListWithZoom(BaseActivity.this, floatingView, PlayerStore.getInstance().getCurrentMusic(), false, PlayerStore.getInstance().getPlayQueue());
            }
          }
        }
      }
    });
    rootLayout.addView(floatingView, lp);
  }


  /**
   * Requires both shuffle on and a non-null current track, since showFloatingView reads the
   * current track's banner.
   */
  protected boolean shouldShowFloatingView() {
    return PlayerStore.getInstance().isShuffle() && PlayerStore.getInstance().getCurrentMusic() != null;
  }

  /**
   * Avoids a second download of the same URL. If one is already running for videoPath, a listener
   * is attached to it; otherwise a new download is started with this class's downloadListener.
   * Both paths end in onDownloadSuccess or onDownloadFailed on the UI thread, and the failure path
   * also shows a toast.
   */
  protected void startDownload(String videoPath, String videoName, int downloadType){
    if (DownloadHelper.getInstance().isDownloading(videoPath)){
      DownloadHelper.getInstance().addListener(new DownloadHelper.DownloadListener() {
        @Override
        public void onSuccess() {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              onDownloadSuccess();
            }
          });
        }

        @Override
        public void onFailure2() {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              onDownloadFailed();
              Toast.makeText(BaseActivity.this, getResources().getString(R.string.download_fail_hint), Toast.LENGTH_SHORT).show();
            }
          });
        }
      });
    }else {
      // Type 0 saves as video, any other type as audio; for example, videoName "rain" with type 0
      // becomes "rain.mp4".
      if (downloadType == 0){
        String videoLocalPath = videoName + ".mp4";
        DownloadHelper.getInstance().download(videoPath, videoLocalPath, downloadListener, downloadType);
      }else {
        String videoLocalPath = videoName + ".mp3";
        DownloadHelper.getInstance().download(videoPath, videoLocalPath, downloadListener, downloadType);
      }
    }
  }

  /**
   * Ready means the item has no video URL (nothing to fetch) or its mp4 is already present
   * locally; otherwise it returns false.
   */
  protected boolean isAudioReady(MusicsBean musics){
    if (!DownloadFiles.hasVideoUrl(musics)){
      return true;
    }else if (DownloadFiles.hasMp4(musics)){
      return true;
    }
    return false;
  }

  /**
   * A null item or an empty video URL both count as having no video.
   */
  protected boolean hasVideo(MusicsBean musics){
    if (musics != null){
      return !TextUtils.isEmpty(musics.getVideo_url());
    }
    return false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    alive = false;
    // Drops this activity's reference to the download callback once the screen is destroyed.
    downloadListener = null;
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // When the UI is hidden, Glide's memory cache is cleared in full. Every level is then also
    // passed on to Glide so it can trim in proportion.
    if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
      Glide.get(this).clearMemory();
    }
    Glide.get(this).trimMemory(level);
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    Glide.get(this).clearMemory();
  }


  @LayoutRes
  protected abstract int getLayoutResId();

  /**
   * Empty hooks; subclasses override them to react, and they are always called on the UI thread.
   */
  protected void onDownloadSuccess(){}

  protected void onDownloadFailed(){}

  /**
   * Callback passed to new downloads; each result is posted to the UI thread before the hooks run,
   * because download callbacks may arrive on another thread.
   */
  private DownloadHelper.DownloadCallback downloadListener = new DownloadHelper.DownloadCallback() {
    @Override
    public void onSuccess() {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          onDownloadSuccess();
        }
      });
    }

    @Override
    public void onError(Throwable t) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          onDownloadFailed();
          Toast.makeText(BaseActivity.this, getResources().getString(R.string.download_fail_hint), Toast.LENGTH_SHORT).show();
        }
      });
    }

    // Progress updates are ignored, so the progressBar field is not driven from here.
    @Override
    public void onProgress(float progress) {
    }
  };

}
