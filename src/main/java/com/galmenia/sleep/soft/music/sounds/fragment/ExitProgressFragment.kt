package com.galmenia.sleep.soft.music.sounds.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Covers the screen with a spinner while the exit material loads. The exit material manager adds
 * it and removes it once the popup shows or is skipped.
 */
class ExitProgressFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = FrameLayout(inflater.context)
        // Takes the touches meant for the screen below while it waits.
        root.isClickable = true
        root.addView(ProgressBar(inflater.context), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return root
    }

    companion object {
        fun newInstance(): ExitProgressFragment = ExitProgressFragment()
    }
}
