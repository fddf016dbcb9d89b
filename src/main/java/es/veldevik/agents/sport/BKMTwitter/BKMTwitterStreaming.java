package es.veldevik.agents.sport.BKMTwitter;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import twitter4j.FilterQuery;
import twitter4j.StallWarning;
import twitter4j.StatusDeletionNotice;
import twitter4j.StatusListener;
import twitter4j.Twitter;
import twitter4j.TwitterStream;
import twitter4j.TwitterStreamFactory;

/**
 * Tracks keywords over the Twitter4J streaming API. Matching tweets go to _delegate on the
 * activity's UI thread.
 */
public class BKMTwitterStreaming {
	
	//region Declarations
	
	/**
	 * The keywords to track
	 */
	private String [] _keywords = null;
	
	/**
	 * The Twitter object
	 */
	private Twitter _twitter = null;
	
	/**
	 * The Twitter streaming object
	 */
	private volatile TwitterStream _twitterStream = null;
	
	/**
	 * Set by stopStream, so a stream that the background task has not built yet is shut down
	 * as soon as it starts
	 */
	private volatile boolean _stopped = false;
	
	/**
	 * The reference to the activity
	 */
	private Activity _activity = null;
	
	/**
	 * The Streaming callback
	 */
	public BKMTwitterStreamingCallback _delegate = null;
	
	//endregion
	
	//region Init
	
	public BKMTwitterStreaming(Twitter twitter, String [] keywords, Activity activity) {
		// The Twitter instance supplies the configuration and OAuth access token that the stream
		// reuses.
		_twitter = twitter;
		_keywords = keywords;
		_activity = activity;
	}
	
	//endregion
	
	//region Streaming methods
	
	/**
	 * This method starts the streaming and performs the keyword tracking
	 */
	public void startStream() {
		
		_stopped = false;
		
		// filter() opens a network connection, so the stream is built and started off the main
		// thread.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					TwitterStreamFactory factory = new TwitterStreamFactory(_twitter.getConfiguration());
					// _twitterStream is only set once this background task runs. A stop asked before
					// that is honoured once the stream has started.
					_twitterStream = factory.getInstance(_twitter.getOAuthAccessToken());
					_twitterStream.addListener(new BKMTwitterStreamingListener());
	
					FilterQuery query = new FilterQuery();
					query.track(_keywords);
					
					_twitterStream.filter(query);
					
					if (_stopped) {
						_twitterStream.shutdown();
					}
				} catch (Exception e) {
					Log.e("BKMTwitterStreaming", "START STREAM " + e.getMessage());
					if (_delegate != null) {
						_delegate.didFailedRequestStreamingTweets();
					}
				}
				
				return null;
			}
		};
		
		task.execute();
	}
	
	/**
	 * This method shuts down the stream and drops the connection
	 */
	public void stopStream() {
		_stopped = true;
		if (_twitterStream != null) {
			_twitterStream.shutdown();
		}
	}
	
	//endregion
	
	//region Twitter4j Classes
	
	private class BKMTwitterStreamingListener implements StatusListener {
		/**
		 * Twitter4J calls this on its own stream thread. The tweet is posted to the UI thread
		 * before it reaches the delegate.
		 */
		@Override
		public void onStatus(final twitter4j.Status resultStatus) {
			// With no delegate set, incoming tweets are dropped.
			if (_delegate != null) {
				_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_delegate.didReceivedNewTweet(new BKMTwitterTweet(resultStatus));
					}
				});
			}
		}

		/**
		 * Deletion notices are ignored, so didReceivedDeletedTweet is never called from here.
		 */
		@Override
		public void onDeletionNotice(StatusDeletionNotice statusDeletionNotice) {}

		@Override
		public void onTrackLimitationNotice(int numberOfLimitedStatuses) {}
			
		@Override
		public void onScrubGeo(long userId, long upToStatusId) {}

		@Override
		public void onStallWarning(StallWarning warning) {}

		/**
		 * Unlike onStatus, this reaches the delegate on the stream thread, not the UI thread.
		 */
		@Override
		public void onException(Exception e) {
			if (_delegate != null) {
				_delegate.didFailedRequestStreamingTweets();
			}
		}
		
	}
	
	//endregion
}
