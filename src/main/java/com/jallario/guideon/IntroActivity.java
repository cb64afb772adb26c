/*
 * Runs the app's startup gate. It resets the shared login values in VariableHandler and records
 * the phone number, the screen width and Korean as the language, then asks for a set of runtime
 * permissions. Each check hands off to the next only on success: granted permissions lead to
 * checkRooting, then checkNetwork, then getConfig. The getConfig callback either stops for
 * maintenance or a required update, or schedules goTask to open MainActivity after 1.5 seconds.
 * Every failing step shows a message and finishes the activity, so a failed check never reaches
 * MainActivity.
 */
package com.jallario.guideon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.GetConfigHandler;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class IntroActivity extends Activity {
	private TelephonyManager telephonyManager;
	private ProgressView progressView;

	/**
	 * Runs on the Timer's background thread after the delay. It starts MainActivity and finishes
	 * this screen so Back does not return to the intro. A TimerTask instance can be scheduled only
	 * once, so this field supports a single hand-off per activity instance.
	 */
	TimerTask goTask = new TimerTask()
	{
		@Override
		public void run()
		{
			Intent menuActivity = new Intent(IntroActivity.this, MainActivity.class);
			
			IntroActivity.this.startActivity(menuActivity);
			IntroActivity.this.finish();
		}		
	};	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);

		// 시작시 모든 값 초기화

		VariableHandler.SnsLoginidentifier = "";
		VariableHandler.SnsLoginEmail = "";
		VariableHandler.SnsLoginChannel = "";
		VariableHandler.SnsNickName = "";
		VariableHandler.SnsProfileImage = "";
		VariableHandler.SnsAge = "";
		VariableHandler.SnsGender = "";

		// Stored globally so later screens, such as the password-finding form, can prefill the
		// number.
		VariableHandler.phoneNumber = FunctionHandler.GetPhoneNumber(this);

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// 단말기 해상도
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Only the width in pixels is kept, in a static field other screens can read.
		VariableHandler.DisplayWidth = dm.widthPixels;

        // The language is fixed to Korean here, so the localized switches in later screens take
        // their Korean branch unless this value is changed afterwards.
        VariableHandler.LanguageCode = TitleHandler.LANGUAGE_KOR_INDEX;

		// The rest of startup waits on this listener. The chain continues only when every listed
		// permission is granted, and any denial shows a toast and closes this activity.
		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				checkRooting();
			}

			@Override
			public void onPermissionDenied(ArrayList<String> deniedPermissions) {

				Toast.makeText(IntroActivity.this, "권한이 없어서 앱을 사용하지 못합니다. 권한을 허용하신 후 사용하실 수 있습니다.", Toast.LENGTH_SHORT).show();
				finish();

			}
		};

		// check() shows the request and reports to the listener later, so onCreate returns before
		// the outcome is known.
		TedPermission.with(this)
				.setPermissionListener(permissionlistener)
				.setDeniedMessage("권한이 허용되지 않았습니다.\n\n[설정] > [권한] 에서 권한을 허용하여 주십시오")
				.setGotoSettingButtonText("설정")
				.setPermissions(
						android.Manifest.permission.ACCESS_NETWORK_STATE,
						android.Manifest.permission.READ_PHONE_STATE,
						android.Manifest.permission.READ_EXTERNAL_STORAGE,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
						android.Manifest.permission.ACCESS_COARSE_LOCATION,
						android.Manifest.permission.ACCESS_FINE_LOCATION,
						android.Manifest.permission.CAMERA,
						android.Manifest.permission.NFC,
						android.Manifest.permission.CALL_PHONE )
				.check();
    }
    
    /**
     * Left empty, so an intent delivered to an already running instance does not start the checks
     * again.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
    }
    
    // 기기 루팅 인식
    private void checkRooting()
    {
    	try {  
            // Launching the su binary serves as the root test. If the process starts, the device
            // is treated as rooted and the only choice is to close the app. If exec throws, as it
            // does when no su can be found, startup continues to the network check.
            Runtime.getRuntime().exec("su");  
  
            AlertDialog.Builder alert = new AlertDialog.Builder(IntroActivity.this);
			
			alert.setMessage("해당 프로그램은 정상적인 기기에서 동작합니다.\n\rThe program works in functional devices.");
			
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					IntroActivity.this.finish();
				}
			});
			
			alert.show();
        } catch (Exception e) {  
        	checkNetwork();
        }
    }
    
    // 네트워크 체크 
    private void checkNetwork()
    {
    	ConnectivityManager cManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each lookup returns null when the device has no network of that type, so a device
		// without mobile data takes the wifi-only branch below.
		NetworkInfo mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// 네트워크 연결에 문제가 있는 경우 메시지 보여주고 종료
		if (cManager != null)
			// 모바일 데이터가 연결이 가능한 경우
			if (mobile != null)
			{
				// Either connection is enough to proceed. For example, mobile disconnected and
				// wifi connected makes this condition false and getConfig runs; only both down
				// shows the disconnected dialog.
				if (!mobile.isConnected() && !wifi.isConnected())
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(IntroActivity.this);
					
					alert.setMessage("네트워크가 연결되어 있지 않습니다.\n\rNetwork is disconnected.");
					
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							IntroActivity.this.finish();
						}
					});
					
					alert.show();
				}
				else
				{
					getConfig();
				}
			}
			// 모바일 데이터는 사용불가하지만 와이파이는 사용가능한 경우
			else if (wifi.isConnected())
				getConfig();
			// 둘다 안됨
			else
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(IntroActivity.this);
				
				alert.setMessage("네트워크가 연결되어 있지 않습니다.\n\rNetwork is disconnected.");
				
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						IntroActivity.this.finish();
					}
				});
				
				alert.show();
			}
		// 네트워크 연결 불가
		else
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(IntroActivity.this);
			
			alert.setMessage("네트워크가 연결되어 있지 않습니다.\n\rNetwork is disconnected.");
			
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					IntroActivity.this.finish();
				}
			});
			
			alert.show();
		} 
    }
    
    // 서비스 상태 및 버전 체크
    private void getConfig()
    {
    	// The progress view is shown before the request and removed in the callback's finally
    	// block, so it goes away on every outcome.
    	progressView = new ProgressView(IntroActivity.this);
    	progressView.show();
    	GetConfigHandler.instance.getConfigHandler(IntroActivity.this, new GetConfigHandler.AsyncResult()
    	{
			@Override
			public void downLoadComplete()
			{
				try
				{
					// 서비스 설정체크
					// 서비스 점검중이면 경고 메시지 출력후 종료
					// 아니면 버전을 체크한다.
					if (GetConfigHandler.instance.GetServiceStop())
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(IntroActivity.this);
						
						alert.setMessage("서비스 점검중입니다.\n\rService check-up");
						
						alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								IntroActivity.this.finish();
							}
						});
						
						alert.show();
					}
					else
					{
						// 버전 체크 후 업데이트
						// 서버 버전이 높으면 업데이트 화면을 연 후 종료
						// 버전이 높지 않으면 바로 다음화면으로 진행
						if (getVersionCode() < GetConfigHandler.instance.GetVersionCode())
						{
							// Reached when the installed versionCode is below the server's, e.g.
							// installed 12 and server 13. Equal or higher values, such as 13 and
							// 13, skip this dialog and schedule goTask after 1500 ms.
							AlertDialog.Builder alert = new AlertDialog.Builder(IntroActivity.this);
							
							alert.setMessage("최신버전으로 업데이트 하셔야 합니다.\n\rPlease update to the latest version.");
							
							alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									
									// The server-supplied update address opens in the system
									// viewer, and this activity finishes so the older build does
									// not continue.
									Intent intent = new Intent(Intent.ACTION_VIEW,
																Uri.parse(GetConfigHandler.instance.GetUpdateUri())); 
									
									IntroActivity.this.startActivity(intent);
									IntroActivity.this.finish();
								}
							});
							
							alert.show();
						}
						else
							new Timer().schedule(goTask, 1500);
					}
				}
				catch (Exception e)
				{
					// An exception here ends the callback without a dialog or navigation; only the
					// progress view is removed.
					e.getMessage();
				}
				finally
				{
					progressView.Unload();
				}
			}
    	});
    }
    
    /**
     * Performs the same hand-off as goTask, but immediately on the calling thread.
     */
    private void goNext()
    {
    	Intent menuActivity = new Intent(IntroActivity.this, MainActivity.class);
		
		startActivity(menuActivity);
		finish();
    }
    
    // 앱의 버전값을 알아오자!
    private int getVersionCode()
    {
    	// Stays 0 if the package lookup fails, so any positive server version then leads to the
    	// update prompt.
    	int versionCode = 0;
    	
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo;
        
        try
        {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
    		versionCode = pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        	e.printStackTrace();
        }

		return versionCode;
    }

    
    // 헤시키 값 알아오기
    private void getAppKeyHash() {
		try {
			// Requests the signing certificates and logs, for each one, the Base64 text of its SHA
			// digest under the tag "Hash key". Base64.DEFAULT wraps lines, so each logged value
			// ends with a newline.
			PackageInfo info =  getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for(Signature signature : info.signatures){
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
				Log.d("Hash key", keyHash);
			}
		} catch (Exception e) {
			Log.e("name not found", e.toString());
		}

	}

}
