/*
 * A QYRuntimeException subclass that is built from a message alone and is also typed as a
 * CardExceptionMarker.
 */
package org.velreren.basecard.common.exception;

import org.velreren.android.bizexception.QYRuntimeException;

/**
 * Class for card runtime exception
 */
public class CardRuntimeException extends QYRuntimeException implements CardExceptionMarker {

    public CardRuntimeException(final String message) {
        super(message);
    }

}
