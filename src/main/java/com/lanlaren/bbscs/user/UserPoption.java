/*
 * Backs a forum's personal user pages by running parameterised SQL through one DbTrans held for
 * the object's whole life. Each method either reports success as a boolean or renders query rows
 * as HTML table markup. Paged lists build a fresh PageBreak, which runs a count query and a row
 * query for the requested page and returns the ResultSet, then supplies page-link markup that is
 * appended after the rows. The fields SQL and rs are scratch state that every method overwrites,
 * so calls on one instance must not overlap. Call close() when done to release DBSQL.
 */
package com.lanlaren.bbscs.user;

import com.lanlaren.bbscs.admin.BBSConf;
import com.lanlaren.bbscs.bbs.ShowDoc;
import com.lanlaren.bbscs.db.DbTrans;
import com.lanlaren.bbscs.db.PageBreak;
import com.lanlaren.bbscs.tool.MD5;
import com.lanlaren.bbscs.txthtml.DoText;

import java.sql.ResultSet;
import java.sql.SQLException;

public class UserPoption {

	/**
	 * Holds the statement of the most recent call; each method assigns it before use, so its value
	 * between calls carries no meaning.
	 */
	String SQL = "";
	DbTrans DBSQL;
	DoText myDoText;
	
	/**
	 * Result set of the latest query or page; setInPhoto replaces it indirectly through its call
	 * to isInPhoto.
	 */
	ResultSet rs = null;


	/**
	 * Each instance opens its own DbTrans, which stays open until close() is called.
	 */
	public UserPoption()
	{
		this.DBSQL = new DbTrans();
		this.myDoText = new DoText();
	}

	/**
	 * The result only tells whether executeQuery threw SQLException; an update that matches no
	 * user still returns true.
	 */
	public boolean setNickName(String strUserID,String strNickName)
	{		
		SQL = "update user set nick=? where ID=?";
		try
		{
			DBSQL.executeQuery(SQL, strNickName, strUserID);
		}
		catch(SQLException e)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Returns rows for page `pages` of the user's friends, 20 per page. Each row has the friend's
	 * name linking to userinfo.jsp by FID, the comment, and a delfriend.jsp link carrying the
	 * friend row's ID. Database text passes through iso2gb and then htmlEncode.
	 */
	public String getFriendList(String strUserID,String pages,String fileName)
	{
		String strFriendList = "";
		PageBreak myPageBreak = new PageBreak();
		BBSConf myBBSConf = new BBSConf();
		String strCountSQL = "";
		String strSQL = "";
		
		strCountSQL = "select count(*) as total from friend where UID=?";
		strSQL = "select ID,FID,Fname,comment from friend where UID=?";
		
  		rs = myPageBreak.getPageBreak(pages,strCountSQL,strSQL,20,strUserID);

		String tablecolor="";
		int n=2;
  		int i=1;
  		try
  		{
  			// i is reduced mod 2 in place before i++. Row one sees 1 and gets the tint colour,
  			// then i becomes 2; row two sees 0 and gets the dark colour, then i becomes 1. Colours
  			// therefore alternate, starting with tint.
  			while(rs.next())
  			{
				// alternate row colours
				if((i%=n)==1)
								tablecolor = myBBSConf.gettabletintcolor();
								else
					tablecolor = myBBSConf.gettabledarkcolor();
				strFriendList += "<tr bgcolor="+tablecolor+">\n";
				

				strFriendList += "<td width=89><CENTER>" + "<a href='userinfo.jsp?UID=" + rs.getInt("FID") + "'>" + myDoText.htmlEncode(myDoText.iso2gb(rs.getString("Fname"))) + "</a></CENTER></td>\n";
				strFriendList += "<td width=260>" + myDoText.htmlEncode(myDoText.iso2gb(rs.getString("comment"))) + "</td>\n";
				strFriendList += "<td width=50><div align=center><a href='delfriend.jsp?F_ID=" + rs.getInt("ID") + "'>删除</a></div></td>\n";
				strFriendList += "</tr>\n";  									
				i++;					
  			}
  		}
  		catch(SQLException e)
  		{
  		}
  		
		// One cell spanning the three columns holds the page links for fileName; it is added even
		// when the loop stopped on SQLException.
		strFriendList += "<td colspan=3>" + myPageBreak.listPageBreak(fileName) + "</td>\n";  
		
  		// PageBreak and BBSConf exist only for this call and are closed here; rs came from
  		// PageBreak and is not closed separately.
  		myPageBreak.close();
		myBBSConf.close();

		return strFriendList;
	}

	/**
	 * True when at least one friend row of this user has exactly this Fname; a failed query leaves
	 * the count at 0 and yields false.
	 */
	public boolean isHaveFriend(String strUserID,String strFName)
	{
		int myfriend=0;
		
		SQL = "select count(*) as myfriend from friend where UID=? and Fname=?";
		try
		{
			rs = DBSQL.executeQuery(SQL, strUserID, strFName);
			
			if(rs.next())
			{
				myfriend = rs.getInt("myfriend");
			}
			
			rs.close();
		}
		catch(SQLException e)
		{
		}
		
		if(myfriend!=0)
			return true;
		else
			return false;
	}

	/**
	 * Inserts without checking for duplicates; isHaveFriend answers whether the name is already
	 * listed.
	 */
	public boolean addFriend(String strUserID,String strUserName,String strFID,String strFName,String strComment)
	{
		SQL = "insert into friend (UID,Uname,FID,Fname,comment) values (?,?,?,?,?)";

		try
		{
			DBSQL.executeQuery(SQL, strUserID, strUserName, strFID, strFName, strComment);
		}
		catch(SQLException e)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Tests whether friend row F_ID belongs to this user ID and name. Only a count of exactly 1
	 * counts, so 0 or a failed query gives false.
	 */
	public boolean isMyFriend(String F_ID,String strUserID,String strUserName)
	{
		int isfnum = 0;
		SQL = "select count(*) as isfnum from friend where ID=? and UID=? and Uname=?";
		try
		{
			rs = DBSQL.executeQuery(SQL, F_ID, strUserID, strUserName);
			
			if(rs.next())
			{
				isfnum = rs.getInt("isfnum");
			}
			
			rs.close();
		}
		catch(SQLException e)
		{
		}
		
		if(isfnum==1)
			return true;
		else
			return false;
	}

	/**
	 * Deletes by row ID only; isMyFriend offers the ownership test on the same ID.
	 */
	public boolean delMyFriend(String F_ID)
	{		
		SQL = "delete from friend where ID=?";

		try
		{
			DBSQL.executeQuery(SQL, F_ID);
		}
		catch(SQLException e)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Upserts the profile. It counts the user's mydata rows and, if there are none, inserts a row
	 * holding only UID, then updates every field. If the count query fails, numMyData stays 0 and
	 * an insert is tried anyway. Insert failures are ignored, so only the final update decides the
	 * result.
	 */
	public boolean setUpdateMydate(String strUserID,String height,String weight,String interest,String graduate,String favourpeople,String dreamjob,String favourart,String favourmusic,String favourchat,String favourbook,String dreamlover,String favourteam,String homepage,String favourplace,String favourmovie,String oicqno,String icqno,String sex,String brief)
	{
		int numMyData = 0;
		
		SQL = "select count(*) as numMyData from mydata where UID = ?";
		
		try
		{
			rs = DBSQL.executeQuery(SQL, strUserID);
			if(rs.next())
			{
				numMyData = rs.getInt("numMyData");
			}
			rs.close();
		}
		catch(SQLException e)
		{
		}
		
		if(numMyData==0)
		{
			SQL = "insert into mydata (UID) values (?)";
			try
			{
				DBSQL.executeUpdate(SQL, strUserID);
			}
			catch(SQLException e)
			{
			}
		}
		
		// Placeholders follow this column list, not the method's parameter order: favourplace and
		// favourmovie come right after favourmusic, and the argument list below must keep that
		// order.
		SQL = "update mydata set height=?,weight=?,interest=?,graduate=?,favourpeople=?,dreamjob=?,favourart=?,favourmusic=?,favourplace=?,favourmovie=?,favourchat=?,favourbook=?,dreamlover=?,favourteam=?,homepage=?,oicqno=?,icqno=?,sex=?,brief=? where UID=?";
		try
		{
			DBSQL.executeUpdate(SQL, height, weight, interest, graduate, favourpeople, dreamjob, favourart, favourmusic, favourplace, favourmovie, favourchat, favourbook, dreamlover, favourteam, homepage, oicqno, icqno, sex, brief, strUserID);
		}
		catch(SQLException e)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Same paging pattern as getFriendList, with 10 shuqian rows per page. Each row links url,
	 * with alt as its title and sqname as its text, plus delshuqian.jsp and shuqian.jsp links
	 * carrying the row ID.
	 */
	public String getListShuqian(String strUserID,String pages,String fileName)
	{
		String strListShuqian = "";

		PageBreak myPageBreak = new PageBreak();
		BBSConf myBBSConf = new BBSConf();
		String strCountSQL = "";
		String strSQL = "";
		
		strCountSQL = "select count(*) as total from shuqian where UID=?";
		strSQL = "select * from shuqian where UID=?";
		
  		rs = myPageBreak.getPageBreak(pages,strCountSQL,strSQL,10,strUserID);

		String tablecolor="";
		int n=2;
  		int i=1;

  		try
  		{
  			while(rs.next())
  			{
				// alternate row colours
				if((i%=n)==1)
								tablecolor = myBBSConf.gettabletintcolor();
								else
					tablecolor = myBBSConf.gettabledarkcolor();
				strListShuqian += "<tr bgcolor="+tablecolor+">";


				// url is only htmlEncoded, while alt and sqname also pass through iso2gb.
				strListShuqian += "<td width=322><a href=\"" + myDoText.htmlEncode(rs.getString("url")) + "\" title=\"" + myDoText.htmlEncode(myDoText.iso2gb(rs.getString("alt"))) + "\" target=_blank>" + myDoText.htmlEncode(myDoText.iso2gb(rs.getString("sqname"))) + "</a></td>\n";
				strListShuqian += "<td width=70>\n";
				strListShuqian += "<div align=center><a href=delshuqian.jsp?sq_ID=" + rs.getString("ID") + ">删除</a>　<a href=shuqian.jsp?sqID=" + rs.getString("ID") + ">更新</a></div>\n";
				strListShuqian += "</td>\n</tr>\n";						
				i++;				
			}
  		}
  		catch(SQLException e)
  		{
  		}
  		
		strListShuqian += "<td colspan=2>" + myPageBreak.listPageBreak(fileName) + "</td>\n";  
		
  		myPageBreak.close();
		myBBSConf.close();
		
		return strListShuqian;
	}

	public boolean addShuQian(String strUserID,String sqname,String url,String alt)
	{
		SQL = "insert into shuqian (UID,sqname,url,alt) values (?,?,?,?)";
		try
		{
			DBSQL.executeUpdate(SQL, strUserID, sqname, url, alt);
		}
		catch(SQLException e)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Both ID and UID must match, so only the user's own row changes; when nothing matches, the
	 * method still returns true.
	 */
	public boolean upDateShuQian(String strUserID,String sqID,String sqname,String url,String alt)
	{
		SQL = "update shuqian set sqname=?,url=?,alt=? where ID=? and UID=?";
		try
		{
			DBSQL.executeUpdate(SQL, sqname, url, alt, sqID, strUserID);
		}
		catch(SQLException e)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Requires both ID and UID to match, like upDateShuQian; zero deleted rows still returns true.
	 */
	public boolean delShuQian(String strUserID,String sq_ID)
	{
		SQL = "delete from shuqian where ID=? and UID=?";
		
		try
		{
			DBSQL.executeUpdate(SQL, sq_ID, strUserID);
		}
		catch(SQLException e)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Lists the user's dy rows for board BID, inpages per page, every row in the caller's
	 * tablecolor. The title comes from ShowDoc.getForumTitle for RID. Where email_inform or
	 * msg_inform is 1, a link back to ydy.jsp sets that flag to 0; otherwise "--" is shown. A
	 * third link passes del=1. All links keep the current pages value.
	 */
	public String getYdy(String strUserID,String BID,String tablecolor,String pages,String fileName,int inpages)
	{
		String strYdy = "";
		PageBreak myPageBreak = new PageBreak();
		ShowDoc myShowDoc = new ShowDoc();
		String strCountSQL = "";
		String strSQL = "";

		strCountSQL = "select count(*) as total from dy where UID=? and BID=?";
		strSQL = "select * from dy where UID=? and BID=?";
		
  		rs = myPageBreak.getPageBreak(pages,strCountSQL,strSQL,inpages,strUserID,BID);

  		try
  		{
			while(rs.next())
			{
	    		strYdy += "<tr bgcolor=" + tablecolor + ">\n";
		    	strYdy += "<td width=328>\n";
		    	strYdy += myDoText.iso2gb(myShowDoc.getForumTitle(rs.getString("RID")));
		    	strYdy += "</td>\n<td width=62>\n";
				strYdy += "<div align=center>";
				if(rs.getInt("email_inform") == 1)
				{
		   			strYdy += "邮件[<a href='ydy.jsp?pages=" + pages + "&RID=" + rs.getString("RID") + "&BID=" + BID + "&email_inform=0'>取消</a>]";					
				}
				else
				{
					strYdy += "--";
				}
				strYdy += "</div>\n</td>\n<td width=61>\n";
				strYdy += "<div align=center>";
				if(rs.getInt("msg_inform") == 1)
				{
					strYdy += "留言[<a href='ydy.jsp?pages=" + pages + "&RID=" + rs.getString("RID") + "&BID=" + BID + "&msg_inform=0'>取消</a>]";
				}
				else
				{
					strYdy += "--";
				}
				strYdy += "</div>\n</td>\n<td width=36>\n";
				strYdy += "<div align=center><a href='ydy.jsp?pages=" + pages + "&RID=" + rs.getString("RID") + "&BID=" + BID + "&del=1'>删除</a></div>\n";
	    		strYdy += "</td>\n</tr>\n";
			}
  		}
  		catch(SQLException e)
  		{
  		}
  		
		strYdy += "<td colspan=4>" + myPageBreak.listPageBreak(fileName) + "</td>\n";  

		myPageBreak.close();
		myShowDoc.close();
		return strYdy;
	}

	/**
	 * Clears email_inform on the user's row for RID; setUpMsgForm does the same for msg_inform,
	 * and delEmMegForm removes the row.
	 */
	public boolean setUpEmForm(String strUserID,String RID)
	{
		SQL = "update dy set email_inform=0 where RID=? and UID=?";
		
		try
		{
			DBSQL.executeUpdate(SQL, RID, strUserID);
		}
		catch(SQLException e)
		{
			return false;
		}

		return true;
	}

	public boolean setUpMsgForm(String strUserID,String RID)
	{
		SQL = "update dy set msg_inform=0 where RID=? and UID=?";

		try
		{
			DBSQL.executeUpdate(SQL, RID, strUserID);
		}
		catch(SQLException e)
		{
			return false;
		}

		return true;
	}

	public boolean delEmMegForm(String strUserID,String RID)
	{
		SQL = "delete from dy where RID=? and UID=?";
		
		try
		{
			DBSQL.executeUpdate(SQL, RID, strUserID);
		}
		catch(SQLException e)
		{
			return false;
		}

		return true;
	}

	/**
	 * Stores what getMD5ofStr returns for each of the two values in passwd and passwd1. The row
	 * must match both ID and name, and the two values are not compared here.
	 */
	public boolean setUpdatePassWD(String strUserID,String strUserName,String newpasswd1,String newpasswd2)
	{
		MD5 myMD5 = new MD5();
		
		SQL = "update user set passwd=?,passwd1=? where ID=? and name=?";
		
		try
		{
			DBSQL.executeUpdate(SQL, myMD5.getMD5ofStr(newpasswd1), myMD5.getMD5ofStr(newpasswd2), strUserID, strUserName);
		}
		catch(SQLException e)
		{
			return false;
		}

		return true;
	}

	/**
	 * True when the user has any photo row; query failure reads as false.
	 */
	public boolean isInPhoto(String strUserID)
	{
		int numInPhoto = 0;
		
		SQL = "select count(*) as numInPhoto from photo where UID = ?";
		
		try
		{
			rs = DBSQL.executeQuery(SQL, strUserID);
			if(rs.next())
			{
				numInPhoto = rs.getInt("numInPhoto");
			}
			rs.close();
		}
		catch(SQLException e)
		{
		}
		
		if(numInPhoto!=0)
			return true;
		else
			return false;
	}

	/**
	 * Returns picname of the first matching row, or "" when there is none or the query fails.
	 */
	public String getPhotoName(String strUID)
	{
		String strPhotoName = "";

		SQL = "select picname from photo where UID=?";
		
		try
		{
			rs = DBSQL.executeQuery(SQL, strUID);
			if(rs.next())
			{
				strPhotoName = rs.getString("picname");
			}
			rs.close();
		}
		catch(SQLException e)
		{
		}

		return strPhotoName;
	}

	public boolean setDelPhoto(String strUserID)
	{
		SQL = "delete from photo where UID=?";
		
		try
		{
			DBSQL.executeUpdate(SQL, strUserID);
		}
		catch(SQLException e)
		{
			return false;
		}

		return true;		
	}

	/**
	 * Updates picname if isInPhoto finds a row, else inserts one. isInPhoto overwrites SQL and rs,
	 * so SQL is assigned only after that call.
	 */
	public boolean setInPhoto(String strUserID,String strUserName,String strPicName)
	{
		if(isInPhoto(strUserID))
		{
			SQL = "update photo set picname = ? where UID = ?";
			try
			{
				DBSQL.executeUpdate(SQL, strPicName, strUserID);
			}
			catch(SQLException e)
			{
				return false;
			}			
		}
		else
		{
			SQL = "insert into photo (UID,Uname,picname) values (?,?,?)";
			
			try
			{
				DBSQL.executeUpdate(SQL, strUserID, strUserName, strPicName);
			}
			catch(SQLException e)
			{
				return false;
			}
		}
		
		return true;		
	}

	/**
	 * Renders a page of 9 photos ordered by UID, three cells per table row. With isSuper, each
	 * cell also gets a delete link and a setstar radio button, checked where isstart is 1.
	 */
	public String getListPhoto(String pages,boolean isSuper)
	{
		String strListPhoto = "";

		PageBreak myPageBreak = new PageBreak();
		String strCountSQL = "";
		String strSQL = "";

		strCountSQL = "SELECT count(*) as total FROM photo order by UID";
		strSQL = "SELECT * FROM photo order by UID ";
		
  		rs = myPageBreak.getPageBreak(pages,strCountSQL,strSQL,9);

		// three photos per table row
		int counter= 0;
  		try
  		{
			while(rs.next())
			{
				// counter counts down the free cells in the current row. With 9 photos, cells 1, 4
				// and 7 open a row and set 3, the middle cells step it down, and cells 3, 6 and 9
				// see 1, close the row and reset it to 0.
				if(counter == 0)
				{
					counter = 3;
					strListPhoto += "<tr>\n";
				}

				strListPhoto += "<TD WIDTH=33%><CENTER><a href='userinfo.jsp?UID=" + rs.getInt("UID") + "'><img src='upload/" + rs.getString("picname") + "' width=200 height=150 border=0></a><BR><a href='userinfo.jsp?UID=" + rs.getInt("UID") + "'>看资料</a>";
				
				if(isSuper)
				{
					strListPhoto += " <a href='delphoto.jsp?UID=" + rs.getInt("UID") + "'>删除</a> <INPUT TYPE=radio NAME=setstar value='" + rs.getInt("UID") + "'";	
					if(rs.getInt("isstart")==1)
						strListPhoto += "checked";

					strListPhoto += ">设为明星";
				}

				strListPhoto += "</CENTER></TD>\n";	

				if(counter==1)
				{
					counter = 0;
					strListPhoto += "</tr>\n";
				}
				else
				{
					counter--;
				}
			}

			rs.close();
  		}
  		catch(SQLException e)
  		{
  		}		
		
		myPageBreak.close();
		return strListPhoto;		
	}

	/**
	 * Clears isstart on every photo row, then sets it on this user's rows. If the clear fails,
	 * nothing else runs and false is returned; if the second update fails, no user is left
	 * starred.
	 */
	public boolean setStar(String strUserID)
	{
		SQL = "update photo set isstart = 0 where isstart = 1";
		
		try
		{
			DBSQL.executeUpdate(SQL);
		}
		catch(SQLException e)
		{
			return false;
		}
		
		SQL = "update photo set isstart = 1 where UID=?";
		
		try
		{
			DBSQL.executeUpdate(SQL, strUserID);
		}
		catch(SQLException e)
		{
			return false;
		}

		return true;		
	}

	
	/**
	 * Closes DBSQL and swallows any SQLException; the instance's database methods are not meant to
	 * be called afterwards.
	 */
	public void close()
	{
		try
		{
			DBSQL.close();
		}
		catch(SQLException e)
		{
		}
	}

}
