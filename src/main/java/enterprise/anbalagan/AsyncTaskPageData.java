package enterprise.anbalagan;

/**
 * The payload of an AppsCustomizeAsyncTask: the work to run in the background and then on the
 * UI thread.
 */
class AsyncTaskPageData {
    enum Type {
    }

    AsyncTaskCallback doInBackgroundCallback;
    AsyncTaskCallback postExecuteCallback;
}
