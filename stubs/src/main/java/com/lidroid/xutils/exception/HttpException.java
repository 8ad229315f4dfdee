// Stand-in for xUtils 2's HttpException: the failure of an HttpUtils request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * No exception code is kept here, unlike xUtils, whose getExceptionCode gives the HTTP status.
	 */
	public HttpException(Throwable cause) {
		super(cause);
	}
}
