/*
 * Inherits every behaviour from WXCallbackActivity and adds no code of its own.
 */
package com.bralemex.app.mall.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity { 
}
