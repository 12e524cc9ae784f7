// Stand-in for com.pelmetro.weibo.sina.weibo4j.Status (the posted status a weibo4j client returns;
// not in this tree and not available from any registry). Callers only test it against null.
package com.pelmetro.weibo.sina.weibo4j;

/**
 * Carries no data at all.
 */
public class Status {
}
