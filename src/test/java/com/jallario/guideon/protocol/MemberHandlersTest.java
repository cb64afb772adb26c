/*
 * Logs in member M000001 through SetMemberLoginHandler against the stub server and checks that the
 * call succeeds and returns the same member ID as its message.
 */
package com.jallario.guideon.protocol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member call that no screen makes. */
@RunWith(RobolectricTestRunner.class)
public class MemberHandlersTest extends StubServerTestBase {

	@Test
	public void logInByMemberId() {
		SetMemberLoginHandler h = SetMemberLoginHandler.instance;
		call(done -> h.setMemberLoginHandler(context, "M000001", "visitor@guide.example", "visitor@guide.example", "G", "관람객",
				"", "", "", "A", "01012345678", done::run));
		assertEquals("0000", h.GetReturnCode());
		assertEquals("M000001", h.GetReturnMessage());
	}
}
