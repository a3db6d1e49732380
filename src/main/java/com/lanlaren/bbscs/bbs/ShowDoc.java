/*
 * Looks up one forum post's title by id through a connection opened in the constructor and held
 * until close.
 */
package com.lanlaren.bbscs.bbs;

import com.lanlaren.bbscs.db.DbTrans;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ShowDoc
{
    DbTrans DBSQL;
    ResultSet rs=null;

    public ShowDoc()
    {
        this.DBSQL = new DbTrans();
    }

    //文章标题，未找到时返回 ""
    public String getForumTitle(String RID)
    {
        String strTitle="";
        try
        {
            // The id goes in as a bound parameter; an SQLException also ends in the empty title.
            rs = DBSQL.executeQuery("select title from forum where id = ?", RID);
            if(rs.next())
            {
                strTitle=rs.getString("title");
            }
            rs.close();
        }
        catch (SQLException e) {}
        return strTitle;
    }

    public void close()
    {
        try
        {
            this.DBSQL.close();
        }
        catch (SQLException e) {}
    }
}
