package com.norvono.australiannews;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks for the service alert page off the main thread. When it answers, MainActivity.ShowAlert
 * makes every site picked from the menu open the alert instead; when it can't be reached, sites
 * open as usual.
 */
public class RequestTask extends AsyncTask<String, Void, Boolean> {

	@Override
	protected Boolean doInBackground(String... uri) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(uri[0]).openConnection();
			try {
				return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean answered) {
		MainActivity.ShowAlert = answered;
	}
}
