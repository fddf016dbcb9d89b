/*
 * Shows one Facebook post and its comments in an inflated panel, and lets the user like the post,
 * ask to comment on it or close the panel, each reported through a SocialActionsEventsCallback.
 * getView must run before showPost, because showPost writes into the inflated layout and then
 * starts a login. When login succeeds, a searcher for the post's comments is created and its
 * results fill the list. The list adapter pages: while the searcher reports more results it shows
 * one extra row, and drawing that row asks for the next page, which the searcher callback appends
 * to the shared _facebookObjectsList. The constructor registers the instance as a login-result
 * listener on the hosting activity, and onDestroy removes it.
 */
package es.veldevik.agents.sport.social;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.BKMFacebook.BKMFacebook;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookCallback;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookComment;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookFeed;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookSearcher;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookSearcherCallback;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookUser;
import es.veldevik.agents.sport.screen.EmptyScreen;
import es.veldevik.agents.sport.screen.MainMenuScreen;
import es.veldevik.agents.sport.utils.MDSSportColorUtils;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.sport.R;

import java.util.ArrayList;
import java.util.List;

public class SocialFacebookPostDetail implements SocialFacebookEventsInterface{

	private BKMFacebookFeed _postToShow = null;
	private SocialActionsEventsCallback _callback = null;
	private RelativeLayout _layout = null;
	private BKMFacebook _facebook = null;
	/**
	 * Searcher whose results currently fill the list; results arriving from a different searcher
	 * object replace the list instead of extending it.
	 */
	private BKMFacebookSearcher _searcher = null;
	/**
	 * Every comment loaded so far, across all pages; the adapter's getCount and getView read this
	 * list rather than the one handed to the ArrayAdapter.
	 */
	public List<Object> _facebookObjectsList = null;
	
	/**
	 * The hosting activity must be an EmptyScreen on tablets and a MainMenuScreen otherwise, or
	 * the cast throws.
	 */
	public SocialFacebookPostDetail(SocialActionsEventsCallback callback) {
		this._postToShow = null;
		this._callback = null;
		this._layout = null;
		this._facebook = null;
		this._searcher = null;
		this._facebookObjectsList = null;
		
		this._callback = callback;
		this._facebook = new BKMFacebook(SocialHelper.getActivity(),new FacebookCallback());
		if (Constants.SPT_IS_TABLET) {
			((EmptyScreen)SocialHelper.getActivity()).addFacebookLoginListener(this);
		} else {
			((MainMenuScreen)SocialHelper.getActivity()).addFacebookLoginListener(this);
		}
	}

	/**
	 * Paints the like/comment bar in the app colour and sets the condensed fonts on the header and
	 * option labels.
	 */
	private void applyStyles(RelativeLayout view) {	

		View container = view.findViewById(R.id.common_social_facebook_post_detail_share_options_container);
		TextView postUser = (TextView)view.findViewById(R.id.common_social_facebook_post_detail_user);
		TextView postText = (TextView)view.findViewById(R.id.common_social_facebook_post_detail_message);
		TextView likeText = (TextView)view.findViewById(R.id.common_social_facebook_post_detail_share_options_like_text);
		TextView commentText = (TextView)view.findViewById(R.id.common_social_facebook_post_detail_share_options_comment_text);
		
		container.setBackgroundColor(MDSSportColorUtils.getAppColor());
		postUser.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		postText.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
		likeText.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		commentText.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
	}
	
	private RelativeLayout mountInterface() {
		RelativeLayout result = null;
		ApplicationManager app = SocialHelper.getInstance();
		// The mobile and tablet layouts must share the same view ids, since everything below looks
		// views up by id.
		int layoutId =  SocialHelper.getIsMobile() ? R.layout.mobile_social_facebook_post_detail : R.layout.tablet_social_facebook_post_detail;
		result = (RelativeLayout) app.getLayoutInflater().inflate(layoutId, null);
		
		applyStyles(result);
		//Swallow clicks so they do not reach the views below
		RelativeLayout mainContainer = (RelativeLayout)result.findViewById(R.id.common_social_facebook_post_detail_main_container);
		mainContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		ImageButton closeButton = (ImageButton)result.findViewById(R.id.common_social_facebook_post_detail_close_button);

		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_callback.facebookPostDetailDidSelectedClose(SocialFacebookPostDetail.this);
			}
		});
		
		LinearLayout likeContainer = (LinearLayout)result.findViewById(R.id.common_social_facebook_post_detail_share_options_like_container);
		LinearLayout commentContainer = (LinearLayout)result.findViewById(R.id.common_social_facebook_post_detail_share_options_comment_container);
		
		likeContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast appears at tap time, before the request finishes;
				// facebookDidLikedSuccessfullForObjectId shows the same text again on success.
				Toast.makeText(SocialHelper.getInstance().getContext(),"Me gusta",Toast.LENGTH_SHORT).show();
				// Needs showPost to have set _postToShow, otherwise this dereferences null.
				_facebook.likeObjectWithId(_postToShow.feedId());
			}
		});
		
		commentContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Only hands the post id, with empty text, to the callback; this class sends
					// no comment itself.
					_callback.facebookPostDetailDidSelectedCommentWithTextToPostId(SocialFacebookPostDetail.this,"",_postToShow.feedId());
			}
		});
		return result;
	}
	
	/**
	 * Forwards the activity's login result to BKMFacebook so that it can finish the login and fire
	 * FacebookCallback.
	 */
	public void facebookLoginResult(int requestCode, int resultCode, Intent data) {
		if (this._facebook != null) {
			this._facebook.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Precondition: getView has already built _layout, otherwise the lookups below fail on null.
	 */
	public void showPost(BKMFacebookFeed post) {
		this._postToShow = post;
		
		TextView postUser = (TextView)this._layout.findViewById(R.id.common_social_facebook_post_detail_user);
		TextView postText = (TextView)this._layout.findViewById(R.id.common_social_facebook_post_detail_message);
		
		postUser.setText(_postToShow.feedCreatedByUserName());
		postText.setText(_postToShow.feedText());
		// The login started here leads to facebookDidLoginOk, which loads the comments for the
		// post stored above.
		this._facebook.loginShowingUI(false);
	}

	/**
	 * Builds the panel once and returns the same instance on later calls.
	 */
	public RelativeLayout getView() {
		if (this._layout == null) {
			this._layout = mountInterface();
		}
		return this._layout;
	}

	/**
	 * Must mirror the constructor's registration on the same activity type, or the listener stays
	 * registered with the activity.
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
			// Each successful login creates a new searcher, so the results callback treats its
			// first page as a fresh list.
			BKMFacebookSearcher searcher = _facebook.getSearcherForCommentsOnPageId(_postToShow.feedId());
			searcher.callBack = new FacebookSearcherCallback();
			searcher.getNextResults();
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
			System.out.println("DID COMMENT WITH ID: "+ newCommentId);
		}

		@Override
		public void facebookDidCommentedFailedWithResponse(Exception exception) {
			System.out.println("DID FAILED COMMENT");
		}

		@Override
		public void facebookDidLikedSuccessfullForObjectId(String objectId) {
			Toast.makeText(SocialHelper.getInstance().getContext(),"Me gusta",Toast.LENGTH_SHORT).show();
			System.out.println("DID LIKED SUCCESSFULL FOR ID: "+ objectId);
		}

		@Override
		public void facebookDidLikedFailedForObjectIdAndResponse(String objectId,Exception exception) {
			Toast.makeText(SocialHelper.getInstance().getContext(),"Ha ocurrido un error y no se ha completado la acci\u00f3n.",Toast.LENGTH_SHORT).show();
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
	
	private class FacebookSearcherCallback extends BKMFacebookSearcherCallback
	{
		/**
		 * A null results value is ignored: the list and the adapter stay as they were.
		 */
		public void searcherDidReceivedResults(BKMFacebookSearcher searcher,ArrayList<Object> results, boolean available, Exception exception) {
			System.out.println("BUSQUEDA REALIZADA");
			if (results != null) {
				System.out.println(results.size());
				ListView list = (ListView)_layout.findViewById(R.id.common_social_facebook_post_detail_list_view);
				// Since && binds tighter than ||, this reads as: no searcher yet, or a different
				// searcher. For example, a first page of 10 comments makes a new list of 10; with
				// more available, getCount is 11.
				if ((_searcher == null) || (_searcher != searcher) && (results != null)) {
					_searcher = searcher;
					_facebookObjectsList = new ArrayList<Object>();
					_facebookObjectsList.addAll(results);
					// The searcher is passed in so that the adapter can request further pages
					// itself.
					list.setAdapter(new FacebookObjectListAdapter(SocialHelper.getInstance().getContext(), 0, results,searcher));
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							// Skips the extra loading row, whose position equals the list size.
							if (position < _facebookObjectsList.size()) {
								Object facebookObjectSelected = _facebookObjectsList.get(position);
								//does nothing if is a comment
								if (facebookObjectSelected instanceof BKMFacebookComment) {
								} 
							}
						}
					});
				} else {
					// A later page from the same searcher: for example, 10 more comments take the
					// list from 10 to 20, and the adapter is told to redraw.
					if ((_facebookObjectsList != null) && (results != null)) {
						_facebookObjectsList.addAll(results);
						((FacebookObjectListAdapter)list.getAdapter()).notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Draws one row per loaded comment, plus a trailing row that triggers loading of the next
	 * page.
	 */
	private class FacebookObjectListAdapter extends ArrayAdapter<Object> {

		/**
		 * The adapter's own searcher; it hides the outer _searcher field inside this class.
		 */
		private BKMFacebookSearcher _searcher = null;
		
		public FacebookObjectListAdapter(Context context, int textViewResourceId,List<Object> objects, BKMFacebookSearcher searcher) {
			super(context, textViewResourceId, objects);
			this._searcher = searcher;
		}
		private void applyStyles(FacebookPostListHolder holder) {
			holder.facebook_like_container.setBackgroundColor(MDSSportColorUtils.getAppColor());
			holder.facebook_object_user.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
			holder.facebook_object_text.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
			holder.facebook_like_text.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		}
		
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			
			View result = v;
			FacebookPostListHolder h = null;
			
			// A fresh row: inflate it, wire the holder and the like listener once, and keep the
			// holder in tags for recycling.
			if (result == null) {
				LayoutInflater inflater = SocialHelper.getInstance().getLayoutInflater();
				int layoutId =  SocialHelper.getIsMobile() ? 
						R.layout.mobile_social_facebook_post_detail_cell : 
						R.layout.tablet_social_facebook_post_detail_cell;
				result = inflater.inflate(layoutId, parent, false);

				h = new FacebookPostListHolder();
				h.facebook_object_user = (TextView)result.findViewById(R.id.common_social_facebook_post_detail_cell_user);
				h.facebook_object_text = (TextView)result.findViewById(R.id.common_social_facebook_post_detail_cell_message);
				h.facebook_like_container = (LinearLayout)result.findViewById(R.id.common_social_facebook_post_detail_cell_like_container);
				h.facebook_like_text = (TextView)result.findViewById(R.id.common_social_facebook_post_detail_cell_like_text);
				
				// On the loading row facebookComment is null, so the call throws, the exception is
				// caught and the error toast is shown instead.
				h.facebook_like_container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							FacebookPostListHolder h = (FacebookPostListHolder)v.getTag();
							_facebook.likeObjectWithId(h.facebookComment.commentId());
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(SocialHelper.getInstance().getContext(),"Ha ocurrido un error y no se ha completado la acci\u00f3n.",Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				applyStyles(h);
				
				result.setTag(h);
				// The like listener finds its holder through this tag, so a recycled row likes
				// whichever comment it currently shows.
				h.facebook_like_container.setTag(h);
			} else {
				h = (FacebookPostListHolder)result.getTag();
				// Clears recycled text and comment so the loading row shows blank and likes nothing.
				h.facebook_object_text.setText("");
				h.facebook_object_user.setText("");
				h.facebookComment = null;
			}

			System.out.println("POSITION " + position + " NUMERO DE ELEMENTOS EN EL ARRAY "+_facebookObjectsList.size());
			// The extra row: with 10 loaded and more available, drawing position 10 calls
			// getNextResults, and every redraw of that row calls it again.
			if (position == _facebookObjectsList.size()) {
				//LAST Element --> Fetch more elements.
				_searcher.getNextResults();
			} else if (position < _facebookObjectsList.size()) {
				
				Object facebookObjectToShow = _facebookObjectsList.get(position);

				// Every loaded object must be a BKMFacebookComment; any other type throws
				// ClassCastException here.
				h.facebookComment = (BKMFacebookComment)facebookObjectToShow;
				h.facebook_object_user.setText(((BKMFacebookComment)facebookObjectToShow).commentCreatedByUserName());
				h.facebook_object_text.setText(((BKMFacebookComment)facebookObjectToShow).commentText());
			}
			
			return result;
		}
		
		
		/**
		 * Reports one row more than the loaded comments while the searcher has more results, to
		 * hold the loading row.
		 */
		@Override
		public int getCount() {
			int result = _facebookObjectsList.size();
			if (_searcher.searchHaveMoreResultsToSearch()) {
				result++;
			}
			return result;
		}
	}
	
	/**
	 * Views of one row, plus the comment it shows, which stays null while the row is the loading
	 * row.
	 */
	private class FacebookPostListHolder {
		TextView facebook_object_user;
		TextView facebook_object_text;
		LinearLayout facebook_like_container;
		TextView facebook_like_text;
		BKMFacebookComment facebookComment;
	}

}
