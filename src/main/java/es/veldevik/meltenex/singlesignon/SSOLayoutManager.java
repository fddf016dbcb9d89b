package es.veldevik.meltenex.singlesignon;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import es.veldevik.meltenex.singlesignon.views.SSOLayoutFragment;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;
import es.veldevik.meltenex.singlesignon.views.forms.SSOFormChangePassword;
import es.veldevik.meltenex.singlesignon.views.forms.SSOFormForgetPassword;
import es.veldevik.meltenex.singlesignon.views.forms.SSOFormLogin;
import es.veldevik.meltenex.singlesignon.views.forms.SSOFormRegisterUser;
import es.veldevik.meltenex.singlesignon.views.forms.SSOFormResendActivation;
import es.veldevik.meltenex.singlesignon.views.forms.SSOFormUnsubscribe;
import es.veldevik.meltenex.singlesignon.views.forms.SSOFormUserProfile;
import es.veldevik.meltenex.singlesignon.views.loading.SSOLoadingActivateUser;
import es.veldevik.meltenex.singlesignon.views.loading.SSOLoadingFacebookLogin;
import es.veldevik.meltenex.singlesignon.views.messages.SSOMsgActivationNotNecessary;
import es.veldevik.meltenex.singlesignon.views.messages.SSOMsgEmailActivation;
import es.veldevik.meltenex.singlesignon.views.messages.SSOMsgFbRegistrationOk;
import es.veldevik.meltenex.singlesignon.views.messages.SSOMsgFbUnsubscribe;
import es.veldevik.meltenex.singlesignon.views.messages.SSOMsgFirstLogin;
import es.veldevik.meltenex.singlesignon.views.messages.SSOMsgNewActivation;
import es.veldevik.meltenex.singlesignon.views.messages.SSOMsgNewPassword;
import es.veldevik.meltenex.singlesignon.views.messages.SSOMsgUnsuscribe;
import es.veldevik.meltenex.singlesignon.views.messages.SSOMsgUserInactive;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Navigation inside SSOMainActivity: maps the navigation ids to their layouts, shows them in the
 * activity's mount point, keeps the history for going back, and shows the loading view and toasts.
 */
public class SSOLayoutManager {

	private static SSOLayoutManager stInstance = null;

	/** The shown layouts: navigation id and datas of each, the last one on top. */
	private final ArrayList<Object[]> mHistory = new ArrayList<Object[]>();

	/** The single instance. */
	public static synchronized SSOLayoutManager getInstance() {
		if (stInstance == null) {
			stInstance = new SSOLayoutManager();
		}
		return stInstance;
	}

	/** A new layout for a navigation id, or null for an unknown one. */
	private SSOLayoutFragment createLayout(String layoutId) {
		if (layoutId == null) {
			return null;
		}
		switch (layoutId) {
			case SSOConstants.SSO_LAYOUT_LOGIN: return new SSOFormLogin();
			case SSOConstants.SSO_LAYOUT_USER_INACTIVE: return new SSOMsgUserInactive();
			case SSOConstants.SSO_LAYOUT_RESEND_ACTIVATION: return new SSOFormResendActivation();
			case SSOConstants.SSO_LAYOUT_ACTIVATE_USER: return new SSOLoadingActivateUser();
			case SSOConstants.SSO_LAYOUT_REGISTER: return new SSOFormRegisterUser();
			case SSOConstants.SSO_LAYOUT_EMAIL_ACTIVATION: return new SSOMsgEmailActivation();
			case SSOConstants.SSO_LAYOUT_NEW_ACTIVATION: return new SSOMsgNewActivation();
			case SSOConstants.SSO_LAYOUT_PROFILE: return new SSOFormUserProfile();
			case SSOConstants.SSO_LAYOUT_ACTIVATION_NOT_NECESSARY: return new SSOMsgActivationNotNecessary();
			case SSOConstants.SSO_LAYOUT_CHANGE_PASSWORD: return new SSOFormChangePassword();
			case SSOConstants.SSO_LAYOUT_FIRST_LOGIN: return new SSOMsgFirstLogin();
			case SSOConstants.SSO_LAYOUT_FORGET_PASSWORD: return new SSOFormForgetPassword();
			case SSOConstants.SSO_LAYOUT_FACEBOOK_LOGIN: return new SSOLoadingFacebookLogin();
			case SSOConstants.SSO_LAYOUT_NEW_PASSWORD: return new SSOMsgNewPassword();
			case SSOConstants.SSO_LAYOUT_FB_REGISTRATION_OK: return new SSOMsgFbRegistrationOk();
			case SSOConstants.SSO_LAYOUT_UNSUBSCRIBE: return new SSOFormUnsubscribe();
			case SSOConstants.SSO_LAYOUT_UNSUBSCRIBE_COMPLETED: return new SSOMsgUnsuscribe();
			case SSOConstants.SSO_LAYOUT_FB_UNSUBSCRIBE: return new SSOMsgFbUnsubscribe();
			default: return null;
		}
	}

	private void show(SSOMainActivity activity, String layoutId, HashMap<String, Object> datas, int animIn, int animOut) {
		SSOLayoutFragment layout = createLayout(layoutId);
		layout.setLayoutId(layoutId);
		layout.setLayoutAdditionalDatas(datas);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(animIn, animOut);
		transaction.replace(activity.getFragmentMountPoint(), layout);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Shows the layout of a navigation id (an unknown id shows the login) with its datas.
	 * resetHistory true starts a new history, false adds to it so that back returns.
	 */
	public boolean navigate(SSOMainActivity activity, String layoutId, HashMap<String, Object> datas, boolean resetHistory) {
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		if (createLayout(layoutId) == null) {
			layoutId = SSOConstants.SSO_LAYOUT_LOGIN;
		}
		synchronized (mHistory) {
			if (resetHistory) {
				mHistory.clear();
			}
			mHistory.add(new Object[] { layoutId, datas });
		}
		show(activity, layoutId, datas, R.anim.sso_navigate_slide_in, R.anim.sso_navigate_slide_out);
		return true;
	}

	/** Shows the previous layout of the history; false when there is none. */
	@SuppressWarnings("unchecked")
	public boolean goBack(SSOMainActivity activity) {
		Object[] previous;
		synchronized (mHistory) {
			if (activity == null || mHistory.size() < 2) {
				return false;
			}
			mHistory.remove(mHistory.size() - 1);
			previous = mHistory.get(mHistory.size() - 1);
		}
		show(activity, (String) previous[0], (HashMap<String, Object>) previous[1], R.anim.sso_goback_slide_in, R.anim.sso_goback_slide_out);
		return true;
	}

	/** The hardware back: the shown layout handles it; false lets the system handle it. */
	public boolean goBackHardware(SSOMainActivity activity) {
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(activity.getFragmentMountPoint());
		if (shown instanceof SSOLayoutFragment) {
			return ((SSOLayoutFragment) shown).goBack();
		}
		return false;
	}

	/** Closes the SSO interface and tells the application. */
	public void closeSSOInterface(SSOMainActivity activity) {
		synchronized (mHistory) {
			mHistory.clear();
		}
		if (activity != null) {
			activity.finish();
		}
		SSONotificationCenter.getInstance().notifyClose();
	}

	private void setLoadingVisibility(SSOMainActivity activity, int visibility) {
		if (activity != null) {
			View loading = activity.findViewById(R.id.sso_main_loading_view);
			if (loading != null) {
				loading.setVisibility(visibility);
			}
		}
	}

	/** Shows the loading view over the layout. */
	public void showLoading(SSOMainActivity activity) {
		setLoadingVisibility(activity, View.VISIBLE);
	}

	/** Hides the loading view. */
	public void hideLoading(SSOMainActivity activity) {
		setLoadingVisibility(activity, View.GONE);
	}

	/** Shows a message as a toast; no message, no toast. */
	public void showToast(Context context, String message, int duration) {
		if (context != null && message != null) {
			Toast.makeText(context, message, duration).show();
		}
	}
}
