/*
 * Shows an exhibit's detail screen: a header holding a top image and text fields, placed above a
 * ViewPager of one or two scrollable fragments whose scrolling slides the header up. SetData must
 * run before the activity starts, because onCreate, initValues, LanguageChange and the pager
 * adapter all read the static selectedExhibit. onCreate fills the fields, reports a view count
 * through SetProductViewCountUpdateHandler, sets labels and button visibility in LanguageChange,
 * and then builds the pager. Fragments report their scrolling through the ScrollTabHolder
 * callbacks, which move the header and the image; page changes ask the incoming fragment to match
 * the header offset. onClick handles the back, share, homepage, dial and purchase buttons.
 */
package com.jallario.guideon.exhibit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.jallario.guideon.R;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;
import com.jallario.guideon.data.Exhibit;
import com.jallario.guideon.data.Guide;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.SetProductViewCountUpdateHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ExhibitFreeMainView extends FragmentActivity implements ScrollTabHolder, View.OnClickListener {
	public static final String 								TAG 						= ExhibitMainView.class.getSimpleName();
    private static final String 							IMAGE_TRANSLATION_Y 		= "image_translation_y";
    private static final String 							HEADER_TRANSLATION_Y 		= "header_translation_y";
    
    private ViewPagerAdapter 								mAdapter;
    /**
     * Page count: 2 when Promotion is "1", otherwise 1. It is set in initValues and passed to the
     * adapter.
     */
    private int 											mNumFragments;
	private CustomSlidingTabIndicator 						mNavigBar;
	private ViewPager 										mViewPager;
    private View 											mHeader;
    private ImageView 										mTopImage;
    
    // 해상도에 맞게
    private int 											mMinHeaderHeight;
    /**
     * Full header height, added by getScrollY once the first list row has scrolled out of view.
     */
    private int 											mHeaderHeight;
    /**
     * Lowest header translation, tab_height minus min_header_height. For example, 40 - 200 gives
     * -160, so the header never moves up more than 160 px.
     */
    private int 											mMinHeaderTranslation;
    
    /* 액션바 버튼 */
	private Context											mContext;
	private TextView 										titleTextView;
	private ImageView 										previousImageView;
	private ImageView 										shareImageView;
    
    /* 콘텐츠 상세정보 */
   	private TextView 										productName, productPeriod, productPrice, productspot;
	private ImageView 										btnproductHomepage, btnproductTel;
	private TextView 										productHomepage, productTel;
	
	/* 콘텐츠 구매버튼 */
	private RelativeLayout 									paymentbtnLayout; 
	private Button  										paymentbtn, ticketpaymentbtn;
    private int                                             mScrollState;    
	/**
	 * Static so that SetData can set it before the activity exists, and so that the static nested
	 * ViewPagerAdapter can read it in getItem.
	 */
	private static Exhibit									selectedExhibit;
	private static List<Article>							selectedArticleList; 
	/**
	 * Tab titles are static because ViewPagerAdapter reads them in getPageTitle; LanguageChange
	 * assigns them before setupAdapter runs.
	 */
	private static String         							AboutPageTitle = "";
	private static String         							NoticePageTitle = "";
	private List<Guide>										guideList;
	
	private ProgressView 									progressView;
	
	/* 이미지 로더 */
	protected ImageLoader 									imageLoader;
	
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.exhibit_main_view );
        mContext	= this;
        
        titleTextView 				= ( TextView ) findViewById( R.id.titleTextView );
		previousImageView 			= ( ImageView ) findViewById( R.id.previousImageView );
		previousImageView.setOnClickListener( this );
		
		paymentbtnLayout			= ( RelativeLayout ) findViewById( R.id.paymentbtnLayout );
		paymentbtn 					= ( Button ) findViewById( R.id.paymentbtn );
		paymentbtn.setOnClickListener( this );
		ticketpaymentbtn			= ( Button ) findViewById( R.id.ticketpaymentbtn );
		ticketpaymentbtn.setOnClickListener( this );
        shareImageView 				= ( ImageView ) findViewById( R.id.shareImageView );
        shareImageView.setOnClickListener( this );
        
		// Must run before setupAdapter, since it sets mNumFragments from
		// selectedExhibit.Promotion.
		initValues();
        mTopImage 			= (ImageView)findViewById(R.id.image);
        imageLoader		= ImageLoader.getInstance();
		imageLoader.init( ImageLoaderConfiguration.createDefault( this ) );
		imageLoader.displayImage( selectedExhibit.ProductBodyImg, mTopImage );
		
		// 콘텐츠 상세정보 로드
		productspot 	= ( TextView ) findViewById( R.id.productspot );
		productspot.setText( FunctionHandler.CongertExhibitSpotString(selectedExhibit) );
		productName 	= ( TextView ) findViewById( R.id.productName );
		productName.setText( selectedExhibit.ProductName );
		productPeriod 	= ( TextView ) findViewById( R.id.productPeriod );
		productPeriod.setText( FunctionHandler.ConvertPeriodString(selectedExhibit) + FunctionHandler.ConvertPeriodDateString(selectedExhibit.DisplayStartDate, selectedExhibit.DisplayEndDate) );
		productPrice 	= ( TextView ) findViewById( R.id.productPrice );
		// An Article_Count_Option of "N" shows a fixed message in place of Article_Count_Desc.
		if ( selectedExhibit.Article_Count_Option.equals("N") ) {
			productPrice.setText("오디오 가이드는 제공하지 않습니다");			
		} else {
			productPrice.setText( selectedExhibit.Article_Count_Desc );
		}
		productHomepage = ( TextView ) findViewById( R.id.productHomepage );
		productHomepage.setText( "URL : " + selectedExhibit.Homepage );
		productTel 		= ( TextView ) findViewById( R.id.productTel );
		productTel.setText( "TEL : " + selectedExhibit.CallNumber );
		
		btnproductHomepage			= ( ImageView ) findViewById( R.id.btnproductHomepage );
		btnproductHomepage.setOnClickListener(this);
		// Homepage and CallNumber are read with length(), so they must be non-null. An empty value
		// hides the matching action button.
		if ( selectedExhibit.Homepage.length() == 0 ) {
			btnproductHomepage.setVisibility(View.GONE);			
		}

		btnproductTel				= ( ImageView ) findViewById( R.id.btnproductTel );
		btnproductTel.setOnClickListener(this);
		if ( selectedExhibit.CallNumber.length() == 0 ) {
			btnproductTel.setVisibility(View.GONE);			
		}
        
        mViewPager = (ViewPager)findViewById( R.id.view_pager );
        mNavigBar = (CustomSlidingTabIndicator)findViewById( R.id.navig_tab );
        mHeader = findViewById( R.id.header );

        // Restores the offsets saved in onSaveInstanceState, so a recreated screen keeps its
        // header collapsed as far as before.
        if (savedInstanceState != null) {
            // Restore saved layout
        	mTopImage.setTranslationY( savedInstanceState.getFloat(IMAGE_TRANSLATION_Y) );
            mHeader.setTranslationY( savedInstanceState.getFloat(HEADER_TRANSLATION_Y) );
        }
        
        // The view-count call does nothing with the return code. Its finally block only closes
        // this progress view, whatever the outcome.
        progressView = new ProgressView( this );
        progressView.show();
        SetProductViewCountUpdateHandler.instance.setProductViewCountUpdateHandler( this, selectedExhibit.CompanyCode, selectedExhibit.ProductId, new SetProductViewCountUpdateHandler.AsyncResult() {
			
			@Override
			public void downLoadComplete() {
				try {
					if ( SetProductViewCountUpdateHandler.instance.GetReturnCode().equals("0000") ) {
					} else {
					}	
				} catch(Exception ex) {
					String errstr = ex.getMessage();
				} finally {
					progressView.Unload();
				}
			}
		});
        
		// 언어설정
		LanguageChange();
        
        // Runs after LanguageChange so that getPageTitle already sees the localized tab titles.
        setupAdapter();
        
        // The popup opens only when PopUPYN is exactly "Y".
        if ( selectedExhibit.PopUPYN.equals("Y") ) {
			PopMessageDialog popMessageDialog = new PopMessageDialog( this );
							 popMessageDialog.SetPopMessage( selectedExhibit.PopUPMessage );
							 popMessageDialog.show();
		}
    }
    
	/**
	 * Stores the exhibit and articles statically for the next instance of this activity; call it
	 * before starting the activity.
	 */
	public static void SetData( Exhibit exhibit, List<Article> articleList ) {
		selectedExhibit 		= exhibit;
		selectedArticleList		= articleList;
	}

    /*
     * Load resource dimensions
     */
    private void initValues() {
        int tabHeight = getResources().getDimensionPixelSize( R.dimen.tab_height );
        mMinHeaderHeight = getResources().getDimensionPixelSize( R.dimen.min_header_height );
        mHeaderHeight = getResources().getDimensionPixelSize( R.dimen.header_height );
        // Example: tab_height 40 and min_header_height 200 give -200 + 40 = -160.
        mMinHeaderTranslation = -mMinHeaderHeight + tabHeight;
		if ( selectedExhibit.Promotion.equals("1") ) {
			mNumFragments = 2;
		} else {
			mNumFragments = 1;			
		}
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
    	// Saves only the translations, which are the state that scrollHeader changes.
    	outState.putFloat(IMAGE_TRANSLATION_Y, mTopImage.getTranslationY());
        outState.putFloat( HEADER_TRANSLATION_Y, mHeader.getTranslationY() );
        super.onSaveInstanceState(outState);
    }

    private void setupAdapter() {
        // Reuses an existing adapter, so a repeat call does not recreate its mScrollTabHolders
        // map.
        if (mAdapter == null) {
            mAdapter = new ViewPagerAdapter( getSupportFragmentManager(), mNumFragments );
        }
        mViewPager.setAdapter( mAdapter );
        // The limit equals the page count, so every fragment stays created and registered in
        // mScrollTabHolders. onPageSelected relies on that, because it acts only when the map size
        // equals mNumFragments.
        mViewPager.setOffscreenPageLimit( mNumFragments );
        mNavigBar.setPageListener( getViewPagerPageChangeListener() );
        mNavigBar.setViewPager( mViewPager );
    }

    private ViewPager.OnPageChangeListener getViewPagerPageChangeListener() {
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging, the page coming into view is the target. If position is below
                // currentItem, the user drags back to position; otherwise the page at position + 1
                // is arriving.
                int currentItem = mViewPager.getCurrentItem();
                if( positionOffsetPixels > 0 ) {
                    SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mAdapter.getScrollTabHolders();
                    ScrollTabHolder currentHolder;
                    if( position < currentItem ) {
                        // valueAt takes an index rather than a key. This works because
                        // instantiateItem stores keys 0..n-1 with none missing, so index and key
                        // match.
                        currentHolder = scrollTabHolders.valueAt(position);
                    } else {
                        currentHolder = scrollTabHolders.valueAt(position + 1);
                    }
                    // The first argument is the header's visible height (600 translated by -160
                    // gives 440), and the second is its full height. The incoming fragment scrolls
                    // to line up with the header before it shows.
                    currentHolder.adjustScroll( (int) ( mHeader.getHeight() + mHeader.getTranslationY() ), mHeader.getHeight() );
                }
			}

            /*
             * To catch page changed events, not caught by onPageScrolled()
             */
            public void onPageSelected(int position) {
                SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mAdapter.getScrollTabHolders();
                // Skips the alignment until every page has registered its holder, so
                // valueAt(position) cannot run past the map.
                if( null != scrollTabHolders && scrollTabHolders.size() == mNumFragments ){
                    ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
                    currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()), mHeader.getHeight());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
            }
        };
        return onPageChangeListener;
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerTranslationY) {
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        // Only the page currently shown moves the header; scroll events from offscreen pages are
        // ignored.
        if (mViewPager.getCurrentItem() == pagePosition) {
            int scrollY = getScrollY(view);            
            scrollHeader(scrollY);
        }
    }

    @Override
    public void onScrollViewScroll(ScrollView view, int x, int y, int oldX, int oldY, int pagePosition) {
        if (mViewPager.getCurrentItem() == pagePosition) {
            int scrollY = view.getScrollY();            
            scrollHeader(scrollY);
        }
    }
    
    private void scrollHeader(int scrollY) {
        // The header follows the scroll but is clamped at mMinHeaderTranslation. With a limit of
        // -160, scrollY 100 gives -100 and scrollY 300 gives -160. The image moves by a third of
        // the opposite amount (header -90, image +30), which gives a parallax effect.
        float newTranslationY = Math.max(-scrollY, mMinHeaderTranslation);
        mHeader.setTranslationY(newTranslationY);
        mTopImage.setTranslationY(-newTranslationY / 3);
    }
    
    /**
     * Estimates the list's scroll offset from its first visible child, assuming all rows share
     * that child's height. Example: first visible position 3, top -20, row height 100 and header
     * 600 give 20 + 300 + 600 = 920. At position 0 the result is just -top, and an empty list
     * gives 0.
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

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }
    
    /**
     * Nested as a static class, so it reaches activity data only through the static fields.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private int mNumFragments;
        private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

        public ViewPagerAdapter( FragmentManager fm, int numFragments ) {
            super( fm );
            mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
            mNumFragments = numFragments;
        }

        @Override
        public Fragment getItem( int position ) {
            Fragment f = null;
            switch ( position ) {
                case 0:
                    // Only positions 0 and 1 exist, which matches mNumFragments never going above
                    // 2.
                    f = FirstScrollViewFragment.newInstance(0, selectedExhibit );
                    break;
                case 1:
                    f = SecondScrollViewFragment.newInstance(1, selectedExhibit );
                    break;
                default:
                    throw new IllegalArgumentException("Wrong page given " + position);
            }
            return f;
        }

        
		@Override
		public Object instantiateItem( ViewGroup container, int position ) {
			Object object = super.instantiateItem( container, position );
			// Records each fragment by position for the scroll alignment. The cast requires both
			// fragment classes to implement ScrollTabHolder.
			mScrollTabHolders.put( position, (ScrollTabHolder) object );
		    return object;
		}

        
        @Override
        public int getCount() {
            return mNumFragments;
        }

        @Override
        public CharSequence getPageTitle( int position ) {
            switch ( position ) {
                case 0:
                    return AboutPageTitle;
                case 1:
                    return NoticePageTitle;
                default:
                    throw new IllegalArgumentException("wrong position for the fragment in vehicle page");
            }
        }
		
		@Override
        public int getItemPosition( Object object ) {
            // POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged and rebuild it.
            return POSITION_NONE;
        }
		
        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
            return mScrollTabHolders;
        }
    }

	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {
			// 좌클릭
			case R.id.previousImageView:
				this.finish();
				this.overridePendingTransition( R.anim.push_right_in, R.anim.push_right_out );
				break;
			// 공유하기
			case R.id.shareImageView:
				// Builds a plain-text share of name, period and spot. Intent.createChooser lets
				// the user pick the receiving app each time.
				String ShareSubject	= "가이드온 - [" + selectedExhibit.ProductName + "]의 정보를 공유하셨습니다\n\n";
				String ShareContent = selectedExhibit.ProductName + "\n";
						ShareContent += FunctionHandler.ConvertPeriodDateString(selectedExhibit.DisplayStartDate, selectedExhibit.DisplayEndDate) + "\n";
						ShareContent += selectedExhibit.ProductSpot + "\n\n";
						ShareContent += "#가이드온 앱 다운로드 받기\n";
						ShareContent += "https://play.google.com/store/apps/details?id=com.jallario.guideon";
				
				Intent msg = new Intent( Intent.ACTION_SEND );
					   msg.addCategory( Intent.CATEGORY_DEFAULT );
					   msg.putExtra( Intent.EXTRA_SUBJECT, ShareSubject );
					   msg.putExtra( Intent.EXTRA_TEXT, ShareContent );
					   msg.putExtra( Intent.EXTRA_TITLE, selectedExhibit.ProductName );
					   msg.setType( "text/plain" );
					   startActivity( Intent.createChooser( msg, "공유" ) );
					
				break;
			// 홈페이지 바로가기 버튼
			case R.id.btnproductHomepage:
				try {
					String HomepageURL	= selectedExhibit.Homepage;
					if ( !HomepageURL.startsWith("https://") && !HomepageURL.startsWith("http://") ) {
						HomepageURL = "http://" + HomepageURL;
				    }
					
					Intent intent = new Intent( Intent.ACTION_VIEW );
						   intent.setData( Uri.parse( HomepageURL ) );
						   // If no app can open the link, the exception is caught and the click
						   // has no effect.
						   startActivity( intent );
				} catch ( Exception ex ) {
					
				}
				break;
			// 전화걸기 버튼
			case R.id.btnproductTel:
				try {
					Intent telIntent = new Intent( Intent.ACTION_DIAL );
						   // ACTION_DIAL only fills in the dialer with the number; the user still
						   // places the call.
						   telIntent.setData( Uri.parse( "tel:" + selectedExhibit.CallNumber ) );
						   
					startActivity( telIntent );
				} catch ( Exception ex ) {
					
				}
				break;
			// 콘텐츠 구매버튼
			case R.id.paymentbtn:
				// The purchase button acts only for Promotion "2". In that case LanguageChange
				// relabels it as a link to the homepage.
				if ( selectedExhibit.Promotion.equals("2") ) {
					try {
						String HomepageURL	= selectedExhibit.Homepage;
						if ( !HomepageURL.startsWith("https://") && !HomepageURL.startsWith("http://") ) {
							HomepageURL = "http://" + HomepageURL;
					    }
						
						Intent intent = new Intent( Intent.ACTION_VIEW );
							   intent.setData( Uri.parse( HomepageURL ) );
							   startActivity( intent );
					} catch ( Exception ex ) {
						
					}					
				}
				break;
			// 티켓 구매버튼
			case R.id.ticketpaymentbtn:
				if ( selectedExhibit.TicketSale.equals("Y") ) {
					
				}
				break;
		}
	}
	
    @Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // A RESULT_OK reply to request code 2 closes this screen and passes RESULT_OK on to its
        // caller.
        if(requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
    
    // 안드로이드 언어 설정 처리
 	private void LanguageChange() {
 		// An unknown language code matches no case, so the layout's texts stay as they are and the
 		// static titles keep their earlier values.
 		switch ( VariableHandler.LanguageCode ) {
 			// 한국어
 			case TitleHandler.LANGUAGE_KOR_INDEX:
 				titleTextView.setText( "전시 소개" );
 				paymentbtn.setText( "오디오 가이드 구매" );
 				ticketpaymentbtn.setText( "티켓 구매" );
 				
 				AboutPageTitle = "전시개요";
 				NoticePageTitle = "공지사항";
 				break;
 			// 영어
 			case TitleHandler.LANGUAGE_ENG_INDEX:
 				titleTextView.setText( "About Exhibition" );
 				paymentbtn.setText( "VOICE GUIDE SALE" );
 				ticketpaymentbtn.setText( "TICKET SALE" );
 				AboutPageTitle = "About Exhibition";
 				NoticePageTitle = "NOTICE";
 				break;
 			// 일본어
 			case TitleHandler.LANGUAGE_JPN_INDEX:
 				titleTextView.setText( "展示の紹介" );
 				paymentbtn.setText( "VOICE GUIDE SALE" );
 				ticketpaymentbtn.setText( "TICKET SALE" );
 				
 				AboutPageTitle = "About Exhibition";
 				NoticePageTitle = "NOTICE";
 				break;
 			// 중국어
 			case TitleHandler.LANGUAGE_CHN_INDEX:
 				titleTextView.setText( "展示介绍" );
 				paymentbtn.setText( "VOICE GUIDE SALE" );
 				ticketpaymentbtn.setText( "TICKET SALE" );
 				
 				AboutPageTitle = "About Exhibition";
 				NoticePageTitle = "NOTICE";
 				break;
 		}
 		
 		// The visibility rules below apply in order, and later ones override earlier ones.
 		// paymentbtn starts hidden and ticketpaymentbtn follows TicketSale. The whole layout is
 		// hidden for ProductKind "2" with no articles and no ticket sale, or when
 		// Article_Count_Option is "Y". Promotion "2" with a homepage then shows the layout and
 		// paymentbtn again and hides the ticket button.
 		paymentbtn.setVisibility( View.GONE );
 		if (selectedExhibit.TicketSale.equals("N")) {
 			ticketpaymentbtn.setVisibility( View.GONE );
 		} else {
 			ticketpaymentbtn.setVisibility( View.VISIBLE );
 		}
 		
 		// ProductKind 2 이고 오디오 가이드와 티켓 판매가 없는 경우
 		if ( selectedExhibit.ProductKind.equals("2") && selectedExhibit.ArticleCount == 0 && selectedExhibit.TicketSale.equals("N") ) {
			paymentbtnLayout.setVisibility( View.GONE );
		}
 		// Article_Count_Option (N : continue or Y : hide )
		if ( selectedExhibit.Article_Count_Option.equals("Y")) {
			paymentbtnLayout.setVisibility( View.GONE );
		} 
		// Promotion 2 : 링크
		if ( selectedExhibit.Promotion.equals("2") && selectedExhibit.Homepage.length() > 0 ) {
			paymentbtnLayout.setVisibility( View.VISIBLE );
			paymentbtn.setVisibility( View.VISIBLE );
			ticketpaymentbtn.setVisibility( View.GONE );
			
			// Relabels paymentbtn by language as an exhibition-information link, replacing the
			// purchase label set above.
			switch (VariableHandler.LanguageCode) {
	 			// 한국어
	 			case TitleHandler.LANGUAGE_KOR_INDEX:
	 				paymentbtn.setText( "전시 정보 보기" );
	 				break;
	 			// 영어
	 			case TitleHandler.LANGUAGE_ENG_INDEX:
	 				paymentbtn.setText( "See Exhibition Information" );
	 				break;
	 			// 일본어
	 			case TitleHandler.LANGUAGE_JPN_INDEX:
	 				paymentbtn.setText( "展示情報を見る" );
	 				break;
	 			// 중국어
	 			case TitleHandler.LANGUAGE_CHN_INDEX:
	 				paymentbtn.setText( "有关展览的更多信息" );
	 				break;
	 		}
		}
 	}

}
