package com.quaranix.CDMS.framework;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Helpers shared by the tests: output files, standard error capture, the database.
 */
class TestSupport {

	interface Step {
		void run() throws Exception;
	}

	/** A fresh path under target/test-out; any earlier file there is removed. */
	static String outFile(String name) throws Exception {
		Path path = Paths.get("target", "test-out", name);
		Files.createDirectories(path.getParent());
		Files.deleteIfExists(path);
		return path.toString();
	}

	static String read(String fileName) throws Exception {
		return new String(Files.readAllBytes(Paths.get(fileName)));
	}

	/** Runs the step and returns what it wrote on standard error. */
	static String stderrOf(Step step) throws Exception {
		PrintStream saved = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err, true));
		try {
			step.run();
		} finally {
			System.setErr(saved);
		}
		return err.toString();
	}

	/**
	 * Connects with CDMS_DB_URL, CDMS_DB_USER and CDMS_DB_PASSWORD, as the README says, runs the
	 * statements, loads the metadata and makes the connection the application's.
	 */
	static Connection openDatabase(String metadataFile, String... statements) throws Exception {
		Connection db = DriverManager.getConnection(setting("CDMS_DB_URL", "jdbc:mariadb://localhost:3306/cdms"),
				setting("CDMS_DB_USER", "cdms"), setting("CDMS_DB_PASSWORD", "cdms"));
		for (String sql : statements)
			execute(db, sql);
		CDMSApplication.loadMetadata(metadataFile);
		CDMSApplication.setDBConnection(db);
		return db;
	}

	private static String setting(String name, String defaultValue) {
		String value = System.getenv(name);
		return value == null ? defaultValue : value;
	}

	static void execute(Connection db, String sql, Object... values) throws SQLException {
		try (PreparedStatement stmnt = db.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				stmnt.setObject(i + 1, values[i]);
			stmnt.execute();
		}
	}

	/** The rows of a query, columns joined by " " and rows by "|". */
	static String rows(Connection db, String sql) throws SQLException {
		String text = "";
		try (ResultSet rs = db.createStatement().executeQuery(sql)) {
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				text += text.isEmpty() ? "" : "|";
				for (int i = 1; i <= columns; i++)
					text += (i > 1 ? " " : "") + rs.getString(i);
			}
		}
		return text;
	}
}
