package com.kk.sdk.path.instrue

import android.content.Context
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.fuel_helper.creator.FuelUpLoadCreator
import com.kk.sdk.basic.setting.ApiPath
import com.kk.sdk.basic.union.UnionContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Uploads pictures and videos to the server one by one, and hands back the URLs it answers, in
 * order; a file that fails is left out, so fewer URLs than files means some failed.
 */
class UploadImgUtil private constructor() {
    class UploadBean(val url: String?)

    fun onUploadImg(context: Context?, paths: List<String>, scope: CoroutineScope?, result: (List<String>) -> Unit) =
        upload(context ?: UnionContext.getContext(), paths, scope, result)

    fun onUpLoadVideo(paths: List<String>, scope: CoroutineScope?, result: (List<String>) -> Unit) =
        upload(UnionContext.getContext(), paths, scope, result)

    private fun upload(context: Context, paths: List<String>, scope: CoroutineScope?, result: (List<String>) -> Unit) {
        (scope ?: MainScope()).launch {
            val urls = paths.mapNotNull { path ->
                var url: String? = null
                runCatching {
                    FuelUpLoadCreator(ApiPath.IMAGES_UPLOAD).file(path)
                        .onAwaitObj(context, ModulesClazz(UploadBean::class.java)).success { url = it.url }
                }
                url
            }
            result(urls)
        }
    }

    companion object {
        private val instance = UploadImgUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
