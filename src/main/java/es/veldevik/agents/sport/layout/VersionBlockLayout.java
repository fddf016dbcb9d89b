/*
 * Blocks use of the app with an alert. layoutInit parses the layout params into datas. drawLayout
 * then shows a dialog with the MSG text and a store button, which opens the URL panel with the URL
 * value.
 */
package es.veldevik.agents.sport.layout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.agents.sport.views.SPTLayout;
import es.veldevik.sport.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class VersionBlockLayout extends SPTLayout {

    /**
     * Starts as an empty map, so without params both lookups in drawLayout return null rather than
     * failing.
     */
    private HashMap<String, String> datas = new HashMap<String, String>();
    /**
     * Keys into datas. VERSION_CODE is not read in this class.
     */
    public static String VERSION_CODE = "VERSION_CODE";
    public static String MSG = "MSG";
    public static String URL = "URL";

    //------------------------------------------------------
    // Override BKMLayout
    //------------------------------------------------------
    @Override
    public List<String> getAvailableScreen() {
        return Arrays.asList(new String[]{Constants.SCREEN_PANEL_ID_VERSION_BLOCK});
    }

    @Override
    protected void layoutInit() {
        String params = this.getLayoutParams();
        if (params != null) {
            // Without params datas stays empty. drawLayout reads MSG and URL from it.
            this.datas = UtilsGson.fromStringToHashMap(params);
        }
    }

    @Override
    protected void drawLayout(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mScreen);
        // Only a positive button is set; the dialog uses the message from MSG and a fixed alert
        // title.
        builder.setMessage(datas.get(MSG)).setTitle(R.string.alert).setPositiveButton(R.string.go_store,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Opens the URL panel on top of the current stack with the URL value; a missing
                // URL passes null.
                ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_URL, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone,datas.get(URL));
            }


        });
        builder.create();
        builder.show();

    }

    @Override
    protected void asyncLoad() {
        // no-op
    }

    @Override
    protected void applyStyles(View view) {
    }

    @Override
    protected int getResourceId() {
        return R.layout.common_screen_version_block;
    }

    @Override
    protected String getAdType() {
        // No ad type and no fragment type for this layout.
        return null;
    }

    @Override
    protected String getFragmentType() {
        return null;
    }
}
