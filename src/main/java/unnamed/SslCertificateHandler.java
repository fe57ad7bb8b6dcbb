/*
 * Answers one certificate query from Dart. It unwraps the certificate from the message list and
 * reads the field chosen by kind. It replies with a one-element list, or with the error form from
 * PigeonError.wrap when reading throws. Validity dates are sent as epoch milliseconds.
 */
package unnamed;

import android.net.http.SslCertificate;
import android.os.Build;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Answers one of Dart's SslCertificate calls, chosen by kind: 0 issued by, 1 issued to, 2 valid
 * not after and 3 valid not before (ms since epoch, or null), 4 the X.509 certificate (null below
 * API 29). The message is [certificate]; the reply is [result], or [code, message, details].
 */
public final class SslCertificateHandler implements ChannelMessageHandler {
    public final int kind;

    public SslCertificateHandler(InstanceContext api, int kind) {
        this.kind = kind;
    }

    @Override
    public void handle(Object message, BridgeCall reply) {
        // The cast and get are outside the try, so a malformed message throws to the caller
        // instead of becoming an error reply.
        SslCertificate certificate = (SslCertificate) ((List) message).get(0);
        Object wrapped;
        try {
            Object result;
            switch (kind) {
                case 0:
                    result = certificate.getIssuedBy();
                    break;
                case 1:
                    result = certificate.getIssuedTo();
                    break;
                case 2:
                    result = timeOf(certificate.getValidNotAfterDate());
                    break;
                case 3:
                    result = timeOf(certificate.getValidNotBeforeDate());
                    break;
                // Every kind other than 0 to 3 lands here, not just 4.
                default:
                    // getX509Certificate exists only from API 29, so older devices get null.
                    result = Build.VERSION.SDK_INT >= 29 ? certificate.getX509Certificate() : null;
            }
            // singletonList accepts null, so a missing value still replies as a list holding null.
            wrapped = Collections.singletonList(result);
        } catch (Throwable th) {
            wrapped = PigeonError.wrap(th);
        }
        reply.reply(wrapped);
    }

    private static Long timeOf(Date date) {
        // A null date stays null; otherwise a Date one second after the epoch gives 1000.
        return date == null ? null : date.getTime();
    }
}
