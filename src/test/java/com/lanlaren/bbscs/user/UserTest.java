/*
 * Tests member and guest accounts in User against a database that Fixture prepares, with a fresh
 * User for each test that is closed afterwards. The tests cover registration and its default rows,
 * password checks, login counting and online totals, power regained after time away, guest ids,
 * and the profile readers UserInfo, UserMyData and UserData, each closed after use.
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

public class UserTest {
	User user;

	@Before
	public void setUp() throws Exception {
		Fixture.install();
		user = new User();
	}

	@After
	public void tearDown() {
		user.close();
	}

	@Test
	public void addUserRegistersAMember() throws Exception {
		String name = new DoText().gb2iso("张三");
		assertFalse(user.isUser(name));
		assertTrue(user.addUser(name, name, "zhang@mail.example", "secret", "q", "a"));
		assertTrue(user.isUser(name));
		assertTrue(user.isHaveEmail("zhang@mail.example"));
		// No user row holds the plain password, so addUser stores it in another form.
		assertEquals("0", Fixture.value("select count(*) from user where passwd = 'secret'"));
		assertFalse(user.isHaveEmail("nobody@mail.example"));
		String id = user.getUserID(name);
		// A new member starts with power 10 and exactly one mydata row.
		assertEquals("10", Fixture.value("select power from userdata where UID=" + id));
		assertEquals("1", Fixture.value("select count(*) from mydata where UID=" + id));
	}

	@Test
	public void memberLogsInAndStays() throws Exception {
		String id = Fixture.member("li");
		assertTrue(user.isUser("li", "pwli"));
		assertFalse(user.isUser("li", "wrong"));
		// With logintime an hour back the member is not counted online until userLogin stamps it
		// again.
		Fixture.sql("update user set logintime = now() - interval 1 hour where ID=" + id);
		assertEquals(0, user.getOlineUser());
		assertTrue(user.userLogin("li"));
		assertEquals("1", Fixture.value("select cishu from user where ID=" + id));
		assertEquals(1, user.getOlineUser());

		Fixture.sql("update user set logintime = now() - interval 1 hour where ID=" + id);
		user.userRef(id);
		// userRef adds the hour since logintime to staytime, allowing a minute of slack, and
		// stamps likai as now.
		assertEquals("1", Fixture.value("select staytime between 3600 and 3660 from userdata where UID=" + id));
		assertEquals("1", Fixture.value("select likai > now() - interval 1 minute from user where ID=" + id));
	}

	@Test
	public void loginGivesBackPowerForTheHoursAwayUpToTheMaximum() throws Exception {
		String id = Fixture.member("li");
		Fixture.sql("update user set likai = now() - interval 6 hour where ID=" + id,
				"update userdata set power = 2 where UID=" + id);
		user.userLogin("li");
		// Six hours away raises power from 2 to 7 and records 6 in nstaytime.
		assertEquals("7 6", Fixture.value("select concat(power, ' ', nstaytime) from userdata where UID=" + id));

		Fixture.sql("update user set likai = now() - interval 48 hour where ID=" + id);
		user.userLogin("li");
		// After 48 hours away, power stops at 10.
		assertEquals("10", Fixture.value("select power from userdata where UID=" + id));
	}

	@Test(timeout = 10000)
	public void guestsGetTheirOwnIds() throws Exception {
		assertEquals(1, user.guestLogin());
		assertEquals(2, user.guestLogin());
		// Id 2 is already taken, so addGuest refuses it.
		assertFalse(user.addGuest(2));
		assertEquals(2, user.getOlineGuest());
		Fixture.sql("update guestuser set glogintime = now() - interval 1 hour");
		// Both guests are aged an hour, and refreshing guest 1 leaves it as the only one counted
		// online.
		user.guestRef("1");
		assertEquals(1, user.getOlineGuest());
		Fixture.sql("drop table guestuser");
		// Once the table is gone, guestLogin reports failure by returning 0.
		assertEquals(0, user.guestLogin());
	}

	@Test
	public void profileShowsWhatTheMembersRowsHold() throws Exception {
		String id = Fixture.member("wang");
		Fixture.sql("update mydata set height = '180', sex = 1 where UID=" + id);
		UserInfo info = new UserInfo();
		info.setUserInfo(id);
		assertEquals("wang@mail.example", info.getUserEmail());
		// An id that is not a number leaves the values loaded earlier in place.
		info.setUserInfo("x");
		assertEquals("wang", info.getUserName());
		info.setUserInfoName("SYSOP");
		assertEquals("1", info.getUserID());
		info.close();

		UserMyData myData = new UserMyData();
		myData.setUserMyData(id);
		assertEquals("180", myData.getHeight());
		// A weight that was never set reads as an empty string.
		assertEquals("", myData.getWeight());
		assertEquals(1, myData.getSex());
		myData.close();

		UserData data = new UserData();
		// Changes are passed as signed strings, and lowering power by 3 leaves 7.
		data.setUpdateUserData(id, "+1", "+2", "-3");
		data.setUserData(id);
		assertEquals(1, data.getUserBx());
		assertEquals(2, data.getUserArtNum());
		assertEquals(7, data.getUserPower());
		data.close();
	}
}
