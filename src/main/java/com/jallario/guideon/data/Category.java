/*
 * Four public String fields that the handler fills and callers read directly;
 * VariableHandler.globalCategoryList holds a list of them for the main list.
 */
package com.jallario.guideon.data;

/**
 * One museum category row from GetCategoryListHandler.
 * String fields start as "" because an empty element sets nothing and callers compare with
 * equals().
 */
public class Category {
	public String categoryCode = "";	// CATEGORY_CODE
	public String museumCode = "";	// MUSEUM_CODE
	public String museumName = "";	// MUSEUM_NAME
	public String museumThumbnailIimg = "";	// THUMBNAIL_IMG
}
