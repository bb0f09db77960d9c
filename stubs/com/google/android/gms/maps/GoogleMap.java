// Stand-in for Google Maps' GoogleMap: no tiles and no renderer. The map is a plain FrameLayout
// with a simple equirectangular projection around the camera (256 * 2^zoom / 360 pixels a degree,
// the camera target at the view's centre); markers are drawn as filled dots. A tap near a marker
// goes to the marker click listener and then shows the marker's info window as a child view above
// it; a tap on that view goes to the info window click listener; any other tap goes to the map
// click listener with the LatLng under it.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private static final int MARKER_RADIUS = 12;
	private static final int TAP_RADIUS = 40;

	final MapSurface view;
	private final List<MapMarker> markers = new ArrayList<MapMarker>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CameraPosition camera = new CameraPosition(new LatLng(35.75, 51.4), 14);
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private View infoWindow;
	private Marker infoWindowMarker;

	GoogleMap(Context context) {
		view = new MapSurface(context);
	}

	public Marker addMarker(MarkerOptions options) {
		MapMarker marker = new MapMarker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void clear() {
		closeInfoWindow();
		markers.clear();
		view.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		closeInfoWindow();
		view.invalidate();
		if (cameraChangeListener != null)
			cameraChangeListener.onCameraChange(camera);
	}

	/** Moves at once, as moveCamera does: there is no animation. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** There is no location layer: ignored. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/** Also posts one camera change to the main looper, as the map gives once it has loaded. */
	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null)
					cameraChangeListener.onCameraChange(camera);
			}
		});
	}

	/** The markers on the map, in the order they were added (for the start example and tests). */
	public List<Marker> getMarkers() {
		// The library's GoogleMap has no method that lists its markers.
		return new ArrayList<Marker>(markers);
	}

	/** Where a point lies on the map view, in the view's pixels. */
	public Point toScreenLocation(LatLng point) {
		// The library puts this on the map's Projection, reached by getProjection(); here it sits
		// on the map itself.
		double scale = pixelsPerDegree();
		return new Point((int) Math.round(view.getWidth() / 2.0 + (point.longitude - camera.target.longitude) * scale),
				(int) Math.round(view.getHeight() / 2.0 - (point.latitude - camera.target.latitude) * scale));
	}

	private LatLng fromScreenLocation(float x, float y) {
		double scale = pixelsPerDegree();
		return new LatLng(camera.target.latitude - (y - view.getHeight() / 2.0) / scale,
				camera.target.longitude + (x - view.getWidth() / 2.0) / scale);
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, camera.zoom) / 360;
	}

	private void tap(float x, float y) {
		if (infoWindow != null && x >= infoWindow.getLeft() && x < infoWindow.getRight()
				&& y >= infoWindow.getTop() && y < infoWindow.getBottom()) {
			if (infoWindowClickListener != null)
				infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
			return;
		}
		closeInfoWindow();
		Marker tapped = null;
		double nearest = TAP_RADIUS;
		for (Marker marker : markers) {
			Point p = toScreenLocation(marker.getPosition());
			double distance = Math.hypot(p.x - x, p.y - y);
			if (distance <= nearest) {
				nearest = distance;
				tapped = marker;
			}
		}
		// When there is no marker listener, or it returns false, only the info window opens here.
		// By default the library also moves the camera onto the marker.
		if (tapped == null) {
			if (mapClickListener != null)
				mapClickListener.onMapClick(fromScreenLocation(x, y));
		} else if (markerClickListener == null || !markerClickListener.onMarkerClick(tapped))
			showInfoWindow(tapped);
	}

	private void showInfoWindow(Marker marker) {
		if (marker.getTitle() == null)
			return;
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null && infoWindowAdapter != null)
			window = infoWindowAdapter.getInfoContents(marker);
		// The default window is a plain TextView of the title on white, where the library draws a
		// bubble with the title and the snippet.
		if (window == null) {
			TextView text = new TextView(view.getContext());
			text.setText(marker.getTitle());
			text.setPadding(8, 8, 8, 8);
			window = text;
		}
		if (window.getBackground() == null)
			window.setBackgroundColor(Color.WHITE);
		int width = view.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		window.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		Point p = toScreenLocation(marker.getPosition());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(window.getMeasuredWidth(), window.getMeasuredHeight());
		params.leftMargin = p.x - params.width / 2;
		params.topMargin = p.y - MARKER_RADIUS - params.height;
		// Added as a live child view. The library instead draws the info window as a still image,
		// so the window's child views get no touches of their own.
		view.addView(window, params);
		// Laid out at once, so that its bounds are known before the next layout pass.
		window.layout(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);
		infoWindow = window;
		infoWindowMarker = marker;
	}

	private void closeInfoWindow() {
		if (infoWindow != null)
			view.removeView(infoWindow);
		infoWindow = null;
		infoWindowMarker = null;
	}

	private class MapMarker extends Marker {
		final float hue;

		MapMarker(MarkerOptions options) {
			super(options);
			hue = options.getIcon().hue;
		}

		@Override
		public void remove() {
			if (infoWindowMarker == this)
				closeInfoWindow();
			markers.remove(this);
			view.invalidate();
		}
	}

	/** The map's view: draws the markers and turns a touch's ACTION_UP into a tap. */
	class MapSurface extends FrameLayout {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		MapSurface(Context context) {
			super(context);
			setWillNotDraw(false);
			setBackgroundColor(0xFFE8E4DA);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			return true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP)
				tap(event.getX(), event.getY());
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			for (MapMarker marker : markers) {
				Point p = toScreenLocation(marker.getPosition());
				paint.setColor(Color.HSVToColor(new float[] { marker.hue, 1f, 1f }));
				canvas.drawCircle(p.x, p.y, MARKER_RADIUS, paint);
			}
		}
	}
}
