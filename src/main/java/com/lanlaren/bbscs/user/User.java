/*
 * Handles forum user and guest records: it checks names, e-mails and MD5 password hashes,
 * registers users together with their userdata and mydata rows, and updates power and times at
 * login and on each refresh. It also tracks guests, counts users and guests seen in the last 180
 * seconds, and sets posting flags. Every method writes its statement into the shared SQL field and
 * reads through the shared rs field on one DbTrans, so one instance should not serve two threads
 * at once. Quoted string values go through escapeSql, and SQL errors are swallowed and show up as
 * false, 0 or an empty string.
 */
package com.lanlaren.bbscs.user;

import com.lanlaren.bbscs.db.DbTrans;
import com.lanlaren.bbscs.tool.MD5;
import com.lanlaren.bbscs.txthtml.DoText;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 用户模块
 *
 */
public class User
{
	/**
	 * Each method overwrites this before running, so it only ever holds the last statement built.
	 */
	String SQL = "";
	DbTrans myDbTrans;
	DoText myDoText;
	ResultSet rs = null;
	MD5 myMD5;
	public User()
	{
		myDbTrans = new DbTrans();
		myDoText = new DoText();
		myMD5 = new MD5();
	}
	
	/**
	 * 查询数据库中是否存在userName用户；
	 * @param userName:要查询的用户名
	 * @return 查询结果；如果存在则返回true，否则返回false。
	 */
	public boolean isUser( String userName )
	{
		boolean isUser = false;
		int numIsUser = 0;
		//数据库操作,查询username是否存在
		SQL = "select count(*) as numIsUser from user where name='" + escapeSql( userName ) + "'";
		try
		{
			rs = myDbTrans.executeQuery( SQL );
			if( rs.next() )
				numIsUser = rs.getInt( "numIsUser" );
			rs.close();
		}catch( SQLException e )
		{
		}
		if( numIsUser != 0 )
			isUser = true;
		else
			isUser = false;
		return( isUser );
	}
	
	/**
	 * 查询数据库中是否存在userName用户；
	 * @param userName:要查询的用户名
	 * @param userPassWD:要查询的用户密码
	 * @return 查询结果；如果存在则返回true，否则返回false。
	 */
	public boolean isUser( String userName,String userPassWD )
	{
		boolean isUser = false;
		int numIsUser = 0;
		//数据库操作,查询username是否存在
		SQL = "select count(*) as numIsUser from user where name='" + escapeSql( userName ) + "' and passwd1='"+ escapeSql( myMD5.getMD5ofStr( userPassWD ) ) +"'";
		try
		{
			rs = myDbTrans.executeQuery( SQL );
			if( rs.next() )
				numIsUser = rs.getInt( "numIsUser" );
			rs.close();
		}catch( SQLException e )
		{
		}
		if( numIsUser != 0 )
			isUser = true;
		else
			isUser = false;
		return( isUser );
	}
	
	/**
	 * 获取获取指定名字的用户ID
	 * @param userName:用户名字
	 * @return 用户ID
	 */
	public String getUserID( String userName )
	{
		String userID = "";
		// Returns an empty string when no row matches or the query fails; userLogin puts this
		// value unquoted into its WHERE clauses as the numeric ID.
		SQL = "select ID from user where name ='" + escapeSql( userName ) + "'";
		try
		{
			rs = myDbTrans.executeQuery( SQL );
			if( rs.next() )
				userID = rs.getString( "ID" );
			rs.close();
		}catch( SQLException e ){}
		return( userID );
	}
	
	/**
	 * 是否存在指定邮箱的用户。
	 * @param strEmailAdd
	 * @return 存在返回true，否则返回false
	 */
	public boolean isHaveEmail( String strEmailAdd )
	{
		boolean isHaveEmail = false;
		int numIsHaveEmail = 0;
		SQL = "select count(*) as numIsHaveEmail from user where email='" + escapeSql( strEmailAdd ) + "'";
		try
		{
			rs = myDbTrans.executeQuery( SQL );
			if( rs.next() )
				numIsHaveEmail = rs.getInt( "numIsHaveEmail" );
			rs.close();
		}catch( SQLException e )
		{
		}
		if( numIsHaveEmail != 0 )
			isHaveEmail = true;
		else
			isHaveEmail = false;
		return( isHaveEmail );
	}
	
	/**
	 * 添加一个新用户
	 * @param strName:用户名
	 * @param strNick:昵称
	 * @param strEmailAdd:电邮地址
	 * @param strPasswd:原始密码
	 * @param strQuestion:密码问题
	 * @param strAnswer:答案
	 * @return 成功为true,失败为false
	 */
	public boolean addUser( String strName,String strNick,String strEmailAdd,
							String strPasswd,String strQuestion,String strAnswer)
	{
		boolean addUser = false;
		String strPasswd1 = "";
		// The single hash is written to both passwd and passwd1, and the two-argument isUser
		// checks passwd1.
		strPasswd1 = myMD5.getMD5ofStr( strPasswd );
		SQL = "insert into user (name,nick,email,passwd,passwd1,question,answer,logintime) values ('" +
				escapeSql( strName ) + "','" + escapeSql( strNick ) + "','" + escapeSql( strEmailAdd ) + "','" + escapeSql( strPasswd1 ) + "','"
				+ escapeSql( strPasswd1 ) +"','" + escapeSql( strQuestion ) +"','" + escapeSql( strAnswer ) + "',now())";
		try
		{
			// If this first insert fails, false is returned before any related rows are written.
			myDbTrans.executeUpdate( SQL );
			addUser = true;
		}catch( SQLException e )
		{
			return( false );
		}
		int intUID = 0;
		// The new row's ID is read back by name; if no row is found, false is returned and the
		// user row stays without userdata or mydata rows.
		SQL = "select ID from user where name = '" + escapeSql( strName ) + "'";
		try
		{
			rs = myDbTrans.executeQuery( SQL );
			if( rs.next() )
				intUID = rs.getInt( "ID" );
			else
				return( false );
			rs.close();
		}catch( SQLException e )
		{
			return( false );
		}
		//初始添加用户 权力 与最大权力
		SQL = "insert into userdata (UID,power,hpower) values ('" + intUID + "',10,10)";
		try
		{
			myDbTrans.executeUpdate( SQL );
			addUser = true;
		}catch( SQLException e )
		{
			return( false );
		}
		//初始添加用户 个人资料数据信息
		SQL = "insert into mydata (UID) values ('" + intUID + "')";
		try
		{
			myDbTrans.executeUpdate( SQL );
			addUser = true;
		}catch( SQLException e )
		{
			return( false );
		}
		return( addUser );
	}
	
	/**
	 * 记录登陆用户的登录时间
	 * @param  userName 登陆的用户名
	 * @return 修改的结果
	 */
	public boolean userLogin( String userName )
	{
		String strUserID = getUserID( userName );
		// Seconds since likai, the leave time set by userRef, are turned into whole hours; for
		// example 30000 seconds gives 8.
		SQL = "select (UNIX_TIMESTAMP(now())-UNIX_TIMESTAMP(likai)) as nstaytime from user where ID=" + strUserID;
		int nstaytime = 0;
		try
		{
			rs = myDbTrans.executeQuery( SQL );
			if( rs.next() )
			{
				nstaytime = rs.getInt( "nstaytime" );
				nstaytime = nstaytime / 3600;
			}
			rs.close();
		}catch( SQLException e ){}
		//更新用户上次离开论坛至本次登录之间时间所得权力
		SQL = "select power,hpower from userdata where UID=" + strUserID;
		int power = 0;
		int hpower = 0;
		int hfpower = 0;
		try
		{
			rs = myDbTrans.executeQuery( SQL );
			if( rs.next() )
			{
				power = rs.getInt( "power" );
				hpower = rs.getInt( "hpower" );
			}
			rs.close();
		}catch( SQLException e ){}
		//如果power+hfpower值大于等于hpower值则：hfpower = hpower - power
		hfpower = hpower * nstaytime / 12;
		int zpower = hfpower + power;
		if( zpower >= hpower )
			hfpower = hpower - power;
		SQL = "update userdata set nstaytime=" + nstaytime + ",power=power+" + hfpower + " where UID=" + strUserID;
		try
		{
			myDbTrans.executeUpdate( SQL );
		}catch( SQLException e )
		{
			return( false );
		}
		// Returns true only when both this update and the userdata update above succeed.
		SQL = "update user set logintime=now(),cishu=cishu+1 where ID=" + strUserID;
		try
		{
			myDbTrans.executeUpdate( SQL );
			return( true );
		}catch( SQLException e )
		{
			return( false );
		}	
	}
	
	/**
	 * 产生访客数据 访客ID
	 * @return 新添加的访客ID；同一ID再次添加失败时返回0
	 */
	public int guestLogin()
	{
		// The loop starts from the next free ID. After a failed insert it reads the maximum again
		// and retries only if the maximum has moved, for example when another guest took the ID.
		// If the maximum is unchanged, it returns 0 instead of looping forever, so 5 failing and
		// then 6 being read leads to a retry with 6.
		boolean isAddGuest = false;
		int guestID = 0;
		guestID = getGuestMaxID();
		while( !isAddGuest )
		{
			if( addGuest( guestID ) )
				isAddGuest = true;
			else
			{
				int failedID = guestID;
				guestID = getGuestMaxID();
				if( guestID == failedID )
					return( 0 );
				isAddGuest = false;
			}
		}
		return( guestID );
	}
	
	/**
	 * 获取下一个访客最大ID
	 * @return 下一个可用的访客ID
	 */
	public int getGuestMaxID()
	{
		int numMaxID = 1;
		// On an empty table max(ID)+1 is SQL NULL, and JDBC getInt returns 0 for that, which the
		// check below turns into 1.
		SQL = "select max(ID)+1 as numMaxID from guestuser";
		try
		{
			rs = myDbTrans.executeQuery( SQL );
			if( rs.next() )
				numMaxID = rs.getInt( "numMaxID" );
			rs.close();
			if( numMaxID == 0) numMaxID = 1;
		}catch( SQLException e ){}
		return( numMaxID );
	}
	
	/**
	 * 添加访客名称
	 * @param guestID
	 * @return 成功为true,失败为false
	 */
	public boolean addGuest( int guestID ){
		// The guest name is "Guest" followed by the ID, for example Guest7; success means only
		// that no SQLException was thrown.
		SQL = "insert into guestuser (ID,guestname,glogintime) values ('" +
									guestID + "','Guest"+guestID+"',now())";
		try
		{
			myDbTrans.executeQuery(SQL);
			return( true );
		}catch( SQLException e )
		{
			return( false );
		}
	}
	
	/**
	 * 返回当前在线用户
	 * @return 在线用户数
	 */
	public int getOlineUser()
	{
		int numOlineUser = 0;
		// A user counts as online while logintime is within the last 180 seconds, and userRef
		// keeps moving logintime forward.
		SQL = "select count(*) as numOlineUser from user WHERE "
			+ "(UNIX_TIMESTAMP(NOW())-UNIX_TIMESTAMP(logintime))<=180";
		try
		{
			rs = myDbTrans.executeQuery( SQL );
			if( rs.next() )
				numOlineUser = rs.getInt( "numOlineUser" );
			rs.close();
		}catch( SQLException e ){}
		return( numOlineUser );
	}
	
	/**
	 * 初始化登录用户数据表更新访问时间
	 */
	public void userRef( String strUserID )
	{
		int staytime = 0;
		// This must run before logintime is reset below, so that each call adds only the seconds
		// since the previous refresh or login to staytime.
		SQL = "select (UNIX_TIMESTAMP(now())-UNIX_TIMESTAMP(logintime)) as tltime from user where ID=" + strUserID;
		try
		{
			rs = myDbTrans.executeQuery( SQL );
			if( rs.next() )
				staytime = rs.getInt( "tltime" );
			rs.close();
		}catch( SQLException e ){}
		//更新登录用户 总共在线时间
		SQL = "update userdata set staytime=staytime+" + staytime + ",nstaytime=0 where UID=" + strUserID;
		try
		{
			myDbTrans.executeUpdate( SQL );
		}catch( SQLException e ){}					
		//更新登录时间 和 在线时间点
		SQL = "update user set logintime=now(),likai=now() where ID=" + strUserID;
		try
		{
			myDbTrans.executeUpdate( SQL );
		}catch( SQLException e ){}				
	}

	/**
	 * 初始化访客数据表更新访问时间
	 */	
	public void guestRef( String strGuestID )
	{
		// Refreshes glogintime so that the guest stays inside getOlineGuest's 180-second window.
		SQL = "update guestuser set glogintime = now() where ID = " + strGuestID;
		try
		{
			myDbTrans.executeUpdate( SQL );
		}catch( SQLException e ){}
	}
	
	/**
	 * 返回当前在线访客
	 * @return 在线访客数
	 */
	public int getOlineGuest()
	{
		int numOlineGuest = 0;
		SQL = "select count(*) as numOlineGuest from guestuser WHERE "
			+ "(UNIX_TIMESTAMP(NOW())-UNIX_TIMESTAMP(glogintime))<=180";
		try
		{
			rs = myDbTrans.executeQuery( SQL );
			if( rs.next() )
				numOlineGuest = rs.getInt( "numOlineGuest" );
			rs.close();
		}catch( SQLException e ){}
		return( numOlineGuest );
	}
	
	/**
	 * 检查用户是否有封杀贴
	 * @param strUserName
	 * @return 仍在禁止发言期内返回true，否则返回false
	 */
	public boolean isUnPost(String strUserName)
	{
		int numIsUnPost = 0;
		// A ban is active only while unposttime is still in the future, and it is matched by user
		// name, not ID.
		SQL = "select count(*) as numIsUnPost from unpost where "+
			"(UNIX_TIMESTAMP(unposttime)-UNIX_TIMESTAMP(NOW()))>0 and Uname='" + escapeSql( strUserName ) + "'";
		try
		{
			rs = myDbTrans.executeQuery( SQL );
			if( rs.next() )
				numIsUnPost = rs.getInt( "numIsUnPost" );
			rs.close();
		}catch( SQLException e ){}
		if( numIsUnPost != 0 )
			return( true );
		else
			return( false );
	}

	/**
	 * 设置用户为禁止发言用户
	 * @param strUserID
	 * @return 成功为true,失败为false
	 */
	public boolean setUserUnPost( String strUserID )
	{
		// post = 1 marks a user who may not post; this method selects by ID, while setUserPost
		// selects by name.
		SQL = "update user set post = 1 where ID=" + strUserID;
		try
		{
			myDbTrans.executeUpdate( SQL );
			return( true );
		}catch( SQLException e ){}
		return( false );
	}
	
	/**
	 * 设置用户为普通（允许发言）用户
	 * @param strUserName
	 * @return 成功为true,失败为false
	 */
	public boolean setUserPost( String strUserName )
	{
		SQL = "update user set post = 0 where name='"+ escapeSql( strUserName ) +"'";
		try
		{
			myDbTrans.executeUpdate( SQL );
			return( true );
		}catch( SQLException e ){}
		return( false );
	}
	
	/**
	 * 关闭数据库连接
	 *
	 */
	public void close()
	{
		try
		{
			myDbTrans.close();
		}catch( SQLException e ){}
	}

	/**
	 * A null value passes through unchanged and ends up as the text null when concatenated.
	 * Backslashes are doubled first so that the backslashes added before quotes are not doubled
	 * again; O'Brien becomes O\'Brien.
	 */
	private String escapeSql( String value )
	{
		if( value == null )
			return( null );
		return( value.replace( "\\", "\\\\" ).replace( "'", "\\'" ) );
	}
}
