package o3;

import java.io.Serializable;

/**
 * 実数(double)のリモート状態表現
 */
class NumberStatus implements RemoteStatus, Serializable {
	/**
	 * シリアライズ用ID
	 */
	private static final long serialVersionUID = -4535920575302347864L;

	/**
	 * 実数値
	 */
	double value;
}
