package com.qihoo.mkiller.util;

import unnamed.AsyncJob;

/**
 * Background task of the scan screen: the app's AsyncTask (AsyncJob), with onPreExecute on the
 * calling thread, doInBackground on a worker, progress and onPostExecute on the main thread.
 */
public abstract class SafeAsyncTask extends AsyncJob {
}
