/*
 * Shows one purchased guide and runs its download, delete, refund and playback actions, all driven
 * by the static selectedGuide and selectedArticleList. onCreate fills the header views, starts the
 * sale-list request, and then runs SetStatusChange. SetStatusChange picks texts by
 * VariableHandler.LanguageCode and enables buttons from the guide's Cancel, PayStatus, Delete and
 * DownStatus strings. Each button leads through a confirmation dialog to a GuideDownLoadDialog, a
 * local folder deletion followed by a server status update, or a refund request chosen by
 * PaymentCode; on success these either call SetStatusChange again or finish with RESULT_OK. The
 * three pager fragments report scrolling back through the ScrollTabHolder methods, and the
 * activity moves the shared header and image and pushes the header offset into the page being
 * shown.
 */
package com.jallario.guideon.guide;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.jallario.guideon.data.Guide;
import com.jallario.guideon.exhibit.CustomSlidingTabIndicator;
import com.jallario.guideon.exhibit.ExhibitMainView;
import com.jallario.guideon.exhibit.ListViewFragment;
import com.jallario.guideon.exhibit.ScrollTabHolder;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.play.MediaSessionPlayActivity;
import com.jallario.guideon.play.PlayActivity;
import com.jallario.guideon.play.RemotePlayActivity;
import com.jallario.guideon.protocol.GetMySaleListHandler;
import com.jallario.guideon.protocol.SetINIPayCardRefundHandler;
import com.jallario.guideon.protocol.SetMcMobileRefundHandler;
import com.jallario.guideon.protocol.SetSaleUpdateHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one purchased guide. It shows a parallax header over a three-page tab pager,
 * plus download, payment-cancel, delete and play buttons whose state comes from the guide's status
 * fields. It reads the static selectedGuide and selectedArticleList, which SetData must fill
 * before this activity is created. onCreate closes the screen when selectedGuide is unset.
 */
public class GuideMainView extends FragmentActivity implements ScrollTabHolder, View.OnClickListener, DialogInterface.OnDismissListener {

	public final static String TAG = GuideMainView.class.getSimpleName();

	/**
	 * Bundle keys used by onSaveInstanceState to store the image and header translations, which
	 * onCreate reads back to restore the parallax position after the activity is recreated.
	 */
	private static final String IMAGE_TRANSLATION_Y = "image_translation_y";
	private static final String HEADER_TRANSLATION_Y = "header_translation_y";

	/**
	 * These are static because the static nested ViewPagerAdapter reads them in getPageTitle.
	 * SetStatusChange overwrites all three, and if the language code matches no case they keep
	 * their earlier values, which start as empty strings.
	 */
	private static String AboutPageTitle = "";
	private static String ListPageTitle = "";
	private static String NoticePageTitle = "";

	/**
	 * Set from the sale-list response inside the request callback in onCreate, and only when the
	 * server replies with return code "0000".
	 */
	private List<Guide> guideList;
    /**
     * Static so the nested adapter and the dialog and permission callbacks can reach them. SetData
     * writes both, every instance of this screen shares them, and like any Java static they last
     * only as long as the process. onDismiss and setDeleteStatus change selectedGuide's status
     * fields in place.
     */
    private static Guide selectedGuide;
    private static List<Article> selectedArticleList;

    private TextView titleTextView;
    private ImageView previousImageView;
    private ImageView shareImageView;
    /**
     * The four action buttons. The setButton methods rewrite their text, colour and enabled state
     * together, using white text for enabled and gray text for disabled.
     */
    private Button downloadbtn;
    private Button paycancelbtn;
    private Button deletebtn;
    private Button guidebtn;

    private TextView productspot;
    private TextView productName;
    private TextView productPeriod;
    private TextView productPrice;

    private ImageView btnproductHomepage;
    private TextView productHomepage;
    private ImageView btnproductTel;
    private TextView productTel;

    /**
     * Each operation that shows a spinner replaces this field. Each async callback then unloads
     * whichever ProgressView the field holds at the moment it completes.
     */
    private ProgressView progressView;

    /**
     * The process-wide ImageLoader singleton. onCreate initialises it with the default
     * configuration before the header image is requested.
     */
    protected ImageLoader imageLoader;

	/**
	 * The most negative Y translation the header may take, computed in initValues. scrollHeader
	 * clamps to this value so the header never moves further up than it.
	 */
	private int mMinHeaderTranslation;
	private View mHeader;
	private CustomSlidingTabIndicator mNavigBar;
	private ViewPager mViewPager;
	private ViewPagerAdapter mAdapter;
	private ImageView mTopImage;
	private Context mContext;

	/**
	 * The full header height in pixels. getScrollY adds it to its estimate once the list's first
	 * visible position is 1 or more.
	 */
	private int mHeaderHeight;
	private int mMinHeaderHeight;
	/**
	 * Set to 3 in initValues. It drives the adapter's page count, the pager's offscreen limit, and
	 * the size check in onPageSelected, so all three stay in step with the three cases in getItem.
	 */
	private int mNumFragments;

	/**
	 * The last ViewPager scroll state reported to the page listener.
	 */
	private int mScrollState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen cannot be built without a guide, and a static comes back null after the
		// process is recreated. The activity therefore closes before inflating any layout.
		if (selectedGuide == null) {
			finish();
			return;
		}
		setContentView(R.layout.guide_main_view);

		// Kept for the TedPermission builders in onClick, which need a Context.
		mContext = this;

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        previousImageView = (ImageView)findViewById(R.id.previousImageView);
        previousImageView.setOnClickListener(this);

        downloadbtn = (Button) findViewById(R.id.downloadbtn);
        downloadbtn.setOnClickListener(this);

        paycancelbtn = (Button) findViewById(R.id.paycancelbtn);
        paycancelbtn.setOnClickListener(this);

        deletebtn = (Button) findViewById(R.id.deletebtn);
        deletebtn.setOnClickListener(this);

        guidebtn = (Button) findViewById(R.id.guidebtn);
        guidebtn.setOnClickListener(this);

        shareImageView = (ImageView)findViewById(R.id.shareImageView);
        shareImageView.setOnClickListener(this);

		// This must run before setupAdapter. Until it runs, mNumFragments is still 0, and the
		// adapter count and offscreen limit are both taken from it.
		initValues();

        mTopImage = (ImageView) findViewById(R.id.image);

        imageLoader = ImageLoader.getInstance();
        // init is called in each onCreate with the default configuration, before the first
        // displayImage call, which needs an initialised loader.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        imageLoader.displayImage(selectedGuide.ProductBodyImg, mTopImage);

        productspot	= (TextView)findViewById(R.id.productspot);
        productspot.setText(FunctionHandler.CongertGuideSpotString(selectedGuide));

        productName = (TextView)findViewById(R.id.productName);
        productName.setText(selectedGuide.ProductName);

        productPeriod = (TextView)findViewById(R.id.productPeriod);
        // The period text is the guide's period label followed directly by the formatted display
        // start and end range. No separator is added between the two.
        productPeriod.setText(FunctionHandler.ConvertGuidePeriodString(selectedGuide) + FunctionHandler.ConvertPeriodDateString(selectedGuide.DisplayStartDate, selectedGuide.DisplayEndDate));
        productPrice = (TextView)findViewById(R.id.productPrice);
        productPrice.setText(FunctionHandler.CongertGuideAmountString2(selectedGuide));

        productHomepage = (TextView)findViewById(R.id.productHomepage);
        productHomepage.setText("URL : " + selectedGuide.Homepage);
        productTel = (TextView)findViewById(R.id.productTel);
        productTel.setText("TEL : " + selectedGuide.CallNumber);

        btnproductHomepage = (ImageView)findViewById(R.id.btnproductHomepage);
        btnproductHomepage.setOnClickListener(this);
        // An empty Homepage hides only the link button; the label above still shows "URL : " with
        // nothing after it. An empty CallNumber below is handled the same way for the dial button.
        if(selectedGuide.Homepage.length() == 0)
        {
            btnproductHomepage.setVisibility(View.GONE);
        }

        btnproductTel = (ImageView)findViewById(R.id.btnproductTel);
        btnproductTel.setOnClickListener(this);
        if(selectedGuide.CallNumber.length() == 0)
        {
            btnproductTel.setVisibility(View.GONE);
        }

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mNavigBar = (CustomSlidingTabIndicator) findViewById(R.id.navig_tab);

		mHeader = findViewById(R.id.header);

		// Puts back the parallax offsets saved in onSaveInstanceState, so the header does not
		// return to full height when the activity is recreated.
		if (savedInstanceState != null) {
			mTopImage.setTranslationY(savedInstanceState
					.getFloat(IMAGE_TRANSLATION_Y));
			mHeader.setTranslationY(savedInstanceState
					.getFloat(HEADER_TRANSLATION_Y));
		}

        progressView = new ProgressView(this);
        progressView.show();

        // The sale list is requested asynchronously, keyed by the value FunctionHandler.GetIMEI
        // returns. downLoadComplete later reads the result from the handler's shared instance. The
        // spinner shown just above is unloaded in finally on every outcome, including an exception
        // thrown while reading the result.
        GetMySaleListHandler.instance.getMySaleListHandler(
                this,
                FunctionHandler.GetIMEI(this),
                new GetMySaleListHandler.AsyncResult() {
                    @Override
                    public void downLoadComplete() {
                        try
                        {
                            // Only "0000" is taken as success. Any other code shows the server's
                            // return message in a dialog with a single dismiss button.
                            if(GetMySaleListHandler.instance.GetReturnCode().equals("0000"))
                            {
                                guideList = GetMySaleListHandler.instance.GetList();
                            }
                            else
                            {
                                AlertDialog.Builder alert =  new AlertDialog.Builder(GuideMainView.this);
                                alert.setMessage(GetMySaleListHandler.instance.GetReturnMessage());
                                alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alert.show();
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.getMessage();
                        }
                        finally
                        {
                            progressView.Unload();
                        }
                    }
                });

        // This runs as soon as the request has been started, not inside its callback, because
        // button state depends only on selectedGuide and local files. It also writes the static
        // tab titles, so they are in place before setupAdapter hands the adapter to the tab
        // indicator.
        SetStatusChange();
		setupAdapter();

	}
	/**
	 * Maps VariableHandler.LanguageCode to the top title, the three tab titles and one of four
	 * button-state methods, each given selectedGuide. Japanese and Chinese reuse the English tab
	 * titles. An unknown code changes nothing, so the buttons keep the texts and states from the
	 * layout. The method is also called after a download or a delete, so the buttons follow the
	 * updated status fields.
	 */
	public void SetStatusChange()
    {
        switch (VariableHandler.LanguageCode)
        {
            case TitleHandler.LANGUAGE_KOR_INDEX:
                titleTextView.setText("전시 소개");

                AboutPageTitle = "전시개요";
                ListPageTitle = "전시목록";
                NoticePageTitle = "공지사항";
                setButtonKorean(selectedGuide);
                break;
            case TitleHandler.LANGUAGE_ENG_INDEX:
                titleTextView.setText("About Exhibition");

                AboutPageTitle = "About Exhibition";
                ListPageTitle = "Exhibition LIST";
                NoticePageTitle = "NOTICE";
                setButtonEnglish(selectedGuide);
                break;
            case TitleHandler.LANGUAGE_JPN_INDEX:
                titleTextView.setText("展示の紹介");

                AboutPageTitle = "About Exhibition";
                ListPageTitle = "Exhibition LIST";
                NoticePageTitle = "NOTICE";
                setButtonJapanese(selectedGuide);
                break;
            case TitleHandler.LANGUAGE_CHN_INDEX:
                titleTextView.setText("展示介绍");

                AboutPageTitle = "About Exhibition";
                ListPageTitle = "Exhibition LIST";
                NoticePageTitle = "NOTICE";
                setButtonChina(selectedGuide);
                break;
            default:
                break;
        }
    }
    /**
     * It only writes the statics. Calling it while the screen is open therefore changes no view
     * until SetStatusChange runs or the pager builds new fragments.
     */
    public void SetData(Guide guide, List<Article> articleList)
	{
		selectedGuide = guide;
		selectedArticleList = articleList;
	}
	/**
	 * Checks the status strings in order. If Cancel is not "0" or PayStatus is not "1", all four
	 * buttons are disabled. If Delete is "1", only download is enabled. If DownStatus is "1",
	 * delete and play are enabled when the first article's mp3 exists, and otherwise only download
	 * is. In every other case download is enabled. Example: Cancel "0", PayStatus "1", Delete "0",
	 * DownStatus "0" and a non-zero BaseCourseFee leave download and payment cancel enabled.
	 */
	private void setButtonKorean(Guide guide)
    {
        if(guide.Cancel.equals("0"))
        {
            if (guide.PayStatus.equals("1"))
            {
                if (guide.Delete.equals("1"))
                {
                    downloadbtn.setText("다운로드");
                    downloadbtn.setTextColor(Color.WHITE);
                    downloadbtn.setEnabled(true);

                    paycancelbtn.setText("결제취소");
                    paycancelbtn.setTextColor(Color.GRAY);
                    paycancelbtn.setEnabled(false);

                    deletebtn.setText("삭제");
                    deletebtn.setTextColor(Color.GRAY);
                    deletebtn.setEnabled(false);

                    guidebtn.setText("오디오 가이드");
                    guidebtn.setTextColor(Color.GRAY);
                    guidebtn.setEnabled(false);
                }
                else if (guide.DownStatus.equals("1"))
                {
                    // Only the first article's file is probed, and its presence is taken to mean
                    // the guide has been downloaded. An empty or null article list throws inside
                    // the try and counts as not downloaded.
                    boolean fileCheck = false;
                    try
                    {
                        Article article = selectedArticleList.get(0);
                        // The path is the app's private files folder, then ProductId, then the
                        // article id with ".mp3". deleteDir removes the same ProductId folder, so
                        // both places must keep this layout.
                        File files = new File("/data/data/com.jallario.guideon/files/" + selectedGuide.ProductId + "/" + article.ArticleId + ".mp3");

                        if(files.exists())
                        {
                            fileCheck = true;
                        }
                        else
                        {
                            fileCheck = false;
                        }
                    }
                    catch(Exception ex)
                    {
                        fileCheck = false;
                    }

                    // The files are present, so a second download is blocked and delete and the
                    // audio guide become available.
                    if (fileCheck)
                    {
                        downloadbtn.setText("다운로드");
                        downloadbtn.setTextColor(Color.GRAY);
                        downloadbtn.setEnabled(false);

                        paycancelbtn.setText("결제취소");
                        paycancelbtn.setTextColor(Color.GRAY);
                        paycancelbtn.setEnabled(false);

                        deletebtn.setText("삭제");
                        deletebtn.setTextColor(Color.WHITE);
                        deletebtn.setEnabled(true);

                        guidebtn.setText("오디오 가이드");
                        guidebtn.setTextColor(Color.WHITE);
                        guidebtn.setEnabled(true);
                    }
                    else
                    {
                        // DownStatus says downloaded but the first file is missing, so the screen
                        // falls back to the not-downloaded state and offers the download again.
                        downloadbtn.setText("다운로드");
                        downloadbtn.setTextColor(Color.WHITE);
                        downloadbtn.setEnabled(true);

                        paycancelbtn.setText("결제취소");
                        paycancelbtn.setTextColor(Color.GRAY);
                        paycancelbtn.setEnabled(false);

                        deletebtn.setText("삭제");
                        deletebtn.setTextColor(Color.GRAY);
                        deletebtn.setEnabled(false);

                        guidebtn.setText("오디오 가이드");
                        guidebtn.setTextColor(Color.GRAY);
                        guidebtn.setEnabled(false);
                    }
                }
                else
                {
                    downloadbtn.setText("다운로드");
                    downloadbtn.setTextColor(Color.WHITE);
                    downloadbtn.setEnabled(true);

                    // Payment can be cancelled only before any download, only while the guide is
                    // not deleted, and only when a fee was charged. A BaseCourseFee of 0 keeps the
                    // button disabled.
                    if ((guide.DownStatus.equals("0") && guide.Delete.equals("0")) && guide.BaseCourseFee != 0)
                    {
                        paycancelbtn.setText("결제취소");
                        paycancelbtn.setTextColor(Color.WHITE);
                        paycancelbtn.setEnabled(true);
                    }
                    else
                    {
                        paycancelbtn.setText("결제취소");
                        paycancelbtn.setTextColor(Color.GRAY);
                        paycancelbtn.setEnabled(false);
                    }

                    deletebtn.setText("삭제");
                    deletebtn.setTextColor(Color.GRAY);
                    deletebtn.setEnabled(false);

                    guidebtn.setText("오디오 가이드");
                    guidebtn.setTextColor(Color.GRAY);
                    guidebtn.setEnabled(false);
                }
            }
            else
            {
                // The guide is not paid, so every action is disabled.
                downloadbtn.setText("다운로드");
                downloadbtn.setTextColor(Color.GRAY);
                downloadbtn.setEnabled(false);

                paycancelbtn.setText("결제취소");
                paycancelbtn.setTextColor(Color.GRAY);
                paycancelbtn.setEnabled(false);

                deletebtn.setText("삭제");
                deletebtn.setTextColor(Color.GRAY);
                deletebtn.setEnabled(false);

                guidebtn.setText("오디오 가이드");
                guidebtn.setTextColor(Color.GRAY);
                guidebtn.setEnabled(false);

            }
        }
        else
        {
            // The sale is cancelled, so every action is disabled whatever the other flags say.
            downloadbtn.setText("다운로드");
            downloadbtn.setTextColor(Color.GRAY);
            downloadbtn.setEnabled(false);

            paycancelbtn.setText("결제취소");
            paycancelbtn.setTextColor(Color.GRAY);
            paycancelbtn.setEnabled(false);

            deletebtn.setText("삭제");
            deletebtn.setTextColor(Color.GRAY);
            deletebtn.setEnabled(false);

            guidebtn.setText("오디오 가이드");
            guidebtn.setTextColor(Color.GRAY);
            guidebtn.setEnabled(false);
        }
    }
    /**
     * Same decision tree as setButtonKorean with English labels. Any change to these rules has to
     * be made in all four language methods, or the buttons will behave differently depending on
     * the language.
     */
    private void setButtonEnglish(Guide guide)
    {
        if(guide.Cancel.equals("0"))
        {
            if (guide.PayStatus.equals("1"))
            {
                if (guide.Delete.equals("1"))
                {
                    downloadbtn.setText("Download");
                    downloadbtn.setTextColor(Color.WHITE);
                    downloadbtn.setEnabled(true);

                    paycancelbtn.setText("Payment Cancellation");
                    paycancelbtn.setTextColor(Color.GRAY);
                    paycancelbtn.setEnabled(false);

                    deletebtn.setText("Delete");
                    deletebtn.setTextColor(Color.GRAY);
                    deletebtn.setEnabled(false);

                    guidebtn.setText("Voice Guide");
                    guidebtn.setTextColor(Color.GRAY);
                    guidebtn.setEnabled(false);
                }
                else if (guide.DownStatus.equals("1"))
                {
                    boolean fileCheck = false;
                    try
                    {
                        Article article = selectedArticleList.get(0);
                        File files = new File("/data/data/com.jallario.guideon/files/" + selectedGuide.ProductId + "/" + article.ArticleId + ".mp3");

                        if(files.exists())
                        {
                            fileCheck = true;
                        }
                        else
                        {
                            fileCheck = false;
                        }
                    }
                    catch(Exception ex)
                    {
                        fileCheck = false;
                    }

                    if (fileCheck)
                    {
                        downloadbtn.setText("Download");
                        downloadbtn.setTextColor(Color.GRAY);
                        downloadbtn.setEnabled(false);

                        paycancelbtn.setText("Payment Cancellation");
                        paycancelbtn.setTextColor(Color.GRAY);
                        paycancelbtn.setEnabled(false);

                        deletebtn.setText("Delete");
                        deletebtn.setTextColor(Color.WHITE);
                        deletebtn.setEnabled(true);

                        guidebtn.setText("Voice Guide");
                        guidebtn.setTextColor(Color.WHITE);
                        guidebtn.setEnabled(true);
                    }
                    else
                    {
                        downloadbtn.setText("Download");
                        downloadbtn.setTextColor(Color.WHITE);
                        downloadbtn.setEnabled(true);

                        paycancelbtn.setText("Payment Cancellation");
                        paycancelbtn.setTextColor(Color.GRAY);
                        paycancelbtn.setEnabled(false);

                        deletebtn.setText("Delete");
                        deletebtn.setTextColor(Color.GRAY);
                        deletebtn.setEnabled(false);

                        guidebtn.setText("Voice Guide");
                        guidebtn.setTextColor(Color.GRAY);
                        guidebtn.setEnabled(false);
                    }
                }
                else
                {
                    downloadbtn.setText("Download");
                    downloadbtn.setTextColor(Color.WHITE);
                    downloadbtn.setEnabled(true);

                    if ((guide.DownStatus.equals("0") && guide.Delete.equals("0")) && guide.BaseCourseFee != 0)
                    {
                        paycancelbtn.setText("Payment Cancellation");
                        paycancelbtn.setTextColor(Color.WHITE);
                        paycancelbtn.setEnabled(true);
                    }
                    else
                    {
                        paycancelbtn.setText("Payment Cancellation");
                        paycancelbtn.setTextColor(Color.GRAY);
                        paycancelbtn.setEnabled(false);
                    }

                    deletebtn.setText("Delete");
                    deletebtn.setTextColor(Color.GRAY);
                    deletebtn.setEnabled(false);

                    guidebtn.setText("Voice Guide");
                    guidebtn.setTextColor(Color.GRAY);
                    guidebtn.setEnabled(false);
                }
            }
            else
            {
                downloadbtn.setText("Download");
                downloadbtn.setTextColor(Color.GRAY);
                downloadbtn.setEnabled(false);

                paycancelbtn.setText("Payment Cancellation");
                paycancelbtn.setTextColor(Color.GRAY);
                paycancelbtn.setEnabled(false);

                deletebtn.setText("Delete");
                deletebtn.setTextColor(Color.GRAY);
                deletebtn.setEnabled(false);

                guidebtn.setText("Voice Guide");
                guidebtn.setTextColor(Color.GRAY);
                guidebtn.setEnabled(false);

            }
        }
        else
        {
            downloadbtn.setText("Download");
            downloadbtn.setTextColor(Color.GRAY);
            downloadbtn.setEnabled(false);

            paycancelbtn.setText("Payment Cancellation");
            paycancelbtn.setTextColor(Color.GRAY);
            paycancelbtn.setEnabled(false);

            deletebtn.setText("Delete");
            deletebtn.setTextColor(Color.GRAY);
            deletebtn.setEnabled(false);

            guidebtn.setText("Voice Guide");
            guidebtn.setTextColor(Color.GRAY);
            guidebtn.setEnabled(false);
        }
    }
    /**
     * Same decision tree as setButtonKorean with Japanese labels. It includes the check on the
     * first article's file and the fee condition for payment cancel.
     */
    private void setButtonJapanese(Guide guide)
    {
        if(guide.Cancel.equals("0"))
        {
            if (guide.PayStatus.equals("1"))
            {
                if (guide.Delete.equals("1"))
                {
                    downloadbtn.setText("ダウンロード");
                    downloadbtn.setTextColor(Color.WHITE);
                    downloadbtn.setEnabled(true);

                    paycancelbtn.setText("決済キャンセル");
                    paycancelbtn.setTextColor(Color.GRAY);
                    paycancelbtn.setEnabled(false);

                    deletebtn.setText("削除");
                    deletebtn.setTextColor(Color.GRAY);
                    deletebtn.setEnabled(false);

                    guidebtn.setText("音声ガイド");
                    guidebtn.setTextColor(Color.GRAY);
                    guidebtn.setEnabled(false);
                }
                else if (guide.DownStatus.equals("1"))
                {
                    boolean fileCheck = false;
                    try
                    {
                        Article article = selectedArticleList.get(0);
                        File files = new File("/data/data/com.jallario.guideon/files/" + selectedGuide.ProductId + "/" + article.ArticleId + ".mp3");

                        if(files.exists())
                        {
                            fileCheck = true;
                        }
                        else
                        {
                            fileCheck = false;
                        }
                    }
                    catch(Exception ex)
                    {
                        fileCheck = false;
                    }

                    if (fileCheck)
                    {
                        downloadbtn.setText("ダウンロード");
                        downloadbtn.setTextColor(Color.GRAY);
                        downloadbtn.setEnabled(false);

                        paycancelbtn.setText("決済キャンセル");
                        paycancelbtn.setTextColor(Color.GRAY);
                        paycancelbtn.setEnabled(false);

                        deletebtn.setText("削除");
                        deletebtn.setTextColor(Color.WHITE);
                        deletebtn.setEnabled(true);

                        guidebtn.setText("音声ガイド");
                        guidebtn.setTextColor(Color.WHITE);
                        guidebtn.setEnabled(true);
                    }
                    else
                    {
                        downloadbtn.setText("ダウンロード");
                        downloadbtn.setTextColor(Color.WHITE);
                        downloadbtn.setEnabled(true);

                        paycancelbtn.setText("決済キャンセル");
                        paycancelbtn.setTextColor(Color.GRAY);
                        paycancelbtn.setEnabled(false);

                        deletebtn.setText("削除");
                        deletebtn.setTextColor(Color.GRAY);
                        deletebtn.setEnabled(false);

                        guidebtn.setText("音声ガイド");
                        guidebtn.setTextColor(Color.GRAY);
                        guidebtn.setEnabled(false);
                    }
                }
                else
                {
                    downloadbtn.setText("ダウンロード");
                    downloadbtn.setTextColor(Color.WHITE);
                    downloadbtn.setEnabled(true);

                    if ((guide.DownStatus.equals("0") && guide.Delete.equals("0")) && guide.BaseCourseFee != 0)
                    {
                        paycancelbtn.setText("決済キャンセル");
                        paycancelbtn.setTextColor(Color.WHITE);
                        paycancelbtn.setEnabled(true);
                    }
                    else
                    {
                        paycancelbtn.setText("決済キャンセル");
                        paycancelbtn.setTextColor(Color.GRAY);
                        paycancelbtn.setEnabled(false);
                    }

                    deletebtn.setText("削除");
                    deletebtn.setTextColor(Color.GRAY);
                    deletebtn.setEnabled(false);

                    guidebtn.setText("音声ガイド");
                    guidebtn.setTextColor(Color.GRAY);
                    guidebtn.setEnabled(false);
                }
            }
            else
            {
                downloadbtn.setText("ダウンロード");
                downloadbtn.setTextColor(Color.GRAY);
                downloadbtn.setEnabled(false);

                paycancelbtn.setText("決済キャンセル");
                paycancelbtn.setTextColor(Color.GRAY);
                paycancelbtn.setEnabled(false);

                deletebtn.setText("削除");
                deletebtn.setTextColor(Color.GRAY);
                deletebtn.setEnabled(false);

                guidebtn.setText("音声ガイド");
                guidebtn.setTextColor(Color.GRAY);
                guidebtn.setEnabled(false);

            }
        }
        else
        {
            downloadbtn.setText("ダウンロード");
            downloadbtn.setTextColor(Color.GRAY);
            downloadbtn.setEnabled(false);

            paycancelbtn.setText("決済キャンセル");
            paycancelbtn.setTextColor(Color.GRAY);
            paycancelbtn.setEnabled(false);

            deletebtn.setText("削除");
            deletebtn.setTextColor(Color.GRAY);
            deletebtn.setEnabled(false);

            guidebtn.setText("音声ガイド");
            guidebtn.setTextColor(Color.GRAY);
            guidebtn.setEnabled(false);
        }
    }
    /**
     * Same decision tree as setButtonKorean with Chinese labels. It includes the check on the
     * first article's file and the fee condition for payment cancel.
     */
    private void setButtonChina(Guide guide)
    {
        if(guide.Cancel.equals("0"))
        {
            if (guide.PayStatus.equals("1"))
            {
                if (guide.Delete.equals("1"))
                {
                    downloadbtn.setText("下载");
                    downloadbtn.setTextColor(Color.WHITE);
                    downloadbtn.setEnabled(true);

                    paycancelbtn.setText("取消结帐");
                    paycancelbtn.setTextColor(Color.GRAY);
                    paycancelbtn.setEnabled(false);

                    deletebtn.setText("删除");
                    deletebtn.setTextColor(Color.GRAY);
                    deletebtn.setEnabled(false);

                    guidebtn.setText("语音指南");
                    guidebtn.setTextColor(Color.GRAY);
                    guidebtn.setEnabled(false);
                }
                else if (guide.DownStatus.equals("1"))
                {
                    boolean fileCheck = false;
                    try
                    {
                        Article article = selectedArticleList.get(0);
                        File files = new File("/data/data/com.jallario.guideon/files/" + selectedGuide.ProductId + "/" + article.ArticleId + ".mp3");

                        if(files.exists())
                        {
                            fileCheck = true;
                        }
                        else
                        {
                            fileCheck = false;
                        }
                    }
                    catch(Exception ex)
                    {
                        fileCheck = false;
                    }

                    if (fileCheck)
                    {
                        downloadbtn.setText("下载");
                        downloadbtn.setTextColor(Color.GRAY);
                        downloadbtn.setEnabled(false);

                        paycancelbtn.setText("取消结帐");
                        paycancelbtn.setTextColor(Color.GRAY);
                        paycancelbtn.setEnabled(false);

                        deletebtn.setText("删除");
                        deletebtn.setTextColor(Color.WHITE);
                        deletebtn.setEnabled(true);

                        guidebtn.setText("语音指南");
                        guidebtn.setTextColor(Color.WHITE);
                        guidebtn.setEnabled(true);
                    }
                    else
                    {
                        downloadbtn.setText("下载");
                        downloadbtn.setTextColor(Color.WHITE);
                        downloadbtn.setEnabled(true);

                        paycancelbtn.setText("取消结帐");
                        paycancelbtn.setTextColor(Color.GRAY);
                        paycancelbtn.setEnabled(false);

                        deletebtn.setText("删除");
                        deletebtn.setTextColor(Color.GRAY);
                        deletebtn.setEnabled(false);

                        guidebtn.setText("语音指南");
                        guidebtn.setTextColor(Color.GRAY);
                        guidebtn.setEnabled(false);
                    }
                }
                else
                {
                    downloadbtn.setText("下载");
                    downloadbtn.setTextColor(Color.WHITE);
                    downloadbtn.setEnabled(true);

                    if ((guide.DownStatus.equals("0") && guide.Delete.equals("0")) && guide.BaseCourseFee != 0)
                    {
                        paycancelbtn.setText("取消结帐");
                        paycancelbtn.setTextColor(Color.WHITE);
                        paycancelbtn.setEnabled(true);
                    }
                    else
                    {
                        paycancelbtn.setText("取消结帐");
                        paycancelbtn.setTextColor(Color.GRAY);
                        paycancelbtn.setEnabled(false);
                    }

                    deletebtn.setText("删除");
                    deletebtn.setTextColor(Color.GRAY);
                    deletebtn.setEnabled(false);

                    guidebtn.setText("语音指南");
                    guidebtn.setTextColor(Color.GRAY);
                    guidebtn.setEnabled(false);
                }
            }
            else
            {
                downloadbtn.setText("下载");
                downloadbtn.setTextColor(Color.GRAY);
                downloadbtn.setEnabled(false);

                paycancelbtn.setText("取消结帐");
                paycancelbtn.setTextColor(Color.GRAY);
                paycancelbtn.setEnabled(false);

                deletebtn.setText("删除");
                deletebtn.setTextColor(Color.GRAY);
                deletebtn.setEnabled(false);

                guidebtn.setText("语音指南");
                guidebtn.setTextColor(Color.GRAY);
                guidebtn.setEnabled(false);
            }
        }
        else
        {
            downloadbtn.setText("下载");
            downloadbtn.setTextColor(Color.GRAY);
            downloadbtn.setEnabled(false);

            paycancelbtn.setText("取消结帐");
            paycancelbtn.setTextColor(Color.GRAY);
            paycancelbtn.setEnabled(false);

            deletebtn.setText("删除");
            deletebtn.setTextColor(Color.GRAY);
            deletebtn.setEnabled(false);

            guidebtn.setText("语音指南");
            guidebtn.setTextColor(Color.GRAY);
            guidebtn.setEnabled(false);
        }
    }
	/**
	 * Reads the tab and header sizes from dimension resources and derives the header clamp from
	 * them. Example: min_header_height 300 px and tab_height 100 px give mMinHeaderTranslation =
	 * -300 + 100 = -200.
	 */
	@SuppressWarnings("unused")
	private void initValues() {
		int tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
		mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
		mMinHeaderTranslation = -mMinHeaderHeight + tabHeight;

		mNumFragments = 3;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the two translations go into the bundle. The pages' own scroll positions and the
		// static guide data are not saved here.
		outState.putFloat(IMAGE_TRANSLATION_Y, mTopImage.getTranslationY());
		outState.putFloat(HEADER_TRANSLATION_Y, mHeader.getTranslationY());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Creates the adapter only once and then attaches it. An offscreen limit equal to the page
	 * count keeps all three fragments alive, so instantiateItem registers each holder and the page
	 * listener can find them by index.
	 */
	private void setupAdapter() {
		if (mAdapter == null)
			mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mNumFragments);

		mViewPager.setAdapter(mAdapter);
		mViewPager.setOffscreenPageLimit(mNumFragments);
		mNavigBar.setPageListener(getViewPagerPageChangeListener());
		mNavigBar.setViewPager(mViewPager);
	}

	/**
	 * Builds the listener that aligns the incoming page, and then the newly selected page, with
	 * the header's current offset, so switching tabs does not show content sitting under the
	 * header.
	 */
	private ViewPager.OnPageChangeListener getViewPagerPageChangeListener() {
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
				// While a swipe is in progress (positionOffsetPixels > 0), the pages on screen are
				// position and position + 1, and the one that is not the current item is sliding
				// in. Example with current item 1: swiping back gives position 0, which is less
				// than 1, so page 0 is adjusted; swiping forward gives position 1, so page 2 is
				// adjusted.
				int currentItem = mViewPager.getCurrentItem();
				if (positionOffsetPixels > 0) {
					ScrollTabHolder fragmentContent;
					SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mAdapter
							.getScrollTabHolders();
					if (position < currentItem) {
						fragmentContent = scrollTabHolders.valueAt(position);
					} else {
						fragmentContent = scrollTabHolders.valueAt(position + 1);
					}

					// The first argument is how much of the header is still on screen, and the
					// second is its full height. Example: a height of 600 and a translation of
					// -200 give 400 and 600.
					fragmentContent.adjustScroll(
							(int) (mHeader.getHeight() + mHeader
									.getTranslationY()), mHeader.getHeight());
				}

			}

			@Override
			public void onPageSelected(int position) {
				SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mAdapter
						.getScrollTabHolders();
				// Does nothing until every page has registered its holder, because valueAt takes
				// an index, and that index equals the page number only while the keys 0 to 2 are
				// all present.
				if (scrollTabHolders != null
						&& scrollTabHolders.size() == mNumFragments) {
					ScrollTabHolder currentHolder = scrollTabHolders
							.valueAt(position);

					currentHolder.adjustScroll(
							(int) (mHeader.getHeight() + mHeader
									.getTranslationY()), mHeader.getHeight());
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
	 * The activity has nothing of its own to adjust. The pages receive adjustScroll from the page
	 * listener instead.
	 */
	@Override
	public void adjustScroll(int scrollHeight, int headerTranslationY) {
	}

	@Override
	public void onListViewScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {

		// Scroll reports from any page other than the current one are ignored, so only the visible
		// page drives the header.
		if (mViewPager.getCurrentItem() == pagePosition) {

			int scrollY = getScrollY(view);
			scrollHeader(scrollY);
		}
	}

	/**
	 * Follows the same rule as the list callback. A ScrollView reports its exact offset through
	 * getScrollY, so no estimate is needed here.
	 */
	@Override
	public void onScrollViewScroll(ScrollView view, int x, int y, int oldX,
			int oldY, int pagePosition) {

		if (mViewPager.getCurrentItem() == pagePosition) {
			int scrollY = view.getScrollY();
			scrollHeader(scrollY);
		}

	}

	/**
	 * The header follows the content up to the clamp: its translation is the negated scroll, but
	 * never below mMinHeaderTranslation. Example with a clamp of -200: scrollY 150 gives -150 and
	 * an image translation of 50, and scrollY 500 is clamped to -200, giving the image about 66.7.
	 * Scrolling back to 0 resets both to 0.
	 */
	private void scrollHeader(int scrollY) {
		float headerTranslationY = Math.max(-scrollY, mMinHeaderTranslation);
		mHeader.setTranslationY(headerTranslationY);
		// The top image moves at a third of the header speed (parallax)
		mTopImage.setTranslationY(-headerTranslationY / 3);
	}

	/**
	 * A static nested adapter with no reference to the activity; it reads the guide, the article
	 * list and the titles through the static fields. It stores each page it instantiates as a
	 * ScrollTabHolder, which is how the page listener reaches the fragments.
	 */
	private static class ViewPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Holds the live page fragments keyed by page position. Entries are added in
		 * instantiateItem and are never removed.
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
			// Pages 0 and 2 receive the guide and page 1 receives the article list. Each also gets
			// its position, the same number its scroll callbacks must pass as pagePosition to move
			// the header.
			Fragment fragment;
			switch (position) {
			case 0:

				fragment = FirstScrollViewFragment.newInstance(position, selectedGuide);
				break;
			case 1:
				fragment = ListViewFragment.newInstance(position, selectedArticleList);
				break;
			case 2:
				fragment = SecondScrollViewFragment.newInstance(position, selectedGuide);
				break;
			default:
				// Positions outside 0 to 2 cannot occur while getCount returns 3. Adding a page
				// means adding a case here and in getPageTitle, and raising mNumFragments.
				throw new IllegalArgumentException("Wrong page given "
						+ position);
			}

			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter returns the existing fragment when one is already attached
			// under the pager's tag, so the map is refreshed with the live instance after
			// recreation. Every page fragment must implement ScrollTabHolder, or this cast throws
			// ClassCastException.
			Object object = super.instantiateItem(container, position);
			mScrollTabHolders.put(position, (ScrollTabHolder) object);

			return object;
		}

		@Override
		public int getCount() {
			return mNumFragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Titles are read from the statics each time this is called, so they reflect whatever
			// SetStatusChange wrote last.
			String s;
			switch (position) {
			case 0:
				s = AboutPageTitle;
				break;
			case 1:
				s = ListPageTitle;
				break;
			case 2:
				s = NoticePageTitle;
				break;
			default:
				throw new IllegalArgumentException(
						"wrong position for the fragment in vehicle page");
			}
			return s;
		}

		/**
		 * POSITION_NONE makes the pager treat every page as changed whenever notifyDataSetChanged
		 * is called.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
			return mScrollTabHolders;
		}
	}

	/**
	 * Estimates the list's scroll offset from the first visible row, assuming every row above it
	 * is as tall as that row. Example: position 2, top -30, row height 100 and header height 400
	 * give 30 + 200 + 400 = 630. A list with no children returns 0.
	 */
	private int getScrollY(AbsListView view) {
		View child = view.getChildAt(0);
		if (child == null) {
			return 0;
		}

		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = child.getTop();

		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = mHeaderHeight;
		}

		return -top + firstVisiblePosition * child.getHeight() + headerHeight;
	}

    @Override
    public void onClick(View view) {
        // Every clickable view set up in onCreate routes here by its id.
        switch (view.getId())
        {
            case R.id.previousImageView:
                // overridePendingTransition must follow finish directly to replace the default
                // exit animation with the slide-right pair.
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.shareImageView:
            {
                // Builds a plain-text share from the product name, the display period and the
                // spot, and lets the user pick the target app through a chooser. The subject and
                // footer are Korean whatever language is selected.
                String subject = "가이드온 - [" + selectedGuide.ProductName + "]의 정보를 공유하셨습니다\n\n";

                String content = selectedGuide.ProductName + "\n";
                content += FunctionHandler.ConvertPeriodDateString(selectedGuide.DisplayStartDate, selectedGuide.DisplayEndDate) + "\n";
                content += selectedGuide.ProductSpot + "\n\n";
                content += "#가이드온 앱 다운로드 받기\n";
                content += "https://play.google.com/store/apps/details?id=com.jallario.guideon";

                Intent msg = new Intent(Intent.ACTION_SEND);
                msg.addCategory(Intent.CATEGORY_DEFAULT);
                msg.putExtra(Intent.EXTRA_SUBJECT, subject);
                msg.putExtra(Intent.EXTRA_TEXT, content);
                msg.putExtra(Intent.EXTRA_TITLE, selectedGuide.ProductName);
                msg.setType("text/plain");
                startActivity(Intent.createChooser(msg, "공유"));
            }
            break;
            case R.id.btnproductHomepage:
            {
                try {

                    String homepageURL = selectedGuide.Homepage;

                    if(homepageURL.startsWith("https://") == false && homepageURL.startsWith("http://") == false)
                    {
                        homepageURL = "http://" + homepageURL;
                    }

                    Intent homepageIntent = new Intent(Intent.ACTION_VIEW);
                    homepageIntent.setData(Uri.parse(homepageURL));
                    startActivity(homepageIntent);

                } catch(Exception e) {

                }
            }
            break;

            case R.id.btnproductTel:
            {
                try {

                    // ACTION_DIAL only opens the dialer with the number filled in, so placing the
                    // call is left to the user. As with the homepage, any exception is absorbed.
                    Intent telIntent = new Intent(Intent.ACTION_DIAL);
                    telIntent.setData(Uri.parse("tel:" + selectedGuide.CallNumber));
                    startActivity(telIntent);

                } catch(Exception e) {

                }
            }
            break;
            case R.id.downloadbtn:
            {
                // Storage permission is requested through TedPermission before downloading. Only
                // onPermissionGranted reaches downLoadMP3; a denial shows a toast and stops there.
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        downLoadMP3();
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Toast.makeText(GuideMainView.this, "SD CARD READ/WRITE 권한이 없어서 다운로드를 하지 못합니다.", Toast.LENGTH_SHORT).show();
                    }
                };

                // check() starts the permission request, and the result arrives later through the
                // listener above rather than as a return value.
                TedPermission.with(mContext)
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage("SD CARD READ/WRITE 권한이 허용되지 않았습니다.\n\n[설정] > [권한] 에서 권한을 허용하여 주십시오.")
                        .setGotoSettingButtonText("설정")
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .check();
            }
            break;
            case R.id.paycancelbtn:
			{
				// Payment cancel and delete both open a confirmation dialog first. The server or
				// the file system is touched only from that dialog's positive button.
				cancelPayment();
			}
			break;
            case R.id.deletebtn:
			{
				deleteMP3();
			}
			break;
            case R.id.guidebtn:
			{
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {

                        // The playback screens read the guide and its articles from these globals.
                        // They are therefore set before the notice appears, even if the notice is
                        // never confirmed.
                        VariableHandler.PlayGuide = selectedGuide;
                        VariableHandler.PlayArticleList = selectedArticleList;

                        AlertDialog.Builder alert =  new AlertDialog.Builder(GuideMainView.this);

                        // The notice differs only in language, and its positive button dismisses
                        // it and opens the player. An unknown language code shows no notice, and
                        // the audio guide is never opened.
                        switch (VariableHandler.LanguageCode)
                        {
                            case TitleHandler.LANGUAGE_KOR_INDEX:

                                alert.setMessage("전시관 안에서 오디오 가이드를 들으실 때는 반드시 이어폰을 사용해 주세요.\n\n다운받은 오디오 가이드를 재생(청취)시에는 데이터 요금이 발생하지 않습니다");
                                alert.setPositiveButton("확인",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        goAudioGuide();
                                    }
                                });
                                alert.show();

                                break;
                            case TitleHandler.LANGUAGE_ENG_INDEX:
                                alert.setMessage("Use earphones when listening to the audio guide in the exhibition halls.\n\nData charges will not apply when playing (listening to) the downloaded audio guide.");
                                alert.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        goAudioGuide();
                                    }
                                });
                                alert.show();
                                break;
                            case TitleHandler.LANGUAGE_JPN_INDEX:
                                alert.setMessage("展示館内で音声を聞く時は必ずイヤホンを使って下さい。\n\nダウンロードしたオーディオガイドを再生(聴取)する際にはデータ通信料金は発生しません。");
                                alert.setPositiveButton("確認",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        goAudioGuide();
                                    }
                                });
                                alert.show();
                                break;
                            case TitleHandler.LANGUAGE_CHN_INDEX:
                                alert.setMessage("在展示馆内听语音时，请务必使用耳机。\n\n在播放（收听）下载的导游解说器时不会产生流量费用。");
                                alert.setPositiveButton("确认",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        goAudioGuide();
                                    }
                                });
                                alert.show();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Toast.makeText(GuideMainView.this, "SD CARD READ/WRITE 권한이 없어서 음성 가이드를 재생 하지 못합니다.", Toast.LENGTH_SHORT).show();
                    }
                };

                TedPermission.with(mContext)
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage("SD CARD READ/WRITE 권한이 허용되지 않았습니다.\n\n[설정] > [권한] 에서 권한을 허용하여 주십시오.")
                        .setGotoSettingButtonText("설정")
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .check();
			}
			break;
            default:
                break;
        }
    }

	/**
	 * Picks the player by platform level: API 21 and up gets MediaSessionPlayActivity, 16 to 20
	 * gets RemotePlayActivity, and anything lower gets PlayActivity. Example: SDK_INT 19 fails the
	 * first test and passes the second. startActivity returns at once, so the spinner disappears
	 * almost immediately.
	 */
	private void goAudioGuide()
    {
		progressView = new ProgressView(this);
		progressView.show();
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		
		if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			Intent playActivity = new Intent(this, MediaSessionPlayActivity.class);
            playActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(playActivity);
			
			progressView.Unload();
		}
		else if (currentapiVersion >= 16)
		{
			Intent remoteplayActivity = new Intent(this, RemotePlayActivity.class);
            remoteplayActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(remoteplayActivity);
			
			progressView.Unload();
		}
		else
		{
			Intent Activity = new Intent(this, PlayActivity.class);
			Activity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(Activity);
			
			progressView.Unload();
		}
	}
	
    /**
     * Warns that the download cannot be cancelled and asks whether to continue. The positive
     * button opens GuideDownLoadDialog for selectedGuide. An unknown language code shows nothing,
     * so the download never starts.
     */
    private void downLoadMP3()
    {
		switch (VariableHandler.LanguageCode)
		{
		case TitleHandler.LANGUAGE_KOR_INDEX:
			AlertDialog.Builder alert =  new AlertDialog.Builder(GuideMainView.this);
			alert.setMessage("다운로드 하시면 취소 하실 수 없습니다.\n다운로드 하시겠습니까?");
			alert.setPositiveButton("네. 계속합니다.",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					// Registering this activity as the dismiss listener is how the outcome comes
					// back. onDismiss casts the dialog back to GuideDownLoadDialog to read whether
					// the download succeeded.
					GuideDownLoadDialog guideDownLoadDialog = new GuideDownLoadDialog(GuideMainView.this, selectedGuide);
					guideDownLoadDialog.setOnDismissListener(GuideMainView.this);
					guideDownLoadDialog.show();
				}
			});
			alert.setNegativeButton("아니오",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert.show();
			break;
		case TitleHandler.LANGUAGE_ENG_INDEX:
			AlertDialog.Builder alert1 =  new AlertDialog.Builder(GuideMainView.this);
			alert1.setMessage("Download process cannot be cancelled.\n\rWould you like to download?");

			alert1.setPositiveButton("Yes. Continue",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					GuideDownLoadDialog guideDownLoadDialog = new GuideDownLoadDialog(GuideMainView.this, selectedGuide);
					guideDownLoadDialog.setOnDismissListener(GuideMainView.this);
					guideDownLoadDialog.show();
				}
			});
			alert1.setNegativeButton("No.",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert1.show();
			break;
		case TitleHandler.LANGUAGE_JPN_INDEX:
			AlertDialog.Builder alert2 =  new AlertDialog.Builder(GuideMainView.this);
			alert2.setMessage("ダウンロードするとキャンセルできません。\n\rダウンロードされますか?");

			alert2.setPositiveButton("はい、ダウンロードします。",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					GuideDownLoadDialog guideDownLoadDialog = new GuideDownLoadDialog(GuideMainView.this, selectedGuide);
					guideDownLoadDialog.setOnDismissListener(GuideMainView.this);
					guideDownLoadDialog.show();
				}
			});
			alert2.setNegativeButton("いいえ.",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert2.show();
			break;
		case TitleHandler.LANGUAGE_CHN_INDEX:
			AlertDialog.Builder alert3 =  new AlertDialog.Builder(GuideMainView.this);
			alert3.setMessage("选择下载后将无法取消。\n\r您还要下载吗?");

			alert3.setPositiveButton("是，继续。",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					GuideDownLoadDialog guideDownLoadDialog = new GuideDownLoadDialog(GuideMainView.this, selectedGuide);
					guideDownLoadDialog.setOnDismissListener(GuideMainView.this);
					guideDownLoadDialog.show();
				}
			});
			alert3.setNegativeButton("否.",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert3.show();
			break;
		default:
			break;
		}
	}
	/**
	 * Confirms before calling deleteDir. The dialog is dismissed after deleteDir returns, while
	 * the server update that deleteDir starts goes on asynchronously.
	 */
	private void deleteMP3()
    {
		switch (VariableHandler.LanguageCode)
		{
		case TitleHandler.LANGUAGE_KOR_INDEX:
			AlertDialog.Builder alert =  new AlertDialog.Builder(GuideMainView.this);
			alert.setMessage("삭제 하시겠습니까? 삭제 후 재 다운로드가 가능합니다.");
			alert.setPositiveButton("네. 삭제합니다.",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					deleteDir();
					dialog.dismiss();

				}
			});
			alert.setNegativeButton("아니오",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert.show();
			break;
		case TitleHandler.LANGUAGE_ENG_INDEX:
			AlertDialog.Builder alert1 =  new AlertDialog.Builder(GuideMainView.this);
			alert1.setMessage("Would you like to delete? Delete it before downloading again.");

			alert1.setPositiveButton("Yes. It's deleted.",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					deleteDir();
					dialog.dismiss();
				}
			});
			alert1.setNegativeButton("No.",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert1.show();
			break;
		case TitleHandler.LANGUAGE_JPN_INDEX:
			AlertDialog.Builder alert2 =  new AlertDialog.Builder(GuideMainView.this);
			alert2.setMessage("削除されますか？削除後、再ダウンロードできます。");

			alert2.setPositiveButton("はい、削除します。",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					deleteDir();
					dialog.dismiss();
				}
			});
			alert2.setNegativeButton("いいえ.",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert2.show();
			break;
		case TitleHandler.LANGUAGE_CHN_INDEX:
			AlertDialog.Builder alert3 =  new AlertDialog.Builder(GuideMainView.this);
			alert3.setMessage("您要删除吗？删除后可以重新下载。");

			alert3.setPositiveButton("是，删除。",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					deleteDir();
					dialog.dismiss();
				}
			});
			alert3.setNegativeButton("否.",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert3.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Deletes each file directly inside the guide's folder and then the folder itself, because
	 * File.delete cannot remove a directory that still has entries. It does not descend into
	 * subfolders. Any exception is absorbed, and finally calls setDeleteStatus whether or not the
	 * files were removed.
	 */
	private void deleteDir()
    {
		try
		{
			File file = new File("/data/data/com.jallario.guideon/files/" + selectedGuide.ProductId);
			File[] childFileList = file.listFiles();

			for(File childFile : childFileList)
			{
				childFile.delete();
			}

			file.delete();
		}
		catch (Exception ex)
		{

		}
		finally
		{
			setDeleteStatus();
		}
	}
	
	/**
	 * Confirms in the current language and, on yes, dismisses the dialog before refund runs. An
	 * unknown language code shows nothing.
	 */
	private void cancelPayment()
    {
		switch (VariableHandler.LanguageCode)
		{
		case TitleHandler.LANGUAGE_KOR_INDEX:
			AlertDialog.Builder alert =  new AlertDialog.Builder(GuideMainView.this);
			alert.setMessage("취소 하시겠습니까?");
			alert.setPositiveButton("네. 취소합니다.",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					refund();
				}
			});
			alert.setNegativeButton("아니오",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert.show();
			break;
		case TitleHandler.LANGUAGE_ENG_INDEX:
			AlertDialog.Builder alert1 =  new AlertDialog.Builder(GuideMainView.this);
			alert1.setMessage("Would you like to cancel?");

			alert1.setPositiveButton("Yes. It's cancelled.",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					refund();
				}
			});
			alert1.setNegativeButton("No.",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert1.show();
			break;
		case TitleHandler.LANGUAGE_JPN_INDEX:
			AlertDialog.Builder alert2 =  new AlertDialog.Builder(GuideMainView.this);
			alert2.setMessage("キャンセルされますか？");

			alert2.setPositiveButton("はい、キャンセルします。",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					refund();
				}
			});
			alert2.setNegativeButton("いいえ.",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert2.show();
			break;
		case TitleHandler.LANGUAGE_CHN_INDEX:
			AlertDialog.Builder alert3 =  new AlertDialog.Builder(GuideMainView.this);
			alert3.setMessage("您要取消吗？");

			alert3.setPositiveButton("是，取消。",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					refund();
				}
			});
			alert3.setNegativeButton("否.",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert3.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Chooses the refund path by PaymentCode. "MB" goes to mcMobileRefund and "CA" to
	 * cardInIPayRefund. "SC" only shows a fixed Korean notice with a dismiss button, whatever
	 * language is selected. Any other code does nothing.
	 */
	private void refund()
    {
		if (selectedGuide.PaymentCode.equals("MB"))			mcMobileRefund();
		else if (selectedGuide.PaymentCode.equals("CA"))	cardInIPayRefund();
		else if (selectedGuide.PaymentCode.equals("SC"))
		{
			AlertDialog.Builder alert =  new AlertDialog.Builder(GuideMainView.this);
			alert.setMessage("무료 쿠폰은 취소 하실 수 없습니다.");
			alert.setPositiveButton("확인",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert.show();
		}
	}
	
    /**
     * Sends CompanyCode, SaleId, TID, PayFee and Mobilid to the refund handler. A "0000" reply
     * sets RESULT_OK and closes the screen, so the caller receives RESULT_OK. Any other reply
     * shows the server message and leaves the screen and selectedGuide unchanged.
     */
    private void mcMobileRefund()
    {
        progressView = new ProgressView(this);
        progressView.show();
        
        SetMcMobileRefundHandler.instance.setMcMobileRefundHandler(
                this,
                selectedGuide.CompanyCode,
                selectedGuide.SaleId,
                selectedGuide.TID,
                selectedGuide.PayFee,
				selectedGuide.Mobilid,
                new SetMcMobileRefundHandler.AsyncResult() {
                    @Override
                    public void downLoadComplete() {

                        try
                        {
                            if(SetMcMobileRefundHandler.instance.GetReturnCode().equals("0000"))
                            {
                                setResult(RESULT_OK);
                                finish();
                            }
                            else
                            {
                                AlertDialog.Builder alert =  new AlertDialog.Builder(GuideMainView.this);
                                alert.setMessage(SetMcMobileRefundHandler.instance.GetReturnMessage());
                                alert.setPositiveButton("확인",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alert.show();
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.getMessage();
                        }
                        finally
                        {
                            // This runs on success too, after finish has been requested, so the
                            // spinner is removed on every outcome.
                            progressView.Unload();
                        }
                    }
                });
    }
    /**
     * Same flow as mcMobileRefund, but it passes OrderNo instead of Mobilid and sends the request
     * through the card refund handler.
     */
    private void cardInIPayRefund()
    {
        progressView = new ProgressView(this);
        progressView.show();

        SetINIPayCardRefundHandler.instance.setINIPayCardRefundHandler(
                this,
                selectedGuide.CompanyCode,
                selectedGuide.SaleId,
                selectedGuide.TID,
                selectedGuide.PayFee,
                selectedGuide.OrderNo,
                new SetINIPayCardRefundHandler.AsyncResult() {
                    @Override
                    public void downLoadComplete() {

                        try
                        {
                            if(SetINIPayCardRefundHandler.instance.GetReturnCode().equals("0000"))
                            {
                                setResult(RESULT_OK);
                                finish();
                            }
                            else
                            {
                                AlertDialog.Builder alert =  new AlertDialog.Builder(GuideMainView.this);
                                alert.setMessage(SetINIPayCardRefundHandler.instance.GetReturnMessage());
                                alert.setPositiveButton("확인",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alert.show();
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.getMessage();
                        }
                        finally
                        {
                            progressView.Unload();
                        }
                    }
                });
    }
	/**
	 * Reports the deletion to the server with action code "A0003" and value "1" for this sale. On
	 * "0000" it sets Redown "0" and Delete "1" locally, so SetStatusChange reaches the Delete
	 * branch, which enables only download, and then calls ExhibitMainView.deleteProc. On any other
	 * reply the local status fields are left unchanged.
	 */
	private void setDeleteStatus()
	{
        progressView = new ProgressView(this);
        progressView.show();

		String actCode = "A0003";

		SetSaleUpdateHandler.instance.setSaleUpdateHandler(
				this,
				selectedGuide.CompanyCode,
				selectedGuide.SaleId,
				actCode,
				"1",
				new SetSaleUpdateHandler.AsyncResult() {
					@Override
					public void downLoadComplete() {
						try
						{
							if(SetSaleUpdateHandler.instance.GetReturnCode().equals("0000"))
							{
								selectedGuide.Redown = "0";
								selectedGuide.Delete = "1";

                                SetStatusChange();
                                ExhibitMainView.deleteProc();
							}
							else
							{
								AlertDialog.Builder alert =  new AlertDialog.Builder(GuideMainView.this);
								alert.setMessage(SetSaleUpdateHandler.instance.GetReturnMessage());
								alert.setPositiveButton("확인",  new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								alert.show();
							}
						}
						catch (Exception ex)
						{
							ex.getMessage();
						}
						finally
						{
                            progressView.Unload();
						}
					}
				});
	}
	
	/**
	 * A result for request code 2 with RESULT_OK is passed up as RESULT_OK and this screen closes.
	 * Other request codes and results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2)
		{
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * The cast relies on GuideDownLoadDialog being the only dialog in this class that registers
	 * the activity as its dismiss listener. A successful download marks the guide downloaded,
	 * re-downloadable and not deleted. SetStatusChange then takes the DownStatus branch and
	 * enables delete and play if the first article's mp3 now exists. A failed download leaves the
	 * fields and buttons unchanged.
	 */
	@Override
	public void onDismiss(DialogInterface dialoginterface) {

		GuideDownLoadDialog guideDownLoadDialog = (GuideDownLoadDialog)dialoginterface;

		boolean DownLoadSuccess = guideDownLoadDialog.GetDownLoadSuccess();
		if (DownLoadSuccess)
		{
			selectedGuide.DownStatus = "1";

			selectedGuide.Redown = "1";
			selectedGuide.Delete = "0";

            SetStatusChange();
		}
	}

	@Override
	public void onBackPressed() {
		// While the player is in full screen, back leaves full screen instead of closing this
		// screen. VariableHandler.player must therefore be set whenever VariableHandler.fullScreen
		// is true.
		if (VariableHandler.fullScreen)
		{
			VariableHandler.player.setFullscreen(false);
		}
		else
		{
			super.onBackPressed();
		}
	}

}
