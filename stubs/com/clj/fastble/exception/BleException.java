/* Stand-in for FastBle's BleException: the reason a Bluetooth operation failed. */
package com.clj.fastble.exception;

/**
 * A checked Exception here with only a description; FastBle's BleException is an abstract
 * Serializable with a code, not a Throwable.
 */
public class BleException extends Exception {

    public BleException(String description) {
        super(description);
    }
}
