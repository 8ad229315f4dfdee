// Stand-in for xUtils 2's HttpHandler: the handle of a running HttpUtils download; cancel() stops
// the transfer at its next chunk and drops the callbacks still due.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	private volatile boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}
}
