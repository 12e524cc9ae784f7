/*
 * Lists SubArea names with the shouye_item row layout. The label view is cached in a ViewHandler
 * tag so that recycled rows skip findViewById. area starts as an empty list, so the count is 0
 * before setSubArea runs. Passing null makes getCount throw.
 */
package com.pelmetro.Coupons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mp.vo.SubArea;

import java.util.ArrayList;
import java.util.List;

class xingzhengAdapter extends BaseAdapter
{
	Context mContext;
	/**
	 * Shared across getView calls and reassigned on each one, so it only ever holds the holder of
	 * the row bound last.
	 */
	ViewHandler view;
	LayoutInflater listContainer;
	List<SubArea> area = new ArrayList<SubArea>();

	public xingzhengAdapter(Context context)
	{
		mContext = context;
		listContainer = LayoutInflater.from(this.mContext);
	}

	public void setSubArea(List<SubArea> area)
	{

		this.area = area;
	}

	@Override
	public int getCount()
	{

		return area.size();
	}

	@Override
	public Object getItem(int position) {
		return area.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubArea region = area.get(position);
		if(convertView==null){
			convertView = listContainer.inflate(R.layout.shouye_item, null);
			view = new ViewHandler();
			view.name = (TextView)convertView.findViewById(R.id.shoueye_main_item_tv);
			// The tag is set once, at inflation; later binds of this view read it back instead of
			// searching the layout again.
			convertView.setTag(view);
		}else{
			view = (ViewHandler)convertView.getTag();
		}
		view.name.setText(region.subName);
		return convertView;
	}

	class ViewHandler
	{
		TextView name;
	}

}
