package com.velneria.service;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 服务器调用接口：一次调用一个服务方法
 */
public interface CommonService {

	/**
	 * Calls the service and returns its reply as a result object (see the implementation for the type).
	 */
	Object parseResult() throws IOException, XmlPullParserException;

	/**
	 * Calls the service and returns the reply text as it came.
	 */
	String parseStringResult() throws IOException, XmlPullParserException;
}
