/*
 * Keeps one process-wide manager that binds to Cling's Android UPnP service, puts the app's own
 * media server and renderer into its registry, and tracks UPnP media servers and renderers in two
 * lists. A start call binds the service, either from a worker thread or through an activity. The
 * connection callback then adds the local devices, seeds the server list from the registry,
 * attaches the DeviceListListener and starts a search. From then on the listener keeps both lists
 * in step with registry events and calls the DLNAServerCallback when a device whose friendly name
 * equals the configured render name appears or goes away. Stop removes local devices, interrupts a
 * pending start and unbinds.
 */
package com.pelnemex.dlnasdk.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelnemex.dlnasdk.application.DLNAApplication;
import com.pelnemex.dlnasdk.dmp.DeviceItem;
import com.pelnemex.dlnasdk.dmr.ZxtMediaRenderer;
import com.pelnemex.dlnasdk.dms.MediaServer;
import com.pelnemex.dlnasdk.inter.DLNAServerCallback;
import com.pelnemex.dlnasdk.inter.VolumeCallback;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

public class DLNAServerManager {
    private final String TAG = "DLNAServerManager";
    /**
     * The JVM creates INSTANCE once, when getInstance first touches this holder class, so the
     * manager is built lazily without locking.
     */
    private static class Instance {
        public static final DLNAServerManager INSTANCE = new DLNAServerManager();
    }
    public static DLNAServerManager getInstance() {
        return Instance.INSTANCE;
    }
    // Both device lists are changed by registry callbacks on worker threads and read or cleared
    // on the main thread.
    private List<DeviceItem> mDevList = new CopyOnWriteArrayList<DeviceItem>();
    private MediaServer mediaServer;
    private AndroidUpnpService upnpService;

    private List<DeviceItem> mDmrList = new CopyOnWriteArrayList<>();

    /**
     * Set only by the worker-thread start after bindService, and read only by stopUpnpService(),
     * so that stop skips unbinding when that path never bound.
     */
    private boolean isDLNABind = false;

    /**
     * Written by the start thread and read by callers, hence volatile; while true, further
     * startUpnpService(listener) calls return at once without binding.
     */
    private volatile boolean isWaitingStart = false;

    public AndroidUpnpService getUpnpService() {
        return upnpService;
    }

    public void setUpnpService(AndroidUpnpService upnpService) {
        this.upnpService = upnpService;
    }

    private DLNAServerCallback mCallback;
    public void setDLNAServerCallback(DLNAServerCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Cling calls these methods on its own threads, so the lists they touch are copy-on-write;
     * callers may pass a subclass to startUpnpService.
     */
    public class DeviceListListener extends DefaultRegistryListener {

        @Override
        public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
            WXCastLog.d(TAG, "remoteDeviceDiscoveryStarted");
        }

        @Override
        public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
            WXCastLog.d(TAG, "remoteDeviceDiscoveryFailed");
        }

        @Override
        public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
            WXCastLog.d(TAG, "remoteDeviceAdded:" + device);
            // Only the namespace and type name are compared, so a MediaServer of any version
            // matches; other device types are ignored here.
            if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaServer")) {
                deviceAdded(new DeviceItem(device, device.getDetails().getFriendlyName(), device.getDisplayString(), "(REMOTE) " + device.getType().getDisplayString()));
            }

            if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaRenderer")) {
                dmrAdded(new DeviceItem(device, device.getDetails().getFriendlyName(), device.getDisplayString(), "(REMOTE) " + device.getType().getDisplayString()));
            }
        }

        @Override
        public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
            WXCastLog.d(TAG, "remoteDeviceRemoved registry:" + registry + "device:" + device);
            // Every removed remote device is taken out of mDevList whatever its type; the item is
            // built with fewer fields, so removal depends on DeviceItem equality matching the
            // stored entry.
            deviceRemoved(new DeviceItem(device, device.getDisplayString()));

            if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaRenderer")) {
                dmrRemoved(new DeviceItem(device, device.getDetails().getFriendlyName(), device.getDisplayString(), "(REMOTE) " + device.getType().getDisplayString()));
            }
        }

        @Override
        public void localDeviceAdded(Registry registry, LocalDevice device) {
            WXCastLog.d(TAG, "localDeviceAdded:" + device.toString() + device.getType().getType());
            deviceAdded(new DeviceItem(device, device.getDetails().getFriendlyName(), device.getDisplayString(), "(REMOTE) " + device.getType().getDisplayString()));
        }

        @Override
        public void localDeviceRemoved(Registry registry, LocalDevice device) {
            WXCastLog.d(TAG, "localDeviceRemoved:" + device.toString() + device.getType().getType());
            deviceRemoved(new DeviceItem(device, device.getDisplayString()));
        }

        public void deviceAdded(final DeviceItem di) {
            WXCastLog.d(TAG, "deviceAdded DeviceItem:" + di);
            // The contains check stops duplicates, since a device may be reported both by the
            // initial registry scan in onServiceConnected and by a later event.
            if (!mDevList.contains(di)) {
                mDevList.add(di);
            }
        }

        public void deviceRemoved(final DeviceItem di) {
            WXCastLog.d(TAG, "deviceRemoved DeviceItem:" + di);
            mDevList.remove(di);
            // Any removed device, server or local, whose friendly name equals the render name
            // triggers dmrStopSuc; with a model "X" the default name "Apower[X]" must match
            // exactly.
            if (SettingManager.getInstance().getRenderName().equals(di.getDevice().getDetails().getFriendlyName())) {
                if (mCallback != null) {
                    mCallback.dmrStopSuc();
                }
            }
        }

        public void dmrAdded(final DeviceItem di) {
            WXCastLog.d(TAG, "dmrAdded DeviceItem:" + di);
            if (!mDmrList.contains(di)) {
                mDmrList.add(di);
            }

            // The start callback fires on every match, even when the item was already in the list,
            // so a repeated add reports success again.
            if (SettingManager.getInstance().getRenderName().equals(di.getDevice().getDetails().getFriendlyName())) {
                if (mCallback != null) {
                    mCallback.dmrStartSuc();
                }
            }
        }

        public void dmrRemoved(final DeviceItem di) {
            WXCastLog.d(TAG, "dmrRemoved DeviceItem:" + di);
            if (mDmrList.contains(di)) {
                mDmrList.remove(di);
            }
        }
    }

    private DeviceListListener deviceListRegistryListener;

    /**
     * One shared connection object is used by both start and both stop variants, so an unbind
     * always names the connection that was bound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            // Each new connection rebuilds both lists from scratch rather than keeping entries
            // from an earlier binding.
            mDevList.clear();
            mDmrList.clear();
            upnpService = (AndroidUpnpService) binder;
            // The service is also published on the application object for code that reads it
            // there.
            DLNAApplication.getInstance().upnpService = upnpService;
            WXCastLog.d(TAG, "Connected to UPnP Service");

            // The media server is created only once per manager and added to every new
            // connection's registry. If that fails, the renderer, the listener and the search
            // still go ahead.
            if (SettingManager.getInstance().getDmsOn()) {
                try {
                    if (mediaServer == null) {
                        mediaServer = new MediaServer(DLNAApplication.getInstance().getContext());
                    }
                    upnpService.getRegistry().addDevice(mediaServer.getDevice());
                    DeviceItem localDevice = new DeviceItem(mediaServer.getDevice());
                    // deviceListRegistryListener must already be set, which every startUpnpService
                    // overload does before binding.
                    deviceListRegistryListener.deviceAdded(localDevice);
                } catch (Exception ex) {
                    WXCastLog.d(TAG, "Creating demo device failed:" + ex.toString());
                }
            }

            if (SettingManager.getInstance().getRenderOn()) {
                // Unlike the media server, a fresh renderer is created and registered on every
                // connection.
                ZxtMediaRenderer mediaRenderer = new ZxtMediaRenderer(1, DLNAApplication.getInstance().getContext());

                upnpService.getRegistry().addDevice(mediaRenderer.getDevice());

                DeviceItem mediaRendererDevice = new DeviceItem(mediaRenderer.getDevice());

                deviceListRegistryListener.dmrAdded(mediaRendererDevice);
            }

            // Report media servers already in the registry
            for (Device device : upnpService.getRegistry().getDevices()) {
                if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaServer")) {
                    DeviceItem di = new DeviceItem(device, device.getDetails().getFriendlyName(), device.getDisplayString(), "(REMOTE) " + device.getType().getDisplayString());
                    deviceListRegistryListener.deviceAdded(di);
                }
            }
            upnpService.getRegistry().addListener(deviceListRegistryListener);
            //Search asynchronously for all devices, they will respond soon
            upnpService.getControlPoint().search();

            // The first entry becomes the default only when nothing was chosen before, so an
            // earlier choice survives a reconnect.
            if (mDevList != null && mDevList.size() > 0 && DLNAApplication.getInstance().deviceItem == null) {
                DLNAApplication.getInstance().deviceItem = mDevList.get(0);
            }

            if (mDmrList != null && mDmrList.size() > 0 && DLNAApplication.getInstance().dmrDeviceItem == null) {
                DLNAApplication.getInstance().dmrDeviceItem = mDmrList.get(0);
            }

            WXCastLog.d(TAG, "serviceConnection over！");
        }

        public void onServiceDisconnected(ComponentName componentName) {
            WXCastLog.d(TAG, "onServiceDisconnected");
            // Only the service reference is dropped; the lists and the application's fields keep
            // their values.
            upnpService = null;
        }
    };

    private DLNAServerManager() {
    }

    public void startUpnpService(DeviceListListener listListener) {
        if (isWaitingStart) {
            WXCastLog.d(TAG, "is starting upnp");
            return;
        }
        isWaitingStart = true;
        if (listListener == null) {
            deviceListRegistryListener = new DeviceListListener();
        } else {
            deviceListRegistryListener = listListener;
        }

        // The thread name starts with "wxdlna" so that stopUpnpService can find and interrupt it.
        Thread th = new Thread(() -> {
            // Waits, polling every 50 ms, for a previous Cling shutdown to finish before binding
            // again. An interrupt, which stopUpnpService sends, ends the start without binding.
            while (UpnpServiceImpl.isShuttingDown()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    isWaitingStart = false;
                    return;
                }
            }
            // ServiceConnection callbacks are delivered on the main thread even though the bind is
            // requested from this worker.
            DLNAApplication.getInstance().getContext().bindService(new Intent(DLNAApplication.getInstance().getContext(), AndroidUpnpServiceImpl.class), serviceConnection, Context.BIND_AUTO_CREATE);
            isDLNABind = true;
            isWaitingStart = false;

            WXCastLog.d(TAG, "start upnp end");
        });
        th.setName("wxdlnaReceiverInit");
        th.start();
    }

    /**
     * This variant neither waits for a Cling shutdown nor uses the start guard, and it leaves
     * isDLNABind false, so it pairs with stopUpnpService(Activity).
     */
    public void startUpnpService(DeviceListListener listListener, Activity activity) {
        if (listListener == null) {
            deviceListRegistryListener = new DeviceListListener();
        } else {
            deviceListRegistryListener = listListener;
        }
        activity.bindService(new Intent(DLNAApplication.getInstance().getContext(), AndroidUpnpServiceImpl.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Uses a new default DeviceListListener.
     */
    public void startUpnpService() {
        startUpnpService(null);
    }

    /**
     * Local devices are removed on the calling thread while rendering is on, and the unbind
     * happens on a new thread either way.
     */
    public void stopUpnpService() {
        // Local devices are removed only while rendering is on; with rendering off and the media
        // server on, the server stays registered.
        if (SettingManager.getInstance().getRenderOn()) {
            if (upnpService != null && upnpService.getRegistry() != null) {
                upnpService.getRegistry().removeAllLocalDevices();
            }
        }

        new Thread() {
            @Override
            public void run() {
                // Cleared first so isServerStart reports false at once.
                upnpService = null;
                // Interrupting matching threads ends a start still sleeping in its shutdown wait;
                // a start already past bindService is not undone.
                for (Thread th : Thread.getAllStackTraces().keySet()) {
                    if (th.getName().startsWith("wxdlna")) {
                        th.interrupt();
                    }
                }

                // Android's unbindService throws if the connection is not bound, which the catch
                // absorbs.
                if (isDLNABind && serviceConnection != null) {
                    try {
                        DLNAApplication.getInstance().getContext().unbindService(serviceConnection);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    isDLNABind = false;
                }
            }
        }.start();
    }

    public void stopUpnpService(Activity activity) {
        if (SettingManager.getInstance().getRenderOn()) {
            if (upnpService != null && upnpService.getRegistry() != null) {
                upnpService.getRegistry().removeAllLocalDevices();
            }
        }
        // Unbinds on the calling thread; upnpService is not cleared and no start thread is
        // interrupted here.
        activity.unbindService(serviceConnection);
    }

    public boolean isServerStart() {
        // True from a completed connection until a stop or disconnect clears the reference.
        return upnpService != null;
    }

    /**
     * Only stored and returned here, for other code to fetch.
     */
    private VolumeCallback volumeCallback;
    public VolumeCallback getVolumeCallback() {
        return volumeCallback;
    }

    public void setVolumeCallback(VolumeCallback volumeCallback) {
        this.volumeCallback = volumeCallback;
    }
}
