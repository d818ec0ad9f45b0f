/*
 * Binds a caller to ApiService and keeps the in-process binder the service returns. Subclasses
 * implement onConnectionEstablished to start using getInterface once the binder arrives.
 */
package enterprise.anbalagan.model.asynctask;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public abstract class ConfigServiceConnection implements ServiceConnection {

    private static final String TAG = "Serviceconnection";

    private ApiService.RemoteInterface mSrvIface = null;
    private boolean mIsServiceBound = false;
    
   
    public void connectService(Context activity) {
        activity.bindService(new Intent(activity, ApiService.class), this, Context.BIND_AUTO_CREATE);
        // Set as soon as the bind is requested, before onServiceConnected fires, so
        // disconnectService unbinds even if the binder never arrived.
        mIsServiceBound = true;
    }

    public void disconnectService(Context activity) {
        if (mIsServiceBound) {
            activity.unbindService(this);
            mSrvIface = null;
            mIsServiceBound = false;
        }
    }

    /**
     * True only between onServiceConnected and a disconnect, unlike mIsServiceBound, which tracks
     * the bind request.
     */
    public boolean isConnected() {
       
        
    	
    	if(mSrvIface==null)
        	return false;
        else
        return true;
    }

    public ApiService.RemoteInterface getInterface() {
        return mSrvIface;
    }


    // Service events
    

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(TAG,"componenet connected:"+name.toString());
        // The cast works only because the service runs in the same process and returns its own
        // RemoteInterface.
        mSrvIface = (ApiService.RemoteInterface)service;

        onConnectionEstablished();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    	Log.i(TAG,"service disconnected");
        mSrvIface = null;
    }


    protected abstract void onConnectionEstablished();



}
