/*
 * Installs from empty and checks the result: every step succeeds, 18 tables exist, a second
 * creat_user fails as its table is there, SYSOP logs in with abcd1234 though no row holds that as
 * its passwd, SYSOP is an admin, and bbsconf row 1 holds the three default colours.
 */
package com.lanlaren.bbscs.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlaren.bbscs.Fixture;
import com.lanlaren.bbscs.admin.AdminMain;
import com.lanlaren.bbscs.admin.BBSConf;
import com.lanlaren.bbscs.user.User;

import org.junit.Test;

public class InstallTest {
	@Test
	public void installMakesTheTablesAndSeedsSysop() throws Exception {
		assertTrue(Fixture.install());
		assertEquals("18", Fixture.value("select count(*) from information_schema.tables where table_schema = database()"));
		assertFalse(Fixture.INSTALL.creat_user());

		User user = new User();
		assertTrue(user.isUser("SYSOP", "abcd1234"));
		assertEquals("0", Fixture.value("select count(*) from user where passwd = 'abcd1234'"));
		user.close();
		AdminMain admin = new AdminMain();
		assertTrue(admin.isAdmin("SYSOP"));
		admin.close();
		BBSConf conf = new BBSConf();
		assertArrayEquals(new String[] {"#D38F10", "#F7F1E1", "#ECE6CE"}, new String[] {conf.getConfTableMainColor(),
				conf.gettabletintcolor(), conf.gettabledarkcolor()});
		conf.close();
	}
}
