/*
 * Takes all its behavior from the Umeng social library's WXCallbackActivity.
 */
package cn.org.telroria.cms.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
