/*
 * Fetches the advertising id from Google Play services without its client library.
 * getAdvertisingInfo binds to the identifier service, BinderQueueConnection hands the binder from
 * the connection callback to the waiting caller through a one-slot queue, and IdServiceProxy
 * issues raw Binder transactions for the id and the limit-tracking flag before the service is
 * unbound. The caller blocks until the service connects, so it must run on a worker thread.
 */
package com.minelor.engine.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdClient {
    public static AdInfo getAdvertisingInfo(Context context) throws Exception {
        // Connection callbacks are delivered on the main thread, so waiting for the binder there
        // would never return.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        PackageManager pm = context.getPackageManager();
        try {
            // Throws NameNotFoundException when the Play Store package is missing; like every
            // other failure here it propagates to the caller.
            pm.getPackageInfo("com.android.vending", 0);
            BinderQueueConnection connection = new BinderQueueConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            // A false return means nothing could be bound, so there is no binder to wait for.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                throw new IOException("Google Play connection failed");
            }
            try {
                IdServiceProxy proxy = new IdServiceProxy(connection.takeBinder());
                return new AdInfo(proxy.getId(), proxy.isLimitAdTrackingEnabled(true));
            } catch (Exception exception) {
                throw exception;
            } finally {
                // Unbinding in finally releases the connection whether the transactions succeed or
                // throw.
                context.unbindService(connection);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public static final class AdInfo {
        private final String advertisingId;
        private final boolean limitAdTracking;

        AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTrackingEnabled;
        }

        public String getAdvertisingId() {
            return this.advertisingId;
        }
    }

    /**
     * Single-use bridge between the binder callback and takeBinder; the queue holds at most the
     * one binder each bind delivers.
     */
    private static final class BinderQueueConnection implements ServiceConnection {
        boolean consumed = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        BinderQueueConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
                // interrupted while handing over the binder; nothing to do
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }

        /**
         * Blocks with no timeout until onServiceConnected queues a binder; a second call throws
         * IllegalStateException, even while the first is still waiting.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (this.consumed) {
                throw new IllegalStateException();
            }
            this.consumed = true;
            return this.binderQueue.take();
        }
    }

    private static final class IdServiceProxy implements IInterface {
        private IBinder remote;

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        public IdServiceProxy(IBinder remote) {
            this.remote = remote;
        }

        /**
         * Transaction 2 sends the interface token and the flag as an int, 1 for true; the reply
         * carries a possible remote exception, then an int where nonzero means tracking is
         * limited.
         */
        public boolean isLimitAdTrackingEnabled(boolean advertisingIdRequested) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                _data.writeInt(advertisingIdRequested ? 1 : 0);
                this.remote.transact(2, _data, _reply, 0);
                _reply.readException();
                boolean limited = _reply.readInt() != 0;
                _reply.recycle();
                _data.recycle();
                return limited;
            } catch (Throwable th) {
                _reply.recycle();
                _data.recycle();
                throw th;
            }
        }

        /**
         * Transaction 1 carries only the interface token and the reply string is the id; the token
         * must match the descriptor the service checks, or the call fails.
         */
        public String getId() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, _data, _reply, 0);
                _reply.readException();
                return _reply.readString();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }
    }
}
