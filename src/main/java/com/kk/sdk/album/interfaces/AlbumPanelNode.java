package com.kk.sdk.album.interfaces;

import com.kk.sdk.album.bean.FunctionBean;

/** The screen that hosts the album's fragments: it holds the request and closes the album. */
public interface AlbumPanelNode {
    FunctionBean getFunctionBean();

    /** Closes the album after a pick. */
    void finish();

    /** Closes the album without a pick. */
    void onBackPressed();
}
