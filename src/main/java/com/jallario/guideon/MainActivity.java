/*
 * Runs the app's main screen: a four-tab pager built from fetched product and category lists, a
 * left slide-out settings drawer and a floating action menu. Startup loads the push flag from
 * preferences, resets the shared per-tab filters in VariableHandler and calls GetNewSaleProduct.
 * That call chains a product request and a category request, then builds the pager and tabs. Area
 * and price pickers write a per-tab code chosen by VariableHandler.selectedPosition and then
 * refetch, while the language buttons change VariableHandler.LanguageCode, relabel the views
 * through LanguageChange and refetch. Back presses go through a two-step exit, either an ad-backed
 * exit dialog or a 2000 ms window for a second press, and the shared ActivityManager lets several
 * exit paths finish every registered activity.
 */
package com.jallario.guideon;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.astuetz.PagerSlidingTabStrip;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.kakao.network.ErrorResult;
import com.kakao.sdk.sample.common.log.Logger;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.jallario.guideon.common.ActivityManager;
import com.jallario.guideon.common.AppExitDialogProc;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.event.EventMainActivity;
import com.jallario.guideon.event.MyEventMainActivity;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.guide.MyFreeGuideActivity;
import com.jallario.guideon.guide.MyGuideActivity;
import com.jallario.guideon.protocol.GetADList1Handler;
import com.jallario.guideon.protocol.GetCategoryListHandler;
import com.jallario.guideon.protocol.GetNewSaleProductByAndroidHandler;
import com.jallario.guideon.protocol.SetMemberWithdrawHandler;
import com.jallario.guideon.setting.AgreeMentActivity;
import com.jallario.guideon.setting.OpenlicensesActivity;
import com.jallario.guideon.setting.QuestionActivity;

import java.util.ArrayList;
import java.util.Calendar;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MainActivity extends FragmentActivity implements View.OnClickListener , DialogInterface.OnDismissListener {
	
	/**
	 * Popup helpers built with this activity in onCreate. onClick opens them with showLocation,
	 * and after a tab change areaStatusUpdate and priceStatusUpdate run so they reflect the new
	 * tab's stored codes.
	 */
	private PopupArea popupArea;
	private PopupMenu popupMenu;

	private RelativeLayout btnSearch;
	private RelativeLayout btnLogin;
	private LinearLayout btnMyGuide;
	private ToggleButton btnMyGuide_more;
	private RelativeLayout btnChargeList;
	private RelativeLayout btnFreeList;
	private RelativeLayout btnMyCoupon;
	private RelativeLayout btnMyEvent;
	private LinearLayout btnLanguage;
	private ToggleButton btn1_more;
	private RelativeLayout KorLanguage;
	private ImageView KorLanguageImageView;
	private RelativeLayout EngLanguage;
	private ImageView EngLanguageImageView;
	private RelativeLayout JpnLanguage;
	private ImageView JpnLanguageImageView;
	private RelativeLayout ChnLanguage;
	private ImageView ChnLanguageImageView;
	private LinearLayout btnCustomApply;
	private ToggleButton btnCustomApply_more;
    private RelativeLayout btnAgreement;
    private RelativeLayout btnOpenlicenses;
    private RelativeLayout btn_NotiPushEnabled;
	private RelativeLayout btnConsult;
	private LinearLayout MyGuide_btn_sub;
	private LinearLayout Language_btn_sub;
	private LinearLayout CustomApply_btn_sub;

	private TextView settingTitleTextView;
	private TextView loginTitleTextView;
	private TextView myGuideTitleTextView;
	private TextView chargeListTitleTextView;
	private TextView freeListTitleTextView;
	private TextView myCouponTitleTextView;
	private TextView myEventTitleTextView;
	private TextView languageTitleTextView;
	private TextView notiPushTitleTextView;
	private TextView customApplyTitleTextView;
	private TextView agreementTitleTextView;
	private TextView openlicensesTitleTextView;
	private TextView consultTitleTextView;
	private TextView versionTitleTextView;
	private TextView NotiPushEnableValue;
	private TextView Version_code;
	
	private FloatingActionMenu fab;
	private FloatingActionButton fab1;
	private FloatingActionButton fab3;
	private FloatingActionButton fab4;
	
	private ImageView menuImageView;
	private ImageView catImageView;
	private ImageView guideOnLanguageImageView;
	private LinearLayout AreaLayout;
	/**
	 * Static, so it is reachable without an instance; the area picks and dropdownAreaText write
	 * this label.
	 */
	private static TextView dropdownAreaTextView;
	private static ImageView dropdownImageView;

	private TextView listSortTextView;
	
	private ScrollView infoScrollView;
	
	private ProgressView progressView;
	
	/**
	 * Set to the current instance in onCreate; SetMemberWithdraw shows its toasts on it, and the
	 * permission checks in onClick pass it to TedPermission.
	 */
	public static Context mainContext;
    
    /**
     * Bundle keys for the drawer state and the active view id. onSaveInstanceState writes both,
     * onCreate reads the id back and onRestoreInstanceState restores the drawer from the first
     * key.
     */
    private static final String STATE_MENUDRAWER = "net.simonvt.menudrawer.samples.WindowSample.menuDrawer";
    private static final String STATE_ACTIVE_VIEW_ID = "net.simonvt.menudrawer.samples.WindowSample.activeViewId";

    /**
     * Attached in onCreate. It owns both the main content layout and the settings menu layout, so
     * every findViewById in onCreate depends on its setContentView and setMenuView calls running
     * first.
     */
    private MenuDrawer mMenuDrawer;

	private ViewPager pager;
	/**
	 * Replaced on every successful category fetch; it reads TITLES through the field on each call
	 * rather than copying it.
	 */
	private MyPagerAdapter adapter;
	private String sourceView;

    private int mActiveViewId;
    
	private int currentPageIndex = 0;
	
	private ActivityManager am = ActivityManager.getInstance();
	
	//PagerSlidingTab 예제
	private PagerSlidingTabStrip tabs;
	/**
	 * Main-thread handler used only by drawableCallback to post and cancel drawable animation
	 * steps.
	 */
	private final Handler handler = new Handler();

	/**
	 * Tab titles in display order: index i labels page i, and the length, 4 in every language, is
	 * the page count. LanguageChange assigns a new array to this field.
	 */
	private String[] TITLES = { "전시", "미술관/갤러리", "박물관/홍보관", "관광지" }; 
	
	private Drawable oldBackground = null;
    /**
     * Last indicator color applied by changeColor, kept so onSaveInstanceState can store it and
     * onRestoreInstanceState can reapply it.
     */
    private int currentColor = 0xFF666666;

	/**
	 * True while the press-back-again window is open. AppExitDialog sets it, and both
	 * onBackPressed and the timer message clear it.
	 */
	private boolean mIsBackKeyPressed = false;
	/**
	 * Clock time in milliseconds when the exit window opened; onBackPressed compares the current
	 * time against it plus BACKEY_TIMEOUT.
	 */
	private long mCurrentTimeInMillis = 0;
	/**
	 * Length of the exit window in milliseconds, used both as the timer delay and in the time
	 * check in onBackPressed.
	 */
	private static final int BACKEY_TIMEOUT = 2000;
	private static final int MSG_TIMER_EXPIRED = 1;
	
	boolean broadcastPush = true;
	
	/**
	 * ARGB color strings for the push label: the first is used for ON and the second for OFF.
	 */
	private String pushUseColor = "#ff33affd";
	private String pushNotUseColor = "#ffaab7c2";
	
	private boolean isFirstOrLastPage;
	
	/**
	 * Created during construction on the main thread, so its messages are handled there; only
	 * MSG_TIMER_EXPIRED has an effect.
	 */
	private Handler mTimerHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	
        	switch (msg.what) {
				case MSG_TIMER_EXPIRED:
				{
					// Closes the exit window 2000 ms after it opened, so a later back press starts
					// the whole flow again instead of finishing.
					mIsBackKeyPressed = false;
				}
				break;
			default:
				break;
        	}
        }
    };

	//액션바 배경 드로어블 갱신용 콜백
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			// Each redraw of a drawable using this callback is installed as the action bar
			// background; scheduling goes through the main-thread handler.
			getActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// Drawable supplies when on the SystemClock.uptimeMillis timebase, which is the clock
			// postAtTime expects.
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	/**
	 * Two-stage back handling. With no exit window open, an open or opening drawer is closed
	 * first; otherwise the floating menu is closed and AppExitDialog decides, after its network
	 * reply, between an exit dialog and opening the window. With the window open the press
	 * finishes the activity if it lands within BACKEY_TIMEOUT. For example, a window armed at
	 * 10,000 ms and a press at 11,500 ms give 11,500 <= 12,000, so finish() runs.
	 */
	@Override
	public void onBackPressed() {
		if (mIsBackKeyPressed == false)
		{
			int drawerState = mMenuDrawer.getDrawerState();
			
			if (drawerState == MenuDrawer.STATE_OPEN
                    ||
                    drawerState == MenuDrawer.STATE_OPENING)
			{
				mMenuDrawer.closeMenu();
			}
			else
			{
				fab.close(false);
				AppExitDialog();
			}
		}
		else
		{
			// While the window is open the drawer state is not checked. The flag is cleared before
			// the time test, so a press after 12,000 ms in the example only resets the state, and
			// the next press starts over.
			mIsBackKeyPressed = false;
			if (Calendar.getInstance().getTimeInMillis() <= mCurrentTimeInMillis + (long) BACKEY_TIMEOUT)
			{
				finish();
			}
		}
	}
	
	/**
	 * Queues the expiry message BACKEY_TIMEOUT ms ahead on mTimerHander.
	 */
	private void startTimer() {
		mTimerHander.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACKEY_TIMEOUT);
	}
	
	/**
	 * Builds the drawer and its views, loads the push setting, resets the shared filters and
	 * starts the first fetch. It then fetches the ad popup unless it was turned off for today.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration lets finishAllActivity, called from onDismiss and onKakaoUnlink, close this
		// screen too; onDestroy removes it again.
		am.addActivity(this);
		mainContext = this;
		
		Intent intent = getIntent();
		
		// getStringExtra returns null when the launching intent carries no "ViewDirect" extra.
		sourceView = getIntent().getStringExtra("ViewDirect");
		
		//PushAlarm Load
		SharedPreferences prefs = getSharedPreferences("PrefConfig", MODE_PRIVATE);
		
		// Reads "" when the key has never been written, as on a first launch. That case stores
		// "1", so push starts as ON.
		VariableHandler.pushAlarm = prefs.getString("p_app_main_pushAlarm", "");
		
		if (VariableHandler.pushAlarm.equals(""))
		{
			// pushAlarmSave both persists the value and sets VariableHandler.pushAlarm.
			pushAlarmSave("1");
			VariableHandler.pushAlarm = "1";
		}
		
		//여기서부터 button 설정
		if (savedInstanceState != null) {
            // Restores the active view id saved by onSaveInstanceState; on a fresh start it stays
            // 0.
            mActiveViewId = savedInstanceState.getInt(STATE_ACTIVE_VIEW_ID);
        }
		
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT);
		// The drawer takes 80% of the screen width. For example, 1080 px wide gives 864 px, and
		// the int cast drops any fraction.
		float menuWidthRatio = 0.80f;
	  
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    int width = dm.widthPixels;
	    
	    float menuWidth = width * menuWidthRatio;
	    
	    mMenuDrawer.setMenuSize((int)menuWidth);
	    // Content and menu layouts must be set before the lookups below, because those lookups
	    // find views from both.
	    mMenuDrawer.setContentView(R.layout.activity_main);
        mMenuDrawer.setMenuView(R.layout.info_setting);

        settingTitleTextView = (TextView)findViewById(R.id.settingTitleTextView);
        loginTitleTextView = (TextView)findViewById(R.id.loginTitleTextView);
        myGuideTitleTextView = (TextView)findViewById(R.id.myGuideTitleTextView);
        chargeListTitleTextView = (TextView)findViewById(R.id.chargeListTitleTextView);
        freeListTitleTextView = (TextView)findViewById(R.id.freeListTitleTextView);
        myCouponTitleTextView = (TextView)findViewById(R.id.myCouponTitleTextView);
        myEventTitleTextView = (TextView)findViewById(R.id.myEventTitleTextView);
        languageTitleTextView = (TextView)findViewById(R.id.languageTitleTextView);
        notiPushTitleTextView = (TextView)findViewById(R.id.notiPushTitleTextView);
        customApplyTitleTextView = (TextView)findViewById(R.id.customApplyTitleTextView);
        agreementTitleTextView = (TextView)findViewById(R.id.agreementTitleTextView);
        openlicensesTitleTextView = (TextView)findViewById(R.id.openlicensesTitleTextView);
        consultTitleTextView = (TextView)findViewById(R.id.consultTitleTextView);
        versionTitleTextView = (TextView)findViewById(R.id.versionTitleTextView);
        
	    // Both popups take the activity and are created before any click can reach showLocation.
	    popupMenu = new PopupMenu(this);
	    popupArea = new PopupArea(this);
	    
	    infoScrollView = (ScrollView)findViewById(R.id.infoScrollView);
	    
	    btnSearch = (RelativeLayout)findViewById(R.id.btnSearch);
	    btnSearch.setOnClickListener(this);
	    btnLogin = (RelativeLayout)findViewById(R.id.btnLogin);
	    btnLogin.setOnClickListener(this);
	    btnMyGuide = (LinearLayout)findViewById(R.id.btnMyGuide);
	    btnMyGuide.setOnClickListener(this);
	    btnMyGuide_more = (ToggleButton)findViewById(R.id.btnMyGuide_more);
	    // The three expandable drawer sections start collapsed. Each toggle's checked state
	    // mirrors whether its sub layout is visible, and onClick keeps at most one section open.
	    btnMyGuide_more.setChecked(false);
	    MyGuide_btn_sub = (LinearLayout)findViewById(R.id.MyGuide_btn_sub);
	    btnChargeList = (RelativeLayout)findViewById(R.id.btnChargeList);
	    btnChargeList.setOnClickListener(this);
	    btnFreeList = (RelativeLayout)findViewById(R.id.btnFreeList);
	    btnFreeList.setOnClickListener(this);
	    btnMyCoupon = (RelativeLayout)findViewById(R.id.btnMyCoupon);
	    btnMyCoupon.setOnClickListener(this);
	    btnMyEvent = (RelativeLayout)findViewById(R.id.btnMyEvent);
	    btnMyEvent.setOnClickListener(this);
	    btnLanguage = (LinearLayout)findViewById(R.id.btnLanguage);
	    btnLanguage.setOnClickListener(this);
	    btn1_more = (ToggleButton)findViewById(R.id.btn1_more);
	    btn1_more.setChecked(false);
	    Language_btn_sub = (LinearLayout)findViewById(R.id.Language_btn_sub);
	    KorLanguage = (RelativeLayout)findViewById(R.id.KorLanguage);
	    KorLanguage.setOnClickListener(this);
	    KorLanguageImageView = (ImageView)findViewById(R.id.KorLanguageImageView);
	    EngLanguage = (RelativeLayout)findViewById(R.id.EngLanguage);
	    EngLanguage.setOnClickListener(this);
	    EngLanguageImageView = (ImageView)findViewById(R.id.EngLanguageImageView);
	    JpnLanguage = (RelativeLayout)findViewById(R.id.JpnLanguage);
	    JpnLanguage.setOnClickListener(this);
	    JpnLanguageImageView = (ImageView)findViewById(R.id.JpnLanguageImageView);
	    ChnLanguage = (RelativeLayout)findViewById(R.id.ChnLanguage);
	    ChnLanguage.setOnClickListener(this);
	    ChnLanguageImageView = (ImageView)findViewById(R.id.ChnLanguageImageView);
	    btnCustomApply = (LinearLayout)findViewById(R.id.btnCustomApply);
	    btnCustomApply.setOnClickListener(this);
        btnCustomApply_more = (ToggleButton)findViewById(R.id.btnCustomApply_more);
        btnCustomApply_more.setChecked(false);
        CustomApply_btn_sub = (LinearLayout)findViewById(R.id.CustomApply_btn_sub);
        btnAgreement = (RelativeLayout)findViewById(R.id.btnAgreement);
        btnAgreement.setOnClickListener(this);
        btnOpenlicenses = (RelativeLayout)findViewById(R.id.btnOpenlicenses);
        btnOpenlicenses.setOnClickListener(this);
        btn_NotiPushEnabled = (RelativeLayout)findViewById(R.id.btn_NotiPushEnabled);
        btn_NotiPushEnabled.setOnClickListener(this);
        // The label mirrors VariableHandler.pushAlarm: "1" shows ON in pushUseColor, and any other
        // value shows OFF in pushNotUseColor.
        NotiPushEnableValue = (TextView)findViewById(R.id.NotiPushEnableValue);
        
        //PushAlarm Load
        if (VariableHandler.pushAlarm.equals("1"))
		{
        	NotiPushEnableValue.setText("ON");
			NotiPushEnableValue.setTextColor(Color.parseColor(pushUseColor));
		}
		else
		{
			NotiPushEnableValue.setText("OFF");
			NotiPushEnableValue.setTextColor(Color.parseColor(pushNotUseColor));
		}
		
	    btnConsult = (RelativeLayout)findViewById(R.id.btnConsult);
	    btnConsult.setOnClickListener(this);
	    Version_code = (TextView)findViewById(R.id.Version_code);
	    // Fills Version_code from the installed package's version name.
	    getVersion();
	    
	    menuImageView = (ImageView)findViewById(R.id.menuImageView);
	    menuImageView.setOnClickListener(this);
	    catImageView = (ImageView)findViewById(R.id.catImageView);
	    catImageView.setOnClickListener(this);
	    guideOnLanguageImageView = (ImageView)findViewById(R.id.guideOnLanguageImageView);
	    guideOnLanguageImageView.setOnClickListener(this);
	    AreaLayout = (LinearLayout)findViewById(R.id.AreaLayout);
	    AreaLayout.setOnClickListener(this);
	    dropdownAreaTextView = (TextView)findViewById(R.id.dropdownAreaTextView);
	    dropdownAreaTextView.setOnClickListener(this);
		dropdownImageView = (ImageView)findViewById(R.id.dropdownImageView);
		dropdownImageView.setOnClickListener(this);
		listSortTextView = (TextView)findViewById(R.id.listSortTextView);
		listSortTextView.setOnClickListener(this);
		
	    fab = (FloatingActionMenu)findViewById(R.id.fab);
	    // A touch outside the floating menu closes it.
	    fab.setClosedOnTouchOutside(true);
	    fab1 = (FloatingActionButton)findViewById(R.id.fab1);
	    fab1.setOnClickListener(this);
	    fab3 = (FloatingActionButton)findViewById(R.id.fab3);
	    fab3.setOnClickListener(this);
	    fab4 = (FloatingActionButton)findViewById(R.id.fab4);
	    fab4.setOnClickListener(this);

	    //위치IDX 초기화
	 	VariableHandler.selectedPosition = 0;
	    //TEXT(SearchArea)초기화
	 	VariableHandler.areaSelectCode1 = "0000";
		VariableHandler.areaSelectCode2 = "0000";
		VariableHandler.areaSelectCode3 = "0000";
		VariableHandler.areaSelectCode4 = "0000";
	 	//유.무료 필터 초기화
		VariableHandler.prcieSelectCode1 = "0";
		VariableHandler.prcieSelectCode2 = "0";
		VariableHandler.prcieSelectCode3 = "0";
		VariableHandler.prcieSelectCode4 = "0";
		 
		// The first fetch uses the values set just above: tab index 0, every area code "0000",
		// every price code "0", and the language already held in VariableHandler.LanguageCode.
		GetNewSaleProduct();

		//언어설정을 불러와서 언어별로 뿌려줌
		LanguageChange();

		// The ad popup is skipped only when the stored pop_day equals the string from
		// FunctionHandler.getShortDateString and pop_open is "N". A missing key reads as "" and
		// never matches, so the ad list is fetched.
		String currentday = FunctionHandler.getShortDateString();
		 
		String pop_day = prefs.getString("pop_day1", "");
		String pop_open = prefs.getString("pop_open1", "");
		
		if (currentday.equals(pop_day) && pop_open.equals("N"))
		{

		}
		else
		{
			GetADListLoad();
		}
	}
	
	/**
	 * Shows a ProgressView and requests the product list for the current language. A "0000" reply
	 * is stored in VariableHandler.globalExhibitList and triggers the category request; a "0000"
	 * reply there is stored in VariableHandler.globalCategoryList and rebuilds the pager and tabs.
	 * Any other product reply shows the server message, and confirming it finishes the activity.
	 * Each call replaces progressView, so only the newest instance stays referenced.
	 */
	@SuppressWarnings("unchecked")
	public void GetNewSaleProduct()
	{
		progressView = new ProgressView(this);
		progressView.show();
		fab.close(false);
		
		// The numeric language code travels as its decimal string; for example, 2 becomes "2".
		GetNewSaleProductByAndroidHandler.instance.getNewSaleProductByAndroidHandler(this, String.valueOf(VariableHandler.LanguageCode),
				new GetNewSaleProductByAndroidHandler.AsyncResult()
		{
			@Override
			public void downLoadComplete()
			{
				String errorMessage = "";
				try
				{
					//<<예외처리>>
					//RetrunCode가 0000이(성공)이면
					if (GetNewSaleProductByAndroidHandler.instance.GetReturnCode().equals("0000"))
					{
						// The product list is stored before the category request starts, so both
						// global lists are set by the time the new adapter creates fragments.
						VariableHandler.globalExhibitList = GetNewSaleProductByAndroidHandler.instance.GetList();
						
						// An empty string is the only argument given to the category request
						// besides the context and callback.
						GetCategoryListHandler.instance.getCategoryListHandler(MainActivity.this, "", new GetCategoryListHandler.AsyncResult()
						{
							@Override
							public void downLoadComplete()
							{
								try
								{
									//<<예외처리>>
									//RetrunCode가 0000이(성공)이면
									if (GetCategoryListHandler.instance.GetReturnCode().equals("0000"))
									{
										VariableHandler.globalCategoryList = GetCategoryListHandler.instance.GetList();
										
										// Pager and tabs are looked up here rather than in
										// onCreate. Until the first success, tabs stays null,
										// which is why onRestoreInstanceState checks it.
										tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
										pager = (ViewPager) findViewById(R.id.pager);
								 	 
										adapter = new MyPagerAdapter(getSupportFragmentManager());
											          
										// A new adapter on each success, so the tabs are built
										// from the TITLES array in effect now.
										pager.setAdapter(adapter);
								               
										// 4 dp between pages, converted for the screen density;
										// for example, a density of 2.0 gives 8 px.
										final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
										pager.setPageMargin(pageMargin);
								               
										tabs.setShouldExpand(true);
										tabs.setViewPager(pager);
										changeColor(0xFFF4842D);

										// Reopens the tab stored in
										// VariableHandler.selectedPosition, so a refetch after a
										// filter or language change stays on the same tab.
										pager.setCurrentItem(VariableHandler.selectedPosition);
										// The listener is set on the strip, which passes the
										// pager's page events on to it.
										tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
										{
											@Override
											public void onPageScrollStateChanged(int state)
											{
											}
								        	   
											@Override
											public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
											{
											}
								        	   
											@Override
											public void onPageSelected(int position)
											{
								           	   //좌우 움직일때
												VariableHandler.selectedPosition = position;
												
												// After the shared index changes, both popups
												// refresh so their selection shows the new tab's
												// stored codes.
												popupArea.areaStatusUpdate();
												popupMenu.priceStatusUpdate();
											}
										});
									}
								}
								catch(Exception ex)
								{
									// Exceptions from the pager build are caught here, and the
									// finally below still hides the progress view.
									String errorMessage2 = ex.getMessage();
								}
								finally
								{
									// Runs when the category callback ends, whether the reply
									// succeeded, failed or threw.
									progressView.Unload();
								}
							}
						});
					}
					else
					{
						// A non-"0000" product reply shows the server's message, and confirming it
						// closes this activity.
						AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
						alert.setMessage(GetNewSaleProductByAndroidHandler.instance.GetReturnMessage());
						alert.setPositiveButton("확인", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								finish();
							}
						});
						alert.show();
					}
				}
				catch(Exception ex)
				{
					errorMessage = ex.getMessage();
				}
				finally
				{
					// Runs when the product callback ends, including on the success path once the
					// category request call has returned; the category callback also calls Unload.
					progressView.Unload();
				}
			}
		});
	}

  
	public void fabClicked(View view)
	{
	
	}
	
	/**
	 * Sets the strip's indicator color and records it for state saving. tabs must already be
	 * built, so the callers run after the pager build or check for null.
	 */
	private void changeColor(int newColor)
	{
		tabs.setIndicatorColor(newColor);
        currentColor = newColor;
	}
	
	public void onColorClicked(View v)
    {
        // The view's tag must be a color string such as "#FF0000"; Color.parseColor throws
        // IllegalArgumentException for anything else.
        int color = Color.parseColor(v.getTag().toString());
        changeColor(color);
    }
	
	/**
	 * Saves the indicator color, the drawer's own state and the active view id under the keys that
	 * onCreate and onRestoreInstanceState read.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState)
	{
        super.onSaveInstanceState(outState);
        outState.putInt("currentColor", currentColor);
        outState.putParcelable(STATE_MENUDRAWER, mMenuDrawer.saveState());
        outState.putInt(STATE_ACTIVE_VIEW_ID, mActiveViewId);
    }

	/**
	 * Returns true without inflating anything, so the options menu has no items of its own.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
  
	/**
	 * The home item is consumed here; every other id goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = true;
		
		switch (item.getItemId())
		{
			case android.R.id.home:
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		
		return ret;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		// getInt returns 0 when the key is missing.
		currentColor = savedInstanceState.getInt("currentColor");
		// tabs is only set after the first successful fetch, so a restore before that skips the
		// color instead of throwing.
		if (tabs != null)
			changeColor(currentColor);
		
		mMenuDrawer.restoreState(savedInstanceState.getParcelable(STATE_MENUDRAWER));
	}
       
	/**
	 * Supplies the pages. FragmentPagerAdapter keeps each created fragment in the FragmentManager
	 * and calls getItem only for positions that do not have one yet.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter
	{
		
		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// The field is read on each call, so titles requested after LanguageChange come from
			// the new array; position ranges from 0 to TITLES.length - 1 as bounded by getCount.
			return TITLES[position];
		}

		@Override
		public int getCount()
		{
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position)
		{
			// The position is the only argument, so it is how each fragment knows which tab it
			// sits on.
			return SuperAwesomeCardFragment.newInstance(position);
		}

	}
    
    /**
     * Fetches the ad list once at startup. A "0000" reply whose first entry has mainPopupPos1
     * equal to "Y" opens AdActivity with that entry's image and location "1". Any other code or
     * flag does nothing, and an empty list throws in get(0), which the catch below absorbs.
     */
    public void GetADListLoad()
    {
		GetADList1Handler.instance.getADList1Handler(this, new GetADList1Handler.AsyncResult()
		{
			@Override
			public void downLoadComplete()
			{
				try
				{
					String ADImage;
					
					if (GetADList1Handler.instance.GetReturnCode().equals("0000"))
					{
						ADImage = GetADList1Handler.instance.GetList().get(0).ADImage;
						
						if (GetADList1Handler.instance.GetList().get(0).mainPopupPos1.equals("Y"))
						{
							Intent Ad1 = new Intent(MainActivity.this, AdActivity.class);
				
							Ad1.putExtra("AdImage", ADImage);
							Ad1.putExtra("AdLocation", "1");
				
							startActivity(Ad1);
						}
					}
					else
					{

					}
				}
				catch(Exception ex)
				{
					String errorMessage = ex.getMessage();
				}
			}
		});
    }

	/**
	 * Relabels on every return to the screen, so a language or login change made while another
	 * screen was in front shows up; no fetch is repeated here.
	 */
	@Override
	public void onResume(){
		super.onResume();
		LanguageChange();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}

	/**
	 * Shows a short toast with the given text.
	 */
	private void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * One listener for every clickable view in both layouts, dispatched by view id. Drawer
	 * shortcuts close the floating menu and open the drawer with one section expanded. Navigation
	 * items close both and start another activity, and filter, view-mode and language items change
	 * shared state in VariableHandler and refetch through GetNewSaleProduct.
	 */
	@Override
	public void onClick(View v) {
		SharedPreferences prefs = getSharedPreferences("PrefConfig",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		switch (v.getId()) {
		
		case R.id.menuImageView:
			fab.close(false);
		    mMenuDrawer.openMenu(true);
			ScrollFirst();
			break;
		case R.id.catImageView:
			
			// listViewMode alternates between "0" and "1", with the icon switched to match, and
			// then the list is fetched again; any value other than "0" becomes "0".
			if (VariableHandler.listViewMode.equals("0"))
			{
				VariableHandler.listViewMode = "1";
				catImageView.setImageResource(R.drawable.ic_action_select_list);
			}
			else
			{
				VariableHandler.listViewMode = "0";
				catImageView.setImageResource(R.drawable.ic_action_select_big_list);
			}
			
			GetNewSaleProduct();
			break;
		// Opens the drawer with the language section expanded and the other two collapsed, then
		// scrolls the drawer to the top; fab3 does the same.
		case R.id.guideOnLanguageImageView:
			fab.close(false);
		    mMenuDrawer.openMenu(true);
		    Language_btn_sub.setVisibility(LinearLayout.VISIBLE);
		    btn1_more.setBackgroundResource(R.drawable.btn_more_close_blue);
			btn1_more.setChecked(true);
			MyGuide_btn_sub.setVisibility(LinearLayout.GONE);
			btnMyGuide_more.setBackgroundResource(R.drawable.btn_more);
			btnMyGuide_more.setChecked(false);
			CustomApply_btn_sub.setVisibility(LinearLayout.GONE);
	        btnCustomApply_more.setBackgroundResource(R.drawable.btn_more);
	        btnCustomApply_more.setChecked(false);
	        ScrollFirst();
			break;
		// All three area views open the area popup anchored at the area label.
		case R.id.AreaLayout:
		case R.id.dropdownImageView:
		case R.id.dropdownAreaTextView:
			popupArea.showLocation(R.id.dropdownAreaTextView);
			popupArea.areaStatusUpdate();
			break;
		// Opens the price popup anchored at the price label and refreshes it for the current tab.
		case R.id.listSortTextView:
			popupMenu.showLocation(R.id.listSortTextView);
			popupMenu.priceStatusUpdate();
			break;
		// Same steps as the language shortcut, with the My Guide section expanded instead.
		case R.id.fab1:
			fab.close(false);
		    mMenuDrawer.openMenu(true);
			MyGuide_btn_sub.setVisibility(LinearLayout.VISIBLE);
			btnMyGuide_more.setBackgroundResource(R.drawable.btn_more_close_blue);
			btnMyGuide_more.setChecked(true);
			Language_btn_sub.setVisibility(LinearLayout.GONE);
			btn1_more.setBackgroundResource(R.drawable.btn_more);
			btn1_more.setChecked(false);
			CustomApply_btn_sub.setVisibility(LinearLayout.GONE);
            btnCustomApply_more.setBackgroundResource(R.drawable.btn_more);
            btnCustomApply_more.setChecked(false);
            ScrollFirst();
			break;
		case R.id.fab3:
			fab.close(false);
		    mMenuDrawer.openMenu(true);
		    Language_btn_sub.setVisibility(LinearLayout.VISIBLE);
		    btn1_more.setBackgroundResource(R.drawable.btn_more_close_blue);
			btn1_more.setChecked(true);
			MyGuide_btn_sub.setVisibility(LinearLayout.GONE);
			btnMyGuide_more.setBackgroundResource(R.drawable.btn_more);
			btnMyGuide_more.setChecked(false);
			CustomApply_btn_sub.setVisibility(LinearLayout.GONE);
            btnCustomApply_more.setBackgroundResource(R.drawable.btn_more);
            btnCustomApply_more.setChecked(false);
            ScrollFirst();
			break;
		// Closes both menus and opens QuestionActivity, the same screen as the drawer's consult
		// entry.
		case R.id.fab4:
			fab.close(false);
			mMenuDrawer.closeMenu();
			
			Intent questionActivityfab1 = new Intent(this, QuestionActivity.class);
			
			startActivity(questionActivityfab1);
			break;
		// A non-empty SnsLoginChannel starts the login screen with method "logout", matching the
		// label that loginNickName builds.
		case R.id.btnLogin:
			fab.close(false);
			mMenuDrawer.closeMenu();
			
			Intent loginActivity = new Intent(this, SLoginActivity.class);
			
			if (!VariableHandler.SnsLoginChannel.equals(""))
				loginActivity.putExtra("method", "logout");
			
			startActivity(loginActivity);
			break;
		// Only closes the floating menu and the drawer.
		case R.id.btnSearch:
			fab.close(false);
			mMenuDrawer.closeMenu();
			break;
		// Accordion toggle: a checked toggle collapses its own section, and an unchecked one
		// expands it and collapses the other two. The drawer stays open.
		case R.id.btnMyGuide:
			fab.close(false);
			if (btnMyGuide_more.isChecked())
			{
			    MyGuide_btn_sub.setVisibility(LinearLayout.GONE);
				btnMyGuide_more.setBackgroundResource(R.drawable.btn_more);
				btnMyGuide_more.setChecked(false);
			}
			else
			{
				MyGuide_btn_sub.setVisibility(LinearLayout.VISIBLE);
				btnMyGuide_more.setBackgroundResource(R.drawable.btn_more_close_blue);
				btnMyGuide_more.setChecked(true);
				Language_btn_sub.setVisibility(LinearLayout.GONE);
				btn1_more.setBackgroundResource(R.drawable.btn_more);
				btn1_more.setChecked(false);
				CustomApply_btn_sub.setVisibility(LinearLayout.GONE);
	            btnCustomApply_more.setBackgroundResource(R.drawable.btn_more);
	            btnCustomApply_more.setChecked(false);
			}
			break;
		// This entry and the three after it request READ_PHONE_STATE first. The target screen
		// starts only in onPermissionGranted, and a denial shows a toast while TedPermission
		// offers a button to the settings.
		case R.id.btnChargeList:
			fab.close(false);
			mMenuDrawer.closeMenu();
			PermissionListener permissionlistener = new PermissionListener() {
			        @Override
			        public void onPermissionGranted() {
			        	Intent Activity = new Intent(MainActivity.this, MyGuideActivity.class);
						startActivity(Activity);
			        }

			        @Override
			        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
			            Toast.makeText(MainActivity.this, "전화걸기 및 관리 권한이 허용되지 않았습니다", Toast.LENGTH_SHORT).show();
			        }

			    };

		        // mainContext is this activity here, as set in onCreate.
		        TedPermission.with(mainContext)
		            .setPermissionListener(permissionlistener)
		            .setDeniedMessage("전화걸기 및 관리 권한이 허용되지 않았습니다.\n\n[설정] > [권한] 에서 권한을 허용하여 주십시오")
		            .setGotoSettingButtonText("설정")
		            .setPermissions(Manifest.permission.READ_PHONE_STATE)
		            .check();

			break;
		// Opens MyFreeGuideActivity after the same permission check.
		case R.id.btnFreeList:
			fab.close(false);
			mMenuDrawer.closeMenu();
			PermissionListener permissionlistener1 = new PermissionListener() {
			        @Override
			        public void onPermissionGranted() {
			        	Intent Activity = new Intent(MainActivity.this, MyFreeGuideActivity.class);
			    		startActivity(Activity);
			        }

			        @Override
			        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
			            Toast.makeText(MainActivity.this, "전화걸기 및 관리 권한이 허용되지 않았습니다", Toast.LENGTH_SHORT).show();
			        }

			    };

		        TedPermission.with(mainContext)
		            .setPermissionListener(permissionlistener1)
		            .setDeniedMessage("전화걸기 및 관리 권한이 허용되지 않았습니다.\n\n[설정] > [권한] 에서 권한을 허용하여 주십시오")
		            .setGotoSettingButtonText("설정")
		            .setPermissions(Manifest.permission.READ_PHONE_STATE)
		            .check();
			break;
		// Opens MyEventMainActivity after the same permission check.
		case R.id.btnMyCoupon:
			fab.close(false);
			mMenuDrawer.closeMenu();
			PermissionListener permissionlistener3 = new PermissionListener() {
			        @Override
			        public void onPermissionGranted() {
			        	Intent myEventMainActivity = new Intent(MainActivity.this, MyEventMainActivity.class);
						startActivity(myEventMainActivity);
			        }

			        @Override
			        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
			            Toast.makeText(MainActivity.this, "전화걸기 및 관리 권한이 허용되지 않았습니다", Toast.LENGTH_SHORT).show();
			        }

			    };

		        TedPermission.with(mainContext)
		            .setPermissionListener(permissionlistener3)
		            .setDeniedMessage("전화걸기 및 관리 권한이 허용되지 않았습니다.\n\n[설정] > [권한] 에서 권한을 허용하여 주십시오")
		            .setGotoSettingButtonText("설정")
		            .setPermissions(Manifest.permission.READ_PHONE_STATE)
		            .check();
			break;
		// Opens EventMainActivity after the same permission check.
		case R.id.btnMyEvent:
			fab.close(false);
			mMenuDrawer.closeMenu();
			
				PermissionListener permissionlistener2 = new PermissionListener() {
			        @Override
			        public void onPermissionGranted() {
			        	Intent EventActivity = new Intent(MainActivity.this, EventMainActivity.class);
			    		startActivity(EventActivity);
			        }

			        @Override
			        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
			            Toast.makeText(MainActivity.this, "전화걸기 및 관리 권한이 허용되지 않았습니다", Toast.LENGTH_SHORT).show();
			        }

			    };

		        TedPermission.with(mainContext)
		            .setPermissionListener(permissionlistener2)
		            .setDeniedMessage("전화걸기 및 관리 권한이 허용되지 않았습니다.\n\n[설정] > [권한] 에서 권한을 허용하여 주십시오")
		            .setGotoSettingButtonText("설정")
		            .setPermissions(Manifest.permission.READ_PHONE_STATE)
		            .check();
			break;
		// The same accordion toggle, for the language section.
		case R.id.btnLanguage:
			fab.close(false);
			if (btn1_more.isChecked())
			{
				Language_btn_sub.setVisibility(LinearLayout.GONE);
				btn1_more.setBackgroundResource(R.drawable.btn_more);
				btn1_more.setChecked(false);
			}
			else
			{
				Language_btn_sub.setVisibility(LinearLayout.VISIBLE);
				btn1_more.setBackgroundResource(R.drawable.btn_more_close_blue);
				btn1_more.setChecked(true);
				MyGuide_btn_sub.setVisibility(LinearLayout.GONE);
				btnMyGuide_more.setBackgroundResource(R.drawable.btn_more);
				btnMyGuide_more.setChecked(false);
				CustomApply_btn_sub.setVisibility(LinearLayout.GONE);
		        btnCustomApply_more.setBackgroundResource(R.drawable.btn_more);
		        btnCustomApply_more.setChecked(false);
			}
			break;
		// Each language button stores its index, relabels through LanguageChange before fetching
		// so the new adapter uses the new TITLES, and fetches the list for that language.
		case R.id.KorLanguage:
			fab.close(false);
			mMenuDrawer.closeMenu();
			
			VariableHandler.LanguageCode = TitleHandler.LANGUAGE_KOR_INDEX;
			LanguageChange();
			GetNewSaleProduct();
			break;
		case R.id.EngLanguage:
			fab.close(false);
			mMenuDrawer.closeMenu();
			
			VariableHandler.LanguageCode = TitleHandler.LANGUAGE_ENG_INDEX;
			LanguageChange();
			GetNewSaleProduct();
			break;
		case R.id.JpnLanguage:
			fab.close(false);
			mMenuDrawer.closeMenu();
			
			VariableHandler.LanguageCode = TitleHandler.LANGUAGE_JPN_INDEX;
			LanguageChange();
			GetNewSaleProduct();
			break;
		case R.id.ChnLanguage:
			fab.close(false);
			mMenuDrawer.closeMenu();
			
			VariableHandler.LanguageCode = TitleHandler.LANGUAGE_CHN_INDEX;
			LanguageChange();
			GetNewSaleProduct();
			break;
		// Flips the push setting between "0" and "1" in preferences, the shared variable and the
		// label; any other stored value is left unchanged. The drawer stays open.
		case R.id.btn_NotiPushEnabled:
			fab.close(false);
			
			if (VariableHandler.pushAlarm.equals("0"))
			{
				pushAlarmSave("1");
				VariableHandler.pushAlarm = "1";
				NotiPushEnableValue.setText("ON");
				NotiPushEnableValue.setTextColor(Color.parseColor(pushUseColor));
			}
			else if (VariableHandler.pushAlarm.equals("1"))
			{
				pushAlarmSave("0");
				VariableHandler.pushAlarm = "0";
				NotiPushEnableValue.setText("OFF");
				NotiPushEnableValue.setTextColor(Color.parseColor(pushNotUseColor));
			}
			
			break;
		// The same accordion toggle, for the customer support section.
		case R.id.btnCustomApply:
			fab.close(false);
			if (btnCustomApply_more.isChecked())
			{
			    CustomApply_btn_sub.setVisibility(LinearLayout.GONE);
				btnCustomApply_more.setBackgroundResource(R.drawable.btn_more);
				btnCustomApply_more.setChecked(false);
			}
			else
			{
				CustomApply_btn_sub.setVisibility(LinearLayout.VISIBLE);
				btnCustomApply_more.setBackgroundResource(R.drawable.btn_more_close_blue);
				btnCustomApply_more.setChecked(true);
				Language_btn_sub.setVisibility(LinearLayout.GONE);
				btn1_more.setBackgroundResource(R.drawable.btn_more);
				btn1_more.setChecked(false);
				MyGuide_btn_sub.setVisibility(LinearLayout.GONE);
				btnMyGuide_more.setBackgroundResource(R.drawable.btn_more);
				btnMyGuide_more.setChecked(false);
			}
			break;
		// The last three entries close both menus and start their screens without a permission
		// check.
		case R.id.btnAgreement:
			fab.close(false);
			mMenuDrawer.closeMenu();
			
			Intent agreeMentActivity = new Intent(this, AgreeMentActivity.class);
			
			startActivity(agreeMentActivity);
			break;
		case R.id.btnOpenlicenses:
			fab.close(false);
			mMenuDrawer.closeMenu();
			
			Intent openlicensesActivity = new Intent(this, OpenlicensesActivity.class);

            startActivity(openlicensesActivity);
            break;
		case R.id.btnConsult:
			fab.close(false);
			mMenuDrawer.closeMenu();
			
			Intent questionActivity = new Intent(this, QuestionActivity.class);

	        startActivity(questionActivity);
			break;
		}
	}
	
	/**
	 * Sets TITLES, the language check marks, every drawer label and the three floating button
	 * labels for VariableHandler.LanguageCode. A code that matches no case changes nothing. The
	 * tab strip shows new titles once the next successful fetch rebuilds the adapter.
	 */
	private void LanguageChange()
	{
		switch(VariableHandler.LanguageCode)
		{
		case TitleHandler.LANGUAGE_KOR_INDEX:
			// A new array is assigned to the field rather than edited in place; the adapter reads
			// the field, so later title lookups see it.
			TITLES = null;
			TITLES = new String[] { "전시", "미술관/갤러리", "박물관/홍보관", "관광지" };
			// Exactly one check mark is visible: the one beside the selected language.
			KorLanguageImageView.setVisibility(View.VISIBLE);
			EngLanguageImageView.setVisibility(View.GONE);
			JpnLanguageImageView.setVisibility(View.GONE);
			ChnLanguageImageView.setVisibility(View.GONE);
			settingTitleTextView.setText("설정");
			// With no SNS channel the plain login label is shown; otherwise loginNickName builds a
			// logout label that includes the nickname.
			loginTitleTextView.setText(VariableHandler.SnsLoginChannel.equals("") ? "로그인" : loginNickName());
			myGuideTitleTextView.setText("나의 가이드");
			chargeListTitleTextView.setText("유료컨텐츠내역");
			freeListTitleTextView.setText("무료컨텐츠내역");
			myCouponTitleTextView.setText("나의 쿠폰함");
			myEventTitleTextView.setText("이벤트");
			languageTitleTextView.setText("언어선택(Language)");
			notiPushTitleTextView.setText("푸쉬 알림 활성화");
			customApplyTitleTextView.setText("고객지원");
			agreementTitleTextView.setText("이용약관");
			openlicensesTitleTextView.setText("오픈소스 라이센스");
			consultTitleTextView.setText("1:1 문의하기");
			versionTitleTextView.setText("버전정보");
			fab1.setLabelText("나의 가이드");
			fab3.setLabelText("언어선택(Language)");
			fab4.setLabelText("1:1 문의하기");
			break;
		case TitleHandler.LANGUAGE_ENG_INDEX:
			TITLES = null;
			TITLES = new String[] { "Exhibition", "Gallery", "Museum", "Tourist Site" };
			KorLanguageImageView.setVisibility(View.GONE);
			EngLanguageImageView.setVisibility(View.VISIBLE);
			JpnLanguageImageView.setVisibility(View.GONE);
			ChnLanguageImageView.setVisibility(View.GONE);
			settingTitleTextView.setText("SETTING");
			loginTitleTextView.setText(VariableHandler.SnsLoginChannel.equals("") ? "Log In" : loginNickName());
			myGuideTitleTextView.setText("My Guide");
			chargeListTitleTextView.setText("Charge Contents List");
			freeListTitleTextView.setText("Free Contents List");
			myCouponTitleTextView.setText("My Coupon List");
			myEventTitleTextView.setText("Event List");
			languageTitleTextView.setText("Language Choice");
			notiPushTitleTextView.setText("Noti Push Enable");
			customApplyTitleTextView.setText("Customer Support");
			agreementTitleTextView.setText("Agreement");
			openlicensesTitleTextView.setText("OpenSourceLicense");
			consultTitleTextView.setText("Consult");
			versionTitleTextView.setText("Version");
			fab1.setLabelText("My Guide");
			fab3.setLabelText("Language Choice");
			fab4.setLabelText("Consult");
			break;
		case TitleHandler.LANGUAGE_JPN_INDEX:
			TITLES = null;
			TITLES = new String[] { "本展", "美術館", "博物館/広報館", "観光地" };
			KorLanguageImageView.setVisibility(View.GONE);
			EngLanguageImageView.setVisibility(View.GONE);
			JpnLanguageImageView.setVisibility(View.VISIBLE);
			ChnLanguageImageView.setVisibility(View.GONE);
			settingTitleTextView.setText("SETTING");
			loginTitleTextView.setText(VariableHandler.SnsLoginChannel.equals("") ? "ログイン" : loginNickName());
			myGuideTitleTextView.setText("マイガイド");
			chargeListTitleTextView.setText("Charge Contents List");
			freeListTitleTextView.setText("Free Contents List");
			myCouponTitleTextView.setText("クーポン");
			myEventTitleTextView.setText("イベント.");
			languageTitleTextView.setText("言語の選択");
			notiPushTitleTextView.setText("Noti Push Enable");
			customApplyTitleTextView.setText("Customer Support");
			agreementTitleTextView.setText("Agreement");
			openlicensesTitleTextView.setText("OpenSourceLicense");
			consultTitleTextView.setText("Consult");
			versionTitleTextView.setText("Version");
			fab1.setLabelText("マイガイド");
			fab3.setLabelText("言語の選択");
			fab4.setLabelText("Consult");
			break;
		case TitleHandler.LANGUAGE_CHN_INDEX:
			TITLES = null;
			TITLES = new String[] { "展示會", "美术馆", "博物馆/展览馆", "景点" };
			KorLanguageImageView.setVisibility(View.GONE);
			EngLanguageImageView.setVisibility(View.GONE);
			JpnLanguageImageView.setVisibility(View.GONE);
			ChnLanguageImageView.setVisibility(View.VISIBLE);
			settingTitleTextView.setText("SETTING");
			loginTitleTextView.setText(VariableHandler.SnsLoginChannel.equals("") ? "登录" : loginNickName());
			myGuideTitleTextView.setText("我的导游");
			chargeListTitleTextView.setText("Charge Contents List");
			freeListTitleTextView.setText("Free Contents List");
			myCouponTitleTextView.setText("礼品券");
			myEventTitleTextView.setText("促销活动");
			languageTitleTextView.setText("选择语言");
			notiPushTitleTextView.setText("Noti Push Enable");
			customApplyTitleTextView.setText("Customer Support");
			agreementTitleTextView.setText("Agreement");
			openlicensesTitleTextView.setText("OpenSourceLicense");
			consultTitleTextView.setText("Consult");
			versionTitleTextView.setText("Version");
			fab1.setLabelText("我的导游");
			fab3.setLabelText("选择语言");
			fab4.setLabelText("Consult");
			break;
		}
	}
	
	/**
	 * Reads this package's versionName into Version_code; a NameNotFoundException prints its stack
	 * trace and leaves the label unchanged.
	 */
	private void getVersion()
	{
		PackageManager manager = getPackageManager();

	    try 
	    {
	    	PackageInfo packInfo = manager.getPackageInfo(getPackageName(), 0);
	    	
	    	Version_code.setText(packInfo.versionName);
	    } 
	    catch (PackageManager.NameNotFoundException e)
	    {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Writes the value under p_app_main_pushAlarm with commit, which writes synchronously on the
	 * calling thread, and mirrors it into VariableHandler.pushAlarm.
	 */
	public void pushAlarmSave(String pushAlarm)
	{
		SharedPreferences prefs = getSharedPreferences("PrefConfig", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putString("p_app_main_pushAlarm", pushAlarm);
		
		editor.commit();
		
		VariableHandler.pushAlarm = pushAlarm;
	}
	
	/**
	 * Unregisters from ActivityManager, pairing with addActivity in onCreate.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		am.removeActivity(this);
	}
	
	/**
	 * Asks for confirmation using the SDK's string resources, and on yes sends the unlink request.
	 * All four outcomes (failure, closed session, not signed up, success) end by finishing every
	 * registered activity. The dialog is dismissed once the request call returns.
	 */
	private void onKakaoUnlink()
	{
		final String appendMessage = getString(R.string.com_kakao_confirm_unlink);

		new AlertDialog.Builder(this).setMessage(appendMessage)
				.setPositiveButton(getString(R.string.com_kakao_ok_button), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UserManagement.requestUnlink(new UnLinkResponseCallback() {
							@Override
							public void onFailure(ErrorResult errorResult) {
								Logger.e(errorResult.toString());
								am.finishAllActivity();
							}

							@Override
							public void onSessionClosed(ErrorResult errorResult) {
								am.finishAllActivity();
							}

							@Override
							public void onNotSignedUp() {
								am.finishAllActivity();
							}

							@Override
							public void onSuccess(Long userId) {
								am.finishAllActivity();
							}
						});
						dialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.com_kakao_cancel_button), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Animates the drawer's scroll view back to its top, so a drawer opened from a shortcut starts
	 * at its first entries.
	 */
	public void ScrollFirst()
	{
		infoScrollView.smoothScrollTo(0,0);
	}
	
	/**
	 * Shows a withdrawal confirmation in the current language; only the positive button calls
	 * SetMemberWithdraw. A language code that matches no case shows nothing.
	 */
	@SuppressWarnings("unused")
	private void memberOut()
    {
    	switch(VariableHandler.LanguageCode)
        {
        case TitleHandler.LANGUAGE_KOR_INDEX:
        	AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        alert.setMessage("회원을 탈퇴하시겠습니까? 탈퇴하시면 유료구매한 내역은 소멸됩니다.\n\n서비스에 만족을 드리지 못해 대단히 죄송합니다.\n보다 좋은 서비스로 다음에 다시 뵐 수 있도록 최선을 다 하겠습니다.");
	        alert.setPositiveButton("네. 탈퇴합니다.", new DialogInterface.OnClickListener() 
	        {
	        	@Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	        		SetMemberWithdraw();
	                dialog.dismiss();
	            }
	        });
	
	        alert.setNegativeButton("아니오", new DialogInterface.OnClickListener() 
	        {
	        	@Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	                dialog.dismiss(); //닫기
	            }
	        });
	        
	        alert.show();
        	break;
        case TitleHandler.LANGUAGE_ENG_INDEX:
        	AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
	        alert1.setMessage("Do you wish to withdraw? If you withdraw, the content that you purchased will disappear.\n\nWe are sorry for not being able to satisfy you with our service.\nWe will do our best to provide you with better service the next time you come back.");
	        alert1.setPositiveButton("Yes. I withdraw.", new DialogInterface.OnClickListener() 
	        {
	        	@Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	        		SetMemberWithdraw();
	                dialog.dismiss();
	            }
	        });
	
	        alert1.setNegativeButton("No.", new DialogInterface.OnClickListener() 
	        {
	        	@Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	                dialog.dismiss(); //닫기
	            }
	        });
	        
	        alert1.show();
        	break;
        case TitleHandler.LANGUAGE_JPN_INDEX:
        	AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
	        alert2.setMessage("退会しますか。退会すると、有料で購入したアイテムは消滅します。\n\n弊社のサービスにご満足いただけず、大変申し訳ございません。\nより良いサービスで再びお目にかかれるよう、最善を尽くします。");
	        alert2.setPositiveButton("はい。退会します。", new DialogInterface.OnClickListener() 
	        {
	        	@Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	        		SetMemberWithdraw();
	                dialog.dismiss();
	            }
	        });
	
	        alert2.setNegativeButton("いいえ.", new DialogInterface.OnClickListener() 
	        {
	        	@Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	                dialog.dismiss(); //닫기
	            }
	        });
	        
	        alert2.show();
        	break;
        case TitleHandler.LANGUAGE_CHN_INDEX:
        	AlertDialog.Builder alert3 = new AlertDialog.Builder(this);
	        alert3.setMessage("您要退出会员吗？退出后，已购买的明细将被作废。\n\n很抱歉我们的服务未能满足您的要求。\n我们将竭尽全力以更好的服务再次与您见面。");
	        alert3.setPositiveButton("是的。我要退出。", new DialogInterface.OnClickListener() 
	        {
	        	@Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	        		SetMemberWithdraw();
	                dialog.dismiss();
	            }
	        });
	
	        alert3.setNegativeButton("否.", new DialogInterface.OnClickListener() 
	        {
	        	@Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	                dialog.dismiss(); //닫기
	            }
	        });
	        
	        alert3.show();
        	break;
        }
    }
	
	/**
	 * Sends the withdrawal request behind a ProgressView. On "0000" it blanks the stored login
	 * keys, sets autologin to "0", mirrors that into VariableHandler and shows a localized toast.
	 * Other codes show the server message in a dialog titled with the app name, and the finally
	 * hides the progress view in every case.
	 */
	private void SetMemberWithdraw()
    {
    	progressView = new ProgressView(this);
		progressView.show();
		
		SetMemberWithdrawHandler.instance.setMemberWithdrawHandler(this, "", new SetMemberWithdrawHandler.AsyncResult()
		{
			@Override
			public void downLoadComplete()
			{
				String errorMessage = "";
				
				try
				{
					//<<예외처리>>
					//RetrunCode가 0000이(성공)이면
					if (SetMemberWithdrawHandler.instance.GetReturnCode().equals("0000"))
					{
						SharedPreferences prefs = getSharedPreferences("PrefConfig", MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						
						// The preference keys are blanked and committed first, then the matching
						// fields in VariableHandler below.
						editor.putString("p_memberID", "");
						editor.putString("p_snsLoginidentifier", "");
					    editor.putString("p_snsLoginEmail", "");
					    editor.putString("p_snsLoginChannel", "");
					    editor.putString("p_snsNickName", "");
					    editor.putString("p_snsProfileImage", "");
					    editor.putString("p_snsAge", "");
					    editor.putString("p_snsGender", "");
					    editor.putString("p_app_main_autoLogin", "0"); //1회원/0비회원
						
						editor.commit();
						
						VariableHandler.SnsLoginidentifier = "";//데이터 바로 적용
						VariableHandler.SnsLoginEmail = "";//데이터 바로 적용
						VariableHandler.SnsLoginChannel = "";//데이터 바로 적용
						VariableHandler.SnsNickName = "";//데이터 바로 적용
						VariableHandler.SnsProfileImage = "";//데이터 바로 적용
						VariableHandler.SnsAge = "";//데이터 바로 적용
						VariableHandler.SnsGender = "";//데이터 바로 적용
						VariableHandler.autoLogin = "0";
						
						// The toast uses mainContext; a language code that matches no case shows
						// no toast.
						switch(VariableHandler.LanguageCode)
                        {
                        case TitleHandler.LANGUAGE_KOR_INDEX:
                        	Toast.makeText(MainActivity.mainContext, "회원 탈퇴 처리되었습니다.", Toast.LENGTH_SHORT).show();
                        	break;
                        case TitleHandler.LANGUAGE_ENG_INDEX:
                        	Toast.makeText(MainActivity.mainContext, "You have withdrawn from the membership.", Toast.LENGTH_SHORT).show();
                        	break;
                        case TitleHandler.LANGUAGE_JPN_INDEX:
                        	Toast.makeText(MainActivity.mainContext, "会員退会が処理されました。", Toast.LENGTH_SHORT).show();
                        	break;
                        case TitleHandler.LANGUAGE_CHN_INDEX:
                        	Toast.makeText(MainActivity.mainContext, "已完成会员退出处理。", Toast.LENGTH_SHORT).show();
                        	break;
                        }
					}
					else
					{
						// A failed reply leaves the stored login untouched and only shows the
						// message.
						AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
						alert.setTitle(R.string.app_name);
						alert.setMessage(SetMemberWithdrawHandler.instance.GetReturnMessage());
						alert.setPositiveButton("확인", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
						
						alert.show();
					}
				}
				catch(Exception ex)
				{
					errorMessage = ex.getMessage();
				}
				finally
				{
					progressView.Unload();
				}
			}
		});
    }
	
	/**
	 * Builds a logout label with the nickname in parentheses; for example, English with nickname
	 * "abc" gives "Log Out(abc)". Returns "" for a language code that matches no case.
	 */
	private String loginNickName()
	{
        String msg = "";
        
        switch(VariableHandler.LanguageCode)
        {
        case TitleHandler.LANGUAGE_KOR_INDEX:
        	msg = "로그아웃(" + VariableHandler.SnsNickName + ")";
        	break;
        case TitleHandler.LANGUAGE_ENG_INDEX:
        	msg = "Log Out(" + VariableHandler.SnsNickName + ")";
        	break;
        case TitleHandler.LANGUAGE_JPN_INDEX:
        	msg = "ログアウト(" + VariableHandler.SnsNickName + ")";
        	break;
        case TitleHandler.LANGUAGE_CHN_INDEX:
        	msg = "退出(" + VariableHandler.SnsNickName + ")";
        	break;
        }
        
        return msg;
	}
	
	/**
	 * The eight area picks write the fixed codes "0000" to "0007" into the current tab's slot,
	 * areaSelectCode1 to areaSelectCode4 for selectedPosition 0 to 3, then set the label and
	 * refetch. This one stores "0000". A position outside 0 to 3 changes no slot but still updates
	 * the label and refetches.
	 */
	public void areaClick1()
	{
		if (VariableHandler.selectedPosition == 0)
		{
			//전시
	    	VariableHandler.areaSelectCode1 = "0000";
	    }
		else if (VariableHandler.selectedPosition == 1)
		{
			//미술관
			VariableHandler.areaSelectCode2 = "0000";
		}
		else if (VariableHandler.selectedPosition == 2)
		{
			//박물관
			VariableHandler.areaSelectCode3 = "0000";
		}
		else if (VariableHandler.selectedPosition == 3)
		{
			//관광지
			VariableHandler.areaSelectCode4 = "0000";
		}
		
		// The label changes before the fetch. The fetch reopens the pager on selectedPosition, so
		// the tab whose code just changed stays in view.
		dropdownAreaTextView.setText("전국");
      	GetNewSaleProduct();
	}
	
	/**
	 * Stores "0001" in the current tab's area slot; for example, on tab 2 areaSelectCode3 becomes
	 * "0001".
	 */
	public void areaClick2()
	{
		if (VariableHandler.selectedPosition == 0)
		{
			//전시
	    	VariableHandler.areaSelectCode1 = "0001";
	    }
		else if (VariableHandler.selectedPosition == 1)
		{
			//미술관
			VariableHandler.areaSelectCode2 = "0001";
		}
		else if (VariableHandler.selectedPosition == 2)
		{
			//박물관
			VariableHandler.areaSelectCode3 = "0001";
		}
		else if (VariableHandler.selectedPosition == 3)
		{
			//관광지
			VariableHandler.areaSelectCode4 = "0001";
		}
		
		dropdownAreaTextView.setText("서울");
      	GetNewSaleProduct();
	}
	
	/**
	 * Stores "0002" in the current tab's area slot, then relabels and refetches.
	 */
	public void areaClick3()
	{
		if (VariableHandler.selectedPosition == 0)
		{
			//전시
	    	VariableHandler.areaSelectCode1 = "0002";
	    }
		else if (VariableHandler.selectedPosition == 1)
		{
			//미술관
			VariableHandler.areaSelectCode2 = "0002";
		}
		else if (VariableHandler.selectedPosition == 2)
		{
			//박물관
			VariableHandler.areaSelectCode3 = "0002";
		}
		else if (VariableHandler.selectedPosition == 3)
		{
			//관광지
			VariableHandler.areaSelectCode4 = "0002";
		}
		
		dropdownAreaTextView.setText("경기.인천");
      	GetNewSaleProduct();
	}
	
	/**
	 * Stores "0003" in the current tab's area slot, then relabels and refetches.
	 */
	public void areaClick4()
	{
		if (VariableHandler.selectedPosition == 0)
		{
			//전시
	    	VariableHandler.areaSelectCode1 = "0003";
	    }
		else if (VariableHandler.selectedPosition == 1)
		{
			//미술관
			VariableHandler.areaSelectCode2 = "0003";
		}
		else if (VariableHandler.selectedPosition == 2)
		{
			//박물관
			VariableHandler.areaSelectCode3 = "0003";
		}
		else if (VariableHandler.selectedPosition == 3)
		{
			//관광지
			VariableHandler.areaSelectCode4 = "0003";
		}
		
		dropdownAreaTextView.setText("대전.충청.강원");
		GetNewSaleProduct();
	}
	
	/**
	 * Stores "0004" in the current tab's area slot, then relabels and refetches.
	 */
	public void areaClick5()
	{
		if (VariableHandler.selectedPosition == 0)
		{
			//전시
	    	VariableHandler.areaSelectCode1 = "0004";
	    }
		else if (VariableHandler.selectedPosition == 1)
		{
			//미술관
			VariableHandler.areaSelectCode2 = "0004";
		}
		else if (VariableHandler.selectedPosition == 2)
		{
			//박물관
			VariableHandler.areaSelectCode3 = "0004";
		}
		else if (VariableHandler.selectedPosition == 3)
		{
			//관광지
			VariableHandler.areaSelectCode4 = "0004";
		}
		
		dropdownAreaTextView.setText("대구.경북");
      	GetNewSaleProduct();
	}
	
	/**
	 * Stores "0005" in the current tab's area slot, then relabels and refetches.
	 */
	public void areaClick6()
	{
		if (VariableHandler.selectedPosition == 0)
		{
			//전시
	    	VariableHandler.areaSelectCode1 = "0005";
	    }
		else if (VariableHandler.selectedPosition == 1)
		{
			//미술관
			VariableHandler.areaSelectCode2 = "0005";
		}
		else if (VariableHandler.selectedPosition == 2)
		{
			//박물관
			VariableHandler.areaSelectCode3 = "0005";
		}
		else if (VariableHandler.selectedPosition == 3)
		{
			//관광지
			VariableHandler.areaSelectCode4 = "0005";
		}
		
		dropdownAreaTextView.setText("부산.경남");
      	GetNewSaleProduct();
	}
	
	/**
	 * Stores "0006" in the current tab's area slot, then relabels and refetches.
	 */
	public void areaClick7()
	{
		if (VariableHandler.selectedPosition == 0)
		{
			//전시
	    	VariableHandler.areaSelectCode1 = "0006";
	    }
		else if (VariableHandler.selectedPosition == 1)
		{
			//미술관
			VariableHandler.areaSelectCode2 = "0006";
		}
		else if (VariableHandler.selectedPosition == 2)
		{
			//박물관
			VariableHandler.areaSelectCode3 = "0006";
		}
		else if (VariableHandler.selectedPosition == 3)
		{
			//관광지
			VariableHandler.areaSelectCode4 = "0006";
		}
		
		dropdownAreaTextView.setText("광주.전라.제주");
      	GetNewSaleProduct();
	}
	
	/**
	 * Stores "0007" in the current tab's area slot, then relabels and refetches.
	 */
	public void areaClick8()
	{
		if (VariableHandler.selectedPosition == 0)
		{
			//전시
	    	VariableHandler.areaSelectCode1 = "0007";
	    }
		else if (VariableHandler.selectedPosition == 1)
		{
			//미술관
			VariableHandler.areaSelectCode2 = "0007";
		}
		else if (VariableHandler.selectedPosition == 2)
		{
			//박물관
			VariableHandler.areaSelectCode3 = "0007";
		}
		else if (VariableHandler.selectedPosition == 3)
		{
			//관광지
			VariableHandler.areaSelectCode4 = "0007";
		}
		
		dropdownAreaTextView.setText("기타지역");
      	GetNewSaleProduct();
	}
	
	/**
	 * Public setter for the price label; it does not change any code or refetch.
	 */
	public void listSortText(String str)
	{
		listSortTextView.setText(str);
	}

	/**
	 * Public setter for the static area label; it does not change any code or refetch.
	 */
	public void dropdownAreaText(String str)
	{
		dropdownAreaTextView.setText(str);
	}
	
	/**
	 * The three price picks write "0", "1" or "2" into prcieSelectCode1 to prcieSelectCode4 for
	 * the current tab, then set the label and refetch. This one stores "0", the same value
	 * onCreate resets every tab to.
	 */
	public void priceClick1()
	{
		if (VariableHandler.selectedPosition == 0)
		{
			//전시
			VariableHandler.prcieSelectCode1 = "0";
		}
		else if (VariableHandler.selectedPosition == 1)
		{
			//미술관
			VariableHandler.prcieSelectCode2 = "0";
		}
		else if (VariableHandler.selectedPosition == 2)
		{
			//박물관
			VariableHandler.prcieSelectCode3 = "0";
		}
		else if (VariableHandler.selectedPosition == 3)
		{
			//관광지
			VariableHandler.prcieSelectCode4 = "0";
		}
		
		listSortTextView.setText("유.무료");
		GetNewSaleProduct();
	}
	
	/**
	 * Stores "1" in the current tab's price slot, then relabels and refetches.
	 */
	public void priceClick2()
	{
		if (VariableHandler.selectedPosition == 0)
		{
			//전시
			VariableHandler.prcieSelectCode1 = "1";
		}
		else if (VariableHandler.selectedPosition == 1)
		{
			//미술관
			VariableHandler.prcieSelectCode2 = "1";
		}
		else if (VariableHandler.selectedPosition == 2)
		{
			//박물관
			VariableHandler.prcieSelectCode3 = "1";
		}
		else if (VariableHandler.selectedPosition == 3)
		{
			//관광지
			VariableHandler.prcieSelectCode4 = "1";
		}
		
		listSortTextView.setText("유료");
		GetNewSaleProduct();
	}
	
	/**
	 * Stores "2" in the current tab's price slot, then relabels and refetches.
	 */
	public void priceClick3()
	{
		if (VariableHandler.selectedPosition == 0)
		{
			//전시
			VariableHandler.prcieSelectCode1 = "2";
		}
		else if (VariableHandler.selectedPosition == 1)
		{
			//미술관
			VariableHandler.prcieSelectCode2 = "2";
		}
		else if (VariableHandler.selectedPosition == 2)
		{
			//박물관
			VariableHandler.prcieSelectCode3 = "2";
		}
		else if (VariableHandler.selectedPosition == 3)
		{
			//관광지
			VariableHandler.prcieSelectCode4 = "2";
		}
		
		listSortTextView.setText("무료");
		GetNewSaleProduct();
	}
	
	/**
	 * The only dialog in this class given this listener is the exit dialog in AppExitDialog, so
	 * the cast holds for it. A return code of "0000" finishes every registered activity; any other
	 * code leaves the user on this screen.
	 */
	@Override
    public void onDismiss(DialogInterface dialog)
	{
		AppExitDialogProc appExitDialogProc = (AppExitDialogProc) dialog;
		
		if (appExitDialogProc.GetReturnCode().equals("0000"))
		{
			am.finishAllActivity();
		}
    }
	
	/**
	 * Fetches the ad list and shows the exit dialog only when the code is "0000" and the first
	 * ad's mainPopupPos1 is "Y". In every other case the two-press exit is armed.
	 */
	public void AppExitDialog()
	{
		// A new ProgressView covers the ad list request, and the finally below hides it whichever
		// branch runs.
		progressView = new ProgressView(this);
		progressView.show();
		
		GetADList1Handler.instance.getADList1Handler(this, new GetADList1Handler.AsyncResult()
		{
			@Override
			public void downLoadComplete()
			{
				try
				{
					String ADImage;
					
					if (GetADList1Handler.instance.GetReturnCode().equals("0000"))
					{
						// get(0) throws on an empty list. The catch below absorbs it, so no dialog
						// appears and the exit window does not open.
						ADImage = GetADList1Handler.instance.GetList().get(0).ADImage;
						
						if (GetADList1Handler.instance.GetList().get(0).mainPopupPos1.equals("Y"))
						{
							// The activity is passed for both constructor arguments, together with
							// the first ad's image.
							AppExitDialogProc appExitDialogProc = new AppExitDialogProc(MainActivity.this, MainActivity.this, ADImage);
			                appExitDialogProc.setOnDismissListener(MainActivity.this);
			                appExitDialogProc.show();
						}
						else
						{
							// Opens the exit window: sets the flag, records the time, shows the
							// hint and starts the expiry timer, so a back press within 2000 ms
							// finishes the activity.
							mIsBackKeyPressed = true;
							mCurrentTimeInMillis = Calendar.getInstance().getTimeInMillis();
							Toast.makeText(MainActivity.this, "뒤로 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
							startTimer();
						}
					}
					else
					{
						// A non-"0000" reply opens the same exit window as the branch above.
						mIsBackKeyPressed = true;
						mCurrentTimeInMillis = Calendar.getInstance().getTimeInMillis();
						Toast.makeText(MainActivity.this, "뒤로 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
						startTimer();
					}
				}
				catch(Exception ex)
				{
					String errorMessage = ex.getMessage();
				}
				finally
				{
					progressView.Unload();
				}
			}
		});
	}
}
