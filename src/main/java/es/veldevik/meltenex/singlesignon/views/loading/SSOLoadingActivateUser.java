/*
 * A loading screen that activates a user account. bkmDrawLayout reads one string from the layout
 * data and splits it into a nick and a code. It then starts ActivateUserAsyncTask, which shows the
 * loading indicator, calls SSODataManager.ssoActivateUser off the UI thread, hides the indicator
 * and hands the nick and response to displayActivationResponse. Success opens the first-login
 * layout with the nick; any failure returns to login with a toast. The return button and the back
 * key also go to login.
 */
package es.veldevik.meltenex.singlesignon.views.loading;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConstants;
import es.veldevik.meltenex.singlesignon.SSODataManager;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.beans.response.SSODefaultResponse;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;

import java.util.HashMap;

public class SSOLoadingActivateUser extends SSOLayoutFragment {
	
	/**
	 * Expects params[0] as the nick and params[1] as the activation code, the order bkmDrawLayout
	 * passes them in.
	 */
	private class ActivateUserAsyncTask extends AsyncTask<String, Void, SSODefaultResponse>{
		
		/**
		 * Set in doInBackground and read again in onPostExecute, so the nick reaches the success
		 * screen.
		 */
		private String mNick = null;
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
		 }
 
		@Override
		protected SSODefaultResponse doInBackground(String... params) {
			SSODefaultResponse respData = null;
			// With fewer than two params no request is made and null is returned, which
			// displayActivationResponse reports as the generic error.
			if(params != null && params.length >= 2){
				mNick = params[0];
				String code = params[1];
				respData = SSODataManager.getInstance().ssoActivateUser(mNick, code);
			}			
			return respData;
		}
		
		@Override
        protected void onPostExecute(SSODefaultResponse result) {
			super.onPostExecute(result);
			hideLoading();
			displayActivationResponse(mNick, result);
		}
	}
    
    /* ********************************************************************************************
	 * INTERFACE METHODS
	 **********************************************************************************************/
    
    @Override
    public void bkmInit() {
    	//Cargo las vistas del layout y las inicializo
    	//Tipografías del formulario
    	TextView mSubmit = (TextView) getView().findViewById(R.id.sso_loading_activate_return_to_app);
    	BKMTypefaceUtils.assignFontFaceToTextView(getContext(), mSubmit, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);
    	
    	mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Se pincha en enviar
				SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_LOGIN, null, true);
			}
		});
    }
    
    @Override
    public void bkmDrawLayout(HashMap<String, Object> layoutDatas, View view) {
    	// With no data or view there is nothing to activate, so the screen goes straight back to
    	// login with the generic error.
    	if(layoutDatas == null || view == null){
    		navigateToLoginDueToError(getString(R.string.sso_loading_activate_generic_error));
    		return;
    	}

    	// The string is expected to hold the nick and secret joined by the activity's separator,
    	// which String.split treats as a regular expression.
    	String datas = (String) layoutDatas.get(SSOMainActivity.SSO_MAIN_ACTIVITY_DATAS_KEY);
    	
    	String nick = null;
    	String secret = null;
    	
    	//Extraemos el nick y el secret de los datos recibidos
    	try{
    		// A null datas throws NullPointerException, and a string with no separator throws on
    		// splitDatas[1]; both are caught here. For example, "ana" splits to one element,
    		// secret stays null, and the check below routes to login. Parts after the second are
    		// ignored.
    		String[] splitDatas = datas.split(SSOMainActivity.SSO_MAIN_ACTIVITY_DATAS_SEPARATOR);
    		nick = splitDatas[0];
    		secret = splitDatas[1];
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	// Both values must be present; a nick without a secret still counts as an error.
    	if(nick == null || secret == null){
    		navigateToLoginDueToError(getString(R.string.sso_loading_activate_generic_error));
    	}else{
    		//Activamos el usuario
    		ActivateUserAsyncTask asyncTask = new ActivateUserAsyncTask();
			asyncTask.execute(nick, secret);
    	}
    }
    
    @Override
    public int getResourceLayoutMobile() {
        return R.layout.sso_mobile_loading_activate;
    }
    
    @Override
    public int getResourceLayoutTabletPortrait() {
        return R.layout.sso_tablet_loading_activate;
    }
    
    @Override
    public int getResourceLayoutTabletLandscape() {
        return R.layout.sso_tablet_loading_activate;
    }
    
    /**
     * No orientation handling is needed because both tablet orientations use the same layout.
     */
    @Override
    protected void onOrientationChange(int fromOrientation, int toOrientation) {
	    
    }
    
    /**
     * Back always leads to login and returns true, marking the key as handled.
     */
    @Override
    public boolean goBack() {
    	//Se pulso el botón de ir atrás
    	SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_LOGIN, null, true);
	    return true;
    }
    
    /* ********************************************************************************************
	 * PRIVATE METHODS
	 **********************************************************************************************/
    private void navigateToLoginDueToError(String msgError){
    	//Volvemos al login y mostramos el error
    	SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_LOGIN, null, true);
    	SSOLayoutManager.getInstance().showToast(getContext(), msgError, Toast.LENGTH_LONG);
    }
    
    /**
     * There are three outcomes: a null response or a failed response both go to login with a
     * toast, and a successful one goes to first login.
     */
    private void displayActivationResponse(String nick, SSODefaultResponse respData){
    	if(respData == null){
    		navigateToLoginDueToError(getContext().getString(R.string.sso_loading_activate_generic_error));
    	}else if(!respData.isResponseOk()){
    		String msg = getContext().getString(R.string.sso_loading_activate_generic_error);
    		// The server's own message is preferred when it is non-empty; otherwise the generic
    		// text is shown.
    		if(respData.mErrorMessage != null && respData.mErrorMessage.length() != 0){
    			msg = respData.mErrorMessage;
    		}
    		navigateToLoginDueToError(msg);
    	}else{
    		//La activación ha ido bien
    		//Vamos a la página de activación correcta y pasamos el nick
    		HashMap<String, Object> layoutDatas = new HashMap<String, Object>();
    		// The nick goes under the same data key this screen read from, for the first-login
    		// screen to use.
    		layoutDatas.put(SSOMainActivity.SSO_MAIN_ACTIVITY_DATAS_KEY, nick);
        	SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_FIRST_LOGIN, layoutDatas, true);
    	}
    }
}
