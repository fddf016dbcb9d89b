package es.veldevik.meltenex.singlesignon.views.loading;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConfiguration;
import es.veldevik.meltenex.singlesignon.SSOConstants;
import es.veldevik.meltenex.singlesignon.SSODataManager;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.SSONotificationCenter;
import es.veldevik.meltenex.singlesignon.beans.response.SSOUserResponse;
import es.veldevik.meltenex.singlesignon.utils.BKMLog;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;
import es.veldevik.meltenex.singlesignon.utils.credentials.SSOCredentialFb;
import es.veldevik.meltenex.singlesignon.utils.credentials.SSOCredentialsManager;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;

import java.util.HashMap;

public class SSOLoadingFacebookLogin extends SSOLayoutFragment {
	
	/**
	 * Sends the Facebook access token to the server. The result is null when no token is passed.
	 */
	private class FacebookLoginAsyncTask extends AsyncTask<String, Void, SSOUserResponse>{
		
		@Override
        protected void onPreExecute() {
            
			BKMLog.logD("Starting accessToken validation with server");
            showLoading();
		 }
 
		@Override
		protected SSOUserResponse doInBackground(String... params) {
			SSOUserResponse respData = null;
			if(params != null && params.length >= 1){
				respData = SSODataManager.getInstance().ssoFbLogin(params[0]);
			}
			return respData;
		}
		
		@Override
        protected void onPostExecute(SSOUserResponse result) {
			hideLoading();
			
			BKMLog.logD("Finished accessToken validation with server");
			
			displayFacebookResponse(result);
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
    	// The return button is hidden, so here back is the only way out.
    	mSubmit.setVisibility(View.GONE);
    	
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
    	if(layoutDatas == null || view == null){
    		BKMLog.logD("The accessToken is null");
    		navigateToLoginDueToError(getString(R.string.sso_loading_activate_generic_error));
    		return;
    	}

    	// The token must be a String under "layoutDatas". Any other type throws ClassCastException
    	// on this cast.
    	String token = (String) layoutDatas.get(SSOMainActivity.SSO_MAIN_ACTIVITY_DATAS_KEY);
    	
    	if(token == null){
    		BKMLog.logD("The accessToken is null");
    		navigateToLoginDueToError(getString(R.string.sso_loading_activate_generic_error));
    	}else{
    		//Mandamos el token de facebook al servidor con el login
    		FacebookLoginAsyncTask asyncTask = new FacebookLoginAsyncTask();
			asyncTask.execute(token);
    	}
    }
    
    @Override
    public int getResourceLayoutMobile() {
        return R.layout.sso_mobile_loading_facebook;
    }
    
    @Override
    public int getResourceLayoutTabletPortrait() {
        return R.layout.sso_tablet_loading_facebook;
    }
    
    @Override
    public int getResourceLayoutTabletLandscape() {
        return R.layout.sso_tablet_loading_facebook;
    }
    
    @Override
    protected void onOrientationChange(int fromOrientation, int toOrientation) {
	    
    }
    
    @Override
    public boolean goBack() {
    	//Se pulso el botón de ir atrás
    	SSOLayoutManager.getInstance().closeSSOInterface((SSOMainActivity) getActivity());
	    return true;
    }
    
    /* ********************************************************************************************
	 * PRIVATE METHODS
	 **********************************************************************************************/
    private void navigateToLoginDueToError(String msgError){
    	//Volvemos al login y mostramos el error
    	SSOLayoutManager.getInstance().showToast(getContext(), msgError, Toast.LENGTH_LONG);
    	SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_LOGIN, null, true);
    }
    
    /**
     * Four outcomes. A null response shows the generic toast and leaves stored credentials alone.
     * A failure with no message shows the generic toast and clears "mdssso". A failure with a
     * message shows that message and clears "mdssso". Success stores the credential and continues.
     */
    private void displayFacebookResponse(SSOUserResponse respData){
    	if(respData == null){
    		BKMLog.logD("Login error user can't be logged in");
    		navigateToLoginDueToError(getContext().getString(R.string.sso_loading_fblogin_generic_error));
    	}else if(respData == null || (!respData.isResponseOk() && respData.mErrorMessage == null)){
    		BKMLog.logD("Login error user can't be logged in");
    		SSOLayoutManager.getInstance().showToast(getContext(), getContext().getString(R.string.sso_loading_fblogin_generic_error), Toast.LENGTH_LONG);
			SSOLayoutManager.getInstance().navigate((SSOMainActivity)getActivity(), SSOConstants.SSO_LAYOUT_LOGIN, null, true);
			//Borramos las credenciales en el caso de que el login sea erroneo
			SSOCredentialsManager.getInstance().cleanCredentials(getContext(), SSOConstants.SSO_CREDENTIAL_KEY);
    	}else if(!respData.isResponseOk()){
			BKMLog.logD("Login error user can't be logged in");
			SSOLayoutManager.getInstance().showToast(getContext(), respData.mErrorMessage, Toast.LENGTH_LONG);
			SSOLayoutManager.getInstance().navigate((SSOMainActivity)getActivity(), SSOConstants.SSO_LAYOUT_LOGIN, null, true);
			//Borramos las credenciales en el caso de que el login sea erroneo
			SSOCredentialsManager.getInstance().cleanCredentials(getContext(), SSOConstants.SSO_CREDENTIAL_KEY);
    	}else{
    		BKMLog.logD("Login with Facebook accessToken successfully");

    		HashMap<String, Object> layoutDatas = null;
    		// Credentials are only written when the response carries a user.
    		if(respData.mUser != null){
    			layoutDatas = new HashMap<String, Object>();
    			layoutDatas.put(SSOMainActivity.SSO_MAIN_ACTIVITY_DATAS_KEY, respData.mUser);
    			
    			//Guardamos las credenciales del login
    			SSOCredentialFb credFb = new SSOCredentialFb(SSOConfiguration.getInstance().getAccessToken());
    			//Limpiamos las credenciales anteriores antes de guardar unas nuevas
        		SSOCredentialsManager.getInstance().cleanCredentials(getContext(), SSOConstants.SSO_CREDENTIAL_KEY);
        		// The stored token comes from SSOConfiguration, not from the token sent in this
        		// request. The clean just before it leaves only this Facebook credential under
        		// "mdssso".
        		SSOCredentialsManager.getInstance().setCredentialFb(getContext(), credFb, SSOConstants.SSO_CREDENTIAL_KEY);
    		}

    		//Miramos si el login es de registro o no
    		//Si es de registro vamos a registrar usuario con facebook ok
    		//Sino cerramos el SSO
    		if(respData.mUser != null && respData.mUser.mFirstLogin){
    			// A first login goes to layout "15" with the user under "layoutDatas", which tells
    			// the app of the login when it closes. Otherwise (also with no user) the SSO closes.
    			SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_FB_REGISTRATION_OK, layoutDatas, true);
    		}else{
    			//Notificamos al centro de notificaciones
    			SSONotificationCenter.getInstance().notifyLoginOk(respData.mUser);
    			SSOLayoutManager.getInstance().closeSSOInterface((SSOMainActivity) getActivity());
    		}
    	}
    }
}
