package common;

import android.os.RemoteException;

import wrapper.WrappedObject;

/**
 * A certificate: its hash and its bytes, which may come from another process.
 */
public interface CertData {

    /**
     * Declared with RemoteException because an implementation may live in another process.
     */
    int getCertHash() throws RemoteException;

    WrappedObject getWrappedBytes() throws RemoteException;
}
