package es.veldevik.agents.sport.layout;

import static es.veldevik.agents.sport.layout.ContentListLayoutTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.solravia.bootstrap.ApplicationManager;

import es.veldevik.agents.sport.screen.EmptyScreen;
import es.veldevik.sport.Device;
import es.veldevik.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		String stream = StubServer.baseUrl() + "/stream/ABCVID20140113_0001/master.m3u8?token=" + StubServer.sha1("ABCVID20140113_0001content-stream-key");
		assertTrue(player.getVideoURIString().equals(stream));
		assertTrue(player.getCurrentVideoState() == ShadowVideoView.START);
		assertTrue(((View) device.view("mt_videoplayer_close")) == null);

		// the end: the post-roll runs (its listeners off), then the video is set again without playing
		video(device).stopPlayback();
		video(device).setVideoURI(Uri.EMPTY);
		player.getOnCompletionListener().onCompletion(null);
		device.settle();
		assertNotNull(player.getOnCompletionListener());
		assertTrue(player.getVideoURIString().equals(stream));
		assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());

		// shown again once the spinner was hidden: loading touches no view off the UI thread, the stream plays
		device.top().findViewById(es.veldevik.sport.R.id.video_loading).setVisibility(View.GONE);
		device.settle();
		((VideoPlayerContentLayout) fragment(device)).onStart();
		device.settle();
		assertTrue(device.screen(), device.screen().contains("[video, playing]: " + stream));
	}

	@Test
	public void withoutAStreamThePlayerGoesBack() {
		Device device = ContentListLayoutTest.openList();
		((ApplicationManager) ApplicationManager.getInstance()).showVideo("ABCVID20140113_0002");
		device.settle();
		assertTrue(fragment(device) instanceof ContentListLayout);
	}
}
