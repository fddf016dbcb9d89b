/*
 * Wraps twitter4j for an Android activity. It logs a user in through OAuth in a WebView laid over
 * the activity's content, keeps the resulting access token in private SharedPreferences, and runs
 * posts, retweets, replies and favorites on AsyncTask workers. The datasource supplies the
 * consumer key, consumer secret and callback URL once, at construction, and the delegate hears the
 * outcome of each login and action. The lazily built Twitter client and the cached request token
 * are shared by all methods and cleared together on login cancel, login failure and logout, so the
 * next call rebuilds the client from whatever session is then saved. The tweet actions do nothing
 * until a session is saved, since each returns at once without one.
 */
package es.veldevik.agents.sport.BKMTwitter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class BKMTwitter {

	/**
	 * Tag for every Log call except the page-start trace in the login WebView.
	 */
	private static final String LOG_BKMTWITTER_TAG = "BKMTWITTER";

	//Constants for store login info
	private static String SHARED_PREFERENCES_NAME = "BKMTWITTER_SHARED_PREFERENCES";
	/**
	 * These four keys hold one saved session; getCurrentSavedTwitterSession treats it as present
	 * only when all four hold non-empty strings.
	 */
	private static String OAUTH_USER_ID_PREFERENCES_KEY = "BKMTWITTER_OAUTH_USER_ID_PREFRENCES_KEY";
	private static String OAUTH_ACCESS_TOKEN_PREFERENCES_KEY = "BKMTWITTER_OAUTH_ACCESS_TOKEN_PREFERENCES_KEY";
	private static String OAUTH_SECRET_TOKEN_PREFERENCES_KEY = "BKMTWITTER_OAUTH_SECRET_TOKEN_PREFERENCES_KEY";
	private static String OAUTH_SCREEN_NAME_PREFERENCES_KEY = "BKMTWITTER_OAUTH_SCREEN_NAME_PREFERENCES_KEY";

	//misc constants
    static final String URL_TWITTER_AUTH = "auth_url";
    /**
     * Query parameter names read from the callback URL. The token is only tested for presence,
     * while the verifier value is passed on for the access-token exchange.
     */
    static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
    static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";

    //instance components
	private BKMTwitterDatasource _datasource = null;
	/**
	 * Datasource and delegate are the same object when the BKMTwitterCallback constructor is used.
	 * The delegate may be null, and every callback site checks for that.
	 */
	private BKMTwitterDelegate _delegate = null;

	/**
	 * Built lazily by getTwitterInstance and dropped by cleanTwitterInstance; a null _factory is
	 * what triggers a rebuild, so the two are cleared together.
	 */
	private Twitter _twitter = null;
	private TwitterFactory _factory = null;
    /**
     * Cached between fetching the authentication URL and exchanging the verifier, because the
     * exchange must use this same token; it is kept until login fails, is canceled or the user
     * logs out.
     */
    private RequestToken _requestToken = null;

    /**
     * Read once from the datasource in the constructor; later changes in the datasource are not
     * seen.
     */
    private String _consumerKey = null;
    private String _consumerSecret = null;
    private String _callbackUrl = null;

    /**
     * Supplies the SharedPreferences, the content view that hosts the login WebView, and the UI
     * thread used for the login failure callback.
     */
    private Activity _activity = null;

    /**
     * Non-null only while the login page is on screen; each branch that removes it from its parent
     * also sets it back to null.
     */
    private WebView _webView = null;


    /**
     * Create a new instance of BKMTwitter
     * @param BKMTwitterDatasourceAndDelegate An object implmenting both BKMTwitterDatasource and BKMTwitterDelegate
     * @param activity A valid activity
     */
    public BKMTwitter(BKMTwitterCallback BKMTwitterDatasourceAndDelegate, Activity activity) {
		// The fields are assigned before initializeTwitterDatas runs, because that method reads
		// _datasource. A failed check is only printed; the instance is still built and later calls
		// use whatever values were read.
		this._activity = activity;
		this._datasource = BKMTwitterDatasourceAndDelegate;
		this._delegate = BKMTwitterDatasourceAndDelegate;

		if (!this.initializeTwitterDatas()){
			System.out.println("BKMTwitter: MISSED SOME CONFIGURATION DATAS");
		}
	}


    /**
     * Create a new instance of BKMTwitter
     * @param BKMTwitterDatasource An object implementating the BKMTwitterDatasource protocol to load some configuration datas
     * @param BKMTwitterDelegate An object implemeting the BKMTwitterDelegate protocol to respond BKMTwitter.
     * @param activity  A valid Activity
     */
	public BKMTwitter(BKMTwitterDatasource BKMTwitterDatasource, BKMTwitterDelegate BKMTwitterDelegate, Activity activity) {
		this._activity = activity;
		this._datasource = BKMTwitterDatasource;
		this._delegate = BKMTwitterDelegate;

		if (!this.initializeTwitterDatas()){
			System.err.println("BKMTwitter: MISSED SOME CONFIGURATION DATAS");
		}
	}


    //private methods
    private SharedPreferences getSharedPreferences(){
    	// Every read and write of the saved session goes through this one preferences file.
    	return this._activity.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Initialize Twitter instance
     * @return the Twitter instance
     */
    private Twitter  getTwitterInstance() {
        // The client is built once per factory. With a saved session its access token is attached;
        // without one it holds only the consumer credentials, which is what login needs to request
        // a request token.
        if (this._factory == null){
	    	ConfigurationBuilder builder = new ConfigurationBuilder();
	    	builder.setOAuthConsumerKey(this._consumerKey);
	    	builder.setOAuthConsumerSecret(this._consumerSecret);
            builder.setUseSSL(true);

	    	Configuration configuration = builder.build();

	    	this._factory = new TwitterFactory(configuration);
	    	this._twitter = this._factory.getInstance();
	    	
	    	// Reading the session here means a client rebuilt after cleanTwitterInstance picks up
	    	// tokens stored by a later login.
	    	BKMTwitterSession session = this.getCurrentSavedTwitterSession();
	    	    	
	    	if (session != null){
	    		this._twitter.setOAuthAccessToken(new AccessToken(session.getAccessToken(),session.getSecretToken()));
	    	}
        }

        return this._twitter;
    }

    /**
     * Clearing both fields makes the next getTwitterInstance call build a fresh client and reload
     * the saved session.
     */
    private void cleanTwitterInstance(){
    	this._factory = null;
    	this._twitter = null;
    }

    private RequestToken getTwitterRequestToken(){
    	// On failure the exception is logged, the field stays null and null is returned, so the
    	// next call tries again.
    	if (this._requestToken == null)	{
            try {
    			this._requestToken = this.getTwitterInstance().getOAuthRequestToken(this._callbackUrl);
    		} catch (Exception e) {
                Log.e(LOG_BKMTWITTER_TAG,"GET TWIWTTER REQUEST TOKEN" + e.getMessage());
    		}
        }
    	return this._requestToken;
    }

    private void cleanTwitterRequestToken(){
    	this._requestToken = null;
    }


    
    /**
     * Initialize default twitter data
     * @return TRUE IF DATA THE DATASOURCE COULD Load the data FALSE otherwise
     */
    private boolean initializeTwitterDatas(){

    	// The result is false when there is no datasource, or when key, secret and callback URL
    	// are all null or empty. Because the three checks are joined with &&, a key and secret
    	// with an empty callback still give true.
    	boolean result = true;

    	if (this._datasource == null){
    		result = false;
    	}
    	else{
    		this._consumerKey = this._datasource.getTwitterConsumerKey();
    		this._consumerSecret = this._datasource.getTwitterConsumerSecret();
    		this._callbackUrl = this._datasource.getTwitterCallback();

    		if ((this._consumerKey == null || (this._consumerKey != null && this._consumerKey.length() == 0)) &&
    		   (this._consumerSecret == null || (this._consumerSecret!= null && this._consumerSecret.length() == 0)) &&
    	       (this._callbackUrl == null || (this._callbackUrl != null && this._callbackUrl.length() == 0))){
    			result = false;
    		}

    	}

		return result;
	}
    
    
    private void storeLoginCredentials(String userId, String accessToken, String secretToken, String sreenName){
        // commit writes synchronously, so a getCurrentSavedTwitterSession call right after, as in
        // getOauthVerifier, sees the new values.
        SharedPreferences.Editor e = this.getSharedPreferences().edit();
        e.putString(OAUTH_USER_ID_PREFERENCES_KEY,userId);
        e.putString(OAUTH_ACCESS_TOKEN_PREFERENCES_KEY,accessToken);
        e.putString(OAUTH_SECRET_TOKEN_PREFERENCES_KEY,secretToken);
        e.putString(OAUTH_SCREEN_NAME_PREFERENCES_KEY,sreenName);
        
        e.commit();
    }
    
    
    private void removeLoginCredentials(){
        SharedPreferences.Editor e = this.getSharedPreferences().edit();
        e.remove(OAUTH_USER_ID_PREFERENCES_KEY);
        e.remove(OAUTH_ACCESS_TOKEN_PREFERENCES_KEY);
        e.remove(OAUTH_SECRET_TOKEN_PREFERENCES_KEY);
        e.remove(OAUTH_SCREEN_NAME_PREFERENCES_KEY);        
        e.commit();
    }
    
    
    private BKMTwitterSession getCurrentSavedTwitterSession(){
        SharedPreferences myPrefs = this.getSharedPreferences(); 
        // Missing keys default to an empty string, so a session that was only partly written, or
        // has been removed, reads as absent rather than as one with null fields.
        String userId = myPrefs.getString(OAUTH_USER_ID_PREFERENCES_KEY, "");
        String accessToken = myPrefs.getString(OAUTH_ACCESS_TOKEN_PREFERENCES_KEY, "");
        String secretToken = myPrefs.getString(OAUTH_SECRET_TOKEN_PREFERENCES_KEY,"");
        String screenName = myPrefs.getString(OAUTH_SCREEN_NAME_PREFERENCES_KEY,"");
        
        BKMTwitterSession result = null;

        // Example: a stored user id, access token and secret with an empty screen name yield null
        // here, and existTwitterSession then reports no session.
        if (userId.length() > 0 && accessToken.length() > 0 && secretToken.length() > 0 && screenName.length() > 0){
            result = new BKMTwitterSession(userId,accessToken,secretToken,screenName);
        }

        return result;
    }

    /**
     * Runs on a worker thread. It exchanges the verifier from the callback URL for an access
     * token, saves the tokens, then reports the session. On failure the used request token and
     * the client are dropped, so the next login starts afresh, and the delegate hears of the
     * failure on the main thread.
     */
    private void getOauthVerifier(String oauthVerifier) {

        try {

            Twitter twitter = this.getTwitterInstance();
            RequestToken requestToken = this.getTwitterRequestToken();
            Log.i(LOG_BKMTWITTER_TAG,"REQUEST TOKEN " + (requestToken != null ? "OBTAINED" : "MISSING"));
            // Any exception from this exchange or from the verifyCredentials calls below lands in
            // the catch, which reports the login as failed.
            AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, oauthVerifier);

            //Get user data
			String stringUserId = twitter.verifyCredentials().getId() + "";
			String stringAccessToken = accessToken.getToken();
			String stringSecretToken = accessToken.getTokenSecret();
            String stringScreenName = twitter.verifyCredentials().getScreenName();

            //SAVE TOKENS TO PREFERENCES
			this.storeLoginCredentials(stringUserId, stringAccessToken, stringSecretToken, stringScreenName);

			// The success callback is made on this worker thread, not the UI thread, unlike the
			// failure callback below.
			if (this._delegate != null){
				this._delegate.bkmTwitterDidLoginWithSessionInfo(this, this.getCurrentSavedTwitterSession());
			}

		} catch (Exception e) {
            Log.e(LOG_BKMTWITTER_TAG,"GET OAUTH VERIFIER " + e.getMessage());
            // Dropping the token and client means a retry starts with a fresh request token.
            this.cleanTwitterRequestToken();
            this.cleanTwitterInstance();
            if (this._delegate != null){
                this._activity.runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        _delegate.bkmTwitterDidLoginFailed(BKMTwitter.this);
                    }
                });
            }
		}

	}

    /**
     * Login for Twitter
     */
    public void login(){
		// With a saved session no WebView is shown; the delegate is told at once, on the caller's
		// thread.
		if (!this.existTwitterSession()){

            // The WebView is added to the activity's content view, so it overlays the existing
            // layout until one of the branches below removes it.
            final ViewGroup rootView = (ViewGroup) this._activity.getWindow().getDecorView().findViewById(android.R.id.content);

			this._webView = new WebView(this._activity);
			
			WebSettings settings = this._webView.getSettings();
			settings.setJavaScriptEnabled(true);
			
			this._webView.setVisibility(View.VISIBLE);
			
			rootView.addView(this._webView);

			
			// Finished page loads are tested for three outcomes in this order: denial, error, then
			// the callback URL. The flag inside lets only the first match act, so later loads such
			// as redirects after the callback are ignored.
			this._webView.setWebViewClient(new WebViewClient(){

                //Flag to prevent handling more than one web view change callback
                private boolean _webViewAllreadyResponse = false;

                private String extractParamFromUrl(String url, String paramName){
                    // Everything after the first '?' is parsed. For a URL with no '?', indexOf
                    // gives -1, so the substring starts at 0 and the whole URL is parsed.
                    String queryString = url.substring(url.indexOf("?",0)+ 1,url.length());
                    BKMTwitterQueryStringParser queryStringParser = new BKMTwitterQueryStringParser(queryString);
                    return queryStringParser.getQueryParamValue(paramName);
                }
				

                @Override
				public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon){

					Log.i("GoingSocial", "onPageStarted: " + url);
				}
				
				
				@Override
				public void onPageFinished(WebView view,String url){

                    // This is a plain substring test, so any finished URL containing "denied",
                    // even a callback URL with that word in it, ends the login as canceled before
                    // the callback branch is reached.
                    if (url.indexOf("denied") != -1 && !this._webViewAllreadyResponse){

                        this._webViewAllreadyResponse = true;
                        //CLEAN REUSE INSTANCE OBJECTS
                        cleanTwitterRequestToken();
                        cleanTwitterInstance();

                        ViewGroup parentView = (ViewGroup)  _webView.getParent();

                        parentView.removeView(_webView);

                        //Clean WebView object
                        _webView = null;

                        //Callback to delegate
                        if (_delegate != null){
                            _delegate.bkmTwitterDidLoginCanceled(BKMTwitter.this);
                        }
                    }
                    else if (url.indexOf("error=") != -1 && !this._webViewAllreadyResponse){
                        // An "error=" anywhere in the URL ends the login the same way as a denial,
                        // but the delegate hears of a failure instead of a cancel.
                        this._webViewAllreadyResponse = true;
                        //CLEAN REUSE INSTANCE OBJECTS
                        cleanTwitterRequestToken();
                        cleanTwitterInstance();
                        ViewGroup parentView = (ViewGroup)  _webView.getParent();

                        parentView.removeView(_webView);

                        //Clean WebView object
                        _webView = null;

                        //Callback to delegate
                        if (_delegate != null){
                            _delegate.bkmTwitterDidLoginFailed(BKMTwitter.this);
                        }
                    }
                    //WEBVIEW DONT CONTAIN ANY ERROR
					else if (url.startsWith(_callbackUrl) && !this._webViewAllreadyResponse){
                        this._webViewAllreadyResponse = true;
						

						try{
							//Check if is authorized

								if (url.indexOf(URL_TWITTER_OAUTH_TOKEN + "=") != -1){
									// The verifier is read on the UI thread and the exchange moves
									// to a worker, because getOauthVerifier makes blocking network
									// calls.
									String verifier = this.extractParamFromUrl(url,URL_TWITTER_OAUTH_VERIFIER);

                                    AsyncTask<String,Void,Void> asyncTask = new AsyncTask<String,Void,Void>(){

                                        @Override
                                        protected Void doInBackground(String... params) {

                                            String verifier = params[0];

                                            getOauthVerifier(verifier);

                                            return null;
                                        }
                                    };

                                    asyncTask.execute(new String[]{verifier});
								}
								
								// The WebView is removed right after the worker is started, so the
								// page is gone while the exchange is still running.
								ViewGroup parentView = (ViewGroup)  _webView.getParent();
								
								parentView.removeView(_webView);
								
								//Clean WebView object
								_webView = null;

							
						}
						catch (Exception e){
                            Log.e(LOG_BKMTWITTER_TAG,"PAGE LOAD FINISHED " + e.getMessage());
						}
					}
				}
				
			});

			// Fetching the request token is network work, so it runs in doInBackground;
			// onPostExecute then runs on the UI thread, where _webView can be touched.
			AsyncTask<Void,Void,String> asyncTask = new AsyncTask<Void,Void,String>(){
				
				@Override
				protected String doInBackground(Void... params) {
					
					String result = null;
					
					try {

						RequestToken requestToken = getTwitterRequestToken();
						
						// If no request token was obtained this throws, the exception is logged,
						// and null is handed to onPostExecute, which ends the login as failed.
						result = requestToken.getAuthenticationURL();
						
					} catch (Exception e) {
                        Log.e(LOG_BKMTWITTER_TAG,"LOGIN DO IN BACKGROUND " + e.getMessage());
					}
					
					return result;
				}
				
				
				@Override
				protected void onPostExecute(String result){
					
					// A non-null result is the authentication page; loading it hands control to
					// the WebViewClient above.
					if (result != null){
						_webView.loadUrl(result);
					}
					else{
						// Without a URL the WebView is removed and the login is reported as
						// failed, on the UI thread.
						ViewGroup parentView = (ViewGroup)  _webView.getParent();
						
						parentView.removeView(_webView);
						
						//Clean WebView object
						_webView = null;
						
						//Callback to delegate
						if (_delegate != null){
							_delegate.bkmTwitterDidLoginFailed(BKMTwitter.this);
						}
					}
					
					super.onPostExecute(result);
				}
				
			};
			
			asyncTask.execute();
		}
		else{
			if (this._delegate != null){
				this._delegate.bkmTwitterDidLoginWithSessionInfo(this, this.getCurrentSavedTwitterSession());
			}
		}
	}

	/**
	 * Removing the stored credentials makes existTwitterSession false at once, and dropping the
	 * client keeps the old access token out of later calls on this object.
	 */
	public void logout(){
        this.removeLoginCredentials();
        this.cleanTwitterRequestToken();
        this.cleanTwitterInstance();
	}

    /**
     * Reads the preferences on every call; nothing is held in memory.
     */
    public BKMTwitterSession getCurrentTwitterSession(){
        return this.getCurrentSavedTwitterSession();
    }

    public boolean existTwitterSession(){
    	return this.getCurrentTwitterSession() != null;
    }


    /**
     * Returns null without a saved session. The searcher receives this object's current Twitter
     * client, so a later logout here clears only this object's field, not the searcher's.
     */
    public BKMTwitterSearcher getTweetsSearcherForQuery(String query){

		BKMTwitterSearcher result = null;

        if (this.existTwitterSession()){
            result = new BKMTwitterSearcher(this.getTwitterInstance(),query);
        }

		return result;
    }

    /**
     * Same null rule as the searcher; the activity is passed on as well.
     */
    public BKMTwitterStreaming getStreamingForKeywords(String[] keywords){

		BKMTwitterStreaming result = null;

        if (this.existTwitterSession()){
            result = new BKMTwitterStreaming(this.getTwitterInstance(),keywords,this._activity);
        }

		return result;
    }


   /**
    * Without a saved session nothing is posted and no callback is made. The text travels as the
    * task parameter; a null text is skipped with no callback. Delegate results are called from
    * doInBackground, so on the worker thread.
    */
   public void postText(String text){
   		if (this.existTwitterSession()){

            AsyncTask<String,Void,Void> asyncTask = new AsyncTask<String,Void,Void>(){
                @Override
                protected Void doInBackground(String... params) {
                    Twitter twitter = BKMTwitter.this.getTwitterInstance();

                    if (params[0] != null){
                        String text  = params[0];

                        try {
                            twitter4j.Status status;
                            status = twitter.updateStatus(text);
                            // A null status counts as a failure, the same as a TwitterException;
                            // other exception types are not caught here.
                            if (status != null){
                                if (BKMTwitter.this._delegate != null){
                                    BKMTwitter.this._delegate.bkmTwitterDidPost(BKMTwitter.this);
                                }
                            }
                            else{
                                if (BKMTwitter.this._delegate != null){
                                    BKMTwitter.this._delegate.bkmTwitterDidPostFailed(BKMTwitter.this);
                                }
                            }
                        } catch (TwitterException e) {
                            Log.e(LOG_BKMTWITTER_TAG,"POST TEXT " + e.getMessage());
                            if (BKMTwitter.this._delegate != null){
                                BKMTwitter.this._delegate.bkmTwitterDidPostFailed(BKMTwitter.this);
                            }
                        }

                    }

                    return null;
                }
            };

            asyncTask.execute(text);

   		}
   }

   /**
    * Same pattern as postText: nothing happens without a session or with a null id, and the
    * delegate is called on the worker thread.
    */
   public void reweetTweetWithId(Long tweetId){
	   	if (this.existTwitterSession()){

            AsyncTask<Long,Void,Void> asyncTask = new AsyncTask<Long,Void,Void>(){
                @Override
                protected Void doInBackground(Long... params) {
                    Twitter twitter = BKMTwitter.this.getTwitterInstance();
                    if (params[0] != null){
                        Long tweetId  = params[0];
                        try {
                            twitter4j.Status result = twitter.retweetStatus(tweetId);
                            if (result != null){
                                if (BKMTwitter.this._delegate != null){
                                    BKMTwitter.this._delegate.bkmTwitterDidRetweet(BKMTwitter.this);
                                }
                            }
                            else{
                                if (BKMTwitter.this._delegate != null){
                                    BKMTwitter.this._delegate.bkmTwitterDidRetweetFailed(BKMTwitter.this);
                                }
                            }
                        } catch (TwitterException e) {
                            Log.e(LOG_BKMTWITTER_TAG,"RETWEET TWEET " + e.getMessage());
                            if (BKMTwitter.this._delegate != null){
                                BKMTwitter.this._delegate.bkmTwitterDidRetweetFailed(BKMTwitter.this);
                            }
                        }
                    }

                    return null;
                }
            };

            asyncTask.execute(tweetId);
        }
   }

   /**
    * Same pattern as reweetTweetWithId, using createFavorite and the favorite callbacks.
    */
   public void markAsFavoriteTweetWithId(Long tweetId){
	   if (this.existTwitterSession()){

           AsyncTask<Long,Void,Void> asyncTask = new AsyncTask<Long,Void,Void>(){
               @Override
               protected Void doInBackground(Long... params) {
                   Twitter twitter = BKMTwitter.this.getTwitterInstance();
                   if (params[0] != null){
                       Long tweetId  = params[0];
                       try {
                           twitter4j.Status result = twitter.createFavorite(tweetId);
                           if (result != null){
                               if (BKMTwitter.this._delegate != null){
                                   BKMTwitter.this._delegate.bkmTwitterDidMarkAsFavorite(BKMTwitter.this);
                               }
                           }
                           else{
                               if (BKMTwitter.this._delegate != null){
                                   BKMTwitter.this._delegate.bkmTwitterDidMarkAsFavoriteFailed(BKMTwitter.this);
                               }
                           }
                       } catch (TwitterException e) {
                           Log.e(LOG_BKMTWITTER_TAG,"MARK AS FAVOURITE TWEET " + e.getMessage());
                           if (BKMTwitter.this._delegate != null){
                               BKMTwitter.this._delegate.bkmTwitterDidMarkAsFavoriteFailed(BKMTwitter.this);
                           }
                       }
                   }

                   return null;
               }
           };

           asyncTask.execute(tweetId);
       }
   }

    /**
     * Same pattern as markAsFavoriteTweetWithId, using destroyFavorite and the unmark callbacks.
     */
    public void unmarkAsFavoriteTweetWithId(Long tweetId){
        if (this.existTwitterSession()){

            AsyncTask<Long,Void,Void> asyncTask = new AsyncTask<Long,Void,Void>(){
                @Override
                protected Void doInBackground(Long... params) {
                    Twitter twitter = BKMTwitter.this.getTwitterInstance();
                    if (params[0] != null){
                        Long tweetId  = params[0];
                        try {
                            twitter4j.Status result = twitter.destroyFavorite(tweetId);
                            if (result != null){
                                if (BKMTwitter.this._delegate != null){
                                    BKMTwitter.this._delegate.bkmTwitterDidUnmarkAsFavorite(BKMTwitter.this);
                                }
                            }
                            else{
                                if (BKMTwitter.this._delegate != null){
                                    BKMTwitter.this._delegate.bkmTwitterDidUnmarkAsFavoriteFailed(BKMTwitter.this);
                                }
                            }
                        } catch (TwitterException e) {
                            Log.e(LOG_BKMTWITTER_TAG,"UNMARK AS FAVOURITE  TWEET " + e.getMessage());
                            if (BKMTwitter.this._delegate != null){
                                BKMTwitter.this._delegate.bkmTwitterDidUnmarkAsFavoriteFailed(BKMTwitter.this);
                            }
                        }
                    }

                    return null;
                }
            };

            asyncTask.execute(tweetId);
        }
    }
   
   /**
    * The reply text is captured from the method parameter while the tweet id travels as the task
    * parameter; a null id skips the call with no callback.
    */
   public void replyTweetWithId(Long tweetId, String text){
	   if (this.existTwitterSession()){

           AsyncTask<Long,Void,Void> asyncTask = new AsyncTask<Long,Void,Void>(){
               @Override
               protected Void doInBackground(Long... params) {
                   Twitter twitter = BKMTwitter.this.getTwitterInstance();
                   if (params[0] != null){
                       Long tweetId  = params[0];
                       try {
                            StatusUpdate statusUpdate = new StatusUpdate(text);
                            // This links the new status to the given tweet, so it is posted as a
                            // reply rather than a standalone status.
                            statusUpdate.inReplyToStatusId(tweetId);
                            twitter4j.Status result = twitter.updateStatus(statusUpdate);

                            if (result != null){
                               if (BKMTwitter.this._delegate != null){
                                   BKMTwitter.this._delegate.bkmTwitterDidReply(BKMTwitter.this);
                               }
                            }
                            else{
                               if (BKMTwitter.this._delegate != null){
                                   BKMTwitter.this._delegate.bkmTwitterDidReplyFailed(BKMTwitter.this);
                               }
                            }
                       } catch (TwitterException e) {
                           Log.e(LOG_BKMTWITTER_TAG,"RETWEET TWEET " + e.getMessage());
                           if (BKMTwitter.this._delegate != null){
                               BKMTwitter.this._delegate.bkmTwitterDidReplyFailed(BKMTwitter.this);
                           }
                       }
                   }

                   return null;
               }
           };

           asyncTask.execute(tweetId);
       }
   }
}
