/*
 * Runs the app's surroundings under Robolectric. setUp starts a local CafeWebService, points the
 * app's base URL at it through a system property, clears MainSqliteHelper's static instance and db
 * so the next access builds them again, and sets a device id; giveLocation adds a GPS fix.
 * Activities start through Robolectric's setup, and runServices plays the device's part for
 * HttpService: it delivers each start intent and waits until the service stops itself. Static
 * fields carry the server, the port and the live service between calls in one run.
 */
package com.cybefen.cafebaaz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cybefen.cafebaaz.db.MainSqliteHelper;
import com.cybefen.cafebaaz.service.HttpService;
import com.cybefen.cafebaaz.webservice.CafeWebService;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The device's part around the app under Robolectric: the web service stand-in on a local port,
 * a fresh copy of the shipped database, a device id and location, and running the HttpService
 * that the app starts.
 */
public final class AppHost {
	/**
	 * 0 on the first setUp; after that it holds the server's port, so later setUps in the run
	 * start on the same port.
	 */
	private static int port;
	private static CafeWebService server;
	private static ServiceController<HttpService> service;
	private static int startId;

	private AppHost() {
	}

	/** Starts the web service stand-in afresh (same port all run long) and a fresh database. */
	public static CafeWebService setUp() throws Exception {
		// The old server is stopped first so its port is free for the new one.
		if (server != null)
			server.stop();
		server = CafeWebService.start(port);
		port = server.getPort();
		// Set after the start, so the URL carries the port actually in use.
		System.setProperty("cafebaaz.baseUrl", server.getBaseUrl());
		// Both static fields are set to null by reflection, so each test begins without the
		// previous test's helper or database object.
		for (String name : new String[] { "instance", "db" }) {
			Field field = MainSqliteHelper.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		// Any service left over from an earlier test is dropped rather than reused.
		service = null;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
		return server;
	}

	public static void giveLocation(double latitude, double longitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The provider is enabled so getProviders(true) lists GPS, and its last known location is
		// the fix that Cafebaaz.refreshLists reads.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** The launcher, started as the device starts it, after its sync with the stand-in. */
	public static Cafebaaz startMain() throws Exception {
		// setup takes the activity through create and resume, and onCreate queues the sync;
		// runServices then carries that sync out before the activity is returned.
		Cafebaaz main = Robolectric.buildActivity(Cafebaaz.class).setup().get();
		runServices();
		return main;
	}

	/** Starts the activity that an intent names, as the device does on startActivity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The intent must name its component, since the class is loaded from that name.
		Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/**
	 * Runs HttpService for each start that the app asked for, as a device would, until the service
	 * has stopped itself and the replies have reached the main thread.
	 */
	public static void runServices() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// There is a 20-second limit; passing it ends with the AssertionError below.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Idling the main looper first lets posted callbacks run, and these may queue new
			// service starts.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent != null) {
				// One service instance serves every start until it stops itself, as on a device;
				// startId keeps rising across the whole run.
				if (service == null)
					service = Robolectric.buildService(HttpService.class, intent).create();
				service.withIntent(intent).startCommand(0, ++startId);
			} else if (service == null) {
				return;
			} else if (shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				service = null;
			} else {
				// Workers are still busy on their own threads, so the loop waits briefly before
				// looking again.
				Thread.sleep(10);
			}
		}
		throw new AssertionError("HttpService did not finish");
	}
}
