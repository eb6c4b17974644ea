package com.kk.sdk.steer.present_pack.sub_page.charge.view

import android.content.Context
import com.kk.sdk.R

/**
 * The footer a list shows while pulled up to load more.
 */
class SevenPlayLoadingView(context: Context) : SevenPlaySinaRefreshView(context, R.string.seven_play_loading)
