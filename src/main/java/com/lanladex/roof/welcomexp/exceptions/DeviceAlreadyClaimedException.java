package com.lanladex.roof.welcomexp.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * The device is already among the claimed devices of the account.
 */
public class DeviceAlreadyClaimedException extends RoofException {
}
