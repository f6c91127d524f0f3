/*
 * Drives SqliteDatabase in its required call order: open, prepare, add parameters by position,
 * execute, then step with next and read zero-based columns; an update leaves no result set to
 * read.
 */
package LannoRo;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.SQLException;

import org.junit.Test;

public class SqliteDatabaseTest {
	@Test
	public void roundTripOnAFile() throws Exception {
		File file = File.createTempFile("sqlite", ".db");
		file.deleteOnExit();
		SqliteDatabase db = new SqliteDatabase(file.getPath());
		assertTrue(db.isClosed());
		db.open();
		db.prepare("CREATE TABLE t (name TEXT, qty INTEGER, price REAL)");
		db.executeUpdate();
		db.prepare("INSERT INTO t VALUES (?, ?, ?)");
		db.addParameter("pen");
		db.addParameter(3);
		db.addParameter(1.5);
		db.executeUpdate();
		// The prepared INSERT is reused: three more parameters after an execute make a second row,
		// and a null parameter is stored as NULL, which getObject reads back as null.
		assertEquals(1, db.getUpdateCount());
		db.addParameter("ink");
		db.addParameter(null);
		db.addParameter(2.25);
		db.executeUpdate();
		assertFalse(db.next());
		db.prepare("SELECT name, qty, price FROM t WHERE price > ? ORDER BY name");
		db.addParameter(1.0);
		db.executeQuery();
		assertEquals(3, db.getColumnCount());
		assertEquals("qty", db.getColumnName(1));
		// Both rows pass price > 1.0 (2.25 and 1.5), and ORDER BY name puts ink before pen.
		assertTrue(db.next());
		assertEquals("ink", db.getString(0));
		assertNull(db.getObject(1));
		assertEquals(2.25, db.getDouble(2), 0);
		assertTrue(db.next());
		assertEquals(3, db.getInt(1));
		assertFalse(db.next());
		db.close();
		assertTrue(db.isClosed());
	}

	@Test(expected = SQLException.class)
	public void noResultSetAfterAnUpdate() throws Exception {
		SqliteDatabase db = new SqliteDatabase(File.createTempFile("sqlite", ".db").getPath());
		db.open();
		db.prepare("CREATE TABLE t (x)");
		db.executeUpdate();
		db.getString(0);
	}
}
