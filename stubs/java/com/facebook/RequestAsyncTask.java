package com.facebook;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x RequestAsyncTask: sends its requests in the background and runs
 * each request's callback on the main thread with its response.
 */
public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {

	private final HttpURLConnection mConnection;
	private final List<Request> mRequests;

	public RequestAsyncTask(Request... requests) {
		this(null, requests);
	}

	/** The first request is sent over the given connection as it is (e.g. a paging URL). */
	public RequestAsyncTask(HttpURLConnection connection, Request... requests) {
		mConnection = connection;
		mRequests = Arrays.asList(requests);
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		List<Response> responses = new ArrayList<Response>();
		for (int i = 0; i < mRequests.size(); i++) {
			responses.add(mRequests.get(i).executeOn(i == 0 ? mConnection : null));
		}
		return responses;
	}

	@Override
	protected void onPostExecute(List<Response> responses) {
		for (int i = 0; i < mRequests.size(); i++) {
			Request.Callback callback = mRequests.get(i).getCallback();
			if (callback != null) {
				callback.onCompleted(responses.get(i));
			}
		}
	}
}
