/*
 * Runs GuestBook notes between two fresh members through sending, paged listing, reading and
 * deletion, and checks that ids which are not numbers are refused; each test reinstalls and closes
 * its GuestBook afterwards.
 */
package com.lanlaren.bbscs.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlaren.bbscs.Fixture;
import com.lanlaren.bbscs.txthtml.DoText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GuestBookTest {
	GuestBook guestBook;
	DoText text = new DoText();
	String from, to;

	@Before
	public void setUp() throws Exception {
		Fixture.install();
		guestBook = new GuestBook();
		from = Fixture.member(text.gb2iso("张三"));
		to = Fixture.member("lisi");
	}

	@After
	public void tearDown() {
		guestBook.close();
	}

	@Test
	public void notesAreSentListedReadAndDeleted() throws Exception {
		assertTrue(guestBook.addNote(from, text.gb2iso("张三"), to, "lisi", "0", text.gb2iso("你好") + " <b>\"x\"</b>"));
		assertTrue(guestBook.addNote(from, text.gb2iso("张三"), to, "lisi", "1", "http://link.example"));
		// The plain note is made an hour older, so with one note per page the link note (type 1)
		// shows on page 1 and the plain note on page 2.
		Fixture.sql("update guestbook set stime = now() - interval 1 hour where mtype = 0");

		String list = guestBook.getGuestBookList(to, "1", "guestbook.jsp?", 1);
		assertTrue(list, list.contains("<A href='userinfo.jsp?UID=" + from + "'>张三</A>"));
		assertTrue(list, list.contains("<font color=#ff0000>未读</font>"));
		assertTrue(list, list.contains(">链接</A>"));
		assertTrue(list, list.contains("<a href='guestbook.jsp?pages=2'><font color=#FF0000>下一页</font></a>"));
		list = guestBook.getGuestBookList(to, "2", "guestbook.jsp?", 1);
		assertTrue(list, list.contains(">普通</A>") && list.contains("上一页"));
		// A listing for a member with no notes must leave the server's connection count unchanged.
		int open = Fixture.connections();
		assertEquals("", guestBook.getGuestBookList(from, "1", "guestbook.jsp?", 10));
		assertEquals(open, Fixture.connections());

		String gid = Fixture.value("select ID from guestbook where mtype = 0");
		// The recipient gets the text HTML-escaped and the note turns to 已读, while the sender
		// reading the same id gets an empty string.
		String note = guestBook.readNote(to, gid);
		assertTrue(note, note.contains("<TD colSpan=3>你好 &lt;b&gt;&quot;x&quot;&lt;/b&gt;</TD>"));
		assertTrue(guestBook.getGuestBookList(to, "2", "guestbook.jsp?", 1).contains("已读"));
		assertEquals("", guestBook.readNote(from, gid));

		// delOneNote removes just that note; delAllNote then removes the rest for the recipient.
		assertTrue(guestBook.delOneNote(to, gid));
		assertEquals("1", Fixture.value("select count(*) from guestbook"));
		assertTrue(guestBook.delAllNote(to));
		assertEquals("0", Fixture.value("select count(*) from guestbook"));
	}

	@Test
	public void nonNumericIdsAreRefused() {
		assertEquals("", guestBook.getGuestBookList("x", "1", "guestbook.jsp?", 10));
		assertEquals("", guestBook.readNote("1", "x"));
		assertFalse(guestBook.delOneNote("1", "x"));
		assertFalse(guestBook.delAllNote("x"));
	}
}
