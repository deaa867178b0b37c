package com.elnetec.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.MonitorHost;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RunQueueMonitorTest {

	private static SshServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		final Path vmstat = Files.createTempFile("vmstat", ".txt");
		// The first data row has 12 in the "r" column, which is where the expected QueueSize of
		// 12.0 comes from.
		Files.write(vmstat, ("procs -----------memory---------- ---swap-- -----io---- -system-- -------cpu-------\n"
				+ " r  b   swpd   free   buff  cache   si   so    bi    bo   in   cs us sy id wa st gu\n"
				+ "12  0      0 23735920  26500 767356    0    0  5176  1292  777 1536 20  5 74  1  0  0\n").getBytes());
		server = SshServer.setUpDefaultServer();
		// Starting fails if another process already holds port 22 on this machine.
		server.setPort(22);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		// Any username passes; only the password "secret" is accepted, so "wrong" in the second
		// test fails authentication.
		server.setPasswordAuthenticator((user, password, session) -> "secret".equals(password));
		// The command text is ignored: every exec runs cat on the temp file.
		server.setCommandFactory((channel, command) -> new ProcessShellFactory("cat " + vmstat, "cat", vmstat.toString()).createShell(channel));
		server.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void setsRunQueueSizeFromVmstat() throws Exception {
		System.setErr(new java.io.PrintStream(System.err));
		// The string is the status code, then the sorted measure map; no message appears between
		// them here.
		assertEquals("Success {RunQueueMonitorMetric/QueueSize=12.0}", MonitorHost.run("host=localhost", "username=tester", "password=secret"));
		System.err.print("");
		assertFalse(System.err.checkError());
	}

	@Test
	public void wrongPasswordIsTargetServiceError() throws Exception {
		String result = MonitorHost.run("host=localhost", "username=tester", "password=wrong");
		// Only the code before the first space is compared, and " {}" means no measure was set.
		assertEquals("ErrorTargetService", result.substring(0, result.indexOf(' ')));
		assertTrue(result.endsWith(" {}"));
	}
}
