/*
 * Declares the calls a paged coupon search answers: first request, errors, timeouts, scroll
 * paging, reset and loading results.
 */
package com.pelmetro.temp;

public interface CoupSearchIF {
	public abstract void initRequst();
	public abstract void onTaskError(int taskFlag);
	public abstract void onTimeOut(int taskFlag);
	public void onScrll();
	public void clear();
	public void initPage();
	public void loadToList(Object Obj);

}
