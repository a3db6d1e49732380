/*
 * Reads and writes rows of the boards and unpost tables through one DbTrans instance, and renders
 * some of them as HTML fragments. A Boards built with an ID loads that row into private fields
 * that the getters then return. The other methods run their own queries and leave those fields
 * alone. Most queries reuse the shared SQL and rs fields, so one instance should not run two of
 * them at the same time. getBsMaster(String), getHTMLBsMaster and getSelectBoards's inner query
 * use local result sets instead. SQLExceptions are caught, so a failure shows up as an empty
 * string, a zero count, a default field value or false.
 */
package com.lanlaren.bbscs.board;

import com.lanlaren.bbscs.db.DbTrans;
import com.lanlaren.bbscs.txthtml.DoText;
import com.lanlaren.bbscs.user.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

public class Boards{
  
  /**
   * Shared by most query methods. Each method assigns it before running, so no value carries over
   * from one call to the next.
   */
  String SQL = "";
  DbTrans DBSQL;
  /**
   * Shared cursor. listBoards and listBoardsConf stay valid while iterating it only because
   * getBsMaster(String) uses its own result set.
   */
  ResultSet rs = null;
  DoText myDoText;
  
  /**
   * Filled by getBoards. If no row matches, these keep what they held before; for a new instance
   * that is empty strings, 1 for attrib, usestate and xu, and 0 for artcount.
   */
  private String strBoardID    = "";
  private String strBoardsName = "";
  private String strEBoardsName= "";
  private String strBsMaster   = "";
  private String strBsMaster1  = "";
  private String strBsMaster2  = "";
  private String strBoardgg    = "";
  private int    numAttrib     = 1;
  private int    numUseState   = 1;
  private int    numXu         = 1;
  private int    numArtCount   = 0;
  
  /**
   * Leaves the board fields at their defaults; use it for the methods that take IDs as arguments.
   */
  public Boards(){
    DBSQL = new DbTrans();
    myDoText = new DoText();
  }

  public Boards(String bsid){
    DBSQL = new DbTrans();
    myDoText = new DoText();
    // Loads the row right away, so the getters are ready as soon as the constructor returns.
    getBoards(bsid);
  }
  
  /**
   * Looks up by the ID column and reads at most the first matching row; any SQLException leaves
   * the fields unchanged.
   */
  public void getBoards(String bsid){
    SQL = "select * from boards where ID = ?";
    try{
      rs = DBSQL.executeQuery(SQL, bsid);
      if(rs.next()){
	strBoardID    = rs.getString("boardID");
	strBoardsName = rs.getString("boardsname");
	strEBoardsName= rs.getString("eboardsname");
	strBsMaster   = rs.getString("bsmaster");
	strBsMaster1  = rs.getString("bsmaster1");
	strBsMaster2  = rs.getString("bsmaster2");
	strBoardgg    = rs.getString("boardgg");
	numAttrib     = rs.getInt("attrib");
	numUseState   = rs.getInt("usestate");
	numXu         = rs.getInt("xu");
	numArtCount   = rs.getInt("artcount");
      }
      rs.close();
    }catch(SQLException e){}
  }
  
  public String getBoardID(){
    return strBoardID;
  }  

  public String getBoardsName(){
    return strBoardsName;
  }

  public String getEBoardName(){
    return strEBoardsName;
  }

  public String getBsMaster(){
    return strBsMaster;
  }

  public String getBsMaster1(){
    return strBsMaster1;
  }

  public String getBsMaster2(){
    return strBsMaster2;
  }
  
  public String getBoardgg(){
    return strBoardgg;
  }

  public int getAttrib(){
    return numAttrib;
  }

  public int getUseState(){
    return numUseState;
  }

  public int getBoardsXu(){
    return numXu;
  }
  
  public int getArtCount(){
    return numArtCount;
  }
    
  // Next sort position in the group: current maximum plus 5, or 5 when the group is empty
  public int getAutoBoardsXu(String bid){
    int numAutoBoardsXu=1;
    SQL = "select max(xu)+5 as numAutoBoardsXu from boards where boardID = ?";
    try{
      rs = DBSQL.executeQuery(SQL, bid);
      if(rs.next()){
	numAutoBoardsXu = rs.getInt("numAutoBoardsXu");
      }
      rs.close();
      // With no rows in the group, max(xu)+5 is NULL and getInt returns 0, which becomes 5. For
      // example, a group whose largest xu is 15 gets 20. If the query throws, the initial 1 is
      // returned.
      if(numAutoBoardsXu == 0) numAutoBoardsXu = 5;
    }catch(SQLException e){}
    return numAutoBoardsXu;
  }
  
  /**
   * Splits the comma list and checks each name with User.isUser, stopping at the first unknown
   * one. Empty pieces such as the middle of "a,,b" are skipped by StringTokenizer. An empty string
   * yields no tokens and returns true.
   */
  public boolean checkBsMaster1(String BsMaster1){
    StringTokenizer masterok = new StringTokenizer(BsMaster1,",");
    String token;
    User myUser=new User();
    while(masterok.hasMoreTokens()){
      token=masterok.nextToken();
      if(!myUser.isUser(token)){ myUser.close(); return false; }
    }
    myUser.close();
    return true;
  }

  /**
   * True when any board already uses either name, compared separately; meant for a board that has
   * no ID yet.
   */
  public boolean isHaveBoards(String strBoardsName,String strEBoardsName){
    boolean isHaveBoards = false;
    int numIsHaveBoards = 0;
    SQL = "select count(*) as numIsHaveBoards from boards where boardsname=? or eboardsname=?";
    try{
      rs = DBSQL.executeQuery(SQL, strBoardsName, strEBoardsName);
      if(rs.next()){
	numIsHaveBoards = rs.getInt("numIsHaveBoards");
	}
      rs.close();
    }catch(SQLException e){}
    if(numIsHaveBoards != 0) isHaveBoards = true; else isHaveBoards = false;
    return isHaveBoards;
  }
    
  /**
   * Only a count of exactly one is true, so a missing ID or a failed query gives false.
   */
  public boolean isBoards(String bsid){
    int numIsBoards = 0;
    SQL = "select count(*) as numIsBoards from boards where ID = ?";
    try{
      rs = DBSQL.executeQuery(SQL, bsid);
      if(rs.next()){
	numIsBoards = rs.getInt("numIsBoards");
	}
      rs.close();
    }catch(SQLException e){}
    if(numIsBoards == 1){
      return true;
    }else{
      return false;
    }
  }
    
  /**
   * Same test as the two-argument form, but the board with ID bsid is left out, so a board being
   * edited doesn't clash with its own names.
   */
  public boolean isHaveBoards(String strBoardsName,String strEBoardsName,String bsid){
    boolean isHaveBoards = false;
    int numIsHaveBoards = 0;
    SQL = "select count(*) as numIsHaveBoards from boards where (boardsname=? or eboardsname=?) and ID <> ?";
    try{
      rs = DBSQL.executeQuery(SQL, strBoardsName, strEBoardsName, bsid);
      if(rs.next()){
	numIsHaveBoards = rs.getInt("numIsHaveBoards");
	}
      rs.close();
    }catch(SQLException e){}
    if(numIsHaveBoards != 0) isHaveBoards = true; else isHaveBoards = false;
    return isHaveBoards;
  }
  
  /**
   * Returns true when the statement runs without an SQLException. artcount is not in the column
   * list, so a new row gets whatever the table supplies for it.
   */
  public boolean addBoards(String bid,String strBoardsName,String strEBoardsName,String strBsMaster,String strBsMaster1,String strBsMaster2,String strBoardsgg,String strAttrib,String strUseState,String strXu){
    boolean isCanAdd = false;
    SQL = "insert into boards (boardID,boardsname,eboardsname,bsmaster,bsmaster1,bsmaster2,boardgg,attrib,usestate,xu) values (?,?,?,?,?,?,?,?,?,?)";
    try{
      DBSQL.executeQuery(SQL, bid, strBoardsName, strEBoardsName, strBsMaster, strBsMaster1, strBsMaster2, strBoardsgg, strAttrib, strUseState, strXu);
      isCanAdd = true;
    }catch(SQLException e){
      isCanAdd = false;
    }
    return isCanAdd;
  }
    
  /**
   * Joins bsmaster, bsmaster1 and bsmaster2 with commas and skips a null or empty extra. For
   * example "a", null, "c" gives "a,c". No matching row gives "".
   */
  public String getBsMaster(String bsid){
    String strBsMaster = "";
    ResultSet bsrs=null;
    String SQLbs="select bsmaster,bsmaster1,bsmaster2 from boards where ID = ?";
    try{
      bsrs = DBSQL.executeQuery(SQLbs, bsid);
      if(bsrs.next()){
	strBsMaster += bsrs.getString("bsmaster");
	if(bsrs.getString("bsmaster1")!=null && bsrs.getString("bsmaster1").length()>0){
	  strBsMaster += "," + bsrs.getString("bsmaster1");
	}
	if(bsrs.getString("bsmaster2")!=null && bsrs.getString("bsmaster2").length()>0){
	  strBsMaster += "," + bsrs.getString("bsmaster2");
	}
      }
      bsrs.close();
    }catch(SQLException e){}
    return strBsMaster;
  }
  
  /**
   * Builds one userinfo.jsp link for bsmaster and one for each comma-separated name in bsmaster1,
   * joined by commas. bsmaster2 does not contribute.
   */
  public String getHTMLBsMaster(String bsid){
    String strHTMLBsMaster="";
    ResultSet bs_rs=null;
    String SQL_bs="select bsmaster,bsmaster1,bsmaster2 from boards where ID = ?";
    try{
      bs_rs = DBSQL.executeQuery(SQL_bs, bsid);
      if(bs_rs.next()){
	strHTMLBsMaster += "<a href='userinfo.jsp?uname=" + myDoText.iso2gb(bs_rs.getString("bsmaster")) + "'>" + myDoText.iso2gb(bs_rs.getString("bsmaster")) + "</a>";
	if(bs_rs.getString("bsmaster1")!=null && bs_rs.getString("bsmaster1").length()>0){
	  String bsmaster1 = bs_rs.getString("bsmaster1");
	  StringTokenizer HTMLmasterok = new StringTokenizer(bsmaster1,",");
	  String uname = "";
	  while(HTMLmasterok.hasMoreTokens()){
	    uname = HTMLmasterok.nextToken();
	    strHTMLBsMaster += "," + "<a href='userinfo.jsp?uname=" + myDoText.iso2gb(uname) + "'>" + myDoText.iso2gb(uname) + "</a>";
	  }
	}
      }
      bs_rs.close();
    }catch(SQLException e){}
    return strHTMLBsMaster;
  }
    
  /**
   * Emits one table row per board in group bid, ordered by xu, with the board's numeric ID in the
   * modboards.jsp and delboards.jsp links.
   */
  public String listBoards(String bid){
    String listBoards="";
    SQL = "select * from boards where boardID=? order by xu";
    try{
      rs = DBSQL.executeQuery(SQL, bid);
      while(rs.next()){
	listBoards += "<tr bgcolor=ECECEC>\n";
	listBoards += "<td><CENTER><a href='modboards.jsp?bsid=" + rs.getInt("ID") + "'>" + myDoText.iso2gb(rs.getString("boardsname")) + "(" + myDoText.iso2gb(rs.getString("eboardsname")) + ")</a></CENTER></td>\n";
	// getBsMaster runs its own query with a separate result set, so the loop's rs keeps its
	// position.
	listBoards += "<td><CENTER>" + myDoText.iso2gb(getBsMaster(rs.getString("ID"))) + "</CENTER></td>\n";
	listBoards += "<td><CENTER><a href='delboards.jsp?bsid=" + rs.getInt("ID") + "'>删除</CENTER></td>\n";
	listBoards += "</tr>\n";
      }
      rs.close();
    }catch(SQLException e){}
    return listBoards;
  }

  /**
   * Same rows as listBoards, but the background colour comes from the caller and the only link
   * edits the board in boardsconf.jsp, carrying both the group ID and the board ID.
   */
  public String listBoardsConf(String bid,String tablecolor){
    String strListBoardsConf="";
    SQL="";
    SQL= "select * from boards where boardID=? order by xu";
    try{
      rs = DBSQL.executeQuery(SQL, bid);
      while(rs.next()){
	strListBoardsConf += "<tr bgcolor=" + tablecolor + ">\n";
	strListBoardsConf += "<td><CENTER>" + myDoText.iso2gb(rs.getString("boardsname")) + "（" + myDoText.iso2gb(rs.getString("eboardsname")) + "）</CENTER></td>\n";
	strListBoardsConf += "<td><CENTER>" + myDoText.iso2gb(getBsMaster(rs.getString("ID"))) + "</CENTER></td>\n";
	strListBoardsConf += "<td><div align=center><a href='boardsconf.jsp?boid=" + bid + "&BID=" + rs.getString("ID") + "&xg=xgboards'>修改</a></div></td>\n";
	strListBoardsConf += "</tr>\n";
      }
      rs.close();
    }catch(SQLException e){}
    return strListBoardsConf;
  }
  
  /**
   * Rewrites the row whose ID is bsid. boardID and artcount are not in the SET list, so they keep
   * their stored values.
   */
  public boolean setUpdateBoards(String bsid,String bid,String strBoardsName,String strEBoardsName,String strBsMaster,String strBsMaster1,String strBsMaster2,String strBoardsgg,String strAttrib,String strUseState,String strXu){
    boolean isCanUpdate = false;
    SQL = "update boards set boardsname=?,eboardsname=?,bsmaster=?,bsmaster1=?,bsmaster2=?,boardgg=?,attrib=?,usestate=?,xu=? where ID=?";
    try{
      DBSQL.executeQuery(SQL, strBoardsName, strEBoardsName, strBsMaster, strBsMaster1, strBsMaster2, strBoardsgg, strAttrib, strUseState, strXu, bsid);
      isCanUpdate = true;
    }catch(SQLException e){
      isCanUpdate = false;
    }
    return isCanUpdate;
  }
  
  /**
   * Walks every row of the board table in xu order and, for each, its boards with usestate 1,
   * again in xu order. This produces option elements valued by board ID. Unless isSuper or isBoard
   * is true, boards with attrib 2 or 4 are left out too.
   */
  public String getSelectBoards(boolean isSuper,boolean isBoard){
    ResultSet rs1=null;
    String SQL1="";
    String strSelectBoards = "";
    SQL ="select ID from board order by xu";
    try{
      rs = DBSQL.executeQuery(SQL);
      while(rs.next()){
	if(isSuper || isBoard){
	  SQL1 = "select ID,boardsname from boards where boardID = " + rs.getInt("ID") + " and  usestate = 1 order by xu";
	}else{
	  SQL1 = "select ID,boardsname from boards where boardID = " + rs.getInt("ID") + " and attrib<>2 and attrib<>4 and  usestate = 1 order by xu";
	}
	rs1 = DBSQL.executeQuery(SQL1);
	while(rs1.next()){
	  strSelectBoards += "<option value=" + rs1.getInt("ID") + ">" + myDoText.iso2gb(rs1.getString("boardsname")) + "</option>";
	}
	rs1.close();
      }
      rs.close();
    }catch(SQLException e){}
    return strSelectBoards;
  }
    
  /**
   * Produces one row per unpost entry for board bid, with cells in the order Uname, unpostreason,
   * unposttime, Mname.
   */
  public String getListUnPost(String bid){
    String strListUnPost = "";
    SQL = "select * from unpost where bid=?";
    try{
      rs = DBSQL.executeQuery(SQL, bid);
      while(rs.next()){
	strListUnPost += "<tr align=center>\n";
	strListUnPost += "<td align=left><span class=bt><font color=#FF0000>" + rs.getString("Uname") + "</font></span></td>\n";
	strListUnPost += "<td align=left><span class=bt>" + myDoText.iso2gb(rs.getString("unpostreason")) + "</span></td>\n";
	strListUnPost += "<td align=left><span class=bt>" + rs.getString("unposttime") + "</span></td>\n";
	strListUnPost += "<td align=left><span class=bt>" + rs.getString("Mname") + "</span></td>\n</tr>\n";
      }
      rs.close();
    }catch(SQLException e){}
    return strListUnPost;
  }
  
  /**
   * True when at least one unpost row exists for this user name and board.
   */
  public boolean isInUnPost(String strUserName,String bid){
    int numInUnPost = 0;
    SQL = "select count(*) as numInUnPost from unpost where Uname=? and bid=?";
    try{
      rs = DBSQL.executeQuery(SQL, strUserName, bid);
      if(rs.next()){
	numInUnPost = rs.getInt("numInUnPost");
      }
      rs.close();
    }catch(SQLException e){}
    if(numInUnPost != 0) return true;
    else return false;
  }
  
  /**
   * A new entry is inserted only after User.setUserUnPost(strUID) returns true, and each path in
   * that branch closes the User. When an entry already exists, only its manager, reason and time
   * are rewritten, and setUserUnPost is not called.
   */
  public boolean setUnPost(String bid,String strUID,String Uname,String MID,String Mname,String unpostreason,String unposttime){
    User myUser = new User();
    if(!isInUnPost(Uname,bid)){
      SQL = "insert into unpost (bid,UID,Uname,MID,Mname,unpostreason,unposttime) values (?,?,?,?,?,?,?)";
      try{
	if(myUser.setUserUnPost(strUID)){
	  DBSQL.executeUpdate(SQL, bid, strUID, Uname, MID, Mname, unpostreason, unposttime);
	  myUser.close();
	  return true;
	}else{
	  myUser.close();
	  return false;
	}
      }catch(SQLException e){
	myUser.close();
	return false;
      }
    }else{
      SQL = "update unpost set bid=?,MID=?,Mname=?,unpostreason=?,unposttime=? where Uname=? and bid=?";
      try{
	DBSQL.executeUpdate(SQL, bid, MID, Mname, unpostreason, unposttime, Uname, bid);
	return true;
      }catch(SQLException e){
	return false;
      }
    }
  }

  /**
   * Does nothing and returns false when the user has no unpost entry on this board. Otherwise
   * User.setUserPost must return true before the entry is deleted.
   */
  public boolean setUserPost(String Uname,String bid){
    User myUser = new User();
    if(isInUnPost(Uname,bid)){
      SQL = "delete from unpost where Uname=? and bid =?";
      try{
	if(myUser.setUserPost(Uname)){
	  DBSQL.executeUpdate(SQL, Uname, bid);
	  myUser.close();
	  return true;
	}else{
	  myUser.close();
	  return false;
	}
      }catch(SQLException e){
	myUser.close();
	return false;
      }
    }else{
      return false;
    }
  }

  /**
   * The bid argument is matched against the ID column, so it names a single board, not a group.
   */
  public boolean setUpdateGG(String bid,String boardgg){
    SQL = "update boards set boardgg=? where ID=?";
    try{
      DBSQL.executeUpdate(SQL, boardgg, bid);
      return true;
    }catch(SQLException e){
      return false;
    }
  }
  
  /**
   * Releases the DbTrans connection. An SQLException from closing is ignored.
   */
  public void close(){
    try{
      DBSQL.close();
    }catch(SQLException e){}
  }
}
