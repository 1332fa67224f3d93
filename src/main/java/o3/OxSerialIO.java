/*
 * Wraps one serial port as a scripting object. A static block gives it a method table, cloned from
 * the base object's table with "portlist" added, under the alias "serial". Instances made by make
 * or copy carry a queue size and line settings, and openPort finds the named serial port, opens
 * it, registers this object as its event listener and applies those settings. Incoming bytes reach
 * serialEvent, which pushes them into the ByteQueue; readBytes, dataExist, getSize and clearBuffer
 * read or inspect that queue from the script side. Each opened port is also kept in the static
 * serialPorts vector, so closeAll can close all of them.
 */
package o3;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TooManyListenersException;
import java.util.Vector;

public class OxSerialIO extends OxObject implements SerialPortEventListener {
    private static final long serialVersionUID = 8240280990252086307L;
    /**
     * portList and portId are overwritten by each scan in getPortList and openPort. After a scan,
     * portId holds the last identifier visited, which need not be the port that was opened.
     */
    Enumeration portList;
    CommPortIdentifier portId;
    String messageString;
    SerialPort serialPort;
    /**
     * Shared by all instances and created on the first successful open. closePort removes only its
     * own port from it, and closeAll closes every entry and sets the vector back to null.
     */
    static Vector serialPorts;
    OutputStream outputStream;
    InputStream inputStream;

    /**
     * Capacity used for the ByteQueue when make gets no number as its first argument.
     */
    static final int defaultQueueSize = 1024;
    /**
     * Size of the scratch buffer serialEvent reads into; larger bursts are drained by looping
     * until nothing is available.
     */
    static final int bufSize = 1024;
    static final int defaultBaudRate = 9600;
    static final int defaultDataBits = SerialPort.DATABITS_8;
    static final int defaultStopBits = SerialPort.STOPBITS_1;
    static final int defaultParity = SerialPort.PARITY_NONE;
    static final int defaultFlowControl =
        SerialPort.FLOWCONTROL_NONE;
    /**
     * Filled by serialEvent on the port's event thread and drained by readBytes and clearBuffer
     * from the script, so it is the only channel between the two.
     */
    ByteQueue queue;

    int baudRate;
    int dataBits;
    int stopBits;
    int parity;
    int flowControl;
    Thread readThread;

    static {
	try {
	    HashMap m;
	    // The base table is cloned so that adding "portlist" changes only the serial entry and not
	    // the table of every other object.
	    m = (HashMap)((HashMap)(methstab.get("OxObject"))).clone();
	    methstab.put("OxSerialIO", m);
	    m.put("portlist", OxSerialIO.class.getMethod("getPortList", margs));
	    CmdAlias.set(OxSerialIO.class, "serial", m);    
        } catch (Exception ex) {
            UI.printErr(ex.toString());
	}
    }

    /**
     * Only stores the settings; no port is touched until openPort, so a value the driver rejects
     * surfaces only then, as an error message.
     */
    public OxSerialIO(OxObject _parent, int _queue, int _baudRate, int _dataBits, int _stopBits, int _parity, int _flowControl) {
	parent = _parent;
	cname = "OxSerialIO";
	setSelfProp();
	queue = new ByteQueue(_queue);
	baudRate = _baudRate;
	dataBits = _dataBits;
	stopBits = _stopBits;
	parity = _parity;
	flowControl = _flowControl;
    }

    public OxSerialIO(OxObject p) {
	this(p, defaultQueueSize, defaultBaudRate,
	     defaultDataBits, defaultStopBits, defaultParity, defaultFlowControl);
    }

    public OxSerialIO() {
        this(OxRoot.getRoot());
    }
    
    public String getTypeName() {
	return "\u30b7\u30ea\u30a2\u30eb\u30dd\u30fc\u30c8";
    }

    public String getValueStr() {
	return "";
    }

    public String toString() {
	return "[serial]";
    }

    /**
     * Builds a fresh array of the names of the serial-type ports present at call time, skipping
     * other port types; if there are none, the array is empty.
     */
    public OxObject getPortList(OxObject ctx, OxObject[] args) {
	Vector ret = new Vector();
	portList = CommPortIdentifier.getPortIdentifiers();
	while (portList.hasMoreElements()) {
	    portId = (CommPortIdentifier) portList.nextElement();
	    if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
		ret.add(new OxString(portId.getName()));
	    }
	}
	return new OxArray(ret);
    }
    
    /**
     * Needs exactly one string argument, otherwise undef is returned. The name is matched
     * case-insensitively against serial ports only, and open waits up to 2000 ms. If the open
     * fails, the port this object had is closed, an error is printed and the call ends. Each later
     * step that fails closes the port and prints an error, but the following steps still run. If no
     * name matches, serialPort keeps its previous value, and the error is printed only when that
     * value is null.
     */
    public OxObject openPort(OxObject ctx, OxObject[] args) {
	if (args.length==1 && args[0] instanceof OxString) {
	portList = CommPortIdentifier.getPortIdentifiers();
	while (portList.hasMoreElements()) {
	    portId = (CommPortIdentifier) portList.nextElement();
	    if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
		if (portId.getName().equalsIgnoreCase(args[0].toString())) {
		    try {
			serialPort = (SerialPort)
			    portId.open("Dolittle", 2000);
			// Created lazily, which is why closeAll and closePort check it for null when no port
			// has ever been opened.
			if (serialPorts==null) { serialPorts = new Vector(); }
			serialPorts.add(serialPort);
		    } catch (PortInUseException e) {
			if (serialPort!=null) {serialPort.close(); }
			UI.printErr(UI.getMsg("ErrorOpenPort"));
			return this;
		    }

		    try {
			outputStream = serialPort.getOutputStream();
		    } catch (IOException e) {
			if (serialPort!=null) {serialPort.close(); }
			UI.printErr(UI.getMsg("ErrorOpenPort"));
		    }

		    try {
			inputStream = serialPort.getInputStream();
		    } catch (IOException e) {
			if (serialPort!=null) {serialPort.close(); }
			UI.printErr(UI.getMsg("ErrorOpenPort"));
		    }

		    try {
			serialPort.addEventListener(this);
		    } catch (TooManyListenersException e) {
			if (serialPort!=null) {serialPort.close(); }
			UI.printErr(UI.getMsg("ErrorOpenPort"));
		    }

		    // Without this, the listener registered above would never receive DATA_AVAILABLE
		    // events, and the queue would stay empty.
		    serialPort.notifyOnDataAvailable(true);

		    try {
			serialPort.setSerialPortParams(baudRate,
						       dataBits,
						       stopBits,
						       parity);
		    } catch (UnsupportedCommOperationException e) {
			if (serialPort!=null) {serialPort.close(); }
			UI.printErr(UI.getMsg("ErrorOpenPort"));
		    }
		    try {
			serialPort.setFlowControlMode(flowControl);
		    } catch (UnsupportedCommOperationException e) {
			if (serialPort!=null) {serialPort.close(); }
			UI.printErr(UI.getMsg("ErrorOpenPort"));
		    }
		}
	    }
	}
	if (serialPort==null) {
	    UI.printErr(UI.getMsg("ErrorOpenPort"));
	}
	return this;	
	}
	return OxUndef.getUndef();
    }

    public OxObject closePort(OxObject ctx, OxObject[] args) {
	// The port is removed from the shared vector before the field is cleared, because remove
	// matches by reference. A second call skips close and removes nothing.
	if (serialPort!=null) {serialPort.close();}
	if (serialPorts!=null) {serialPorts.remove(serialPort);}
	serialPort = null;
	return this;
    }

    /**
     * Closes every port any instance opened and then drops the vector; the next openPort creates a
     * new one.
     */
    public static void closeAll() {
	if (serialPorts==null) { return; }
	Iterator i = serialPorts.iterator();
	while (i.hasNext()) {
	    SerialPort s = (SerialPort)(i.next());
	    s.close();
	}
	serialPorts.removeAllElements();
	serialPorts=null;
    }

    /**
     * A string is written as its bytes in the platform default charset. A number is written as a
     * single byte holding only the low 8 bits, so 300 sends 44. Other argument types, or a count
     * other than one, are ignored silently.
     */
    public OxObject outputData(OxObject ctx, OxObject[] args) {
	if (args.length==1) {
	    if (outputStream==null) {
		UI.printErr(UI.getMsg("ErrorOutputData"));
	    } else if (args[0] instanceof OxString) {
		try {
		    outputStream.write(args[0].toString().getBytes());
		} catch (IOException e) {
	            UI.printErr(UI.getMsg("ErrorOutputData"));
		}
	    } else if (args[0] instanceof OxNumber) {
		try {
		    outputStream.write(((OxNumber)args[0]).intValue());
		} catch (IOException e) {
	            UI.printErr(UI.getMsg("ErrorOutputData"));
		}
	    }
	}
	return this;
    }

    /**
     * The argument is in seconds, so 0.5 sleeps 500 ms, and the calling thread blocks for that
     * long. The product is truncated to whole milliseconds.
     */
    public OxObject wait(OxObject ctx, OxObject[] args) {
	if (args.length==1 && isToNumber(args[0])) {
	    try {
		Thread.sleep((int)(1000*(new OxNumber(toDouble(args[0])).doubleValue())));
	    } catch (InterruptedException e) {
		UI.printErr(UI.getMsg("ErrorWait"));
	    }
	}
	return this;
    }

    /**
     * The new object's parent is this, whereas copy gives it this object's parent. Neither copies
     * this object's settings: any argument left out takes the class default.
     */
    public OxObject make(OxObject ctx, OxObject[] args) {
	return make_sub(this, ctx, args);
    }

    public OxObject copy(OxObject ctx, OxObject[] args) {
        return make_sub(parent, ctx, args);
    }
    
    OxObject make_sub(OxObject _parent, OxObject ctx, OxObject[] args) {
	int _queue = defaultQueueSize ;
	if (args.length>=1 && args[0] instanceof OxNumber) {
	    _queue = ((OxNumber)(args[0])).intValue();
	}

	int _baudRate = defaultBaudRate;
	if (args.length>=2 && args[1] instanceof OxNumber) {
	    _baudRate = ((OxNumber)(args[1])).intValue();
	}

	int _dataBits = defaultDataBits;
	if (args.length>=3 && args[2] instanceof OxNumber) {
	    // Only 5 to 8 are mapped; any other number leaves eight data bits.
	    switch (((OxNumber)(args[2])).intValue()) {
	    case 5:
		_dataBits = SerialPort.DATABITS_5;
		break;
	    case 6:
		_dataBits = SerialPort.DATABITS_6;
		break;
	    case 7:
		_dataBits = SerialPort.DATABITS_7;
		break;
	    case 8:
		_dataBits = SerialPort.DATABITS_8;
		break;
	    default:
	    }
	}

	int _stopBits = defaultStopBits;
	if (args.length>=4 && args[3] instanceof OxNumber) {
	    // the argument is given in stop bits (1, 1.5, 2), doubled to get an integer key
	    switch ((new Double(2*(((OxNumber)(args[3])).doubleValue()))).intValue()) {
	    // Truncation matters here: 1.2 becomes 2.4 and then 2, giving one stop bit, while 0.5
	    // becomes 1, which matches no case, so the default stays.
	    case 2:
		_stopBits = SerialPort.STOPBITS_1;
		break;
	    case 3:
		_stopBits = SerialPort.STOPBITS_1_5;
		break;
	    case 4:
		_stopBits = SerialPort.STOPBITS_2;
		break;
	    default:
	    }
	}

	int _parity = defaultParity;
	if (args.length>=5 && args[4] instanceof OxString) {
	    // Lowercasing accepts "Even" or "ODD"; an unknown name keeps parity none.
	    String s = args[4].toString().toLowerCase();
	    if (s.equals("none")) { _parity = SerialPort.PARITY_NONE; }
	    if (s.equals("even")) { _parity = SerialPort.PARITY_EVEN; }
	    if (s.equals("odd")) { _parity = SerialPort.PARITY_ODD; }
	    if (s.equals("mark")) { _parity = SerialPort.PARITY_MARK; }
	    if (s.equals("space")) { _parity = SerialPort.PARITY_SPACE; }
	}

	int _flowControl = defaultFlowControl;
	if (args.length>=6 && args[5] instanceof OxString) {
	    String s = args[5].toString().toLowerCase();
	    if (s.equals("none")) { _flowControl = SerialPort.FLOWCONTROL_NONE; }
	    // rtscts and xonxoff each enable both the input and the output direction.
	    if (s.equals("rtscts")) { _flowControl = SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT; }
	    if (s.equals("xonxoff")) { _flowControl = SerialPort.FLOWCONTROL_XONXOFF_IN | SerialPort.FLOWCONTROL_XONXOFF_OUT; }
	}

	return new OxSerialIO(_parent, _queue, _baudRate, _dataBits, _stopBits, _parity, _flowControl);
    }
    
    public OxObject clearBuffer(OxObject ctx, OxObject[] args) {
	queue.clear();
	return this;
    }

    public OxObject dataExist(OxObject ctx, OxObject[] args) {
	return new OxBoolean(!queue.isEmpty());
    }
    
    public OxObject getSize(OxObject ctx, OxObject[] args) {
	return new OxNumber(queue.getSize());
    }

    public OxObject readBytes(OxObject ctx, OxObject[] args) {
	if (args.length==1 && isToNumber(args[0])) {
	    // The count is capped at the number of queued bytes, so asking for 10 with 3 queued
	    // returns 3 characters. Each byte becomes one char.
	    String str = ""; int len = Math.min(toInt(args[0]), queue.getSize());
	    byte[] b = pop(len);
	    for (int i=0; i<len; i++) {
		str+=(char)(b[i]);
	    }
	    return new OxString(str);
	}
	return OxUndef.getUndef();
    }

    public void serialEvent(SerialPortEvent event) {
	int numBytes; byte[] buf = new byte[bufSize];
	switch(event.getEventType()) {
	case SerialPortEvent.DATA_AVAILABLE:
	    try {
		numBytes = 0;
		// Reads up to bufSize bytes per pass, and push enqueues only the numBytes actually read,
		// so a short read adds no stale buffer contents.
		while (inputStream.available() > 0) {
		    numBytes = inputStream.read(buf);
		    push(buf, numBytes);
		}
	    } catch (IOException e) {
	        UI.printErr(UI.getMsg("ErrorInputData"));
	    }
	    break;
	// Output-empty and all other event types are ignored.
	case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
	default:
	}
    }

    /**
     * Returns true regardless of outcome; what happens when the queue is full is decided by
     * ByteQueue.enqueue.
     */
    boolean push(byte[] b, int len) {
	for (int i=0; i<len; i++) {
	    queue.enqueue(b[i]);
	}
	return true;
    }

    /**
     * The caller must keep len within the queued size, which readBytes does through Math.min.
     */
    byte[] pop(int len) {
	byte[] b = new byte[len];
	for (int i=0; i<len; i++) {
	    b[i] = (byte)(queue.dequeue());
	}
	return b;
    }

    
}
