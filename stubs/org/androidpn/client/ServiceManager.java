// Stand-in for the XMPP push client's ServiceManager (org.androidpn.client), written for this app's callers.
package org.androidpn.client;

import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import com.quaviro.starapp.httputils.DeviceInfoUtils;
import com.quaviro.tools.androidpn.client.NotificationIQ;
import com.quaviro.tools.androidpn.client.NotificationIQProvider;
import com.quaviro.tools.androidpn.client.XmppUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Starts and stops the XMPP push service. The stand-in speaks a reduced form of the protocol: it
 * connects to XmppUtil's host and port, names itself with the app's XMPP device token in a
 * stream element, and reads the "notification" IQ packets (namespace androidpn:iq:notification)
 * the server then sends, through the IQ provider registered for them, as the service does. Each
 * notification goes to the app's push receiver as a broadcast of ACTION_SHOW_NOTIFICATION with the
 * packet's fields as the JSON "payload" the receiver reads.
 */
public class ServiceManager {
    public static final String ACTION_SHOW_NOTIFICATION = "org.androidpn.client.SHOW_NOTIFICATION";
    private static final String NAMESPACE = "androidpn:iq:notification";

    private static Socket sSocket;
    private final Context mContext;

    public ServiceManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public void startService() {
        final String host = XmppUtil.getXmppHost();
        final int port = XmppUtil.getXmppPort();
        if (host == null || port <= 0) {
            return;
        }
        ProviderManager.getInstance().addIQProvider("notification", NAMESPACE, new NotificationIQProvider());
        Thread thread = new Thread("xmpp-push") {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    socket = new Socket(host, port);
                    OutputStream out = socket.getOutputStream();
                    out.write(("<stream username=\"" + DeviceInfoUtils.getXmppDeviceToken() + "\">\n")
                            .getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    synchronized (ServiceManager.class) {
                        sSocket = socket;
                        XmppUtil.setXmppCon(true);
                    }
                    readPackets(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // The connection is gone; the app asks for the server again when it finds it so.
                } finally {
                    synchronized (ServiceManager.class) {
                        if (sSocket == socket) {
                            sSocket = null;
                            XmppUtil.setXmppCon(false);
                        }
                    }
                    close(socket);
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    public void stopService() {
        synchronized (ServiceManager.class) {
            close(sSocket);
            sSocket = null;
            XmppUtil.setXmppCon(false);
        }
    }

    private static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private void readPackets(InputStreamReader in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in);
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "notification".equals(parser.getName())) {
                IQProvider provider = (IQProvider) ProviderManager.getInstance()
                        .getIQProvider("notification", parser.getNamespace());
                if (provider != null) {
                    deliver((NotificationIQ) provider.parseIQ(parser));
                }
            }
        }
    }

    private void deliver(NotificationIQ iq) throws JSONException {
        JSONObject data = new JSONObject().putOpt("dataId", iq.getDataId()).putOpt("cid", iq.getDataCid());
        JSONObject payload = new JSONObject().putOpt("type", iq.getMsgType() != null ? iq.getMsgType() : iq.getDataType())
                .putOpt("alert", iq.getAlert()).putOpt("source", iq.getDataSource())
                .putOpt("fromUid", iq.getDataFromUid()).putOpt("unreadCount", iq.getUnreadCount())
                .putOpt("version", iq.getVersion()).putOpt("url", iq.getUrl())
                .putOpt("description", iq.getDescription()).putOpt("updateStrategy", iq.getUpdateStrategy())
                .put("data", data);
        Intent intent = new Intent(ACTION_SHOW_NOTIFICATION);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("payload", payload.toString().getBytes(StandardCharsets.UTF_8));
        mContext.sendBroadcast(intent);
    }
}
