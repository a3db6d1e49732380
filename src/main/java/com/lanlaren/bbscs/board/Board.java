/*
 * Looks up a single board row and caches its ID, names, master, attribute and rules in private
 * fields for the getters, which return defaults until getBoard finds a row. It also checks for
 * name clashes, updates a board's settings, renders the boards a user masters as HTML table rows,
 * and tests whether a user masters a board. Every query is built as a string: IDs are normalised
 * by toId, and text is escaped by escapeSql for the quote character around it. Each call
 * overwrites the shared SQL and rs fields, and close releases DBSQL when the instance is done.
 */
package com.lanlaren.bbscs.board;

import com.lanlaren.bbscs.db.DbTrans;
import com.lanlaren.bbscs.txthtml.DoText;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Board{
	String SQL = "";
    DbTrans DBSQL; 
	ResultSet rs = null;
	DoText myDoText;

	private String strBID = "";
	private String strBoardName = "";
	private String strEBoardName = "";
	private String strBMaster = "";
	/**
	 * Defaults to 1, not 0, until getBoard loads a row.
	 */
	private int numAttrib = 1;
	private String strXu = "";
	
	public Board(){
		DBSQL  = new DbTrans();
		myDoText = new DoText();
	}
	
	public void getBoard(String bid){
		try{
			// A non-numeric ID makes toId throw SQLException, which is swallowed, so the fields
			// keep their previous values, as they also do when no row matches.
			SQL = "select * from board where ID=" + toId(bid);
			rs = DBSQL.executeQuery(SQL);
			if(rs.next()){
				strBID = rs.getString("ID");
				strBoardName = rs.getString("boardname");
				strEBoardName = rs.getString("eboardname");
				strBMaster = rs.getString("bmaster");
				numAttrib = rs.getInt("attrib");
				strXu = rs.getString("xu");
			}
			rs.close();
		}catch(SQLException ex){
		} 
	}
	/*取版面号*/
	public String getBID(){
		return strBID;
	}
	/*取版面名称*/
	public String getBoardName(){
		return strBoardName;
	}
	/*取版面英文名称*/
	public String getEBoardName(){
		return strEBoardName;
	}
	/*取版主*/
	public String getBMaster(){
		return strBMaster;
	}
	/*取版面属性*/
	public int getAttrib(){
		return numAttrib;
	}
	/*取版面版规*/
	public String getXu(){
		return strXu;
	}
	/*判断该版名是否已被现有版名占用*/
	public boolean isHaveBoarName(String bid, String strBoardName, String strEBoardName){
		boolean isHaveBoardName ;
		int numIsHaveBoardName = 0;
		
		try{
			// The board's own ID is excluded so that keeping its current name is not reported as a
			// clash; a match on either name counts.
			SQL = "select count(*) as numIsHaveBoardName from board where "
					+ "(boardname='" + escapeSql(strBoardName, '\'') + "' or eboardname='"
					+ escapeSql(strEBoardName, '\'') + "') and ID <> " + toId(bid);
			
			rs = DBSQL.executeQuery(SQL);
			if(rs.next()){					
				numIsHaveBoardName = rs.getInt("numIsHaveBoardName");
			}
			rs.close();
		}catch(SQLException ex){
			// A failed query is treated as a clash, so the caller is told the name is taken rather
			// than free.
			numIsHaveBoardName = 1;
		}  
		if(numIsHaveBoardName != 0){
			isHaveBoardName = true;
		}else{
			isHaveBoardName = false;
		}
		return isHaveBoardName;
	}
	
	/*更新版面设置*/
	public boolean setUpdateBoard(String bid,String strBoardName,String strEBoardName,String strBMaster,String strAttrib,String strXu){
		boolean isCanUpdate = false;
		try{
			SQL = "update board set "
					+ "boardname='" + escapeSql(strBoardName, '\'')
					+ "',eboardname='" + escapeSql(strEBoardName, '\'')
					+ "',bmaster='" + escapeSql(strBMaster, '\'')
					+ "',attrib='" + escapeSql(strAttrib, '\'')
					+ "',xu='" + escapeSql(strXu, '\'')
					+ "' where ID=" + toId(bid);
			
			DBSQL.executeUpdate(SQL);
			// True only means executeUpdate raised no exception; an invalid bid fails in toId and
			// returns false.
			isCanUpdate = true;
		}catch(SQLException ex){
			isCanUpdate = false;
		}
		return isCanUpdate;
	}
	
	/*列出用户管理的版面*/
	public String getListBoardConf(String strUserName,String tablecolor){
		String strListBoardConf = "";
		// The user name sits inside double quotes here, so the double quote is the character
		// escaped.
		SQL = "select * from board where bmaster=\""
				+ escapeSql(strUserName, '"') + "\"";
		try{
			rs = DBSQL.executeQuery(SQL);
			while(rs.next()){
				strListBoardConf += "<tr bgcolor=" + tablecolor + ">\n";
				strListBoardConf += "<td><CENTER>"
						+ rs.getInt("ID") + "</CENTER></td>\n";
				// Both names pass through iso2gb and then htmlEncode before being placed in the
				// link text.
				strListBoardConf += "<td><CENTER><a href='boardsconf.jsp?boid="
						+ rs.getInt("ID") + "'>"
						+ myDoText.htmlEncode(myDoText.iso2gb(rs.getString("boardname")))
						+ "(" + myDoText.htmlEncode(myDoText.iso2gb(rs.getString("eboardname")))
						+ ")</a></CENTER></td>\n";
				strListBoardConf += "</tr>\n";
			}
			rs.close();
		}catch(SQLException ex){
		}  
		// On a query error, the rows gathered so far are returned, possibly an empty string.
		return strListBoardConf;
	}
	
	/*判断是否为当前用户管理版面进行管理*/
	public boolean isBoardMaster(String boid, String strUserName){
		int numMaster = 0;
		
		try{
			SQL = "select count(*) as numMaster "
					+ "from board where bmaster = '"
					+ escapeSql(strUserName, '\'')
					+ "' and ID = "
					+ toId(boid);
			
			rs = DBSQL.executeQuery(SQL);
			if(rs.next()){					
				numMaster = rs.getInt("numMaster");
			}
			rs.close();
		}catch(SQLException ex){
		}  
		// Any error leaves numMaster at 0, so the check answers false.
		if(numMaster != 0){
			return true;
		}else{
			return false;
		}
	}
	private static String toId(String id) throws SQLException{
		try{
			// Only a signed decimal integer reaches the SQL: " 42 " becomes "42", while "4a" or
			// null ends as SQLException.
			return String.valueOf(Long.parseLong(id.trim()));
		}catch(RuntimeException ex){
			throw new SQLException("Invalid ID: " + id);
		}
	}
	
	private static String escapeSql(String value, char quote){
		if(value == null){
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			// Each backslash and each chosen quote is written twice, so O'Neil with quote '
			// becomes O''Neil; the other quote kind is left unchanged.
			if(c == '\\' || c == quote){
				sb.append(c);
			}
			sb.append(c);
		}
		return sb.toString();
	}
	/*关闭数据库*/
	public void close(){
		try{
			// Errors while closing are ignored.
			DBSQL.close();
		}catch(java.sql.SQLException ex){	
		}
	}
	
}
