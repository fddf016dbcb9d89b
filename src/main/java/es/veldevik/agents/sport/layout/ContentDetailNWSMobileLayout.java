/*
 * Supplies the mobile news detail screen's layout resource and ad panel type to the common
 * content-detail layout, passing each lifecycle step straight to it and returning no fragment
 * type.
 */
package es.veldevik.agents.sport.layout;

import android.view.View;

import com.solravia.bootstrap.Constants;

import es.veldevik.sport.R;

public class ContentDetailNWSMobileLayout extends ContentDetailCommonLayout {

	protected void layoutInit() {
		super.layoutInit();
	}
	
	protected void applyStyles(View view) {
		super.applyStyles(view);
	}
	
	protected void asyncLoad() {
		super.asyncLoad();
	}
	
	protected void drawLayout(View view) {
		super.drawLayout(view);
	}

	
	@Override
	protected int getResourceId() {
		return R.layout.mobile_content_detailnws_layout;
	}
	
	@Override
	protected String getAdType() {
		return Constants.ADS_PANEL_CONTENT_NWS;
	}

	@Override
	protected String getFragmentType() {
		return null;
	}

}
