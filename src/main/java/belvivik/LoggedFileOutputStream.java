/*
 * Sets up an output stream that opens an appended local log file and takes the server stream from
 * the shared Client, then passes both to MultiOutputStream behind a PrintStream. The constructor
 * first prints a header with the file label, a formatted time, epoch milliseconds and the user
 * name. If the log file cannot be opened, f stays null, and every write and close then returns
 * without doing anything.
 */
package belvivik;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import belvivik.server.Client;

public class LoggedFileOutputStream extends OutputStream {

    /**
     * Resolved against the working directory and opened in append mode, so headers and data from
     * each run pile up in one file.
     */
    public final static File logFile = new File("./log.txt");
    PrintStream f;

    /**
     * The file argument only labels the header; the data written later goes to the log file and
     * the server stream.
     */
    public LoggedFileOutputStream(String file) {
	try {
	    OutputStream outs[] = new OutputStream[2];
	    outs[0] = new FileOutputStream(logFile, true);
	    // The first call may open the server connection through Client.connect.
	    outs[1] = Client.instance.getServerStream();

	    f = new PrintStream(new MultiOutputStream(outs));

	    f.println("\n-----\n" + "FILE: " + file + "\n" + "TIME: "
		    + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
			    .format(new Date())) + " ("
		    + System.currentTimeMillis() + ") "
		    + System.getProperty("user.name") + "\n" + "\n");
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	}
    }

    public void close() throws IOException {
	if (f == null)
	    return;
	f.close();
    }

    public void write(byte[] b) throws IOException {
	if (f == null)
	    return;
	f.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
	if (f == null)
	    return;
	f.write(b, off, len);
    }

    public void write(int b) throws IOException {
	if (f == null)
	    return;
	f.write(b);
    }
}
