/* Stand-in for the device's Maps library (com.google.android.maps), which no registry here serves:
 * moves take effect at once. */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.show(point, mapView.getZoomLevel());
	}

	/**
	 * Unclamped and void here; the library clamps the level to its allowed range and returns it.
	 */
	public void setZoom(int zoomLevel) {
		mapView.show(mapView.getMapCenter(), zoomLevel);
	}
}
