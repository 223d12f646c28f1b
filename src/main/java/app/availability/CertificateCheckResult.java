package app.availability;

import android.util.Log;

import javax.annotation.Nullable;

/**
 * Holds the result of a certificate check.
 */
class CertificateCheckResult {
  /**
   * Whether the check succeeded.
   */
  final boolean success;

  /**
   * Null if {@link #success} is true, otherwise, the error.
   */
  @Nullable
  final String errorMessage;

  /**
   * Null if {@link #success} is true or no exception was given.
   */
  @Nullable
  final Throwable cause;

  @Nullable
  String getErrorMessage() {
    return errorMessage;
  }

  /**
   * Logs at debug level only for failures, and only when that tag allows it.
   */
  final void logDetails() {
    if (!success) {
      if (Log.isLoggable("GoogleCertificatesRslt", Log.DEBUG)) {
        if (cause != null) {
          // Logs the cause's stack trace as well when a cause is present.
          Log.d("GoogleCertificatesRslt", getErrorMessage(), cause);
        } else {
          Log.d("GoogleCertificatesRslt", getErrorMessage());
        }
      }
    }
  }

  /**
   * One shared instance serves every successful result, so callers must not compare successes by
   * identity against new instances.
   */
  private static final CertificateCheckResult
      TRUSTED_RESULT = new CertificateCheckResult(true, null, null);

  /**
   * @param success whether or not the check succeeded.
   * @param errorMessage error message, or null on success.
   * @param cause cause of the error, or null.
   */
  CertificateCheckResult(boolean success, @Nullable String errorMessage,
                         @Nullable Throwable cause) {
    this.success = success;
    this.errorMessage = errorMessage;
    this.cause = cause;
  }

  /**
   * Returns the shared successful result.
   */
  static CertificateCheckResult trustedResult() {
    return CertificateCheckResult.TRUSTED_RESULT;
  }

  /**
   * Creates a failed result without a cause.
   * @param errorMessage error message.
   */
  static CertificateCheckResult failure(String errorMessage) {
    return new CertificateCheckResult(false, errorMessage, null);
  }

  /**
   * Creates a failed result with a cause.
   * @param errorMessage error message.
   * @param cause exception which was thrown.
   */
  static CertificateCheckResult failureWithCause(String errorMessage, Throwable cause) {
    return new CertificateCheckResult(false, errorMessage, cause);
  }
}
