package com.lanlaren.bbscs;

import com.lanlaren.bbscs.db.DbTrans;
import com.lanlaren.bbscs.db.Install;
import com.lanlaren.bbscs.user.User;

import java.sql.ResultSet;
import java.sql.SQLException;

// The database every test starts from: the 18 tables dropped, then made again by Install.
public class Fixture {
	public static final Install INSTALL = new Install();
	static final DbTrans DB = new DbTrans();

	// Empties the database and installs it; true when every creat_* and adddata succeeded.
	public static boolean install() throws SQLException {
		sql("drop table if exists bbsconf, adminuser, board, boards, dy, elite, forum, friend, grzc,"
				+ " guestbook, guestuser, mydata, photo, shuqian, sign, unpost, user, userdata");
		Install i = INSTALL;
		return i.creat_bbsconf() & i.careat_adminuser() & i.creat_board() & i.creat_boards() & i.creat_dy()
				& i.creat_elite() & i.creat_forum() & i.creat_friend() & i.creat_grzc() & i.creat_guestbook()
				& i.creat_guestuser() & i.creat_mydata() & i.creat_photo() & i.creat_shuqian() & i.creat_sign()
				& i.creat_unpost() & i.creat_user() & i.creat_userdata() & i.adddata();
	}

	// Registers a member through User.addUser, with password "pw" + name, and returns its ID.
	public static String member(String name) {
		User user = new User();
		user.addUser(name, name, name + "@mail.example", "pw" + name, "q", "a");
		String id = user.getUserID(name);
		user.close();
		return id;
	}

	// Runs test input, such as posts that pages outside this code write.
	public static void sql(String... statements) throws SQLException {
		for (String statement : statements) {
			DB.executeUpdate(statement);
		}
	}

	// How many times part stands in html.
	public static int count(String html, String part) {
		return html.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	// Connections open to the server, counted once those closed a moment ago are gone.
	public static int connections() throws Exception {
		Thread.sleep(200);
		return Integer.parseInt(value("select variable_value from information_schema.global_status"
				+ " where variable_name = 'THREADS_CONNECTED'"));
	}

	// The first column of the first row, or null.
	public static String value(String query) throws SQLException {
		ResultSet rs = DB.executeQuery(query);
		String value = rs.next() ? rs.getString(1) : null;
		rs.close();
		return value;
	}
}
