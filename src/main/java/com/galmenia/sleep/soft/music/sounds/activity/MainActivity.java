/*
 * Runs the home screen of a sleep-sound app. It builds four fixed category tabs, loads the sound
 * catalog, turns it into a vertical list of titled horizontal rows, and opens a player or a
 * category list on taps. On each onStart while no catalog is held, data is read first from a
 * cached file and then requested from the network, and each successful load rebuilds the adapter.
 * Ad slots are spliced into rows from a separately fetched position map unless the user is
 * premium. Billing results post a TitledItem on EventBus, whose handler rebuilds the list and
 * toggles the gift ad view, so premium changes show without a restart.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltedex.billing.BillingManager;
import com.daltedex.billing.bean.PurchaseBean;
import com.daltedex.billing.callback.QueryListener;
import com.daltedex.billing.core.PurchaseUtils;
import com.daltedex.billing.core.listener.PurchaseListener;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.manager.billing.BillingAnalytics;
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.AdsHelper;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.MaterialFuncHelper;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.gift.GiftAdsView;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.PlayerListBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundListBean;
import com.galmenia.sleep.soft.music.sounds.http.HttpClientFactory;
import com.galmenia.sleep.soft.music.sounds.http.api.SoundApi;
import com.galmenia.sleep.soft.music.sounds.http.callback.Callback2;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles;
import com.galmenia.sleep.soft.music.sounds.utils.AnimationHelper;
import com.galmenia.sleep.soft.music.sounds.utils.FileIoUtils;
import com.galmenia.sleep.soft.music.sounds.utils.FlagSettings;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.NetworkUtils;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerServiceController;
import com.galmenia.sleep.soft.music.sounds.utils.PremiumUtils;
import com.galmenia.sleep.soft.music.sounds.utils.RoundedCornersCrop;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;
import com.galmenia.sleep.soft.music.sounds.utils.SleepMusicUtils;
import com.galmenia.sleep.soft.music.sounds.utils.ToggleState;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.XRecyclerView;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.CommonViewHolder;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.VerticalModelAdapter2;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener.XRecyclerViewConstants;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener.ItemTypeResolver;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.ScrollPositionHolder;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel;
import com.gbmx.aw.view.AppWallView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements PurchaseListener
{
	private XRecyclerView		typeListView;
	private VerticalModelAdapter2		adapter;
	private PlayerListBean		playerList;
	private ImageView			settingButton;
	private ImageView			iconView;
	private TextView			titleView;

	private LinearLayout 		tabLayout;

	private GiftAdsView			giftAdsView;

	private	AppWallView			appWallView;
	private RelativeLayout 		firstTabView;
	private RelativeLayout 		secondTabView;
	private RelativeLayout 		thirdTabView;
	private RelativeLayout 		fourthTabView;
	/**
	 * The array is built during field initialization, while the four fields are still null, so
	 * every slot starts null; buildTabViews stores each new layout into the array, not into the
	 * fields.
	 */
	private RelativeLayout[]	tabViews	= {firstTabView, secondTabView, thirdTabView, fourthTabView};
	private ImageView			backgroundView;

	private boolean				dataLoaded	= false;

	private SoundApi		playerRequest;

	private Handler	handler;

	/**
	 * Maps a section title to the positions where ad placeholders go in that section's horizontal
	 * row; stays null until the request in loadFunData returns a non-empty map.
	 */
	private Map<String, List<Integer>> funData;

	/**
	 * The call order matters: initHandler runs before loadFunData because its callback posts
	 * through handler, and initViews runs before setupSettingButton because it assigns
	 * settingButton. The EventBus and purchase-listener registrations here are undone in
	 * onDestroy.
	 */
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		bbase.updater().setUpdateActivity(SMUpdateActivity.class);
		bbase.updater().setEnabled(true);
		AdsHelper.getIns().getExitAds().destroyExitAds();

		EventBus.getDefault().register(this);
		BillingManager.getInstance().addPurchaseListener(this);
		com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils.translucentStatusBar(this);

		initHandler();
		initAnalytics();
		showAppPromo();
		initViews();

		setupSettingButton();

		loadFunData();

		checkAdsAndShow();
	}

	private void showAppPromo(){
		if (bbase.privacy().shouldShowPolicyDialog()){
			bbase.privacy().showPolicyDialog(MainActivity.this,
					getResources().getString(R.string.app_name), true,"", null, new com.daltedex.business.func.privacy.dialog.PolicyLinkListener() {
						@Override
						public void onPolicyClick() {
							bbase.getUrlHandler().openUrl("https://policy.example/privacy");
						}
					});
		}
	}

	private void initAnalytics()
	{
		bbase.usage().init();
		bbase.usage().start();
	}

	/**
	 * Runs the updater check, and only for premium users.
	 */
	private void checkAdsAndShow()
	{
		if (PremiumUtils.isPremium())
		{
			showInterstitial();
		}
	}

	private void showInterstitial() {
		bbase.updater().check();
	}

	/**
	 * Uses the id of the first entry in the account config's "others" material list. A null or
	 * empty result leaves funData untouched and the list as it was.
	 */
	private void loadFunData(){
		int id = bbase.getAccountConfig().getMaterial().getOthers().get(0).getDavinciId();
		MaterialFuncHelper.getInstance().requestFunData(id, new com.galmenia.sleep.soft.music.sounds.utils.Callback2<Map<String, List<Integer>>>() {
			@Override
			public void call(Map<String, List<Integer>> map) {
				if(map == null || map.size() < 1){
					return;
				}

				funData = map;
				// Posting to handler with zero delay runs setupAdapter on the looper the Handler
				// was created on in onCreate, so the rebuild happens there rather than on the
				// callback's thread, and after the current message finishes.
				handler.postDelayed(() -> setupAdapter(), 0);
			}
		});
	}

	private void initHandler(){
		handler = new Handler();
	}

	@Override
	public boolean shouldShowAds(){
		return !PremiumUtils.isPremium();
	}

	private void setupSettingButton()
	{
		settingButton.setOnClickListener(v -> {
			bbase.usage().record("main_enter_setting");
			Navigator.openSettings(this, settingButton);
		});
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_main;
	}

	/**
	 * Called after each catalog load, after the ad map arrives and after a purchase event. Each
	 * call replaces the adapter with one built from the current playerList and funData, so a null
	 * playerList yields an empty list.
	 */
	private void setupAdapter()
	{
		adapter = new VerticalModelAdapter2(this, buildVerticalModels(),new ItemTypeResolver<VerticalModel>(){
			// Maps position 0 to the title layout, position 1 to the horizontal list layout, and
			// every other position to the title layout; resolveItemType instead takes the type
			// stored on the model, 0 or 1 as set in buildVerticalModels.
			@Override public int getItemType(int position)
			{
				switch (position)
				{
					case 0: return R.layout.layout_vertical_title_view;
					case 1: return R.layout.layout_horizon_list_view;
					default: return R.layout.layout_vertical_title_view;
				}
			}
			@Override public int resolveItemType(int position, VerticalModel item)
			{
				return item.type;
			}
		});
		// Both click paths first hide the title and scale out the header views before navigating.
		adapter.setCategoryClickListener(cate -> {
			hideTitleAndAnimate();
			Navigator.openPlayerList(this, cate);
		});
		adapter.setMusicClickListener((music, model, position) -> {
			hideTitleAndAnimate();
			openMusic(music);
		});
		typeListView.setAdapter(adapter);
	}

	/**
	 * Fades the top of the list by masking, not by drawing over it. onDraw opens an offscreen
	 * layer before the children draw, and onDrawOver then draws a gradient rect with DST_IN, which
	 * keeps the children's pixels scaled by the gradient's alpha. The gradient runs from
	 * transparent at y=0 to opaque at y=100, and CLAMP keeps rows 100 to 200 fully opaque, so only
	 * the first 100 pixels fade. Restoring the layer composites the result; without the layer,
	 * DST_IN would also erase whatever lies behind the list.
	 */
	private void addFadeDecoration()
	{
		Paint paint = new Paint();
		Xfermode xfermode= new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		paint.setXfermode(xfermode);

		LinearGradient gradient = new LinearGradient(0, 0, 0, 100, new int[]{0x00000000,
				0xff000000}, null, Shader.TileMode.CLAMP);

		typeListView.addItemDecoration(new RecyclerView.ItemDecoration() {

			// Holds the save count returned by saveLayer in onDraw, so onDrawOver can restore
			// exactly that layer; it relies on onDraw running before onDrawOver in each frame.
			int savedLayer;

			@Override
			public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDrawOver(c, parent, state);

				// fades out the top edge of the list
				paint.setXfermode(xfermode);
				paint.setShader(gradient);
				c.drawRect(0,0,parent.getRight(), 200,paint);
				paint.setXfermode(null);

				c.restoreToCount(savedLayer);
			}

			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDraw(c, parent, state);
				savedLayer = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), null, Canvas.ALL_SAVE_FLAG);
			}

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
			}

		});

	}

	@Override protected void onStart()
	{
		super.onStart();
		loadData();
	}

	/**
	 * Runs on every onStart. Premium state and purchases are refreshed each time, but the catalog
	 * is fetched only while playerList is null. A held catalog just refreshes the UI.
	 */
	private void loadData()
	{
		PremiumUtils.getPremiumAccount(this);
		BillingManager.getInstance().queryPurchases(billingListener);
		if (playerList == null)
		{
			// The cached file is shown first, so content can appear before the network answers; a
			// successful response then replaces playerList and rebuilds again.
			loadLocalData();
			playerRequest = HttpClientFactory.createClient();
			Map<String, Object> params = new HashMap<>();
			params.put("category_type", new int[]{1});
			playerRequest.getSounds(new Callback2<SoundListBean>()
			{
				@Override public void onSuccess(SoundListBean res)
				{
					playerList = new PlayerListBean().copyFrom(res);
					refreshContent();
				}

				@Override public void onError(Exception e)
				{
					// On a network error it falls back to the cached file once more. If that file
					// is missing, nothing is rebuilt.
					loadLocalData();
				}
			}, "sample.json", params);
		} else {
			refreshContent();
		}
	}

	/**
	 * A cache that fails to parse is deleted and playerList is set to null, so the following
	 * refreshContent only shows the offline hint, if any, and builds no list. When the file does
	 * not exist, refreshContent is not called at all.
	 */
	private void loadLocalData()
	{
		File music = new File(DownloadFiles.getFilePath("sample.json"));
		if (music != null && music.exists())
		{
			try
			{
				playerList = new PlayerListBean().copyFrom(new Gson().fromJson(FileIoUtils.readFileText(music.getPath()), SoundListBean.class));
			}catch (JsonSyntaxException e){
				e.printStackTrace();
				music.delete();
				playerList = null;
			}
			refreshContent();
		}
	}

	private void refreshContent()
	{
		// The offline toast is independent of the data: it shows whenever the network is down,
		// even if cached content is about to be displayed.
		if(!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
		}
		if(playerList != null){
			dataLoaded	= true;
			PlayerServiceController.getInstance(this);
			setupTopBanners();
			setupAdapter();
		}
	}

	/**
	 * tabViews holds four entries, so this loop relies on the banner list having at most four
	 * items; tab i plays topBeans[i] and logs categories[i].
	 */
	private void setupTopBanners()
	{
		if (playerList != null)
		{
			PlayerListBean.BannerTopBean banner = playerList.getBanner_top();
			if (banner != null)
			{
				List<MusicsBean> topBeans = banner.getTopBeans();
				String[] categories = new String[]{"Meditation", "Sleep", "Work", "Relax"};	//	todo	HardCode
				for (int i = 0, count = topBeans.size(); i < count; i ++){
					// Copies i into a local because the lambda may capture only an effectively
					// final variable; each listener keeps its own index.
					int index = i;
					tabViews[i].setOnClickListener(v -> {
						SleepMusicUtils.logSoundCategoryEvent(categories[index]);
						openMusic(topBeans.get(index));
					});
				}
				downloadMissingMedia(topBeans);
			}
		}
	}

	/**
	 * Lays out four equal tabs across the screen width minus 11dp on each side, with a spacer
	 * between neighbours. Example: if dpToPx returns 240 for 80 and 33 for 11 on a 1080-pixel-wide
	 * screen, maxWidth is 1080 - 66 = 1014 and padding is (1014 - 960) / 3 = 18 px. Only three
	 * spacers are added, because the last tab (i == 3) gets none.
	 */
	private void buildTabViews()
	{
		String[] categories = new String[]{"Meditation", "Sleep", "Work", "Relax"};	//	todo	HardCode
		int itemWidth = ScreenUtils.dpToPx(this, 80);
		int itemHeight = ScreenUtils.dpToPx(this, 150);
		int maxWidth = ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 11) * 2;
		int[] imageRes = new int[]{R.drawable.bg_meditation, R.drawable.bg_sleep, R.drawable.bg_work, R.drawable.bg_relax};
		int[] iconRes = new int[]{R.drawable.icon_meditation, R.drawable.icon_sleep, R.drawable.icon_work, R.drawable.icon_relax};
		int padding = (maxWidth - itemWidth * 4)/3;
		int cornerRadius = 10;
		RelativeLayout.LayoutParams bannerTabViewParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		RelativeLayout.LayoutParams bannerGapParams = new RelativeLayout.LayoutParams(padding,itemHeight);

		for (int i = 0; i < 4; i ++)
		{
			tabViews[i] = new RelativeLayout(this);
			ImageView bgView = new ImageView(this);
			ImageView iconView = new ImageView(this);
			TextView titleView = new TextView(this);

			ImageView pressIv = new ImageView(this);

			RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			tabViews[i].addView(bgView, bgParams);
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams (ScreenUtils.dpToPx(this, 60), ScreenUtils.dpToPx(this, 40));
			iconParams.addRule(RelativeLayout.ALIGN_TOP);
			iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			iconParams.topMargin = ScreenUtils.dpToPx(this, 23);
			tabViews[i].addView(iconView, iconParams);

			ImageView shadow = new ImageView(this);
			RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
			// Transparent for the top two thirds, then darkening to 0xcc black at the bottom, so
			// the white title placed near the bottom stays readable over the image.
			int[] colors = new int[3];
			colors[0] = 0x00000000;
			colors[1] = 0x00000000;
			colors[2] = 0xcc000000;
			GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			float r = ScreenUtils.dpToPx(this, cornerRadius);
			gradientDrawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
			shadow.setImageDrawable(gradientDrawable);
			shadowParams.addRule(RelativeLayout.ALIGN_BOTTOM);
			tabViews[i].addView(shadow, shadowParams);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.ALIGN_BOTTOM);
			titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleParams.topMargin = ScreenUtils.dpToPx(this, 121);
			tabViews[i].addView(titleView, titleParams);

			RelativeLayout.LayoutParams pressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The press overlay is added last, so it sits above the background, icon, shadow and
			// title.
			tabViews[i].addView(pressIv, pressParams);
			pressIv.setBackground(getResources().getDrawable(R.drawable.main_shadow_select));



			Glide.with(this).load(imageRes[i]).transform(new RoundedCornersCrop(this, cornerRadius)).into(bgView);
			Glide.with(this).load(iconRes[i]).transform(new RoundedCornersCrop(this, cornerRadius)).into(iconView);
			titleView.setTextColor(0xffffffff);
			titleView.setTextSize(13);
			titleView.setText(categories[i]);
			if (i != 3)
			{
				LinearLayout v = new LinearLayout(this);
				tabLayout.addView(tabViews[i], bannerTabViewParams);
				tabLayout.addView(v, bannerGapParams);
			} else
				tabLayout.addView(tabViews[i], bannerTabViewParams);
		}
	}

	/**
	 * Queues a download only for items that have a URL but no local file yet. Audio and video are
	 * checked separately, so one item can queue both.
	 */
	private void downloadMissingMedia(List<MusicsBean> topBeans)
	{
		List<MusicsBean> audios = new ArrayList<>();
		List<MusicsBean> videos = new ArrayList<>();
		for (MusicsBean bean : topBeans){
			if (DownloadFiles.hasMusicUrl(bean) && !DownloadFiles.hasMp3(bean))
			{
				audios.add(bean);
			}
			if (DownloadFiles.hasVideoUrl(bean) && !DownloadFiles.hasMp4(bean))
			{
				videos.add(bean);
			}
		}
		// last argument: 1 for audio, 0 for video
		for (MusicsBean bean : audios)
		{
			startDownload(bean.getMusic_url(), bean.getTitle(), 1);
		}
		for (MusicsBean bean : videos)
		{
			startDownload(bean.getVideo_url(), bean.getTitle(), 0);
		}
	}

	private void initViews()
	{
		typeListView	= (XRecyclerView) findViewById(R.id.type_list_view);
		settingButton	= (ImageView) findViewById(R.id.btnSetting);
		iconView		= (ImageView) findViewById(R.id.icon_main);
		tabLayout		= (LinearLayout) findViewById(R.id.tab_main_layout);
		appWallView		= (AppWallView) findViewById(R.id.app_wall_view);
		titleView		= (TextView) findViewById(R.id.tv_main_title);
		backgroundView	= (ImageView) findViewById(R.id.iv_main_background);
		giftAdsView		= (GiftAdsView) findViewById(R.id.fl_gif_ads_view);

		// Shows the gift ad view only for non-premium users; onPurchaseEvent reapplies this rule
		// after billing changes.
		giftAdsView.setVisibility(PremiumUtils.isPremium() ? View.GONE : View.VISIBLE);

		setBackgroundImage();
		buildTabViews();
		setupRecyclerView();
	}

	private void setBackgroundImage()
	{
		backgroundView.setImageDrawable(getResources().getDrawable(R.drawable.main_background));
	}

	/**
	 * Pull-to-refresh is off and load-more is on, but both listener methods are empty. The fade
	 * decoration is added only on API 23 and above.
	 */
	private void setupRecyclerView()
	{
		typeListView.setCanRefresh(false);
		typeListView.setCanLoadMore(true);
		typeListView.setLoadingListener(new XRecyclerViewConstants.LoadActionListener()
		{
			@Override public void onRefresh()
			{
			}
			@Override public void onLoadMore()
			{
			}
		});
		typeListView.setupLayout();
		typeListView.setNestedScrollingEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			addFadeDecoration();
		}
		// When a horizontal row is recycled, its inner RecyclerView's position and offset are
		// stored in ScrollPositionHolder; other view types are ignored.
		typeListView.setRecyclerListener(new RecyclerView.RecyclerListener() {
			@Override
			public void onViewRecycled(RecyclerView.ViewHolder holder) {
				if (holder instanceof CommonViewHolder) {
					// remembers the scroll state of a recycled horizontal list
					switch (((CommonViewHolder) holder).viewType) {
					case 	R.layout.layout_horizon_list_view:
						ScrollPositionHolder.setPositionAndOffset((RecyclerView)((CommonViewHolder) holder).findView(R.id.horizon_recycler_view));
						break;
						default:
							break;
					}
				}
			}
		});
	}

	/**
	 * Emits two models per catalog section: a type 0 title and a type 1 row holding a copy of the
	 * section's musics, so inserting ads never alters the bean's own list. Sections with no type
	 * beans yield an empty list.
	 */
	public List<VerticalModel> buildVerticalModels(){
		List<VerticalModel> lists = new ArrayList<>();
		if (playerList != null && playerList.getTypeBeans() != null && playerList.getTypeBeans().size() > 0 ) {
			VerticalModel tempModel;
			VerticalModel tempModel2;
			for (PlayerListBean.TypeBean typeBean:playerList.getTypeBeans()){
				// type 0: section title, type 1: horizontal list of the section
				tempModel = new VerticalModel(0);
				tempModel.title = typeBean.getTabName();
				tempModel.show_nums = typeBean.getShow_nums();
				lists.add(tempModel);
				tempModel2 = new VerticalModel(1);
				tempModel2.datas = new ArrayList<>(typeBean.getMusics());
				tempModel2.show_nums = typeBean.getShow_nums();
				tempModel2.title = tempModel.title;

				if(funData != null && !PremiumUtils.isPremium()){
					List<Integer> tempn = funData.get(tempModel2.title);
					// A section is skipped whole if its position list contains 0. Otherwise
					// positions are applied in order, and each insertion shifts the later items.
					// Example: data [A,B,C] with positions [-1,3] gives [ad,A,B,C] after -1, then
					// inserts at index 2, giving [ad,A,ad,B,C]. Values outside 1..size+1 are
					// ignored, and an empty row gets no ads.
					if (tempn != null && tempn.size() > 0 && !tempn.contains(0)) {
						// -1 puts an ad first, other values are 1-based positions
						for (Integer num : tempn) {
							if (tempModel2.datas != null && tempModel2.datas.size() > 0) {
								MusicsBean tempBean = new MusicsBean();
								tempBean.setAd(true);
								if (num == -1) {
									tempModel2.datas.add(0, tempBean);
								} else {
									if (num <= tempModel2.datas.size() + 1 && num >= 1) {
										try {
											tempModel2.datas.add(num - 1, tempBean);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				}

				lists.add(tempModel2);
			}
		}
		return lists;
	}

	@Override
	public void finish() {

		// The exit ad check runs before super.finish, and only for non-premium users.
		if (!PremiumUtils.isPremium()) {
			AdsHelper.getIns().getExitAds().checkAndShowAds();
		}
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		bbase.usage().record("enter_main");
	}

	private void openMusic(MusicsBean music)
	{
		selectedMusic = music;
		Navigator.playMusic(this, music);
	}

	@Override
	protected void onDownloadSuccess(){
		super.onDownloadSuccess();
	}

	/**
	 * The title stays hidden only until the scale-out animation of the icon and settings button
	 * ends, when it is made visible again.
	 */
	public void hideTitleAndAnimate()
	{
		titleView.setVisibility(View.GONE);
		List<View> animateTargets = new ArrayList<>();
		animateTargets.add(iconView);
		animateTargets.add(settingButton);
		AnimationHelper.scaleOutViews(animateTargets, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				titleView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Undoes the EventBus and purchase-listener registrations made in onCreate and releases the
	 * exit and home ads.
	 */
	@Override protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);

		BillingManager.getInstance().removePurchaseListener(this);
		AdsHelper.getIns().getExitAds().destroyCacheAds();
		AdsHelper.getIns().destroyHomeAds();
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(FlagSettings flagSettings)
	{
		if (flagSettings.isOptionEight() && shouldShowFloatingView()){
			if (progressBar != null)
			{
				// Computes (valueOne - valueTwo + 1000) * 100 / valueOne in double precision.
				// Example: valueOne 60000 and valueTwo 30000 give 31000 * 100 / 60000 ≈ 51.67. A
				// valueOne of 0 would divide by zero, yielding infinity or NaN rather than an
				// exception.
				float percent = (float) ((flagSettings.getValueOne() - flagSettings.getValueTwo() + 1000L) * 100.0 / flagSettings.getValueOne());
				progressBar.setProgressWithAnimation(percent);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(ToggleState state){
		if (state.isEnabled() && shouldShowFloatingView()){
			showFloatingView();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onPurchaseEvent(TitledItem item){
		// Ignored while finishing, so no adapter is built for a closing screen. Otherwise
		// buildVerticalModels runs again and adds or drops ad slots to match the current premium
		// state.
		if (isFinishing()){
			return;
		}
		setupAdapter();
		giftAdsView.setVisibility(PremiumUtils.isPremium()?View.GONE:View.VISIBLE);
	}

	/**
	 * For request code 0 with a non-null list: premium follows whether a "premium_account"
	 * purchase is present, then TitledItem is posted to refresh the UI. A null list changes
	 * nothing. Any other code clears premium only when no stored account is found.
	 */
	private QueryListener billingListener = new QueryListener()
	{
		@Override public void onQueryResult(int requestCode, List<PurchaseBean> purchases)
		{
			if (requestCode == 0)
			{
				if (purchases != null){
					PurchaseStore.getInstance().recordPurchases(purchases);
					// Every returned purchase is recorded before the premium check, whether or not
					// "premium_account" is among them.
					PurchaseBean premiumPurchases = PurchaseUtils.findPurchase("premium_account", purchases);
					if (premiumPurchases != null){
						PremiumUtils.setPremiumAccount(PremiumUtils.getPremiumAccount(bbase.getContext()));
					} else {
						PremiumUtils.setPremium(false);
					}
					EventBus.getDefault().post(new TitledItem());
				}
			}
			else
			{
				String premiumAccount = PremiumUtils.getPremiumAccount(MainActivity.this);
				if (TextUtils.isEmpty(premiumAccount))
				{
					PremiumUtils.setPremium(false);
				}
			}
		}
	};

	@Override public void onBackPressed()
	{
		// Turns off the updater that onCreate enabled before the back action runs.
		bbase.updater().setEnabled(false);
		super.onBackPressed();
	}

	@Override
	public void onPurchasesUpdated(String unitId, List<PurchaseBean> purchases)
	{
		// Records the new purchases and reports the purchase as a success for this unit before
		// notifying the UI.
		PurchaseStore.getInstance().recordPurchases(purchases);
		BillingAnalytics.reportPurchaseSuccess(unitId);
		// Posting TitledItem reaches onPurchaseEvent, which rebuilds the list without ads when the
		// user is now premium.
		EventBus.getDefault().post(new TitledItem().setTitle(unitId));
	}

	@Override
	public void onPurchaseFinished(int responseID, String unitID, boolean isSubs){
		// Only reports the outcome of the purchase flow; premium state is not changed here.
		BillingAnalytics.reportPurchaseFlow(this, responseID, unitID, isSubs);
	}

}
