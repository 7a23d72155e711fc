/*
 * Exception type with no state or members of its own, extending RoofException.
 */
package com.lanladex.roof.remoteaccess;

import com.lanladex.roof.exception.RoofException;

@SuppressWarnings("serial")
public class DeviceLocallyAvailableException extends RoofException {}
