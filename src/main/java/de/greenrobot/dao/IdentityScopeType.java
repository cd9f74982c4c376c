/*
 * Lists two identity scope choices, Session and None, and carries no other behavior.
 */
package de.greenrobot.dao;

public enum IdentityScopeType {
    Session,

    None;
}
