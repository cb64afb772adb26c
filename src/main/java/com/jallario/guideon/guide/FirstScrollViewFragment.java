/*
 * Same page as the exhibit version but built from a Guide. The summary argument is filled with
 * FunctionHandler.CongertGuideEtcString(guide), so the summary view shows above the description
 * image.
 */
package com.jallario.guideon.guide;

import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.data.Guide;

/**
 * "About Exhibition" page of GuideMainView: the exhibit page for a purchased guide, led by the
 * guide's language and its number of audio guides.
 */
public class FirstScrollViewFragment extends com.jallario.guideon.exhibit.FirstScrollViewFragment {

	public static FirstScrollViewFragment newInstance(int position, Guide guide) {
		FirstScrollViewFragment fragment = new FirstScrollViewFragment();
		fragment.setArguments(makeArguments(position, FunctionHandler.CongertGuideEtcString(guide), guide.ProductDescImg,
				guide.ProductDescription, guide.SponsorImg));
		return fragment;
	}
}
