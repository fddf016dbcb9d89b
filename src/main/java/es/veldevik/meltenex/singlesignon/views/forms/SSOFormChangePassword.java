/*
 * Lets a user set a new password for a nick and secret passed in through the layout parameters,
 * then saves the new credential and returns to the login layout. bkmDrawLayout splits the incoming
 * data string into mNick and mSecret. bkmInit wires the submit button, whose handler checks both
 * fields and starts ChangePasswordAsyncTask. The task's result comes back on the UI thread to
 * validateServerResponse. The submit handler relies on bkmDrawLayout having run first; otherwise
 * the nick and secret are sent as null.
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
import es.veldevik.meltenex.singlesignon.utils.credentials.SSOCredential;
import es.veldevik.meltenex.singlesignon.utils.credentials.SSOCredentialsManager;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;
import es.veldevik.meltenex.singlesignon.views.SSOTextFieldView;

import java.util.HashMap;

public class SSOFormChangePassword extends SSOLayoutFragment {
    /**
     * Length limits are inclusive: 4 to 20 characters pass, so "abc" (3) is rejected and a
     * 20-character password is accepted.
     */
    private static final int     MAX_PASS_CHARACTERS = 20;
    private static final int     MIN_PASS_CHARACTERS = 4;
    /**
     * mNick and mSecret are filled only by bkmDrawLayout; mPassword is set only once submit passes
     * every check, and is read back on success to build the stored credential.
     */
    private String mNick = null;
    private String mSecret = null;
    private String mPassword = null;

    /* Private methods */

    private void initializeFonts(View fragmentView) {
        if (fragmentView != null) {
            TextView lSubmit = (TextView)fragmentView.findViewById(R.id.sso_form_new_password_submit);
            TextView lText = (TextView)fragmentView.findViewById(R.id.sso_form_new_password_text);
            BKMTypefaceUtils.assignFontFaceToTextView(getContext(), lSubmit, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);
            BKMTypefaceUtils.assignFontFaceToTextView(getContext(), lText, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
        }
    }

    /**
     * Runs on the UI thread from onPostExecute. A null response means the request gave no answer
     * and shows the generic services message. A failed response shows the server's own message.
     * The strings come from the application context, as the user may have left the form by then.
     */
    private void validateServerResponse(SSODefaultResponse lResponse) {
        if (lResponse == null) {
            SSOLayoutManager.getInstance().showToast(getContext(), getContext().getString(R.string.sso_error_generic_services), Toast.LENGTH_LONG);
        } else if (lResponse.isResponseOk()) {
            SSOLayoutManager.getInstance().showToast(getContext(), getContext().getString(R.string.sso_form_new_password_ok_message), Toast.LENGTH_LONG);

            // The credential is stored and login reopened only when both values are known; without
            // a nick the success toast still shows but the form stays open.
            if (mNick != null && mPassword != null) {
                SSOCredential lCredential = new SSOCredential(mNick, mPassword);
                SSOCredentialsManager.getInstance().setCredential(getContext(), lCredential, SSOConstants.SSO_CREDENTIAL_KEY);

                SSOLayoutManager.getInstance().navigate(
                        (SSOMainActivity)getActivity(),
                        SSOConstants.SSO_LAYOUT_LOGIN, 
                        null,
                        true);
            }
        } else {
            SSOLayoutManager.getInstance().showToast(getContext(), lResponse.mErrorMessage, Toast.LENGTH_LONG);
        }
    }

    /* SSOLayoutFragment implementation */

    @Override
    public int getResourceLayoutMobile() {
        return R.layout.sso_mobile_form_new_password;
    }

    @Override
    public int getResourceLayoutTabletPortrait() {
        // Both tablet orientations use the same layout, which is why onOrientationChange has
        // nothing to do.
        return R.layout.sso_tablet_form_new_password;
    }

    @Override
    public int getResourceLayoutTabletLandscape() {
        return R.layout.sso_tablet_form_new_password;
    }

    @Override
    protected void onOrientationChange(int fromOrientation, int toOrientation) {

    }

    @Override
    public void bkmDrawLayout(HashMap<String, Object> parameters, View fragmentView) {
        if (parameters != null) {
            // If the key is missing, the cast yields null and split throws inside the try. If
            // there is no separator, the read of index 1 throws after mNick is already set, so
            // "nick" alone leaves mNick as "nick" and mSecret null. String.split treats the
            // separator as a regular expression.
            String lLayoutDatas = (String)parameters.get(SSOMainActivity.SSO_MAIN_ACTIVITY_DATAS_KEY);
            try {
                String[] lSplittedData = lLayoutDatas.split(SSOMainActivity.SSO_MAIN_ACTIVITY_DATAS_SEPARATOR);
                mNick = lSplittedData[0];
                mSecret = lSplittedData[1];
            } catch (Exception ex) {
                // The error is only printed, so the fields keep whatever values they already had.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void bkmInit() {
        // getView() is null before the view exists; in that case no field or button is set up and
        // submit does nothing.
        View lFragView = getView();

        if (lFragView != null) {
            initializeFonts(lFragView);

            // Declared final so the click listener below can capture it.
            final SSOTextFieldView lTextPass = (SSOTextFieldView)lFragView.findViewById(R.id.sso_form_new_password_pass);
            lTextPass.setTitle(getString(R.string.sso_form_new_password_newpasslbl));
            lTextPass.setSubTitle(getString(R.string.sso_form_new_password_newsubpasslbl));
            lTextPass.setConfigType(SSOTextFieldView.SSOTextFieldViewType.SSOTextFieldTypePassword);

            final SSOTextFieldView lTextPassRepeat = (SSOTextFieldView)lFragView.findViewById(R.id.sso_form_new_password_repeat_pass);
            lTextPassRepeat.setTitle(getString(R.string.sso_form_new_password_repeatnewpasslbl));
            lTextPassRepeat.setConfigType(SSOTextFieldView.SSOTextFieldViewType.SSOTextFieldTypePassword);

            TextView lSubmit = (TextView)lFragView.findViewById(R.id.sso_form_new_password_submit);
            lSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String lErrorMessage = null;
                    String lPass = lTextPass.getValue();
                    String lPassRepeat = lTextPassRepeat.getValue();

                    // The checks run in a fixed order and only the first failure is reported. For
                    // example, "abc" typed twice fails the length check before the two fields are
                    // ever compared.
                    if (lPass == null) {
                        lErrorMessage = getString(R.string.sso_form_new_password_error_not_found);
                    } else if (lPass.length() < MIN_PASS_CHARACTERS || lPass.length() > MAX_PASS_CHARACTERS) {
                        lErrorMessage = getString(R.string.sso_form_new_password_error_not_lenght);
                    } else {
                        if (lPassRepeat == null) {
                            lErrorMessage = getString(R.string.sso_form_new_password_error_not_coincide);
                        } else {
                            if (lPass.equals(lPassRepeat)) {
                                // Reads the field again rather than using lPass; the value is kept
                                // so the credential can be built once the server confirms.
                                mPassword = lTextPass.getValue();

                                // The array order is new password, nick, secret; doInBackground
                                // reads the values by these positions.
                                new ChangePasswordAsyncTask().execute(new String[] {lPass, mNick, mSecret});
                                // The return skips the toast below, which runs only when
                                // lErrorMessage has been set.
                                return;
                            } else {
                                lErrorMessage = getString(R.string.sso_form_new_password_error_not_coincide);
                            }
                        }
                    }

                    SSOLayoutManager.getInstance().showToast(getContext(), lErrorMessage, Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so the loading indicator and the toasts stay on the UI thread.
     */
    private class ChangePasswordAsyncTask extends AsyncTask<String, Void, SSODefaultResponse> {
        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected SSODefaultResponse doInBackground(String... params) {
            SSODefaultResponse lResponse = null;

            // With fewer than three values the request is skipped and null is returned, which
            // validateServerResponse shows as the generic services error.
            if (params != null && params.length >= 3) {
                String lNewPass = params[0];
                // Also taken from index 0, so the server receives the same new password in both
                // slots.
                String lPassRepeat = params[0];
                String lNick = params[1];
                String lSecret = params[2];

                lResponse = SSODataManager.getInstance().ssoSendNewPassword(lNewPass, lPassRepeat, lNick, lSecret);
            }

            return lResponse;
        }

        @Override
        protected void onPostExecute(SSODefaultResponse lDefaultResponse) {
            // The loader is hidden before the result is checked, so it closes on every outcome,
            // including a null response.
            hideLoading();

            validateServerResponse(lDefaultResponse);
        }
    }
}
