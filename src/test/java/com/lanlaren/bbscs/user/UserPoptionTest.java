/*
 * Tests UserPoption for member zhao on a fresh install: nickname, profile and password changes,
 * friends, bookmarks, subscriptions and photos. Results are read back through UserMyData, User,
 * UserFriend, UserBookMark and direct queries, and some tests compare Fixture.connections() around
 * a listing to show it leaves no extra connection open.
 */
package com.lanlaren.bbscs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlaren.bbscs.Fixture;
import com.lanlaren.bbscs.txthtml.DoText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UserPoptionTest {
	UserPoption poption;
	DoText text = new DoText();
	String id;

	@Before
	public void setUp() throws Exception {
		Fixture.install();
		poption = new UserPoption();
		id = Fixture.member("zhao");
	}

	@After
	public void tearDown() {
		poption.close();
	}

	@Test
	public void memberChangesNickProfileAndPassword() throws Exception {
		// The nickname, with a quote, is stored exactly as given.
		assertTrue(poption.setNickName(id, text.gb2iso("小赵") + "'s"));
		assertEquals(text.gb2iso("小赵") + "'s", Fixture.value("select nick from user where ID=" + id));
		// Nineteen values follow the ID by position; the check reads back height (1st), favourite
		// place (14th), movie (15th), chat (9th) and sex (18th).
		assertTrue(poption.setUpdateMydate(id, "175", "60", "go", "school", "p", "job", "art", "music", "chat",
				"book", "lover", "team", "http://home.example", "Xi'an", "movie", "123", "456", "1", "brief"));
		UserMyData myData = new UserMyData();
		myData.setUserMyData(id);
		assertEquals("175 Xi'an movie chat 1", myData.getHeight() + " " + myData.getFavourPlace() + " "
				+ myData.getFavourMovie() + " " + myData.getFavourChat() + " " + myData.getSex());
		myData.close();

		// Both new-password arguments match; no row keeps the new text in passwd, yet it logs in
		// and the old pwzhao no longer does.
		assertTrue(poption.setUpdatePassWD(id, "zhao", "new'pw", "new'pw"));
		assertEquals("0", Fixture.value("select count(*) from user where passwd like 'new%'"));
		User user = new User();
		assertTrue(user.isUser("zhao", "new'pw"));
		assertFalse(user.isUser("zhao", "pwzhao"));
		user.close();
	}

	@Test
	public void profileRowIsMadeWhenTheMemberHasNone() throws Exception {
		// With the member's mydata row gone, the update creates one.
		Fixture.sql("delete from mydata where UID=" + id);
		assertTrue(poption.setUpdateMydate(id, "175", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "0", ""));
		assertEquals("175", Fixture.value("select height from mydata where UID=" + id));
	}

	@Test
	public void friendsAreAddedListedAndRemoved() throws Exception {
		String qian = Fixture.member("qian"), sun = Fixture.member("o'sun");
		assertFalse(poption.isHaveFriend(id, "qian"));
		assertTrue(poption.addFriend(id, "zhao", qian, "qian", text.gb2iso("同学")));
		// Remarks with & and angle brackets come out escaped while the apostrophe stays.
		assertTrue(poption.addFriend(id, "zhao", sun, "o'sun", text.gb2iso("同事") + " & <it's>"));
		assertTrue(poption.isHaveFriend(id, "qian"));

		UserFriend userFriend = new UserFriend();
		// UserPoption and UserFriend must give the same list, with rows in the bbsconf tint and
		// dark colours.
		for (String list : new String[] {poption.getFriendList(id, "1", "friend.jsp?"),
				userFriend.getFriendList(id, "1", "friend.jsp?")}) {
			assertTrue(list, list.contains("<a href='userinfo.jsp?UID=" + qian + "'>qian</a>"));
			assertTrue(list, list.contains("<td width=260>同学</td>"));
			assertTrue(list, list.contains("<a href='userinfo.jsp?UID=" + sun + "'>o'sun</a>"));
			assertTrue(list, list.contains("<td width=260>同事 &amp; &lt;it's&gt;</td>"));
			assertTrue(list, list.contains("bgcolor=#F7F1E1") && list.contains("bgcolor=#ECE6CE"));
		}
		userFriend.close();

		String fid = Fixture.value("select ID from friend where Fname='qian'");
		// isMyFriend is true for the owner's ID and name; sun's pair fails.
		assertTrue(poption.isMyFriend(fid, id, "zhao"));
		assertFalse(poption.isMyFriend(fid, sun, "o'sun"));
		assertTrue(poption.delMyFriend(fid));
		assertFalse(poption.isHaveFriend(id, "qian"));
		assertTrue(poption.isHaveFriend(id, "o'sun"));
	}

	@Test
	public void bookmarksAreAddedListedUpdatedAndDeleted() throws Exception {
		assertTrue(poption.addShuQian(id, text.gb2iso("新闻"), "http://news.example/?a=1&b=2", text.gb2iso("每日") + " it's"));
		assertTrue(poption.addShuQian(id, "wiki", "http://wiki.example", "\"wiki\""));
		int open = Fixture.connections();
		String list = poption.getListShuqian(id, "1", "shuqian.jsp?");
		assertEquals(open, Fixture.connections());
		// The URL's & becomes &amp; and the alt text's quotes &quot; inside the attributes.
		assertTrue(list, list.contains("<a href=\"http://news.example/?a=1&amp;b=2\" title=\"每日 it's\" target=_blank>新闻</a>"));
		assertTrue(list, list.contains("<a href=\"http://wiki.example\" title=\"&quot;wiki&quot;\" target=_blank>wiki</a>"));

		String sqID = Fixture.value("select ID from shuqian where sqname='wiki'");
		assertTrue(poption.upDateShuQian(id, sqID, "today's news", "http://news2.example", "daily"));
		UserBookMark bookMark = new UserBookMark();
		bookMark.setUserBookMark(id, sqID);
		assertEquals("today's news http://news2.example daily", bookMark.getsqname() + " " + bookMark.geturl() + " "
				+ bookMark.getalt());
		bookMark.close();

		// Another member's ID leaves the bookmark in place; the owner's delete removes it.
		poption.delShuQian(Fixture.member("qian"), sqID);
		assertEquals("2", Fixture.value("select count(*) from shuqian"));
		assertTrue(poption.delShuQian(id, sqID));
		assertEquals("1", Fixture.value("select count(*) from shuqian"));
	}

	@Test
	public void subscriptionsShowTitlesAndTheirCancelLinks() throws Exception {
		// Two subscriptions on board 3: post 11 with email and message notices on, post 12 with
		// message only.
		Fixture.sql("insert into forum (id, title, artsize) values (11, '" + text.gb2iso("第一篇") + "', '10'), (12, 'second', '10')",
				"insert into dy (UID, Uname, RID, BID, email_inform, msg_inform) values (" + id + ", 'zhao', 11, 3, 1, 1), ("
						+ id + ", 'zhao', 12, 3, 0, 1)");
		int open = Fixture.connections();
		String list = poption.getYdy(id, "3", "#FFFFFF", "1", "ydy.jsp?", 10);
		assertEquals(open, Fixture.connections());
		assertTrue(list, list.contains("第一篇"));
		assertTrue(list, list.contains("second"));
		// Each notice that is on gets a cancel link; each row gets a delete link.
		assertTrue(list, list.contains("邮件[<a href='ydy.jsp?pages=1&RID=11&BID=3&email_inform=0'>取消</a>]"));
		assertEquals(list, 2, Fixture.count(list, "&msg_inform=0'>取消</a>]"));
		assertEquals(list, 2, Fixture.count(list, "&del=1'>删除</a>"));

		// After both notices for post 11 are turned off, none has email on, post 12 keeps its
		// message cancel, and the three notices now off each show --.
		assertTrue(poption.setUpEmForm(id, "11"));
		assertTrue(poption.setUpMsgForm(id, "11"));
		list = poption.getYdy(id, "3", "#FFFFFF", "1", "ydy.jsp?", 10);
		assertEquals(list, 0, Fixture.count(list, "email_inform=0"));
		assertEquals(list, 1, Fixture.count(list, "msg_inform=0"));
		assertEquals(list, 3, Fixture.count(list, "<div align=center>--</div>"));

		// Only post 11's subscription goes; 12 remains.
		assertTrue(poption.delEmMegForm(id, "11"));
		assertEquals("12", Fixture.value("select group_concat(RID) from dy"));
	}

	@Test
	public void photosAreListedThreeToARowAndOneIsTheStar() throws Exception {
		assertFalse(poption.isInPhoto(id));
		// A second upload for the same member replaces the name rather than adding a photo, so
		// five members give five images.
		assertTrue(poption.setInPhoto(id, "zhao", "a.jpg"));
		assertTrue(poption.setInPhoto(id, "zhao", "b.jpg"));
		assertTrue(poption.isInPhoto(id));
		assertEquals("b.jpg", poption.getPhotoName(id));
		String[] others = new String[4];
		for (int k = 0; k < others.length; k++) {
			others[k] = Fixture.member("m" + k);
			poption.setInPhoto(others[k], "m" + k, "m" + k + ".jpg");
		}
		int open = Fixture.connections();
		String list = poption.getListPhoto("1", false);
		assertEquals(open, Fixture.connections());
		assertEquals(list, 5, Fixture.count(list, "<img src='upload/"));
		// Five photos at three to a row start two rows.
		assertEquals(list, 2, Fixture.count(list, "<tr>"));
		assertEquals(list, 1, Fixture.count(list, "</tr>"));
		// With false no delete links appear; with true each photo gets one.
		assertEquals(list, 0, Fixture.count(list, "delphoto.jsp"));

		assertTrue(poption.setStar(id));
		// One star at a time: starring m0 clears zhao's mark.
		assertTrue(poption.setStar(others[0]));
		assertEquals(others[0], Fixture.value("select group_concat(UID) from photo where isstart = 1"));
		list = poption.getListPhoto("1", true);
		assertEquals(list, 5, Fixture.count(list, "delphoto.jsp"));
		// The star's entry is the checked one.
		assertTrue(list, list.contains("value='" + others[0] + "'checked>"));

		// Deleting removes the member's photo entirely.
		assertTrue(poption.setDelPhoto(id));
		assertFalse(poption.isInPhoto(id));
	}
}
