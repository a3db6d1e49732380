package com.lanlaren.bbscs.txthtml;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

// 文本转换：GB 与 ISO-8859-1 之间的编码，以及 SQL、HTML 用的转义
public class DoText {
	static final Charset GBK = Charset.forName("GBK");

	// 容器按 ISO-8859-1 读入的 GB 字节还原为中文
	public String iso2gb(String s) {
		if (s == null) {
			return "";
		}
		return new String(s.getBytes(StandardCharsets.ISO_8859_1), GBK);
	}

	// 中文转为容器读入时的 ISO-8859-1 形式
	public String gb2iso(String s) {
		if (s == null) {
			return "";
		}
		return new String(s.getBytes(GBK), StandardCharsets.ISO_8859_1);
	}

	// 在 \ ' " 前加反斜杠
	public String addSlashes(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}

	public String htmlEncode(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// 只屏蔽 script 标签，其余 HTML 保留
	public String ScriptEncode(String s) {
		return s.replaceAll("(?i)<(/?script)", "&lt;$1");
	}

	public String addBr(String s) {
		return s.replace("\r\n", "<br>").replace("\n", "<br>");
	}

	public String delBr(String s) {
		return s.replace("<br>", "\n");
	}
}
