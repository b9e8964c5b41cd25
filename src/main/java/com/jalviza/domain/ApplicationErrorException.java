/*
 * Unchecked exception whose message is the error's text, or "null" when there is none.
 */
package com.jalviza.domain;

public class ApplicationErrorException extends RuntimeException {

    public ApplicationErrorException(ApplicationError applicationError) {
        super(String.valueOf(applicationError));
    }
}
