/*
 * Process-wide singleton that holds the SDK's shared context and network identity.
 * applicationOnCreate must run first, or getContext returns null. initMainInfo sets the host name,
 * address and InetAddress together, while the setters change them one at a time. Public fields
 * carry the UPnP service, the controlled device and the renderer device in use; isLocalDmr starts
 * as true.
 */
package com.pelnemex.dlnasdk.application;

import android.app.Application;
import android.content.Context;

import com.pelnemex.dlnasdk.dmp.DeviceItem;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.net.InetAddress;

import org.fourthline.cling.android.AndroidUpnpService;

public class DLNAApplication {

    public AndroidUpnpService upnpService;  //用于搜索的service
    public DeviceItem deviceItem;   //当前控制的客户端设备
    public DeviceItem dmrDeviceItem;    //当前使用的服务器设备，不一定是当前手机自带的dmr服务器
    public boolean isLocalDmr = true;    //true：使用手机自带的内置的服务器，false：使用其他设备的服务器

    private final String TAG = "DLNAApplication";
    private Application mApplication;
    private Context mContext;
    private String hostAddress;
    private String hostName;
    private InetAddress inetAddress;

    /**
     * Holder class: the JVM builds INSTANCE once, on the first getInstance call, with no explicit
     * locking.
     */
    private static class Instance {
        public static final DLNAApplication INSTANCE = new DLNAApplication();
    }

    public static DLNAApplication getInstance() {
        return DLNAApplication.Instance.INSTANCE;
    }

    private DLNAApplication() {

    }

    public void applicationOnCreate(Application application) {
        mApplication = application;
        // getContext returns this application context, not the Application object itself.
        mContext = application.getApplicationContext();
    }

    public void initMainInfo(String hostName, String hostAddress, InetAddress inetAddress) {
        // Logs the name and the address, but not the InetAddress.
        WXCastLog.d(TAG, "initMainInfo hostName:" + hostName + " hostAddress:" + hostAddress);
        this.hostName = hostName;
        this.hostAddress = hostAddress;
        this.inetAddress = inetAddress;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Overwrites only the InetAddress; hostAddress is not updated to match.
     */
    public void setLocalIpAddress(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
    }

    public InetAddress getLocalIpAddress() {
        return inetAddress;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }


}
