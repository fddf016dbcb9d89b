/*
 * Mobile content detail screen that keeps the common detail behaviour and supplies the mobile news
 * detail resource and the news ad panel, removing the share button when the content has no URL.
 */
package es.veldevik.agents.sport.layout;

import android.view.View;
import android.widget.ImageView;

import com.solravia.bootstrap.Constants;

import es.veldevik.sport.R;

public class ContentDetailVIDMobileLayout extends ContentDetailCommonLayout {

	
	@Override
	protected void layoutInit() {
		super.layoutInit();

	}

	@Override
	protected void applyStyles(View layout) {
		super.applyStyles(layout);

	}

	@Override
	protected void asyncLoad() {
		super.asyncLoad();

	}

	@Override
	protected void drawLayout(View layout) {
		super.drawLayout(layout);
		
		/* Botón Compartir Desactivado si URL a compartir está vacio */
		ImageView btnShare = (ImageView)layout.findViewById(R.id.spt_share_button);
		// A null or empty URL leaves nothing to share, so the button is set GONE and takes no
		// space in the layout.
		if (mContent.mContentUrl == null || mContent.mContentUrl.length() <= 0) btnShare.setVisibility(View.GONE);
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
