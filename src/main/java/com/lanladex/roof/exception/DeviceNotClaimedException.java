/*
 * Subclass of RoofException without overrides, so it keeps the base error code 0.
 */
package com.lanladex.roof.exception;

public class DeviceNotClaimedException extends RoofException {
}
