/*
 * Int message codes shared across the app; the three share codes are the what values
 * CommUtils.share posts to its Handler.
 */
package cn.org.telroria.cms.utils;

public class Common {
	public static final int NO_USE = 0;
	/**
	 * Handler what-codes for share results.
	 */
	public static final int SHARE_CUOWU = 6701;
	public static final int SHARE_WANCHENG = 6702;
	public static final int SHARE_QUXIAO = 6703;

	/**
	 * A consecutive block from 511 to 522, kept apart from the 6701 to 6703 share range.
	 */
	public static final int ADDRESS_LIST = 511;
	public static final int ADDRESS_ADD = 512;
	public static final int GET_TREASYRE = 513;
	public static final int FORGET = 514;
	public static final int CERTIFICATION = 515;
	public static final int ACCOUNT = 516;
	public static final int BINDING_TEL = 517;
	public static final int LOGIN = 518;
	public static final int WX = 519;
	public static final int QQ = 520;
	public static final int BANDDING_OK = 521;
	public static final int GET_URL = 522;
}
