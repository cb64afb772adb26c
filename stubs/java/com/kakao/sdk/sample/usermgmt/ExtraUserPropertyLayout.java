/*
 * Stand-in for the Kakao SDK sample's ExtraUserPropertyLayout (com.kakao.sdk.sample.usermgmt),
 * which the app's signup layout holds but which is not in the tree. Only the members the app
 * calls: fields for the extra properties sent with a signup.
 */
package com.kakao.sdk.sample.usermgmt;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class ExtraUserPropertyLayout extends FrameLayout {

	private static final String NAME_KEY = "name";
	private static final String AGE_KEY = "age";
	private static final String GENDER_KEY = "gender";

	private EditText nameField;
	private EditText ageField;
	private EditText genderField;

	public ExtraUserPropertyLayout(Context context) {
		super(context);
		initView(context);
	}

	public ExtraUserPropertyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ExtraUserPropertyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout fields = new LinearLayout(context);
		fields.setOrientation(LinearLayout.VERTICAL);
		nameField = addField(context, fields, NAME_KEY, InputType.TYPE_CLASS_TEXT);
		ageField = addField(context, fields, AGE_KEY, InputType.TYPE_CLASS_NUMBER);
		genderField = addField(context, fields, GENDER_KEY, InputType.TYPE_CLASS_TEXT);
		addView(fields, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static EditText addField(Context context, LinearLayout parent, String hint, int inputType) {
		EditText field = new EditText(context);
		field.setHint(hint);
		field.setInputType(inputType);
		field.setSingleLine(true);
		parent.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return field;
	}

	/** The fields that hold text, by property name, trimmed; empty fields are left out. */
	public Map<String, String> getProperties() {
		Map<String, String> properties = new HashMap<String, String>();
		put(properties, NAME_KEY, nameField);
		put(properties, AGE_KEY, ageField);
		put(properties, GENDER_KEY, genderField);
		return properties;
	}

	private static void put(Map<String, String> properties, String key, EditText field) {
		String value = field.getText().toString().trim();
		if (value.length() > 0) {
			properties.put(key, value);
		}
	}
}
