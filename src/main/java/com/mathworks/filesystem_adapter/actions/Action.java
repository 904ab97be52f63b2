/*
 * Common contract for a single clipboard operation that the caller runs on demand.
 */
package com.mathworks.filesystem_adapter.actions;

public interface Action {
    void perform() throws Exception;
}
