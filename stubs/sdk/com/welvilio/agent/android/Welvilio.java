// Stand-in for the Welvilio APM agent's Welvilio builder: nothing is monitored or sent, so the
// token and options are not kept; start() only records that the agent was started.
package com.welvilio.agent.android;

import android.content.Context;

public class Welvilio {

	private static volatile boolean started;

	private Welvilio() {
	}

	public static Welvilio withApplicationToken(String token) {
		return new Welvilio();
	}

	public Welvilio withLocationServiceEnabled(boolean enabled) {
		return this;
	}

	public void start(Context context) {
		started = true;
	}

	/** Whether start(Context) has been called in this process. */
	public static boolean isStarted() {
		return started;
	}
}
