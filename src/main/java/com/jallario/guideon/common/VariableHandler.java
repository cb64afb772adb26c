/*
 * Shared values live in public static fields: a screen writes one, and any later screen reads it
 * with nothing passed in between. Nothing here saves them, so a new process starts again from
 * these initializers; pushAlarm, for example, stays empty until MainActivity loads it. Fields with
 * no initializer are null until a screen assigns them, and readers must allow for that.
 */
package com.jallario.guideon.common;

import com.google.android.youtube.player.YouTubePlayer;
import com.jallario.guideon.data.Article;
import com.jallario.guideon.data.Category;
import com.jallario.guideon.data.Event;
import com.jallario.guideon.data.Exhibit;
import com.jallario.guideon.data.Guide;
import com.jallario.guideon.data.Payment;

import java.util.ArrayList;
import java.util.List;

/**
 * State the screens share for the life of the process. Nothing creates an instance; every field is
 * read and written directly.
 */
public class VariableHandler
{
	// 언어 코드 : 1 KOR, 2 ENG, 3 JPN, 4 CHN
	public static int LanguageCode = TitleHandler.LANGUAGE_KOR_INDEX;

	// 메인 탭 위치
	public static int selectedPosition = 0;

	// 탭별 지역 필터 ("0000" 전체)
	public static String areaSelectCode1 = "0000";
	public static String areaSelectCode2 = "0000";
	public static String areaSelectCode3 = "0000";
	public static String areaSelectCode4 = "0000";

	// 탭별 유.무료 필터 ("0" 전체, "1" 유료, "2" 무료)
	public static String prcieSelectCode1 = "0";
	public static String prcieSelectCode2 = "0";
	public static String prcieSelectCode3 = "0";
	public static String prcieSelectCode4 = "0";

	// 목록 보기 ("0" 작게, "1" 크게)
	public static String listViewMode = "0";

	// "1" on, "0" off; MainActivity loads it from PrefConfig
	public static String pushAlarm = "";

	// 자동인증 ("1" 로그인, "0" 로그아웃)
	public static String autoLogin = "0";

	public static String phoneNumber = "";

	// 단말기 해상도 (가로 px)
	public static int DisplayWidth = 0;

	// SNS 로그인 정보 (Channel : "F" Facebook, "N" Naver, "K" Kakao, "G" 회원)
	public static String SnsLoginidentifier = "";
	public static String SnsLoginEmail = "";
	public static String SnsLoginChannel = "";
	public static String SnsNickName = "";
	public static String SnsProfileImage = "";
	public static String SnsAge = "";
	public static String SnsGender = "";

	// 메인 목록
	public static List<Exhibit> globalExhibitList = new ArrayList<Exhibit>();
	public static List<Category> globalCategoryList = new ArrayList<Category>();

	// 이벤트 상세로 넘기는 값
	public static Event gobalSelectedEvent;
	/**
	 * A second slot beside gobalSelectedEvent, so the two can hold different events at the same
	 * time.
	 */
	public static Event gobalMySelectedEvent;

	// 결제 화면으로 넘기는 값
	public static Exhibit PaymentExhibit;
	/**
	 * Null until assigned, like PaymentExhibit above it.
	 */
	public static List<Payment> PaymentList;

	// 재생 중인 가이드와 해설 목록 (null until a guide is played)
	public static Guide PlayGuide;
	public static List<Article> PlayArticleList;

	// "QRView" while a QR scan is open, "" otherwise
	public static String QRView = "";

	// 동영상 전체화면
	public static boolean fullScreen = false;
	/**
	 * Null until a screen stores a player here.
	 */
	public static YouTubePlayer player;
}
