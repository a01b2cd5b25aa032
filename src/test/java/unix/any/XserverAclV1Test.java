/*
 * Runs XserverAclV1 the way the host does and checks the rows it returns, against Xvfb servers
 * started under the process names X, Xhp and Xsun. Each run() builds a fresh collector, optionally
 * sets DISPLAY_VALUE, and calls executeV2(). It then requires exactly one error-free message for
 * UNIX_XSERVER_ACL_V1 and turns its rows into strings for comparison. Every server a test starts
 * is kept in servers and stopped after that test.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.jac.Message;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Runs the collector as the host does (parameter values through AbstractCollector, then
 * executeV2()) against stand-in X servers: Xvfb started under the process name the collector
 * looks for.
 */
public class XserverAclV1Test {

	/**
	 * Matches element 0 of the data vector as Arrays.toString renders it in rows().
	 */
	private static final String HEADER = "[X_SERVER_RUNNING, ACL_ENABLED, XHOST_FOUND, DISPLAY]";

	private final List<Process> servers = new ArrayList<>();

	@After
	public void stopServers() throws InterruptedException {
		for (Process server : servers) {
			server.destroy();
			// Waiting for each server to exit means the next test's server starts only after the
			// old one is gone.
			server.waitFor();
		}
	}

	@Test
	public void checksTheDefaultDisplayWhenNoUsableValueIsGiven() throws Exception {
		// With -ac the server runs without access control, hence ACL_ENABLED 0 in the expected
		// row.
		startServer("X", ":0", "-listen", "tcp", "-ac");
		assertEquals(Arrays.asList(HEADER, "[1, 0, 1, localhost:0.0]"), rows(run()));
		// A value with no colon is dropped, so the default display is checked just as with no
		// values.
		assertEquals(Arrays.asList(HEADER, "[1, 0, 1, localhost:0.0]"), rows(run("nocolon")));
	}

	@Test
	public void checksTheGivenDisplaysAndDropsBadValues() throws Exception {
		startServer("X", ":3");
		// Only ":3" is kept; this server runs without -ac, so ACL_ENABLED is 1 and DISPLAY is
		// reported as given.
		assertEquals(Arrays.asList(HEADER, "[1, 1, 1, :3]"), rows(run(":3", "nocolon", "")));
	}

	@Test
	public void reportsOnlyThatNoServerRuns() throws Exception {
		// With no server running, only X_SERVER_RUNNING is filled.
		assertEquals(Arrays.asList(HEADER, "[0, null, null, null]"), rows(run()));
	}

	@Test
	public void looksForTheServerNameOfThePlatform() throws Exception {
		// the servers start first: the JDK reads os.name once, when it first starts a process
		String osName = System.getProperty("os.name");
		// The finally block restores os.name so later tests see the real platform.
		try {
			startServer("Xhp", ":0", "-listen", "tcp", "-ac");
			System.setProperty("os.name", "HP-UX");
			// Row 1 is the first data row after the header, and its first cell is a Short.
			assertEquals((short) 1, ((Object[]) run().get(1))[0]);
			// Stopping and clearing here frees display :0 for Xsun and keeps @After from stopping
			// this server again.
			stopServers();
			servers.clear();

			startServer("Xsun", ":0", "-listen", "tcp", "-ac");
			System.setProperty("os.name", "SunOS");
			// this machine has no /usr/X/bin/xhost, so no display can be checked
			assertEquals(Arrays.asList(HEADER, "[1, null, 0, null]"), rows(run()));
			assertEquals(Arrays.asList(HEADER, "[1, null, 0, null]"), rows(run(":0")));
		} finally {
			System.setProperty("os.name", osName);
		}
	}

	@Test
	public void triesTheLocalDisplaysOfXauthWhenTheDefaultDisplayTimesOut() throws Exception {
		String xauthority = System.getenv("XAUTHORITY");
		// The test deletes this file, so it must be one that belongs to the build.
		assertNotNull("the build points XAUTHORITY at a file of its own", xauthority);
		new File(xauthority).delete();
		xauth("add", ":5", ".", "0123456789abcdef0123456789abcdef");
		// This entry belongs to another host; the expected row shows that only the local :5 is
		// tried.
		xauth("add", "otherhost/unix:7", ".", "0123456789abcdef0123456789abcdef");
		startServer("X", ":5", "-listen", "tcp");
		// localhost:0.0 is this listener, which takes the connection and never answers
		try (ServerSocket silent = new ServerSocket(6000, 5, InetAddress.getByName("127.0.0.1"))) {
			assertEquals(Arrays.asList(HEADER, "[1, 1, 1, localhost:5]"), rows(run()));
		}
	}

	private Vector run(String... displayValues) {
		XserverAclV1 collector = new XserverAclV1();
		if (displayValues.length > 0) {
			// With no values, DISPLAY_VALUE is never set at all, which differs from setting it to
			// an empty list.
			collector.setParameterValues("DISPLAY_VALUE", new Vector<>(Arrays.asList(displayValues)));
		}
		Message[] messages = collector.executeV2();
		assertEquals(1, messages.length);
		assertNull(messages[0].getError());
		assertEquals("UNIX_XSERVER_ACL_V1", messages[0].getTableName());
		return messages[0].getDataVector();
	}

	private static List<String> rows(Vector data) {
		List<String> rows = new ArrayList<>();
		for (Object row : data) {
			rows.add(Arrays.toString((Object[]) row));
		}
		return rows;
	}

	/** Starts Xvfb under the given process name on the display that args[0] names. */
	private void startServer(String name, String... args) throws Exception {
		// The symlink's file name becomes the process name that the collector searches for.
		Path link = Paths.get("target", "xbin", name).toAbsolutePath();
		Files.createDirectories(link.getParent());
		// NOFOLLOW_LINKS finds a link left by an earlier run even if the link is broken.
		if (!Files.exists(link, LinkOption.NOFOLLOW_LINKS)) {
			Files.createSymbolicLink(link, Paths.get("/usr/bin/Xvfb"));
		}
		List<String> command = new ArrayList<>(Arrays.asList(args));
		command.add(0, link.toString());
		servers.add(new ProcessBuilder(command).redirectErrorStream(true)
			.redirectOutput(Redirect.appendTo(new File("target/xvfb.log"))).start());
		// For ":3" this polls /tmp/.X11-unix/X3 for up to 100 × 100 ms = 10 s, and returns even if
		// the socket never appears.
		File socket = new File("/tmp/.X11-unix/X" + args[0].substring(1));
		for (int i = 0; i < 100 && !socket.exists(); i++) {
			Thread.sleep(100);
		}
	}

	private static void xauth(String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(args));
		command.add(0, "xauth");
		// The command's output goes to this process's output, and xauth must exit with status 0.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}
}
