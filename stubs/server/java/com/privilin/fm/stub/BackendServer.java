package com.privilin.fm.stub;

/**
 * Stand-in for the radio backend (outline; issue 3 writes it).
 */
public class BackendServer {
	/** Starts the stand-in once on a free loopback port, points the JVM's http proxy at it, returns the port. */
	public static synchronized int start() {
		return 0;
	}
}
