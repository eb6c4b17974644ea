/*
 * Hosts one album request. newInstance stores the FunctionBean built by Album, and the child
 * screens read it through getFunctionBean. Both ways of closing pop this panel, with or without a
 * pick.
 */
package com.kk.sdk.album.ui

import android.os.Bundle
import android.view.View
import com.kk.sdk.R
import com.kk.sdk.album.bean.FunctionBean
import com.kk.sdk.album.interfaces.AlbumPanelNode
import com.kk.sdk.basic.KBaseFragment

/** The album's screen: holds the request and shows the album, then its previews, inside. */
class AlbumPanelFragment : KBaseFragment(), AlbumPanelNode {
    private var functionBean: FunctionBean? = null

    override fun getLayoutId(): Int = R.layout.album_panel_fragment

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        // onInitView runs once per instance, so AlbumFragment is loaded as root only once even if
        // the view is rebuilt.
        loadRootFragment(R.id.albumPanelContainer, AlbumFragment.newInstance())
    }

    override fun getFunctionBean(): FunctionBean? = functionBean

    override fun finish() = pop()

    override fun onBackPressed() = pop()

    companion object {
        @JvmStatic
        fun newInstance(functionBean: FunctionBean) = AlbumPanelFragment().apply { this.functionBean = functionBean }
    }
}
