/*
 * Loads one row of the user table into cached fields and exposes them through getters. A caller
 * chooses the row either by numeric ID with setUserInfo or by name with setUserInfoName. Both send
 * a query through the shared DbTrans, copy the first matching row's columns into the fields and
 * close the result set. Getters return what the last load stored, or the initial empty strings,
 * zeros and null if no row has been loaded yet. close is the only place the DbTrans is closed.
 */
package com.lanlaren.bbscs.user;

import com.lanlaren.bbscs.db.DbTrans;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class UserInfo {
  /**
   * Holds the text of the most recent query, which each load overwrites.
   */
  String SQL = "";
  DbTrans DBSQL;
  ResultSet rs = null;
  private String strUserID = "";
  private String strName = "";
  private String strNick = "";
  private String strPassWD = "";
  private String strEmail = "";
  private String strQuestion = "";
  private String strAnswer = "";
  /**
   * Stays null until a row with a login time is read; getTimestamp also gives null when the column
   * is SQL NULL.
   */
  private Date dateLoginTime = null;
  private String strLiKai = "";
  private int numCiShu = 0;
  private int numPost = 0;
  /**
   * 构造函数
   */
  public UserInfo() {
    DBSQL = new DbTrans();
  }

  /**
   * Parsing to long means only a number is concatenated into the query: " 42 " trims to 42, while
   * null or "4a" returns at once and leaves every field as it was.
   */
  public void setUserInfo(String strUID) {
    if (strUID == null) {
      return;
    }
    long userID;
    try {
      userID = Long.parseLong(strUID.trim());
    }
    catch (NumberFormatException ex) {
      return;
    }
    SQL = "select * from user where ID =" + userID;
    try {
      rs = DBSQL.executeQuery(SQL);
      // Only the first matching row is read; when nothing matches, the fields keep the values from
      // any earlier load.
      if (rs.next()) {
        strUserID = rs.getString("ID");
        strName = rs.getString("name");
        strNick = rs.getString("nick");
        strPassWD = rs.getString("passwd1");
        strEmail = rs.getString("email");
        strQuestion = rs.getString("question");
        strAnswer = rs.getString("answer");
        dateLoginTime = rs.getTimestamp("logintime");
        strLiKai = rs.getString("likai");
        numCiShu = rs.getInt("cishu");
        numPost = rs.getInt("post");
      }
      rs.close();
    }
    catch (SQLException ex) {
    }
  }

  /**
   * A null name is not rejected: string concatenation turns it into the text null, so the query
   * looks for a user literally named null.
   */
  public void setUserInfoName(String strUName) {
    // escape the name so it stays inside the quoted SQL literal
    String safeName = (strUName == null) ? null : strUName.replace("\\", "\\\\").replace("'", "''");
    SQL = "select * from user where name ='" + safeName + "'";
    try {
      rs = DBSQL.executeQuery(SQL);
      if (rs.next()) {
        strUserID = rs.getString("ID");
        strName = rs.getString("name");
        strNick = rs.getString("nick");
        strPassWD = rs.getString("passwd1");
        strEmail = rs.getString("email");
        strQuestion = rs.getString("question");
        strAnswer = rs.getString("answer");
        dateLoginTime = rs.getTimestamp("logintime");
        strLiKai = rs.getString("likai");
        numCiShu = rs.getInt("cishu");
        numPost = rs.getInt("post");
      }
      rs.close();
    }
    catch (SQLException ex) {
    }
  }

  public String getUserID() {
    return strUserID;
  }

  public String getUserName() {
    return strName;
  }

  public String getUserNick() {
    return strNick;
  }

  public String getUserPassWD() {
    return strPassWD;
  }

  public String getUserEmail() {
    return strEmail;
  }

  public String getUserQuestion() {
    return strQuestion;
  }

  public String getUserAnswer() {
    return strAnswer;
  }

  public Date getUserLoginTime() {
    return dateLoginTime;
  }

  public String getUserLiKai() {
    return strLiKai;
  }

  public int getUserCiShu() {
    return numCiShu;
  }

  public int getUserPost() {
    return numPost;
  }
  /**
   * 关闭数据库资源
   */
  public void close() {
    try {
      DBSQL.close();
    }
    catch (SQLException ex) {
    }
  }
}
