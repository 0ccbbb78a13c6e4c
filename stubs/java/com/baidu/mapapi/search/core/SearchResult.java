/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the outcome of a search, as the SDK's
 * SearchResult.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
