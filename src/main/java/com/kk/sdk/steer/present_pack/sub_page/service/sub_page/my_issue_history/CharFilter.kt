package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.my_issue_history

import android.text.InputFilter

object CharFilter {
    /** Drops line breaks (\n, \r) from what is typed or pasted, so the issue stays one paragraph. */
    fun noLineBreakFilter() = InputFilter { source, start, end, _, _, _ ->
        val kept = source.subSequence(start, end).filterNot { it == '\n' || it == '\r' }
        if (kept.length == end - start) null else kept
    }
}
