/*
 * Stand-in for the maker's module bridge (com.cytavel.transactorlibrary): something another
 * module hands over for an action.
 */
package com.cytavel.transactorlibrary.modulebridge.interfaces;

public interface IRemoteContext {
}
