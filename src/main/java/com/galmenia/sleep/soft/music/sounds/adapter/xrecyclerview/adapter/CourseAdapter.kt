/*
 * Binds each course category row. It copies the row's tab name onto every music entry, fills a
 * horizontal nested list with a new CourseAdapter2, and sets the title. A click on a nested entry
 * records a sound_ck usage event with price, membership, category and id, then asks for storage
 * permissions. The course player opens at the clicked position only once they are granted;
 * otherwise a toast is shown.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.daltedex.business.bbase
import com.galmenia.sleep.soft.music.sounds.R
import com.galmenia.sleep.soft.music.sounds.bean.PlayerListBean
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean
import com.galmenia.sleep.soft.music.sounds.utils.Navigator
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus
import com.gz.gb.gbpermisson.GbPermission
import com.gz.gb.gbpermisson.action.Action

class CourseAdapter : BaseQuickAdapter<PlayerListBean.TypeBean, BaseViewHolder>(R.layout.item_course_layout) {

    private val PERMISSIONS_STORAGE = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

    override fun convert(helper: BaseViewHolder?, item: PlayerListBean.TypeBean) {
        // The class name is overwritten in place, so the later click event reports this row's tab
        // name as the sound category.
        var list = item.musics
        if (list != null) {
            var it = list.iterator()
            while (it.hasNext()) { // 重新设置课程名称
                var bean = it.next()
                bean.setClass_name(item.tabName)
            }
        }
        // Looked up by raw resource id; MusicAdapter uses the same id for its nested list.
        var rcv = helper?.getView<RecyclerView>(2131296976)
        rcv?.setHasFixedSize(true)
        rcv?.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false))
        // A new nested adapter and click listener are built on every bind, so a recycled row takes
        // only the current item's musics.
        var adapter = CourseAdapter2(mContext, item.musics, R.layout.layout_rcv_item_honr_featured)
        rcv?.setAdapter(adapter)

        var rcv_title = helper?.getView<TextView>(R.id.tv_course_title)
        rcv_title?.setText(item.tabName)

        adapter.setListener(object : CourseAdapter2.OnItemClickListener {
            override fun onItemClick(list: List<MusicsBean>, i: Int) {
                var bean = list.get(i)

                // -----------------刷点----------
                var map: MutableMap<String, Any> = HashMap<String, Any>()
                map.put("sound_type", "course")
                // A null or empty product id counts as free; any other value marks the sound
                // chargeable.
                if (TextUtils.isEmpty(bean.getProduct_id())) {
                    map.put("price_type", "free")
                } else {
                    map.put("price_type", "chargeable")
                }

                if (VipStatus.isVip()) {
                    map.put("vip_type", "premium")
                } else {
                    map.put("vip_type", "ordinariry")
                }
                var class_name = bean.getClass_name()
                map.put("sound_catagory", class_name)
                map.put("sound_id", bean.getId())
                // The event is recorded before the permission request, so it is logged even when
                // permission is then denied.
                bbase.usage().record("sound_ck", map)
                // ---------- end ----------------

                requestPermission(list, i, PERMISSIONS_STORAGE)
            }
        })

    }

    private fun requestPermission(beans: List<MusicsBean>, position: Int, permissions: Array<String>) {
        GbPermission.with(mContext)
                .permission(*permissions)
                .onGranted(object : Action {
                    override fun onAction(permissionList: List<String>?) {
                        // The cast needs the list handed back by CourseAdapter2 to really be an
                        // ArrayList, or it throws ClassCastException.
                        Navigator.startCoursePlayer(mContext, beans as ArrayList<MusicsBean>, position)
                    }

                })
                .onDenied(object : Action {
                    override fun onAction(permissionList: List<String>?) {
                        Toast.makeText(mContext, mContext.resources.getString(R.string.have_not_sdcard_permission), Toast.LENGTH_SHORT).show()
                    }
                }).start()
    }
}
