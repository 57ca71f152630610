/*
 * Shows the dialog_wait layout as a centred dialog that spans the full screen width. The back key
 * can dismiss it, but a touch outside it cannot.
 */
package com.galmenia.sleep.soft.music.sounds.ui.dialogs

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.galmenia.sleep.soft.music.sounds.R

class WaitDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutResId(): Int {
        return R.layout.dialog_wait
    }

    override fun initViews() {
        with(window!!) {
            setGravity(Gravity.CENTER)
            // The changed attributes take effect only because they are assigned back to the
            // window.
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }
}
