/*
 * Builds a bottom-sheet share dialog and sends the chosen web link to a social platform through
 * the UMeng share SDK, reporting the outcome to the caller's Handler. showSharePop maps a grid
 * position to a target name, then share turns that name into a ShareAction whose listener posts a
 * result code and records an analytics event. Two static fields are shared across all calls: the
 * optional callback fired by the last grid entry and the thumbnail of the latest share. Also holds
 * dp-to-px conversion and mobile-number validation.
 */
package cn.org.telroria.cms.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.GvShareAdapter;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CommUtils {
	/**
	 * Whole-string mobile pattern: a 1, an allowed second and third digit pair, then eight digits,
	 * so 11 digits in total; e.g. 13812345678 passes through the [358][0-9] branch.
	 */
	private static final String REGEX_MOBILE_EXACT = "^1([358][0-9]|4[579]|66|7[0135678]|9[89])[0-9]{8}$";

	private static UMImage thumb;
	/**
	 * Static, so one callback serves every dialog; setShareCallback replaces it, and only the
	 * fifth grid entry invokes it.
	 */
	private static ZhixunShareInterface shareCallback;

	public interface ZhixunShareInterface {
		public void callback();
	}
	public static void setShareCallback(ZhixunShareInterface callback) {
		shareCallback = callback;
	}
	public static int dip2px(float dpValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		// Uses the system display density and rounds half up: 3 dp at density 1.5 gives 4.5 + 0.5
		// = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static Dialog showSharePop(final boolean isTaskShare,
			final Bitmap bm, final Handler handler, final Activity context,
			final String title, final String text, final String imageurl, final String imagepath) {
		View view = View.inflate(context, R.layout.pop_share, null);
		final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Bottom gravity, full width and zero offsets make the dialog sit flush along the bottom
		// edge like an action sheet.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

		final GridView gv_share = (GridView) view
				.findViewById(R.id.gv_share);
		gv_share.setNumColumns(5);
		// The name list, the icon list and the switch cases below share one order; adding or
		// moving an entry means changing all three.
		List<String> gv_name = new ArrayList<String>();
		gv_name.add("新浪微博");
		gv_name.add("微信好友");
		gv_name.add("微信朋友圈");
		gv_name.add("QQ好友");
		gv_name.add("微资讯");
		List<Object> gv_img = new ArrayList<Object>();
		gv_img.add(R.mipmap.weibo);
		gv_img.add(R.mipmap.weixin);
		gv_img.add(R.mipmap.pengyouquan);
		gv_img.add(R.mipmap.qq);
		gv_img.add(R.mipmap.weizixun);
		GvShareAdapter gvHomeFunctionAdapter = new GvShareAdapter(context,
				gv_name, gv_img);
		gv_share.setAdapter(gvHomeFunctionAdapter);
		gv_share.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				String name = null;
				switch (position) {
					case 0:
						if(isTaskShare){
							// For task shares the first entry only posts 1444 and returns, so no
							// share starts and the dialog stays open.
							handler.sendEmptyMessage(1444);
							return;
						}
						name = "weibo";
						break;
					case 1:
						name = "wx_AppMessage";
						break;
					case 2:
						name = "wx_Timeline";
						break;
					case 3:
						name = "qq";
						break;
					case 4:
						// This name matches no branch in share, so the entry triggers only the
						// callback and no platform share.
						name = "weizixun";
						if (shareCallback != null) {
							shareCallback.callback();
						}
						break;
				}
				// Reached for positions 1 to 4, and for position 0 outside task shares; the grid
				// is then made unclickable and the dialog dismissed.
				share(isTaskShare, bm, handler, context, name, title, text, imageurl, imagepath);
    			gv_share.setClickable(false);
    			dialog.dismiss();
			}
		});
		dialog.show();

		return dialog;
	}

	/**
	 * Reports results through handler codes: Common.SHARE_WANCHENG on success, Common.SHARE_CUOWU on error,
	 * Common.SHARE_QUXIAO on cancel.
	 */
	public static void share(final boolean isTaskShare,
			final Bitmap bm, final Handler handler, final Activity context, final String name,
							 final String title, final String text, final String imageurl, final String imagepath) {
		// Each outcome reaches the caller's handler as a what-code; only success also carries the
		// target name.
		UMShareListener shareListener = new UMShareListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
				Log.i("dhsjhdsjdhsj", "platform:2 ");
			}

			@Override
			public void onResult(SHARE_MEDIA platform) {
				// 回调
				Log.i("dhsjhdsjdhsj", "platform:1 ");
				Message msg = new Message();

				// obj carries the target name so the receiver knows which share finished.
				msg.what = Common.SHARE_WANCHENG;
				msg.obj = name;
				handler.sendMessageDelayed(msg, 0);
				// After the success message, each of the four supported platforms logs its own
				// analytics event; any other platform logs none.
				switch (platform) {
				case WEIXIN_CIRCLE:
					MobclickAgent.onEvent(context, "WeixinZone_Share");
					break;
				case QQ:
					MobclickAgent.onEvent(context, "QQ_Share");
					break;
				case SINA:
					MobclickAgent.onEvent(context, "Sina_Share");
					break;
				case WEIXIN:
					MobclickAgent.onEvent(context, "Weixin_Share");
					break;
				}
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				// 回调
				handler.sendEmptyMessageDelayed(Common.SHARE_CUOWU, 0);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				// 回调
				handler.sendEmptyMessageDelayed(Common.SHARE_QUXIAO, 0);
			}
		};
    	// A null image URL falls back to the app logo resource; either way the result overwrites
    	// the shared static thumb.
    	if (imageurl == null) {
    		thumb = new UMImage(context, R.mipmap.hy_logp);
		}else{
			thumb = new UMImage(context, imageurl);
		}
 		// imagepath is the link being shared, not an image; title, thumbnail and description
 		// decorate it.
 		UMWeb web = new UMWeb(imagepath);
		web.setTitle(title);
		web.setThumb(thumb);
		web.setDescription(text);
		// Only four names start a share; any other name, such as the grid's fifth entry, creates
		// no ShareAction, so the listener never fires and no result message is posted.
		if (name.equals("weibo")) {
			new ShareAction(context)
				.setPlatform(SHARE_MEDIA.SINA)
				.withMedia(web)
				.setCallback(shareListener).share();
		} else if (name.equals("qq")) {
			new ShareAction(context)
			.setPlatform(SHARE_MEDIA.QQ)
			.withMedia(web)
			.setCallback(shareListener).share();
		} else if (name.equals("wx_AppMessage")) {
			new ShareAction(context)
			.setPlatform(SHARE_MEDIA.WEIXIN)
			.withMedia(web)
			.setCallback(shareListener).share();
		}else if (name.equals("wx_Timeline")) {
			new ShareAction(context)
			.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
			.withMedia(web)
			.setCallback(shareListener).share();
		}
	}

	/**
	 * 判断字符串是否符合正则表达式
	 *
	 * @param regex
	 *            正则表达式
	 * @param string
	 *            要匹配的字符串
	 * @return 如果str 符合 regex的正则表达式格式,返回true, 否则返回 false;
	 */
	public static boolean isMatch(String regex, String string) {
		// Null or empty input returns false before Pattern.matches, which compiles the regex on
		// each call and must match the entire string.
		return !TextUtils.isEmpty(string) && Pattern.matches(regex, string);
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileExact(String mobile) {
		return isMatch(REGEX_MOBILE_EXACT, mobile);
	}
}
