package com.pelnemex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.pelnemex.dlnareceiver.api.DLNAReceiver;
import com.pelnemex.dlnareceiver.api.callback.WxDlnaReceiverInitCallback;
import com.pelnemex.dlnasdk.manager.DLNAServerManager;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The parts a test plays: the host that binds the UPnP service, the sender that calls the
 * renderer's services, and the way past the licence: setting DLNAReceiver's hasInit itself.
 */
public final class DlnaTestSupport {
    private DlnaTestSupport() {
    }

    /**
     * Sets DLNAReceiver's private hasInit, which only the licence sets in the product.
     */
    public static void setLicensed(boolean licensed) throws Exception {
        Field hasInit = DLNAReceiver.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.set(null, licensed);
    }

    /**
     * Starts the receiver as the app does; once the licence has refused, lets the test past it.
     * Returns what onFail reported, as "code:message".
     */
    public static String initBehindLicence(String renderName) throws Exception {
        CompletableFuture<String> refusal = new CompletableFuture<>();
        DLNAReceiver.init(RuntimeEnvironment.getApplication(), "", "", renderName, new WxDlnaReceiverInitCallback() {
            @Override
            public void onSuccess() {
                refusal.complete("success");
            }

            @Override
            public void onFail(int code, String msg) {
                refusal.complete(code + ":" + msg);
            }
        });
        String answer = refusal.get(5, TimeUnit.SECONDS);
        setLicensed(true);
        return answer;
    }

    /**
     * Starts the receiver behind the licence with its DLNA server, as MainActivity does on success.
     */
    public static void startReceiver() throws Exception {
        initBehindLicence("TV");
        hostUpnpService();
        DLNAReceiver.getInstance().startDLNAServer(null);
        idleUntil(() -> DLNAServerManager.getInstance().isServerStart());
    }

    /**
     * Stops what a test started through the receiver and waits for the unbind, then closes the
     * licence again.
     */
    public static void stopReceiver() throws Exception {
        boolean started = DLNAServerManager.getInstance().isServerStart();
        DLNAReceiver.getInstance().unRegisterMediaActionListener();
        DLNAReceiver.getInstance().stopDLNAServer();
        if (started) {
            idleUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
        }
        setLicensed(false);
    }

    /**
     * The host's part: a bind to AndroidUpnpServiceImpl is handed a freshly created service.
     */
    public static void hostUpnpService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndroidUpnpServiceImpl.class),
                Robolectric.setupService(AndroidUpnpServiceImpl.class).onBind(null));
    }

    /**
     * Runs the main looper until the condition holds, for at most five seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * The first service of the given class on a registered local device of the given UPnP type.
     */
    public static <T> T service(String deviceType, Class<T> type) {
        for (Device device : DLNAServerManager.getInstance().getUpnpService().getRegistry().getDevices()) {
            if (device.getType().getType().equals(deviceType)) {
                for (Object service : ((LocalDevice) device).getServices()) {
                    if (type.isInstance(service)) {
                        return type.cast(service);
                    }
                }
            }
        }
        return null;
    }

    /**
     * DIDL-Lite metadata for one item, as a sender writes it; null parts are left out.
     */
    public static String didl(String title, String upnpClass, String protocolInfo, String extra) {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"1\" parentID=\"0\" restricted=\"1\">"
                + (title == null ? "" : "<dc:title>" + title + "</dc:title>")
                + (upnpClass == null ? "" : "<upnp:class>" + upnpClass + "</upnp:class>")
                + (extra == null ? "" : extra)
                + "<res" + (protocolInfo == null ? "" : " protocolInfo=\"" + protocolInfo + "\"") + ">http://h/media</res></item></DIDL-Lite>";
    }
}
