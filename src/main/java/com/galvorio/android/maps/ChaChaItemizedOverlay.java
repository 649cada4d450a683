/*
 * Keeps session pins in a list that backs the base balloon overlay, and broadcasts the session id
 * when a pin or its balloon is tapped. addItem and removeItem change the list and then call
 * populate, so the base class re-reads it through size and createItem. The last tapped item is
 * kept as openedItem, and removeItem never removes that item.
 */
package com.galvorio.android.maps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import java.util.ArrayList;

public class ChaChaItemizedOverlay extends BalloonItemizedOverlay<SessionOverlayItem> {

    private ArrayList<SessionOverlayItem> overlayItemList = new ArrayList<SessionOverlayItem>();
    private Context context;
    private SessionOverlayItem openedItem; 

    public ChaChaItemizedOverlay(Drawable defaultMarker, MapView mapView, Context ctx) {
        // The marker is anchored with its bottom centre on the point.
        super(boundCenterBottom(defaultMarker), mapView );
        context = ctx;
        // Populating the empty list gives the base class a consistent zero-item state before any
        // pin is added.
        populate();
    }

    public void addItem(String sessionId, GeoPoint p, String title, String snippet){
    	SessionOverlayItem newItem = new SessionOverlayItem(sessionId, p, title, snippet);
        overlayItemList.add(newItem);
        populate();
    }
    
    public void removeItem(String sessionId)
    {
    	// A null id, or the id of the opened item, returns at once, without populate.
    	if (sessionId == null || (openedItem != null && sessionId.equals(openedItem.getSessionId())))
    	{
    		return;
    	}
    	
    	int foundIndex = -1;
    	// Only the first matching entry is removed, so duplicate ids leave the other entries in
    	// place.
    	for (int i = 0; i < overlayItemList.size(); i++)
    	{
    		if (overlayItemList.get(i).getSessionId().equals(sessionId))
    		{
    			foundIndex = i;
    			break;
    		}
    	}
    	
    	if (foundIndex > -1)
    	{
    		overlayItemList.remove(foundIndex);
    	}

     	// Populate runs even when nothing was found.
     	populate();
    }
    
    @Override
    protected boolean onBalloonTap(int index, SessionOverlayItem item) {
        boolean result = super.onBalloonTap(index, item);
        
        // fire event
        Intent intent = new Intent();
        intent.setAction("com.galvorio.android.broadcast.BROADCAST_QUESTION_CLICKED");
        intent.putExtra("sessionId", item.getSessionId());
    	context.sendBroadcast(intent);
        return result;
    }

    @Override
    public boolean onTap(int index) {
    	boolean result = super.onTap(index);
    	
    	// The index refers to this list because createItem reads from it; openedItem changes only
    	// when another item is tapped.
    	openedItem = overlayItemList.get(index);
    	
        // fire event
        Intent intent = new Intent();
        intent.setAction("com.galvorio.android.broadcast.BROADCAST_INFOWINDOW_OPENED");
        intent.putExtra("sessionId", openedItem.getSessionId());
    	context.sendBroadcast(intent);
    	return result;
    }
    
    @Override
    protected SessionOverlayItem createItem(int i) {
        return overlayItemList.get(i);
    }

    @Override
    public int size() {
        return overlayItemList.size();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
        super.draw(canvas, mapView, shadow);

    }
}
