/*
 * Shows a map in a window sized to leave scaled margins above and below, and keeps its pins in
 * sync with other components through broadcasts. onCreate registers a receiver for drop-pin and
 * remove-pin actions, builds the map view with the pin overlay, centres on the last known location
 * and sizes the window. The mapView and overlay fields are shared between that receiver and the
 * map callbacks. Each map move, and one delayed post after creation, calls sendBoundsUpdate, which
 * turns the centre and spans into north-east and south-west corners and broadcasts them. The
 * receiver is unregistered in onDestroy.
 */
package com.galvorio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galvorio.android.maps.ChaChaItemizedOverlay;
import com.galvorio.android.maps.ChaChaMapView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

public class GoogleMapActivity extends MapActivity
{
	/**
	 * These action names are the only ones the receiver's filter admits, and senders must hold the
	 * permission given at registration.
	 */
	public static final String BROADCAST_DROP_PIN = "com.galvorio.android.broadcast.BROADCAST_DROP_PIN";
	public static final String BROADCAST_REMOVE_PIN = "com.galvorio.android.broadcast.BROADCAST_REMOVE_PIN";
	
	/**
	 * This is the reference width; the display width divided by it gives the scale used for the
	 * window margins.
	 */
	protected float ORIG_APP_W =320;
	protected float ORIG_APP_H =480;

	
	private ChaChaMapView mapView = null;
	private MapController mapController = null;
	private ChaChaItemizedOverlay overlay = null; 
	private BroadcastReceiver dropPinBroadcastReceiver = null;
	private IntentFilter filter = null; 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	// create broadcast receiver listener for drop pin events
    	dropPinBroadcastReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        Bundle bundle = intent.getExtras();
		        // Any action other than drop is treated as a removal, which holds only because the
		        // filter admits just these two actions.
		        if (intent.getAction().equals(GoogleMapActivity.BROADCAST_DROP_PIN))
		        {
		        	String sessionId = bundle.getString("sessionId");
		        	String question = bundle.getString("question");
		        	String lat = bundle.getString("lat");
		        	String lon = bundle.getString("lon");
		        	
		        	// The extras are decimal-degree strings converted to microdegrees, e.g. "37.5"
		        	// becomes 37500000; a missing or non-numeric value makes parseDouble throw
		        	// inside onReceive.
		        	GeoPoint point = new GeoPoint((int) (Double.parseDouble(lat) * 1E6), (int) (Double.parseDouble(lon) * 1E6));
		        	// The session id is what a later removal matches on, and the snippet is always
		        	// empty.
		        	overlay.addItem(sessionId, point, question,"");
			 		mapView.invalidate();
		        }
		        else
		        {
		        	String sessionId = bundle.getString("sessionId");
		        	// The overlay leaves the item untouched if this id belongs to the pin the user
		        	// last tapped.
		        	overlay.removeItem(sessionId);
		        }
		    }
		};
    	
    	// create intent filter to receive drop pin events
    	filter = new IntentFilter();
    	filter.addAction(GoogleMapActivity.BROADCAST_DROP_PIN);
    	filter.addAction(GoogleMapActivity.BROADCAST_REMOVE_PIN);
    	// Registering with a permission limits delivery to broadcasters that hold it; this must be
    	// balanced by the unregister in onDestroy.
    	registerReceiver(dropPinBroadcastReceiver, filter, "com.galvorio.android.permission.PINS", null);
    	
    	// Create MapView
        mapView = new ChaChaMapView(this, "YOUR_MAPS_API_KEY");
    	mapView.setBuiltInZoomControls(true);
    	mapView.setStreetView(false);
    	mapView.setClickable(true);
    	
    	// Determine drawable for pin 
        Drawable d = this.getResources().getDrawable(R.drawable.mappin);
        d.setBounds(0, 32, 28, 0);
        overlay = new ChaChaItemizedOverlay(d, mapView, this);
        // Adding the overlay to the map's overlay list is what makes the pins draw and receive
        // taps.
        mapView.getOverlays().add(overlay);

        // Set callback when map is moved
        mapView.setOnChangeListener(new ChaChaMapView.OnChangeListener() {

			@Override
			public void onChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter, int newZoom, int oldZoom) {
				// Every pan or zoom rebroadcasts the visible bounds.
				sendBoundsUpdate();				
			}
        });

    	// set earth zoom level
    	mapController = mapView.getController();
    	mapController.setZoom(6);
    	
    	// center on user location
    	centerMapOnLocation();
    	
    	mapView.setVisibility(View.VISIBLE);
    	
    	// size the window so it leaves scaled margins above and below the map
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int w = display.getWidth();
        // The scale is a percentage rounded up: a 480-pixel-wide display gives 480 / 320 * 100 =
        // 150.
        double globalScale = Math.ceil(w / ORIG_APP_W * 100);
        
        // Margins are 110 reference pixels at the bottom and 42 at the top, so at 150 the bottom
        // is 165 and the top is 63.
        double bottomOffset = globalScale / 100 * 110;
        int topOffset = (int) (globalScale / 100 * 42);
        
        // For example, an 800-pixel-tall display at scale 150 gives 800 - 165 - 63 = 572 pixels
        // for the map.
        int canvasHeight = getHeight() - (int) bottomOffset - topOffset;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        
        params.width = getWidth();
        params.height = canvasHeight;
        params.gravity = Gravity.TOP;
        params.x = 0;
        // With top gravity, this y offset places the window just below the top margin.
        params.y = topOffset;

        getWindow().setAttributes(params);
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

	    LinearLayout fl = new LinearLayout(this);
        fl.addView(mapView);
        LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(
    	        getWidth(),
    	        canvasHeight
    	    );
        fparams.gravity = Gravity.TOP;
    	// The map container is sized to the same width and height as the window.
    	addContentView(fl, fparams);
	    
        // Propogate map bound
		new Handler().postDelayed(new Runnable() {
			public void run() {
				sendBoundsUpdate();
			}
		},100);   
    }

    @Override
    protected void onDestroy() {
    	unregisterReceiver(dropPinBroadcastReceiver);
    	super.onDestroy();
    }

    // center on user location
    private void centerMapOnLocation()
    {
    	
    	LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	// GPS is tried first and the network provider is the fallback.
    	Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	if(location == null)
    	{
    		location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    	}
    	if(location == null)
    	{
    		return;
    	}

    	// Degrees are converted to the microdegree integers GeoPoint takes.
    	int lat = (int) (location.getLatitude()*1E6);
    	int lng = (int) (location.getLongitude()*1E6);

    	GeoPoint point = new GeoPoint(lat, lng);
    	mapController.animateTo(point);
    }

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	// send bounds update
	private void sendBoundsUpdate()
	{    	
    	Bounds bounds = getMapBounds();
    	Intent intent = new Intent();
        // The extras are corner coordinates in decimal degrees, as doubles.
        intent.setAction("com.galvorio.android.broadcast.BROADCAST_CHANGE_LATLON");
        intent.putExtra("latNE", bounds.latNE);
        intent.putExtra("lonNE", bounds.lonNE);
        intent.putExtra("latSW", bounds.latSW);
        intent.putExtra("lonSW", bounds.lonSW);
    	sendBroadcast(intent);
	}
	
	
	// Get width of phone
	public int getWidth(){
	    // If reading the display throws, 320 is returned instead.
	    int val = 320; // default if the display can't be read
	      try {
	        WindowManager winMan = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	        Display disp = winMan.getDefaultDisplay();
	        val = disp.getWidth();

	      } catch (Exception e){ 
	      }
	    return val;
	} // end width check

	// Get height of phone
	public int getHeight(){
	    // The fallback here is also 320, the same as the width fallback.
	    int val = 320; // default if the display can't be read
	      try {
	        WindowManager winMan = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	        Display disp = winMan.getDefaultDisplay();
	        val = disp.getHeight();

	      } catch (Exception e){ 
	      }
	    return val;
	} // end height check
	
    /**
     * Holds the visible corners in decimal degrees.
     */
    public class Bounds {
        public double latNE;
        public double lonNE;
        public double latSW;
        public double lonSW;    	

        public Bounds(double latNE, double lonNE, double latSW, double lonSW)
        {
        	this.latNE = latNE;
        	this.lonNE = lonNE;
        	this.latSW = latSW;
        	this.lonSW = lonSW;          	
        }
    }      
    
    private Bounds getMapBounds() {         
    	GeoPoint center = mapView.getMapCenter();
    	int latSpan = mapView.getLatitudeSpan();
    	int lonSpan = mapView.getLongitudeSpan();

    	// Each corner is the centre plus or minus half the span: a centre of 37000000 with a span
    	// of 2000000 gives 38.0 north-east and 36.0 south-west; odd spans lose one microdegree to
    	// integer division.
    	double latNE = (center.getLatitudeE6() + (latSpan/2)) / 1E6;
    	double lonNE = (center.getLongitudeE6() + (lonSpan/2)) / 1E6;
    	double latSW = (center.getLatitudeE6() - (latSpan/2)) / 1E6;
    	double lonSW = (center.getLongitudeE6() - (lonSpan/2)) / 1E6;

    	return new Bounds(latNE, lonNE, latSW, lonSW);
    }          
}
