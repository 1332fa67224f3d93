package o3;

/**
 * 分散システムとして通信するオブジェクト。状態の取得、設定等のメソッドがあります。
 */
public interface NwObject {

	/**
	 * クライアントサーバーモデルで表された、オブジェクトの
	 * リモートにおける状態を返します。
	 * @return リモートオブジェクトの状態
	 */
	public RemoteStatus getRemoteStatus();

	/**
	 * クライアントサーバーモデルで表された、オブジェクトの
	 * リモートにおける状態表現を設定します。
	 * @param newStatus リモートオブジェクトの状態
	 */
	public void setRemoteStatus(RemoteStatus newStatus);

	/**
	 * put前に呼ばれる。
	 */
	public void beforePut();
	
	/**
	 * put後に呼ばれる。
	 */
	public void afterPut();
	
	/**
	 * コピー取得後に呼ばれる。
	 * @param ox UI
	 */
	public void afterGetcopy(UI ox);

}
