/*
 * Copies one userdata row (experience, bx, article count, total and last-absence times, current
 * and maximum power) into fields with setUserData and serves them through getters.
 * setUpdateUserData writes to the table without refreshing these fields, so call setUserData again
 * to read new values. When no row matches or the query fails, the fields keep 0 or their earlier
 * values.
 */
package com.lanlaren.bbscs.user;

import com.lanlaren.bbscs.db.DbTrans;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 用户资料模块
 *
 */
public class UserData {
	String SQL = "";
	DbTrans DBSQL;
	ResultSet rs = null;
	
	private int userExp = 0;		//经验
	private int userBx = 0;			//宝玺
	private int userArtNum = 0;		//文章数
	private int userStayTime = 0;	//总计在线时间
	private int userNStayTime = 0;	//上次离开距本次登录间时间
	private int userPower = 0;		//当前权力
	private int userHPower = 0;		//最大权力
	public UserData(){
		DBSQL = new DbTrans();
	}
	
	/**
	 * 初始设置用户数据
	 * @param strUserID 用户ID
	 */
	public void setUserData( String strUserID )
	{
		SQL = "select * from userdata where UID =" + strUserID;
		try{
			rs = DBSQL.executeQuery( SQL );
			if( rs.next() )
			{
				userExp = rs.getInt( "exp" );
				userBx = rs.getInt( "bx" );
				// The column name is artunm, as in setUpdateUserData.
				userArtNum = rs.getInt( "artunm" );
				userStayTime = rs.getInt( "staytime" );
				// nstaytime holds hours written by User.userLogin, and staytime holds seconds
				// added by User.userRef.
				userNStayTime = rs.getInt( "nstaytime" );
				userPower = rs.getInt( "power" );
				userHPower = rs.getInt( "hpower" );
			}
			rs.close();
		}catch( SQLException e )
		{
		}
	}
	/**
	 * 返回用户的经验数目
	 * 
	 * @return 经验数int类型数据
	 */
	public int getUserExp()
	{
		return( userExp );
	}
	
	/**
	 * 返回用户的宝玺数目
	 * 
	 * @return 宝玺数int类型数据
	 */
	public int getUserBx()
	{
		return( userBx );
	}
	
	/**
	 * 返回用户的文章数目
	 * 
	 * @return 文章数int类型数据
	 */
	public int getUserArtNum()
	{
		return( userArtNum );
	}
	
	/**
	 * 返回用户总计在线时间
	 * 
	 * @return 在线时间数int类型数据 单位：秒
	 */
	public int getUserStatyTime()
	{
		return( userStayTime );
	}
	
	/**
	 * 返回用户上次离开距本次登录间时间
	 * 
	 * @return 上次离开时间数int类型数据 单位：小时
	 */
	public int getUserNStayTime()
	{
		return( userNStayTime );
	}
	
	/**
	 * 返回用户的当前权力
	 * 
	 * @return 当前权力int类型数据
	 */
	public int getUserPower()
	{
		return( userPower );
	}
	
	/**
	 * 返回用户的最大权力
	 * 
	 * @return 最大权力int类型数据
	 */
	public int getUserHPower()
	{
		return( userHPower );
	}
	
	/**
	 * 更新用户数据表
	 * bx、artunm、power 为带运算符的增量，如 "+1"
	 */
	public void setUpdateUserData( String strUserID, String bx,String artunm,String power )
	{
		// Each argument is put straight after its column name, so it must carry its operator. For
		// example setUpdateUserData("3","+1","+1","-5") adds 1 to bx and artunm and takes 5 from
		// power, and an empty string leaves that column as it is.
		SQL = "update userdata set bx=bx" + bx + ",artunm=artunm" + artunm + ",power=power"+ power +" where UID=" + strUserID;
		try
		{
			DBSQL.executeUpdate( SQL );
		}catch( SQLException e ){}
	}
	
	public void close()
	{
		try
		{
			DBSQL.close();
		}catch( SQLException e ){}
	}
}
