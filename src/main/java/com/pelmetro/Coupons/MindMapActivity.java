/*
 * Shows a series of pages in a ViewFlipper that the user swipes through, with usage tracking in
 * onResume and onPause when Constants.isUeng is set. onCreate records false through
 * Share.saveFristIn and sends touch events to a GestureDetector whose callback flips pages on
 * horizontal flings. Swiping forward past the last page opens CitySearchActivity with a "gone"
 * extra and closes this screen.
 */
package com.pelmetro.Coupons;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.pelmetro.db.Share;
import com.mobclick.android.MobclickAgent;
import com.mp.utils.Constants;

public class MindMapActivity extends BaseActivity
{
    private GestureDetector _GestureDetector;
    private ViewFlipper flipper;
    IshangAppLaction app;
    private String cityName;
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if(Constants.isUeng){
    		MobclickAgent.onResume(this);
    	}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	if(Constants.isUeng){
    		MobclickAgent.onPause(this);
    	}
    }
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
	requestWindowFeature( Window.FEATURE_NO_TITLE );  
	
        super.onCreate( savedInstanceState );
        setContentView( R.layout.mindmap );
        myActivity.add(this);
        
        Share.saveFristIn( this, false);
        app = (IshangAppLaction)this.getApplication();
        Intent intent = this.getIntent();
        cityName = intent.getStringExtra("cityName");
        flipper = (ViewFlipper) findViewById( R.id.viewFlipper );
        _GestureDetector = new GestureDetector( new GestureCallBack() );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        return _GestureDetector.onTouchEvent( event );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
    	// Every key is consumed; Back opens the exit dialog instead of closing the screen
    	// directly.
    	if( keyCode == KeyEvent.KEYCODE_BACK )
    	{
    		exitDialog(this);
    	}
    	
    	
        return true;
    }
    public void toAcitivity(){
    	Intent in = new Intent();
    	// finish keeps this screen off the back stack once the city search opens.
    	in.setClass(MindMapActivity.this, CitySearchActivity.class);
    	in.putExtra("gone", "gone");
    	startActivity(in);
    	finish();
    }
    
    class GestureCallBack implements GestureDetector.OnGestureListener
    {
	/**
	 * Index of the page shown, counted by this callback alongside the flipper.
	 */
	private int curIndex = 0;

	public boolean onDown( MotionEvent e )
	{
	    return false;
	}

	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX,
		float velocityY )
	{
		boolean handled = false;
	    /**
	     * 右滑显示上一页, 左滑显示下一页; 滑过最后一页后进入城市选择.
	     */
	    if( e2.getX() - e1.getX() > 100 )
	    {
		Animation rInAnim = AnimationUtils.loadAnimation(
			getApplicationContext(), android.R.anim.fade_in );
		flipper.setAnimation( rInAnim );
		flipper.showPrevious();
		curIndex--;
		if( curIndex < 0 )
		{
		    // Going back from the first page sets the count to 5, while showPrevious wraps the
		    // flipper to its last child.
		    curIndex = 5;
		}
		handled = true;
	    }
	    else if( e1.getX() - e2.getX() > 100 )
	    {
		curIndex++;
		// Reaching the child count means the last page was passed, so the city search opens
		// instead of flipping.
		if( curIndex == flipper.getChildCount() )
		{
		    toAcitivity();
		}
		else
		{
		    Animation rInAnim = AnimationUtils.loadAnimation(
			    getApplicationContext(), android.R.anim.fade_in );
		    flipper.setAnimation( rInAnim );
		    flipper.showNext();
		}
		handled = true;
	    }
	    return handled;
	}

	public void onLongPress( MotionEvent e )
	{

	}

	public boolean onScroll( MotionEvent e1, MotionEvent e2,
		float distanceX, float distanceY )
	{
	    return false;
	}

	public void onShowPress( MotionEvent e )
	{

	}

	public boolean onSingleTapUp( MotionEvent e )
	{
	    return false;
	}

    }
    
    
}
