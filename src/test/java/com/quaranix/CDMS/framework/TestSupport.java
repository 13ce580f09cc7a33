package com.quaranix.CDMS.framework;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Helpers shared by the tests: output files, standard error capture.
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
}
