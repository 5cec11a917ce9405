package com.belrevex.ft;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
	
	private static final boolean DEBUG = false;
	/**
	 * Starts as INITING and is changed only by onInitSuccess and onInitFail. doInit reads it, so
	 * Unity still gets the init result when it registers its callbacks after the SDK has already
	 * finished.
	 */
	private static InitStatus initStatus = InitStatus.INITING;
	/**
	 * Name of the Unity GameObject that receives every SDK callback. It stays empty until doInit
	 * sets it, so callbacks sent before then have no receiver name.
	 */
	private static String SDKListening = "";
	private static String initCallback = "";
	private static String loginCallback = "";
	private static String payCallback = "";
	private static String onMaintenanceCallback = "";
	private static String qqHuLianCallback = "";
	private static String exitCallback = "";
	/**
	 * Init result payload kept by onInitSuccess so that doInit can send it again later.
	 */
	private static String initCallbackParam = "";
	
	/**
	 * Values written into the "resultCode" field of the JSON that toResultData builds. The Unity
	 * side tells events apart by this number, for example 4 for a login success and 5 for a
	 * logout.
	 */
	private final static int Type_Init_Fail = 1;
	private final static int Type_Init_Success = 2;
	private final static int Type_Login_Fail = 3;
	private final static int Type_Login_Success = 4;
	private final static int Type_Logout = 5;
	private final static int Type_Pay_Fail = 6;
	private final static int Type_Pay_Success = 7;
	private final static int Type_Exit_Channel = 8;
	private final static int Type_Exit_Game = 9;
	private final static int Type_GetServers_Success = 10;
	private final static int Type_GetServers_Fail = 11;
	private final static int Type_SelectServer_Success = 12;
	private final static int Type_SelectServer_Fail = 13;
	
	/**
	 * Kept static because the SDK onCreate calls happen later in AfterOnCreate, possibly after a
	 * permission callback, when the original onCreate parameter is out of scope.
	 */
	static Bundle savedInstanceStateBundle;
	/**
	 * Set by LoadObb. getAssetBytes uses it to choose between the expansion zip and the APK asset
	 * manager.
	 */
	static boolean	isUseObb;
	
	/**
	 * Filled lazily by the non-OBB branch of getAssetBytes. Until then isAssetExists reports false
	 * without caching anything.
	 */
	private static AssetManager sAssetManager;
	private static ZipResourceFile zipFile;
	private RelativeLayout mSuperbgLayout;
	/**
	 * Caches asset existence per path, negative results included. Nothing ever removes entries, so
	 * a path is probed at most once after the asset manager exists.
	 */
	private static Hashtable<String, Boolean> mFileTable = new Hashtable<String, Boolean>();
	/**
	 * Static copy of the activity so that the static SDK callbacks and SDK calls can reach an
	 * instance. onCreate overwrites it on each creation.
	 */
	private static Activity _activity = null;
	private static String TAG = "MainActivity";
	
	// 退出确认框
	private Handler uiHandler = new Handler() {
	    // Runs on the looper this handler was bound to when the activity was built, which is the
	    // main thread. This lets ShowExit, called from any thread, build the dialog on the UI
	    // thread.
	    @Override
	    public void handleMessage(Message msg) {
	       if(msg.what == MSG_SHOW_EXIT) {
	    	   DoShowExit();
	       }
	    }

	};
	final int MSG_SHOW_EXIT = 1;
	/**
	 * Request code for the app settings screen. Its result makes onActivityResult repeat the
	 * storage check.
	 */
	private static final int REQUEST_APP_SETTINGS = 256;
	public final static int NONE = 10000;  
    /**
     * PHOTO_PICK and PHOTO_CROP are request codes that onActivityResult matches to pick the stage
     * of the avatar flow.
     */
    private final static int PHOTO_PICK = 666666;  
    public final static int PHOTO_CROP = 777777;
    /**
     * Side length in pixels of the cropped avatar. The default is 86 and SetFaceImageSize replaces
     * it. The crop requests, ScaleImg and CircleImg all read it.
     */
    private int IMG_SIZE = 86;
    /**
     * GameObject that receives SetFaceImgFromGallery once a crop succeeds.
     */
    private String unitygameobjectName = "GalleryUtil";
    
    //facePath 是最终裁图的路径
    private String facePath = "";
    //facePathTmp 是初始选图路径
    private String facePathTmp = "";
    
    public final static String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Set by both PhotoZoom overloads to the temporary output URI.
     */
    private Uri imageUri = null;
    
    /**
     * Path of an image whose save to the gallery is waiting for storage permission.
     * saveImgToGallery clears it after copying, and CheckStoragePermissionFunc retries it while it
     * is not empty.
     */
    private String readyToSaveImgPath = "";
	
	/**
	 * Non-null while the exit confirmation is shown. DoShowExit uses it so that repeated requests
	 * never stack dialogs, and both buttons reset it.
	 */
	Dialog exitDlg;
	
	/**
	 * Buffer the ReportException arguments for the runnable posted to the UI thread. A second
	 * report made before that runnable runs overwrites the first.
	 */
	String _exceptionName;
	String _exceptionMsg;
	String _stackTrace;

	/**
	 * Set to true by renameObbFile when the expansion directory cannot be listed or a rename fails
	 * or throws. Callers then ask for storage permission instead of continuing startup.
	 */
	boolean needRequestStorePermission = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle and activity are stored before the storage check because every later path,
		// including those resumed from dialogs and permission callbacks, reads them.
		savedInstanceStateBundle = savedInstanceState;
		_activity = this;
		
		if (!CheckMediaMounted()) {
			// Startup stops here until the user returns from the settings screen. onActivityResult
			// with REQUEST_APP_SETTINGS then calls the same check again.
			showPermissionRequestDialog();
		}
		else
			AfterCheckMediaMounted();
	}
	
	private boolean CheckMediaMounted() {
		// Only the exact MEDIA_MOUNTED state passes. Read-only or removed storage counts as not
		// mounted.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		return true;
	}
	
	private void AfterCheckMediaMounted()
	{
		//-------------------rename obb------------------------
		RenameObbFun();
	    // AfterOnCreate is reached only through this check, through the permission callback, or
	    // through RequestStorePermission when both permissions are already held, so the SDK
	    // initialisation waits for a successful rename.
	    if (!needRequestStorePermission) {
	    	 AfterOnCreate();
		} else {
			RequestStorePermission();
		}
	}
	
	private void RenameObbFun() {
		// Cleared first so that only failures from this pass decide the outcome. The patch file is
		// skipped once the main file fails, so one permission request covers both.
		needRequestStorePermission = false;
		renameObbFile("main");
		if (needRequestStorePermission)
			return;
		renameObbFile("patch");
	}
	
	private void RequestStorePermission() {
		String readPermission =  Manifest.permission.READ_EXTERNAL_STORAGE;
		// Only the permissions not yet held are collected. If both are held, startup continues at
		// once.
		boolean canRead = MkPermissionHandler.getInstance().checkSelfPermission(this, readPermission);
		
		String writePermission =  Manifest.permission.WRITE_EXTERNAL_STORAGE;
		boolean canWrite = MkPermissionHandler.getInstance().checkSelfPermission(this, writePermission);
		
		List<String> permissionList = new ArrayList<String>();
		Map<String, String> permissionHintList = new HashMap<String, String>();
		
		if (!canRead) {
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			permissionHintList.put(Manifest.permission.READ_EXTERNAL_STORAGE, "\u9700\u8981\u8bfb\u53d6\u6743\u9650");
		}
		if (!canWrite) {
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			permissionHintList.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "\u9700\u8981\u8bfb\u53d6\u6743\u9650");
		}
		if (permissionList.size() <= 0)
		{
			AfterOnCreate();
			return;
		}
		
		String[] permissions = new String[permissionList.size()];
		permissionList.toArray(permissions);
		// onAllGranted reruns the rename. If it still fails, the request repeats. A partial grant
		// or a refusal is only logged, so startup does not continue from those callbacks.
		MkPermissionHandler.getInstance().requestSelfPermission(MainActivity.this, permissions, permissionHintList, new IMkPermissionCallback() {
		    @Override
		    public void onAllGranted() {
		        //授权成功
		    	Log.i("MkPermission, onAllGranted", "Granted all permissions");
		    	RenameObbFun();
		    	if (!needRequestStorePermission) {
			    	 AfterOnCreate();
				} else {
					RequestStorePermission();
				}
		    }
		    @Override
		    public void onGranted(List<String> permissions) {
		        //用户授予了部分权限
		    	Log.i("MkPermission, onGranted", permissions.toString());
		    }
		    @Override
		    public void onRefused(List<String> permissions) {
		        //有部分权限授权失败
		    	Log.e("MkPermission, onRefused", permissions.toString());
		    }
		});
	}
	
	private void AfterOnCreate() {
		SDKStartup();
		Log.d("MainActivity", "onCreate Called5:"+Thread.currentThread().getId());
		
	  // ACTION_BATTERY_CHANGED is a sticky broadcast, so onReceive runs soon after registration
	  // with the current state instead of waiting for the next change.
	  batteryReceiver = new BroadcastReceiver() {  
		   
          @Override  
          public void onReceive(Context context, Intent intent) {  
              // 获得剩余电量，最大值为100  
              int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);  
              int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);  
              int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
              int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
              
              // The charge is a percentage of scale. For example, level 45 with scale 50 gives
              // 45*100/50 = 90. It stays -1 when an extra is missing or scale is not positive.
              _batterylevel = -1;
              if(level >= 0 && scale > 0){
            	  _batterylevel = (level * 100) / scale;
              }
              // The charging flag is 1 only while the status says charging and the health is not
              // overheat.
              _batteryChargeing = 0;
              if(BatteryManager.BATTERY_HEALTH_OVERHEAT != health && status == BatteryManager.BATTERY_STATUS_CHARGING){
            	  _batteryChargeing = 1;
              }
              Log.i("Main", "_batterylevel "+_batterylevel);
              Log.i("Main", "status "+status);
          }  
      };  
      //注册电量的广播   
      registerReceiver(batteryReceiver,  
      new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      
      //网络信号强度
      tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
      // Both signal-strength and service-state events are subscribed, but only the service-state
      // handler changes any field (is3Ghave).
      tel.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
      //wifi 信号强度
		registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));  
		// Both avatar paths live under the app's own files folder on external storage. Before
		// AfterOnCreate runs they are empty strings, so the photo methods depend on startup having
		// completed.
		facePath = Environment.getExternalStorageDirectory().toString()+"/Android/data/"+getPackageName()+"/files/face.png";
		facePathTmp = Environment.getExternalStorageDirectory().toString()+"/Android/data/"+getPackageName()+"/files/faceTmp.png";
		
		SetNotchScreen();
	}

	private void showPermissionRequestDialog() {
		// The dialog sets only a positive button and cannot be cancelled. The positive branch
		// opens this app's details page, and its result comes back as REQUEST_APP_SETTINGS.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case Dialog.BUTTON_NEGATIVE:      //关闭游戏
						android.os.Process.killProcess(android.os.Process.myPid());
						break;
					case Dialog.BUTTON_POSITIVE:      //去设置
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
						startActivityForResult(intent, REQUEST_APP_SETTINGS);
						break;
				}
			}
		};

		new AlertDialog.Builder(this).setMessage("\u9700\u8981\u60a8\u5f00\u542f\u5b58\u50a8\u6743\u9650")
				.setPositiveButton("\u597d", listener)
				.setCancelable(false)
				.show();
	}
	
	/**
	 * Gives the first expansion file matching the prefix the name
	 * prefix.versionCode.packageName.obb in getObbDir. For example, prefix "main", version 12 and
	 * package com.belrevex.ft give main.12.com.belrevex.ft.obb. If that file already exists,
	 * nothing changes.
	 */
	private void renameObbFile(String expansionFilePrefix) {
		File expandDir = getObbDir();
		String packageName = getPackageName();
		// Falls back to 1 when the package lookup fails, so the target name then uses version 1.
		int versionCode = 1;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(packageName, 0);
			versionCode = pInfo.versionCode;
		} catch (Exception e) {
		}
		File renameFile = null;
		boolean fileExists = false;
		try {
			renameFile = new File(expandDir, expansionFilePrefix + "." + versionCode + "." + packageName + ".obb");
			fileExists = renameFile.exists();
		} catch (Exception e) {
			needRequestStorePermission = true;
			return;
		}
		if (fileExists)
		{
			return;
		}
		// When the OBB directory does not exist, nothing is renamed and the flag keeps its earlier
		// value.
		if (expandDir.exists()) {
			File[] files = expandDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					// Accepts names that start with the prefix and end with "obb", so an already
					// versioned file with a different version number also matches.
					if (name.startsWith(expansionFilePrefix) && name.endsWith("obb"))
						return true;
					else
						return false;
				}
			});
			// listFiles returns null when the directory cannot be read. This is treated the same
			// as a missing storage permission.
			if (files == null)
			{
				needRequestStorePermission = true;
				return;
			}
			try {
				if (files != null && files.length > 0) {
					// With several candidates, whichever file listFiles returns first is renamed,
					// and the order of listFiles is not defined.
					if (!files[0].renameTo(renameFile))
					{
						needRequestStorePermission = true;
						return;
					}
				}
				// Also reached when no candidate exists. In that case the flag is cleared and
				// startup goes on without an OBB.
				needRequestStorePermission = false;
			} catch (Exception e) {
				needRequestStorePermission = true;
			}
		}
	}

	public void GetPermissions() {
		// The boolean from GetPermission is dropped. If permission is missing, the request is only
		// started.
		GetPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
	
	private void SDKStartup() {
		// LoadObb runs before the SDKs so that asset reads are routed correctly from the start.
		// initSDK runs before FusionSDK.onCreate.
		LoadObb();
		UnitySplashSDK.getInstance().onCreate(this, savedInstanceStateBundle);
		initSDK();
		FusionSDK.getInstance().onCreate(_activity, savedInstanceStateBundle);
	}
	
	private void LoadObb() {
		Log.d(TAG, "LoadObb");
        Context context = getApplication();
        
        String packageName = this.getApplicationContext().getPackageName();
        
        File sdDir = Environment.getExternalStorageDirectory();
        
        // The path is built from the external storage root plus /Android/obb/<package>, not from
        // getObbDir as in renameObbFile.
        File obbDir = new File(sdDir.toString()+"/Android/obb/"+packageName);
        
        Boolean mainObbExist = false;
        
        Boolean patchObbExist = false;
        
        
        try
        {
        	int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        	String mainObbPath = obbDir+File.separator+"main."+versionCode+"."+packageName+".obb";
        	String patchObbPath = obbDir+File.separator+"patch."+versionCode+"."+packageName+".obb";
        	Log.d(TAG, "obbPath:"+mainObbPath);
        	mainObbExist = new File(mainObbPath).exists();
        	patchObbExist = new File(patchObbPath).exists();
        	
        	// Either the main or the patch file alone is enough to switch asset reads to the
        	// expansion zip.
        	if (mainObbExist || patchObbExist)
        	{
        		isUseObb = true;
        	}
        	else
        	{
        		isUseObb = false;
        	}
        	
        	
        	if (isUseObb)
        	{
        		Log.d("MainActivity", "obb file exists");
        		// The same versionCode is passed as both the main and the patch version, so both
        		// files must carry the current app version.
        		zipFile = APKExpansionSupport.getAPKExpansionZipFile(context, versionCode, versionCode);
        	}
        	else
        	{
        		zipFile = null;
        		Log.d("MainActivity", "obb file not exists");
        	}
		} catch (Exception e) {
			// On failure isUseObb and zipFile keep their earlier values, which are false and null
			// on a fresh start, so assets are then read from the APK.
			e.printStackTrace();
		}
	}
	
	long startTm;

	/**
	 * Adds an opaque white full-screen layer above the Unity view and records the start time. The
	 * view change is posted to the UI thread. hideSplash later hides the layer.
	 */
	private void AddSuperBackgroundLayout()
	{
		startTm = System.currentTimeMillis();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mSuperbgLayout = new RelativeLayout(MainActivity.this);
				mSuperbgLayout.setBackgroundColor(0xFFFFFFFF);
				mSuperbgLayout.setVisibility(View.VISIBLE);
				MainActivity.this.addContentView(mSuperbgLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
			
		});
	}
    
	private void HideSuperBackgroundLayout()
	{
		// Nothing happens if the layer was never added. The layer is hidden with GONE, not removed
		// from the view tree.
		if (mSuperbgLayout != null){
			runOnUiThread(new Runnable(){
	
				@Override
				public void run() {
					mSuperbgLayout.setVisibility(View.GONE);
				}
				
			});
		}
	}
	
	void doExit()
	{
		// Kills the process at once, so onDestroy and the unregister calls there do not run.
		android.os.Process.killProcess(android.os.Process.myPid());

	}
	void DoShowExit()
	{
		// Must run on the UI thread, which uiHandler ensures. The early return keeps a second
		// request from opening a second dialog.
		if (exitDlg != null && exitDlg.isShowing())
			return;
		Log.d("MainActivity", "DoShowExit:"+Thread.currentThread().getId());
		AlertDialog.Builder builder = new AlertDialog.Builder(this) ;  
		exitDlg = builder.setTitle("提示") 
		.setMessage("您确定退出游戏吗？")
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	    	@Override  
	        public void onClick(DialogInterface dialog, int which) {  
	    		doExit();
	    		exitDlg = null;
	        }
	    })  
	    .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	    	@Override  
	        public void onClick(DialogInterface dialog, int which) {  
	        	exitDlg = null;
	        }
	    }).create();
		exitDlg.show() ;  
	}
	
	public void ShowExit()
	{
		Log.d("MainActivity", "onBackPressed Called:"+Thread.currentThread().getId());
    	// Safe to call from Unity's thread because the message is handled by uiHandler on the main
    	// thread.
    	uiHandler.obtainMessage(MSG_SHOW_EXIT).sendToTarget();
	}
	
	public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }
	
	public void hideSplash(){
		UnitySplashSDK.getInstance().onHideSplash();
		HideSuperBackgroundLayout();
	}
	
	public void ReportError(String p_error)
	{
		Log.d("MainActivity","ReportError:"+p_error);
	}
	
	public String GetDownloadPath()
	{
		// Public Downloads directory on shared storage, returned as an absolute path string.
		File downloadDir = 
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    	return (downloadDir.getAbsolutePath());
	}
	
	public String GetMemInfo()
	{
		// Returns two lines. The first is the system-wide available memory in bytes. The second is
		// this process's private dirty, shared dirty and PSS totals in kB, labelled USS, RSS and
		// PSS in that order.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		long availableBytes = mi.availMem;
		
		int pids[] = new int[1];  
        pids[0] = android.os.Process.myPid();  
        Debug.MemoryInfo[] procMemInfo = activityManager.getProcessMemoryInfo(pids);  
		
		StringBuilder sb = new StringBuilder();  
        sb.append("available:").append(availableBytes).append("\n");  
        sb.append("proc mem:").append(pids[0]).append(",USS:").append(procMemInfo[0].getTotalPrivateDirty())  
          .append(",RSS:").append(procMemInfo[0].getTotalSharedDirty()).append(",PSS:").append(procMemInfo[0].getTotalPss()).append("\n");  
		
		return sb.toString();
	}
	
	ActivityManager activityManager;
	int uss;
	Thread statUssThread = null;
	public int GetUss()
	{
		// The first call starts the sampling thread and returns 0, because no sample exists yet.
		// Later calls return the most recent sample, which can be up to about 4 seconds old.
		if(statUssThread == null){
			StartStatUSS();
		}
		
        return uss;
	}
	
	void StartStatUSS(){
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Samples forever at 4000 ms intervals. Each sample stores private clean plus private
		// dirty in kB. The thread is never stopped, and an interrupt only skips one sleep.
		statUssThread = new Thread(new Runnable(){
			 @Override
			 public void run(){
				 while(true){
					 int pids[] = new int[1];  
				        pids[0] = android.os.Process.myPid();  
				        Debug.MemoryInfo[] mi = activityManager.getProcessMemoryInfo(pids);

					 	uss = mi[0].getTotalPrivateClean() + mi[0].getTotalPrivateDirty();
					 	try {
							Thread.sleep(4000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				 }
			 }
			  }
			);
		statUssThread.start();    
		
	}
	
	public String GetVersionName()
	{
		try {  
			// Returns an empty string when the package lookup throws.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;  
		} catch (Exception e) {  
			return "";  
		}  
	}
	
	String GetDCIMPath()
	{
		File folder = 
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    	return folder.getPath();
	}
	
	void RefreshFile(String fullPath)
	{
		Log.i("MainActivity", "RefreshFile:" + fullPath);
		// Asks the media scanner to index one file. The result is only logged, and the callback
		// does not report back to the caller.
		MediaScannerConnection.scanFile(MainActivity.this, new String[] { fullPath }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("MainActivity", "scan file complete:" + path + ",uri:" + uri.getPath());
                    }
                });
	}
	
    public String GetCpuInfo()
    {
        String cpuInfoPath = "/proc/cpuinfo";
        String firstLine="";
        String secondLine="";
        String line="";
        String[] words;
        String Frequency="";
        String Type="";
        String Model="";
        // Reads /proc/cpuinfo. The words from index 2 of the first line are joined with trailing
        // spaces into Type. Word 2 of the second line becomes Frequency. The last line of the file
        // becomes Model.
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(fr, 8192);

            firstLine = reader.readLine();
            // For a line such as "Processor : ARMv7 rev 4", splitting on whitespace gives
            // Processor, :, ARMv7, rev, 4, so Type becomes "ARMv7 rev 4 ".
            words = firstLine.split("\\s+");
            for (int i = 2; i < words.length; i++) {
                Type = Type + words[i]+ " ";
            }

            secondLine = reader.readLine();
            words = secondLine.split("\\s+");
            Frequency = words[2]; //提取频率

            while ((line = reader.readLine()) != null) {
                Model=line;
            }
            reader.close();
        } catch (IOException e) {
        }
        return "CPU型号:"+Type+"CPU频率:"+Frequency+"cpu芯片:"+Model;
    }


	/**
	 * Used by RequestPermission. Every outcome is only logged, so a grant made through it does not
	 * continue any pending work on its own.
	 */
	class PermissionCallback implements IMkPermissionCallback
	{

		@Override
		public void onAllGranted() {
			//授权成功
			Log.i("MkPermission, onAllGranted", "Granted all permissions");
		}
		@Override
		public void onGranted(List<String> permissions) {
			//用户授予了部分权限
			Log.i("MkPermission, onGranted", permissions.toString());
		}
		@Override
		public void onRefused(List<String> permissions) {
			//有部分权限授权失败
			Log.e("MkPermission, onRefused", permissions.toString());
		}
	}
	
	/**
	 * Updated by phoneStateListener and false until the first service-state event arrives.
	 */
	Boolean is3Ghave = false;
	public Boolean getIs3Ghave() {
		return is3Ghave;
	}
	public void setIs3Ghave(Boolean is3Ghave) {
		this.is3Ghave = is3Ghave;
	}
	private PhoneStateListener phoneStateListener = new PhoneStateListener()  {
	    @Override
	    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
	        super.onSignalStrengthsChanged(signalStrength);
	    }
	    
		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			super.onServiceStateChanged(serviceState);
			// getState returns the service state, not a network type, despite the variable name.
			// Both in-service and emergency-only count as available.
			int networkType = serviceState.getState();
			Log.i("Main", "state change==="+networkType);
			switch (networkType) {
	             case ServiceState.STATE_OUT_OF_SERVICE://无服务
	            	 is3Ghave = false;  
	                break;
	            case ServiceState.STATE_IN_SERVICE://服务是可用
	            	 is3Ghave = true;  
	            	break;
	            case ServiceState.STATE_EMERGENCY_ONLY://只有紧急电话是可拨打的
	            	is3Ghave = true;  
	                break;
	            case ServiceState.STATE_POWER_OFF://手机是不是在飞机模式
	            	 is3Ghave = false;  
	                break;
			default:
				break;
			}
		}
	     
	};
	/**
	 * NETWORK_TYPE_WIFI and NETWORK_CLASS_WIFI share the value -101, so getNetworkClassByType maps
	 * that type to the Wi-Fi class.
	 */
	private static final int NETWORK_CLASS_WIFI = -101;  
	private static final int NETWORK_TYPE_WIFI = -101;  
    private static final int NETWORK_CLASS_UNAVAILABLE = -1;
    private static final int NETWORK_CLASS_UNKNOWN = 0;  
    private static final int NETWORK_CLASS_2_G = 2;  
    private static final int NETWORK_CLASS_3_G = 3;  
    private static final int NETWORK_CLASS_4_G = 4;  
    /**
     * Used when tel is still null, before AfterOnCreate has run. It maps to
     * NETWORK_CLASS_UNAVAILABLE.
     */
    private static final int NETWORK_TYPE_UNAVAILABLE = -1;  
    
    /** 获得当前网络类型。 */  
    TelephonyManager tel;
    public int getNetworkClass(){  
        // Returns a class code: -1 with no TelephonyManager, 2, 3 or 4 for the generation, and 0
        // for unknown types or when getNetworkType throws. For example, LTE gives 4.
        int networkType = NETWORK_TYPE_UNAVAILABLE;  
        try {  
            if(tel != null){  
                networkType = tel.getNetworkType();  
            }  
        } catch(Exception ex) {  
            ex.printStackTrace();
            networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }  
        return getNetworkClassByType(networkType);
    }
    
    
    
    /** 获取网络相关信息，包括 wifi 和 2g/3g/4g 网络。 */  
    private int getNetworkClassByType(int networkType) {  
        switch (networkType) {  
            case NETWORK_TYPE_UNAVAILABLE:  
                return NETWORK_CLASS_UNAVAILABLE;  
            case NETWORK_TYPE_WIFI:  
                return NETWORK_CLASS_WIFI;  
            // The cases fall through in groups, so each empty case shares the return of the next
            // case that has one.
            case TelephonyManager.NETWORK_TYPE_GPRS:  
                // 中国移动和中国联通2G网络  
            case TelephonyManager.NETWORK_TYPE_EDGE:  
                // 中国移动和中国联通2G网络  
            case TelephonyManager.NETWORK_TYPE_CDMA:  
                // 中国电信2G网络  
            case TelephonyManager.NETWORK_TYPE_1xRTT:  
                // 联通的2G  
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;  
            case TelephonyManager.NETWORK_TYPE_EVDO_A:  
                // 中国电信与中国联通的3G网络  
            case TelephonyManager.NETWORK_TYPE_UMTS:  
                // 中国电信与中国联通的3G网络  
            case TelephonyManager.NETWORK_TYPE_EVDO_0:  
                // 中国电信与中国联通的3G网络  
            case TelephonyManager.NETWORK_TYPE_HSDPA:  
                // 中国电信与中国联通的3G网络  
            case TelephonyManager.NETWORK_TYPE_HSUPA:  
                // 中国电信与中国联通的3G网络  
            case TelephonyManager.NETWORK_TYPE_HSPA:  
                // 中国电信与中国联通的3G网络  
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                // 中国电信与中国联通的3G网络  
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;  
            case TelephonyManager.NETWORK_TYPE_LTE:
            // TD_SCDMA is grouped with LTE here, so it reports class 4.
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_CLASS_4_G;  
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:  
            default:  
                return NETWORK_CLASS_UNKNOWN;  
        }  
    }
    public void showNetStatus(){
    	// Only logs the class code and returns nothing.
    	int flag = getNetworkClass();
    	switch (flag) {
    	case NETWORK_CLASS_WIFI:  
    		Log.i("Main", "NETWORK_CLASS_WIFI");
    		break;
    	case NETWORK_CLASS_UNAVAILABLE:  
    		Log.i("Main", "NETWORK_CLASS_UNAVAILABLE");
    		break;
    	case NETWORK_CLASS_UNKNOWN:  
    		Log.i("Main", "NETWORK_CLASS_UNKNOWN");
    		break;
    	case NETWORK_CLASS_2_G:  
    		Log.i("Main", "NETWORK_CLASS_2_G");
    		break;
    	case NETWORK_CLASS_3_G:  
    		Log.i("Main", "NETWORK_CLASS_3_G");
    		break;
    	case NETWORK_CLASS_4_G:
    		Log.i("Main", "NETWORK_CLASS_4_G");
			break;
    	default:
    		break;
    	}
    	 
    }
    /**
     * Holds a level from 1 to 5 once the receiver has run, and 0 before that.
     */
    int _wifiRssi = 0;// 信号强度等级
    int _wifiBo = 0;
    /**
     * Runs on every connectivity change. It records whether Wi-Fi is enabled and converts the raw
     * RSSI from the current connection into a level, where 1 is the strongest.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {    
  	  @Override    
  	  public void onReceive(Context con, Intent intent)     
  	  {    
  		   // 获得WifiManager对象
  		   WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

  		   // 获得WifiInfo对象
  		   WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();

  		   // The flag is 1 whenever the Wi-Fi radio is enabled, even if no network is connected.
  		   _wifiBo = 0;
  		   if(mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
  			   _wifiBo = 1;
  		   }
  		   Log.i("Main", "Wifi 状态改变:"+_wifiBo);
  		
  		   _wifiRssi = mWifiInfo.getRssi();
  		   Log.i("Main", "Wifi 信号强度:"+_wifiRssi);
  		   // The raw dBm is mapped to a level. For example, -65 gives 2 and -85 gives 4. Positive
  		   // values and values below -100 give 5.
  		   int RSSI = _wifiRssi;
  		   // 将rssi换算为五种信号强度等级
  		   if (RSSI <= 0 && RSSI >= -50) {
  			   // 强度等级为1：rssi＝[0,-50]
  			   _wifiRssi = 1;
  		   } else if (RSSI < -50 && RSSI >= -70) {
  			   // 强度等级为2：rssi＝(-50,-70]
  			   _wifiRssi = 2;
  		   } else if (RSSI < -70 && RSSI >= -80) {
  			   // 强度等级为3：rssi＝(-70,-80]
  			   _wifiRssi = 3;
  		   } else if (RSSI < -80 && RSSI >= -100) {
  			   // 强度等级为4：rssi＝(-80,-100]
  			   _wifiRssi = 4;
  		   } else {
  			   _wifiRssi = 5;
  		   }
  	 }    
  	};
    
    int _batterylevel = 0; //电池电量
    int _batteryChargeing = 0;//充电状态
    
    public int wifiRssi(){
        return _wifiRssi;
    }
    public int wifiBo(){
        return _wifiBo;
    }
    public int batterylevel(){
    	return _batterylevel;
    }
    public int batteryChargeing(){
    	return _batteryChargeing;
    }
    
    /**
     * Created in AfterOnCreate. onDestroy unregisters it only when tel is set.
     */
    private BroadcastReceiver batteryReceiver;  

	
	public  void CopyLabelText(final String text,final Context context) {
		// Prepares a Looper for a caller thread that has none, such as a Unity worker thread,
		// before the clipboard service is fetched and used from that thread.
		if (Looper.myLooper() == null) { 
			Looper.prepare(); 
		}
		Log.i(TAG,"CopyLabelText!!!!!");
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				Log.i(TAG,"CopyLabelText!!!!!___1");
		        // The text is placed on the clipboard as plain text with the label "kkk".
		        ClipData clip = ClipData.newPlainText("kkk", text);
		        Log.i(TAG,"CopyLabelText!!!!!___2");
		        clipboard.setPrimaryClip(clip);
		        Log.i(TAG,"CopyLabelText!!!!!___3");
	}
	
	public void SetFaceImageSize(int size){
		IMG_SIZE = size;
	}
    public void OpenGallery() {
        /***
         * 使用相册中的图片
         */
        Intent innerIntent = new Intent(Intent.ACTION_PICK, null);  
        // The pick result returns to onActivityResult under PHOTO_PICK.
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);  
        innerIntent.setType(IMAGE_UNSPECIFIED);
        startActivityForResult(innerIntent, PHOTO_PICK); 
    }
    
    //剪裁图片
    public void PhotoZoom(Uri _uri){  
        // 使用ACTION—CROP_ACTION action类别。  
        Intent innerIntent = new Intent("com.android.camera.action.CROP" ); 
        // 设置数据和类型。  
        innerIntent.setDataAndType(_uri, IMAGE_UNSPECIFIED);
        // 开启裁剪
        innerIntent.putExtra("crop" , "true" );  
        // aspectX aspectY 是宽高的比例  
        innerIntent.putExtra("aspectX" , 1);  
        innerIntent.putExtra("aspectY" , 1);  
        // outputX,outputY  是剪切图片的宽高  
        innerIntent.putExtra("outputX", IMG_SIZE);  
        // Asks the system crop activity for a square output of IMG_SIZE by IMG_SIZE, scaled up
        // when the source is smaller.
        innerIntent.putExtra("outputY", IMG_SIZE);  
        innerIntent.putExtra("scale", true);  
        innerIntent.putExtra("scaleUpIfNeeded", true);
        
        // No bitmap is returned in the result. The crop is written to the output URI set below,
        // and the result arrives as PHOTO_CROP.
        innerIntent.putExtra("return-data" , false);  
        // The crop output is facePathTmp, and imageUri records the same URI.
        Uri imageOutUri = Uri.parse( "file:///"+facePathTmp);
        imageUri = imageOutUri;
        innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageOutUri);  
        innerIntent.putExtra( "outputFormat" , Bitmap.CompressFormat.PNG.toString());  
        startActivityForResult(innerIntent, PHOTO_CROP);
    }
    /**
     * Same request as the single-argument overload, except the crop is written to saveUri.
     * imageUri is still set to the facePathTmp URI.
     */
    public void PhotoZoom(Uri _uri,Uri saveUri){  
        // 使用ACTION—CROP_ACTION action类别。  
        Intent innerIntent = new Intent("com.android.camera.action.CROP" ); 
        // 设置数据和类型。  
        innerIntent.setDataAndType(_uri, IMAGE_UNSPECIFIED);
        // 开启裁剪
        innerIntent.putExtra("crop" , "true" );  
        // aspectX aspectY 是宽高的比例  
        innerIntent.putExtra("aspectX" , 1);  
        innerIntent.putExtra("aspectY" , 1);  
        // outputX,outputY  是剪切图片的宽高  
        innerIntent.putExtra("outputX", IMG_SIZE);  
        innerIntent.putExtra("outputY", IMG_SIZE);  
        innerIntent.putExtra("scale", true);  
        innerIntent.putExtra("scaleUpIfNeeded", true);
        
        innerIntent.putExtra("return-data" , false);  
        Uri imageOutUri = Uri.parse( "file:///"+facePathTmp);
        imageUri = imageOutUri;
        innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);  
        innerIntent.putExtra( "outputFormat" , Bitmap.CompressFormat.PNG.toString());  
        startActivityForResult(innerIntent, PHOTO_CROP);
    }
    //-------------------------------
    public Bitmap DecodeUriAsBitmap(Uri uri){
        // Returns null for a null URI or when the stream cannot be opened.
        Bitmap bitmap = null;
        if(uri == null){
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Subsampling by 4 keeps every fourth pixel in each direction. For example, a 2000x1600
        // image decodes to 500x400.
        options.inSampleSize = 4;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri),null,options);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Center-crops to a square with the shorter side's length and scales it to IMG_SIZE. For a
     * 400x300 bitmap with IMG_SIZE 86, the scale is 86/300 ≈ 0.287, the crop is 300x300 starting
     * at x=50, and the result is about 86x86.
     */
    public Bitmap ScaleImg(Bitmap _bitmap){
        //求比例
        float scaleX  = (float)IMG_SIZE/Math.min(_bitmap.getWidth(), _bitmap.getHeight());
        float scaleY = scaleX;
        Matrix scale = new Matrix();
        scale.postScale(scaleX, scaleY);
        int xx,yy,width,height;
        width =_bitmap.getWidth() > _bitmap.getHeight()?_bitmap.getHeight():_bitmap.getWidth();
        height = width;
        if(_bitmap.getWidth() >= _bitmap.getHeight()){
            xx = (_bitmap.getWidth() - _bitmap.getHeight())/2;
            yy = 0;

        }else{
            xx = 0;
            yy = (_bitmap.getHeight() - _bitmap.getWidth()) /2;
        }
        return Bitmap.createBitmap(_bitmap,xx,yy, width, height, scale, true);
    }

    public Bitmap CircleImg(Bitmap _bitmap){
        // The result is always IMG_SIZE square with alpha. The circle is drawn first as the mask,
        // and any opaque colour would do.
        Bitmap output = Bitmap.createBitmap(IMG_SIZE, IMG_SIZE,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        
        final int color = 0xff00ff00;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, IMG_SIZE, IMG_SIZE);
        
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        
        canvas.drawCircle(IMG_SIZE/2, IMG_SIZE/2, IMG_SIZE/2, paint);
        
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, which leaves the
        // corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source rectangle is the top-left IMG_SIZE square of the input, so the input should
        // already be IMG_SIZE, such as the output of ScaleImg.
        final Rect src = new Rect(0, 0, IMG_SIZE, IMG_SIZE);
        canvas.drawBitmap(_bitmap, src, rect, paint);
        
        return output;
    }
    
    public void SaveBitmap(Bitmap _bitmap) throws IOException{
    	
    		// Overwrites facePath. An error opening the file is thrown to the caller. PNG is
    		// lossless, so the quality value 100 does not change the output.
    		FileOutputStream bos = new FileOutputStream(this.facePath,false);
        	_bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        	 
        	try {  
                bos.flush();  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        	 
        	try {  
                bos.close();  
            } catch (IOException e) {  
                e.printStackTrace();  
           } 
    }
    
    private void SaveBmp(Intent data,String fname) {
        // Reads the inline bitmap from the "data" extra and writes it as PNG to fname. Nothing
        // happens when the intent has no extras, and file errors are only printed.
        Bundle extras = data.getExtras();
        if(extras != null)
        {
            Bitmap bm = extras.getParcelable("data");
            File myCaptureFile = new File(fname);
            try {
                myCaptureFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(myCaptureFile);
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch(IOException e) {
                e.printStackTrace();
            }

        }
    }
	public static String getImageIdFromPath(ContentResolver resolver, String filepath){
        String selection = "_data = ?";

        // Looks up the MediaStore image whose _data column equals the given path. It returns the
        // first _ID as a string, or null when there is no match or the query returns no cursor.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, selection, new String[]{filepath}, null);
        if (cursor == null || cursor.getCount() == 0) {
            if(cursor != null) cursor.close();
            return null;
        }
        cursor.moveToFirst();

        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        cursor.close();
        return id;
    }

	public static Bitmap getThumbnailsFromImageId(ContentResolver resolver, String imageId){
        // Returns null for a null or empty id. A non-numeric id makes Long.parseLong throw.
        if (imageId == null || imageId.equals("")) return null;
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inDither = false;
        op.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return MediaStore.Images.Thumbnails.getThumbnail(resolver,Long.parseLong(imageId), MediaStore.Images.Thumbnails.MINI_KIND, op);
    }

	public String GetIMEI()
	{
		String imei = "";
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);  
		// Returns whatever the TelephonyManager reports, which may be null. The READ_PHONE_STATE
		// permission is required for the call.
		imei = telephonyManager.getDeviceId();
		Log.d("MainActivity", "imei = " + imei);
		return imei;
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode,  
            Intent data) {  
		// Handles three request codes in turn and then always passes the result to FusionSDK,
		// whichever code it was.
		if(data != null){
			Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode+" data:"+data.toString());
		}else{
			Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode+" data:null");
		}
        super.onActivityResult(requestCode, resultCode, data);  
        if (requestCode == PHOTO_PICK) {  
        	// The picked image is copied into the app-owned facePathTmp file first, so the crop
        	// screen reads a plain file path instead of a content URI.
        	if (resultCode == RESULT_OK && null != data) {
        		
        		Uri imageFileUri = data.getData();
        		//先将图片拷贝到应用目录
        		try {  
            	    InputStream iStream =  getContentResolver().openInputStream(imageFileUri);
            	    OutputStream outStream = new FileOutputStream(new File(facePathTmp));
            	    byte[] buf = new byte[1024];//步幅
            	    int len;//步幅长度
            	    // The loop ends when read returns 0 or -1. An IOException leaves a partial
            	    // copy, and the crop is still started.
            	    while ((len = iStream.read(buf)) > 0) {
            	        outStream.write(buf, 0, len);
            	    }
            	    iStream.close();  
            	    outStream.flush();
            	    outStream.close();
            	} catch (IOException e) {  
            	    e.printStackTrace();  
            	}  
                // The CropImage activity reads image-path and writes the square result to
                // out-path, which is facePath, at IMG_SIZE pixels.
                Intent intent = new Intent(this, CropImage.class);
            	intent.putExtra("image-path", facePathTmp);
                intent.putExtra("out-path", facePath);
            	intent.putExtra("scale", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", IMG_SIZE);
                intent.putExtra("outputY", IMG_SIZE);
                
                startActivityForResult(intent,PHOTO_CROP);
        	}
        }
        
        if(requestCode == PHOTO_CROP && resultCode == RESULT_OK) {
            
    		// The message carries an empty string. The Unity side is expected to load facePath
    		// itself.
    		UnityPlayer.UnitySendMessage(unitygameobjectName, "SetFaceImgFromGallery", "");
    		
        }
        // Repeats the storage check after the settings screen closes, which either shows the
        // dialog again or continues startup.
        if (REQUEST_APP_SETTINGS == requestCode) {
            //从设置页返回后重新检查存储
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
            	showPermissionRequestDialog();
            }
            else
            {
            	AfterCheckMediaMounted();
            }
        }
        FusionSDK.getInstance().onActivityResult(_activity, requestCode, resultCode, data);
    }
    
    //--------------------------------------------
    public byte[] getFromAssetss(String resourcesPath)
	{
		Log.d("MainActivity", "getFromAssetss("+resourcesPath+")");
        return getAssetBytes(resourcesPath);
	}
	
	/**
	 * Reads pSize bytes starting at pOffset from an APK asset, without using the OBB. For example,
	 * offset 100 and size 16 gives bytes 100 to 115. If the file ends early, the remaining bytes
	 * stay 0. It returns null on any exception.
	 */
	public byte[] getStreamFromAssetss(String pFileName, int pOffset, int pSize) {
		try {
			InputStream is = getResources().getAssets().open(pFileName); // 获取文件的数据
			if (is != null) {
				byte[] buffer = new byte[pSize];
				is.skip(pOffset);
				for (int i = 0, n; i < pSize && (n = is.read(buffer, i, pSize - i)) > 0; i += n) {
				}
				is.close();
				return buffer;
			}
		} catch (Exception ex) {
			Log.d("Unityjar", "load Stream failed:" + pFileName + ex.getMessage());
		}
		return null;
	}
	
	public boolean isAssetExists(String path)
	{
		// A cached answer is returned without touching the asset manager. A path stays cached as
		// missing even if the asset manager appears later.
		if (mFileTable.containsKey(path))
		{
			return mFileTable.get(path);
		}

		boolean exists = false;

		if (sAssetManager != null)
		{
			try
			{
				InputStream is = sAssetManager.open(path);
				exists = true;
				mFileTable.put(path, true);
				is.close();
			}
			catch (Exception e)
			{
				mFileTable.put(path, false);
			}
		}

		return exists;
	}
	
    /**
     * With an OBB, it reads "assets/" plus the path from the expansion zip. Otherwise it reads the
     * APK asset. It returns null when the entry is missing or any step throws, including when
     * zipFile is null.
     */
    public static byte[] getAssetBytes(String resourcesPath) {
        byte[] buffer = null;
        Log.d("MainActivity", "getAssetBytes("+resourcesPath+")");
        try {
        	if (isUseObb)
            {
            	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            	
            	InputStream inputStream = zipFile.getInputStream("assets/"+resourcesPath);
            	if (inputStream != null)
            	{
            		Log.d("MainActivity", "getAssetBytes success get inputStream file:"+resourcesPath);
            		byte[] b = new byte[1024];  
            	    int i = 0;  
            	    while ((i = inputStream.read(b)) != -1) {  
            	        byteArrayOutputStream.write(b, 0, i);  
            	    } 
	            	inputStream.close();
            		buffer = byteArrayOutputStream.toByteArray();
            	}
            	else
            	{
            		Log.d("MainActivity", "getAssetBytes failed get inputStream file:"+resourcesPath);
            	}
            }
            else
            {
            	if (sAssetManager == null) {
                    // Uses UnityPlayer.currentActivity because this method is static and has no
                    // activity of its own.
                    sAssetManager = UnityPlayer.currentActivity.getAssets();
                }
            	if (sAssetManager != null)
            	{
	                InputStream is = sAssetManager.open(resourcesPath);
	                // The buffer size comes from available() and is filled by a single read call.
	                int length = is.available();
	                buffer = new byte[length];
	                is.read(buffer);
	                is.close();
            	}
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }
    
    public String getAssetString(String resourcesPath) {
    	// Returns an empty string when the asset is missing or cannot be decoded as UTF-8.
    	String str = "";
    	byte[] buffer = getAssetBytes(resourcesPath);
    	if (buffer != null)
    	{
    		try {
				str = new String(buffer,"utf-8");
			} catch (Exception e) {
			}
    	}
    	return str;
    }
    //---------------------
    public String GetMetaDataValue(String _key){
 	   // Returns an empty string when the key is missing, when metaData is null (the resulting
 	   // exception is caught), or when the lookup fails.
 	   try {
       	ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Object value = appInfo.metaData.get(_key);
			if(value == null){
				return "";
			}
           return  value.toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return "";
    }


	//-----------------------------

	private static class Entry<K, V>{
		/**
		 * Holds the one optional key and value that toResultData adds next to resultCode.
		 */
		private K key;
		private V value;

		public Entry(K key, V value) {
			this.key = key;
			this.value = value;
		}
		public K getKey() {
			return key;
		}
		public V getValue() {
			return value;
		}
	}

	/**
	 * The SDK init state read by doInit. INITING means no result has arrived yet.
	 */
	enum InitStatus {
		INITING,
		SUCCESS,
		FAIL
	}

	/**
	 * For example, code 4 with the entry ("data", userJson) gives {"resultCode":4,"data":{...}},
	 * with the JSONObject nested as an object. A null entry, key or value leaves only resultCode.
	 */
	private static String toResultData(int resultCode, Entry<String, Object> resultData) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("resultCode", resultCode);
			if(resultData != null && resultData.getKey() != null && resultData.getValue() != null) {
				jsonObject.put(resultData.getKey(), resultData.getValue());
			}
		} catch (Exception e) {
			Log.w(TAG, "toResultData Exception:" + e.getMessage());
		}
		return jsonObject.toString();
	}

	private static void  MyUnitySendMessage(String unityGameObjectName, String unityMethodName, String params) {
		Log.d(TAG, "MyUnitySendMessage:gameObject=" + unityGameObjectName + ",methodName=" + unityMethodName + ",params=" + params);
		UnityPlayer.UnitySendMessage(unityGameObjectName, unityMethodName, params);
	}

	public void initSDK() {
		try {
			FsInitParams initParams = new FsInitParams();
			// The SDK is configured with log level 1 and with the tip dialog for submitted data
			// enabled. Any exception is logged and startup continues.
			initParams.logLevel = 1;

			initParams.showSubmitDataTipDialog = true;

			doInitSDK(initParams);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}

	}

	private void doInitSDK(FsInitParams initParams) {
		// The SDKListener built here receives the SDK events for this activity.
		FusionSDK.getInstance().init(_activity, initParams, new SDKListener(_activity));
	}
	
	public static void onInitSuccess(String param) {
		Log.d(TAG, "onInitSuccess");
		initStatus = InitStatus.SUCCESS;
		initCallbackParam = param;
		// If Unity has not yet called doInit, the result is only stored, and doInit sends it
		// later.
		if(!initCallback.isEmpty()) {
			MyUnitySendMessage(SDKListening, initCallback, toResultData(Type_Init_Success, new Entry<String, Object>("data", initCallbackParam)));
		}
	}

	public static void onInitFail(String param) {
		Log.d(TAG, "onInitFail");
		initStatus = InitStatus.FAIL;
		// Like onInitSuccess, it only records the state when no callback name is registered yet.
		if(!initCallback.isEmpty()) {
			MyUnitySendMessage(SDKListening, initCallback, toResultData(Type_Init_Fail, null));
		}
	}
	
	/**
	 * Stores the Unity callback names, then replays a finished init. While the state is still
	 * INITING, onInitSuccess or onInitFail sends the result later, because initCallback is now
	 * set.
	 */
	public void doInit(String SDKListening, String initCallback, String loginCallback, String payCallback, String onMaintenanceCallback, String qqHuLianCallbackMethod) {
		MainActivity.SDKListening = SDKListening;
		MainActivity.initCallback = initCallback;
		MainActivity.loginCallback = loginCallback;
		MainActivity.payCallback = payCallback;
		MainActivity.onMaintenanceCallback = onMaintenanceCallback;
		MainActivity.qqHuLianCallback = qqHuLianCallbackMethod;
		Log.d(TAG, "doInit：SDKListening=" + SDKListening + ",initCallback=" + initCallback + ",loginCallback=" + loginCallback
				+ ",payCallback=" + payCallback + ",qqHuLianCallback=" + qqHuLianCallback);
		Log.d(TAG, "doInit::initStatus:" + initStatus);
		if (initStatus == InitStatus.SUCCESS) {
			MyUnitySendMessage(SDKListening, initCallback, toResultData(Type_Init_Success,new Entry<String, Object>("data", initCallbackParam)));
		} else if(initStatus == InitStatus.FAIL) {
			MyUnitySendMessage(SDKListening, initCallback, toResultData(Type_Init_Fail,null));
		} else {
			Log.d(TAG, "doInit:else:initStatus:" + initStatus);
		}
	}

	public void doLogin(String s) {
		// The string argument is ignored. The login result returns through onLoginSuccess or
		// onLoginFailed.
		FusionSDK.getInstance().login(_activity);
	}

	public static void SDKLogin() {
		FusionSDK.getInstance().login(_activity);
	}
	public static void onLoginSuccess(JSONObject userInfoJSON) {
		Log.d(TAG, "onLoginSuccess:" + userInfoJSON.toString());
		try {
			// The user info is nested as a JSON object under "data".
			MyUnitySendMessage(SDKListening, loginCallback, toResultData(Type_Login_Success, new Entry<String, Object>("data", userInfoJSON)));
		} catch (Exception e) {
			Log.e(TAG, "验证access出现异常", e);
		}
	}

	public static void onLoginFailed(String errMsg) {
		Log.d(TAG, "登陆失败:" + errMsg);
		// The failure payload is an object holding customParams "onLoginFailed" and the SDK's
		// message under "detail".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("customParams", "onLoginFailed");
			jsonObject.put("detail", errMsg);
			Log.d(TAG, "onLoginFailed");
		} catch (Exception e) {
			Log.e(TAG, "onLoginFailed excption:" + e.getMessage());
		}

		MyUnitySendMessage(SDKListening, loginCallback, toResultData(Type_Login_Fail, new Entry<String, Object>("data", jsonObject)));
	}

	public void doLogout(String s) {
		FusionSDK.getInstance().logout(_activity);
	}
	public static void LogoutCallback() {
		Log.d(TAG, "onLogoutSuccess start");
		// The logout is reported through loginCallback with result code 5, not through a separate
		// callback name.
		MyUnitySendMessage(SDKListening, loginCallback, toResultData(Type_Logout, new Entry<String, Object>("customParams", "onLogout")));
	}
	public void doExit(final String SDKListening, final String exitCallbackMethod, final String showExitDlgCallback) {

		// Posted to mHandler, which is bound to the main thread. If the SDK has its own exit
		// dialog, the SDK exit runs. Otherwise Unity is told to show its own dialog through
		// showExitDlgCallback.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "doExit：SDKListening=" + SDKListening + ",exitCallbackMethod=" + exitCallbackMethod );
				// ExitSuccessCallback reads this callback name later, so it must be stored before
				// the SDK exit can report back.
				MainActivity.exitCallback = exitCallbackMethod;
				if (FusionSDK.getInstance().isShowExitDialog()) {
					FusionSDK.getInstance().exit(_activity);
				} else {
					MyUnitySendMessage(SDKListening, showExitDlgCallback, "");
				}
			}
		});

	}

	public void ExitGame() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void ExitSuccessCallback() {
		MyUnitySendMessage(SDKListening, exitCallback, toResultData(Type_Exit_Channel, null));
	}

	public void doPay(int money, String goodsCode, String orderId, String productName, String productDesc) {
		FsPayParams payParams = new FsPayParams();
		// The order id is split at "_", and its first part is used as the CP order id. For
		// example, "A123_s2_x" gives "A123", while the whole string is passed as the extension
		// field.
		String[] orderIdParts = orderId.split("_");
		String cpOrderId = "";
		if (orderIdParts != null && orderIdParts.length > 0) {
			cpOrderId = orderIdParts[0];
		}
		// The amount is divided by 100. For example, 650 gives 6.5.
		double gameMoney = (double) money / 100;
		payParams.setCpExt(orderId);
		payParams.setCpOrderId(cpOrderId);
		// productDesc is sent as the goods id, and goodsCode as both the goods name and the goods
		// description. The exchange rate is fixed at 10.
		payParams.setGoodsId(productDesc);
		payParams.setGoodsName(goodsCode);
		payParams.setGoodsDesc(goodsCode);
		payParams.setExchangeGoldRate(10);
		payParams.setPayMoney(gameMoney);
		FusionSDK.getInstance().pay(_activity, payParams);
	}

	public static void PayCallbackSuccess() {
		Log.d(TAG, "onPaySuccess");
		MyUnitySendMessage(SDKListening, payCallback, toResultData(Type_Pay_Success, new Entry<String, Object>("customParams", "onSuccess Pay ")));
	}

	public static void PayCallbackFail() {
		Log.d(TAG, "onPayFail");
		MyUnitySendMessage(SDKListening, payCallback, toResultData(Type_Pay_Fail, new Entry<String, Object>("customParams", "onFail Pay ")));
	}

	public void doSendBIData(String eventType, String sceneServerId, String netType, String data){
		Log.d(TAG, "doSendBIData=========================" + data);

	}

	public void setMKExtData(String jsonParams) {
		Log.d(TAG, "setMKExtData=========================" + jsonParams);
		try {
			JSONObject json = new JSONObject(jsonParams);
			// The "metric" field of the JSON, or an empty string if it is absent, is passed
			// together with the whole JSON text. Invalid JSON is only logged.
			FusionSDK.getInstance().submitGameData(_activity, json.optString("metric"), jsonParams);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public String GetMKGameId() {
		// Both getters return an SDK config value by key. The key is looked up once for the log
		// and once for the return.
		Log.d(TAG, "GetMKGameId:" + FusionSDK.getInstance().getFsConfig("mk_fusionsdk_gameid"));
		return FusionSDK.getInstance().getFsConfig("mk_fusionsdk_gameid");
	}

	public String GetMKSubGameId() {
		Log.d(TAG, "GetMKSubGameId" + FusionSDK.getInstance().getFsConfig("mk_fusionsdk_subgameid"));
		return FusionSDK.getInstance().getFsConfig("mk_fusionsdk_subgameid");
	}

	public void CallExtData(String methodName, String methodParams){
		Log.d(TAG, "CallExtData methodName:"+methodName+"\tmethodParams:" + methodParams);
		FusionSDK.getInstance().callExtMethod(_activity, methodName, methodParams);
	}
	
	public void ReportException(String exceptionName, String exceptionMsg, String stackTrace) {
		Log.d(TAG, "ReportException  exceptionName:"+exceptionName+"\texceptionMsg:" + exceptionMsg);
		_exceptionName = exceptionName;
		_exceptionMsg = exceptionMsg;
		_stackTrace = stackTrace;
		// Stores the arguments and then posts the report to the UI thread.
		ReportExceptionOnUiThread();
	}
	
	private void ReportExceptionOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FusionSDK.getInstance().reportExceptionData(_activity, _exceptionName, _exceptionMsg, _stackTrace);
			}

		});
	}
	
	public void SetBuglyData(String key,String value) {
		// Passes the key and value straight to the SDK's exception user data.
		FusionSDK.getInstance().reportExceptionUserData(_activity, key, value);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each lifecycle override calls super first and then forwards the same event to FusionSDK
		// with the static activity.
		FusionSDK.getInstance().onStart(_activity);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		FusionSDK.getInstance().onRestart(_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FusionSDK.getInstance().onResume(_activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FusionSDK.getInstance().onPause(_activity);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FusionSDK.getInstance().onStop(_activity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// tel is set in AfterOnCreate, so the receivers and listener are released only when
		// startup got that far. Otherwise unregistering would throw for receivers that were never
		// registered.
		if (tel != null) {
			unregisterReceiver(batteryReceiver);
			unregisterReceiver(wifiReceiver);
			tel.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		FusionSDK.getInstance().onDestroy(_activity);
		// After the SDK's onDestroy, its exit is also called on every destruction.
		FusionSDK.getInstance().exit(_activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FusionSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FusionSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FusionSDK.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FusionSDK.getInstance().onBackPressed();
	}

	@Override
	protected void attachBaseContext(Context context) {
		// The SDK may wrap the base context, and it does so before the activity reads resources or
		// services through it.
		super.attachBaseContext(FusionSDK.getInstance().attachBaseContext(context));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		FusionSDK.getInstance().onWindowFocusChanged(_activity, hasFocus);
	}

	public static void QQHuLianCallback(String is_locked) {
		Log.i(TAG, "QQHuLianCallback :" + is_locked);
		// The raw string is passed to Unity without a JSON wrapper.
		MyUnitySendMessage(SDKListening, qqHuLianCallback, is_locked);
	}


	/**
	 * Created while the activity is constructed, so it posts to the main thread. doExit relies on
	 * this.
	 */
	Handler mHandler = new Handler();

	private static String encrypt(String passWordKey, String input) throws Exception {
		// The cipher uses no padding, so the input is zero-filled up to a whole block. For
		// example, 20 UTF-8 bytes become 32. The key bytes also serve as the IV, so the key must
		// encode to exactly 16 UTF-8 bytes.
		Cipher cipher = Cipher.getInstance("AES/CBC/NOPadding");
		// 获取AES分组大小
		int blockSize = cipher.getBlockSize();
		byte[] dataBytes = input.getBytes("UTF-8");
		int textLength = dataBytes.length;
		if (textLength % blockSize != 0) {
			textLength = textLength + (blockSize - (textLength % blockSize));
		}
		byte[] plaintext = new byte[textLength];
		// 将原始字符串转换成指定字节数组大小
		System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
		// 从字符串生成一个密钥
		SecretKeySpec aesKey = new SecretKeySpec(passWordKey.getBytes("UTF-8"), "AES");
		// 使用CBC模式进行加密，偏移量与密钥相同
		cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(passWordKey
				.getBytes("UTF-8")));
		// The Base64 DEFAULT flags wrap the output with line breaks.
		byte[] encrypted = cipher.doFinal(plaintext);
		// 使用BASE64做转码
		return Base64.encodeToString(encrypted, Base64.DEFAULT);
	}

	/**
	 * 解密
	 */
	public static String decrypt(String passWordKey, String input) throws Exception {
		// Reverses encrypt with the same key-as-IV scheme. The ciphertext length must be a
		// multiple of 16.
		byte[] dataBytes = Base64.decode(input, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance("AES/CBC/NOPadding");
		SecretKeySpec keySpec = new SecretKeySpec(passWordKey.getBytes("UTF-8"), "AES");
		cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(passWordKey
				.getBytes("UTF-8")));
		byte[] original = cipher.doFinal(dataBytes);
		String originalString = new String(original, "UTF-8");
		// trim removes the zero bytes that encrypt added, and with them any real leading or
		// trailing whitespace.
		return originalString.trim();
	}

	public static String sendPost(String url, String param) {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			// Sends the parameter text unchanged as a JSON-typed POST body and joins the response
			// lines without newlines. Any exception is logged, and whatever had been read is
			// returned, often an empty string.
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			conn.setRequestProperty("Content-Type", "application/json");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(param);
			// flush输出流的缓冲
			out.flush();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(
					new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			System.out.println("发送 POST 请求出现异常！" + e);
			e.printStackTrace();
		}
		// 使用finally块来关闭输出流、输入流
		finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Gallery相册保存图片接口保存图片
	 *
	 * @param path 图片路径
	 */
	public String SaveImageToGallery(String path) {
		final Context context = getApplicationContext();
		// The file name is the last segment after "/". For example, "/a/b/pic.png" gives
		// "pic.png".
		final String srcPath = "file:///" + path;
		String[] pathParts = srcPath.split("/");
		String fileName = pathParts[pathParts.length - 1];
		Uri uri = Uri.parse(srcPath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try {
			// The source is decoded at full size. A decode failure returns "false" before anything
			// is written.
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
		} catch (Exception e) {
			Log.d("unity_mainActivity", e.toString());
			return Boolean.toString(false);
		}
		Log.d("unity_mainActivity", "SaveImageToGallery srcPath:" + srcPath);

		File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		String dcimPath = dcimDir.getAbsolutePath();

		File file = new File(dcimPath);
		if (!file.exists()) {
			file.mkdir();
		}

		// Saved straight under DCIM with the source's file name, so an existing file of that name
		// is overwritten.
		File imageFile = new File(file, fileName);
		boolean ret = false;
		try {
			FileOutputStream fos = new FileOutputStream(imageFile);
			// Written as JPEG at quality 60 whatever the source's extension. The result is
			// returned as the text "true" or "false".
			ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			fos.flush();
			fos.close();

			// 发送广播通知更新图库
			Uri uriNew = Uri.fromFile(imageFile);
			// The scan broadcast is sent even when compress reports failure.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriNew));

			if (ret) {
				return Boolean.toString(true);
			} else {
				return Boolean.toString(false);
			}

		} catch (IOException e) {
			e.printStackTrace();
			return Boolean.toString(false);
		}

	}

	/**
	 * 权限处理:申请权限
	 *
	 * @param permission
	 * @return true 已经授权, false 未授权
	 */
	public boolean GetPermission(String permission) {
		// Returns false right after starting a request when the permission is missing. The grant
		// arrives later through PermissionCallback, so callers must try again.
		boolean ret = true;
		boolean checkPermission = MkPermissionHandler.getInstance().checkSelfPermission(this, permission);
		Log.i("MainActivity", "GetPermission:" + permission + "=" + checkPermission + "\tBuild.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
		if (!checkPermission) {
			Log.i("MainActivity", "AppPermission:" + permission);
			String hint = "需要申请权限";
			if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
				Log.i("MainActivity", "permission == android.permission.RECORD_AUDIO");
				hint = "需要录音权限";
			} else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Log.i("MainActivity", "permission == android.permission.WRITE_EXTERNAL_STORAGE");
				hint = "需要存储权限";
			} else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
				Log.i("MainActivity", "permission == android.permission.READ_PHONE_STATE");
				hint = "需要获取iemi权限";
			} else if (permission.equals(Manifest.permission.CAMERA)) {
				Log.i("MainActivity", "permission == android.permission.CAMERA");
				hint = "需要相机权限";
			}
			RequestPermission(permission, hint);
			ret = false;
		}
		return ret;
	}

	private void RequestPermission(String permission, String hint) {
		String[] permissions = new String[1];
		permissions[0] = permission;
		Map<String, String> permissionHintList = new HashMap<String, String>();
		permissionHintList.put(permission, hint);

		MkPermissionHandler.getInstance().requestSelfPermission(MainActivity.this,
				permissions, permissionHintList, new PermissionCallback());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded to FusionSDK after super, so MkPermissionHandler and the SDK both see the
		// result if they rely on this activity's callback.
		FusionSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	int notchHeight = 0;
	boolean notchLoaded = false;

	/**
	 * The result is cached after the first call, even when a lookup failed, because notchLoaded is
	 * set before the try block.
	 */
	public int GetNotchHeight() {
		Log.i("MainActivity", "GetNotchHeight");

		if (this.notchLoaded) {
			return this.notchHeight;
		}

		Context context = this.getApplicationContext();

		Point realSize = new Point();

		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		// realSize follows the current orientation, so realWidth is the long edge in landscape.
		display.getRealSize(realSize);
		float realWidth = realSize.x;
		float realHeight = realSize.y;
		Log.i("MainActivity", "刘海高度(wndWidth)：" + realWidth + "\twndHeight:" + realHeight);

		this.notchLoaded = true;

		try {
			if ("HUAWEI".equals(android.os.Build.MANUFACTURER)) {
				// 获取华为设备刘海高度

				Log.i("MainActivity", "机型为：华为");
				ClassLoader classLoader = context.getClassLoader();
				@SuppressLint("PrivateApi") Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
				Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");  //判断是否刘海屏

				if (get != null) {
					boolean ret = (boolean) get.invoke(HwNotchSizeUtil);
					if (ret) {
						// Index 1 of the reported notch size is taken as the height, and 40 is
						// added to it.
						this.notchHeight = getHWNotchSize(context)[1];
						this.notchHeight += 40;
					}
				}
			}

			if ("Xiaomi".equals(android.os.Build.MANUFACTURER)) {
				// 获取小米设备刘海高度

				Log.i("MainActivity", "机型为：小米");
				Class<?> SystemProperties = this.getClassLoader().loadClass("android.os.SystemProperties");
				Method getInt = SystemProperties.getMethod(
						"getInt", String.class, int.class);
				String key = "ro.miui.notch";
				Integer value = 0;
				Integer ret = (Integer) getInt.invoke(SystemProperties,
						key, value);
				// Here and in the next branch, a device with a notch uses the status bar height.
				// The next branch adds 10.
				if (ret == 1) {
					int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
					if (resourceId > 0) {
						this.notchHeight = context.getResources().getDimensionPixelSize(resourceId);
					}
				}
			}

			if ("OPPO".equals(android.os.Build.MANUFACTURER)) {
				// 获取Oppo设备刘海高度

				Log.i("MainActivity", "机型为：OPPO");
				PackageManager pm = context.getPackageManager();
				boolean hasNotch = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
				if (hasNotch) {
					int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
					if (resourceId > 0) {
						this.notchHeight = context.getResources().getDimensionPixelSize(resourceId);
						this.notchHeight += 10;
					}
				}
			}

			if ("VIVO".equals(android.os.Build.MANUFACTURER)) {
				// 获取VIVO设备刘海高度

				Log.i("MainActivity", "机型为：VIVO");
				ClassLoader classLoader = context.getClassLoader();
				Class FtFeature = classLoader.loadClass("android.util.FtFeature");
				Method get = FtFeature.getMethod("isFeatureSupport", int.class);  //判断是否刘海屏

				if (get != null) {
					boolean ret = (boolean) get.invoke(FtFeature, 0x00000020);
					if (ret) {
						// This branch uses a fixed height of 72 when the feature check succeeds.
						this.notchHeight = 72;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("MainActivity", "刘海高度：" + this.notchHeight);

		// Scales from physical pixels to a 1280-wide reference. For example, 120 px on a 2340-wide
		// screen gives 120 × 1280/2340 ≈ 65.6, truncated to 65.
		float screenScale = 1280 / realWidth;
		this.notchHeight = (int) (this.notchHeight * screenScale);

		Log.i("MainActivity", "刘海高度(转到ugui分辨率后)：" + this.notchHeight);

		return this.notchHeight;
	}

	public int[] getHWNotchSize(final Context context) {
		// Returns {0, 0} when the class or method is missing or the call fails. The return inside
		// finally also discards any other exception.
		int[] ret = new int[] {0, 0};
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[]) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.e("test", "getNotchSize ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "getNotchSize NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "getNotchSize Exception");
		} finally {
			return ret;
		}
	}


	public int GetSystemBrightness() {
		int result = 0;
		try {
			// The system brightness setting. It returns 0 when it cannot be read.
			result = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int GetScreenBrightness() {
		try {
			// 由当前窗口亮度值(0.0f--1.0f)换算为 0--255
			_brightness = (int) (getWindow().getAttributes().screenBrightness * 255);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _brightness;
	}

	int _brightness = 255;    //默认屏幕亮度
	public void SetScreenBrightness(int brightness) {
		// 设置当前 Activity 界面的亮度值，0为最暗，255为最亮
		_brightness = brightness;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Window window = getWindow();
				// The value is scaled back to the window's range. For example, 128 gives about
				// 0.502. The change is applied on the UI thread.
				float screenBrightness = _brightness / 255f;
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				layoutParams.screenBrightness = screenBrightness;
				window.setAttributes(layoutParams);
			}
		});
	}

	public String getFileDir() {
		String path = "";
		try {
			Context context = this.getApplicationContext();
			// Internal files directory. It returns an empty string on failure.
			path = context.getFilesDir().getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	
	public void invokeSpecialFunction(String signalName, int broadcastCount, String p3, String p4) {



	}
	
	public String getSpecialFunctionCodes() {
		return "";
	}

	public void CallExtMethodJson(String json) {
		Log.d(TAG, "CallExtMethod: " + json);
		// The first array element is the method name. The call goes ahead only if the SDK supports
		// that name. Missing slots up to 16 are filled with empty strings, and any elements past
		// 16 are dropped. For example, ["share","a"] gives "share", "a" and 14 empty strings.
		String methodParams[] = new String[16];

		try {
			int count = 0;
			JSONArray jsonParams = new JSONArray(json);
			// An empty array makes get(0) throw. The exception is caught below and only printed.
			if (FusionSDK.getInstance().isSupportMethod(jsonParams.get(count).toString())) {
				for (count = 0; count <= 15; count++) {
					if (count < jsonParams.length()) {
						methodParams[count] = jsonParams.get(count).toString();
					} else {
						methodParams[count] = "";
					}
				}
				FusionSDK.getInstance().callExtMethod(_activity, methodParams[0], methodParams[1], methodParams[2], methodParams[3], methodParams[4], methodParams[5], methodParams[6], methodParams[7], methodParams[8], methodParams[9], methodParams[10], methodParams[11], methodParams[12], methodParams[13], methodParams[14], methodParams[15]);
			} else {
				Log.w(TAG, "NO!!!!! FusionSDK.getInstance().isSupportMethod : " + jsonParams.get(count).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void FacebookCallback(String p_om) {
		// Sends the raw string to the fixed Unity method "FaceBookCB" on the registered
		// GameObject.
		MyUnitySendMessage(SDKListening, "FaceBookCB", p_om);
	}

	public void OpenOppoCenter()
	{

		
	}

	public void QQHuLian(String p0, String p1, String p2, String p3, String p4, String p5) {

	}

	public void doGetServers(String SDKListening, String getServersCallback, String extParamters) {

	}
	
	public void doSelectServer(String SDKListening, String selectServerCallback, String extParamters) {

	}
	public void setExtData(String JsonExtParamters) {

	}

	public int IsSdkPause() {
		return 0;
	}

	public static void Screenshot() {
		// Asks Unity to take a screenshot through the fixed method name "Screenshot", with an
		// empty parameter.
		MyUnitySendMessage(SDKListening, "Screenshot", "");
	}
	
	Boolean isOpenFromOppo = false;
	String isOpenFromOppoStr = "false";

	public String CheckIsOpenFromOppo() {
		return "";
	}
	
	public String GetIP() {
		return "";
	}
	
	public String GetOppoLevelRequest(String signalName) {
		return "";
	}

	public void saveImgToGallery(String fullPathName) {
		String pathTar = Environment.getExternalStorageDirectory()+File.separator+Environment.DIRECTORY_DCIM+File.separator+"Camera"+File.separator;
		// The path is kept before the permission check, so that CheckStoragePermissionFunc can
		// retry the save if permission is granted later.
		readyToSaveImgPath = fullPathName;
		boolean result = GetPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (result)
		{
		        File file = new File(pathTar);
		        
			if(!file.exists()){
				// mkdir creates only the last folder, so DCIM must already exist.
				file.mkdir();
			}
		
			File srcFile = new File(fullPathName.trim());
				
			String picName = srcFile.getName();
			Boolean srcExists = srcFile.exists();
			
			// A missing source is only logged. The copy below still runs, and CopyFile logs the
			// resulting error.
			if(!srcExists){
				Log.e("MainActivity", "saveImgToGallery src img not exist:" + fullPathName);
			}
			Log.d("MainActivity", "saveImgToGallery pathName="+fullPathName+"\tsize="+srcFile.getTotalSpace());
			// A timestamp is added before the extension so that repeated saves do not overwrite
			// each other.
			picName = AddDateToPath(picName);
			Log.d("MainActivity", "saveImgToGallery picName="+picName);
			String desPathName = pathTar+File.separator+picName;
			
			CopyFile(fullPathName,desPathName);
			
			Log.d("MainActivity", "saveImgToGallery write end!");
			Log.d("MainActivity", "saveImgToGallery insertImage!");

			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    File f = new File(desPathName);
		    Uri contentUri = Uri.fromFile(f);
		    mediaScanIntent.setData(contentUri);
		    // The media scanner is told about the copy so that it shows up in the gallery.
		    this.sendBroadcast(mediaScanIntent);
			
			readyToSaveImgPath = "";
		}
		
	}
	
	private String AddDateToPath(String path) {
		// For example, "shot.png" becomes "shot" followed by a 14-digit yyyyMMddHHmmss timestamp
		// and ".png".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		String curDatetime = simpleDateFormat.format(new Date());
		
		return getFileNameNoEx(path) + curDatetime + "." + getExtensionName(path);
	}
	
	/**
	 * 获取文件扩展名
	 */
	public static String getExtensionName(String filename) {
		// Returns the text after the last dot. For example, "a.tar.gz" gives "gz". With no dot, or
		// a dot at the end, the whole name is returned, so "readme" gives "readme".
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	/**
	 * 获取不带扩展名的文件名
	 */
	public static String getFileNameNoEx(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			// Any directory part is removed first. Then everything from the last dot on is
			// dropped. For example, "dir/a.b.png" gives "a.b".
			int slash = filename.lastIndexOf('/');
			if ((slash > -1) && (slash < (filename.length()))) {
				filename = filename.substring(slash+1);
			}
			
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}

	public static void CopyFile(String src,String dst){
		// Streams bytes in 1 KB chunks. Any failure, including a missing source, is only logged.
		try{
			FileInputStream fis= new FileInputStream(src);
			FileOutputStream fos=new FileOutputStream(dst);

			int len=0;
			byte[] buffer=new byte[1024];
		while((len=fis.read(buffer))!=-1){
			fos.write(buffer,0,len);
		}
		fis.close();
		//冲刷缓冲区
		fos.flush();
		fos.close();
		}
		catch (Exception ex)
		{
			Log.e("MainActivity", "CopyFile error:"+ex.getMessage());
		}
	}
	
	private void CheckStoragePermissionFunc()
	{
		// Retries a gallery save that was waiting for storage permission. Nothing is done when no
		// path is pending.
		if(!readyToSaveImgPath.equals(""))
		{
			saveImgToGallery(readyToSaveImgPath);
		}
	}
	
	/**
	 * Sends the raw result string to Unity's OnCallExtMethodResult on the registered GameObject.
	 */
	public static void CallExtMethodResult(String p_om) {
		MyUnitySendMessage(SDKListening, "OnCallExtMethodResult", p_om);
	}


	/**
	 * 延时500毫秒后通过反射调用UnityNotchUtil.setFullScreen，先传false再传true
	 */
	private void SetNotchScreen() {
		// The Handler is created on the thread running AfterOnCreate and posts back to it. A
		// missing class or method is only logged.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				try {
					ClassLoader classLoader = MainActivity.this.getClassLoader();
					Class<?> clz = classLoader.loadClass("com.belrevex.utils.UnityNotchUtil");
					Method method = clz.getMethod("setFullScreen",boolean.class);
					// The method is static, so the class object passed as the receiver is ignored
					// by invoke.
					method.invoke(clz, false);
					method.invoke(clz, true);
					Log.e("SET_NOTCH_SCREEN", "Success!!!!!!");
				} catch (Exception e) {
					Log.e("SET_NOTCH_SCREEN", "ERROR : " + e.toString());
				}
			}
		}, 500);
	}
}
