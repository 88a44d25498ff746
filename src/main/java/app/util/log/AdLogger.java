package app.util.log;

import android.util.Log;

public final class AdLogger {

	public static void log(final Object message) {
		if (message != null) {
			// tag the entry with a frame further up the call stack
			final StackTraceElement e = Thread.currentThread().getStackTrace()[4];
			Log.d(e.getClassName() + "_" + e.getMethodName() + "(" + e.getLineNumber() + ")", message.toString());
		}
	}

}
