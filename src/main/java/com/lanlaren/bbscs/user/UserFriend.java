/*
 * Builds HTML table rows for one page of a user's friend list. PageBreak runs the paged count and
 * row queries, 20 rows per page, with the user ID as the parameter. Each friend row gets a profile
 * link, the comment and a delete link on alternating colours from BBSConf, and a page navigation
 * cell is added at the end. PageBreak and BBSConf are created and closed inside the call, while
 * the DbTrans field is released only by close().
 */
package com.lanlaren.bbscs.user;

import com.lanlaren.bbscs.admin.BBSConf;
import com.lanlaren.bbscs.db.DbTrans;
import com.lanlaren.bbscs.db.PageBreak;
import com.lanlaren.bbscs.txthtml.DoText;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 用户好友模块
 * 
 *
 */
public class UserFriend{
	String SQL = "";
	DbTrans DBSQL;
	DoText myDoText;
	ResultSet rs = null;
	
	public UserFriend()
	{
		DBSQL = new DbTrans();
		myDoText = new DoText();
	}
	
	/**
	 * 显示好友列表
	 * @param strUserID 用户ID
	 * @param pages 当前显示页数
	 * @param fileName 所记录本文件名字符串（方便翻页之用）
	 * @return 好友列表
	 */
	public String getFriendList( String strUserID, String pages,String fileName )
	{
		String strFriendList = "";
		PageBreak myPageBreak = new PageBreak();
		BBSConf myBBSConf = new BBSConf();
		String strCountSQL = "";
		String strSQL = "";

		strCountSQL="select count(*) as total from friend where UID=?";
		strSQL = "select ID,FID,Fname,comment from friend where UID=?";
		rs = myPageBreak.getPageBreak( pages, strCountSQL, strSQL, 20, strUserID );
		//隔行交替表格颜色
		String tablecolor = "";
		// i % 2 alternates the colours: the first row (i = 1) gets the tint colour and the second
		// (i = 2, which becomes 0) gets the dark colour.
		int n = 2;
		int i = 1;
		try
		{
			while( rs.next() )
			{
				i = i % n;
				if(i==1)
					tablecolor = myBBSConf.gettabletintcolor();
				else	
					tablecolor = myBBSConf.gettabledarkcolor();	
					
		strFriendList +="<tr bgcolor="+tablecolor+">\n";					
		strFriendList +="<td width=89><CENTER><a href='userinfo.jsp?UID=" +rs.getInt("FID")
				+"'>"+ myDoText.htmlEncode(myDoText.iso2gb(rs.getString("Fname"))) + "</a></CENTER></td>\n";
		strFriendList +="<td width=260>"+ myDoText.htmlEncode(myDoText.iso2gb(rs.getString("comment"))) +"</td>\n";
		strFriendList +="<td width=50><div align=center><a href='delfriend.jsp?F_ID="+ rs.getInt( "ID" ) + "'>删除</a></div></td>\n";
		strFriendList +="</tr>\n";
			i++;
			}
		}catch( SQLException e ){}				
		// The navigation cell is added even when no rows came back or the query failed; fileName
		// is the page the navigation links point to.
		strFriendList += "<td colspan=3>" + myPageBreak.listPageBreak( fileName ) + "</td>\n";
		myPageBreak.close();
		myBBSConf.close();
		return( strFriendList );
	}
	
	/**
	 * 关闭数据库连接
	 *
	 */
	public void close()
	{
		try
		{
			DBSQL.close();
		}catch( SQLException e ){}
	}
}
