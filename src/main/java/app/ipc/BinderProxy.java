/*
 * Client side of a binder interface. A subclass gets a parcel from obtainParcel, which already
 * carries the interface token, writes its arguments, and then hands the parcel to one of the three
 * transact helpers. Each helper sends the parcel to the remote binder under the given code and
 * always recycles the data parcel. transactVoid and transactOneWay own every parcel they touch,
 * while transactForResult hands the reply to the caller, who must read it and then recycle it.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxy implements IInterface {


    private final android.os.IBinder remote;
    private final String descriptor;

    protected BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    protected final Parcel obtainParcel() {
        Parcel parcel = Parcel.obtain();
        // The receiving side's enforceInterface checks this token, and the call is rejected
        // without it.
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }


    protected final void transactVoid(int transactCode, Parcel data)
            throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(transactCode, data, reply, 0);
            // readException rethrows any exception the remote side wrote into the reply, so remote
            // failures surface to the caller here.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    protected final Parcel transactForResult(int transactCode, Parcel data)
            throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // sends the caller's transaction code
            remote.transact(transactCode, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            // On failure the reply never reaches the caller, so it is recycled here before the
            // exception is rethrown.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    /**
     * One-way: no reply parcel and no wait for the remote side. The code sent is
     * transactCode.
     */
    protected final void transactOneWay(int transactCode, Parcel data)
            throws RemoteException {
        try {
            remote.transact(transactCode, data, null,
                    IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
