/*
 * Shows a panel with a text field and send/cancel buttons for writing a comment on a Facebook
 * post, posts it through BKMFacebook and reports cancel, success or failure to a
 * SocialActionsEventsInterface. stablishTextForReplyToPostWithId must set the target post id
 * before send is tapped. The first getView call inflates the panel, focuses the field, opens the
 * keyboard and starts a login. On send, the buttons are hidden and a progress bar is shown while
 * the comment request runs; the comment callbacks then close the keyboard and notify the caller.
 * The constructor registers the instance as a login listener on the hosting activity, and
 * onDestroy removes it.
 */
package es.veldevik.agents.sport.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.BKMFacebook.BKMFacebook;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookCallback;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookFeed;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookUser;
import es.veldevik.agents.sport.screen.EmptyScreen;
import es.veldevik.agents.sport.screen.MainMenuScreen;
import es.veldevik.agents.sport.utils.MDSSportColorUtils;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.sport.R;

import java.util.ArrayList;

public class SocialFacebookWriter implements SocialFacebookEventsInterface{

	private RelativeLayout _layout = null;
	/**
	 * Id of the post the comment goes to; it stays null until stablishTextForReplyToPostWithId is
	 * called.
	 */
	private String _postId = null;
	private SocialActionsEventsInterface _callback = null;
	private BKMFacebook _facebook = null;
	
	public SocialFacebookWriter(SocialActionsEventsInterface callback) {
		this._layout = null;
		this._postId = null;
		this._callback = null;
		this._facebook = null;

		this._callback = callback;
		// Login results reach this BKMFacebook only through facebookLoginResult, which the
		// activity calls as a registered listener.
		this._facebook = new BKMFacebook(SocialHelper.getActivity(),new FacebookCallback());
		if (Constants.SPT_IS_TABLET) {
			((EmptyScreen)SocialHelper.getActivity()).addFacebookLoginListener(this);
		} else {
			((MainMenuScreen)SocialHelper.getActivity()).addFacebookLoginListener(this);
		}
	}

	private void applyStyles(RelativeLayout view) {

		EditText writer_text = (EditText)view.findViewById(R.id.common_social_facebook_writer_text);
		Button cancelButton = (Button)view.findViewById(R.id.common_social_facebook_writer_cancel_button);
		Button sendButton = (Button)view.findViewById(R.id.common_social_facebook_writer_send_button);

		writer_text.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
		cancelButton.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		sendButton.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		
		sendButton.setBackgroundColor(MDSSportColorUtils.getAppColor());
	}
	
	/**
	 * toggleSoftInput switches the keyboard state rather than only showing it, so its effect
	 * depends on whether the keyboard is already up.
	 */
	private void openKeyboard() {
		InputMethodManager inputManager = (InputMethodManager)
				SocialHelper.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	/**
	 * Needs a focused view in the activity: getCurrentFocus returns null otherwise, and getting
	 * its window token then throws.
	 */
	private void closeKeyboard() {
		InputMethodManager inputManager = (InputMethodManager)
				SocialHelper.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(
				SocialHelper.getActivity().getCurrentFocus().getWindowToken(), 
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void setFocusEditText(EditText editText) {
		editText.requestFocus();
	}
	
	private RelativeLayout mountInterface() {
		RelativeLayout result = null;
		ApplicationManager app = SocialHelper.getInstance();
		// The mobile and tablet layouts must share the writer ids used below.
		int layoutId =  SocialHelper.getIsMobile() ? R.layout.mobile_social_facebook_writer : R.layout.tablet_social_facebook_writer;
		result = (RelativeLayout) app.getLayoutInflater().inflate(layoutId, null);
		
		applyStyles(result);

		Button cancelButton = (Button)result.findViewById(R.id.common_social_facebook_writer_cancel_button);
		Button sendButton = (Button)result.findViewById(R.id.common_social_facebook_writer_send_button);

		// Notifies the caller first and then hides the keyboard.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_callback.facebookWriterDidSelectCancel(SocialFacebookWriter.this);
				closeKeyboard();
			}
		});
		
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText inputText = (EditText)_layout.findViewById(R.id.common_social_facebook_writer_text);
				// Empty input does nothing: "" has length 0, so no request is sent and the buttons
				// stay usable.
				if (inputText.getText().toString().length() > 0) {
					ProgressBar progress = (ProgressBar)_layout.findViewById(R.id.common_social_facebook_writer_sending_progress);
					progress.setVisibility(View.VISIBLE);
					Button cancelButton = (Button)_layout.findViewById(R.id.common_social_facebook_writer_cancel_button);
					Button sendButton = (Button)_layout.findViewById(R.id.common_social_facebook_writer_send_button);
					// Both buttons stay hidden so nothing can be sent or cancelled mid-request;
					// this class never makes them visible again.
					sendButton.setVisibility(View.INVISIBLE);
					cancelButton.setVisibility(View.INVISIBLE);
					// Sends to _postId, which is null unless stablishTextForReplyToPostWithId ran
					// first.
					_facebook.commentOnObjectWithIdAndText(_postId, inputText.getText().toString());
				}
			}
		});
		
		EditText inputText = (EditText)result.findViewById(R.id.common_social_facebook_writer_text);
		InputMethodManager inputMethodManager = 
				(InputMethodManager) SocialHelper.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Asks for the keyboard while the panel is still detached, since it was inflated without a
		// parent; openKeyboard below asks again.
		inputMethodManager.toggleSoftInputFromWindow(
				inputText.getApplicationWindowToken(), 
				InputMethodManager.SHOW_FORCED, 0);

		inputText.requestFocus();
		// Starts a login when the panel is built; FacebookCallback only logs the result.
		_facebook.loginShowingUI(false);
		
		setFocusEditText(inputText);
		openKeyboard();
		
		return result;
	}
	
	/**
	 * Forwards the activity's login result so that BKMFacebook can finish the login started in
	 * mountInterface.
	 */
	public void facebookLoginResult(int requestCode, int resultCode, Intent data) {
		if (this._facebook != null) {
			this._facebook.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public RelativeLayout getView() {
		if (this._layout == null) {
			this._layout = mountInterface();
		}
		return this._layout;
	}

	/**
	 * Only the post id is kept; call this before send is tapped.
	 */
	public void stablishTextForReplyToPostWithId(String initialText, String postId) {
		//initialText is not used
		this._postId = postId;
	}

	/**
	 * Must undo the constructor's registration on the same activity type.
	 */
	public void onDestroy() {
		if (Constants.SPT_IS_TABLET) {
			((EmptyScreen)SocialHelper.getActivity()).removeFacebookLoginListener(this);
		} else {
			((MainMenuScreen)SocialHelper.getActivity()).removeFacebookLoginListener(this);
		}
	}
	
	private class FacebookCallback extends BKMFacebookCallback
	{
		@Override
		public void facebookDidLoginOk() {
			System.out.println("LOGIN OK");
		}

		@Override
		public void facebookDidLoginFailedOnFacebookWithResponse(Exception exception) {
			System.out.println("LOGIN FAILED");
		}

		@Override
		public void facebookDidRetrievedUserInfo(BKMFacebookUser userInfo) {
			System.out.println("RETRIEVED USER INFO");
		}

		@Override
		public void facebookDidRetrievedUserFeeds(ArrayList<BKMFacebookFeed> feeds) {
			System.out.println("RETRIEVED USER FEEDS");
		}

		@Override
		public void facebookDidRetrievedPageFeeds(ArrayList<BKMFacebookFeed> feeds) {
			System.out.println("RETRIEVED PAGE FEEDS");
		}

		@Override
		public void facebookDidPostSuccessfullOnUserFeedsWithPostID(String newPostId) {
			System.out.println("POST SUCCESSFULL ON USER FEED. FEED ID: "+ newPostId);
		}

		@Override
		public void facebookDidPostSuccessfullOnPageWithPostID(String newPostId) {
			System.out.println("POST SUCCESSFULL ON PAGE FEED. FEED ID: "+ newPostId);
		}

		@Override
		public void facebookDidPostFailedOnUserFeedsWithResponse(Exception exception) {
			System.out.println("DID POST FAILED ON USER FEED");
		}

		@Override
		public void facebookDidPostFailedOnPageWithResponse(Exception exception) {
			System.out.println("DID POST FAILED ON PAGE FEED");
		}

		@Override
		public void facebookDidCommentedSuccessfullWithCommentId(String newCommentId) {
			// Closes the keyboard and then reports success; the progress bar shown on send is left
			// as it is.
			closeKeyboard();
			_callback.facebookWriterDidSendCommentSuccessfull(SocialFacebookWriter.this);
			System.out.println("DID COMMENT WITH ID: "+ newCommentId);
		}

		@Override
		public void facebookDidCommentedFailedWithResponse(Exception exception) {
			// A failed comment follows the same path as success: close the keyboard, then tell the
			// caller.
			closeKeyboard();
			_callback.facebookWriterDidFailSendComment(SocialFacebookWriter.this);
			System.out.println("DID FAILED COMMENT");
		}

		@Override
		public void facebookDidLikedSuccessfullForObjectId(String objectId) {
			System.out.println("DID LIKED SUCCESSFULL FOR ID: "+ objectId);
		}

		@Override
		public void facebookDidLikedFailedForObjectIdAndResponse(String objectId,Exception exception) {
			System.out.println("DID LIKED FAILED FOR ID: "+ objectId);
		}

		@Override
		public void facebookDidUnlikedSuccessfullForObjectId(String objectId) {
			System.out.println("DID UNLIKED FOR ID: "+ objectId);
		}

		@Override
		public void facebookDidUnlikedFailedForObjectIdAndResponse(String objectId,Exception exception) {
			System.out.println("DID UNLIKED FAILED FOR ID: "+ objectId);
		}
	}
	

}
