/*
 * Owns one account-history view and passes the selected user to it; updateUser is empty, so no
 * values flow back from this tab.
 */
package com.dorlavan.ixp.uiat.user.accounthistory;

import com.dorlavan.ixp.core.user.User;

public class UserAcctHistoryController {

    private final UserAcctHistoryView view = new UserAcctHistoryView();

    public UserAcctHistoryView getView() {
        return view;
    }

    public void setUser(User user) {
        view.setUser(user);
    }

    public void updateUser(User aUser) {
    }
}
