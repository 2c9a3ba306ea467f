/*
 * Connects a Unity game to the UCGameSDK singleton through protected underscore-prefixed entry
 * points for init, login, logout, buying, exit and role info. Results go back to the Unity object
 * "MyMsgObj" through UnitySendMessage. Multi-field results are sent as a start, set… and done
 * sequence whose fields are joined by SPLITSTR. _setUserInfo stores the role id and name that
 * _buyTGameSDK later puts into the payment, so it needs to run first. SDK callbacks that report
 * code -10 call ucSdkInit again, and successful login and logout drive the SDK float button.
 */
package com.mivinia.iuugame.uc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.unity3d.player.UnityPlayer;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends com.unity3d.player.UnityPlayerNativeActivity {
	/**
	 * Tag used by every Log call on the SDK paths, so filtering on it shows init, login, pay and
	 * exit together.
	 */
	private static String GAMETAG = "UCGameSDK";
	
	String[] classNames ={
			"com.mivinia.iuugame.uc.UnityPlayerActivity",
			"com.mivinia.iuugame.uc.UnityPlayerNativeActivity"
	};
	
	/**
	 * Lets the anonymous listeners and runnables pass the activity to the SDK, where a bare this
	 * would name the inner class.
	 */
	final MainActivity me = this;
	/**
	 * Sent to Unity by _initTGameSDK; SdkVersion is also sent in DeviceInfoArr, and Version is
	 * sent again after logout.
	 */
	private String SdkVersion = "3.5.3";
	private String Version = "1.0.0.CN.AN.UC";
	private String PartnerId = "androiduc";
	private String MainServerURL = "http://api.server.example/api2/";
	
	private String  IDFA;
	private String  MacAdress;
	private String  Devices;
	private String  DevicesVersion;
	
	/**
	 * Separator that joins the three fields of each DeviceInfoArr and TokenArr message: command,
	 * key and value. A value containing it would split into extra fields.
	 */
	private String SPLITSTR = "IUU1024IUU";
    
	private int sdkInitCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Unlike _initTGameSDK, this calls ucSdkInit on the current thread with no sdkInitCount check.
	 */
	private void initTGameSDK() {
		ucSdkInit();
    }
	

	/**
	 * Filled from the buy JSON and kept between calls, so a parse that fails partway leaves
	 * earlier fields updated and later ones from the previous purchase.
	 */
	String _price = "";
    String _orderId = "";
    String _amount = "";
    String _notifyurl = "";
    String _info = "";
    
    /**
     * Set only by _setUserInfo; until then a payment is sent with empty role id and name.
     */
    String _UserName = "";
    String _UserId = "";
    
	/**
	 * Sends the eight single values and then the DeviceInfoArr block before SDK init is queued, so
	 * Unity gets them even when init is skipped.
	 */
	protected void _initTGameSDK() {
		System.out.println("_initTGameSDK:");
		TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		
		UnityPlayer.UnitySendMessage("MyMsgObj", "MainServerURL", MainServerURL);
		UnityPlayer.UnitySendMessage("MyMsgObj", "SdkVersion", SdkVersion);
		UnityPlayer.UnitySendMessage("MyMsgObj", "Version", Version);
		UnityPlayer.UnitySendMessage("MyMsgObj", "PartnerId", PartnerId);
		// getDeviceId may return null, and the string concatenation then sends the text "null"
		// instead of failing.
		UnityPlayer.UnitySendMessage("MyMsgObj", "IDFA", tm.getDeviceId()+"");
		UnityPlayer.UnitySendMessage("MyMsgObj", "MACAddress", getLocalMacAddress()+"");
		UnityPlayer.UnitySendMessage("MyMsgObj", "Device", Build.BRAND+"");
		UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceVersion", Build.MODEL +"");
		_getDeviceInfo();
		
		// sdkInitCount is only incremented inside the posted runnable, after ucSdkInit has run on the
		// UI thread. This guard therefore only stops init on calls that arrive after that.
		if(sdkInitCount == 0){
			runOnUiThread(new Runnable() {
	            public void run() {
	            	ucSdkInit();
					++sdkInitCount;
				}
			});
		}
    }
	
	protected void _loginTGameSDK() {
		System.out.println("_loginTGameSDK:");
		ucSdkLogin();
    }
	
	protected void _logoutTGameSDK() {
		System.out.println("_logoutTGameSDK:");
		ucSdkLogout();
    }
	
	/**
	 * Parses the order JSON into the fields above, then builds a PaymentInfo whose custom info and
	 * CP transaction number are both the order id. The role comes from _setUserInfo and the amount
	 * from price.
	 */
	protected void _buyTGameSDK(String _json) {
    	Log.v(GAMETAG, "_buyTGameSDK");
    	Log.v(GAMETAG, "BuyInfoIs:"+_json);
    	Log.e(GAMETAG, _UserId);
    	Log.e(GAMETAG, _UserName);
    	
    	try {
			JSONObject jsonObj = new JSONObject(_json);
	   		// getString throws JSONException when a key is missing. Because the keys are read in
	   		// order, a missing "amount" keeps the new price and id but the old notifyurl and
	   		// title.
	   		_price = jsonObj.getString("price");
	   		_orderId = jsonObj.getString("id");
	   		_amount = jsonObj.getString("amount");
	   		_notifyurl = jsonObj.getString("notifyurl");
	   		_info = jsonObj.getString("title");

   		} catch (JSONException e2) {
   			e2.printStackTrace();
   		}
		
   		PaymentInfo pInfo = new PaymentInfo();
		pInfo.setCustomInfo(_orderId);
		pInfo.setServerId(0);
		pInfo.setRoleId(_UserId);
		pInfo.setRoleName(_UserName);
		pInfo.setTransactionNumCP(_orderId);
		// If no price has ever been parsed, _price is "" and parseFloat throws
		// NumberFormatException out of this method; for example, "6" becomes 6.0f.
		pInfo.setAmount(Float.parseFloat(_price));
		try {
			// The outcome arrives in payResultListener, which both payment paths share.
			UCGameSDK.defaultSDK().pay(this.getApplicationContext(), pInfo, payResultListener);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
		
    }
	
	protected void _showCenterTGameSDK() {
		
    }
	
	/**
	 * Opens a fixed web page in whatever app handles ACTION_VIEW for it.
	 */
	protected void _openOfficeUrl() {
    	Uri uri = Uri.parse("http://www.baidu.com");
    	Intent it = new Intent(Intent.ACTION_VIEW,uri); 
    	startActivity(it); 
    }
	
	protected void _escapeTGameSDK() {
		ucSdkExit();
    }
	
	protected void _getDeviceInfo() {
		Log.v(GAMETAG, "_getDeviceInfo");
		final TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a missing device id, SIM serial or Android id into "null",
		// so the hashes below still get a string.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// The high 64 bits come from the Android id hash. The low 64 bits put the device id hash
		// in the upper half and OR in the serial hash. For example, hashes 1 and 2 give low bits
		// 0x0000000100000002.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		
		// "start" and "done" use 0 for key and value and frame the "set" messages, each of which
		// carries one key and value.
		UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "start"+SPLITSTR+"0"+SPLITSTR+"0");
		UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set"+SPLITSTR+"deviceid"+SPLITSTR+uniqueId);
		UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set"+SPLITSTR+"mac"+SPLITSTR+getLocalMacAddress());
		UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set"+SPLITSTR+"device"+SPLITSTR+Build.BRAND);
		UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set"+SPLITSTR+"deviceversion"+SPLITSTR+Build.MODEL);
		UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set"+SPLITSTR+"os"+SPLITSTR+"Android");
		UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set"+SPLITSTR+"osversion"+SPLITSTR+Build.VERSION.RELEASE);
		UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set"+SPLITSTR+"sdkversion"+SPLITSTR+SdkVersion);
		// "idfa" gets the raw device id string, while "deviceid" above gets the derived UUID.
		UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set"+SPLITSTR+"idfa"+SPLITSTR+tmDevice);
		UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "done"+SPLITSTR+"0"+SPLITSTR+"0");
	}
	
	/**
	 * requestCode is ignored. Only resultCode 1 finishes the activity, and every other code is
	 * just logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("resultCode", "is:"+resultCode);
	    switch (resultCode) 
		{
            case 1:
            	finish();
                break; 
        } 	
	}
	
	/**
	 * Returns "" when there is no WifiManager, no connection info or no MAC, so callers never get
	 * null.
	 */
	private String getLocalMacAddress() {
		String ret = null;
		
        WifiManager wifiMgr  = (WifiManager) getSystemService(WIFI_SERVICE); 
        WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
        if (null != wifiInfo) { 
            ret = wifiInfo.getMacAddress();
        }
		
		if(ret == null) ret = "";
		System.out.println("mac:"+ret);
        return ret;
    }
	
	/**
	 * 初始化SDK，并注册登出通知；code=-10 时重新初始化
	 */
	private void ucSdkInit() {
		try {
			// Status -10 runs init again, which also registers a new listener. Status 0 asks to
			// destroy the float button and sends "Logout" to Unity, and other statuses are only
			// logged.
			UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
				public void callback(int statuscode, String msg) {
					String s = "游戏接收到用户退出通知。" + msg + statuscode;
					Log.e(GAMETAG, s);
					if(statuscode == -10){
						ucSdkInit();
					}
					if(statuscode == 0){
						ucSdkDestoryFloatButton();
						UnityPlayer.UnitySendMessage("MyMsgObj", "Logout", "");
					}
				}
			});
		} catch (UCCallbackListenerNullException e1) {}

		try {
			GameParamInfo gpi = new GameParamInfo();
			// CP, game and server ids are all 0 here, matching the server id 0 used in the
			// payments.
			gpi.setCpId(0);
			gpi.setGameId(0);
			gpi.setServerId(0);
			/** 功能开关 */
			gpi.setFeatureSwitch(new FeatureSwitch(true, false));
			/** 设置SDK方向 */
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
			/** 设置UC账号的登录界面 */
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
			/**
			 * 调用SDK初始化接口
			 */
			UCGameSDK.defaultSDK().initSDK(me, UCLogLevel.DEBUG, false, gpi,
				new UCCallbackListener<String>() {
					// Only logs. The code is not checked here, so recovery from a failed init
					// comes from the -10 handling in the login and logout callbacks.
					public void callback(int code, String msg) {
						Log.e(GAMETAG, "UCGameSDK初始化接口返回数据 msg:"
                                        + msg + ",code:" + code
                                        + ",debug:false\n");
					}
				});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Every exception is printed and swallowed, so the caller in _initTGameSDK still
			// increments sdkInitCount after a failed init.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a placeholder sid only when username equals password, and "" otherwise. The login
	 * hook turns "" into result -201.
	 */
	private String verifyGameUser(String username, String password) {
        String sid = "";

        if (username.equals(password)) {
            sid = "SID_PLACEHOLDER";
        } else {
            sid = "";
        }
        return sid;
    }
	/**
	 * 如果不启用游戏内置账号，将gameAccountEnable设置成false
	 */
	private void ucSdkLogin() {
		runOnUiThread(new Runnable() {
		public void run() {
		try {
			// Fixed to false, so only the two-argument login in the else branch runs.
			boolean gameAccountEnable = false;
			// 定义游戏账号登录入口文字
			String gameAccountTitle = "松鼠大战";
			UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
				public void callback(int code, String msg) {
					Log.e(GAMETAG, "UCGameSdk登录接口返回数据:" + "code=" + code + ",msg=" + msg);
					// On success, sends the sid as a TokenArr block and then requests the float
					// button. Create is queued before show, so show acts on a button that already
					// exists.
					if (code == 0) {
						String sid = UCGameSDK.defaultSDK().getSid();
						Log.v(GAMETAG, "SuccToken received");
						UnityPlayer.UnitySendMessage("MyMsgObj", "TokenArr", "start"+SPLITSTR+"0"+SPLITSTR+"0");
						UnityPlayer.UnitySendMessage("MyMsgObj", "TokenArr", "set"+SPLITSTR+"sid"+SPLITSTR+sid);
						UnityPlayer.UnitySendMessage("MyMsgObj", "TokenArr", "done"+SPLITSTR+"0"+SPLITSTR+"0");
						ucSdkCreateFloatButton();
						ucSdkShowFloatButton();
					}
					/** code=-10  初始化SDK错误，此时需要重新初始化 */
					if(code == -10){
						ucSdkInit();
					}
				}
			};
			/** 如果使用游戏内置账户系统，使用以下方法，其中IGameUserLogin在
			 * 该类中重写异步的用户登录接口。
			 */
			if (gameAccountEnable) {
				IGameUserLogin gameUserLoginHook = new IGameUserLogin() {
					@Override
					public GameUserLoginResult process(String userName, String passWord) {
						GameUserLoginResult galr = new GameUserLoginResult();
						String sid = verifyGameUser(userName, passWord);
						// A non-empty sid gives login result 0 with that sid, and anything else
						// gives -201 with an empty sid.
						if (sid != null && sid != "" && sid.length() > 0) {
							galr.setLoginResult(0);
							galr.setSid(sid);
						} else {
							galr.setLoginResult(-201);
							galr.setSid("");
						}
						return galr;
					}
				};
				/** 使用SDK内置登陆接口 */
				UCGameSDK.defaultSDK().login(me, loginCallbackListener,
						gameUserLoginHook, gameAccountTitle);
			/** 如果不启用游戏内置账号功能，则直接调用此接口登录。 */
			} else {
				UCGameSDK.defaultSDK()
						.login(me, loginCallbackListener);
			}
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} 
		}});
	}

	/**
	 * 退出SDK，确认退出（code=-702）时释放浮标并结束进程
	 */
	private void ucSdkExit() {
		runOnUiThread(new Runnable() {
		public void run() {
		UCGameSDK.defaultSDK().exitSDK(me, new UCCallbackListener<String>() {
			public void callback(int code, String msg) {
				// The condition holds only for -702. Any other code, -703 included, leaves the
				// game running.
				if (-703 != code && -702 == code) {
					Log.e(GAMETAG, "退出SDK");
					ucSdkDestoryFloatButton();
					System.exit(0);
				}
			}
		});
		}});
	}

	/**
	 * 登出当前账号
	 */
	private void ucSdkLogout() {
		try {
			// If logout throws, the exception is ignored and VersonCode is not sent. The Unity
			// "Logout" message comes separately from the listener set in ucSdkInit.
			UCGameSDK.defaultSDK().logout();
			UnityPlayer.UnitySendMessage("MyMsgObj", "VersonCode", Version);
		} catch (UCCallbackListenerNullException e) {}
	}

	/**
	 * 创建SDK浮标
	 */
	private void ucSdkCreateFloatButton(){
		runOnUiThread(new Runnable() {
		public void run() {
		try {
			UCGameSDK.defaultSDK().createFloatButton(me, new UCCallbackListener<String>() {
				public void callback(int statuscode, String data) {
					Log.d("SelectServerActivity`floatButton Callback",
							"statusCode == " + statuscode + "  data == "
									+ data);
				}
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (UCFloatButtonCreateException e) {
			e.printStackTrace();
		}
		}});
	}	

	private void ucSdkShowFloatButton(){
		runOnUiThread(new Runnable() {
		public void run() {
		try {
			// Uses the fixed arguments 100, 50 and true, and is called only after a successful
			// login.
			UCGameSDK.defaultSDK().showFloatButton(me, 100, 50, true);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
		}});
	}

	/**游戏退出或者切换用户的时候做释放操作
	*/
	private void ucSdkDestoryFloatButton(){
		// Called on logout status 0 and on confirmed exit.
		runOnUiThread(new Runnable() {
		public void run() {
		UCGameSDK.defaultSDK().destoryFloatButton(me);
		}});
	}

	/**
	 * Read only by ucSdkPay and never assigned, so that payment uses 0.
	 */
	private float amount = 0;

	/**
	 * Unlike _buyTGameSDK, uses fixed custom info, role id and role name, sets a notify URL, and
	 * ignores listener exceptions silently.
	 */
	private void ucSdkPay() {
		PaymentInfo pInfo = new PaymentInfo();
		pInfo.setCustomInfo("callback");
		pInfo.setServerId(0);
		pInfo.setRoleId("1");
		pInfo.setRoleName("1");
		pInfo.setNotifyUrl("http://192.168.1.1/notifypage.do");
		pInfo.setAmount(amount);
		
		try {
			UCGameSDK.defaultSDK().pay(this.getApplicationContext(), pInfo, payResultListener);	
		} catch (UCCallbackListenerNullException e) {
		}
	}
	
	/**
	 * Acts only on status 0 with a non-null order and prints its id, amount and pay way. Nothing
	 * goes to Unity, and other statuses are ignored.
	 */
	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
	public void callback(int statudcode, OrderInfo orderInfo) {
		if (statudcode == 0
				&& orderInfo != null) {
			String ordereId = orderInfo.getOrderId();
			float orderAmount = orderInfo.getOrderAmount();
			int payWay = orderInfo.getPayWay();
			String payWayName = orderInfo.getPayWayName();
					
			System.out.print(ordereId+","+orderAmount+","+payWay+","+payWayName);
		}
	}};

	/**
	 * 通知SDK用户进入游戏分区
	 */
	private void ucSdkNotifyZone() {
		UCGameSDK.defaultSDK().notifyZone("龙吟虎啸","111","傲红尘");
		Log.e(GAMETAG, "通知SDK用户进入游戏分区功能调用成功");
	}

	private void ucSdkSubmitExtendData() {
	}
	
	/**
	 * Expects comma-separated "key?value" entries, and only the part after the first '?' is kept.
	 * A comma starts a new entry only where a key and '?' follow it, so a value may hold commas,
	 * and entries past the fifth are ignored. The position decides the meaning: 0 zoneId,
	 * 1 roleId, 2 roleName, 3 roleLevel, 4 zoneName. For example, "z?3,r?77,n?Bob,l?10,zn?East" gives roleId 77.
	 */
	protected void _setUserInfo(String _userInfo){
		Log.e("infos",_userInfo);
		// Slots stay null when fewer than five entries arrive. For example, "z?3,r?77" leaves
		// roleName, roleLevel and zoneName null, so _UserName becomes null.
		String [] infos = new String [5];
		String []infosGet = _userInfo.split(",(?=[^,?]*[?])");
		for(int i=0; i<infosGet.length && i<infos.length; i++)
		{
		    System.out.println(infosGet[i]);
		    // '?' is a regex metacharacter, so it is wrapped in a character class. The limit keeps
		    // any later '?' in the value, and an empty value as "". Only a first entry without '?'
		    // throws here on strs[1].
		    String [] strs = infosGet[i].split("[?]", 2);
		    System.out.println(strs[0]);
		    infos[i] = strs[1];
		}
		
		System.out.println("------------------------------------------------>"+"roleId:" + infos[1] + " roleName:" + infos[2] + " roleLevel:" + infos[3] + " zoneId:" + infos[0]+ " zoneName:" + infos[4]);
		// Stored before the SDK submit, so a later buy uses them even if the submit fails.
		_UserName = infos[2];
		_UserId = infos[1];
		
		
		try {
			// A value still null leaves its key out, because JSONObject.put with a null value
			// drops the mapping.
			JSONObject jsonExData = new JSONObject();   
            jsonExData.put( "roleId" , infos[1]);   
            jsonExData.put( "roleName" , infos[2]);   
            jsonExData.put( "roleLevel" ,  infos[3]);   
            jsonExData.put( "zoneId" , infos[0]);   
            jsonExData.put( "zoneName" , infos[4]);   
      
            // Any exception is swallowed, so the success log only appears when submitExtendData
            // returns.
            UCGameSDK.defaultSDK().submitExtendData( "loginGameRole" ,jsonExData); 
			Log.e(GAMETAG, "提交游戏扩展数据功能调用成功");
		} catch (Exception e) {
		}
	}
	
}
