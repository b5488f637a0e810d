// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): keeps the overlays, the shown info window,
// the last map status and the marker click listener it is given, in public fields a test can read.
package com.baidu.mapapi.map;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
	public final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	public volatile InfoWindow infoWindow;
	public volatile MapStatusUpdate mapStatus;
	public OnMarkerClickListener markerClickListener;
	private final Projection projection = new Projection();

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	/**
	 * Never called here; Baidu's map calls it when a marker is tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public Projection getProjection() {
		return projection;
	}
}
