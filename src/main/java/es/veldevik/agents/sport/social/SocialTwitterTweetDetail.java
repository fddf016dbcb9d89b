/*
 * Shows one tweet in a detail panel and passes on what the user does with it. getView inflates the
 * mobile or tablet layout once and caches it in _layout. Close and reply go to the owner's
 * SocialActionsEventsCallback, while retweet and favourite go straight to a BKMTwitter helper
 * built in the constructor. showTweet must come after getView, because it fills the cached layout;
 * it also stores the tweet that the action buttons read when tapped. The helper's results come
 * back through the inner TwitterCallback, and only a successful retweet is passed on to the owner.
 */
package es.veldevik.agents.sport.social;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.BKMTwitter.BKMTwitter;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterCallback;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterSession;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterTweet;
import es.veldevik.agents.sport.utils.MDSSportColorUtils;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.agents.sport.views.BKMUIImageView;
import es.veldevik.sport.R;

public class SocialTwitterTweetDetail {

	/**
	 * Owner told about close, reply and a successful retweet; every listener calls it directly, so
	 * it must be non-null.
	 */
	SocialActionsEventsCallback _callback 	= null;
	/**
	 * Inflated view, null until the first getView and reused after that.
	 */
	RelativeLayout				  _layout 	= null;
	/**
	 * Set by showTweet; the action buttons read its id and author when tapped, so a tweet must be
	 * shown before they are used.
	 */
	BKMTwitterTweet				  _tweet	= null;
	/**
	 * Helper for retweet and favourite; its results arrive in TwitterCallback.
	 */
	BKMTwitter					  _twitter	= null;
	
	
	//////////////////////////////
	// CONSTRUCTOR
	//////////////////////////////
	public SocialTwitterTweetDetail(SocialActionsEventsCallback callback){
		_callback = callback;
		// One helper per panel, built with the activity from SocialHelper, so that activity must
		// exist when the panel is constructed.
		_twitter  = new BKMTwitter(new TwitterCallback(), SocialHelper.getActivity());
		
	}
	
	
	
	//////////////////////////////
	// PRIVATE
	//////////////////////////////
	
	private void applyStyles(RelativeLayout view){
		// Runs on whichever of the mobile or tablet layouts was inflated, so both must define
		// these ids.
		TextView userName   	= (TextView)view.findViewById(R.id.common_social_twitter_tweet_detail_user);
		TextView message    	= (TextView)view.findViewById(R.id.common_social_twitter_tweet_detail_message);
		TextView replyText  	= (TextView)view.findViewById(R.id.common_social_twitter_tweet_detail_share_options_reply_text);
		TextView retweetText    = (TextView)view.findViewById(R.id.common_social_twitter_tweet_detail_share_options_retweet_text);
		TextView favouriteText  = (TextView)view.findViewById(R.id.common_social_twitter_tweet_detail_share_options_favourite_text);
		
		View optionsContainer = view.findViewById(R.id.common_social_twitter_tweet_detail_share_options_container);
		
		userName.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		message.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
		
		replyText.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		retweetText.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		favouriteText.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		
		// Gives the action row the app colour, so it follows the app's theme.
		optionsContainer.setBackgroundColor(MDSSportColorUtils.getAppColor());
	}
	
	
	
	/**
	 * Inflates, styles and wires the panel; only getView calls it, so it runs once per panel.
	 */
	private RelativeLayout mountInterface(){
		ApplicationManager   app 			= SocialHelper.getInstance();
		RelativeLayout layout 				= null;
		
		// Mobile devices get the mobile layout; anything else gets the tablet one.
		int layoutId 						= SocialHelper.getIsMobile() ? R.layout.mobile_social_twitter_tweet_detail : R.layout.tablet_social_twitter_tweet_detail;
		
		// Inflated with no parent, so the caller decides where the returned view is attached.
		layout 								= (RelativeLayout)app.getLayoutInflater().inflate(layoutId, null);
		
		applyStyles(layout);
		
		RelativeLayout mainContainer      					= (RelativeLayout)layout.findViewById(R.id.common_social_twitter_tweet_detail_main_container);
		
		// An empty listener makes the container clickable, so taps inside it are consumed here and
		// not passed to views behind the panel.
		mainContainer.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Do nothing
			}
			
		});
		
		/// CLOSE BUTTON
		ImageButton closeButton = (ImageButton)layout.findViewById(R.id.common_social_twitter_tweet_detail_close_button);
		
		closeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The panel does not remove itself; the owner decides how to close it.
				_callback.twitterTweetDetailDidSelectedClose(SocialTwitterTweetDetail.this);
			}
			
		});
		
		
		// TWITTER ACTIONS BUTTONS
		LinearLayout replyContainer 	   = (LinearLayout)layout.findViewById(R.id.common_social_twitter_tweet_detail_share_options_reply_container);
		LinearLayout retweetContainer 	   = (LinearLayout)layout.findViewById(R.id.common_social_twitter_tweet_detail_share_options_retweet_container);
		LinearLayout favouriteContainer    = (LinearLayout)layout.findViewById(R.id.common_social_twitter_tweet_detail_share_options_favourite_container);
		
		replyContainer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Reply is left to the owner, with prefilled text and the id as a string; screen
				// name "club" and id 42 give "@club" and "42".
				_callback.twitterTweetDetailDidSelectedReplyWithTextToTweetId(SocialTwitterTweetDetail.this,
															"@" + _tweet.tweetUser().userScreenName(),
															String.valueOf(_tweet.tweetId()));
			}
			
		});
		
		retweetContainer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			
				// Retweet is sent directly; success comes back through bkmTwitterDidRetweet.
				_twitter.reweetTweetWithId(_tweet.tweetId());
			}
			
		});
		
		favouriteContainer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Favourite is sent directly, but its result callbacks only defer to the base
				// class, so the owner hears nothing.
				_twitter.markAsFavoriteTweetWithId(_tweet.tweetId());
			}
			
		});
		
		return layout;
	}
	
	
	//////////////////////////////
	// PUBLIC
	//////////////////////////////
	public void showTweet(BKMTwitterTweet tweet){
		// Stored first so the buttons act on this tweet; _layout is read below, so getView must
		// already have run.
		_tweet = tweet;
		BKMUIImageView userImage 			   = (BKMUIImageView)_layout.findViewById(R.id.common_social_twitter_tweet_detail_image);
		
		// BKMUIImageView loads the author's avatar from its URL, using the application context.
		userImage.setImageUrl(SocialHelper.getInstance().getContext(), tweet.tweetUser().userProfileImageUrl());
		
		TextView userName 						= (TextView)_layout.findViewById(R.id.common_social_twitter_tweet_detail_user);
		
		userName.setText(tweet.tweetUser().userName());
		
		TextView message 						= (TextView)_layout.findViewById(R.id.common_social_twitter_tweet_detail_message);
		
		message.setText(tweet.text());
		
		
	}
	
	
	public RelativeLayout getView(){
	
		// The first call builds the view; later calls return the same view with whatever tweet it
		// last showed.
		if(_layout == null)
			_layout = mountInterface();
		
		return _layout;
		
	}
	
	/**
	 * Holds no release logic; nothing is freed when the panel is destroyed.
	 */
	public void onDestroy(){
		
	}
	
	
	////////////////////////////////////
	// TWITTER CALLBACKS
	////////////////////////////////////
	private class TwitterCallback extends BKMTwitterCallback{
		
		/**
		 * The login callbacks are empty, so login events have no effect on this panel.
		 */
		@Override
		public void bkmTwitterDidLoginWithSessionInfo(BKMTwitter bkmTwitter, BKMTwitterSession bkmTwitterSession) {
			
		}
		
		@Override
		public void bkmTwitterDidLoginCanceled(BKMTwitter bkmTwitter) {
			
		}
		
		@Override
		public void bkmTwitterDidLoginFailed(BKMTwitter bkmTwitter) {
			
		}
		
		@Override
		public void bkmTwitterDidPost(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidPost(bkmTwitter);
		}
		
		@Override
		public void bkmTwitterDidPostFailed(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidPostFailed(bkmTwitter);
		}
		
		@Override
		public void bkmTwitterDidRetweet(BKMTwitter bkmTwitter) {
			
			// Retweet success is handed to the UI thread, so the owner's listener can safely
			// change views.
			SocialHelper.getActivity().runOnUiThread(new Runnable(){

				@Override
				public void run() {
					_callback.twitterTweetDetailDidRetweet(SocialTwitterTweetDetail.this);
				}
				
			});
			
		}
		
		@Override
		public void bkmTwitterDidRetweetFailed(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidRetweetFailed(bkmTwitter);
		}
		
		@Override
		public void bkmTwitterDidMarkAsFavorite(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidMarkAsFavorite(bkmTwitter);
		}
		
		@Override
		public void bkmTwitterDidMarkAsFavoriteFailed(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidMarkAsFavoriteFailed(bkmTwitter);
		}
		
		@Override
		public void bkmTwitterDidUnmarkAsFavorite(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidUnmarkAsFavorite(bkmTwitter);
		}
		
		@Override
		public void bkmTwitterDidUnmarkAsFavoriteFailed(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidUnmarkAsFavoriteFailed(bkmTwitter);
		}
		
		@Override
		public void bkmTwitterDidReply(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidReply(bkmTwitter);
		}
		
		@Override
		public void bkmTwitterDidReplyFailed(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidReplyFailed(bkmTwitter);
		}
		
		/**
		 * The helper's credentials and callback URL come from the shared Constants, the same
		 * values the writer supplies.
		 */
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

		
		
	}
}
