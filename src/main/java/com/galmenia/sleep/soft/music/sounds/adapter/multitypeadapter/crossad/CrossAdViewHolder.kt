/*
 * Binds a cross-promotion row in a multi-type list by randomly choosing, on every bind, one of
 * five promoted ad types, showing that type's background on a single ImageView and setting a click
 * listener on it. For two of the types a second random draw picks among several background
 * variants. A click builds an event map with the ad type, the 1-based row position and the item's
 * tab name, passes it to bbase.usage().record, then starts an ACTION_VIEW intent on that type's
 * store URL through the adapter's context. The type list, the background arrays and the index
 * constants are parallel tables whose order must stay aligned with the branches in bind.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.crossad

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.daltedex.business.bbase
import com.galmenia.sleep.soft.music.sounds.R
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.adapter.MultiTypeAdapter
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.CrossAdItem
import java.util.Random

/**
 * Holds no state between binds apart from constant tables, so a recycled row shows a freshly drawn
 * ad each time it is bound again.
 */
class CrossAdViewHolder(itemView: View) : BaseViewHolder<CrossAdItem>(itemView) {
    private val tag = "CrossAdViewHolder"
    /**
     * Order matters: bind picks a branch by position in this array, so index 0 always gets the
     * cherry drawable and URL while its ad_type label comes from whatever string sits at that
     * index.
     */
    private val adTypeList =
        arrayOf(
            "AD_TYPE_CHERRY",
            "AD_TYPE_STEP",
            "AD_TYPE_HOROSCOPE",
            "AD_TYPE_DRINKWATER",
            "AD_TYPE_HIFIT"
        )
    /**
     * These indices must match the order of drinkwaterBackgroundList, because the click handler
     * maps the drawn index back to the ad_background label.
     */
    private val drinkwaterInsufficientIndex = 0
    private val drinkwaterRemindIndex = 1
    /**
     * These indices must match the order of hifitBackgroundList; index 2, for example, is both the
     * stretch drawable and the "stretch" label.
     */
    private val hifitBeforeIndex = 0
    private val hifitMorningIndex = 1
    private val hifitStretchIndex = 2
    private val hifitWorkoutIndex = 3
    /**
     * Store listing opened by the matching branch's click; all five URLs carry the same referrer
     * parameters and differ only in the app id.
     */
    private val hifitUrl=
        "https://play.google.com/store/apps/details?id=hifit.workout.butt.fitness.weightloss&referrer=utm_source%3Dcrosspromotion%26utm_campaign%3Drelaxmusiclist%26utm_type%3Dops"
    private val cherryUrl=
        "https://play.google.com/store/apps/details?id=com.period.tracker.menstrual.cycle.cherry&referrer=utm_source%3Dcrosspromotion%26utm_campaign%3Drelaxmusiclist%26utm_type%3Dops"
    private val stepUrl=
        "https://play.google.com/store/apps/details?id=step.tracker.stepcounter.walking&referrer=utm_source%3Dcrosspromotion%26utm_campaign%3Drelaxmusiclist%26utm_type%3Dops"
    private val horoscopeUrl=
        "https://play.google.com/store/apps/details?id=com.free.daily.horoscope.zodiac.secret&referrer=utm_source%3Dcrosspromotion%26utm_campaign%3Drelaxmusiclist%26utm_type%3Dops"
    private val drinkwaterUrl=
        "https://play.google.com/store/apps/details?id=com.health.drinkwater.reminder&referrer=utm_source%3Dcrosspromotion%26utm_campaign%3Drelaxmusiclist%26utm_type%3Dops"
    /**
     * Four variants drawn by nextInt(4) in the fifth branch.
     */
    private val hifitBackgroundList = arrayOf(
        R.drawable.background_cross_ad_hifit_before,
        R.drawable.background_cross_ad_hifit_morning,
        R.drawable.background_cross_ad_hifit_stretch,
        R.drawable.background_cross_ad_hifit_workout
    )
    /**
     * Two variants drawn by nextInt(2) in the fourth branch.
     */
    private val drinkwaterBackgroundList = arrayOf(
        R.drawable.background_cross_ad_drinkwater_insufficient,
        R.drawable.background_cross_ad_drinkwater_remind
    )

    /**
     * Runs on every bind, so the ad shown and the listener are replaced each time;
     * setOnClickListener overwrites any listener left from an earlier bind of this view.
     */
    override fun bind(model: CrossAdItem, position: Int, adapter: MultiTypeAdapter, tag: String) {
        val crossIv = findView<ImageView>(R.id.iv_background_cross_ad)
        // nextInt(5) yields 0 to 4, one value per entry of adTypeList, so each of the five types
        // has an equal chance.
        val randomAdType = Random().nextInt(5)
        if (randomAdType in adTypeList.indices) {
            // Matches by string equality against the array's own entries, so two identical entries
            // would send the later index into the earlier branch.
            when (val showAdType = adTypeList[randomAdType]) {
                adTypeList[0] -> {
                    crossIv.setImageResource(R.drawable.background_cross_ad_cherry)
                    crossIv.setOnClickListener {
                        val eventMap = HashMap<String, String>()
                        eventMap["ad_type"] = adTypeList[0]
                        // position is captured when the row is bound and reported 1-based: the
                        // first row, position 0, is logged as "1".
                        eventMap["ad_click_position"] = (position + 1).toString()
                        eventMap["tab_title"] = model.tabName
                        // Logging happens before the intent is started, so the event is recorded
                        // even if opening the store page fails.
                        bbase.usage().record("player_list_cross_ad_click", eventMap)
                        val uri = Uri.parse(cherryUrl)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        adapter.context.startActivity(intent)
                    }
                }
                adTypeList[1] -> {
                    crossIv.setImageResource(R.drawable.background_cross_ad_step)
                    crossIv.setOnClickListener {
                        val eventMap = HashMap<String,String>()
                        eventMap["ad_type"] = adTypeList[1]
                        eventMap["ad_click_position"] = (position + 1).toString()
                        eventMap["tab_title"] = model.tabName
                        bbase.usage().record("player_list_cross_ad_click",eventMap)
                        val uri = Uri.parse(stepUrl)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        adapter.context.startActivity(intent)
                    }
                }
                adTypeList[2] -> {
                    crossIv.setImageResource(R.drawable.background_cross_ad_horoscope)
                    crossIv.setOnClickListener {
                        val eventMap = HashMap<String,String>()
                        eventMap["ad_type"] = adTypeList[2]
                        eventMap["ad_click_position"] = (position + 1).toString()
                        eventMap["tab_title"] = model.tabName
                        bbase.usage().record("player_list_cross_ad_click",eventMap)
                        val uri = Uri.parse(horoscopeUrl)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        adapter.context.startActivity(intent)
                    }
                }
                adTypeList[3] -> {
                    // Draws 0 or 1; for example 0 shows the insufficient drawable and the click
                    // logs ad_background "insufficient".
                    val drinkwaterRandomBackground = Random().nextInt(2)
                    if (drinkwaterRandomBackground in drinkwaterBackgroundList.indices) {
                        crossIv.setImageResource(drinkwaterBackgroundList[drinkwaterRandomBackground])
                        crossIv.setOnClickListener {
                            val eventMap = HashMap<String, String>()
                            eventMap["ad_type"] = adTypeList[3]
                            eventMap["ad_click_position"] = (position + 1).toString()
                            eventMap["tab_title"] = model.tabName
                            // The same drawn value chose the drawable above, so the logged label
                            // always names the background the user actually saw.
                            when(drinkwaterRandomBackground){
                                drinkwaterInsufficientIndex -> {
                                    eventMap["ad_background"] = "insufficient"
                                }
                                drinkwaterRemindIndex ->{
                                    eventMap["ad_background"] = "remind"
                                }
                            }
                            bbase.usage().record("player_list_cross_ad_click",eventMap)
                            val uri = Uri.parse(drinkwaterUrl)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            adapter.context.startActivity(intent)
                        }
                    }
                }
                adTypeList[4] -> {
                    // Draws 0 to 3; for example 3 shows the workout drawable and a click logs
                    // ad_background "workout".
                    val hifitRandomBackground = Random().nextInt(4)
                    if (hifitRandomBackground in hifitBackgroundList.indices) {
                        crossIv.setImageResource(hifitBackgroundList[hifitRandomBackground])
                        crossIv.setOnClickListener {
                            val eventMap = HashMap<String, String>()
                            eventMap["ad_type"] = adTypeList[4]
                            eventMap["ad_click_position"] = (position + 1).toString()
                            eventMap["tab_title"] = model.tabName
                            // Each of the four possible draws has a branch here, so every HIFIT
                            // click carries an ad_background entry.
                            when(hifitRandomBackground){
                                hifitBeforeIndex -> {
                                    eventMap["ad_background"] = "before"
                                }
                                hifitMorningIndex ->{
                                    eventMap["ad_background"] = "morning"
                                }
                                hifitStretchIndex -> {
                                    eventMap["ad_background"] = "stretch"
                                }
                                hifitWorkoutIndex ->{
                                    eventMap["ad_background"] = "workout"
                                }
                            }
                            bbase.usage().record("player_list_cross_ad_click",eventMap)
                            val uri = Uri.parse(hifitUrl)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            adapter.context.startActivity(intent)
                        }
                    }
                }
            }
        }
    }
}
