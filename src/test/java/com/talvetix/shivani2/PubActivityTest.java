/*
 * Runs the launcher activity under Robolectric and checks the behaviour it inherits from
 * PubActivity: registering in Var.appContent, toasts, string lookup, the exit dialog and the exit
 * path, HTTP helpers against a local server, JPEG saving, the message dialog and the thumbnail
 * table. Each test starts from launch(), which resets the shared activity list. Tests that reach
 * System.exit must first call catchExit(), so that the exit status is recorded instead of ending
 * the JVM. allowExit() removes that hook after every test.
 */
package com.talvetix.shivani2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import bt.gg.jason.yes9.R;

@RunWith(RobolectricTestRunner.class)
public class PubActivityTest {

	private PubActivity activity;
	/**
	 * Stays null until checkExit runs, so a null value proves that no exit was attempted.
	 */
	private Integer exitStatus;

	/** Starts the manifest's launcher activity from the launch intent, as the host does. */
	@Before
	public void launch() throws Exception {
		// Var.appContent is static and outlives each test, so it is cleared here; otherwise
		// start() would also see activities from earlier tests.
		Var.appContent.clear();
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The concrete class is read from the manifest's launch intent, so the test drives the
		// same PubActivity subclass the launcher would start.
		Class<? extends PubActivity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(PubActivity.class);
		// setup() takes the activity through create, start and resume, which is when it adds
		// itself to Var.appContent.
		activity = Robolectric.buildActivity(type, intent).setup().get();
	}

	@After
	public void allowExit() {
		// Without this reset, the exit-blocking manager from catchExit() would stay installed for
		// later tests.
		System.setSecurityManager(null);
	}

	/** Records System.exit's status instead of ending the JVM. */
	private void catchExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus = status;
				// Throwing stops System.exit from ending the JVM, after the status has been saved
				// for the assertions.
				throw new SecurityException("exit " + status);
			}
		});
	}

	@Test
	public void start() {
		assertEquals(Arrays.asList(activity), Var.appContent);
	}

	@Test
	public void showGivesLongToast() {
		activity.Show("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void getRsGivesAppString() {
		assertEquals("Quit", activity.getRs(R.string.quit));
	}

	@Test
	public void exitsFinishesActivitiesAndEndsProcess() {
		catchExit();
		PubActivity.exits(activity);
		assertTrue(activity.isFinishing());
		// exits() is expected both to kill the process and to call System.exit(0).
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(Integer.valueOf(0), exitStatus);
	}

	private AlertDialog exitDialog() {
		PubActivity.showDialog(activity);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private Intent clickExitItem(int which) {
		shadowOf(exitDialog()).clickOnItem(which);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void exitDialogItems() {
		ShadowAlertDialog dialog = shadowOf(exitDialog());
		assertEquals("Quit", dialog.getTitle());
		assertEquals(android.R.drawable.btn_star, dialog.getIconId());
		assertArrayEquals(new CharSequence[] {"Rate this app", "Exit", "Cancel", "More apps"}, dialog.getItems());

		// Item 2 ("Cancel") starts nothing and does not finish the activity.
		assertNull(clickExitItem(2));
		assertFalse(activity.isFinishing());

		Intent more = clickExitItem(3);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("market://search?q=pub:talvetix", more.getDataString());
		assertFalse(activity.isFinishing());
		assertNull(exitStatus);

		// The exit hook goes in only here, because the two items before this point must not exit
		// at all.
		catchExit();
		assertNull(clickExitItem(1));
		assertTrue(activity.isFinishing());
		assertEquals(Integer.valueOf(0), exitStatus);

		// Reset so the next assertion shows that "Rate this app" also exits with 0 after it opens
		// the store page.
		exitStatus = null;
		assertEquals("market://details?id=bt.gg.jason.yes9", clickExitItem(0).getDataString());
		assertEquals(Integer.valueOf(0), exitStatus);
	}

	@Test
	public void httpCalls() throws Exception {
		// Port 0 lets the system choose a free port, which is read back on the next lines.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			// The echo reply is the method, a colon, the request body, then the query, so one
			// string shows what each helper sent.
			byte[] body = (exchange.getRequestMethod() + ":" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")
					+ (query == null ? "" : query)).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/missing", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			List<NameValuePair> params = Arrays.<NameValuePair>asList(
					new BasicNameValuePair("name", "名 字"), new BasicNameValuePair("n", "1"));
			// The parameters arrive form-encoded in UTF-8, with the space written as "+".
			assertEquals("POST:name=%E5%90%8D+%E5%AD%97&n=1", PubActivity.postUrl(base + "/echo", params));
			assertEquals("POST:", PubActivity.postUrl(base + "/echo"));
			assertEquals("GET:", PubActivity.getParam(base + "/echo"));
			// UTF-8 text with no charset in the reply
			assertEquals("GET:名", PubActivity.getParam(base + "/echo?%E5%90%8D"));

			assertEquals("error", PubActivity.postUrl(base + "/missing", params));
			// Without parameters, a 404 gives an empty string rather than "error".
			assertEquals("", PubActivity.postUrl(base + "/missing"));
			assertEquals("error", PubActivity.getParam(base + "/missing"));
		} finally {
			server.stop(0);
		}
		// Once the server is stopped, each helper fails the same way it did for the 404.
		assertEquals("error", PubActivity.postUrl(base + "/echo", Arrays.<NameValuePair>asList()));
		assertEquals("", PubActivity.postUrl(base + "/echo"));
		assertEquals("error", PubActivity.getParam(base + "/echo"));
	}

	@Test
	public void storeImageToFile() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		File file = new File("/sdcard/pubactivity-test.jpg");
		try {
			assertEquals("success:/sdcard/pubactivity-test.jpg", activity.storeImageToFile("pubactivity-test.jpg", bitmap));
			byte[] bytes = Files.readAllBytes(file.toPath());
			// 0xFF 0xD8 is the JPEG start-of-image marker, so these bytes confirm JPEG output.
			assertEquals((byte) 0xFF, bytes[0]);
			assertEquals((byte) 0xD8, bytes[1]);
		} finally {
			file.delete();
		}
		// A missing folder gives a "fail:" result naming the exception instead of throwing.
		assertTrue(activity.storeImageToFile("no-such-folder/x.jpg", bitmap)
				.startsWith("fail:java.io.FileNotFoundException"));
	}

	@Test
	public void messageDialogButtonsClose() {
		// Both buttons are tested with a fresh dialog each time, since a click closes the dialog.
		for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
			activity.showDialog("Title", "Message", "OK", "No", activity);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Title", shadowOf(dialog).getTitle());
			assertEquals("Message", shadowOf(dialog).getMessage());
			assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
			assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
			dialog.getButton(button).performClick();
			// Idling the main looper runs the pending dismiss, so isShowing() reflects the click.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			assertFalse(activity.isFinishing());
		}
	}

	@Test
	public void thumbnailsLoad() {
		// Index 0 holds a layout and indexes 1 to 52 hold drawables named a1 to a52, 53 entries in
		// all.
		assertEquals(53, activity.mThumbIds.length);
		assertEquals(R.layout.admob_320_50_test, (int) activity.mThumbIds[0]);
		assertNotNull(activity.getResources().getLayout(activity.mThumbIds[0]));
		for (int n = 1; n <= 52; n++) {
			assertEquals("a" + n, activity.getResources().getResourceEntryName(activity.mThumbIds[n]));
			assertNotNull(activity.getDrawable(activity.mThumbIds[n]));
		}
	}
}
