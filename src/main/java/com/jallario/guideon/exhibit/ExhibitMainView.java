/*
 * Shows the detail screen for one exhibit: a header with a top image and facts, a bar of three
 * tabbed pages below it, and buttons to buy or play the exhibit's audio guide, share it, open its
 * homepage or dial its number. The exhibit and its articles come in through the static SetData,
 * which must run before the activity starts; onCreate then asks for phone-state permission and
 * fetches the purchase list by device or by member. isSaledSet labels the payment button from that
 * list, and a click on it runs isSaled, which opens the local player or the guide screen, or
 * starts a free sale or the payment flow. The pages report their scrolling back through
 * ScrollTabHolder, and scrollHeader moves the header and image to match. The guide screen (request
 * 1) and the payment screen (request 2) close this screen when they return RESULT_OK.
 */
package com.jallario.guideon.exhibit;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.jallario.guideon.R;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;
import com.jallario.guideon.data.Exhibit;
import com.jallario.guideon.data.Guide;
import com.jallario.guideon.data.Payment;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.guide.GuideMainView;
import com.jallario.guideon.guide.MyFreeGuideActivity;
import com.jallario.guideon.guide.MyGuideActivity;
import com.jallario.guideon.play.MediaSessionPlayActivity;
import com.jallario.guideon.play.PlayActivity;
import com.jallario.guideon.play.RemotePlayActivity;
import com.jallario.guideon.protocol.GetCurrenServerTimeHandler;
import com.jallario.guideon.protocol.GetMobileArticleHandler;
import com.jallario.guideon.protocol.GetMobilePaymentTypeListHandler;
import com.jallario.guideon.protocol.GetNewMySaleByDeviceIDListHandler;
import com.jallario.guideon.protocol.GetNewMySaleByMemIDListHandler;
import com.jallario.guideon.protocol.SetSaleMobileHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the ScrollTabHolder for every page, so a page's list or scroll view can move the shared
 * header, and as the one click listener for all buttons. onClick tells the buttons apart by view
 * id.
 */
public class ExhibitMainView extends FragmentActivity implements ScrollTabHolder, View.OnClickListener {

    public static final String TAG = ExhibitMainView.class.getSimpleName();

    /**
     * Bundle keys that keep the header and image offsets across recreation, so the header stays
     * where the user left it.
     */
    private final static String HEADER_TRANSLATION_Y = "header_translation_y";
    private final static String IMAGE_TRANSLATION_Y = "image_translation_y";

    /**
     * Set by SetData and read with no null check throughout. It is static so the static
     * ViewPagerAdapter can pass it to its pages.
     */
    private static Exhibit selectedExhibit;
    /**
     * The first guide in guideList that matches the exhibit and is not cancelled. isSaled sets it,
     * and getArticleLoad and deleteProc read it. Being static, it keeps its value across instances
     * of this screen.
     */
    private static Guide selectedGuide;
    /**
     * The first guide matching company and product whatever its Cancel flag. isSaledSet uses it
     * only to choose the payment button label.
     */
    private static Guide selectedGuide1;
    /**
     * Article list from SetData. The adapter hands it to the list page, and isSaled uses its first
     * entry to find the downloaded audio file.
     */
    private static List<Article> selectedArticleList;

    /**
     * Purchase list from the latest successful purchase query. It stays null until that query
     * answers with code "0000". A null list makes both isSaled and isSaledSet skip the search and
     * go straight to their matched branch.
     */
    private List<Guide> guideList;

    private Context mContext;

    /**
     * Page count, fixed at 3 by initValues. It is also the offscreen page limit and the holder
     * count that onPageSelected waits for.
     */
    private int mNumFragments;
    /**
     * Lowest header translation, always zero or below, computed in initValues. scrollHeader clamps
     * at it so the header never moves further up than this.
     */
    private int mMinHeaderTranslation;
    private View mHeader;
    private ViewPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private CustomSlidingTabIndicator mNavigBar;
    private ImageView mTopImage;
    /**
     * Full header height. getScrollY adds it once the list's first visible row is past index 0.
     */
    private int mHeaderHeight;
    private int mMinHeaderHeight;

    private int mScrollState;

    /**
     * Universal Image Loader singleton, used once to load the exhibit body image into the top
     * image view.
     */
    protected ImageLoader imageLoader;

    // back button
    private ImageView previousImageView;
    // paging hearder name
    private static String AboutPageTitle = "";
    /**
     * Tab titles for pages 0, 1 and 2. They are static because the static adapter's getPageTitle
     * reads them. LanguageChange writes them before setupAdapter attaches the tab bar.
     */
    private static String ListPageTitle = "";
    private static String NoticePageTitle = "";
    private ImageView btnproductHomepage;
    private ImageView btnproductTel;

    /**
     * Today's date string from FunctionHandler. isSaledSet compares it with SaleEndDate to spot
     * the last day of sale.
     */
    private String currentDate = "";

    /**
     * Each request method replaces this with a new ProgressView before showing it. A callback's
     * finally block hides whichever instance the field holds when that callback runs.
     */
    private ProgressView progressView;

    private RelativeLayout paymentbtnLayout;
    private Button paymentbtn;

    private Button ticketpaymentbtn;
    private ImageView shareImageView;

    private TextView titleTextView;

    /**
     * Result of the latest isSaleEnd call. That method both sets and returns it.
     */
    private boolean saleEnd = false;

    private TextView productspot;

    private TextView productName;

    private TextView productPeriod;

    private TextView productPrice;

    private TextView productHomepage;

    private TextView productTel;
    /**
     * The order of steps matters. Views are bound and the payment layout stays hidden until the
     * purchase list arrives. A progress view covers the screen until that list's callback hides
     * it. initValues runs before the header dimensions are used, and LanguageChange runs before
     * setupAdapter so the tabs get their titles. selectedExhibit is dereferenced right away, so
     * SetData must have been called first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exhibit_main_view);

        mContext = this;

        // back button
        titleTextView= (TextView)findViewById(R.id.titleTextView);

        previousImageView = (ImageView)findViewById(R.id.previousImageView);
        previousImageView.setOnClickListener(this);

        // exhibit paymenet button
        paymentbtnLayout = (RelativeLayout)findViewById(R.id.paymentbtnLayout);
        // isSaledSet makes this layout visible once a purchase list has come back with code
        // "0000".
        paymentbtnLayout.setVisibility(View.GONE);

        paymentbtn = (Button)findViewById(R.id.paymentbtn);
        paymentbtn.setOnClickListener(this);
        progressView = new ProgressView(this);
        // Hidden in the finally block of either purchase-list callback. If the permission is
        // denied, the activity finishes instead.
        progressView.show();

        // Ted Permission Check
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // 사용자가 전시의 사운드 가이드를 구매 했는지 검사
                if( selectedExhibit.BaseCourseFee == 0){
                    // 무료인경우에 서버에서 가져올때
                    GetNewMySaleByDeviceIDListHandler.instance.getNewMySaleByDeviceIDListHandler(mContext, FunctionHandler.GetIMEI(mContext), "",
                            selectedExhibit.CompanyCode, selectedExhibit.ProductId, new GetNewMySaleByDeviceIDListHandler.AsyncResult() {
                                @Override
                                public void downLoadComplete() {
                                    try {
                                        // "0000" is the success code that every server handler in
                                        // this file checks. Any other code shows the server's
                                        // message in a dialog, and the payment button stays
                                        // hidden.
                                        if( GetNewMySaleByDeviceIDListHandler.instance.GetReturnCode().equals("0000")){
                                            guideList= GetNewMySaleByDeviceIDListHandler.instance.GetList();
                                            //@@ 부분유료 무료 단말검사 로직 추가에 따른
                                            isSaledSet();
                                        } else {
                                            AlertDialog.Builder alert = new AlertDialog.Builder(ExhibitMainView.this);
                                            alert.setMessage(GetNewMySaleByDeviceIDListHandler.instance.GetReturnMessage());
                                            alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            alert.show();
                                        }
                                    }
                                    catch(Exception e){
                                        // An exception while reading the response is dropped, but
                                        // the finally block below still hides the progress view.
                                        e.getMessage();
                                    }
                                    finally {
                                        progressView.Unload();
                                    }
                                }
                            });
                }
                else{
                    GetNewMySaleByMemIDListHandler.instance.getNewMySaleByMemIDListHandler(mContext, FunctionHandler.GetIMEI(mContext), "",
                            selectedExhibit.CompanyCode, selectedExhibit.ProductId, new GetNewMySaleByMemIDListHandler.AsyncResult() {
                                @Override
                                public void downLoadComplete() {
                                    try {
                                        if( GetNewMySaleByMemIDListHandler.instance.GetReturnCode().equals("0000")){
                                            guideList= GetNewMySaleByMemIDListHandler.instance.GetList();
                                            //@@ 부분유료 무료 단말검사 로직 추가에 따른
                                            isSaledSet();
                                        } else {
                                            AlertDialog.Builder alert = new AlertDialog.Builder(ExhibitMainView.this);
                                            alert.setMessage(GetNewMySaleByMemIDListHandler.instance.GetReturnMessage());
                                            alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            alert.show();
                                        }
                                    }
                                    catch(Exception e){
                                        e.getMessage();
                                    }
                                    finally {
                                        progressView.Unload();
                                    }
                                }
                            });
                }
                // 전시 팝업여부가 활성화 된 경우에
                if( selectedExhibit.PopUPYN.equals("Y") && isSaleEnd() == false){
                    PopMessageDialog popMessageDialog = new PopMessageDialog(ExhibitMainView.this);
                    popMessageDialog.SetPopMessage(selectedExhibit.PopUPMessage);
                    popMessageDialog.show();
                }
            }
            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                // Without phone-state permission this screen cannot query purchases, so it shows a
                // toast and closes.
                Toast.makeText(ExhibitMainView.this, "전화걸기 및 관리 권한이 허용되지 않았습니다", Toast.LENGTH_SHORT).show();
                finish();
            }
        };

        // TedPermission reports through the listener above, which may run after onCreate returns.
        // Nothing later in onCreate depends on that result.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("전화걸기 및 관리 권한이 허용되지 않았습니다.\n\n[설정] > [권한] 에서 권한을 허용하여 주십시오")
                .setGotoSettingButtonText("설정")
                .setPermissions(Manifest.permission.READ_PHONE_STATE)
                .check();
        // end check;

        // ticket buy
        ticketpaymentbtn = (Button)findViewById(R.id.ticketpaymentbtn);
        ticketpaymentbtn.setOnClickListener(this);
        // 판매 유무에 따른
        if(selectedExhibit.TicketSale.equals("N")) {
            ticketpaymentbtn.setVisibility(View.GONE);
        } else {
            ticketpaymentbtn.setVisibility(View.VISIBLE);
        }
        // share icon
        shareImageView = (ImageView)findViewById(R.id.shareImageView);
        shareImageView.setOnClickListener(this);

        initValues();

        mTopImage = (ImageView) findViewById(R.id.image);

        // Create global configuration and initialize ImageLoader with this configuration
        imageLoader = ImageLoader.getInstance();
        // The default configuration is enough here, because the loader only displays one image
        // into mTopImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        imageLoader.displayImage(selectedExhibit.ProductBodyImg, mTopImage);

        // 전시개요
        // [전시부제]
        productspot = (TextView)findViewById(R.id.productspot);
        // The subtitle text comes from FunctionHandler, built from the whole exhibit.
        productspot.setText(FunctionHandler.CongertExhibitSpotString(selectedExhibit));

        // [전시명]
        productName= (TextView)findViewById(R.id.productName);
        productName.setText(selectedExhibit.ProductName);

        // [전시기간]
        productPeriod = (TextView)findViewById(R.id.productPeriod);
        // A period label followed by the start and end dates joined by FunctionHandler.
        productPeriod.setText(FunctionHandler.ConvertPeriodString(selectedExhibit) + FunctionHandler.ConvertPeriodDateString(selectedExhibit.DisplayStartDate, selectedExhibit.DisplayEndDate));

        // [가격]
        productPrice = (TextView)findViewById(R.id.productPrice);

        // 아티클 COUNT Display Check
        if( selectedExhibit.Article_Count_Option.equals("N")){
            productPrice.setText(FunctionHandler.CongertExhibitAmountString(selectedExhibit));
        }
        else{
            productPrice.setText(selectedExhibit.Article_Count_Desc);
        }

        // [홈페이지 주소]
        productHomepage = (TextView)findViewById(R.id.productHomepage);
        productHomepage.setText("URL : " + selectedExhibit.Homepage);

        // [전화번호]
        productTel = (TextView)findViewById(R.id.productTel);
        productTel.setText("TEL : " + selectedExhibit.CallNumber);

        btnproductHomepage = (ImageView)findViewById(R.id.btnproductHomepage);
        btnproductHomepage.setOnClickListener(this);

        // An empty homepage or phone number hides its button, so onClick never gets a blank
        // address or number.
        if(selectedExhibit.Homepage.length() == 0) {
            btnproductHomepage.setVisibility(View.GONE);
        }

        btnproductTel = (ImageView)findViewById(R.id.btnproductTel);
        btnproductTel.setOnClickListener(this);
        if(selectedExhibit.CallNumber.length() == 0) {
            btnproductTel.setVisibility(View.GONE);
        }

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mNavigBar = (CustomSlidingTabIndicator) findViewById(R.id.navig_tab);
        mHeader = findViewById(R.id.header);

        // After recreation, the saved offsets put the header and image back before the pager is
        // rebuilt.
        if (savedInstanceState != null) {
            mTopImage.setTranslationY(savedInstanceState.getFloat(IMAGE_TRANSLATION_Y));
            mHeader.setTranslationY(savedInstanceState.getFloat(HEADER_TRANSLATION_Y));
        }

        // LanguageChange must come first, because setupAdapter attaches the tab bar, which reads
        // the page titles from the adapter.
        LanguageChange();
        setupAdapter();
    }

    /**
     * Stores the data in statics shared by every instance. Callers must call this before starting
     * the activity. A later call replaces the data for any instance still open.
     */
    public static void SetData(Exhibit exhibit, List<Article> articleList )
    {
        selectedExhibit = exhibit;
        selectedArticleList = articleList;
    }

    /**
     * Reads the header dimensions in pixels. The minimum translation equals the tab height minus
     * the minimum header height. For example, a minimum header of 200 px and tabs of 48 px give
     * -152, so the header can rise by at most 152 px.
     */
    private void initValues() {
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        mMinHeaderTranslation = -mMinHeaderHeight + tabHeight;

        mNumFragments = 3;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putFloat(IMAGE_TRANSLATION_Y, mTopImage.getTranslationY());
        outState.putFloat(HEADER_TRANSLATION_Y, mHeader.getTranslationY());
        super.onSaveInstanceState(outState);
    }

    /**
     * The adapter is built only once per activity. With the offscreen limit equal to the page
     * count, all three pages stay alive, so each one registers in mScrollTabHolders and keeps its
     * scroll position.
     */
    private void setupAdapter() {
        if(mAdapter == null) {
            mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mNumFragments);
        }

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(mNumFragments);
        mNavigBar.setPageListener(getViewPagerPageChangeListener());
        mNavigBar.setViewPager(mViewPager);
    }

    /**
     * Keeps the header in step with the page being swiped in, so the incoming page's scroll fits
     * the header's current offset.
     */
    private ViewPager.OnPageChangeListener getViewPagerPageChangeListener() {

        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // While the user drags, position is the page on the left of the visible pair. If
                // it is below the current item, the user is moving left to it; otherwise the
                // target is position + 1. For example, with current item 1, dragging toward page 2
                // gives position 1 and holder 2, and dragging toward page 0 gives position 0 and
                // holder 0.
                int currentItem = mViewPager.getCurrentItem();

                // A zero pixel offset means the pager is at rest, so no page needs adjusting.
                if(positionOffsetPixels > 0) {
                    SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mAdapter.getScrollTabHolders();

                    ScrollTabHolder fragmentContent;
                    if (position < currentItem) {
                        // valueAt takes an index, not a key. It finds the right holder because all
                        // three keys, 0 to 2, are present, so each index equals its key.
                        fragmentContent = scrollTabHolders.valueAt(position);
                    } else {
                        fragmentContent = scrollTabHolders.valueAt(position + 1);
                    }

                    // The first argument is the visible header height. For example, a 400 px
                    // header moved up by 150 px passes 250 and 400.
                    fragmentContent.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()), mHeader.getHeight());
                }

            }

            @Override
            public void onPageSelected(int position) {
                SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mAdapter.getScrollTabHolders();

                // Only once all three pages have registered. Before that, an index could point at
                // the wrong holder.
                if(scrollTabHolders != null && scrollTabHolders.size() == mNumFragments) {
                    ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);

                    currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()), mHeader.getHeight());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
            }
        };

        return listener;
    }

    /**
     * The activity implements ScrollTabHolder only to receive scroll reports, so it has nothing to
     * adjust itself.
     */
    @Override
    public void adjustScroll(int scrollHeight, int headerTranslationY) {
        // nothing
    }

    /**
     * Only the page on screen moves the header. Reports from offscreen pages, including those
     * caused by adjustScroll, are ignored.
     */
    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        if(mViewPager.getCurrentItem() == pagePosition) {
            int scrollY = getScrollY(view);
            scrollHeader(scrollY);
        }
    }

    @Override
    public void onScrollViewScroll(ScrollView view, int x, int y, int oldX, int oldY, int pagePosition) {
        if(mViewPager.getCurrentItem() == pagePosition) {
            int scrollY = view.getScrollY();
            scrollHeader(scrollY);
        }
    }

    /**
     * The header moves up with the content until the clamp, and the image moves down a third as
     * far, which makes a parallax. For example, scrollY 90 gives a header offset of -90 and an
     * image offset of 30. With a limit of -152, scrollY 500 is clamped to -152 and gives about
     * 50.7.
     */
    private void scrollHeader(int scrollY) {
        float headerTranslationY = Math.max(-scrollY, mMinHeaderTranslation);
        mHeader.setTranslationY(headerTranslationY);
        mTopImage.setTranslationY(-headerTranslationY / 3);
    }

    /**
     * A ListView has no scroll offset of its own, so this estimates one from the first visible
     * child. It assumes every row is as tall as that child. An empty list gives 0.
     */
    private int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);

        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        // For example, first position 0 with top -30 gives 30. First position 3 with top -10, rows
        // 100 px high and a 400 px header gives 10 + 300 + 400 = 710.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * This class is static, so it reads the exhibit, articles and titles from the outer statics
     * and not from an instance.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holders keyed by page position, filled as pages are instantiated. The listener and
         * onPageSelected read them.
         */
        private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
        private int mNumFragments;

        public ViewPagerAdapter(FragmentManager fm, int numFragments) {
            super(fm);
            mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
            mNumFragments = numFragments;
        }

        @Override
        public Fragment getItem(int position) {

            // Page 0 and page 2 get the exhibit, and page 1 gets the article list. Each page is
            // given its own position so it can pass it back with its scroll reports.
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = FirstScrollViewFragment.newInstance(0, selectedExhibit );
                    break;
                case 1:
                    fragment = ListViewFragment.newInstance(1, selectedArticleList);
                    break;
                case 2:
                    fragment = SecondScrollViewFragment.newInstance(2, selectedExhibit );
                    break;
                default:
                    //should not occur
                    throw new IllegalArgumentException("Wrong page given " + position );
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds when it exists, so
            // restored pages are registered too. Every page fragment must implement
            // ScrollTabHolder, or this cast throws.
            Object obj = super.instantiateItem(container, position);
            mScrollTabHolders.put(position, (ScrollTabHolder) obj);
            return obj;
        }

        @Override
        public int getCount() {
            return mNumFragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return AboutPageTitle;
                case 1:
                    return ListPageTitle;
                case 2:
                    return NoticePageTitle;
                default:
                    //should not occur
                    throw new IllegalArgumentException("wrong position for the fragment in vehicle page");
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed when the data set changes,
            // so all of them are rebuilt.
            return POSITION_NONE;
        }

        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
            return mScrollTabHolders;
        }

    }

    @Override
    public void onClick(View v) {

        // Each case handles one view id that onCreate registered with this listener.
        switch (v.getId()) {

            case R.id.previousImageView:
                // The screen closes first, then the slide-right animation is applied to that exit.
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;

            //전시 공유
            case R.id.shareImageView:

                // The shared text holds the name, the date range, the venue and a download line.
                // The chooser lets the user pick the app that receives it.
                String subject = "가이드온 - [" + selectedExhibit.ProductName + "]의 정보를 공유하셨습니다\n\n";
                String content = selectedExhibit.ProductName + "\n";
                content += FunctionHandler.ConvertPeriodDateString( selectedExhibit.DisplayStartDate, selectedExhibit.DisplayEndDate ) + "\n";
                content += selectedExhibit.ProductSpot + "\n\n";
                content += "#가이드온 앱 다운로드 받기\n";
                content += "https://play.google.com/store/apps/details?id=com.jallario.guideon";

                Intent msg = new Intent(Intent.ACTION_SEND);
                msg.addCategory(Intent.CATEGORY_DEFAULT);
                msg.putExtra(Intent.EXTRA_SUBJECT, subject);
                msg.putExtra(Intent.EXTRA_TEXT, content );
                msg.putExtra(Intent.EXTRA_TITLE,selectedExhibit.ProductName);
                msg.setType("text/plain");

                startActivity(Intent.createChooser(msg, "공유"));

                break;
            // End Share
            case R.id.btnproductHomepage:
                try {
                    String homepageURL = selectedExhibit.Homepage;
                    if( !homepageURL.startsWith("https://") && !homepageURL.startsWith("http://")){
                        homepageURL = "http://" + homepageURL;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(homepageURL));
                    startActivity(intent);
                }
                catch (Exception ex) {
                    ex.getMessage();
                }
                break;

            case R.id.btnproductTel:
                // Ted Permission Check
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in. It runs only
                            // after CALL_PHONE is granted. If denied, only a toast is shown.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData( Uri.parse("tel:" + selectedExhibit.CallNumber));
                            startActivity(intent);
                        }
                        catch(Exception ex){
                            ex.getMessage();
                        }
                    }
                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Toast.makeText(ExhibitMainView.this, "전화걸기 권한이 없어서 전화걸기 기능을 사용하지 못합니다", Toast.LENGTH_SHORT).show();
                    }
                };
                TedPermission.with(mContext)
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage("전화걸기 권한이 허용되지 않았습니다.\n\n[설정] > [권한] 에서 권한을 허용하여 주십시오")
                        .setGotoSettingButtonText("설정")
                        .setPermissions(Manifest.permission.CALL_PHONE)
                        .check();

                break;

            case R.id.paymentbtn:
                // 구매하지 않은 음성 가이드인 경우
                if( isSaled() == false ){
                    // 무료인경우
                    if( selectedExhibit.BaseCourseFee == 0){
                        saleFreeProduct();
                    }
                    else{
                        // 판매가 종료된 경우 예외처리
                        if( isSaleEnd() == false ) {
                            // For a paid exhibit whose sale is still open, this loads the payment
                            // types and then opens the payment screen.
                            getMobilePaymentTypeListLoad();
                        }
                        else{
                            // The ended-sale toast uses the current language. A language code
                            // outside these four shows nothing.
                            switch (VariableHandler.LanguageCode){
                                case TitleHandler.LANGUAGE_KOR_INDEX: // KO
                                    Toast.makeText(this, "판매가 종료되었습니다", Toast.LENGTH_SHORT).show();
                                    break;
                                case TitleHandler.LANGUAGE_ENG_INDEX: // EN
                                    Toast.makeText(this, "YOUR SALE HAS ENDED", Toast.LENGTH_SHORT).show();
                                    break;
                                case TitleHandler.LANGUAGE_JPN_INDEX: // JA
                                    Toast.makeText(this, "販売終了しました", Toast.LENGTH_SHORT).show();
                                    break;
                                case TitleHandler.LANGUAGE_CHN_INDEX: // ZH
                                    Toast.makeText(this, "我們終止", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                }
                break;
            case R.id.ticketpaymentbtn:
                // 판매가 종료된 경우 예외처리
                if( isSaleEnd() ) {
                    switch (VariableHandler.LanguageCode){
                        case TitleHandler.LANGUAGE_KOR_INDEX: // KO
                            Toast.makeText(this, "판매가 종료되었습니다", Toast.LENGTH_SHORT).show();
                            break;
                        case TitleHandler.LANGUAGE_ENG_INDEX: // EN
                            Toast.makeText(this, "YOUR SALE HAS ENDED", Toast.LENGTH_SHORT).show();
                            break;
                        case TitleHandler.LANGUAGE_JPN_INDEX: // JA
                            Toast.makeText(this, "販売終了しました", Toast.LENGTH_SHORT).show();
                            break;
                        case TitleHandler.LANGUAGE_CHN_INDEX: // ZH
                            Toast.makeText(this, "我們終止", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Static, so other code can reset the download state without an instance. Setting DownStatus
     * to "0" makes the next isSaled load the articles again instead of playing local files. If no
     * guide has been matched yet, the exception is caught and ignored.
     */
    public static void deleteProc() {

        try {
            selectedGuide.DownStatus = "0";
        }
        catch(Exception e){

        }
    }

    /**
     * Called only from onClick's free branch. It registers a free purchase with the server, using
     * the type "FR" and fixed codes. On "0000" this screen closes and the free-guide list opens.
     * Because the fee is 0 on this path, the MyFreeGuideActivity branch is the one taken.
     */
    private void saleFreeProduct(){
        // 구매 처리를 위해서 블록킹
        progressView = new ProgressView(this);
        progressView.show();

        // 전시 가이드에 대한 거래정보를 서버에 전송
        SetSaleMobileHandler.instance.setSaleMobileHandler(this, FunctionHandler.GetIMEI(this),
                selectedExhibit.CompanyCode, selectedExhibit.ProductId, "FR", "", "", selectedExhibit.BaseCourseFee, "", "", "", "",  "M70002", "N", 0L, new SetSaleMobileHandler.AsyncResult() {
                    @Override
                    public void downLoadComplete() {
                        try {
                            if( SetSaleMobileHandler.instance.GetReturnCode().equals("0000")) {
                                finish();
                                // 무료면 무료에 대한 구매가이드 페이지로 이동
                                if( selectedExhibit.BaseCourseFee == 0){
                                    Intent FreeActivity = new Intent(ExhibitMainView.this, MyFreeGuideActivity.class);
                                    startActivity(FreeActivity);
                                }
                                else{
                                    Intent Activity = new Intent(ExhibitMainView.this, MyGuideActivity.class);
                                    startActivity(Activity);
                                }
                            }
                            else{
                                AlertDialog.Builder alert = new AlertDialog.Builder(ExhibitMainView.this);
                                alert.setMessage(SetSaleMobileHandler.instance.GetReturnMessage());
                                alert.setPositiveButton("확인",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alert.show();
                            }
                        }
                        catch(Exception e){
                            e.getMessage();
                        }
                        finally {
                            progressView.Unload();
                        }
                    }
                });
    }

    /**
     * Joins SaleEndDate and SaleEndTime into one number and compares it with the current date and
     * time from FunctionHandler. The comparison works only when both strings have the same digit
     * layout. SaleEndDate must hold only digits, or parseLong throws to the caller. An equal time
     * still counts as open, because the test is strictly greater-than.
     */
    private boolean isSaleEnd(){
        
        // A missing end time is written back into the shared exhibit as "2000", so later calls and
        // other screens see that value.
        if( selectedExhibit.SaleEndTime == null || selectedExhibit.SaleEndTime.equals("") || selectedExhibit.SaleEndTime.length() == 0){
            selectedExhibit.SaleEndTime = "2000";
        }

        String SaleEndVal = selectedExhibit.SaleEndDate + selectedExhibit.SaleEndTime;
        long SaleEndTime = Long.parseLong(SaleEndVal);
        long currentTime = Long.parseLong(FunctionHandler.getShortDateTimeString());

        if(currentTime > SaleEndTime){
            saleEnd = true;
        }
        else
            saleEnd = false;

        return saleEnd;
    }
    // guide가 존재하는지 검사
    private boolean isSaled() {
        boolean returnValue = false;

        boolean fileCheck = false;
        try {
            Article article = selectedArticleList.get(0);

            File files = new File("/data/data/com.jallario.guideon/files/" + selectedExhibit.ProductId + "/" + article.ArticleId + ".mp3");
            if (files.exists()) {
                fileCheck = true;
            }
            else{
                fileCheck = false;
            }
        }
        catch(Exception ex){
        }

        if( guideList == null ){
            returnValue = true;
        }

        if( !returnValue ){
            // The first match on CompanyCode and ProductId that is not cancelled wins. selectedGuide
            // is static, so it is also the guide that deleteProc and getArticleLoad act on.
            for (Guide guide : guideList) {
                if (selectedExhibit.CompanyCode.equals(guide.CompanyCode) && selectedExhibit.ProductId.equals(guide.ProductId) && guide.Cancel.equals("0")) {
                    selectedGuide = guide;
                    returnValue = true;
                    break;
                }
            }
        }

        // Only a guide that is paid ("1") is opened here. The method still returns true for an
        // unpaid match, so onClick skips both purchase branches for it.
        if ( returnValue && selectedGuide.Cancel.equals("0") && selectedGuide.PayStatus.equals("1"))
        {
            // DownStatus "1" with the file present goes to the player. "1" with the file missing,
            // or any other status, goes to getArticleLoad instead.
            if( selectedGuide.DownStatus.equals("1"))
            {
                //@@ 부분유료 무료 단말검사 : 서버에는 검색되었으나 단말에는 존재하지 않는 경우처리
                if( fileCheck ){
                    // Ted Permission Check
                    PermissionListener permissionlistener = new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // Puts the guide and its articles in VariableHandler statics before
                            // goAudioGuide starts a player screen.
                            VariableHandler.PlayGuide = selectedGuide;
                            // disk 검사에 따른 data loading 처리
                            VariableHandler.PlayArticleList = selectedArticleList;

                            AlertDialog.Builder alert = new AlertDialog.Builder(ExhibitMainView.this);

                            // A notice about earphones and data charges is shown in the current
                            // language, and OK opens the player. A language outside these four
                            // shows no dialog, so the player does not open.
                            switch (VariableHandler.LanguageCode){
                                case TitleHandler.LANGUAGE_KOR_INDEX: // korean
                                    alert.setMessage("전시관 안에서 오디오 가이드를 들으실 때는 반드시 이어폰을 사용해 주세요.\n\n다운받은 오디오 가이드를 재생(청취)시에는 데이터 요금이 발생하지 않습니다");
                                    alert.setPositiveButton("확인",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    goAudioGuide();
                                                }
                                            });
                                    alert.show();
                                    break;
                                case TitleHandler.LANGUAGE_ENG_INDEX: // english
                                    alert.setMessage("Use earphones when listening to the audio guide in the exhibition halls.\n\nData charges will not apply when playing (listening to) the downloaded audio guide.");
                                    alert.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    goAudioGuide();
                                                }
                                            });
                                    alert.show();
                                    break;
                                case TitleHandler.LANGUAGE_JPN_INDEX: // japanese
                                    alert.setMessage("展示館内で音声を聞く時は必ずイヤホンを使って下さい。\n\nダウンロードしたオーディオガイドを再生(聴取)する際にはデータ通信料金は発生しません。");
                                    alert.setPositiveButton("確認",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    goAudioGuide();
                                                }
                                            });
                                    alert.show();
                                    break;
                                case TitleHandler.LANGUAGE_CHN_INDEX: // chinese
                                    alert.setMessage("在展示馆内听语音时，请务必使用耳机。\n\n在播放（收听）下载的导游解说器时不会产生流量费用。");
                                    alert.setPositiveButton("确认",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    goAudioGuide();
                                                }
                                            });
                                    alert.show();
                                    break;
                            }
                        }
                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            Toast.makeText(ExhibitMainView.this, "SD CARD READ/WRITE 권한이 없어서 음성 가이드를 재생 하지 못합니다.", Toast.LENGTH_SHORT).show();
                        }
                    };
                    // External storage read and write are both requested before playback. If
                    // denied, a toast is shown and nothing plays.
                    TedPermission.with(mContext)
                            .setPermissionListener(permissionlistener)
                            .setDeniedMessage("SD CARD READ/WRITE 권한이 허용되지 않았습니다.\n\n[설정] > [권한] 에서 권한을 허용하여 주십시오.")
                            .setGotoSettingButtonText("설정")
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                            .check();
                }
                else{
                    // 로딩할 대상만을 가지고 구매목록화면으로 이동
                    getArticleLoad();
                }
            }
            else
            {
                getArticleLoad();
            }
        }

        return returnValue;
    }

    // guide가 존재하는지 검사
    private void isSaledSet()
    {
        boolean returnValue = false;

        paymentbtnLayout.setVisibility(View.VISIBLE);

        if( guideList == null ){
            returnValue = true;
        }

        if( !returnValue ){
            for (Guide guide : guideList) {
                if (selectedExhibit.CompanyCode.equals(guide.CompanyCode) && selectedExhibit.ProductId.equals(guide.ProductId) ) {
                    selectedGuide1 = guide;
                    returnValue = true;
                    break;
                }
            }
        }

        if( returnValue ) {
            if (selectedGuide1.Cancel.equals("0")) {
                if (selectedGuide1.PayStatus.equals("1")) {
                    switch (VariableHandler.LanguageCode){
                        case TitleHandler.LANGUAGE_KOR_INDEX: // korean
                            paymentbtn.setText("오디오 가이드");
                            break;
                        case TitleHandler.LANGUAGE_ENG_INDEX: // english
                            paymentbtn.setText("Voice Guide");
                            break;
                        case TitleHandler.LANGUAGE_JPN_INDEX: // japanese
                            paymentbtn.setText("音声ガイド");
                            break;
                        case TitleHandler.LANGUAGE_CHN_INDEX: // chinese
                            paymentbtn.setText("语音指南");
                            break;
                    }
                } else {
                    if( isSaleEnd() ){
                        switch (VariableHandler.LanguageCode){
                            case TitleHandler.LANGUAGE_KOR_INDEX: // korean
                                paymentbtn.setText("판매 종료");
                                break;
                            case TitleHandler.LANGUAGE_ENG_INDEX: // english
                                paymentbtn.setText("END OF SALE");
                                break;
                            case TitleHandler.LANGUAGE_JPN_INDEX: // japanese
                                paymentbtn.setText("販売終了");
                                break;
                            case TitleHandler.LANGUAGE_CHN_INDEX: // chinese
                                paymentbtn.setText("停產");
                                break;
                        }
                    }
                    else {
                        switch (VariableHandler.LanguageCode){
                            case TitleHandler.LANGUAGE_KOR_INDEX: // korean
                                paymentbtn.setText("오디오 가이드 구매");
                                break;
                            case TitleHandler.LANGUAGE_ENG_INDEX: // english
                                paymentbtn.setText("VOICE GUIDE SALE");
                                break;
                            case TitleHandler.LANGUAGE_JPN_INDEX: // japanese
                                paymentbtn.setText("VOICE GUIDE SALE");
                                break;
                            case TitleHandler.LANGUAGE_CHN_INDEX: // chinese
                                paymentbtn.setText("VOICE GUIDE SALE");
                                break;
                        }
                    }
                }
            }
        }
        else{
            // With no purchase, Article_Count_Option "Y" hides the payment layout completely.
            if( selectedExhibit.Article_Count_Option.equals("Y") ){
                paymentbtnLayout.setVisibility(View.GONE);
            }
            else {
                // Today's date is compared with SaleEndDate. On the last day of sale, while the
                // end time has not yet passed, SaleEndDescription is shown in a popup.
                currentDate = FunctionHandler.getShortDateString();
                if (selectedExhibit.SaleEndDate.equals(currentDate) && (selectedExhibit.SaleEndDate != null || !selectedExhibit.SaleEndDate.equals("")) && isSaleEnd() == false) {
                    PopMessageDialog popMessageDialog = new PopMessageDialog(this);
                    popMessageDialog.SetPopMessage(selectedExhibit.SaleEndDescription);
                    popMessageDialog.show();
                }
            }
        }
    }

    /**
     * Fetches the articles of selectedGuide in the current language. It hands the guide and list
     * over through GuideMainView.SetData, then starts that screen with request code 1. A code
     * other than "0000" only hides the progress view.
     */
    private void getArticleLoad()
    {
        progressView = new ProgressView(this);
        progressView.show();

        GetMobileArticleHandler.instance.getMobileArticleHandler(this, selectedGuide.CompanyCode, selectedGuide.ProductId, String.valueOf(VariableHandler.LanguageCode), new GetMobileArticleHandler.AsyncResult() {
            @Override
            public void downLoadComplete() {
                try {
                    if( GetMobileArticleHandler.instance.GetReturnCode().equals("0000")){
                        GuideMainView guideMainView = new GuideMainView();
                        guideMainView.SetData(selectedGuide, GetMobileArticleHandler.instance.GetList());

                        Intent Activity = new Intent(ExhibitMainView.this, GuideMainView.class);
                        startActivityForResult(Activity, 1);
                    }

                }
                catch(Exception e){
                    e.getMessage();
                }
                finally {
                    progressView.Unload();
                }
            }
        });
    }

    /**
     * Chooses the player screen by API level. Level 21 and up gets the media-session player, 16 to
     * 20 get the remote player, and anything older gets the plain one. The progress view is hidden
     * as soon as the screen is started.
     */
    private void goAudioGuide(){
        progressView = new ProgressView(this);
        progressView.show();

        // version 체크하여 5.0이상에서는 media style을 적용 하고 5.0이전에서는 일반 스타입으로 적용
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Intent playActivity = new Intent(ExhibitMainView.this, com.jallario.guideon.play.MediaSessionPlayActivity.class);
            playActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(playActivity);

            progressView.Unload();
        }
        else if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            Intent remoteplayActivity = new Intent(ExhibitMainView.this, com.jallario.guideon.play.RemotePlayActivity.class);
            remoteplayActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(remoteplayActivity);

            progressView.Unload();
        }
        else {
            Intent Activity = new Intent(ExhibitMainView.this, com.jallario.guideon.play.PlayActivity.class);
            Activity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(Activity);

            progressView.Unload();
        }
    }

    /**
     * Makes two chained requests: the company's payment types, then the current server time. The
     * server time is stored on the shared exhibit before ExhibitPaymentView receives it with the
     * payment list and starts with request code 2. A failed payment-type request shows the server
     * message. A failed server-time request does nothing.
     */
    private void getMobilePaymentTypeListLoad() {
        progressView = new ProgressView(this);
        progressView.show();

        GetMobilePaymentTypeListHandler.instance.getMobilePaymentTypeListHandler(this, selectedExhibit.CompanyCode, String.valueOf(VariableHandler.LanguageCode), new GetMobilePaymentTypeListHandler.AsyncResult() {
            @Override
            public void downLoadComplete() {
                try {
                    if( GetMobilePaymentTypeListHandler.instance.GetReturnCode().equals("0000")){
                        final List<Payment>paymentList = GetMobilePaymentTypeListHandler.instance.GetList();
                        GetCurrenServerTimeHandler.instance.getCurrenServerTimeHandler(ExhibitMainView.this, new GetCurrenServerTimeHandler.AsyncResult() {
                            @Override
                            public void downLoadComplete() {
                                try {
                                    if (GetCurrenServerTimeHandler.instance.GetReturnCode().equals("0000")) {
                                        // Only the first entry of the server-time list is read.
                                        String CurrentServerTime = GetCurrenServerTimeHandler.instance.GetList().get(0).CurrentServerTime;
                                        selectedExhibit.CurrentServerTime = CurrentServerTime;

                                        ExhibitPaymentView exhibitPaymentView = new ExhibitPaymentView();
                                        exhibitPaymentView.SetData(selectedExhibit, paymentList);

                                        Intent Activity = new Intent(ExhibitMainView.this, ExhibitPaymentView.class);
                                        startActivityForResult(Activity, 2);
                                    }
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }
                        });
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(ExhibitMainView.this);
                        alert.setMessage(GetMobilePaymentTypeListHandler.instance.GetReturnMessage());
                        alert.setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alert.show();
                    }
                }
                catch(Exception e){
                    e.getMessage();
                }
                finally {
                    progressView.Unload();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the payment screen (2) or the guide screen (1) returns RESULT_OK, this screen
        // passes RESULT_OK to its own caller and closes. Any other result leaves it open.
        if( requestCode == 2){
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
        else if( requestCode == 1){
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }


    /**
     * Sets the title, button labels and tab titles for the current language. Later assignments
     * override earlier ones: the buy label first, then the ended label, then the free label. So a
     * free exhibit shows the free download label even after its sale has ended. Japanese and
     * Chinese use English tab titles. Any other code keeps the layout's texts, and the tab titles
     * keep their last static values, which are empty on first use.
     */
    private void  LanguageChange()
    {
        switch(VariableHandler.LanguageCode){
            case TitleHandler.LANGUAGE_KOR_INDEX: // KO
                titleTextView.setText("전시 소개");
                paymentbtn.setText("오디오 가이드 구매");
                ticketpaymentbtn.setText("티켓 구매");
                //////////////////////////////////////////////////////////////////////////////////
                AboutPageTitle = "전시개요";
                ListPageTitle = "전시목록";
                NoticePageTitle = "공지사항";
                // isSaleEnd here may also write the default end time into the exhibit, before any
                // purchase check runs.
                if( isSaleEnd() ){
                    paymentbtn.setText("판매 종료");
                    ticketpaymentbtn.setText("티켓 판매 종료");
                }
                if( selectedExhibit.BaseCourseFee == 0){
                    paymentbtn.setText("무료 다운로드");
                }
                break;
            case TitleHandler.LANGUAGE_ENG_INDEX: // EN
                titleTextView.setText("About Exhibition");
                paymentbtn.setText("VOICE GUIDE SALE");
                ticketpaymentbtn.setText("TICKET SALE");
                //////////////////////////////////////////////////////////////////////////////////
                AboutPageTitle = "About Exhibition";
                ListPageTitle = "Exhibition LIST";
                NoticePageTitle = "NOTICE";
                if( isSaleEnd() ){
                    paymentbtn.setText("END OF SALE");
                    ticketpaymentbtn.setText("TICKET END OF SALE");
                }
                if( selectedExhibit.BaseCourseFee == 0){
                    paymentbtn.setText("FREE DOWNLOAD");
                }
                break;
            case TitleHandler.LANGUAGE_JPN_INDEX: // JA
                titleTextView.setText("展示の紹介");
                paymentbtn.setText("VOICE GUIDE SALE");
                ticketpaymentbtn.setText("TICKET SALE");
                //////////////////////////////////////////////////////////////////////////////////
                AboutPageTitle = "About Exhibition";
                ListPageTitle = "Exhibition LIST";
                NoticePageTitle = "NOTICE";
                if( isSaleEnd() ){
                    paymentbtn.setText("販売終了");
                    ticketpaymentbtn.setText("販売終了");
                }
                if( selectedExhibit.BaseCourseFee == 0){
                    paymentbtn.setText("FREE DOWNLOAD");
                }
                break;
            case TitleHandler.LANGUAGE_CHN_INDEX: // ZH
                titleTextView.setText("展示介绍");
                paymentbtn.setText("VOICE GUIDE SALE");
                ticketpaymentbtn.setText("TICKET SALE");
                //////////////////////////////////////////////////////////////////////////////////
                AboutPageTitle = "About Exhibition";
                ListPageTitle = "Exhibition LIST";
                NoticePageTitle = "NOTICE";
                if( isSaleEnd() ){
                    paymentbtn.setText("停產");
                    ticketpaymentbtn.setText("停產");
                }
                if( selectedExhibit.BaseCourseFee == 0){
                    paymentbtn.setText("FREE DOWNLOAD");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the shared player is in fullscreen, Back only leaves fullscreen. The screen closes
        // on the next press.
        if(VariableHandler.fullScreen )
        {
            VariableHandler.player.setFullscreen(false);
        }else {
            super.onBackPressed();
        }
    }
}
