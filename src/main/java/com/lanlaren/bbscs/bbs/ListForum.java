/*
 * Renders lists of forum posts as HTML table markup from JDBC result sets that the caller
 * supplies. Each of the four public list methods writes a header row and then walks its result set
 * once, to the end, adding one striped row per post. It then closes the result set and appends the
 * closing table tag. Database text passes through myDoText.iso2gb and then escapeHtml before it is
 * inserted, and timestamps pass through myDoDate.fotmatDate6. The DbTrans made by the constructor
 * is released only through close().
 */
package com.lanlaren.bbscs.bbs;

import com.lanlaren.bbscs.db.DbTrans;
import com.lanlaren.bbscs.txthtml.DoDate;
import com.lanlaren.bbscs.txthtml.DoText;

import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ListForum{
	String SQL = "";
	/**
	 * Owned by this instance and released in close(); the list methods read only the ResultSet
	 * passed to them.
	 */
	DbTrans DBSQL;
	DoText myDoText;
	DoDate myDoDate;
	ResultSet rs = null;
	/**
	 * Builds the helpers that every list method uses, so call close() once the instance is no
	 * longer needed.
	 */
	public ListForum(){
		DBSQL = new DbTrans();
		myDoText = new DoText();
		myDoDate = new DoDate();
	}
	/**
	 * Builds the normal board listing whose titles link to showdoc.jsp. The cursor must sit before
	 * the first row for every row to appear, and the result set cannot be read again afterwards
	 * because this method closes it.
	 */
	public String getListForum(ResultSet rsListForum,String tablemaincolor,String tabletintcolor,String tabledarkcolor,String bid,String pages){
		String strListForum = "";
		String tablecolor = "";
		// The three colour arguments go into bgcolor attributes as given, so callers pass plain
		// colour values.
		strListForum +="<table width=98% border=0 align=center cellpadding=1 cellspacing=1 style=\"table-layout:fixed;word-break:break-all\">\n<tr bgcolor="+tablemaincolor+">";
		strListForum += "<td width=5%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>回复</span></font></div>\n";
		strListForum += "</td>\n<td width=7%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>表情</span></font></div>\n";
		strListForum += "</td>\n<td width=55%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>题目</span></font></div>\n";
		strListForum += "</td>\n<td width=20%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>发表人</span></font></div>\n";
		strListForum += "</td>\n<td width=11%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>时间</span></font></div>\n";
		strListForum += "</td>\n</tr>\n";
		// i holds the row parity: the first row gives 1 % 2 = 1 (tint), then i++ makes 2, the next
		// row gives 2 % 2 = 0 (dark), then i++ makes 1 again, so rows alternate tint, dark, tint.
		int i = 1,m=2;
		try{
		while (rsListForum.next()){
			i = i % m;
			if (i==1){
				tablecolor=tabletintcolor;
			}else{
				tablecolor=tabledarkcolor;
			}			
			strListForum += "<tr bgcolor="+ tablecolor +">\n";
			strListForum += "<td width=5%><CENTER><span class=bt>";
			// A post with no replies shows its artsize value; one with re = 3 shows "[+3]" in red
			// instead.
			if (rsListForum.getInt("re")==0){			
			    strListForum += rsListForum.getString("artsize"); 
			}else{
			    strListForum += "<font color=#ff0000>[+"+rsListForum.getInt("re")+"]<font>"; 
			}
			strListForum += "</span></CENTER></td>\n";
			// The bq number picks the image file, so bq = 7 loads images/7.gif.
			strListForum += "<td width=7%>&nbsp;<img src='images/"+rsListForum.getInt("bq")+".gif'>";
			// Posts with cannotdel equal to 1 get an extra "M" marker beside the icon; any other
			// value adds nothing.
			if (rsListForum.getInt("cannotdel")==1) strListForum += "<font color=#8f0000>&nbsp;M</font>";
			strListForum += "</td>\n";
			// bid and pages come from the caller and sit inside a single-quoted attribute, so
			// escapeHtml turns ' into &#39; to keep the quote closed. The tooltip puts last
			// replier, last reply time and clicks on separate lines through literal newlines. A
			// null bid or pages would appear as the text "null".
			strListForum += "<td width=55%><a href='showdoc.jsp?bid="+escapeHtml(bid)+"&recid="+rsListForum.getInt("id")+"&pages="+escapeHtml(pages)+"' title ='最后回复人："+ escapeHtml(myDoText.iso2gb(rsListForum.getString("lastname"))) +"\n最后回复时间："+ myDoDate.fotmatDate6(rsListForum.getTimestamp("lasttime")) +"\n点击："+ rsListForum.getInt("click") +"'>"+escapeHtml(myDoText.iso2gb(rsListForum.getString("title")));
			// The picture marker goes inside the link, after the title text.
			if (rsListForum.getInt("havepic") !=0) strListForum += "[图]";
			strListForum += "</a>";
			// The jd marker is written after </a>, so it is not part of the clickable title.
			if (rsListForum.getInt("jd") !=0) strListForum += "<font color=#FF0000><span class=bt>荐</span></font>";
			strListForum += "</td>\n";
			// Both nickname and name are escaped, and the profile link uses the numeric UID
			// column.
			strListForum += "<td ALIGN=left nowrap><span class=bt><a href='userinfo.jsp?UID="+ rsListForum.getInt("UID") +"'>"+escapeHtml(myDoText.iso2gb(rsListForum.getString("nickname"))) + " <font color=#666666>["+  escapeHtml(myDoText.iso2gb(rsListForum.getString("name"))) +"]</font></a></span></td>\n";
			strListForum += "<td width=11%><CENTER><span class=bt>";
			strListForum += myDoDate.fotmatDate6(rsListForum.getTimestamp("time"));
			strListForum += "</span></CENTER></td></tr>\n";
			i++;
		}
		// This close is skipped if a column read throws partway through.
		rsListForum.close();
		}catch (SQLException e) {
		}		
		// Reached even after an SQLException, so the caller gets the rows built before the failure
		// followed by a closed table.
		strListForum +="</table>";
		return strListForum;
	}
	/**
	 * Same layout as getListForum, used for search results: titles link to readsc.jsp and carry
	 * tj, zhuti and search=1, so the reader can return to the same search. The tooltip shows only
	 * the click count.
	 */
	public String getListForumS(ResultSet rsListForum,String tablemaincolor,String tabletintcolor,String tabledarkcolor,String bid,String pages,String tj,String zhuti){
		String strListForum = "";
		String tablecolor = "";
		strListForum +="<table width=98% border=0 align=center cellpadding=1 cellspacing=1 style=\"table-layout:fixed;word-break:break-all\">\n<tr bgcolor="+tablemaincolor+">";
		strListForum += "<td width=5%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>回复</span></font></div>\n";
		strListForum += "</td>\n<td width=7%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>表情</span></font></div>\n";
		strListForum += "</td>\n<td width=55%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>题目</span></font></div>\n";
		strListForum += "</td>\n<td width=20%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>发表人</span></font></div>\n";
		strListForum += "</td>\n<td width=11%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>时间</span></font></div>\n";
		strListForum += "</td>\n</tr>\n";
		int i = 1,m=2;
		try{
		while (rsListForum.next()){
			i = i % m;
			if (i==1){
				tablecolor=tabletintcolor;
			}else{
				tablecolor=tabledarkcolor;
			}			
			strListForum += "<tr bgcolor="+ tablecolor +">\n";
			strListForum += "<td width=5%><CENTER><span class=bt>";
			if (rsListForum.getInt("re")==0){			
			    strListForum += rsListForum.getString("artsize"); 
			}else{
			    strListForum += "<font color=#ff0000>[+"+rsListForum.getInt("re")+"]<font>"; 
			}
			strListForum += "</span></CENTER></td>\n";
			strListForum += "<td width=7%>&nbsp;<img src='images/"+rsListForum.getInt("bq")+".gif'>";
			if (rsListForum.getInt("cannotdel")==1) strListForum += "<font color=#8f0000>&nbsp;M</font>";
			strListForum += "</td>\n";
			// zhuti is converted with iso2gb and then URL-encoded, not HTML-escaped, because it
			// forms a query value. The one-argument URLEncoder.encode uses the platform default
			// charset. Here recid comes from the id column.
			strListForum += "<td width=55%><a href='readsc.jsp?bid="+escapeHtml(bid)+"&recid="+rsListForum.getInt("id")+"&pages="+escapeHtml(pages)+"&tj="+escapeHtml(tj)+"&zhuti="+URLEncoder.encode(myDoText.iso2gb(zhuti))+"&search=1' title ='点击："+ rsListForum.getInt("click") +"'>"+escapeHtml(myDoText.iso2gb(rsListForum.getString("title")));
			if (rsListForum.getInt("havepic") !=0) strListForum += "[图]";
			strListForum += "</a>";
			if (rsListForum.getInt("jd") !=0) strListForum += "<font color=#FF0000><span class=bt>荐</span></font>";
			strListForum += "</td>\n";
			strListForum += "<td ALIGN=left nowrap><span class=bt><a href='userinfo.jsp?UID="+ rsListForum.getInt("UID") +"'>"+escapeHtml(myDoText.iso2gb(rsListForum.getString("nickname"))) + " <font color=#666666>["+  escapeHtml(myDoText.iso2gb(rsListForum.getString("name"))) +"]</font></a></span></td>\n";
			strListForum += "<td width=11%><CENTER><span class=bt>";
			strListForum += myDoDate.fotmatDate6(rsListForum.getTimestamp("time"));
			strListForum += "</span></CENTER></td></tr>\n";
			i++;
		}
		rsListForum.close();
		}catch (SQLException e) {
		}		
		strListForum +="</table>";
		return strListForum;
	}
	/**
	 * Management view: the first column always shows artsize, and the second holds a delforum
	 * checkbox for each post, so a submitted form lists the chosen ids.
	 */
	public String getListManageForum(ResultSet rsListForum,String tablemaincolor,String tabletintcolor,String tabledarkcolor,String bid,String pages){
		String strListForum = "";
		String tablecolor = "";
		strListForum +="<table width=98% border=0 align=center cellpadding=1 cellspacing=1 style=\"table-layout:fixed;word-break:break-all\">\n<tr bgcolor="+tablemaincolor+">";
		strListForum += "<td width=5%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>字数</span></font></div>\n";
		strListForum += "</td>\n<td width=7%>\n";
		strListForum += "<div align=center><font color=#FF0000><span class=bt>删除</span></font></div>\n";
		strListForum += "</td>\n<td width=55%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>题目</span></font></div>\n";
		strListForum += "</td>\n<td width=20%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>发表人</span></font></div>\n";
		strListForum += "</td>\n<td width=11%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>时间</span></font></div>\n";
		strListForum += "</td>\n</tr>\n";
		int i = 1,m=2;
		try{
		while (rsListForum.next()){
			i = i % m;
			if (i==1){
				tablecolor=tabletintcolor;
			}else{
				tablecolor=tabledarkcolor;
			}			
			strListForum += "<tr bgcolor="+ tablecolor +">\n";
			strListForum += "<td width=5%><CENTER><span class=bt>";
			// Unlike the public listings, the reply count is never shown here.
			strListForum += rsListForum.getString("artsize"); 
			strListForum += "</span></CENTER></td>\n";
			// The checkbox value is the id column, while the title link below uses id2 for recid.
			strListForum += "<td width=7%>&nbsp;<INPUT TYPE=checkbox NAME=delforum value='"+rsListForum.getInt("id")+"'>";
			if (rsListForum.getInt("cannotdel")==1) strListForum += "<font color=#8f0000>&nbsp;M</font>";
			strListForum += "</td>\n";
			// The tooltip here holds only the click count, with no last-reply details.
			strListForum += "<td width=55%><a href='showdoc.jsp?bid="+escapeHtml(bid)+"&recid="+rsListForum.getInt("id2")+"&pages="+escapeHtml(pages)+"' title ='点击："+ rsListForum.getInt("click") +"'>"+escapeHtml(myDoText.iso2gb(rsListForum.getString("title")));
			if (rsListForum.getInt("havepic") !=0) strListForum += "[图]";
			strListForum += "</a>";
			if (rsListForum.getInt("jd") !=0) strListForum += "<font color=#FF0000><span class=bt>荐</span></font>";
			strListForum += "</td>\n";
			strListForum += "<td ALIGN=left nowrap><span class=bt><a href='userinfo.jsp?UID="+ rsListForum.getInt("UID") +"'>"+escapeHtml(myDoText.iso2gb(rsListForum.getString("nickname"))) + " <font color=#666666>["+  escapeHtml(myDoText.iso2gb(rsListForum.getString("name"))) +"]</font></a></span></td>\n";
			strListForum += "<td width=11%><CENTER><span class=bt>";
			strListForum += myDoDate.fotmatDate6(rsListForum.getTimestamp("time"));
			strListForum += "</span></CENTER></td></tr>\n";
			i++;
		}
		rsListForum.close();
		}catch (SQLException e) {
		}		
		strListForum +="</table>";
		return strListForum;
	}
	/**
	 * Waste box view with an extra column for the user who deleted each post. isBoardsMaster and
	 * strUserName decide which delwaste checkboxes can be ticked. Titles link to readwaste.jsp
	 * using id2.
	 */
	public String getListWasteBox(ResultSet rsListForum,String tablemaincolor,String tabletintcolor,String tabledarkcolor,String bid,String pages,String strUserName,boolean isBoardsMaster){
		String strListForum = "";
		String tablecolor = "";
		strListForum +="<table width=98% border=0 align=center cellpadding=1 cellspacing=1 style=\"table-layout:fixed;word-break:break-all\">\n<tr bgcolor="+tablemaincolor+">";
		strListForum += "<td width=5%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>字数</span></font></div>\n";
		strListForum += "</td>\n<td width=7%>\n";
		strListForum += "<div align=center><font color=#FF0000><span class=bt>删除</span></font></div>\n";
		strListForum += "</td>\n<td width=50%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>题目</span></font></div>\n";
		strListForum += "</td>\n<td width=12%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>作者</span></font></div>\n";
		strListForum += "</td>\n<td width=12%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>操作人</span></font></div>\n";
		strListForum += "</td>\n<td width=12%>\n";
		strListForum += "<div align=center><font color=#FFFFFF><span class=bt>时间</span></font></div>\n";
		strListForum += "</td>\n</tr>\n";
		int i = 1,m=2;
		try{
		while (rsListForum.next()){
			i = i % m;
			if (i==1){
				tablecolor=tabletintcolor;
			}else{
				tablecolor=tabledarkcolor;
			}			
			strListForum += "<tr bgcolor="+ tablecolor +">\n";
			strListForum += "<td width=5%><CENTER><span class=bt>";
			strListForum += rsListForum.getString("artsize"); 
			strListForum += "</span></CENTER></td>\n";
			// The closing ">" is left off here, so that "disabled" can be added to the tag before
			// it is closed.
			strListForum += "<td width=7%>&nbsp;<INPUT TYPE=checkbox NAME=delwaste value='"+rsListForum.getInt("id")+"'";			
			// only board masters or the user who deleted the post may select it
			if (!isBoardsMaster && !rsListForum.getString("delusername").equals(strUserName)) {
				strListForum += "disabled";
			}
			strListForum += ">";
			if (rsListForum.getInt("cannotdel")==1) strListForum += "<font color=#8f0000>&nbsp;M</font>";
			strListForum += "</td>\n";
			strListForum += "<td width=50%><a href='readwaste.jsp?bid="+escapeHtml(bid)+"&recid="+rsListForum.getInt("id2")+"&pages="+escapeHtml(pages)+"' title ='点击："+ rsListForum.getInt("click") +"'>"+escapeHtml(myDoText.iso2gb(rsListForum.getString("title")));
			if (rsListForum.getInt("havepic") !=0) strListForum += "[图]";
			strListForum += "</a>";
			if (rsListForum.getInt("jd") !=0) strListForum += "<font color=#FF0000><span class=bt>荐</span></font>";
			strListForum += "</td>\n";
			strListForum += "<td ALIGN=left nowrap><span class=bt><a href='userinfo.jsp?UID="+ rsListForum.getInt("UID") +"'>"+escapeHtml(myDoText.iso2gb(rsListForum.getString("nickname"))) + " <font color=#666666>["+  escapeHtml(myDoText.iso2gb(rsListForum.getString("name"))) +"]</font></a></span></td>\n";
			strListForum += "<td width=12%>\n";
			// The deleter's profile link uses deluserID, while the displayed name comes from
			// delusername.
			strListForum += "<div align=center><span class=bt><a href='userinfo.jsp?UID="+rsListForum.getInt("deluserID")+"'>"+escapeHtml(myDoText.iso2gb(rsListForum.getString("delusername"))) + "</a></span></div>\n";
			strListForum += "<td width=11%><CENTER><span class=bt>";
			strListForum += myDoDate.fotmatDate6(rsListForum.getTimestamp("time"));
			strListForum += "</span></CENTER></td></tr>\n";
			i++;
		}
		rsListForum.close();
		}catch (SQLException e) {
		}		
		strListForum +="</table>";
		return strListForum;
	}

	/**
	 * Replaces the five characters that are special in HTML text and quoted attributes with
	 * entities, and copies all other characters unchanged; for example, a<b becomes a&lt;b.
	 */
	private static String escapeHtml(String s){
		// null comes back unchanged, and string concatenation then writes it as the text "null".
		if (s == null) return s;
		StringBuffer sb = new StringBuffer(s.length());
		for (int k = 0; k < s.length(); k++){
			char c = s.charAt(k);
			switch (c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Releases the DbTrans held by this instance; an SQLException during close is swallowed, so
	 * this method never throws it.
	 */
	public void close(){
		try {
			DBSQL.close();
		} catch (SQLException e) {}
	}
}
