/*
 * Static helpers that turn raw server strings and numbers into display text for guide and exhibit
 * screens: compact dates become dotted or slash periods, fees become grouped Won amounts, and
 * labels are picked by language index. Exhibit and period labels follow the global
 * VariableHandler.LanguageCode, while the Guide spot and count labels parse the item's own
 * LanguageCode. Most converters catch every exception and return "--" instead of failing. Other
 * helpers hash a device identifier, handle media timer and progress arithmetic, and read a full
 * HTTP reply body while checking it against its declared length.
 */
package com.jallario.guideon.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jallario.guideon.data.Exhibit;
import com.jallario.guideon.data.Guide;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FunctionHandler
{
	//현재날짜
	public static String getShortDateString()
	{
		// Uses the device clock and default time zone; the Korean locale only fixes how digits and
		// symbols are rendered.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		Date d = new Date();
		return f.format(d);		
	}

	/**
	 * 현재시간
	 * @return
	 */
	public static String getShortDateTimeString()
	{
		// Same as the date form plus 24-hour hours and minutes, giving 12 characters.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
		Date d = new Date();
		return f.format(d);		
	}
	
	/**
	 * IMEI(없으면 ANDROID_ID)의 해시값 가져오기
	 * @return
	 */
	public static String GetIMEI(Context context) 
	{
		String strIMEIkEY = null;

		TelephonyManager telManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		// getDeviceId is called twice, once to test it and once to read it; a null result falls
		// back to the secure ANDROID_ID setting.
		if (telManager.getDeviceId() != null) 
		{
			strIMEIkEY = telManager.getDeviceId();
		} 
		else 
		{
			strIMEIkEY = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		try 
		{
			// Hashes twice: the MD5 of the identifier is turned into hex, a fixed suffix is
			// appended, and that text is hashed again.
			MessageDigest messageDigest = MessageDigest
									.getInstance("MD5");
			messageDigest.update(strIMEIkEY.getBytes(), 0,
					strIMEIkEY.length());;
			// BigInteger with signum 1 treats the digest as a positive number, and toString(16)
			// drops leading zeros, so the hex can be shorter than 32 characters.
			strIMEIkEY = new BigInteger(1, messageDigest.digest())
					.toString(16);
			strIMEIkEY = strIMEIkEY + "mt)(!@xd";
			messageDigest.update(strIMEIkEY.getBytes(), 0,
					strIMEIkEY.length());
			strIMEIkEY = new BigInteger(1, messageDigest.digest())
					.toString(16);
		} 
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			// MD5 missing on the platform yields null, which callers must handle.
			strIMEIkEY = null;
		}
		return strIMEIkEY;
	}
	
	/**
	 * 휴대폰번호 가져오기
	 * @return
	 */
	public static String GetPhoneNumber(Context context)
	{
		String number = "";
		
		try
		{
			TelephonyManager telephonyManager;
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null line number raises NullPointerException here, which the empty catch turns
			// into the empty-string result.
			number = telephonyManager.getLine1Number().replace("-", "");			
		}
		catch (Exception ex)
		{
		}
		
		return number;
	}
	
	/**
	 * 기간을 문자열로 변환(.연결형식)
	 * @param fromyyyymmdd 시작일
	 * @param toyyyymmdd 종료일
	 * @return
	 */
	public static String ConvertPeriodDateString(String fromyyyymmdd, String toyyyymmdd)
	{
		// "--" is returned whenever either argument is null or shorter than 8 characters, because
		// substring throws and the catch keeps this default.
		String returnValue = "--";
		
		try
		{
			// Example: "YYYYMMDD" and "yyyymmdd" become "YYYY.MM.DD ~ yyyy.mm.dd"; characters past
			// index 8 are ignored.
			returnValue =	fromyyyymmdd.substring(0,4) + "." + fromyyyymmdd.substring(4,6) + "." + fromyyyymmdd.substring(6,8) + " ~ "
						+ toyyyymmdd.substring(0,4) + "." + toyyyymmdd.substring(4,6) + "." + toyyyymmdd.substring(6,8);
		}
		catch(Exception ex)	{	/*nothing*/	}
		
		return returnValue;		
	}

	public static String ConvertPeriodDateString(String fromyyyymmdd)
	{
		String returnValue = "--";

		try
		{
			// Single-date variant of the dotted form, with the same "--" fallback.
			returnValue =	fromyyyymmdd.substring(0,4) + "." + fromyyyymmdd.substring(4,6) + "." + fromyyyymmdd.substring(6,8);
		}
		catch(Exception ex)	{	/*nothing*/	}

		return returnValue;
	}
	
	/**
	 * 기간을 문자열로 변환(/연결형식)
	 * @param fromyyyymmdd 시작일
	 * @param toyyyymmdd 종료일
	 * @return
	 */
	public static String ConvertEngPeriodDateString(String fromyyyymmdd, String toyyyymmdd)
	{
		String returnValue = "--";
		
		try
		{
			// Reorders each date to month/day/year, e.g. "YYYYMMDD" becomes "MM/DD/YYYY".
			returnValue =	fromyyyymmdd.substring(4,6) + "/" + fromyyyymmdd.substring(6,8) + "/" + fromyyyymmdd.substring(0,4) + " ~ "
						+ toyyyymmdd.substring(4,6) + "/" + toyyyymmdd.substring(6,8) + "/" + toyyyymmdd.substring(0,4);
		}
		catch(Exception ex)	{	/*nothing*/	}
		
		return returnValue;		
	}

	public static String ConvertEngPeriodDateString(String fromyyyymmdd)
	{
		String returnValue = "--";

		try
		{
			returnValue =	fromyyyymmdd.substring(4,6) + "/" + fromyyyymmdd.substring(6,8) + "/" + fromyyyymmdd.substring(0,4);
		}
		catch(Exception ex)	{	/*nothing*/	}

		return returnValue;
	}

	/**
	 * Splits a four-character mmss string, so "0305" gives "03:05"; null or shorter input gives
	 * "--".
	 */
	public static String ConvertPlayTimeString(String mmss)
	{
		String returnValue = "--";

		try
		{
			returnValue =	mmss.substring(0,2) + ":" + mmss.substring(2,4);
		}
		catch(Exception ex)	{	/*nothing*/	}

		return returnValue;
	}
	
	/**
	 * 장소 문자열 변환(국어/영어/일어/중어)
	 * @param information
	 * @return
	 */
	public static String CongertGuideSpotString(Guide information)
	{
		String returnValue = "";
		
		try
		{
			// The language index comes from the Guide itself; a non-numeric or null code is caught
			// and gives "--", and an index matching no case leaves "".
			switch (Integer.parseInt(information.LanguageCode))
			{
				case TitleHandler.LANGUAGE_KOR_INDEX:
					returnValue = "장소 : " + information.ProductSpot;
					break;
				case TitleHandler.LANGUAGE_ENG_INDEX:
					returnValue = "Where : " + information.ProductSpot;
					break;
				case TitleHandler.LANGUAGE_JPN_INDEX:
					returnValue = "場所 ：" + information.ProductSpot;
					break;
				case TitleHandler.LANGUAGE_CHN_INDEX:
					returnValue = "地点  : " + information.ProductSpot;
					break;
			}
		}
		catch(Exception ex)
		{
			returnValue = "--";
		}
		
		return returnValue;
	}
	
	/**
	 * 오디오 가이드 개수 문자열 변환(국어/영어/일어/중어)
	 * @param information
	 * @return
	 */
	public static String CongertGuideEtcString(Guide information)
	{
		String returnValue = "";
		
		try
		{
			// The count is placed between a language tag and a localized noun, e.g. 5 in English
			// gives "[English] 5 Audio Guides".
			switch (Integer.parseInt(information.LanguageCode))
			{
				case TitleHandler.LANGUAGE_KOR_INDEX:
					returnValue = "[국문] " + String.valueOf(information.ArticleCount) + "개 오디오 가이드";
					break;
				case TitleHandler.LANGUAGE_ENG_INDEX:
					returnValue = "[English] " + String.valueOf(information.ArticleCount) + " Audio Guides";
					break;
				case TitleHandler.LANGUAGE_JPN_INDEX:
					returnValue = "[Japanese] " + String.valueOf(information.ArticleCount) + " 個の案内ガイド";
					break;
				case TitleHandler.LANGUAGE_CHN_INDEX:
					returnValue = "[Chinese] " + String.valueOf(information.ArticleCount) + " 个指南导游";
					break;
			}
		}
		catch(Exception ex)
		{
			returnValue = "--";
		}
		
		return returnValue;
	}	
	
	/**
	 * 장소 문자열 변환(국어/영어/일어/중어)
	 * @param information
	 * @return
	 */
	public static String CongertExhibitSpotString(Exhibit information)
	{
		String returnValue = "";
		
		try
		{
			// Unlike the Guide version, this reads the global language setting rather than the
			// item.
			switch (VariableHandler.LanguageCode)
			{
				case TitleHandler.LANGUAGE_KOR_INDEX:
					returnValue = "장소 : " + information.ProductSpot;
					break;
				case TitleHandler.LANGUAGE_ENG_INDEX:
					returnValue = "Where : " + information.ProductSpot;
					break;
				case TitleHandler.LANGUAGE_JPN_INDEX:
					returnValue = "場所 ：" + information.ProductSpot;
					break;
				case TitleHandler.LANGUAGE_CHN_INDEX:
					returnValue = "地点  : " + information.ProductSpot;
					break;
			}
		}
		catch(Exception ex)
		{
			returnValue = "--";
		}
		
		return returnValue;
	}

	/**
	 * 기간 문자열 변환(국어/영어/일어/중어)
	 * @param information
	 * @return
	 */
	public static String ConvertPeriodString(Exhibit information)
	{
		String returnValue = "";

		try
		{
			// Returns only the localized "period" label; callers append the formatted dates.
			switch (VariableHandler.LanguageCode)
			{
				case TitleHandler.LANGUAGE_KOR_INDEX:
					returnValue = "기간 : ";
					break;
				case TitleHandler.LANGUAGE_ENG_INDEX:
					returnValue = "When : ";
					break;
				case TitleHandler.LANGUAGE_JPN_INDEX:
					returnValue = "期間 ：";
					break;
				case TitleHandler.LANGUAGE_CHN_INDEX:
					returnValue = "时间  : ";
					break;
			}
		}
		catch(Exception ex)
		{
			returnValue = "--";
		}

		return returnValue;
	}


	/**
	 * 기간 문자열 변환(국어/영어/일어/중어)
	 * @param information
	 * @return
	 */
	public static String ConvertGuidePeriodString(Guide information)
	{
		String returnValue = "";

		try
		{
			// Same labels as the Exhibit version, chosen by the global language setting.
			switch (VariableHandler.LanguageCode)
			{
				case TitleHandler.LANGUAGE_KOR_INDEX:
					returnValue = "기간 : ";
					break;
				case TitleHandler.LANGUAGE_ENG_INDEX:
					returnValue = "When : ";
					break;
				case TitleHandler.LANGUAGE_JPN_INDEX:
					returnValue = "期間 ：";
					break;
				case TitleHandler.LANGUAGE_CHN_INDEX:
					returnValue = "时间  : ";
					break;
			}
		}
		catch(Exception ex)
		{
			returnValue = "--";
		}

		return returnValue;
	}


	/**
	 * 할인여부 체크
	 * @param information
	 * @return
	 */
	public static boolean CheckDiscountTime(Exhibit information)
	{
		boolean returnValue = false;

		// Only an exact "Y" enables the check; a null DiscountYn throws out of this method.
		if(information.DiscountYn.equals("Y"))
		{
			// Takes characters 8 to 11 of the server time as an HHmm number, e.g. a ...1430
			// timestamp gives 1430. This parse is outside both try blocks, so a short or
			// non-numeric time propagates to the caller.
			int nowTime = Integer.parseInt(information.CurrentServerTime.substring(8,12));

			try {
				// Bounds are inclusive; with start 1400 and end 1500, both 1400 and 1500 count as
				// discounted.
				if (Integer.parseInt(information.DiscountStart1) <= nowTime && Integer.parseInt(information.DiscountEnd1) >= nowTime) {
					returnValue = true;
				}
			}
			catch(Exception ex) {}

			// The second window is checked on its own, so a missing or non-numeric first window
			// does not stop it from matching.
			try {
				if (Integer.parseInt(information.DiscountStart2) <= nowTime && Integer.parseInt(information.DiscountEnd2) >= nowTime) {
					returnValue = true;
				}
			}
			catch(Exception ex) {}
		}

		return returnValue;
	}

	
	/**
	 * 비용 문자열 변환(국어/영어/일어/중어)
	 * @param information
	 * @return
	 */
	public static String CongertExhibitAmountString(Exhibit information)
	{
		// Builds the base fee text, then appends the discounted fee when a discount window is
		// active.
		String returnValue = "";
		
		try
		{
			switch (VariableHandler.LanguageCode)
			{
				case TitleHandler.LANGUAGE_KOR_INDEX:
					returnValue = "[국문] " + ConvertCurrencyFormat(information.BaseCourseFee) + "원";
					break;
				case TitleHandler.LANGUAGE_ENG_INDEX:
					returnValue = "[English] " + ConvertCurrencyFormat(information.BaseCourseFee) + " Won";
					break;
				case TitleHandler.LANGUAGE_JPN_INDEX:
					returnValue = "[Japanese] " + ConvertCurrencyFormat(information.BaseCourseFee) + " ウォン";
					break;
				case TitleHandler.LANGUAGE_CHN_INDEX:
					returnValue = "[Chinese] " + ConvertCurrencyFormat(information.BaseCourseFee) + " 韩元";
					break;
			}

			// Example: base 10000 and discount 2000 in English give "[English] 10,000 Won ->
			// [English] 8,000 Won". Any exception from CheckDiscountTime replaces the whole result
			// with "--".
			if(CheckDiscountTime(information))
			{
				String discount = "";

				switch (VariableHandler.LanguageCode)
				{
					case TitleHandler.LANGUAGE_KOR_INDEX:
						discount = "[국문] " + ConvertCurrencyFormat(information.BaseCourseFee - information.DiscountAmount) + "원";
						break;
					case TitleHandler.LANGUAGE_ENG_INDEX:
						discount = "[English] " + ConvertCurrencyFormat(information.BaseCourseFee - information.DiscountAmount) + " Won";
						break;
					case TitleHandler.LANGUAGE_JPN_INDEX:
						discount = "[Japanese] " + ConvertCurrencyFormat(information.BaseCourseFee - information.DiscountAmount) + " ウォン";
						break;
					case TitleHandler.LANGUAGE_CHN_INDEX:
						discount = "[Chinese] " + ConvertCurrencyFormat(information.BaseCourseFee - information.DiscountAmount) + " 韩元";
						break;
				}

				returnValue += " -> " + discount;
			}
		}
		catch(Exception ex)
		{
			returnValue = "--";
		}
		
		return returnValue;
	}
	
	/**
	 * 비용 문자열 변환(국어/영어/일어/중어)
	 * @param information
	 * @return
	 */
	public static String CongertExhibitAmountString2(Exhibit information)
	{
		String returnValue = "";
		
		try
		{
			switch (VariableHandler.LanguageCode)
			{
				case TitleHandler.LANGUAGE_KOR_INDEX:
					// Only the Korean case uses the Korean unit; the other three languages all
					// print " Won" without a language tag.
					returnValue = ConvertCurrencyFormat(information.BaseCourseFee) + "원";
					break;
				case TitleHandler.LANGUAGE_ENG_INDEX:
					returnValue = ConvertCurrencyFormat(information.BaseCourseFee) + " Won";
					break;
				case TitleHandler.LANGUAGE_JPN_INDEX:
					returnValue = ConvertCurrencyFormat(information.BaseCourseFee) + " Won";
					break;
				case TitleHandler.LANGUAGE_CHN_INDEX:
					returnValue = ConvertCurrencyFormat(information.BaseCourseFee) + " Won";
					break;
			}
		}
		catch(Exception ex)
		{
			returnValue = "--";
		}
		
		return returnValue;
	}
	
	/**
	 * 비용 문자열 변환(국어/영어/일어/중어)
	 * @param information
	 * @return
	 */
	public static String CongertGuideAmountString2(Guide information)
	{
		String returnValue = "";
		
		try
		{
			switch (VariableHandler.LanguageCode)
			{
				case TitleHandler.LANGUAGE_KOR_INDEX:
					// Formats PayFee rather than a base fee; the Japanese and Chinese cases keep
					// their tags but use " Won".
					returnValue = "[국문] " + ConvertCurrencyFormat(information.PayFee) + "원";
					break;
				case TitleHandler.LANGUAGE_ENG_INDEX:
					returnValue = "[English] " + ConvertCurrencyFormat(information.PayFee) + " Won";
					break;
				case TitleHandler.LANGUAGE_JPN_INDEX:
					returnValue = "[Japanese] " + ConvertCurrencyFormat(information.PayFee) + " Won";
					break;
				case TitleHandler.LANGUAGE_CHN_INDEX:
					returnValue = "[Chinese] " + ConvertCurrencyFormat(information.PayFee) + " Won";
					break;
			}
		}
		catch(Exception ex)
		{
			returnValue = "--";
		}
		
		return returnValue;
	}
	
	/**
	 * 통화 형식으로 출력(정수형) 예)100,000
	 * @param value
	 * @return
	 */
	public static String ConvertCurrencyFormat(long value)
	{	
		// Grouping size is taken from the last group, so every three digits are separated: 1234567
		// gives "1,234,567". The separator follows the default locale.
		DecimalFormat decFormat = new DecimalFormat("#,###,###");

		return decFormat.format(value);
	}

	/**
	 * Shifts a yyyyMMdd date by diff days (negative goes back) and returns it in the same form.
	 */
	public static String DateAddToString(String yyyymmdd, int diff)
	{
		Calendar calendar = Calendar.getInstance();

		// Calendar months are zero-based, hence the minus one; hour, minute and second keep the
		// current time but are not printed.
		calendar.set(Integer.parseInt(yyyymmdd.substring(0, 4)), Integer.parseInt(yyyymmdd.substring(4, 6)) - 1, Integer.parseInt(yyyymmdd.substring(6, 8)));

		// add carries into larger fields, so a day shift past the end of a month or year moves the
		// month and year as well.
		calendar.add(Calendar.DAY_OF_YEAR, diff);

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

		return df.format(calendar.getTime());
	}

	/**
	 * Function to convert milliseconds time to Timer Format
	 * Hours:Minutes:Seconds
	 * */
	public static String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";
		String secondsString = "";

		// Convert total duration into time
		int hours = (int)( milliseconds / (1000*60*60));
		// Example: 3725000 ms gives 1 hour, 125000 ms left, hence 2 minutes and 5 seconds.
		int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
		int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		// Add hours if there
		if(hours > 0){
			// The hour part appears only when non-zero, and minutes are never padded, so the
			// example prints "1:2:05".
			finalTimerString = hours + ":";
		}

		// Prepending 0 to seconds if it is one digit
		if(seconds < 10){
			// Pads seconds to two digits so 5 prints as "05".
			secondsString = "0" + seconds;
		}else{
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}

	/**
	 * Function to get Progress percentage
	 * @param currentDuration
	 * @param totalDuration
	 * */
	public static int getProgressPercentage(long currentDuration, long totalDuration){
		Double percentage = (double) 0;

		// Whole seconds are used, so sub-second progress is dropped before dividing.
		long currentSeconds = (int) (currentDuration / 1000);
		// Example: 30500 of 120000 ms gives 30 of 120 seconds, i.e. 25. A total under one second
		// divides by zero in double arithmetic: NaN turns into 0 and infinity into
		// Integer.MAX_VALUE.
		long totalSeconds = (int) (totalDuration / 1000);

		// calculating percentage
		percentage =(((double)currentSeconds) / totalSeconds) * 100;

		// return percentage
		return percentage.intValue();
	}

	/**
	 * Function to change progress to timer
	 * @param progress -
	 * @param totalDuration return current duration in milliseconds
	 * */
	public static int progressToTimer(int progress, int totalDuration) {
		// Works in whole seconds, then scales back up, so the result is a multiple of 1000.
		totalDuration = totalDuration / 1000;
		// Example: progress 25 with total 200000 ms gives 200 s times 0.25, i.e. 50, and returns
		// 50000.
		int currentDuration = (int) ((((double)progress) / 100) * totalDuration);

		// return current duration in milliseconds
		return currentDuration * 1000;
	}

	/**
	 * Reads a reply's whole body as it arrives; a declared length must match what was received.
	 * A negative length means none was declared and nothing is checked. For example,
	 * Content-Length 512 with 300 bytes read throws EOFException, which the handlers report as N999.
	 */
	public static byte[] readBody(HttpEntity entity) throws IOException
	{
		long size = entity.getContentLength();
		// The stream is closed in the finally block even if reading fails partway.
		InputStream in = entity.getContent();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// The length check runs only after the stream has been closed and the whole body read.
		if (size >= 0 && out.size() != size) {
			throw new EOFException();
		}
		return out.toByteArray();
	}
}
