/*
 * Seeds a three-level elite chain (1 under root 0, 2 under 1, 3 under 2) and checks the link path
 * EliteDH builds from the top entry down to entry 3, the level count for entry 2, and the empty
 * string for an unknown id or one that is not a number.
 */
package com.lanlaren.bbscs.bbs;

import static org.junit.Assert.assertEquals;

import com.lanlaren.bbscs.Fixture;
import com.lanlaren.bbscs.db.DbTrans;
import com.lanlaren.bbscs.txthtml.DoText;

import org.junit.Test;

public class EliteDHTest {
	@Test
	public void pathRunsFromTheRootToTheEntry() throws Exception {
		Fixture.install();
		Fixture.sql("insert into elite (ID, PID, elitename, createuser, zluser) values (1, 0, '"
				+ new DoText().gb2iso("精华") + "', 'a', 'a'), (2, 1, 'java', 'a', 'a'), (3, 2, 'jdbc', 'a', 'a')");
		DbTrans db = new DbTrans();
		EliteDH eliteDH = new EliteDH(db);
		assertEquals(" >> <a href='elite.jsp?bid=7&pid=1'>精华</a> >> <a href='elite.jsp?bid=7&pid=2'>java</a>"
				+ " >> <a href='elite.jsp?bid=7&pid=3'>jdbc</a>", eliteDH.getDH("3", "7", "elite.jsp"));
		assertEquals(1, eliteDH.getNumDH("2"));
		assertEquals("", eliteDH.getDH("9", "7", "elite.jsp"));
		assertEquals("", eliteDH.getDH("1 or 1=1", "7", "elite.jsp"));
		db.close();
	}
}
