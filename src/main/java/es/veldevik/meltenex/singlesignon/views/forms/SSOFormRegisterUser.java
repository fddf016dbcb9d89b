/*
 * Builds the registration screen and sends it to the service. bkmInit prepares the fields from
 * FIELDS, adds subtitles and fonts and attaches the submit listener. A click collects the field
 * values plus the two checkbox flags, remembers the e-mail and starts RegisterAsyncTask. That task
 * shows the loading state, calls SSODataManager.ssoRegister off the main thread and hands the
 * result to displayResponse, which picks a toast, the field errors or the activation screen.
 * bkmInit runs again after each orientation change, so the listener is bound to the layout that is
 * currently shown.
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
import es.veldevik.meltenex.singlesignon.beans.response.SSOFormErrorResponse;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;
import es.veldevik.meltenex.singlesignon.views.SSOTextFieldView;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Registration form: the user's data, nick, e-mail and password (each twice), the acceptance of
 * the policy and the publicity opt-in. The service checks the fields: its errors show on their
 * fields; on success the activation message tells where the activation link was sent.
 */
public class SSOFormRegisterUser extends SSOLayoutFragment {

    /** Request parameter of each field, with the field's id and its title. */
    private static final SSOFormFields FIELDS = new SSOFormFields(new Object[][] {
        { "name", R.id.sso_form_register_name, R.string.sso_form_register_name },
        { "surname", R.id.sso_form_register_surname, R.string.sso_form_register_surname },
        { "birthDate", R.id.sso_form_register_date, R.string.sso_form_register_date_text },
        { "nick", R.id.sso_form_register_user, R.string.sso_form_register_user },
        { "email", R.id.sso_form_register_email, R.string.sso_form_register_email },
        { "repeatEmail", R.id.sso_form_register_repeat_email, R.string.sso_form_register_repeat_email },
        { "password", R.id.sso_form_register_password, R.string.sso_form_register_password },
        { "repeatPassword", R.id.sso_form_register_repeat_password, R.string.sso_form_register_repeat_password },
    });

    /**
     * E-mail of the last sent request, stored when submit is clicked and handed to the activation
     * screen on success; it is null until the first submit.
     */
    private String mEmail = null;

    /**
     * Looks the field up against the current root view on each call, so after a rotation it finds
     * the field in the new layout.
     */
    private SSOTextFieldView getField(String param) {
        return FIELDS.get(getView(), param);
    }

    @Override
    public void bkmInit() {
        View view = getView();
        // bkmInit can be called when there is no view; it then does nothing and no listener is
        // attached.
        if (view == null) {
            return;
        }
        // setUp runs before the three subtitles are added, so they are set on fields that are
        // already prepared.
        FIELDS.setUp(view);
        getField("nick").setSubTitle(getString(R.string.sso_form_register_user_sub));
        getField("email").setSubTitle(getString(R.string.sso_form_register_email_sub));
        getField("password").setSubTitle(getString(R.string.sso_form_register_password_sub));

        TextView message = (TextView) view.findViewById(R.id.sso_form_register_message);
        TextView submit = (TextView) view.findViewById(R.id.sso_form_register_submit);
        BKMTypefaceUtils.assignFontFaceToTextView(getContext(), message, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
        BKMTypefaceUtils.assignFontFaceToTextView(getContext(), submit, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time, and the two checkbox flags are added to the same
                // map as the strings "1" or "0".
                LinkedHashMap<String, String> params = FIELDS.values(getView());
                params.put("policy", ((CheckBox) getView().findViewById(R.id.sso_form_register_option_policy)).isChecked() ? "1" : "0");
                params.put("publicity", ((CheckBox) getView().findViewById(R.id.sso_form_register_option_publicity)).isChecked() ? "1" : "0");
                // Taken from the map that is sent, so the activation screen gets the address of
                // this request even if the field is edited while the request runs.
                mEmail = params.get("email");
                // A new task is created for each click, because an AsyncTask instance can be
                // executed only once.
                new RegisterAsyncTask().execute(params);
            }
        });
    }

    @Override
    public void bkmDrawLayout(HashMap<String, Object> datas, View view) {
    }

    /**
     * The branch order matters: field errors are checked before isResponseOk, so a response that
     * lists field errors never opens the activation screen, and a response with neither field
     * errors nor the ok flag ends in a toast with its own message.
     */
    private void displayResponse(SSOFormErrorResponse response) {
        if (response == null) {
            SSOLayoutManager.getInstance().showToast(getContext(), getContext().getString(R.string.sso_error_generic_services), Toast.LENGTH_LONG);
        } else if (FIELDS.showErrors(getView(), response)) {
            // each error is shown on its field
        } else if (response.isResponseOk()) {
            // The activation screen receives the remembered address under the key "email".
            HashMap<String, Object> datas = new HashMap<String, Object>();
            datas.put("email", mEmail);
            SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_EMAIL_ACTIVATION, datas, false);
        } else {
            SSOLayoutManager.getInstance().showToast(getContext(), response.mErrorMessage, Toast.LENGTH_LONG);
        }
    }

    /** The tablet layouts differ by orientation: the new one is shown and set up again. */
    @Override
    protected void onOrientationChange(int fromOrientation, int toOrientation) {
        // The superclass runs first because bkmInit reads getView(), which must already be the
        // layout for the new orientation.
        super.onOrientationChange(fromOrientation, toOrientation);
        bkmInit();
    }

    @Override
    public int getResourceLayoutMobile() {
        return R.layout.sso_mobile_form_register_user;
    }

    @Override
    public int getResourceLayoutTabletPortrait() {
        return R.layout.sso_tablet_form_register_user_portrait;
    }

    @Override
    public int getResourceLayoutTabletLandscape() {
        return R.layout.sso_tablet_form_register_user_landscape;
    }

    /** The registration call. */
    private class RegisterAsyncTask extends AsyncTask<LinkedHashMap<String, String>, Void, SSOFormErrorResponse> {
        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected SSOFormErrorResponse doInBackground(LinkedHashMap<String, String>... params) {
            // Runs on a background thread; params[0] is the single map passed by the click
            // handler.
            return SSODataManager.getInstance().ssoRegister(params[0]);
        }

        @Override
        protected void onPostExecute(SSOFormErrorResponse response) {
            // Runs on the main thread, so it can touch views; loading is hidden before any toast
            // or navigation.
            hideLoading();
            displayResponse(response);
        }
    }
}
