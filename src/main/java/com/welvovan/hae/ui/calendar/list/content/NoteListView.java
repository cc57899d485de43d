/*
 * View contract declaring displayNoteList, a callback taking no arguments.
 */
package com.welvovan.hae.ui.calendar.list.content;

import com.welvovan.hae.ui.base.BaseView;

interface NoteListView extends BaseView {
    void displayNoteList();

}
