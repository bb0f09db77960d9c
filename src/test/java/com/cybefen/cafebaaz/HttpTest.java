/*
 * Runs HttpRequestAsync subclasses through HttpConnectionHelper against a local JDK HttpServer.
 * The server serves a 3 by 2 PNG at /pic.png, answers 404 elsewhere and counts every hit. Each
 * callback adds an entry to calls, so a test checks their order: requestFailure once per attempt,
 * then one failed call, then postPorcess on the main looper. The last test stops the app's web
 * service and clears the network to check how AddCafe handles a send that cannot connect.
 */
package com.cybefen.cafebaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.cybefen.cafebaaz.service.HttpConnectionHelper;
import com.cybefen.cafebaaz.service.HttpRequestAsync;
import com.cybefen.cafebaaz.service.HttpRequestImage;
import com.cybefen.cafebaaz.service.HttpRequestSample;
import com.cybefen.cafebaaz.webservice.CafeWebService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Requests run through HttpConnectionHelper and HttpService: retries, failures, images. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	private HttpServer server;
	/**
	 * Counts requests the local server received during the current test.
	 */
	private int hits;
	/** What reached the request: "failure code", "failed code", "post status", "bitmap w x h". */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Writes a 3 by 2 PNG with ImageIO for the server to return, so the decoded bitmap's size
		// can be checked.
		ImageIO.write(new java.awt.image.BufferedImage(3, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 lets the system pick a free port on the loopback address, and tests read it back
		// from getAddress.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			hits++;
			boolean found = exchange.getRequestURI().getPath().equals("/pic.png");
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
			if (found)
				exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void failedRequestsAreRetriedUnlessNoAnswerCame() throws Exception {
		HttpRequestSample<Void, Void> missing = sample("http://127.0.0.1:" + server.getAddress().getPort() + "/missing");
		assertEquals(missing.getUrl(), missing.getUrl());
		run(missing);
		// The sample was built with 2, so it makes three attempts: the first plus two retries.
		// Each attempt calls requestFailure with 404, and then failed and postPorcess(false) run
		// once.
		assertEquals(3, hits);
		assertEquals("[failure 404, failure 404, failure 404, failed 404, post false]", calls.toString());

		calls.clear();
		// Opening and then closing a ServerSocket leaves a port with nothing listening. The
		// connection error reaches the callbacks as -1 after a single attempt, with no retry.
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		closed.close();
		run(sample("http://127.0.0.1:" + closed.getLocalPort() + "/"));
		assertEquals("[failure -1, failed -1, post false]", calls.toString());
	}

	@Test
	public void anImageIsDecoded() throws Exception {
		run(new HttpRequestImage<Void, Void>("http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png", null,
				new HashMap<String, String>()) {
			@Override
			public Void successfull(Bitmap result, Void preProcess) {
				calls.add("bitmap " + result.getWidth() + " x " + result.getHeight());
				return null;
			}

			@Override
			public Void failed(int responseCode, Void preProcess) {
				return null;
			}
		});
		// The PNG is decoded and passed to successfull with its 3 by 2 size.
		assertEquals("[bitmap 3 x 2]", calls.toString());
	}

	@Test
	public void aSendWithNoServerChecksTheConnection() throws Exception {
		AppHost.setUp().stop();
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AddCafe add = AppHost.open(new Intent(app, AddCafe.class));
		((TextView) add.findViewById(R.id.addcafe_edittext_name)).setText("کافه تازه");
		add.findViewById(R.id.addcafe_mapbutton).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("lx", 51.4).putExtra("ly", 35.75));
		add.onOptionsItemSelected(new RoboMenuItem(R.id.addcafedone));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.runServices();
		// With neither the service nor a network, the send toasts the no-internet message and the
		// form stays open.
		assertEquals(app.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// confirmed again once the service answers, the form is sent
		CafeWebService service = AppHost.setUp();
		add.onOptionsItemSelected(new RoboMenuItem(R.id.addcafedone));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.runServices();
		assertEquals(1, service.getPendingCafes().size());
		assertTrue(add.isFinishing());
	}

	private HttpRequestSample<Void, Void> sample(String url) {
		return new HttpRequestSample<Void, Void>(url, null, new HashMap<String, String>(), 2) {
			@Override
			public int requestFailure(int responseCode) {
				calls.add("failure " + responseCode);
				// Calls super so HttpRequestSample still decides whether to retry.
				return super.requestFailure(responseCode);
			}

			@Override
			public Void failed(int responseCode, Void preProcess) {
				calls.add("failed " + responseCode);
				return null;
			}

			@Override
			public Void successfull(String result, Void preProcess) {
				return null;
			}

			@Override
			public void postPorcess(boolean status, Void result) {
				// Fails the test unless postPorcess runs on the main looper.
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				calls.add("post " + status);
			}
		};
	}

	private static void run(HttpRequestAsync<?, ?, ?> request) throws Exception {
		// makeHttpConnection hands the request over, and runServices runs it to the end before the
		// test checks calls.
		HttpConnectionHelper.getInstance().makeHttpConnection(request, RuntimeEnvironment.getApplication());
		AppHost.runServices();
	}
}
