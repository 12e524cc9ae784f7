/*
 * Wraps the Umeng SNS calls behind the integer codes 1, 2 and 3, which every method maps to
 * SHARE_TO.SINA, TENC and RENR; any other code does nothing, and isAouth returns false for it. A
 * single static instance holds the activity from the latest getUmeng call, and all methods except
 * SNSShare pass that activity to UMSnsService. SNSoauth stores the caller's snsAouth in a field
 * that the shared listener reports to, so only the latest caller hears results. SNSShare also
 * records an analytics event with MobclickAgent.
 */
package com.pelmetro.weibo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mobclick.android.MobclickAgent;
import com.mp.utils.Constants;
import com.umeng.api.exp.UMSNSException;
import com.umeng.api.sns.UMSnsService;

import java.util.HashMap;

public class Umeng {
	/**
	 * Created lazily by the first getUmeng call and reused by every later call.
	 */
	private static Umeng umeng;
	private Activity activity;

	private Umeng(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The one instance works on the activity of the latest call, so a closed screen is not kept.
	 */
	public static Umeng getUmeng(Activity activity) {
		if (umeng == null) {
			umeng = new Umeng(activity);
		}
		umeng.activity = activity;
		return umeng;
	}

	/**
	 * Asks the SDK only for codes 1 to 3; any other code falls through to false.
	 */
	public boolean isAouth(int type) {
		switch (type) {
		case 1:
			return UMSnsService
					.isAuthorized(activity, UMSnsService.SHARE_TO.SINA);
		case 2:
			return UMSnsService
					.isAuthorized(activity, UMSnsService.SHARE_TO.TENC);
		case 3:
			return UMSnsService.isAuthorized(activity, UMSnsService.SHARE_TO.RENR);

		}
		return false;
	}

	/**
	 * Receiver for the latest SNSoauth call. It is replaced on each call, so a result that arrives
	 * after a second call goes to the second caller.
	 */
	snsAouth sns;
	/**
	 * One listener serves all three platforms. It ignores the Bundle and platform and only
	 * forwards success or failure.
	 */
	UMSnsService.OauthCallbackListener listener = new UMSnsService.OauthCallbackListener() {

		@Override
		public void onComplete(Bundle value, UMSnsService.SHARE_TO platform) {
			if (sns != null) {
				sns.oauthOk();
			}

		}

		@Override
		public void onError(UMSNSException e, UMSnsService.SHARE_TO platform) {
			if (sns != null) {
				sns.oauthError();
			}
		}

	};

	public interface snsAouth {
		public void oauthOk();

		public void oauthError();
	}

	/**
	 * 授权
	 * 
	 * @param type
	 *            授权的类型
	 */
	public void SNSoauth(int type, snsAouth snsAouth) {
		// Stored before the SDK call so the listener can find it. A null here is allowed, and the
		// null checks in the listener then drop the result.
		sns = snsAouth;

		switch (type) {
		case 1:
			UMSnsService
					.oauthSina(activity, listener);
			break;
		case 2:
			UMSnsService
					.oauthTenc(activity, listener);
			break;
		case 3:
			UMSnsService
					.oauthRenr(activity, listener);
			break;

		default:
			break;
		}

	}

	/**
	 * 取消授权
	 */
	public void writeOffAccount(int type) {
		// Unknown codes are ignored, as in SNSoauth.
		switch (type) {
		case 1:
			UMSnsService.writeOffAccount(activity, UMSnsService.SHARE_TO.SINA);
			break;
		case 2:
			UMSnsService.writeOffAccount(activity, UMSnsService.SHARE_TO.TENC);
			break;
		case 3:
			UMSnsService.writeOffAccount(activity, UMSnsService.SHARE_TO.RENR);
			break;

		default:
			break;
		}

	}

	/**
	 * 分享
	 */
	public void SNSShare(int type, Activity activity, HashMap<String, String> data,
			UMSnsService.DataSendCallbackListener callback) {
		// Uses the activity argument rather than the stored field. For Sina the event is recorded
		// after the share call, and for the other two before it.
		switch (type) {
		case 1:
			UMSnsService.shareToSina(activity, data, callback);
			MobclickAgent.onEvent(activity, Constants.umeng_xx_fx,
					Constants.SNS_SINA);
			break;
		case 2:
			MobclickAgent.onEvent(activity, Constants.umeng_xx_fx,
					Constants.SNS_TENC);

			UMSnsService.shareToTenc(activity, data, callback);
			break;
		case 3:
			MobclickAgent.onEvent(activity, Constants.umeng_xx_fx,
					Constants.SNS_RENR);

			UMSnsService.shareToRenr(activity, data, callback);
			break;
		default:
			break;
		}
	}
}
