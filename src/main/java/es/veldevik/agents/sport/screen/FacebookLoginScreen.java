/*
 * Runs a Facebook login as its own activity and returns the outcome to whoever started it.
 * onCreate builds the BKMFacebook helper with the inner callback and starts a login with UI, and
 * activity results are passed to the helper so it can complete that login. On success the callback
 * requests the extra permissions and then finishes with RESULT_OK and the access token; on failure
 * it finishes with RESULT_CANCELED. The remaining callbacks only print a message.
 */
package es.veldevik.agents.sport.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;

import es.veldevik.agents.sport.BKMFacebook.BKMFacebook;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookCallback;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookFeed;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookLoginScreen extends Activity {
    /**
     * Extra permissions requested after a successful login: birthday, email, publishing and
     * reading the stream.
     */
    private static final List<String> SPORT_PERMISSIONS = Arrays.asList("user_birthday", "email", "publish_actions", "read_stream");
    /**
     * Created in onCreate, which runs before any activity result can reach onActivityResult.
     */
    private BKMFacebook _facebook = null;
    private class FacebookCallback extends BKMFacebookCallback {
        
        @Override
        public void facebookDidLoginOk() {
            // Login alone does not end the screen; it finishes only once the permission request
            // calls back.
            _facebook.requestPermisssionsWithCallBack(SPORT_PERMISSIONS, new BKMFacebook.BKMFacebookSharerCallBack() {
                
                @Override
                public void callBack(Session session, Exception exception) {
                    
                    // The exception is not examined: the result is always RESULT_OK, with the
                    // current access token under the FacebookAccessToken key.
                    Bundle conData = new Bundle();
                    conData.putString("FacebookAccessToken", _facebook.getOauthTokenAccess().accessToken());
                    Intent intent = new Intent();
                    intent.putExtras(conData);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
        
        @Override
        public void facebookDidLoginFailedOnFacebookWithResponse(Exception exception) {
            System.out.println("LOGIN FAILED");
            // An intent with no extras is returned, so the caller sees RESULT_CANCELED and no
            // token.
            Intent intent = new Intent();
            setResult(RESULT_CANCELED,intent);
            finish();
        }
        
        /**
         * The callbacks from here on only log to standard output; none of them finishes the
         * activity.
         */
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
            System.out.println("POST SUCCESSFULL ON USER FEED. FEED ID: " + newPostId);
        }
        
        @Override
        public void facebookDidPostSuccessfullOnPageWithPostID(String newPostId) {
            System.out.println("POST SUCCESSFULL ON PAGE FEED. FEED ID: " + newPostId);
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
            System.out.println("DID COMMENT WITH ID: " + newCommentId);
        }
        
        @Override
        public void facebookDidCommentedFailedWithResponse(Exception exception) {
            System.out.println("DID FAILED COMMENT");
        }
        
        @Override
        public void facebookDidLikedSuccessfullForObjectId(String objectId) {
            System.out.println("DID LIKED SUCCESSFULL FOR ID: " + objectId);
        }
        
        @Override
        public void facebookDidLikedFailedForObjectIdAndResponse(String objectId, Exception exception) {
            System.out.println("DID LIKED FAILED FOR ID: " + objectId);
        }

        @Override
        public void facebookDidUnlikedSuccessfullForObjectId(String objectId) {
        	System.out.println("DID UNLIKED FOR ID: " + objectId);
        
        }

        @Override
        public void facebookDidUnlikedFailedForObjectIdAndResponse(
            String objectId, Exception exception) {
            System.out.println("DID UNLIKED FAILED FOR ID: " + objectId);
            
        }
        
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _facebook = new BKMFacebook(this, new FacebookCallback());
        // The login starts at once, so this activity lives only for the length of one login.
        _facebook.loginShowingUI(true);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // The helper receives every activity result so it can finish the login flow it started.
        _facebook.onActivityResult(requestCode, resultCode, data);
    }

}
