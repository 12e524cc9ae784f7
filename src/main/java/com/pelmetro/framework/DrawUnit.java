/*
 * A base View for one list row. Subclasses inflate the row in createLayout and may drop themselves
 * from filter results by overriding isFilter. After each add, they receive the adapter's visible
 * list in Collecitons.
 */
package com.pelmetro.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class DrawUnit extends View
{
	/**
	 * The adapter reports header rows as disabled, so they cannot be selected or clicked.
	 */
	protected boolean bSectionHeader = false;
	private int mId = 0x00;

	public DrawUnit(Context context)
	{
		super(context);
	}
	
	public abstract View createLayout(LayoutInflater inflater);
	
	// Returns true if this unit should be excluded for the given constraint
	protected boolean isFilter(CharSequence pre)
	{
		return false;
	}
	
	public boolean isSectionHeader()
	{
		return bSectionHeader;
	}

	public void setSectionHeader(boolean isSectionHeader)
	{
		bSectionHeader = isSectionHeader;
	}

    public abstract void Collecitons(List<DrawUnit> lstDrawUnit);
}
