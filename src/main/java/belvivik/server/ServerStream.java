/*
 * Forwards writes to the Client's stream and drops them when that stream is null. close does
 * nothing, so closing a wrapper leaves the shared connection open. The inherited write(byte[])
 * goes through write(b, 0, len).
 */
package belvivik.server;

import java.io.IOException;
import java.io.OutputStream;

class ServerStream extends OutputStream {
    OutputStream target;

    public ServerStream(OutputStream out) {
	target = out;
    }

    public void write(int b) throws IOException {
	byte bb[] = new byte[1];
	bb[0] = (byte)b;
	write(bb);
    }

    public void write(byte b[], int off, int len) throws IOException{
	    if(target == null)return;

	target.write(b, off, len);
    }

    public void close() throws IOException {
    }

}
