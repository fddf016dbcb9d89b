/*
 * Hosts the single sign-on flow as a layout. layoutInit turns the layout params into a map, picks
 * a panel (profile, login or open-URL) and calls showSSO, which configures the SSOManager
 * singleton and starts it. SSO results come back as named notifications to didReceiveNotification:
 * showSSO registers this layout for them, and onDestroy removes it. When the user picks Facebook,
 * FacebookLoginScreen is started for a result, and a returned token is kept in mAccessToken so the
 * next showSSO call starts SSO with that token instead of a panel. The end or failure of a
 * pre-roll ad also opens the login panel.
 */
package es.veldevik.agents.sport.layout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solderix.bkmlog.BKMLog;
import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.meltenex.bcubecore.managers.BKMLayoutManagerGoBackOptions;
import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.meltenex.bcubecore.uimanagers.BKMLayout;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Configuration;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.BKMFacebook.BKMFacebook;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookDelegate;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookFeed;
import es.veldevik.agents.sport.BKMFacebook.BKMFacebookUser;
import es.veldevik.agents.sport.adsystem.BKMAdInterface;
import es.veldevik.agents.sport.adsystem.BKMAdManagerPreRollDelegate;
import es.veldevik.agents.sport.beans.AppInfo;
import es.veldevik.agents.sport.beans.MenuItem;
import es.veldevik.agents.sport.screen.FacebookLoginScreen;
import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.meltenex.singlesignon.SSOConfiguration;
import es.veldevik.meltenex.singlesignon.SSOManager;
import es.veldevik.meltenex.singlesignon.utils.BKMNotificationCenter;
import es.veldevik.sport.MainActivity;
import es.veldevik.sport.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the delegate for SSO notifications and for pre-roll ads, so SSO events and the end of an
 * ad both come back into this layout.
 */
public class SSOLayout extends BKMLayout implements BKMNotificationCenter.BKMNotificationDelegate, BKMAdManagerPreRollDelegate {

    /**
     * PANEL_KEY is the key in the layout params that holds the panel name. PANEL_OPEN_URL is both
     * a panel name and the key of the URL value. Panel names are always compared ignoring case.
     */
    public static String PANEL_KEY          = "PANEL";
    public static String PANEL_LOGIN        = "LOGIN";
    public static String PANEL_PROFILE      = "PROFILE";
    public static String PANEL_OPEN_URL     = "OPEN_URL";

    //------------------------------------------------------
    // Variable
    //------------------------------------------------------
    private String mAccessToken = null;
    /**
     * Cleared on the first login display when ads are enabled, and on logout. Both login branches
     * in layoutInit make the same showSSO call, so the flag changes nothing else.
     */
    private boolean mFirstShown = true;
    /**
     * Read from the params only while null, so a value set by logout or by an open-URL start wins
     * over the params on later inits.
     */
    private String mPanel       = null;
    /**
     * Parsed from the open-URL param; only the OPEN_URL start in showSSO uses it.
     */
    private Uri mUri            = null;

    /**
     * Set when the user picks Facebook login; while true, a CLOSE notification on the profile
     * panel leaves the layout stack as it is.
     */
    private boolean mSelectedFaceboook = false;


    //------------------------------------------------------
    // Private
    //------------------------------------------------------
    private void navigateToStartLayout () {
        // Reset stack
        ApplicationManager.getInstance().navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackAllLayouts);

        // Get main screen
        MainActivity mainActivity = (MainActivity)BKMApplicationManager.getInstance().getMainScreen();

        // Get first item from app info
        AppInfo appInfo         = (AppInfo)ApplicationManager.getInstance().getAppInfo();
        // Pops every layout, then opens the first menu item from the app info (or home) as the new
        // root of the screen stack. If the main activity holds pending notification values, it
        // then clears that field, so they are used once, and opens the URL panel with them on top.
        MenuItem firstMenuItem  = appInfo.getFirstMenuItem();

        // Load first item menu
        if (firstMenuItem == null) {
            // No first menu item: fall back to the home panel.
            BKMApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_HOME, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack, null);
        } else {
            // Opens the item's panel with its navigation data and resets the screen stack, so the
            // start panel becomes the root.
            BKMApplicationManager.getInstance().navigate(firstMenuItem.mNavigationPanelId, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack, firstMenuItem.mNavigationDatas);
        }

        // If from notification
        if (mainActivity.mNotificationValues != null && mainActivity.mNotificationValues.length() > 0) {

            // Make notification string
            String value = mainActivity.mNotificationValues;

            // Cancel it
            mainActivity.mNotificationValues = null;

            // Go to
            BKMApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_URL, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, value);
        }
    }

    /**
     * Registers for the seven SSO notification names. LOGIN_CANCEL is registered, but
     * didReceiveNotification has no branch for it, so it does nothing.
     */
    private void addAllObserver() {
        SSOManager.getInstance().addObserverForNotificationName("SSO_MANAGER_NOTIFICATION_LOGIN_OK", this);
        SSOManager.getInstance().addObserverForNotificationName("SSO_MANAGER_NOTIFICATION_CLOSE", this);
        SSOManager.getInstance().addObserverForNotificationName("SSO_MANAGER_NOTIFICATION_LOGIN_FACEBOOK_SELECTED", this);
        SSOManager.getInstance().addObserverForNotificationName("SSO_MANAGER_NOTIFICATION_LOGIN_ERROR", this);
        SSOManager.getInstance().addObserverForNotificationName("SSO_MANAGER_NOTIFICATION_LOGIN_CANCEL", this);
        SSOManager.getInstance().addObserverForNotificationName("SSO_MANAGER_NOTIFICATION_LOGOUT", this);
        SSOManager.getInstance().addObserverForNotificationName("SSO_MANAGER_NOTIFICATION_LOGIN_CLOSE", this);
    }

    /**
     * Unregisters the same seven names. Called from onDestroy and when a Facebook token comes
     * back.
     */
    private void removeAllObserver() {
        SSOManager.getInstance().removeObserverForNotificationName("SSO_MANAGER_NOTIFICATION_LOGIN_OK", this);
        SSOManager.getInstance().removeObserverForNotificationName("SSO_MANAGER_NOTIFICATION_CLOSE", this);
        SSOManager.getInstance().removeObserverForNotificationName("SSO_MANAGER_NOTIFICATION_LOGIN_FACEBOOK_SELECTED", this);
        SSOManager.getInstance().removeObserverForNotificationName("SSO_MANAGER_NOTIFICATION_LOGIN_ERROR", this);
        SSOManager.getInstance().removeObserverForNotificationName("SSO_MANAGER_NOTIFICATION_LOGIN_CANCEL", this);
        SSOManager.getInstance().removeObserverForNotificationName("SSO_MANAGER_NOTIFICATION_LOGOUT", this);
        SSOManager.getInstance().removeObserverForNotificationName("SSO_MANAGER_NOTIFICATION_LOGIN_CLOSE", this);
    }

    /**
     * Reconfigures the manager on every call, then picks one start. A stored Facebook token wins
     * over the panel argument. OPEN_URL starts from mUri. Any other value is passed on as the SSO
     * panel code: layoutInit uses "8" for the profile and "1" for login.
     */
    private void showSSO(String panel) {
        // Register to manager notification
        addAllObserver();

        // SSO Manager instance
        SSOManager sso = SSOManager.getInstance();

        // Setup
        Configuration config = new Configuration();
        // The app id and secret key come from a fresh Configuration on each start.
        sso.setAppId(config.getSSOAppId());
        sso.setSecretKey(config.getSSOSecretKey());

        // Setup context
        sso.setContext(ApplicationManager.getInstance().getContext());

        // Setup display type
        if (Constants.SPT_IS_TABLET) {
            // The tablet display type is chosen from SPT_IS_TABLET, and the mobile type otherwise.
            sso.setDisplayMobile(SSOConfiguration.SSODisplayType.SSODisplayTablet);
        } else {
            sso.setDisplayMobile(SSOConfiguration.SSODisplayType.SSODisplayMobile);
        }

        // Server config
        sso.setApplicationForceLogin(true);
        // Forced login, the production server config and SSL are set again on every start.
        sso.setServerConfiguration(SSOConfiguration.SSOServerConfig.SSOServerConfigPro);
        sso.setSSLStatus(SSOConfiguration.SSOSSLStatus.SSOSSLStatusEnable);

        // Specific
        sso.setMobileLoginBackgroundResource(R.drawable.c_sso_splashscreen);
        // Both display types get the same splash drawable as their login background.
        sso.setTabletLoginBackgroundResource(R.drawable.c_sso_splashscreen);

        // Exception
        try {
            // Decide who start SSO
            if (mAccessToken != null && mAccessToken.length() > 0) {
                // Once onActivityResult has stored a token, every later start goes through this
                // branch and the panel argument is ignored.
                sso.startSSOWithFbLogin(mAccessToken, ApplicationManager.getInstance().getMainScreen());
            } else {
                if (panel.equalsIgnoreCase(PANEL_OPEN_URL)) {
                    // Without a parsed URI no SSO start happens for OPEN_URL, but mPanel still
                    // becomes LOGIN.
                    if (mUri != null) {
                        sso.startSSOWithUri(mUri, ApplicationManager.getInstance().getMainScreen());
                    }
                    // The next layoutInit will therefore show the login panel instead of reopening
                    // the URL.
                    mPanel = PANEL_LOGIN;
                } else {
                    // Starts SSO on the given panel code, such as "1" for login.
                    sso.startSSO(panel, ApplicationManager.getInstance().getMainScreen());
                }
            }
        }catch (Exception e) {
            // A failure from any start is printed and swallowed, so the layout stays open with no
            // SSO screen shown.
            e.printStackTrace();
        }
    }

    //------------------------------------------------------
    // Notification implementation
    //------------------------------------------------------
    @Override
    public void didReceiveNotification(String notification, HashMap<String, Object> map) {
        // Notification names are matched ignoring case. An unknown name does nothing.
        if (notification != null) {
            if (notification.equalsIgnoreCase("SSO_MANAGER_NOTIFICATION_LOGIN_OK")) {
                // Login success goes to the start layout only when the manager sends a data map
                // with it.
                if (map != null) {
                    // Go to start menu
                    navigateToStartLayout();
                }
            } else if (notification.equalsIgnoreCase("SSO_MANAGER_NOTIFICATION_LOGIN_FACEBOOK_SELECTED")) {
                // Get one intent for register layout in facebook
                mSelectedFaceboook = true;
                // Opens the Facebook login screen with request code 90. onActivityResult does not
                // check that code; it picks up the token from any result.
                Intent intent = new Intent(BKMApplicationManager.getInstance().getContext(), FacebookLoginScreen.class);
                startActivityForResult(intent, 90);
            } else if (notification.equalsIgnoreCase("SSO_MANAGER_NOTIFICATION_LOGIN_CLOSE")) {
                // Kill SSO activity and close all
                ((Activity) map.get("SSO_MANAGER_NOTIFICATION_ACTIVITY")).finish();
                // The LOGIN_CLOSE branch needs a map holding the SSO Activity under
                // SSO_MANAGER_NOTIFICATION_ACTIVITY. That activity is finished first, then every
                // layout is popped with destruction.
                ApplicationManager.getInstance().navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackAllDestruction);
            } else if (notification.equalsIgnoreCase("SSO_MANAGER_NOTIFICATION_LOGOUT")) {
                // After logout, later inits show the login panel. mFirstShown is cleared as well.
                mPanel = PANEL_LOGIN;
                mFirstShown = false;

                // Every delegate callback is empty. The BKMFacebook instance exists only to call
                // logout on the current screen.
                BKMFacebook facebook = new BKMFacebook(mScreen, new BKMFacebookDelegate() {
                    @Override
                    public void facebookDidLoginOk() {
                    }

                    @Override
                    public void facebookDidRetrievedUserInfo(BKMFacebookUser user) {
                    }

                    @Override
                    public void facebookDidRetrievedUserFeeds(ArrayList<BKMFacebookFeed> arrayList) {
                    }

                    @Override
                    public void facebookDidRetrievedPageFeeds(ArrayList<BKMFacebookFeed> arrayList) {
                    }

                    @Override
                    public void facebookDidPostSuccessfullOnUserFeedsWithPostID(String postId) {
                    }

                    @Override
                    public void facebookDidPostFailedOnUserFeedsWithResponse(Exception e) {
                    }

                    @Override
                    public void facebookDidCommentedSuccessfullWithCommentId(String commentId) {
                    }

                    @Override
                    public void facebookDidCommentedFailedWithResponse(Exception e) {
                    }

                    @Override
                    public void facebookDidLikedSuccessfullForObjectId(String likeId) {
                    }

                    @Override
                    public void facebookDidLikedFailedForObjectIdAndResponse(String likeId, Exception e) {
                    }

                    @Override
                    public void facebookDidUnlikedSuccessfullForObjectId(String likeId) {
                    }

                    @Override
                    public void facebookDidUnlikedFailedForObjectIdAndResponse(String likeId, Exception e) {
                    }

                    @Override
                    public void facebookDidLoginFailedOnFacebookWithResponse(Exception e) {
                    }

                    @Override
                    public void facebookDidPostSuccessfullOnPageWithPostID(String postId) {
                    }

                    @Override
                    public void facebookDidPostFailedOnPageWithResponse(Exception e) {
                    }
                });

                facebook.logout();
            } else if (notification.equalsIgnoreCase("SSO_MANAGER_NOTIFICATION_CLOSE")) {
                // CLOSE on the profile panel pops all layouts unless Facebook was selected. On the
                // open-URL panel it pops them with destruction. On the login panel it does
                // nothing.
                if (PANEL_PROFILE.equalsIgnoreCase(mPanel)) {
                    if (!mSelectedFaceboook)
                        BKMApplicationManager.getInstance().navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackAllLayouts);
                } else if (PANEL_OPEN_URL.equalsIgnoreCase(mPanel)) {
                    BKMApplicationManager.getInstance().navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackAllDestruction);
                }
            } else if (notification.equalsIgnoreCase("SSO_MANAGER_NOTIFICATION_LOGIN_ERROR")) {
                // Shows the map's "datas" entry in a long toast.
                Toast.makeText(ApplicationManager.getInstance().getContext(), "Notification: " + map.get("datas"), Toast.LENGTH_LONG).show();
            }
        }
    }


    //------------------------------------------------------
    // BKMLayout
    //------------------------------------------------------
    @Override
    public List<String> getAvailableScreen() {
        // This layout is offered only for the SSO screen id.
        return Arrays.asList(new String[]{Constants.SCREEN_PANEL_ID_SSO});
    }

    /**
     * Example: params {"PANEL":"PROFILE"} set mPanel to PROFILE and call showSSO("8"). Missing
     * params, params that do not parse, or an unknown panel fall through to the login default.
     */
    @Override
    protected void layoutInit() {
        // Get intent params
        String sParams = getLayoutParams();
        if (sParams != null) {
            // The params string is parsed into a string map; a null result skips to the default.
            HashMap<String, String> hParams = UtilsGson.fromStringToHashMap(sParams);
            if (hParams != null) {

                // Check if must show Profile or Login
                if (mPanel == null) {
                    // Only the first init, or an init after a reset, takes the panel from the
                    // params.
                    mPanel = hParams.get(PANEL_KEY);
                }


                // Profile
                if (PANEL_PROFILE.equalsIgnoreCase(mPanel)) {
                    // PROFILE
                    showSSO("8");
                    return;
                } else if (PANEL_LOGIN.equalsIgnoreCase(mPanel)) {
                    // LOGIN
                    if (mFirstShown && Constants.SPT_AD_ENABLED) {
                        // Both branches open the login panel ("1"); the first one also clears the
                        // first-shown flag.
                        mFirstShown = false;
                        showSSO("1");
                        return;
                    } else {
                        showSSO("1");
                        return;
                    }
                } else if (PANEL_OPEN_URL.equalsIgnoreCase(mPanel)) {
                    // Other url (terms of use, ect.)
                    String url = hParams.get(PANEL_OPEN_URL);
                    if (url != null) {
                        // The URL is stored under the PANEL_OPEN_URL key; without it mUri keeps
                        // its earlier value.
                        mUri = Uri.parse(url);
                    }

                    // Passes "OPEN_URL", so showSSO takes the URI path.
                    showSSO(mPanel);
                    return;
                }
            }
        }

        // Show login by default
        BKMLog.logE("SSOLayout - Missing intent params, show by default login panel");
        // Login is the fallback panel.
        showSSO("1");
    }

    @Override
    protected void drawLayout(View view) {
    }

    @Override
    protected void asyncLoad() {
    }

    @Override
    protected void applyStyles(View view) {
    }

    @Override
    public int getResourceId() {
        // The resource ID comes back empty; the SSO screens are opened by the manager.
        return R.layout.common_sso_layout;
    }


    //------------------------------------------------------
    // ActivityCycle
    //------------------------------------------------------
    @Override
    public void onDestroy() {
        // Unregisters so later SSO notifications no longer reach a destroyed layout.
        super.onDestroy();

        // Unregister notification
        removeAllObserver();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    //------------------------------------------------------
    // onActivityResult
    //------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent or missing extras change nothing.
        super.onActivityResult(requestCode, resultCode, data);

        // Get intent datas (no intent when the login screen was cancelled)
        Bundle datas = data != null ? data.getExtras() : null;

        // Check values
        if (datas != null) {

            // Get access token
            String accessToken = datas.getString("FacebookAccessToken");
            // An empty token is ignored. A non-empty one removes all observers and is kept for the
            // next showSSO, which registers them again.
            if (accessToken != null && accessToken.length() > 0) {

                // Remove all SSO observer
                removeAllObserver();

                // Keep token for the next SSO start
                mAccessToken = accessToken;
            }
        }
    }


    //------------------------------------------------------
    // BKMAdManagerPreRollDelegate
    //------------------------------------------------------
    @Override
    public void bkmAdManagerPreRollStart(BKMAdInterface adSystem) {
    }

    @Override
    public void bkmAdManagerPreRollEnd(BKMAdInterface adSystem) {
        // When the ad ends or fails, the login panel opens; the start of the ad does nothing.
        showSSO("1");
    }

    @Override
    public void bkmAdManagerPreRollFailed(BKMAdInterface adSystem) {
        showSSO("1");
    }
}
