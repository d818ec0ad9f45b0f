/*
 * Callback that AppsCustomizeAsyncTask runs with itself and its page data.
 */
package enterprise.anbalagan;

interface AsyncTaskCallback {
    void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data);
}
