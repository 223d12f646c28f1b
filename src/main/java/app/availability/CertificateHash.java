/*
 * Gives 25-byte certificate holders equality and hashing that work across any CertData, including
 * ones reached through remote calls. The hash is computed once from the constructor's array.
 * Subclasses supply the bytes through getCertBytes, and equals and getWrappedBytes both read them
 * from there.
 */
package app.availability;

import android.os.RemoteException;
import android.util.Log;

import common.CertData;
import common.CertDataStub;
import common.Checks;
import wrapper.ObjectWrapping;
import wrapper.WrappedObject;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Base class for certificate bytes that supports {@link Object#hashCode} and
 * {@link Object#equals}.
 */
abstract class CertificateHash extends CertDataStub {

  /**
   * Hash code of the byte array given to the constructor.
   */
  private final int hash;

  protected CertificateHash(byte[] bytes) {
    // Any array whose length is not 25 is rejected by the argument check before the hash is taken.
    Checks.checkArgument(bytes.length == 25);
    this.hash = Arrays.hashCode(bytes);
  }

  protected static byte[] getBytesLatin1(String string) {
    try {
      // Every Java platform must support ISO-8859-1, so the catch below is not expected to run.
      return string.getBytes("ISO-8859-1");
    } catch (UnsupportedEncodingException e) {
      // Cannot happen.
      throw new AssertionError(e);
    }
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj != null && obj instanceof CertData) {
      try {
        CertData otherCert = (CertData) obj;

        // The stored hash is compared first, and bytes are fetched and compared only when the
        // hashes match.
        if (otherCert.getCertHash() != this.hash) {
          return false;
        }

        WrappedObject otherBinder = otherCert.getWrappedBytes();
        if (otherBinder == null) {
          return false;
        }

        // The wrapped object is cast to byte[], and equality is decided by comparing the arrays
        // element by element.
        byte[] otherBytes = (byte[]) ObjectWrapping.unwrap(otherBinder);
        return Arrays.equals(getCertBytes(), otherBytes);
      } catch (RemoteException e) {
        // A failed remote call is logged, and the objects are then treated as unequal.
        Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
      }
    }
    return false;
  }

  @Override
  public final int getCertHash() {
    return hash;
  }

  @Override
  public final WrappedObject getWrappedBytes() {
    return ObjectWrapping.wrap(getCertBytes());
  }

  abstract byte[] getCertBytes();

  @Override
  public final int hashCode() {
    return hash;
  }
}
