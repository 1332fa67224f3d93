package o3;

/**
 * Fixed-size FIFO of bytes for OxSerialIO. The port's event thread enqueues and the script thread
 * dequeues, so every method is synchronized. A byte that arrives while the queue is full is dropped.
 */
class ByteQueue {
    byte[] buf;
    int head = 0;
    int size = 0;

    ByteQueue(int capacity) {
	buf = new byte[capacity];
    }

    synchronized void enqueue(byte b) {
	if (size == buf.length) return;
	buf[(head + size) % buf.length] = b;
	size++;
    }

    // Returns -1 when empty; never blocks.
    synchronized int dequeue() {
	if (size == 0) return -1;
	byte b = buf[head];
	head = (head + 1) % buf.length;
	size--;
	return b;
    }

    synchronized boolean isEmpty() {
	return size == 0;
    }

    synchronized int getSize() {
	return size;
    }

    synchronized void clear() {
	head = 0;
	size = 0;
    }
}
