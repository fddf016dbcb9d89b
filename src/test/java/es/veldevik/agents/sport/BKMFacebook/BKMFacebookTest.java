package es.veldevik.agents.sport.BKMFacebook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.Session;

import es.veldevik.agents.sport.screen.MainMenuScreen;
import es.veldevik.sport.Device;
import es.veldevik.stubs.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The Facebook agent on the menu screen, which forwards its activity results as it does for the
 * social panel: how failed Graph calls and permission requests reach the delegate.
 */
@RunWith(RobolectricTestRunner.class)
public class BKMFacebookTest {

	/** What the delegates heard, in order. */
	private final List<String> mHeard = new ArrayList<String>();
	private Device mDevice;
	private BKMFacebook mFacebook;

	@Before
	public void setUp() {
		Session.setActiveSession(null);
		mDevice = Device.boot();
		MainMenuScreen screen = (MainMenuScreen) mDevice.top();
		mFacebook = new BKMFacebook(screen, new BKMFacebookCallback() {
			@Override
			public void facebookDidLoginOk() {
				mHeard.add("login");
			}

			@Override
			public void facebookDidPostFailedOnPageWithResponse(Exception exception) {
				mHeard.add("post failed on page");
			}

			@Override
			public void facebookDidPostFailedOnUserFeedsWithResponse(Exception exception) {
				mHeard.add("post failed on user feed");
			}

			@Override
			public void facebookDidLikedFailedForObjectIdAndResponse(String objectId, Exception exception) {
				mHeard.add("like failed " + objectId);
			}

			@Override
			public void facebookDidUnlikedFailedForObjectIdAndResponse(String objectId, Exception exception) {
				mHeard.add("unlike failed " + objectId);
			}
		});
		screen.addFacebookLoginListener(mFacebook::onActivityResult);
	}

	private BKMFacebookSearcherCallback hearing(final String what) {
		return new BKMFacebookSearcherCallback() {
			@Override
			public void searcherDidReceivedResults(BKMFacebookSearcher searcher, ArrayList<Object> results, boolean moreAvailable, Exception exception) {
				mHeard.add(what + (exception != null ? " failed" : " found " + results.size()));
			}
		};
	}

	/**
	 * A result with no session is passed over; searches, posts and unlikes of what the Graph
	 * doesn't hold, and a picture that can't be read, come back as failures.
	 */
	@Test
	public void failedCallsReachTheDelegate() {
		mFacebook.onActivityResult(1, Activity.RESULT_CANCELED, null);
		mFacebook.loginShowingUI(true);
		mDevice.settle();

		BKMFacebookFeedSearcher feed = mFacebook.getSearcherForPageIdFeeds("nopage");
		feed.callBack = hearing("feed");
		feed.getNextResults();
		BKMFacebookCommentSearcher comments = mFacebook.getSearcherForCommentsOnPageId("nopage_1");
		comments.callBack = hearing("comments");
		comments.getNextResults();
		mDevice.settle();

		mFacebook.postOnPageFeedWithIdTextImageAndLink("nopage", "Hola", null, null);
		mDevice.settle();
		// as on a device, a file that is no image decodes to null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		mFacebook.postOnUserFeedImage("/no/such/picture.png");
		mDevice.settle();
		mFacebook.unlikeObjectWithId("nopage_1");
		mDevice.settle();
		assertEquals(Arrays.asList("login", "feed failed", "comments failed", "post failed on page",
				"post failed on user feed", "unlike failed nopage_1"), mHeard);
	}

	/** A permission request that comes back cancelled (here the Graph can't be reached) fails the like once. */
	@Test
	public void aRefusedPermissionFailsTheLike() {
		mFacebook.loginShowingUI(true);
		mDevice.settle();
		StubServer.stop();
		try {
			mFacebook.likeObjectWithId("sportpage_5");
			mDevice.settle();
		} finally {
			StubServer.start();
		}
		assertEquals(Arrays.asList("login", "like failed sportpage_5"), mHeard);
	}
}
