/*
 * Checks the header bar: with true it shows the community services as plain text and links in.jsp,
 * with false it links 传纸条 and 资料配置 into mainFrame.
 */
package com.lanlaren.bbscs.bbs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HeaderAdvTest {
	@Test
	public void headerBarHasMemberLinksOnlyForMembers() {
		HeaderAdv headerAdv = new HeaderAdv();
		String guest = headerAdv.getHeaderAdv(true), member = headerAdv.getHeaderAdv(false);
		assertTrue(guest.contains("社区服务：查询网友 传纸条") && guest.contains("<a href=\"in.jsp\""));
		assertFalse(guest.contains("guestbook.jsp"));
		assertTrue(member.contains("<a href=\"guestbook.jsp\" target=\"mainFrame\">传纸条</a>"));
		assertTrue(member.contains("<a href=\"peizhi.jsp\" target=\"mainFrame\">资料配置</a>"));
	}
}
