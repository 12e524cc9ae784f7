/*
 * State is the adapter, currentItem and the leftover drag distance. All movement goes through
 * turn, which clamps the index and calls setCurrentItem, the one place that notifies listeners and
 * redraws. onMeasure sizes the view to visibleItems rows, and onDraw centres the current row
 * between two lines, with up to half of visibleItems rows above and below it. Touches go to a
 * GestureDetector: a drag turns one item for each full row height of finger travel and keeps the
 * remainder, and a fling turns by its speed.
 */
package com.pelmetro.weel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. It draws the visible items with the current one in the middle and
 * highlighted; dragging or flinging up and down turns it one item per row height.
 */
public class WheelView extends View {
	/**
	 * Row height and text size in dip, turned into pixels in init.
	 */
	private static final int ITEM_HEIGHT_DIP = 36;
	private static final int TEXT_SIZE_DIP = 18;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	/**
	 * onDraw draws visibleItems / 2 rows on each side of the current one, so an odd count exactly
	 * fills the measured height.
	 */
	private int visibleItems = 5;
	/**
	 * Row height in pixels: 36 dip gives 54 px at density 1.5.
	 */
	private int itemHeight;
	// drag distance not yet turned into whole items
	private float scrollOffset = 0;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private GestureDetector gestureDetector;
	private List<OnWheelChangedListener> changingListeners =
			new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (ITEM_HEIGHT_DIP * density);
		textPaint.setTextSize(TEXT_SIZE_DIP * density);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(TEXT_SIZE_DIP * density);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setFakeBoldText(true);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.rgb(0x33, 0x99, 0xcc));
		setBackgroundColor(Color.WHITE);
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					public boolean onDown(MotionEvent e) {
						// Each new touch starts the leftover drag at zero, so a partial drag from
						// an earlier touch is not carried over.
						scrollOffset = 0;
						return true;
					}

					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// distanceY is positive when the finger moves up, which turns toward later
						// items.
						scrollOffset += distanceY;
						// The cast truncates toward zero, so only whole rows turn and the
						// remainder stays. Example: with itemHeight 54, an offset of 130 gives 2
						// steps and leaves 22.
						int steps = (int) (scrollOffset / itemHeight);
						if (steps != 0) {
							scrollOffset -= steps * itemHeight;
							turn(steps);
						}
						return true;
					}

					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// a fling turns on for about a fifth of a second at its speed
						turn((int) (-velocityY / 5 / itemHeight));
						return true;
					}
				});
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// requestLayout is needed because the measured height depends on visibleItems.
		requestLayout();
		invalidate();
	}

	/**
	 * Shows the adapter's items. The current index is kept.
	 */
	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		// Rows whose index falls outside the new adapter get null from getItem and are left blank.
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects the item at index. Out-of-range indexes are ignored. The listeners are told only
	 * when the index changes.
	 */
	public void setCurrentItem(int index) {
		// An index equal to the current one returns early, so listeners never get a change where
		// oldValue equals newValue.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()
				|| index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Listeners run in the order they were added, before the redraw is requested.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	// moves the current item by steps, stopping at the first and last item
	private void turn(int steps) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Example: with 10 items and current item 8, steps 5 gives index 9 and steps -20 gives 0.
		int index = Math.max(0,
				Math.min(adapter.getItemsCount() - 1, currentItem + steps));
		setCurrentItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize asks for the height of visibleItems rows plus padding, but gives way to an
		// exact or smaller limit from the parent.
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop()
				+ getPaddingBottom(), heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The selection lines bound the centre row and are drawn even when there is no adapter.
		int centerY = getHeight() / 2;
		int top = centerY - itemHeight / 2;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight,
				linePaint);
		if (adapter == null) {
			return;
		}
		// Puts the text's vertical middle at centerY: ascent is negative, so this moves the
		// baseline down by about half the text height.
		float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
		int half = visibleItems / 2;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				canvas.drawText(text, getWidth() / 2, baseline + i * itemHeight,
						i == 0 ? currentPaint : textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onDown returns true, so the detector accepts each gesture from its first event and the
		// view keeps receiving the rest of it.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
