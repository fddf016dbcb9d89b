/*
 * Holds static, process-wide settings that the social screens read: the activity, the container
 * that SocialManager adds its overlay panels to, the light or dark style, and whether mobile or
 * tablet layouts are used. Each value stays as set until its setter is called again.
 */
package es.veldevik.agents.sport.social;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.solravia.bootstrap.ApplicationManager;

public class SocialHelper {
	
	//Enums
	public enum SocialStyleType {SocialStyleTypeLight, SocialStyleTypeDark}
	
	//Attributes
	private static Activity _activity = null;
	/**
	 * Parent for SocialManager's overlay panels; it stays null until setContainerView is called,
	 * so set it before any panel opens.
	 */
	private static RelativeLayout _container = null;
	/**
	 * Dark unless changed; SocialManager reads it each time it mounts its view.
	 */
	private static SocialStyleType _styleType = SocialStyleType.SocialStyleTypeDark;
	/**
	 * True selects the mobile list layouts, false the tablet ones.
	 */
	private static boolean _isMobile = true;
    
    //Getters & setters-ApplicationManager
	public static ApplicationManager getInstance() {
        // The cast throws ClassCastException if the shared manager is not an ApplicationManager.
        return (ApplicationManager) BKMApplicationManager.getInstance();
    }
    
    //Getters & setters-MainView
    public static RelativeLayout getContainerView () {
    	return _container;
    }
    public static void setContainerView (RelativeLayout cont) {
    	_container = cont;
    }

    //Getters & setters-Activity
    public static Activity getActivity () {
    	return _activity;
    }
    public static void setActivity (Activity activity) {
    	_activity = activity;
    }    

	//Getters & setters-SocialStyleType
    public static SocialStyleType getSocialStyleType() {
    	return _styleType;
    }
    public static void setSocialStyleType (SocialStyleType style) {
    	_styleType = style;
    }    

    //Getters & setters-isMobile
    public static void setIsMobile (boolean isMobile) {
    	_isMobile = isMobile;
    }
    public static boolean getIsMobile () {
    	return _isMobile;
    }    
}
