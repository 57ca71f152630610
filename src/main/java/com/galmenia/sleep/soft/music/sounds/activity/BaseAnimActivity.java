/*
 * Base for full-screen player pages with an image or video background. onCreate makes the status
 * bar translucent, then calls parseIntent, sets up the layout via the parent, and runs initViews
 * and loadData in that order. It then either loads imageUrl as a bitmap or downloads the current
 * item's video as mp4. Download results set downloadSucceeded and, while the activity is alive,
 * fall through to the same image load. onImageLoaded records whether that load succeeded.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils;

import java.util.ArrayList;

public abstract class BaseAnimActivity extends BaseActivity {
  protected boolean imageLoaded;
  protected ArrayList<MusicsBean> musicList;
  protected MusicsBean currentMusic;
  protected String imageUrl;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // 设置StatusBar透明
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Lollipop and newer use the window-based helper, KitKat uses the activity-based one, and
      // older versions are left unchanged.
      StatusBarUtils.translucentStatusBar(getWindow());
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      StatusBarUtils.translucentStatusBar(this);
    }
    // Runs before super.onCreate so fields such as currentMusic and imageUrl are set before any
    // later step reads them.
    parseIntent();
    super.onCreate(savedInstanceState);
    // Called after super.onCreate, once the layout is inflated and ButterKnife has bound the
    // views.
    initViews();
    loadData();
    // The else branch reads currentMusic, so parseIntent or loadData must have set it.
    if (isVideoBackground()) {
      loadImage();
    } else {
      startDownload(currentMusic.getVideo_url(), currentMusic.getTitle(), 0);
    }
  }

  protected abstract void parseIntent();

  protected abstract void initViews();

  protected abstract void loadData();

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  @LayoutRes
  protected abstract int getLayoutResId();

  protected void loadImage() {
    SimpleTarget target = new SimpleTarget<Bitmap>() {

      @Override
      public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        onBitmapReady(bitmap, glideAnimation);
      }

      public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        if (!isFinishing()) {
          // Releases the Glide request once the bitmap is delivered; a finishing activity gets no
          // callback.
          Glide.clear(this);
          onImageLoaded(true, bitmap);
        }
      }

      @Override
      public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        if (!isFinishing()) {
          onImageLoaded(false, null);
        }
      }
    };
    // When imageUrl is null no request is made and onImageLoaded is never called. The bitmap
    // bypasses the memory cache.
    if (imageUrl != null) {
      Glide.with(this).
              load(imageUrl).
              asBitmap().
              skipMemoryCache(true).
              into(target);
    }
  }

  protected void onImageLoaded(boolean success, Bitmap bitmap) {
    this.imageLoaded = success;
  }

  protected abstract boolean isVideoBackground();

  @Override
  protected void onDownloadSuccess() {
    super.onDownloadSuccess();
    downloadSucceeded = true;
    // The image load is tried after both success and failure, but only while the activity is not
    // destroyed.
    if (alive){
      loadImage();
    }
  }

  @Override
  protected void onDownloadFailed() {
    super.onDownloadFailed();
    downloadSucceeded = false;
    if (alive){
      loadImage();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
