package es.veldevik.agents.sport.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;

import es.veldevik.sport.Device;
import es.veldevik.sport.R;
import es.veldevik.stubs.GraphService;
import es.veldevik.stubs.StubServer;
import es.veldevik.stubs.TwitterService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The social panel on a phone, driven as a user: the selector, the Twitter jobs and the Facebook
 * jobs against the local Twitter and Graph stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPanelTest {

	/** Each test is a fresh start of the app: no Facebook session left open by the one before. */
	@Before
	public void setUp() {
		Session.setActiveSession(null);
		TwitterService.reset();
	}

	/** Drops the data replaced by a test (putData). */
	@After
	public void dropReplacedData() {
		StubServer.clearData();
	}

	/** Boots, opens the menu and taps its Social row. */
	private static Device openSocial() {
		Device device = Device.boot();
		menu(device, "Social");
		return device;
	}

	/** Opens the menu and taps the row with that title. */
	private static void menu(Device device, String title) {
		device.tap("spt_btn_menu");
		ListView menu = device.view("spt_list_menu");
		for (int row = 0; row < menu.getAdapter().getCount(); row++) {
			View item = menu.getAdapter().getView(row, null, menu);
			if (title.equals(((TextView) item.findViewById(R.id.item_title)).getText().toString())) {
				device.tap("spt_list_menu", row);
				return;
			}
		}
	}

	/** Waits until the screen shows the text (the Twitter stream delivers on its own thread). */
	private static void waitForScreen(Device device, String text) {
		for (int i = 0; i < 50 && !device.screen().contains(text); i++) {
			device.waitFor(Duration.ofMillis(100));
		}
	}

	private static String text(Device device, String idName) {
		return ((TextView) device.view(idName)).getText().toString();
	}

	@Test
	public void facebookIsShownFirstAndTheSelectorSwitchesToTwitter() {
		Device device = openSocial();
		assertNotNull(device.view("common_social_facebook_list_login_button"));
		assertNull(device.view("common_social_twitter_list_login_button"));

		device.tap("common_social_main_container_selection_tw");
		assertNotNull(device.view("common_social_twitter_list_login_button"));
		assertNull(device.view("common_social_facebook_list_login_button"));
		assertNotNull(device.view("common_social_main_container_selection_tw_on_image"));

		device.tap("common_social_main_container_selection_fb");
		assertNotNull(device.view("common_social_facebook_list_login_button"));
	}

	@Test
	public void twitterLoginSearchStreamDetailReplyWriteAndLogout() {
		Device device = openSocial();
		device.tap("common_social_main_container_selection_tw");
		device.tap("common_social_twitter_list_login_button");

		// signed in through the web view: the tweets for the hashtags, newest first
		assertEquals("#sport", text(device, "common_social_twitter_list_hashtags"));
		ListView list = device.view("common_social_twitter_list_view");
		int found = list.getAdapter().getCount();
		assertTrue(device.screen().contains("Clasificación actualizada #sport"));
		assertTrue(!device.screen().contains("sin etiqueta"));

		// the stream's new tweet: the banner, then the list with it on top
		waitForScreen(device, "tuit nuevo");
		assertEquals("1 tuit nuevo", text(device, "common_social_twitter_list_show_new_tweets_info_num_tweets"));
		device.tap("common_social_twitter_list_show_new_tweets_container");
		assertEquals(found + 1, list.getAdapter().getCount());
		device.tap("common_social_twitter_list_view", 0);
		assertTrue(text(device, "common_social_twitter_tweet_detail_message").startsWith("Última hora"));
		// Back closes the detail, the panel stays
		device.back();
		assertNull(device.view("common_social_twitter_tweet_detail_message"));
		assertNotNull(device.view("common_social_twitter_list_view"));
		device.tap("common_social_twitter_list_view", 0);

		// reply: prefilled with the author, sent, confirmed
		device.tap("common_social_twitter_tweet_detail_share_options_reply_container");
		assertEquals("@anagoles ", text(device, "common_social_twitter_writer_text"));
		device.type("common_social_twitter_writer_text", "@anagoles Gracias");
		device.tap("common_social_twitter_writer_send_button");
		assertEquals("El mensaje se ha enviado correctamente", text(device, "common_social_confirmation_message_text"));
		device.tap("common_social_confirmation_message_button");

		// favourite (nothing shows: the service has it for that tweet), then retweet: confirmed, the detail closes
		device.tap("common_social_twitter_tweet_detail_share_options_favourite_container");
		assertTrue(TwitterService.isFavourite("2001"));
		device.tap("common_social_twitter_tweet_detail_share_options_retweet_container");
		assertEquals("El mensaje se ha enviado correctamente", text(device, "common_social_confirmation_message_text"));
		device.tap("common_social_confirmation_message_button");

		// a new tweet: the hashtags prefilled, the counter of what is left, a 140 cap
		device.tap("common_social_twitter_list_write_button");
		assertTrue(text(device, "common_social_twitter_writer_text").startsWith("#sport"));
		device.type("common_social_twitter_writer_text", "#sport Vamos");
		assertEquals("128", text(device, "common_social_twitter_writer_word_count"));
		device.type("common_social_twitter_writer_text", new String(new char[150]).replace('\0', 'a'));
		assertEquals(140, text(device, "common_social_twitter_writer_text").length());
		device.type("common_social_twitter_writer_text", "#sport Vamos");
		device.tap("common_social_twitter_writer_send_button");
		assertEquals("El mensaje se ha enviado correctamente", text(device, "common_social_confirmation_message_text"));
		device.tap("common_social_confirmation_message_button");

		device.tap("common_social_twitter_list_logout_button");
		assertNotNull(device.view("common_social_twitter_list_login_button"));

		// in again: the tweets already shown are not counted as new
		device.tap("common_social_twitter_list_login_button");
		device.waitFor(Duration.ofSeconds(2));
		assertNull(device.screen(), device.view("common_social_twitter_list_show_new_tweets_container"));
	}

	@Test
	public void facebookLoginFeedMoreDetailLikeCommentAndLogout() {
		Device device = openSocial();
		device.tap("common_social_facebook_list_login_button");

		// the page feed, newest first; a post with no message is left out; the "load more" row,
		// once shown, brings the second page
		ListView feed = device.view("common_social_facebook_list_post_list_view");
		assertTrue(device.screen().contains("row 0: common_social_facebook_list_post_cell_user: Deporte TV | common_social_facebook_list_post_cell_message: Final del partido: 2-1"));
		feed.setSelection(3);
		device.settle();
		assertEquals(4, feed.getAdapter().getCount());
		assertTrue(device.screen().contains("Buenos días, hoy hay derbi"));

		// a post's detail with its comments
		device.tap("common_social_facebook_list_post_list_view", 0);
		assertTrue(device.screen().contains("Merecido"));
		assertTrue(device.screen().contains("Qué sufrimiento"));

		// like the post (a toast at the tap and one when the answer comes), then a comment (one)
		device.tap("common_social_facebook_post_detail_share_options_like_container");
		assertEquals(2, ShadowToast.shownToastCount());
		device.tap("common_social_facebook_post_detail_cell_like_container", 1);
		assertEquals(3, ShadowToast.shownToastCount());

		// comment: an empty one is not sent, a written one is confirmed
		device.tap("common_social_facebook_post_detail_share_options_comment_container");
		device.tap("common_social_facebook_writer_send_button");
		assertNotNull(device.view("common_social_facebook_writer_text"));
		device.type("common_social_facebook_writer_text", "Enhorabuena");
		device.tap("common_social_facebook_writer_send_button");
		assertEquals("El mensaje se ha enviado correctamente", text(device, "common_social_confirmation_message_text"));
		device.tap("common_social_confirmation_message_button");
		device.tap("common_social_facebook_post_detail_close_button");

		device.tap("common_social_facebook_list_post_logout_button");
		assertNotNull(device.view("common_social_facebook_list_login_button"));
	}

	/**
	 * Rules: one's own tweet with the hashtag comes back through the stream (the banner counts in
	 * the plural); on the next visit both saved sessions open their lists by themselves.
	 */
	@Test
	public void ownTweetsComeBackThroughTheStreamAndSessionsAreKept() {
		Device device = openSocial();
		device.tap("common_social_facebook_list_login_button");
		device.tap("common_social_main_container_selection_tw");
		device.tap("common_social_twitter_list_login_button");
		waitForScreen(device, "1 tuit nuevo");
		device.tap("common_social_twitter_list_write_button");
		device.type("common_social_twitter_writer_text", "#sport Segundo gol");
		device.tap("common_social_twitter_writer_send_button");
		device.tap("common_social_confirmation_message_button");
		waitForScreen(device, "2 tuits nuevos");
		assertEquals("2 tuits nuevos", text(device, "common_social_twitter_list_show_new_tweets_info_num_tweets"));

		menu(device, "Home");
		menu(device, "Social");
		assertTrue(device.screen().contains("Final del partido: 2-1"));
		device.tap("common_social_main_container_selection_tw");
		assertNull(device.view("common_social_twitter_list_login_button"));
		assertTrue(device.screen().contains("#sport Segundo gol"));
	}

	/**
	 * Rules: the feed refreshes once a period, also after the next page was read; the refresh stops
	 * when the panel closes.
	 */
	@Test
	public void facebookFeedRefreshesOnceAPeriodUntilThePanelCloses() {
		Device device = openSocial();
		device.tap("common_social_facebook_list_login_button");
		ListView feed = device.view("common_social_facebook_list_post_list_view");
		feed.setSelection(3);
		device.settle();
		int reads = GraphService.feedReads();
		device.waitFor(Duration.ofSeconds(61));
		assertEquals(reads + 1, GraphService.feedReads());

		menu(device, "Home");
		reads = GraphService.feedReads();
		device.waitFor(Duration.ofSeconds(130));
		assertEquals(reads, GraphService.feedReads());
	}

	/** Rule: with no search hashtags set there is no search and no stream, and logout still works. */
	@Test
	public void twitterLogoutWithNoSearchHashtags() {
		StubServer.putData("app.json", StubServer.readData("app.json").replace("\"twitterSearchHashtags\": \"#sport\"", "\"twitterSearchHashtags\": \"\""));
		Device device = openSocial();
		device.tap("common_social_main_container_selection_tw");
		device.tap("common_social_twitter_list_login_button");
		device.tap("common_social_twitter_list_logout_button");
		assertNotNull(device.view("common_social_twitter_list_login_button"));
	}

	/** The panel mounted a second time takes the cached lists into its new root. */
	@Test
	public void thePanelMountsAgain() {
		openSocial();
		SocialManager manager = new SocialManager(R.layout.mobile_social_main_container);
		manager.getView();
		RelativeLayout again = manager.getView();
		assertNotNull(again.findViewById(R.id.common_social_facebook_list_login_button));
		assertNotNull(again.findViewById(R.id.common_social_twitter_list_login_button));
	}

	/** Rule: Back while a tweet is sent closes the writer, and the answer still shows when it comes. */
	@Test
	public void backWhileATweetIsSent() {
		Device device = openSocial();
		device.tap("common_social_main_container_selection_tw");
		device.tap("common_social_twitter_list_login_button");
		device.tap("common_social_twitter_list_write_button");
		device.view("common_social_twitter_writer_send_button").performClick();
		device.back();
		assertNull(device.view("common_social_twitter_writer_text"));
		assertEquals("El mensaje se ha enviado correctamente", text(device, "common_social_confirmation_message_text"));
	}
}
