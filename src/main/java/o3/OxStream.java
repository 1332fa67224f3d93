package o3;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class OxStream extends OxObject {
	private static final long serialVersionUID = -7700751005523022882L;

	static {
		try {
			HashMap m = (HashMap)((HashMap)(methstab.get("OxObject"))).clone();
			methstab.put("OxStream",m);
			m.put("gets", OxStream.class.getMethod("gets", margs));
			m.put("puts", OxStream.class.getMethod("puts", margs));
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}
	public OxStream() {
		cname = "OxStream"; setSelfProp();
	}
	public String getTypeName() {
		return UI.getMsg("ConsoleObjName");
	}
	public String getValueStr() {
		return "";
	}
	public String toString() {
		return "[stream]";
	}

	public OxObject puts(OxObject ctx, OxObject[] args) {
		// Arguments are printed with no separator, then one newline.
		for(int i=0;i<args.length;i++)
			System.out.print(args[i].toString());
		System.out.println();
		return this;
	}
	public OxObject gets(OxObject ctx, OxObject[] args) {
		int ch;		
		System.out.print("gets> ");
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		try {
			// The bytes up to the LF are read as UTF-8, and a CR before the LF is kept. End of
			// input returns the text read so far.
			while((ch=System.in.read())!=-1 && ch!='\n')
				line.write(ch);
			return new OxString(line.toString("UTF-8"));
		} catch (Exception ex) {
			return OxUndef.getUndef();
		}
	}	
}
