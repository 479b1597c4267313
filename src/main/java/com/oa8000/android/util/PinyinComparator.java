/*
 * Sorts ContactModel and SelectionPeopleModel items in three bands: no pinyin first, then pinyin
 * starting with a letter, then the rest, such as "#". Each band is in case-insensitive pinyin
 * order. Any other type, or a null pinyin, counts as empty.
 */
package com.oa8000.android.util;

import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.selection.model.SelectionPeopleModel;

import java.util.Comparator;

/**
 * 按拼音（mPy）排序人员，没有拼音的（如聊天列表的群组入口）排在最前，不以字母开头的（如"#"）排在最后
 */
public class PinyinComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        String py1 = getPy(o1);
        String py2 = getPy(o2);
        if (py1.isEmpty() != py2.isEmpty()) {
            return py1.isEmpty() ? -1 : 1;
        }
        // Either both strings are empty or neither is at this point. For two empty strings both
        // flags are false, and compareToIgnoreCase returns 0.
        boolean letter1 = py1.length() > 0 && Character.isLetter(py1.charAt(0));
        boolean letter2 = py2.length() > 0 && Character.isLetter(py2.charAt(0));
        if (letter1 != letter2) {
            return letter1 ? -1 : 1;
        }
        return py1.compareToIgnoreCase(py2);
    }

    private String getPy(Object o) {
        String py = null;
        if (o instanceof ContactModel) {
            py = ((ContactModel) o).getmPy();
        } else if (o instanceof SelectionPeopleModel) {
            py = ((SelectionPeopleModel) o).getmPy();
        }
        return py == null ? "" : py;
    }
}
