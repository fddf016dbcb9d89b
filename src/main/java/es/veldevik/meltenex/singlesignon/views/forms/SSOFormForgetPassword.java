/*
 * Collects an email for password recovery, checks it locally, sends it in the background and, on
 * success, opens the new-password layout with that email. bkmInit wires the submit button; its
 * handler starts ForgetPasswordAsyncTask, which calls the data manager off the UI thread. The task
 * keeps the email in its own field and passes it, together with the response, to
 * validateServerResponse. Errors from local checks, field validation or the server all end in a
 * long toast.
 */
package es.veldevik.meltenex.singlesignon.views.forms;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConstants;
import es.veldevik.meltenex.singlesignon.SSODataManager;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.beans.SSOFormError;
import es.veldevik.meltenex.singlesignon.beans.response.SSOFormErrorResponse;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;
import es.veldevik.meltenex.singlesignon.utils.SSOUtils;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;
import es.veldevik.meltenex.singlesignon.views.SSOTextFieldView;

import java.util.HashMap;

public class SSOFormForgetPassword extends SSOLayoutFragment {

    /* Private methods */

    private void initializeFonts(View fragmentView) {
        if (fragmentView != null) {
            TextView lSubmit = (TextView)fragmentView.findViewById(R.id.sso_form_forget_password_submit);
            TextView lText = (TextView)fragmentView.findViewById(R.id.sso_form_forget_password_text);
            // Gives the email field's title label the regular typeface as well as the form text.
            TextView lTextLabel = (TextView)fragmentView.findViewById(R.id.sso_field_title);

            BKMTypefaceUtils.assignFontFaceToTextView(getContext(), lSubmit, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);
            BKMTypefaceUtils.assignFontFaceToTextView(getContext(), lText, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
            BKMTypefaceUtils.assignFontFaceToTextView(getContext(), lTextLabel, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
        }
    }

    /**
     * The branches are checked in order: no response, field errors, success, then any other
     * failure. Field errors win even over a success flag, and only the first one is shown; with
     * two field errors only the message of element 0 appears.
     */
    private void validateServerResponse(SSOFormErrorResponse lResponse, String mEmail) {
        if (lResponse == null) {
            SSOLayoutManager.getInstance().showToast(getContext(), getContext().getString(R.string.sso_error_generic_services), Toast.LENGTH_LONG);
        } else if (lResponse.isResponseFieldsError() && lResponse.mFormErrors != null && lResponse.mFormErrors.size() > 0) {
            SSOFormError lError = lResponse.mFormErrors.get(0);
            SSOLayoutManager.getInstance().showToast(getContext(), lError.mFormErrorMessage, Toast.LENGTH_LONG);
        } else if (lResponse.isResponseOk()) {
            HashMap<String, Object> lParams = new HashMap<String, Object>();
            // The next layout receives the email under the key "email".
            lParams.put("email", mEmail);

            SSOLayoutManager.getInstance().navigate((SSOMainActivity)getActivity(),
                                                    SSOConstants.SSO_LAYOUT_NEW_PASSWORD,
                                                    lParams,
                                                    false);
        } else {
            SSOLayoutManager.getInstance().showToast(getContext(), lResponse.mErrorMessage, Toast.LENGTH_LONG);
        }
    }

    /* SSOLayoutFragment implementation */

    @Override
    public int getResourceLayoutMobile() {
        return R.layout.sso_mobile_form_forget_password;
    }

    @Override
    public int getResourceLayoutTabletPortrait() {
        return R.layout.sso_tablet_form_forget_password;
    }

    @Override
    public int getResourceLayoutTabletLandscape() {
        return R.layout.sso_tablet_form_forget_password;
    }

    @Override
    protected void onOrientationChange(int fromOrientation, int toOrientation) {

    }

    /**
     * This form takes no incoming parameters.
     */
    @Override
    public void bkmDrawLayout(HashMap<String, Object> parameters, View fragmentView) {

    }

    @Override
    public void bkmInit() {
        View lFragView = getView();

        if (lFragView != null) {
            initializeFonts(lFragView);

            final SSOTextFieldView lTextEmail = (SSOTextFieldView)lFragView.findViewById(R.id.sso_form_forget_password);
            lTextEmail.setTitle(getString(R.string.sso_form_forget_password_emaillabel));

            TextView lSubmit = (TextView)lFragView.findViewById(R.id.sso_form_forget_password_submit);
            lSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String lEmail = lTextEmail.getValue();

                    // The null check comes first, so isValidEmail is never given null.
                    if (lEmail == null) {
                        SSOLayoutManager.getInstance().showToast(getContext(), getString(R.string.sso_form_forget_password_error_notfound), Toast.LENGTH_LONG);
                    } else if (!SSOUtils.isValidEmail(lEmail)) {
                        SSOLayoutManager.getInstance().showToast(getContext(), getString(R.string.sso_form_forget_password_error), Toast.LENGTH_LONG);
                    } else {
                        // A single-element array; doInBackground reads the address from params[0].
                        new ForgetPasswordAsyncTask().execute(new String[] {lEmail});
                    }
                }
            });
        }
    }

    private class ForgetPasswordAsyncTask extends AsyncTask<String, Void, SSOFormErrorResponse> {
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes values set in the
         * background visible to onPostExecute.
         */
        private String mEmail = null;

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected SSOFormErrorResponse doInBackground(String... params) {
            SSOFormErrorResponse lResponse = null;

            // With no parameters, both the response and mEmail stay null, which leads to the
            // generic services toast.
            if (params != null && params.length != 0) {
                mEmail = params[0];

                lResponse = SSODataManager.getInstance().ssoRecoverPassword(params[0]);
            }

            return lResponse;
        }

        @Override
        protected void onPostExecute(SSOFormErrorResponse lDefaultResponse) {
            hideLoading();

            validateServerResponse(lDefaultResponse, mEmail);
        }
    }
}
