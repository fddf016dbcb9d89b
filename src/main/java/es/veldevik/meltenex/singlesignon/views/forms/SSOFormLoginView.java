/*
 * Shows a login form inflated from a layout the caller gives and forwards each button press to a
 * SSOLoginViewDelegate. ssoStartWithLayoutId must run first, since it creates the fields and
 * attaches every listener. A login press reports ssoStartLoginPressed and then checks the fields.
 * When both are filled it reports ssoStartLogin and runs the login call in an AsyncTask, with
 * loading shown on SSOMainActivity, then gives the response and the credential used to
 * ssoEndLogin.
 */
package es.veldevik.meltenex.singlesignon.views.forms;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConstants;
import es.veldevik.meltenex.singlesignon.SSODataManager;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.beans.response.SSOUserResponse;
import es.veldevik.meltenex.singlesignon.utils.BKMTypefaceUtils;
import es.veldevik.meltenex.singlesignon.utils.SSOUtils;
import es.veldevik.meltenex.singlesignon.utils.credentials.SSOCredential;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;

/**
 * The login form view: user and password, the login, Facebook, register and forgotten-password
 * buttons and the back button. It checks the fields, logs in off the UI thread and tells its
 * delegate of every step.
 */
public class SSOFormLoginView extends RelativeLayout {

    /** Receiver of the login view's events. */
    public interface SSOLoginViewDelegate {
        /**
         * Called on every login press before the fields are checked, so also for presses that end
         * in an empty-field alert.
         */
        void ssoStartLoginPressed(SSOFormLoginView ssoLoginView);

        /**
         * Called only once both fields hold text, just before the login task starts.
         */
        void ssoStartLogin(SSOFormLoginView ssoLoginView);

        void ssoStartFacebookPressed(SSOFormLoginView ssoLoginView);

        void ssoRegisterPressed(SSOFormLoginView ssoLoginView);

        void ssoGoBackPressed(SSOFormLoginView ssoLoginView);

        void ssoForgetPasswordPressed(SSOFormLoginView ssoLoginView);

        /**
         * Receives whatever ssoLogin returned, together with the user and password that were sent.
         */
        void ssoEndLogin(SSOFormLoginView ssoLoginView, SSOUserResponse userResponse, SSOCredential credential);
    }

    /**
     * Every callback checks this for null, so with no delegate set the events are dropped.
     */
    private SSOLoginViewDelegate mDelegate = null;
    /**
     * Set by ssoStartWithLayoutId; startLogin reads them and is reached only through the listener
     * that method attaches.
     */
    private EditText mUser;
    private EditText mPassword;

    /**
     * Neither constructor inflates anything: the view stays empty until ssoStartWithLayoutId is
     * called.
     */
    public SSOFormLoginView(Context context) {
        super(context);
    }

    public SSOFormLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSSOLoginViewDelegate(SSOLoginViewDelegate delegate) {
        mDelegate = delegate;
    }

    /** Shows the login layout layoutRes in this view, filled with a stored credential (or none). */
    public void ssoStartWithLayoutId(int layoutRes, SSOCredential credential) {
        // Clearing first means a second call replaces the form instead of stacking another one
        // under it.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);

        // The layout must contain all these ids, since the fonts and listeners below use each view
        // without a null check.
        mUser = (EditText) findViewById(R.id.sso_login_container_usertext);
        mPassword = (EditText) findViewById(R.id.sso_login_container_password);
        TextView forgetPass = (TextView) findViewById(R.id.sso_login_container_forgetpass);
        TextView startLogin = (TextView) findViewById(R.id.sso_login_container_startlogin);
        TextView startFacebook = (TextView) findViewById(R.id.sso_login_container_startfacebook);
        TextView startRegister = (TextView) findViewById(R.id.sso_login_container_startregister);

        Context context = getContext();
        BKMTypefaceUtils.assignFontFaceToTextView(context, mUser, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
        BKMTypefaceUtils.assignFontFaceToTextView(context, mPassword, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
        BKMTypefaceUtils.assignFontFaceToTextView(context, forgetPass, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_ROMAN);
        BKMTypefaceUtils.assignFontFaceToTextView(context, startLogin, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);
        BKMTypefaceUtils.assignFontFaceToTextView(context, startFacebook, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);
        BKMTypefaceUtils.assignFontFaceToTextView(context, startRegister, SSOConstants.FONT_HELVETICA_NEUE_LTSTD_BOLD);

        // A stored credential fills both fields, password included; with none, the layout's own
        // text stays.
        if (credential != null) {
            mUser.setText(credential.getUser());
            mPassword.setText(credential.getPassword());
        }

        findViewById(R.id.sso_login_gobackbutton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    mDelegate.ssoGoBackPressed(SSOFormLoginView.this);
                }
            }
        });
        forgetPass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    mDelegate.ssoForgetPasswordPressed(SSOFormLoginView.this);
                }
            }
        });
        startFacebook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    mDelegate.ssoStartFacebookPressed(SSOFormLoginView.this);
                }
            }
        });
        startRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    mDelegate.ssoRegisterPressed(SSOFormLoginView.this);
                }
            }
        });
        // Login is the only button handled here rather than forwarded, because its fields must be
        // checked first.
        startLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });
    }

    /** Checks that both fields are filled, then logs in. */
    private void startLogin() {
        if (mDelegate != null) {
            mDelegate.ssoStartLoginPressed(this);
        }
        // The user is trimmed but the password is not, so a password of spaces counts as filled
        // and is sent as typed.
        String user = mUser.getText().toString().trim();
        String password = mPassword.getText().toString();
        String message = null;
        // Both empty is tested first so that a single combined message is shown instead of only
        // the user one.
        if (user.length() == 0 && password.length() == 0) {
            message = getResources().getString(R.string.sso_login_alert_user_pass_empty);
        } else if (user.length() == 0) {
            message = getResources().getString(R.string.sso_login_alert_user_empty);
        } else if (password.length() == 0) {
            message = getResources().getString(R.string.sso_login_alert_pass_empty);
        }
        if (message != null) {
            // showErrorDialog takes an Activity, so any other context falls back to a long toast.
            if (getContext() instanceof Activity) {
                SSOUtils.showErrorDialog((Activity) getContext(), getResources().getString(R.string.sso_login_alert_title), message);
            } else {
                SSOLayoutManager.getInstance().showToast(getContext(), message, Toast.LENGTH_LONG);
            }
            return;
        }
        if (mDelegate != null) {
            mDelegate.ssoStartLogin(this);
        }
        // Each valid press starts its own task, which holds the values checked above.
        new LoginAsyncTask(user, password).execute();
    }

    /**
     * Null when the view is not inside SSOMainActivity; that null is then what showLoading and
     * hideLoading receive.
     */
    private SSOMainActivity getMainActivity() {
        return getContext() instanceof SSOMainActivity ? (SSOMainActivity) getContext() : null;
    }

    /**
     * The login call; its answer goes to the delegate with the credential that was used.
     */
    private class LoginAsyncTask extends AsyncTask<Void, Void, SSOUserResponse> {
        /**
         * Kept so that ssoEndLogin reports exactly the values that were sent, not what the fields
         * hold later.
         */
        private final String mLoginUser;
        private final String mLoginPassword;

        LoginAsyncTask(String user, String password) {
            mLoginUser = user;
            mLoginPassword = password;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the loading indicator is up before
            // the call starts.
            SSOLayoutManager.getInstance().showLoading(getMainActivity());
        }

        @Override
        protected SSOUserResponse doInBackground(Void... params) {
            // Runs off the UI thread, so no views are touched here, only the data manager.
            return SSODataManager.getInstance().ssoLogin(mLoginUser, mLoginPassword);
        }

        @Override
        protected void onPostExecute(SSOUserResponse response) {
            // Loading is hidden before the delegate runs, so the indicator is gone whatever the
            // delegate does next.
            SSOLayoutManager.getInstance().hideLoading(getMainActivity());
            if (mDelegate != null) {
                // The credential is built from the values that were sent, not read back from the
                // fields, which the user may have edited during the call.
                mDelegate.ssoEndLogin(SSOFormLoginView.this, response, new SSOCredential(mLoginUser, mLoginPassword));
            }
        }
    }
}
