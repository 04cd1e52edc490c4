/*
 * Single-method callback carrying an untyped result; implementers must cast msg to whatever the
 * caller sends.
 */
package cn.org.telroria.cms.utils;

public interface CommonCallBack {
	 void callBack(Object msg);
}
