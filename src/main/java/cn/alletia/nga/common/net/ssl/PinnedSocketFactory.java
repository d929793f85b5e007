package cn.alletia.nga.common.net.ssl;

import cn.alletia.nga.common.util.Md5Utils;

import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * An https socket factory that trusts a server only when one certificate of its chain has a
 * public key (SubjectPublicKeyInfo) whose SHA-1, in lower-case hex, is one of the pins. The
 * pins are always enforced: the one caller passes 0 as the long, which is not read.
 */
public class PinnedSocketFactory extends SSLSocketFactory {

    public PinnedSocketFactory(String[] sha1Pins, long enforceUntilMillis) throws Exception {
        super(createContext(sha1Pins).getSocketFactory());
    }

    private static SSLContext createContext(String[] pins) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new PinTrustManager(Arrays.asList(pins))}, null);
        return context;
    }

    static class PinTrustManager implements X509TrustManager {
        private final List<String> pins;

        PinTrustManager(List<String> pins) {
            this.pins = pins;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            for (X509Certificate cert : chain) {
                if (pins.contains(sha1Hex(cert.getPublicKey().getEncoded()))) {
                    return;
                }
            }
            throw new CertificateException("No certificate of the server matches a pin");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("Client certificates are not accepted");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        private static String sha1Hex(byte[] data) throws CertificateException {
            try {
                return Md5Utils.toHex(MessageDigest.getInstance("SHA-1").digest(data));
            } catch (Exception e) {
                throw new CertificateException(e);
            }
        }
    }
}
