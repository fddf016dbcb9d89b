/*
 * Twitter agent tests. setUp resets TwitterService, boots the device and builds a BKMTwitter on
 * the top screen; its callback records login results in mHeard and supplies the consumer key,
 * secret and callback address from Constants. webViews counts the WebViews under the content view,
 * so a sign-in page left on screen shows as one more than the count taken before logging in. The
 * stream test blocks an AsyncTask on a latch so the stream can be stopped before its start runs,
 * then polls the device to let any late tweet arrive.
 */
package es.veldevik.agents.sport.BKMTwitter;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solravia.bootstrap.Constants;

import es.veldevik.sport.Device;
import es.veldevik.stubs.StubServer;
import es.veldevik.stubs.TwitterService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Twitter agent on the menu screen against the Twitter stand-in: failed logins and a stream
 * stopped early.
 */
@RunWith(RobolectricTestRunner.class)
public class BKMTwitterTest {

	/** What the delegates heard, in order (some arrive on background threads). */
	private final List<String> mHeard = Collections.synchronizedList(new ArrayList<String>());
	private Device mDevice;
	private BKMTwitter mTwitter;

	@Before
	public void setUp() {
		// Clears whatever an earlier test left in the service.
		TwitterService.reset();
		mDevice = Device.boot();
		mTwitter = new BKMTwitter(new BKMTwitterCallback() {
			@Override
			public void bkmTwitterDidLoginWithSessionInfo(BKMTwitter twitter, BKMTwitterSession session) {
				mHeard.add("login " + session.getScreenName());
			}

			@Override
			public void bkmTwitterDidLoginFailed(BKMTwitter twitter) {
				mHeard.add("login failed");
			}

			@Override
			public String getTwitterConsumerKey() {
				return Constants.TWITTER_CONSUMER_KEY;
			}

			@Override
			public String getTwitterConsumerSecret() {
				return Constants.TWITTER_CONSUMER_SECRET;
			}

			@Override
			public String getTwitterCallback() {
				return Constants.TWITTER_CALL_BACK_URL;
			}
		}, mDevice.top());
	}

	@After
	public void tearDown() {
		StubServer.clearData();
	}

	/**
	 * Recursive count: a view adds one if it is a WebView, plus its children's counts, so a
	 * FrameLayout holding one WebView gives 1.
	 */
	private int webViews(View view) {
		int found = view instanceof WebView ? 1 : 0;
		// The instanceof test in the loop condition stops the loop at once for views that are not
		// groups, before any cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found += webViews(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	/**
	 * Offline at the start, then a token exchange the service fails: each login is reported as
	 * failed and takes its sign-in page away, and the next one signs in.
	 */
	@Test
	public void failedLoginsAreReportedAndTheNextOneWorks() throws Exception {
		int shown = webViews(mDevice.top().findViewById(android.R.id.content));
		// The server is restarted in finally so later steps and tests have it even if login
		// throws.
		StubServer.stop();
		try {
			mTwitter.login();
			mDevice.settle();
		} finally {
			StubServer.start();
		}
		assertEquals(shown, webViews(mDevice.top().findViewById(android.R.id.content)));

		// Without "user", the token exchange answer is a failure, which gives the second "login
		// failed".
		JSONObject data = new JSONObject(StubServer.readData("social/twitter.json"));
		data.remove("user");
		StubServer.putData("social/twitter.json", data.toString());
		mTwitter.login();
		mDevice.settle();
		// Restores the file so that the third login signs in as "aficionado".
		StubServer.clearData();
		mTwitter.login();
		mDevice.settle();
		assertEquals(Arrays.asList("login failed", "login failed", "login aficionado"), mHeard);
		assertEquals(shown, webViews(mDevice.top().findViewById(android.R.id.content)));
	}

	/** A stream stopped before its background start ran stays stopped: no tweet reaches it. */
	@Test
	public void aStreamStoppedBeforeItStartsStaysStopped() throws Exception {
		mTwitter.login();
		mDevice.settle();
		BKMTwitterStreaming streaming = mTwitter.getStreamingForKeywords(new String[] { "#sport" });
		streaming._delegate = new BKMTwitterStreamingCallback() {
			@Override
			public void didReceivedNewTweet(BKMTwitterTweet tweet) {
				mHeard.add("tweet");
			}
		};
		// AsyncTask.execute runs tasks one after another on its default serial executor, so while
		// this task waits on the latch, any AsyncTask queued after it waits too.
		final CountDownLatch busy = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					busy.await();
				} catch (InterruptedException e) {
					// Keeps the interrupt flag set for the executor thread.
					Thread.currentThread().interrupt();
				}
				return null;
			}
		}.execute();
		streaming.startStream();
		streaming.stopStream();
		busy.countDown();
		// Twenty rounds of 100 ms, about two seconds, with the device settled each time, give any
		// late tweet a chance to arrive.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			mDevice.settle();
		}
		assertEquals(Arrays.asList("login aficionado"), mHeard);
	}
}
