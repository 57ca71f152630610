/*
 * Static launch helpers for the app's screens: most build an explicit Intent to one activity,
 * attach extras under string keys the target must read back with the same names and types, and
 * start it, and every method does nothing when the given Context or Activity is null. A few choose
 * the target from AbTestConfig, start the screen for a result, run a zoom or reveal animation, or
 * change shared playback state in PlayerStore and MusicServiceLauncher before opening.
 * openFreshmenChoose may post an EventBus event instead of opening anything, and startMainService
 * starts a service rather than an activity.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.compat.service.v2.ServiceCompatManager;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.abt.PremiumGuideEnum;
import com.galmenia.sleep.soft.music.sounds.abt.PremiumPurchasePackageDivEnum;
import com.galmenia.sleep.soft.music.sounds.activity.ABTestSettingActivity;
import com.galmenia.sleep.soft.music.sounds.activity.BesidesSMActivity;
import com.galmenia.sleep.soft.music.sounds.activity.CheckUpdateActivity;
import com.galmenia.sleep.soft.music.sounds.activity.ContentActivity;
import com.galmenia.sleep.soft.music.sounds.activity.CourseFeatureListActivity;
import com.galmenia.sleep.soft.music.sounds.activity.CoursePlanRewardDialogActivity;
import com.galmenia.sleep.soft.music.sounds.activity.CoursePlayerActivity;
import com.galmenia.sleep.soft.music.sounds.activity.FavoriteActivity;
import com.galmenia.sleep.soft.music.sounds.activity.FreshmenChooseActivity;
import com.galmenia.sleep.soft.music.sounds.activity.HomePageDialogActivity;
import com.galmenia.sleep.soft.music.sounds.activity.MixesListActivity;
import com.galmenia.sleep.soft.music.sounds.activity.MyFavoritesActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NewMainActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NewPremiumCenterActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NewSMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NotificationActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PlayerActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PlayerListActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PremiumCenterActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PremiumGuidePayActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PremiumGuideSelectActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SMCommonDialogActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SettingActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SingleCourseMoudleActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SoundMixActivity;
import com.galmenia.sleep.soft.music.sounds.activity.TestActivity;
import com.galmenia.sleep.soft.music.sounds.activity.TopMusicActivity;
import com.galmenia.sleep.soft.music.sounds.activity.VideoAdsDialogActivity;
import com.galmenia.sleep.soft.music.sounds.activity.WebViewActivity;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel;
import com.galmenia.sleep.soft.music.sounds.bean.CategoriesBean;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.PlayerListBean;
import com.galmenia.sleep.soft.music.sounds.bean.ResultTopListBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundMixBean;
import com.galmenia.sleep.soft.music.sounds.service.NotificationService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class Navigator {

    /**
     * Opens the player for a single track; the bean goes under "extra_music_bean", the key every
     * PlayerActivity launch in this class uses for the current track.
     */
    public static void playMusic(Context context, MusicsBean musicBean) {
        if (context != null) {
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra("extra_music_bean", musicBean);
            context.startActivity(intent);
        }
    }

    /**
     * Removes ad entries from tempList in place, so the caller's own list changes too. The position
     * moves down by one for each ad removed before it. For example, [song, ad, song] with position
     * 2 becomes [song, song] with position 1.
     */
    public static void playMusicListWithDuration(Context context, ArrayList<MusicsBean> tempList, int position, MusicsBean musicBean, int duration) {
        if (context != null) {
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra("extra_music_bean", musicBean);
            // With a null list the loop is skipped, so the position passes through unchanged.
            if (tempList != null) {
                // Size is re-read on every pass because each removal shrinks the list.
                for (int i = 0; i < tempList.size(); i++) {
                    boolean isAd = tempList.get(i).isAd();
                    if (isAd) {
                        tempList.remove(i);
                        // Only ads strictly before the position shift it; an ad at the position
                        // itself is removed without a shift, so the position then names the entry
                        // after it. For example, [song A, ad, song B] with position 1 becomes
                        // [song A, song B] with position 1, which is song B.
                        if (i < position) {
                            position--;
                        }
                        // re-check the element that moved into this slot
                        i--;
                    }
                }
            }
            // Put after the loop, so the extra carries no ad entries.
            intent.putExtra("extra_music_list", tempList);
            intent.putExtra("extra_music_position", position);
            // Only this variant sends a duration; playMusicList leaves "extra_music_duration"
            // unset.
            intent.putExtra("extra_music_duration", duration);
            context.startActivity(intent);
        }
    }

    /**
     * Like playMusicListWithDuration but without the duration extra. Ad entries are also
     * stripped from the caller's list, and the position moves down by one for each ad removed
     * before it.
     */
    public static void playMusicList(Context context, ArrayList<MusicsBean> tempList, int position, MusicsBean musicBean) {
        if (context != null) {
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra("extra_music_bean", musicBean);
            if (tempList != null) {
                // Same in-place removal and shift as playMusicListWithDuration. For example, [ad,
                // ad, song] with position 2: the first ad drops the position to 1, the second to
                // 0, leaving [song] with position 0.
                for (int i = 0; i < tempList.size(); i++) {
                    boolean isAd = tempList.get(i).isAd();
                    if (isAd) {
                        tempList.remove(i);
                        if (i < position) {
                            position--;
                        }
                        // re-check the element that moved into this slot
                        i--;
                    }
                }
            }
            intent.putExtra("extra_music_list", tempList);
            intent.putExtra("extra_music_position", position);

            context.startActivity(intent);
        }
    }

    /**
     * Sends the whole list under "extra_music_bean", the key that carries a single bean in the
     * PlayerActivity launches, and the start index under "/K_BEANS_POS"; CoursePlayerActivity must
     * read those keys with these types.
     */
    public static void startCoursePlayer(Context context, ArrayList<MusicsBean> musics, int position) {
        if (context != null) {
            Intent intent = new Intent(context, CoursePlayerActivity.class);
            intent.putExtra("extra_music_bean", musics);
            intent.putExtra("/K_BEANS_POS", position);
            context.startActivity(intent);
        }
    }

    /**
     * Same as startCoursePlayer plus a source string under "/K_SOURCE".
     */
    public static void startCoursePlayerWithSource(Context context, ArrayList<MusicsBean> musics, int position, String sourceIndication) {
        if (context != null) {
            Intent intent = new Intent(context, CoursePlayerActivity.class);
            intent.putExtra("extra_music_bean", musics);
            intent.putExtra("/K_BEANS_POS", position);
            intent.putExtra("/K_SOURCE", sourceIndication);
            context.startActivity(intent);
        }
    }

    /**
     * Same as playMusic plus the boolean "need_refresh" extra.
     */
    public static void playMusicRefresh(Context context, MusicsBean musicBean, boolean isRefresh) {
        if (context != null) {
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra("extra_music_bean", musicBean);
            intent.putExtra("need_refresh", isRefresh);
            context.startActivity(intent);
        }
    }

    //Zoom animation
    public static void playMusicWithZoom(Activity activity, View view, MusicsBean musicBean, boolean isRefresh) {
        if (activity != null) {
            Intent intent = new Intent(activity, PlayerActivity.class);
            intent.putExtra("extra_music_bean", musicBean);
            intent.putExtra("need_refresh", isRefresh);
            // The zoom info is read from the given view here, at launch time, and sent as
            // "extra_zoom_info".
            intent.putExtra("extra_zoom_info", ZoomAnimationUtils.getZoomInfo(view));
            activity.startActivity(intent);
            // Zero for both resources turns off the default window transition for this launch,
            // leaving only whatever animation the player builds from "extra_zoom_info".
            activity.overridePendingTransition(0, 0);
        }
    }

    //Zoom animation with list
    public static void playMusicListWithZoom(Activity activity, View view, MusicsBean musicBean, boolean isRefresh, ArrayList<MusicsBean> tempList) {
        if (activity != null) {
            Intent intent = new Intent(activity, PlayerActivity.class);
            intent.putExtra("extra_music_bean", musicBean);
            // Unlike playMusicList, the list is passed as given, ads included, and no position is
            // sent.
            intent.putExtra("extra_music_list", tempList);
            intent.putExtra("need_refresh", isRefresh);
            intent.putExtra("extra_zoom_info", ZoomAnimationUtils.getZoomInfo(view));
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    public static void startCoursePlayerWithZoom(Activity activity, View view, ArrayList<MusicsBean> musics, int position, boolean isRefresh) {
        if (activity != null) {
            // Building the intent is left to CoursePlayerActivity.newIntent; the default
            // transition is again turned off right after the start.
            activity.startActivity(CoursePlayerActivity.newIntent(activity, view, musics, position, isRefresh));
            activity.overridePendingTransition(0, 0);
        }
    }

    //Reveal animation
    public static void openSettings(final Activity activity, View view) {
        if (activity != null) {
            // The settings screen starts only in onRevealEnd, after the reveal started from the
            // view and filled with setting_background finishes; nothing opens until that callback
            // runs.
            RevealAnimations.revealFromActivity(activity, view)
                    .setImageResource(R.color.setting_background)
                    .start(new RevealAnimations.RevealCallback() {
                        @Override
                        public void onRevealEnd() {
                            activity.startActivity(new Intent(activity, SettingActivity.class));
                        }
                    });
        }
    }

    /**
     * Starts NotificationService, the long-running service behind the playback and push
     * notifications.
     */
    public static void startMainService(Context context) {
        if (context != null) {
            ServiceCompatManager.getInstance().startService(context, NotificationService.class, new Intent(context, NotificationService.class));
        }
    }

    public static void openMain(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, NewMainActivity.class));
        }
    }

    public static void openMainClearTop(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, NewMainActivity.class);
            // CLEAR_TOP with SINGLE_TOP finishes any activities above an existing NewMainActivity
            // in the task and hands this intent to that instance's onNewIntent instead of creating
            // a second one; with no existing instance a new one starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    public static void openMainFromPlayerList(Activity activity, PlayerListBean playerListBean) {
        if (activity != null) {
            Intent intent = new Intent(activity, NewMainActivity.class);
            // Same target and flags as openMainClearTop.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    public static void openBesidesSM(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, BesidesSMActivity.class);
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, so callers may pass an application or service context; the
            // other launchers that add this flag get the same.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openNotifications(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, NotificationActivity.class));
        }
    }

    public static void openCommonDialog(Context context, String theme) {
        if (context != null) {
            Intent intent = new Intent(context, SMCommonDialogActivity.class);
            // The theme string travels under "SM_Common_Theme".
            intent.putExtra("SM_Common_Theme", theme);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openPremiumPurchase(final Activity activity, String productId, SMPremiumPurchaseActivity.EntranceEnum whichEntrance) {
        if (activity != null) {
            Intent intent = null;
            // Any premium-guide variant other than DEFAULT goes to NewPremiumCenterActivity; only
            // DEFAULT gets NewSMPremiumPurchaseActivity.
            if (AbTestConfig.getInstance().getPremiumGuide() != PremiumGuideEnum.DEFAULT) {
                intent = new Intent(activity, NewPremiumCenterActivity.class);
            } else {
                intent = new Intent(activity, NewSMPremiumPurchaseActivity.class);
            }
            if (intent != null) {
                intent.putExtra("/K_PRODUCT_ID", productId);
                intent.putExtra("/K_WHICH_ENTRANCE", whichEntrance);
                // Started for a result with PURCHASE_REQUEST_CODE, so the caller's
                // onActivityResult must check that code, whichever of the two screens was opened.
                activity.startActivityForResult(intent, NewSMPremiumPurchaseActivity.PURCHASE_REQUEST_CODE);
            }
        }
    }

    public static void openPremiumPurchaseForMusic(final Activity activity, String productId, SMPremiumPurchaseActivity.EntranceEnum whichEntrance, MusicsBean musicBean, ArrayList<MusicsBean> tempList, SMPremiumPurchaseActivity.MusicEntranceEnum enterMusic) {
        if (activity != null) {
            Intent intent = null;
            // Three-way choice: a non-DEFAULT premium guide wins first; otherwise a DEFAULT
            // purchase-package variant picks NewSMPremiumPurchaseActivity and any other picks
            // PremiumPurchaseActivity. For example, guide DEFAULT with a non-DEFAULT package opens
            // PremiumPurchaseActivity.
            if (AbTestConfig.getInstance().getPremiumGuide() != PremiumGuideEnum.DEFAULT) {
                intent = new Intent(activity, NewPremiumCenterActivity.class);
            } else if (AbTestConfig.getInstance().getPremiumPurchasePackage() == PremiumPurchasePackageDivEnum.DEFAULT) {
                intent = new Intent(activity, NewSMPremiumPurchaseActivity.class);
            } else {
                intent = new Intent(activity, PremiumPurchaseActivity.class);
            }
            if (intent != null) {
                intent.putExtra("/K_PRODUCT_ID", productId);
                intent.putExtra("/K_WHICH_ENTRANCE", whichEntrance);
                // The music entrance, the track and its list go along with the product and
                // entrance extras; the list is passed as given, without the ad stripping that
                // playMusicList does.
                intent.putExtra("/K_WHICH_MUSIC_ENTRANCE", enterMusic);
                intent.putExtra("extra_music_bean", musicBean);
                intent.putExtra("extra_music_list", tempList);
                activity.startActivityForResult(intent, NewSMPremiumPurchaseActivity.PURCHASE_REQUEST_CODE);
            }
        }
    }

    public static void openTestActivity(Context context) {
        Intent intent;
        if (context != null) {
            intent = new Intent(context, TestActivity.class);
            // The target class already fixes the component, so this action plays no part in
            // resolving it; it is only a marker that TestActivity can read with getAction.
            intent.setAction("enter_into_testactivity");
            context.startActivity(intent);
        }
    }

    public static void openWebViewDiscount(Context context, int discount) {
        Intent intent;
        if (context != null) {
            intent = new Intent(context, WebViewActivity.class);
            // The discount is an int under "discount"; openWebViewUrl opens the same activity with
            // a "url" string instead.
            intent.putExtra("discount", discount);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openWebViewUrl(Context context, String url) {
        Intent intent;
        if (context != null) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openHomePageDialog(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, HomePageDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public static void openCoursePlanReward(Activity activity, int whichTime) {
        // Only whichTime 1 to 7 opens the dialog; 0, 8 or a negative value does nothing. The value
        // is sent under "which_day".
        if (activity != null && whichTime > 0 && whichTime < 8) {
            Intent intent = new Intent(activity, CoursePlanRewardDialogActivity.class);
            intent.putExtra("which_day", whichTime);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public static void openFreshmenChoose(Activity activity) {
        if (activity != null) {
            // TextUtils.isEmpty treats null as empty, so a stored title of null or "" counts as no
            // choice yet. The page opens only when no title is stored and AbTestConfig has the
            // page shown; a stored title or the page turned off posts the event instead.
            if (!TextUtils.isEmpty(SettingsStore.getUserChooseTitle(activity)) || !AbTestConfig.getInstance().isFreshmenChoosePageShown()) {
                // Posted to the default EventBus as a plain String, so subscribers for String
                // events receive it in place of the screen opening.
                EventBus.getDefault().post("no_need_choose");
            } else {
                Intent intent = new Intent(activity, FreshmenChooseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
    }

    public static void openCheckUpdate(Activity activity, String version) {
        if (activity != null) {
            Intent intent = new Intent(activity, CheckUpdateActivity.class);
            intent.putExtra("version", version);
            activity.startActivity(intent);
        }
    }

    public static void openABTestSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ABTestSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openContent(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ContentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openTopMusic(Context context, ResultTopListBean.ResourceTopBean resourceBean) {
        if (context != null) {
            Intent intent = new Intent(context, TopMusicActivity.class);
            // A null resourceBean still opens TopMusicActivity, just without "extra_music_list".
            if (resourceBean != null) {
                intent.putExtra("extra_music_list", resourceBean.getResources());
            }
            context.startActivity(intent);
        }
    }

    public static void openSingleCourse(Context context, int course_id) {
        if (context != null) {
            Intent intent = new Intent(context, SingleCourseMoudleActivity.class);
            intent.putExtra("course_id", course_id);
            context.startActivity(intent);
        }
    }

    public static void openPremiumCenter(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, PremiumCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openCourseFeatureList(Context context, CategoriesBean categoriesBean) {
        if (context != null) {
            Intent intent = new Intent(context, CourseFeatureListActivity.class);
            // A null categoriesBean still opens the list screen, just without
            // "course_feature_list".
            if (categoriesBean != null) {
                intent.putExtra("course_feature_list", categoriesBean);
            }
            context.startActivity(intent);
        }
    }

    public static void openVideoAds(Context context, MusicsBean musicBean, ArrayList<MusicsBean> tempList, int style, SMPremiumPurchaseActivity.MusicEntranceEnum enterMusic) {
        if (context != null) {
            Intent intent = new Intent(context, VideoAdsDialogActivity.class);
            // Carries the same track, list and music-entrance extras as
            // openPremiumPurchaseForMusic, plus an int style.
            intent.putExtra("style", style);
            intent.putExtra("extra_music_bean", musicBean);
            intent.putExtra("extra_music_list", tempList);
            intent.putExtra("/K_WHICH_MUSIC_ENTRANCE", enterMusic);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openMixesList(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MixesListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openSoundMixReset(Context context, int position) {
        if (context != null) {
            Intent intent = new Intent(context, SoundMixActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A position of -1 marks a reset: sound mix, background music and course playback are
            // paused, then the store's current mix is set to null and its course items are
            // emptied, all before the screen opens. Any other position opens the screen without
            // touching playback.
            if (position == -1) {
                MusicServiceLauncher.pauseSoundMix(context);
                MusicServiceLauncher.pauseBgm(context);
                MusicServiceLauncher.pauseCourse(context);
                PlayerStore.getInstance().setSoundMix(null);
                // Clears the list the store hands back, so the store must return a non-null list
                // here.
                PlayerStore.getInstance().getCourseItems().clear();
            }
            // "need_refresh" is true on every call, reset or not.
            intent.putExtra("need_refresh", true);
            intent.putExtra("extra_sound_id", position);
            context.startActivity(intent);
        }
    }

    public static void openSoundMixWithSource(Context context, int position, int source) {
        if (context != null) {
            Intent intent = new Intent(context, SoundMixActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This reset pauses only the sound mix; background music and course playback keep
            // running, unlike in openSoundMixReset.
            if (position == -1) {
                MusicServiceLauncher.pauseSoundMix(context);
                PlayerStore.getInstance().setSoundMix(null);
                PlayerStore.getInstance().getCourseItems().clear();
            }
            // Sends the source but no "need_refresh" extra.
            intent.putExtra("extra_sound_source", source);
            intent.putExtra("extra_sound_id", position);
            ((Activity) context).startActivity(intent);
        }
    }

    public static void openSoundMix(Context context, SoundMixBean soundBean) {
        if (context != null) {
            Intent intent = new Intent(context, SoundMixActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_sound_bean", soundBean);
            // A given bean opens with "need_refresh" false, the opposite of openSoundMixReset.
            intent.putExtra("need_refresh", false);
            context.startActivity(intent);
        }
    }

    public static void openMyFavorites(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, MyFavoritesActivity.class));
        }
    }

    public static void openPremiumGuideSelect(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, PremiumGuideSelectActivity.class));
        }
    }

    public static void openPremiumGuidePay(Activity activity) {
        if (activity != null) {
            // Request code 1001 is a literal, not the PURCHASE_REQUEST_CODE constant the other
            // purchase launches use; the caller's onActivityResult must match 1001.
            activity.startActivityForResult(new Intent(activity, PremiumGuidePayActivity.class), 1001);
        }
    }

    public static void openPremiumCenterNew(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, NewPremiumCenterActivity.class));
        }
    }

    public static void openPlayerList(Activity activity, VerticalModel verticalModel) {
        if (activity != null) {
            Intent intent = new Intent(activity, PlayerListActivity.class);
            // The model goes under "PLAY_LIST_ITEM"; openFavorites sends the same type under
            // "FAVOR_LIST_ITEM".
            intent.putExtra("PLAY_LIST_ITEM", verticalModel);
            activity.startActivity(intent);
        }
    }

    public static void openFavorites(Activity activity, VerticalModel verticalModel) {
        if (activity != null) {
            Intent intent = new Intent(activity, FavoriteActivity.class);
            intent.putExtra("FAVOR_LIST_ITEM", verticalModel);
            activity.startActivity(intent);
        }
    }
}
