/*
 * Holds one shared connection to the log server. setSpec may set the user, host and port. connect
 * opens the socket and sends an 8-byte ID before anything else. If no host was set, connect uses
 * serverHost and serverPort from the belviVik bundle. getServerStream connects only on its first
 * use and wraps the result in a ServerStream.
 */
package belvivik.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ResourceBundle;

public class Client {
    static ResourceBundle conf = ResourceBundle.getBundle("belviVik");
    public static Client instance = new Client();
    static File idFile = new File(".pg_id");
    Socket soc;
    OutputStream out;
    boolean connected = false;
    boolean error = false;
    String host;
    int port;
    String user;

    public void setSpec(String spec) {
	String[] uhp = spec.split("@");
	String[] hp = uhp[1].split(":");
	this.user = uhp[0];
	if (this.user.equals("")) {
	    this.user = System.getProperty("user.name");
	}
	this.host = hp[0];
	this.port = Integer.parseInt(hp[1]);
    }

    public void connect() {
	try {
	    if (host != null) {
		soc = new Socket(host, port);
	    } else {
		soc = new Socket(conf.getString("serverHost"), Integer
			.parseInt(conf.getString("serverPort")));
	    }
	    out = new PrintStream(soc.getOutputStream());
	    // The server reads these 8 bytes as the ID before it logs anything else.
	    out.write(getID());
	    connected = true;
	} catch (IOException e) {
	    // Setting error stops getServerStream from trying again. Because out is null, ServerStream
	    // then drops all writes.
	    error = true;
	    out = null;
	    soc = null;
	}
    }

    public void close() {
	if (!connected)
	    return;
	try {
	    soc.close();
	    out.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Picks the ID in this order: the user name if it is set, then the saved .pg_id file, and
     * otherwise a new time-based ID that it also saves.
     */
    public byte[] getID() {
	// ここはID読み込み
	long idl;
	byte res[] = new byte[8];
	if (user != null && user.length() > 0) {
	    // The name is encoded in the default charset and cut or padded with zeros to 8 bytes, so
	    // "bob" becomes b,o,b followed by five zero bytes.
	    byte[] b = user.getBytes();
	    for (int i = 0; i < res.length; i++)
		if (i < b.length)
		    res[i] = b[i];
		else
		    res[i] = (byte)0;
	    return res;
	}

	try {
	    if (idFile.exists()) {
		FileInputStream fi = new FileInputStream(idFile);
		System.err.println("Read from id:" + idFile.getAbsolutePath());
		fi.read(res);
		fi.close();
		return res;
	    }

		idl = System.currentTimeMillis();
		System.out.println(idl);
		// Stores the low byte first. For example, 0x0102 becomes 02 01 00 00 00 00 00 00.
		for (int i = 0; i < res.length; i++) {
		    res[i] = (byte) (idl & 0xff);
		    idl /= 256L;
		}
		FileOutputStream fo = new FileOutputStream(idFile);

		fo.write(res);
		fo.close();

	} catch (IOException e) {
	    e.printStackTrace();
	}

	return res;
    }

    public OutputStream getServerStream() {
	if (!connected && !error)
	    connect();

	return new ServerStream(out);
    }
}
