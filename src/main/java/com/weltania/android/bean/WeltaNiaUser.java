/*
 * Immutable pair of account id and token; LoginPanel fills the token with the session id from
 * login.
 */
package com.weltania.android.bean;

/**
 * The logged-in game account and its session token.
 */
public class WeltaNiaUser {
    private final String accountId;
    private final String token;

    public WeltaNiaUser(String accountId, String token) {
        this.accountId = accountId;
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // Only the account id is printed; the token stays out of toString.
        return "account " + accountId;
    }
}
