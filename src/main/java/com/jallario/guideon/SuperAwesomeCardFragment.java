/*
 * Shows one tab of exhibit listings, picked by the position stored through newInstance. Each
 * onCreateView copies VariableHandler.globalExhibitList and keeps the exhibits whose
 * New_ProductType matches the tab ("1" to "4") and whose ListViewYN is "Y". It then narrows them
 * by that tab's area and price codes. Tab 0 can also fill an image slider, and tab 1 shows up to
 * four category thumbnails that open ExhibitSubListView. Tapping a row or slide loads the
 * exhibit's articles, then either opens ExhibitFreeMainView directly or first fetches the server
 * time and opens ExhibitMainView; pulling down at the top of the list asks MainActivity to reload
 * after a short delay.
 */
package com.jallario.guideon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.jallario.guideon.common.ExhibitItemAdapter;
import com.jallario.guideon.common.ExhibitItemAdapterPos2;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;
import com.jallario.guideon.data.Category;
import com.jallario.guideon.data.Etc;
import com.jallario.guideon.data.Exhibit;
import com.jallario.guideon.exhibit.ExhibitFreeMainView;
import com.jallario.guideon.exhibit.ExhibitMainView;
import com.jallario.guideon.exhibit.ExhibitSubListView;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.GetCurrenServerTimeHandler;
import com.jallario.guideon.protocol.GetMobileArticleHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles slider clicks and pull-to-refresh for the tab; list row taps go to anonymous listeners
 * built inside onCreateView, one per tab branch.
 */
public class SuperAwesomeCardFragment extends Fragment implements
        BaseSliderView.OnSliderClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which newInstance stores the tab index and onCreate reads it back.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Thumbnail slots looked up and filled only on tab 1, one per entry of categoryList1, up to
     * four.
     */
    private ImageView grouplistImage1, grouplistImage2, grouplistImage3, grouplistImage4;
    /**
     * Found only in tab 0's layout, and filled only when VariableHandler.listViewMode is "0".
     */
    private SliderLayout mDemoSlider;
    /**
     * Shared ImageLoader singleton, used here to load the category thumbnails on tab 1.
     */
    protected ImageLoader imageLoader;
    /**
     * The list of the current tab; its id differs between tab 0 and the other tabs, and the scroll
     * listeners read it to decide whether pull-to-refresh is allowed.
     */
    private ListView exhibitListView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Rows of the current tab after filtering; it is the list given to the adapter, and the item
     * click listeners index into it.
     */
    private List<Exhibit> exhibitList = new ArrayList<Exhibit>();
    /**
     * Exhibits for tab 0's slider; the "extra" index stored in each slide points into this list.
     */
    private List<Exhibit> sliderExhibitList = new ArrayList<Exhibit>();
    private List<Exhibit> exhibitList1 = new ArrayList<Exhibit>();

    /**
     * Exhibit of the most recent tap; the download callbacks read this field when they run, so
     * they act on whichever exhibit was tapped last.
     */
    private Exhibit selectedExhibit;
    private static List<Article> selectedArticleList;
    private ExhibitItemAdapter exhibitItemAdapter;
    private ExhibitItemAdapterPos2 exhibitItemAdapterPos2;

    /**
     * Replaced on every tap and dismissed from the finally block of the article callback.
     */
    private ProgressView progressView;

    /**
     * Tab index read in onCreate; it picks the branch in onCreateView and is not changed
     * afterwards.
     */
    private int position;
    /**
     * Root view returned from onCreateView; it stays null when the position matches none of the
     * four branches.
     */
    private View view = null;
    /**
     * Copy of the global exhibit list's references, rebuilt at the start of each branch; the
     * Exhibit objects are the same instances the global list holds.
     */
    private List<Exhibit> allExhibitList = new ArrayList<Exhibit>();
    /**
     * Categories whose code is "0001", kept in global order; only the first four are shown on tab
     * 1.
     */
    private List<Category> categoryList1 = new ArrayList<Category>();
    private List<Category> categoryList2 = new ArrayList<Category>();

    /**
     * Stores the tab index in the arguments bundle, which the platform keeps when it recreates the
     * fragment; onCreate reads it without a null check, so the fragment has to be created through
     * this method.
     */
    public static SuperAwesomeCardFragment newInstance(int position) {
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment calls init, but the loader keeps the configuration from the first call and
        // ignores later ones.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        // Needs the bundle from newInstance; getArguments would be null for a fragment built with
        // the plain constructor.
        position = getArguments().getInt(ARG_POSITION);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Tab 0: product type "1", filtered by areaSelectCode1 and prcieSelectCode1, with an
        // optional header and image slider when listViewMode is "0".
        if (position == 0) {



            // The copy is rebuilt on every view creation, so changes to the global list since the
            // last creation are picked up.
            allExhibitList.clear();

            for (int i = 0; i < VariableHandler.globalExhibitList.size(); i++) {
                Exhibit exhibit = VariableHandler.globalExhibitList.get(i);
                allExhibitList.add(exhibit);
            }


            // Filter rule shared by all four tabs: an area code of "0000" skips the area check and
            // a price code of "0" skips the price check. Price "1" keeps exhibits with
            // BaseCourseFee above 0 and price "2" keeps those with a fee of exactly 0. With area
            // "0000" and price "2", an exhibit with fee 0 is kept and one with fee 15000 is
            // dropped. Any other price code keeps nothing.
            exhibitList.clear();
            for (int i = 0; i < allExhibitList.size(); i++) {
                Exhibit exhibit = allExhibitList.get(i) ;

                // Only exhibits of this tab's product type are considered; the others are left for
                // the other tabs.
                if(exhibit.New_ProductType.equals("1")) {

                // ListViewYN decides membership in the list; the slider below uses its own flag.
                if(exhibit.ListViewYN.equals("Y")) {


                    // Both filters set: the exhibit must match the area exactly and also pass the
                    // price rule.
                    if((!VariableHandler.areaSelectCode1.equals("0000")) && (!VariableHandler.prcieSelectCode1.equals("0"))) {
                        if(VariableHandler.prcieSelectCode1.equals("1")) {
                            if (exhibit.Area.equals(VariableHandler.areaSelectCode1) && exhibit.BaseCourseFee > 0) {
                                exhibitList.add(exhibit);
                            }
                        } else if(VariableHandler.prcieSelectCode1.equals("2")) {
                            if (exhibit.Area.equals(VariableHandler.areaSelectCode1) && exhibit.BaseCourseFee == 0) {
                                exhibitList.add(exhibit);
                            }
                        }
                    } else if (!VariableHandler.areaSelectCode1.equals("0000")) {
                        // Area filter alone: any fee is accepted.
                        if(exhibit.Area.equals(VariableHandler.areaSelectCode1))  {
                            exhibitList.add(exhibit);
                        }
                    }
                    else if (!VariableHandler.prcieSelectCode1.equals("0")) {
                        // Price filter alone, across all areas.
                        if(VariableHandler.prcieSelectCode1.equals("1")) {
                            if(exhibit.BaseCourseFee > 0) {
                                exhibitList.add(exhibit);
                            }
                        } else if(VariableHandler.prcieSelectCode1.equals("2")) {
                            if(exhibit.BaseCourseFee == 0) {
                                exhibitList.add(exhibit);
                            }
                        }
                    }

                    else  {
                        // Neither filter set: every listed exhibit of this type is kept, in global
                        // order.
                        exhibitList.add(exhibit);
                    }

                }

            }

           }


            // Slider entries use the same type and filter rules but are picked by SliderViewYN
            // instead of ListViewYN, so an exhibit can appear in the list, the slider, both or
            // neither.
            sliderExhibitList.clear();
            for (int j = 0; j < allExhibitList.size(); j++) {
                Exhibit exhibit = allExhibitList.get(j) ;

                 // Same product type test as the list loop above.
                 if(exhibit.New_ProductType.equals("1")) {

                    // Only exhibits flagged for the slider go on.
                    if(exhibit.SliderViewYN.equals("Y")) {

                    if((!VariableHandler.areaSelectCode1.equals("0000")) && (!VariableHandler.prcieSelectCode1.equals("0"))) {
                        if(VariableHandler.prcieSelectCode1.equals("1")) {
                            if (exhibit.Area.equals(VariableHandler.areaSelectCode1) && exhibit.BaseCourseFee > 0) {
                                sliderExhibitList.add(exhibit);
                            }
                        } else if(VariableHandler.prcieSelectCode1.equals("2")) {
                            if (exhibit.Area.equals(VariableHandler.areaSelectCode1) && exhibit.BaseCourseFee == 0) {
                                sliderExhibitList.add(exhibit);
                            }
                        }
                    } else if (!VariableHandler.areaSelectCode1.equals("0000")) {
                        if(exhibit.Area.equals(VariableHandler.areaSelectCode1))  {
                            sliderExhibitList.add(exhibit);
                        }
                    }
                    else if (!VariableHandler.prcieSelectCode1.equals("0")) {
                        if(VariableHandler.prcieSelectCode1.equals("1")) {
                            if(exhibit.BaseCourseFee > 0) {
                                sliderExhibitList.add(exhibit);
                            }
                        } else if(VariableHandler.prcieSelectCode1.equals("2")) {
                            if(exhibit.BaseCourseFee == 0) {
                                sliderExhibitList.add(exhibit);
                            }
                        }
                    }

                    else  {
                        sliderExhibitList.add(exhibit);
                    }

                 }
            }
            }


            // Inflated without attaching, because the fragment manager adds the returned view to
            // the container itself.
            view = inflater.inflate(R.layout.load_small_image_main, container, false);

            // Each tab branch looks up its own swipe container and registers this fragment's
            // onRefresh on it.
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_green_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);

            // Tab 0's list id; the other tabs use a different id in their own layouts.
            exhibitListView = (ListView) view.findViewById(R.id.load_small_image_list_view);

            exhibitListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Pull-to-refresh is only allowed while the list is scrolled to the very top
                    if (exhibitListView.getChildAt(0) != null) {
                        boolean atTop;
                        // First position 0 alone is not enough: the first row may be partly
                        // scrolled off, so its top edge must also be at 0. When the list has no
                        // child views, the enabled state is left as it was.
                        atTop = exhibitListView.getFirstVisiblePosition() == 0 && exhibitListView.getChildAt(0).getTop() == 0;
                        refreshLayout.setEnabled(atTop);
                    }

                }
            });


            // The header takes list position 0, which shifts every exhibit row down by one; the
            // item click listener below undoes that shift.
            if(VariableHandler.listViewMode.equals("0")) {
                View header1 = inflater.inflate(R.layout.load_small_image_header, null, false);
                exhibitListView.addHeaderView(header1);
            }


            // The adapter is created over exhibitList after the filter has run.
            exhibitItemAdapter = new ExhibitItemAdapter(getActivity(), exhibitList);
            exhibitListView.setAdapter(exhibitItemAdapter);

            // Row taps on tab 0 load the tapped exhibit's articles and open the matching detail
            // screen.
            exhibitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {



                    // Here position is the list position parameter, which hides the tab field of
                    // the same name. With the header shown, tapping the third row gives position 3
                    // and selects exhibitList.get(2); a tap on the header itself does nothing.
                    if(VariableHandler.listViewMode.equals("0")) {
                        if (position == 0) {
                            return;
                        }
                        selectedExhibit = exhibitList.get(position-1);
                    } else {
                        selectedExhibit = exhibitList.get(position);
                    }

                    // A new progress view per tap is stored in the field; the finally block
                    // dismisses whatever instance the field holds when it runs.
                    progressView = new ProgressView(getActivity());
                    progressView.show();

                    // Requests the articles by company code, product id and language code; the
                    // callback gets no arguments and reads the return code and list back from the
                    // handler's shared instance.
                    GetMobileArticleHandler.instance.getMobileArticleHandler(getActivity(), selectedExhibit.CompanyCode, selectedExhibit.ProductId, String.valueOf(VariableHandler.LanguageCode), new GetMobileArticleHandler.AsyncResult() {

                        @Override
                        public void downLoadComplete() {

                            try {
                                // "0000" is the success code checked on both handlers; any other
                                // code skips to the finally block, which only dismisses the
                                // progress view.
                                if (GetMobileArticleHandler.instance.GetReturnCode().equals("0000")) {
                                    // Product kind "2" with no articles opens the free view at
                                    // once, without asking for the server time; every other
                                    // exhibit needs the server time first.
                                    if(selectedExhibit.ProductKind.equals("2") && selectedExhibit.ArticleCount == 0 ) {
                                        ExhibitFreeMainView.SetData(selectedExhibit, GetMobileArticleHandler.instance.GetList());
                                        Intent Activity = new Intent(getActivity(), ExhibitFreeMainView.class);
                                        getActivity().startActivity(Activity);
                                    } else {
                                        // Second request: its callback writes the server time onto
                                        // the selected exhibit, then hands it and the article list
                                        // fetched earlier to ExhibitMainView.
                                        GetCurrenServerTimeHandler.instance.getCurrenServerTimeHandler(getActivity(), new GetCurrenServerTimeHandler.AsyncResult() {

                                            @Override
                                            public void downLoadComplete() {

                                                try {
                                                    if (GetCurrenServerTimeHandler.instance.GetReturnCode().equals("0000")) {
                                                        List<Etc> ivlist = GetCurrenServerTimeHandler.instance.GetList();
                                                        // The time comes from the first Etc entry; an empty
                                                        // list throws here, the catch below takes it, and no
                                                        // screen opens.
                                                        String CurrentServerTime = ivlist.get(0).CurrentServerTime;
                                                        // This writes into the Exhibit instance shared with
                                                        // VariableHandler.globalExhibitList, so the value is
                                                        // also seen through the global list.
                                                        selectedExhibit.CurrentServerTime = CurrentServerTime;

                                                        // ExhibitMainView gets its data through the static
                                                        // SetData call rather than Intent extras, so the
                                                        // call comes before startActivity.
                                                        ExhibitMainView.SetData(selectedExhibit, GetMobileArticleHandler.instance.GetList());
                                                        Intent Activity = new Intent(getActivity(), ExhibitMainView.class);
                                                        getActivity().startActivity(Activity);
                                                    }
                                                } catch (Exception e) {
                                                    // The message is fetched and discarded; after a
                                                    // failure the user simply stays on this screen.
                                                    e.getMessage();

                                                }


                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.getMessage();

                            } finally {
                                // Runs on every outcome of the article callback, including a
                                // failure code or an exception; the nested server-time callback
                                // never touches the progress view.
                                progressView.Unload();
                            }

                        }
                    });




                }
            });



            // The slider is filled only in the same mode that adds the header.
            if(VariableHandler.listViewMode.equals("0")) {
                sliderView(view, sliderExhibitList);
            }


            } else if (position == 1) {

            // Tab 1: product type "2", filtered by areaSelectCode2 and prcieSelectCode2, with
            // category thumbnails above the list.
            allExhibitList.clear();

            for (int i = 0; i < VariableHandler.globalExhibitList.size(); i++) {
                Exhibit exhibit = VariableHandler.globalExhibitList.get(i);
                allExhibitList.add(exhibit);
            }

            // Same filter rule as tab 0, using this tab's codes.
            exhibitList.clear();
            for (int i = 0; i < allExhibitList.size(); i++) {
                Exhibit exhibit = allExhibitList.get(i) ;

                // Only product type "2" rows belong to this tab.
                if(exhibit.New_ProductType.equals("2")) {

                   if(exhibit.ListViewYN.equals("Y")) {
                       if((!VariableHandler.areaSelectCode2.equals("0000")) && (!VariableHandler.prcieSelectCode2.equals("0"))) {
                           if(VariableHandler.prcieSelectCode2.equals("1")) {
                               if (exhibit.Area.equals(VariableHandler.areaSelectCode2) && exhibit.BaseCourseFee > 0) {
                                   exhibitList.add(exhibit);
                               }
                           } else if(VariableHandler.prcieSelectCode2.equals("2")) {
                               if (exhibit.Area.equals(VariableHandler.areaSelectCode2) && exhibit.BaseCourseFee == 0) {
                                   exhibitList.add(exhibit);
                               }
                           }
                       } else if (!VariableHandler.areaSelectCode2.equals("0000")) {
                           if(exhibit.Area.equals(VariableHandler.areaSelectCode2))  {
                               exhibitList.add(exhibit);
                           }
                       }
                       else if (!VariableHandler.prcieSelectCode2.equals("0")) {
                           if(VariableHandler.prcieSelectCode2.equals("1")) {
                               if(exhibit.BaseCourseFee > 0) {
                                   exhibitList.add(exhibit);
                               }
                           } else if(VariableHandler.prcieSelectCode2.equals("2")) {
                               if(exhibit.BaseCourseFee == 0) {
                                   exhibitList.add(exhibit);
                               }
                           }
                       }

                       else  {
                           exhibitList.add(exhibit);
                       }

                   }

                }
            }

            // Tab 1 has its own layout, which holds the four thumbnails and a list with a
            // different id from tab 0.
            view = inflater.inflate(R.layout.load_small_image_tab2, container, false);


            // The pull gesture on this tab also goes to this fragment's onRefresh.
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_green_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);



            // The four thumbnail views are filled below in order, from categoryList1 entries 0 to
            // 3.
            grouplistImage1 = (ImageView) view.findViewById(R.id.grouplistImage1);
            grouplistImage2 = (ImageView) view.findViewById(R.id.grouplistImage2);
            grouplistImage3 = (ImageView) view.findViewById(R.id.grouplistImage3);
            grouplistImage4 = (ImageView) view.findViewById(R.id.grouplistImage4);



            // Keeps only categories coded "0001", in the order of
            // VariableHandler.globalCategoryList.
            categoryList1.clear();
            for (int i = 0; i < VariableHandler.globalCategoryList.size(); i++) {
                Category category = VariableHandler.globalCategoryList.get(i);
                if (category.categoryCode.equals("0001")) {
                    categoryList1.add(category);
                }
            }

            // Each slot has its own try block: with fewer than four matching categories, get
            // throws for the missing index, the catch skips that slot, and the slots already set
            // keep their image and click handler. The null test passes for every kept entry,
            // because each one's code equals "0001".
            try {
            if (categoryList1.get(0).categoryCode != null) {
                imageLoader.displayImage(categoryList1.get(0).museumThumbnailIimg, grouplistImage1);
                grouplistImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click handler rereads categoryList1 when tapped, so it uses whatever
                        // the field holds at that moment, which is the list built by the latest
                        // onCreateView.
                        ExhibitSubListView.SetData(categoryList1.get(0).museumName, categoryList1.get(0).museumCode);
                        Intent Activity = new Intent(getActivity(), ExhibitSubListView.class);
                        getActivity().startActivity(Activity);
                    }
                });
            }
            } catch (Exception e) {

            }

            // Second slot: same pattern with index 1; it is skipped when only one category
            // matched.
            try {
            if (categoryList1.get(1).categoryCode != null) {
                imageLoader.displayImage(categoryList1.get(1).museumThumbnailIimg, grouplistImage2);
                grouplistImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ExhibitSubListView.SetData(categoryList1.get(1).museumName, categoryList1.get(1).museumCode);
                        Intent Activity = new Intent(getActivity(), ExhibitSubListView.class);
                        getActivity().startActivity(Activity);
                    }
                });
            }

            } catch (Exception e) {

            }

            // Third slot, index 2; skipped when fewer than three categories matched.
            try {
            if (categoryList1.get(2).categoryCode != null) {
                imageLoader.displayImage(categoryList1.get(2).museumThumbnailIimg, grouplistImage3);
                grouplistImage3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ExhibitSubListView.SetData(categoryList1.get(2).museumName, categoryList1.get(2).museumCode);
                        Intent Activity = new Intent(getActivity(), ExhibitSubListView.class);
                        getActivity().startActivity(Activity);
                    }
                });
            }

            } catch (Exception e) {

            }

            // Fourth and last slot, index 3; any categories after the fourth are not shown.
            try {
            if (categoryList1.get(3).categoryCode != null) {
                imageLoader.displayImage(categoryList1.get(3).museumThumbnailIimg, grouplistImage4);
                grouplistImage4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ExhibitSubListView.SetData(categoryList1.get(3).museumName, categoryList1.get(3).museumCode);
                        Intent Activity = new Intent(getActivity(), ExhibitSubListView.class);
                        getActivity().startActivity(Activity);
                    }
                });
            }

            } catch (Exception e) {

            }





            // Tab 1's list id; tabs 2 and 3 look up the same id in their own shared layout.
            exhibitListView = (ListView) view.findViewById(R.id.load_small_image_list_view_pos2);

            exhibitListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (exhibitListView.getChildAt(0) != null) {
                        boolean atTop;
                        // Same top-of-list test as tab 0: first position 0 and first row's top
                        // edge at 0.
                        atTop = exhibitListView.getFirstVisiblePosition() == 0 && exhibitListView.getChildAt(0).getTop() == 0;
                        refreshLayout.setEnabled(atTop);
                    }


                }
            });


            // No header is added on this tab, so list positions map directly onto exhibitList.
            exhibitItemAdapterPos2 = new ExhibitItemAdapterPos2(getActivity(), exhibitList);
            exhibitListView.setAdapter(exhibitItemAdapterPos2);

            exhibitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

                    // Position is used as is: the third row, position 2, selects
                    // exhibitList.get(2).
                    selectedExhibit = exhibitList.get(position);

                    progressView = new ProgressView(getActivity());
                    progressView.show();

                    // Same two-step load as tab 0: articles first, then the server time unless the
                    // exhibit is kind "2" with no articles.
                    GetMobileArticleHandler.instance.getMobileArticleHandler(getActivity(), selectedExhibit.CompanyCode, selectedExhibit.ProductId, String.valueOf(VariableHandler.LanguageCode), new GetMobileArticleHandler.AsyncResult() {

                        @Override
                        public void downLoadComplete() {

                            try {
                                // Only the success code leads to a screen; anything else just ends
                                // with the progress view dismissed.
                                if (GetMobileArticleHandler.instance.GetReturnCode().equals("0000")) {
                                    if(selectedExhibit.ProductKind.equals("2") && selectedExhibit.ArticleCount == 0 ) {
                                        ExhibitFreeMainView.SetData(selectedExhibit, GetMobileArticleHandler.instance.GetList());
                                        Intent Activity = new Intent(getActivity(), ExhibitFreeMainView.class);
                                        getActivity().startActivity(Activity);
                                    } else {
                                        GetCurrenServerTimeHandler.instance.getCurrenServerTimeHandler(getActivity(), new GetCurrenServerTimeHandler.AsyncResult() {

                                            @Override
                                            public void downLoadComplete() {

                                                try {
                                                    if (GetCurrenServerTimeHandler.instance.GetReturnCode().equals("0000")) {
                                                        List<Etc> ivlist = GetCurrenServerTimeHandler.instance.GetList();
                                                        String CurrentServerTime = ivlist.get(0).CurrentServerTime;
                                                        // Writes the server time into the shared Exhibit
                                                        // instance before ExhibitMainView receives it.
                                                        selectedExhibit.CurrentServerTime = CurrentServerTime;

                                                        ExhibitMainView.SetData(selectedExhibit, GetMobileArticleHandler.instance.GetList());
                                                        Intent Activity = new Intent(getActivity(), ExhibitMainView.class);
                                                        getActivity().startActivity(Activity);
                                                    }
                                                } catch (Exception e) {
                                                    e.getMessage();

                                                }


                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.getMessage();

                            } finally {
                                // Dismisses the progress view on every outcome of the article
                                // request.
                                progressView.Unload();
                            }

                        }
                    });


                }
            });





        } else if(position == 2) {


            // Tab 2: product type "3", filtered by areaSelectCode3 and prcieSelectCode3; no
            // header, slider or thumbnails.
            allExhibitList.clear();

            for (int i = 0; i < VariableHandler.globalExhibitList.size(); i++) {
                Exhibit exhibit = VariableHandler.globalExhibitList.get(i);
                allExhibitList.add(exhibit);
            }

            exhibitList.clear();
            for (int i = 0; i < allExhibitList.size(); i++) {
                Exhibit exhibit = allExhibitList.get(i) ;

                // Only product type "3" rows belong to this tab; the filter rule is the same as
                // tab 0's.
                if(exhibit.New_ProductType.equals("3")) {

                    if(exhibit.ListViewYN.equals("Y")) {

                    if((!VariableHandler.areaSelectCode3.equals("0000")) && (!VariableHandler.prcieSelectCode3.equals("0"))) {
                        if(VariableHandler.prcieSelectCode3.equals("1")) {
                            if (exhibit.Area.equals(VariableHandler.areaSelectCode3) && exhibit.BaseCourseFee > 0) {
                                exhibitList.add(exhibit);
                            }
                        } else if(VariableHandler.prcieSelectCode3.equals("2")) {
                            if (exhibit.Area.equals(VariableHandler.areaSelectCode3) && exhibit.BaseCourseFee == 0) {
                                exhibitList.add(exhibit);
                            }
                        }
                    } else if (!VariableHandler.areaSelectCode3.equals("0000")) {
                        if(exhibit.Area.equals(VariableHandler.areaSelectCode3))  {
                            exhibitList.add(exhibit);
                        }
                    }
                    else if (!VariableHandler.prcieSelectCode3.equals("0")) {
                        if(VariableHandler.prcieSelectCode3.equals("1")) {
                            if(exhibit.BaseCourseFee > 0) {
                                exhibitList.add(exhibit);
                            }
                        } else if(VariableHandler.prcieSelectCode3.equals("2")) {
                            if(exhibit.BaseCourseFee == 0) {
                                exhibitList.add(exhibit);
                            }
                        }
                    }

                    else  {
                        exhibitList.add(exhibit);
                    }

                }}
            }

            // Tabs 2 and 3 share layout load_small_image_tab3 and differ only in the product type
            // and filter codes they use.
            view = inflater.inflate(R.layout.load_small_image_tab3, container, false);



            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_green_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);

            // Same list id as tab 1, found in this tab's own layout.
            exhibitListView = (ListView) view.findViewById(R.id.load_small_image_list_view_pos2);

            exhibitListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (exhibitListView.getChildAt(0) != null) {
                        boolean atTop;
                        // Pull-to-refresh is enabled only with the first row fully at the top.
                        atTop = exhibitListView.getFirstVisiblePosition() == 0 && exhibitListView.getChildAt(0).getTop() == 0;
                        refreshLayout.setEnabled(atTop);
                    }


                }
            });


            // No header here either, so list positions index exhibitList directly.
            exhibitItemAdapterPos2 = new ExhibitItemAdapterPos2(getActivity(), exhibitList);
            exhibitListView.setAdapter(exhibitItemAdapterPos2);

            exhibitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

                    // Position maps straight onto exhibitList, as on tab 1.
                    selectedExhibit = exhibitList.get(position);

                    progressView = new ProgressView(getActivity());
                    progressView.show();

                    // Articles first; the server time is requested only for exhibits that open
                    // ExhibitMainView.
                    GetMobileArticleHandler.instance.getMobileArticleHandler(getActivity(), selectedExhibit.CompanyCode, selectedExhibit.ProductId, String.valueOf(VariableHandler.LanguageCode), new GetMobileArticleHandler.AsyncResult() {

                        @Override
                        public void downLoadComplete() {

                            try {
                                if (GetMobileArticleHandler.instance.GetReturnCode().equals("0000")) {
                                    if(selectedExhibit.ProductKind.equals("2") && selectedExhibit.ArticleCount == 0 ) {
                                        ExhibitFreeMainView.SetData(selectedExhibit, GetMobileArticleHandler.instance.GetList());
                                        Intent Activity = new Intent(getActivity(), ExhibitFreeMainView.class);
                                        getActivity().startActivity(Activity);
                                    } else {
                                        GetCurrenServerTimeHandler.instance.getCurrenServerTimeHandler(getActivity(), new GetCurrenServerTimeHandler.AsyncResult() {

                                            @Override
                                            public void downLoadComplete() {

                                                try {
                                                    if (GetCurrenServerTimeHandler.instance.GetReturnCode().equals("0000")) {
                                                        List<Etc> ivlist = GetCurrenServerTimeHandler.instance.GetList();
                                                        String CurrentServerTime = ivlist.get(0).CurrentServerTime;
                                                        // The stored time travels with the exhibit into
                                                        // ExhibitMainView.SetData below.
                                                        selectedExhibit.CurrentServerTime = CurrentServerTime;

                                                        ExhibitMainView.SetData(selectedExhibit, GetMobileArticleHandler.instance.GetList());
                                                        Intent Activity = new Intent(getActivity(), ExhibitMainView.class);
                                                        getActivity().startActivity(Activity);
                                                    }
                                                } catch (Exception e) {
                                                    e.getMessage();

                                                }


                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.getMessage();

                            } finally {
                                // Dismisses the progress view whether or not a screen was opened.
                                progressView.Unload();
                            }

                        }
                    });


                }
            });



        } else if(position == 3) {


            // Tab 3: product type "4", filtered by areaSelectCode4 and prcieSelectCode4; otherwise
            // the same as tab 2.
            allExhibitList.clear();

            for (int i = 0; i < VariableHandler.globalExhibitList.size(); i++) {
                Exhibit exhibit = VariableHandler.globalExhibitList.get(i);
                allExhibitList.add(exhibit);
            }

            exhibitList.clear();
            for (int i = 0; i < allExhibitList.size(); i++) {
                Exhibit exhibit = allExhibitList.get(i) ;

                // Only product type "4" rows belong to this tab.
                if(exhibit.New_ProductType.equals("4")) {

                    if(exhibit.ListViewYN.equals("Y")) {

                    if((!VariableHandler.areaSelectCode4.equals("0000")) && (!VariableHandler.prcieSelectCode4.equals("0"))) {
                        if(VariableHandler.prcieSelectCode4.equals("1")) {
                            if (exhibit.Area.equals(VariableHandler.areaSelectCode4) && exhibit.BaseCourseFee > 0) {
                                exhibitList.add(exhibit);
                            }
                        } else if(VariableHandler.prcieSelectCode4.equals("2")) {
                            if (exhibit.Area.equals(VariableHandler.areaSelectCode4) && exhibit.BaseCourseFee == 0) {
                                exhibitList.add(exhibit);
                            }
                        }
                    } else if (!VariableHandler.areaSelectCode4.equals("0000")) {
                        if(exhibit.Area.equals(VariableHandler.areaSelectCode4))  {
                            exhibitList.add(exhibit);
                        }
                    }
                    else if (!VariableHandler.prcieSelectCode4.equals("0")) {
                        if(VariableHandler.prcieSelectCode4.equals("1")) {
                            if(exhibit.BaseCourseFee > 0) {
                                exhibitList.add(exhibit);
                            }
                        } else if(VariableHandler.prcieSelectCode4.equals("2")) {
                            if(exhibit.BaseCourseFee == 0) {
                                exhibitList.add(exhibit);
                            }
                        }
                    }

                    else  {
                        exhibitList.add(exhibit);
                    }

                }}
            }

            // Reuses tab 2's layout.
            view = inflater.inflate(R.layout.load_small_image_tab3, container, false);



            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_green_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);

            exhibitListView = (ListView) view.findViewById(R.id.load_small_image_list_view_pos2);

            exhibitListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (exhibitListView.getChildAt(0) != null) {
                        boolean atTop;
                        // Same top-of-list test as the other tabs.
                        atTop = exhibitListView.getFirstVisiblePosition() == 0 && exhibitListView.getChildAt(0).getTop() == 0;
                        refreshLayout.setEnabled(atTop);
                    }


                }
            });


            // Adapter over this tab's filtered list, with no header offset.
            exhibitItemAdapterPos2 = new ExhibitItemAdapterPos2(getActivity(), exhibitList);
            exhibitListView.setAdapter(exhibitItemAdapterPos2);

            exhibitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

                    // Position maps straight onto exhibitList.
                    selectedExhibit = exhibitList.get(position);

                    progressView = new ProgressView(getActivity());
                    progressView.show();

                    // Same article then server-time sequence as the other tabs.
                    GetMobileArticleHandler.instance.getMobileArticleHandler(getActivity(), selectedExhibit.CompanyCode, selectedExhibit.ProductId, String.valueOf(VariableHandler.LanguageCode), new GetMobileArticleHandler.AsyncResult() {

                        @Override
                        public void downLoadComplete() {

                            try {
                                if (GetMobileArticleHandler.instance.GetReturnCode().equals("0000")) {
                                    if(selectedExhibit.ProductKind.equals("2") && selectedExhibit.ArticleCount == 0 ) {
                                        ExhibitFreeMainView.SetData(selectedExhibit, GetMobileArticleHandler.instance.GetList());
                                        Intent Activity = new Intent(getActivity(), ExhibitFreeMainView.class);
                                        getActivity().startActivity(Activity);
                                    } else {
                                        GetCurrenServerTimeHandler.instance.getCurrenServerTimeHandler(getActivity(), new GetCurrenServerTimeHandler.AsyncResult() {

                                            @Override
                                            public void downLoadComplete() {

                                                try {
                                                    if (GetCurrenServerTimeHandler.instance.GetReturnCode().equals("0000")) {
                                                        List<Etc> ivlist = GetCurrenServerTimeHandler.instance.GetList();
                                                        String CurrentServerTime = ivlist.get(0).CurrentServerTime;
                                                        // Stamped onto the shared exhibit instance before it
                                                        // is passed on.
                                                        selectedExhibit.CurrentServerTime = CurrentServerTime;

                                                        ExhibitMainView.SetData(selectedExhibit, GetMobileArticleHandler.instance.GetList());
                                                        Intent Activity = new Intent(getActivity(), ExhibitMainView.class);
                                                        getActivity().startActivity(Activity);
                                                    }
                                                } catch (Exception e) {
                                                    e.getMessage();

                                                }


                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.getMessage();

                            } finally {
                                // Runs on every outcome of the article callback.
                                progressView.Unload();
                            }

                        }
                    });


                }
            });


        }



        // When the position matches none of the four branches, this is still null and the fragment
        // shows no view.
        return view;
    }






    /**
     * Adds one slide per exhibit to the slider in the given view, tagging each slide's bundle with
     * its index under "extra" so that onSliderClick can map a tapped slide back to its exhibit.
     */
    private void sliderView(View view, List<Exhibit> ExhibitList) {


        // The field is set to the argument first, so the stored indexes and the list read by
        // onSliderClick are the same list.
        sliderExhibitList = ExhibitList;

        mDemoSlider = (SliderLayout)view.findViewById(R.id.slider);

        // Slides are added in list order, so slide i shows sliderExhibitList entry i.
        for(int i = 0; i < sliderExhibitList.size(); i++) {

            Exhibit exhibit = sliderExhibitList.get(i) ;





            // Each slide shows the exhibit's ProductBodyImg scaled to fit and reports taps to this
            // fragment.
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .image(exhibit.ProductBodyImg)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            // A bundle must be attached before getBundle can hold the index.
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putInt("extra",i);

            // Each onCreateView inflates a new layout, so slides go into a fresh slider every
            // time.
            mDemoSlider.addSlider(textSliderView);

        }




    }

    /**
     * Opens the exhibit behind a tapped slide, using the same article and server-time requests as
     * the list rows. Unlike the rows, it opens the free view whenever ArticleCount is 0, whatever
     * the ProductKind.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

        // The "extra" value is the index set in sliderView: a tap on the third slide reads 2 and
        // selects sliderExhibitList.get(2).
        selectedExhibit = sliderExhibitList.get((Integer) slider.getBundle().get("extra"));

        progressView = new ProgressView(getActivity());
        progressView.show();

        // The callbacks below read selectedExhibit when they run, so a later tap before the
        // response arrives changes which exhibit they use.
        GetMobileArticleHandler.instance.getMobileArticleHandler(getActivity(), selectedExhibit.CompanyCode, selectedExhibit.ProductId, String.valueOf(VariableHandler.LanguageCode), new GetMobileArticleHandler.AsyncResult() {

            @Override
            public void downLoadComplete() {

                try {
                    if (GetMobileArticleHandler.instance.GetReturnCode().equals("0000")) {
                        // Any exhibit with no articles goes to the free view without a server-time
                        // request.
                        if(selectedExhibit.ArticleCount == 0) {
                            ExhibitFreeMainView.SetData(selectedExhibit, GetMobileArticleHandler.instance.GetList());
                            Intent Activity = new Intent(getActivity(), ExhibitFreeMainView.class);
                            getActivity().startActivity(Activity);
                        } else {
                            // Exhibits with articles need the current server time stored on them
                            // before ExhibitMainView opens.
                            GetCurrenServerTimeHandler.instance.getCurrenServerTimeHandler(getActivity(), new GetCurrenServerTimeHandler.AsyncResult() {

                                @Override
                                public void downLoadComplete() {

                                    try {
                                        if (GetCurrenServerTimeHandler.instance.GetReturnCode().equals("0000")) {
                                            List<Etc> ivlist = GetCurrenServerTimeHandler.instance.GetList();
                                            String CurrentServerTime = ivlist.get(0).CurrentServerTime;
                                            // The time comes from the first Etc entry returned by
                                            // the server-time handler.
                                            selectedExhibit.CurrentServerTime = CurrentServerTime;

                                            ExhibitMainView.SetData(selectedExhibit, GetMobileArticleHandler.instance.GetList());
                                            Intent Activity = new Intent(getActivity(), ExhibitMainView.class);
                                            getActivity().startActivity(Activity);
                                        }
                                    } catch (Exception e) {
                                        e.getMessage();

                                    }


                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();

                } finally {
                    // Dismisses the progress view on every outcome of the article callback.
                    progressView.Unload();
                }

            }
        });



    }

    /**
     * Only shows a short toast; it opens no screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(getActivity(),"WebServeice Call1",Toast.LENGTH_SHORT).show();
    }


    /**
     * Called by the swipe container of this fragment's tab when the user pulls down at the top of
     * the list.
     */
    @Override
    public void onRefresh() {

        // Shows the spinner, then after 300 ms on this thread's looper asks MainActivity, through
        // its static mainContext, to reload the sale products; mainContext has to hold a
        // MainActivity for the cast to succeed.
        refreshLayout.setRefreshing(true);

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MainActivity)MainActivity.mainContext).GetNewSaleProduct();
                // The spinner is hidden as soon as GetNewSaleProduct returns.
                refreshLayout.setRefreshing(false);
            }
        }, 300);

    }
}
