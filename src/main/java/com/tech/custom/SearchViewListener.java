/*
 * Callback interface that receives an integer event type and one integer argument.
 */
package com.tech.custom;

public interface SearchViewListener {
	public void onCallBackListener(int nType, int nArg);
}
