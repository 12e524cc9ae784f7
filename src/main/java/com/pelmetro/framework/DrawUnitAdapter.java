/*
 * Holds DrawUnit rows in ctlArray for a list. getView asks each unit to inflate its own layout,
 * isEnabled disables section headers, and the inner Filter narrows the rows by calling each unit's
 * isFilter. Filtering keeps the unfiltered rows in mOriginalValues and replaces ctlArray with the
 * filtered list in publishResults. add, remove and clear update both lists, so later filter passes
 * see the changes.
 */
package com.pelmetro.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public class DrawUnitAdapter extends BaseAdapter implements Filterable
{
	private Context m_Context = null;
	List<DrawUnit> ctlArray = new ArrayList<DrawUnit>( );
	/**
	 * Copied from ctlArray on the first filter pass; add and remove keep it in step from then on.
	 * Every later pass filters this copy.
	 */
	List<DrawUnit> mOriginalValues = null;
	
	public DrawUnitAdapter( Context context )
	{
		m_Context = context;
	}
	
	@Override
	public int getCount()
	{
		return ctlArray.size();
	}

	@Override
	public Object getItem(int position)
	{
		return ctlArray.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater layoutInflater = (LayoutInflater) ctlArray.get(position).getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return ctlArray.get(position).createLayout(layoutInflater);
	}
	
	/**
	 * Null is rejected and returns false. The unit goes to the end of the list, is mirrored into
	 * the copy once filtering has started, and then sees the visible list, itself included,
	 * through Collecitons.
	 */
	public boolean addItem( DrawUnit newObject ) 
	{
		boolean bResult = false;
		if( newObject != null && (ctlArray.add(newObject) == true ) )
		{
			bResult = true;
			if( mOriginalValues != null )
				mOriginalValues.add(newObject);
			newObject.Collecitons(ctlArray);
			notifyDataSetChanged( );
		}
		return bResult;
	}
	
	/**
	 * Removes the first equal entry from the copy and from the visible list. Returns true only if
	 * the unit was in the visible list.
	 */
	public boolean removeItem( DrawUnit object )
	{
		boolean bResult = false;
		if( mOriginalValues != null )
			mOriginalValues.remove(object);
		if( ctlArray.remove(object) == true )
		{
			bResult = true;
			notifyDataSetChanged( );
		}
		return bResult;
	}
	
	/**
	 * The index refers to the visible list. Out-of-range indexes return false and change nothing.
	 * The same object is then removed from the copy.
	 */
	public boolean removeItem( int index )
	{
		boolean bResult = false;
		if( index >= 0 && index < ctlArray.size() )
		{
			if( mOriginalValues != null )
				mOriginalValues.remove(ctlArray.get(index));
			if( ctlArray.remove(index) != null )
			{
				bResult = true;
				notifyDataSetChanged( );
			}
		}
		return bResult;
	}
	
	public void clearAll( )
	{
		ctlArray.clear();
		if( mOriginalValues != null )
			mOriginalValues.clear();
		notifyDataSetChanged( );
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		return !ctlArray.get( position ).isSectionHeader();
	}

	private DrawUnitFilter mFilter = null;
	@Override
	public Filter getFilter( )
	{
		if(  mFilter == null )
			mFilter = new DrawUnitFilter();
		
		return mFilter;
	}

	@SuppressWarnings("unchecked")
	private class DrawUnitFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence pre)
		{
			FilterResults results = new FilterResults( );
			if( mOriginalValues == null  )
			{
				mOriginalValues = new ArrayList<DrawUnit>( ctlArray );
			}
			if( pre == null || pre.length() == 0 )
			{
				ArrayList<DrawUnit> list = new ArrayList<DrawUnit>( mOriginalValues );
				results.values = list;
				results.count = list.size();
			}
			else
			{
				List<DrawUnit> values = new ArrayList<DrawUnit>( mOriginalValues );
				int count = values.size();
				List<DrawUnit> newValues = new ArrayList<DrawUnit>( count );
				for( int index = 0; index < count; index++ )
				{
					DrawUnit currentUnit = values.get(index);
					if( currentUnit.isFilter(pre) == false )
					{
						newValues.add(currentUnit);
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		/**
		 * Filter runs this on the UI thread after performFiltering completes.
		 */
		@Override protected void publishResults(CharSequence pre, FilterResults results) 
        {
			// Without results the current list stays and the view is only invalidated.
			if(results == null)
			{
				DrawUnitAdapter.this.notifyDataSetInvalidated( );
			}
			else
			{
				List<DrawUnit> filterData = (List<DrawUnit>) results.values;
				if(filterData == null )
				{
					DrawUnitAdapter.this.notifyDataSetInvalidated( );
				}
				else
				{
					// From here on, add and remove act on the filtered list and the copy. An empty
					// result invalidates the view instead of refreshing it.
					ctlArray = filterData;
					if (results.count > 0) 
					{
						DrawUnitAdapter.this.notifyDataSetChanged( );
					}
					else
					{
						DrawUnitAdapter.this.notifyDataSetInvalidated( );
					}
				}
			}
        }
		
	}

}
