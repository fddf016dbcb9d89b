/*
 * Header view that fills itself with the mobile or the tablet header layout, chosen by the display
 * type in SSOConfiguration. Every constructor calls initView, so the view gets content whether it
 * is built from code or from XML.
 */
package es.veldevik.meltenex.singlesignon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConfiguration;

public class SSOHeaderView extends RelativeLayout {

    public SSOHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public SSOHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SSOHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates straight into this view, so calling it again appends a second copy of the header.
     */
    public void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (SSOConfiguration.getInstance().getDisplayType() == SSOConfiguration.SSODisplayType.SSODisplayMobile) {
            inflater.inflate(R.layout.sso_mobile_header, this, true);
        }else{
            inflater.inflate(R.layout.sso_tablet_header, this, true);
        }
    }
}
