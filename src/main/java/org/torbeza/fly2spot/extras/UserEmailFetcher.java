package org.torbeza.fly2spot.extras;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;

public class UserEmailFetcher {

    /**
     * The device's e-mail accounts, after a placeholder at index 0. A size of 1 means no account
     * is configured.
     */
    public static List<String> getEmail(Context context) {
        List<String> emails = new ArrayList<String>();
        emails.add("");
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !emails.contains(account.name)) {
                emails.add(account.name);
            }
        }
        return emails;
    }
}
