/*
 * Builds the HTML header placed above the forum frames: a popup script, a row of community service
 * links, and a banner row. Guests see the service names as plain text, with only the entry-page
 * link clickable, while signed-in users get links that load into the mainFrame frame. The paging
 * link calls the viewQQ script defined at the top, so that script must come before it. Nothing is
 * stored between calls, and each call builds the whole string again.
 */
package com.lanlaren.bbscs.bbs;

import java.util.Random;

public class HeaderAdv
{
    public String getHeaderAdv(boolean isGuestUser)
    {
        String strHeaderAdv="";
        strHeaderAdv+="<script language=\"JavaScript\">\n";
        // Opens the URL in a fixed 150 by 278 window named win2, so repeated calls reuse that one
        // window instead of opening new ones.
        strHeaderAdv+="function viewQQ(Url)\n";
        strHeaderAdv+="{\n";
        strHeaderAdv+="popup=window.open(Url,\"win2\",\"width=150,height=278,toolbar=no,location=no,directories=no,status=no,menubar=no,scrollbars=no,resizable=no\");\n";
        strHeaderAdv+="}\n";
        strHeaderAdv+="</script>\n";
        strHeaderAdv+="<table width=93% border=0 align=center cellpadding=0 cellspacing=1>\n";
        strHeaderAdv+="<tr><td height=20>\n";
        // isGuestUser decides whether the service names are links.
        if (isGuestUser)
        {
            strHeaderAdv+="<div align=center><font style=\"font-size:14px\">社区服务：查询网友 传纸条 在线寻呼 珍藏配置 资料配置 <a href=\"in.jsp\" target=\"mainFrame\">进站页面</a></font></div>\n";
        }
        else
        {
            strHeaderAdv+="<div align=center><font style=\"font-size:14px\">社区服务：<a href=\"searchf.jsp\" target=\"mainFrame\">查询网友</a> <a href=\"guestbook.jsp\" target=\"mainFrame\">传纸条</a> <a href=\"javascript:viewQQ('servlet/db.licq');\">在线寻呼</a> <a href=\"grzc.jsp\" target=\"mainFrame\">珍藏配置</a> <a href=\"peizhi.jsp\" target=\"mainFrame\">资料配置</a> <a href=\"in.jsp\" target=\"mainFrame\">进站页面</a></font></div>\n";
        }
        strHeaderAdv+="</td>\n";
        strHeaderAdv+="</tr>\n";
        strHeaderAdv+="<tr>\n";
        strHeaderAdv+="<td height=71>\n<div align=center>\n";
        // rnum picks which banner markup is appended; any value other than 1 or 2 reaches the last
        // branch, which repeats the markup for 1.
        Random r=new Random();
        int rnum=0; 
        rnum=r.nextInt(1)+1; 
        if (rnum == 1)
        {
            strHeaderAdv+="<a href=http://www.adpartner.example target=_blank><img src=images/shmail.gif width=468 height=60 border=0></a>\n";
        }
        else if (rnum == 2)
        {
            strHeaderAdv+="<script src=http://mysms.163.com/person?username=forumuser&type=1></script>\n";
        }

        else
        {
            strHeaderAdv+="<a href=http://www.adpartner.example target=_blank><img src=images/shmail.gif width=468 height=60 border=0></a>\n";
        }
        strHeaderAdv+="</div>\n";
        strHeaderAdv+="</td>\n";
        strHeaderAdv+="</tr>\n";
        strHeaderAdv+="</table>\n";
        return strHeaderAdv;
        
    }
}
