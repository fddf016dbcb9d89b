/*
 * A message screen that asks the user to activate the account from an email. bkmDrawLayout sets
 * the fonts, then builds the message as HTML from two string resources with the address in bold
 * between them. Back returns to the login layout.
 */
package es.veldevik.meltenex.singlesignon.views.messages;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConstants;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;

import java.util.HashMap;

public class SSOMsgEmailActivation extends SSOLayoutFragment {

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
    	TextView mMsg = (TextView) view.findViewById(R.id.sso_msg_active_account_message);
    	BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mMsg, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
    	
    	TextView mMsgAlert = (TextView) view.findViewById(R.id.sso_msg_alert_message);
    	BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mMsgAlert, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
    	//Cargamos el email para mostrar en el texto
    	if(layoutDatas != null && layoutDatas.size() != 0){
    		// Read under the literal key "email", not the shared data key; if it is missing, the
    		// word "null" ends up in the message.
    		String email = (String) layoutDatas.get("email");
    	
    		String oTag = "<b>";
    		String cTag = "</b>";
    	
    		String text = getString(R.string.sso_msg_active_text);
    		text += oTag;
    		text += " " + email + " ";
    		text += cTag;
    		text += getString(R.string.sso_msg_active_text_2);
    	
    		// Html.fromHtml turns the <b> tags into bold spans before the text is set.
    		mMsg.setText(Html.fromHtml(text));
    	}
    }
    
    @Override
    public boolean goBack() {
    	//Volvemos al login
    	SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_LOGIN, null, true);
		return true;
    }
    
	@Override
	public int getResourceLayoutMobile() {
		return R.layout.sso_mobile_msg_active_account;
	}

	@Override
	public int getResourceLayoutTabletPortrait() {
		return R.layout.sso_tablet_msg_active_account;
	}

	@Override
	public int getResourceLayoutTabletLandscape() {
		return R.layout.sso_tablet_msg_active_account;
	}	

}
