/*
 * An overlay item that also carries the id of the session it belongs to, which callers read back
 * to tell pins apart.
 */
package com.galvorio.android.maps;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class SessionOverlayItem extends OverlayItem {
	private String sessionId;

	public SessionOverlayItem(String sessionId, GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
