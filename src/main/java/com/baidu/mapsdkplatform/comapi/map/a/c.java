/*
 * Drives a trace overlay on a map view. The constructor attaches an overlay to a surface-based or
 * texture-based map view. a() creates the overlay listener and registers a main-thread handler for
 * two engine message ids. a(TraceOptions) hands the options' overlay to a background executor.
 * c(TraceOverlay) pushes the trace's animation settings and its points, converted by
 * d(TraceOverlay), into that overlay as one line option. Engine messages come back through the
 * inner handler as progress, finish and position callbacks on the listener set with
 * a(TraceAnimationListener), and c() undoes the setup and marks the controller released, which d()
 * reports.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 轨迹动画控制器
 */
public class c {
	/**
	 * Base map taken from whichever view was passed in; stays null when the constructor received
	 * null.
	 */
	com.baidu.mapsdkplatform.comapi.map.d b;
	/**
	 * Overlay created and added to the view in the constructor; every method that uses it returns
	 * early while it is null.
	 */
	com.baidu.mapsdkplatform.comapi.map.a.a a;
	/**
	 * Listener given to each overlay in a(TraceOptions); only a() creates it, so calling
	 * a(TraceOptions) before a() leaves the overlay's mListener null.
	 */
	private b f;
	private TraceAnimationListener d;
	private com.baidu.platform.comapi.map.MapSurfaceView g;
	private com.baidu.platform.comapi.map.MapTextureView h;
	private int c_3 = 1; // 1地图是surfaceview ，2 地图是textureview
	/**
	 * Handles both engine message ids; built on the main looper, so listener callbacks run on the
	 * main thread.
	 */
	private a e = new a();
	/**
	 * Set by c(); volatile so a release made on one thread is seen by d() on another.
	 */
	private volatile boolean i = false;

	public c(com.baidu.platform.comapi.map.MapSurfaceView mapView) {
		if (mapView == null) {
			return;
		}

		a = new com.baidu.mapsdkplatform.comapi.map.a.a();
		g = mapView;
		b = mapView.getBaseMap();
		mapView.addOverlay(a);
		a.SetOverlayShow(true);
		c_3 = 1;
	}

	public c(com.baidu.platform.comapi.map.MapTextureView mapView) {
		if (mapView == null) {
			return;
		}

		a = new com.baidu.mapsdkplatform.comapi.map.a.a();
		h = mapView;
		b = mapView.getBaseMap();
		mapView.addOverlay(a);
		a.SetOverlayShow(true);
		c_3 = 2;
	}

	/**
	 * Call after construction and before a(TraceOptions). The same handler e serves both ids, and
	 * c() unregisters that same pair.
	 */
	public void a() {
		f = new d(this);
		// 65302：动画进度消息，65303：当前轨迹点位置消息
		com.baidu.platform.comjni.engine.MessageProxy.registerMessageHandler(
				65302,
				e);
		com.baidu.platform.comjni.engine.MessageProxy.registerMessageHandler(
				65303,
				e);
	}

	public TraceOverlay a(TraceOptions options) {
		if (options == null) {
			return null;
		}

		TraceOverlay realOverlay = options.getOverlay();
		realOverlay.mListener = f;
		// The overlay is returned at once while the task built from it runs later on a shared
		// executor, so the caller holds the object before it is drawn.
		com.baidu.platform.comapi.util.j.b().execute(
				new e(this, realOverlay));

		return realOverlay;
	}

	private boolean a(TraceOverlay overlay) {
		if (overlay == null || a == null) {
			return false;
		}
		c();
		return false;
	}

	/**
	 * 清除所有覆盖物
	 */
	public void b() {
		if (a == null) {
			return;
		}
		a.clear();
		a.a();
	}

	final void b(TraceOverlay overlay) {
		if (overlay == null || a == null) {
			return;
		}
		// Old geometry is cleared on the calling thread, before the redraw task is queued.
		a.clear();

		com.baidu.platform.comapi.util.j.b().execute(
				new f(this, overlay));
	}

	final void c(TraceOverlay overlay) {
		if (a == null || overlay == null) {
			return;
		}

		// Animation settings reach the overlay before the line option is added.
		boolean isAnimate = overlay.isAnimate();
		a.a(isAnimate, overlay.getAnimationTime(),
				overlay.getAnimationDuration(), overlay.getAnimationType());

		com.baidu.platform.comapi.map.ag option = new com.baidu.platform.comapi.map.ag(
				new com.baidu.platform.comapi.map.ap().a(0xFF0EFF96).b(14));
		List<com.baidu.platform.comapi.basestruct.GeoPoint> pts = d(
				overlay);
		option.a(pts);
		int lineStyle = 1032;
		com.baidu.platform.comapi.map.ar lineOption = new com.baidu.platform.comapi.map.ar();
		lineOption = lineOption.d(lineStyle).a(overlay.getColor())
				.b(overlay.getWidth());
		option.a(lineOption);
		option.c = overlay.isTrackMove();
		a.a(option);
	}

	private List<com.baidu.platform.comapi.basestruct.GeoPoint> d(
			TraceOverlay traceOverlay) {
		// A trace without points yields null rather than an empty list, and that null is passed on
		// as the option's points.
		if (traceOverlay == null || traceOverlay.getPoints() == null) {
			return null;
		}

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		List<com.baidu.platform.comapi.basestruct.GeoPoint> geoPoints = new ArrayList<com.baidu.platform.comapi.basestruct.GeoPoint>();
		// Point order is kept, so the drawn line follows the trace's order.
		for (LatLng p : traceOverlay.getPoints()) {
			com.baidu.platform.comapi.basestruct.GeoPoint pt = CoordUtil.ll2mc(p);
			geoPoints.add(pt);
			builder.include(p);
		}
		return geoPoints;
	}

	/**
	 * Handlers come off first, so no later message reaches the listener; then the overlay is
	 * detached from the view type recorded in c_3.
	 */
	public void c() {
		com.baidu.platform.comjni.engine.MessageProxy.unRegisterMessageHandler(
				65302,
				e);
		com.baidu.platform.comjni.engine.MessageProxy.unRegisterMessageHandler(
				65303,
				e);
		if (c_3 == 1 && g != null) {
			g.removeOverlay(a);
		} else if (c_3 == 2 && h != null) {
			h.removeOverlay(a);
		}
		if (d != null) {
			d = null;
		}
		i = true;
	}

	public boolean d() {
		return i;
	}

	public void a(TraceAnimationListener animationListener) {
		d = animationListener;
	}

	private class a extends com.baidu.platform.comapi.util.i {
		a() {
			super(Looper.getMainLooper());
		}

		@Override
		public void a(Message msg) {
			if (msg.what == 65302) {
				// Only arg1 values from 1 to 1000 are reported, divided by 10 with integer
				// division: 537 becomes 53 and 5 becomes 0. arg2 == 1 is checked separately, so
				// one message can report both progress and finish.
				if (msg.arg1 > 0 && msg.arg1 <= 1000
						&& c.this.d != null) {
					c.this.d.onTraceAnimationUpdate(msg.arg1 / 10);
				}
				// 动画播放完毕
				if (msg.arg2 == 1 && c.this.d != null) {
					c.this.d.onTraceAnimationFinish();
				}
			} else if (msg.what == 65303) {
				if (c.this.d != null) {
					// Both arguments are integers scaled by 100, e.g. 1234567 becomes 12345.67;
					// arg2 is the first GeoPoint argument and arg1 the second, and mc2ll turns the
					// result back into a LatLng.
					LatLng currPt = CoordUtil.mc2ll(new GeoPoint(
							msg.arg2 / 100.f, msg.arg1 / 100.f));
					c.this.d.onTraceUpdatePosition(currPt);
				}
			}
		}
	}
}
