/*
 * A ListView that creates its own DrawUnitAdapter in every constructor and routes add, remove,
 * count and filter calls to it. Callers manage DrawUnit rows through the list and never attach an
 * adapter of their own. The four-argument constructor accepts page values but builds the same
 * adapter as the single-argument one.
 */
package com.pelmetro.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Filter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DrawList extends ListView
{   
	DrawUnitAdapter dataAdapter = null;
	public DrawList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		dataAdapter = new DrawUnitAdapter(context);
		super.setAdapter(dataAdapter);
	}
	
    public DrawList(Context context, AttributeSet attrs) 
    {
		super(context, attrs);
		dataAdapter = new DrawUnitAdapter(context);
		super.setAdapter(dataAdapter);
	}
    
	public DrawList(Context context) 
	{
		super(context);
		dataAdapter = new DrawUnitAdapter(context);
		super.setAdapter(dataAdapter);
	}
	
	public DrawList(Context context, int currentPage, int pageNo) 
	{
		super(context);
		dataAdapter = new DrawUnitAdapter(context);
		super.setAdapter(dataAdapter);
	}
	
	// The list always uses its own DrawUnitAdapter; external adapters are ignored.
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		
	}

	public void add(DrawUnit drawUnit )
	{
		dataAdapter.addItem(drawUnit);
	}
	
	public void remove(DrawUnit drawUnit )
	{
		dataAdapter.removeItem(drawUnit);
	}
	
	public void remove(int index )
	{
		dataAdapter.removeItem(index);
	}
	
	public void removeAll( )
	{
		dataAdapter.clearAll( );
	}
	
	public void removeLast()
	{
		// getCount is overridden below to report the adapter's size, so an empty list leaves
		// removeLast with nothing to do.
		int count = getCount( );
		if( count > 0 )
		{
			remove(count - 1);
		}
	}
	
	public DrawUnit getLast()
	{
		// Stays null when the list is empty, so callers must check the result.
		DrawUnit drawUnit = null;
		int count = getCount( );
		if( count > 0 )
		{
			drawUnit = (DrawUnit) dataAdapter.getItem(count - 1);
		}
		
		return drawUnit;
	}
	
	public void removeFirst()
	{
		int count = getCount( );
		if( count > 0 )
		{
			remove(0);
		}
	}
	
	/**
	 * Reports the adapter's current row count, which after filtering is the number of filtered
	 * rows.
	 */
	@Override
	public int getCount( )
	{
		return dataAdapter.getCount( );
	}
	
	public DrawUnit getUnit(int position)
	{
		// The position is passed straight to the adapter's list, so an out-of-range position
		// throws IndexOutOfBoundsException.
		return (DrawUnit) dataAdapter.getItem(position);
	}
	
	public Filter getFilter( )
	{
		return dataAdapter.getFilter( );
	}
	
	public DrawUnitAdapter getDataAdapter() {
		return dataAdapter;
	}

	public void setDataAdapter(DrawUnitAdapter dataAdapter) {
		this.dataAdapter = dataAdapter;
	}
	
}
