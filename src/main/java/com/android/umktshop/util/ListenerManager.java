package com.android.umktshop.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered IListeners; sendBroadCast calls notifyAllActivity on each.
 */
public class ListenerManager {
	private static ListenerManager instance;
	private List<IListener> listeners = new ArrayList<IListener>();

	public static synchronized ListenerManager getInstance() {
		if (instance == null) {
			instance = new ListenerManager();
		}
		return instance;
	}

	/**
	 * A listener already registered is not added twice.
	 */
	public void registerListtener(IListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListtener(IListener listener) {
		listeners.remove(listener);
	}

	public void sendBroadCast() {
		for (IListener listener : new ArrayList<IListener>(listeners)) {
			listener.notifyAllActivity();
		}
	}
}
