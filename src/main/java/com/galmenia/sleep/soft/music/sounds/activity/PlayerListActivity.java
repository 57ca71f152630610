/*
 * Shows the tracks of a VerticalModel passed in the intent and starts playback of a tapped track
 * once storage permission is granted. parseIntent reads the list and picks a random track whose
 * banner becomes the background image. initViews finds the views and builds the adapter from
 * buildItems, which copies non-ad tracks into rows, mixes in cross-ad rows for users without VIP,
 * and ends with a footer. loadData runs the entry animations, and exitWithAnimation runs the
 * reverse before finishing. Billing callbacks record purchases and post a TitledItem on EventBus,
 * whose main-thread handler rebuilds the rows.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.billing.BillingManager;
import com.daltedex.billing.bean.PurchaseBean;
import com.daltedex.billing.core.listener.PurchaseListener;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.adapter.MultiTypeAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.CrossAdItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.FooterItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerListItem;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.AdsHelper;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.manager.billing.BillingAnalytics;
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore;
import com.galmenia.sleep.soft.music.sounds.models.MusicTrackItem;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.models.ToggleSettings;
import com.galmenia.sleep.soft.music.sounds.ui.SMImageview;
import com.galmenia.sleep.soft.music.sounds.utils.AnimationHelper;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.gz.gb.gbpermisson.GbPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays a VerticalModel's tracks as a list. It also receives billing callbacks through
 * PurchaseListener, registered in onCreate and removed in onDestroy.
 */
public class PlayerListActivity extends BaseAnimActivity implements PurchaseListener {
	private MultiTypeAdapter adapter;
	private RecyclerView recyclerView;
	private ImageView toolbarBack, defaultBackground;
	private TextView playListText, descriptionText;
	private SMImageview backgroundImage;
	/**
	 * Set by parseIntent; initViews, buildItems and requestPermissionAndPlay all read it and would
	 * throw on a null list.
	 */
	protected VerticalModel playList;

	/**
	 * True while the exit fade runs, so repeated back presses or toolbar taps do not start it
	 * again.
	 */
	private boolean exiting = false;
	/**
	 * Both storage permissions are requested together, and playback starts only from the granted
	 * callback.
	 */
	private String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

	@Override
	protected int getLayoutResId() {
		return R.layout.layout_activity_player_list;
	}

	@Override
	protected boolean isVideoBackground() {
		return true;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// Pairs with removePurchaseListener(this) in onDestroy.
		BillingManager.getInstance().addPurchaseListener(this);
	}

	/**
	 * Hides the list while the new adapter is installed; loadData and onPurchaseEvent make it
	 * visible again.
	 */
	private void setupAdapter() {
		recyclerView.setVisibility(View.INVISIBLE);
		// Rows are rebuilt from scratch on each call, so VipStatus is read again every time.
		adapter = new MultiTypeAdapter(this, buildItems(), getSource());
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.player_list_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		// toolbar
		toolbarBack = (ImageView) findViewById(R.id.play_list_toolbar_back);
		backgroundImage = (SMImageview) findViewById(R.id.play_list_background);
		defaultBackground = (ImageView) findViewById(R.id.default_background);

		toolbarBack.setOnClickListener((v) -> exitWithAnimation());

		// title
		playListText = (TextView) findViewById(R.id.play_list_text);
		// Needs playList already filled in by parseIntent.
		playListText.setText(playList.title);

		// description
		descriptionText = (TextView) findViewById(R.id.description);

		setupAdapter();
	}

	@Override
	protected void parseIntent() {
		playList = (VerticalModel) getIntent().getSerializableExtra(getListExtra());
		// Picks a random entry to supply the background banner. An empty datas makes nextInt(0)
		// throw IllegalArgumentException. The pick may be an ad entry, even though buildItems
		// leaves those out of the rows.
		currentMusic = playList.datas.get(new Random().nextInt(playList.datas.size()));
		imageUrl = currentMusic.getBanner_url();
	}

	/**
	 * The extra holding the list, and the source the rows report back with; a screen showing
	 * another list under this one's look names its own.
	 */
	protected String getListExtra() {
		return "PLAY_LIST_ITEM";
	}

	protected String getSource() {
		return "PlayerListPage";
	}

	@Override
	protected void onImageLoaded(boolean success, Bitmap bitmap) {
		super.onImageLoaded(success, bitmap);
		// Shows the banner only when imageLoaded is set, fading it in over 2000 ms.
		if (imageLoaded) {
			backgroundImage.setImageBitmap(bitmap);
			backgroundImage.setVisibility(View.VISIBLE);
			AnimationHelper.fadeInWithListener(backgroundImage, 2000, new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}
	}

	@Override
	protected void loadData() {
		AnimationHelper.fadeIn(defaultBackground,1000);

		// Posted so the view has been laid out and getLocationOnScreen and getWidth return real
		// values. The start offset -x - width puts the button's right edge at screen x 0: at x 40
		// and width 60 it starts at -100 and slides 100 px right into place. setFillAfter holds it
		// there.
		toolbarBack.post(() -> {
			int[] location = new int[2];
			toolbarBack.getLocationOnScreen(location);

			int toolbarBackX = location[0];

			TranslateAnimation animation = new TranslateAnimation(-toolbarBackX - (toolbarBack.getWidth()), 0, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(1000);
			toolbarBack.startAnimation(animation);
			toolbarBack.setVisibility(View.VISIBLE);
		});

		descriptionText.setVisibility(View.VISIBLE);
		AnimationHelper.fadeIn(descriptionText, 1000);

		// Same slide-in as the back button, over 800 ms instead of 1000.
		playListText.post(() -> {
			int[] location = new int[2];
			playListText.getLocationOnScreen(location);

			int playListTextX = location[0];

			TranslateAnimation playListTextAnmiation = new TranslateAnimation(-playListTextX - (playListText.getWidth()), 0, 0, 0);
			playListTextAnmiation.setFillAfter(true);
			playListTextAnmiation.setDuration(800);
			playListText.startAnimation(playListTextAnmiation);
			playListText.setVisibility(View.VISIBLE);
		});

		recyclerView.setVisibility(View.VISIBLE);
		recyclerView.setLayoutAnimation(AnimationHelper.slideInLayout());
		// The layout animation plays only when children are laid out again, so the rows are
		// rebound before it is scheduled.
		recyclerView.getAdapter().notifyDataSetChanged();
		recyclerView.scheduleLayoutAnimation();

		if (Build.VERSION.SDK_INT >= 23) {
			// add gradient
			addGradientDecoration();
		}
	}

    /**
     * Fades the top rows out by masking them with an alpha gradient on an offscreen layer. onDraw
     * opens the layer before the rows are drawn and stores its save count. onDrawOver, which runs
     * after the rows, applies the mask and composites the layer back. The two callbacks share
     * saveCount, so they must run in that order on the same canvas.
     */
    private void addGradientDecoration() {
        final Paint paint   = new Paint();
        // DST_IN keeps what was already drawn in proportion to the mask's alpha, so only the
        // gradient's alpha matters, not its colour.
        final Xfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(mode);
        // Alpha rises from 0 at y 0 to full at y 100, and CLAMP holds it full below that. Rows are
        // invisible at y 0, about half visible at y 50, and untouched from y 100 on.
        LinearGradient gradient = new LinearGradient(0, 0, 0, 100,
                new int[]{0x00000000, 0xff000000}, null, Shader.TileMode.CLAMP);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int saveCount;
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // Set again on every pass because it is cleared after each draw.
                paint.setXfermode(mode);
                paint.setShader(gradient);
                // Only the top 200 px are masked; because the gradient is fully opaque from y 100
                // down, the lower half of this rect leaves the rows unchanged.
                c.drawRect(0, 0, parent.getRight(), 200, paint);
                paint.setXfermode(null);
                c.restoreToCount(saveCount);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                saveCount = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), null,
                        Canvas.ALL_SAVE_FLAG);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
    }

	/**
	 * Rows follow the order of datas with ad entries left out; each PlayerItem copies the track's
	 * fields one by one.
	 */
	public List<PlayerListItem> buildItems() {
		List<PlayerListItem> items = new ArrayList<>();

		for (MusicsBean data: playList.datas) {
			if (data.isAd()) {
				continue;
			}
			PlayerItem item = new PlayerItem();
			item.setTitle(data.getTitle());
			item.setClass_name(data.getClass_name());
			item.setBanner_url(data.getBanner_url());
			item.setThumb_url(data.getThumb_url());
			item.setDescrip(data.getDescrip());
			item.setVideo_url(data.getVideo_url());
			item.setMusic_url(data.getMusic_url());
			item.setProduct_id(data.getProduct_id());
			item.setId(data.getId());

			items.add(item);
		}

		if (!VipStatus.isVip()) {
			// The bound is read again on every pass, so each inserted ad lengthens the list. With
			// 25 tracks, an ad at 12 makes 26 rows, one at 22 makes 27, and i = 32 ends the loop.
			// With 12 or fewer tracks this loop adds nothing.
			for (int i = 12; i < items.size(); i += 10) {
				items.add(i, new CrossAdItem(playList.title == null ? "":
								playList.title
				));
			}

			// Goes in after the loop and shifts those ads by one, to 13 and 23, with this one at
			// 2, or at the end when fewer than two tracks remain.
			items.add(Math.min(2, items.size()), new CrossAdItem(playList.title == null ? "" :
							playList.title
			));
		}

		// The footer is added in every case, so an empty list still yields one row, or two for
		// non-VIP users with the ad at 0.
		items.add(new FooterItem());
		return items;
	}

	private void exitWithAnimation() {
		// onAnimationStart sets the flag, so calls that arrive after the fade has begun are
		// ignored.
		if (exiting) return;
		AnimationHelper.fadeOut(findViewById(R.id.root_view), 1000, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				exiting = true;
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				exiting = false;
				// Finishes with a zero transition, because the fade has already hidden the screen.
				finish();
				overridePendingTransition(0, 0);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// Rows slide out alongside the fade and are rebound so the layout animation plays.
		recyclerView.setLayoutAnimation(AnimationHelper.slideOutLayout());
		recyclerView.getAdapter().notifyDataSetChanged();
		recyclerView.scheduleLayoutAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to the animated exit instead of to super, so the activity closes when the
		// fade ends rather than at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitWithAnimation();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void onItemClick(View v, PlayerItem item) {
		// Logged before the permission prompt, so taps that end in a denial are counted too.
		bbase.usage().record("sound_category",item.getTitle());
		requestPermissionAndPlay(v, item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Undoes both registrations made in onCreate, so neither the billing manager nor EventBus
		// calls this activity after it is destroyed.
		BillingManager.getInstance().removePurchaseListener(this);
		EventBus.getDefault().unregister(this);

		AdsHelper.getIns().finishMaterial(1);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MusicTrackItem item) {
		// Updates only while the track item is hidden and the floating view is allowed. The value
		// is (start - end + 1000) * 100 / start: with start 60000 and end 30000 it is 3100000 /
		// 60000, about 51.7. A start of 0 gives a non-finite float rather than an exception,
		// because the division is done in double.
		if (item.isHidden() && shouldShowFloatingView()) {
			if (progressBar != null) {
				float progress = (float) ((item.getStartTime() - item.getEndTime() + 1000L) * 100.0 / item.getStartTime());
				progressBar.setProgressWithAnimation(progress);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ToggleSettings settings) {
		if (settings.isEnabled()) {
			if (shouldShowFloatingView()) {
				showFloatingView();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPurchaseEvent(TitledItem event) {
		// Skipped once the activity is finishing. The rebuild reads VipStatus again, so ad rows
		// follow the current status after a purchase, and the list appears at once without the
		// slide-in.
		if (!isFinishing()) {
			setupAdapter();
			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPurchasesUpdated(String s, List<PurchaseBean> list) {
		// Touches no views itself; the posted TitledItem, with s as its title, is handled on the
		// main thread by onPurchaseEvent, which rebuilds the list.
		PurchaseStore.getInstance().recordPurchases(list);
		BillingAnalytics.reportPurchaseSuccess(s);
		EventBus.getDefault().post(new TitledItem().setTitle(s));
	}

	@Override
	public void onPurchaseFinished(int i, String s, boolean b) {
		BillingAnalytics.reportPurchaseFlow(this, i, s, b);
	}

	protected void requestPermissionAndPlay(View v, MusicsBean item) {
		GbPermission.with(this).permission(permissions).onGranted(new com.gz.gb.gbpermisson.action.Action() {
			@Override
			public void onAction(List<String> strings) {
				// The whole datas list, ad entries included, becomes the queue. The raw casts
				// assume datas is an ArrayList and throw ClassCastException otherwise.
				PlayerStore.getInstance().setPlayQueue((ArrayList)playList.datas);
				Navigator.playMusicListWithZoom(PlayerListActivity.this, v, item, true, (ArrayList)playList.datas);
			}
		}).onDenied(new com.gz.gb.gbpermisson.action.Action() {
			@Override
			public void onAction(List<String> strings) {
				// On denial nothing plays; a short toast reports the missing storage permission.
				Toast.makeText(PlayerListActivity.this, getResources().getString(R.string.have_not_sdcard_permission), Toast.LENGTH_SHORT).show();
			}
		}).start();
	}
}
