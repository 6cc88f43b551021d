package com.quaralia.app.v820.main.contact.address_book.common_group_members;

import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonFragment;

/**
 * 通讯录页签「常用联系人」：即我的常用联系人分组
 */
public class CommonContactFragment extends ContactMineGroupCommonFragment {
}
