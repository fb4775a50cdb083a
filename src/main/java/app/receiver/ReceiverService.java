/*
 * Binder interface that hands a Bundle to another component and gets an int back. Stub.asInterface
 * returns the local implementation when the binder lives in this process. Otherwise it wraps the
 * binder in Proxy, which marshals the call into Parcels and sends it as transaction code 1.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReceiverService extends IInterface {

    abstract class Stub extends Binder implements ReceiverService {
        public static ReceiverService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // This descriptor must be the same one Proxy writes as its interface token.
            IInterface localInterface = obj.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");

            return (localInterface == null || !(localInterface instanceof ReceiverService)) ? new Proxy(obj) : (ReceiverService) localInterface;
        }

        private static class Proxy implements ReceiverService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public static ReceiverService defaultImpl;

            @Override
            public int deliver(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
                    // A leading 1 or 0 says whether a Bundle follows, so null can be sent.
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // When transact returns false and a defaultImpl is registered, that
                    // implementation handles the call instead.
                    boolean _status = remote.transact(1, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().deliver(bundle);
                    }
                    // Rethrows any exception the remote side wrote into the reply before the int
                    // result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Both parcels come from Parcel.obtain's pool and are recycled on every path,
                    // including the early defaultImpl return.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        public static ReceiverService getDefaultImpl() {
            return ReceiverService.Stub.Proxy.defaultImpl;
        }

    }

    int deliver(Bundle bundle) throws RemoteException;
}
