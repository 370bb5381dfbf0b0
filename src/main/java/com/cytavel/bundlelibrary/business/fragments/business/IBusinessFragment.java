package com.cytavel.bundlelibrary.business.fragments.business;

/**
 * A fragment that carries a business screen inside a host activity.
 */
public interface IBusinessFragment {
}
