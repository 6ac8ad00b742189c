package com.raldelor.store.body;

/**
 * One blacklisted customer, an item of listStoreBlacklist's userList; same keys as UserBody.
 */
public class BlacklistBody extends UserBody {
}
