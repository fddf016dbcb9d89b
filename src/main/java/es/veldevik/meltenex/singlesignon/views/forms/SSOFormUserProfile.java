/*
 * Shows and edits the logged user's profile, and offers logout, account removal and unlinking of a
 * Facebook login. bkmInit reads the current user from SSODataManager and sends the user to the
 * login screen if there is none. Otherwise it sets up the fields, fills them through showUser and
 * wires four buttons. Saving collects the field values and the publicity flag into SaveAsyncTask,
 * whose answer goes to displaySaved; logging out runs LogoutAsyncTask. bkmInit runs again on
 * rotation, so it reads the current user again and binds every listener to the new layout.
 */
package es.veldevik.meltenex.singlesignon.views.forms;

import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConstants;
import es.veldevik.meltenex.singlesignon.SSODataManager;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.SSONotificationCenter;
import es.veldevik.meltenex.singlesignon.beans.SSOUser;
import es.veldevik.meltenex.singlesignon.beans.response.SSODefaultResponse;
import es.veldevik.meltenex.singlesignon.beans.response.SSOUserResponse;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;
import es.veldevik.meltenex.singlesignon.utils.credentials.SSOCredentialsManager;
import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;
import es.veldevik.meltenex.singlesignon.views.SSOTextFieldView;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Profile of the logged user: shows and saves the user's data, publicity choice and password, and
 * leads to unsubscribing, unlinking Facebook and logging out.
 */
public class SSOFormUserProfile extends SSOLayoutFragment {

    /** Request parameter of each field, with the field's id and its title. */
    private static final SSOFormFields FIELDS = new SSOFormFields(new Object[][] {
        { "name", R.id.sso_form_user_profile_name, R.string.sso_form_user_profile_name },
        { "surname", R.id.sso_form_user_profile_surname, R.string.sso_form_user_profile_surname },
        { "email", R.id.sso_form_user_profile_email, R.string.sso_form_user_profile_email },
        { "currentPassword", R.id.sso_form_user_profile_actual_password, R.string.sso_form_user_profile_actual_password },
        { "newPassword", R.id.sso_form_user_profile_new_password, R.string.sso_form_user_profile_new_password },
        { "repeatNewPassword", R.id.sso_form_user_profile_new_repeat_password, R.string.sso_form_user_profile_repeat_new_password },
    });

    /**
     * Resolves the field for a request parameter against the current root view each time it is
     * called.
     */
    private SSOTextFieldView getField(String param) {
        return FIELDS.get(getView(), param);
    }

    /** Fills the form with the user's data (nothing when the form is gone). */
    private void showUser(SSOUser user) {
        // showUser is also called from displaySaved after a request returns, when the fragment may
        // no longer have a view; in that case the method does nothing.
        View view = getView();
        if (view == null) {
            return;
        }
        TextView message = (TextView) view.findViewById(R.id.sso_form_user_profile_message);
        // Html.fromHtml turns the <b> pair into a bold span, so the label stays regular and only
        // mUsername is bold.
        message.setText(Html.fromHtml(getString(R.string.sso_form_user_profile_message) + " <b>" + user.mUsername + "</b>"));
        // Only name, surname and e-mail are filled; the three password fields keep what they
        // already hold.
        getField("name").setValue(user.mName);
        getField("surname").setValue(user.mSurname);
        getField("email").setValue(user.mEmail);
        ((CheckBox) view.findViewById(R.id.sso_form_user_profile_option_publicity)).setChecked(user.mPublicity);
    }

    @Override
    public void bkmInit() {
        final View view = getView();
        if (view == null) {
            return;
        }
        // Read on every bkmInit, rotations included, so the form shows the data manager's current
        // user rather than a copy held by the fragment.
        final SSOUser user = SSODataManager.getInstance().getCurrentUser();
        // Without a user the form cannot be filled: a generic toast shows, the login screen opens
        // and no listener is attached.
        if (user == null) {
            SSOLayoutManager.getInstance().showToast(getContext(), getString(R.string.sso_error_generic_services), Toast.LENGTH_LONG);
            SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_LOGIN, null, true);
            return;
        }
        // setUp must come before the subtitle and showUser, which both go through the prepared
        // fields.
        FIELDS.setUp(view);
        getField("newPassword").setSubTitle(getString(R.string.sso_form_user_profile_new_password_sub));
        showUser(user);

        // All four buttons get the bold font; their ids are kept in one array so a single loop
        // covers them.
        int[] buttons = { R.id.sso_form_user_profile_submit, R.id.sso_form_user_profile_submit_unsubscribe,
                R.id.sso_form_user_profile_submit_not_facebook, R.id.sso_form_user_profile_submit_logout };
        for (int id : buttons) {
            BKMTypefaceUtils.assignFontFaceToTextView(getContext(), (TextView) view.findViewById(id), SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);
        }

        view.findViewById(R.id.sso_form_user_profile_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the view captured by this bkmInit call; the publicity flag is added as "1"
                // or "0" after the field values.
                LinkedHashMap<String, String> params = FIELDS.values(view);
                params.put("publicity", ((CheckBox) view.findViewById(R.id.sso_form_user_profile_option_publicity)).isChecked() ? "1" : "0");
                // A new task per click, because an AsyncTask instance runs only once.
                new SaveAsyncTask().execute(params);
            }
        });
        view.findViewById(R.id.sso_form_user_profile_submit_unsubscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_UNSUBSCRIBE, null, false);
            }
        });
        view.findViewById(R.id.sso_form_user_profile_submit_not_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user is the object read in bkmInit, so a later save does not update this
                // mFacebook flag until bkmInit runs again.
                if (user.mFacebook) {
                    HashMap<String, Object> datas = new HashMap<String, Object>();
                    datas.put("name", user.mName);
                    // The unlink screen receives the user's first name under the key "name".
                    SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_FB_UNSUBSCRIBE, datas, false);
                } else {
                    SSOLayoutManager.getInstance().showToast(getContext(), getString(R.string.sso_form_user_profile_error_not_user_fb), Toast.LENGTH_LONG);
                }
            }
        });
        view.findViewById(R.id.sso_form_user_profile_submit_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout call takes no parameters; it needs nothing from the form.
                new LogoutAsyncTask().execute();
            }
        });
    }

    @Override
    public void bkmDrawLayout(HashMap<String, Object> datas, View view) {
    }

    private void displaySaved(SSOUserResponse response) {
        // Same order as in the other forms: null gives the generic toast, and field errors are
        // checked before the ok flag. An ok answer without mUser falls to the last branch and
        // shows mErrorMessage.
        if (response == null) {
            SSOLayoutManager.getInstance().showToast(getContext(), getContext().getString(R.string.sso_error_generic_services), Toast.LENGTH_LONG);
        } else if (FIELDS.showErrors(getView(), response)) {
            // each error is shown on its field
        } else if (response.isResponseOk() && response.mUser != null) {
            // The returned user refills the form so it shows what the service stored.
            showUser(response.mUser);
            SSOLayoutManager.getInstance().showToast(getContext(), getContext().getString(R.string.sso_form_user_profile_message_saved), Toast.LENGTH_LONG);
        } else {
            SSOLayoutManager.getInstance().showToast(getContext(), response.mErrorMessage, Toast.LENGTH_LONG);
        }
    }

    @Override
    public int getResourceLayoutMobile() {
        return R.layout.sso_mobile_form_user_profile;
    }

    @Override
    public int getResourceLayoutTabletPortrait() {
        return R.layout.sso_tablet_form_user_profile_portrait;
    }

    @Override
    public int getResourceLayoutTabletLandscape() {
        return R.layout.sso_tablet_form_user_profile_landscape;
    }

    /** The tablet layouts differ by orientation: the new one is shown and set up again. */
    @Override
    protected void onOrientationChange(int fromOrientation, int toOrientation) {
        // The superclass runs first because bkmInit reads getView(), which must already be the new
        // orientation's layout.
        super.onOrientationChange(fromOrientation, toOrientation);
        bkmInit();
    }

    /** The save call. */
    private class SaveAsyncTask extends AsyncTask<LinkedHashMap<String, String>, Void, SSOUserResponse> {
        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected SSOUserResponse doInBackground(LinkedHashMap<String, String>... params) {
            // Runs on a background thread; params[0] is the map built by the save click.
            return SSODataManager.getInstance().ssoUpdateProfile(params[0]);
        }

        @Override
        protected void onPostExecute(SSOUserResponse response) {
            hideLoading();
            // On the main thread: loading is hidden before the result is shown.
            displaySaved(response);
        }
    }

    /** The logout call: the session ends, the stored credential is dropped and the login shows. */
    private class LogoutAsyncTask extends AsyncTask<Void, Void, SSODefaultResponse> {
        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected SSODefaultResponse doInBackground(Void... params) {
            // The answer of ssoLogout reaches onPostExecute, but it is not read there: the local
            // logout below happens for any result, null included.
            return SSODataManager.getInstance().ssoLogout();
        }

        @Override
        protected void onPostExecute(SSODefaultResponse response) {
            hideLoading();
            // The credential is removed, then the logout is announced, and only then is the login
            // screen shown.
            SSOCredentialsManager.getInstance().cleanCredentials(getContext(), SSOConstants.SSO_CREDENTIAL_KEY);
            SSONotificationCenter.getInstance().notifyLogout();
            SSOLayoutManager.getInstance().navigate((SSOMainActivity) getActivity(), SSOConstants.SSO_LAYOUT_LOGIN, null, true);
        }
    }
}
