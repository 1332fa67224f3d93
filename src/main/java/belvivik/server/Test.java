/*
 * Acts as a manual client for localhost:4080. It sends an 8-byte time-based ID built the same way
 * as in Client.getID, then one line of text, waits a second and disconnects.
 */
package belvivik.server;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

public class Test {
	public static void main(String[] args) throws IOException,
			InterruptedException {
		Socket s = new Socket("localhost", 4080);

		PrintStream p = new PrintStream(s.getOutputStream());
		long idl = System.currentTimeMillis();
		byte[] id = new byte[8];
		System.out.println(idl);
		for (int i = 0; i < id.length; i++) {
			id[i] = (byte) (idl & 0xff);
			idl /= 256L;
		}
		p.write(id);
		p.println("てす\n");

		System.out.println("Waintt..");
		Thread.sleep(1000);
		System.out.println("END");

		s.close();
		p.close();
	}
}
