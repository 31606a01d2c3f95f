/*
 * Bridges the game running in the Unity player to one channel SDK helper, chosen in InitSdk from
 * this activity's "SDKHELPER" meta-data, and forwards every lifecycle and result callback to it.
 * It also copies an asset folder out of the installed APK into external storage. StartCopy first
 * runs the storage-permission flow: CheckPromission, then onRequestPermissionsResult and two
 * dialogs. It then waits for SetFinishChangePath and starts two threads that run unZip. The
 * threads share fileMap and counters guarded by lockMap, and the game polls GetCopyStatus and
 * GetCopyNum. Events reach the game through UnitySendMessage, which needs initCallBackGameObject
 * to have run first.
 */
package com.dranoro.plugins;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranoro.sdk.AskjSdkHelper;
import com.dranoro.sdk.IBaseSdkHelper;
import com.dranoro.sdk.JoySdkHelper;
import com.dranoro.sdk.TaiYouSdkHelper;
import com.dranoro.sdk.VnSdkHelper;
import com.dranoro.sdk.XXSdkHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class MTJMainActivity extends UnityPlayerActivity {
	public final static int TYPE_SELECT_SERVER = 1;
	public final static int TYPE_CREATE_ROLE = 2;
	public final static int TYPE_ENTER_GAME = 3;
	public final static int TYPE_LEVEL_UP = 4;
	public final static int TYPE_EXIT_GAME = 5;
	private Context _Context;
	private AssetManager _assetManager;
	private static ClipboardManager clipboard;
	private String _callBackName = "";
	private String _gameObjectName = "";
	private IBaseSdkHelper _sdkHelper;
	private boolean canRun = false;
	private String ret = "";
	/**
	 * Written on the UI thread in onPause and onResume and read by the copy threads, which wait
	 * while it is false; volatile makes the change visible across threads.
	 */
	private volatile boolean inFont = true;
	private int width;
	private int height;
	private Window window;
	/**
	 * Format is "enabled|width|height"; the default reports no notch, and a notch 84 px wide and
	 * 30 px high becomes "true|84|30" once the notch callback fires.
	 */
	private String notchInfoStr = "false|0|0";
	public final int MY_WRITE_EXTERNAL_STORAGE_CODE = 10086;
	public final int MY_RECORD_AUDIO_CODE = 10087;
	/**
	 * Counts handled storage denials: at 0 the system prompt is requested again directly, and from
	 * 1 on one of the two explanatory dialogs is shown instead.
	 */
	private int count = 0;
	AlertDialog userDialog = null;
	Boolean userConfirm = false;
	/**
	 * Created at most once per activity; it polls the storage permission after the user is sent to
	 * enable it manually.
	 */
	private Thread permissionThread = null;
	AlertDialog noticeDeniedDialog = null;
	private View main;//用于设置系统隐藏键盘或者显示键盘
	/**
	 * Shows at most one rationale dialog at a time; it cannot be cancelled, so the only way out is
	 * the button that raises the system permission prompt again.
	 */
	private  void showDialogFeature(){
		if(noticeDeniedDialog == null || !noticeDeniedDialog.isShowing()) {
			noticeDeniedDialog = new AlertDialog.Builder(this).setTitle("请求权限")
					.setMessage("游戏中需要用到存储权限,请允许存储权限使用。")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							ActivityCompat.requestPermissions(MTJMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_WRITE_EXTERNAL_STORAGE_CODE);
						}
					}).setCancelable(false)
					.create();
			noticeDeniedDialog.show();
		}
	}
	/**
	 * Used when the system will no longer show its prompt, so the user must grant storage access
	 * elsewhere and then press confirm, which starts the polling thread.
	 */
	private void showRequestPermissionByUser(){
		Log.w("Unity", "showRequestPermissionByUser");
		if(userDialog == null || !userDialog.isShowing()) {
			userDialog = new AlertDialog.Builder(this).setTitle("请求权限")
					.setMessage("游戏中需要用到存储权限,请在开启权限后点击确认。")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							userConfirm = true;
							if(permissionThread == null) {
								// 每秒检查一次，直到用户在设置中开启存储权限
								permissionThread = new Thread() {
									public void run() {
										// Each second the current permission state is passed to
										// onRequestPermissionsResult as if it were a system
										// answer, so the grant path (game notice, dialog close,
										// copy restart) runs once access appears; an interrupt
										// only cuts the sleep short and the loop rechecks.
										while (ContextCompat.checkSelfPermission(MTJMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
											try {
												sleep(1000);
												onRequestPermissionsResult(MY_WRITE_EXTERNAL_STORAGE_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{ContextCompat.checkSelfPermission(MTJMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)});
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								};
								permissionThread.start();
							}
						}
					}).setCancelable(false)
					.create();
			userDialog.show();
		}
	}
	/**
	 * Returns true only when storage can be written now. On false, a rationale dialog or the
	 * system prompt has been started, and the answer arrives in onRequestPermissionsResult, which
	 * restarts a pending copy.
	 */
	private boolean CheckPromission(){
		//先判断有没有权限
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
		{
			// Before API 23 storage access is granted at install, so the path-change gate is also
			// opened here and StartCopy does not wait for SetFinishChangePath.
			_changePathEnd =true;
			return true;
		}
		if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {//有权限拿权限做你想做的操作
			// StartCopy overwrites this target with its own argument right after a true return.
			_newPath=GetCachePath()+"/assets/";
			UnitySendMessage("OnPermissionChange");
			Log.w("Unity","CheckPromission2");
			return true;
		}
		else {
			//没有权限的话,判断一下是请求的权限是否被拒绝过，弹出窗口提示用户打开权限
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Log.w("Unity","CheckPromission3");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDialogFeature();
					}
				});
				return false;
			} else {
				Log.w("Unity","CheckPromission4");
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_WRITE_EXTERNAL_STORAGE_CODE);
			}
			return false;
		}
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle bundle) {
		Log.d("Unity", "MTJMainActivityInit");
		// Set before super.onCreate so copy threads started early never see the activity as
		// backgrounded.
		inFont = true;
		super.onCreate(bundle);
		_assetManager = getAssets();
		_Context = this;
		// The device-info singleton is initialised here, before any of the battery, device or CPU
		// getters below are called.
		AndroidDevicesInfo.instance().Init(_Context);
		main = this.getWindow().getDecorView();
		window=getWindow();
		setHideVirtualKey(window);
		GCloudVoiceEngine.getInstance().init(getApplicationContext(),this);

		//屏幕状态栏事件
		// 默认情况下，在含有底部虚拟按键的手机上占用不影响布局页面
		//这里可以控制应用不占用虚拟键盘的位置。
		window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				setHideVirtualKey(window);
			}
		});

		//修改bugly的ID
		CrashReport.initCrashReport(_Context, "YOUR_BUGLY_APP_ID", false);
		// Screen size in pixels is captured once here and is not refreshed on configuration
		// changes.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height =  dm.heightPixels;

		// Must run before onStart and the other forwarding callbacks, which dereference _sdkHelper
		// without a null check.
		InitSdk();
		InitNotchInfo();
	}
	private void InitNotchInfo()
	{
		// The callback arrives asynchronously; until it does, and on devices without a notch,
		// GetNotchInfoStr returns the default string.
		NotchFit.fit(this, NotchScreenType.FULL_SCREEN, new OnNotchCallBack() {
			@Override
			public void onNotchReady(NotchProperty notchProperty) {
				if(notchProperty.isNotchEnable())
				{
					if(notchProperty.isNotchEnable())
					{
						notchInfoStr = notchProperty.isNotchEnable() + "|" + notchProperty.getNotchWidth() + "|" + notchProperty.getNotchHeight();
						Log.i("Unity","InitNotchInfo:" + notchInfoStr);
					}
				}
			}
		});
	}
	/**
	 * Reads the stream to its end in 1024-byte chunks (a 2500-byte asset takes reads of 1024, 1024
	 * and 452) and closes it; an IOException ends the loop and returns the bytes read so far.
	 */
	private byte[]  _Readtextbytes(InputStream input){

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = input.read(buffer))!=-1)
			{
				output.write(buffer,0,len);
			}
			input.close();
			output.close();
		}
		catch (IOException e) {
		}
		return output.toByteArray();
	}

	//获取内嵌图片资源包的名
	public static int getResourseIdByName(String packageName, String className,
										  String name) {
		// Stays 0 when the R class or the field is missing or any reflection step fails.
		int id = 0;
		try {
			Class r = Class.forName(packageName + ".R");

			Class[] classes = r.getClasses();
			Class desireClass = null;

			for (int i = 0; i < classes.length; ++i) {

				// Nested R classes are named like "pkg.R$drawable", so the part after '$' is
				// compared with className; for example ("com.x", "string", "title") reads the
				// static int com.x.R$string.title.
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}

			if (desireClass != null) {
				id = desireClass.getField(name).getInt(desireClass);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * Returns the manifest versionCode of the running package, or 0 if the lookup throws.
	 */
	public static synchronized int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.w("Unity","onRequestPermissionsResult" + requestCode);
		switch (requestCode){
			case MY_WRITE_EXTERNAL_STORAGE_CODE:
				// Any storage answer clears the confirm flag set by the settings dialog.
				userConfirm = false;
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					Log.w("Unity","成功");
					UnitySendMessage("OnPermissionChange");
					if(permissionThread != null)
					{
						permissionThread.interrupt();
					}
					if(userDialog != null)
					{
						if(userDialog.isShowing())
						{
							userDialog.cancel();
							userDialog = null;
						}
					}
					// copying is still true only when StartCopy stopped at the permission check,
					// so the copy restarts here into the external files "assets" folder.
					if(copying == true) {
						_newPath = getApplicationContext().getExternalFilesDir(null).getPath() + "/assets/";
						StartCopy(_oldPath, _newPath);
					}
				}
				else
				{
					Log.w("Unity",count + "次===============");
					// Escalation on denial: the first denial (count 0) re-requests at once and
					// makes count 1; every later denial opens the rationale dialog if the system
					// still allows a prompt, otherwise the settings dialog with its polling
					// thread.
					if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
						if(count >= 1) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								Log.w("Unity","onRequestPermissionsResult============");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showDialogFeature();
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showRequestPermissionByUser();
									}
								});
							}
						} else {
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_WRITE_EXTERNAL_STORAGE_CODE);
						}
						count++;
					}
				}
				break;
			case MY_RECORD_AUDIO_CODE:
				Log.w("Unity","没有语音权限");
				break;
			// For other request codes, each returned permission is scanned: a storage grant takes
			// the same steps as above, using GetCachePath as the new target, and any other entry
			// triggers the same denial escalation while storage is still missing.
			default:
				Log.w("Unity","返回其他的返回码" + requestCode);
				if(grantResults.length > 0) {
					for (int i = 0; i < grantResults.length; i++) {
						Log.w("Unity","permissions[i]" + permissions[i] + "grantResults[i]" + "" + grantResults[i] + "");
						if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
							if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
								UnitySendMessage("OnPermissionChange");
								if(permissionThread != null)
								{
									permissionThread.interrupt();
								}
								if(userDialog != null)
								{
									if(userDialog.isShowing())
									{
										userDialog.cancel();
										userDialog = null;
									}
								}
								if(copying) {
									_newPath = GetCachePath() + "/assets/";
									StartCopy(_oldPath, _newPath);
								}
							}
						} else {
							if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
								if(count >= 1) {
									if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
										Log.w("Unity","onRequestPermissionsResult============");
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showDialogFeature();
											}
										});
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showRequestPermissionByUser();
											}
										});
									}
								} else {
									ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_WRITE_EXTERNAL_STORAGE_CODE);
								}
								count++;
							}
						}
					}
				}
				break;
		}
		// Every result, whatever its code, is forwarded to the SDK helper before the base class
		// sees it.
		_sdkHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.w("ASKJSDK","onNewIntent");
		super.onNewIntent(intent);
		_sdkHelper.onNewIntent(intent);
	}

	@Override
	public void onStop() {
		Log.w("ASKJSDK","onStop");
		super.onStop();
		_sdkHelper.onStop();
	}

	@Override
	public void onPause() {
		Log.w("ASKJSDK","onPause");
		// Marks the app as backgrounded; copy threads that have not yet started unzipping wait
		// until onResume sets it back.
		inFont = false;
		super.onPause();
		_sdkHelper.onPause();
	}

	@Override
	public void onStart() {
		Log.w("ASKJSDK","onStart");
		super.onStart();
		_sdkHelper.onStart();
	}

	@Override
	public void onResume() {
		Log.w("ASKJSDK","onResume");
		inFont = true;
		super.onResume();
		_sdkHelper.onResume();

	}

	@Override
	public void onRestart() {
		Log.w("ASKJSDK","onRestart");
		super.onRestart();
		_sdkHelper.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.w("ASKJSDK","onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// A configuration change can reset the system UI flags, so the immersive mode is applied
		// again.
		setHideVirtualKey(window);
		_sdkHelper.onConfigurationChanged(newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		_sdkHelper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		Log.w("ASKJSDK","onDestroy");
		// Open dialogs are dismissed before destruction so their windows do not outlive the
		// activity.
		if(userDialog != null)
		{
			userDialog.dismiss();
		}
		if(noticeDeniedDialog != null)
		{
			noticeDeniedDialog.dismiss();
		}
		super.onDestroy();
		_sdkHelper.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus returns after dialogs or app switches, which can bring the bars back, so the flags
		// are reapplied.
		if (hasFocus) {
			setHideVirtualKey(window);
		}
		_sdkHelper.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Any exception from the device-info query is reported as a full battery, 100.
	 */
	public float GetBatteryLevel() {
		try {
			return AndroidDevicesInfo.instance().GetBatteryLevel();
		} catch (Exception e) {
			return  100;
		}
	}

	public void CopyTextToClipboard(String text) throws Exception{
		// A Looper is prepared when the calling thread has none, so the clipboard service can be
		// obtained from a thread without a message loop.
		if(Looper.myLooper() == null) {
			Looper.prepare();
		}
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
		ClipData clipData = ClipData.newPlainText("data",text);
		// 把数据集设置（复制）到剪贴板
		clipboard.setPrimaryClip(clipData);
	}

	/**************************************游戏自定义方法***********************************/
	public void initCallBackGameObject(String gameObjectName,String callBackFuncName){
		// Names the game object and method that UnitySendMessage targets; both stay empty until
		// this is called.
		_gameObjectName = gameObjectName;
		_callBackName = callBackFuncName;
	}

	public void ShowAccountCenter()
	{
		_sdkHelper.ShowAccountCenter();
	}

	public void SubmitExtraData(String extraData, int type) throws JSONException {
		_sdkHelper.SubmitExtraData(extraData, type);
	}
	public void Pay(String info) throws JSONException {
		_sdkHelper.Pay(info);
	}

	// 在UI线程上调用，并阻塞等待结果
	public String callStringMethod(final String className, final String methodName, final String arg){
		Log.i("ASKJPlugins", "callStringMethod:" + className);
		Log.i("ASKJPlugins", "callStringMethod:" + methodName);
		Log.i("ASKJPlugins", "callStringMethod:" + arg);
		canRun = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ret = doCallStringMethod(className,methodName,arg);
				canRun = true;
				Log.i("ASKJPlugins", "callStringMethod canRun:" + canRun);
			}
		});
		while(!canRun){
			Log.i("ASKJPlugins", "callStringMethod canRun2:" + canRun);
		}
		Log.i("ASKJPlugins", "callStringMethod:" + ret);
		return ret;
	}
	/**
	 * className names a class with a public no-arg constructor, and a new instance is created on
	 * each call. methodName names a public method. If arg is empty, a no-arg method is called;
	 * otherwise a single String parameter receives arg. Any failure returns {"exist":"false"}. A
	 * void method gives {"exist":"true"}. Otherwise "result" is added as well, and org.json omits
	 * it when the method returned null.
	 */
	public String doCallStringMethod(final String className, final String methodName, final String arg){
		 JSONObject answer=new JSONObject();
		 try {
			 answer.put("exist", "false");
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
		 try{
		  Class objClass=Class.forName(className);
		  try {
		   Method method=null;
		   Object result=null;
		   if(arg.equals("")){
		    method=objClass.getMethod(methodName);
		    result=method.invoke(objClass.newInstance());
		   }else{
		    method=objClass.getMethod(methodName,new Class[] {String.class});
		    result=method.invoke(objClass.newInstance(),arg);
		   }
		   // getCanonicalName returns "void" for a void method, which decides whether a "result"
		   // entry is added.
		   String type=method.getReturnType().getCanonicalName();
		   Log.i("ASKJPlugins", "doCallStringMethod1:" + result);
		   if(type.equals("void")){
			   try {
				   answer.put("exist", "true");
			   } catch (JSONException e) {
				   e.printStackTrace();
			   }
		   }else{
		    try {
		     answer.put("exist", "true");
		     answer.put("result", result);
		    } catch (JSONException e) {
		     e.printStackTrace();
		    }
		   }
		  } catch (IllegalAccessException e) {
		   e.printStackTrace();
		  } catch (IllegalArgumentException e) {
		   e.printStackTrace();
		  } catch (InvocationTargetException e) {
		   e.printStackTrace();
		  } catch (NoSuchMethodException e) {
		   e.printStackTrace();
			  Log.i("ASKJPlugins", "doCallStringMethod2:");
		  } catch (InstantiationException e) {
		   e.printStackTrace();
		  }
		 }catch(ClassNotFoundException e){
		  e.printStackTrace();
		 }
		Log.i("ASKJPlugins", "doCallStringMethod3:" + answer);
		 return answer.toString();
	}

	/**
	 * Sends str as the single argument of the registered callback on the registered object; the
	 * empty-name check only logs, and the send happens either way.
	 */
	public void UnitySendMessage(String str){
		if(_callBackName.isEmpty()){
			Log.d("Unity","无法在未初始化的时候调用");
		}
		UnityPlayer.UnitySendMessage(_gameObjectName,_callBackName, str);
	}

	/**************************************SDK变量************************************************/

	//获取SDK中的版本号
	public String GetSDKVersionCode() {
		// This and the getters that follow forward to the helper chosen in InitSdk.
		return _sdkHelper.GetSDKVersionCode();
	}

	//获取SDK中的token
	public String GetSDKToken() {
		return _sdkHelper.GetSDKToken();
	}

	//获取用户ID
	public int GetUserId() {
		return _sdkHelper.GetUserId();
	}

	//获取用户名
	public String GetUserName() {
		return _sdkHelper.GetUserName();
	}

	// 获取扩展字段的值
	public String GetSdkExtension() {
		return _sdkHelper.GetSdkExtension();
	}

	// 获取SDK用户ID
	public String GetSdkUserId() {
		return _sdkHelper.GetSdkUserId();
	}

	// 获取当前登录用户的主渠道
	public int GetChannelId() {
		return _sdkHelper.GetChannelId();
	}

	// 获取当前登录用户的子渠道
	public String GetSubChannelSubName() {
		return _sdkHelper.GetSubChannelSubName();
	}

	public int GetEvn() {
		return _sdkHelper.GetEvn();
	}

	public int GetSubChannelID() {
		return _sdkHelper.GetSubChannelID();
	}

	public String GetMetaString(String key) {
		try {
			// Reads a string from this activity's manifest meta-data; "" is returned only when the
			// component lookup fails.
			return this.getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
		}

		return "";
	}

	public int GetMetaInt(String key) {
		try {
			// Integer variant of GetMetaString, falling back to 0 when the component lookup fails.
			return this.getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData.getInt(key);
		} catch (PackageManager.NameNotFoundException e) {
		}

		return 0;
	}

	public void InitSdk()
	{
		String sdkHelper;
		try {
			sdkHelper = this.getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData.getString("SDKHELPER");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			Log.e("UNITY", "找不到activity metaData sdkHelper");
			sdkHelper = "";
		}
		// A missing or empty "SDKHELPER" entry selects AskjSdkHelper, and the switch below also
		// falls back to it for any unrecognised name; "VnSdkHelper", for example, selects
		// VnSdkHelper.
		if(TextUtils.isEmpty(sdkHelper))
		{
			sdkHelper = "AskjSdkHelper";
		}
		Log.w("Unity",sdkHelper);
		switch (sdkHelper){
			case "JoySdkHelper":
				_sdkHelper = new JoySdkHelper();
				break;
			case "AskjSdkHelper":
				_sdkHelper = new AskjSdkHelper();
				break;
			case "TaiYouSdkHelper":
				_sdkHelper = new TaiYouSdkHelper();
				break;
			case "VnSdkHelper":
				_sdkHelper = new VnSdkHelper();
				break;
			case "XXSdkHelper":
				_sdkHelper = new XXSdkHelper();
				break;
			default://默认助手
				_sdkHelper = new AskjSdkHelper();
				break;
		}
		// The helper gets the activity before its own InitSdk runs.
		_sdkHelper.SetActivity(this);
		_sdkHelper.InitSdk();
	}

	public String GetNetworkState() {
		return IntenetUtil.GetNetworkState(_Context);
	}

	public int IsSupportSwitchLogin() {
		return _sdkHelper.IsSupportSwitchLogin();
	}


	public String GetCommonInfo() {
		// Only JoySdkHelper provides this information; with any other helper the game receives "".
		if(_sdkHelper instanceof JoySdkHelper) {
			return ((JoySdkHelper)_sdkHelper).GetCommonInfo();
		}
		return "";
	}

	public String GetDevicesInfo() {
		try {
			return AndroidDevicesInfo.instance().GetDevicesInfo();
		} catch (Exception e) {
			Log.w("Unity",e.toString());
			return "";
		}
	}

	public void PushOnlineTime(int time) {
		// Online time is passed on only to JoySdkHelper and dropped for other helpers.
		if(_sdkHelper instanceof JoySdkHelper) {
			((JoySdkHelper)_sdkHelper).PushOnlineTime(time);
		}
	}

	public int isSupportFunc(String key) {
		return _sdkHelper.isSupportFunc(key);
	}

	public int isSupportExit() {
		return _sdkHelper.isSupportExit();
	}

	public void exit() {
		_sdkHelper.exit();
	}
	public String GetCpuInfo()
	{
		try {
			return AndroidDevicesInfo.GetCpuInfo();
		} catch (Exception e) {
			// "java_err" lets the caller tell a failed query apart from real CPU text.
			return "java_err";
		}
	}
	/**
	 * On APIs 12 to 18 only the navigation bar is hidden; from API 19 on, fullscreen and sticky
	 * immersive flags are added, so swiped-in bars hide again by themselves.
	 */
	protected void hideBottomUIMenu() {

		//隐藏虚拟按键，并且全屏

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api

			main = this.getWindow().getDecorView();

			main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			//for new api versions.

			main = this.getWindow().getDecorView();

			main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		}

	}

	/**
	 * setHideVirtualKey 设置是否隐藏虚拟按键(如果有)
	 *
	 *
	 */
	public void setHideVirtualKey(Window window) {
		//布局占用虚拟键盘的位置，防止界面变形。会有黑边
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	public int name()
	{
		return GetChannelId();
	}
	public void login() {
		_sdkHelper.login();
	}
	public void switchLogin() {
		_sdkHelper.switchLogin();
	}
	public void logout() {
		_sdkHelper.logout();
	}

	public String GetNotchInfoStr()
	{
		return notchInfoStr;
	}

	/**
	 * Opens the path-change gate once; if StartCopy was waiting on it with a copy still pending,
	 * the copy starts with the stored paths. Later calls do nothing.
	 */
	public void SetFinishChangePath() {
		if(_changePathEnd == false) {
			_changePathEnd = true;
			if(copying)
			{
				StartCopy(_oldPath,_newPath);
			}
		}
	}
	/**
	 * Opens the installed APK as a zip, falling back to publicSourceDir when sourceDir is unset.
	 * It extracts every file entry whose name begins with assetName into outputDirectory, keeping
	 * the rest of the path. For example, entry "assets/ab/x.bin" with prefix "assets/ab" and
	 * output "/d" becomes "/d//x.bin", which File normalises to "/d/x.bin".
	 */
	public void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite) throws IOException {
		// 获得解压包中的.apk (其实是zip)文件
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		if(sourceDir == null ||  sourceDir == "") {
			 sourceDir = appinfo.publicSourceDir;
		}
		File apkFile = new File(sourceDir);

		ZipFile apkZip = null;
		try {
			apkZip = new ZipFile(apkFile);
		} catch (IOException e) {
			throw e;
		}
		int pathLen = assetName.length();
		outputDirectory += File.separator;
		ZipEntry entry;
		// A 1 MiB copy buffer; each copy thread calls unZip separately and gets its own buffer.
		byte[] buffer = new byte[1024 * 1024];
		int len=0;

		Enumeration<ZipEntry> en;
		FileOutputStream fos = null;
		InputStream ins = null;
		try {
			en = (Enumeration<ZipEntry>) apkZip.entries();
			while (en.hasMoreElements()) {
				entry = en.nextElement();
				String name = entry.getName();
				if (!entry.isDirectory() && name.length() >= pathLen && name.substring(0,pathLen).equals(assetName)) {
					// 两个线程共用同一份文件表，已被另一线程处理的文件跳过
					synchronized (lockMap) {
						if(fileMap.containsKey(name))
						{
							continue;
						}
						else
						{
							fileMap.put(name,true);
						}
					}
					// 获取apk的IO流，找到具体的文件
					ins = apkZip.getInputStream(entry);
					String fileNew = outputDirectory + name.substring(pathLen);
					// 创建指向sd卡的file对象
					File file = new File(fileNew);
					// Parent folders are created only when rewriting or when the file is missing;
					// the FileOutputStream below then opens and truncates the file in either case.
					if(isReWrite || !file.exists()) {
						File parentFile = file.getParentFile();
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						file.createNewFile();
					}
					fos = new FileOutputStream(file);
					// 将文件内容写入到sd卡
					while ((len = ins.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
					ins.close();
					ins = null;
					fos.flush();
					fos.close();
					synchronized (lockMap)
					{
						// Counts files written by both threads together; GetCopyNum reads it for
						// progress.
						curCopyNum ++;
					}
					Log.w("Unity","數量" + curCopyNum);
				}
				// 另一线程出错时停止
				synchronized (lockMap) {
					// Checked after every entry that is not skipped, so an error recorded by the
					// other thread stops this walk too.
					if(copyError != "")
					{
						break;
					}
				}
			}
		}
		catch (IOException e)
		{
			// Open streams and the zip are closed before the exception is rethrown to the copy
			// thread, which records its message.
			if(fos != null)
			{
				fos.close();
			}
			if(ins != null)
			{
				ins.close();
			}
			apkZip.close();
			throw e;
		}
		apkZip.close();

	}

	/**
	 * Starts extracting assets/oldPath from the APK into newPath with two threads, unless the
	 * permission check or the path-change gate defers it; a deferred copy keeps copying true and
	 * is restarted later by a permission result or SetFinishChangePath.
	 */
	public void StartCopy(String oldPath,String newPath)
	{
		{
			Log.w("Unity","StartCopy"+oldPath+"============:==============="+newPath);
			Log.w("Unity",GetCachePath());
			Log.w("Unity",this.getApplicationContext().getExternalFilesDir(null).getPath());
			// The paths are kept for a deferred restart, the target only after the permission check
			// (which sets one of its own), so a copy that waits for the path change goes where it
			// was asked to. A permission answer picks its own target.
			_oldPath = oldPath;
			copying = true;
			// On false copying stays true, which is how the permission handlers know a copy is
			// waiting.
			if (CheckPromission()==false)
			{
				return;
			}
			_newPath = newPath;
			// Waits for SetFinishChangePath unless CheckPromission already opened the gate on
			// pre-API-23 devices.
			if(_changePathEnd== false)
			{
				return;
			}
			Log.w("wdx unity",_oldPath+"===================="+_newPath);
			Log.w("wdx unity","StartCopy ");
			// Shared copy state is reset before the threads start, so GetCopyStatus and GetCopyNum
			// describe only this run.
			synchronized (lockMap) {
				fileMap = new HashMap<>();
		   	}
			threadOkNum = 0;
			curCopyNum = 0;
			copyError = "";

			File file = new File(newPath);
			if (!file.exists())
				file.mkdirs();
			// Both threads run the same unZip over the whole APK and divide the files through
			// their fileMap claims.
			GetCopyThread(oldPath,newPath).start();
			GetCopyThread(oldPath,newPath).start();
			// Cleared once threads are launched, so later permission answers or path-change calls
			// do not start a second copy.
			copying = false;
		}
	}
	/**
	 * Polled by the game: "" while fewer than two threads have finished, then the recorded error
	 * message, or "ok" after clearing the claimed-file map.
	 */
	public String GetCopyStatus()
	{
		synchronized (lockMap) {
			if (threadOkNum >= 2) {
				if (copyError != "") {
					return copyError;
				} else {
					fileMap = new HashMap<>();
					return "ok";
				}
			}
			return "";
		}
	}
	public int GetCopyNum()
	{
		synchronized (lockMap) {
			return curCopyNum;
		}
	}
	/**
	 * Zip entry names already claimed by a copy thread; it is replaced with an empty map at each
	 * copy start and after a successful status check.
	 */
	private Map<String,Boolean> fileMap = new HashMap<>();

	public String GetCachePath()
	{
		String cachePath;
		// External app storage is used when it is mounted or built in; otherwise the internal
		// cache directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			cachePath = this.getExternalFilesDir(null).getPath();
		} else {
			cachePath = this.getCacheDir().getPath();
		}
		return cachePath;
	}
	/**
	 * True from the start of StartCopy until its threads launch; while it stays true, a copy is
	 * waiting on permission or the path gate.
	 */
	private boolean copying = false;
	private String _oldPath = "";
	private String _newPath = "";
	/**
	 * The gate SetFinishChangePath opens; StartCopy returns early while it is false.
	 */
	private boolean _changePathEnd = false;
	private int curCopyNum = 0;
	/**
	 * Monitor that guards fileMap, curCopyNum, threadOkNum and copyError across the UI and copy
	 * threads.
	 */
	private String lockMap = "";
	/**
	 * Each copy thread adds one when it ends, whether it succeeded or failed, so 2 means the copy
	 * is finished.
	 */
	private int threadOkNum = 0;
	private String copyError = "";
	/**
	 * Builds one copy thread. It waits in one-second steps while the app is backgrounded, then
	 * extracts "assets/" plus oldPath. It records any exception's message as copyError and always
	 * counts itself as finished.
	 */
	private Thread GetCopyThread(final String oldPath,final String newPath)
	{
		Thread thread = new Thread(){
			public void run(){
				Log.w("wdx unity","StartCopy start");
				try {
					while (inFont == false) {
						Log.w("unity", "StartCopy start+++++++++++++" + inFont);
						sleep(1000 * 1);
					}
					Log.w("wdx unity","StartCopy start2222222222222");
					unZip(_Context, "assets" + File.separator + oldPath, newPath, true);
					Log.w("wdx unity", "StartCopy ok");
				}
				catch (Exception e)
				{
					e.printStackTrace();
					synchronized (lockMap) {
						copyError = e.getMessage();
					}
					Log.w("wdx unity", "StartCopy error ");
				}
				synchronized (lockMap)
				{
					threadOkNum ++;
				}
			}
		};
		thread.setPriority(Thread.MAX_PRIORITY);
		return thread;
	}
	/**
	 * Opens an asset by its path inside the APK's assets folder and returns all its bytes, or an
	 * empty array when the asset cannot be opened.
	 */
	public byte[] LoadAB(String resPath) {
		InputStream input = null;
		try {
			input = _assetManager.open( resPath);
		} catch (IOException e) {
			Log.v("unity" , e.getMessage());
		}
		return input == null ? new byte[0] : _Readtextbytes(input);
	}

}
