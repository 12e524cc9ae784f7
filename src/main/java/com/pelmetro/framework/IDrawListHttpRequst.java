/*
 * A callback for DrawListHttpRequest: loaded pages arrive in loadDrawList, and failures and
 * timeouts in showInfo.
 */
package com.pelmetro.framework;

public interface IDrawListHttpRequst
{
	public void loadDrawList(Object obj, int listTag, int cuurentPage, int totalPage);
	
	public void showInfo(Object obj, int flags, String error );
}
