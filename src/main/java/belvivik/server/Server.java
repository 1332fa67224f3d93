/*
 * Accepts connections on the port given in args[0], or on serverPort from the bundle if no
 * argument is given. It starts one ServerTh thread for each socket and loops until accept throws.
 */
package belvivik.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class Server {
	public static void main(String[] args) {
		try {
			String port = Client.conf.getString("serverPort");
			if (args.length > 0)
				port = args[0];
			System.out.println("Starting dolittle server on " + port);
			ServerSocket soc = new ServerSocket(Integer.parseInt(port));
			Socket s;
			for (;;) {
				s = soc.accept();
				new ServerTh(s).start();// スレッドで受ける
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
