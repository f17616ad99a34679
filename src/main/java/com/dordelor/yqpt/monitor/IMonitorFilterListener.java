/*
 * Host activities implement this so monitor fragments can open a filter screen.
 */
package com.dordelor.yqpt.monitor;

public interface IMonitorFilterListener {

    void openFilterUI();
}
