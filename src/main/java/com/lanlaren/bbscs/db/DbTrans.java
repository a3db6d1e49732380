/*
 * Wraps a single JDBC connection, opened on first use from the url, user and password in
 * db.properties on the classpath, and opened anew after close. Query methods hand back a live
 * ResultSet that the caller must close; update methods close their statement before returning.
 */
package com.lanlaren.bbscs.db;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

// 数据库连接，设置见 db.properties
public class DbTrans {
	Connection conn = null;

	// 第一次使用（或 close 之后）时打开连接
	private Connection getConnection() throws SQLException {
		if (conn == null || conn.isClosed()) {
			Properties props = new Properties();
			try (InputStream in = DbTrans.class.getResourceAsStream("/db.properties")) {
				props.load(in);
			} catch (IOException e) {
				throw new SQLException("db.properties cannot be read", e);
			}
			conn = DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"),
					props.getProperty("password"));
		}
		return conn;
	}

	// 每次查询用自己的 Statement，结果集关闭时一并关闭；INSERT/UPDATE/DELETE 返回 null
	public ResultSet executeQuery(String sql) throws SQLException {
		Statement stmt = getConnection().createStatement();
		// execute returns true only when the SQL produced rows, which tells getResult whether to
		// return them or to close the statement and return null.
		return getResult(stmt, stmt.execute(sql));
	}

	// 以参数方式传值的查询
	public ResultSet executeQuery(String sql, Object... params) throws SQLException {
		PreparedStatement stmt = prepare(sql, params);
		return getResult(stmt, stmt.execute());
	}

	// 以参数方式传值的 INSERT/UPDATE/DELETE
	public int executeUpdate(String sql, Object... params) throws SQLException {
		try (PreparedStatement stmt = prepare(sql, params)) {
			return stmt.executeUpdate();
		}
	}

	private PreparedStatement prepare(String sql, Object[] params) throws SQLException {
		PreparedStatement stmt = getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			// JDBC numbers parameters from 1, so params[0] binds the first ?.
			stmt.setObject(i + 1, params[i]);
		}
		return stmt;
	}

	private ResultSet getResult(Statement stmt, boolean isQuery) throws SQLException {
		if (!isQuery) {
			stmt.close();
			return null;
		}
		// Closing the returned ResultSet then closes this statement too, but not the shared
		// connection.
		stmt.closeOnCompletion();
		return stmt.getResultSet();
	}

	public int executeUpdate(String sql) throws SQLException {
		try (Statement stmt = getConnection().createStatement()) {
			return stmt.executeUpdate(sql);
		}
	}

	/**
	 * getConnection sees isClosed afterwards and reconnects on the next call.
	 */
	public void close() throws SQLException {
		if (conn != null) {
			conn.close();
		}
	}
}
