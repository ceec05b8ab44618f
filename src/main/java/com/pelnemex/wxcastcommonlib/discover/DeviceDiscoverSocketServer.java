/*
 * Runs a process-wide TCP server that answers discovery requests from other devices. start() binds
 * serverPort on a pool thread, fires onOpen and blocks in startServer, which accepts connections.
 * Each connection gets a SocketClient, mapped by peer IP and run on its own per-IP pool. A client
 * reads one message, reports it through onDeviceFound, replies with getMyDeviceJson() and closes,
 * which fires onDeviceLost. The setters choose the sender and receiver roles and the advertised
 * values. When both roles are cleared, closeServer() closes all clients and the server socket,
 * then drops the listeners.
 */
package com.pelnemex.wxcastcommonlib.discover;

import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDiscoverSocketServer {
    private final String TAG = "DeviceSocketServer";

    /**
     * Created on the first getInstance() call and reused afterwards.
     */
    private static DeviceDiscoverSocketServer instance = null;

    /**
     * serverPort is the port this server binds; port is only advertised, as both PORT and
     * MIRRORPORT in the JSON.
     */
    int serverPort;
    ServerSocket serverSocket;

    //设备名
    private String deviceName;
    //屏幕宽度
    private int width;
    //屏幕高度
    private int height;
    //服务端口
    private int port;
    //设备类型
    private int deviceType;
    //版本
    private int version;
    private boolean isSender;
    private boolean isReceiver;

    /**
     * Ends the accept loop in startServer once closeServer sets it to false.
     */
    private boolean open;
    //发现类型 0,not send receiver1,send 2,receiver 3,send and receiver
    private int discoverType;
    // Both are shared by the accept thread, the client threads and the callers.
    List<DeviceDiscoverListener> deviceDiscoverListeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by peer IP, so there is at most one entry per IP; a new connection from the same IP
     * replaces the older entry.
     */
    final Map<String, SocketClient> mSocketMap = new ConcurrentHashMap<>();

    /**
     * -1 means unset, and then FEATURES is left out of the JSON.
     */
    private int features = -1;

    private DeviceDiscoverSocketServer()
    {
        open = true;
    }
    /**
     * open is cleared before the server socket closes, so the failing accept() ends the loop
     * instead of retrying. Listeners receive onClose and are then cleared, so they must be added
     * again before the next start(). Any exception is swallowed and skips the remaining steps; for
     * example, if serverSocket.close() throws, onClose is not fired.
     */
    final void closeServer() {
        try {
            WXCastLog.d(TAG, "closeServer");
            open = false;
            CommonThreadManager.getSinglePool("DeviceSocketServer").stop();
            closeAllClients();
            if (serverSocket != null) {
                serverSocket.close();
                serverSocket = null;
            }
            for (DeviceDiscoverListener listener : deviceDiscoverListeners) {
                listener.onClose();
            }
            deviceDiscoverListeners.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static DeviceDiscoverSocketServer getInstance() {
        if (instance == null) {
            instance = new DeviceDiscoverSocketServer();
        }
        return instance;
    }

    private String getmSelfIP() {
        return NetWorkUtil.getIpAddress(WxCastCommonApplication.getInstance().getContext());
    }

    /**
     * Runs on the DeviceSocketServer pool thread from start() and needs a bound serverSocket. It
     * blocks until open turns false.
     */
    final void startServer() {
        open = true;

        while (open) {
            String host;
            Socket mTcpSocket;
            try {
                mTcpSocket = serverSocket.accept();

                host = mTcpSocket.getInetAddress().getHostAddress();

                SocketClient sc = new SocketClient(this, mTcpSocket);
                // An older client from the same IP stays running, but its close() no longer
                // removes or stops the new entry.
                mSocketMap.put(host, sc);

                // The task looks up the map entry when it runs, so it starts whichever client
                // holds that IP at that moment. It does nothing if the entry has already been
                // removed.
                CommonThreadManager.getSinglePool("ConnectSocketThread" + host).execute(new Runnable() {

                    @Override
                    public void run() {

                        SocketClient client = mSocketMap.get(host);
                        if (client == null) {
                            return;
                        }
                        //loop client-server
                        client.start();

                    }
                });

            } catch (Exception e) {
                // Accept errors are logged and the loop continues; after closeServer, the false
                // open flag ends it.
                WXCastLog.d(TAG, e.toString());
            }


        }


    }

    /**
     * Encodes the roles, for example isSender true and isReceiver false gives 1, and both true
     * gives 3.
     */
    private void updateDiscoverType() {
        if (isSender && isReceiver) {
            discoverType = 3;
        } else if (isSender) {
            discoverType = 1;
        } else if (isReceiver) {
            discoverType = 2;
        } else {
            discoverType = 0;
        }

    }

    public DeviceDiscoverSocketServer addDeviceDiscoverListener(DeviceDiscoverListener deviceDiscoverListener) {
        if (deviceDiscoverListener != null) {
            deviceDiscoverListeners.add(deviceDiscoverListener);
        }
        return this;
    }

    public void closeAllClients() {
        WXCastLog.d(TAG, "closeAllClients");
        // iterate over a copy: closing a client removes it from mSocketMap
        for (SocketClient client : new ArrayList<>(mSocketMap.values())) {
            if (client != null) {
                client.close(true);
            }
        }
        mSocketMap.clear();
    }

    /**
     * Shuts the server only when no role remains; if sender is still set, the type becomes 1 and
     * the server keeps running.
     */
    public void closeReceiverDiscover() {
        this.isReceiver = false;
        updateDiscoverType();
        if (discoverType == 0) {
            closeServer();
        }
    }

    public void closeSenderDiscover() {
        this.isSender = false;
        updateDiscoverType();
        if (discoverType == 0) {
            closeServer();
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns the reply sent to each connected device. For example, a sender-only device with port
     * 7000 yields DISCOVERTYPE 1, PORT 7000 and MIRRORPORT 7000.
     */
    public String getMyDeviceJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("IP", getmSelfIP());
            json.put("PORT", port);
            json.put("MIRRORPORT", port);
            json.put("NAME", deviceName);
            json.put("VERSION", version);
            json.put("DEVICETYPE", deviceType);
            json.put("DISCOVERTYPE", discoverType);
            json.put("WIDTH", width);
            json.put("HEIGHT", height);
            if(features != -1)
            {
                json.put("FEATURES", features);
            }

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure the empty string is returned, so the client writes zero bytes as its
            // reply.
            return "";
        }
    }

    public DeviceDiscoverSocketServer setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public DeviceDiscoverSocketServer setFeatures(int features)
    {
        this.features = features;
        return this;
    }

    public DeviceDiscoverSocketServer setReceiver(boolean receiver) {
        isReceiver = receiver;
        updateDiscoverType();
        return this;
    }

    public DeviceDiscoverSocketServer setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public DeviceDiscoverSocketServer setSender(boolean sender) {
        isSender = sender;
        updateDiscoverType();
        return this;
    }

    /**
     * Must run before start(), because start() binds serverPort; left at 0, the socket binds an
     * ephemeral port.
     */
    public DeviceDiscoverSocketServer setUp(String deviceName, int deviceType, int version, int port, int serverPort) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.version = version;
        this.port = port;
        this.serverPort = serverPort;
        return this;
    }

    /**
     * The task does nothing if serverSocket already exists. Listeners added before this call
     * receive onOpen. The finally block tears everything down whenever startServer returns or
     * setup fails.
     */
    public void start() {
        CommonThreadManager.getSinglePool("DeviceSocketServer").execute(new Runnable() {

            @Override
            public void run() {
                if (serverSocket == null) {
                    WXCastLog.d(TAG, "DeviceDiscoverSocketServer start ");
                    try {
                        serverSocket = new ServerSocket();
                        serverSocket.setReuseAddress(true);
                        // Set to 65536 bytes before bind, so sockets accepted later take up this
                        // size.
                        serverSocket.setReceiveBufferSize(64 * 1024);
                        serverSocket.bind(new InetSocketAddress(serverPort));
                        WXCastLog.d(TAG, "TCP 设备信息交互服务启动" + "  " + serverPort);

                        for (DeviceDiscoverListener listener : deviceDiscoverListeners) {
                            if (listener != null) {
                                listener.onOpen();
                            }
                        }
                        startServer();
                    } catch (Exception e) {
                        WXCastLog.e(e, TAG + "DeviceDiscoverSocketServer start error");
                        for (DeviceDiscoverListener listener : deviceDiscoverListeners) {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    } finally {
                        closeServer();
                    }
                }
            }
        });
    }

    /**
     * Serves one accepted connection for a single read-reply exchange. Its state is touched by its
     * pool thread and by closeAllClients.
     */
    class SocketClient {
    boolean isStop;
    private final String TAG = "DeviceSocketServer";
    final DeviceDiscoverSocketServer server;
    String host;
    Socket sock;
    byte[] text;
    DataInputStream inputStream;
    OutputStream outputStream;
    private boolean isGetData;
    private String deviceInfo;

    public SocketClient(DeviceDiscoverSocketServer server, Socket socket) {
        this.server = server;
        isStop = false;
        WXCastLog.d(TAG, "SocketClient new");
        sock = socket;
        host = socket.getInetAddress().getHostAddress();
    }

    /**
     * rightNow is only logged. Each call fires onDeviceLost with the current deviceInfo, which is
     * null if nothing was received and "" after an earlier close.
     */
    public void close(boolean rightNow) {
        WXCastLog.d(TAG, "SocketClient close isRightNow:"+rightNow);
        try {
            isStop = true;
            if(sock != null && !sock.isClosed())
            {
                sock.close();
            }
            for (DeviceDiscoverListener listener : server.deviceDiscoverListeners) {
                if (listener != null) {
                    listener.onDeviceLost(host, deviceInfo);
                }
            }

            deviceInfo = "";
            // Only the client still mapped to this host stops its pool and leaves the map, so a
            // client that has since replaced this one under the same IP keeps both.
            if (server.mSocketMap.get(host) == this) {
                CommonThreadManager.getSinglePool("ConnectSocketThread" + host).stop();
            }
            sock = null;
            text = null;
            WXCastLog.d(TAG, "socket close over!");
            // The two-argument remove deletes the entry only while it still maps to this client.
            server.mSocketMap.remove(host, this);
            WXCastLog.d(TAG, "socket mSocketMap remove over!");
        } catch (IOException e) {
            WXCastLog.e(e, TAG + "close over!");
        }
    }

    /**
     * Runs on the per-IP pool and handles at most one message before the finally block closes the
     * connection.
     */
    public void start() {
        try {
            inputStream = new DataInputStream(sock.getInputStream());
            outputStream = sock.getOutputStream();
            isStop = false;
            while (true) {
                if(isStop || sock.isClosed())
                {
                    break;
                }
                // Blocks until the peer sends or closes; -1 means it closed without sending. A
                // message split across reads is delivered as several fragments, the first one
                // winning.
                String receiveStr;
                // The buffer is at least 1024 bytes; for example, 3000 available bytes gives 3000,
                // and 0 available gives 1024.
                text = new byte[Math.max(inputStream.available(), 1024)];
                int length = inputStream.read(text);
                if (length == -1) {
                    break;
                }
                receiveStr = new String(text, 0, length);

                this.isGetData = true;
                // Kept so that close() can pass the same text to onDeviceLost.
                this.deviceInfo = receiveStr;
                WXCastLog.e(TAG, "HostAddress:" + sock.getInetAddress().getHostAddress());
                WXCastLog.d(TAG,receiveStr);
                for (DeviceDiscoverListener listener : server.deviceDiscoverListeners) {
                    if (listener != null) {
                            listener.onDeviceFound(host, deviceInfo);
                    }
                }
                // 发送服务器的IP地址，port地址
                outputStream.write(server.getMyDeviceJson().getBytes());

                // The finally block closes the socket and fires onDeviceLost once.
                break;
             }

        } catch (Exception e) {
            // This also catches the read failure caused by closeAllClients closing the socket
            // during a blocked read. That failure reaches onError, and then finally calls close()
            // a second time.
            WXCastLog.e(e, TAG + "start error:");

            for (DeviceDiscoverListener listener : server.deviceDiscoverListeners) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        }
        finally {
            close(true);
        }
    }
}
}
