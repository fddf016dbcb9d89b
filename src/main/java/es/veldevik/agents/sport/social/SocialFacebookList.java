/*
 * Shows a Facebook page's feed as a list inside a social screen, with login and logout buttons.
 * getView builds the layout once and tries to resume a session; a successful login swaps the login
 * container for the post list and starts a searcher on the page id taken from AppInfo. Each batch
 * of search results either seeds the shared _facebookObjectsList and the list adapter or is merged
 * into it by creation date, and then schedules a refresh that runs a new search after a delay. The
 * adapter reads that shared list and adds a trailing cell that requests the next page while the
 * searcher reports more results. Logout, login failure and onDestroy each remove the pending
 * refresh.
 */
package es.veldevik.agents.sport.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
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

import es.veldevik.agents.sport.BKMFacebook.BKMFacebook;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookCallback;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookFeed;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookSearcher;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookSearcherCallback;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookUser;
import es.veldevik.agents.sport.beans.AppInfo;
import es.veldevik.agents.sport.screen.EmptyScreen;
import es.veldevik.agents.sport.screen.MainMenuScreen;
import es.veldevik.agents.sport.utils.MDSSportColorUtils;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.sport.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SocialFacebookList implements SocialFacebookEventsInterface 
{
	private int 							_layoutId					= 0;
	private SocialActionsEventsCallback 	_callback					= null;
	private BKMFacebook 					_facebook					= null;
	/**
	 * Set only by the first-results branch of FacebookSearcherCallback, to the searcher that
	 * delivered that batch.
	 */
	private BKMFacebookSearcher             _searcher                   = null;
	/**
	 * Posts in display order, with index 0 treated as the newest. It stays null until the first
	 * results arrive. The adapter's getView and getCount and the item click listener all read this
	 * field, so a merge that replaces it shows up after notifyDataSetChanged.
	 */
	public  List<Object>                    _facebookObjectsList        = null;
	/**
	 * Holds the one pending refresh together with _task. Both are replaced on every results
	 * callback, and the Handler is null until then, which is why every removeCallbacks call checks
	 * _task first.
	 */
	private Handler                         _facebookRefreshTimer       = null;
	private Runnable                        _task                       = null;
	private RelativeLayout 					_layout						= null;


	
	
	/*
	 ***********************************************
	 Constructors
	 ***********************************************
	 */
	public SocialFacebookList(int layoutId, SocialActionsEventsCallback cb)
    {
        // Creates the BKMFacebook client with FacebookCallback and registers with the host
        // activity for login events. The activity is cast to EmptyScreen on tablets and
        // MainMenuScreen otherwise, so a host of another type throws ClassCastException here.
        super();
        
        this._layoutId = layoutId;
        this._callback = cb;
        this._facebook = new BKMFacebook(SocialHelper.getActivity(), new FacebookCallback());	
        
        // Nos registramos en la pantalla de la plataforma actual para que nos lleguen los eventos de login.
        if (Constants.SPT_IS_TABLET)
        	((EmptyScreen)SocialHelper.getActivity()).addFacebookLoginListener(this);
        else
        	((MainMenuScreen)SocialHelper.getActivity()).addFacebookLoginListener(this);
    }
	
	
	/*
	 ***********************************************
	 Styles
	 ***********************************************
	 */
	private void applyStyles(RelativeLayout view)
	{
		// Both buttons share the bold condensed font and the app colour. This runs once per
		// inflated layout, from mountInterface.
		Button loginButton  = (Button)view.findViewById(R.id.common_social_facebook_list_login_button);
		Button logoutButton = (Button)view.findViewById(R.id.common_social_facebook_list_post_logout_button);
		
		loginButton.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		logoutButton.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		
		loginButton.setBackgroundColor(MDSSportColorUtils.getAppColor());
		logoutButton.setBackgroundColor(MDSSportColorUtils.getAppColor());
	}
	
	/*
	 ***********************************************
	 UI methods
	 ***********************************************
	 */
	private RelativeLayout mountInterface()
	{
		// Inflates the mobile or tablet layout, styles it and wires the buttons. It then calls
		// loginShowingUI with false, while the login button passes true. A login that succeeds
		// either way arrives at facebookDidLoginOk.
		ApplicationManager appManager = SocialHelper.getInstance();
		
		int resourceId = ((SocialHelper.getIsMobile())? R.layout.mobile_social_facebook_list : R.layout.tablet_social_facebook_list);
		RelativeLayout result = (RelativeLayout)appManager.getLayoutInflater().inflate(resourceId, null);
		
		this.applyStyles(result);
		
		Button loginButton  = (Button)result.findViewById(R.id.common_social_facebook_list_login_button);
		Button logoutButton = (Button)result.findViewById(R.id.common_social_facebook_list_post_logout_button);
		
		loginButton.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
            {
				// Skips the login call when a session is already active, so a tap does not start a
				// second login.
				if(!_facebook.userIsLogged())
					_facebook.loginShowingUI(true);		
			}
        });
		
		logoutButton.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View view) 
            {
				// Nos deslogamos del facebook
				_facebook.logout();
				
				// Entro es porque estoy logado y buscando informacion en facebook, por lo que debo
		        // eliminar el timer y ocultar/mostrar las vistas convenientes.
		        if (_task != null)
		        	_facebookRefreshTimer.removeCallbacks(_task);
		        
		        // Looks views up on _layout, the layout getView stored, rather than on the local
		        // result. A click can only come after getView has returned and stored it.
		        RelativeLayout loginContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_facebook_list_login_container);
				RelativeLayout postListContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_facebook_list_post_container);
				
				loginContainer.setVisibility(View.VISIBLE);
				postListContainer.setVisibility(View.GONE);
			}
        });
		
		// Si me he logado antes y estoy en sesion.. recuperare la info.
		this._facebook.loginShowingUI(false);
		
		return result;
	}
	
	
	/*
	 ***********************************************
	 Delegados de SocialFacebookEventsInterface 
	 ***********************************************
	 */
	public void facebookLoginResult(int requestCode, int resultCode, Intent data)
	{
		// Passes the host screen's activity result to BKMFacebook so it can finish a login started
		// with loginShowingUI. Nothing happens if the client is null.
		if (this._facebook != null)
			this._facebook.onActivityResult(requestCode, resultCode, data);
	}
	
	/*
	 ***********************************************
	 Getters y Setters
	 ***********************************************
	 */
	public RelativeLayout getView() 
	{
        // Built once and cached. Repeated calls return the same view without re-adding listeners
        // or repeating the login attempt.
        if (this._layout == null)
        	this._layout = this.mountInterface();
        	
        return this._layout;
    }
	
	/**
	 * Undoes the constructor's registration, using the same tablet check and cast. It also removes
	 * the pending refresh so its Runnable cannot start a search after the screen ends.
	 */
	public void onDestroy()
	{
		if (Constants.SPT_IS_TABLET)
        	((EmptyScreen)SocialHelper.getActivity()).removeFacebookLoginListener(this);
        else
        	((MainMenuScreen)SocialHelper.getActivity()).removeFacebookLoginListener(this);    
		
		// The pending refresh ends with the screen.
		if (_task != null)
			_facebookRefreshTimer.removeCallbacks(_task);
	}
	
	
	/*
	 ***********************************************
	 Clases de BKMFacebook 
	 ***********************************************
	 */
	private class FacebookCallback extends BKMFacebookCallback 
	{    
		/**
		 * Runs for both the resumed and the interactive login. The searcher made here is not kept
		 * in a field; its results reach FacebookSearcherCallback, which stores a searcher only for
		 * the first batch.
		 */
		public void facebookDidLoginOk() 
		{
			
			RelativeLayout loginContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_facebook_list_login_container);
			RelativeLayout postListContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_facebook_list_post_container);
			
			loginContainer.setVisibility(View.GONE);
			postListContainer.setVisibility(View.VISIBLE);
			
			AppInfo appInfo = SocialHelper.getInstance().getAppInfo();
			// The page id is read from AppInfo on each login and on each refresh run, so a new
			// value applies to the next search.
			String pageToSearch = appInfo.mFacebookPageId;
			
			BKMFacebookSearcher searcher = _facebook.getSearcherForPageIdFeeds(pageToSearch);
			
			searcher.callBack = new FacebookSearcherCallback();
			searcher.getNextResults();
			
			System.out.println("LOGIN OK");
		}
	
		/**
		 * Ends the refresh cycle after a failed login. The container visibility is left as it was.
		 */
		public void facebookDidLoginFailedOnFacebookWithResponse(Exception e) 
		{
			System.out.println("LOGIN FAILED");
			
			// Cancelamos el refresco pendiente
			if (_task != null)
				_facebookRefreshTimer.removeCallbacks(_task);
		}
	
		/**
		 * This and the remaining callbacks only print to standard output. The list is driven by
		 * the searcher callback, not by these.
		 */
		public void facebookDidRetrievedUserInfo(BKMFacebookUser user) 
		{
			System.out.println("RETRIEVED USER INFO");
		}
	
		public void facebookDidRetrievedUserFeeds(ArrayList<BKMFacebookFeed> feeds) 
		{
			System.out.println("RETRIEVED USER FEEDS");
		}
	
		public void facebookDidRetrievedPageFeeds(ArrayList<BKMFacebookFeed> feeds) 
		{
			System.out.println("RETRIEVED PAGE FEEDS");
		}
	
		public void facebookDidPostSuccessfullOnUserFeedsWithPostID(String postId) 
		{
			System.out.println("POST SUCCESSFULL ON USER FEED. FEED ID: " +postId);
		}
	
		public void facebookDidPostSuccessfullOnPageWithPostID(String postId) 
		{
			System.out.println("POST SUCCESSFULL ON PAGE FEED. FEED ID: " +postId);
		}
	
		public void facebookDidPostFailedOnUserFeedsWithResponse(Exception e) 
		{
			System.out.println("DID POST FAILED ON USER FEED");
		}
	
		public void facebookDidPostFailedOnPageWithResponse(Exception e) 
		{
			System.out.println("DID POST FAILED ON PAGE FEED");
		}
		
		public void facebookDidCommentedSuccessfullWithCommentId(String commentId) 
		{ 
			System.out.println("DID COMMENT WITH ID: " +commentId);
		}
		
		public void facebookDidCommentedFailedWithResponse(Exception e) 
		{
			System.out.println("DID FAILED COMMENT");
		}
		
		public void facebookDidLikedSuccessfullForObjectId(String objectId) 
		{
			System.out.println("DID LIKED SUCCESSFULL FOR ID: " +objectId);
		}
		
		public void facebookDidLikedFailedForObjectIdAndResponse(String objectId, Exception e) 
		{
			System.out.println("DID LIKED FAILED FOR ID: " +objectId);
		}
		
		public void facebookDidUnlikedSuccessfullForObjectId(String objectId) 
		{
			System.out.println("DID UNLIKED FOR ID: " +objectId);
		}
		
		public void facebookDidUnlikedFailedForObjectIdAndResponse(String objectId, Exception e) 
		{
			System.out.println("DID UNLIKED FAILED FOR ID: " +objectId);
		}
		
	}
	
	
	/**
	 * Keeps a cell's three views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private class FacebookPostListHolder
	{
		
		TextView  facebook_object_text	   = null;
		TextView  facebook_object_user     = null;
		ImageView facebook_object_options  = null;
	}
	
	
	/**
	 * The ArrayAdapter superclass receives the first results list, but these overrides of getView
	 * and getCount read the outer _facebookObjectsList instead. That outer list is the one later
	 * merges replace.
	 */
	private class FacebookObjectListAdapter extends ArrayAdapter<Object> 
	{
		/**
		 * Shadows the outer _searcher. It holds the first batch's searcher, which getCount asks
		 * about more results and the trailing cell asks for the next page. Later refreshes build
		 * new searchers, but this reference never changes.
		 */
		private BKMFacebookSearcher _searcher = null;
		
		public FacebookObjectListAdapter(Context context, int textViewResourceId, List<Object> list, BKMFacebookSearcher searcher) 
		{
			super(context, textViewResourceId, list);
			this._searcher  = searcher;
		}
		
		
		/*
		 ***********************************************
		 Styles
		 ***********************************************
		 */
		private void applyStyles(FacebookPostListHolder holder)
		{
			// The light style gives black text and any other style gives white text. Styles are
			// applied only when a row is inflated, so recycled rows keep them.
			boolean isLight = (SocialHelper.getSocialStyleType() == SocialHelper.SocialStyleType.SocialStyleTypeLight);
			
			int textColor = (isLight)?Color.BLACK : Color.WHITE;
			
			holder.facebook_object_user.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
			holder.facebook_object_text.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
			
			holder.facebook_object_user.setTextColor(textColor);
			holder.facebook_object_text.setTextColor(textColor);
			
			holder.facebook_object_options.setBackgroundColor(MDSSportColorUtils.getAppColor());
		}
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
	        View row = convertView;
	        FacebookPostListHolder holder = null;
	        
	        if(row == null) 
	        {
	            LayoutInflater inflater = SocialHelper.getInstance().getLayoutInflater();
	            
	            int layoutId = (SocialHelper.getIsMobile())? R.layout.mobile_social_facebook_list_post_cell : R.layout.tablet_social_facebook_list_post_cell;
	            row = inflater.inflate(layoutId, parent, false);
	            
	            holder = new FacebookPostListHolder();
	            holder.facebook_object_options = (ImageView)row.findViewById(R.id.common_social_facebook_list_post_cell_options_imageview);
	            holder.facebook_object_user    = (TextView)row.findViewById(R.id.common_social_facebook_list_post_cell_user);
	            holder.facebook_object_text    = (TextView)row.findViewById(R.id.common_social_facebook_list_post_cell_message);
				
	            this.applyStyles(holder);
	            row.setTag(holder);
	            
	        } 
	        else 
	        {
	            // A reused row is cleared before filling because the trailing load cell sets no
	            // text. Without clearing, that cell would show whatever post the row held before.
	            holder = (FacebookPostListHolder)row.getTag();
	        	holder.facebook_object_text.setText("");
	            holder.facebook_object_user.setText("");
	        }
		     
	        System.out.println("POSITION " +position +" NUMERO DE ELEMENTOS EN EL ARRAY " +_facebookObjectsList.size());
	        
	        // La celda extra del final pide la siguiente pagina de resultados.
	        if (position == _facebookObjectsList.size())
	        	_searcher.getNextResults();
	        else if (position < _facebookObjectsList.size())
	        {
	        	Object facebookObjectToShow = _facebookObjectsList.get(position);
	        
	        	// Every stored object is cast to BKMFacebookFeed; an item of another type throws
	        	// ClassCastException here.
	        	holder.facebook_object_user.setText(((BKMFacebookFeed)facebookObjectToShow).feedCreatedByUserName());
	        	holder.facebook_object_text.setText(((BKMFacebookFeed)facebookObjectToShow).feedText());
	        }
	        
	        return row;
	    }
		/**
		 * Counts one extra row when more results exist. For example, 20 stored posts with more to
		 * fetch give 21 rows; displaying row 20, the blank trailing cell, calls getNextResults.
		 */
		public int getCount() 
		{
			int result = _facebookObjectsList.size();
			if (_searcher.searchHaveMoreResultsToSearch())
				result+= 1;
				
				return result;
	     }
    }
	
	
	private class FacebookSearcherCallback extends BKMFacebookSearcherCallback
	{    
		/**
		 * Handles the first page, later pages and periodic refreshes the same way. All of it runs
		 * in one try block, so any exception prints a stack trace and skips the scheduling below.
		 * That includes a date that fails to parse, a non-feed object or a non-numeric refresh
		 * time, and it stops the refresh cycle until another results callback arrives.
		 */
		public void searcherDidReceivedResults(BKMFacebookSearcher searcher, ArrayList<Object> results, boolean isFacebookObjectListWithMoreElements, Exception error) 
		{
			try
			{
				System.out.println("BUSQUEDA REALIZADA");
				System.out.println(results.size());
				
				// The ListView is looked up on every batch, but its adapter and click listener are
				// set only in the first branch.
				ListView facebookObjectList = (ListView)_layout.findViewById(R.id.common_social_facebook_list_post_list_view);
				
				// The first results, or the first after an empty stored list, create the stored
				// list, the adapter and the click listener, and keep the searcher that getView and
				// getCount use.
				if ((_facebookObjectsList == null || _facebookObjectsList.isEmpty()) && results != null)
				{
					// Primera busqueda realizada, guardo el buscador.
					_searcher        = searcher;
					// Inicializamos la lista con los resultados.
					_facebookObjectsList = new ArrayList<Object>();
					_facebookObjectsList.addAll(results);
					
				
					// Listviews
					facebookObjectList.setAdapter(new FacebookObjectListAdapter(SocialHelper.getInstance().getContext(), 0, results, searcher));
					
				
					// Y nos registramos para gestionar los items de las celdas.
					facebookObjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	                {
	                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	                     {
	                    	 // Positions at or past the stored size belong to the trailing load
	                    	 // cell and are ignored. Only BKMFacebookFeed items are passed to
	                    	 // _callback.
	                    	 if (position < _facebookObjectsList.size())
	                    	 {
		                    	 Object facebookObjectSelected = _facebookObjectsList.get(position);
		                		  
		                		 if (facebookObjectSelected instanceof BKMFacebookFeed)
		                		 {
		                			 _callback.facebookPostListDidSelectedItem(SocialFacebookList.this, (BKMFacebookFeed)facebookObjectSelected); 
		                		 }
	                    	 }
	                     }
	                });
				}
				else if (_facebookObjectsList != null && _facebookObjectsList.size() > 0 && results != null)
				{
					// Ademas he vuelto a entrar y hay mas informacion, 
					// tengo que saber si hay informacion nueva y a partir de ella. Si es que hay.
					BKMFacebookFeed firstOldPost = (BKMFacebookFeed)_facebookObjectsList.get(0);
					// The merge treats the stored list as newest first. Results newer than index 0
					// go in front, results older than the last stored post go on the end, and the
					// rest are dropped as already present. For example, stored 10:00, 9:00, 8:00
					// with results 11:00, 9:30, 7:00 becomes 11:00, 10:00, 9:00, 8:00, 7:00, with
					// 9:30 dropped. With only one stored post lastOldPost stays null, so no older
					// post is added.
					BKMFacebookFeed lastOldPost  = null;
					
					if (_facebookObjectsList.size() > 1)
						lastOldPost = (BKMFacebookFeed)_facebookObjectsList.get(_facebookObjectsList.size() - 1);
					
					// The same pattern parses every creation date, stored and new. A date that
					// does not match throws ParseException, which the catch below handles.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+SSSS");
					Date dateFirstOldPost      = formatter.parse(firstOldPost.feedCreationDate());
					Date dateLastOldPost       = null;
					
					if (lastOldPost != null)
						dateLastOldPost = formatter.parse(lastOldPost.feedCreationDate());
					
					List<Object> filteredResults = new ArrayList<Object>();
					
					for(int i = 0; i < results.size(); i++)
					{
						BKMFacebookFeed newPost = (BKMFacebookFeed)results.get(i);
						Date dateNewPost = formatter.parse(newPost.feedCreationDate());
						
						// A post with exactly the first stored post's date takes the else branch.
						// It is kept only if it is also older than the last stored post.
						if (dateNewPost.compareTo(dateFirstOldPost) > 0)
						{
							// Si es > 0 entonces la fecha del post supera a la del primer mensaje, mejor.
							// Agregamos a los resultados por mostrar.
							filteredResults.add(newPost);
						}
						else
						{
							// Si el post es anterior al ultimo que ya tenia almacenado, lo agrego al final.
							if (dateLastOldPost != null && dateNewPost.compareTo(dateLastOldPost) < 0)
								_facebookObjectsList.add(newPost);
						}
					}
					
					// New front posts keep their order from results, followed by the stored list,
					// which already includes any older posts appended in the loop.
					filteredResults.addAll(_facebookObjectsList);
					// Replacing the field is enough because the adapter reads it; the following
					// notifyDataSetChanged redraws the rows from the new list.
					_facebookObjectsList = filteredResults;

					((FacebookObjectListAdapter)facebookObjectList.getAdapter()).notifyDataSetChanged();
					
				}					
				
				// Programamos el refresco periodico de la busqueda.
				if (_task != null)
					_facebookRefreshTimer.removeCallbacks(_task);
				// Handler() binds to the Looper of the thread running this callback, so the
				// refresh task runs on that thread.
				_facebookRefreshTimer = new Handler();
				// Every results callback, the refreshes and the next pages included, replaces the
				// pending task with a new one on a new Handler. Each run builds a new searcher and
				// callback, so the refresh keeps repeating for as long as results arrive.
				_task = new Runnable() 
				{
	                public void run() 
	                {
	                	AppInfo appInfo = SocialHelper.getInstance().getAppInfo();
						String pageToSearch = appInfo.mFacebookPageId;
						
						// Each run uses a fresh searcher whose results come back through this same
						// callback and the merge branch. The adapter keeps the searcher it was
						// built with.
						BKMFacebookSearcher searcher = _facebook.getSearcherForPageIdFeeds(pageToSearch);
						
						searcher.callBack = new FacebookSearcherCallback();
						searcher.getNextResults();               
						
	                }
	            };
				
	            // The delay defaults to 5000 ms. A mFacebookRefreshTime of "30" gives 30 * 1000 =
	            // 30000 ms, while "0" or a negative value keeps 5000. A null AppInfo also keeps
	            // the default.
	            long millisecondsToRefresh = 5000; 
	            AppInfo appInfo = SocialHelper.getInstance().getAppInfo();
	            
	            if (appInfo != null)
	            	if (Long.parseLong(appInfo.mFacebookRefreshTime) > 0)
	            		millisecondsToRefresh = (Long.parseLong(appInfo.mFacebookRefreshTime) * 1000);
	            
			    // Por defecto ponemos un tiempo prudencial de 5 segundos.
				_facebookRefreshTimer.postDelayed(_task, millisecondsToRefresh);
	            
			}
			catch(Exception e)
			{
				// Swallowing the exception leaves the stored list and adapter as they were before
				// this batch.
				e.printStackTrace();
			}
		}
	}

}
