/*
 * Builds the forum's MySQL schema and seeds it with a first administrator and default site
 * settings. Each creat method writes one CREATE TABLE statement into the shared SQL field and runs
 * it through the same DbTrans instance. Each reports the outcome as a boolean instead of throwing.
 * adddata inserts the first rows into user, mydata, userdata, adminuser and bbsconf, so it can
 * only succeed after those five tables exist. No method checks whether a table already exists.
 * MySQL rejects a duplicate table name, so a repeated create returns false.
 */
package com.lanlaren.bbscs.db;

import com.lanlaren.bbscs.txthtml.DoText;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Install {
	/**
	 * Every method reuses this field and overwrites it before executing, so after a call it holds
	 * only the last statement built.
	 */
	String SQL = "";
	DoText myDoText;
	/**
	 * One DbTrans is created per Install and is shared by all the create and insert calls, so they
	 * all go through the same connection handling.
	 */
	DbTrans DBSQL;
	ResultSet rs = null;

	public Install() {
		DBSQL = new DbTrans();
		myDoText = new DoText();
	}

	// 创建参数配置表
	public boolean creat_bbsconf() {

		// The column defaults set pagestyle to 1 and upimg to 2, but the seed row in adddata
		// stores 2 and 1. That seed row fills the table positionally, so this column order must
		// stay in step with it.
		SQL = "CREATE TABLE bbsconf (ID smallint(4) NOT NULL auto_increment, "
				+ "pagestyle tinyint(1) DEFAULT '1' NOT NULL, "
				+ "upimg tinyint(1) DEFAULT '2' NOT NULL, "
				+ "leftbgcolor varchar(10) NOT NULL,"
				+ "letftextcolor varchar(10) NOT NULL, "
				+ "rightbgcolor varchar(10) NOT NULL,"
				+ "righttextcolor varchar(10) NOT NULL,"
				+ "tablemaincolor varchar(10) NOT NULL, "
				+ "tabletintcolor varchar(10) NOT NULL, "
				+ "tabledarkcolor varchar(10) NOT NULL, "
				+ "left_a varchar(255) NOT NULL, "
				+ "left_alink varchar(255) NOT NULL,"
				+ "left_avisited varchar(255) NOT NULL, "
				+ "left_ahover varchar(255) NOT NULL,"
				+ "left_aactive varchar(255) NOT NULL,"
				+ "right_a varchar(255) NOT NULL, "
				+ "right_alink varchar(255) NOT NULL, "
				+ "right_avisited varchar(255) NOT NULL, "
				+ "right_ahover varchar(255) NOT NULL, "
				+ "right_aactive varchar(255) NOT NULL, "
				+ "website varchar(255) DEFAULT 'BBS-CS' NOT NULL, "
				+ "webURL varchar(255) DEFAULT 'www.bbs-site.example' NOT NULL, "
				+ "PRIMARY KEY (ID))";
		// An SQLException, such as one for a table that already exists, becomes false, and the
		// same pattern repeats in every method below. Other exceptions are not caught and
		// propagate to the caller.
		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建管理员表
	public boolean careat_adminuser() {

		// The four permission flags have default 0 but lack NOT NULL, so they may hold null. The
		// seed row sets only superadmin to 1, for UID 1.
		SQL = "CREATE TABLE adminuser (ID int(11) NOT NULL auto_increment, "
				+ "UID int(11) DEFAULT '0' NOT NULL, "
				+ "Uname varchar(20) NOT NULL, "
				+ "board tinyint(1) DEFAULT '0', "
				+ "superadmin tinyint(1) DEFAULT '0', "
				+ "bulletin tinyint(1) DEFAULT '0', "
				+ "useradmin tinyint(1) DEFAULT '0',"
				+ "PRIMARY KEY (ID))";
		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建一级分类表
	public boolean creat_board() {

		// The boards table has a boardID column, but no foreign key is declared, so nothing in the
		// schema forces it to match an ID here.
		SQL = "CREATE TABLE board (ID int(11) NOT NULL auto_increment, "
				+ "boardname varchar(20) NOT NULL,"
				+ "eboardname varchar(20) NOT NULL,"
				+ "bmaster varchar(20) NOT NULL, "
				+ "attrib tinyint(1) DEFAULT '0' NOT NULL, "
				+ "xu tinyint(4) DEFAULT '0' NOT NULL, "
				+ "PRIMARY KEY (ID))";

		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建二级分类表
	public boolean creat_boards() {

		// bsmaster1 is varchar(65), while bsmaster and bsmaster2 are varchar(20). New rows get
		// usestate 1 and artcount 0 unless the insert says otherwise.
		SQL = "CREATE TABLE boards (ID int(11) NOT NULL auto_increment, "
				+ "boardID int(11) DEFAULT '0' NOT NULL, "
				+ "boardsname varchar(20) NOT NULL, "
				+ "eboardsname varchar(20) NOT NULL, "
				+ "bsmaster varchar(20) NOT NULL, "
				+ "bsmaster1 varchar(65), " + "bsmaster2 varchar(20), "
				+ "boardgg text, "
				+ "attrib tinyint(1) DEFAULT '0' NOT NULL,  "
				+ "usestate tinyint(1) DEFAULT '1' NOT NULL, "
				+ "xu tinyint(4) DEFAULT '0' NOT NULL, "
				+ "artcount int(11) DEFAULT '0' NOT NULL, "
				+ "PRIMARY KEY (ID))";
		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建我的订阅文章表
	public boolean creat_dy() {

		SQL = "CREATE TABLE dy (ID int(11) NOT NULL auto_increment, "
				+ "UID int(11) DEFAULT '0' NOT NULL, "
				+ "Uname varchar(20) NOT NULL, "
				+ "RID int(11) DEFAULT '0' NOT NULL, "
				+ "BID int(11) DEFAULT '0' NOT NULL, "
				+ "email_inform tinyint(1) DEFAULT '0' NOT NULL, "
				+ "msg_inform tinyint(1) DEFAULT '0' NOT NULL, "
				+ "PRIMARY KEY (ID))";
		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建精华区表
	public boolean creat_elite() {

		SQL = "CREATE TABLE elite (ID int(11) NOT NULL auto_increment, "
				+ "PID int(11) DEFAULT '0' NOT NULL, "
				+ "rootID int(11) DEFAULT '0' NOT NULL, "
				+ "elitename varchar(60) NOT NULL, "
				+ "createuser varchar(20) NOT NULL, "
				+ "zluser varchar(20) NOT NULL,"
				+ "elitetime datetime DEFAULT '0000-00-00 00:00:00' NOT NULL, "
				+ "PRIMARY KEY (ID))";

		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建论坛表
	public boolean creat_forum() {

		// Unlike most tables here, id has no auto_increment and defaults to 0. Inserting code must
		// therefore supply a distinct id, or the primary key rejects the second row that relies on
		// the default.
		SQL = "CREATE TABLE forum ( "
				+ "id int(11) DEFAULT '0' NOT NULL, "
				+ "id1 varchar(11) DEFAULT '0' NOT NULL, "
				+ "id2 varchar(11) DEFAULT '0' NOT NULL, "
				+ "board char(3),  " + "boardname varchar(20), "
				+ "re int(8) DEFAULT '0' NOT NULL, " + "bq char(2), "
				+ "UID int(11) DEFAULT '0' NOT NULL, " + "name varchar(40), "
				+ "title varchar(60), " + "detail text,   "
				+ "sign varchar(255),"
				+ "artsize varchar(4) NOT NULL, "
				+ "email_inform tinyint(1) DEFAULT '0' NOT NULL, "
				+ "msg_inform tinyint(1) DEFAULT '0' NOT NULL, "
				+ "click int(8) DEFAULT '0' NOT NULL, "
				+ "time datetime, " + "lasttime datetime,"
				+ "ip varchar(20), " + "vtime datetime,"
				+ "new int(1) DEFAULT '0', " + "nickname varchar(20), "
				+ "jd int(11) DEFAULT '0' NOT NULL, "
				+ "jdpid int(11) DEFAULT '0' NOT NULL,"
				+ "zc int(11) DEFAULT '0' NOT NULL, "
				+ "fd tinyint(4) DEFAULT '0' NOT NULL, "
				+ "cannotdel tinyint(1) DEFAULT '0' NOT NULL, "
				+ "delsign tinyint(1) DEFAULT '0' NOT NULL, "
				+ "deluserID int(11), " + "delusername varchar(20), "
				+ "deltime datetime, " + "delip varchar(20), "
				+ "cannotre tinyint(1) DEFAULT '0' NOT NULL, "
				+ "amend varchar(255), " + "doelitename varchar(20), "
				+ "doelitetime datetime DEFAULT '0000-00-00 00:00:00', "
				+ "havepic tinyint(1) DEFAULT '0' NOT NULL,"
				+ "picname varchar(30),  "
				+ "lastname varchar(50) DEFAULT '---' NOT NULL, "
				+ "lastre varchar(255) DEFAULT '---' NOT NULL, "
				+ "PRIMARY KEY (id))";

		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建好友表
	public boolean creat_friend() {

		SQL = "CREATE TABLE friend ( ID int(11) NOT NULL auto_increment, "
				+ "UID int(11) DEFAULT '0' NOT NULL, "
				+ "Uname varchar(20) NOT NULL, "
				+ "FID int(11) DEFAULT '0' NOT NULL,"
				+ "Fname varchar(20) NOT NULL, " + "comment varchar(255),"
				+ "PRIMARY KEY (ID))";
		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建个人文章扣分表
	public boolean creat_grzc() {

		// UID is not unique, so one user may have several zc rows.
		SQL = "CREATE TABLE grzc (ID int(11) NOT NULL auto_increment, "
				+ "UID int(11) DEFAULT '0' NOT NULL, "
				+ "zc tinyint(4) DEFAULT '0' NOT NULL, " + "PRIMARY KEY (ID))";

		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// = 创建短信表
	public boolean creat_guestbook() {

		// note is declared NOT NULL, so an insert must supply it. mtype and yd fall back to 0 when
		// omitted.
		SQL = "CREATE TABLE guestbook (ID int(11) NOT NULL auto_increment,"
				+ "UID int(11) DEFAULT '0' NOT NULL,"
				+ "Uname varchar(20) NOT NULL, "
				+ "FID int(11) DEFAULT '0' NOT NULL,"
				+ "Fname varchar(20) NOT NULL,"
				+ "mtype tinyint(1) DEFAULT '0' NOT NULL, "
				+ "note text NOT NULL, "
				+ "stime datetime DEFAULT '0000-00-00 00:00:00' NOT NULL, "
				+ "yd tinyint(4) DEFAULT '0' NOT NULL, " + "PRIMARY KEY (ID))";

		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建游客表
	public boolean creat_guestuser() {

		// As in forum, ID is not auto-incremented, so the caller chooses it, and two rows left at
		// the default 0 collide.
		SQL = "CREATE TABLE guestuser ("
				+ "ID int(11) DEFAULT '0' NOT NULL, "
				+ "guestname varchar(20) NOT NULL, "
				+ "glogintime datetime DEFAULT '0000-00-00 00:00:00' NOT NULL, "
				+ "PRIMARY KEY (ID))";

		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建个人数据表
	public boolean creat_mydata() {

		// The seed row fills only ID and UID. Every other column here is nullable, so the seed
		// leaves them null, apart from sex, which gets its default 0.
		SQL = "CREATE TABLE mydata (ID int(11) NOT NULL auto_increment, "
				+ "UID int(11) DEFAULT '0' NOT NULL," + "height varchar(10),"
				+ "weight varchar(10)," + "interest varchar(100), "
				+ "graduate varchar(40), "
				+ "favourpeople varchar(40), " + "dreamjob varchar(40),"
				+ "favourart varchar(40),"
				+ "favourmusic varchar(40),"
				+ "favourplace varchar(40), " + "favourmovie varchar(40),  "
				+ "favourchat varchar(40), "
				+ "favourbook varchar(40),"
				+ "dreamlover varchar(40)," + "favourteam varchar(40),"
				+ "homepage varchar(255)," + "oicqno varchar(20), "
				+ "icqno varchar(20), " + "sex tinyint(1) DEFAULT '0', "
				+ "brief text, " + "PRIMARY KEY (ID))";
		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建个人相册表
	public boolean creat_photo() {

		SQL = "CREATE TABLE photo (ID int(11) NOT NULL auto_increment, "
				+ "UID int(11) DEFAULT '0' NOT NULL, "
				+ "Uname varchar(20) NOT NULL, "
				+ "picname varchar(255) NOT NULL,"
				+ "isstart tinyint(1) DEFAULT '0' NOT NULL, "
				+ "PRIMARY KEY (ID))";
		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建收藏夹表
	public boolean creat_shuqian() {

		SQL = "CREATE TABLE shuqian (ID int(11) NOT NULL auto_increment,"
				+ "UID int(11) DEFAULT '0' NOT NULL,"
				+ "sqname varchar(255) NOT NULL,"
				+ "url varchar(255) NOT NULL,   "
				+ "alt varchar(255),   " + "PRIMARY KEY (ID))";
		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建个性签名表
	public boolean creat_sign() {

		// The primary key spans ID and UID. Because ID is auto-incremented it is already unique on
		// its own, so the pair does not stop one UID from having several rows.
		SQL = "CREATE TABLE sign (ID int(11) NOT NULL auto_increment,"
				+ "UID int(11) DEFAULT '0' NOT NULL,"
				+ "sign_name1 varchar(30),"
				+ "sign_detail1 text, "
				+ "sign_name2 varchar(30),"
				+ "sign_detail2 text,"
				+ "sign_name3 varchar(30), "
				+ "sign_detail3 text, "
				+ "PRIMARY KEY (ID, UID))";
		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建被版主屏蔽的用户表
	public boolean creat_unpost() {

		SQL = "CREATE TABLE unpost (ID int(11) NOT NULL auto_increment,"
				+ "bid int(11) DEFAULT '0' NOT NULL,"
				+ "UID int(11) DEFAULT '0' NOT NULL, "
				+ "Uname varchar(20) NOT NULL, "
				+ "MID int(11) DEFAULT '0' NOT NULL, "
				+ "Mname varchar(20) NOT NULL, "
				+ "unpostreason varchar(255),"
				+ "unposttime datetime DEFAULT '0000-00-00 00:00:00' NOT NULL, "
				+ "PRIMARY KEY (ID))";
		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建个人表
	public boolean creat_user() {

		// adddata inserts into user without a column list, so its twelve values line up with these
		// twelve columns in this order. Adding or reordering a column here makes that insert fail.
		SQL = "CREATE TABLE user (ID int(11) NOT NULL auto_increment, "
				+ "name varchar(20) NOT NULL,"
				+ "nick varchar(20) NOT NULL, "
				+ "passwd varchar(40) NOT NULL, "
				+ "passwd1 varchar(40) NOT NULL,"
				+ "email varchar(255) NOT NULL,"
				+ "question varchar(255) NOT NULL,"
				+ "answer varchar(255) NOT NULL, "
				+ "logintime datetime DEFAULT '0000-00-00 00:00:00' NOT NULL, "
				+ "likai datetime DEFAULT '0000-00-00 00:00:00' NOT NULL, "
				+ "cishu int(11) DEFAULT '0' NOT NULL, "
				+ "post tinyint(4) DEFAULT '0' NOT NULL,   "
				+ "PRIMARY KEY (ID))";
				
				try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// 创建个人数据表
	public boolean creat_userdata() {

		// adddata also inserts here positionally, with nine values for these nine columns, which
		// gives the first user power and hpower of 10.
		SQL = "CREATE TABLE userdata (ID int(11) NOT NULL auto_increment,"
				+ "UID int(11) DEFAULT '0' NOT NULL, "
				+ "exp int(11) DEFAULT '0' NOT NULL,"
				+ "bx int(11) DEFAULT '0' NOT NULL, "
				+ "artunm int(11) DEFAULT '0' NOT NULL, "
				+ "staytime int(11) DEFAULT '0' NOT NULL, "
				+ "nstaytime int(11) DEFAULT '0' NOT NULL, "
				+ "power int(4) DEFAULT '0' NOT NULL, "
				+ "hpower int(4) DEFAULT '0' NOT NULL, " + "PRIMARY KEY (ID))";
		try {
			DBSQL.executeUpdate(SQL);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}

	// ========插入数据===========
	public boolean adddata() {
		// The seed administrator gets ID 1 and the same value in passwd and passwd1. The mydata,
		// userdata and adminuser seed rows below refer back to this user through UID 1.
		SQL = "INSERT INTO user VALUES ( "
				+ "'1', 'SYSOP', 'SYSOP', 'E19D5CD5AF0378DA05F63F891C7467AF', 'E19D5CD5AF0378DA05F63F891C7467AF', "
				+ "'webmaster@bbs-site.example', 'who?', 'webmaster', '2002-05-18 00:00:00', '0000-00-00 00:00:00', "
				+ "'0', '0')";

		// Only ID and UID are named, so every other mydata column takes its default.
		String SQL1 = "INSERT INTO mydata (ID,UID) VALUES ( '1', '1')";

		String SQL2 = "INSERT INTO userdata VALUES ( '1', '1', '0', '0', '0', '0', '0', '10', '10')";

		// The values go in positionally: ID 1, UID 1, Uname SYSOP, board 0, superadmin 1, bulletin
		// 0, useradmin 0.
		String SQL3 = "INSERT INTO adminuser VALUES ( '1', '1', 'SYSOP', '0', '1', '0', '0')";

		// This is the only statement passed through gb2iso before it runs, and it is the only one
		// holding Chinese text. Its 22 values match the 22 columns from creat_bbsconf, which gives
		// pagestyle 2 and upimg 1.
		String SQL4 = myDoText
				.gb2iso("INSERT INTO bbsconf VALUES ( '1', '2', '1', '#DE940A', '#FFFFFF', '#FFFFFF', '#000000', '#D38F10', '#F7F1E1', '#ECE6CE', 'color: #FFFFFF; text-decoration: none', 'text-decoration: none; color: #FFFFFF; font-family: 宋体', 'text-decoration: none; color: #FFFFFF; font-family: 宋体', 'text-decoration: underline; color: #CCCCCC', 'text-decoration: underline; color: #CCCCCC', 'color: #D38F10; text-decoration: none', 'text-decoration: none; color: #D38F10; font-family: 宋体', 'text-decoration: none; color: #D38F10; font-family: 宋体', 'text-decoration: underline; color: #FF0000', 'text-decoration: underline; color: #FF0000', '虚拟社区[BBS-CS]', 'WWW.BBS-SITE.EXAMPLE')");
		// The statements run in this order, and the first SQLException skips the rest. Rows
		// inserted by earlier statements are not removed here, so a retry can hit the existing ID
		// 1 keys and return false.
		try {
			DBSQL.executeUpdate(SQL);
			DBSQL.executeUpdate(SQL1);
			DBSQL.executeUpdate(SQL2);
			DBSQL.executeUpdate(SQL3);
			DBSQL.executeUpdate(SQL4);
			return true;
		} catch (SQLException E) {
			return false;
		}
	}
}
