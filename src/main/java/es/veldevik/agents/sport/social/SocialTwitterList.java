/*
 * Shows a Twitter login panel and, once logged in, a list of tweets that match the app's
 * configured search hashtags, with a banner announcing tweets that arrive live. getView inflates
 * the layout once and wires its buttons. A successful login reported by BKMTwitter switches panels
 * and starts a search; the first search batch creates the list adapter and then starts a keyword
 * stream, and each streamed tweet is queued in a pending list until the banner is tapped. The
 * adapter reads _twitterTweetList directly, so the list view is updated by swapping or clearing
 * that field and calling notifyDataSetChanged. Row selection and the send-tweet action are passed
 * out through the SocialActionsEventsCallback.
 */
package es.veldevik.agents.sport.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.BKMTwitter.BKMTwitter;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterCallback;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterSearcher;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterSearcherCallback;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterSession;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterStreaming;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterStreamingCallback;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterTweet;
import es.veldevik.agents.sport.beans.AppInfo;
import es.veldevik.agents.sport.utils.MDSSportColorUtils;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.agents.sport.views.BKMUIImageView;
import es.veldevik.sport.R;

import java.util.ArrayList;
import java.util.List;

public class SocialTwitterList {

	private int _layoutId = 0;
	private SocialActionsEventsCallback _callback = null;
	/**
	 * Built once by getView. Every click listener and Twitter callback looks views up through this
	 * field rather than through the freshly inflated view, so they rely on getView having assigned
	 * it first.
	 */
	private RelativeLayout _layout = null;
	
	/**
	 * Handles login and the session, and creates the searcher and the stream; its results arrive
	 * in TwitterCallback.
	 */
	private BKMTwitter _twitter = null;
	/**
	 * Kept so that logout can stop the live stream.
	 */
	private BKMTwitterStreaming _streaming = null;
	private BKMTwitterSearcher _searcher = null;
	
	/**
	 * Tweets currently shown. The adapter's getCount and getView read this field, not the list
	 * handed to ArrayAdapter, so replacing or nulling it and then calling notifyDataSetChanged
	 * changes what is drawn. Null means no rows.
	 */
	private List<Object> _twitterTweetList = null;
	/**
	 * Pending list: a copy of the shown list with each streamed tweet inserted at the front,
	 * newest first. It becomes the shown list when the banner is tapped.
	 */
	private List<Object> _twitterNewTweetsList = null;
	
	/**
	 * Streamed tweets counted since the last banner tap or logout; used only for the banner label.
	 */
	private int numberOfNewTweets = 0;
	
	public SocialTwitterList(int layoutId, SocialActionsEventsCallback callback) {
		
		this._layoutId = layoutId;
		this._callback = callback;

		//TWITTER
		this._twitter = new BKMTwitter(new TwitterCallback(), SocialHelper.getActivity());
	}
	
	
	//STYLES
	private void applyStyles(RelativeLayout view) {
		
		Button loginButton = (Button)view.findViewById(R.id.common_social_twitter_list_login_button);
		Button logoutButton = (Button)view.findViewById(R.id.common_social_twitter_list_logout_button);
		Button sendTweet = (Button)view.findViewById(R.id.common_social_twitter_list_write_button);
		TextView searchHashtagsText = (TextView)view.findViewById(R.id.common_social_twitter_list_hashtags);
		
		loginButton.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		logoutButton.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		sendTweet.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		searchHashtagsText.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		
		loginButton.setBackgroundColor(MDSSportColorUtils.getAppColor());
		logoutButton.setBackgroundColor(MDSSportColorUtils.getAppColor());
		sendTweet.setBackgroundColor(MDSSportColorUtils.getAppColor());
	}
	
	private RelativeLayout mountInterface() {
		
		final ApplicationManager app = SocialHelper.getInstance();
		
		// Tablet layout unless SocialHelper reports a phone.
		int layoutId = R.layout.tablet_social_twitter_list;
		
		if (SocialHelper.getIsMobile()) {
			
			layoutId = R.layout.mobile_social_twitter_list;
		}
		
		// No parent is passed, so the root's layout attributes are not applied here; the caller
		// that adds this view decides its size.
		RelativeLayout result = (RelativeLayout) app.getLayoutInflater().inflate(layoutId, null);
		
		applyStyles(result);
		
		Button login = (Button)result.findViewById(R.id.common_social_twitter_list_login_button);
		// These listeners read _layout, which getView assigns only after this method returns; no
		// click can reach them before that.
		login.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {

				_twitter.login();
			}
		});
		
Button logout = (Button)result.findViewById(R.id.common_social_twitter_list_logout_button);
		
		logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				RelativeLayout loginContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_login_container);
				RelativeLayout listContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_container);
				ListView list = (ListView)_layout.findViewById(R.id.common_social_twitter_list_view);
				
				loginContainer.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.GONE);
				
				// The stream is stopped before the list is cleared, because didReceivedNewTweet
				// copies _twitterTweetList and copying null throws.
				// With no search hashtags there is no stream and no adapter.
				if (_streaming != null) {
					_streaming.stopStream();
				}
				// Nulling the shown list makes getCount report zero right away. It also sends the
				// next login's first search batch down the first-batch branch of receivedResults,
				// which builds a fresh adapter.
				_twitterTweetList = null;
				_twitterNewTweetsList = null;
				numberOfNewTweets = 0;
				// Hides the new-tweets banner so a stale count is not left on screen.
				_layout.findViewById(R.id.common_social_twitter_list_show_new_tweets_container).setVisibility(View.GONE);
				if (list.getAdapter() != null) {
					((TwitterTweettListAdapter)list.getAdapter()).notifyDataSetChanged();
				}
				
				_twitter.logout();
			}
		});
		
		Button sendTweet = (Button)result.findViewById(R.id.common_social_twitter_list_write_button);
				
		sendTweet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AppInfo appInfo = SocialHelper.getInstance().getAppInfo();
				
				String tweetInitalText = "";
				
				// Null and empty send hashtags both give an empty initial text. The composer
				// itself is opened by whoever implements the callback.
				if ((appInfo.mTwitterSendTweetHashtags != null) && (appInfo.mTwitterSendTweetHashtags.length() > 0)) {

					tweetInitalText = appInfo.mTwitterSendTweetHashtags;
				}
				
				_callback.twitterTweetListDidSelectedSendTweetWithText(SocialTwitterList.this, tweetInitalText);
			}
		});
		
		AppInfo appInfo = SocialHelper.getInstance().getAppInfo();
		
		if (appInfo != null) {
			if ((appInfo.mTwitterSearchHashtags != null) && (appInfo.mTwitterSearchHashtags.length() > 0)) {
				
				TextView searchHashtagsText = (TextView)result.findViewById(R.id.common_social_twitter_list_hashtags);
				// Comma-separated hashtags are shown space-separated, e.g. "#liga,#gol" displays
				// as "#liga #gol".
				searchHashtagsText.setText(appInfo.mTwitterSearchHashtags.replace(",", " "));
			}
		}
				
		return result;
	}
	
	public RelativeLayout getView() {
		
		// Built only once, so later calls return the same view and do not log in again.
		if (_layout == null) {

			_layout = mountInterface();
			
			// With a stored session, the login step runs straight away and the login button does
			// not need pressing.
			if (_twitter.getCurrentTwitterSession() != null) {
				
				_twitter.login();
			}
		}
		
		return _layout;
	}
	
	// TWITTER CALLBACK
	private class TwitterCallback extends BKMTwitterCallback {

		/**
		 * Called after login. The panel swap is posted to the UI thread, while the search setup
		 * below runs on the calling thread.
		 */
		@Override
		public void bkmTwitterDidLoginWithSessionInfo(BKMTwitter bkmTwitter, BKMTwitterSession bkmTwitterSession) {

			SocialHelper.getActivity().runOnUiThread(new Runnable() {
				
				public void run() {
					
					RelativeLayout loginContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_login_container);
					RelativeLayout listContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_container);

					loginContainer.setVisibility(View.GONE);
					listContainer.setVisibility(View.VISIBLE);
				}
			});
			
			AppInfo appInfo = SocialHelper.getInstance().getAppInfo();
			
			if (appInfo != null) {
				if ((appInfo.mTwitterSearchHashtags != null) && (appInfo.mTwitterSearchHashtags.length() > 0)) {

					// The comma list becomes an OR query, e.g. "#liga,#gol" gives "#liga OR #gol".
					// trim removes spaces only at the ends, so spaces after commas stay inside the
					// terms.
					String query = appInfo.mTwitterSearchHashtags.trim().replaceAll(",", " OR ");
					_searcher = _twitter.getTweetsSearcherForQuery(query);
					// The delegate is set before results are requested, so the first batch reaches
					// TwitterSearcherCallback.
					_searcher.delegate = new TwitterSearcherCallback();
					// Only the first page is requested. receivedResults is told hasMoreResults but
					// does not ask for more.
					_searcher.getNextResults();
				}
			}
		}
		
		/**
		 * A cancelled login goes back to the login panel, the same as a failed one below.
		 */
		@Override
		public void bkmTwitterDidLoginCanceled(BKMTwitter bkmTwitter) {
			
			RelativeLayout loginContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_login_container);
			RelativeLayout listContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_container);

			loginContainer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
		}

		@Override
		public void bkmTwitterDidLoginFailed(BKMTwitter bkmTwitter) {
			
			RelativeLayout loginContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_login_container);
			RelativeLayout listContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_container);

			loginContainer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);			
		}

		/**
		 * Post, retweet, favourite and reply results are left to the base class.
		 */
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
			super.bkmTwitterDidRetweet(bkmTwitter);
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
		 * The credentials and the callback address come from Constants; BKMTwitter asks for them
		 * through these getters.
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
	
	// TWITTER SEARCHER
	private class TwitterSearcherCallback extends BKMTwitterSearcherCallback {

		/**
		 * The first non-null batch creates the shown list and, on the UI thread, attaches the
		 * adapter and click listeners. Later batches are appended and the adapter is notified. A
		 * null batch changes nothing and starts no stream.
		 */
		@Override
		public void receivedResults(ArrayList<BKMTwitterTweet> results, boolean hasMoreResults) {
			
			if (results != null) {
			
				if (_twitterTweetList == null) {
					
					_twitterTweetList = new ArrayList<Object>();
					_twitterTweetList.addAll(results);
					
					SocialHelper.getActivity().runOnUiThread(new Runnable() {
						
						public void run() {
							
							RelativeLayout showNewTweetsRelativeLayout = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_show_new_tweets_container);
							// Tapping the banner swaps the pending list in as the shown list. The
							// pending list is not reset, so later streamed tweets keep going to
							// its front and the next tap copies it again.
							showNewTweetsRelativeLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View button) {
									
									System.out.print("SHOW NEW TWEETS");
									button.setVisibility(View.GONE);
									numberOfNewTweets = 0;
									// A copy, so further inserts into the pending list do not
									// change the shown rows until the next tap.
									_twitterTweetList = new ArrayList<Object>(_twitterNewTweetsList);
									
									ListView tweetList = (ListView)_layout.findViewById(R.id.common_social_twitter_list_view);
									((TwitterTweettListAdapter)tweetList.getAdapter()).notifyDataSetChanged();
								}
							});
							
							ListView tweetList = (ListView)_layout.findViewById(R.id.common_social_twitter_list_view);
							// Resource id 0 is never used for inflation because the adapter
							// overrides getView.
							tweetList.setAdapter(new TwitterTweettListAdapter(SocialHelper.getInstance().getContext(), 0, _twitterTweetList));
							tweetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									
									// position indexes the same field the adapter draws from, so the
									// clicked row and the tweet match.
									BKMTwitterTweet twitterTweetSelected = (BKMTwitterTweet) _twitterTweetList.get(position);
									
									_callback.twitterTweetListDidSelectedItem(SocialTwitterList.this, twitterTweetSelected);
								}
							});
							
							tweetList.requestLayout();
						}
					});
				}
				else {
					
					if (_twitterTweetList != null) {

						// Appending to the same list object keeps the adapter in step once
						// notifyDataSetChanged runs.
						_twitterTweetList.addAll(results);
						
						SocialHelper.getActivity().runOnUiThread(new Runnable() {
							
							public void run() {
								
								ListView tweetList = (ListView)_layout.findViewById(R.id.common_social_twitter_list_view);
								((TwitterTweettListAdapter)tweetList.getAdapter()).notifyDataSetChanged();
							}
						});
					}
				}
			}
			
			// -> STREAMING (only over a list that the search filled: the stream's tweets are added to it)
			AppInfo appInfo = SocialHelper.getInstance().getAppInfo();
			
			if ((appInfo != null) && (results != null)) {
				if ((appInfo.mTwitterSearchHashtags != null) && (appInfo.mTwitterSearchHashtags.length() > 0)) {

					// Stream keywords are the hashtags split on commas, e.g. "#liga,#gol" gives
					// the two keywords "#liga" and "#gol".
					String keywords[] = appInfo.mTwitterSearchHashtags.trim().split(",");
					
					_streaming = _twitter.getStreamingForKeywords(keywords);
					// The delegate is set before startStream, so streamed tweets reach
					// TwitterStreamingCallback.
					_streaming._delegate = new TwitterStreamingCallback();
					_streaming.startStream();
				}
			}
			// <- STREAMING
		}
	}
	
	// TWITTER STREAMING
	private class TwitterStreamingCallback extends BKMTwitterStreamingCallback {
		
		
		@Override
		public void didReceivedDeletedTweet(BKMTwitterTweet tweet) {
			
			
		}

		/**
		 * Each streamed tweet updates the banner and is queued in the pending list. The shown list
		 * is not touched until the banner is tapped.
		 */
		@Override
		public void didReceivedNewTweet(BKMTwitterTweet tweet) {
			
			RelativeLayout showMoreTweetsRelativeLayout = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_show_new_tweets_container);
			showMoreTweetsRelativeLayout.setVisibility(View.VISIBLE);
			
			TextView numberOfNewTweetsText = (TextView)_layout.findViewById(R.id.common_social_twitter_list_show_new_tweets_info_num_tweets);
			numberOfNewTweets++;
			
			String textForNumberOfNewTweets = " tuits nuevos";
			
			// The label is singular only at one: a count of 1 gives "1 tuit nuevo", a count of 3
			// gives "3 tuits nuevos".
			if (numberOfNewTweets == 1) {
				textForNumberOfNewTweets = " tuit nuevo";
			}
			
			numberOfNewTweetsText.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
			numberOfNewTweetsText.setText(numberOfNewTweets + textForNumberOfNewTweets);
			
			
			if (tweet != null) {
				
				if (_twitterNewTweetsList == null) {
					
					// The first streamed tweet seeds the pending list with a copy of the shown
					// list, so a tap shows the old and new tweets together.
					_twitterNewTweetsList = new ArrayList<Object>(_twitterTweetList);
					_twitterNewTweetsList.add(0, tweet);
				
				} else if (_twitterNewTweetsList != null) {
					// Later tweets also go to index 0. With tweets A then B, the pending list
					// reads B, A, then the earlier rows.
					_twitterNewTweetsList.add(0, tweet);
				}
			}
		}

		@Override
		public void didFailedRequestStreamingTweets() {

		}
		
	}
	
	/**
	 * Cached subviews of one cell, stored as the cell's tag so recycled cells skip the
	 * findViewById lookups.
	 */
	private class TwitterTweetListHolder {
		
		TextView 	twitter_object_user;
		TextView  	twitter_object_text;
		BKMUIImageView twitter_object_image;
		ImageView 	twitter_options_image;
	}


	/**
	 * Rows and count come from the outer _twitterTweetList field, not from the list passed to the
	 * constructor.
	 */
	private class TwitterTweettListAdapter extends ArrayAdapter<Object> {
		
		public TwitterTweettListAdapter(Context context, int textViewResourceId, List<Object> objects) {
            super(context, textViewResourceId, objects);
        }
		
		private void applyStyles(TwitterTweetListHolder holder) {
			
			holder.twitter_object_user.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
			holder.twitter_object_text.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
			
			// The options image may be absent from the inflated cell layout, hence the null check.
			if (holder.twitter_options_image != null) {
				
				holder.twitter_options_image.setBackgroundColor(MDSSportColorUtils.getAppColor());
			}
		}
		
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			
			TwitterTweetListHolder h = null;
			
	        if (v == null) {
	        	
	        	LayoutInflater inflater = SocialHelper.getInstance().getLayoutInflater();
	            
	        	int layout = R.layout.tablet_social_twitter_list_tweet_cell;
	        	
	            if (SocialHelper.getIsMobile()) {
	            	
	            	layout = R.layout.mobile_social_twitter_list_tweet_cell;
	            }

            	// Inflated with the list as parent but not attached, so the row gets the list's
            	// layout params and the ListView attaches it itself.
            	v = inflater.inflate(layout, parent, false);
            	
                h = new TwitterTweetListHolder();

                h.twitter_object_user = (TextView)v.findViewById(R.id.common_social_twitter_list_tweet_cell_user);
                h.twitter_object_text = (TextView)v.findViewById(R.id.common_social_twitter_list_tweet_cell_message);
                h.twitter_object_image = (BKMUIImageView)v.findViewById(R.id.common_social_twitter_list_tweet_cell_image);
                
                h.twitter_options_image = (ImageView)v.findViewById(R.id.common_social_twitter_list_tweet_cell_options_image);
                
                applyStyles(h);
                
                v.setTag(h);
            }
            else {
            	
                // A recycled cell keeps its holder. Its old text is cleared so that a row that
                // gets no tweet below shows blank instead of a previous tweet.
                h = (TwitterTweetListHolder) v.getTag();
                
                h.twitter_object_text.setText("");
                h.twitter_object_user.setText("");
            }
	        
	        // Reset to transparent so a recycled cell does not keep the previous user's picture
	        // before the new URL is set.
	        h.twitter_object_image.setImageResource(R.color.transparent);
    		h.twitter_object_image.setBackgroundResource(R.color.transparent);
	        
	        System.out.println("POSITION " + position + " NUMERO DE ELEMENTOS EN EL ARRAY " + _twitterTweetList.size());
	        // A position at or past the end of the list leaves the cleared row blank.
	        if (position < _twitterTweetList.size()) {
	        
		        Object twitterObjectToShow = _twitterTweetList.get(position);
	
		        // The cast holds because only search results and streamed tweets are ever put into
		        // these lists.
		        h.twitter_object_user.setText(((BKMTwitterTweet)twitterObjectToShow).tweetUser().userName());
		        
		        h.twitter_object_text.setText(((BKMTwitterTweet)twitterObjectToShow).text());
	
		        h.twitter_object_image.setImageUrl(SocialHelper.getInstance().getContext(), ((BKMTwitterTweet)twitterObjectToShow).tweetUser().userProfileImageUrl());
	        }
		
	        return v;
		}
		
		@Override
		public int getCount() {
			
			int result = 0;
			
			// A null list, as after logout or before the first search batch, counts as zero rows.
			if (_twitterTweetList != null) {
				result = _twitterTweetList.size();
			}
			
			return result;
		}
	}
}
