/*
 * A message screen for accounts that need no activation. bkmInit does nothing, so bkmDrawLayout
 * does all the setup. It uses the view it is passed rather than getView() and sets the fonts of
 * the message and the button. Both the button and the back key close the whole SSO interface
 * instead of returning to another layout.
 */
package es.veldevik.meltenex.singlesignon.views.messages;

import android.view.View;
import android.widget.TextView;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConstants;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;

import java.util.HashMap;

public class SSOMsgActivationNotNecessary extends SSOLayoutFragment {

	
	/* ********************************************************************************************
	 * INTERFACE METHODS
	 **********************************************************************************************/
    @Override
    public void bkmInit() {
    	//Nada
    }
    
    @Override
    public void bkmDrawLayout(HashMap<String, Object> layoutDatas, View view) {
		//Inicializamos la vista
    	TextView mMsg = (TextView) view.findViewById(R.id.sso_msg_activation_not_necessary_message);
    	// The message uses the regular weight and the button the bold weight.
    	BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mMsg, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
    	
    	TextView mSubmit = (TextView) view.findViewById(R.id.sso_msg_activation_not_necessary_box);
    	BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mSubmit, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);
    	
    	mSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pressing the button ends the SSO flow just as the back key does.
				SSOLayoutManager.getInstance().closeSSOInterface((SSOMainActivity) getActivity());
			}
		});
    }
    
    @Override
    public boolean goBack() {
    	SSOLayoutManager.getInstance().closeSSOInterface((SSOMainActivity) getActivity());
		// Returning true tells the caller the back key was handled here.
		return true;
    }
    
	@Override
	public int getResourceLayoutMobile() {
		return R.layout.sso_mobile_msg_activation_not_necessary;
	}

	@Override
	public int getResourceLayoutTabletPortrait() {
		// Tablet portrait and landscape share the same layout.
		return R.layout.sso_tablet_msg_activation_not_necessary;
	}

	@Override
	public int getResourceLayoutTabletLandscape() {
		return R.layout.sso_tablet_msg_activation_not_necessary;
	}

}
