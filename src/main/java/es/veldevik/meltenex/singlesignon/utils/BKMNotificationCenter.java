package es.veldevik.meltenex.singlesignon.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Notification centre: observers register for a name and receive, on the posting thread, every
 * notification posted under that name.
 */
public class BKMNotificationCenter {

	/** Receiver of notifications. */
	public interface BKMNotificationDelegate {
		void didReceiveNotification(String name, HashMap<String, Object> userInfo);
	}

	private static BKMNotificationCenter stInstance = null;

	private final HashMap<String, List<BKMNotificationDelegate>> mObservers = new HashMap<String, List<BKMNotificationDelegate>>();

	/** The single instance. */
	public static synchronized BKMNotificationCenter getInstance() {
		if (stInstance == null) {
			stInstance = new BKMNotificationCenter();
		}
		return stInstance;
	}

	/** Registers an observer for a name; an observer already registered is not added twice. */
	public synchronized void addObserver(String name, BKMNotificationDelegate observer) {
		if (name == null || observer == null) {
			return;
		}
		List<BKMNotificationDelegate> list = mObservers.get(name);
		if (list == null) {
			list = new ArrayList<BKMNotificationDelegate>();
			mObservers.put(name, list);
		}
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	/** Unregisters an observer for a name. */
	public synchronized void removeObserver(String name, BKMNotificationDelegate observer) {
		List<BKMNotificationDelegate> list = mObservers.get(name);
		if (list != null) {
			list.remove(observer);
		}
	}

	/**
	 * Delivers a notification to the observers of its name. They are called from a copy of the
	 * list, so an observer may unregister while it handles it.
	 */
	public void postNotification(String name, Object sender, HashMap<String, Object> userInfo) {
		List<BKMNotificationDelegate> copy;
		synchronized (this) {
			List<BKMNotificationDelegate> list = mObservers.get(name);
			if (list == null) {
				return;
			}
			copy = new ArrayList<BKMNotificationDelegate>(list);
		}
		for (BKMNotificationDelegate observer : copy) {
			observer.didReceiveNotification(name, userInfo);
		}
	}
}
