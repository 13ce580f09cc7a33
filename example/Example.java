import com.quaranix.CDMS.framework.Agent;
import com.quaranix.CDMS.framework.AgentFactory;
import com.quaranix.CDMS.framework.Broker;
import com.quaranix.CDMS.framework.CDMSApplication;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Copies a delimited file into a MariaDB table, one broker perform per row, reads the table back,
 * writes it to a fixed-width file and prints that file. Start it with: bash example/run.sh
 */
public class Example {

	private static String setting(String name, String defaultValue) {
		String value = System.getenv(name);
		return value == null ? defaultValue : value;
	}

	public static void main(String[] args) throws Exception {
		CDMSApplication.loadMetadata("example/example.xml");
		Connection db = DriverManager.getConnection(setting("CDMS_DB_URL", "jdbc:mariadb://localhost:3306/cdms"),
				setting("CDMS_DB_USER", "cdms"), setting("CDMS_DB_PASSWORD", "cdms"));
		CDMSApplication.setDBConnection(db);
		try (Statement stmnt = db.createStatement()) {
			stmnt.execute("DROP TABLE IF EXISTS example_people");
			stmnt.execute("CREATE TABLE example_people (id INT, name VARCHAR(20), city VARCHAR(20))");
		}

		// The file into the table, one row per perform
		Agent people = AgentFactory.createAgent("people");
		people.loadData(null);
		Broker toTable = new Broker(people, AgentFactory.createAgent("insert"));
		for (int row = 0; people.getValue("Id", row) != null; row++)
			toTable.perform();

		// The table into a fixed-width file
		Agent table = AgentFactory.createAgent("table");
		table.loadData(null);
		Agent report = AgentFactory.createAgent("report");
		new Broker(table, report).perform();
		report.persist();
		db.close();

		System.out.print(new String(Files.readAllBytes(Paths.get("target/example-report.txt"))));
	}
}
