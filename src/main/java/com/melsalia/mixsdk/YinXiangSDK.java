/*
 * Connects the JoySDK layer to the SSP channel SDK. It starts SSPSDK, forwards login, logout,
 * exit, role data and payments to it, and turns SSP callbacks into JoySDK onResult, onLoginResult
 * and onLogout calls. initSDK must run first: it registers the lifecycle-forwarding callback and
 * the GameListener before SSPSDK.onCreate. The faction name and role creation time from the latest
 * submitExtraData call are kept for pay. Only an SSP status of 1000 is treated as success.
 */
package com.melsalia.mixsdk;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;

import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.model.PayParams;
import com.melsalia.mixsdk.model.UserExtraData;
import com.melsalia.mixsdk.utils.JoyUtils;
import com.valvobex.psdk.GameListener;
import com.valvobex.psdk.SSPPay;
import com.valvobex.psdk.SSPSDK;
import com.valvobex.psdk.SSPUser;
import com.valvobex.psdk.bean.Payment;
import com.valvobex.psdk.bean.RoleInfo;

import java.util.HashMap;
import java.util.Map;

public class YinXiangSDK {
    /**
     * Requested at init when YinXiangUtil.hasPermissions reports false, with CODE_PERMISSION as
     * the request code. The answer reaches SSPSDK through the forwarded
     * onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private static final int CODE_PERMISSION = 10008;

    private static YinXiangSDK instance;

    /**
     * Session id from the last successful SSP login.
     */
    private String token = "";

    /**
     * Cached by submitExtraData for the RoleInfo that pay builds; they stay empty and 0 until the
     * first submission.
     */
    private String partyName = "";
    private long createRoleTime = 0L;

    private YinXiangSDK() {
    }

    public static YinXiangSDK getInstance() {
        if (instance == null) {
            instance = new YinXiangSDK();
        }
        return instance;
    }

    public void initSDK(JoySDKParams params) {
        parseSDKParams(params);

        initSDK();
    }

    private void parseSDKParams(JoySDKParams params) {

    }

    private void initSDK() {
        setActivityCallback();

        // Setup continues straight after the request; nothing here waits for the answer.
        if (!YinXiangUtil.hasPermissions(PERMISSIONS)) {
            YinXiangUtil.requestPermissions(JoySDK.getInstance().getContext(), PERMISSIONS, CODE_PERMISSION);
        }

        // The listener is set before onCreate so that the init callback has a receiver.
        SSPSDK.getInstance().setGameListener(gameListener);
        SSPSDK.getInstance().onCreate(JoySDK.getInstance().getContext());
    }

    public void login() {
        SSPUser.getInstance().login();
    }

    public void switchLogin() {
        SSPUser.getInstance().switchLogin();
    }

    public void logout() {
        SSPUser.getInstance().logout();
    }

    public void exit() {
        // When SSP has its own exit UI, its onExit later finishes the activity and ends the
        // process; otherwise the JoySDK exit path runs.
        if (SSPUser.getInstance().hasExitUI()) {
            SSPUser.getInstance().exit();
        } else {
            JoySDK.getInstance().exitSDK();
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        // These are cached before the type check, so even an unsupported data type updates the
        // values that pay uses.
        partyName = extraData.getPartyname();
        createRoleTime = extraData.getCreateRoleTime();

        int roleStatus = 0;
        // Maps the four supported data types to role statuses 1 to 4; any other type returns
        // without submitting anything.
        switch (extraData.getDataType()) {
            case UserExtraData.TYPE_CREATE_ROLE:
                roleStatus = 1;
                break;
            case UserExtraData.TYPE_ENTER_GAME:
                roleStatus = 2;
                break;
            case UserExtraData.TYPE_LEVEL_UP:
                roleStatus = 3;
                break;
            case UserExtraData.TYPE_EXIT_GAME:
                roleStatus = 4;
                break;
            default:
                return;
        }

        // Integer.parseInt throws NumberFormatException for a non-numeric role level, and nothing
        // here catches it.
        RoleInfo roleInfo = new RoleInfo(roleStatus,
                String.valueOf(extraData.getServerID()),
                extraData.getServerName(),
                extraData.getRoleID(),
                extraData.getRoleName(),
                Integer.parseInt(extraData.getRoleLevel()),
                extraData.getPartyname(),
                String.valueOf(extraData.getMoneyNum()),
                extraData.getVipLevel(),
                extraData.getCreateRoleTime());
        SSPUser.getInstance().submitExtraData(roleInfo);
    }

    public void pay(PayParams payParams) {
        try {
            int ratio = 0;
            // For this one sub-channel the ratio handed to Payment is fixed at 200 instead of the
            // order's ratio.
            if (JoySDK.getInstance().getCurrChannelSub() == 2530044) {
                ratio = 200;
            } else {
                ratio = payParams.getRatio();
            }

            // The price is multiplied by 100 and cast to int, so 6.0 becomes 600 and any fraction
            // below a hundredth is dropped.
            Payment payment = new Payment(payParams.getOrderID(),
                    payParams.getProductId(),
                    payParams.getProductName(),
                    payParams.getProductDesc(),
                    ratio,
                    (int) (payParams.getPrice() * 100.0F),
                    payParams.getExtension());

            // Status 2, the value submitExtraData uses for entering the game, goes with every
            // payment.
            RoleInfo roleInfo = new RoleInfo(2,
                    String.valueOf(payParams.getServerId()),
                    payParams.getServerName(),
                    payParams.getRoleId(),
                    payParams.getRoleName(),
                    payParams.getRoleLevel(),
                    partyName,
                    String.valueOf(payParams.getCoinNum()),
                    getVipLevel(payParams.getVip()),
                    createRoleTime);

            SSPPay.getInstance().pay(roleInfo, payment);
        } catch (Exception e) {
            e.printStackTrace();
            JoySDK.getInstance().onResult(11, e.getMessage());
        }
    }

    /**
     * Turns "vip5", "Vip5", "v5" or "V5" into 5. Null, "VIP5" (which becomes "IP5") or a string
     * with no prefix gives 0, because exceptions are caught and level keeps its default.
     */
    private int getVipLevel(String vipLevel) {
        int level = 0;
        try {
            if (vipLevel.startsWith("vip") || vipLevel.startsWith("Vip")) {
                level = Integer.parseInt(vipLevel.substring(3));
            } else if (vipLevel.startsWith("v") || vipLevel.startsWith("V")) {
                level = Integer.parseInt(vipLevel.substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return level;
    }

    private void setActivityCallback() {
        // Forwards each activity event that JoySDKImpl relays to the SSPSDK method of the same
        // name.
        JoySDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onStart() {
                SSPSDK.getInstance().onStart();
            }

            @Override
            public void onPause() {
                SSPSDK.getInstance().onPause();
            }

            @Override
            public void onRestart() {
                SSPSDK.getInstance().onRestart();
            }

            @Override
            public void onResume() {
                SSPSDK.getInstance().onResume();
            }

            @Override
            public void onStop() {
                SSPSDK.getInstance().onStop();
            }

            @Override
            public void onDestroy() {
                SSPSDK.getInstance().onDestroy();
            }

            @Override
            public void onNewIntent(Intent intent) {
                SSPSDK.getInstance().onNewIntent(intent);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                SSPSDK.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                SSPSDK.getInstance().onConfigurationChanged(newConfig);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                SSPSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Assigned when the object is built, so it already exists when initSDK hands it to SSPSDK.
     */
    private GameListener gameListener = new GameListener() {
        @Override
        public void onInit(int status) {
            // Init success maps to result 1; any other status maps to 2, with the code in the
            // message.
            if (status == 1000) {
                JoySDK.getInstance().onResult(1, "初始化成功.");
            } else {
                JoySDK.getInstance().onResult(2, "code=" + status);
            }
        }

        @Override
        public void onLogin(int status, String sid) {
            // On success the sid is stored, anti-addiction is queried and result 4 is sent; the
            // JSON with the token key then goes to onLoginResult, which may start the auth task.
            if (status == 1000) {
                token = sid;
                SSPUser.getInstance().queryAntiAddiction();
                JoySDK.getInstance().onResult(4, token);

                Map<String, Object> data = new HashMap<>();
                data.put("token", token);
                JoySDK.getInstance().onLoginResult(JoyUtils.createJsonDataFormHashMap(data));
            } else {
                JoySDK.getInstance().onResult(5, sid);
            }
        }

        @Override
        public void onRealName(int status) {
        }

        @Override
        public void onAntiAddiction(int status) {

        }

        @Override
        public void onPay(int status, String orderId) {
            if (status == 1000) {
                JoySDK.getInstance().onResult(10, orderId);
            } else {
                JoySDK.getInstance().onResult(11, orderId);
            }
        }

        @Override
        public void onLogout(int status) {
            // Only a successful logout is passed on: result 8 resets the status, then onLogout
            // stops the timer and notifies listeners.
            if (status == 1000) {
                JoySDK.getInstance().onResult(8, "登出成功.");
                JoySDK.getInstance().onLogout();
            }
        }

        @Override
        public void onExit(int status) {
            // A successful exit finishes the activity and ends the process; a failed one does
            // nothing.
            if (status == 1000) {
                JoySDK.getInstance().getContext().finish();

                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }

    };
}
