/* Stand-in for the device's Maps library (com.google.android.maps), which no registry here serves.
 * No tiles or server: a centre and a zoom level on a plain projection of 360 / (256 * 2^zoom)
 * degrees a pixel, panned by touch; a tap goes to the overlays, last added first. */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 1;
	private float lastX, lastY;
	private boolean moved;

	/**
	 * The key is ignored here; the library needs a valid key to fetch tiles.
	 */
	public MapView(Context context, String apiKey) {
		super(context);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public int getLatitudeSpan() {
		return (int) (getHeight() * microDegreesPerPixel());
	}

	public int getLongitudeSpan() {
		return (int) (getWidth() * microDegreesPerPixel());
	}

	/**
	 * Empty here; the library shows zoom buttons when this is passed true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * Empty here; the library marks streets that have Street View imagery when this is true.
	 */
	public void setStreetView(boolean on) {
	}

	void show(GeoPoint center, int zoom) {
		this.center = center;
		this.zoom = zoom;
		requestLayout();
		invalidate();
	}

	private double microDegreesPerPixel() {
		return 360E6 / (256 * Math.pow(2, zoom));
	}

	Point toPixels(GeoPoint point) {
		double scale = microDegreesPerPixel();
		return new Point((int) Math.round(getWidth() / 2 + (point.getLongitudeE6() - center.getLongitudeE6()) / scale),
				(int) Math.round(getHeight() / 2 - (point.getLatitudeE6() - center.getLatitudeE6()) / scale));
	}

	private GeoPoint fromPixels(float x, float y) {
		double scale = microDegreesPerPixel();
		return new GeoPoint(center.getLatitudeE6() - (int) ((y - getHeight() / 2) * scale),
				center.getLongitudeE6() + (int) ((x - getWidth() / 2) * scale));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getX() != lastX || event.getY() != lastY) {
				moved = true;
				show(fromPixels(getWidth() / 2 + lastX - event.getX(), getHeight() / 2 + lastY - event.getY()), zoom);
			}
			break;
		case MotionEvent.ACTION_UP:
			for (int i = overlays.size() - 1; !moved && i >= 0; i--) {
				if (overlays.get(i).onTap(fromPixels(event.getX(), event.getY()), this)) {
					break;
				}
			}
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			Point p = toPixels(params.point);
			int left = p.x - child.getMeasuredWidth() / 2, bottom = p.y + params.y;
			child.layout(left, bottom - child.getMeasuredHeight(), left + child.getMeasuredWidth(), bottom);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(170, 211, 223));
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/** Puts a child's bottom centre y pixels below the point. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public final GeoPoint point;
		public final int y;

		/**
		 * The fourth argument is a pixel offset here, while the library's four-argument
		 * constructor takes an alignment.
		 */
		public LayoutParams(int width, int height, GeoPoint point, int y) {
			super(width, height);
			this.point = point;
			this.y = y;
		}
	}
}
