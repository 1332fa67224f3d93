/*
 * Starts the log server in its own JVM, writes a program through LoggedFileOutputStream, then
 * checks that the server's log file receives it with a file header.
 */
package belvivik;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belvivik.server.Client;

/** The log server on a free loopback port, fed by the log stream the editor's run writes. */
public class LogTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 30000)
    public void serverLogsWhatTheClientSends() throws Exception {
	int port;
	// Binding port 0 picks a free port, closed again before the server claims it.
	try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
	Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					    System.getProperty("java.class.path"), "belvivik.server.Server", "" + port)
	    .directory(tmp.getRoot()).inheritIO().start();
	File log = new File(tmp.getRoot(), "logs/tester__.txt");
	try {
	    // Polls until the server accepts connections, failing after about ten seconds.
	    for (int i = 0; ; i++) {
		try { new Socket("127.0.0.1", port).close(); break; }
		catch (Exception e) { assertTrue(i < 100); Thread.sleep(100); }
	    }
	    Client.instance = new Client();
	    Client.instance.setSpec("tester@127.0.0.1:" + port);
	    try (OutputStream o = new LoggedFileOutputStream("prog.dtl")) {
		o.write("かめ＝タートル！作る。\n".getBytes("UTF-8"));
	    }
	    // Polls the log until the written line arrives, failing after about ten seconds.
	    for (int i = 0; !(log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8").endsWith("作る。\n")); i++) {
		assertTrue(i < 100);
		Thread.sleep(100);
	    }
	} finally {
	    Client.instance.close();
	    // A fresh client is left behind so later tests do not reuse the closed one.
	    Client.instance = new Client();
	    server.destroy();
	}
	String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
	assertTrue(text.contains("FILE: prog.dtl\nTIME: "));
	// The local log file must end with what the server recorded.
	assertTrue(new String(Files.readAllBytes(LoggedFileOutputStream.logFile.toPath()), "UTF-8").endsWith(text));
    }
}
