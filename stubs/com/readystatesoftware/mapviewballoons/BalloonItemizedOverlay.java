/* Small replacement for the map-view balloons library, which no registry here serves, written from
 * its callers: a tap on an item opens one balloon over it with its title and snippet; a tap on the
 * balloon calls onBalloonTap. */
package com.readystatesoftware.mapviewballoons;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	private final MapView mapView;
	private final Drawable marker;
	private TextView balloonView;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		this.marker = defaultMarker;
	}

	@Override
	protected boolean onTap(final int index) {
		final Item item = getItem(index);
		mapView.removeView(balloonView);
		// A plain text view with no close control, unlike the balloons library, whose balloon
		// layout carries its own close button.
		balloonView = new TextView(mapView.getContext());
		balloonView.setText(item.getTitle() + "\n" + item.getSnippet());
		balloonView.setTextColor(Color.BLACK);
		balloonView.setBackgroundColor(Color.WHITE);
		balloonView.setPadding(10, 10, 10, 10);
		balloonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBalloonTap(index, item);
			}
		});
		mapView.addView(balloonView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), marker.getBounds().top));
		return true;
	}

	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}
}
