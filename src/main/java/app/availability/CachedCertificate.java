package app.availability;

import java.lang.ref.WeakReference;

/**
 * Caches the bytes returned by {@link #computeBytes()} behind a weak reference.
 */
abstract class CachedCertificate extends CertificateHash {

  /** Static empty weak reference value. */
  private static final WeakReference<byte[]> EMPTY_REF = new WeakReference<>(null);

  /**
   * Starts with a shared empty reference, so the first call computes the bytes.
   */
  private WeakReference<byte[]> cachedBytes = EMPTY_REF;

  CachedCertificate(byte[] bytes) {
    super(bytes);
  }

  @Override
  final byte[] getCertBytes() {
    // The lock makes concurrent callers see one cached array until the garbage collector clears
    // it.
    synchronized (this) {
      byte[] bytes = cachedBytes.get();
      if (bytes == null) {
        // Recomputed after collection, so computeBytes must return the same content every time.
        bytes = computeBytes();
        this.cachedBytes = new WeakReference<>(bytes);
      }
      return bytes;
    }
  }

  /**
   * Retrieves the byte[] to cache and serve as the certificate.
   *
   * @return bytes to cache and use as the certificate.
   */
  protected abstract byte[] computeBytes();
}
