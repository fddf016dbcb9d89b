/*
 * A screen confirming a Facebook registration. bkmInit sets the fonts and wires the button to
 * goBack. bkmDrawLayout reads the SSOUser from the layout data and builds an HTML greeting: the
 * user's name in bold and colour, then two more texts on their own lines. goBack tells the
 * notification center of the login for that same user and then closes SSO, so the button and the
 * back key end the flow the same way.
 */
package es.veldevik.meltenex.singlesignon.views.messages;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConstants;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.SSONotificationCenter;
import es.veldevik.meltenex.singlesignon.beans.SSOUser;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;

import java.util.HashMap;

public class SSOMsgFbRegistrationOk extends SSOLayoutFragment {

	/* ********************************************************************************************
	 * INTERFACE METHODS
	 **********************************************************************************************/
	
    @Override
    public void bkmInit() {
    	View container = getView();
    	// getView() may be null if no view exists yet; then no fonts or click listener are set.
    	if(container != null){
	    	//Cargamos su inicialización
	    	//Tipografía
	    	TextView mMsg = (TextView) container.findViewById(R.id.sso_msg_registration_fb_ok_message);
	    	BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mMsg, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
	    	
	    	TextView mSubmit = (TextView) container.findViewById(R.id.sso_msg_registration_fb_ok_box);
	    	BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mSubmit, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);
	    	
	    	mSubmit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Delegating to goBack keeps the login notification in one place.
					goBack();
				}
			});
    	}
    }
    
    @Override
    public void bkmDrawLayout(HashMap<String, Object> layoutDatas, View view) {
    	SSOUser user = null;
		if(layoutDatas != null){
			user = (SSOUser) layoutDatas.get(SSOMainActivity.SSO_MAIN_ACTIVITY_DATAS_KEY);
		}
		
		// An empty name still lets the greeting be built when no user was passed.
		String nameUser = "";
		if(user != null){
			nameUser = user.mName;
		}
		
		TextView mMsg = (TextView) view.findViewById(R.id.sso_msg_registration_fb_ok_message);
		
		// The opening tag makes the name bold and sets its colour.
		String oTag = "<b><font color=#39587f>";
		String cTag = "</b></font>";
		
		String text = getString(R.string.sso_msg_registration_fb_ok_text_1);
		// For example, the name "Ana" adds "<b><font color=#39587f> Ana </b></font>" after the
		// first text. The <br> tags then put the second text on a new line and the third after a
		// blank line.
		text += oTag + " " + nameUser + " " + cTag;
		text += "<br>" + getString(R.string.sso_msg_registration_fb_ok_text_2);
		text += "<br><br>" + getString(R.string.sso_msg_registration_fb_ok_text_3);
		
		mMsg.setText(Html.fromHtml(text));
    }
    
    @Override
	protected void onOrientationChange(int fromOrientation, int toOrientation) {
	    
	}
    
    @Override
    public boolean goBack() {
    	// The app is told of the login only now, so that its menu opens after this message
    	SSONotificationCenter.getInstance().notifyLoginOk((SSOUser) getLayoutAdditionalDatas().get(SSOMainActivity.SSO_MAIN_ACTIVITY_DATAS_KEY));
    	//Cerramos el SSO
    	SSOLayoutManager.getInstance().closeSSOInterface((SSOMainActivity) getActivity());
		// Returning true marks the back key as handled.
		return true;
    }
    
	@Override
	public int getResourceLayoutMobile() {
		return R.layout.sso_mobile_msg_registration_fb_ok;
	}

	@Override
	public int getResourceLayoutTabletPortrait() {
		return R.layout.sso_tablet_msg_registration_fb_ok;
	}

	@Override
	public int getResourceLayoutTabletLandscape() {
		return R.layout.sso_tablet_msg_registration_fb_ok;
	}
}
