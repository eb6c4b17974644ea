/*
 * Shared keys and request and result codes for the built-in payment web page and two third-party
 * payment callback pages.
 */
package com.kk.sdk.steer.instrue.user_info.entity;

public interface Constants {

  //使用内置支付页面需要用到的。
  String PAY_WEB_VIEW_BACK = "PAY_WEB_VIEW_BACK";
  String PAY_WEB_VIEW_RESULT = "PayWebViewResult";
  //第三方支付回调页面1
  int REQUEST_CODE_4 = 44;
  //第三方支付回调页面2
  int REQUEST_CODE_5 = 55;
  int RESULT_CODE_4 = 44;
  int RESULT_CODE_5 = 55;

}
