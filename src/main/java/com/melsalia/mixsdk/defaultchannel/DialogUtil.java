package com.melsalia.mixsdk.defaultchannel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melsalia.mixsdk.JoySDK;

public class DialogUtil {

    /**
     * Set by the first showProgress call and reset to null only by dismissProgress.
     */
    private static ProgressDialog progressDialog;

    public static TextView createTextView(Context context, String content, float size, int color) {
        TextView tv = new TextView(context);
        tv.setText(content);
        tv.setTextSize(size);
        // -1 keeps the default text colour; any other int, including 0, is applied as a colour.
        if (color != -1) {
            tv.setTextColor(color);
        }
        return tv;
    }

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showDialog(Context context, String message, View.OnClickListener positiveListener, View.OnClickListener neutralListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setCancelable(true);
        // Each button is added only for a non-null listener; with both null the dialog has no
        // buttons and can only be cancelled.
        if (positiveListener != null) {
            builder.setPositiveButton("继续", new PositiveClickListener(positiveListener));
        }
        if (neutralListener != null) {
            builder.setNeutralButton("取消", new NeutralClickListener(neutralListener));
        }
        builder.show();
    }

    public static void showProgress(Context context, String message, Boolean cancelable) {
        // Message and cancelable apply only when a new dialog is made; while one is held, later
        // calls show it again unchanged.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.show();
    }

    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("继续", positiveListener);
        builder.setNegativeButton("取消", negativeListener);
        builder.show();
    }

    public static String decodeUnicode(String unicode) {
        StringBuffer sb = new StringBuffer();
        int firstpos = 0;
        int nextpos;
        char letter;
        while (firstpos > -1) {
            // firstpos never becomes -1, so only the break ends the loop.
            firstpos = firstpos + 2;
            nextpos = unicode.indexOf("\\u", firstpos);
            if (nextpos == -1) {
                String temp = unicode.substring(firstpos, unicode.length());
                letter = (char) Integer.parseInt(temp, 16);
                sb.append(new Character(letter).toString());
                break;
            }
            String temp = unicode.substring(firstpos, nextpos);
            firstpos = nextpos;
            letter = (char) Integer.parseInt(temp, 16);
            sb.append(new Character(letter).toString());
        }
        return sb.toString();

    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Any exception in the lookup is printed, and "1.0.0" is returned instead.
     */
    public static String getAppVersion() {
        String versionName = "1.0.0";
        try {
            PackageInfo info = JoySDK.getInstance().getContext().getPackageManager().getPackageInfo(JoySDK.getInstance().getApplication().getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
