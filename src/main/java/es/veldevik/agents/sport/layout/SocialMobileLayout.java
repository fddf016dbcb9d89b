/*
 * Menu-screen layout that shows the social module. drawLayout sets up the static SocialHelper
 * (activity, mobile flag, light style, container), then creates a SocialManager once and adds its
 * view to the social container. Back presses and destruction are passed on to that manager. The
 * helper's mobile flag comes from SPT_IS_TABLET, while the container layout is chosen from
 * BKM_IS_TABLET.
 */
package es.veldevik.agents.sport.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.social.SocialHelper;
import es.veldevik.agents.sport.social.SocialManager;
import es.veldevik.agents.sport.views.SPTLayout;
import es.veldevik.sport.R;

import java.util.Arrays;
import java.util.List;

public class SocialMobileLayout extends SPTLayout  {

    /**
     * Created on the first drawLayout. Later draws set up the helper again but reuse this manager
     * without adding its view twice.
     */
    private SocialManager _socialManager = null;


    //------------------------------------------------------
    // BKMLayout Override
    //------------------------------------------------------

    @Override
    public List<String> getAvailableScreen() {
        return Arrays.asList(new String[]{Constants.SCREEN_PANEL_ID_MENU});
    }

    @Override
    protected void layoutInit() {
        super.layoutInit();

    }

    @Override
    protected void applyStyles(View view) {
        super.applyStyles(view);
    }

    @Override
    protected void asyncLoad() {
        super.asyncLoad();
    }

    @Override
    protected void drawLayout(View view) {
        super.drawLayout(view);

        setShowTitle(getString(R.string.text_title_social), false, view);

        // Social init
        SocialHelper.setActivity(mScreen);
        // SocialHelper is static, so each draw overwrites the activity, flag, style and container
        // set by earlier draws.
        SocialHelper.setIsMobile(!Constants.SPT_IS_TABLET);
        SocialHelper.setSocialStyleType(SocialHelper.SocialStyleType.SocialStyleTypeLight);
        SocialHelper.setContainerView((RelativeLayout) view.findViewById(R.id.social_container_mio));

        if (_socialManager == null) {
            // SocialManager
            int layout = (!Constants.BKM_IS_TABLET) ? R.layout.mobile_social_main_container
                    : R.layout.tablet_social_main_container;
            _socialManager = new SocialManager(layout);

            // Add view
            LinearLayout socialContainer = (LinearLayout) view.findViewById(R.id.social_container);
            socialContainer.addView(_socialManager.getView());
        }


    }

    /**
     * The back key: closes the open detail, writer or message; false when none was open.
     */
    public boolean goBack() {
        // With no manager yet, the back key is not consumed.
        return _socialManager != null && _socialManager.goBack();
    }

    @Override
    protected int getResourceId() {
        return R.layout.mobile_social_layout;
    }

    @Override
    protected String getAdType(){
        return Constants.ADS_PANEL_CONTENT_SOCIAL;
    }

    @Override
    protected String getFragmentType() {
        // No fragment type: this layout has no fragment.
        return null;
    }

    @Override
    protected boolean getMustDisplaySecondaryMenu() {
        // This layout shows the secondary menu.
        return true;
    }

    //------------------------------------------------------
    // Activity Cycle
    //------------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The manager is destroyed together with this layout, if one was created.
        if (_socialManager != null)
            _socialManager.onDestroy();

    }

}
