/*
 * Gets a device OAID string and delivers it through an OAIDCatcher callback. The route is chosen
 * from Build.MANUFACTURER in upper case. Some makers are read at once, through a content provider
 * or by reflection, and the callback runs on the caller's thread. Makers in the manufacturers list
 * go to a new thread, which binds a vendor service, waits for its binder on a single-slot queue,
 * sends a raw Binder transaction and calls back on that thread. All binding routes share one
 * static connection and one queue. An unknown maker gets "" straight away.
 */
package com.valvobex.utils;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class OAIDHelper {

    /**
     * Matched exactly against the upper-cased manufacturer; each entry is handled by one branch in
     * getIDFromNewThead.
     */
    private static final String[] manufacturers = {
            "HUAWEI",
            "OPPO",
            "REALME",
            "ONEPLUS",
            "SAMSUNG",
            "LENOVO",
            "MOTOLORA",
            "ASUS",
            "ZTE",
            "FERRMEOS",
            "SSUI",
    };

    /**
     * Capacity one: onServiceConnected blocks if an earlier binder has not been taken, and each
     * binding route blocks in take until its binder arrives.
     */
    private static LinkedBlockingQueue<IBinder> linkedBlockingQueue = new LinkedBlockingQueue<>(1);
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // Hands the binder to whichever thread waits in take; if interrupted, the binder
                // is dropped.
                linkedBlockingQueue.put(iBinder);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public static void getOAID(Context context, OAIDCatcher catcher) {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        Log.d("DevicesIDsHelper", "manufacturer = " + manufacturer);
        if (Arrays.asList(manufacturers).contains(manufacturer)) {
            // 华为、OPPO、三星、联想、摩托罗拉、华硕、中兴
            getIDFromNewThead(context, manufacturer, catcher);
        } else if ("MEIZU".equals(manufacturer)) {
            // Routes on this and the next branches run on the caller's thread, and the callback
            // fires before getOAID returns.
            catcher.catchOAID(getOAIDFromMeizu(context));
        } else if ("NUBIA".equals(manufacturer)) {
            catcher.catchOAID(getOAIDFromNubia(context));
        } else if ("VIVO".equals(manufacturer)) {
            catcher.catchOAID(getOAIDFromVivo(context));
        } else if ("XIAOMI".equals(manufacturer) || "BLACKSHARK".equals(manufacturer)) {
            catcher.catchOAID(getOAIDFromMI(context));
        } else {
            catcher.catchOAID("");
        }
    }

    /**
     * Runs on its own thread because the binding routes block in take until the service connects.
     */
    private static void getIDFromNewThead(Context context, String manufacturer, OAIDCatcher catcher) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if ("HUAWEI".equals(manufacturer)) {
                    getOAIDFromHW(context, catcher);
                } else if ("OPPO".equals(manufacturer) || "REALME".equals(manufacturer) || "ONEPLUS".equals(manufacturer)) {
                    getOAIDFromOppo(context, catcher);
                } else if ("SAMSUNG".equals(manufacturer)) {
                    getOAIDFromSumsung(context, catcher);
                } else if ("LENOVO".equals(manufacturer) || "MOTOLORA".equals(manufacturer)) {
                    getOAIDFromLenovo(context, catcher);
                } else if ("ASUS".equals(manufacturer)) {
                    getOAIDFromASUS(context, catcher);
                } else if ("ZTE".equals(manufacturer) || "FERRMEOS".equals(manufacturer) || isFreeMeOS() || "SSUI".equals(manufacturer) || isSSUIOS()) {
                    getOAIDFromZTE(context, catcher);
                }
            }
        }).start();
    }

    /**
     * Reads a hidden system property through reflection; invoke is passed the Class only as a
     * receiver, which a static method ignores. True only when the value matches, ignoring case,
     * the label in the code; any reflection failure leaves "" and gives false.
     */
    private static boolean isFreeMeOS() {
        String pro = "";
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            pro = (String)method.invoke(clz, "ro.build.freeme.label", "unknown");
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(pro) || !pro.equalsIgnoreCase("FREEMEOS")) {
            return false;
        }
        return true;
    }

    /**
     * True when the property holds anything other than empty or the "unknown" default passed to
     * get.
     */
    private static boolean isSSUIOS() {
        String pro = "";
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            pro = (String)method.invoke(clz, "ro.ssui.product", "unknown");
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(pro) || pro.equalsIgnoreCase("unknown")) {
            return false;
        }
        return true;
    }

    private static void getOAIDFromHW(Context context, OAIDCatcher catcher) {
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        // If binding fails, "" is delivered at once and there is nothing to unbind.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            catcher.catchOAID("");
            return;
        }
        String oaid = "";
        // Both parcels come from the platform pool and go back to it in the finally block.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            IBinder iBinder = linkedBlockingQueue.take();
            // The interface token goes first in the parcel, ahead of any arguments.
            _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            iBinder.transact(1, _data, _reply, 0);
            // readException turns an error reply into a local exception, so the catch leaves oaid
            // as "".
            _reply.readException();
            oaid = _reply.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _data.recycle();
            _reply.recycle();
            // The callback runs before the unbind, on success and on failure alike, once the bind
            // has succeeded.
            catcher.catchOAID(oaid);
            context.unbindService(serviceConnection);
        }
    }

    /**
     * Creates the platform class through its no-argument constructor and calls getOAID(Context) by
     * reflection. Any failure returns "", but a null result from the call is returned as null.
     */
    private static String getOAIDFromMI(Context context) {
        String oaid = "";
        try {
            Class<?> idProviderClass = Class.forName("com.android.id.impl.IdProviderImpl");
            Object instance = idProviderClass.newInstance();
            Method getOAIDMethod = idProviderClass.getMethod("getOAID", new Class<?>[] { Context.class });
            oaid = (String)getOAIDMethod.invoke(instance, context);
        } catch (Exception e) {
        }
        return oaid;
    }

    private static void getOAIDFromOppo(Context context, OAIDCatcher catcher) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            catcher.catchOAID("");
            return;
        }
        String oaid = "";
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] s = pi.signatures;
            // Digests the first signing certificate of this app; it is sent as lower-case hex with
            // two digits per byte.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] certificateHash = md.digest(s[0].toByteArray());
            StringBuilder hexString = new StringBuilder();
            for (byte aByte : certificateHash) {
                // The 0x100 bit keeps a leading zero: the byte 0x0A gives "10a", and substring(1,
                // 3) keeps "0a".
                hexString.append(Integer.toHexString(0x100 | (aByte & 0xFF)).substring(1, 3));
            }
            IBinder iBinder = linkedBlockingQueue.take();
            _data.writeInterfaceToken("com.heytap.openid.IOpenID");
            // The arguments follow the token in this order: package name, certificate hash, then
            // the "OUID" string.
            _data.writeString(context.getPackageName());
            _data.writeString(hexString.toString());
            _data.writeString("OUID");
            iBinder.transact(1, _data, _reply, 0);
            _reply.readException();
            oaid = _reply.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _data.recycle();
            _reply.recycle();
            catcher.catchOAID(oaid);
            context.unbindService(serviceConnection);
        }
    }

    private static String getOAIDFromVivo(Context conetxt) {
        String oaid = "";
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        // Exceptions thrown by query are not caught here and reach the caller of getOAID.
        Cursor cursor = conetxt.getContentResolver().query(uri, null, null, null, null);
        // Only the "value" column of the first row is read; a null cursor or an empty result
        // leaves "".
        if (null != cursor && cursor.moveToNext()) {
            oaid = cursor.getString(cursor.getColumnIndex("value"));
        }
        if (null != cursor) {
            cursor.close();
        }
        return oaid;
    }

    private static String getOAIDFromMeizu(Context context) {
        String oaid = "";
        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        // Passes "oaid" as a selection argument with a null selection, and reads the "value"
        // column of the first row.
        Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null);
        if (null != cursor && cursor.moveToFirst()) {
            oaid = cursor.getString(cursor.getColumnIndex("value"));
        }
        if (null != cursor) {
            cursor.close();
        }
        return oaid;
    }

    /**
     * Same bind, take and transact sequence as getOAIDFromHW, with another component and interface
     * token.
     */
    private static void getOAIDFromSumsung(Context context, OAIDCatcher catcher) {
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            catcher.catchOAID("");
            return;
        }
        String oaid = "";
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            IBinder iBinder = linkedBlockingQueue.take();
            _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
            iBinder.transact(1, _data, _reply, 0);
            _reply.readException();
            oaid = _reply.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _data.recycle();
            _reply.recycle();
            catcher.catchOAID(oaid);
            context.unbindService(serviceConnection);
        }
    }

    /**
     * Same sequence as getOAIDFromHW, differing only in the component and the interface token.
     */
    private static void getOAIDFromLenovo(Context context, OAIDCatcher catcher) {
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            catcher.catchOAID("");
            return;
        }
        String oaid = "";
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            IBinder iBinder = linkedBlockingQueue.take();
            _data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
            iBinder.transact(1, _data, _reply, 0);
            _reply.readException();
            oaid = _reply.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _data.recycle();
            _reply.recycle();
            catcher.catchOAID(oaid);
            context.unbindService(serviceConnection);
        }
    }

    private static String getOAIDFromNubia(Context context) {
        String OAID = "";
        try {
            // acquireContentProviderClient gives null when no provider matches, and the
            // NullPointerException that follows is caught below and yields "".
            ContentProviderClient providerClient = context.getContentResolver().acquireContentProviderClient(Uri.parse("content://cn.nubia.identity/identity"));
            Bundle bundle;
            try {
                bundle = providerClient.call("getOAID", null, null);
            } finally {
                // ContentProviderClient.close exists only from API 24, so earlier releases use
                // release.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    providerClient.close();
                } else {
                    providerClient.release();
                }
            }
            // The id is used only when "code" is 0; a missing code reads as -1 and leaves "". A
            // null id is returned as null.
            int code = bundle.getInt("code", -1);
            if (code == 0) {
                OAID = bundle.getString("id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OAID;
    }

    private static void getOAIDFromASUS(Context context, OAIDCatcher catcher) {
        Intent intent = new Intent();
        intent.setAction("com.asus.msa.action.ACCESS_DID");
        ComponentName componentName = new ComponentName("com.asus.msa.SupplementaryDID",
                "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
        intent.setComponent(componentName);
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            catcher.catchOAID("");
            return;
        }
        String oaid = "";
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            IBinder iBinder = linkedBlockingQueue.take();
            _data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
            // Same pattern as getOAIDFromHW, but sends transaction code 3 instead of 1.
            iBinder.transact(3, _data, _reply, 0);
            _reply.readException();
            oaid = _reply.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _data.recycle();
            _reply.recycle();
            catcher.catchOAID(oaid);
            context.unbindService(serviceConnection);
        }
    }

    private static void getOAIDFromZTE(Context context, OAIDCatcher catcher) {
        Intent intent = new Intent();
        intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
        intent.setAction("com.bun.msa.action.bindto.service");
        // The caller's package name is passed as an intent extra; the transaction below also uses
        // code 3.
        intent.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            catcher.catchOAID("");
            return;
        }
        String oaid = "";
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            IBinder iBinder = linkedBlockingQueue.take();
            _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
            iBinder.transact(3, _data, _reply, 0);
            _reply.readException();
            oaid = _reply.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _data.recycle();
            _reply.recycle();
            catcher.catchOAID(oaid);
            context.unbindService(serviceConnection);
        }
    }

    /**
     * Gets the result either on the caller's thread or on a worker thread, depending on the route;
     * most failures deliver "".
     */
    public interface OAIDCatcher {
        void catchOAID(String oaid);
    }
}
