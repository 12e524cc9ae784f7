package com.pelmetro.Coupons;

import java.util.Hashtable;
import java.util.Map;

/**
 * 软数据存储类
 * 
 *
 */
public class DataHolder
{
    /**
     * 存储hash
     */
    public final static Map<Object,Object> mHolder = new Hashtable<Object,Object>();
}
