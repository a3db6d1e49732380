/*
 * Reads the bbsconf row with ID 1 once, in the constructor, and serves its three table colours
 * from fields, so later edits to that row are not seen by an existing instance; the connection
 * stays open until close.
 */
package com.lanlaren.bbscs.admin;

import com.lanlaren.bbscs.db.DbTrans;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 论坛参数配置（bbsconf 表 ID 为 1 的行），构造时读取一次
 */
public class BBSConf {
	DbTrans myDbTrans;
	String SQL = "select * from bbsconf where ID = 1";
	ResultSet rs = null;

	private String tablemaincolor = "";
	private String tabletintcolor = "";
	private String tabledarkcolor = "";

	public BBSConf() {
		myDbTrans = new DbTrans();
		try {
			rs = myDbTrans.executeQuery(SQL);
			// With no such row, or on an SQLException, every colour stays the empty string.
			if (rs.next()) {
				tablemaincolor = rs.getString("tablemaincolor");
				tabletintcolor = rs.getString("tabletintcolor");
				tabledarkcolor = rs.getString("tabledarkcolor");
			}
			rs.close();
		} catch (SQLException e) {
		}
	}

	public String gettabletintcolor() {
		return tabletintcolor;
	}

	public String gettabledarkcolor() {
		return tabledarkcolor;
	}

	public String getConfTableDarkColor() {
		return tabledarkcolor;
	}

	public String getConfTableMainColor() {
		return tablemaincolor;
	}

	public void close() {
		try {
			myDbTrans.close();
		} catch (SQLException e) {
		}
	}
}
