/*
 * Apache HttpClient LayeredSocketFactory whose layered createSocket does the real work. It opens
 * an SSL socket to host and port through the platform SSLCertificateSocketFactory and enables only
 * the protocols that pass its filter. It then sets SNI, directly or by reflection depending on the
 * API level, and checks the hostname with a strict verifier before returning the socket. The
 * unlayered createSocket and connectSocket return null.
 */
package app.pay;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.params.HttpParams;

public final class SslSocketFactory implements LayeredSocketFactory {
    /**
     * StrictHostnameVerifier lets a wildcard match only one label, so "*.a.com" matches "x.a.com"
     * but not "y.x.a.com".
     */
    public static final StrictHostnameVerifier hostnameVerifier = new StrictHostnameVerifier();

    @Override
    public final Socket createSocket() throws IOException {
        return null;
    }

    @Override
    public final Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams httpParams) throws IOException {
        return null;
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        if (autoClose) {
            socket.close();
        }
        // A handshake timeout of 0 means the handshake has no time limit.
        SSLCertificateSocketFactory socketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(InetAddress.getByName(host), port);
        // Every supported protocol but the broken ones (SSL, TLS 1.0 and 1.1), so that a
        // connection cannot be downgraded to them.
        List<String> protocols = new ArrayList<String>();
        for (String protocol : sslSocket.getSupportedProtocols()) {
            if (!protocol.startsWith("SSL") && !"TLSv1".equals(protocol) && !"TLSv1.1".equals(protocol)) {
                protocols.add(protocol);
            }
        }
        // For example, supported [SSLv3, TLSv1, TLSv1.1, TLSv1.2] leaves only [TLSv1.2] enabled.
        sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Log.i("POPSDK", "Setting SNI hostname");
            socketFactory.setHostname(sslSocket, host);
        } else {
            Log.d("POPSDK", "No documented SNI support on Android <4.2, trying with reflection");
            try {
                // Older platform SSL sockets may still have a public setHostname(String). If the
                // call fails, the connection goes on without SNI.
                sslSocket.getClass().getMethod("setHostname", String.class).invoke(sslSocket, host);
            } catch (Exception e) {
                Log.w("POPSDK", "SNI not useable", e);
            }
        }
        // getSession runs the handshake if it has not happened yet. A failed handshake yields an
        // invalid session that the verifier rejects, which leads to the exception below.
        SSLSession session = sslSocket.getSession();
        if (!hostnameVerifier.verify(host, session)) {
            throw new SSLPeerUnverifiedException("Cannot verify hostname: ".concat(String.valueOf(host)));
        }
        Log.i("POPSDK", "Established " + session.getProtocol() + " connection with " + session.getPeerHost() + " using " + session.getCipherSuite());
        return sslSocket;
    }

    @Override
    public final boolean isSecure(Socket socket) throws IllegalArgumentException {
        // Only a connected SSLSocket counts as secure. An unconnected SSLSocket returns false.
        return (socket instanceof SSLSocket) && ((SSLSocket) socket).isConnected();
    }
}
