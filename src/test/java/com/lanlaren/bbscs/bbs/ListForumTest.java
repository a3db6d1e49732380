/*
 * Tests PageBreak paging and the HTML post lists of ListForum. setUp seeds two posts: id 1 by zhao
 * with havepic and jd set and no lasttime, id 2 by qian with three replies and the title a<b. Each
 * list method gets a live ResultSet from the shared DbTrans plus three colours, a board id and a
 * page, and output fragments are pinned exactly.
 */
package com.lanlaren.bbscs.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlaren.bbscs.Fixture;
import com.lanlaren.bbscs.db.DbTrans;
import com.lanlaren.bbscs.db.PageBreak;
import com.lanlaren.bbscs.txthtml.DoText;

import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ListForumTest {
	static final String COUNT = "select count(*) as total from forum", ROWS = "select * from forum order by id";
	ListForum listForum;
	DbTrans db = new DbTrans();
	DoText text = new DoText();

	@Before
	public void setUp() throws Exception {
		Fixture.install();
		listForum = new ListForum();
		Fixture.sql("insert into forum (id, id2, re, bq, UID, name, nickname, title, artsize, click, time, lasttime,"
				+ " lastname, cannotdel, havepic, jd, deluserID, delusername) values"
				+ " (1, 101, 0, '3', 2, 'zhao', '" + text.gb2iso("小赵") + "', '" + text.gb2iso("第一篇") + "', '120', 7,"
				+ " '2026-03-04 05:06:00', null, 'qian', 1, 1, 1, 2, 'zhao'),"
				+ " (2, 102, 3, '1', 3, 'qian', 'qq', 'a<b', '80', 9, '2026-03-05 07:08:00', '2026-03-06 09:10:00',"
				+ " 'sun', 0, 0, 0, 3, 'qian')");
	}

	@After
	public void tearDown() throws Exception {
		listForum.close();
		db.close();
	}

	@Test
	public void pagesGiveTheirRowsAndLinks() throws Exception {
		// Ten more rows make 12, so with 10 per page page 1 holds ids 1 to 10 and page 2 holds 11
		// and 12.
		for (int k = 3; k <= 12; k++) {
			Fixture.sql("insert into forum (id, artsize) values (" + k + ", '1')");
		}
		PageBreak pageBreak = new PageBreak();
		ResultSet rs = pageBreak.getPageBreak("1", COUNT, ROWS, 10);
		int rows = 0;
		while (rs.next()) {
			rows++;
		}
		assertEquals(10, rows);
		// The first page has only a next link.
		assertEquals("[<a href='list.jsp?pages=2'><font color=#FF0000>下一页</font></a>]", pageBreak.listPageBreak("list.jsp?"));

		rs = pageBreak.getPageBreak("2", COUNT, ROWS, 10);
		assertTrue(rs.next());
		assertEquals(11, rs.getInt("id"));
		assertTrue(rs.next());
		assertFalse(rs.next());
		assertEquals(12, pageBreak.getAllCol());
		// getSpage is the row offset, (2 - 1) × 10 = 10 here; page 3 lies past the 12 rows and
		// gives 0, not 20.
		assertEquals(10, pageBreak.getSpage());
		assertEquals("[<a href='list.jsp?pages=1'><font color=#FF0000>上一页</font></a>]", pageBreak.listPageBreak("list.jsp?"));
		String pic = pageBreak.listPageBreakPic("list.jsp?");
		assertTrue(pic, pic.startsWith("<img src=images/prepage.gif") && pic.contains("pages=1'"));
		assertFalse(pic, pic.contains("nextpage"));

		pageBreak.getPageBreak("3", COUNT, ROWS, 10);
		assertEquals(0, pageBreak.getSpage());
		pageBreak.close();
	}

	@Test
	public void listShowsPostsInAlternatingColours() throws Exception {
		String list = listForum.getListForum(db.executeQuery(ROWS), "#M", "#T", "#D", "7", "1");
		// Rows alternate the third and fourth colour arguments; the first cell shows artsize 120
		// for post 1 (re 0) and a red [+3] for post 2 (re 3).
		assertTrue(list, list.contains("<tr bgcolor=#T>\n<td width=5%><CENTER><span class=bt>120</span>"));
		assertTrue(list, list.contains("<tr bgcolor=#D>\n<td width=5%><CENTER><span class=bt><font color=#ff0000>[+3]<font>"));
		assertTrue(list, list.contains("<img src='images/3.gif'><font color=#8f0000>&nbsp;M</font>"));
		// Post 1, with havepic and jd 1, gets [图] and 荐; its null lasttime leaves the tooltip's
		// time empty.
		assertTrue(list, list.contains("<a href='showdoc.jsp?bid=7&recid=1&pages=1' title ='最后回复人：qian\n最后回复时间：\n点击：7'>第一篇[图]</a><font color=#FF0000><span class=bt>荐</span></font>"));
		// Post 2's lasttime is formatted as yy-MM-dd HH:mm and its title escaped.
		assertTrue(list, list.contains("最后回复时间：26-03-06 09:10\n点击：9'>a&lt;b</a></td>"));
		assertTrue(list, list.contains("<a href='userinfo.jsp?UID=2'>小赵 <font color=#666666>[zhao]</font></a>"));
		assertTrue(list, list.contains("<CENTER><span class=bt>26-03-04 05:06</span>"));
		assertTrue(list, list.endsWith("</table>"));

		list = listForum.getListForumS(db.executeQuery(ROWS), "#M", "#T", "#D", "7", "1", "2", "java");
		// The search list links to readsc.jsp and carries the last two arguments as tj and zhuti.
		assertTrue(list, list.contains("<a href='readsc.jsp?bid=7&recid=2&pages=1&tj=2&zhuti=java&search=1' title ='点击：9'>a&lt;b</a>"));
	}

	@Test
	public void manageAndWasteBoxListsOfferTheirControls() throws Exception {
		String list = listForum.getListManageForum(db.executeQuery(ROWS), "#M", "#T", "#D", "7", "1");
		assertTrue(list, list.contains("<INPUT TYPE=checkbox NAME=delforum value='1'><font color=#8f0000>&nbsp;M</font>"));
		// Manage links use the id2 column, 102, as recid while the checkbox carries id.
		assertTrue(list, list.contains("<a href='showdoc.jsp?bid=7&recid=102&pages=1' title ='点击：9'>a&lt;b</a>"));

		list = listForum.getListWasteBox(db.executeQuery(ROWS), "#M", "#T", "#D", "7", "1", "zhao", false);
		assertTrue(list, list.contains("NAME=delwaste value='1'><font"));
		// With zhao and false, post 1 stays selectable and post 2 is disabled; true enables both.
		assertTrue(list, list.contains("NAME=delwaste value='2'disabled>"));
		assertTrue(list, list.contains("<a href='readwaste.jsp?bid=7&recid=101&pages=1'"));
		assertTrue(list, list.contains("<a href='userinfo.jsp?UID=3'>qian</a>"));
		list = listForum.getListWasteBox(db.executeQuery(ROWS), "#M", "#T", "#D", "7", "1", "zhao", true);
		assertFalse(list, list.contains("disabled"));
	}
}
