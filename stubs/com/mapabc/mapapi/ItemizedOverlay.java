// Stand-in for com.mapabc.mapapi.ItemizedOverlay of the MapABC Android map SDK (not available from
// any registry): draws its items' markers at their points, turns a tap on a marker into
// onTap(index), which focuses the item, and tells the focus listener.
package com.mapabc.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	// extra pixels around a marker that still count as a tap on it
	private static final int TAP_MARGIN = 10;

	private final Drawable defaultMarker;
	private List<Item> items = new ArrayList<Item>();
	private Item focus;
	private OnFocusChangeListener focusListener;

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay<?> overlay, OverlayItem newFocus);
	}

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads the items again through size() and createItem().
	 */
	protected final void populate() {
		List<Item> list = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			list.add(createItem(i));
		}
		items = list;
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	/**
	 * Sets bounds that put the marker's bottom centre on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	/**
	 * Focuses item (null clears the focus); the listener is told when the focus changes.
	 */
	public void setFocus(Item item) {
		if (item == focus) {
			return;
		}
		focus = item;
		if (focusListener != null) {
			focusListener.onFocusChanged(this, item);
		}
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : defaultMarker;
	}

	/**
	 * Draws each marker with its bounds taken relative to the item's point.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		for (Item item : items) {
			Drawable marker = markerOf(item);
			if (marker == null || item.getPoint() == null) {
				continue;
			}
			Point p = projection.toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Called with the index of a tapped item: focuses it.
	 */
	protected boolean onTap(int index) {
		setFocus(getItem(index));
		return true;
	}

	/**
	 * Finds the top marker under p and hands its index to onTap(int); a tap beside every
	 * marker clears the focus.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			Drawable marker = markerOf(item);
			if (marker == null || item.getPoint() == null) {
				continue;
			}
			Point at = projection.toPixels(item.getPoint(), null);
			Rect area = new Rect(marker.getBounds());
			area.inset(-TAP_MARGIN, -TAP_MARGIN);
			if (area.contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(i);
			}
		}
		setFocus(null);
		return false;
	}
}
