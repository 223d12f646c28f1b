/*
 * Checks a cached certificate base through a small subclass: equality and hash by content, a
 * single computation of the bytes while they are cached, and how check results log. The subclass
 * counts its computeBytes calls and returns a fresh copy each time, so the identity of the
 * unwrapped value shows whether the cache served it.
 */
package app.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import wrapper.ObjectWrapping;

@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    /**
     * Passes the bytes both to the base constructor and to its own field, from which computeBytes
     * hands out a new clone on each call.
     */
    private static final class Certificate extends CachedCertificate {
        private final byte[] bytes;
        int computed;

        Certificate(byte[] bytes) {
            super(bytes);
            this.bytes = bytes;
        }

        @Override
        protected byte[] computeBytes() {
            computed++;
            return bytes.clone();
        }
    }

    /**
     * Gives 25 bytes of one value; arrays with different fills make different certificates.
     */
    private static byte[] bytes(int fill) {
        byte[] bytes = new byte[25];
        Arrays.fill(bytes, (byte) fill);
        return bytes;
    }

    @Test
    public void certificatesWithTheSameBytesAreEqual() {
        Certificate first = new Certificate(bytes(1));
        Certificate same = new Certificate(bytes(1));
        Certificate other = new Certificate(bytes(2));
        assertEquals(first, same);
        assertEquals(first.hashCode(), same.hashCode());
        assertEquals(first.hashCode(), first.getCertHash());
        assertNotEquals(first, other);
        assertNotEquals(first, "not a certificate");
        // A 24-byte array is refused in the constructor, while the 25-byte arrays above are
        // accepted.
        assertThrows(IllegalArgumentException.class, () -> new Certificate(new byte[24]));
    }

    @Test
    public void bytesAreComputedOnceWhileCached() {
        Certificate certificate = new Certificate(bytes(3));
        Object first = ObjectWrapping.unwrap(certificate.getWrappedBytes());
        Object second = ObjectWrapping.unwrap(certificate.getWrappedBytes());
        // The same unwrapped object and a count of 1 mean the second getWrappedBytes reused the
        // cached value without calling computeBytes again.
        assertSame(first, second);
        assertEquals(1, certificate.computed);
    }

    @Test
    public void failuresAreLoggedUnderTheirTag() {
        ShadowLog.setLoggable("GoogleCertificatesRslt", Log.DEBUG);
        CertificateCheckResult.trustedResult().logDetails();
        CertificateCheckResult.failure("untrusted").logDetails();
        IllegalStateException cause = new IllegalStateException("boom");
        CertificateCheckResult.failureWithCause("broken", cause).logDetails();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GoogleCertificatesRslt");
        // Two entries, not three: the trusted result logs nothing, each failure logs its message,
        // and the cause comes along as the throwable.
        assertEquals(2, logs.size());
        assertEquals("untrusted", logs.get(0).msg);
        assertEquals("broken", logs.get(1).msg);
        assertSame(cause, logs.get(1).throwable);
        assertTrue(logs.stream().allMatch(item -> item.type == Log.DEBUG));
    }
}
