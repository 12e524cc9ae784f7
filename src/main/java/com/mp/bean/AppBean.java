/*
 * Empty base type with no members, extended by six of the value classes here.
 */
package com.mp.bean;

public class AppBean {

}
