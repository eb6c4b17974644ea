/*
 * Supplies the pages of a banner carousel: each PresentPackBannerBean becomes one full-size item
 * inflated from a single layout, and binding passes the bean's images string to the item's
 * ImageView through netUrl. addAll replaces the backing list that BannerAdapter holds and redraws
 * every page, so banner data can change after construction.
 */
package com.kk.sdk.steer.present_pack.sub_page.bag

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.netUrl
import com.kk.sdk.steer.present_pack.sub_page.bag.bean.PresentPackBannerBean
import com.youth.banner.adapter.BannerAdapter

class PresentPackHeaderAdapter(
    data: List<PresentPackBannerBean?>, val context: Context
) : BannerAdapter<PresentPackBannerBean?, PresentPackHeaderAdapter.GiftBagHeaderViewHolder>(data) {
    private var layoutInflater: LayoutInflater? = null

    init {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun onCreateHolder(parent: ViewGroup,  viewType: Int): GiftBagHeaderViewHolder {
        val itemView: View = layoutInflater?.inflate(
            R.layout.main_gift_bag_fragment_header_list_item, parent, false
        ) ?: View(context)
        // Replaces the inflated root's params with match_parent in both directions, so each page
        // fills the banner.
        itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        return GiftBagHeaderViewHolder(itemView)
    }

    fun addAll(list: Collection<PresentPackBannerBean>?) {
        // Clearing first means repeated calls replace the list instead of appending to it; a null
        // list leaves the banner empty.
        mDatas.clear()
        if (null != list) mDatas.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindView(
        holder: GiftBagHeaderViewHolder?,
        data: PresentPackBannerBean?,
        position: Int,
        size: Int
    ) {
        // A null bean still calls netUrl, passing it an empty string instead of skipping the call.
        holder?.imageView?.netUrl(data?.images ?: "")
    }

    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    class GiftBagHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView

        init {
            imageView = view.findViewById(R.id.mImage)
        }
    }
}
