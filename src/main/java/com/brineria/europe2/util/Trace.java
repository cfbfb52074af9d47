/*
 * Static logging hooks taking a tag and message, with an error overload that also takes an
 * exception; level constants run from NONE (0) to ERRORS_WARNINGS_INFO_DEBUG (4), and
 * LOGGING_LEVEL is fixed at NONE.
 */
package com.brineria.europe2.util;

// Logging is disabled; all methods are no-ops.
public class Trace {
	public final static int NONE = 0;
	public final static int ERRORS_ONLY = 1;
	public final static int ERRORS_WARNINGS = 2;
	public final static int ERRORS_WARNINGS_INFO = 3;
	public final static int ERRORS_WARNINGS_INFO_DEBUG = 4;

	private static final int LOGGING_LEVEL = NONE;

	public static void e(String TAG, String msg, Exception e) {
	}

	public static void e(String TAG, String msg) {
	}

	public static void w(String TAG, String msg) {
	}

	public static void i(String TAG, String msg) {
	}

	public static void d(String TAG, String msg) {
	}

}
