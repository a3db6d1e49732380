/*
 * Checks AdminMain on a freshly installed database, with a new AdminMain per test, closed
 * afterwards: granting and editing admin rights, adding and listing boards with their sort values,
 * and site settings.
 */
package com.lanlaren.bbscs.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlaren.bbscs.Fixture;
import com.lanlaren.bbscs.board.Board;
import com.lanlaren.bbscs.txthtml.DoText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AdminMainTest {
	AdminMain admin;
	DoText text = new DoText();

	@Before
	public void setUp() throws Exception {
		Fixture.install();
		admin = new AdminMain();
	}

	@After
	public void tearDown() {
		admin.close();
	}

	@Test
	public void adminsAreAddedListedAndGivenRights() throws Exception {
		String id = Fixture.member("zhou");
		Fixture.member("wu");
		assertFalse(admin.isAdmin("zhou"));
		assertTrue(admin.insertAdmin(id, "zhou"));
		assertTrue(admin.isAdmin("zhou"));
		assertFalse(admin.checkUserIsBoard("zhou"));

		String list = admin.listAdminUser();
		// Two forms: one for SYSOP, seeded as admin by the install, and one for zhou.
		assertEquals(list, 2, Fixture.count(list, "<form "));
		assertTrue(list, list.contains("<INPUT TYPE=\"hidden\" name=\"uid\" value=\"" + id + "\">"));
		assertTrue(list, list.contains("name=\"s_uper\" value=\"1\" checked >"));
		assertFalse(list, list.contains("name=\"board\" value=\"1\"  checked"));

		// The second flag is the one shown as the board checkbox; setting it to 1 makes
		// checkUserIsBoard true for zhou.
		assertTrue(admin.modAdmin("0", "1", "0", "0", id));
		assertTrue(admin.checkUserIsBoard("zhou"));
		assertTrue(admin.listAdminUser().contains("name=\"board\" value=\"1\"  checked >"));
		assertTrue(admin.checkUserIsBoard("SYSOP"));
		assertFalse(admin.isAdmin("wu"));
		assertFalse(admin.checkUserIsBoard("wu"));
	}

	@Test
	public void boardsAreAddedListedReadAndUpdated() throws Exception {
		// The next sort value matches the largest xu plus 5: 0 + 5 = 5 with no boards, and 20 + 5
		// = 25 after boards with xu 20 and 10.
		assertEquals(5, admin.getAutoBoardXu());
		String name = text.gb2iso("电脑");
		assertTrue(admin.addBoard(name, "pc", "zhou", "0", "20"));
		assertTrue(admin.addBoard("misc", "misc", "wu", "0", "10"));
		assertEquals(25, admin.getAutoBoardXu());
		assertTrue(admin.isHaveBoard(name, "other"));
		assertTrue(admin.isHaveBoard("other", "pc"));
		assertFalse(admin.isHaveBoard("other", "other"));

		String list = admin.listBorad();
		String bid = Fixture.value("select ID from board where eboardname = 'pc'");
		// Boards are listed by xu, so misc (10) comes before 电脑 (20), and names come out decoded
		// to real Chinese.
		assertTrue(list, list.indexOf("misc(misc)") < list.indexOf("电脑(pc)"));
		assertTrue(list, list.contains("<a href=\"modboard.jsp?bid=" + bid + "\">电脑(pc)</a>"));
		assertTrue(list, list.contains("<a href='delboard.jsp?bid=" + bid + "'>删除"));

		Board board = new Board();
		board.getBoard(bid);
		assertEquals(name + " pc zhou 20", board.getBoardName() + " " + board.getEBoardName() + " "
				+ board.getBMaster() + " " + board.getXu());
		// The board named by bid is left out of the check, so its own names pass while misc, taken
		// by the other board, clashes.
		assertFalse(board.isHaveBoarName(bid, name, "pc"));
		assertTrue(board.isHaveBoarName(bid, name, "misc"));
		assertTrue(board.isBoardMaster(bid, "zhou"));

		// After the update zheng, not zhou, masters the board; getListBoardConf lists only boards
		// the user masters and escapes the English name.
		assertTrue(board.setUpdateBoard(bid, name, "pc<2>", "zheng", "1", "30"));
		assertFalse(board.isBoardMaster(bid, "zhou"));
		assertTrue(board.isBoardMaster(bid, "zheng"));
		assertEquals("", board.getListBoardConf("zhou", "#FFFFFF"));
		assertTrue(board.getListBoardConf("zheng", "#FFFFFF").contains(
				"<a href='boardsconf.jsp?boid=" + bid + "'>电脑(pc&lt;2&gt;)</a>"));
		board.close();
	}

	@Test
	public void settingsChangeStyleAndUploads() {
		assertEquals(2, admin.getConfStyle());
		assertEquals(1, admin.getConfUpImg());
		assertTrue(admin.setBBSConf("3", "0", "Site's name", "site.example"));
		assertEquals(3, admin.getConfStyle());
		assertEquals(0, admin.getConfUpImg());
	}
}
