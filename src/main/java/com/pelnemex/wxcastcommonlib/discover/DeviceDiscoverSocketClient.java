/*
 * Runs one TCP request-reply exchange with a device at a given IP and port. start() queues a task
 * on a pool keyed by that IP, which connects, sends the deviceDiscretion string and waits for one
 * reply. A reply goes to linkSuccess, and any failure goes to linkFail. close() always runs
 * afterwards, and a caller may also use it to end a pending exchange.
 */
package com.pelnemex.wxcastcommonlib.discover;

import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class DeviceDiscoverSocketClient {

    String receiveStr;
    String ip;
    int port;
    public Socket s;
    final String deviceDiscretion;
    byte[] text;
    OutputStream outputStream = null;
    DataInputStream inputStream = null;
    private final String TAG = "DeviceDiscoverSocketClient";
    /**
     * Written by close(), possibly from another thread, and checked by the read loop on the pool
     * thread.
     */
    boolean isStop;

    LinkCallback mCallback;

    /**
     * Sets isStop before closing the socket so the loop ends. If this runs from another thread
     * while read() blocks, the closed socket makes read() throw, which reports linkFail. A second
     * call finds s null and only stops the pool again.
     */
    final void close() {
        isStop = true;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            s = null;
        }
        CommonThreadManager.getSinglePool("DeviceDiscover" + ip).stop();
    }

    public void start() {
        isStop = false;
        // Stops this IP's pool and then queues on the same key, so two clients for one IP share a
        // pool.
        CommonThreadManager.getSinglePool("DeviceDiscover" + ip).stop();
        CommonThreadManager.getSinglePool("DeviceDiscover" + ip).execute(new Runnable() {

            @Override
            public void run() {

                s = new Socket();
                try {
                    WXCastLog.d(TAG, "start socket link ip:" + ip + "port:" + port);
                    // Gives up after 1000 ms; the exception is reported through linkFail.
                    s.connect(new InetSocketAddress(ip, port), 1000);
                    WXCastLog.d(TAG, "link success");
                    outputStream = s.getOutputStream();
                    WXCastLog.d(TAG, "send deviceDiscretion:" + deviceDiscretion);

                    outputStream.write(deviceDiscretion.getBytes());
                    inputStream = new DataInputStream(s.getInputStream());
                    while (!isStop) {
                        if (s.isClosed())
                        {
                            isStop = true;
                            break;
                        }
                        // Blocks until the peer replies or closes; a close without a reply ends
                        // in linkFail.
                        text = new byte[Math.max(inputStream.available(), 1024)];
                        int length = inputStream.read(text);
                        if (length == -1) {
                            throw new EOFException("closed without a reply");
                        }
                        // Decoded with the platform default charset; only the first chunk read
                        // counts as the reply.
                        receiveStr = new String(text, 0, length);

                        WXCastLog.d(TAG, receiveStr);
                        if (mCallback != null) {
                            mCallback.linkSuccess(receiveStr);
                        }

                        // Sets isStop, so the loop ends after one reply; the finally block's later
                        // call only stops the pool.
                        close();
                    }

                } catch (Exception e) {
                       e.printStackTrace();
                    WXCastLog.e(TAG, "IpLinkRunnable run error e:" + e.toString());
                    if (mCallback != null) {
                        mCallback.linkFail(e);
                    }
                } finally {
                    close();
                }
            }
        });
    }

    public DeviceDiscoverSocketClient(String ip, int port, String deviceDiscretion) {
        this.ip = ip;
        this.port = port;
        this.deviceDiscretion = deviceDiscretion;
    }

    public void setLinkCallback(LinkCallback callback) {
        mCallback = callback;
    }
}
