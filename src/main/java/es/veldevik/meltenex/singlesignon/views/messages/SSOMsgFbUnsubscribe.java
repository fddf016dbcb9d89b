/*
 * A screen that unlinks the user's Facebook account. bkmDrawLayout keeps the user's name from the
 * layout data, while bkmInit sets the fonts and starts LogoutFbAsyncTask. That task shows the
 * loading indicator, calls SSODataManager.ssoFbUnlink off the UI thread, hides the indicator and
 * passes the response to displayServer. On success displayServer shows the name with the unlinked
 * text, and on failure a toast. It then wires the button to open the profile if the server reports
 * the unlink, or login otherwise. Back closes SSO at any time.
 */
package es.veldevik.meltenex.singlesignon.views.messages;

import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConstants;
import es.veldevik.meltenex.singlesignon.SSODataManager;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.beans.response.SSOUnregisterFbResponse;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;

import java.util.HashMap;

public class SSOMsgFbUnsubscribe extends SSOLayoutFragment {
	
	/**
	 * Set by bkmDrawLayout and read by displayServer when the response arrives. If it is still
	 * null then, the message shows "null".
	 */
	private String mNameUser = null;
	
	/* ********************************************************************************************
	 * INTERFACE METHODS
	 **********************************************************************************************/

    @Override
    public void bkmInit() {
    	View container = getView();
    	// Without a view, neither the fonts nor the unlink request are started.
    	if(container != null){
	    	//Cargamos las fuentes de la vista
	    	initializeFonts(container);
    	
	    	//Desvinculamos la cuenta de Facebook en el servidor
	    	LogoutFbAsyncTask logoutFbAsyncTask = new LogoutFbAsyncTask();
	    	logoutFbAsyncTask.execute();
    	}
    }
    
    @Override
    public void bkmDrawLayout(HashMap<String, Object> layoutDatas, View view) {
		//Inicializamos la vista
    	if(layoutDatas != null && layoutDatas.size() != 0){
    		TextView mMsg = (TextView) view.findViewById(R.id.sso_msg_unsubscribe_fb_message);
        	BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mMsg, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
        	
        	TextView mSubmit = (TextView) view.findViewById(R.id.sso_msg_unsubscribe_fb_box);
        	BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mSubmit, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);
        	
        	// Read under the literal key "name", not the shared data key.
        	mNameUser = (String) layoutDatas.get("name");
    	}
    }
    
    @Override
    public boolean goBack() {
    	SSOLayoutManager.getInstance().closeSSOInterface((SSOMainActivity) getActivity());
    	return true;
    }
    
	@Override
	public int getResourceLayoutMobile() {
		return R.layout.sso_mobile_msg_unsubscribe_fb;
	}

	@Override
	public int getResourceLayoutTabletPortrait() {
		return R.layout.sso_tablet_msg_unsubscribe_fb;
	}

	@Override
	public int getResourceLayoutTabletLandscape() {
		return R.layout.sso_tablet_msg_unsubscribe_fb;
	}
	
	/* ********************************************************************************************
	 * PRIVATE METHODS
	 **********************************************************************************************/
	private void initializeFonts(View layout){
		// A null layout is skipped so the method can be called before a view exists.
		if(layout != null){
			TextView lSubmit = (TextView) layout.findViewById(R.id.sso_msg_unsubscribe_fb_box);
			TextView mMsg = (TextView) layout.findViewById(R.id.sso_msg_unsubscribe_fb_message);
			
			BKMTypefaceUtils.assignFontFaceToTextView(getContext(), lSubmit, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);
			BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mMsg, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
		}
	}
	
	/**
	 * Declared final so the click listener below can capture the response.
	 */
	private void displayServer(final SSOUnregisterFbResponse result){
		View container = getView();
		// With no view or a null response nothing is shown, and the button gets no listener from
		// here.
		if(container != null && result != null){
			if(result.isResponseOk()){
				//Desenlace correcto
				TextView mMsg = (TextView) container.findViewById(R.id.sso_msg_unsubscribe_fb_message);
	    	
				String oTag = "<b><font color=#39587f>";
				String cTag = "</b></font>";
			
				// For example, the name "Ana" gives "<b><font color=#39587f>Ana</b></font>"
				// followed by the unlink text. Unlike the other screens, no spaces are added
				// around the name.
				String text = oTag + mNameUser + cTag;
				text += getString(R.string.sso_msg_unsubscribe_fb_text);
			
				mMsg.setText(Html.fromHtml(text));	    	
			}else{
				//Desenlace incorrecto
				SSOLayoutManager.getInstance().showToast(getContext(), getString(R.string.sso_error_generic_services), Toast.LENGTH_LONG);
			}

	    	// The listener is set after both success and failure, so the user can always leave the
	    	// screen.
	    	TextView mSubmit = (TextView) container.findViewById(R.id.sso_msg_unsubscribe_fb_box);
	    	mSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The route depends on mUnregisterFb.isUnlink(), not on isResponseOk(). A
					// response without an unlink body, or with isUnlink() false, leads to login; a
					// confirmed unlink leads to the profile.
					if (result == null || result.mUnregisterFb == null || !result.mUnregisterFb.isUnlink()) {
						SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_LOGIN, null, true);
					}else{
						SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_PROFILE, null, true);
					}
				}
			});
		}
	}
	
	/* ********************************************************************************************
	 * ASYNC TASKS
	 **********************************************************************************************/
	private class LogoutFbAsyncTask extends AsyncTask<Void, Void, SSOUnregisterFbResponse>{
		
		@Override
        protected void onPreExecute() {
            
            showLoading();
		 }
 
		@Override
		protected SSOUnregisterFbResponse doInBackground(Void... params) {
			// Runs on a background thread and takes no parameters; the response may be null, which
			// displayServer handles.
			return SSODataManager.getInstance().ssoFbUnlink();
		}
		
		@Override
        protected void onPostExecute(SSOUnregisterFbResponse result) {
            
			// The indicator is hidden before the result is drawn, so the message or toast is not
			// covered.
			hideLoading();
			//El servidor ha dado una respuesta
			//Mostraremos el desenlace de las peticiones con el servidor
			displayServer(result);
		}
	}
}
