// A plain stand-in for the sign-in SDK: nobody is ever signed in here; a successful login's result (never made here).
package com.facebook.login;

public class LoginResult {
}
