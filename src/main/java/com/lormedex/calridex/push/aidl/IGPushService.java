package com.lormedex.calridex.push.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The push service's interface to the app: it keeps the push socket, connects, reconnects and
 * sends on it, and reports back through an {@link IGPushCallback}. The service runs in the app's
 * own process, so the binder is the service object itself.
 */
public interface IGPushService extends IInterface {

    void registerCallback(IGPushCallback cb) throws RemoteException;

    void unregisterCallback() throws RemoteException;

    void sendMessage(String msg) throws RemoteException;

    void connectWithAuth(String url1, String url2, String phpsessid, String uid) throws RemoteException;

    void reconnect(String url) throws RemoteException;

    void disconnect() throws RemoteException;

    boolean isRunning() throws RemoteException;

    void setCalling(boolean isCalling) throws RemoteException;

    void recoverConnection() throws RemoteException;

    /**
     * Base of the service's binder.
     */
    abstract class Stub extends Binder implements IGPushService {
        private static final String DESCRIPTOR = "com.lormedex.calridex.push.aidl.IGPushService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind a binder from bindService, or null when the binder is not one.
         */
        public static IGPushService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IGPushService ? (IGPushService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
