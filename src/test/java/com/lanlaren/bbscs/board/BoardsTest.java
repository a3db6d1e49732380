/*
 * Tests Boards, the sub-boards under the single board that setUp adds through AdminMain, each test
 * on a fresh install. It covers adding with automatic sort values, reading back, master lists,
 * listings, name checks, updates, the select list and posting bans kept both in unpost and in the
 * member's post column.
 */
package com.lanlaren.bbscs.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlaren.bbscs.Fixture;
import com.lanlaren.bbscs.admin.AdminMain;
import com.lanlaren.bbscs.txthtml.DoText;
import com.lanlaren.bbscs.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BoardsTest {
	Boards boards;
	DoText text = new DoText();
	String bid;

	@Before
	public void setUp() throws Exception {
		Fixture.install();
		boards = new Boards();
		AdminMain admin = new AdminMain();
		admin.addBoard("pc", "pc", "SYSOP", "0", "5");
		admin.close();
		bid = Fixture.value("select ID from board");
	}

	@After
	public void tearDown() {
		boards.close();
	}

	/**
	 * Adds a sub-board whose Chinese and English names are equal, at the next free sort value, and
	 * returns its ID looked up by English name.
	 */
	private String addBoards(String name, String master1, String attrib, String useState) throws Exception {
		assertTrue(boards.addBoards(bid, name, name, "SYSOP", master1, "", "", attrib, useState,
				String.valueOf(boards.getAutoBoardsXu(bid))));
		return Fixture.value("select ID from boards where eboardsname = '" + name + "'");
	}

	@Test
	public void subBoardsAreAddedShownAndUpdated() throws Exception {
		Fixture.member("han");
		Fixture.member("yang");
		// With no sub-boards the next value is 5; java takes it, so 闲聊 gets 5 + 5 = 10.
		assertEquals(5, boards.getAutoBoardsXu(bid));
		String java = addBoards("java", "han,yang", "0", "1");
		String name = text.gb2iso("闲聊");
		String chat = addBoards(name, "", "0", "1");
		assertEquals("10", Fixture.value("select xu from boards where ID = " + chat));
		// Quotes in names are stored and matched as typed.
		assertTrue(boards.addBoards(bid, "it's", "its", "SYSOP", "", "", "", "0", "1", "15"));
		assertTrue(boards.isHaveBoards("it's", "other"));

		Boards read = new Boards(java);
		assertEquals(bid + " java han,yang 5", read.getBoardID() + " " + read.getBoardsName() + " "
				+ read.getBsMaster1() + " " + read.getBoardsXu());
		read.close();
		assertTrue(boards.isBoards(java));
		assertFalse(boards.isBoards("99"));
		// SYSOP comes first, then the master1 names han and yang.
		assertEquals("SYSOP,han,yang", boards.getBsMaster(java));
		assertEquals("<a href='userinfo.jsp?uname=SYSOP'>SYSOP</a>,<a href='userinfo.jsp?uname=han'>han</a>,"
				+ "<a href='userinfo.jsp?uname=yang'>yang</a>", boards.getHTMLBsMaster(java));
		// Every name must belong to a member: nobody was never registered, so the second list
		// fails.
		assertTrue(boards.checkBsMaster1("han,yang"));
		assertFalse(boards.checkBsMaster1("han,nobody"));

		String list = boards.listBoards(bid);
		// Listing follows xu, so java (5) precedes 闲聊 (10).
		assertTrue(list, list.indexOf("java(java)") < list.indexOf("闲聊(闲聊)"));
		assertTrue(list, list.contains("<td><CENTER>SYSOP,han,yang</CENTER></td>"));
		assertTrue(list, list.contains("<a href='delboards.jsp?bsid=" + chat + "'>删除"));
		list = boards.listBoardsConf(bid, "#FFFFFF");
		assertTrue(list, list.contains("<td><CENTER>闲聊（闲聊）</CENTER></td>"));
		assertTrue(list, list.contains("boardsconf.jsp?boid=" + bid + "&BID=" + java + "&xg=xgboards"));

		assertTrue(boards.isHaveBoards("java", "other"));
		assertTrue(boards.isHaveBoards("other", name));
		// The three-argument form skips the sub-board it is given, so java's own names don't clash
		// with java but do with 闲聊.
		assertFalse(boards.isHaveBoards("java", "java", java));
		assertTrue(boards.isHaveBoards("java", "java", chat));

		assertTrue(boards.setUpdateBoards(java, bid, "java2", "java2", "han", "", "", "gg", "1", "1", "20"));
		assertTrue(boards.setUpdateGG(chat, "today's news"));
		boards.getBoards(java);
		assertEquals("java2 han 1 20", boards.getBoardsName() + " " + boards.getBsMaster() + " "
				+ boards.getAttrib() + " " + boards.getBoardsXu());
		boards.getBoards(chat);
		assertEquals("today's news", boards.getBoardgg());
	}

	@Test
	public void selectOffersSubBoardsInUseAndHidesClosedOnesFromMembers() throws Exception {
		String open = addBoards("open", "", "0", "1");
		String hidden = addBoards("hidden", "", "2", "1");
		String club = addBoards("club", "", "4", "1");
		addBoards("unused", "", "0", "0");
		String option = "<option value=%s>%s</option>";
		String all = String.format(option, open, "open") + String.format(option, hidden, "hidden")
				+ String.format(option, club, "club");
		// Only sub-boards with useState 1 appear; either flag true shows attrib 0, 2 and 4, while
		// both false leaves only attrib 0.
		assertEquals(all, boards.getSelectBoards(true, false));
		assertEquals(all, boards.getSelectBoards(false, true));
		assertEquals(String.format(option, open, "open"), boards.getSelectBoards(false, false));
	}

	@Test
	public void banStopsPostingUntilItsTimeAndIsLifted() throws Exception {
		String id = Fixture.member("ma");
		User user = new User();
		String tomorrow = Fixture.value("select now() + interval 1 day");
		// A ban on this board ending tomorrow sets the member's post column to 1 and adds an
		// unpost row with the reason.
		assertTrue(boards.setUnPost(bid, id, "ma", "1", "SYSOP", "it's spam", tomorrow));
		assertEquals("1", Fixture.value("select post from user where ID = " + id));
		assertTrue(user.isUnPost("ma"));
		assertTrue(boards.isInUnPost("ma", bid));
		assertTrue(boards.getListUnPost(bid).contains("<td align=left><span class=bt>it's spam</span></td>"));
		assertTrue(boards.setUnPost("99", id, "ma", "1", "SYSOP", "other board", "2000-01-01 00:00:00"));

		// Banning again on the same board, now ending in the past, updates that row: the count
		// stays 2, this board's row and board 99's.
		assertTrue(boards.setUnPost(bid, id, "ma", "1", "SYSOP", text.gb2iso("灌水"), "2000-01-01 00:00:00"));
		assertEquals("2", Fixture.value("select count(*) from unpost"));
		assertTrue(boards.isInUnPost("ma", "99"));
		assertTrue(boards.getListUnPost(bid).contains("灌水"));
		// With this board's ban ended, User.isUnPost turns false though board 99's row is still
		// found.
		assertFalse(user.isUnPost("ma"));

		assertTrue(boards.setUserPost("ma", bid));
		assertEquals("0", Fixture.value("select post from user where ID = " + id));
		assertFalse(boards.isInUnPost("ma", bid));
		// Lifting resets post to 0 and clears the board's ban; a second lift on that board returns
		// false.
		assertFalse(boards.setUserPost("ma", bid));
		assertTrue(user.setUserUnPost(id));
		assertTrue(user.setUserPost("ma"));
		user.close();
	}
}
