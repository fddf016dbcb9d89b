/*
 * Hosts the login view in a fragment and acts on its delegate callbacks. On success it saves the
 * credential, announces the user and closes the interface; otherwise it opens the register,
 * forgot-password or inactive-user layouts, or shows error toasts. bkmInit runs three steps in
 * order: start the login view with a layout and the saved credential, apply the background and the
 * back-button visibility from SSOConfiguration, then install the delegate. goBack either closes
 * the interface or notifies a close, depending on the force-login setting.
 */
package es.veldevik.meltenex.singlesignon.views.forms;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConfiguration;
import es.veldevik.meltenex.singlesignon.SSOConstants;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.SSONotificationCenter;
import es.veldevik.meltenex.singlesignon.beans.response.SSOUserResponse;
import es.veldevik.meltenex.singlesignon.utils.BKMHardwareUtils;
import es.veldevik.meltenex.singlesignon.utils.credentials.SSOCredential;
import es.veldevik.meltenex.singlesignon.utils.credentials.SSOCredentialsManager;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;

import java.util.HashMap;

public class SSOFormLogin extends SSOLayoutFragment {

    /* Private methods */

    private void initializeLoginFormView() {
        // getView() is used without a null check here and in configLoginDelegate, so bkmInit must
        // run only once the fragment view exists.
        SSOFormLoginView ssoFormLoginView = (SSOFormLoginView) getView().findViewById(R.id.sso_login_view_main_container);

        int layoutIdToStart;
        boolean isTablet = (SSOConfiguration.getInstance().getDisplayType()
                == SSOConfiguration.SSODisplayType.SSODisplayTablet) ? true : false;

        // Both tablet orientations pick sso_tablet_login, so the orientation read does not change
        // the result.
        if (isTablet) {
            int orientation = BKMHardwareUtils.getOrientation(this.getApp().
                    getContext());

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutIdToStart = R.layout.sso_tablet_login;
            } else {
                layoutIdToStart = R.layout.sso_tablet_login;
            }
        } else {
            layoutIdToStart = R.layout.sso_mobile_login;
        }

        // Reads the credential under the same key that ssoEndLogin and the change-password form
        // write, so the last successful login or password change pre-fills the view.
        SSOCredential lCredential = SSOCredentialsManager.getInstance().getCredential(getContext(), SSOConstants.SSO_CREDENTIAL_KEY);

        ssoFormLoginView.ssoStartWithLayoutId(layoutIdToStart, lCredential);
    }

    private void configLoginCustomizableElems() {
        int smartPhoneBackground;
        int tabletBackground;
        boolean isTablet;

        smartPhoneBackground = SSOConfiguration.getInstance().
                getMobileLoginBackgroundResource();
        tabletBackground = SSOConfiguration.getInstance().
                getTabletLoginBackgroundResource();

        isTablet = (SSOConfiguration.getInstance().getDisplayType()
                == SSOConfiguration.SSODisplayType.SSODisplayTablet) ? true : false;

        boolean applicationForceLogin = SSOConfiguration.getInstance().getApplicationForceLogin();

        View mainView = getView();

        if (mainView != null) {
            View goBackView = mainView.findViewById(R.id.sso_login_gobackbutton);
            // When login is forced, the back button is hidden; INVISIBLE keeps its space in the
            // layout.
            if (applicationForceLogin) {
                goBackView.setVisibility(View.INVISIBLE);
            } else {
                goBackView.setVisibility(View.VISIBLE);
            }

            ImageView iv = (ImageView) mainView.findViewById(R.id.sso_login_backgroundimage);
            // The background follows the display type, not the orientation.
            iv.setBackgroundResource(isTablet
                    ? tabletBackground
                    : smartPhoneBackground);
        }
    }

    private void configLoginDelegate() {
        SSOFormLoginView ssoFormLoginView = (SSOFormLoginView) getView().findViewById(R.id.sso_login_view_main_container);

        ssoFormLoginView.setSSOLoginViewDelegate(new SSOFormLoginView.SSOLoginViewDelegate() {
            // Both start-login callbacks are left empty; only the outcome, ssoEndLogin, is acted
            // on.
            @Override
            public void ssoStartLoginPressed(SSOFormLoginView ssoLoginView) {

            }

            @Override
            public void ssoStartLogin(SSOFormLoginView ssoLoginView) {
            }

            @Override
            public void ssoStartFacebookPressed(SSOFormLoginView ssoLoginView) {
                SSONotificationCenter.getInstance().notifyLoginFacebookSelected();

                // Listeners are notified before the interface closes.
                SSOLayoutManager.getInstance().closeSSOInterface((SSOMainActivity) getActivity());
            }

            @Override
            public void ssoRegisterPressed(SSOFormLoginView ssoLoginView) {
                SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_REGISTER, null, false);
            }

            @Override
            public void ssoGoBackPressed(SSOFormLoginView ssoLoginView) {
                goBack();
            }

            @Override
            public void ssoForgetPasswordPressed(SSOFormLoginView ssoLoginView) {
                SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_FORGET_PASSWORD, null, false);
            }

            @Override
            public void ssoEndLogin(SSOFormLoginView ssoLoginView, SSOUserResponse userResponse, SSOCredential credential) {
                // A null response, or a failure without a message, gets the generic failed-login
                // toast. Inactive users are checked next, then field errors, and only then success
                // versus a server message. For example, a failure with message "X" and no field
                // errors reaches the last else and shows "X".
                if (userResponse == null || (!userResponse.isResponseOk() && userResponse.mErrorMessage == null)) {
                    SSOLayoutManager.getInstance().showToast(getContext(), getContext().getString(R.string.sso_login_alert_failed), Toast.LENGTH_SHORT);
                }
                // Usuario inactivo
                else if (userResponse.isInactiveUser()) {
                    SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_USER_INACTIVE, null, false);
                }
                // Errores en campos
                else if (userResponse.isResponseFieldsError() && userResponse.mFormErrors != null) {
                    // Every field error is shown as a toast; those of type "nickOrEmail" are also
                    // sent to the notification center.
                    for (int i = 0; i < userResponse.mFormErrors.size(); i++) {
                        if (userResponse.mFormErrors.get(i).mFormErrorType.equalsIgnoreCase("nickOrEmail")) {
                            SSONotificationCenter.getInstance().notifyLoginError(userResponse.mFormErrors.get(i).mFormErrorMessage);
                        }
                        SSOLayoutManager.getInstance().showToast(getContext(), userResponse.mFormErrors.get(i).mFormErrorMessage, Toast.LENGTH_SHORT);
                    }
                }
                else {
                    if (userResponse.isResponseOk()) {

                        // The credential is saved before notifying success and closing, so a later
                        // start of this form finds it.
                        SSOCredentialsManager.getInstance().setCredential(getContext(), credential, SSOConstants.SSO_CREDENTIAL_KEY);

                        SSONotificationCenter.getInstance().notifyLoginOk(userResponse.mUser);

                        SSOLayoutManager.getInstance().closeSSOInterface(((SSOMainActivity) getActivity()));
                    } else {
                        SSOLayoutManager.getInstance().showToast(getContext(), userResponse.mErrorMessage, Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /* SSOLayoutFragment implementation */

    @Override
    public int getResourceLayoutMobile() {
        // The same layout serves all three display cases; the device-specific layout is chosen
        // inside initializeLoginFormView.
        return R.layout.sso_login_view;
    }

    @Override
    public int getResourceLayoutTabletPortrait() {
        return R.layout.sso_login_view;
    }

    @Override
    public int getResourceLayoutTabletLandscape() {
        return R.layout.sso_login_view;
    }

    @Override
    protected void onOrientationChange(int fromOrientation, int toOrientation) {

    }

    @Override
    public void bkmDrawLayout(HashMap<String, Object> parameters, View fragmentView) {

    }

    @Override
    public void bkmInit() {
        initializeLoginFormView();

        configLoginCustomizableElems();

        configLoginDelegate();
    }

    /**
     * Method for back button pressed
     */
    @Override
    public boolean goBack() {
        // The layout manager gets the first chance to go back through the layout stack; only if it
        // declines does this form close the interface or, under forced login, notify a close
        // instead.
        boolean isProccessed = SSOLayoutManager.getInstance().goBack((SSOMainActivity) getActivity());

        if (!isProccessed) {
            boolean applicationForceLogin = SSOConfiguration.getInstance().getApplicationForceLogin();

            if (!applicationForceLogin) {
                SSOLayoutManager.getInstance().closeSSOInterface((SSOMainActivity) getActivity());
            } else {
                SSONotificationCenter.getInstance().notifyLoginClose(((SSOMainActivity) getActivity()));
            }
        }

        // Always true, so the back press is treated as handled on every path.
        return true;
    }
}
