// A plain stand-in for the sign-in SDK: nobody is ever signed in here; the sign-in error type.
package com.facebook;

public class FacebookException extends RuntimeException {
}
