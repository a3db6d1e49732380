/*
 * Stores, reads and renders up to three named signatures per user, kept in one row of the sign
 * table keyed by UID. setUserSign loads that row into six fields, which the getters then return,
 * while setSignOK encodes new values and either updates or inserts the row. getShowSign and
 * getPostUserSign query the row again into locals, so they neither need nor change the fields.
 * Every method shares one DbTrans, the SQL string and rs, and close() releases the DbTrans when
 * the object is done.
 */
package com.lanlaren.bbscs.user;

import com.lanlaren.bbscs.db.DbTrans;
import com.lanlaren.bbscs.txthtml.DoText;

import java.sql.ResultSet;
import java.sql.SQLException;

public class UserSign
{
	String SQL="";
 	/**
 	 * Created in the constructor and reused by every query method; only close() releases it.
 	 */
 	DbTrans DBSQL;
 	DoText myDoText;
	/**
	 * Overwritten by each query method, so a UserSign instance handles one call at a time.
	 */
	ResultSet rs=null;
	
	/**
	 * These six stay empty strings until setUserSign finds a row, and become null where a column
	 * holds SQL NULL.
	 */
	private String sign_name1="";
	private String sign_detail1="";
	private String sign_name2="";
	private String sign_detail2="";
	private String sign_name3="";
	private String sign_detail3="";

	public UserSign()
	{
		DBSQL= new DbTrans();
		myDoText=new DoText();
	}

	//读取 User_ID 用户的个性签名
	public void setUserSign(String strUserID)
	{
		SQL="select * from sign where UID='"+myDoText.addSlashes(strUserID)+"'";
		// Any SQLException is swallowed, so a failure partway through the read leaves some fields
		// new and others from before.
		try {
			rs = DBSQL.executeQuery(SQL);
			// With no matching row the fields keep their earlier values, including values from a
			// previous user read by this instance.
			if(rs.next())
			{
				sign_name1 = rs.getString("sign_name1");
				sign_detail1 = rs.getString("sign_detail1");
				// Detail text is saved through addBr in setSignOK, and delBr is applied on reading
				// it back here.
				sign_detail1 = myDoText.delBr(sign_detail1);
				sign_name2 = rs.getString("sign_name2");
				sign_detail2 = rs.getString("sign_detail2");
				sign_detail2 = myDoText.delBr(sign_detail2);
				sign_name3 = rs.getString("sign_name3");
				sign_detail3 = rs.getString("sign_detail3");
				sign_detail3 = myDoText.delBr(sign_detail3);
			}
			rs.close();
		} catch (SQLException e) {
		}	
	}
	
	public String getSignName1(){
		return sign_name1;
	}
	public String getSignDetail1(){
		return sign_detail1;
	}
	public String getSignName2(){
		return sign_name2;
	}
	public String getSignDetail2(){
		return sign_detail2;
	}
	public String getSignName3(){
		return sign_name3;
	}
	public String getSignDetail3(){
		return sign_detail3;
	}
	public boolean setSignOK(String strUserID,String strSignName1,String strSignDetail1,String strSignName2,String strSignDetail2,String strSignName3,String strSignDetail3)
	{
		// Names go through htmlEncode and details through ScriptEncode then addBr, with addSlashes
		// applied to each before it is concatenated into SQL.
		strUserID = myDoText.addSlashes(strUserID);
		strSignName1 = myDoText.addSlashes(myDoText.htmlEncode(strSignName1));
		strSignDetail1 = myDoText.addBr(myDoText.addSlashes(myDoText.ScriptEncode(strSignDetail1)));
		strSignName2 = myDoText.addSlashes(myDoText.htmlEncode(strSignName2));
		strSignDetail2 = myDoText.addBr(myDoText.addSlashes(myDoText.ScriptEncode(strSignDetail2)));		
		strSignName3 = myDoText.addSlashes(myDoText.htmlEncode(strSignName3));
		strSignDetail3 = myDoText.addBr(myDoText.addSlashes(myDoText.ScriptEncode(strSignDetail3)));
		
		// Stays 0 if the count query returns no row, which leads to an insert.
		int mesign=0;
		SQL="select count(*) as mesign from sign where UID='"+strUserID+"'";
		try {
			rs = DBSQL.executeQuery(SQL);
			if(rs.next())
			{
				mesign=rs.getInt("mesign");
			}
			rs.close();
		} catch (SQLException e) {
			return false;
		}
		// Only a count of exactly 1 updates; a count of 0, and also of 2 or more, takes the insert
		// branch.
		if(mesign==1)
		{//修改
			SQL=new StringBuffer("update sign set ")
				.append("sign_name1='"+strSignName1+"',")
				.append("sign_detail1='"+strSignDetail1+"',")
				.append("sign_name2='"+strSignName2+"',")
				.append("sign_detail2='"+strSignDetail2+"',")
				.append("sign_name3='"+strSignName3+"',")
				.append("sign_detail3='"+strSignDetail3+"' ")
				.append("where UID='"+strUserID+"'").toString();
		}
		else
		{//查不到，则加入
			SQL=new StringBuffer("insert into sign ")
					.append("(UID,sign_name1,sign_detail1,sign_name2,sign_detail2,sign_name3,sign_detail3) values ")
					.append("('"+strUserID+"','"+strSignName1+"','"+strSignDetail1+"','"+strSignName2+"','"+strSignDetail2+"','"+strSignName3+"','"+strSignDetail3+"')")
					.toString();			
		}
		// Success means only that executeUpdate threw nothing; the number of affected rows is not
		// checked.
		try {
			DBSQL.executeUpdate(SQL);
		} catch (SQLException e) {
			return false;
		}
		return true;
	}
	public String getShowSign(String strUserID)
	{
		String strShowSign="";
		// These locals shadow the fields, so this method leaves the loaded signature untouched.
		String sign_name1="";
		String sign_detail1="";
		String sign_name2="";
		String sign_detail2="";
		String sign_name3="";
		String sign_detail3="";
		SQL="select * from sign where UID='"+myDoText.addSlashes(strUserID)+"'";
		try {
			rs = DBSQL.executeQuery(SQL);
			if(rs.next())
			{
				sign_name1 = rs.getString("sign_name1");
				sign_detail1 = rs.getString("sign_detail1");
				sign_name2 = rs.getString("sign_name2");
				sign_detail2 = rs.getString("sign_detail2");
				sign_name3 = rs.getString("sign_name3");
				sign_detail3 = rs.getString("sign_detail3");			
			}
			rs.close();			
			// A slot gets a radio button only if both its name and detail are non-empty, e.g.
			// name1 "A" with detail1 "" adds nothing; values 1 to 3 match the sign argument of
			// getPostUserSign.
			if(!(sign_name1==null || sign_name1.length()<=0 || sign_detail1==null || sign_detail1.length()<=0)){
				strShowSign += ("<input type='radio' name='sign' value='1'>"+myDoText.iso2gb(sign_name1)+" ");
			}
			if(!(sign_name2==null || sign_name2.length()<=0 || sign_detail2==null || sign_detail2.length()<=0)){
				strShowSign += ("<input type='radio' name='sign' value='2'>"+myDoText.iso2gb(sign_name2)+" ");
			}
			if(!(sign_name3==null || sign_name3.length()<=0 || sign_detail3==null || sign_detail3.length()<=0)){
				strShowSign += ("<input type='radio' name='sign' value='3'>"+myDoText.iso2gb(sign_name3)+" ");
			}
		} catch (SQLException e) {
		}
		
		return strShowSign;
	}
	public String getPostUserSign(String strUserID,String sign)
	{//sign  = 1 2 3
		// sign must be non-null because equals is called on it; any value other than "1", "2" or
		// "3" returns "".
		String sign_detail="";
		String sign_name1="";
		String sign_detail1="";
		String sign_name2="";
		String sign_detail2="";
		String sign_name3="";
		String sign_detail3="";
		SQL="select * from sign where UID='"+myDoText.addSlashes(strUserID)+"'";
		try {
			rs = DBSQL.executeQuery(SQL);
			if(rs.next())
			{
				sign_name1 = rs.getString("sign_name1");
				sign_detail1 = rs.getString("sign_detail1");
				sign_name2 = rs.getString("sign_name2");
				sign_detail2 = rs.getString("sign_detail2");
				sign_name3 = rs.getString("sign_name3");
				sign_detail3 = rs.getString("sign_detail3");			
			}
			rs.close();			
			if(sign.equals("1")) sign_detail=sign_detail1;
			if(sign.equals("2")) sign_detail=sign_detail2;
			if(sign.equals("3")) sign_detail=sign_detail3;			
		} catch (SQLException e) {
		}
		// Returns the detail as stored, without the delBr step that setUserSign applies.
		return sign_detail;
	}
	
	public void close()
	{
		// Errors while closing are ignored.
		try {
			DBSQL.close();
		} catch (SQLException e) {
		}
	}
}
