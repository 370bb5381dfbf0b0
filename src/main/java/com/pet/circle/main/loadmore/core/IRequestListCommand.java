/*
 * A single list request, run with the page to fetch.
 */
package com.pet.circle.main.loadmore.core;

public interface IRequestListCommand {

    void execute(IPage page);
}
