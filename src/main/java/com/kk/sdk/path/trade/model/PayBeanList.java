package com.kk.sdk.path.trade.model;

import com.kk.sdk.basic.trade.TradeBean;

import java.util.ArrayList;
import java.util.List;

/** The pay channels that /kkpaylists answers for an amount. */
public class PayBeanList {
    private List<TradeBean.NorTradeBeanListItem> list = new ArrayList<>();

    public List<TradeBean.NorTradeBeanListItem> getList() {
        return list;
    }
}
