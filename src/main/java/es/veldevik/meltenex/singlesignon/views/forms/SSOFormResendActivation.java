/*
 * Lets the user ask for a new activation link for an e-mail address. bkmInit sets the fonts,
 * configures the single e-mail field and attaches a submit listener. The listener checks the value
 * locally and only then starts ResendActivationAsyncTask. That task calls
 * SSODataManager.ssoResendActivation off the main thread and passes the result to displayResponse,
 * which navigates or shows a toast. Both tablet orientations use one layout and
 * onOrientationChange is left empty, so nothing is rebuilt on rotation.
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
import es.veldevik.meltenex.singlesignon.beans.response.SSODefaultResponse;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;
import es.veldevik.meltenex.singlesignon.utils.SSOUtils;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;
import es.veldevik.meltenex.singlesignon.views.SSOTextFieldView;

import java.util.HashMap;

/**
 * Form that asks for the e-mail of an inactive account and sends its activation link again; it
 * says so, or that the account needs no activation.
 */
public class SSOFormResendActivation extends SSOLayoutFragment {

    @Override
    public void bkmInit() {
        View view = getView();
        // With no view there is nothing to wire, and the method returns before touching any
        // widget.
        if (view == null) {
            return;
        }
        TextView text = (TextView) view.findViewById(R.id.sso_form_resend_activation_text);
        TextView submit = (TextView) view.findViewById(R.id.sso_form_resend_activation_submit);
        BKMTypefaceUtils.assignFontFaceToTextView(getContext(), text, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
        BKMTypefaceUtils.assignFontFaceToTextView(getContext(), submit, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);

        final SSOTextFieldView email = (SSOTextFieldView) view.findViewById(R.id.sso_form_resend_activation);
        email.setTitle(getString(R.string.sso_form_resend_activation_emaillabel));
        email.setConfigType(SSOTextFieldView.SSOTextFieldViewType.SSOTextFieldTypeEmail);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two local checks come before any network call: a null value shows the not-found
                // toast, and a value that SSOUtils.isValidEmail rejects shows the not-correct
                // toast. Only a value that passes both is sent.
                String value = email.getValue();
                if (value == null) {
                    SSOLayoutManager.getInstance().showToast(getContext(), getString(R.string.sso_form_resend_activation_error_not_found), Toast.LENGTH_LONG);
                } else if (!SSOUtils.isValidEmail(value)) {
                    SSOLayoutManager.getInstance().showToast(getContext(), getString(R.string.sso_form_resend_activation_error_not_correct), Toast.LENGTH_LONG);
                } else {
                    // The checked address is the only parameter and is read back as params[0] in
                    // doInBackground.
                    new ResendActivationAsyncTask().execute(value);
                }
            }
        });
    }

    @Override
    public void bkmDrawLayout(HashMap<String, Object> datas, View view) {
    }

    private void displayResponse(SSODefaultResponse response) {
        // The activity is cast once before the branches; both navigations below use it and pass no
        // data.
        SSOMainActivity activity = (SSOMainActivity) getActivity();
        if (response == null) {
            SSOLayoutManager.getInstance().showToast(getContext(), getContext().getString(R.string.sso_error_generic_services), Toast.LENGTH_LONG);
        } else if (response.isResponseOk()) {
            SSOLayoutManager.getInstance().navigate(activity, SSOConstants.SSO_LAYOUT_NEW_ACTIVATION, null, false);
        } else if (response.isAlreadyActive()) {
            SSOLayoutManager.getInstance().navigate(activity, SSOConstants.SSO_LAYOUT_ACTIVATION_NOT_NECESSARY, null, false);
        } else {
            // Any other answer shows the service's own error message.
            SSOLayoutManager.getInstance().showToast(getContext(), response.mErrorMessage, Toast.LENGTH_LONG);
        }
    }

    @Override
    public int getResourceLayoutMobile() {
        return R.layout.sso_mobile_form_resend_activation;
    }

    @Override
    public int getResourceLayoutTabletPortrait() {
        return R.layout.sso_tablet_form_resend_activation;
    }

    @Override
    public int getResourceLayoutTabletLandscape() {
        return R.layout.sso_tablet_form_resend_activation;
    }

    /**
     * Does not call the superclass, so rotation keeps the current view and its listener; both
     * tablet layout methods return the same layout.
     */
    @Override
    protected void onOrientationChange(int fromOrientation, int toOrientation) {
    }

    /** The resend call. */
    private class ResendActivationAsyncTask extends AsyncTask<String, Void, SSODefaultResponse> {
        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected SSODefaultResponse doInBackground(String... params) {
            return SSODataManager.getInstance().ssoResendActivation(params[0]);
        }

        @Override
        protected void onPostExecute(SSODefaultResponse response) {
            // On the main thread: loading is hidden first, then the result is shown.
            hideLoading();
            displayResponse(response);
        }
    }
}
