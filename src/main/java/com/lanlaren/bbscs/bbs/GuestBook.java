/*
 * Reads and writes private notes in the guestbook table for one user: a paged list, adding a note,
 * reading one (which marks it read), and deleting one or all. The constructor opens its own
 * DbTrans, which every method uses and close() releases. The SQL and rs fields are reused by every
 * call, so one instance runs one query at a time. ID arguments must pass isNumber before they are
 * put into SQL, while addNote instead quotes its values and escapes them with sqlText.
 */
package com.lanlaren.bbscs.bbs;

import com.lanlaren.bbscs.admin.BBSConf;
import com.lanlaren.bbscs.db.DbTrans;
import com.lanlaren.bbscs.db.PageBreak;
import com.lanlaren.bbscs.txthtml.DoText;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GuestBook
{
    String SQL="";
    DbTrans DBSQL;
    DoText myDoText;
        
    ResultSet rs=null;

    public GuestBook()
    {
        this.DBSQL = new DbTrans();
        this.myDoText = new DoText();
    }

    /**
     * Returns an HTML table of the user's notes, newest first, for the requested page; a
     * non-numeric user ID or a user with no notes gives an empty string.
     */
    public String getGuestBookList(String strUserID,String pages,String fileName,int intPageSize)
    {
        int GB_num=0;
        String strGuestBookList="";
        if (!isNumber(strUserID))
        {
            return strGuestBookList;
        }
        PageBreak myPageBreak = new PageBreak();
        BBSConf myBBSConf = new BBSConf();
        // This first count only decides whether to draw the table at all; PageBreak takes its own
        // count query below for paging.
        SQL="select count(*) as GB_num from guestbook where UID="+strUserID;
        try
        {
            rs = DBSQL.executeQuery(SQL);
            if(rs.next())
            {
                GB_num=rs.getInt("GB_num");
            }
            rs.close();
        }
        catch (SQLException e) {}
        if (GB_num != 0)
        {
            strGuestBookList+="<TABLE border=0 cellPadding=5 cellSpacing=0 class=p9 width=400>\n";
            strGuestBookList+="<TBODY>\n";
            strGuestBookList+="<TR>\n";
            strGuestBookList+="<TD><CENTER>发送人</CENTER></TD>\n";
            strGuestBookList+="<TD><CENTER>接收时间</CENTER></TD>\n";
            strGuestBookList+="<TD><CENTER>状态</CENTER></TD>\n";
            strGuestBookList+="<TD><CENTER>格式</CENTER></TD>\n";
            strGuestBookList+="</TR>\n";

            String strCountSQL="";
            String strSQL="";
            strCountSQL="select count(*) as total from guestbook where UID="+strUserID;
            strSQL="select * from guestbook where UID="+strUserID+" order by stime desc";

            // PageBreak runs the count and select queries for the given page string and page size
            // and returns the rows of that page; it must stay open until listPageBreak has
            // rendered the page links.
            rs =myPageBreak.getPageBreak(pages,strCountSQL,strSQL,intPageSize);

            String tablecolor="";
            int loopn=2;
            int Num=1;
            int mtype = 0;
            try
            {
                while(rs.next())
                {
                    Num=Num % loopn;
                    if (Num == 1)
                    {
                        tablecolor = myBBSConf.gettabletintcolor();
                    }
                    else
                    {
                        tablecolor = myBBSConf.gettabledarkcolor();
                    }
    
                    strGuestBookList+="<TR>\n";
                    // FID is the sender's user ID, so the name links to the sender's profile.
                    strGuestBookList+="<TD align=middle><A href='userinfo.jsp?UID="+rs.getInt("FID")+"'>"+myDoText.iso2gb(rs.getString("Fname"))+"</A></TD>\n";
                    strGuestBookList+="<TD align=middle>"+rs.getString("stime")+"</TD>\n";
                    strGuestBookList+="<TD align=middle>";
                    // yd is 1 once readNote has shown the note; any other value shows as unread in
                    // red.
                    if (rs.getInt("yd") ==1)
					{
						strGuestBookList+="已读";
					}
					else
					{
						strGuestBookList+="<font color=#ff0000>未读</font>";
					}
                    strGuestBookList+="</TD>\n";
                    strGuestBookList+="<TD align=middle><A href='note.jsp?action=read&GID="+rs.getInt("ID")+"'>";
                    mtype =rs.getInt("mtype");
                    // mtype values 0 to 3 pick the format label, and any other value falls back to
                    // the label used for 0.
                    switch (mtype)
                    {
                        case 0:
                            strGuestBookList+="普通";
                            break;
                        case 1:
                            strGuestBookList+="链接";
                            break;
                        case 2:
                            strGuestBookList+="图片";
                            break;
                        case 3:
                            strGuestBookList+="文件";
                            break;
                        default:
                            strGuestBookList+="普通";
                    }
					
                    strGuestBookList+="</A></TD>\n";
                    strGuestBookList+="</TR>\n";
                    Num++;
				}
            }
            catch (SQLException e) {}
            
            // Footer row with the page links for fileName and a delete-all link to note.jsp.
            strGuestBookList+="<tr><td colspan=4>"+myPageBreak.listPageBreak(fileName)+" <A href='note.jsp?action=delall'>全部删除</A></td></tr>\n";
			strGuestBookList+="</TR>\n</TBODY>\n</TABLE>\n";
            myPageBreak.close();
		}
        // Closed on every path past the ID check, including when no notes exist.
        myBBSConf.close();
        return strGuestBookList;
    }
   
	/**
	 * UID is the recipient and Fname the recipient's name, stored in Uname; strUserID and
	 * strUserName are the sender, stored in FID and Fname. Every value is quoted and escaped, and
	 * any SQLException returns false.
	 */
	public boolean addNote(String strUserID,String strUserName,String UID,String Fname,String mtype,String note)
	{
		SQL="insert into  guestbook set UID='" + sqlText(UID) +"',Uname=\"" +sqlText(Fname) + "\",FID='"+ sqlText(strUserID) + "',Fname=\"" +sqlText(strUserName)+ "\",mtype='"+sqlText(mtype)+"',note=\""+sqlText(note)+"\",stime=now()";
		try
		{
			DBSQL.executeUpdate(SQL);
		}
		catch (SQLException e)
		{
			return false;
		}
		return true;
	}

    /**
     * Shows one note only when GID belongs to strUserID, since both columns are in the WHERE
     * clause; no match gives an empty string.
     */
    public String readNote(String strUserID,String GID)
    {
        String strReadNote="";
        if (!isNumber(strUserID) || !isNumber(GID))
        {
            return strReadNote;
        }
        BBSConf myBBSConf = new BBSConf();
        String tabledarkcolor=myBBSConf.getConfTableDarkColor();
        String tablemaincolor=myBBSConf.getConfTableMainColor();
        // Only the two colours are needed, so the config object is closed before the note query.
        myBBSConf.close();
        SQL="select * from guestbook where UID="+strUserID+" and ID="+GID;
        try
        {
            rs = DBSQL.executeQuery(SQL);
            if(rs.next())
            {
                strReadNote+="<TABLE bgColor="+tablemaincolor+" border=0 cellPadding=3 cellSpacing=0 width=400>\n";
                strReadNote+="<TBODY>\n<TR align=middle>\n";
                strReadNote+="<TD class=p9><FONT color=#ffffff>留言便签</FONT></TD></TR></TBODY></TABLE>\n";
                strReadNote+="<TABLE border=0 cellPadding=2 cellSpacing=0 class=p9 width=400>\n";
                strReadNote+="<TBODY>\n<TR bgColor="+tabledarkcolor+">";
                strReadNote+="<TD align=right>信息来自：</TD>\n";
                strReadNote+="<TD align=left><a href='userinfo.jsp?UID="+rs.getInt("FID")+"'>"+myDoText.iso2gb(rs.getString("Fname"))+"</a></TD>\n";
                strReadNote+="<TD>接收时间</TD>\n";
                strReadNote+="<TD>"+rs.getString("stime")+"</TD></TR>\n";
                strReadNote+="<TR bgColor="+tabledarkcolor+">\n";
                strReadNote+="<TD align=right vAlign=top>留言：</TD>\n";
                // The note body is HTML-encoded after the charset conversion, so its markup
                // displays as text.
                strReadNote+="<TD colSpan=3>"+myDoText.htmlEncode(myDoText.iso2gb(rs.getString("note")))+"</TD>\n";
                strReadNote+="</TR></TBODY></TABLE>\n";
               strReadNote+="<TABLE border=0 cellPadding=0 cellSpacing=0 class=p9 width=400>\n";
               strReadNote+="<TBODY>\n";
               strReadNote+="<TR align=middle bgColor="+tablemaincolor+">\n";
               // The reply link passes the sender's name to guestbook.jsp.
               strReadNote+="<TD height=30><A href='javascript:history.go(-1)'><font color=#FFFFFF>返回</font></A> <A href='note.jsp?action=del&GID="+GID+"'><font color=#FFFFFF>删除</font></A> <A href='guestbook.jsp?Fname="+myDoText.iso2gb(rs.getString("Fname"))+"'><font color=#FFFFFF>回复</font></A></TD></TR></TBODY></TABLE>\n";
            }
            rs.close();
        }
        catch (SQLException e) { return strReadNote; }
        // Marks the note read so the list shows it that way; it runs even when no row matched,
        // updating nothing, and its failure is ignored.
        SQL="update guestbook set yd=1 where UID="+strUserID+" and ID="+GID;
        try
        {
            DBSQL.executeUpdate(SQL);
        }
        catch (SQLException e) {}
        return strReadNote;
    }
    
    /**
     * Deletes only when the note belongs to strUserID; returns true even if no row matched,
     * because the update count is not checked.
     */
    public boolean delOneNote(String strUserID,String GID)
    {
        if (!isNumber(strUserID) || !isNumber(GID))
        {
            return false;
        }
        SQL="delete from guestbook where UID="+strUserID+" and ID="+GID;
		try
		{
			DBSQL.executeUpdate(SQL);
		}
		catch (SQLException e)
		{
			return false;
		}
		return true;
        
    }

	/**
	 * Removes every note addressed to the user; true means the statement ran, not that rows
	 * existed.
	 */
	public boolean delAllNote(String strUserID)
	{
		if (!isNumber(strUserID))
		{
			return false;
		}
		SQL="delete from guestbook where UID="+strUserID;
		try
		{
			DBSQL.executeUpdate(SQL);
		}
		catch (SQLException e)
		{
			return false;
		}
		return true;
	}

    /**
     * Releases the connection opened by the constructor; a close error is ignored.
     */
    public void close()
    {
        try
        {
            this.DBSQL.close();
        }
        catch (SQLException e) {} 
    }

    private static boolean isNumber(String s)
    {
        if (s == null)
        {
            return false;
        }
        try
        {
            Long.parseLong(s.trim());
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * Backslash-escapes backslashes and both quote kinds, so a"b\c becomes a\"b\\c; null is
     * returned unchanged.
     */
    private static String sqlText(String s)
    {
        if (s == null)
        {
            return s;
        }
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"')
            {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

}
