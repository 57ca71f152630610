/*
 * Shows a reward dialog for one day of a seven-day course plan, with the day read from the
 * "which_day" intent extra. onCreate checks that the day lies in 1..7 before initView binds any
 * views, so initView can rely on the views existing. initView starts a looping shine animation,
 * then picks the message, button text and icon tier from the day number. The single button closes
 * the activity.
 */
package com.galmenia.sleep.soft.music.sounds.activity

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.daltedex.business.base.BBaseActivity
import com.galmenia.sleep.soft.music.sounds.R

class CoursePlanRewardDialogActivity : BBaseActivity(),View.OnClickListener {


    /**
     * Day number from the intent extra; the default 0 marks a missing extra and leads to finish().
     */
    private var whichDay : Int = 0
    private var mContentTv : TextView? = null
    private var mBtnTv : TextView? = null
    private var mRewardIconIv : ImageView? = null
    private var mShineAniIv : ImageView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_course_plan_reward_dialog)

        //取出需要参数
        val intent = getIntent()
        intent?.let {
            whichDay = it.getIntExtra("which_day",0)
            // Only days 1 through 7 get a UI; 0, negative or larger values close the activity
            // without calling initView.
            if(whichDay > 0 && whichDay <= 7){
                 initView()
            }else{
                this.finish()
            }
        }

    }

    /**
     * The views are looked up here rather than in onCreate, so they stay null if the day check
     * fails; the !! uses below depend on that check having passed.
     */
    private fun initView(){
        mContentTv = findViewById<View>(R.id.content) as TextView
        mBtnTv = findViewById<View>(R.id.btn) as TextView
        mBtnTv!!.setOnClickListener(this)

        mRewardIconIv = findViewById<View>(R.id.reward_icon) as ImageView
        mShineAniIv = findViewById<View>(R.id.shine_ani) as ImageView

        val rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_course_plan_reward_dialog)
        mShineAniIv!!.startAnimation(rotateAnimation)

        //处理内容显示文案和按钮文案
        if(whichDay > 0 && whichDay < 7){
            mContentTv!!.text = resources.getString(R.string.course_plan_reward_dialog_content_unfinished)
            mBtnTv!!.text = resources.getString(R.string.course_plan_reward_dialog_btn_keep_on)
        }else if( whichDay == 7 ){
            mContentTv!!.text = resources.getString(R.string.course_plan_reward_dialog_content_finished)
            mBtnTv!!.text = resources.getString(R.string.course_plan_reward_dialog_btn_ok)
        }

        //处理奖励图片显示
        if(whichDay > 0 && whichDay < 4){
            mRewardIconIv!!.setImageDrawable(resources.getDrawable(R.drawable.course_plan_reward_dialog_reward_icon_first_level))
        }else if(whichDay > 3 && whichDay < 7){
            mRewardIconIv!!.setImageDrawable(resources.getDrawable(R.drawable.course_plan_reward_dialog_reward_icon_second_level))
        }else{
            mRewardIconIv!!.setImageDrawable(resources.getDrawable(R.drawable.course_plan_reward_dialog_reward_icon_third_level))
        }
    }


    /**
     * Only the button registers this listener, so the single branch covers every click.
     */
    override fun onClick(v: View) {
       when(v.id){
           R.id.btn -> {
               finish()
           }
       }
    }
}
