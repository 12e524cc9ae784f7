// Stand-in for com.umeng.api.exp.UMSNSException of the Umeng SNS SDK (not available from any
// registry): the error handed to UMSnsService.OauthCallbackListener.onError.
package com.umeng.api.exp;

/**
 * Declares no constructor, so it carries no message or cause.
 */
public class UMSNSException extends Exception {
	private static final long serialVersionUID = 1L;
}
