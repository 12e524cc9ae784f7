/*
 * Public-field record of one sub-area, with all four values kept as strings.
 */
package com.mp.vo;

public class SubArea {
	public String subCode; // 子商圈码
	public String subName; // 子商圈名
	public String hot; // 热门标志
	public String orderNum; // 排序编号
}
