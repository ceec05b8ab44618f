package com.pelnemex.wxcastcommonlib.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceDiscoveryTest {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * Port 0 lets the OS pick a free port, which is released for the server to bind. Another
     * process could take it in between.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * A timeout yields "nothing" rather than null, so the failing assertion shows which event was
     * missed.
     */
    private String next() throws InterruptedException {
        String event = events.poll(5, TimeUnit.SECONDS);
        return event == null ? "nothing" : event;
    }

    /**
     * Success completes with the peer's reply, and failure with "fail " plus the exception's
     * simple name, so callers compare plain strings.
     */
    private CompletableFuture<String> probe(int port) {
        CompletableFuture<String> answer = new CompletableFuture<>();
        DeviceDiscoverSocketClient client = new DeviceDiscoverSocketClient("127.0.0.1", port, "{\"NAME\":\"Phone\"}");
        client.setLinkCallback(new LinkCallback() {
            @Override
            public void linkSuccess(String receive) {
                answer.complete(receive);
            }

            @Override
            public void linkFail(Exception e) {
                answer.complete("fail " + e.getClass().getSimpleName());
            }
        });
        client.start();
        return answer;
    }

    @Test
    public void aClientAndTheReceiverServerExchangeTheirDescriptions() throws Exception {
        WxCastCommonApplication.getInstance().init(RuntimeEnvironment.getApplication());
        int port = freePort();
        DeviceDiscoverSocketServer server = DeviceDiscoverSocketServer.getInstance();
        server.setUp("TV", 1, 3, 8000, port).setScreenSize(1920, 1080).setReceiver(true).setSender(true)
                .addDeviceDiscoverListener(new DeviceDiscoverListener() {
                    @Override
                    public void onOpen() {
                        events.add("open");
                    }

                    @Override
                    public void onClose() {
                        events.add("close");
                    }

                    @Override
                    public void onError(Exception e) {
                        events.add("error " + e);
                    }

                    @Override
                    public void onDeviceFound(String host, String info) {
                        events.add("found " + host + " " + info);
                    }

                    @Override
                    public void onDeviceLost(String host, String info) {
                        events.add("lost " + host + " " + info);
                    }
                });
        server.start();
        // The server must report it is open before any probe connects.
        assertEquals("open", next());
        server.closeSenderDiscover();

        // The probe is answered even after closeSenderDiscover().
        JSONObject reply = new JSONObject(probe(port).get(5, TimeUnit.SECONDS));
        assertEquals("found 127.0.0.1 {\"NAME\":\"Phone\"}", next());
        // "found" and then "lost" arrive for the same peer once its exchange ends.
        assertEquals("lost 127.0.0.1 {\"NAME\":\"Phone\"}", next());
        // A peer that connects and leaves without a word is let go.
        new Socket("127.0.0.1", port).close();
        // A peer that sent no description is reported with info "null".
        assertEquals("lost 127.0.0.1 null", next());
        assertEquals(NetWorkUtil.getIpAddress(RuntimeEnvironment.getApplication()), reply.getString("IP"));
        assertEquals("TV", reply.getString("NAME"));
        assertEquals(8000, reply.getInt("PORT"));
        assertEquals(8000, reply.getInt("MIRRORPORT"));
        assertEquals(3, reply.getInt("VERSION"));
        assertEquals(1, reply.getInt("DEVICETYPE"));
        assertEquals(2, reply.getInt("DISCOVERTYPE"));
        assertEquals(1920, reply.getInt("WIDTH"));
        assertEquals(1080, reply.getInt("HEIGHT"));
        // FEATURES is left out of the description until setFeatures gives it a value.
        assertFalse(reply.has("FEATURES"));
        assertEquals(7, new JSONObject(server.setFeatures(7).getMyDeviceJson()).getInt("FEATURES"));
        // The server comes from getInstance(), so this value would outlive the test if left set.
        server.setFeatures(-1);

        // This waits up to 100 × 50 ms = 5 s for open peer sockets to drain before closing the
        // receiver.
        for (int i = 0; i < 100 && !server.mSocketMap.isEmpty(); i++) {
            Thread.sleep(50);
        }
        server.closeReceiverDiscover();
        assertEquals("close", next());
        // With the receiver closed nothing listens on the port, so the connect is refused.
        assertEquals("fail " + ConnectException.class.getSimpleName(), probe(port).get(5, TimeUnit.SECONDS));

        // A peer that reads the description and closes without a reply ends the probe.
        try (ServerSocket silent = new ServerSocket(0)) {
            CompletableFuture<String> answer = probe(silent.getLocalPort());
            try (Socket peer = silent.accept()) {
                // Reading first ensures the client has sent its description before the peer closes
                // without replying.
                peer.getInputStream().read(new byte[64]);
            }
            assertEquals("fail " + EOFException.class.getSimpleName(), answer.get(5, TimeUnit.SECONDS));
        }
    }
}
