/*
 * Fills only the text argument, with the exhibit's ProductEtc1, and leaves summary, image and
 * sponsor image empty so those views are hidden; everything else is inherited.
 */
package com.jallario.guideon.exhibit;

import com.jallario.guideon.data.Exhibit;

/**
 * "NOTICE" page of the detail screens: the product's notice text (ProductEtc1) on the same
 * scrolling page as FirstScrollViewFragment, with the same header handling.
 */
public class SecondScrollViewFragment extends FirstScrollViewFragment {

	public static SecondScrollViewFragment newInstance(int position, Exhibit exhibit) {
		SecondScrollViewFragment fragment = new SecondScrollViewFragment();
		fragment.setArguments(makeArguments(position, "", "", exhibit.ProductEtc1, ""));
		return fragment;
	}
}
