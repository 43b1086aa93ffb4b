package com.lormedex.calridex.push.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the push service tells its client: socket messages and connection changes. The push
 * service runs in the app's own process, so the callback object itself is handed over.
 */
public interface IGPushCallback extends IInterface {

    void onMessage(String msg) throws RemoteException;

    void onConnected() throws RemoteException;

    void onDisconnected() throws RemoteException;

    /**
     * Base of a client's callback.
     */
    abstract class CallbackStub extends Binder implements IGPushCallback {
        private static final String DESCRIPTOR = "com.lormedex.calridex.push.aidl.IGPushCallback";

        public CallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
