/*
 * Works out target view sizes from the screen and keeps them in static fields. updateScreenSize
 * records the orientation and fills the landscape and portrait sizes, then adjustViewSize applies
 * the portrait values to a view's RelativeLayout params, so the update must run first. On
 * extra-large screens sizes are physical inches times a ratio, clamped on one axis by orientation;
 * on other screens they are pixel dimensions times the same ratios. Helpers report screen size in
 * pixels and inches and the status bar height.
 */
package com.melsalia.mixsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/******************************
 * 功  能: 获取各种屏幕大小
 * 可用接口 :
 *           adjustViewSize,
 *           updateScreenSize,
 *           getScreenWidth,
 *           getScreenHeight,
 *           getScreenWidthInches,
 *           getScreenHeightInches,
 *           getStatusBarHeight
 *
 *******************************/
public class ScreenUtil {

    /**
     * These inch bounds apply only on extra-large screens: heights are clamped in sensor
     * landscape, widths otherwise.
     */
    private static double maxLandscapeWidthInches = 2.7;
    private static double minLandscapeWidthInches = 1.8;
    private static double minLandscapeHeightInches = 1.5;
    private static double maxLandscapeHeightInches = 2.1;
    /**
     * Fractions of the screen's height or width, used on every screen size.
     */
    private static double landscapeHeightRatio = 0.6;
    private static double landscapeWidthRatio = 0.84;
    private static double portraitHeightRatio = 0.7;
    private static double portraitWidthRatio = 0.84;
    private static double minPortraitHeightInches = 1.5;
    private static double maxPortraitHeightInches = 2.1;
    private static double  maxPortraitWidthInches = 2.7;
    private static double  minPortraitWidthInches = 1.8;
    /**
     * Pixel sizes written by updateScreenSize; adjustViewSize reads only portraitWidth and
     * portraitHeight.
     */
    private static int landscapeWidth;
    private static int landscapeHeight;
    private static int portraitHeight;
    private static int portraitWidth;
    /**
     * Starts at 0, which is not SCREEN_ORIENTATION_SENSOR_LANDSCAPE, so before updateScreenSize
     * runs adjustViewSize takes the width-based branch.
     */
    private static int screenOrientation = 0;

    private ScreenUtil() {
        // Makes the class static-only; even a call from inside the class fails.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void adjustViewSize(Activity context,View v) {
        // In sensor landscape the height drives the size: portraitHeight 500 gives width (int)(500
        // * 1.7274...) = 863 and height 500.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        {
            // The view must already carry RelativeLayout.LayoutParams, or the cast throws
            // ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
            params.width = (int)(portraitHeight * 1.727447216890595);
            params.height = portraitHeight;
            v.setLayoutParams(params);
        }
        else
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
            // Otherwise the width drives it: portraitWidth 600 gives height (int)(600 * 1.2144...)
            // = 728.
            params.width = portraitWidth;
            params.height = (int)(portraitWidth * 1.2144329896907216);
            v.setLayoutParams(params);
        }
    }


    /**
     * 保存屏幕大小信息再利用
     * @param context
     */
    public static void updateScreenSize(Context context,int orientation) {

        // Stored first because the clamping below and later adjustViewSize calls both branch on
        // it.
        screenOrientation = orientation;

        //调用系统API判断是否为超大屏幕
        boolean isTabletModal = (context.getResources()
                .getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        if (isTabletModal)
        {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // These are in inches. For example, a screen 10 inches high gives 10 * 0.6 = 6.0,
            // which is above the 2.1 cap.
            double landscapeHeightInches = getScreenHeightInches(context) * landscapeHeightRatio;
            double landscapeWidthInches = getScreenWidthInches(context) * landscapeWidthRatio;
            //英寸乘以dpi得到像素
            landscapeWidth = (int)(landscapeWidthInches * displayMetrics.xdpi);
            landscapeHeight = (int)(landscapeHeightInches * displayMetrics.ydpi);

            double portraitHeightInches = getScreenHeightInches(context) * portraitHeightRatio;
            double portraitWidthInches = getScreenWidthInches(context) * portraitWidthRatio;
            portraitWidth = (int)(portraitWidthInches * displayMetrics.xdpi);
            portraitHeight = (int)(portraitHeightInches * displayMetrics.ydpi);

            // Only heights are clamped in sensor landscape while widths keep their ratio values;
            // the else branch does the reverse.
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            {
                // A clamp replaces the pixel value with the bound times ydpi; a value cannot be
                // above the max and below the min at once, so at most one clamp fires per size.
                if (landscapeHeightInches > maxLandscapeHeightInches)
                {
                    landscapeHeight = (int)(maxLandscapeHeightInches * displayMetrics.ydpi);
                }
                if (landscapeHeightInches < minLandscapeHeightInches)
                {
                    landscapeHeight = (int)(minLandscapeHeightInches * displayMetrics.ydpi);
                }

                if (portraitHeightInches > maxPortraitHeightInches)
                {
                    portraitHeight = (int)(maxPortraitHeightInches * displayMetrics.ydpi);
                }
                if (portraitHeightInches < minPortraitHeightInches)
                {
                    portraitHeight = (int)(minPortraitHeightInches * displayMetrics.ydpi);
                }
            }
            else
            {
                // For a screen 8 inches wide, 8 * 0.84 = 6.72 inches exceeds 2.7, so portraitWidth
                // becomes (int)(2.7 * xdpi), 432 px at an xdpi of 160.
                if (landscapeWidthInches > maxLandscapeWidthInches)
                {
                    landscapeWidth = (int)(maxLandscapeWidthInches * displayMetrics.xdpi);
                }
                if (landscapeWidthInches < minLandscapeWidthInches)
                {
                    landscapeWidth = (int)(minLandscapeWidthInches * displayMetrics.xdpi);
                }

                if (portraitWidthInches > maxPortraitWidthInches)
                {
                    portraitWidth = (int)(maxPortraitWidthInches * displayMetrics.xdpi);
                }
                if (portraitWidthInches < minPortraitWidthInches)
                {
                    portraitWidth = (int)(minPortraitWidthInches * displayMetrics.xdpi);
                }
            }
        }
        else
        {
            // Other screens skip the inch bounds: a 1080-pixel-wide screen gives portraitWidth
            // (int)(1080 * 0.84) = 907.
            landscapeHeight = (int)(getScreenHeight(context) * landscapeHeightRatio);
            landscapeWidth = (int)(getScreenWidth(context) * landscapeWidthRatio);
            portraitHeight = (int)(getScreenHeight(context) * portraitHeightRatio);
            portraitWidth = (int)(getScreenWidth(context) * portraitWidthRatio);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // -1 means the framework has no "status_bar_height" dimension.
        int result = -1;
        // Looks up the platform's own dimen resource by name in the "android" package.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics may leave out system decoration areas, unlike the getRealSize call used by
        // the inch helpers.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 返回屏幕的英寸宽度
     * @param context
     * @return
     */
    public static double getScreenWidthInches(Context context) {
        Point size = new Point();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Before API 17 getRealSize does not exist, so getSize, which can leave out system
        // decorations, is used.
        if (JoyUtils.getSDKVersion() < Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            windowManager.getDefaultDisplay().getSize(size);
        }else {
            windowManager.getDefaultDisplay().getRealSize(size);
        }
        // The int size.x divided by the float xdpi is a floating-point division, and Math.pow with
        // exponent 1.0 returns it unchanged; 1600 px at xdpi 160 gives 10.0 inches.
        return  Math.pow(size.x / displayMetrics.xdpi, 1.0);
    }

    /**
     * 返回屏幕的英寸高度
     * @param context
     * @return
     */

    public static double getScreenHeightInches(Context context) {
        Point size = new Point();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (JoyUtils.getSDKVersion() < Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            windowManager.getDefaultDisplay().getSize(size);
        }else {
            windowManager.getDefaultDisplay().getRealSize(size);
        }

        // Same calculation on the vertical axis with ydpi.
        return  Math.pow(size.y / displayMetrics.ydpi, 1.0);
    }

}
