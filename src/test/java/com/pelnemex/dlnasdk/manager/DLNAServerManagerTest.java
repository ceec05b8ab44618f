package com.pelnemex.dlnasdk.manager;

import static com.pelnemex.DlnaTestSupport.hostUpnpService;
import static com.pelnemex.DlnaTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;

import com.pelnemex.dlnareceiver.ReceiverManager;
import com.pelnemex.dlnasdk.dmp.DeviceItem;
import com.pelnemex.dlnasdk.inter.DLNAServerCallback;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.DeviceType;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DLNAServerManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DLNAServerManager manager = DLNAServerManager.getInstance();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        SettingManager.getInstance().setDmsOn(false);
        SettingManager.getInstance().setRenderOn(true);
        manager.setDLNAServerCallback(null);
    }

    private void start(DLNAServerManager.DeviceListListener listener) throws Exception {
        hostUpnpService();
        manager.setDLNAServerCallback(new DLNAServerCallback() {
            @Override
            public void dmrStartSuc() {
                events.add("started");
            }

            @Override
            public void dmrStopSuc() {
                events.add("stopped");
            }
        });
        manager.startUpnpService(listener);
        idleUntil(() -> events.contains("started"));
    }

    private void stop() throws Exception {
        int unbound = shadowOf(app).getUnboundServiceConnections().size();
        manager.stopUpnpService();
        idleUntil(() -> (events.contains("stopped") || !SettingManager.getInstance().getRenderOn())
                && shadowOf(app).getUnboundServiceConnections().size() > unbound);
        assertFalse(manager.isServerStart());
    }

    @SuppressWarnings("unchecked")
    private List<DeviceItem> list(String name) throws Exception {
        Field field = DLNAServerManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (List<DeviceItem>) field.get(manager);
    }

    @Test
    public void startingRegistersTheNamedRendererAndStoppingRemovesItAndUnbinds() throws Exception {
        ReceiverManager.getInstance().init2(app, "Den TV");
        start(null);
        assertTrue(manager.isServerStart());
        assertEquals(1, manager.getUpnpService().getRegistry().getDevices().size());
        DeviceItem renderer = list("mDmrList").get(0);
        assertEquals("MediaRenderer", renderer.getDevice().getType().getType());
        assertEquals("Den TV", renderer.getDevice().getDetails().getFriendlyName());
        stop();

        // With rendering off no renderer comes, yet stopping still unbinds.
        SettingManager.getInstance().setRenderOn(false);
        hostUpnpService();
        manager.startUpnpService();
        idleUntil(manager::isServerStart);
        stop();
    }

    @Test
    public void theMediaServerAndRemoteDevicesLandInTheDeviceLists() throws Exception {
        ReceiverManager.getInstance().init2(app, "Den TV");
        SettingManager.getInstance().setDmsOn(true);
        DLNAServerManager.DeviceListListener listener = manager.new DeviceListListener();
        start(listener);
        List<DeviceItem> devices = list("mDevList");
        assertEquals(1, devices.size());
        assertEquals("MediaServer", devices.get(0).getDevice().getType().getType());
        assertEquals("Den TV", devices.get(0).getDevice().getDetails().getFriendlyName());

        RemoteDevice nas = new RemoteDevice(new DeviceType("schemas-upnp-org", "MediaServer", 1), new DeviceDetails("NAS"));
        RemoteDevice speaker = new RemoteDevice(new DeviceType("schemas-upnp-org", "MediaRenderer", 1), new DeviceDetails("Speaker"));
        RemoteDevice light = new RemoteDevice(new DeviceType("schemas-example-org", "MediaRenderer", 1), new DeviceDetails("Light"));
        listener.remoteDeviceAdded(manager.getUpnpService().getRegistry(), nas);
        listener.remoteDeviceAdded(manager.getUpnpService().getRegistry(), speaker);
        listener.remoteDeviceAdded(manager.getUpnpService().getRegistry(), light);
        assertEquals(nas, devices.get(1).getDevice());
        assertEquals(2, devices.size());
        assertEquals(speaker, list("mDmrList").get(1).getDevice());
        assertEquals(2, list("mDmrList").size());

        listener.remoteDeviceRemoved(manager.getUpnpService().getRegistry(), speaker);
        assertEquals(1, list("mDmrList").size());
        stop();
        assertEquals(1, devices.size());

        // A restart binds a fresh service, whose empty registry gets the media server again.
        events.clear();
        start(listener);
        assertEquals(2, manager.getUpnpService().getRegistry().getDevices().size());
        assertEquals("MediaServer", devices.get(0).getDevice().getType().getType());
        stop();
    }

    @Test
    public void getSlideTimeReadsTheStoredPreference() {
        assertEquals(5, SettingManager.getInstance().getSlideTime(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("image_slide_time", "8").commit();
        assertEquals(8, SettingManager.getInstance().getSlideTime(app));
    }
}
