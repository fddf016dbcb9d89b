/*
 * A screen with an empty layout that relays activity results to registered Facebook login
 * listeners. Listeners can be added or removed at any time, and each result reaching
 * onActivityResult is handed to every listener in registration order.
 */
package es.veldevik.agents.sport.screen;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.social.SocialFacebookEventsInterface;
import es.veldevik.sport.R;

import java.util.ArrayList;

public class EmptyScreen extends SPTScreen{

    private ArrayList<SocialFacebookEventsInterface> facebookListeners = null;
    
    public EmptyScreen() {
    	super();
    }
    
    /**
     * The list is created on the first add; a listener added twice is called twice per result.
     */
    public void addFacebookLoginListener(SocialFacebookEventsInterface listener){
        if (facebookListeners==null)
            facebookListeners = new ArrayList<SocialFacebookEventsInterface>();
        
        facebookListeners.add(listener);
    }
    
    /**
     * Removes one occurrence and does nothing if no listener was ever added.
     */
    public void removeFacebookLoginListener(SocialFacebookEventsInterface listener){
        if (facebookListeners!=null) {
        	facebookListeners.remove(listener);
        }
    }
    
    @Override
    public int getResourceId() {
        return R.layout.common_screen_empty;
    }

    @Override
    public RelativeLayout getLayoutContainerView() {
        return super.getLayoutContainerView();
    }
    
    @Override
	public String getScreenId() {
		return Constants.SCREEN_PANEL_ID_EMPTY;
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // The base handling always runs first; with no listeners registered, nothing else happens.
        if (facebookListeners!=null) {
            for (SocialFacebookEventsInterface listener:facebookListeners) {
                listener.facebookLoginResult(requestCode, resultCode, data);
            }
        }
    }

}
