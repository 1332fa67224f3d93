/*
 * Passes each single-byte write, array-slice write, flush and close on to every non-null stream in
 * the array, in array order. An exception from one stream ends that call, so the streams after it
 * miss that operation.
 */
package belvivik;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends everything written to each stream it holds; null entries are skipped.
 */
public class MultiOutputStream extends OutputStream {
    /**
     * The caller's array is stored as given, so slots the caller changes later change where writes
     * go.
     */
    OutputStream outs[];

    public MultiOutputStream(OutputStream outs[]) {
	this.outs = outs;
    }

    public void write(int b) throws IOException {
	for (OutputStream o : outs)
	    if (o != null)
		o.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
	for (OutputStream o : outs)
	    if (o != null)
		o.write(b, off, len);
    }

    public void flush() throws IOException {
	for (OutputStream o : outs)
	    if (o != null)
		o.flush();
    }

    public void close() throws IOException {
	for (OutputStream o : outs)
	    if (o != null)
		o.close();
    }
}
