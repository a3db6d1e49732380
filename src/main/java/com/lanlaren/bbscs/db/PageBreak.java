/*
 * Runs one paged query. A count query first sizes the result, then the page query runs with a
 * MySQL limit clause. The page numbers are kept in fields so the link builders can read them
 * afterwards. Call getPageBreak before getSpage, getAllCol, listPageBreak or listPageBreakPic,
 * because those read the state it sets.
 */
package com.lanlaren.bbscs.db;

import com.lanlaren.bbscs.txthtml.DoText;

import java.sql.ResultSet;
import java.sql.SQLException;

// 分页显示控制

public class PageBreak {
	String SQL = "";
	DbTrans DBSQL;
	DoText myDoText;

	ResultSet rs = null;
	int i;

	int allCol = 0;
	int ipage = 0;
	int allpage = 1;
	int cpage = 1;
	int spage = 1;

	public PageBreak() {
		DBSQL = new DbTrans();
		myDoText = new DoText();
	}

	// == 查询指定页面的数据，strCountSQL 查询是总记录数的SQL语句，strSQL是查询那页内容的SQL语句，intPageSize是每页的记录数，params是两条语句中 ? 的值
	public ResultSet getPageBreak(String pages, String strCountSQL,
			String strSQL, int intPageSize, Object... params) {
		try {
			rs = DBSQL.executeQuery(strCountSQL, params);
			if (rs.next()) {
				// The count statement must label its result column total. If it returns no row or
				// fails, allCol keeps its earlier value, which is 0 on a new instance.
				allCol = rs.getInt("total");
			}
			rs.close();
		} catch (SQLException e) {
		}

		ipage = intPageSize; // 每页的记录数
		// This is integer ceiling division: 25 rows at 10 per page gives (25+9)/10 = 3 pages. Zero
		// rows gives 0 pages. An intPageSize of 0 throws ArithmeticException.
		allpage = (int) (Math.ceil((allCol + ipage - 1) / ipage)); // 总页数

		// pages must be a decimal integer string, or parseInt throws NumberFormatException. Any
		// number outside 1..allpage falls back to page 1.
		int intPage = Integer.parseInt(pages);
		if (intPage > allpage || intPage < 1) {
			cpage = 1;
		} else {
			cpage = intPage;
		}
		spage = (cpage - 1) * ipage;

		ResultSet rsPageBreak = null;

		// This uses MySQL's offset,count form: page 3 at 10 per page appends limit 20,10. The same
		// params bind both statements, so their placeholders must agree.
		strSQL += " limit " + spage + "," + ipage;

		try {
			rsPageBreak = DBSQL.executeQuery(strSQL, params);
		} catch (SQLException e) {

		}

		// This is null if the page query threw an SQLException.
		return rsPageBreak;
	}

	// ==== 返回查询开始的位置
	public int getSpage() {
		return spage;
	}

	// ==== 返回总记录数
	public int getAllCol() {
		return allCol;
	}

	// ==== 显示控制条
	public String listPageBreak(String fileName) {
		String listPageBreak = "";
		int pages = 0;

		if (cpage > 1) {
			pages = cpage - 1;
			// fileName must already end in ? or & because pages= is appended directly after it.
			// With page 2 of 3, both the previous and next links appear.
			listPageBreak += "[<a href='" + fileName + "pages=" + pages
					+ "'><font color=#FF0000>上一页</font></a>]";
		}

		if (cpage < allpage) {
			pages = cpage + 1;
			listPageBreak += "[<a href='" + fileName + "pages=" + pages
					+ "'><font color=#FF0000>下一页</font></a>]";
		}
		return listPageBreak;
	}

	// === 显示图片控制条
	public String listPageBreakPic(String fileName) {
		String listPageBreak = "";
		int pages = 0;

		if (cpage > 1) {
			pages = cpage - 1;
			listPageBreak += "<img src=images/prepage.gif  align=absmiddle><font color=#FF0000>[<a href='"
					+ fileName
					+ "pages="
					+ pages
					+ "'><font color=#FF0000>上一页</font></a>]</font>";
		}

		if (cpage < allpage) {
			pages = cpage + 1;
			listPageBreak += " <img src=images/nextpage.gif  align=absmiddle><font color=#FF0000>[<a href='"
					+ fileName
					+ "pages="
					+ pages
					+ "'><font color=#FF0000>下一页</font></a>]</font>";
		}
		return listPageBreak;
	}

	// ==== 关闭连接
	public void close() {
		try {
			DBSQL.close();
		} catch (SQLException e) {
		}
	}
}
