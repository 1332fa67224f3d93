/*
 * Runs one thread per connection. It reads the 8-byte ID, then appends the rest of the stream to
 * ./logs/<id>.txt until end of stream, and afterwards closes the file and the socket.
 */
package belvivik.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class ServerTh extends Thread {
	Socket socket;

	public ServerTh(Socket s) {
		super();
		this.socket = s;
	}

	public void run() {
		String idl = "";
		FileOutputStream out = null;
		try {
			InputStream st = socket.getInputStream();

			byte[] id = new byte[8];
			st.read(id);
			idl = new String(id);
			System.out.println("id=" + idl);
			new File("./logs").mkdir();
			// the id comes from the client; keep it from leaving ./logs
			String name = idl.replaceAll("[\\x00/\\\\]", "_");
			out = new FileOutputStream("./logs/" + name
					+ ".txt", true);
			for (;;) {
				byte[] buf = new byte[256];
				int sz = st.read(buf);

				// read returns -1 at end of stream. It cannot return 0 here, because the buffer is
				// never empty.
				if (sz <= 0) {
					out.close();
					break;
				}

				out.write(buf, 0, sz);
			}

			st.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { if (out != null) out.close(); socket.close(); } catch (IOException e) {}
		}
		System.out.println(idl + "END");
	}

}
