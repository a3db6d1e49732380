/*
 * Loads one bookmark row from shuqian, matched by both bookmark ID and owner UID, into three
 * fields that the getters return. setUserBookMark closes its DbTrans itself once the query ends,
 * so call the getters after it. If no row matches, the fields keep their earlier values, which
 * start as empty strings.
 */
package com.lanlaren.bbscs.user;

import com.lanlaren.bbscs.db.DbTrans;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 用户书签模块
 * 
 *
 */
public class UserBookMark{
	String SQL = "";
	DbTrans DBSQL;
	ResultSet rs = null;
	private String strsqname="";
	private String url="";
	private String alt="";
	public UserBookMark()
	{
		DBSQL = new DbTrans();
	}
	
	/**
	 * 设置书签
	 * @param  strUserID   当前用户ID
	 * @param  sqID   书签ID
	 */
	public void setUserBookMark( String strUserID, String sqID)
	{
		// A row is loaded only when sqID belongs to strUserID.
		SQL = "select * from shuqian where ID="+sqID+" and UID="+strUserID;
		try{

			rs = DBSQL.executeQuery( SQL );
			if( rs.next() )
			{
			strsqname = rs.getString( "sqname" );
			url = rs.getString( "url" );
			alt = rs.getString( "alt" );
			}
			rs.close();
		}catch( SQLException e ){
		}
		try
		{
			DBSQL.close();
		}catch( SQLException e ){}
	}
	
	/**
	 * 返回书签名称
	 * 
	 * @return 书签名称
	 */
	public String getsqname()
	{
	return( strsqname );
	}	
	/**
	 * 返回书签链接地址
	 * 
	 * @return 书签链接地址
	 */
	public String geturl()
	{
	return( url );
	}
	/**
	 * 返回书签标签名称
	 * 
	 * @return 书签标签名称
	 */
	public String getalt()
	{
	return( alt );
	}
	public void close()
	{
		try
		{
			DBSQL.close();
		}catch( SQLException e ){}
	}
}
