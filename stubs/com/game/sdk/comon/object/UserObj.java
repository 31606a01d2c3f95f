package com.game.sdk.comon.object;

/** Stand-in for the Vietnamese channel SDK's signed-in user and its account (see GameSdk). */
public class UserObj {
    private final int id;
    private final Account account;

    public UserObj(int id, String accountId) {
        this.id = id;
        this.account = new Account(accountId);
    }

    public int getId() {
        return id;
    }

    public Account getAccount() {
        return account;
    }

    public static class Account {
        private final String accountId;

        Account(String accountId) {
            this.accountId = accountId;
        }

        public String getAccountId() {
            return accountId;
        }
    }
}
