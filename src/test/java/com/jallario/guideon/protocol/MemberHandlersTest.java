package com.jallario.guideon.protocol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-up, log-in, password, withdrawal and questions, as the member screens call them. */
@RunWith(RobolectricTestRunner.class)
public class MemberHandlersTest extends StubServerTestBase {

	private SetMemberJoinHandler login(String email, String password) {
		SetMemberJoinHandler h = SetMemberJoinHandler.instance;
		call(done -> h.setMemberJoinHandler(context, email, email, "G", "", "", "", "", "A", "", password, done::run));
		return h;
	}

	@Test
	public void signUpThenLoginWithRightAndWrongPassword() {
		SetMemberGHandler join = SetMemberGHandler.instance;
		call(done -> join.setMemberGHandler(context, "new@guide.example", "new@guide.example", "G", "새 관람객", "", "", "",
				"A", "01099998888", "pw1234", done::run));
		assertEquals("0000", join.GetReturnCode());
		String memberId = join.GetReturnMessage().split(";;")[0];
		call(done -> join.setMemberGHandler(context, "new@guide.example", "new@guide.example", "G", "또", "", "", "", "A",
				"01099998888", "other", done::run));
		assertEquals("M002", join.GetReturnCode());

		String[] data = login("new@guide.example", "pw1234").GetReturnMessage().split(";;");
		assertEquals("0000", SetMemberJoinHandler.instance.GetReturnCode());
		assertEquals(memberId, data[0]);
		assertEquals("새 관람객", data[2]);
		assertEquals("M003", login("new@guide.example", "pw12345").GetReturnCode());
	}

	@Test
	public void snsLoginKeepsOneMemberPerAccount() {
		SetMemberHandler h = SetMemberHandler.instance;
		call(done -> h.setMemberHandler(context, "kakao-42", "k@guide.example", "K", "카카오", "", "20", "F", "A", "", done::run));
		assertEquals("0000", h.GetReturnCode());
		String memberId = h.GetReturnMessage();
		call(done -> h.setMemberHandler(context, "kakao-42", "k@guide.example", "K", "카카오2", "", "20", "F", "A", "", done::run));
		assertEquals(memberId, h.GetReturnMessage());
		call(done -> h.setMemberHandler(context, "naver-42", "n@guide.example", "N", "네이버", "", "", "", "A", "", done::run));
		assertEquals("0000", h.GetReturnCode());
		assertEquals(false, memberId.equals(h.GetReturnMessage()));
	}

	@Test
	public void findPasswordThenWithdraw() {
		SetFindPasswdHandler find = SetFindPasswdHandler.instance;
		call(done -> find.setFindPasswdHandler(context, "visitor@guide.example", "G", "010-1111-2222", done::run));
		assertEquals("M005", find.GetReturnCode());
		call(done -> find.setFindPasswdHandler(context, "visitor@guide.example", "G", "010-1234-5678", done::run));
		assertEquals("0000", find.GetReturnCode());
		String temporary = find.GetReturnMessage();
		assertEquals("0000", login("visitor@guide.example", temporary).GetReturnCode());
		assertEquals("M003", login("visitor@guide.example", "guide1234").GetReturnCode());

		SetMemberWithdrawHandler withdraw = SetMemberWithdrawHandler.instance;
		call(done -> withdraw.setMemberWithdrawHandler(context, "M000001", done::run));
		assertEquals("0000", withdraw.GetReturnCode());
		assertEquals("M003", login("visitor@guide.example", temporary).GetReturnCode());
		call(done -> withdraw.setMemberWithdrawHandler(context, "M000001", done::run));
		assertEquals("M004", withdraw.GetReturnCode());
	}

	@Test
	public void questionIsTakenAndAnEmptyOneRefused() {
		SetQuestionHandler h = SetQuestionHandler.instance;
		call(done -> h.setQuestionHandler(context, "01012345678", "해설 음성이 중간에 끊깁니다 & 다시 들을 수 있나요?", done::run));
		assertEquals("0000", h.GetReturnCode());
		call(done -> h.setQuestionHandler(context, "01012345678", " ", done::run));
		assertEquals("Q001", h.GetReturnCode());
	}
}
