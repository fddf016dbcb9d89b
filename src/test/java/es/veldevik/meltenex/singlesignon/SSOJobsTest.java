/*
 * Drives the single sign-on screens through Device against the stub server and the SSOService
 * stub: login, registration, activation, password recovery, Facebook login, the profile's actions
 * and account removal. setUp resets the process-wide notification centre, the stub service and the
 * current user. It also serves an app.json with ignoreSSO 0, so a boot lands on the login activity
 * unless a test clears that data. Links the app mails are read back with SSOService.lastLink and
 * opened as outside VIEW intents. One test holds Device's single background thread to make an
 * answer arrive after its form has gone.
 */
package es.veldevik.meltenex.singlesignon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.screen.MainMenuScreen;
import es.veldevik.meltenex.singlesignon.utils.BKMNotificationCenter;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;
import es.veldevik.sport.Device;
import es.veldevik.stubs.SSOService;
import es.veldevik.stubs.StubServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The single sign-on jobs, each from the boot of an app whose info asks for the login.
 */
@RunWith(RobolectricTestRunner.class)
public class SSOJobsTest {

	@Before
	public void setUp() throws Exception {
		// the layouts of an earlier test's app are still registered in the process-wide centre
		Field centre = BKMNotificationCenter.class.getDeclaredField("stInstance");
		// The field is private and static, so it is opened by reflection and set on a null
		// instance.
		centre.setAccessible(true);
		centre.set(null, null);
		StubServer.start();
		// Tests register, change passwords and remove accounts on the stub service, so its state
		// is reset for each test.
		SSOService.reset();
		SSODataManager.getInstance().setCurrentUser(null);
		StubServer.putData("app.json", StubServer.readData("app.json").replace("\"ignoreSSO\": \"1\"", "\"ignoreSSO\": \"0\""));
	}

	@After
	public void tearDown() {
		StubServer.clearData();
		SSODataManager.getInstance().setCurrentUser(null);
	}

	/**
	 * Fails with the screen dump when the view isn't shown, and throws ClassCastException when the
	 * view isn't a TextView.
	 */
	private static String text(Device d, String id) {
		View view = d.view(id);
		assertNotNull(id + " not shown\n" + d.screen(), view);
		return ((TextView) view).getText().toString();
	}

	private static String fieldError(Device d, String fieldId) {
		// The field view holds its own error label with the id sso_field_error. An empty text
		// means that field has no error.
		return ((TextView) d.view(fieldId).findViewById(R.id.sso_field_error)).getText().toString();
	}

	/**
	 * type and tap each settle, so the login's answer has arrived and been shown before this
	 * returns.
	 */
	private static void login(Device d, String user, String password) {
		d.type("sso_login_container_usertext", user);
		d.type("sso_login_container_password", password);
		d.tap("sso_login_container_startlogin");
	}

	/** A slow network: the app's next requests wait (up to 10 s) until the layout shown now is detached. */
	private static void answerAfterLeaving(Device d) {
		// Casts the top activity, so this must run while the login activity is on top; the
		// fragment in its mountpoint is the layout being watched.
		final Fragment layout = ((SSOMainActivity) d.top()).getSupportFragmentManager().findFragmentById(R.id.sso_main_fragment_mountpoint);
		// Device.boot routes AsyncTasks to one single-thread executor, so AsyncTasks started after
		// this one queue behind it until it returns.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// 1000 rounds of 10 ms give the 10 s cap. The loop stops earlier once
					// getActivity() is null, which means the fragment has been detached.
					for (int i = 0; i < 1000 && layout.getActivity() != null; i++) {
						Thread.sleep(10);
					}
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the interruption isn't lost.
					Thread.currentThread().interrupt();
				}
				return null;
			}
		}.execute();
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordsThenOpensTheMenuWithTheUser() {
		Device d = Device.boot();
		assertTrue(d.top() instanceof SSOMainActivity);

		d.type("sso_login_container_usertext", "ana");
		d.tap("sso_login_container_startlogin");
		assertEquals("Type your password.", text(d, "message"));
		// Device.back goes to a showing dialog first, so this closes whatever shows the message
		// before the next login.
		d.back();

		login(d, "ana", "penalti");
		assertEquals("The user or the password is not right.", ShadowToast.getTextOfLatestToast());
		assertTrue(d.top() instanceof SSOMainActivity);

		login(d, "ana", "balon2014");
		assertTrue(d.top() instanceof MainMenuScreen);
		assertEquals("ana", text(d, "spt_sso_name_user"));

		// A fresh boot after a successful login shows the login fields already filled with the
		// last user and password.
		Device next = Device.boot();
		assertEquals("ana", text(next, "sso_login_container_usertext"));
		assertEquals("balon2014", text(next, "sso_login_container_password"));
	}

	@Test
	public void aLoginOpenedWithoutItsPanelShowsTheLoginAndClosesOnceLoggedIn() {
		// an app info that skips the login; the login opened from a link without its panel
		StubServer.clearData();
		Device d = Device.boot();
		ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_SSO, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, "{}");
		// navigate is called outside Device, so nothing settles by itself; settle runs the
		// resulting start of the login activity.
		d.settle();
		assertTrue(d.top() instanceof SSOMainActivity);
		login(d, "ana", "balon2014");
		assertTrue(d.top() instanceof MainMenuScreen);
		assertEquals("ana", SSOManager.getInstance().getSSOUser().mUsername);
	}

	@Test
	public void registrationShowsFieldErrorsThenTheMailedLinkActivatesTheAccount() {
		Device d = Device.boot();
		d.tap("sso_login_container_startregister");
		d.type("sso_form_register_name", "Begoña");
		d.type("sso_form_register_user", "marta");
		d.type("sso_form_register_email", "marta@example.com");
		// The repeated e-mail differs in its domain only, enough to fail the comparison.
		d.type("sso_form_register_repeat_email", "marta@example.org");
		d.type("sso_form_register_password", "gol1");
		d.type("sso_form_register_repeat_password", "gol1");
		d.tap("sso_form_register_submit");
		assertEquals("The e-mails are not the same.", fieldError(d, "sso_form_register_repeat_email"));
		// The name with a non-ASCII letter raises no error; only the e-mail pair is wrong.
		assertEquals("", fieldError(d, "sso_form_register_name"));

		d.type("sso_form_register_repeat_email", "marta@example.com");
		// The policy option is only tapped now; the first submit is checked for field errors
		// alone.
		d.tap("sso_form_register_option_policy");
		d.tap("sso_form_register_submit");
		assertTrue(text(d, "sso_msg_active_account_message").contains("marta@example.com"));

		// Device.open sends a VIEW intent for the link to the launcher component with
		// FLAG_ACTIVITY_NEW_TASK, as a link tapped in a mail would.
		d.open(SSOService.lastLink("marta@example.com"));
		assertTrue(text(d, "sso_msg_first_login_message").startsWith("Welcome marta"));
		d.tap("sso_msg_first_login_box");
		// The password typed at registration works once the mailed link has activated the account.
		login(d, "marta", "gol1");
		assertTrue(d.top() instanceof MainMenuScreen);
	}

	@Test
	public void anInactiveAccountCanAskForTheActivationAgainOrIsToldItIsNotNeeded() {
		Device d = Device.boot();
		login(d, "luis", "porteria");
		assertTrue(text(d, "sso_msg_invalid_account_message").startsWith("Your account is not active yet."));
		d.tap("sso_msg_invalid_account_box");
		d.type("sso_form_resend_activation", "luis@example.com");
		d.tap("sso_form_resend_activation_submit");
		assertNotNull(d.view("sso_msg_new_activation_message"));
		assertTrue(SSOService.lastLink("luis@example.com").contains("/sso/confirmacion-alta/luis/"));

		// Back returns to the login to try the resend form again with another address.
		d.back();
		login(d, "luis", "porteria");
		d.tap("sso_msg_invalid_account_box");
		// The address of an already active account gets the answer that no activation is needed
		// instead of a new link.
		d.type("sso_form_resend_activation", "ana@example.com");
		d.tap("sso_form_resend_activation_submit");
		assertEquals("Your account is already active: you can log in.", text(d, "sso_msg_activation_not_necessary_message"));
	}

	@Test
	public void aForgottenPasswordIsChangedFromTheMailedLink() {
		Device d = Device.boot();
		d.tap("sso_login_container_forgetpass");
		d.type("sso_form_forget_password", "ana@example.com");
		d.tap("sso_form_forget_password_submit");
		assertTrue(text(d, "sso_msg_recover_password_message").contains("ana@example.com"));

		d.open(SSOService.lastLink("ana@example.com"));
		// Three characters are one below the 4-character minimum the toast states.
		d.type("sso_form_new_password_pass", "abc");
		d.type("sso_form_new_password_repeat_pass", "abc");
		d.tap("sso_form_new_password_submit");
		assertEquals("The password must have from 4 to 20 characters.", ShadowToast.getTextOfLatestToast());
		// Only the first field changes, so the two no longer match.
		d.type("sso_form_new_password_pass", "remate22");
		d.tap("sso_form_new_password_submit");
		assertEquals("The passwords are not the same.", ShadowToast.getTextOfLatestToast());

		d.type("sso_form_new_password_repeat_pass", "remate22");
		d.tap("sso_form_new_password_submit");
		// Saving the new password returns to the login with it already filled in, so the login
		// needs no typing.
		assertEquals("remate22", text(d, "sso_login_container_password"));
		d.tap("sso_login_container_startlogin");
		assertTrue(d.top() instanceof MainMenuScreen);
	}

	@Test
	public void aFirstFacebookLoginShowsTheRegistrationMessageThenTheMenu() {
		Device d = Device.boot();
		// The stub answers the Facebook login with an account seen for the first time, hence the
		// registration message.
		d.tap("sso_login_container_startfacebook");
		assertTrue(text(d, "sso_msg_registration_fb_ok_message").startsWith("Hi Aficionado Deportivo"));
		d.tap("sso_msg_registration_fb_ok_box");
		assertTrue(d.top() instanceof MainMenuScreen);
		assertEquals("aficionado", text(d, "spt_sso_name_user"));
	}

	@Test
	public void theProfileFromTheUserBoxUnlinksFacebookAndLogsOut() {
		Device d = Device.boot();
		d.tap("sso_login_container_startfacebook");
		d.tap("sso_msg_registration_fb_ok_box");
		d.tap("spt_sso_container_user");
		assertEquals("Your account: aficionado", text(d, "sso_form_user_profile_message"));

		d.tap("sso_form_user_profile_submit_not_facebook");
		assertTrue(text(d, "sso_msg_unsubscribe_fb_message").endsWith("no longer linked to Facebook."));
		d.tap("sso_msg_unsubscribe_fb_box");
		// The second unlink on the same account is refused, since it is no longer linked.
		d.tap("sso_form_user_profile_submit_not_facebook");
		assertEquals("Your account is not linked to Facebook.", ShadowToast.getTextOfLatestToast());

		d.tap("sso_form_user_profile_submit_logout");
		assertNotNull(d.view("sso_login_container_startlogin"));
		// Logging out also clears the user held by SSOManager.
		assertEquals(null, SSOManager.getInstance().getSSOUser());
	}

	@Test
	public void unsubscribingFromTheProfileRemovesTheAccount() {
		Device d = Device.boot();
		login(d, "ana", "balon2014");
		d.tap("spt_sso_container_user");
		d.tap("sso_form_user_profile_submit_unsubscribe");
		d.type("sso_form_unsubscribe_user", "ana");
		d.type("sso_form_unsubscribe_pass", "balon2014");
		// The first submit lacks the confirming option, so the stub account must survive until it
		// is ticked.
		d.tap("sso_form_unsubscribe_submit");
		assertEquals("Confirm that you want to remove your account.", ShadowToast.getTextOfLatestToast());
		d.tap("sso_form_unsubscribe_option");
		d.tap("sso_form_unsubscribe_submit");
		assertTrue(text(d, "sso_msg_unsubscribe_completed_message").startsWith("ana your account was removed."));
		assertFalse(SSOService.hasAccount("ana"));

		d.tap("sso_msg_unsubscribe_completed_box");
		// The removed account's old credentials are now refused like a wrong password.
		login(d, "ana", "balon2014");
		assertEquals("The user or the password is not right.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheNewPasswordFormBeforeItsAnswerStillSavesIt() {
		Device d = Device.boot();
		d.tap("sso_login_container_forgetpass");
		d.type("sso_form_forget_password", "ana@example.com");
		d.tap("sso_form_forget_password_submit");
		d.open(SSOService.lastLink("ana@example.com"));
		d.type("sso_form_new_password_pass", "remate22");
		d.type("sso_form_new_password_repeat_pass", "remate22");
		// Queued before the tap, so the save request the tap starts waits behind it on the
		// background thread.
		answerAfterLeaving(d);
		// a tap that doesn't wait for the answer, then back
		d.view("sso_form_new_password_submit").performClick();
		// back detaches the form's fragment, which releases the blocking task. Its settle then
		// runs the queued save, whose toast must still appear.
		d.back();
		assertEquals("Your new password is saved.", ShadowToast.getTextOfLatestToast());
		// A fresh boot shows the saved password in the login, proving the save reached the
		// service.
		assertEquals("remate22", text(Device.boot(), "sso_login_container_password"));
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void onATabletTheBackButtonWorksAfterARotation() {
		Device d = Device.boot();
		d.tap("sso_login_container_startregister");
		// the tablet turned to portrait, as the SSO activity is told of it
		RuntimeEnvironment.setQualifiers("+port");
		// The activity is handed the new configuration directly and is not recreated, so the
		// register layout stays shown.
		d.top().onConfigurationChanged(d.app().getResources().getConfiguration());
		d.tap("sso_login_gobackbutton");
		assertNotNull(d.view("sso_login_container_startlogin"));
	}
}
