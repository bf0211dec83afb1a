// Stand-in for EaseUI's helpers: the initial letter a contact list sorts a user under.
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseCommonUtils {
    public static void setUserInitialLetter(EaseUser user) {
        String name = user.getNick() != null && !user.getNick().isEmpty() ? user.getNick() : user.getUsername();
        char c = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        // A Chinese name gets "#" here; EaseUI sorts it under its pinyin initial.
        user.setInitialLetter(c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#");
    }
}
