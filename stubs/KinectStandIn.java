// Stand-in for the Kinect skeleton peer that OxKinex reads (no sensor here). It listens on this
// machine's port 8888 and, to each client, sends the lines of a text file (one joint a line, e.g.
// "<Head> 0.10 0.55 2.00 320 120") over and over, one pass every 100 ms, until the client leaves.
// Usage: java -cp target/classes KinectStandIn skeleton.txt

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class KinectStandIn {
    public static void main(String[] args) throws Exception {
	List<String> lines = Files.readAllLines(Paths.get(args[0]));
	ServerSocket server = new ServerSocket(8888, 50, InetAddress.getLoopbackAddress());
	for (;;) {
	    Socket s = server.accept();
	    new Thread(() -> {
		try (s; PrintStream out = new PrintStream(s.getOutputStream(), true)) {
		    while (!out.checkError()) {
			for (String line : lines) out.print(line + "\n");
			Thread.sleep(100);
		    }
		} catch (Exception e) {
		}
	    }).start();
	}
    }
}
