/*
 * Rendering callbacks for EmployeeSearchPresenter, which calls them only while the view is
 * attached.
 */
package com.pelrofen.zdao.enterprise.employeelist;

import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;

import java.util.List;

public interface EmployeeSearchView {

    void showSearchResult(List<UserData> items, String word);

    void showMutualFriendStatus(String mutu);

    void showUserNotFound();

    /**
     * empty is true for error codes 251 and 256.
     */
    void showLoadFailed(boolean empty);

    void showLoading(boolean load);

    void showUsers(List<UserData> users);

    void showSearchUser(SearchUser data);

    void clearResults();
}
