/*
 * Runs the home tab: a grid of recommended tracks, a course card that shrinks as the page scrolls,
 * a daily pick, a time-of-day scene card, an optional banner and a premium upsell. initView wires
 * the views. onStart loads course data from a cached file and the network, and
 * populateRecommendations then fills the daily pick and the scene track. Course and scene progress
 * live in SettingsStore and move forward when EventBus events with isDownloaded set arrive on the
 * main thread. Billing callbacks pick the SKU from the A/B config, show cached prices and set the
 * VIP flag, after which a TitledItem event redraws the upsell.
 */
package com.galmenia.sleep.soft.music.sounds.fragment

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Paint
import android.media.MediaPlayer
import android.net.Uri
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.android.billingclient.api.SkuDetails
import com.bumptech.glide.Glide
import com.daltedex.billing.BillingManager
import com.daltedex.billing.bean.PurchaseBean
import com.daltedex.billing.callback.PurchasesCallback
import com.daltedex.billing.core.PurchaseUtils
import com.daltedex.billing.core.listener.PurchaseListener
import com.daltedex.business.bbase
import com.daltedex.business.func.noah.activation.ActivationGate
import com.galmenia.sleep.soft.music.sounds.R
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig
import com.galmenia.sleep.soft.music.sounds.abt.PremiumPriceDivEnum
import com.galmenia.sleep.soft.music.sounds.abt.PremiumPurchasePackageDivEnum
import com.galmenia.sleep.soft.music.sounds.activity.NewMainActivity
import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.MusicItemAdapter
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel
import com.galmenia.sleep.soft.music.sounds.app.BannerPopupCallback
import com.galmenia.sleep.soft.music.sounds.bean.CategoriesBean
import com.galmenia.sleep.soft.music.sounds.bean.MusicItemEntity
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean
import com.galmenia.sleep.soft.music.sounds.bean.PlayerListBean
import com.galmenia.sleep.soft.music.sounds.bean.SoundListBean
import com.galmenia.sleep.soft.music.sounds.http.HttpClientFactory
import com.galmenia.sleep.soft.music.sounds.http.callback.Callback2
import com.galmenia.sleep.soft.music.sounds.http.api.SoundApi
import com.galmenia.sleep.soft.music.sounds.manager.billing.BillingState
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles
import com.galmenia.sleep.soft.music.sounds.models.MusicPlaylistItem
import com.galmenia.sleep.soft.music.sounds.models.MusicTrackItem
import com.galmenia.sleep.soft.music.sounds.models.TitledItem
import com.galmenia.sleep.soft.music.sounds.ui.CoursePlanView
import com.galmenia.sleep.soft.music.sounds.ui.CustomRoundImageView
import com.galmenia.sleep.soft.music.sounds.ui.RobotoTextView
import com.galmenia.sleep.soft.music.sounds.ui.RoundRectCornerImageView
import com.galmenia.sleep.soft.music.sounds.ui.baseviewgroup.HalfRelativeLayout
import com.galmenia.sleep.soft.music.sounds.utils.DateUtils2
import com.galmenia.sleep.soft.music.sounds.utils.FileIoUtils
import com.galmenia.sleep.soft.music.sounds.utils.NetworkUtils
import com.galmenia.sleep.soft.music.sounds.utils.Navigator
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore
import com.galmenia.sleep.soft.music.sounds.utils.RoundedCornersTransformation
import com.galmenia.sleep.soft.music.sounds.utils.SettingsStore
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus
import com.galmenia.sleep.soft.music.sounds.utils.constants.HomeFragmentSceneTimeEnum
import com.google.gson.Gson
import com.gz.gb.gbpermisson.GbPermission
import com.gz.gb.gbpermisson.action.Action
import com.gz.inappmsg.InAppMsgManager

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import vip.frendy.kbanner.KBBanner

/**
 * Acts as the click listener for every view wired with setOnClickListener(this), and as a purchase
 * listener from initView until onDestroy.
 */
class HomeFragment : LazyLoadFragment(), View.OnClickListener, PurchaseListener {
    var itemAdapter: MusicItemAdapter? = null
    /**
     * Holds the VerticalModel built in initView; the adapter reads its title and vertical data
     * once, at construction.
     */
    var entity: MusicItemEntity? = null
    /**
     * Kept in a field so the adapter's click callback stays reachable after initView returns.
     */
    var mInorItemClick: MusicItemAdapter.MusicClickListener? = null

    /**
     * Created again on each network fetch in refreshCourseData; it is only used for that one
     * request.
     */
    private var requestDao: SoundApi? = null
    /**
     * Course data from the cache file or the network. While it is null, refreshCourseData fetches
     * again, and populateRecommendations does nothing.
     */
    private var localBean: SoundListBean? = null
    /**
     * Rebuilt from scratch on every buildCourseCategories call, one TypeBean per course category.
     */
    var allCourseList: ArrayList<PlayerListBean.TypeBean>? = null
    /**
     * The daily pick. It is a random free course item, opened by the shadow click, and it keeps
     * its old value when no free item is found.
     */
    var randomBean: MusicsBean? = null
    /**
     * Set when initSceneRecommendation runs. The scene completion handlers store this time, not
     * the completion time, so the saved stamp falls in the same time-of-day slot that was shown.
     */
    private var sceneStartTime: Long = 0
    /**
     * Parsed contents of sample.json; it is only read inside loadSampleData.
     */
    private var sampleListBean: SoundListBean? = null
    /**
     * The free "Anti-Stress" track that the scene card plays. While it is null, the scene card has
     * nothing to play.
     */
    private var sceneBean: MusicsBean? = null
    /**
     * Full and collapsed heights of the course card in pixels, read from dimens in initView. The
     * scroll listener and both animations interpolate between them.
     */
    private var courseExpandHeight: Int = 0
    private var courseShrinkHeight: Int = 0
    /**
     * Mirrors setUserVisibleHint so initBusinessBanner records a banner impression only while the
     * tab is shown.
     */
    private var isVisibleToUser: Boolean = false

    override fun getLayout(): Int = R.layout.layout_fragment_home

    /**
     * Both arrays hold the same two storage permissions. requestPermission branches on an array
     * length of exactly two, so adding a permission here changes which branch runs.
     */
    private val storagePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Tracks of the course plan from PlayerStore, assigned in initCourseGuideLayout. Day N maps to
     * index N-1, and onEvent(MusicPlaylistItem) checks that index against this list.
     */
    var courseList: List<MusicsBean> = ArrayList()
    private val sdcardPermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)


    /**
     * Free tracks across all course categories except bedtime stories. It is shuffled so its first
     * entry becomes randomBean.
     */
    val courseData: MutableList<MusicsBean> = arrayListOf()

    /**
     * Sent as the "source" field of every purchase usage event from this tab.
     */
    private val entrance = SMPremiumPurchaseActivity.EntranceEnum.HOMETAB
    /**
     * Active subscription SKU. It starts at the default and initPremiumLayout replaces it from the
     * A/B price group, so purchase and price lookups always use the latest choice.
     */
    private var premiumSku = "premium_with_first_order_discount"
    /**
     * Play Billing product type for subscriptions, passed to every SKU query and purchase launch.
     */
    private val skuTypePremium = "subs"


    /**
     * Setup runs in this order. The scene card sets sceneStartTime, the course card reads saved
     * progress, and the purchase listener is registered before the SKU queries so no callback is
     * missed. Then the upsell, the banner, the top grid and the scroll-driven collapse of the
     * course card are set up.
     */
    override fun initView(view: View) {
        com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils.translucentStatusBar(activity?.window)
        // The A/B flag shows or hides the daily recommendation block and its divider together.
        if (AbTestConfig.getInstance().isDailyRecommendationShown) {
            requireView().findViewById<LinearLayout>(R.id.daily_recommendation_layout).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.daily_recommendation_line).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.daily_recommendation_layout).visibility = View.GONE
            requireView().findViewById<View>(R.id.daily_recommendation_line).visibility = View.GONE
        }
        initSceneRecommendation()
        initCourseGuideLayout()


        BillingManager.getInstance().addPurchaseListener(this)
        registerSkuListeners()
        initPremiumLayout()


        initBusinessBanner()



        requireView().findViewById<LinearLayout>(R.id.btn_switch_music).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.btn_switch_course).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.expand_course).setOnClickListener(this)
        // Making the card clickable keeps taps on empty parts of it from reaching the views
        // underneath.
        requireView().findViewById<RelativeLayout>(R.id.new_course_top_layout).isClickable = true

        requireView().findViewById<RecyclerView>(R.id.topMusicList).setHasFixedSize(true)
        // Three columns, so the six tracks from pickRecommendedMusics fill two rows.
        val gm = GridLayoutManager(getContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.topMusicList).setLayoutManager(gm)
        val verticalModel = VerticalModel(1)

        // This removes paid tracks from the list that PlayerStore holds for the home source,
        // because pickRecommendedMusics edits its argument in place.
        verticalModel.datas = pickRecommendedMusics(PlayerStore.getInstance().homeSource.musics)
        entity = MusicItemEntity()
        entity?.setVerticalData(verticalModel)
        // The adapter starts with an empty list and receives the picked tracks from replaceItems
        // two lines later.
        itemAdapter = MusicItemAdapter(context, ArrayList(),
                R.layout.new_adapter_music_horizon_item,
                entity?.getMusicTitle(), entity?.getVerticalData())
        requireView().findViewById<RecyclerView>(R.id.topMusicList).setAdapter(itemAdapter)
        itemAdapter?.replaceItems(verticalModel.datas)


        // A tap records a "top_music" usage event, then asks for storage permission. Playback
        // starts only in the granted callback, through requestPermission and goPlayerActivity.
        mInorItemClick = object : MusicItemAdapter.MusicClickListener {
            override fun onItemClick(musicsBean: MusicsBean, verticalModel: VerticalModel, subPosition: Int) {
                val eventField = HashMap<String, String>()
                eventField.put("module", "top_music")
                bbase.usage().record("home_module_ck", eventField)
                val permission = storagePermissions
                requestPermission("TYPE_CLICKLISTITEM", verticalModel, subPosition, musicsBean, *permission)
            }
        }

        itemAdapter?.setItemClickListener(mInorItemClick)

        // The grid sits inside a NestedScrollView, so the outer view handles all scrolling.
        requireView().findViewById<RecyclerView>(R.id.topMusicList).setNestedScrollingEnabled(false)
        courseExpandHeight = resources.getDimensionPixelSize(R.dimen.course_expand_height)
        courseShrinkHeight = resources.getDimensionPixelSize(R.dimen.course_shrink_height)

        // The mask starts transparent and as tall as the expanded card; the scroll listener fades
        // it in.
        requireView().findViewById<View>(R.id.course_mask).setAlpha(0f)
        requireView().findViewById<View>(R.id.course_mask).getLayoutParams().height = courseExpandHeight



        // The expand button is only clickable at the very top. Past that, mask and button opacity
        // and card height follow the scroll offset against whichever height is current. Example:
        // with an expanded height of 300 px and a scroll of 150, the mask alpha is 0.5, the button
        // alpha is 0.5 and the card is 150 px tall. At a scroll of 400 the card height is clamped
        // to 0.
        requireView().findViewById<NestedScrollView>(R.id.nest_scrollview).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrolly, _, _ ->
            requireView().findViewById<LinearLayout>(R.id.expand_course).isClickable = scrolly == 0
            if (isCourseExpand) {
                requireView().findViewById<View>(R.id.course_mask).setAlpha(scrolly * 1f / courseExpandHeight)
                requireView().findViewById<LinearLayout>(R.id.expand_course).setAlpha(1 - scrolly * 1f / courseExpandHeight)
                requireView().findViewById<RelativeLayout>(R.id.new_course_top_layout).getLayoutParams().height = if (courseExpandHeight - scrolly >= 0) courseExpandHeight - scrolly else 0
                requireView().findViewById<RelativeLayout>(R.id.new_course_top_layout).requestLayout()
            } else {
                requireView().findViewById<View>(R.id.course_mask).setAlpha(scrolly * 1f / courseShrinkHeight)
                requireView().findViewById<LinearLayout>(R.id.expand_course).setAlpha(1 - scrolly * 1f / courseShrinkHeight)
                requireView().findViewById<RelativeLayout>(R.id.new_course_top_layout).getLayoutParams().height = if (courseShrinkHeight - scrolly >= 0) courseShrinkHeight - scrolly else 0
                requireView().findViewById<RelativeLayout>(R.id.new_course_top_layout).requestLayout()
            }
        })
    }

    /**
     * Builds the top grid from a shuffled pick: four free tracks followed by two paid ones.
     * Example: with 5 paid and 10 free tracks, the result is 4 free tracks, then 2 paid. Each
     * group is added only when its list has more than two or more than four entries, so shorter
     * lists leave that group out. The argument loses its paid entries.
     */
    private fun pickRecommendedMusics(musics: MutableList<MusicsBean>): List<MusicsBean> {
        val list = mutableListOf<MusicsBean>()
        val list1 = mutableListOf<MusicsBean>()
        val iterator = musics.iterator()
        while (iterator.hasNext()) {
            val musicsBean = iterator.next()
            // A track counts as free when its product_id is null or blank. Any other value marks
            // it as paid.
            val isFree = musicsBean.product_id.isNullOrBlank()
            if (!isFree) {
                list.add(musicsBean)
                iterator.remove()
            }
        }
        list.shuffle()
        musics.shuffle()
        if (list.size > 2)
            // Inserting at index 0 each time puts the later, free group ahead of the paid group.
            list1.addAll(0, list.subList(0, 2))
        if (musics.size > 4)
            list1.addAll(0, musics.subList(0, 4))
        return list1
    }

    /**
     * Course data is refreshed each time the fragment starts, so returning to the tab picks up new
     * network data.
     */
    override fun onStart() {
        super.onStart()
        refreshCourseData()
    }

    /**
     * Course data is loaded only when a network connection exists and ActivationGate allows it.
     * Otherwise a toast and the offline layout appear. On the first load, the cached file is shown
     * at once and then replaced by the network result. Later calls only repopulate from what is
     * already in memory.
     */
    private fun refreshCourseData() {
        if (NetworkUtils.isNetworkAvailable(context) && ActivationGate.isActivated(context)) {
            if (localBean == null) {
                // The cache is read before the request, so content can appear before the network
                // answers.
                loadLocalCourse()
                requestDao = HttpClientFactory.createClient()
                val eventField = HashMap<String, Any>()
                // Asks only for category_type 2, the same type that buildCourseCategories filters
                // on.
                eventField.put("category_type", arrayOf(Integer.valueOf(2)))
                requestDao?.getSounds(object : Callback2<SoundListBean> {
                    override fun onSuccess(result: SoundListBean) {
                        localBean = result
                        populateRecommendations()
                    }

                    override fun onError(e: Exception) {
                        // On a failed request the cached file is parsed again. If it is missing,
                        // localBean stays null and the next onStart tries again.
                        loadLocalCourse()
                    }
                }, "course.json", eventField)
            } else {
                populateRecommendations()
            }
        } else {
            // activity!! throws if the fragment has no activity when the toast is built.
            Toast.makeText(activity, activity!!.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show()
            if (requireView().findViewById<View>(R.id.layout_without_network) != null) {
                requireView().findViewById<View>(R.id.layout_without_network).visibility = View.VISIBLE
            }
            if (requireView().findViewById<RecyclerView>(R.id.recycler_view) != null) {
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            }
        }
    }

    /**
     * Parses course.json from the download directory into localBean and repopulates. A file that
     * fails to read or parse is deleted and localBean reset to null, so populateRecommendations
     * skips building. A missing file does nothing.
     */
    private fun loadLocalCourse() {
        val localCourseFile = File(DownloadFiles.getFilePath("course.json"))
        if (localCourseFile.exists()) {
            try {
                val bean = FileIoUtils.readFileText(localCourseFile.path)
                localBean = Gson().fromJson(bean, SoundListBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                localCourseFile.delete()
                localBean = null
            }
            populateRecommendations()
        }
    }

    /**
     * Picks sceneBean: the free tracks of the "Anti-Stress" category in the first result of
     * sample.json are shuffled, and the first becomes the scene track. When no such track exists,
     * the scene card is hidden. A read or parse failure deletes the file. A missing file leaves
     * the card as it is.
     */
    private fun loadSampleData() {
        val localCourseFile = File(DownloadFiles.getFilePath("sample.json"))
        if (localCourseFile.exists()) {
            try {
                val list = ArrayList<MusicsBean>()
                val bean = FileIoUtils.readFileText(localCourseFile.path)
                sampleListBean = Gson().fromJson(bean, SoundListBean::class.java)
                val sampleNumb = sampleListBean?.result?.size
                if (sampleListBean != null && null != sampleNumb && sampleNumb > 0) {
                    val categoriesList = sampleListBean?.result?.get(0)?.categories
                    val iterator = categoriesList?.iterator()
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            val bean = iterator.next()
                            // Only the category whose classes text is exactly "Anti-Stress" is
                            // used; the match is case-sensitive.
                            if (!TextUtils.isEmpty(bean.classes) && TextUtils.equals(bean.classes, "Anti-Stress")) {
                                for (musicsBean in bean.resources) {
                                    if (TextUtils.isEmpty(musicsBean.product_id))
                                        list.add(musicsBean)
                                }
                            }
                        }
                        list.shuffle()
                        if (list.size > 0) sceneBean = list[0]
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                localCourseFile.delete()
                sampleListBean = null
            }
            // This also hides the card when parsing failed, since sceneBean then stays null unless
            // it was set earlier.
            if (sceneBean == null) {
                requireView().findViewById<HalfRelativeLayout>(R.id.scene_recommendation_layout).visibility = View.GONE
            }
        }
    }

    /**
     * Returns when the activity is gone or finishing, because the build steps below touch views
     * and resources.
     */
    private fun populateRecommendations() {
        if (activity == null || activity!!.isFinishing) return
        if (localBean != null) {
            loadSampleData()
            buildCourseCategories()
        }
    }

    /**
     * Turns localBean into the course categories and the daily pick. The last result with
     * category_type 2 supplies the categories, and each becomes a TypeBean of copied tracks. The
     * bedtime story tab is dropped, each track is tagged with its tab name, and free tracks are
     * collected into courseData. A shuffle then chooses randomBean, whose title and thumbnail fill
     * the daily card.
     */
    private fun buildCourseCategories() {
        allCourseList = ArrayList()
        courseData.clear()
        val resultList = localBean?.result
        var categoriesList: MutableList<CategoriesBean>? = null
        if (resultList != null) {
            for (result in resultList) {
                // The loop does not stop on a match, so when several results have type 2 the last
                // one wins.
                if (result != null && result.category_type.equals(2)) {
                    categoriesList = result.categories
                }
            }
        }
        if (categoriesList != null) {
            for (categoriesBean in categoriesList) {
                if (categoriesBean != null) {
                    val courseItemEntity = PlayerListBean.TypeBean()
                    courseItemEntity.tabName = categoriesBean.classes
                    val musicsList: MutableList<MusicsBean> = mutableListOf()
                    for (bean in categoriesBean.resources) {
                        musicsList?.add(MusicsBean().cpFromResourceBean(bean))
                    }
                    courseItemEntity.musics = musicsList
                    allCourseList?.add(courseItemEntity)
                }
            }
        }
        val iterator = allCourseList?.iterator()
        if (iterator != null)
            while (iterator.hasNext()) {
                val courseItemEntity = iterator.next()
                // Bedtime stories are removed from the course list entirely and never reach
                // courseData.
                if (!TextUtils.isEmpty(courseItemEntity.tabName) && TextUtils.equals(courseItemEntity?.tabName, resources.getString(R.string.type_bedtime_story))) {
                    iterator.remove()
                    continue
                }
                val list = courseItemEntity?.musics
                val iteratorList = list?.iterator()
                if (iteratorList != null) {
                    while (iteratorList.hasNext()) {
                        val musicsBean = iteratorList.next()
                        // class_name is set on the copied tracks, so the daily pick carries its
                        // category name into the player.
                        musicsBean.class_name = courseItemEntity.tabName
                        if (TextUtils.isEmpty(musicsBean.product_id)) courseData.add(musicsBean)
                    }
                }
            }

        // With no free tracks, randomBean keeps its previous value, which may be null, leaving the
        // title empty.
        if (categoriesList != null && categoriesList.size >= 1 && courseData.isNotEmpty()) {
            courseData.shuffle()
            randomBean = courseData[0]
        }
        requireView().findViewById<TextView>(R.id.title).setText(randomBean?.title)
        Glide.with(this)
                .load(randomBean?.getThumb_url())
                .transform(RoundedCornersTransformation(context, 10))
                .into(requireView().findViewById<View>(R.id.background) as RoundRectCornerImageView)
        // The click listener is attached here, after a pick exists, so the daily card does nothing
        // before data loads.
        requireView().findViewById<View>(R.id.shadow).setOnClickListener(this)
    }


    /**
     * A TitledItem event, posted by onPurchasesUpdated, redraws the grid's items and the upsell
     * for the new VIP state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TitledItem) {
        itemAdapter?.notifyDataSetChanged()
        initPremiumLayout()
    }

    /**
     * Shared handler for every view registered with setOnClickListener(this); ids not listed here
     * are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_switch_music -> {
                // Tab switching is requested with plain string events; onEvent(String) here
                // ignores every string except "choose_done".
                EventBus.getDefault().post("switch_tab_music")
            }
            R.id.btn_switch_course -> {
                EventBus.getDefault().post("switch_tab_course")
            }
            R.id.premium_upgrade -> {
                premiumPurchase()
            }
            R.id.btn_continue_vp -> {
                premiumPurchase()
            }
            R.id.shadow -> {
                // The shadow over the daily card plays randomBean alone as a one-item course queue
                // and records a "daily" usage event.
                if (randomBean != null) {
                    val list = java.util.ArrayList<MusicsBean>()
                    if (randomBean != null) {
                        list.add(randomBean!!)
                        val eventField = HashMap<String, String>()
                        eventField.put("module", "daily")
                        bbase.usage().record("home_module_ck", eventField)
                        Navigator.startCoursePlayer(context, list, 0)
                    }
                }
            }

            R.id.expand_course -> {
                // isCourseExpand only flips when an animation ends, so a tap during an animation
                // starts the same direction again, and the running-set guard then stops it.
                if (isCourseExpand) {
                    startShrinkAnimation()
                } else {
                    startExpandAnimation()
                }
            }

            // Hiding the course card is saved, so initCourseGuideLayout keeps it hidden on later
            // visits.
            R.id.course_gone -> {
                requireView().findViewById<RelativeLayout>(R.id.new_course_top_layout).visibility = View.GONE
                requireView().findViewById<View>(R.id.course_mask).visibility = View.GONE
                SettingsStore.setCourseVisible(false)
            }
            // Restarting the plan resets done time and done count to 0 and day to 1, swaps the
            // finish layout back for the day item, and redraws from the new values.
            R.id.course_retry -> {
                SettingsStore.setCourseDoneTime(0);
                SettingsStore.setCurrentCourseDoneIndex(0)
                SettingsStore.setCurrentCourseIndex(1)
                requireView().findViewById<LinearLayout>(R.id.course_finish_layout).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.course_item_layout).visibility = View.VISIBLE
                initCourseGuideLayout()
            }

            // The button text decides the action. While it reads the start string, the scene track
            // plays for 5 * 60 * 1000 = 300000 ms. Once it shows complete, a tap hides the card
            // and stores sceneStartTime, which keeps the card hidden for the rest of that time
            // slot today.
            R.id.scene_recommendation_layout -> {
                if (TextUtils.equals(requireView().findViewById<TextView>(R.id.scene_recommendation_btn).getText(), resources.getString(R.string.course_plan_start))) {
                    val eventField = HashMap<String, String>()
                    eventField.put("module", "scene")
                    bbase.usage().record("home_module_ck", eventField)
                    val list: ArrayList<MusicsBean> = ArrayList()
                    // When sceneBean is null the list is empty and sceneBean itself is passed as
                    // null.
                    if (sceneBean != null) list.add(sceneBean!!)
                    Navigator.playMusicListWithDuration(getContext(), list, 0, sceneBean, 5 * 60 * 1000)
                } else {
                    if (requireView().findViewById<HalfRelativeLayout>(R.id.scene_recommendation_layout).visibility == View.VISIBLE) {
                        requireView().findViewById<HalfRelativeLayout>(R.id.scene_recommendation_layout).visibility = View.GONE
                        SettingsStore.setTimeClickComplete(sceneStartTime)
                    }
                }
            }
        }

    }

    /**
     * Records the click under this tab's entrance and a "premiumguide" usage event, then starts
     * the subscription flow for the current premiumSku. The result comes back in
     * onPurchaseFinished and onPurchasesUpdated.
     */
    private fun premiumPurchase() {
        if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
            val map = HashMap<String, String>()
            map.put("source", entrance.toString())
            map.put("type", "premium")
            bbase.usage().record("purchase_premium_click", map)
            val eventField = HashMap<String, String>()
            eventField.put("module", "premiumguide")
            bbase.usage().record("home_module_ck", eventField)
        }
        BillingManager.getInstance().launchPurchase(activity, premiumSku, skuTypePremium)
    }


    /**
     * The card starts expanded; only the animation end listeners change this flag.
     */
    private var isCourseExpand = true
    /**
     * Each set belongs to one direction: animatorExpandSet runs in startShrinkAnimation and
     * animatorShrinkSet in startExpandAnimation. onDestroy ends both.
     */
    private val animatorExpandSet = AnimatorSet()
    private val animatorShrinkSet = AnimatorSet()

    /**
     * Collapses the course card over 300 ms. The copy of the tip fades in, the full tip fades out,
     * the arrow turns to -180 degrees, and the card and the spacer below it shrink from the
     * expanded height to the collapsed one. isCourseExpand becomes false when the set ends. The
     * method returns if this set is already running.
     */
    private fun startShrinkAnimation() {
        if (animatorExpandSet.isRunning) {
            return
        }
        val animatorExpandShow = ValueAnimator.ofFloat(0.0f, 1.0f)
        animatorExpandShow.addUpdateListener { animation ->
            if (view?.findViewById<RelativeLayout>(R.id.course_tip_layout_copy) != null) {
                view!!.findViewById<RelativeLayout>(R.id.course_tip_layout_copy).setAlpha(animation.animatedValue as Float)
            }
        }
        val animatorExpandHide = ValueAnimator.ofFloat(1.0f, 0.0f)
        animatorExpandHide.addUpdateListener { animation ->
            if (view?.findViewById<LinearLayout>(R.id.course_tip_layout) != null) {
                view!!.findViewById<LinearLayout>(R.id.course_tip_layout).setAlpha(animation.animatedValue as Float)
            }
        }
        val rotateAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.btn_course), "rotation", 0f, -180f)
        val animatorExpandSizeChange = ValueAnimator.ofInt(courseExpandHeight, courseShrinkHeight)
        // The spacer below the card gets the same height as the card on every frame, so the
        // content under it moves with the card.
        animatorExpandSizeChange.addUpdateListener { animation ->
            if (view?.findViewById<RelativeLayout>(R.id.new_course_top_layout) != null) {
                view!!.findViewById<RelativeLayout>(R.id.new_course_top_layout).getLayoutParams().height = animation.animatedValue as Int
                view!!.findViewById<RelativeLayout>(R.id.new_course_top_layout).requestLayout()
            }
            if (view?.findViewById<View>(R.id.below_course_view) != null) {
                view!!.findViewById<View>(R.id.below_course_view).getLayoutParams().height = animation.animatedValue as Int
                view!!.findViewById<View>(R.id.below_course_view).requestLayout()
            }
        }
        animatorExpandSet.play(animatorExpandShow).with(animatorExpandHide).with(rotateAnimator).with(animatorExpandSizeChange)
        animatorExpandSet.duration = 300
        animatorExpandSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                isCourseExpand = false
            }

            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })
        animatorExpandSet.start()
    }

    /**
     * Reverse of startShrinkAnimation, over the same 300 ms. The full tip fades in, the copy fades
     * out, the arrow turns back to 0, and the heights grow from collapsed to expanded.
     * isCourseExpand becomes true at the end.
     */
    private fun startExpandAnimation() {
        if (animatorShrinkSet.isRunning) {
            return
        }
        val animatorExpandShow = ValueAnimator.ofFloat(0.0f, 1.0f)
        animatorExpandShow.addUpdateListener { animation ->
            if (view?.findViewById<LinearLayout>(R.id.course_tip_layout) != null) {
                view!!.findViewById<LinearLayout>(R.id.course_tip_layout).setAlpha(animation.animatedValue as Float)
            }

        }
        val animatorExpandHide = ValueAnimator.ofFloat(1.0f, 0.0f)
        animatorExpandHide.addUpdateListener { animation ->
            if (view?.findViewById<RelativeLayout>(R.id.course_tip_layout_copy) != null) {
                view!!.findViewById<RelativeLayout>(R.id.course_tip_layout_copy).setAlpha(animation.animatedValue as Float)
            }
        }
        val rotateAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.btn_course), "rotation", -180f, 0f)
        val animatorExpandSizeChange = ValueAnimator.ofInt(courseShrinkHeight, courseExpandHeight)
        animatorExpandSizeChange.addUpdateListener { animation ->
            if (view?.findViewById<RelativeLayout>(R.id.new_course_top_layout) != null) {
                view!!.findViewById<RelativeLayout>(R.id.new_course_top_layout).getLayoutParams().height = animation.animatedValue as Int
                view!!.findViewById<RelativeLayout>(R.id.new_course_top_layout).requestLayout()
            }
            if (view?.findViewById<View>(R.id.below_course_view) != null) {
                view!!.findViewById<View>(R.id.below_course_view).getLayoutParams().height = animation.animatedValue as Int
                view!!.findViewById<View>(R.id.below_course_view).requestLayout()
            }
        }
        animatorShrinkSet.play(animatorExpandShow).with(animatorExpandHide).with(rotateAnimator).with(animatorExpandSizeChange)
        animatorShrinkSet.duration = 300
        animatorShrinkSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                isCourseExpand = true
            }

            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })
        animatorShrinkSet.start()
    }

    /**
     * Asks for storage access. With exactly two permissions and a "TYPE_CLICKLISTITEM" request
     * carrying a track, granting opens the player and refusing shows a toast. Other two-permission
     * requests just ask. Any other count asks at most once, through the SettingsStore flag that is
     * cleared after the first request.
     */
    private fun requestPermission(type: String, verticalModel: VerticalModel, subPosition: Int, musicsBean: MusicsBean?, vararg permissions: String) {
        if (permissions.size == 2) {
            val string = type
            if (!TextUtils.isEmpty(string) && TextUtils.equals(string, "TYPE_CLICKLISTITEM") && null != musicsBean) {
                GbPermission.with(getContext()).permission(*permissions).onGranted(object : Action {
                    override fun onAction(permissions: List<String>) {
                        goPlayerActivity(verticalModel, subPosition, musicsBean)
                    }
                }).onDenied(object : Action {
                    override fun onAction(permissions: List<String>) {
                        Toast.makeText(getActivity(), resources.getString(R.string.have_not_sdcard_permission), Toast.LENGTH_SHORT).show()
                    }
                }).start()
            } else {
                GbPermission.with(getContext()).permission(*permissions).start()
            }
        } else {
            if (SettingsStore.getPermissionRequestShow()) {
                GbPermission.with(getContext()).permission(*permissions).start()
                SettingsStore.disablePermissionRequestShow()
            }
        }
    }

    /**
     * Marks the chosen track on the hosting NewMainActivity, sets the whole grid as PlayerStore's
     * play queue, and starts playback at the tapped position. The cast throws if the host is
     * another activity.
     */
    private fun goPlayerActivity(verticalModel: VerticalModel, subPosition: Int, musicsBean: MusicsBean) {
        (activity as NewMainActivity).setSelectedMusic(musicsBean)
        PlayerStore.getInstance().setPlayQueue(verticalModel.datas as ArrayList<MusicsBean>)
        Navigator.playMusicList(context, verticalModel.datas as ArrayList<MusicsBean>, subPosition, musicsBean)
    }


    /**
     * Draws the course card from saved progress. Day numbers start at 1; a done count of 7 means
     * the plan is over and the card is hidden. If today's track was finished at least one day ago,
     * the day moves forward first. The day's track, duration, title hint and badge are then shown,
     * and the card opens the course player.
     */
    private fun initCourseGuideLayout() {
        if (!SettingsStore.getCourseVisible()) {
            requireView().findViewById<RelativeLayout>(R.id.new_course_top_layout).visibility = View.GONE
            requireView().findViewById<View>(R.id.course_mask).visibility = View.GONE
            return
        }

        // currentCourseIndex is the day being offered; currentCourseDoneIndex is how many days are
        // finished. They are equal once today's track is done.
        var currentCourseIndex = SettingsStore.getCurrentCourseIndex()
        var currentCourseDoneIndex = SettingsStore.getCurrentCourseDoneIndex()
        var courseDoneTime = SettingsStore.getCourseDoneTime()

        if (currentCourseDoneIndex == 7) {
            requireView().findViewById<RelativeLayout>(R.id.new_course_top_layout).visibility = View.GONE
            requireView().findViewById<View>(R.id.course_mask).visibility = View.GONE
            return
        }

        // Example: day 3, done count 3, done time yesterday. daysBetween is at least 1, so the day
        // becomes 4 and the card offers a new track. A done time of 0 means nothing was ever
        // finished and never advances the day.
        if (courseDoneTime != 0L && currentCourseIndex == currentCourseDoneIndex && DateUtils2.daysBetween(courseDoneTime, System.currentTimeMillis()) >= 1) {
            SettingsStore.setCurrentCourseIndex(currentCourseIndex + 1)
        }
        currentCourseIndex = SettingsStore.getCurrentCourseIndex()
        // Each text and badge is set twice: once for the full card and once for the copy shown
        // while collapsed.
        requireView().findViewById<TextView>(R.id.day_num).text = String.format(getString(R.string.course_day_num), currentCourseIndex)
        requireView().findViewById<TextView>(R.id.day_num_copy).text = String.format(getString(R.string.course_day_num), currentCourseIndex)

        // Without a saved user choice, the hint falls back to the deep mindful relaxation text.
        if (TextUtils.isEmpty(SettingsStore.getUserChooseTitle(context))) {
            requireView().findViewById<TextView>(R.id.day_hit).text = getString(R.string.course_day_tip) + " " + getString(R.string.freshmen_choose_deep_mindful_relaxation)
            requireView().findViewById<TextView>(R.id.day_hit_copy).text = getString(R.string.course_day_tip) + " " + getString(R.string.freshmen_choose_deep_mindful_relaxation)
        } else {
            requireView().findViewById<TextView>(R.id.day_hit).text = getString(R.string.course_day_tip) + " " + SettingsStore.getUserChooseTitle(context)
            requireView().findViewById<TextView>(R.id.day_hit_copy).text = getString(R.string.course_day_tip) + " " + SettingsStore.getUserChooseTitle(context)
        }

        requireView().findViewById<CoursePlanView>(R.id.course_plan).setCurrentState(currentCourseIndex, currentCourseDoneIndex)
        requireView().findViewById<CoursePlanView>(R.id.course_plan_copy).setCurrentState(currentCourseIndex, currentCourseDoneIndex)


        courseList = PlayerStore.getInstance().courseListBean.musics
        // The day number is used as a 1-based index into courseList, so day 1 shows the first
        // track. A day beyond the list size throws here.
        Glide.with(context)
                .load(courseList[currentCourseIndex - 1].thumb_url)
                .placeholder(R.color.ad_title_background)
                .into(requireView().findViewById<CustomRoundImageView>(R.id.course_img))
        requireView().findViewById<TextView>(R.id.course_name).setText(courseList[currentCourseIndex - 1].title)

        // Building a MediaPlayer for the URI can be slow, so it runs on a plain thread. The text
        // is then set back on the UI thread, only if activity and view still exist.
        Thread(Runnable {
            try {
                val uri = Uri.parse(courseList[currentCourseIndex - 1].music_url)
                // The player only measures the track, so it is released once the duration is read.
                val mp = MediaPlayer.create(activity, uri)
                if (mp != null) {
                    val duration = mp.duration
                    mp.release()
                    if (null != activity) activity!!.runOnUiThread {
                        if (view != null) requireView().findViewById<TextView>(R.id.course_time).text = String.format(getString(R.string.course_item_time_unit),
                                Math.ceil(duration / 1000.0 / 60).toInt())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }).start()


        if (currentCourseIndex == currentCourseDoneIndex) {//一天结束，当天练习可重复练习
            requireView().findViewById<TextView>(R.id.play_state).text = getString(R.string.course_plan_replay)
            // The colored badge tiers are below 4, below 7 and the rest. Example: done count 5
            // with today finished shows the middle colored badge.
            if (currentCourseDoneIndex < 4) {
                requireView().findViewById<ImageView>(R.id.badge_img).setImageResource(R.drawable.badge_first_color)
                requireView().findViewById<ImageView>(R.id.badge_img_copy).setImageResource(R.drawable.badge_first_color)
            } else if (currentCourseDoneIndex < 7) {
                requireView().findViewById<ImageView>(R.id.badge_img).setImageResource(R.drawable.badge_middle_color)
                requireView().findViewById<ImageView>(R.id.badge_img_copy).setImageResource(R.drawable.badge_middle_color)
            } else {
                requireView().findViewById<ImageView>(R.id.badge_img).setImageResource(R.drawable.badge_last_color)
                requireView().findViewById<ImageView>(R.id.badge_img_copy).setImageResource(R.drawable.badge_last_color)
            }
        } else {//today not finished
            requireView().findViewById<TextView>(R.id.play_state).text = getString(R.string.course_plan_start)
            // While today is unfinished, the gray tiers start one lower: below 3, below 6, then
            // the last. Example: done count 3 shows the middle gray badge, because day 4 is in
            // progress.
            if (currentCourseDoneIndex < 3) {
                requireView().findViewById<ImageView>(R.id.badge_img).setImageResource(R.drawable.badge_first_gray)
                requireView().findViewById<ImageView>(R.id.badge_img_copy).setImageResource(R.drawable.badge_first_gray)
            } else if (currentCourseDoneIndex < 6) {
                requireView().findViewById<ImageView>(R.id.badge_img).setImageResource(R.drawable.badge_middle_gray)
                requireView().findViewById<ImageView>(R.id.badge_img_copy).setImageResource(R.drawable.badge_middle_gray)
            } else {
                requireView().findViewById<ImageView>(R.id.badge_img).setImageResource(R.drawable.badge_last_gray)
                requireView().findViewById<ImageView>(R.id.badge_img_copy).setImageResource(R.drawable.badge_last_gray)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.course_item_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (getContext() != null)
                {
                    val eventField = HashMap<String, String>()
                    eventField.put("module", "plan")
                    bbase.usage().record("home_module_ck", eventField)
                    // The listener captures currentCourseIndex as read above, so it keeps opening
                    // that day's track until the card is drawn again.
                    playListWithPermission(courseList!!, currentCourseIndex - 1, sdcardPermissions)
                }
            }
        })
        requireView().findViewById<LinearLayout>(R.id.course_retry).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.course_gone).setOnClickListener(this)
    }

    /**
     * Redraws the card after a day is finished, always with a colored badge and the replay label.
     * The thresholds match the finished branch of initCourseGuideLayout.
     */
    private fun setCourseGuideLayout(currentCourseIndex: Int, currentCourseDoneIndex: Int) {
        requireView().findViewById<CoursePlanView>(R.id.course_plan).setCurrentState(currentCourseIndex, currentCourseDoneIndex)
        requireView().findViewById<CoursePlanView>(R.id.course_plan_copy).setCurrentState(currentCourseIndex, currentCourseDoneIndex)

        if (currentCourseDoneIndex < 4) {
            requireView().findViewById<ImageView>(R.id.badge_img).setImageResource(R.drawable.badge_first_color)
            requireView().findViewById<ImageView>(R.id.badge_img_copy).setImageResource(R.drawable.badge_first_color)
        } else if (currentCourseDoneIndex < 7) {
            requireView().findViewById<ImageView>(R.id.badge_img).setImageResource(R.drawable.badge_middle_color)
            requireView().findViewById<ImageView>(R.id.badge_img_copy).setImageResource(R.drawable.badge_middle_color)
        } else {
            requireView().findViewById<ImageView>(R.id.badge_img).setImageResource(R.drawable.badge_last_color)
            requireView().findViewById<ImageView>(R.id.badge_img_copy).setImageResource(R.drawable.badge_last_color)
        }
        requireView().findViewById<TextView>(R.id.play_state).text = getString(R.string.course_plan_replay)
    }


    /**
     * A finished course track counts only when it matches today's entry in courseList, compared by
     * getRepeatCount() against its id, and today is not yet done. Then the done time is saved, the
     * done count goes up by one and the card shows replay. At 7 the finish layout replaces the day
     * item and the reward screen opens with the new count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MusicPlaylistItem) {
        if (event.isDownloaded) {
            val starSent = SettingsStore.getCurrentCourseIndex()
            // The range check keeps a saved day beyond courseList from indexing out of bounds.
            if (starSent - 1 !in courseList.indices || event.getRepeatCount() != courseList[starSent - 1].id) return
            var sent = SettingsStore.getCurrentCourseDoneIndex()

            if (starSent != sent) {
                Log.i("HomeFragment", "music finish")
                val eventField = HashMap<String, String>()
                // The progress field is recorded before the increment, so finishing day 4 reports
                // "day3".
                eventField.put("progress", "day" + sent)
                bbase.usage().record("plan_module_daily_mission_complete", eventField)
                SettingsStore.setCourseDoneTime(System.currentTimeMillis())
                // Example: day 4 with done count 3 stores 4, and setCourseGuideLayout(4, 4) then
                // shows the middle colored badge.
                SettingsStore.setCurrentCourseDoneIndex(++sent)
                setCourseGuideLayout(starSent, sent)
                if (sent == 7) {
                    requireView().findViewById<LinearLayout>(R.id.course_finish_layout).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.course_item_layout).visibility = View.INVISIBLE
                    requireView().findViewById<TextView>(R.id.day_num).text = getString(R.string.course_plan_reward_dialog_title)
                    requireView().findViewById<TextView>(R.id.day_num_copy).text = getString(R.string.course_plan_reward_dialog_title)
                    requireView().findViewById<TextView>(R.id.day_hit).text = getString(R.string.course_plan_reward_dialog_content_finished)
                    requireView().findViewById<TextView>(R.id.day_hit_copy).text = getString(R.string.course_plan_reward_dialog_content_finished)
                }
                if (this@HomeFragment.activity != null) {
                    Navigator.openCoursePlanReward(this@HomeFragment.activity!!, sent)
                }
            }
        }
    }

    /**
     * Marks the scene done when the finished track's getRepeatCount() equals sceneBean's id while
     * the button still shows start. sceneStartTime goes into the store for its own time slot, and
     * that stamp is what initSceneRecommendation checks on the next visit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MusicTrackItem) {
        if (event.isDownloaded) {
            val id = event.getRepeatCount()
            if (sceneBean != null && id == sceneBean!!.id) {
                if (TextUtils.equals(requireView().findViewById<TextView>(R.id.scene_recommendation_btn).text, resources.getString(R.string.course_plan_start))) {
                    // The slot comes from sceneStartTime, not from the current time, so the stamp
                    // matches the card that was shown even if playback crossed into another slot.
                    val hfste = DateUtils2.getSceneTimeType(sceneStartTime)
                    if (hfste != null)
                        when (hfste) {
                            HomeFragmentSceneTimeEnum.MORNING_ADJUST -> SettingsStore.setTimeCompleteMorningAdjustment(sceneStartTime)
                            HomeFragmentSceneTimeEnum.BREAK_AT_WORD -> SettingsStore.setTimeCompleteBreakAtWord(sceneStartTime)
                            HomeFragmentSceneTimeEnum.RELAX_AFTER_WORK -> SettingsStore.setTimeCompleteRelaxAfterWork(sceneStartTime)
                            HomeFragmentSceneTimeEnum.CALM_BEFORE_SLEEP -> SettingsStore.setTimeCompleteCalmBeforeSleep(sceneStartTime)
                            else -> {
                            }
                        }
                    showSceneCompleteState()
                }
            }
        }
    }

    /**
     * Only "choose_done" has an effect: it refreshes the hint after the user makes a choice. The
     * lookup and fallback text match initCourseGuideLayout. Empty and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        if (TextUtils.isEmpty(event)) return
        if (event == "choose_done") {
            if (TextUtils.isEmpty(SettingsStore.getUserChooseTitle(context))) {
                requireView().findViewById<TextView>(R.id.day_hit).text = getString(R.string.course_day_tip) + " " + getString(R.string.freshmen_choose_deep_mindful_relaxation)
                requireView().findViewById<TextView>(R.id.day_hit_copy).text = getString(R.string.course_day_tip) + " " + getString(R.string.freshmen_choose_deep_mindful_relaxation)
            } else {
                requireView().findViewById<TextView>(R.id.day_hit).text = getString(R.string.course_day_tip) + " " + SettingsStore.getUserChooseTitle(context)
                requireView().findViewById<TextView>(R.id.day_hit_copy).text = getString(R.string.course_day_tip) + " " + SettingsStore.getUserChooseTitle(context)
            }
        }
    }


    /**
     * Opens the course player at index once storage is granted, or shows a toast when refused. It
     * returns at once if the fragment is detached. The beans cast to ArrayList throws if another
     * list type is passed.
     */
    private fun playListWithPermission(beans: List<MusicsBean>, index: Int, permission: Array<String>) {
        val sdcardContext = getContext() ?: return
        GbPermission.with(sdcardContext).permission(*permission).onGranted(object : Action {
            override fun onAction(permissions: List<String>) {
                Navigator.startCoursePlayer(getContext(), beans as ArrayList<MusicsBean>, index)
            }
        }).onDenied(object : Action {
            override fun onAction(permissions: List<String>) {
                Toast.makeText(getContext(), getContext()!!.resources.getString(R.string.have_not_sdcard_permission), Toast.LENGTH_SHORT).show()
            }
        }).start()
    }

    /**
     * VIP users see neither upsell. Otherwise the A/B package group picks the plain layout or the
     * one with vp ids, and the price group picks premiumSku. Prices are then drawn from any SKU
     * details already cached, so both the click target and the price text follow the same SKU.
     */
    private fun initPremiumLayout() {
        if (VipStatus.isVip()) {
            requireView().findViewById<LinearLayout>(R.id.premium_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.premium_layout_vp).visibility = View.GONE
            return
        }
        /**
         * 增加一套vp的UI，根据ab来加载UI
         */
        if (AbTestConfig.getInstance().getPremiumPurchasePackage() != PremiumPurchasePackageDivEnum.DEFAULT) {
            requireView().findViewById<LinearLayout>(R.id.premium_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.premium_layout_vp).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btn_continue_vp).setOnClickListener(this)
        } else {
            requireView().findViewById<LinearLayout>(R.id.premium_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.premium_layout_vp).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.premium_upgrade).setOnClickListener(this)
        }

        val premiumPriceDiv = AbTestConfig.getInstance().getPremiumPrice()
        if (premiumPriceDiv != null)
            when (premiumPriceDiv) {
                // Each price group maps to one subscription SKU. Other values keep the current
                // premiumSku.
                PremiumPriceDivEnum.DEFAULT -> premiumSku = "premium_with_first_order_discount"
                PremiumPriceDivEnum.PREMIUM_WITH_FREE_TRIAL -> premiumSku = "premium_monthly_1.99_with_freetrial"
                PremiumPriceDivEnum.PREMIUM_FOUR_DOLLAR_WITH_DISCOUNT -> premiumSku = "premium_monthly_3.99_with_firstorder_discount"
                PremiumPriceDivEnum.PREMIUM_SIX_DOLLAR_WITH_DISCOUNT -> premiumSku = "premium_monthly_5.99_with_firstorder_discount"
                else -> {
                }
            }
        updatePremiumPrice()
    }

    /**
     * Handles every query from registerSkuListeners. It caches only the first detail of a
     * successful, non-empty reply and redraws prices, so the text updates once premiumSku's own
     * reply arrives.
     */
    private val skuDetailsListener = object : PurchasesCallback {
        override fun onPurchasesResult(responseCode: Int, skuDetailsList: List<SkuDetails>?) {
            // A response code of 0 is success in Play Billing.
            if (responseCode == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                BillingState.getInstance().updateSkuDetail(skuDetailsList[0])
                updatePremiumPrice()
            }
        }
    }

    /**
     * Draws the price for premiumSku in whichever upsell layout is active. It returns early when
     * that layout's price views are missing, since it can run from a billing callback with no
     * view. An introductory price shows both prices; a free trial or plain price hides the second
     * one. Without cached details, literal fallback prices are shown. The second price is always
     * struck through.
     */
    private fun updatePremiumPrice() {
        val info = BillingState.getInstance().getSkuDetail(premiumSku)

        /**
         * 增加一套vp的UI，根据ab来加载UI
         */
        if (AbTestConfig.getInstance().getPremiumPurchasePackage() != PremiumPurchasePackageDivEnum.DEFAULT) {
            // view? is checked first because the billing callback can arrive after the view is
            // destroyed, when requireView would throw.
            if (view?.findViewById<TextView>(R.id.currentPrice_vp) == null || view?.findViewById<TextView>(R.id.original_price_vp) == null || view?.findViewById<TextView>(R.id.premium_type_vp) == null) {
                return
            }

            if (info != null) {
                // With an introductory period, both prices are shown, with the price struck
                // through. Otherwise only the price is shown, and the label depends on whether a
                // free trial period is set.
                if (!TextUtils.isEmpty(info.introductoryPricePeriod)) {
                    requireView().findViewById<TextView>(R.id.currentPrice_vp).text = info.introductoryPrice
                    requireView().findViewById<TextView>(R.id.original_price_vp).text = info.price
                    requireView().findViewById<TextView>(R.id.premium_type_vp).text = resources.getString(R.string.new_premium_dialog_first_order_discount)
                } else if (!TextUtils.isEmpty(info.freeTrialPeriod)) {
                    requireView().findViewById<TextView>(R.id.original_price_vp).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.currentPrice_vp).text = info.price
                    requireView().findViewById<TextView>(R.id.premium_type_vp).text = resources.getString(R.string.premium_show_content_free_trial)
                } else {
                    requireView().findViewById<TextView>(R.id.original_price_vp).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.currentPrice_vp).text = info.price
                    requireView().findViewById<TextView>(R.id.premium_type_vp).text = resources.getString(R.string.new_premium_dialog_first_order_discount)
                }
            } else {
                requireView().findViewById<TextView>(R.id.currentPrice_vp).text = "$0.99"
                requireView().findViewById<TextView>(R.id.original_price_vp).text = "$1.99"
            }
            // Assigning the flags replaces every other paint flag on that text with strike-through
            // alone.
            requireView().findViewById<TextView>(R.id.original_price_vp).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            if (view?.findViewById<TextView>(R.id.premium_current_price) == null || view?.findViewById<TextView>(R.id.premium_source_price) == null || view?.findViewById<TextView>(R.id.premium_type) == null) {
                return
            }

            if (info != null) {
                if (!TextUtils.isEmpty(info.introductoryPricePeriod)) {
                    requireView().findViewById<TextView>(R.id.premium_current_price).text = info.introductoryPrice
                    requireView().findViewById<TextView>(R.id.premium_source_price).text = info.price
                    requireView().findViewById<TextView>(R.id.premium_type).text = resources.getString(R.string.new_premium_dialog_first_order_discount)
                } else if (!TextUtils.isEmpty(info.freeTrialPeriod)) {
                    requireView().findViewById<TextView>(R.id.premium_source_price).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.premium_current_price).text = info.price
                    requireView().findViewById<TextView>(R.id.premium_type).text = resources.getString(R.string.premium_show_content_free_trial)
                } else {
                    requireView().findViewById<TextView>(R.id.premium_source_price).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.premium_current_price).text = info.price
                    requireView().findViewById<TextView>(R.id.premium_type).text = resources.getString(R.string.new_premium_dialog_first_order_discount)
                }
            } else {
                requireView().findViewById<TextView>(R.id.premium_current_price).text = "$0.99"
                requireView().findViewById<TextView>(R.id.premium_source_price).text = "$1.99"
            }
            requireView().findViewById<TextView>(R.id.premium_source_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    /**
     * Asks for details of five subscription SKUs at once, so a price is ready whichever one the
     * A/B price group selects. Every reply goes to skuDetailsListener.
     */
    private fun registerSkuListeners() {
        BillingManager.getInstance().querySkuDetails(skuTypePremium, "premium_account_monthly", skuDetailsListener)
        BillingManager.getInstance().querySkuDetails(skuTypePremium, "premium_with_first_order_discount", skuDetailsListener)
        BillingManager.getInstance().querySkuDetails(skuTypePremium, "premium_monthly_1.99_with_freetrial", skuDetailsListener)
        BillingManager.getInstance().querySkuDetails(skuTypePremium, "premium_monthly_3.99_with_firstorder_discount", skuDetailsListener)
        BillingManager.getInstance().querySkuDetails(skuTypePremium, "premium_monthly_5.99_with_firstorder_discount", skuDetailsListener)
    }

    /**
     * Builds the banner from its own layout and lets the in-app message manager fill it. If it
     * reports a banner, it is added to the home layout; otherwise the container is hidden. An
     * impression is recorded here only when the tab is already visible; otherwise
     * setUserVisibleHint records it later.
     */
    private fun initBusinessBanner() {
        val bannerView = LayoutInflater.from(getContext()).inflate(R.layout.item_business_header_banner, null, false)

        if (null != bannerView) {
            val isShow = InAppMsgManager.getInstance().attachBanner(bannerView.findViewById<View>(R.id.banner_parent), bannerView.findViewById<KBBanner>(R.id.banner))
            if (isShow) {
                requireView().findViewById<LinearLayout>(R.id.item_banner_business_layout).addView(bannerView)
            } else {
                requireView().findViewById<LinearLayout>(R.id.item_banner_business_layout).visibility = View.GONE
            }
            if (requireView().findViewById<LinearLayout>(R.id.item_banner_business_layout) != null && requireView().findViewById<LinearLayout>(R.id.item_banner_business_layout).visibility == View.VISIBLE && isVisibleToUser) {
                val eventField = HashMap<String, String>()
                eventField.put("source", "new_home")
                bbase.usage().record("promo_popup_show", eventField)
                // The shared flag is cleared so the banner impression is attributed to this tab.
                BannerPopupCallback.isMusicTabSource = false
            }
        }
    }

    /**
     * Reacts only to the result for the current premiumSku. isPurchase chooses between the success
     * and failure usage events, the response message is recorded through reportPurchaseFailure,
     * and a toast appears when isPurchase is false. VIP status itself is set in
     * onPurchasesUpdated.
     */
    override fun onPurchaseFinished(responseCode: Int, sku: String?, isPurchase: Boolean) {
        if (TextUtils.equals(sku, premiumSku)) {
            val cause = PurchaseUtils.getResponseMessage(responseCode)
            if (isPurchase) {
                if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    val eventField = HashMap<String, String>()
                    eventField.put("source", entrance.toString())
                    bbase.usage().record("purchase_premium_flow_success", eventField)
                }
            } else {
                val map = HashMap<String, String>()
                map.put("cause", cause)
                bbase.usage().record("purchase_premium_flow_failure", map)
            }
            reportPurchaseFailure(cause)
            if (!isPurchase) {
                Toast.makeText(activity, getText(R.string.init_billing_failed), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Records the response message under "purchase_premium_result_failure".
     */
    private fun reportPurchaseFailure(cause: String) {
        val map = HashMap<String, String>()
        map.put("cause", cause)
        bbase.usage().record("purchase_premium_result_failure", map)
    }

    /**
     * Looks for premiumSku or "premium_account" in the owned purchases. Either one sets VIP,
     * registers the SKU with BillingState and records the order id, taking the premium purchase
     * first. A purchase list without either clears VIP. A null list changes nothing and posts no
     * event.
     */
    override fun onPurchasesUpdated(sku: String?, purchaseList: List<PurchaseBean>?) {
        val premiumPurchase = PurchaseUtils.findPurchase(premiumSku, purchaseList)
        val accountPurchase = PurchaseUtils.findPurchase("premium_account", purchaseList)
        if (purchaseList != null) {
            // All purchases are handed to PurchaseStore before the VIP decision, whatever they
            // contain.
            PurchaseStore.getInstance().recordPurchases(purchaseList)
            if (premiumPurchase != null || accountPurchase != null) {
                VipStatus.setVip(true)
                BillingState.getInstance().addSku(premiumSku, skuTypePremium)
                val map = HashMap<String, String>()
                map.put("order_id", if (null != premiumPurchase) premiumPurchase.orderId else accountPurchase!!.orderId)
                if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    map.put("source", entrance.toString())
                }
                bbase.usage().record("purchase_premium_result_success", map)

                val map1 = HashMap<String, String>()
                if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    map1.put("source", entrance.toString())
                }
                bbase.usage().record("purchase_premium_flow_success", map1)
                // Posted in both branches so subscribers, including onEvent(TitledItem) here,
                // redraw for the new VIP state.
                EventBus.getDefault().post(TitledItem())
            } else {
                VipStatus.setVip(false)
                EventBus.getDefault().post(TitledItem())
            }
        }
    }

    /**
     * Removes this fragment from the shared billing manager so later callbacks do not reach it.
     * Ending both sets applies their final values and runs their end listeners, so no update keeps
     * running.
     */
    override fun onDestroy() {
        super.onDestroy()
        BillingManager.getInstance().removePurchaseListener(this)
        animatorShrinkSet.end()
        animatorExpandSet.end()

    }


    /**
     * Fills the scene card for the current time slot: title, text, background, icon and button
     * color. If that slot's scene was finished today in the same slot, the card shows complete;
     * otherwise it shows start. The card is hidden when it was dismissed today in this slot.
     */
    private fun initSceneRecommendation() {
        sceneStartTime = System.currentTimeMillis()
        // Any value other than the four slots, or null, leaves the card's texts and images as they
        // were in the layout.
        val hfste = DateUtils2.getSceneTimeType(System.currentTimeMillis())
        requireView().findViewById<HalfRelativeLayout>(R.id.scene_recommendation_layout).setOnClickListener(this)
        if (hfste != null)
            when (hfste) {
                HomeFragmentSceneTimeEnum.MORNING_ADJUST -> {
                    requireView().findViewById<TextView>(R.id.scene_recommendation_title).text = resources.getString(R.string.scene_commendation_morning_adjustment)
                    requireView().findViewById<RobotoTextView>(R.id.scene_recommendation_content).text = resources.getString(R.string.scene_commendation_content_morning_adjustment)
                    requireView().findViewById<RoundRectCornerImageView>(R.id.scene_recommendation_background).setImageResource(R.drawable.bg_morning_adjustment)
                    requireView().findViewById<ImageView>(R.id.icon_scene).setImageResource(R.drawable.icon_morning_adjust)
                    // Three checks mark the scene complete: the stored stamp is non-zero, falls on
                    // today, and lies in the same slot. A morning stamp therefore does not mark
                    // the evening card complete.
                    if (SettingsStore.getTimeCompleteMorningAdjustment() != 0L && DateUtils2.isSameDay(SettingsStore.getTimeCompleteMorningAdjustment(), System.currentTimeMillis())
                            && DateUtils2.getSceneTimeType(SettingsStore.getTimeCompleteMorningAdjustment()) == hfste) {
                        showSceneCompleteState()
                    } else {
                        requireView().findViewById<TextView>(R.id.scene_recommendation_btn).setTextColor(resources.getColor(R.color.scene_first_stage))
                        showSceneStartState()
                    }
                }
                HomeFragmentSceneTimeEnum.BREAK_AT_WORD -> {
                    requireView().findViewById<TextView>(R.id.scene_recommendation_title).text = resources.getString(R.string.scene_commendation_break_at_work)
                    requireView().findViewById<RobotoTextView>(R.id.scene_recommendation_content).text = resources.getString(R.string.scene_commendation_content_break_at_work)
                    requireView().findViewById<RoundRectCornerImageView>(R.id.scene_recommendation_background).setImageResource(R.drawable.bg_break_at_work)
                    requireView().findViewById<ImageView>(R.id.icon_scene).setImageResource(R.drawable.icon_break_at_word)
                    if (SettingsStore.getTimeCompleteBreakAtWord() != 0L && DateUtils2.isSameDay(SettingsStore.getTimeCompleteBreakAtWord(), System.currentTimeMillis())
                            && DateUtils2.getSceneTimeType(SettingsStore.getTimeCompleteBreakAtWord()) == hfste) {
                        showSceneCompleteState()
                    } else {
                        requireView().findViewById<TextView>(R.id.scene_recommendation_btn).setTextColor(resources.getColor(R.color.scene_second_stage))
                        showSceneStartState()
                    }
                }
                HomeFragmentSceneTimeEnum.RELAX_AFTER_WORK -> {
                    requireView().findViewById<TextView>(R.id.scene_recommendation_title).text = resources.getString(R.string.scene_commendation_relax_after_work)
                    requireView().findViewById<RobotoTextView>(R.id.scene_recommendation_content).text = resources.getString(R.string.scene_commendation_content_relax_after_work)
                    requireView().findViewById<RoundRectCornerImageView>(R.id.scene_recommendation_background).setImageResource(R.drawable.bg_relax_after_work)
                    requireView().findViewById<ImageView>(R.id.icon_scene).setImageResource(R.drawable.icon_relax_after_work)
                    if (SettingsStore.getTimeCompleteRelaxAfterWork() != 0L && DateUtils2.isSameDay(SettingsStore.getTimeCompleteRelaxAfterWork(), System.currentTimeMillis())
                            && DateUtils2.getSceneTimeType(SettingsStore.getTimeCompleteRelaxAfterWork()) == hfste) {
                        showSceneCompleteState()
                    } else {
                        requireView().findViewById<TextView>(R.id.scene_recommendation_btn).setTextColor(resources.getColor(R.color.scene_third_stage))
                        showSceneStartState()
                    }
                }
                HomeFragmentSceneTimeEnum.CALM_BEFORE_SLEEP -> {
                    requireView().findViewById<TextView>(R.id.scene_recommendation_title).text = resources.getString(R.string.scene_commendation_calm_before_sleep)
                    requireView().findViewById<RobotoTextView>(R.id.scene_recommendation_content).text = resources.getString(R.string.scene_commendation_content_calm_before_sleep)
                    requireView().findViewById<RoundRectCornerImageView>(R.id.scene_recommendation_background).setImageResource(R.drawable.bg_calm_before_sleep)
                    requireView().findViewById<ImageView>(R.id.icon_scene).setImageResource(R.drawable.icon_calm_before_sleep)
                    if (SettingsStore.getTimeCompleteCalmBeforeSleep() != 0L && DateUtils2.isSameDay(SettingsStore.getTimeCompleteCalmBeforeSleep(), System.currentTimeMillis())
                            && DateUtils2.getSceneTimeType(SettingsStore.getTimeCompleteCalmBeforeSleep()) == hfste) {
                        showSceneCompleteState()
                    } else {
                        requireView().findViewById<TextView>(R.id.scene_recommendation_btn).setTextColor(resources.getColor(R.color.scene_forth_stage))
                        showSceneStartState()
                    }
                }
                else -> {
                }
            }
        // The dismiss stamp written by onClick hides the card only for the rest of the same slot
        // today; a new slot shows it again.
        if (SettingsStore.getTimeClickComplete() != 0L && DateUtils2.isSameDay(SettingsStore.getTimeClickComplete(), System.currentTimeMillis())
                && DateUtils2.getSceneTimeType(SettingsStore.getTimeClickComplete()) == hfste) {
            requireView().findViewById<HalfRelativeLayout>(R.id.scene_recommendation_layout).visibility = View.GONE
        } else {
            requireView().findViewById<HalfRelativeLayout>(R.id.scene_recommendation_layout).visibility = View.VISIBLE
        }
    }

    /**
     * The start state: its button text is the marker that onClick and onEvent(MusicTrackItem) compare
     * against.
     */
    private fun showSceneStartState() {
        requireView().findViewById<TextView>(R.id.scene_recommendation_btn).setBackgroundResource(R.drawable.bg_home_fragment_start_btn)
        requireView().findViewById<TextView>(R.id.scene_recommendation_btn).text = resources.getString(R.string.course_plan_start)
        requireView().findViewById<ImageView>(R.id.icon_done).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.icon_scene).visibility = View.VISIBLE
    }

    /**
     * The complete state: a different background, complete text, white text color, and the done
     * icon shown in place of the scene icon. Because the text no longer matches the start string,
     * taps now dismiss the card.
     */
    private fun showSceneCompleteState() {
        requireView().findViewById<TextView>(R.id.scene_recommendation_btn).setBackgroundResource(R.drawable.bg_home_fragment_complete_btn)
        requireView().findViewById<TextView>(R.id.scene_recommendation_btn).text = resources.getString(R.string.scene_commendation_btn_complete)
        requireView().findViewById<TextView>(R.id.scene_recommendation_btn).setTextColor(resources.getColor(R.color.white))
        requireView().findViewById<ImageView>(R.id.icon_done).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.icon_scene).visibility = View.GONE
    }

    /**
     * Keeps the visibility flag for initBusinessBanner and records a banner impression each time
     * the tab becomes visible while the banner container is visible. It also runs before the view
     * exists, so the lookup is null-safe.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser && view?.findViewById<LinearLayout>(R.id.item_banner_business_layout) != null && view!!.findViewById<LinearLayout>(R.id.item_banner_business_layout).visibility == View.VISIBLE) {
            val eventField = HashMap<String, String>()
            eventField.put("source", "new_home")
            bbase.usage().record("promo_popup_show", eventField)
            BannerPopupCallback.isMusicTabSource = false
        }
    }

}
