/*
 * Shows a pull-to-refresh list of guides fetched for this device and opens the guide screen for a
 * tapped row. Each onResume, and each swipe refresh after a 300 ms delay, runs GetMySaleList,
 * which queries GetMySaleByDeviceIDListHandler with the device IMEI and, on return code "0000",
 * binds a new GuideItemAdapter. A tap stores the row in selectedGuide and runs getArticleLoad,
 * which fetches that guide's articles through GetMobileArticleHandler, hands them to GuideMainView
 * and starts it for request code 1. Both loads share the progressView field, shown before the
 * request and unloaded in the callback's finally block.
 */
package com.jallario.guideon.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.GuideItemAdapter;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Guide;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.GetMobileArticleHandler;
import com.jallario.guideon.protocol.GetMySaleByDeviceIDListHandler;

import java.util.List;

public class MyFreeGuideActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    //======VIEW======
    private TextView titleTextView;
    private ImageView previousImageView;
    private ListView guideListView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Rows of the last successful load: null until the first "0000" reply, emptied at the start of
     * every reload, and indexed by onItemClick with the tapped position.
     */
    private List<Guide> myGuideList;
    //==========리스트 어뎁터==========
    private GuideItemAdapter guideItemAdapter;

    /**
     * Guide chosen in onItemClick; getArticleLoad reads its CompanyCode and ProductId to build the
     * article request.
     */
    private Guide selectedGuide;

    //로딩뷰
    private ProgressView progressView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //==========레이아웃과 자바 연결==========
        setContentView(R.layout.myguide_view);

        titleTextView = (TextView) findViewById(R.id.titleTextView);

        previousImageView = (ImageView) findViewById(R.id.previousImageView);
        previousImageView.setOnClickListener(this);

        guideListView = (ListView) findViewById(R.id.myguide_list_view);
        guideListView.setOnItemClickListener(this);
        //========================================

        //===========================업데이트 코드=================================
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        //==========================================================================
    }

    //=========판매목록 가져오기==========
    private void GetMySaleList()
    {
        // Skipped on the first call, when no list has been loaded yet.
        if(myGuideList != null)
        {
            myGuideList.clear();
        }

        //프로그래스 활성화
        progressView = new ProgressView(this);
        progressView.show();

        // The reply is not passed to downLoadComplete; the callback reads the return code, message
        // and list back from the handler's shared instance.
        GetMySaleByDeviceIDListHandler.instance.getMySaleByDeviceIDListHandler(this, FunctionHandler.GetIMEI(this), "", new GetMySaleByDeviceIDListHandler.AsyncResult() {

            @Override
            public void downLoadComplete() {

                // Any exception while handling the reply is swallowed by the catch below, and the
                // finally block still unloads the progress view.
                try {
                    // Only "0000" counts as success; any other code shows the handler's return
                    // message in a dialog and leaves the list as cleared above.
                    if (GetMySaleByDeviceIDListHandler.instance.GetReturnCode().equals("0000")) {

                        myGuideList = GetMySaleByDeviceIDListHandler.instance.GetList();

                        //==========어뎁터에 데이터 업로드==========
                        guideItemAdapter = new GuideItemAdapter(MyFreeGuideActivity.this, GetMySaleByDeviceIDListHandler.instance.GetList(), false);
                        // A fresh adapter is built on every successful load and replaces the
                        // previous one on the list view.
                        guideListView.setAdapter(guideItemAdapter);
                        guideItemAdapter.notifyDataSetChanged();
                        //=======================================
                    }
                    else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(MyFreeGuideActivity.this);
                        alert.setMessage(GetMySaleByDeviceIDListHandler.instance.GetReturnMessage());
                        alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    }
                }
                catch (Exception e) {e.getMessage();}
                finally {
                    //프로그래스 종료
                    progressView.Unload();
                }
            }
        });
    }
    //===================================

    //======= OnClickListener =======
    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            //이전 이미지 버튼
            case R.id.previousImageView:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;

            default:
                break;
        }
    }
    //================================

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        Log.e("", "AudioGuidanceActivity onDestroy");
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on first show and on every return to this screen, for example after the guide
        // screen closes without RESULT_OK, so the list is reloaded each time.
        GetMySaleList();

        LanguageChange();
    }

    //ListView OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.myguide_list_view:
                // Rows exist only after a successful load has set both the adapter and
                // myGuideList, so the list is non-null here.
                selectedGuide = myGuideList.get(position);

                getArticleLoad();

                break;

            default:
                break;
        }
    }
    //===============================

    private void getArticleLoad()
    {
        //프로그래스 활성화
        progressView = new ProgressView(this);
        progressView.show();

        // The language code is sent as its decimal string, e.g. code 2 becomes "2".
        GetMobileArticleHandler.instance.getMobileArticleHandler(this, selectedGuide.CompanyCode, selectedGuide.ProductId, String.valueOf(VariableHandler.LanguageCode), new GetMobileArticleHandler.AsyncResult() {

            @Override
            public void downLoadComplete() {

                try
                {
                    // On any code other than "0000" nothing opens and no message is shown; only
                    // the progress view is removed.
                    if (GetMobileArticleHandler.instance.GetReturnCode().equals("0000")) {

                        // GuideMainView gets the guide and its articles only through SetData on
                        // this instance; the Intent below carries no extras.
                        GuideMainView guideMainView = new GuideMainView();
                        guideMainView.SetData(selectedGuide, GetMobileArticleHandler.instance.GetList());

                        //==========현재 ACTIVITY에서 다음 ACTIVITY 실행하기==========
                        Intent Activity = new Intent(MyFreeGuideActivity.this, GuideMainView.class);
                        startActivityForResult(Activity, 1);
                        //===========================================================
                    }
                }
                catch (Exception e) {e.getMessage();}
                finally {
                    //프로그래스 종료
                    progressView.Unload();
                }
            }
        });
    }

    //가이드 화면이 RESULT_OK로 끝나면 이 화면도 같은 결과로 닫음
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result leaves this screen open, and onResume then reloads the
        // list.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    //==========언어 선택에 따른 화면 변경==========
    private void LanguageChange()
    {
        // A code matching none of the four language constants leaves the title as it was.
        switch (VariableHandler.LanguageCode)
        {
            //한국어
            case TitleHandler.LANGUAGE_KOR_INDEX:titleTextView.setText("나의 가이드(무료컨텐츠)");break;

            //영어
            case TitleHandler.LANGUAGE_ENG_INDEX:titleTextView.setText("My Guide(Free Contents)");break;

            //일본어
            case TitleHandler.LANGUAGE_JPN_INDEX:titleTextView.setText("マイガイド");break;

            //중국어
            case TitleHandler.LANGUAGE_CHN_INDEX:titleTextView.setText("我的导游");break;

            default:
                break;
        }
    }
    //==============================================

    @Override
    public void onRefresh() {

        refreshLayout.setRefreshing(true);
        // A Handler created on the UI thread posts to the main looper, so the delayed reload runs
        // on the UI thread.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                GetMySaleList();
                // The spinner stops as soon as GetMySaleList returns; the progress view then
                // covers the wait for the reply.
                refreshLayout.setRefreshing(false);
            }
        }, 300);
    }
}
