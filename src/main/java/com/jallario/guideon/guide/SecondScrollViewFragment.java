/*
 * Builds the notice page from a Guide instead of an Exhibit, passing only ProductEtc1 so the other
 * three views stay hidden.
 */
package com.jallario.guideon.guide;

import com.jallario.guideon.data.Guide;

/**
 * "NOTICE" page of GuideMainView: the guide's notice text (ProductEtc1).
 */
public class SecondScrollViewFragment extends com.jallario.guideon.exhibit.SecondScrollViewFragment {

	public static SecondScrollViewFragment newInstance(int position, Guide guide) {
		SecondScrollViewFragment fragment = new SecondScrollViewFragment();
		fragment.setArguments(makeArguments(position, "", "", guide.ProductEtc1, ""));
		return fragment;
	}
}
