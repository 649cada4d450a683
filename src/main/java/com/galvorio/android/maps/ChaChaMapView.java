/*
 * Tells one listener of pans and zooms. After each touch and each redraw it compares the centre
 * and zoom level with the last pair seen, and when either differs it reports both the new and the
 * old values.
 */
package com.galvorio.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class ChaChaMapView extends MapView {

	public interface OnChangeListener {
		public void onChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter, int newZoom, int oldZoom);
	}

	private OnChangeListener onChangeListener = null;
	private GeoPoint lastCenter;
	private int lastZoom;

	public ChaChaMapView(Context context, String apiKey) {
		super(context, apiKey);
		// Seeding from the new view keeps the first check quiet until the map really moves.
		lastCenter = getMapCenter();
		lastZoom = getZoomLevel();
	}

	public void setOnChangeListener(OnChangeListener listener) {
		onChangeListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		checkChange();
		return result;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Checking on draw also catches moves made in code, which come with no touch.
		checkChange();
	}

	// tell the listener once when the centre or the zoom level has changed since the last look
	private void checkChange() {
		GeoPoint center = getMapCenter();
		int zoom = getZoomLevel();
		if (center.equals(lastCenter) && zoom == lastZoom)
		{
			return;
		}
		GeoPoint oldCenter = lastCenter;
		int oldZoom = lastZoom;
		// The pair is stored before the callback, so each change is reported once, whether or not
		// a listener is set.
		lastCenter = center;
		lastZoom = zoom;
		if (onChangeListener != null)
		{
			onChangeListener.onChange(this, center, oldCenter, zoom, oldZoom);
		}
	}
}
