package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean;

/**
 * A message the user just sent, as the server stored it.
 */
public class ChatAddBean extends ChatListBean {
}
