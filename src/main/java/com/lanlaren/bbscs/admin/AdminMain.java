/*
 * Administrator back-end operations for the forum: managing admin accounts and their permission
 * flags, creating and listing boards, and reading or writing the single site configuration row.
 * Every method builds a SQL string by concatenating caller values through escapeSql and runs it on
 * the shared DbTrans. The listing methods pass column values through escapeHtml and return HTML
 * table rows that link or post to the JSP admin pages. Boolean methods report false on any
 * SQLException, and reads fall back to a default. A caller creates the object, makes any number of
 * calls, then calls close.
 */
package com.lanlaren.bbscs.admin;

import com.lanlaren.bbscs.db.DbTrans;
import com.lanlaren.bbscs.txthtml.DoText;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 管理员的主要操作
 *
 */
public class AdminMain {
    /**
     * Every database call in this class goes through this one DbTrans, created in the constructor
     * and released by close, so close belongs after the last query.
     */
    DbTrans myDbTrans;
    DoText myDoText;
    /**
     * SQL and rs are overwritten by each method before use, so they carry nothing between calls;
     * two calls on one instance at the same time would clobber each other's query and result set.
     */
    String SQL = "";
    ResultSet rs = null;

    public AdminMain() {
        myDbTrans = new DbTrans();
        myDoText = new DoText();
    }

    // 转义单引号，防止SQL注入
    private static String escapeSql(String value) {
        // A null value comes back as null, and string concatenation then writes the four letters
        // null into the SQL between the quotes.
        if (value == null) {
            return null;
        }
        // Doubling each single quote keeps it as a literal quote inside the quoted SQL value, e.g.
        // it's becomes it''s; every other character passes unchanged.
        return value.replace("'", "''");
    }

    // 转义HTML特殊字符
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        // A single pass over the input characters means an ampersand produced by an earlier
        // replacement is never escaped again, e.g. a<b&c becomes a&lt;b&amp;c.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // 列出管理员
    public String listAdminUser() {
        String listAdminUser = "";

        // Each adminuser row becomes its own form posting to modadmin.jsp with the UID in a hidden
        // field; an empty table yields an empty string, and a SQLException mid-loop returns the
        // rows built so far.
        SQL = "select * from adminuser";
        try {
            rs = myDbTrans.executeQuery(SQL);
            while (rs.next()) {
                listAdminUser += "<form name=\"\" method=\"post\" action=\"modadmin.jsp\">\n";
                listAdminUser += "<INPUT TYPE=\"hidden\" name=\"uid\" value=\"" + escapeHtml(rs.getString("UID")) + "\">\n";
                listAdminUser += "<tr bgcolor=\"#ECECEC\">\n";
                listAdminUser += "<td width=43>\n";
                listAdminUser += "<div align=\"center\">" + escapeHtml(rs.getString("UID")) + "</div>\n";
                listAdminUser += "</td>\n";
                listAdminUser += "<td width=\"93\">\n";
                listAdminUser += "<div align=\"center\">" + escapeHtml(rs.getString("Uname")) + "</div>\n";
                listAdminUser += "</td>\n";
                listAdminUser += "<td width=\"68\">\n";
                listAdminUser += "<div align=\"center\">\n";
                listAdminUser += "<input type=\"checkbox\" name=\"s_uper\" value=\"1\" ";
                // A permission box is pre-checked only when the column reads exactly 1; any other
                // value, including NULL read as 0, leaves it unchecked.
                if (rs.getInt("superadmin") == 1) {
                    listAdminUser += "checked >\n";
                } else {
                    listAdminUser += ">\n";
                }
                listAdminUser += "</div>\n";
                listAdminUser += "</td>\n";

                listAdminUser += "<td width=\"68\">\n";
                listAdminUser += "<div align=\"center\">\n";
                listAdminUser += "<input type=\"checkbox\" name=\"board\" value=\"1\" ";
                if (rs.getInt("board") == 1) {
                    listAdminUser += " checked >\n";
                } else {
                    listAdminUser += ">\n";
                }
                listAdminUser += "</div>\n";
                listAdminUser += "</td>\n";
                listAdminUser += "<td width=\"68\">\n";
                listAdminUser += "<div align=\"center\">\n";
                listAdminUser += "<input type=\"checkbox\" name=\"bulletin\" value=\"1\" ";
                if (rs.getInt("bulletin") == 1) {
                    listAdminUser += " checked >\n";
                } else {
                    listAdminUser += ">\n";
                }
                listAdminUser += "</div>\n";
                listAdminUser += "</td>\n";
                listAdminUser += "<td width=\"68\">\n";
                listAdminUser += "<div align=\"center\">\n";
                listAdminUser += "<input type=\"checkbox\" name=\"uadmin\" value=\"1\" ";
                if (rs.getInt("useradmin") == 1) {
                    listAdminUser += " checked >\n";
                } else {
                    listAdminUser += ">\n";
                }
                listAdminUser += "</div>\n";
                listAdminUser += "</td>\n";
                listAdminUser += "<td width=70>\n";
                listAdminUser += "<div align=center>\n";
                listAdminUser += "<input type=submit name=pub_chu value=修改>\n";
                listAdminUser += "</div>\n";
                listAdminUser += "</td>\n";
                listAdminUser += "</tr>\n";
                listAdminUser += "</form>\n";
            }
            rs.close();
        } catch (SQLException e) {
        }
        return listAdminUser;
    }

    // 检测该用户是否为管理员用户
    public boolean isAdmin(String adminName) {
        boolean isAdmin = false;
        int numIsAdmin = 0;
        // Counts rows whose Uname matches, so any nonzero count, e.g. 2 for a duplicated name,
        // means true; if the query fails the count stays 0 and the answer is false.
        SQL = "select count(*) as numIsAdmin from adminuser where Uname='" + escapeSql(adminName) + "'";
        try {
            rs = myDbTrans.executeQuery(SQL);
            if (rs.next()) {
                numIsAdmin = rs.getInt("numIsAdmin");
            }
            rs.close();
        } catch (SQLException e) {
        }
        if (numIsAdmin != 0) {
            isAdmin = true;
        } else {
            isAdmin = false;
        }

        return isAdmin;
    }

    // 添加管理员
    public boolean insertAdmin(String ID, String adminName) {
        boolean insertAdmin = false;
        // Only UID and Uname are written here; the permission columns are set later through
        // modAdmin. True means executeUpdate threw no SQLException.
        SQL = "insert into adminuser (UID,Uname) values ('" + escapeSql(ID) + "','" + escapeSql(adminName) + "')";
        try {
            myDbTrans.executeUpdate(SQL);
            insertAdmin = true;
        } catch (SQLException e) {
            insertAdmin = false;
        }
        return insertAdmin;
    }

    // 修改管理员权限
    public boolean modAdmin(String strSuper, String strBoard, String strBulletin, String strUadmin, String strUID) {
        boolean modAdmin = false;
        // All four flags are written as quoted strings, and listAdminUser treats a column as set
        // only when it reads as 1.
        SQL = "update adminuser set superadmin='" + escapeSql(strSuper) + "',board='" + escapeSql(strBoard)
                + "',bulletin='" + escapeSql(strBulletin) + "',useradmin ='" + escapeSql(strUadmin)
                + "' where UID='" + escapeSql(strUID) + "'";
        try {
            // Success means only that no SQLException was thrown, whether or not a row with this
            // UID existed.
            myDbTrans.executeQuery(SQL);
            modAdmin = true;
        } catch (SQLException e) {
            modAdmin = false;
        }
        return modAdmin;
    }

    // 自动得到 版面XU
    public int getAutoBoardXu() {
        int numAutoBoardXu = 1;
        // The next ordering value is placed five above the current largest, e.g. a largest xu of
        // 20 gives 25, leaving gaps for boards inserted between others.
        SQL = "select max(xu)+5 as numAutoBoardXu from board";
        try {
            rs = myDbTrans.executeQuery(SQL);
            if (rs.next()) {
                numAutoBoardXu = rs.getInt("numAutoBoardXu");
            }
            rs.close();

            // With no boards, max(xu) is SQL NULL, so the sum is NULL and getInt reads it as 0;
            // this turns that into 5 for the first board. If the query fails, 1 is returned.
            if (numAutoBoardXu == 0) {
                numAutoBoardXu = 5;
            }
        } catch (SQLException e) {
        }
        return numAutoBoardXu;
    }

    // 是否有该版面
    public boolean isHaveBoard(String strBoardName, String strEBoardName) {
        boolean isHaveBoard = false;
        int numIsHaveBoard = 0;
        // The OR makes a match on either the Chinese or the English name count as existing, so a
        // new board must differ in both.
        SQL = "select count(*) as numIsHaveBoard from board where boardname='" + escapeSql(strBoardName)
                + "' or eboardname='" + escapeSql(strEBoardName) + "'";
        try {
            rs = myDbTrans.executeQuery(SQL);
            if (rs.next()) {
                numIsHaveBoard = rs.getInt("numIsHaveBoard");
            }
            rs.close();
        } catch (SQLException e) {
        }

        if (numIsHaveBoard != 0) {
            isHaveBoard = true;
        } else {
            isHaveBoard = false;
        }

        return isHaveBoard;
    }

    // 检测该用户是否为超级用户 或版面用户
    public boolean checkUserIsBoard(String strBMaster) {
        boolean userIsBoard = false;
        int numUserIsBoard = 0;
        // True only when the name exists and has superadmin or board set to 1; a plain admin row
        // with both flags 0 gives false.
        SQL = "select count(*) as numUserIsBoard from adminuser where Uname='" + escapeSql(strBMaster)
                + "' and (superadmin=1 or board=1)";
        try {
            rs = myDbTrans.executeQuery(SQL);
            if (rs.next()) {
                numUserIsBoard = rs.getInt("numUserIsBoard");
            }
            rs.close();
        } catch (SQLException e) {
        }

        if (numUserIsBoard != 0) {
            userIsBoard = true;
        } else {
            userIsBoard = false;
        }

        return userIsBoard;
    }

    // 添加版面
    public boolean addBoard(String strBoardName, String strEBoardName, String strBMaster, String strAttrib,
            String strXu) {
        boolean addBoard = false;
        // xu is inserted as a quoted string, typically the value from getAutoBoardXu; no duplicate
        // check happens here, so callers pair this with isHaveBoard.
        SQL = "insert into board (boardname,eboardname,bmaster,attrib,xu) values " + "('" + escapeSql(strBoardName)
                + "','" + escapeSql(strEBoardName) + "','" + escapeSql(strBMaster) + "','" + escapeSql(strAttrib)
                + "','" + escapeSql(strXu) + "')";
        try {
            myDbTrans.executeUpdate(SQL);
            addBoard = true;
        } catch (SQLException e) {
            addBoard = false;
        }

        return addBoard;
    }

    // 列出版面
    public String listBorad() {
        String listBorad = "";
        // Ordering by xu makes the list follow the numbers handed out by getAutoBoardXu.
        SQL = "select * from board order by xu";
        try {
            rs = myDbTrans.executeQuery(SQL);
            while (rs.next()) {
                listBorad += "<tr bgcolor=#ECECEC>\n";
                // boardname is passed through iso2gb before HTML escaping, while eboardname and
                // bmaster are escaped as read.
                listBorad += "<td width=161><CENTER><a href=\"modboard.jsp?bid=" + escapeHtml(rs.getString("ID")) + "\">"
                        + escapeHtml(myDoText.iso2gb(rs.getString("boardname"))) + "("
                        + escapeHtml(rs.getString("eboardname")) + ")</a></CENTER></td>\n";
                listBorad += "<td width=155><CENTER>" + escapeHtml(rs.getString("bmaster")) + "</CENTER></td>\n";
                listBorad += "<td width=45><CENTER><a href='delboard.jsp?bid=" + escapeHtml(rs.getString("ID"))
                        + "'>删除</CENTER></td>\n";
                listBorad += "</tr>\n";
            }
            rs.close();
        } catch (SQLException e) {
        }

        return listBorad;
    }

    // 设置bbs配置
    public boolean setBBSConf(String pageStyle, String upImg, String website, String webURL) {
        boolean isConf = false;

        // Only the configuration row with ID 1 is updated; if that row is absent nothing changes,
        // yet true is still returned.
        SQL = "update bbsconf set pagestyle = '" + escapeSql(pageStyle) + "',upimg = '" + escapeSql(upImg)
                + "',website = '" + escapeSql(website) + "',webURL = '" + escapeSql(webURL) + "' where ID = 1";
        try {
            myDbTrans.executeQuery(SQL);
            isConf = true;
        } catch (SQLException e) {
            isConf = false;
        }

        return isConf;
    }

    // 得到当前风格设置
    public int getConfStyle() {
        // Falls back to style 1 when row ID 1 is missing or the query fails; a NULL pagestyle
        // reads as 0.
        int confStyle = 1;
        SQL = "select pagestyle from bbsconf where ID = 1";
        try {
            rs = myDbTrans.executeQuery(SQL);
            if (rs.next()) {
                confStyle = rs.getInt("pagestyle");
            }
            rs.close();
        } catch (SQLException e) {
        }
        return confStyle;
    }

    // 得到当前上传图片设置
    public int getConfUpImg() {
        // Falls back to 2 when row ID 1 is missing or the query fails; a NULL upimg reads as 0.
        int confUpImg = 2;

        SQL = "select upimg from bbsconf where ID = 1";
        try {
            rs = myDbTrans.executeQuery(SQL);
            if (rs.next()) {
                confUpImg = rs.getInt("upimg");
            }
            rs.close();
        } catch (SQLException e) {
        }
        return confUpImg;
    }

    // 结束数据库连接
    public void close() {
        try {
            // An SQLException while closing is discarded, so the caller cannot tell whether the
            // release succeeded.
            myDbTrans.close();
        } catch (SQLException e) {
        }
    }

}
