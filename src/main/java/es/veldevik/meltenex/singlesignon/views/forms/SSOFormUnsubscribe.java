/*
 * Deletes the logged account after a local check of the form. bkmInit sets the fonts and field
 * titles, links the forgotten-password text to its screen and attaches a submit listener. Submit
 * requires both values and the ticked confirmation box, then stores the user and starts
 * UnsubscribeAsyncTask with the user and password. The task calls SSODataManager.ssoUnsubscribe
 * off the main thread. displayResponse then either reports a failure in a toast or drops the
 * stored credential, announces the logout and shows the completion screen.
 */
package es.veldevik.meltenex.singlesignon.views.forms;

import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConstants;
import es.veldevik.meltenex.singlesignon.SSODataManager;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.SSONotificationCenter;
import es.veldevik.meltenex.singlesignon.beans.response.SSODefaultResponse;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;
import es.veldevik.meltenex.singlesignon.utils.credentials.SSOCredentialsManager;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;
import es.veldevik.meltenex.singlesignon.views.SSOTextFieldView;

import java.util.HashMap;

/**
 * Form that removes the account: user and password, and the confirmation. On success the account
 * is gone, its stored credential too, and the message says so.
 */
public class SSOFormUnsubscribe extends SSOLayoutFragment {

    /**
     * User name of the request that was actually sent, kept so the completion screen can show it;
     * it is null before any submit.
     */
    private String mUser = null;

    @Override
    public void bkmInit() {
        // Declared final so both click listeners can read it; they use the view from the bkmInit
        // call that attached them.
        final View view = getView();
        if (view == null) {
            return;
        }
        TextView text = (TextView) view.findViewById(R.id.sso_form_unsubscribe_text);
        TextView forgetPass = (TextView) view.findViewById(R.id.sso_form_unsubscribe_forget_pass);
        TextView submit = (TextView) view.findViewById(R.id.sso_form_unsubscribe_submit);
        BKMTypefaceUtils.assignFontFaceToTextView(getContext(), text, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
        BKMTypefaceUtils.assignFontFaceToTextView(getContext(), forgetPass, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
        BKMTypefaceUtils.assignFontFaceToTextView(getContext(), submit, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);

        final SSOTextFieldView user = (SSOTextFieldView) view.findViewById(R.id.sso_form_unsubscribe_user);
        user.setTitle(getString(R.string.sso_form_unsubscribe_usulabel));
        final SSOTextFieldView pass = (SSOTextFieldView) view.findViewById(R.id.sso_form_unsubscribe_pass);
        pass.setTitle(getString(R.string.sso_form_unsubscribe_passlabel));
        // Only the password field gets the password type; the user field keeps its default
        // configuration.
        pass.setConfigType(SSOTextFieldView.SSOTextFieldViewType.SSOTextFieldTypePassword);

        forgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_FORGET_PASSWORD, null, false);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on every click, so a box ticked or unticked after a failed attempt is taken
                // into account.
                boolean confirmed = ((CheckBox) view.findViewById(R.id.sso_form_unsubscribe_option)).isChecked();
                // The missing-value check comes before the confirmation check, so empty fields
                // with the box unticked show the not-found toast, not the confirmation error.
                if (user.getValue() == null || pass.getValue() == null) {
                    SSOLayoutManager.getInstance().showToast(getContext(), getString(R.string.sso_form_unsubscribe_error_not_found), Toast.LENGTH_LONG);
                } else if (!confirmed) {
                    SSOLayoutManager.getInstance().showToast(getContext(), getString(R.string.sso_form_unsubscribe_error), Toast.LENGTH_LONG);
                } else {
                    // mUser is set only when a request is really sent, so a rejected click leaves
                    // the previous value.
                    mUser = user.getValue();
                    // User first, then password, which must match params[0] and params[1] in
                    // doInBackground.
                    new UnsubscribeAsyncTask().execute(mUser, pass.getValue());
                }
            }
        });
    }

    @Override
    public void bkmDrawLayout(HashMap<String, Object> datas, View view) {
    }

    private void displayResponse(SSODefaultResponse response) {
        // A null result leaves the account screen as it is and only shows the generic toast.
        if (response == null) {
            SSOLayoutManager.getInstance().showToast(getContext(), getContext().getString(R.string.sso_error_generic_services), Toast.LENGTH_LONG);
        } else if (response.isResponseOk()) {
            // The stored credential is removed and the logout is announced before navigating, so
            // both are done by the time the completion screen appears.
            SSOCredentialsManager.getInstance().cleanCredentials(getContext(), SSOConstants.SSO_CREDENTIAL_KEY);
            SSONotificationCenter.getInstance().notifyLogout();
            HashMap<String, Object> datas = new HashMap<String, Object>();
            // The completion screen gets the name stored at submit under the key "user".
            datas.put("user", mUser);
            SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_UNSUBSCRIBE_COMPLETED, datas, true);
        } else {
            SSOLayoutManager.getInstance().showToast(getContext(), response.mErrorMessage, Toast.LENGTH_LONG);
        }
    }

    @Override
    public int getResourceLayoutMobile() {
        return R.layout.sso_mobile_form_unsubscribe;
    }

    @Override
    public int getResourceLayoutTabletPortrait() {
        return R.layout.sso_tablet_form_unsubscribe;
    }

    @Override
    public int getResourceLayoutTabletLandscape() {
        return R.layout.sso_tablet_form_unsubscribe;
    }

    /**
     * Does not call the superclass: the tablet uses one layout for both orientations, so the view
     * and its listeners are kept.
     */
    @Override
    protected void onOrientationChange(int fromOrientation, int toOrientation) {
    }

    /** The unsubscribe call. */
    private class UnsubscribeAsyncTask extends AsyncTask<String, Void, SSODefaultResponse> {
        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected SSODefaultResponse doInBackground(String... params) {
            // Runs on a background thread with the user and the password in that order.
            return SSODataManager.getInstance().ssoUnsubscribe(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(SSODefaultResponse response) {
            // On the main thread: the spinner is hidden before the result is handled.
            hideLoading();
            displayResponse(response);
        }
    }
}
