/*
 * Connects to a line-based TCP server, keeps the latest text line for each of twenty named body
 * joints, and hands them to scripts as numeric properties. The static block registers connect and
 * get for scripts, each also under a second name. connect opens a socket and starts a KinexExec
 * thread, whose loop stores each incoming line into the joint field whose tag the line contains.
 * get later splits those stored lines on spaces and reads fields one to five as x, y, z, sx and
 * sy. The static running flag is shared by every instance and stops the reader: stop clears it,
 * and connect clears it, closes the old socket and joins the old thread before setting it again.
 */
package o3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.HashMap;

public class OxKinex extends OxObject {

	private static final long serialVersionUID = -3159918520559946397L;
	/**
	 * Read by the reader loop on its own thread; the loop tests it only between blocking readLine
	 * calls, so after it is cleared the loop exits once the next line arrives or the socket
	 * closes.
	 */
	static boolean running = false;
	int port = 8888;
	/**
	 * Connection target; connect replaces serverName with its first argument when one is given,
	 * while the port stays fixed.
	 */
	String serverName = "localhost";
	String line;
	/**
	 * Each joint field holds the whole most recent line tagged for that joint, or is empty until
	 * one arrives; get splits it on single spaces, so the tag is element zero and the values
	 * follow.
	 */
	String head = "";
	String shoulderCenter = "";
	String shoulderLeft = "";
	String shoulderRight = "";
	String elbowLeft = "";
	String elbowRight = "";
	String wristLeft = "";
	String wristRight = "";
	String handLeft = "";
	String handRight = "";
	String spine = "";
	String hipCenter = "";
	String hipLeft = "";
	String hipRight = "";
	String kneeLeft = "";
	String kneeRight = "";
	String ankleLeft = "";
	String ankleRight = "";
	String footLeft = "";
	String footRight = "";

	/**
	 * Written by connect and by the reader thread, which also closes both when its loop ends.
	 */
	BufferedReader kis;
	Socket kinexSocket = null;
	/**
	 * Transient, so a serialized copy carries no thread.
	 */
	transient Thread th;
	KinexExec ex = null;
	/**
	 * Holds the most recently constructed instance.
	 */
	static OxKinex obj = null;

	static {
		try {
			// The OxObject table is cloned so this class inherits the base methods, while the
			// names added below leave the base table unchanged.
			HashMap<String, Object> m = (HashMap<String, Object>) ((HashMap<String, Object>) methstab
					.get("OxObject")).clone();
			methstab.put("OxKinex", m);
			m.put("connect", OxKinex.class.getMethod("connect", margs));
			m.put("接続", OxKinex.class.getMethod("connect", margs));
			m.put("get", OxKinex.class.getMethod("get", margs));
			m.put("読む", OxKinex.class.getMethod("get", margs));
			CmdAlias.set(OxKinex.class, "kinex", m);
		} catch (Exception ex) {
			// Failures are only printed, so the class still loads without these script names.
			UI.printErr(ex.toString());
		}
	}

	public OxKinex() {
		cname = "OxKinex";
		setSelfProp();
		obj = this;
	}

	@Override
	public String getTypeName() {
		return UI.getMsg("KinexObjName");
	}

	@Override
	public String getValueStr() {
		return "";
	}

	@Override
	public String toString() {
		return "[kinex]";
	}

	/**
	 * With no argument the previous serverName is reused. Returns this on success; returns
	 * undefined if the join is interrupted or the socket cannot open, and running then stays
	 * false, so no reader runs.
	 */
	public OxObject connect(OxObject ctx, OxObject args[]) {
		if (args.length >= 1)
			serverName = args[0].toString();
		// Clearing running first makes the old loop's while test fail, so the join below can
		// return.
		stop();

		try {
			// Closing the previous socket ends its reader's readLine; that reader is waited for so
			// it no longer touches the shared reader and socket fields.
			if (kinexSocket != null) kinexSocket.close();
			if (th != null) th.join();
			kinexSocket = new Socket(serverName, port);
		} catch (java.io.IOException | InterruptedException e) {
			System.out.println(e);
			return OxUndef.getUndef();
		}

		// One KinexExec is reused; it reads this object's socket field when run starts, so each
		// new thread reads from the newly opened socket.
		if (ex == null) ex = new KinexExec();
		// Must be set before start, or the new loop would find it false and exit at once.
		running = true;
		th = new Thread(ex);
		th.start();
		return this;
	}

	/**
	 * Builds an empty OxString and attaches one property per value. With a stored line such as
	 * "<Head> 1 2 3 40 50", the split gives "<Head>", "1", "2", "3", "40" and "50", so head_x is
	 * 1, head_z is 3 and head_sy is 50. Joints with no stored line are left out, and the other
	 * joints are read only when a head line is present.
	 */
	public OxObject get(OxObject ctx, OxObject args[]) {
		OxObject ret = new OxString("");

		// "".split(" ") yields one element, so a length above one means a head line has been
		// stored; otherwise the else branch returns undefined.
		String[] fld = head.split(" ");
		if (fld.length > 1) {
			ret.putProp("head_x", new OxNumber(fld[1]));
			ret.putProp("head_y", new OxNumber(fld[2]));
			ret.putProp("head_z", new OxNumber(fld[3]));
			ret.putProp("head_sx", new OxNumber(fld[4]));
			ret.putProp("head_sy", new OxNumber(fld[5]));
			fld = shoulderCenter.split(" ");
			if (fld.length > 1) {
				ret.putProp("shouldercenter_x", new OxNumber(fld[1]));
				ret.putProp("shouldercenter_y", new OxNumber(fld[2]));
				ret.putProp("shouldercenter_z", new OxNumber(fld[3]));
				ret.putProp("shouldercenter_sx", new OxNumber(fld[4]));
				ret.putProp("shouldercenter_sy", new OxNumber(fld[5]));
			}
			fld = shoulderLeft.split(" ");
			if (fld.length > 1) {
				ret.putProp("shoulderleft_x", new OxNumber(fld[1]));
				ret.putProp("shoulderleft_y", new OxNumber(fld[2]));
				ret.putProp("shoulderleft_z", new OxNumber(fld[3]));
				ret.putProp("shoulderleft_sx", new OxNumber(fld[4]));
				ret.putProp("shoulderleft_sy", new OxNumber(fld[5]));
			}
			fld = shoulderRight.split(" ");
			if (fld.length > 1) {
				ret.putProp("shoulderright_x", new OxNumber(fld[1]));
				ret.putProp("shoulderright_y", new OxNumber(fld[2]));
				ret.putProp("shoulderright_z", new OxNumber(fld[3]));
				ret.putProp("shoulderright_sx", new OxNumber(fld[4]));
				ret.putProp("shoulderright_sy", new OxNumber(fld[5]));
			}
			fld = elbowLeft.split(" ");
			if (fld.length > 1) {
				ret.putProp("elbowleft_x", new OxNumber(fld[1]));
				ret.putProp("elbowleft_y", new OxNumber(fld[2]));
				ret.putProp("elbowleft_z", new OxNumber(fld[3]));
				ret.putProp("elbowleft_sx", new OxNumber(fld[4]));
				ret.putProp("elbowleft_sy", new OxNumber(fld[5]));
			}
			fld = elbowRight.split(" ");
			if (fld.length > 1) {
				ret.putProp("elbowright_x", new OxNumber(fld[1]));
				ret.putProp("elbowright_y", new OxNumber(fld[2]));
				ret.putProp("elbowright_z", new OxNumber(fld[3]));
				ret.putProp("elbowright_sx", new OxNumber(fld[4]));
				ret.putProp("elbowright_sy", new OxNumber(fld[5]));
			}
			fld = wristLeft.split(" ");
			if (fld.length > 1) {
				ret.putProp("wristleft_x", new OxNumber(fld[1]));
				ret.putProp("wristleft_y", new OxNumber(fld[2]));
				ret.putProp("wristleft_z", new OxNumber(fld[3]));
				ret.putProp("wristleft_sx", new OxNumber(fld[4]));
				ret.putProp("wristleft_sy", new OxNumber(fld[5]));
			}
			fld = wristRight.split(" ");
			if (fld.length > 1) {
				ret.putProp("wristright_x", new OxNumber(fld[1]));
				ret.putProp("wristright_y", new OxNumber(fld[2]));
				ret.putProp("wristright_z", new OxNumber(fld[3]));
				ret.putProp("wristright_sx", new OxNumber(fld[4]));
				ret.putProp("wristright_sy", new OxNumber(fld[5]));
			}
			fld = handLeft.split(" ");
			if (fld.length > 1) {
				ret.putProp("handleft_x", new OxNumber(fld[1]));
				ret.putProp("handleft_y", new OxNumber(fld[2]));
				ret.putProp("handleft_z", new OxNumber(fld[3]));
				ret.putProp("handleft_sx", new OxNumber(fld[4]));
				ret.putProp("handleft_sy", new OxNumber(fld[5]));
			}
			fld = handRight.split(" ");
			if (fld.length > 1) {
				ret.putProp("handright_x", new OxNumber(fld[1]));
				ret.putProp("handright_y", new OxNumber(fld[2]));
				ret.putProp("handright_z", new OxNumber(fld[3]));
				ret.putProp("handright_sx", new OxNumber(fld[4]));
				ret.putProp("handright_sy", new OxNumber(fld[5]));
			}
			fld = spine.split(" ");
			if (fld.length > 1) {
				ret.putProp("spine_x", new OxNumber(fld[1]));
				ret.putProp("spine_y", new OxNumber(fld[2]));
				ret.putProp("spine_z", new OxNumber(fld[3]));
				ret.putProp("spine_sx", new OxNumber(fld[4]));
				ret.putProp("spine_sy", new OxNumber(fld[5]));
			}
			fld = hipCenter.split(" ");
			if (fld.length > 1) {
				ret.putProp("hipcenter_x", new OxNumber(fld[1]));
				ret.putProp("hipcenter_y", new OxNumber(fld[2]));
				ret.putProp("hipcenter_z", new OxNumber(fld[3]));
				ret.putProp("hipcenter_sx", new OxNumber(fld[4]));
				ret.putProp("hipcenter_sy", new OxNumber(fld[5]));
			}
			fld = hipLeft.split(" ");
			if (fld.length > 1) {
				ret.putProp("hipleft_x", new OxNumber(fld[1]));
				ret.putProp("hipleft_y", new OxNumber(fld[2]));
				ret.putProp("hipleft_z", new OxNumber(fld[3]));
				ret.putProp("hipleft_sx", new OxNumber(fld[4]));
				ret.putProp("hipleft_sy", new OxNumber(fld[5]));
			}
			fld = hipRight.split(" ");
			if (fld.length > 1) {
				ret.putProp("hipright_x", new OxNumber(fld[1]));
				ret.putProp("hipright_y", new OxNumber(fld[2]));
				ret.putProp("hipright_z", new OxNumber(fld[3]));
				ret.putProp("hipright_sx", new OxNumber(fld[4]));
				ret.putProp("hipright_sy", new OxNumber(fld[5]));
			}
			fld = kneeLeft.split(" ");
			if (fld.length > 1) {
				ret.putProp("kneeleft_x", new OxNumber(fld[1]));
				ret.putProp("kneeleft_y", new OxNumber(fld[2]));
				ret.putProp("kneeleft_z", new OxNumber(fld[3]));
				ret.putProp("kneeleft_sx", new OxNumber(fld[4]));
				ret.putProp("kneeleft_sy", new OxNumber(fld[5]));
			}
			fld = kneeRight.split(" ");
			if (fld.length > 1) {
				ret.putProp("kneeright_x", new OxNumber(fld[1]));
				ret.putProp("kneeright_y", new OxNumber(fld[2]));
				ret.putProp("kneeright_z", new OxNumber(fld[3]));
				ret.putProp("kneeright_sx", new OxNumber(fld[4]));
				ret.putProp("kneeright_sy", new OxNumber(fld[5]));
			}
			fld = ankleLeft.split(" ");
			if (fld.length > 1) {
				ret.putProp("ankleleft_x", new OxNumber(fld[1]));
				ret.putProp("ankleleft_y", new OxNumber(fld[2]));
				ret.putProp("ankleleft_z", new OxNumber(fld[3]));
				ret.putProp("ankleleft_sx", new OxNumber(fld[4]));
				ret.putProp("ankleleft_sy", new OxNumber(fld[5]));
			}
			fld = ankleRight.split(" ");
			if (fld.length > 1) {
				ret.putProp("ankleright_x", new OxNumber(fld[1]));
				ret.putProp("ankleright_y", new OxNumber(fld[2]));
				ret.putProp("ankleright_z", new OxNumber(fld[3]));
				ret.putProp("ankleright_sx", new OxNumber(fld[4]));
				ret.putProp("ankleright_sy", new OxNumber(fld[5]));
			}
			fld = footLeft.split(" ");
			if (fld.length > 1) {
				ret.putProp("footleft_x", new OxNumber(fld[1]));
				ret.putProp("footleft_y", new OxNumber(fld[2]));
				ret.putProp("footleft_z", new OxNumber(fld[3]));
				ret.putProp("footleft_sx", new OxNumber(fld[4]));
				ret.putProp("footleft_sy", new OxNumber(fld[5]));
			}
			fld = footRight.split(" ");
			if (fld.length > 1) {
				ret.putProp("footright_x", new OxNumber(fld[1]));
				ret.putProp("footright_y", new OxNumber(fld[2]));
				ret.putProp("footright_z", new OxNumber(fld[3]));
				ret.putProp("footright_sx", new OxNumber(fld[4]));
				ret.putProp("footright_sy", new OxNumber(fld[5]));
			}
			return ret;
		} else
			return OxUndef.getUndef();
	}

	/**
	 * Script-facing form of the static stop; returns this so calls can be chained.
	 */
	public OxObject stop(OxObject ctx, OxObject args[]) {
		stop();
		return this;
	}

	/**
	 * Affects the reader of every instance because running is static. The socket is not closed
	 * here; the reader thread closes it after its loop ends.
	 */
	public static void stop() {
		running = false;
	}

	/**
	 * Inner class, so it reads and writes the enclosing object's socket, reader and joint fields.
	 */
	class KinexExec implements Runnable {
		@Override
		public void run() {
			try {
				// The reader is built on whichever socket connect opened most recently.
				kis = new BufferedReader(new InputStreamReader(kinexSocket.getInputStream()));
				while (running) {
					line = kis.readLine();
					System.out.println(line);
					// Lines under 15 characters are skipped. At end of stream readLine returns
					// null, the length call throws, and the catch below ends the loop.
					if (line.length() < 15) continue;
					// Each tag is matched with its angle brackets, and the first matching branch
					// stores the line; a line with none of these tags is dropped.
					if (line.indexOf("<Head>") >= 0) {
						head = line;
					} else if (line.indexOf("<ShoulderCenter>") >= 0) {
						shoulderCenter = line;
					} else if (line.indexOf("<ShoulderLeft>") >= 0) {
						shoulderLeft = line;
					} else if (line.indexOf("<ShoulderRight>") >= 0) {
						shoulderRight = line;
					} else if (line.indexOf("<ElbowLeft>") >= 0) {
						elbowLeft = line;
					} else if (line.indexOf("<ElbowRight>") >= 0) {
						elbowRight = line;
					} else if (line.indexOf("<WristLeft>") >= 0) {
						wristLeft = line;
					} else if (line.indexOf("<WristRight>") >= 0) {
						wristRight = line;
					} else if (line.indexOf("<HandLeft>") >= 0) {
						handLeft = line;
					} else if (line.indexOf("<HandRight>") >= 0) {
						handRight = line;
					} else if (line.indexOf("<Spine>") >= 0) {
						spine = line;
					} else if (line.indexOf("<HipCenter>") >= 0) {
						hipCenter = line;
					} else if (line.indexOf("<HipLeft>") >= 0) {
						hipLeft = line;
					} else if (line.indexOf("<HipRight>") >= 0) {
						hipRight = line;
					} else if (line.indexOf("<KneeLeft>") >= 0) {
						kneeLeft = line;
					} else if (line.indexOf("<KneeRight>") >= 0) {
						kneeRight = line;
					} else if (line.indexOf("<AnkleLeft>") >= 0) {
						ankleLeft = line;
					} else if (line.indexOf("<AnkleRight>") >= 0) {
						ankleRight = line;
					} else if (line.indexOf("<FootLeft>") >= 0) {
						footLeft = line;
					} else if (line.indexOf("<FootRight>") >= 0) {
						footRight = line;
					}
				}
			} catch (Exception e) {
				// This also prints the exception raised when connect closes the socket under a
				// blocked readLine.
				System.out.println(e);
			}
			try {
				// Runs after the loop ends either way; Socket.close has no effect on a socket that
				// connect already closed.
				if (kis != null && kinexSocket != null) {
					kis.close();
					kinexSocket.close();
				}
			} catch (java.io.IOException e) {
				System.out.println(e);
			}
		}
	}
}
