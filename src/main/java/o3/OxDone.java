package o3;

import java.util.HashMap;

/**
 * o3の実行後の値を保持するオブジェクト
 */
public class OxDone extends OxObject {
    private static final long serialVersionUID = -3339616669096592166L;

    /**
     * 実行後の値
     */
    OxObject value;


    /**
     * ダイナミック変数の初期化
     */
    static {
    	try {
        	// Copies the OxObject method table so that entries for done stay separate, and
        	// registers the script name "done".
        	HashMap m = (HashMap)((HashMap)methstab.get("OxObject")).clone();
        	methstab.put("OxDone", m);
        	CmdAlias.set(OxDone.class, "done", m);
    	}
    	catch (Exception ex) {
    		UI.printErr(ex.toString());
    	}
    }


    /**
     * 他の動的オブジェクトから生成
     * @param val 実行後の値
     */
    public OxDone(OxObject val) {
        this.cname = "OxDone";
        this.setSelfProp();
        // The value is kept as given, null included, and execute returns it unchanged.
        this.value = val;
    }


    /**
     * このオブジェクトの型名を返す
     */
    public String
    getTypeName() {
		return "Done";
    }


    /**
     * このオブジェクトの値の文字列表現を返す
     */
    public String
    getValueStr() {
		return "";
    }


    /**
     * 文字表現を返す
     */
    public String
    toString() {
		return "*done*";
    }


    /**
     * 実行状態の値を返す
     * @param ctx コンテキスト
     * @param args 引数
     * @return 実行状態の値
     */
    public OxObject
    execute(OxObject ctx, OxObject[] args) {
		return this.value;
    }


    /**
     * なにもせずに自分自身を返す
     * @param ctx コンテキスト
     * @param args 引数
     * @return このオブジェクト自身
     */
    public OxObject
    do_then(OxObject ctx, OxObject[] args) {
		// Returns this instead of running anything, so the stored value is still what execute
		// yields afterwards.
		return this;
    }


    /**
     * なにもせずに自分自身を返す
     * @param ctx コンテキスト
     * @param args 引数
     * @return このオブジェクト自身
     */
    public OxObject
    do_else(OxObject ctx, OxObject[] args) {
		// Same as do_then.
		return this;
    }

}
