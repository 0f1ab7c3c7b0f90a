/*
 * Bridges a Unity game to a channel SDK through the main activity, which Unity calls directly.
 * Activity lifecycle events are forwarded to the UniSDK singleton. Game requests arrive as plain
 * arguments or JSON strings, are turned into SDK parameter objects and are posted to the SDK's
 * main-thread runner. Results go back to Unity by name through UnitySendMessage. The activity also
 * keeps screen-brightness state across pause and restart, shows a single progress dialog with a
 * timeout, and handles the storage-write permission whose grant triggers the init callback.
 */
package com.dorvafen.mfsdk;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorvafen.mfsdk.task.IVersionListener;
import com.dorvafen.mfsdk.task.VersionCheck;
import com.dorvafen.mfsdk.utils.BrightnessUtils;
import com.dorvafen.mfsdk.utils.ResourceHelper;
import com.dorvafen.unisdk.PayParams;
import com.dorvafen.unisdk.SDKParams;
import com.dorvafen.unisdk.SDKTools;
import com.dorvafen.unisdk.ShareParams;
import com.dorvafen.unisdk.UniHelper;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.UserExtraData;
import com.dorvafen.unisdk.plugin.UniPay;
import com.dorvafen.unisdk.plugin.UniShare;
import com.dorvafen.unisdk.plugin.UniUser;
import com.tencent.TIMManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityActivity extends UnityPlayerActivity {

    /**
     * Name of the Unity game object that sendCallback messages; each CALLBACK_* string below is a
     * method name invoked on that object.
     */
    public static final String CALLBACK_GAMEOBJECT_NAME = "(sdk_callback)";
    /**
     * Unity game object targeted by sendImgCallback instead of the main callback object.
     */
    public static final String CALLBACK_PHOTO_NAME = "QCloudPhoto";
    public static final String CALLBACK_INIT = "OnInitSuc";
    public static final String CALLBACK_LOGIN = "OnAuthSuc";
    public static final String CALLBACK_LOGOUT = "OnSDKLogout";
    public static final String CALLBACK_SWITCH_LOGIN = "OnSDKSwitchAccount";
    public static final String CALLBACK_UPDATE = "OnUpdateSuc";
    public static final String CALLBACK_CUSTOM = "OnSDKCallback";
    public static final String CALLBACK_APPSCHEME = "OnAppSchemeCallback";

    public static final String CALLBACK_IMG_TAKE = "PhotoTaked";
    public static final String CALLBACK_IMG_UPLOAD = "UploadProgress";
    public static final String CALLBACK_IMG_DOWNLOAD = "DownloadProgress";
    public static final String CALLBACK_ONPAY = "OnPay";

    /**
     * The one progress dialog currently showing, or null when none is; it is created and cleared
     * only inside runnables posted to the UI thread.
     */
    private ProgressDialog loadingActivity;
    /**
     * Dialog timeout in milliseconds: 10 * 1000 = 10 seconds. It is static and public, so a change
     * affects every dialog shown afterwards.
     */
    public static int TIME_OUT = 10 * 1000;
    /**
     * Cleared by each show and set by each hide; the delayed timer only acts while it is still
     * false.
     */
    private boolean checkTimeout = false;
    //==================public=======================
    public int m_CurBrightness=0;
    /**
     * Baseline system brightness, read in onCreate and refreshed in onRestart when the system
     * value has changed.
     */
    public int m_InitBrightness=0;

    /**
     * Both identifiers are read once in onCreate; getIMEI prefers imei and falls back to
     * androidId.
     */
    private String imei;
    private String androidId;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SDK setup runs here, right after super, so the UniSDK lifecycle hooks called from
		// onStart onward find an initialized instance.
		innerInitSDK();
        initCurBrightness();
        imei = SDKTools.getIMEI(this);
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SDK sees the result first. After that only grantResults[0] is checked, whatever the
        // request code; this activity itself only ever asks with code 0.
        UniSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("onRequestPermissionsResult"+requestCode+" "+permissions+" "+grantResults);
        // An empty result array, as delivered when a request is interrupted, does nothing here.
        if(grantResults.length>0){
            if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
                // Once write access is granted, getDeviceInfo's checkPermission call now returns
                // true, so this init callback reports writable as true.
                sendCallback(CALLBACK_INIT,getDeviceInfo());
            }else if(grantResults[0]==PackageManager.PERMISSION_DENIED){
                // shouldShowRequestPermissionRationale returns false after a denial marked not to
                // be asked again. In that case the only choice offered is OK, which ends the
                // process.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    final AlertDialog alert = new AlertDialog.Builder(UnityPlayer.currentActivity)
                            .setTitle(ResourceHelper.getIdentifier(this,"R.string.app_name"))
                            .setIcon(ResourceHelper.getIdentifier(this,"R.drawable.app_icon"))
                            .setMessage(ResourceHelper.getIdentifier(this,"R.string.access_denied"))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The process is killed outright; System.exit only runs if the
                                    // kill has not already taken effect.
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                }
                            })
                            .create();
                    alert.show();
                }else {
                    // A plain denial offers OK to quit, or Cancel to ask again, which brings the
                    // answer back into this method.
                    final AlertDialog alert = new AlertDialog.Builder(UnityPlayer.currentActivity)
                            .setTitle(ResourceHelper.getIdentifier(this,"R.string.app_name"))
                            .setIcon(ResourceHelper.getIdentifier(this,"R.drawable.app_icon"))
                            .setMessage(ResourceHelper.getIdentifier(this,"R.string.access_alert"))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                                }
                            })
                            .create();
                    alert.show();
                }
            }
        }
    }

    public void innerInitSDK() {
        // 关闭Bugly Log
        TIMManager.getInstance().disableCrashReport();
        CrashReport.initCrashReport(this.getApplicationContext());
        // The listener is registered before init so that callbacks raised during init reach
        // UnitySDKListener.
        UniSDK.getInstance().setSDKListener(new UnitySDKListener(this));
        // SDK初始化，游戏只需要在主Activity中初始化一次就可以了 
        UniSDK.getInstance().init(this);
	}

    // On API 23+ requests storage write permission if it is not granted yet.
    public boolean checkPermission() {
        // Runtime permissions only exist from API 23. Below that, the permission was granted at
        // install, so the answer is simply true.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (PackageManager.PERMISSION_GRANTED != permissionResult) {
                // The request is asynchronous, so false is returned now; the user's answer arrives
                // later in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

	@Override
	public void onStart() {
        Log.d("unsdk", "unsdk onStart");
        System.out.println("onStart");
        UniSDK.getInstance().onStart();
		super.onStart();
	}

	@Override
	public void onRestart() {
        // Checks whether the system brightness changed while the activity was stopped. If it is
        // unchanged, the game's value is reapplied. If it changed, the new value becomes both
        // baseline and current. Example: baseline 120 with game value 1; on return to 120 the
        // window goes back to 1, and on return to 200 both become 200.
        int brightness = BrightnessUtils.getScreenBrightness(this);
        if(brightness==m_InitBrightness){
            System.out.println("onRestart xiangdeng");
            BrightnessUtils.setCurWindowBrightness(UnityPlayer.currentActivity,m_CurBrightness);
        }else {
            System.out.println("onRestart buxiangdeng");
            m_CurBrightness = brightness;
            m_InitBrightness = m_CurBrightness;
            BrightnessUtils.setCurWindowBrightness(UnityPlayer.currentActivity,m_CurBrightness);
        }
        System.out.println("onRestart"+brightness);
        UniSDK.getInstance().onRestart();
		super.onRestart();
	}

	@Override
	public void onPause() {
        System.out.println("onPause");
        // While paused, the window returns to the baseline brightness; onRestart decides which
        // value to apply again.
        BrightnessUtils.setCurWindowBrightness(UnityPlayer.currentActivity,m_InitBrightness);
        UniSDK.getInstance().onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
        System.out.println("onResume");
        UniSDK.getInstance().onResume();
		super.onResume();
	}

	@Override
	public void onStop() {
        System.out.println("onStop");
        UniSDK.getInstance().onStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
        System.out.println("onDestroy");
        UniSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UniSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        UniSDK.getInstance().onWindowFocusChanged(hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}


	@Override
	public void onNewIntent(Intent intent)
	{
        System.out.println("onNewIntent");
        UniSDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	/**
	 * UniSDK is already initialized in onCreate; this only reports device info. If getDeviceInfo
	 * triggers a permission request, this callback carries writable false and a second OnInitSuc
	 * follows from onRequestPermissionsResult once access is granted.
	 */
	public void initSDK() {
        Log.w("UnityActivity", "the sdk is inited from onCreate method.");
        sendCallback(CALLBACK_INIT,getDeviceInfo());
	}

    /**
     * Builds the JSON for the init callback. "country" holds the language code (for example "en"),
     * and "writable" comes from checkPermission, which may itself start a permission request. A
     * JSONException leaves the keys added so far.
     */
    private String getDeviceInfo(){
        JSONObject jsonObject = new JSONObject();

        try{
            jsonObject.put("deviceType","android");
            jsonObject.put("deviceModel",SDKTools.getDeviceModel());
            jsonObject.put("mac",SDKTools.getDeviceMac(this));
            jsonObject.put("country", Locale.getDefault().getLanguage());//获取当前系统的语言环境
            jsonObject.put("writable",checkPermission());

        }catch (JSONException e){
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

	public boolean isSupportLogout() {
        return UniUser.getInstance().isSupport(4);
	}

	public boolean isSupportExit() {
        return UniUser.getInstance().isSupport(6);
	}

	public boolean isSupportAccountCenter() {
		// 这里的7是与sdk中约定的id值
        return UniUser.getInstance().isSupport(7);
	}

	/**
	 * Reads the "BackFunc" flag from the SDK parameters as a boolean.
	 */
	public boolean isSupportBack() {
        return UniSDK.getInstance().getSDKParams().getBoolean("BackFunc");
	}


	public void login() {
		// Each account action is posted through the SDK's main-thread runner instead of running on
		// the caller's thread.
		UniSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
                UniUser.getInstance().login();
			}
		});
	}
    public void loginCustom(final String json) {
        UniSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UniUser.getInstance().loginCustom(json);
            }
        });
    }

	public void logout() {
		UniSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UniUser.getInstance().logout();
            }
        });
	}

	public void switchAccount() {
		UniSDK.getInstance().runOnMainThread(new  Runnable (){
			@Override
			public void run() {
                UniUser.getInstance().switchAccount();
			}
		});
	}

	public void sdkExit() {
		UniSDK.getInstance().runOnMainThread(new  Runnable (){
			@Override
			public void run() {
                UniUser.getInstance().exit();
			}
		});
	}

	public void updateVersion(final int code, final String url) {
		// VersionCheck needs the activity and runs on the UI thread. Unity gets OnUpdateSuc "true"
		// only through onVersionOK; this code sends no callback for other outcomes.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                VersionCheck.checkVersion(UnityActivity.this, code, url, new IVersionListener() {
                    @Override
                    public void onVersionOK() {
                        sendCallback(CALLBACK_UPDATE,"true");
                    }
                });
			}
		});
	}
	
	public void showUserCenter() {
		UniSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UniUser.getInstance().enterUserCenter();
            }
        });
	}

	public void submitGameData(String strGameInfo) {
        // The JSON is parsed on the caller's thread; when parsing fails, the submission is dropped
        // without any callback.
        final UserExtraData userExtraData = parseGameData(strGameInfo);
        if (userExtraData == null) return;
        UniSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UniUser.getInstance().submitExtraData(userExtraData);
            }
        });
    }

	private UserExtraData parseGameData(String strGameInfo) {
		UserExtraData gameInfo = new UserExtraData();

		try {
			// Fields are set in order. If a required key is missing or has the wrong type, the
			// exception is caught and no record is returned.
			JSONObject json = new JSONObject(strGameInfo);
			gameInfo.setDataType(json.getInt("dataType"));
			gameInfo.setRoleID(json.getString("roleID"));
			gameInfo.setRoleName(json.getString("roleName"));
			gameInfo.setRoleLevel(json.getString("roleLevel"));
			gameInfo.setServerID(json.getInt("serverID"));
			gameInfo.setServerName(json.getString("serverName"));
			gameInfo.setMoneyNum(json.getInt("moneyNum"));

            // The two timestamps are optional and read as strings only when present; when absent
            // their setters are not called.
            if(json.has("roleCreateTime")){
                gameInfo.setRoleCreateTime(json.getString("roleCreateTime"));
            }

            if(json.has("roleLevelUpTime")){
                gameInfo.setRoleLevelUpTime(json.getString("roleLevelUpTime"));
            }
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return gameInfo;
	}

	public void showProgressDialog(final String info) {
		// The outer null check avoids posting a runnable while a dialog already exists. The inner
		// check in the runnable covers shows queued before the first one ran.
		if (null == loadingActivity) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A second show queued before this one ran keeps the dialog already shown.
					if (null != loadingActivity) return;
					// Cleared here and set by hideProgressDialog. The timer only hides the dialog
					// and shows the timeout toast if no hide came first and it is still its dialog.
					checkTimeout = false;
					loadingActivity = new ProgressDialog(UnityActivity.this);
					// The timer is started before show and captures this exact dialog instance, so
					// a later dialog cannot be closed by this timer.
					timerDelayRemoveDialog(TIME_OUT);
					loadingActivity.setIndeterminate(true);
					// Not cancelable, so the empty cancel listener below is never reached by back
					// presses; only hideProgressDialog or the timeout closes it.
					loadingActivity.setCancelable(false);
					loadingActivity.setMessage(info);
					loadingActivity
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {

								}
							});
					loadingActivity.show();

				}
			});
		}
	}

	public void hideProgressDialog() {
		// The outer check skips posting when no dialog is known on the calling thread.
		if (null != loadingActivity) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					checkTimeout = true;
					// An earlier queued hide or the timeout may have closed it already.
					if (null == loadingActivity) return;
					loadingActivity.dismiss();
					loadingActivity = null;

				}
			});
		}
	}

	public void pay(String payInfo) {
        // Parsing happens on the caller's thread; the resulting params are captured as final for
        // the posted runnable.
        final PayParams payParams = parsePayParams(payInfo);
        UniSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UniPay.getInstance().pay(payParams);
            }
        });
	}

	public String getIMEI() {
		// TextUtils.isEmpty treats both null and "" as missing, so either falls back to
		// ANDROID_ID.
		return TextUtils.isEmpty(imei) ? androidId : imei;
	}

	private PayParams parsePayParams(String payInfo) {
		PayParams payParams = new PayParams();
		// Fields are filled in order. The first missing or mistyped key throws, which ends
		// filling; the object is still returned with the fields set before that key.
		try {
			JSONObject json = new JSONObject(payInfo);
			payParams.setProductId(json.getString("productId"));
			payParams.setProductName(json.getString("productName"));
			payParams.setPriceF((float) json.getDouble("price"));
			payParams.setBuyNum(json.getInt("buyNum"));
			payParams.setCoinNum(json.getInt("coinNum"));
			payParams.setServerId(json.getString("serverId"));
			payParams.setServerName(json.getString("serverName"));
			payParams.setRoleId(json.getString("roleId"));
			payParams.setRoleName(json.getString("roleName"));
			payParams.setRoleLevel(json.getInt("roleLevel"));
			payParams.setVip(json.getString("vip"));
			payParams.setExtension(json.getString("extension"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return payParams;
	}

	public String getSDKParams(String key) {

        SDKParams params = UniSDK.getInstance().getSDKParams();
        // Returns an empty string both when no SDK parameters are loaded and when the key is
        // absent, so callers cannot tell those cases apart.
        if(params==null || !params.contains(key)){
            return "";
        }

        return params.getString(key);
	}

	public void share(String title, String desc, String url) {
		ShareParams params = new ShareParams();
		params.setTitle(title);
		params.setContent(desc);
		params.setUrl(url);
        UniShare.getInstance().share(params);
	}

	public void timerDelayRemoveDialog(long time) {
		// Captured when the timer is scheduled. Example: shown at 0 s and hidden at 3 s sets
		// checkTimeout, so the 10 s check does nothing. Shown again at 5 s, checkTimeout is
		// cleared but the dialog differs, so the first timer still does nothing; the second acts
		// at 15 s.
		final ProgressDialog dialog = loadingActivity;
		// This Handler is created inside the show runnable on the UI thread, so the delayed check
		// also runs there.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!checkTimeout && dialog == loadingActivity) {
					// hideProgressDialog posts the dismissal, and the timeout message from
					// resources is then toasted.
					hideProgressDialog();
                    int strNotify = ResourceHelper.getIdentifier(UnityActivity.this,
                            "R.string.logintimeout");
                    Toast.makeText(UnityActivity.this,
                            strNotify, Toast.LENGTH_LONG)
                            .show();
				}
			}
		}, time);
	}

	public void callURL(String type, String url) {
        System.out.println("call url"+type+"url="+url);
		if (type == "tel") {
			return;
		} else if (type.equals("http")) {
            System.out.println("------call url nice");
            // The URL is opened by whichever activity handles ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

		}else {
            System.out.println("------call url fuck");
        }
	}

    public void sendCallback(String funcName,String args) {

        System.out.print("name=" + funcName+"send call back json="+args+"\n");
        // UnitySendMessage takes a string argument, so a null payload is sent as an empty string.
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, funcName, args==null ? "":args);
    }
    public void sendImgCallback(String funcName,String args) {
        UnityPlayer.UnitySendMessage(CALLBACK_PHOTO_NAME, funcName, args==null ? "":args);
    }

    /**
     * Builds the device description JSON. osType is fixed at 6, and both "idfa" and "idfv" carry
     * the Google advertising id. Any exception stops filling, and the keys added so far are
     * returned.
     */
    public String getDeviceStr() {
        JSONObject jsonObject = new JSONObject();

        try{
            jsonObject.put("mac", SDKTools.getDeviceMac(this));
            jsonObject.put("channelId", UniSDK.getInstance().getCurrChannel());
            jsonObject.put("osType",6);
            jsonObject.put("deviceType","android");
            jsonObject.put("osversion",Build.VERSION.RELEASE);
            jsonObject.put("idfa",UniHelper.getInstance().getGoogleAdId());
            jsonObject.put("idfv",UniHelper.getInstance().getGoogleAdId());
            jsonObject.put("imei",SDKTools.getIMEI(this));
            jsonObject.put("deviceModel",android.os.Build.MODEL);
            jsonObject.put("adid",UniHelper.getInstance().getAdID());
        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public void initCurBrightness(){
        // Baseline and game value start equal, so the first onRestart reapplies the same level
        // unless the system value changed.
        m_CurBrightness = BrightnessUtils.getScreenBrightness(this);
        m_InitBrightness = m_CurBrightness;
        System.out.println("initCurBrightness="+m_CurBrightness);
    }

    public void setBrightness(int percent){
        // Only zero versus non-zero matters. setBrightness(0) sets 1, while any other value, for
        // example 50, restores the baseline instead of scaling by percent.
        if(percent==0){
            m_CurBrightness = 1;
        }else {
            m_CurBrightness = m_InitBrightness;
        }

        // Copied to a final local so the posted runnable applies the value chosen by this call,
        // even if another call changes the field first.
        final int curbr = m_CurBrightness;
        UniSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BrightnessUtils.setCurWindowBrightness(UnityPlayer.currentActivity, curbr);

            }
        });
    }

    public int getAppId() {
        return UniSDK.getInstance().getAppID();
    }

    public int getPlatform(){
        SDKParams params = UniSDK.getInstance().getSDKParams();
        // Falls back to 100 when no parameters are loaded or the key is absent.
        if(params!=null && params.contains("Uni_Platform")){
            return params.getInt("Uni_Platform");
        }

        return 100;
    }

    public int getChannelID(){
        return UniSDK.getInstance().getCurrChannel();
    }

    public int getChildChannelID(){
        return UniUser.getInstance().childChannelId();
    }

    public int getGameVersion(){
        // Integer.parseInt throws NumberFormatException when the SDK's version string is not a
        // plain integer.
        return Integer.parseInt(UniSDK.getInstance().getGameVersion());
    }

    public String getADID(){
        return UniHelper.getInstance().getAdID();
    }

    public int getDefaultShareURL(){
        SDKParams sdkParams = UniSDK.getInstance().getSDKParams();
        // Falls back to 1 when no parameters are loaded or the key is absent.
        if(sdkParams!=null && sdkParams.contains("Uni_DefaultShareURL")){
            return sdkParams.getInt("Uni_DefaultShareURL");
        }

        return 1;
    }
}
