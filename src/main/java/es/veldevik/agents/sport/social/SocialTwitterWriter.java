/*
 * Provides a panel for writing a new tweet or a reply, capped at 140 characters. getView inflates
 * the layout once, focuses the text field and raises the keyboard. stablishTextToSendTweet or
 * stablishTextForReplyToTweetWithId then prefill the text and set _tweetIdToReply, which decides
 * at send time whether a post or a reply is made. Sending shows a progress bar, hides both buttons
 * and hands the text to a BKMTwitter helper. Its post and reply results come back through
 * TwitterCallback, which closes the keyboard on the UI thread and tells the owner whether the send
 * worked; cancel goes to the owner directly.
 */
package es.veldevik.agents.sport.social;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.BKMTwitter.BKMTwitter;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterCallback;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterSession;
import es.veldevik.agents.sport.utils.MDSSportColorUtils;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.sport.R;

/*** 
 * TWITTER WRITER
 * 
 * 
 *  Use: Show a writer to post tweet or to reply tweet
 ***/
public class SocialTwitterWriter {

	
	/**
	 * Inflated view, null until the first getView; the send listener and the prefill methods read
	 * it.
	 */
	private RelativeLayout					_layout 					   = null;
	/**
	 * Owner told about cancel and about a send succeeding or failing; it must be non-null.
	 */
	private SocialActionsEventsCallback 	_callback					   = null;
	/**
	 * Helper that posts or replies; its results arrive in TwitterCallback.
	 */
	private BKMTwitter  					_twitter                       = null;
	/**
	 * Id of the tweet to reply to, as a decimal string; null or empty means sending posts a new
	 * tweet.
	 */
	private String 							_tweetIdToReply  			   = null;
	
	///////////////////////////////////////
	/// CONSTRUCTOR
	///////////////////////////////////////
	public SocialTwitterWriter(SocialActionsEventsCallback callback){
		_callback = callback;
		
		// The activity from SocialHelper must exist at construction, as the helper is built with
		// it here.
		_twitter  = new BKMTwitter(new TwitterCallback(), SocialHelper.getActivity());
	}
	
	
	
	
	
	
	
	///////////////////////////////////////
	/// PRIVATE
	///////////////////////////////////////
	
	private void openKeyboard(){
		// Because this is a toggle, it shows the keyboard if hidden and hides it instead if it is
		// already up implicitly.
		InputMethodManager imm = (InputMethodManager)SocialHelper.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
		InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	
	
	private void closeKeyboard(){
		InputMethodManager imm = (InputMethodManager)SocialHelper.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the view that currently has focus, so some view in the activity
		// must hold focus.
		imm.hideSoftInputFromWindow(SocialHelper.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	/**
	 * Only moves focus; the keyboard is raised separately by openKeyboard.
	 */
	private void setFocusEditText(final EditText editText){
		editText.requestFocus();
	}
	
	
	/**
	 * Runs on whichever layout was inflated, so both the mobile and tablet layouts must define
	 * these ids.
	 */
	private void applyStyles(RelativeLayout view){
		EditText writer_text  = (EditText)view.findViewById(R.id.common_social_twitter_writer_text);
		TextView word_count   = (TextView)view.findViewById(R.id.common_social_twitter_writer_word_count);
		Button   cancelButton = (Button)view.findViewById(R.id.common_social_twitter_writer_cancel_button);
		Button   sendButton   = (Button)view.findViewById(R.id.common_social_twitter_writer_send_button);
		
		
		writer_text.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
		word_count.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
		cancelButton.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		sendButton.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		
		// The send button takes the app colour, so it stands out from cancel.
		sendButton.setBackgroundColor(MDSSportColorUtils.getAppColor());
		
	}
	
	
	/**
	 * Builds and wires the panel; only getView calls it, and it raises the keyboard as a side
	 * effect.
	 */
	private RelativeLayout mountInterface(){
		ApplicationManager app 	  = SocialHelper.getInstance();
		RelativeLayout   layout = null;
		
		
		// Mobile devices get the mobile layout; anything else gets the tablet one.
		int layoutId			  = SocialHelper.getIsMobile() ? R.layout.mobile_social_twitter_writer : R.layout.tablet_social_twitter_writer;
		
		layout = (RelativeLayout)app.getLayoutInflater().inflate(layoutId, null);
		
		applyStyles(layout);
		
		RelativeLayout mainContainer = (RelativeLayout)layout.findViewById(R.id.common_social_twitter_writer_main_container);
		
		// An empty listener makes the container clickable, so taps inside it do not reach views
		// behind the panel.
		mainContainer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//Do nothing
			}
		});
		Button cancelButton  		     = (Button)layout.findViewById(R.id.common_social_twitter_writer_cancel_button);
		
		cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					// The owner is told first and the keyboard closed after; the owner decides
					// whether the panel goes away.
					_callback.twitterWriterDidSelectedCancel(SocialTwitterWriter.this);
					closeKeyboard();
			}
		});
		
		Button sendButton = (Button)layout.findViewById(R.id.common_social_twitter_writer_send_button);
		
		sendButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
									
				// Reads through _layout, which getView has set by the time the button can be
				// tapped.
				EditText inputText   = (EditText)_layout.findViewById(R.id.common_social_twitter_writer_text);
				
				ProgressBar progress = (ProgressBar)_layout.findViewById(R.id.common_social_twitter_writer_sending_progress);
				// The spinner shows and both buttons hide, so the user cannot send again or cancel
				// while the request is pending.
				progress.setVisibility(View.VISIBLE);
				
				Button cancelButton  		     = (Button)_layout.findViewById(R.id.common_social_twitter_writer_cancel_button);
				Button sendButton = (Button)_layout.findViewById(R.id.common_social_twitter_writer_send_button);
				sendButton.setVisibility(View.INVISIBLE);
				cancelButton.setVisibility(View.INVISIBLE);
				
				// An id of "12345" calls replyTweetWithId(12345L, text); null or "" calls
				// postText. An id that is not a number makes Long.parseLong throw
				// NumberFormatException.
				if(_tweetIdToReply != null && _tweetIdToReply.length() > 0)
					_twitter.replyTweetWithId(Long.parseLong(_tweetIdToReply), inputText.getText().toString());
				else
					_twitter.postText(inputText.getText().toString());
				
			}
		});
		
		TextView wordCounter  = (TextView)layout.findViewById(R.id.common_social_twitter_writer_word_count);
		// Starts at the full allowance, to match the length filter set below.
		wordCounter.setText("140");
		
		final EditText inputText   = (EditText)layout.findViewById(R.id.common_social_twitter_writer_text);
		
		InputFilter[] FilterArray = new InputFilter[1];
		// LengthFilter rejects characters beyond 140, so pasted text is cut short at the limit.
		FilterArray[0] = new InputFilter.LengthFilter(140);
		inputText.setFilters(FilterArray);
		inputText.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
									
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
									
				}
				
				@Override
				public void afterTextChanged(Editable editText) {
							
					// The counter shows the characters left: 25 typed gives 115, and 140 typed
					// gives 0.
					if(editText.length() <= 140){
						
						// Looked up through _layout, which is set once getView returns and before
						// any text can change.
						TextView wordCounter  = (TextView)_layout.findViewById(R.id.common_social_twitter_writer_word_count);
						wordCounter.setText(String.valueOf(140 - editText.length()));
					}
				}

				
			});
		
		// Focus is set before the keyboard opens, so the keyboard serves this field.
		setFocusEditText(inputText);
		openKeyboard();
		
		return layout;
	}
	
	
	///////////////////////////////////////
	/// PUBLIC
	///////////////////////////////////////
	
	public void stablishTextForReplyToTweetWithId(String text, String tweetId){
		// Stored before the text is set, so the next send knows whether to reply; _layout is read
		// below, so getView must have run first.
		_tweetIdToReply = tweetId;
		
		EditText inputText   = (EditText)_layout.findViewById(R.id.common_social_twitter_writer_text);
		// Adds a trailing space and moves the cursor to the end, so "@club" becomes "@club " with
		// the cursor at 6, ready for typing.
		inputText.setText(text + " ");
		inputText.setSelection(inputText.length());
	}
	
	
	
	public void stablishTextToSendTweet(String text){
			// Passing a null id clears any earlier reply target, so the next send posts a new
			// tweet.
			stablishTextForReplyToTweetWithId(text, null);
	}
	
	
	
	
	public RelativeLayout getView(){
		// Lazy creation: the first call builds and caches the view, and later calls reuse it.
		if(_layout == null){
			_layout = mountInterface();
			    	
		}
			
		return _layout;
	}
	
	
	
	/**
	 * Holds no release logic; nothing is freed here.
	 */
	public void onDestroy(){
		
	}
	
	
	////////////////////////////////////
	// TWITTER CALLBACKS
	////////////////////////////////////
	private class TwitterCallback extends BKMTwitterCallback{

		/**
		 * The login callbacks are empty; this panel ignores login events.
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
					
			// On post success the keyboard is closed and the owner notified, both on the UI
			// thread, since they touch views.
			SocialHelper.getActivity().runOnUiThread(new Runnable(){
				 		
						  @Override
						  public void run() {
							  
							closeKeyboard();
							
							_callback.twitterWriterDidSendTweet(SocialTwitterWriter.this);
						  }
			});
		}

		@Override
		public void bkmTwitterDidPostFailed(BKMTwitter bkmTwitter) {
			// Failure closes the keyboard the same way but calls the owner's failure method.
			SocialHelper.getActivity().runOnUiThread(new Runnable(){
		 		
				  @Override
				  public void run() {
					closeKeyboard();
					_callback.twitterWriterDidFailSendTweet(SocialTwitterWriter.this);
				  }
			});
			
		}

		/**
		 * Ignored, because the writer never retweets.
		 */
		@Override
		public void bkmTwitterDidRetweet(BKMTwitter bkmTwitter) {
			
			
		}

		@Override
		public void bkmTwitterDidRetweetFailed(BKMTwitter bkmTwitter) {
			// Favourite and retweet-failure results just defer to the base class.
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
			 // A reply's success uses the same owner method as a post's, so the owner cannot tell
			 // the two apart.
			 SocialHelper.getActivity().runOnUiThread(new Runnable(){
			 		
				  @Override
				  public void run() {
					closeKeyboard();
					_callback.twitterWriterDidSendTweet(SocialTwitterWriter.this);
				  }
			});
		}

		@Override
		public void bkmTwitterDidReplyFailed(BKMTwitter bkmTwitter) {
			// A failed reply is reported the same way as a failed post.
			SocialHelper.getActivity().runOnUiThread(new Runnable(){
		 		
				  @Override
				  public void run() {
					closeKeyboard();
					_callback.twitterWriterDidFailSendTweet(SocialTwitterWriter.this);
				  }
			});
		}

		

		/**
		 * Credentials and callback URL come from the shared Constants, the same as in the detail
		 * panel.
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
