package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x FacebookRequestError: the error a Graph call answered (its
 * "error" object) or the failure that kept it from being answered.
 */
public final class FacebookRequestError {

	private final int mStatusCode;
	private final int mErrorCode;
	private final String mErrorType;
	private final String mErrorMessage;

	public FacebookRequestError(int statusCode, int errorCode, String errorType, String errorMessage) {
		mStatusCode = statusCode;
		mErrorCode = errorCode;
		mErrorType = errorType;
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	@Override
	public String toString() {
		return "{HttpStatus: " + mStatusCode + ", errorCode: " + mErrorCode + ", errorType: " + mErrorType
				+ ", errorMessage: " + mErrorMessage + "}";
	}
}
