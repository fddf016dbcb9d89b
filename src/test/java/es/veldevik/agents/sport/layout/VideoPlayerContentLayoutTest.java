/*
 * Checks the content video player, opened by ApplicationManager.showVideo or from a gallery photo,
 * and reads its state through Robolectric's ShadowVideoView. The expected stream URL is built from
 * the stub's base URL, the content id and a SHA-1 token. Three flows are covered: playback start
 * and the completion path, a pause and return while the pre-roll is being loaded, and a content
 * with no stream, which sends the user back to the list.
 */
package es.veldevik.agents.sport.layout;

import static es.veldevik.agents.sport.layout.ContentListLayoutTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.solravia.bootstrap.ApplicationManager;

import es.veldevik.agents.sport.screen.EmptyScreen;
import es.veldevik.sport.Device;
import es.veldevik.sport.R;
import es.veldevik.stubs.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The video player: content id, tokenized URL, streaming URL, with its pre-roll and post-roll.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerContentLayoutTest {

	@After
	public void tearDown() {
		StubServer.clearData();
	}

	/**
	 * The player's VideoView is the first child of videoPlayerViewContainer; the cast fails if
	 * anything else is put first.
	 */
	static VideoView video(Device device) {
		return (VideoView) ((ViewGroup) device.view("videoPlayerViewContainer")).getChildAt(0);
	}

	@Test
	public void aContentsVideoPlaysAfterItsPreRollAndThePostRollRunsAtTheEnd() {
		Device device = Device.boot();
		((ApplicationManager) ApplicationManager.getInstance()).showVideo("ABCVID20140113_0001");
		device.settle();
		assertTrue(device.top() instanceof EmptyScreen);
		assertTrue(fragment(device) instanceof VideoPlayerContentLayout);
		ShadowVideoView player = shadowOf(video(device));
		// The token is the SHA-1 of the content id followed by "content-stream-key"; for
		// ABCVID20140113_0001 the hashed text is "ABCVID20140113_0001content-stream-key".
		String stream = StubServer.baseUrl() + "/stream/ABCVID20140113_0001/master.m3u8?token=" + StubServer.sha1("ABCVID20140113_0001content-stream-key");
		assertTrue(player.getVideoURIString().equals(stream));
		// START means play was asked for right after the URI was set.
		assertTrue(player.getCurrentVideoState() == ShadowVideoView.START);
		assertTrue(device.view("mt_videoplayer_close") == null);

		// the end: the post-roll runs (its listeners off), then the video is set again without playing
		video(device).stopPlayback();
		// Clearing the URI first lets the check below show that the completion path sets the
		// stream again.
		video(device).setVideoURI(Uri.EMPTY);
		// The listener is called directly, with no media player, to act out the end of the video.
		player.getOnCompletionListener().onCompletion(null);
		device.settle();
		assertNotNull(player.getOnCompletionListener());
		assertTrue(player.getVideoURIString().equals(stream));
		// STOP: the URI is set back but play is not called again.
		assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());

		// shown again once the spinner was hidden: loading touches no view off the UI thread, the stream plays
		device.top().findViewById(es.veldevik.sport.R.id.video_loading).setVisibility(View.GONE);
		device.settle();
		((VideoPlayerContentLayout) fragment(device)).onStart();
		// onStart is called by hand to run the layout's start path again while the screen stays as
		// it is.
		device.settle();
		assertTrue(device.screen(), device.screen().contains("[video, playing]: " + stream));
	}

	@Test
	public void leavingBeforeThePreRollComesDropsItAndTheReturnAsksItAgain() throws Exception {
		Device device = ContentListLayoutTest.openList();
		device.tap("spt_content_gridview", 2);
		// Jumps without animation to the third page, the one with the video photo.
		ContentDetailPGLCommonLayoutTest.pager(device).setCurrentItem(2, false);
		device.settle();
		// the gallery's video photo opens the player in the same screen: its steps one by one, up to the pre-roll's request
		ViewPager pager = ContentDetailPGLCommonLayoutTest.pager(device);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page in view is the child whose left edge matches the pager's scroll offset;
			// only that one is clicked.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
			}
		}
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// One task at a time instead of settle(), so the loop stops as soon as the player is shown
		// and its spinner is gone, before the pre-roll answer is handled.
		for (int waited = 0; !(fragment(device) instanceof VideoPlayerContentLayout) || device.top().findViewById(R.id.video_loading).getVisibility() != View.GONE; waited++) {
			// Caps the wait at 1000 turns; with 10 ms sleeps that is at most about ten seconds.
			assertTrue(waited < 1000);
			if (looper.isIdle()) {
				// An idle looper means the next step is on another thread: a short sleep gives it
				// time to post back.
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
		Activity screen = device.top();
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		// Pauses the activity as the system would, so the player drops the pending pre-roll.
		instrumentation.callActivityOnPause(screen);
		device.settle();
		assertFalse(device.screen(), device.screen().contains("[video, playing]"));

		instrumentation.callActivityOnStop(screen);
		instrumentation.callActivityOnRestart(screen);
		instrumentation.callActivityOnStart(screen);
		// Stop, restart, start and resume replay the full return to the screen, which asks for the
		// pre-roll again.
		instrumentation.callActivityOnResume(screen);
		device.settle();
		// Only the URL prefix is checked, so the token is not compared.
		assertTrue(device.screen(), device.screen().contains("[video, playing]: " + StubServer.baseUrl() + "/stream/ABCVID20140113_0001/"));

		// an ad's page left open (the stand-in's ads have none) closes once the ads are over
		View page = device.top().findViewById(R.id.mt_videoplayer_webview);
		// Made visible by hand so that the close tap has something to hide.
		page.setVisibility(View.VISIBLE);
		device.tap("mt_webview_withnavigation_close");
		assertEquals(View.GONE, page.getVisibility());
	}

	@Test
	public void withoutAStreamThePlayerGoesBack() {
		Device device = ContentListLayoutTest.openList();
		((ApplicationManager) ApplicationManager.getInstance()).showVideo("ABCVID20140113_0002");
		device.settle();
		// The list fragment is still in place, so the player closed without a stream and went
		// back.
		assertTrue(fragment(device) instanceof ContentListLayout);
	}
}
