/*
 * Loads one user's profile row from the mydata table, keyed by UID, into string fields and an int
 * sex, and exposes them through getters. setUserMyData parses the ID, runs the query through the
 * shared DbTrans, copies the first matching row and closes the result set. Until a row loads, the
 * fields hold their initial empty strings and zero. Each string getter replaces a null field with
 * an empty string before returning it, so callers never receive null from them. close releases the
 * DbTrans.
 */
package com.lanlaren.bbscs.user;

import com.lanlaren.bbscs.db.DbTrans;
import com.lanlaren.bbscs.txthtml.DoText;

import java.sql.ResultSet;
import java.sql.SQLException;

public class UserMyData {
  String SQL = "";
  DbTrans DBSQL;
  DoText myDoText;
  ResultSet rs = null;
  private String height = "";
  private String weight = "";
  private String interest = "";
  private String graduate = "";
  private String favourpeople = "";
  private String dreamjob = "";
  private String favourart = "";
  private String favourmusic = "";
  private String favourplace = "";
  private String favourmovie = "";
  private String favourchat = "";
  private String favourbook = "";
  private String dreamlover = "";
  private String favourteam = "";
  private String homepage = "";
  private String oicqno = "";
  private String icqno = "";
  /**
   * getInt returns 0 for an SQL NULL, so a missing sex reads the same as the default 0.
   */
  private int    sex = 0;
  private String brief = "";
  /**
   * 构造函数
   */
  public UserMyData() {
    DBSQL = new DbTrans();
    myDoText = new DoText();
  }

  /**
   * Non-numeric or null IDs return without querying, and no field changes; "007" trims and parses
   * to 7, so the query reads UID =7.
   */
  public void setUserMyData(String strUserID) {
    if (strUserID == null) {
      return;
    }
    long userID;
    try {
      userID = Long.parseLong(strUserID.trim());
    }
    catch (NumberFormatException ex) {
      return;
    }
    SQL = "select * from mydata where UID =" + userID;
    try {
      rs = DBSQL.executeQuery(SQL);
      // Only the first row counts; with no match, values from a previous load on this object
      // remain.
      if (rs.next()) {
        // getString yields null for SQL NULL columns, which is why the getters below guard against
        // null.
        height = rs.getString("height");
        weight = rs.getString("weight");
        interest = rs.getString("interest");
        graduate = rs.getString("graduate");
        favourpeople = rs.getString("favourpeople");
        dreamjob = rs.getString("dreamjob");
        favourart = rs.getString("favourart");
        favourmusic = rs.getString("favourmusic");
        favourplace = rs.getString("favourplace");
        favourmovie = rs.getString("favourmovie");
        favourchat = rs.getString("favourchat");
        favourbook = rs.getString("favourbook");
        dreamlover = rs.getString("dreamlover");
        favourteam = rs.getString("favourteam");
        homepage = rs.getString("homepage");
        oicqno = rs.getString("oicqno");
        icqno = rs.getString("icqno");
        sex = rs.getInt("sex");
        brief = rs.getString("brief");
      }
      rs.close();
    }
    catch (SQLException ex) {
    }
  }

  public String getHeight() {
    // The empty string is written back into the field, so later calls skip the check, and a null
    // column and an empty column look the same to callers.
    if (height == null) { height = ""; }
    return height;
  }

  public String getWeight() {
    if (weight == null) { weight = ""; }
    return weight;
  }

  public String getInterest() {
    if (interest == null) { interest = ""; }
    return interest;
  }

  public String getGraduate() {
    if (graduate == null) { graduate = ""; }
    return graduate;
  }

  public String getFavourPeople() {
    if (favourpeople == null) { favourpeople = ""; }
    return favourpeople;
  }

  public String getDreamJob() {
    if (dreamjob == null) { dreamjob = ""; }
    return dreamjob;
  }

  public String getFavourArt() {
    if (favourart == null) { favourart = ""; }
    return favourart;
  }

  public String getFavourMusic() {
    if (favourmusic == null) { favourmusic = ""; }
    return favourmusic;
  }

  public String getFavourPlace() {
    if (favourplace == null) { favourplace = ""; }
    return favourplace;
  }

  public String getFavourMovie() {
    if (favourmovie == null) { favourmovie = ""; }
    return favourmovie;
  }

  public String getFavourChat() {
    if (favourchat == null) { favourchat = ""; }
    return favourchat;
  }

  public String getFavourBook() {
    if (favourbook == null) { favourbook = ""; }
    return favourbook;
  }

  public String getDreamLover() {
    if (dreamlover == null) { dreamlover = ""; }
    return dreamlover;
  }

  public String getFavourTeam() {
    if (favourteam == null) { favourteam = ""; }
    return favourteam;
  }

  public String getHomePage() {
    if (homepage == null) { homepage = ""; }
    return homepage;
  }

  public String getOicqNo() {
    if (oicqno == null) { oicqno = ""; }
    return oicqno;
  }

  public String getIcqNo() {
    if (icqno == null) { icqno = ""; }
    return icqno;
  }

  public int getSex() {
    return sex;
  }

  public String getBrief() {
    if (brief == null) { brief = ""; }
    return brief;
  }
  /**
   * 关闭数据库资源
   */
  public void close() {
    // Any SQLException from closing is ignored, and this is the only place the DbTrans is closed.
    try {
      DBSQL.close();
    }
    catch (SQLException ex) {
    }
  }
}
