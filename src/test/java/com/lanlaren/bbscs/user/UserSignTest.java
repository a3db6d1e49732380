/*
 * Checks that UserSign saves, reads back, lists and picks a member's signatures, using tables
 * prepared by Fixture. Each test gets a fresh fixture and UserSign, and the UserSign is closed
 * afterwards.
 */
package com.lanlaren.bbscs.user;

import static org.junit.Assert.assertEquals;

import com.lanlaren.bbscs.Fixture;
import com.lanlaren.bbscs.txthtml.DoText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UserSignTest {
	UserSign sign;
	DoText text = new DoText();

	@Before
	public void setUp() throws Exception {
		Fixture.install();
		sign = new UserSign();
	}

	@After
	public void tearDown() {
		sign.close();
	}

	@Test
	public void signaturesAreStoredShownAndPicked() throws Exception {
		String name = text.gb2iso("签名");
		String detail = text.gb2iso("第一行") + "\r\n<b>it's</b><SCRIPT>x</script>";
		// Saving twice for UID 5 still leaves one row, so a second save replaces the first.
		sign.setSignOK("5", "old", "old", "", "", "", "");
		sign.setSignOK("5", name, detail, "", "two", "<i>", "three");
		assertEquals("1", Fixture.value("select count(*) from sign where UID=5"));
		// When stored, CRLF becomes <br> and the script tag's < signs are escaped in both cases,
		// while <b> and the apostrophe stay as they are.
		assertEquals(text.gb2iso("第一行") + "<br><b>it's</b>&lt;SCRIPT>x&lt;/script>",
				Fixture.value("select sign_detail1 from sign where UID=5"));

		sign.setUserSign("5");
		assertEquals(name, sign.getSignName1());
		// When read back, the <br> turns into a plain newline but the script escape remains.
		assertEquals(text.gb2iso("第一行") + "\n<b>it's</b>&lt;SCRIPT>x&lt;/script>", sign.getSignDetail1());
		assertEquals("&lt;i&gt;", sign.getSignName3());

		// Slot 2 has a detail but an empty name, so only slots 1 and 3 get radio buttons.
		assertEquals("<input type='radio' name='sign' value='1'>签名 <input type='radio' name='sign' value='3'>&lt;i&gt; ",
				sign.getShowSign("5"));
		assertEquals("three", sign.getPostUserSign("5", "3"));
		// There is no fourth slot, so asking for one gives an empty string.
		assertEquals("", sign.getPostUserSign("5", "4"));
	}
}
