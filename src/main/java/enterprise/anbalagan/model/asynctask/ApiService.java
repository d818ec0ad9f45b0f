/*
 * Bound service that runs configuration sync tasks in the background and reports their progress to
 * clients through Messenger messages. A client binds, receives the RemoteInterface binder and
 * calls updateList or updateListwithArg with a task id and a Messenger. The service stores that
 * Messenger in mListeners under the task id, starts the matching AsyncTask and sends UPDATE_WAIT.
 * When the task ends it calls mCallback, which sends the final code to the stored Messenger and
 * removes it. Without a network the client gets NO_NETWORK at once and no task runs.
 */
package enterprise.anbalagan.model.asynctask;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

public class ApiService extends Service {

    // Codes for handler messages
    public static final int  UPDATE_SUCCESS = 1,
                             UPDATE_ERROR = 2,
                             UPDATE_WAIT = 3,
                             UPDATE_APPLY = 4,
                             REQUEST_ACCOUNT_PICKER = 5,
                             REQUEST_AUTHORIZATION = 6;

    /**
     * Sent as Message.what when offline, alongside the codes above; every message also carries the
     * task id it concerns in Message.obj as a Long.
     */
    public final static int NO_NETWORK = -1;
    public static final int TASK_GET_CONFIG = -1;
    public static final int TASK_PUT_CONFIG = -2;
    
    private SharedPreferences mPrefs;
   

    private static final String TAG = "LauncherApiService";

    /**
     * Shared by every task this service starts. Each method sends one final code for the task and
     * then drops its listener, so a registration gets a single terminal message and a later
     * request with the same id must register again.
     */
    private final TaskCallback mCallback = new TaskCallback() {

        @Override
        public void onTaskFinish(long taskId) {
            notifyCallback(taskId, UPDATE_SUCCESS);
            unregisterCallback(taskId);
        }
        
        @Override
        public void onTaskApply(long taskId){
            notifyCallback(taskId, UPDATE_APPLY);
            unregisterCallback(taskId);
        	
        }

        @Override
        public void onTaskError(long taskId, Exception e) {
        	notifyCallback(taskId, UPDATE_ERROR);
            unregisterCallback(taskId);
        }
        
        @Override
        public void onTaskRequestAccount(long taskId, Exception e){
        	notifyCallback(taskId, REQUEST_ACCOUNT_PICKER);
            unregisterCallback(taskId);
        }
        
        @Override
        public void onTaskRequestAuthorization(long taskId, Exception e){
        	notifyCallback(taskId, REQUEST_AUTHORIZATION);
            unregisterCallback(taskId);
        }
        
    };

    /**
     * Keyed by task id, so it holds at most one Messenger per id; a second request for the same id
     * replaces the earlier Messenger.
     */
    private final HashMap<Long, Messenger> mListeners = new HashMap<Long, Messenger>();

    private final RemoteInterface mInterface = new RemoteInterface();


    @Override
    public IBinder onBind(Intent intent) {
        return mInterface;
    }

    @Override
    public void onCreate() {
        super.onCreate();
       
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    // Remote interface

    private void updateList(int taskId, Messenger handlerListener, boolean force) {
    	
        if (isOnline(this)) {
            final AsyncTask<JSONObject, Void, Integer> task;
            
            // Instantiate corresponding class
            switch (taskId) {
                case TASK_GET_CONFIG:
                    task = new GetConfigAsyncTask(this, mCallback);
                    break;

                default:
                    throw new IllegalArgumentException("Unhandled task id: " + taskId);
            }

            // Registered before the task starts, so the listener is already in the map when the
            // task reports through mCallback.
            registerCallback(taskId, handlerListener);

            // Execute task
            task.execute();

            notifyCallback(taskId, UPDATE_WAIT);
        } else {
        	
            // The listener is registered only so notifyCallback can find it, then removed at once,
            // since no task will report back.
            registerCallback(taskId, handlerListener);
            notifyCallback(taskId, NO_NETWORK);
            unregisterCallback(taskId);
        }
    }
    
    
    public void updateListwithArg(int taskId, Messenger handlerListener, boolean force, JSONObject jsonobj) {
    	
        if (isOnline(this)) {
            final AsyncTask<JSONObject, Void, Integer> task;
            // Instantiate corresponding class
            switch (taskId) {
                case TASK_PUT_CONFIG:
                    task = new PutConfigAsyncTask(this, mCallback);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled task id: " + taskId);
            }
            registerCallback(taskId, handlerListener);
            // Execute task
             Log.i(TAG, "execute list updating task: " + taskId);
             task.execute(jsonobj);

            
            notifyCallback(taskId, UPDATE_WAIT);
        } else {
        	
            registerCallback(taskId, handlerListener);
            notifyCallback(taskId, NO_NETWORK);
            unregisterCallback(taskId);
        }
    }

    /**
     * A null Messenger is ignored, leaving any listener already stored under that id in place.
     */
    private void registerCallback(long taskId, Messenger callback) {
        if (callback != null) {
            mListeners.put(taskId, callback);
        }
    }

    private void unregisterCallback(long taskId) {
        mListeners.remove(Long.valueOf(taskId));
    }

    /**
     * Does nothing when no listener is stored for the id. A RemoteException, raised when the
     * receiving side is gone, is logged and swallowed, so the task flow continues.
     */
    private void notifyCallback(long taskId, int what) {
        final Messenger callback = mListeners.get(taskId);

        if (callback != null) {
            final Message msg = Message.obtain();
            msg.what = what;
            msg.obj = Long.valueOf(taskId);

            try {
                callback.send(msg);
            } catch (RemoteException e) {
                Log.d(TAG, "Tried to notify listener for task " + taskId + ", but couldn't", e);
            }
        }
    }

   

    //  Callback for tasks executed by this service
    public interface TaskCallback {
        /**
         * Called by the tasks when they end. The taskId passed back decides which listener is
         * notified; the Exception arguments are not used by this service's implementation.
         */
        void onTaskFinish(long taskId);
        void onTaskError(long taskId, Exception e);
        void onTaskApply(long taskId);
        void onTaskRequestAccount(long taskId,Exception e);
        void onTaskRequestAuthorization(long taskId,Exception e);
    }


    /**
     * Returns true when the active network is connected or connecting; getActiveNetworkInfo gives
     * null when there is no active network. On false it also shows a toast, so it must be called
     * from a thread with a Looper, such as the main thread.
     */
    public static boolean isOnline(Context ctx) {
        final ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            Toast.makeText(ctx,"No network connection", Toast.LENGTH_LONG).show();
            return false;
        }
    }


    /**
     * Binder returned from onBind. Clients in the same process cast the IBinder to this class and
     * call straight into the service; its methods just forward to the outer instance.
     */
    @SuppressWarnings("deprecation")
    public class RemoteInterface extends Binder {
        public void updateList(int taskId, Messenger messenger, boolean force) {
            ApiService.this.updateList(taskId, messenger, force);
        }
        
        public void updateListwithArg(int taskID, Messenger messenger, boolean force, JSONObject jsonobj) {
            ApiService.this.updateListwithArg(taskID, messenger, force, jsonobj);
        }
    }


    // Lowercase, zero-padded 32-character hex MD5 digest
    public String md5(String s) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.reset();
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // that charset.
        digest.update(s.getBytes());
        byte[] bytes = digest.digest();
        int len = bytes.length;
        // The capacity is two hex characters per digest byte.
        StringBuilder sb = new StringBuilder(len << 1);
        for (int i = 0; i < len; i++) {
            // Masking before the shift keeps the sign bit out. For byte 0xA3 (-93), (0xA3 & 0xf0)
            // >> 4 = 10 gives 'a', then 0xA3 & 0x0f = 3 gives '3'.
            sb.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
            sb.append(Character.forDigit(bytes[i] & 0x0f, 16));
        }
        return sb.toString();
    }


}
