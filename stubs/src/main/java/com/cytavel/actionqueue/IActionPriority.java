/*
 * Stand-in for the maker's action queue (com.cytavel.actionqueue): the order of a queued action,
 * lower first (actions without one run last).
 */
package com.cytavel.actionqueue;

public interface IActionPriority {
    int priority();
}
