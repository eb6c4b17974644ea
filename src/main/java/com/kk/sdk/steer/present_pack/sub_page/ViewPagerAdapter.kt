package com.kk.sdk.steer.present_pack.sub_page

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * createFragment returns the stored instance instead of creating a new one.
 */
class ViewPagerAdapter(private val host: Fragment) : FragmentStateAdapter(host) {

    private val mLs = mutableListOf<Fragment>()

    override fun getItemCount() = mLs.size

    override fun createFragment(position: Int): Fragment = mLs[position]

    /**
     * Replaces the whole list. Old fragments are first removed from the host's child fragment
     * manager.
     */
    fun addAll(ls: Collection<Fragment>) {
        removeAllFragments()
        mLs.addAll(ls)
        notifyDataSetChanged()
    }


    private fun removeAllFragments() {
        if (mLs.isEmpty()) {
            return
        }
        // 遍历副本，避免边遍历边删除
        mLs.toList().forEach {
            mLs.remove(it)
            removeFragmentInternal(it)
        }
        mLs.clear()
    }

    private fun removeFragmentInternal(subFmb: Fragment) {
        val trans = host.childFragmentManager.beginTransaction()
        trans.remove(subFmb)
        // commitNow removes each fragment synchronously, before the new list is added.
        trans.commitNow()
    }

}
