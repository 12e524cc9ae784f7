/*
 * Shows a list of merchants as logo cells, each 90 dp square after conversion through
 * ConvertUtils.dip2px. getView inflates a new chain_item cell on every call. It hands the cell's
 * WebImageView a cache file under the app cache directory, a download URL made by prefixing the
 * merchant's relative logo path, and a placeholder drawable.
 */
package com.pelmetro.Coupons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.pelmetro.img.WebImageView;
import com.mp.bean.merchants;
import com.mp.utils.ConvertUtils;

import java.io.File;
import java.util.ArrayList;

class IconBaseAdaper extends BaseAdapter {
	Context mContext;
	LayoutInflater listContainer;
		/** 连锁图标列表 */
	private ArrayList<merchants> AmerchantsArray;
	
	IconBaseAdaper(Context mContext ,ArrayList<merchants> AmerchantsArray){
		this.AmerchantsArray=AmerchantsArray;
		this.mContext=mContext;
		listContainer = LayoutInflater.from(mContext);
	}
	
	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the list on screen does
	 * not refresh until the caller notifies.
	 */
	public void setAdapter(ArrayList<merchants> AmerchantsArray){
		this.AmerchantsArray=AmerchantsArray;
	}
	
	public int getCount() {
		return AmerchantsArray.size();
	}

	public Object getItem(int position) {
		return AmerchantsArray.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = listContainer.inflate(R.layout.chain_item, null);
		String url = AmerchantsArray.get(position).getMerchantLogo();
		WebImageView imgView = (WebImageView) convertView
				.findViewById(R.id.chain_cion_item);
		AbsListView.LayoutParams layout = new AbsListView.LayoutParams(ConvertUtils.dip2px(mContext, 90),
				ConvertUtils.dip2px(mContext, 90));
		imgView.setLayoutParams(layout);
		// The cache file name keeps the slash from lastIndexOf, so "a/b/logo.png" gives
		// "/logo.png", which File resolves inside the cache directory. A logo path with no slash
		// makes substring(-1) throw.
		imgView.setImageUrl(
				new File(mContext.getCacheDir(), url.substring(url
						.lastIndexOf("/"))), "http://images.example:8080/uploads/" + url,
				R.drawable.all_city_defout_icon);
		return convertView;
	}
	
}
