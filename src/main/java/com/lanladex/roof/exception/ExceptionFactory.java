/*
 * Builds a new RoofException subclass instance from a numeric error code, a fresh object on each
 * call. Codes are grouped by thousands: 1001 to 1004 welcomexp, 2001 to 2005 nas_config, 2501 to
 * 2502 nas_authentication, 2551 to 2567 nas_registration, 3001 to 3003 authentication, 4001 to
 * 4013 fileio, and 5001 to 5004 the general exceptions of this package. Codes without a case fall
 * back to an UnknownErrorException.
 */
package com.lanladex.roof.exception;

import com.lanladex.roof.authentication.exceptions.AuthenticationErrorException;
import com.lanladex.roof.authentication.exceptions.NotAllowedException;
import com.lanladex.roof.authentication.exceptions.PasswordChipheringErrorException;
import com.lanladex.roof.fileio.exceptions.AccessDeniedException;
import com.lanladex.roof.fileio.exceptions.DoesNotExistException;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;
import com.lanladex.roof.fileio.exceptions.FileIODefaultErrorException;
import com.lanladex.roof.fileio.exceptions.FileIOUnavailableException;
import com.lanladex.roof.fileio.exceptions.InvalidHandleException;
import com.lanladex.roof.fileio.exceptions.InvalidNameException;
import com.lanladex.roof.fileio.exceptions.InvalidPathException;
import com.lanladex.roof.fileio.exceptions.InvalidTypeException;
import com.lanladex.roof.fileio.exceptions.NoMoreHandlesException;
import com.lanladex.roof.fileio.exceptions.NoNextException;
import com.lanladex.roof.fileio.exceptions.RootReachedException;
import com.lanladex.roof.fileio.exceptions.WrongURIException;
import com.lanladex.roof.nas_authentication.exceptions.CommunicationErrorException;
import com.lanladex.roof.nas_authentication.exceptions.UnknownTokenException;
import com.lanladex.roof.nas_config.exceptions.GroupNotFoundException;
import com.lanladex.roof.nas_config.exceptions.ShareNameExceptionException;
import com.lanladex.roof.nas_config.exceptions.ShareNotFoundException;
import com.lanladex.roof.nas_config.exceptions.UserNameExceptionException;
import com.lanladex.roof.nas_config.exceptions.UserNotFoundException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationBufferTooSmallException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationCertificateErrorException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationClientIsBusyException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationConnectionErrorException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationConnectionTimeoutException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationDataIntegrityCheckFailedException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationExpiredCertificateException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationHeaderIntegrityCheckFailedException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationInvalidCertificateException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationInvalidSignatureException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationMessageMismatchException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationRMIErrorException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationRevokedCertificateException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationSequenceMismatchException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationTLVErrorException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationUnknonwnCertificateException;
import com.lanladex.roof.nas_registration.exceptions.RegistrationUnknownDeviceException;
import com.lanladex.roof.welcomexp.exceptions.InDHCPErrorException;
import com.lanladex.roof.welcomexp.exceptions.WelcomeAlreadyDoneException;
import com.lanladex.roof.welcomexp.exceptions.WelcomeShareCreationFailedException;
import com.lanladex.roof.welcomexp.exceptions.WelcomeUserCreationFailedException;

public class ExceptionFactory {
    /**
     * Returns the exception rather than throwing it; callers throw or wrap it themselves.
     */
    public static RoofException createFromCode(int errorCode) {
        // Each case returns directly, so cases never fall through into one another and only
        // unmatched codes reach the return after the switch.
        switch (errorCode) {
        // -1 gets UnknownErrorException from its no-argument constructor, while unmatched codes
        // pass the code itself to it at the end.
        case -1:
            return new UnknownErrorException();
        case 1001:
            return new WelcomeAlreadyDoneException();
        case 1002:
            return new WelcomeUserCreationFailedException();
        case 1003:
            return new WelcomeShareCreationFailedException();
        case 1004:
            return new InDHCPErrorException();
        case 2001:
            return new UserNameExceptionException();
        case 2002:
            return new UserNotFoundException();
        case 2003:
            return new ShareNameExceptionException();
        case 2004:
            return new ShareNotFoundException();
        case 2005:
            return new GroupNotFoundException();
        case 2501:
            return new UnknownTokenException();
        case 2502:
            return new CommunicationErrorException();
        // Registration codes run without gaps from 2551 to 2567; any code inside that range builds
        // a registration exception, while 2550 or 2568 reach the fallback.
        case 2551:
            return new RegistrationConnectionErrorException();
        case 2552:
            return new RegistrationConnectionTimeoutException();
        case 2553:
            return new RegistrationBufferTooSmallException();
        case 2554:
            return new RegistrationHeaderIntegrityCheckFailedException();
        case 2555:
            return new RegistrationDataIntegrityCheckFailedException();
        case 2556:
            return new RegistrationSequenceMismatchException();
        case 2557:
            return new RegistrationRMIErrorException();
        case 2558:
            return new RegistrationMessageMismatchException();
        case 2559:
            return new RegistrationClientIsBusyException();
        case 2560:
            return new RegistrationTLVErrorException();
        case 2561:
            return new RegistrationCertificateErrorException();
        case 2562:
            return new RegistrationInvalidCertificateException();
        case 2563:
            return new RegistrationInvalidSignatureException();
        case 2564:
            return new RegistrationUnknonwnCertificateException();
        case 2565:
            return new RegistrationRevokedCertificateException();
        case 2566:
            return new RegistrationExpiredCertificateException();
        case 2567:
            return new RegistrationUnknownDeviceException();
        case 3001:
            return new AuthenticationErrorException();
        case 3002:
            return new NotAllowedException();
        case 3003:
            return new PasswordChipheringErrorException();
        // File I/O codes cover 4001 to 4013 without gaps, so 4000 or 4014 reaches the
        // unknown-error fallback.
        case 4001:
            return new InvalidPathException();
        case 4002:
            return new InvalidNameException();
        case 4003:
            return new AccessDeniedException();
        case 4004:
            return new NoNextException();
        case 4005:
            return new InvalidTypeException();
        case 4006:
            return new DoesNotExistException();
        case 4007:
            return new NoMoreHandlesException();
        case 4008:
            return new InvalidHandleException();
        case 4009:
            return new EndOfFileException();
        case 4010:
            return new RootReachedException();
        case 4011:
            return new WrongURIException();
        case 4012:
            return new FileIOUnavailableException();
        case 4013:
            return new FileIODefaultErrorException();
        // These four match the getErrorCode overrides of ErrorException, TimeoutException,
        // NetworkErrorException and InterruptedException, so createFromCode(e.getErrorCode())
        // rebuilds the same class for them.
        case 5001:
            return new ErrorException();
        case 5002:
            return new TimeoutException();
        case 5003:
            return new NetworkErrorException();
        case 5004:
            // This is the Roof InterruptedException from this package, not
            // java.lang.InterruptedException, and it is returned, not thrown.
            return new InterruptedException();
        }

        // Worked example: createFromCode(101) has no case even though CallForbiddenException
        // reports 101, so it returns new UnknownErrorException(101); code 0, the RoofException
        // default kept by DeviceNotClaimedException and NotInitializedException, ends here the
        // same way, so a code only round-trips through this factory when it has a case.
        return new UnknownErrorException(errorCode);
    }
}
