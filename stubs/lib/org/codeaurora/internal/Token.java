/*
 * Stand-in (outside code, no registry serves it): the request token of the vendor telephony extension library
 * org.codeaurora.internal, which MtbInforDisplayActivity binds through ServiceUtil. Only the
 * members the app (and the service stand-in ExtTelephonyService) call.
 */
package org.codeaurora.internal;

public class Token {
    private final int mId;

    public Token(int id) {
        mId = id;
    }

    @Override
    public String toString() {
        return "Token{" + mId + "}";
    }
}
