/*
 * Public mutable fields; TestSuiteView.refresh overwrites couldShow in place, so the caller's list
 * sees the new values.
 */
package com.ixderia.sgsdk.tgsdklib.testsuite;

/**
 * One network of a scene in the test view: its params check and whether it could show now.
 */
public class TestSuiteItem {
	public String name;
	public boolean ready;
	public boolean couldShow;

	public TestSuiteItem(String name, boolean ready, boolean couldShow) {
		this.name = name;
		this.ready = ready;
		this.couldShow = couldShow;
	}
}
