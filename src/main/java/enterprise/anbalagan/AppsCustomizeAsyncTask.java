/*
 * Runs one AsyncTaskPageData job through its doInBackgroundCallback off the UI thread, then hands
 * the same object to its postExecuteCallback on the UI thread. The stored priority only takes
 * effect when syncThreadPriority is called, and it applies to whichever thread makes that call.
 */
package enterprise.anbalagan;

import android.os.AsyncTask;

class AppsCustomizeAsyncTask extends AsyncTask<AsyncTaskPageData, Void, AsyncTaskPageData> {
    int page;
    AsyncTaskPageData.Type dataType;
    int threadPriority;
    AppsCustomizeAsyncTask(int p, AsyncTaskPageData.Type ptype) {
        page = p;
        threadPriority = android.os.Process.THREAD_PRIORITY_DEFAULT;
        dataType = ptype;
    }
    @Override
    protected AsyncTaskPageData doInBackground(AsyncTaskPageData... params) {
        // Any argument count other than one yields null, so onPostExecute then skips the post
        // callback.
        if (params.length != 1) return null;
        params[0].doInBackgroundCallback.run(this, params[0]);
        return params[0];
    }

    @Override
    protected void onPostExecute(AsyncTaskPageData result) {
        if (result == null) return;
        result.postExecuteCallback.run(this, result);
    }

    void setThreadPriority(int p) {
        threadPriority = p;
    }
    void syncThreadPriority() {
        android.os.Process.setThreadPriority(threadPriority);
    }
}
