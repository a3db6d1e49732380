/*
 * Builds a breadcrumb trail of links for an entry in the elite table by walking up its parent
 * chain. getDH asks getNumDH whether the given ID exists, and if it does, prepends a link for that
 * row and then the trail of the row named in its PID column. Recursion ends at the first ID that
 * is non-numeric or matches no row. The SQL and rs fields are overwritten by each query, so each
 * recursion level runs on its own instance.
 */
package com.lanlaren.bbscs.bbs;

import com.lanlaren.bbscs.db.DbTrans;
import com.lanlaren.bbscs.txthtml.DoText;

import java.sql.ResultSet;
import java.sql.SQLException;

public class EliteDH
{
    String SQL="";
    DbTrans DBSQL;
    DoText myDoText;
        
    ResultSet rs=null;

    public EliteDH(DbTrans DBSQL)
    {
        this.DBSQL = DBSQL;
        this.myDoText = new DoText();
    }

    //精华地址
    public String getDH(String pid,String bid,String fileName)
    {
        String strDH="";
        if (getNumDH(pid)==0)
        {
            return strDH;
        }
        SQL="select * from elite where ID ="+pid;
        try
        {
            rs = DBSQL.executeQuery(SQL);
            if(rs.next())
            {
                // Example: if row 3 has PID 1 and row 1's PID matches no row, the result is " >>
                // link(pid=1) >> link(pid=3)", because each parent's trail is prepended.
                strDH=" >> <a href='"+fileName+"?bid="+bid+"&pid="+pid+"'>"+myDoText.iso2gb(rs.getString("elitename"))+"</a>" + strDH;
                // A fresh instance keeps the recursive queries from replacing this level's rs
                // before it is closed below.
                EliteDH myEliteDH =new EliteDH(DBSQL);
                strDH=myEliteDH.getDH(rs.getString("PID"),bid,fileName) + strDH;
            }
            rs.close();
        }
        catch (SQLException e) {}
        return strDH;
        
    }

    //判断地址
    public int getNumDH(String pid)
    {
        int numDH=0;
        if (!isNumber(pid))
        {
            return numDH;
        }
        SQL="select count(*) as numDH from elite where ID = "+pid;
        try
        {
            rs = DBSQL.executeQuery(SQL);
            if(rs.next())
            {
                numDH=rs.getInt("numDH");
            }
            rs.close();
        }
        catch (SQLException e) {}
        return numDH;
    }

    /**
     * Trims, then parses as a long: " 42 " passes, while "4.2", "" and null fail.
     */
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

 }
