/*
 * Builds a social panel that switches between a Facebook list and a Twitter list, and opens
 * detail, writer and confirmation panels over it when those lists report events. getView inflates
 * a new root, attaches the cached list views, restores the last chosen network and applies the
 * style from SocialHelper. One inner callback object receives every event from the lists and the
 * panels it creates. It keeps one reference per open panel and adds or removes that panel's view
 * in SocialHelper's container, so setContainerView must be called before any event arrives. goBack
 * closes open panels through these same callbacks.
 */
package es.veldevik.agents.sport.social;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solravia.bootstrap.ApplicationManager;

import es.veldevik.agents.sport.BKMFacebook.BKMFacebookFeed;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterTweet;
import es.veldevik.sport.R;

public class SocialManager {
	
	//Enums
	private enum SocialNetworkAvailable { SocialNetworkFacebook, SocialNetworkTwitter};
	
	//Attributes
	private int _layoutId = 0;
	/**
	 * Root from the latest mount; configStyle finds its views here, so this must be set before
	 * configStyle runs.
	 */
	private RelativeLayout _mainView = null;
	/**
	 * Both lists stay null until the first getView, then live for the life of this manager.
	 */
	private SocialFacebookList _facebookList = null;
	private SocialTwitterList _twitterList = null;
	/**
	 * Kept across remounts so a new root shows the network picked last; starts at Facebook.
	 */
	private SocialNetworkAvailable _currentSelectedSocialNetwork;
	/**
	 * Root views of the cached lists; displaySocialNetwork toggles them, so both must be set
	 * before it runs.
	 */
	private RelativeLayout _facebookView = null;
	private RelativeLayout _twitterView = null;
	/**
	 * One callback shared by both lists and by every panel it opens, so its fields track all open
	 * panels in one place.
	 */
	private SocialActionsEventsCallBackImplementation _actionEventsCallback = null;

	//Life cycle
	public SocialManager(int layoutId) {
		_layoutId = layoutId;
		_currentSelectedSocialNetwork = SocialNetworkAvailable.SocialNetworkFacebook;
		_actionEventsCallback = new SocialActionsEventsCallBackImplementation();
	}

	//-Custom
	private RelativeLayout getFacebookView () {
		
		// Mobile or tablet layout is chosen once, when the list is first built; a later
		// setIsMobile does not rebuild an existing list.
		if (_facebookList == null) {
			int layoutId = SocialHelper.getIsMobile()?
						   R.layout.mobile_social_facebook_list :
						   R.layout.tablet_social_facebook_list;
			_facebookList = new SocialFacebookList(layoutId,_actionEventsCallback);
			_facebookView = _facebookList.getView();
		}
		
		return _facebookView;
	}

	private RelativeLayout getTwitterView () {
		
		// Same lazy build as the Facebook list, with the Twitter layouts.
		if (_twitterList == null) {
			int layoutId = SocialHelper.getIsMobile()?
						   R.layout.mobile_social_twitter_list :
						   R.layout.tablet_social_twitter_list;
			_twitterList = new SocialTwitterList(layoutId,_actionEventsCallback);
			_twitterView = _twitterList.getView();
		}
		
		return _twitterView;
	}
	
	/**
	 * Shows the chosen list and hides the other with GONE, so it takes no space, then swaps the on
	 * and off markers in each header. The markers use INVISIBLE, so they keep their space in the
	 * header. Any value other than Facebook shows Twitter.
	 */
	private void displaySocialNetwork (SocialNetworkAvailable network,
									   View facebookHeader,
									   View twitterHeader) {
		if (network == SocialNetworkAvailable.SocialNetworkFacebook) {
			_facebookView.setVisibility(View.VISIBLE);
			_twitterView.setVisibility(View.GONE);
			
			// Each marker is looked up inside its own header, so these ids must exist under that
			// header or findViewById returns null.
			View fbOff = facebookHeader.findViewById(R.id.common_social_main_container_selection_fb_off);
			View fbOn = facebookHeader.findViewById(R.id.common_social_main_container_selection_fb_on);
			View twOff = twitterHeader.findViewById(R.id.common_social_main_container_selection_tw_off);
			View twOn = twitterHeader.findViewById(R.id.common_social_main_container_selection_tw_on);
			
			fbOff.setVisibility(View.INVISIBLE);
			fbOn.setVisibility(View.VISIBLE);
			twOff.setVisibility(View.VISIBLE);
			twOn.setVisibility(View.INVISIBLE);
		}
		else {
			_facebookView.setVisibility(View.GONE);
			_twitterView.setVisibility(View.VISIBLE);			

			View fbOff = facebookHeader.findViewById(R.id.common_social_main_container_selection_fb_off);
			View fbOn = facebookHeader.findViewById(R.id.common_social_main_container_selection_fb_on);
			View twOff = twitterHeader.findViewById(R.id.common_social_main_container_selection_tw_off);
			View twOn = twitterHeader.findViewById(R.id.common_social_main_container_selection_tw_on);
			
			fbOff.setVisibility(View.VISIBLE);
			fbOn.setVisibility(View.INVISIBLE);
			twOff.setVisibility(View.INVISIBLE);
			twOn.setVisibility(View.VISIBLE);			
		}
	}
	
	/**
	 * Each call inflates a new root with new click listeners, while the lists, their state and the
	 * selected network carry over from earlier calls.
	 */
	private RelativeLayout mountInterface () {
		
		//Mount interface
    	ApplicationManager app = SocialHelper.getInstance();
        // Inflated with a null parent, so the root's layout params are not applied here; the
        // caller attaches the returned view.
        RelativeLayout result = (RelativeLayout)app.getLayoutInflater().inflate(_layoutId, null);
        _mainView = result;
        
        ViewGroup socialContainer = (ViewGroup)result.findViewById(R.id.common_social_main_container);
        // The lists are built lazily and cached, so each mount reuses the same list views and
        // their state, taking them out of the root of an earlier mount.
        RelativeLayout facebookLayout = getFacebookView();
        RelativeLayout twitterLayout = getTwitterView();
        // A view may have only one parent, and addView throws IllegalStateException for a view
        // that is still attached, so each list is detached from an earlier root first.
        if (facebookLayout.getParent() != null) ((ViewGroup)facebookLayout.getParent()).removeView(facebookLayout);
        if (twitterLayout.getParent() != null) ((ViewGroup)twitterLayout.getParent()).removeView(twitterLayout);
        // Both lists are added; displaySocialNetwork then hides one of them.
        socialContainer.addView(facebookLayout);
        socialContainer.addView(twitterLayout);

		//Setup social selector
		final View _facebookSelectionButton = (RelativeLayout)result.findViewById(R.id.common_social_main_container_selection_fb);
		final View _twitterSelectionButton = (RelativeLayout)result.findViewById(R.id.common_social_main_container_selection_tw);
		// Runs before the listeners are set, so a new root matches the stored selection; if
		// Twitter was picked before a remount, Twitter shows again.
		displaySocialNetwork(_currentSelectedSocialNetwork, _facebookSelectionButton, _twitterSelectionButton);
		
		//Attach events
		_facebookSelectionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override public void onClick(View view) {
				// The choice is stored on the manager, not the root, so it survives the next
				// getView.
				_currentSelectedSocialNetwork = SocialNetworkAvailable.SocialNetworkFacebook;
				displaySocialNetwork(_currentSelectedSocialNetwork,
									 _facebookSelectionButton,
									 _twitterSelectionButton);
			}
		});
		_twitterSelectionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override public void onClick(View v) {
				_currentSelectedSocialNetwork = SocialNetworkAvailable.SocialNetworkTwitter;
				displaySocialNetwork(_currentSelectedSocialNetwork,
									 _facebookSelectionButton,
									 _twitterSelectionButton);
			}
		});

		// Runs last because it reads _mainView, set above, and sets the backgrounds of the newly
		// inflated root.
		configStyle(SocialHelper.getSocialStyleType());
        return result;
	}
	
	/* Applies the light or dark style to the main view
	 */
	private void configStyle (SocialHelper.SocialStyleType styleType) {
	  
		//Declarations
		ViewGroup socialContainer = (ViewGroup)_mainView.findViewById(R.id.common_social_main_container);
		View socialChooserContainer = _mainView.findViewById(R.id.common_social_main_container_selection_container);
		View fbOnSeparator = _mainView.findViewById(R.id.common_social_main_container_selection_fb_on_separator);
		View fbOffSeparator = _mainView.findViewById(R.id.common_social_main_container_selection_fb_off_separator);
		ImageView fbOnImage = (ImageView)_mainView.findViewById(R.id.common_social_main_container_selection_fb_on_image);
		ImageView fbOffImage = (ImageView)_mainView.findViewById(R.id.common_social_main_container_selection_fb_off_image);
		View twOnSeparator = _mainView.findViewById(R.id.common_social_main_container_selection_tw_on_separator);
		View twOffSeparator = _mainView.findViewById(R.id.common_social_main_container_selection_tw_off_separator);
		ImageView twOnImage = (ImageView)_mainView.findViewById(R.id.common_social_main_container_selection_tw_on_image);
		ImageView twOffImage = (ImageView)_mainView.findViewById(R.id.common_social_main_container_selection_tw_off_image);
		// Light gives transparent backgrounds, black selected separators and black selected icons;
		// any other value gives dark: black10 backgrounds, white separators and white icons.
		boolean isLight = (styleType == SocialHelper.SocialStyleType.SocialStyleTypeLight);
		// The off separators and off icons below look the same in both styles.
		int grayColor = 	Color.rgb(219, 219, 219);
		
		//Style
		socialContainer.setBackgroundResource(isLight? R.color.transparent : R.color.black10);
		socialChooserContainer.setBackgroundResource(isLight? R.color.transparent : R.color.black10);
		fbOnSeparator.setBackgroundColor(isLight? Color.BLACK : Color.WHITE);
		twOnSeparator.setBackgroundColor(isLight? Color.BLACK : Color.WHITE);
		
		fbOnImage.setBackgroundResource(isLight? R.drawable.u_social_fb_on_black : R.drawable.u_social_fb_on_white);
		twOnImage.setBackgroundResource(isLight? R.drawable.u_social_tw_on_black : R.drawable.u_social_tw_on_white);
		
		fbOffSeparator.setBackgroundColor(grayColor);
		twOffSeparator.setBackgroundColor(grayColor);
		
		fbOffImage.setBackgroundResource(R.drawable.u_social_fb_off);
		twOffImage.setBackgroundResource(R.drawable.u_social_tw_off);
	}
	
	//Public methods
	public boolean goBack () {
		// Returns true when at least one panel was open and is now closed, and false when nothing
		// was open.
		boolean hasOpenModal = false;
		
		if (_actionEventsCallback.hasAnyModalOpen()) {
			hasOpenModal = true;
			_actionEventsCallback.closeModals();
		}
		
		return hasOpenModal;
	}
	
	/**
	 * Mounts anew on every call, so each call returns a different root view.
	 */
	public RelativeLayout getView() {
		return mountInterface();
    }
	
	public void onDestroy() {
		
		if (_facebookList != null) _facebookList.onDestroy();
	}
	
	//Classes
	private class SocialActionsEventsCallBackImplementation extends SocialActionsEventsCallback {
		
		//Attributes
		public SocialFacebookPostDetail facebookPostDetail = null;
		/**
		 * This and the fields below each hold the panel now shown, or null; hasAnyModalOpen and
		 * closeModals read only these fields.
		 */
		public SocialFacebookWriter facebookWriter = null;
		public SocialTwitterTweetDetail twitterTweetDetail = null;
		public SocialTwitterWriter twitterWriter = null;
		public SocialConfirmationMessage confirmationMessage = null;
		
		//Life cycle
		public SocialActionsEventsCallBackImplementation () {}
		
		//Overwrite
		@Override public void facebookPostDetailDidSelectedClose (SocialFacebookPostDetail facebookPostDetail) {
			//Get parent container
			RelativeLayout mainView = SocialHelper.getContainerView();
			// Works on the field, not the argument, which lets closeModals pass null; the field
			// must be non-null when this runs.
			RelativeLayout facebookPostDetailLayout = this.facebookPostDetail.getView();
			mainView.removeView(facebookPostDetailLayout);
			this.facebookPostDetail.onDestroy();
			this.facebookPostDetail = null;
		}
		
		/**
		 * Replaces any open Facebook writer with a new one filled in for a reply, so at most one
		 * writer is open at a time.
		 */
		@Override public void facebookPostDetailDidSelectedCommentWithTextToPostId (SocialFacebookPostDetail facebookPostDetail,
																					String text,
																					String postId) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			//Remove former if it exists
			if (facebookWriter != null) {
				RelativeLayout facebookPostWriterLayout = facebookWriter.getView();
				mainView.removeView(facebookPostWriterLayout);
				facebookWriter.onDestroy();
				facebookWriter = null;
			}
			
			//Facebook writer - bring to front
			facebookWriter = new SocialFacebookWriter(this);
			facebookWriter.stablishTextForReplyToPostWithId(text, postId);
			RelativeLayout facebookWriterLayout = facebookWriter.getView();
			mainView.addView(facebookWriterLayout);
			// Brought to front so it draws above panels already in the container, such as the post
			// detail.
			mainView.bringChildToFront(facebookWriterLayout);
		}
		
		/**
		 * One detail panel is reused for every post. removeView does nothing if the panel is not
		 * attached, and if it is, removing and re-adding keeps it from being added twice and puts
		 * it on top.
		 */
		@Override public void facebookPostListDidSelectedItem (SocialFacebookList facebookPostList, BKMFacebookFeed post) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			//Initiate detail
			if (facebookPostDetail == null) facebookPostDetail = new SocialFacebookPostDetail(this);
			
			//Facebook detail - bring to front
			RelativeLayout facebookPostDetailLayout = facebookPostDetail.getView();
			mainView.removeView(facebookPostDetailLayout);
			mainView.addView(facebookPostDetailLayout);
			mainView.bringChildToFront(facebookPostDetailLayout);
			// The post is shown after the panel is attached, so it replaces whatever post the
			// reused panel showed before.
			facebookPostDetail.showPost(post);
		}
		
		/**
		 * Closes this.facebookWriter, not the argument, so closeModals can pass null.
		 */
		@Override public void facebookWriterDidSelectCancel (SocialFacebookWriter facebookWriter) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			//Facebook writer - close
			RelativeLayout facebookPostWriterLayout = this.facebookWriter.getView();
			mainView.removeView(facebookPostWriterLayout);
			this.facebookWriter.onDestroy();
			this.facebookWriter = null;
		}
		
		@Override public void facebookWriterDidSendCommentSuccessfull (SocialFacebookWriter facebookWriter) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			//Facebook writer - close, unless Back closed it while it waited for this answer
			if (this.facebookWriter == facebookWriter) {
				RelativeLayout facebookPostWriterLayout = this.facebookWriter.getView();
				mainView.removeView(facebookPostWriterLayout);
				this.facebookWriter.onDestroy();
				this.facebookWriter = null;
			}
			
			//Confirmation message - open
			if (confirmationMessage == null) confirmationMessage = new SocialConfirmationMessage(this);
			RelativeLayout confirmationMessageLayout = confirmationMessage.getView();
			mainView.addView(confirmationMessageLayout);
			mainView.bringChildToFront(confirmationMessageLayout);
			confirmationMessage.stablishMessageType(SocialConfirmationMessage.SocialConfirmationMessageType.SocialConfirmationMessageOk);
		}
		
		/**
		 * Same steps as the success case, but the confirmation shows the failure type.
		 */
		@Override public void facebookWriterDidFailSendComment (SocialFacebookWriter facebookWriter) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			//Facebook writer - close, unless Back closed it while it waited for this answer
			if (this.facebookWriter == facebookWriter) {
				RelativeLayout facebookPostWriterLayout = this.facebookWriter.getView();
				mainView.removeView(facebookPostWriterLayout);
				this.facebookWriter.onDestroy();
				this.facebookWriter = null;
			}
			
			//Confirmation message - open
			if (confirmationMessage == null) confirmationMessage = new SocialConfirmationMessage(this);
			RelativeLayout confirmationMessageLayout = confirmationMessage.getView();
			mainView.addView(confirmationMessageLayout);
			mainView.bringChildToFront(confirmationMessageLayout);
			confirmationMessage.stablishMessageType(SocialConfirmationMessage.SocialConfirmationMessageType.SocialConfirmationMessageFail);
		}
		
		/**
		 * Uses the field, not the argument, so closeModals can pass null.
		 */
		@Override public void socialConfirmationMessageDidSelectClose (SocialConfirmationMessage confirmationMessage) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			//Confirmation message - close
			RelativeLayout socialConfirmationMessageLayout = this.confirmationMessage.getView();
			mainView.removeView(socialConfirmationMessageLayout);
			// Clearing the field makes the next result create a new confirmation panel, and lets
			// hasAnyModalOpen report it as closed.
			this.confirmationMessage = null;
		}
		
		/**
		 * Same reuse and bring-to-front steps as the Facebook detail, for one tweet.
		 */
		@Override public void twitterTweetListDidSelectedItem (SocialTwitterList twitterTweetList, BKMTwitterTweet tweet) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			//Initiate detail
			if (twitterTweetDetail == null) twitterTweetDetail = new SocialTwitterTweetDetail(this);
			
			//Twitter detail - bring to front
			RelativeLayout twitterTweetDetailLayout = twitterTweetDetail.getView();
			mainView.removeView(twitterTweetDetailLayout);
			mainView.addView(twitterTweetDetailLayout);
			mainView.bringChildToFront(twitterTweetDetailLayout);
			twitterTweetDetail.showTweet(tweet);
		}
		
		/**
		 * Any earlier Twitter writer is removed and destroyed, so at most one writer is open at a
		 * time.
		 */
		@Override public void twitterTweetListDidSelectedSendTweetWithText (SocialTwitterList twitterTweetList, String text) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			//Remove former if it exists
			if (twitterWriter != null) {
				RelativeLayout twitterWriterLayout = twitterWriter.getView();
				mainView.removeView(twitterWriterLayout);
				twitterWriter.onDestroy();
				twitterWriter = null;
			}
			
			//Twitter writer - bring to front
			twitterWriter = new SocialTwitterWriter(this);
			RelativeLayout twitterWriterLayout = twitterWriter.getView();
			mainView.addView(twitterWriterLayout);
			mainView.bringChildToFront(twitterWriterLayout);			
			// The text is set after the view is attached, unlike the Facebook writer, which gets
			// its text before getView.
			twitterWriter.stablishTextToSendTweet(text);
		}
		
		/**
		 * A successful retweet closes the detail panel and shows the success confirmation.
		 */
		@Override public void twitterTweetDetailDidRetweet (SocialTwitterTweetDetail twitterTweetDetail) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			//Twitter detail - close, unless Back closed it while it waited for this answer
			if (this.twitterTweetDetail == twitterTweetDetail) {
				RelativeLayout twitterTweetDetailLayout = this.twitterTweetDetail.getView();
				mainView.removeView(twitterTweetDetailLayout);
				this.twitterTweetDetail.onDestroy();
				this.twitterTweetDetail = null;
			}
			
			//Confirmation message - open
			if (confirmationMessage == null) confirmationMessage = new SocialConfirmationMessage(this);
			RelativeLayout confirmationMessageLayout = confirmationMessage.getView();
			mainView.addView(confirmationMessageLayout);
			mainView.bringChildToFront(confirmationMessageLayout);
			confirmationMessage.stablishMessageType(SocialConfirmationMessage.SocialConfirmationMessageType.SocialConfirmationMessageOk);
		}
		
		/**
		 * Same steps as a successful retweet, but the confirmation shows the failure type.
		 */
		@Override public void twitterTweetDetailDidFailedRetweet (SocialTwitterTweetDetail twitterTweetDetail) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			//Twitter detail - close, unless Back closed it while it waited for this answer
			if (this.twitterTweetDetail == twitterTweetDetail) {
				RelativeLayout twitterTweetDetailLayout = this.twitterTweetDetail.getView();
				mainView.removeView(twitterTweetDetailLayout);
				this.twitterTweetDetail.onDestroy();
				this.twitterTweetDetail = null;
			}
			
			//Confirmation message - open
			if (confirmationMessage == null) confirmationMessage = new SocialConfirmationMessage(this);
			RelativeLayout confirmationMessageLayout = confirmationMessage.getView();
			mainView.addView(confirmationMessageLayout);
			mainView.bringChildToFront(confirmationMessageLayout);
			confirmationMessage.stablishMessageType(SocialConfirmationMessage.SocialConfirmationMessageType.SocialConfirmationMessageFail);
		}
		
		/**
		 * Uses the field, not the argument, so closeModals can pass null.
		 */
		@Override public void twitterTweetDetailDidSelectedClose (SocialTwitterTweetDetail twitterTweetDetail) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			//Twitter detail - close
			RelativeLayout twitterTweetDetailLayout = this.twitterTweetDetail.getView();
			mainView.removeView(twitterTweetDetailLayout);
			this.twitterTweetDetail.onDestroy();
			this.twitterTweetDetail = null;
		}
		
		/**
		 * Replaces any open Twitter writer with a new one filled in for a reply to the given
		 * tweet.
		 */
		@Override public void twitterTweetDetailDidSelectedReplyWithTextToTweetId (SocialTwitterTweetDetail twitterTweetDetail,
																				   String text,
																				   String tweetId) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();

			//Remove former if it exists
			if (twitterWriter != null) {
				RelativeLayout twitterWriterLayout = twitterWriter.getView();
				mainView.removeView(twitterWriterLayout);
				twitterWriter.onDestroy();
				twitterWriter = null;
			}
			
			//Twitter writer - bring to front
			twitterWriter = new SocialTwitterWriter(this);
			RelativeLayout twitterWriterLayout = twitterWriter.getView();
			mainView.addView(twitterWriterLayout);
			mainView.bringChildToFront(twitterWriterLayout);
			twitterWriter.stablishTextForReplyToTweetWithId(text, tweetId);
		}
		
		/**
		 * Closes the writer only if it is still the current one, then shows the failure
		 * confirmation.
		 */
		@Override public void twitterWriterDidFailSendTweet (SocialTwitterWriter twitterWriter) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			//Twitter writer - close, unless Back closed it while it waited for this answer
			if (this.twitterWriter == twitterWriter) {
				RelativeLayout twitterWriterLayout = this.twitterWriter.getView();
				mainView.removeView(twitterWriterLayout);
				this.twitterWriter.onDestroy();
				this.twitterWriter = null;
			}
			
			//Confirmation message - open
			if (confirmationMessage == null) confirmationMessage = new SocialConfirmationMessage(this);
			RelativeLayout confirmationMessageLayout = confirmationMessage.getView();
			mainView.addView(confirmationMessageLayout);
			mainView.bringChildToFront(confirmationMessageLayout);
			confirmationMessage.stablishMessageType(SocialConfirmationMessage.SocialConfirmationMessageType.SocialConfirmationMessageFail);
		}
		
		/**
		 * Uses the field, not the argument, so closeModals can pass null.
		 */
		@Override public void twitterWriterDidSelectedCancel (SocialTwitterWriter twitterWriter) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			//Twitter writer - close
			RelativeLayout twitterWriterLayout = this.twitterWriter.getView();
			mainView.removeView(twitterWriterLayout);
			this.twitterWriter.onDestroy();
			this.twitterWriter = null;
		}
		
		/**
		 * Closes the writer only if it is still the current one, then shows the success
		 * confirmation.
		 */
		@Override public void twitterWriterDidSendTweet (SocialTwitterWriter twitterWriter) {
			//Main container
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			//Twitter writer - close, unless Back closed it while it waited for this answer
			if (this.twitterWriter == twitterWriter) {
				RelativeLayout twitterWriterLayout = this.twitterWriter.getView();
				mainView.removeView(twitterWriterLayout);
				this.twitterWriter.onDestroy();
				this.twitterWriter = null;
			}
			
			//Confirmation message - open
			if (confirmationMessage == null) confirmationMessage = new SocialConfirmationMessage(this);
			RelativeLayout confirmationMessageLayout = confirmationMessage.getView();
			mainView.addView(confirmationMessageLayout);
			mainView.bringChildToFront(confirmationMessageLayout);
			confirmationMessage.stablishMessageType(SocialConfirmationMessage.SocialConfirmationMessageType.SocialConfirmationMessageOk);
		}
		
		//Aux
		public void closeModals () {
			// Closes every open panel in a fixed order. Passing null is allowed because each close
			// method works on its field, not its parameter, and each call is guarded by a null
			// check on that field.
			if (facebookPostDetail != null) {
				facebookPostDetailDidSelectedClose(null);
			}
			
			if (facebookWriter != null) {
				facebookWriterDidSelectCancel(null);
			}
			
			if (confirmationMessage != null) {
				socialConfirmationMessageDidSelectClose(null);
			}
			
			if (twitterTweetDetail != null) {
				twitterTweetDetailDidSelectedClose(null);
			}
			
			if (twitterWriter != null) {
				twitterWriterDidSelectedCancel(null);
			}
		}
		
		/**
		 * True when any of the five panel fields is set; goBack uses it to decide whether Back was
		 * handled here.
		 */
		public boolean hasAnyModalOpen () {
			boolean result =  ( (facebookPostDetail != null) ||
								 (facebookWriter != null) );
			
			result = result || (confirmationMessage != null);
			result = result || (twitterTweetDetail != null);
			result = result || (twitterWriter != null);
			
			return result;
		}
		
	}
}
