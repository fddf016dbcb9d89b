package es.veldevik.sport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.comscore.analytics.Census;

import es.veldevik.stubs.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the device under Robolectric: launches the app as the launcher does, runs its
 * background work and main looper until quiet, starts the activities and services the app starts
 * inside itself, destroys finished activities, keeps the intents sent outside the app, delivers
 * links and push messages, and tells what the screen shows.
 */
public class Device {

	private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Intent> mExternal = new ArrayList<Intent>();
	/** Activities started for a result: who asked and with which request code. */
	private final Map<ActivityController<? extends Activity>, Object[]> mResultTo = new HashMap<ActivityController<? extends Activity>, Object[]>();
	/** The last URL each WebView was browsed to. */
	private final Map<WebView, String> mBrowsed = new WeakHashMap<WebView, String>();
	/** The page of its history each WebView was last told it shows. */
	private final Map<WebView, String> mShown = new WeakHashMap<WebView, String>();
	private int mExternalShown = 0;
	private final List<String> mOpened = new ArrayList<String>();
	private int mToastsShown = 0;
	private int mHitsShown = 0;
	private int mStartsShown = 0;
	private ActivityController<? extends Activity> mResumed = null;
	private final ExecutorService mBackground = Executors.newSingleThreadExecutor();
	private final AtomicInteger mBackgroundTasks = new AtomicInteger();
	private final List<ActivityController<? extends Activity>> mStopped = new ArrayList<ActivityController<? extends Activity>>();

	/** Starts the stand-in server and the app from its launcher activity. */
	public static Device boot() {
		Application app = RuntimeEnvironment.getApplication();
		return boot(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the stand-in server and the app with this intent. */
	public static Device boot(Intent intent) {
		StubServer.start();
		Device device = new Device();
		ShadowPausedAsyncTask.overrideExecutor(device::background);
		device.startActivity(intent);
		device.settle();
		return device;
	}

	public Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs background work, the main looper and the app's own starts until nothing moves. */
	public void settle() {
		int quiet = 0;
		for (int round = 0; round < 400 && quiet < 3; round++) {
			boolean moved = false;
			focus();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (!backgroundIdle()) {
				sleep(20);
				moved = true;
			}
			List<Intent> starts = new ArrayList<Intent>();
			for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				starts.add(0, intent);
			}
			for (Intent started : starts) {
				// the caller: the top activity that is not finishing (an activity may start one and close)
				Activity caller = null;
				for (int i = mActivities.size() - 1; i >= 0 && caller == null; i--) {
					caller = mActivities.get(i).get().isFinishing() ? null : mActivities.get(i).get();
				}
				ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
				if (forResult != null && forResult.intent.filterEquals(started)) {
					shadowOf(caller).getNextStartedActivityForResult();
				} else {
					forResult = null;
				}
				startActivity(started);
				if (forResult != null && top() != caller) {
					mResultTo.put(mActivities.get(mActivities.size() - 1), new Object[] { caller, forResult.requestCode });
				}
				moved = true;
			}
			if (browse()) {
				moved = true;
			}
			Intent service;
			while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				runService(service);
				moved = true;
			}
			for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(mActivities)) {
				if (controller.get().isFinishing()) {
					destroy(controller);
					moved = true;
				}
			}
			if (!mActivities.isEmpty() && mActivities.get(mActivities.size() - 1) != mResumed) {
				resumeTop();
				moved = true;
			}
			quiet = moved ? 0 : quiet + 1;
		}
	}

	/** Robolectric's Activity.getCurrentFocus() answers only what it was told: tell it the view that holds focus. */
	private void focus() {
		Activity top = top();
		if (top != null && top.getWindow() != null) {
			shadowOf(top).setCurrentFocus(top.getWindow().getDecorView().findFocus());
		}
	}

	/** Lets time pass (timers, refreshes), then settles. */
	public void waitFor(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		settle();
	}

	/** Runs the app's AsyncTasks one after the other, as AsyncTask.execute does, counting those not done. */
	private void background(Runnable task) {
		mBackgroundTasks.incrementAndGet();
		mBackground.execute(() -> {
			try {
				task.run();
			} finally {
				mBackgroundTasks.decrementAndGet();
			}
		});
	}

	private boolean backgroundIdle() {
		return mBackgroundTasks.get() == 0;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The activity on top, or null when the app has left. */
	public Activity top() {
		return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1).get();
	}

	private void resumeTop() {
		pauseResumed();
		mResumed = mActivities.get(mActivities.size() - 1);
		mStopped.remove(mResumed);
		mResumed.restart().resume();
	}

	private void pauseResumed() {
		if (mResumed != null) {
			mResumed.pause().stop();
			mStopped.add(mResumed);
			mResumed = null;
		}
	}

	private void destroy(ActivityController<? extends Activity> controller) {
		mActivities.remove(controller);
		if (!controller.get().isFinishing()) {
			controller.get().finish();
		}
		if (controller == mResumed) {
			controller.pause().stop();
			mResumed = null;
		} else if (!mStopped.remove(controller)) {
			controller.stop();
		}
		controller.destroy();
		Object[] resultTo = mResultTo.remove(controller);
		if (resultTo != null && !((Activity) resultTo[0]).isDestroyed()) {
			ShadowActivity finished = shadowOf(controller.get());
			shadowOf((Activity) resultTo[0]).callOnActivityResult((Integer) resultTo[1], finished.getResultCode(), finished.getResultIntent());
		}
	}

	/**
	 * Acts as the browser of the WebViews shown: a newly loaded URL is told to the WebView's client
	 * (page started, redirects as new starts or overridden loads, page finished) and the page it
	 * ends on goes into the WebView's history; a page reached by going back or forward is told as
	 * loaded again. Only pages of the local server are fetched, to follow their redirects.
	 */
	private boolean browse() {
		List<WebView> webViews = new ArrayList<WebView>();
		for (View root : roots()) {
			collectWebViews(root, webViews);
		}
		boolean moved = false;
		for (WebView webView : webViews) {
			String url = shadowOf(webView).getLastLoadedUrl();
			WebViewClient client = shadowOf(webView).getWebViewClient();
			if (client != null && webView.getUrl() != null && url != null && url.equals(mBrowsed.get(webView)) && !webView.getUrl().equals(mShown.get(webView))) {
				// back or forward through the history: that page loads again
				mShown.put(webView, webView.getUrl());
				client.onPageStarted(webView, webView.getUrl(), null);
				client.onPageFinished(webView, webView.getUrl());
				moved = true;
			}
			if (url == null || client == null || url.equals(mBrowsed.get(webView))) {
				continue;
			}
			mBrowsed.put(webView, url);
			moved = true;
			String current = url;
			for (int hop = 0; hop < 10; hop++) {
				client.onPageStarted(webView, current, null);
				String next = redirect(current);
				if (next == null) {
					break;
				}
				if (client.shouldOverrideUrlLoading(webView, next)) {
					current = null;
					break;
				}
				current = next;
			}
			if (current != null) {
				shadowOf(webView).pushEntryToHistory(current);
				client.onPageFinished(webView, current);
			}
			mShown.put(webView, webView.getUrl());
		}
		return moved;
	}

	private static void collectWebViews(View view, List<WebView> found) {
		if (view instanceof WebView) {
			found.add((WebView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectWebViews(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/** Where a page of the local server redirects to, or null. */
	private static String redirect(String url) {
		if (!url.startsWith(StubServer.baseUrl())) {
			return null;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(false);
			int status = connection.getResponseCode();
			String location = connection.getHeaderField("Location");
			connection.disconnect();
			return status / 100 == 3 && location != null ? URI.create(url).resolve(location).toString() : null;
		} catch (Exception e) {
			return null;
		}
	}

	private boolean isOwn(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null && intent.getData() == null) {
			return false;
		}
		if (component == null) {
			component = intent.resolveActivity(app().getPackageManager());
		}
		return component != null && app().getPackageName().equals(component.getPackageName()) && classOf(component) != null;
	}

	private static Class<?> classOf(ComponentName component) {
		try {
			return Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) {
		if (!isOwn(intent)) {
			mExternal.add(intent);
			return;
		}
		ComponentName component = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(app().getPackageManager());
		Class<? extends Activity> activityClass = (Class<? extends Activity>) classOf(component);
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(mActivities)) {
				destroy(controller);
			}
		} else if (launchMode(component) == ActivityInfo.LAUNCH_SINGLE_TASK) {
			for (int i = 0; i < mActivities.size(); i++) {
				if (mActivities.get(i).get().getClass() == activityClass && !mActivities.get(i).get().isFinishing()) {
					// as on a device: the new intent first, then the activities above it go
					mActivities.get(i).newIntent(intent);
					while (mActivities.size() > i + 1) {
						destroy(mActivities.get(mActivities.size() - 1));
					}
					return;
				}
			}
		}
		pauseResumed();
		Intent launch = new Intent(intent).setComponent(component);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, launch);
		mActivities.add(controller);
		mOpened.add(activityClass.getSimpleName());
		controller.setup();
		mResumed = controller;
	}

	private int launchMode(ComponentName component) {
		try {
			return app().getPackageManager().getActivityInfo(component, 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			return ActivityInfo.LAUNCH_MULTIPLE;
		}
	}

	@SuppressWarnings("unchecked")
	private void runService(Intent intent) {
		Class<?> serviceClass = intent.getComponent() != null ? classOf(intent.getComponent()) : null;
		if (serviceClass == null) {
			return;
		}
		if (IntentService.class.isAssignableFrom(serviceClass)) {
			Robolectric.buildIntentService((Class<? extends IntentService>) serviceClass, intent).create().handleIntent().destroy();
		} else {
			Robolectric.buildService((Class<? extends Service>) serviceClass, intent).create().startCommand(0, 1).destroy();
		}
	}

	/** Intents the app sent outside itself (links, shares, store pages). */
	public List<Intent> external() {
		return mExternal;
	}

	/** A link opened from outside the app, as from an e-mail: a VIEW intent to the launcher. */
	public void open(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setComponent(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()).getComponent());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		settle();
	}

	/** Taps a link of the page shown in the web view with that id (the page hands the link to its WebViewClient). */
	public void link(String idName, String url) {
		WebView page = (WebView) required(idName, 0);
		WebViewClient client = shadowOf(page).getWebViewClient();
		if (client == null || !client.shouldOverrideUrlLoading(page, url)) {
			page.loadUrl(url);
		}
		settle();
	}

	/** A push message delivered to the app's receiver. */
	public void push(Map<String, String> values) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.setPackage(app().getPackageName());
		intent.addCategory(app().getPackageName());
		for (Map.Entry<String, String> value : values.entrySet()) {
			intent.putExtra(value.getKey(), value.getValue());
		}
		app().sendBroadcast(intent);
		settle();
	}

	/** The notifications the app shows. */
	public List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	/** Opens the n-th notification, as the user does from the notification shade. */
	public void openNotification(int index) {
		Notification notification = notifications().get(index);
		startActivity(shadowOf(notification.contentIntent).getSavedIntent());
		settle();
	}

	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		if (top() != null) {
			roots.add(top().getWindow().getDecorView());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			roots.add(0, dialog.getWindow().getDecorView());
		}
		return roots;
	}

	/** The views shown with that id name, dialogs first. */
	public List<View> views(String idName) {
		List<View> found = new ArrayList<View>();
		for (View root : roots()) {
			collect(root, idName, found);
		}
		return found;
	}

	private void collect(View view, String idName, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (idName.equals(idName(view))) {
			found.add(view);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), idName, found);
			}
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				collect(list.getChildAt(i), idName, found);
			}
		}
	}

	/** The first view shown with that id name, or null. */
	@SuppressWarnings("unchecked")
	public <T extends View> T view(String idName) {
		List<View> found = views(idName);
		return found.isEmpty() ? null : (T) found.get(0);
	}

	private View required(String idName, int index) {
		List<View> found = views(idName);
		if (found.size() <= index) {
			throw new IllegalStateException("No view " + idName + (index > 0 ? " #" + index : "") + " on screen\n" + screen());
		}
		return found.get(index);
	}

	/** Taps the view with that id. */
	public void tap(String idName) {
		click(required(idName, 0));
		settle();
	}

	/**
	 * A finger's tap on the view: a view that doesn't handle clicks hands the tap to its nearest
	 * clickable parent (a list's row to the list, as a tap on that row).
	 */
	private static void click(View view) {
		View target = view;
		while (!target.isClickable() && !target.hasOnClickListeners() && target.getParent() instanceof View) {
			View parent = (View) target.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int row = list.getPositionForView(target);
				list.performItemClick(target, row, list.getAdapter().getItemId(row));
				return;
			}
			target = parent;
		}
		(target.isClickable() || target.hasOnClickListeners() ? target : view).performClick();
	}

	/** Taps a row of the list with that id, or else the n-th view with that id. */
	public void tap(String idName, int row) {
		View view = view(idName);
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			View child = list.getChildAt(row - list.getFirstVisiblePosition());
			list.performItemClick(child, row, list.getAdapter().getItemId(row));
		} else {
			click(required(idName, row));
		}
		settle();
	}

	/**
	 * A finger's swipe across the middle of the view with that id, to the left or the right, in
	 * a tenth of a second: the touch events go through the view's own handling (a pager turns its
	 * page, a page's touch listener sees the swipe).
	 */
	public void swipe(String idName, boolean toLeft) {
		View view = required(idName, 0);
		// a view that Robolectric gives no size (a WebView) spans its parent
		View area = view;
		while (area.getWidth() == 0 && area.getParent() instanceof View) {
			area = (View) area.getParent();
		}
		float from = area.getWidth() * (toLeft ? 0.9f : 0.1f);
		float to = area.getWidth() * (toLeft ? 0.1f : 0.9f);
		float y = area.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		for (int step = 0; step <= 10; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + step * 10, action, from + (to - from) * step / 10, y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		settle();
	}

	/** Scrolls the list with that id to its end (the list asks its adapter for the rows that come into view). */
	public void scroll(String idName) {
		AdapterView<?> list = (AdapterView<?>) required(idName, 0);
		list.setSelection(list.getAdapter().getCount() - 1);
		settle();
	}

	/**
	 * The end of the stream playing in the video view with that id (or the first one inside it),
	 * as the host tells it: the player stands at its end and its completion listener is called.
	 */
	public void end(String idName) {
		VideoView video = (VideoView) inside(required(idName, 0), VideoView.class);
		MediaPlayer.OnCompletionListener listener = shadowOf(video).getOnCompletionListener();
		video.pause();
		if (listener != null) {
			listener.onCompletion(null);
		}
		settle();
	}

	/** Types text into the field with that id (a custom field view: into its first EditText). */
	public void type(String idName, String text) {
		View field = required(idName, 0);
		((TextView) (field instanceof TextView ? field : inside(field, EditText.class))).setText(text);
		settle();
	}

	/** The view itself or the first view inside it of that class, or null. */
	private static View inside(View view, Class<? extends View> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = inside(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The back key. */
	public void back() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.onBackPressed();
		} else if (top() != null) {
			top().onBackPressed();
		}
		settle();
	}

	/**
	 * Saves what the screen shows as a PNG (needs @GraphicsMode(NATIVE) to draw): the top activity
	 * and a dialog shown over it, dimming it as its window asks.
	 */
	public void shot(String file) throws Exception {
		View decor = top().getWindow().getDecorView();
		int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		dropRemoved(decor);
		decor.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
			if ((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				canvas.drawColor(Color.argb((int) (255 * window.dimAmount), 0, 0, 0));
			}
			View dialogDecor = dialog.getWindow().getDecorView();
			dropRemoved(dialogDecor);
			canvas.translate((width - dialogDecor.getWidth()) / 2f, (height - dialogDecor.getHeight()) / 2f);
			dialogDecor.draw(canvas);
		}
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Robolectric runs view animations without drawing, so a view removed with an animation (the
	 * layout that slid out) is never let go by its parent and would be drawn over the screen:
	 * lets those go, as the end of their animation does on a device.
	 */
	private static void dropRemoved(View view) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).clearDisappearingChildren();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dropRemoved(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private String idName(View view) {
		if (view.getId() == View.NO_ID || view.getId() == 0) {
			return null;
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return null;
		}
	}

	/** What the screen shows: the top activity, texts by view id, list rows, web pages, dialogs, toasts, intents sent out. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		out.append("== ").append(top() == null ? "(app closed)" : top().getClass().getSimpleName()).append(" ==\n");
		if (top() != null) {
			describe(top().getWindow().getDecorView(), out, "  ");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("dialog:\n");
			describe(dialog.getWindow().getDecorView(), out, "  ");
		}
		int toasts = ShadowToast.shownToastCount();
		if (toasts > mToastsShown) {
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
			mToastsShown = toasts;
		}
		if (mOpened.size() > 1) {
			out.append("opened in turn: ").append(String.join(", ", mOpened)).append('\n');
		}
		mOpened.clear();
		for (; mExternalShown < mExternal.size(); mExternalShown++) {
			out.append("sent outside: ").append(mExternal.get(mExternalShown).toUri(0)).append('\n');
		}
		// what the trackers received since the last time (a test may have cleared them)
		List<String> hits = ADMS_Measurement.getHits();
		for (mHitsShown = Math.min(mHitsShown, hits.size()); mHitsShown < hits.size(); mHitsShown++) {
			out.append("tracked (ADMS): ").append(hits.get(mHitsShown)).append('\n');
		}
		List<String> starts = Census.getStarts();
		for (mStartsShown = Math.min(mStartsShown, starts.size()); mStartsShown < starts.size(); mStartsShown++) {
			out.append("tracked (comScore): start ").append(starts.get(mStartsShown)).append('\n');
		}
		List<Notification> notifications = notifications();
		for (int i = 0; i < notifications.size(); i++) {
			out.append("notification ").append(i).append(": ").append(notifications.get(i).extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
		}
		return out.toString();
	}

	/** What a web view reads from loadData without base64: a data URL's text, which ends at a '#', %xx decoded. */
	private static String loadDataText(ShadowWebView.LoadData load) {
		if (load.data == null) {
			return null;
		}
		String text = load.data.split("#", 2)[0];
		try {
			return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private void describe(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = idName(view);
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(indent).append(name == null ? "text" : name).append(view instanceof EditText ? " [field]" : "")
					.append(": ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
		} else if (view instanceof EditText) {
			out.append(indent).append(name).append(" [field]: (empty)\n");
		} else if (view instanceof WebView) {
			// the page shown (its history's current page), or else the HTML it was given
			String url = shadowOf((WebView) view).getLastLoadedUrl() == null ? null : ((WebView) view).getUrl();
			String data = shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null ? shadowOf((WebView) view).getLastLoadDataWithBaseURL().data
					: shadowOf((WebView) view).getLastLoadData() != null ? loadDataText(shadowOf((WebView) view).getLastLoadData()) : null;
			if (url == null && data != null) {
				url = "html: " + data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
			}
			out.append(indent).append(name == null ? "web" : name).append(" [web]: ").append(url).append('\n');
		} else if (view instanceof VideoView) {
			ShadowVideoView video = shadowOf((VideoView) view);
			out.append(indent).append(name == null ? "video" : name)
					.append(video.getCurrentVideoState() == ShadowVideoView.START ? " [video, playing]: " : " [video]: ")
					.append(video.getVideoURIString()).append('\n');
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
			out.append(indent).append(name).append(" [list, ").append(count).append(" rows]\n");
			for (int i = 0; i < list.getChildCount(); i++) {
				StringBuilder row = new StringBuilder();
				describe(list.getChildAt(i), row, "");
				out.append(indent).append("  row ").append(list.getFirstVisiblePosition() + i).append(": ")
						.append(row.toString().trim().replace("\n", " | ")).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out, indent);
			}
		}
	}
}
