/*
 * The background step only starts the first given Runnable on a further new Thread and returns
 * null at once, without waiting for it.
 */
package com.renrirex.iplat4mlibrary.core.uitls;

import android.os.AsyncTask;

public class Task extends AsyncTask<Runnable, Object, Object> {

	public Task() {
	}

	@Override
	protected Object doInBackground(Runnable... params) {
		if (params != null && params.length > 0) {
			new Thread(params[0]).start();
		}
		return null;
	}
}
