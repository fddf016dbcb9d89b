/*
 * Empty splash layout bound to the splash screen id. It only supplies its resource; the init,
 * draw, load and style steps do nothing.
 */
package es.veldevik.agents.sport.layout;

import android.view.View;

import com.meltenex.bcubecore.uimanagers.BKMLayout;
import com.solravia.bootstrap.Constants;

import es.veldevik.sport.R;

import java.util.Arrays;
import java.util.List;

public class SplashLayout extends BKMLayout {
    //------------------------------------------------------
    // Override BKMLayout
    //------------------------------------------------------
    @Override
    public List<String> getAvailableScreen() {
        // This layout is registered only for the splash screen id.
        return Arrays.asList(new String[]{Constants.SCREEN_PANEL_ID_SPLASH});
    }

    @Override
    protected void layoutInit() {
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
    protected int getResourceId() {
        // The splash content comes entirely from this layout resource.
        return R.layout.common_splash_layout;
    }
}
