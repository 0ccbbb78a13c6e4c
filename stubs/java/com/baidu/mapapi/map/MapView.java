/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here (its renderer is a
 * native library): the map view. It draws what its BaiduMap keeps as plain shapes - a ground
 * colour for the map type, a grid of "roads" (green when the traffic layer is on), circles,
 * lines, markers (their drawable, or a dot) - holds the info window view as a child above its
 * point, and turns taps into marker/map clicks and drags into camera moves.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		density = context.getResources().getDisplayMetrics().density;
	}

	public final BaiduMap getMap() {
		return map;
	}

	public void onDestroy() {
		map.clear();
	}

	int viewWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	int viewHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	void attachInfoWindow(InfoWindow window) {
		if (window.view.getParent() != null) {
			((ViewGroup) window.view.getParent()).removeView(window.view);
		}
		addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void detachInfoWindow(InfoWindow window) {
		removeView(window.view);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow w = map.infoWindow;
		if (w != null && w.view.getParent() == this) {
			Point p = map.getProjection().toScreenLocation(w.position);
			int cw = w.view.getMeasuredWidth(), ch = w.view.getMeasuredHeight();
			int x = p.x - cw / 2, y = p.y - w.yOffset - ch;
			w.view.layout(x, y, x + cw, y + ch);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Projection projection = map.getProjection();
		boolean satellite = map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE;
		canvas.drawColor(satellite ? 0xff3b5a3a : 0xfff3f1ec);

		// 道路网格: fixed to the ground, so it moves with the camera
		double world = Projection.worldSize(map.getMapStatus().zoom);
		LatLng target = map.getMapStatus().target;
		float step = 128 * density;
		float x0 = (float) (step - floorMod(Projection.mercX(target.longitude) * world - getWidth() / 2.0, step));
		float y0 = (float) (step - floorMod(Projection.mercY(target.latitude) * world - getHeight() / 2.0, step));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * density);
		paint.setColor(map.isTrafficEnabled() ? 0xff3cb371 : (satellite ? 0xff8a8a7a : 0xffffffff));
		for (float x = x0 % step; x < getWidth(); x += step) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (float y = y0 % step; y < getHeight(); y += step) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}

		List<Overlay> overlays = map.getOverlays();
		for (Overlay o : overlays) {
			if (o instanceof Circle) {
				Circle c = (Circle) o;
				Point p = projection.toScreenLocation(c.center);
				float r = projection.metersToEquatorPixels(c.radius);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(c.fillColor);
				canvas.drawCircle(p.x, p.y, r, paint);
				if (c.stroke != null) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(c.stroke.strokeWidth);
					paint.setColor(c.stroke.color);
					canvas.drawCircle(p.x, p.y, r, paint);
				}
			}
		}
		for (Overlay o : overlays) {
			if (o instanceof Polyline) {
				Polyline l = (Polyline) o;
				Path path = new Path();
				for (int i = 0; i < l.points.size(); i++) {
					Point p = projection.toScreenLocation(l.points.get(i));
					if (i == 0) {
						path.moveTo(p.x, p.y);
					} else {
						path.lineTo(p.x, p.y);
					}
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(l.width);
				paint.setColor(l.color);
				canvas.drawPath(path, paint);
			}
		}
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				Marker m = (Marker) o;
				Point p = projection.toScreenLocation(m.position);
				Drawable d = m.icon == null ? null : getContext().getResources().getDrawable(m.icon.resId, null);
				// Every icon is drawn into a fixed 24 dp square with its bottom centre on the
				// point, whatever the drawable's own size, while the SDK draws a marker's bitmap
				// at its own size.
				int size = (int) (24 * density);
				if (d != null) {
					// 锚点在图标底部中间
					d.setBounds(p.x - size / 2, p.y - size, p.x + size / 2, p.y);
					d.draw(canvas);
				} else {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(0xffe53935);
					canvas.drawCircle(p.x, p.y - size / 2f, size / 3f, paint);
				}
			}
		}
	}

	private static double floorMod(double v, double m) {
		return ((v % m) + m) % m;
	}

	/**
	 * Only a one-finger drag that moves the camera target is handled. There is no pinch zoom,
	 * rotation or fling, which the SDK's map view gives by default, so gestures here never change
	 * the zoom.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = e.getX();
				downY = lastY = e.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (Math.hypot(e.getX() - downX, e.getY() - downY) > 8 * density) {
					dragging = true;
				}
				if (dragging) {
					Point centre = new Point(viewWidth() / 2 - (int) (e.getX() - lastX),
							viewHeight() / 2 - (int) (e.getY() - lastY));
					map.setMapStatus(MapStatusUpdateFactory.newLatLng(map.getProjection().fromScreenLocation(centre)));
					lastX = e.getX();
					lastY = e.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					click(e.getX(), e.getY());
				}
				return true;
			default:
				return super.onTouchEvent(e);
		}
	}

	private void click(float x, float y) {
		Projection projection = map.getProjection();
		// A marker's hit box is the same fixed 24 dp square as its drawn icon, not the icon's real
		// bounds.
		int size = (int) (24 * density);
		if (map.markerClickListener != null) {
			List<Overlay> overlays = map.getOverlays();
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i) instanceof Marker) {
					Marker m = (Marker) overlays.get(i);
					Point p = projection.toScreenLocation(m.position);
					if (Math.abs(x - p.x) <= size / 2 && y <= p.y && y >= p.y - size
							&& map.markerClickListener.onMarkerClick(m)) {
						return;
					}
				}
			}
		}
		if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
		}
	}
}
