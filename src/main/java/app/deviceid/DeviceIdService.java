/*
 * Binder interface for a device ID service. Stub.asInterface returns the same-process
 * implementation when the binder has one registered under the descriptor string, and otherwise
 * wraps the binder in a Proxy. The Proxy declares no transactions and only hands back the wrapped
 * binder.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/*
 * Binder interface of the Samsung device ID service.
 */
public interface DeviceIdService extends IInterface {

    abstract class Stub extends Binder implements DeviceIdService {

        public static DeviceIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns non-null only when the service object lives in this
            // process.
            IInterface local = obj.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            if (local != null && local instanceof DeviceIdService) {
                return (DeviceIdService) local;
            }
            // A binder from another process reaches this line and gets a new Proxy on each call.
            return new Proxy(obj);
        }

        public static class Proxy implements DeviceIdService {
            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
